/*
 * Binds a list of InterestGroup beans into rows of the item_more_demand layout, showing each
 * group's introduction, name and avatar, and opens the group's profile when a row is tapped. The
 * list is held by reference, so its current size drives getItemCount and each bind reads it by
 * position. The image options are built once in the constructor and shared by every row.
 */
package com.zalralix.ckg.ui.community.adapter.more;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.bean.InterestGroup;
import com.zalralix.ckg.utils.CommonVar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MoreInterestGroupAdapter extends RecyclerView.Adapter<InterestGroupViewHolder> {
    private Context mContext;
    private List<InterestGroup> list;
    private DisplayImageOptions userOptions;

    public MoreInterestGroupAdapter(Context context, List<InterestGroup> list) {
        mContext = context;
        this.list = list;
        // Created once here and reused on every bind rather than rebuilt per row; the default
        // person avatar drawable is what is handed to getOptions.
        userOptions = PicOptionsUtil.getOptions(R.drawable.person_default_avatar);
    }

    @Override
    public InterestGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_more_demand, parent, false);
        return new InterestGroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InterestGroupViewHolder holder, int position) {
        // Declared final so the click listener below captures this position's bean; each bind
        // installs a fresh listener, so a recycled row never opens the group it showed before.
        final InterestGroup demandBean = list.get(position);
        holder.tv_content.setText(demandBean.introduce);
        holder.tv_user_name.setText(demandBean.name);
        ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(demandBean.id, 1), holder.imageView, userOptions);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CommonVar builds the intent from the group's id and name, and the adapter's own
                // context starts it.
                Intent intent = CommonVar.getInstance().startOpenGroupProfile(mContext, demandBean.id, demandBean.name);
                mContext.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        return list.size();
    }
}
