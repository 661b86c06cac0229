/*
 * Shows apps that can be added, one RecyclerView row each, with an icon, a name and an add button
 * that switches to an added label once tapped. Added items are kept in a set so that a recycled
 * row shows the right label when rebound. The button's layout text is saved in its tag when the
 * holder is created and put back for items not yet added. Taps act only when the host is an
 * AddMsgAppActivity, which receives the chosen item.
 */
package com.zalralix.ckg.ui.message.adapter.moreapp;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.common.bean.workbench.WorkDetailBean;
import com.zalralix.ckg.ui.message.app.AddMsgAppActivity;
import com.zalralix.imlibrary.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AddAppAdapter extends RecyclerView.Adapter<AddAppViewHolder> {
    private List<WorkDetailBean> lists;
    private Context mContext;
    private int type;
    /**
     * Membership relies on WorkDetailBean's equals and hashCode. Nothing here clears the set, so
     * items stay marked after setLists.
     */
    private final Set<WorkDetailBean> addedItems = new HashSet<>();

    public AddAppAdapter(Context context) {
        mContext = context;
    }

    public void setLists(List<WorkDetailBean> addAppList) {
        // The first call keeps the caller's own list; later calls clear and refill that same list.
        // No notify call is made here.
        if (lists == null) {
            lists = addAppList;
        } else {
            lists.clear();
            lists.addAll(addAppList);
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public AddAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_dd_app, parent, false);
        AddAppViewHolder viewHolder = new AddAppViewHolder(view);
        // Saves the default button text before any bind can replace it with the added label.
        viewHolder.tv_app_add.setTag(viewHolder.tv_app_add.getText());
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final AddAppViewHolder holder, final int position) {
        final WorkDetailBean item = lists.get(position);
        GlideImageLoader.getInstance().displayImage(mContext, item.workMenuImage, holder.iv_app_icon);
        holder.tv_app_name.setText(item.workMenuName);
        holder.tv_app_add.setText(addedItems.contains(item) ? "已添加" : (CharSequence) holder.tv_app_add.getTag());
        holder.tv_app_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof AddMsgAppActivity) {
                    // The label check makes a second tap on an added item do nothing, so addApp
                    // runs once per item.
                    if (holder.tv_app_add.getText().toString().equals("已添加"))
                        return;
                    holder.tv_app_add.setText("已添加");
                    addedItems.add(item);
                    ((AddMsgAppActivity) mContext).addApp(lists.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Stays null until the first setLists, which gives an empty list.
        if (lists == null)
            return 0;
        return lists.size();
    }
}
