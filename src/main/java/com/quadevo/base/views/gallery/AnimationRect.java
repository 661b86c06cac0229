/*
 * Records where a thumbnail ImageView sits on screen so a full-size viewer can animate from it and
 * back, and carries that data between components as a Parcelable. buildFromImageView captures
 * three rectangles and the orientation. The static getClip methods compare the drawn bitmap area
 * with the visible part of the view and give, per edge, the hidden fraction of the bitmap from 0
 * to 1. writeToParcel and CREATOR must write and read the fields in the same order.
 */
package com.quadevo.base.views.gallery;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

/**
 * 缩略图在屏幕上的位置，用于打开大图时的放大动画和关闭时的缩小动画
 */
public class AnimationRect implements Parcelable {

    /** ImageView 在屏幕上的整个区域 */
    public Rect imageViewEntireRect;
    /** ImageView 在屏幕上可见的区域(可能被父布局裁掉一部分) */
    public Rect imageViewVisibleRect;
    /** 图片按 ImageView 的缩放方式显示后在屏幕上的区域 */
    public Rect scaledBitmapRect;
    /** 记录时屏幕是否为竖屏 */
    public boolean isScreenPortrait;

    /**
     * 由缩略图的 ImageView 生成
     */
    public static AnimationRect buildFromImageView(Context context, ImageView imageView) {
        AnimationRect rect = new AnimationRect();
        // Any orientation value other than portrait gives false.
        rect.isScreenPortrait = context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;

        int[] location = new int[2];
        // location holds the view's left and top on screen, and the entire rect adds the view's
        // size; at (40, 300) with size 200×150 it becomes (40,300)-(240,450).
        imageView.getLocationOnScreen(location);
        rect.imageViewEntireRect = new Rect(location[0], location[1],
                location[0] + imageView.getWidth(), location[1] + imageView.getHeight());

        rect.imageViewVisibleRect = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is visible, and the whole
        // view is then treated as visible.
        if (!imageView.getGlobalVisibleRect(rect.imageViewVisibleRect)) {
            rect.imageViewVisibleRect.set(rect.imageViewEntireRect);
        }

        Drawable drawable = imageView.getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // The image matrix maps the drawable bounds into the view's content area, and padding
            // is added next because that area starts inside the padding. Example: a 400×300
            // drawable scaled by 0.5 and moved down 25 maps to (0,25)-(200,175), which becomes
            // (40,325)-(240,475) at location (40,300) with no padding.
            Matrix matrix = imageView.getImageMatrix();
            if (matrix != null) {
                matrix.mapRect(bounds);
            }
            bounds.offset(location[0] + imageView.getPaddingLeft(), location[1] + imageView.getPaddingTop());
            rect.scaledBitmapRect = new Rect();
            bounds.round(rect.scaledBitmapRect);
        } else {
            // With no drawable or an unknown intrinsic size, the whole view is used as the bitmap
            // area.
            rect.scaledBitmapRect = new Rect(rect.imageViewEntireRect);
        }
        return rect;
    }

    /**
     * 图片左边被裁掉(不可见)部分占图片宽度的比例
     */
    public static float getClipLeft(AnimationRect animationRect, Rect finalBounds) {
        Rect bitmap = animationRect.scaledBitmapRect;
        // Positive when the visible area starts right of the bitmap's left edge; bitmap left 0,
        // width 400 and visible left 100 give 100/400 = 0.25.
        return clip(animationRect.visibleLeft() - bitmap.left, bitmap.width());
    }

    /**
     * 图片上边被裁掉部分占图片高度的比例
     */
    public static float getClipTop(AnimationRect animationRect, Rect finalBounds) {
        Rect bitmap = animationRect.scaledBitmapRect;
        return clip(animationRect.visibleTop() - bitmap.top, bitmap.height());
    }

    /**
     * 图片右边被裁掉部分占图片宽度的比例
     */
    public static float getClipRight(AnimationRect animationRect, Rect finalBounds) {
        Rect bitmap = animationRect.scaledBitmapRect;
        return clip(bitmap.right - animationRect.visibleRight(), bitmap.width());
    }

    /**
     * 图片下边被裁掉部分占图片高度的比例
     */
    public static float getClipBottom(AnimationRect animationRect, Rect finalBounds) {
        Rect bitmap = animationRect.scaledBitmapRect;
        return clip(bitmap.bottom - animationRect.visibleBottom(), bitmap.height());
    }

    /**
     * Returns 0 for a non-positive size or when nothing is hidden on that side, and caps the
     * result at 1 so a bitmap lying fully outside still gives a valid fraction.
     */
    private static float clip(int hidden, int size) {
        if (size <= 0 || hidden <= 0) {
            return 0;
        }
        return Math.min(1f, (float) hidden / size);
    }

    // 可见区域取 ImageView 可见区域和整个区域的交集
    private int visibleLeft() {
        return Math.max(imageViewVisibleRect.left, imageViewEntireRect.left);
    }

    private int visibleTop() {
        return Math.max(imageViewVisibleRect.top, imageViewEntireRect.top);
    }

    private int visibleRight() {
        return Math.min(imageViewVisibleRect.right, imageViewEntireRect.right);
    }

    private int visibleBottom() {
        return Math.min(imageViewVisibleRect.bottom, imageViewEntireRect.bottom);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match createFromParcel, and the boolean is stored as the int 1 or 0.
        dest.writeParcelable(imageViewEntireRect, flags);
        dest.writeParcelable(imageViewVisibleRect, flags);
        dest.writeParcelable(scaledBitmapRect, flags);
        dest.writeInt(isScreenPortrait ? 1 : 0);
    }

    public static final Creator<AnimationRect> CREATOR = new Creator<AnimationRect>() {
        @Override
        public AnimationRect createFromParcel(Parcel in) {
            AnimationRect rect = new AnimationRect();
            // Rect's class loader is passed so readParcelable can find Rect's creator.
            rect.imageViewEntireRect = in.readParcelable(Rect.class.getClassLoader());
            rect.imageViewVisibleRect = in.readParcelable(Rect.class.getClassLoader());
            rect.scaledBitmapRect = in.readParcelable(Rect.class.getClassLoader());
            rect.isScreenPortrait = in.readInt() == 1;
            return rect;
        }

        @Override
        public AnimationRect[] newArray(int size) {
            return new AnimationRect[size];
        }
    };
}
