/*
 * A list adapter for popup menu rows built from PopupItemBean entries; each row shows a name, an
 * optional icon and an optional mark made of text and an image. Rows come from a default layout or
 * a layout the caller gives, and are reused through a view holder stored as the view's tag. The
 * adapter reads the list it holds directly, so after editing that list or calling setList the
 * caller must call notifyDataSetChanged for rows to refresh.
 */
package com.quadevo.base.views.popuwindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.common.bean.PopupItemBean;
import com.zalralix.mylibrary.R;

import java.util.List;

public class TrianglePopupItemAdapter extends BaseAdapter {

    private Context         mContext;
    private List<PopupItemBean> list;
    private LayoutInflater inflater;
    int layoutId;

    public List<PopupItemBean> getList() {
        return list;
    }

    public void setList(List<PopupItemBean> list) {
        this.list = list;
    }

    /**
     * 构造函数
     * @param list     数据
     * @param context 上下文
     */
    public TrianglePopupItemAdapter(List<PopupItemBean> list, Context context) {
        this.mContext = context;
        this.list = list;
        this.inflater = LayoutInflater
                .from(context);
        layoutId = R.layout.item_triangle_popup;
    }

    /**
     * The given layout must contain all five ids looked up in getView, because every row uses each
     * of those views.
     */
    public TrianglePopupItemAdapter(List<PopupItemBean> list, Context context,int layoutId) {
        this.mContext = context;
        this.list = list;
        this.inflater = LayoutInflater
                .from(context);
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when no recycled view is offered; a recycled row reuses the
        // holder from its tag.
        if (view == null) {
            view = inflater.inflate(layoutId, null);
            holder = new ViewHolder();
            holder.iv_item = view.findViewById(R.id.iv_item);
            holder.tv_item_name = view.findViewById(R.id.tv_item_name);
            holder.iv_item_mark = view.findViewById(R.id.iv_item_mark);
            holder.tv_item_mark = view.findViewById(R.id.tv_item_mark);
            holder.rl_item_mark = view.findViewById(R.id.rl_item_mark);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        PopupItemBean itemBean = list.get(position);
        // Every branch sets visibility explicitly, because a recycled row may still show the
        // previous item's icon or mark.
        if (itemBean.itemIconRes>0){
            holder.iv_item.setVisibility(View.VISIBLE);
            holder.iv_item.setImageResource(itemBean.itemIconRes);
        }else {
            holder.iv_item.setVisibility(View.GONE);
        }
        // Non-empty mark text shows the mark group; the mark image then stays visible only with a
        // positive resource id, while the text remains shown.
        if (!TextUtils.isEmpty(itemBean.itemMark)){
            holder.iv_item_mark.setVisibility(View.VISIBLE);
            holder.tv_item_mark.setVisibility(View.VISIBLE);
            holder.rl_item_mark.setVisibility(View.VISIBLE);
            holder.tv_item_mark.setText(itemBean.itemMark);
            if (itemBean.itemMarkRes>0){
                holder.iv_item_mark.setImageResource(itemBean.itemMarkRes);
            }else {
                holder.iv_item_mark.setVisibility(View.GONE);
            }
        }else {
            holder.iv_item_mark.setVisibility(View.GONE);
            holder.tv_item_mark.setVisibility(View.GONE);
            holder.rl_item_mark.setVisibility(View.GONE);
        }

        holder.tv_item_name.setText(itemBean.itemName);
        return view;
    }

    private class ViewHolder {
        private TextView tv_item_name;
        private ImageView iv_item,iv_item_mark;
        private RelativeLayout rl_item_mark;
        private TextView tv_item_mark;
    }
}
