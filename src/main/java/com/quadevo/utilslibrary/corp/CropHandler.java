/*
 * Callbacks that CropHelper.handleResult uses to report a crop's outcome and to fetch the
 * CropParams that hold its output uri.
 */
package com.quadevo.utilslibrary.corp;

import android.app.Activity;
import android.net.Uri;

/**
 * 裁剪结果的回调，由发起裁剪的页面实现
 */
public interface CropHandler {

    void onPhotoCropped(Uri uri);

    void onCropCancel();

    void onCropFailed(String message);

    CropParams getCropParams();

    Activity getContext();
}
