/*
 * Searches the organization for departments and members under one directory. Each edit of the
 * search box sends the trimmed keyword and mDir_id through OrSearchPresenter, and the reply is
 * flattened into data_list behind header rows for the list adapter. Tapping a result acts
 * according to the search_type extra: hand back a department, broadcast it, open group creation,
 * open its member list, or open a member's details. The adapter is built on data_list itself, so
 * each rebuild is followed by notifyDataSetChanged.
 */
package com.zalralix.ckg.ui.organization.search;

import android.content.Intent;
import android.os.Bundle;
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

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.base.BaseCommonActivity;
import com.quadevo.base.views.ClearEditText;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.organization.NormalMemberBean;
import com.quadevo.common.bean.organization.OrganizationSearchBean;
import com.quadevo.common.bean.organization.PathArrBean;
import com.zalralix.ckg.ui.organization.adapter.OrganizationSearchUserAdapter;
import com.zalralix.ckg.ui.organization.orgmember.NewOrgMemberActivity;
import com.zalralix.ckg.ui.organization.orgmember.memberinfo.OrgMemberInfoActivity;
import com.zalralix.ckg.ui.selector.base.CreateOrgGroupActivity;
import com.zalralix.mylibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织搜索
 */

public class OrganizationSearchActivity extends BaseCommonActivity<OrSearchPresenter, OrSearchModel> implements OrSearchContract.View {

    private ListView mLv_search;
    private ClearEditText mEd_search;
    private LinearLayout mLl_reminder;
    private TextView tv_cancel;
    private RelativeLayout rl_no_data;
    private TextView tv_tip_msg;
    private RecyclerView org_recycler;
    private OrganizationSearchUserAdapter mSearchAdapter;
    /**
     * Directory the search is scoped to, taken from the "dir_id" extra and sent with every query.
     */
    private String mDir_id;
    private String keyWord = "";
    /**
     * Role from the "role" extra, defaulting to 6 when absent; it is only passed on to the member
     * detail screen.
     */
    private int role ;
    /**
     * Decides what tapping a department does, and whether member rows appear at all (values 2 and
     * 3 hide them); defaults to 0.
     */
    private int search_type;

