/*
 * Renders one electronic-account transaction notice as a list row. The constructor inflates
 * item_ele_msg once and caches its child views, and initView fills them from the message's
 * EleDataBean. initView picks one of six fill methods by the message's extend_type string. Each
 * fill method sets the title, a money label, the ¥-prefixed amount, five detail values and the
 * header time, and makes the money block, the bottom link row and the dotted line visible. Tapping
 * the bottom row opens an in-app HTML page for that transaction through CommonVar. The same row
 * view and field references are reused on every bind, so a bind changes only the views the chosen
 * method touches.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.views.DottedLineView;
import com.quadevo.utilslibrary.TimeUtils;
import com.quadevo.xmpp.xmpp.bean.EleDataBean;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

import java.util.Date;

/**
 * Callers get the row from getView and the date header from getTimeView, and call initView on each
 * bind; one instance owns exactly one inflated row.
 */
public class EleMsgDelegate implements DisplaybleItem<Message> {
    private Context mContext;
    /**
     * Inflated once in the constructor and returned unchanged by getView; tagged with this
     * delegate so whoever holds the row can recover it with getTag().
     */
    private View convertView;
    /**
     * Date header handed out by getTimeView; nothing in this class sets its text or visibility.
     */
    TextView tv_date_time;

    TextView tv_plaza_titile;
    TextView tv_plaza_time;
    TextView tv_plaza_memony_title;
    TextView tv_plaza_memony;
    LinearLayout ll_item_plaza_frist;
    LinearLayout ll_plaza_work;
    RelativeLayout rl_plaza_memony_farther;
    /**
     * Five detail rows. Their title views are looked up, but the fill methods write only the value
     * views tv_plaza_detail_1 to _5, so the row labels come from the layout.
     */
    RelativeLayout rl_plaza_detail_1;
    TextView tv_plaza_detail_title_1;
    TextView tv_plaza_detail_1;
    RelativeLayout rl_plaza_detail_2;
    TextView tv_plaza_detail_title_2;
    TextView tv_plaza_detail_2;
    RelativeLayout rl_plaza_detail_3;
    TextView tv_plaza_detail_title_3;
    TextView tv_plaza_detail_3;
    RelativeLayout rl_plaza_detail_4;
    TextView tv_plaza_detail_title_4;
    TextView tv_plaza_detail_4;
    RelativeLayout rl_plaza_detail_5;
    TextView tv_plaza_detail_title_5;
    TextView tv_plaza_detail_5;
    View view_line;
    /**
     * Looked up under the id dot_line; every fill method makes it visible.
     */
    DottedLineView view_line1;
    View view_line2;
    /**
     * Bottom link row: each fill method makes it visible, and initView gives it the listener that
     * opens the transaction detail page.
     */
    LinearLayout ll_plaza_last;
    TextView tv_plaza_last_title;
    TextView tv_item_content;
    LinearLayout ll_item_content;
    LinearLayout ll_remind_last;


