/*
 * Copies a directory tree file by file through buffered streams with a 5 KB buffer; main copies
 * the relative directory in sourceDir to destDir. copyDirectory handles the top level and hands
 * each subdirectory to copyDirectoryAbsolute, which recurses into itself. Both create the
 * destination directory first with mkdirs, and FileOutputStream overwrites any file that already
 * exists at a target path.
 */
package cc.xwg.show.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileCopier {

	static String sourceDir = "QPING";
	static String destDir = "dest";

	public static void main(String[] args) {
		try {
			copyDirectory(sourceDir, destDir);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
     * 功能：复制目录及其中的文件
     * @param sourcePath 要复制的目录 
     * @param destPath 复制到的新目录 
     */ 
	 public static void copyDirectory(String sourcePath,String destPath) throws IOException{  
	        //在目标目录下创建与源目录相同的文件夹  
	        new File(destPath).mkdirs();  
	        //获得源下所有文件  
	        File[] files = new File(sourcePath).listFiles();    
	        // listFiles returns null when sourcePath is not a readable directory, so the source
	        // directory must exist before this loop runs.
	        for(int i = 0; i < files.length; i++)   
	        {  
	            if(files[i].isFile()){  
	                //复制文件  
	                copyFile(files[i],new File(destPath + File.separator + files[i].getName()));  
	                // continue skips the directory check, since an entry that is a file cannot
	                // also be a directory.
	                continue;  
	            }  
	            if(files[i].isDirectory()){  
	                //当为目录时,递归复制  
	                copyDirectoryAbsolute(sourcePath + File.separator              
	                        + files[i].getName(),destPath + File.separator + files[i].getName());  
	            }  
	        }  
	    }  
	     
	    /** 
	     * 功能：复制文件 
	     * @param sourceFile 要复制的文件 
	     * @param goalFile 复制到的目标文件 
	     */ 
	    public static void copyFile(File sourceFile,File goalFile) throws IOException{  
	          
	        FileInputStream in = new FileInputStream(sourceFile);  
	        BufferedInputStream inBuff = new BufferedInputStream(in);  
	          
	        FileOutputStream out = new FileOutputStream(goalFile);  
	        BufferedOutputStream outBuff = new BufferedOutputStream(out);  
	          
	          
		          //缓冲数组  
			   	byte[] b = new byte[1024 * 5];  
			   	int len;  
			   	// read returns -1 at end of file, and only len bytes are written because the last
			   	// read can fill part of the buffer: a 12,000-byte file is copied as 5,120, 5,120
			   	// and 1,760 bytes.
			   	while ((len = inBuff.read(b)) != -1) {  
			   		outBuff.write(b, 0, len);  
			   	}  
		   	 //刷新此缓冲的输出流  
		   	 outBuff.flush();  
		   	   
		   	//关闭流  
		   	inBuff.close();  
		   	// Closing a buffered stream also closes the stream it wraps, so the two later close
		   	// calls act on streams already closed.
		   	outBuff.close();  
		   	out.close();  
		   	in.close();  
	    }      
	      
	    /** 
	     * 功能：复制目录及其中的文件 
	     *  
	     * @param sourcePath 
	     *            要复制目录的路径  
	     * @param destPath 
	     *            复制后新目录的路径  
	     */  
	    public static void copyDirectoryAbsolute(String sourcePath, String destPath)  
	            throws IOException {  
	        //在目标目录下创建与源目录相同的文件夹  
	        new File(destPath).mkdirs();  
	        //获得源目录下所有文件  
	        File[] files = new File(sourcePath).listFiles();  
	        for (int i = 0; i < files.length; i++) {   
	        if (files[i].isFile()) {  
	            //复制文件  
	        	copyFile(files[i], new File(new File(destPath).getAbsolutePath()  
	                + File.separator + files[i].getName()));  
	        }  
	        if (files[i].isDirectory()) {  
	            //递归复制目录  
	            copyDirectoryAbsolute(sourcePath + "/" + files[i].getName(), destPath  
	                    + "/" + files[i].getName());  
	        }  
	    }  
	  }  
}
