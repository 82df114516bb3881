/*
 * Starts EditUserActivity from the person fragment with request code 200, so the fragment's
 * onActivityResult receives the edit result under that code.
 */
package cc.xwg.show.ui.fragment;

import android.content.Intent;
import android.view.View;

import cc.xwg.show.ui.mine.EditUserActivity;

class EditUserClickListener implements View.OnClickListener {
    final PersonFragment fragment;

    EditUserClickListener(PersonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(),
                EditUserActivity.class);
        fragment.startActivityForResult(intent, 200);
    }

}
