package com.zalralix.ckg.ui.host.contact.adapter;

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
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.xmpp.xmpp.bean.Group;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.imlibrary.R;
import com.pinyin.AssortUserBeanList;
import com.pinyin.LanguageComparator_CN;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**      
 * @Description: (我的群组列表适配器)   
 */
public class MyGroupListAdapter extends BaseExpandableListAdapter{

	private LayoutInflater inflater;
	private Context context;
	public HashMap<String, Group> userMap = new HashMap<String, Group>();
	private List<Group> userList;

	private AssortUserBeanList assort = new AssortUserBeanList();
	private LanguageComparator_CN cnSort = new LanguageComparator_CN();
	private SQLiteDBService sqLiteDBService;


	/**
	 * A null list is replaced by an empty one. Sections are built and sorted before the first
	 * bind.
	 */
	public MyGroupListAdapter(Context context, List<Group> userList) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.userList = userList;
		sqLiteDBService =  SQLiteDBService.getInstance();
		if (this.userList == null)
			this.userList = new ArrayList<Group>();
		putMap();
		sort();
	}
	
	/**
	 * Every map key goes into assort's list. Sections are then ordered with cnSort, and the
	 * entries within each section are sorted the same way.
	 */
	private void sort() {
		for (Map.Entry<String, Group> entry : userMap.entrySet()) {
			String key = entry.getKey();
			assort.getHashList().add(key);
		}

		assort.getHashList().sortKeyComparator(cnSort);
		int size = assort.getHashList().size();
		for (int i = 0; i < size; i++) {
			Collections.sort(assort.getHashList().getValueListIndex(i), cnSort);
		}
	}
	
	/**
	 * Both structures are cleared before rebuilding; otherwise each key would be added again.
	 * Changes to userList appear only through this call, and super runs last so the views read the
	 * rebuilt sections.
	 */
	@Override
	public void notifyDataSetChanged() {
		assort.clear();
		userMap.clear();
		putMap();
		sort();
		super.notifyDataSetChanged();
	}
	
	private void putMap() {

		for (int i = 0; i < userList.size(); i++) {
			Group group = userList.get(i);
			String nick = group.getName();
			//官方群加前缀，归入同一分组
			if (group.isOfficial == 1) {
				// The "&" prefix places all official groups in one section, whose header reads
				// "官方群". "\u0000" and the id are appended so groups with the same name keep
				// separate keys, e.g. "Dev" with id "12" gives "Dev" + "\u0000" + "12", or
				// "&Dev" + "\u0000" + "12" if official. Equal keys overwrite each other.
				nick = "&" + nick;
			} 
			userMap.put(nick+"\u0000"+group.id, group);
		}
	}
	

	@Override
	public int getGroupCount() {
		return assort.getHashList().size();
	}
	
	
	/**      
	 * @Title: (显示的人数)   
	 * @param groupPosition
	 * @return     
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return assort.getHashList().getValueListIndex(groupPosition).size();
	}
	
	@Override
	public Object getGroup(int groupPosition) {
		return assort.getHashList().getValueListIndex(groupPosition);
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return assort.getHashList().getValueIndex(groupPosition, childPosition);
	}
	
	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which matches hasStableIds returning false.
		return groupPosition;
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	
	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = inflater.inflate(R.layout.view_item_contactsgroup, null);
			holder.tv_groupname = (TextView) convertView.findViewById(R.id.tv_groupname);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		// The header is the first character of the section's first key.
		String key = assort.getFirstChar(assort.getHashList().getValueIndex(
				groupPosition, 0));
		if (key.equals("&")) {
			key = "官方群";
		}
		holder.tv_groupname.setText(key);
		return convertView;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.view_item_contactlist, null);
			holder.iv_header = (ImageView) convertView.findViewById(R.id.iv_header);
			holder.tv_userName = (TextView) convertView.findViewById(R.id.tv_userName);
			holder.tv_show_org = (TextView) convertView.findViewById(R.id.tv_show_org);
			holder.tv_show_group_manager = (TextView) convertView.findViewById(R.id.tv_show_group_manager);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Child entries are map keys, so this lookup maps the entry back to its Group.
		Group group = userMap.get(assort.getHashList().getValueIndex(groupPosition, childPosition));
        String s = HttpUrls.getAvatarUrl(group.id, 1);
        String s1 = sqLiteDBService.findGlideStrById(group.id,0);
        GlideImageLoader.getInstance().LoadCircleImage(context, s,holder.iv_header,s1,1);

		//标签显示
		if (!TextUtil.isEmpty(group.dirId)&&!"0".equals(group.dirId)){
			holder.tv_show_org.setVisibility(View.VISIBLE);
		}else{
			holder.tv_show_org.setVisibility(View.GONE);
		}
		//显示群主
		if (!TextUtils.isEmpty(group.creator)&&group.creator.equals(CommonVar.getInstance().getPerferceMap().get("uid"))) {
			holder.tv_show_group_manager.setVisibility(View.VISIBLE);
		} else {
			holder.tv_show_group_manager.setVisibility(View.GONE);
		}
		holder.tv_userName.setText(group.getName());
		return convertView;
	}


	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	private class GroupViewHolder {
		private TextView tv_groupname;
	}

	private class ViewHolder {
		private ImageView iv_header;
		private TextView tv_userName;
		private TextView tv_show_org;
		private TextView tv_show_group_manager;

	}
	
	/**
	 * This returns the live structure, so changes made through it alter what the adapter shows.
	 */
	public AssortUserBeanList getAssort() {
		return assort;
	}	

}
