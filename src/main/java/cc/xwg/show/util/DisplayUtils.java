/*
 * Screen helpers: screen size read through the application's WindowManager, dp and px conversion
 * rounded to the nearest integer, drawables with bounds set, and the status bar height.
 * getStatusBarHeight stores a found height in the application's statusBarHeight field. It tries
 * the decor view's visible display frame first, then the system dimension resource read through
 * reflection.
 */
package cc.xwg.show.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cc.xwg.show.KidsTimeApplication;

public class DisplayUtils {
    public static int[] getScreenSize() {
        int[] size = new int[2];
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) KidsTimeApplication
                .getInstance().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);

        // Both sizes are in pixels for the default display's current orientation.
        size[0] = dm.widthPixels;
        size[1] = dm.heightPixels;

        return size;
    }

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * A drawable with its bounds set, for setCompoundDrawables.
     */
    public static Drawable loadDrawable(Context context, int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    public static int pxToDp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Example: 5 px at density 1.5 gives 3.33 + 0.5 = 3.83, which truncates to 3 dp.
        return (int) (px / scale + 0.5f);
    }

    public static int getStatusBarHeight(Activity activity) {
        int statusHeight = 0;

        KidsTimeApplication application = KidsTimeApplication.getInstance();
        // The field statusBarHeight holds the cached status-bar height; zero means not measured yet.
        if (application != null && application.statusBarHeight != 0) {
            statusHeight = application.statusBarHeight;
        } else {
            Rect rect = new Rect();
            activity.getWindow().getDecorView()
                    .getWindowVisibleDisplayFrame(rect);
            // The frame's top edge is taken as the status bar height.
            statusHeight = rect.top;
            // Only a non-zero height is stored, so a 0 result leaves the store empty and a later
            // call measures again.
            if (statusHeight != 0) {
                if (application != null) {
                    application.statusBarHeight = statusHeight;
                }
            } else {
                try {
                    // 通过系统内部资源读取状态栏高度
                    Class<?> dimenClass = Class
                            .forName("com.android.internal.R$dimen");
                    // Reflection reads the resource id of status_bar_height; any failure is
                    // printed and the method returns 0.
                    Object dimenInstance = dimenClass.newInstance();
                    int resourceId = Integer.parseInt(dimenClass
                            .getField("status_bar_height").get(dimenInstance)
                            .toString());
                    statusHeight = activity.getResources()
                            .getDimensionPixelSize(resourceId);
                    if (statusHeight != 0) {
                        if (application != null) {
                            application.statusBarHeight = statusHeight;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return statusHeight;
    }
}
