/*
 * Backs a list for picking people and departments, binding each BaseSelectBean to one of three row
 * layouts chosen from its level. An empty level gives a person row, a negative level a section
 * header, and any other number a department row. show_type 1 shows a selection icon on person and
 * department rows, and any other value shows it on person rows only. Selected state is read from
 * the BaseSelectedManager singleton, and ids in notSelectMemberIds are drawn disabled. A tap on a
 * department's icon is reported through onViewClickLister. Names matching the search keyword are
 * highlighted in the primary color.
 */
package com.zalralix.ckg.ui.selector.base.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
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
import com.quadevo.utilslibrary.KeyWordUtil;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.imlibrary.R;

import java.util.List;

/**
 * 本类功能 : 基本部门成员选择
 */
public class BaseDepartOrUserAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Must match the three values getItemViewType returns, so recycled views are only handed to
     * rows of the same layout.
     */
    private int VIEW_TYPE = 3;
    private List<BaseSelectBean> mList;

    private int show_type = 0;

    private onViewClickLister viewClickLister;

    private boolean isSelectAll = false;
    private boolean isSelectDepartment = false;

    /**
     * Holds user ids and department ids written as "O" followed by dirId. Rows matching either
     * form get the disabled icon.
     */
    private List<String> notSelectMemberIds;
    private SQLiteDBService sqLiteDBService;
    private int keyColor;
    private String keyWord;
    private boolean isSelectOrg;

    public BaseDepartOrUserAdapter(Context mContext, List<BaseSelectBean> mList, int show_type,
                                   boolean isSelectAll, List<String> notSelectMemberIds) {
        this.mContext = mContext;
        this.mList = mList;
        inflater = LayoutInflater.from(mContext);
        this.show_type = show_type;
        this.isSelectAll = isSelectAll;
        sqLiteDBService = SQLiteDBService.getInstance();
        this.keyColor = ContextCompat.getColor(mContext, R.color.colorPrimary);
        this.notSelectMemberIds = notSelectMemberIds;
    }

    public void setSelectDepartment(boolean selectDepartment) {
        isSelectDepartment = selectDepartment;
    }

    public void setIsSelectOrg(boolean isSelectOrg) {
        this.isSelectOrg = isSelectOrg;
    }

    public void setNotSelectMemberIds(List<String> notSelectMemberIds) {
        this.notSelectMemberIds = notSelectMemberIds;
    }

    public void setKeyWord(String KeyWord) {
        // Stores the keyword in upper case for setLocalView's case-insensitive match. A null
        // argument throws.
        this.keyWord = KeyWord.toUpperCase();
    }

    public void setSelectAll(boolean selectAll) {
        isSelectAll = selectAll;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE;
    }

    @Override
    public int getItemViewType(int position) {
        // level must be empty or an integer, or parseInt throws. For example "" gives 0 (person),
        // "-1" gives 2 (header) and "3" gives 1 (department).
        BaseSelectBean cs = mList.get(position);
        if (TextUtils.isEmpty(cs.level)) return 0;
        else if (Integer.parseInt(cs.level) < 0) return 2;
        return 1;
    }

    private class ViewHolder {
        private ImageView iv_user_avatar;
        private TextView tv_name;
        private TextView tv_department;
        private TextView tv_unregister;
        private ImageView iv_chose;
        private ImageView iv_department;
        private View convertView;

        /**
         * Each layout must contain R.id.tv_notice_object_type, since tv_name is looked up by that
         * id for every type. A header holder finds no other views, which is why getView returns
         * before touching iv_chose for type 2.
         */
        private ViewHolder(int itemViewType) {
            switch (itemViewType) {
                case 0:
                    convertView = inflater.inflate(R.layout.item_chose_user_info, null);
                    iv_chose = (ImageView) convertView.findViewById(R.id.iv_chose);
                    iv_user_avatar = (ImageView) convertView.findViewById(R.id.iv_user_avatar);
                    tv_department = (TextView) convertView.findViewById(R.id.tv_department);
                    tv_unregister = (TextView) convertView.findViewById(R.id.tv_unregister);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.item_company_info, null);
                    iv_department = (ImageView) convertView.findViewById(R.id.iv_department);
                    iv_department.setImageResource(R.drawable.icon_general_department);
                    iv_chose = (ImageView) convertView.findViewById(R.id.iv_chose);
                    tv_department = (TextView) convertView.findViewById(R.id.tv_department);
                    break;
                case 2:
                    convertView = inflater.inflate(R.layout.notice_object_type, null);
                    break;
            }
            tv_name = (TextView) convertView.findViewById(R.id.tv_notice_object_type);
            convertView.setTag(this);
        }

        public View getConvertView() {
            return convertView;
        }
    }

    /**
     * Reusing the holder of a recycled view is only valid because getItemViewType and
     * getViewTypeCount keep layouts apart. Header rows show the raw name field, and other rows
     * show getName().
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        int itemViewType = getItemViewType(i);

        if (view == null) {
            viewHolder = new ViewHolder(itemViewType);
            view = viewHolder.getConvertView();
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final BaseSelectBean bean = mList.get(i);
        if (itemViewType == 2) {
            setLocalView(viewHolder, bean.name);
        } else {
            setLocalView(viewHolder, bean.getName());
        }

        // In this mode department rows also get an icon, but it only becomes tappable through
        // initUserView.
        if (show_type == 1) {
            if (itemViewType == 2) {
                return view;
            }
            viewHolder.iv_chose.setVisibility(View.VISIBLE);
            if (itemViewType == 0) {
                initPersonHedaView(bean.userId, viewHolder);

                // Any status other than 1 shows the unregistered label. Because views are reused,
                // the label is set back to GONE in the other case.
                if (bean.status != 1) {
                    viewHolder.tv_unregister.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tv_unregister.setVisibility(View.GONE);
                }

            }
            // While selecting all or only departments, every row shows the disabled icon. A click
            // handler left on a recycled view is cleared first, and the icon is made
            // non-clickable again as in a new row, so a tap reaches the row.
            viewHolder.iv_chose.setOnClickListener(null);
            viewHolder.iv_chose.setClickable(false);
            if (isSelectAll) {//选择部门或人
                viewHolder.iv_chose.setImageResource(R.drawable.icon_choose_disabled);
            } else if (isSelectDepartment) {//仅仅是选择部门
                viewHolder.iv_chose.setImageResource(R.drawable.icon_choose_disabled);
            } else {
                initUserView(viewHolder, itemViewType, bean);
            }
        } else {
            //选择人或部门
            if (itemViewType == 2) return view;
            // initUserView sets a click listener on a person row only when that user is blocked,
            // so an enabled person's icon does not handle taps itself.
            if (itemViewType == 0) {
                viewHolder.iv_chose.setVisibility(View.VISIBLE);
                initUserView(viewHolder, itemViewType, bean);
                initPersonHedaView(bean.userId, viewHolder);

                if (bean.status != 1) {
                    viewHolder.tv_unregister.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tv_unregister.setVisibility(View.GONE);
                }
            } else {
                //部门项不显示选择框
                viewHolder.iv_chose.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * The string stored in SQLite for this user is passed to the loader along with the avatar URL,
     * and the loader draws a circular image.
     */
    private void initPersonHedaView(String usserId, ViewHolder viewHolder) {
        String glideStr = sqLiteDBService.findGlideStrById(usserId, 1);
        GlideImageLoader.getInstance().LoadCircleImage(mContext, HttpUrls.getAvatarUrl(usserId, 0), viewHolder.iv_user_avatar, glideStr, 2);
    }

    private void setLocalView(ViewHolder viewHolder, String Name) {
        // For example, keyword "ZH" and name "zhang" match after upper-casing, and KeyWordUtil
        // builds a span coloring the match with keyColor. A non-matching or empty keyword shows
        // the plain name.
        if (!TextUtil.isEmpty(keyWord)) {
            if (Name.toUpperCase().contains(keyWord.toUpperCase())) {
                SpannableString title = KeyWordUtil.matcherSearchTitle(keyColor, Name, keyWord);
                viewHolder.tv_name.setText(title);
            } else {
                viewHolder.tv_name.setText(Name);
            }
        } else {
            viewHolder.tv_name.setText(Name);
        }
    }


    /**
     * isSelect carries whether the member was selected when the row was bound, so the handler can
     * toggle it.
     */
    public interface onViewClickLister {

        void doSelect(BaseSelectBean member, boolean isSelect);
    }

    /**
     * Must be set before a department icon is tapped, since the click handler calls it without a
     * null check.
     */
    public void setViewClickLister(onViewClickLister viewClickLister) {
        this.viewClickLister = viewClickLister;
    }


    /**
     * Blocked user ids are checked before blocked departments, so a row matching both takes the
     * first branch. The no-op listener makes the icon clickable, so a tap on a blocked person's
     * icon is consumed and does nothing.
     */
    private void initUserView(ViewHolder viewHolder, int itemViewType, final BaseSelectBean memberBean) {
        if (this.notSelectMemberIds != null && this.notSelectMemberIds.size() > 0 && this.notSelectMemberIds.contains(memberBean.getUserId())) {//禁止不可选择的人
            viewHolder.iv_chose.setImageResource(R.drawable.icon_choose_disabled);
            viewHolder.iv_chose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        } else if (this.notSelectMemberIds != null && this.notSelectMemberIds.size() > 0 && this.notSelectMemberIds.contains("O" + memberBean.dirId)) {
            // A blocked department only changes its icon; for department rows getView has already
            // cleared the click listener.
            viewHolder.iv_chose.setImageResource(R.drawable.icon_choose_disabled);
        } else {
            // Captured at bind time and passed to doSelect. After a selection changes, the adapter
            // must be refreshed for the icon and the flag to match.
            final boolean contains = BaseSelectedManager.getInstance().contains(memberBean);
            if (contains) {
                viewHolder.iv_chose.setImageResource(R.drawable.icon_choose_selected);
            } else {
                viewHolder.iv_chose.setImageResource(R.drawable.icon_choose_default);
            }

            if (itemViewType == 0) {
                //筛选人得情况 处理 department
                if (!TextUtils.isEmpty(memberBean.dirPath)) {
                    viewHolder.tv_department.setVisibility(View.VISIBLE);
                    viewHolder.tv_department.setText("来自：" + memberBean.dirPath);
                } else {
                    viewHolder.tv_department.setVisibility(View.GONE);
                }
            } else if (itemViewType == 1) { //筛选部门
                if (!TextUtils.isEmpty(memberBean.dirPath)) {
                    viewHolder.tv_department.setVisibility(View.VISIBLE);
                    viewHolder.tv_department.setText("来自：" + memberBean.dirPath);
                } else {
                    viewHolder.tv_department.setVisibility(View.GONE);
                }

                // Only department rows get a selecting listener here.
                viewHolder.iv_chose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewClickLister.doSelect(memberBean, contains);
                    }
                });
            }
        }
    }

}
