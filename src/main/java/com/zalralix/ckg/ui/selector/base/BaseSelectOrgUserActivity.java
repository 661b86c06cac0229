/*
 * Lets the user pick organization members and departments by browsing the directory tree, by
 * keyword search over the whole organization, or from an expanded list of every member under the
 * current directory. The picks live in the shared BaseSelectedManager; delChose changes them and
 * then notifies ObserverManager, which calls back observerUpData to refresh the lists, the chip
 * strip and the confirm label. initData must run before initView because initAdapter hands
 * notSelectMemberIds and the flags it sets to the adapters, and initLoad then fetches the starting
 * directory. The confirm button creates an organization group, invites into a group or returns
 * RESULT_OK, depending on chose_type.
 */
package com.zalralix.ckg.ui.selector.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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

import com.quadevo.base.Utils.ActivityStack;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.ClearEditText;
import com.quadevo.base.views.HorizontalListView;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.base.views.dialog.SelectHintDialog;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.group.GroupCreateBean;
import com.quadevo.common.bean.organization.DirInfoBean;
import com.quadevo.common.bean.organization.NormalMemberBean;
import com.quadevo.common.bean.organization.OrganizationSearchBean;
import com.quadevo.common.bean.organization.PathArrBean;
import com.quadevo.common.bean.select.BaseGroupUserBean;
import com.quadevo.common.bean.select.BaseSelectBean;
import com.quadevo.common.bean.select.BaseSelectDpUserBean;
import com.quadevo.common.bean.select.BaseSelectOrgAllBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.organization.orgmember.adapter.OrgPathAdapter;
import com.zalralix.ckg.ui.selector.base.adapter.BaseDepartOrUserAdapter;
import com.zalralix.ckg.ui.selector.base.adapter.BaseExpandAdapter;
import com.zalralix.ckg.ui.selector.base.adapter.HorizontalNameAdapter;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;
import com.zalralix.ckg.ui.selector.base.watcher.ObserverListener;
import com.zalralix.ckg.ui.selector.base.watcher.ObserverManager;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.imlibrary.R;
import com.pinyin.AssortView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;

/**
 * Des: 组织架构内成员选择
 */
public class BaseSelectOrgUserActivity extends BaseActivity implements ObserverListener {
    /**
     * 请求类型
     */
    private int chose_type;
    /**
     * 查询组织架构的目录id
     */
    private String mDir_id;
    /**
     * Directory id used by the last getAllOrgMember request; onClick compares it with mDir_id to
     * reopen the expanded panel without fetching again.
     */
    private String lastQuestDirId;
    /**
     * 根组织架构的目录id
     */
    private String top_dir_id;
    /**
     * 用于限制最高的父层级id
     */
    private String finalTopDirId;
    /**
     * Read from the "gid" extra only when chose_type is 5; used by loadGroupMemberList and
     * inviteMember.
     */
    private String groupId;
    /**
     * Info for the directory on screen; updateUi and checkIsTopSelect read its pathArr, so it must
     * be set (by saveData or from mapDir in delOnClick) before either runs.
     */
    private DirInfoBean dirInfo;

    /**
     * Views bound in initTitleView and initView; tv_makeSure is also the confirm button whose
     * label shows the pick count.
     */
    private SecondTitleBarViewTv rl_titleBar;
    private TextView tv_makeSure;
    private ClearEditText clear_ed_search;
    private RelativeLayout rl_hint, rl_expand;
    private LinearLayout ll_title, ll_search;
    private TextView tv_hint;

    /**
     * Adapters for the breadcrumb, the chip strip of picks, and the two directory-or-user lists;
     * each wraps one of the lists below, so mutating a list and calling notifyDataSetChanged is
     * how rows are redrawn.
     */
    private HorizontalNameAdapter horizontalNameAdapter;
    private OrgPathAdapter pathAdapter;
    private BaseDepartOrUserAdapter selectAdapter;
    /**
     * list holds the rows of the current directory, headList mirrors the manager's picks for the
     * chip strip, and searchList holds search rows with section headers.
     */
    private List<BaseSelectBean> list, headList, searchList;
    /**
     * Ids that cannot be picked; department ids carry an "O" prefix. For chose_type 5 it is first
     * assigned in the callback of loadGroupMemberList.
     */
    private List<String> notSelectMemberIds;
    /**
     * Breadcrumb of the current directory, root first, so onBackTop treats the second-to-last
     * entry as the parent.
     */
    private List<PathArrBean> path_tabs;

