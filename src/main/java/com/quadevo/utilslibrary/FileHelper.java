/*
 * Static helpers that create a file together with its parent folders and remove a folder tree;
 * problems show up as a null or false result.
 */
package com.quadevo.utilslibrary;

import java.io.File;
import java.io.IOException;

/**
 * 文件和目录的创建、删除
 */
public class FileHelper {

    /**
     * 创建文件(连同上级目录)，已存在时不变
     */
    public static File createFile(String filePath) {
        File file = new File(filePath);
        try {
            // getParentFile is null for a bare name like "a.txt", so no folder is made in that
            // case.
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // null tells the caller the file could not be created.
            return null;
        }
        return file;
    }

    /**
     * 删除目录及其中所有文件
     */
    public static boolean deleteDirectory(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists() || !dir.isDirectory()) {
            return false;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirectory(file.getAbsolutePath());
                } else {
                    file.delete();
                }
            }
        }
        // Returns false if any child could not be removed, because a non-empty folder cannot be
        // deleted.
        return dir.delete();
    }
}
