package cc.xwg.show.ui.publish.album;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one PhotoFolder per image bucket, with an image count and a cover path.
 */
public final class FolderListTask extends AsyncTask {

    /**
     * Column order matters: cursor indexes 0, 1 and 2 below refer to these entries.
     */
    private String projection[] = {
        "_data", "bucket_display_name", "bucket_id"
    };
    private Context context;
    private FolderListCallback callback;

    @Override
    protected Object doInBackground(Object aobj[]) {
        return loadFolders();
    }

    @Override
    protected void onPostExecute(Object obj) {
        notifyFolders((List) obj);
    }

    public FolderListTask(Context context1, FolderListCallback folderlistcallback) {
        context = context1;
        callback = folderlistcallback;
    }

    protected List<PhotoFolder> loadFolders(Integer... ainteger) {
        return queryFolders();
    }

    private List<PhotoFolder> queryFolders() {
        List<PhotoFolder> list = new ArrayList<PhotoFolder>();
        // Sorting by name, then newest modification first, makes the first row seen for each
        // bucket its newest image, which becomes the cover.
        Cursor cursor = context.getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, "bucket_display_name ASC, date_modified DESC");
        int j = 0;
        // With no rows, the count is 0, the loop does not run, and the list comes back empty.
        cursor.moveToFirst();
        int i = cursor.getCount();
        for (int k = 0; k < i; k++) {
            // Bucket id. For example, rows with ids 5, 5, 7 give two folders, with counts 2 and 1.
            int l = cursor.getInt(2);
            boolean found = false;
            int i1 = 0;
            // Linear scan over the folders found so far, so the cost grows with rows times
            // folders.
            while (i1 < list.size())  {
                if (list.get(i1).getId() == l) {
                    PhotoFolder photofolder = list.get(i1);
                    photofolder.setCount(photofolder.getCount() + 1);
                    found = true;
                    break;
                }
                i1++;
            }
            if (!found) {
                PhotoFolder photofolder1 = new PhotoFolder();
                photofolder1.setId(l);
                photofolder1.setName(cursor.getString(1));
                photofolder1.setCoverPath((new StringBuilder("file://")).append(cursor.getString(j)).toString());
                photofolder1.setCount(1);
                list.add(photofolder1);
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
