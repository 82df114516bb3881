/*
 * Drives the app's timeline and post screens under Robolectric against the backend that Steps sets
 * up. Each test creates users and posts through Steps, logs in, and builds MainActivity or a
 * detail activity. It then clicks real views and checks what the screen shows and, in several
 * tests, what the backend recorded. Network answers arrive asynchronously, so checks go through
 * Steps.waitFor, or through until, which first runs the main looper's clock with settle so list
 * layout and delayed posts happen. The static helpers find a post's on-screen row, a list's mids,
 * the latest popup's view and an image's resource id, and PostScreensJobTest imports them too.
 */
package cc.xwg.show.ui.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cc.xwg.show.R;
import cc.xwg.show.Steps;
import cc.xwg.show.bean.KidsTimeBean;
import cc.xwg.show.ui.MainActivity;
import cc.xwg.show.util.ChildRepository;
import cc.xwg.show.util.PopupManager;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

/** Posts on the timeline: open one with its comments, like, comment, delete, share, topics (jobs 6-10, 13). */
@RunWith(RobolectricTestRunner.class)
public class PostJobTest {

    /**
     * Media bytes that every Steps.post call in this file and in PostScreensJobTest uploads with
     * its post. It is public and static so the other test can import it.
     */
    public static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGP47+AARwzEcQB6ohfxQHZOgQAAAABJRU5ErkJggg==");

    /** PopupManager and the Umeng stand-in keep their state for the whole JVM. */
    @Before
    public void freshSingletons() {
        // Static state outlives each test's activities within one JVM, so the instance left by an
        // earlier test is dropped here.
        PopupManager.instance = null;
        // Resets the Umeng service's recorded share, so getLastSharePlatform in sharesPostToWeixin
        // starts from null rather than from a share an earlier test made.
        UMSocialService.reset();
    }

    @Test
    public void opensPostFromTimelineWithItsComments() {
        String uuid = Steps.register("13830000001", "Ann");
        String mid = Steps.post(uuid, Steps.addChild(uuid, "Lily"), 1, "First steps", PNG);
        String bob = Steps.register("13830000002", "Bob");
        // Bob's profile takes the post's own first media URL as his face image, which gives his
        // comment row an avatar that can actually load.
        Steps.backend().call("/Login/comple_userdata", "uuid", bob, "name", "Bob",
                "faceimg", Steps.backend().post(mid).medias().get(0));
        // Bob replies before Cat, and the checks below rely on the adapter listing them in that
        // order: position 0 is Bob's comment and position 1 is Cat's.
        Steps.backend().call("/Media/add_reply", "uuid", bob, "mid", mid, "content", "So cute");
        Steps.backend().call("/Media/add_reply", "uuid", Steps.register("13830000003", "Cat"), "mid", mid,
                "content", "Sweet");
        login("13830000001");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        // Clicking the row's comment area starts KidsTimeDetailActivity, which Steps.next hands
        // back for the checks.
        row(main.get(), mid).findViewById(R.id.layout_comment).performClick();
        KidsTimeDetailActivity detail = Steps.next(main.get(), KidsTimeDetailActivity.class);
        // Comments load asynchronously after the detail screen opens, so both replies must be in
        // the adapter before the counts are compared.
        Steps.waitFor(() -> detail.commentAdapter.getCount() == 2);
        assertEquals("First steps", ((TextView) detail.findViewById(R.id.detail_content)).getText().toString());
        assertEquals("2", ((TextView) detail.findViewById(R.id.detail_comment_count)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.no_comment).getVisibility());
        // A null convertView makes the adapter inflate a fresh row, and the later getView call
        // reuses this same row as a recycled view.
        View comment = detail.commentAdapter.getView(0, null, null);
        assertEquals("So cute", ((TextView) comment.findViewById(R.id.content)).getText().toString());
        assertEquals("Bob", ((TextView) comment.findViewById(R.id.name)).getText().toString());
        View face = comment.findViewById(R.id.headView);
        // The image stops being the default avatar only once Bob's face has been fetched and bound
        // into this row view.
        Steps.waitFor(() -> heart(face) != R.drawable.loging_avatar_default); // Bob's face is shown
        // scrolled on, the list hands Bob's row to Cat's comment; Cat has no face
        detail.commentAdapter.getView(1, comment, null);
        assertEquals("Cat", ((TextView) comment.findViewById(R.id.name)).getText().toString());
        // Passing the recycled row makes the adapter rebind it for Cat. The avatar must go back to
        // the default, or Bob's downloaded face would stay beside Cat's name.
        assertEquals(R.drawable.loging_avatar_default, heart(face));
        main.destroy();
    }

