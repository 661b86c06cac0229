/*
 * Lets the user pick the company, departments and members from an organization tree. Picks are
 * kept in the shared SelectedManagerOrgs selection and shown as a horizontal bar with a confirm
 * count. Loading runs getCacheUserIds, then getCacheData when ids were saved earlier under
 * model_str, then getOrganizeInfo, which builds the first page from the company row, an optional
 * departed-members row and the recently chosen members, then getSelect when selected_id was
 * passed. Opening a directory goes through delOnClick, which reuses listHashMap and mapDir or
 * calls loaChild, and updateUi rebuilds the path tabs with the home tab at index 0. Picks made in
 * the lists go through delChose; confirm writes the chosen user ids to the cache and returns
 * RESULT_OK.
 */
package com.zalralix.ckg.ui.work.orgselect;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.ClearEditText;
import com.quadevo.base.views.HorizontalListView;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.organization.DirInfoBean;
import com.quadevo.common.bean.organization.NormalMemberBean;
import com.quadevo.common.bean.organization.OrganizationSearchBean;
import com.quadevo.common.bean.organization.PathArrBean;
import com.quadevo.common.bean.select.AllOrgMembers;
import com.quadevo.common.bean.select.OrgDepartmentOrUserBean;
import com.quadevo.common.bean.select.OrgInfoBean;
import com.quadevo.common.sqlite.DraftAndCacheDao;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.organization.orgmember.adapter.OrgPathAdapter;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.ui.work.orgselect.adapter.DepartmentOrUserAdapter;
import com.zalralix.ckg.ui.work.orgselect.adapter.OrgUserExpandAdapter;
import com.zalralix.ckg.ui.work.orgselect.adapter.SelectOrgHorizontalAdapter;
import com.zalralix.ckg.ui.work.orgselect.adapter.SelectOrgSearchAdapter;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.imlibrary.R;
import com.pinyin.AssortView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;

/**
 * The search box, the departed-members view and the alphabetical list share one result area, so
 * most handlers below switch views by visibility and by the isDepartUserUI and isShowList flags.
 */
public class OrgOrUserSelectAct extends BaseActivity {

    private TextView tv_cancel, tv_center, tv_hint, tv_org_home, tv_org_search, tv_confirm;
    private LinearLayout  ll_search,ll_bottom;
    /**
     * dir_id is the root organization id from the intent and is sent with every request. mDir_id
     * is the directory currently opened; it stays null until the first navigation, and
     * getSearchData then falls back to dir_id.
     */
    private String dir_id,mDir_id,title;
    /**
     * Passed to getSelect as memInfoCache once the first page is built, and the members it returns
     * replace the whole shared selection.
     */
    private String selected_id;//已选中的用户id
    private HorizontalListView hl_title;//导航头部
    private  OrgPathAdapter pathAdapter;
    private ImageView iv_change_list;
    private RelativeLayout rl_hint,rl_expand_list;
    private ListView lv_search,lv_department;
    private SelectOrgSearchAdapter searchAdapter;
    private DepartmentOrUserAdapter departmentOrUserAdapter;
    private OrgUserExpandAdapter orgUserExpandAdapter;//自定义ExpandableListView的Adapter对象
    /**
     * The rows of the first page, which delFirst restores: the company row, an optional
     * departed-members entry, then a recent-choice header and the cached members.
     */
    private List<OrgDepartmentOrUserBean> list_resent_chose;//最近选择的部门和成员
    private List<OrgDepartmentOrUserBean> list_search;//搜索部门或者成员列表
    /**
     * Index 0 is always the home tab from addHead, followed by the pathArr of the opened
     * directory; onBackTop relies on this layout to find the parent.
     */
    private List<PathArrBean> path_tabs;
    private DirInfoBean dirInfo;
    /**
     * Filled only by resetList and never cleared, so returning to a directory that was already
     * opened needs no request.
     */
    private HashMap<String, List<OrgDepartmentOrUserBean>> listHashMap;//部门,成员等信息缓存 key:dirId
    /**
     * Holds the DirInfoBean for each dirId, under the same key as listHashMap; delOnClick reads
     * both together.
     */
    private HashMap<String, DirInfoBean> mapDir;
    private boolean   isTopSelect,isTopDirSelect, isMissionSelect = false;//当前路径上的部门是否选中,顶部部门是否选中,是否带标题的复杂选人
    /**
     * True while the alphabetical all-members list is meant to be visible; iv_change_list toggles
     * it and setTitleView resets it.
     */
    private boolean  isShowList;

