/*
 * Renders apartment-service notifications from a chat message list into one fixed card layout. The
 * constructor inflates the card once and caches its child views in fields. initView then reads the
 * message's extend_type and routes to one private handler, which rewrites the title, the row
 * labels and values, the money row, the fifth detail row and the bottom action row. Because the
 * views are cached on the instance, each handler sets the visibility of the rows it changes, so a
 * later bind of the same delegate does not inherit the previous card's layout. Handlers that show
 * the bottom row attach a click listener that opens an order page through goHtml.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.views.DottedLineView;
import com.quadevo.common.xmpp.extendtype.ApartNewReserve;
import com.quadevo.utilslibrary.TimeUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.imlibrary.R;

import java.util.Date;

/**
 * Implements DisplaybleItem, so callers get the card through getView, the date label through
 * getTimeView, and bind the content through initView.
 */
public class ApartMsgDelegate implements DisplaybleItem<Message> {
    /**
     * Used for color lookups and, in goHtml, cast to Activity to start the detail page, so it must
     * be an Activity whenever an action row can be clicked.
     */
    private Context mContext;
    TextView tv_date_time;
    TextView tv_plaza_titile;
    TextView tv_plaza_time;
    TextView tv_plaza_memony_title;
    TextView tv_plaza_memony;
    LinearLayout ll_item_plaza_frist;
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

    View view_line;
    DottedLineView view_line1;
    View view_line2;
    LinearLayout ll_plaza_last;
    LinearLayout ll_plaza_work;
    TextView tv_plaza_last_title;


    TextView tv_item_content;
    LinearLayout ll_item_content;

    LinearLayout ll_remind_last;

    /**
     * Root of the inflated item layout, created once per delegate and returned by getView, so one
     * delegate owns exactly one card.
     */
    private View convertView;


