/*
 * Lists MapBean places with a title and a detail line, and shows a select image on the row at
 * selectPosition. The list is the caller's own reference, so changes the caller makes appear after
 * notifyDataSetChanged. When a keyword is set, both lines are formatted by KeyWordUtil with
 * keyColor; otherwise they are shown as plain text.
 */
package com.zalralix.ckg.ui.message.map;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.common.bean.MapBean;
import com.quadevo.utilslibrary.KeyWordUtil;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.mylibrary.R;

import java.util.List;

public class MapAdapter extends BaseAdapter {

    private List<MapBean> datalist;
    private Context context;
    /**
     * Defaults to 0, so the first row is marked before any choice is made.
     */
    private int selectPosition = 0;
    private String keyWord;
    private int keyColor;

    public MapAdapter(List<MapBean> datalist, Context context) {
        this.datalist = datalist;
        this.context = context;
        // The highlight color is read once, from colorPrimary.
        keyColor = ContextCompat.getColor(context, R.color.colorPrimary);
    }

    /**
     * Does not refresh the list; the keyword takes effect at the next redraw.
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        // Refreshes at once, so the mark moves without the caller redrawing.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datalist.size();
    }

    @Override
    public Object getItem(int position) {
        return datalist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply row indices.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows reuse the ViewHolder stored in the view tag; new rows inflate and tag one.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.map_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 设置数据源
        MapBean bean = datalist.get(position);
        if (!TextUtil.isEmpty(keyWord)) {
            SpannableString spannableString = KeyWordUtil.matcherSearchTitle(keyColor, bean.getAddr_title(), keyWord);
            holder.title.setText(spannableString);
            spannableString = KeyWordUtil.matcherSearchTitle(keyColor, bean.getAddr_detail(), keyWord);
            holder.detail.setText(spannableString);
        } else {
            holder.title.setText(bean.getAddr_title());
            holder.detail.setText(bean.getAddr_detail());
        }
        // Exactly one row shows the image, and an index past the end marks none.
        if (position == selectPosition) {
            holder.iv_map_select.setVisibility(View.VISIBLE);
        } else {
            holder.iv_map_select.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        private TextView title, detail;
        private ImageView iv_map_select;

        public ViewHolder(View view) {
            title = view.findViewById(R.id.map_title);
            detail = view.findViewById(R.id.map_detail);
            iv_map_select = view.findViewById(R.id.iv_map_select);
        }
    }
}
