/*
 * Builds a list of image folders from the external MediaStore on a background thread and passes it
 * to a callback on the UI thread. doInBackground runs queryFolders, which walks one row per image,
 * ordered by folder name and then newest modification first. It groups the rows by bucket id: the
 * first row seen for a bucket supplies its name and cover path, and later rows only raise its
 * count. onPostExecute hands the finished list to the callback when one was given.
 */
package cc.xwg.show.ui.publish.album;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

public final class FolderListTask extends AsyncTask {

    /**
     * Column order matters, because queryFolders reads index 0 as the file path, 1 as the folder
     * name and 2 as the bucket id.
     */
    private String projection[] = {
        "_data", "bucket_display_name", "bucket_id"
    };
    private Context context;
    private FolderListCallback callback;

    @Override
    protected Object doInBackground(Object params[]) {
        return loadFolders();
    }

    @Override
    protected void onPostExecute(Object result) {
        notifyFolders((List) result);
    }

    public FolderListTask(Context context, FolderListCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    protected List<PhotoFolder> loadFolders(Integer... params) {
        return queryFolders();
    }

    private List<PhotoFolder> queryFolders() {
        List<PhotoFolder> list = new ArrayList<PhotoFolder>();
        Cursor cursor = context.getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, "bucket_display_name ASC, date_modified DESC");
        int pathColumn = 0;
        cursor.moveToFirst();
        int count = cursor.getCount();
        for (int row = 0; row < count; row++) {
            int bucketId = cursor.getInt(2);
            boolean found = false;
            int index = 0;
            // This is a linear search over the folders found so far, so grouping costs folders
            // times rows, and a bucket seen again only has its count raised by one.
            while (index < list.size())  {
                if (list.get(index).getId() == bucketId) {
                    PhotoFolder folder = list.get(index);
                    folder.setCount(folder.getCount() + 1);
                    found = true;
                    break;
                }
                index++;
            }
            if (!found) {
                PhotoFolder newFolder = new PhotoFolder();
                newFolder.setId(bucketId);
                newFolder.setName(cursor.getString(1));
                newFolder.setCoverPath((new StringBuilder("file://")).append(cursor.getString(pathColumn)).toString());
                newFolder.setCount(1);
                list.add(newFolder);
            }
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    protected void notifyFolders(List<PhotoFolder> list) {
        if (callback != null) {
            callback.onFoldersLoaded(list);
        }
    }

    public interface FolderListCallback {

        public abstract void onFoldersLoaded(List<PhotoFolder> list);
    }
}
