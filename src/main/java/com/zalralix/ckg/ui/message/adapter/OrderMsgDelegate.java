/*
 * Binds one chat message to a reusable card that shows up to seven labelled rows, and picks the
 * labels, values, colours and click actions from msg.extend_type. The constructor inflates the
 * layout once and caches its views. initView is then called for each message and rewrites those
 * same views, so a colour, visibility or listener set by one branch stays on the view until a
 * later binding changes it. Order and reservation messages read extendTypeBean, courier cabinet
 * messages read its json_data.data, and meal orders read msg.mKitchenBean. Phone values open a
 * confirm-to-call dialog through phoneDialog, names open a chat screen, and the reminder strip
 * opens a QR code screen or a web page.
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

import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.Utils.LinkUtil;
import com.quadevo.base.views.dialog.CallUPDialog;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.utilslibrary.TimeUtils;
import com.quadevo.utilslibrary.Utils;
import com.quadevo.xmpp.xmpp.bean.ExtendTypeBean;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

import java.util.Date;

/**
 * Each instance owns one inflated card, and initView refills that card for whichever message it is
 * given.
 */
public class OrderMsgDelegate implements DisplaybleItem<Message> {
    /**
     * Used to inflate the layout, resolve colours and build dialogs; click handlers also cast it
     * to Activity, so it must be an Activity before any name is tapped.
     */
    private Context context;
    /**
     * The single inflated card returned by getView; it is created with no parent, so the caller
     * attaches it.
     */
    private View convertView;
    private TextView tv_date_time;
    private LinearLayout ll_plaza_work;
    private TextView tv_plaza_titile;
    private TextView tv_plaza_time;

    /**
     * Rows 1 to 7 each pair a title view with a value view inside a container, and which field a
     * row holds depends on the message type: row 4 is the user ID for orders but the phone number
     * for reservations.
     */
    private RelativeLayout rl_plaza_detail_1;//第一条
    private TextView tv_plaza_detail_title_1;
    private TextView tv_plaza_detail_1;

    private TextView tv_plaza_detail_phone_1;
    private RelativeLayout rl_plaza_detail_2;//第2条
    private TextView tv_plaza_detail_title_2;
    private TextView tv_plaza_detail_2;

    private RelativeLayout rl_plaza_detail_3;
    private TextView tv_plaza_detail_title_3;
    private TextView tv_plaza_detail_3;
    /**
     * Extra note line under the rows; the cabinet branch shows or hides it for each recipient
     * case, and the meal branch only changes its text.
     */
    private TextView tv_plaza_detail_8;

    private RelativeLayout rl_plaza_detail_4;
    private TextView tv_plaza_detail_title_4;
    private TextView tv_plaza_detail_4;

    private RelativeLayout rl_plaza_detail_5;
    private TextView tv_plaza_detail_title_5;
    private TextView tv_plaza_detail_5;

    private RelativeLayout rl_plaza_detail_6;
    private TextView tv_plaza_detail_title_6;
    private TextView tv_plaza_detail_6;

    private RelativeLayout rl_plaza_detail_7;
    private TextView tv_plaza_detail_title_7;
    private TextView tv_plaza_detail_7;

    /**
     * Plain text shown in place of the row card when a message is shown as a single line,
     * including the cannot-parse text.
     */
    private TextView tv_item_content;
    /**
     * Strip whose click opens either a QR code screen (cabinet messages) or a meal list page (meal
     * messages), depending on the listener bound last.
     */
    private LinearLayout ll_remind_last;
    private TextView tv_center_text_red;
    /**
     * Holds the most recently opened call dialog, so its click listener can dismiss it.
     */
    private CallUPDialog dialog;


