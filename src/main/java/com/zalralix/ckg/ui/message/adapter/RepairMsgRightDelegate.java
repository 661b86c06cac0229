/*
 * Renders an outgoing repair-order message as a chat bubble. The constructor inflates the layout
 * once and caches its child views, so each later initView call rebinds those same views for
 * whichever Message it is given. initView first shows the selection icon, avatar and send state,
 * then reads the RepairMsgBean from the message to fill the order ID, status label and colours,
 * reporter and repairer names, time and latest log entry. Name taps open person pages through
 * CommonVar, and a tap on the bubble opens the order's detail URL in an HTML page.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.LinkUtil;
import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.common.xmpp.extendtype.RepairMsgBean;
import com.quadevo.utilslibrary.TimeUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RepairMsgRightDelegate implements DisplaybleItem<Message> {
    private Context mContext;
    private TextView tv_date_time;
    private CircleImageView civ_icon;
    private TextView tv_fromName_msg;
    private RelativeLayout rl_detail_nosend;
    private ImageView iv_detail_nosend;
    private ProgressBar pb_detail_just_send;
    private ImageView iv_item_select;
    private LinearLayout ll_msg_content;
    private View view_line_detail, view_line_status;

    private TextView tv_repair_title;
    private TextView tv_repair_id;
    private TextView tv_repair_type;
    private TextView tv_error_type;
    private TextView tv_error_detail;
    private TextView tv_repair_center;
    private TextView tv_send_repair_name;
    private TextView tv_from_repair_title;
    private TextView tv_from_repair_name;
    private TextView tv_repair_time;
    private TextView tv_repair_status_title;
    private TextView tv_repair_status_detail;
    private TextView tv_btn_repair_detail;
    /**
     * Holds the reporter and repairer names as blue tappable spans built by setUserName.
     */
    private TextView tv_user_span;
    private int keyColor;
    private String search_msg_id;
    private String searchKeyWord;
    private View convertView;
    /**
     * Header strip whose background drawable is chosen from the repair status in
     * getBackResourcetToStatus.
     */
    private RelativeLayout rl_repair_title;


    public RepairMsgRightDelegate(Context context, String search_msg_id, String searchKeyWord) {
        this.mContext = context;

        // The tag set at the end maps the inflated view back to this delegate, so code holding
        // only the view can reach it again.
        convertView = View.inflate(context, R.layout.item_repair_msg_right, null);
        tv_date_time = (TextView) convertView.findViewById(R.id.tv_date_time);
        civ_icon = (CircleImageView) convertView.findViewById(R.id.civ_icon);
        tv_fromName_msg = (TextView) convertView.findViewById(R.id.tv_fromName_msg);
        rl_detail_nosend = (RelativeLayout) convertView.findViewById(R.id.rl_detail_nosend);
        iv_detail_nosend = (ImageView) convertView.findViewById(R.id.iv_detail_nosend);
        pb_detail_just_send = (ProgressBar) convertView.findViewById(R.id.pb_detail_just_send);
        this.iv_item_select = (ImageView) convertView.findViewById(R.id.iv_item_select);

        this.ll_msg_content = (LinearLayout) convertView.findViewById(R.id.ll_msg_content);
        this.view_line_detail = convertView.findViewById(R.id.view_line_detail);
        this.view_line_status = convertView.findViewById(R.id.view_line_status);
        this.tv_repair_title = (TextView) convertView.findViewById(R.id.tv_repair_title);
        this.tv_repair_id = (TextView) convertView.findViewById(R.id.tv_repair_id);
        this.tv_repair_type = (TextView) convertView.findViewById(R.id.tv_repair_type);
        this.tv_error_type = (TextView) convertView.findViewById(R.id.tv_error_type);
        this.tv_error_detail = (TextView) convertView.findViewById(R.id.tv_error_detail);
        this.tv_repair_center = (TextView) convertView.findViewById(R.id.tv_repair_center);
        this.tv_send_repair_name = (TextView) convertView.findViewById(R.id.tv_send_repair_name);
        this.tv_from_repair_title = (TextView) convertView.findViewById(R.id.tv_from_repair_title);
        this.tv_from_repair_name = (TextView) convertView.findViewById(R.id.tv_from_repair_name);
        this.tv_repair_time = (TextView) convertView.findViewById(R.id.tv_repair_time);
        this.tv_repair_status_title = (TextView) convertView.findViewById(R.id.tv_repair_status_title);
        this.tv_repair_status_detail = (TextView) convertView.findViewById(R.id.tv_repair_status_detail);
        this.tv_btn_repair_detail = (TextView) convertView.findViewById(R.id.tv_btn_repair_detail);

        this.tv_user_span = (TextView) convertView.findViewById(R.id.tv_user_span);

        rl_repair_title = (RelativeLayout) convertView.findViewById(R.id.rl_repair_title);


        this.searchKeyWord = searchKeyWord;
        this.search_msg_id = search_msg_id;
        keyColor = ContextCompat.getColor(context, R.color.red);

        convertView.setTag(this);
    }

    @Override
    public void initView(final Message message, final int position, final String user_id, boolean isMoreCheck) {

        if (isMoreCheck) {
            iv_item_select.setVisibility(View.VISIBLE);
        } else {
            iv_item_select.setVisibility(View.GONE);
        }
        // Avatar, send state and tap handlers are bound only when a user id is given; with null
        // they keep whatever the previous bind left.
        if (user_id != null) {
            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(user_id, 0), //图片组件url
                    this.civ_icon,//图片展示组件
                    PicOptionsUtil.getOptions(R.drawable.person_default_avatar) //展示图片相关配置
            );
            // 2 = 发送中, 1 = 发送失败
            if (message.send_status.intValue() == 2) {
                rl_detail_nosend.setVisibility(View.VISIBLE);
                pb_detail_just_send.setVisibility(View.VISIBLE);
                iv_detail_nosend.setVisibility(View.GONE);
            } else if (message.send_status.intValue() == 1) {
                rl_detail_nosend.setVisibility(View.VISIBLE);
                iv_detail_nosend.setVisibility(View.VISIBLE);
                pb_detail_just_send.setVisibility(View.GONE);
            } else {
                // Any other status hides the whole send-state area, so neither the spinner nor the
                // retry icon shows.
                rl_detail_nosend.setVisibility(View.GONE);
            }
            // In multi-select mode the avatar and retry icon are made unclickable instead of
            // getting new listeners.
            if (isMoreCheck) {
                this.civ_icon.setClickable(false);
                this.iv_detail_nosend.setClickable(false);
            } else {
                this.civ_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = CommonVar.getInstance().startGenPersonActivity(mContext, user_id);
                        if (intent != null)
                            mContext.startActivity(intent);
                    }
                });
                this.iv_detail_nosend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry works only inside ChatActivity because resending goes through its
                        // chatFragment; in any other context the tap does nothing.
                        if (!(mContext instanceof ChatActivity))
                            return;
                        // Status and views switch to sending before reSendMessage, so the spinner
                        // replaces the retry icon at once, matching the status 2 branch above.
                        message.send_status = 2;
                        rl_detail_nosend.setVisibility(View.VISIBLE);
                        pb_detail_just_send.setVisibility(View.VISIBLE);
                        iv_detail_nosend.setVisibility(View.GONE);
                        ((ChatActivity) mContext).chatFragment.reSendMessage(message);
                    }
                });
            }
        }
        // The cast assumes the extension is a non-null RepairMsgBean; its fields are read below
        // without a null check.
        final RepairMsgBean msg =(RepairMsgBean) message.mIExtendTpye;
        getBackResourcetToStatus(ll_msg_content, msg.repairStatus);
        tv_repair_id.setText("ID:" + msg.repairId);
        tv_repair_type.setText(getStatus(msg.repairStatus));//（1、待接单 2、维修中 3、验收中 4、已完成 5、已取消 6、待审批）
        // Only the cancelled status 5 turns the label grey; every other value, including unknown
        // ones, stays blue.
        if (msg.repairStatus != 5) {
            tv_repair_type.setTextColor(mContext.getResources().getColor(R.color.blue));
        } else {
            tv_repair_type.setTextColor(mContext.getResources().getColor(R.color.color_7f));
        }
        tv_error_type.setText("报修类型:" + msg.repairTypeName);
        tv_error_detail.setText("报修描述:" + msg.repairDetail);

        tv_repair_center.setText(msg.repairCenterName);
        tv_send_repair_name.setText(msg.reportUserName);
        tv_send_repair_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = CommonVar.getInstance().startGenPersonActivity(mContext, msg.reportUserId);
                if (intent != null)
                    mContext.startActivity(intent);
            }
        });


        // Without a repairer name both the repairer title and name are hidden; with one, the name
        // opens that repairer's person page.
        if (!TextUtils.isEmpty(msg.repairUserName)) {
            tv_from_repair_name.setVisibility(View.VISIBLE);
            tv_from_repair_title.setVisibility(View.VISIBLE);
            tv_from_repair_name.setText(msg.repairUserName);
            tv_from_repair_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = CommonVar.getInstance().startGenPersonActivity(mContext, msg.repairUserId);
                    if (intent != null)
                        mContext.startActivity(intent);
                }
            });
        } else {
            tv_from_repair_name.setVisibility(View.GONE);
            tv_from_repair_title.setVisibility(View.GONE);
        }


        setUserName(tv_user_span, msg.reportUserName, msg.reportUserId, msg.repairUserName, msg.repairUserId);
        // repairTime is in seconds, so it is multiplied by 1000L to get milliseconds, e.g. 90
        // becomes 90000; the long literal keeps the product in long arithmetic.
        tv_repair_time.setText(TimeUtils.getDate13ToString(msg.repairTime * 1000L, "yyyy-MM-dd HH:mm"));
        // The status divider and title are forced visible on every bind, and the title shows the
        // log's name.
        view_line_status.setVisibility(View.VISIBLE);
        tv_repair_status_title.setVisibility(View.VISIBLE);
        tv_repair_status_title.setText(msg.logName);
        // Log type 11 shows the comment as a cancellation reason and type 7 as a rejection reason;
        // any other type hides the detail line.
        if (msg.logType == 11) {
            tv_repair_status_detail.setVisibility(View.VISIBLE);
            tv_repair_status_detail.setText("取消原因：" + msg.comment);
        } else if (msg.logType == 7) {
            tv_repair_status_detail.setVisibility(View.VISIBLE);
            tv_repair_status_detail.setText("驳回原因：" + msg.comment);
        } else {
            tv_repair_status_detail.setVisibility(View.GONE);
        }

        // The bean is read from the message again at tap time; detailUrl goes in as both page path
        // and H5 location, and the "" + prefix turns a null URL into the text "null" instead of
        // passing null.
        ll_msg_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RepairMsgBean mIExtendTpye = (RepairMsgBean) message.mIExtendTpye;
                String detailUrl = mIExtendTpye.detailUrl;
                goHtml("" + detailUrl, "报修详情", mIExtendTpye.detailUrl, 1);
            }
        });


    }

    /**
     * Requires mContext to be an Activity, since it is cast before the intent is built; the type
     * value is handed to CommonVar.startHtmlPage unchanged.
     */
    private void goHtml(String path, String title, String H5_LOCATION_URL, int type) {
        Intent intent = CommonVar.getInstance().startHtmlPage((Activity) mContext, path, title, H5_LOCATION_URL, type);

        mContext.startActivity(intent);
    }

    /**
     * Colours the header by repair status: 1 and 6 yellow, 2 and 3 green, 4 blue, 5 the grey
     * drawable; for example status 3 gives green. Any other value leaves the header's previous
     * background. The passed view always gets the outgoing bubble background.
     */
    private void getBackResourcetToStatus(View view, int type) {
        switch (type) {
            case 6:
            case 1:
                rl_repair_title.setBackgroundResource(R.drawable.bg_repair_yellow);
                break;
            case 2:
                rl_repair_title.setBackgroundResource(R.drawable.bg_repair_green);
                break;
            case 3:
                rl_repair_title.setBackgroundResource(R.drawable.bg_repair_green);
                break;
            case 4:
                rl_repair_title.setBackgroundResource(R.drawable.bg_repair_blue);
                break;
            case 5:
                rl_repair_title.setBackgroundResource(R.drawable.bg_repair_gay);
                break;
        }
        view.setBackgroundResource(R.drawable.outgoing2);
    }

    /**
     * Same idea keyed on a wider code set: 0, 1 and 9 yellow, 8, 10 and 11 green, 2 through 7
     * blue; other codes keep the header unchanged, and the passed view always gets the outgoing
     * background.
     */
    private void getBackResource(View view, int type) {
        switch (type) {
            case 9:
            case 1:
            case 0:
                rl_repair_title.setBackgroundResource(R.drawable.bg_repair_yellow);
                break;
            case 8:
            case 10:
            case 11:
                rl_repair_title.setBackgroundResource(R.drawable.bg_repair_green);
                break;
            case 6:
            case 7:
            case 2:
            case 3:
            case 4:
            case 5:
                rl_repair_title.setBackgroundResource(R.drawable.bg_repair_blue);
                break;
        }
        view.setBackgroundResource(R.drawable.outgoing2);
    }

    @Override
    public TextView getTimeView() {
        return tv_date_time;
    }


    @Override
    public void visibilityUserName(String name) {

    }


    @Override
    public View getView() {
        return convertView;
    }

    /**
     * Builds the reporter label plus a blue tappable reporter name and, when a repairer name
     * exists, a repairer label and name the same way, then installs a touch handler that sends
     * taps to those spans. A null reporter name returns right after the label, with no spans and
     * no new touch handler.
     */
    public void setUserName(TextView tv, String reportUserName, String reportUserId, String repairUserName, String repairUserId) {
        tv.setText("报修人：");
        if (reportUserName == null)
            return;
        setSpan(tv, reportUserName, reportUserId);

        if (!TextUtils.isEmpty(repairUserName)) {
            tv.append("  " + "维修人:");
            setSpan(tv, repairUserName, repairUserId);
        }
        // A plain TextView does not route taps to ClickableSpans without a movement method, so
        // this listener hit-tests the touch itself.
        tv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                TextView widget = (TextView) v;
                CharSequence text = widget.getText();
                // Wrapping the text as a Spannable lets getSpans look up the spans attached by
                // setSpan.
                Spannable stext = Spannable.Factory.getInstance().newSpannable(
                        text);
                int action = event.getAction();

                if (action == MotionEvent.ACTION_UP
                        || action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();


                    // View coordinates become layout coordinates by removing padding and adding
                    // scroll; e.g. a touch at x = 50 with 12 px left padding and no scroll maps to
                    // x = 38.
                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();

                    x += widget.getScrollX();
                    y += widget.getScrollY();

                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    // getOffsetForHorizontal returns the nearest character offset on that line,
                    // even for a touch past the line's last character.
                    int off = layout.getOffsetForHorizontal(line, x);

                    ClickableSpan[] link = stext.getSpans(off, off,
                            ClickableSpan.class);
                    // The getLineRight check rejects touches in the blank area after the text,
                    // which would otherwise map to the final offset and hit a span ending there.
                    if (link.length != 0 && x <= layout.getLineRight(line)) {
                        if (action == MotionEvent.ACTION_UP) {
                            link[0].onClick(widget);
                        }
                        // Consuming ACTION_DOWN over a span keeps the gesture with this view; the
                        // click fires only on ACTION_UP, so a press alone does nothing.
                        return true;
                    }
                }
                // Touches outside any span, and moves or cancels, fall through to the TextView's
                // normal handling.
                return false;
            }
        });
    }

    /**
     * Appends the name as one span covering its full length that is both tinted blue and
     * clickable; the click opens that user's person page. The caller must pass a non-null name.
     */
    private void setSpan(TextView tv, String username, final String uid) {

        ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.blue));
        SpannableString spnnablestr = new SpannableString(
                username);
        spnnablestr.setSpan(new LinkUtil.TouchableSpan(-1, -1, -1) {
            @Override
            public void onClick(View arg0) {
                Intent intent = CommonVar.getInstance().startGenPersonActivity(mContext, uid);
                if (intent != null)
                    mContext.startActivity(intent);
            }
        }, 0, username.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spnnablestr.setSpan(fcs, 0, username.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.append(spnnablestr);

    }

    /**
     * Maps status codes 1 to 6 to their display labels; any other code yields an empty string,
     * leaving the status label blank.
     */
    private String getStatus(int type) {
        switch (type) {
            //（1、待接单 2、维修中 3、验收中 4、已完成 5、已取消 6、待审批）
            case 1:
                return "待接单";
            case 2:
                return "维修中";
            case 3:
                return "验收中";
            case 4:
                return "已完成";
            case 5:
                return "已取消";
            case 6:
                return "待审批";
        }
        return "";
    }

}