    @Test
    public void likesAndUnlikesFromTheTimeline() {
        String uuid = Steps.register("13830000011", "Cat");
        String mid = Steps.post(uuid, Steps.addChild(uuid, "Max"), 1, "", PNG);
        String ccid = Steps.backend().user("13830000011").ccid();
        login("13830000011");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        // The first tap on the praise area likes the post.
        row(main.get(), mid).findViewById(R.id.layout_praise).performClick();
        // likes() holds Integers, so the ccid string is parsed before contains. The like is
        // expected to be recorded under the liker's ccid.
        Steps.waitFor(() -> Steps.backend().post(mid).likes().contains(Integer.valueOf(ccid)));
        // the row changes once the app has handled the stand-in's answer
        until(() -> "1".equals(praiseCount(main.get(), mid)));
        // heart compares the drawable's resource id, so this checks which heart resource the liked
        // row shows.
        assertEquals(R.drawable.main_btn_heart, heart(row(main.get(), mid).findViewById(R.id.heart)));

        // A second tap on the same area takes the like back.
        row(main.get(), mid).findViewById(R.id.layout_praise).performClick();
        Steps.waitFor(() -> Steps.backend().post(mid).likes().isEmpty());
        // With no likes left, the row's count text is empty rather than 0.
        until(() -> "".equals(praiseCount(main.get(), mid)));
        assertEquals(R.drawable.main_btn_heart_no, heart(row(main.get(), mid).findViewById(R.id.heart)));
        main.destroy();
    }

    @Test
    public void commentsOnPost() {
        String uuid = Steps.register("13830000021", "Dan");
        String mid = Steps.post(uuid, Steps.addChild(uuid, "Ivy"), 1, "Lunch", PNG);
        login("13830000021");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        row(main.get(), mid).findViewById(R.id.layout_comment).performClick();
        KidsTimeDetailActivity detail = Steps.next(main.get(), KidsTimeDetailActivity.class);
        // Opened from the comment area, the detail screen shows its input row straight away, so
        // text can be typed without another tap.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_input_layout).getVisibility());
        detail.commentInput.setText("Yummy");
        detail.findViewById(R.id.detail_comment_send).performClick();
        // The adapter reaching one comment means the send round trip has completed.
        Steps.waitFor(() -> detail.commentAdapter.getCount() == 1);
        assertEquals("Yummy", Steps.backend().comments(mid).get(0).content());
        // Dan comments on his own post, so the comment's ccid is his own.
        assertEquals(Steps.backend().user("13830000021").ccid(), Steps.backend().comments(mid).get(0).ccid());
        assertEquals("1", ((TextView) detail.findViewById(R.id.detail_comment_count)).getText().toString());
        // A successful send clears the input.
        assertEquals("", detail.commentInput.getText().toString());
        main.destroy();
    }

    @Test
    public void emptyCommentIsNotSent() {
        String uuid = Steps.register("13830000031", "Eve");
        String mid = Steps.post(uuid, Steps.addChild(uuid, "Joy"), 1, "Nap", PNG);
        login("13830000031");
        // Opened straight from an Intent carrying the post's mid and its owner's ccid, with no
        // timeline in between.
        KidsTimeDetailActivity detail = Robolectric.buildActivity(KidsTimeDetailActivity.class,
                new Intent().putExtra("mid", mid).putExtra("ccid", Steps.backend().post(mid).ccid())).setup().get();
        // Waits until the post has loaded and the no-comment marker shows, so the later checks
        // compare against a settled screen with zero comments.
        Steps.waitFor(() -> detail.kidsTimeBean != null && detail.findViewById(R.id.no_comment).getVisibility() == View.VISIBLE);

        // The comment area is tapped first, as a user would before typing.
        detail.findViewById(R.id.detail_comment_layout).performClick();
        // The text is only spaces, so the send must treat it as empty.
        detail.commentInput.setText("   ");
        detail.findViewById(R.id.detail_comment_send).performClick();
        // settle lets the toast and any queued work run before the checks.
        settle();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertTrue(Steps.backend().comments(mid).isEmpty());
        // The count stays empty, so nothing was added on screen either.
        assertEquals("", ((TextView) detail.findViewById(R.id.detail_comment_count)).getText().toString());
    }

