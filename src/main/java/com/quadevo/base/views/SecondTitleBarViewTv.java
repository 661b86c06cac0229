/*
 * Inflates a title bar layout into itself and holds its left back icon, left text, centred title,
 * two right-side text views, background container and divider. Its methods switch which left and
 * right element is visible and attach click listeners. Each side has a pair sharing one slot:
 * setTvLeftText swaps the icon for text, and setRightTvAndImage swaps the plain right text for the
 * icon-and-text view. Every method uses fields filled by initView, so none may be called in edit
 * mode, where inflation is skipped.
 */
package com.quadevo.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalralix.mylibrary.R;

/**
 * 标题栏：左侧返回图标(iv_left)或文字(tv_cancel)，中间标题，右侧文字(tv_right)
 * 或带图标的文字(tv_right_image)
 */
public class SecondTitleBarViewTv extends LinearLayout {
    private ImageView ivLeft;
    private TextView tvLeft;
    private TextView CenterTitle;
    private TextView tvRight;
    private TextView tvRightImage;
    private RelativeLayout rl_background;
    private View view_split;

    public SecondTitleBarViewTv(Context context) {
        super(context);
        initView(context);
    }

    public SecondTitleBarViewTv(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        if (this.isInEditMode()) {
            return;
        }
        // Inflating with this as root makes the layout's views children of this bar, so the id
        // lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.second_titlebar_tv, this);
        ivLeft = (ImageView) findViewById(R.id.iv_left);
        tvLeft = (TextView) findViewById(R.id.tv_cancel);
        CenterTitle = (TextView) findViewById(R.id.tv_center);
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvRightImage = (TextView) findViewById(R.id.tv_right_image);
        rl_background = (RelativeLayout) findViewById(R.id.rl_background);
        view_split = findViewById(R.id.view_split);
    }

    /**
     * 传入 View 的可见性常量：左侧返回、中间标题、右侧文字
     */
    public void setCommonTitle(int LeftVisibility, int centerTextVisibility, int rightVisibility) {
        // Arguments are View.VISIBLE, INVISIBLE or GONE; the left text and the icon-and-text view
        // are left unchanged.
        ivLeft.setVisibility(LeftVisibility);
        CenterTitle.setVisibility(centerTextVisibility);
        tvRight.setVisibility(rightVisibility);
    }

    public void setTitleText(String title) {
        CenterTitle.setText(title);
    }

    public void setTvLeftOnclickListener(View.OnClickListener listener) {
        // Attaches to the left icon; the left text's listener is set by setLeftOnclickListener.
        ivLeft.setOnClickListener(listener);
    }

    /**
     * 左侧显示文字，代替返回图标
     */
    public void setTvLeftText(String text) {
        // Hiding the icon leaves only the text in the left slot.
        ivLeft.setVisibility(View.GONE);
        tvLeft.setVisibility(View.VISIBLE);
        tvLeft.setText(text);
    }

    public void setLeftOnclickListener(View.OnClickListener listener) {
        tvLeft.setOnClickListener(listener);
    }

    public void setTvRightName(String name) {
        // Shows the plain right text but leaves the icon-and-text view's visibility as it was.
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(name);
    }

    public void setTvRightOnclickListener(View.OnClickListener listener) {
        tvRight.setOnClickListener(listener);
    }

    public void hideTvRight() {
        tvRight.setVisibility(View.GONE);
    }

    /**
     * 右侧显示带图标的文字，icon 为 0 时不带图标
     */
    public void setRightTvAndImage(int icon) {
        // The plain right text is hidden first so only one right element shows; the icon is placed
        // after the text.
        tvRight.setVisibility(View.GONE);
        tvRightImage.setVisibility(View.VISIBLE);
        tvRightImage.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
    }

    public void setRightText(String text) {
        // Sets text only; setRightTvAndImage is what makes this view visible.
        tvRightImage.setText(text);
    }

    public void setTvRightImagOnclickListener(View.OnClickListener listener) {
        tvRightImage.setOnClickListener(listener);
    }

    public ImageView getIvleft() {
        return ivLeft;
    }

    public TextView getTvRight() {
        return tvRight;
    }

    public TextView getCenterTitle() {
        return CenterTitle;
    }

    /**
     * 传入颜色资源id
     */
    public void setTitleBackgroundColor(int bgColor) {
        // setBackgroundResource also accepts drawable ids, not just color ids.
        rl_background.setBackgroundResource(bgColor);
    }

    public void hideLineSplit() {
        // GONE also frees the divider's space; showLineSplit brings it back.
        view_split.setVisibility(View.GONE);
    }

    public void showLineSplit() {
        view_split.setVisibility(View.VISIBLE);
    }
}
