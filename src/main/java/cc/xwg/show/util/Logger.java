/*
 * Static logging front end whose level methods have empty bodies, so a call costs only the
 * building of its arguments. logExceptionWithTag and writeToFile are the only methods with bodies.
 */
package cc.xwg.show.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Logger {
	
	public static final String APP_NAME = "kidstime";
	
	// Logging is switched off in this build, so the log methods do nothing.
	public static final boolean DEBUG_ENABLED = false;
	
	public static final String IMAGE_NULL_FLAG = "imageNull";
	public static final String ERROR_FLAG = "error";
	public static final String IS_NULL_FLAG = "isnull";
	
	public static void info(String content) {
	}

	public static void infoTagged(String tag, String content) {
	}
	
	public static void debugTagged(String tag, String content) {
	}
	
	public static void debug(String content) {
	}
	
	public static void errorTagged(String tag, String content) {
	}
	
	public static void error(String content) {
	}
	
    public static void logException(Exception e) {
    }
    
    public static void logError(Error e) {
    }
    
	/**
	 * Emits a header, the exception's toString, and then one line per stack frame. All of these go
	 * through errorTagged, whose body is empty.
	 */
	public static void logExceptionWithTag(String tag, Exception e) {
		Logger.errorTagged(tag, "异常:");
		Logger.errorTagged(tag, "Caused by:"+e.toString());
		StackTraceElement[] stack = e.getStackTrace();
		for(StackTraceElement element : stack) {
			Logger.errorTagged(tag, element.toString());
		}
    }
	
    public static <T> void logValue(String msg, T value) {
    }
    
    public static void warn(String content) {
	}
    
    /**
     * Appends a newline and then the text to net.log. That is a relative path, resolved against
     * the process working directory. getBytes uses the platform's default charset.
     */
    public static void writeToFile(String info) throws IOException{
    	File file = new File("net.log");
    	if(!file.exists()){
    		file.createNewFile();
    	}
    	String logString = "\n"+info;
    	byte[] logBytes = logString.getBytes();
    	
    	FileOutputStream fos = new FileOutputStream(file, true);
    	fos.write(logBytes);
    	fos.close();
    }
    
}
