/*
 * Shows selected members horizontally by reusing TitleHorizontalAdapter unchanged, passing the
 * context and list straight through.
 */
package com.zalralix.ckg.ui.selector.adapter;

import android.content.Context;

import com.quadevo.common.bean.select.BaseSelectBean;
import com.zalralix.ckg.ui.selector.base.adapter.TitleHorizontalAdapter;

import java.util.List;

/**
 * 横向显示已选成员头像 同 TitleHorizontalAdapter
 */
public class SelectedMemberAdapter extends TitleHorizontalAdapter {

    public SelectedMemberAdapter(Context context, List<BaseSelectBean> list) {
        super(context, list);
    }
}
