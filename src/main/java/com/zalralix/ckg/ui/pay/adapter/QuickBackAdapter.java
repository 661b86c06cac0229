/*
 * Adapts bank cards into quick-pay rows showing icon, bank name, card type, formatted number and a
 * label driven by is_skippay. The row at chosePosition is checked and painted with choseColor, and
 * every other row is unchecked with unChoseColor. setChosePosition only stores the index, so the
 * change shows when rows are next built in getView.
 */
package com.zalralix.ckg.ui.pay.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.common.bean.bank.BankCardDetailBean;
import com.zalralix.ckg.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付Adapter
 */
public class QuickBackAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private DisplayImageOptions options;
    private List<BankCardDetailBean> list;

    public QuickBackAdapter(Context context, ArrayList<BankCardDetailBean> list) {
        this.list = list;
        options = PicOptionsUtil.getOptions(R.drawable.icon_credit);
        inflater = LayoutInflater.from(context);
        // Both colors are resolved once here, because getView has no Context to look them up.
        choseColor = ContextCompat.getColor(context, R.color.color_f9e6);
        unChoseColor = ContextCompat.getColor(context, R.color.color_fa);
    }

    /**
     * Defaults to 0, so the first row starts checked and tinted; a position with no row leaves all
     * rows unchecked and untinted.
     */
    private int chosePosition;
    private int choseColor;
    private int unChoseColor;

    public void setChosePosition(int chosePosition) {
        this.chosePosition = chosePosition;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows; getItem and getView still index it directly.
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
            // Inflated with no parent; the holder is stored as the tag so recycled rows avoid new
            // lookups.
            convertView = inflater.inflate(R.layout.item_quick_bank, null);
            holder = new ViewHolder();
            holder.iv_quick_bank = (CircleImageView) convertView.findViewById(R.id.iv_quick_bank);
            holder.tv_bank_name = (TextView) convertView.findViewById(R.id.tv_bank_name);
            holder.tv_bank_type = (TextView) convertView.findViewById(R.id.tv_bank_type);
            holder.tv_is_skippay = (TextView) convertView.findViewById(R.id.tv_is_skippay);
            holder.tv_card_number = (TextView) convertView.findViewById(R.id.tv_card_number);
            holder.cb_select_bank = (CheckBox) convertView.findViewById(R.id.cb_select_bank);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BankCardDetailBean bean = list.get(position);
        ImageLoader.getInstance().displayImage(bean.card_icon, holder.iv_quick_bank, options);
        holder.tv_bank_type.setText(bean.card_type_name);
        holder.tv_bank_name.setText(bean.bank_name);
        holder.tv_card_number.setText(bean.format_card_number);
        // The label is visible for every is_skippay value except 1, including 0 and any unexpected
        // value.
        if (bean.is_skippay != 1) {
            holder.tv_is_skippay.setVisibility(View.VISIBLE);
        } else {
            holder.tv_is_skippay.setVisibility(View.GONE);
        }
        // Both the checkbox and the background are set in each branch, because a recycled row may
        // carry the chosen state from another position.
        if (chosePosition == position) {
            holder.cb_select_bank.setChecked(true);
            convertView.setBackgroundColor(choseColor);
        } else {
            holder.cb_select_bank.setChecked(false);
            convertView.setBackgroundColor(unChoseColor);
        }
        return convertView;
    }

    private class ViewHolder {
        private CircleImageView iv_quick_bank;
        private TextView tv_bank_name, tv_bank_type, tv_is_skippay, tv_card_number;
        private CheckBox cb_select_bank;
    }
}
