/*
 * Runs the login flows against the backend from Steps. It covers a registered number, a new number
 * that then fills in its profile with a cropped avatar, refusals of a malformed number and a wrong
 * code, and a platform id that must first be bound to a phone. Most tests type into
 * LoginActivity's fields, click its buttons, and follow started activities by reading the shadow's
 * intents and building them. They then check the stored UserInfo through LitePal's DataSupport,
 * AppUtils.isLoggedIn, and the user record on the backend. One more test checks that ImageCutOut
 * leaves a picked file it cannot decode at its full size.
 */
package cc.xwg.show.ui.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStandIn;
import cc.xwg.show.R;
import cc.xwg.show.Steps;
import cc.xwg.show.bean.UserInfo;
import cc.xwg.show.ui.MainActivity;
import cc.xwg.show.ui.publish.album.PhotoListActivity;
import cc.xwg.show.util.AppUtils;

import com.umeng.socialize.controller.UMSocialService;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @Test
    public void knownNumberLogsIn() {
        Steps.register("13800000001", "Mom");
        // The UserInfo that Steps.login returns must carry the registered name and the backend's
        // ccid.
        UserInfo user = Steps.login("13800000001");
        assertEquals("Mom", user.getName());
        assertEquals(Steps.backend().user("13800000001").ccid(), user.getCcid());
        assertTrue(AppUtils.isLoggedIn(RuntimeEnvironment.getApplication()));
    }

    /**
     * Native graphics make Bitmap compress and decode work on real image data, which the photo,
     * the crop and the upload rely on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void newNumberCompletesProfileWithAvatarAndLogsIn() throws IOException {
        BackendStandIn backend = Steps.backend();
        String mobile = "13820000001";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone_number)).setText(mobile);
        login.findViewById(R.id.login_get_code).performClick();
        // The issued code is read back from the backend itself.
        Steps.waitFor(() -> backend.lastCode(mobile) != null);
        ((EditText) login.findViewById(R.id.login_password)).setText(backend.lastCode(mobile));
        Steps.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(CompleteUserDataActivity.class.getName(), next.getComponent().getClassName());
        // A new number reaches the profile screen with the extra from set to 1.
        assertEquals(1, next.getIntExtra("from", 0));
        String ccid = backend.user(mobile).ccid();
        // The user is already stored locally under the backend's ccid, yet does not count as
        // logged in until the profile is finished.
        assertEquals(ccid, DataSupport.findFirst(UserInfo.class).getCcid());
        assertFalse(AppUtils.isLoggedIn(RuntimeEnvironment.getApplication()));

        CompleteUserDataActivity complete = Robolectric.buildActivity(CompleteUserDataActivity.class, next)
                .setup().get();
        // the avatar: the photo menu's album entry, a picked photo, then ImageCutOut
        complete.findViewById(R.id.layout_head).performClick();
        // The popup's photo entry starts PhotoListActivity for a result, with isClip set.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.photo).performClick();
        IntentForResult album = shadowOf(complete).getNextStartedActivityForResult();
        assertEquals(PhotoListActivity.class.getName(), album.intent.getComponent().getClassName());
        assertTrue(album.intent.getBooleanExtra("isClip", false));
        // The album's answer is a 300 by 200 photo, wider than tall, so the crop that follows has
        // to make it square.
        shadowOf(complete).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().putExtra("path", photo(complete, 300, 200)));

        IntentForResult cut = shadowOf(complete).getNextStartedActivityForResult();
        assertEquals(ImageCutOut.class.getName(), cut.intent.getComponent().getClassName());
        ImageCutOut cutOut = Robolectric.buildActivity(ImageCutOut.class, cut.intent).setup().get();
        // right_mark confirms the crop. The activity then finishes, carrying the cut file's path
        // in its result.
        cutOut.findViewById(R.id.right_mark).performClick();
        assertTrue(cutOut.isFinishing());
        String cutPath = shadowOf(cutOut).getResultIntent().getStringExtra("path");
        // The crop's result code and intent are fed back to the profile screen as if ImageCutOut
        // had returned to it.
        shadowOf(complete).receiveResult(cut.intent, shadowOf(cutOut).getResultCode(), shadowOf(cutOut).getResultIntent());

        // the cut square goes through the Qiniu SDK to the stand-in, stored under the user's ccid
        Steps.waitFor(() -> complete.faceImage != null);
        // The get() call fails the test if no file was stored under the ccid key.
        BackendStandIn.FileView avatar = backend.files().stream().filter(f -> f.key().equals(ccid)).findFirst().get();
        // faceImage is the backend's CDN URL, built from the stored file's hash.
        assertEquals(backend.baseUrl() + "/cdn/" + avatar.hash(), complete.faceImage);
        // Equal width and height: the 300 by 200 photo came back square.
        assertEquals(avatar.w(), avatar.h());
        // The uploaded bytes match the cut file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(cutPath).toPath()), backend.file(ccid));

        ((EditText) complete.findViewById(R.id.fill_nickname)).setText("Lily");
        complete.findViewById(R.id.female).performClick();
        complete.findViewById(R.id.btn_finish).performClick();
        Steps.waitFor(complete::isFinishing);

        assertEquals(MainActivity.class.getName(),
                shadowOf(complete).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AppUtils.isLoggedIn(RuntimeEnvironment.getApplication()));
        UserInfo stored = DataSupport.findFirst(UserInfo.class);
        assertEquals("Lily", stored.getName());
        assertEquals(complete.faceImage, stored.getFaceimg());
        BackendStandIn.UserView onServer = backend.user(mobile);
        assertEquals("Lily", onServer.name());
        // Choosing female stores sex 2 on the backend.
        assertEquals(2, onServer.sex());
        assertEquals(complete.faceImage, onServer.faceimg());
    }

    @Test
    public void wrongCodeAndMalformedNumberAreRefused() {
        BackendStandIn backend = Steps.backend();
        String mobile = "13820000002";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.login_phone_number);

        // a number isPhoneNumber refuses: a toast, and no code is asked for
        phone.setText("1382000000");
        // Ten digits, one short of the eleven every other number here has.
        login.findViewById(R.id.login_get_code).performClick();
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        // No code was issued for the refused number.
        assertNull(backend.lastCode("1382000000"));

        // a wrong code: the stand-in's message, and the screen stays
        phone.setText(mobile);
        login.findViewById(R.id.login_get_code).performClick();
        Steps.waitFor(() -> backend.lastCode(mobile) != null);
        // Picks a code that always differs from the issued one: if the issued code happens to be
        // 000000, 111111 is typed instead.
        String wrong = backend.lastCode(mobile).equals("000000") ? "111111" : "000000";
        ((EditText) login.findViewById(R.id.login_password)).setText(wrong);
        Steps.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Refused: the screen stays, nothing is started, no UserInfo is stored, and the user is
        // not logged in.
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(DataSupport.findFirst(UserInfo.class));
        assertFalse(AppUtils.isLoggedIn(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void unboundPlatformIdBindsAPhoneAndLogsIn() {
        BackendStandIn backend = Steps.backend();
        String mobile = "13820000003";
        Steps.register(mobile, "Dad");
        // UMSocialService answers the next platform login with this uid.
        UMSocialService.setPlatformUid("weibo-13820000003");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // try_oauth_login knows no user with this id: the screen asks for a phone and a code
        login.findViewById(R.id.login_weibo).performClick();
        // The step view appearing while the oauth buttons hide marks the switch to phone binding.
        Steps.waitFor(() -> login.findViewById(R.id.step).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, login.findViewById(R.id.layout_oauth).getVisibility());

        EditText phone = login.findViewById(R.id.login_phone_number);
        phone.setText(mobile);
        // before is dereferenced below, so registering must already have left a code. Keeping it
        // shows when a new code arrives.
        String before = backend.lastCode(mobile);
        login.findViewById(R.id.login_get_code).performClick();
        Steps.waitFor(() -> !before.equals(backend.lastCode(mobile)));
        phone.setText("13820000009"); // a slip in the number: the code typed in is refused
        ((EditText) login.findViewById(R.id.login_password)).setText(backend.lastCode(mobile));
        Steps.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        phone.setText(mobile); // put right, the login button binds
        // The code is already typed, so after the number is corrected the bind goes through the
        // login button.
        login.findViewById(R.id.btn_login).performClick();
        Steps.waitFor(login::isFinishing);

        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AppUtils.isLoggedIn(RuntimeEnvironment.getApplication()));
        assertEquals("Dad", DataSupport.findFirst(UserInfo.class).getName());
        // The backend keeps the uid under the platform key weibo.
        assertEquals("weibo-13820000003", backend.user(mobile).oauth().get("weibo"));

        // now bound: the same platform id logs in at once through try_oauth_login
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.login_weibo).performClick();
        Steps.waitFor(again::isFinishing);
        assertEquals(View.GONE, again.findViewById(R.id.step).getVisibility());
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // Clears the uid so later tests in this JVM don't get it.
        UMSocialService.reset();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedFileTheCropCannotReadIsKept() throws IOException {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.heic");
        // 400 KB of zero bytes: over the 300 KB mark and not decodable as an image.
        Files.write(picked.toPath(), new byte[400 * 1024]); // over 300 KB, and no image the decoder reads
        Robolectric.buildActivity(ImageCutOut.class, new Intent().putExtra("path", picked.getPath())).setup();
        // After setup the file must still have its full size, so ImageCutOut neither shrank nor
        // rewrote it.
        assertEquals(400 * 1024, picked.length());
    }

    /** A photo on the device, as the album would hand it back. */
    static String photo(Activity activity, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A plain red bitmap, compressed to a JPEG at quality 90 in the cache directory, so the
        // album path points at a real image file.
        bitmap.eraseColor(Color.RED);
        File file = new File(activity.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }
}
