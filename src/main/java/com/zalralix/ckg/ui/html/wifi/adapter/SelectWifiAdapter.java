/*
 * List adapter for scanned Wi-Fi networks. Each row shows an SSID and a check box. The checked
 * state lives in a static map keyed by row index, which callers reach through getIsSelected.
 */
package com.zalralix.ckg.ui.html.wifi.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalralix.ckg.R;

import java.util.HashMap;
import java.util.List;

/**
 * 考勤 wifi 选择列表，选中状态按行号存在 isSelected 中
 */
public class SelectWifiAdapter extends BaseAdapter {

    /**
     * Static, so one map is shared by every instance. Each new adapter replaces it, and the latest
     * list owns it.
     */
    private static HashMap<Integer, Boolean> isSelected;
    private List<ScanResult> list;
    private LayoutInflater mInflater;

    public SelectWifiAdapter(List<ScanResult> list, Context context) {
        this.list = list;
        mInflater = LayoutInflater.from(context);
        // Every index starts at false, so getView can unbox the map value without a null check.
        isSelected = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            isSelected.put(i, false);
        }
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_select_wifi, null);
            holder.tvWifiName = (TextView) convertView.findViewById(R.id.tv_wifi_name);
            holder.cbCheckBox = (CheckBox) convertView.findViewById(R.id.cb_wifi);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvWifiName.setText(list.get(position).SSID);
        // The check box shows the map's value for this index, so a caller who changes the map must
        // refresh the list to see it.
        holder.cbCheckBox.setChecked(isSelected.get(position));
        return convertView;
    }

    public static class ViewHolder {
        public TextView tvWifiName;
        public CheckBox cbCheckBox;
    }
}