    public ApartMsgDelegate(Context mContext) {
        this.mContext = mContext;
        // Inflated with a null parent, so the card gets no layout params from a container until
        // one adds it.
        convertView = View.inflate(mContext, R.layout.item_apart_msg, null);
        //日期
        tv_date_time = (TextView) convertView.findViewById(R.id.tv_date_time);
        //标题
        tv_plaza_titile = (TextView) convertView.findViewById(R.id.tv_plaza_titile);
        //时间
        tv_plaza_time = (TextView) convertView.findViewById(R.id.tv_plaza_time);

        //消费金额-红
        tv_plaza_memony_title = (TextView) convertView.findViewById(R.id.tv_plaza_memony_title);
        //金额
        tv_plaza_memony = (TextView) convertView.findViewById(R.id.tv_plaza_memony);

        //公寓
        ll_item_plaza_frist = (LinearLayout) convertView.findViewById(R.id.ll_item_plaza_frist);
        //工作
        ll_plaza_work = (LinearLayout) convertView.findViewById(R.id.ll_plaza_work);

        //消费金额
        rl_plaza_memony_farther = (RelativeLayout) convertView.findViewById(R.id.rl_plaza_memony_farther);

        //第一行
        rl_plaza_detail_1 = (RelativeLayout) convertView.findViewById(R.id.rl_plaza_detail_1);
        tv_plaza_detail_title_1 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_title_1);
        tv_plaza_detail_1 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_1);

        //第二行
        rl_plaza_detail_2 = (RelativeLayout) convertView.findViewById(R.id.rl_plaza_detail_2);
        tv_plaza_detail_title_2 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_title_2);
        tv_plaza_detail_2 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_2);

        //第三行
        rl_plaza_detail_3 = (RelativeLayout) convertView.findViewById(R.id.rl_plaza_detail_3);
        tv_plaza_detail_title_3 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_title_3);
        tv_plaza_detail_3 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_3);

        //第四行
        rl_plaza_detail_4 = (RelativeLayout) convertView.findViewById(R.id.rl_plaza_detail_4);
        tv_plaza_detail_title_4 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_title_4);
        tv_plaza_detail_4 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_4);

        //第五行
        rl_plaza_detail_5 = (RelativeLayout) convertView.findViewById(R.id.rl_plaza_detail_5);
        tv_plaza_detail_title_5 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_title_5);
        tv_plaza_detail_5 = (TextView) convertView.findViewById(R.id.tv_plaza_detail_5);
        view_line = convertView.findViewById(R.id.view_line);

        //虚线
        view_line1 = (DottedLineView) convertView.findViewById(R.id.dot_line);
        view_line2 = convertView.findViewById(R.id.view_line2);

        //跳转
        ll_plaza_last = (LinearLayout) convertView.findViewById(R.id.ll_plaza_last);
        //查看详情，立即缴款
        tv_plaza_last_title = (TextView) convertView.findViewById(R.id.tv_plaza_last_title);
        //普通消息
        tv_item_content = (TextView) convertView.findViewById(R.id.tv_item_content);
        ll_item_content = (LinearLayout) convertView.findViewById(R.id.ll_item_content);
        //底部
        ll_remind_last = (LinearLayout) convertView.findViewById(R.id.ll_remind_last);


        // Storing the delegate as the view's tag lets code that holds only the view reach this
        // instance and its cached child views without another findViewById pass.
        convertView.setTag(this);
    }

    /**
     * @param message     message
     * @param position    message position in list
     * @param user_id     user id
     * @param isMoreCheck multi-select state
     */
    @Override
    public void initView(Message message, int position, String user_id, boolean isMoreCheck) {

        // The cast assumes the payload is an ApartNewReserve or null; a payload of any other type
        // throws ClassCastException here, before the null check can run.
        ApartNewReserve mIExtendTpye = (ApartNewReserve) message.mIExtendTpye;
        // With no payload nothing is rebound, so the views keep whatever the last bind left in
        // them; the same holds for an extend_type that matches none of the cases below.
        if (mIExtendTpye != null) {
            // A switch on a String calls hashCode on it, so a null extend_type throws
            // NullPointerException once a payload is present.
            switch (message.extend_type) {
                //预约看房临时门禁
                case "apart_user_new_reserve":
                    initNewReserve(mIExtendTpye, message);
                    break;
                case "apart_user_order_paid":
                    initUserOrderPaid(mIExtendTpye, message);
                    break;
                //分期缴款提醒
                case "apart_rent":
                    initApartRent(mIExtendTpye, message);
                    break;
                // Both types share one handler, and initPassword, used for
                // apart_user_entry_password, fills the same rows with the same title and fields.
                case "apart_passwd_update":  //和房间门禁一样
                case "apart_user_room_password":
                    initPasswordUpload(mIExtendTpye, message);
                    break;
                case "apart_user_entry_password":
                    initPassword(mIExtendTpye, message);
                    break;
                case "apart_group_new_reserve":
                    initGroupNewReserve(mIExtendTpye, message);
                    break;
                case "apart_group_new_order":
                    initGroupNewOrder(mIExtendTpye, message);
                    break;
                case "apart_exchange":
                    initExchange(mIExtendTpye, message);
                    break;
                case "apart_oder_expire_notice":
                    initOderExpireNotice(mIExtendTpye, message);
                    break;
                // Accept and reject share one handler, which picks the title by checking
                // extend_type again.
                case "apart_user_video_accept":
                case "apart_user_video_reject":
                    initVideoPass(mIExtendTpye, message);

                    break;
                //分期续缴
                case "apart_user_expect_paid":
                    initExpectPaid(mIExtendTpye, message);
                    break;

            }

        }


    }

    /**
     * Installment-payment reminder: four rows (room, order number, contract time, remark) plus a
     * yellow pay-now action that opens the order detail page for order_number.
     */
    private void initApartRent(final ApartNewReserve mIExtendTpye, Message message) {

        // The money row and the fifth row are hidden explicitly because initUserOrderPaid and
        // initGroupNewOrder may have shown them on an earlier bind of this delegate.
        rl_plaza_memony_farther.setVisibility(View.GONE);
        rl_plaza_detail_5.setVisibility(View.GONE);
        tv_plaza_titile.setText("公寓分期缴款提醒");
        tv_plaza_detail_title_1.setText("房间信息：");
        tv_plaza_detail_title_2.setText("交易单号：");
        tv_plaza_detail_title_3.setText("签约时间：");
        tv_plaza_detail_title_4.setText("备注说明：");
        // Prefixing with an empty string turns any field into text, and turns a null field into
        // the literal text null; order_number on the next line is passed as it is.
        tv_plaza_detail_1.setText("" + mIExtendTpye.product);
        tv_plaza_detail_2.setText(mIExtendTpye.order_number);
        tv_plaza_detail_3.setText("" + mIExtendTpye.contract_time);
        tv_plaza_detail_4.setText("" + mIExtendTpye.remark);
        ll_plaza_last.setVisibility(View.VISIBLE);
        // Every handler sets the dotted divider visible, and nothing in this class hides it.
        view_line1.setVisibility(View.VISIBLE);
        //底部
        tv_plaza_time.setText(TimeUtils.strToDateMonth(new Date(message.created * 1000L)));
        tv_plaza_last_title.setText("立即缴款");
        // The action text color separates the two kinds of action: yellow for the pay and renew
        // prompts, color_gray_999 for the view-details ones.
        tv_plaza_last_title.setTextColor(ContextCompat.getColor(mContext, R.color.yellow));
        // Each bind that shows the action row installs a new listener that captures this bind's
        // payload. A click therefore opens the order of the most recent bind that showed the row.
        ll_plaza_last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The hash route ends with the order number; for example, order_number A1 gives
                // /order.html#/order/detail/A1.
                String url = "/order.html#/order/detail/" + mIExtendTpye.order_number;
                // The third argument goes to the page builder as its location URL. Here it is the
                // application detail route, while initOderExpireNotice passes the order detail
                // route; the type argument is 0 in every call in this class.
                goHtml(url, "订单详情", "/application.html#application/detail/", 0);
            }
        });
    }


    /**
     * Room access-code card: room, valid period, password and remark. The action row is hidden, so
     * no click target is shown.
     */
    private void initPasswordUpload(ApartNewReserve mIExtendTpye, Message message) {


        rl_plaza_memony_farther.setVisibility(View.GONE);
        rl_plaza_detail_5.setVisibility(View.GONE);
        tv_plaza_titile.setText("公寓房间门禁");
        tv_plaza_detail_title_1.setText("房间信息：");
        tv_plaza_detail_title_2.setText("入离时间：");
        tv_plaza_detail_title_3.setText("门禁密码：");
        tv_plaza_detail_title_4.setText("备注说明：");
        tv_plaza_detail_1.setText("" + mIExtendTpye.product);
        tv_plaza_detail_2.setText("" + mIExtendTpye.valid_between);
        tv_plaza_detail_3.setText("" + mIExtendTpye.password);
        tv_plaza_detail_4.setText("" + mIExtendTpye.remark);
        ll_plaza_last.setVisibility(View.GONE);
        view_line1.setVisibility(View.VISIBLE);
        //底部
        tv_plaza_time.setText(TimeUtils.strToDateMonth(new Date(message.created * 1000L)));


    }


    /**
     * Order-expiry reminder: the same rows as initApartRent, with a yellow renew action that
     * points at the order detail page.
     */
    private void initOderExpireNotice(final ApartNewReserve mIExtendTpye, Message message) {


        rl_plaza_memony_farther.setVisibility(View.GONE);
        rl_plaza_detail_5.setVisibility(View.GONE);
        tv_plaza_titile.setText("公寓订单到期提醒");
        tv_plaza_detail_title_1.setText("房间信息：");
        tv_plaza_detail_title_2.setText("交易单号：");
        tv_plaza_detail_title_3.setText("签约时间：");
        tv_plaza_detail_title_4.setText("备注说明：");
        tv_plaza_detail_1.setText("" + mIExtendTpye.product);
        tv_plaza_detail_2.setText(mIExtendTpye.order_number);
        tv_plaza_detail_3.setText("" + mIExtendTpye.contract_time);
        tv_plaza_detail_4.setText("" + mIExtendTpye.remark);
        ll_plaza_last.setVisibility(View.VISIBLE);
        view_line1.setVisibility(View.VISIBLE);
        //底部
        tv_plaza_time.setText(TimeUtils.strToDateMonth(new Date(message.created * 1000L)));
        tv_plaza_last_title.setText("立即续约");
        tv_plaza_last_title.setTextColor(ContextCompat.getColor(mContext, R.color.yellow));
        ll_plaza_last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "/order.html#/order/detail/" + mIExtendTpye.order_number;
                // The location URL here is the same order detail route that the path itself uses.
                goHtml(url, "订单详情", "/order.html#/order/detail/", 0);
            }
        });

    }

    /**
     * Room-exchange request: the third row, labelled as the contract time, shows the payload's
     * date field, and the gray view-details action opens the order page.
     */
    private void initExchange(final ApartNewReserve mIExtendTpye, Message message) {
        rl_plaza_memony_farther.setVisibility(View.GONE);
        tv_plaza_titile.setText("换房申请");
        tv_plaza_detail_title_1.setText("房间信息：");
        tv_plaza_detail_title_2.setText("交易单号：");
        tv_plaza_detail_title_3.setText("签约时间：");
        tv_plaza_detail_title_4.setText("备注说明：");
        tv_plaza_detail_1.setText("" + mIExtendTpye.product);
        tv_plaza_detail_2.setText(mIExtendTpye.order_number);
        tv_plaza_detail_3.setText("" + mIExtendTpye.date);
        tv_plaza_detail_4.setText("" + mIExtendTpye.remark);
        ll_plaza_last.setVisibility(View.VISIBLE);
        rl_plaza_detail_5.setVisibility(View.GONE);
        view_line1.setVisibility(View.VISIBLE);
        //底部
        tv_plaza_time.setText(TimeUtils.strToDateMonth(new Date(message.created * 1000L)));
        tv_plaza_last_title.setText("查看详情");
        tv_plaza_last_title.setTextColor(ContextCompat.getColor(mContext, R.color.color_gray_999));
        ll_plaza_last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "/order.html#/order/detail/" + mIExtendTpye.order_number;
                goHtml(url, "订单详情", "/application.html#application/detail/", 0);
            }
        });
    }

    /**
     * This is the only message type that fills all five detail rows, with the order number first
     * and the user's name and phone next. This method makes rl_plaza_detail_5
     * visible.
     */
    private void initGroupNewOrder(ApartNewReserve mIExtendTpye, Message message) {


        rl_plaza_memony_farther.setVisibility(View.GONE);
        rl_plaza_detail_5.setVisibility(View.VISIBLE);
        tv_plaza_titile.setText("预约看房");
        tv_plaza_detail_title_1.setText("订单编号：");
        tv_plaza_detail_title_2.setText("用户姓名：");
        tv_plaza_detail_title_3.setText("用户电话：");
        tv_plaza_detail_title_4.setText("商品详情：");
        tv_plaza_detail_title_5.setText("备注说明：");
        tv_plaza_detail_1.setText("" + mIExtendTpye.order_number);
        tv_plaza_detail_2.setText(mIExtendTpye.username);
        tv_plaza_detail_3.setText("" + mIExtendTpye.phone);
        tv_plaza_detail_4.setText("" + mIExtendTpye.product);
        tv_plaza_detail_5.setText("" + mIExtendTpye.remark);
        ll_plaza_last.setVisibility(View.GONE);
        view_line1.setVisibility(View.VISIBLE);
        //底部
        tv_plaza_time.setText(TimeUtils.strToDateMonth(new Date(message.created * 1000L)));


    }


    /**
     * Apartment booking payment is the only handler that shows the money row. It fills the row's
     * label and prefixes the amount with the ¥ sign, so a money value of 1200 shows ¥1200.
     */
    private void initUserOrderPaid(final ApartNewReserve mIExtendTpye, final Message message) {
        rl_plaza_memony_farther.setVisibility(View.VISIBLE);
        rl_plaza_detail_5.setVisibility(View.GONE);
        tv_plaza_titile.setText("公寓预定");
        tv_plaza_detail_title_1.setText("支付方式：");
        tv_plaza_detail_title_2.setText("商品详情：");
        tv_plaza_detail_title_3.setText("交易单号：");
        tv_plaza_detail_title_4.setText("备注说明：");
        tv_plaza_detail_1.setText("" + mIExtendTpye.pay_method);
        tv_plaza_detail_2.setText(mIExtendTpye.product);
        tv_plaza_detail_3.setText("" + mIExtendTpye.order_number);
        tv_plaza_detail_4.setText("" + mIExtendTpye.remark);
        tv_plaza_memony_title.setText("消费金额");
        tv_plaza_memony.setText("¥" + mIExtendTpye.money);
        ll_plaza_last.setVisibility(View.VISIBLE);
        view_line1.setVisibility(View.VISIBLE);
        //底部
        tv_plaza_time.setText(TimeUtils.strToDateMonth(new Date(message.created * 1000L)));
        tv_plaza_last_title.setText("查看详情");
        tv_plaza_last_title.setTextColor(ContextCompat.getColor(mContext, R.color.color_gray_999));
        ll_plaza_last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "/order.html#/order/detail/" + mIExtendTpye.order_number;
                goHtml(url, "订单详情", "/application.html#application/detail/", 0);
            }
        });

    }

    /**
     * Builds the page intent through the CommonVar singleton and starts it from mContext. The cast
     * throws ClassCastException if the delegate was built with a context that is not an Activity.
     */
    private void goHtml(String path, String title, String H5_LOCATION_URL, int type) {


        Intent intent = CommonVar.getInstance().startHtmlPage((Activity) mContext, path,
                title, H5_LOCATION_URL, type);
        mContext.startActivity(intent);


    }

    /**
     * Group-side viewing reservation: the same labels as initNewReserve, but the first row shows
     * product where initNewReserve shows address. There is no action row.
     */
    private void initGroupNewReserve(ApartNewReserve mIExtendTpye, Message message) {

        rl_plaza_memony_farther.setVisibility(View.GONE);
        rl_plaza_detail_5.setVisibility(View.GONE);
        tv_plaza_titile.setText("预约看房临时门禁");
        tv_plaza_detail_title_1.setText("房间信息：");
        tv_plaza_detail_title_2.setText("预约时间：");
        tv_plaza_detail_title_3.setText("门禁密码：");
        tv_plaza_detail_title_4.setText("预约说明：");
        tv_plaza_detail_1.setText("" + mIExtendTpye.product);
        tv_plaza_detail_2.setText(mIExtendTpye.time);
        tv_plaza_detail_3.setText("" + mIExtendTpye.password);
        tv_plaza_detail_4.setText("" + mIExtendTpye.remark);
        ll_plaza_last.setVisibility(View.GONE);
        view_line1.setVisibility(View.VISIBLE);
        //底部
        tv_plaza_time.setText(TimeUtils.strToDateMonth(new Date(message.created * 1000L)));

    }

    /**
     * Installment renewal: reuses the reminder title and labels, but uses paid_number instead of
     * order_number for both the second row and the page opened on click.
     */
    private void initExpectPaid(final ApartNewReserve mIExtendTpye, Message message) {
        rl_plaza_memony_farther.setVisibility(View.GONE);
        rl_plaza_detail_5.setVisibility(View.GONE);
        tv_plaza_titile.setText("公寓分期缴款提醒");
        tv_plaza_detail_title_1.setText("房间信息：");
        tv_plaza_detail_title_2.setText("交易单号：");
        tv_plaza_detail_title_3.setText("签约时间：");
        tv_plaza_detail_title_4.setText("备注说明：");
        tv_plaza_detail_1.setText("" + mIExtendTpye.product);
        tv_plaza_detail_2.setText("" + mIExtendTpye.paid_number);
        // The contract-time row shows the message's own creation time. created is in seconds, and
        // multiplying by 1000L keeps the arithmetic in long, so 1,500,000,000 s becomes
        // 1,500,000,000,000 ms instead of overflowing a 32-bit int. The same conversion feeds
        // tv_plaza_time in every handler.
        tv_plaza_detail_3.setText(TimeUtils.strToDateMonth(new Date(message.created * 1000L)));
        tv_plaza_detail_4.setText("" + mIExtendTpye.remark);
        ll_plaza_last.setVisibility(View.VISIBLE);
        view_line1.setVisibility(View.VISIBLE);
        //底部
        tv_plaza_time.setText(TimeUtils.strToDateMonth(new Date(message.created * 1000L)));
        tv_plaza_last_title.setText("查看详情");
        tv_plaza_last_title.setTextColor(ContextCompat.getColor(mContext, R.color.color_gray_999));
        ll_plaza_last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "/order.html#/order/detail/" + mIExtendTpye.paid_number;
                goHtml(url, "订单详情", "/application.html#application/detail/", 0);

            }
        });

    }

    /**
     * Entry access-code card; its title and rows match initPasswordUpload field for field.
     */
    private void initPassword(ApartNewReserve mIExtendTpye, Message message) {


        rl_plaza_memony_farther.setVisibility(View.GONE);
        rl_plaza_detail_5.setVisibility(View.GONE);
        tv_plaza_titile.setText("公寓房间门禁");
        tv_plaza_detail_title_1.setText("房间信息：");
        tv_plaza_detail_title_2.setText("入离时间：");
        tv_plaza_detail_title_3.setText("门禁密码：");
        tv_plaza_detail_title_4.setText("备注说明：");
        tv_plaza_detail_1.setText("" + mIExtendTpye.product);
        tv_plaza_detail_2.setText("" + mIExtendTpye.valid_between);
        tv_plaza_detail_3.setText("" + mIExtendTpye.password);
        tv_plaza_detail_4.setText("" + mIExtendTpye.remark);
        ll_plaza_last.setVisibility(View.GONE);
        view_line1.setVisibility(View.VISIBLE);
        //底部
        tv_plaza_time.setText(TimeUtils.strToDateMonth(new Date(message.created * 1000L)));

    }

    /**
     * Viewing-reservation card with a temporary access code; it also serves as the base layout for
     * the video-viewing results.
     */
    private void initNewReserve(final ApartNewReserve mIExtendTpye, Message message) {
        rl_plaza_memony_farther.setVisibility(View.GONE);
        rl_plaza_detail_5.setVisibility(View.GONE);
        tv_plaza_titile.setText("预约看房临时门禁");
        tv_plaza_detail_title_1.setText("房间信息：");
        tv_plaza_detail_title_2.setText("预约时间：");
        tv_plaza_detail_title_3.setText("门禁密码：");
        tv_plaza_detail_title_4.setText("预约说明：");
        tv_plaza_detail_1.setText("" + mIExtendTpye.address);
        tv_plaza_detail_2.setText(mIExtendTpye.time);
        tv_plaza_detail_3.setText("" + mIExtendTpye.password);
        tv_plaza_detail_4.setText("" + mIExtendTpye.remark);
        ll_plaza_last.setVisibility(View.GONE);
        view_line1.setVisibility(View.VISIBLE);
        //底部
        tv_plaza_time.setText(TimeUtils.strToDateMonth(new Date(message.created * 1000L)));

    }

    /**
     * Fills the card as a reservation first, then overwrites only the title. The order matters
     * because initNewReserve sets its own title.
     */
    private void initVideoPass(ApartNewReserve mIExtendTpye, Message message) {
        initNewReserve(mIExtendTpye, message);
        // Any extend_type other than the accept value gets the rejected title; initView sends only
        // the accept and reject types here.
        tv_plaza_titile.setText("apart_user_video_accept".equals(message.extend_type) ? "视频看房已接受" : "视频看房已拒绝");
    }


    /**
     * This delegate shows no user name, so the call has no effect.
     */
    @Override
    public void visibilityUserName(String name) {
    }


    /**
     * Returns the same view instance on every call, holding whatever the last initView bound into
     * it.
     */
    @Override
    public View getView() {
        return convertView;
    }

    /**
     * initView never writes tv_date_time; it leaves this class only through this getter.
     */
    @Override
    public TextView getTimeView() {
        return tv_date_time;
    }


}
