/*
 * Shows one very large or very tall image inside a WebView. The image is placed in a small HTML
 * page at full screen width, so the user can scroll and pinch-zoom it. A confirmed single tap
 * calls the host activity's back handling. When asked, the view fades in once on first creation.
 */
package com.zalralix.ckg.ui.gallery.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.quadevo.utilslibrary.StringUtils;

import java.io.File;

/**
 * 超大图和长图：交给 WebView 按屏宽显示，可上下滚动和缩放，单击关闭
 */
public class LargePictureFragment extends Fragment {

    /**
     * The animateIn flag is stored in the arguments so onCreateView can read it and then clear it.
     */
    public static LargePictureFragment newInstance(String url, boolean animateIn) {
        LargePictureFragment fragment = new LargePictureFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("animationIn", animateIn);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        WebSettings settings = webView.getSettings();
        // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);
        // The value 0 is a fully transparent color, so the activity's background shows through.
        webView.setBackgroundColor(0);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        String url = getArguments().getString("url");
        // 本地图片没有协议头时按文件地址读取
        if (!StringUtils.isUrl(url) && !url.startsWith("file://")) {
            url = "file://" + new File(url).getAbsolutePath();
        }
        // With the viewport set to device-width and the image at 100% width, the image fits the
        // screen width and keeps its aspect ratio, so a tall image scrolls vertically.
        String html = "<html><head><meta name=\"viewport\" content=\"width=device-width\"/></head>"
                + "<body style=\"margin:0;padding:0;background:transparent\">"
                + "<img src=\"" + url + "\" style=\"width:100%\"/></body></html>";
        webView.loadDataWithBaseURL("file:///", html, "text/html", "utf-8", null);

        // onSingleTapConfirmed fires only once a double tap is ruled out, so double-tap zoom does
        // not close the view.
        final GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // The fragment does not close itself; it routes the tap through the activity's
                    // onBackPressed.
                    getActivity().onBackPressed();
                }
                return true;
            }
        });
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning false lets the WebView still handle the same events for scrolling and
                // zooming.
                return false;
            }
        });

        // 打开动画：淡入，只播放一次
        if (getArguments().getBoolean("animationIn")) {
            // The flag is cleared in the arguments so a recreated view does not fade in again.
            getArguments().putBoolean("animationIn", false);
            webView.setAlpha(0f);
            // Uses the same duration as GeneralPictureFragment, so both picture types appear in
            // step.
            webView.animate().alpha(1f).setDuration(GeneralPictureFragment.ANIMATION_DURATION);
        }
        return webView;
    }
}
