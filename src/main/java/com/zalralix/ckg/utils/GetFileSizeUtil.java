/*
 * Measures files and directory trees in bytes and turns byte counts into text with B, K, M or G
 * suffixes, using powers of 1024. The instance methods sit behind a lazily created singleton. The
 * static getAppCacheSize adds getDirSize of the app cache directory to that of the image loader's
 * disk cache and formats the total the same way FormetFileSize does.
 */
package com.zalralix.ckg.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;

public class GetFileSizeUtil {

    private static GetFileSizeUtil instance;

    /**
     * 单例模式获得对象
     * @return
     */
    public  static GetFileSizeUtil getInstance(){
        if(instance == null){
            instance = new GetFileSizeUtil();
        }
        return instance;
    }

    /**
     * 取得文件大小，文件不存在时创建空文件
     *
     * @param file
     * @return
     * @throws Exception
     */
    public long getFileSizes(File file) throws Exception {
        long size = 0;
        if (file.exists()) {
            try (FileInputStream fis = new FileInputStream(file)) {
                // The size is read as the stream's available() count rather than from
                // File.length().
                size = fis.available();
            }
        } else {
            file.createNewFile();
        }
        return size;

    }

    /**
     * 取得文件夹大小
     *
     * @param f
     * @return
     * @throws Exception

     */
    public long getFileSize(File f) throws Exception {

        long size = 0;
        File flist[] = f.listFiles();
        // listFiles returns null for a plain file or an unreadable path, so passing a single file
        // yields 0 rather than its length.
        if (flist == null)
            return 0;
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFileSize(flist[i]);
            } else {
                size = size + flist[i].length();
            }
        }

        return size;

    }

    /**
     * 转换文件大小
     *
     * @param fileS
     * @return
     */

    public String FormetFileSize(long fileS) {
        // "#.00" always prints two decimals and drops a leading zero. For example, 1536 becomes
        // 1536 / 1024 = 1.5, giving "1.50K"; 512 gives "512.00B"; and 0 gives ".00B".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString;

        // The bounds are 1024, 1024² = 1048576 and 1024³ = 1073741824, so every value of 1 GiB or
        // more falls through to "G".
        if (fileS < 1024){
            fileSizeString = df.format((double) fileS) + "B";
        }else if (fileS < 1048576){
            fileSizeString = df.format((double) fileS / 1024) + "K";
        }else if (fileS < 1073741824){
            fileSizeString = df.format((double) fileS / 1048576) + "M";
        }else{
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;

    }

    /**
     * 递归
     *
     * @param f
     * @return
     */

    public long getlist(File f) {
        // Counts the non-directory entries in the whole tree. Each subdirectory is first counted
        // in flist.length, then its own count is added, and size-- removes the directory itself.
        // For example, a file plus a subdirectory holding two files gives 2 + 2 - 1 = 3. f must be
        // a listable directory, because a null flist makes flist.length throw.
        long size = 0;
        File flist[] = f.listFiles();
        size = flist.length;
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getlist(flist[i]);
                size--;
            }
        }
        return size;

    }


    public static String getAppCacheSize(Context context) {
        double cacheSize = 0.0;
        String cacheSizeStr = "0.0";
        // Any exception while measuring returns "0.0", which differs in form from ".00B", the
        // result for an empty cache that was measured successfully.
        try {
            cacheSize = getDirSize(context.getCacheDir())
                    + getDirSize(ImageLoader.getInstance().getDiskCache().getDirectory());
            DecimalFormat df = new DecimalFormat("#.00");
            if (cacheSize < 1024){
                cacheSizeStr = df.format(cacheSize) + "B";
            }else if (cacheSize < 1048576){
                cacheSizeStr = df.format(cacheSize / 1024) + "K";
            }else if (cacheSize < 1073741824){
                cacheSizeStr = df.format(cacheSize / 1048576) + "M";
            }else{
                cacheSizeStr = df.format(cacheSize / 1073741824) + "G";
            }
            return cacheSizeStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0.0";
    }

    /***
     * 取指定文件夹下文件的大小，返回格式为b ,使用递归，获取目录和子目录下文件大小
     * 调用getDirSize(File)方法即可获取对应文件夹大小
     * **/
    public static double getDirSize(File file) {
        // A missing path counts as 0. A directory whose listing comes back null is treated as
        // empty. The sum is kept as a double, to match getAppCacheSize's arithmetic.
        double size = 0;
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                for (File child : children != null ? children : new File[0]) {
                    size += getDirSize(child);
                }
            }else {
                size = file.length();
            }
        }
        return size;
    }
}
