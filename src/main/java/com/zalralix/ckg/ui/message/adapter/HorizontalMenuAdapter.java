/*
 * Lays out a horizontal row of enterprise menu entries that share one column width. The
 * constructor computes this width from the screen width minus 52dp, split evenly across the
 * entries. getView recycles rows through ViewHolder, applies the shared layout params, shows the
 * entry's name and shows a "more" indicator only for entries with several submenus.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevo.common.bean.enterprise.EnterpriseMenuBean;
import com.quadevo.xmpp.xmpp.util.Utils;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.imlibrary.R;

import java.util.List;

/**
 * 横向菜单adapter
 */
public class HorizontalMenuAdapter extends BaseAdapter {

    private List<EnterpriseMenuBean> mList;
    private int columnWidth;
    private LayoutInflater inflater;
    private LinearLayout.LayoutParams lp;

    /**
     * The list must be non-null here, because its size is read to compute the column width.
     */
    public HorizontalMenuAdapter(Context context, List<EnterpriseMenuBean> list) {
        int screenWidth = CommonVar.getInstance().getScreenWidth();

        this.mList = list;
        // Worked example: on a 1080px screen, if dip2px returns 156 for 52dp, four entries give
        // (1080 - 156) / 4 = 231px each; an empty list divides by 1 to avoid division by zero.
        this.columnWidth = (screenWidth - Utils.dip2px(context, 52)) / ((list.size() == 0) ? 1 : list.size());
        // All rows share this one LayoutParams, fixed at the width computed when the adapter was
        // built.
        this.lp = new LinearLayout.LayoutParams(columnWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_horizontal_memu, null);
            viewHolder = new ViewHolder();
            viewHolder.ll_parent = (LinearLayout) convertView.findViewById(R.id.ll_parent);
            viewHolder.iv_more = (ImageView) convertView.findViewById(R.id.iv_more);
            viewHolder.tv_menu_name = (TextView) convertView.findViewById(R.id.tv_menu_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Reapplied on every bind so inflated rows, which get no parent params from inflate(…,
        // null), take the shared column width.
        viewHolder.ll_parent.setLayoutParams(lp);

        EnterpriseMenuBean enterpriseMenuBean = mList.get(position);
        viewHolder.tv_menu_name.setText(enterpriseMenuBean.getName());

        // The indicator shows only for two or more submenus; null, empty or single-entry lists
        // hide it, and both branches set visibility because recycled rows keep their old state.
        if (enterpriseMenuBean.getEnterpriseSubMenuList() != null && enterpriseMenuBean.getEnterpriseSubMenuList().size() > 1) {
            viewHolder.iv_more.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_more.setVisibility(View.GONE);
        }
        return convertView;
    }


    private class ViewHolder {
        private TextView tv_menu_name;
        private ImageView iv_more;
        private LinearLayout ll_parent;
    }

}
