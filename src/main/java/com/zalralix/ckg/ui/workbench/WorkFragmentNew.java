/*
 * Runs the workbench screen, which shows the user's organizations, to-do, copy and other-app
 * badges, a horizontal strip of workbench tabs and the app list of the selected tab. loadData,
 * refreshData and onResume call getUserOrgs, which records the server's default org id and its
 * company id, saves them to preferences and broadcasts ORG_DEFAULT_CHANGE. getOrgWorkbenchs is
 * reached only through the title view's select callback, and only for an entry marked default; it
 * also updates the badges and posts that org as the user's default. The workbench response is
 * trimmed in getOrgWorkbenchs and parserData, stored in list, and initAdapter copies the tab at
 * positionCount into listItem for the app list. All requests go through mRxManager, which is
 * cleared in onDestroy.
 */
package com.zalralix.ckg.ui.workbench;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseFragment;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.MyListView;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.organization.ArrowListBean;
import com.quadevo.common.bean.organization.BaseArrowBean;
import com.quadevo.common.bean.workbench.BaseWorkBean;
import com.quadevo.common.bean.workbench.WorkDetailBean;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.MainActivity;
import com.zalralix.ckg.ui.work.todo.NewToDoActivity;
import com.zalralix.ckg.ui.workbench.adapter.RcWorkAdapter;
import com.zalralix.ckg.ui.workbench.adapter.WorkDetailAdapter;
import com.zalralix.ckg.ui.workbench.adapter.WorkListNewAdapter;
import com.zalralix.ckg.widget.view.ArrowLineLayout;
import com.zalralix.ckg.widget.view.HomeTabClickListener;
import com.zalralix.ckg.widget.view.TabButton;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 工作台fragment
 */
