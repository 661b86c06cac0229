/*
 * Grid adapter that shows each MainServiceItem as a cell with name and thumbnail. Tapping opens
 * SortServiceActivity with the item's id and name when haveServe is true, and otherwise shows a
 * toast.
 */
package com.zalralix.ckg.ui.services.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.common.bean.MainServiceItem;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.services.SortServiceActivity;

import java.util.List;

public class ServiceGridAdapter extends BaseAdapter {
    /**
     * The caller's list is kept by reference, not copied, so changes made to it show up in the
     * grid.
     */
    private List<MainServiceItem> mList;
    private LayoutInflater inflater;

    private Context mContext;

    public ServiceGridAdapter(Context context, List<MainServiceItem> list) {
        mList = list;
        inflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid, though getItem does not check for null.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewgroup) {
        ViewHolder holder;
        // A new cell inflates the layout and stores its holder in the tag; a reused cell reads the
        // holder back, so findViewById runs only once per cell.
        if (view == null) {
            view = inflater.inflate(R.layout.item_grid_service, null);
            holder = new ViewHolder();
            holder.cpyPoster = (ImageView) view.findViewById(R.id.iv_icon);
            holder.cpyChose = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final MainServiceItem serviceBean = mList.get(i);
        holder.cpyChose.setText(serviceBean.name);
        GlideImageLoader.getInstance().displayDefualtImage(mContext, serviceBean.thumb, holder.cpyPoster);
        // The listener is set again on every getView so that it captures the item now shown in
        // this cell, not the one from an earlier use.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only items with haveServe open the sort screen; the others show the
                // application-context toast and nothing opens.
                if (serviceBean.haveServe) {
                    startActivity(serviceBean.id, serviceBean.name);
                } else {
                    ToastUtils.showTextToast(mContext.getApplicationContext(), "敬请期待", true, 60);
                }

            }
        });
        return view;
    }

    /**
     * Passes the id as "serviceId" and the name as "titleName" to the sort screen.
     */
    private void startActivity(String id, String name) {
        mContext.startActivity(new Intent(mContext, SortServiceActivity.class)
                .putExtra("serviceId", id)
                .putExtra("titleName", name));
    }

    /**
     * Caches the icon and name views for one grid cell.
     */
    private class ViewHolder {
        private ImageView cpyPoster;//logo
        private TextView cpyChose;//名称
    }

}
