package com.zalralix.ckg.ui.services.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.BaseViewHolder;
import com.zalralix.ckg.R;
import com.zalralix.ckg.widget.view.TagDetailView;

/**
 * Holds the views of a company detail header: cover and icon images, name, description, service
 * count and a TagDetailView. They are looked up once from the item view in the constructor, so
 * binding code can fill them through public fields.
 */
public class CompanyDetailHeaderHolder extends BaseViewHolder {
    /**
     * The cover image belongs only to the detail header; the card holder has just the icon.
     */
    public ImageView iv_company_cover;
    public ImageView iv_company_icon;
    public TextView tv_company_name;
    public TextView tv_company_des;
    public TextView tv_service_count;
    public TagDetailView tg_company_view;

    public CompanyDetailHeaderHolder(View itemView) {
        super(itemView);
        iv_company_cover = (ImageView) itemView.findViewById(R.id.iv_company_cover);
        iv_company_icon = (ImageView) itemView.findViewById(R.id.iv_company_icon);
        tv_company_name = (TextView) itemView.findViewById(R.id.tv_company_name);
        tv_company_des = (TextView) itemView.findViewById(R.id.tv_company_des);
        tv_service_count = (TextView) itemView.findViewById(R.id.tv_service_count);
        tg_company_view = (TagDetailView) itemView.findViewById(R.id.tg_company_view);

    }
}
