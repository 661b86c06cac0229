package com.zalralix.ckg.ui.host.contact.enterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.common.bean.enterprise.EnterpriseBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.zalralix.imlibrary.R;
import com.pinyin.AssortUserBeanList;
import com.pinyin.LanguageComparator_CN;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups enterprises under letter headers. Each child value is a userMap key rather than a bean.
 */
public class EnterpriseExpandAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private List<EnterpriseBean> mList;
    private LayoutInflater inflater;
    private SQLiteDBService sqLiteDBService;
    public AssortUserBeanList assort = new AssortUserBeanList();
    private LanguageComparator_CN cnSort = new LanguageComparator_CN();
    public HashMap<String, EnterpriseBean> userMap = new HashMap<>();
    /**
     * mList must be non-null, because setValue reads its size here.
     */
    public EnterpriseExpandAdapter(Context context, List<EnterpriseBean> mList) {
        this.mContext = context;
        this.mList = mList;
        this.inflater = LayoutInflater.from(context);
        sqLiteDBService =  SQLiteDBService.getInstance();
        setValue();
    }

    private void setValue() {
        for (int i = 0; i < mList.size(); i++) {
            // The key is the name, "\u0000" and enterpriseId, e.g. "Acme" and 12 give
            // "Acme" + "\u0000" + "12".
            // Same-named enterprises with different ids stay separate, but a repeated name and id
            // keeps only the last bean. Because the key starts with the name, sorting keys orders
            // by name.
            userMap.put(mList.get(i).getName() + "\u0000" + mList.get(i).getEnterpriseId(), mList.get(i));
        }
        sort();
    }

    private void sort() {
        // 取出来所有的名字 放入到hashList中
        for (Map.Entry<String, EnterpriseBean> entry : userMap.entrySet()) {
            String name = entry.getKey();
            assort.getHashList().add(name);
        }
        // 按首字母排序
        assort.getHashList().sortKeyComparator(cnSort);
        // hashList和每个对象的value值
        int size = assort.getHashList().size();
        // Sorts the values inside each group after the groups themselves are ordered.
        for (int i = 0; i < size; i++){
            Collections.sort(assort.getHashList().getValueListIndex(i), cnSort);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // The grouping is a snapshot of mList, so both structures are emptied before rebuilding.
        // Otherwise keys added again would pile up in hashList.
        assort.clear();
        userMap.clear();
        setValue();
        // Runs after the rebuild so the list reads the new groups.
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
        // Child ids repeat across groups and are not stable, matching hasStableIds returning
        // false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.view_item_contactsgroup, null);
            holder.tv_groupname = (TextView) convertView.findViewById(com.zalralix.mylibrary.R.id.tv_groupname);
            // A clickable header takes its own taps, so tapping it does not reach the list's group
            // click handling.
            convertView.setClickable(true);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // The group title is the first character of the group's first key.
        holder.tv_groupname.setText(assort.getFirstChar(assort.getHashList().getValueIndex(groupPosition,0)));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_enterprise, null);
            holder = new ViewHolder();
            holder.iv_login = (ImageView) convertView.findViewById(R.id.iv_login);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_attion = (TextView) convertView.findViewById(R.id.tv_attention);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // This adapter never shows the attention label. It is still hidden on every bind because
        // rows are recycled.
        holder.tv_attion.setVisibility(View.GONE);
        // Resolves the child's key back to its bean. An unmatched key gives null here.
        EnterpriseBean bean = userMap.get(assort.getHashList().getValueIndex(groupPosition, childPosition));
        String glideStr = sqLiteDBService.findGlideStrById(bean.getEnterpriseUid(), 1);
        GlideImageLoader.getInstance().LoadCircleImage(mContext,
                HttpUrls.getAvatarUrl(bean.getEnterpriseUid(),0), holder.iv_login,
                glideStr, 2);
        holder.tv_name.setText(bean.getName());
        return convertView;
    }

    public AssortUserBeanList getAssort() {
        return assort;
    }

    private class ViewHolder {
        private ImageView iv_login;
        private TextView tv_name;
        private TextView tv_attion;
    }

    private class GroupViewHolder {
        private TextView tv_groupname;
    }
}
