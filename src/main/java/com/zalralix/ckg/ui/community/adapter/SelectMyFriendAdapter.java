/*
 * Lists the friends for MyFriendListActivity with a selection mark on each UserBean. A row tap
 * toggles that friend's selected flag and updates the activity's select_count and its "已选(n)"
 * title bar label. The selection state lives on the UserBean objects in the public list, not in
 * the adapter.
 */
package com.zalralix.ckg.ui.community.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.community.circle.MyFriendListActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 
 * 选择好友列表适配器
 *
 */
public class SelectMyFriendAdapter extends BaseAdapter{
	/**
	 * Typed as the activity rather than a Context because the click handler writes select_count
	 * and rl_titlebar on it directly.
	 */
	private MyFriendListActivity context;
	public List<UserBean> list;
	
	
	public SelectMyFriendAdapter(MyFriendListActivity context, List<UserBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		if (list!=null) {
			return list.size();
		}
		return 0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
			final UserBean person = list.get(position);
			final ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_select_my_friend, null);
				viewHolder = new ViewHolder(convertView);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Sets the mark from the flag on every bind, so a recycled row never shows the
			// previous friend's selection.
			if (person.isSelected()) {
				viewHolder.iv_select.setImageResource(R.drawable.icon_choose_selected);
			}else{
				viewHolder.iv_select.setImageResource(R.drawable.icon_choose_default);
			}
			ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(person.userId, 0), viewHolder.iv_header, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
			viewHolder.tv_userName.setText(person.getName());
			// A new listener is attached on every bind and captures this position and holder, so
			// the tap always toggles the entry currently shown.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tap changes the flag and the count by exactly one. For example, with a
					// count of 2, selecting a friend makes it 3 and the label becomes "已选(3)". The
					// count stays equal to the number of selected entries only if it matched when
					// the list was loaded.
					if (list.get(position).isSelected()) {
						list.get(position).setSelected(false);
						viewHolder.iv_select.setImageResource(R.drawable.icon_choose_default);
						context.select_count --;
						context.rl_titlebar.setTvRightName("已选("+context.select_count+")");
					} else {
						list.get(position).setSelected(true);
						viewHolder.iv_select.setImageResource(R.drawable.icon_choose_selected);
						context.select_count ++;
						context.rl_titlebar.setTvRightName("已选("+context.select_count+")");
					}
				}
			});
		return convertView;
	}

	
 class ViewHolder {
	private CircleImageView iv_header;
	private TextView tv_userName;
	private ImageView iv_select;

	/**
	 * Looks up the avatar, name and selection mark views once and stores itself as the row's tag
	 * for recycling.
	 */
	public ViewHolder(View convertView) {
		iv_header = (CircleImageView) convertView.findViewById(R.id.iv_header);
		tv_userName = (TextView) convertView.findViewById(R.id.tv_userName);
		iv_select = (ImageView) convertView.findViewById(R.id.iv_choice_partfriend);
		convertView.setTag(this);
	}

}
}
