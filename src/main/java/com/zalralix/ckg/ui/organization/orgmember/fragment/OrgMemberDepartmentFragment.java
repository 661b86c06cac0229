/*
 * Shows one department's sub-departments and members as a single list inside NewOrgMemberActivity.
 * setData prepends a heading row to each non-empty group. A tap on a view type 0 row opens that
 * member's info screen, and a tap on a view type 1 row asks the host to load that directory. An
 * A–Z side bar jumps to the adapter's section for the touched letter. The sort helpers give each
 * member a section letter from the pinyin of the name and fill the side bar. The host's
 * pull-to-refresh is enabled only when the list is at its top.
 */
package com.zalralix.ckg.ui.organization.orgmember.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.common.BaseFragment;
import com.quadevo.common.bean.organization.NormalMemberBean;
import com.quadevo.utilslibrary.StringUtils;
import com.zalralix.ckg.country.CharacterParserUtil;
import com.zalralix.ckg.ui.organization.orgmember.NewOrgMemberActivity;
import com.zalralix.ckg.ui.organization.orgmember.adapter.OrgMemberDepartmentAdapter;
import com.zalralix.ckg.ui.organization.orgmember.memberinfo.OrgMemberInfoActivity;
import com.zalralix.imlibrary.R;
import com.pinyin.AssortView;
import com.pinyin.PinyinComparator;
import com.pinyin.PinyinStrComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrgMemberDepartmentFragment extends BaseFragment {
    private ListView lv_department;
    private RelativeLayout rl_no_data;
    private TextView tv_department;
    private NewOrgMemberActivity activity;
    private OrgMemberDepartmentAdapter departmentAdapter;
    private View footer;
    /**
     * Role passed in by the last setData call and forwarded to the member info screen.
     */
    private int role;
    private AssortView assort_list; //A-Z字母栏
    /**
     * Section letters collected by filledData, later made distinct, sorted and fed to the side
     * bar.
     */
    private List<String> strList;// list集合
    private CharacterParserUtil characterParser;//汉字转拼音
    private PinyinComparator comparator;// A-Z排列
    private PinyinStrComparator strComparator;//A-Z排列
    private SwipeRefreshLayout swipe_layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_org_department);
        // The cast throws ClassCastException unless the host is NewOrgMemberActivity. A null
        // swipe_layout leaves the list without a scroll listener.
        activity = (NewOrgMemberActivity) getActivity();
        swipe_layout = activity.swipe_layout;
    }

    @Override
    public void initView() {
        characterParser = CharacterParserUtil.getInstance();
        comparator = new PinyinComparator();
        strComparator = new PinyinStrComparator();
        strList = new ArrayList<>();
        lv_department = mContentView.findViewById(R.id.lv_department);
        rl_no_data = mContentView.findViewById(R.id.rl_no_data);
        tv_department = mContentView.findViewById(R.id.tv_department);
        footer = LayoutInflater.from(getActivity()).inflate(com.zalralix.mylibrary.R.layout.view_foot_orgmember, null);
        TextView tv_title = footer.findViewById(com.zalralix.mylibrary.R.id.tv_name);

        assort_list = mContentView.findViewById(R.id.assort_list);
        TextView tv_sideBar_str = mContentView.findViewById(R.id.tv_sideBar_str);
        assort_list.setTextView(tv_sideBar_str);

        tv_title.setText("添加成员...");
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.showAddMemberDialog();
            }
        });
        // The footer starts hidden. This call must follow the inflate above, because
        // addSetFootView uses footer.
        addSetFootView(View.GONE);
        departmentAdapter = new OrgMemberDepartmentAdapter(getActivity());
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
                NormalMemberBean memberBean = (NormalMemberBean) departmentAdapter.getItem(i);
                // View type 0 opens member details using dirId, userId and the role from setData.
                // View type 1 loads the tapped directory. Any other view type does nothing.
                if (departmentAdapter.getItemViewType(i) == 0) {
                    Intent intent = new Intent(getActivity(), OrgMemberInfoActivity.class);
                    intent.putExtra("id", memberBean.dirId);
                    intent.putExtra("role", role);
                    intent.putExtra("user_id", memberBean.userId);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else if (departmentAdapter.getItemViewType(i) == 1) {
                    activity.loadCurrentData(memberBean.dirId);
                }
            }
        });

        assort_list.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
            @Override
            public void onTouchAssortListener(String s) {
                // Only the first character of the touched label is used. -1 means the adapter has
                // no such section, and the list is then left where it is.
                int position = departmentAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    lv_department.setSelection(position);
                }
            }
        });
    }

    /**
     * Hides the side bar and empties the adapter.
     */
    public void clearData() {
        assort_list.setVisibility(View.GONE);
        departmentAdapter.clearData();
    }

    /**
     * memberList must be non-null, while list may be null. Example: 2 sub-departments and 3
     * members give 7 rows: a heading, 2 directories, a heading, 3 members. The member heading is
     * inserted at index 0 of the caller's memberList, so that list is changed.
     */
    public void setData(List<NormalMemberBean> memberList, List<NormalMemberBean> list, int role) {
        this.role = role;
        if (departmentAdapter == null) {
            departmentAdapter = new OrgMemberDepartmentAdapter(getActivity());
        }
        List<NormalMemberBean> allList = new ArrayList<>();
        if (list != null && list.size() > 0) {//下级部门
            NormalMemberBean bean = new NormalMemberBean();
            bean.name = "下级部门";
            allList.add(bean);
            allList.addAll(list);
        }
        if (memberList.size() > 0) {
            NormalMemberBean bean = new NormalMemberBean();
            bean.name = "部门成员";
            memberList.add(0, bean);
            allList.addAll(memberList);
        }
        departmentAdapter.setMemberBeanList(allList);
        // With no rows, the empty text is shown and the side bar's visibility is left as it was.
        // Otherwise the side bar is hidden.
        if (allList.size() == 0) {
            tv_department.setText("该部门暂无成员");
            rl_no_data.setVisibility(View.VISIBLE);
        } else {
            assort_list.setVisibility(View.GONE);
            rl_no_data.setVisibility(View.GONE);
        }
    }

    // 排序
    private void sort(List<NormalMemberBean> memberList) {
        List<NormalMemberBean> str_list = filledData(memberList);
        Collections.sort(str_list, comparator);
        departmentAdapter.setMemberBeanList(str_list);
        strList = StringUtils.getDistinctBySet(strList);
        Collections.sort(strList, strComparator);
        assort_list.setAssort(strList);//A-Z赋值

    }

    /**
     * Sets a section letter on each member, adds each letter to strList and returns the same list
     * instance. strList is cleared first, so it reflects only this call.
     */
    private List<NormalMemberBean> filledData(List<NormalMemberBean> memberList) {
        strList.clear();
        for (int i = 0; i < memberList.size(); i++) {
            NormalMemberBean bean =memberList.get(i);
            // Directors and member types "2" and "3" get a "$" prefix on userName. The prefix
            // changes what the pinyin conversion starts with, so these members land in the "&"
            // section instead of a letter.
            if (bean.isDirector == 1||bean.memberType.equals("2")||bean.memberType.equals("3")){
                bean.userName = "$" + bean.userName;
            }
            if (!TextUtils.equals(memberList.get(i).userName, "")) {
                String pinyin = characterParser.getSelling(memberList.get(i).userName);
                // The letter is the first character of getSelling's result, upper-cased. If that
                // result is "zhang", the letter is "Z". A character outside A–Z that is not "$"
                // falls into "#".
                String sortString = pinyin.substring(0, 1).toUpperCase();
                if (sortString.matches("[A-Z]")) {//正则表达式
                    String mSortString = sortString.toUpperCase();
                    strList.add(mSortString);
                    bean.setSortLetters(mSortString);
                } else if (sortString.matches("\\$")) {
                    strList.add("&");
                    bean.setSortLetters("&");
                } else {
                    strList.add("#");
                    bean.setSortLetters("#");
                }
            } else {
                // An empty userName is placed in the "#" section.
                strList.add("#");
                bean.setSortLetters("#");
            }
        }
        return memberList;
    }

    public void addFooterView() {
        lv_department.addFooterView(footer);
    }

    public void addSetFootView(int visibility) {
        footer.setVisibility(visibility);
    }
}
