/*
 * Shows one directory of an organization tree: a breadcrumb path, a member fragment and a
 * sub-department fragment, plus an optional alphabetical list of every member under the top
 * directory. mDir_id selects the directory. loadData fetches it, caches the response in dataMap
 * under the id it was requested for, and hands it to updateUI. updateUI rebuilds path_tabs, the
 * title bar, the role-driven buttons and both fragments. delLoadData handles navigation and reuses
 * cached responses unless changeParentId marks the id as changed. Back presses, breadcrumb taps,
 * broadcasts and activity results all end in these two load paths.
 */
package com.zalralix.ckg.ui.organization.orgmember;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseFragmentActivity;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.ClearEditText;
import com.quadevo.base.views.MyHorizontalListView;
import com.quadevo.base.views.OrganizationTitleBarViewImg;
import com.quadevo.base.views.dialog.CommonButtonDialog;
import com.quadevo.base.views.dialog.CommonDialog;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.group.GroupCreateBean;
import com.quadevo.common.bean.organization.DirBean;
import com.quadevo.common.bean.organization.DirInfoBean;
import com.quadevo.common.bean.organization.NormalMemberBean;
import com.quadevo.common.bean.organization.OrganizationBean;
import com.quadevo.common.bean.organization.PathArrBean;
import com.quadevo.common.bean.select.AllOrgMembers;
import com.quadevo.common.bean.select.OrgDepartmentOrUserBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.xmpp.xmpp.bean.Group;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.organization.newmember.DepartmentSettingActivity;
import com.zalralix.ckg.ui.organization.orgmember.adapter.OrgPathAdapter;
import com.zalralix.ckg.ui.organization.orgmember.fragment.OrgDepartmentFragment;
import com.zalralix.ckg.ui.organization.orgmember.fragment.OrgMemberDepartmentFragment;
import com.zalralix.ckg.ui.organization.orgmember.memberinfo.OrgAddOrEditMbActivity;
import com.zalralix.ckg.ui.organization.orgmember.memberinfo.OrgMemberInfoActivity;
import com.zalralix.ckg.ui.organization.search.OrganizationSearchActivity;
import com.zalralix.ckg.ui.selector.base.BaseSelectUserActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.ui.work.orgselect.adapter.OrgUserExpandAdapter;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.ckg.utils.FragmentService;
import com.zalralix.imlibrary.R;
import com.pinyin.AssortView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import photoview.CombinationView;

import rx.Subscriber;

/**
 * Title-bar icons, the search row and the list toggle all register this activity as their click
 * listener and are dispatched in the onClick override.
 */
public class NewOrgMemberActivity extends BaseFragmentActivity {
    private OrganizationTitleBarViewImg rl_titlebar;
    private OrgDepartmentFragment departmentFragment;
    private OrgMemberDepartmentFragment departmentmemberFragment;
    private FragmentService fs;
    public SwipeRefreshLayout swipe_layout;
    /**
     * Shared with pathAdapter. After updateUI, index 0 is the synthetic head from setHead, index 1
     * is the top directory and the last index is the current directory. A size of 2 therefore
     * means the top level is showing.
     */
    public List<PathArrBean> path_tabs = new ArrayList<>();
    private MyHorizontalListView mListView_path;
    private OrgPathAdapter pathAdapter;
    public RelativeLayout mCreate;
    public TextView mTv_hint_name;
    private View view_split;
    private View view_cv;
    private CombinationView cbv;
    public ViewPager mViewPager;
    private RelativeLayout rl_expand_list;
    private ExpandableListView lv_expand;
    private OrgUserExpandAdapter orgUserExpandAdapter;
    private AssortView assort;
    /**
     * Refilled by every updateUI: admins first, with the first memberType "3" admin moved to the
     * front, then normal members.
     */
    private List<NormalMemberBean> memberBeanList;

    /**
     * Head entry created once by setHead, so the same object is reinserted at index 0 on every
     * update.
     */
    private PathArrBean pathArrBean;

    private RxManager mRxManager;
    private TextView tv_call;
    private TextView tv_add_department;
    private TextView tv_email;
    private TextView tv_cancel;
    private TextView tv_add_verify;
    private View v_add_verify;
    private Dialog sDialog;
    /**
     * Backing list held by orgUserExpandAdapter. It is cleared and refilled in place, so the
     * adapter sees new data without being recreated.
     */
    private List<OrgDepartmentOrUserBean> list_all_user;
    private BaseBean<OrganizationBean> organizationBean;

    private DirInfoBean dirInfo;
    private RelativeLayout mRl_search;
    private ImageView iv_change_list;
    private MyReceiver mReceiver;
    /**
     * Role in the current directory, taken from dirInfo.role. It is 6 until the first load. The
     * right icon opens the settings menu below 5, the quit menu at 5, and only a no-permission
     * toast at 6.
     */
    private int mRole = 6;

