/*
 * Shows a dialog anchored to the bottom of the screen, with six digit boxes and a grid keypad, and
 * passes the finished six-digit entry to a ResultHandler. The constructor builds the dialog first
 * and then looks up its views. currentIndex, the position of the last filled box, is shared by the
 * keypad listener and clearPassword. The cancel image and the forgot-password text are handled in
 * onClick.
 */
package com.quadevo.base.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalralix.ckg.ui.selector.adapter.KeybordGridViewAdapter;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

public class PasswordView implements View.OnClickListener {

    private Context context;
    private Dialog passwordDialog;
    private ImageView imgCancel;
    private TextView tvForget, tv_show, tv_title;
    private KeybordGridViewAdapter kbAdapter;
    private GridView keyBordView;
    private TextView[] tvList;
    /**
     * -1 means no box is filled and 5 means all six are filled.
     */
    private int currentIndex = -1;
    private String strPassword;
    private ResultHandler handler;


    public PasswordView(Context context, ResultHandler resultHandler) {
        this.context = context;
        this.handler = resultHandler;
        // Order matters: initView calls findViewById on passwordDialog, which is null until
        // initDialog has run.
        initDialog();
        initView();
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    private void initDialog() {
        if (passwordDialog == null) {
            passwordDialog = new Dialog(context, R.style.time_dialog);
            passwordDialog.setCancelable(true);//可取消
            passwordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            passwordDialog.setContentView(R.layout.dialog_input_password);

            Window window = passwordDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.MenuDialogAnimation);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Uses the stored screen width so the dialog spans the full width at the bottom.
            lp.width = CommonVar.getInstance().getScreenWidth();
            window.setAttributes(lp);
        }
    }

    public void setForgetPassword(int visibility) {
        tvForget.setVisibility(visibility);
    }

    private void initView() {
        // Fixed at six boxes. The loops over indices 0 to 5 in the listener and in clearPassword
        // rely on this length.
        tvList = new TextView[6];
        imgCancel = (ImageView) passwordDialog.findViewById(R.id.img_cancel);
        imgCancel.setOnClickListener(this);
        tvForget = (TextView) passwordDialog.findViewById(R.id.tv_forgetPwd);
        tvForget.setOnClickListener(this);
        tv_show = (TextView) passwordDialog.findViewById(R.id.tv_show);
        tv_title = (TextView) passwordDialog.findViewById(R.id.tv_title);
        tvList[0] = (TextView) passwordDialog.findViewById(R.id.tv_pass1);
        tvList[1] = (TextView) passwordDialog.findViewById(R.id.tv_pass2);
        tvList[2] = (TextView) passwordDialog.findViewById(R.id.tv_pass3);
        tvList[3] = (TextView) passwordDialog.findViewById(R.id.tv_pass4);
        tvList[4] = (TextView) passwordDialog.findViewById(R.id.tv_pass5);
        tvList[5] = (TextView) passwordDialog.findViewById(R.id.tv_pass6);
        keyBordView = (GridView) passwordDialog.findViewById(R.id.gv_keybord);
        setKeybord();
    }

    private void setKeybord() {
        kbAdapter = new KeybordGridViewAdapter(context);
        keyBordView.setAdapter(kbAdapter);
        keyBordView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //位置9为空白格，点击无反应
                if (position < 11 && position != 9) {   //点击0~9按钮
                    // Once currentIndex reaches 5, further digit taps are ignored.
                    if (currentIndex >= -1 && currentIndex < 5) {   //判断是否已输满
                        String name;
                        if (position == 10) {   //点击的“0”按钮
                            name = "0";
                        } else
                            name = String.valueOf(position + 1);
                        currentIndex++;   //设置添加第几位数
                        tvList[currentIndex].setText(String.valueOf(name));
                    }
                } else {    //点击删除按钮
                    if (position == 11) {
                        // This amounts to currentIndex >= 0, so delete on an empty entry does
                        // nothing. Otherwise it clears the box at currentIndex and then steps back
                        // one.
                        if ((currentIndex - 1) >= -1) {  //判断是否删除完毕
                            tvList[currentIndex].setText("");
                            currentIndex--;
                        }
                    }
                }
                // Checked after every tap. While all six boxes stay filled, each further tap,
                // including an ignored digit, calls the handler again with the same string.
                if (currentIndex == 5) {
                    strPassword = "";
                    for (int x = 0; x < 6; x++)
                        strPassword += tvList[x].getText().toString().trim();
                    //回调
                    handler.handle(strPassword);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_cancel) {//关闭
            dismissDialog();
        } else if (id == R.id.tv_forgetPwd) {//忘记密码
            // Closes the dialog before opening the forgot-password screen, using the Intent built
            // by CommonVar.
            passwordDialog.dismiss();
            context.startActivity(CommonVar.getInstance().startActForgetPayPwd(context));
        }
    }

    public void show(String str) {
        // Does nothing while the dialog is already showing, so the tv_show message is not replaced
        // mid-entry.
        if (passwordDialog != null && !passwordDialog.isShowing()) {
            tv_show.setText(str);
            passwordDialog.show();
        }
    }

    /**
     * The same dialog is reused, so entered digits stay across dismiss and show until this resets
     * the boxes and currentIndex.
     */
    public void clearPassword() {
        for (int x = 0; x <= 5; x++)
            tvList[x].setText("");
        currentIndex = -1;
    }

    public void dismissDialog() {
        if (passwordDialog.isShowing())
            passwordDialog.dismiss();
    }

    /**
     * Receives the six joined digits.
     */
    public interface ResultHandler {
        public void handle(String password);
    }
}
