/*
 * Binds an outgoing meeting-invitation chat message into a row view that is inflated once per
 * delegate and tagged with the delegate. initView shows the sender avatar and a send-status
 * indicator, and a tap on the failure icon resends through ChatActivity's chat fragment. It writes
 * the invitation text from the RtcMeetingSync extension, then switches between two modes.
 * Multi-select mode disables taps and shows a check mark. Normal mode makes a tap start the
 * meeting and a long press open a forward/recall/delete popup.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.RtcMeetingSync;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * @Description: 会议消息（右侧）
 */
public class MeetingMsgRightDelegate implements DisplaybleItem<Message> {

	private View contvertView;

	private TextView tv_date_time;
	private CircleImageView civ_icon;
	private TextView tv_fromName_msg;
	private ImageView iv_item_select;
	private LinearLayout ll_meeting_msg;
	private TextView tv_meeting_content;
	private Context mContext;
	private ProgressBar pb_detail_just_send;

	private ImageView iv_detail_nosend;
	private RelativeLayout rl_detail_nosend;


	public MeetingMsgRightDelegate(Context context) {
		mContext = context;
		contvertView = View.inflate(context, R.layout.item_meeting_msg_right, null);
		tv_date_time = contvertView.findViewById(R.id.tv_date_time);
		civ_icon = contvertView.findViewById(R.id.civ_icon);
		tv_fromName_msg = contvertView.findViewById(R.id.tv_fromName_msg);
		pb_detail_just_send = contvertView.findViewById(R.id.pb_detail_just_send);
		iv_detail_nosend = contvertView.findViewById(R.id.iv_detail_nosend);
		iv_item_select = contvertView.findViewById(R.id.iv_item_select);
		ll_meeting_msg = contvertView.findViewById(R.id.ll_meeting_msg);
		rl_detail_nosend = contvertView.findViewById(R.id.rl_detail_nosend);
		tv_meeting_content = contvertView.findViewById(R.id.tv_meeting_content);
		contvertView.setTag(this);
	}

	@Override
	public void initView(final Message message, final int position, final String user_id, boolean isMoreCheck) {
		if (user_id != null) {
			ImageLoader.getInstance()
					.displayImage(HttpUrls.getAvatarUrl(user_id, 0), civ_icon,
							PicOptionsUtil.getOptions(R.drawable.person_default_avatar));

			//消息状态(发送中、发送失败)
			if (message.send_status == 2) {
				//显示等待框
				rl_detail_nosend.setVisibility(View.VISIBLE);
				// send_status 2 shows a spinner and 1 shows the failure icon. Any other value
				// hides the container.
				pb_detail_just_send.setVisibility(View.VISIBLE);
				iv_detail_nosend.setVisibility(View.GONE);

			} else if (message.send_status == 1) {
				//显示未发送标识
				rl_detail_nosend.setVisibility(View.VISIBLE);
				iv_detail_nosend.setVisibility(View.VISIBLE);
				pb_detail_just_send.setVisibility(View.GONE);
			} else {
				//隐藏标识
				rl_detail_nosend.setVisibility(View.GONE);
				iv_detail_nosend.setVisibility(View.GONE);
				pb_detail_just_send.setVisibility(View.GONE);

			}
			// Listeners are wired only outside multi-select mode; setting them also makes the
			// views clickable again after a multi-select bind disabled them.
			if (!isMoreCheck) {
				civ_icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = CommonVar.getInstance().startGenPersonActivity(mContext, user_id);
						if (i != null)
							mContext.startActivity(i);
					}
				});
				iv_detail_nosend.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Resend needs the chat fragment, so outside ChatActivity the tap does
						// nothing.
						if (!(mContext instanceof ChatActivity)) {
							return;
						}
						// Status is set to 2 and the spinner shown before reSendMessage, so the
						// row already reflects the in-progress state and a rebind keeps showing
						// the spinner rather than the failure icon.
						message.send_status = 2;
						rl_detail_nosend.setVisibility(View.VISIBLE);
						pb_detail_just_send.setVisibility(View.VISIBLE);
						iv_detail_nosend.setVisibility(View.GONE);

						// 重新发送信息
						((ChatActivity) mContext).chatFragment.reSendMessage(message);
					}
				});

			}
		}

		// As on the incoming side, the message must carry an RtcMeetingSync extension; type "2" or
		// "3" gives 视频, and anything else gives 语音.
		RtcMeetingSync data = (RtcMeetingSync) message.mIExtendTpye;
		String typename = "语音";
		if ("2".equals(data.type) || "3".equals(data.type)) {
			typename = "视频";
		}
		tv_meeting_content.setText("邀请你参加" + typename + "会议\n“" + data.createName + "发起的会议”");
		if (isMoreCheck) {//多选

			iv_item_select.setVisibility(View.VISIBLE);
			// Multi-select also turns off the failure icon's clicks; only a later normal-mode bind
			// with a non-null user_id turns them back on through setOnClickListener.
			iv_detail_nosend.setClickable(false);
			civ_icon.setClickable(false);
			ll_meeting_msg.setClickable(false);
			ll_meeting_msg.setLongClickable(false);

			if (message.isSelect) {
				iv_item_select.setImageResource(R.drawable.icon_choose_selected);
			} else {
				iv_item_select.setImageResource(R.drawable.icon_choose_default);
			}
		} else {
			ll_meeting_msg.setClickable(true);
			ll_meeting_msg.setLongClickable(true);

			iv_item_select.setVisibility(View.GONE);
			ll_meeting_msg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//点击加入会议
					RtcMeetingSync data = (RtcMeetingSync) message.mIExtendTpye;
					MessageJumpManager.startMeeting(mContext, data);
				}
			});
			ll_meeting_msg.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					if (mContext instanceof ChatActivity) {
						((ChatActivity) mContext).chatFragment.dataList.clear();
						((ChatActivity) mContext).chatFragment.dataList.add("转发");

						// 撤回 is offered when either receipt or sign_flag is empty; only when both
						// are set does the menu hold just 转发 and 删除.
						if (TextUtils.isEmpty(message.receipt) || TextUtils.isEmpty(message.sign_flag)) {
							((ChatActivity) mContext).chatFragment.dataList.add("撤回");
						}

						((ChatActivity) mContext).chatFragment.dataList.add("删除");
						((ChatActivity) mContext).chatFragment.postionItem = position;
						((ChatActivity) mContext).chatFragment.showLongPopuWindow(view);
					}
					// Returning true consumes the long press, so no click fires after it.
					return true;
				}
			});
		}
	}

	@Override
	public View getView() {
		return contvertView;
	}

	@Override
	public TextView getTimeView() {
		return tv_date_time;
	}

	/**
	 * No-op: the outgoing side never shows a sender name through this hook.
	 */
	@Override
	public void visibilityUserName(String name) {

	}
}
