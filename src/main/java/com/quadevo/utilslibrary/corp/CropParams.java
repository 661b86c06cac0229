/*
 * Holds the settings that CropHelper.buildCropFromUriIntent sends to the system crop screen as
 * intent extras, plus the uri of the file the crop is written to. Each instance gets its own
 * timestamp-named JPEG path under the public Pictures directory. The default is a 1:1 crop scaled
 * to 300 x 300.
 */
package com.quadevo.utilslibrary.corp;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * 裁剪参数：输出文件 uri、宽高比和输出尺寸
 */
public class CropParams {

    public static final String CROP_TYPE = "image/*";
    public static final String OUTPUT_FORMAT = "JPEG";
    public static final int DEFAULT_ASPECT = 1;
    public static final int DEFAULT_OUTPUT = 300;

    /** 裁剪结果写入的文件 */
    public Uri uri;
    public String type = CROP_TYPE;
    public String outputFormat = OUTPUT_FORMAT;
    public String crop = "true";
    public boolean scale = true;
    public boolean returnData = false;
    public boolean noFaceDetection = true;
    public boolean scaleUpIfNeeded = true;
    public int aspectX;
    public int aspectY;
    public int outputX;
    public int outputY;

    public CropParams() {
        this(DEFAULT_ASPECT, DEFAULT_ASPECT, DEFAULT_OUTPUT, DEFAULT_OUTPUT);
    }

    /**
     * 按宽高比裁剪，输出尺寸即为 aspectX x aspectY
     */
    public CropParams(int aspectX, int aspectY) {
        // Example: new CropParams(3, 2) crops at 3:2 and outputs 3 x 2 pixels, because the ratio
        // numbers are also used as the output size.
        this(aspectX, aspectY, aspectX, aspectY);
    }

    private CropParams(int aspectX, int aspectY, int outputX, int outputY) {
        // A new output path is built on every construction, so each CropParams points at a
        // different file.
        this.uri = buildUri();
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.outputX = outputX;
        this.outputY = outputY;
    }

    private static Uri buildUri() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Only the uri is built here; the file is created when the crop screen writes to it.
        return Uri.fromFile(new File(dir, "crop_cache_" + System.currentTimeMillis() + ".jpg"));
    }
}
