/*
 * Binds a RecyclerView of events from a list of ActionListbean entries. Each row shows a cover,
 * title, start time, place, applicant count, the poster's avatar and a status badge.
 * onBindViewHolder first picks a status from the current time, the event's start and end times and
 * whether applicants have reached the amount, then lets a review status override it. Row taps and
 * avatar taps go through the shared CommonVar singleton, which also supplies the screen width used
 * to size covers.
 */
package com.zalralix.ckg.ui.user.info.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.RoundAngleImageView;
import com.quadevo.common.bean.events.ActionListbean;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.utilslibrary.TimeUtils;
import com.quadevo.utilslibrary.UIUtils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.base.adapter.BaseViewHolder;
import com.zalralix.ckg.utils.CommonVar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyEventAdapter extends RecyclerView.Adapter<MyEventAdapter.MyEventViewHolder> {
    private List<ActionListbean> list;
    private Context mContext;
    private int height;
    private int screenWidth;
    public MyEventAdapter(Context mContext, List<ActionListbean> list) {
        this.list = list;
        this.mContext = mContext;
        this.screenWidth = CommonVar.getInstance().getScreenWidth();
        // The 200 dp height and the screen width are computed once and passed to
        // StringUtils.resetUrl on every bind.
        height = UIUtils.dip2px(mContext, 200);
    }

    @Override
    public MyEventViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_item_eventslist_adapter, viewGroup, false);
        MyEventViewHolder h = new MyEventViewHolder(view);

        return h;
    }

    @Override
    public void onBindViewHolder(MyEventViewHolder viewHolder, int position) {
        // The item is final so the click listeners below capture this row's event; the listeners
        // are replaced on every bind, so a recycled row never opens an earlier event.
        final ActionListbean action = list.get(position);
        String cover = action.cover;
        if(!TextUtils.isEmpty(cover)){
            //给图片设置最佳比例
            String item[] = StringUtils.resetUrl(cover,screenWidth,height,false);
            // Only the first entry of resetUrl's result is used, and only when the result has at
            // least two entries; otherwise an empty URI is passed with the same default-picture
            // options.
            if(item != null && item.length > 1) {
                ImageLoader.getInstance().displayImage(item[0], viewHolder.iv_action_cover,
                        PicOptionsUtil.getOptions(R.drawable.icon_default_home_item_one_pic));
            }else{
                ImageLoader.getInstance().displayImage("", viewHolder.iv_action_cover,
                        PicOptionsUtil.getOptions(R.drawable.icon_default_home_item_one_pic));

            }
        }else {
            // An empty or null cover goes straight to the loader, with options built from a
            // different drawable than in the non-empty case.
            ImageLoader.getInstance().displayImage(cover, viewHolder.iv_action_cover,
                    PicOptionsUtil.getOptions(R.drawable.office_center));
        }

        if(TextUtils.isEmpty(list.get(position).title)){
            viewHolder.tv_action_title.setText("活动暂无标题");
        }else {
            viewHolder.tv_action_title.setText(list.get(position).title);
        }
        // start_time, and end_time below, must hold decimal numbers: Long.parseLong throws
        // NumberFormatException on null, empty or non-numeric text, and that exception leaves the
        // bind.
        viewHolder.tv_action_time.setText(TimeUtils.getDateToString(Long.parseLong(action.
                start_time),"MM.dd HH:mm")+"开始");
        // Department and address are joined with no separator, and only when both are non-null, so
        // "Hall A" and "Room 3" give "Hall ARoom 3". If either one is null, the address alone is
        // shown.
        if(action.department_name!=null && action.address!=null){
            viewHolder.tv_action_adds.setText(action.department_name + action.address);
        }else {
            viewHolder.tv_action_adds.setText(action.address);
        }

        viewHolder.tv_action_amount.setText(action.apply_cnt);
        ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(action.user_id,0),
                viewHolder.user_avatar);
        // current time in seconds, compared against the event's start and end times
        Long time = System.currentTimeMillis()/1000;
        // The three branches cover every case, and each clears the bitmap and sets the background
        // and the text colour, so a recycled row keeps no earlier badge. Times are in seconds.
        // With now at 1000, an end of 900 gives the ended state. An end of 2000 with a start of
        // 1500 gives the open state, unless apply_cnt equals amount as text. A start of 800 with
        // an end of 2000 falls to the closed state, as does a full event before its start.
        if(time > Long.parseLong(action.end_time)){
            viewHolder.iv_couse.setImageBitmap(null);
            viewHolder.iv_couse.setBackgroundResource(R.drawable.icon_activity_end);
            viewHolder.tv_status.setTextColor(Color.rgb(214,214,214));
            viewHolder.tv_status.setText("活动已结束");
        }else if((time <= Long.parseLong(action.start_time))
                && !((action.apply_cnt).equals(action.amount))) {
            viewHolder.iv_couse.setImageBitmap(null);
            viewHolder.iv_couse.setBackgroundResource(R.drawable.icon_activity_ongoing);
            viewHolder.tv_status.setTextColor(Color.rgb(247, 71, 2));
            viewHolder.tv_status.setText("火热报名中");
        }else {
            viewHolder.iv_couse.setImageBitmap(null);
            viewHolder.iv_couse.setBackgroundResource(R.drawable.icon_activity_end);
            viewHolder.tv_status.setTextColor(Color.rgb(214,214,214));
            viewHolder.tv_status.setText("报名截止");
        }
        // Status "0" and "2" override the time-based badge and text whatever the times are; any
        // other status keeps the badge chosen above. A null status throws here.
        if(action.status.equals("0")){
            viewHolder.iv_couse.setImageBitmap(null);
            viewHolder.iv_couse.setBackgroundResource(R.drawable.act_success);
            viewHolder.tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.
                    topic_orange_dark));
            viewHolder.tv_status.setText("正在审核中");
        }else if(action.status.equals("2")){
            viewHolder.iv_couse.setImageBitmap(null);
            viewHolder.iv_couse.setBackgroundResource(R.drawable.act_fail);
            viewHolder.tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.
                    color_gray_999));
            viewHolder.tv_status.setText("审核失败");
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonVar.getInstance().startEventDetail(mContext, action.id);
            }
        });
        viewHolder.user_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                CommonVar.getInstance().gotoPersonInfo(mContext,action.user_id);
            }
        });
    }
    @Override
    public int getItemCount() {
        // A null list reports zero rows, so onBindViewHolder is never reached for it.
        if (null != list) {
            return list.size();
        }
        return 0;
    }
    public class MyEventViewHolder extends BaseViewHolder {
        TextView tv_title;
        TextView tv_status;
        RoundAngleImageView iv_action_cover;
        TextView tv_action_title;
        TextView tv_action_time;
        TextView tv_action_adds;
        TextView tv_action_amount;
        ImageView user_avatar;
        ImageView iv_couse;
        public MyEventViewHolder(View view){
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
            iv_action_cover = (RoundAngleImageView) view.
                    findViewById(R.id.iv_action_cover);
            tv_action_title = (TextView) view.findViewById(R.id.tv_action_title);
            tv_action_time = (TextView) view.findViewById(R.id.tv_action_time);
            tv_action_adds = (TextView) view.findViewById(R.id.tv_action_adds);
            tv_action_amount = (TextView) view.findViewById(R.id.tv_action_amount);
            user_avatar = (ImageView) view.findViewById(R.id.user_avatar);
            iv_couse = (ImageView) view.findViewById(R.id.iv_couse);
        }
    }
}
