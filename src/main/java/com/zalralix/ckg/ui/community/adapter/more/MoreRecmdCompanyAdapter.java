/*
 * Binds RecmdCompanyBean entries into item_more_demand rows with the company name, its service
 * text and an avatar, and routes a row tap to the company-info screen through IntentUtils.
 * RecmdCompanyItemDelegate creates one of these on each bind and passes it the section's list,
 * which the adapter reads directly by position.
 */
package com.zalralix.ckg.ui.community.adapter.more;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.bean.RecmdCompanyBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MoreRecmdCompanyAdapter extends RecyclerView.Adapter<RecmdCompanyViewHolder> {
    private Context mContext;
    private List<RecmdCompanyBean> list;
    private DisplayImageOptions userOptions;

    public MoreRecmdCompanyAdapter(Context context, List<RecmdCompanyBean> list) {
        mContext = context;
        this.list = list;
        // Built once with the company avatar drawable and shared by every row's image load.
        userOptions = PicOptionsUtil.getOptions(R.drawable.company_avatar);
    }

    @Override
    public RecmdCompanyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_more_demand, parent, false);
        return new RecmdCompanyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecmdCompanyViewHolder holder, int position) {
        // Final so the listener captures this row's bean; the listener is replaced on every bind,
        // so a recycled row opens the company it currently shows.
        final RecmdCompanyBean demandBean = list.get(position);
        holder.tv_company_name.setText(demandBean.name);
        holder.tv_content.setText(demandBean.service);
        ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(demandBean.id, 3), holder.imageView, userOptions);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is started here; navigation is left to gotoCompanyInfo, which receives
                // the context, the id, a false flag and the name.
                IntentUtils.gotoCompanyInfo(mContext, demandBean.id, false,demandBean.name);
            }
        });
    }


    @Override
    public int getItemCount() {
        return list.size();
    }
}
