/*
 * Builds and binds one outgoing approval message row in a chat. The constructor inflates
 * approve_chat_right and caches its views. initView loads the avatar and shows the approval text,
 * a label and color picked from extend_type, and the time. In normal mode it attaches listeners
 * that open the approval detail web page, the user's profile, and a popup owned by the hosting
 * ChatActivity's chatFragment. In multi-select mode it shows a check mark and turns off the card's
 * clicks.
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
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.utilslibrary.TimeUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ApproveMsgRightDelegate implements DisplaybleItem<Message> {

	private Context context;
	private TextView tv_date_time;
	private TextView tv_fromName_msg;
	private TextView date_center;
	private TextView tv_file_message_state;

	private CircleImageView civ_icon;
	private ImageView iv_item_select;
	private RelativeLayout rl_transfer_or_read;

	private TextView tv_transfer_or_read_type, tv_transfer_number,tv_type;

	private View convertView;

	public ApproveMsgRightDelegate(Context context) {
		super();
		this.context = context;
		convertView = View.inflate(context, R.layout.approve_chat_right, null);
		tv_date_time = (TextView) convertView.findViewById(R.id.tv_date_time);

		civ_icon = (CircleImageView) convertView.findViewById(R.id.civ_icon);

		rl_transfer_or_read = (RelativeLayout) convertView.findViewById(R.id.rl_transfer_or_read);
		tv_transfer_or_read_type = (TextView) convertView.findViewById(R.id.tv_transfer_or_read_type);
		tv_transfer_number = (TextView) convertView.findViewById(R.id.tv_transfer_number);

		tv_fromName_msg = (TextView) convertView.findViewById(R.id.tv_fromName_msg);
		// The sender name stays hidden unless visibilityUserName is called with a non-empty name;
		// initView never changes it.
		tv_fromName_msg.setVisibility(View.GONE);
		
		tv_type = (TextView) convertView.findViewById(R.id.tv_type);
	
		iv_item_select = (ImageView) convertView.findViewById(R.id.iv_item_select);
		convertView.setTag(this);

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
		// A null or empty name is ignored rather than hiding the view.
		if (!TextUtils.isEmpty(name) && tv_fromName_msg != null) {
			tv_fromName_msg.setVisibility(View.VISIBLE);
			tv_fromName_msg.setText(name);
		}
	}

	@Override
	public void initView(final Message message, final int position, final String user_id, boolean isMoreCheck) {
		// A null user_id skips the avatar load and leaves the image from any earlier bind.
		if (user_id != null) {
			ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(user_id, 0), civ_icon,
					PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
		}
	

		String extend_type = message.extend_type;
		if (message.mApproveBean != null) {
			tv_transfer_or_read_type.setText(message.mApproveBean.msg + "");

			// Only the apply, transfer and copy extend_type values set tv_type; other values keep
			// its previous text and color.
			if (!TextUtils.isEmpty(extend_type)) {
				if (extend_type.equals("approval_act_apply")) {
					tv_type.setText("审批申请");
					tv_type.setTextColor(ContextCompat.getColor(context, R.color.color_green_33c172));
				} else if (extend_type.equals("approval_act_transfer")) {

					tv_type.setTextColor(ContextCompat.getColor(context, R.color.btn_login_bg_press));
					tv_type.setText("审批转批");
				} else if (extend_type.equals("approval_copy_approval")) {

					tv_type.setTextColor(ContextCompat.getColor(context, R.color.btn_login_bg_press));

					tv_type.setText("抄送审批");
				}
			}

			tv_transfer_number.setText("时间:" + TimeUtils.getMinTime(message.mApproveBean.created));

		}

		// The avatar's click and the card's click and long click are turned off, and the check
		// mark follows message.isSelect.
		if (isMoreCheck) {// 多选模式
			iv_item_select.setVisibility(View.VISIBLE);
			civ_icon.setClickable(false);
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
					// This guard is needed because the listener is attached whether or not the
					// message carries an ApproveBean.
					if (message.mApproveBean == null) {
						return;
					}
					// Company and directory ids are written to preferences before the detail page
					// for approval_id is started.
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
					// No profile opens when startGenPersonActivity returns null.
					if (intent != null) {
						context.startActivity(intent);
					}
				}
			});

			rl_transfer_or_read.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// The long press is always consumed; the popup needs a ChatActivity host.
					if (!(context instanceof ChatActivity)) {
						return true;
					}
					// Only messages whose send_status is non-null and not 2 get the popup. The
					// fragment's dataList is reset to two entries and postionItem is set to this
					// row before the popup is shown.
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
	 * The Activity cast means this delegate must be created from an Activity.
	 */
	private void goHtml(String path, String title, String H5_LOCATION_URL, int type) {
		Intent intent = CommonVar.getInstance().startHtmlPage((Activity) context, path, title, H5_LOCATION_URL, type);
		context.startActivity(intent);
	}

}
