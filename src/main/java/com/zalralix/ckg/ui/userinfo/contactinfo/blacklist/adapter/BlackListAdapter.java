/*
 * Backs the blacklist's ExpandableListView with users grouped by index key. The bean list is
 * indexed into userMap by userName, and those names are fed into an AssortUserBeanList whose
 * groups and per-group name lists are ordered with LanguageComparator_CN. A group and child
 * position resolves through that list to a name, then through userMap to a bean. After changing
 * the list passed in, callers call notifyDataSetChanged, whose override rebuilds both structures
 * from it.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo.blacklist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.common.bean.black.BlackBean;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pinyin.AssortUserBeanList;
import com.pinyin.LanguageComparator_CN;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlackListAdapter extends BaseExpandableListAdapter {
    /**
     * 原始数据Map
     */
    public HashMap<String, BlackBean> userMap = new HashMap<String, BlackBean>();
    /** 分类的数据 */
    public AssortUserBeanList assort = new AssortUserBeanList();
    private LayoutInflater inflater;
    private List<BlackBean> userList;
    private Context context;
    private DisplayImageOptions options;

    /**
     * Both structures are cleared first so that removed users do not linger. Then every bean in
     * the shared list is indexed and sorted again before the views refresh.
     */
    @Override
    public void notifyDataSetChanged() {
        assort.clear();
        userMap.clear();
        for (int i = 0; i < userList.size(); i++){
            // The map is keyed by userName, so two beans with the same name leave only the later
            // one in the map and a single row in the list.
            userMap.put(userList.get(i).userName,userList.get(i));
        }
        sort();
        super.notifyDataSetChanged();
    }

    public BlackListAdapter(Context context, List<BlackBean> list) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        // The adapter keeps the caller's list itself, and notifyDataSetChanged reads it again on
        // each refresh.
        userList = list;
        options = PicOptionsUtil.getOptions(R.drawable.person_default_avatar);
        // A null argument is treated as empty for the initial indexing below.
        if (list == null) {
            list = new ArrayList<>();
        }
        for (int i = 0; i < list.size(); i++){
            userMap.put(list.get(i).userName,list.get(i));
        }
        sort();
    }
    private LanguageComparator_CN cnSort = new LanguageComparator_CN();
    /**
     * Each name is added once, since map keys are unique. The groups are then ordered by key, and
     * each group's names are ordered, both with cnSort.
     */
    private void sort() {
        // 此处迭代大小为原始数据的集合大小即可，无需添加冗余数据
        for (Map.Entry<String, BlackBean> entry : userMap.entrySet()) {
            String key = entry.getKey();
            assort.getHashList().add(key);
        }
        assort.getHashList().sortKeyComparator(cnSort);
        int size = assort.getHashList().size();
        for (int index = 0; index < size; index++) {
            Collections.sort(assort.getHashList().getValueListIndex(index),cnSort);
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the user name at that position, not the bean; callers look the bean up in
        // userMap.
        return assort.getHashList().getValueIndex(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.view_item_userlist, null);
            holder.iv_header = (CircleImageView) convertView.findViewById(R.id.iv_header);
            holder.tv_userName = (TextView) convertView.findViewById(R.id.tv_userName);
            holder.tv_unregister = (TextView) convertView.findViewById(R.id.tv_unregister);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Uses the same two-step lookup as the activity's click handler: position to name, then
        // name to bean.
        BlackBean mUser =  userMap.get(assort.getHashList().getValueIndex(groupPosition,childPosition));
        // ImageLoader loads the avatar into the recycled image view using the default-avatar
        // options built in the constructor.
        ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(mUser.userId, 0), holder.iv_header, options);
        holder.tv_userName.setText(mUser.userName);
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
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.view_item_contactsgroup, null);
            holder.tv_groupname = (TextView) convertView.findViewById(R.id.tv_groupname);
            // A clickable header takes taps itself, so they do not reach the list's group click
            // handling and the expanded groups stay open.
            convertView.setClickable(true);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // The header text is the first character that assort derives from the group's first name,
        // so this relies on every group holding at least one name.
        holder.tv_groupname.setText(assort.getFirstChar(assort.getHashList().getValueIndex(groupPosition,0)));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public AssortUserBeanList getAssort() {
        return assort;
    }

    /**
     * Caches a row's child views so that a recycled row skips findViewById.
     */
    class ViewHolder {
        private CircleImageView iv_header;
        private TextView tv_userName;
        private TextView tv_unregister;

    }
    class GroupViewHolder {
        private TextView tv_groupname;
    }
}
