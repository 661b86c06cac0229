/*
 * Shows a two-level list of organizations. Each row is a company whose name comes from a
 * UserOrgsBean. When that bean has a non-empty orgs list, the row hosts a nested OrgAdapter list
 * in its own RecyclerView. The isSearch and type values are only stored here and passed unchanged
 * to every nested OrgAdapter, which decides what a tap does.
 */
package com.zalralix.ckg.ui.organization.list.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadevo.common.bean.organization.UserOrgsBean;
import com.zalralix.ckg.ui.organization.list.viewholder.CompanyListViewHolder;
import com.zalralix.imlibrary.R;

import java.util.List;

/**
 * 一级列表
 */
public class CompanyListAdapter extends RecyclerView.Adapter<CompanyListViewHolder> {
    private Context mContext;
    private List<UserOrgsBean> list;
    private int type;
    private boolean isSearch;

    public CompanyListAdapter(Context mContext, List<UserOrgsBean> list, boolean isSearch, int type) {
        this.list = list;
        this.mContext = mContext;
        this.type = type;
        this.isSearch = isSearch;
    }

    @Override
    public CompanyListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_company_list, parent, false);
        return new CompanyListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CompanyListViewHolder holder, int position) {
        UserOrgsBean bean = list.get(position);
        holder.tv_company_name.setText(bean.name);
        List<UserOrgsBean.OrgsBean> mList = bean.orgs;

        // Both branches set the visibility because holders are recycled. A row without orgs that
        // reuses a holder from a row with orgs would otherwise keep showing the old nested list.
        if (mList != null && mList.size() > 0) {//还有二级菜单

            holder.recyclerView.setVisibility(View.VISIBLE);
            OrgAdapter adapter2 = new OrgAdapter(mContext, mList, isSearch,type);
            // Vertical scrolling is turned off so the nested list lays out all its rows and the
            // outer list does all the scrolling.
            LinearLayoutManager layoutManager2 = new LinearLayoutManager(mContext) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            holder.recyclerView.setLayoutManager(layoutManager2);
            holder.recyclerView.setHasFixedSize(false);
            holder.recyclerView.setAdapter(adapter2);

        } else {
            holder.recyclerView.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