    @Test
    public void deletesOwnPostFromTimeline() {
        String uuid = Steps.register("13830000041", "Fay");
        int ktid = Steps.addChild(uuid, "Kim");
        String kept = Steps.post(uuid, ktid, 1, "Keep", PNG);
        String gone = Steps.post(uuid, ktid, 1, "Drop", PNG);
        login("13830000041");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        row(main.get(), gone).findViewById(R.id.more).performClick();
        // popup reads the last PopupWindow Robolectric saw, which is the menu the more button just
        // opened.
        View menu = popup();
        // On one's own post the menu hides report.
        assertEquals(View.GONE, menu.findViewById(R.id.report).getVisibility());
        menu.findViewById(R.id.delete).performClick();
        // The backend dropping the post is awaited first. The list is awaited separately because
        // the screen catches up only after the app handles the answer.
        Steps.waitFor(() -> Steps.backend().post(gone) == null);
        ListView list = (ListView) main.get().findViewById(R.id.listview_kidstime);
        Steps.waitFor(() -> mids(list).equals(List.of(kept)));
        main.destroy();
    }

    @Test
    public void sharesPostToWeixin() {
        String uuid = Steps.register("13830000051", "Gil");
        String mid = Steps.post(uuid, Steps.addChild(uuid, "Leo"), 1, "Beach", PNG);
        login("13830000051");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        // WeChat not installed: nothing is shared
        row(main.get(), mid).findViewById(R.id.more).performClick();
        popup().findViewById(R.id.weixin).performClick();
        assertEquals("您未安装微信应用", ShadowToast.getTextOfLatestToast());
        // Nothing reached the share service, so its last platform is still the null left by the
        // reset.
        assertNull(UMSocialService.getLastSharePlatform());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installing a package under that name in Robolectric's package manager is what lets the
        // second attempt pass the app's installed check.
        shadowOf(main.get().getPackageManager()).installPackage(wechat);
        // The menu is opened again from the row before the second share.
        row(main.get(), mid).findViewById(R.id.more).performClick();
        popup().findViewById(R.id.weixin).performClick();
        // The share callback and its toast run only once the looper's clock moves.
        settle();
        assertEquals(SHARE_MEDIA.WEIXIN, UMSocialService.getLastSharePlatform());
        assertEquals("分享成功.", ShadowToast.getTextOfLatestToast());
        main.destroy();
    }

