package com.zalralix.ckg.ui.selector.base.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.common.bean.select.BaseSelectBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.FileUtils;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;
import com.zalralix.ckg.ui.selector.base.watcher.ObserverManager;
import com.zalralix.imlibrary.R;
import com.pinyin.AssortUserBeanList;
import com.pinyin.LanguageComparator_CN;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Expandable list of BaseSelectBean items, grouped and sorted by a string key built from each
 * bean. The list is rebuilt from mList both in the constructor and on every
 * notifyDataSetChanged().
 */
public class BaseExpandAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private List<BaseSelectBean> mList;
    private SQLiteDBService sqLiteDBService;

    /**
     * 选择模式
     */
    private int chose_type = -1;

    public AssortUserBeanList assort = new AssortUserBeanList();


    /**
     * 创建群组
     */
    private boolean isCreateGroup = false;
    /**
     * 选择群组
     */
    private boolean isGroupChose = false;


    private LanguageComparator_CN cnSort = new LanguageComparator_CN();

    /**
     * Maps each bean to its sort key (optional "@@" + indexLetter, then name, then id). assort
     * holds only these keys, and getChildView looks the bean up by key. Beans with equal keys
     * collapse to one entry, and the later one in mList wins.
     */
    public HashMap<String, BaseSelectBean> userMap = new HashMap<>();
    private List<String> notSelectMemberIds;
    //是否全员
    private boolean isSelectAllOrg = false;
    //是否手机联系人，手机联系人有销户，未激活等情况
    private boolean isPhoneContacts = false;

    public BaseExpandAdapter(Context context, List<BaseSelectBean> list, List<String> notSelectMemberIds) {
        this.mContext = context;
        this.mList = list;
        this.notSelectMemberIds = notSelectMemberIds;
        this.sqLiteDBService = SQLiteDBService.getInstance();

        // setValue must run before sort, because sort reads only from userMap.
        setValue();
        sort();
    }

    public void setCreateGroup(boolean createGroup) {
        isCreateGroup = createGroup;
    }

    public void setGroupChose(boolean groupChose) {
        isGroupChose = groupChose;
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
            BaseSelectBean model = mList.get(i);
            String name = model.getName();
            if (!TextUtils.isEmpty(model.indexLetter)) {
                // The prefix changes the key that is sorted and grouped. For example, indexLetter
                // "A", name "Tom" and id "7" give the key "@@ATom" + "\u0000" + "7" rather than
                // "Tom" + "\u0000" + "7".
                name = "@@" + model.indexLetter + name;
            }
            userMap.put(name + "\u0000" + model.getId(), mList.get(i));
        }
    }

    /**
     * 创建list分组数据
     *
     */
    private void sort() {
        // HashMap iteration order is unspecified, so the two sorts below are what fix the
        // displayed order.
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
     * Rebuilds everything from mList, so callers change the list they passed in and then call
     * this. Both maps are cleared first; otherwise keys of removed beans would stay and re-added
     * keys would appear twice.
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
     * Child ids repeat across groups. This is acceptable only because hasStableIds() returns
     * false.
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
            convertView = View.inflate(mContext, R.layout.view_item_contactsgroup, null);
            holder.tv_groupname = (TextView) convertView.findViewById(com.zalralix.mylibrary.R.id.tv_groupname);
            // A clickable root view consumes its own clicks, so the list does not get a click from
            // the header row.
            convertView.setClickable(true);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // The header text comes from the group's first key, so every group needs at least one
        // child. A group whose first character is "机" is labelled "群机器人".
        String groupName = assort.getFirstChar(assort.getHashList().getValueIndex(groupPosition, 0));
        if ("机".equals(groupName)) groupName = "群机器人";
        holder.tv_groupname.setText(groupName);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_chose_user_info, null);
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

        // The bean is resolved through userMap by the key stored in assort. Both are filled from
        // the same keys, so the lookup finds the bean.
        BaseSelectBean model = userMap.get(assort.getHashList().getValueIndex(groupPosition, childPosition));
        // In mode 20 the name field is read directly; every other mode uses getName().
        if (chose_type == 20) {
            holder.tv_userName.setText(model.name);
        } else {
            holder.tv_userName.setText(model.getName());
        }

        // Group entries (memberType 0) load their avatar by groupId with lookup type 0 and URL
        // flag 1. Users use getUserId with 1 and 0.
        if (model.getMemberType() == 0) {//群
            holder.tv_unregister.setVisibility(View.GONE);
            holder.tv_icon_name.setVisibility(View.GONE);
            holder.iv_user_avatar.setVisibility(View.VISIBLE);
            String currentGlide = sqLiteDBService.findGlideStrById(model.groupId, 0);
            GlideImageLoader.getInstance().LoadCircleImage(mContext, HttpUrls.getAvatarUrl(model.groupId, 1), holder.iv_user_avatar, currentGlide, 2);
        } else if (!isGroupChose) {
            if (isPhoneContacts) {
                // Any status other than 1 gets a letter avatar. Status 6 is labelled "已注销"; every
                // other non-1 status is labelled "未激活".
                if (model.status != 1) {//未激活或已注销
                    // A contact without mark, default mark or name has a null name here.
                    String name = model.getName() == null ? "" : model.getName();
                    // An empty name shows no initial, because substring(0, 1) throws on it.
                    String substring = TextUtils.isEmpty(name) ? "" : name.substring(0, 1);
                    holder.tv_icon_name.setText(substring);

                    // The bytes are signed, so the sum can be negative; the result of abs(sum % 9)
                    // is 0..8. For example, "Ab" gives 65+98=163, and 163%9=1. A sum of -20 gives
                    // -20%9=-2, which becomes 2. The same name always gets the same background.
                    byte[] bytes = name.getBytes();//按名称字节总和选择背景
                    int sum = 0;
                    for (int i = 0; i < bytes.length; i++) {
                        sum += bytes[i];
                    }
                    sum = Math.abs(sum % 9);
                    holder.tv_icon_name.setBackgroundResource(FileUtils.getRandomImage(sum));

                    if (model.status == 6) {//已注销
                        holder.tv_unregister.setText("已注销");
                    } else {
                        holder.tv_unregister.setText("未激活");
                    }

                    holder.tv_unregister.setVisibility(View.VISIBLE);
                    holder.tv_icon_name.setVisibility(View.VISIBLE);
                    holder.iv_user_avatar.setVisibility(View.GONE);
                } else {
                    holder.tv_unregister.setVisibility(View.GONE);
                    holder.tv_icon_name.setVisibility(View.GONE);
                    holder.iv_user_avatar.setVisibility(View.VISIBLE);

                    String currentGlide = sqLiteDBService.findGlideStrById(model.getUserId(), 1);
                    GlideImageLoader.getInstance().LoadCircleImage(mContext, HttpUrls.getAvatarUrl(model.getUserId(), 0), holder.iv_user_avatar, currentGlide, 2);
                }
            } else {
                String currentGlide = sqLiteDBService.findGlideStrById(model.getUserId(), 1);
                GlideImageLoader.getInstance().LoadCircleImage(mContext, HttpUrls.getAvatarUrl(model.getUserId(), 0), holder.iv_user_avatar, currentGlide, 2);
                if (model.status != 1) {//未激活或已注销
                    if (model.status == 6) {//已注销
                        holder.tv_unregister.setText("已注销");
                    } else {
                        holder.tv_unregister.setText("未激活");
                    }
                    holder.tv_unregister.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_unregister.setVisibility(View.GONE);
                }
            }
        } else {
                String currentGlide = sqLiteDBService.findGlideStrById(model.getUserId(), 1);
                GlideImageLoader.getInstance().LoadCircleImage(mContext, HttpUrls.getAvatarUrl(model.getUserId(), 0), holder.iv_user_avatar, currentGlide, 2);
        }

        if (!TextUtils.isEmpty(model.dirPath)) {
            holder.tv_department.setVisibility(View.VISIBLE);
            holder.tv_department.setText("来自：" + model.dirPath);
        } else {
            holder.tv_department.setVisibility(View.GONE);
        }

        // Modes 19 and 13 hide the checkbox. Mode 32 shows it and handles taps here.
        if (chose_type == 19 || chose_type == 13) {
            holder.iv_chose.setVisibility(View.GONE);
        } else if (chose_type == 32) {
            holder.iv_chose.setVisibility(View.VISIBLE);
            if (isGroupChose) {
                holder.iv_arrow.setVisibility(View.VISIBLE);
            }

            // A new listener is set on every bind. It resolves the bean from the current assort at
            // click time, using the bound positions.
            holder.iv_chose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //点击勾选框添加或移除选择人员
                    BaseSelectedManager.getInstance().addOrRemove(userMap.get(assort.getHashList().getValueIndex(groupPosition, childPosition)));
                    BaseSelectedManager.getInstance().getSelectNoMembers();
                    // Observers are notified after the selection changes so that dependent views
                    // refresh.
                    ObserverManager.getInstance().notifyObserver();
                }
            });
            // The checkbox state is chosen in priority order: whole-org selection, then excluded
            // ids, then already selected, then default.
            if (isSelectAllOrg) {//全员
                holder.iv_chose.setImageResource(R.drawable.icon_choose_disabled);
            } else {
                // notSelectMemberIds must be non-null here. It is matched against getId(), not
                // getUserId().
                if (notSelectMemberIds.size() > 0 && notSelectMemberIds.contains(model.getId())) {
                    holder.iv_chose.setImageResource(com.zalralix.mylibrary.R.drawable.icon_choose_disabled);
                } else if (BaseSelectedManager.getInstance().contains(model)) {//已选择
                    holder.iv_chose.setImageResource(R.drawable.icon_choose_selected);
                } else {
                    holder.iv_chose.setImageResource(R.drawable.icon_choose_default);
                }
            }
        } else {
            // When creating a group from group choices, the checkbox is replaced by an arrow.
            if (isCreateGroup && isGroupChose) {
                holder.iv_chose.setVisibility(View.GONE);
                holder.iv_arrow.setVisibility(View.VISIBLE);
            } else {
                if (isSelectAllOrg) {
                    holder.iv_chose.setImageResource(R.drawable.icon_choose_disabled);
                } else {
                    if (notSelectMemberIds.size() > 0 && notSelectMemberIds.contains(model.getId())) {
                        holder.iv_chose.setImageResource(com.zalralix.mylibrary.R.drawable.icon_choose_disabled);
                    } else if (BaseSelectedManager.getInstance().contains(model)) {//已选择
                        holder.iv_chose.setImageResource(R.drawable.icon_choose_selected);
                    } else {
                        holder.iv_chose.setImageResource(R.drawable.icon_choose_default);
                    }
                }
            }
        }
        return convertView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Cached in the row's tag so that recycled rows skip the findViewById calls.
     */
    private class ViewHolder {
        private ImageView iv_chose;
        private ImageView iv_user_avatar, iv_arrow;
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
