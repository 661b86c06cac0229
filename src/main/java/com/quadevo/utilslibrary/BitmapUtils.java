/*
 * Saves bitmaps into the public DCIM/Camera folder under a name made from the MD5 of the image
 * URL, so one URL always maps to one file. getImagePath is shared by the saved check and by the
 * save itself, and each save ends with a media-scan broadcast so the gallery lists the new file.
 */
package com.quadevo.utilslibrary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 保存图片到相册；已保存的图片以地址的 MD5 命名(地址MD5.jpg)
 */
public class BitmapUtils {

    /**
     * 相册目录(DCIM/Camera)
     */
    public static String getCameraPath() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 网络图片保存到相册后的路径
     */
    public static String getImagePath(String url) {
        return new File(getCameraPath(), SignUtils.MD5(url) + ".jpg").getAbsolutePath();
    }

    /**
     * 该网络图片是否已保存到相册
     */
    public static boolean isImageDownLoad(String url) {
        File file = new File(getImagePath(url));
        // A zero-length file counts as not saved, so an empty file left by an interrupted write is
        // treated as absent.
        return file.exists() && file.length() > 0;
    }

    /**
     * 保存图片到相册并通知系统图库刷新
     *
     * @param url 图片地址，文件以它的 MD5 命名
     */
    public static void saveImageToGallery(Context context, Bitmap bitmap, String url) throws FileNotFoundException {
        File file = new File(getImagePath(url));
        // FileNotFoundException from opening the stream reaches the caller; IOException from flush
        // or close is only printed.
        FileOutputStream fos = new FileOutputStream(file);
        try {
            // JPEG at quality 100; compress writes straight into the open stream.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The scan broadcast is sent after the stream is closed, whether or not the flush
        // succeeded.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
