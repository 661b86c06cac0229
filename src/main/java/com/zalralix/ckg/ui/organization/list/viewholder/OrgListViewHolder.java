/*
 * Holds the views of one organization row for OrganizationListAdapter. That adapter sets the name,
 * the avatar and the verification icon and text, fills the nested RecyclerView with sub-entries,
 * and attaches the row's click handler to rl_company. All views are found once by id in the
 * constructor, so every bind reuses the same references.
 */
package com.zalralix.ckg.ui.organization.list.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.BaseViewHolder;
import com.zalralix.imlibrary.R;

public class OrgListViewHolder extends BaseViewHolder {

    public RecyclerView recyclerView;
    public ImageView iv_icon;
    public ImageView iv_verify;
    public TextView tv_name,tv_verify;
    public LinearLayout ll_verify;
    public RelativeLayout rl_company;

    public OrgListViewHolder(View itemView) {
        super(itemView);

        recyclerView = (RecyclerView) itemView.findViewById(R.id.item_recycler);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        tv_verify = (TextView) itemView.findViewById(R.id.tv_verify);
        // The avatar field is bound to the view with id iv_header, not iv_icon.
        iv_icon = (ImageView) itemView.findViewById(R.id.iv_header);
        iv_verify = (ImageView) itemView.findViewById(R.id.iv_verify);
        ll_verify = (LinearLayout) itemView.findViewById(R.id.ll_verify);
        rl_company = (RelativeLayout) itemView.findViewById(R.id.rl_company);
    }
}
