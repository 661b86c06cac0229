/*
 * Renders the recipients picked for a mass send as list rows. Each BaseSelectBean gets an avatar
 * image or a text badge, its name, and a delete icon that toggles the bean in the shared
 * BaseSelectedManager selection and then redraws the list. getView reuses rows through a
 * ViewHolder kept in the row view's tag, so every bind resets the avatar, badge and status-label
 * visibility for the row's member type. The chat and voice hooks inherited from BaseChatAdapter
 * are left empty.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.common.bean.SimpleUserBean;
import com.quadevo.common.bean.select.BaseSelectBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.FileUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;
import com.zalralix.imlibrary.R;

import java.util.List;

public class MassSelectUserAdapter extends BaseChatAdapter {

	/**
	 * Backing rows, held by reference exactly as passed to the constructor; may be null, which
	 * getCount treats as an empty list.
	 */
	private List<BaseSelectBean> list;
	private Context mContext;

	/**
	 * Left empty, like the other BaseChatAdapter hooks in this class: no recipient, playback or
	 * search state is kept here.
	 */
	@Override
	public void setAddUserId(String addUserId) {
	}

	@Override
	public void setTOUser(SimpleUserBean to_user) {

	}

	public MassSelectUserAdapter(List<BaseSelectBean> list, Context mContext) {
		this.list = list;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	/**
	 * Always null; getView and the delete handler read rows straight from list by position
	 * instead.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A fresh row inflates the layout and attaches its holder as the view tag; a recycled row
		// gets that same holder back from getTag.
		if (convertView == null) {
			holder = new ViewHolder(mContext);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// The selection tick is hidden on every row; removal goes through iv_arrow instead.
		holder.iv_chose.setVisibility(View.GONE);

		BaseSelectBean userBean = list.get(position);
		if (userBean.getMemberType() == 0) {// 企业

			holder.tv_icon_name.setVisibility(View.GONE);
			holder.iv_user_avatar.setVisibility(View.VISIBLE);
			// Enterprise rows look up the cached image key by groupId and load the circular avatar
			// from the group avatar URL; personal rows below do the same with userId.
			String imgUrl = SQLiteDBService.getInstance().
					findGlideStrById(userBean.groupId, 0);
			GlideImageLoader.getInstance().LoadCircleImage(mContext, HttpUrls.getAvatarUrl(userBean.groupId, 1), holder.iv_user_avatar, imgUrl, 2);
			holder.tv_unregister.setVisibility(View.GONE);
		} else if (userBean.getMemberType() == 1) {// 个人

			holder.tv_icon_name.setVisibility(View.GONE);
			holder.iv_user_avatar.setVisibility(View.VISIBLE);
			String imgUrl = SQLiteDBService.getInstance().
					findGlideStrById(userBean.getUserId(), 1);
			GlideImageLoader.getInstance().LoadCircleImage(mContext, HttpUrls.getAvatarUrl(userBean.getUserId(), 0), holder.iv_user_avatar, imgUrl, 2);
			// Only status 1 hides the label; status 6 shows 已注销 and any other value shows 未激活.
			if (userBean.status != 1) {
				if (userBean.status == 6) {
					holder.tv_unregister.setText("已注销");
				} else {
					holder.tv_unregister.setText("未激活");
				}
				holder.tv_unregister.setVisibility(View.VISIBLE);

			} else {
				holder.tv_unregister.setVisibility(View.GONE);

			}
		} else if (userBean.getMemberType() == 2 || userBean.getMemberType() == 3) {// 部门和领导
			holder.tv_icon_name.setVisibility(View.GONE);
			holder.iv_user_avatar.setVisibility(View.VISIBLE);
			// Department and leader rows use a fixed drawable instead of a loaded avatar.
			holder.iv_user_avatar.setImageResource(R.drawable.icon_org_company);
			holder.tv_unregister.setVisibility(View.GONE);
		} else if (userBean.getMemberType() == 5) {// 标签

			holder.tv_unregister.setVisibility(View.GONE);

			String member_name = userBean.getName();

			String icon_str = member_name.substring(0, 1);

			holder.tv_icon_name.setText("标签");

			// 按名称字节和选取背景图
			byte[] bs = member_name.getBytes();
			int sun = 0;
			for (int i = 0; i < bs.length; i++) {
				sun += bs[i];
			}
			// Java bytes are signed and getBytes uses the platform charset, so the sum can be
			// negative; % keeps that sign and Math.abs maps it into 0..8. For example "ab" sums
			// 97+98=195, and 195 % 9 = 6, giving background 6. The same name always gets the same
			// background.
			int num = Math.abs(sun % 9);
			holder.tv_icon_name.setBackgroundResource(FileUtils.getRandomImage(num));

			holder.tv_icon_name.setVisibility(View.VISIBLE);
			holder.iv_user_avatar.setVisibility(View.GONE);
		}

		holder.tv_userName.setText(userBean.getName());
		holder.iv_arrow.setVisibility(View.VISIBLE);
		holder.iv_arrow.setImageResource(com.zalralix.mylibrary.R.drawable.icon_delete_select);
		holder.iv_arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// position is captured when the row is bound; notifyDataSetChanged rebinds all
				// visible rows after the selection manager updates.
				BaseSelectedManager.getInstance().addOrRemove(list.get(position));
				notifyDataSetChanged();
			}
		});
		return holder.getRootView();
	}

	class ViewHolder {
		private View rootView;

		public ImageView iv_chose;// 选择标识
		public ImageView iv_user_avatar;// 用户头像
		public TextView tv_userName;// 用户名称
		public TextView tv_department;// 所属部门
		public TextView tv_unregister;// 是否注册
		public TextView tv_icon_name;// 头像名称
		public ImageView iv_arrow;

		public ViewHolder(Context mContext) {
			rootView = View.inflate(mContext, R.layout.item_chose_user_info, null);

			iv_chose = (ImageView) rootView.findViewById(R.id.iv_chose);
			iv_user_avatar = (ImageView) rootView.findViewById(R.id.iv_user_avatar);
			tv_userName = (TextView) rootView.findViewById(R.id.tv_notice_object_type);
			tv_department = (TextView) rootView.findViewById(R.id.tv_department);
			tv_unregister = (TextView) rootView.findViewById(R.id.tv_unregister);
			tv_icon_name = (TextView) rootView.findViewById(R.id.tv_icon_name);
			iv_arrow = (ImageView) rootView.findViewById(R.id.iv_arrow);
			rootView.setTag(this);
		}

		public View getRootView() {
			return rootView;
		}
	}

	@Override
	public void unRegister() {

	}

	@Override
	public void setTransform(boolean isTransform) {

	}

	@Override
	public void setPlayVoice(boolean isPlay) {

	}

	@Override
	public void playMusic(Message message) {

	}

	@Override
	public void playOtherVoice(Message voiceMsg, VoiceMsgLeftDelegate voiceLeft) {

	}

	@Override
	public void playAnimation(Message chatMessage) {

	}

	@Override
	public void stopPlayVoice() {

	}

	@Override
	public void downloadVoiceFile(Message message) {

	}

	@Override
	public void stopUpdateSeekBarProgress() {

	}

	@Override
	public void seekTo(int posVoice, Message voiceMsg) {

	}

	@Override
	public void setVoiceImageAnimView(int position) {

	}

	@Override
	public void setSearchKey(String searchKeyWord, String search_msg_id) {

	}

}
