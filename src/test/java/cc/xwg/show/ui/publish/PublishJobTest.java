package cc.xwg.show.ui.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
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
import cc.xwg.show.ui.publish.videorecoder.MediaRecorderActivity;
import cc.xwg.show.util.ChildRepository;
import cc.xwg.show.util.UploadTokenManager;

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
        options.performItemClick(null, 1, 1);
        shadowOf(compose).receiveResult(shadowOf(compose).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(priva).getResultIntent());
        assertEquals("仅亲人可见", ((TextView) compose.findViewById(R.id.tvPrivate)).getText().toString());
        PublishSteps.publish(compose);

        PostView post = published("第一次走路 #学步# 好棒");
        assertEquals(2, post.allow());
        assertEquals(1, post.type());
        assertEquals(2, post.medias().size());
        assertCdnCopy(first, post.medias());
        assertCdnCopy(second, post.medias());
        Steps.waitFor(() -> "发布成功！".equals(ShadowToast.getTextOfLatestToast()));
        ListView timeline = main.get().findViewById(R.id.listview_kidstime);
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
        stale.setToken("old-server:c2lnbg==:" + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8)));
        stale.setBucket(BackendStandIn.BUCKET);
        tokens.putToken(UploadTokenManager.TYPE_IMAGE, stale);

        File photo = PublishSteps.jpeg("token2.jpg", Color.YELLOW);
        PublishSteps.publish(compose(photo, "第二张"));
        assertCdnCopy(photo, published("第二张").medias());
        assertTrue(tokens.getToken2(UploadTokenManager.TYPE_IMAGE).getToken().startsWith("standin:"));

        File gone = PublishSteps.jpeg("token3.jpg", Color.CYAN);
        PublishActivity compose = compose(gone, "第三张");
        compose.findViewById(R.id.right_mark).performClick();
        gone.delete();
        Robolectric.buildService(PublishService.class, shadowOf(compose).getNextStartedService()).create().startCommand(0, 1);
        Steps.waitFor(() -> "文件上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Steps.backend().posts().stream().noneMatch(p -> p.content().equals("第三张")));
    }

    @Test
    public void topicSearchShowsHotTopicsAndOffersNewOne() throws Exception {
        PublishSteps.loginWithChild("13840000003");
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
        Steps.waitFor(() -> "新增：火星旅行".equals(hint.getText().toString()));
        assertEquals(View.GONE, list.getVisibility());
        hint.performClick();
        shadowOf(compose).receiveResult(shadowOf(compose).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertEquals("看#火星旅行#", ((EditText) compose.findViewById(R.id.etInput)).getText().toString());
    }

    @Test
    public void recordedVideoIsPublishedAsVideoPost() throws Exception {
        PublishSteps.loginWithChild("13840000004");
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        MediaRecorderActivity recorder = Robolectric.buildActivity(MediaRecorderActivity.class).setup().get();

        View record = recorder.findViewById(R.id.ibStart);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Thread.sleep(3200);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 3500, MotionEvent.ACTION_UP, 0, 0, 0));
        recorder.findViewById(R.id.tvNext).performClick();
        Steps.waitFor(() -> shadowOf(recorder).peekNextStartedActivity() != null);
        MediaData video = (MediaData) shadowOf(recorder).peekNextStartedActivity().getSerializableExtra("data");
        Bitmap frame = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        // the stand-in recorder writes no real frames: the decoder is told the first one
        ShadowMediaMetadataRetriever.addFrame(video.getOriginalDataPath(), 1, frame);
        PublishActivity compose = Steps.next(recorder, PublishActivity.class);
        ((EditText) compose.findViewById(R.id.etInput)).setText("会走了");
        PublishSteps.publish(compose);

        PostView post = published("会走了");
        assertEquals(2, post.type());
        assertEquals(1, post.medias().size());
        assertCdnCopy(new File(video.getOriginalDataPath()), post.medias());
    }

    /** The compose screen as the photo editor opens it, with the photo and the text typed. */
    private static PublishActivity compose(File photo, String text) {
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
        Steps.waitFor(() -> Steps.backend().posts().stream().anyMatch(p -> p.content().equals(text)));
        PostView post = Steps.backend().posts().stream().filter(p -> p.content().equals(text)).findFirst().get();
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
        byte[] bytes = Files.readAllBytes(file.toPath());
        assertTrue(urls.toString(), urls.stream().anyMatch(url -> url.startsWith(Steps.backend().baseUrl() + "/cdn/")
                && Arrays.equals(bytes, Steps.backend().file(url.substring(url.lastIndexOf('/') + 1)))));
    }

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
