/*
 * Backs a ListView of UserBean accounts, showing for each row an avatar, the user's name, a check
 * mark and an account label. The check mark is set on the row whose userId equals the "uid" stored
 * in CommonVar's preference map. Rows are recycled through a ViewHolder kept in the view's tag.
 * Avatars are loaded through the shared ImageLoader with a default-avatar placeholder.
 */
package com.zalralix.ckg.ui.user.accoutmanage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AccountManageAdapter extends BaseAdapter {
	private Context context;
	private List<UserBean> userList;
	private DisplayImageOptions options;
	
    public AccountManageAdapter(Context context, List<UserBean> userList) {
    	this.context = context;
		this.userList = userList;
    	// Display options are built once here with the default avatar drawable and reused for
    	// every row's image load.
    	options = PicOptionsUtil.getOptions(R.drawable.person_default_avatar);
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView index the list without this check,
		// relying on ListView asking only for positions below this count.
		return null==userList? 0:userList.size();
	}

	@Override
	public Object getItem(int position) {
		return userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up only for a newly inflated row; a recycled row reuses the
		// holder stored in its tag.
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.item_change_account, null);
			holder = new ViewHolder();
			holder.iv_user_icon = (CircleImageView)convertView.findViewById(R.id.iv_user_icon);
			holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.cb_select_bank = (CheckBox) convertView.findViewById(R.id.cb_select_bank);
			holder.tv_user_account = (TextView) convertView.findViewById(R.id.tv_user_account);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		UserBean userBean = userList.get(position);
		String uid = userBean.userId;
		ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(uid,0), holder.iv_user_icon,options);
		holder.tv_user_name.setText(userBean.getName());
		// Both branches set the check state because a recycled row may still carry the previous
		// row's state.
		if (CommonVar.getInstance().getPerferceMap().get("uid").equals(uid)) {
			holder.cb_select_bank.setChecked(true);
		}else {
			holder.cb_select_bank.setChecked(false);
		}
		// The first row shows the phone number, falling back to email when phone is empty; every
		// other row shows its account field.
		if (position == 0) {
			if (!TextUtil.isEmpty(userBean.phone)) {
				holder.tv_user_account.setText(userBean.phone);
			}else {
				holder.tv_user_account.setText(userBean.email);
			}
		}else {
			holder.tv_user_account.setText(userBean.account);
		}

		return convertView;
	}

	private class ViewHolder {
		CircleImageView iv_user_icon;
		CheckBox cb_select_bank;
		TextView tv_user_name;
		TextView tv_user_account;
	}
}
