/*
 * Click listener that only finishes the publish activity it was built with, closing that screen.
 */
package cc.xwg.show.ui.publish;

import android.view.View;

class PublishCloseListener implements View.OnClickListener {
    final PublishActivity activity;

    PublishCloseListener(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
