/*
 * LinearLayout that inflates a title bar layout into itself and hands out its left button, right
 * button and centre title through getters, so callers set text and click handlers on them.
 */
package com.quadevo.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalralix.mylibrary.R;

/**
 * 标题栏：左按钮、中间标题、右按钮
 */
public class TitleBarView extends LinearLayout {
    private Button btnLeft;
    private Button btnRight;
    private TextView tvCenter;

    public TitleBarView(Context context) {
        super(context);
        initView(context);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // In the layout editor nothing is inflated, so all three getters return null there.
        if (isInEditMode()) {
            return;
        }
        // Inflated with this view as root, so the bar's views are added straight into it.
        LayoutInflater.from(context).inflate(R.layout.title_bar_view, this);
        btnLeft = (Button) findViewById(R.id.btn_left);
        btnRight = (Button) findViewById(R.id.btn_right);
        tvCenter = (TextView) findViewById(R.id.tv_center);
    }

    public Button getLeftBtn() {
        return btnLeft;
    }

    public Button getRightBtn() {
        return btnRight;
    }

    public TextView getCenterTitle() {
        return tvCenter;
    }
}
