/*
 * Robolectric tests that set up users, children, posts and follows through Steps and its backend
 * calls, log in, and then start a fresh MainActivity and click its tabs. Checks on content that is
 * loaded later poll with Steps.waitFor before asserting. The static helpers read results back from
 * the views: shown texts in depth-first order, the post ids an adapter holds, a child's position,
 * and whether a reused row keeps an old avatar. face and clickText set up a child's picture and
 * move between pages.
 */
package cc.xwg.show.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cc.xwg.show.R;
import cc.xwg.show.Steps;
import cc.xwg.show.bean.Child;
import cc.xwg.show.bean.KidsTimeBean;
import cc.xwg.show.ui.index.PostJobTest;
import cc.xwg.show.ui.mine.EditChildInfoActivity;
import cc.xwg.show.util.ChildRepository;

/** Jobs 4 and 5: the own child's timeline and switching the current child, from MainActivity; posts' privacy. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    @Test
    public void ownChildTimelineListsItsPosts() {
        // Registers the parent and adds a child; the returned uuid names the user and ktid the
        // child in every later backend call.
        String uuid = Steps.register("13810000001", "Dad");
        int ktid = Steps.addChild(uuid, "Lily");
        // Twelve posts plus the one below make 13, the count every later check on this timeline
        // expects.
        for (int i = 1; i <= 12; i++) {
            Steps.post(uuid, ktid, 1, "step " + i, ("step " + i).getBytes(StandardCharsets.UTF_8));
        }
        // Posted last, so it is the newest; waiting for its text below shows that the first page
        // has arrived.
        Steps.post(uuid, ktid, 1, "first steps", "first steps".getBytes(StandardCharsets.UTF_8));
        Steps.login("13810000001");
        // Logging in fills the local child store, and MainActivity starts only once a current
        // child exists, so the timeline has a child to load.
        Steps.waitFor(() -> ChildRepository.findCurrentChild() != null);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the timeline tab.
        main.findViewById(R.id.index_layout).performClick();
        Steps.waitFor(() -> texts(main.findViewById(R.id.listview_kidstime)).contains("first steps"));
        List<String> shown = texts(main.findViewById(R.id.listview_kidstime));
        // The header shows the child's name and a media summary counted over all 13 posts: 13
        // pictures and 0 videos.
        assertTrue(shown.toString(), shown.contains("Lily"));
        assertTrue(shown.toString(), shown.contains("13张图片，0个视频"));

        ListView timeline = main.findViewById(R.id.listview_kidstime);
        timeline.setSelection(timeline.getCount() - 1); // scrolled to the end: the next page loads
        Steps.waitFor(() -> posts(timeline).size() >= 13);
        // Thirteen distinct ids and 13 entries together mean the next page added the missing posts
        // without repeating any from the first page.
        assertEquals(13, new HashSet<>(posts(timeline)).size());
        assertEquals(13, posts(timeline).size());
    }

    @Test
    public void relativesOnlyPostsReachRelativesAlone() {
        // The uncle becomes a relative of Gia through the admin and a follower of Hal, so he sees
        // one child's posts as family and the other's as a follower.
        String admin = Steps.register("13810000021", "Granny");
        int gia = Steps.addChild(admin, "Gia");
        // The trailing pair sets the post's allow value; the checks below show that "2" posts
        // reach relatives only, while "1" posts also reach followers.
        Steps.post(admin, gia, 1, "Gia family only", "Gia family only".getBytes(StandardCharsets.UTF_8), "allow", "2");
        String neighbour = Steps.register("13810000022", "Neighbour2");
        int hal = Steps.addChild(neighbour, "Hal");
        Steps.post(neighbour, hal, 1, "Hal for all", "Hal for all".getBytes(StandardCharsets.UTF_8), "allow", "1");
        Steps.post(neighbour, hal, 1, "Hal family only", "Hal family only".getBytes(StandardCharsets.UTF_8), "allow", "2");
        String uncle = Steps.register("13810000023", "Uncle");
        // Registers the uncle's number as a relation of Gia, with relationtype 5, on the admin's
        // behalf.
        Steps.backend().call("/Login/reg_relation_byagent", "uuid", admin, "ktid", String.valueOf(gia),
                "mobile", "13810000023", "relationtype", "5");
        // Following Hal with type 1 puts Hal's posts on the uncle's dynamics list, not on his own
        // timeline.
        Steps.backend().call("/User/set_baby_follow", "uuid", uncle, "ktid", String.valueOf(hal), "type", "1");
        Steps.login("13810000023");
        Steps.waitFor(() -> ChildRepository.findCurrentChild() != null);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.index_layout).performClick();
        // Exactly one post on the timeline: the relative sees Gia's family-only post.
        Steps.waitFor(() -> posts(main.findViewById(R.id.listview_kidstime)).size() == 1);
        assertEquals("Gia family only", Steps.backend().post(posts(main.findViewById(R.id.listview_kidstime)).get(0)).content());
        main.findViewById(R.id.contacts_layout).performClick();
        // The dynamics list is absent until the tab builds it, hence the null check before its
        // posts are read.
        Steps.waitFor(() -> main.findViewById(R.id.listview) != null && !posts(main.findViewById(R.id.listview)).isEmpty());
        List<String> dynamics = posts(main.findViewById(R.id.listview));
        // Only Hal's public post shows; the family-only one stays hidden from someone who merely
        // follows.
        assertEquals(1, dynamics.size());
        assertEquals("Hal for all", Steps.backend().post(dynamics.get(0)).content());
    }

    @Test
    public void timelineWithoutChildAsksToAddOne() {
        // With no child, MainActivity shows the empty state in place of the timeline.
        Steps.register("13810000008", "Newbie");
        Steps.login("13810000008");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Steps.waitFor(() -> main.findViewById(R.id.nodata_layout) != null);
        // The empty state asks the user to add a child, and tapping it opens EditChildInfoActivity
        // in add mode.
        assertEquals(main.getString(R.string.str_nodata_kidstime_add_child),
                ((TextView) main.findViewById(R.id.nodata_tv)).getText().toString());
        main.findViewById(R.id.nodata_layout).performClick();
        // Robolectric records the intent the click started without running that activity.
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(EditChildInfoActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("add", add.getStringExtra("edit_or_add_child"));
    }

    @Test
    public void kidsListSwitchesTheCurrentChild() {
        String uuid = Steps.register("13810000002", "Mum");
        // Ann gets a face image and Ben has none, but Ben has a post, which is what shows after
        // the switch.
        face(uuid, Steps.addChild(uuid, "Ann"));
        int ben = Steps.addChild(uuid, "Ben");
        Steps.post(uuid, ben, 1, "Ben at the zoo", "Ben at the zoo".getBytes(StandardCharsets.UTF_8));
        Steps.login("13810000002");
        // Both children must be stored locally before the check that Ann is current right after
        // login.
        Steps.waitFor(() -> DataSupport.findAll(Child.class).size() == 2);
        assertEquals("Ann", ChildRepository.findCurrentChild().getName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.left_main).performClick();
        // left_main opens the kids list.
        Steps.waitFor(() -> main.findViewById(R.id.listview_kids) != null);
        ListView kids = main.findViewById(R.id.listview_kids);
        // The wait needs more than two adapter entries, so rows besides the two children are
        // expected to be loaded.
        Steps.waitFor(() -> kids.getAdapter().getCount() > 2);
        // A row reused for a child without a face must fall back to the default avatar instead of
        // keeping the previous child's face.
        assertEquals(R.drawable.loging_avatar_default, recycledAvatar(kids, "Ann", "Ben", R.id.headView));
        // Scans the rows on screen for Ben; getChildAt counts visible children, so using row as
        // the position too assumes the list is not scrolled.
        int row = 0;
        while (!texts(kids.getChildAt(row)).contains("Ben")) {
            row++;
        }
        kids.performItemClick(kids.getChildAt(row), row, row);

        // Choosing a child makes it current, hides the kids panel and reloads the timeline with
        // that child's posts.
        assertEquals("Ben", ChildRepository.findCurrentChild().getName());
        assertEquals(View.GONE, main.findViewById(R.id.kids_layout).getVisibility());
        Steps.waitFor(() -> texts(main.findViewById(R.id.listview_kidstime)).contains("Ben at the zoo"));
    }

    @Test
    public void dynamicTabShowsPostsOfFollowedChildren() {
        // Ten posts plus the one below make 11, the count the paging checks expect.
        String other = Steps.register("13810000003", "Neighbour");
        int dan = Steps.addChild(other, "Dan");
        for (int i = 1; i <= 10; i++) {
            Steps.post(other, dan, 1, "goal " + i, ("goal " + i).getBytes(StandardCharsets.UTF_8));
        }
        Steps.post(other, dan, 1, "Dan plays football", "Dan plays football".getBytes(StandardCharsets.UTF_8));
        String uuid = Steps.register("13810000004", "Aunt");
        // Following Dan without being a relative puts his posts on the dynamics page of the
        // contacts tab.
        Steps.backend().call("/User/set_baby_follow", "uuid", uuid, "ktid", String.valueOf(dan), "type", "1");
        Steps.login("13810000004");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.contacts_layout).performClick();
        // Waits for the newest post, the last one made, to show that the first page arrived.
        Steps.waitFor(() -> texts(main.findViewById(R.id.listview)).contains("Dan plays football"));

        ListView dynamics = main.findViewById(R.id.listview);
        dynamics.setSelection(dynamics.getCount() - 1); // scrolled to the end: the next page loads
        Steps.waitFor(() -> posts(dynamics).size() >= 11);
        // Eleven distinct ids and 11 entries: scrolling added the rest of Dan's posts with no
        // duplicates.
        assertEquals(11, new HashSet<>(posts(dynamics)).size());
        assertEquals(11, posts(dynamics).size());
    }

    @Test
    public void attentionPageListsRelativesAndFollowedChildren() {
        // Eve gets a face and Zoe does not, so their rows in the followed list can test avatar
        // reuse.
        String other = Steps.register("13810000005", "Friend");
        int eve = Steps.addChild(other, "Eve");
        face(other, eve);
        int zoe = Steps.addChild(other, "Zoe");
        // Grandpa needs only an account, so that Papa can register him as a relation of Finn.
        Steps.register("13810000006", "Grandpa");
        String uuid = Steps.register("13810000007", "Papa");
        int finn = Steps.addChild(uuid, "Finn");
        Steps.backend().call("/Login/reg_relation_byagent", "uuid", uuid, "ktid", String.valueOf(finn),
                "mobile", "13810000006", "relationtype", "5");
        // Papa follows both of the friend's children.
        Steps.backend().call("/User/set_baby_follow", "uuid", uuid, "ktid", String.valueOf(eve), "type", "1");
        Steps.backend().call("/User/set_baby_follow", "uuid", uuid, "ktid", String.valueOf(zoe), "type", "1");
        Steps.login("13810000007");
        Steps.waitFor(() -> ChildRepository.findCurrentChild() != null);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.contacts_layout).performClick();
        // Switches the contacts pager to the 关注 page by its indicator text.
        clickText(main.findViewById(R.id.contact_indicator), "关注");
        // That page holds two lists: the current child's relatives, and the children the user
        // follows.
        Steps.waitFor(() -> texts(main.findViewById(R.id.lv_focus_me)).contains("Grandpa")
                && texts(main.findViewById(R.id.lv_myfocus)).contains("Zoe"));
        // The page titles the relatives' list with the current child's name.
        assertTrue(texts(main.findViewById(R.id.contact_pager)).contains("关注Finn的亲人"));
        // Followed children are stored locally as Child rows with type 2, and this user follows
        // exactly two.
        assertEquals(2, DataSupport.where("type = 2").find(Child.class).size());
        assertEquals(R.drawable.loging_avatar_default,
                recycledAvatar(main.findViewById(R.id.lv_myfocus), "Eve", "Zoe", R.id.riv_Icon));
        ListView focus = main.findViewById(R.id.lv_myfocus);
        // The divider of the last followed row is hidden; a null convertView makes getView build a
        // fresh row for that position.
        assertEquals(View.INVISIBLE, focus.getAdapter().getView(focus.getAdapter().getCount() - 1, null, focus)
                .findViewById(R.id.divide2).getVisibility());
    }

    /** Gives the child a face image, uploaded as the app uploads a picture. */
    static void face(String uuid, int ktid) {
        // Posts the PNG with empty text, reads the first media URL the backend stored for that
        // post, and sets it as the child's faceimg, so recycledAvatar can tell a loaded face from
        // the default.
        String url = Steps.backend().post(Steps.post(uuid, ktid, 1, "", PostJobTest.PNG)).medias().get(0);
        Steps.backend().call("/User/comple_babydata", "uuid", uuid, "ktid", String.valueOf(ktid), "faceimg", url);
    }

    /**
     * Binds the row of the child with a face until the face shows, then hands that row to the child without one,
     * as the list does when it scrolls; answers the resource the row's avatar then shows.
     */
    static int recycledAvatar(ListView list, String withFace, String without, int avatarId) {
        // Builds a fresh row for the child with a face.
        View row = list.getAdapter().getView(position(list, withFace), null, list);
        ImageView avatar = row.findViewById(avatarId);
        // Waits until the avatar no longer shows the default drawable, that is, until the face
        // image has been set.
        Steps.waitFor(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.loging_avatar_default);
        // Passing row as convertView makes the adapter rebind that same view, as ListView does
        // while scrolling; avatar is still the row's ImageView, so it is read again below.
        list.getAdapter().getView(position(list, without), row, list);
        return shadowOf(avatar.getDrawable()).getCreatedFromResId();
    }

    /** The position of the child of that name in a list. */
    static int position(ListView list, String name) {
        // Skips items that are not Child; the loop has no upper bound, so the name must be in the
        // list.
        int i = 0;
        while (!(list.getItemAtPosition(i) instanceof Child) || !name.equals(((Child) list.getItemAtPosition(i)).getName())) {
            i++;
        }
        return i;
    }

    /** Clicks the shown view with this text. */
    static void clickText(View root, String text) {
        // Hidden views are never clicked; contentEquals compares the CharSequence text directly.
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /** The mids of the posts a list holds, in order. */
    static List<String> posts(ListView list) {
        List<String> out = new ArrayList<>();
        // Only positions between the header and footer views are adapter items; each is cast to
        // KidsTimeBean, so the list must hold only posts there.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            out.add(((KidsTimeBean) list.getItemAtPosition(i))._id);
        }
        return out;
    }

    /** The texts shown under a view, in order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Only shown, non-empty TextViews count; isShown is false when the view or any of its
        // ancestors is hidden.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        // A view's own text comes before its children's, which are visited in index order, giving
        // a depth-first listing.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
