/*
 * Lets the user enter one phone number to attach as a remark and hands it back to the calling
 * screen. It reuses the act_add_linkman layout with only the phone field shown. A TextWatcher
 * copies the field into mobile and shows or hides the clear icon. The title's right action sends
 * the text through onBackResult, which checks it and returns it under "phone" with RESULT_OK. The
 * left action leaves directly when nothing was typed, and otherwise asks first through a dialog
 * whose confirm button also goes through onBackResult.
 */
package com.zalralix.ckg.ui.userinfo.comm;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.StringUtils;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.mylibrary.R;

public class AddRemarkPhoneActivity extends BaseActivity {

    private SecondTitleBarViewTv rl_titlebar;
    private EditText et_link_man;
    private EditText et_mobile;
    private ImageView iv_delete_phone;

    /**
     * Mirrors the phone field and is written only by afterTextChanged, so it stays null until the
     * first edit; TextUtils.isEmpty treats that null as empty.
     */
    private String mobile;

    private Dialog listDialog;
    private Button btn_confirm;
    private Button btn_cancel;

    @Override
    protected void click(View view) {
        int resId = view.getId();
        if (resId == R.id.iv_left) {
            // With nothing typed there is nothing to lose, so the screen closes without a result
            // and the caller gets Android's default RESULT_CANCELED.
            if (TextUtils.isEmpty(mobile)) {
                onBackPressed();
            } else {
                showDialog();
            }

        } else if (resId == R.id.tv_right) {
            onBackResult();

        } else if (resId == R.id.iv_delete_phone) {
            // Clearing the field fires afterTextChanged, which empties mobile and hides this icon
            // again.
            et_mobile.setText("");
        }
    }

    @Override
    public void initTitleView() {
        rl_titlebar = findViewById(R.id.rl_titlebar);
        rl_titlebar.setCommonTitle(0, 0, 0);
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.setTvRightOnclickListener(this);
        rl_titlebar.setTitleText("备注号码");
        rl_titlebar.setTvRightName("确定");
    }

    @Override
    public void initView() {
        LinearLayout ll_add_phone = (LinearLayout) findViewById(R.id.ll_add_phone);
        // Only the phone input of the shared layout is used here; the add-phone row and the
        // contact-name field are hidden.
        ll_add_phone.setVisibility(View.GONE);
        et_link_man = (EditText) findViewById(R.id.et_link_man);
        et_link_man.setVisibility(View.GONE);
        et_mobile = (EditText) findViewById(R.id.et_mobile);

        iv_delete_phone = (ImageView) findViewById(R.id.iv_delete_phone);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_linkman);
    }

    @Override
    public void initListener() {
        // Relies on iv_delete_phone and et_mobile already being found by initView.
        iv_delete_phone.setOnClickListener(this);
        et_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mobile = et_mobile.getText().toString();
                // The clear icon appears only while the field holds text.
                if (TextUtil.isEmpty(mobile)) {
                    iv_delete_phone.setVisibility(View.GONE);
                } else {
                    iv_delete_phone.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void showDialog() {
        // The dialog and its buttons are built once and reused on later back presses.
        if (listDialog == null) {
            View menuView = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_layout, null);
            listDialog = DialogUtil.getPersonEditSexDialog(this, menuView, true);

            TextView tv_dialog_hint = menuView.findViewById(R.id.tv_dialog_hint);
            tv_dialog_hint.setText("是否添加手机号码!");
            btn_confirm = menuView.findViewById(R.id.btn_confirm);
            btn_cancel = menuView.findViewById(R.id.btn_cancel);
        }
        listDialog.show();

        // The listeners are set again on every show, replacing the earlier ones.
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If validation fails, the dialog is already gone and the screen stays open
                // showing the toast.
                listDialog.dismiss();
                onBackResult();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listDialog.dismiss();
                // Leaves without calling setResult, so the typed number is dropped.
                onBackPressed();
            }
        });
    }

    private void onBackResult() {
        // The empty check comes first, so isMobileNum is only reached with a non-empty value.
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showTextToast(getApplicationContext(), "请输入备注电话", true, 60);
            return;
        }

        if (!StringUtils.isMobileNum(mobile, "")) {
            ToastUtils.showTextToast(getApplicationContext(), getResources().getString(R.string.please_input_right_phone), true, 60);
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("phone", mobile);
        // setResult must happen before onBackPressed finishes the activity, or the caller would
        // not receive the "phone" extra.
        this.setResult(RESULT_OK, intent);
        onBackPressed();
    }
}
