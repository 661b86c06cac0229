/*
 * Renders a list of groups for a ListView, each row showing the group name, its introduction or a
 * placeholder, and an avatar loaded by Universal Image Loader from a URL built from the group id.
 * It keeps a reference to the list it is given rather than a copy, so the owner changes that list
 * and then calls notifyDataSetChanged to refresh the rows.
 */
package com.zalralix.ckg.ui.community.interest.group.adapter;

import android.content.Context;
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
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FindCircleInterestAdapter extends BaseAdapter {

	private Context context;
	private List<CircleBean> data;
	private DisplayImageOptions userOptions;

	public FindCircleInterestAdapter(Context context, List<CircleBean> data) {
		super();
		this.context = context;
		this.data = data;
		// Built once and reused for every row's image request, with icon_manager_group as its
		// drawable.
		userOptions = PicOptionsUtil.getOptions(R.drawable.icon_manager_group);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, but getItem and getView assume it is non-null.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int i) {
		return data.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder = null;
		if (view == null) {
			// With attachToRoot true, inflate returns the new LinearLayout wrapping the item
			// layout, so that wrapper is the row view that is tagged and recycled; findViewById
			// still finds the children inside it.
			view = LayoutInflater.from(context).inflate(R.layout.view_item_member_service_adapter, new LinearLayout(context), true);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			// Recycled rows reuse their holder, so every field below must be set on each call to
			// overwrite the previous row's content.
			holder = (ViewHolder) view.getTag();
		}
		CircleBean itemDate = data.get(position);
		String name = itemDate.name;
		String introduce = itemDate.introduce;
		holder.name.setText(name);
		holder.introduce.setText(!TextUtil.isEmpty(introduce) ? introduce : "暂无公开群简介");
		String iconUrl = HttpUrls.getAvatarUrl(itemDate.id, 1);
		ImageLoader.getInstance().displayImage(iconUrl, holder.iv, userOptions);
		return view;
	}

	public class ViewHolder {
		private TextView name;
		private CircleImageView iv;
		private TextView introduce;

		public ViewHolder(View view) {
			iv = (CircleImageView) view.findViewById(R.id.iv_member_icon);
			name = (TextView) view.findViewById(R.id.tv_title);
			introduce = (TextView) view.findViewById(R.id.tv_member_num);
		}

	}
}
