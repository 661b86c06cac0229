/*
 * Builds a confirm/cancel dialog whose hint text and optional balance line depend on flags fixed
 * at construction, and forwards button taps to an OnClickLister. Construction inflates the layout,
 * binds the views, applies the hideTips/show visibility rules and attaches one shared click
 * handler. The setters and show can therefore be called straight away. In show mode, text passed
 * to show(String) goes to tv_balance; otherwise it replaces the hint text.
 */
package com.quadevo.base.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quadevo.utilslibrary.DialogUtil;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.imlibrary.R;

public class CommonDialog {
    private Dialog exitDialog;
    private TextView tv_reminder;
    private Button btn_confirm, btn_cancel;
    private Activity mContext;
    private TextView tv_dialog_hint;
    private TextView tv_balance;
    private OnClickLister onClicklister;
    private boolean hideTips;
    /**
     * When true, the balance line is used instead of the reminder, and hideTips no longer has any
     * effect.
     */
    private boolean show;


    public CommonDialog(Activity context, boolean isCancel, OnClickLister onClicklister) {
        this.mContext = context;
        this.onClicklister = onClicklister;
        initDialog(isCancel);
    }

    public CommonDialog(Activity context, boolean isCancel, boolean hideTips, OnClickLister onClicklister) {
        this.mContext = context;
        this.onClicklister = onClicklister;
        this.hideTips = hideTips;
        initDialog(isCancel);
    }

    public CommonDialog(Activity context, boolean isCancel, boolean hideTips, boolean show, OnClickLister onClicklister) {
        this.mContext = context;
        this.onClicklister = onClicklister;
        this.hideTips = hideTips;
        this.show = show;
        initDialog(isCancel);
    }

    private void initDialog(boolean isCancel) {
        if (exitDialog == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_confirm_layout, null);
            exitDialog = DialogUtil.getPersonEditSexDialog(mContext, view, isCancel);
            initView();
            initListener();
        }
    }

    private void initView() {
        btn_confirm = exitDialog.findViewById(R.id.btn_confirm);
        btn_cancel = exitDialog.findViewById(R.id.btn_cancel);
        tv_dialog_hint = exitDialog.findViewById(R.id.tv_dialog_hint);
        tv_reminder = exitDialog.findViewById(R.id.tv_reminder);
        tv_balance = exitDialog.findViewById(R.id.tv_balance);
        setHideTips();
    }

    /**
     * show takes precedence. With show true, the reminder is hidden and the balance shown whatever
     * hideTips is. With show false, the reminder is hidden only if hideTips is true, and
     * tv_balance keeps the visibility set in the layout.
     */
    private void setHideTips() {
        if (show) {
            tv_reminder.setVisibility(View.GONE);
            tv_balance.setVisibility(View.VISIBLE);
        } else {
            if (hideTips) {
                tv_reminder.setVisibility(View.GONE);
            }
        }
    }

    private void initListener() {
        btn_confirm.setOnClickListener(onClickListener);
        btn_cancel.setOnClickListener(onClickListener);
    }

    /**
     * This field initializer runs before any constructor body, so the handler already exists when
     * initListener attaches it during construction.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Confirm notifies the caller before closing, while cancel closes first and then
            // notifies.
            if (id == R.id.btn_confirm) {
                onClicklister.handleConfirm();
                exitDialog.cancel();
            } else if (id == R.id.btn_cancel) {
                exitDialog.cancel();
                onClicklister.handleCancel();
            }
        }
    };


    public void setBtnConfirm(String str){
        btn_confirm.setText(str);
    }

    public void setConfirmAndCancelColor(int confirmColorId, int cancelColorId) {
        btn_confirm.setTextColor(ContextCompat.getColor(mContext, confirmColorId));
        btn_cancel.setTextColor(ContextCompat.getColor(mContext, cancelColorId));
    }

    public void setMsg(String confirmText, String contentText) {
        btn_confirm.setText(confirmText);
        tv_dialog_hint.setText(contentText);
    }

    /**
     * Empty text keeps the current hint. For example, with show true, show("100.00") puts the
     * amount in tv_balance and makes it visible, while show("") hides tv_balance before the dialog
     * appears.
     */
    public void show(String contentText) {
        if (!TextUtil.isEmpty(contentText)) {
            if (show) {
                tv_balance.setText(contentText);
                tv_balance.setVisibility(View.VISIBLE);
            } else {
                tv_dialog_hint.setText(contentText);
            }
        } else {
            // tv_balance is hidden here; a later show call with text on this instance makes it
            // visible again.
            if (show) tv_balance.setVisibility(View.GONE);
        }
        exitDialog.show();
    }

    public interface OnClickLister {
        void handleConfirm();

        void handleCancel();
    }
}
