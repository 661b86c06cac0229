/*
 * ListView adapter for the members under one member service. Each row loads an avatar image from
 * an address built from the member id, then shows the member's name and service text. When the
 * service is empty, a fixed placeholder string is shown instead. Row views are reused through a
 * ViewHolder kept in the view's tag.
 */
package com.zalralix.ckg.ui.community.paas.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.common.bean.find.MemberServicePeopleBean;
import com.zalralix.ckg.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 某项会员服务下的会员列表：头像、姓名和服务
 */
public class FinMemberServiceListDetailAdapter extends BaseAdapter {

    private Context context;
    private List<MemberServicePeopleBean> data;

    public FinMemberServiceListDetailAdapter(Context context, List<MemberServicePeopleBean> objects) {
        this.context = context;
        this.data = objects;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are never reached with null data.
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
            // With attachToRoot true, inflate returns the new LinearLayout, not the XML root. The
            // row is therefore a wrapper holding the layout, and ViewHolder's findViewById still
            // works because it searches descendants.
            convertView = LayoutInflater.from(context).inflate(R.layout.view_item_requirement_square_and_recomment_member, new LinearLayout(context), true);
            holder = new ViewHolder(convertView);
            // The tag is set here rather than in the ViewHolder, so the else branch depends on
            // this line.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MemberServicePeopleBean entity = data.get(position);
        // The image loader fills the recycled view asynchronously and uses the default person
        // avatar as its placeholder options.
        ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(entity.getId(), 0), holder.iv, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
        holder.title.setText(entity.getName());
        String service = entity.getService();
        // Both null and "" fall to the placeholder. The text is always reset because the row may
        // be recycled.
        if (!TextUtils.isEmpty(service)) {
            holder.service.setText(service);
        } else {
            holder.service.setText("暂无服务");
        }
        return convertView;
    }

    public class ViewHolder {
        CircleImageView iv;
        TextView title;
        TextView service;

        public ViewHolder(View converView) {
            iv = (CircleImageView) converView.findViewById(R.id.iv_member_icon);
            title = (TextView) converView.findViewById(R.id.tv_title);
            // The service text goes into the view with the tv_member_num id.
            service = (TextView) converView.findViewById(R.id.tv_member_num);
        }
    }
}