    @Test
    public void topicLinkOpensTopicPosts() {
        String uuid = Steps.register("13830000061", "Hal");
        int ktid = Steps.addChild(uuid, "Mia");
        String other = Steps.register("13830000062", "Ida");
        int ned = Steps.addChild(other, "Ned");
        String theirs = Steps.post(other, ned, 1, "Swings #park#", PNG);
        // With mine posted last, the topic holds 11 posts: mine newest, then the nine slides, then
        // theirs oldest. The first page is expected to hold 10 of them, so theirs arrives only
        // with the second page.
        for (int i = 1; i <= 9; i++) {
            Steps.post(other, ned, 1, "Slide " + i + " #park#", PNG);
        }
        // Home carries no topic, so it must stay out of the topic list. The count of 11 below
        // proves that it does.
        Steps.post(uuid, ktid, 1, "Home", PNG);
        String mine = Steps.post(uuid, ktid, 1, "Sunny #park# day", PNG);
        login("13830000061");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        TextView content = (TextView) row(main.get(), mine).findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The post text carries a ClickableSpan, and the first span must cover exactly the #park#
        // part of the text.
        assertEquals("#park#", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        // Calling the span's onClick does what a tap on that word would.
        links[0].onClick(content);
        settle();
        // Robolectric records started activities without launching them, so the intent is popped
        // here and used to build TopicActivity explicitly.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), intent.getComponent().getClassName());
        TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
        ListView list = (ListView) topic.findViewById(R.id.listview);
        // 10 is the size expected of the first page.
        Steps.waitFor(() -> mids(list).size() == 10);
        list.setSelection(list.getCount() - 1); // scrolled to the end: the next page loads
        Steps.waitFor(() -> mids(list).size() >= 11);
        assertEquals(mine, mids(list).get(0));
        assertEquals(theirs, mids(list).get(10));
        // A distinct count equal to the total shows the second page repeated no first-page post.
        assertEquals(11, new HashSet<>(mids(list)).size());
        assertEquals(11, mids(list).size());
        main.destroy();
    }

    @Test
    public void timelineShowsChildsAgeWhenPhotoWasTaken() {
        String uuid = Steps.register("13830000071", "Ike");
        // taken in November, 8 days before the day of the month of Steps.addChild's birthday
        Calendar taken = Calendar.getInstance();
        // 1400000000 seconds times 1000 gives the millisecond clock value. The L suffix makes the
        // product a long, so it does not overflow int.
        taken.setTimeInMillis(1400000000L * 1000);
        // Setting the month to November and then adding -8 days rolls back into October when the
        // day of the month is 8 or less, because Calendar.add carries across months.
        taken.set(Calendar.MONTH, Calendar.NOVEMBER);
        taken.add(Calendar.DAY_OF_MONTH, -8);
        // mediatime goes to the backend in seconds, hence the division by 1000. The row title then
        // shows the child's age at that time.
        String mid = Steps.post(uuid, Steps.addChild(uuid, "Ona"), 1, "Leaves", PNG,
                "mediatime", String.valueOf(taken.getTimeInMillis() / 1000));
        login("13830000071");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        assertEquals("5个月23天", ((TextView) row(main.get(), mid).findViewById(R.id.tv_title)).getText().toString());
        main.destroy();
    }

    // ---- helpers ----

    /** Logs in through the app and waits for the children it fetches. */
    static void login(String mobile) {
        // The app fetches the children after signing in, so the wait keeps tests from building
        // screens before a current child exists.
        Steps.login(mobile);
        Steps.waitFor(() -> ChildRepository.findCurrentChild() != null);
    }

    /** Lets the main looper's clock run, so layout passes and delayed posts happen. */
    static void settle() {
        // idleFor moves the looper's clock 500 ms and runs every task due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Waits for the condition, letting layout passes and delayed posts happen meanwhile. */
    static void until(BooleanSupplier condition) {
        // settle runs before each check, so the looper advances between checks and posted work
        // gets to run.
        Steps.waitFor(() -> {
            settle();
            return condition.getAsBoolean();
        });
    }

    /** The on-screen row of the post in the timeline of MainActivity, once the list shows it. */
    static View row(MainActivity main, String mid) {
        ListView list = (ListView) main.findViewById(R.id.listview_kidstime);
        // A ListView creates its child views only in a layout pass, so until keeps the clock
        // running until the row exists.
        until(() -> rowOf(list, mid) != null);
        return rowOf(list, mid);
    }

    static View rowOf(ListView list, String mid) {
        // getChildAt counts on-screen children from 0, while adapter positions start at the first
        // visible one. The offset maps each child back to its item, and the result is null while
        // the post is off screen or not yet loaded.
        for (int i = 0; i < list.getChildCount(); i++) {
            Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            if (item instanceof KidsTimeBean && mid.equals(((KidsTimeBean) item)._id)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The content of the popup menu last shown. */
    static View popup() {
        // Robolectric records every PopupWindow shown in the application, so this finds the menu
        // whichever activity opened it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The mids of the posts a list holds, top first. */
    static List<String> mids(ListView list) {
        List<String> mids = new ArrayList<>();
        // Walks adapter positions rather than child views, so posts scrolled off screen count too.
        // Entries that are not KidsTimeBean are left out.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof KidsTimeBean) {
                mids.add(((KidsTimeBean) list.getItemAtPosition(i))._id);
            }
        }
        return mids;
    }

    /** The like count the post's row shows, null while the list doesn't show the row. */
    static String praiseCount(MainActivity main, String mid) {
        View row = rowOf((ListView) main.findViewById(R.id.listview_kidstime), mid);
        return row == null ? null : ((TextView) row.findViewById(R.id.praiseCount)).getText().toString();
    }

    static int heart(View view) {
        // The view must be an ImageView or the cast fails. This compares which drawable resource
        // is shown without looking at pixels.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }
}
