/*
 * Event sort list that adds nothing to CommonSortAdapter and inherits its layout and check-mark
 * rule.
 */
package com.zalralix.ckg.ui.community.events.adapter;

import android.content.Context;

import com.quadevo.common.bean.events.SortBean;
import com.zalralix.ckg.ui.community.adapter.CommonSortAdapter;

import java.util.List;

/**
 * 活动分类列表，isCheck 不为 0 的分类显示勾选
 */
public class DemandSortAdapter extends CommonSortAdapter {

    public DemandSortAdapter(Context context, List<SortBean> list) {
        super(context, list);
    }
}
