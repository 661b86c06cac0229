/*
 * Backs the director picker list: every admin and then every normal member of the OrganizationBean
 * becomes a row showing avatar and name. Each row's check mark reflects whether the shared
 * SelectorManager selection contains that member, and tapping a row toggles it there. After a
 * toggle the adapter redraws itself and calls SelectorUserActivity.notifyDataChanged so the
 * activity's other selection views refresh.
 */
package com.zalralix.ckg.ui.organization.newmember;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.common.bean.organization.NormalMemberBean;
import com.quadevo.common.bean.organization.OrganizationBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.mylibrary.R;

import java.util.ArrayList;
import java.util.List;

public class SelectUserAdapter extends BaseAdapter {
    /**
     * Filled by initData; calling initData again appends the members a second time.
     */
    private List<NormalMemberBean> memberList = new ArrayList<>();
    private SelectorUserActivity context;
    private OrganizationBean data;
    private SQLiteDBService sqLiteDBService;

    public SelectUserAdapter(SelectorUserActivity context, OrganizationBean data) {
        this.context = context;
        this.data = data;
        sqLiteDBService = SQLiteDBService.getInstance();
        initData();
    }

    /**
     * Null lists are skipped, so a bean without members yields an empty picker.
     */
    public void initData() {
        List<NormalMemberBean> adminList = data.adminList;
        if (adminList != null) {
            memberList.addAll(adminList);
        }
        List<NormalMemberBean> normalMemberList = data.normalMemberList;
        if (normalMemberList != null) {
            memberList.addAll(normalMemberList);
        }
    }

    @Override
    public int getCount() {
        return memberList.size();
    }

    @Override
    public Object getItem(int position) {
        return memberList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectUserAdapter.ViewHolder holder = null;
        if (convertView == null) {
            holder = new SelectUserAdapter.ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_selector_user, parent, false);
            holder.iv_state = (ImageView) convertView.findViewById(R.id.iv_state);
            holder.civ_head = (ImageView) convertView.findViewById(R.id.civ_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (SelectUserAdapter.ViewHolder) convertView.getTag();
        }
        NormalMemberBean bean = memberList.get(position);
        // Checked state comes from the shared selection, matched by NormalMemberBean equality, not
        // from the row.
        if (SelectorManager.getInstance().contains(bean)) {
            holder.iv_state.setImageResource(R.drawable.icon_choose_selected);
        } else {
            holder.iv_state.setImageResource(R.drawable.icon_choose_default);
        }

        // Looks up a stored string for the user that the image loader receives with the avatar
        // URL.
        String glide = sqLiteDBService.findGlideStrById(bean.userId, 1);
        GlideImageLoader.getInstance().LoadCircleImage(context, HttpUrls.getAvatarUrl(bean.userId, 0), holder.civ_head, glide, 2);

        // Same name preference as the settings screen: mark, then trueName, then userName.
        if (!TextUtils.isEmpty(bean.mark)) {
            holder.tv_name.setText(bean.mark);
        } else {
            if (!TextUtil.isEmpty(bean.trueName))
                holder.tv_name.setText(bean.trueName);
            else
                holder.tv_name.setText(bean.userName);
        }

        // A new listener is set on every bind, so a recycled row toggles the member it currently
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectorManager.getInstance().addOrRemove(bean);
                notifyDataSetChanged();
                // Redrawing this list alone would leave the activity's selection views stale.
                context.notifyDataChanged();
            }
        });


        return convertView;
    }

    class ViewHolder {
        ImageView iv_state;
        ImageView civ_head;
        TextView tv_name, tv_unregister;
    }
}
