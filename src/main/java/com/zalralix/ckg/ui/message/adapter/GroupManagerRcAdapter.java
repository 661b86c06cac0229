/*
 * Backs a RecyclerView of ChatGroupDataBean rows, with a display mode chosen by setCurrentType: 0
 * is normal, 1 shows sort icons, and 2 is single-pick. setDataList stores the list and redraws it,
 * and each bind sets the row's icon, name and visibility, then attaches fresh click listeners. In
 * mode 2 a row tap records currentPosition and redraws, and getCurrentPosition exposes it. In
 * other modes the tap goes to the item callback. Both view types inflate the same layout and
 * differ only in the holder's isSort flag.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadevo.common.bean.ChatGroupDataBean;
import com.zalralix.ckg.R;

import java.util.List;

public class GroupManagerRcAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<ChatGroupDataBean> mList;
    /**
     * -1 means no row has been picked. Only taps in mode 2 change it, and neither setCurrentType
     * nor setDataList resets it.
     */
    private int currentPosition = -1;

    private OnViewClickLister viewClickLister;
    private OnViewItemClickLister viewItemClickLister;

    // 0 代表全部显示list里面的数据
    // 1 代表显示sort标签，去掉按钮
    // 2 显示勾选标签，去掉按钮
    private int currentType = 0;

    public int getCurrentPosition() {
        return currentPosition;
    }

    public GroupManagerRcAdapter(Context context) {
        mContext = context;
    }
    public void setDataList(List<ChatGroupDataBean> list) {
        // The adapter keeps this list reference and getmList returns the same object.
        mList = list;
        notifyDataSetChanged();
    }

    public List<ChatGroupDataBean> getmList() {
        return mList;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Bean type 3 gives view type 1 and every other type gives 0. mList must not be null here.
        if (mList.get(position).type == 3) {
            return 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 1){
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_group_data, viewGroup, false);
            // Type-3 rows get isSort false and the rest get true.
            return new GroupDataHolder(view,false);
        }else{
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_group_data, viewGroup, false);
            return new GroupDataHolder(view,true);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        initData((GroupDataHolder) viewHolder, position);
    }

    private void initData(final GroupDataHolder viewHolder, final int position) {
        int type = getItemViewType(position);
        final ChatGroupDataBean bean = mList.get(position);
        // Sort mode shows the sort icon on every row except those with bean type 3, and hides the
        // add button.
        if (currentType == 1) {
            if (type == 1) {
                viewHolder.trans_iv_right.setVisibility(View.GONE);
            } else {
                viewHolder.trans_iv_right.setVisibility(View.VISIBLE);
            }
            viewHolder.btn_add_group_chat.setVisibility(View.GONE);

            viewHolder.trans_iv_right.setImageResource(R.drawable.icon_chat_group_sort);
        } else if (currentType == 2) {
            // Only the row at currentPosition shows the check icon, so at most one row appears
            // picked.
            if (currentPosition != position) {
                viewHolder.trans_iv_right.setVisibility(View.GONE);
            } else {
                viewHolder.trans_iv_right.setVisibility(View.VISIBLE);
                viewHolder.trans_iv_right.setImageResource(R.drawable.icon_group_item_check);
            }
            if (position == mList.size() - 1){
                viewHolder.btn_add_group_chat.setVisibility(View.GONE);
            }else{
                viewHolder.btn_add_group_chat.setVisibility(View.GONE);
            }
        } else {
            // Normal mode uses the more-arrow icon, but hides it for bean types 1, 2 and 3. For
            // example, a bean with type 0 shows the arrow.
            viewHolder.trans_iv_right.setImageResource(R.drawable.icon_find_more);
            if (position == mList.size() - 1){
                viewHolder.btn_add_group_chat.setVisibility(View.GONE);
            }else{
                viewHolder.btn_add_group_chat.setVisibility(View.GONE);
            }

            if (bean.type == 1 || bean.type == 2 || bean.type == 3) {
                viewHolder.trans_iv_right.setVisibility(View.GONE);
            } else {
                viewHolder.trans_iv_right.setVisibility(View.VISIBLE);
            }
        }
        // A null or empty id hides the group-data block while the row itself stays in the list.
        if (TextUtils.isEmpty(bean.id)){
            viewHolder.ll_group_data.setVisibility(View.GONE);
        }else{
            viewHolder.ll_group_data.setVisibility(View.VISIBLE);
        }

        viewHolder.tv_chat_group_name.setText(bean.name);
        
        // Listeners are replaced on every bind and capture this bind's position, so they report
        // the position the row had when it was last bound.
        viewHolder.btn_add_group_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewClickLister != null){
                    viewClickLister.doViewCreateGroupClick();
                }
            }
        });
        
        viewHolder.trans_iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewClickLister != null){
                    viewClickLister.doViewClick(v,position);
                }
            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an item listener every tap is ignored, including picking in mode 2.
                if (viewItemClickLister == null)
                    return;
                if (currentType == 2) {
                    // Redrawing all rows clears the check from the previously picked row and draws
                    // it on the new one.
                    currentPosition = position;
                    notifyDataSetChanged();
                } else {
                    viewItemClickLister.doViewItemClick(position);
                }
            }
        });
    }

    public void setCurrentType(int currentType) {
        this.currentType = currentType;
        // Redraws every row so icons and buttons follow the new mode.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, before setDataList is called.
        return mList == null ? 0 : mList.size();
    }

    public void setViewClickLister(OnViewClickLister viewClickLister) {
        this.viewClickLister = viewClickLister;
    }

    public void setViewItemClickLister(OnViewItemClickLister viewItemClickLister) {
        this.viewItemClickLister = viewItemClickLister;
    }

    public interface OnViewClickLister {
        void doViewClick(View v,int position);
        void doViewCreateGroupClick();
    }

    public interface OnViewItemClickLister {
        void doViewItemClick(int position);
    }
}
