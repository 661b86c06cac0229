/*
 * Copies the content behind a Uri into the temp folder from FileUtils and wraps the copy as a
 * FileInfo. getFileName takes the provider's display name, then the last path segment of the Uri,
 * then the current time, and strips any directory part so the copy lands directly in the temp
 * folder. copyFileToUri streams the bytes in 8KB chunks and returns null when opening, reading or
 * writing fails.
 */
package com.quadevo.utilslibrary.corp;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.quadevo.common.bean.file.FileInfo;
import com.quadevo.utilslibrary.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把 uri 指向的内容(如其他应用分享来的文件)复制到本地临时目录
 */
public class CropFileUtils {

    /**
     * @return 复制后的文件，失败时为 null
     */
    public static FileInfo copyFileToUri(Context context, Uri uri) {
        String name = getFileName(context, uri);
        File dir = new File(FileUtils.getTempDirPath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // An existing file with the same name is overwritten, because FileOutputStream truncates
        // it.
        File file = new File(dir, name);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // openInputStream can return null for some providers; no file is created in that case,
            // since the output is not opened yet.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }
        // The extension is the text after the last dot, and only when that dot is not the first
        // character: "a.pdf" gives pdf, while ".bashrc" and "README" give "".
        String ext = name.lastIndexOf(".") > 0 ? name.substring(name.lastIndexOf(".") + 1) : "";
        // The size is read after the streams are closed, so it counts all copied bytes.
        FileInfo fileInfo = new FileInfo(file.getAbsolutePath(), name, file.length(), "0", "1", ext, System.currentTimeMillis());
        // The source Uri is kept alongside the local copy.
        fileInfo.uri = uri;
        return fileInfo;
    }

    private static String getFileName(Context context, Uri uri) {
        String name = null;
        Cursor cursor = null;
        try {
            // OpenableColumns.DISPLAY_NAME is the name a content provider reports for an openable
            // document.
            cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (name == null) {
            // Fallback for providers without a display name, e.g. file Uris, whose last segment is
            // the file name.
            name = uri.getLastPathSegment();
        }
        if (name != null) {
            // getName drops any directory part, e.g. "../x/a.txt" becomes "a.txt", so the copy
            // stays directly in the temp folder.
            name = new File(name).getName();
        }
        // An empty name, "." or ".." would point at a folder, so the current time in milliseconds
        // is used instead, giving a digits-only name with no extension.
        return name == null || name.isEmpty() || ".".equals(name) || "..".equals(name) ? String.valueOf(System.currentTimeMillis()) : name;
    }
}
