package com.zalralix.ckg.ui.grouprelated.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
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
 * Expandable list of group members, grouped and sorted by display name with LanguageComparator_CN.
 * In delete mode each row also shows a check mark taken from selectUser.
 */
public class GroupMemberListAdapter extends BaseExpandableListAdapter {
	public HashMap<String, GroupMemberUserBean> userMap = new HashMap<>();
	private AssortUserBeanList assort = new AssortUserBeanList();
	private LayoutInflater inflater;
	private List<GroupMemberUserBean> userList;
	private LanguageComparator_CN cnSort = new LanguageComparator_CN();
	private SQLiteDBService sqLiteDBService;
	private Context context;
	private String creator_id;
	private Map<String, Boolean> selectUser;
	private boolean is_delete;
	public ArrayMap<String, String> uesrOnlines = new ArrayMap<String, String>();
	/**
	 * putName runs here while creator_id is still null. The creator only gets the "&" prefix once
	 * setCreator_id is followed by notifyDataSetChanged. A null list is replaced by an empty one.
	 */
	public GroupMemberListAdapter(Context context, List<GroupMemberUserBean> userList, boolean is_delete, Map<String, Boolean> selectUser) {
		this.is_delete = is_delete;
		inflater = LayoutInflater.from(context);
		this.userList = userList;
		sqLiteDBService = SQLiteDBService.getInstance();
		this.context = context;
		this.selectUser = selectUser;
		if (this.userList == null) {
			this.userList = new ArrayList<>();
		}
		putName();
		sort();
	}
	/**
	 * Feeds every userMap key into assort, sorts the groups, then sorts the members inside each
	 * group, all with the same comparator.
	 */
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
	 * Replaces the whole online map, so members missing from users show as offline. It also
	 * rebuilds the grouping through notifyDataSetChanged.
	 */
	public void addUserOnline(List<UserOnlineBean> users) {
		this.uesrOnlines.clear();
		for(UserOnlineBean online :  users){
			if(online.userId!= null && online.status!=null) {
				uesrOnlines.put(online.userId, online.status);
			}
		}
		notifyDataSetChanged();
	}
	/**
	 * Only stores the id; call notifyDataSetChanged afterwards to move the creator into the 群管理员
	 * group.
	 */
	public void setCreator_id(String creator_id) {
		this.creator_id = creator_id;
	}

	/**
	 * Rebuilds from userList on every refresh, so edits made to the list passed in show up here.
	 * assort and userMap are cleared first; otherwise every key would be added twice.
	 */
	@Override
	public void notifyDataSetChanged() {

		assort.clear();
		userMap.clear();
		putName();
		sort();
		super.notifyDataSetChanged();
	}

	private void putName() {
		for (int i = 0; i < userList.size(); i++) {
			GroupMemberUserBean user = userList.get(i);
			String name = user.getShowName();
			// 群创建者加"&"前缀，分到群管理员组
			if (!TextUtils.isEmpty(creator_id) && !creator_id.equals("0")) {
				if (creator_id.equals(user.uid)) {
					name = "&" + name;
				}
			}
			// Appending "\u0000" and uid keeps members with the same display name apart. This key is
			// what assort hands back as a child, and getChildView looks the member up by it.
			userMap.put(name + "\u0000" + user.uid, user);
		}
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
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChildren, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.view_item_group_member, null);
			holder.iv_header = (ImageView) convertView.findViewById(R.id.iv_header);
			holder.iv_computer_online = (ImageView) convertView.findViewById(R.id.iv_computer_online);
			holder.iv_phone_online = (ImageView) convertView.findViewById(R.id.iv_phone_online);
			holder.tv_userName = (TextView) convertView.findViewById(R.id.tv_userName);
			holder.iv_chose = (ImageView) convertView.findViewById(R.id.iv_chose);
			holder.tv_unregister = (TextView)convertView.findViewById(R.id.tv_unregister);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GroupMemberUserBean user = userMap.get(assort.getHashList().getValueIndex(groupPosition, childPosition));
		String id = user.getUid();
		if("1".equals(user.memberType)){
			String glideStr = sqLiteDBService.findGlideStrById(user.uid,1);
			GlideImageLoader.getInstance().LoadCircleImage(context,HttpUrls.getAvatarUrl(user.uid, 0), holder.iv_header,glideStr,2);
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
		}else{
			// Members whose type is not "1" are looked up in selectUser under an "O"-prefixed uid;
			// type "1" members use the plain uid.
			id = "O"+id;
			GlideImageLoader.getInstance().LoadCircleImage(context,HttpUrls.getAvatarUrl(user.uid, 2), holder.iv_header,"0",2);
		}
		if (!is_delete) {
			holder.iv_chose.setVisibility(View.GONE);
		} else {
			holder.iv_chose.setVisibility(View.VISIBLE);
			if (selectUser.containsKey(id) && selectUser.get(id)) {
				holder.iv_chose.setImageResource(com.zalralix.imlibrary.R.drawable.icon_choose_selected);
			} else {
				holder.iv_chose.setImageResource(com.zalralix.imlibrary.R.drawable.icon_choose_default);
			}
		}
		holder.tv_userName.setText(user.getShowName());
		// Online state is keyed by uid. Per the case comments, the first digit is computer and the
		// second is phone. An empty or unknown code hides both icons, and each branch sets both
		// icons because rows are recycled.
		String online = uesrOnlines.get(user.uid);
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
		// The header is the first character of the group's first key. Creator keys start with "&",
		// so that group is titled 群管理员 instead.
		String name = assort.getFirstChar(assort.getHashList().getValueIndex(groupPosition, 0));
		if (name.equals("&")) {
			name = "群管理员";
		}
		holder.tv_groupname.setText(name);

		return convertView;
	}

	class ViewHolder {
		private ImageView iv_header;
		private TextView tv_userName;
		private TextView tv_unregister;
		private ImageView iv_computer_online;//电脑在线
		private ImageView iv_phone_online;// 手机在线
		private ImageView iv_chose;
	}

	class GroupViewHolder {
		private TextView tv_groupname;
		private ImageView iv_chose;
	}
	public AssortUserBeanList getAssort() {
		return assort;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
