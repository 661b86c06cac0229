/*
 * Shows one still image in a zoomable PhotoView loaded through Universal Image Loader, with an
 * optional zoom-from-thumbnail entry and a matching shrink-back exit. onCreateView resolves the
 * path (remote url, downloaded local copy or plain file) and starts the load with a progress
 * spinner. When animationIn is set, it also registers a one-shot pre-draw listener that scales and
 * moves the view from the AnimationRect's bitmap rect to its laid-out position while the clip
 * edges animate to zero. A tap or click calls the activity's onBackPressed, and a long press asks
 * the host activity for a QR-code dialog. animationExit either resets the zoom or runs
 * animateClose, which reverses the entry geometry.
 */
package com.zalralix.ckg.ui.gallery.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.quadevo.base.views.gallery.AnimationRect;
import com.quadevo.base.views.gallery.AnimationUtility;
import com.quadevo.utilslibrary.BitmapUtils;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.utilslibrary.UIUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.ui.gallery.GalleryAnimationActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.myfile.ImageDetailsActivity;
import com.zalralix.ckg.utils.DealQRCodeUtil;
import com.zalralix.mylibrary.R;
import uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener;
import uk.co.senab.photoview.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.io.File;

public class GeneralPictureFragment extends Fragment {

    /**
     * Length in milliseconds of the enter and exit transforms and of both clip AnimatorSets; the
     * final fade on exit uses its own 200.
     */
    public static final int ANIMATION_DURATION = 300;
    /**
     * Starts as the argument url and is rewritten in onCreateView to the address actually loaded.
     * The long-press listener reads this field at press time, so it sees the rewritten value.
     */
    String path;
    DisplayImageOptions options;
    private CircularProgressBar circularProgressBar;
    private PhotoView photoView;
    /**
     * Set from BitmapUtils and decides whether the remote url is resized or replaced by the local
     * image path.
     */
    boolean is_download;
    /**
     * A message with what == 1 has its obj passed as a string to DealQRCodeUtil together with the
     * current activity. Returning false lets Handler also run its own handleMessage. onDestroyView
     * drops any pending messages.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                DealQRCodeUtil.dealWithScanCode(getActivity(), msg.obj.toString());
            }
            return false;
        }
    });

    /**
     * The keys "path", "rect" and "animationIn" are read back in onCreateView, in the enter
     * animation's end action and in animateClose.
     */
    public static GeneralPictureFragment newInstance(String url, AnimationRect rect, boolean animateIn) {
        Mylog.i("1111111111111 newInstance animateIn ==" + animateIn);
        GeneralPictureFragment fragment = new GeneralPictureFragment();

        Bundle args = new Bundle();
        args.putString("path", url);
        args.putParcelable("rect", rect);
        args.putBoolean("animationIn", animateIn);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.gallery_general_layout, container, false);
        // Images are cached in memory and on disk and follow EXIF orientation. ImageScaleType.NONE
        // decodes without down-sampling, and RGB_565 uses 2 bytes per pixel instead of the 4 of
        // ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer()).build();
        circularProgressBar = (CircularProgressBar) v.findViewById(R.id.circleProgressBar);
        photoView = (PhotoView) v.findViewById(R.id.animation);
        // A PhotoView tap and a plain click both leave the page. The isFinishing check skips the
        // back press once the activity is already closing.
        photoView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().onBackPressed();
                }
            }
        });
        Bundle args = getArguments();

        path = args.getString("path");

        boolean animateIn = args.getBoolean("animationIn");
        final AnimationRect rect = getArguments().getParcelable("rect");
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().onBackPressed();
                }
            }
        });
        // Returning false leaves the long click unconsumed.
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showQrcodeDialog(path);
                return false;
            }
        });

        is_download = BitmapUtils.isImageDownLoad(path);
        Mylog.i("Image==" + is_download);
        // A remote url with no local copy is rewritten by StringUtils.resetUrl using the
        // dimensions from UIUtils, keeping element 0. A remote url that has been downloaded
        // switches to the local image path. A non-url path is left unchanged here.
        if (!is_download && StringUtils.isUrl(path)) {
            int[] imageWidthHeightToUrl = UIUtils.getImageWidthHeightToUrl(path, getContext());
            if (imageWidthHeightToUrl != null && imageWidthHeightToUrl.length > 1) {
                String[] temp = StringUtils.resetUrl(path, imageWidthHeightToUrl[0], imageWidthHeightToUrl[1], false);
                if (temp != null && temp.length > 0)
                    path = temp[0];
            }
        } else if (is_download && StringUtils.isUrl(path)) {
            path = BitmapUtils.getImagePath(path);
        }
        Mylog.i("Image==" + path);
        if (!StringUtils.isUrl(path)) {
            File file = new File(path);
            if (file.exists()) {
                path = "file://" + Uri.fromFile(file).getPath();
            }
        }
        Mylog.i("1111111111111 circularProgressBar animateIn ==" + animateIn);
        // Without an enter animation the image is loaded and the view returned straight away; no
        // pre-draw listener is registered.
        if (!animateIn) {
            ImageLoader.getInstance().displayImage(path, photoView, options,
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                            circularProgressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            if (bitmap != null) {
                                photoView.setImageBitmap(bitmap);
                                circularProgressBar.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            circularProgressBar.setVisibility(View.GONE);
                        }
                    });

            return v;
        }

        // The load starts before the enter animation is set up; the animation itself runs at the
        // first pre-draw.
        ImageLoader.getInstance().displayImage(path, photoView, options,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        circularProgressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        Mylog.i("===");
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        photoView.setImageBitmap(bitmap);
                        circularProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                });

        // Clears animationIn in the arguments so a re-created view does not animate in again. It
        // runs at the end of the transform, or at once when there is nothing to animate.
        final Runnable endAction = new Runnable() {
            @Override
            public void run() {
                getArguments().putBoolean("animationIn", false);
            }
        };

        ViewTreeObserver vto = photoView.getViewTreeObserver();
        // Runs at the first draw after layout, when photoView has its real size. Every exit path
        // removes the listener, so it fires once, and returning true lets that frame draw.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {


                if (rect == null) {
                    // no image position provided
                    photoView.getViewTreeObserver().removeOnPreDrawListener(this);
                    endAction.run();
                    return true;
                }

                // Works on a copy of the rect's scaledBitmapRect.
                Rect scaledBitmapRect = new Rect(rect.scaledBitmapRect);

                final Rect scaledScreenRect = AnimationUtility.getBitmapRectFromImageView(photoView);

                if (scaledScreenRect == null) {
                    photoView.getViewTreeObserver().removeOnPreDrawListener(this);
                    endAction.run();
                    return true;
                }

                // Fit the width first, then the height if the width does not fit. Screen rect
                // 1080x720 with bitmap rect 270x180 gives 4, and 4*180 = 720 is not greater than
                // 720, so 4 stays. With a 270x270 bitmap rect, 4*270 = 1080 > 720, so the scale
                // becomes 720/270 ≈ 2.67.
                float scale = (float) scaledScreenRect.width() / (float) scaledBitmapRect.width();

                // if the image don't fill the guide area, the scaling factor is the height, not the width
                if (scale * scaledBitmapRect.height() > scaledScreenRect.height()) {
                    scale = (float) scaledScreenRect.height() / (float) scaledBitmapRect.height();
                }

                // Offsets from the laid-out bitmap to the thumbnail's position; both are animated
                // back to 0.
                float tDY = scaledBitmapRect.top - scaledScreenRect.top;
                float tDX = scaledBitmapRect.left - scaledScreenRect.left;

                // begin by scaling up, and translating

                photoView.setPivotY((photoView.getHeight() - scaledScreenRect.height()) / 2);
                // The pivot is the top-left of the centred bitmap. A 1080x1920 view showing a
                // 1080x720 bitmap gets pivotY (1920-720)/2 = 600 and pivotX 0.
                photoView.setPivotX((photoView.getWidth() - scaledScreenRect.width()) / 2);

                // Starting at 1/scale shrinks the view to thumbnail size; the animation grows it
                // to 1.
                photoView.setScaleX(1f / scale);
                photoView.setScaleY(1f / scale);

                photoView.setTranslationX(tDX);
                photoView.setTranslationY(tDY);

                // On API 16 and above, withEndAction runs endAction. Older versions use a listener
                // that clears the same flag. ViewPropertyAnimator starts without an explicit start
                // call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    photoView.animate().translationY(0).translationX(0).scaleY(1).scaleX(1).
                            setDuration(ANIMATION_DURATION).setInterpolator(new AccelerateDecelerateInterpolator()).
                            withEndAction(endAction);
                } else {
                    photoView.animate().
                            translationY(0).
                            translationX(0).scaleY(1).scaleX(1).
                            setDuration(ANIMATION_DURATION).
                            setInterpolator(new AccelerateDecelerateInterpolator()).
                            setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    getArguments().putBoolean("animationIn", false);
                                }
                            });
                }
                // ObjectAnimator finds setters on photoView by these property names, so
                // "clipBottom" and the others must match methods on the view class. Each clip edge
                // runs from the AnimationRect helper's value to 0, in parallel, over the same
                // duration.
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(ANIMATION_DURATION);
                animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                animatorSet.playTogether(ObjectAnimator.ofFloat(photoView, "clipBottom", new float[]{AnimationRect.getClipBottom(rect, scaledScreenRect), 0}));
                animatorSet.playTogether(ObjectAnimator.ofFloat(photoView, "clipRight", new float[]{AnimationRect.getClipRight(rect, scaledScreenRect), 0}));
                animatorSet.playTogether(ObjectAnimator.ofFloat(photoView, "clipTop", new float[]{AnimationRect.getClipTop(rect, scaledScreenRect), 0}));
                animatorSet.playTogether(ObjectAnimator.ofFloat(photoView, "clipLeft", new float[]{AnimationRect.getClipLeft(rect, scaledScreenRect), 0}));
                animatorSet.start();

                photoView.getViewTreeObserver().removeOnPreDrawListener(this);


                return true;
            }
        });


        return v;
    }

    /**
     * Only these two host activities get the dialog; under any other host a long press does
     * nothing here.
     */
    private void showQrcodeDialog(String path) {
        if (getActivity() instanceof GalleryAnimationActivity) {
            ((GalleryAnimationActivity) getActivity()).showQrcodeDialog(path);
        } else if (getActivity() instanceof ImageDetailsActivity) {
            ((ImageDetailsActivity) getActivity()).showQrcodeDialog(path);
        }
    }

    /**
     * Cancelling the display task for photoView stops pending load callbacks from touching the
     * destroyed view.
     */
    @Override
    public void onDestroyView() {
        ImageLoader.getInstance().cancelDisplayTask(photoView);
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * A zoom more than 0.1 away from 1 (for example 1.5 or 0.85) is only animated back to 1 and
     * the method returns, so closing needs a second call. Otherwise the window transition is
     * disabled and the custom close runs, using the caller's background animator.
     */
    public void animationExit(ObjectAnimator backgroundAnimator) {

        if (Math.abs(photoView.getScale() - 1) > .1f) {
            photoView.setScale(1f, true);
            return;
        }
        getActivity().overridePendingTransition(0, 0);
        animateClose(backgroundAnimator);

    }

    private void animateClose(ObjectAnimator backgroundAnimator) {

        final AnimationRect rect = getArguments().getParcelable("rect");

        // Without a source rect there is nothing to shrink into, so the photo just fades and the
        // background animator starts.
        if (rect == null) {

            photoView.animate().alpha(0);
            backgroundAnimator.start();
            return;
        }

        Rect scaledBitmapRect = rect.scaledBitmapRect;
        final Rect scaledPhotoViewRect = AnimationUtility.getBitmapRectFromImageView(photoView);
        // If the displayed bitmap rect cannot be measured, the close falls back to the same fade.
        if (scaledPhotoViewRect == null) {
            photoView.animate().alpha(0);
            backgroundAnimator.start();
            return;
        }

        int currentOrientation = getActivity().getResources().getConfiguration().orientation;
        boolean currentOrientationPortrait = currentOrientation == Configuration.ORIENTATION_PORTRAIT;

        // The thumbnail coordinates were captured in the orientation stored in isScreenPortrait;
        // after a rotation they no longer match, so the close only fades.
        if (currentOrientationPortrait != rect.isScreenPortrait) {
            photoView.animate().alpha(0);
            backgroundAnimator.start();
            return;
        }

        float scale;
        float ratioCurrentPhot = (float) scaledPhotoViewRect.width() / scaledPhotoViewRect.height();
        float ratioScaledBitmapRect = (float) scaledBitmapRect.width() / scaledBitmapRect.height();
        // The scale matches the side that limits the fit. A photo rect of 1080x720 (ratio 1.5)
        // against a 200x200 bitmap rect (ratio 1) takes the height branch, giving 200/720 ≈ 0.28.
        if (ratioCurrentPhot > ratioScaledBitmapRect) {
            // translate the scale of the height
            scale = (float) scaledBitmapRect.height() / (float) scaledPhotoViewRect.height();
        } else {
            // translate the scale of the width
            scale = (float) scaledBitmapRect.width() / (float) scaledPhotoViewRect.width();
        }

        // Moves the displayed bitmap's top-left onto the thumbnail's top-left.
        float translateY = scaledBitmapRect.top - scaledPhotoViewRect.top;
        float translateX = scaledBitmapRect.left - scaledPhotoViewRect.left;

        photoView.setPivotY((photoView.getHeight() - scaledPhotoViewRect.height()) / 2);
        photoView.setPivotX((photoView.getWidth() - scaledPhotoViewRect.width()) / 2);

        // After the shrink and move, the photo fades to alpha 0 over 200 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            photoView.animate().translationX(translateX).translationY(translateY).scaleY(scale).scaleX(scale).setDuration(ANIMATION_DURATION)
                    .setInterpolator(new AccelerateDecelerateInterpolator()).withEndAction(new Runnable() {
                @Override
                public void run() {
                    photoView.animate().alpha(0).setDuration(200).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            });
        } else {
            photoView.animate().translationX(translateX).translationY(translateY).scaleY(scale).scaleX(scale).setDuration(ANIMATION_DURATION)
                    .setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    photoView.animate().alpha(0).setDuration(200).setListener(new AnimatorListenerAdapter() {
                    });
                }
            });
        }

        // The set's duration and interpolator also apply to backgroundAnimator. The clip edges
        // grow from 0 to the thumbnail's clip values while the background animates.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(ANIMATION_DURATION);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.playTogether(backgroundAnimator);
        animatorSet.playTogether(ObjectAnimator.ofFloat(photoView, "clipBottom", new float[]{0, AnimationRect.getClipBottom(rect, scaledPhotoViewRect)}));
        animatorSet.playTogether(ObjectAnimator.ofFloat(photoView, "clipRight", new float[]{0, AnimationRect.getClipRight(rect, scaledPhotoViewRect)}));
        animatorSet.playTogether(ObjectAnimator.ofFloat(photoView, "clipTop", new float[]{0, AnimationRect.getClipTop(rect, scaledPhotoViewRect)}));
        animatorSet.playTogether(ObjectAnimator.ofFloat(photoView, "clipLeft", new float[]{0, AnimationRect.getClipLeft(rect, scaledPhotoViewRect)}));

        animatorSet.start();
    }
}
