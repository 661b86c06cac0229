/*
 * Shows a dropdown list of strings in a PopupWindow and remembers the last tapped row so the next
 * show can mark it selected. The constructor inflates popupwindow_group_list and binds a
 * ListPopuwindowAdapter to its ListView. It also installs a click handler that records the
 * position, dismisses the window and forwards the raw AdapterView event to the
 * PopuOnItemClickListener. Every show overload funnels into the five-argument one. That version
 * displays the window, then optionally swaps in a new list and sets the adapter's selected
 * position.
 */
package com.quadevo.base.views.popuwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zalralix.mylibrary.R;

import java.util.List;

public class ListPopuwindow {
    private PopupWindow popupWindow_more;
    private View popupWindowView_more;
    private ListPopuwindowAdapter groupAdapter_more;
    private ListView lv_group_more;
    /**
     * Last tapped position; it starts at 0 and is the selection that show(v) and show(v, holds)
     * pass on.
     */
    private int nowPos_more;

    public ListPopuwindow(Context context, List<String> groups_more) {

        if (popupWindow_more == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            popupWindowView_more = layoutInflater.inflate(R.layout.popupwindow_group_list, null);
            lv_group_more = (ListView) popupWindowView_more.findViewById(R.id.listView);
            groupAdapter_more = new ListPopuwindowAdapter(context, groups_more);
            lv_group_more.setAdapter(groupAdapter_more);

            popupWindow_more = new PopupWindow(popupWindowView_more, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        popupWindow_more.setFocusable(true);    //获取焦点
        popupWindow_more.setOutsideTouchable(true);//false:点击其它区域时保持窗口的显示状态
        popupWindow_more.setBackgroundDrawable(new BitmapDrawable());

        lv_group_more.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored before dismissing, so a later show without an explicit pos highlights
                // this row again.
                nowPos_more = position;
                if (popupWindow_more != null) {
                    popupWindow_more.dismiss();
                }
                if (mListener != null) {
                    mListener.onItemClickListener(parent, view, position, id);
                }

            }
        });
    }


    /**
     * 显示下拉菜单
     *
     * @param v 菜单依附对象
     */
    public void show(View v) {
        // A null list keeps the adapter's current data; only the selection is set to the last
        // tapped row.
        show(v, null, nowPos_more);
    }

    /**
     * 显示下拉菜单
     *
     * @param v     菜单依附对象
     * @param holds 数据源
     */
    public void show(View v, List<String> holds) {
        show(v, holds, nowPos_more);
    }

    /**
     * 显示下拉菜单
     *
     * @param v     菜单依附对象
     * @param holds 数据源
     * @param pos   显示时选中位置
     */
    public void show(View v, List<String> holds, int pos) {
        show(v, holds, pos, 1000, 0);
    }

    /**
     * 显示下拉菜单
     *
     * @param v     菜单依附对象
     * @param holds 数据源
     * @param pos   显示时选中位置
     * @param x     水平方向偏移量
     * @param y     垂直方向偏移量
     */
    public void show(View v, List<String> holds, int pos, int x, int y) {

        popupWindow_more.showAsDropDown(v, x, y);
        // A null or empty list leaves the current items in place, so the menu cannot be emptied
        // through show. A non-empty list replaces them and redraws the rows while the window is
        // already on screen.
        if (holds != null && holds.size() > 0) {
            groupAdapter_more.setList(holds);
            groupAdapter_more.notifyDataSetChanged();
        }
        if (groupAdapter_more != null) {
            // pos is applied on every show, including when holds was null.
            groupAdapter_more.setSelected(pos);
        }
    }



    PopuOnItemClickListener mListener;

    public interface PopuOnItemClickListener {
        void onItemClickListener(AdapterView<?> parent, View view, int position, long id);
    }

    public void setPopuOnItemClickListener(PopuOnItemClickListener popuOnItemClickListener) {
        this.mListener = popuOnItemClickListener;
    }
}
