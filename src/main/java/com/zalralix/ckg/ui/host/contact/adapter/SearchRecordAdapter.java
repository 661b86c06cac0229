/*
 * Shows saved search records as rows with an avatar, a name, a tappable centre area and a delete
 * icon. getView reuses rows through a ViewHolder kept in each row's tag. The record's chat_type
 * picks both the avatar URL and which chat screen opens. Deleting a row removes the record from
 * the shared list and from SQLite, then redraws the list.
 */
package com.zalralix.ckg.ui.host.contact.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.common.bean.SearchRecordBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchRecordAdapter extends BaseAdapter {

	private DisplayImageOptions options;

	Context mContext;
	List<SearchRecordBean> list;

	public SearchRecordAdapter(Context mContext, List<SearchRecordBean> list) {
		this.mContext = mContext;
		this.list = list;
		// Display options are built once from the default avatar drawable and shared by every
		// row's image load.
		options = PicOptionsUtil.getOptions(R.drawable.person_default_avatar);
	}

	@Override
	public int getCount() {
		if (list != null) {
			return list.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;

		// A new ViewHolder inflates item_search_record and sets itself as the view's tag, so a
		// recycled convertView can always give back its holder through getTag().
		if (convertView == null) {
			holder = new ViewHolder();
			view = holder.getView();
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		final SearchRecordBean user = list.get(position);
		String url;
		// The second argument is 1 only when chat_type is "1"; a record with "2" or any other
		// value uses 0, even though "2" opens its own screen below.
		if ("1".equals(user.chat_type)) {
			url = HttpUrls.getAvatarUrl(user.record_id, 1);
		} else {
			url = HttpUrls.getAvatarUrl(user.record_id, 0);
		}
		ImageLoader.getInstance().displayImage(url, holder.iv_header, options);

		holder.tv_userName.setText(user.name);
		// Listeners are set again on every bind so they capture this position's record rather than
		// whichever record the recycled view showed last. mContext is cast to Activity, so the
		// adapter must be built with an Activity context.
		holder.ll_center.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if ("1".equals(user.chat_type)) {

					IntentUtils.startGroupMsgActivity((Activity) mContext, user.record_id, "0");
				}else if("2".equals(user.chat_type)){
					IntentUtils.startOrtherMsgActivity((Activity) mContext, user.record_id, "0");
				}
				else {
					IntentUtils.startChatMsgActivity((Activity) mContext, user.record_id, "0");
				}
			}
		});

		holder.iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The in-memory entry goes first, then the database row keyed by user.id (not
				// record_id), then notifyDataSetChanged so getCount and every row's position
				// reflect the shorter list.
				list.remove(position);
				SQLiteDBService.getInstance().deleteSearchRecord(user.id);
				notifyDataSetChanged();
			}
		});

		return view;
	}

	class ViewHolder {
		private View convertView;
		private CircleImageView iv_header;
		private TextView tv_userName;
		private TextView tv_unregister;
		private LinearLayout ll_center;
		private ImageView iv_delete;

		public ViewHolder() {
			convertView = View.inflate(mContext, R.layout.item_search_record, null);
			iv_header = (CircleImageView) convertView.findViewById(R.id.iv_header);
			tv_userName = (TextView) convertView.findViewById(R.id.tv_userName);
			tv_unregister = (TextView) convertView.findViewById(R.id.tv_unregister);
			ll_center = (LinearLayout) convertView.findViewById(R.id.ll_center);
			iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
			convertView.setTag(this);
		}

		public View getView() {
			return convertView;
		}
	}
}
