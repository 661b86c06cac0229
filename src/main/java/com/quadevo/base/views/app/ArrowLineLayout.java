/*
 * Adapts BaseArrowLineLayout to OrgListBean by mapping the bean's name and its default flag into
 * the base class hooks, and hands a selected bean to OnSelectPositionListener.
 */
package com.quadevo.base.views.app;

import android.content.Context;
import android.util.AttributeSet;

import com.quadevo.common.bean.organization.OrgListBean;

import java.util.List;

/**
 * 组织标题(OrgListBean)：显示默认组织名，点开下拉选择组织
 */
public class ArrowLineLayout extends BaseArrowLineLayout<OrgListBean> {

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
    public void setTitleText(List<OrgListBean> list, int count) {
        setItems(list);
    }

    public void setOnSelectListener(OnSelectPositionListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    protected String getTitle(OrgListBean bean) {
        // The organization name is the text shown for each item.
        return bean.getName();
    }

    @Override
    protected String getIsDefault(OrgListBean bean) {
        // The default flag is a String, read and written through the bean.
        return bean.getIsDefault();
    }

    @Override
    protected void setIsDefault(OrgListBean bean, String isDefault) {
        bean.setIsDefault(isDefault);
    }

    @Override
    protected void onSelect(OrgListBean bean) {
        // Without a listener the selection goes nowhere.
        if (onSelectListener != null) {
            onSelectListener.onSelect(bean);
        }
    }

    public interface OnSelectPositionListener {
        void onSelect(OrgListBean bean);
    }
}
