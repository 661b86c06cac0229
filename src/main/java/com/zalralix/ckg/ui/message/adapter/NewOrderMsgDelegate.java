/*
 * Renders one chat Message as a notification card whose fields and taps depend on the message's
 * extend_type. The constructor inflates a single layout once and caches its child views. Each
 * initView call then rewrites those cached views for one of four kinds: new or unusual order,
 * courier parcel ("bcms"), kitchen order, or new reservation. Each kind relabels the numbered
 * title/value rows, shows or hides rows, recolours values, and attaches tap handlers that open a
 * call-confirmation dialog, a chat screen or a detail page. Views that a branch does not touch
 * keep what an earlier initView call on the same instance put there, so each branch resets the
 * rows and colours it depends on.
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
 * 快递物流消息  --  订座消息
 */
public class NewOrderMsgDelegate implements DisplaybleItem<Message> {

    /**
     * Used for colours, inflation and dialogs, and cast to Activity when a tap opens chat or an
     * HTML page, so it must be an Activity for those taps to work.
     */
    private Context context;
    private View convertView;
    private TextView tv_date_time;
    private TextView tv_plaza_titile;
    private TextView tv_plaza_time;
    /**
     * Detail rows 1 to 8 each pair a RelativeLayout container with a title TextView and a value
     * TextView; initView gives the same row a different meaning per message kind.
     */
    private RelativeLayout rl_plaza_detail_1;
    private TextView tv_plaza_detail_1;
    private TextView tv_plaza_detail_title_1;
    private RelativeLayout rl_plaza_detail_2;
    private TextView tv_plaza_detail_2;
    private TextView tv_plaza_detail_title_2;
    private RelativeLayout rl_plaza_detail_3;
    private TextView tv_plaza_detail_3;
    private TextView tv_plaza_detail_title_3;
    private TextView tv_plaza_detail_8;

    private RelativeLayout rl_plaza_detail_4;
    private TextView tv_plaza_detail_4;
    private TextView tv_plaza_detail_title_4;
    private RelativeLayout rl_plaza_detail_5;
    private TextView tv_plaza_detail_5;
    private TextView tv_plaza_detail_title_5;
    private RelativeLayout rl_plaza_detail_6;
    private RelativeLayout rl_plaza_detail_7;
    private TextView tv_plaza_detail_6;
    private TextView tv_plaza_detail_title_6;
    private TextView tv_plaza_detail_7;
    private TextView tv_plaza_detail_title_7;
    private RelativeLayout rl_plaza_detail_8;
    private TextView tv_plaza_detail_title_8;
    private LinearLayout ll_plaza_work;
    private TextView tv_item_content;
    private LinearLayout ll_remind_last;
    /**
     * Holds the dialog most recently created by phoneDialog so that its own click listener can
     * dismiss it.
     */
    private CallUPDialog dialog;
    private TextView tv_center_text_red;

