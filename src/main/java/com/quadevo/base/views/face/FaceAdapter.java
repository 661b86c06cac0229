/*
 * Adapter that shows one emoji image per ChatEmoji in the given list. Each cell's ImageView is set
 * from the item's resource id, and getItemId is simply the position.
 */
package com.quadevo.base.views.face;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalralix.mylibrary.R;

import java.util.List;

public class FaceAdapter extends BaseAdapter {

	private Context context;
	private List<ChatEmoji> emojiList;

	FaceAdapter(Context context, List<ChatEmoji> emojiList) {
		this.context = context;
		this.emojiList = emojiList;
	}

	@Override
	public int getCount() {
		return emojiList.size();
	}

	@Override
	public ChatEmoji getItem(int position) {
		return emojiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentview, ViewGroup viewgroup) {
		ViewHolder holder;
		View view;
		// A recycled view carries its ViewHolder as its tag, so inflating and findViewById run
		// only when a new cell is created.
		if (contentview == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.view_item_face, null);

			holder.iv_face = (ImageView) view.findViewById(R.id.iv_face);
			view.setTag(holder);
		} else {
			view = contentview;
			holder = (ViewHolder) view.getTag();
		}
		holder.iv_face.setImageResource(emojiList.get(position).getId());
		return view;
	}

	class ViewHolder {
		private ImageView iv_face;
	}

}
