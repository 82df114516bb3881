/*
 * Opens EditChildInfoActivity in edit mode for the child given at construction, passing the mode
 * string and the child itself as intent extras.
 */
package cc.xwg.show.ui.fragment;

import android.content.Intent;
import android.view.View;

import cc.xwg.show.bean.Child;
import cc.xwg.show.ui.mine.EditChildInfoActivity;

class EditChildClickListener implements View.OnClickListener {
    final PersonFragment fragment;
    private final Child child;

    EditChildClickListener(PersonFragment fragment, Child child) {
        this.fragment = fragment;
        this.child = child;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(),
                EditChildInfoActivity.class);
        intent.putExtra("edit_or_add_child", "edit");
        // Passing the child as an extra relies on Child being Parcelable or Serializable.
        intent.putExtra("child", child);
        fragment.startActivity(intent);
    }

}
