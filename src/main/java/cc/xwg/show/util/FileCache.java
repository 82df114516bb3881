/*
 * Resolves files under a cache root chosen at construction: a fixed folder on external storage
 * when it is mounted, otherwise the app's internal cache directory. Instance methods map a key to
 * a file in one of three ways: by the raw key, by the key's hashCode, or inside a numbered or
 * named subfolder. Subfolders are created as needed. Static helpers pick other roots by the same
 * mounted-or-internal rule. The path builders only create File objects and never create the files
 * themselves.
 */
package cc.xwg.show.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileCache {
	
	private File cacheDir;
	
    /**
     * The chosen folder and its parents are made with mkdirs when the folder is absent or is not a
     * directory.
     */
    public FileCache(Context context){
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = new File(Environment.getExternalStorageDirectory(),"kidsTime/resource");
        } else {
        	cacheDir = context.getCacheDir();
        } 

        if(!cacheDir.exists())
            cacheDir.mkdirs();
        if(!cacheDir.isDirectory())
        	cacheDir.mkdirs();
        
    }
    
    
    /**
     * The key is used unchanged as a path relative to the root.
     */
    public File fileIn(String keyString) {
    	return new File(cacheDir, keyString);
    }
    
    /**
     * Builds Camera/xwg/ under the public DCIM folder, with a trailing slash, and does not create
     * it. When DeviceUtils.isZte() is true and DCIM is missing, /sdcard/ in the path is swapped
     * for /sdcard-ext/.
     */
    public static String getDcimCameraDir() {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        String path = dcim + "/Camera/xwg/";
        if(com.yixia.camera.util.DeviceUtils.isZte())
        	path = dcim.exists() ? path : dcim.getPath().replace("/sdcard/", "/sdcard-ext/") + "/Camera/xwg/";
        return path;
    }
    
    /**
     * Uses the same mounted test as getCacheDir. When storage is unmounted, both return the same
     * internal cache directory, not a subfolder.
     */
    public static File getDownloadZipCacheDir(Context context) {
		File cacheDir = null;
	    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	    	cacheDir = new File(Environment.getExternalStorageDirectory(),"kidsTime/Cache/downzip");
	    } else {
	    	cacheDir = context.getCacheDir();
	    } 

	    if(!cacheDir.exists())
	        cacheDir.mkdirs();
	    if(!cacheDir.isDirectory())
	    	cacheDir.mkdirs();
        
        
	    return cacheDir;
    }
    
    public static File getCacheDir(Context context) {
		File cacheDir = null;
	    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	    	cacheDir = new File(Environment.getExternalStorageDirectory(),"kidsTime/Cache");
	    } else {
	    	cacheDir = context.getCacheDir();
	    } 

	    if(!cacheDir.exists())
	        cacheDir.mkdirs();
	    if(!cacheDir.isDirectory())
	    	cacheDir.mkdirs();
        
        
	    return cacheDir;
    }
    
    /**
     * The file is named after the decimal String.hashCode of the key. For example, key "a" gives
     * file "97". Distinct keys with equal hashes share one file, and negative hashes give names
     * that start with a minus sign.
     */
    public File fileForHash(String keyString) {
        String filename = String.valueOf(keyString.hashCode());
        File f = new File(cacheDir, filename);
        return f;
    }
    
    public String pathIn(String keyString) {
        return new File(cacheDir, keyString).getAbsolutePath();
    }
    
    /**
     * -1 means no subfolder. Any other number becomes the folder name. For example, subdir 3 and
     * key "a" give root/3/97.
     */
    public File fileInSubdir(int subdir, String keyString) {
        String filename = String.valueOf(keyString.hashCode());
        File f = null;
        if(subdir != -1) {
	        File dir = new File(cacheDir, subdir+"");
	        if(!dir.exists())
	        	dir.mkdirs();
	        f = new File(dir, filename);
        } else {
        	f = new File(cacheDir, filename);
        }
        return f;
    }
    
    /**
     * A category that is blank per StringUtils.isBlank puts the key directly under the root.
     * Unlike fileInSubdir, the key is not hashed here.
     */
    public File fileInOptionalDir(String category, String keyString) {
    	File f = null;
        if(!StringUtils.isBlank(category)) {
	        File dir = new File(cacheDir, category);
	        if(!dir.exists())
	        	dir.mkdirs();
	        f = new File(dir, keyString);
        } else {
        	f = new File(cacheDir, keyString);
        }
        return f;
    }
    

	/**
	 * The name joins a second-resolution timestamp with the millisecond clock. Two calls in the
	 * same second therefore still differ unless they fall in the same millisecond. Logger.error
	 * has an empty body.
	 */
	public String newSoundFilePath() {
		Date now = new Date(System.currentTimeMillis());
		SimpleDateFormat tempDate = new SimpleDateFormat("yyyyMMdd_HHmmss",Locale.getDefault());
		String filename = "send_" + tempDate.format(now) +"_sound"+System.currentTimeMillis()+".amr";
		String filePath = new File(cacheDir, filename).getAbsolutePath();
		Logger.error("文件 发送语音路径：："+filePath);
		return filePath;
	}
	

    public String fileForHashPath(String keyString) {
        String filename = String.valueOf(keyString.hashCode());
        return new File(cacheDir, filename).getAbsolutePath();
    }
    

	/**
	 * The timestamp has only second resolution, so two calls in the same second return the same
	 * path.
	 */
	public String newIndexPicPath() {
		Date now = new Date(System.currentTimeMillis());
		SimpleDateFormat tempDate = new SimpleDateFormat("yyyyMMdd_HHmmss",Locale.getDefault());
		String filename = "index" + tempDate.format(now) +"pic.jpg";
		String filePath = new File(cacheDir, filename).getAbsolutePath();
		return filePath;
	}
	
    /**
     * Deletes only direct children. File.delete fails on a non-empty folder, so subfolders with
     * content remain. listFiles returns null when the root is missing or unreadable.
     */
    public void clearAll() {
        File[] files = cacheDir.listFiles();
        if (files == null)
            return;
        for (File f : files)
            f.delete();
    }
    
    /**
     * For a folder, deletes its direct children but keeps the folder. For a file, deletes it if it
     * exists. The key is not hashed, so an entry made by fileForHash must be named by its hash
     * string.
     */
    public void deleteEntry(String keyString){
    	
    	File f = new File(cacheDir, keyString);
    	
    	if(f.isDirectory()){
    		
    		File[] files = f.listFiles();
    		if (files == null)
    			return;
    		for (File df : files){
    			df.delete();
    		}
    		
    	}else{
    		
    		if (f == null || !f.exists())
                return;
    		f.delete();
    	}
    	
    	
    }
    
	
    
    public String getRootPath() {
    	return cacheDir.getAbsolutePath();
    }
    
    public String getIndexHtmlPath() {
    	// Takes the first entry listFiles returns, and File.listFiles promises no order. If the
    	// root is empty, indexing [0] throws. If the root is missing, the call on the null array
    	// throws.
    	File dir = cacheDir.listFiles()[0];
    	return new File(dir, "Mall/0.0.2/index.html").getAbsolutePath();
    }
    
    /**
     * Only joins strings. The wvapp folder is neither checked nor created.
     */
    public String getWvAppPath() {
    	return cacheDir.getAbsolutePath()+"/wvapp";
    }
    
    /**
     * Places htmls under the getCacheDir root and creates it when it is absent.
     */
    public static String getHtmlsDir(Context context) {
    	File dir = getCacheDir(context);
    	dir = new File(dir, "htmls");
    	if(!dir.exists())
    		dir.mkdirs();
    	return dir.getAbsolutePath();
    }
    

}
