/*
 * Binds a list of service entries to rows that show an avatar and a name. getView inflates
 * view_item_service only when no recycled view is supplied. It keeps a ViewHolder in the view's
 * tag and passes the holder, with the item at that position, to initView for binding. getItem
 * returns the list element, and getItemId returns the position itself.
 */
package com.zalralix.ckg.ui.host.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.common.bean.ServiceBean;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ServiceAdapter extends BaseAdapter {
    private List<ServiceBean> list;
    private Context mContext;

    private DisplayImageOptions options;

    public ServiceAdapter(Context context, List<ServiceBean> list) {
        mContext = context;
        this.list = list;
        options = PicOptionsUtil.getOptions(R.drawable.person_default_avatar);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the ListView draws no rows instead of failing.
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
            // The row is inflated without a parent, and the new holder tags it so later recycled
            // calls reach the else branch.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_service, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        initView(holder, list.get(position));


        return convertView;
    }

    /**
     * Both the avatar and the name are set on every call, so a recycled row never keeps the
     * previous entry's image or text.
     */
    private void initView(ViewHolder viewHolder, ServiceBean serviceBean) {
        ImageLoader.getInstance().displayImage(serviceBean.avatar, viewHolder.iv_header, options);
        viewHolder.tv_userName.setText(serviceBean.name);
    }

    class ViewHolder {

        private CircleImageView iv_header;
        private TextView tv_userName;
        private TextView tv_label_name;
        private View view_split;

        public ViewHolder(View convertView) {
            iv_header = (CircleImageView) convertView.findViewById(R.id.iv_header);
            tv_userName = (TextView) convertView.findViewById(R.id.tv_userName);
            tv_label_name = (TextView) convertView.findViewById(R.id.tv_label_name);
            view_split = convertView.findViewById(R.id.view_split);

            // Storing the holder as the tag is what lets getView skip the findViewById lookups for
            // recycled rows.
            convertView.setTag(this);
        }
    }

}
