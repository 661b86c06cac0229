package com.zalralix.ckg.ui.linkman.adapter;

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
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.zalralix.ckg.R;
import com.pinyin.AssortUserBeanList;
import com.pinyin.LanguageComparator_CN;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：通讯录
 *
 */

public class ContactsAdapter extends BaseExpandableListAdapter {
    /**
     * Adapter for a grouped contact list. Each child is a userMap key; the key text decides its
     * group and order, and it is used to look up the bean again when the row is bound.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * The key is name + "\u0000" + userId, so two beans with the same name and userId keep only the
     * one added last.
     */
    public HashMap<String, UserBean> userMap=new HashMap<>();//用于构造分类字母表
    public AssortUserBeanList assort = new AssortUserBeanList();
    private List<UserBean> userList;
    private LanguageComparator_CN cnSort=new LanguageComparator_CN();
    private SQLiteDBService sqLiteDBService;
    private  HashMap<String,String> uesrOnlines = new HashMap<>();
    public ContactsAdapter(Context context, List<UserBean> users) {
        this.context=context;
        inflater = LayoutInflater.from(context);
        // The list is kept by reference. notifyDataSetChanged() rebuilds from this list, so
        // changes made to it show after that call. A null list is treated as empty.
        this.userList=users;
        sqLiteDBService=SQLiteDBService.getInstance();
        if (userList==null){
            userList=new ArrayList<>();
        }
        setValue();
        sort();
    }

    private void setValue() {

        for(int i=0;i<userList.size();i++){
            // Java string concatenation turns a null name into the text "null", so that key is
            // grouped and sorted under "null".
            userMap.put(userList.get(i).getName()+"\u0000"+userList.get(i).userId, userList.get(i));
        }
    }
    /**
     * Must run after setValue(). It sorts the group order first, then the keys inside each group,
     * using the same comparator.
     */
    private void sort() {
        for (Map.Entry<String, UserBean> entry : userMap.entrySet()) {
            String key = entry.getKey();
            assort.getHashList().add(key);
        }
        assort.getHashList().sortKeyComparator(cnSort);
        //让各个组里的key也按照规则进行排序
        for (int i = 0; i < assort.getHashList().size(); i++) {
            Collections.sort(assort.getHashList().getValueListIndex(i), cnSort);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Both structures are emptied before the rebuild so that only the current userList is
        // shown.
        assort.clear();
        userMap.clear();
        setValue();
        sort();
        super.notifyDataSetChanged();
    }

    /**
     * Replaces every stored status; it does not merge with earlier ones. Entries with a null
     * userId or null status are dropped. The notify call rebuilds and re-sorts the whole list.
     */
    public void addUserOnline(List<UserOnlineBean> uesrOnlines) {
        this.uesrOnlines.clear();
        for (UserOnlineBean bean:uesrOnlines
                ) {
            if (bean.userId!=null&&bean.status!=null){
                this.uesrOnlines.put(bean.userId,bean.status);
            }
        }
        notifyDataSetChanged();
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
        return assort.getHashList().getValueIndex(groupPosition,childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // This id is only unique within its group. hasStableIds() returns false to match.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GroupViewHolder holder = null;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.view_item_contactsgroup, null);
            holder.tv_groupname = (TextView) convertView.findViewById(R.id.tv_groupname);
            convertView.setClickable(true);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // The header text comes from the group's first key, so every group must hold at least one
        // key.
        holder.tv_groupname.setText(assort.getFirstChar(assort.getHashList().getValueIndex(groupPosition, 0)));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_view_memeber, null);
            holder.iv_header = (ImageView) convertView.findViewById(R.id.iv_header);
            holder.iv_computer_online = (ImageView) convertView.findViewById(R.id.iv_computer_online);
            holder.iv_phone_online = (ImageView) convertView.findViewById(R.id.iv_phone_online);
            holder.tv_userName=(TextView)convertView.findViewById(R.id.tv_userName);
            holder.tv_unregister=(TextView)convertView.findViewById(R.id.tv_unregister);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
//        设置属性
        UserBean user = userMap.get(assort.getHashList().getValueIndex(groupPosition,childPosition));
        int typeId= 1;
        String glideStr=sqLiteDBService.findGlideStrById(user.userId,typeId);
        GlideImageLoader.getInstance().LoadCircleImage(context, HttpUrls.getAvatarUrl(user.userId,0),holder.iv_header,glideStr,2);
        holder.tv_userName.setText(user.getName());
        // Every status branch sets the label's visibility because rows are reused. Only 2 ("未激活")
        // and 6 ("已注销") show the label.
        if(user.status==1){
            holder.tv_unregister.setVisibility(View.GONE);
        }else if(user.status==2){
            //未激活
            holder.tv_unregister.setVisibility(View.VISIBLE);
            holder.tv_unregister.setText("未激活");
        }else if(user.status==6){
            //注销
            holder.tv_unregister.setVisibility(View.VISIBLE);
            holder.tv_unregister.setText("已注销");
        }else {
            holder.tv_unregister.setVisibility(View.GONE);
        }
        // "01" shows only the phone icon, "10" only the computer icon, and "11" both. A missing or
        // empty status, "00", or any other value hides both. Each branch sets both icons so a
        // reused row never keeps an old state.
        String text=uesrOnlines.get(user.userId);
        if(!TextUtils.isEmpty(text)){
            switch (text) {
                case "00":
                    holder.iv_computer_online.setVisibility(View.GONE);
                    holder.iv_phone_online.setVisibility(View.GONE);
                    break;
                case "01":
                    holder.iv_phone_online.setVisibility(View.VISIBLE);
                    holder.iv_computer_online.setVisibility(View.GONE);
                    holder.iv_phone_online.setImageResource(R.drawable.icon_phone_online);
                    break;
                case "10":
                    holder.iv_computer_online.setImageResource(R.drawable.icon_computer_online);
                    holder.iv_phone_online.setVisibility(View.GONE);
                    holder.iv_computer_online.setVisibility(View.VISIBLE);
                    break;
                case "11":
                    holder.iv_phone_online.setImageResource(R.drawable.icon_phone_online);
                    holder.iv_computer_online.setImageResource(R.drawable.icon_computer_online);
                    holder.iv_phone_online.setVisibility(View.VISIBLE);
                    holder.iv_computer_online.setVisibility(View.VISIBLE);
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

    private class GroupViewHolder {
        private TextView tv_groupname;
    }
    private class ViewHolder {
        private ImageView iv_header;
        private ImageView iv_computer_online;
        private ImageView iv_phone_online;
        private TextView tv_userName;
        private TextView tv_unregister;
    }
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    /**
     * This is the live grouping object the adapter reads, not a copy.
     */
    public AssortUserBeanList getAssort() {
        return assort;
    }

}
