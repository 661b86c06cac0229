/*
 * Shows one avatar per member in the shared SelectorManager selection. It keeps the very list
 * object returned by getSelectOrgs rather than a copy, so additions and removals made through
 * SelectorManager show up after notifyDataSetChanged without building a new adapter.
 */
package com.zalralix.ckg.ui.organization.newmember;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.common.bean.organization.NormalMemberBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.zalralix.mylibrary.R;

import java.util.List;

public class SelectedAdapter extends BaseAdapter {
    private Context context;
    /**
     * Live reference, so getCount follows the current selection size.
     */
    private final List<NormalMemberBean> data;
    private SQLiteDBService sqLiteDBService;

    public SelectedAdapter(Context context) {
        this.context = context;
        this.data = SelectorManager.getInstance().getSelectOrgs();
        sqLiteDBService = SQLiteDBService.getInstance();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_selected, null);
            holder = new ViewHolder();
            holder.civ_header = (ImageView) convertView.findViewById(R.id.civ_header);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Same avatar lookup and loading as the picker rows, keyed by the selected member's
        // userId.
        String glide = sqLiteDBService.findGlideStrById(data.get(position).userId, 1);
        GlideImageLoader.getInstance().LoadCircleImage(context, HttpUrls.getAvatarUrl(data.get(position).userId, 0), holder.civ_header, glide, 2);

        return convertView;
    }

    class ViewHolder {
        ImageView civ_header;
    }
}
