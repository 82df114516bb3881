/*
 * Click listener that hides the publish activity's emoji panel with GONE. It does nothing when the
 * panel is not currently shown.
 */
package cc.xwg.show.ui.publish;

import android.view.View;

class PublishHidePanelListener implements View.OnClickListener {
    final PublishActivity activity;

    PublishHidePanelListener(PublishActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View view) {
        if (activity.emojiPanel.isShown()) {
            activity.emojiPanel.setVisibility(View.GONE);
        }
    }
}