    private Dialog quitDialog;

    private CommonDialog deleteDialog;
    /**
     * Directory being shown; every load and action request reads it. Changing it without then
     * calling delLoadData or loadData leaves the screen showing another directory's data.
     */
    private String mDir_id;

    /**
     * Reentrancy guard for the navigate-up step in onBackTop; it is false only while that step
     * runs.
     */
    boolean isInitData = true;

    /**
     * String of directory ids whose cached data is outdated. delLoadData refetches an id found
     * here and removes it from the string.
     */
    private String changeParentId;
    private CommonButtonDialog buttonDialog;
    /**
     * Launch extra. A value of 1 makes back close the activity directly and makes isTop true at
     * any depth.
     */
    private int come_in_type;

    /**
     * Set when the verification web page is opened. It is never cleared, so every later onResume
     * broadcasts a change that reloads the data.
     */
    private boolean is_vertfying;
    public Dialog dialog_loading;
    /**
     * Responses keyed by the directory id they were requested for. A later successful load for the
     * same id replaces the entry; nothing removes entries.
     */
    private HashMap<String, BaseBean<OrganizationBean>> dataMap;
    /**
     * True once updateUI has shown data; quitOrganziation uses it to decide whether a failed
     * response closes the screen.
     */
    private boolean isDataOnSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_org_member);
        swipe_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        swipe_layout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, android.R.color.holo_green_dark);
        // Creates both fragments and registers them with FragmentService on fl_content. The member
        // fragment is shown first, which matches toggle position 0.
        if (departmentFragment == null) {
            departmentFragment = new OrgDepartmentFragment();
        }
        if (departmentmemberFragment == null) {
            departmentmemberFragment = new OrgMemberDepartmentFragment();
        }
        fs = new FragmentService(getSupportFragmentManager());
        fs.initFragment(R.id.fl_content, departmentFragment, departmentmemberFragment);
        fs.showFragment(departmentmemberFragment);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // The dir_id extra may be absent, which leaves mDir_id null for the first request.
        come_in_type = intent.getIntExtra("come_in_type", 0);
        mDir_id = intent.getStringExtra("dir_id");
        // The lists and the map created here are used by updateUI and the member-list fetch, so
        // they must exist before any response arrives.
        memberBeanList = new ArrayList<>();
        mRxManager = new RxManager();
        list_all_user = new ArrayList<>();
        dataMap = new HashMap<>();

        //注册广播
        registerBroadcast();
    }

    private void registerBroadcast() {
        mReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // The four actions are handled in MyReceiver.
        intentFilter.addAction("is_changed_organization");
        intentFilter.addAction("add_organization_user");
        intentFilter.addAction(ConstantReceiver.OUT_DIR_NOTICE);
        intentFilter.addAction(ConstantReceiver.CHANGE_DIR_NOTICE);
        registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (OrganizationTitleBarViewImg) findViewById(R.id.rl_titlebar);
        rl_titlebar.setBtnLeftOnclickListener(this);
        // The right icon opens a menu chosen by mRole. The second right icon opens the group chat;
        // it starts invisible, and updateUI shows it only for member levels 2 and 3.
        rl_titlebar.getIvRight().setVisibility(View.VISIBLE);
        rl_titlebar.getIvRight().setImageResource(R.drawable.tab_icon_more);
        rl_titlebar.setTitleText("");

        rl_titlebar.getIvRight1().setVisibility(View.INVISIBLE);
        rl_titlebar.getIvRight1().setOnClickListener(this);
        rl_titlebar.setBtnRightOnclickListener(this);

    }

    @Override
    public void initView() {
        mRl_search = (RelativeLayout) findViewById(R.id.rl_search);
        mListView_path = (MyHorizontalListView) findViewById(R.id.lv_organization_path);
        mCreate = (RelativeLayout) findViewById(R.id.rl_hint_create);
        mTv_hint_name = (TextView) findViewById(R.id.tv_organization_create_name);
        view_split = findViewById(R.id.view_split);
        view_cv = findViewById(R.id.view_cv);
        rl_expand_list = (RelativeLayout) findViewById(R.id.rl_expand_list);
        lv_expand = (ExpandableListView) findViewById(R.id.lv_expand);
        // Lets the expandable list turn pull-to-refresh off unless it is scrolled to the top.
        lv_expand.setOnScrollListener(onScrollListener);
        assort = (AssortView) findViewById(R.id.assort);
        TextView textDialog = (TextView) findViewById(R.id.tv_sideBar_str);
        assort.setTextView(textDialog);
        iv_change_list = (ImageView) findViewById(R.id.iv_change_list);
        cbv = (CombinationView) findViewById(R.id.cbv);
        // Starts hidden. Position 0 selects members and position 1 selects sub-departments, as the
        // group click listener below shows.
        cbv.setVisibility(View.GONE);
        cbv.setText("部门成员", "下级部门");
        // The adapter gets the same list object that updateUI later clears and refills.
        pathAdapter = new OrgPathAdapter(this, path_tabs);
        mListView_path.setAdapter(pathAdapter);
        mCreate.setVisibility(View.GONE);

        // Shows the spinner for the first fetch; onCompleted or onError in loadData turns it off.
        swipe_layout.setRefreshing(true);
        loadData();
    }

    @Override
    public void initListener() {
        mRl_search.setOnClickListener(this);
        iv_change_list.setOnClickListener(this);

        //定于监听，动态加载fragment
        cbv.setOnGroupClickListen(new CombinationView.OnGroupClickListen() {
            @Override
            public void groupOnClick(View v, int position) {
                // Remembered so that initMemberFragment can reset the tab before a reload.
                currentPosition = position;
                if (position == 0) {
                    fs.showFragment(departmentmemberFragment);
                } else {
                    fs.showFragment(departmentFragment);
                }
            }
        });

        lv_expand.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Converts the group and child position into a key from the adapter's assort hash
                // list, then looks the user up in userMap by that key.
                OrgDepartmentOrUserBean bean = orgUserExpandAdapter.userMap.get(orgUserExpandAdapter.assort.getHashList().getValueIndex(groupPosition, childPosition));
                Intent intent = new Intent(NewOrgMemberActivity.this, OrgMemberInfoActivity.class);
                intent.putExtra("id", bean.dirId);
                intent.putExtra("role", mRole);
                intent.putExtra("user_id", bean.userId);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                return true;
            }
        });
        // 列表的刷新
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        mListView_path.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the synthetic head entry, so tapping it acts like back. Any other
                // position jumps to that directory through the cache-aware delLoadData.
                if (position != 0) {
                    mDir_id = path_tabs.get(position).id;
                    delLoadData();
                } else {
                    onBackPressed();
                }
            }
        });
    }

    private int currentPosition;
    /**
     * Directory whose full member list was last requested for display. The list toggle reuses the
     * loaded list when this equals mDir_id.
     */
    private String lastQuestDirId;

    /**
     * 获取部门下的成员信息
     */
    private void getAllOrgMember(final boolean isAddUser) {
        // Index 1 is the top directory, so this needs updateUI to have filled path_tabs first; on
        // a shorter list get(1) throws IndexOutOfBoundsException.
        String top_dir_id = path_tabs.get(1).id;
        // With isAddUser true this is a background refresh after a member was added. It leaves
        // lastQuestDirId, the list visibility and error toasts alone and only refreshes the
        // adapter data.
        if (!isAddUser) {
            lastQuestDirId = mDir_id;
        }
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getOrgAllMember(NetJsonParameterUtils.getOrgAllMember(this, 0, top_dir_id, mDir_id)).compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<AllOrgMembers>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (!isAddUser) {
                    // Cleared so that the next toggle fetches again instead of reusing a failed
                    // request.
                    lastQuestDirId = null;
                    isShowList = false;
                    showToast("加载失败，请稍后重试");
                }
            }

            @Override
            public void onNext(BaseBean<AllOrgMembers> baseBean) {
                if (baseBean.result == 1) {
                    // Replaced in place because the adapter keeps a reference to this list.
                    list_all_user.clear();
                    list_all_user.addAll(baseBean.data.members);
                    if (!isAddUser) {
                        rl_expand_list.setVisibility(View.VISIBLE);
                        iv_change_list.setImageResource(R.drawable.icon_organization_list);
                    }
                    initExpandAdapter();
                } else {
                    setErrorToast(baseBean);
                }
            }
        }));
    }

    private void initExpandAdapter() {
        // The first call creates the adapter and wires the alphabet side bar. Later calls only
        // notify the adapter. In both cases every group is expanded again, because new data can
        // add groups.
        if (orgUserExpandAdapter == null) {
            orgUserExpandAdapter = new OrgUserExpandAdapter(NewOrgMemberActivity.this, list_all_user);
            orgUserExpandAdapter.setFrom_type(1);
            lv_expand.setAdapter(orgUserExpandAdapter);
            int groupCount = orgUserExpandAdapter.getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                lv_expand.expandGroup(i);
            }
            assort.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
                @Override
                public void onTouchAssortListener(String str) {
                    int index = orgUserExpandAdapter.getAssort().getHashList().indexOfKey(str);
                    // indexOfKey returns -1 when no group exists for the touched letter, and the
                    // list then does not move.
                    if (index != -1) {
                        lv_expand.setSelectedGroup(index);
                    }
                }
            });

        } else {
            orgUserExpandAdapter.notifyDataSetChanged();
            int groupCount = orgUserExpandAdapter.getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                lv_expand.expandGroup(i);
            }
        }
        // Refreshes the side-bar letters from the adapter's current groups after either branch.
        assort.setAssort(orgUserExpandAdapter.getAssort().getHashList());

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_left) {
            // onBackTop returns false when it has already moved up one level, so the activity
            // closes only from the top level.
            if (onBackTop()) {
                onBackPressed();
            }
        } else if (id == R.id.iv_right) {
            // Settings menu for roles below 5, quit menu for role 5, and a toast for role 6.
            if (mRole < 5) {
                showSetDialog();
            } else if (mRole == 5) {
                showQuitDialog();
            } else if (mRole == 6) {
                showToast("您还不是当前部门成员,没有操作权限！");
            }
        } else if (id == R.id.iv_right1) {  // 群聊
            // Works only after the current directory has loaded. A groupId of "0" means no group
            // chat exists yet, so one is created first.
            if (isLoadDataSuccess) {
                if ("0".equals(dirInfo.groupId)) {
                    createGroup();
                } else {
                    IntentUtils.startGroupMsgActivity(this, dirInfo.groupId, "0");
                }
            }
        } else if (id == R.id.rl_search) {
            // Needs loaded data because it passes the top directory id from path_tabs index 1.
            if (organizationBean != null && organizationBean.data != null) {
                Intent intent = new Intent(this, OrganizationSearchActivity.class);
                intent.putExtra("dir_id", path_tabs.get(1).id);
                intent.putExtra("role", mRole);
                startActivityForResult(intent, 100);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        } else if (id == R.id.iv_change_list) {
            // Toggles the full member list. On opening, a list already fetched for the same
            // mDir_id is shown again; otherwise getAllOrgMember(false) fetches it and shows it.
            // isShowList turns true at once, before the fetch returns, and onError sets it back.
            if (path_tabs.size() > 0) {
                if (!isShowList) {
                    if (!TextUtil.isEmpty(lastQuestDirId)) {
                        if (lastQuestDirId.equals(mDir_id)) {
                            rl_expand_list.setVisibility(View.VISIBLE);
                            iv_change_list.setImageResource(R.drawable.icon_organization_list);
                        } else {
                            getAllOrgMember(false);
                        }
                    } else {
                        getAllOrgMember(false);
                    }
                    isShowList = true;
                } else {
                    rl_expand_list.setVisibility(View.GONE);
                    isShowList = false;
                    iv_change_list.setImageResource(R.drawable.icon_organization_addition);
                }
            }
        }
    }

    private void createGroup() {
        // onCompleted and onError both cancel the loading dialog, so it closes on every outcome.
        dialog_loading = DialogUtil.getCenterProgressDialog(this, "创建中...", true);
        dialog_loading.show();
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().addOrganizeGroup(NetJsonParameterUtils.getDirMember(this, mDir_id)).compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<GroupCreateBean>>() {
            @Override
            public void onCompleted() {
                dialog_loading.cancel();
            }

            @Override
            public void onError(Throwable e) {
                dialog_loading.cancel();
            }

            @Override
            public void onNext(BaseBean<GroupCreateBean> baseBean) {
                if (baseBean.result == 1) {
                    // organizationBean shares its dirInfo with the dirInfo field and with the
                    // dataMap entry, so the group chat icon now opens this group instead of
                    // creating another.
                    organizationBean.data.dirInfo.groupId = baseBean.data.getGroupId();
                    Group group = new Group();
                    group.id = (baseBean.data.getGroupId());
                    group.name = (baseBean.data.groupName);
                    group.defaultName = (baseBean.data.groupName);
                    group.isPublic = ("0");
                    group.isCreator = 0;
                    // Stores the group locally before opening the chat screen with its gid.
                    SQLiteDBService.getInstance().saveGroup(group);
                    Intent intent = new Intent(NewOrgMemberActivity.this, ChatActivity.class);
                    intent.putExtra("CHAT_TYPE", 1);
                    intent.putExtra("gid", baseBean.data.gid);
                    startActivity(intent);
                } else {
                    setErrorToast(baseBean);
                }
            }
        }));
    }

    private boolean isShowList = false;

    public void loadCurrentData(String dir_id) {
        // A null or empty id keeps the current directory and just shows it again.
        if (!TextUtils.isEmpty(dir_id)) {
            mDir_id = dir_id;
        }
        delLoadData();
    }

    private void delLoadData() {
        // Navigating closes the full member list, because that list belongs to the previous
        // directory.
        if (rl_expand_list.getVisibility() == View.VISIBLE) {
            rl_expand_list.setVisibility(View.GONE);
            isShowList = false;
        }
        // Hidden until data arrives; updateUI shows it again for levels 2 and 3, including when
        // the data comes from the cache.
        rl_titlebar.getIvRight1().setVisibility(View.GONE);
        // A directory listed in changeParentId is refetched even if cached. Otherwise a cached
        // response is shown at once, and only an uncached id causes a request.
        if (!TextUtil.isEmpty(changeParentId) && changeParentId.contains(mDir_id)) {
            getData();
            // The id is removed after the request starts, so later visits use the refreshed cache
            // entry.
            changeParentId = changeParentId.replace(mDir_id, "");
        } else {
            BaseBean<OrganizationBean> bean = dataMap.get(mDir_id);
            if (bean != null) {
                isLoadDataSuccess = true;
                updateUI(bean);
            } else {
                getData();
            }
        }
    }

    private void getData() {
        // Turns on the spinner that loadData's onCompleted or onError turns off.
        swipe_layout.setRefreshing(true);
        loadData();
    }


    /**
     * Counts loadData calls; initMemberFragment skips its tab reset on the first call, when
     * nothing has been shown yet.
     */
    private int count = 0;

    private void loadData() {
        // False until the response for mDir_id arrives, so the group chat icon does nothing in the
        // meantime.
        isLoadDataSuccess = false;
        initMemberFragment();
        // Captured so that a late response is cached under the id it was requested for and drawn
        // only if the user has not moved on. Example: a request for A followed by a tap to B
        // stores A's response in dataMap but does not draw it.
        final String requestDirId = mDir_id;
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getDirMembers(NetJsonParameterUtils.getDirMember(this, mDir_id)).compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<OrganizationBean>>() {
            @Override
            public void onCompleted() {
                swipe_layout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                swipe_layout.setRefreshing(false);
            }

            @Override
            public void onNext(BaseBean<OrganizationBean> baseBean) {
                if (baseBean.result == 1) {
                    dataMap.put(requestDirId, baseBean);
                    if (TextUtils.equals(requestDirId, mDir_id)) {
                        updateUI(baseBean);
                        isLoadDataSuccess = true;
                    }
                } else {
                    // Every result other than 1 goes to quitOrganziation, which may finish the
                    // activity.
                    quitOrganziation(baseBean);
                }
            }
        }));
    }

    /**
     * Set by addDir and by the result-100 callback so that the next load switches to the
     * sub-department tab; it is cleared once that switch happens.
     */
    private boolean isAddDepartment = false; // 是否是添加部门

    private void initMemberFragment() {
        // After the first load, a normal reload returns to the member tab and clears its stale
        // data. A reload after adding a department shows the sub-department tab instead.
        if (!isAddDepartment) {
            if (departmentmemberFragment != null && count > 0) {
                currentPosition = 0;
                cbv.setPosition(0);
                fs.showFragment(departmentmemberFragment);
                departmentmemberFragment.clearData();
            }
        } else {
            if (departmentFragment != null && count > 0) {
                currentPosition = 1;
                cbv.setPosition(1);
                fs.showFragment(departmentFragment);
                isAddDepartment = false;
            }
        }
        count++;
    }

    //退出企业
    private void quitOrganziation(BaseBean baseBean) {
        // Example: a load succeeds and sets the flag. A failed reload only clears the flag and
        // keeps the screen. A second failure in a row, or a failure before any data was shown,
        // sets result 100 and finishes.
        showToast(baseBean.message);
        if (isDataOnSuccess) {
            isDataOnSuccess = false;
        } else {
            setResult(100);
            finish();
        }
    }

    private PathArrBean setHead() {
        // Head entry with id "0". Breadcrumb taps on it go back, and delDirSuccess at top level
        // lands on it.
        if (pathArrBean == null) {
            pathArrBean = new PathArrBean("0", "企业");
        }
        return pathArrBean;
    }

    private void updateUI(BaseBean<OrganizationBean> baseBean) {
        // Also reached from delLoadData with a cached response, so every step here must give the
        // same result when it runs again for the same bean.
        organizationBean = baseBean;
        isDataOnSuccess = true;
        if (baseBean.data != null) {
            OrganizationBean data = baseBean.data;
            dirInfo = data.dirInfo;

            // Rebuilt from the server path each time. The head is inserted after the count suffix
            // is added, so the head never gets a suffix.
            path_tabs.clear();
            path_tabs.addAll(dirInfo.pathArr);
            PathArrBean pathArrBean = path_tabs.get(path_tabs.size() - 1);
            // The suffix is written into the PathArrBean inside the cached response, so this flag
            // stops a redisplay from appending it twice. Example: "Sales" with memberCount 12
            // becomes "Sales(12)" once and stays that way.
            if (!pathArrBean.isAddMemberCount) {
                pathArrBean.name = pathArrBean.name + "(" + dirInfo.memberCount + ")";
                pathArrBean.isAddMemberCount = true;
            }
            path_tabs.add(0, setHead());

            mRole = new Integer(dirInfo.role);
            rl_titlebar.setTitleText(dirInfo.name);

            if (dirInfo.memberLevel == 2 || dirInfo.memberLevel == 3) {
                rl_titlebar.getIvRight1().setVisibility(View.VISIBLE);
            } else {
                rl_titlebar.getIvRight1().setVisibility(View.GONE);
            }

            // Role 5 and lower can open a menu; role 6 gets no right icon.
            if (mRole <= 5) {
                rl_titlebar.getIvRight().setVisibility(View.VISIBLE);
            } else {
                rl_titlebar.getIvRight().setVisibility(View.GONE);
            }

            if (pathAdapter != null) {
                pathAdapter.path_tabs = path_tabs;
                pathAdapter.notifyDataSetChanged();
                // Scrolls the breadcrumb to its last entry, the current directory.
                mListView_path.setSelection(path_tabs.size() - 1);
            }
            //更新部门列表
            List<DirBean> dirList = data.dirList;
            if (departmentFragment != null) {
                departmentFragment.setData(data.dirList);
            }
            memberBeanList.clear();
            // Admins are added before normal members, so they head the list.
            if (data.adminList != null) {
                sortAdminList(data.adminList);
            }
            if (data.normalMemberList != null) {
                memberBeanList.addAll(data.normalMemberList);
            }
            //转化部门
            List<NormalMemberBean> filterList = null;
            // Sub-directories are copied into NormalMemberBean entries so that the member fragment
            // can list them beside the members. A null dirList passes null through.
            if (dirList != null) {
                filterList = new ArrayList<>();
                for (int i = 0; i < dirList.size(); i++) {
                    NormalMemberBean bean = new NormalMemberBean();
                    bean.dirId = dirList.get(i).dirId;
                    bean.level = dirList.get(i).level;
                    bean.name = dirList.get(i).name;
                    bean.topDirId = dirList.get(i).topDirId;
                    bean.type = dirList.get(i).type;
                    filterList.add(bean);
                }
            }
            if (departmentmemberFragment != null) {
                departmentmemberFragment.setData(memberBeanList, filterList, mRole);
            }
            // Shows the creator row, which reads dirInfo; this call must stay after dirInfo is
            // assigned above.
            setCreate();
            view_cv.setVisibility(View.VISIBLE);
            fs.showFragment(departmentmemberFragment);
        }
    }

    private void setView(int visibility, int currentType) {
        cbv.setVisibility(visibility);
        view_cv.setVisibility(visibility);
    }

    //将管理员列表中 memberType 为 3 的成员移到首位，再加入成员列表
    private void sortAdminList(List<NormalMemberBean> admins) {
        // Only the first memberType "3" entry moves. The loop breaks right after the removal, so
        // iteration never continues over the changed list. The list reordered here is the
        // adminList inside the cached response.
        NormalMemberBean removeBean = null;
        boolean flag = false;
        for (NormalMemberBean bean : admins) {
            if ("3".equals(bean.memberType)) {
                admins.remove(bean);
                removeBean = bean;
                flag = true;
                break;
            }
        }
        if (flag) {
            admins.add(0, removeBean);
        }
        memberBeanList.addAll(admins);
    }

    private void setFootView() {
        if (mRole == 5 || mRole == 6) {
            departmentFragment.addSetFootView(View.GONE);
            departmentmemberFragment.addSetFootView(View.GONE);
        } else {
            departmentFragment.addSetFootView(View.VISIBLE);
            departmentmemberFragment.addSetFootView(View.VISIBLE);
        }
    }

    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // getChildAt takes an index among the visible rows. When firstVisibleItem is 0 that
            // index is the first row, and refresh is enabled only if that row is missing or its
            // top is at 0.
            View firstView = view.getChildAt(firstVisibleItem);
            if (firstVisibleItem == 0 && (firstView == null || firstView.getTop() == 0)) {
                swipe_layout.setEnabled(true);
            } else {
                swipe_layout.setEnabled(false);
            }
        }
    };

    /**
     * True while data for mDir_id, either fetched or cached, is on screen; it gates the group chat
     * icon.
     */
    private boolean isLoadDataSuccess = false;

    private void setCreate() {
        mCreate.setVisibility(View.VISIBLE);
        view_split.setVisibility(View.GONE);
        mTv_hint_name.setText("创建者：" + dirInfo.getName());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event, not key repeats, asks onBackTop. When onBackTop has moved up
        // a level the event is consumed and the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (!onBackTop()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean isOrganizationNotyfy = false;

    /**
     * Returns true when the activity should close, which is always the case for come_in_type 1.
     * Otherwise, with more than two path entries it loads the entry at size-2 and returns false.
     * Example: [head, Top, A, B] shows B, and back loads A.
     */
    private boolean onBackTop() {
        if (come_in_type == 1) {
            return true;
        }

        if (path_tabs != null) {
            // 不在最顶层时返回上一级部门
            if (path_tabs.size() > 2) {
                if (isInitData) {
                    isInitData = false;
                    mDir_id = path_tabs.get(path_tabs.size() - 2).id;
                    delLoadData();
                    isInitData = true;
                }
                return false;
            } else {

                if (isOrganizationNotyfy) {
                    setResult(100);
                }
            }
        }
        return true;
    }

    private boolean isTop() {
        if (come_in_type == 1) {
            return true;
        }
        // Same depth test as onBackTop but with no side effects; a null or short path counts as
        // top.
        return path_tabs == null || path_tabs.size() <= 2;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending subscriptions so that no callback touches views after destruction.
        mRxManager.clear();
        unregisterReceiver(mReceiver);
    }

    private void showSetDialog() {
        // Dialog views are inflated once and reused, while the listeners below are reattached on
        // every show.
        if (sDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_view_org_set, null);
            sDialog = DialogUtil.getMenuDialog(this, view);
            tv_call = (TextView) view.findViewById(R.id.tv_call);
            tv_call.setText("添加成员");
            tv_add_department = (TextView) view.findViewById(R.id.tv_add_department);
            tv_add_department.setText("添加部门");
            tv_email = (TextView) view.findViewById(R.id.tv_email);

            tv_add_verify = (TextView) view.findViewById(R.id.tv_add_verify);
            v_add_verify = view.findViewById(R.id.v_add_verify);

            tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        }
        tv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sDialog.dismiss();
                showAddMemberDialog();
            }
        });
        tv_add_department.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sDialog.dismiss();
                addDepartment();
            }
        });
        tv_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sDialog.dismiss();
                Intent intent = new Intent(NewOrgMemberActivity.this, DepartmentSettingActivity.class);
                // Passes the loaded organization data; the result with request code 210 marks the
                // parent as changed in onActivityResult.
                intent.putExtra("organization_detail", (Serializable) organizationBean.data);
                startActivityForResult(intent, 210);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sDialog.dismiss();
            }
        });
        tv_add_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dirInfo == null){
                    return;
                }
                // Makes onResume broadcast a reload after returning from the web page.
                is_vertfying = true;
                String companyId = dirInfo.companyId;
                Intent intent = CommonVar.getInstance().startHtmlPage(NewOrgMemberActivity.this, "/audit.html#/authentication/" + companyId, "企业认证", "/audit.html", 0);
                startActivity(intent);
                sDialog.dismiss();
            }
        });

        // The verification entry shows only at the top level, when isRight is 1 and isVerify is
        // null, "0", "1" or "3".
        if (isTop() && dirInfo.isRight == 1 && (dirInfo.isVerify == null || "0".equals(dirInfo.isVerify) || "1".equals(dirInfo.isVerify) || "3".equals(dirInfo.isVerify))) {
            tv_add_verify.setVisibility(View.VISIBLE);
            v_add_verify.setVisibility(View.VISIBLE);
        } else {
            tv_add_verify.setVisibility(View.GONE);
            v_add_verify.setVisibility(View.GONE);
        }

        // Two entries, the head plus the top directory, mean the top level and get the enterprise
        // label; deeper levels get the department label.
        String type = path_tabs.size() == 2 ? "企业设置" : "部门设置";
        tv_email.setText(type);

        sDialog.show();
    }

    public void addDepartment() {
        //限制部门的层级
        if (dirInfo.pathArr.size() >= 7) {
            showToast("非常抱歉，目前部门最多只能创建6层！");
        } else {
            showAddDepartmentDialog();
        }
    }

    private void showAddDepartmentDialog() {
        // A new dialog is built each time. The trimmed name must not be empty, and the dialog
        // closes only after addDir has been started.
        View view = LayoutInflater.from(this).inflate(R.layout.view_set_name_dialog, null);
        final Dialog dialog = DialogUtil.getCenterDialog(this, view, false);
        final ClearEditText ed_set_name = (ClearEditText) view.findViewById(R.id.clear_ed_set_name);
        ed_set_name.setHint("请输入部门名称");
        view.findViewById(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = ed_set_name.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast("部门名称不能为空");
                } else {
                    addDir(name);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    private void addDir(String name) {
        // Creates a sub-directory under dirInfo.dirId. On success the reload switches to the
        // sub-department tab through isAddDepartment.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().addDir(NetJsonParameterUtils.addDir(this, "", name, dirInfo.dirId, "0")).compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<String>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BaseBean<String> baseBean) {
                if (baseBean.result == 1) {
                    isAddDepartment = true;
                    loadData();
                } else {
                    showToast(baseBean.message);
                }
            }
        }));
    }

    public void showAddMemberDialog() {
        // Built once. Index 0 is manual entry and index 1 is selection from contacts.
        if (buttonDialog == null) {
            buttonDialog = new CommonButtonDialog(this, new String[]{"手动添加", "从通讯录添加"}, new CommonButtonDialog.OnClickLister() {
                @Override
                public void onItemClick(int index) {
                    switch (index) {
                        case 0:
                            addUserFor();
                            break;
                        case 1:
                            addUser();
                            break;
                    }
                }
            });
        }
        buttonDialog.show();
    }

    private void addUserFor() {
        Intent intent = new Intent(this, OrgAddOrEditMbActivity.class);
        intent.putExtra("type", 0);
        // Needs the top directory id from path_tabs index 1, so data must have loaded first.
        intent.putExtra("top_dir_id", path_tabs.get(1).id);
        intent.putExtra("name", dirInfo.name);
        intent.putExtra("dir_id", dirInfo.dirId);
        startActivity(intent);
    }

    private void addUser() {
        Intent intent = new Intent(this, BaseSelectUserActivity.class);
        intent.putExtra("dir_id", mDir_id);
        intent.putExtra("form_type", 16);
        // onActivityResult switches on resultCode, so the selector must return result 214 with a
        // dir_id extra for loadCurrentData to run.
        startActivityForResult(intent, 214);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void showQuitDialog() {
        // Built once; the quit entry leads to a confirmation dialog, and only confirming there
        // sends the request.
        if (quitDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_view_quit_org, null);
            quitDialog = DialogUtil.getMenuDialog(this, view);
            TextView tv_quit = (TextView) view.findViewById(R.id.tv_quit);
            TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

            tv_quit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quitDialog.dismiss();
                    showDeleteDialog();
                }
            });

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quitDialog.dismiss();
                }
            });
        }
        quitDialog.show();
    }

    private void showDeleteDialog() {
        if (deleteDialog == null) {
            deleteDialog = new CommonDialog(this, false, true, new CommonDialog.OnClickLister() {
                @Override
                public void handleConfirm() {
                    quitOrg();
                }

                @Override
                public void handleCancel() {

                }
            });
        }
        deleteDialog.show("确认退出该企业？");
    }

    private void quitOrg() {
        // Sends the top directory id and the current id. On success it broadcasts
        // OUT_All_DIR_NOTICE and finishes.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().quitOrg(NetJsonParameterUtils.quitOrg(this, path_tabs.get(1).id, mDir_id)).compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<String>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BaseBean<String> baseBean) {
                if (baseBean.result == 1) {
                    Intent intent = new Intent();
                    intent.setAction(ConstantReceiver.OUT_All_DIR_NOTICE);
                    sendBroadcast(intent);
                    finish();
                } else {
                    showToast(baseBean.message);
                }
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Mylog.i("dir_id onActivityResult resultCode==" + resultCode);
        // Dispatches on resultCode. The one exception is RESULT_OK from request 210, which first
        // marks the parent directory as changed so that the next delLoadData visit refetches it.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == 210) {
                    changeParentId = organizationBean.data.dirInfo.parentId;
                }
                loadData();
                break;
            case 100: // 添加部门回调
                isAddDepartment = true;
                loadData();
                break;
            case 214:
                loadCurrentData(data.getStringExtra("dir_id"));
                break;
            case 999:
                // The current directory was deleted. delDirSuccess moves to the parent, reloads it
                // and sets result 100 for the caller.
                delDirSuccess(-1);
                break;
        }
    }

    private void delDirSuccess(int selectIndex) {
        // The parent is the second-to-last path entry. With only [head, top] this is the head,
        // whose id is "0".
        mDir_id = path_tabs.get(path_tabs.size() - 2).id;
        loadData();
        setResult(100);
    }

    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("is_changed_organization".equals(intent.getAction())) {
                loadData();
            } else if ("add_organization_user".equals(intent.getAction())) {
                // Reloads the directory and refreshes the full member list data in the background
                // without opening it.
                loadData();
                getAllOrgMember(true);
            } else if (intent.getAction().equals(ConstantReceiver.OUT_DIR_NOTICE)) {
                finish();
            } else if (intent.getAction().equals(ConstantReceiver.CHANGE_DIR_NOTICE)) {
                // data_change carries the ids of changed directories. loadData refetches the
                // current one now, so the current id is then removed and only the other ids stay
                // marked.
                changeParentId = intent.getStringExtra("data_change");
                loadData();
                if (!TextUtil.isEmpty(changeParentId)) {
                    changeParentId = changeParentId.replace(mDir_id, "");
                }
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the verification page triggers is_changed_organization, which this
        // activity's own receiver handles by reloading.
        if (is_vertfying) {
            // 企业认证回调
            sendBroadcast(new Intent("is_changed_organization"));
        }
    }
}
