package cc.xwg.show.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonParser;

import cc.xwg.show.R;
import cc.xwg.show.Steps;
import cc.xwg.show.bean.Child;
import cc.xwg.show.ui.mine.EditChildInfoActivity;
import cc.xwg.show.util.ChildRepository;

/** Jobs 4 and 5: the own child's timeline and switching the current child, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    @Test
    public void ownChildTimelineListsItsPosts() {
        String uuid = session("13810000001", "Dad");
        int ktid = addChild(uuid, "Lily");
        post(uuid, ktid, "first steps");
        Steps.login("13810000001");
        Steps.waitFor(() -> ChildRepository.findCurrentChild() != null);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.index_layout).performClick();
        Steps.waitFor(() -> texts(main.findViewById(R.id.listview_kidstime)).contains("first steps"));
        List<String> shown = texts(main.findViewById(R.id.listview_kidstime));
        assertTrue(shown.toString(), shown.contains("Lily"));
        assertTrue(shown.toString(), shown.contains("1张图片，0个视频"));
    }

    @Test
    public void timelineWithoutChildAsksToAddOne() {
        Steps.register("13810000008", "Newbie");
        Steps.login("13810000008");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Steps.waitFor(() -> main.findViewById(R.id.nodata_layout) != null);
        assertEquals(main.getString(R.string.str_nodata_kidstime_add_child),
                ((TextView) main.findViewById(R.id.nodata_tv)).getText().toString());
        main.findViewById(R.id.nodata_layout).performClick();
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(EditChildInfoActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("add", add.getStringExtra("edit_or_add_child"));
    }

    @Test
    public void kidsListSwitchesTheCurrentChild() {
        String uuid = session("13810000002", "Mum");
        addChild(uuid, "Ann");
        int ben = addChild(uuid, "Ben");
        post(uuid, ben, "Ben at the zoo");
        Steps.login("13810000002");
        Steps.waitFor(() -> DataSupport.findAll(Child.class).size() == 2);
        assertEquals("Ann", ChildRepository.findCurrentChild().getName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.left_main).performClick();
        Steps.waitFor(() -> main.findViewById(R.id.listview_kids) != null);
        ListView kids = main.findViewById(R.id.listview_kids);
        Steps.waitFor(() -> kids.getAdapter().getCount() > 2);
        int row = 0;
        while (!texts(kids.getChildAt(row)).contains("Ben")) {
            row++;
        }
        kids.performItemClick(kids.getChildAt(row), row, row);

        assertEquals("Ben", ChildRepository.findCurrentChild().getName());
        assertEquals(View.GONE, main.findViewById(R.id.kids_layout).getVisibility());
        Steps.waitFor(() -> texts(main.findViewById(R.id.listview_kidstime)).contains("Ben at the zoo"));
    }

    @Test
    public void dynamicTabShowsPostsOfFollowedChildren() {
        String other = session("13810000003", "Neighbour");
        int dan = addChild(other, "Dan");
        post(other, dan, "Dan plays football");
        String uuid = session("13810000004", "Aunt");
        Steps.backend().call("/User/set_baby_follow", "uuid", uuid, "ktid", String.valueOf(dan), "type", "1");
        Steps.login("13810000004");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.contacts_layout).performClick();
        Steps.waitFor(() -> texts(main.findViewById(R.id.listview)).contains("Dan plays football"));
    }

    @Test
    public void attentionPageListsRelativesAndFollowedChildren() {
        String other = session("13810000005", "Friend");
        int eve = addChild(other, "Eve");
        session("13810000006", "Grandpa");
        String uuid = session("13810000007", "Papa");
        int finn = addChild(uuid, "Finn");
        Steps.backend().call("/Login/reg_relation_byagent", "uuid", uuid, "ktid", String.valueOf(finn),
                "mobile", "13810000006", "relationtype", "5");
        Steps.backend().call("/User/set_baby_follow", "uuid", uuid, "ktid", String.valueOf(eve), "type", "1");
        Steps.login("13810000007");
        Steps.waitFor(() -> ChildRepository.findCurrentChild() != null);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.contacts_layout).performClick();
        clickText(main.findViewById(R.id.contact_indicator), "关注");
        Steps.waitFor(() -> texts(main.findViewById(R.id.lv_focus_me)).contains("Grandpa")
                && texts(main.findViewById(R.id.lv_myfocus)).contains("Eve"));
        assertTrue(texts(main.findViewById(R.id.contact_pager)).contains("关注Finn的亲人"));
        assertEquals(1, DataSupport.where("type = 2").find(Child.class).size());
    }

    /** A session of its own for the mobile (another device), registered with a completed profile. */
    static String session(String mobile, String name) {
        Steps.register(mobile, name);
        Steps.backend().call("/Login/get_verify_code", "mobile", mobile);
        return Steps.backend().call("/Login/check_verify_code", "mobile", mobile,
                "password", Steps.backend().lastCode(mobile)).get("uuid").getAsString();
    }

    static int addChild(String uuid, String name) {
        return Steps.backend().call("/User/add_child", "uuid", uuid, "name", name, "sex", "1",
                "birthday", "1400000000", "relationtype", "1").get("ktid").getAsInt();
    }

    /** A photo post: the photo goes up through the stand-in's Qiniu form, its hash into Media/upload. */
    static String post(String uuid, int ktid, String content) {
        String token = Steps.backend().call("/Qiniu/get_image_token", "uuid", uuid).get("token").getAsString();
        String hash = JsonParser.parseString(qiniuUpload(token, content.getBytes(StandardCharsets.UTF_8)))
                .getAsJsonObject().get("hash").getAsString();
        return Steps.backend().call("/Media/upload", "uuid", uuid, "ktid", String.valueOf(ktid), "type", "1",
                "content", content, "medias", "[\"" + hash + "\"]").get("mid").getAsString();
    }

    private static String qiniuUpload(String token, byte[] data) {
        try {
            String boundary = "----standin" + System.nanoTime();
            HttpURLConnection c = (HttpURLConnection) new URL(Steps.backend().baseUrl() + "/").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\n" + token
                    + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.jpg\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            body.write(data);
            body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            try (OutputStream out = c.getOutputStream()) {
                body.writeTo(out);
            }
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Clicks the shown view with this text. */
    static void clickText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /** The texts shown under a view, in order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
