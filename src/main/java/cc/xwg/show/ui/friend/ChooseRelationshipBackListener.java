package cc.xwg.show.ui.friend;

import android.view.View;

class ChooseRelationshipBackListener implements View.OnClickListener {
    final ChooseRelationship activity;

    ChooseRelationshipBackListener(ChooseRelationship chooseRelationship) {
        activity = chooseRelationship;
    }

    @Override
    public void onClick(View v) {
        activity.initViews();
    }
}
