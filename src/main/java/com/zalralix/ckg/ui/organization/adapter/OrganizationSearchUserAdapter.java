/*
 * Feeds a ListView of search results in which each NormalMemberBean's type field picks one of
 * three row layouts: 0 is a section title, 1 a department with its path, 2 a user with avatar,
 * name and path. getView builds a ViewHolder for a new row or takes it from a recycled row's tag,
 * then the matching set method fills it. getItemViewType and getViewTypeCount keep recycled rows
 * within one type, so a holder's fields always match its layout.
 */
package com.zalralix.ckg.ui.organization.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.common.bean.organization.NormalMemberBean;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrganizationSearchUserAdapter extends BaseAdapter {

    private List<NormalMemberBean> data;
    private Context context;

    public OrganizationSearchUserAdapter(Context context, List<NormalMemberBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        if (data != null) {
            return data.size();
        }
        return 0;
    }

    /**
     * Inflates one layout per row type and keeps only the views that type uses. The other fields
     * stay null, so a holder must only be filled by the set method for its own type.
     */
    public class ViewHolder {
        private View view;

        private CircleImageView iv_user_icon;
        private TextView tv_name;
        private TextView tv_search_could;
        private TextView tv_unregister;
        private TextView tv_org_path;

        public ViewHolder(int type) {
            switch (type) {
                case 0:
                    view = LayoutInflater.from(context).inflate(
                            R.layout.view_item_msg_search_adapter01, null);
                    tv_name = (TextView) view.findViewById(R.id.tv_name);
                    tv_search_could = (TextView) view.findViewById(R.id.tv_search_could);
                    tv_search_could.setVisibility(View.GONE);
                    break;
                case 1:
                    view = LayoutInflater.from(context).inflate(
                            R.layout.item_search_department, null);
                    tv_name = (TextView) view.findViewById(R.id.tv_name);
                    tv_org_path = (TextView) view.findViewById(R.id.tv_org_path);
                    break;
                case 2:
                    view = LayoutInflater.from(context).inflate(
                            R.layout.adapter_homedetail_like, null);
                    iv_user_icon = (CircleImageView) view.findViewById(R.id.iv_user_icon);
                    tv_name = (TextView) view.findViewById(R.id.tv_username);
                    tv_unregister = (TextView) view.findViewById(R.id.tv_unregister);
                    tv_org_path = (TextView) view.findViewById(R.id.tv_org_path);
                    break;
            }
            // The holder is stored as the view's tag so getView can recover it when the list hands
            // the row back as convertView.
            view.setTag(this);
        }

        public View getConvertView() {
            return view;
        }
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    /**
     * Row ids are simply positions, so they change whenever the data is reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The list uses this count to size its recycling pools, so the type values carried by the
     * beans have to stay within 0 to 2.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        NormalMemberBean bean = data.get(position);
        View view = null;
        ViewHolder holder = null;

        // A recycled convertView comes from the pool for this position's type, so its tagged
        // holder already has the views this type needs.
        if (convertView == null) {
            holder = new ViewHolder(bean.type);
            view = holder.getConvertView();
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                // 显示标题
                setTitle(holder, data.get(position));
                break;
            case 1:
                setGroup(holder, data.get(position));
                break;
            case 2:
                // 显示用户
                setUserInfo(holder, data.get(position));
                // Only a status of exactly "2" shows the "未激活" marker. Because rows are reused,
                // the else branch must hide it again for other users.
                if (!TextUtils.isEmpty(bean.status) && bean.status.equals("2")) {
                    holder.tv_unregister.setVisibility(View.VISIBLE);
                    holder.tv_unregister.setText("未激活");
                } else {
                    holder.tv_unregister.setVisibility(View.GONE);
                }
                break;
        }
        return view;
    }

    public void setTitle(ViewHolder viewHolder, NormalMemberBean data) {
        viewHolder.tv_name.setText(data.name);
    }

    public void setUserInfo(ViewHolder viewHolder, NormalMemberBean data) {
        ImageLoader.getInstance().displayImage(
                HttpUrls.getAvatarUrl(data.userId, 0),
                viewHolder.iv_user_icon,
                PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
        // The display name is the first non-empty value of mark, trueName and defaultMark, and
        // otherwise userName even if that is empty. For example, with mark empty, trueName "T" and
        // dirNames "D", the row shows "T(D)".
        String name = "";
        if (!TextUtils.isEmpty(data.mark)) {
            name = data.mark;
        } else if (!TextUtil.isEmpty(data.trueName)) {
            name = data.trueName;
        } else if (!TextUtils.isEmpty(data.defaultMark)) {
            name = data.defaultMark;
        } else {
            name = data.userName;
        }
        if (!TextUtils.isEmpty(data.dirNames)) {
            viewHolder.tv_name.setText(name + "(" + data.dirNames + ")");
        } else {
            viewHolder.tv_name.setText(name);
        }
        // The path line shows "来自：" plus dirPath and is hidden when dirPath is empty, so a reused
        // row does not keep another item's path.
        if (!TextUtils.isEmpty(data.dirPath)) {
            viewHolder.tv_org_path.setVisibility(View.VISIBLE);
            viewHolder.tv_org_path.setText("来自：" + data.dirPath);
        } else {
            viewHolder.tv_org_path.setVisibility(View.GONE);
        }
    }

    /**
     * Department rows show the name alone, with the same optional path line as user rows.
     */
    public void setGroup(ViewHolder viewHolder, NormalMemberBean data) {
        viewHolder.tv_name.setText(data.name);
        if (!TextUtils.isEmpty(data.dirPath)) {
            viewHolder.tv_org_path.setVisibility(View.VISIBLE);
            viewHolder.tv_org_path.setText("来自：" + data.dirPath);
        } else {
            viewHolder.tv_org_path.setVisibility(View.GONE);
        }
    }
}
