/*
 * Lists location entries by their layerId and highlights one selected row. Calling setBgOptions
 * stores the selected index and asks the list to redraw, and getView then picks one of three row
 * styles by comparing each position with that index.
 */
package com.zalralix.ckg.ui.videocall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevo.common.bean.manualService.LocationListBean;
import com.zalralix.mylibrary.R;

import java.util.List;

public class ManualServiceLocationAdapter extends BaseAdapter {


    Context context;
    List<LocationListBean> list;
    /**
     * Index of the selected row; -1 means nothing is selected yet.
     */
    int positionCount = -1;

    public ManualServiceLocationAdapter(Context context, List<LocationListBean> list) {

        this.context = context;
        this.list = list;
    }


    @Override
    public int getCount() {
        if (list == null)
            return 0;
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * notifyDataSetChanged forces every visible row through getView again, so both the newly
     * selected row and the old one get restyled.
     */
    public void setBgOptions(int position) {
        this.positionCount = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        View view = null;
        if (convertView == null) {
            holder = new ViewHolder();
            view = holder.view;
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        // Concatenation with an empty string turns layerId into text whatever its type.
        holder.tv_location_name.setText("" + list.get(position).layerId);

        // Three styles: the selected row is active, all rows use the normal style while nothing is
        // selected, and once a row is chosen the rest are dimmed. For example, with positionCount
        // 2, row 2 gets the active background and rows 0 and 1 get the dimmed one.
        if (position == positionCount) {
            holder.ll_list_two_item_main.setBackgroundResource(R.drawable.manual_list_item_active_bg);
            holder.tv_location_name.setTextColor(context.getResources().getColor(R.color.buttom_buttom));
        } else if (positionCount == -1) {
            holder.ll_list_two_item_main.setBackgroundResource(R.drawable.manual_list_item_bg);
            holder.tv_location_name.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.ll_list_two_item_main.setBackgroundResource(R.drawable.manual_list_item_no_bg);
            holder.tv_location_name.setTextColor(context.getResources().getColor(R.color.black6b));
        }
        return view;
    }

    class ViewHolder {

        public  View view;
        public LinearLayout ll_list_two_item_main;
        public TextView tv_location_name;
        public View ll_date_time_main;

        public ViewHolder() {
            view = View.inflate(context, R.layout.item_location_list, null);
            ll_list_two_item_main = (LinearLayout) view.findViewById(R.id.ll_list_two_item_main);
            tv_location_name = (TextView) view.findViewById(R.id.tv_location_name);
            // The tag lets getView get this holder back from a recycled view.
            view.setTag(this);
        }

    }
}
