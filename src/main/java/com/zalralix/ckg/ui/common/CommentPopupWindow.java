/*
 * Popup with reply, report, copy and cancel buttons, inflated from commentpopupwindow. Cancel
 * dismisses the popup directly. The other three buttons go to the caller's listener, which must
 * tell them apart by view id. A release above the pop_layout block also closes the window.
 */
package com.zalralix.ckg.ui.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.zalralix.mylibrary.R;

/**
 * 自定义的弹出框类
 */
public class CommentPopupWindow extends PopupWindow {

    private View mMenuView;
    private Button btn_reply, btn_report, btn_cancel, btn_copy;

    @SuppressLint("InflateParams")
    public CommentPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.commentpopupwindow, null);
        btn_reply = mMenuView.findViewById(R.id.btn_reply);
        btn_report = mMenuView.findViewById(R.id.btn_report);
        btn_cancel = mMenuView.findViewById(R.id.btn_cancel);
        btn_copy = mMenuView.findViewById(R.id.btn_copy1);


        // 取消按钮
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 销毁弹出框
                dismiss();
            }
        });

        // This class does not dismiss after these three clicks; the caller's listener decides
        // whether to.
        btn_reply.setOnClickListener(itemsOnClick);
        btn_report.setOnClickListener(itemsOnClick);
        btn_copy.setOnClickListener(itemsOnClick);

        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);

        // 点击弹出框外部区域时关闭
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // pop_layout's top is measured in mMenuView's coordinates, the same frame as
                // event.getY(). So y < height means the finger lifted above the menu content.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch, including those inside the menu region that
                // do not dismiss.
                return true;
            }
        });

    }


}
