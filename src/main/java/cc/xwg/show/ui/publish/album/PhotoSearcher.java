/*
 * Queries the media store for images and returns the results through callbacks. loadPhotos and
 * loadFolders store the callback, then start PhotoLoadThread or FolderLoadThread, which query with
 * this searcher. queryPhotos returns every image, or one bucket's images, with the oldest modified
 * first. queryFolders groups images by bucket, counting each bucket and taking its first row as
 * the cover. The callback fields hold only the most recent request of each kind.
 */
package cc.xwg.show.ui.publish.album;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.provider.MediaStore.Images.Media;

import cc.xwg.show.bean.MediaData;

import java.util.ArrayList;
import java.util.List;

public class PhotoSearcher {

	private Context context;

	static final int MSG_PHOTOS_LOADED = 1;

	static final int MSG_FOLDERS_LOADED = 2;

	public PhotoSearcher(Context context) {
		this.context = context;
	}

	MediaListCallback mediaCallback;

	FolderListCallback folderCallback;

	List<MediaData> photos;

	List<PhotoFolder> folders;

	/**
	 * The callback is stored before the thread starts, so it is set when results come back.
	 */
	public void loadPhotos(int folderId, MediaListCallback callback) {
		mediaCallback = callback;
		new PhotoLoadThread(this, folderId).start();
	}

	public void loadFolders(FolderListCallback callback) {
		folderCallback = callback;
		new FolderLoadThread(this).start();
	}

	List<MediaData> queryPhotos(int folderId) {
		List<MediaData> photos = new ArrayList<>();
		Cursor cursor;
		// -1 means no filter, so all images on external storage are returned.
		if (folderId == -1) {
			cursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, null, null, null, Media.DATE_MODIFIED + " ASC");
		} else {
			// The folder id is matched as a string against BUCKET_ID through a bound selection
			// argument.
			cursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, null, Media.BUCKET_ID + " = ?", new String[] { String.valueOf(folderId) }, Media.DATE_MODIFIED + " ASC");
		}

		// A null cursor yields an empty list, which FolderLoadListener treats as nothing to show.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(cursor.getColumnIndex(Media.DATA));
				long date_taken = cursor.getLong(cursor.getColumnIndex(Media.DATE_TAKEN));
				int size = cursor.getInt(cursor.getColumnIndex(Media.SIZE));
				MediaData photo = new MediaData();
				// The requested id is stored, so every photo from the all-photos load carries -1
				// rather than its own bucket.
				photo.setFolderId(folderId);
				photo.setOriginalDataPath(path);
				photo.setDateTaken(date_taken);
				photo.setSize(size);
				photos.add(photo);
			}
			cursor.close();
		}
		return photos;
	};

	/**
	 * The column order fixes the indexes used in queryFolders: 0 is path, 1 is bucket name, 2 is
	 * bucket id.
	 */
	private String[] projection = new String[] { Media.DATA, Media.BUCKET_DISPLAY_NAME, Media.BUCKET_ID };

	final List<PhotoFolder> queryFolders() {
		List<PhotoFolder> folders = new ArrayList<>();
		// Rows are sorted by bucket name, then newest modified first, so the first row seen for a
		// bucket, which becomes its cover, is its most recently modified image.
		Cursor cursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, projection, null, null, Media.BUCKET_DISPLAY_NAME + " ASC, " + Media.DATE_MODIFIED + " DESC");
		cursor.moveToFirst();
		int indexBucketId = 2;
		int indexPhotoPath = 0;
		int indexFolderName = 1;
		// On an empty result the count is 0 and the loop never reads the cursor, even though
		// moveToFirst failed.
		int count = cursor.getCount();
		boolean found = false;
		for (int i = 0; i < count; i++) {
			int folderId = cursor.getInt(indexBucketId);
			found = false;
			// Linear search through folders found so far. E.g. rows in buckets A, A, B give A a
			// count of 2 and B a count of 1.
			for (int j = 0; j < folders.size(); j++) {
				if (folders.get(j).getId() == folderId) {
					folders.get(j).setCount(folders.get(j).getCount() + 1);
					found = true;
					break;
				}
			}

			if (!found) {
				PhotoFolder folder = new PhotoFolder();

				folder.setId(folderId);
				folder.setName(cursor.getString(indexFolderName));
				// The cover is stored as a file URI, ready for FolderListAdapter's image loader.
				folder.setCoverPath("file://" + cursor.getString(indexPhotoPath));
				folder.setCount(1);
				folders.add(folder);
			}
			cursor.moveToNext();
		}
		cursor.close();
		return folders;
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new PhotoSearchHandler(this);

	public interface MediaListCallback {

		public void onPhotosLoaded(List<MediaData> photos);
	}

	public interface FolderListCallback {

		public void onFoldersLoaded(List<PhotoFolder> folders);
	}

}