    /**
     * Builds the whole view tree up front, so getView always returns the same instance and
     * initView only rebinds data.
     */
    public NewOrderMsgDelegate(Context context) {
        this.context = context;
        convertView = View.inflate(context, R.layout.item_cmtmanager_group_notify, null);
        ll_plaza_work   = (LinearLayout) convertView.findViewById(R.id.ll_plaza_work);
        tv_date_time = (TextView) convertView.findViewById(R.id.tv_date_time);
        tv_plaza_titile = (TextView) convertView.findViewById(R.id.tv_plaza_titile);
        tv_plaza_time   = (TextView) convertView.findViewById(R.id.tv_plaza_time);
        rl_plaza_detail_1   = (RelativeLayout) convertView.findViewById(R.id.rl_plaza_detail_1);
        tv_plaza_detail_title_1 = (TextView)convertView.findViewById(R.id.tv_plaza_detail_title_1);
        tv_plaza_detail_1 = (TextView)convertView.findViewById(R.id.tv_plaza_detail_1);
        rl_plaza_detail_2   = (RelativeLayout) convertView.findViewById(R.id.rl_plaza_detail_2);
        tv_plaza_detail_title_2 = (TextView)convertView.findViewById(R.id.tv_plaza_detail_title_2);
        tv_plaza_detail_2 = (TextView)convertView.findViewById(R.id.tv_plaza_detail_2);
        rl_plaza_detail_3   = (RelativeLayout) convertView.findViewById(R.id.rl_plaza_detail_3);
        tv_plaza_detail_title_3 = (TextView)convertView.findViewById(R.id.tv_plaza_detail_title_3);
        tv_plaza_detail_3 = (TextView)convertView.findViewById(R.id.tv_plaza_detail_3);
        tv_plaza_detail_8 = (TextView)convertView.findViewById(R.id.tv_plaza_detail_8);
        rl_plaza_detail_4   = (RelativeLayout) convertView.findViewById(R.id.rl_plaza_detail_4);
        tv_plaza_detail_title_4 = (TextView)convertView.findViewById(R.id.tv_plaza_detail_title_4);
        tv_plaza_detail_4 = (TextView)convertView.findViewById(R.id.tv_plaza_detail_4);
        rl_plaza_detail_5   = (RelativeLayout) convertView.findViewById(R.id.rl_plaza_detail_5);
        tv_plaza_detail_title_5 = (TextView)convertView.findViewById(R.id.tv_plaza_detail_title_5);
        tv_plaza_detail_5 = (TextView)convertView.findViewById(R.id.tv_plaza_detail_5);
        rl_plaza_detail_6   = (RelativeLayout) convertView.findViewById(R.id.rl_plaza_detail_6);
        tv_plaza_detail_title_6 = (TextView)convertView.findViewById(R.id.tv_plaza_detail_title_6);
        tv_plaza_detail_6 = (TextView)convertView.findViewById(R.id.tv_plaza_detail_6);
        rl_plaza_detail_7   = (RelativeLayout) convertView.findViewById(R.id.rl_plaza_detail_7);
        tv_plaza_detail_title_7 = (TextView)convertView.findViewById(R.id.tv_plaza_detail_title_7);
        tv_plaza_detail_7 = (TextView)convertView.findViewById(R.id.tv_plaza_detail_7);
        ll_plaza_work = (LinearLayout) convertView.findViewById(R.id.ll_plaza_work);
        rl_plaza_detail_8   = (RelativeLayout) convertView.findViewById(R.id.rl_plaza_detail_8);
        tv_plaza_detail_title_8 = (TextView)convertView.findViewById(R.id.tv_plaza_detail_title_8);
        tv_plaza_detail_8 = (TextView)convertView.findViewById(R.id.tv_plaza_detail_8);
        tv_item_content = (TextView) convertView.findViewById(R.id.tv_item_content);
        ll_remind_last = (LinearLayout) convertView.findViewById(R.id.ll_remind_last);
        // Stores this delegate on the root view so code holding only the view can get back to the
        // delegate that fills it.
        convertView.setTag(this);
    }

