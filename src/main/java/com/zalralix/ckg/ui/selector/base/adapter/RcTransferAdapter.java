/*
 * Shows PlatformItem entries in a RecyclerView as buttons, each with the item's name and its icon
 * drawn above the text. A tap passes that row's item to the listener from setOnItemClickListener,
 * and does nothing while no listener is set.
 */
package com.zalralix.ckg.ui.selector.base.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadevo.common.ui.PlatformItem;
import com.zalralix.mylibrary.R;

import java.util.List;

public class RcTransferAdapter extends RecyclerView.Adapter<RcTransferAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<PlatformItem> platformItems;
    private OnItemClickListener listener;

    public RcTransferAdapter(Context mContext, List<PlatformItem> userList) {
        mInflater = LayoutInflater.from(mContext);
        this.platformItems = userList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.platform_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder( ViewHolder holder,final int position) {
        PlatformItem user = platformItems.get(position);
        holder.compat_button.setText(user.platformName);
        // Zero for left, right and bottom sets no drawable there, so only the top icon shows, at
        // its intrinsic size.
        holder.compat_button.setCompoundDrawablesWithIntrinsicBounds(0, user.platformIconRes, 0, 0);
        // Rebound on every bind, and on a tap it reads the item from the list at the position this
        // bind received.
        holder.compat_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onItemClick(platformItems.get(position));
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
         void onItemClick(PlatformItem platformItem);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return null == platformItems ? 0 : platformItems.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private AppCompatButton compat_button;

        public ViewHolder(View itemView) {
            super(itemView);
            // The button id comes from imlibrary's R, while the layout comes from mylibrary's R.
            this.compat_button = (AppCompatButton) itemView.findViewById(com.zalralix.imlibrary.R.id.compat_button);
        }
    }
}
