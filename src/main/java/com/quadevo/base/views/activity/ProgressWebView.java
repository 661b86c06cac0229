/*
 * DWebView that lays a 3 dp horizontal progress bar across its top and registers a JavaScript
 * object named "android" whose three methods return three JSON objects as strings. The setters
 * fill those objects key by key through put, which stores null as an empty string. Each object is
 * serialized when the page calls, so values set after loading are seen on the next call.
 */
package com.quadevo.base.views.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.webkit.JavascriptInterface;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.quadevo.base.views.dsbridge.DWebView;

import org.json.JSONObject;

/**
 * 顶部带加载进度条的 WebView；登录信息和用户资料通过 window.android 的 getAuth/getRefreshToken/getJsData 交给页面
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends DWebView {

    private ProgressBar progressbar;
    private final JSONObject auth = new JSONObject();
    private final JSONObject refreshToken = new JSONObject();
    private final JSONObject jsData = new JSONObject();

    public ProgressWebView(Context context) {
        super(context);
        init(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Horizontal style shows progress as a bar instead of a spinner.
        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // 3 dp converted to pixels for the screen density.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        // AbsoluteLayout params at 0, 0 place the bar at the top, full width.
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, height, 0, 0));
        addView(progressbar);
        addJavascriptInterface(new Object() {
            // Only methods carrying JavascriptInterface can be called from page script on newer
            // Android versions.
            @JavascriptInterface
            public String getAuth() {
                return auth.toString();
            }

            @JavascriptInterface
            public String getRefreshToken() {
                return refreshToken.toString();
            }

            @JavascriptInterface
            public String getJsData() {
                return jsData.toString();
            }
        }, "android");
    }

    /**
     * 页面加载进度条，由页面的 WebChromeClient 更新
     */
    public ProgressBar getProgressbar() {
        return progressbar;
    }

    /**
     * 加密后的用户 id 和 refreshToken
     */
    public void setAuth(String customerId, String refreshTokenValue) {
        // Keys are overwritten, so a second call replaces both values.
        put(auth, "customer_id", customerId);
        put(auth, "refreshToken", refreshTokenValue);
    }

    public void setRefreshToken(String token, String refreshTokenValue) {
        put(refreshToken, "token", token);
        put(refreshToken, "refreshToken", refreshTokenValue);
    }

    /**
     * 页面要用的用户资料
     */
    public void setJsData(String customerId, String nickname, String phone, String email, String lat, String lon,
                          String city, String version, String companyId, String type, String source,
                          String ext1, String ext2, String ext3, String ext4, String ext5) {
        put(jsData, "customer_id", customerId);
        put(jsData, "nickname", nickname);
        put(jsData, "customer_phone", phone);
        put(jsData, "customer_email", email);
        // Latitude is stored under "x" and longitude under "y".
        put(jsData, "x", lat);
        put(jsData, "y", lon);
        put(jsData, "city", city);
        put(jsData, "version", version);
        put(jsData, "company_id", companyId);
        put(jsData, "type", type);
        put(jsData, "source", source);
        put(jsData, "ext1", ext1);
        put(jsData, "ext2", ext2);
        put(jsData, "ext3", ext3);
        put(jsData, "ext4", ext4);
        put(jsData, "ext5", ext5);
    }

    private void put(JSONObject object, String key, String value) {
        try {
            // A null value is kept as an empty string, so the key is still present for the page.
            object.put(key, value == null ? "" : value);
        } catch (Exception e) {
            // On failure the error is printed and the object keeps its earlier value for that key.
            e.printStackTrace();
        }
    }
}
