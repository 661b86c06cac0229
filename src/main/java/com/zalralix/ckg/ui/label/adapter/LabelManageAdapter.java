/*
 * List adapter for labels. Each row shows the name followed by the member count in brackets, and
 * the search keyword is coloured when one is set. type 0 shows an arrow on every row, and any
 * other type hides it.
 */
package com.zalralix.ckg.ui.label.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.common.bean.LabelBean;
import com.quadevo.utilslibrary.KeyWordUtil;
import com.zalralix.imlibrary.R;

import java.util.List;

/**
 * 标签列表 显示 标签名(人数) 搜索时关键字变色
 * type 0 点击进入标签详情 显示箭头; 1 选择标签 不显示箭头
 */
public class LabelManageAdapter extends BaseAdapter {
    private List<LabelBean> list;
    private LayoutInflater inflater;
    private int type;
    /**
     * Highlight colour, read once from colorPrimary when the adapter is built.
     */
    private int keyColor;
    private String keyWord;

    public LabelManageAdapter(Context context, List<LabelBean> list, int type) {
        this.list = list;
        this.type = type;
        inflater = LayoutInflater.from(context);
        keyColor = ContextCompat.getColor(context, R.color.colorPrimary);
    }

    /**
     * Only stores the keyword, so callers must refresh the list for it to show.
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    @Override
    public int getCount() {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_label_manage, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LabelBean labelBean = list.get(position);
        // Example: name "Work" with userCount 3 gives "Work(3)". The keyword search runs over this
        // whole string, count included.
        String name = labelBean.name + "(" + labelBean.userCount + ")";
        if (TextUtils.isEmpty(keyWord)) {
            holder.tv_label_name.setText(name);
        } else {
            holder.tv_label_name.setText(KeyWordUtil.matcherSearchTitle(keyColor, name, keyWord));
        }
        // Set on every bind, so a reused row never keeps the other row's arrow state.
        holder.iv_arrow.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private class ViewHolder {
        private TextView tv_label_name;
        private ImageView iv_arrow;

        private ViewHolder(View view) {
            tv_label_name = (TextView) view.findViewById(R.id.tv_label_name);
            iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);
        }
    }
}
