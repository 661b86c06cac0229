/*
 * Renders one community notification row, such as a comment, like, reply, mention, forward, follow
 * or activity application. The constructor inflates item_msg_community once and caches its child
 * views. initView then fills the avatar, name, text and time from the message's extendTypeBean and
 * attaches click handlers. Each instance holds a single row view, tagged with the delegate itself,
 * and later binds overwrite the views and listeners of earlier ones.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.utilslibrary.TimeUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CommunityMsgDelegate implements DisplaybleItem<Message> {
	private Context mContext;
	private TextView tv_date_time;
	private CircleImageView civ_icon;
	private TextView tv_fromName_msg;
	private TextView tv_msg;
	/**
	 * The only row view this delegate owns. getView returns it, and its tag points back to this
	 * delegate.
	 */
	private View contvertView;

	public CommunityMsgDelegate(Context mContext) {
		super();
		this.mContext = mContext;
		contvertView = View.inflate(mContext, R.layout.item_msg_community, null);
		tv_date_time = (TextView) contvertView.findViewById(R.id.tv_date_time);
		civ_icon = (CircleImageView) contvertView.findViewById(R.id.civ_icon);
		tv_fromName_msg = (TextView) contvertView.findViewById(R.id.tv_fromName_msg);
		tv_msg = (TextView) contvertView.findViewById(R.id.tv_msg);
		contvertView.setTag(this);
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
	 * No-op: this row has no separate user-name label to show or hide.
	 */
	@Override
	public void visibilityUserName(String fromName) {

	}

	/**
	 * The third parameter is used as a user id here. When it is non-null it drives the avatar and
	 * a tap that opens that user's profile. When it is null, the avatar and its listener stay as
	 * an earlier bind left them.
	 */
	@Override
	public void initView(final Message message, int position, final String user_id, boolean isMoreCheck) {
		// 初始部分数据
		if (user_id != null) {
			ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(user_id, 0), civ_icon,
					PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
			civ_icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					IntentUtils.gotoPersonInfo(mContext, user_id);
				}
			});
		}
		// Name, text and time are only written when extendTypeBean exists. The "" + concatenation
		// turns a null name or message into the text "null" rather than throwing.
		if (message.extendTypeBean != null) {
			tv_fromName_msg.setText("" + message.extendTypeBean.getUser_name()); //被评论人名字
			tv_msg.setText("" + message.extendTypeBean.getMsg());               //消息
			tv_date_time.setText(TimeUtils.getStandardDate(message.extendTypeBean.getCreated()));
		}

		// Tapping the row does nothing without extendTypeBean, and extend types not listed below
		// do nothing either.
		contvertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (message.extendTypeBean == null) {
					return;
				}
				if (message.extend_type.equals("comment") || message.extend_type.equals("like") || message.extend_type.equals("reply") || message.extend_type.equals("mention") || message.extend_type.equals("forward")) {
					// "forward" always opens the home detail with false, whatever the bean type.
					// For example, a forward whose type is "demand" goes here and not to the
					// demand branch. Other types open by their bean type: discuss opens the home
					// detail with false, activity opens the event by act_id, and demand opens the
					// home detail with true.
					if (message.extendTypeBean.getType().equals("discuss") || message.extend_type.equals("forward")) {
						CommonVar.getInstance().startHomeDetail(mContext, message.extendTypeBean.getItem_id(), false);
					} else if (message.extendTypeBean.getType().equals("activity")) {
						CommonVar.getInstance().startEventDetail(mContext, message.extendTypeBean.getAct_id());
					} else if (message.extendTypeBean.getType().equals("demand")) {
						CommonVar.getInstance().startHomeDetail(mContext, message.extendTypeBean.getItem_id(), true);
					}
				} else if (message.extend_type.equals("attention") || message.extend_type.equals("report_from")) {
					// Follow and report notices open the profile of the user named in the bean,
					// not the user_id argument.
					IntentUtils.gotoPersonInfo(mContext, message.extendTypeBean.getUser_id());
				} else if (message.extend_type.equals("activity_apply")) {
					CommonVar.getInstance().startEventDetail(mContext, message.extendTypeBean.getAct_id());
				}
			}
		});
	}
}
