package com.zalralix.ckg.ui.selector.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.zalralix.ckg.ui.label.chaose.user.LabelChoseUserActivity;
import com.zalralix.ckg.ui.selector.manager.SelectObserable;
import com.zalralix.imlibrary.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.pinyin.AssortUserBeanList;
import com.pinyin.LanguageComparator_CN;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Expandable list of users. Groups are the sorted key lists held by assort, and each child key
 * maps back to a user through userMap.
 */
public class SelectUserAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Keys are name, a "\u0000" separator and uid, for example "张三" and uid 7 give
     * "张三" + "\u0000" + "7". Users producing the same key overwrite each other, so only the last
     * one is shown.
     */
    public HashMap<String, UserBean> userMap = new HashMap<String,UserBean>();
    public AssortUserBeanList assort = new AssortUserBeanList();
    private LayoutInflater inflater;
    private List<UserBean> userList;
    private SQLiteDBService sqLiteDBService;
    private LanguageComparator_CN cnSort;
    private List<String> listGroupMemberId;
    private int type;
    private DisplayImageOptions options;
    public SelectUserAdapter(Context context, List<UserBean> list,List<String> listGroupMemberId) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.userList = list;
        cnSort = new LanguageComparator_CN();
        options = PicOptionsUtil.getOptions(R.drawable.person_default_avatar);
        this.listGroupMemberId = listGroupMemberId;
        sqLiteDBService = SQLiteDBService.getInstance();
        // A null list becomes empty, which leaves zero groups instead of failing in setValue.
        if (this.userList == null) {
            this.userList = new ArrayList<>();
        }
        // setValue must run before sort, because sort reads its keys from userMap.
        setValue();
        sort();
    }


    /**赋值*/
    private void setValue() {
        for (int i = 0; i < userList.size(); i++) {
            userMap.put(userList.get(i).getName() + "\u0000" + userList.get(i).uid, userList.get(i));
        }
    }

    /**排序*/
    private void sort() {
        for (Map.Entry<String, UserBean> entry : userMap.entrySet()) {
            String key = entry.getKey();
            assort.getHashList().add(key);
        }
        // Groups are ordered with cnSort first, then the keys inside each group are sorted with
        // the same comparator.
        assort.getHashList().sortKeyComparator(cnSort);
        int length = assort.getHashList().size();
        for (int i = 0; i < length; i++) {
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

    /**
     * @return 组标题个数(拼音的首个字母个数)
     */
    @Override
    public int getGroupCount() {
        return assort.getHashList().size();
    }

    /**
     * @param groupPosition
     * @return 某个分组中的孩子个数(某个拼音中人名的个数)
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return assort.getHashList().getValueListIndex(groupPosition).size();
    }

    /**
     * @param groupPosition
     * @return 返回某一行的所有人
     */
    @Override
    public Object getGroup(int groupPosition) {
        return assort.getHashList().getValueListIndex(groupPosition);
    }

    /**
     * @param groupPosition
     * @param childPosition
     * @return 返回某一行的某个人
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return assort.getHashList().getValueIndex(groupPosition, childPosition);
    }

    /**
     * @param groupPosition
     * @return 返回组对象的Id(获取组的唯一标识)
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * @param groupPosition
     * @param childPosition
     * @return 获取子对象的Id(获取元素的唯一标识)
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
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
            holder.tv_groupname = (TextView) convertView.findViewById(R.id.tv_groupname);
            // A clickable header consumes its own taps, so they are not handled as group clicks by
            // the expandable list.
            convertView.setClickable(true);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // The header letter comes from the group's first key, so every group must hold at least
        // one child.
        holder.tv_groupname.setText(assort.getFirstChar(assort.getHashList().getValueIndex(groupPosition, 0)));
        return convertView;
    }

    public AssortUserBeanList getAssort() {
        return assort;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View contentView, ViewGroup parent) {
        ViewHolder holder;
        if (contentView == null) {
            holder = new ViewHolder();
            contentView = inflater.inflate(R.layout.item_chose_user_info, null);
            holder.iv_header = (ImageView) contentView
                    .findViewById(R.id.iv_user_avatar);
            holder.tv_userName = (TextView) contentView
                    .findViewById(R.id.tv_notice_object_type);
            holder.tv_unregister = (TextView) contentView.findViewById(R.id.tv_unregister);
            holder.iv_choice = (ImageView) contentView.findViewById(R.id.iv_chose);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        // Status may be null here, and each check below guards against it.
        final UserBean user = userMap.get(assort.getHashList().getValueIndex(groupPosition, childPosition));

        if (user.status != null && user.status.intValue() == 1){
            holder.tv_unregister.setVisibility(View.GONE);
        } else if (user.status != null && user.status.intValue() == 6){
            holder.tv_unregister.setVisibility(View.VISIBLE);
            holder.tv_unregister.setText("已注销");
        } else if (user.status != null && user.status.intValue() == 2){
            holder.tv_unregister.setVisibility(View.VISIBLE);
            holder.tv_unregister.setText("未激活");
        } else {
            holder.tv_unregister.setVisibility(View.GONE);
        }
        if (listGroupMemberId != null && listGroupMemberId.size()>0&&listGroupMemberId.contains(user.userId)){
            holder.iv_choice.setImageResource(R.drawable.icon_choose_disabled);
        }else {
            if (SelectObserable.getInstance().getChoices().containsKey(user.userId)
                    && SelectObserable.getInstance().getChoices().get(user.userId)) {
                holder.iv_choice.setImageResource(R.drawable.icon_choose_selected);
            } else {
                holder.iv_choice.setImageResource(R.drawable.icon_choose_default);
            }
        }

        String avataSign=sqLiteDBService.findGlideStrById(user.userId,1);

        GlideImageLoader.getInstance().LoadCircleImage(context, HttpUrls.getAvatarUrl(user.userId,0), holder.iv_header,avataSign,2);

        holder.tv_userName.setText(user.getName());

        // The holder is captured so a click can update the icon immediately, without rebuilding
        // the whole list.
        final ViewHolder clickHolder = holder;
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (listGroupMemberId != null && listGroupMemberId.size()>0&&listGroupMemberId.contains(user.userId)){

                }else {
                    if (context instanceof  LabelChoseUserActivity) {
                        SelectObserable.getInstance().notifySelectUser(user);
                        // An entry for userId is expected to exist after notifySelectUser, since
                        // the Boolean is unboxed directly.
                        if (SelectObserable.getInstance().getChoices().get(user.userId)) {
                            clickHolder.iv_choice.setImageResource(com.zalralix.mylibrary.R.drawable.icon_choose_selected);
                        } else {
                            clickHolder.iv_choice.setImageResource(com.zalralix.mylibrary.R.drawable.icon_choose_default);
                        }
                    }
                }

            }
        });
        return contentView;
    }


    class ViewHolder {
        private ImageView iv_header;
        private TextView tv_userName;
        private TextView tv_unregister;
        private ImageView iv_choice;
    }

    private class GroupViewHolder {
        private TextView tv_groupname;
    }

    private boolean showToast(UserBean user){
        if (TextUtils.isEmpty(user.contactPhone)){
            ToastUtils.showTextToast(context,"该用户尚未绑定手机号!",true,60);
            return true;
        }else {
            return false;
        }
    }
    /**
     *
     * @param groupPosition
     * @param childPosition
     * @return 设置孩子是否可以挑选(即可以点击)
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
