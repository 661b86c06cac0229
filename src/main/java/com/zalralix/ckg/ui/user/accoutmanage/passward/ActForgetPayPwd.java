/*
 * Starts a quick-pay password reset by phone. onCreate reads the logged-in phone number from
 * preferences and registers a receiver for BIND_PHONE broadcasts. The receiver keeps that number
 * current, so binding a phone while this screen is open enables the reset. Tapping the by-phone
 * row shows a bind-phone dialog when no number is known. Otherwise it starts ActModifyPayPwd for a
 * result, and a RESULT_OK coming back closes this screen with RESULT_OK too. onCreate registers
 * the receiver and onDestroy unregisters it, and these two calls must stay paired.
 */
package com.zalralix.ckg.ui.user.accoutmanage.passward;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.userinfo.accountinfo.edit.phonebind.PersonInfoPhoneBindActivity;

public class ActForgetPayPwd extends BaseActivity {

    private SecondTitleBarViewImg rl_titlebar;
    private RelativeLayout rl_by_phone;
    private Dialog exitDialog;
    private MyReceiver myReceiver;
    /**
     * Stays null when preferences have no login_phone; the receiver can later replace it.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_forget_pay_pwd);
        phone = PreferenceUtils.getInstance(this).getString("login_phone" , null);
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter(ConstantReceiver.BIND_PHONE);
        // From API 33 (TIRAMISU) registerReceiver accepts an export flag; RECEIVER_NOT_EXPORTED
        // limits delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(myReceiver, filter, Context.RECEIVER_NOT_EXPORTED);	//注册
        } else {
            registerReceiver(myReceiver, filter);	//注册
        }
    }

    @Override
    public void initView() {
        rl_by_phone = (RelativeLayout) findViewById(R.id.rl_by_phone);
        rl_by_phone.setOnClickListener(this);
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewImg) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText("忘了快捷支付密码");
        rl_titlebar.getIvRight().setVisibility(View.GONE);
        rl_titlebar.setBtnLeftOnclickListener(this);
    }

    @Override
    protected void click(View v) {
        if(v.getId() == R.id.iv_left){
            this.onBackPressed();
        }else if(v.getId() == R.id.rl_by_phone){
            // TextUtils.isEmpty treats null and "" alike, so a missing preference and an empty
            // stored number both lead to the dialog.
            if(TextUtils.isEmpty(phone))
                showDialog();
            else{
                Intent intent = new Intent(this , ActModifyPayPwd.class);
                intent.putExtra("Person_Contact_Phone_Num" , phone);
                // Request code 100 is sent, but onActivityResult checks only the result code.
                startActivityForResult(intent , 100);
            }
        }
    }

    private void showDialog() {
        // The dialog and its listeners are built once on first use; later calls only show the same
        // instance again.
        if (null == exitDialog) {
            View view = LayoutInflater.from(this).inflate(R.layout.cancel_phone_dialog_layout, null);
            exitDialog = DialogUtil.getPersonEditSexDialog(this, view, false);
            TextView title = (TextView) view.findViewById(R.id.tv_title_style);
            TextView content_msg = (TextView) view.findViewById(R.id.tv_dialog_hint);
            TextView cancel = (TextView) view.findViewById(R.id.account_binding);
            TextView later_talk = (TextView) view.findViewById(R.id.account_cancel);
            title.setText("提示");
            content_msg.setText("您还未绑定手机，不能对快捷支付密码进行修改");
            later_talk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.cancel();
                }
            });
            // The bind screen is started without a result request, so a newly bound number can
            // only reach this screen through the BIND_PHONE receiver.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(ActForgetPayPwd.this, PersonInfoPhoneBindActivity.class);
                    intent.putExtra("type",1);
                    startActivity(intent);
                    exitDialog.cancel();
                }
            });
        }
        exitDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(myReceiver);	//解除注册
    }

    private class MyReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter holds only BIND_PHONE, so this check passes for registered deliveries. An
            // intent without a phone extra sets phone to null, which shows the dialog again on the
            // next tap.
            if(intent.getAction().equals(ConstantReceiver.BIND_PHONE)){
                phone = intent.getStringExtra("phone");
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK, from any request code, closes this screen and passes the result to
        // whatever started it.
        if(resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }
}
