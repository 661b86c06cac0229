/*
 * Group list for a drop-down popup. It adds nothing to ListPopuwindowAdapter and simply passes on
 * the context and the strings.
 */
package com.zalralix.ckg.ui.home.adapter;

import android.content.Context;

import com.quadevo.base.views.popuwindow.ListPopuwindowAdapter;

import java.util.List;

/**
 * 标题下拉弹窗的分组列表，选中的一项高亮
 */
public class PopupWindowGroupAdapter extends ListPopuwindowAdapter {

    public PopupWindowGroupAdapter(Context context, List<String> list) {
        super(context, list);
    }
}
