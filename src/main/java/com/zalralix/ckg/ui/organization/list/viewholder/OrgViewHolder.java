/*
 * Holds the views of an organization row: its name, a verification text, the clickable
 * RelativeLayout and a separator view, all found once by id when the holder is built.
 */
package com.zalralix.ckg.ui.organization.list.viewholder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.BaseViewHolder;
import com.zalralix.imlibrary.R;

public class OrgViewHolder extends BaseViewHolder {

    public TextView tv_name,tv_org_verify;
    public RelativeLayout rl_org;
    public View view_split;

    public OrgViewHolder(View itemView) {
        super(itemView);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        rl_org = (RelativeLayout) itemView.findViewById(R.id.rl_org);
        view_split = itemView.findViewById(R.id.view_split);
        tv_org_verify = (TextView) itemView.findViewById(R.id.tv_org_verify);

    }
}
