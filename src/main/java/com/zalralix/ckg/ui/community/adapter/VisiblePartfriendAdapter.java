/*
 * Lists friend groups, each with its member count and a choice icon whose state is kept in
 * selectMap, keyed by group id. Tapping a row toggles the group's state and removes any per-member
 * choices kept for that group in SelectUser's map for the current type. Tapping the arrow opens
 * MyFriendListActivity for that group, passing the whole list, the position and a hint of the
 * group's current selection, and starts it for a result with request code 100. The context must be
 * a SelectVisibleActivity, because the arrow handler casts it to start that activity.
 */
package com.zalralix.ckg.ui.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.common.bean.friend.FriendGroupBean;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.community.circle.MyFriendListActivity;
import com.zalralix.ckg.ui.community.circle.SelectUser;
import com.zalralix.ckg.ui.community.circle.SelectVisibleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VisiblePartfriendAdapter extends BaseAdapter {
    private Context context;

    private android.view.LayoutInflater inflater;

    List<FriendGroupBean> groupArray;

    /**
     * Set to the position of the last group whose arrow was tapped, before the member list opens.
     */
    public int temp = 0;

    /**
     * Group id to choice state: missing or 0 means unselected, 1 selected, and 2 shown as
     * disabled.
     */
    public Map<String, Integer> selectMap = new HashMap<String, Integer>();

    /**
     * Chooses which SelectUser map is consulted, "part_friend" or "not_look"; it must not be null,
     * because the click handlers call equals on it.
     */
    private String type = "";

    public VisiblePartfriendAdapter(Context ctx, List<FriendGroupBean> groupArray, String type) {
        this.groupArray = groupArray;
        this.context = ctx;
        inflater = android.view.LayoutInflater.from(ctx);
        this.type = type;
    }

    @Override
    public int getCount() {
        return groupArray != null ? groupArray.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // 如果当前没有可以用的控件, 实例化控件
        if (convertView == null) {
            // attachToRoot true makes inflate return the new LinearLayout, so the holder tag is
            // set on that wrapper.
            convertView = inflater.inflate(R.layout.item_select_visible_partfriend,
                    new LinearLayout(context), true);

            holder = new GroupViewHolder();
            holder.rl_select_partfriend = (LinearLayout) convertView
                    .findViewById(R.id.ll_select_partfriend);
            holder.iv_choice_partfriend = (ImageView) convertView.findViewById(R.id.iv_choice_partfriend);
            holder.tv_group_name_partfriend = (TextView) convertView.findViewById(R.id.tv_group_name_partfriend);
            holder.tv_count_partfriend = (TextView) convertView.findViewById(R.id.tv_count_partfriend);
            holder.rl_next = (RelativeLayout) convertView.findViewById(R.id.rl_next);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.tv_group_name_partfriend.setText(groupArray.get(position).name);
        // For example, a user_count of 5 reads "(5人)".
        holder.tv_count_partfriend.setText("(" + groupArray.get(position).user_count + "人)");
        if (selectMap.get(groupArray.get(position).id) != null
                && selectMap.get(groupArray.get(position).id) > 0) {
            if (selectMap.get(groupArray.get(position).id) == 1) {
                holder.iv_choice_partfriend.setImageResource(R.drawable.icon_choose_selected);
            } else if (selectMap.get(groupArray.get(position).id) == 2) {
                holder.iv_choice_partfriend.setImageResource(R.drawable.icon_choose_disabled);
            }
        } else {
            holder.iv_choice_partfriend.setImageResource(R.drawable.icon_choose_default);
        }
        // Captured so the row click listener updates this row's icon directly instead of through
        // notifyDataSetChanged.
        final GroupViewHolder viewHolder = holder;
        holder.rl_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                temp = position;
                Intent intent_group = new Intent(context,
                        MyFriendListActivity.class);
                // The cast needs groupArray to be an ArrayList instance; any other List type
                // throws here.
                intent_group.putExtra("groupArray", (ArrayList) groupArray);
                intent_group.putExtra("position", position);
                intent_group.putExtra("title_name", groupArray.get(position).name);
                if(type.equals("part_friend")){
                    // A group with an entry in selectMap (any value, even 0) and an entry in
                    // partFriendMap sends its id as childArray. Otherwise, state 1 sends "G" and
                    // everything else sends "NoSelect". For example, a group selected by a tap
                    // with no per-member entry sends "G", and a group never tapped sends
                    // "NoSelect" even if partFriendMap holds it.
                    if (selectMap.containsKey(groupArray.get(position).id)) {
                        if (SelectUser.getInstance().partFriendMap.containsKey(groupArray.get(position).id)) {
                            intent_group.putExtra("childArray", groupArray.get(position).id);
                        } else {
                            if (selectMap.get(groupArray.get(position).id) == 1) {
                                intent_group.putExtra("select_id", "G");
                            } else {
                                intent_group.putExtra("select_id", "NoSelect");
                            }
                        }
                    } else {
                        intent_group.putExtra("select_id", "NoSelect");
                    }
                }else if(type.equals("not_look")){
                    if (selectMap.containsKey(groupArray.get(position).id)) {
                        if (SelectUser.getInstance().notLookMap.containsKey(groupArray.get(position).id)) {
                            intent_group.putExtra("childArray", groupArray.get(position).id);
                        } else {
                            if (selectMap.get(groupArray.get(position).id) == 1) {
                                intent_group.putExtra("select_id", "G");
                            } else {
                                intent_group.putExtra("select_id", "NoSelect");
                            }
                        }
                    } else {
                        intent_group.putExtra("select_id", "NoSelect");
                    }
                }

                intent_group.putExtra("type", type);
                ((SelectVisibleActivity) context).startActivityForResult(
                        intent_group, 100);
                ((SelectVisibleActivity) context).overridePendingTransition(
                        R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A state of 1 or 2 becomes 0 with the default icon, and a missing or 0 state
                // becomes 1 with the selected icon; a value above 2 leaves both the icon and the
                // map unchanged.
                if (selectMap.get(groupArray.get(position).id) != null
                        && selectMap.get(groupArray.get(position).id) > 0) {
                    if (selectMap.get(groupArray.get(position).id) == 1) {
                        viewHolder.iv_choice_partfriend.setImageResource(R.drawable.icon_choose_default);
                        selectMap.put(groupArray.get(position).id, 0);
                    } else if (selectMap.get(groupArray.get(position).id) == 2) {
                        viewHolder.iv_choice_partfriend.setImageResource(R.drawable.icon_choose_default);
                        selectMap.put(groupArray.get(position).id, 0);
                    }
                } else {
                    viewHolder.iv_choice_partfriend.setImageResource(R.drawable.icon_choose_selected);
                    selectMap.put(groupArray.get(position).id, 1);
                }
                // Any per-member choice stored for the group under this type is removed, so after
                // a group-level toggle the arrow handler falls back to "G" or "NoSelect".
                if(type.equals("part_friend")){
                    if (SelectUser.getInstance().partFriendMap.containsKey(groupArray.get(position).id)) {
                        SelectUser.getInstance().partFriendMap.remove(groupArray.get(position).id);
                    }
                }else if(type.equals("not_look")){
                    if (SelectUser.getInstance().notLookMap.containsKey(groupArray.get(position).id)) {
                        SelectUser.getInstance().notLookMap.remove(groupArray.get(position).id);
                    }
                }

            }
        });
        return convertView;
    }

    /**
     * Replaces the list without notifying; the caller must refresh the view.
     */
    public void setData(List<FriendGroupBean> groupArray) {
        this.groupArray = groupArray;
    }


    class GroupViewHolder {
        // 分组
        public LinearLayout rl_select_partfriend;
        // 选择
        public ImageView iv_choice_partfriend;
        // 箭头
        public RelativeLayout rl_next;
        // 名称
        public TextView tv_group_name_partfriend;
        // 总数
        public TextView tv_count_partfriend;
    }

}
