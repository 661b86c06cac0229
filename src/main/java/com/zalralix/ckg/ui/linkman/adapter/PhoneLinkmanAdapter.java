package com.zalralix.ckg.ui.linkman.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.utilslibrary.bean.ContactPhoneBean;
import com.zalralix.ckg.R;
import com.pinyin.AssortUserBeanList;
import com.pinyin.LanguageComparator_CN;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：通讯录
 *
 */

public class PhoneLinkmanAdapter extends BaseExpandableListAdapter{
    private Context context;
    /**
     * The key is contact_name + "\u0000" + contact_phone. Entries with the same name and phone
     * collapse into one, and the last one added is kept.
     */
    public HashMap<String, ContactPhoneBean> userMap = new HashMap<>();//用于构造分类字母表
    public AssortUserBeanList assort = new AssortUserBeanList();
    private List<ContactPhoneBean> mBeanList;
    private List<ContactPhoneBean> selectBean;
    private LanguageComparator_CN cnSort = new LanguageComparator_CN();
    private List<String> notSelectMemberIds;
    private boolean isSelectAll;
    public Map<String, Boolean> mapIteratePhone;


    /**
     * beanList must not be null, because putMap() reads its size. selectBean must not be null
     * while select-all is off. mapIteratePhone may be null, and then no duplicate mark is shown.
     */
    public PhoneLinkmanAdapter(Context context, List<ContactPhoneBean> beanList, List<ContactPhoneBean> selectBean, Map<String, Boolean> mapIteratePhone) {
        this.context=context;
        this.mBeanList=beanList;
        this.selectBean=selectBean;
        this.mapIteratePhone = mapIteratePhone;
        putMap();
        sort();
    }

    /**
     * Runs after putMap(). It sorts the groups first, then the keys inside each group.
     */
    private void sort() {
        for (Map.Entry<String, ContactPhoneBean> entry : userMap.entrySet()) {
            String key = entry.getKey();
            assort.getHashList().add(key);
        }
        assort.getHashList().sortKeyComparator(cnSort);
//		 让各个组里的key也按照规则进行排序
        for (int i = 0; i < assort.getHashList().size(); i++) {
            Collections.sort(assort.getHashList().getValueListIndex(i), cnSort);
        }

    }
    private void putMap() {
        for (int i = 0; i < mBeanList.size(); i++) {
            ContactPhoneBean contactPhoneBean=mBeanList.get(i);
            String key = contactPhoneBean.contact_name + "\u0000" + contactPhoneBean.contact_phone;
            userMap.put(key, contactPhoneBean);
        }
    }
    @Override
    public void notifyDataSetChanged() {
        // Emptied first so the rebuild reflects only the current mBeanList.
        assort.clear();
        userMap.clear();
        putMap();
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
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = View.inflate(context, R.layout.view_item_contactsgroup, null);
            holder.tv_groupname = (TextView) convertView.findViewById(R.id.tv_groupname);
            convertView.setClickable(true);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // The header uses the group's first key, so every group must be non-empty.
        holder.tv_groupname.setText(assort.getFirstChar(assort.getHashList().getValueIndex(groupPosition, 0)));
        return convertView;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_phone_linkman, null);
            holder.tv_btn_add = (TextView) convertView.findViewById(R.id.tv_btn_add);
            holder.tv_icon_name = (TextView) convertView.findViewById(R.id.tv_icon_name);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_chose = (ImageView) convertView.findViewById(R.id.iv_chose);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //设置属性
        ContactPhoneBean contactPhoneBean = userMap.get(assort.getHashList().getValueIndex(groupPosition, childPosition));
        String name=contactPhoneBean.contact_name;
        holder.tv_name.setText(name);
        // mapIteratePhone is keyed by phone number. The "(重复号码)" mark is added after setText, so a
        // reused row never carries it over.
        if (mapIteratePhone != null) {
            if (mapIteratePhone.containsKey(contactPhoneBean.contact_phone)) {
                holder.tv_name.append("(重复号码)");
            }
        }
        // Select-all shows every row as chosen regardless of selectBean. Otherwise
        // selectBean.contains decides, using the bean's equals.
        if(isSelectAll){
            holder.iv_chose.setImageResource(R.drawable.icon_multi_choose_selected);

        }else{
            //选择单个好友时要判断，否则容易复选
            if(selectBean.contains(contactPhoneBean)){
                holder.iv_chose.setImageResource(R.drawable.icon_multi_choose_selected);
            }else{
                holder.iv_chose.setImageResource(R.drawable.icon_multi_choose_default);
            }
        }
        return convertView;
    }
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    public AssortUserBeanList getAssort() {
        return assort;
    }
    private class GroupViewHolder {
        private TextView tv_groupname;
    }

    private class ViewHolder {
        private TextView tv_btn_add, tv_icon_name, tv_name;
        private ImageView iv_chose;
    }

    /**
     * This only sets the flag; rows show the change after the next notifyDataSetChanged().
     */
    public void setSelectAll(boolean isSelectAll) {
        this.isSelectAll = isSelectAll;
    }

}
