/*
 * Binds a list of shared-file users to rows showing avatar, name, a selection icon and a creator
 * label. managerType decides whether selection icons are shown, and each row's isSelected flag
 * picks the checked or default image. Creator rows always get the disabled icon and the creator
 * label. getPositionForSection scans the list for the first row whose sort letter matches a
 * section.
 */
package com.zalralix.ckg.ui.shared.file.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.common.bean.file.SharedFileUserBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.zalralix.imlibrary.R;

import java.util.List;

public class ManagerPersonAdapter extends BaseAdapter {

    private Context mContext;
    private SQLiteDBService sqLiteDBService;
    private LayoutInflater inflater;
    private List<SharedFileUserBean> memberBeanList;
    /**
     * 0 shows the list without selection icons; any other value shows each row's selected state.
     */
    private int managerType;

    /**
     * Does not redraw by itself; set it before setMemberBeanList or call notifyDataSetChanged
     * afterwards.
     */
    public void setManagerType(int managerType) {
        this.managerType = managerType;
    }

    public ManagerPersonAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        sqLiteDBService = SQLiteDBService.getInstance();
    }


    /**
     * Keeps the given list by reference and redraws; null is accepted and shows no rows.
     */
    public void setMemberBeanList(List<SharedFileUserBean> memberBeanList) {
        this.memberBeanList = memberBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return memberBeanList == null ? 0 : memberBeanList.size();
    }

    @Override
    public Object getItem(int i) {
        return memberBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            // Views are inflated only when ListView has none to recycle; the holder kept in the
            // tag saves repeated view lookups.
            view = inflater.inflate(R.layout.item_chose_user_info, null);
            viewHolder.iv_chose = view.findViewById(R.id.iv_chose);
            viewHolder.iv_user_avatar = view.findViewById(R.id.iv_user_avatar);
            viewHolder.tv_userName = view.findViewById(R.id.tv_notice_object_type);
            viewHolder.tv_create_user = view.findViewById(R.id.tv_create_user);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        SharedFileUserBean memberBean = memberBeanList.get(i);
        String userName = memberBean.userName;
        // Every "$" is removed from the displayed name, e.g. "A$B" shows as "AB"; the bean keeps
        // its original value.
        if (userName.contains("$")) {
            userName = userName.replace("$", "");
        }
        viewHolder.tv_userName.setText(userName);
        // A value stored locally for this uid is passed along with the avatar URL to the
        // circle-image loader.
        String requestCode = sqLiteDBService.findGlideStrById(memberBean.uid, 1);
        GlideImageLoader.getInstance().LoadCircleImage(mContext, HttpUrls.getAvatarUrl(memberBean.uid, 0), viewHolder.iv_user_avatar, requestCode, 2);
        if (managerType == 0) {//保存展示
            viewHolder.iv_chose.setVisibility(View.GONE);
        } else {
            viewHolder.iv_chose.setVisibility(View.VISIBLE);
            if (memberBean.isSelected) {
                viewHolder.iv_chose.setImageResource(R.drawable.icon_choose_selected);
            } else {
                viewHolder.iv_chose.setImageResource(R.drawable.icon_choose_default);
            }
        }
        // Creator rows get the disabled icon in place of the selection image set above; when
        // managerType is 0 that icon stays hidden.
        if (memberBean.isCreator == 1) {//创建者图标
            viewHolder.iv_chose.setImageResource(R.drawable.icon_choose_disabled);
            viewHolder.tv_create_user.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_create_user.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Linear scan for the first row whose upper-cased sort letter equals section as a char code,
     * e.g. section 66 matches a row sorted under "b"; it returns -1 when no row matches.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = memberBeanList.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    private class ViewHolder {
        private ImageView iv_chose;
        private ImageView iv_user_avatar;
        private TextView tv_userName;
        private TextView tv_create_user;
    }
}
