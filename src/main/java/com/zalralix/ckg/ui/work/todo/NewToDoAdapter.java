package com.zalralix.ckg.ui.work.todo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.common.bean.ToDoDetailBean;
import com.zalralix.mylibrary.R;

import java.util.List;

/**
 * 代办原始展示
 */
public class NewToDoAdapter extends RecyclerView.Adapter<NewToDoAdapter.ViewHolder> {
    private Context context;
    private List<ToDoDetailBean> list;

    public NewToDoAdapter(Context context, List<ToDoDetailBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_todo_view,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Listeners are set again on every bind, so a recycled holder never keeps the previous
        // row's handlers.
        ToDoDetailBean toDoDetailBean=list.get(position);
        holder.tv_todo_content.setText(toDoDetailBean.content);

    //完成按钮点击
        holder.iv_todo_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        holder.tv_todo_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        if(list!=null) return list.size();
        else return 0;
    }

    @Override
    public long getItemId(int position) {
        // The ids are positions, so after a removal the rows below it take new ids.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView tv_todo_content;
        public TextView tv_delete;
        public ImageView iv_todo_check;
        public RelativeLayout rl_todo_content;
        public ViewHolder(View itemView) {
            super(itemView);
            iv_todo_check = (ImageView) itemView.findViewById(R.id.iv_todo_check);
            tv_todo_content = (TextView) itemView.findViewById(R.id.tv_todo_content);
            tv_delete = (TextView) itemView.findViewById(R.id.tv_delete);
            rl_todo_content = (RelativeLayout)itemView.findViewById(R.id.rl_todo_content);
        }
        //滑动的宽度是Delete的宽度
        public float getActionWidth() {
            // Returns 0 until the label has been laid out, which also caps the swipe offset at 0
            // during that time.
            return tv_delete.getWidth();
        }
    }
}
