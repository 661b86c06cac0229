/*
 * Adapts a list of TaskInfoBean to list rows, each showing a task title line and a detail line.
 * Rows are recycled through a ViewHolder kept in the view's tag. A title gets a red "(overdue)"
 * suffix when taskStatus is 3, and the detail line puts gray labels for executor and progress
 * before the assignee name and the progress value as a percentage.
 */
package com.zalralix.ckg.ui.message.adapter.moreapp;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadevo.common.bean.TaskInfoBean;
import com.zalralix.mylibrary.R;

import java.util.List;

public class PopupWindowTaskAdapter extends BaseAdapter {

    private Context context;
    private List<TaskInfoBean> list;

    /**
     * The list is kept by reference and must not be null, since getCount reads its size directly.
     */
    public PopupWindowTaskAdapter(Context context, List<TaskInfoBean> list) {
        this.context = context;
        this.list = list;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public TaskInfoBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A fresh row is inflated only when there is no view to reuse. A reused view brings its
        // cached holder back through getTag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_task_info, null);
            holder = new ViewHolder();
            holder.tv_task_title = (TextView) convertView.findViewById(R.id.tv_task_title);
            holder.tv_task_detail = (TextView) convertView.findViewById(R.id.tv_task_detail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TaskInfoBean taskInfoBean = list.get(position);
        SpannableStringBuilder title = new SpannableStringBuilder();
        title.append(taskInfoBean.taskTitle);
        // Status 3 appends "(overdue)" as its own span, so only the suffix turns red and the title
        // keeps the default color.
        if (taskInfoBean.taskStatus == 3) {
            ForegroundColorSpan foreSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.red));//设置颜色
            SpannableString spanStr = new SpannableString("(已逾期)");
            spanStr.setSpan(foreSpan, 0, spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            title.append(spanStr);
        }
        // Copying the builder into a SpannableString keeps the color span set above.
        SpannableString taTitle = new SpannableString(title);
        holder.tv_task_title.setText(taTitle);

        ForegroundColorSpan foreSpan1 = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.gray));
        SpannableString spanStr1 = new SpannableString("执行人：");

        spanStr1.setSpan(foreSpan1, 0, spanStr1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan foreSpan2 = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.gray));
        SpannableString spanStr2 = new SpannableString("进度：");
        spanStr2.setSpan(foreSpan2, 0, spanStr2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A process value of 40, for example, is shown as "40%".
        String s = String.valueOf(taskInfoBean.process)+"%";

        SpannableStringBuilder detail = new SpannableStringBuilder();
        detail.append(spanStr1);
        detail.append(taskInfoBean.taskUser);
        // Four spaces separate the executor part from the progress part on the same line.
        detail.append("    ");
        detail.append(spanStr2);
        detail.append(s);


        SpannableString taDetail = new SpannableString(detail);
        holder.tv_task_detail.setText(taDetail);

        return convertView;

    }

    /**
     * Caches both TextViews so that findViewById runs only once for each inflated row.
     */
    static class ViewHolder {
        TextView tv_task_title;
        TextView tv_task_detail;

    }
}
