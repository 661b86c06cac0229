/*
 * Builds the intent for the system crop screen from a CropParams, routes the activity result to a
 * CropHandler, and offers helpers to decode the cropped image and delete its file. The crop screen
 * writes into params.uri, and handleResult reports params.uri, so the CropParams returned by the
 * handler must be the same one used to build the intent.
 */
package com.quadevo.utilslibrary.corp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.InputStream;

/**
 * 调用系统裁剪，并把结果交给 CropHandler
 */
public class CropHelper {

    /** 系统裁剪的请求码 */
    public static final int REQUEST_CROP = 127;

    /**
     * 在 onActivityResult 中调用
     */
    public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
        if (handler == null) {
            return;
        }
        // Cancellation is reported for any request code, because this check comes before the
        // REQUEST_CROP test.
        if (resultCode == Activity.RESULT_CANCELED) {
            handler.onCropCancel();
        } else if (resultCode == Activity.RESULT_OK) {
            // Other result codes, and OK results for other request codes, are ignored with no
            // callback.
            if (requestCode == REQUEST_CROP) {
                CropParams params = handler.getCropParams();
                if (params == null) {
                    handler.onCropFailed("CropParams is null");
                    return;
                }
                // The data intent is never read; the image is the file at the EXTRA_OUTPUT uri set
                // in buildCropFromUriIntent.
                handler.onPhotoCropped(params.uri);
            }
        }
    }

    /**
     * 打开系统裁剪页面的 Intent
     */
    public static Intent buildCropFromUriIntent(Uri source, CropParams params) {
        // params must be non-null, since its fields are read with no check; most fields go into a
        // same-named extra, and returnData goes into return-data.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, params.type);
        intent.putExtra("crop", params.crop);
        intent.putExtra("scale", params.scale);
        intent.putExtra("aspectX", params.aspectX);
        intent.putExtra("aspectY", params.aspectY);
        intent.putExtra("outputX", params.outputX);
        intent.putExtra("outputY", params.outputY);
        intent.putExtra("return-data", params.returnData);
        intent.putExtra("outputFormat", params.outputFormat);
        intent.putExtra("noFaceDetection", params.noFaceDetection);
        intent.putExtra("scaleUpIfNeeded", params.scaleUpIfNeeded);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
        return intent;
    }

    /**
     * 读取图片，失败时为 null
     */
    public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // decodeStream returns null for data it cannot decode, so null here means either a
            // read error or an undecodable image.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * 删除裁剪结果的缓存文件
     */
    public static boolean clearCachedCropFile(Uri uri) {
        // The uri path is used as a file path, which fits file uris such as the ones CropParams
        // builds. The result is false if the file is absent or the delete fails.
        if (uri == null || uri.getPath() == null) {
            return false;
        }
        File file = new File(uri.getPath());
        return file.exists() && file.delete();
    }
}
