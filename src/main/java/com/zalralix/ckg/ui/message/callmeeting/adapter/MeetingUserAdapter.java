/*
 * Feeds a list of meeting participants to a list widget, drawing each as an avatar cell with a
 * name and a status label. getView reuses rows through a ViewHolder kept in the view's tag and
 * chooses the look from the bean's status: 0 shows the add button, while 1 to 4 load the avatar
 * with ImageLoader and show a different label. The list is stored as given, not copied. Whether
 * the delete icon shows is decided last from the activity's isCreater flag and overrides what the
 * status branch set.
 */
package com.zalralix.ckg.ui.message.callmeeting.adapter;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.common.bean.MeetingDetailBean;
import com.zalralix.ckg.ui.message.callmeeting.ActAddMeetingUser;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MeetingUserAdapter extends BaseAdapter {
    private List<MeetingDetailBean> mUserBeanList;
    private ActAddMeetingUser mContext;

    public MeetingUserAdapter(ActAddMeetingUser context, List<MeetingDetailBean> userBeanList) {
        this.mContext = context;
        this.mUserBeanList = userBeanList;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows; getItem and getView read the list without a null check and
        // rely on that count.
        return mUserBeanList == null ? 0 : mUserBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return mUserBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it names a slot, not a participant, and shifts when the
        // list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Rows are inflated only when no recycled view is offered; otherwise the holder stored in
        // the tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_meeting_user, null);
            holder.tagFriendIcon = (CircleImageView) convertView.findViewById(R.id.iv_tag_detail);
            holder.tagFriendName = (TextView) convertView.findViewById(R.id.tv_tag_detail);
            holder.iv_tag_delete = (ImageView) convertView.findViewById(R.id.iv_tag_delete);
            holder.tv_user_come_in = (TextView) convertView.findViewById(R.id.tv_user_come_in);
            holder.tv_user_over = (TextView) convertView.findViewById(R.id.tv_user_over);
            holder.rl_icon_background = (RelativeLayout) convertView.findViewById(R.id.rl_icon_background);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MeetingDetailBean bean = mUserBeanList.get(position);
        // Because rows are recycled, each branch sets the visibility of every view it shows; a
        // status outside 0 to 4 matches no branch and keeps whatever the reused row showed last.
        if (bean.status == 0) {
            holder.iv_tag_delete.setVisibility(View.GONE);
            // Cancelling the pending load stops an avatar request from the row's previous user
            // from replacing the add icon when it finishes.
            ImageLoader.getInstance().cancelDisplayTask(holder.tagFriendIcon);
            holder.tagFriendIcon.setImageResource(R.drawable.btn_meeting_add);
            holder.tagFriendName.setVisibility(View.INVISIBLE);
            holder.tv_user_come_in.setVisibility(View.GONE);
            holder.tv_user_over.setVisibility(View.GONE);
        } else if (bean.status == 1) {
            holder.iv_tag_delete.setVisibility(View.VISIBLE);
            holder.tagFriendName.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(bean.user_id, 0),
                    holder.tagFriendIcon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
            // Role "1" gets the muted label in blue; any other or empty role hides the label.
            if (!TextUtils.isEmpty(bean.role) && bean.role.equals("1")) {
                holder.tv_user_come_in.setVisibility(View.VISIBLE);
                holder.tv_user_come_in.setText("已静音");
                holder.tv_user_come_in.setTextColor(ContextCompat.getColor(mContext, R.color.color_bule_009dff));
            } else holder.tv_user_come_in.setVisibility(View.GONE);
            holder.tv_user_over.setVisibility(View.GONE);
        } else if (bean.status == 2) {
            holder.iv_tag_delete.setVisibility(View.VISIBLE);
            holder.tagFriendName.setVisibility(View.VISIBLE);
            holder.tv_user_come_in.setVisibility(View.VISIBLE);
            holder.tv_user_over.setVisibility(View.GONE);
            holder.tv_user_come_in.setText("呼叫失败");
            holder.tv_user_come_in.setTextColor(ContextCompat.getColor(mContext, R.color.red));
            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(bean.user_id, 0),
                    holder.tagFriendIcon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
        } else if (bean.status == 3) {
            holder.tv_user_come_in.setVisibility(View.VISIBLE);
            holder.tv_user_over.setVisibility(View.GONE);
            holder.iv_tag_delete.setVisibility(View.VISIBLE);
            holder.tagFriendName.setVisibility(View.VISIBLE);
            holder.tv_user_come_in.setText("已挂断");
            holder.tv_user_come_in.setTextColor(ContextCompat.getColor(mContext, R.color.btn_login_bg_normal));
            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(bean.user_id, 0),
                    holder.tagFriendIcon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
        } else if (bean.status == 4) {
            // Status 4 leaves iv_tag_delete alone here because the check after the branches sets
            // it for every row.
            holder.tv_user_come_in.setVisibility(View.VISIBLE);
            holder.tv_user_over.setVisibility(View.GONE);
            holder.tv_user_come_in.setText("呼叫中");
            holder.tv_user_come_in.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            holder.tagFriendName.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(bean.user_id, 0),
                    holder.tagFriendIcon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
        }
        // The name is set for every status, including 0 where it is invisible; a null name shows
        // as "null".
        holder.tagFriendName.setText("" + bean.name);
        // Only the creator sees delete icons, and never on the add cell, for example status 2 with
        // isCreater false hides the icon set above.
        if (mContext.isCreater && bean.status != 0) {
            holder.iv_tag_delete.setVisibility(View.VISIBLE);
        } else {
            holder.iv_tag_delete.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        CircleImageView tagFriendIcon;
        TextView tagFriendName;
        TextView tv_user_come_in;
        TextView tv_user_over;
        ImageView iv_tag_delete;
        RelativeLayout rl_icon_background;
    }
}
