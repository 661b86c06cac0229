/*
 * Holds the views of a department row, its name text and the clickable RelativeLayout around it,
 * found once by id when the holder is built.
 */
package com.zalralix.ckg.ui.organization.list.viewholder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.BaseViewHolder;
import com.zalralix.imlibrary.R;

public class DepartmentViewHolder extends BaseViewHolder {

    public TextView tv_name;
    public RelativeLayout rl_department;

    public DepartmentViewHolder(View itemView) {
        super(itemView);

        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        rl_department = (RelativeLayout) itemView.findViewById(R.id.rl_department);
    }
}