    /**
     * Letter index bar beside the expanded list; fed from BaseExpandAdapter's assort keys in
     * initExpandAdapter.
     */
    private AssortView assortView;
    private RxManager mRxManager;
    private String keyWord;
    private Dialog dialog_loading;
    private SelectHintDialog selectHintDialog;
    /**
     * Passed to both list adapters; when it is 1, updateUi recomputes isTopSelect for each
     * directory shown.
     */
    private int select_type = 0;
    /**
     * Limit for chose_type 8, counted over new picks plus ids already in notSelectMemberIds.
     */
    private int meetingCount = 16;
    /**
     * 控件选中的哈希表
     */
    private HashMap<String, Boolean> mapDepartment;
    /**
     * The search list and the directory list share one BaseDepartOrUserAdapter class and the same
     * listener setup, so flag changes are pushed to both.
     */
    private BaseDepartOrUserAdapter searchAdapter;
    private ListView lv_search, lv_select;
    private HorizontalListView hlv_member, hl_title;
    /**
     * True when the whole organization counts as picked; every single-pick handler returns early
     * while it is set.
     */
    private boolean isSelectAllOrg = false;
    private ImageView iv_change_list;
    /**
     * Whether the expanded all-member panel is meant to be shown; flipped by the iv_change_list
     * button.
     */
    private boolean isShowList = false;
    private BaseExpandAdapter baseExpandAdapter;
    /**
     * Members from getAllOrgMember, each typed 1, backing BaseExpandAdapter.
     */
    private List<BaseSelectBean> list_all_user;
    private ExpandableListView eListView;
    /**
     * Cache from directory id to the rows resetList built, so returning to a directory skips the
     * network.
     */
    private HashMap<String, List<BaseSelectBean>> listHashMap;
    /**
     * 保存路径存储
     */
    private HashMap<String, DirInfoBean> mapDir;
    /**
     * Set by checkIsTopSelect when the current directory or any of its ancestors is marked in
     * mapDepartment; blocks single picks like isSelectAllOrg.
     */
    private boolean isTopSelect;
    /**
     * True for chose_type 25, -1, 5 and 33; delChose then applies no count limit.
     */
    private boolean isPersonWorkSelect;
    /**
     * When true, delCheck only accepts users whose status is 1.
     */
    private boolean isSharedFileTransferCreate;


    /**
     * Registers with ObserverManager so picks made here or on other registered screens reach
     * observerUpData; onDestroy removes it again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_select_org_user_act);
        ObserverManager.getInstance().add(this);
        ActivityStack.getInstance().addActivity(this);
    }

    @Override
    public void initData() {
        Intent i = getIntent();
        chose_type = i.getIntExtra("form_type", -1);
        // These types skip the limits in delChose.
        if (chose_type == 25 || chose_type == -1 || chose_type == 5 || chose_type == 33) {
            isPersonWorkSelect = true;
        }
        // Both start at the launch directory; mDir_id moves with navigation while top_dir_id stays
        // the root used by search, group creation and chip removal.
        mDir_id = top_dir_id = i.getStringExtra("dir_id");
        finalTopDirId = i.getStringExtra("finalTopDirId");
        isSelectAllOrg = i.getBooleanExtra("isSelectOrg", false);
        isSharedFileTransferCreate = i.getBooleanExtra("is_file_shared_transfer", false);
        select_type = i.getIntExtra("select_type", 0);
        list = new ArrayList<>();
        headList = new ArrayList<>();
        searchList = new ArrayList<>();
        mRxManager = new RxManager();
        path_tabs = new ArrayList<>();
        list_all_user = new ArrayList<>();
        listHashMap = new HashMap<>();
        mapDir = new HashMap<>();
        mapDepartment = new HashMap<>();
        // For chose_type 5 the excluded ids come from the group's member list instead, loaded in
        // initAdapter.
        if (chose_type != 5) {
            notSelectMemberIds = BaseSelectedManager.getInstance().getMemberIds();
            if (notSelectMemberIds.size() > 0) {
                for (String id : notSelectMemberIds) {
                    if (id.contains("O")) {
                        String replace = id.replace("O", "");
                        mapDepartment.put(replace, true);
                        if (replace.equals(top_dir_id)) {
                            isSelectAllOrg = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the chip strip with picks that survive from earlier screens and marks picked
     * departments (type 2) in mapDepartment so checkIsTopSelect sees them; it writes tv_makeSure,
     * so it runs only after that view is bound.
     */
    private void initHeadData() {
        List<BaseSelectBean> selectNoMembers = BaseSelectedManager.getInstance().getSelectNoMembers();
        if (selectNoMembers.size() > 0) {
            headList.addAll(selectNoMembers);
            tv_makeSure.setText("确定(" + selectNoMembers.size() + ")");
            for (BaseSelectBean b : selectNoMembers) {
                if (b.getMemberType() == 2) {
                    mapDepartment.put(b.dirId, true);
                }
            }
        } else {
            tv_makeSure.setText("确定");
        }
    }

    @Override
    public void initTitleView() {
        rl_titleBar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titleBar.setTvLeftOnclickListener(this);
        rl_titleBar.setTitleText("选择成员");
    }

