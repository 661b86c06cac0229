/*
 * Renders one group-assistant chat item by filling a single row view with a layout chosen from the
 * message's extend_type. The constructor inflates the row once and caches its child views, and
 * initView then rebinds them for each message: it routes to one init*View method, writes the
 * header time and replaces both click listeners. Because the same views are rebound for different
 * message types, every branch sets the visibility and text it needs. Any view a branch leaves
 * alone keeps the state from the previous binding. The footer and content-area listeners use the
 * message's type to open an order page, a QR-code screen or a red-packet detail screen.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.views.DottedLineView;
import com.quadevo.base.views.dialog.CallUPDialog;
import com.quadevo.utilslibrary.TimeUtils;
import com.quadevo.utilslibrary.Utils;
import com.quadevo.xmpp.xmpp.bean.ExtendTypeBean;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.ui.message.redpacket.RedEnvelopeDetailsActivity;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

/**
 * @desc 群小助手消息
 */
public class GroupHelpMsgDelegate implements DisplaybleItem<Message> {
    /**
     * Used for inflation, strings, colours, dialogs and starting activities; goHtml casts it to
     * Activity, so it must be an Activity whenever an order-page click can fire.
     */
    private Context context;
    /**
     * The one row inflated in the constructor; getView hands out this same instance, and each
     * initView call overwrites its contents.
     */
    private View convertView;

    TextView tv_date_time;
    TextView tv_plaza_titile;
    TextView tv_plaza_time;
    TextView tv_plaza_memony_title;
    TextView tv_plaza_memony;
    LinearLayout ll_item_plaza_frist;

    /**
     * Structured detail block: up to five title/value rows, an amount row and a footer, shown for
     * the payment, rent, group and parcel layouts and hidden for plain-text messages.
     */
    LinearLayout ll_plaza_work;
    RelativeLayout rl_plaza_memony_farther;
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
    TextView tv_plaza_detail_8;

    /**
     * Separators whose visibility each layout toggles: the group layout shows view_line2 and hides
     * view_line, and the other detailed layouts do the reverse.
     */
    View view_line;
    DottedLineView view_line1;
    View view_line2;

    LinearLayout ll_plaza_last;
    TextView tv_plaza_last_title;
    TextView tv_item_content;

    /**
     * Plain-text area, used when a message lacks the fields its detailed layout needs;
     * ll_remind_last is the extra hint row that some plain-text cases show.
     */
    LinearLayout ll_item_content;
    LinearLayout ll_remind_last;

    /**
     * Inflates item_group_help_msg and resolves every child view exactly once, so later binds only
     * change text, colour, visibility and listeners.
     */
    public GroupHelpMsgDelegate(Context context) {

        this.context = context;
        convertView = View.inflate(context, R.layout.item_group_help_msg, null);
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

        tv_plaza_detail_8 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_8);
        view_line = convertView.findViewById(R.id.view_line);
        view_line1 = (DottedLineView) convertView.findViewById(R.id.dot_line);
        view_line2 = convertView.findViewById(R.id.view_line2);

