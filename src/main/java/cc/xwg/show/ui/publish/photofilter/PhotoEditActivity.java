/*
 * Lets the user try each photo filter on one picture and then pass the chosen result on. initOther
 * reads the MediaData and clip flag from the intent, starts PhotoCopyThread on the image path, and
 * builds one filtered thumbnail per filter for the horizontal list. Tapping a list item runs
 * FilterTask on a copy of originalBitmap, which must be non-null by then, and swaps the output
 * into filteredBitmap and the preview. The next button either passes on the original path when no
 * filter was applied, or writes filteredBitmap to a timestamped JPEG through SaveImageTask.
 * returnResult then hands the path back or opens PublishActivity, and finishes.
 */
package cc.xwg.show.ui.publish.photofilter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.xwg.show.R;
import cc.xwg.show.bean.MediaData;
import cc.xwg.show.ui.publish.PBaseActivity;
import cc.xwg.show.ui.publish.PublishActivity;
import cc.xwg.show.ui.widget.HorizontalListView;
import cc.xwg.show.ui.widget.roundedimageview.RoundedImageView;
import cc.xwg.show.util.FileUtils;
import cc.xwg.show.util.ImageUtils;
import cc.xwg.show.util.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 照片滤镜编辑Activity
 */
public class PhotoEditActivity extends PBaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    public static final String TAG = "PhotoEditActivity";

    /* Golble Data */
    /** 传过来的图片信息Data */
    private MediaData mediaData;
    /* Layout Component */
    /** 显示到控件上面的ImageView */
    ImageView previewImage;
    /** 滤镜效果列表 */
    private HorizontalListView filterList;
    /** 原始(处理前的)图片 */
    Bitmap originalBitmap;
    /** 缩略图和处理过的图片 */
    private Bitmap thumbnailBitmap, filteredBitmap;
    /** 选中的滤镜效果列表的下标 */
    private int selectedFilterIndex = 0;

    /** 保存到内存后跳转到哪个页面 */
    private boolean isClipMode = false;

    private static final int REQUEST_CODE = 1;

    /**
     * Passes this activity to PhotoEditHandler; the annotation silences the lint warning about a
     * Handler that refers to its activity.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new PhotoEditHandler(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_edit;
    }

    @Override
    protected void initData() {
        previewImage = (ImageView) findViewById(R.id.ivImageEdit);
        filterList = (HorizontalListView) findViewById(R.id.hList);
        initTitleBar();
    }

    private void initTitleBar() {
        setTitleBackgroundColor(Color.BLACK);
        rightSecondText.setText("下一步");
        rightSecondText.setTextColor(Color.WHITE);
        backImage.setVisibility(View.GONE);
        leftText.setText("返回");
        leftText.setTextColor(Color.WHITE);
    }

    @Override
    protected void bindData() {
        leftText.setOnClickListener(this);
        rightSecondText.setOnClickListener(this);
        filterList.setOnItemClickListener(this);
    }

    @Override
    protected void initOther() {
        // The "isClip" extra defaults to false and later decides which branch returnResult takes.
        mediaData = (MediaData) getIntent().getSerializableExtra("data");
        isClipMode = getIntent().getBooleanExtra("isClip", false);

        // 判断路径图片是否存在
        if (!new File(mediaData.getOriginalDataPath()).exists()) {
            Toast.makeText(this, "图片可能不存在或已删除", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            prepareImage(mediaData.getOriginalDataPath());
            setupFilterList(mediaData.getOriginalDataPath());
        }
    }

    /**
     * prepareImage:准备图片
     */
    private void prepareImage(String path) {
        // The loading dialog is shown before the copy thread starts.
        showLoading();
        PhotoCopyThread thread = new PhotoCopyThread(this, path);
        thread.start();
    }

    /**
     * setupFilterList: 生成每个滤镜的缩略图并设置到滤镜列表
     */
    private void setupFilterList(String imgPath) {
        // 获取缩略图并压缩
        thumbnailBitmap = ImageUtils.rotateBitmap(ImageUtils.loadScaledBitmap(imgPath, 100, 100),
                ImageUtils.readExifRotation(imgPath));

        // The thumbnail above is decoded scaled towards 100x100 and rotated by its EXIF angle, so
        // every filter icon has the photo's real orientation.
        List<Bitmap> imgList = new ArrayList<Bitmap>();
        for (int i = 0; i < PhotoProcessing.FILTERS.length; i++) {
            // Each filter index gets its own mutable RGB_565 copy made from the unfiltered
            // thumbnail, so list position i always shows filter i, e.g. position 2 shows
            // FILTERS[2].
            Bitmap copy = thumbnailBitmap.copy(Bitmap.Config.RGB_565, true);
            imgList.add(PhotoProcessing.filterPhoto(
                    Bitmap.createBitmap(copy), i));
        }
        // The adapter relies on imgList having exactly one entry per FILTERS element, in the same
        // order.
        filterList.setAdapter(new FilterAdapter(imgList));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.rightSecond:
                /** 点击完成就进行将要处理后的图片保存 */
                saveEditedPhoto();
                break;
            default:
                break;
        }
    }

    /**
     * saveEditedPhoto : 检查是否有足够的空间来保存图片 如果有就保存图片,否则给出提示信息
     */
    private void saveEditedPhoto() {
        // Saving needs at least 5 MB free; with less, only a long toast is shown and nothing is
        // written.
        if (FileUtils.hasEnoughSpaceMb(this, 5.0f)) {
            // A null filteredBitmap means no filter has been applied yet, so the original path is
            // passed on without writing a new file.
            if (filteredBitmap == null) {
                returnResult(mediaData.getOriginalDataPath());
            } else {
                /** 异步线程保存图片 */
                new SaveImageTask().execute(filteredBitmap);
            }
        } else {
            Toast.makeText(this, "手机存储剩余空间不足，无法编辑保存图片！", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * onDestory: 监听 onDestory回收内存
     */
    @Override
    protected void onDestroy() {
        // Both bitmaps owned by this screen are recycled before super.onDestroy; thumbnails in the
        // adapter are left as they are.
        if (originalBitmap != null) {
            originalBitmap.recycle();
            System.gc();
        }

        if (filteredBitmap != null) {
            filteredBitmap.recycle();
            System.gc();
        }

        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // 更新滤镜效果图片
        new FilterTask().execute(position);
        // The highlight moves to the tapped item right away, while the preview only changes when
        // FilterTask finishes.
        selectedFilterIndex = position;
        ((FilterAdapter) filterList.getAdapter()).notifyDataSetChanged();
    }

    /**
     * FilterTask: 异步线程更新滤镜效果图
     * 
     */
    private final class FilterTask extends AsyncTask<Integer, Integer, Bitmap> {
        /**
         * Created in onPreExecute and dismissed in updatePreview, so it covers the whole filtering
         * run.
         */
        LoadingDialog progressDialog = null;

        @Override
        protected Bitmap doInBackground(Integer... params) {
            return applyFilter(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            updatePreview(result);
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.os.AsyncTask#onPreExecute()
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new LoadingDialog(PhotoEditActivity.this);
            progressDialog.show();
        }

        /**
         * applyFilter: 对原图的副本应用选中的滤镜
         */
        protected Bitmap applyFilter(Integer... params) {
            // Filtering a copy keeps originalBitmap untouched, so each tap applies its filter to
            // the unedited photo, not on top of the last filter.
            Bitmap bitmap = Bitmap.createBitmap(originalBitmap.copy(
                    Bitmap.Config.RGB_565, true));
            return PhotoProcessing.filterPhoto(bitmap, params[0]);
        }

        protected void updatePreview(Bitmap result) {
            // Runs on the UI thread from onPostExecute; the previous result is recycled only after
            // the new one exists, so a quick second tap replaces it cleanly.
            if (filteredBitmap != null) {
                filteredBitmap.recycle();
                filteredBitmap = null;
                System.gc();
            }
            filteredBitmap = result;

            previewImage.setImageBitmap(filteredBitmap);
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * returnResult:保存成功后设置intent数据 跳转到对应页面
     */
    private void returnResult(String path) {
        // The path is either the untouched original or the newly saved JPEG, and it replaces the
        // one stored in mediaData.
        mediaData.setOriginalDataPath(path);
        // In clip mode the updated MediaData goes back to the caller as RESULT_OK; otherwise
        // PublishActivity is opened with a "from" extra naming this class.
        if (isClipMode) {
            Intent i = new Intent();
            i.putExtra("data", mediaData);
            setResult(RESULT_OK, i);
        } else {
            Intent i = new Intent(this, PublishActivity.class);
            i.putExtra("from", PhotoEditActivity.class.getSimpleName());
            i.putExtra("data", mediaData);
            startActivity(i);
        }
        // The media scanner broadcast makes the file at this path visible to gallery apps in both
        // modes.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(new File(path))));
        finish();
    }

    /**
     * SaveImageTask:保存图片线程
     * 
     */
    class SaveImageTask extends AsyncTask<Bitmap, Void, String> {
        /**
         * Files go under the SD card path in xwg/image/, with the trailing slash needed for the
         * file name to be appended directly.
         */
        String saveDirectory =
                FileUtils.getSdCardPath()
                        + "/"
                        + "xwg/image/";

        LoadingDialog progressDialog = null;

        @Override
        protected String doInBackground(Bitmap... params) {
            return saveBitmapToFile(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onSaveComplete(result);
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.os.AsyncTask#onPreExecute()
         */
        @Override
        protected void onPreExecute() {
            progressDialog = new LoadingDialog(PhotoEditActivity.this);
            progressDialog.show();
        }

        /**
         * saveBitmapToFile:图片处理
         */
        protected String saveBitmapToFile(Bitmap... bitmaps) {
            String fileName = null;
            File dir = new File(saveDirectory);
            // The target directory is created on first save when it does not exist yet.
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // The file name comes from createTimestampName with a .jpg extension, so successive
            // saves are given separate names.
            fileName =
                    saveDirectory
                            + FileUtils.createTimestampName(".jpg");

            // On a failed write the task returns null, and onSaveComplete then keeps the screen
            // open with a toast.
            if (!ImageUtils.saveBitmap(bitmaps[0], fileName)) {
                return null;
            }

            return fileName;
        }

        /**
         * onSaveComplete:保存过程完毕后
         */
        protected void onSaveComplete(String result) {
            // The dialog is closed before the result is checked, so it also goes away on a failed
            // save.
            progressDialog.dismiss();
            progressDialog = null;
            if (result == null) {
                Toast.makeText(PhotoEditActivity.this, "图片保存失败", Toast.LENGTH_SHORT).show();
                return;
            }
            returnResult(result);
        }
    }

    /*
     * FilterAdapter : 滤镜adapter
     */
    class FilterAdapter extends BaseAdapter {
        List<Bitmap> thumbnails;

        public FilterAdapter(List<Bitmap> thumbnails) {
            this.thumbnails = thumbnails;
        }

        @Override
        public int getCount() {
            // The count comes from FILTERS rather than the thumbnail list; both have the same
            // length as built in setupFilterList.
            return PhotoProcessing.FILTERS.length;
        }

        @Override
        public Object getItem(int position) {
            return PhotoProcessing.FILTERS[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused; the item layout is inflated only when none is given.
            if (null == convertView) {
                convertView =
                        LayoutInflater.from(PhotoEditActivity.this).inflate(
                                R.layout.item_filter_list, null);
            }
            RoundedImageView filterIcon =
                    (RoundedImageView) convertView
                            .findViewById(R.id.ivFilterIcon);
            TextView filterName =
                    (TextView) convertView.findViewById(R.id.tvFilterName);
            ImageView selectBar =
                    (ImageView) convertView.findViewById(R.id.ivSelectBar);

            filterName.setText(PhotoProcessing.FILTERS[position]);
            filterIcon.setImageBitmap(thumbnails.get(position));
            // The selected row gets the pink border, the selection bar drawable and pink text;
            // other rows are reset to a transparent border, no bar and white text, which recycled
            // views need so they do not keep an old highlight.
            if (position == selectedFilterIndex) {
                filterIcon.setBorderColor(getResources().getColor(
                        R.color.color_ff1c87));
                selectBar.setImageResource(R.drawable.filter_selected);
                filterName.setTextColor(getResources().getColor(
                        R.color.color_ff1c87));
            } else {
                filterIcon.setBorderColor(getResources().getColor(
                        R.color.transparent));
                selectBar.setImageBitmap(null);
                filterName.setTextColor(getResources().getColor(R.color.white));
            }
            return convertView;
        }
    }

}
