/*
 * ListView adapter for member services. Each row shows a thumbnail loaded from the bean's thumb
 * address, the service name, and the member count as text. When the count is null or empty, a
 * fixed placeholder string is shown instead. It inflates rows the same way as the member detail
 * adapter and caches views through a ViewHolder tag.
 */
package com.zalralix.ckg.ui.community.paas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.common.bean.find.MemberServiceBean;
import com.zalralix.ckg.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 会员服务列表：服务图标、名称和会员数
 */
public class FindMemberServiceListAdapter extends BaseAdapter {

    private Context context;
    private List<MemberServiceBean> data;

    public FindMemberServiceListAdapter(Context context, List<MemberServiceBean> objects) {
        this.context = context;
        this.data = objects;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list never asks getItem for a row.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // attachToRoot true makes the returned view the new LinearLayout wrapper around the
            // inflated layout.
            convertView = LayoutInflater.from(context).inflate(R.layout.view_item_member_service_adapter, new LinearLayout(context), true);
            holder = new ViewHolder(convertView);
            // Needed for the else branch below, since the ViewHolder does not tag the view itself.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MemberServiceBean entity = data.get(position);
        // Loads asynchronously into the reused ImageView, with options built around the default
        // group icon.
        ImageLoader.getInstance().displayImage(entity.getThumb(), holder.iv, PicOptionsUtil.getOptions(R.drawable.default_group_icon));
        holder.title.setText(entity.getName());
        String count = entity.getCount();
        // Checks for both null and empty; for example, "12" is shown as is and "" shows the
        // placeholder.
        holder.num.setText(count != null && count.length() > 0 ? count : "暂无会员数");
        return convertView;
    }

    public class ViewHolder {
        ImageView iv;
        TextView title;
        TextView num;

        public ViewHolder(View converView) {
            iv = (ImageView) converView.findViewById(R.id.iv_member_icon);
            title = (TextView) converView.findViewById(R.id.tv_title);
            num = (TextView) converView.findViewById(R.id.tv_member_num);
        }
    }
}
