/*
 * Feeds a grid with four fixed text labels and highlights at most one of them. The constructor
 * resolves the two text colors once and builds the label list. Callers then mark a cell with
 * either setCheck overload, which stores its index in clickStatus and refreshes the grid. getView
 * reuses recycled cells through a tag-held holder and paints each cell checked or unchecked by
 * comparing its position with clickStatus.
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

public class ScreenAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String> list;
    private Context mContext;
    /**
     * -1 matches no position, so nothing is highlighted until setCheck is called.
     */
    private int clickStatus=-1;//被点击的item，用于保持点击某个item，保持他在点亮的状态
    private int checkColor;
    private int unCheckColor;

    public ScreenAdapter(Context context){
        this.mContext=context;
        inflater= LayoutInflater.from(context);
        // Colors are resolved once here instead of on every getView call.
        checkColor =ContextCompat.getColor(context, R.color.white_apl);
        unCheckColor =ContextCompat.getColor(context, R.color.color_4d);
        initData();
    }

    private void initData(){
        list=new ArrayList<>();
        list.add("全部");
        list.add("我的联系人");
        list.add("我的企业");
        list.add("我发布的");
    }

    /**
     * There is no range check: any value outside 0..3 leaves every cell unhighlighted, because
     * getView only tests for equality.
     */
    public void setCheck(int position){
        this.clickStatus=position;
        notifyDataSetChanged();
    }

    /**
     * Matching is by exact text, so "我的企业" sets clickStatus to 2. If nothing matches, the old
     * selection stays and the grid is not refreshed.
     */
    public void setCheck(String text){
        for(int i=0;i<list.size();i++){
            if(list.get(i).equals(text)){
                clickStatus=i;
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public int getCount() {
        return list==null?0:list.size();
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
        if(convertView==null){
            convertView=inflater.inflate(R.layout.item_circle_grid,null);
            holder=new ViewHolder();
            holder.tv_recharge_money=(TextView)convertView.findViewById(R.id.tv_recharge_money);
            holder.rl_info=(RelativeLayout) convertView.findViewById(R.id.rl_info);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }

        holder.tv_recharge_money.setText(list.get(position));
        // Both branches set the text color and the background, because a recycled cell keeps the
        // look of the item it showed before.
        if(clickStatus ==position){//选中状态变换图片和字体颜色
            holder.tv_recharge_money.setTextColor(checkColor);
            holder.rl_info.setBackgroundResource(R.drawable.common_view_check_shap);
        }else{
            holder.rl_info.setBackgroundResource(R.drawable.common_view_shap);
            holder.tv_recharge_money.setTextColor(unCheckColor);
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView tv_recharge_money;
        private RelativeLayout rl_info;
    }
}
