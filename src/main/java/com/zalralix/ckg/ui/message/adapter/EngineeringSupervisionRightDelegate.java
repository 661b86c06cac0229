/*
 * Builds and binds one outgoing (right-hand) engineering-supervision chat row. The constructor
 * inflates the layout once, caches each child view and stores the delegate as the root view's tag.
 * initView then fills those views from a Message whose extension payload is an
 * EngineeringSupervisionMsgBean. It sets the multi-select marker, the avatar and send-status
 * indicator, the approval fields and the title colour. It also installs click handlers that open a
 * person page, resend the message or open the detail page in an HTML view, and it resets several
 * views to a known state before choosing a case so the same views can be filled again.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.common.xmpp.extendtype.EngineeringSupervisionMsgBean;
import com.quadevo.utilslibrary.TimeUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 工程监理：右侧
 */

public class EngineeringSupervisionRightDelegate implements DisplaybleItem<Message> {
    private Context mContext;
    private View convertView;

    private TextView tv_date_time;
    private CircleImageView civ_icon;
    private TextView tv_fromName_msg;
    private RelativeLayout rl_detail_nosend;
    private ImageView iv_detail_nosend;
    private ProgressBar pb_detail_just_send;
    private ImageView iv_item_select;

    private LinearLayout ll_msg_content;
    private TextView tv_es_id;
    private TextView tv_es_type;
    private TextView tv_es_name;
    private TextView tv_es_item_name;
    private TextView tv_send_es_name;
    private TextView tv_from_es_name;
    private TextView tv_es_time;
    private RelativeLayout rl_es_title;
    private Drawable defaultTitleBackground;
    /**
     * 搜索关键字
     */
    private String searchKeyWord;
    private int keyColor;
    private String search_msg_id;

    /**
     * Inflating without a parent means the row's root takes its layout params only from the
     * layout. The title strip's layout background is saved in defaultTitleBackground before any
     * status colour can replace it, so getBackResourcetToStatus can restore it on a later bind.
     */
    public EngineeringSupervisionRightDelegate(Context context, String search_msg_id, String searchKeyWord) {
        mContext = context;
        convertView = View.inflate(context, R.layout.item_engineering_supervision_right, null);
        tv_date_time = (TextView) convertView.findViewById(R.id.tv_date_time);
        civ_icon = (CircleImageView) convertView.findViewById(R.id.civ_icon);
        tv_fromName_msg = (TextView) convertView.findViewById(R.id.tv_fromName_msg);
        rl_detail_nosend = (RelativeLayout) convertView.findViewById(R.id.rl_detail_nosend);
        iv_detail_nosend = (ImageView) convertView.findViewById(R.id.iv_detail_nosend);
        pb_detail_just_send = (ProgressBar) convertView.findViewById(R.id.pb_detail_just_send);
        iv_item_select = (ImageView) convertView.findViewById(R.id.iv_item_select);

        ll_msg_content = (LinearLayout) convertView.findViewById(R.id.ll_msg_content);
        tv_es_id = (TextView) convertView.findViewById(R.id.tv_es_id);
        tv_es_type = (TextView) convertView.findViewById(R.id.tv_es_type);
        tv_es_name = (TextView) convertView.findViewById(R.id.tv_es_name);
        tv_es_item_name = (TextView) convertView.findViewById(R.id.tv_es_item_name);
        tv_send_es_name = (TextView) convertView.findViewById(R.id.tv_send_es_name);
        tv_from_es_name = (TextView) convertView.findViewById(R.id.tv_from_es_name);
        tv_es_time = (TextView) convertView.findViewById(R.id.tv_es_time);
        rl_es_title = (RelativeLayout) convertView.findViewById(R.id.rl_es_title);
        defaultTitleBackground = rl_es_title.getBackground();

        this.searchKeyWord = searchKeyWord;
        this.search_msg_id = search_msg_id;

        keyColor = ContextCompat.getColor(context, R.color.red);
        // With the delegate stored as the view's tag, code holding only the view can get this
        // delegate back and call initView on it again.
        convertView.setTag(this);
    }

