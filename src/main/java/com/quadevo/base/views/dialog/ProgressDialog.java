/*
 * Shows a non-cancelable dialog, on a transparent window background, that holds a hint text and a
 * NumberProgress bar. The dialog and both views are built once, in the constructor. show sets the
 * hint and displays the dialog, and setProgress forwards values to the bar while it is visible.
 * cancel and isShow check for a missing dialog before using it.
 */
package com.quadevo.base.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.quadevo.base.views.NumberProgress;
import com.zalralix.imlibrary.R;

public class ProgressDialog {
    private Context context;
    private Dialog hintDialog;
    private ResultHandler handler;
    private TextView tv_hint;
    private String hint_message;
    private String msg;
    private int type;
    /**
     * Package-private; looked up from the dialog's content in initView.
     */
    NumberProgress mProgressBar;

    public ProgressDialog(Context context, String message, String msg, int type, ResultHandler handler) {
        super();
        this.context = context;
        this.msg = msg;
        this.handler = handler;
        this.hint_message = message;
        this.type = type;
        initDialog();
    }

    private void initDialog() {
        if (null == hintDialog) {
            hintDialog = new Dialog(context, R.style.DialogStyle);
            hintDialog.setCancelable(false);
            hintDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            hintDialog.setContentView(R.layout.view_progress_dialog);
            // Replaces the window's default background with transparent, so only what the layout
            // draws is visible.
            hintDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            initView();
        }
    }

    private void initView() {
        tv_hint = (TextView) hintDialog.findViewById(R.id.tv_hint);
        mProgressBar = (NumberProgress) hintDialog.findViewById(R.id.view_progress_dialog);
    }

    private void setData() {
    }

    /**
     * Sets the hint on every call, before displaying.
     */
    public void show(String hint) {
        tv_hint.setText(hint);
        hintDialog.show();
    }

    public void cancel() {
        if (null != hintDialog)
            hintDialog.cancel();
    }

    public boolean isShow() {
        if (hintDialog != null) {
            return hintDialog.isShowing();
        }
        return false;
    }

    /**
     * The value goes straight to NumberProgress; no clamping is done here.
     */
    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
    }


    public interface ResultHandler {
        public void handle(int i);
    }


}
