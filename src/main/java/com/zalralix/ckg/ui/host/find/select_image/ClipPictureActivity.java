/*
 * Runs a crop screen for a picture whose content uri comes in the "bitmap" extra. The picture is
 * decoded downsampled, shown in an ImageView with a matrix, and first scaled so it just covers a
 * centred clip box. Touch events then move or pinch-scale that matrix. On confirm, the visible
 * view is drawn into a bitmap, the centred clip box is cut out and written as a JPEG in the cache
 * directory, and its path returns as "file_path". Cancel returns RESULT_CANCELED.
 */
package com.zalralix.ckg.ui.host.find.select_image;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.quadevo.base.common.BaseActivity;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.imlibrary.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 裁切图片: "bitmap" 为图片的uri, 图片可拖动和双指缩放, ClipView 遮住裁切框以外的部分,
 * 确定后把框内的图片存为文件, 以 "file_path" 返回
 */
public class ClipPictureActivity extends BaseActivity implements View.OnTouchListener {
    /**
     * Touch modes. onTouch sets them on finger down and up and reads them in ACTION_MOVE.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    private ImageView iv_src;
    private View tv_cancel, tv_confirm;
    private Bitmap bitmap;

    /**
     * matrix is the live image transform. savedMatrix is its snapshot taken when a gesture starts,
     * so each move is applied to the snapshot and does not pile up.
     */
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private int mode = NONE;
    private PointF start = new PointF();
    private PointF mid = new PointF();
    private float oldDist = 1f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_clip_picture);
    }

    @Override
    public void initView() {
        iv_src = (ImageView) findViewById(R.id.iv_src);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_confirm = findViewById(R.id.tv_confirm);
        // A missing extra, an unreadable uri or a decode error all give null here, and the screen
        // closes at once.
        bitmap = loadBitmap(getIntent().getStringExtra("bitmap"));
        if (bitmap == null) {
            showToast("图片加载失败");
            finish();
            return;
        }
        iv_src.setImageBitmap(bitmap);
        // 布局完成后把图片缩放到铺满裁切框并居中
        iv_src.post(new Runnable() {
            @Override
            public void run() {
                initMatrix();
            }
        });
    }

    @Override
    public void initListener() {
        iv_src.setOnTouchListener(this);
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    protected void click(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.tv_confirm) {
            // On failure the screen stays open so the user can try again.
            String path = saveClipBitmap();
            if (path == null) {
                showToast("图片保存失败");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("file_path", path);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 按屏幕宽度采样 避免大图占用过多内存
     */
    private Bitmap loadBitmap(String uriString) {
        if (uriString == null) {
            return null;
        }
        // Reads the stream twice. The first pass only reads the size, and the second decodes with
        // a sample size that doubles until both sides fit maxSize. Example: screen width 1080
        // gives maxSize 2160; a 4000x3000 image gets sample 2 and decodes at about 2000x1500.
        Uri uri = Uri.parse(uriString);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int maxSize = Math.max(CommonVar.getInstance().getScreenWidth(), 720) * 2;
            int sample = 1;
            while (options.outWidth / sample > maxSize || options.outHeight / sample > maxSize) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            Bitmap result = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Clip box width: when CommonVar's flag is set, its width field capped to the view width;
     * otherwise the whole view width.
     */
    private int getClipWidth() {
        int width = iv_src.getWidth();
        if (CommonVar.getInstance().flag) {
            return Math.min(CommonVar.getInstance().width, width);
        }
        return width;
    }

    private int getClipHeight() {
        return Math.min(CommonVar.getInstance().high, iv_src.getHeight());
    }

    /**
     * Center-crop fit: the larger of the two ratios makes the bitmap cover the clip box on both
     * axes, and the translate centres it in the view. Example: a 1000x500 bitmap and a 600x600 box
     * give scale max(0.6, 1.2) = 1.2, so it is shown at 1200x600.
     */
    private void initMatrix() {
        int viewWidth = iv_src.getWidth();
        int viewHeight = iv_src.getHeight();
        float scale = Math.max((float) getClipWidth() / bitmap.getWidth(), (float) getClipHeight() / bitmap.getHeight());
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate((viewWidth - bitmap.getWidth() * scale) / 2, (viewHeight - bitmap.getHeight() * scale) / 2);
        iv_src.setImageMatrix(matrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_MASK strips the pointer index, so second-finger down and up match the cases
        // below.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // Spacing of 10 px or less is ignored, so the scale ratio never divides by a
                // near-zero distance.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mode = ZOOM;
                }
                break;
            // Lifting any finger ends the gesture. Further moves do nothing until a new
            // ACTION_DOWN.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        // Ratio of the current to the starting finger spacing, applied about the
                        // starting midpoint. Example: 200 px growing to 300 px gives scale 1.5.
                        float scale = newDist / oldDist;
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                }
                break;
        }
        iv_src.setImageMatrix(matrix);
        // Returning true keeps the rest of the gesture's events coming to this listener.
        return true;
    }

    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 截取裁切框内的图片保存到缓存目录 返回文件路径
     */
    private String saveClipBitmap() {
        int width = iv_src.getWidth();
        int height = iv_src.getHeight();
        int clipWidth = getClipWidth();
        int clipHeight = getClipHeight();
        if (width <= 0 || height <= 0 || clipWidth <= 0 || clipHeight <= 0) {
            return null;
        }
        Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        iv_src.draw(canvas);
        Bitmap clip = Bitmap.createBitmap(screen, (width - clipWidth) / 2, (height - clipHeight) / 2, clipWidth, clipHeight);
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        // The file name uses the current milliseconds, so each confirm writes a new file.
        File file = new File(dir, "clip_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            clip.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            // The finally block still closes the stream and recycles the bitmaps after this return
            // value is chosen.
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            screen.recycle();
            // createBitmap may hand back the source itself when the box is the whole view, so it
            // is recycled only once.
            if (clip != screen) {
                clip.recycle();
            }
        }
    }
}
