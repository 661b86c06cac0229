/*
 * Feeds a ListView for picking people and departments from an organisation tree. Each row is
 * classed as a user, a department or a section label. Tapping a department row body opens the next
 * level through doNext. Choosing a row goes to doChose on the listener, and the checked state is
 * read from the shared SelectedManagerOrgs list. The mode int, the department-selection flags and
 * the attendance flags decide whether a row's check icon is shown, active or greyed out. Ids from
 * BaseSelectedManager are drawn disabled wherever an icon shows.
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
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;
import com.zalralix.ckg.ui.work.orgselect.SelectedManagerOrgs;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.imlibrary.R;

import java.util.List;

public class DepartmentOrUserAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    private List<OrgDepartmentOrUserBean> list;
    //不能被选中的用户
    private  List<String> notSelectMemberIds;
    /**
     * Must equal the number of distinct values getItemViewType returns (0, 1 and 2), since
     * ListView keeps one recycle pool per type.
     */
    private int VIEW_TYPE = 3;
    /**
     * A value of 1 shows the check icon on department rows as well as user rows. Any other value
     * leaves department rows as plain drill-down entries with the icon hidden.
     */
    private int type;
    /**
     * Used together with isSelectDepartment: true marks the top level, where only the row at
     * position 0 may be chosen; false disables every choice.
     */
    private boolean isFirst = false;
    /**
     * When true, every check icon is drawn disabled and taps are ignored.
     */
    private boolean isSelectAll = false;  //是否选择全公司成员
    private boolean isSelectDepartment = false;//是否选中部门
    private boolean isAttendance;//是否是考勤设置
    private boolean isMulti;//是否是多选
    private Context mContext;
    /**
     * Must be set before any row is tapped, since the click handlers call it directly.
     */
    private OnViewClickLister onViewClickLister;
    private SQLiteDBService sqLiteDBService;
    private String myUserId;

    public DepartmentOrUserAdapter(Context context, List<OrgDepartmentOrUserBean> list, int type) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.type = type;
        this.mContext = context;
        // Reads the excluded member ids once; the adapter keeps this reference instead of asking
        // again for each row.
        notSelectMemberIds = BaseSelectedManager.getInstance().getMemberIds();
    }

    /**
     * The only place sqLiteDBService and myUserId are set, so it has to run before rows are drawn.
     * User rows query the database for avatars, and attendance checks call equals on myUserId.
     */
    public void setSelectDepartment(boolean isSelectDepartment,boolean isFirst){
        this.isSelectDepartment = isSelectDepartment;
        this.isFirst = isFirst;
        sqLiteDBService = SQLiteDBService.getInstance();
        myUserId = CommonVar.getInstance().getPerferceMap().get("uid");
    }

    public void setAttendanceAndMulti(boolean isAttendance,boolean isMulti){
        this.isAttendance = isAttendance;
        this.isMulti = isMulti;
    }
    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return list!=null?list.size():0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE;
    }

    @Override
    public int getItemViewType(int position) {
        // isShowDepartUser 1 forces a department row. Otherwise an empty level means a user (0), a
        // negative level a section label (2), and zero or more a department (1). E.g. level "-1"
        // gives 2 and "3" gives 1. A level that is not an integer throws NumberFormatException.
        OrgDepartmentOrUserBean orgDepartmentOrUserBean = list.get(position);
        if (orgDepartmentOrUserBean.isShowDepartUser == 1){
            return 1;
        }
        if (TextUtils.isEmpty(orgDepartmentOrUserBean.level)){
            return 0;
        }else{
            if (Integer.parseInt(orgDepartmentOrUserBean.level)<0){
                return 2;
            }else{
                return 1;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        int view_type = getItemViewType(position);

        // A recycled view comes from the same type's pool, so its tagged holder has the fields
        // this type needs. Type 2 holders have only tv_name, which is why the branches below leave
        // iv_chose alone for type 2.
        if (convertView == null) {
            viewHolder = new ViewHolder(view_type);
            convertView = viewHolder.getConvertView();
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        OrgDepartmentOrUserBean orgDepartmentOrUserBean = list.get(position);
        viewHolder.tv_name.setText(orgDepartmentOrUserBean.getName());
        // Mode 1 gives both department and user rows a check icon. The disabled cases run from
        // broadest (whole company, then a non-top department level) down to a single excluded
        // member. Only after those does initUserView set the real state.
        if (type == 1){
            if (view_type != 2){
                viewHolder.iv_chose.setVisibility(View.VISIBLE);
                if (isSelectAll){
                    viewHolder.iv_chose.setImageResource(R.drawable.icon_choose_disabled);
                }else{
                    //需要先判断部门
                    if (isSelectDepartment && !isFirst){
                        viewHolder.iv_chose.setImageResource(R.drawable.icon_choose_disabled);
                    }else{
                        if (notSelectMemberIds != null && notSelectMemberIds.size() > 0 && notSelectMemberIds.contains(orgDepartmentOrUserBean.userId)){
                            viewHolder.iv_chose.setImageResource(R.drawable.icon_choose_disabled);
                        }else{
                            initUserView(viewHolder,view_type,orgDepartmentOrUserBean,position);
                        }
                    }
                    //添加用户头像信息
                    if (view_type == 0){
                        // Looks up a cached string for the user in the local database and passes
                        // it, with the avatar URL, to the circular image loader.
                        String glideResult = sqLiteDBService.findGlideStrById(orgDepartmentOrUserBean.userId,1);
                        GlideImageLoader.getInstance().LoadCircleImage(mContext, HttpUrls.getAvatarUrl(orgDepartmentOrUserBean.userId,0),viewHolder.iv_user_avatar,glideResult,2);
                    }
                }
            }
        }else {
            // In other modes only user rows are selectable; department rows hide the icon and
            // serve only for navigation.
            if (view_type != 2){
                if (view_type == 0){
                    viewHolder.iv_chose.setVisibility(View.VISIBLE);
                    initUserView(viewHolder,view_type,orgDepartmentOrUserBean,position);
                    //添加用户头像信息
                    String glideResult = sqLiteDBService.findGlideStrById(orgDepartmentOrUserBean.userId,1);
                    GlideImageLoader.getInstance().LoadCircleImage(mContext, HttpUrls.getAvatarUrl(orgDepartmentOrUserBean.userId,0),viewHolder.iv_user_avatar,glideResult,2);
                }else{
                    viewHolder.iv_chose.setVisibility(View.GONE);
                }
            }
        }
        // In every mode, tapping a department row body opens the next level. The icon tells a
        // company node (isCompany 1) from an ordinary department.
        if (view_type == 1){
            setConvertViewOnclick(orgDepartmentOrUserBean,viewHolder,view_type,position);
            if (orgDepartmentOrUserBean.isCompany == 1){
                viewHolder.iv_department.setImageResource(R.drawable.icon_org_company);
            }else{
                viewHolder.iv_department.setImageResource(R.drawable.icon_general_department);
            }
        }
        return convertView;
    }


    private void initUserView(ViewHolder viewHolder,final int view_type,final OrgDepartmentOrUserBean memberBean,final int position) {
        // Read once per bind and captured by the click listeners, so a tap reports the state at
        // the last redraw. The list has to be redrawn after a toggle for the next tap to see the
        // new state.
        final boolean isSelect = SelectedManagerOrgs.getInstance().contains(memberBean);

        // Department rows react only to taps on the check icon, which leaves the row body free for
        // drill-down. User rows react to taps anywhere on the row.
        if(view_type ==1){
            viewHolder.iv_chose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isSelectAll){ //全公司成员则不能选中,不能选中下级部门和成员
                        return;
                    }
                    if (isSelectDepartment && !isFirst){//点击选择部门
                        return;
                    }
                    // At the top level in department mode only the first row can be chosen. E.g.
                    // with isFirst and isSelectDepartment both true, position 0 passes and
                    // position 1 returns.
                    if (position > 0 && isSelectDepartment && isFirst){
                        return;
                    }
                    onViewClickLister.doChose(isSelect,view_type,memberBean,position);
                }
            });
        }else if (view_type == 0){
            if (!TextUtils.isEmpty(memberBean.dirPath)){
                viewHolder.tv_department.setVisibility(View.VISIBLE);
                viewHolder.tv_department.setText(memberBean.dirPath);
            }else{
                viewHolder.tv_department.setVisibility(View.GONE);
            }
            viewHolder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isSelectAll){ //全公司成员则不能选中,不能选中下级部门和成员
                        return;
                    }
                    if (isSelectDepartment && !isFirst){//点击选择部门
                        return;
                    }
                    if (position > 0 && isSelectDepartment && isFirst){
                        return;
                    }
                    // An excluded member ignores the tap, on top of showing the disabled icon.
                    if (notSelectMemberIds != null && notSelectMemberIds.size() > 0 && notSelectMemberIds.contains(memberBean.userId)){
                        return;
                    }
                    onViewClickLister.doChose(isSelect,view_type,memberBean,position);
                }
            });
        }

        // Icon precedence: an excluded id comes first, then the selected or unselected state.
        // Either state is overridden to disabled for rows past the first at the top department
        // level. An unselected row for the user's own id is also disabled in single-choice
        // attendance mode.
        if (notSelectMemberIds != null && notSelectMemberIds.size() > 0 && notSelectMemberIds.contains(memberBean.userId)){
            viewHolder.iv_chose.setImageResource(R.drawable.icon_choose_disabled);
        }else if (isSelect){
            if (isFirst && isSelectDepartment && position>0){
                viewHolder.iv_chose.setImageResource(R.drawable.icon_choose_disabled);
            }else{
                viewHolder.iv_chose.setImageResource(R.drawable.icon_choose_selected);
            }
        }else{
            if (isFirst && isSelectDepartment && position>0){
                viewHolder.iv_chose.setImageResource(R.drawable.icon_choose_disabled);
            }else {
                //考勤设置，再单选状态下，自己不能选择自己
                if (isAttendance && !isMulti && myUserId.equals(memberBean.userId)){
                    viewHolder.iv_chose.setImageResource(R.drawable.icon_choose_disabled);
                }else{
                    viewHolder.iv_chose.setImageResource(R.drawable.icon_choose_default);
                }
            }
        }
    }

    private void setConvertViewOnclick(final OrgDepartmentOrUserBean orgDepartmentOrUserBean, ViewHolder viewHolder,
                                       final int view_type,final int position){
        // Replaces any listener a recycled row still held, so the tap drills into this row's bean.
        viewHolder.ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClickLister.doNext(orgDepartmentOrUserBean,view_type,position);
            }
        });
    }

    private class ViewHolder {
        private View convertView;
        private LinearLayout ll_content;
        private ImageView iv_chose,iv_department;
        private ImageView iv_user_avatar;
        private TextView tv_name,tv_department;

        /**
         * Inflates the layout for the given type and looks up only that layout's views. tv_name is
         * looked up by one id for every type.
         */
        private ViewHolder(int view_type) {
            switch (view_type) {
                case 0:
                    convertView = inflater.inflate(R.layout.item_chose_user_info, null);
                    iv_chose = convertView.findViewById(R.id.iv_chose);
                    iv_user_avatar = convertView.findViewById(R.id.iv_user_avatar);
                    ll_content = convertView.findViewById(R.id.ll_chose_all);
                    tv_department = convertView.findViewById(R.id.tv_department);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.item_company_info, null);
                    iv_department = convertView.findViewById(R.id.iv_department);
                    iv_chose = convertView.findViewById(R.id.iv_chose);
                    ll_content = convertView.findViewById(R.id.ll_content);
                    break;
                case 2:
                    convertView = inflater.inflate(R.layout.notice_object_type, null);
                    break;
            }
            tv_name = convertView.findViewById(R.id.tv_notice_object_type);
            // The tag lets getView reuse this holder when the view is recycled.
            convertView.setTag(this);
        }
        public View getConvertView() {
            return convertView;
        }
    }

    public void setOnViewClickLister(OnViewClickLister onViewClickLister) {
        this.onViewClickLister = onViewClickLister;
    }

    /**
     * doChose gets the row's checked state as it was at bind time, plus its type, bean and
     * position. doNext asks to open a department row.
     */
    public interface OnViewClickLister {
        void doChose(boolean isSelect,int view_type,OrgDepartmentOrUserBean orgDepartmentOrUserBean,int position);
        void doNext(OrgDepartmentOrUserBean orgDepartmentOrUserBean,int view_type,int position);
    }



}
