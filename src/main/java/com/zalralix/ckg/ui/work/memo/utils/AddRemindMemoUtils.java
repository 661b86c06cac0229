/*
 * Helpers for the memo screens. One turns a timestamp string in seconds into a readable date. The
 * setForm pair packs a local file and fixed account fields into multipart parts for an upload; the
 * String overload only wraps the path in a File and delegates.
 */
package com.zalralix.ckg.ui.work.memo.utils;

import android.content.Context;

import com.quadevo.utilslibrary.SystemUtils;
import com.zalralix.ckg.utils.CommonVar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class AddRemindMemoUtils {
    public static String labelId;
    /**
     * 时间戳装换时间
     */
    public static String timedate(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Long.valueOf(time);
        // The input is read as whole seconds since the epoch, scaled to milliseconds and formatted
        // in the default time zone. Non-numeric text, or a value past the int range, throws
        // NumberFormatException.
        int i = Integer.parseInt(time);
        return sdf.format(new Date(1000L * i));
    }
    public static List<MultipartBody.Part> setForm(String url, String format, String type, Context context) {
        return setForm(new File(url), format, type, context);
    }

    public static List<MultipartBody.Part> setForm(File file, String format, String type, Context context) {
        RequestBody fileRequest = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        // format is appended as-is, so it needs its own dot, e.g. ".jpg". The current millis plus
        // a random UUID keep the filename field distinct between calls.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("uid", CommonVar.getInstance().getPerferceMap().get("uid"))
                .addFormDataPart("filename", System.currentTimeMillis()+UUID.randomUUID().toString()+format)
                .addFormDataPart("device", "android")
                .addFormDataPart("type", type)
                .addFormDataPart("groupName", "common")
                .addFormDataPart("v", SystemUtils.getVersionName(context))
                .addFormDataPart("t", String.valueOf(System.currentTimeMillis()));

        // The file part takes its name from a separate currentTimeMillis call, so it can differ
        // from the filename field above.
        builder.addFormDataPart("file", System.currentTimeMillis()+format, fileRequest);

        return builder.build().parts();

    }
}
