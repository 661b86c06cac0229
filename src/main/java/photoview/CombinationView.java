/*
 * A two-option tab switcher: two text labels sit side by side and a small indicator view slides
 * beneath the selected one. Geometry is computed once at construction from the screen width. Taps
 * and setPosition both go through refreshView, which restyles the labels, notifies the listener
 * and animates the indicator.
 */
package photoview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

public class CombinationView extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private TextView group1Tv, group2Tv;
    private View translateView;
    private int position;
    private OnGroupClickListen listen;
    /**
     * Horizontal offset between the two indicator positions; the formula in initView makes it half
     * the screen width.
     */
    private int distance;
    private int width;
    public CombinationView(Context context) {
        this(context, null);
    }

    public CombinationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.custom_combination_view, this, true);

        group1Tv = (TextView) findViewById(R.id.tv_group1_custom_combination_view);
        group2Tv = (TextView) findViewById(R.id.tv_group2_custom_combination_view);

        translateView = findViewById(R.id.view_translate_custom_combination_view);

        group1Tv.setOnClickListener(this);
        group2Tv.setOnClickListener(this);

        // Geometry uses the screen width, not this view's measured width, so the indicator lines
        // up only when the view spans the screen. Must be set before setTranslateViewParams reads
        // it.
        width = CommonVar.getInstance().getScreenWidth();
        // Example: a 1080 px screen at density 3 gives width1 = 90 and distance = (1080 - 180) / 2
        // + 90 = 540.
        int width1 = dip2px(context, 30);
        //整个界面-两个控件宽度之后除以二，就是中间距离
        distance = (width - width1*2) / 2 + width1;
        setTranslateViewParams(width1);
    }

    /**
     * 设置控件宽度，和位置
     * */
    private void setTranslateViewParams(int width) {
        RelativeLayout.LayoutParams params= (LayoutParams) translateView.getLayoutParams();

        params.width = width;
        // Centres the indicator in the left half: (540 - 90) / 2 = 225 px for the example above.
        // The parameter shadows the field, hence this.width.
        params.setMargins((this.width/2 - width)/2, 0, 0, dip2px(context, 5));
        translateView.setLayoutParams(params);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_group1_custom_combination_view) {
            // A label with empty text ignores taps, so a group without text cannot be selected by
            // touch.
            if (TextUtils.isEmpty(group1Tv.getText())) return;
            group1Tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            group1Tv.setTextColor(Color.parseColor("#ff2f2f2f"));
            group2Tv.setTextColor(Color.parseColor("#ffa3a3a3"));
            group2Tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            this.position = 0;
            refreshView(0);
        } else if (v.getId() == R.id.tv_group2_custom_combination_view) {
            if (TextUtils.isEmpty(group2Tv.getText())) return;

            this.position = 1;
            refreshView(1);
        }
    }

    /**
     * 设置第一组和第二组的文字
     * */
    public void setText(String t1, String t2) {
        group1Tv.setText(t1);
        group2Tv.setText(t2);
    }

    /**
     * 设置组点击事件的回调方法
     * */
    public void setOnGroupClickListen(OnGroupClickListen lisetn) {
        this.listen = lisetn;
    }

    /**
     * 执行属性动画
     * */
    private void translateView(int position) {
        // Animates to an absolute translationX from the current one, so 0 returns the indicator to
        // its margin and 1 moves it one distance right.
        ObjectAnimator translate = ObjectAnimator.ofFloat(translateView, "translationX", position * distance);
        translate.setDuration(200);
        translate.start();
    }

    /**
     * 区分第一组，第二组点击操作后的回调接口
     * */
    public interface OnGroupClickListen {
        /**
         * 点击第一组，第二组的回调方法
         * @param groupTv 组的文本
         * @param position 当前的位置
         * */
        public void groupOnClick(View groupTv, int position);
    }



    /**
     * 根据手机的分辨率 dp转成px
     */
    private int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 30dp at density 2.75 gives 82.5 + 0.5 =
        // 83 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public void setPosition(int position) {
        // Skips the empty-text check in onClick, but still notifies the listener and animates as a
        // tap does.
        refreshView(position);
    }

    private void refreshView(int position) {
        // Any nonzero value styles group 2, but the slide is position * distance, so only 0 and 1
        // place the indicator under a label.
        if (position == 0) {
            group1Tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            group1Tv.setTextColor(Color.parseColor("#ff2f2f2f"));
            group2Tv.setTextColor(Color.parseColor("#ffa3a3a3"));
            group2Tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else {
            group2Tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            group2Tv.setTextColor(Color.parseColor("#ff2f2f2f"));
            group1Tv.setTextColor(Color.parseColor("#ffa3a3a3"));
            group1Tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        // The listener gets the selected group's view, and it also fires for setPosition calls.
        if (listen != null) listen.groupOnClick(position == 0 ? group1Tv : group2Tv, position);
        translateView(position);
    }
}
