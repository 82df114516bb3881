/*
 * Checks four settings areas: the feedback screen sending through FeedbackAgent,
 * VideoSettingActivity switches stored in PrefsHelper and read back by a new instance, and the
 * help and legal rows of MainActivity's person page opening WebviewActivity on bundled assets. A
 * push payload handed to PushAgent must show up in MyPushIntentService's log. Only the help-page
 * test registers and logs in a user.
 */
package cc.xwg.show.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;

import java.io.InputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cc.xwg.show.R;
import cc.xwg.show.Steps;
import cc.xwg.show.service.MyPushIntentService;
import cc.xwg.show.ui.MainActivity;
import cc.xwg.show.util.PrefsHelper;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Reply;
import com.umeng.message.PushAgent;

/** Jobs 32-34 and 38: feedback, video settings, the help and legal pages, a push message. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    @Test
    public void feedbackIsSentAndTheScreenCloses() {
        Activity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText content = (EditText) activity.findViewById(R.id.fb_send_content);

        // With empty content the save is refused and nothing is added to the default conversation.
        activity.findViewById(R.id.right_mark).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertTrue(new FeedbackAgent(activity).getDefaultConversation().getReplyList().isEmpty());

        // The surrounding spaces are stripped from the stored reply, as the assertion below shows.
        content.setText("  The video stops at 3 s  ");
        activity.findViewById(R.id.right_mark).performClick();
        Steps.waitFor(activity::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        List<Reply> replies = new FeedbackAgent(activity).getDefaultConversation().getReplyList();
        assertEquals(1, replies.size());
        assertEquals("The video stops at 3 s", replies.get(0).content);
        assertEquals(Reply.STATUS_SENT, replies.get(0).status);
    }

    @Test
    public void videoSwitchesStoreTheirPrefs() {
        Activity activity = Robolectric.buildActivity(VideoSettingActivity.class).setup().get();
        PrefsHelper prefs = PrefsHelper.getInstance(activity);

        // Each getBoolean default is the opposite of the expected value, so a pass proves the
        // value was written: after one click wifi reads false despite default true.
        activity.findViewById(R.id.switch_wifi).performClick();
        assertFalse(prefs.getBoolean("video_on_wifi", true));
        // Repeat still reads true at this point, so the wifi switch wrote only its own key.
        assertTrue(prefs.getBoolean("VIDEO_REPEAT", true));
        activity.findViewById(R.id.switch_repeat).performClick();
        assertFalse(prefs.getBoolean("VIDEO_REPEAT", true));
        // A second click on wifi flips it back; reading with default false proves true was stored.
        activity.findViewById(R.id.switch_wifi).performClick();
        assertTrue(prefs.getBoolean("video_on_wifi", false));

        // A new instance shows the stored values on its switches.
        Activity again = Robolectric.buildActivity(VideoSettingActivity.class).setup().get();
        assertTrue(((CompoundButton) again.findViewById(R.id.switch_wifi)).isChecked());
        assertFalse(((CompoundButton) again.findViewById(R.id.switch_repeat)).isChecked());
    }

    @Test
    public void eachHelpPageOpensItsAsset() throws Exception {
        Steps.backend();
        Steps.register("13860000021", "Nana");
        Steps.login("13860000021");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.person_layout).performClick();
        // Clearing the queue drops intents started before the loop, so each getNextStartedActivity
        // below returns the intent of the row just clicked.
        Steps.waitFor(() -> main.findViewById(R.id.person_help) != null);
        shadowOf(main).clearNextStartedActivities();

        // rows and assets are paired by index.
        int[] rows = {R.id.person_help, R.id.person_company, R.id.person_private, R.id.person_user_deal};
        String[] assets = {"help.html", "about.html", "privacy.html", "service.html"};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(WebviewActivity.class.getName(), intent.getComponent().getClassName());
            Activity page = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
            WebView web = (WebView) page.findViewById(R.id.mWebview);
            assertEquals("file:///android_asset/" + assets[i], shadowOf(web).getLastLoadedUrl());
            assertTrue(web.getSettings().getJavaScriptEnabled());
            // read() returns at least 0 only when the asset has at least one byte, so the page is
            // not empty.
            try (InputStream in = page.getAssets().open(assets[i])) {
                assertTrue(in.read() >= 0);
            }
        }
    }

    @Test
    public void pushMessageReachesThePushService() {
        Context context = RuntimeEnvironment.getApplication();
        // Clearing the log first leaves only this delivery's entries to search.
        ShadowLog.clear();
        // The service logs the body's custom value as "custom=new-photo-42".
        assertTrue(PushAgent.deliver(context, "{\"body\":{\"custom\":\"new-photo-42\"}}"));
        String tag = MyPushIntentService.class.getName();
        assertTrue(ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals("custom=new-photo-42")));
    }
}
