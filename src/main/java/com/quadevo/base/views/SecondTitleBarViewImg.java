/*
 * A LinearLayout title bar that inflates a fixed layout into itself. It exposes setters for the
 * left, right, second-right and center images, the center text, the background, the divider line
 * and a progress bar. initView finds every child view once and keeps it in a field. In the layout
 * editor that step is skipped.
 */
package com.quadevo.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalralix.mylibrary.R;

public class SecondTitleBarViewImg extends LinearLayout {
    ImageView ivLeft;
    ImageView ivRight;
    TextView CenterTitle;
    private ImageView ivRight1;
    private RelativeLayout rl_background;
    ImageView iv_center;
    private Context mContext;
    private View view_split;
    private ProgressBar dialogMainIcon;
    public SecondTitleBarViewImg(Context context) {
        super(context);
        initView(context);
    }

    public SecondTitleBarViewImg(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Returns before inflating, so in edit mode every field stays null and any setter would
        // throw NullPointerException.
        if (this.isInEditMode()) {
            return;
        }
        mContext = context;
        // Passing this as the root attaches the inflated children directly under this layout.
        LayoutInflater.from(context).inflate(R.layout.second_titlebar_img, this);
        ivLeft = (ImageView) this.findViewById(R.id.iv_left);
        ivRight = (ImageView) this.findViewById(R.id.iv_right);
        CenterTitle = (TextView) this.findViewById(R.id.tv_center);
        ivRight1 = (ImageView) this.findViewById(R.id.iv_right1);
        iv_center = (ImageView) this.findViewById(R.id.iv_center);
        rl_background = (RelativeLayout) this.findViewById(R.id.rl_background);
        view_split = this.findViewById(R.id.view_split);
        dialogMainIcon = (ProgressBar) this.findViewById(R.id.dialogMainIcon);

    }
    /**
     * The arguments are View visibility constants passed through as they are. ivRight1 and
     * iv_center are not touched.
     */
    public void setCommonTitle(int LeftVisibility, int centerTextVisibility,
                               int rightVisibility) {
        ivLeft.setVisibility(LeftVisibility);
        ivRight.setVisibility(rightVisibility);
        CenterTitle.setVisibility(centerTextVisibility);
    }

    public void setIvLeft(int icon) {

        ivLeft.setImageResource(icon);

    }

    public void setIvRight(int icon) {
        ivRight.setImageResource(icon);
    }

    public void setTitleText(int txtRes) {
        CenterTitle.setText(txtRes);
    }

    public void setTitleText(String title) {
        CenterTitle.setText(title);
    }

    public void setBtnLeftOnclickListener(View.OnClickListener listener) {
        ivLeft.setOnClickListener(listener);
    }
    public void setBtnRightOnclickListener(View.OnClickListener listener) {
        ivRight.setOnClickListener(listener);
    }

    public ImageView getIvleft() {
        return ivLeft;
    }

    /**
     * Takes a resource id for setBackgroundResource, unlike setBackgroundColor, which takes an
     * ARGB color int.
     */
    public void setTitleBackgroundColor(int bgColor){

        rl_background.setBackgroundResource(bgColor);
    }
    public ImageView getIvRight() {
        return ivRight;
    }

    /**
     * Replaces only the field reference, and the inflated view stays in the layout. From then on
     * setIvRight(int), hideIvRight and getIvRight act on the passed view.
     */
    public void setIvRight(ImageView ivRight) {
        this.ivRight = ivRight;
    }

    public TextView getCenterTitle() {
        return CenterTitle;
    }

    /**
     * Replaces only the reference. The title setters then write to the passed TextView.
     */
    public void setCenterTitle(TextView centerTitle) {
        CenterTitle = centerTitle;
    }

    //隐藏右侧摁钮
    public void hideIvRight() {
        ivRight.setVisibility(View.GONE);
    }

    public void setIvRight1(int icon) {
        ivRight1.setImageResource(icon);
    }

    /**
     * Attaches to ivRight1. ivRight gets its listener through setBtnRightOnclickListener.
     */
    public void setIvRightOnclickListener(View.OnClickListener listener) {
        ivRight1.setOnClickListener(listener);
    }
    public void setIv1RightView(int visibility){
        ivRight1.setVisibility(visibility);
    }
    /**
     * Colors the inner rl_background rather than this layout itself.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        rl_background.setBackgroundColor(backgroundColor);
    }
    public void hideLineSplit(){
        view_split.setVisibility(View.GONE);
    }
    /**
     * Both setIvCenter overloads make iv_center visible, so calling either one is enough to show
     * it.
     */
    public void setIvCenter(OnClickListener listener){
        iv_center.setVisibility(View.VISIBLE);
        iv_center.setOnClickListener(listener);

    }
    public void setIvCenter(int icon) {
        iv_center.setImageResource(icon);
        iv_center.setVisibility(View.VISIBLE);
    }

    public ImageView getIvCenter() {
        return iv_center;
    }
    /**
     * dialogMainIcon is the ProgressBar. The visibility constant is passed through unchanged.
     */
    public void setProgressBar(int visibility){
        dialogMainIcon.setVisibility(visibility);
    }
}
