/*
 * Renders a call-notice chat row. The constructor inflates the row once and stores this object as
 * its tag, so one instance acts as the holder. initView sets the selection mark, avatar, send
 * state and notice text, and wires the avatar and text clicks. In multi-select mode those clicks
 * are disabled and the mark follows message.isSelect. Otherwise, tapping the notice starts a new
 * voice or video call from the hosting ChatActivity after a security check and a certification
 * check. getTimeView and getView expose the date view and the row to the caller.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.common.xmpp.extendtype.RtcNoticeBean;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 音视频通话通知消息（右侧，自己发起的通话）
 */
public class RtcNoticeRightDelegate implements DisplaybleItem<Message> {

    private Context mContext;
    private TextView tv_msg, tv_message_signed, tv_date_time;
    private CircleImageView civ_icon;
    private RelativeLayout rl_detail_nosend;
    private ProgressBar pb_detail_just_send;
    private ImageView iv_detail_nosend, iv_item_select;
    private View convertView;
    private String search_msg_id, searchKeyWord;
    private int keyColor;

    public RtcNoticeRightDelegate(Context mContext, String search_msg_id, String searchKeyWord) {
        this.mContext = mContext;
        // Reuses the item_reimburse_approval_right layout. Its tv_reimburse_title view holds the
        // notice text.
        convertView = View.inflate(mContext, R.layout.item_reimburse_approval_right, null);
        tv_date_time = (TextView) convertView.findViewById(R.id.tv_date_time);
        civ_icon = (CircleImageView) convertView.findViewById(R.id.civ_icon);
        tv_msg = (TextView) convertView.findViewById(R.id.tv_reimburse_title);
        tv_message_signed = (TextView) convertView.findViewById(R.id.tv_message_signed);
        rl_detail_nosend = (RelativeLayout) convertView.findViewById(R.id.rl_detail_nosend);
        iv_detail_nosend = (ImageView) convertView.findViewById(R.id.iv_detail_nosend);
        pb_detail_just_send = (ProgressBar) convertView.findViewById(R.id.pb_detail_just_send);
        iv_item_select = (ImageView) convertView.findViewById(R.id.iv_item_select);
        this.searchKeyWord = searchKeyWord;
        this.search_msg_id = search_msg_id;
        keyColor = ContextCompat.getColor(mContext, R.color.red);
        // The delegate itself is stored as the row's tag, which links the view back to the view
        // fields bound above.
        convertView.setTag(this);
    }

    @Override
    public void initView(final Message message, final int position, final String user_id, boolean isMoreCheck) {
        if (isMoreCheck) {
            iv_item_select.setVisibility(View.VISIBLE);
        } else {
            iv_item_select.setVisibility(View.GONE);
        }
        // When user_id is null, the avatar, the send-state block and the avatar click are not
        // touched and keep what an earlier bind set.
        if (user_id != null) {
            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(user_id, 0), civ_icon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
            // send_status 2 shows the progress bar and 1 shows the nosend image. Any other value
            // hides the whole block.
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
            if (isMoreCheck) {
                // In multi-select mode the view is made non-clickable, so a listener left from an
                // earlier bind does not fire.
                civ_icon.setClickable(false);
            } else {
                civ_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If startGenPersonActivity returns null, nothing opens.
                        Intent intent = CommonVar.getInstance().startGenPersonActivity(mContext, user_id);
                        if (intent != null) {
                            mContext.startActivity(intent);
                        }
                    }
                });
            }
        }
        // The signed label is always hidden for this row.
        tv_message_signed.setVisibility(View.GONE);

        // The extension must be an RtcNoticeBean or null, or this cast fails. When it is null, the
        // text and icon keep their earlier content.
        final RtcNoticeBean bean = (RtcNoticeBean) message.mIExtendTpye;
        if (bean != null) {
            tv_msg.setText(bean.userMsg);
            // 音频/视频  1 = 音频，其他 = 视频
            Resources resources = this.mContext.getResources();
            Drawable drawable;
            // meetingType 1 picks the voice icon and any other value the video icon, the same
            // split the redial below uses.
            if (bean.meetingType == 1) {
                drawable = resources.getDrawable(R.drawable.icon_rtc_notice_voice);
            } else {
                drawable = resources.getDrawable(R.drawable.icon_rtc_notice_video_right);
            }
            // setCompoundDrawables draws with the drawable's own bounds, so they must be set first
            // or the icon has no size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_msg.setCompoundDrawables(null, null, drawable, null);
        }

        if (!isMoreCheck) {
            tv_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Redial works only when the row is hosted by ChatActivity and a notice bean
                    // exists.
                    if (!(mContext instanceof ChatActivity) || bean == null) {
                        return;
                    }
                    // A security level of 3 or more blocks the call and shows a hint dialog
                    // instead.
                    if (CommonVar.getInstance().getSecurityLevel() >= 3) {
                        ((ChatActivity) mContext).showHintDialog("您已被管理员禁止在社群和聊天模块发言");
                        return;
                    }
                    // When this check returns true, no call is started.
                    if (CommonVar.getInstance().certifyAndAccreditFlagTip(((ChatActivity) mContext))) {
                        return;
                    }
                    // 再次拨打：1 是语音，其他是视频
                    if (bean.meetingType == 1) {
                        ((ChatActivity) mContext).startVoiceCall();
                    } else {
                        ((ChatActivity) mContext).startVideoCall();
                    }
                }
            });
        } else {
            // Click, long click and focus are all turned off so the text does not consume taps
            // while selecting.
            tv_msg.setClickable(false);
            tv_msg.setLongClickable(false);
            tv_msg.setFocusable(false);
            // The mark shows the selected or the default icon according to message.isSelect.
            if (message.isSelect) {
                iv_item_select.setImageResource(R.drawable.icon_choose_selected);
            } else {
                iv_item_select.setImageResource(R.drawable.icon_choose_default);
            }
        }
    }

    @Override
    public TextView getTimeView() {
        return tv_date_time;
    }

    @Override
    public View getView() {
        return convertView;
    }

    /**
     * This row shows no sender name, so the hook does nothing.
     */
    @Override
    public void visibilityUserName(String name) {

    }
}
