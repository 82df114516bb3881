/*
 * Loads the images of one MediaStore bucket, or of all buckets when the id is -1, on a background
 * thread and passes them to a callback on the UI thread, newest taken first. execute must receive
 * the bucket id as its first parameter, because doInBackground casts params[0] to Integer.
 * queryPhotos copies each row's path, date taken and size into a MediaData tagged with the
 * requested id, and loadPhotos then sorts the list.
 */
package cc.xwg.show.ui.publish.album;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import cc.xwg.show.bean.MediaData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Type: PhotoListTask
 * Description: 照片列表异步任务
 */
public class PhotoListTask extends AsyncTask {

    private Context context;
    private PhotoListCallback callback;

    @Override
    protected Object doInBackground(Object params[]) {
        return loadPhotos((Integer) params[0]);
    }


    @Override
    protected void onPostExecute(Object result) {
        notifyPhotos((List) result);
    }

    public PhotoListTask(Context context, PhotoListCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    protected List<MediaData> loadPhotos(Integer... bucketIds) {
        List<MediaData> list = queryPhotos(bucketIds[0].intValue());
        // The query's date_modified ascending order is replaced here by date taken, newest first.
        Collections.sort(list, new PhotoDateComparator(this));
        return list;
    }

    protected void notifyPhotos(List<MediaData> list) {
        callback.onPhotosLoaded(list);
    }

    public List<MediaData> queryPhotos(int bucketId) {
        Cursor cursor;
        List<MediaData> list;
        list = new ArrayList<MediaData>();
        // -1 selects every external image; any other value filters with a bound bucket_id
        // argument.
        if (bucketId == -1) {
            cursor = context.getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, "date_modified ASC");
        } else {
            cursor = context.getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "bucket_id = ?", new String[]{String.valueOf(bucketId)}, "date_modified ASC");
        }

        // 没有查询到相片
        if (cursor == null) {
            return list;
        }

        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex("_data"));
            long dateTaken = cursor.getLong(cursor.getColumnIndex("datetaken"));
            int size = cursor.getInt(cursor.getColumnIndex("_size"));
            MediaData photo = new MediaData();
            // This stores the requested id, so with -1 every photo is tagged -1 rather than with
            // its own bucket.
            photo.setFolderId(bucketId);
            photo.setOriginalDataPath(path);
            photo.setDateTaken(Long.valueOf(dateTaken));
            photo.setSize(size);
            list.add(photo);
        }

        cursor.close();
        return list;
    }

    /**
     * 照片列表回调
     */
    public interface PhotoListCallback {

        public abstract void onPhotosLoaded(List<MediaData> data);
    }
}
