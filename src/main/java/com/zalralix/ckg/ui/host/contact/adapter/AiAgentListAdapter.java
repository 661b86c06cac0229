/*
 * Binds a list of AI agent beans to rows that each show a round avatar and a name. getView
 * inflates a row only when no recycled view is passed in. Because the ViewHolder stores itself as
 * the row's tag, later calls reuse its looked-up views. initView then fills them from the bean at
 * that position, loading the avatar through the shared Universal Image Loader instance.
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
import com.quadevo.common.bean.aiAgent.AiAgentBean;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AiAgentListAdapter extends BaseAdapter {

    private Context mContext;
    private List<AiAgentBean> list;
    private DisplayImageOptions options;

    public AiAgentListAdapter(Context context, List<AiAgentBean> list) {
        mContext = context;
        this.list = list;
        // Built once here and reused for every row; the options come from PicOptionsUtil, which is
        // given the person_default_avatar drawable.
        options = PicOptionsUtil.getOptions(R.drawable.person_default_avatar);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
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
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_service, null);
            // The holder's constructor calls setTag on the new row, which lets the else branch
            // cast getTag back to a ViewHolder.
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        initView(holder, list.get(position));
        return convertView;
    }

    private void initView(ViewHolder viewHolder, AiAgentBean aiAgentBean) {
        // The row may be recycled from another position, so both the image and the name are set on
        // every bind.
        ImageLoader.getInstance().displayImage(aiAgentBean.avatar, viewHolder.iv_header, options);
        viewHolder.tv_userName.setText(aiAgentBean.name);
    }

    class ViewHolder {
        private CircleImageView iv_header;
        private TextView tv_userName, tv_label_name;
        private View view_split;

        public ViewHolder(View convertView) {
            iv_header = (CircleImageView) convertView.findViewById(R.id.iv_header);
            tv_userName = (TextView) convertView.findViewById(R.id.tv_userName);
            tv_label_name = (TextView) convertView.findViewById(R.id.tv_label_name);
            view_split = convertView.findViewById(R.id.view_split);
            convertView.setTag(this);
        }
    }
}
