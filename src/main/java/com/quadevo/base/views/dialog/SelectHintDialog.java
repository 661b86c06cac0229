/*
 * Shows a centered, cancelable dialog with one fixed message and a close area, sized to four
 * fifths of the screen width. The message is written once, when the views are built, so a
 * different text needs a new instance; show only displays the dialog.
 */
package com.quadevo.base.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.imlibrary.R;

public class SelectHintDialog {
    private Context context;
    private Dialog hintDialog;
    private TextView tv_msg;
    private RelativeLayout rl_right;
    String msg;

    public SelectHintDialog(Context context, String msg) {
        super();
        this.context = context;
        this.msg = msg;
        initDialog();
    }

    private void initDialog() {
        if (null == hintDialog) {
            hintDialog = new Dialog(context, R.style.DialogStyle);
            // Unlike HintDialog, the back key can also close this one, besides rl_right.
            hintDialog.setCancelable(true);
            hintDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            hintDialog.setContentView(R.layout.view_select_hint_dialog);
            Window window = hintDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams p = window.getAttributes(); //获取对话框当前的参数值
            // E.g. a 1080 px screen gives 1080*4/5 = 864 px; integer division drops any fraction.
            p.width = CommonVar.getInstance().getScreenWidth() * 4 / 5; //宽度设置为屏幕的4/5
            window.setAttributes(p); //设置生效
            initView();
        }
    }

    private void initView() {
        tv_msg = (TextView) hintDialog.findViewById(R.id.tv_msg);
        rl_right = (RelativeLayout) hintDialog.findViewById(R.id.rl_right);
        tv_msg.setText(msg);
        rl_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes; no result is reported.
                hintDialog.cancel();
            }
        });
    }

    public void show() {
        hintDialog.show();
    }

}
