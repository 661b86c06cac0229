/*
 * Binds MineAppBean entries to rows of the item_mine_app layout, showing each entry's name and
 * icon, plus a divider where the sort value changes from the previous entry. Rows are recycled
 * through a ViewHolder kept as the root view's tag.
 */
package com.zalralix.ckg.ui.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.common.bean.MineAppBean;
import com.zalralix.ckg.R;

import java.util.List;

public class MineAppAdapter extends BaseAdapter {
	private Context context;
	private List<MineAppBean> list;

	public MineAppAdapter(Context context, List<MineAppBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list is reported as empty.
		return list == null ? 0 : list.size();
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
		View item = null;
		// A recycled row already carries its holder as a tag, set in the ViewHolder constructor,
		// so inflation and view lookups are not repeated.
		if (convertView == null) {
			holder = new ViewHolder(context);
			item = holder.getView();
		} else {
			holder = (ViewHolder) convertView.getTag();
			item = convertView;
		}
		MineAppBean mineAppBean = list.get(position);
		holder.tv_mine_app_name.setText(mineAppBean.name);
		GlideImageLoader.getInstance().displayImage(context, mineAppBean.icon, holder.iv_mine_app);
		// Marks the start of each new sort group. For sorts 1, 1, 2, only position 2 shows the
		// line, and position 0 never does. The else branch must reset it to GONE because a
		// recycled row may still be showing it.
		if (position != 0 && mineAppBean.sort != list.get(position - 1).sort) {
			holder.view_line_10.setVisibility(View.VISIBLE);
		} else {
			holder.view_line_10.setVisibility(View.GONE);
		}
		return item;
	}

	class ViewHolder{
		private View viewRoot;
		public TextView tv_mine_app_name;
		public ImageView iv_mine_app;
		private View view_line;
		private View view_line_10;

		public ViewHolder(Context mContext) {
			viewRoot = View.inflate(mContext, R.layout.item_mine_app, null);

			tv_mine_app_name = (TextView) viewRoot.findViewById(R.id.tv_mine_app_name);
			iv_mine_app = (ImageView) viewRoot.findViewById(R.id.iv_mine_app);
			view_line = viewRoot.findViewById(R.id.view_line);
			view_line_10 = viewRoot.findViewById(R.id.view_line_10);

			// getView reads this tag back from convertView to reuse the holder.
			viewRoot.setTag(this);
		}

		public View getView() {
			return viewRoot;
		}
	}
}