    @Override
    public void initView() {
        // One loading dialog shared by loadData, getAllOrgMember and the group calls.
        dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.processing_prompt, true);
        tv_makeSure = (TextView) findViewById(R.id.tv_confirm);
        hlv_member = (HorizontalListView) findViewById(R.id.lv_organization);
        clear_ed_search = (ClearEditText) findViewById(R.id.clear_ed_search);
        lv_search = (ListView) findViewById(R.id.listView);
        lv_select = (ListView) findViewById(R.id.lv_select);
        hl_title = (HorizontalListView) findViewById(R.id.hl_title);
        iv_change_list = (ImageView) findViewById(R.id.iv_change_list);
        eListView = (ExpandableListView) findViewById(R.id.elist);
        assortView = (AssortView) findViewById(R.id.assort);
        TextView dialog = (TextView) findViewById(R.id.tv_sideBar_str);
        assortView.setTextView(dialog);
        rl_expand = (RelativeLayout) findViewById(R.id.rl_expand);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        rl_hint = (RelativeLayout) findViewById(R.id.rl_hint);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        // Called after all findViewById calls because initHeadData writes tv_makeSure and
        // initAdapter attaches to the list views.
        initHeadData();
        initAdapter();
    }

    @Override
    public void initLoad() {
        loadData();
    }

    /**
     * The two BaseDepartOrUserAdapter instances get select_type, isSelectAllOrg and
     * notSelectMemberIds as they are now; later changes are pushed through their setters.
     */
    private void initAdapter() {
        pathAdapter = new OrgPathAdapter(this, path_tabs);
        hl_title.setAdapter(pathAdapter);
        horizontalNameAdapter = new HorizontalNameAdapter(this, headList);
        hlv_member.setAdapter(horizontalNameAdapter);
        selectAdapter = new BaseDepartOrUserAdapter(this, list, select_type, isSelectAllOrg, notSelectMemberIds);
        lv_select.setAdapter(selectAdapter);
        searchAdapter = new BaseDepartOrUserAdapter(this, searchList, select_type, isSelectAllOrg, notSelectMemberIds);
        lv_search.setAdapter(searchAdapter);
        // In group-invite mode the current members must be loaded so they show as already chosen.
        if (chose_type == 5) {
            Intent intent = getIntent();
            groupId = intent.getStringExtra("gid");
            loadGroupMemberList(groupId);
        }
    }

    /**
     * Turns the group's members into excluded ids: users by userId, departments as "O" plus id,
     * also marked in mapDepartment. The ids are appended to the manager's member-id list, read
     * back, and pushed to both adapters. On error or a result other than 1, notSelectMemberIds is
     * just taken from the manager.
     */
    private void loadGroupMemberList(String groupId) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getGroupMemberList(NetJsonParameterUtils.getGroupDetailInfo(this, groupId, ""))
                .compose(RxSchedulerHelper.<BaseBean<BaseGroupUserBean>>io_main())
                .subscribe(new Subscriber<BaseBean<BaseGroupUserBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        notSelectMemberIds = BaseSelectedManager.getInstance().getMemberIds();
                    }

                    @Override
                    public void onNext(BaseBean<BaseGroupUserBean> baseBean) {
                        if (baseBean.result == 1) {
                            if (baseBean.data.memberList.size() > 0) {
                                List<String> list = new ArrayList<>();
                                for (BaseSelectBean memberBean : baseBean.data.memberList) {
                                    if (memberBean.getMemberType() == 1) {
                                        list.add(memberBean.getUserId());
                                    } else {
                                        mapDepartment.put(memberBean.getUserId(), true);
                                        list.add("O" + memberBean.getUserId());
                                    }
                                }
                                //添加群成员回显
                                BaseSelectedManager.getInstance().getMemberIds().addAll(list);
                                notSelectMemberIds = BaseSelectedManager.getInstance().getMemberIds();
                                searchAdapter.setNotSelectMemberIds(notSelectMemberIds);
                                searchAdapter.notifyDataSetChanged();
                                selectAdapter.setNotSelectMemberIds(notSelectMemberIds);
                                selectAdapter.notifyDataSetChanged();
                            }
                        } else {
                            notSelectMemberIds = BaseSelectedManager.getInstance().getMemberIds();
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    /**
     * The first call builds the expand adapter, expands each group and hooks the index bar; later
     * calls only refresh it. Both branches expand every group because the group count can change
     * with new data, and the index bar is refed with the current letter keys each time.
     */
    private void initExpandAdapter() {
        if (baseExpandAdapter == null) {
            baseExpandAdapter = new BaseExpandAdapter(this, list_all_user, notSelectMemberIds);
            eListView.setAdapter(baseExpandAdapter);
            baseExpandAdapter.setSelectAllOrg(isSelectAllOrg);
            int groupCount = baseExpandAdapter.getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                eListView.expandGroup(i);
            }

            assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
                @Override
                public void onTouchAssortListener(String str) {
                    // indexOfKey gives -1 for a letter with no group, and then the list does not
                    // move.
                    int indexOfKey = baseExpandAdapter.getAssort().getHashList().indexOfKey(str);
                    if (indexOfKey != -1) {
                        //找到数据项包含在list中所代表的位置
                        eListView.setSelectedGroup(indexOfKey);
                    }
                }
            });
        } else {
            baseExpandAdapter.notifyDataSetChanged();
            int groupCount = baseExpandAdapter.getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                eListView.expandGroup(i);
            }
        }
        assortView.setAssort(baseExpandAdapter.getAssort().getHashList());
    }

    @Override
    public void initListener() {
        // The activity's onClick handles the back arrow, the confirm button and the list toggle.
        iv_change_list.setOnClickListener(this);
        tv_makeSure.setOnClickListener(this);
        hl_title.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // A breadcrumb tap moves to that directory, from cache or the network via
                // delOnClick.
                mDir_id = path_tabs.get(position).id;
                delOnClick();
            }
        });
        hlv_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Tapping a chip removes that pick, since delChose toggles. For a department chip
                // that is the root, the whole-org and top-select flags are cleared in all three
                // adapters; for any other department only its mark is cleared and isTopSelect is
                // recomputed, because another ancestor may still be marked.
                BaseSelectBean memberBean = headList.get(position);
                delChose(memberBean);
                if (memberBean.getMemberType() == 2) {
                    if (top_dir_id.equals(memberBean.dirId)) {
                        isSelectAllOrg = false;
                        isTopSelect = false;
                        if (baseExpandAdapter != null) {
                            baseExpandAdapter.setSelectAllOrg(isSelectAllOrg);
                            baseExpandAdapter.notifyDataSetChanged();
                        }
                        mapDepartment.put(memberBean.dirId, false);
                        selectAdapter.setSelectAll(isSelectAllOrg);
                        selectAdapter.setSelectDepartment(false);
                        selectAdapter.notifyDataSetChanged();
                        searchAdapter.setSelectAll(isSelectAllOrg);
                        searchAdapter.setSelectDepartment(false);
                        searchAdapter.notifyDataSetChanged();
                    } else {
                        mapDepartment.put(memberBean.dirId, false);
                        //判断如果父层级有选中的则将该层级下的子层级都选中
                        checkIsTopSelect();
                        selectAdapter.notifyDataSetChanged();
                        searchAdapter.notifyDataSetChanged();
                    }
                } else if (memberBean.getMemberType() == 3) {
                    // A type 3 chip for the root only clears the whole-org flag.
                    if (top_dir_id.equals(memberBean.dirId)) {
                        isSelectAllOrg = false;
                        if (baseExpandAdapter != null) {
                            baseExpandAdapter.setSelectAllOrg(isSelectAllOrg);
                            baseExpandAdapter.notifyDataSetChanged();
                        }
                        selectAdapter.setSelectAll(isSelectAllOrg);
                        selectAdapter.notifyDataSetChanged();
                        searchAdapter.setSelectAll(isSelectAllOrg);
                        searchAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows of view type 2 do nothing, type 0 rows toggle a member through delCheck,
                // and any other row opens that directory.
                int itemViewType = selectAdapter.getItemViewType(position);
                if (itemViewType == 2) {
                    return;
                }
                BaseSelectBean memberBean = list.get(position);
                if (itemViewType == 0) {
                    // No single picks while the whole organization or an ancestor department is
                    // picked.
                    if (isTopSelect || isSelectAllOrg) {
                        return;
                    }
                    delCheck(memberBean);
                } else {
                    mDir_id = memberBean.dirId;
                    delOnClick();
                }
            }
        });
        // Handles a department's own checkbox; departments with a memberCount of 0 are refused
        // with a toast.
        selectAdapter.setViewClickLister(new BaseDepartOrUserAdapter.onViewClickLister() {
            @Override
            public void doSelect(BaseSelectBean memberBean, boolean ischose) {
                if (isTopSelect || isSelectAllOrg) {
                    return;
                }
                if (memberBean.memberCount > 0) {
                    // Example: ischose false marks the department true and delChose adds it; if
                    // that passes the limit it is removed again, contains returns false and the
                    // mark goes back to false.
                    mapDepartment.put(memberBean.dirId, !ischose);
                    delChose(memberBean);
                    // delChose undoes a pick over the limit, and the mark follows it.
                    mapDepartment.put(memberBean.dirId, BaseSelectedManager.getInstance().contains(memberBean));
                } else {
                    showToast("当前节点下暂无成员");
                }
            }
        });
        //关键字搜索点击回显
        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The keyboard is hidden before a search result is acted on.
                closeInputMethod();
                int itemViewType = searchAdapter.getItemViewType(position);
                if (itemViewType == 2) {
                    return;
                }
                BaseSelectBean memberBean = searchList.get(position);
                if (itemViewType == 0) {
                    if (isTopSelect || isSelectAllOrg) {
                        return;
                    }
                    delCheck(memberBean);
                } else {
                    mDir_id = memberBean.dirId;
                    delOnClick();
                }
            }
        });
        // Same rules as the directory list's checkbox handler, for rows in the search results.
        searchAdapter.setViewClickLister(new BaseDepartOrUserAdapter.onViewClickLister() {
            @Override
            public void doSelect(BaseSelectBean memberBean, boolean ischose) {
                if (isTopSelect || isSelectAllOrg) {
                    return;
                }
                if (memberBean.memberCount > 0) {
                    mapDepartment.put(memberBean.dirId, !ischose);
                    delChose(memberBean);
                    // delChose undoes a pick over the limit, and the mark follows it.
                    mapDepartment.put(memberBean.dirId, BaseSelectedManager.getInstance().contains(memberBean));
                } else {
                    showToast("当前节点下暂无成员");
                }
            }
        });
        eListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                // The group and child positions go through the assort hash list to an index into
                // userMap. Taps do nothing while the whole organization is picked, and returning
                // false leaves the list's default handling in place.
                if (!isSelectAllOrg) {
                    BaseSelectBean memberBean = baseExpandAdapter.userMap.get(baseExpandAdapter.assort.getHashList().getValueIndex(groupPosition, childPosition));
                    delCheck(memberBean);
                }
                return false;
            }
        });
        clear_ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty trimmed keyword clears the results and brings back the breadcrumb. Any
                // other keyword sends a request on each change, and getSearchData drops replies
                // for keywords that are no longer current.
                keyWord = clear_ed_search.getText().toString().trim();
                Mylog.i("11111111111 keyWord === " + keyWord);
                if (TextUtils.isEmpty(keyWord)) {
                    searchList.clear();
                    if (searchAdapter != null) {
                        searchAdapter.setKeyWord(keyWord);
                        searchAdapter.notifyDataSetChanged();
                    }
                    lv_search.setVisibility(View.GONE);
                    hl_title.setVisibility(View.VISIBLE);
                    ll_search.setVisibility(View.GONE);
                    rl_hint.setVisibility(View.GONE);
                } else {
                    searchAdapter.setKeyWord(keyWord);
                    getSearchData(keyWord);
                    hl_title.setVisibility(View.GONE);
                    ll_search.setVisibility(View.VISIBLE);
                    lv_search.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 获取关键字查询数据
     *
     * @param keyword 关键字
     */
    private void getSearchData(final String keyword) {
        // Searches the whole tree under top_dir_id, not only the directory on screen; a network
        // error is ignored.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .searchUserAndDir(NetJsonParameterUtils.searchUserAndDir(this, top_dir_id, keyword))
                .compose(RxSchedulerHelper.<BaseBean<OrganizationSearchBean.SearchData>>io_main())
                .subscribe(new Subscriber<BaseBean<OrganizationSearchBean.SearchData>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(BaseBean<OrganizationSearchBean.SearchData> normalMemberBeanBaseBean) {
                        // A reply for a keyword the user has since changed is dropped.
                        if (!keyword.equals(keyWord)) {
                            return;
                        }
                        if (normalMemberBeanBaseBean.result == 1) {
                            delSearchData(normalMemberBeanBaseBean.data);
                        } else {
                            showToast(normalMemberBeanBaseBean.message);
                            setErrorToast(normalMemberBeanBaseBean);
                        }
                    }
                }));
    }

    /**
     * Rebuilds searchList with a "部门" header before the directories and a "成员" header before the
     * users. dirPath joins pathArr names in reverse order with "-"; e.g. pathArr [A, B, C] gives
     * "C-B-A".
     */
    private void delSearchData(OrganizationSearchBean.SearchData searchBean) {
        searchList.clear();
        if (searchBean.dirList.size() > 0) {
            searchList.add(creteBean(1));
            for (NormalMemberBean d : searchBean.dirList) {
                BaseSelectBean m = new BaseSelectBean();
                m.memberType = 2;
                m.name = d.name;
                m.dirId = d.id;
                m.level = d.level;
                m.memberCount = d.memberCount;
                List<PathArrBean> pathArr = d.pathArr;
                if (pathArr != null) {
                    m.dirPath = "";
                    for (int i = pathArr.size() - 1; i >= 0; i--) {
                        m.dirPath = m.dirPath + pathArr.get(i).name;
                        if (i != 0) {
                            m.dirPath = m.dirPath + "-";
                        }
                    }
                }
                searchList.add(m);
            }
        }
        if (searchBean.userList.size() > 0) {
            searchList.add(creteBean(0));
            for (NormalMemberBean u : searchBean.userList) {
                BaseSelectBean m = new BaseSelectBean();
                m.memberType = 1;
                m.name = u.name;
                m.userId = u.userId;
                m.dirId = u.dirId;
                m.defaultMark = u.defaultMark;
                m.mark = u.userName;
                // status arrives as text; a value that is not a number makes parseInt throw inside
                // onNext.
                m.status = Integer.parseInt(u.status);
                List<PathArrBean> pathArr = u.pathArr;
                if (pathArr != null) {
                    m.dirPath = "";
                    for (int i = pathArr.size() - 1; i >= 0; i--) {
                        m.dirPath = m.dirPath + pathArr.get(i).name;
                        if (i != 0) {
                            m.dirPath = m.dirPath + "-";
                        }
                    }
                }
                searchList.add(m);
            }
        }
        // Both branches notify so a stale result list is cleared; only the hint differs.
        if (searchList.size() > 0) {
            rl_hint.setVisibility(View.GONE);
            searchAdapter.notifyDataSetChanged();
        } else {
            rl_hint.setVisibility(View.VISIBLE);
            tv_hint.setText("暂无搜索结果");
            searchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Makes a section-header row with showType 1 and level "-1"; 0 gives the member title, 1 the
     * department title, any other value a blank title.
     */
    private BaseSelectBean creteBean(int showType) {
        BaseSelectBean m = new BaseSelectBean();
        m.showType = 1;
        String title = "";
        if (showType == 0) {
            title = "成员";
        } else if (showType == 1) {
            title = "部门";
        }
        m.level = "-1";
        m.name = title;
        return m;
    }

    /**
     * 点击跳转下一层级，或者导航栏目录，若未找到对应的listHashMap数据则会加载数据，若有则直接展示
     */
    private void delOnClick() {
        lv_search.setVisibility(View.GONE);
        rl_hint.setVisibility(View.GONE);
        List<BaseSelectBean> baseSelectBeans = listHashMap.get(mDir_id);
        if (baseSelectBeans != null) {
            dirInfo = mapDir.get(mDir_id);
            updateUi(baseSelectBeans);
        } else {
            loadData();
        }
    }



    /**
     * 加载数据
     */
    private void loadData() {
        // Fetches the directory named by mDir_id. A result other than 1 shows the message and
        // closes the screen, and a network error only shows a toast.
        dialog_loading.show();
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getOrgDepartOrUser(NetJsonParameterUtils.getDirId(this, mDir_id))
                .compose(RxSchedulerHelper.<BaseBean<BaseSelectDpUserBean>>io_main())
                .subscribe(new Subscriber<BaseBean<BaseSelectDpUserBean>>() {
                    @Override
                    public void onCompleted() {
                        dialog_loading.cancel();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog_loading.cancel();
                        showToast("获取部门成员失败");
                    }

                    @Override
                    public void onNext(BaseBean<BaseSelectDpUserBean> baseNormalBeanBaseBean) {
                        if (baseNormalBeanBaseBean.result == 1) {
                            saveData(baseNormalBeanBaseBean.data);
                        } else {
                            showToast(baseNormalBeanBaseBean.message);
                            finish();
                        }
                    }
                }));
    }

    /**
     * 保存数据进行显示
     *
     * @param baseBean 原始数据
     */
    private void saveData(BaseSelectDpUserBean baseBean) {
        // dirInfo is cached by directory id before the rows are built so delOnClick can restore
        // both later.
        dirInfo = baseBean.dirInfo;
        mapDir.put(mDir_id, dirInfo);
        updateUi(resetList(baseBean));
    }

    /**
     * 根据原始数据返回并设置类型
     */
    private List<BaseSelectBean> resetList(BaseSelectDpUserBean baseBean) {
        List<BaseSelectBean> list = new ArrayList<>();
        if (baseBean.dirList.size() > 0) {
            BaseSelectBean m = new BaseSelectBean();
            m.level = "-1";
            m.name = "下级部门";
            list.add(m);
            if (baseBean.dirList.size() > 0) {
                for (BaseSelectBean d : baseBean.dirList) {
                    d.memberType = 2;
                    d.userId = "";
                }
                list.addAll(baseBean.dirList);
            }
        }
        if (baseBean.adminList.size() > 0 || baseBean.normalMemberList.size() > 0) {
            BaseSelectBean m = new BaseSelectBean();
            m.level = "-1";
            m.name = "部门成员";
            list.add(m);
            if (baseBean.adminList.size() > 0) {
                for (BaseSelectBean u : baseBean.adminList) {
                    u.memberType = 1;
                }
                list.addAll(baseBean.adminList);
            }
            if (baseBean.normalMemberList.size() > 0) {
                for (BaseSelectBean u : baseBean.normalMemberList) {
                    u.memberType = 1;
                }
                list.addAll(baseBean.normalMemberList);
            }

        }
        listHashMap.put(mDir_id, list);
        return list;
    }

    /**
     * 更新ui
     *
     * @param normalList 数据
     */
    private void updateUi(List<BaseSelectBean> normalList) {
        setTitleView();
        path_tabs.clear();
        List<PathArrBean> p = dirInfo.pathArr;
        if (p.size() > 0) {
            // The last path entry, the directory being shown, gets its member count appended, e.g.
            // "Sales" with 12 becomes "Sales(12)". isAddMemberCount stops a second append when a
            // cached dirInfo is shown again, since the same PathArrBean objects are reused.
            PathArrBean a = p.get(p.size() - 1);
            if (!a.isAddMemberCount) {
                a.name = a.name + "(" + dirInfo.memberCount + ")";
                a.isAddMemberCount = true;
            }
        }
        // Leading entries are dropped until finalTopDirId is first, so the user cannot navigate
        // above it; if that id is absent every entry is removed. This edits dirInfo.pathArr in
        // place, so checkIsTopSelect sees the trimmed path too.
        if (!TextUtils.isEmpty(finalTopDirId)) {
            while (p.size() > 0) {
                PathArrBean e = p.get(0);
                if (finalTopDirId.equals(e.id)) {
                    break;
                }
                p.remove(0);
            }
        }
        path_tabs.addAll(p);
        if (pathAdapter != null) {
            pathAdapter.notifyDataSetChanged();
            // Scrolls the breadcrumb to its last entry, the current directory.
            hl_title.setSelection(path_tabs.size() - 1);
        }
        if (normalList.size() > 0) {
            if (rl_hint.getVisibility() == View.VISIBLE) {
                rl_hint.setVisibility(View.GONE);
            }
            list.clear();
            list.addAll(normalList);
            // Only select_type 1 recomputes isTopSelect for the directory just entered.
            if (select_type == 1) {
                checkIsTopSelect();
            }
            selectAdapter.notifyDataSetChanged();
            lv_select.setSelection(0);
        } else {
            rl_hint.setVisibility(View.VISIBLE);
            tv_hint.setText("当前部门无成员");
            list.clear();
            selectAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置头部
     */
    private void setTitleView() {
        if (rl_expand.getVisibility() == View.VISIBLE) {
            rl_expand.setVisibility(View.GONE);
            isShowList = false;
            iv_change_list.setImageResource(R.drawable.icon_organization_addition);
        }
        if (!TextUtil.isEmpty(keyWord)) {
            clear_ed_search.setText("");
        }
    }

    /**
     * 检查选择是否为顶层
     */
    private void checkIsTopSelect() {
        isTopSelect = false;
        int size = dirInfo.pathArr.size();
        if (size > 0) {
            for (int i = size; i > 0; i--) {
                if (mapDepartment.get(dirInfo.pathArr.get(i - 1).id) != null) {
                    isTopSelect = mapDepartment.get(dirInfo.pathArr.get(i - 1).id);
                    if (isTopSelect) {
                        break;
                    }
                }
            }
        }
        searchAdapter.setSelectDepartment(isTopSelect);
        selectAdapter.setSelectDepartment(isTopSelect);
    }

    /**
     * 条件检测
     */
    private void delCheck(BaseSelectBean memberBean) {
        if (chose_type == 8) {
            if (TextUtil.isEmpty(memberBean.phone)) {
                showToast("该用户尚未绑定手机号!");
                return;
            }
        }
        if (isSharedFileTransferCreate) {
            if (memberBean.status != 1) {
                showToast("请选择已激活的用户为创建者");
                return;
            }
        }
        if (notSelectMemberIds.size() > 0) {
            if (notSelectMemberIds.contains(memberBean.getId())) {
                return;
            }
        }
        delChose(memberBean);
    }

    /**
     * 切换成员选中状态，超出人数上限时撤销
     */
    private void delChose(BaseSelectBean memberBean) {
        BaseSelectedManager.getInstance().addOrRemove(memberBean);
        List<BaseSelectBean> selectNoMembers = BaseSelectedManager.getInstance().getSelectNoMembers();
        if (isPersonWorkSelect) {
            ObserverManager.getInstance().notifyObserver();
        } else {
            if (chose_type == 8) {
                if (selectNoMembers.size() + notSelectMemberIds.size() > meetingCount) {
                    showToast("电话会议最多支持16人");
                    BaseSelectedManager.getInstance().addOrRemove(memberBean);
                } else {
                    ObserverManager.getInstance().notifyObserver();
                }
            } else {
                if (selectNoMembers.size() > BaseSelectedManager.maxCount) {
                    showHitDialog();
                    BaseSelectedManager.getInstance().addOrRemove(memberBean);
                } else {
                    ObserverManager.getInstance().notifyObserver();
                }
            }
        }
    }

    /**
     * The dialog is built once on first use and reused afterwards.
     */
    private void showHitDialog() {
        if (selectHintDialog == null) {
            selectHintDialog = new SelectHintDialog(this, "最多选择" + BaseSelectedManager.maxCount + "个聊天");
        }
        selectHintDialog.show();
    }

    /**
     * Redraws the chip strip and scrolls it to the newest pick.
     */
    protected void updateListViewWidth() {
        horizontalNameAdapter.notifyDataSetChanged();
        if (headList.size() > 0) {
            hlv_member.setSelection(headList.size() - 1);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_left) {
            onBackPressed();
        } else if (id == R.id.tv_confirm) {
            // Types 4 and 5 build a group from the picks, types 8, 1, 25 and 33 return RESULT_OK
            // to the caller, and every other type finishes the activity stack before going back.
            switch (chose_type) {
                case 4:
                case 5:
                    createOrAddOrgGroup();
                    break;
                case 8:
                case 1:
                case 25:
                case 33:
                    setResult(RESULT_OK);
                    onBackPressed();
                    break;
                default:
                    ActivityStack.getInstance().finishAllStack();
                    onBackPressed();
                    break;
            }
        } else if (id == R.id.iv_change_list) {
            // The panel is reopened without a request only when the last all-member fetch was for
            // the directory now shown; isShowList turns true before any fetch returns.
            if (!isShowList) {
                if (!TextUtil.isEmpty(lastQuestDirId)) {
                    if (lastQuestDirId.equals(mDir_id)) {
                        rl_expand.setVisibility(View.VISIBLE);
                        iv_change_list.setImageResource(R.drawable.icon_organization_list);
                    } else {
                        getAllOrgMember();
                    }
                } else {
                    getAllOrgMember();
                }
                isShowList = true;
            } else {
                rl_expand.setVisibility(View.GONE);
                isShowList = false;
                iv_change_list.setImageResource(R.drawable.icon_organization_addition);
            }
        }
    }

    /**
     * Joins the picks with commas, departments (types 2 and 3) as "O" plus dirId and users by
     * userId; e.g. user "u1" and department 7 give "u1,O7". An empty selection stops with a toast.
     * Type 4 creates a group named by the "group_name" extra; type 5 invites into groupId.
     */
    private void createOrAddOrgGroup() {
        List<BaseSelectBean> selectNoMembers = BaseSelectedManager.getInstance().getSelectNoMembers();
        if (selectNoMembers.size() == 0) {
            showToast(getString(R.string.please_select_user));
            return;
        }
        StringBuilder members = new StringBuilder();
        dialog_loading.show();
        Intent intent = getIntent();
        String groupName = intent.getStringExtra("group_name");
        for (int i = 0; i < selectNoMembers.size(); i++) {
            BaseSelectBean m = selectNoMembers.get(i);
            if (m.getMemberType() == 2 || m.getMemberType() == 3) {
                members.append("O");
                members.append(m.dirId);
            } else {
                members.append(m.getUserId());
            }
            if (i != selectNoMembers.size() - 1) {
                members.append(",");
            }
        }
        if (chose_type == 4) {
            createOrgGroup(members.toString(), groupName);
        } else {
            inviteMember(members.toString());
        }
    }

    /**
     * Sends the joined ids to the group in groupId; success returns RESULT_OK and goes back, and
     * the loading dialog is closed in onCompleted or onError.
     */
    private void inviteMember(String members) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .inviteMember(NetJsonParameterUtils.inviteMember(this, groupId, members))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                        if (dialog_loading != null && dialog_loading.isShowing()) {
                            dialog_loading.cancel();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("inviteMember", "onError: ", e);
                        if (dialog_loading != null && dialog_loading.isShowing()) {
                            dialog_loading.cancel();
                        }
                        showToast("网络异常，请稍后重试");
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            setResult(RESULT_OK);
                            onBackPressed();
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    /**
     * The new group is attached to top_dir_id; on success the chat screen opens.
     */
    private void createOrgGroup(String members, String groupName) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .addDirAttachGroup(NetJsonParameterUtils.addDirAttachGroup(this, top_dir_id, members, groupName, ""))
                .compose(RxSchedulerHelper.<BaseBean<GroupCreateBean>>io_main())
                .subscribe(new Subscriber<BaseBean<GroupCreateBean>>() {
                    @Override
                    public void onCompleted() {
                        if (dialog_loading != null && dialog_loading.isShowing()) {
                            dialog_loading.cancel();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("getGroupInfo", "onError: ", e);
                        if (dialog_loading != null && dialog_loading.isShowing()) {
                            dialog_loading.cancel();
                        }
                        showToast("创建组织群异常");
                    }

                    @Override
                    public void onNext(BaseBean<GroupCreateBean> baseBean) {
                        if (baseBean.result == 1) {
                            goChatActivity(baseBean.data);
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    /**
     * Opens the new group's chat with CHAT_TYPE 1, then clears the shared selection and finishes
     * the stacked activities so the picker flow ends.
     */
    private void goChatActivity(GroupCreateBean data) {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("CHAT_TYPE", 1);
        intent.putExtra("gid", data.getGroupId());
        startActivity(intent);
        BaseSelectedManager.getInstance().clear();
        ActivityStack.getInstance().finishAllStack();
    }

    /**
     * 获取所有成员
     */
    private void getAllOrgMember() {
        dialog_loading.show();
        lastQuestDirId = mDir_id;
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getOrgAllMembers(NetJsonParameterUtils.getOrgAllMember(this, 0, top_dir_id, mDir_id))
                .compose(RxSchedulerHelper.<BaseBean<BaseSelectOrgAllBean>>io_main())
                .subscribe(new Subscriber<BaseBean<BaseSelectOrgAllBean>>() {
                    @Override
                    public void onCompleted() {
                        dialog_loading.cancel();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog_loading.cancel();
                    }

                    @Override
                    public void onNext(BaseBean<BaseSelectOrgAllBean> baseBean) {
                        if (baseBean.result == 1) {
                            list_all_user.clear();
                            if (baseBean.data.members.size() > 0) {
                                for (BaseSelectBean m : baseBean.data.members) {
                                    m.memberType = 1;
                                }
                                list_all_user.addAll(baseBean.data.members);
                            }
                            iv_change_list.setImageResource(R.drawable.icon_organization_list);
                            initExpandAdapter();
                            rl_expand.setVisibility(View.VISIBLE);
                        } else {
                            showToast(baseBean.message);
                        }
                    }
                }));
    }

    /**
     * Called through ObserverManager after each accepted selection change.
     */
    @Override
    public void observerUpData() {
        notifyData();
    }

    /**
     * Rebuilds the chip strip from the manager and sets the confirm label. For chose_type 8 the
     * label counts excluded ids plus picks out of 16; e.g. 3 excluded and 2 picked show
     * "确定(5/16)".
     */
    private void notifyData() {
        List<BaseSelectBean> selectNoMembers = BaseSelectedManager.getInstance().getSelectNoMembers();
        selectAdapter.notifyDataSetChanged();
        searchAdapter.notifyDataSetChanged();
        headList.clear();
        if (selectNoMembers.size() > 0) {
            headList.addAll(selectNoMembers);
            if (chose_type == 8) {
                tv_makeSure.setText("确定(" + (notSelectMemberIds.size() + selectNoMembers.size()) + "/16)");
            } else {
                tv_makeSure.setText("确定(" + selectNoMembers.size() + ")");
            }
        } else {
            if (chose_type == 8) {
                tv_makeSure.setText("确定(" + notSelectMemberIds.size() + "/16)");
            } else {
                tv_makeSure.setText("确定");
            }
        }
        updateListViewWidth();
        if (baseExpandAdapter != null) {
            baseExpandAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The first back press climbs to the parent directory; only at the root, or for repeated key
     * events, does the key reach the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            boolean isTop = onBackTop();
            if (!isTop) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean onBackTop() {
        // path_tabs is root first and already trimmed by finalTopDirId, so the second-to-last
        // entry is the parent and the user cannot climb above that limit.
        if (path_tabs.size() > 1) {
            mDir_id = path_tabs.get(path_tabs.size() - 2).id;
            delOnClick();
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Unregisters the observer and clears the subscriptions held by mRxManager.
        super.onDestroy();
        ObserverManager.getInstance().remove(this);
        mRxManager.clear();
    }

    /**
     * Hides the keyboard that belongs to the search box; returns early when there is no input
     * manager or it is not active.
     */
    private void closeInputMethod() {
        InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        if (manager == null) {
            return;
        }
        if (!manager.isActive()) {
            return;
        }
        manager.hideSoftInputFromWindow(clear_ed_search.getWindowToken(), 0);
    }
}
