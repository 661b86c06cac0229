/*
 * Adapts an array of image locations to rows, each holding one ImageView filled by
 * GlideImageLoader; setStrList swaps the array and refreshes the attached view.
 */
package com.zalralix.ckg.ui.user.info.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quadevo.base.loader.GlideImageLoader;
import com.zalralix.ckg.R;

/**
 * 联系人资料页"最新动态"的图片横条
 */
public class NewestPicAdapter extends BaseAdapter {
    private Context mContext;
    private String[] strList;

    public NewestPicAdapter(Context context, String[] strList) {
        this.mContext = context;
        this.strList = strList;
    }

    /**
     * Replacing the reference alone would not redraw; notifyDataSetChanged makes the AdapterView
     * query getCount and getView again.
     */
    public void setStrList(String[] strList) {
        this.strList = strList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null array shows nothing.
        return strList == null ? 0 : strList.length;
    }

    @Override
    public Object getItem(int position) {
        return strList[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_newest_pic, null);
        }
        // The ImageView is looked up on every bind, for new and recycled rows alike, because no
        // holder is kept in the tag.
        ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
        GlideImageLoader.getInstance().displayImage(mContext, strList[position], iv_pic);
        return convertView;
    }
}
