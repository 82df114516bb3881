package cc.xwg.show.ui.publish.photofilter;

import android.graphics.Bitmap;

/**
 * Photo filters for the editor. FILTERS holds the names shown in the filter list; the index of a
 * name is the filter id passed to filterPhoto.
 */
public class PhotoProcessing {

    public static final String[] FILTERS = { "原图", "黑白", "怀旧", "暖色", "冷色", "反色", "明亮" };

    /**
     * Applies filter number index to the pixels of bitmap. Index 0 returns the bitmap unchanged.
     * The bitmap itself is changed when it is mutable; otherwise a changed mutable copy is
     * returned.
     */
    public static Bitmap filterPhoto(Bitmap bitmap, int index) {
        // Id 0 and any out-of-range id return the same bitmap, untouched.
        if (index <= 0 || index >= FILTERS.length) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel: a 4000x3000 photo needs about 48 MB for this array.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            // An unsigned shift keeps alpha in 0..255, so it can be shifted back unchanged.
            int a = color >>> 24;
            int r = (color >> 16) & 0xff;
            int g = (color >> 8) & 0xff;
            int b = color & 0xff;
            int nr = r, ng = g, nb = b;
            switch (index) {
                case 1: // 黑白
                    // The weights sum to 1000. For (200, 100, 50): (59800 + 58700 + 5700) / 1000 =
                    // 124.
                    nr = ng = nb = (r * 299 + g * 587 + b * 114) / 1000;
                    break;
                case 2: // 怀旧
                    // Each row of weights sums to more than 1000, so bright pixels overflow and
                    // are clamped: white gives 344 for red, which becomes 255.
                    nr = (r * 393 + g * 769 + b * 189) / 1000;
                    ng = (r * 349 + g * 686 + b * 168) / 1000;
                    nb = (r * 272 + g * 534 + b * 131) / 1000;
                    break;
                case 3: // 暖色
                    nr = r + 30;
                    ng = g + 10;
                    nb = b - 20;
                    break;
                case 4: // 冷色
                    nr = r - 20;
                    ng = g + 5;
                    nb = b + 30;
                    break;
                case 5: // 反色
                    nr = 255 - r;
                    ng = 255 - g;
                    nb = 255 - b;
                    break;
                case 6: // 明亮
                    // Examples: 100 becomes 140, and 200 becomes 260, which is clamped to 255.
                    nr = r * 6 / 5 + 20;
                    ng = g * 6 / 5 + 20;
                    nb = b * 6 / 5 + 20;
                    break;
                default:
                    break;
            }
            pixels[i] = (a << 24) | (clamp(nr) << 16) | (clamp(ng) << 8) | clamp(nb);
        }
        // The pixels are already computed, so copying here only picks where they are written.
        Bitmap result = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