    /**
     * Backing list of departmentOrUserAdapter; it is cleared and refilled with either the first
     * page or the current directory's rows.
     */
    private List<OrgDepartmentOrUserBean> list_user_department;
    private HorizontalListView lv_organization;
    /**
     * Mirror of the shared selection, rebuilt from scratch on each initNotifyData call.
     */
    private List<OrgDepartmentOrUserBean> horizontalList;
    private SelectOrgHorizontalAdapter horizontalAdapter;
    private int from_type;//类型 0-默认,1-复杂选人
    private boolean isMutli;//是否是多选
    /**
     * When true, leaving by cancel or back clears the shared selection; when false, earlier picks
     * survive.
     */
    private boolean isFirstSelect;
    private Dialog dialog_loading;//加载对话框
    private RxManager mRxManager;
    private boolean isFirstPage;//普通列表是否是第一页
    /**
     * Home tab, created once by addHead so that the same object is put back at index 0 each time
     * the path is rebuilt.
     */
    private PathArrBean pathArrBean;
    private ExpandableListView lv_expand;
    private AssortView assort;
    private List<OrgDepartmentOrUserBean> list_all_user;//通讯录所有的用户
    /**
     * Trimmed search text, read by getSearchData, delDepartUserClick and setTitleView; it is null
     * until the text first changes.
     */
    private String keyWord;
    private ClearEditText ed_search;
    /**
     * Cache key of dir_id and the intent's model joined by an underscore, e.g. dir "12" and model
     * "leave" give "12_leave".
     */
    private String model_str;
    private DraftAndCacheDao dao;
    private boolean isAttendance;//是否考勤
    private String myUserId;
    private String lastQuestDirId;//上一次通讯录展开信息请求dir_id
    /**
     * Key dirId, value the department's selected state; a missing key means undecided, and
     * checkIsTopSelect skips such entries.
     */
    private HashMap<String,Boolean> mapDepartment;//是否选择部门
    private int  isShowDepartUser;//是否显示离职人员入口 1-显示
    private boolean isDepartUserUI;//当前是否为显示离职人员UI
    /**
     * User ids added or removed during this visit; company and department rows never enter it, and
     * saveUserIds stores it on confirm.
     */
    private List<String> selectUserIds;//选取的用户
    /**
     * Ids stored on an earlier confirm under model_str, or null when nothing was saved.
     */
    private List<String> cache_User_ids;
    /**
     * Member rows returned for cache_User_ids; cacheData lists them under the recent-choice
     * header.
     */
    private List<OrgDepartmentOrUserBean> cache_list;
    /**
     * Member ids from BaseSelectedManager; clicks on rows whose userId is in this list are ignored
     * by every choose handler.
     */
    private  List<String> notSelectMemberIds;//待过滤信息




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_org_select_info);
    }

    /**
     * mRxManager holds every request subscription and is cleared here before the base teardown;
     * the null check covers an activity destroyed before initData created it.
     */
    @Override
    protected void onDestroy() {
        if (mRxManager != null) {
            mRxManager.clear();
        }
        super.onDestroy();
    }

    /**
     * Reads the intent and fixes the mode flags. For example, from_type 0 with isMulti 0 is single
     * choice and also reads isAttendance and the own uid, while from_type 1 is always multiple
     * choice. initView and initAdapter read these fields, so this must run before them.
     */
    @Override
    public void initData() {
        mRxManager=new RxManager();
        list_resent_chose=new ArrayList<>();
        list_user_department=new ArrayList<>();
        horizontalList=new ArrayList<>();
        list_search=new ArrayList<>();
        path_tabs=new ArrayList<>();
        list_all_user=new ArrayList<>();
        listHashMap=new HashMap<>();
        mapDir=new HashMap<>();
        mapDepartment=new HashMap<>();
        selectUserIds=new ArrayList<>();
        isFirstPage=true;
        Intent intent = getIntent();
        String model = intent.getStringExtra("model");//model,一个功能就一个对应的model
        dir_id = intent.getStringExtra("dir_id");
        selected_id = intent.getStringExtra("selected_id");
        isShowDepartUser = intent.getIntExtra("isShowDepartUser", 0);
        // The model extra is not kept beyond this key; with a null model the key still ends in
        // "_null".
        model_str=dir_id+"_"+model;
        Mylog.i("model_str === "+model_str);
        from_type=intent.getIntExtra("from_type",0);//类型 0-默认,1-复杂选人
        title=intent.getStringExtra("title");
        if(from_type==0){
            int isMulti=intent.getIntExtra("isMulti",0);//0-单选,1-多选
            isFirstSelect = intent.getBooleanExtra("isFirstSelect", true);
            if(isMulti==0){
                isAttendance =intent.getBooleanExtra("isAttendance",false);
                Mylog.i("111111111 isAttendance == "+isAttendance);
                // Only single choice reads the own uid; delChose then refuses to pick that user
                // when isAttendance is set.
                myUserId = CommonVar.getInstance().getPerferceMap().get("uid");
                isMutli=false;
            }else {
                 isMutli=true;
            }
        }else {
            isMutli=true;
            // A titled from_type 1 picker always seeds the department flags from the current
            // selection; an untitled one does so only when isFirstSelect is false, that is, when
            // earlier picks are being reopened.
            if (!TextUtils.isEmpty(title)) {
                isMissionSelect=true;
                dealSelect(SelectedManagerOrgs.getInstance().getSelectNoMembers());
            } else {
                isFirstSelect = intent.getBooleanExtra("isFirstSelect", true);
                if (!isFirstSelect) {
                    dealSelect(SelectedManagerOrgs.getInstance().getSelectNoMembers());
                }
            }
        }
        dao=DraftAndCacheDao.getInstance();
        // Read once here, so a change made to that list while this screen is open is only seen if
        // the same list object is returned.
        notSelectMemberIds = BaseSelectedManager.getInstance().getMemberIds();
    }

    /**
     * Rows with a non-empty level are treated as departments and marked selected, and a company
     * row sets isTopDirSelect. Flags are only set to true here, never cleared.
     */
    private void dealSelect(List<OrgDepartmentOrUserBean> selected_list) {
        for (int i = 0; i < selected_list.size(); i++) {
            OrgDepartmentOrUserBean orgDepartmentOrUserBean=selected_list.get(i);
            if(!TextUtils.isEmpty(orgDepartmentOrUserBean.level)){
                mapDepartment.put(orgDepartmentOrUserBean.dirId,true);
            }
            if(orgDepartmentOrUserBean.isCompany==1){
                isTopDirSelect=true;
            }
        }
    }

    /**
     * Cached ids from earlier confirms are resolved to member rows first, then the org info is
     * loaded. If the member lookup fails, the org info is still requested. initNotifyData runs at
     * once in both branches, so the bar shows the current selection before any response arrives.
     */
    private void getCacheUserIds() {
        // Reads back what saveUserIds stored under the same model_str key; the unchecked cast
        // expects a list of id strings.
        cache_User_ids = (List<String>) dao.getCacheObject(model_str);
        if(cache_User_ids!=null&&cache_User_ids.size()>0){
            // The ids are sent as one comma-joined string, e.g. ["a","b"] becomes "a,b".
            getCacheData(StringUtils.join(cache_User_ids.toArray(),","));
            initNotifyData();
        }else {
            getOrganizeInfo();
            initNotifyData();
        }
    }

    /**
     * Runs after getOrganizeInfo has added the company row, so the order is company row, optional
     * departed row, header, cached members. When cache_list is null or empty, no header is added.
     */
    private void cacheData() {
        if(cache_list!=null&&cache_list.size()>0){
            list_resent_chose.add(creteBean(2));
            list_resent_chose.addAll(cache_list);
        }
        list_user_department.clear();
        list_user_department.addAll(list_resent_chose);
        // The adapter holds list_user_department itself, so copying into that list and notifying
        // is enough to refresh it.
        departmentOrUserAdapter.notifyDataSetChanged();
    }

    @Override
    public void initTitleView() {
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_center=(TextView)findViewById(R.id.tv_center);
    }

    /**
     * Builds the one loading dialog shared by every request, binds the views, picks the heading
     * and then creates the adapters.
     */
    @Override
    public void initView() {
        dialog_loading = DialogUtil.getCenterProgressDialog(this, "加载中...", true);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        tv_confirm=(TextView)findViewById(R.id.tv_confirm);
        ed_search=(ClearEditText)findViewById(R.id.search_ed);
        ll_search=(LinearLayout)findViewById(R.id.ll_search);
        tv_org_home=(TextView)findViewById(R.id.tv_org_home);
        tv_org_search=(TextView)findViewById(R.id.tv_org_search);
        ll_bottom=(LinearLayout)findViewById(R.id.ll_bottom);
        hl_title=(HorizontalListView)findViewById(R.id.hl_title);
        lv_organization=(HorizontalListView)findViewById(R.id.lv_organization);
        rl_hint=(RelativeLayout)findViewById(R.id.rl_hint);
        lv_search=(ListView)findViewById(R.id.lv_search);
        lv_department=(ListView)findViewById(R.id.lv_department);
        rl_expand_list=(RelativeLayout)findViewById(R.id.rl_expand_list);
        lv_expand=(ExpandableListView)findViewById(R.id.lv_expand);
        assort=(AssortView)findViewById(R.id.assort);
        TextView tv_sideBar=(TextView)findViewById(R.id.tv_sideBar_str);
        assort.setTextView(tv_sideBar);
        iv_change_list=(ImageView)findViewById(R.id.iv_change_list);
        // Untitled from_type 0 pickers are labelled "choose approver" for single choice and
        // "choose CC" for multiple choice; untitled from_type 1 pickers are labelled "notify
        // targets".
        if(from_type==0){
            if(TextUtils.isEmpty(title)){
                if(!isMutli){
                    tv_center.setText("选择审批人");
                }else {
                    tv_center.setText("选择抄送人");
                }
            }else {
                tv_center.setText(title);
            }
        }else {
            if(isMissionSelect){
                tv_center.setText(title);
            }else {
                tv_center.setText("通知对象");
            }
        }
        initAdapter();
    }

    /**
     * The home tab is added before the path adapter is created, so the tab bar is never empty.
     * Each adapter is bound to a list field that later code changes in place.
     */
    private void initAdapter() {
        path_tabs.add(addHead());
        pathAdapter=new OrgPathAdapter(this,path_tabs);
        hl_title.setAdapter(pathAdapter);
        departmentOrUserAdapter=new DepartmentOrUserAdapter(this,list_user_department,from_type);
        departmentOrUserAdapter.setAttendanceAndMulti(isAttendance,isMutli);
        lv_department.setAdapter(departmentOrUserAdapter);
        // Starts in first-page mode, with the company flag as it was seeded by dealSelect.
        departmentOrUserAdapter.setSelectDepartment(isTopDirSelect,isFirstPage);
        horizontalAdapter=new SelectOrgHorizontalAdapter(this,horizontalList);
        lv_organization.setAdapter(horizontalAdapter);
        searchAdapter=new SelectOrgSearchAdapter(this,list_search,from_type);
        searchAdapter.setAttendanceAndMulti(isAttendance,isMutli);
        lv_search.setAdapter(searchAdapter);
    }

    @Override
    public void initLoad() {
        getCacheUserIds();
    }

    /**
     * Creates the home tab lazily with the root dir_id and returns the same instance on every
     * later call.
     */
    private PathArrBean addHead() {
        if(pathArrBean==null){
            pathArrBean = new PathArrBean(dir_id,"首页");
        }
        return pathArrBean;
    }

    @Override
    public void initListener() {
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        iv_change_list.setOnClickListener(this);
        tv_org_home.setOnClickListener(this);
        tv_org_search.setOnClickListener(this);
        hl_title.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tab 0 rebuilds the first page from memory; any other tab opens that directory
                // through the cache or through loaChild.
                if (position == 0) {
                    delFirst();
                } else {
                    mDir_id=path_tabs.get(position).id;
                    delOnClick();
                }
            }
        });
        lv_expand.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Once the company is selected, every member click in the alphabetical list is
                // consumed without effect.
                if(isTopDirSelect){
                    return true;
                }
                // Turns the group and child position into the key under which the adapter stores
                // the member row.
                String flatPos =orgUserExpandAdapter.getAssort().getHashList().getValueIndex(groupPosition, childPosition);
                OrgDepartmentOrUserBean departmentOrUserBean = orgUserExpandAdapter.userMap.get(flatPos);//获取组(abc...ef)里面的孩子(用户信息)
                if (notSelectMemberIds != null && notSelectMemberIds.size() > 0) {
                    if (notSelectMemberIds.contains(departmentOrUserBean.userId)) {
                        return true;
                    }
                }
                // Whether the member is already selected decides in delChose whether the click
                // adds or removes it.
                boolean isContain=SelectedManagerOrgs.getInstance().contains(departmentOrUserBean);
                delChose(departmentOrUserBean,isContain);
                return true;
            }
        });

        searchAdapter.setOnViewClickLister(new SelectOrgSearchAdapter.OnViewClickLister() {
            @Override
            public void doChose(int view_type, OrgDepartmentOrUserBean memberBean,int position,boolean isContains) {
                if (notSelectMemberIds != null && notSelectMemberIds.size() > 0) {
                    if (notSelectMemberIds.contains(memberBean.userId)) {
                        return;
                    }
                }
                closeInputMethod();
                // In from_type 1, search rows of view_type 1 or 2 are directories, so their entry
                // in mapDepartment records the state after the toggle (!isContains), and a company
                // row flips isTopDirSelect to match.
                if(from_type==1){
                    if(view_type == 1||view_type == 2){
                        if(memberBean.isCompany==1){
                            isTopDirSelect=!isContains;
                        }
                        mapDepartment.put(memberBean.dirId,!isContains);
                    }
                }
                delChose(memberBean,isContains);
            }

            @Override
            public void doNext(OrgDepartmentOrUserBean memberBean, int view_type,int position) {
                closeInputMethod();
                if(view_type==1||view_type==2) {
                    ed_search.setText("");
                    mDir_id = memberBean.dirId;
                    setView();
                    delOnClick();
                }
            }

        });

        departmentOrUserAdapter.setOnViewClickLister(new DepartmentOrUserAdapter.OnViewClickLister() {/** 部门和成员*/
            @Override
            public void doChose(boolean isContain, int view_type, OrgDepartmentOrUserBean memberBean,int position) {
                if (notSelectMemberIds != null && notSelectMemberIds.size() > 0) {
                    if (notSelectMemberIds.contains(memberBean.userId)) {
                        return;
                    }
                }
                // Unlike the search handler, this one updates the department flags whatever
                // from_type is.
                if(view_type==1){//type  0-成员;1-部门
                    if(memberBean.isCompany==1){
                        isTopDirSelect=!isContain;
                    }
                    mapDepartment.put(memberBean.dirId,!isContain);
                }
                delChose(memberBean,isContain);
            }

            @Override
            public void doNext(OrgDepartmentOrUserBean memberBean, int view_type,int position) {
                if(view_type==1){//type  0-成员;1-部门
                        // The departed-members entry built in getOrganizeInfo carries
                        // isShowDepartUser 1, so it opens the departed view with mDir_id "-1"
                        // instead of loading a directory.
                        if (memberBean.isShowDepartUser == 1) {
                            mDir_id = "-1";
                            delDepartUserClick();
                        } else {
                            mDir_id = memberBean.dirId;
                            Mylog.i("=====================doNext");
                            delOnClick();
                        }
                }
            }
        });

        lv_organization.setOnItemClickListener(new AdapterView.OnItemClickListener() {/** 已选择条目*/
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every chip comes from the current selection, so it is handled as already
                // contained and addOrDeleteUid drops its user id.
                OrgDepartmentOrUserBean orgDepartmentOrUserBean = horizontalList.get(position);
                SelectedManagerOrgs.getInstance().addOrRemove(orgDepartmentOrUserBean);
                addOrDeleteUid(orgDepartmentOrUserBean,true);
                if(from_type ==1){
                    // Department and company chips also clear their flags in from_type 1 so that
                    // the list stops showing them as selected.
                    if(!TextUtils.isEmpty(orgDepartmentOrUserBean.level)){
                        mapDepartment.put(orgDepartmentOrUserBean.dirId,false);
                        if(orgDepartmentOrUserBean.isCompany==1){
                            isTopDirSelect=false;
                        }
                        departmentOrUserAdapter.setSelectDepartment(false,isFirstPage);
                    }
                }
                departmentOrUserAdapter.notifyDataSetChanged();
                // The search adapter is refreshed only while its list is shown; the alphabetical
                // adapter only once it has been created.
                if(lv_search.getVisibility()==View.VISIBLE){
                    searchAdapter.notifyDataSetChanged();
                }
                if (orgUserExpandAdapter != null) {
                    orgUserExpandAdapter.notifyDataSetChanged();
                }
                initNotifyData();
            }
        });
        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so a box holding only spaces counts as empty.
                keyWord=ed_search.getText().toString().trim();
                if(TextUtils.isEmpty(keyWord)){//搜索框内容等于空
                    // In the departed view, both an empty and a typed keyword re-query departed
                    // members with keyWord as filter; only the heading differs. Outside it, an
                    // empty box hides the search panel and a typed one runs a remote search.
                    if (isDepartUserUI) {
                        tv_org_search.setText("离职人员");
                        delDepartUserClick();
                    } else {
                        list_search.clear();
                        if (searchAdapter != null) {
                            searchAdapter.notifyDataSetChanged();
                        }
                        lv_search.setVisibility(View.GONE);
                        hl_title.setVisibility(View.VISIBLE);
                        ll_search.setVisibility(View.GONE);
                        rl_hint.setVisibility(View.GONE);
                    }
                }else {
                    if (isDepartUserUI) {
                        tv_org_search.setText("搜索结果");
                        delDepartUserClick();
                    } else {
                        getSearchData();
                        hl_title.setVisibility(View.GONE);
                        tv_org_search.setText("搜索结果");
                        ll_search.setVisibility(View.VISIBLE);
                        lv_search.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Hides the keyboard for the search box; it returns early when no input manager is available
     * or none is active.
     */
    private void closeInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if(!imm.isActive()){
            return ;
        }
        imm.hideSoftInputFromWindow(ed_search.getWindowToken(),0);
    }

    /**
     * Back to the first page: the path is cut down to the home tab and the list is refilled from
     * list_resent_chose, with no request.
     */
    private void delFirst() {
        isFirstPage=true;
        if(rl_hint.getVisibility()==View.VISIBLE) {
            rl_hint.setVisibility(View.GONE);
        }
        path_tabs.clear();
        path_tabs.add(0,addHead());
        pathAdapter.path_tabs=path_tabs;
        pathAdapter.notifyDataSetChanged();
        list_user_department.clear();
        list_user_department.addAll(list_resent_chose);
        if (from_type == 1) {
            // Recomputes the department-selected flag for the adapter from mapDepartment and the
            // last loaded dirInfo.
            checkIsTopSelect();
        }
        departmentOrUserAdapter.notifyDataSetChanged();
    }

    /**
     * mDir_id must be set before this call. A cached directory is shown at once; otherwise
     * loaChild fetches it and saveData caches it.
     */
    private void delOnClick() {
        isFirstPage=false;
        List<OrgDepartmentOrUserBean> normalList = listHashMap.get(mDir_id); //根据dir_id获取List成员信息
        if(normalList!=null) {
            dirInfo = mapDir.get(mDir_id);
            updateUi(normalList);
        }else {
            loaChild();
        }
    }

    /**
     * Resolves cached ids to member rows. Success and both failure paths all go on to
     * getOrganizeInfo, so the first page loads even when this lookup fails.
     */
    private void getCacheData(String memInfoCache) {
        dialog_loading.show();
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getOrgExistMembers(NetJsonParameterUtils.getOrgExistMembers(this,dir_id,memInfoCache)).compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<AllOrgMembers>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dialog_loading.cancel();
                getOrganizeInfo();
            }

            @Override
            public void onNext(BaseBean<AllOrgMembers> result) {
                if(result.result==1 ){
                    cache_list=result.data.members;
                    getOrganizeInfo();
                }else {
                    showToast(result.message);
                    dialog_loading.cancel();
                    getOrganizeInfo();
                }
            }
        }));
    }

    /**
     * Requests the organization itself (type 1 with the root dir_id). The returned bean becomes
     * the company row at the top of the first page.
     */
    private void getOrganizeInfo() {//type-0通讯录该组织下所有人 ,  1: 该组织架构下的部门和成员
        if(!dialog_loading.isShowing()) {
            dialog_loading.show();
        }
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getOrganizeInfo(NetJsonParameterUtils.getOrgAllMember(this,1,dir_id,"")).compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<OrgDepartmentOrUserBean>>() {
            @Override
            public void onCompleted() {
                dialog_loading.cancel();
            }

            @Override
            public void onError(Throwable e) {
                dialog_loading.cancel();
            }

            @Override
            public void onNext(BaseBean<OrgDepartmentOrUserBean> result) {
                if(result.result==1 ){
                    // Marks the row as the company, uses topDirId as its dirId, and gives it an
                    // empty userId, so that delChose can call equals on it and addOrDeleteUid
                    // skips it.
                    result.data.isCompany=1;
                    result.data.dirId=result.data.topDirId;
                    result.data.userId="";
                    list_resent_chose.add(result.data);
                    // The departed-members entry reuses the company's ids; its isShowDepartUser
                    // value of 1 is what doNext checks to open the departed view.
                    if (isShowDepartUser == 1) {
                        OrgDepartmentOrUserBean temp = new OrgDepartmentOrUserBean();
                        temp.userName = "离职人员";
                        temp.dirId = result.data.dirId;
                        temp.id = result.data.id;
                        temp.isCompany = result.data.isCompany;
                        temp.userId="";
                        temp.isShowDepartUser = 1;
                        list_resent_chose.add(temp);
                    }
                    // The first page is built before getSelect so that the list exists when the
                    // selection is replaced.
                    cacheData();
                    if(!TextUtils.isEmpty(OrgOrUserSelectAct.this.selected_id)){
                        getSelect(OrgOrUserSelectAct.this.selected_id);
                    }
                }else {
                    showToast(result.message);
                }
            }
        }));
    }

    /**
     * Fetches every member under mDir_id for the alphabetical list; lastQuestDirId is recorded
     * when the request starts, and the toggle compares against it to decide whether to reuse the
     * list.
     */
    private void getAllOrgMember() {//获取该用户所有成员
        dialog_loading.show();
        lastQuestDirId=mDir_id;
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getOrgAllMember(NetJsonParameterUtils.getOrgAllMember(this,0,dir_id,mDir_id)).compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<AllOrgMembers>>() {
            @Override
            public void onCompleted() {
                dialog_loading.cancel();
            }

            @Override
            public void onError(Throwable e) {
                dialog_loading.cancel();
            }

            @Override
            public void onNext(BaseBean<AllOrgMembers> result) {
                if(result.result==1 ){
                    // Refilled in place because the alphabetical adapter was built on this same
                    // list object.
                    list_all_user.clear();
                    list_all_user.addAll(result.data.members);
                    iv_change_list.setImageResource(R.drawable.icon_organization_list);
                    initExpandAdapter();
                    rl_expand_list.setVisibility(View.VISIBLE);
                }else {
                    setErrorToast(result);
                }
            }
        }));
    }

    /**
     * The first call creates the adapter, expands every group and wires the side index; later
     * calls only refresh and expand again, since the groups may have changed. Both paths then push
     * the company flag and rebuild the side index.
     */
    private void initExpandAdapter() {
        if (orgUserExpandAdapter == null) {
            orgUserExpandAdapter = new OrgUserExpandAdapter(this, list_all_user);
            orgUserExpandAdapter.setAttendanceAndMulti(isAttendance, isMutli);
            lv_expand.setAdapter(orgUserExpandAdapter);
            int groupCount = orgUserExpandAdapter.getGroupCount();
            for (int i = 0; i < groupCount; i++) {//遍历 group,让view 全部展开
                lv_expand.expandGroup(i);
            }
            assort.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
                @Override
                public void onTouchAssortListener(String str) {
                    // A letter with no group gives -1, and the list is then left where it is.
                    int index = orgUserExpandAdapter.getAssort().getHashList().indexOfKey(str);
                    if (index != -1) {
                        lv_expand.setSelectedGroup(index);
                    }
                }
            });
        } else {
            orgUserExpandAdapter.notifyDataSetChanged();
            int groupCount = orgUserExpandAdapter.getGroupCount();
            for (int i = 0; i < groupCount; i++) {//遍历 group,让view 全部展开
                lv_expand.expandGroup(i);
            }
        }
        orgUserExpandAdapter.setTopDirSelect(isTopDirSelect);
        assort.setAssort(orgUserExpandAdapter.getAssort().getHashList());
    }

    private void setView() {
        lv_department.setVisibility(View.VISIBLE);
    }

    /**
     * Searches inside the opened directory, or the root when none is opened yet, and includes
     * departed members when that entry is enabled. Errors are dropped, so the previous results
     * stay on screen.
     */
    private void getSearchData() {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().searchUserAndDir(NetJsonParameterUtils.searchUserAndDir(this,mDir_id==null?dir_id:mDir_id,keyWord,isShowDepartUser==1)).compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<OrganizationSearchBean.SearchData>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseBean<OrganizationSearchBean.SearchData> result) {
                if(result.result==1){
                    delSearchData(result.data,0);
                }else {
                    setErrorToast(result);
                }
            }
        }));
    }
    /**
     * Builds one flat list with a header row before each non-empty section: departments, then
     * members, then departed members. type 0 is a normal search and type 1 the departed view,
     * where no departed header is added because the heading already says so.
     */
    private void delSearchData(OrganizationSearchBean.SearchData searchData,int type){
        list_search.clear();

        if (searchData.dirList != null && searchData.dirList.size() > 0) {
            list_search.add(creteBean(1));
            for (int i = 0; i < searchData.dirList.size(); i++) {
                NormalMemberBean dataBean =searchData.dirList.get(i);
                OrgDepartmentOrUserBean departmentOrUserBean=new OrgDepartmentOrUserBean();
                departmentOrUserBean.name=dataBean.name;
                // A department row takes its dirId from the directory's own id, whereas member
                // rows take the dirId they belong to.
                departmentOrUserBean.dirId=dataBean.id;
                departmentOrUserBean.level=dataBean.level;
                departmentOrUserBean.topDirId=dataBean.topDirId;
                // The path names are joined from the last entry to the first with "-", e.g. names
                // ["A","B","C"] give "C-B-A". A null path leaves dirPath unset.
                List<PathArrBean> pathArr =dataBean.pathArr;
                if (pathArr != null) {
                    departmentOrUserBean.dirPath = "";
                    for (int j = pathArr.size()-1 ;j>=0; j--) {
                        departmentOrUserBean.dirPath =departmentOrUserBean.dirPath+pathArr.get(j).name;
                        if (j != 0) {
                            departmentOrUserBean.dirPath =departmentOrUserBean.dirPath+"-";
                        }
                    }
                }
                list_search.add(departmentOrUserBean);
            }
        }

        if(searchData.userList != null && searchData.userList.size() > 0){
            list_search.add(creteBean(0));
            for (int i = 0; i < searchData.userList.size(); i++) {
                NormalMemberBean dataBean =searchData.userList.get(i);
                OrgDepartmentOrUserBean departmentOrUserBean=new OrgDepartmentOrUserBean();
                departmentOrUserBean.name=dataBean.name;
                departmentOrUserBean.dirId=dataBean.dirId;
                departmentOrUserBean.defaultMark=dataBean.defaultMark;
                departmentOrUserBean.mark=dataBean.mark;
                departmentOrUserBean.userName=dataBean.userName;
                departmentOrUserBean.userId=dataBean.userId;
                departmentOrUserBean.status=dataBean.status;
                departmentOrUserBean.level=dataBean.level;
                List<PathArrBean> pathArr =dataBean.pathArr;
                if (pathArr != null) {
                    departmentOrUserBean.dirPath = "";
                    for (int j = pathArr.size()-1 ;j>=0; j--) {
                        departmentOrUserBean.dirPath =departmentOrUserBean.dirPath+pathArr.get(j).name;
                        if (j != 0) {
                            departmentOrUserBean.dirPath =departmentOrUserBean.dirPath+"-";
                        }
                    }
                }
                list_search.add(departmentOrUserBean);
            }
        }

        if(searchData.departMemberList != null && searchData.departMemberList.size() > 0){
            if (type == 0)
                list_search.add(creteBean(4));
            for (int i = 0; i < searchData.departMemberList.size(); i++) {
                NormalMemberBean dataBean =searchData.departMemberList.get(i);
                OrgDepartmentOrUserBean departmentOrUserBean=new OrgDepartmentOrUserBean();
                departmentOrUserBean.name=dataBean.name;
                departmentOrUserBean.dirId=dataBean.dirId;
                departmentOrUserBean.defaultMark=dataBean.defaultMark;
                departmentOrUserBean.mark=dataBean.mark;
                departmentOrUserBean.userName=dataBean.userName;
                departmentOrUserBean.userId=dataBean.userId;
                departmentOrUserBean.status=dataBean.status;
                departmentOrUserBean.level=dataBean.level;
                List<PathArrBean> pathArr =dataBean.pathArr;
                if (pathArr != null) {
                    departmentOrUserBean.dirPath = "";
                    for (int j = pathArr.size()-1 ;j>=0; j--) {
                        departmentOrUserBean.dirPath =departmentOrUserBean.dirPath+pathArr.get(j).name;
                        if (j != 0) {
                            departmentOrUserBean.dirPath =departmentOrUserBean.dirPath+"-";
                        }
                    }
                }
                list_search.add(departmentOrUserBean);
            }
        }
        searchAdapter.notifyDataSetChanged();
        // With no rows at all, the hint reads "no departed members" in the departed view and "no
        // search results" otherwise.
        if(list_search.size()>0){
            rl_hint.setVisibility(View.GONE);
        }else {
            rl_hint.setVisibility(View.VISIBLE);
            if (type == 1){
                tv_hint.setText("暂无离职人员");
            } else {
                tv_hint.setText("暂无搜索结果");
            }
        }
    }

    /**
     * Makes a header row with showType 1. Type 0 is "members", 1 "departments", 3 "company", 4
     * "departed members"; any other value, 2 as used here, gives "recent choices" and is the only
     * case that also sets level "-1".
     */
    private OrgDepartmentOrUserBean creteBean(int type){
        OrgDepartmentOrUserBean departmentOrUserBean=new OrgDepartmentOrUserBean();
        departmentOrUserBean.showType=1;
        if(type==0){
            departmentOrUserBean.name="成员";
        }else if (type==1){
            departmentOrUserBean.name="部门";
        }else if (type==3){
            departmentOrUserBean.name="企业";
        } else if (type == 4) {
            departmentOrUserBean.name = "离职人员";
        } else{
            departmentOrUserBean.level="-1";
            departmentOrUserBean.name="最近选择";
        }
        return  departmentOrUserBean;
    }

    /**
     * Requests the children of mDir_id, including departed members when that entry is enabled; the
     * result is cached by saveData.
     */
    private void loaChild() {
        dialog_loading.show();
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().loaChild(NetJsonParameterUtils.getDirId(this,mDir_id,isShowDepartUser==1)).compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<OrgInfoBean>>() {
            @Override
            public void onCompleted() {
                dialog_loading.cancel();
            }
            @Override
            public void onError(Throwable e) {
                dialog_loading.cancel();
            }

            @Override
            public void onNext(BaseBean<OrgInfoBean> result) {
                if(result.result==1 ){
                    saveData(result.data);
                }else {
                    setErrorToast(result);
                }
            }
        }));
    }

    /**
     * dirInfo and the rows are stored under mDir_id as it is when the response arrives.
     */
    private void saveData(OrgInfoBean data) {
        dirInfo = data.dirInfo;
        mapDir.put(mDir_id, dirInfo);
        updateUi(resetList(data));
    }
    /**
     * Builds sections, each led by a header row whose level is "-1": sub-departments, members
     * (admins before normal members) and departed members. The list is cached even when empty, so
     * an empty directory is not requested again.
     */
    private List<OrgDepartmentOrUserBean> resetList(OrgInfoBean data) {
        List<OrgDepartmentOrUserBean> normalList=new ArrayList<>();
        if (data.dirList != null && data.dirList.size() > 0) {
            OrgDepartmentOrUserBean departmentOrUserBean=new OrgDepartmentOrUserBean();
            departmentOrUserBean.level="-1";
            departmentOrUserBean.name="下级部门";
            normalList.add(departmentOrUserBean);
            setDirList(data.dirList);
            normalList.addAll(data.dirList);
        }
        // && binds tighter than ||, so the members header appears when either the admin list or
        // the normal list is non-empty.
        if(data.adminList!=null&&data.adminList.size()>0||data.normalMemberList!=null&&data.normalMemberList.size()>0){
            OrgDepartmentOrUserBean departmentOrUserBean=new OrgDepartmentOrUserBean();
            departmentOrUserBean.level="-1";
            departmentOrUserBean.name="部门成员";
            normalList.add(departmentOrUserBean);
            if (data.adminList != null) {
                normalList.addAll(data.adminList);
            }
            if (data.normalMemberList != null) {
                normalList.addAll(data.normalMemberList);
            }
        }
        if (data.departMemberList != null && data.departMemberList.size() > 0) {
            OrgDepartmentOrUserBean departmentOrUserBean = new OrgDepartmentOrUserBean();
            departmentOrUserBean.level = "-1";
            departmentOrUserBean.name = "离职人员";
            normalList.add(departmentOrUserBean);
            normalList.addAll(data.departMemberList);
        }
        listHashMap.put(mDir_id,normalList);
        return  normalList;
    }

    /**
     * Directory rows get an empty userId, like the company row, so that delChose's equals check on
     * userId does not meet null.
     */
    private void setDirList(List<OrgDepartmentOrUserBean> dirList) {
        for (int i=0;i<dirList.size();i++){
            OrgDepartmentOrUserBean dataBean =dirList.get(i);
            dataBean.userId="";
        }
    }

    /**
     * The tab path comes from dirInfo.pathArr with the home tab put back at index 0. The last tab
     * gets the member count once: since mapDir reuses the same beans, the isAddMemberCount flag
     * stops "Sales(5)" from becoming "Sales(5)(5)".
     */
    private void updateUi(List<OrgDepartmentOrUserBean> normalList) {
        setTitleView();
        path_tabs.clear();
        path_tabs.addAll(dirInfo.pathArr);
        PathArrBean pathArrBean =path_tabs.get(path_tabs.size() - 1);
        if(!pathArrBean.isAddMemberCount){
            pathArrBean.name=pathArrBean.name+"("+dirInfo.memberCount+")";
            pathArrBean.isAddMemberCount=true;
        }
        path_tabs.add(0,addHead());
        if(pathAdapter!=null){
            pathAdapter.notifyDataSetChanged();
            //刷新数据,重新设置选择item
            hl_title.setSelection(path_tabs.size()-1);
        }
        // When the directory has no rows, the list is left as it was and only the "no members in
        // this department" hint appears.
        if(normalList.size()>0){
            if(rl_hint.getVisibility()==View.VISIBLE) {
                rl_hint.setVisibility(View.GONE);
            }
            list_user_department.clear();
            list_user_department.addAll(normalList);
            if (from_type == 1) {
                checkIsTopSelect();
            }
            departmentOrUserAdapter.notifyDataSetChanged();
        }else {
            rl_hint.setVisibility(View.VISIBLE);
            tv_hint.setText("当前部门无成员");
        }
    }

    /**
     * Opening a directory closes the alphabetical list and clears the search text, which through
     * the watcher also hides the search panel.
     */
    private void setTitleView() {
        if(rl_expand_list.getVisibility()==View.VISIBLE){
            rl_expand_list.setVisibility(View.GONE);
            isShowList=false;
            iv_change_list.setImageResource(R.drawable.icon_organization_addition);
        }
        if(!TextUtil.isEmpty(keyWord)){
            ed_search.setText("");
        }
    }

    /**
     * Walks the path from the deepest directory up to the root; null entries and false entries are
     * passed over, and the first true entry stops the walk. For example, path [Company, Sales,
     * East] with {Sales: true} gives true.
     */
    private void checkIsTopSelect() {
        isTopSelect=false;
        if(dirInfo!=null&&dirInfo.pathArr.size()>0){
            for (int i=dirInfo.pathArr.size();i>0;i--){
                if(mapDepartment.get(dirInfo.pathArr.get(i-1).id) == null){


                } else if(isTopSelect=mapDepartment.get(dirInfo.pathArr.get(i-1).id)){
                    break;
                }
            }
        }
        departmentOrUserAdapter.setSelectDepartment(isTopSelect,isFirstPage);
    }

    /**
     * In single choice, picking the own user in attendance mode does nothing; an already chosen
     * row is toggled off; any other row clears the selection first, so at most one pick remains.
     * Multiple choice simply toggles.
     */
    private void delChose(OrgDepartmentOrUserBean departmentOrUserBean, boolean isContains) {
        if(!isMutli){
            if (isAttendance) {
                if (departmentOrUserBean.userId.equals(myUserId)) {
                    return;
                }
            }
            if(isContains){
                SelectedManagerOrgs.getInstance().addOrRemove(departmentOrUserBean);
            }else {
                SelectedManagerOrgs.getInstance().clear();
                SelectedManagerOrgs.getInstance().addOrRemove(departmentOrUserBean);
            }
        }else {
            SelectedManagerOrgs.getInstance().addOrRemove(departmentOrUserBean);
        }
        addOrDeleteUid(departmentOrUserBean,isContains);
        initNotifyData();
        adapterNotifyData();
    }

    /**
     * Company and department rows are skipped, so only member ids are kept. remove takes the
     * String, so it drops that id by value.
     */
    private void addOrDeleteUid(OrgDepartmentOrUserBean departmentOrUserBean,boolean isContains) {
        if(departmentOrUserBean.isCompany>0||!TextUtils.isEmpty(departmentOrUserBean.level)){//企业或者部门
            return;
        }
        if(isContains){
            selectUserIds.remove(departmentOrUserBean.userId);
        }else {
            selectUserIds.add(departmentOrUserBean.userId);
        }

    }

    /**
     * Refreshes every visible list; the alphabetical one is rebuilt only if it was ever created.
     * The department adapter gets the company flag, not the path flag computed by
     * checkIsTopSelect.
     */
    private void adapterNotifyData() {
        if(lv_search.getVisibility()==View.VISIBLE){
            searchAdapter.notifyDataSetChanged();
        }
        if(orgUserExpandAdapter!=null){
            initExpandAdapter();
        }
        departmentOrUserAdapter.setSelectDepartment(isTopDirSelect,isFirstPage);
        departmentOrUserAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the bottom bar from the shared selection and hides it when the selection is empty.
     * Otherwise the confirm text shows the count, e.g. 3 picks give "确定(3)", and the bar scrolls
     * to the newest chip.
     */
    private void initNotifyData() {
        List<OrgDepartmentOrUserBean> selectNoMembers = SelectedManagerOrgs.getInstance().getSelectNoMembers();
        horizontalList.clear();
        horizontalList.addAll(selectNoMembers);
        horizontalAdapter.notifyDataSetChanged();
        if (selectNoMembers.size() > 0) {
            if (ll_bottom.getVisibility() == View.GONE) {
                ll_bottom.setVisibility(View.VISIBLE);
            }
            tv_confirm.setText("确定("+selectNoMembers.size()+")");
            lv_organization.setSelection(selectNoMembers.size()-1);
        }else {
            ll_bottom.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Cancel clears the shared selection only when isFirstSelect is true, so a reopened picker
        // keeps the earlier picks.
        if (viewId == R.id.tv_cancel) {
            onBackPressed();
            setResult(RESULT_CANCELED);
            if(isFirstSelect) {
                SelectedManagerOrgs.getInstance().clear();
            }
        } else if (viewId == R.id.iv_change_list) {
            // The alphabetical list is reused only when it was last fetched for the same
            // directory. On the root page mDir_id is null and lastQuestDirId is empty, so a fetch
            // is made. isShowList turns true before the response arrives.
            if(!isShowList){
                if (!TextUtil.isEmpty(lastQuestDirId)) {
                    if (lastQuestDirId.equals(mDir_id)) {
                        rl_expand_list.setVisibility(View.VISIBLE);
                        orgUserExpandAdapter.setTopDirSelect(isTopDirSelect);
                    } else {
                        getAllOrgMember();
                    }
                } else {
                    getAllOrgMember();
                }
                isShowList=true;
            } else {
                rl_expand_list.setVisibility(View.GONE);
                isShowList=false;
                iv_change_list.setImageResource(R.drawable.icon_organization_addition);
            }
        } else if (viewId == R.id.tv_confirm) {
            // The ids are saved before the result is set; the picks themselves remain in
            // SelectedManagerOrgs.
            saveUserIds();
            dealNotice();
        } else if (viewId == R.id.tv_org_home) {
            isDepartUserUI = false;
            iv_change_list.setVisibility(View.VISIBLE);
            list_search.clear();
            if (searchAdapter != null) {
                searchAdapter.notifyDataSetChanged();
            }
            lv_search.setVisibility(View.GONE);
            hl_title.setVisibility(View.VISIBLE);
            ll_search.setVisibility(View.GONE);
            rl_hint.setVisibility(View.GONE);
            delFirst();
        }
    }

    /**
     * Sets RESULT_OK and then leaves through onBackPressed.
     */
    private void dealNotice() {
        setResult(RESULT_OK);
        onBackPressed();
    }

    /**
     * Back first steps up inside the picker; only when onBackTop reports the top does it cancel
     * and, when isFirstSelect is set, clear the selection. A repeat count of 0 means a held key
     * acts once.
     */
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (!onBackTop()) {
                return true;
            }
            setResult(RESULT_CANCELED);
            if (isFirstSelect) {
                SelectedManagerOrgs.getInstance().clear();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns false when it moved somewhere, true at the top. The departed view goes to the first
     * page. For example, tabs [home, Company, Sales] open Company, and [home, Company] go to the
     * first page.
     */
    private boolean onBackTop() {
        if (isDepartUserUI) {
            isDepartUserUI = false;
            iv_change_list.setVisibility(View.VISIBLE);
            list_search.clear();
            if (searchAdapter != null) {
                searchAdapter.notifyDataSetChanged();
            }
            lv_search.setVisibility(View.GONE);
            hl_title.setVisibility(View.VISIBLE);
            ll_search.setVisibility(View.GONE);
            rl_hint.setVisibility(View.GONE);
            delFirst();
            return false;
        }
        if (path_tabs != null) {
            if (path_tabs.size() > 2) {
                mDir_id = path_tabs.get(path_tabs.size() - 2).id;
                delOnClick();
                return false;
            } else if (path_tabs.size() == 2) {
                delFirst();
                return false;
            }
        }
        return true;
    }

    /**
     * With earlier ids, both lists are merged and duplicates removed before storing, e.g. cached
     * [a,b] and new [b,c] store a, b and c once each. Otherwise the session's ids are stored as
     * they are.
     */
    private void saveUserIds() {
        if(cache_User_ids!=null&&cache_User_ids.size()>0){
            selectUserIds.addAll(cache_User_ids);
            dao.UpdateCacheObject(model_str,StringUtils.getDistinctBySet(selectUserIds));
        }else {
            dao.UpdateCacheObject(model_str,selectUserIds);
        }
    }

    /**
     * Replaces the contents of the selection list in place with the members the server returns for
     * memInfoCache, then refreshes the bar and the department list.
     */
    private void getSelect(final String memInfoCache) {
        dialog_loading.show();
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getOrgExistMembers(NetJsonParameterUtils.getOrgExistMembers(this,dir_id,memInfoCache)).compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<AllOrgMembers>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dialog_loading.cancel();
            }

            @Override
            public void onNext(BaseBean<AllOrgMembers> result) {
                if(result.result==1 ){
                    List<OrgDepartmentOrUserBean> members = result.data.members;
                    List<OrgDepartmentOrUserBean> selectNoMembers = SelectedManagerOrgs.getInstance().getSelectNoMembers();
                    selectNoMembers.clear();
                    selectNoMembers.addAll(members);
                    initNotifyData();
                    departmentOrUserAdapter.notifyDataSetChanged();
                }else {
                    showToast(result.message);
                    dialog_loading.cancel();
                }
            }
        }));
    }

    /**
     * Switches to the result panel in departed mode and asks for departed members of the root
     * organization, filtered by keyWord, which is still null if nothing has been typed. Errors are
     * dropped.
     */
    private void delDepartUserClick() {
        hl_title.setVisibility(View.GONE);
        ll_search.setVisibility(View.VISIBLE);
        lv_search.setVisibility(View.VISIBLE);
        isDepartUserUI = true;
        tv_org_search.setText("离职人员");
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getDepartMember(NetJsonParameterUtils.getDepartMember(this, dir_id, keyWord)).compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<OrganizationSearchBean.SearchData>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseBean<OrganizationSearchBean.SearchData> searchDataBaseBean) {
                if (searchDataBaseBean.result == 1) {
                    // The alphabetical toggle is hidden in this view; onBackTop and the home tab show it again.
                    iv_change_list.setVisibility(View.GONE);
                    delSearchData(searchDataBaseBean.data, 1);
                } else {
                    setErrorToast(searchDataBaseBean);
                }
            }
        }));
    }
}
