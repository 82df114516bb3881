package cc.xwg.show.ui.publish;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

/**
 * Thumbnails for the publish grid.
 */
public class ThumbnailUtil {

    /**
     * Centre-cropped and scaled to width x height. The result is mutable, so callers may draw on it
     * with a Canvas.
     */
    public static Bitmap extractThumbnail(Bitmap source, int width, int height) {
        // copy(..., true) always yields a new mutable ARGB_8888 bitmap, whatever config the
        // cropped bitmap had.
        return ThumbnailUtils.extractThumbnail(source, width, height).copy(Bitmap.Config.ARGB_8888, true);
    }
}
