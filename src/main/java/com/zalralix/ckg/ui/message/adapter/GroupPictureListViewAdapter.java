/*
 * List adapter for the group-picture screen, with one row per MsgPicturesBean: a date label above
 * a grid of that group's images. Each bind creates a GroupPictureAdapter for the row and passes it
 * the row position and the full list. That lets a tap in any grid open the gallery at the right
 * index across all groups.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevo.base.views.MyGridView;
import com.quadevo.common.bean.MsgPicturesBean;
import com.quadevo.xmpp.xmpp.util.Utils;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

import java.util.List;

/**
 * 在照片内群聊天——listView
 */
public class GroupPictureListViewAdapter extends BaseAdapter{

	private Context context;
	private List<MsgPicturesBean> list;
	private LinearLayout.LayoutParams layoutParams;
	
	public GroupPictureListViewAdapter(Context context, List<MsgPicturesBean> list) {
        // 每行4张图片，间距2dp
        int size = (CommonVar.getInstance().getScreenWidth() - Utils.dip2px(context, 2.0F) * 5) / 4;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                size, size);
        this.layoutParams = layoutParams;
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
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
		ViewHolder holder = null;
		if (convertView==null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_group_picture_listview, null);
			holder = new ViewHolder();
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_adapter_picture);
			holder.gv_pics = (MyGridView) convertView.findViewById(R.id.adapter_gridview);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_date.setText(list.get(position).date);
		
		List<String> list_one = list.get(position).images;
		// A new adapter is built on every bind and serves as both the grid's adapter and its
		// item-click listener.
		GroupPictureAdapter adapter = new GroupPictureAdapter(context, list_one, position, list, layoutParams);
		holder.gv_pics.setAdapter(adapter);
		holder.gv_pics.setOnItemClickListener(adapter);
		return convertView;
	}

	public class ViewHolder{
		TextView tv_date;
		MyGridView gv_pics;
	}
	
}
