/*
 * Full-screen image viewer. A caller builds an intent with image addresses, thumbnail rectangles,
 * a start index and an exit-animation flag. onCreate reads those extras, and initView sets up a
 * ViewPager whose pages are ContainerFragments created once per position and cached in
 * fragmentMap. Only the start page is told to play the opening animation, and only on a fresh
 * launch. On back, if the current page's child is a GeneralPictureFragment and exit animation is
 * on, that child animates out while the black background fades, and the activity finishes with no
 * transition. A long-press path can load the current image and try to read a QR code from it.
 */
package com.zalralix.ckg.ui.gallery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.common.BaseFragmentActivity;
import com.quadevo.base.views.gallery.AnimationRect;
import com.quadevo.base.views.gallery.ZoomOutPageTransformer;
import com.quadevo.utilslibrary.DialogUtil;
import com.zalralix.ckg.ui.gallery.fragment.ContainerFragment;
import com.zalralix.ckg.ui.gallery.fragment.GeneralPictureFragment;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.ckg.utils.DealQRCodeUtil;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 图片浏览：左右滑动查看传入的图片，打开时从缩略图位置放大，关闭时缩回缩略图位置
 */
public class GalleryAnimationActivity extends BaseFragmentActivity {

    /**
     * urls and rectList are indexed together, so each list must have at least as many entries as
     * there are pages, or getItem fails on rectList.get.
     */
    private ArrayList<String> urls;// 所有图片的地址
    private ArrayList<AnimationRect> rectList;// 图片动画起始位置
    private int initPosition;// 初始显示位置
    private boolean showEndAnim;// 关闭时是否缩回缩略图位置
    private ViewPager pager;
    private TextView tv_indicator;
    private View background;
    /**
     * Kept as a field so onBackPressed can animate its alpha from 255 to 0.
     */
    private ColorDrawable backgroundColor;
    /**
     * Position-to-fragment cache. getItem fills it, and setPrimaryItem updates it with the
     * fragment the pager actually shows.
     */
    private HashMap<Integer, ContainerFragment> fragmentMap = new HashMap<>();
    /**
     * Becomes true as soon as any page fragment is created, or when the activity is recreated, so
     * the opening animation runs at most once.
     */
    private boolean alreadyAnimateIn = false;