    /**
     * Picks a branch from message.extend_type, which must be non-null because equals is called on
     * it; an unrecognised type matches no branch and leaves every view as it was.
     */
    @Override
    public void initView(Message message, int position, String account, boolean showTime) {
        ExtendTypeBean extendTypeBean = message.extendTypeBean;
        String extend_type  = message.extend_type;
        // Restores the default colour of values 4 and 5 before branching, because the order branch
        // turns value 5 into a link colour and the reservation branch does the same to value 4.
        tv_plaza_detail_5.setTextColor(ContextCompat.getColor(context, R.color.act_user_name));
        tv_plaza_detail_4.setTextColor(ContextCompat.getColor(context, R.color.act_user_name));
        if(extend_type.equals("new_order") || extend_type.equals("unusual_order")) {//new_order --新的订单||unusual_order异常订单
            // With no parsed extension bean, hides the detail block and shows a fallback text
            // instead. It returns before any field of the bean is read.
            if (extendTypeBean == null) {
                ll_plaza_work.setVisibility(View.GONE);
                tv_item_content.setText("消息无法解析");
                tv_item_content.setVisibility(View.VISIBLE);
                return;
            }
            ll_plaza_work.setVisibility(View.VISIBLE);
            tv_item_content.setVisibility(View.GONE);
            // Rows 6 and 7 are re-shown here because the kitchen branch hides row 7 and the
            // reservation branch hides rows 6 and 7.
            rl_plaza_detail_6.setVisibility(View.VISIBLE);
            rl_plaza_detail_7.setVisibility(View.VISIBLE);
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
            // Only the codes 2001, 2002/2003 and 2005 set the order label and the time caption.
            // Any other code clears detail 1 and title 7.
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
            // Drops any tap handler left on value 4 by the reservation branch, where that row
            // holds a dialable phone number; here it holds a user ID.
            tv_plaza_detail_4.setOnClickListener(null);
            tv_plaza_detail_5.setText(extendTypeBean.user_phone);
            tv_plaza_detail_6.setText(extendTypeBean.user_email);
            tv_plaza_detail_7.setText(extendTypeBean.show_time);
            // Row 8 appears only when paid_money is non-empty, with a yuan prefix. For example,
            // "12.50" is shown as "¥ 12.50".
            if(!TextUtils.isEmpty(extendTypeBean.paid_money)){
                rl_plaza_detail_8.setVisibility(View.VISIBLE);
                tv_plaza_detail_8.setVisibility(View.VISIBLE);
                tv_plaza_detail_8.setText("¥ "+extendTypeBean.paid_money);
                tv_plaza_detail_title_8.setText("支付金额：");

            }else{
                rl_plaza_detail_8.setVisibility(View.GONE);

            }
            // getCreated is treated as seconds and scaled to milliseconds for Date. Multiplying by
            // the long literal 1000L keeps the product in long arithmetic; 1500000000 becomes
            // 1500000000000.
            tv_plaza_time.setText(TimeUtils.strToDateMonth(new Date(extendTypeBean.getCreated() * 1000L)));
            tv_plaza_detail_5.setTextColor(ContextCompat.getColor(context, R.color.link_color));
            tv_plaza_detail_5.setTextIsSelectable(true);
            tv_plaza_detail_2.setTextIsSelectable(true);
            // The listener captures this message's bean, so a tap dials the phone of the message
            // bound at the time the listener was set.
            tv_plaza_detail_5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    phoneDialog(extendTypeBean.user_phone);
                }
            });
            tv_plaza_detail_2.setTextColor(ContextCompat.getColor(context, R.color.tv_actionbar_default_color));
            tv_plaza_detail_3.setTextColor(ContextCompat.getColor(context, R.color.link_color));
            tv_plaza_detail_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The "0" argument is passed through unchanged to the chat launcher, along
                    // with the order's user ID.
                    IntentUtils.startChatMsgActivity((Activity) context, extendTypeBean.getUser_id(), "0");
                }
            });
        }else if(extend_type.equals("bcms")){//快递物流消息
            // Resets values 2 and 3 to the default colour, because the order, kitchen and
            // reservation branches can leave them in link colour.
            tv_plaza_detail_3.setTextColor(ContextCompat.getColor(context, R.color.tv_actionbar_default_color));
            tv_plaza_detail_2.setTextColor(ContextCompat.getColor(context, R.color.tv_actionbar_default_color));
            if(extendTypeBean!=null){
                // Structured parcel data is used only when json_data exists and its type is
                // non-empty. Otherwise the bean's plain msg text is shown.
                if(extendTypeBean.json_data!=null&&!TextUtils.isEmpty(extendTypeBean.json_data.type)){
                    // data is read without a null check, so a non-empty json_data.type requires
                    // json_data.data to be present.
                    final ExtendTypeBean.CabinetBean data = extendTypeBean.json_data.data;
                    ll_plaza_work.setVisibility(View.VISIBLE);
                    tv_item_content.setVisibility(View.VISIBLE);
                    tv_plaza_titile.setText("快递消息");
                    tv_plaza_time.setText(TimeUtils.strToDateMonth(new Date(extendTypeBean.getCreated() * 1000L)));
                    // Copied into a final local so that the tap handler below can capture it.
                    final String courierphone = data.courierphone;
                    // The four conditions split on whether userid is "0" and whether contractid is
                    // empty or "0". Together they cover every combination, so exactly one branch
                    // runs: userid "0" with no contract gives the recipient label and the "none"
                    // text; a user with a contract hides row 8; a user without a contract shows
                    // the "some" text; and "0" with a contract shows the "some1" text under the
                    // member label.
                    if("0".equals(data.userid) && (TextUtils.isEmpty(data.contractid) || data.contractid.equals("0"))){
                        LinkUtil.getInstance().setPhone(context, tv_plaza_detail_1, data.username, data.phone, data.userroom,data.contractid);
                        tv_plaza_detail_8.setVisibility(View.VISIBLE);
                        tv_plaza_detail_8.setText(R.string.bcms_none_cabinet_text);
                        tv_plaza_detail_title_1.setText("收件人：");
                    }else if(!"0".equals(data.userid) && !TextUtils.isEmpty(data.contractid) && !data.contractid.equals("0")){
                        LinkUtil.getInstance().setPhone(context, tv_plaza_detail_1, data.username,data.phone, data.userroom,data.contractid);
                        tv_plaza_detail_8.setVisibility(View.GONE);
                        tv_plaza_detail_title_1.setText("示例空间用户：");
                    }else if(!"0".equals(data.userid) && (TextUtils.isEmpty(data.contractid) || data.contractid.equals("0"))){
                        LinkUtil.getInstance().setPhone(context, tv_plaza_detail_1, data.username+"", data.phone, data.userroom,data.contractid);
                        tv_plaza_detail_8.setVisibility(View.VISIBLE);
                        tv_plaza_detail_8.setText(R.string.bcms_some_cabinet_text);
                        tv_plaza_detail_title_1.setText("示例空间用户：");
                    }else if("0".equals(data.userid) && !TextUtils.isEmpty(data.contractid) && !data.contractid.equals("0")){
                        LinkUtil.getInstance().setPhone(context, tv_plaza_detail_1, data.username, data.phone, data.userroom,data.contractid);
                        tv_plaza_detail_8.setVisibility(View.VISIBLE);
                        tv_plaza_detail_8.setText(R.string.bcms_some1_cabinet_text);
                        tv_plaza_detail_title_1.setText("会员：");
                    }
                    // The pickup token is shown with a hint that its QR code can be opened from
                    // the details.
                    tv_plaza_detail_2.setText(data.token+"(或点详情查看二维码)");
                    tv_plaza_detail_7.setText(data.place);
                    tv_plaza_detail_3.setText(data.courierphone);
                    tv_plaza_detail_4.setText(data.sheetid);
                    tv_plaza_detail_5.setText(data.time);
                    tv_plaza_detail_3.setTextIsSelectable(true);
                    tv_plaza_detail_3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            phoneDialog(courierphone);
                        }
                    });
                }else{
                    ll_plaza_work.setVisibility(View.GONE);
                    tv_item_content.setVisibility(View.VISIBLE);
                    // The message text is written only when non-empty; otherwise tv_item_content
                    // keeps its previous text.
                    if(!TextUtils.isEmpty(extendTypeBean.getMsg())){
                        tv_item_content.setText(extendTypeBean.getMsg());
                    }
                    // The details footer appears only when a QR code string is present.
                    if(!TextUtils.isEmpty(extendTypeBean.getQr_code())){
                        ll_remind_last.setVisibility(View.VISIBLE);
                    }else{
                        ll_remind_last.setVisibility(View.GONE);

                    }
                }
            }else{
                ll_plaza_work.setVisibility(View.GONE);
                tv_item_content.setVisibility(View.VISIBLE);
                tv_item_content.setText("消息无法解析");
            }
            // The same footer handler is attached on every parcel path, including the null-bean
            // path, so it checks the bean and QR code again at tap time.
            ll_remind_last.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(extendTypeBean!=null&&!TextUtils.isEmpty(extendTypeBean.getQr_code())){
                        if(extendTypeBean.json_data!=null&&!TextUtils.isEmpty(extendTypeBean.json_data.type)) {
                            Intent intent = CommonVar.getInstance().startZingCode(context, extendTypeBean.getQr_code(), 4, extendTypeBean.getMsg(), extendTypeBean.json_data);
                            context.startActivity(intent);
                        }else {
                            Intent intent = CommonVar.getInstance().startZingCode(context, extendTypeBean.getQr_code(), 3, extendTypeBean.getMsg(), null);
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }else if(extend_type.equals("order_kitchen")){ //订餐
            // A kitchen order uses rows 1 to 6 and hides row 7. It reads message.mKitchenBean with
            // no null check, so that bean must be present for this type.
            rl_plaza_detail_1.setVisibility(View.VISIBLE);
            rl_plaza_detail_2.setVisibility(View.VISIBLE);
            rl_plaza_detail_3.setVisibility(View.VISIBLE);
            rl_plaza_detail_4.setVisibility(View.VISIBLE);
            rl_plaza_detail_5.setVisibility(View.VISIBLE);
            rl_plaza_detail_6.setVisibility(View.VISIBLE);
            rl_plaza_detail_7.setVisibility(View.GONE);
            ll_plaza_work.setVisibility(View.VISIBLE);
            tv_item_content.setVisibility(View.GONE);
            tv_plaza_titile.setText("订餐信息");
            // Concatenating with "" turns each value into text. A null field is therefore shown as
            // the literal "null" rather than throwing.
            tv_plaza_time.setText(message.mKitchenBean.time+"");
            tv_plaza_detail_8.setText("您收到一个新订单");
            tv_plaza_detail_title_1.setText("订单编号：");
            tv_plaza_detail_title_2.setText("用户名：");
            tv_plaza_detail_title_3.setText("预定数量：");
            tv_plaza_detail_title_4.setText("预定总量：");
            tv_plaza_detail_title_5.setText("送餐地址：");
            tv_plaza_detail_title_6.setText("备注说明：");
            tv_plaza_detail_1.setText(message.mKitchenBean.order_number+"");
            tv_plaza_detail_2.setText(message.mKitchenBean.user_name+"");
            // Quantities are wrapped as counts; a current_num of 3 is shown as "共3份".
            tv_plaza_detail_3.setText("共"+message.mKitchenBean.current_num+"份");
            tv_plaza_detail_4.setText("共"+message.mKitchenBean.total_num+"份");
            tv_plaza_detail_5.setText(message.mKitchenBean.address+"");
            tv_plaza_detail_6.setText(message.mKitchenBean.remark+"");
            tv_plaza_detail_1.setTextIsSelectable(true);
            tv_plaza_detail_3.setTextColor(ContextCompat.getColor(context, R.color.tv_actionbar_default_color));
            ll_remind_last.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Builds a relative page path: "/serve.html#/kitchen/booklist?date=" plus the
                    // URL-encoded date, plus "&addr_id=" and the encoded address ID only when
                    // addr_id is non-empty.
                    StringBuilder builder = new StringBuilder();
                    builder.append("/serve.html");
                    builder.append("#/kitchen/booklist");
                    builder.append("?date=");
                    builder.append(StringUtils.toURLEncoded(String.valueOf(message.mKitchenBean.date)));
                    if(!TextUtils.isEmpty(message.mKitchenBean.addr_id)) {
                        builder.append("&addr_id=");
                        builder.append(StringUtils.toURLEncoded(message.mKitchenBean.addr_id));
                    }
                    // The page title, the "h5_location_url" key and 0 are handed to
                    // CommonVar.startHtmlPage, whose returned Intent is started from this context.
                    Intent intent = CommonVar.getInstance().startHtmlPage((Activity) context, builder.toString(),"订餐信息详情","h5_location_url",0);
                    context.startActivity(intent);
                }
            });
            tv_plaza_detail_3.setTextColor(ContextCompat.getColor(context, R.color.tv_actionbar_default_color));
            tv_plaza_detail_2.setTextColor(ContextCompat.getColor(context, R.color.link_color));
            tv_plaza_detail_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the user name opens a chat with the kitchen order's user_id.
                    IntentUtils.startChatMsgActivity((Activity) context, message.mKitchenBean.user_id, "0");
                }
            });
        }else if(extend_type.equals("new_reserve")) {//new_reserve -- 预约
            // Same fallback as the order branch: with no bean, the detail block is hidden and the
            // parse-failure text is shown.
            if (extendTypeBean == null) {
                ll_plaza_work.setVisibility(View.GONE);
                tv_item_content.setText("消息无法解析");
                tv_item_content.setVisibility(View.VISIBLE);
                return;
            }
            ll_plaza_work.setVisibility(View.VISIBLE);
            tv_item_content.setVisibility(View.GONE);
            tv_plaza_time.setText(TimeUtils.strToDateMonth(new Date(extendTypeBean.getCreated() * 1000L)));

            // A reservation fills only rows 1 to 5, so rows 6 and 7 are hidden. The order branch
            // shows them again for the next order message.
            rl_plaza_detail_6.setVisibility(View.GONE);
            rl_plaza_detail_7.setVisibility(View.GONE);

            tv_plaza_titile.setText("新的预约");
            tv_plaza_detail_title_1.setText("预约号：");
            tv_plaza_detail_title_2.setText("预约人：");
            tv_plaza_detail_title_3.setText("用户ID：");
            tv_plaza_detail_title_4.setText("联系电话：");
            tv_plaza_detail_title_5.setText("看房时间：");

            tv_plaza_detail_1.setText(extendTypeBean.getOrder_number());
            tv_plaza_detail_2.setText(extendTypeBean.getUser_name());
            tv_plaza_detail_3.setText(extendTypeBean.getUser_id());
            tv_plaza_detail_4.setText(extendTypeBean.user_phone);
            // scan_time is in seconds and is scaled to milliseconds before formatting; 1500000000
            // becomes 1500000000000.
            tv_plaza_detail_5.setText(TimeUtils.getTime(extendTypeBean.scan_time*1000L));

            tv_plaza_detail_4.setTextColor(ContextCompat.getColor(context, R.color.link_color));
            tv_plaza_detail_4.setTextIsSelectable(true);
            tv_plaza_detail_1.setTextIsSelectable(true);
            // Here row 4 carries the phone number, so the dial handler is attached to value 4
            // instead of value 5.
            tv_plaza_detail_4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    phoneDialog(extendTypeBean.user_phone);
                }
            });
            tv_plaza_detail_3.setTextColor(ContextCompat.getColor(context, R.color.tv_actionbar_default_color));
            tv_plaza_detail_2.setTextColor(ContextCompat.getColor(context, R.color.link_color));
            // Tapping the booker's name opens a chat with the reservation's user ID.
            tv_plaza_detail_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.startChatMsgActivity((Activity) context, extendTypeBean.getUser_id(), "0");
                }
            });
        }
    }

    /**
     * Each call creates and shows a new confirmation dialog for the number and replaces the field
     * reference.
     */
    private void phoneDialog(final String phone) {
        dialog = new CallUPDialog(context, R.style.Dialog_sex, R.layout.call_up, phone);
        dialog.show();
        // Any click reported by the dialog dismisses it. Only the view with id tv_callup_true goes
        // on to place the call.
        dialog.OnListener(new CallUPDialog.MyonListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (view.getId() == R.id.tv_callup_true) {
                    Utils.call(context, phone);
                }

            }
        });
    }

    @Override
    public View getView() {
        return convertView;
    }

    @Override
    public TextView getTimeView() {
        return tv_date_time;
    }

    @Override
    public void visibilityUserName(String userName) {

    }

}
