/*
 * Draws an organization path as a row of segments. Every segment except the last is grey and
 * followed by an arrow. The last, current segment is dark and has no arrow. setRefreshData only
 * replaces the list, so the caller must call notifyDataSetChanged afterwards.
 */
package com.zalralix.ckg.ui.organization.orgmember.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.common.bean.organization.PathArrBean;
import com.zalralix.mylibrary.R;

import java.util.List;

public class OrgPathAdapter extends BaseAdapter {

	private Context context;
	/**
	 * nomColor marks the last (current) segment and defaultColor marks the segments before it.
	 */
	private int nomColor, defaultColor;
	public List<PathArrBean> path_tabs;


	public OrgPathAdapter(Context context, List<PathArrBean> path_tabs) {
		this.context = context;
		this.path_tabs = path_tabs;
		defaultColor = ContextCompat.getColor(context,R.color.color_a3a3a3);
		nomColor = ContextCompat.getColor(context,R.color.color_2f2f2f);
	}

	/**
	 * Doesn't redraw by itself. The view keeps the old path until notifyDataSetChanged is called.
	 */
	public void setRefreshData(List<PathArrBean> path_list){
		this.path_tabs=path_list;
	}


	@Override
	public int getCount() {
		if (path_tabs != null){
			return path_tabs.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (path_tabs != null){
			return path_tabs.get(position);
		}
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		if (convertView == null) {
			view = View.inflate(context, R.layout.item_org_path, null);
			holder = new ViewHolder();
			holder.pathName = (TextView) view.findViewById(R.id.tv_item_organization_path_name);
			holder.iv_arrow = (ImageView)view.findViewById(R.id.iv_arrow);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		if (path_tabs.get(position)!=null){
			holder.pathName.setText(path_tabs.get(position).name);
		}

		// For the path [Company, Sales, Team], only index 2 ("Team") gets the dark color and hides
		// its arrow. Indexes 0 and 1 are grey with an arrow.
		if (position == path_tabs.size()-1){
			holder.pathName.setTextColor(nomColor);
			holder.iv_arrow.setVisibility(View.GONE);
		}else{
			holder.iv_arrow.setVisibility(View.VISIBLE);
			holder.pathName.setTextColor(defaultColor);
		}
		return view;
	}

	class ViewHolder {
		TextView pathName;
		ImageView iv_arrow;
	}
}
