/*
 * Renders CompanyItem entries inside ServiceAdapter as company rows: name, optional brief, service
 * count, up to three industry tags and the avatar. It hides the divider on position 0 and picks a
 * top, bottom or middle background by comparing position with the owning adapter's item count.
 * Tapping a row opens CompanyDetailActivity with the item's companyId.
 */
package com.zalralix.ckg.ui.services.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.loader.GlideImageLoader;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.services.CompanyDetailActivity;
import com.zalralix.ckg.ui.services.bean.CompanyItem;
import com.zalralix.ckg.widget.adapter.recylerview.base.DisplayedItem;
import com.zalralix.ckg.widget.adapter.recylerview.base.ItemViewDelegate;
import com.zalralix.ckg.widget.adapter.recylerview.base.ViewHolder;

import java.util.List;

/**
 * 搜索企业展示item
 */
public class CompanyItemDelegate implements ItemViewDelegate<DisplayedItem> {

    private Context mContext;
    /**
     * The owning adapter, which ServiceAdapter passes in as itself; it is used only to find the
     * last position.
     */
    ServiceAdapter serviceAdapter;

    public CompanyItemDelegate(Context context, ServiceAdapter serviceAdapter) {
        mContext = context;
        this.serviceAdapter = serviceAdapter;
    }

    @Override
    public boolean isForViewType(DisplayedItem item, int position) {
        // Chooses this delegate for any CompanyItem, whatever its position.
        return item instanceof CompanyItem;
    }

    @Override
    public void convert(ViewHolder holder, DisplayedItem item, int position) {

        // Image loading uses the row's own context, while the click handler uses the context given
        // to the constructor.
        Context context = holder.getConvertView().getContext();
        final CompanyItem serviceBean = (CompanyItem) item;
        /*
        实例化控件
         */
        TextView tvName = holder.getView(R.id.tv_company_name);
        TextView tvDes = holder.getView(R.id.tv_company_des);
        TextView tvServiceCount = holder.getView(R.id.tv_service_count);
        TextView tvTag1 = holder.getView(R.id.tv_company_tag1);
        TextView tvTag2 = holder.getView(R.id.tv_company_tag2);
        TextView tvTag3 = holder.getView(R.id.tv_company_tag3);
        ImageView ivIcon = holder.getView(R.id.iv_company_icon);
        View lineView = holder.getView(R.id.view_company_item_line);



        /*
          企业名称
         */
        tvName.setText(serviceBean.name);
        /*
        企业简介
         */
        if(TextUtils.isEmpty(serviceBean.brief)){
            tvDes.setVisibility(View.GONE);
        }else{
            tvDes.setVisibility(View.VISIBLE);
            tvDes.setText(serviceBean.brief);
        }
        // The first position has no divider above it; every other position shows it again, which
        // resets reused rows.
        if(position == 0){
            lineView.setVisibility(View.GONE);
        }else{
            lineView.setVisibility(View.VISIBLE);
        }
        // Position 0 wins over the last-row check, so a single row gets the top background; with 5
        // items, position 4 gets the bottom one and positions 1–3 the middle one.
        if(position == 0){
            holder.getConvertView().setBackgroundResource(R.drawable.bg_company_item_top_while);
        }else if(position == serviceAdapter.getItemCount()-1){
            holder.getConvertView().setBackgroundResource(R.drawable.bg_company_item_bottom_while);
        }else{
            holder.getConvertView().setBackgroundResource(R.drawable.bg_company_item_while);
        }
        // The count is joined straight onto the label, for example serviceNum 3 gives the label
        // followed by 3.
        tvServiceCount.setText("服务数量:"+serviceBean.serviceNum);
        /*
        Tag标签
         */
        if(serviceBean.industryList != null && serviceBean.industryList.size()>0){
            final List<String> industryList = serviceBean.industryList;
            tvTag1.setVisibility(View.GONE);
            tvTag2.setVisibility(View.GONE);
            tvTag3.setVisibility(View.GONE);
            for(int i = 0;i<industryList.size();i++){
                if(i == 3){
                    break;
                }
                if(i == 0){
                    tvTag1.setVisibility(View.VISIBLE);
                    tvTag1.setText(industryList.get(i));
                }else if(i == 1){
                    tvTag2.setVisibility(View.VISIBLE);
                    tvTag2.setText(industryList.get(i));
                }else if(i == 2){
                    tvTag3.setVisibility(View.VISIBLE);
                    tvTag3.setText(industryList.get(i));
                }

            }
        }else{
            tvTag1.setVisibility(View.GONE);
            tvTag2.setVisibility(View.GONE);
            tvTag3.setVisibility(View.GONE);
        }
        //点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,CompanyDetailActivity.class);
                intent.putExtra("companyId",serviceBean.companyId);
                mContext.startActivity(intent);
            }
        });
        GlideImageLoader.getInstance().displayDefualtImage(context, serviceBean.avatar, ivIcon);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_company_view;
    }
}
