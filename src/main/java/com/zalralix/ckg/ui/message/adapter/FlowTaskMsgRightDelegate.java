/*
 * Renders an outgoing workflow-task chat message as a right-side bubble whose view is inflated
 * once in the constructor and refilled by initView for each message. initView sets the avatar,
 * multi-select checkbox and send-status indicator, then casts the message's extension to
 * FlowTaskMsgBean to fill in contract, status, business type, initiator, executor and expected
 * completion date. Status codes 1 to 3 pick both the title background in getBackResourcetToStatus
 * and the label from getStatus, so the two switches must stay in step. A failed message can be
 * resent from its failure icon through the ChatActivity's chat fragment, and taps on names and
 * body open person or HTML detail pages through CommonVar.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.common.xmpp.extendtype.FlowTaskMsgBean;
import com.quadevo.utilslibrary.TimeUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FlowTaskMsgRightDelegate implements DisplaybleItem<Message> {
	private LinearLayout rl_task_title;//标题
	private TextView tv_task_id;//合同编号
	private TextView tv_task_status;//任务状态说明
	private TextView tv_task_type;//业务类型名称
	private TextView tv_send_task_name;//发起人姓名
	private TextView tv_from_task_name;//执行人姓名
	private TextView tv_task_time;//期望完成时间

	private TextView tv_date_time;
	private CircleImageView civ_icon;
	private TextView tv_fromName_msg;

	private Context mContext;
	private View convertView;
	private LinearLayout ll_msg_content;

	private ImageView iv_detail_nosend;

	private ProgressBar pb_detail_just_send;

	private ImageView iv_item_select;

	private RelativeLayout rl_detail_nosend;

	private View view_line_detail;
	private String searchKeyWord;
	private int keyColor;

	private String search_msg_id;
	private TextView tv_from_task_title;

	public FlowTaskMsgRightDelegate(final Context context, String search_msg_id, String searchKeyWord) {
		mContext = context;
		// Every child view is looked up once here, so initView only changes content; the tag set
		// at the end lets a list adapter get this delegate back from the view it holds.
		this.convertView = View.inflate(context, R.layout.item_flow_task_msg_right, null);

		tv_date_time = (TextView) convertView.findViewById(R.id.tv_date_time);
		civ_icon = (CircleImageView) convertView.findViewById(R.id.civ_icon);
		tv_fromName_msg = (TextView) convertView.findViewById(R.id.tv_fromName_msg);
		rl_detail_nosend = (RelativeLayout) convertView.findViewById(R.id.rl_detail_nosend);
		iv_detail_nosend = (ImageView) convertView.findViewById(R.id.iv_detail_nosend);

		pb_detail_just_send = (ProgressBar) convertView.findViewById(R.id.pb_detail_just_send);
		iv_item_select = (ImageView) convertView.findViewById(R.id.iv_item_select);
		ll_msg_content = (LinearLayout) convertView.findViewById(R.id.ll_msg_content);


		view_line_detail = convertView.findViewById(R.id.view_line_detail);


		tv_task_id = (TextView) convertView.findViewById(R.id.tv_task_id);
		tv_task_status = (TextView) convertView.findViewById(R.id.tv_task_status);
		tv_task_type = (TextView) convertView.findViewById(R.id.tv_task_type);
		tv_send_task_name = (TextView) convertView.findViewById(R.id.tv_send_task_name);
		tv_from_task_title = (TextView) convertView.findViewById(R.id.tv_from_task_title);
		tv_from_task_name = (TextView) convertView.findViewById(R.id.tv_from_task_name);
		tv_task_time = (TextView) convertView.findViewById(R.id.tv_task_time);
		rl_task_title = (LinearLayout) convertView.findViewById(R.id.rl_task_title);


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

		// With a null user_id the avatar, send-status indicator and their handlers are left
		// untouched, but the task body below is still filled in.
		if (user_id != null) {
			ImageLoader.getInstance()
					.displayImage(HttpUrls.getAvatarUrl(user_id,0), civ_icon,
							PicOptionsUtil.getOptions(R.drawable.person_default_avatar));

			// send_status 2 shows the sending spinner, 1 shows the failure icon, and any other
			// value hides the whole status area; send_status must not be null here, since intValue
			// is called on it.
			if (message.send_status.intValue() == 2) {
				rl_detail_nosend.setVisibility(View.VISIBLE);
				pb_detail_just_send.setVisibility(View.VISIBLE);
				iv_detail_nosend.setVisibility(View.GONE);
			} else if (message.send_status.intValue() == 1) {
				rl_detail_nosend.setVisibility(View.VISIBLE);
				iv_detail_nosend.setVisibility(View.VISIBLE);
				pb_detail_just_send.setVisibility(View.GONE);
			} else {
				rl_detail_nosend.setVisibility(View.GONE);
			}
			// In multi-select mode the avatar and the failure icon are made non-clickable instead
			// of getting new handlers.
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
					public void onClick(View view) {
						// Resending needs a ChatActivity context; with any other context a tap
						// does nothing.
						if (!(mContext instanceof ChatActivity)) {
							return;
						}
						// The message is marked as sending and the spinner replaces the failure
						// icon before the resend call, so the bubble shows progress at once
						// instead of waiting for a refresh.
						message.send_status = 2;
						rl_detail_nosend.setVisibility(View.VISIBLE);
						pb_detail_just_send.setVisibility(View.VISIBLE);
						iv_detail_nosend.setVisibility(View.GONE);
						((ChatActivity) mContext).chatFragment.reSendMessage(message);

					}
				});

			}
		}
		// Precondition: the message's extension must be a non-null FlowTaskMsgBean, otherwise the
		// cast or the field reads throw.
		final FlowTaskMsgBean msg = (FlowTaskMsgBean) message.mIExtendTpye;
		getBackResourcetToStatus(ll_msg_content, msg.taskStatus);
		tv_task_id.setText("合同号："+msg.contractNumber);
		//任务状态
		String status = getStatus(msg.taskStatus);
		String remark = msg.remark;
		// A non-empty remark is appended in full-width brackets, for example status 2 with remark
		// "ab" gives the 3-character label plus "（ab）", 7 characters in all.
		if(!TextUtil.isEmpty(remark)){
			remark = "（"+msg.remark+"）";
			status += remark;
		}
		SpannableString spannableString = new SpannableString(status);
		if(!TextUtil.isEmpty(msg.remark)){
			// In that example indexOf finds the bracketed remark at 3 and end is 3 + 4 = 7; with
			// an unknown status the label is empty and start is 0.
			int start = status.indexOf(remark);
			int end = start+remark.length();
			// This span keeps the remark in tv_task_id's colour and, being a span, overrides the
			// blue applied to tv_task_status afterwards, so only the status word shows blue.
			spannableString.setSpan(new ForegroundColorSpan(tv_task_id.getCurrentTextColor()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The remark is drawn at 11 dp, converted to pixels for AbsoluteSizeSpan.
			spannableString.setSpan(new AbsoluteSizeSpan(dpToPx(mContext,11)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		tv_task_status.setText(spannableString);

		tv_task_status.setTextColor(mContext.getResources().getColor(R.color.blue));
		tv_task_type.setText("业务类型："+msg.businessTypeName);
		tv_send_task_name.setText(msg.initiateUserName);
		tv_send_task_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = CommonVar.getInstance().startGenPersonActivity(mContext, msg.initiateUserId);
				if (intent != null) {
					mContext.startActivity(intent);
				}
			}
		});

		// The executor name and its caption are shown or hidden together, depending only on
		// whether the executor name is empty.
		if(!TextUtils.isEmpty(msg.executeUserName)){
			tv_from_task_name.setVisibility(View.VISIBLE);
			tv_from_task_title.setVisibility(View.VISIBLE);
			tv_from_task_name.setText(msg.executeUserName);
			tv_from_task_name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = CommonVar.getInstance().startGenPersonActivity(mContext, msg.executeUserId);
					if (intent != null) {
						mContext.startActivity(intent);
					}
				}
			});
		}else{
			tv_from_task_name.setVisibility(View.GONE);
			tv_from_task_title.setVisibility(View.GONE);
		}

		// expectedCompletionTime is held in seconds and is multiplied by 1000 to get the
		// millisecond value the formatter takes.
		String appointDate = "期望完成时间："+TimeUtils.getDate13ToString(msg.expectedCompletionTime*1000L,"yyyy-MM-dd");
		if(msg.isOverdue == 1){
			appointDate += "（已超期）";
		}
		SpannableString spannableString_;
		spannableString_ = new SpannableString(appointDate);
		if(msg.isOverdue == 1){
			// The overdue suffix is exactly 5 characters (two brackets and three characters), so
			// start + 5 covers it and only the suffix turns red.
			int start = appointDate.indexOf("（已超期）");
			int end = start+5;
			spannableString_.setSpan(
					new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		tv_task_time.setText(spannableString_);

		ll_msg_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The extension is read again from the message when tapped rather than taken from
				// msg.
				FlowTaskMsgBean mIExtendTpye = (FlowTaskMsgBean) message.mIExtendTpye;
				String detailUrl = mIExtendTpye.detailUrl;
				// The first argument is the string form of detailUrl, so a null url becomes the
				// text "null" there while the third argument stays null; mContext must be an
				// Activity for the cast in goHtml.
				goHtml(""+detailUrl,"任务详情",mIExtendTpye.detailUrl,1);

			}
		});

	}
	/**
	 * Converts using the screen density and truncates, for example 11 dp at density 1.5 gives 16
	 * px from 16.5.
	 */
	private static int dpToPx(Context context, float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP ,
				dp,context.getResources().getDisplayMetrics());
	}
	private void goHtml(String negotiateId, String title, String H5_LOCATION_URL,int type) {
		Intent intent = CommonVar.getInstance().startHtmlPage((Activity) mContext, negotiateId, title, H5_LOCATION_URL, type);
		mContext.startActivity(intent);
	}
	/**
	 * A status other than 1, 2 or 3 leaves the title background as it already was; the body always
	 * gets the outgoing bubble drawable.
	 */
	private void getBackResourcetToStatus(View v, int status) {

		switch (status) {
			case 1://执行中
				rl_task_title.setBackgroundResource(R.drawable.bg_repair_green);
				break;
			case 2://待确认
				rl_task_title.setBackgroundResource(R.drawable.bg_repair_yellow);

				break;
			case 3://已完成
				rl_task_title.setBackgroundResource(R.drawable.bg_repair_blue);
				break;
		}
		v.setBackgroundResource(R.drawable.outgoing2);
	}

	/**
	 * Does nothing here, so an outgoing bubble never shows a sender name.
	 */
	@Override
	public void visibilityUserName(String name) {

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
	 * Maps the task status code to its label, with an empty string for any unknown code.
	 */
	private String getStatus(int status){
		switch (status){
			case 3:
				return "已完成";
			case 2:
				return "待确认";
			case 1:
				return "执行中";
			default:
				return "";
		}

	}

}
