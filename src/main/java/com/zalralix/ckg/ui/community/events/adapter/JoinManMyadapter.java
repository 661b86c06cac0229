/*
 * Lists an event's organizer and participants in a ListView. Each row shows the avatar and contact
 * name and has a chat button. A call button appears only when the signed-in user's uid equals the
 * organizer id given to the constructor. Rows are recycled through a tagged ViewHolder, so every
 * bind resets the call button's visibility and re-registers both click listeners.
 */
package com.zalralix.ckg.ui.community.events.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.common.bean.events.CommentListbean;
import com.quadevo.utilslibrary.Utils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.app.MyApplication;
import com.zalralix.ckg.utils.CommonVar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Description:找圈-组织者和参与人的适配器
 */
public class JoinManMyadapter extends BaseAdapter {
	Context context;
	ArrayList<CommentListbean> arrayList;
	private DisplayImageOptions options;
	/**
	 * Organizer user id; it must not be null, because getView calls equals on it.
	 */
	String act_user_id;

	public JoinManMyadapter(Context context, ArrayList<CommentListbean> arrayList , String user_id) {
		this.context = context;
		this.arrayList = arrayList;
		this.act_user_id = user_id;

		options = PicOptionsUtil.getOptions(R.drawable.person_default_avatar);
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change when the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A new row is inflated only when there is no recycled view; a recycled view brings back
		// its ViewHolder from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.join_man__list_item, null);
		
			holder = new ViewHolder();
			holder.join_avatar = (ImageView) convertView
					.findViewById(R.id.iv_join_man_avatar);
			holder.join_name = (TextView) convertView
					.findViewById(R.id.tv_join_man_name);
			holder.iv_join_man_callup = (ImageView) convertView
					.findViewById(R.id.iv_join_man_callup);
			holder.iv_join_man_chat = (ImageView) convertView
					.findViewById(R.id.iv_join_man_chat);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Captured final so the chat listener opens the chat with the user of this bind, even if
		// the row is later recycled.
		final String user_id = arrayList.get(position).user_id;
		
		ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(user_id,0), holder.join_avatar, options);
		holder.join_name.setText(arrayList.get(position).link_man);
		
		//组织者查看时，才显示拨号按钮
		if(act_user_id.equals(CommonVar.getInstance().getPerferceMap().get("uid"))){
			// Both branches set visibility, since a recycled row would otherwise keep the button
			// state of the user it showed before.
			holder.iv_join_man_callup.setVisibility(View.VISIBLE);
			holder.iv_join_man_callup.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The phone number is read from the list when the button is tapped, using the
					// position captured at bind time.
					Utils.call(context, arrayList.get(position).mobile);
				}
			});
		}else {
			holder.iv_join_man_callup.setVisibility(View.GONE);
		}
		


		// Replaced on every bind, so a recycled row never chats with its previous user.
		holder.iv_join_man_chat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Signed-out users are sent to login and no chat is opened.
				if (!MyApplication.getInstance().isLogined()) {
					IntentUtils.gotoLogin(context);
					return;
				}
				// The cast needs the adapter to have been built with an Activity context.
				IntentUtils.startChatMsgActivity((Activity) context, user_id, "0");
			}
		});
		return convertView;
	}
	
	/**
	 * Caches the row's child views so that binds skip repeated lookups.
	 */
	private class ViewHolder {
		ImageView join_avatar; // 参与人头像
		TextView join_name;

		ImageView iv_join_man_callup;
		ImageView iv_join_man_chat;
	}
}
