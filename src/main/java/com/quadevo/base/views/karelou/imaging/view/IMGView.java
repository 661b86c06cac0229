/*
 * A custom view that holds one bitmap and records doodle strokes, mosaic strokes and text items in
 * the image's pixel coordinates. It draws them through mMatrix, which centers, rotates and fits
 * the image inside the view, while mInverse maps touch points back into image coordinates before
 * they are stored. The same drawContent paints both the screen and an off-screen composite, so
 * saveBitmap and doClip produce what is shown. In CLIP mode the frame lives in view coordinates.
 * doClip maps the frame back through mInverse, bakes all effects into a new bitmap and replaces
 * the image with it, which clears every recorded edit.
 */
package com.quadevo.base.views.karelou.imaging.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quadevo.base.views.karelou.imaging.core.IMGMode;
import com.quadevo.base.views.karelou.imaging.core.IMGText;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片编辑画布：涂鸦、马赛克、文字、裁剪和旋转
 * <p>
 * 涂鸦、马赛克和文字都记录在图片坐标中；裁剪模式下拖动四角调整裁剪框，doClip 时把当前效果合成后裁剪。
 */
public class IMGView extends View {

    /**
     * The image is shrunk by this factor on each side for the mosaic, so each block covers about
     * 32x32 image pixels.
     */
    private static final int MOSAIC_BLOCK = 32;
    /**
     * This value is in view pixels and is not scaled by density. It serves both as the grab radius
     * around a frame corner and as the smallest width and height the frame can be dragged to.
     */
    private static final float TOUCH_CORNER = 60f;

    private Bitmap mImage;
    /**
     * A low-resolution copy used for the mosaic. It is built on first use in getMosaicShader and
     * dropped whenever setImageBitmap replaces the image.
     */
    private Bitmap mMosaicImage;
    private IMGMode mMode = IMGMode.NONE;
    private int mPenColor = Color.RED;
    /** 裁剪模式下的旋转角度 */
    private int mRotation = 0;

    /**
     * mMatrix maps image coordinates to view coordinates, and mInverse is its inverse. Both are
     * rebuilt together in updateMatrix.
     */
    private final Matrix mMatrix = new Matrix();
    private final Matrix mInverse = new Matrix();
    private final List<PathItem> mDoodles = new ArrayList<>();
    private final List<PathItem> mMosaics = new ArrayList<>();
    private final List<TextItem> mTexts = new ArrayList<>();
    /**
     * Held in view coordinates, not image coordinates, and kept inside the displayed image by
     * onClipTouch.
     */
    private final RectF mClipFrame = new RectF();

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShadePaint = new Paint();

    /**
     * The stroke in progress. It is added to its list already at ACTION_DOWN, so each move extends
     * a path that is already drawn.
     */
    private PathItem mCurrentPath;
    private TextItem mDraggingText;
    /**
     * -1 means no corner is held. 0 to 3 stand for top-left, top-right, bottom-left and
     * bottom-right, in the order of the corners array in onClipTouch.
     */
    private int mDraggingCorner = -1;
    private float mLastX;
    private float mLastY;

    public IMGView(Context context) {
        this(context, null);
    }

