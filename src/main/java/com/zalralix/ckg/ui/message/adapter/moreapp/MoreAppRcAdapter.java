/*
 * Shows one row per app category, each with its title, an add button and a nested list of that
 * category's menu entries handed to a NewMoreAppAdapter. The display mode set here is passed to
 * each nested adapter at bind time, and the org id is read when the add button is tapped.
 */
package com.zalralix.ckg.ui.message.adapter.moreapp;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadevo.common.bean.workbench.BaseWorkBean;
import com.zalralix.ckg.ui.message.app.AddMsgAppActivity;
import com.zalralix.ckg.ui.message.fragment.MoreAppDialog;
import com.zalralix.imlibrary.R;

import java.util.List;

public class MoreAppRcAdapter extends RecyclerView.Adapter<MoreAppRcViewHolder> {
    Context mContext;
    /**
     * Passed to each nested adapter when its row is bound, so a change reaches rows already on
     * screen only after a rebind.
     */
    int type = 0;
    String orgId;
    List<BaseWorkBean> list;
    MoreAppDialog appDialog;

    public MoreAppRcAdapter(Context context, List<BaseWorkBean> list, MoreAppDialog appDialog) {
        mContext = context;
        this.appDialog = appDialog;
        this.list = list;
    }

    @Override
    public MoreAppRcViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_app_view, parent, false);
        return new MoreAppRcViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MoreAppRcViewHolder holder, int position) {
        RecyclerView rc_more_platform_app = holder.rc_more_platform_app;
        final BaseWorkBean baseWorkBean = list.get(position);
        holder.tv_more_app_title.setText(baseWorkBean.type);
        rc_more_platform_app.setLayoutManager(new LinearLayoutManager(mContext));
        // Each bind builds a new layout manager and nested adapter for the row. typeCode must be a
        // decimal integer string, or parseInt throws NumberFormatException.
        NewMoreAppAdapter moreAppAdapter = new NewMoreAppAdapter(mContext, appDialog, Integer.parseInt(baseWorkBean.typeCode));
        moreAppAdapter.setType(type);
        rc_more_platform_app.setAdapter(moreAppAdapter);
        moreAppAdapter.setLists(baseWorkBean.menu);

        holder.iv_add_platform_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // orgId is read at tap time, so the add button does nothing until setOrgId gives a
                // non-null value, and it sees later changes without a rebind.
                if (orgId == null)
                    return;
                Intent intent = new Intent(mContext, AddMsgAppActivity.class);
                intent.putExtra("type", baseWorkBean.typeCode);
                intent.putExtra("orgId", orgId);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void setList(List<BaseWorkBean> list) {
        // The first call keeps the caller's list object itself; later calls clear it and copy the
        // new entries into it.
        if (this.list != null) {
            this.list.clear();
            this.list.addAll(list);
        } else {
            this.list = list;
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

}
