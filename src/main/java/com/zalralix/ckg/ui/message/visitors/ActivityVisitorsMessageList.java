package com.zalralix.ckg.ui.message.visitors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.quadevo.xmpp.xmpp.util.Utils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.app.MyApplication;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.adapter.ServiceNumberAdapter;
import com.zalralix.ckg.utils.CommonVar;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists visitor conversations stored locally. Incoming XMPP messages that carry a guest field and
 * read broadcasts update the list in place.
 */
public class ActivityVisitorsMessageList extends BaseXmppActivity {
    public SwipeMenuListView mListView;
    SwipeMenuCreator mCreator;
    List<SimpleMessage> serviceSimples;
    private ServiceNumberAdapter smsgAdapter;
    private SecondTitleBarViewImg titleBar;

    private RelativeLayout rl_empty;
    private int count;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_service_number);
    }

    @Override
    public void initData() {
        super.initData();
        serviceSimples = new ArrayList<>();
        // Unregistered in onDestroy. The null check there covers an activity destroyed before
        // initData ran.
        mMyReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConstantReceiver.READ_SIMPLEMESSAGE);
        registerReceiver(mMyReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        if (mMyReceiver != null) {
            unregisterReceiver(mMyReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void initTitleView() {
        titleBar = (SecondTitleBarViewImg) findViewById(R.id.rl_titlebar);
        titleBar.setIvLeft(R.drawable.back_arrow);
        titleBar.setTitleText("访客消息");
        titleBar.setBtnLeftOnclickListener(this);
        titleBar.getIvRight().setVisibility(View.GONE);
        titleBar.setIv1RightView(View.GONE);
    }

    @Override
    protected void click(View v) {
        super.click(v);
        if (v.getId() == R.id.iv_left) {
            onBackPressed();
        }
    }

    @Override
    public void initView() {

        rl_empty = (RelativeLayout) findViewById(R.id.rl_empty);

        mListView = (SwipeMenuListView) findViewById(R.id.listView);
        smsgAdapter = new ServiceNumberAdapter(this, serviceSimples, mListView, new ArrayList<>());
        smsgAdapter.setRefreshImg(true);
        mListView.setAdapter(smsgAdapter);
    }


    @Override
    public void initListener() {
        super.initListener();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id
            ) {

                // The conversation partner is whichever side is not the current user.
                final String to_uid = serviceSimples.get(position).to;
                final String from_uid = serviceSimples.get(position).from;

                // If the current user sent the last message, the partner is `to`, otherwise
                // `from`. Both branches open the chat with CHAT_TYPE 3.
                if (!TextUtils.isEmpty(from_uid) && from_uid.equals(MyApplication.getInstance().getPerferceMap().get("uid"))) {
                    Intent intent = new Intent(ActivityVisitorsMessageList.this, ChatActivity.class);
                    intent.putExtra("theme_id", serviceSimples.get(position).subjectId);
                    intent.putExtra("to_uid", to_uid);
                    intent.putExtra("CHAT_TYPE", 3);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ActivityVisitorsMessageList.this, ChatActivity.class);
                    intent.putExtra("theme_id", serviceSimples.get(position).subjectId);
                    intent.putExtra("to_uid", from_uid);
                    intent.putExtra("CHAT_TYPE", 3);
                    startActivity(intent);
                }

            }
        });
        // 创建侧滑菜单
        mCreator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                int no_read_color = R.color.link_color;
                int hasRead_color = R.color.link_color;
                int hasRead_title = -1;
                // The read/unread item is added before delete, so delete sits at index 1 for these
                // view types. The click handler relies on that.
                switch (menu.getViewType()) {
                    case 0:
                    case 2:
                    case 3:
                    case 5:
                    case 7:
                        menu.addMenuItem(createMenu(no_read_color, "标为未读", hasRead_title));
                        break;
                    case 1:
                    case 4:
                    case 6:
                    case 8:
                    case 9: {
                        menu.addMenuItem(createMenu(hasRead_color, "标为已读", hasRead_title));
                        break;
                    }
                }
                // Delete is added last, after any read/unread item.
                menu.addMenuItem(createMenu(R.color.delete_btn_nor, "删除", -1));
            }

        };

        mListView.setMenuCreator(mCreator);

        // 监听列表中菜单选项的点击状态
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                SimpleMessage serviceNumber = serviceSimples.get(position);
                switch (index) {
                    // Deleting clears the chat and guest messages for the mix id and resets the
                    // theme counter. Only then does it drop the row and toggle the empty view.
                    case 1: {
                        SQLiteDBService.getInstance().deleteChatMessageByUserjId(serviceNumber.getMix_id());
                        SQLiteDBService.getInstance().deleteGuestMessageByMixId(serviceNumber.getMix_id());
                        SQLiteDBService.getInstance().resetThemeNumber(serviceNumber.gid, serviceNumber.from, serviceNumber.to);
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
                    }

                    case 0: {
                        int itemViewType = smsgAdapter.getItemViewType(position);
                        // These view types must match the "mark read" group in the menu creator,
                        // or the label and the action disagree.
                        switch (itemViewType) {
                            case 1:
                            case 4:
                            case 6:
                            case 8:
                            case 9: {
                                // An unread count of 0 marks the row read. Setting 1 in the
                                // default branch marks it unread.
                                serviceSimples.get(position).notReadNumble = 0;
                                SQLiteDBService.getInstance().upDateSimpleMessage(serviceSimples.get(position));
                                refurashList1();
                                break;
                            }
                            default: {
                                serviceSimples.get(position).notReadNumble = 1;
                                SQLiteDBService.getInstance().upDateSimpleMessage(serviceSimples.get(position));
                                refurashList1();
                                break;
                            }
                        }

                    }
                    break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * 更新关联页面列表
     */
    private void refurashList1() {
        smsgAdapter.notifyDataSetChanged();
    }

    private SwipeMenuItem createMenu(int bgColor, String title, int CorlorId) {
        // All callers pass -1 as the title colour here. Width is 72dp, converted to pixels for the
        // current screen.
        SwipeMenuItem item = new SwipeMenuItem(getApplicationContext());
        // set item background
        item.setBackground(bgColor);
        // set item width
        item.setWidth(Utils.dip2px(getApplicationContext(), 72));
        item.setTitle(title);
        // set item title fontsize
        item.setTitleSize(16);
        // set item title font color
        item.setTitleColor(CorlorId);
        return item;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume skips the reload. Every later resume reloads, so returning from a
        // chat shows fresh counts.
        if (count > 0) {
            initLoad();
        }
        count++;
    }

    @Override
    public void initLoad() {
        // The list is cleared before refilling, so a null or empty result leaves it empty and
        // shows the empty view.
        List<SimpleMessage> mSimples = SQLiteDBService.getInstance().getGuestMessageList();
        serviceSimples.clear();
        if (mSimples == null || mSimples.size() == 0) {
            rl_empty.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            serviceSimples.addAll(mSimples);
            rl_empty.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
        refurashList1();

    }

    @Override
    public boolean XmppIsCallbackEnable() {
        return true;
    }

    /**
     * 更新关联页面列表
     */
    private void refurashList(String mixid) {
        for (int i = 0; i < serviceSimples.size(); i++) {
            // Only the first entry with this mix id is cleared.
            if (mixid.equals(serviceSimples.get(i).getMix_id())) {
                serviceSimples.get(i).notReadNumble = 0;
                smsgAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void XmppOnNewMessageArrivedEvent(Message msg) {
        super.XmppOnNewMessageArrivedEvent(msg);

        if (serviceSimples == null) {
            serviceSimples = new ArrayList<SimpleMessage>();
        }
        // Messages without a guest field do not touch this list.
        if ((msg.guest) != null && (!TextUtils.isEmpty(msg.guest))) {
            if (serviceSimples.size() != 0) {
                boolean isNew = true;
                for (int i = 0; i < serviceSimples.size(); i++) {
                    // An existing conversation is replaced by a summary merged from the old entry
                    // and moved to the top. An unknown one is inserted at the top.
                    if (serviceSimples.get(i).getMix_id().equals(msg.getMix_id())) {
                        SimpleMessage simpleMessage = SMessageParser.createSimple(msg, serviceSimples.get(i), null);
                        serviceSimples.remove(i);
                        serviceSimples.add(0, simpleMessage);
                        isNew = false;
                        break;
                    }
                }
                if (isNew) {
                    SimpleMessage simpleMessage = SMessageParser.createSimple(msg, null);
                    serviceSimples.add(0, simpleMessage);
                }

            } else {
                SimpleMessage simpleMessage = SMessageParser.createSimple(msg, null);
                serviceSimples.add(simpleMessage);
            }
            refurashList1();

        }
    }

    private MyReceiver mMyReceiver;

    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConstantReceiver.READ_SIMPLEMESSAGE)) {
                String themeid = intent.getStringExtra("id");
                // The mix id is built from the own uid and the theme id. It must match how stored
                // entries build getMix_id() for the lookup to find them.
                String uid = StringUtils
                        .getMixId(CommonVar.getInstance().getPerferceMap().get("uid"), themeid);
                refurashList(uid);
            }
        }
    }
}
