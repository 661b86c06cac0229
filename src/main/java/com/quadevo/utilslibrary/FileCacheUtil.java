/*
 * Lazily created singleton that hands out image and video cache folders through FileUtils and the
 * context held by CommonVar, builds time-based file names, and wipes cache folders.
 * deleteExternalAllCache empties each folder recursively but leaves the folders themselves in
 * place.
 */
package com.quadevo.utilslibrary;

import android.content.Context;

import com.zalralix.ckg.utils.CommonVar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 图片、视频缓存目录和缓存文件名
 */
public class FileCacheUtil {

    private static FileCacheUtil instance;
    private final Random random = new Random();

    /**
     * synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized FileCacheUtil getInstance() {
        if (instance == null) {
            instance = new FileCacheUtil();
        }
        return instance;
    }

    /**
     * 图片缓存目录
     */
    public String getPicCacheDir() {
        // The context comes from CommonVar, so this object keeps no context of its own.
        return FileUtils.getImageCache(CommonVar.getInstance().getContext());
    }

    /**
     * 视频缓存目录，以 "/" 结尾
     */
    public String getVideoCacheDir() {
        // The trailing slash lets callers append a file name directly.
        return FileUtils.getVideoCache(CommonVar.getInstance().getContext()) + "/";
    }

    /**
     * 按时间生成不重复的文件名
     *
     * @param suffix 扩展名，如 ".png"
     */
    public String generateFileName(String suffix) {
        // A new formatter is built per call because SimpleDateFormat is not thread-safe; the name
        // has the form <yyyyMMdd_HHmmss_SSS>_<0..999><suffix>.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault()).format(new Date());
        // The random number from 0 to 999 makes two names made in the same millisecond unlikely to
        // collide.
        return time + "_" + random.nextInt(1000) + suffix;
    }

    /**
     * 删除图片、视频和临时文件缓存
     */
    public void deleteExternalAllCache(Context context) {
        deleteDir(new File(FileUtils.getImageCache(context)));
        deleteDir(new File(FileUtils.getVideoCache(context)));
        deleteDir(new File(FileUtils.getTempDirPath()));
        // getExternalCacheDir returns null when external storage is unavailable, hence the check.
        if (context.getExternalCacheDir() != null) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * Deletes children depth-first so each subfolder is empty before its own delete; dir itself is
     * kept. listFiles returns null for a missing path or a plain file, which ends the call.
     */
    private void deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteDir(file);
            }
            file.delete();
        }
    }
}
