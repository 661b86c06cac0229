/*
 * Shows a bundle of chat messages in a ListView through ChatAdapter, taken either from the forward
 * selection (from_type 1) or from the json_data of a stored message. initData reads the intent
 * extras, and initLoad builds the list, decides between group and one-to-one from the first
 * message and picks the peer user. mHandler relays voice playback steps to the adapter.
 * fileHistory asks the server for a WPS file's versions and either opens the file directly or
 * shows a reusable dialog listing them. Network subscriptions live in mRxManager and are cleared
 * on destroy.
 */
package com.zalralix.ckg.ui.message;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.SimpleUserBean;
import com.quadevo.common.bean.file.FileOnlineBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.common.xmpp.extendtype.WpsOnlineEditBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.SimpleMessageType;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.adapter.ChatAdapter;
import com.zalralix.ckg.ui.message.adapter.MessageJumpManager;
import com.zalralix.ckg.ui.message.group.Parser;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;
import com.zalralix.ckg.ui.wps.adapter.MsgWpsHistoryAdapter;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * 文件描述：聊天记录详情（json_data 中解析）
 */
public class MergeMsgDetailActivity extends BaseActivity {

    SecondTitleBarViewTv rl_titlebar;

    ListView lv_could_msg;

    /**
     * Created in initLoad only once a non-empty list is known, and stays null otherwise, which
     * stopMediaPlayer checks for.
     */
    ChatAdapter adapter;

    /**
     * For from_type 1 this is the forward selection manager's list; otherwise it is a new list
     * filled from the parsed json_data.
     */
    private List<Message> mMessages;

    private String gid;
    private int chat_type;//是否为组
    private String to_uid;

    /**
     * Id of the stored message whose json_data holds the record; used only when from_type is not
     * 1.
     */
    private String message_id;

    /**
     * 1：最近转发的聊天记录 点击跳转
     * 其他：已存在数据库中的聊天记录 点击跳转
     */
    private int from_type;

