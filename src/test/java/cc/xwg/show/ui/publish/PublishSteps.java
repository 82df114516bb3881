package cc.xwg.show.ui.publish;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import cc.xwg.show.R;
import cc.xwg.show.Steps;
import cc.xwg.show.bean.UserInfo;
import cc.xwg.show.util.ChildRepository;

/** What the publish tests share: a user with a child, a phone with a mounted SD card, photos in its album. */
public final class PublishSteps {

    private PublishSteps() {
    }

    /** A registered user with one child on the stand-in, logged in through LoginActivity; answers the stored user. */
    public static UserInfo loginWithChild(String mobile) {
        Steps.addChild(Steps.register(mobile, "Mom" + mobile.substring(7)), "Bao");
        UserInfo user = Steps.login(mobile);
        Steps.waitFor(() -> ChildRepository.findCurrentChild() != null);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        return user;
    }

    /** A JPEG of one colour under DCIM/Camera, as the phone's camera app leaves it. */
    public static File jpeg(String name, int color) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** A photo of one colour in the phone's album: a MediaStore row (Robolectric's) and the JPEG at its path. */
    public static File albumPhoto(String name, int color) throws IOException {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
        values.put(MediaStore.Images.Media.BUCKET_ID, 1);
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor cursor = resolver.query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            File file = new File(cursor.getString(0));
            Files.copy(jpeg(name, color).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return file;
        }
    }

    /** Taps 发布 on the compose screen and runs the service it started, as the system would. */
    public static void publish(PublishActivity activity) {
        activity.findViewById(R.id.right_mark).performClick();
        Intent service = shadowOf(activity).getNextStartedService();
        Robolectric.buildService(PublishService.class, service).create().startCommand(0, 1);
    }
}
