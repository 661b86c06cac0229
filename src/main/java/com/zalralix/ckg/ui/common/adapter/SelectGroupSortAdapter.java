/*
 * Backs a list of group categories. Each row shows the category name and a check mark that is
 * visible whenever the bean's isCheck is anything other than 0. Views are reused through
 * convertView, with the private ViewHolder stored as each view's tag.
 */
package com.zalralix.ckg.ui.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.common.bean.GroupCategoryBean;
import com.zalralix.mylibrary.R;

import java.util.List;

/**
 * 选择分类页面
 */
public class SelectGroupSortAdapter extends BaseAdapter {
	private Context context;
	private List<GroupCategoryBean> list;

	public SelectGroupSortAdapter(Context context, List<GroupCategoryBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, while getItem and getView still expect a non-null list.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow positions rather than categories when the
		// list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new view is inflated without a parent, and the ViewHolder constructor stores itself as
		// the tag. A recycled view gets its holder back from that tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.ada_guide, null);
			viewHolder = new ViewHolder(convertView);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		GroupCategoryBean bean = list.get(position);
		viewHolder.tv_name.setText(bean.getCat_name());
		// INVISIBLE keeps the check mark's space, so names stay aligned whether or not a row is
		// checked.
		if (bean.isCheck == 0) {
			viewHolder.iv_checked.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.iv_checked.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_name;
		private ImageView iv_checked;

		public ViewHolder(View convertView) {
			tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			iv_checked = (ImageView) convertView.findViewById(R.id.iv_checked);
			convertView.setTag(this);
		}
	}

}