    public EleMsgDelegate(Context context) {
        mContext = context;
        convertView = View.inflate(context, R.layout.item_ele_msg, null);
        // All view lookups run once here, so binding in initView never calls findViewById.
        tv_date_time = (TextView) convertView.findViewById(R.id.tv_date_time);
        tv_plaza_titile = (TextView) convertView.findViewById(R.id.tv_plaza_titile);
        tv_plaza_time = (TextView) convertView.findViewById(R.id.tv_plaza_time);
        tv_plaza_memony_title = (TextView) convertView.findViewById(R.id.tv_plaza_memony_title);
        tv_plaza_memony = (TextView) convertView.findViewById(R.id.tv_plaza_memony);
        ll_item_plaza_frist = (LinearLayout) convertView.findViewById(R.id.ll_item_plaza_frist);
        ll_plaza_work = (LinearLayout) convertView.findViewById(R.id.ll_plaza_work);
        rl_plaza_memony_farther = (RelativeLayout) convertView.findViewById(R.id.rl_plaza_memony_farther);
        rl_plaza_detail_1 = (RelativeLayout) convertView.findViewById(R.id.rl_plaza_detail_1);
        tv_plaza_detail_title_1 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_title_1);
        tv_plaza_detail_1 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_1);
        rl_plaza_detail_2 = (RelativeLayout) convertView.findViewById(R.id.rl_plaza_detail_2);
        tv_plaza_detail_title_2 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_title_2);
        tv_plaza_detail_2 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_2);
        rl_plaza_detail_3 = (RelativeLayout) convertView.findViewById(R.id.rl_plaza_detail_3);
        tv_plaza_detail_title_3 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_title_3);
        tv_plaza_detail_3 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_3);
        rl_plaza_detail_4 = (RelativeLayout) convertView.findViewById(R.id.rl_plaza_detail_4);
        tv_plaza_detail_title_4 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_title_4);
        tv_plaza_detail_4 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_4);
        rl_plaza_detail_5 = (RelativeLayout) convertView.findViewById(R.id.rl_plaza_detail_5);
        tv_plaza_detail_title_5 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_title_5);
        tv_plaza_detail_5 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_5);
        view_line = convertView.findViewById(R.id.view_line);
        view_line1 = (DottedLineView) convertView.findViewById(R.id.dot_line);
        view_line2 = convertView.findViewById(R.id.view_line2);
        ll_plaza_last = (LinearLayout) convertView.findViewById(R.id.ll_plaza_last);
        tv_plaza_last_title = (TextView) convertView.findViewById(R.id.tv_plaza_last_title);
        tv_item_content = (TextView) convertView.findViewById(R.id.tv_item_content);
        ll_item_content = (LinearLayout) convertView.findViewById(R.id.ll_item_content);
        ll_remind_last = (LinearLayout) convertView.findViewById(R.id.ll_remind_last);

        // Storing the delegate as the row's tag lets code that only has the recycled View get back
        // to this instance.
        convertView.setTag(this);
    }

    @Override
    public void initView(final Message message, int position, String user_id, boolean isMoreCheck) {
        // Nothing is bound when mEleDataBean is null: no view is filled and no click listener is
        // set, so the row keeps what the layout or an earlier bind left.
        EleDataBean mEleDataBean = message.mEleDataBean;
        if (mEleDataBean != null) {
            String extend_type = message.extend_type;
            // A String switch compares with equals(); an extend_type matching none of the six
            // cases fills no views, though the click listener below is still attached.
            switch (extend_type) {
                case "fund_ele_withdraw":        //电子账户提现
                    initWindow(mEleDataBean);
                    break;
                case "fund_ele_recharge":        //电子账户充值
                    initRecharge(mEleDataBean);
                    break;
                case "fund_ele_generation":      //电子账户代发
                    initGeneration(mEleDataBean);
                    break;
                case "fund_ele_refund":          //电子账户退款
                    initEleRefund(mEleDataBean);
                    break;
                case "fund_ele_settle":          //电子账户结算
                    initEleSettle(mEleDataBean);
                    break;
                case "fund_ele_pay":             //电子账户消费
                    initElePay(mEleDataBean);
                    break;
            }
            // Set on every bind and replacing the previous listener, so a reused row links to the
            // message it currently shows.
            ll_plaza_last.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // trade_id is read from the message when the row is tapped, not at bind time.
                    // Example: trade_id "88" opens /account.html#/record/detail/electron/88, and
                    // the prefix without the id goes as land_url with networkType 0.
                    String trade_id = message.mEleDataBean.trade_id;
                    String startJS = "/account.html#/record/detail/electron/" + trade_id;
                    goHtml(startJS, "交易详情", "/account.html#/record/detail/electron/", 0);
                    return;
                }
            });
        }
    }

    //电子账户结算
    private void initEleSettle(EleDataBean eleDataBean ) {
        // Fill order shared by all six methods: show the money block, set title and money label,
        // prefix the amount with ¥, then fill detail values 1 to 5 with type, serial number, trade
        // time, balance and note. By string concatenation a null money shows as ¥null.
        rl_plaza_memony_farther.setVisibility(View.VISIBLE);
        tv_plaza_titile.setText("电子账户清算");
        tv_plaza_memony_title.setText("金额");
        String s = "¥" + eleDataBean.money;
        tv_plaza_memony.setText(s);
        tv_plaza_detail_1.setText((eleDataBean.type));  //收支类型
        tv_plaza_detail_2.setText((eleDataBean.serial_number));  //交易流水
        // getMinTime receives the raw created value, while the header time at the end is formatted
        // from a Date built from created times 1000.
        tv_plaza_detail_3.setText((TimeUtils.getMinTime(eleDataBean.created)));  //交易时间
        tv_plaza_detail_4.setText((eleDataBean.balance));  //交易后余额
        // TextUtils.isEmpty is true for both null and "", so either case shows the placeholder 无
        // instead of a blank row.
        if (TextUtils.isEmpty(eleDataBean.trade_note)) {
            tv_plaza_detail_5.setText("无");//交易备注
        } else {
            tv_plaza_detail_5.setText((eleDataBean.trade_note));//交易备注
        }
        ll_plaza_last.setVisibility(View.VISIBLE);

        view_line1.setVisibility(View.VISIBLE);
        // created is in seconds; the 1000L factor makes the product a long, so 1,600,000,000
        // becomes 1,600,000,000,000 ms with no int overflow before the Date is built.
        tv_plaza_time.setText(TimeUtils.strToDateMonth(new Date(eleDataBean.created * 1000L)));
    }

    //电子账户退款
    private void initEleRefund(EleDataBean eleDataBean) {
        // Same body as initEleSettle, including the money label; only the title text differs.
        rl_plaza_memony_farther.setVisibility(View.VISIBLE);
        tv_plaza_titile.setText("电子账户退款");
        tv_plaza_memony_title.setText("金额");
        String s = "¥" + eleDataBean.money;
        tv_plaza_memony.setText(s);
        tv_plaza_detail_1.setText((eleDataBean.type));  //收支类型
        tv_plaza_detail_2.setText((eleDataBean.serial_number));  //交易流水
        tv_plaza_detail_3.setText((TimeUtils.getMinTime(eleDataBean.created)));  //交易时间
        tv_plaza_detail_4.setText((eleDataBean.balance));  //交易后余额
        if (TextUtils.isEmpty(eleDataBean.trade_note)) {
            tv_plaza_detail_5.setText("无");//交易备注
        } else {
            tv_plaza_detail_5.setText((eleDataBean.trade_note));//交易备注
        }
        ll_plaza_last.setVisibility(View.VISIBLE);

        view_line1.setVisibility(View.VISIBLE);
        tv_plaza_time.setText(TimeUtils.strToDateMonth(new Date(eleDataBean.created * 1000L)));
    }

    //电子账户消费
    private void initElePay(EleDataBean eleDataBean) {
        // Same body as initEleSettle and initEleRefund; only the title text differs.
        rl_plaza_memony_farther.setVisibility(View.VISIBLE);
        tv_plaza_titile.setText("电子账户消费");
        tv_plaza_memony_title.setText("金额");
        String s = "¥" + eleDataBean.money;
        tv_plaza_memony.setText(s);
        tv_plaza_detail_1.setText((eleDataBean.type));  //收支类型
        tv_plaza_detail_2.setText((eleDataBean.serial_number));  //交易流水
        tv_plaza_detail_3.setText((TimeUtils.getMinTime(eleDataBean.created)));  //交易时间
        tv_plaza_detail_4.setText((eleDataBean.balance));  //交易后余额
        if (TextUtils.isEmpty(eleDataBean.trade_note)) {
            tv_plaza_detail_5.setText("无");//交易备注
        } else {
            tv_plaza_detail_5.setText((eleDataBean.trade_note));//交易备注
        }
        ll_plaza_last.setVisibility(View.VISIBLE);

        view_line1.setVisibility(View.VISIBLE);
        tv_plaza_time.setText(TimeUtils.strToDateMonth(new Date(eleDataBean.created * 1000L)));
    }

    /**
     * 跳转到html网页
     */
    private void goHtml(String url, String name, String land_url,
                        int networkType) {
        Intent mIntent = null;
        // Precondition: mContext must be an Activity, or this cast throws ClassCastException. The
        // Intent returned by startHtmlPage is started as is.
        mIntent = CommonVar.getInstance().startHtmlPage((Activity) mContext, url, name, land_url, networkType);
        mContext.startActivity(mIntent);
    }

    //电子账户代发
    private void initGeneration(EleDataBean eleDataBean) {
        // Differs from initEleSettle only in its title and money label; the detail values and
        // header time are filled the same way.
        rl_plaza_memony_farther.setVisibility(View.VISIBLE);
        tv_plaza_titile.setText("电子账户代发");
        // The money label differs by type: "代发金额" here, "提现金额" in initWindow, "充值金额" for recharge,
        // "金额" for the other three.
        tv_plaza_memony_title.setText("代发金额");
        String s = "¥" + eleDataBean.money;
        tv_plaza_memony.setText(s);
        tv_plaza_detail_1.setText((eleDataBean.type));  //收支类型
        tv_plaza_detail_2.setText((eleDataBean.serial_number));  //交易流水
        tv_plaza_detail_3.setText((TimeUtils.getMinTime(eleDataBean.created)));  //交易时间
        tv_plaza_detail_4.setText((eleDataBean.balance));  //交易后余额
        if (TextUtils.isEmpty(eleDataBean.trade_note)) {
            tv_plaza_detail_5.setText("无");//交易备注
        } else {
            tv_plaza_detail_5.setText((eleDataBean.trade_note));//交易备注
        }
        ll_plaza_last.setVisibility(View.VISIBLE);
        view_line1.setVisibility(View.VISIBLE);
        tv_plaza_time.setText(TimeUtils.strToDateMonth(new Date(eleDataBean.created * 1000L)));
    }

    //电子账户提现
    private void initWindow(EleDataBean eleDataBean) {
        // Fills exactly the same fields as initGeneration. Only the title and the money label
        // differ.
        rl_plaza_memony_farther.setVisibility(View.VISIBLE);
        tv_plaza_titile.setText("电子账户提现");
        tv_plaza_memony_title.setText("提现金额");
        String s = "¥" + eleDataBean.money;
        tv_plaza_memony.setText(s);
        tv_plaza_detail_1.setText((eleDataBean.type));  //收支类型
        tv_plaza_detail_2.setText((eleDataBean.serial_number));  //交易流水
        tv_plaza_detail_3.setText((TimeUtils.getMinTime(eleDataBean.created)));  //交易时间
        tv_plaza_detail_4.setText((eleDataBean.balance));  //交易后余额
        if (TextUtils.isEmpty(eleDataBean.trade_note)) {
            tv_plaza_detail_5.setText("无");//交易备注
        } else {
            tv_plaza_detail_5.setText((eleDataBean.trade_note));//交易备注
        }
        ll_plaza_last.setVisibility(View.VISIBLE);
        view_line1.setVisibility(View.VISIBLE);
        // As in every fill method, the header time is set last, from created converted to
        // milliseconds.
        tv_plaza_time.setText(TimeUtils.strToDateMonth(new Date(eleDataBean.created * 1000L)));
    }

    //电子账户充值
    private void initRecharge(EleDataBean eleDataBean) {
        // Fills the same fields as the other five methods; its title and the 充值金额 label are its
        // only differences.
        rl_plaza_memony_farther.setVisibility(View.VISIBLE);
        tv_plaza_titile.setText("电子账户充值");
        tv_plaza_memony_title.setText("充值金额");
        String s = "¥" + eleDataBean.money;
        tv_plaza_memony.setText(s);
        tv_plaza_detail_1.setText((eleDataBean.type));  //收支类型
        tv_plaza_detail_2.setText((eleDataBean.serial_number));  //交易流水
        tv_plaza_detail_3.setText((TimeUtils.getMinTime(eleDataBean.created)));  //交易时间
        tv_plaza_detail_4.setText((eleDataBean.balance));  //交易后余额
        if (TextUtils.isEmpty(eleDataBean.trade_note)) {
            tv_plaza_detail_5.setText("无");//交易备注
        } else {
            tv_plaza_detail_5.setText((eleDataBean.trade_note));//交易备注
        }
        ll_plaza_last.setVisibility(View.VISIBLE);

        view_line1.setVisibility(View.VISIBLE);
        tv_plaza_time.setText(TimeUtils.strToDateMonth(new Date(eleDataBean.created * 1000L)));
    }

    @Override
    public View getView() {
        // Always the row inflated in the constructor, whatever message was bound last.
        return convertView;
    }

    @Override
    public TextView getTimeView() {
        return tv_date_time;
    }

    /**
     * Does nothing: this row has no sender-name view, so any name passed in is ignored.
     */
    @Override
    public void visibilityUserName(String userName) {

    }
}
