/*
 * Renders member rows over a list owned by the calling activity: name, service text, avatar and a
 * contact toggle button. getView recycles rows through ViewHolder and rebinds every field for the
 * given position. The button sends a logged-out user to the login screen and otherwise passes the
 * row's id, index and name to the host activity's addAttention. Its label and style follow
 * is_contact, so the host only changes that flag and calls notifyDataSetChanged.
 */
package com.zalralix.ckg.ui.community.member.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.common.bean.find.RecommendMemberBean;
import com.zalralix.ckg.R;
import com.zalralix.ckg.app.MyApplication;
import com.zalralix.ckg.ui.community.member.FindRecommendMemberActivity;
import com.zalralix.ckg.ui.community.member.SearchRecommendMember;
import com.zalralix.ckg.ui.login.LoginActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FindRecommendMemberListAdapter extends BaseAdapter {

    private Context context;
    private List<RecommendMemberBean> data;


    /**
     * Keeps the caller's list itself, so the activity's in-place changes show after
     * notifyDataSetChanged.
     */
    public FindRecommendMemberListAdapter(Context context, List<RecommendMemberBean> objects) {
        this.context = context;
        this.data = objects;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // With a root and attachToRoot true, inflate returns the new LinearLayout wrapper; the
            // row layout sits inside it, and the holder's lookups search through the wrapper.
            convertView = LayoutInflater.from(context).inflate(R.layout.view_item_recommend_member_list_adapter, new LinearLayout(context), true);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final RecommendMemberBean entity = data.get(position);
        holder.title.setText(entity.getName());
        String service = entity.getService();
        if (!TextUtils.isEmpty(service)) {
            holder.service.setText(service);
        } else {
            holder.service.setText("暂无服务");
        }

        ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(entity.getId(), 0), holder.iv, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
        // Only the exact string 1 marks a contact; any other value, null included, shows the add
        // button.
        if ("1".equals(entity.getIs_contact())) {
            holder.tv_recommend.setText(context.getString(R.string.delete_contact));
            holder.tv_recommend.setTextColor(ContextCompat.getColor(context, R.color.cur_line_color));
            holder.tv_recommend.setBackgroundResource(R.drawable.recommend_member_default);
        } else {
            holder.tv_recommend.setText(context.getString(R.string.add_contact));
            holder.tv_recommend.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_recommend.setBackgroundResource(R.drawable.btn_bg_corner_login);
        }
        // A fresh listener on every bind keeps the captured entity and position matched to the row
        // this recycled view currently shows.
        holder.tv_recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MyApplication.getInstance().isLogined()) {
                    Intent intent = new Intent();
                    intent.setClass(context, LoginActivity.class);
                    intent.putExtra("finish", 1);
                    ToastUtils.showTextToast(context, "请先登录", true, 60);
                    context.startActivity(intent);
                } else {
                    // Any context other than these two activities makes the tap do nothing.
                    if (context instanceof FindRecommendMemberActivity) {
                        ((FindRecommendMemberActivity) context).addAttention(entity.getId(), position, entity.getName());
                    } else if (context instanceof SearchRecommendMember) {
                        ((SearchRecommendMember) context).addAttention(entity.getId(), position, entity.getName());
                    }
                }
            }
        });

        return convertView;
    }

    public class ViewHolder {
        CircleImageView iv;
        TextView title;
        TextView service;
        private TextView tv_recommend;

        public ViewHolder(View converView) {
            iv = (CircleImageView) converView.findViewById(R.id.iv_member_icon);
            title = (TextView) converView.findViewById(R.id.tv_title);
            tv_recommend = (TextView) converView.findViewById(R.id.tv_recommend);
            service = (TextView) converView.findViewById(R.id.tv_recommend_reason);
        }
    }
}
