/*
 * Shows a red-envelope history list, either envelopes a user spent or envelopes others claimed.
 * Each row is built once and then reused through a ViewHolder kept in the view tag. initView fills
 * the row from two flags: type, set by setType and 0 until then, and redType, fixed in the
 * constructor. For type 0 the row shows the packet user name and an expiry. For type 1 it shows
 * the expiry plus a "claimed/total" count and a fixed label that depends on the packet type. The
 * caller should set type before the list is drawn, because every bind reads it.
 */
package com.zalralix.ckg.ui.message.redpacket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.common.bean.RedEnvelopeHistoryBean;
import com.quadevo.utilslibrary.TimeUtils;
import com.zalralix.mylibrary.R;

import java.util.List;

/**
 * Description: 红包使用和获得的红包记录
 *
 */
public class RedEnvelopeHistoryAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<RedEnvelopeHistoryBean.ListHistoryBean> list;
    /**
     * When 1, every amount gets the yuan suffix and the end-time view is made INVISIBLE, so it
     * still keeps its layout space.
     */
    private int redType;
    /**
     * Suffix appended after the claimed count in type 1 rows, with commas removed once here rather
     * than on every bind.
     */
    private String red_envelope_received_num;
    /**
     * 0 is the spending side and 1 the claiming side; any other value skips both branches of
     * initView, so the name and expiry views are not set.
     */
    private int type;


    public RedEnvelopeHistoryAdapter(Context context, List<RedEnvelopeHistoryBean.ListHistoryBean> list, int redType) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.redType = redType;
        this.list = list;
        //删除字符串中","号
        red_envelope_received_num = context.getString(R.string.red_envelope_received_num).replace(",", "");
    }

    /**
     *传递标识表示是否是领取红包的（0，使用者；1领取人）
     */
    public void setType(int type) {
        // Only stores the flag; rows already on screen change only when the ListView rebinds them,
        // for example after notifyDataSetChanged.
        this.type = type;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView and initView never index into it.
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
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating and looking up views happens only for new rows; recycled rows get their
            // holder back from the tag below.
            convertView = inflater.inflate(R.layout.item_red_envelope_history, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.tv_end_time = (TextView) convertView.findViewById(R.id.tv_end_time);
            viewHolder.iv_left = (ImageView) convertView.findViewById(R.id.iv_left);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        initView(viewHolder, list.get(position));
        return convertView;

    }

    private void initView(ViewHolder viewHolder, RedEnvelopeHistoryBean.ListHistoryBean listHistoryBean) {
        // Wallet and electron funds get a blank expiry; otherwise an end_time of 0 means no
        // expiry, and any other value is formatted by TimeUtils.getData and followed by the
        // expired text.
        if (type == 0) {//使用红包
            viewHolder.tv_user_name.setText(listHistoryBean.packet_user_name);
            if ("wallet".equals(listHistoryBean.fund_type) || "electron".equals(listHistoryBean.fund_type)) {
                viewHolder.tv_end_time.setText("");
            } else {
                if (listHistoryBean.end_time == 0) {
                    viewHolder.tv_end_time.setText(context.getString(R.string.red_envelope_indefinitely));
                } else {
                    viewHolder.tv_end_time.setText(TimeUtils.getData(listHistoryBean.end_time) + context.getString(R.string.red_envelope_expired));
                }
            }

        } else if (type == 1) {//领取红包
            //已领人数/总人数
            String received_string =
                    " " + (listHistoryBean.num - listHistoryBean.remain_num) + "/" + listHistoryBean.num + red_envelope_received_num;
            // On the claiming side only wallet blanks the expiry, so electron envelopes still show
            // a date or the no-expiry text here.
            if (!"wallet".equals(listHistoryBean.fund_type)) {
                if (listHistoryBean.end_time == 0) {
                    viewHolder.tv_end_time.setText(context.getString(R.string.red_envelope_indefinitely));
                } else {
                    viewHolder.tv_end_time.setText(TimeUtils.getData(listHistoryBean.end_time) + context.getString(R.string.red_envelope_expired));
                }
            } else {
                viewHolder.tv_end_time.setText("");
            }
            // append runs after setText has replaced any text left from a recycled row; with num
            // 10 and remain_num 3 this adds " 7/10" plus the received suffix.
            viewHolder.tv_end_time.append(received_string);
            // The user name view is reused for a fixed label: "normal" gets the ordinary-packet
            // text, and any other packet_type gets the luck-packet text.
            if ("normal".equals(listHistoryBean.packet_type)) {//普通积分包
                viewHolder.tv_user_name.setText("普通积分包");
            } else//拼手气积分包
            {
                viewHolder.tv_user_name.setText("拼手气积分包");
            }
        }
        // The icon is set both ways, so a recycled row never keeps the previous row's visibility.
        if ("normal".equals(listHistoryBean.packet_type)) {//普通积分包
            viewHolder.iv_left.setVisibility(View.GONE);
        } else//拼手气积分包
        {
            viewHolder.iv_left.setVisibility(View.VISIBLE);
        }

        String sPrice = listHistoryBean.money;
        // The money string is shown exactly as received; the only change is the yuan suffix for
        // wallet or electron funds, or for every row when redType is 1.
        if ("wallet".equals(listHistoryBean.fund_type) || "electron".equals(listHistoryBean.fund_type) || redType == 1) {
            sPrice=sPrice + "元";
        }

        viewHolder.tv_money.setText(sPrice);
        viewHolder.tv_time.setText(TimeUtils.getData(listHistoryBean.created));
        if (redType == 1) {
            viewHolder.tv_end_time.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Caches the row's child views so getView looks them up once per inflated row.
     */
    private class ViewHolder {
        private TextView tv_user_name;//使用人
        private TextView tv_time;
        private TextView tv_money;
        private TextView tv_end_time;
        private ImageView iv_left;
    }
}
