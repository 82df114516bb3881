/*
 * Photo picker screen that lists device photos in a sticky-header grid and keeps picks in the
 * shared AlbumManager selection. Tapping the title text slides a folder list in to switch folders.
 * In normal mode the right button shows picked/max, and pressing it with at least one pick opens
 * PublishActivity and finishes. With the "isClip" extra the button and checkboxes are hidden, and
 * checking a photo returns its path as the result at once. PhotoSearcher loads photos and folders,
 * and its callbacks install the grid and folder adapters.
 */
package cc.xwg.show.ui.publish.album;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import cc.xwg.show.R;
import cc.xwg.show.bean.MediaData;
import cc.xwg.show.ui.publish.PBaseActivity;
import cc.xwg.show.ui.publish.PublishActivity;
import cc.xwg.show.ui.widget.stickylistview.StickyGridHeadersGridView;
import cc.xwg.show.util.DisplayUtils;

public class PhotoListActivity extends PBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PhotoGridAdapter.PhotoSelectionListener {

	public static final String TAG = "PhotoListActivity";

	/**
	 * Message code that FolderLoadListener sends to the handler after setting a new grid adapter.
	 */
	static final int MSG_REFRESH_GRID = 1;

	StickyGridHeadersGridView photoGrid;

	ListView folderList;

	private AlbumManager selection;

	/**
	 * All-photos entry (id -1). FolderLoadListener creates it on the first load that returns
	 * photos, and PhotoFolderListListener places it at the top of the folder list.
	 */
	PhotoFolder allFolder;

	private PhotoSearcher searcher;

	private boolean folderListShown = false;

	/** 是否用于裁剪图片 */
	boolean isClip = false;

	/**
	 * Handler that receives MSG_REFRESH_GRID after the grid adapter is replaced.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new PhotoListHandler(this);

	@Override
	protected int getLayoutId() {
		return R.layout.activity_photo_list;
	}

	@Override
	protected void initData() {
		photoGrid = (StickyGridHeadersGridView) findViewById(R.id.sgvPhotoList);
		folderList = (ListView) findViewById(R.id.lvFolderList);
		folderList.setOnItemClickListener(this);
		initTitleBar();
	}

	private void initTitleBar() {
		rightMarkButton.setBackgroundColor(getResources().getColor(R.color.transparent));
		updateTitle(0);
		centerText.setText("全部图片");
		centerText.setTextColor(Color.WHITE);
		centerText.setCompoundDrawables(null, null, DisplayUtils.loadDrawable(this, R.drawable.arrow_down), null);
		centerText.setCompoundDrawablePadding(DisplayUtils.dpToPx(this, 10.0F));
	}

	/**
	 * Shows the picked count against the limit, e.g. "确定(3/9)" when three are picked and maxCount
	 * is 9.
	 */
	private void updateTitle(int count) {
		showRightMarkText("确定(" + count + "/" + AlbumManager.maxCount + ")");
	}

	@Override
	protected void bindData() {
		centerText.setOnClickListener(this);
	}

	@Override
	protected void initOther() {
		selection = AlbumManager.getInstance();
		// Must be read before loading starts, since FolderLoadListener passes isClip to the grid
		// adapter as hideCheckBox.
		isClip = getIntent().getBooleanExtra("isClip", false);
		if (isClip) {
			rightMarkButton.setVisibility(View.GONE);
		}
		searcher = new PhotoSearcher(this);
		// -1 asks PhotoSearcher for all images. The loading indicator is shown here and dismissed
		// by FolderLoadListener when the photos arrive.
		loadFolderPhotos(-1);
		showLoading();
	}

	private void loadFolderPhotos(int folderId) {
		searcher.loadPhotos(folderId, new FolderLoadListener(this));
	}

	/**
	 * 读取文件夹并填充到列表中<br>
	 */
	final void loadFolderList() {
		// Results arrive through PhotoFolderListListener, which adds allFolder at the top.
		searcher.loadFolders(new PhotoFolderListListener(this));
	}

	/**
	 * 显示文件夹列表
	 */
	private void showFolderList() {
		// Slides the list down from one full own height above its place to its place over 500 ms.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
		animation.setDuration(500);
		folderList.startAnimation(animation);
		folderList.setVisibility(View.VISIBLE);
		folderListShown = true;
	}

	/**
	 * 隐藏文件夹列表
	 */
	private void hideFolderList() {
		// Slides the list from its place up by one full own height over 500 ms. It is set to GONE
		// right after the animation starts.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
		animation.setDuration(500);
		folderList.startAnimation(animation);
		folderList.setVisibility(View.GONE);
		folderListShown = false;
	}

	@Override
	protected void onRightMarkClick() {
		// Confirming with no pick only toasts and stays on this screen.
		if (selection.getSelected().size() == 0) {
			Toast.makeText(this, "至少选择一张以上图片", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(this, PublishActivity.class);
			// The "from" extra tells PublishActivity the picks come from this screen; the picks
			// themselves stay in AlbumManager.
			intent.putExtra("from", TAG);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tvCenter:
			if (folderListShown) {
				hideFolderList();
			} else {
				showFolderList();
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Works for the all-photos row too, whose id -1 makes loadFolderPhotos query every image.
		PhotoFolder folder = (PhotoFolder) parent.getItemAtPosition(position);
		int folderId = folder.getId();
		centerText.setText(folder.getName());
		loadFolderPhotos(folderId);
		hideFolderList();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// While the folder list is open, back only hides it. super is not called, so the activity
		// is not closed.
		if (keyCode == KeyEvent.KEYCODE_BACK && folderListShown) {
			hideFolderList();
			handled = false;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	// /////////////////////////////////////////////////////////////////
	// PhotoGridAdapter.PhotoSelectionListener
	@Override
	public void onPhotoChecked(CheckBox box, MediaData data) {
		// In clip mode a single check ends the screen and returns the path under "path" with
		// RESULT_OK.
		if (isClip) {
			Intent intent = new Intent();
			intent.putExtra("path", data.getOriginalDataPath());
			setResult(RESULT_OK, intent);
			finish();
		} else {
			// The pick is added first and undone if it overshoots the limit. E.g. with maxCount 9,
			// a tenth check makes the size 10, so it toasts, unchecks the box and deselects the
			// photo.
			selection.select(data);
			if (selection.getSelected().size() > AlbumManager.maxCount) {
				Toast.makeText(this, "最多只能选择" + AlbumManager.maxCount + "张图片", Toast.LENGTH_SHORT).show();
				// Unchecking the box fires onPhotoUnchecked, which also deselects; the deselect
				// below repeats that.
				box.setChecked(false);
				selection.deselect(data);
			}
			updateTitle(selection.getSelected().size());
		}
	}

	@Override
	public void onPhotoUnchecked(CheckBox box, MediaData data) {
		// Called on user unchecks and on the rollback in onPhotoChecked; the title then shows the
		// current count.
		selection.deselect(data);
		updateTitle(selection.getSelected().size());
	}
	// /////////////////////////////////////////////////////////////////

}
