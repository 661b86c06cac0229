/*
 * Searches the local message history of a single chat, either a group or a one-to-one
 * conversation. initData resolves gid, to_uid and mix_id, using "0" for the side that is not in
 * use. initView stacks three panels in fl_search at fixed indices: 0 holds the shortcut buttons, 1
 * the result list and 2 the no-data view. It also binds the group or one-to-one shortcut set
 * according to chat_type. Each text change either returns to panel 0 or runs searchData, which
 * queries SQLite and refills contactSearch, the list the adapter shares. Result clicks open the
 * chat at the found message or a detail search for that result type.
 */
package com.zalralix.ckg.ui.message.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.views.ClearEditText;
import com.quadevo.common.bean.MsgSearchBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.utilslibrary.UIUtils;
import com.zalralix.ckg.ui.host.contact.adapter.ChatSearchAdapter;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.selector.base.BaseSelectGroupUserActivity;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索消息
 */
public class SearchMessageActivity extends BaseActivity {

	private ChatSearchAdapter adapter;
	private ClearEditText ed_search;
	private TextView tv_cancel;
	/**
	 * 1 is a group; both 0 and 2 are searched as one-to-one chats by mix_id.
	 */
	private int chat_type;
	private InputMethodManager imm;
	private String keyWord;
	/**
	 * This same list instance is handed to the adapter, so it is only cleared and refilled in
	 * place; assigning a new list would leave the adapter showing the old one.
	 */
	private List<MsgSearchBean> contactSearch;
	FrameLayout fl_search;
	View start_search;
	private LinearLayout ll_chat_group, ll_chat_sing,ll_chat_group_second;
	private TextView tv_group_contacts, tv_group_date, tv_group_picture, tv_group_cloud;
	private TextView tv_chat_date, tv_chat_picture, tv_chat_cloud;
	private RelativeLayout rl_no_data;
	/**
	 * A missing or empty gid or to_uid becomes "0"; mix_id is "0" for group chats.
	 */
	private String gid, to_uid, mix_id;

