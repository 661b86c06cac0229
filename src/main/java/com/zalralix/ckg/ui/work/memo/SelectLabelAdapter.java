/*
 * Lists memo labels with a radio button, icon and name, and keeps a single selection through each
 * MemoLabelBean's check flag. Callers change the selection through select, which rewrites the
 * flags and redraws; setList swaps the list without redrawing, so a notifyDataSetChanged call must
 * follow it.
 */
package com.zalralix.ckg.ui.work.memo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quadevo.utilslibrary.FileUtils;
import com.zalralix.mylibrary.R;

import java.util.List;

public class SelectLabelAdapter extends BaseAdapter {
    List<MemoLabelBean> labelList;
    Context context;
    LayoutInflater mInflater;
    /**
     * Shared across getView calls and reassigned on each, so it only refers to the row currently
     * being bound.
     */
    ViewHolder holder;

    public SelectLabelAdapter(List<MemoLabelBean> labelList, Context context) {
        this.context = context;
        // No "无标签" entry is added: LabelActivity shows its own no-label row (rl_no_lable).
        this.labelList = labelList;
        mInflater = LayoutInflater.from(context);
    }

    public void setList(List<MemoLabelBean> labelList) {
        this.labelList = labelList;
    }

    /**
     * @param index 选中条目下标, index如果为-1, 代表全部不选中
     */
    public void select(int index) {
        // 如果index为 -1 ,那么此条目全部变为非 check 状态
        if (index == -1) {
            // 遍历list的长度，将所有的check设置为false
            for (int i = 0; i < labelList.size(); i++) {
                labelList.get(i).setCheck(false);
            }
        } else {
            // 选中position 我设置为true
            if (!labelList.get(index).isCheck()) {
                // If the index is already checked nothing changes, so a second tap keeps it
                // selected; e.g. with three labels, select(1) gives false, true, false and a
                // second select(1) leaves that as it is.
                labelList.get(index).setCheck(true);
                // 其他的设置为false
                for (int i = 0; i < labelList.size(); i++) {
                    if (i != index) {
                        labelList.get(i).setCheck(false);
                    }
                }
            }
        }
        // 更新adapter
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return labelList.size();
    }

    @Override
    public Object getItem(int i) {
        return labelList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.many_label_item, null);
            holder.radioBtn = (RadioButton) convertView.findViewById(R.id.radio_b_isCheck);
            // The radio button ignores taps so they reach the row instead, and the shown state
            // comes only from the bean's flag.
            holder.radioBtn.setClickable(false);
            holder.imageView = (ImageView) convertView.findViewById(R.id.img_label);
            holder.textView = (TextView) convertView.findViewById(R.id.tv_label_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        MemoLabelBean labelBean = labelList.get(position);
        // The check flag lives on the bean, so the selection survives view recycling and list
        // redraws.
        holder.radioBtn.setChecked(labelBean.isCheck());
        holder.textView.setText(labelBean.getLabel_name());

        // label_index must be a numeric string.
        int index = Integer.parseInt(labelBean.getLabel_index());
        holder.imageView.setBackgroundResource(FileUtils.getLabelPicture(index));
        return convertView;
    }

    private class ViewHolder {
        RadioButton radioBtn;
        ImageView imageView;
        TextView textView;
    }

}
