/*
 * Supplies the twelve cells of a numeric keypad grid: digits 1 to 9, then a blank cell, 0 and a
 * delete cell. The labels are built once in the constructor. getView reuses each cell through its
 * ViewHolder tag, and setTextValus then sets the text, background and enabled state for that
 * position.
 */
package com.zalralix.ckg.ui.selector.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.graphics.drawable.Drawable;

import com.zalralix.mylibrary.R;

import java.util.ArrayList;
import java.util.List;

public class KeybordGridViewAdapter extends BaseAdapter{

    private Context context;
    private List<String> key_values;

    public KeybordGridViewAdapter(Context context) {
        this.context = context;
        this.key_values = getKeyValues();
    }

    private List<String> getKeyValues() {
        List<String> list = new ArrayList<String>();
        // Positions 0 to 8 hold "1" to "9", position 10 holds "0", and positions 9 and 11 hold
        // empty text, so getCount returns 12.
        for (int i = 0; i < 12; i++) {
            if (i < 9) {
                list.add(String.valueOf(i + 1));
            } else {
                if (i == 9 || i == 11) {
                    //键盘最后一行为空 和 删除
                    list.add("");
                } else if (i == 10) {
                    list.add(String.valueOf(0));
                }
            }
        }
        return list;
    }
    @Override
    public int getCount() {
        return key_values.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        if (convertView == null){
            holder = new ViewHolder();
            convertView = holder.getView();
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        setTextValus(position, holder);
        return convertView;
    }

    private void setTextValus(int position, ViewHolder holder) {
        String value = key_values.get(position);
        holder.tv_value.setText(value);
        // Position 11 gets the delete selector. Every other position restores the cell's original
        // background, so a recycled delete cell does not keep the selector.
        if (position == 11){
            holder.tv_value.setBackgroundResource(R.drawable.selector_keybord_gride_iv);
        } else {
            holder.tv_value.setBackgroundDrawable(holder.defaultBackground);
        }
        // Only the blank cell at position 9 is disabled. Other positions are re-enabled explicitly
        // because their view may be the recycled blank cell.
        if (position == 9){
            holder.tv_value.setEnabled(false);
        } else {
            holder.tv_value.setEnabled(true);
        }
    }


    private class ViewHolder {
        private View convertView;
        private TextView tv_value;
        private Drawable defaultBackground;
        private ViewHolder() {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_gride_keybord_tv,
                    null);

            tv_value = (TextView) convertView.findViewById(R.id.btn_keys);
            defaultBackground = tv_value.getBackground();
            convertView.setTag(this);
        }

        private View getView() {
            return convertView;
        }
    }
}
