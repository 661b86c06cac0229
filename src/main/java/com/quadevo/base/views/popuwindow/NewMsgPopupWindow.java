/*
 * Variant of the list popup that inflates view_new_msg_popup and sets the window height from the
 * item count before each show. Its constructors build the same adapter, focusable window and
 * dismiss-then-notify click handling as a plain list popup. They keep the ListView in a field so
 * that the list-replacing refresh can also invalidate it. show(v) uses a default vertical offset
 * of 20. show(v, x, y) measures the content, logs the measured height, computes a height from the
 * adapter's row count and shows the window below the anchor. isShowing forwards the PopupWindow's
 * own state.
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

public class NewMsgPopupWindow {
    private PopupWindow popupWindow;
    private TrianglePopupItemAdapter popupItemAdapter;
    /**
     * Kept as a field rather than a constructor local because notifyDataSetChanged(List)
     * invalidates it.
     */
    ListViewAdaptWidth lv_sub_menu;

    public NewMsgPopupWindow(Context context, List<PopupItemBean> mList) {

        // popupWindow is a fresh field inside a constructor, so this check always passes.
        if (popupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupWindowView = layoutInflater.inflate(R.layout.view_new_msg_popup, null);
            lv_sub_menu = (ListViewAdaptWidth) popupWindowView.findViewById(R.id.lv_sub_menu);

            popupItemAdapter = new TrianglePopupItemAdapter(mList, context);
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
                        // The bean comes from the constructor's list at the clicked position, not
                        // from the adapter.
                        mListener.onItemClick(mList.get(position), position);
                    }

                }
            });
        }
    }

    /**
     * Same as the two-argument constructor except that itemResource is passed to
     * TrianglePopupItemAdapter.
     */
    public NewMsgPopupWindow(Context context, List<PopupItemBean> mList, int itemResource) {

        if (popupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupWindowView = layoutInflater.inflate(R.layout.view_new_msg_popup, null);
            lv_sub_menu = (ListViewAdaptWidth) popupWindowView.findViewById(R.id.lv_sub_menu);

            popupItemAdapter = new TrianglePopupItemAdapter(mList, context, itemResource);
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

    public void notifyDataSetChanged() {
        popupItemAdapter.notifyDataSetChanged();
    }

    /**
     * The adapter's list must be mutable. Passing that same list keeps it as is.
     */
    public void notifyDataSetChanged(List<PopupItemBean> currentList) {
        List<PopupItemBean> mList = popupItemAdapter.getList();
        // Compared by reference: clearing the adapter's own list and then adding it to itself
        // would leave zero rows, so an identical list is only re-notified.
        if (mList != currentList) {
            mList.clear();
            mList.addAll(currentList);
        }
        popupItemAdapter.notifyDataSetChanged();
        lv_sub_menu.invalidate();
    }

    /**
     * 显示下拉菜单
     *
     * @param v 菜单依附对象
     */
    public void show(View v) {
        // Shifts the window 20 pixels below the anchor's bottom edge, with no horizontal shift.
        show(v, 0, 20);
    }

    /**
     * 显示下拉菜单
     *
     * @param v 菜单依附对象
     * @param x 水平方向偏移量
     * @param y 垂直方向偏移量
     */
    public void show(View v, int x, int y) {
        popupWindow.getContentView().measure(0, 0);
        Mylog.i("getMaxHeightOfChildren==" + popupWindow.getContentView().getMeasuredHeight());
        // Height is the adapter's count times UIUtils.dip2px(context, 42) plus
        // UIUtils.dip2px(context, 7). For 3 rows that is 3 × dip2px(42) + dip2px(7). The count is
        // read at call time, so a list changed through notifyDataSetChanged resizes the window on
        // the next show. This overrides the WRAP_CONTENT height given at construction.
        popupWindow.setHeight(UIUtils.dip2px(popupWindow.getContentView().getContext(), 42) * popupItemAdapter.getCount() + UIUtils.dip2px(popupWindow.getContentView().getContext(), 7));
        popupWindow.showAsDropDown(v, x, y);

    }

    /**
     * Package-private and read when a row is tapped; while null, a tap only dismisses the window.
     */
    PopupOnItemClickListener mListener;

    public interface PopupOnItemClickListener {
        void onItemClick(PopupItemBean popupItemBean, int position);
    }

    public void setPopupOnItemClickListener(PopupOnItemClickListener popupOnItemClickListener) {
        this.mListener = popupOnItemClickListener;
    }

    /**
     * Turns false once a row tap or an outside touch has dismissed the window.
     */
    public boolean isShowing() {
        return popupWindow.isShowing();
    }
}
