/*
 * A work-area screen that loads the user's organizations, lets an organization marked as default
 * drive a list of workbench groups, and keeps the chosen organization and company ids in
 * preferences. Pulling to refresh, resuming with a known default, or an OK result from another
 * screen calls getUserOrgs. Its response fills the ArrowLineLayout, toggles the
 * single-organization banner, and stores the server's default ids. The workbench list is fetched
 * only from the ArrowLineLayout selection callback, for an entry flagged as default. All requests
 * go through mRxManager and deliver their callbacks on the main thread via io_main.
 */
package com.zalralix.ckg.ui.workbench;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseFragment;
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
import com.zalralix.ckg.ui.workbench.adapter.WorkListAdapter;
import com.zalralix.ckg.widget.view.ArrowLineLayout;
import com.zalralix.ckg.widget.view.HomeTabClickListener;
import com.zalralix.ckg.widget.view.TabButton;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 工作
 */

public class WorkFragment extends BaseFragment implements HomeTabClickListener {

    private WorkListAdapter workListAdapter;
    private MyListView work_listview;
    private SwipeRefreshLayout swipe_layout;
    private RxManager mRxManager;
    private RelativeLayout rl_no_organization;
    private ImageView iv_delete;
    /**
     * Organization used by getOrgWorkbenchs; it is assigned only in the selection callback.
     */
    private String org_id;
    /**
     * Current default organization, set either by the server response or by a default selection.
     * It is persisted by saveIds and passed to the adapter as its dir id.
     */
    private String defaultOrgId;
    private String companyId;
    private ArrowLineLayout wuo;
    private PreferenceUtils preferences;
    /**
     * Whether the user closed the single-organization banner, kept in preferences under
     * IS_DELETE_SHOW so it stays hidden in later sessions.
     */
    private boolean isDelete;
    private final String IS_DELETE_SHOW = "is_delete_show";
    /**
     * Stays true until the first default selection, so the attendance reminder is skipped for the
     * initial one.
     */
    private boolean isFirst = true;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_work);
        mRxManager = new RxManager();
        preferences = PreferenceUtils.getInstance(getContext());
    }

    @Override
    public void onDestroy() {
        // Clears the requests added to mRxManager before the views go away.
        mRxManager.clear();
        super.onDestroy();
    }

    @Override
    public void initTitleView() {
        wuo = mContentView.findViewById(R.id.wuo);
        wuo.setOnSelectListener(new ArrowLineLayout.OnSelectPositionListener() {
            @Override
            public void onSelect(ArrowListBean bureauBean) {
                // Entries not flagged "1" are ignored, so only a default organization switches the
                // workbench list.
                if("1".equals(bureauBean.getIsDefault())) {
                    org_id = bureauBean.getOrgId();
                    defaultOrgId = org_id;
                    companyId = bureauBean.getCompanyId();
                    Mylog.i("org_id == " + org_id + "name == " + bureauBean.getBureauName());
                    saveIds();
                    getOrgWorkbenchs();
                    setUserDefaultOrg(bureauBean.getOrgId());
                    // Casts the host to MainActivity, so this fragment must be hosted there.
                    if (!isFirst) {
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
        // Until a default organization id is known, onResume does nothing and the initial load
        // from initView is relied on. Afterwards it stores the ids again and refetches the
        // organization list.
        if(!TextUtils.isEmpty(defaultOrgId)){
            saveIds();
            refreshData();
        }
    }

    @Override
    public void initView() {
        isDelete = preferences.getBoolean(IS_DELETE_SHOW,false);
        work_listview = mContentView.findViewById(R.id.work_listview);
        swipe_layout = mContentView.findViewById(R.id.swipe_layout);
        RelativeLayout rl_to_do = mContentView.findViewById(R.id.rl_to_do);//待办
        rl_no_organization = mContentView.findViewById(R.id.rl_no_organization);
        iv_delete = mContentView.findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(this);
        rl_to_do.setOnClickListener(this);
        swipe_layout.setColorSchemeResources(R.color.colorAccent,
                R.color.colorPrimary,
                android.R.color.holo_green_dark);
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        work_listview.setOnScrollListener(onScrollListener);
        // The spinner is turned off by parserData, by the workbench callbacks, or by getUserOrgs
        // on an error or a single organization.
        swipe_layout.setRefreshing(true);
        loadData();
    }

    public void loadData () {
        getUserOrgs();//单位list

    }

    private void parserData(List<BaseWorkBean> data) {
        swipe_layout.setRefreshing(false);
        list.clear();

        //控制“智能AI”，正常版本显示，其他版本隐藏
        String version;
        // Reads the FYJ_PLATFORM meta-data from the app manifest. If the package lookup fails,
        // version becomes empty and no items are filtered.
        try {
            version = getActivity().getPackageManager()
                    .getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("FYJ_PLATFORM");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "";
        }

        // An empty version or "normal" keeps every item. Any other value removes the items whose
        // workKey is "ai" from each group's menu, and it changes the received beans in place.
        if (!TextUtils.isEmpty(version)){
            if (!version.equals("normal")){
                for (int i = 0; i < data.size(); i++) {
                    List<WorkDetailBean> menu = data.get(i).menu;
                    if (menu!=null&&menu.size()>0) {
                        for (int j = 0; j < menu.size(); j++) {
                            if (!TextUtils.isEmpty(menu.get(j).workKey)){
                                if (menu.get(j).workKey.equals("ai")){
                                    menu.remove(j);
                                    // Steps back after a removal so the element that moved into
                                    // slot j is still checked. For workKeys [ai, ai, x]: j=0
                                    // removes the first one, j goes to -1 and then to 0, the
                                    // second ai is removed, and x stays.
                                    j = j -1;
                                }
                            }
                        }
                    }
                }
            }
        }

        list.addAll(data);
        initAdapter();
    }

    /**
     * Shared with the adapter. parserData clears and refills this same instance instead of
     * replacing it, so notifyDataSetChanged shows the new contents.
     */
    List<BaseWorkBean> list = new ArrayList<>();

    private void initAdapter() {
        // The first call creates the adapter and binds it to list. Later calls only update the dir
        // id and notify.
        if(workListAdapter==null){
            workListAdapter = new WorkListAdapter(getActivity(),list);
            work_listview.setAdapter(workListAdapter);
            workListAdapter.setDir_id(defaultOrgId);
        }else {
            workListAdapter.setDir_id(defaultOrgId);
            workListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 工作台信息
     */
    private void getOrgWorkbenchs(){
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getOrgWorkBenchs(NetJsonParameterUtils.getOrgWorkbenchs(getActivity(),org_id))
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
                        // A result of 1 means success. Any other value shows the error toast and
                        // leaves the previous list unchanged.
                        if(baseBean.result==1){
                            parserData(baseBean.data);
                        }else{
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    /**
     * 设置用户部门信息
     */
    private void setUserDefaultOrg(String org_id){
        // The response is ignored in every callback, so a failure here is not reported.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .setUserDefaultOrg(NetJsonParameterUtils.setUidAndId(getActivity(),org_id))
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

    /************************
     * 获取部门信息
     ***************************/
    private void getUserOrgs(){
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getUserCompanys(NetJsonParameterUtils.getParameterMapToUid(getActivity()))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<BaseArrowBean>>() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        swipe_layout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(BaseBean<BaseArrowBean> listBaseBean) {
                        wuo.setTitleText(listBaseBean.data.list, listBaseBean.data.count);
                        // With exactly one organization, the banner is shown unless it was
                        // dismissed. A null list falls to the else branch and hides it.
                        if (listBaseBean.data.list != null && listBaseBean.data.list.size()==1){
                            swipe_layout.setRefreshing(false);
                            if(!isDelete) {
                                rl_no_organization.setVisibility(View.VISIBLE);
                            }
                            work_listview.setVisibility(View.VISIBLE);
                        }else {
                            rl_no_organization.setVisibility(View.GONE);
                            work_listview.setVisibility(View.VISIBLE);
                        }
                        // The server's default organization replaces the local one, and the
                        // company id is taken from that organization's entry, or the first entry.
                        defaultOrgId = listBaseBean.data.defaultOrg;
                        if (listBaseBean.data.list != null && listBaseBean.data.list.size() > 0) {
                            companyId = listBaseBean.data.list.get(0).getCompanyId();
                            for (ArrowListBean orgBean : listBaseBean.data.list) {
                                if (TextUtils.equals(orgBean.getOrgId(), defaultOrgId)) {
                                    companyId = orgBean.getCompanyId();
                                    break;
                                }
                            }
                        }
                        ((MainActivity)getActivity()).setShowTag(listBaseBean.data.count>0);
                        // The ids are saved on every response. If the list is null or empty,
                        // companyId keeps its previous value while defaultOrgId is still replaced.
                        saveIds();
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }

    /**
     * 保存部门ID和公司ID
     */
    private void saveIds(){
        preferences.put("org_id",defaultOrgId);
        preferences.put("company_id",companyId);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_to_do:
                startActivity(new Intent(getActivity(), NewToDoActivity.class));
                break;
            case R.id.iv_delete:
                // Hides the banner now and persists the choice, which initView reads back into
                // isDelete.
                rl_no_organization.setVisibility(View.GONE);
                isDelete = true;
                preferences.put(IS_DELETE_SHOW,true);
                break;
        }
    }

    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Swipe refresh is allowed only while the first item is position 0 and no child is
            // found at that index or its top is 0. Otherwise, pulling down would trigger a refresh
            // while the list is scrolled.
            View firstItemView = view.getChildAt(firstVisibleItem);
            if (firstVisibleItem == 0 && (firstItemView == null || firstItemView.getTop() == 0)) {
                //到达了列表最顶部
                swipe_layout.setEnabled(true);
            } else {
                //未到达列表最顶部
                swipe_layout.setEnabled(false);
            }
        }
    };

    /**
     * 刷新数据
     */
    public void refreshData() {
        Mylog.i("WorkFragmentNewrefreshData");
        getUserOrgs();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result reloads the organizations, whatever the requestCode.
        if (resultCode==Activity.RESULT_OK){
            loadData();
        }
    }

    @Override
    public void onTabClick(TabButton tabView) {

    }
}
