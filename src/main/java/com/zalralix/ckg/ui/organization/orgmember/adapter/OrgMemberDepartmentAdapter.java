/*
 * Shows a company's contacts as one list that mixes section titles, department rows and member
 * rows. The row type is worked out from which ids are empty. getView inflates the matching layout
 * for that type and fills it in. Member rows also load an avatar, remove "$" from the name and
 * show labels for position, director flag, account status and role. getPositionForSection gives
 * the first row whose sort letter matches an index character, so a letter index can jump into the
 * list.
 */
package com.zalralix.ckg.ui.organization.orgmember.adapter;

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
import com.zalralix.imlibrary.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 通讯录公司 部门
 */

public class OrgMemberDepartmentAdapter extends BaseAdapter {
    /**
     * Holds the caller's list itself rather than a copy, so clearData also empties the caller's
     * list.
     */
    private List<NormalMemberBean> memberBeanList;
    private Context mContext;
    private LayoutInflater inflater;
    private DisplayImageOptions options;

    public OrgMemberDepartmentAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        options = PicOptionsUtil.getOptions(R.drawable.person_default_avatar);
    }

    /**
     * Swaps in the new list and redraws right away.
     */
    public void setMemberBeanList(List<NormalMemberBean> memberBeanList) {
        this.memberBeanList = memberBeanList;
        notifyDataSetChanged();
    }

    /**
     * Redraws only when something was actually removed. A null or empty list is left as it is.
     */
    public void clearData(){
        if(memberBeanList!=null&&memberBeanList.size()>0){
            memberBeanList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return memberBeanList == null ? 0 : memberBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return memberBeanList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    /**
     * Must equal the number of values getItemViewType returns (0, 1, 2) so recycled views keep
     * their matching ViewHolder layout.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * A non-empty userId means a member row (0). With no userId, a non-empty dirId means a
     * department row (1). With neither, the row is a section title (2).
     */
    @Override
    public int getItemViewType(int position) {
        if (TextUtils.isEmpty(memberBeanList.get(position).userId)) {
            if (TextUtils.isEmpty(memberBeanList.get(position).dirId)) {
                return 2;
            }
            return 1;
        }
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // The type is worked out before recycling so the ViewHolder created for a new view and the
        // init method chosen below agree.
        int viewType = getItemViewType(i);
        if (view == null) {
            holder = new ViewHolder(viewType);
            view = holder.getRootView();
        } else {
            holder = (ViewHolder) view.getTag();
        }
        switch (viewType) {
            case 0:
                initUserView(holder, i);
                break;
            case 1:
                initDirView(holder, i);
                break;
            case 2:
                initTitleView(holder, i);
                break;
        }
        return view;
    }

    private void initTitleView(ViewHolder viewHolder, int i) {
        NormalMemberBean normalMemberBean = memberBeanList.get(i);
        viewHolder.tv_name.setText(normalMemberBean.name);
    }

    private void initDirView(ViewHolder viewHolder, int i) {
        NormalMemberBean normalMemberBean = memberBeanList.get(i);
        viewHolder.tv_name.setText(normalMemberBean.name);
    }

    /**
     * Fills a member row. The avatar URL is built from userId, and the default avatar is used as
     * the placeholder.
     */
    private void initUserView(ViewHolder viewHolder, int i) {
        NormalMemberBean normalMemberBean = memberBeanList.get(i);
        ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(normalMemberBean.userId, 0), viewHolder.iv_header, options);
        // Writes the cleaned name back into the bean, so the "$" stays removed for every later
        // bind and for any other user of this list.
        if(normalMemberBean.userName.contains("$")){
            normalMemberBean.userName=normalMemberBean.userName.replace("$","");
        }
        viewHolder.tv_name.setText(normalMemberBean.userName);
        if (!TextUtils.isEmpty(normalMemberBean.position)) {
            viewHolder.tv_position.setText(normalMemberBean.position);
            viewHolder.tv_position.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_position.setVisibility(View.GONE);
        }
        if (normalMemberBean.isDirector == 1) {
            viewHolder.tv_is_director.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_is_director.setVisibility(View.GONE);
        }

        // Status "2" shows "未激活" and "6" shows "已注销". Any other or empty status hides the label.
        if (!TextUtils.isEmpty(normalMemberBean.status) && normalMemberBean.status.equals("2")) {
            viewHolder.tv_unregister.setVisibility(View.VISIBLE);
            viewHolder.tv_unregister.setText("未激活");
        } else if (!TextUtils.isEmpty(normalMemberBean.status) && normalMemberBean.status.equals("6")) {
            viewHolder.tv_unregister.setVisibility(View.VISIBLE);
            viewHolder.tv_unregister.setText("已注销");
        } else {
            viewHolder.tv_unregister.setVisibility(View.GONE);
        }

        // Any memberType other than "2" or "3" hides tv_manger.
        if ("1".equals(normalMemberBean.memberType)) {//普通成员
            viewHolder.tv_manger.setVisibility(View.GONE);
        } else if ("2".equals(normalMemberBean.memberType)) {//管理员
            viewHolder.tv_manger.setText("管理员");
            viewHolder.tv_manger.setVisibility(View.VISIBLE);
        } else if ("3".equals(normalMemberBean.memberType)) {//创建者
            viewHolder.tv_manger.setText("创建者");
            viewHolder.tv_manger.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_manger.setVisibility(View.GONE);
        }

    }

    /**
     * Only the member layout fills tv_position, tv_manger, tv_unregister, tv_is_director and
     * iv_header. Department and title holders set only tv_name, which is all their init methods
     * use.
     */
    private class ViewHolder {
        private TextView tv_name, tv_position, tv_is_director, tv_unregister, tv_manger;
        private CircleImageView iv_header;

        private View rootView;

        public ViewHolder(int viewType) {
            if (viewType == 0) {
                rootView = inflater.inflate(R.layout.item_org_member_departments, null);
                tv_name = (TextView) rootView.findViewById(R.id.tv_name);
                tv_position = (TextView) rootView.findViewById(R.id.tv_position);
                tv_manger = (TextView) rootView.findViewById(R.id.tv_manger);
                tv_unregister = (TextView) rootView.findViewById(R.id.tv_unregister);
                tv_is_director = (TextView) rootView.findViewById(R.id.tv_is_director);
                iv_header = (CircleImageView) rootView.findViewById(R.id.iv_header);
            } else if (viewType == 1) {
                rootView = inflater.inflate(R.layout.item_org_departments, null);
                tv_name = (TextView) rootView.findViewById(R.id.tv_name);
            } else {
                // Section titles reuse the notice object type layout and put their text in its
                // title view.
                rootView = inflater.inflate(R.layout.notice_object_type, null);
                tv_name = (TextView) rootView
                        .findViewById(R.id.tv_notice_object_type);
            }
            rootView.setTag(this);
        }

        public View getRootView() {
            return rootView;
        }
    }


    /**
     * Scans from the top and returns the first index whose sort letters start with the section
     * character, compared case-insensitively by char code. For example, section 'B' (66) matches
     * "bob" at index 4 if no earlier row starts with b. It returns -1 when nothing matches.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = memberBeanList.get(i).getSortLetters();
            // Expects each row's sort letters to be non-empty, because only the first uppercased
            // character is compared.
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }



}
