/*
 * Runs a keyword search over organizations in one of three modes chosen by the "showNewOrgs"
 * extra. Mode 0 fills an OrgListAdapter from searchOrgList, mode 1 fills a CompanyListAdapter from
 * searchOrgs, and any other value shows a ListView backed by SearchOrgAdapter. initView builds
 * only the chosen mode's list and adapter. initListener's text watcher then clears that list on
 * empty input or, in modes 0 and 1, sends a request for every edit, and callbacks drop responses
 * whose keyword no longer matches the field. Picking a ListView row routes on "search_type" to a
 * broadcast or another activity.
 */
package com.zalralix.ckg.ui.organization.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.ClearEditText;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.organization.DirBean;
import com.quadevo.common.bean.organization.OrgListBean;
import com.quadevo.common.bean.organization.SearchOrgBaseBean;
import com.quadevo.common.bean.organization.UserOrgsBean;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.organization.list.adapter.CompanyListAdapter;
import com.zalralix.ckg.ui.organization.list.adapter.OrgListAdapter;
import com.zalralix.ckg.ui.organization.list.adapter.SearchOrgAdapter;
import com.zalralix.ckg.ui.organization.orgmember.NewOrgMemberActivity;
import com.zalralix.ckg.ui.selector.base.CreateOrgGroupActivity;
import com.zalralix.imlibrary.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class SearchOrgListActivity extends BaseActivity {

    private ClearEditText mEd_search;
    private TextView tv_cancel, tv_search_style, tv_tip_msg;
    /**
     * Rows for the ListView mode, created only when showNewOrgs is neither 0 nor 1; orgList (mode
     * 0) and new_list (mode 1) likewise stay null outside their own modes.
     */
    private List<DirBean> list;
    private ListView mLv_search;
    private SearchOrgAdapter orgAdapter;
    /**
     * Trimmed contents of the search field, rewritten on every edit; request callbacks compare
     * against it to discard stale responses.
     */
    private String keyWord = "";
    private RecyclerView recyclerView;
    private LinearLayout mLl_reminder;
    private RxManager mRxManager;
    private RelativeLayout rl_no_data;
    private CompanyListAdapter listAdapter;
    /**
     * List mode (0, 1 or anything else), read by initView, the text watcher and getSearchNewData,
     * so all three branch on the same value.
     */
    private int showNewOrgs;
    private OrgListAdapter orgListAdapter;
    private List<OrgListBean> orgList;
    private List<UserOrgsBean> new_list;
    private String groupId, groupName;
    /**
     * Picks the row-click destination in startActivity (2, 3, 4 or other) and is also handed to
     * the mode 0 and mode 1 adapters.
     */
    private int search_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_organization_search);
        // Both extras default to 0, so a launch without them searches in mode 0; they must be set
        // before initView and initListener branch on them.
        search_type = getIntent().getIntExtra("search_type", 0);
        showNewOrgs = getIntent().getIntExtra("showNewOrgs", 0);
    }

    @Override
    public void initView() {
        // Either may be null if the extra is absent; they are only forwarded, to OrgListAdapter
        // and to the search_type 4 intent.
        groupId = getIntent().getStringExtra("groupId");
        groupName = getIntent().getStringExtra("groupName");
        mRxManager = new RxManager();
        recyclerView = findViewById(R.id.org_recycler);
        recyclerView.setVisibility(View.VISIBLE);
        mEd_search = findViewById(R.id.clear_ed_search);
        tv_cancel = findViewById(R.id.tv_cancel);
        mLv_search = findViewById(R.id.lv_search);
        tv_search_style = findViewById(R.id.tv_search_style);
        mLl_reminder = findViewById(R.id.ll_reminder);
        rl_no_data = findViewById(R.id.rl_no_data);
        tv_tip_msg = findViewById(R.id.tv_tip_msg);
        if(showNewOrgs==0){
            orgList = new ArrayList<>();
            tv_search_style.setText("搜索企业");
            // Later results reach the screen by clear/addAll on orgList followed by
            // notifyDataSetChanged on this adapter.
            orgListAdapter = new OrgListAdapter(this,orgList,true,search_type,groupId,groupName);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setHasFixedSize(false);
            recyclerView.setAdapter(orgListAdapter);
        }else if(showNewOrgs==1){
            tv_search_style.setText("搜索企业");
            new_list = new ArrayList<>();
            listAdapter = new CompanyListAdapter(this,new_list,true,search_type);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setHasFixedSize(false);
            recyclerView.setAdapter(listAdapter);
        }else{
            list = new ArrayList<>();
            tv_search_style.setText("搜索公司、部门");
            mLv_search.setVisibility(View.VISIBLE);
            // The RecyclerView was made visible above, so the ListView mode has to hide it
            // explicitly.
            recyclerView.setVisibility(View.GONE);
            orgAdapter = new SearchOrgAdapter(this, list);
            mLv_search.setAdapter(orgAdapter);
        }
    }


    @Override
    public void initListener() {
        tv_cancel.setOnClickListener(this);
        mEd_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Reads the field instead of the Editable argument and trims it, so input of only
                // spaces takes the empty branch.
                keyWord = mEd_search.getText().toString().trim();
                if (TextUtils.isEmpty(keyWord)) {
                    // Empty input hides and empties the current mode's list, then shows the
                    // reminder panel; mode 0 also clears the adapter keyword and hides the no-data
                    // panel.
                    if(showNewOrgs==0){
                        recyclerView.setVisibility(View.GONE);
                        rl_no_data.setVisibility(View.GONE);
                        orgList.clear();
                        orgListAdapter.setKeyWord(keyWord);
                        orgListAdapter.notifyDataSetChanged();
                    }else{
                        if(showNewOrgs==1){
                            recyclerView.setVisibility(View.GONE);
                            new_list.clear();
                            listAdapter.notifyDataSetChanged();
                        }else{
                            mLv_search.setVisibility(View.GONE);
                            list.clear();
                            orgAdapter.notifyDataSetChanged();
                        }
                    }
                    mLl_reminder.setVisibility(View.VISIBLE);
                } else {
                    // Non-empty input shows the current mode's list and hides the reminder; only
                    // modes 0 and 1 send a request, one per edit with no delay, so typing "abc"
                    // issues three requests and the stale guard keeps only the last.
                    if(showNewOrgs==1||showNewOrgs==0){
                        recyclerView.setVisibility(View.VISIBLE);
                    }else{
                        mLv_search.setVisibility(View.VISIBLE);
                    }
                    if(showNewOrgs==1||showNewOrgs==0){
                        getSearchNewData();
                    }
                    mLl_reminder.setVisibility(View.GONE);
                }
            }
        });
        mLv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // Rows whose adapter view type is 0 ignore clicks; any other type passes its
                // DirBean to startActivity.
                if (orgAdapter.getItemViewType(pos) != 0) {
                    startActivity(list.get(pos));
                }
            }
        });
    }

    private void getSearchData() {
    }

    /**
     * Types 2 to 4 read id and name from path_arr.get(0), so they need at least one path entry;
     * the other branch uses dir_id instead.
     */
    private void startActivity(DirBean dirBean) {
        // Type 2 announces the choice with a "CHANGE_ORG_NAME" broadcast, returns RESULT_OK and
        // closes.
        if (search_type == 2) {
            Intent intent = new Intent();
            intent.setAction("CHANGE_ORG_NAME");
            intent.putExtra("dir_id", dirBean.path_arr.get(0).id);
            intent.putExtra("name", dirBean.path_arr.get(0).name);
            sendBroadcast(intent);
            setResult(Activity.RESULT_OK);
            SearchOrgListActivity.this.finish();
        } else if (search_type == 3) {
            // Type 3 opens CreateOrgGroupActivity with the chosen directory, slides it in, then
            // sets RESULT_OK and finishes this screen.
            Intent intent = new Intent(SearchOrgListActivity.this, CreateOrgGroupActivity.class);
            intent.putExtra("dir_id", dirBean.path_arr.get(0).id);
            intent.putExtra("name", dirBean.path_arr.get(0).name);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 1);
            overridePendingTransition(com.zalralix.mylibrary.R.anim.slide_in_right, com.zalralix.mylibrary.R.anim.slide_out_left);
            setResult(Activity.RESULT_OK);
            SearchOrgListActivity.this.finish();
        } else if (search_type == 4) {
            Intent intent = new Intent(SearchOrgListActivity.this, CreateOrgGroupActivity.class);
            intent.putExtra("dir_id", dirBean.path_arr.get(0).id);
            intent.putExtra("name", dirBean.path_arr.get(0).name);
            // Type 4 differs from type 3 only by also passing groupId and groupName.
            intent.putExtra("groupId", groupId);
            intent.putExtra("groupName", groupName);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 1);
            overridePendingTransition(com.zalralix.mylibrary.R.anim.slide_in_right, com.zalralix.mylibrary.R.anim.slide_out_left);
            setResult(Activity.RESULT_OK);
            SearchOrgListActivity.this.finish();
        } else {
            // Any other type, including the default 0, opens NewOrgMemberActivity for
            // dirBean.dir_id with isLoadData true and closes this screen without setting a result.
            Intent intent = new Intent(this, NewOrgMemberActivity.class);
            intent.putExtra("isLoadData", true);
            intent.putExtra("dir_id", dirBean.dir_id);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Ends the screen with RESULT_OK, the same result the row branches for types 2 to 4 set.
     */
    public void finishAct() {
        setResult(Activity.RESULT_OK);
        SearchOrgListActivity.this.finish();
    }

    /**
     * Sends one search for the current keyword to the mode's endpoint; requestKeyWord fixes the
     * keyword at send time for the callbacks to compare.
     */
    private void getSearchNewData() {
        final String requestKeyWord = keyWord;
        if(showNewOrgs==0){
            mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().searchOrgList(NetJsonParameterUtils.searchContact(this,keyWord))
                    .compose(RxSchedulerHelper.io_main())
                    .subscribe(new Subscriber<BaseBean<List<OrgListBean>>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failure for "ab" arriving after keyWord became "abc" is dropped
                            // here so it cannot wipe newer results; otherwise the list is emptied
                            // and a failure toast shown.
                            if(!requestKeyWord.equals(keyWord)){
                                return;
                            }
                            orgList.clear();
                            orgListAdapter.notifyDataSetChanged();
                            showToast("搜索失败，请稍后重试");
                        }

                        @Override
                        public void onNext(BaseBean<List<OrgListBean>> bean) {
                            if(!requestKeyWord.equals(keyWord)){
                                return;
                            }
                            // A result of 1 passes the keyword to the adapter, and a non-empty
                            // list replaces orgList and hides the no-data panel; an empty or null
                            // list shows that panel with its message, and other codes toast the
                            // server message.
                            if(bean.result==1){
                                orgListAdapter.setKeyWord(keyWord);
                                List<OrgListBean> orgList_new = bean.data;
                                if(orgList_new !=null&& orgList_new.size()>0){
                                    orgList.clear();
                                    orgList.addAll(orgList_new);
                                    orgListAdapter.notifyDataSetChanged();
                                    rl_no_data.setVisibility(View.GONE);
                                }else{
                                    rl_no_data.setVisibility(View.VISIBLE);
                                    tv_tip_msg.setText("未搜到相关企业");
                                }
                            }else{
                                showToast(bean.message);
                            }
                        }
                    }));
        }else{
            // Every mode other than 0 lands here, but the watcher only calls getSearchNewData in
            // mode 1, where new_list and listAdapter exist.
            mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().searchOrgs(NetJsonParameterUtils.searchContact(this,keyWord))
                    .compose(RxSchedulerHelper.io_main())
                    .subscribe(new Subscriber<BaseBean<List<UserOrgsBean>>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Same stale-keyword guard as in mode 0.
                            if(!requestKeyWord.equals(keyWord)){
                                return;
                            }
                            new_list.clear();
                            listAdapter.notifyDataSetChanged();
                            showToast("搜索失败，请稍后重试");
                        }

                        @Override
                        public void onNext(BaseBean<List<UserOrgsBean>> bean) {
                            if(!requestKeyWord.equals(keyWord)){
                                return;
                            }
                            // A non-empty result replaces new_list wholesale; codes other than 1
                            // toast the server message and keep the current rows.
                            if(bean.result==1){
                                List<UserOrgsBean> data = bean.data;
                                // An empty or null result clears new_list and shows a toast.
                                if(data!=null&&data.size()>0){
                                    new_list.clear();
                                    new_list.addAll(data);
                                    listAdapter.notifyDataSetChanged();
                                }else{
                                    new_list.clear();
                                    listAdapter.notifyDataSetChanged();
                                    showToast("未搜到相关企业");
                                }
                            }else{
                                showToast(bean.message);
                            }
                        }
                    }));
        }
    }

    /**
     * Rebuilds list as grouped rows: for each non-empty group, in the order company, branch, dir,
     * a labelled header DirBean comes before that group's entries. For example 2 companies, 0
     * branches and 3 departments give 7 rows: header, 2, header, 3. All three lists must be
     * non-null, and orgAdapter is not notified here.
     */
    private void setData(SearchOrgBaseBean orgBaseBean) {
        list.clear();
        if (orgBaseBean.company.size() > 0) {
            DirBean dir = new DirBean("公司");
            list.add(dir);
            list.addAll(orgBaseBean.company);
        }
        if (orgBaseBean.branch.size() > 0) {
            DirBean dir = new DirBean("分公司");
            list.add(dir);
            list.addAll(orgBaseBean.branch);
        }
        if (orgBaseBean.dir.size() > 0) {
            DirBean dir = new DirBean("部门");
            list.add(dir);
            list.addAll(orgBaseBean.dir);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the cancel view is registered with this listener, and it acts like the back key.
        if (v.getId() == R.id.tv_cancel) {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the RxManager that each search subscription was added to, tying those requests to
        // this activity's lifetime.
        mRxManager.clear();
    }
}
