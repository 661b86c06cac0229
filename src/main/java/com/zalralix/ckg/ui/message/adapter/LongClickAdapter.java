/*
 * Supplies the text rows of a long-press menu list. setData copies the given labels into the
 * adapter's own list. getView shows label i in a recycled or newly inflated item_msg_long_click
 * row.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalralix.ckg.R;

import java.util.ArrayList;
import java.util.List;

public class LongClickAdapter extends BaseAdapter {
    List<String> data = new ArrayList<>();

    private Context context;

    public LongClickAdapter(Context context) {
        this.context = context;
    }

    /**
     * temp must be non-null; its elements are copied, so clearing the caller's list afterwards
     * does not empty this adapter.
     */
    public void setData(List<String> temp) {
        data.clear();
        data.addAll(temp);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        // Rows read their labels by position straight from data in getView; getItem and getItemId
        // return fixed values.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row gets a ViewHolder, which tags its root with itself; a recycled row gets its
        // holder back from that tag, so each row view is inflated only once.
        if (view == null) {
            holder = new ViewHolder(context);
            view = holder.rootView;
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.tv_item_name.setText(data.get(i));
        return view;
    }

    private class ViewHolder {
        TextView tv_item_name;
        View rootView;

        public ViewHolder(Context context) {
            rootView = View.inflate(context, R.layout.item_msg_long_click, null);
            tv_item_name = (TextView) rootView.findViewById(R.id.tv_item_name);
            rootView.setTag(this);
        }
    }
}
