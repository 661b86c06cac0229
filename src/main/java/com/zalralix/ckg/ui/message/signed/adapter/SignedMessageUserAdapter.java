/*
 * Lists users with avatar and name; tapping a row opens that user's profile. Users whose
 * isOutGroup is 1 show a remove control and a tip, but only while remove mode is on. Tapping that
 * control reports the row position to the registered OnViewClickLister, which decides what removal
 * means.
 */
package com.zalralix.ckg.ui.message.signed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.common.bean.signed.SignedUserBean;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SignedMessageUserAdapter extends BaseAdapter {

    private Context context;
    private List<SignedUserBean> list;
    /**
     * Changing this doesn't redraw the list; the caller must call notifyDataSetChanged for visible
     * rows to pick it up.
     */
    private boolean isShowRemove = false;

    public void setShowRemove(boolean isShowRemove) {
        this.isShowRemove = isShowRemove;
    }

    /**
     * list must be non-null, since getCount and getView read it directly.
     */
    public SignedMessageUserAdapter(Context context, List<SignedUserBean> list) {
        this.context = context;
        this.list = list;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row's holder stores itself as the row tag in its constructor, which is why only
        // the recycled branch reads the tag.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_homedetail_like, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SignedUserBean bean = list.get(position);
        ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(bean.uid, 0), holder.iv_user_icon);
        holder.tv_username.setText(bean.name);
        // Every branch writes both visibility states so a recycled row doesn't keep another user's
        // remove control.
        if (bean.isOutGroup == 1) {
            if (isShowRemove) {
                holder.tv_out_group.setVisibility(View.VISIBLE);
                holder.tv_out_group_tip.setVisibility(View.VISIBLE);
                holder.tv_out_group.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener must be set before this control can be tapped; position is
                        // the row index at bind time.
                        onViewClickLister.doRemove(position);
                    }
                });
            } else {
                holder.tv_out_group.setVisibility(View.GONE);
                holder.tv_out_group_tip.setVisibility(View.GONE);
            }
        } else {
            holder.tv_out_group.setVisibility(View.GONE);
            holder.tv_out_group_tip.setVisibility(View.GONE);
        }
        holder.ll_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.gotoPersonInfo(context, bean.uid);//跳转个人信息
            }
        });
        return convertView;
    }

    public class ViewHolder {
        CircleImageView iv_user_icon;
        LinearLayout ll_person;
        TextView tv_username;
        private TextView tv_out_group_tip;
        private TextView tv_out_group;

        public ViewHolder(View convertView) {
            iv_user_icon = (CircleImageView) convertView.findViewById(R.id.iv_user_icon);
            ll_person = (LinearLayout) convertView.findViewById(R.id.ll_person);
            tv_username = (TextView) convertView.findViewById(R.id.tv_username);
            tv_out_group_tip = (TextView) convertView.findViewById(R.id.tv_out_group_tip);
            tv_out_group = (TextView) convertView.findViewById(R.id.tv_out_group);
            convertView.setTag(this);
        }
    }

    private OnViewClickLister onViewClickLister;

    public void setOnViewClickLister(OnViewClickLister onViewClickLister) {
        this.onViewClickLister = onViewClickLister;
    }

    /**
     * Remove callback carrying the tapped row's position.
     */
    public interface OnViewClickLister {
        public void doRemove(int position);

    }
}
