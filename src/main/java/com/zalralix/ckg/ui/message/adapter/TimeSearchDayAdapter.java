/*
 * Binds MsgTimeDetailBean entries to day cells for SearchMsgTimeActivity, recycling each cell
 * through a ViewHolder kept in the view tag. Placeholder entries hide the number, and days without
 * a message_id are grey and unclickable. The day whose day_time equals the activity's check time
 * is drawn highlighted. Tapping a day writes its day_time back to the activity and asks it to
 * refresh, which rebinds the cells and moves the highlight.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadevo.common.bean.MsgTimeDetailBean;
import com.zalralix.ckg.ui.message.search.SearchMsgTimeActivity;
import com.zalralix.mylibrary.R;

import java.util.List;

public class TimeSearchDayAdapter extends BaseAdapter {

    Context mContext;
    List<MsgTimeDetailBean> list;

    public TimeSearchDayAdapter(Context context, List<MsgTimeDetailBean> data) {
        mContext = context;
        list = data;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        if (list != null) {
            return list.size();
        }
        return 0;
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

        ViewHolder mViewHolder;
        // The layout is inflated only for a fresh view; recycled views reuse the holder from their
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_time_search_day, null);
            mViewHolder = new ViewHolder();
            mViewHolder.tv_day = convertView.findViewById(R.id.tv_day);
            mViewHolder.view_back = convertView.findViewById(R.id.view_back);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        final MsgTimeDetailBean detailBean = list.get(position);

        if (detailBean.day == -1) {//-1占位，
            // The number is hidden, but the message_id check below still sets the cell's colour
            // and click state.
            mViewHolder.tv_day.setVisibility(View.GONE);
        } else {
            mViewHolder.tv_day.setVisibility(View.VISIBLE);
            mViewHolder.tv_day.setText("" + list.get(position).day);
        }

        if (TextUtils.isEmpty(detailBean.message_id)) {// 没有消息
            mViewHolder.tv_day.setTextColor(ContextCompat.getColor(mContext, R.color.color_gray_999));
            mViewHolder.view_back.setVisibility(View.INVISIBLE);
            // The listener is removed explicitly because a recycled view may still carry one from
            // an earlier day.
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        } else {
            // The context is cast to SearchMsgTimeActivity, and the highlight needs exact equality
            // between its check time and this day_time.
            if (((SearchMsgTimeActivity) mContext).getCheck_time() == detailBean.day_time) {

                mViewHolder.view_back.setVisibility(View.VISIBLE);
                mViewHolder.tv_day.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            } else {
                mViewHolder.tv_day.setTextColor(ContextCompat.getColor(mContext, R.color.tv_actionbar_default_color));
                mViewHolder.view_back.setVisibility(View.INVISIBLE);
            }

            //点击选中日期
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SearchMsgTimeActivity) mContext).setCheck_time(detailBean.day_time);
                    ((SearchMsgTimeActivity) mContext).notifyDataSetChanged(detailBean);
                }
            });
        }

        return convertView;
    }

    public class ViewHolder {
        TextView tv_day;
        View view_back;
    }
}
