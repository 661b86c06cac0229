/*
 * Shows each BaseSelectBean as a round avatar with an optional name. The avatar depends on
 * memberType: 0 loads a group avatar by groupId and 1 loads a user avatar by user id, each with a
 * string cached by SQLiteDBService. Types 2 and 3 show fixed department and company drawables.
 * setShowName turns the name on or off for all rows at the next bind.
 */
package com.zalralix.ckg.ui.selector.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.common.bean.select.BaseSelectBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.zalralix.imlibrary.R;

import java.util.List;

public class TitleHorizontalAdapter extends BaseAdapter {
    private Context mContext;
    private List<BaseSelectBean> mList;
    private LayoutInflater inflater;
    /**
     * False by default, so names stay hidden until setShowName(true).
     */
    private boolean showName = false;
    private SQLiteDBService sqLiteDBService;

    public TitleHorizontalAdapter(Context context, List<BaseSelectBean> list) {
        this.mContext = context;
        mList = list;
        inflater = LayoutInflater.from(context);
        sqLiteDBService = SQLiteDBService.getInstance();
    }

    public void setShowName(boolean showName) {
        this.showName = showName;
    }

    @Override
    public int getCount() {
        // The list must be non-null, since size() is called on it directly.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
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
            // A new row inflates the layout and tags it with its holder; a recycled row reuses the
            // tagged holder.
            convertView = inflater.inflate(R.layout.item_head_view, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getView is only called for positions below getCount, so this holds whenever a row is
        // drawn.
        if (mList.size() > 0) {
            BaseSelectBean select = mList.get(position);
            // memberType values other than 0 to 3 leave the avatar view untouched.
            if (select.getMemberType() == 0) {
                String star_Base64 = sqLiteDBService.findGlideStrById(select.groupId, 0);
                // findGlideStrById gets 0 with getAvatarUrl's 1 for groups, and 1 with 0 for
                // users, the same pairing BaseSelectAdapter uses.
                GlideImageLoader.getInstance().LoadCircleImage(mContext, HttpUrls.getAvatarUrl(select.groupId, 1), holder.iv_user_avatar, star_Base64, 1);
            } else if (select.getMemberType() == 1) {
                String star_Base64 = sqLiteDBService.findGlideStrById(select.getUserId(), 1);
                GlideImageLoader.getInstance().LoadCircleImage(mContext, HttpUrls.getAvatarUrl(select.getUserId(), 0), holder.iv_user_avatar, star_Base64, 2);
            } else if (select.getMemberType() == 2) {
                // Types 2 and 3 use local drawables, with no database lookup or URL.
                GlideImageLoader.getInstance().displayCircleImage(mContext, R.drawable.icon_general_department, holder.iv_user_avatar, 1);
            } else if (select.getMemberType() == 3) {
                GlideImageLoader.getInstance().displayCircleImage(mContext, R.drawable.icon_org_company, holder.iv_user_avatar, 1);
            }
            // Visibility is set both ways, so recycled rows follow the current flag.
            if (showName) {
                holder.tv_name.setVisibility(View.VISIBLE);
                holder.tv_name.setText(select.getName());
            } else {
                holder.tv_name.setVisibility(View.GONE);
            }
        }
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
