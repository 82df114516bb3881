/*
 * Publishing flows run end to end: album photos picked through MainActivity, AlertPublishActivity
 * and PhotoListActivity into PublishActivity; topic search; video recording; upload token renewal;
 * and the checks that refuse a publish. Each publish is verified at the backend through
 * published(), which waits for the post and then for the local child's media counts to catch up,
 * and assertCdnCopy compares the uploaded bytes with the source file. The recorder tests register
 * camera info, storage state and camcorder profiles on Robolectric shadows before building the
 * activity. The compose helper opens PublishActivity the way the photo editor does, with one photo
 * and the text already typed.
 */
package cc.xwg.show.ui.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ContentValues;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageButton;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.widget.TextView;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStandIn;
import backend.BackendStandIn.PostView;
import cc.xwg.show.R;
import cc.xwg.show.Steps;
import cc.xwg.show.bean.Child;
import cc.xwg.show.bean.KidsTimeBean;
import cc.xwg.show.bean.MediaData;
import cc.xwg.show.bean.TokenBean;
import cc.xwg.show.ui.MainActivity;
import cc.xwg.show.ui.publish.album.PhotoListActivity;
import cc.xwg.show.ui.publish.video.VideoRecoderActivity;
import cc.xwg.show.ui.publish.videorecoder.MediaRecorderActivity;
import cc.xwg.show.util.ChildRepository;
import cc.xwg.show.util.UploadTokenManager;

