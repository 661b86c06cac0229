/*
 * ViewPager adapter for the custom message panel. Each page inflates a GridView whose
 * GvKeybordAdapter gets that page's list of strings with the chat type and gid, and the same
 * adapter handles item clicks. Each page's root view is also the object key ViewPager uses to
 * track it.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.zalralix.mylibrary.R;

import java.util.List;

/**
 * 自定义消息面板分页适配器，每页一个功能格子（GvKeybordAdapter）
 */
public class NewKeybordPageAdapter extends PagerAdapter {

    private List<List<String>> lists;
    private Context context;
    /**
     * chat_type and gid are not used here. They are passed to every page's GvKeybordAdapter.
     */
    private int chat_type;
    private String gid;

    public NewKeybordPageAdapter(List<List<String>> lists, Context context, int chat_type, String gid) {
        this.lists = lists;
        this.context = context;
        this.chat_type = chat_type;
        this.gid = gid;
    }

    @Override
    public int getCount() {
        return lists == null ? 0 : lists.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 页数据在原列表中被替换，刷新时每页都重建
     */
    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged destroy and rebuild all pages,
        // not just the changed ones.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(context, R.layout.item_keybord_page, null);
        GridView gv_keybord = (GridView) view.findViewById(R.id.gv_keybord);
        GvKeybordAdapter adapter = new GvKeybordAdapter(lists.get(position), context, chat_type, gid);
        gv_keybord.setAdapter(adapter);
        // One object both supplies the grid cells and handles their clicks.
        gv_keybord.setOnItemClickListener(adapter);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added and returned.
        container.removeView((View) object);
    }
}
