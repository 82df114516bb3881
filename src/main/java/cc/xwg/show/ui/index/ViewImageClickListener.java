package cc.xwg.show.ui.index;

import android.view.View;

/**
 * Forwards a page click to the activity owning the pager adapter.
 */
class ViewImageClickListener implements View.OnClickListener {
    final ViewImageActivity.ImagePagerAdapter controller;

    ViewImageClickListener(ViewImageActivity.ImagePagerAdapter controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.activity.clickImageView(v);
    }
}
