/*
 * Binds the entries under a company as rows that are either a company or a department, each with
 * its own icon. When an entry has child departments, its row nests a DepartmentAdapter list. The
 * company name and top-level dir_id given to the constructor are passed unchanged to every nested
 * DepartmentAdapter, so both levels send the same values when creating a group or broadcasting a
 * name change. A tap on a row here runs the same three type-driven actions as in
 * DepartmentAdapter, and the member screen opens for this entry's own dir_id.
 */
package com.zalralix.ckg.ui.organization.list.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadevo.common.bean.organization.OrganizationInfoBean;
import com.zalralix.ckg.ui.organization.list.OrganizationListActivity;
import com.zalralix.ckg.ui.organization.list.viewholder.DeptOrCpyViewHolder;
import com.zalralix.ckg.ui.organization.orgmember.NewOrgMemberActivity;
import com.zalralix.ckg.ui.selector.base.CreateOrgGroupActivity;
import com.zalralix.imlibrary.R;

import java.util.List;

/**
 * 部门或公司适配器
 */

public class DepartmentOrCompanyAdapter extends RecyclerView.Adapter<DeptOrCpyViewHolder> {
    private List<OrganizationInfoBean.DepartmentOrCompany> mList;
    private Context mContext;
    private String compantyName, top_dir_id;

    public DepartmentOrCompanyAdapter(Context mContext, List<OrganizationInfoBean.DepartmentOrCompany> mList, String compantyName, String top_dir_id) {
        this.mList = mList;
        this.mContext = mContext;
        this.compantyName = compantyName;
        this.top_dir_id = top_dir_id;
    }

    @Override
    public DeptOrCpyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_depart_or_company, parent, false);
        return new DeptOrCpyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DeptOrCpyViewHolder holder, int position) {

        final OrganizationInfoBean.DepartmentOrCompany departmentOrCompany = mList.get(position);
        holder.tv_name.setText(departmentOrCompany.name);
        // Only an is_company of exactly 1 gets the company icon. Any other value, including 0,
        // shows the department icon.
        if (departmentOrCompany.is_company == 1) {//公司图标
            holder.iv_icon.setImageResource(R.drawable.icon_org_company);
        } else {//部门
            holder.iv_icon.setImageResource(R.drawable.icon_general_department);
        }

        // The visibility is set in both branches because a recycled holder may still show the
        // nested list of an earlier entry. A null or empty list hides it.
        if (departmentOrCompany.list != null && departmentOrCompany.list.size() > 0) {//还有二级菜单
            holder.recyclerView.setVisibility(View.VISIBLE);
            // A new nested adapter is built on every bind, so it always reflects the list of the
            // entry now bound.
            DepartmentAdapter adapter = new DepartmentAdapter(mContext, departmentOrCompany.list, compantyName, top_dir_id);
            // Turning off vertical scrolling makes the nested list lay out all its rows and leaves
            // scrolling to the outer list.
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            holder.recyclerView.setLayoutManager(layoutManager);
            holder.recyclerView.setHasFixedSize(false);
            holder.recyclerView.setAdapter(adapter);

        } else {
            holder.recyclerView.setVisibility(View.GONE);
        }


        // The listener is replaced on every bind, so a recycled holder acts on the entry now bound
        // rather than the one it first showed.
        holder.rl_department_or_company.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is read from the host activity when the row is tapped. The context must
                // be an OrganizationListActivity or the cast throws.
                int type = ((OrganizationListActivity) mContext).type;
                switch (type) {
                    case 0://组织成员
                        Intent intent1 = new Intent(mContext, NewOrgMemberActivity.class);
                        intent1.putExtra("isLoadData", true);
                        intent1.putExtra("dir_id", departmentOrCompany.dir_id);
                        mContext.startActivity(intent1);
                        break;
                    case 1://跳转到创建组织群
                        Intent intent2 = new Intent(mContext, CreateOrgGroupActivity.class);
                        intent2.putExtra("dir_id", top_dir_id);
                        intent2.putExtra("name", compantyName);
                        intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ((OrganizationListActivity) mContext).startActivityForResult(intent2,1);
                        ((OrganizationListActivity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        ((OrganizationListActivity) mContext).finish();
                        break;
                    case 2://改变公司名字（广播）
                        Intent intent3 = new Intent();
                        intent3.setAction("CHANGE_ORG_NAME");
                        intent3.putExtra("dir_id", top_dir_id);
                        intent3.putExtra("name", compantyName);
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
