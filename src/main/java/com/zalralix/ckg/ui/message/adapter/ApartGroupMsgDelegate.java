/*
 * Builds one chat-list row for apartment-related system messages and fills it according to the
 * message's extend type. The constructor inflates a single layout, looks up each child view once
 * into fields, and tags the root with this delegate. initView then reads the message's extension
 * data as an ApartNewReserve and dispatches on extend_type to one private binder. Each binder
 * writes a title, up to six label/value detail rows, an optional amount row and a footer, and
 * switches their visibility. The same views stay in the fields across calls, so anything a binder
 * does not set keeps the value from the message previously bound into this row.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.views.DottedLineView;
import com.quadevo.common.xmpp.extendtype.ApartNewReserve;
import com.quadevo.utilslibrary.TimeUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

import java.util.Date;

/**
 * Exposes the row through the DisplaybleItem methods getView, getTimeView and initView, bound to
 * Message data.
 */
public class ApartGroupMsgDelegate implements DisplaybleItem<Message> {
    /**
     * Root of the inflated row. It is created once per delegate, and getView returns this same
     * instance every time.
     */
    private View convertView;
    TextView tv_date_time;//时间
    TextView tv_plaza_titile;//标题
    TextView tv_plaza_time;//第一条时间
    TextView tv_plaza_memony_title;//金额
    TextView tv_plaza_memony;//金额
    LinearLayout ll_item_plaza_frist;//第一条

    LinearLayout ll_plaza_work;//第二条
    RelativeLayout rl_plaza_memony_farther;//金额
    /**
     * Six label/value rows. Every binder sets the label and value of rows 1 to 4, and sets rows 5
     * and 6 visible or gone depending on how many fields its message type has.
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
    RelativeLayout rl_plaza_detail_6;
    TextView tv_plaza_detail_title_6;//备注
    TextView tv_plaza_detail_6;
    View view_line;
    /**
     * Dotted separator, which every binder makes visible.
     */
    DottedLineView view_line1;
    View view_line2;
    LinearLayout ll_plaza_last;//最后一条信息
    TextView tv_plaza_last_title;

    TextView tv_item_content;
    LinearLayout ll_item_content;

    LinearLayout ll_remind_last;
    TextView tv_group_hint;//群提示