    /**
     * The message's mIExtendTpye must be an EngineeringSupervisionMsgBean, or the cast further
     * down throws ClassCastException. A null user_id skips the avatar, the send-status indicator
     * and the avatar and resend tap handlers.
     */
    @Override
    public void initView(final Message message, final int position, final String user_id, boolean isMoreCheck) {

        if (isMoreCheck) {
            iv_item_select.setVisibility(View.VISIBLE);
        } else {
            iv_item_select.setVisibility(View.GONE);
        }

        if (user_id != null) {
            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(user_id, 0), civ_icon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
            // send_status 2 shows the spinner and hides the resend icon, and 1 shows the resend
            // icon and hides the spinner. Any other value hides the whole status area; for
            // example, 0 makes rl_detail_nosend GONE.
            if (message.send_status == 2) {
                rl_detail_nosend.setVisibility(View.VISIBLE);
                pb_detail_just_send.setVisibility(View.VISIBLE);
                iv_detail_nosend.setVisibility(View.GONE);
            } else if (message.send_status == 1) {
                rl_detail_nosend.setVisibility(View.VISIBLE);
                iv_detail_nosend.setVisibility(View.VISIBLE);
                pb_detail_just_send.setVisibility(View.GONE);
            } else {
                rl_detail_nosend.setVisibility(View.GONE);
            }
            // In multi-select mode, taps on the avatar and the resend icon are switched off with
            // setClickable(false) rather than by removing listeners. Calling setOnClickListener in
            // the other branch makes them clickable again.
            if (isMoreCheck) {
                civ_icon.setClickable(false);
                iv_detail_nosend.setClickable(false);
            } else {
                civ_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = CommonVar.getInstance().startGenPersonActivity(mContext, user_id);
                        if (intent != null) {
                            mContext.startActivity(intent);
                        }
                    }
                });
                iv_detail_nosend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resending needs ChatActivity's chatFragment, so in any other host the
                        // tap does nothing.
                        if (!(mContext instanceof ChatActivity)) {
                            return;
                        }
                        // The status is set to 2 and the spinner shown before reSendMessage. The
                        // row therefore shows the sending state at once, the same state a rebind
                        // with send_status 2 would draw.
                        message.send_status = 2;
                        rl_detail_nosend.setVisibility(View.VISIBLE);
                        pb_detail_just_send.setVisibility(View.VISIBLE);
                        iv_detail_nosend.setVisibility(View.GONE);
                        ((ChatActivity) mContext).chatFragment.reSendMessage(message);
                    }
                });
            }
        }
        final EngineeringSupervisionMsgBean msg = (EngineeringSupervisionMsgBean) message.mIExtendTpye;
        // The title background follows msg.status, but the status label below is coloured blue for
        // every status.
        getBackResourcetToStatus(ll_msg_content, msg.status);

        // The values are joined as strings, so a null approvalNo shows as "ID:null".
        tv_es_id.setText("ID:" + msg.approvalNo);
        tv_es_type.setText(getStatus(msg.status));
        tv_es_type.setTextColor(mContext.getResources().getColor(R.color.blue));
        tv_es_name.setText("项目名称：" + msg.projectName);
        tv_es_item_name.setText("节点名称：" + msg.projectNodeName);
        tv_send_es_name.setText(msg.supervisorUserName);
        // Both name labels open a person page, for the supervisor and the approver. The intent is
        // started only when startGenPersonActivity returns non-null.
        tv_send_es_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = CommonVar.getInstance().startGenPersonActivity(mContext, msg.supervisorUserId);
                if (intent != null) {
                    mContext.startActivity(intent);
                }
            }
        });
        tv_from_es_name.setText(msg.approveUserName);
        tv_from_es_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = CommonVar.getInstance().startGenPersonActivity(mContext, msg.approveUserId);
                if (intent != null) {
                    mContext.startActivity(intent);
                }
            }
        });

        // The time line is cleared and hidden first, so it appears only when approveFinishTime is
        // positive. The value counts seconds and becomes milliseconds in long arithmetic; for
        // example, 1500 becomes 1,500,000 ms.
        tv_es_time.setText("");
        tv_es_time.setVisibility(View.GONE);
        if (msg.approveFinishTime > 0) {
            tv_es_time.setVisibility(View.VISIBLE);
            tv_es_time.setText("审批通过时间：" + TimeUtils.getDate13ToString(msg.approveFinishTime * 1000L, "yyyy-MM-dd HH:mm"));
        }
        // The payload is read again from message when the tap happens. detailUrl is passed both as
        // the path, where "" + turns a null URL into the text "null", and as the H5 location, with
        // type 1.
        ll_msg_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EngineeringSupervisionMsgBean mIExtendTpye = (EngineeringSupervisionMsgBean) message.mIExtendTpye;
                String detailUrl = mIExtendTpye.detailUrl;
                goHtml("" + detailUrl, "工程监理详情", mIExtendTpye.detailUrl, 1);
            }
        });

    }

    /**
     * mContext is cast to Activity, so the delegate must be built with an Activity context or a
     * tap on the content throws ClassCastException.
     */
    private void goHtml(String path, String title, String H5_LOCATION_URL, int type) {
        Intent intent = CommonVar.getInstance().startHtmlPage((Activity) mContext, path, title, H5_LOCATION_URL, type);
        mContext.startActivity(intent);
    }

    /**
     * 更新不同状态对应的View背景
     */
    private void getBackResourcetToStatus(View view, int status) {

        // Only status 1 (green) and status 3 (blue) set the title background. Any other value
        // gets the title background from the layout.
        ViewCompat.setBackground(rl_es_title, defaultTitleBackground);
        switch (status) {
            case 0:
                break;
            case 1:
                rl_es_title.setBackgroundResource(R.drawable.bg_repair_green);
                break;
            case 2:
                break;
            case 3:
                rl_es_title.setBackgroundResource(R.drawable.bg_repair_blue);
                break;
            case 4:
                break;
            default: {
            }
        }
        // The content bubble gets the outgoing2 drawable for every status; only the title strip
        // changes with status.
        view.setBackgroundResource(R.drawable.outgoing2);
    }

    /**
     * Hands the date header view to the caller; initView never writes to it.
     */
    @Override
    public TextView getTimeView() {
        return tv_date_time;
    }

    @Override
    public View getView() {
        return convertView;
    }

    /**
     * Maps status to a label: 1 gives "审批中" and 2 gives "已完成". Every other value, including 0, 3
     * and 4, gives an empty string, which leaves tv_es_type blank.
     */
    private String getStatus(int status) {
        String statusStr = "";
        switch (status) {
            case 0:
                break;
            case 1:
                statusStr = "审批中";
                break;
            case 2:
                statusStr = "已完成";
                break;
            case 3:
                break;
            case 4:
                break;
            default: {
            }
        }
        return statusStr;
    }

    /**
     * Does nothing for this row type.
     */
    @Override
    public void visibilityUserName(String name) {

    }
}
