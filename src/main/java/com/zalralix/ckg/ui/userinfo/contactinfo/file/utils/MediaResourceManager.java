/*
 * Reads device video records through the ContentResolver and converts each cursor row to a
 * FileInfo. An exception is logged and ends the scan early, keeping the rows already converted,
 * and the cursor is closed in every case.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo.file.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.quadevo.common.bean.file.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取手机媒体库
 */
public class MediaResourceManager {

    /**
     * 媒体库中的全部视频，新的在前；已不存在的文件跳过
     */
    public static List<FileInfo> getVideosFromMedia(Context context) {
        List<FileInfo> videos = new ArrayList<>();
        String[] projection = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.DURATION
        };
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
            // query can return null; the empty list is returned then.
            if (cursor == null) {
                return videos;
            }
            while (cursor.moveToNext()) {
                // Column indexes follow the projection order: 0 id, 1 path, 2 display name, 3
                // size, 4 date added, 5 duration.
                String path = cursor.getString(1);
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                videos.add(new FileInfo(cursor.getInt(0), path, cursor.getString(2), cursor.getLong(3), "VIDEO",
                        cursor.getLong(4), cursor.getLong(5)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally also covers the early return above and any exception during the
            // loop.
            if (cursor != null) {
                cursor.close();
            }
        }
        return videos;
    }
}