    /**
     * @param urls         图片地址
     * @param rectList     每张图片的缩略图位置，与 urls 一一对应
     * @param initPosition 打开时显示的图片
     * @param showEndAnim  关闭时是否播放缩回动画
     */
    public static Intent newIntent(ArrayList<String> urls, ArrayList<AnimationRect> rectList, int initPosition, boolean showEndAnim) {
        // The extra keys here must match the keys read in onCreate.
        Intent intent = new Intent(CommonVar.getInstance().getContext(), GalleryAnimationActivity.class);
        intent.putStringArrayListExtra("urls", urls);
        intent.putParcelableArrayListExtra("rect", rectList);
        intent.putExtra("position", initPosition);
        intent.putExtra("showEndAnim", showEndAnim);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_animation);
        urls = getIntent().getStringArrayListExtra("urls");
        rectList = getIntent().getParcelableArrayListExtra("rect");
        initPosition = getIntent().getIntExtra("position", 0);
        // A missing flag defaults to true, and a missing position defaults to page 0.
        showEndAnim = getIntent().getBooleanExtra("showEndAnim", true);
        background = findViewById(android.R.id.content);
        backgroundColor = new ColorDrawable(Color.BLACK);
        background.setBackground(backgroundColor);
        // After recreation the pages are restored, so the zoom-in from the thumbnail is
        // suppressed.
        if (savedInstanceState != null) {// 屏幕旋转，不再播放打开动画
            alreadyAnimateIn = true;
        }
    }

    @Override
    public void initView() {
        pager = (ViewPager) findViewById(R.id.pager);
        tv_indicator = (TextView) findViewById(R.id.tv_indicator);
        pager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager()));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // Selecting the start page directly does not fire onPageSelected, so the indicator is set
        // by hand below.
        pager.setCurrentItem(initPosition);
        // Keeps one page on each side alive, so neighbouring images are ready when swiping.
        pager.setOffscreenPageLimit(1);
        pager.setPageTransformer(true, new ZoomOutPageTransformer());
        showIndicator(initPosition);
    }

    /**
     * 只有一张图时不显示页码
     */
    private void showIndicator(int position) {
        if (urls.size() > 1) {
            tv_indicator.setVisibility(View.VISIBLE);
            // Shown as one-based; for example, position 2 of 5 images reads "3/5".
            tv_indicator.setText((position + 1) + "/" + urls.size());
        } else {
            tv_indicator.setVisibility(View.GONE);
        }
    }

    private class ImagePagerAdapter extends FragmentPagerAdapter {

        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            ContainerFragment containerFragment = fragmentMap.get(position);
            if (containerFragment == null) {
                // Only the start page animates, and only if nothing has animated yet.
                boolean shouldAnimateIn = initPosition == position && !alreadyAnimateIn;
                containerFragment = ContainerFragment.newInstance(urls.get(position), rectList.get(position),
                        shouldAnimateIn, initPosition == position);
                alreadyAnimateIn = true;
                fragmentMap.put(position, containerFragment);
            }
            return containerFragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // FragmentPagerAdapter reuses fragments already held by the FragmentManager without
            // calling getItem, for example after recreation. Recording the shown object here keeps
            // fragmentMap pointing at the live fragment that onBackPressed reads.
            if (object instanceof ContainerFragment) fragmentMap.put(position, (ContainerFragment) object);
        }

        @Override
        public int getCount() {
            return urls.size();
        }
    }

    /**
     * 普通图片缩回缩略图位置，背景同时淡出，动画结束后关闭；其它情况直接关闭
     */
    @Override
    public void onBackPressed() {
        // Null when the current page was never cached, which leads to the plain back path.
        ContainerFragment fragment = fragmentMap.get(pager.getCurrentItem());
        Fragment child = null;
        // The child fragment is only looked up when exit animation is requested and the container
        // is attached.
        if (showEndAnim && fragment != null && fragment.isAdded()) {
            child = fragment.getChildFragmentManager().findFragmentById(R.id.child);
        }
        // instanceof is false for null, so every other case uses the default back handling.
        if (child instanceof GeneralPictureFragment) {
            // The page indicator is hidden before the fade so it does not linger over the
            // shrinking image.
            tv_indicator.setVisibility(View.GONE);
            // The background fade lasts as long as the picture's exit animation, and its end
            // listener is what closes the activity.
            ObjectAnimator bgAnim = ObjectAnimator.ofInt(backgroundColor, "alpha", 255, 0);
            bgAnim.setDuration(GeneralPictureFragment.ANIMATION_DURATION);
            bgAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    finish();
                    // Zero animations stop a system transition from playing on top of the custom
                    // exit.
                    overridePendingTransition(0, 0);
                }
            });
            ((GeneralPictureFragment) child).animationExit(bgAnim);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_alpha, R.anim.slide_out_alpha);
        }
    }

    /**
     * The dialog is built once and reused on later calls.
     */
    Dialog dialogQrcode;
    /**
     * Updated on every call, because the right-button listener, created only on the first call,
     * reads this field instead of capturing the first url.
     */
    String currentUrl;

    /**
     * 长按图片：识别图中二维码
     */
    public void showQrcodeDialog(String url) {
        currentUrl = url;
        if (dialogQrcode == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_search_qrcode, null);
            dialogQrcode = DialogUtil.getCenterDialog(this, view, false);
            TextView tvLeft = (TextView) view.findViewById(R.id.tv_left);
            TextView tvRight = (TextView) view.findViewById(R.id.tv_right);
            tvLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialogQrcode.dismiss();
                }
            });
            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogQrcode.dismiss();
                    // The image is loaded again by address to get a Bitmap to decode. Failed or
                    // cancelled loads end without any message.
                    ImageLoader.getInstance().loadImage(currentUrl, PicOptionsUtil.getOptions(R.drawable.default_group_icon), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            String result = DealQRCodeUtil.readQRImage(bitmap);
                            // When the decode gives an empty result, the user sees a toast
                            // instead.
                            if (!TextUtils.isEmpty(result)) {
                                DealQRCodeUtil.dealWithScanCode(GalleryAnimationActivity.this, result);
                            } else {
                                ToastUtils.showDownToast(getApplicationContext(), "无法识别该图片二维码信息!", 100);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                        }
                    });
                }
            });
        }
        dialogQrcode.show();
    }
}
