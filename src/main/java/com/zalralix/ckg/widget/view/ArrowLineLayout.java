/*
 * Adapts BaseArrowLineLayout to ArrowListBean items: the title text comes from the bureau name,
 * the default flag is read and written through the bean's isDefault accessors, and selections go
 * to an optional OnSelectPositionListener. The list reaches the base class through setTitleText.
 */
package com.zalralix.ckg.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import com.quadevo.base.views.app.BaseArrowLineLayout;
import com.quadevo.common.bean.organization.ArrowListBean;

import java.util.List;

/**
 * 工作台标题(ArrowListBean)：显示当前(默认)组织名，有多个组织时点开下拉选择，
 * 选中的组织设为默认再回调 OnSelectPositionListener
 */
public class ArrowLineLayout extends BaseArrowLineLayout<ArrowListBean> {

    private OnSelectPositionListener onSelectListener;

    public ArrowLineLayout(Context context) {
        super(context);
    }

    public ArrowLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 组织列表；标题显示默认组织，没有默认时显示第一个
     */
    public void setTitleText(List<ArrowListBean> list, int count) {
        // Only the list is passed on to the base class, through setItems.
        setItems(list);
    }

    public void setOnSelectListener(OnSelectPositionListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    protected String getTitle(ArrowListBean bean) {
        return bean.getBureauName();
    }

    @Override
    protected String getIsDefault(ArrowListBean bean) {
        return bean.getIsDefault();
    }

    @Override
    protected void setIsDefault(ArrowListBean bean, String isDefault) {
        bean.setIsDefault(isDefault);
    }

    @Override
    protected void onSelect(ArrowListBean bean) {
        // With no listener set, the selection goes no further.
        if (onSelectListener != null) {
            onSelectListener.onSelect(bean);
        }
    }

    public interface OnSelectPositionListener {
        void onSelect(ArrowListBean bean);
    }
}
