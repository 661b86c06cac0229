/*
 * Writes bitmaps to disk and shrinks images: PNG saving, subsampled decoding bounded by MAX_SIZE,
 * and JPEG re-encoding that lowers quality in steps until the bytes fit MAX_BYTES. Both write
 * methods create or overwrite the target file and only print I/O errors.
 */
package com.quadevo.utilslibrary;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片保存和压缩
 */
public class ImageTools {

    /** 压缩后的最大尺寸(宽或高) */
    private static final int MAX_SIZE = 480;
    /** 压缩后文件的最大字节数 */
    private static final int MAX_BYTES = 100 * 1024;

    /**
     * 图片以 PNG 保存到 path
     */
    public static void savePhotoToSDCard(Bitmap bitmap, String path) {
        File file = new File(path);
        // Parent folders are created first so opening the stream does not fail on a missing
        // directory.
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * 按采样率读取缩小的图片(宽高不超过 480)
     */
    public static Bitmap getSmallBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only width and height, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int inSampleSize = 1;
        // Doubles the sample size while one more halving still stays at or above 480. Example:
        // 4000x3000 gives 2000, 1000, 500 at sizes 2, 4, 8; at 16 it is 250 and 187, so the size
        // stays 8 and the decode is about 500x375. An unreadable file leaves outWidth at -1 and
        // the size at 1.
        while (options.outWidth / (inSampleSize * 2) >= MAX_SIZE || options.outHeight / (inSampleSize * 2) >= MAX_SIZE) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        // Second pass decodes the pixels with that sample size; it returns null if the file cannot
        // be decoded.
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 以 JPEG 写入文件，逐步降低质量直到不超过 100KB
     */
    public static void compressBmpToFile(Bitmap bmp, File file) {
        if (bmp == null) {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 90;
        bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Starts at quality 90 and drops by 10, stopping at 10 even if the bytes still exceed
        // 100KB, so at most 9 encodings are made (90 down to 10).
        while (baos.size() > MAX_BYTES && options > 10) {
            // reset drops the earlier bytes so only the latest encoding is kept.
            baos.reset();
            options -= 10;
            bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
