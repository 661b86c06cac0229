/*
 * Demand sort list that reuses CommonSortAdapter unchanged, with the same layout, binding and
 * check-mark rule.
 */
package com.zalralix.ckg.ui.community.demand.adapter;

import android.content.Context;

import com.quadevo.common.bean.events.SortBean;
import com.zalralix.ckg.ui.community.adapter.CommonSortAdapter;

import java.util.List;

/**
 * 需求分类列表，isCheck 不为 0 的分类显示勾选
 */
public class RequireSortAdapter extends CommonSortAdapter {

    public RequireSortAdapter(Context context, List<SortBean> list) {
        super(context, list);
    }
}
