/*
 * Tests invite codes from both sides: an admin's code shown as text and as a QR image from the 关注
 * page, and another user typing a code into the hot tab's menu dialog. Each screen's output is
 * compared with Steps.backend().inviteCode for the child, and a valid code entered is checked to
 * follow the child and reload the dynamics page. adminWithChild and enterCode provide the setup
 * and the dialog steps, while attentionPage and find come from ContactsJobTest.
 */
package cc.xwg.show.ui.friend;

import static cc.xwg.show.ui.friend.ContactsJobTest.attentionPage;
import static cc.xwg.show.ui.friend.ContactsJobTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cc.xwg.show.R;
import cc.xwg.show.Steps;
import cc.xwg.show.bean.KidsTimeBean;
import cc.xwg.show.ui.MainActivity;
import cc.xwg.show.util.ChildRepository;

@RunWith(RobolectricTestRunner.class)
public class InviteCodeJobTest {

    /** An admin logged in with one child; answers its ktid. */
    static int adminWithChild(String mobile, String name, String child) {
        int ktid = Steps.addChild(Steps.register(mobile, name), child);
        // Login must finish storing the child locally before any screen that needs a current child
        // starts.
        Steps.login(mobile);
        Steps.waitFor(() -> ChildRepository.findCurrentChild() != null);
        return ktid;
    }

    @Test
    public void inviteCodeShownIsTheStandIns() {
        int ktid = adminWithChild("13850000021", "孙丽", "乐乐");
        View attention = attentionPage();
        attention.findViewById(R.id.rl_myInvitecode).performClick();
        Invitecode screen = Steps.next((Activity) attention.getContext(), Invitecode.class);
        TextView code = screen.findViewById(R.id.tv_invitecode);
        // The code's text starts empty and is filled in later, so the check waits for it.
        Steps.waitFor(() -> code.getText().length() > 0);
        assertEquals(Steps.backend().inviteCode(ktid), code.getText().toString());

        // Copying shows a toast and puts the same text in the first item of the primary clip.
        screen.findViewById(R.id.iv_copy_invite).performClick();
        assertEquals("已复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void qrCodeDecodesToTheInviteCode() throws Exception {
        int ktid = adminWithChild("13850000022", "钱多", "多多");
        View attention = attentionPage();
        attention.findViewById(R.id.rl_myQRcode).performClick();
        QRcode screen = Steps.next((Activity) attention.getContext(), QRcode.class);
        ImageView qr = screen.findViewById(R.id.iv_QR);
        // The QR image is ready once its drawable is a bitmap; its pixels are then read as ARGB
        // ints for ZXing.
        Steps.waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // RGBLuminanceSource turns the ARGB pixels into luminance, HybridBinarizer thresholds
        // them, and QRCodeReader decodes the result.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                Map.of(DecodeHintType.PURE_BARCODE, true)).getText(); // a drawn code: some fail the camera detector
        assertEquals(Steps.backend().inviteCode(ktid), text);
    }

    /** Hot tab menu → 邀请码 → the input dialog, with the code typed and confirmed. */
    static void enterCode(MainActivity main, String code) {
        // The same hot-tab popup as scanning, but through its invitation entry.
        main.findViewById(R.id.square_layout).performClick();
        main.findViewById(R.id.right_main).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_invitation).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edit_input)).setText(code);
        // The positive button submits the typed code.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog delivers its button click through its handler
    }

    @Test
    public void enteredCodeFollowsTheChildAndDynamicsReload() {
        // The owner's child has one post, while the second user has no child and follows nothing,
        // so the dynamics page starts empty.
        String owner = Steps.register("13850000031", "周杰");
        int ktid = Steps.addChild(owner, "果果");
        Steps.post(owner, ktid, 1, "果果第一次走路", "果果第一次走路".getBytes(StandardCharsets.UTF_8));
        Steps.register("13850000032", "吴敏");
        Steps.login("13850000032");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.contacts_layout).performClick();
        ViewPager pager = main.findViewById(R.id.contact_pager);
        // Page 0 of the contacts pager is the dynamics page; its view is kept to watch it reload
        // after the code is entered.
        Steps.waitFor(() -> ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0).getView() != null);
        View dynamics = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0).getView();
        Steps.waitFor(() -> dynamics.findViewById(R.id.nodata_layout).getVisibility() == View.VISIBLE);

        enterCode(main, Steps.backend().inviteCode(ktid));
        // A success toast first, then the follow in the backend, then the reloaded list holding
        // the child's post.
        Steps.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Steps.backend().user("13850000032").follows().contains(ktid));
        ListView list = dynamics.findViewById(R.id.listview);
        // The adapter may hold items that are not posts, so the predicate checks the type before
        // reading content.
        Steps.waitFor(() -> find(list.getAdapter(), o -> o instanceof KidsTimeBean
                && "果果第一次走路".equals(((KidsTimeBean) o).content)) >= 0);
        assertEquals(View.GONE, dynamics.findViewById(R.id.nodata_layout).getVisibility());
    }

    @Test
    public void shortCodeIsRefusedAndWrongCodeShowsTheStandInsMessage() {
        Steps.register("13850000041", "郑好");
        Steps.login("13850000041");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // A five-character code is refused at once with a format toast, so no wait is needed.
        enterCode(main, "12345");
        assertEquals("格式不正确", ShadowToast.getTextOfLatestToast());

        // Six characters pass the format check and go to the backend, which rejects this code, and
        // nothing is followed.
        enterCode(main, "000000");
        Steps.waitFor(() -> "邀请码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Steps.backend().user("13850000041").follows().isEmpty());
    }
}
