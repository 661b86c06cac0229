/*
 * Shows the chosen contacts as a row of round avatars in the people picker's horizontal strip,
 * using the shared head-item layout with its name hidden. IDs starting with "O" get a fixed
 * company icon. Other IDs load an avatar from the URL built by HttpUrls.getAvatarUrl, passing
 * along a string read from the local database for that user. The caller's list is kept, not
 * copied, so later changes appear after notifyDataSetChanged.
 */
package com.zalralix.ckg.ui.selector.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.zalralix.mylibrary.R;

import java.util.List;

/**
 * 选人页顶部横向显示已选联系人头像的adapter
 */
public class HorizontalSelectAdapter extends BaseAdapter {
    private Context mContext;
    private List<UserBean> mList;
    private LayoutInflater inflater;
    private SQLiteDBService sqLiteDBService;

    public HorizontalSelectAdapter(Context context, List<UserBean> list) {
        this.mContext = context;
        mList = list;
        inflater = LayoutInflater.from(context);
        // The database service is fetched once and reused for every row.
        sqLiteDBService = SQLiteDBService.getInstance();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * The return type is narrowed to UserBean, so callers need no cast.
     */
    @Override
    public UserBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_head_view, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserBean user = mList.get(position);
        // 企业的id以 "O" 开头 显示企业图标
        if (user.userId != null && user.userId.startsWith("O")) {
            GlideImageLoader.getInstance().displayCircleImage(mContext, R.drawable.icon_org_company, holder.iv_user_avatar, 1);
        } else {
            // For all other ids, including a null userId, a stored string for the user is read
            // from the local database and handed to the loader with the avatar URL.
            String star_Base64 = sqLiteDBService.findGlideStrById(user.userId, 1);
            GlideImageLoader.getInstance().LoadCircleImage(mContext, HttpUrls.getAvatarUrl(user.userId, 0), holder.iv_user_avatar, star_Base64, 2);
        }
        // The name view is hidden on every bind because this strip shows avatars only.
        holder.tv_name.setVisibility(View.GONE);
        return convertView;
    }

    public class ViewHolder {
        ImageView iv_user_avatar;
        private TextView tv_name;

        public ViewHolder(View view) {
            this.iv_user_avatar = view.findViewById(R.id.iv_member_icon);
            this.tv_name = view.findViewById(R.id.tv_name);
        }
    }
}
