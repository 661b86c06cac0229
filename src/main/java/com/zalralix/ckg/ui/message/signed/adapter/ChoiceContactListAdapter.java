package com.zalralix.ckg.ui.message.signed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.zalralix.ckg.ui.message.signed.ActAddSignedUser;
import com.zalralix.ckg.ui.selector.manager.SelectObserable;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pinyin.AssortUserBeanList;
import com.pinyin.LanguageComparator_CN;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 选择组员列表框Adapter
 */
public class ChoiceContactListAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    private Context context;

    /**
     * The key is the display name, a "\u0000" separator and the userId, e.g. "Li" and "42" give
     * "Li" + "\u0000" + "42". Two users with the same name stay separate, and the keys sort by name
     * first.
     */
    public HashMap<String, UserBean> userMap = new HashMap<String, UserBean>();
    private List<UserBean> userList;  //双向绑定的集合

    private List<String> listGroupMemberId;

    private AssortUserBeanList assort = new AssortUserBeanList();

    private LanguageComparator_CN cnSort = new LanguageComparator_CN();


    public ChoiceContactListAdapter(Context context, List<UserBean> userList,
                                    List<String> listGroupMemberId, boolean from_CreateGroupChatByChooseMember) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.userList = userList;
        this.listGroupMemberId = listGroupMemberId;

        // If the list is null, the adapter keeps its own empty list, so later changes by the
        // caller are not seen.
        if (userList == null) {
            userList = new ArrayList<UserBean>();
            this.userList = userList;
        }
        for (int i = 0; i < userList.size(); i++) {
            String username = userList.get(i).getShowGrouName();
            userMap.put(username + "\u0000" + userList.get(i).userId, userList.get(i));
        }
        sort();
    }


    /**
     * Adds every key to assort, sorts the groups, then sorts the keys inside each group. Assort
     * must be empty beforehand or keys are added twice.
     */
    private void sort() {
        Iterator<Map.Entry<String, UserBean>> it = userMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, UserBean> entry = it.next();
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
     * The map and the groups are rebuilt from userList on every call. This is because the caller
     * changes userList directly; both are cleared first so removed users disappear.
     */
    @Override
    public void notifyDataSetChanged() {
        assort.clear();
        userMap.clear();
        for (int i = 0; i < userList.size(); i++) {
            String username = userList.get(i).getShowGrouName();
            userMap.put(username + "\u0000" + userList.get(i).userId, userList.get(i));
        }
        sort();
        super.notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Children are key strings, not UserBean objects; getChildView turns the key back into a
        // user through userMap.
        return assort.getHashList().getValueIndex(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean arg2, View convertView, ViewGroup arg4) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.view_item_choice_contactlist, null);
            holder.iv_header = (CircleImageView) convertView.findViewById(R.id.iv_header);
            holder.tv_userName = (TextView) convertView.findViewById(R.id.tv_userName);
            holder.tv_unregister = (TextView) convertView.findViewById(R.id.tv_unregister);
            holder.iv_choice = (ImageView) convertView.findViewById(R.id.iv_choice);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final UserBean user = userMap.get(assort.getHashList().getValueIndex(groupPosition, childPosition));
        // People who are already group members get the disabled icon, and the click handler below
        // ignores them.
        if (listGroupMemberId != null && listGroupMemberId.size() > 0 &&
                listGroupMemberId.contains(user.userId)) {
            holder.iv_choice.setImageResource(R.drawable.icon_choose_disabled);
        } else {
            String userId = user.userId;
            // Users with no entry in the choices map show as not selected.
            if (SelectObserable.getInstance().getChoices().containsKey(userId)) {
                if (SelectObserable.getInstance().getChoices().get(userId)) {
                    holder.iv_choice.setImageResource(R.drawable.icon_choose_selected);
                } else {
                    holder.iv_choice.setImageResource(R.drawable.icon_choose_default);
                }
            } else {
                holder.iv_choice.setImageResource(R.drawable.icon_choose_default);
            }
        }
        ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(user.userId,
                0), holder.iv_header, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
        holder.tv_userName.setText(user.getShowGrouName());
        // Status 1 hides the label; 2 and 6 show "not activated" and "cancelled".
        if (user.status == 1) {
            holder.tv_unregister.setVisibility(View.GONE);
        } else if (user.status == 2) {
            holder.tv_unregister.setText("未激活");
            holder.tv_unregister.setVisibility(View.VISIBLE);
        } else if (user.status == 6) {
            holder.tv_unregister.setText("已注销");
            holder.tv_unregister.setVisibility(View.VISIBLE);
        } else {
            holder.tv_unregister.setVisibility(View.GONE);
        }

        final UserBean userB = user;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (listGroupMemberId != null && listGroupMemberId.size() > 0 &&
                        listGroupMemberId.contains(userB.userId)) {
                    return;
                }

                // The icon is set from the choice read after notifySelectUser, so an entry for
                // this userId must exist by then; unboxing a missing one throws.
                SelectObserable.getInstance().notifySelectUser(userB);
                if (SelectObserable.getInstance().getChoices().get(userB.userId)) {
                    holder.iv_choice.setImageResource(R.drawable.icon_choose_selected);
                    if (context instanceof ActAddSignedUser) {
                        ((ActAddSignedUser) context).setAllCheck();
                    }
                } else {
                    holder.iv_choice.setImageResource(R.drawable.icon_choose_default);
                    if (context instanceof ActAddSignedUser) {
                        ((ActAddSignedUser) context).cancelAllCheck();
                    }
                }
            }
        });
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
    public View getGroupView(int groupPosition, boolean arg1, View convertView,
                             ViewGroup arg3) {
        GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.view_item_contactsgroup, null);
            holder.tv_groupname = (TextView) convertView.findViewById(R.id.tv_groupname);
            // A clickable header consumes the touch, so tapping a letter header does not expand or
            // collapse the group.
            convertView.setClickable(true);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // The header shows the first character of the group's first key, so every group must hold
        // at least one key.
        holder.tv_groupname.setText(assort.getFirstChar(assort.getHashList().getValueIndex(groupPosition, 0)));
        return convertView;
    }

    public AssortUserBeanList getAssort() {
        return assort;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }

    class GroupViewHolder {
        private TextView tv_groupname;
    }

    class ViewHolder {
        private CircleImageView iv_header;
        private TextView tv_unregister;
        private TextView tv_userName;
        private ImageView iv_choice;
    }

}