    /**
     * Holds the history request subscriptions; it is cleared and set to null in onDestroy.
     */
    private RxManager mRxManager;
    //多版本WPS
    private Dialog wpsFileOpenDialog;
    /**
     * The dialog views and the adapter are looked up once, when the dialog is first built, and
     * reused on later calls.
     */
    private TextView tv_open_cancel, tv_open_check;
    private ListView wpsListView;
    private MsgWpsHistoryAdapter historyAdapter;
    private String theme_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_merge_msg_detail);
        mRxManager = new RxManager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRxManager != null) {
            mRxManager.clear();
            mRxManager = null;
        }
    }


    /**
     * Message codes: 13 starts playback of the message in obj, 14 adds 1000 to its voiceProgress
     * and then redraws and animates it, and 102 only redraws. Other codes are ignored, and every
     * case assumes adapter is already set.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 13:
                    Message m1 = (Message) msg.obj;
                    adapter.playMusic(m1);
                    break;
                case 14:
                    Message m2 = (Message) msg.obj;
                    m2.voiceProgress += 1000;
                    adapter.notifyDataSetChanged();
                    adapter.playAnimation(m2);
                    break;
                case 102:
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    public void initData() {
        super.initData();

        // A missing extra gives 0, which selects the database path.
        from_type = getIntent().getIntExtra("from_type", 0);

        if (from_type == 1) {
            mMessages = BaseSelectedManager.getInstance().getForward_msgs();
        } else {
            // Extras for the database path; mMessages starts empty and is filled in initLoad.
            chat_type = getIntent().getIntExtra("CHAT_TYPE", 0);

            gid = getIntent().getStringExtra("gid");
            to_uid = getIntent().getStringExtra("to_uid");
            message_id = getIntent().getStringExtra("message_id");
            theme_id = getIntent().getStringExtra("theme_id");
            mMessages = new ArrayList<Message>();
        }
    }


    @Override
    public void initTitleView() {
        super.initTitleView();

        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        if (from_type == 1) {
            rl_titlebar.setTitleText("内容");
        } else {
            rl_titlebar.setTitleText("聊天记录");
        }

        rl_titlebar.setTvLeftOnclickListener(this);
    }

    @Override
    public void initView() {
        super.initView();

        lv_could_msg = (ListView) findViewById(R.id.lv_could_msg);
    }

    @Override
    protected void click(View v) {
        super.click(v);
        if (v.getId() == R.id.iv_left) {
            finish();
        }
    }

    @Override
    public void initLoad() {
        super.initLoad();
        // Depends on from_type having been set in initData. It re-reads the forward list, which
        // must hold at least one message because the first one is inspected.
        if (from_type == 1) {
            mMessages = BaseSelectedManager.getInstance().getForward_msgs();

            String fromId = CommonVar.getInstance().getPerferceMap().get("uid");
            // The first message alone decides the mode: a group message gives chat_type 1, and any
            // other type gives 0.
            if (mMessages.get(0).getType() == SimpleMessageType.GROUPMESSAGE) {
                chat_type = 1;
            } else {
                chat_type = 0;
            }
            SimpleUserBean user = null;

            // For one-to-one, the peer is whichever side is not the current user: with uid "me", a
            // first message me→bob or bob→me both give to_uid "bob". A peer missing from the cache
            // gets a stub with that id and gid "0"; in group mode user stays null.
            if (chat_type == 0) {
                if (mMessages.get(0).from_uid.equals(fromId)) {
                    to_uid = mMessages.get(0).to_uid;
                } else {
                    to_uid = mMessages.get(0).from_uid;
                }

                user = CommonVar.getInstance().getSimpleUser(to_uid, "0");

                if (user == null) {
                    user = new SimpleUserBean();
                    user.user_id = to_uid;
                    user.gid = "0";
                }
            }

            adapter = new ChatAdapter(this, mMessages, user, chat_type, fromId);
            adapter.setTransform(true);
            lv_could_msg.setAdapter(adapter);

        } else {
            // Database path: if the stored message is missing, an error toast is shown and the
            // screen closes.
            Message message = SQLiteDBService.getInstance().getChatMessage(message_id);

            if (message == null) {
                showToast("消息查看异常");
                finish();
                return;
            }
            String json_content = message.json_data;
            Mylog.i("json_data === " + json_content);
            // json_data must be a JSON object with a "body" array. Any JSONException is printed
            // and leaves the list empty with no adapter set.
            try {
                JSONObject json = new JSONObject(json_content);
                JSONArray json_array = json.getJSONArray("body");

                Gson gson = new Gson();
                List<Message> temp_msgList = null;

                String fromId = CommonVar.getInstance().getPerferceMap().get("uid");

                // The org.json array is re-read as a Gson JsonArray through its string form, which
                // is the type Parser takes.
                JsonArray jsonArray = gson.fromJson(json_array.toString(), JsonArray.class);
                // isNewTransfer picks the parser; the older format is also given the current uid.
                if (message.isNewTransfer) {
                    temp_msgList = Parser.parserMessage(jsonArray, gson);
                } else {
                    temp_msgList = Parser.parserMessage(jsonArray, fromId, gson);
                }

                // A null or empty parse result leaves the screen without an adapter.
                if (temp_msgList != null && temp_msgList.size() > 0) {
                    mMessages.addAll(temp_msgList);

                    if (mMessages.get(0).getType() == SimpleMessageType.GROUPMESSAGE) {
                        chat_type = 1;
                    } else {
                        chat_type = 0;
                    }

                    SimpleUserBean user = null;

                    // Same peer rule as the forward path, but taken from the parsed list.
                    if (chat_type == 0 || chat_type == 2) {
                        if (temp_msgList.get(0).from_uid.equals(fromId)) {
                            to_uid = temp_msgList.get(0).to_uid;
                        } else {
                            to_uid = temp_msgList.get(0).from_uid;
                        }

                        user = CommonVar.getInstance().getSimpleUser(to_uid, "0");

                        if (user == null) {
                            user = new SimpleUserBean();
                            user.user_id = to_uid;
                            user.gid = "0";
                        }
                    }

                    adapter = new ChatAdapter(this, mMessages, user, chat_type, fromId, true);
                    lv_could_msg.setAdapter(adapter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStop() {
        // Voice playback is stopped before the screen stops.
        stopMediaPlayer();
        super.onStop();
    }

    /**
     * 停止音频播放
     */
    private void stopMediaPlayer() {
        // Acts only when a player exists and is playing, and the adapter has a current voice
        // message.
        if (adapter != null && adapter.mMediaPlayer != null && adapter.mMediaPlayer.isPlaying()) {

            if (null != adapter.current_voice) {
                adapter.stopPlayVoice();
            }

        }
    }

    //WPS在线打开
    public void fileHistory(final WpsOnlineEditBean mIExtendTpye, boolean isNewStart) {
        // Requests the version list for the file's type and id. The subscription is added to
        // mRxManager so that onDestroy clears it.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().
                getHistoryList(NetJsonParameterUtils.getHistoryList(this, mIExtendTpye.fileType + "", mIExtendTpye.fileId)).compose(RxSchedulerHelper
                .<BaseBean<FileOnlineBean>>io_main()).subscribe(new Subscriber<BaseBean<FileOnlineBean>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged, and nothing is shown to the user.
                Log.e("createCloudDir", "onError", e);
            }

            @Override
            public void onNext(BaseBean<FileOnlineBean> value) {
                // With result 1, countNow above 1 and isNewStart false, the user picks a version,
                // e.g. countNow 3. Otherwise, e.g. countNow 1, the file opens directly with -1 and
                // empty strings. Any result other than 1 does nothing.
                if (value.result == 1) {
                    if (value.data.countNow > 1 && !isNewStart) {
                        showWpsFileOpenDialog(mIExtendTpye, value.data.list);
                    } else {
                        MessageJumpManager.startWps(MergeMsgDetailActivity.this, mIExtendTpye, -1, "", "");
                    }
                }
            }
        }));
    }

    private void showWpsFileOpenDialog(final WpsOnlineEditBean mIExtendTpye, final List<FileOnlineBean.FileHistoryBean> list) {
        // The dialog is built on the first call; later calls only swap the adapter's list.
        if (wpsFileOpenDialog == null) {
            View wpsView = LayoutInflater.from(this).inflate(R.layout.dialog_wps_open_notice, null);
            wpsFileOpenDialog = DialogUtil.getDialog(this, wpsView, true);
            tv_open_cancel = wpsFileOpenDialog.findViewById(R.id.tv_open_cancel);
            tv_open_check = wpsFileOpenDialog.findViewById(R.id.tv_open_check);
            wpsListView = wpsFileOpenDialog.findViewById(R.id.list_view);

            historyAdapter = new MsgWpsHistoryAdapter(this, list, 1);
            wpsListView.setAdapter(historyAdapter);
        } else {
            historyAdapter.setData(list);
            historyAdapter.notifyDataSetChanged();
        }

        // Listeners are set again on every call so a click uses the list passed this time: tapping
        // row 2 opens list.get(2).version and closes the dialog.
        wpsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MessageJumpManager.startHistoryWps(MergeMsgDetailActivity.this, mIExtendTpye, list.get(position).version, -1, "", "");
                wpsFileOpenDialog.cancel();
            }
        });
        tv_open_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wpsFileOpenDialog.cancel();
            }
        });

        // The check button closes the dialog just as cancel does.
        tv_open_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wpsFileOpenDialog.cancel();
            }
        });
        wpsFileOpenDialog.show();
    }
}
