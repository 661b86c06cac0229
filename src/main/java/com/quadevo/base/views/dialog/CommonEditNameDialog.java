/*
 * Shows a dialog with an editable name field and hands the trimmed text to the caller on confirm.
 * Construction inflates the layout and binds the views. Tapping confirm only reports the text and
 * leaves the dialog open, so the caller can validate it, show a message with setReminder and close
 * it with cancelDialog. Cancel closes the dialog without any callback.
 */
package com.quadevo.base.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quadevo.base.views.ClearEditText;
import com.quadevo.utilslibrary.DialogUtil;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.imlibrary.R;

public class CommonEditNameDialog {
    private Dialog exitDialog;
    private TextView tv_reminder;
    private ClearEditText clear_ed_file_name;
    private Activity mContext;
    private OnClickLister onClicklister;

    /**
     * Replaces every filter on the field with a single LengthFilter, which caps the number of
     * characters rather than ems; for example, 20 stops input at 20 characters.
     */
    public void setEditMaxEms(int editMaxEms) {
        InputFilter[] filters = {new InputFilter.LengthFilter(editMaxEms)};
        clear_ed_file_name.setFilters(filters);
    }

    public CommonEditNameDialog(Activity context, boolean isCancel, String hintStr, OnClickLister onClicklister) {
        this.mContext = context;
        this.onClicklister = onClicklister;
        initDialog(isCancel, hintStr);
    }

    private void initDialog(boolean isCancel, String hintStr) {
        if (exitDialog == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_create_file, null);
            exitDialog = DialogUtil.getPersonEditSexDialog(mContext, view, isCancel);
            initView(hintStr);
        }
    }

    public interface OnClickLister {
        void handleConfirm(String reminderStr);

    }

    private void initView(String hintStr) {
        TextView tv_cancel = (TextView) exitDialog.findViewById(R.id.tv_cancel);
        TextView tv_confirm = (TextView) exitDialog.findViewById(R.id.tv_confirm);
        tv_reminder = (TextView) exitDialog.findViewById(R.id.tv_reminder);
        clear_ed_file_name = (ClearEditText) exitDialog.findViewById(R.id.clear_ed_file_name);
        // An empty or null hint keeps the hint from the layout.
        if (!TextUtil.isEmpty(hintStr)) {
            clear_ed_file_name.setHint(hintStr);
        }
        tv_cancel.setOnClickListener(onClickListener);
        tv_confirm.setOnClickListener(onClickListener);
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.tv_confirm) {
                // For example, "  report 1  " is passed on as "report 1". An all-space entry
                // becomes an empty string, which the caller must handle.
                String fileNama = clear_ed_file_name.getText().toString().trim();// 这里去除首尾空格
                onClicklister.handleConfirm(fileNama);
            } else if (id == R.id.tv_cancel) {
                exitDialog.cancel();
            }
        }
    };


    public void setReminder(String reminderStr) {
        tv_reminder.setText(reminderStr);
    }


    /**
     * Non-empty text is followed by moving the cursor to its end. For empty text the selection
     * call is skipped, because there is no length to use when the text is null.
     */
    public void setEditMsg(String editText) {
        if (!TextUtil.isEmpty(editText)) {
            clear_ed_file_name.setText(editText);
            clear_ed_file_name.setSelection(editText.length());
        } else {
            clear_ed_file_name.setText(editText);
        }
    }

    public void cancelDialog() {
        exitDialog.cancel();
    }

    public void showDialog() {
        exitDialog.show();
    }
}
