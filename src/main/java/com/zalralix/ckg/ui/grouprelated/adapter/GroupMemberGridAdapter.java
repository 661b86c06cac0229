/*
 * Fills a grid with at most ten group member tiles, where each tile shows a member's name and
 * avatar and the tenth slot, when reached, shows a fixed 查看 tile with a more icon instead. getView
 * takes the ViewHolder from a recycled view's tag or builds a new one that inflates the item
 * layout, then initView fills it by the type getItemViewType picks for the position.
 */
package com.zalralix.ckg.ui.grouprelated.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.xmpp.xmpp.bean.GroupMemberListBean;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @function 群成员详情适配器
 */

public class GroupMemberGridAdapter extends BaseAdapter {
    private List<GroupMemberListBean> list; // 群成员集合
    private DisplayImageOptions options;
    private Context context;
    private int VIEW_TYPE = 2; // item类型数量
    private final int VIEW_ONE = 0; // 判断item显示群成员
    private final int VIEW_TWO = 1;// 判断item显示查看更多

    public GroupMemberGridAdapter(Context context, List<GroupMemberListBean> list) {
        this.context = context;
        options = PicOptionsUtil.getOptions(R.drawable.person_default_avatar);
        this.list = list;
    }

    @Override
    public int getCount() {
        if (list == null) {
            return 0;
        } else {
            // Caps the count at 10, so a list of 25 gives 10 and a list of 4 gives 4, and no
            // position past 9 is ever asked for.
            return list.size() < 10 ? list.size() : 10;
        }
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 9 exists only when the list holds ten or more members; then the tenth member is
        // not drawn and its slot shows the more tile.
        if (position == 9) { // 最后一个返回VIEW_TWO
            return VIEW_TWO;
        } else {
            return VIEW_ONE;
        }
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        int type = getItemViewType(i);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = viewHolder.getView();
        } else {
            // Recycled views carry the holder the ViewHolder constructor stored with setTag, so
            // this cast relies on every view coming from ViewHolder.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        initView(type, i, viewHolder);
        return convertView;
    }

    /**
     * 初始化布局
     *
     * @param type
     * @param i
     * @param viewHolder
     */
    private void initView(int type, int i, ViewHolder viewHolder) {
        switch (type) {
            case VIEW_ONE: // 第十个以内
                GroupMemberListBean bean = list.get(i);
                viewHolder.tv_name.setText(bean.getName());
                String avatarUrl = "";
                // A memberType of 1 asks for avatar kind 0, and any other type asks for kind 2,
                // both keyed by uid.
                if (bean.getMemberType() == 1) {
                    avatarUrl = HttpUrls.getAvatarUrl(bean.getUid(), 0);
                } else {
                    avatarUrl = HttpUrls.getAvatarUrl(bean.getUid(), 2);
                }
                Mylog.i("avatar ==== " + avatarUrl);
                // options was built in the constructor from the default avatar drawable.
                ImageLoader.getInstance().displayImage(avatarUrl, viewHolder.civ_head, options);
                break;
            case VIEW_TWO: // 第十个位置只显示查看更多
                viewHolder.civ_head.setImageResource(R.drawable.icon_more_user);
                viewHolder.tv_name.setText("查看");
                break;
        }
    }

    private class ViewHolder {
        private View convertView;
        private TextView tv_name;
        private CircleImageView civ_head;

        public ViewHolder() {
            convertView = View.inflate(context, R.layout.item_group_person_view, null);
            tv_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            civ_head = (CircleImageView) convertView.findViewById(R.id.civ_head);
            // Tagging the view with this holder is what lets getView find the child views again
            // when the view is reused.
            convertView.setTag(this);
        }

        public View getView() {
            return convertView;
        }
    }

}
