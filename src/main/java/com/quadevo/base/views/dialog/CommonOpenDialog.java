/*
 * Shows a confirm/cancel dialog. On confirm it opens the account balance web page and closes
 * itself; on cancel it closes and then calls handleCancel. Construction inflates the layout, binds
 * the two buttons and the hint, and attaches one shared click handler, so show can be called
 * immediately. Only the cancel path reaches the caller's OnClickLister.
 */
package com.quadevo.base.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quadevo.utilslibrary.DialogUtil;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

public class CommonOpenDialog {


    private Dialog exitDialog;
    private Button btn_confirm, btn_cancel;
    private Activity mContext;
    private TextView tv_dialog_hint;
    private OnClickLister onClicklister;

    public CommonOpenDialog(Activity context, boolean isCancel, OnClickLister onClicklister) {
        this.mContext = context;
        this.onClicklister = onClicklister;
        initDialog(isCancel);
    }

    private void initDialog(boolean isCancel) {
        if (exitDialog == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_open_layout, null);
            exitDialog = DialogUtil.getPersonEditSexDialog(mContext, view, isCancel);
            initView();
            initListener();
        }
    }

    private void initView() {
        btn_confirm = exitDialog.findViewById(R.id.btn_confirm);
        btn_cancel = exitDialog.findViewById(R.id.btn_cancel);
        tv_dialog_hint = exitDialog.findViewById(R.id.tv_dialog_hint);
    }

    private void initListener() {
        btn_confirm.setOnClickListener(onClickListener);
        btn_cancel.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Confirm starts the page activity before cancelling the dialog and gives the caller
            // no callback.
            if (id == R.id.btn_confirm) {
                openBalance();
                exitDialog.cancel();
            } else if (id == R.id.btn_cancel) {
                exitDialog.cancel();
                onClicklister.handleCancel();
            }
        }
    };

    /**
     * An empty or null text leaves the hint from the layout, or from an earlier call, in place.
     */
    public void show(String contentText) {
        if (!TextUtil.isEmpty(contentText)) {
            tv_dialog_hint.setText(contentText);
        }
        exitDialog.show();
    }

    /**
     * Builds the path "/account.html#/electron/balance", a page path plus a route fragment. It
     * passes that path with "/account.html" to CommonVar's startHtmlPage to get the Intent, which
     * is then started from the activity.
     */
    private void openBalance() {
        String htmlPage = "/account.html";
        htmlPage = htmlPage + "#/electron/balance";
        Intent intent = CommonVar.getInstance().startHtmlPage(mContext, htmlPage, "百信银行钱包", "/account.html", 0);
        mContext.startActivity(intent);
    }

    public interface OnClickLister {
        void handleCancel();
    }
}
