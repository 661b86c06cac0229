/*
 * Shows a grid of poster image strings, loading each one into a cell and showing a check marker on
 * at most one cell, the one whose index equals chosePosition. The caller passes in its own list,
 * so changes it makes show up after notifyDataSetChanged, and selection changes go through
 * setChosePosition.
 */
package com.zalralix.ckg.ui.selector.image;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quadevo.base.loader.GlideImageLoader;
import com.zalralix.imlibrary.R;

import java.util.List;

public class PosterAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<String> mList;

    /**
     * -1 marks no cell, since getView compares it with positions counted from 0.
     */
    private int chosePosition=-1;

    private Context mContext;
    public PosterAdapter(Context mContext, List<String> mList) {
        super();
        this.mList = mList;
        this.inflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
    }

    public void setChosePosition(int chosePosition) {
        this.chosePosition = chosePosition;
        // Redrawing hides the marker on the old cell and shows it on the new one.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells.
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
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        // A recycled view keeps its holder in the tag, so findViewById runs only when a new cell
        // is inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.act_poster_item, null);
            holder = new ViewHolder();
            holder.cpyPoster = (ImageView) convertView.findViewById(R.id.iv_act_poster_one);
            holder.cpyChose = (ImageView) convertView.findViewById(R.id.iv_choise_one);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (chosePosition == position) {
            holder.cpyChose.setVisibility(View.VISIBLE);
        } else {
            holder.cpyChose.setVisibility(View.GONE);
        }
        // The image is set again on every call, because a recycled cell may still show the poster
        // of another position.
        GlideImageLoader.getInstance().displayImage(mContext,mList.get(position),holder.cpyPoster);

        return convertView;
    }


    private class ViewHolder {
        ImageView cpyPoster;
        ImageView cpyChose;
    }


}
