/*
 * Previews and saves the app's font scale. A FontSizeView slider reports a position. The callback
 * turns that position into a scale, resizes three sample texts and records whether the position
 * differs from the one the screen opened at. initView works out that starting position from the
 * saved "SP_FontScale" preference. When the scale has changed, the confirm button opens a dialog.
 * Confirming saves the scale, hands it to CommonVar, closes all activities and restarts the host
 * screen; cancelling closes this screen without saving.
 */
package com.zalralix.ckg.ui.user.setting;

import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.utilslibrary.UIUtils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.ckg.widget.view.FontSizeView;

public class FontSizeActivity extends BaseActivity {

    FontSizeView fsvFontSize;
    TextView tv_font_size1, tv_font_size2, tv_font_size3;
    TextView tv_dialog_cancel, tv_dialog_content, tv_dialog_check;

    private SecondTitleBarViewTv rl_titlebar;
    /**
     * The slider position at open, derived from the saved scale. Changes are measured against it.
     */
    private int defaultPos;
    /**
     * The scale from the latest slider callback. The dialog sizes and the saved preference both
     * read it.
     */
    private float fontSizeScale;
    private boolean isChange;
    PreferenceUtils instance;
    Dialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_font_size);
        instance = PreferenceUtils.getInstance(this);
    }

    @Override
    public void initView() {
        fsvFontSize = findViewById(R.id.fsv_font_size);

        tv_font_size1 = findViewById(R.id.tv_font_size1);
        tv_font_size2 = findViewById(R.id.tv_font_size2);
        tv_font_size3 = findViewById(R.id.tv_font_size3);

        fsvFontSize.setChangeCallbackListener(new FontSizeView.OnChangeCallbackListener() {
            @Override
            public void onChangeListener(int position) {
                int standerSize = getResources().getDimensionPixelSize(R.dimen.sp_stander);
                // Maps a slider position to a scale: 0 gives 0.9, 1 gives 1.0 and 3 gives 1.2.
                fontSizeScale = (float) (position * 0.1 + 0.9);
                // Converts the standard size from pixels to dp before scaling. The int cast
                // truncates, so a 16 dp standard at scale 1.1 gives 17.6 and is shown at 17.
                double fontSize = fontSizeScale * UIUtils.px2dip(FontSizeActivity.this, standerSize);
                changeTextSize((int) fontSize);
                // Moving back to the starting position clears the flag, so confirming then just
                // closes the screen.
                isChange = position != defaultPos;

            }
        });
        // Returns 0 when nothing has been saved, which falls through to the else branch.
        float scale = instance.getFloat("SP_FontScale", 0);
        if (scale > 0.5) {
            // Inverts position * 0.1 + 0.9. For example, a saved 1.0 gives position 1.
            defaultPos = (int) ((scale - 0.9f) / 0.1f);
            if (defaultPos > fsvFontSize.getSize()) {
                // Positions past the slider's size are clamped to its last index.
                defaultPos = fsvFontSize.getSize() - 1;
            }
        } else {
            // With no saved scale, or one of 0.5 or less, the slider starts at position 1, which
            // is scale 1.0.
            defaultPos = 1;
        }
        fsvFontSize.setDefaultPosition(defaultPos);
    }

    private void changeTextSize(int fontSize) {
        tv_font_size1.setTextSize(fontSize);
        tv_font_size2.setTextSize(fontSize);
        tv_font_size3.setTextSize(fontSize);
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText("字体大小");
        rl_titlebar.setCommonTitle(0, 0, 0);
        rl_titlebar.setTvRightName("确定");
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.setTvRightOnclickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_right:
                // Without a change, confirming closes the screen and shows no dialog.
                if (isChange) {
                    showCheckDialog();
                } else {
                    finish();
                }
                break;
        }
    }

    // Ignore the system font scale so the preview shows only the chosen scale
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration configuration = res.getConfiguration();
        // This also runs inside the slider callback, so the sp values read there and the sample
        // text sizes are not multiplied by the system font scale.
        configuration.fontScale = 1;
        res.updateConfiguration(configuration, res.getDisplayMetrics());
        return res;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private void showCheckDialog() {
        // The dialog and its views are built only on the first call and then reused. The sizes and
        // listeners below are set again on each show so they use the current scale.
        if (pDialog == null) {
            View view = View.inflate(this, R.layout.dialog_set_font_size, null);
            pDialog = DialogUtil.getCenterDialog(this, view, false);
            tv_dialog_cancel = view.findViewById(R.id.tv_dialog_cancel);
            tv_dialog_content = view.findViewById(R.id.tv_dialog_content);
            tv_dialog_check = view.findViewById(R.id.tv_dialog_check);
        }
        // Dialog text follows the chosen scale. At 1.2, the buttons get 19.2 and the content gets
        // 16.8.
        float buttonTextSize = fontSizeScale * 16;
        float contentTextSize = fontSizeScale * 14;
        tv_dialog_content.setTextSize(contentTextSize);
        tv_dialog_cancel.setTextSize(buttonTextSize);
        tv_dialog_check.setTextSize(buttonTextSize);
        tv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel throws away the chosen scale and also leaves this screen.
                pDialog.cancel();
                finish();
            }
        });
        tv_dialog_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pDialog.cancel();
                // The scale is saved and handed to CommonVar before activities are finished and
                // the host restarts, so the restarted screens start after it is stored.
                instance.put("SP_FontScale", fontSizeScale);
                CommonVar.getInstance().setFontSizeScale(fontSizeScale);
                CommonVar.getInstance().finishAllActivity();
                CommonVar.getInstance().startActHost(FontSizeActivity.this, true, 0, 0);
                finish();
            }
        });
        pDialog.show();
    }
}
