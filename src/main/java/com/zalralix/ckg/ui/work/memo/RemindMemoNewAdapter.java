/*
 * Binds each RemindMemoBean in the list given by the activity to a recycled memo row, keeping a
 * ViewHolder in the row's tag to avoid repeated view lookups. getView resets every view it touches
 * on each bind, since a recycled row still shows the previous memo's state.
 */
package com.zalralix.ckg.ui.work.memo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevo.common.bean.home.RemindMemoBean;
import com.quadevo.utilslibrary.FileUtils;
import com.quadevo.utilslibrary.TimeUtils;
import com.zalralix.mylibrary.R;

import java.util.List;

public class RemindMemoNewAdapter extends BaseAdapter {

    private Context context;
    /**
     * The same list instance the activity clears and refills, so notifyDataSetChanged shows its
     * new content.
     */
    private List<RemindMemoBean> nList;
    private LayoutInflater inflater = null;


    public static class ViewHolder {
        private TextView tv_content, tv_is_voice;
        private TextView tv_date_time;
        private ImageView img_sum;
        private TextView tv_img_sum;
        private TextView tv_remind;
        private TextView tv_level;
        private ImageView img_lable_select, img_tixing;
        private LinearLayout ll_image;
        private TextView tv_is_image;

    }

    public RemindMemoNewAdapter(List<RemindMemoBean> nList, Context context) {
        this.context = context;
        this.nList = nList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return nList.size();
    }

    @Override
    public Object getItem(int i) {
        return nList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, not memo ids.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.remind_memo_new_item, null);
            holder.tv_content = convertView.findViewById(R.id.tv_content);
            holder.tv_is_voice = convertView.findViewById(R.id.tv_is_voice);
            holder.tv_date_time = convertView.findViewById(R.id.tv_date_time);
            holder.tv_img_sum = convertView.findViewById(R.id.tv_img_sum);
            holder.tv_remind = convertView.findViewById(R.id.tv_remind);
            holder.tv_level = convertView.findViewById(R.id.tv_level);
            holder.img_lable_select = convertView.findViewById(R.id.img_lable_select);
            holder.img_tixing = convertView.findViewById(R.id.img_tixing);
            holder.img_sum = convertView.findViewById(R.id.img_sum);
            holder.tv_is_image = convertView.findViewById(R.id.tv_is_image);
            holder.ll_image = convertView.findViewById(R.id.ll_image);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RemindMemoBean bean = nList.get(position);

        // Clears the photo placeholders from a recycled row before adding this memo's.
        holder.ll_image.removeAllViews();
        // Only memos with empty text get one "[图片]" label per photo, e.g. photo_count "3" adds
        // three labels each with a 10 px left margin; photo_count must be a numeric string.
        if ("".equals(bean.content)) {//如果文字内容为空，则显示图片标签
            holder.tv_is_image.setVisibility(View.VISIBLE);
            if (bean.photo_count != null) {
                for (int i = 0; i < Integer.valueOf(bean.photo_count); i++) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = 10;
                    TextView textView = new TextView(context);
                    textView.setText("[图片]");
                    textView.setLayoutParams(params);
                    holder.ll_image.addView(textView);
                }
            }
        } else {
            holder.tv_is_image.setVisibility(View.GONE);
        }

        holder.tv_content.setText(bean.content);
        // created is parsed as a long and formatted as month-day hour:minute; a non-numeric value
        // throws.
        holder.tv_date_time.setText(TimeUtils.getDate13ToString(Long.valueOf(bean.created), "MM-dd HH:mm"));

        // A null photo_count hides the image icon and blanks the count; otherwise the count is
        // shown followed by a tab and 张, e.g. 3, a tab, then 张.
        if (bean.photo_count == null) {

            holder.tv_img_sum.setText("");
            holder.img_sum.setVisibility(View.GONE);
        } else {
            holder.img_sum.setVisibility(View.VISIBLE);

            holder.tv_img_sum.setText(bean.photo_count + "\t张");
        }

        // close_remind 0 means the reminder is on; then remind_type 1 shows 单次提醒, 2 shows 重复提醒,
        // and any other type hides both the reminder text and icon.
        if (Integer.parseInt(bean.close_remind) == 0) {
            holder.tv_remind.setVisibility(View.VISIBLE);
            if (bean.remind_type == 1) {
                holder.tv_remind.setText("单次提醒");
                holder.img_tixing.setVisibility(View.VISIBLE);
            } else if (bean.remind_type == 2) {
                holder.tv_remind.setText("重复提醒");
                holder.img_tixing.setVisibility(View.VISIBLE);
            } else {
                holder.tv_remind.setVisibility(View.GONE);
                holder.img_tixing.setVisibility(View.GONE);
            }
        } else {
            holder.tv_remind.setVisibility(View.GONE);
            holder.img_tixing.setVisibility(View.GONE);
        }

        // label_index 0 means no label; any other value picks the icon through
        // FileUtils.getLabelPicture and shows label_name beside it.
        if (bean.label_index != 0) {
            holder.img_lable_select.setVisibility(View.VISIBLE);
            holder.tv_level.setVisibility(View.VISIBLE);
            holder.img_lable_select.setBackgroundResource(FileUtils.getLabelPicture(bean.label_index));
            holder.tv_level.setText(bean.label_name);
        } else {
            holder.img_lable_select.setVisibility(View.GONE);
            holder.tv_level.setVisibility(View.GONE);
        }

        // is_voice 1 shows the voice mark; any other value hides it.
        if (bean.is_voice == 1) {
            holder.tv_is_voice.setVisibility(View.VISIBLE);
        } else {
            holder.tv_is_voice.setVisibility(View.GONE);

        }
        return convertView;
    }

}
