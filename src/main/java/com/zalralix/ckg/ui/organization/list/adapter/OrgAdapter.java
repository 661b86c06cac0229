/*
 * Binds the organizations under one company as tappable rows. Unlike DepartmentAdapter, it takes
 * the action type and whether it sits on a search screen from the constructor instead of reading
 * them from the host activity. The isSearch flag picks which activity the context is cast to when
 * the screen closes: SearchOrgListActivity when true, OrganizationListActivity when false. Every
 * action sends the tapped organization's own dir id, plus its name where a name is sent.
 */
package com.zalralix.ckg.ui.organization.list.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadevo.common.bean.organization.UserOrgsBean;
import com.zalralix.ckg.ui.organization.list.OrganizationListActivity;
import com.zalralix.ckg.ui.organization.list.SearchOrgListActivity;
import com.zalralix.ckg.ui.organization.list.viewholder.OrgViewHolder;
import com.zalralix.ckg.ui.organization.orgmember.NewOrgMemberActivity;
import com.zalralix.ckg.ui.selector.base.CreateOrgGroupActivity;
import com.zalralix.imlibrary.R;

import java.util.List;

public class OrgAdapter extends RecyclerView.Adapter<OrgViewHolder> {
    List<UserOrgsBean.OrgsBean> mList;
    private Context mContext;
    private int type;
    private boolean isSearch;


    public OrgAdapter(Context mContext, List<UserOrgsBean.OrgsBean> mList, boolean isSearch, int type) {
        this.mList = mList;
        this.mContext = mContext;
        this.type = type;
        this.isSearch = isSearch;
    }

    @Override
    public OrgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_org, parent, false);
        return new OrgViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrgViewHolder holder, int position) {
        final UserOrgsBean.OrgsBean orgsBean = mList.get(position);
        holder.tv_name.setText(orgsBean.name);

        // The divider is hidden only under the last row. With three rows, position 2 gets GONE and
        // positions 0 and 1 get VISIBLE; it is set each time because holders are recycled.
        if (mList.size() - 1 == position) {
            holder.view_split.setVisibility(View.GONE);
        } else {
            holder.view_split.setVisibility(View.VISIBLE);
        }
        holder.rl_org.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A type other than 0, 1 or 2 matches no case, and the tap does nothing.
                switch (type) {
                    case 0:

                        Intent intent = new Intent(mContext, NewOrgMemberActivity.class);
                        intent.putExtra("isLoadData", true);
                        intent.putExtra("dir_id", orgsBean.getDirId());
                        mContext.startActivity(intent);
                        // Outside search, the list screen stays open under the member screen. On
                        // the search screen it is finished.
                        if (isSearch) {//搜索
                            ((SearchOrgListActivity) mContext).finish();
                        }
                        break;
                    case 1:
                        //跳转到创建组织群
                        Intent intent1 = new Intent(mContext, CreateOrgGroupActivity.class);
                        intent1.putExtra("dir_id", orgsBean.getDirId());
                        intent1.putExtra("name", orgsBean.name);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mContext.startActivity(intent1);
                        // On the search screen finishAct is called rather than finish. On the list
                        // screen a slide transition is applied before the activity finishes.
                        if (isSearch) {
                            ((SearchOrgListActivity) mContext).finishAct();
                        } else {
                            ((OrganizationListActivity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            ((OrganizationListActivity) mContext).finish();
                        }

                        break;
                    case 2:
                        //改变公司名称
                        Intent intent2 = new Intent();
                        // The broadcast has no target component, so any receiver registered for
                        // this action gets the dir id and name.
                        intent2.setAction("CHANGE_ORG_NAME");
                        intent2.putExtra("dir_id", orgsBean.getDirId());
                        intent2.putExtra("name", orgsBean.name);
                        mContext.sendBroadcast(intent2);
                        if (isSearch) {
                            ((SearchOrgListActivity) mContext).finishAct();
                        } else {
                            ((OrganizationListActivity) mContext).finish();
                        }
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
