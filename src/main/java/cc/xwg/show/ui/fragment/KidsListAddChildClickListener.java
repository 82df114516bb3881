/*
 * Click handler for the kids list's add button: it starts EditChildInfoActivity from the
 * fragment's activity, with no extras in the Intent.
 */
package cc.xwg.show.ui.fragment;

import android.content.Intent;
import android.view.View;

import cc.xwg.show.ui.mine.EditChildInfoActivity;

class KidsListAddChildClickListener
    implements View.OnClickListener {
   final KidsListFragment fragment;

    KidsListAddChildClickListener( KidsListFragment fragment) {
        this.fragment = fragment;

    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(fragment.getActivity(), EditChildInfoActivity.class));

    }
}
