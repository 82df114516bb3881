package cc.xwg.show.ui.fragment;

import android.content.Intent;
import android.view.View;

import cc.xwg.show.ui.mine.EditChildInfoActivity;

/**
 * Opens the screen for adding a child.
 */
class KidsListAddChildClickListener
    implements View.OnClickListener {
   final KidsListFragment fragment;

    KidsListAddChildClickListener( KidsListFragment paramKidsListFragment) {
        fragment = paramKidsListFragment;

    }

    @Override
    public void onClick(View paramView) {
        fragment.startActivity(new Intent(fragment.getActivity(), EditChildInfoActivity.class));

    }
}
