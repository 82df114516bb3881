/*
 * Pages through full-size images from the "images" extra in a ViewPager, starting at "position".
 * Each page is a PhotoView. When a page becomes current, the adapter stores it as photoView and
 * posts it to the handler as message 4. bindPage loads the current image again with a load
 * listener; with keepBitmap false it first drops the kept bitmap and hides the save mark. The save
 * click acts only once bitmap is non-null, and clickImageView closes the screen.
 */
package cc.xwg.show.ui.index;

import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cc.xwg.show.R;
import cc.xwg.show.ui.BaseActivity;
import cc.xwg.show.util.LoadingDialog;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * 大图浏览：extras "images"（图片地址 ArrayList<String>）与 "position"（起始页）。
 * The shown image can be saved to the gallery with the "保存" mark.
 */
public class ViewImageActivity extends BaseActivity {

    /**
     * The image to save; while it is null the save click does nothing.
     */
    Bitmap bitmap;
    LoadingDialog loadingDialog;
    /**
     * The view of the current page, set by setPrimaryItem, which uses it to post each page change
     * once.
     */
    PhotoView photoView;
    ImagePagerAdapter pagerAdapter;
    Handler handler = new ViewImageHandler(this, this);
    ArrayList<String> images;
    private ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_view_image;
    }

    @Override
    protected void initData() {
        viewPager = (ViewPager) findViewById(R.id.view_image_pager);
    }

    @Override
    protected void bindData() {
        // A missing extra becomes an empty list, so getCount is 0 and no page asks images for an
        // entry.
        images = getIntent().getStringArrayListExtra("images");
        if (images == null) {
            images = new ArrayList<String>();
        }
        pagerAdapter = new ImagePagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void initOther() {
        // Start page, 0 when the extra is missing; it is set after the adapter, so the pager has
        // pages to move to.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    /**
     * 显示当前页的图片；keepBitmap 为 false 时先隐藏保存按钮，等图片加载完再显示
     */
    void bindPage(PhotoView view, boolean keepBitmap) {
        if (!keepBitmap) {
            bitmap = null;
            hideRightImage();
        }
        // Loads the URL of the pager's current item, so the view passed in is taken to be the
        // current page's.
        ImageLoader.getInstance().displayImage(images.get(viewPager.getCurrentItem()), view, new ViewImageLoadListener(this));
    }

    void clickImageView(View v) {
        finish();
    }

    /**
     * 保存图片
     */
    @Override
    protected void onRightMarkClick() {
        if (bitmap != null) {
            new SaveImageTask(this).execute(new Void[0]);
        }
    }

    /**
     * One PhotoView a page; when a page becomes the current one, its view goes to the handler (message 4).
     */
    static class ImagePagerAdapter extends PagerAdapter {

        final ViewImageActivity activity;

        ImagePagerAdapter(ViewImageActivity activity) {
            this.activity = activity;
        }

        /**
         * getItemPosition is not overridden, so PagerAdapter keeps the existing pages and this
         * call chiefly updates the count.
         */
        void refresh() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return activity.images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so the two are compared
            // directly.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a new PhotoView, and destroyItem drops it again.
            PhotoView view = new PhotoView(activity);
            view.setOnClickListener(new ViewImageClickListener(this));
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // This plain load has no listener, unlike the one in bindPage.
            ImageLoader.getInstance().displayImage(activity.images.get(position), view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // setPrimaryItem runs on every layout pass, so this check posts message 4 only when
            // the current page really changes.
            if (object != activity.photoView) {
                activity.photoView = (PhotoView) object;
                activity.handler.obtainMessage(4, object).sendToTarget();
            }
        }
    }
}
