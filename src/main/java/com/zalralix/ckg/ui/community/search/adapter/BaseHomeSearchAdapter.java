/*
 * Shared base for search-result list adapters. It holds the result list, the context, the current
 * keyword and an integer mode that subclasses read when handling clicks. Subclasses supply getView
 * and onItemClick, while the base answers count, item and id queries. Its ViewHolder finds a row's
 * avatar, name, message, send-time and divider views and stores itself as the row's tag, so a
 * recycled row can be rebound without new lookups.
 */
package com.zalralix.ckg.ui.community.search.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadevo.base.views.CircleImageView;
import com.zalralix.ckg.R;

import java.util.List;

/**
 * 搜索
 */
public abstract class BaseHomeSearchAdapter<T> extends BaseAdapter implements AdapterView.OnItemClickListener {
    public List<T> list;
    public Context context;
    public String strKeyWord;
    public int type = 0;
    public SpannableString msp;

    public BaseHomeSearchAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Keeps the raw keyword for subclasses and also builds msp, a SpannableString of the whole
     * keyword coloured with R.color.orange. For "abc" the span covers indexes 0 to 3, and
     * EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge uncoloured.
     */
    public void setKeyWord(String str) {
        strKeyWord = str;
        ForegroundColorSpan foregroundColorSpan =
                new ForegroundColorSpan(ContextCompat.getColor(context, R.color.orange));
        msp = new SpannableString(strKeyWord);
        msp.setSpan(foregroundColorSpan, 0, strKeyWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be created before results arrive.
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

    @Override
    public abstract void onItemClick(AdapterView<?> parent, View view, int position, long id);

    public class ViewHolder {
        CircleImageView iv_user_icon;
        TextView tv_username;
        TextView tv_user_msg;
        TextView tv_send_time;
        View view_cur_line;

        public ViewHolder(View convertView) {
            iv_user_icon = (CircleImageView) convertView.findViewById(R.id.iv_user_icon);
            tv_username = (TextView) convertView.findViewById(R.id.tv_username);
            tv_user_msg = (TextView) convertView.findViewById(R.id.tv_user_msg);
            view_cur_line = convertView.findViewById(R.id.view_cur_line);
            tv_send_time = (TextView) convertView.findViewById(R.id.tv_send_time);
            // The send-time view is hidden for every row built through this holder.
            tv_send_time.setVisibility(View.GONE);
            // Tagging the row lets getView fetch this holder from a recycled convertView.
            convertView.setTag(this);
        }
    }
}
