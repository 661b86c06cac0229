/*
 * WebView that exposes one JavaScript object named _dsbridge, whose call method uses reflection to
 * reach a Java object set with setJavascriptInterface. The page passes a method name and a JSON
 * argument string. callJavaMethod strips the callback key from the arguments, looks first for a
 * two-argument asynchronous method and falls back to a one-argument synchronous one. Synchronous
 * results return as the call's string; asynchronous ones reach the page later, when the handler's
 * complete runs callJsCallback, which posts a script to the main thread.
 */
package com.quadevo.base.views.dsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.net.URLEncoder;

/**
 * 与页面 JS 互调的 WebView(DSBridge 协议)
 * <p>
 * 页面通过 window._dsbridge.call(方法名, 参数JSON) 调用 setJavascriptInterface 传入对象中带
 * {@link JavascriptInterface} 注解的方法：方法签名为 (JSONObject) 时同步返回结果，
 * 为 (JSONObject, CompletionHandler) 时异步，参数中的 "_dscbstub" 是页面回调函数名。
 */
public class DWebView extends WebView {

    private static final String BRIDGE_NAME = "_dsbridge";
    private static final String CALLBACK_KEY = "_dscbstub";

    /**
     * Target of page calls; while it is null every call returns "".
     */
    private Object jsb;
    /**
     * Posts script evaluation to the main looper, because complete may be called on any thread and
     * JavaScript interface calls arrive off the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // Registered through super, so it goes straight to WebView's addJavascriptInterface
        // regardless of any override.
        super.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String methodName, String args) {
                return callJavaMethod(methodName, args);
            }
        }, BRIDGE_NAME);
    }

    /**
     * 设置供页面调用的 Java 对象
     */
    public void setJavascriptInterface(Object object) {
        jsb = object;
    }

    private String callJavaMethod(String methodName, String argStr) {
        if (jsb == null) {
            return "";
        }
        try {
            // Null or empty argument text becomes an empty object; malformed JSON throws, falls to
            // the outer catch and returns "".
            JSONObject args = argStr == null || argStr.length() == 0 ? new JSONObject() : new JSONObject(argStr);
            // optString gives "" when the key is absent; the key is removed so the Java method
            // sees only the page's own arguments.
            final String callback = args.optString(CALLBACK_KEY);
            args.remove(CALLBACK_KEY);
            Class<?> cls = jsb.getClass();
            try {
                // The asynchronous signature is tried first; if it exists but lacks the
                // annotation, nothing is invoked and "" is returned without trying the synchronous
                // form.
                Method method = cls.getMethod(methodName, JSONObject.class, CompletionHandler.class);
                if (method.isAnnotationPresent(JavascriptInterface.class)) {
                    method.setAccessible(true);
                    method.invoke(jsb, args, new CompletionHandler() {
                        @Override
                        public void complete() {
                            complete("");
                        }

                        @Override
                        public void complete(String retValue) {
                            callJsCallback(callback, retValue);
                        }
                    });
                }
                // An asynchronous call returns "" at once, and its value arrives later through
                // complete.
                return "";
            } catch (NoSuchMethodException e) {
                // getMethod finds only public methods, inherited ones included; if none matches,
                // NoSuchMethodException goes to the outer catch.
                Method method = cls.getMethod(methodName, JSONObject.class);
                if (!method.isAnnotationPresent(JavascriptInterface.class)) {
                    return "";
                }
                method.setAccessible(true);
                Object ret = method.invoke(jsb, args);
                // A non-null result is turned into text with toString, so a JSONObject result
                // becomes its JSON text.
                return ret == null ? "" : ret.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private void callJsCallback(final String callback, String retValue) {
        // No callback name means the page asked for no reply, so nothing is sent.
        if (callback == null || callback.length() == 0) {
            return;
        }
        String value;
        try {
            // URLEncoder writes spaces as "+", which decodeURIComponent would keep literally, so
            // they become %20; "a b" becomes "a%20b" and decodes back to "a b".
            value = URLEncoder.encode(retValue == null ? "" : retValue, "UTF-8").replace("+", "%20");
        } catch (Exception e) {
            value = "";
        }
        // The callback runs once with the decoded text and is then deleted from window; the
        // try/catch keeps a missing callback from raising an error in the page.
        final String script = "try{" + callback + "(decodeURIComponent(\"" + value + "\"));delete window."
                + callback + ";}catch(e){}";
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }
}
