/*
 * Supplies text rows for a list of phone numbers, one item_other_phones row per string. A
 * ViewHolder is put in each new row's tag and reused when the row view comes back.
 */
package com.zalralix.ckg.ui.userinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalralix.mylibrary.R;

import java.util.List;

public class PhonesAdapter extends BaseAdapter{
	private LayoutInflater inflater;
    private List<String> list;
    public PhonesAdapter(Context context,List<String> list){
        inflater = LayoutInflater.from(context);
        this.list = list;
    }
    
    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list can be empty before data arrives.
        return list == null ? 0 : list.size();
    }
    
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View conventView, ViewGroup parent) {
    	View convertView;
    	ViewHolder holder;
    	if(conventView==null){
    		holder = new ViewHolder();
    		// Inflated with no parent, so the row's root layout parameters are not applied from a
    		// parent.
    		conventView = inflater.inflate(R.layout.item_other_phones, null);
    		convertView = conventView;
    		convertView.setTag(holder);
    	}else{
    		convertView = conventView;
    		holder = (ViewHolder) convertView.getTag();
    	}
        // The lookup runs on every call, even for reused rows, so the holder saves no lookups; it
        // only keeps the last view found.
        holder.tv_phone= (TextView)convertView.findViewById(R.id.tv_other_phone);
        holder.tv_phone.setText(list.get(position));
        return convertView;
    }
    
    private class ViewHolder{
    	TextView tv_phone;
    }
}
