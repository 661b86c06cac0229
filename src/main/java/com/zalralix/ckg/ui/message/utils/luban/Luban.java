/*
 * Compresses a picture file into a new JPEG in the app's cache folder and delivers the result
 * through an RxJava Observable. get builds the instance with its cache folder, load and putGear
 * set the file and mode, and nothing runs until the Observable is subscribed. Both modes read the
 * picture's bounds and EXIF rotation and choose a target width, height and size in KB. They then
 * share one chain: a sampled decode with an exact scale, a rotation, and a JPEG quality loop in
 * saveImage. The source file is only read; each run writes a fresh file named by newCachePath.
 */
package com.zalralix.ckg.ui.message.utils.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * 图片压缩（鲁班算法）：按图片长宽比算出目标尺寸和目标大小，缩放、摆正方向后降低质量直到不超过目标大小。
 * 压缩结果总是另存到应用缓存目录下的 luban_disk_cache（调用方上传后会删除它），原图不变。
 * 用法：Luban.get(context).load(file).putGear(3).asObservable()
 */
public class Luban {

    public static final int FIRST_GEAR = 1;
    public static final int THIRD_GEAR = 3;

    private static final String DEFAULT_DISK_CACHE_DIR = "luban_disk_cache";

    private final File mCacheDir;
    private File mFile;
    /**
     * Third gear is the default, and any value other than FIRST_GEAR takes the thirdCompress path.
     */
    private int gear = THIRD_GEAR;

    private Luban(File cacheDir) {
        mCacheDir = cacheDir;
    }

    /**
     * The cache folder is created here, but the mkdirs result is not checked because saveImage
     * creates the folder again if it is missing before writing.
     */
    public static Luban get(Context context) {
        File cacheDir = new File(context.getCacheDir(), DEFAULT_DISK_CACHE_DIR);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return new Luban(cacheDir);
    }

    public Luban load(File file) {
        mFile = file;
        return this;
    }

    /**
     * 压缩档位：1 为一档（最长边不超过1280，不超过60K），其他为三档
     */
    public Luban putGear(int gear) {
        this.gear = gear;
        return this;
    }

