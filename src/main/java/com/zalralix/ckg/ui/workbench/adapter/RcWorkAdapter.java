/*
 * Draws a horizontal tab strip from a list of BaseWorkBean, one tab per bean showing its type
 * text. One index, positionCount, marks the selected tab: that tab gets green text and a visible
 * underline view, and every other tab gets dark text and a hidden underline. Tapping a tab title
 * only reports the bean and position to the listener. The caller must call setCurrentPosition to
 * move the highlight, and that call rebinds every row.
 */
package com.zalralix.ckg.ui.workbench.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadevo.common.bean.workbench.BaseWorkBean;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.R;

import java.util.List;

public class RcWorkAdapter extends  RecyclerView.Adapter<RcWorkAdapter.ViewHolder>{

    /**
     * Index of the highlighted tab, starting at 0. It is not range-checked, so a value outside the
     * list leaves every tab unhighlighted.
     */
    int positionCount = 0;
    private LayoutInflater wInflater;
    private List<BaseWorkBean> workBeanList;

    public RcWorkAdapter(Context context, List<BaseWorkBean> workBeanList){

        wInflater = LayoutInflater.from(context);
        this.workBeanList = workBeanList;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = wInflater.inflate(R.layout.rc_work_tab_view, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Calls notifyDataSetChanged so every tab is rebound, which lets the old tab lose its
     * highlight and the new one gain it in one pass.
     */
    public void setCurrentPosition(int position){
        Mylog.i("第二次设置tab"+position);
        positionCount = position;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final BaseWorkBean baseWorkBean = workBeanList.get(position);
        Mylog.i("测试点击"+positionCount);

        holder.tv_work_type_title.setText(baseWorkBean.type);

        // With positionCount 2 and four tabs, only the tab at index 2 is green with its underline
        // shown, and tabs 0, 1 and 3 are dark.
        if (position == positionCount){
            holder.tv_work_type_title.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),R.color.color_green_1BBE3B));
            holder.v_tab_select.setVisibility(View.VISIBLE);
        }else{
            holder.tv_work_type_title.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),R.color.color_black_4c4c4c));
            // INVISIBLE rather than GONE keeps the underline's space, so the tab height does not
            // change when the selection moves.
            holder.v_tab_select.setVisibility(View.INVISIBLE);
        }



        // Only the title text is clickable, not the whole tab view. The click reports the tab but
        // does not change positionCount here.
        holder.tv_work_type_title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(workBeanList.get(position),position);

                }
            }
        });



    }

    /**
     * item的点击事件
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(BaseWorkBean baseWorkBean, int position);
    }

    /**
     * 该holder是持有xml中控件的类
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_work_type_title;
        private View v_tab_select;

        public ViewHolder(View itemView) {

            super(itemView);

            tv_work_type_title = itemView.findViewById(R.id.tv_work_type_title);
            v_tab_select = itemView.findViewById(R.id.v_tab_select);

        }
    }


    @Override
    public int getItemCount() {

        // A null list yields zero tabs.
        return workBeanList == null ? 0 : workBeanList.size();

    }

}
