/*
 * Binds a flat list of departments, showing each name, and turns a tap on a row into one of three
 * actions. The action is chosen by the type field of the host OrganizationListActivity: open the
 * member screen for that department, open the group-creation screen for the top-level company, or
 * broadcast the company's id and name. The company name and top-level dir_id come from the
 * constructor and are shared by every row. Only the member action uses the tapped department's own
 * dir_id.
 */
package com.zalralix.ckg.ui.organization.list.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadevo.common.bean.organization.OrganizationInfoBean;
import com.zalralix.ckg.ui.organization.list.OrganizationListActivity;
import com.zalralix.ckg.ui.organization.list.viewholder.DepartmentViewHolder;
import com.zalralix.ckg.ui.organization.orgmember.NewOrgMemberActivity;
import com.zalralix.ckg.ui.selector.base.CreateOrgGroupActivity;
import com.zalralix.imlibrary.R;

import java.util.List;

/**
 * 部门适配器
 */
public class DepartmentAdapter extends RecyclerView.Adapter<DepartmentViewHolder> {
    private Context mContext;
    private List<OrganizationInfoBean.DepartmentOrCompany.Department> mList;
    private String companyName, top_dir_id;

    public DepartmentAdapter(Context mContext, List<OrganizationInfoBean.DepartmentOrCompany.Department> mList, String companyName, String top_dir_id) {
        this.mContext = mContext;
        this.mList = mList;
        this.companyName = companyName;
        this.top_dir_id = top_dir_id;
    }

    @Override
    public DepartmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_org_department, parent, false);
        return new DepartmentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DepartmentViewHolder holder, int position) {
        final OrganizationInfoBean.DepartmentOrCompany.Department department = mList.get(position);
        holder.tv_name.setText(department.name);
        holder.rl_department.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is read when the row is tapped, not when it is bound, so a change to
                // the activity's field takes effect without rebinding. The context must be an
                // OrganizationListActivity, or this cast throws ClassCastException.
                int type = ((OrganizationListActivity) mContext).type;

                // A type other than 0, 1 or 2 matches no case, so the tap does nothing.
                switch (type) {
                    case 0://组织成员
                        Intent intent1 = new Intent(mContext, NewOrgMemberActivity.class);
                        intent1.putExtra("isLoadData", true);//是否再次拉取数据
                        intent1.putExtra("dir_id", department.dir_id);
                        mContext.startActivity(intent1);
                        break;
                    case 1://跳转到创建组织群
                        Intent intent2 = new Intent(mContext, CreateOrgGroupActivity.class);
                        // The top-level dir_id and company name are sent, so the same
                        // group-creation screen opens whichever department of the company is
                        // tapped.
                        intent2.putExtra("dir_id", top_dir_id);
                        intent2.putExtra("name", companyName);
                        intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ((OrganizationListActivity) mContext).startActivityForResult(intent2, 1);
                        ((OrganizationListActivity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        ((OrganizationListActivity) mContext).finish();
                        break;
                    case 2://改变公司名字（广播）
                        // The intent has only an action and no target component, so it reaches
                        // whatever receivers are registered for that action. The list activity
                        // then finishes.
                        Intent intent3 = new Intent();
                        intent3.setAction("CHANGE_ORG_NAME");
                        intent3.putExtra("dir_id", top_dir_id);
                        intent3.putExtra("name", companyName);
                        mContext.sendBroadcast(intent3);
                        ((OrganizationListActivity) mContext).finish();
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
