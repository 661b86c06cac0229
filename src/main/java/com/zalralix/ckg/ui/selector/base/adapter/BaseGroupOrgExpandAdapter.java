package com.zalralix.ckg.ui.selector.base.adapter;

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
import com.quadevo.common.bean.select.BaseSelectBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.zalralix.ckg.ui.selector.base.BaseSelectGroupOrgActivity;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;
import com.zalralix.imlibrary.R;
import com.pinyin.AssortUserBeanList;
import com.pinyin.LanguageComparator_CN;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Same grouping as BaseExpandAdapter, except that departments (memberType 2) are keyed with a
 * leading "&" so they gather under one header. Tapping a checkbox hands the choice to
 * BaseSelectGroupOrgActivity.
 */
public class BaseGroupOrgExpandAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater;
    private Context mContext;
    private List<BaseSelectBean> mList;

    private SQLiteDBService sqLiteDBService;
    /**
     * 选择模式
     */
    private int chose_type = -1;

    public AssortUserBeanList assort = new AssortUserBeanList();

    private LanguageComparator_CN cnSort = new LanguageComparator_CN();

    public HashMap<String, BaseSelectBean> userMap = new HashMap<>();

    private List<String> notSelectMemberIds;
    //是否全员
    private boolean isSelectAllOrg = false;
    //是否手机联系人，手机联系人有销户，未激活等情况
    private boolean isPhoneContacts = false;


    public BaseGroupOrgExpandAdapter(Context context, List<BaseSelectBean> list, List<String> notSelectMemberIds) {
        this.mContext = context;
        this.mList = list;
        this.inflater = LayoutInflater.from(context);
        this.notSelectMemberIds = notSelectMemberIds;
        this.sqLiteDBService = SQLiteDBService.getInstance();

        // setValue must run before sort, because sort reads only from userMap.
        setValue();
        sort();
    }

    public void setChose_type(int chose_type) {
        this.chose_type = chose_type;
    }


    public void setSelectAllOrg(boolean selectAllOrg) {
        isSelectAllOrg = selectAllOrg;
    }

    public void setNotSelectMemberIds(List<String> notSelectMemberIds) {
        this.notSelectMemberIds = notSelectMemberIds;
    }

    private void setValue() {
        for (int i = 0; i < mList.size(); i++) {
            String name = "";
            if (mList.get(i).memberType == 2) {
                // For example, department "Sales" with id "3" gives the key "&Sales" + "\u0000" + "3",
                // while user "Tom" with id "7" gives "Tom" + "\u0000" + "7". Beans with equal keys
                // collapse, and the later one wins.
                name = "&";
            }
            userMap.put(name + mList.get(i).getName() + "\u0000" + mList.get(i).getId(), mList.get(i));
        }
    }

    /**
     * 创建list分组数据
     *
     */
    private void sort() {
        // HashMap iteration order is unspecified; the sorts below fix the order.
        Iterator it = userMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, BaseSelectBean> entry = (Map.Entry<String, BaseSelectBean>) it.next();
            String key = entry.getKey();
            assort.getHashList().add(key);
        }
        //排序:自定义比较器
        assort.getHashList().sortKeyComparator(cnSort);

        //二级排序
        int size = assort.getHashList().size();
        for (int i = 0; i < size; i++) {
            //二级排序：自定义比较器
            Collections.sort(assort.getHashList().getValueListIndex(i), cnSort);
        }
    }

    public void setPhoneContacts(boolean phoneContacts) {
        isPhoneContacts = phoneContacts;
    }


    /**
     * Rebuilds from mList after clearing both maps, so removed beans do not linger and re-added
     * ones are not duplicated.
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

    /**
     * Child ids repeat across groups, which is acceptable only while hasStableIds() is false.
     */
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
            convertView = inflater.inflate(R.layout.view_item_contactsgroup, null);
            holder.tv_groupname = (TextView) convertView.findViewById(com.zalralix.mylibrary.R.id.tv_groupname);
            // The clickable root consumes header clicks before the list sees them.
            convertView.setClickable(true);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // The first key names the group, so every group needs at least one child. When the first
        // character is "&", the header reads "企业部门".
        String groupName = assort.getFirstChar(assort.getHashList().getValueIndex(groupPosition, 0));
        if (groupName.equals("&")) groupName = "企业部门";
        holder.tv_groupname.setText(groupName);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_chose_user_info, null);
            holder.iv_chose = convertView.findViewById(R.id.iv_chose);
            holder.iv_user_avatar = convertView.findViewById(R.id.iv_user_avatar);
            holder.tv_userName = convertView.findViewById(R.id.tv_notice_object_type);
            holder.tv_department = convertView.findViewById(R.id.tv_department);
            holder.tv_unregister = convertView.findViewById(R.id.tv_unregister);
            holder.tv_icon_name = convertView.findViewById(R.id.tv_icon_name);
            holder.iv_arrow = convertView.findViewById(R.id.iv_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so the click listener uses the bean bound at this moment.
        final BaseSelectBean memberBean = userMap.get(assort.getHashList().getValueIndex(groupPosition, childPosition));
        if (chose_type == 20) {
            holder.tv_userName.setText(memberBean.name);
        } else {
            holder.tv_userName.setText(memberBean.getName());
        }

        // Departments get a fixed icon; all other entries load the user avatar.
        if (memberBean.getMemberType() == 2) {//部门
            holder.iv_user_avatar.setImageResource(R.drawable.icon_org_company);
        } else {
            holder.tv_unregister.setVisibility(View.GONE);
            holder.tv_icon_name.setVisibility(View.GONE);
            holder.iv_user_avatar.setVisibility(View.VISIBLE);

            String currentGlide = sqLiteDBService.findGlideStrById(memberBean.getUserId(), 1);
            GlideImageLoader.getInstance().LoadCircleImage(mContext, HttpUrls.getAvatarUrl(memberBean.getUserId(), 0), holder.iv_user_avatar, currentGlide, 2);
        }

        if (!TextUtils.isEmpty(memberBean.dirPath)) {
            holder.tv_department.setVisibility(View.VISIBLE);
            holder.tv_department.setText("来自：" + memberBean.dirPath);
        } else {
            holder.tv_department.setVisibility(View.GONE);
        }

        holder.iv_chose.setVisibility(View.VISIBLE);
        // The arrow is set both ways because rows are recycled and could keep a department's
        // arrow.
        if(memberBean.memberType == 2 ){
            holder.iv_arrow.setVisibility(View.VISIBLE);
        }else{
            holder.iv_arrow.setVisibility(View.GONE);
        }


        //点击事件
        holder.iv_chose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on excluded ids do nothing. Otherwise selection is handled only when the
                // context is BaseSelectGroupOrgActivity; in any other context the tap is ignored.
                if (notSelectMemberIds.size() > 0 && notSelectMemberIds.contains(memberBean.getId())) {//禁选
                    return;
                } else if (mContext instanceof BaseSelectGroupOrgActivity) {
                    //交给页面处理选择
                    ((BaseSelectGroupOrgActivity) mContext).delChose(memberBean);
                }
            }
        });

        // The checkbox state is chosen in priority order: whole-org selection, then excluded ids,
        // then already selected, then default. notSelectMemberIds must be non-null.
        if (isSelectAllOrg) {
            holder.iv_chose.setImageResource(R.drawable.icon_choose_disabled);
        } else {
            if (notSelectMemberIds.size() > 0 && notSelectMemberIds.contains(memberBean.getId())) {
                holder.iv_chose.setImageResource(com.zalralix.mylibrary.R.drawable.icon_choose_disabled);
            } else if (BaseSelectedManager.getInstance().contains(memberBean)) {//已选择
                holder.iv_chose.setImageResource(R.drawable.icon_choose_selected);
            } else {
                holder.iv_chose.setImageResource(R.drawable.icon_choose_default);
            }
        }

        return convertView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class ViewHolder {
        private ImageView iv_chose;
        private ImageView iv_user_avatar,iv_arrow;
        private TextView tv_userName, tv_department, tv_unregister, tv_icon_name;
    }

    private class GroupViewHolder {
        private TextView tv_groupname;
    }


    /**
     * Returns the live structure, so changes made through it affect this adapter.
     */
    public AssortUserBeanList getAssort() {
        return this.assort;
    }
}
