/*
 * Adapts a list of bank cards into single-choice rows, each showing the card icon, the bank name
 * and the card number with "****" stripped, plus a checkbox. Only the row whose position equals
 * clickStatus is checked. setSeclection only stores the position, so the rows change the next time
 * the list asks for views through getView.
 */
package com.zalralix.ckg.ui.pay.adapter;

import android.content.Context;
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
public class ChosePayAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private DisplayImageOptions options;
    private List<BankCardDetailBean> list;
    /**
     * Starts at 0, so the first row is checked until setSeclection is called; a position with no
     * row leaves every box unchecked.
     */
    private int clickStatus = 0;

    public ChosePayAdapter(Context context, ArrayList<BankCardDetailBean> list) {
        this.list = list;
        options = PicOptionsUtil.getOptions(R.drawable.icon_credit);
        inflater = LayoutInflater.from(context);
    }

    public void setSeclection(int position) {
        this.clickStatus = position;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, but getItem and getView index it directly.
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
            // Inflated without a parent, and the holder is cached in the tag so recycled rows skip
            // the findViewById lookups.
            convertView = inflater.inflate(R.layout.item_chose_bank, null);
            holder = new ViewHolder();
            holder.tv_select_bank_name = (TextView) convertView.findViewById(R.id.tv_select_bank_name);
            holder.iv_select_bank = (CircleImageView) convertView.findViewById(R.id.iv_select_bank);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_bank);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BankCardDetailBean bean = list.get(position);
        ImageLoader.getInstance().displayImage(bean.card_icon, holder.iv_select_bank, options);
        // For example, bank_name "Bank" and format_card_number_one "****1234" give "Bank [1234]";
        // every occurrence of "****" is removed.
        holder.tv_select_bank_name.setText(bean.bank_name + " [" + bean.format_card_number_one.replace("****", "") + "]");
        // Both branches set the box, because a recycled row may still be checked from another
        // position.
        if (clickStatus == position) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView tv_select_bank_name;
        private CircleImageView iv_select_bank;
        private CheckBox checkBox;
    }
}
