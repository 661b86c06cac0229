/*
 * Wraps a PopupWindow holding a list of PopupItemBean rows drawn by TrianglePopupItemAdapter,
 * shown as a drop-down under an anchor view. Both constructors build the window and its list; the
 * second also keeps the list view and uses a row layout the caller gives. Tapping a row dismisses
 * the window, then reports the item and its position to the listener, if one is set. show computes
 * the height from the current item count on each call, so a list refilled before show changes the
 * window height.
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
import com.quadevo.utilslibrary.UIUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.imlibrary.R;

import java.util.List;

public class TrianglePopupWindow {

    private PopupWindow     popupWindow;
    private TrianglePopupItemAdapter popupItemAdapter;
    ListViewAdaptWidth lv_sub_menu;

    PopupOnItemClickListener mListener;

    public TrianglePopupWindow(Context context, final List<PopupItemBean> mList) {
        if (popupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.view_triangle_popup,null);
            ListViewAdaptWidth  listView = popupView.findViewById(R.id.lv_sub_menu);
            popupItemAdapter = new TrianglePopupItemAdapter(mList, context);
            listView.setAdapter(popupItemAdapter);
            // The window wraps its content here; show replaces the height with a computed value.
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The item is read from mList, which is the list object the adapter holds
                    // unless setList replaces it. Refilling that list in place through
                    // notifyDataSetChanged(List) keeps taps matched to the shown rows.
                    if (popupWindow!=null){
                        popupWindow.dismiss();
                    }
                    if (mListener!=null){
                        mListener.onItemClick(mList.get(position), position);
                    }
                }
            });
        }

    }

    /**
     * Same as the first constructor, but rows use layoutId, which must hold the adapter's five
     * view ids.
     */
    public TrianglePopupWindow(Context context, final List<PopupItemBean> mList, int layoutId) {
        if (popupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.view_triangle_popup,null);
            lv_sub_menu = popupView.findViewById(R.id.lv_sub_menu);
            popupItemAdapter = new TrianglePopupItemAdapter(mList, context,layoutId);
            lv_sub_menu.setAdapter(popupItemAdapter);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            lv_sub_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (popupWindow!=null){
                        popupWindow.dismiss();
                    }
                    if (mListener!=null){
                        mListener.onItemClick(mList.get(position), position);
                    }
                }
            });
        }

    }


    public void notifyDataSetChanged() {
        popupItemAdapter.notifyDataSetChanged();
    }
    public void notifyDataSetChanged(List<PopupItemBean> mList) {
        // Refills the adapter's list in place. If mList is that same list object, it is kept as is.
        List<PopupItemBean> list = popupItemAdapter.getList();
        if (list != mList) {
            // mList must not be null, since addAll throws on a null argument.
            list.clear();
            list.addAll(mList);
        }
        popupItemAdapter.notifyDataSetChanged();
        // lv_sub_menu is only set by the constructor that takes a layout id
        if (lv_sub_menu != null) {
            lv_sub_menu.invalidate();
        }
    }


    public void show(View v) {
        // The default offset moves the popup 40 px up from the anchor's bottom edge.
        show(v, 0, -40);
    }

    public void show(View v, int xOff, int yOff) {

        // The measured height is only logged; the height actually set comes from the item count.
        // For example, three items give 3 × 42dp + 7dp, with each term converted by
        // UIUtils.dip2px.
        popupWindow.getContentView().measure(0,0);
        Mylog.i("getMaxHeightOfChildren=="+popupWindow.getContentView().getMeasuredHeight());
        // 每项42dp，另加7dp的三角形高度
        popupWindow.setHeight( UIUtils.dip2px(popupWindow.getContentView().getContext(), 42.0F)*popupItemAdapter.getCount()+UIUtils.dip2px(popupWindow.getContentView().getContext(), 7.0F));

        popupWindow.showAsDropDown(v, xOff, yOff);
    }

    public interface PopupOnItemClickListener{
        void onItemClick(PopupItemBean item, int position);
    }

    /**
     * Only one listener is kept; a later call replaces it, and null turns reporting off.
     */
    public void setPopupOnItemClickListener(PopupOnItemClickListener listener){
        mListener=listener;
    }
}
