/*
 * Inflates a title bar layout into itself and keeps handles to a left image, a centred title and
 * two right images. Setters attach click listeners to the left image and the first right image and
 * set the title text. The second right image is reachable only through its getter, so callers
 * configure it themselves.
 */
package com.quadevo.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalralix.mylibrary.R;

/**
 * 组织架构页的标题栏：左侧返回(iv_left)，中间标题，右侧两个图标(iv_right、iv_right1)
 */
public class OrganizationTitleBarViewImg extends LinearLayout {
    private ImageView ivLeft;
    private ImageView ivRight;
    private ImageView ivRight1;
    private TextView CenterTitle;

    public OrganizationTitleBarViewImg(Context context) {
        super(context);
        initView(context);
    }

    public OrganizationTitleBarViewImg(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // In edit mode nothing is inflated and every field stays null, so the setters and getters
        // are for runtime use only.
        if (this.isInEditMode()) {
            return;
        }
        // Inflating with this as root makes the layout's views children of this bar, which is why
        // findViewById below finds them.
        LayoutInflater.from(context).inflate(R.layout.organization_titlebar_img, this);
        ivLeft = (ImageView) findViewById(R.id.iv_left);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        ivRight1 = (ImageView) findViewById(R.id.iv_right1);
        CenterTitle = (TextView) findViewById(R.id.tv_center);
    }

    public void setBtnLeftOnclickListener(View.OnClickListener listener) {
        ivLeft.setOnClickListener(listener);
    }

    public void setBtnRightOnclickListener(View.OnClickListener listener) {
        ivRight.setOnClickListener(listener);
    }

    public void setTitleText(String title) {
        CenterTitle.setText(title);
    }

    public ImageView getIvRight() {
        return ivRight;
    }

    public ImageView getIvRight1() {
        return ivRight1;
    }
}
