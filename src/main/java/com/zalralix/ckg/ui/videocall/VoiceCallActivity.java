/*
 * Screen that only shows the act_voice_call layout under a black status bar and adds no call
 * handling of its own.
 */
package com.zalralix.ckg.ui.videocall;

import android.graphics.Color;
import android.os.Bundle;

import com.quadevo.base.common.BaseActivity;
import com.zalralix.mylibrary.R;

public class VoiceCallActivity extends BaseActivity {


    @Override
    protected int getStatusBarColor() {
        return Color.BLACK;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_voice_call);
    }
}
