/*
 * Shows a server-fetched window of a conversation's messages around one anchor message, and lets
 * the user page older or newer messages by pulling. initData reads the extras, initView builds a
 * ChatAdapter over the shared mMessages list, and initLoad requests the "context" window around
 * the anchor. Pull-down asks for "previous" messages before the first loaded one, and pull-up asks
 * for "next" after the last one. notifyUI merges each response into mMessages and works out where
 * to scroll. Every request is registered in mRxManager, which onDestroy clears, and a bar opens
 * the live chat for the same conversation.
 */
package com.zalralix.ckg.ui.message.search.could;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.SimpleUserBean;
import com.quadevo.common.bean.account.OtherPersonInfoBean;
import com.quadevo.common.bean.group.GroupShortInfo;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.adapter.ChatAdapter;
import com.zalralix.ckg.ui.message.group.Parser;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class CouldMsgDetailActivity extends BaseActivity {

    private SecondTitleBarViewTv rl_titlebar;
    PullToRefreshListView lv_could_msg;
    ListView refreshableView;
    ChatAdapter adapter;
    /**
     * message_id is the anchor the first request centres on, and with keyWord it is handed to the
     * adapter for highlighting. theme_name and subject_delete only affect the theme label and the
     * chat that rl_to_chat opens.
     */
    private String titleName, message_id, theme_id, theme_name, gid, to_uid;
    /**
     * chat_type 1 opens the group chat in startChatActivity. subject_delete 1 marks the theme as
     * deleted.
     */
    private int chat_type, subject_delete;
    private TextView tv_show_theme;
    private RelativeLayout rl_to_chat;
    private boolean isEnterprise;
    private String keyWord;
    /**
     * Owned by this activity but handed to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged instead of being replaced.
     */
    private List<Message> mMessages;
    /**
     * Pages relative to whichever message currently sits at the top or bottom of the list. When
     * the list is still empty, for example after a failed first load, both directions fall back to
     * reloading the context around the anchor.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (mMessages != null && mMessages.size() > 0) {
                Message message = mMessages.get(0);
                searchMsg(message.message_id, "previous");
            } else {
                searchMsg(message_id, "context");
            }

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            if (mMessages != null && mMessages.size() > 0) {
                Message message = mMessages.get(mMessages.size() - 1);
                searchMsg(message.message_id, "next");
            } else {
                searchMsg(message_id, "context");
            }

        }
    };
    private RxManager mRxManager = new RxManager();
    /**
     * Index to scroll to after a response; notifyUI resets it to 0 for every response.
     */
    private int position;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_could_msg_detail);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        chat_type = intent.getIntExtra("CHAT_TYPE", 0);
        gid = intent.getStringExtra("gid");
        to_uid = intent.getStringExtra("to_uid");
        message_id = intent.getStringExtra("message_id");
        theme_id = intent.getStringExtra("theme_id");
        titleName = intent.getStringExtra("titleName");
        theme_name = intent.getStringExtra("theme_name");
        keyWord = intent.getStringExtra("keyWord");
        subject_delete = intent.getIntExtra("subject_delete", 0);
        isEnterprise = intent.getBooleanExtra("isEnterprise", false);
        mMessages = new ArrayList<>();
    }

    @Override
    public void initView() {
        super.initView();
        lv_could_msg = (PullToRefreshListView) findViewById(R.id.lv_could_msg);
        rl_to_chat = (RelativeLayout) findViewById(R.id.rl_to_chat);
        tv_show_theme = (TextView) findViewById(R.id.tv_show_theme);
        rl_to_chat.setOnClickListener(this);
        refreshableView = lv_could_msg.getRefreshableView();
        lv_could_msg.setOnRefreshListener(refreshListener);
        // BOTH enables pull-down and pull-up, which is what drives the two-way paging.
        lv_could_msg.setMode(PullToRefreshBase.Mode.BOTH);
        lv_could_msg.getRefreshableView().setFooterDividersEnabled(true);
        SimpleUserBean toUser = null;
        // Chat types 0, 2 and 4 need a peer user for the adapter. A cached user is used when one
        // exists; otherwise a stub is built from to_uid and titleName with gid "0". Every other
        // type passes null.
        if (chat_type == 0 || chat_type == 2 || chat_type == 4) {
            toUser = CommonVar.getInstance().getSimpleUser(to_uid, "0");
            if (toUser == null) {
                toUser = new SimpleUserBean();
                toUser.user_id = to_uid;
                toUser.name = titleName;
                toUser.gid = "0";
            }
        }

        adapter = new ChatAdapter(this, mMessages, toUser, chat_type,
                CommonVar.getInstance().getPerferceMap().get("uid"));
        adapter.setSearchKey(keyWord, message_id);
        lv_could_msg.setAdapter(adapter);

        setThemeView();

    }


    /**
     * The label is shown only for a real theme (id non-empty and not "0"). A deleted theme gets a
     * fixed suffix; otherwise the layout's default visibility is left unchanged.
     */
    private void setThemeView() {
        if (!TextUtils.isEmpty(theme_id) && !theme_id.equals("0")) {
            tv_show_theme.setVisibility(View.VISIBLE);
            if (subject_delete == 1) {
                String msg = theme_name + " -- \u5df2\u5220\u9664";
                tv_show_theme.setText(msg);
            } else {
                tv_show_theme.setText(theme_name);
            }
        }

    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        if (!TextUtils.isEmpty(titleName)) {
            rl_titlebar.setTitleText(titleName);
        }
        rl_titlebar.setTvLeftOnclickListener(this);

    }

    @Override
    protected void click(View v) {
        super.click(v);
        int id = v.getId();
        if (id == R.id.iv_left) {
            finish();
        } else if (id == R.id.rl_to_chat) {
            startChatActivity();
        }

    }

    /**
     * Chat type 1 opens the group screen with gid. Every other type opens the one-to-one screen,
     * passing 4 when isEnterprise is set and 0 otherwise.
     */
    private void startChatActivity() {
        String mTheme_id = theme_id;
        if (subject_delete == 1) {
            //当已删除的话,进入有话题的群聊天 默认进入未分群
            mTheme_id = "0";
        }
        if (chat_type == 1) {
            IntentUtils.startGroupMsgActivity(this, gid, mTheme_id);

        } else {
            IntentUtils.startChatMsgActivity(this, to_uid, mTheme_id,
                    isEnterprise ? 4 : 0);
        }
    }

    @Override
    public void initLoad() {
        super.initLoad();
        searchMsg(message_id, "context");

    }

    /**
     * type is one of "context", "previous" or "next", and it is also passed to notifyUI. Both
     * onCompleted and onError stop the pull indicator so the list is not left refreshing. A
     * response with a result other than 1 only shows an error toast and leaves mMessages
     * unchanged.
     */
    private void searchMsg(String message_id, final String type) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getContextMsg(NetJsonParameterUtils.getContextMsg(this, message_id, type))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<JsonArray>>() {
                    @Override
                    public void onCompleted() {
                        lv_could_msg.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("searchMsg", e);
                        lv_could_msg.onRefreshComplete();
                    }

                    @Override
                    public void onNext(BaseBean<JsonArray> bean) {
                        if (bean.result == 1) {
                            List<Message> messages = Parser.parserMessage(bean.data, new Gson());
                            notifyUI(messages, type);
                        } else {
                            setErrorToast(bean);
                        }
                    }
                }));
    }

    /**
     * Example for "next": with 20 messages shown and 10 returned, position becomes 20, the first
     * new row. Example for "previous": with 10 returned, they are prepended and position becomes
     * 10, the row that was first before. "context" replaces the list. An empty page in either
     * paging direction shows a toast and adds nothing.
     */
    private void notifyUI(List<Message> messages, String model) {
        position = 0;
        switch (model) {
            case "next":
                if (messages.size() == 0) {
                    ToastUtils.showTextToast(getApplicationContext(), "\u6ca1\u6709\u5386\u53f2\u6d88\u606f\u4e86", true, 60);
                } else {
                    position = adapter.getCount();
                    mMessages.addAll(messages);
                    adapter.notifyDataSetChanged();


                }
                break;
            case "previous":
                if (messages.size() == 0) {
                    ToastUtils.showTextToast(getApplicationContext(), "\u6ca1\u6709\u5386\u53f2\u6d88\u606f\u4e86", true, 60);

                } else {
                    mMessages.addAll(0, messages);
                    adapter.notifyDataSetChanged();
                    position = messages.size();

                }

                break;

            case "context":
                mMessages.clear();
                mMessages.addAll(messages);
                position = 0;
                for (int i = 0; i < mMessages.size(); i++) {
                    // Compares against the anchor field, not the paging argument. There is no
                    // break, so when the anchor id appears more than once, the last match wins.
                    if (mMessages.get(i).message_id.equals(message_id)) {
                        position = i;
                    }

                }
                adapter.notifyDataSetChanged();
                break;
        }

        // A position of 0 means no scroll. The selection is posted so that it runs after the list
        // has processed the data change.
        if (position > 0) {
            refreshableView.post(new Runnable() {
                @Override
                public void run() {
                    refreshableView.setSelection(position);
                }
            });
        }


    }

    @Override
    protected void onDestroy() {
        // Clearing the manager drops every pending request started by this screen, including user
        // and group lookups.
        if (null != mRxManager) {
            //解决RXjava内存泄露
            mRxManager.clear();
        }
        super.onDestroy();
    }

    /**
     * Fetches a contact's profile. On result 1 it stores the profile through
     * SQLiteDBService.saveUser; errors are only logged. Nothing in this method updates the message
     * list.
     */
    public void getUserInfo(String to_uid, final Message sMessage, final int count) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().
                getContactUserInfo(NetJsonParameterUtils.getContactUserInfo(this, to_uid))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<OtherPersonInfoBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("getUserInfo", "onError: ", e);
                    }

                    @Override
                    public void onNext(BaseBean<OtherPersonInfoBean> simpleUserBeanBaseBean) {
                        if (simpleUserBeanBaseBean.result == 1) {
                            SQLiteDBService.getInstance().saveUser(simpleUserBeanBaseBean.data);

                        }

                    }
                }));
    }

    /**
     * Fetches short group info. It is stored only when result is 1 and data is non-null; errors
     * are only logged.
     */
    public void getGroupInfo(String gid, final Message sMessage, final int count) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getGroupShortInfo(NetJsonParameterUtils.getGroupDetailInfo(this, gid, ""))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<GroupShortInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("getGroupInfo", "onError: ", e);
                    }

                    @Override
                    public void onNext(BaseBean<GroupShortInfo> groupInfoBaseBean) {
                        if (groupInfoBaseBean.result == 1) {
                            if (groupInfoBaseBean.data != null) {
                                SQLiteDBService.getInstance().saveGroupShortInfo(groupInfoBaseBean.data);

                            }


                        }

                    }
                }));
    }
}
