/*
 * Exposes static native entry points from the vcamera library for running FFmpeg commands and for
 * a render pipeline that takes input and output settings, YUV and PCM data, filters and an output
 * file.
 */
package com.yixia.camera;

public class UtilityAdapter {
	static {
		// Runs once when the class is initialized; if the library cannot be loaded, loadLibrary
		// throws UnsatisfiedLinkError, class initialization fails, and none of the native methods
		// below can be called.
		System.loadLibrary("vcamera");
	}

	public static final int d = 0;
	public static final int e = 1;

	public static native void FFmpegInit(Object context, String platform);

	public static native int FFmpegRun(String cmd, String appCmd);

	public static native void RenderInputSettings(int width, int height, int format, int isMirror);

	public static native void RenderOutputSettings(int width, int height, int format);

	public static native int RenderViewInit(int id, int arg0);

	public static native void RenderDataYuv(byte[] data);

	public static native void RenderStep();

	public static native void RenderPause(boolean isPause);


	public static native void RenderDataPcm(byte[] data);

    public static final int a = 0;
    public static final int b = 1;
    public static final int c = 2;
	public static native void RenderSetFilter(int mode, String file);



	public static native int VideoGetMetadataRotate(String fname);

	public static native int FFmpegVideoGetTransTime(int time);

	public static native void RenderCloseOutputFile();

	public static native boolean RenderOpenOutputFile(String newFile, String tempFile);
	public static native boolean RenderIsOutputJobFinish();
	public static native int[] RenderGetDataArgb(float time);
}
