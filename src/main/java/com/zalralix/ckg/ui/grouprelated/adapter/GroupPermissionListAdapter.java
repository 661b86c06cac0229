package com.zalralix.ckg.ui.grouprelated.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.common.UserOnlineBean;
import com.quadevo.common.bean.group.GroupMemberUserBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.zalralix.mylibrary.R;
import com.pinyin.AssortUserBeanList;
import com.pinyin.LanguageComparator_CN;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Expandable list of group members grouped by display name, showing avatar, activation state and
 * online icons. It has no selection marks.
 */
public class GroupPermissionListAdapter extends BaseExpandableListAdapter {
	public HashMap<String, GroupMemberUserBean> userMap = new HashMap<String, GroupMemberUserBean>();
	private AssortUserBeanList assort = new AssortUserBeanList();
	private LayoutInflater inflater;
	private List<GroupMemberUserBean> userList;
	private LanguageComparator_CN cnSort = new LanguageComparator_CN();
	private SQLiteDBService sqLiteDBService;
	private Context context;
	public HashMap<String, String> uesrOnlines = new HashMap<String, String>();
	public GroupPermissionListAdapter(Context context, List<GroupMemberUserBean> userList) {
		this.context = context;
		sqLiteDBService = SQLiteDBService.getInstance();
		inflater = LayoutInflater.from(context);
		if (userList == null) {
			userList = new ArrayList<GroupMemberUserBean>();
		}
		this.userList = userList;
		// The display name is mark when set, otherwise name. Keys are name + "\u0000" + uid, so
		// equal names stay apart. This loop must match the one in notifyDataSetChanged and the name
		// shown in getChildView, or lookups by key will fail.
		for (int i = 0; i < userList.size(); i++) {
			String name = "";
			if(TextUtils.isEmpty(userList.get(i).mark)) {
				name = userList.get(i).name;
			}else{
				name = userList.get(i).mark;
			}
			userMap.put(name + "\u0000" + userList.get(i).getUid(), userList.get(i));
		}
		sort();
	}

