/*
 * Prepares local photos for upload and list display, and also reads, rotates, saves and publishes
 * bitmaps. The main path is prepareImageTask: fixOrientation applies the EXIF rotation and caches
 * a corrected copy, compressLargeImage writes a downsampled JPEG to a new file from
 * createTempImagePath, and scaleImageToParam writes a smaller list copy to a path from
 * createCachePath and records its size in an ImageTaskParam. saveBitmapCompressed is the shared
 * JPEG writer and lowers quality until the output is about 100 KB. Other helpers build thumbnail
 * and avatar URLs, grab a video frame and duration, insert images into the MediaStore and build
 * image-loader options.
 */
package cc.xwg.show.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

import cc.xwg.show.KidsTimeApplication;
import cc.xwg.show.bean.ImageTaskParam;
import cc.xwg.show.config.AppConstants;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

public class ImageUtils {

    /**
     * Lazily created holder of one millisecond timestamp string; the value is fixed at the first
     * getInstance call and changes only through refreshTimestamp.
     */
    public static class SessionStamp {
        private static SessionStamp instance = null;
        private String timestamp = "";

        private SessionStamp() {
            timestamp = (new Date().getTime()) + "";
        }

        public static SessionStamp getInstance() {
            if (instance == null) {
                instance = new SessionStamp();
            }
            return instance;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void refreshTimestamp() {
            timestamp = (new Date().getTime()) + "";
        }
    }

