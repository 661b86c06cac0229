/*
 * Renders an incoming audio or video call notice in a chat list. The constructor inflates an
 * approval-message layout once and caches its views, and initView rebinds them for each Message:
 * avatar and sender name, the notice text with a voice or video icon taken from the RtcNoticeBean,
 * and tap handlers. Tapping the notice redials the same kind of call through ChatActivity after
 * permission checks; multi-select mode disables taps and shows the selection state instead.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.common.xmpp.extendtype.RtcNoticeBean;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.ui.WebViewActivity;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.group.GroupNoticeDetailActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 音视频通话通知消息（左侧）
 */

public class RtcNoticeLeftDelegate implements DisplaybleItem<Message> {
    private Context mContext;
    private TextView tv_date_time;
    private CircleImageView civ_icon;
    private TextView tv_fromName_msg;
    private TextView tv_msg;
    private TextView tv_message_signed;
    private int chat_type;
    private String searchKeyWord;
    private String search_msg_id;
    private int keyColor;
    private ImageView iv_item_select;

    private View convertView;

    public RtcNoticeLeftDelegate(Context context, int chat_type, String search_msg_id, String searchKeyWord) {
        mContext = context;
        this.chat_type = chat_type;
        // The reimbursement-approval layout is reused: its title view carries the notice text and
        // its signed label is hidden on every bind.
        convertView = View.inflate(context, R.layout.item_reimburse_approval_left, null);
        tv_date_time = (TextView) convertView.findViewById(R.id.tv_date_time);
        civ_icon = (CircleImageView) convertView.findViewById(R.id.civ_icon);

        tv_fromName_msg = (TextView) convertView.findViewById(R.id.tv_fromName_msg);
        tv_msg = (TextView) convertView.findViewById(R.id.tv_reimburse_title);
        tv_message_signed = (TextView) convertView.findViewById(R.id.tv_message_signed);
        iv_item_select = (ImageView) convertView.findViewById(R.id.iv_item_select);
        this.searchKeyWord = searchKeyWord;
        this.search_msg_id = search_msg_id;
        convertView.setTag(this);

        keyColor = ContextCompat.getColor(context, R.color.red);
    }