    private List<NormalMemberBean> data_list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_organization_search);
        mDir_id = getIntent().getStringExtra("dir_id");
        role = getIntent().getIntExtra("role", 6);
        search_type = getIntent().getIntExtra("search_type", 0);
    }

    @Override
    public void initView() {

        mLl_reminder = (LinearLayout) findViewById(R.id.ll_reminder);

        mEd_search = (ClearEditText) findViewById(R.id.clear_ed_search);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);

        mLv_search = (ListView) findViewById(R.id.lv_search);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        tv_tip_msg = (TextView) findViewById(R.id.tv_tip_msg);

        org_recycler = (RecyclerView) findViewById(R.id.org_recycler);
        org_recycler.setVisibility(View.GONE);

        // The adapter holds data_list itself, so the list is updated by mutating data_list in
        // place and then notifying; assigning a new list to data_list would leave the adapter
        // showing the old one.
        mSearchAdapter = new OrganizationSearchUserAdapter(this,data_list);
        mLv_search.setAdapter(mSearchAdapter);

        setListener();
    }

    @Override
    protected void click(View v) {
        if (v.getId() == R.id.tv_cancel) {
            finish();
        }

    }

    public void setListener() {

        tv_cancel.setOnClickListener(this);

        mEd_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A new search is sent on every edit, so typing "abc" fires three requests, one
                // for each of "a", "ab" and "abc".
                keyWord = mEd_search.getText().toString().trim();
                // Clearing the box shows the reminder panel and hides the list and the no-data
                // tip, with no request sent.
                if (TextUtils.isEmpty(keyWord)){
                    mLl_reminder.setVisibility(View.VISIBLE);
                    mLv_search.setVisibility(View.GONE);
                    data_list.clear();
                    rl_no_data.setVisibility(View.GONE);
                }else {
                    mLl_reminder.setVisibility(View.GONE);
                    searchOrganization(mDir_id,keyWord);
                }

            }
        });

        mLv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // searchUserAndDir marks department rows as type 1, member rows as type 2 and
                // header rows as type 0. A view type of 0 matches neither branch, so tapping a
                // header does nothing.
                if (mSearchAdapter.getItemViewType(position) == 1){
                    if (search_type == 0){
                        Intent intent = new Intent();
                        intent.putExtra("dir_id",data_list.get(position).id);
                        intent.putExtra("search_type",1);
                        // Result code 214, with search_type 1, tells the caller that a department
                        // was picked from search.
                        OrganizationSearchActivity.this.setResult(214,intent);
                        finish();
                    }else if (search_type == 2){
                        Intent intent = new Intent();
                        intent.setAction("CHANGE_ORG_NAME");
                        // pathArr.get(0) is the entry appended last when dirPath is built, so it
                        // is the final segment of the displayed path, not the first.
                        intent.putExtra("dir_id",data_list.get(position).pathArr.get(0).id);
                        intent.putExtra("name",data_list.get(position).pathArr.get(0).name);
                        sendBroadcast(intent);
                        setResult(RESULT_OK);
                        finish();
                    }else if (search_type == 3){
                        Intent intent = new Intent(OrganizationSearchActivity.this, CreateOrgGroupActivity.class);
                        intent.putExtra("dir_id",data_list.get(position).pathArr.get(0).id);
                        intent.putExtra("name",data_list.get(position).pathArr.get(0).name);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent,1);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        // The caller gets RESULT_OK and this screen closes straight after
                        // launching group creation, so the result requested with code 1 is never
                        // received here.
                        setResult(RESULT_OK);
                        finish();
                    }else {
                        Intent intent = new Intent(OrganizationSearchActivity.this, NewOrgMemberActivity.class);
                        intent.putExtra("dir_id",data_list.get(position).id);
                        intent.putExtra("name",data_list.get(position).name);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        finish();
                    }
                }else if (mSearchAdapter.getItemViewType(position) == 2){
                    Intent intent = new Intent(OrganizationSearchActivity.this, OrgMemberInfoActivity.class);
                    // Member rows open the detail screen using their dirId and userId, together
                    // with the role this screen was given.
                    intent.putExtra("id",data_list.get(position).dirId);
                    intent.putExtra("role",role);
                    intent.putExtra("user_id",data_list.get(position).userId);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        });

    }

    /**
     * An empty key only shows a toast and sends no request. The text watcher never passes one, but
     * other callers can.
     */
    public void searchOrganization(String dir_id,final String key) {
        if (TextUtils.isEmpty(key)) {
            ToastUtils.showTextToast(this, "请输入关键字", true, 60);
        } else {
            mPresenter.searchUserAndDir(NetJsonParameterUtils.searchUserAndDir(this,dir_id,key));
        }
    }

    @Override
    public void searchUserAndDir(BaseBean<OrganizationSearchBean.SearchData> beanBaseBean) {
        // A result of 1 means success; any other value shows the server's message and leaves the
        // current list unchanged.
        if (beanBaseBean.result == 1){
            // The list is emptied before it is rebuilt, so each reply replaces the previous
            // results instead of adding to them.
            if (data_list.size() > 0){
                data_list.clear();
            }

            List<NormalMemberBean> dirList = beanBaseBean.data.dirList;
            List<NormalMemberBean> userList = beanBaseBean.data.userList;

            if (dirList != null && dirList.size() > 0){
                for (NormalMemberBean dirBean : dirList){
                    List<PathArrBean> pathArr = dirBean.pathArr;
                    if (pathArr != null){
                        dirBean.dirPath = "";
                        // The path is joined from the last element back to the first with dashes,
                        // so pathArr [A, B, C] gives dirPath "C-B-A". An empty pathArr leaves
                        // dirPath as "".
                        for(int i = pathArr.size() -1; i >= 0 ; i--){
                            dirBean.dirPath = dirBean.dirPath + pathArr.get(i).name;
                            if (i != 0){
                                dirBean.dirPath = dirBean.dirPath + "-";
                            }
                        }
                    }
                    dirBean.type = 1;
                }
                // A type 0 header row named "部门" goes in front of the departments, and only when
                // there is at least one.
                NormalMemberBean bean = new NormalMemberBean();
                bean.name = "部门";
                bean.type = 0;
                data_list.add(bean);
                data_list.addAll(dirList);
            }

            if (userList != null && userList.size() > 0){
                for (NormalMemberBean userBean : userList){
                    List<PathArrBean> pathArr = userBean.pathArr;
                    if (pathArr != null){
                        userBean.dirPath = "";
                        for(int i = pathArr.size() -1; i >= 0 ; i--){
                            userBean.dirPath = userBean.dirPath + pathArr.get(i).name;
                            if (i != 0){
                                userBean.dirPath = userBean.dirPath + "-";
                            }
                        }
                    }
                    userBean.type = 2;
                }
                NormalMemberBean bean = new NormalMemberBean();
                bean.name = "成员";
                bean.type = 0;

                // For search_type 2 and 3 only departments can be chosen, so the member header and
                // member rows are built but not added.
                if (search_type == 2 || search_type == 3){

                }else {
                    data_list.add(bean);
                    data_list.addAll(userList);
                }

            }

            mSearchAdapter.notifyDataSetChanged();
            // When neither list returns anything, the list is hidden and the no-data tip is shown
            // in its place.
            if (data_list != null && data_list.size() > 0){
                mLv_search.setVisibility(View.VISIBLE);
                rl_no_data.setVisibility(View.GONE);
            }else {
                rl_no_data.setVisibility(View.VISIBLE);
                tv_tip_msg.setText("未搜到相关部门或成员");
                mLv_search.setVisibility(View.GONE);
            }
        }else {
            showToast(beanBaseBean.message);
        }
    }

    @Override
    public void onRequestStart() {

    }

    /**
     * Left empty, so the presenter's end-of-request calls, including the one after an error, have
     * no visible effect on this screen.
     */
    @Override
    public void onRequestEnd() {

    }

    @Override
    public void onRequestError(String msg) {

    }

    @Override
    public void onInternetError() {

    }


}