    public IMGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);
        mPathPaint.setStrokeJoin(Paint.Join.ROUND);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        // The frame line is 3 dp wide, converted to pixels.
        mFramePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mShadePaint.setColor(Color.parseColor("#99000000"));
    }

    public void setImageBitmap(Bitmap image) {
        mImage = image;
        // Replacing the image drops the cached mosaic, all strokes and texts, and the rotation.
        // The mode is left as it was.
        mMosaicImage = null;
        mDoodles.clear();
        mMosaics.clear();
        mTexts.clear();
        mRotation = 0;
        // Before layout the view size is 0, and updateMatrix leaves mMatrix as the identity.
        // onSizeChanged fits the image later.
        updateMatrix();
        invalidate();
    }

    public IMGMode getMode() {
        return mMode;
    }

    public void setMode(IMGMode mode) {
        // Entering CLIP resets the rotation and sets the frame to the whole displayed image.
        // Leaving CLIP throws the rotation away, so a rotation only lasts if doClip applies it.
        if (mode == IMGMode.CLIP && mMode != IMGMode.CLIP) {
            mRotation = 0;
            updateMatrix();
            resetFrame();
        } else if (mode != IMGMode.CLIP && mMode == IMGMode.CLIP) {
            mRotation = 0;
            updateMatrix();
        }
        mMode = mode;
        invalidate();
    }

    public void setPenColor(int color) {
        mPenColor = color;
    }

    public void addStickerText(IMGText text) {
        if (mImage == null || text == null || text.isEmpty()) {
            return;
        }
        // The new text is centered on the image, in image coordinates.
        mTexts.add(new TextItem(text, mImage.getWidth() / 2f, mImage.getHeight() / 2f));
        invalidate();
    }

    public void undoDoodle() {
        if (!mDoodles.isEmpty()) {
            // Removes only the last doodle stroke. Mosaic strokes have their own list and their
            // own undo.
            mDoodles.remove(mDoodles.size() - 1);
            invalidate();
        }
    }

    public void undoMosaic() {
        if (!mMosaics.isEmpty()) {
            mMosaics.remove(mMosaics.size() - 1);
            invalidate();
        }
    }

    /**
     * 旋转 90 度(逆时针)
     */
    public void doRotate() {
        // Adding 270 steps through 0, 270, 180, 90 and back to 0. The displayed bounds change, so
        // the frame is reset to the whole image in its new orientation.
        mRotation = (mRotation + 270) % 360;
        updateMatrix();
        resetFrame();
        invalidate();
    }

    /**
     * 裁剪框恢复为整张图，取消旋转
     */
    public void resetClip() {
        // Stays in CLIP mode; only the rotation and the frame go back to their starting state.
        mRotation = 0;
        updateMatrix();
        resetFrame();
        invalidate();
    }

    /**
     * 放弃裁剪，回到普通模式
     */
    public void cancelClip() {
        // Goes through setMode, which drops the rotation. The frame is left as it is, but it is
        // reset the next time CLIP is entered.
        setMode(IMGMode.NONE);
    }

    /**
     * 按裁剪框和旋转角度生成新图片，回到普通模式
     */
    public void doClip() {
        if (mImage == null) {
            return;
        }
        // Maps the frame into image coordinates. The rotation is always a multiple of 90 degrees,
        // so the mapped rectangle fits the frame exactly.
        RectF crop = new RectF(mClipFrame);
        mInverse.mapRect(crop);
        // Left and top are rounded down and kept within [0, size-1]. Right and bottom are rounded
        // up and kept at least one pixel past left or top. For example, a mapped left of -3.2 and
        // right of 250.4 in a 200-wide image give left 0 and right 200.
        int left = clamp((int) crop.left, 0, mImage.getWidth() - 1);
        int top = clamp((int) crop.top, 0, mImage.getHeight() - 1);
        int right = clamp((int) Math.ceil(crop.right), left + 1, mImage.getWidth());
        int bottom = clamp((int) Math.ceil(crop.bottom), top + 1, mImage.getHeight());
        // Crops the composite, so that mosaic, doodles and texts are kept. The rotate matrix turns
        // the cropped region by mRotation, so the result has the same orientation as on screen.
        Bitmap composite = renderComposite();
        Matrix rotate = new Matrix();
        rotate.setRotate(mRotation);
        Bitmap clipped = Bitmap.createBitmap(composite, left, top, right - left, bottom - top, rotate, true);
        // mMode is set directly rather than through setMode. setImageBitmap then resets the
        // rotation and clears the edits that are now baked into the image.
        mMode = IMGMode.NONE;
        setImageBitmap(clipped);
    }

    /**
     * 合成所有效果后的图片，没有图片时为 null
     */
    public Bitmap saveBitmap() {
        if (mImage == null) {
            return null;
        }
        return renderComposite();
    }

    /**
     * If min is greater than max, min wins. In doClip this cannot happen, because left is at most
     * width-1, so left+1 is at most the width.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    private Bitmap renderComposite() {
        // Creates a new ARGB_8888 bitmap at the image's full resolution on every call.
        Bitmap result = Bitmap.createBitmap(mImage.getWidth(), mImage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        drawContent(canvas);
        return result;
    }

    /**
     * 在图片坐标中画出图片和所有效果
     */
    private void drawContent(Canvas canvas) {
        // Draws in the order image, mosaic, doodles, texts, so doodles cover the mosaic and texts
        // are always on top.
        canvas.drawBitmap(mImage, 0, 0, mBitmapPaint);
        if (!mMosaics.isEmpty()) {
            // Copies mPathPaint to get the round stroke settings, and a shader supplies the
            // pixels, so doodle colors do not tint the mosaic. The copy has no bitmap filtering
            // flag, so the enlarged pixels stay as hard blocks.
            Paint mosaicPaint = new Paint(mPathPaint);
            mosaicPaint.setShader(getMosaicShader());
            for (PathItem item : mMosaics) {
                mosaicPaint.setStrokeWidth(item.width);
                canvas.drawPath(item.path, mosaicPaint);
            }
        }
        for (PathItem item : mDoodles) {
            mPathPaint.setColor(item.color);
            mPathPaint.setStrokeWidth(item.width);
            canvas.drawPath(item.path, mPathPaint);
        }
        // The text size is one fifteenth of the image width, so a 1500 px wide image gives 100 px
        // text. The baseline sits size/3 below the item point, which roughly centers the text on
        // it vertically.
        float textSize = mImage.getWidth() / 15f;
        mTextPaint.setTextSize(textSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (TextItem item : mTexts) {
            mTextPaint.setColor(item.text.getColor());
            canvas.drawText(item.text.getText(), item.x, item.y + textSize / 3, mTextPaint);
        }
    }

    private Shader getMosaicShader() {
        if (mMosaicImage == null) {
            // A 1000x750 image gives a 31x23 copy. The Math.max calls keep each side at least 1
            // for images smaller than one block.
            int w = Math.max(1, mImage.getWidth() / MOSAIC_BLOCK);
            int h = Math.max(1, mImage.getHeight() / MOSAIC_BLOCK);
            mMosaicImage = Bitmap.createScaledBitmap(mImage, w, h, false);
        }
        BitmapShader shader = new BitmapShader(mMosaicImage, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Scales the small copy back up over the whole image. For the 1000x750 example this is
        // about 32.26 by 32.61, so each small pixel becomes one block.
        matrix.setScale((float) mImage.getWidth() / mMosaicImage.getWidth(), (float) mImage.getHeight() / mMosaicImage.getHeight());
        shader.setLocalMatrix(matrix);
        return shader;
    }

    /**
     * The matrix is reset first, so it stays the identity when there is no image or no size yet.
     */
    private void updateMatrix() {
        mMatrix.reset();
        if (mImage == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float w = mImage.getWidth();
        float h = mImage.getHeight();
        // For 90 and 270 degrees the displayed width and height swap. A 400x300 image at rotation
        // 0 in a 600x800 view gets scale min(1.5, 2.67) = 1.5 and shows at 600x450.
        boolean swap = mRotation % 180 != 0;
        float rw = swap ? h : w;
        float rh = swap ? w : h;
        float scale = Math.min(getWidth() / rw, getHeight() / rh);
        // The steps run in this order: move the image center to the origin, rotate, scale, then
        // move to the view center. Rotating about the origin keeps the image centered in the view.
        mMatrix.postTranslate(-w / 2, -h / 2);
        mMatrix.postRotate(mRotation);
        mMatrix.postScale(scale, scale);
        mMatrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        mMatrix.invert(mInverse);
    }

    private void resetFrame() {
        if (mImage == null) {
            return;
        }
        // The frame becomes the displayed image bounds, in view coordinates.
        mClipFrame.set(0, 0, mImage.getWidth(), mImage.getHeight());
        mMatrix.mapRect(mClipFrame);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits the image to the new size. In CLIP mode the old frame no longer matches the
        // image, so the frame is reset and any adjustment to it is lost.
        updateMatrix();
        if (mMode == IMGMode.CLIP) {
            resetFrame();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mImage == null) {
            return;
        }
        // The content is drawn under mMatrix. The shade and the frame are drawn after restore, in
        // plain view coordinates.
        canvas.save();
        canvas.concat(mMatrix);
        drawContent(canvas);
        canvas.restore();
        if (mMode == IMGMode.CLIP) {
            // Four rectangles shade everything outside the frame without overlapping: full width
            // above and below the frame, and side strips only between its top and bottom.
            canvas.drawRect(0, 0, getWidth(), mClipFrame.top, mShadePaint);
            canvas.drawRect(0, mClipFrame.bottom, getWidth(), getHeight(), mShadePaint);
            canvas.drawRect(0, mClipFrame.top, mClipFrame.left, mClipFrame.bottom, mShadePaint);
            canvas.drawRect(mClipFrame.right, mClipFrame.top, getWidth(), mClipFrame.bottom, mShadePaint);
            canvas.drawRect(mClipFrame, mFramePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here means the view does not take the gesture.
        if (mImage == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        // NONE falls through to default, where text items can be dragged.
        switch (mMode) {
            case DOODLE:
            case MOSAIC:
                return onPathTouch(event, x, y);
            case CLIP:
                return onClipTouch(event, x, y);
            default:
                return onTextTouch(event, x, y);
        }
    }

    private float[] toImage(float x, float y) {
        float[] point = {x, y};
        mInverse.mapPoints(point);
        return point;
    }

    /**
     * With rotation the scale is split between MSCALE_X and MSKEW_Y; at 90 degrees MSCALE_X is 0
     * and MSKEW_Y is plus or minus the scale, so hypot gets it back. Returning 1 for a zero scale
     * keeps the division in onPathTouch from dividing by zero.
     */
    private float imageScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        float scale = (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
        return scale == 0 ? 1 : scale;
    }

    private boolean onPathTouch(MotionEvent event, float x, float y) {
        float[] p = toImage(x, y);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mCurrentPath = new PathItem();
                mCurrentPath.color = mPenColor;
                float density = getResources().getDisplayMetrics().density;
                // Strokes are 24 dp for mosaic and 6 dp for doodles on screen, stored in image
                // pixels. For example, at density 2 and scale 0.5 a doodle is 6*2/0.5 = 24 image
                // px wide, which shows as 12 screen px.
                mCurrentPath.width = (mMode == IMGMode.MOSAIC ? 24 : 6) * density / imageScale();
                mCurrentPath.path.moveTo(p[0], p[1]);
                if (mMode == IMGMode.MOSAIC) {
                    // The stroke is listed at ACTION_DOWN, so even a tap with no movement leaves
                    // an entry that undo will remove.
                    mMosaics.add(mCurrentPath);
                } else {
                    mDoodles.add(mCurrentPath);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrentPath != null) {
                    mCurrentPath.path.lineTo(p[0], p[1]);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends the stroke, so moves that come without a new ACTION_DOWN are ignored.
                mCurrentPath = null;
                break;
            default:
                break;
        }
        // Returns true for every event, so the view receives the rest of the gesture.
        invalidate();
        return true;
    }

    private boolean onTextTouch(MotionEvent event, float x, float y) {
        float[] p = toImage(x, y);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDraggingText = null;
                // Searches from the last text backwards, because later texts are drawn on top and
                // should win the touch. The hit box extends measured width/2 plus size/2 to each
                // side and size above and below the point. mTextPaint keeps the size drawContent
                // last set.
                float size = mImage.getWidth() / 15f;
                for (int i = mTexts.size() - 1; i >= 0; i--) {
                    TextItem item = mTexts.get(i);
                    float halfWidth = mTextPaint.measureText(item.text.getText()) / 2 + size / 2;
                    if (Math.abs(p[0] - item.x) < halfWidth && Math.abs(p[1] - item.y) < size) {
                        mDraggingText = item;
                        break;
                    }
                }
                mLastX = p[0];
                mLastY = p[1];
                // Returning false when no text is hit makes the view pass on the rest of this
                // gesture.
                return mDraggingText != null;
            case MotionEvent.ACTION_MOVE:
                if (mDraggingText != null) {
                    // Moves the text by the change in image coordinates, so it follows the finger
                    // at any zoom.
                    mDraggingText.x += p[0] - mLastX;
                    mDraggingText.y += p[1] - mLastY;
                    mLastX = p[0];
                    mLastY = p[1];
                    invalidate();
                }
                return true;
            default:
                // Any other action, such as up or cancel, ends the drag.
                mDraggingText = null;
                return true;
        }
    }

    private boolean onClipTouch(MotionEvent event, float x, float y) {
        // Works in view coordinates, the same space as mClipFrame, so touch points are not mapped.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDraggingCorner = -1;
                float[][] corners = {{mClipFrame.left, mClipFrame.top}, {mClipFrame.right, mClipFrame.top},
                        {mClipFrame.left, mClipFrame.bottom}, {mClipFrame.right, mClipFrame.bottom}};
                for (int i = 0; i < corners.length; i++) {
                    // The first corner in array order within TOUCH_CORNER of the touch is taken.
                    if (Math.hypot(x - corners[i][0], y - corners[i][1]) < TOUCH_CORNER) {
                        mDraggingCorner = i;
                        break;
                    }
                }
                // Returns true even when no corner was hit, so the gesture keeps arriving but its
                // moves change nothing.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDraggingCorner >= 0) {
                    // The displayed image bounds in view coordinates. The frame edges are clamped
                    // to them.
                    RectF bounds = new RectF(0, 0, mImage.getWidth(), mImage.getHeight());
                    mMatrix.mapRect(bounds);
                    float min = TOUCH_CORNER;
                    if (mDraggingCorner == 0 || mDraggingCorner == 2) {
                        // Corners 0 and 2 move the left edge, and 1 and 3 move the right edge. The
                        // left edge stays between bounds.left and right-60. For example, with
                        // right=500, dragging to x=480 sets left to 440.
                        mClipFrame.left = Math.max(bounds.left, Math.min(x, mClipFrame.right - min));
                    } else {
                        mClipFrame.right = Math.min(bounds.right, Math.max(x, mClipFrame.left + min));
                    }
                    // Corners 0 and 1 move the top edge, and 2 and 3 move the bottom edge, with
                    // the same 60 px minimum and image bounds.
                    if (mDraggingCorner == 0 || mDraggingCorner == 1) {
                        mClipFrame.top = Math.max(bounds.top, Math.min(y, mClipFrame.bottom - min));
                    } else {
                        mClipFrame.bottom = Math.min(bounds.bottom, Math.max(y, mClipFrame.top + min));
                    }
                    invalidate();
                }
                return true;
            default:
                mDraggingCorner = -1;
                return true;
        }
    }

    /**
     * The path is held in image coordinates, and the width in image pixels. color is only used for
     * doodles.
     */
    private static class PathItem {
        final Path path = new Path();
        int color;
        float width;
    }

    /**
     * x and y are the text's center in image coordinates. They change while the text is dragged.
     */
    private static class TextItem {
        final IMGText text;
        float x;
        float y;

        TextItem(IMGText text, float x, float y) {
            this.text = text;
            this.x = x;
            this.y = y;
        }
    }
}
