/*
 * Shows a non-cancelable, centered dialog with a title, a message and a single confirm area, sized
 * to three quarters of the screen width taken from CommonVar. The dialog and its views are built
 * once, in the constructor. The texts are copied into the views only when show is called, so
 * setMsg changes the title on the next show. Tapping the confirm area closes the dialog and passes
 * the constructor's type back through ResultHandler, so one handler can tell several dialogs
 * apart.
 */
package com.quadevo.base.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.imlibrary.R;

public class HintDialog {

    private Context context;
    private Dialog hintDialog;
    private ResultHandler handler;
    private TextView tv_hint;
    private String hint_message;
    private LinearLayout ll_right;
    private TextView tv_title;
    private TextView tv_right;
    private String msg;
    /**
     * Tag handed back unchanged to ResultHandler.handle.
     */
    private int type;


    public HintDialog(Context context, String message, String msg, int type, ResultHandler handler) {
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
            // The back key can't close it, so ll_right or cancel() are the ways out.
            hintDialog.setCancelable(false);
            // Must come before setContentView; Android throws if a window feature is requested
            // after content is set.
            hintDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            hintDialog.setContentView(R.layout.view_hint_dialog);
            Window window = hintDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams p = window.getAttributes(); //获取对话框当前的参数值
            // Integer math, e.g. a 1080 px screen gives 1080*3/4 = 810 px.
            p.width = CommonVar.getInstance().getScreenWidth() * 3 / 4; //宽度设置为屏幕的3/4
            window.setAttributes(p); //设置生效
            initView();
        }
    }

    private void initView() {
        tv_hint = (TextView) hintDialog.findViewById(R.id.tv_hint);
        tv_title = (TextView) hintDialog.findViewById(R.id.tv_title);
        ll_right = (LinearLayout) hintDialog.findViewById(R.id.ll_right);
        tv_right = (TextView) hintDialog.findViewById(R.id.tv_right);
        ll_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The handler runs after cancel has been requested, so the dialog is already
                // closing when it gets the type.
                hintDialog.cancel();
                handler.handle(type);
            }
        });
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * When TextUtil.isEmpty(ok) is true, tv_right keeps its current text; otherwise ok replaces
     * it. setData refreshes the title and message on every show.
     */
    public void show(String ok) {
        if (!TextUtil.isEmpty(ok))
            tv_right.setText(ok);
        setData();
        hintDialog.show();
    }

    public boolean isShowing() {
        if (null == hintDialog)
            return false;
        return hintDialog.isShowing();
    }

    public void cancel() {
        if (null != hintDialog)
            hintDialog.cancel();
    }

    private void setData() {
        // msg fills the title view and the constructor's message fills the body.
        tv_title.setText(msg);
        tv_hint.setText(hint_message);
    }

    /**
     * Receives the dialog's type when the confirm area is tapped.
     */
    public interface ResultHandler {
        public void handle(int i);
    }


}
