package com.zalralix.ckg.ui.services.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.BaseViewHolder;
import com.zalralix.ckg.R;

/**
 * Caches the views of a company card when the holder is built: icon, name, service count,
 * description and three tag views. Binding code fills these public fields directly. Each field
 * comes from findViewById on the item view, so a layout that lacks an id leaves that field null.
 */
public class CompanyCardHolder extends BaseViewHolder {
    public ImageView iv_company_icon;
    public TextView tv_company_name;
    public TextView tv_service_count;
    public TextView tv_company_des;
    public TextView tv_company_tag1;
    public TextView tv_company_tag2;
    public TextView tv_company_tag3;

    public CompanyCardHolder(View itemView) {
        super(itemView);
        iv_company_icon = (ImageView) itemView.findViewById(R.id.iv_company_icon);
        tv_company_des = (TextView) itemView.findViewById(R.id.tv_company_des);
        tv_company_name = (TextView) itemView.findViewById(R.id.tv_company_name);
        tv_service_count = (TextView) itemView.findViewById(R.id.tv_service_count);
        // The tags are three separate fields rather than a collection, so a card has room for at
        // most three tag texts.
        tv_company_tag1 = (TextView) itemView.findViewById(R.id.tv_company_tag1);
        tv_company_tag2 = (TextView) itemView.findViewById(R.id.tv_company_tag2);
        tv_company_tag3 = (TextView) itemView.findViewById(R.id.tv_company_tag3);
    }
}
