/*
 * Feeds an AdapterView with group members, where each bean's getMemberType selects one of three
 * row kinds: an add button, a member, or a delete button. Every kind uses the same inflated layout
 * and one ViewHolder kept as the view's tag, so any recycled view can be rebound. Member rows show
 * the member's name and an avatar. Avatars for member type 1 load through GlideImageLoader with a
 * string read from SQLiteDBService, and all other members load through Universal Image Loader with
 * a default-avatar placeholder.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.xmpp.xmpp.bean.GroupMemberListBean;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/***********************************************************************************************************************
 * * 描述：群详情成员adapter
 **********************************************************************************************************************/
public class GroupDetailMemberAdapter extends BaseAdapter {
    private Context context;
    private List<GroupMemberListBean> userList;
    // 三种条目的类型，
    private int VIEW_TYPE = 3;
    // add：新增按钮条目
    private final int VIEW_ONE = 0;
    // normal：正常成员条目
    private final int VIEW_TWO = 1;
    // delete： 删除按钮条目
    private final int VIEW_THREE = 2;

    private DisplayImageOptions options;

    /**
     * The singleton is fetched once and reused for every type-1 member row.
     */
    private SQLiteDBService sqLiteDBService;

    public GroupDetailMemberAdapter(Context mContext, List<GroupMemberListBean> userList) {
        this.context = mContext;
        this.userList = userList;
        options = PicOptionsUtil.getOptions(R.drawable.person_default_avatar);
        sqLiteDBService = SQLiteDBService.getInstance();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        if (userList != null) {
            return userList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Returns 3, matching the three values 0, 1 and 2 that getItemViewType can produce.
        return VIEW_TYPE;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps memberType to a view type: 0 gives 0 (add), 1 or 2 gives 1 (member), 3 gives 2
        // (delete), and any other value falls back to 1. For example, memberType 2 gives 1 and is
        // drawn as a normal member.
        GroupMemberListBean groupMemberListBean = userList.get(position);
        int memberType = groupMemberListBean.getMemberType();
        if (memberType == VIEW_ONE) {
            return 0;
        } else if (memberType == 1) {
            return 1;
        } else if (memberType == 2) {
            return 1;
        } else if (memberType == 3) {
            return 2;
        }
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        ViewHolder viewHolder;
        // One layout serves every type, so a recycled view's holder is reused whatever type it
        // last showed, and initView sets both the image and the name for each type.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = viewHolder.getView();
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        initView(viewType, position, viewHolder);
        return convertView;
    }

    private void initView(int viewType, int position, ViewHolder viewHolder) {
        switch (viewType) {
            case VIEW_ONE:
                // Button rows clear the name so text from a previously bound member does not
                // remain.
                viewHolder.civ_head.setImageResource(R.drawable.btn_add1);
                viewHolder.tv_name.setText("");
                break;
            case VIEW_TWO:
                GroupMemberListBean groupMemberListBean = userList.get(position);
                viewHolder.tv_name.setText(groupMemberListBean.getName());
                // Type-1 members get a circular Glide load with size argument 0, using the string
                // stored for the uid with key 1. Other members, such as type 2, load the size-2
                // avatar URL.
                if (groupMemberListBean.getMemberType() == 1) {
                    String invalidstr = sqLiteDBService.findGlideStrById(groupMemberListBean.getUid(), 1);
                    GlideImageLoader.getInstance().LoadCircleImage(
                            context, HttpUrls.getAvatarUrl(groupMemberListBean.getUid(), 0),
                            viewHolder.civ_head, invalidstr, 2);
                } else {
                    ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(groupMemberListBean.getUid(), 2),
                            viewHolder.civ_head, options);
                }
                break;
            case VIEW_THREE:
                viewHolder.civ_head.setImageResource(R.drawable.btn_delete_group_user);
                viewHolder.tv_name.setText("");
                break;
        }
    }

    private class ViewHolder {
        private View convertView;
        private CircleImageView civ_head;// 头像控件
        private TextView tv_name;// 条目的文字控件
        private TextView tv_icon_name;// 条目里面的图标文件控件

        public ViewHolder() {
            convertView = View.inflate(context, R.layout.item_gride_groub_detail_view, null);
            tv_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            civ_head = (CircleImageView) convertView.findViewById(R.id.civ_head);
            // getView later reads this tag back to reuse the holder.
            convertView.setTag(this);
        }

        public View getView() {
            return convertView;
        }
    }
}
