/*
 * File-system helpers for free-space checks, stream reading, recursive deletion and size
 * reporting, timestamped names, and path tests. The three space checks share one pattern: external
 * storage is tried first when it is mounted, and internal storage is the fallback or the failure
 * case, depending on the method. Deletion and size methods recurse through directories with
 * File.listFiles.
 */
package cc.xwg.show.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import cc.xwg.show.config.AppConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {

	public static void init(final Context context) {
		// Constructs a FileCache only for what its constructor does; the instance itself is
		// discarded.
		new FileCache(context);
	}

	public static long getAvailableBytes(String path) {
		StatFs stats = new StatFs(path);
		long blockSize = stats.getBlockSize();
		// blockSize is a long, so the product is computed in long. For example, 1,000,000 blocks ×
		// 4,096 = 4,096,000,000 bytes, which exceeds the int range.
		long size = stats.getAvailableBlocks() * blockSize;
		return size;
	}

	/**
	 * 15m空间
	 * 
	 * @param context
	 * @return
	 */
	public static boolean hasEnoughSpace(Context context) {
		// Mounted external storage with more than 15,728,640 bytes (15 MB) free gives true and
		// only logs sizes. In every other case, internal storage must have more than 15 MB free.
		boolean hasSpace = true;
		String sdcard = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		String path = context.getFilesDir().getAbsolutePath();
		if (isSdCardMounted()) {
			if (getAvailableBytes(sdcard) > 15L * 1024L * 1024L) {
				Logger.debugTagged("FileUtils", "sdsize m "
						+ getAvailableBytes(sdcard) / 1024L / 1024L);
				Logger.debugTagged("FileUtils", getAvailableBytes(path) / 1024L
						/ 1024L + "");
			} else {
				hasSpace = getAvailableBytes(path) > 15L * 1024L * 1024L;
			}
		} else {
			hasSpace = getAvailableBytes(path) > 15L * 1024L * 1024L;
		}
		return hasSpace;
	}

	/**
	 * 0.2m空间
	 * 
	 * @param context
	 * @return
	 */
	public static boolean hasEnoughSpaceStrict(Context context) {
		// Follows the same rule with a 0.2 MB limit (209,715.2 bytes, compared as a double). An
		// exception leaves the result true.
		boolean hasSpace = true;
		try {
			String sdcard = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			String path = context.getFilesDir().getAbsolutePath();
			if (isSdCardMounted()) {
				if (getAvailableBytes(sdcard) > 0.2 * 1024 * 1024) {
					Logger.debugTagged("FileUtils", "sdsize m "
							+ getAvailableBytes(sdcard) / 1024L / 1024L);
					Logger.debugTagged("FileUtils", getAvailableBytes(path)
							/ 1024L / 1024L + "");
				} else {
					hasSpace = getAvailableBytes(path) > 0.2 * 1024 * 1024;
				}
			} else {
				hasSpace = getAvailableBytes(path) > 0.2 * 1024 * 1024;
			}
		} catch (Exception e) {
		}
		return hasSpace;
	}

	/**
	 * 指定大小的空间
	 * 
	 * @param context
	 * @return
	 */
	public static boolean hasEnoughSpaceMb(Context context, float spaceMb) {
		// Only external storage counts here: unmounted storage, or storage at or below spaceMb ×
		// 1,048,576 bytes, gives false. For example, 50 means 52,428,800 bytes. An exception
		// leaves the result true.
		boolean hasSpace = true;
		try {
			String sdcard = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			String path = context.getFilesDir().getAbsolutePath();
			if (isSdCardMounted()) {
				if (getAvailableBytes(sdcard) > spaceMb * 1024 * 1024) {
					Logger.debugTagged("FileUtils", "sdsize m "
							+ getAvailableBytes(sdcard) / 1024L / 1024L);
					Logger.debugTagged("FileUtils", getAvailableBytes(path)
							/ 1024L / 1024L + "");
				} else {
					hasSpace = false;
				}
			} else {
				hasSpace = false;
			}
		} catch (Exception e) {
		}
		return hasSpace;
	}

	public static String readStream(final InputStream is) throws IOException {
		final ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
		final byte[] buffer = new byte[8];
		int bytesRead;

		// Bytes are gathered before the UTF-8 decode, so a multi-byte character split across the
		// 8-byte reads still decodes whole. The caller keeps ownership of the stream, and it is
		// not closed here.
		while ((bytesRead = is.read(buffer)) > 0) {
			byteOutput.write(buffer, 0, bytesRead);
		}

		return new String(byteOutput.toByteArray(), "UTF-8");
	}

	public static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public static void clearResourceCache() {
		File file = new File(AppConstants.ROOT_DIR);
		File[] childFile = file.listFiles();
		if (childFile == null || childFile.length <= 0) {
			return;
		}
		for (File f : childFile) {
			// Deletes every child of ROOT_DIR whose name contains "resource", at any position.
			if (f.getName().indexOf("resource") >= 0) {
				deleteFile(f);
			}
		}
	}

	public static void deleteFile(File file) {
		deleteRecursively(file);
	}

	private static void deleteRecursively(File file) {
		if (file.exists()) {
			try {
				// A plain delete first. If that fails, the children are deleted one by one,
				// recursing into subfolders.
				boolean flag = file.delete();
				if (!flag) {
					File[] files = file.listFiles();
					int count = files.length - 1;
					for (int i = 0; i <= count; i++) {
						if (files[i].isDirectory()) {
							deleteRecursively(files[i]);
						}
						flag = files[i].delete();
					}
				}
			} catch (Exception e) {
			}
		}
	}

	public static void deleteDirectory(String sPath) {
		File dirFile = new File(sPath);
		if (!dirFile.isDirectory()) {
			return;
		}
		String[] files = dirFile.list();
		for (int i = 0; i < files.length; i++) {
			File child = new File(sPath + File.separator + files[i]);
			if (!child.isDirectory()) {
				child.delete();
				System.out.println(child.getAbsolutePath() + "删除文件成功");
			} else if (child.isDirectory()) {
				deleteDirectory(sPath + File.separator + files[i]);
			}
		}
		System.out.println(dirFile.getAbsolutePath() + "删除成功");
	}

	public static String getSdCardPath() {
		boolean exist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (exist) {
			File file = Environment.getExternalStorageDirectory();
			return file.toString();
		}
		return "";
	}

	/**
	 * "jpg" and ".jpg" both give the 14-digit local timestamp followed by ".jpg". Two calls within
	 * the same second return the same name.
	 */
	public static String createTimestampName(String suffix) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.getDefault());
		String date = sdf.format(new Date());
		if (!suffix.startsWith("."))
			suffix = "." + suffix;
		return date + suffix;
	}

	public static boolean createDirectory(String path, String name) {
		File dir = new File(path, name);
		// mkdirs returns false when the folder already exists as well as when it cannot be made.
		return dir.mkdirs();
	}

	/**
	 * Sums file lengths recursively in mebibytes; for example, 1,572,864 bytes gives 1.5. A
	 * missing path counts as 0.
	 */
	public static double getFileSizeMb(File fileSource) {
		double size = 0;
		if (fileSource.exists()) {
			if (fileSource.isDirectory()) {
				File[] fileList = fileSource.listFiles();
				for (File file : fileList) {
					size += getFileSizeMb(file);
				}
			} else {
				size = fileSource.length() / 1024.00 / 1024.00;
			}
		} else {
			System.out.println("文件或者文件夹不存在，请检查路径是否正确！");
		}
		return size;
	}

	public static String getFileSizeText(File file) {

		double fileSize = 0;
		try {
			fileSize = getFileSizeMb(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String unit = "M";

		// Applies the default locale, so 1.5 prints as "1.50M" or with that locale's decimal mark.
		// A failure while measuring gives "0.00M".
		String fileSizeText = String.format("%.2f", fileSize);

		fileSizeText = fileSizeText + unit;

		return fileSizeText;
	}

	public static boolean fileExists(String filePath) {
		File file = new File(filePath);
		return file.exists();
	}
}
