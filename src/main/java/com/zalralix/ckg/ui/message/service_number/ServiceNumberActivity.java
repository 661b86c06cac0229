package com.zalralix.ckg.ui.message.service_number;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.quadevo.common.base.BaseXmppActivity;
import com.quadevo.common.bean.SimpleMessage;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.common.xmpp.SMessageParser;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.quadevo.xmpp.xmpp.util.Utils;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.adapter.ServiceNumberAdapter;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

import java.util.ArrayList;
import java.util.List;

public class ServiceNumberActivity extends BaseXmppActivity {

	public SwipeMenuListView mListView;
	List<SimpleMessage> serviceSimples;
	private ServiceNumberAdapter smsgAdapter;
	SwipeMenuCreator mCreator;
	private MyReceiver mMyReceiver;
	private SecondTitleBarViewImg titleBar;
	private int chat_type;
	private int count;
	private RelativeLayout rl_empty;
	private void initReceiver() {
		mMyReceiver = new MyReceiver();
		 IntentFilter pushnotifyFilter = new IntentFilter(
				 ConstantReceiver.READ_SIMPLEMESSAGE);
		 pushnotifyFilter.addAction(ConstantReceiver.GROUP_NOTIFY);
		 registerReceiver(mMyReceiver, pushnotifyFilter);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_service_number);
		initReceiver();
	}

	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			 if (intent.getAction().equals(ConstantReceiver.READ_SIMPLEMESSAGE)) {
				 String from = intent.getStringExtra("id");
				 String user_id=CommonVar.getInstance().getPerferceMap().get("uid");
				 String mix_id = StringUtils.getMixId(user_id, from);
				refurashList(mix_id);
			 }else if(intent.getAction().equals(ConstantReceiver.GROUP_NOTIFY)){
				ServiceNumberActivity.this.finish();
			}
		}

	}
	@Override
	protected void onDestroy() {
		if (mMyReceiver != null)
			unregisterReceiver(mMyReceiver);
		super.onDestroy();
	}
	@Override
	public void initData() {
		super.initData();
		serviceSimples = new ArrayList<SimpleMessage>();
		chat_type = getIntent().getIntExtra("CHAT_TYPE", 2);
	}

	@Override
	public void initTitleView() {
		super.initTitleView();
		titleBar = (SecondTitleBarViewImg) findViewById(R.id.rl_titlebar);
		titleBar.setIvLeft(R.drawable.back_arrow);
		if (chat_type == 2) {
			titleBar.setTitleText("消息助手");
		} else {
			titleBar.setTitleText("企业号");
		}
		titleBar.setBtnLeftOnclickListener(this);
		titleBar.getIvRight().setVisibility(View.GONE);
		titleBar.setIv1RightView(View.GONE);
		
	}

	@Override
	public void initView() {
		super.initView();
		rl_empty = (RelativeLayout) findViewById(R.id.rl_empty);
		mListView = (SwipeMenuListView) findViewById(R.id.listView);
		smsgAdapter = new ServiceNumberAdapter(ServiceNumberActivity.this,
				serviceSimples, mListView, new ArrayList<SimpleMessage>());
		smsgAdapter.setRefreshImg(true);
		mListView.setAdapter(smsgAdapter);

	}

	@Override
	public void initListener() {
		super.initListener();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 自己不回复
				String toUserId=serviceSimples.get(position).to;
				String from_uid= serviceSimples.get(position).from;
				Mylog.i("from_uid =="+from_uid);
				if(!TextUtils.isEmpty(from_uid)&&from_uid.equals(CommonVar.getInstance().getPerferceMap().get("uid"))){
						Intent intent = new Intent(ServiceNumberActivity.this,
								ChatActivity.class);
					String gid = serviceSimples.get(position).gid;
					intent.putExtra("gid", gid);
					intent.putExtra("theme_id", serviceSimples.get(position).subjectId);
					intent.putExtra("to_uid",toUserId);
					intent.putExtra("CHAT_TYPE", chat_type);
					startActivity(intent);
					
				}else{
					//自己要回复
					Intent intent = new Intent(ServiceNumberActivity.this,
							ChatActivity.class);
					String gid = serviceSimples.get(position).gid;
					intent.putExtra("gid", gid);
					intent.putExtra("theme_id", serviceSimples.get(position).subjectId);
					intent.putExtra("to_uid", from_uid);
					intent.putExtra("CHAT_TYPE", chat_type);
					startActivity(intent);
				}

			}
		});
		
		mCreator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				switch (menu.getViewType()) {
				case 3:
				case 5:
					menu.addMenuItem(createMenu(R.color.link_color, "标为未读",
							Color.WHITE));
					break;

				default:
					break;
				}
				switch (menu.getViewType()) {
				case 4:
				case 6:
					menu.addMenuItem(createMenu(R.color.link_color, "标为已读",
							Color.WHITE));
					break;
				case 1:
				case 8:
					menu.addMenuItem(createMenu(R.color.link_color, "标为已读",
							Color.WHITE));
					break;
				case 0:
				case 7:
					menu.addMenuItem(createMenu(R.color.link_color, "标为未读",
							Color.WHITE));
					break;
				case 2:
					menu.addMenuItem(createMenu(R.color.link_color, "标为未读",
							Color.WHITE));
					break;
				case 9:
					menu.addMenuItem(createMenu(R.color.link_color, "标为已读",
							Color.WHITE));
					break;
				}
				menu.addMenuItem(createMenu(R.color.delete_btn_nor, "删除",
						Color.WHITE));

			}
		};
		mListView.setMenuCreator(mCreator);

		// step 2. listener item click event
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				SimpleMessage msg = serviceSimples.get(position);
				switch (index) {
				case 1:
					SQLiteDBService.getInstance().deleteChatMessageByUserjId(
							msg.getMix_id());
					SQLiteDBService.getInstance().deleteGuestMessageByMixId(
							msg.getMix_id());
					SQLiteDBService.getInstance().resetThemeNumber(msg.gid,
							msg.from, msg.to);
					serviceSimples.remove(position);
					smsgAdapter.notifyDataSetChanged();
					if (serviceSimples.size() == 0) {
						rl_empty.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					} else {
						rl_empty.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					}
					break;
				case 0:
					int viewType = smsgAdapter.getItemViewType(position);
					switch (viewType) {
					case 1:
					case 4:
					case 6:
					case 8:
					case 9:
						// mark as read
						serviceSimples.get(position).notReadNumble = 0;
						SQLiteDBService.getInstance().upDateSimpleMessage(
								serviceSimples.get(position));
						refreshList1();
						break;

					default:
						// mark as unread
						serviceSimples.get(position).notReadNumble = 1;
						SQLiteDBService.getInstance().upDateSimpleMessage(
								serviceSimples.get(position));
						refreshList1();
						break;
					}
					break;

				default:
					break;
				}
			}
		});
		

	}

	private void refreshList1() {
		smsgAdapter.notifyDataSetChanged();
	}

	private SwipeMenuItem createMenu(int drawable, String title, int color) {
		SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
		openItem.setBackground(drawable);
		openItem.setWidth(Utils.dip2px(getApplicationContext(), 72));
		openItem.setTitle(title);
		openItem.setTitleSize(16);
		openItem.setTitleColor(color);
		return openItem;
	}

	@Override
	public void initLoad() {
		super.initLoad();
		List<SimpleMessage> serviceSimple = null;
		if (chat_type == 2) {
			
			serviceSimple = SQLiteDBService.getInstance().getServiceSimple();
		
		} else {
			
			serviceSimple = SQLiteDBService.getInstance()
					.getEnterpriseSimple();
		}
		 serviceSimples.clear();
		if (serviceSimple != null && serviceSimple.size() != 0) {
			serviceSimples.addAll(serviceSimple);
			rl_empty.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}else{
			rl_empty.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
		refreshList1();
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.iv_left) {
			ServiceNumberActivity.this.onBackPressed();
		}
	}

	@Override
	public void XmppOnNewMessageArrivedEvent(Message msg) {
		super.XmppOnNewMessageArrivedEvent(msg);
		Mylog.i("ServiceNumberActivity-----------msg");
		if (serviceSimples == null) {
			serviceSimples = new ArrayList<SimpleMessage>();
		}
		if (chat_type == 2 && ((!msg.from_uid.contains("ai") && msg.from_uid.length() < 5)
				|| (!msg.to_uid.contains("ai") && msg.to_uid.length() < 5))) {
			boolean context = false ;
			// new List.size()==0
			if (serviceSimples.size() == 0) {
				SimpleMessage simple = createSimple(msg);
				serviceSimples.add(simple);
			} // 否则
			else {
				for (int i = 0; i < serviceSimples.size(); i++) {
					//有则覆盖
					if (serviceSimples.get(i).getMix_id().equals(msg.getMix_id())) {
						context = true;
						SimpleMessage simple = createSimple(msg,
								serviceSimples.get(i));
						serviceSimples.remove(i);
						serviceSimples.add(0, simple);
						break;
					}
				}
				if(!context){
					//没有则添加
					serviceSimples.add(0, createSimple(msg));
				}
			}
			refreshList1();
		}else if (msg.is_enterprise == 1 && chat_type != 2) {
			boolean context = false ;
			// new List.size()==0
			if (serviceSimples.size() == 0) {
				SimpleMessage simple = createSimple(msg);
				serviceSimples.add(simple);
			} // 否则
			else {
				for (int i = 0; i < serviceSimples.size(); i++) {
					//有则覆盖
					if (serviceSimples.get(i).getMix_id().equals(msg.getMix_id())) {
						context = true;
						SimpleMessage simple = createSimple(msg,
								serviceSimples.get(i));
						serviceSimples.remove(i);
						serviceSimples.add(0, simple);
						break;
					}
				}
				if(!context){
					//没有则添加
					serviceSimples.add(0, createSimple(msg));
				}
			}
			refreshList1();
		}
		
	}
	@Override
	public void XmppOnNewGroupMessageArrivedEvent(Message gmsg) {
	}

	public SimpleMessage createSimple(Message msg, SimpleMessage smimple) {
		// 如果是群聊
		if (msg.getChatType() == 0) {
			smimple.from = msg.uid;
			smimple.mix_id = "0";
			smimple.groupSendName = msg.fromNick;
		} else {
			smimple.from = msg.from_uid;
			smimple.mix_id = msg.getMix_id();
		}
		smimple.created = msg.created;
		smimple.gid = msg.gid;
		smimple.link = msg.link;
		smimple.voice_is_read = msg.voice_is_read;
		if (!TextUtils.isEmpty(msg.at)) {
			smimple.at = Integer.parseInt(msg.at);
		}
		smimple.body = SMessageParser.getSimpleBody(msg);
		smimple.to = msg.to_uid;
		smimple.extendType = msg.extend_type;
		smimple.messageId = msg.message_id;
		smimple.msg = smimple.body;
		smimple.subjectId =msg.themeId;
		smimple.themeName =msg.themeName;
		smimple.receipt = msg.receipt;
		if (msg.is_read == 0) {
			// 未读
			smimple.notReadNumble = smimple.notReadNumble + 1;
		}
		smimple.getType();
		return smimple;
	}
	public SimpleMessage createSimple(Message msg) {
		SimpleMessage simple = new SimpleMessage();
		// 如果是群聊
		if (msg.getChatType() == 0) {
			simple.from = msg.uid;
			simple.mix_id = "0";
			simple.groupSendName = msg.fromNick;
		} else {
			simple.from = msg.from_uid;
			simple.mix_id = msg.getMix_id();
		}
		simple.created = msg.created;
		simple.gid = msg.gid;
		simple.link = msg.link;
		simple.voice_is_read = msg.voice_is_read;
		if (!TextUtils.isEmpty(msg.at)) {
			simple.at = Integer.parseInt(msg.at);
		}
		simple.body = SMessageParser.getSimpleBody(msg);
		simple.to = msg.to_uid;
		simple.extendType = msg.extend_type;
		simple.messageId = msg.message_id;
		simple.msg = simple.body;
		simple.subjectId =msg.themeId;
		simple.themeName =msg.themeName;
		simple.receipt = msg.receipt;
		
		if (msg.is_read == 0) {
			// 未读
			simple.notReadNumble = simple.notReadNumble + 1;
		}
		simple.getType();
		return simple;
	}
	private void refurashList(String mix_id) {
		for(int i=0;i<serviceSimples.size();i++){
			if(mix_id.equals(serviceSimples.get(i).getMix_id())) {
				serviceSimples.get(i).notReadNumble =0;
				smsgAdapter.notifyDataSetChanged();
				break;
			}
		}
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        if(count>0){
        	initLoad();
        }
        count ++;
    }

	@Override
	public void addOrDelUser(Message msg) {
		super.addOrDelUser(msg);
		if("del_enterprise".equals(msg.extend_type))  { 
			String mIxId = StringUtils.getMixId(msg.from_uid, msg.to_uid);
			for(SimpleMessage simp : serviceSimples)
				if(simp.getMix_id().equals(mIxId)){
					serviceSimples.remove(simp);
					smsgAdapter.notifyDataSetChanged();
					break;
				}
		}
		
	}

	@Override
	public boolean XmppIsCallbackEnable() {
		return true;
	}
}
