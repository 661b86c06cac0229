/*
 * Binds service results to rows that show a name and an icon, fetched by GlideImageLoader from the
 * bean's icon value. Inflated rows are reused through a ViewHolder stored in each row's tag.
 */
package com.zalralix.ckg.ui.services.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.common.bean.CommonServiceBean;
import com.zalralix.ckg.R;

import java.util.List;

/**
 * 服务搜索结果：服务图标和名称
 */
public class SearchServiceAdapter extends BaseAdapter {
    private Context mContext;
    private List<CommonServiceBean> list;

    public SearchServiceAdapter(Context context, List<CommonServiceBean> list) {
        mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_service_detail_view, parent, false);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_service_icon = (ImageView) convertView.findViewById(R.id.iv_service_icon);
            // Stored once at inflation; later calls read it back from the tag instead of searching
            // the view tree.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommonServiceBean serviceBean = list.get(position);
        holder.tv_name.setText(serviceBean.name);
        // The image is loaded on every bind, so a recycled row shows the icon of its new position
        // and does not keep the previous one.
        GlideImageLoader.getInstance().displayImage(mContext, serviceBean.icon, holder.iv_service_icon);
        return convertView;
    }

    /**
     * Caches the two child views of one row.
     */
    private class ViewHolder {
        private TextView tv_name;
        private ImageView iv_service_icon;
    }
}
