/*
 * Fills a grid or list with PlatformItem buttons, each showing its icon above its name. fromType
 * picks the item layout, how setPlatformItems stores a new list, and whether clicks are handled.
 * Only type 2 attaches click handling, which passes the item to the listener and cancels the
 * dialog given to the three-argument constructor.
 */
package com.quadevo.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalralix.ckg.ui.shared.file.FileMoreManagerDialog;
import com.zalralix.imlibrary.R;

import java.util.List;

public class PlatformItemAdapter extends BaseAdapter {

    /**
     * Read by both setPlatformItems and getView, so setFromType must be called before setting
     * items or showing the list.
     */
    private int fromType = 0;//需要从哪个界面过来，来判断style具体解析

    private Context mContext;
    private LayoutInflater inflater;

    private List<PlatformItem> platformItems;

    private FileMoreManagerDialog.OnClickLister onClicklister;
    private Dialog managerDialog;

    public PlatformItemAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
    }
    /**
     * Type 2 clicks need this constructor, because they call onClicklister and managerDialog; the
     * other constructor leaves both null.
     */
    public PlatformItemAdapter(Context context, FileMoreManagerDialog.OnClickLister onClicklister,Dialog dialog) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.onClicklister = onClicklister;
        this.managerDialog = dialog;
    }
        public void setPlatformItems(List<PlatformItem> platformItems) {
                // With type 2 the first list is kept and later lists are copied into it, so the
                // caller's first list object changes as well. Passing that same list again keeps
                // it as it is.
                if(fromType==2){
                    if(this.platformItems==null){
                        this.platformItems = platformItems;
                    }else if(this.platformItems!=platformItems){
                        this.platformItems.clear();
                        this.platformItems.addAll(platformItems);
                    }
                }else{
                    this.platformItems = platformItems;
                }

        notifyDataSetChanged();
    }

    public void setFromType(int type){
        fromType = type;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty rather than failing.
        if (platformItems == null)
            return 0;
        return platformItems.size();
    }

    @Override
    public PlatformItem getItem(int position) {
        return platformItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Types 1 and 2 share one item layout, and every other value uses the platform layout.
            if(fromType==1){
                convertView = inflater.inflate(R.layout.item_premisson_dialog, null);
            }else if(fromType==2){
                convertView = inflater.inflate(R.layout.item_premisson_dialog, null);
            }else{
                convertView = inflater.inflate(R.layout.platform_item, null);
            }
            holder = new ViewHolder();
            holder.compat_button = (AppCompatButton) convertView.findViewById(R.id.compat_button);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Recycled views are rebound here, so text and icon always reflect the item at this
        // position.
        PlatformItem item = platformItems.get(position);
        holder.compat_button.setText(item.platformName);
        // The icon goes in the top slot, which places it above the label.
        holder.compat_button.setCompoundDrawablesWithIntrinsicBounds(0, item.platformIconRes, 0, 0);

        // Click handling is attached only for type 2. getItem(position) reads the list at click
        // time, so it sees the current contents of the list.
        if (fromType==2){
            holder.compat_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlatformItem platformItem = getItem(position);
                    onClicklister.onItemClick(platformItem);
                    managerDialog.cancel();
                }
            });
        }

        return convertView;
    }


    private class ViewHolder {
        private AppCompatButton compat_button;
    }

}
