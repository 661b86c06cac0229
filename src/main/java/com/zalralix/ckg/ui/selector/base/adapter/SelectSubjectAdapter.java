/*
 * Lists MessageThemeDataBean subjects in a ListView and marks the one whose id equals the
 * select_id given to the constructor. The marked row shows its check icon and colors its name with
 * colorAccent, while every other row hides the icon and uses color_2f. select_id is only set in
 * the constructor, so marking another row takes a new adapter.
 */
package com.zalralix.ckg.ui.selector.base.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.xmpp.xmpp.bean.MessageThemeDataBean;
import com.zalralix.imlibrary.R;

import java.util.List;

public class SelectSubjectAdapter extends BaseAdapter {
    private Context context;
    private List<MessageThemeDataBean> list;
    private LayoutInflater inflater;
    private String select_id;
    private int selectColor;
    private int defaultColor;

    public SelectSubjectAdapter(Context context, List<MessageThemeDataBean> list, String select_id) {
        this.list = list;
        this.context = context;
        this.select_id = select_id;
        inflater = LayoutInflater.from(context);
        // Both colors are resolved once here, so getView only applies them.
        selectColor = ContextCompat.getColor(context, R.color.colorAccent);
        defaultColor = ContextCompat.getColor(context, R.color.color_2f);
    }

    @Override
    public int getCount() {
        // The list must be non-null, since size() is called on it directly.
        return list.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row inflates the layout and caches its two views in a holder on the tag; a
        // recycled row reads the holder back.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_select_subject, null);
            viewHolder.iv_select = convertView.findViewById(R.id.iv_select);
            viewHolder.tv_theme_name = convertView.findViewById(R.id.tv_theme_name);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MessageThemeDataBean messageThemeDataBean = list.get(position);

        // A null or empty select_id marks no row; both branches set the icon and the color, so a
        // recycled row never keeps the previous mark.
        if (TextUtils.isEmpty(select_id) || !select_id.equals(messageThemeDataBean.id)) {
            viewHolder.iv_select.setVisibility(View.GONE);
            viewHolder.tv_theme_name.setTextColor(defaultColor);
        } else {
            viewHolder.iv_select.setVisibility(View.VISIBLE);
            viewHolder.tv_theme_name.setTextColor(selectColor);
        }
        viewHolder.tv_theme_name.setText(messageThemeDataBean.subject);

        return convertView;
    }

    private class ViewHolder {
        private TextView tv_theme_name;
        private ImageView iv_select;
    }
}
