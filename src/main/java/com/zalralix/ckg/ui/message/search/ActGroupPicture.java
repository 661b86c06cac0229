/*
 * Lists all pictures of one chat, read from the local SQLite message store. initTitleView reads
 * the intent extras and initView uses them to pick the query, so the extras must be read before
 * initView runs. Group chats query by group id; one-to-one chats build a mix id from the own uid
 * and the peer uid. An empty result still sets an adapter and shows a no-pictures toast.
 */
package com.zalralix.ckg.ui.message.search;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.bean.MsgPicturesBean;
import com.quadevo.common.sqlite.ISQLiteDBService;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.StringUtils;
import com.zalralix.ckg.ui.message.adapter.GroupPictureListViewAdapter;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

import java.util.List;

/**
 * 所有聊天图片
 */
public class ActGroupPicture extends BaseActivity {

	private ListView mPicsListView;
	private SecondTitleBarViewTv rl_titlebar;
	private GroupPictureListViewAdapter adapter;
	public ISQLiteDBService sqliteDBService;
	/**
	 * 点击的会话id
	 */
	private String group_id;
	/**
	 * 1 is a group and 2 a one-to-one chat; any other value leaves the picture list null.
	 */
	private int type =1;//聊天1群，2,单聊
	private String user_id;

	List<MsgPicturesBean> pictureByUserjId;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.act_group_new_picture);
		sqliteDBService = SQLiteDBService.getInstance();
	}

	@Override
	protected void click(View v) {
		int id = v.getId();
		if (id == R.id.iv_left) {
			finish();
		}
	}

	@Override
	public void initTitleView() {
		rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
		rl_titlebar.setTitleText("聊天图片");
		rl_titlebar.setTvLeftOnclickListener(this);
		group_id = getIntent().getStringExtra("group_id");
		// The peer uid comes from the same "group_id" key, because the one-to-one caller in the
		// search screen puts to_uid there together with type 2.
		user_id = getIntent().getStringExtra("group_id");
		type = getIntent().getIntExtra("type",1);
	}

	@Override
	public void initView() {
		mPicsListView = (ListView) findViewById(R.id.act_group_listview);
		if (type == 1) {
			// Group lookup passes the group id with the mix id as "0"; the one-to-one lookup below
			// does the reverse.
			pictureByUserjId = sqliteDBService.searchMsgPictrue(1, "0", group_id, -1);
		}else if (type ==2){
			// The mix id pairs the stored own "uid" preference with the peer id.
			String mix_id = StringUtils.getMixId(CommonVar.getInstance().getPerferceMap().get("uid"), user_id);
			pictureByUserjId = sqliteDBService.searchMsgPictrue(0, mix_id, "0", -1);
		}
		// The adapter is built even for a null or empty list; the toast below then tells the user
		// there is nothing to show.
		adapter = new GroupPictureListViewAdapter(this, pictureByUserjId);
		mPicsListView.setAdapter(adapter);
		if (pictureByUserjId==null||pictureByUserjId.size()==0){
			ToastUtils.showTextToast(getApplicationContext(), "暂无图片", true,60);
		}
	}

}
