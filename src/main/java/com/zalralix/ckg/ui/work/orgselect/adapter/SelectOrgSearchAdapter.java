/*
 * Backs a ListView of organisation search results in which each row is a group header, a user, a
 * department or an organisation, chosen from the bean's showType and level. getView reuses a
 * ViewHolder per row kind, then binds name, avatar, department path and a choose icon. When the
 * adapter's type is 1, every non-header row can be chosen. Users listed by BaseSelectedManager
 * show a disabled icon and cannot be chosen; the state of other rows comes from
 * SelectedManagerOrgs. Clicks go to the OnViewClickLister: doChose toggles a choice, doNext opens
 * a department or organisation. The listener and setAttendanceAndMulti must be set before rows are
 * clicked or bound.
 */
package com.zalralix.ckg.ui.work.orgselect.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.common.bean.select.OrgDepartmentOrUserBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;
import com.zalralix.ckg.ui.work.orgselect.SelectedManagerOrgs;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.imlibrary.R;

import java.util.List;

/**
 * Row data is held by reference, so the caller changes the list and then calls
 * notifyDataSetChanged to refresh it.
 */
public class SelectOrgSearchAdapter extends BaseAdapter {

    private List<OrgDepartmentOrUserBean> list;

    private LayoutInflater inflater;

    /**
     * Display mode. With 1, departments and organisations are choosable too. With any other value,
     * only user rows show a choose icon.
     */
    private int type;
    private Context mContext;
    private OnViewClickLister onViewClickLister;
    private SQLiteDBService sqLiteDBService;

    /**
     * Read once in the constructor. Every non-header row whose userId is in this list is drawn
     * disabled and has its row click removed.
     */
    private List<String> notSelectMemberIds;

    private int VIEW_TYPE = 4;//0:user 1:department 2:org 3:header

    public SelectOrgSearchAdapter(Context context, List<OrgDepartmentOrUserBean> list, int type) {

        this.list = list;

        inflater = LayoutInflater.from(context);

        this.type = type;
        mContext = context;

        sqLiteDBService = SQLiteDBService.getInstance();
        notSelectMemberIds = BaseSelectedManager.getInstance().getMemberIds();

    }

    /**
     * While true, every non-header row in mode 1 shows the selected icon, and choose clicks return
     * without calling the listener.
     */
    private boolean isSelectAll = false;

    private boolean isAttendance;
    private boolean isMulti;

    /**
     * Call before rows are bound: initUserView reads both flags when it draws the icon and again
     * on each click.
     */
    public void setAttendanceAndMulti(boolean isAttendance, boolean isMulti) {
        this.isAttendance = isAttendance;
        this.isMulti = isMulti;
    }


