/*
 * Renders an incoming engineering-supervision approval card in a chat. The constructor inflates
 * item_engineering_supervision_left once, caches its views and keeps the layout's header
 * background; initView then binds one Message to them. initView first sets the multi-select marker
 * and, when a user_id is given, the sender avatar, name and avatar handlers. It then casts the
 * message's extend payload to EngineeringSupervisionMsgBean and fills the card. The status sets
 * both the header color, through getBackResourcetToStatus, and the status text, through getStatus.
 * Taps on the avatar, the names and the card open person, enterprise or HTML detail screens
 * through CommonVar; the card tap needs mContext to be an Activity.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.common.xmpp.extendtype.EngineeringSupervisionMsgBean;
import com.quadevo.utilslibrary.TimeUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class EngineeringSupervisionLeftDelegate implements DisplaybleItem<Message> {
    private Context mContext;
    private View convertView;
    private TextView tv_date_time;
    private CircleImageView civ_icon;
    private TextView tv_fromName_msg;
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
    /**
     * Header background as inflated; it is restored at the start of every bind so that a status
     * color from an earlier message does not carry over to a reused row.
     */
    private Drawable defaultTitleBackground;
    private int keyColor;
    /**
     * Chat kind given at construction: 4 sends avatar taps to the enterprise page, and 1 also
     * enables the avatar long press.
     */
    private int chat_type;

    private String searchKeyWord;
    private String search_msg_id;

    public EngineeringSupervisionLeftDelegate(Context context, int chat_type, String search_msg_id, String searchKeyWord) {
        mContext = context;
        this.chat_type = chat_type;
        convertView = View.inflate(context, R.layout.item_engineering_supervision_left, null);
        tv_date_time = (TextView) convertView.findViewById(R.id.tv_date_time);
        civ_icon = (CircleImageView) convertView.findViewById(R.id.civ_icon);
        tv_fromName_msg = (TextView) convertView.findViewById(R.id.tv_fromName_msg);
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
        // Read right after inflation, before any bind changes it, so it is the layout's own
        // drawable.
        defaultTitleBackground = rl_es_title.getBackground();
        this.searchKeyWord = searchKeyWord;
        this.search_msg_id = search_msg_id;

        keyColor = ContextCompat.getColor(context, R.color.red);
        convertView.setTag(this);
    }

    @Override
    public void initView(final Message message, final int position, final String user_id, boolean isMoreCheck) {
        // Selection marker shown only in multi-select mode; the same flag also turns off the
        // avatar taps below.
        if (isMoreCheck) {
            iv_item_select.setVisibility(View.VISIBLE);
        } else {
            iv_item_select.setVisibility(View.GONE);
        }
        //设置头像
        if (user_id != null) {
            // With a null user_id the avatar, the sender name and the avatar listeners are all
            // left as the previous bind set them.
            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(user_id, 0), civ_icon,
                    PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
            // The name is hidden when chatType is 1 or fromNick is empty; otherwise a remark
            // stored locally for user_id takes priority over fromNick.
            if (message.getChatType() == 1 || TextUtils.isEmpty(message.fromNick)) {
                tv_fromName_msg.setVisibility(View.GONE);
            } else {
                tv_fromName_msg.setVisibility(View.VISIBLE);
                //设置备注名称显示
                String userMarkForUid = SQLiteDBService.getInstance().getUserMarkForUid(user_id);
                if (!TextUtil.isEmpty(userMarkForUid)) {
                    tv_fromName_msg.setText(userMarkForUid);
                } else {
                    tv_fromName_msg.setText(message.fromNick + "");
                }
            }
            // 头像点击事件
            if (!isMoreCheck) {
                // setOnClickListener also turns clickable back on, so an avatar disabled during
                // multi-select becomes tappable again when the row is rebound outside it.
                civ_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // chat_type 4 opens the enterprise page; any other value builds a person
                        // Intent, which is started only if it is not null.
                        if (chat_type == 4) {
                            CommonVar.getInstance().startEnterpriseInfoAct(mContext, user_id);
                        } else {
                            Intent mIntent = CommonVar.getInstance().startGenPersonActivity(mContext, user_id);
                            if (mIntent != null)
                                mContext.startActivity(mIntent);
                        }
                    }
                });
                if (chat_type == 1) {
                    // Only for chat_type 1, and mContext must then be a ChatActivity. Returning
                    // true consumes the long press, so the click listener does not also fire.
                    civ_icon.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            ChatActivity atv = (ChatActivity) mContext;
                            atv.chatFragment.setLongClickAtView(message.fromNick, user_id);
                            return true;
                        }
                    });
                }
            } else {
                // Listeners set by an earlier bind stay attached, but with clickable and
                // long-clickable off neither taps nor long presses are delivered.
                civ_icon.setClickable(false);
                civ_icon.setLongClickable(false);
            }
        }

        // Precondition: mIExtendTpye must hold an EngineeringSupervisionMsgBean; any other payload
        // throws ClassCastException here.
        final EngineeringSupervisionMsgBean msg = (EngineeringSupervisionMsgBean) message.mIExtendTpye;

        // Only statuses 1 (green) and 3 (blue) set the header background. Any other status gets
        // the header background from the layout.
        getBackResourcetToStatus(ll_msg_content, msg.status);
        tv_es_id.setText("ID:" + msg.approvalNo);
        // Example: status 3 gives a blue header but an empty status text, since getStatus maps
        // only 1 and 2.
        tv_es_type.setText(getStatus(msg.status));
        tv_es_name.setText("项目名称：" + msg.projectName);
        tv_es_item_name.setText("节点名称：" + msg.projectNodeName);
        tv_send_es_name.setText(msg.supervisorUserName);
        // Each name opens the person page of its own id, supervisorUserId here and approveUserId
        // below; nothing starts when startGenPersonActivity returns null.
        tv_send_es_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = CommonVar.getInstance().startGenPersonActivity(mContext, msg.supervisorUserId);
                if (mIntent != null)
                    mContext.startActivity(mIntent);
            }
        });
        tv_from_es_name.setText(msg.approveUserName);
        tv_from_es_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = CommonVar.getInstance().startGenPersonActivity(mContext, msg.approveUserId);
                if (mIntent != null)
                    mContext.startActivity(mIntent);
            }
        });
        // Cleared and hidden first so a reused row never shows the previous message's time.
        // approveFinishTime is in seconds: 0 or less keeps the view hidden, and otherwise times
        // 1000L gives milliseconds for the yyyy-MM-dd HH:mm format.
        tv_es_time.setText("");
        tv_es_time.setVisibility(View.GONE);
        if (msg.approveFinishTime > 0) {
            tv_es_time.setVisibility(View.VISIBLE);
            tv_es_time.setText("审批通过时间：" + TimeUtils.getDate13ToString(msg.approveFinishTime * 1000L, "yyyy-MM-dd HH:mm"));
        }
        ll_msg_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the payload when tapped. detailUrl + "" turns a null URL into the text
                // "null", and the same detailUrl is also passed as land_url, with networkType 1.
                EngineeringSupervisionMsgBean mIExtendTpye = (EngineeringSupervisionMsgBean) message.mIExtendTpye;
                String detailUrl = mIExtendTpye.detailUrl;
                goHtml(detailUrl + "", "工程监理详情", mIExtendTpye.detailUrl, 1);
            }
        });

    }

    private void goHtml(String url, String name, String land_url,
                        int networkType) {
        Intent mIntent = null;
        // Precondition: mContext must be an Activity, or this cast throws ClassCastException.
        mIntent = CommonVar.getInstance().startHtmlPage((Activity) mContext, url, name, land_url, networkType);
        mContext.startActivity(mIntent);
    }

    private void getBackResourcetToStatus(View view, int status) {
        // Reset before the switch, so status 2 or any unlisted status keeps this default. The view
        // argument only receives the incoming bubble background; the header changed is always
        // rl_es_title.
        ViewCompat.setBackground(rl_es_title, defaultTitleBackground);
        switch (status) {
            case 1:
                rl_es_title.setBackgroundResource(R.drawable.bg_repair_green);
                break;
            case 2://已完成
                break;
            case 3:
                rl_es_title.setBackgroundResource(R.drawable.bg_repair_blue);

                break;

        }
        view.setBackgroundResource(R.drawable.incoming);
    }

    @Override
    public View getView() {
        return convertView;
    }

    @Override
    public TextView getTimeView() {
        return tv_date_time;
    }

    /**
     * Shows the given name over whatever initView set; a null or empty name leaves the name view
     * unchanged.
     */
    @Override
    public void visibilityUserName(String userName) {
        if (!TextUtils.isEmpty(userName)) {
            if (tv_fromName_msg != null) {
                tv_fromName_msg.setVisibility(View.VISIBLE);
                tv_fromName_msg.setText(userName);
            }
        }

    }

    /**
     * Maps 1 and 2 to their labels; 0, 3 and any other value fall through to the empty string.
     */
    private String getStatus(int status) {
        switch (status) {
            case 0:

                break;
            case 1:
                return "审批中";
            case 2:
                return "已完成";
            case 3:

                break;
        }
        return "";
    }

}
