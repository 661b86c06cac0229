/*
 * Shrinks its own window to one pixel in the top-left corner. It stores itself in CommonVar so
 * other code can reach it, and clears that reference on destroy only if it still points to this
 * instance.
 */
package com.zalralix.ckg.service;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.zalralix.ckg.utils.CommonVar;

/**
 * 保活用的 1 像素页面：锁屏时由 KeepLiveManager 打开，解锁后关闭
 */
public class KillLiveActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
        // Published after the window is resized, so code holding the reference sees a one-pixel
        // page.
        CommonVar.getInstance().killLiveActivity = this;
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced the reference. Clearing it without this check
        // would lose that newer page.
        if (CommonVar.getInstance().killLiveActivity == this) {
            CommonVar.getInstance().killLiveActivity = null;
        }
        super.onDestroy();
    }
}
