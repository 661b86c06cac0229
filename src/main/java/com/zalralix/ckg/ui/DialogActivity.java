/*
 * Shows a full-screen, untitled, portrait dialog whose layout, text and button actions depend on
 * the integer "type" extra. onCreate reads type, picks a layout and reads the extras that layout
 * needs, then initView binds the views. onClick branches on the clicked view id and on the same
 * type. Types 4 and 5 share a two-button layout for setting a pay password or placing a call, and
 * type 3 uses its own two-button layout. Every other value falls back to a single-button layout.
 */
package com.zalralix.ckg.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevo.utilslibrary.Utils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.ui.userinfo.accountinfo.edit.phonebind.PersonInfoPhoneBindActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

public class DialogActivity extends Activity implements View.OnClickListener {
    private TextView tvShow;
    private String matter_id;
    private String user_id;
    private String phone;
    private String user_name;
    private TextView tv_btn_cancel;
    private TextView tv_btn_ok;
    /**
     * 4 修改支付密码，5 拨打电话
     */
    private int type = 0;
    private LinearLayout btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature( Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A missing extra gives 0, which takes the default single-button layout.
        type = getIntent().getIntExtra("type", 0);
        Mylog.i("111111111 DialogActivity");
        if (type == 3) {
            matter_id = getIntent().getStringExtra("matter_id");
            user_id = getIntent().getStringExtra("user_id");
            user_name = getIntent().getStringExtra("user_name");
            setContentView(R.layout.act_dialog_type3);
        } else if (type == 4) {
            setContentView(R.layout.act_dialog_pwd);
        } else if (type == 5) {
            setContentView(R.layout.act_dialog_pwd);
            // For type 5 the phone number comes from the "hint" extra; it is shown as the text and
            // dialled on confirm.
            phone = getIntent().getStringExtra("hint");
        } else {
            setContentView(R.layout.act_dialog);
        }
        // initView must run after setContentView because it looks up ids in the layout chosen
        // here.
        initView();
    }

    public void initView() {
        if (type == 3) {
            tvShow = (TextView) findViewById(R.id.tv_dialog_top);
            tv_btn_cancel = (TextView) findViewById(R.id.tv_btn_cancel);
            tv_btn_ok = (TextView) findViewById(R.id.tv_btn_ok);
            tv_btn_cancel.setOnClickListener(this);
            tv_btn_ok.setOnClickListener(this);
            String hint = getIntent().getStringExtra("hint");
            tvShow.setText(hint);
            tvShow.setMovementMethod(ScrollingMovementMethod.getInstance());
        } else if (type == 4||type == 5) {
            tvShow = (TextView) findViewById(R.id.tv_dialog_top);
            tv_btn_cancel = (TextView) findViewById(R.id.tv_btn_cancel);
            tv_btn_ok = (TextView) findViewById(R.id.tv_btn_ok);

            tv_btn_cancel.setOnClickListener(this);
            tv_btn_ok.setOnClickListener(this);

            tvShow.setMovementMethod(ScrollingMovementMethod.getInstance());

            // Only type 5 sets the text here; type 4 keeps whatever text the layout provides.
            if(type == 5){
                tvShow.setText("拨打电话："+phone);
                tv_btn_ok.setText("确定");
            }
        } else {
            tvShow = (TextView) findViewById(R.id.tv_dialog_top);
            btn = (LinearLayout) findViewById(R.id.join_succeed);
            TextView tvBtn = (TextView) findViewById(R.id.tv_btn);
            if(type == 1){
                tvBtn.setText("确定");
            }
            btn.setOnClickListener(this);
            String hint = getIntent().getStringExtra("hint");
            // The null or empty check guards the contains call. The marker text is then removed
            // from the message, and the rest is kept as is.
            if(!TextUtil.isEmpty(hint)){
                if(hint.contains("点击查看明细")){
                    hint = hint.replace("点击查看明细","");
                }
            }
            tvShow.setText(hint);
            tvShow.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_btn_cancel) {
            if(type == 4){
                // Type 4 announces the cancel with a "set_password_cancel" broadcast before
                // closing; other types just close.
                sendBroadcast(new Intent("set_password_cancel"));
            }
            finish();
        } else if (id == R.id.tv_btn_ok) {
            if (type == 4) {
                startActivityForResult(CommonVar.getInstance().startSetPayPasswrod(this),1);
            }else if (type == 5) {
                Utils.call(this,phone);
            }
            finish();
        } else if (id == R.id.join_succeed) {
            // join_succeed exists only in the default layout, so this branch handles types outside
            // 3 to 5. Type 0 simply closes; any other value, such as 1, opens the phone binding
            // screen and passes the type along.
            if(type==0){
                finish();
            }else{
                Intent intent = new Intent(this,PersonInfoPhoneBindActivity.class);
                intent.putExtra("type", type);
                startActivity(intent);
                finish();
            }
        }
    }
}
