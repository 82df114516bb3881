/*
 * Click listener that opens RelationshipList for a result and passes the current relationship
 * under key_relationship so that screen can mark it. RelationshipList returns its selection under
 * the same key, matched by REQUEST_CODE_RELATIONSHIP.
 */
package cc.xwg.show.ui.friend;

import android.content.Intent;
import android.view.View;

/**
 * 弹出关系选择列表
 */
class OpenRelationshipListListener implements View.OnClickListener {

    final ChooseRelationship activity;

    OpenRelationshipListListener(ChooseRelationship chooseRelationship) {
        activity = chooseRelationship;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity, RelationshipList.class);
        intent.putExtra("key_relationship", activity.relationship);
        activity.startActivityForResult(intent, ChooseRelationship.REQUEST_CODE_RELATIONSHIP);
    }
}
