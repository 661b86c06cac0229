/*
 * Displays a grid of images loaded by path or URL through GlideImageLoader, with a check mark on
 * at most one cell. It keeps the caller's list reference rather than a copy, so the caller changes
 * the list and then calls notifyDataSetChanged. setChosePosition moves the mark and triggers the
 * same refresh. A chosePosition of -1 marks no cell.
 */
package com.zalralix.ckg.ui.host.find.select_image;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quadevo.base.loader.GlideImageLoader;
import com.zalralix.imlibrary.R;

import java.util.List;

public class GridItemAdapter extends BaseAdapter {
    private List<String> mList;
    private Context mContext;
    private LayoutInflater inflater;
    private int chosePosition = -1;

    public GridItemAdapter(Context cxt, List<String> list) {
        this.mList = list;
        this.mContext = cxt;
        inflater = LayoutInflater.from(cxt);
    }

    /**
     * Redraws straight away so the mark moves without the caller having to refresh.
     */
    public void setChosePosition(int position) {
        this.chosePosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid instead of throwing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only new views are inflated and given a ViewHolder tag; recycled views reuse the tag
        // stored here.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cregrop_grid_item, null);
            ViewHolder holder = new ViewHolder();
            holder.cpyPoster = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.cpyChose = (ImageView) convertView.findViewById(R.id.iv_choise);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Visibility is set in both branches because a recycled cell may still show the previous
        // item's mark.
        if(chosePosition==position) {
            holder.cpyChose.setVisibility(View.VISIBLE);
        }else{
            holder.cpyChose.setVisibility(View.GONE);
        }
        GlideImageLoader.getInstance().displayImage(mContext, mList.get(position), holder.cpyPoster);
        return convertView;
    }

    private class ViewHolder {
        ImageView cpyPoster;
        ImageView cpyChose;
    }
}
