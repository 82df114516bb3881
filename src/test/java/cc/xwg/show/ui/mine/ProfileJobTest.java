/*
 * Covers the user's own profile and account screens. EditUserActivity changes the name, sex and
 * avatar, checked against both the backend user and the LitePal UserInfo row.
 * AssociatedAccountActivity binds and unbinds QQ using the platform uid the test sets on
 * UMSocialService. A mobile change runs through ChangeMobileActivity and ConfirmCodeActivity using
 * the SMS code the backend recorded. Screens one activity starts are taken from its shadow and
 * built by hand, and results are handed back with receiveResult in the same order as the app's own
 * flow.
 */
package cc.xwg.show.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Objects;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStandIn;
import cc.xwg.show.R;
import cc.xwg.show.Steps;
import cc.xwg.show.bean.UserInfo;

import com.umeng.socialize.controller.UMSocialService;

/** Jobs 29-31: the user's own profile, associated accounts and the mobile number. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    @Test
    public void editNameSexAndAvatar() throws Exception {
        BackendStandIn backend = Steps.backend();
        Steps.register("13860000011", "Grandpa");
        UserInfo user = Steps.login("13860000011");
        EditUserActivity activity = Robolectric.buildActivity(EditUserActivity.class).setup().get();
        // The name field is prefilled from the logged-in user's registered name.
        assertEquals("Grandpa", ((EditText) activity.findViewById(R.id.user_name)).getText().toString());

        ((EditText) activity.findViewById(R.id.user_name)).setText("Granny");
        activity.findViewById(R.id.edit_user_gender).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_gender_female_rl).performClick();
        activity.findViewById(R.id.edit_user_gender).performClick(); // the stored sex presets male: unticking it keeps female
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_gender_male).performClick();
        // pickAvatar is reused from ChildJobTest; faceImagePath stays null until the upload has
        // set it.
        ChildJobTest.pickAvatar(activity, R.id.edit_icon);
        Steps.waitFor(() -> activity.faceImagePath != null);
        activity.findViewById(R.id.right_mark).performClick();
        Steps.waitFor(activity::isFinishing);

        BackendStandIn.UserView stored = backend.user("13860000011");
        assertEquals("Granny", stored.name());
        assertEquals(2, stored.sex());
        assertEquals(activity.faceImagePath, stored.faceimg());
        // The file is looked up by the part of the stored URL after its last '/'.
        assertNotNull(backend.file(stored.faceimg().substring(stored.faceimg().lastIndexOf('/') + 1)));
        UserInfo local = DataSupport.findFirst(UserInfo.class);
        assertEquals("Granny", local.getName());
        assertEquals(2, local.getSex());
        assertEquals(stored.faceimg(), local.getFaceimg());
        assertEquals(user.getCcid(), local.getCcid());
        // 100 is the result code the screen sets when it finishes after a save.
        assertEquals(100, shadowOf(activity).getResultCode());

        // A fresh screen reads the stored sex 2, so the female box starts ticked.
        EditUserActivity again = Robolectric.buildActivity(EditUserActivity.class).setup().get();
        again.findViewById(R.id.edit_user_gender).performClick(); // unticking the preset female box picks male
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_gender_female).performClick();
        again.findViewById(R.id.right_mark).performClick();
        Steps.waitFor(again::isFinishing);
        assertEquals(1, backend.user("13860000011").sex());
    }

    @Test
    public void bindAndUnbindQq() {
        BackendStandIn backend = Steps.backend();
        Steps.register("13860000012", "Uncle");
        Steps.login("13860000012");
        AssociatedAccountActivity activity = Robolectric.buildActivity(AssociatedAccountActivity.class).setup().get();
        TextView qq = (TextView) activity.findViewById(R.id.associated_qq_text);
        assertEquals("未关联", qq.getText().toString());

        // The uid set here is what the QQ authorisation returns on the first click, and it becomes
        // the backend's "qq" oauth entry.
        UMSocialService.setPlatformUid("QQ13860000012");
        activity.findViewById(R.id.associated_qq).performClick();
        Steps.waitFor(() -> "关联".equals(qq.getText().toString()));
        assertEquals("QQ13860000012", backend.user("13860000012").oauth().get("qq"));
        assertEquals("QQ13860000012", DataSupport.findFirst(UserInfo.class).getQq());

        // After reset, the same row removes the binding: the backend drops the "qq" key and the
        // local qq becomes the empty string.
        UMSocialService.reset();
        activity.findViewById(R.id.associated_qq).performClick();
        Steps.waitFor(() -> "未关联".equals(qq.getText().toString()));
        assertNull(backend.user("13860000012").oauth().get("qq"));
        assertEquals("", DataSupport.findFirst(UserInfo.class).getQq());
    }

    @Test
    public void changeMobileWithTheSmsCode() {
        BackendStandIn backend = Steps.backend();
        Steps.register("13860000013", "Aunt");
        String ccid = Steps.login("13860000013").getCcid();
        AssociatedAccountActivity account = Robolectric.buildActivity(AssociatedAccountActivity.class).setup().get();
        assertEquals("13860000013", ((TextView) account.findViewById(R.id.associated_mobile_text)).getText().toString());
        account.findViewById(R.id.associated_mobile).performClick();
        ActivityController<ChangeMobileActivity> change = Robolectric.buildActivity(ChangeMobileActivity.class,
                shadowOf(account).getNextStartedActivity()).setup();
        shadowOf(account).clearNextStartedActivities(); // the login's MainActivity is still queued

        ((EditText) change.get().findViewById(R.id.change_mobile_number)).setText("13860000014");
        change.get().findViewById(R.id.change_mobile_next).performClick();
        // The new number has a code recorded at the backend before the confirm screen is opened.
        Steps.waitFor(() -> backend.lastCode("13860000014") != null);
        Intent next = waitForStart(change.get());
        assertEquals("13860000014", next.getStringExtra("mobile"));
        ActivityController<ConfirmCodeActivity> confirm = Robolectric.buildActivity(ConfirmCodeActivity.class, next).setup();
        EditText code = (EditText) confirm.get().findViewById(R.id.confirm_code_edit);

        // A wrong code is refused and the number stays.
        String right = backend.lastCode("13860000014");
        // Always types a code that differs from the right one: if the right code is "000000" it
        // types "111111", otherwise "000000".
        code.setText(right.equals("000000") ? "111111" : "000000");
        confirm.get().findViewById(R.id.confirm_code_submit).performClick();
        Steps.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(confirm.get().isFinishing());
        // A refused code leaves the backend's mobile unchanged.
        assertEquals("13860000013", backend.userByCcid(ccid).mobile());

        code.setText(right);
        confirm.get().findViewById(R.id.confirm_code_submit).performClick();
        Steps.waitFor(confirm.get()::isFinishing);
        assertEquals("修改手机号码成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13860000014", backend.userByCcid(ccid).mobile());
        // The two activities are built separately, so the confirm screen's result code is
        // delivered to the change screen by hand; that result makes the change screen finish.
        shadowOf(change.get()).receiveResult(next, shadowOf(confirm.get()).getResultCode(), null);
        confirm.destroy();
        assertTrue(change.get().isFinishing());
        assertEquals("13860000014", DataSupport.findFirst(UserInfo.class).getMobile());
    }

    /**
     * getNextStartedActivity consumes the intent, so the first non-null read is kept in a
     * one-element array (a lambda cannot assign a local) and returned.
     */
    private static Intent waitForStart(Activity activity) {
        Intent[] started = new Intent[1];
        Steps.waitFor(() -> Objects.nonNull(started[0] = shadowOf(activity).getNextStartedActivity()));
        return started[0];
    }
}