public class WorkFragmentNew extends BaseFragment implements HomeTabClickListener {
    private WorkDetailAdapter workDetailAdapter;
    private MyListView work_listview;
    private RecyclerView rc_work_tab;
    private SwipeRefreshLayout swipe_layout;
    private RelativeLayout rl_no_organization, rl_no_data;
    private ImageView iv_delete;
    private ImageView iv_to_do_icon, iv_cc_matters_icon;//待办事项，抄送事项图标
    private TextView tv_to_do_title, tv_to_do_count, tv_cc_matters_title, tv_cc_matters_count,
            tv_other_app_count, tv_tip_msg;
    private LinearLayout ll_to_do_list_show, ll_cc_matters_list_show, ll_other_app_list_show;
    /**
     * Set only in the title select callback, at the same time as defaultOrgId; used as the
     * workbench request parameter and as the "orgId" extra in onClick, so it stays null until the
     * first selection.
     */
    private String org_id;
    /**
     * Derived in getUserOrgs and in the select callback, then written to preferences by saveIds.
     */
    private String companyId; // 公司id
    /**
     * Rebuilt by updateUI on every reload and reused by updateWorkListNewAdapter on tab taps; it
     * is built over listItem, which is cleared and refilled in place.
     */
    private WorkListNewAdapter workListNewAdapter;
    // 默认组织id
    private String defaultOrgId;
    // 判断“无组织引导是否是第一次进入”
    private final String IS_DELETE_SHOW = "is_delete_show";
    // 使用SP
    private PreferenceUtils preferences;
    // 判断“无组织引导是否是第一次进入”
    private boolean isDelete;
    // 判断第一次是存进去的,存进去以后切换标题在去加载勋章
    private boolean isFirst = true;
    // 切换组织判断
    private boolean isRefreshpositionCount = false;
    // 全局储存的是工作台list数据
    List<BaseWorkBean> list = new ArrayList<>();
    // 全局记录 的是当前点击某个组织请求到的positionCount数据
    int positionCount = 0;
    // 待办数
    int toDoCount = 0;
    // 当前选中的工作台tab数据
    List<BaseWorkBean> listItem = new ArrayList<>();
    /**
     * Recreated on every initAdapter call over the shared list.
     */
    RcWorkAdapter workRcListAdapter;
    // Rxjava
    private RxManager mRxManager;
    /**
     * Its select callback is the only place that starts the workbench request.
     */
    private ArrowLineLayout wuo; // 标题
    /**
     * Default org entry from the previous getUserOrgs response, kept so its other-app count can be
     * carried into the next response.
     */
    ArrowListBean currentArrowListBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mRxManager and preferences are created here because initView and every request use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_work_new);
        mRxManager = new RxManager();
        preferences = PreferenceUtils.getInstance(getContext());
    }

    @Override
    public void onDestroy() {
        // Drops every subscription added to mRxManager before the base teardown.
        mRxManager.clear();
        super.onDestroy();
    }

    @Override
    public void initTitleView() {
        wuo = mContentView.findViewById(R.id.wuo);
        // Only entries whose isDefault is "1" are handled; any other selection changes nothing.
        wuo.setOnSelectListener(new ArrowLineLayout.OnSelectPositionListener() {
            @Override
            public void onSelect(ArrowListBean arrowListBean) {
                // 默认组织
                if ("1".equals(arrowListBean.getIsDefault())) {
                    Mylog.i("默认组织id" + defaultOrgId);
                    // 判断切换组织是不是切换新组织在默认组织基础上
                    if (!arrowListBean.getOrgId().equals(defaultOrgId)) {
                        isRefreshpositionCount = true;
                        // 组织切换后滑动条定位到第一个
                        positionCount = 0;
                    } else {
                        isRefreshpositionCount = false;
                    }
                    // Both ids take the selected org, so later requests and the onClick extras
                    // agree.
                    defaultOrgId = org_id = arrowListBean.getOrgId();
                    Mylog.i("默认组织2id" + defaultOrgId + "穿的撒娇娇" + isRefreshpositionCount);
                    companyId = arrowListBean.getCompanyId();
                    // 待办
                    if (arrowListBean.getTodoCount() == 0) {
                        tv_to_do_title.setText("待处理事项");
                        tv_to_do_count.setVisibility(View.GONE);
                    } else {
                        tv_to_do_count.setVisibility(View.VISIBLE);
                        iv_to_do_icon.setVisibility(View.VISIBLE);
                        tv_to_do_title.setText("待处理事项");
                        // Counts over 99 are capped in the label, e.g. 120 shows "99+" and 7 shows
                        // "7".
                        tv_to_do_count.setText(arrowListBean.getTodoCount() > 99 ? "99+" : (arrowListBean.getTodoCount() + ""));
                    }
                    //抄送
                    if (arrowListBean.getCopyCount() == 0) {
                        tv_cc_matters_title.setText("抄送事项");
                        tv_cc_matters_count.setVisibility(View.GONE);
                    } else {
                        tv_cc_matters_count.setVisibility(View.VISIBLE);
                        iv_cc_matters_icon.setVisibility(View.VISIBLE);
                        tv_cc_matters_title.setText("抄送事项");
                        tv_cc_matters_count.setText(arrowListBean.getCopyCount() > 99 ? "99+" : (arrowListBean.getCopyCount() + ""));
                    }
                    // 其他应用数量单独设置
                    if (arrowListBean.getOtherAppCount() == 0) {
                        tv_other_app_count.setVisibility(View.GONE);
                    } else {
                        tv_other_app_count.setVisibility(View.VISIBLE);
                        tv_other_app_count.setText(arrowListBean.getOtherAppCount() > 99 ? "99+" : (arrowListBean.getOtherAppCount() + ""));
                    }


                    Mylog.i("org_id == " + org_id + "name == " + arrowListBean.getBureauName());
                    // The ids are saved and broadcast first; the workbench request and the
                    // default-org request are then started without waiting for each other.
                    saveIds();
                    getOrgWorkbenchs(arrowListBean);
                    setUserDefaultOrg(arrowListBean.getOrgId());

                    // The first selection skips the medal fetch; each later one asks the host,
                    // which must be MainActivity because of the cast.
                    if (!isFirst) {
                        // 获取服务器勋章数据
                        ((MainActivity) getActivity()).getAttendanceRemind(defaultOrgId);
                    }
                    isFirst = false;
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Does nothing until an org fetch or selection has filled defaultOrgId; after that, each
        // resume saves the ids again and refetches the orgs.
        if (!TextUtils.isEmpty(defaultOrgId)) {
            saveIds();
            refreshData();
        }
    }

    @Override
    public void initView() {

        // A banner dismissed once stays hidden on later launches because the flag is read back
        // from preferences.
        isDelete = preferences.getBoolean(IS_DELETE_SHOW, false);
        work_listview = (MyListView) mContentView.findViewById(R.id.work_listview);
        rc_work_tab = (RecyclerView) mContentView.findViewById(R.id.rc_work_tab);
        iv_to_do_icon = mContentView.findViewById(R.id.iv_to_do_icon);
        rl_no_data = mContentView.findViewById(R.id.rl_no_data);
        tv_tip_msg = mContentView.findViewById(R.id.tv_tip_msg);
        // The count labels start hidden and become visible only when an org with a nonzero count
        // is selected.
        tv_tip_msg.setText("暂无应用");
        tv_to_do_title = mContentView.findViewById(R.id.tv_to_do_title);
        tv_to_do_count = mContentView.findViewById(R.id.tv_to_do_count);
        tv_to_do_count.setVisibility(View.GONE);
        ll_to_do_list_show = mContentView.findViewById(R.id.ll_to_do_list_show);
        ll_cc_matters_list_show = mContentView.findViewById(R.id.ll_cc_matters_list_show);
        tv_cc_matters_title = mContentView.findViewById(R.id.tv_cc_matters_title);
        tv_cc_matters_count = mContentView.findViewById(R.id.tv_cc_matters_count);
        tv_cc_matters_count.setVisibility(View.GONE);
        iv_cc_matters_icon = mContentView.findViewById(R.id.iv_cc_matters_icon);
        ll_other_app_list_show = mContentView.findViewById(R.id.ll_other_app_list_show);
        tv_other_app_count = mContentView.findViewById(R.id.tv_other_app_count);
        tv_other_app_count.setVisibility(View.GONE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // The tab strip scrolls sideways, one item per workbench tab.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rc_work_tab.setLayoutManager(linearLayoutManager);

        swipe_layout = (SwipeRefreshLayout) mContentView.findViewById(R.id.swipe_layout);
        RelativeLayout rl_to_do = (RelativeLayout) mContentView.findViewById(R.id.rl_to_do);
        rl_no_organization = (RelativeLayout) mContentView.findViewById(R.id.rl_no_organization);
        iv_delete = (ImageView) mContentView.findViewById(R.id.iv_delete);
        // Each of these views is routed to onClick by view id.
        iv_delete.setOnClickListener(this);
        ll_to_do_list_show.setOnClickListener(this);
        ll_cc_matters_list_show.setOnClickListener(this);
        ll_other_app_list_show.setOnClickListener(this);
        rl_to_do.setOnClickListener(this);
        // 设置下拉刷新颜色
        swipe_layout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, android.R.color.holo_green_dark);
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        // The scroll listener enables pull-to-refresh only at the top of the list.
        work_listview.setOnScrollListener(onScrollListener);
        // The spinner is stopped later by parserData, a request error, a completed workbench
        // request, or an org list of exactly one entry.
        swipe_layout.setRefreshing(true);
        // 加载数据
        loadData();
    }

    public void loadData() {
        Mylog.i("加载数据");

        // 获取用户组织
        getUserOrgs();
    }

    //解析json对象数据
    private void parserData(List<BaseWorkBean> data) {
        // The spinner stops as soon as a workbench response is parsed, before any filtering.
        swipe_layout.setRefreshing(false);
        ApplicationInfo appInfo = null;
        list.clear();
        String FYJ_PLATFORM = "";
        try {
            appInfo = getActivity().getPackageManager()
                    .getApplicationInfo(getActivity().getPackageName(),
                            PackageManager.GET_META_DATA);
            // If the package lookup throws, FYJ_PLATFORM stays empty and no filtering is done.
            FYJ_PLATFORM = appInfo.metaData.getString("FYJ_PLATFORM");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(FYJ_PLATFORM)) {
            if (!FYJ_PLATFORM.equals("normal")) { //非 normal 平台 移除AI智能
                // The response lists are edited in place, so entries with workKey "ai" vanish from
                // every tab's menu.
                for (int i = 0; i < data.size(); i++) {
                    List<WorkDetailBean> menu = data.get(i).menu;
                    if (menu != null) {
                        for (int j = 0; j < menu.size(); j++) {
                            if (!TextUtils.isEmpty(menu.get(j).workKey)) {
                                if (menu.get(j).workKey.equals("ai")) {
                                    menu.remove(j);
                                    // Stepping j back keeps the scan on the element that shifted
                                    // into the removed slot, e.g. in [a, ai, ai, b] both "ai"
                                    // entries are removed.
                                    j--;
                                }
                            }
                        }
                    }
                }
            }
        }
        // list always holds the latest response, because it was cleared above before being filled.
        list.addAll(data);
        initAdapter();
    }

    // 刷新工作台RecyclerView 的适配器
    private void initAdapter() {
        listItem.clear();
        // positionCount keeps the last tapped tab across reloads. It is reset to 0 when a
        // different default org is selected or when it falls outside the new list.
        if (positionCount >= list.size()) {
            positionCount = 0;
        }
        // An empty response leaves listItem empty, and updateUI then shows the no-data view.
        if (!list.isEmpty()) {
            listItem.add(list.get(positionCount));
        }
        Mylog.i("的撒卡萨丁看" + isRefreshpositionCount);
        Mylog.i("手机壳肯定是");
        workRcListAdapter = new RcWorkAdapter(getActivity(), list);
        workRcListAdapter.setOnItemClickListener(new RcWorkAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseWorkBean baseWorkBean, int position) {
                Mylog.i(baseWorkBean.type + "工作台tab切换" + position);
                // The tapped index is kept so the next reload's initAdapter selects the same tab.
                positionCount = position;
                listItem.clear(); //与当前组织有关的工作台列表的组织

                listItem.add(baseWorkBean);
                Mylog.i("判断这个有没有数据" + listItem.isEmpty() + listItem.size() + new Gson().toJson(listItem));
                // 没有工作台应用就显示没有工作台的提示
                if (listItem.get(0).menu == null || listItem.get(0).menu.isEmpty()) {
                    showNoDataView();
                } else {

                    showListView();
                    // Taps refresh the existing adapter, or create it if updateUI never built one
                    // because the first tab was empty.
                    updateWorkListNewAdapter();

                }
                // The highlight moves to the tapped tab, and the whole strip redraws to show it.
                workRcListAdapter.setCurrentPosition(positionCount);
                workRcListAdapter.notifyDataSetChanged();
            }
        });

        rc_work_tab.setAdapter(workRcListAdapter);
        // The highlight follows positionCount, which initAdapter may have reset to 0 when it
        // exceeded the new list.
        workRcListAdapter.setCurrentPosition(positionCount);
        updateUI();
    }

    // 刷新工作台ListView 的适配器 更新适配器数据
    private void updateWorkListNewAdapter() {
        // Created only once here, since listItem keeps the same object and only its contents
        // change.
        if (workListNewAdapter == null) {
            workListNewAdapter = new WorkListNewAdapter(getActivity(), listItem);
            work_listview.setAdapter(workListNewAdapter);
        }
        workListNewAdapter.setDir_id(defaultOrgId);
        workListNewAdapter.notifyDataSetChanged();
    }

    private void updateUI() {
        // Unlike the tap path, a reload always builds a new list adapter for the selected tab.
        if (listItem.isEmpty() || listItem.get(0).menu == null || listItem.get(0).menu.isEmpty()) {
            showNoDataView();
        } else {
            showListView();
            workListNewAdapter = new WorkListNewAdapter(getActivity(), listItem);
            work_listview.setAdapter(workListNewAdapter);
            workListNewAdapter.setDir_id(defaultOrgId);
        }

    }

    /**
     * 显示暂无数据
     */
    private void showNoDataView() {
        rl_no_data.setVisibility(View.VISIBLE);
        work_listview.setVisibility(View.GONE);
    }

    /**
     * 显示列表
     */
    private void showListView() {
        rl_no_data.setVisibility(View.GONE);
        work_listview.setVisibility(View.VISIBLE);
    }

    /**
     * 获取工作台
     */
    private void getOrgWorkbenchs(ArrowListBean arrowListBean) {

        // Uses the org_id field, which the select callback set to arrowListBean's org before
        // calling this.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getOrgWorkBenchsNew(NetJsonParameterUtils.getOrgWorkbenchsNew(getActivity(), org_id))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<List<BaseWorkBean>>>() {
                    @Override
                    public void onCompleted() {
                        swipe_layout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        swipe_layout.setRefreshing(false);
                        Mylog.e(e.getMessage());
                    }

                    @Override
                    public void onNext(BaseBean<List<BaseWorkBean>> baseBean) {
                        // A result of 1 is success; anything else goes to setErrorToast and leaves
                        // the current tabs in place.
                        if (baseBean.result == 1) {
                            List<BaseWorkBean> listNew = new ArrayList<>();
                            for (int i = 0; i < baseBean.data.size(); i++) {
                                BaseWorkBean baseWorkBean = baseBean.data.get(i);
                                // The "其他应用" tab is not shown as a tab; its items' counts are
                                // summed into the other-app badge, e.g. counts 2, 5 and 0 give 7.
                                // With more than one such tab, the last one's sum is kept.
                                if (baseWorkBean.type != null && baseWorkBean.type.equals("其他应用"))
                                {
                                    int count = 0;
                                    // A null menu counts as empty, so the sum is 0.
                                    List<WorkDetailBean> menu = baseWorkBean.menu != null ? baseWorkBean.menu : new ArrayList<WorkDetailBean>();
                                    for (WorkDetailBean workDetailBean : menu) {
                                        if (workDetailBean != null) {
                                            count += workDetailBean.count;
                                        }
                                    }
                                    arrowListBean.setOtherAppCount(count);
                                } else {
                                    listNew.add(baseWorkBean);
                                }
                            }

                            if (arrowListBean.getOtherAppCount() == 0) {
                                tv_other_app_count.setVisibility(View.GONE);
                            } else {
                                tv_other_app_count.setVisibility(View.VISIBLE);
                                tv_other_app_count.setText(arrowListBean.getOtherAppCount() > 99 ? "99+" : (arrowListBean.getOtherAppCount() + ""));
                            }
                            // Only the remaining tabs reach parserData and the tab strip.
                            parserData(listNew);
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));

    }

    private void setUserDefaultOrg(String org_id) {
        // Posts the selected org as the user's default; the reply and any error are ignored.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().setUserDefaultOrg(NetJsonParameterUtils.setUidAndId(getActivity(), org_id))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(BaseBean<String> stringBaseBean) {
                    }
                }));
    }

    /**
     * 获取用户组织 （获取最新有关组织制作badge标显示 ）
     */
    private void getUserOrgs() {
        // Fetches the user's organizations; whether the title view fires the select callback that
        // loads the workbench depends on ArrowLineLayout.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getUserCompanysNew(NetJsonParameterUtils.getParameterDevice(getActivity()))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<BaseArrowBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        swipe_layout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(BaseBean<BaseArrowBean> arrowBeanBaseBean) {
                        // A null org list becomes empty, so the loops and the size check below
                        // work.
                        if (arrowBeanBaseBean.data.list == null) {
                            arrowBeanBaseBean.data.list = new ArrayList<>();
                        }
                        // Takes the first default entry; if it is the same org as last time, its
                        // other-app count is carried over so the badge keeps its value until the
                        // workbench is recomputed.
                        for (ArrowListBean arrowListBean : arrowBeanBaseBean.data.list) {
                            //默认显示的
                            boolean isDefault = TextUtils.equals(arrowListBean.getIsDefault(), "1");
                            if (isDefault) {
                                if (currentArrowListBean != null && arrowListBean.getOrgId().equals(currentArrowListBean.getOrgId())) {
                                    // 保存原有的组织应用数量
                                    arrowListBean.setOtherAppCount(currentArrowListBean.getOtherAppCount());
                                }
                                currentArrowListBean = arrowListBean;
                                break;
                            }
                        }
                        wuo.setTitleText(arrowBeanBaseBean.data.list, arrowBeanBaseBean.data.count);
                        // With exactly one entry, the spinner stops here and the guide banner
                        // shows unless it was dismissed; any other size, including zero, hides the
                        // banner.
                        if (arrowBeanBaseBean.data.list.size() == 1) {
                            swipe_layout.setRefreshing(false);
                            // 判断“无组织引导是否是第一次进入”
                            if (!isDelete) {
                                rl_no_organization.setVisibility(View.VISIBLE);
                            }
                            work_listview.setVisibility(View.VISIBLE);
                        } else {
                            rl_no_organization.setVisibility(View.GONE);
                            work_listview.setVisibility(View.VISIBLE);
                        }

                        // defaultOrgId follows the server's default org on every fetch. companyId
                        // comes from the entry of that org, or the first list entry if none matches.
                        defaultOrgId = arrowBeanBaseBean.data.defaultOrg;
                        // An empty list leaves companyId at its previous value.
                        if (!arrowBeanBaseBean.data.list.isEmpty()) {
                            companyId = arrowBeanBaseBean.data.list.get(0).getCompanyId(); // 公司id
                        }
                        for (ArrowListBean orgBean : arrowBeanBaseBean.data.list) {
                            if (TextUtils.equals(orgBean.getOrgId(), defaultOrgId)) {
                                companyId = orgBean.getCompanyId();
                                break;
                            }
                        }

                        ((MainActivity) getActivity()).setShowTag(arrowBeanBaseBean.data.count > 0);

                        // Saves and broadcasts on every fetch, even when the default org did not
                        // change.
                        saveIds();
                    }
                }));
    }


    /**
     * 保存组织id和公司id，并发送组织变更广播
     */
    private void saveIds() {
        // Both keys are written before the broadcast is sent.
        preferences.put("org_id", defaultOrgId);
        preferences.put("company_id", companyId);
        // 发送通知
        Intent intent = new Intent();
        intent.setAction(ConstantReceiver.ORG_DEFAULT_CHANGE);
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onTabClick(TabButton tabButton) {

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_delete:
                rl_no_organization.setVisibility(View.GONE);
                // The flag is kept in memory and preferences, so neither a later getUserOrgs nor a
                // relaunch shows the banner again.
                isDelete = true;
                preferences.put(IS_DELETE_SHOW, true);
                break;
            case R.id.ll_to_do_list_show:
                //待办
                intent = new Intent(getActivity(), ToDoActivity.class);
                // Both to-do and copy screens open the same activity; only the "type" extra tells
                // them apart.
                intent.putExtra("orgId", org_id);
                intent.putExtra("type", "to_do");
                startActivity(intent);
                break;
            case R.id.ll_cc_matters_list_show:
                // 抄送
                intent = new Intent(getActivity(), ToDoActivity.class);
                intent.putExtra("orgId", org_id);
                intent.putExtra("type", "cc_matters");
                startActivity(intent);
                break;
            case R.id.ll_other_app_list_show:
                // 其他应用
                intent = new Intent(getActivity(), OtherAppActivity.class);
                intent.putExtra("orgId", org_id);
                startActivity(intent);
                break;
            case R.id.rl_to_do:
                // Opens without any org extra, unlike the other three entries.
                startActivity(new Intent(getActivity(), NewToDoActivity.class));
                break;
        }
    }

    /**
     * 外部调用，刷新用户组织
     */
    public void refreshData() {
        Mylog.i("WorkFragmentNewrefreshData" + positionCount);
        // 获取用户组织
        getUserOrgs();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result of RESULT_OK reloads the org list.
        if (resultCode == Activity.RESULT_OK) {
            loadData();
        }
    }


    // 列表滚动到顶部时才允许下拉刷新
    private AbsListView.OnScrollListener onScrollListener
            = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Swiping is enabled only when the list's first item is visible and its top is at 0,
            // or there is no child to measure; any other scroll state disables it.
            View child = view.getChildAt(firstVisibleItem);
            if ((child == null || child.getTop() == 0) && firstVisibleItem == 0) {
                swipe_layout.setEnabled(true);
            } else {
                swipe_layout.setEnabled(false);
            }
        }
    };
}
