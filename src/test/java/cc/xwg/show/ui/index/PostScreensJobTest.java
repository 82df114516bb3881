/*
 * Tests the screens a post leads to beyond the timeline: the notice list, another child's
 * timeline, the full-size image viewer with saving to the gallery, and local video playback. It
 * reuses PostJobTest's helpers and PNG bytes. Where the app talks to the platform, the test
 * supplies its own side: Gallery serves as the MediaStore provider for the save, and a
 * ShadowMediaPlayer info provider records every source the player opens. Activities that a click
 * starts are read back from the shadow's next started intent and then built explicitly.
 */
package cc.xwg.show.ui.index;

import static cc.xwg.show.ui.index.PostJobTest.PNG;
import static cc.xwg.show.ui.index.PostJobTest.mids;
import static cc.xwg.show.ui.index.PostJobTest.popup;
import static cc.xwg.show.ui.index.PostJobTest.row;
import static cc.xwg.show.ui.index.PostJobTest.rowOf;
import static cc.xwg.show.ui.index.PostJobTest.settle;
import static cc.xwg.show.ui.index.PostJobTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import cc.xwg.show.R;
import cc.xwg.show.Steps;
import cc.xwg.show.bean.NoticeBean;
import cc.xwg.show.ui.MainActivity;
import cc.xwg.show.util.PopupManager;

/** Notices, another child's timeline, viewing and saving an image, playing a local video (jobs 22, 23, 42). */
@RunWith(RobolectricTestRunner.class)
public class PostScreensJobTest {

    /** PopupManager keeps its window for the whole JVM. */
    @Before
    public void freshPopup() {
        // Drops the instance left by any earlier test in this JVM.
        PopupManager.instance = null;
    }

    @Test
    public void noticesListTheLikeAndTheComment() {
        String uuid = Steps.register("13830000101", "Ray");
        String mid = Steps.post(uuid, Steps.addChild(uuid, "Sue"), 1, "Swim", PNG);
        String bob = Steps.register("13830000102", "Bob");
        // Bob likes and then comments, which gives exactly two notices for Ray's post.
        Steps.backend().call("/Media/set_like", "uuid", bob, "mid", mid, "type", "1");
        Steps.backend().call("/Media/add_reply", "uuid", bob, "mid", mid, "content", "Brave");
        PostJobTest.login("13830000101");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        // The right_main button starts NoticeListActivity, and its intent is taken from the shadow
        // to build the screen.
        main.get().findViewById(R.id.right_main).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(NoticeListActivity.class.getName(), intent.getComponent().getClassName());
        NoticeListActivity notices = Robolectric.buildActivity(NoticeListActivity.class, intent).setup().get();
        ListView list = (ListView) notices.findViewById(R.id.notice_listview);
        // names reads only laid-out rows, so until keeps the looper running until both rows exist.
        until(() -> names(list).size() == 2);
        // The comment notice, made after the like, is expected above it.
        assertEquals(List.of("Bob评论了Sue的动态：Brave", "Bob赞了Sue的动态"), names(list));

        // rowOfNotice picks the row whose NoticeBean type is 5. Clicking it opens the post's
        // detail screen.
        rowOfNotice(list, 5).performClick();
        KidsTimeDetailActivity detail = Steps.next(notices, KidsTimeDetailActivity.class);
        Steps.waitFor(() -> detail.kidsTimeBean != null && detail.commentAdapter.getCount() == 1);
        assertEquals("Swim", ((TextView) detail.findViewById(R.id.detail_content)).getText().toString());
        // The detail screen counts Bob's like as well as his comment.
        assertEquals("1", ((TextView) detail.findViewById(R.id.detail_praise_count)).getText().toString());
        main.destroy();
    }

    @Test
    public void childTimelineFromItsKtid() {
        Steps.register("13830000111", "Tom");
        String other = Steps.register("13830000112", "Una");
        int ktid = Steps.addChild(other, "Vic");
        String first = Steps.post(other, ktid, 1, "One", PNG);
        String second = Steps.post(other, ktid, 1, "Two", PNG);
        // Tom has no child of his own, so this calls Steps.login without PostJobTest.login's wait
        // for a current child.
        Steps.login("13830000111");

        // The extra goes under the key kitid and carries the child's ktid.
        KidstimeListActivity timeline = Robolectric.buildActivity(KidstimeListActivity.class,
                new Intent().putExtra("kitid", ktid)).setup().get();
        ListView list = (ListView) timeline.findViewById(R.id.kidstime_listview);
        Steps.waitFor(() -> mids(list).size() == 2);
        // Newest first: second was posted after first.
        assertEquals(List.of(second, first), mids(list));
        // findViewById on the list searches its child views, so these lines reach the name and
        // count fields among the rows the list shows.
        until(() -> "Vic".contentEquals(((TextView) list.findViewById(R.id.name)).getText()));
        // Two posts, each with one PNG, are expected to give a count of two pictures and zero
        // videos.
        assertEquals("2张图片，0个视频", ((TextView) list.findViewById(R.id.count)).getText().toString());

        // not one's own post: report, no delete
        until(() -> rowOf(list, second) != null);
        rowOf(list, second).findViewById(R.id.more).performClick();
        assertEquals(View.GONE, popup().findViewById(R.id.delete).getVisibility());
        assertEquals(View.VISIBLE, popup().findViewById(R.id.report).getVisibility());
    }

