/*
 * Binds an incoming meeting-invitation chat message into a row view that is inflated once per
 * delegate and tagged with the delegate. initView sets the sender avatar and name, wires avatar
 * taps by chat type, and writes the invitation text from the message's RtcMeetingSync extension.
 * It then switches between two modes. Multi-select mode disables taps and shows a check mark from
 * message.isSelect. Normal mode makes a tap start the meeting and a long press open the
 * forward/delete popup in ChatActivity's chat fragment.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.RtcMeetingSync;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * @Description: 会议消息（左侧）
 */
public class MeetingMsgLeftDelegate implements DisplaybleItem<Message> {

	private View contvertView;

	private TextView tv_date_time;
	private CircleImageView civ_icon;
	private TextView tv_fromName_msg;
	private ImageView iv_item_select;
	private LinearLayout ll_meeting_msg;
	private TextView tv_meeting_content;
	private Context mContext;
	/**
	 * Chat type given by the caller; it decides whether the avatar opens enterprise info or a
	 * person page, and whether a long press is wired on the avatar.
	 */
	private int chat_type;

	public MeetingMsgLeftDelegate(Context context, int type) {
		mContext = context;
		chat_type = type;
		contvertView = View.inflate(context, R.layout.item_meeting_msg_left, null);
		tv_date_time = (TextView) contvertView.findViewById(R.id.tv_date_time);
		civ_icon = (CircleImageView) contvertView.findViewById(R.id.civ_icon);
		tv_fromName_msg = (TextView) contvertView.findViewById(R.id.tv_fromName_msg);
		iv_item_select = (ImageView) contvertView.findViewById(R.id.iv_item_select);
		ll_meeting_msg = (LinearLayout) contvertView.findViewById(R.id.ll_meeting_msg);
		tv_meeting_content = (TextView) contvertView.findViewById(R.id.tv_meeting_content);
		contvertView.setTag(this);
	}

	@Override
	public void initView(final Message message, final int position, final String user_id, boolean isMoreCheck) {
		if (user_id != null) {
			ImageLoader.getInstance()
					.displayImage(HttpUrls.getAvatarUrl(user_id, 0), civ_icon,
							PicOptionsUtil.getOptions(R.drawable.person_default_avatar));


			// The name label appears only when the chat type is not 1 and fromNick is non-empty; a
			// local remark name for user_id takes precedence over fromNick.
			if (message.getChatType() != 1
					&& !TextUtils.isEmpty(message.fromNick)) {
				tv_fromName_msg.setVisibility(View.VISIBLE);

				String remarkName = SQLiteDBService.getInstance().getUserMarkForUid(user_id);
				// 如果备注名为null则显示用户名
				if (!TextUtil.isEmpty(remarkName)) {
					tv_fromName_msg.setText(remarkName);

				} else {
					tv_fromName_msg.setText(message.fromNick + "");

				}
			} else {
				tv_fromName_msg.setVisibility(View.GONE);

			}
			// Tap listeners are set only outside multi-select mode; setOnClickListener also makes
			// civ_icon clickable again after an earlier multi-select bind turned it off.
			if (!isMoreCheck) {
				civ_icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (chat_type == 4) {
							CommonVar.getInstance().startEnterpriseInfoAct(mContext, user_id);
						} else {
							// startGenPersonActivity may return null, in which case nothing is
							// launched.
							Intent i = CommonVar.getInstance().startGenPersonActivity(mContext, user_id);
							if (i != null) {
								mContext.startActivity(i);
							}
						}
					}
				});
				if (chat_type == 1) {
					civ_icon.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							((ChatActivity) mContext).chatFragment.setLongClickAtView(message.fromNick, user_id);
							return true;
						}
					});
				}
			}
		} else {
			// With no user_id the avatar is not loaded and clicks on it are disabled.
			civ_icon.setClickable(false);
		}
		// The message must carry an RtcMeetingSync extension; a type of "2" or "3" labels the
		// invitation 视频, and anything else, including null, labels it 语音.
		RtcMeetingSync data = (RtcMeetingSync) message.mIExtendTpye;
		String typename = "语音";
		if ("2".equals(data.type) || "3".equals(data.type)) {
			typename = "视频";
		}
		tv_meeting_content.setText("邀请你参加" + typename + "会议\n“" + data.createName + "发起的会议”");
		if (isMoreCheck) {//多选
			iv_item_select.setVisibility(View.VISIBLE);
			civ_icon.setClickable(false);
			civ_icon.setLongClickable(false);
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
			// The extension is read again at tap time, so the meeting started is the one the
			// message carries then.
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
					// The popup menu is rebuilt on every long press: the list is cleared, 转发 and
					// 删除 are added, and postionItem records which row the chosen action applies
					// to.
					if (mContext instanceof ChatActivity) {
						((ChatActivity) mContext).chatFragment.dataList.clear();
						((ChatActivity) mContext).chatFragment.dataList.add("转发");
						((ChatActivity) mContext).chatFragment.dataList.add("删除");
						((ChatActivity) mContext).chatFragment.postionItem = position;
						((ChatActivity) mContext).chatFragment.showLongPopuWindow(view);
					}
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
	 * 显示发送者名称
	 */
	@Override
	public void visibilityUserName(String username) {
		// Shows the given name only when it is non-empty; an empty name leaves the label's current
		// visibility and text untouched.
		if (!TextUtils.isEmpty(username) && tv_fromName_msg != null) {
			tv_fromName_msg.setVisibility(View.VISIBLE);
			tv_fromName_msg.setText(username);
		}
	}
}
