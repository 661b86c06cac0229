package com.zalralix.ckg.ui.label.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.Utils;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.imlibrary.R;
import com.pinyin.AssortUserBeanList;
import com.pinyin.LanguageComparator_CN;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Groups users into sections keyed by the first character of their sort key. Each child row is
 * found in userMap by that same key.
 */
public class LabelInfoAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    private List<UserBean> userList;
    /**
     * The key is name + "\u0000" + userId, so "Li" with id "42" becomes "Li" + "\u0000" + "42".
     * Users with the same name stay apart. Two entries with an identical combined key collapse into
     * one, and the later entry wins.
     */
    public HashMap<String, UserBean> userMap = new HashMap<String, UserBean>();
    public AssortUserBeanList assort = new AssortUserBeanList();
    private LanguageComparator_CN cnSort = new LanguageComparator_CN();
    private SQLiteDBService sqLiteDBService;
    private  Context  context;

    public LabelInfoAdapter(Context context, List<UserBean> userList) {
        inflater = LayoutInflater.from(context);
        this.userList = userList;
        // A null argument becomes a private empty list, so that adapter never shows outside data.
        if (userList == null) {
            this.userList = new ArrayList<UserBean>();
        }
        this.context=context;
        sqLiteDBService=SQLiteDBService.getInstance();
        setValue();
        sort();
    }

    private void setValue() {
        for (int i = 0; i < userList.size(); i++) {
            userMap.put(userList.get(i).getName() + "\u0000" + userList.get(i).userId, userList.get(i));
        }
    }

    /**
     * First adds every key, then orders the groups with cnSort, then sorts each group's keys with
     * the same comparator.
     */
    private void sort() {
        Iterator<Map.Entry<String, UserBean>> iterator = userMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, UserBean> entry = iterator.next();
            String key = entry.getKey();
            assort.getHashList().add(key);
        }
        assort.getHashList().sortKeyComparator(cnSort);
        int hashSize = assort.getHashList().size();
        for (int i = 0; i < hashSize; i++) {
            Collections.sort(assort.getHashList().getValueListIndex(i), cnSort);
        }
    }

    /**
     * Rebuilds the map and groups from userList before notifying. Callers change the shared
     * userList in place and then call this.
     */
    @Override
    public void notifyDataSetChanged() {
        assort.clear();
        userMap.clear();
        setValue();
        sort();
        super.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return assort.getHashList().size();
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
    public Object getChild(int groupPosition, int childPosition) {
        return assort.getHashList().getValueIndex(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, and these shift after every rebuild.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.view_item_contactsgroup, null);
            viewHolder.tv_groupname = (TextView) convertView.findViewById(R.id.tv_groupname);
            // A clickable header consumes the tap, so tapping it does not expand or collapse the
            // group.
            convertView.setClickable(true);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        // The header text comes from the group's first key. Groups exist only for added keys, so
        // each one has at least one child.
        viewHolder.tv_groupname.setText(assort.getFirstChar(assort.getHashList().getValueIndex(groupPosition, 0)));
        return convertView;
    }

    public AssortUserBeanList getAssort() {
        return assort;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.view_item_group_member, null);
            viewHolder.iv_header = (ImageView) convertView.findViewById(R.id.iv_header);
            viewHolder.tv_userName = (TextView) convertView.findViewById(R.id.tv_userName);
            viewHolder.tv_unregister = (TextView) convertView.findViewById(R.id.tv_unregister);
            viewHolder.tv_recommend = (TextView) convertView.findViewById(R.id.tv_recommend);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final UserBean user = userMap.get(assort.getHashList().getValueIndex(groupPosition, childPosition));
        final String glideStr=sqLiteDBService.findGlideStrById(user.userId,1);
        GlideImageLoader.getInstance()
                .LoadCircleImage(context, HttpUrls.getAvatarUrl(user.userId, 0), viewHolder.iv_header, glideStr, 2);
        viewHolder.tv_userName.setText(user.getName());

        // Unboxing needs a non-null status. A status of 1 hides the tag, 6 shows "deregistered",
        // and any other code shows "not activated".
        final int status = user.status;
        if (status == 1) {
            viewHolder.tv_unregister.setVisibility(View.GONE);
            viewHolder.tv_recommend.setVisibility(View.GONE);
        }else if(status==6){
            viewHolder.tv_unregister.setText("已注销");
            viewHolder.tv_unregister.setVisibility(View.VISIBLE);
            viewHolder.tv_recommend.setVisibility(View.GONE);
        }
        else {
            viewHolder.tv_unregister.setText("未激活");
            viewHolder.tv_unregister.setVisibility(View.VISIBLE);
            viewHolder.tv_recommend.setVisibility(View.GONE);
        }

        viewHolder.tv_recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (status != 1) {
                    Utils.sendMSG(context, user.phone, Utils.sendMSGBody(CommonVar.getInstance().getPerferceMap().get("nickname")));
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class ViewHolder {
        private ImageView iv_header;
        private TextView tv_userName;
        private TextView tv_unregister;
        private TextView tv_recommend;
    }


    private class GroupViewHolder {
        private TextView tv_groupname;
    }
}
