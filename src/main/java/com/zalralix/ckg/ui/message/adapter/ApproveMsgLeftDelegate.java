/*
 * Builds and binds one incoming approval message row in a chat. The constructor inflates
 * approve_chat_left and caches its views. initView shows the sender avatar and name, the approval
 * text with a label and color chosen from extend_type, and a reminder time. In normal mode it
 * attaches listeners that open the approval detail page, the sender's profile, an avatar
 * long-press action for chat type 1, and a popup owned by the hosting ChatActivity's chatFragment.
 * In multi-select mode it shows a check mark and disables those clicks.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.utilslibrary.TimeUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ApproveMsgLeftDelegate implements DisplaybleItem<Message> {
	private Context context;
	private int chat_type;

	private TextView date_center;
	private TextView tv_fromName_msg;
	private TextView tv_date_time, tv_file_message_state;

	private CircleImageView civ_icon;
	private ImageView iv_transfer_or_read, iv_center_red, iv_detail_nosend, iv_item_select;

	private RelativeLayout rl_transfer_or_read;

	private TextView tv_transfer_or_read_type, tv_transfer_number, tv_type;

	private View convertView;

	/**
	 * chat_type is fixed per delegate and decides only whether the avatar gets a long-press
	 * listener.
	 */
	public ApproveMsgLeftDelegate(Context context, int chat_type) {
		super();
		this.context = context;
		this.chat_type = chat_type;
		convertView = View.inflate(context, R.layout.approve_chat_left, null);
		tv_date_time = (TextView) convertView.findViewById(R.id.tv_date_time);

		iv_transfer_or_read = (ImageView) convertView.findViewById(R.id.iv_transfer_or_read);
		civ_icon = (CircleImageView) convertView.findViewById(R.id.civ_icon);

		rl_transfer_or_read = (RelativeLayout) convertView.findViewById(R.id.rl_transfer_or_read);
		tv_transfer_or_read_type = (TextView) convertView.findViewById(R.id.tv_transfer_or_read_type);
		tv_transfer_number = (TextView) convertView.findViewById(R.id.tv_transfer_number);

		tv_fromName_msg = (TextView) convertView.findViewById(R.id.tv_fromName_msg);
		// The sender name starts hidden; initView or visibilityUserName shows it.
		tv_fromName_msg.setVisibility(View.GONE);

		tv_type = (TextView) convertView.findViewById(R.id.tv_type);

		iv_item_select = (ImageView) convertView.findViewById(R.id.iv_item_select);
		convertView.setTag(this);
	}

	@Override
	public TextView getTimeView() {
		return tv_date_time;
	}

	/**
	 * Only shows a non-empty name; an empty or null name leaves the current visibility and text
	 * unchanged.
	 */
	@Override
	public void visibilityUserName(String name) {
		if (!TextUtils.isEmpty(name) && tv_fromName_msg != null) {
			tv_fromName_msg.setVisibility(View.VISIBLE);
			tv_fromName_msg.setText(name);
		}
	}

	@Override
	public View getView() {
		return convertView;
	}

	@Override
	public void initView(final Message message, final int position, final String user_id, boolean isMoreCheck) {
		// With a null user_id neither the avatar nor the sender name is touched, so the row keeps
		// whatever they showed before.
		if (user_id != null) {
			ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(user_id, 0), civ_icon,
					PicOptionsUtil.getOptions(R.drawable.person_default_avatar));

			// The name is hidden for chat type 1 or when there is no nick; otherwise a local
			// remark stored for user_id takes priority over fromNick.
			if (message.getChatType() == 1
					|| TextUtils.isEmpty(message.fromNick)) {
				tv_fromName_msg.setVisibility(View.GONE);
			} else {
				tv_fromName_msg.setVisibility(View.VISIBLE);
				String mark = SQLiteDBService.getInstance().getUserMarkForUid(user_id);
				if (!TextUtil.isEmpty(mark)) {
					tv_fromName_msg.setText(mark);
				}else{
					tv_fromName_msg.setText(message.fromNick + "");
				}


			}
		}
								
		String extend_type = message.extend_type;
		if (message.mApproveBean != null) {
			tv_transfer_or_read_type.setText(message.mApproveBean.msg + "");

			// Only three extend_type values set the label and its color; any other value, or an
			// empty one, leaves tv_type as it was.
			if (!TextUtils.isEmpty(extend_type)) {
				if (extend_type.equals("approval_act_apply")) {
					tv_type.setText("审批申请");
					tv_type.setTextColor(ContextCompat.getColor(context, R.color.color_green_33c172));
				} else if (extend_type.equals("approval_act_transfer")) {

					tv_type.setText("审批转批");
					tv_type.setTextColor(ContextCompat.getColor(context, R.color.btn_login_bg_press));
				} else if (extend_type.equals("approval_copy_approval")) {

					tv_type.setTextColor(ContextCompat.getColor(context, R.color.btn_login_bg_press));
					tv_type.setText("抄送审批");
				}
			}

			tv_transfer_number.setText("提醒时间:" + TimeUtils.getMinTime(message.mApproveBean.created));

		}

		// Multi-select turns off click and long-click on the avatar and the card so they no longer
		// react, and the check mark reflects message.isSelect.
		if (isMoreCheck) {// 多选模式
			iv_item_select.setVisibility(View.VISIBLE);
			civ_icon.setClickable(false);
			civ_icon.setLongClickable(false);
			rl_transfer_or_read.setClickable(false);
			rl_transfer_or_read.setLongClickable(false);
			if (message.isSelect) {
				iv_item_select.setImageResource(R.drawable.icon_choose_selected);
			} else {
				iv_item_select.setImageResource(R.drawable.icon_choose_default);
			}
		} else {// 正常模式
			iv_item_select.setVisibility(View.GONE);
			// 转批或审批消息
			rl_transfer_or_read.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The bean is checked at tap time because this listener is attached even when
					// the message has no ApproveBean.
					if (message.mApproveBean == null) {
						return;
					}
					PreferenceUtils.getInstance(context).put("company_id", message.mApproveBean.company_id + "");
					PreferenceUtils.getInstance(context).put("org_id", message.mApproveBean.dir_id + "");
					String approval_id = message.mApproveBean.approval_id;
					goHtml("/approval.html#approval/detail/" + approval_id, "审批详情",
							"/approval.html#approval/detail/", 1);
				}

			});

			civ_icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = CommonVar.getInstance().startGenPersonActivity(context, user_id);
					// startGenPersonActivity may return null, and then the tap does nothing.
					if (intent != null) {
						context.startActivity(intent);
					}
				}
			});

			// The cast inside requires the context to be a ChatActivity whenever chat_type is 1.
			if (this.chat_type == 1) {
				civ_icon.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						((ChatActivity) context).chatFragment.setLongClickAtView(message.fromNick,
								user_id);
						return true;
					}
				});
			}

			rl_transfer_or_read.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Outside a ChatActivity the long press is consumed and no popup appears.
					if (!(context instanceof ChatActivity)) {
						return true;
					}
					// The popup is offered only when send_status is set and not 2. The fragment's
					// shared dataList is refilled with the two entries, and postionItem records
					// this row's position before the window is shown anchored at the card.
					if (message.send_status != null
							&& 2 != message.send_status) {
						((ChatActivity) context).chatFragment.dataList.clear();
						((ChatActivity) context).chatFragment.dataList.add("引用");
						((ChatActivity) context).chatFragment.dataList.add("删除");

						((ChatActivity) context).chatFragment.postionItem = position;
						((ChatActivity) context).chatFragment.showLongPopuWindow(v);
					}

					return true;
				}

			});
		}

	}


	/**
	 * context is cast to Activity, so an Activity context is required for the detail page to open.
	 */
	private void goHtml(String path, String title, String H5_LOCATION_URL, int type) {
		Intent intent = CommonVar.getInstance().startHtmlPage((Activity) context, path, title, H5_LOCATION_URL, type);
		context.startActivity(intent);
	}
}