    @Test
    public void imageOpensAndSavesToGallery() {
        // Registers Gallery under the MediaStore authority, so the app's gallery insert lands in
        // this provider.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        String uuid = Steps.register("13830000121", "Wes");
        String mid = Steps.post(uuid, Steps.addChild(uuid, "Xia"), 1, "Smile", PNG);
        PostJobTest.login("13830000121");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        // The row's image area opens the detail screen, and the first child of its image group
        // opens ViewImageActivity.
        row(main.get(), mid).findViewById(R.id.layout_image).performClick();
        KidsTimeDetailActivity detail = Steps.next(main.get(), KidsTimeDetailActivity.class);
        ((ViewGroup) detail.findViewById(R.id.detail_images)).getChildAt(0).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(ViewImageActivity.class.getName(), intent.getComponent().getClassName());
        ViewImageActivity viewer = Robolectric.buildActivity(ViewImageActivity.class, intent).setup().get();
        TextView save = (TextView) viewer.findViewById(R.id.right_mark);
        // The bitmap must be loaded before saving, and the save mark must be visible before it can
        // be clicked.
        Steps.waitFor(() -> viewer.bitmap != null && save.getVisibility() == View.VISIBLE);
        assertEquals("保存", save.getText().toString());

        save.performClick();
        Steps.waitFor(() -> "已保存到系统相册".equals(ShadowToast.getTextOfLatestToast()));
        // Gallery.insert writes into the public Pictures directory, so exactly one file there
        // means exactly one save.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        // The app must also ask the media scanner to pick up the saved file, and the broadcast's
        // data must be that file's Uri.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(scan ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(scan.getAction()) && Uri.fromFile(saved[0]).equals(scan.getData())));
        main.destroy();
    }

    @Test
    public void localVideoPlays() throws IOException {
        // The file is written so that a real file exists at the path handed to the player.
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }
        List<DataSource> played = new ArrayList<>();
        // Every data source the player opens goes through this provider, so played records each
        // open. The MediaInfo describes a 3000 ms clip that finishes preparing 100 ms after
        // preparation starts.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(3000, 100);
        });
        // the extras PublishActivity's MediaItemClickListener puts for a recorded video
        PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class, new Intent()
                .putExtra("videoFilePath", video.getPath()).putExtra("islocalvideo", true)).setup().get();
        SurfaceView surface = (SurfaceView) player.findViewById(R.id.vv_microvideo_player);
        TextView tip = (TextView) player.findViewById(R.id.vv_microvideo_player_tip);

        // Robolectric never creates the surface by itself, so each registered callback is told
        // that the surface exists. The player is expected to open the file at that point.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        assertEquals("正在加载本地视频...", tip.getText().toString());
        // Exactly one open of the data source.
        assertEquals(1, played.size());
        // settle's 500 ms covers the 100 ms preparation delay, so the prepared callback has run
        // before the views are checked.
        settle();
        assertEquals(View.GONE, tip.getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.vv_microvideo_player_loading).getVisibility());

        // A tap on the player layout closes the screen.
        player.findViewById(R.id.layout_microvideo_player).performClick();
        assertTrue(player.isFinishing());
    }

    /** The names shown in the notice list's rows, top first. */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Only laid-out children are read, so rows off screen are missed. Rows without a name view
        // are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private static View rowOfNotice(ListView list, int type) {
        // Uses the same position mapping as PostJobTest.rowOf, but throws instead of returning
        // null, so a missing notice fails the test and names its type.
        for (int i = 0; i < list.getChildCount(); i++) {
            Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            if (item instanceof NoticeBean && ((NoticeBean) item).type == type) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no notice of type " + type);
    }

    /** The system gallery as MediaStore.Images.Media.insertImage uses it: each image a file in the Pictures dir. */
    public static class Gallery extends ContentProvider {
        /**
         * The file at index i backs the Uri with id i + 1. Files are never removed from the list,
         * so the ids stay stable even after a delete.
         */
        private final List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // mkdirs lets the first insert work on empty external storage.
            dir.mkdirs();
            // Names count up from IMG_1.jpg, one for each insert so far.
            File file = new File(dir, "IMG_" + (files.size() + 1) + ".jpg");
            files.add(file);
            // The appended id equals the new list size, so the first image gets id 1, which
            // matches the minus one in file().
            Uri image = ContentUris.withAppendedId(uri, files.size());
            // what openOutputStream answers for the new image (a ParcelFileDescriptor can't be closed on this JDK)
            shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(image, () -> {
                try {
                    return new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            });
            return image;
        }

        private File file(Uri uri) {
            // Ids start at 1, hence the minus one. An id that no insert handed out throws
            // IndexOutOfBoundsException.
            return files.get((int) ContentUris.parseId(uri) - 1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Answers any query for an image with one row holding its file path under DATA.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {file(uri).getPath()});
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Accepts every update without storing anything and reports one row changed.
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Removes the file from disk but keeps its list slot. It reports 0 when the file could
            // not be deleted.
            return file(uri).delete() ? 1 : 0;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }
    }
}
