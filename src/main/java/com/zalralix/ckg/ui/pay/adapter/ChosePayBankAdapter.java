/*
 * Adapts bank cards into pay-method rows with icon, bank name, card type, formatted number, a
 * checkbox and an installment status label. The checked row is decided by the hosting
 * ActApartmentPay's checkPosition instead of adapter state. The installment label depends on
 * is_support_installment and whether bind_number is empty.
 */
package com.zalralix.ckg.ui.pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.common.bean.bank.BankCardDetailBean;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.pay.ActApartmentPay;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ChosePayBankAdapter extends BaseAdapter {
    /**
     * Used both to inflate rows and to reach ActApartmentPay for the checked position.
     */
    private Context context;
    private ArrayList<BankCardDetailBean> datas;
    private DisplayImageOptions options;

    public ChosePayBankAdapter(Context context, ArrayList<BankCardDetailBean> datas) {
        this.context = context;
        this.datas = datas;
        options = PicOptionsUtil.getOptions(R.drawable.icon_credit);
    }


    @Override
    public int getCount() {
        // A null list yields zero rows, while getItem and getView index datas directly.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // Inflated with no root; the holder goes into the tag so recycled rows reuse the
            // looked-up views.
            view = View.inflate(context, R.layout.item_chose_pay_bank, null);
            holder = new ViewHolder();
            holder.iv_select_bank = (CircleImageView) view.findViewById(R.id.iv_select_bank);
            holder.tv_select_bank_name = (TextView) view.findViewById(R.id.tv_select_bank_name);
            holder.cb_select_bank = (CheckBox) view.findViewById(R.id.cb_select_bank);
            holder.tv_bank_type = (TextView) view.findViewById(R.id.tv_bank_type);
            holder.tv_support_installment = (TextView) view
                    .findViewById(R.id.tv_support_installment);
            holder.tv_card_number = (TextView) view.findViewById(R.id.tv_card_number);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        BankCardDetailBean bean = datas.get(position);
        ImageLoader.getInstance().displayImage(bean.card_icon, holder.iv_select_bank, options);
        holder.tv_select_bank_name.setText(bean.bank_name);
        holder.tv_bank_type.setText(bean.card_type_name);
        holder.tv_card_number.setText(bean.format_card_number);
        // The checked state comes from ActApartmentPay.checkPosition. With any other context the
        // checkbox is left as the layout or a recycled row had it.
        if (context instanceof ActApartmentPay) {
            if (((ActApartmentPay) context).checkPosition == position) {
                holder.cb_select_bank.setChecked(true);
            } else {
                holder.cb_select_bank.setChecked(false);
            }
        }
        // Three cases: supported (1) with an empty bind_number shows "未开通", supported with a
        // bind_number hides the label, and any other value shows "不支持". Visibility is set on every
        // path because rows are recycled.
        if (bean.is_support_installment == 1) { //支持分期
            if (TextUtil.isEmpty(bean.bind_number)) { //未绑定
                holder.tv_support_installment.setVisibility(View.VISIBLE);
                holder.tv_support_installment.setText("未开通");
            } else {
                holder.tv_support_installment.setVisibility(View.GONE);
            }
        } else {
            holder.tv_support_installment.setVisibility(View.VISIBLE);
            holder.tv_support_installment.setText("不支持");
        }
        return view;
    }

    public class ViewHolder {
        private CircleImageView iv_select_bank;
        private CheckBox cb_select_bank;
        private TextView tv_select_bank_name, tv_bank_type, tv_support_installment, tv_card_number;
    }

}
