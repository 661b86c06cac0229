/*
 * Supplies the rows of a ListView that shows a list of CircleBean entries, one row each, with
 * icon, name and introduction. Row views are recycled through a ViewHolder stored in each view's
 * tag.
 */
package com.zalralix.ckg.ui.community.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.common.bean.find.CircleBean;
import com.zalralix.ckg.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 个人主页全部圈子适配器
 */
public class MyPersonalCircleAdapter extends BaseAdapter {
	private Context context;
	/**
	 * May be null, in which case getCount reports 0 rows.
	 */
	private List<CircleBean> datalist;
	public MyPersonalCircleAdapter(Context context, List<CircleBean> datalist) {
		super();
		this.context = context;
		this.datalist = datalist;
	}
	@Override
	public int getCount() {
		return datalist == null ? 0 : datalist.size();
	}
	@Override
	public Object getItem(int position) {
		return datalist.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// With attachToRoot set to true, inflate returns the new LinearLayout wrapper rather
			// than the layout's root, so the wrapper becomes the row view and its tag holds the
			// ViewHolder.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_mypersonal_circle, new LinearLayout(context), true);
			viewHolder = new ViewHolder(convertView);
		} else {
			// The tag was set by the ViewHolder constructor when this view was first created.
			viewHolder = (ViewHolder) convertView.getTag();
		
		}
		CircleBean circle = datalist.get(position);
		viewHolder.tv_userName.setText(circle.name);
		// An empty introduction shows the no_group_info string instead.
		if (!TextUtils.isEmpty(circle.introduce)) {
			viewHolder.tv_message.setText(circle.introduce);
		} else {
			viewHolder.tv_message.setText(R.string.no_group_info);
		}
		// The icon URL comes from the circle id, with default_group_icon as the placeholder
		// options.
		ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(circle.id, 1), viewHolder.iv_group_icon, PicOptionsUtil.getOptions(R.drawable.default_group_icon));
		return convertView;
	}
	
	class ViewHolder {
		private CircleImageView iv_group_icon;
		private TextView tv_userName;
		private TextView tv_message;
		
		/**
		 * Stores itself as the row's tag so that getView can reuse it when the view is recycled.
		 */
		public ViewHolder(View convertView) {
			iv_group_icon = (CircleImageView) convertView.findViewById(R.id.iv_group_icon);
			tv_userName = (TextView) convertView.findViewById(R.id.tv_userName);
			tv_message = (TextView) convertView.findViewById(R.id.tv_message);
			convertView.setTag(this);
		}
	}
}
