/*
 * Shows a custom-layout dialog with a cancel button, a confirm button and a phone number, and
 * reports taps through a callback the caller registers. onCreate inflates the layout and wires
 * both buttons to one shared MyListener, which forwards the tapped View to myonListener. It then
 * writes phone_num through setText. The caller tells the two buttons apart by the View's id. It
 * must register with OnListener before any tap, because the forwarder calls myonListener directly.
 */
package com.quadevo.base.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalralix.mylibrary.R;

    public class CallUPDialog extends Dialog {

    Context context;
    int layout;
    MyonListener myonListener;
    TextView call_up_num;
    String phone_num;

    //运用接口回调的一个思想，建立一个自定义监听接口
    public interface MyonListener {
        void onClick(View v);
    }

    //创建一个公共点击事件类，并且传给Activity一个View值，这样我们就可以在Activity上实例化这个类并获得他实例化后点击的View是哪一个
    public class MyListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            myonListener.onClick(v);
        }
    }

    /*
     * 这里我们将接口对象传给Activity，并将OnListener点击事件的提供者设置为参数
     * */
    public void OnListener(MyonListener myonListener) {
        this.myonListener = myonListener;
    }

    //继承父类的有参构造函数
    public CallUPDialog(Context context, int themeResId, int layout, String phone_num) {
        super(context, themeResId);
        this.layout = layout;
        this.context = context;
        this.phone_num = phone_num;
    }

    //继承父类的有参构造函数
    public CallUPDialog(Context context, int layout) {
        // This constructor leaves phone_num null, so onCreate passes null to setText, which takes
        // the else branch.
        super(context);
        this.layout = layout;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //创建一个公共点击事件类
        MyListener listener = new MyListener();
        //创建一个LayoutInflater实例化类
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //获取自定义的布局并设置给Dialog
        View view = inflater.inflate(layout, null);
        //将布局设置给Dialog
        setContentView(view);

        //取消按钮实例化
        TextView set_btn = view.findViewById(R.id.tv_callup_cancel);
        //设置点击事件
        set_btn.setOnClickListener(listener);
        //确定按钮实例化
        TextView clear_btn = view.findViewById(R.id.tv_callup_true);
        //设置点击事件
        clear_btn.setOnClickListener(listener);

        call_up_num = view.findViewById(R.id.call_up_num);

        setText(phone_num);

    }

    /**
     * Groups an 11-character number as 3-4-4, so "12345678901" becomes "123 4567 8901"; null or
     * any other length is shown as given. Call this only after onCreate, because call_up_num is
     * bound there.
     */
    public void setText(String phone_num) {
        if (phone_num != null && phone_num.length() == 11) {
            String sub1 = phone_num.substring(0, 3);
            String sub2 = phone_num.substring(3, 7);
            String sub3 = phone_num.substring(7, 11);
            call_up_num.setText(sub1 + " " + sub2 + " " + sub3);
        }else {
            call_up_num.setText(phone_num);
        }

    }
}
