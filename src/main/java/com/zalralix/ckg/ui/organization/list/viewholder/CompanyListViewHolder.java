/*
 * Holds the views of a company row, a nested RecyclerView and the company name text, found once by
 * id when the holder is built so binding code can set them directly.
 */
package com.zalralix.ckg.ui.organization.list.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quadevo.base.BaseViewHolder;
import com.zalralix.imlibrary.R;

public class CompanyListViewHolder extends BaseViewHolder {

    public RecyclerView recyclerView;
    public TextView tv_company_name;

    public CompanyListViewHolder(View itemView) {
        super(itemView);

        recyclerView = (RecyclerView) itemView.findViewById(R.id.item_recycler);
        tv_company_name = (TextView) itemView.findViewById(R.id.tv_company_name);

    }
}
