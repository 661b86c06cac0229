/*
 * Shows and edits settings for a one-to-one chat: do-not-disturb, blacklist and pin-to-top
 * switches, plus shortcuts to chat files, pictures, history search, themes, group creation and the
 * contact's profile. onCreate reads the peer id, name and status from the Intent and binds the
 * views. listSetDetil then loads the three flags from the server and paints the switches. Each
 * switch click flips its int field and icon at once, sends the new value, and flips both back if
 * the request fails. A broadcast receiver keeps the name and blacklist switch in step with other
 * screens and closes the page when the friend is deleted; mRxManager collects every request
 * subscription and is cleared in onDestroy.
 */
package com.zalralix.ckg.ui.message.single;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.ActivityStack;
import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.SetDetail;
import com.quadevo.common.bean.SimpleMessage;
import com.quadevo.common.bean.account.OtherPersonInfoBean;
import com.quadevo.common.sqlite.ISQLiteDBService;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.LogManager;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.xmpp.xmpp.bean.SimpleMessageType;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.host.contact.aiagentlist.AiAgentDetailActivity;
import com.zalralix.ckg.ui.message.MessageManager;
import com.zalralix.ckg.ui.message.search.ActGroupPicture;
import com.zalralix.ckg.ui.message.search.SearchMessageActivity;
import com.zalralix.ckg.ui.message.subject.EditSubjectActivity;
import com.zalralix.ckg.ui.selector.base.BaseSelectUserActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.chatfile.ActGroupFile;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import rx.Subscriber;

/**
 * @ClassName: ActPersonalChatSet
 * @Description: 个人聊天设置页面
 */
public class ActPersonalChatSet extends BaseActivity {

    private SecondTitleBarViewImg rl_titlebar;
    private ISQLiteDBService dbService;
    private String user_id;
    private String user_name;
    /**
     * Do-not-disturb value sent to the server and loaded from SetDetail.isPush; toUserSetMsgView
     * draws the switch as on when this is 0 and as off for any other value.
     */
    private int state = 1;// 0关闭1打开
    /**
     * Blacklist flag, loaded from SetDetail.isBlacklist and also set by BLACK_LIST broadcasts; 1
     * draws the switch on.
     */
    private int isBlack = 0;// 0否1是
    /**
     * Local conversation record for the pin flag, built lazily by upDateTopMessage on its first
     * call and reused afterwards.
     */
    private SimpleMessage simpleMessage;

    private ImageView iv_message_not_disturb_onself; // 消息免打扰
    private ImageView iv_black_list; // 加入黑名单
    private ImageView chatSetTop;// 置顶
    private LinearLayout ll_chat_file; // 最近文件
    private LinearLayout ll_chat_set;// 聊天设置

    private LinearLayout ll_create_group; // 新建群聊
    private CircleImageView civ_add;// 群聊添加好友

    private LinearLayout ll_chat_picture; // 聊天图片

    private LinearLayout ll_theme_manger; // 主题管理
    private TextView tv_chat_msg_file;
    private TextView tv_chat_msg_img;
    private TextView tv_chat_msg_history;

    private LinearLayout ll_message_not_disturb_onself; // 消息免打扰布局
    private LinearLayout ll_message_add_blacklist;// 加入黑名单布局
    private LinearLayout ll_message_set_top;// 置顶布局
    private LinearLayout ll_check_chat; // 查找聊天内容