	private void sort() {
		Iterator iter = userMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String key = (String) entry.getKey();
			assort.getHashList().add(key);
		}
		assort.getHashList().sortKeyComparator(cnSort);
		int size = assort.getHashList().size();
		for (int i = 0; i < size; i++) {
			Collections.sort(assort.getHashList().getValueListIndex(i), cnSort);
		}
	}

	/**
	 * Rebuilds from userList on every refresh, clearing assort and userMap first so no key is
	 * added twice.
	 */
	@Override
	public void notifyDataSetChanged() {
		assort.clear();
		userMap.clear();
		for (int i = 0; i < userList.size(); i++) {
			String name = "";
			if(TextUtils.isEmpty(userList.get(i).mark)) {
				name = userList.get(i).name;
			}else{
				name = userList.get(i).mark;
			}
			userMap.put(name + "\u0000" + userList.get(i).getUid(), userList.get(i));
		}
		sort();
		super.notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return assort.getHashList().getValueIndex(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChildren, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.view_item_group_member, null);
			holder.iv_header = (ImageView) convertView.findViewById(R.id.iv_header);
			holder.iv_computer_online = (ImageView) convertView.findViewById(R.id.iv_computer_online);
			holder.iv_phone_online = (ImageView) convertView.findViewById(R.id.iv_phone_online);
			holder.tv_userName = (TextView) convertView.findViewById(R.id.tv_userName);
			holder.tv_unregister = (TextView)convertView.findViewById(R.id.tv_unregister);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// assort returns the userMap key built from name + "\u0000" + uid, which is used to fetch
		// the member.
		GroupMemberUserBean user = userMap.get(assort.getHashList().getValueIndex(groupPosition, childPosition));
		// Every member here uses avatar kind 0 with the glide string stored for its uid.
		String glideStr = sqLiteDBService.findGlideStrById(user.getUid(),1);
		GlideImageLoader.getInstance().LoadCircleImage(context,HttpUrls.getAvatarUrl(user.getUid(), 0),holder.iv_header,glideStr,2);
		if(TextUtils.isEmpty(user.mark)){
			holder.tv_userName.setText(user.name);
		}else {
			holder.tv_userName.setText(user.mark);
		}
		if(user.status ==  1){
			holder.tv_unregister.setVisibility(View.GONE);
		}else if(user.status == 2){
			holder.tv_unregister.setText("未激活");
			holder.tv_unregister.setVisibility(View.VISIBLE);
		}else if(user.status == 6){
			holder.tv_unregister.setText("已注销");
			holder.tv_unregister.setVisibility(View.VISIBLE);
		}else{
			holder.tv_unregister.setVisibility(View.GONE);
		}
		// Looked up by userId, which is also the key addUserOnline fills the map with. An empty or
		// unknown code hides both icons.
		String online = uesrOnlines.get(user.userId);
		if(!TextUtils.isEmpty(online)){
			switch (online){
				case "10"://电脑在线
					holder.iv_computer_online.setImageResource(R.drawable.icon_computer_online);
					holder.iv_phone_online.setVisibility(View.GONE);
					holder.iv_computer_online.setVisibility(View.VISIBLE);
					break;
				case "01"://手机 在线
					holder.iv_phone_online.setVisibility(View.VISIBLE);
					holder.iv_computer_online.setVisibility(View.GONE);
					holder.iv_phone_online.setImageResource(R.drawable.icon_phone_online);
					break;
				case "11": //手机、电脑在线
					holder.iv_phone_online.setImageResource(R.drawable.icon_phone_online);
					holder.iv_computer_online.setImageResource(R.drawable.icon_computer_online);
					holder.iv_phone_online.setVisibility(View.VISIBLE);
					holder.iv_computer_online.setVisibility(View.VISIBLE);
					break;
				case "00": //离线
					holder.iv_computer_online.setVisibility(View.GONE);
					holder.iv_phone_online.setVisibility(View.GONE);
					break;
				default:
					holder.iv_computer_online.setVisibility(View.GONE);
					holder.iv_phone_online.setVisibility(View.GONE);
					break;
			}
		}else {
			holder.iv_computer_online.setVisibility(View.GONE);
			holder.iv_phone_online.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return assort.getHashList().getValueListIndex(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return assort.getHashList().getValueListIndex(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return assort.getHashList().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = inflater.inflate(R.layout.view_item_contactsgroup, null);
			holder.tv_groupname = (TextView) convertView.findViewById(R.id.tv_groupname);
			convertView.setClickable(true);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		// The header is the first character of the group's first key; unlike the member list, "&"
		// is not renamed here.
		holder.tv_groupname.setText(assort.getFirstChar(assort.getHashList().getValueIndex(groupPosition, 0)));
		return convertView;
	}

	class ViewHolder {
		private ImageView iv_header;
		private TextView tv_userName;
		private TextView tv_unregister;
		private ImageView iv_computer_online;//电脑在线
		private ImageView iv_phone_online;// 手机在线
	}

	class GroupViewHolder {
		private TextView tv_groupname;
	}
	public AssortUserBeanList getAssort() {
		return assort;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Does not refresh the list. Callers must notify it themselves or use the two-argument form
	 * with true.
	 */
	public void addUserOnline(List<UserOnlineBean> users) {
		addUserOnline(users,false);
	}
	/**
	 * Always clears the map first. A null list leaves every member offline and returns without
	 * notifying, even when is_notify is true.
	 */
	public void addUserOnline(List<UserOnlineBean> users, boolean is_notify) {
		this.uesrOnlines.clear();
		if(users == null){
			return;
		}
		for(UserOnlineBean online :  users){
			if(online.userId!= null && online.status!=null) {
				uesrOnlines.put(online.userId, online.status);
			}
		}
		if(is_notify){
			notifyDataSetChanged();
		}
	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
