/*
 * Binds a list of organizations into a RecyclerView, one row per organization: its name, a
 * circular avatar fetched by its dir_id, a verified or unverified badge, and a nested,
 * non-scrolling list of its sub-entries built with DepartmentOrCompanyAdapter. A tap on the row's
 * company area is handled according to the `type` field of the hosting OrganizationListActivity.
 * The three handled values open the member screen, open group creation and close the list, or
 * broadcast the chosen organization and close the list. The Context passed in must be an
 * OrganizationListActivity, because the click handler casts it to one.
 */
package com.zalralix.ckg.ui.organization.list.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.common.bean.organization.OrganizationInfoBean;
import com.zalralix.ckg.ui.organization.list.OrganizationListActivity;
import com.zalralix.ckg.ui.organization.list.viewholder.OrgListViewHolder;
import com.zalralix.ckg.ui.organization.orgmember.NewOrgMemberActivity;
import com.zalralix.ckg.ui.selector.base.CreateOrgGroupActivity;
import com.zalralix.imlibrary.R;

import java.util.List;

public class OrganizationListAdapter extends RecyclerView.Adapter<OrgListViewHolder> {

    private List<OrganizationInfoBean> list;
    private Context mContext;
    /**
     * Seconds since the epoch, taken once when the adapter is built and passed to the image loader
     * on every bind, so all rows in one adapter share one value; for example 12345678 ms becomes
     * "12345".
     */
    private String loadTime;

    public OrganizationListAdapter(Context mContext, List<OrganizationInfoBean> list) {
        this.list = list;
        this.mContext = mContext;
        loadTime = String.valueOf(System.currentTimeMillis() / 1000);
    }

    @Override
    public OrgListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_organiztion_list, parent, false);
        return new OrgListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrgListViewHolder holder, int position) {

        // Final so the click listener created below can capture this row's bean.
        final OrganizationInfoBean infoBean = list.get(position);

        holder.tv_name.setText(infoBean.name);

        // The avatar URL is built from the organization's dir_id with the fixed second argument 2,
        // and the loader also receives loadTime.
        GlideImageLoader.getInstance().LoadCircleImage(mContext,HttpUrls.getAvatarUrl(infoBean.dir_id,2),
                holder.iv_icon,loadTime,1);

        // Only is_verify == 2 shows the verified icon, text and colour; any other value, including
        // 0 or 1, falls to the unverified branch.
        if(infoBean.is_verify == 2){
            holder.iv_verify.setImageResource(R.drawable.com_icon_cer_yet);
            holder.tv_verify.setText("已认证");
            holder.tv_verify.setTextColor(ContextCompat.getColor(mContext, R.color.text_verify));
        }else{
            holder.iv_verify.setImageResource(R.drawable.com_icon_cer_no);
            holder.tv_verify.setText("未认证");
            holder.tv_verify.setTextColor(ContextCompat.getColor(mContext, R.color.text_other_color));
        }

        // The bean's list must not be null. An empty list hides the nested RecyclerView, and a
        // non-empty one gets a new nested adapter on every bind.
        if(infoBean.list.size() > 0){

            holder.recyclerView.setVisibility(View.VISIBLE);
            DepartmentOrCompanyAdapter itemAdapter = new DepartmentOrCompanyAdapter(
                    mContext,infoBean.list,infoBean.name,infoBean.dir_id);
            // Vertical scrolling is turned off so the nested list does not scroll inside the outer
            // one and the outer list scrolls for both.
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext){
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };

            holder.recyclerView.setLayoutManager(layoutManager);
            holder.recyclerView.setHasFixedSize(false);
            holder.recyclerView.setAdapter(itemAdapter);
        }else{
            holder.recyclerView.setVisibility(View.GONE);
        }

        // The listener is set again on each bind, so a recycled row always acts on the bean it
        // currently shows.
        holder.rl_company.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A type other than 0, 1 or 2 matches no case, and the tap does nothing.
                switch (((OrganizationListActivity) mContext).type){
                    case 0:
                        Intent intent = new Intent(mContext, NewOrgMemberActivity.class);
                        intent.putExtra("isLoadData",true);
                        intent.putExtra("dir_id", infoBean.dir_id);
                        mContext.startActivity(intent);
                        break;
                    case 1:
                        // This case reuses the `intent` variable declared in case 0, since all
                        // cases share the switch's scope.
                        intent  = new Intent(mContext, CreateOrgGroupActivity.class);
                        intent.putExtra("dir_id",infoBean.dir_id);
                        intent.putExtra("name",infoBean.name);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ((OrganizationListActivity)mContext).startActivityForResult(intent,1);
                        ((OrganizationListActivity)mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        ((OrganizationListActivity)mContext).finish();
                        break;
                    case 2:
                        // An implicit broadcast with action "CHANGE_ORG_NAME" carries the chosen
                        // dir_id and name to any registered receiver, and then the list closes.
                        Intent companyIntent = new Intent();
                        companyIntent.setAction("CHANGE_ORG_NAME");
                        companyIntent.putExtra("dir_id",infoBean.dir_id);
                        companyIntent.putExtra("name",infoBean.name);
                        mContext.sendBroadcast(companyIntent);
                        ((OrganizationListActivity)mContext).finish();
                        break;
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null, because its size is read directly
        // here.
        return list.size();
    }

}
