/*
 * Shows the sub-departments of the current directory inside NewOrgMemberActivity, leaving the
 * loading to that activity. Tapping a row asks the host to load that directory. The footer row
 * asks the host to add a department. The host's pull-to-refresh layout is enabled only while the
 * list is scrolled to its top. The host calls setData to fill the list and switch the empty-state
 * message, and it uses addFooterView and addSetFootView to control the footer.
 */
package com.zalralix.ckg.ui.organization.orgmember.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.common.BaseFragment;
import com.quadevo.common.bean.organization.DirBean;
import com.zalralix.ckg.ui.organization.orgmember.NewOrgMemberActivity;
import com.zalralix.ckg.ui.organization.orgmember.adapter.OrgDepartmentAdapter;
import com.zalralix.imlibrary.R;

import java.util.List;

public class OrgDepartmentFragment extends BaseFragment {
    private ListView lv_department;
    private RelativeLayout rl_no_data;
    private TextView tv_department;
    private NewOrgMemberActivity activity;
    private OrgDepartmentAdapter departmentAdapter;
    private View footer;
    private SwipeRefreshLayout swipe_layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_org_department);
        // The cast throws ClassCastException unless the host is NewOrgMemberActivity. The host's
        // swipe_layout field may be null, and then no scroll listener is installed.
        activity = (NewOrgMemberActivity) getActivity();
        swipe_layout = activity.swipe_layout;
    }

    @Override
    public void initView() {
        lv_department = mContentView.findViewById(R.id.lv_department);
        rl_no_data = mContentView.findViewById(R.id.rl_no_data);
        tv_department = mContentView.findViewById(R.id.tv_department);
        // The footer is inflated here, so addFooterView and addSetFootView work only after
        // initView has run.
        footer = LayoutInflater.from(getActivity()).inflate(com.zalralix.mylibrary.R.layout.view_foot_orgmember, null);
        TextView tv_title = footer.findViewById(com.zalralix.mylibrary.R.id.tv_name);
        tv_title.setText("添加部门...");
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.addDepartment();
            }
        });
        departmentAdapter = new OrgDepartmentAdapter(getActivity());
        lv_department.setAdapter(departmentAdapter);
        if (swipe_layout != null) {
            lv_department.setOnScrollListener(onScrollListener);
        }
    }

    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            View firstVisibleItemView = view.getChildAt(firstVisibleItem);
            if (firstVisibleItem == 0 && (firstVisibleItemView == null || firstVisibleItemView.getTop() == 0)) {
                // 如果首个元素的上边缘，距离父布局值为0，就说明ListView滚动到了最顶部，此时可以开启下拉刷新
                swipe_layout.setEnabled(true);
            } else {
                swipe_layout.setEnabled(false);
            }
        }
    };

    @Override
    public void initListener() {
        lv_department.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                DirBean dirBean = (DirBean) departmentAdapter.getItem(i);
                activity.loadCurrentData(dirBean.getDirId());
            }
        });
    }


    /**
     * Creates the adapter if there is none yet. list must be non-null. An empty list shows the "no
     * sub-departments" text, and any other list hides the empty view.
     */
    public void setData(List<DirBean> list) {
        if (departmentAdapter == null) {
            departmentAdapter = new OrgDepartmentAdapter(getActivity());
        }
        departmentAdapter.setDirList(list);
        if (list.size() == 0) {
            tv_department.setText("该部门暂无下级部门");
            rl_no_data.setVisibility(View.VISIBLE);
        } else {
            rl_no_data.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the "no members or departments" text without changing the adapter's rows.
     */
    public void setNoData() {
        tv_department.setText("暂无成员及部门");
        rl_no_data.setVisibility(View.VISIBLE);
    }

    public void addFooterView() {
        lv_department.addFooterView(footer);
    }

    /**
     * Hides or shows the footer without removing it from the list.
     */
    public void addSetFootView(int visibility) {
        footer.setVisibility(visibility);
    }
}
