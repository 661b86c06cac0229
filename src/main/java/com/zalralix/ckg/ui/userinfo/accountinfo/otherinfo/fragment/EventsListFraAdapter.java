/*
 * Fills rows of an event list from ActionListbean entries. Each row shows a cover image, title,
 * start time, address, applicant count and the organiser's avatar, plus a status icon and label.
 * The constructor installs a recycler listener on the given ListView that resets the row images to
 * default drawables when a row is scrapped. getView reuses rows through a ViewHolder stored as the
 * view tag. It picks the status by comparing the current epoch seconds with the event's end and
 * start times, and then the review status overrides that choice.
 */
package com.zalralix.ckg.ui.userinfo.accountinfo.otherinfo.fragment;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.RoundAngleImageView;
import com.quadevo.common.bean.events.ActionListbean;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.utilslibrary.TimeUtils;
import com.quadevo.utilslibrary.UIUtils;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class EventsListFraAdapter extends BaseAdapter {
    private ArrayList<ActionListbean> data;
    private Context context;
    private DisplayImageOptions circleOptions;
    private int height;
    private int screenWidth;
    /**
     * Relies on every row view carrying a ViewHolder tag, which getView always sets.
     */
    protected AbsListView.RecyclerListener recyclerListener;
    public EventsListFraAdapter(Context context, ArrayList<ActionListbean> data, final ListView listview) {
        recyclerListener=  new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                EventsListFraAdapter.ViewHolder holder=  (EventsListFraAdapter.ViewHolder) view.getTag();
                if (holder.iv_action_cover != null) {
                    // Puts default images back on rows as they enter the scrap heap; the cover is
                    // null-checked, the avatar is not.
                    holder.iv_action_cover.setImageResource(R.drawable.icon_default_home_item_one_pic);
                }
                holder.user_avatar.setImageResource(R.drawable.person_default_avatar);
            }
        };
        // Registers the listener on the ListView passed to the constructor, so the adapter should
        // be attached to that same ListView.
        listview.setRecyclerListener(recyclerListener);
        this.context = context;
        this.data = data;
        screenWidth = CommonVar.getInstance().getScreenWidth();
        // The target width and height, screen width by 200dp, are passed to StringUtils.resetUrl
        // when a cover URL is rewritten.
        height = UIUtils.dip2px(context, 200);
        circleOptions = PicOptionsUtil.getOptions(R.drawable.default_group_icon);
    }

    @Override
    public int getCount() {
        return data.size();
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
        EventsListFraAdapter.ViewHolder holder;
        if (convertView == null) {
            // With attachToRoot true, inflate returns the new LinearLayout with the item layout
            // inside it, so each row is wrapped in that container.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.view_item_eventslist_adapter, new LinearLayout(context), true);
            holder = new EventsListFraAdapter.ViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (EventsListFraAdapter.ViewHolder) convertView.getTag();
        }
        ActionListbean actionListbean = data.get(position);

        // 封面图
        String coverPhoo = actionListbean.cover;
        // A non-empty cover URL goes through resetUrl, and element 0 is used only when the result
        // has more than one element; otherwise an empty URL is displayed with the same options. An
        // empty cover is displayed with the office_center options.
        if (!TextUtils.isEmpty(coverPhoo)) {
            String[] mUrlSplit = StringUtils.resetUrl(coverPhoo,
                    screenWidth,height, false);
            if (mUrlSplit != null && mUrlSplit.length > 1) {
                coverPhoo = mUrlSplit[0];
                ImageLoader.getInstance().displayImage(
                        coverPhoo, holder.iv_action_cover, circleOptions);
            } else {
                ImageLoader.getInstance().displayImage(
                        "", holder.iv_action_cover, circleOptions);
            }
        } else {
            ImageLoader.getInstance().displayImage(
                   coverPhoo, holder.iv_action_cover,
                    PicOptionsUtil.getOptions(R.drawable.office_center));
        }

        // 标题
        if (TextUtils.isEmpty(actionListbean.title)) {
            holder.tv_action_title.setText("活动暂无标题");
        } else {
            holder.tv_action_title.setText(actionListbean.title);
        }

        // 日期
        holder.tv_action_time.setText(TimeUtils
                .getDateToString(Long.parseLong(actionListbean.start_time),
                        "MM.dd HH:mm")
                + "开始");
        // 地址
        if (actionListbean.department_name == null
                || actionListbean.address == null) {
            // If either field is null, only the address is shown; otherwise the department name is
            // prefixed to it with no separator.
            holder.tv_action_adds.setText(actionListbean.address);
        } else {
            holder.tv_action_adds.setText(actionListbean.department_name
                    + actionListbean.address);
        }
        //已报名人数
        holder.tv_action_amount.setText(actionListbean.apply_cnt);
        // The avatar URL comes from the event's user_id; there are no display options here, so the
        // recycler listener's default image is what shows for a scrapped row.
        ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(actionListbean.user_id, 0), holder.user_avatar);
        // 状态
        Long nowDate = System.currentTimeMillis() / 1000;
        // nowDate is in seconds, so start_time and end_time are parsed as epoch seconds and must
        // be numeric strings. After the end time the row shows the ended state; otherwise it shows
        // closed once the start has passed or apply_cnt equals amount, and open in every other
        // case. For example, start 1000, end 2000 and now 1500 gives the closed state.
        if (nowDate > Long.parseLong(actionListbean.end_time)) {
            // 活动结束
            holder.iv_couse.setImageBitmap(null);
            holder.iv_couse.setBackgroundResource(R.drawable.icon_activity_end);
            holder.tv_status.setTextColor(Color.rgb(214, 214, 214));
            holder.tv_status.setText("活动已结束");

        } else if (nowDate > Long.parseLong(actionListbean.start_time)
                || actionListbean.apply_cnt.equals(actionListbean.amount)) {
            // 报名截止
            holder.iv_couse.setImageBitmap(null);
            holder.iv_couse.setBackgroundResource(R.drawable.icon_activity_end);
            holder.tv_status.setTextColor(Color.rgb(214, 214, 214));
            holder.tv_status.setText("报名截止");

        } else {
            // 火热活动
            holder.iv_couse.setImageBitmap(null);
            holder.iv_couse.setBackgroundResource(R.drawable.icon_activity_ongoing);
            holder.tv_status.setTextColor(Color.rgb(247, 71, 2));
            holder.tv_status.setText("火热报名中");
        }
        //status 0审核中，2审核失败
        if (actionListbean.status.equals("0")) {
            // The review status overrides the time-based state: "0" shows under review and "2"
            // shows review failed. status must be non-null, because equals is called on it.
            holder.iv_couse.setImageBitmap(null);
            holder.iv_couse.setBackgroundResource(R.drawable.act_success);
            holder.tv_status.setTextColor(ContextCompat.getColor(context,R.color.topic_orange_dark));
            holder.tv_status.setText("正在审核中");
        } else if (actionListbean.status.equals("2")) {
            holder.iv_couse.setImageBitmap(null);
            holder.iv_couse.setBackgroundResource(R.drawable.act_fail);
            holder.tv_status.setTextColor(ContextCompat.getColor(context,R.color.color_gray_999));
            holder.tv_status.setText("审核失败");
        }
        return convertView;
    }


    /**
     * Holds the row's child views, looked up once per inflated row.
     */
    public class ViewHolder {

        TextView tv_title;
        TextView tv_status;
        RoundAngleImageView iv_action_cover;
        TextView tv_action_title;
        TextView tv_action_time;
        TextView tv_action_adds;
        TextView tv_action_amount;
        ImageView user_avatar;
        ImageView iv_couse;


        public ViewHolder(View view) {

            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
            iv_action_cover = (RoundAngleImageView) view.findViewById(R.id.iv_action_cover);
            tv_action_title = (TextView) view.findViewById(R.id.tv_action_title);
            tv_action_time = (TextView) view.findViewById(R.id.tv_action_time);
            tv_action_adds = (TextView) view.findViewById(R.id.tv_action_adds);
            tv_action_amount = (TextView) view.findViewById(R.id.tv_action_amount);
            user_avatar = (ImageView) view.findViewById(R.id.user_avatar);
            iv_couse = (ImageView) view.findViewById(R.id.iv_couse);
        }

    }
}