	private ListView lv_search;
	View search_view;
	View search_no_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_msg_search);
		contactSearch = new ArrayList<>();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	public void initData() {
		chat_type = getIntent().getIntExtra("chat_type", 0);
		gid = getIntent().getStringExtra("gid");//群聊id
		if (TextUtils.isEmpty(gid)) {
			gid = "0";
		}
		to_uid = getIntent().getStringExtra("to_uid");//单聊id
		if (TextUtils.isEmpty(to_uid)) {
			to_uid = "0";
		}
		// With gid "0" the chat is one-to-one, and the mix id is derived from the own uid
		// preference and to_uid.
		if (!gid.equals("0")) {
			mix_id = "0";
		} else {
			mix_id = StringUtils.getMixId(CommonVar.getInstance().getPerferceMap().get("uid"), to_uid);
		}

	}

	@Override
	public void initView() {
		ed_search = (ClearEditText) findViewById(R.id.clear_ed_search);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		fl_search = (FrameLayout) findViewById(R.id.fl_search);
		search_view = View.inflate(this, R.layout.frame_search_result, null);
		lv_search = (ListView) search_view.findViewById(R.id.lv_search);
		start_search = View.inflate(this, R.layout.frame_msg_search_start, null);
		ll_chat_group = (LinearLayout) start_search.findViewById(R.id.ll_chat_group);
		ll_chat_group_second = (LinearLayout) start_search.findViewById(R.id.ll_chat_group_second);
		ll_chat_sing = (LinearLayout) start_search.findViewById(R.id.ll_chat_sing);
		// Only one shortcut set is looked up and wired; the other set's fields stay null, so click
		// only ever sees ids of views that were bound here.
		if (chat_type == 1) {
			tv_group_contacts = (TextView) start_search.findViewById(R.id.tv_group_contacts);
			tv_group_date = (TextView) start_search.findViewById(R.id.tv_group_date);
			tv_group_picture = (TextView) start_search.findViewById(R.id.tv_group_picture);
			tv_group_cloud = (TextView) start_search.findViewById(R.id.tv_group_cloud);
			tv_group_contacts.setOnClickListener(this);
			tv_group_date.setOnClickListener(this);
			tv_group_picture.setOnClickListener(this);
			tv_group_cloud.setOnClickListener(this);
			ll_chat_group.setVisibility(View.VISIBLE);
			ll_chat_group_second.setVisibility(View.VISIBLE);
		} else {
			tv_chat_date = (TextView) start_search.findViewById(R.id.tv_chat_date);
			tv_chat_picture = (TextView) start_search.findViewById(R.id.tv_chat_picture);
			tv_chat_cloud = (TextView) start_search.findViewById(R.id.tv_chat_cloud);
			tv_chat_date.setOnClickListener(this);
			tv_chat_picture.setOnClickListener(this);
			tv_chat_cloud.setOnClickListener(this);
			ll_chat_sing.setVisibility(View.VISIBLE);
		}
		search_no_data = View.inflate(this, R.layout.view_search_no_data, null);
		// Every visibility toggle below uses getChildAt with these indices, so this add order
		// defines which panel is which.
		fl_search.addView(start_search, 0);
		fl_search.addView(search_view, 1);
		fl_search.addView(search_no_data, 2);
		fl_search.getChildAt(1).setVisibility(View.GONE);
		fl_search.getChildAt(0).setVisibility(View.VISIBLE);
		fl_search.getChildAt(2).setVisibility(View.GONE);

		String session_name=null;
		// Only group chats pass a session name, taken from the cached group for gid; other chat
		// types pass null.
		if (chat_type == 0 || chat_type == 2) {
			session_name = null;
		} else {
			session_name = CommonVar.getInstance().getSimpleGroup(gid).group_name;
		}
		adapter = new ChatSearchAdapter(this, contactSearch, session_name);
		lv_search.setAdapter(adapter);
		UIUtils.showSoftInputFromWindow(this, ed_search);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The activity gets only touches that no child view consumed, so tapping empty space
		// closes the keyboard.
		imm.hideSoftInputFromWindow(ed_search.getWindowToken(), 0);
		return super.onTouchEvent(event);
	}

	@Override
	protected void click(View v) {
		int id = v.getId();
		if (id == R.id.tv_cancel) {
			onBackPressed();
		} else if (id == R.id.tv_group_contacts) {//群聊成员
			Intent BaseSelectGroupUserActivityIntent = new Intent(this,BaseSelectGroupUserActivity.class);
			BaseSelectGroupUserActivityIntent.putExtra("group_id", gid);
			BaseSelectGroupUserActivityIntent.putExtra("form_type", 19);
			startActivity(BaseSelectGroupUserActivityIntent);
		} else if (id == R.id.tv_group_date) {//时间日期纪录
			startDate();
		} else if (id == R.id.tv_group_picture) {//群聊图片
			startPicture();
		} else if (id == R.id.tv_group_cloud) {//群聊云端消息
			startCloud();
		} else if (id == R.id.tv_chat_date) {//时间日期
			startDate();
		} else if (id == R.id.tv_chat_picture) {//单聊图片记录
			startPicture();
		} else if (id == R.id.tv_chat_cloud) {//单聊云端消息
			startCloud();
		}
	}

	/**
	 * 时间日期搜索
	 */
	private void startDate() {
		Intent intent = new Intent(this, SearchMsgTimeActivity.class);
		intent.putExtra("chat_type", chat_type);
		intent.putExtra("gid", gid);
		intent.putExtra("to_uid", to_uid);
		startActivity(intent);
	}

	/**
	 * 图片搜索
	 */
	private void startPicture() {
		Intent intent1 = new Intent(this,ActGroupPicture.class);
		// One-to-one chats reuse the "group_id" key for to_uid and add type 2; group chats rely on
		// the picture screen's default type of 1.
		if (chat_type == 1) {
			intent1.putExtra("group_id", gid);
		} else {
			intent1.putExtra("group_id", to_uid);
			intent1.putExtra("type", 2);
		}
		startActivity(intent1);
		this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * 云端消息
	 */
	private void startCloud() {
		Intent cloudIntent;
		if (chat_type == 1) {
			// The group call passes gid with 1; the one-to-one call passes to_uid with 0.
			cloudIntent = CommonVar.getInstance().startChatCould(this, 1, null, gid, null);
		} else {
			cloudIntent = CommonVar.getInstance().startChatCould(this, 0, to_uid, null, null);
		}
		startActivity(cloudIntent);
		this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	public void initListener() {
		super.initListener();
		tv_cancel.setOnClickListener(this);
		ed_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// The input is trimmed, so whitespace alone counts as empty and brings back the
				// shortcut panel.
				keyWord = ed_search.getText().toString().trim();
				if (TextUtils.isEmpty(keyWord)) {
					fl_search.getChildAt(1).setVisibility(View.GONE);
					fl_search.getChildAt(0).setVisibility(View.VISIBLE);
					fl_search.getChildAt(2).setVisibility(View.GONE);
					// The adapter is refreshed only when there were results to remove.
					if (contactSearch.size() > 0) {
						contactSearch.clear();
						adapter.notifyDataSetChanged();
					}
				} else {
					searchData(keyWord);
				}
			}
		});

		lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//当是0类型，或2类型
				if (contactSearch.get(position).getBean_type() == 0) {
					// Bean type 0 opens the chat at that message, bean type 2 opens the detail
					// search for its search_type with the current keyword under request code 100,
					// and any other bean type does nothing.
					clickContent(contactSearch.get(position));
				} else if (contactSearch.get(position).getBean_type() == 2) {
					Intent startSearchDetail = CommonVar.getInstance().startSearchDetail(SearchMessageActivity.this,
							contactSearch.get(position).search_type, keyWord);
					startActivityForResult(startSearchDetail, 100);
				}
			}
		});
	}

	/**
	 * 点击某条记录跳转
	 *
	 * @param msgSearchBean
	 */
	private void clickContent(MsgSearchBean msgSearchBean) {
		Intent intent = new Intent(this, ChatActivity.class);
		// Any chat_type other than 1 takes the one-to-one path, with gid set to "0".
		intent.putExtra("CHAT_TYPE", chat_type);
		if (chat_type == 1) {
			intent.putExtra("gid", gid);
			intent.putExtra("to_uid", "0");
		} else if (chat_type == 2 || chat_type == 0) {
			intent.putExtra("to_uid", to_uid);
			intent.putExtra("gid", "0");
		} else {
			intent.putExtra("to_uid", to_uid);
			intent.putExtra("gid", "0");
		}
		// The message to jump to is identified by the bean's create value, along with its theme
		// id.
		intent.putExtra("message_id", msgSearchBean.create);
		intent.putExtra("theme_id", msgSearchBean.themeId);
		startActivity(intent);
	}

	private void searchData(String keyWord) {
		List<MsgSearchBean> msgSearchBeans = null;

		// An unknown chat_type matches no case and leaves the result null.
		switch (chat_type) {
			case 0://单聊
				msgSearchBeans = SQLiteDBService.getInstance().searchAllMsgToMixId(keyWord, mix_id);
				break;
			case 1://群聊
				msgSearchBeans = SQLiteDBService.getInstance().searchAllMsgToGid(keyWord, gid);
				break;
			case 2://一对一
				msgSearchBeans = SQLiteDBService.getInstance().searchAllMsgToMixId(keyWord, mix_id);
				break;
		}

		// A null query result returns early, so the previous results and panel visibility stay
		// unchanged.
		if (msgSearchBeans == null) {
			return;
		}
		contactSearch.clear();
		contactSearch.addAll(msgSearchBeans);

		// setSearchMsg reads the keyWord field, which afterTextChanged sets just before calling
		// here, so the highlighting matches the search that produced the list.
		for (MsgSearchBean contact : contactSearch) {
			setSearchMsg(contact);
		}

		if (contactSearch.size() > 0) {//有数据
			fl_search.getChildAt(1).setVisibility(View.VISIBLE);
			fl_search.getChildAt(2).setVisibility(View.GONE);
		} else {//无数据
			fl_search.getChildAt(1).setVisibility(View.GONE);
			fl_search.getChildAt(2).setVisibility(View.VISIBLE);
		}
		// The shortcut panel is hidden after any non-null query, whether or not it found matches.
		fl_search.getChildAt(0).setVisibility(View.GONE);
		adapter.notifyDataSetChanged();
	}

	private void setSearchMsg(MsgSearchBean bean) {
		if (!TextUtils.isEmpty(bean.getMessage())) {
			// Search type 3 highlights the keyword in the raw message; other types highlight it
			// inside a "contains:" prefixed text. An empty message leaves spMessage as it was.
			if (bean.search_type == 3) {
				bean.spMessage = StringUtils.getSearchString(this, keyWord, bean.getMessage());
			} else {//包含：文字
				bean.spMessage = StringUtils.getSearchOtherStr(this, keyWord, "包含："+bean.getMessage());
			}
		}

	}

	@Override
	public void initTitleView() {

	}
}
