/*
 * Forwards clicks on a pager page to the owning ViewImageActivity's clickImageView, reaching the
 * activity through the adapter's activity field.
 */
package cc.xwg.show.ui.index;

import android.view.View;

class ViewImageClickListener implements View.OnClickListener {
    final ViewImageActivity.ImagePagerAdapter adapter;

    ViewImageClickListener(ViewImageActivity.ImagePagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.clickImageView(v);
    }
}
