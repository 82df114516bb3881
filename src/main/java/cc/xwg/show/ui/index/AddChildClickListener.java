/*
 * Opens the child-info editor in add mode when a click arrives and no current child is stored;
 * when a current child exists, the click does nothing.
 */
package cc.xwg.show.ui.index;

import android.content.Intent;
import android.view.View;

import cc.xwg.show.ui.mine.EditChildInfoActivity;
import cc.xwg.show.util.ChildRepository;

class AddChildClickListener implements View.OnClickListener {

    final KidstimeListActivity activity;

    AddChildClickListener(KidstimeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (ChildRepository.findCurrentChild() == null) {
            activity.startActivity(new Intent(activity, EditChildInfoActivity.class).putExtra("edit_or_add_child", "add"));
        }
    }
}