    /**
     * Read once when the adapter is created. It is compared with row userIds to lock the current
     * user out in single-choice attendance mode.
     */
    private String myUserId = CommonVar.getInstance().getPerferceMap().get("uid");

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Returning 4 makes ListView recycle a convertView only between rows of the same kind, so
        // the ViewHolder cast in getView always matches the layout.
        return VIEW_TYPE;
    }

    @Override
    public int getItemViewType(int position) {
        // Headers (showType 1) come first. Otherwise an empty level means a user, level "2" gives
        // 1 (department), and "0" or "-1" gives 2 (organisation). A non-empty level must parse as
        // an int, or parseInt throws.
        OrgDepartmentOrUserBean orgDepartmentOrUserBean = list.get(position);

        if (orgDepartmentOrUserBean.showType == 1) {
            return 3;
        }
        if (TextUtils.isEmpty(orgDepartmentOrUserBean.level)) {
            return 0;
        }
        return Integer.parseInt(orgDepartmentOrUserBean.level) > 0 ? 1 : 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int view_type = getItemViewType(position);

        ViewHolder viewHolder;

        // A new row inflates the layout for its kind. A recycled row reuses the holder stored in
        // its tag.
        if (convertView == null) {

            viewHolder = new ViewHolder(view_type);
            convertView = viewHolder.getConvertView();

        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }
        final OrgDepartmentOrUserBean orgDepartmentOrUserBean = list.get(position);

        viewHolder.tv_name.setText(orgDepartmentOrUserBean.getName());

        // Choose mode. Headers return right after their name is set, because the header layout has
        // no icon or path views.
        if (type == 1) {
            if (view_type == 3) {
                return convertView;
            }
            viewHolder.iv_chose.setVisibility(View.VISIBLE);

            // Select-all skips avatar, path and exclusion handling and only forces the selected
            // icon.
            if (isSelectAll) {
                viewHolder.iv_chose.setImageResource(R.drawable.icon_choose_selected);

            } else {

                if (view_type == 0) {
                    String glideParam = sqLiteDBService.findGlideStrById(orgDepartmentOrUserBean.userId, 1);
                    GlideImageLoader.getInstance().LoadCircleImage(mContext,
                            HttpUrls.getAvatarUrl(orgDepartmentOrUserBean.userId, 0),
                            viewHolder.iv_user_avatar,
                            glideParam,
                            2);

                } else if (view_type == 1) {

                    if (!TextUtils.isEmpty(orgDepartmentOrUserBean.dirPath)) {
                        viewHolder.tv_department.setVisibility(View.VISIBLE);
                        viewHolder.tv_department.setText("来自：" + orgDepartmentOrUserBean.dirPath);

                    } else {
                        viewHolder.tv_department.setVisibility(View.GONE);

                    }
                }

                // The exclusion check runs for department and organisation rows as well, matched
                // by their userId.
                if (notSelectMemberIds != null && notSelectMemberIds.size() > 0 && notSelectMemberIds.contains(orgDepartmentOrUserBean.userId)) {
                    viewHolder.iv_chose.setImageResource(R.drawable.icon_choose_disabled);
                    initExcludedUserView(viewHolder, orgDepartmentOrUserBean);
                } else {
                    initUserView(viewHolder, orgDepartmentOrUserBean, view_type, position);
                }
            }
        } else {
            // Browse mode. Users keep their choose icon, departments show only their path, and
            // organisations show neither.
            if (view_type == 0) {
                viewHolder.iv_chose.setVisibility(View.VISIBLE);
                if (notSelectMemberIds != null && notSelectMemberIds.size() > 0 && notSelectMemberIds.contains(orgDepartmentOrUserBean.userId)) {
                    viewHolder.iv_chose.setImageResource(R.drawable.icon_choose_disabled);
                    initExcludedUserView(viewHolder, orgDepartmentOrUserBean);
                } else {
                    initUserView(viewHolder, orgDepartmentOrUserBean, view_type, position);
                }

                String glideParam = sqLiteDBService.findGlideStrById(orgDepartmentOrUserBean.userId, 1);
                GlideImageLoader.getInstance().LoadCircleImage(mContext,
                        HttpUrls.getAvatarUrl(orgDepartmentOrUserBean.userId, 0),
                        viewHolder.iv_user_avatar,
                        glideParam,
                        2);

            } else if (view_type == 1) {

                if (!TextUtils.isEmpty(orgDepartmentOrUserBean.dirPath)) {
                    viewHolder.tv_department.setVisibility(View.VISIBLE);
                    viewHolder.tv_department.setText("来自：" + orgDepartmentOrUserBean.dirPath);

                } else {
                    viewHolder.tv_department.setVisibility(View.GONE);

                }
                viewHolder.iv_chose.setVisibility(View.GONE);

            } else {
                if (view_type == 3) {
                    return convertView;
                }
                viewHolder.iv_chose.setVisibility(View.GONE);

            }
        }

        // Runs last, so for departments and organisations the content click always opens the next
        // level. This replaces the null listener that initExcludedUserView set.
        if (view_type != 3 && view_type != 0) {

            setConvertViewOnclick(orgDepartmentOrUserBean, viewHolder, view_type, position);

        }

        return convertView;
    }

    /** An excluded user can't be chosen, and shows its own path: a recycled row may still carry the previous user's. */
    private void initExcludedUserView(ViewHolder viewHolder, OrgDepartmentOrUserBean orgDepartmentOrUserBean) {
        viewHolder.ll_content.setOnClickListener(null);
        viewHolder.tv_department.setVisibility(TextUtils.isEmpty(orgDepartmentOrUserBean.dirPath) ? View.GONE : View.VISIBLE);
        viewHolder.tv_department.setText("来自：" + orgDepartmentOrUserBean.dirPath);
    }

    private void initUserView(final ViewHolder viewHolder, final OrgDepartmentOrUserBean orgDepartmentOrUserBean, final int view_type, final int position) {
        // Selection state is captured at bind time. The icon and the isChose value passed to
        // doChose change only after the row is bound again.
        final boolean contains = SelectedManagerOrgs.getInstance().contains(orgDepartmentOrUserBean);

        if (contains) {
            viewHolder.iv_chose.setImageResource(R.drawable.icon_choose_selected);

        } else {

            viewHolder.iv_chose.setImageResource(R.drawable.icon_choose_default);

        }
        if (view_type == 0) {
            if (!TextUtils.isEmpty(orgDepartmentOrUserBean.dirPath)) {
                viewHolder.tv_department.setVisibility(View.VISIBLE);
                viewHolder.tv_department.setText("来自：" + orgDepartmentOrUserBean.dirPath);

            } else {
                viewHolder.tv_department.setVisibility(View.GONE);

            }

            Mylog.i("1111111111 isAttendance == " + isAttendance + "isMulti === " + isMulti + "myUserId ===" + myUserId.equals(orgDepartmentOrUserBean.userId));
            // The whole user row toggles selection.
            viewHolder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (isSelectAll) {
                        return;
                    }
                    if (isAttendance) {
                        // In single-choice attendance mode, the current user cannot pick
                        // themselves.
                        if (!isMulti && myUserId.equals(orgDepartmentOrUserBean.userId)) {
                            return;
                        }
                    }

                    onViewClickLister.doChose(view_type, orgDepartmentOrUserBean, position, contains);

                }
            });
            // Drawn after the default or selected icon, so it overrides them for the current user.
            if (isAttendance) {
                if (!isMulti && myUserId.equals(orgDepartmentOrUserBean.userId)) {
                    viewHolder.iv_chose.setImageResource(R.drawable.icon_choose_disabled);
                }
            }
        } else {

            // For department and organisation rows only the icon toggles selection, because the
            // row body is taken by doNext in setConvertViewOnclick.
            viewHolder.iv_chose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (isSelectAll) {
                        return;
                    }

                    onViewClickLister.doChose(view_type, orgDepartmentOrUserBean, position, contains);

                }
            });
        }

    }


    private class ViewHolder {

        /**
         * 讲道理 再次传入view 不会调用findViewById 但是 是否可以不占有多处内存 却重复赋值 ？？？？
         */

        private View convertView;

        private TextView tv_name;
        private ImageView iv_department;
        private ImageView iv_user_avatar;
        private ImageView iv_chose;
        private LinearLayout ll_content;
        private TextView tv_department;


        private ViewHolder(int view_type) {
            switch (view_type) {

                case 0:

                    // Inflating with no parent drops the root's layout params. ListView supplies
                    // its own params when it adds the row.
                    convertView = inflater.inflate(R.layout.item_chose_user_info, null);
                    iv_user_avatar = convertView.findViewById(R.id.iv_user_avatar);
                    iv_chose = convertView.findViewById(R.id.iv_chose);
                    ll_content = convertView.findViewById(R.id.ll_chose_all);
                    tv_department = convertView.findViewById(R.id.tv_department);

                    break;

                case 1:
                case 2:

                    convertView = inflater.inflate(R.layout.item_company_info, null);
                    iv_department = convertView.findViewById(R.id.iv_department);

                    iv_department.setImageResource(view_type == 1 ? R.drawable.icon_general_department : R.drawable.icon_org_company);

                    iv_chose = convertView.findViewById(R.id.iv_chose);
                    ll_content = convertView.findViewById(R.id.ll_content);
                    tv_department = convertView.findViewById(R.id.tv_department);
                    break;
                case 3:
                    convertView = inflater.inflate(R.layout.notice_object_type, null);
                    break;
                default:
                    break;
            }

            // All three layouts share the tv_notice_object_type id, so a single lookup binds the
            // name for every row kind.
            tv_name = convertView.findViewById(R.id.tv_notice_object_type);
            // getView later reads this tag back when the row is recycled.
            convertView.setTag(this);

        }

        public View getConvertView() {

            return convertView;
        }


    }

    private void setConvertViewOnclick(final OrgDepartmentOrUserBean orgDepartmentOrUserBean, ViewHolder viewHolder, final int view_type, final int position) {

        // Fails on click if no listener has been set through setOnViewClickLister.
        viewHolder.ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClickLister.doNext(orgDepartmentOrUserBean, view_type, position);
            }
        });
    }

    public void setOnViewClickLister(OnViewClickLister onViewClickLister) {
        this.onViewClickLister = onViewClickLister;
    }

    public interface OnViewClickLister {
        /**
         * isChose is the selection state read when the row was bound, so the receiver can decide
         * whether to add or remove.
         */
        void doChose(int type, OrgDepartmentOrUserBean orgDepartmentOrUserBean, int position, boolean isChose);

        void doNext(OrgDepartmentOrUserBean orgDepartmentOrUserBean, int type, int position);


    }


}
