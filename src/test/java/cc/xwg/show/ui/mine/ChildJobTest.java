/*
 * Drives EditChildInfoActivity under Robolectric through adding a child and then editing it, and
 * checks what reached the backend from Steps.backend() and the LitePal Child table. A second test
 * checks that an empty nickname is refused and that nothing is stored. Each test first registers
 * and logs in its own mobile number through Steps, so the screen has a user whose ccid becomes the
 * child's admin. Popups are answered through ShadowDialog and ShadowAlertDialog in the order the
 * screen opens them. The main looper is idled where a cancel or a picker callback must run before
 * the next click.
 */
package cc.xwg.show.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import backend.BackendStandIn;
import cc.xwg.show.R;
import cc.xwg.show.Steps;
import cc.xwg.show.bean.Child;
import cc.xwg.show.bean.UserInfo;

/** Jobs 27 and 28: adding a child with everything the screen asks for, then editing it. */
@RunWith(RobolectricTestRunner.class)
public class ChildJobTest {

    @Test
    public void addChildWithAvatarThenEditName() throws Exception {
        BackendStandIn backend = Steps.backend();
        Steps.register("13860000001", "Mom");
        UserInfo user = Steps.login("13860000001");
        // The "add" value of edit_or_add_child selects add mode; the edit below passes "edit"
        // together with the saved Child.
        Intent add = new Intent(RuntimeEnvironment.getApplication(), EditChildInfoActivity.class)
                .putExtra("edit_or_add_child", "add");
        // setup() runs create, start and resume, so the views exist before any findViewById.
        EditChildInfoActivity activity = Robolectric.buildActivity(EditChildInfoActivity.class, add).setup().get();

        ((EditText) activity.findViewById(R.id.nick_name)).setText("Doudou");
        // getLatestDialog is read after each click, so it targets the popup that click just
        // opened.
        activity.findViewById(R.id.edit_child_gender).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_gender_female_rl).performClick();
        activity.findViewById(R.id.edit_child_gender).performClick(); // add mode presets male: unticking it keeps female
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_gender_male).performClick();
        activity.findViewById(R.id.birthday).performClick();
        // Cancelling the first picker and idling the looper lets the cancel handling run, so the
        // next click checks that the picker can be opened again.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.birthday).performClick(); // a closed picker opens again
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // DatePicker months are zero-based, so this is 1 January 2099, later than today, and
        // confirming it must bring the refusal toast.
        picker.updateDate(2099, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("设定时间不能超过今天", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.birthday).performClick(); // the refused date is not kept
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The reopened picker shows the current year rather than 2099.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), picker.getDatePicker().getYear());
        // Month 4 is May, so the label expected below is "2014-5-13", with no zero padding on the
        // month.
        picker.updateDate(2014, 4, 13);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        activity.findViewById(R.id.edit_child_relation).performClick();
        // Item index 1 is the second relation; the relation label and the relation code 2 asserted
        // below both follow from this choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        pickAvatar(activity, R.id.edit_child_image);
        // faceImagePath stays empty until the avatar upload has set it; the part after its last
        // '/' is the name the backend stores the file under.
        Steps.waitFor(() -> activity.faceImagePath.length() > 0);
        assertNotNull(backend.file(activity.faceImagePath.substring(activity.faceImagePath.lastIndexOf('/') + 1)));
        assertEquals("女", ((TextView) activity.findViewById(R.id.edit_gender)).getText().toString());
        assertEquals("2014-5-13", ((TextView) activity.findViewById(R.id.birthday)).getText().toString());
        assertEquals("妈妈", ((TextView) activity.findViewById(R.id.relation)).getText().toString());

        // right_mark is the save action, and the activity finishes once the add has gone through.
        activity.findViewById(R.id.right_mark).performClick();
        Steps.waitFor(activity::isFinishing);
        assertEquals("添加小孩成功", ShadowToast.getTextOfLatestToast());
        Child saved = DataSupport.where("name=?", "Doudou").findFirst(Child.class);
        BackendStandIn.ChildView kid = backend.child(saved.getKtid());
        assertEquals("Doudou", kid.name());
        // Sex 2 matches the female choice; the edit below switches it to 1 for male.
        assertEquals(2, kid.sex());
        assertEquals(saved.getBirthday(), kid.birthday());
        assertEquals(activity.faceImagePath, kid.faceimg());
        assertEquals(user.getCcid(), kid.admin());
        // relations maps each user's ccid to a relation code, here 2 from the item picked at index
        // 1.
        assertEquals(Integer.valueOf(2), kid.relations().get(user.getCcid()));
        assertEquals(user.getCcid(), saved.getAdmin());

        // Job 28: the child's row opens the same screen in edit mode.
        Intent edit = new Intent(activity, EditChildInfoActivity.class)
                .putExtra("edit_or_add_child", "edit").putExtra("child", saved);
        // The test waits until the relation label shows the saved value, so the screen has filled
        // its fields from the child before they are changed.
        EditChildInfoActivity editor = Robolectric.buildActivity(EditChildInfoActivity.class, edit).setup().get();
        TextView relation = (TextView) editor.findViewById(R.id.relation);
        Steps.waitFor(() -> "妈妈".equals(relation.getText().toString()));
        ((EditText) editor.findViewById(R.id.nick_name)).setText("Beibei");
        editor.findViewById(R.id.edit_child_gender).performClick(); // unticking the preset female box picks male
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_gender_female).performClick();
        assertEquals("男", ((TextView) editor.findViewById(R.id.edit_gender)).getText().toString());
        editor.findViewById(R.id.right_mark).performClick();
        Steps.waitFor(editor::isFinishing);
        assertEquals("修改小孩信息成功", ShadowToast.getTextOfLatestToast());
        assertEquals("Beibei", backend.child(saved.getKtid()).name());
        assertEquals(1, backend.child(saved.getKtid()).sex());
        // No new avatar is picked during the edit, so faceimg must stay the one from the add.
        assertEquals(kid.faceimg(), backend.child(saved.getKtid()).faceimg());
        // The local row is looked up by ktid because its name has changed.
        assertEquals("Beibei", DataSupport.where("ktid=?", "" + saved.getKtid()).findFirst(Child.class).getName());
    }

    @Test
    public void emptyChildNameIsRefused() {
        BackendStandIn backend = Steps.backend();
        Steps.register("13860000002", "Dad");
        Steps.login("13860000002");
        Intent add = new Intent(RuntimeEnvironment.getApplication(), EditChildInfoActivity.class)
                .putExtra("edit_or_add_child", "add");
        EditChildInfoActivity activity = Robolectric.buildActivity(EditChildInfoActivity.class, add).setup().get();
        // Taken before the click, so the assertion below compares against whatever children the
        // backend already holds.
        int children = backend.children().size();

        assertEquals("", ((EditText) activity.findViewById(R.id.nick_name)).getText().toString());
        activity.findViewById(R.id.right_mark).performClick();
        // The toast is checked with no wait, so the name check runs directly in the click handler.
        assertEquals("请输入孩子的小名", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(children, backend.children().size());
        assertTrue(DataSupport.findAll(Child.class).isEmpty());
    }

    /**
     * Picks a photo from the album for the avatar row: the album and the crop screen are answered
     * with a real image file, as they would answer.
     */
    static void pickAvatar(Activity activity, int row) throws IOException {
        // A 40x40 PNG in the cache directory gives both the album and the crop step a readable
        // image; both results return the same path.
        File photo = new File(activity.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(row).performClick();
        // The photo menu is found as the last view added to the window manager, not through
        // ShadowDialog.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        windows.get(windows.size() - 1).findViewById(R.id.photo).performClick();
        // Order matters: the crop request only exists after the album result is received, and
        // getNextStartedActivityForResult consumes each request in turn.
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A non-null crop request shows that the album result led on to cropping.
        assertNotNull(crop);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));
    }
}
