/*
 * Radio group over color radios that maps between the checked button and an int color.
 */
package com.quadevo.base.views.karelou.imaging.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * 颜色控件组,可响应点击事件.
 * <p>
 * 用来与 {@link IMGColorRadio} 组合在一块使用
 * 
 */
public class IMGColorGroup extends RadioGroup {

    public IMGColorGroup(Context context) {
        super(context);
    }

    public IMGColorGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 获取选中的颜色
     */
    public int getCheckColor() {
        // With nothing checked the id is -1, the lookup yields null and white is returned.
        IMGColorRadio colorRadio = (IMGColorRadio) findViewById(getCheckedRadioButtonId());
        if (colorRadio != null) {
            return colorRadio.getColor();
        }
        return Color.WHITE;
    }

    /**
     * 设置选中的颜色
     */
    public void setCheckColor(int color) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Every child is cast, so all must be IMGColorRadio; the first matching color is
            // checked and a miss changes nothing.
            IMGColorRadio colorRadio = (IMGColorRadio) getChildAt(i);
            if (colorRadio.getColor() == color) {
                colorRadio.setChecked(true);
                break;
            }
        }
    }
}
