/*
 * Static helpers used across the app: centred toasts routed onto the main thread, timers and login
 * flags kept in PrefsHelper, device and version identifiers, extraction of bundled zip archives,
 * topic links in TextViews, and per-child media counters. A toast requested from a background
 * thread is posted to the main looper and re-enters the same helpers there. The timer and login
 * helpers share preference keys, so a value written by one method is the one its matching check
 * reads. Both unzip methods pass every entry name through resolveZipEntry before they create
 * anything on disk.
 */
package cc.xwg.show.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import cc.xwg.show.KidsTimeApplication;
import cc.xwg.show.bean.Child;
import cc.xwg.show.bean.MediaData;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AppUtils {

    /**
     * Shows a string resource as a short centred toast. Looper.myLooper() is null on a thread
     * without a looper, so any thread other than the main one takes the posting branch.
     */
    public static void showToast(Context context, int textRes) {
        Looper looper = Looper.myLooper();
        // Off the main thread the toast is posted to the main thread.
        if (looper != Looper.getMainLooper()) {
            showToastInThread(context, textRes);
        } else {
            showResToast(context, textRes, Toast.LENGTH_SHORT);
        }

    }

    /**
     * Uses the same thread routing as showToast, but for literal text. Any exception while
     * building or showing the toast is printed and swallowed, so callers never see it.
     */
    public static void showToastText(Context context, String message) {
        try {
            Looper looper = Looper.myLooper();
            if (looper != Looper.getMainLooper()) {
                showToastTextInThread(context, message);
            } else {
                Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);

                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A Handler bound to the main looper runs the toast on the UI thread. A null context drops the
     * request.
     */
    private static void showToastInThread(final Context context, final int textRes) {
        if (context != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    showResToast(context, textRes, Toast.LENGTH_SHORT);
                }
            });
        }
    }

    private static void showToastTextInThread(final Context context, final String message) {
        if (context != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    // The second call to showToastText now sees the main looper and takes the
                    // direct branch.
                    showToastText(context, message);
                }
            });
        }
    }

    public static void showResToast(Context context, int textRes, int duration) {
        if (context != null) {
            Toast toast = Toast.makeText(context, textRes, duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Upload is due when the stored time reads 0 or when more than 600,000 ms (10 minutes) have
     * passed. For example, with a time stored at T, a call at T+9 min returns false and a call at
     * T+11 min returns true.
     */
    public static boolean isLocationUploadDue(Context context) {
        PrefsHelper prefs = PrefsHelper.getInstance(context);
        long lastUploadTime = prefs.getLong("uploadLocationTime");
        if (lastUploadTime == 0 || System.currentTimeMillis() - lastUploadTime > 10 * 60 * 1000) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Applies the same rule with a 300,000 ms window to the key that saveAroundLocationTime
     * writes. The key string must match there exactly as spelled.
     */
    public static boolean isAroundLocationDue(Context context) {
        PrefsHelper prefs = PrefsHelper.getInstance(context);
        long lastUploadTime = prefs.getLong("aroud_location_time");
        if (lastUploadTime == 0 || System.currentTimeMillis() - lastUploadTime > 5 * 60 * 1000) {
            return true;
        } else {
            return false;
        }
    }

    public static void saveAroundLocationTime(Context context) {
        PrefsHelper.getInstance(context).putLong("aroud_location_time", System.currentTimeMillis());
    }


    /**
     * Clears the isLogin flag that setLoggedIn sets and isLoggedIn reads, using the application
     * context.
     */
    public static void logout() {
        PrefsHelper.getInstance(KidsTimeApplication.getContext()).putBoolean("isLogin", false);
    }

    /**
     * Builds a number from characters 0, 2 and 4 of versionName, so "2.3.1" gives "231", which is
     * 231. Other forms fall to -1 through the catch: "2.10.1" gives "21.", which fails to parse,
     * and a name shorter than five characters makes substring throw.
     */
    public static int getVersionCode(Context context) {
        int versionCode = -1;

        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String versionName = pi.versionName;
            if (!StringUtils.isBlank(versionName)) {
                versionName = versionName.substring(0, 1) + versionName.substring(2, 3) + versionName.substring(4, 5);
                versionCode = Integer.parseInt(versionName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * Starts from ANDROID_ID and falls back to the telephony device ID when that is empty. A
     * non-empty Umeng push registration ID then replaces either one. Each call also enables the
     * push agent.
     */
    public static String getDeviceId(Context context) {
        String deviceId = android.provider.Settings.Secure.getString(context.getApplicationContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

        if (TextUtils.isEmpty(deviceId)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        }

        PushAgent pushAgent = PushAgent.getInstance(context);
        pushAgent.enable();
        String deviceToken = UmengRegistrar.getRegistrationId(context);
        if (!TextUtils.isEmpty(deviceToken)) {
            deviceId = deviceToken;
        }

        return deviceId;
    }

    // android系统是否低于4.0
    public static boolean isSdkBelow14() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 主界面的时光轴和好友选项卡：false 用带指示器的 ViewPager，true 用标题栏里的切换菜单
     */
    public static boolean isTopMenuMode() {
        return false;
    }

    public static boolean isLoggedIn(Context context) {
        // Returns false when the flag has never been written.
        return PrefsHelper.getInstance(context).getBoolean("isLogin", false);
    }

    public static void setLoggedIn(Context context) {
        PrefsHelper.getInstance(context).putBoolean("isLogin", true);
    }

    /**
     * Extracts the bundled wvapp.zip asset into the FileCache root. An IOException, including a
     * rejected entry path, is printed, and extraction ends at that entry.
     */
    public static void unzipWvApp(Context context) {
        String unzipToDir = new FileCache(context).getRootPath();
        try {
            AppUtils.unzipFromAssets(context, "wvapp.zip", unzipToDir);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Recreates the entries of the named asset under unzipTo, reusing one 1 MB buffer for every
     * entry. Directory entries are made with mkdir, one level each, so a file entry's parent
     * folder must already exist, either from an earlier directory entry or beforehand. Otherwise
     * createNewFile throws and extraction stops.
     */
    public static void unzipFromAssets(Context context, String zipFileName, String unzipTo) throws IOException {
        //建立解压文件目录
        File dir = new File(unzipTo);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        //读取二进制流
        InputStream in = context.getAssets().open(zipFileName);//从输入流构造一个ZipInputStream对象
        ZipInputStream zin = new ZipInputStream(in);//得到一个ZipEntry
        ZipEntry zipEntry = zin.getNextEntry();//定义数据缓冲区
        byte[] buffer = new byte[1024 * 1024];
        while (zipEntry != null) {
            //文件
            if (!zipEntry.isDirectory()) {
                File file = resolveZipEntry(unzipTo, zipEntry.getName());
                file.createNewFile();
                //读入流
                FileOutputStream fos = new FileOutputStream(file);
                int len;
                // ZipInputStream.read returns -1 at the end of the current entry, so this loop
                // copies exactly one entry.
                while ((len = zin.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                }
                fos.close();
            } else {//定义目录
                File folder = resolveZipEntry(unzipTo, zipEntry.getName());
                folder.mkdir();
            }
            zipEntry = zin.getNextEntry();
        }
        zin.close();
    }

    /**
     * 解压zip到指定的路径
     *
     * @param zipFileString zip文件的路径
     * @param outPathString zip文件夹将要解压的目录，末尾不需要跟/
     * @throws IOException
     */
    public static void unzipFromFile(Context context, String zipFileString, String outPathString) throws IOException {
        //建立解压文件目录
        File dir = new File(outPathString);
        // Performs the same extraction, with the same path check and entry-order rule, but reads
        // the archive from a file path.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        //读取二进制流
        InputStream in = new FileInputStream(zipFileString);//从输入流构造一个ZipInputStream对象
        ZipInputStream zin = new ZipInputStream(in);//得到一个ZipEntry
        ZipEntry zipEntry = zin.getNextEntry();//定义数据缓冲区
        byte[] buffer = new byte[1024 * 1024];
        while (zipEntry != null) {
            //文件
            if (!zipEntry.isDirectory()) {
                File file = resolveZipEntry(outPathString, zipEntry.getName());
                file.createNewFile();
                //读入流
                FileOutputStream fos = new FileOutputStream(file);
                int len;
                while ((len = zin.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                }
                fos.close();
            } else {//定义目录
                File folder = resolveZipEntry(outPathString, zipEntry.getName());
                folder.mkdir();
            }
            zipEntry = zin.getNextEntry();
        }
        zin.close();
    }

    /**
     * Canonicalises the base and the joined path, which resolves .. and links, and accepts the
     * target only if it is the base itself or lies below it. The prefix ends with a separator, so
     * for base /data/app an entry that resolves to /data/appx is rejected, and ../x resolves to
     * /data/x and throws. The returned File keeps the non-canonical path.
     */
    private static File resolveZipEntry(String baseDir, String entryName) throws IOException {
        String basePath = new File(baseDir).getCanonicalPath();
        File target = new File(baseDir + File.separator + entryName);
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Zip entry outside target directory: " + entryName);
        }
        return target;
    }

    /**
     * Adds a newline before each line, so lines a and b give a leading newline, then a, a newline,
     * then b. An empty file gives an empty string. On a read error, the text gathered so far is
     * returned.
     */
    public static String readFileAsString(File file) {
        String result = "";
        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader(
                    file));
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                result += "\n" + line;
            }
            bufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * 读取存储在缓存的h5-apps.wvc文件
     *
     * @param context
     * @return
     */
    public static String readH5AppsFile(Context context) {
        // The path is the FileCache root plus /wvapp/h5-apps.wvc. The file is read once for the
        // log line and again for the returned value.
        String fileCachePath = new FileCache(context).getRootPath();
        String key = "/wvapp/h5-apps.wvc";
        String configFilePath = fileCachePath + key;
        File cachedH5AppsFile = new File(configFilePath);

        Logger.infoTagged("FileUitls readFileData", "-------------------- " + readFileAsString(cachedH5AppsFile));
        return readFileAsString(cachedH5AppsFile);
    }

    /**
     * 高亮显示tv中的话题，并且用英文半角字符括起来的话题可以被点击
     *
     * @param context
     * @param tv
     * @param text
     */
    public static void setHashtagText(Context context, TextView tv, String text) {
        tv.setText(text);

        String tempText = text;
        String promptText = "";
        if (!StringUtils.isBlank(text) && text.contains("#")) {
            String replaceText = "";
            char[] chars = text.toCharArray();
            int index = -1;
            // Pairs # marks. The first # opens a topic, the characters after it are collected, and
            // the next # closes the topic only if the collected text is not blank. For "a #cat#
            // b", the segment #cat# becomes <a href='cat'>#cat#</a>, so the hashes stay visible
            // while the link target drops them.
            for (int i = 0; i < chars.length; i++) {
                String temp = String.valueOf(chars[i]);
                if (temp.equals("#")) {
                    if (index == -1) {
                        index = i;
                    } else {
                        if (!StringUtils.isBlank(replaceText)) {
                            String subBefore = "#";
                            String subAfter = "#";
                            String subAll = subBefore + replaceText + subAfter;
                            String newSubText = "<a href='" + subAll.replace("#", "") + "'>" + subAll + "</a>";
                            tempText = tempText.replace(subAll, newSubText);
                            replaceText = "";
                            index = -1;
                        }
                    }
                } else {
                    if (index >= 0) {
                        replaceText += temp;
                    }
                }
            }
            if (!StringUtils.isBlank(tempText)) {
                promptText = tempText;
                tv.setText(Html.fromHtml(promptText));
            }
        }

        // Setting a movement method makes TextView keep its text as a Spannable, which the
        // instanceof check below needs. It also lets the spans receive taps.
        tv.setMovementMethod(ClickableMovementMethod.getInstance());
        CharSequence shownText = tv.getText();
        if (shownText instanceof Spannable) {
            int end = shownText.length();
            Spannable sp = (Spannable) tv.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            // The copy keeps the text, but clearSpans removes every span, so only the topic spans
            // added below remain, each at its URLSpan's range. The view is replaced only when at
            // least one link exists.
            SpannableStringBuilder style = new SpannableStringBuilder(shownText);

            //将style的URLSpan先都清空
            style.clearSpans();

            if (urls != null && urls.length > 0) {
                for (URLSpan span : urls) {
                    TopicClickableSpan topicClickableSpan = new TopicClickableSpan(span.getURL(), context);
                    style.setSpan(topicClickableSpan, sp.getSpanStart(span), sp.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }

                tv.setText(style);
            }
        }
    }

    /**
     * 是否能播放视频，视频是否设置只wifi下播放
     * @param context
     * @return
     */
    public static boolean canPlayVideo(Context context){
        PrefsHelper sp = PrefsHelper.getInstance(context);
        // Returns true unless video_on_wifi is set and the current network type is not Wi-Fi.
        boolean wifiOnly = sp.getBoolean("video_on_wifi", false);
        if(!wifiOnly){
            return true;
        }else{
            if(NetworkUtils.getNetworkType(context)== ConnectivityManager.TYPE_WIFI){
                return true;
            }else{
                return false;
            }
        }
    }

    /**
     * Adds delta to the current child's photo or video count, for example +3 after three photos,
     * and writes the child back with updateAll matched on ktid. Any other type writes the child
     * back unchanged, and no current child means nothing happens.
     */
    public static void updateChildCount(int type, int delta) {
        Child child = ChildRepository.findCurrentChild();
        if (child != null) {
            if (type == MediaData.TYPE_IMG) {
                child.setPhotocount(child.getPhotocount() + delta);
            } else if (type == MediaData.TYPE_VIDEO) {
                child.setVideocount(child.getVideocount() + delta);
            }
            child.updateAll("ktid=?", child.getKtid() + "");
        }
    }

    /**
     * 某类时光的count-1
     *
     * @param type
     */
    public static void decrementChildCount(int type) {
        // Behaves like updateChildCount(type, -1).
        Child child = ChildRepository.findCurrentChild();
        if (child != null) {
            if (type == MediaData.TYPE_IMG) {
                child.setPhotocount(child.getPhotocount() - 1);
            } else if (type == MediaData.TYPE_VIDEO) {
                child.setVideocount(child.getVideocount() - 1);
            }
            child.updateAll("ktid=?", child.getKtid() + "");
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean isInstalled = false;
        try{
            PackageManager packageManager = context.getPackageManager();
            // Any exception, such as the package not being found, leaves the result false.
            // GET_UNINSTALLED_PACKAGES also matches packages that were uninstalled but whose data
            // was kept.
            packageManager.getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            isInstalled = true;
        } catch (Exception e) {
        }
        return isInstalled;
    }
}
