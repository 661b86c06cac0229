/*
 * Binds a list of pending work tasks to RecyclerView rows, one row per WorkTaskDetailBean, showing
 * the app icon, app name, task title and an optional submit date. The adapter keeps the caller's
 * list by reference and inflates rc_to_do_list_item for each new holder. onBindViewHolder fills
 * the row and wires a click on its main layout to the registered OnItemClickListener, which
 * receives the bean and its position.
 */
package com.zalralix.ckg.ui.workbench.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.common.bean.workbench.WorkTaskDetailBean;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RcToDoAdapter extends  RecyclerView.Adapter<RcToDoAdapter.ViewHolder>{

    /**
     * Stored by setCurrentPosition and written to the log by setOnItemClickListener; row binding
     * does not read it.
     */
    int positionCount = 0;
    private LayoutInflater wInflater;
    /**
     * Holds the caller's list itself, so changes the caller makes appear after a notify call
     * rather than through any copy.
     */
    private List<WorkTaskDetailBean> workBeanList;

    public RcToDoAdapter(Context context, List<WorkTaskDetailBean> workTaskList){
        // size() is called on the argument here, so a null list throws in the constructor even
        // though getItemCount would treat null as empty.
        Mylog.i("测试数据"+workTaskList.size());
        wInflater = LayoutInflater.from(context);
        workBeanList = workTaskList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout parameters of the item root resolve against it.
        View view = wInflater.inflate(R.layout.rc_to_do_list_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Only records the value; it does not call notifyDataSetChanged, so no row is redrawn.
     */
    public void setCurrentPosition(int position){
        positionCount = position;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final WorkTaskDetailBean workDetailBean = workBeanList.get(position);

        GlideImageLoader.getInstance().displayImage(wInflater.getContext(),workDetailBean.appIcon,holder.iv_rc_to_do_list_item_icon);

        holder.tv_rc_to_do_list_item_title.setText(workDetailBean.appName);
        holder.tv_rc_to_do_list_item_content.setText(workDetailBean.taskTitle);

        // A taskTime of 0 means there is no submit time, so the time view is hidden; otherwise
        // seconds are scaled to milliseconds, for example 1,500 becomes 1,500,000 ms, and
        // formatted as "yyyy / MM / dd" in the default locale.
        if(workDetailBean.taskTime != 0) {
            // taskTime is in seconds
            long timeLong = workDetailBean.taskTime * 1000L;
            Date date = new Date(timeLong);
            // A new formatter is built on every bind, which keeps this method free of any shared
            // formatter state.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy / MM / dd", Locale.getDefault());
            String end_time = dateFormat.format(date);
            holder.tv_rc_to_do_list_item_time.setText("提交时间：" + end_time);
            holder.tv_rc_to_do_list_item_time.setVisibility(View.VISIBLE);
        }else{
            // Holders are recycled, so both the visibility and the text are reset here; otherwise
            // a row without a time would keep the date of the task it showed before.
            holder.tv_rc_to_do_list_item_time.setVisibility(View.GONE);
            holder.tv_rc_to_do_list_item_time.setText("");
        }



                // A fresh click handler is attached on each bind. It reads the listener field when
                // the click happens, so a listener registered after binding still receives clicks,
                // and a null listener makes the click do nothing.
                holder.ll_rc_to_do_copy_list_item_main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            Mylog.i("测试数据qqqqq"+position);
                            // The bean is looked up again at click time by the position captured
                            // during binding, not by the bean bound above.
                            listener.onItemClick(workBeanList.get(position),position);
                        }
                    }
                });


    }

    /**
     * item的点击事件
     */
    private OnItemClickListener listener;

    /**
     * Replaces any earlier listener; passing null turns off click delivery for all rows.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        Mylog.i("测试数据"+positionCount);
        this.listener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(WorkTaskDetailBean workTaskDetailBean, int position);
    }

    /**
     * 该holder是持有xml中控件的类
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_rc_to_do_copy_list_item_main;
        private LinearLayout ll_rc_to_do_list_item_main;
        private TextView tv_rc_to_do_list_item_title;
        private ImageView iv_rc_to_do_list_item_icon;
        private TextView tv_rc_to_do_list_item_content;
        private TextView tv_rc_to_do_list_item_time;


        /**
         * The child views are looked up once per inflated row, and binding then reuses these
         * references.
         */
        public ViewHolder(View itemView) {

            super(itemView);

            ll_rc_to_do_copy_list_item_main = itemView.findViewById(R.id.ll_rc_to_do_copy_list_item_main);
            ll_rc_to_do_list_item_main = itemView.findViewById(R.id.ll_rc_to_do_list_item_main);
            iv_rc_to_do_list_item_icon = itemView.findViewById(R.id.iv_rc_to_do_list_item_icon);
            tv_rc_to_do_list_item_title = itemView.findViewById(R.id.tv_rc_to_do_list_item_title);
            tv_rc_to_do_list_item_content = itemView.findViewById(R.id.tv_rc_to_do_list_item_content);
            tv_rc_to_do_list_item_time = itemView.findViewById(R.id.tv_rc_to_do_list_item_time);


        }
    }


    @Override
    public int getItemCount() {

        // A null list gives zero rows instead of an exception.
        return workBeanList == null ? 0 : workBeanList.size();

    }

}