    @Override
    public void initView(final Message message, final int position, final String user_id, boolean isMoreCheck) {
        if (isMoreCheck) {
            iv_item_select.setVisibility(View.VISIBLE);
        } else {
            iv_item_select.setVisibility(View.GONE);
        }
        if (user_id != null) {
            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(user_id, 0), //图片组件url
                    this.civ_icon,//图片展示组件
                    PicOptionsUtil.getOptions(R.drawable.person_default_avatar) //展示图片相关配置
            );
            //显示/隐藏 用户名
            if (message.getChatType() != 1 && !TextUtils.isEmpty(message.fromNick)) {
                tv_fromName_msg.setVisibility(View.VISIBLE);
                // A locally stored remark for the user, when present, takes precedence over the
                // message's nickname.
                String userMarkForUid = SQLiteDBService.getInstance().getUserMarkForUid(user_id);
                if (!TextUtil.isEmpty(userMarkForUid))
                    tv_fromName_msg.setText(userMarkForUid);
                else
                    tv_fromName_msg.setText("" + message.fromNick);
            } else {
                tv_fromName_msg.setVisibility(View.GONE);
            }
            if (!isMoreCheck) {
                this.civ_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Chat type 4 opens the enterprise info page instead of a person page.
                        if (chat_type == 4) {
                            CommonVar.getInstance().startEnterpriseInfoAct(mContext, user_id);
                        } else {
                            Intent intent = CommonVar.getInstance().startGenPersonActivity(mContext, user_id);
                            if (intent != null)
                                mContext.startActivity(intent);
                        }
                    }
                });
                // Only chat type 1 gets an avatar long-press, handed to the chat fragment with the
                // sender's nick and id; this requires mContext to be a ChatActivity.
                if (chat_type == 1) {
                    this.civ_icon.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            ((ChatActivity) mContext).chatFragment.setLongClickAtView(message.fromNick, user_id);
                            return true;
                        }
                    });
                }
            } else {
                // In multi-select mode the avatar ignores both taps and long presses.
                this.civ_icon.setClickable(false);
                this.civ_icon.setLongClickable(false);
            }
        }

        tv_message_signed.setVisibility(View.GONE);

        final RtcNoticeBean bean = (RtcNoticeBean) message.mIExtendTpye;
        // With no bean, the text and icon keep whatever the previous bind set.
        if (bean != null) {
            tv_msg.setText(bean.toUserMsg);
            // 音频/视频  1 = 音频，其他 = 视频
            Resources resources = this.mContext.getResources();
            Drawable drawable;
            if (bean.meetingType == 1) {

                drawable = resources.getDrawable(R.drawable.icon_rtc_notice_voice);
            } else {
                drawable = resources.getDrawable(R.drawable.icon_rtc_notice_video_left);
            }
            // setCompoundDrawables draws with the drawable's own bounds, so they are set from its
            // minimum size first; with empty bounds the icon would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_msg.setCompoundDrawables(drawable, null, null, null);
        }

        if (!isMoreCheck) {
            tv_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Redial is possible only from ChatActivity, and the checks run in order, each
                    // able to stop it: security level 3 or higher shows a ban hint, a true result
                    // from certifyAndAccreditFlagTip stops here, and a missing bean does nothing.
                    if (mContext instanceof ChatActivity) {
                        if (CommonVar.getInstance().getSecurityLevel() >= 3) {
                            if (mContext instanceof ChatActivity) {
                                ((ChatActivity) mContext).showHintDialog("您已被管理员禁止在社群和聊天模块发言");
                            }
                            return;
                        }
                        if (CommonVar.getInstance().certifyAndAccreditFlagTip(((ChatActivity) mContext))) {
                            return;
                        }
                        if (bean == null) {
                            return;
                        }
                        startReCallRtc(bean.meetingType);
                    } else {
                        return;
                    }
                }
            });
        } else {
            tv_msg.setClickable(false);
            tv_msg.setLongClickable(false);
            tv_msg.setFocusable(false);
            // In multi-select mode the check icon mirrors message.isSelect.
            if (message.isSelect) {
                iv_item_select.setImageResource(R.drawable.icon_choose_selected);
            } else {
                iv_item_select.setImageResource(R.drawable.icon_choose_default);
            }
        }
    }


    /**
     * 语音/视频再次拨打
     */
    private void startReCallRtc(int meetingType) {

        // Meeting type 1 starts a voice call and every other value starts a video call, matching
        // the icon chosen in initView.
        if (meetingType == 1) {
            ((ChatActivity) mContext).startVoiceCall();
        } else {
            ((ChatActivity) mContext).startVideoCall();
        }
    }

    /**
     * Opens the group notice detail page, passing the message id under the extra key "messageId".
     */
    private void startGroupNoticeDetail(Message message) {
        Intent noticeIntent = new Intent(mContext, GroupNoticeDetailActivity.class);
        noticeIntent.putExtra("messageId", message.message_id);
        mContext.startActivity(noticeIntent);
    }

    /**
     * Opens WebViewActivity with the given address under the extra key "url".
     */
    private void startWebViewActivity(String url) {
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("url", url);
        mContext.startActivity(intent);
    }

    @Override
    public View getView() {
        return convertView;
    }

    @Override
    public TextView getTimeView() {
        return this.tv_date_time;
    }

    @Override
    public void visibilityUserName(String name) {
        if (!TextUtils.isEmpty(name)) {
            if (tv_fromName_msg != null) {
                tv_fromName_msg.setVisibility(View.VISIBLE);
                tv_fromName_msg.setText(name);
            }
        }
    }
}
