/*
 * Copies one file byte by byte to a new path and creates the target's parent directories first.
 * Any failure is printed and swallowed, so callers get no signal of success or failure.
 */
package com.quadevo.common.fileutil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileUtil {
	
	  /**复制单个文件  
	    * @param oldPathFile String 原文件路径
	    * @param newPathFile String 复制后路径
	    */  
	public static   void CopySingleFile( String oldPathFile, String newPathFile) {
	        try {
	            File oldfile = new File(oldPathFile);
	            File des=new File(newPathFile);
	            // The parent directories are created before the output stream opens, because
	            // FileOutputStream cannot create a file in a directory that does not exist.
	            File dir=des.getParentFile();
	            if(!dir.exists()){
	            	dir.mkdirs();
				}
	            // A missing source file is skipped silently: nothing is written and nothing is
	            // reported.
	            if(oldfile.exists()){ //文件存在时  
                    try (InputStream inStream = new FileInputStream(oldPathFile); //读入原文件  
                         FileOutputStream fs = new FileOutputStream(newPathFile)) {  
                    byte[] buffer=new byte[1024];  
                    int length;  
                    // read returns -1 at end of stream, and only the first length bytes are
                    // written, so a final chunk shorter than 1024 bytes is copied without padding.
                    while ( (length = inStream.read(buffer)) != -1) {  
                        fs.write(buffer, 0, length);  
                    }  
                    }
	            }
	        }catch (Exception e) {  
	            e.printStackTrace();  
	        }  
	    }  

}
