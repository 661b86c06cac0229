/*
 * Shows company search results as cards with a name, an optional brief, a service count, up to
 * three industry tags and a circular avatar. The adapter owns its list, and setData copies the
 * caller's entries into it before refreshing. Card taps are passed to an optional listener that
 * can be set at any time, because it is read when the click happens.
 */
package com.zalralix.ckg.ui.services.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.common.bean.company.CompanySearchBean;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.services.holder.CompanyCardHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业
 *
 */
public class CompanyCardAdapter extends RecyclerView.Adapter<CompanyCardHolder> {

    /**
     * Owned by the adapter and never reassigned, so it is never null, and getItemCount can read
     * its size directly.
     */
    private List<CompanySearchBean> list = new ArrayList<>();
    Context context;
    OnItemClickListener listener;

    public CompanyCardAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<CompanySearchBean> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public CompanyCardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so layout params from the item's root element are not
        // applied.
        View view = View.inflate(context, R.layout.item_company_view, null);
        return new CompanyCardHolder(view);
    }

    @Override
    public void onBindViewHolder(CompanyCardHolder holder, final int position) {
        CompanySearchBean bean = list.get(position);
        holder.tv_company_name.setText(bean.name);
        // Visibility is set in both branches because holders are recycled, so an earlier item's
        // brief must not stay on screen.
        if (TextUtils.isEmpty(bean.brief)) {
            holder.tv_company_des.setVisibility(View.GONE);
        } else {
            holder.tv_company_des.setVisibility(View.VISIBLE);
            holder.tv_company_des.setText(bean.brief);
        }

        holder.tv_service_count.setText("服务数量:" + bean.serviceNum);

        // All three tags are hidden first, then shown in order up to three. With 2 industries tag1
        // and tag2 appear and tag3 stays gone; with 5 the loop stops at i == 3 after filling all
        // three.
        if (bean.industryList != null && bean.industryList.size() > 0) {
            List<String> industryList = bean.industryList;
            holder.tv_company_tag1.setVisibility(View.GONE);
            holder.tv_company_tag2.setVisibility(View.GONE);
            holder.tv_company_tag3.setVisibility(View.GONE);
            for (int i = 0; i < industryList.size(); i++) {
                if (i == 3) {
                    break;
                }
                if (i == 0) {
                    holder.tv_company_tag1.setVisibility(View.VISIBLE);
                    holder.tv_company_tag1.setText(industryList.get(i));
                } else if (i == 1) {
                    holder.tv_company_tag2.setVisibility(View.VISIBLE);
                    holder.tv_company_tag2.setText(industryList.get(i));
                } else if (i == 2) {
                    holder.tv_company_tag3.setVisibility(View.VISIBLE);
                    holder.tv_company_tag3.setText(industryList.get(i));
                }
            }
        } else {
            holder.tv_company_tag1.setVisibility(View.GONE);
            holder.tv_company_tag2.setVisibility(View.GONE);
            holder.tv_company_tag3.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up at click time, so it may be set after binding. The
                // bean comes from list.get(position) using the position captured here.
                if (listener != null) {
                    listener.onItemClickListener(list.get(position));
                }
            }
        });
        GlideImageLoader.getInstance().displayCircleImage(context, bean.avatar, holder.iv_company_icon,
                -1);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Callback that receives the tapped card's CompanySearchBean.
     */
    public interface OnItemClickListener {
        void onItemClickListener(CompanySearchBean companyBean);
    }
}
