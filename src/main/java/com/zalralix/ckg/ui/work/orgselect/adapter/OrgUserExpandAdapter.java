package com.zalralix.ckg.ui.work.orgselect.adapter;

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
import com.quadevo.common.bean.select.OrgDepartmentOrUserBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;
import com.zalralix.ckg.ui.work.orgselect.SelectedManagerOrgs;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.imlibrary.R;
import com.pinyin.AssortUserBeanList;
import com.pinyin.LanguageComparator_CN;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Expandable list of users grouped and ordered by the pinyin comparator. Children are map keys,
 * and the beans are looked up from userMap.
 */
public class OrgUserExpandAdapter extends BaseExpandableListAdapter{
    /**
     * Key is name + "\u0000" + userId, so entries with the same name and id collapse into one row.
     */
    public HashMap<String, OrgDepartmentOrUserBean> userMap = new HashMap<>();
    /** 是否选中了全公司成员 **/
    private boolean isTopDirSelect = false;
    public AssortUserBeanList assort = new AssortUserBeanList();
    private LanguageComparator_CN cnSort = new LanguageComparator_CN();
    private LayoutInflater inflater;
    private Context mContext;
    private List<OrgDepartmentOrUserBean> list;
    private SQLiteDBService sqLiteDBService;
    private String myUserId;
    private boolean isAttendance;//是否是考勤
    private boolean isMulti;//是否是多选
    /**
     * Non-zero values hide the selection icon.
     */
    private int from_type = 0;//0:显示选择状态，其他:隐藏选择框
    //不能被选中的用户
    private  List<String> notSelectMemberIds;

    public OrgUserExpandAdapter(Context context, List<OrgDepartmentOrUserBean> list) {
        super();
        mContext = context;
        this.list = list;
        myUserId = CommonVar.getInstance().getPerferceMap().get("uid");
        inflater = LayoutInflater.from(mContext);
        sqLiteDBService = SQLiteDBService.getInstance();
        notSelectMemberIds = BaseSelectedManager.getInstance().getMemberIds();
        // Order matters: sort() reads the keys that setValue() puts into userMap.
        setValue();
        sort();
    }

    public void setTopDirSelect(boolean isTopDirSelect) {
        this.isTopDirSelect = isTopDirSelect;
        // Calls the super version to redraw icons without rebuilding and re-sorting the grouped
        // keys.
        super.notifyDataSetChanged();
    }

    public void setAttendanceAndMulti(boolean isAttendance,boolean isMulti){
        this.isAttendance = isAttendance;
        this.isMulti = isMulti;
    }

    public void setFrom_type(int from_type) {
        this.from_type = from_type;
    }

    private void setValue() {
        for (int i = 0; i < list.size(); i++) {
            userMap.put(list.get(i).getName()+"\u0000"+list.get(i).userId,list.get(i));
        }
    }

    private void sort() {
        Iterator<Map.Entry<String, OrgDepartmentOrUserBean>> it = userMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, OrgDepartmentOrUserBean> entry = it.next();
            String key = entry.getKey();
            assort.getHashList().add(key);
        }
        // Sorts the group keys with cnSort, then each group's entries with the same comparator.
        assort.getHashList().sortKeyComparator(cnSort);
        int key_count = assort.getHashList().size();
        for (int i = 0; i < key_count; i++) {
            Collections.sort(assort.getHashList().getValueListIndex(i), cnSort);
        }
    }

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
        // Returns the group's key list; getChild returns a key string, not a bean.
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
            convertView.setClickable(true);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // The header label is taken from the first key in the group, so every group must have at
        // least one child.
        holder.tv_groupname.setText(assort.getFirstChar(assort.getHashList().getValueIndex(groupPosition,0)));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_chose_user_info, null);
            holder.iv_chose = convertView.findViewById(R.id.iv_chose);
            holder.iv_user_avatar = convertView.findViewById(R.id.iv_user_avatar);
            holder.tv_userName = convertView.findViewById(R.id.tv_notice_object_type);
            holder.tv_department = convertView.findViewById(R.id.tv_department);
            holder.tv_unregister = convertView.findViewById(R.id.tv_unregister);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The key from assort must still be present in userMap; a stale key gives null and fails
        // below.
        OrgDepartmentOrUserBean orgDepartmentOrUserBean = userMap.get(assort.getHashList().getValueIndex(groupPosition,childPosition));
        //添加用户头像信息
        String glideResult = sqLiteDBService.findGlideStrById(orgDepartmentOrUserBean.userId,1);
        GlideImageLoader.getInstance().LoadCircleImage(mContext, HttpUrls.getAvatarUrl(orgDepartmentOrUserBean.userId,0),holder.iv_user_avatar,glideResult,2);
        // Only status "2" and "6" show the tv_unregister label. Any other value, including empty,
        // hides it.
        if (!TextUtils.isEmpty(orgDepartmentOrUserBean.status) && orgDepartmentOrUserBean.status.equals("2")){
            holder.tv_unregister.setVisibility(View.VISIBLE);
            holder.tv_unregister.setText("未激活");
        }else if(!TextUtils.isEmpty(orgDepartmentOrUserBean.status) && orgDepartmentOrUserBean.status.equals("6")){
            holder.tv_unregister.setVisibility(View.VISIBLE);
            holder.tv_unregister.setText("已注销");
        }else{
            holder.tv_unregister.setVisibility(View.GONE);
        }
        holder.tv_userName.setText(orgDepartmentOrUserBean.getName());
        if (!TextUtils.isEmpty(orgDepartmentOrUserBean.dirPath)){
            holder.tv_department.setVisibility(View.VISIBLE);
            holder.tv_department.setText(orgDepartmentOrUserBean.dirPath);
        }else{
            holder.tv_department.setVisibility(View.GONE);
        }
        if (from_type == 0){
            // myUserId comes from the preference map and must be non-null here.
            Mylog.i("1111111111 isAttendance == "+isAttendance+"isMulti === "+isMulti+"myUserId ==="+myUserId.equals(orgDepartmentOrUserBean.userId));
            //三种情况：第一种选中全公司成员,第二种是考勤设置，单选自己不能选自己
            if (isTopDirSelect){
                holder.iv_chose.setImageResource(R.drawable.icon_choose_disabled);
            }else if (isAttendance && !isMulti && myUserId.equals(orgDepartmentOrUserBean.userId)){
                holder.iv_chose.setImageResource(R.drawable.icon_choose_disabled);
            }else {
                if (notSelectMemberIds != null && notSelectMemberIds.size() > 0 && notSelectMemberIds.contains(orgDepartmentOrUserBean.userId)){
                    holder.iv_chose.setImageResource(R.drawable.icon_choose_disabled);
                }else if (SelectedManagerOrgs.getInstance().contains(orgDepartmentOrUserBean)){
                    holder.iv_chose.setImageResource(R.drawable.icon_choose_selected);
                }else{
                    holder.iv_chose.setImageResource(R.drawable.icon_choose_default);
                }
            }
        }else {
            holder.iv_chose.setVisibility(View.GONE);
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
        private ImageView iv_chose;
        private ImageView iv_user_avatar;
        private TextView tv_userName,tv_department,tv_unregister;
    }
}
