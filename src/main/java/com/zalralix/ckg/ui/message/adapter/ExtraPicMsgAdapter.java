/*
 * Binds a list of picture entries to list rows. Each row shows the entry's title and loads the
 * entry's pic address into an image view through the shared Glide loader. Rows are inflated from
 * item_extra_pic once and then recycled through a ViewHolder kept in the row tag.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.xmpp.xmpp.bean.extramsg.PicMsgBean;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.mylibrary.R;

import java.util.List;

public class ExtraPicMsgAdapter extends BaseAdapter {

    private Context mContext;
    private List<PicMsgBean.MoreBean> mList;

    public ExtraPicMsgAdapter(Context mContext, List<PicMsgBean.MoreBean> mList) {
        this.mContext = mContext;
        this.mList = mList;

        Mylog.i("mList.size() ===" + mList.size());
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder in the tag, so the findViewById lookups
        // run only for newly inflated rows.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_extra_pic, null);
            viewHolder.tv_title_more = (TextView) convertView.findViewById(R.id.tv_title_more);
            viewHolder.iv_pic_more = (ImageView) convertView.findViewById(R.id.iv_pic_more);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Title and image are set on every call, which overwrites whatever a recycled row showed
        // before.
        PicMsgBean.MoreBean bean = mList.get(position);
        viewHolder.tv_title_more.setText(bean.title);
        GlideImageLoader.getInstance().displayImage(mContext, bean.pic, viewHolder.iv_pic_more);

        return convertView;
    }

    private class ViewHolder {
        private TextView tv_title_more;
        private ImageView iv_pic_more;
    }
}
