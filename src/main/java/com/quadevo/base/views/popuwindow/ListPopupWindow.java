/*
 * Wraps an Android PopupWindow that shows a list of PopupItemBean entries as a dropdown under an
 * anchor view. Both constructors inflate view_list_popup, put a TrianglePopupItemAdapter on its
 * ListViewAdaptWidth and build a focusable window that closes on outside touches. They differ only
 * in whether an item resource is handed to the adapter. A tap on a row first dismisses the window,
 * then passes the tapped bean and its index to the listener from setPopupOnItemClickListener. The
 * listener is read at click time, so it may be set before or after showing.
 */
package com.quadevo.base.views.popuwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.quadevo.base.views.ListViewAdaptWidth;
import com.quadevo.common.bean.PopupItemBean;
import com.zalralix.imlibrary.R;

import java.util.List;

public class ListPopupWindow {
    private PopupWindow popupWindow;
    private TrianglePopupItemAdapter popupItemAdapter;

    public ListPopupWindow(Context context, List<PopupItemBean> mList) {

        // popupWindow is a fresh field inside a constructor, so it is always null here and this
        // block always runs.
        if (popupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupWindowView = layoutInflater.inflate(R.layout.view_list_popup, null);
            final ListViewAdaptWidth lv_sub_menu = (ListViewAdaptWidth) popupWindowView.findViewById(R.id.lv_sub_menu);

            popupItemAdapter = new TrianglePopupItemAdapter(mList, context);
            lv_sub_menu.setAdapter(popupItemAdapter);


            popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);    //获取焦点
            popupWindow.setOutsideTouchable(true);//false:点击其它区域时保持窗口的显示状态
            // A background drawable is set alongside outside-touchable because PopupWindow on
            // older Android versions only dismisses on outside touches or back when a background
            // is present.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            lv_sub_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    if (mListener != null) {
                        // The bean is looked up by the clicked position in the list given to this
                        // constructor, not through the adapter.
                        mListener.onItemClick(mList.get(position), position);
                    }

                }
            });
        }
    }

    /**
     * itemResource is passed through to TrianglePopupItemAdapter; everything else, including the
     * click handling, matches the two-argument constructor.
     */
    public ListPopupWindow(Context context, List<PopupItemBean> mList, int itemResource) {

        if (popupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupWindowView = layoutInflater.inflate(R.layout.view_list_popup, null);
            final ListViewAdaptWidth lv_sub_menu = (ListViewAdaptWidth) popupWindowView.findViewById(R.id.lv_sub_menu);

            popupItemAdapter = new TrianglePopupItemAdapter(mList, context,itemResource);
            lv_sub_menu.setAdapter(popupItemAdapter);


            popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);    //获取焦点
            popupWindow.setOutsideTouchable(true);//false:点击其它区域时保持窗口的显示状态
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            lv_sub_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    if (mListener != null) {
                        mListener.onItemClick(mList.get(position), position);
                    }

                }
            });
        }
    }

    /**
     * Use after the caller has edited the list the adapter already holds; popupItemAdapter is set
     * by both constructors, so it is never null here.
     */
    public void notifyDataSetChanged(){
        popupItemAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the adapter's list contents in place, so the list from getList() must be mutable.
     * Passing that same list keeps it as is.
     */
    public void notifyDataSetChanged(List<PopupItemBean> currentList){
        List<PopupItemBean> mList = popupItemAdapter.getList();
        // Compared by reference, not equals: if the caller passes the adapter's own list, clear()
        // would empty it before addAll copied from it, leaving zero rows.
        if (mList != currentList) {
            mList.clear();
            mList.addAll(currentList);
        }
        popupItemAdapter.notifyDataSetChanged();
    }

    /**
     * 显示下拉菜单
     * @param v 菜单依附对象
     */
    public void show(View v) {
        // Zero offsets put the window's top-left corner at the anchor's bottom-left corner.
        show(v, 0, 0);
    }

    /**
     * 显示下拉菜单
     * @param v 菜单依附对象
     * @param x 水平方向偏移量
     * @param y 垂直方向偏移量
     */
    public void show(View v, int x, int y) {
        popupWindow.showAsDropDown(v, x, y);

    }


    /**
     * Package-private and read at click time; while null, a tap only dismisses the window.
     */
    PopupOnItemClickListener mListener;

    /**
     * Called after the window has been dismissed, with the tapped bean and its index.
     */
    public interface PopupOnItemClickListener {
        void onItemClick(PopupItemBean popupItemBean, int position);
    }

    public void setPopupOnItemClickListener(PopupOnItemClickListener popupOnItemClickListener) {
        this.mListener = popupOnItemClickListener;
    }
}
