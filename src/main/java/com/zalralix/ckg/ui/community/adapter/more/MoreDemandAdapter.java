/*
 * Lists demand entries in a nested RecyclerView. Each row shows the content, poster name and
 * poster avatar, and tapping the row opens the entry's detail through CommonVar. The list is
 * stored as passed in, and it must be non-null because getItemCount reads its size.
 */
package com.zalralix.ckg.ui.community.adapter.more;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.bean.DemandBean;
import com.zalralix.ckg.utils.CommonVar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MoreDemandAdapter extends RecyclerView.Adapter<DemandViewHolder> {
    private List<DemandBean> list;
    private Context mContext;

    public MoreDemandAdapter(Context context, List<DemandBean> list) {
        mContext = context;
        this.list = list;
    }

    @Override
    public DemandViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_more_demand, parent, false);
        return new DemandViewHolder(view);
    }
    /**
     * Built once per adapter and reused for every avatar load, with the default avatar drawable
     * passed to PicOptionsUtil.
     */
    private DisplayImageOptions userOptions = PicOptionsUtil.getOptions(R.drawable.person_default_avatar);

    @Override
    public void onBindViewHolder(DemandViewHolder holder, int position) {
        // Captured as final so the click listener opens the bean bound at this moment, not
        // whatever the holder shows later.
        final DemandBean demandBean = list.get(position);
        holder.tv_content.setText(demandBean.content);
        holder.tv_user_name.setText(demandBean.user_name);
        // The avatar URL is derived from the poster's user_id through HttpUrls.getAvatarUrl.
        ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(demandBean.user_id,0), holder.imageView,userOptions);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonVar.getInstance().startHomeDetail(mContext, demandBean.id, true);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