        ll_plaza_last = (LinearLayout) convertView.findViewById(R.id.ll_plaza_last);
        tv_plaza_last_title = (TextView) convertView.findViewById(R.id.tv_plaza_last_title);
        tv_item_content = (TextView) convertView.findViewById(R.id.tv_item_content);
        ll_item_content = (LinearLayout) convertView.findViewById(R.id.ll_item_content);
        ll_remind_last = (LinearLayout) convertView.findViewById(R.id.ll_remind_last);
        // Tags the row with its delegate so whoever receives getView can recover this object from
        // the view.
        convertView.setTag(this);
    }

    @Override
    public void visibilityUserName(String name) {

    }

    /**
     * Binds one message; position, user_id and isMoreCheck are not read here. The switch
     * dispatches on message.extend_type, and a null value makes the String switch throw
     * NullPointerException.
     */
    @Override
    public void initView(final Message message, int position, String user_id, boolean isMoreCheck) {
        // The bean captured here is also read later by the click listeners created below, so each
        // listener reflects this message and not a later one.
        final ExtendTypeBean extendTypeBean = message.extendTypeBean;
        String my_extend_type = message.extend_type;

        switch (my_extend_type) {
            case "rent":
                initRentView(extendTypeBean);
                break;
            case "kick_dir":
                initGroupView(extendTypeBean, message);
                break;
            case "kick_group":
                initGroupView(extendTypeBean, message);
                break;
            case "dissolve_group":
                initGroupView(extendTypeBean, message);
                break;
            case "fund_ele_recharge":
                initFundEleRechargeView(extendTypeBean);//充值
                break;
            case "fund_ele_generation":
                initFundEleRechargeView(extendTypeBean);
                break;
            case "fund_ele_withdraw":
                initFundEleRechargeView(extendTypeBean);
                break;//提现
            case "fund_recharge":
                initFundRechargeView(extendTypeBean);
                break;
            case "rent_assume":
                initRentAssumeView(extendTypeBean, message);//租金缴纳成功
                break;
            case "assume":
                initAssumeView(extendTypeBean);//消费
                break;
            case "bcms":
                initBcmsView(extendTypeBean);
                break;
            case "fund_refund":
                initFundRefundView(extendTypeBean, message);
                break;//退款
            // Unknown types fall back to plain text: the detail block and the parcel-only row are
            // hidden and the bean's msg is shown as-is.
            default:
                tv_plaza_detail_8.setVisibility(View.GONE);
                ll_plaza_work.setVisibility(View.GONE);
                tv_item_content.setVisibility(View.VISIBLE);
                ll_remind_last.setVisibility(View.GONE);
                tv_item_content.setText(extendTypeBean.getMsg());
                break;
        }
        // Runs after every branch, so all types get the same "MM-dd HH:mm" header time built from
        // message.created.
        tv_plaza_time.setText(TimeUtils.getDate13ToString(message.created, "MM-dd HH:mm"));

        // A fresh listener replaces the previous one on each bind; without replacement a reused
        // row would act on the earlier message.
        ll_plaza_last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String type = message.extend_type;
                // Order-number based types ("assume" and "rent" with an order_type) both open the
                // order-detail web page via goHtml.
                if (type.equals("assume")) {
                    goHtml(extendTypeBean.getOrder_number(), "订单详情", "/order.html");
                } else if (type.equals("bcms")) {
                    // The QR screen opens only if a qr_code exists; mode 4 also passes json_data
                    // when it has a type, otherwise mode 3 is used with no extra data.
                    if (!TextUtils.isEmpty(extendTypeBean.getQr_code())) {
                        Intent intent;
                        if (extendTypeBean.json_data != null && !TextUtils.isEmpty(extendTypeBean.json_data.type)) {
                            intent = CommonVar.getInstance().startZingCode(context, extendTypeBean.getQr_code(), 4, extendTypeBean.getMsg(), extendTypeBean.json_data);
                        } else {
                            intent = CommonVar.getInstance().startZingCode(context, extendTypeBean.getQr_code(), 3, extendTypeBean.getMsg(), null);
                        }
                        context.startActivity(intent);
                    }
                } else if (type.equals("fund_refund")) {
                    // Refund notices open the red-packet detail screen keyed by the bean's
                    // packet_id.
                    Intent intent = new Intent(context, RedEnvelopeDetailsActivity.class);
                    intent.putExtra("PACKET_ID", extendTypeBean.packet_id);
                    context.startActivity(intent);
                } else if (type.equals("rent")) {
                    // A rent footer does nothing unless order_type is non-empty, although the
                    // "立即缴纳" footer is still shown by initRentView.
                    if (!TextUtils.isEmpty(extendTypeBean.order_type))
                        goHtml(extendTypeBean.getOrder_number(), "订单详情", "/order.html");
                }
            }
        });
        // Clicks on the plain-text area are handled for "assume" and "bcms" only; other types
        // leave it inert.
        ll_item_content.setClickable(true);
        ll_item_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This path serves the plain-text form of an "assume" message, shown by
                // initAssumeView when money is empty.
                if (message.extend_type.equals("assume")) {
                    goHtml(extendTypeBean.getOrder_number(), "订单详情", "/order.html");
                } else if (message.extend_type.equals("bcms")) {
                    // Unlike the footer, this path always uses QR mode 3 with no json_data,
                    // matching the plain-text form of "bcms" where ll_remind_last is shown only
                    // for a non-empty qr_code.
                    if (!TextUtils.isEmpty(extendTypeBean.getQr_code())) {
                        Intent intent = CommonVar.getInstance().startZingCode(context, extendTypeBean.getQr_code(), 3, extendTypeBean.getMsg(), null);
                        context.startActivity(intent);
                    }

                }
            }
        });
    }


    private void initFundEleRechargeView(ExtendTypeBean extendTypeBean) {

    }

    /**
     * 退款
     * fund_type wallet 备用金红包：钱包 electron 百信钱包：钱包 consume 通用积分 coffee 咖啡积分 print 文印积分
     *
     * @param extendTypeBean
     */
    private void initFundRefundView(ExtendTypeBean extendTypeBean, Message message) {
        // Clears any courier-phone styling left on row 3 by a parcel message before this layout
        // reuses it for the arrival time.
        setPhoneState(tv_plaza_detail_3);
        tv_plaza_detail_8.setVisibility(View.GONE);
        tv_item_content.setVisibility(View.GONE);
        ll_remind_last.setVisibility(View.GONE);
        ll_plaza_work.setVisibility(View.VISIBLE);
        rl_plaza_detail_1.setVisibility(View.VISIBLE);
        rl_plaza_detail_2.setVisibility(View.VISIBLE);
        rl_plaza_detail_3.setVisibility(View.VISIBLE);
        rl_plaza_memony_farther.setVisibility(View.VISIBLE);

        // fund_type picks the title, the amount label, the amount prefix and the refund-route
        // text; only "wallet" and "electron" are shown as money.
        String fund_type = extendTypeBean.fund_type;
        String memony_title = "退款金额:";
        String refund_way = "";
        String memony_value;

        // The arrival time uses TimeUtils.getTime, a different formatter from the "MM-dd HH:mm"
        // used in the header.
        String date = TimeUtils.getTime(message.created);

        // "wallet" and "electron" differ only in title and in which balance string resource names
        // the route; both keep the default amount label and prefix "¥", so money "12.5" shows as
        // "¥12.5".
        if ("wallet".equals(fund_type)) {  //钱包退款
            tv_plaza_titile.setText("备用金红包过期退还通知");
            refund_way = "退回" + context.getString(R.string.balance);
            memony_value = "¥" + extendTypeBean.money;
        } else if ("electron".equals(fund_type)) {  //百信退款
            tv_plaza_titile.setText("百信银行钱包红包过期退还通知");
            refund_way = "退回" + context.getString(R.string.baixin_balance);
            memony_value = "¥" + extendTypeBean.money;
        } else {
            memony_value = "+" + extendTypeBean.money;
            if ("consume".equals(fund_type)) { //通用
                tv_plaza_titile.setText("通用积分包过期退还通知");
                memony_title = "退还通用积分:";
                refund_way = "退回通用积分";
            } else if ("coffee".equals(fund_type)) {  //咖啡
                tv_plaza_titile.setText("咖啡积分包过期退还通知");
                memony_title = "退还咖啡积分:";
                refund_way = "退回咖啡积分";
            } else if ("print".equals(fund_type)) {  //文印
                tv_plaza_titile.setText("文印积分包过期退还通知");
                memony_title = "退还文印积分:";
                refund_way = "退回文印积分";
            } else {
                memony_title = "";
            }
        }
        tv_plaza_memony_title.setText(memony_title);
        tv_plaza_memony.setText(memony_value);
        tv_plaza_detail_title_1.setText("退还方式: ");
        tv_plaza_detail_1.setText(refund_way);
        tv_plaza_detail_title_2.setText("退还原因: ");
        // The stated reason is a fixed text, not a value read from the bean.
        tv_plaza_detail_2.setText("方圆间红包超过24小时未被领取");
        tv_plaza_detail_title_3.setText("到账时间: ");
        tv_plaza_detail_3.setText(date);
        rl_plaza_detail_4.setVisibility(View.GONE);
        rl_plaza_detail_5.setVisibility(View.GONE);

        // The footer is shown with "查看详情"; the footer listener in initView opens
        // RedEnvelopeDetailsActivity for fund_refund.
        tv_plaza_last_title.setText("查看详情");
        ll_plaza_last.setVisibility(View.VISIBLE);
        view_line.setVisibility(View.VISIBLE);
        view_line1.setVisibility(View.VISIBLE);
        view_line2.setVisibility(View.GONE);
    }

    //充值支付
    private void initFundRechargeView(ExtendTypeBean extendTypeBean) {
        // Recharge receipt: amount block plus three rows (method, amount paid, paid number) and no
        // footer.
        setPhoneState(tv_plaza_detail_3);
        tv_item_content.setVisibility(View.GONE);
        ll_remind_last.setVisibility(View.GONE);
        ll_plaza_work.setVisibility(View.VISIBLE);
        rl_plaza_detail_1.setVisibility(View.VISIBLE);
        rl_plaza_detail_2.setVisibility(View.VISIBLE);
        rl_plaza_detail_3.setVisibility(View.VISIBLE);
        view_line.setVisibility(View.VISIBLE);
        view_line2.setVisibility(View.GONE);
        rl_plaza_memony_farther.setVisibility(View.VISIBLE);
        // point_type, not fund_type, decides the prefix here: "wallet" shows recharge_money as "¥"
        // money, anything else as "+" points.
        String point_type = extendTypeBean.point_type;
        tv_plaza_titile.setText(extendTypeBean.product_name);
        tv_plaza_memony_title.setText("");
        String memony_value = "";
        if ("wallet".equals(point_type)) {
            memony_value = "¥" + extendTypeBean.recharge_money;
        } else {
            memony_value = "+" + extendTypeBean.recharge_money;
        }
        tv_plaza_memony.setText(memony_value);
        // Row titles 1 and 3 label the pay method and the paid number.
        tv_plaza_detail_title_1.setText("支付方式: ");
        tv_plaza_detail_1.setText(extendTypeBean.pay_method);
        tv_plaza_detail_title_3.setText("支付单号: ");
        tv_plaza_detail_title_2.setText("支付金额: ");
        // Row 2 shows the bean's money field with "¥ " (note the space), separate from
        // recharge_money in the amount block.
        tv_plaza_detail_2.setText("¥ " + extendTypeBean.money);
        tv_plaza_detail_3.setText(extendTypeBean.paid_number);
        rl_plaza_detail_4.setVisibility(View.GONE);
        rl_plaza_detail_5.setVisibility(View.GONE);
        // Hiding the footer means no footer click is reachable for this type, and the footer
        // listener has no fund_recharge case anyway.
        ll_plaza_last.setVisibility(View.GONE);
        tv_plaza_detail_8.setVisibility(View.GONE);
        view_line1.setVisibility(View.VISIBLE);
    }

    /**
     * 场租缴纳支付
     */
    private void initRentAssumeView(ExtendTypeBean extendTypeBean, Message message) {
        // Rent-payment receipt: amount block plus four rows and no footer.
        setPhoneState(tv_plaza_detail_3);
        tv_plaza_detail_8.setVisibility(View.GONE);
        rl_plaza_memony_farther.setVisibility(View.VISIBLE);
        rl_plaza_detail_1.setVisibility(View.VISIBLE);
        rl_plaza_detail_2.setVisibility(View.VISIBLE);
        rl_plaza_detail_3.setVisibility(View.VISIBLE);
        rl_plaza_detail_4.setVisibility(View.VISIBLE);
        rl_plaza_detail_5.setVisibility(View.GONE);
        ll_plaza_last.setVisibility(View.GONE);
        view_line.setVisibility(View.VISIBLE);
        view_line1.setVisibility(View.VISIBLE);
        view_line2.setVisibility(View.GONE);
        tv_item_content.setVisibility(View.GONE);
        ll_plaza_work.setVisibility(View.VISIBLE);
        tv_plaza_titile.setText("租金缴纳成功");
        tv_plaza_detail_title_1.setText("支付方式：");
        tv_plaza_detail_title_2.setText("支付单号：");
        tv_plaza_detail_title_3.setText("合 同 号：");
        tv_plaza_detail_title_4.setText("支付时间：");
        tv_plaza_detail_1.setText(extendTypeBean.pay_method);
        tv_plaza_detail_2.setText(extendTypeBean.getOrder_number());
        tv_plaza_detail_3.setText(extendTypeBean.paid_number);
        // Payment time comes from TimeUtils.getMinTime(message.created), a third formatter
        // distinct from the header and refund times.
        tv_plaza_detail_4.setText(TimeUtils.getMinTime(message.created));
        tv_plaza_memony_title.setText("消费金额：");

        tv_plaza_memony.setText("¥" + extendTypeBean.money);
    }

    /**
     * Rent bill: no amount block, four rows and a "立即缴纳" footer whose click depends on order_type
     * being non-empty.
     */
    private void initRentView(ExtendTypeBean extendTypeBean) {
        setPhoneState(tv_plaza_detail_3);
        tv_plaza_detail_8.setVisibility(View.GONE);
        // The amount block is hidden, so the rent amount appears only as row 2, with no currency
        // prefix added.
        rl_plaza_memony_farther.setVisibility(View.GONE);
        rl_plaza_detail_1.setVisibility(View.VISIBLE);
        rl_plaza_detail_2.setVisibility(View.VISIBLE);
        rl_plaza_detail_3.setVisibility(View.VISIBLE);
        rl_plaza_detail_4.setVisibility(View.VISIBLE);
        rl_plaza_detail_5.setVisibility(View.GONE);
        ll_plaza_last.setVisibility(View.VISIBLE);
        view_line.setVisibility(View.VISIBLE);
        view_line1.setVisibility(View.VISIBLE);
        view_line2.setVisibility(View.GONE);
        tv_item_content.setVisibility(View.GONE);
        ll_plaza_work.setVisibility(View.VISIBLE);
        tv_plaza_titile.setText("租金缴纳");
        tv_plaza_detail_title_1.setText("合 同 号：");
        tv_plaza_detail_title_2.setText("租    金：");
        tv_plaza_detail_title_3.setText("订 单 号：");
        tv_plaza_detail_title_4.setText("备注说明：");
        tv_plaza_last_title.setText("立即缴纳");
        tv_plaza_detail_1.setText(extendTypeBean.getContract_number());
        tv_plaza_detail_2.setText(extendTypeBean.money);
        tv_plaza_detail_3.setText(extendTypeBean.getOrder_number());
        tv_plaza_detail_4.setText(extendTypeBean.remark);
    }

    //消费支付
    private void initAssumeView(ExtendTypeBean extendTypeBean) {
        // Purchase receipt; an empty money field switches to the plain-text form instead of the
        // detailed one.
        setPhoneState(tv_plaza_detail_3);
        tv_plaza_detail_8.setVisibility(View.GONE);
        // In the plain-text form ll_remind_last is shown, and a tap on the content area opens the
        // order page through initView's listener.
        if (TextUtils.isEmpty(extendTypeBean.money)) {
            ll_plaza_work.setVisibility(View.GONE);
            tv_item_content.setVisibility(View.VISIBLE);
            ll_remind_last.setVisibility(View.VISIBLE);

            tv_item_content.setText(extendTypeBean.getMsg());
        } else {
            // Detailed form: amount block, four rows and a "查看详情" footer that opens the order
            // page.
            rl_plaza_memony_farther.setVisibility(View.VISIBLE);
            rl_plaza_detail_1.setVisibility(View.VISIBLE);
            rl_plaza_detail_2.setVisibility(View.VISIBLE);
            rl_plaza_detail_3.setVisibility(View.VISIBLE);
            rl_plaza_detail_4.setVisibility(View.VISIBLE);
            rl_plaza_detail_5.setVisibility(View.GONE);
            ll_plaza_last.setVisibility(View.VISIBLE);
            view_line.setVisibility(View.VISIBLE);
            view_line1.setVisibility(View.VISIBLE);
            view_line2.setVisibility(View.GONE);
            tv_item_content.setVisibility(View.GONE);
            ll_remind_last.setVisibility(View.GONE);
            ll_plaza_work.setVisibility(View.VISIBLE);
            // getOrder_type() must be non-null here because equals is called on it; each known
            // code selects a title, and unknown codes get "消费信息".
            if (extendTypeBean.getOrder_type().equals("2001")) {
                tv_plaza_titile.setText("办公位预定");
            } else if (extendTypeBean.getOrder_type().equals("2002")) {
                tv_plaza_titile.setText("会议室预定");
            } else if (extendTypeBean.getOrder_type().equals("2003")) {
                tv_plaza_titile.setText("会议室预定");
            } else if (extendTypeBean.getOrder_type().equals("2004")) {
                tv_plaza_titile.setText("咖啡购买");
            } else if (extendTypeBean.getOrder_type().equals("2005")) {
                tv_plaza_titile.setText("收件服务");
            } else if (extendTypeBean.getOrder_type().equals("2009")) {
                // Code "2009" alone hides the footer, so those receipts show no "查看详情" link.
                ll_plaza_last.setVisibility(View.GONE);
                tv_plaza_titile.setText("文印消费");
            } else if (extendTypeBean.getOrder_type().equals("2012")) {
                tv_plaza_titile.setText("在线订餐");
            } else {
                tv_plaza_titile.setText("消费信息");
            }
            tv_plaza_detail_title_1.setText("支付方式：");
            tv_plaza_detail_title_2.setText("商品详情：");
            tv_plaza_detail_title_3.setText("交易单号：");
            tv_plaza_detail_title_4.setText("备注说明：");
            tv_plaza_last_title.setText("查看详情");
            tv_plaza_detail_1.setText(extendTypeBean.pay_method);
            tv_plaza_detail_2.setText(extendTypeBean.product_name);
            tv_plaza_detail_3.setText(extendTypeBean.getOrder_number());
            tv_plaza_detail_4.setText(extendTypeBean.remark);
            tv_plaza_memony_title.setText("消费金额：");
            tv_plaza_memony.setText("¥" + extendTypeBean.money);
        }
    }


    /**
     * 群组移出/解散
     *
     * @param extendTypeBean
     * @param message
     */
    private void initGroupView(final ExtendTypeBean extendTypeBean, final Message message) {
        // Group removal or dissolution notice; an empty operator falls back to plain text.
        setPhoneState(tv_plaza_detail_3);
        tv_plaza_detail_8.setVisibility(View.GONE);
        if (TextUtils.isEmpty(extendTypeBean.operator)) {
            ll_plaza_work.setVisibility(View.GONE);
            tv_item_content.setVisibility(View.VISIBLE);
            ll_remind_last.setVisibility(View.GONE);
            tv_item_content.setText(extendTypeBean.getMsg());
        } else {
            // Detailed form: no amount block and no footer, with view_line2 shown and view_line
            // hidden, unlike the payment layouts.
            rl_plaza_memony_farther.setVisibility(View.GONE);
            view_line.setVisibility(View.GONE);
            ll_plaza_last.setVisibility(View.GONE);
            tv_item_content.setVisibility(View.GONE);
            rl_plaza_detail_5.setVisibility(View.GONE);
            view_line1.setVisibility(View.VISIBLE);

            rl_plaza_detail_1.setVisibility(View.VISIBLE);
            rl_plaza_detail_2.setVisibility(View.VISIBLE);
            rl_plaza_detail_3.setVisibility(View.VISIBLE);
            rl_plaza_detail_4.setVisibility(View.VISIBLE);
            ll_plaza_work.setVisibility(View.VISIBLE);
            view_line2.setVisibility(View.VISIBLE);
            ll_remind_last.setVisibility(View.GONE);
            tv_plaza_titile.setText("群/公开群");
            tv_plaza_detail_title_1.setText("群 名 称：");
            tv_plaza_detail_title_2.setText("处理事项：");
            tv_plaza_detail_title_3.setText("处理时间：");
            tv_plaza_detail_title_4.setText("处 理 人：");

            tv_plaza_detail_1.setText(extendTypeBean.getGroup_name());
            // Row 2 reuses the bean's msg, the same text the plain-text form shows.
            tv_plaza_detail_2.setText(extendTypeBean.getMsg());
            // The handling time is formatted exactly like the header time, "MM-dd HH:mm".
            tv_plaza_detail_3.setText(TimeUtils.getDate13ToString(message.created, "MM-dd HH:mm"));
            tv_plaza_detail_4.setText(extendTypeBean.operator);
        }
    }

    /**
     * Parcel notice; it does not call setPhoneState because it turns row 3 into a tappable courier
     * phone.
     */
    private void initBcmsView(ExtendTypeBean extendTypeBean) {


        // All three of json_data, a non-empty json_data.type and json_data.data are needed for the
        // detailed form; missing any one of them falls back to plain text.
        if (extendTypeBean.json_data != null && !TextUtils.isEmpty(extendTypeBean.json_data.type) && extendTypeBean.json_data.data != null) {
            ExtendTypeBean.CabinetBean data = extendTypeBean.json_data.data;
            rl_plaza_memony_farther.setVisibility(View.GONE);
            rl_plaza_detail_1.setVisibility(View.VISIBLE);
            rl_plaza_detail_2.setVisibility(View.VISIBLE);
            rl_plaza_detail_3.setVisibility(View.VISIBLE);
            rl_plaza_detail_4.setVisibility(View.VISIBLE);
            rl_plaza_detail_5.setVisibility(View.VISIBLE);

            ll_plaza_last.setVisibility(View.VISIBLE);

            view_line.setVisibility(View.VISIBLE);
            view_line1.setVisibility(View.VISIBLE);
            view_line2.setVisibility(View.GONE);
            tv_item_content.setVisibility(View.GONE);
            ll_remind_last.setVisibility(View.GONE);
            ll_plaza_work.setVisibility(View.VISIBLE);

            // tv_plaza_detail_8 is made visible only by this branch, and every other layout hides
            // it.
            tv_plaza_detail_8.setVisibility(View.VISIBLE);
            tv_plaza_titile.setText("快递消息");
            tv_plaza_detail_title_1.setText("取件码：");
            tv_plaza_detail_title_2.setText("取件地址：");
            tv_plaza_detail_title_3.setText("投递员电话：");
            tv_plaza_detail_title_4.setText("快递单号：");
            tv_plaza_detail_title_5.setText("投递时间：");
            tv_plaza_last_title.setText("查看详情");
            // The pickup code is followed by fixed text pointing to the details screen for the QR
            // code.
            tv_plaza_detail_1.setText(data.token + "(或点详情查看二维码)");
            tv_plaza_detail_2.setText(data.place);
            tv_plaza_detail_3.setText(data.courierphone);
            tv_plaza_detail_4.setText(data.sheetid);
            tv_plaza_detail_5.setText(data.time);

            // Captured as a final local so the listener and dialog use this message's number even
            // after the row is rebound.
            final String courierphone = data.courierphone;
            tv_plaza_detail_3.setFocusable(true);
            tv_plaza_detail_3.setTextColor(ContextCompat.getColor(context, R.color.blue));
            // Tapping row 3 opens a confirmation dialog; the other layouts remove this listener
            // through setPhoneState.
            tv_plaza_detail_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final CallUPDialog dialog = new CallUPDialog(context, R.style.Dialog_sex, R.layout.call_up, courierphone);
                    dialog.show();
                    // Any dialog click dismisses it, and only the tv_callup_true view goes on to
                    // place the call.
                    dialog.OnListener(new CallUPDialog.MyonListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            if (view.getId() == R.id.tv_callup_true) {
                                Utils.call(context, courierphone);
                            }
                        }
                    });
                }
            });

        } else {
            tv_plaza_detail_8.setVisibility(View.GONE);
            ll_plaza_work.setVisibility(View.GONE);
            tv_item_content.setVisibility(View.VISIBLE);
            tv_item_content.setText(extendTypeBean.getMsg());
            if (!TextUtils.isEmpty(extendTypeBean.getQr_code())) {
                ll_remind_last.setVisibility(View.VISIBLE);
            } else {
                ll_remind_last.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the order-detail web page; ser_id is appended to a fixed route, so ser_id "A1" gives
     * "/order.html#/order/detail/A1", and H5_Url is passed as a separate argument.
     */
    private void goHtml(String ser_id, String title_name, String H5_Url) {
        Intent intent = CommonVar.getInstance().startHtmlPage((Activity) context, "/order.html#/order/detail/" + ser_id, title_name, H5_Url, 0);
        context.startActivity(intent);
    }

    /**
     * Returns the single inflated row; repeated calls give the same instance.
     */
    @Override
    public View getView() {
        return convertView;
    }

    /**
     * This class never writes tv_date_time, so callers of getTimeView are the ones that fill it.
     */
    @Override
    public TextView getTimeView() {
        return tv_date_time;
    }

    /**
     * Called at the start of every detail layout except the parcel one, so the blue colour,
     * focus and tap listener that initBcmsView gives tv_plaza_detail_3 for the courier phone do
     * not carry over when this view is bound to another message type.
     */
    public void setPhoneState(TextView tv) {
        tv.setTextColor(ContextCompat.getColor(context, R.color.act_user_name));
        tv.setFocusable(false);
        tv.setOnClickListener(null);
    }

}
