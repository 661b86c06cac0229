/*
 * Shows three fixed category labels in a list or grid and highlights one selected index with a
 * checked text color and background. clickStatus starts at -1 so nothing is highlighted. setCheck
 * selects by index or by label text and redraws the views. getView reuses recycled views through a
 * tagged holder and sets both text color and background on every bind.
 */
package com.zalralix.ckg.ui.community.adapter.circle;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalralix.ckg.R;

import java.util.ArrayList;
import java.util.List;

public class CreateCommunityAdapter extends BaseAdapter {
    private LayoutInflater inflater;//获取布局文件
    private List<String> list;//数据源
    /**
     * -1 matches no position, so all labels start unchecked.
     */
    private int clickStatus = -1;//点击哪一个
    private int unCheckColor;
    private int checkColor;
    private Context mContext;

    public CreateCommunityAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        checkColor = ContextCompat.getColor(context,R.color.white_apl);
        unCheckColor = ContextCompat.getColor(context,R.color.color_4d);
        initData();
    }

    private void initData() {
        list = new ArrayList<>();
        list.add("帖子");
        list.add("需求");
        list.add("活动");
    }

    /*设置当前status*/
    public void setCheck(int position) {
        // The index is not range-checked. An index outside 0..2 simply highlights nothing.
        this.clickStatus = position;
        notifyDataSetChanged();
    }

    /**
     * Searches the labels for an exact match. If none matches, the selection stays as it was and
     * no redraw happens.
     */
    public void setCheck(String type) {
        String cType = type;
        for(int i = 0 ; i < list.size(); i++){
            if(list.get(i).equals(cType)){
                this.clickStatus = i;
                notifyDataSetChanged();
                return;
            }
        }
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
        ViewHolder viewHodler = null;
        if (convertView == null) {
            // Inflating with a null parent ignores the root's layout params from the XML.
            convertView = inflater.inflate(R.layout.item_circle_grid, null);
            viewHodler = new ViewHolder();
            viewHodler.tv_recharge_money = (TextView) convertView.findViewById(R.id.tv_recharge_money);
            viewHodler.rl_info = (RelativeLayout) convertView.findViewById(R.id.rl_info);

            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHolder) convertView.getTag();
        }
        viewHodler.tv_recharge_money.setText(list.get(position));
        // Both branches set color and background, so a recycled view never keeps the previous
        // row's highlight.
        if(clickStatus == position){
            viewHodler.tv_recharge_money.setTextColor(checkColor);
            viewHodler.rl_info.setBackgroundResource(R.drawable.common_view_check_shap);
        }else{
            viewHodler.rl_info.setBackgroundResource(R.drawable.common_view_shap);
            viewHodler.tv_recharge_money.setTextColor(unCheckColor);
        }

        return convertView;
    }

    private class ViewHolder {
        private TextView tv_recharge_money;
        private RelativeLayout rl_info;
    }
}
