/*
 * Shows a grid of integral recharge options, one cell per IntegralRechargeDetailBean, and
 * highlights the cell the user picked. The caller fills the list with setIntegralData, marks a
 * cell with setSeclection and sets a price threshold with setTransferPrice, which clears the
 * selection without refreshing. getView reuses cells through a ViewHolder, and initView styles
 * each cell on every bind. A selected cell gets a checked background, chosen by whether the host
 * is TransferIntegralActivity, and white text. Other cells get a plain background and a text color
 * chosen by comparing the threshold with the bean's point value.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.common.bean.IntegralRechargeDetailBean;
import com.quadevo.utilslibrary.DoubleUtil;
import com.quadevo.utilslibrary.TimeUtils;
import com.zalralix.ckg.ui.message.redpacket.TransferIntegralActivity;
import com.zalralix.mylibrary.R;

import java.util.ArrayList;
import java.util.List;

public class RedEnvelopeGridviewAdapter extends BaseAdapter {
    private Context context;
    /**
     * -1 means no cell is selected, because no list index equals it.
     */
    private int clickStatus = -1;
    private LayoutInflater inflater;
    private List<IntegralRechargeDetailBean> integralList;
    /**
     * Threshold compared with each bean's point in initView; it starts at "0" until
     * setTransferPrice gets a non-empty value.
     */
    private String transferPrice = "0";

    /**
     * 设置选中的position,并通知刷新
     */
    public void setSeclection(int position) {
        // No range check is made: a position outside the list matches no cell, so nothing is
        // highlighted.
        clickStatus = position;
        notifyDataSetChanged();
    }

    public void setTransferPrice(String price) {
        // Any new price clears the selection, but an empty or null price keeps the previous
        // threshold; the grid shows neither change until something calls notifyDataSetChanged.
        clickStatus = -1;
        if (!TextUtils.isEmpty(price)){
            transferPrice = price;
        }
    }

    public RedEnvelopeGridviewAdapter(Context context) {
        this.context = context;
        integralList = new ArrayList<IntegralRechargeDetailBean>();
        inflater = LayoutInflater.from(context);
    }

    public void setIntegralData(List<IntegralRechargeDetailBean> list) {
        // Both branches clear, so a null or empty list leaves the grid empty; the adapter copies
        // the items into its own list instead of keeping the caller's.
        if (list != null && list.size() > 0) {
            integralList.clear();
            integralList.addAll(list);
        } else {
            integralList.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return integralList == null ? 0 : integralList.size();
    }

    @Override
    public Object getItem(int i) {
        return integralList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_red_envelope_gridview, null);
            holder = new ViewHolder();
            holder.tv_recharge_money = (TextView) convertView.findViewById(R.id.tv_recharge_money);
            holder.tv_time_limit = (TextView) convertView.findViewById(R.id.tv_time_limit);
            holder.rl_info = (RelativeLayout) convertView.findViewById(R.id.rl_info);
            // The holder is stored as the tag so recycled cells skip the findViewById calls.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        initView(holder, i);
        return convertView;
    }

    private void initView(ViewHolder holder, int i) {
        IntegralRechargeDetailBean bean = integralList.get(i);
        // An end_time of 0 means the option never expires; any other value is formatted as a date
        // followed by the expiry suffix.
        if (bean.end_time == 0){
            holder.tv_time_limit.setText(context.getString(R.string.red_envelope_indefinitely));
        } else {
            holder.tv_time_limit.setText(TimeUtils.getData(bean.end_time) + context.getString(R.string.red_envelope_expired));
        }

        // Every branch sets the background and both text colors, because a recycled cell would
        // otherwise keep the previous item's styling.
        if (clickStatus == i) {
            if (context instanceof TransferIntegralActivity){
                holder.rl_info.setBackgroundResource(R.drawable.common_gridview_shap_checked);
            } else {
                holder.rl_info.setBackgroundResource(R.drawable.common_gridview_red_checked);
            }
            holder.tv_recharge_money.setText(DoubleUtil.getPriceForString(bean.point));
            holder.tv_recharge_money.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_time_limit.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.rl_info.setBackgroundResource(R.drawable.common_gridview_shap);
            holder.tv_recharge_money.setText(DoubleUtil.getPriceForString(bean.point));
            // When DoubleUtil.compare(transferPrice, bean.point) returns false, both texts use the
            // act_com_time color; when it returns true they use act_user_name.
            if (!DoubleUtil.compare(transferPrice, bean.point)) { //不可选状态
                holder.tv_recharge_money.setTextColor(ContextCompat.getColor(context, R.color.act_com_time));
                holder.tv_time_limit.setTextColor(ContextCompat.getColor(context, R.color.act_com_time));
            }else{ //可点击
                holder.tv_recharge_money.setTextColor(ContextCompat.getColor(context, R.color.act_user_name));
                holder.tv_time_limit.setTextColor(ContextCompat.getColor(context, R.color.act_user_name));
            }
        }
    }

    private class ViewHolder {
        private TextView tv_recharge_money,tv_time_limit;
        private RelativeLayout rl_info;
    }
}
