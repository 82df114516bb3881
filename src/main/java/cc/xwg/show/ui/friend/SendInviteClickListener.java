/*
 * Click listener that forwards each click to sendInvite on the ChooseRelationship it was built
 * with.
 */
package cc.xwg.show.ui.friend;

import android.view.View;

class SendInviteClickListener implements View.OnClickListener {
    final ChooseRelationship activity;

    SendInviteClickListener(ChooseRelationship chooseRelationship) {
        activity = chooseRelationship;
    }

    @Override
    public void onClick(View v) {
        activity.sendInvite();
    }
}
