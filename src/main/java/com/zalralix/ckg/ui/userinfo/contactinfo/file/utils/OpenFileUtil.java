/*
 * Builds a view Intent for a local file, with the MIME type taken from its extension. getUri
 * exposes the file as a FileProvider content URI on Android N and later, and as a file URI before
 * that.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo.file.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.zalralix.ckg.utils.CommonVar;

import java.io.File;

/**
 * 用其他应用打开文件
 */
public class OpenFileUtil {

    /**
     * 文件的 Uri：7.0 起经 fileprovider 共享
     */
    public static Uri getUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FileProvider.getUriForFile throws IllegalArgumentException if no provider with this
            // authority covers the file's path.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * 按扩展名打开文件的 Intent；不存在的文件返回 null
     */
    public static Intent openFileEx(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        String name = file.getName();
        // With no dot, lastIndexOf returns -1 and the whole name is used, so "README" is looked up
        // as "readme".
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (mimeType == null) {
            mimeType = "*/*";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Lets the receiving app read the content URI carried by this Intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(getUri(CommonVar.getInstance().getContext(), file), mimeType);
        return intent;
    }
}