    /**
     * Returns null when path is not a regular file, when decoding fails, or when memory runs out.
     * RGB_565 uses 2 bytes per pixel instead of 4.
     */
    public static Bitmap loadBitmap(String path) {
        Bitmap bm = null;
        File file = new File(path);
        if (file.isFile()) {

            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inPurgeable = true;
            opt.inInputShareable = true;

            FileInputStream fs = null;
            try {
                // The inner try catches ordinary exceptions from opening or decoding. An
                // OutOfMemoryError is not an Exception, so it reaches the outer catch and the
                // method returns null.
                try {
                    fs = new FileInputStream(new File(path));

                    bm = BitmapFactory.decodeStream(fs, null, opt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (OutOfMemoryError e) {
                if (bm != null && !bm.isRecycled()) {
                    bm.recycle();
                    bm = null;
                }
                System.gc();
            } finally {
                try {
                    if (fs != null) {
                        fs.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bm;
    }

    /**
     * A path that is not a regular file yields an ImageTaskParam with neither path set.
     */
    public static ImageTaskParam prepareImageTask(Context context, String path, String userId, float scaleRate) {
        String cachePath = "";
        ImageTaskParam param = new ImageTaskParam();
        if (new File(path).isFile()) {
            // The empty target file is created before compression is tried, so it exists even when
            // compression fails.
            String savePic = createTempImagePath();
            {
                File tempOldFile = new File(path);
                File tempNewFile = fixOrientation(context, tempOldFile);

                String oriPath = "";
                if (tempNewFile != null) {
                    oriPath = tempNewFile.getAbsolutePath();
                } else {
                    File orifile = new FileCache(context).fileForHash(path);
                    oriPath = orifile.getAbsolutePath();
                }

                // On success bigPath is the compressed copy, and imagePath is the list copy if
                // scaleImageToParam wrote one, else the compressed copy. On failure both paths
                // point at the oriented source file.
                if (compressLargeImage(oriPath, userId, scaleRate, savePic)) {
                    // The user id becomes a subfolder of the image directory for the list copy.
                    String theCachePath = createCachePath(userId);
                    if (scaleImageToParam(oriPath, theCachePath, param, scaleRate)) {
                        cachePath = theCachePath;
                        param.imagePath = cachePath;
                    } else {
                        param.imagePath = savePic;
                    }
                    param.bigPath = savePic;
                } else {
                    cachePath = oriPath;
                    param.imagePath = cachePath;
                    param.bigPath = cachePath;
                }
            }
        }
        return param;
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees of 0, 90, 180 or 270. Mirrored
     * orientations, a missing tag and read errors all give 0.
     */
    public static int readExifRotation(String filepath) {
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(filepath);
            int result = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (result) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Returns a rotated copy and recycles the input, so callers must use only the returned bitmap.
     * If createBitmap runs out of memory, the input is returned unrotated and left alive. Rotating
     * 4000x3000 by 90 gives 3000x4000.
     */
    public static Bitmap rotateBitmap(Bitmap b, int rotate) {
        Bitmap ret = null;
        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            ret = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, false);
        } catch (OutOfMemoryError e) {
        }

        if (ret == null)
            ret = b;

        if (b != ret) {
            b.recycle();
        }

        return ret;
    }

    /**
     * Returns oldFile unless the EXIF rotation is positive and the image decodes. In that case the
     * rotated bitmap is written to the FileCache entry for a millisecond-based key, and that file
     * is returned.
     */
    public static File fixOrientation(Context context, File oldFile) {
        File newFile = oldFile;

        int rotate = readExifRotation(oldFile.getAbsolutePath());
        Bitmap b = ImageUtils.loadBitmap(oldFile.getAbsolutePath());
        if (rotate > 0 && b != null) {
            Bitmap rb = rotateBitmap(b, rotate);
            if (rb != null) {
                // The same key is passed to fileForHash and to cacheBitmap, so the returned File
                // is the one cacheBitmap writes. cacheBitmap also recycles rb.
                String thumb = System.currentTimeMillis() + ".jpg";
                newFile = new FileCache(context).fileForHash(thumb);
                cacheBitmap(context, thumb, rb);
            }
        }
        return newFile;
    }

    /**
     * Decodes the image fully once to learn its size, picks a sample size from the longer side
     * against 960, decodes again from the file descriptor with that sample and writes the result
     * at quality 80. Returns false on a failed decode, an exception or running out of memory.
     */
    public static boolean compressLargeImage(String oriPath, String suffix, float scaleRate, String targetPath) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inJustDecodeBounds = false;
        opt.inInputShareable = true;
        opt.inPurgeable = true;
        opt.inTempStorage = new byte[16 * 1024];

        FileInputStream fs = null;
        try {
            Bitmap bm = BitmapFactory.decodeFile(oriPath, opt);
            if (bm == null) {
                return false;
            }

            float oriWidth = opt.outWidth;
            float oriHeight = opt.outHeight;
            float scale = 0;
            boolean isLongImage = false;
            // Target for the longer side.
            float maxWH = 960;

            // Images more than 3:1 in either direction keep full resolution, and isLongImage also
            // stops the size-driven quality loop in saveBitmapCompressed.
            if (oriWidth / oriHeight > 3 || oriHeight / oriWidth > 3) {
                isLongImage = true;
                scale = 1;
            } else {
                if (oriWidth > oriHeight) {
                    scale = oriWidth / maxWH;
                    // Rounds to three decimals. Example: 4000x3000 gives 4000/960 = 4.1666, stored
                    // as 4.167, and inSampleSize becomes 4, so the decode is about 1000x750.
                    scale = Math.round(scale * 1000) / 1000f;
                } else {
                    scale = oriHeight / maxWH;
                    scale = Math.round(scale * 1000) / 1000f;

                }
            }

            // When scale is 1 or less, inSampleSize keeps its default and the second decode is
            // full size. Math.round sends 1.4 to 1 and 1.5 to 2. The decoder uses powers of two,
            // so a computed 3 decodes at half size.
            if (scale > 1) {
                opt.inSampleSize = Math.round(scale);
            }

            File file = new File(oriPath);
            fs = new FileInputStream(file);

            // This reuses opt, which now carries the sample size from above.
            Bitmap sampledBm = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, opt);

            // The full-size bitmap from the first decode is released only after the sampled one
            // exists.
            if (!bm.isRecycled()) {
                bm.recycle();
            }

            if (sampledBm == null) {
                return false;
            }

            // Long images are written once at quality 80. Other images go through the 100 KB
            // quality loop.
            boolean ret = saveBitmapCompressed(sampledBm, targetPath, isLongImage, 80);
            if (!sampledBm.isRecycled()) {
                sampledBm.recycle();
            }
            return ret;
        } catch (OutOfMemoryError e) {
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fs != null) {
                    fs.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return false;
    }

    /**
     * Creates IMAGE_DIR if needed and an empty file named by the current milliseconds plus ".jpg".
     * The name is appended to IMAGE_DIR with no separator added, and two calls in the same
     * millisecond return the same path.
     */
    public static String createTempImagePath() {
        String savePic = "";
        String tempPath = AppConstants.IMAGE_DIR;
        File targetFile = null;

        File targetPath = new File(tempPath);
        if (!targetPath.exists())
            targetPath.mkdirs();

        savePic = tempPath + System.currentTimeMillis() + ".jpg";
        targetFile = new File(savePic);
        if (!targetFile.exists()) {
            try {
                targetFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return savePic;
    }

    /**
     * 创建缓存路径 细分为cacheFile，cachePath
     */
    private static String createCachePath(String suffix) {
        // With storage mounted and a non-blank suffix, the result is IMAGE_DIR + suffix + "/" +
        // millis + ".cache", in a directory created for it. A blank suffix places the file
        // directly under IMAGE_DIR.
        String theCachePic = "";
        String tempCachePath = AppConstants.IMAGE_DIR;
        File cacheFile = null;
        if (FileUtils.isSdCardMounted()) {
            if (!StringUtils.isBlank(suffix)) {
                tempCachePath = tempCachePath + suffix;
                cacheFile = new File(tempCachePath);
                theCachePic = tempCachePath + "/" + System.currentTimeMillis() + ".cache";
            } else {
                theCachePic = tempCachePath + System.currentTimeMillis() + ".cache";
                cacheFile = new File(tempCachePath);
            }
        } else {
            tempCachePath = KidsTimeApplication.getContext().getCacheDir().getAbsolutePath() + System.currentTimeMillis() + ".cache";
            cacheFile = new File(tempCachePath);
        }

        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }

        File targetFile = new File(theCachePic);
        if (!targetFile.exists()) {
            try {
                targetFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return theCachePic;
    }

    /**
     * Writes a smaller copy for list display and records its size in param. The target size is
     * maxWH = 400 * scaleRate, so a rate of 1.5 gives 600. Any exception reports a 200x200 size and
     * returns false. Returns true only when a bitmap was written.
     */
    public static boolean scaleImageToParam(String sourcePath, String cachePath, ImageTaskParam param, float scaleRate) {
        boolean ret = false;

        ByteArrayOutputStream baos = null;
        ByteArrayInputStream isBm = null;
        FileInputStream fs = null;

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inJustDecodeBounds = false;
        opt.inInputShareable = true;
        opt.inPurgeable = true;
        opt.inTempStorage = new byte[16 * 1024];

        try {
            File file = new File(sourcePath);
            if (file.isFile()) {
                float oriWidth = 0;
                float oriHeight = 0;

                float maxWH = computeScaledSize(scaleRate);
                float moreWidth = 0;
                float moreHeight = 0;

                // This is a full decode, not a bounds-only one, so opt.outWidth and opt.outHeight
                // give the source size and bm holds every pixel.
                Bitmap bm = BitmapFactory.decodeFile(sourcePath, opt);
                oriWidth = opt.outWidth;
                oriHeight = opt.outHeight;

                // Both sides are already under maxWH, so the decoded bitmap is saved as it is at
                // quality 100, and then again at 80 below. Square images leave param width and
                // height untouched.
                if (opt.outHeight < maxWH && opt.outWidth < maxWH) {
                    // Reported sizes are scaled up so the longer side equals maxWH. Example: maxWH
                    // 400 and a 300x200 image give scale 1.333, so the width is recorded as 400
                    // and the height as 266, while the file keeps 300x200.
                    if (opt.outHeight > opt.outWidth) {
                        float scale = maxWH / oriHeight;
                        param.imageHeight = (int) maxWH;
                        param.imageWidth = (int) (oriWidth * scale);
                    } else if (opt.outWidth > opt.outHeight) {
                        float scale = maxWH / oriWidth;
                        param.imageWidth = (int) maxWH;
                        param.imageHeight = (int) (oriHeight * scale);
                    }

                    if (bm != null) {
                        saveBitmapCompressed(bm, cachePath, false, 100);
                    }
                } else {
                    {
                        float scale = Math.max(oriWidth, oriHeight);

                        // outWidth and outHeight are ints, so this is integer division and the
                        // ratio must reach 4. An image of 3.9:1 takes the ordinary branch.
                        if (opt.outWidth / opt.outHeight > 3) {
                            // multiple * maxWH equals oriHeight, so the kept strip is square with
                            // the short side's length. Example: 4000x900 at maxWH 400 keeps
                            // 900x900 and gives inSampleSize round(2.25) = 2.
                            float multiple = oriHeight / maxWH;
                            moreWidth = multiple * maxWH;
                            moreWidth = moreWidth < 100 ? 100 : moreWidth;
                            // Panoramas are cut from the left or top edge to a strip of at least
                            // 100 px, re-encoded in memory and decoded again with the sample size.
                            // param.type records which edge was kept: 1 for width, 2 for height.
                            opt.inSampleSize = Math.round(moreWidth / maxWH);
                        } else if (opt.outHeight / opt.outWidth > 3) {
                            float multiple = oriWidth / maxWH;
                            moreHeight = multiple * maxWH;
                            moreHeight = moreHeight < 100 ? 100 : moreHeight;
                            opt.inSampleSize = Math.round(moreHeight / maxWH);
                        } else {
                            // Sample size is the longer side over maxWH. Example: 1200x900 at 400
                            // gives round(3.0) = 3.
                            opt.inSampleSize = Math.round(scale / maxWH);
                        }
                        // Rounded values of 0 become 1. Odd values, 1 included, are raised to the
                        // next even number, so the 3 from 1200x900 becomes 4.
                        if (opt.inSampleSize < 1) {
                            opt.inSampleSize = 1;
                        } else if (opt.inSampleSize % 2 == 1)
                            opt.inSampleSize += 1;
                    }

                    if (moreWidth > 0) {
                        // Crops from the left edge at full height, using the full-size bitmap
                        // decoded above.
                        bm = Bitmap.createBitmap(bm, 0, 0, (int) moreWidth, opt.outHeight);
                        baos = new ByteArrayOutputStream();
                        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        isBm = new ByteArrayInputStream(baos.toByteArray());

                        bm = BitmapFactory.decodeStream(isBm, null, opt);
                        param.type = ImageTaskParam.IMAGETASKPARAM_MAX_WIDTH;
                    } else if (moreHeight > 0) {
                        bm = Bitmap.createBitmap(bm, 0, 0, opt.outWidth, (int) moreHeight);
                        baos = new ByteArrayOutputStream();
                        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        isBm = new ByteArrayInputStream(baos.toByteArray());
                        bm = BitmapFactory.decodeStream(isBm, null, opt);

                        param.type = ImageTaskParam.IMAGETASKPARAM_MAX_HEIGHT;
                    } else {
                        fs = new FileInputStream(file);
                        bm = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, opt);
                    }
                    // Each decode in this branch reuses opt, so outWidth and outHeight now hold
                    // the sampled output size, not the source size. Example: 1200x900 with sample
                    // 4 records 300x225.
                    param.imageWidth = opt.outWidth;
                    param.imageHeight = opt.outHeight;
                }

                if (bm != null) {
                    saveBitmapCompressed(bm, cachePath, false, 80);
                    if (!bm.isRecycled())
                        bm.recycle();
                    ret = true;
                }
            }
        } catch (Exception e) {
            param.imageWidth = 200;
            param.imageHeight = 200;
        } catch (OutOfMemoryError e) {
            System.gc();
        } finally {
            // fs is nulled after closing so the inner finally does not close it again. The nested
            // finally blocks still try to close isBm if an earlier close throws.
            try {
                if (baos != null) {
                    baos.close();
                }
                if (fs != null) {
                    fs.close();
                    fs = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fs != null) {
                        fs.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (isBm != null) {
                            isBm.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Starts at quality 100 with the size loop active, so output over 100 KB is re-encoded at 90,
     * 80 and so on.
     */
    public static boolean saveBitmap(Bitmap bitmap, String targetFile) {
        return saveBitmapCompressed(bitmap, targetFile, false, 100);
    }

    /**
     * Encodes as JPEG at compressRate. Unless isLongImage is set, it drops quality by 10 per pass
     * while the output exceeds 100 KB. Example: starting at 80, a 150 KB result is retried at 70,
     * then 60, and so on. Returns false on any exception.
     */
    public static boolean saveBitmapCompressed(Bitmap bitmap, String targetFile, boolean isLongImage, int compressRate) {
        try {
            // This creates only the external storage root. The target's parent directory must
            // already exist, or FileOutputStream throws and the method returns false.
            File photoPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
            if (!photoPath.exists()) {
                photoPath.mkdirs();
            }

            File cacheFile = new File(targetFile);
            if (!cacheFile.exists()) {
                cacheFile.createNewFile();
            }

            int quality = compressRate;

            FileOutputStream out = new FileOutputStream(targetFile);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);

            if (!isLongImage) {
                // Integer kilobytes, so output passes once it is under 101 * 1024 bytes. If
                // quality drops below 0, compress throws IllegalArgumentException and the catch
                // returns false.
                while (bos.toByteArray().length / 1024 > 100) {
                    bos.reset();
                    quality -= 10;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
                }
            }
            // Logs the quality that was finally used.
            Logger.error("options:" + quality);
            bos.writeTo(out);
            bos.flush();
            bos.close();

            out.flush();
            out.close();

            Logger.error("图片压缩 ：：： 压缩完毕" + cacheFile.length() / 1024 + "   isLargeProportion::" + isLongImage);
        } catch (Exception e) {
            System.gc();
            return false;
        }

        return true;
    }

    /**
     * Target long side for list copies in scaleImageToParam. Rate 1 gives 400 and rate 2 gives
     * 800.
     */
    public static float computeScaledSize(float scaleRate) {
        return 400 * scaleRate;
    }

    /**
     * Writes bm at JPEG quality 100 to the FileCache file for the key, then recycles bm, so the
     * caller must not use it afterward. If an IOException occurs, bm is not recycled.
     */
    public static void cacheBitmap(Context context, String encodedUrl, Bitmap bm) {
        FileCache fileCache = new FileCache(context);
        File f = fileCache.fileForHash(encodedUrl);
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();

            // 回收bitmap
            bm.recycle();

            System.gc();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes at full size in the default config and scales only when the shorter side exceeds
     * frameWidth. Scale is the larger of the two ratios, so the result covers the frame. Example:
     * 2000x1500 into 500x400 gives ratios 0.25 and 0.267, and the result is about 533x400. Any
     * failure, including a missing file or a failed decode, returns null.
     */
    public static Bitmap loadScaledBitmap(String url, int frameWidth, int frameHeight) {
        Bitmap originalBm = null;
        Bitmap scaledBm = null;
        Bitmap ret = originalBm;

        try {
            originalBm = BitmapFactory.decodeStream(new FileInputStream(new File(url)));
            ret = originalBm;
            int oWidth = originalBm.getWidth();
            int oHeight = originalBm.getHeight();

            if (Math.min(oWidth, oHeight) > frameWidth) {
                float sWidth = (float) frameWidth / oWidth;
                float sHeight = (float) frameHeight / oHeight;
                float s = Math.max(sWidth, sHeight);

                Matrix matrix = new Matrix();
                matrix.postScale(s, s);

                scaledBm = Bitmap.createBitmap(originalBm, 0, 0, oWidth, oHeight, matrix, true);
                // createBitmap can return its input unchanged, and recycling it in that case would
                // destroy the result.
                if (scaledBm != originalBm) {
                    originalBm.recycle();
                    System.gc();
                }
                ret = scaledBm;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (originalBm != null)
                originalBm.recycle();
            if (scaledBm != null)
                scaledBm.recycle();
            System.gc();
            ret = null;
        } catch (OutOfMemoryError e) {
            if (originalBm != null)
                originalBm.recycle();
            if (scaledBm != null)
                scaledBm.recycle();
            System.gc();
            ret = null;
        }

        return ret;
    }

    /**
     * 拼接七牛缩略图地址
     *
     * @param url        原图url
     * @param sparameter 裁剪和缩放
     * @param width      宽
     * @param height     高
     * @param jsmart     是否渐进显示
     * @return 拼接后的url
     */
    public static String buildThumbnailUrl(String url, int sparameter, int width, int height, boolean jsmart) {
        // Mode 0 bounds the image by width, plus height unless height is -1. Mode 1 fixes both
        // width and height. Values outside 0 to 5 return url unchanged. Example: mode 1, 200, 150
        // with jsmart gives url + "?imageView2/1/w/200/h/150/format/jpg/interlace/1".
        String thumbnailUrl = "";
        switch (sparameter) {
            case 0:
                thumbnailUrl += url + "?imageView2/0/w/" + width;
                if (height != -1) {
                    thumbnailUrl += "/h/" + height;
                }
                if (jsmart)
                    thumbnailUrl += "/format/jpg/interlace/1";
                break;
            case 1:
                thumbnailUrl += url + "?imageView2/1/w/" + width + "/h/" + height;
                if (jsmart)
                    thumbnailUrl += "/format/jpg/interlace/1";
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                break;
            default:
                thumbnailUrl = url;
                break;
        }

        return thumbnailUrl;
    }

    /**
     * Returns null for a blank path. Otherwise it returns a two-slot array of the frame Bitmap and
     * the duration in milliseconds as an Integer. On failure, slots not yet filled stay null.
     * Network paths go through setDataSource with empty headers, and local paths through a file
     * descriptor.
     */
    @SuppressLint("NewApi")
    public static Object[] extractVideoFrame(Boolean isNetwork, String videoPath) {
        Object[] objects = new Object[2];
        MediaMetadataRetriever retriever = null;
        try {

            if (!StringUtils.isBlank(videoPath)) {

                retriever = new MediaMetadataRetriever();
                if (isNetwork) {
                    retriever.setDataSource(videoPath, new HashMap<String, String>());
                } else {
                    retriever.setDataSource(new FileInputStream(videoPath).getFD());
                }

                // A missing value leaves the duration at 0.
                String durationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                int duration = 0;
                // A non-numeric duration makes parseInt throw, and then neither slot is filled.
                if (durationText != null && !StringUtils.isBlank(durationText)) {
                    duration = Integer.parseInt(durationText);
                }
                // getFrameAtTime takes microseconds, so 1000 asks for the frame closest to 1 ms.
                Bitmap frame = retriever.getFrameAtTime(1000, MediaMetadataRetriever.OPTION_CLOSEST);
                objects[0] = frame;
                objects[1] = duration;
            } else {
                return null;
            }
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return objects;

    }

    /**
     * 拼接头像地址
     */
    public static String buildAvatarUrl(String md5) {
        // The md5 string is appended as given.
        return "http://avatar.photos.example/" + md5;
    }

    /**
     * 加载本地图片并进行铺满操作
     */
    public static void loadImageInto(Context context, String imagePath, ImageView imageView) {

        try {
            if (!StringUtils.isBlank(imagePath)) {

                Bitmap bitmap = loadBitmap(imagePath);
                if (imageView != null && bitmap != null) {

                    // 创建一个矩阵对象
                    Matrix matrix = new Matrix();

                    // 控制图片的缩放比例
                    float scaleX = (float) DisplayUtils.getScreenSize()[0] / bitmap.getWidth();
                    // The width factor fills the screen width and the height factor targets 200
                    // px.
                    float scaleY = 200f / bitmap.getHeight();
                    Logger.error("=====scaleX===" + scaleX + "====scalseY===" + scaleY);
                    if (scaleX > 0 || scaleY > 0) {
                        // When the width factor is larger, the image is stretched non-uniformly to
                        // screen width by 200 px. Otherwise both axes use scaleY. Example: screen
                        // 1080 and a 540x400 bitmap give 2 and 0.5, which stretches to 1080x200.
                        // The matrix takes effect only when the ImageView's scale type is MATRIX.
                        if (scaleX > scaleY) {

                            matrix.setScale(scaleX, scaleY);
                        } else {

                            matrix.setScale(scaleY, scaleY);
                        }
                    }
                    imageView.setImageBitmap(bitmap);
                    imageView.setImageMatrix(matrix);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires mounted external storage. Decodes the file, inserts it into MediaStore with an
     * empty title and description, and resolves the returned content URI to a file path. Returns
     * null when any step fails.
     */
    public static String saveImageToGallery(Context context, String filePath) {
        String pathString = null;
        // 首先保存图片
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            try {
                Bitmap bitmap = loadBitmap(filePath);
                if (bitmap != null) {
                    String url = MediaStore.Images.Media.insertImage(
                            context.getContentResolver(), bitmap, "", "");
                    if (!TextUtils.isEmpty(url)) {
                        pathString = getRealPathFromUri(context, Uri.parse(url));

                    }
                    Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "保存失败,请插入存储卡", Toast.LENGTH_SHORT)
                    .show();
        }

        return pathString;
    }

    /**
     * 通知系统扫描图片到媒体库
     *
     * @param context 应用程序上下文
     */
    public static void notifyMediaScanner(Context context, String path) {
        // With a path, asks the scanner to index that one file. Otherwise it broadcasts a
        // media-mounted intent for the whole external storage root. A centered toast follows
        // either broadcast unless an exception occurs.
        try {
            if (!TextUtils.isEmpty(path)) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path)));
                context.sendBroadcast(intent);
            } else {
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
                        + Environment.getExternalStorageDirectory())));
            }

            Toast toast = Toast.makeText(context, "已保存到系统相册", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same insertion as saveImageToGallery, without the storage check or toasts. A null bitmap
     * returns null.
     */
    public static String saveBitmapToGallery(Context context, Bitmap bitmap) {
        String pathString = null;

        if (bitmap != null) {
            try {

                String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "", "");
                if (!TextUtils.isEmpty(url)) {
                    pathString = getRealPathFromUri(context, Uri.parse(url));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pathString;
    }

    /**
     * A null URI returns null. A null cursor throws IllegalArgumentException, which this method
     * does not catch. Anything other than exactly one row gives null. getColumnIndexOrThrow throws
     * if the DATA column is absent. The cursor is closed on every return path.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        if (contentUri != null) {
            ContentResolver resolver = context.getContentResolver();
            Cursor cursor = resolver.query(contentUri, null, null, null, null);
            if (cursor == null) {
                throw new IllegalArgumentException("Query on " + contentUri + " returns null result.");
            }
            try {
                if ((cursor.getCount() != 1) || !cursor.moveToFirst()) {
                    return null;
                }
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            } finally {
                cursor.close();
            }
        } else {
            return null;
        }
    }

    /**
     * Uses one resource for an empty URI, for loading and for failure, with a 200 ms fade-in.
     * Images are decoded as RGB_565, cached in memory and on disk, rotated by EXIF, and
     * downsampled by an integer factor.
     */
    public static DisplayImageOptions displayOptions(int defResId) {
        return new DisplayImageOptions.Builder().showImageForEmptyUri(defResId)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(200))
                .showImageOnLoading(defResId).showImageOnFail(defResId).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

}