    /**
     * 订阅时在当前线程压缩，发出压缩后的文件
     */
    public Observable<File> asObservable() {
        // fromCallable defers the work until subscription and runs it on the subscribing thread.
        // It reads mFile and gear as they are at that moment. Any exception, including a decode
        // failure, reaches subscribers as onError, so load must be called before subscribing.
        return Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                return gear == FIRST_GEAR ? firstCompress(mFile) : thirdCompress(mFile);
            }
        });
    }

    private File thirdCompress(File file) throws IOException {
        String thumb = newCachePath();
        String filePath = file.getAbsolutePath();
        int angle = getImageSpinAngle(filePath);
        int[] size = getImageSize(filePath);
        int width = size[0];
        int height = size[1];
        int shortSide = Math.min(width, height);
        int longSide = Math.max(width, height);
        double scale = (double) shortSide / longSide;
        int thumbW;
        int thumbH;
        double targetSize;
        if (scale <= 1 && scale > 0.5625) {
            if (longSide < 1664) {
                thumbW = width;
                thumbH = height;
                // Small near-square pictures keep their size, and the target grows with pixel
                // count. For example, 1200x1600 gives 1,920,000 / 2,768,896 * 150 ≈ 104 KB, and
                // the target never drops below 60.
                targetSize = (width * height) / Math.pow(1664, 2) * 150;
                targetSize = targetSize < 60 ? 60 : targetSize;
            } else if (longSide < 4990) {
                // For example, 3000x4000 (scale 0.75) halves to 1500x2000, with a target of
                // 3,000,000 / 6,225,025 * 300 ≈ 144 KB.
                thumbW = width / 2;
                thumbH = height / 2;
                targetSize = (thumbW * thumbH) / Math.pow(2495, 2) * 300;
                targetSize = targetSize < 60 ? 60 : targetSize;
            } else if (longSide < 10240) {
                thumbW = width / 4;
                thumbH = height / 4;
                targetSize = (thumbW * thumbH) / Math.pow(2560, 2) * 300;
                targetSize = targetSize < 100 ? 100 : targetSize;
            } else {
                // Above 10240 on the long side, the divisor is the long side / 1280 rounded down,
                // so a 12800 long side divides each edge by 10.
                int multiple = longSide / 1280 == 0 ? 1 : longSide / 1280;
                thumbW = width / multiple;
                thumbH = height / multiple;
                targetSize = (thumbW * thumbH) / Math.pow(2560, 2) * 300;
                targetSize = targetSize < 100 ? 100 : targetSize;
            }
        } else if (scale <= 0.5625 && scale > 0.5) {
            // This is the 9:16 band. For example, 1080x1920 gives 1920 / 1280 = 1, so the size
            // stays, and the target is 2,073,600 / 3,686,400 * 400 = 225 KB.
            int multiple = longSide / 1280 == 0 ? 1 : longSide / 1280;
            thumbW = width / multiple;
            thumbH = height / multiple;
            targetSize = (thumbW * thumbH) / (1440.0 * 2560.0) * 400;
            targetSize = targetSize < 100 ? 100 : targetSize;
        } else {
            // For long thin pictures, the divisor is the long side over 1280/scale, rounded up.
            // For example, 1000x3000 (scale 1/3) gives ceil(3000 / 3840) = 1, with a target of
            // about 3,000,000 / (1280 * 3840) * 500 ≈ 305 KB.
            int multiple = (int) Math.ceil(longSide / (1280.0 / scale));
            thumbW = width / multiple;
            thumbH = height / multiple;
            targetSize = ((thumbW * thumbH) / (1280.0 * (1280 / scale))) * 500;
            targetSize = targetSize < 100 ? 100 : targetSize;
        }
        // The cast drops the fraction of the KB target before the quality loop compares against
        // it.
        return compress(filePath, thumb, thumbW, thumbH, angle, (long) targetSize);
    }

    /**
     * The picture is fitted inside 1280 on its longest edge, keeping the ratio with integer math,
     * so 4000x3000 becomes 1280x960. Pictures already within 1280 keep their size, and the size
     * target is fixed at 60 KB.
     */
    private File firstCompress(File file) throws IOException {
        int minSize = 60;
        int longSide = 1280;
        String thumb = newCachePath();
        String filePath = file.getAbsolutePath();
        int angle = getImageSpinAngle(filePath);
        int[] size = getImageSize(filePath);
        int width = size[0];
        int height = size[1];
        int thumbW = width;
        int thumbH = height;
        if (width > longSide || height > longSide) {
            if (width >= height) {
                thumbW = longSide;
                thumbH = height * longSide / width;
            } else {
                thumbH = longSide;
                thumbW = width * longSide / height;
            }
        }
        return compress(filePath, thumb, thumbW, thumbH, angle, minSize);
    }

    private String newCachePath() {
        // The millisecond time plus a random suffix from 0 to 999 keeps names apart when two runs
        // start in the same millisecond.
        return mCacheDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg";
    }

    /**
     * 读取图片宽高
     */
    private int[] getImageSize(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads the image header without allocating pixel memory.
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeFile(imagePath, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * 按目标宽高采样读入图片
     */
    private Bitmap compress(String imagePath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int outH = options.outHeight;
        int outW = options.outWidth;
        int inSampleSize = 1;
        if (outH > height || outW > width) {
            int halfH = outH / 2;
            int halfW = outW / 2;
            // The power-of-two sample factor doubles only while both halved edges would still
            // exceed the target, so the decoded bitmap stays at least target-sized. For example,
            // 4000x3000 aimed at 1280x960 stops at 2 and decodes 2000x1500.
            while ((halfH / inSampleSize) > height && (halfW / inSampleSize) > width) {
                inSampleSize *= 2;
            }
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            return null;
        }
        // After the real decode, outWidth and outHeight hold the sampled size. Any edge above
        // target triggers an exact scale, so 2000x1500 becomes 1280x960. A bitmap already within
        // bounds is returned without upscaling.
        int heightRatio = (int) Math.ceil(options.outHeight / (float) height);
        int widthRatio = (int) Math.ceil(options.outWidth / (float) width);
        if (heightRatio > 1 || widthRatio > 1) {
            // Math.max guards against zero targets, which the integer divisions can produce for
            // tiny pictures. The sampled bitmap is recycled only when a new one was made.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            return scaled;
        }
        return bitmap;
    }

    /**
     * 读取照片的旋转角度
     */
    private int getImageSpinAngle(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three rotation tags map to an angle. Mirrored or missing orientation, or an
            // unreadable file, leaves 0, so the picture is not turned.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Scaling uses the target size in the file's stored orientation, and rotation comes
     * afterwards. At 90 or 270 degrees the edges swap, so a 1280x960 sample stored sideways comes
     * out as 960x1280.
     */
    private File compress(String largeImagePath, String thumbFilePath, int width, int height, int angle, long size) throws IOException {
        Bitmap thbBitmap = compress(largeImagePath, width, height);
        if (thbBitmap == null) {
            throw new IOException("decode failed: " + largeImagePath);
        }
        thbBitmap = rotatingImage(angle, thbBitmap);
        return saveImage(thumbFilePath, thbBitmap, size);
    }

    private static Bitmap rotatingImage(int angle, Bitmap bitmap) {
        if (angle == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // createBitmap with the matrix yields a new rotated bitmap, which saveImage then encodes
        // and recycles.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 按质量压缩到不超过 size（KB），每次降低6，最低到6
     */
    private File saveImage(String filePath, Bitmap bitmap, long size) throws IOException {
        // The folder is everything before the last '/', so filePath must contain one, as the
        // absolute path from newCachePath does.
        File result = new File(filePath.substring(0, filePath.lastIndexOf("/")));
        if (!result.exists() && !result.mkdirs()) {
            throw new IOException("can not create dir: " + result);
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, stream);
        // Quality steps through 100, 94, … 10, 4 and stops at 4 even if the file is still too big.
        // The KB test uses integer division, so a 60 KB target accepts up to 62,463 bytes.
        while (stream.size() / 1024 > size && options > 6) {
            stream.reset();
            options -= 6;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, stream);
        }
        // The encoded bytes already sit in the stream, so the bitmap can be recycled before the
        // file is written.
        bitmap.recycle();
        FileOutputStream fos = new FileOutputStream(filePath);
        try {
            fos.write(stream.toByteArray());
            fos.flush();
        } finally {
            fos.close();
        }
        return new File(filePath);
    }
}
