/*
 * Feeds a grid of face-to-face group members followed by one trailing add cell. getCount adds one
 * slot to the member count, getItemViewType marks the last position as type 1, and getView uses
 * that type to bind either a member's name and avatar or the plus image. Each ViewHolder inflates
 * its own cell and stores itself as the cell's tag, so a recycled view returns with its holder.
 */
package com.zalralix.ckg.ui.selector.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.xmpp.xmpp.bean.FaceMemberBean;
import com.zalralix.mylibrary.R;

import java.util.List;

/**
 * 展示面对面群组成员的适配器
 */
public class FTFGroupPersonAdapter extends BaseAdapter {
    private Context context;
    private List<FaceMemberBean> userList;
    private SQLiteDBService sqLiteDBService;


    public FTFGroupPersonAdapter(Context context, List<FaceMemberBean> userList) {
        this.context = context;
        this.userList = userList;
        sqLiteDBService = SQLiteDBService.getInstance();
    }

    @Override
    public int getCount() {
        // With 3 members the count is 4. A null list still gives 1, which is the add cell alone.
        if (userList != null) {
            return 1 + userList.size();
        }
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the add cell, so member positions 0 to size-1 match userList
        // indexes directly.
        if (getCount() - 1 == position) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep member cells and the add cell in separate recycling pools, so a cell
        // whose name was hidden for the add cell is never reused for a member.
        return 2;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        int type = getItemViewType(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = holder.getView();
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        switch (type) {
            case 0:
                // Type 0 occurs only when userList is non-null, because a null list leaves just
                // position 0, which is type 1.
                FaceMemberBean userBean = userList.get(position);
                holder.tv_name.setText(userBean.getUserName());
                String url0 = HttpUrls.getAvatarUrl(userBean.getUid(), 0);
                String avataSign0 = sqLiteDBService.findGlideStrById(userBean.getUid(), 1);
                GlideImageLoader.getInstance().LoadCircleImage(context, url0, holder.civ_head, avataSign0, 2);

                break;
            case 1:
                // 加号
                holder.civ_head.setImageResource(R.drawable.image_circle);
                holder.tv_name.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        return convertView;
    }


    public class ViewHolder {
        /**
         * Inflated when the holder is constructed, which happens only when getView receives no
         * convertView.
         */
        private View convertView = View.inflate(context,
                R.layout.item_gride_person_view, null);
        private CircleImageView civ_head;
        private TextView tv_name;

        public ViewHolder() {
            civ_head = (CircleImageView) convertView.findViewById(R.id.civ_head);
            tv_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            convertView.setTag(this);
        }

        public View getView() {
            return convertView;
        }

    }


}
