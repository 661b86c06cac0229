/*
 * Shows recommended members as tiles in item_more_recmd_member rows, each with a name, an avatar
 * and an add label whose text depends on is_attention. A row tap opens the person's page through
 * CommonVar, and a tap on the label shows a toast when the member is already added. notify(pos)
 * marks a member as added: it sets is_attention to 1 in the shared list and asks RecyclerView to
 * rebind that row, which rewrites the label. RecmdMemberItemDelegate keeps the latest instance so
 * outside code can reach notify.
 */
package com.zalralix.ckg.ui.community.adapter.more;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.http.HttpUrls;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.bean.RecmdMemberBean;
import com.zalralix.ckg.utils.CommonVar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MoreRecmdMemberAdapter extends RecyclerView.Adapter<RecmdMemberViewHolder> {
    private Context mContext;
    private List<RecmdMemberBean> list;
    private DisplayImageOptions userOptions;

    public MoreRecmdMemberAdapter(Context context, List<RecmdMemberBean> list) {
        mContext = context;
        this.list = list;
        userOptions = PicOptionsUtil.getOptions(R.drawable.person_default_avatar);
    }

    @Override
    public RecmdMemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_more_recmd_member, parent, false);
        return new RecmdMemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecmdMemberViewHolder holder, final int position) {
        final RecmdMemberBean demandBean = list.get(position);
        holder.tv_user_name.setText(demandBean.name);
        // Copied at bind time; the label listener reads this copy, so a changed is_attention only
        // reaches the click once the row is rebound, as notify does.
        final int is_attention = demandBean.is_attention;
        // Zero shows 添加 ("Add"); any other value, such as the 1 set by notify, shows 已添加
        // ("Added").
        if(is_attention == 0){
            holder.tv_add.setText("添加");
        }else{
            holder.tv_add.setText("已添加");
        }
        ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(demandBean.id, 0), holder.imageView, userOptions);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonVar.getInstance().gotoPersonInfo(mContext, demandBean.id);
            }
        });
        holder.tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast repeats the 已添加 text when this row was bound as already added.
                if(is_attention != 0){
                    ToastUtils.showTextToast(mContext.getApplicationContext(), "已添加", true, 60);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * pos must be a valid index into the list, or get throws IndexOutOfBoundsException. For
     * example, notify(2) sets item 2's is_attention to 1, then notifyItemChanged(2) reruns
     * onBindViewHolder for row 2, which shows 已添加 and captures the new value.
     */
    public void notify(int pos) {
        list.get(pos).is_attention = 1;
        notifyItemChanged(pos);
    }
}
