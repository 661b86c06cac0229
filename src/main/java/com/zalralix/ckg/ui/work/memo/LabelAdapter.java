/*
 * Shows a list of memo labels, each row with the label name and an icon chosen by the label's
 * numeric index. The constructor makes sure a "无标签" entry with index "0" sits at position 0. It
 * inserts that entry into the caller's own list, so the caller sees the extra entry too. getView
 * reuses row views through a holder stored in each view's tag.
 */
package com.zalralix.ckg.ui.work.memo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.utilslibrary.FileUtils;
import com.zalralix.mylibrary.R;

import java.util.List;

public class LabelAdapter extends BaseAdapter {

    List<MemoLabelBean> labelList;
    LayoutInflater mInflater;
    ViewHolder holder;
    Context context;

    public LabelAdapter(List<MemoLabelBean> labelList, Context context) {
        this.context = context;
        // Make sure the "no label" entry is always first in the list
        if (labelList.size() == 0) {
            MemoLabelBean defaultbean = new MemoLabelBean();
            defaultbean.setLabel_index("" + 0);
            defaultbean.setLabel_name("无标签");
            labelList.add(0, defaultbean);
        } else {
            MemoLabelBean byId = labelList.get(0);
            if (!byId.getLabel_name().equals("无标签")) {
                MemoLabelBean defaultbean = new MemoLabelBean();
                defaultbean.setLabel_index("" + 0);
                defaultbean.setLabel_name("无标签");
                labelList.add(0, defaultbean);
            }
        }
        this.labelList = labelList;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Swaps in the list as given: the default entry is not inserted here and no data-change
     * notification is sent.
     */
    public void setList(List<MemoLabelBean> list) {
        this.labelList = list;
    }


    public int getCount() {
        return labelList.size();
    }


    public Object getItem(int i) {
        return labelList.get(i);
    }


    public long getItemId(int i) {
        return i;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.label_item,null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.img_label);
            holder.textView = (TextView) convertView.findViewById(R.id.tv_label_name);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        MemoLabelBean label = labelList.get(position);
        holder.textView.setText(label.getLabel_name());
        // label_index must be a decimal integer string, or parseInt throws NumberFormatException;
        // the default entry's "0" maps to the picture for index 0.
        int index = Integer.parseInt(label.getLabel_index());
        holder.imageView.setBackgroundResource(FileUtils.getLabelPicture(index));
        return convertView;
    }
    private class ViewHolder {
        ImageView imageView;
        TextView textView;
    }
}