/**
 * NATIVE graphics gives Bitmap real pixels and real compression, so uploaded files carry real
 * image bytes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishJobTest {

    @Test
    public void twoAlbumPhotosArePublishedWithTopicAndPrivacy() throws Exception {
        PublishSteps.loginWithChild("13840000001");
        File first = PublishSteps.albumPhoto("walk1.jpg", Color.RED);
        File second = PublishSteps.albumPhoto("walk2.jpg", Color.BLUE);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        main.get().findViewById(R.id.publish_layout).performClick();
        AlertPublishActivity alert = Steps.next(main.get(), AlertPublishActivity.class);
        alert.findViewById(R.id.btALbum).performClick();
        PhotoListActivity album = Steps.next(alert, PhotoListActivity.class);
        ViewGroup grid = album.findViewById(R.id.sgvPhotoList);
        // checkBoxes counts only visible boxes, so two means the album has listed both photos.
        Steps.waitFor(() -> checkBoxes(grid).size() == 2);
        for (CheckBox box : checkBoxes(grid)) {
            box.performClick();
        }
        album.findViewById(R.id.right_mark).performClick();
        PublishActivity compose = Steps.next(album, PublishActivity.class);

        ((EditText) compose.findViewById(R.id.etInput)).setText("第一次走路 #学步# 好棒");
        compose.findViewById(R.id.tvPrivate).performClick();
        PrivaActivity priva = Steps.next(compose, PrivaActivity.class);
        ListView options = priva.findViewById(R.id.lvPrivaList);
        // Position 1 is the second privacy option; its label is asserted below and it gives the
        // post an allow value of 2.
        options.performItemClick(null, 1, 1);
        // The privacy result is delivered to the compose screen by hand.
        shadowOf(compose).receiveResult(shadowOf(compose).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(priva).getResultIntent());
        assertEquals("仅亲人可见", ((TextView) compose.findViewById(R.id.tvPrivate)).getText().toString());
        PublishSteps.publish(compose);

        PostView post = published("第一次走路 #学步# 好棒");
        assertEquals(2, post.allow());
        // Type 1 is a photo post; the video test expects 2.
        assertEquals(1, post.type());
        assertEquals(2, post.medias().size());
        assertCdnCopy(first, post.medias());
        assertCdnCopy(second, post.medias());
        Steps.waitFor(() -> "发布成功！".equals(ShadowToast.getTextOfLatestToast()));
        ListView timeline = main.get().findViewById(R.id.listview_kidstime);
        // The new post must appear as the first row after the list headers, matched by comparing
        // its _id with the backend's mid.
        Steps.waitFor(() -> timeline.getAdapter().getCount() > timeline.getHeaderViewsCount()
                && post.mid().equals(((KidsTimeBean) timeline.getAdapter().getItem(timeline.getHeaderViewsCount()))._id));
        assertEquals(post.medias(), ((KidsTimeBean) timeline.getAdapter().getItem(timeline.getHeaderViewsCount())).medias);
        main.destroy();
    }

    @Test
    public void rejectedTokenIsFetchedAgainAndFailedUploadIsReported() throws Exception {
        PublishSteps.loginWithChild("13840000002");
        PublishSteps.publish(compose(PublishSteps.jpeg("token1.jpg", Color.GREEN), "第一张"));
        published("第一张");
        UploadTokenManager tokens = UploadTokenManager.getInstance(RuntimeEnvironment.getApplication());
        // a token from before the stand-in: well formed, but not one it issued
        String policy = "{\"scope\":\"" + BackendStandIn.BUCKET + "\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        TokenBean stale = new TokenBean();
        // The token has a prefix, a signature and the Base64url policy separated by ':'; its
        // prefix is not "standin:", so the app has to fetch a new token, which the startsWith
        // check below confirms.
        stale.setToken("old-server:c2lnbg==:" + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8)));
        stale.setBucket(BackendStandIn.BUCKET);
        tokens.putToken(UploadTokenManager.TYPE_IMAGE, stale);

        File photo = PublishSteps.jpeg("token2.jpg", Color.YELLOW);
        PublishSteps.publish(compose(photo, "第二张"));
        assertCdnCopy(photo, published("第二张").medias());
        assertTrue(tokens.getToken(UploadTokenManager.TYPE_IMAGE).getToken().startsWith("standin:"));

        File gone = PublishSteps.jpeg("token3.jpg", Color.CYAN);
        PublishActivity compose = compose(gone, "第三张");
        // The click only queues PublishService; deleting the photo before the service is built by
        // hand makes its upload fail.
        compose.findViewById(R.id.right_mark).performClick();
        gone.delete();
        Robolectric.buildService(PublishService.class, shadowOf(compose).getNextStartedService()).create().startCommand(0, 1);
        Steps.waitFor(() -> "文件上传失败".equals(ShadowToast.getTextOfLatestToast()));
        // The failed upload leaves no post with this text at the backend.
        assertTrue(Steps.backend().posts().stream().noneMatch(p -> p.content().equals("第三张")));
    }

    @Test
    public void topicSearchShowsHotTopicsAndOffersNewOne() throws Exception {
        PublishSteps.loginWithChild("13840000003");
        // Publishing a post tagged #晒娃# puts that topic among the hot topics listed below.
        PublishSteps.publish(compose(PublishSteps.jpeg("topic.jpg", Color.MAGENTA), "公园 #晒娃#"));
        published("公园 #晒娃#");
        PublishActivity compose = compose(PublishSteps.jpeg("topic2.jpg", Color.GRAY), "看");

        compose.findViewById(R.id.ivTopic).performClick();
        TopicSearchActivity search = Steps.next(compose, TopicSearchActivity.class);
        TextView hint = search.findViewById(R.id.tvTopic);
        ListView list = search.findViewById(R.id.lvTopicList);
        Steps.waitFor(() -> list.getAdapter() != null);
        assertEquals("热门话题", hint.getText().toString());
        assertTrue(items(list).contains("晒娃"));
        ((EditText) search.findViewById(R.id.etInput)).setText("火星旅行");
        // Text that matches no topic makes the hint offer a new topic and hides the list.
        Steps.waitFor(() -> "新增：火星旅行".equals(hint.getText().toString()));
        assertEquals(View.GONE, list.getVisibility());
        hint.performClick();
        shadowOf(compose).receiveResult(shadowOf(compose).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(search).getResultIntent());
        // The chosen topic is appended to the typed text, wrapped in '#'.
        assertEquals("看#火星旅行#", ((EditText) compose.findViewById(R.id.etInput)).getText().toString());
    }

    @Test
    public void recordedVideoIsPublishedAsVideoPost() throws Exception {
        PublishSteps.loginWithChild("13840000004");
        // A back camera must be registered before the recorder screen is built.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        MediaRecorderActivity recorder = Robolectric.buildActivity(MediaRecorderActivity.class).setup().get();

        View record = recorder.findViewById(R.id.ibStart);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Thread.sleep lets about 3.2 s of wall-clock time pass while the button is held.
        Thread.sleep(3200);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 3500, MotionEvent.ACTION_UP, 0, 0, 0));
        recorder.findViewById(R.id.tvNext).performClick();
        // peek does not consume the intent, so Steps.next can still take it below.
        Steps.waitFor(() -> shadowOf(recorder).peekNextStartedActivity() != null);
        MediaData video = (MediaData) shadowOf(recorder).peekNextStartedActivity().getSerializableExtra("data");
        Bitmap frame = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        // the stand-in recorder writes no real frames: the decoder is told the first one
        ShadowMediaMetadataRetriever.addFrame(video.getOriginalDataPath(), 1, frame);
        PublishActivity compose = Steps.next(recorder, PublishActivity.class);
        ((EditText) compose.findViewById(R.id.etInput)).setText("会走了");
        PublishSteps.publish(compose);

        PostView post = published("会走了");
        // Type 2 marks a video post.
        assertEquals(2, post.type());
        assertEquals(1, post.medias().size());
        assertCdnCopy(new File(video.getOriginalDataPath()), post.medias());
    }

    @Test
    public void composeWithoutChildShowsTheDateAndRefusesToPublish() throws Exception {
        Steps.register("13840000006", "Dad");
        Steps.login("13840000006");
        // External storage is mounted, so only the missing child stops the publish.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PublishActivity compose = compose(PublishSteps.jpeg("nochild.jpg", Color.RED), "无孩子");

        // With no child, the date label shows today's date in yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                ((TextView) compose.findViewById(R.id.tvChidTime)).getText().toString());
        compose.findViewById(R.id.right_mark).performClick();
        assertEquals("孩子信息错误", ShadowToast.getTextOfLatestToast());
        // The refusal happens before any service is started.
        assertNull(shadowOf(compose).getNextStartedService());
    }

    @Test
    public void albumListsPhotosThatShareTheirDateTaken() throws Exception {
        PublishSteps.loginWithChild("13840000007");
        // three bursts of photos, each burst's taken in the same millisecond, stored in turns
        for (int i = 0; i < 32; i++) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "burst" + i + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.DATE_TAKEN, 1700000000000L + i % 3 * 1000);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        PhotoListActivity album = Robolectric.buildActivity(PhotoListActivity.class).setup().get();
        ListView folders = album.findViewById(R.id.lvFolderList);
        Steps.waitFor(() -> folders.getAdapter() != null);
        // Row 0 of the folder list is the entry that covers every image.
        View all = folders.getAdapter().getView(0, null, folders);
        assertEquals("全部图片", ((TextView) all.findViewById(R.id.tvFolderName)).getText().toString());
        assertEquals("32", ((TextView) all.findViewById(R.id.tvImgNum)).getText().toString());
    }

    @Test
    public void recorderLeftMidPressEndsThePiece() {
        ActivityController<MediaRecorderActivity> controller = mediaRecorder();
        controller.get().findViewById(R.id.ibStart).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The screen is paused and stopped while the button is still pressed.
        controller.pause().stop();
        // the 30 s cap passes while the user is away: no encoding starts behind their back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // No dialog appears after the cap, so no encoding was started.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void cancelledPressEndsThePiece() {
        MediaRecorderActivity recorder = mediaRecorder().get();
        ImageButton record = recorder.findViewById(R.id.ibStart);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        record.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        // the button is let go as on a lift of the finger, which ends the piece
        assertEquals(R.drawable.video_btn, shadowOf(record.getDrawable()).getCreatedFromResId());
    }

    /**
     * Two pieces of 4 s each are recorded, 8 s in total; idleFor advances the main looper while
     * the button is held.
     */
    @Test
    public void deletedSecondPieceLeavesTooShortVideo() {
        VideoRecoderActivity video = videoRecorder().get();
        View record = video.findViewById(R.id.ibStart);
        for (int i = 0; i < 2; i++) {
            record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            record.dispatchTouchEvent(MotionEvent.obtain(0, 4000, MotionEvent.ACTION_UP, 0, 0, 0));
        }
        // the first tap marks the last piece, the second deletes it: 4 s are left
        video.findViewById(R.id.vDelete).performClick();
        video.findViewById(R.id.vDelete).performClick();
        video.findViewById(R.id.tvNext).performClick();
        // The remaining 4 s are below the 5 s minimum, so the next step is refused with this
        // toast.
        assertEquals("视频最少必须录制5秒以上才能用！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void frontCameraChosenBeforeBackgroundSwitchesAgainAfter() {
        // The front camera is registered as id 1.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        ActivityController<VideoRecoderActivity> controller = videoRecorder();
        View switchCamera = controller.get().findViewById(R.id.ivSwitchCamera);
        switchCamera.performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // After a full stop and restart, a single switch click still leaves camera 1 as the last
        // one opened.
        controller.pause().stop().restart().start().resume();
        switchCamera.performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    private static ActivityController<MediaRecorderActivity> mediaRecorder() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 100000 blocks with 50000 free and 50000 available, so the recorder finds free
        // space on the mounted storage.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        return Robolectric.buildActivity(MediaRecorderActivity.class).setup();
    }

    /** The back camera and its recording profiles, and the recorder screen of the video package. */
    private static ActivityController<VideoRecoderActivity> videoRecorder() {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // Both LOW and HIGH profiles for camera 0 give 320x240 H.264 in MPEG-4 at 30 fps and 768
        // kbit/s, with AAC audio.
        for (int quality : new int[] {CamcorderProfile.QUALITY_LOW, CamcorderProfile.QUALITY_HIGH}) {
            ShadowCamcorderProfile.addProfile(0, quality, ShadowCamcorderProfile.createProfile(
                    30, quality, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 768000, 30,
                    320, 240, MediaRecorder.AudioEncoder.AAC, 64000, 44100, 1));
        }
        return Robolectric.buildActivity(VideoRecoderActivity.class).setup();
    }

    /** The compose screen as the photo editor opens it, with the photo and the text typed. */
    private static PublishActivity compose(File photo, String text) {
        // Only the original path is set on the MediaData the compose screen receives.
        MediaData data = new MediaData();
        data.setOriginalDataPath(photo.getAbsolutePath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class)
                .putExtra("from", "PhotoEditActivity").putExtra("data", data);
        PublishActivity activity = Robolectric.buildActivity(PublishActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.etInput)).setText(text);
        return activity;
    }

    /**
     * The stand-in's post with this text, once the app has handled the stand-in's answer too: the app then adds the
     * post's media to the child's counts it stores (all posts of the test's child are published through the app).
     */
    private static PostView published(String text) {
        // The counts settle only after the post exists, so the post is awaited first.
        Steps.waitFor(() -> Steps.backend().posts().stream().anyMatch(p -> p.content().equals(text)));
        PostView post = Steps.backend().posts().stream().filter(p -> p.content().equals(text)).findFirst().get();
        // Sums the media of every post for this post's child: a one-photo post following an
        // earlier one-photo post gives 2, and the local photo and video counts must reach that
        // total.
        int media = Steps.backend().posts().stream().filter(p -> p.ktid() == post.ktid())
                .mapToInt(p -> p.medias().size()).sum();
        Steps.waitFor(() -> {
            Child child = ChildRepository.findChildByKtid(post.ktid());
            return child.getPhotocount() + child.getVideocount() == media;
        });
        return post;
    }

    private static List<Object> items(ListView list) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(list.getAdapter().getItem(i));
        }
        return items;
    }

    /** One of the URLs is on the stand-in's CDN and serves the file's bytes. */
    private static void assertCdnCopy(File file, List<String> urls) throws Exception {
        // The file name is taken from the part after the URL's last '/'; the failure message lists
        // all the URLs.
        byte[] bytes = Files.readAllBytes(file.toPath());
        assertTrue(urls.toString(), urls.stream().anyMatch(url -> url.startsWith(Steps.backend().baseUrl() + "/cdn/")
                && Arrays.equals(bytes, Steps.backend().file(url.substring(url.lastIndexOf('/') + 1)))));
    }

    /**
     * Recurses through ViewGroups and keeps only CheckBoxes that are shown, so boxes in hidden
     * rows are not counted or clicked.
     */
    private static List<CheckBox> checkBoxes(View view) {
        List<CheckBox> found = new ArrayList<>();
        if (view instanceof CheckBox && view.isShown()) {
            found.add((CheckBox) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(checkBoxes(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
