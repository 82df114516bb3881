/*
 * Opens AlertPublishActivity and passes the adapter's current mode as the "dataType" extra. That
 * mode drops to 0 when the last media item is removed.
 */
package cc.xwg.show.ui.publish;

import android.content.Intent;
import android.view.View;

class PublishAlertClickListener implements View.OnClickListener {
    final PublishActivity.MediaAdapter adapter;

    PublishAlertClickListener(PublishActivity.MediaAdapter adapter) {
        this.adapter = adapter;
    }


    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.activity, AlertPublishActivity.class);
        intent.putExtra("dataType", adapter.mode);
        adapter.activity.startActivity(intent);
    }
}
