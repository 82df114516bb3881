/*
 * Updates the RelationshipList screen's selection when a row is tapped and passes the new choice
 * to the adapter.
 */
package cc.xwg.show.ui.friend;

import android.view.View;
import android.widget.AdapterView;

class RelationshipItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final RelationshipList relationshipList;

    RelationshipItemClickListener(RelationshipList relationshipList) {
        super();
        this.relationshipList = relationshipList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes relationships directly, so that list must match the adapter's rows in
        // order.
        String relationship = relationshipList.relationships.get(position);

        // Tapping the already selected row does nothing, so the adapter is told only about a
        // change.
        if (!relationship.equals(relationshipList.selectedRelationship)) {
            relationshipList.selectedRelationship = relationship;
            relationshipList.adapter.setSelected(relationshipList.selectedRelationship);
        }
    }
}
