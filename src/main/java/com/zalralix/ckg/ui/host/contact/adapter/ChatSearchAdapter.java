/*
 * Fills chat-search result rows, each with an avatar, a title, a body line and a time. getView
 * reuses the ViewHolder stored as the row's tag and takes the title from titleName or the bean. It
 * then chooses the avatar arguments by the bean's message type and the body text by its msg_type.
 * Contact names come from CommonVar's user cache, and avatar lookup strings come from the
 * SQLiteDBService instance fetched in the constructor.
 */
package com.zalralix.ckg.ui.host.contact.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.common.bean.MsgSearchBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.TimeUtils;
import com.quadevo.xmpp.xmpp.bean.SimpleMessageType;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

import java.util.List;

/**      
 * @Description: (聊天搜索适配器)   
 */
public class ChatSearchAdapter extends BaseAdapter {

	Context context;

	List<MsgSearchBean> lists;
	private SQLiteDBService sqLiteDBService;
	String titleName;


	public ChatSearchAdapter(Context context, List<MsgSearchBean> lists, String titleName) {
		this.titleName = titleName;
		this.context = context;
		this.lists = lists;
		// The singleton is fetched once and used for the per-row avatar lookups in getView.
		sqLiteDBService =  SQLiteDBService.getInstance();
	}


	@Override
	public int getCount() {
		if (lists != null) {
			return lists.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// ViewHolder inflates item_chat_search itself and tags it, so a fresh row is taken
			// from the holder rather than inflated here.
			view = holder.getConvertView();
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		MsgSearchBean bean = lists.get(position);
		//查询聊天记录头部不需要显示name
		holder.ll_content.setVisibility(View.VISIBLE);
		// These two are reset on every bind because the row may have been recycled from another
		// position.
		holder.tv_search_name.setVisibility(View.GONE);
		// With an empty titleName, the row's own name is the title unless the chat-message branch replaces it.
		if (!TextUtils.isEmpty(titleName)) {
			holder.tv_search_title.setText(titleName);
		} else {
			holder.tv_search_title.setText(bean.getName());
		}
		//每一项头像展示需要区分以下情况
		if (bean.type == SimpleMessageType.CHATMESSAGE) {//1 人联系人
			//有备注显示显示备注
			if (CommonVar.getInstance().getSimpleUser(bean.getUid(),"0")!=null) {
				// For a chat-message row, a cached contact found by uid, with "0" as the second
				// argument, replaces any titleName set above. When none is found, the bean's own
				// name is used.
				String name = CommonVar.getInstance().getSimpleUser(bean.getUid(),"0").getName();
				holder.tv_search_title.setText(name);
			}else{
				holder.tv_search_title.setText(bean.getName());
			}

			//头像
			String s = sqLiteDBService.findGlideStrById(bean.getUid(),1);
			// Person rows pass 1 to the lookup, 0 to the avatar URL and 2 to the loader, whereas
			// group rows pass 0, 1 and 1.
			GlideImageLoader.getInstance().LoadCircleImage(context, HttpUrls.getAvatarUrl(bean.getUid(),0),holder.cv_avatar,s,2);
		} else if (bean.type == SimpleMessageType.GROUPMESSAGE) {//3 群聊
			//头像
			String url = HttpUrls.getAvatarUrl(bean.getUid(),1);
			String s = sqLiteDBService.findGlideStrById(bean.getUid(),0);
			GlideImageLoader.getInstance().LoadCircleImage(context, url,holder.cv_avatar,s,1);
		}else {//2 临时联系人
			String s = sqLiteDBService.findGlideStrById(bean.getUid(),1);
			// Any type other than chat or group message is drawn with the same arguments as a
			// chat-message row.
			GlideImageLoader.getInstance().LoadCircleImage(context, HttpUrls.getAvatarUrl(bean.getUid(),0),holder.cv_avatar,s,2);
		}
		//每一项内容需要判断一下（消息类型）
		//消息
		switch (bean.msg_type) {
		// Cases 0 and 2 show spMessage when it is non-empty and fall back to the plain message
		// otherwise.
		case 0://指定查询
			if (!TextUtils.isEmpty(bean.spMessage)) {
				holder.tv_search_body.setText(bean.spMessage);
			}else{
				holder.tv_search_body.setText(bean.getMessage());
			}
			break;
		case 1://全部
			// Cases 1 and 3 show a count instead of a message; for example, msg_number 4 gives
			// "4条相关聊天记录".
			holder.tv_search_body.setText(bean.msg_number+"条相关聊天记录");
			break;
		case 2://单条
			if (!TextUtils.isEmpty(bean.spMessage)) {
				holder.tv_search_body.setText(bean.spMessage);
			}else{
				holder.tv_search_body.setText(bean.getMessage());
			}
			break;
		case 3://单类
			holder.tv_search_body.setText(bean.msg_number+"条相关聊天记录");
			break;
		// Any other msg_type does not set tv_search_body.
		default:
			break;
		}
		
		//时间 
		holder.tv_date_time.setText(TimeUtils.getChatSearchTime(bean.create));
		return view;
	}

	class ViewHolder{
		private CircleImageView cv_avatar;
		private TextView tv_search_title;
		private TextView tv_search_body;
		private TextView tv_search_name;
		private LinearLayout ll_content;
		private TextView tv_date_time;
		private View convertView;
		private TextView tv_name;
		private View view_line;
		public ViewHolder() {
			// As an inner class, the holder uses the adapter's context to inflate its own row.
			convertView =  View.inflate(context, R.layout.item_chat_search, null);
			cv_avatar = (CircleImageView) convertView.findViewById(R.id.cv_avatar);
			tv_search_title = (TextView) convertView.findViewById(R.id.tv_search_title);
			tv_search_body = (TextView) convertView.findViewById(R.id.tv_search_body);
			tv_search_name = (TextView) convertView.findViewById(R.id.tv_search_name);
			ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
			tv_date_time = (TextView) convertView.findViewById(R.id.tv_date_time);
			view_line = convertView.findViewById(R.id.view_line);
			
			// getView's recycled branch relies on this tag when it casts getTag to a ViewHolder.
			convertView.setTag(this);

		}


		public View getConvertView() {
			return convertView;
		}
	}




}
