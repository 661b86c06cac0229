/*
 * Holds the views of one organization row, found once when the row view is made so binding code
 * can reuse them.
 */
package com.zalralix.ckg.ui.organization.list.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.BaseViewHolder;
import com.zalralix.imlibrary.R;

/**
 * Looks up a department or company row's icon, name, row layout and nested sub-department list.
 */
public class DeptOrCpyViewHolder extends BaseViewHolder {

    public TextView tv_name;
    public ImageView iv_icon;
    public RelativeLayout rl_department_or_company;
    /**
     * Each row carries its own list view for nested entries, so the code that binds the row must
     * give it a layout manager and an adapter.
     */
    public RecyclerView recyclerView;

    /**
     * findViewById returns null for an id missing from the row layout, which leaves that field
     * null.
     */
    public DeptOrCpyViewHolder(View itemView) {
        super(itemView);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
        rl_department_or_company = (RelativeLayout) itemView.findViewById(R.id.rl_department_or_company);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
    }
}