    /**
     * Finds every view once here so that initView only sets values and does no lookups on each
     * bind.
     */
    public OrderMsgDelegate(Context context) {
        this.context = context;
        convertView = View.inflate(context, R.layout.item_group_bcms_cabinet, null);
        ll_plaza_work = (LinearLayout) convertView.findViewById(R.id.ll_plaza_work);
        tv_date_time = (TextView) convertView.findViewById(R.id.tv_date_time);
        tv_plaza_titile = (TextView) convertView.findViewById(R.id.tv_plaza_titile);
        tv_plaza_time = (TextView) convertView.findViewById(R.id.tv_plaza_time);

        //plaza detail
        rl_plaza_detail_1 = (RelativeLayout) convertView.findViewById(R.id.rl_plaza_detail_1);
        tv_plaza_detail_title_1 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_title_1);
        tv_plaza_detail_1 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_1);
        tv_plaza_detail_phone_1 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_phone_1);
        rl_plaza_detail_2 = (RelativeLayout) convertView.findViewById(R.id.rl_plaza_detail_2);
        tv_plaza_detail_title_2 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_title_2);
        tv_plaza_detail_2 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_2);
        rl_plaza_detail_3 = (RelativeLayout) convertView.findViewById(R.id.rl_plaza_detail_3);
        tv_plaza_detail_title_3 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_title_3);
        tv_plaza_detail_3 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_3);
        tv_plaza_detail_8 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_8);
        rl_plaza_detail_4 = (RelativeLayout) convertView.findViewById(R.id.rl_plaza_detail_4);
        tv_plaza_detail_title_4 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_title_4);
        tv_plaza_detail_4 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_4);
        rl_plaza_detail_5 = (RelativeLayout) convertView.findViewById(R.id.rl_plaza_detail_5);
        tv_plaza_detail_title_5 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_title_5);
        tv_plaza_detail_5 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_5);
        rl_plaza_detail_6 = (RelativeLayout) convertView.findViewById(R.id.rl_plaza_detail_6);
        tv_plaza_detail_title_6 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_title_6);
        tv_plaza_detail_6 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_6);
        rl_plaza_detail_7 = (RelativeLayout) convertView.findViewById(R.id.rl_plaza_detail_7);
        tv_plaza_detail_title_7 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_title_7);
        tv_plaza_detail_7 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_7);
        ll_plaza_work = (LinearLayout) convertView.findViewById(R.id.ll_plaza_work);
        tv_item_content = (TextView) convertView.findViewById(R.id.tv_item_content);
        ll_remind_last = (LinearLayout) convertView.findViewById(R.id.ll_remind_last);
        // Lets code that only holds the card view get this delegate back through getTag.
        convertView.setTag(this);
    }

    @Override
    public View getView() {
        return convertView;
    }

    /**
     * Rebinds the cached views to msg; position, userId and moreCheck are not read. An extend_type
     * that matches none of the four branches leaves the card as the previous message left it,
     * apart from the two colour resets at the top.
     */
    @Override
    public void initView(final Message msg, int position, String userId, boolean moreCheck) {
        final ExtendTypeBean extendTypeBean = msg.extendTypeBean;
        String extend_type = msg.extend_type;
        // Rows 4 and 5 are turned link-coloured by the order and reservation branches, so they are
        // reset first to keep a reused card from carrying that colour into another message type.
        tv_plaza_detail_5.setTextColor(ContextCompat.getColor(context, R.color.act_user_name));
        tv_plaza_detail_4.setTextColor(ContextCompat.getColor(context, R.color.act_user_name));
        // extend_type is dereferenced here before any check, so every message bound to this card
        // must carry one.
        if (extend_type.equals("new_order") || extend_type.equals("unusual_order")) {//订单服务通知
            // Without a bean there is nothing to fill the rows with, so the card is hidden and the
            // fallback text is shown; returning early skips all row updates.
            if (extendTypeBean == null) {
                ll_plaza_work.setVisibility(View.GONE);
                tv_item_content.setText("消息无法解析");
                tv_item_content.setVisibility(View.VISIBLE);
                return;
            }
            ll_plaza_work.setVisibility(View.VISIBLE);
            tv_item_content.setVisibility(View.GONE);
            // The reservation branch hides rows 6 and 7, so they are made visible again for
            // orders.
            rl_plaza_detail_6.setVisibility(View.VISIBLE);
            rl_plaza_detail_7.setVisibility(View.VISIBLE);
            // Only the two values that passed the test above can reach this switch, so it needs no
            // default.
            switch (extend_type) {
                case "new_order":
                    tv_plaza_titile.setText("新的订单");
                    break;
                case "unusual_order":
                    tv_plaza_titile.setText("异常订单");
                    break;
            }
            tv_plaza_detail_title_1.setText("订单类型：");
            tv_plaza_detail_title_2.setText("订单号：");
            tv_plaza_detail_title_3.setText("用户名：");
            tv_plaza_detail_title_4.setText("用户ID：");
            tv_plaza_detail_title_5.setText("联系电话：");
            tv_plaza_detail_title_6.setText("邮箱地址：");
            // Only these order type codes set row 1 and the title of row 7. Any other code clears
            // both.
            if ("2001".equals(extendTypeBean.getOrder_type())) {
                tv_plaza_detail_1.setText("开放办公位");
                tv_plaza_detail_title_7.setText("预定时间:");
            } else if ("2002".equals(extendTypeBean.getOrder_type()) || "2003".equals(extendTypeBean.getOrder_type())) {
                tv_plaza_detail_1.setText("会议室预定");
                tv_plaza_detail_title_7.setText("预定时间:");
            } else if ("2005".equals(extendTypeBean.getOrder_type())) {
                tv_plaza_detail_1.setText("收件服务");
                tv_plaza_detail_title_7.setText("服务时间:");
            } else {
                tv_plaza_detail_1.setText("");
                tv_plaza_detail_title_7.setText("");
            }
            tv_plaza_detail_2.setText(extendTypeBean.getOrder_number());
            tv_plaza_detail_3.setText(extendTypeBean.getUser_name());
            tv_plaza_detail_4.setText(extendTypeBean.getUser_id());
            // Row 4 shows the user ID here, but the reservation branch puts a dial listener on it,
            // so that listener is removed.
            tv_plaza_detail_4.setOnClickListener(null);
            tv_plaza_detail_5.setText(extendTypeBean.user_phone);
            tv_plaza_detail_6.setText(extendTypeBean.user_email);
            tv_plaza_detail_7.setText(extendTypeBean.show_time);
            // created is taken as seconds and scaled to milliseconds in long arithmetic:
            // 1,500,000,000 becomes 1,500,000,000,000 for the Date.
            tv_plaza_time.setText(TimeUtils.strToDateMonth(new Date(extendTypeBean.getCreated() * 1000L)));

            // Row 5 holds the phone number, so it is link-coloured and selectable, and tapping it
            // opens the call dialog.
            tv_plaza_detail_5.setTextColor(ContextCompat.getColor(context, R.color.link_color));
            tv_plaza_detail_5.setTextIsSelectable(true);
            tv_plaza_detail_2.setTextIsSelectable(true);
            tv_plaza_detail_5.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reads user_phone from the bean at tap time rather than from the row's text.
                    phoneDialog(extendTypeBean.user_phone);
                }
            });
            // Row 2 holds the order number here but is a link in the reservation branch, so its
            // colour is set back to the default.
            tv_plaza_detail_2.setTextColor(ContextCompat.getColor(context, R.color.tv_actionbar_default_color));
            tv_plaza_detail_3.setTextColor(ContextCompat.getColor(context, R.color.link_color));
            tv_plaza_detail_3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens a chat with the ordering user; the cast fails unless context is an
                    // Activity.
                    IntentUtils.startChatMsgActivity((Activity) context, extendTypeBean.getUser_id(), "0");
                }
            });
        } else if (extend_type.equals("new_reserve")) {//预约消息
            // Same fallback as for orders: hide the card, show the cannot-parse text and skip the
            // rest.
            if (extendTypeBean == null) {
                ll_plaza_work.setVisibility(View.GONE);
                tv_item_content.setText("消息无法解析");
                tv_item_content.setVisibility(View.VISIBLE);
                return;
            }
            ll_plaza_work.setVisibility(View.VISIBLE);
            tv_item_content.setVisibility(View.GONE);
            tv_plaza_time.setText(TimeUtils.strToDateMonth(new Date(extendTypeBean.getCreated() * 1000L)));//时间
            // Reservations use only five rows, so rows 6 and 7 are hidden and the order branch
            // must show them again.
            rl_plaza_detail_6.setVisibility(View.GONE);
            rl_plaza_detail_7.setVisibility(View.GONE);
            tv_plaza_titile.setText("新的预约");//标题
            tv_plaza_detail_title_1.setText("预约号：");
            tv_plaza_detail_title_2.setText("预约人：");
            tv_plaza_detail_title_3.setText("用户ID：");
            tv_plaza_detail_title_4.setText("联系电话：");
            tv_plaza_detail_title_5.setText("看房时间：");

            tv_plaza_detail_1.setText(extendTypeBean.getOrder_number());
            tv_plaza_detail_2.setText(extendTypeBean.getUser_name());
            tv_plaza_detail_3.setText(extendTypeBean.getUser_id());
            tv_plaza_detail_4.setText(extendTypeBean.user_phone);
            // scan_time is also seconds and is scaled by 1000L before formatting; 1,500,000,000
            // becomes 1,500,000,000,000 ms.
            tv_plaza_detail_5.setText(TimeUtils.getTime(extendTypeBean.scan_time * 1000L));
            tv_plaza_detail_4.setTextColor(ContextCompat.getColor(context, R.color.link_color));
            tv_plaza_detail_4.setTextIsSelectable(true);
            tv_plaza_detail_1.setTextIsSelectable(true);
            tv_plaza_detail_4.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    phoneDialog(extendTypeBean.user_phone);
                }
            });
            // Row 3 holds the user ID here but is a chat link for orders, so its link colour is
            // replaced with the default.
            tv_plaza_detail_3.setTextColor(ContextCompat.getColor(context, R.color.tv_actionbar_default_color));
            tv_plaza_detail_2.setTextColor(ContextCompat.getColor(context, R.color.link_color));
            // The name in row 2 opens a chat with the user, as row 3 does for orders.
            tv_plaza_detail_2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    IntentUtils.startChatMsgActivity((Activity) context, extendTypeBean.getUser_id(), "0");

                }
            });
        } else if (extend_type.equals("bcms")) {//邮柜消息
            // Rows 2 and 3 hold the pickup code and the courier phone here; earlier bindings may
            // have link-coloured them, so both are reset first.
            tv_plaza_detail_3.setTextColor(ContextCompat.getColor(context, R.color.tv_actionbar_default_color));
            tv_plaza_detail_2.setTextColor(ContextCompat.getColor(context, R.color.tv_actionbar_default_color));
            if (extendTypeBean != null) {
                // The row card is used only when json_data exists and has a non-empty type;
                // otherwise the message falls back to plain text below.
                if (extendTypeBean.json_data != null && !TextUtils.isEmpty(extendTypeBean.json_data.type)) {
                    final ExtendTypeBean.CabinetBean data = extendTypeBean.json_data.data;
                    ll_plaza_work.setVisibility(View.VISIBLE);
                    tv_item_content.setVisibility(View.GONE);
                    rl_plaza_detail_7.setVisibility(View.VISIBLE);
                    tv_plaza_titile.setText("快递消息");
                    tv_plaza_time.setText(TimeUtils.strToDateMonth(new Date(extendTypeBean.getCreated() * 1000L)));
                    // Copied into a final local so the click listener dials the value captured at
                    // bind time.
                    final String courierphone = data.courierphone;
                    // The four conditions cross userid equal to "0" or not with contractid missing
                    // or "0" or not, so exactly one of them runs. A null userid counts as not "0".
                    // Each case fills row 1 through LinkUtil and sets its own row-1 label and note
                    // text.
                    if ("0".equals(data.userid) && (TextUtils.isEmpty(data.contractid) || data.contractid.equals("0"))) {//None
                        LinkUtil.getInstance().setPhone(context, tv_plaza_detail_1, data.username, data.phone, data.userroom, data.contractid);
                        tv_plaza_detail_8.setVisibility(View.VISIBLE);
                        tv_plaza_detail_8.setText(R.string.bcms_none_cabinet_text);
                        tv_plaza_detail_title_1.setText("收件人：");
                    } else if (!"0".equals(data.userid) && !TextUtils.isEmpty(data.contractid) && !data.contractid.equals("0")) {//合同用户
                        LinkUtil.getInstance().setPhone(context, tv_plaza_detail_1, data.username, data.phone, data.userroom, data.contractid);
                        tv_plaza_detail_8.setVisibility(View.GONE);
                        tv_plaza_detail_title_1.setText("方圆间用户：");
                    } else if (!"0".equals(data.userid) && (TextUtils.isEmpty(data.contractid) || data.contractid.equals("0"))) {//Some
                        LinkUtil.getInstance().setPhone(context, tv_plaza_detail_1, data.username + "", data.phone, data.userroom, data.contractid);
                        tv_plaza_detail_8.setVisibility(View.VISIBLE);
                        tv_plaza_detail_8.setText(R.string.bcms_some_cabinet_text);
                        tv_plaza_detail_title_1.setText("方圆间用户：");
                    } else if ("0".equals(data.userid) && (!TextUtils.isEmpty(data.contractid) && !data.contractid.equals("0"))) {//Some1
                        LinkUtil.getInstance().setPhone(context, tv_plaza_detail_1, data.username, data.phone, data.userroom, data.contractid);
                        tv_plaza_detail_8.setVisibility(View.VISIBLE);
                        tv_plaza_detail_8.setText(R.string.bcms_some1_cabinet_text);
                        tv_plaza_detail_title_1.setText("会员：");
                    }
                    // The pickup code is followed by a hint that points to the details view for
                    // the QR code.
                    tv_plaza_detail_2.setText(data.token + "(或点详情查看二维码)");
                    tv_plaza_detail_7.setText(data.place);
                    tv_plaza_detail_3.setText(data.courierphone);
                    tv_plaza_detail_4.setText(data.sheetid);
                    tv_plaza_detail_5.setText(data.time);
                    tv_plaza_detail_3.setTextIsSelectable(true);
                    // The courier phone in row 3 is selectable and opens the call dialog on tap.
                    tv_plaza_detail_3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            phoneDialog(courierphone);
                        }
                    });
                } else {
                    // Shows the message text alone, and shows the reminder strip only when the
                    // bean carries a QR code.
                    ll_plaza_work.setVisibility(View.GONE);
                    tv_item_content.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(extendTypeBean.getMsg())) {
                        tv_item_content.setText(extendTypeBean.getMsg());
                    }
                    if (!TextUtils.isEmpty(extendTypeBean.getQr_code())) {
                        ll_remind_last.setVisibility(View.VISIBLE);
                    } else {
                        ll_remind_last.setVisibility(View.GONE);
                    }
                }
            } else {
                // A null bean only replaces the text; the visibility of the card and of the text
                // view are left as they were.
                tv_item_content.setText("消息无法解析");
            }
            // Bound on every cabinet bind, whatever sub-case ran, so the handler checks the bean
            // again itself when clicked.
            ll_remind_last.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap does nothing unless there is a bean with a non-empty QR code.
                    if (extendTypeBean != null && !TextUtils.isEmpty(extendTypeBean.getQr_code())) {
                        if (extendTypeBean.json_data != null && !TextUtils.isEmpty(extendTypeBean.json_data.type)) {
                            // A cabinet message passes mode 4 with its json_data; any other QR
                            // message passes mode 3 with null.
                            Intent intent = CommonVar.getInstance().startZingCode(context, extendTypeBean.getQr_code(), 4, extendTypeBean.getMsg(), extendTypeBean.json_data);//邮柜消息
                            context.startActivity(intent);
                        } else {
                            Intent intent = CommonVar.getInstance().startZingCode(context, extendTypeBean.getQr_code(), 3, extendTypeBean.getMsg(), null);//其他二维码消息
                            context.startActivity(intent);
                        }
                    }
                }
            });
        } else if (extend_type.equals("order_kitchen")) {//订餐消息
            // Row visibility is set for all seven rows because earlier branches may have hidden
            // rows 6 and 7.
            ll_plaza_work.setVisibility(View.VISIBLE);
            tv_item_content.setVisibility(View.GONE);
            rl_plaza_detail_1.setVisibility(View.VISIBLE);
            rl_plaza_detail_2.setVisibility(View.VISIBLE);
            rl_plaza_detail_3.setVisibility(View.VISIBLE);
            rl_plaza_detail_4.setVisibility(View.VISIBLE);
            rl_plaza_detail_5.setVisibility(View.VISIBLE);
            rl_plaza_detail_6.setVisibility(View.VISIBLE);
            rl_plaza_detail_7.setVisibility(View.GONE);

            tv_plaza_titile.setText("订餐信息");
            // Appending "" turns each field into text; a null field shows as the word null.
            // mKitchenBean itself is not null-checked.
            tv_plaza_time.setText(msg.mKitchenBean.time + "");
            tv_plaza_detail_8.setText("您收到一个新订单");

            tv_plaza_detail_title_1.setText("订单编号：");
            tv_plaza_detail_title_2.setText("用户名：");
            tv_plaza_detail_title_3.setText("预定数量：");
            tv_plaza_detail_title_4.setText("预定总量：");
            tv_plaza_detail_title_5.setText("送餐地址：");
            tv_plaza_detail_title_6.setText("备注说明：");
            tv_plaza_detail_1.setText(msg.mKitchenBean.order_number + "");
            tv_plaza_detail_2.setText(msg.mKitchenBean.user_name + "");
            // Wraps the count in the prefix and suffix, so a current_num of 3 shows as 共3份; row 4
            // formats total_num the same way.
            tv_plaza_detail_3.setText("共" + msg.mKitchenBean.current_num + "份");
            tv_plaza_detail_4.setText("共" + msg.mKitchenBean.total_num + "份");
            tv_plaza_detail_5.setText(msg.mKitchenBean.address + "");
            tv_plaza_detail_6.setText(msg.mKitchenBean.remark + "");
            tv_plaza_detail_1.setTextIsSelectable(true);
            tv_plaza_detail_3.setTextColor(ContextCompat.getColor(context, R.color.tv_actionbar_default_color));
            // Replaces any cabinet listener on the strip, so after this bind the strip opens the
            // meal list instead of a QR code.
            ll_remind_last.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds the page path plus a hash route; with addr_id "12" the result ends in
                    // ?date=<encoded date>&addr_id=12, and with an empty addr_id the second
                    // parameter is left out.
                    StringBuilder sb = new StringBuilder();
                    sb.append("/serve.html");
                    sb.append("#/kitchen/booklist?date=");
                    sb.append(StringUtils.toURLEncoded(String.valueOf(msg.mKitchenBean.date)));
                    if (!TextUtils.isEmpty(msg.mKitchenBean.addr_id)) {
                        sb.append("&addr_id=");
                        sb.append(StringUtils.toURLEncoded(msg.mKitchenBean.addr_id));
                    }
                    // Opens the built route in the in-app HTML page with a fixed title; the cast
                    // means context must be an Activity.
                    Intent intent = CommonVar.getInstance().startHtmlPage((Activity) context, sb.toString(), "饮品列表", "/serve.html", 0);
                    context.startActivity(intent);
                }
            });
            tv_plaza_detail_2.setTextColor(ContextCompat.getColor(context, R.color.link_color));
            tv_plaza_detail_2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens a chat with the user_id taken from the meal data at tap time.
                    IntentUtils.startChatMsgActivity((Activity) context, msg.mKitchenBean.user_id, "0");

                }
            });
        }
    }

    /**
     * Part of DisplaybleItem; it has no effect for this card and ignores userId.
     */
    @Override
    public void visibilityUserName(String userId) {

    }

    /**
     * This class never writes to the date view; it only hands it out here.
     */
    @Override
    public TextView getTimeView() {
        return tv_date_time;
    }

    //拨打电话弹窗
    private void phoneDialog(final String courierphone) {
        // Each tap builds a new dialog and overwrites the field, so the listener below always
        // dismisses the dialog that is on screen.
        dialog = new CallUPDialog(context, R.style.Dialog_sex, R.layout.call_up, courierphone);
        dialog.show();
        // Any click inside the dialog dismisses it.
        dialog.OnListener(new CallUPDialog.MyonListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Only the confirm button goes on to dial the number; every other click just
                // closes the dialog.
                if (view.getId() == R.id.tv_callup_true) {
                    Utils.call(context, courierphone);
                }
            }
        });
    }

}