    /**
     * Last settings payload returned by listSetDetil; it stays null until that request returns
     * result 1.
     */
    private SetDetail setDetail;
    private CircleImageView civ_icon;
    private FriendInfoReceiver receiver;
    private boolean btn_sure_isDoing;
    /**
     * Pin-to-top flag, drawn on when 1; it stays 0 until listSetDetil succeeds or the user toggles
     * it.
     */
    private int istop;
    /**
     * Contact status from the Intent extra, 0 when absent; the value 8 hides the setting rows and
     * makes the avatar open the AI agent detail page.
     */
    private int status;
    private TextView tv_name;
    /**
     * Holds every request subscription made by this screen so onDestroy can clear them together.
     */
    private RxManager mRxManager = new RxManager();
    /**
     * Request code whose RESULT_OK reply makes onActivityResult close this page.
     */
    static final int AI_REQUEST_CODE = 1001; // AI助手详情页请求码


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_personalchatset);
        ActivityStack.getInstance().addActivity(this);
        // Extras read here are user_id for the peer, name and status.
        user_id = getIntent().getStringExtra("user_id");
        user_name = getIntent().getStringExtra("name");
        status = getIntent().getIntExtra("status", 0);
        //删除头像缓存
        DiskCacheUtils.removeFromCache(HttpUrls.getAvatarUrl(user_id, 0), ImageLoader.getInstance().getDiskCache());
        MemoryCacheUtils.removeFromCache(HttpUrls.getAvatarUrl(user_id, 0), ImageLoader.getInstance().getMemoryCache());
        dbService = SQLiteDBService.getInstance();
        // With an empty peer id no view is bound and no settings are fetched, but the receiver
        // below is still registered.
        if (!TextUtil.isEmpty(user_id))
            setupView();
        registerReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Writes istop into the local conversation record once the server has accepted the pin change.
     * The record is keyed by the mix id of the peer id and the signed-in uid, typed as a chat
     * message, so the flag is stored under this one-to-one conversation.
     */
    private void upDateTopMessage() {
        if (simpleMessage == null) {
            simpleMessage = new SimpleMessage();
            simpleMessage.mix_id = StringUtils.getMixId(user_id, CommonVar.getInstance().getPerferceMap().get("uid"));
            simpleMessage.type = SimpleMessageType.CHATMESSAGE;
        }
        simpleMessage.isTop = istop;
        SQLiteDBService.getInstance().upDateSimpleMessageIsTop(simpleMessage);
    }

    /**
     * Binds the views, applies the visibility rules for status 8 and for a chat with oneself, and
     * registers click handlers. It starts the settings request only at the end, because that
     * request's callbacks repaint the switch ImageViews found here.
     */
    private void setupView() {
        civ_icon = (CircleImageView) findViewById(R.id.civ_icon);
        ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(user_id, 0), civ_icon,
                PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
        ll_message_not_disturb_onself = (LinearLayout) findViewById(R.id.ll_message_not_disturb_onself);
        ll_message_add_blacklist = (LinearLayout) findViewById(R.id.ll_message_add_blacklist);
        ll_message_set_top = (LinearLayout) findViewById(R.id.ll_message_set_top);
        ll_create_group = (LinearLayout) findViewById(R.id.ll_create_group);
        if (status == 8) {// AI类型不显示设置
            ll_message_not_disturb_onself.setVisibility(View.GONE);
            ll_message_add_blacklist.setVisibility(View.GONE);
            ll_message_set_top.setVisibility(View.GONE);
            ll_create_group.setVisibility(View.GONE);
        }


        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_chat_msg_file = (TextView) findViewById(R.id.tv_chat_msg_file);
        tv_chat_msg_img = (TextView) findViewById(R.id.tv_chat_msg_img);
        tv_chat_msg_history = (TextView) findViewById(R.id.tv_chat_msg_history);
        tv_name.setText(user_name);
        ll_chat_set = (LinearLayout) findViewById(R.id.ll_chat_set);
        // When the peer id equals the signed-in uid, the whole chat settings block is hidden.
        if (CommonVar.getInstance().getPerferceMap().get("uid").equals(user_id)) {// 自己
            ll_chat_set.setVisibility(View.GONE);
        }
        civ_add = (CircleImageView) findViewById(R.id.civ_add);

        ll_chat_file = (LinearLayout) findViewById(R.id.ll_chat_file);
        ll_check_chat = (LinearLayout) findViewById(R.id.ll_check_chat);

        ll_chat_picture = (LinearLayout) findViewById(R.id.ll_chat_picture);
        rl_titlebar = (SecondTitleBarViewImg) findViewById(R.id.rl_titlebar);
        rl_titlebar.getCenterTitle().setText("聊天设置");

        iv_message_not_disturb_onself = (ImageView) findViewById(R.id.iv_message_not_disturb_onself);
        iv_black_list = (ImageView) findViewById(R.id.iv_black_list);
        chatSetTop = (ImageView) findViewById(R.id.iv_chat_set_top_onself);
        ll_theme_manger = (LinearLayout) findViewById(R.id.ll_theme_manger);

        chatSetTop.setOnClickListener(this);
        rl_titlebar.setBtnLeftOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_chat_msg_file.setOnClickListener(this);
        tv_chat_msg_img.setOnClickListener(this);
        tv_chat_msg_history.setOnClickListener(this);
        ll_chat_file.setOnClickListener(this);
        ll_check_chat.setOnClickListener(this);
        ll_chat_picture.setOnClickListener(this);
        civ_add.setOnClickListener(this);
        civ_icon.setOnClickListener(this);
        iv_message_not_disturb_onself.setOnClickListener(this);
        iv_black_list.setOnClickListener(this);
        ll_theme_manger.setOnClickListener(this);
        // Called last so the switch views exist before its callbacks redraw them.
        listSetDetil();

    }

    /**
     * Dispatches clicks by view id. Navigation entries open other screens with the peer id. The
     * three switches share one pattern: flip the field, redraw its icon at once, then call the
     * matching request method, which undoes the flip if the server refuses or the call fails. The
     * file and picture entries appear twice, as a row and as a text label, and both copies behave
     * the same.
     */
    @Override
    protected void click(View v) {
        super.click(v);
        int i = v.getId();
        if (i == R.id.ll_check_chat) {// 聊天内容
            Intent intent1 = new Intent(ActPersonalChatSet.this, SearchMessageActivity.class);
            intent1.putExtra("to_uid", user_id);
            intent1.putExtra("chat_type", 0);// 单聊
            startActivity(intent1);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        } else if (i == R.id.civ_add) {
            Intent intent = new Intent(ActPersonalChatSet.this, BaseSelectUserActivity.class);
            intent.putExtra("add_id", user_id);
            intent.putExtra("is_create_group", true);
            intent.putExtra("form_type", -1);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        } else if (i == R.id.civ_icon) {
            // For status 8 the avatar opens the AI agent detail page for a result instead of the
            // ordinary profile; onActivityResult handles the reply.
            if (status == 8) {
                Intent intent = new Intent(ActPersonalChatSet.this, AiAgentDetailActivity.class);
                intent.putExtra("name", user_name);
                intent.putExtra("user_id", user_id);
                startActivityForResult(intent, AI_REQUEST_CODE);
                return;
            }
            startActivity(
                    CommonVar.getInstance().startGenPersonActivity(ActPersonalChatSet.this, user_id));

        } else if (i == R.id.iv_message_not_disturb_onself) {
            // Example: state 1, with the switch drawn off, becomes 0 and the switch is drawn on;
            // oneSelfSetMsg then sends 0.
            if (state == 0) {
                state = 1;
                iv_message_not_disturb_onself.setImageResource(R.drawable.switch_off);
            } else {
                state = 0;
                iv_message_not_disturb_onself.setImageResource(R.drawable.switch_on);
            }
            oneSelfSetMsg();
            LogManager.getInstance().reportFunctionPoint("通讯录", "消息免打扰");

        } else if (i == R.id.iv_black_list) {
            // Example: isBlack 0 becomes 1, the switch is drawn on and 1 is sent; a failed call
            // sets it back to 0 and redraws the switch off.
            if (isBlack == 0) {
                isBlack = 1;
                iv_black_list.setImageResource(R.drawable.switch_on);
            } else {
                isBlack = 0;
                iv_black_list.setImageResource(R.drawable.switch_off);
            }

            oneSelfSetBlack();
            LogManager.getInstance().reportFunctionPoint("通讯录", "加入黑名单");

        } else if (i == R.id.iv_chat_set_top_onself) {
            String  mixId = StringUtils.getMixId(user_id, CommonVar.getInstance().getPerferceMap().get("uid"));
            MessageManager.getInstance().isInGroup("U" + mixId);
            // Example: istop 0 becomes 1 and the switch is drawn on before onSetTopMsg sends 1;
            // the local record and broadcast wait for the server's reply.
            if (istop == 0) {
                istop = 1;
                chatSetTop.setImageResource(R.drawable.switch_on);
            } else {
                istop = 0;
                chatSetTop.setImageResource(R.drawable.switch_off);
            }

            onSetTopMsg();
            LogManager.getInstance().reportFunctionPoint("通讯录", "聊天置顶");

        } else if (i == R.id.ll_chat_file) {
            Intent intent = new Intent(ActPersonalChatSet.this, ActGroupFile.class);
            intent.putExtra("to_uid", user_id);
            startActivity(intent);
            LogManager.getInstance().reportFunctionPoint("通讯录", "最近文件");

        } else if (i == R.id.ll_chat_picture) {
            Intent intent = new Intent(ActPersonalChatSet.this, ActGroupPicture.class);
            // ActGroupPicture receives the peer id under the group_id key, with type 2 marking a
            // one-to-one chat.
            intent.putExtra("group_id", user_id);
            intent.putExtra("type", 2);// 单聊
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            LogManager.getInstance().reportFunctionPoint("通讯录", "聊天图片");

        } else if (i == R.id.ll_theme_manger) {
            Intent intent = new Intent(ActPersonalChatSet.this, EditSubjectActivity.class);
            intent.putExtra("to_uid", user_id);
            startActivity(intent);
            LogManager.getInstance().reportFunctionPoint("通讯录", "主题管理");

        } else if (i == R.id.tv_chat_msg_file) {
            Intent intent = new Intent(ActPersonalChatSet.this, ActGroupFile.class);
            intent.putExtra("to_uid", user_id);
            startActivity(intent);
            LogManager.getInstance().reportFunctionPoint("通讯录", "最近文件");

        } else if (i == R.id.tv_chat_msg_img) {
            Intent intent = new Intent(ActPersonalChatSet.this, ActGroupPicture.class);
            intent.putExtra("group_id", user_id);
            intent.putExtra("type", 2);// 单聊
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            LogManager.getInstance().reportFunctionPoint("通讯录", "聊天图片");

        } else if (i == R.id.tv_chat_msg_history) {
            Mylog.i("===================单聊消息记录=");
            Intent intent = new Intent(ActPersonalChatSet.this, SearchMessageActivity.class);
            intent.putExtra("to_uid", user_id);
            intent.putExtra("chat_type", 0);// 单聊
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Sends the current do-not-disturb state. The icon is repainted from state when result is 1;
     * other results and errors restore the previous state, and other results show the error toast.
     */
    private void oneSelfSetMsg() {
        // The parameters come from NetJsonParameterUtils.setTop, the same builder the pin request
        // uses, with state as the value and the peer id as the target.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().disturb(NetJsonParameterUtils.setTop(this, user_id, "1", state))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("ActPersonalChatSet", "onError", e);
                        // Undoes the flip made in click so the field again holds the value the
                        // server kept, then redraws the switch from it.
                        state = state == 0 ? 1 : 0;
                        toUserSetMsgView();
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            ToastUtils.showTextToast(ActPersonalChatSet.this, "设置成功", true, 60);
                            toUserSetMsgView();
                        } else {
                            state = state == 0 ? 1 : 0;
                            toUserSetMsgView();
                            setErrorToast(baseBean);
                        }
                    }


                }));
    }

    /**
     * Draws the do-not-disturb switch from state; it is used after loading, after a successful
     * change and after a rollback.
     */
    private void toUserSetMsgView() {
        if (state == 0) {
            iv_message_not_disturb_onself.setImageResource(R.drawable.switch_on);
        } else {
            iv_message_not_disturb_onself.setImageResource(R.drawable.switch_off);
        }
    }

    /**
     * Sends the current blacklist flag and repaints from isBlack when result is 1; otherwise the
     * previous flag is restored.
     */
    private void oneSelfSetBlack() {
        // forbidMember receives the peer id and the new isBlack value through blackOrDistrub.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().forbidMember(NetJsonParameterUtils.blackOrDistrub(this, user_id, isBlack))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("ActPersonalChatSet", "onError", e);
                        isBlack = isBlack == 0 ? 1 : 0;
                        toUserSetIsBlackView();
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            ToastUtils.showTextToast(ActPersonalChatSet.this, "设置成功", true, 60);
                            toUserSetIsBlackView();
                        } else {
                            isBlack = isBlack == 0 ? 1 : 0;
                            toUserSetIsBlackView();
                            setErrorToast(baseBean);
                        }
                    }

                }));

    }

    /**
     * Sends the new istop value. On result 1 it stores the flag locally and broadcasts CHAT_TOP_UI
     * with the peer id, type "1" and is_top; the icon was already redrawn in click. Any other
     * result, or an error, flips istop back and redraws the switch, and only a non-1 result shows
     * the error toast.
     */
    private void onSetTopMsg() {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().setTop(NetJsonParameterUtils.setTop(this, user_id, "1", istop))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("ActPersonalChatSet", "onError", e);
                        istop = istop == 0 ? 1 : 0;
                        toUserSetIsTopView();
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            ToastUtils.showTextToast(ActPersonalChatSet.this, "设置成功", true, 60);
                            // Reached only on success, so the locally stored pin flag does not get
                            // ahead of the server.
                            upDateTopMessage();
                            Intent intent = new Intent(ConstantReceiver.CHAT_TOP_UI);
                            intent.putExtra("id", user_id);
                            intent.putExtra("type", "1");
                            intent.putExtra("is_top", istop);
                            sendBroadcast(intent);
                        } else {
                            istop = istop == 0 ? 1 : 0;
                            toUserSetIsTopView();
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    /**
     * Draws the blacklist switch on for 1 and off for every other value.
     */
    private void toUserSetIsBlackView() {
        if (isBlack == 1) {
            iv_black_list.setImageResource(R.drawable.switch_on);
        } else {
            iv_black_list.setImageResource(R.drawable.switch_off);
        }
    }

    /**
     * Draws the pin switch on for 1 and off for every other value.
     */
    private void toUserSetIsTopView() {
        if (istop == 1) {
            chatSetTop.setImageResource(R.drawable.switch_on);
        } else {
            chatSetTop.setImageResource(R.drawable.switch_off);
        }
    }

    /**
     * Fetches the saved settings for this peer. On result 1 it copies isPush, isBlacklist and
     * isTop into the three flags and repaints all switches. A non-1 result shows the error toast
     * and an error is only logged; in both cases the flags keep their initial values (state 1,
     * isBlack 0, istop 0) or whatever a click has already set.
     */
    private void listSetDetil() {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().listSetDetail(NetJsonParameterUtils.listSetDetail(this, user_id))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<SetDetail>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("ActPersonalChatSet", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<SetDetail> baseBean) {
                        if (baseBean.result == 1) {
                            setDetail = baseBean.data;
                            state = setDetail.isPush;
                            isBlack = setDetail.isBlacklist;
                            istop = setDetail.isTop;
                            toUserSetMsgView();
                            toUserSetIsBlackView();
                            toUserSetIsTopView();
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    /**
     * Listens for profile edits, friend deletion and blacklist changes made on other screens; the
     * receiver is unregistered in onDestroy.
     */
    private void registerReceiver() {
        receiver = new FriendInfoReceiver();
        IntentFilter filter = new IntentFilter(ConstantReceiver.PERSON_INFO_SETTING);
        filter.addAction(ConstantReceiver.DELETE_FRIEND);
        filter.addAction(ConstantReceiver.BLACK_LIST);
        registerReceiver(receiver, filter);
    }

    /**
     * Applies broadcasts from other screens directly to this page's views and flags without
     * calling the server.
     */
    private class FriendInfoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConstantReceiver.PERSON_INFO_SETTING)) {
                OtherPersonInfoBean mPerson = (OtherPersonInfoBean) intent.getSerializableExtra("mPerson");
                if (mPerson != null) {
                    // A non-empty contact remark is shown in preference to the account name.
                    if (!TextUtil.isEmpty(mPerson.getContactRemark())) {
                        tv_name.setText(mPerson.getContactRemark());
                    } else {
                        tv_name.setText(mPerson.getName());
                    }
                }
            } else if (intent.getAction().equals(ConstantReceiver.DELETE_FRIEND)) {
                // The peer was removed as a friend, so this settings page closes.
                finish();
            } else if (intent.getAction().equals(ConstantReceiver.BLACK_LIST)) {
                // Only the exact string "1" sets the flag; any other value or a missing extra
                // clears it before the switch is redrawn.
                String black = intent.getStringExtra("black");
                if (black != null) {
                    if (black.equals("1")) {
                        isBlack = 1;
                    } else {
                        isBlack = 0;
                    }
                } else {
                    isBlack = 0;
                }
                toUserSetIsBlackView();
            }
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK reply from the AI agent detail page closes this page as well; other request
        // codes or result codes are ignored.
        if (requestCode == AI_REQUEST_CODE && resultCode == RESULT_OK) {
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        // Clears every request subscription this screen added, before the base class teardown
        // runs.
        mRxManager.clear();
        super.onDestroy();
        // receiver is assigned by registerReceiver in onCreate; the null check avoids
        // unregistering a receiver that was never created.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }
}