    public ApartGroupMsgDelegate(Context context) {
        // View.inflate with a null root returns the layout's own root unattached. The lookups that
        // follow run once here, so binding never searches the view tree again.
        convertView = View.inflate(context, R.layout.item_apart_group_msg, null);
        tv_date_time= (TextView) convertView.findViewById(R.id.tv_date_time);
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
        rl_plaza_detail_6 = (RelativeLayout) convertView.findViewById(R.id.rl_plaza_detail_6);
        tv_plaza_detail_title_6 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_title_6);
        tv_plaza_detail_6 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_6);
        view_line = convertView.findViewById(R.id.view_line);
        view_line1 = (DottedLineView) convertView.findViewById(R.id.dot_line);
        view_line2 = convertView.findViewById(R.id.view_line2);
        ll_plaza_last = (LinearLayout) convertView.findViewById(R.id.ll_plaza_last);
        tv_plaza_last_title = (TextView) convertView.findViewById(R.id.tv_plaza_last_title);
        tv_item_content = (TextView) convertView.findViewById(R.id.tv_item_content);
        ll_item_content = (LinearLayout) convertView.findViewById(R.id.ll_item_content);
        ll_remind_last = (LinearLayout) convertView.findViewById(R.id.ll_remind_last);
        tv_group_hint = (TextView) convertView.findViewById(R.id.tv_group_hint);
        // Tagging the root with this delegate lets code that holds only the view get the delegate
        // back through getTag.
        convertView.setTag(this);
    }

    @Override
    public void initView(Message message,int position,String user_id,boolean isMoreCheck) {
         // The extension is read as an ApartNewReserve for every extend type handled below. When
         // it is null, the method returns without touching any view, so the row keeps showing the
         // previous binding.
         ApartNewReserve mIExtendTpye = (ApartNewReserve) message.mIExtendTpye;
        if (mIExtendTpye != null) {
            // Unrecognised extend types reach default and also leave the row as last bound. Both
            // password types share initPassword, and video accept and reject share initVideoPass,
            // which picks the title from the type.
            switch (message.extend_type) {
                case "apart_user_new_reserve"://预约看房
                    initNewReserve(mIExtendTpye,message);
                    break;
                case "apart_user_entry_password"://公寓房间门禁
                    initPassword(mIExtendTpye,message);
                    break;
                case "apart_user_room_password":
                    initPassword(mIExtendTpye,message);
                    break;
                case "apart_user_expect_paid"://公寓分期缴款提醒
                    initExpectPaid(mIExtendTpye,message);
                    break;
                case "apart_user_order_paid":
                    initUserOrderPaid(mIExtendTpye,message);
                    break;
                case "apart_group_new_order":
                    initGroupNewOrder(mIExtendTpye,message);
                    break;//预定下单付款
                case "apart_exchange":
                    initExchange(mIExtendTpye,message);
                    break;
                case "apart_oder_expire_notice":
                    initOderExpireNotice(mIExtendTpye,message);break;
                case "apart_user_video_reject":
                    initVideoPass(mIExtendTpye,message);break;
                case "apart_user_video_accept":
                    initVideoPass(mIExtendTpye,message);break;
                case "apart_group_new_reserve":
                    initGroupNewReserve(mIExtendTpye,message);
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Expiry-notice layout: it hides the amount row, rows 5 and 6 and the footer, shows the group
     * hint, and fills row 1 from the room field.
     */
    private void initOderExpireNotice(ApartNewReserve apartNewReserve,Message message){

        rl_plaza_memony_farther.setVisibility(View.GONE);
        rl_plaza_detail_6.setVisibility(View.GONE);
        rl_plaza_detail_5.setVisibility(View.GONE);
        tv_group_hint.setVisibility(View.VISIBLE);

        tv_plaza_titile.setText("公寓分期缴款提醒");
        tv_plaza_detail_title_1.setText("房间信息：");
        tv_plaza_detail_title_2.setText("交易单号：");
        tv_plaza_detail_title_3.setText("签约时间：");
        tv_plaza_detail_title_4.setText("备注说明：");
        // Appending "" turns the field into a String, so a null field is displayed as the text
        // null.
        tv_plaza_detail_1.setText(apartNewReserve.room+"");
        tv_plaza_detail_2.setText(apartNewReserve.order_number);
        tv_plaza_detail_3.setText(apartNewReserve.contract_time+"");
        tv_plaza_detail_4.setText(apartNewReserve.remark+"");

        ll_plaza_last.setVisibility(View.GONE);

        view_line1.setVisibility(View.VISIBLE);

        // created is multiplied by 1000, so it is treated as seconds since the epoch and converted
        // to milliseconds for Date. For example, 86400 becomes 86,400,000 ms, one day after the
        // epoch, before TimeUtils formats it.
        tv_plaza_time.setText(TimeUtils.strToDateMonth(new Date(message.created * 1000)));
    }
    /**
     * Room-change layout with all six rows shown. Rows 4 and 5 hold the current and next product
     * fields, and row 6 holds the remark.
     */
    private void initExchange(ApartNewReserve apartNewReserve,Message message){

        rl_plaza_memony_farther.setVisibility(View.GONE);
        rl_plaza_detail_5.setVisibility(View.VISIBLE);
        rl_plaza_detail_6.setVisibility(View.VISIBLE);

        tv_group_hint.setVisibility(View.VISIBLE);

        tv_plaza_titile.setText("换房申请");
        tv_plaza_detail_title_1.setText("订单编号：");
        tv_plaza_detail_title_2.setText("用户姓名：");
        tv_plaza_detail_title_3.setText("用户电话：");
        tv_plaza_detail_title_4.setText("当前房号：");
        tv_plaza_detail_title_5.setText("商品详情：");
        tv_plaza_detail_title_6.setText("备注说明：");
        tv_plaza_detail_1.setText(apartNewReserve.order_number+"");
        tv_plaza_detail_2.setText(apartNewReserve.username);
        tv_plaza_detail_3.setText(apartNewReserve.phone+"");
        tv_plaza_detail_4.setText(apartNewReserve.curprod+"");
        tv_plaza_detail_5.setText(apartNewReserve.nxtprod+"");
        tv_plaza_detail_6.setText(apartNewReserve.remark+"");

        ll_plaza_last.setVisibility(View.GONE);

        view_line1.setVisibility(View.VISIBLE);

        tv_plaza_time.setText(TimeUtils.strToDateMonth(new Date(message.created * 1000)));
    }

    /**
     * Viewing-appointment layout with the viewing time in row 4 and the address in row 5. The
     * footer stays hidden, so the row offers no click target.
     */
    private void initNewReserve(ApartNewReserve apartNewReserve,Message message) {

        rl_plaza_memony_farther.setVisibility(View.GONE);
        rl_plaza_detail_5.setVisibility(View.VISIBLE);
        rl_plaza_detail_6.setVisibility(View.VISIBLE);

        tv_group_hint.setVisibility(View.VISIBLE);

        tv_plaza_titile.setText("预约看房");
        tv_plaza_detail_title_1.setText("订单编号：");
        tv_plaza_detail_title_2.setText("用户姓名：");
        tv_plaza_detail_title_3.setText("用户电话：");
        tv_plaza_detail_title_4.setText("看房时间：");
        tv_plaza_detail_title_5.setText("商品详情：");
        tv_plaza_detail_title_6.setText("备注说明：");
        tv_plaza_detail_1.setText(apartNewReserve.order_number+"");
        tv_plaza_detail_2.setText(apartNewReserve.username);
        tv_plaza_detail_3.setText(apartNewReserve.phone+"");
        tv_plaza_detail_4.setText(apartNewReserve.time+"");
        tv_plaza_detail_5.setText(apartNewReserve.address+"");
        tv_plaza_detail_6.setText(apartNewReserve.remark+"");

        ll_plaza_last.setVisibility(View.GONE);

        view_line1.setVisibility(View.VISIBLE);

        tv_plaza_time.setText(TimeUtils.strToDateMonth(new Date(message.created * 1000)));
    }

    /**
     * Booking-order layout with five rows: row 6 is hidden and the remark moves up into row 5.
     */
    private void initGroupNewOrder(ApartNewReserve apartNewReserve,Message message) {

        rl_plaza_memony_farther.setVisibility(View.GONE);
        rl_plaza_detail_5.setVisibility(View.VISIBLE);
        rl_plaza_detail_6.setVisibility(View.GONE);

        tv_group_hint.setVisibility(View.VISIBLE);

        tv_plaza_titile.setText("预定下单付款");
        tv_plaza_detail_title_1.setText("订单编号：");
        tv_plaza_detail_title_2.setText("用户姓名：");
        tv_plaza_detail_title_3.setText("用户电话：");
        tv_plaza_detail_title_4.setText("商品详情：");
        tv_plaza_detail_title_5.setText("备注说明：");
        tv_plaza_detail_1.setText(apartNewReserve.order_number+"");
        tv_plaza_detail_2.setText(apartNewReserve.username);
        tv_plaza_detail_3.setText(apartNewReserve.phone+"");
        tv_plaza_detail_4.setText(apartNewReserve.product+"");
        tv_plaza_detail_5.setText(apartNewReserve.remark+"");

        ll_plaza_last.setVisibility(View.GONE);

        view_line1.setVisibility(View.VISIBLE);

        tv_plaza_time.setText(TimeUtils.strToDateMonth(new Date(message.created * 1000)));
    }

    /**
     * This is the only binder that shows the amount row. It does not set tv_group_hint, which
     * keeps whatever visibility an earlier binding gave it.
     */
    private void initUserOrderPaid(ApartNewReserve apartNewReserve,Message message) {
        rl_plaza_memony_farther.setVisibility(View.VISIBLE);
        rl_plaza_detail_5.setVisibility(View.GONE);
        rl_plaza_detail_6.setVisibility(View.GONE);

        tv_plaza_titile.setText("公寓预定");
        tv_plaza_detail_title_1.setText("支付方式：");
        tv_plaza_detail_title_2.setText("商品详情：");
        tv_plaza_detail_title_3.setText("交易单号：");
        tv_plaza_detail_title_4.setText("备注说明：");
        tv_plaza_detail_1.setText(apartNewReserve.address+"");
        tv_plaza_detail_2.setText(apartNewReserve.time);
        tv_plaza_detail_3.setText(apartNewReserve.password+"");
        tv_plaza_detail_4.setText(apartNewReserve.remark+"");

        tv_plaza_memony_title.setText("消费金额");
        // The amount is placed straight after the yuan sign, rendered as Java string concatenation
        // renders the money field.
        tv_plaza_memony.setText("¥"+apartNewReserve.money);

        ll_plaza_last.setVisibility(View.VISIBLE);

        view_line1.setVisibility(View.VISIBLE);

        tv_plaza_time.setText(TimeUtils.strToDateMonth(new Date(message.created * 1000)));

        // A new listener is installed on each bind, so a click uses this message's order number
        // rather than one captured by an earlier binding. It casts the view's context to Activity,
        // so the row must be shown inside an Activity.
        ll_plaza_last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page path is the order-detail route with the order number appended; for
                // example, order number 42 gives /order.html#/order/detail/42.
                v.getContext().startActivity(CommonVar.getInstance().startHtmlPage((Activity) v.getContext(),
                        "/order.html#/order/detail/" + apartNewReserve.order_number, "订单详情", "/application.html#application/detail/", 0));
            }
        });
    }

    /**
     * Shares the row layout of initNewReserve, but fills row 5 from product instead of address and
     * passes time without string conversion. initVideoPass builds on this method.
     */
    private void initGroupNewReserve(ApartNewReserve apartNewReserve,Message message) {//预约看房

        rl_plaza_memony_farther.setVisibility(View.GONE);

        tv_group_hint.setVisibility(View.VISIBLE);

        rl_plaza_detail_5.setVisibility(View.VISIBLE);
        rl_plaza_detail_6.setVisibility(View.VISIBLE);

        tv_plaza_titile.setText("预约看房");
        tv_plaza_detail_title_1.setText("订单编号：");
        tv_plaza_detail_title_2.setText("用户姓名：");
        tv_plaza_detail_title_3.setText("用户电话：");
        tv_plaza_detail_title_4.setText("看房时间：");
        tv_plaza_detail_title_5.setText("商品详情：");
        tv_plaza_detail_title_6.setText("备注说明：");
        tv_plaza_detail_1.setText(apartNewReserve.order_number+"");
        tv_plaza_detail_2.setText(apartNewReserve.username);
        tv_plaza_detail_3.setText(apartNewReserve.phone+"");
        tv_plaza_detail_4.setText(apartNewReserve.time);
        tv_plaza_detail_5.setText(apartNewReserve.product+"");
        tv_plaza_detail_6.setText(apartNewReserve.remark+"");

        ll_plaza_last.setVisibility(View.GONE);

        view_line1.setVisibility(View.VISIBLE);

        tv_plaza_time.setText(TimeUtils.strToDateMonth(new Date(message.created * 1000)));
    }

    /**
     * Binds the row as a group reservation first, then overwrites only the title. The accept type
     * gets the accepted text, and any other type reaching here gets the rejected text; from
     * initView, that other type is only the reject type.
     */
    private void initVideoPass(ApartNewReserve apartNewReserve,Message message){
        initGroupNewReserve(apartNewReserve,message);
        tv_plaza_titile.setText("apart_user_video_accept".equals(message.extend_type) ? "视频看房已接受" : "视频看房已拒绝");
    }

    /**
     * Instalment-reminder layout: rows 5 and 6 are hidden and the footer is shown. Unlike
     * initOderExpireNotice, it leaves the group hint untouched and fills row 1 from product rather
     * than room.
     */
    private void initExpectPaid(ApartNewReserve apartNewReserve,Message message) {

        rl_plaza_memony_farther.setVisibility(View.GONE);
        rl_plaza_detail_5.setVisibility(View.GONE);
        rl_plaza_detail_6.setVisibility(View.GONE);

        tv_plaza_titile.setText("公寓分期缴款提醒");
        tv_plaza_detail_title_1.setText("房间信息：");
        tv_plaza_detail_title_2.setText("交易单号：");
        tv_plaza_detail_title_3.setText("签约时间：");
        tv_plaza_detail_title_4.setText("备注说明：");
        tv_plaza_detail_1.setText(apartNewReserve.product+"");
        tv_plaza_detail_2.setText(apartNewReserve.order_number+"");
        tv_plaza_detail_3.setText(apartNewReserve.contract_time+"");
        tv_plaza_detail_4.setText(apartNewReserve.remark+"");

        ll_plaza_last.setVisibility(View.VISIBLE);

        view_line1.setVisibility(View.VISIBLE);

        tv_plaza_time.setText(TimeUtils.strToDateMonth(new Date(message.created * 1000)));

        // The footer link uses paid_number rather than order_number to build the order-detail
        // path.
        ll_plaza_last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext().startActivity(CommonVar.getInstance().startHtmlPage((Activity) v.getContext(),
                        "/order.html#/order/detail/" + apartNewReserve.paid_number, "订单详情", "/application.html#application/detail/", 0));
            }
        });
    }

    /**
     * Door-access layout: row 1 holds the product, row 2 the valid period and row 3 the password.
     * The footer is shown.
     */
    private void initPassword(ApartNewReserve apartNewReserve,Message message) {

        rl_plaza_memony_farther.setVisibility(View.GONE);
        rl_plaza_detail_5.setVisibility(View.GONE);
        rl_plaza_detail_6.setVisibility(View.GONE);

        tv_plaza_titile.setText("公寓房间门禁");
        tv_plaza_detail_title_1.setText("房间信息：");
        tv_plaza_detail_title_2.setText("入离时间：");
        tv_plaza_detail_title_3.setText("门禁密码：");
        tv_plaza_detail_title_4.setText("备注说明：");
        tv_plaza_detail_1.setText(apartNewReserve.product+"");
        tv_plaza_detail_2.setText(apartNewReserve.valid_between+"");
        tv_plaza_detail_3.setText(apartNewReserve.password+"");
        tv_plaza_detail_4.setText(apartNewReserve.remark+"");

        ll_plaza_last.setVisibility(View.VISIBLE);

        view_line1.setVisibility(View.VISIBLE);

        tv_plaza_time.setText(TimeUtils.strToDateMonth(new Date(message.created * 1000)));

        // An empty listener replaces any listener left by an earlier paid-order or instalment
        // binding, so tapping the footer for this message type opens nothing.
        ll_plaza_last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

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
    public void visibilityUserName(String name) {

    }
}
