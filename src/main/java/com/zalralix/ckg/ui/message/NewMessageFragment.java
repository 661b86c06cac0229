/*
 * Runs the main conversation list. Session rows are read from SQLiteDBService into a list obtained
 * from MessageManager and shown through NewSimpleMessageAdapter in a SwipeMenuListView with a
 * header. XMPP callbacks, local broadcasts and network listeners keep the rows current: a single
 * incoming message updates or inserts one row and moves it within its pinned or unpinned block,
 * while bulk events reload the whole list from the database. Long-press actions such as pin, mute,
 * mark read, delete and moving a row between message groups call the server, the database, or
 * both. Most redraws go through notifyDataChange, which asks MessageManager to regroup before the
 * adapter redraws. XMPP connection state reaches the status label through a Handler, and the
 * fragment also runs the account menu, version checks, the sign-for count and the customer-service
 * status.
 */
package com.zalralix.ckg.ui.message;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badge.number.BadgeNumberManager;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.quadevo.base.Utils.ActivityStack;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.dialog.CommonButtonDialog;
import com.quadevo.base.views.dialog.CommonDialog;
import com.quadevo.base.views.dialog.UserOnlineDialog;
import com.quadevo.base.views.popuwindow.ListPopupWindow;
import com.quadevo.base.views.popuwindow.NewMsgPopupWindow;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.base.BaseXmppFragment;
import com.quadevo.common.bean.DeleteMsgBean;
import com.quadevo.common.bean.GetTopListBean;
import com.quadevo.common.bean.MessageGroupBean;
import com.quadevo.common.bean.MessageGroupChatBean;
import com.quadevo.common.bean.PopupItemBean;
import com.quadevo.common.bean.ServiceStatusBean;
import com.quadevo.common.bean.SimpleMessage;
import com.quadevo.common.bean.SimpleUserBean;
import com.quadevo.common.bean.UserCacheBean;
import com.quadevo.common.bean.account.OtherPersonInfoBean;
import com.quadevo.common.bean.account.VersionDataBean;
import com.quadevo.common.bean.group.GroupShortInfo;
import com.quadevo.common.bean.host.GetUnDisturbListBean;
import com.quadevo.common.bean.organization.ShowCompanyBean;
import com.quadevo.common.bean.select.BaseSelectBean;
import com.quadevo.common.sqlite.DraftCacheNotify;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.common.xmpp.SMessageParser;
import com.quadevo.common.xmpp.XmppNotifyManager;
import com.quadevo.common.xmpp.XmppSmackManager;
import com.quadevo.common.xmpp.extendtype.GroupChangeBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.LogManager;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.utilslibrary.SystemUtils;
import com.quadevo.xmpp.xmpp.bean.ExtendTypeBean;
import com.quadevo.xmpp.xmpp.bean.ForwardDetailBean;
import com.quadevo.xmpp.xmpp.bean.Group;
import com.quadevo.xmpp.xmpp.bean.MsgForwardBean;
import com.quadevo.xmpp.xmpp.bean.SimpleMessageType;
import com.quadevo.xmpp.xmpp.bean.syncinfo.ContactSyncBean;
import com.quadevo.xmpp.xmpp.bean.syncinfo.GroupSyncBean;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.quadevo.xmpp.xmpp.util.Utils;
import com.quadevo.xmpp.xmpp.util.android.net.ALConnectionManager;
import com.quadevo.xmpp.xmpp.util.android.net.ALNetworkChangedListener;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.app.MyApplication;
import com.zalralix.ckg.ui.MainActivity;
import com.zalralix.ckg.ui.WebViewActivity;
import com.zalralix.ckg.ui.bean.ChatGroupBean;
import com.zalralix.ckg.ui.host.contact.search.MsgSearchActivity;
import com.zalralix.ckg.ui.linkman.ActLinkman;
import com.zalralix.ckg.ui.linkman.ActRecommendUser;
import com.zalralix.ckg.ui.message.adapter.LongClickAdapter;
import com.zalralix.ckg.ui.message.adapter.NewMsgMoreAdapter;
import com.zalralix.ckg.ui.message.adapter.NewSimpleMessageAdapter;
import com.zalralix.ckg.ui.message.group.ChatSelectorActivity;
import com.zalralix.ckg.ui.message.group.GroupManagerActivity;
import com.zalralix.ckg.ui.message.search.SearchMessageActivity;
import com.zalralix.ckg.ui.message.service_number.ServiceNumberActivity;
import com.zalralix.ckg.ui.message.signed.AllSignedActivity;
import com.zalralix.ckg.ui.message.utils.AtMessageManager;
import com.zalralix.ckg.ui.message.utils.GroupNoticeManager;
import com.zalralix.ckg.ui.message.utils.MessageUtil;
import com.zalralix.ckg.ui.message.visitors.ActivityVisitorsMessageList;
import com.zalralix.ckg.ui.organization.list.OrganizationListActivity;
import com.zalralix.ckg.ui.selector.base.BaseSelectUserActivity;
import com.zalralix.ckg.ui.splash.AppUpdateDialogActivity;
import com.zalralix.ckg.ui.user.info.BasicInfoActivity;
import com.zalralix.ckg.ui.user.setting.SettingActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.ui.videocall.VideoManager;
import com.zalralix.ckg.ui.work.todo.NewToDoActivity;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.ckg.widget.view.HomeTabClickListener;
import com.zalralix.ckg.widget.view.TabButton;
import com.zalralix.permission.view.HiPermission;
import com.zalralix.permission.view.PermissionCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.utils.ContextUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * The XMPP listener callbacks come from BaseXmppFragment and are registered with XmppNotifyManager
 * in onCreate. HomeTabClickListener drives the double-tap jump to the next unread row, and
 * ALNetworkChangedListener drives the no-network banner. The two DraftCacheNotify callbacks have
 * empty bodies, so saving or dropping a draft does not change the list here.
 */
public class NewMessageFragment extends BaseXmppFragment<MessagePresenter, MessageModel> implements HomeTabClickListener, ALNetworkChangedListener, DraftCacheNotify {

    /**
     * Codes for the Handler's what field. The XMPP connection callbacks post them, and
     * handleMessage switches on them to set the status label. Any new code must get a case there,
     * or it is dropped without effect.
     */
    private static final int LOGIN_SUCCESS = 214;
    private static final int LOGIN_FAIL = 212;
    /**
     * Page opened in WebViewActivity by the "帮助与反馈" entry of both the list popup and the avatar
     * menu. goHtml passes only this value as the url extra.
     */
    private static final String HELP_FEEDBACK_URL = "https://support.qq.com/product/YOUR_PRODUCT_ID?hide_head=false&hide_right=true";
    /**
     * Public so code outside this class can reach the list. Position 0 is the header added in
     * initView, so every list position is one more than the row's index in sMsgUIList.
     */
    public SwipeMenuListView mListView;
    NewMsgPopupWindow aiPopupWindow;
    private List<PopupItemBean> chatGroupLists;
    private List<PopupItemBean> userMoreLists;
    private View headView;
    private RelativeLayout rl_net_change;
    private Context context;
    private TextView tv_general_computer;
    private TextView tv_general_computer_empty;
    private TextView tv_reminder;
    /**
     * Last total unread count read from the database by setNotReadNum. It sets the launcher badge
     * and tells MainActivity whether to mark the message tab.
     */
    private int flag = 0;
    /**
     * Stays 0 until the first live message is handled. ReciverExtendtypeMessageBack uses it to run
     * the full refurashList on its first call and the throttled refurashList1 on later calls.
     */
    private int flag_top = 0;
    private TextView tv_account;
    private Button btn_confirm, btn_cancel;
    private BaseSelectBean selectBean;
    private ListPopupWindow listPopupWindow;
    private TextView tv_todo_number;
    private TextView tv_sign_number;
    private NewMsgPopupWindow userMorePopupWindow;
    private NewMsgPopupWindow chatGroupPopupWindow;
    private ImageView iv_right, iv_chat_group_more;
    private LinearLayout ll_todo_msg, ll_sign_msg, ll_group_msg, ll_attendance_msg;
    private TextView tv_todo_msg, tv_sign_msg, tv_group_msg, tv_attendance_msg;
    /**
     * Blocks double taps on a row. The item listener clears it before opening a screen, and
     * onResume sets it again on return. Rows that open no screen, such as message-group headers,
     * restore it at once in clickListItem.
     */
    private boolean isClick = true;
    private RelativeLayout rl_no_notification;
    /**
     * Set by taps and menu actions. checkXiaoMiIsConnected reads it to run the phone-online check
     * only on a resume that follows user interaction. The completion of phoneIsOnline,
     * getNetSimpleUser or getNetSimpleGroup clears it again.
     */
    private boolean isClickItem = false;
    /**
     * Number of messages waiting to be signed for, shown on the sign badge. It is seeded from
     * CommonVar in initView, replaced by broadcasts and by the server count, and lowered by one
     * when someone else retracts a sign-for message the user had not signed.
     */
    private int signforTotalAmount;
    private View login_dialog;
    private TextView tv_hint, tv_next;
    private EditText ed_create_chat_group;
    private Dialog createChatGroupDialog;
    /**
     * showDialog sets it during initLoad so the first onResume afterwards skips the reconnect,
     * to-do and notification checks that initLoad already covers. That onResume sets it back to
     * false, so later resumes run them.
     */
    private boolean isFirstLogin;
    private CommonDialog getRentMsgDialog;
    private View v_attendance_space;
    /**
     * Time of the last refresh trigger for the message-group list. It is updated on every trigger,
     * fetched or not, so each event extends the quiet window. Example: events at 0, 200 and 400 ms
     * fetch once at 0, because each later event is under 300 ms after the one before it.
     */
    private long notifyMessageTime;
    boolean isFirst = true;
    /**
     * Handles the actions registered in registerBoradcastReceiver. The receiver lives on mContext
     * from initView until onDestroy, so its branches run only while the fragment's views exist.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Actions are compared with equals on the intent's action, so each action string
                // must match the constant used when the filter was built.
                if (intent.getAction().equals(ConstantReceiver.CHAT_TOP_UI)) {
                    // Throttles group-list fetches. Example: with a previous stamp 1000 ms old the
                    // fetch runs; a second broadcast 100 ms later only moves the stamp.
                    if (System.currentTimeMillis() - notifyMessageTime > 300) {
                        findMessageGroupChatList();
                    }
                    notifyMessageTime = System.currentTimeMillis();
                } else if (intent.getAction().equals(ConstantReceiver.GET_USER_INFO)) {
                    if (smsgAdapter != null) {
                        notifyDataChange();
                    }
                } else if (intent.getAction().equals(ConstantReceiver.SIGN_FOR_TOTAL_AMOUNT)) {
                    // The extra defaults to 0 when absent, which hides the sign badge through
                    // notifyAllSignNumber.
                    signforTotalAmount = intent.getIntExtra("signforTotalAmount", 0);
                    Mylog.i("==============signforTotalAmount" + signforTotalAmount);
                    notifyAllSignNumber();
                } else if (intent.getAction().equals(ConstantReceiver.MSG_IS_TOP_SYNC)) {
                    refreshGetTop();
                } else if (intent.getAction().equals(ConstantReceiver.IS_MSG_PUSH_NOTICE)) {
                    setComputerStatus();
                } else if (intent.getAction().equals(ConstantReceiver.NOTIFY_MESSAGE_GROUP)) {
                    // -1 means the broadcast carries no grouping switch. In that case the group
                    // list is fetched again under the same 300 ms throttle as CHAT_TOP_UI.
                    int enable = intent.getIntExtra("enable", -1);
                    if (enable != -1) {
                        // The cached group response is dropped first, so a later
                        // getMessageGroupCache cannot restore the old switch from the cache.
                        SQLiteDBService.getInstance().deleteUserCache("message_group_v2");
                        // While this fragment's own enableGroupChatSetting call is running, and
                        // for 300 ms after it ends, the echo of that change is ignored. The value
                        // set by the request then stands.
                        if (isEnableSetting) {
                            return;
                        }
                        // A value of 1 turns grouping on and any other value other than -1 turns
                        // it off. The new state goes into MessageManager before the redraw so the
                        // rows are regrouped.
                        isOpenChatGroup = enable == 1;
                        MessageManager.getInstance().setOpenChatGroup(isOpenChatGroup);
                        notifyDataChange();
                    } else {
                        if (System.currentTimeMillis() - notifyMessageTime > 300) {
                            findMessageGroupChatList();
                        }
                        notifyMessageTime = System.currentTimeMillis();
                    }
                } else if (intent.getAction().equals(ConstantReceiver.ORG_DEFAULT_CHANGE)) {
                    // A change of default organisation can add or remove a company id, which
                    // controls whether the attendance shortcut is shown.
                    updateHeadView();
                }
            }
        }
    };
    /**
     * Set by refurashList at the start of each full reload. refurashList1 skips its reload for
     * 1000 ms after this time unless it is forced.
     */
    private long startTime = 0;
    Dialog centerDialog;
    LinearLayout ll_new_msg_more;
    Dialog moreMsgDialog;
    GridView gv_new_msg_more;
    /**
     * Labels of the menu for the row that was last long-pressed. The long-click listener rebuilds
     * it before each dialog, and menuItemClick receives the label at the tapped position. It must
     * not change while the dialog is open.
     */
    List<String> longClickData = new ArrayList<>();
    UserOnlineDialog onlineDialog;
    NewSimpleMessageAdapter.MSGViewHolder msgViewHolder;
    View convertView;
    LongClickAdapter longClickAdapter;
    ImageView iv_close_more_msg;
    RelativeLayout rl_dialog_simple_view;
    ListView lv_msg_long_click;
    List<PopupItemBean> moreMsgList = new ArrayList<>();
    /**
     * Label of the first item in the AI popup. showAIChat may replace it, and the popup's listener
     * compares item names with the current value, so the label and the comparison stay in step.
     */
    String aiSessionName = "当前AI会话";
    private Dialog dialog_loading;
    private Dialog show_dialog;
    /**
     * Number of times checkDisturb has run. Each reload calls checkDisturb only while this is
     * below 2, so mute settings are reconciled at most twice per fragment instance.
     */
    private int checkCount = 0;
    private ImageView iv_no_msg;
    private RelativeLayout rl_empty_search;
    /**
     * Created by refurashList. notifyDataChange and messageGroupOpenOrClose call it without a null
     * check, so refurashList must run before them.
     */
    private NewSimpleMessageAdapter smsgAdapter;
    /**
     * Reused scratch row that carries only the key fields and isTop for upDateSimpleMessageIsTop.
     * It is filled again on each call, so fields left over from a previous call can remain.
     */
    private SimpleMessage isTopMessage;
    private Dialog exitdialog;
    private ImageView iv_my_icon;
    /**
     * Counts the times cancelDialog actually closed a showing wait dialog. Only the first three
     * such closes offer the retry prompt.
     */
    private int cancelCount;
    private List<ChatGroupBean> chatGroupBeans;
    /**
     * Built with Handler(Callback), so it is bound to the looper of the thread that constructs the
     * fragment. XMPP connection callbacks reach it through CommonVar.postTaskSafely, and several
     * delayed runnables use it. onDetach clears every pending message and runnable.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            if (!isAdded()) {// fragment 未附加时不处理
                return false;
            }
            // LOGIN_FAIL sets the label to the connecting text. Both cases remove the compound
            // drawable that setComputerStatus may have added for the desktop client.
            switch (msg.what) {
                case LOGIN_FAIL:
                    tv_general_computer_empty.setCompoundDrawables(null, null, null, null);
                    tv_general_computer_empty.setText("连接中...");
                    tv_general_computer_empty.setTextColor(getResources().getColor(R.color.base_black));
                    break;
                case LOGIN_SUCCESS:
                    tv_general_computer_empty.setCompoundDrawables(null, null, null, null);
                    tv_general_computer_empty.setText("已连接");
                    tv_general_computer_empty.setTextColor(getResources().getColor(R.color.base_black));
                    // After a reconnect the banner is hidden if a network is available, and a
                    // version check runs. The sign-for count is fetched again only if initLoad has
                    // already fetched it once, which isInitSign records.
                    setNetChange();
                    checkVersion();
                    if (isInitSign) {
                        getSignforTotalAmount();
                    }
                    break;
            }
            return false;
        }
    });
    /**
     * Rows the adapter actually displays, taken from MessageManager.getSmsgList. List positions
     * minus one index into it, and setNextNoReadSelection walks it when looking for unread rows.
     */
    private ArrayList<SimpleMessage> sMsgUIList;
    private int showType;
    private boolean is_call_back;
    private int refreshCount;
    /**
     * Full session list from MessageManager.getSMsgAllList. The reloads clear and refill it in
     * place rather than assigning a new list, so the reference obtained from MessageManager stays
     * the one in use.
     */
    private ArrayList<SimpleMessage> smsgList;
    private SwipeMenuCreator mCreator;
    /**
     * Whether the message-group view is on. It is set from the server response, the cache, a
     * NOTIFY_MESSAGE_GROUP broadcast or enableGroupChatSetting, and copied into MessageManager
     * each time. setTop reloads the list only while it is false.
     */
    private boolean isOpenChatGroup;
    private PreferenceUtils preferences;
    /**
     * Becomes true the first time getSignforTotalAmount runs. LOGIN_SUCCESS then refreshes the
     * count after every reconnect.
     */
    private boolean isInitSign;
    /**
     * True while an enableGroupChatSetting request is running and for 300 ms after it ends. The
     * broadcast receiver then ignores incoming switch values.
     */
    private boolean isEnableSetting;
    private CommonButtonDialog buttonDialog;
    private Context mContext;
    /**
     * Holds every Rx subscription made here. It is created in onCreate, so network helpers must
     * not run earlier; getTodoCount checks it for null.
     */
    private RxManager mRxManager;
    Dialog stopChatDialog;
    private ImageView iv_right1;

    /**
     * Registers for XMPP and network callbacks before any view exists, so a callback can arrive
     * before initView has bound the views. onDestroy removes the XMPP listener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_msg_new);
        mRxManager = new RxManager();
        XmppNotifyManager.getInstance().registerListener(this);
        ALConnectionManager.AddNetworkChangedListener(this);
        // Math.min(0, 16673) is 0, so the id is always the fixed value 139002801. The session row
        // with that mix id is deleted from the database each time the fragment is created.
        String mix_id = String.valueOf(Math.min(0, 16673) + 139002801);
        SQLiteDBService.getInstance().deleteSMessageByMixId(mix_id);

    }

    /**
     * Draft notifications are registered here and removed in onDestroy. Because both callbacks are
     * empty, the registration only keeps ChatDraftManager initialised.
     */
    @Override
    public void initData() {
        ChatDraftManager.getInstance().init();
        ChatDraftManager.getInstance().registDraftNotify(this);
    }

    /**
     * Binds the title-bar shortcuts and sets the first connection text. setComputerStatus and the
     * Handler overwrite that text later. The to-do badge is requested at once.
     */
    @Override
    public void initTitleView() {
        tv_todo_number = (TextView) mContentView.findViewById(R.id.tv_todo_number);
        tv_sign_number = (TextView) mContentView.findViewById(R.id.tv_sign_number);
        tv_general_computer_empty = (TextView) mContentView.findViewById(R.id.tv_general_computer_empty);
        iv_right1 = (ImageView) mContentView.findViewById(R.id.iv_right1);
        iv_right = (ImageView) mContentView.findViewById(R.id.iv_right);
        tv_todo_msg = (TextView) mContentView.findViewById(R.id.tv_todo_msg);
        tv_sign_msg = (TextView) mContentView.findViewById(R.id.tv_sign_msg);
        tv_group_msg = (TextView) mContentView.findViewById(R.id.tv_group_msg);
        tv_attendance_msg = (TextView) mContentView.findViewById(R.id.tv_attendance_msg);

        ll_todo_msg = (LinearLayout) mContentView.findViewById(R.id.ll_todo_msg);
        ll_sign_msg = (LinearLayout) mContentView.findViewById(R.id.ll_sign_msg);
        ll_attendance_msg = (LinearLayout) mContentView.findViewById(R.id.ll_attendance_msg);
        v_attendance_space = mContentView.findViewById(R.id.v_attendance_space);
        ll_group_msg = (LinearLayout) mContentView.findViewById(R.id.ll_group_msg);

        iv_right1.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        ll_todo_msg.setOnClickListener(this);
        ll_sign_msg.setOnClickListener(this);
        ll_attendance_msg.setOnClickListener(this);
        ll_group_msg.setOnClickListener(this);
        // The status label is chosen from XmppSmackManager's login state at bind time. Clearing
        // the compound drawables removes the desktop-client icon that setComputerStatus can add.
        if (!XmppSmackManager.getInstence().isLogined()) {
            tv_general_computer_empty.setText("正在连接中...");
            tv_general_computer_empty.setTextColor(getResources().getColor(R.color.base_black));
            tv_general_computer_empty.setCompoundDrawables(null, null, null, null);
        } else {
            tv_general_computer_empty.setText("已连接");
            tv_general_computer_empty.setTextColor(getResources().getColor(R.color.base_black));
            tv_general_computer_empty.setCompoundDrawables(null, null, null, null);
        }


        getTodoCount();
    }

    /**
     * Shows the attendance shortcut and its spacer only for a real company. Example: a stored
     * company_id of "" or "0" hides both, and "123" shows them. Called from initView and on
     * ORG_DEFAULT_CHANGE.
     */
    public void updateHeadView() {
        String company_id = preferences.getString("company_id", "");
        if (TextUtil.isEmpty(company_id) || company_id.equals("0")) {
            ll_attendance_msg.setVisibility(View.GONE);
            v_attendance_space.setVisibility(View.GONE);
        } else {
            ll_attendance_msg.setVisibility(View.VISIBLE);
            v_attendance_space.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the list, the header and their listeners, and loads the user's avatar. preferences is
     * read first because checkNotification and updateHeadView below use it.
     */
    @Override
    public void initView() {
        preferences = PreferenceUtils.getInstance(getActivity(), "LoginPref_v3");
        // Wait dialog that the user cannot cancel, used while the list loads. mContext is cast to
        // Activity, so the fragment must be attached to an Activity host before this runs.
        show_dialog = DialogUtil.setCenterDialog((Activity) mContext, R.string.please_wait_message, false);
        iv_no_msg = (ImageView) mContentView.findViewById(R.id.iv_no_msg);
        iv_my_icon = (ImageView) mContentView.findViewById(R.id.iv_my_icon);
        iv_my_icon.setOnClickListener(this);
        rl_empty_search = (RelativeLayout) mContentView.findViewById(R.id.rl_empty_search);
        rl_empty_search.setOnClickListener(this);
        mListView = (SwipeMenuListView) mContentView.findViewById(R.id.listView);
        // The receiver is registered before the adapter exists. Branches that call
        // notifyDataChange without their own check depend on initLoad having run refurashList
        // before such broadcasts arrive.
        registerBoradcastReceiver();
        headView = LayoutInflater.from(mContext).inflate(R.layout.view_msg_header, null);
        rl_net_change = (RelativeLayout) headView.findViewById(R.id.rl_net_change);
        RelativeLayout rl_search = (RelativeLayout) headView.findViewById(R.id.rl_search);
        tv_general_computer = (TextView) headView.findViewById(R.id.tv_general_computer);
        tv_general_computer_empty = (TextView) mContentView.findViewById(R.id.tv_general_computer_empty);


        tv_general_computer_empty.setOnClickListener(this);
        iv_chat_group_more = (ImageView) headView.findViewById(R.id.iv_chat_group_more);
        iv_chat_group_more.setVisibility(View.VISIBLE);
        rl_no_notification = (RelativeLayout) headView.findViewById(R.id.rl_no_notification);
        ImageView iv_notification_delete = (ImageView) headView.findViewById(R.id.iv_notification_delete);
        rl_no_notification.setOnClickListener(this);
        iv_notification_delete.setOnClickListener(this);
        iv_chat_group_more.setOnClickListener(this);
        checkNotification();
        rl_search.setOnClickListener(this);
        rl_net_change.setOnClickListener(this);
        // The header takes list position 0. The tap and long-press handlers both subtract one to
        // reach the row index.
        mListView.addHeaderView(headView);//添加头部信息
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, final View arg1, int arg2, long arg3) {
                // Position 0 is the header and is never opened. isClick is cleared before the chat
                // opens, so a second quick tap is ignored until onResume or a group-header tap
                // sets it again.
                if (arg2 > 0 && isClick) {
                    isClick = !isClick;
                    clickListItem(arg2, arg3);
                }
            }

        });
        // The sign badge starts from CommonVar's saved value, so it shows a number before
        // getSignforTotalAmount answers.
        signforTotalAmount = CommonVar.getInstance().getSignforTotalAmount();
        notifyAllSignNumber();
        String uid = MyApplication.getInstance().getPerferceMap().get("uid");
        String glideStr = SQLiteDBService.getInstance().findGlideStrById(uid, 1);
        GlideImageLoader.getInstance().LoadCircleImage(getActivity(), HttpUrls.getAvatarUrl(uid, 0),
                iv_my_icon, glideStr, 2);
        updateHeadView();
    }

    /**
     * The badge shows only positive counts. Example: 3 shows "3", while 0, or -1 after a
     * retraction has lowered the count, hides it; the text is still set in both cases.
     */
    private void notifyAllSignNumber() {
        if (signforTotalAmount > 0) {
            tv_sign_number.setVisibility(View.VISIBLE);
            tv_sign_number.setText(signforTotalAmount + "");
        } else {
            tv_sign_number.setVisibility(View.GONE);
            tv_sign_number.setText(signforTotalAmount + "");
        }
    }

    /**
     * Chooses the screen for a tapped row by row type. Message-group headers expand or collapse in
     * place and restore both tap flags at once, because no new screen opens and onResume would not
     * reset them. Visitor and enterprise rows open their own list screens. Other rows open
     * ChatActivity as a group chat when gid is set and not "0", otherwise as a one-to-one chat
     * with the peer.
     */
    private void clickListItem(int arg2, long arg3) {
        setNetChange();
        isClickItem = true;
        // The list position includes the header, so position 1 is row 0.
        SimpleMessage tInfo = sMsgUIList.get(arg2 - 1);
        final String to = tInfo.to;
        final String from = tInfo.from;
        Mylog.i("==============getType" + tInfo.getType());
        // A MESSAGE_GROUP row opens no screen, so isClickItem is also cleared here; otherwise the
        // next resume would run the online check for nothing.
        if (tInfo.getType() == SimpleMessageType.MESSAGE_GROUP) {
            messageGroupOpenOrClose(tInfo.chatGroupId);
            isClickItem = false;
            isClick = true;
        } else if (tInfo.getType() == SimpleMessageType.GUESTMESSAGE) {
            Intent intent = new Intent(mContext, ActivityVisitorsMessageList.class);
            startActivity(intent);
        } else if (tInfo.getType() == SimpleMessageType.ENTERPRISE) {
            Intent intent = new Intent(mContext, ServiceNumberActivity.class);
            intent.putExtra("CHAT_TYPE", 4);
            startActivity(intent);
        } else {
            // When the current user sent the last message, the peer is in to; otherwise the peer
            // is in from, as in the branch further down.
            if (!TextUtils.isEmpty(from) && from.equals(MyApplication.getInstance().getPerferceMap().get("uid"))) {
                if (!TextUtils.isEmpty(tInfo.gid) && !"0".equals(tInfo.gid)) {
                    // 群聊
                    Intent intent = new Intent(mContext, ChatActivity.class);
                    intent.putExtra("gid", tInfo.gid);
                    intent.putExtra("to_uid", "0");
                    intent.putExtra("theme_id", tInfo.subjectId);
                    intent.putExtra("CHAT_TYPE", 1);
                    startActivity(intent);
                } else {
                    // 个人chat
                    if (!to.contains("ai") && (Integer.parseInt(to) < 10000)) {
                        Intent intent = new Intent(mContext, ChatActivity.class);
                        intent.putExtra("gid", tInfo.gid);
                        intent.putExtra("to_uid", to);
                        intent.putExtra("theme_id", tInfo.subjectId);
                        intent.putExtra("CHAT_TYPE", 2);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, ChatActivity.class);
                        intent.putExtra("gid", tInfo.gid);
                        intent.putExtra("to_uid", to);
                        intent.putExtra("theme_id", tInfo.subjectId);
                        startActivity(intent);
                    }
                }

            } else {
                if (!TextUtils.isEmpty(tInfo.gid) && !"0".equals(tInfo.gid)) {
                    // 群聊
                    Intent intent = new Intent(mContext, ChatActivity.class);
                    intent.putExtra("gid", tInfo.gid);
                    intent.putExtra("CHAT_TYPE", 1);
                    intent.putExtra("theme_id", tInfo.subjectId);
                    intent.putExtra("to_uid", "0");
                    startActivity(intent);
                } else {
                    // 个人chat
                    if (!from.contains("ai") && (Integer.parseInt(from) < 10000)) {
                        Intent intent = new Intent(mContext, ChatActivity.class);
                        intent.putExtra("gid", tInfo.gid);
                        intent.putExtra("theme_id", tInfo.subjectId);
                        intent.putExtra("to_uid", from);
                        intent.putExtra("CHAT_TYPE", 2);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, ChatActivity.class);
                        intent.putExtra("gid", tInfo.gid);
                        intent.putExtra("theme_id", tInfo.subjectId);
                        intent.putExtra("to_uid", from);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from a chat re-enables row taps. Closing the menu keeps a row swiped open
        // before leaving from staying open.
        isClick = true;
        if (mListView != null) {
            mListView.closeMenu();
        }
        // The first resume after initLoad skips these checks because initLoad has just done the
        // same work. It clears isFirstLogin, so every later resume reconnects when needed and
        // refreshes the to-do badge and notification banner.
        if (!isFirstLogin) {
            checkXiaoMiIsConnected();
            getTodoCount();
            checkNotification();
        } else {
            isFirstLogin = !isFirstLogin;
        }
        if (!isFirst) {
            setImage();
        }

    }

    /**
     * Acts only on API 24 and above. A logged-out XMPP session is logged in again through
     * MyApplication. A logged-in session is checked with phoneIsOnline only when the resume
     * follows a user tap.
     */
    private void checkXiaoMiIsConnected() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!XmppSmackManager.getInstence().isLogined()) {
                Mylog.i("XmppOnNewGroupMessageArrivedEvent==checkXiaoMiIsConnected");
                MyApplication.getInstance().xmppLoginV2();
            } else if (isClickItem) {
                phoneIsOnline();
            }
        }
    }

    /**
     * is_call_back opens XmppIsCallbackEnable, so XMPP events are handled only from here on.
     * refurashList runs first because it creates smsgAdapter, which getMessageGroupCache's
     * notifyDataChange at the end needs.
     */
    @Override
    public void initLoad() {
        is_call_back = true;
        refurashList();
        showDialog();
        getSignforTotalAmount();
        setComputerStatus();
        getAppPushSetting();
        getMessageGroupCache();
    }

    /**
     * Sets isFirstLogin so the next onResume skips its checks. A logged-out session logs in now. A
     * logged-in one checks whether the phone is still online after three seconds, and that
     * runnable is dropped if onDetach runs first.
     */
    private void showDialog() {
        isFirstLogin = true;
        if (!XmppSmackManager.getInstence().isLogined()) {
            loginXmpp();
        } else {
            // 延迟三秒后检查在线状态
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    phoneIsOnline();
                }
            }, 3 * 1000);
        }
    }

    /**
     * When the stored IS_FIRST_LOGIN flag is true, login is left to the receiver of the
     * IS_FIRST_LOGIN broadcast. Otherwise MyApplication logs in directly.
     */
    private void loginXmpp() {
        if (!XmppSmackManager.getInstence().isLogined()) {
            String cur_uid = MyApplication.getInstance().getPerferceMap().get("uid");
            if (PreferenceUtils.getInstance(getContext()).getBoolean("IS_FIRST_LOGIN", false)) {
                Intent intent = new Intent();
                intent.setAction(ConstantReceiver.IS_FIRST_LOGIN);
                mContext.sendBroadcast(intent);
            } else {
                MyApplication.getInstance().xmppLoginV2();// 登陆xmpp
            }
        }
    }

    /**
     * Each action the receiver handles must be added here, or its branch never runs. Registration
     * uses mContext, which onAttach sets, and onDestroy unregisters from the same context.
     */
    public void registerBoradcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConstantReceiver.CHAT_TOP_UI);
        filter.addAction(ConstantReceiver.SHARE_FORWARD);
        filter.addAction(ConstantReceiver.GET_USER_INFO);
        filter.addAction(ConstantReceiver.SIGN_FOR_TOTAL_AMOUNT);
        filter.addAction(ConstantReceiver.MSG_IS_TOP_SYNC);
        filter.addAction(ConstantReceiver.IS_MSG_PUSH_NOTICE);
        filter.addAction(ConstantReceiver.NOTIFY_MESSAGE_GROUP);
        filter.addAction(ConstantReceiver.ORG_DEFAULT_CHANGE);
        mContext.registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * 刷新消息
     */
    public void refresh(String mix_id, String gid, boolean isStartRefresh) {
        // Replaces the cached row of one conversation with its database copy. A gid that is set
        // and not "0" matches by gid, otherwise rows match by mix_id. The adapter redraws only
        // when a row matched or isStartRefresh is set, and conversations not already listed are
        // not added here.
        setNetChange();
        if (mListView != null && smsgAdapter != null) {
            boolean isHaveMessage = false;
            for (int i = 0, size = smsgList.size(); i < size; i++) {
                // The branch depends only on gid, so every pass of the loop uses the same matching
                // rule.
                if (!TextUtils.isEmpty(gid) && ("0".equals(gid) == false)) {
                    // group
                    if (smsgList.get(i).gid.equals(gid)) {
                        isHaveMessage = true;
                        SimpleMessage chatMessage = SQLiteDBService.getInstance().getSimpleMessage(mix_id,
                                gid);
                        // If the database has no row, the old row stays in place unchanged.
                        if (chatMessage != null) {
                            smsgList.set(i, chatMessage);
                        }
                        break;
                    }
                } else {
                    if (smsgList.get(i).getMix_id().equals(mix_id)) {
                        isHaveMessage = true;
                        SimpleMessage chatMessage = SQLiteDBService.getInstance().getSimpleMessage(mix_id,
                                gid);
                        if (chatMessage != null) {
                            // EXPENSEMESSAGE rows keep their object and only take the service
                            // unread count from getServiceNotRead. Their other fields are not
                            // replaced by the database copy.
                            if (smsgList.get(i).getType() == SimpleMessageType.EXPENSEMESSAGE) {
                                int notRead = SQLiteDBService.getInstance().getServiceNotRead();
                                smsgList.get(i).notReadNumble = notRead;
                            } else {
                                smsgList.set(i, chatMessage);
                            }
                        }
                        break;
                    }
                }
            }
            // isStartRefresh redraws even when nothing matched and also recounts the unread badge.
            if (isHaveMessage || isStartRefresh) {
                notifyDataChange();
            }
            if (isStartRefresh) {
                setNotReadNum();
            }
        }
    }

    /**
     * Opens the system settings screen from the banner. setNetChange then hides the banner if a
     * network is already available.
     */
    private void getAppDetailSettingIntent() {
        Intent intent = new Intent("android.settings.SETTINGS");
        startActivity(intent);
        setNetChange();
    }

    /**
     * Can only hide the banner, when it is showing and the active network is available. Showing it
     * is left to onDataConnectionLost.
     */
    private void setNetChange() {
        if (rl_net_change.getVisibility() == View.VISIBLE) {
            //准备好一个ConnectivityManager对象。
            ConnectivityManager cwjManager = (ConnectivityManager) mContext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            //调用ConnectivityManager对象的getActiveNetworkInfo()方法获取一个NetworkInfo对象
            NetworkInfo info = cwjManager.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                rl_net_change.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Any click on these views marks user interaction, so the next onResume on API 24 and
        // above runs the phone-online check.
        isClickItem = true;
        switch (v.getId()) {
            case R.id.iv_right1:
                startLinkmanActivity();
                break;
            case R.id.iv_right:
                showMoreDialog();
                break;
            case R.id.rl_general_computer_empty:
                if (tv_general_computer_empty.getVisibility() != View.VISIBLE) {
                    return;
                }
                startComputer();
                break;
            // The label opens the desktop-login screen only when its text contains "已登录", which
            // comes from the desktop status message. Connection texts such as "已连接" do nothing.
            case R.id.tv_general_computer_empty://电脑端「已登录」
                if (tv_general_computer_empty.getText().toString().contains("已登录")) {
                    startComputer();
                }

                break;
            case R.id.rl_search:
                startMsgSearch();
                LogManager.getInstance().reportFunctionPoint("通讯录", "搜索");
                break;
            case R.id.ll_todo_msg:
                startActivity(new Intent(getActivity(), NewToDoActivity.class));
                break;
            case R.id.ll_sign_msg:
                startActivity(new Intent(getActivity(), AllSignedActivity.class));
                break;
            case R.id.ll_attendance_msg:
                startAttendance();
                break;
            case R.id.ll_group_msg:
                showChatGroupMore(v);
                break;
            case R.id.iv_chat_group_more:

                showChatGroupMore(v);
                break;
            case R.id.rl_net_change://设置
                getAppDetailSettingIntent();
                break;
            case R.id.rl_empty_search:
                startMsgSearch();
                break;
            case R.id.rl_no_notification:
                goNotificationSetting();
                break;
            // Dismissing the banner is permanent. checkNotification reads this flag and stops
            // showing the banner even if notifications stay disabled.
            case R.id.iv_notification_delete:
                preferences.put("is_delete_notification_setting", true);

                rl_no_notification.setVisibility(View.GONE);
                break;
            case R.id.iv_my_icon:
                showUserMore(v);
                break;
        }
    }

    /**
     * The view argument is not read; both group shortcuts open GroupManagerActivity.
     */
    private void showChatGroupMore(View v) {
        Intent intent = new Intent(getActivity(), GroupManagerActivity.class);
        startActivity(intent);
    }

    /**
     * Both helpers request the opposite of the current grouping state. The server call in
     * enableGroupChatSetting applies the new value only when it succeeds.
     */
    private void openGroupChat() {
        enableGroupChatSetting(!isOpenChatGroup);
    }

    private void closeGroupChat() {
        enableGroupChatSetting(!isOpenChatGroup);
    }

    /**
     * The dialog and its listeners are built on first use and reused. The text field is cleared on
     * every show. An empty trimmed name shows a toast and keeps the dialog open; a valid name
     * closes it and moves on to choosing members.
     */
    private void showCreateChatGroupDialog() {
        if (createChatGroupDialog == null) {
            final View view = View.inflate(getActivity(), R.layout.dialog_add_chat_group, null);
            createChatGroupDialog = DialogUtil.getCenterDialog(getActivity(), view, true);
            tv_hint = (TextView) view.findViewById(R.id.tv_hint);
            tv_next = (TextView) view.findViewById(R.id.tv_next);
            ed_create_chat_group = (EditText) view.findViewById(R.id.ed_create_chat_group);
            tv_hint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createChatGroupDialog.cancel();
                }
            });
            tv_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String trim = ed_create_chat_group.getText().toString().trim();
                    if (TextUtils.isEmpty(trim)) {
                        showToast("请输入分组名称");
                        return;
                    }
                    nextCreateChatGroup(trim);
                    createChatGroupDialog.cancel();
                }
            });
        }
        ed_create_chat_group.setText("");
        createChatGroupDialog.show();
    }

    /**
     * 创建新分组的下一步
     *
     * @param trim
     */
    private void nextCreateChatGroup(String trim) {
        // The trimmed group name goes to ChatSelectorActivity as the "name" extra; that screen
        // finishes creating the group.
        Intent intent = new Intent(getActivity(), ChatSelectorActivity.class);
        intent.putExtra("name", trim);
        startActivity(intent);
    }

    /**
     * CommonVar.pcMsg, set by onlineStatus, is passed so the desktop-login screen can show the
     * same status text as the label.
     */
    private void startComputer() {
        Intent intent = new Intent(getActivity(), PcLoginActivity.class);
        intent.putExtra("msg", CommonVar.getInstance().pcMsg);
        startActivity(intent);
    }

    /**
     * The slide animation is set on mContext cast to Activity, so the host must be an Activity.
     */
    private void startMsgSearch() {
        Intent intent = new Intent(mContext, MsgSearchActivity.class);
        startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

    }

    private void startLinkmanActivity() {
        Intent intent = new Intent(mContext, ActLinkman.class);
        startActivity(intent);
    }

    /**
     * The popup is built once from getItemList. Item clicks are matched by label text, so the
     * labels in the switch must stay identical to those in getItemList.
     */
    private void showListPopup(View v) {
        if (listPopupWindow == null) {
            listPopupWindow = new ListPopupWindow(getActivity(),
                    getItemList());
            listPopupWindow.setPopupOnItemClickListener(new ListPopupWindow.PopupOnItemClickListener() {
                @Override
                public void onItemClick(PopupItemBean itemBean, int position) {
                    switch (itemBean.itemName) {
                        case "发起群聊":
                            LogManager.getInstance().reportFunctionPoint("通讯录", "发起群聊");
                            showCreateGroupDialog();
                            break;
                        case "视频会议":
                            startVideoMeeting();
                            break;
                        case "添加联系人":
                            Intent intent5 = new Intent(mContext, ActRecommendUser.class);
                            startActivity(intent5);
                            ((Activity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            LogManager.getInstance().reportFunctionPoint("通讯录", "添加联系人");
                            break;
                        case "创建企业":
                            LogManager.getInstance().reportFunctionPoint("通讯录", "创建企业");
                            startCreate();
                            break;
                        case "扫一扫":
                            checkWritePermission();
                            LogManager.getInstance().reportFunctionPoint("通讯录", "扫一扫");
                            break;
                        case "帮助与反馈":
                            LogManager.getInstance().reportFunctionPoint("通讯录", "帮助与反馈");
                            String path = HELP_FEEDBACK_URL;
                            goHtml(path, "帮助与反馈", "/helpFeedback.html", 1);
                            break;

                    }
                }
            });
        }
        listPopupWindow.show(v);
    }

    /**
     * CommonVar.startHtmlPage builds the Intent for the given path and title.
     */
    private void startVideoMeeting() {
        String path = "/rtcmeeting.html";
        startActivity(CommonVar.getInstance().startHtmlPage(getActivity(), path, "视频会议", "/rtcmeeting.html", 0));
    }

    private void startAttendance() {
        String path1 = "/attendanceNew.html";
        startActivity(CommonVar.getInstance().startHtmlPage(getActivity(), path1, "考勤打卡", "", 0));
    }

    /**
     * 企业注册
     */
    private void startCreate() {
        // The "#/establish" fragment selects the registration view inside the audit page, and the
        // plain page path is passed separately as the H5 location.
        String path1 = "/audit.html" + "#/establish";
        startActivity(CommonVar.getInstance().startHtmlPage(getActivity(), path1, "创建企业", "/audit.html", 0));
    }

    //打开链接
    private void goHtml(String path, String title, String H5_LOCATION_URL, int type) {
        // Only path reaches the web view, with a fixed type of 3. The title, H5 location and type
        // arguments are not read.
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("url", path);
        intent.putExtra("type", 3);
        startActivity(intent);
    }

    /**
     * Order here is the order of the popup rows. Each label is matched by text in showListPopup.
     */
    private List<PopupItemBean> getItemList() {
        List<PopupItemBean> userInfos = new ArrayList<>();
        PopupItemBean popupItemBean = new PopupItemBean("发起群聊", R.drawable.icon_extension_groupchat);
        PopupItemBean popupItemBean1 = new PopupItemBean("视频会议", R.drawable.icon_video_meeting);
        PopupItemBean popupItemBean2 = new PopupItemBean("添加联系人", R.drawable.icon_extension_addpeople);
        PopupItemBean popupItemBean3 = new PopupItemBean("创建企业", R.drawable.icon_create_company);
        PopupItemBean popupItemBean4 = new PopupItemBean("扫一扫", R.drawable.icon_extension_scan);
        PopupItemBean popupItemBean5 = new PopupItemBean("帮助与反馈", R.drawable.ic_help_center);
        userInfos.add(popupItemBean);
        userInfos.add(popupItemBean1);
        userInfos.add(popupItemBean2);
        userInfos.add(popupItemBean3);
        userInfos.add(popupItemBean4);
        userInfos.add(popupItemBean5);
        return userInfos;
    }

    /**
     * Built once and reused. Index 0 creates an ordinary group by picking users; index 1 creates
     * an internal company group starting from the organisation list.
     */
    private void showCreateGroupDialog() {
        if (buttonDialog == null) {
            buttonDialog = new CommonButtonDialog(getActivity(), new String[]{"创建普通群", "创建企业内部群"}, new CommonButtonDialog.OnClickLister() {
                @Override
                public void onItemClick(int pos) {
                    isClickItem = true;
                    switch (pos) {
                        case 0:
                            startCreateCommonGroup();
                            break;
                        case 1:
                            createOrgGroup();
                            break;
                    }
                }
            });
        }
        buttonDialog.show();
    }

    /**
     * is_create_group with form_type -1 opens the user selector in its create-group mode.
     */
    private void startCreateCommonGroup() {
        Intent intent = new Intent(getActivity(), BaseSelectUserActivity.class);
        intent.putExtra("is_create_group", true);
        intent.putExtra("form_type", -1);
        startActivity(intent);
    }

    private void createOrgGroup() {
        Intent intent = new Intent(getActivity(), OrganizationListActivity.class);
        intent.putExtra("TYPE", 1);
        startActivity(intent);
    }

    /**
     * Time of the last tab tap that did not complete a double tap. It is reset to 0 after a double
     * tap.
     */
    long firstTime;

    /**
     * Two taps on the message tab within 500 ms jump to the next unread row. Example: taps at 1000
     * and 1300 ms form a double tap and reset the stamp to 0, so a third tap at 1600 only records
     * a new start.
     */
    @Override
    public void onTabClick(TabButton tabButton) {
        long secondTime = System.currentTimeMillis();
        if (secondTime - firstTime < 500) {
            int position = getCurrentPosition();
            int lastPosition = getLastPosition();
            // The first visible position counts the header, so subtracting one turns it into a row
            // index. Example: first visible list position 3 becomes row 2, and the search starts
            // at row 3.
            if (position != 0) {
                position--;
            }
            setNextNoReadSelection(true, position, position + 1, lastPosition);
            firstTime = 0;
        } else {
            firstTime = secondTime;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the background-running prompt. Approval adds the app to background
        // running; anything else stores now plus 604800000 ms, which is seven days, under
        // back_permission.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                addAppBackRunning();
            } else {
                PreferenceUtils.getInstance(getContext()).put("back_permission", System.currentTimeMillis() + 604800000L);
            }
        }
    }

    /**
     * Inserts a pinned message at index 0. Unpinned ones go before the first unpinned, older row;
     * if no such row exists the message goes at the end.
     */
    public void notifyMsgIsTop(SimpleMessage msg) {

        // Rows whose isTop is null are never chosen as an insertion point, and a message with a
        // null isTop counts as unpinned. Example: rows [pinned, unpinned created 50, unpinned
        // created 30] with msg created 40 put the message at index 2.
        if (smsgList != null) {
            if (msg.isTop != null && msg.isTop == 1) {
                smsgList.add(0, msg);
            } else {
                for (int i = 0; i <= smsgList.size(); i++) {
                    if (i == smsgList.size() || (smsgList.get(i).isTop != null && smsgList.get(i).isTop == 0 && smsgList.get(i).created < msg.created)) {
                        smsgList.add(i, msg);
                        break;
                    }
                }
            }

        }

        notifyDataChange();
    }

    /**
     * Finds the first row of the given type whose mix_id or gid equals the id, removes it, sets
     * its new isTop, and puts it back by the rule for that state. When no row matches, nothing
     * moves, but the adapter still redraws.
     */
    public void notifyMsgIsTop(String uid_or_gid, int isTop, SimpleMessageType type) {
        if (smsgList != null) {
            if (isTop == 1) {
                SimpleMessage msg = null;
                for (int i = 0; i < smsgList.size(); i++) {
                    if (smsgList.get(i).getType() == type && (uid_or_gid.equals(smsgList.get(i).getMix_id())
                            || uid_or_gid.equals(smsgList.get(i).gid))) {
                        msg = smsgList.get(i);
                        msg.isTop = 1;
                        smsgList.remove(i);
                        break;
                    }
                }
                // Example for pinning: rows [pinned created 90, pinned created 70, unpinned
                // created 80] and a row created 75 is placed at index 1, ahead of the older pinned
                // row.
                if (msg != null) {
                    if (smsgList != null) {
                        // A pinned row goes before the first older pinned row, or else at the
                        // start of the unpinned block, which is the end when there is none.
                        for (int i = 0; i <= smsgList.size(); i++) {
                            if (i == smsgList.size() || (smsgList.get(i).isTop != null && smsgList.get(i).isTop == 1 && smsgList.get(i).created < msg.created)) {
                                smsgList.add(i, msg);
                                break;
                            } else if (smsgList.get(i).isTop != null && smsgList.get(i).isTop == 0) {
                                smsgList.add(i, msg);
                                break;
                            }
                        }
                    }
                }
            } else {
                // Unpinning uses the same search as the single-message notifyMsgIsTop. Example:
                // rows [pinned, unpinned created 60, unpinned created 20] and a row created 40
                // goes to index 2.
                SimpleMessage msg = null;
                for (int i = 0; i < smsgList.size(); i++) {
                    if (smsgList.get(i).getType() == type && (uid_or_gid.equals(smsgList.get(i).getMix_id())
                            || uid_or_gid.equals(smsgList.get(i).gid))) {
                        msg = smsgList.get(i);
                        msg.isTop = 0;
                        smsgList.remove(i);
                        break;
                    }
                }
                if (msg != null) {

                    if (smsgList != null) {
                        // An unpinned row goes before the first older unpinned row; when none is
                        // older it goes at the end.
                        for (int i = 0; i <= smsgList.size(); i++) {
                            if (i == smsgList.size() || (smsgList.get(i).isTop != null && smsgList.get(i).isTop == 0 && smsgList.get(i).created < msg.created)) {
                                smsgList.add(i, msg);
                                break;
                            }
                        }
                    }
                }
            }
        }
        notifyDataChange();
    }

    /**
     * Full reload that rebuilds the adapter on every call. It also stamps startTime, so
     * refurashList1 skips its own reload for the next second. With no stored sessions it shows the
     * empty image and, if this user's friends have not been loaded yet, the wait dialog.
     */
    private void refurashList() {
        startTime = System.currentTimeMillis();
        if (smsgList == null) {
            smsgList = MessageManager.getInstance().getSMsgAllList();
        }
        // The list is cleared and refilled in place, so the reference MessageManager gave out
        // stays the same object.
        smsgList.clear();
        List<SimpleMessage> messageList = SQLiteDBService.getInstance().getSMessageList();
        Mylog.i("refurashList1===========" + messageList.size());
        if (messageList != null && messageList.size() != 0) {
            smsgList.addAll(messageList);
            if (smsgList.size() == 0) {
                iv_no_msg.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            } else {
                if (checkCount < 2) {
                    checkDisturb();
                }
                iv_no_msg.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                setNotReadNum();
            }
        } else {
            iv_no_msg.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            //直接点击登录，拉到好友，然后进入
            if (!preferences.getBoolean("is_load_all_friend" + HttpUrls.DB_NAME + CommonVar.getInstance()
                    .getPerferceMap().get("uid"), false)) {
                // The key joins the database name and the uid, so each account on each database
                // tracks its own friend-load flag.
                show_dialog.show();
                // For an auto-login the dialog becomes cancellable and the rent messages are
                // requested. Otherwise the dialog stays up until refurashList1 or refreshGetTop
                // closes it.
                if (preferences.getBoolean("is_auto_login_" + CommonVar.getInstance().getPerferceMap().get("uid"), false)) {
                    show_dialog.setCancelable(true);
                    sendGetRentMsg();
                }
            }
        }
        // The adapter shows sMsgUIList, not smsgList. Edits to smsgList appear after
        // notifyDataChange, which calls MessageManager.notifyGroupDataChange before redrawing.
        sMsgUIList = MessageManager.getInstance().getSmsgList();
        smsgAdapter = new NewSimpleMessageAdapter(mContext, sMsgUIList, mListView, this);
        smsgAdapter.setRefreshImg(true);
        mListView.setAdapter(smsgAdapter);
        // Builds the swipe actions for each adapter view type. Pinned types get unpin, unpinned
        // types get pin, and unread types add mark read. Type 5 only offers mark read, and type 2
        // adds nothing before the delete item.
        mCreator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                int viewType = menu.getViewType();
                //viewType:个人置顶，个人未读；个人置顶 ；群置顶，群未读；群置顶  ; 公告
                if (viewType == 3) {//个人置顶
                    menu.addMenuItem(createMenu(R.color.topic_list_line_split, "取消置顶", Color.WHITE));
                } else if (viewType == 4) {//个人置顶，个人未读
                    SwipeMenuItem setTopMenu = createMenu(R.color.topic_list_line_split, "取消置顶", Color.WHITE);
                    SwipeMenuItem setReadMenu = createMenu(R.color.link_color, "标记为已读", Color.WHITE);
                    menu.addMenuItem(setTopMenu);
                    menu.addMenuItem(setReadMenu);
                } else if (viewType == 0) {//个人
                    menu.addMenuItem(createMenu(R.color.topic_list_line_split, "会话置顶", Color.WHITE));
                } else if (viewType == 1) { // 个人未读
                    SwipeMenuItem setTopMenu = createMenu(R.color.topic_list_line_split, "会话置顶", Color.WHITE);
                    SwipeMenuItem setReadMenu = createMenu(R.color.link_color, "标记为已读", Color.WHITE);
                    menu.addMenuItem(setTopMenu);
                    menu.addMenuItem(setReadMenu);
                } else if (viewType == 2) {//个人

                } else if (viewType == 5) {
                    menu.addMenuItem(createMenu(R.color.link_color, "标记为已读", Color.WHITE));
                }
                // Every type except 6 and 7 ends with a 72 dp delete item. Example: a type 2 row
                // swipes open to show only the delete item.
                if (viewType != 6 && viewType != 7) {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(mContext.getApplicationContext());
                    deleteItem.setBackground(R.color.delete_btn_nor);
                    deleteItem.setWidth(Utils.dip2px(mContext.getApplicationContext(), 72));
                    deleteItem.setTitle("删除会话");
                    deleteItem.setTitleSize(16);
                    deleteItem.setTitleColor(Color.WHITE);
                    menu.addMenuItem(deleteItem);
                }
            }
        };
        // Rebuilds longClickData for the pressed row and shows the action dialog. Returning true
        // consumes the press. Returning false lets the list treat it as an ordinary press: the
        // header, type 6, or an empty menu.
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The header at position 0 has no row and gets no menu, as in the tap handler.
                if (position == 0) {
                    return false;
                }
                longClickData.clear();
                NewSimpleMessageAdapter smsgAdapter1 = smsgAdapter;
                // The adapter is indexed without the header, so the list position minus one is
                // used for both the view type and the row.
                int viewType = smsgAdapter1.getItemViewType(position - 1);
                SimpleMessage item = (SimpleMessage) smsgAdapter1.getItem(position - 1);
                Mylog.i("===================viewType=" + viewType);
                Mylog.i("===================position=" + position);
                Mylog.i("===================id=" + l);
                Mylog.i("===================smsgList=" + smsgList);
                Mylog.i("===================smsgList=" + item);
                Mylog.i("===================smsgList=" + item.getType());
                Mylog.i("===================smsgList=" + SimpleMessageType.CHATMESSAGE);
                // Type 6 rows have no long-press menu at all.
                if (viewType == 6) {
                    return false;
                }
                String uid;
                // For one-to-one rows the peer is whichever of from and to is not the current
                // user. Group rows leave uid null, so the special case below only applies to
                // one-to-one chats.
                if (TextUtils.isEmpty(item.gid) || item.gid.equals("0")) {
                    String cur_uid = MyApplication.getInstance().getPerferceMap().get("uid");
                    if (cur_uid.equals(item.to)) {
                        uid = item.from;
                    } else {
                        uid = item.to;
                    }
                } else {
                    uid = null;
                }
                // For the peer "114" the mute toggle is added first, before whatever the view type
                // adds.
                if (uid != null && uid.equals("114")) {
                    // An isDisturb of 1 means the row is muted, so the menu offers the reminder-on
                    // label; 0 offers the mute label. menuItemClick turns these back into
                    // setDisturb with 1 and 0.
                    if (item.isDisturb == 1) {
                        longClickData.add("开启新消息提醒");
                    } else {
                        longClickData.add("免打扰");
                    }
                }
                if (viewType == 3) {//个人置顶
                    longClickData.add("取消置顶");
                    if (item.isDisturb == 1) {
                        longClickData.add("开启新消息提醒");
                    } else {
                        longClickData.add("免打扰");
                    }
                } else if (viewType == 4) {//个人置顶，个人未读
                    longClickData.add("取消置顶");
                    if (item.isDisturb == 1) {
                        longClickData.add("开启新消息提醒");
                    } else {
                        longClickData.add("免打扰");
                    }
                    longClickData.add("标记为已读");
                } else if (viewType == 0) {//个人
                    longClickData.add("会话置顶");
                    if (item.isDisturb == 1) {
                        longClickData.add("开启新消息提醒");
                    } else {
                        longClickData.add("免打扰");
                    }
                } else if (viewType == 1) { // 个人未读
                    longClickData.add("会话置顶");
                    if (item.isDisturb == 1) {
                        longClickData.add("开启新消息提醒");
                    } else {
                        longClickData.add("免打扰");
                    }
                    longClickData.add("标记为已读");
                } else if (viewType == 2) {//个人

                } else if (viewType == 5) {
                    longClickData.add("标记为已读");
                } else if (viewType == 8) {
                    if (item.isDisturb == 1) {
                        longClickData.add("开启新消息提醒");
                    } else {
                        longClickData.add("免打扰");
                    }
                    String msgGroupId = MessageManager.getInstance().getMsgGroupId(item.getKey());
                    longClickData.add("移动至");
                    if (!TextUtils.isEmpty(msgGroupId)) {
                        longClickData.add("移出该分组");
                    }
                } else if (viewType == 9) {
                    // Type 9 matches type 8 with mark read added after the mute toggle.
                    if (item.isDisturb == 1) {
                        longClickData.add("开启新消息提醒");
                    } else {
                        longClickData.add("免打扰");
                    }
                    longClickData.add("标记为已读");
                    String msgGroupId = MessageManager.getInstance().getMsgGroupId(item.getKey());
                    longClickData.add("移动至");
                    if (!TextUtils.isEmpty(msgGroupId)) {
                        longClickData.add("移出该分组");
                    }
                }
                // Only one-to-one and group chats can forward a card or open their message
                // history.
                if (item.getType() == SimpleMessageType.CHATMESSAGE || item.getType() == SimpleMessageType.GROUPMESSAGE) {
                    longClickData.add("转发名片");
                    longClickData.add("消息记录");
                }
                // Types 6 and 7 never get delete, in line with the swipe menu.
                if (viewType == 6 || viewType == 7) {

                } else {
                    longClickData.add("删除会话");
                }
                // A type 7 row that is neither a chat nor a group message, and is not the peer
                // "114", ends up with no entries here.
                if (longClickData.size() == 0) {
                    return false;
                }
                Mylog.i("===================type=" + item.getType() + item.body);
                showLongClickDialog(item);
                return true;
            }
        });
    }

    /**
     * Turns the chosen label back into its action, so the labels must match the strings the
     * long-press menu adds. setNotReadNum runs after every branch. Network actions finish later,
     * so the badge reflects only the local changes made before it.
     */
    private void menuItemClick(SimpleMessage simpleMessage, String s) {
        SimpleMessageType type = simpleMessage.getType();
        switch (s) {
            case "会话置顶":
                // Groups and discussions pin by gid with type "2", and one-to-one chats pin by
                // peer uid with type "1". Other row types ignore the action. The list is not
                // reordered here.
                if (type == SimpleMessageType.GROUPMESSAGE
                        || type == SimpleMessageType.DISCUSSMESSAGE) { // 群聊
                    String id = simpleMessage.gid;
                    onSetTopMsg(id, 1, "2", simpleMessage);
                } else if (type == SimpleMessageType.CHATMESSAGE) {// 单人
                    String cur_uid = MyApplication.getInstance().getPerferceMap().get("uid");
                    String to = null;
                    if (cur_uid.equals(simpleMessage.from)) {
                        to = simpleMessage.to;
                    } else {
                        to = simpleMessage.from;
                    }
                    onSetTopMsg(to, 1, "1", simpleMessage);
                }
                break;
            // Same key rules as pinning, sending 0 instead of 1.
            case "取消置顶":
                if (type == SimpleMessageType.GROUPMESSAGE
                        || type == SimpleMessageType.DISCUSSMESSAGE) { // 群聊
                    String id = simpleMessage.gid;
                    onSetTopMsg(id, 0, "2", simpleMessage);

                } else if (type == SimpleMessageType.CHATMESSAGE) {// 单人
                    String cur_uid = MyApplication.getInstance().getPerferceMap().get("uid");
                    String to = null;
                    if (cur_uid.equals(simpleMessage.from)) {
                        to = simpleMessage.to;
                    } else {
                        to = simpleMessage.from;
                    }
                    onSetTopMsg(to, 0, "1", simpleMessage);

                }
                break;
            // The label shown for an unmuted row sends 0 and the reminder-on label sends 1,
            // matching setDisturb's parameter.
            case "免打扰":
                setDisturb(simpleMessage, 0);
                break;
            case "开启新消息提醒":
                setDisturb(simpleMessage, 1);
                break;
            // "移动至" opens the group manager to choose a target group; "移出该分组" removes the row from
            // its message group on the server.
            case "移动至":
                moveMsgGroupTo(simpleMessage);
                break;
            case "移出该分组":
                moveMsgGroup(simpleMessage);
                break;
            // Marks the row read on the server first; local counts change only after a successful
            // reply.
            case "标记为已读":
                setMessageRead(simpleMessage);
                break;
            case "标记为未读":
                simpleMessage.notReadNumble = 1;
                SQLiteDBService.getInstance().upDateSimpleMessage(simpleMessage);
                notifyDataChange();
                break;
            case "删除会话":
                // Enterprise rows clear the expense table and their own session row, then drop the
                // object from smsgList. The empty image is then chosen from the size of sMsgUIList
                // after the redraw.
                if (type == SimpleMessageType.ENTERPRISE) {
                    SQLiteDBService.getInstance().deleteExpensetifyMessage();
                    SQLiteDBService.getInstance().deleteSMessageByMixId(simpleMessage.getMix_id());
                    smsgList.remove(simpleMessage);
                    notifyDataChange();
                    if (sMsgUIList.size() == 0) {
                        iv_no_msg.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    } else {
                        iv_no_msg.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    }
                } else if (type == SimpleMessageType.GUESTMESSAGE) {
                    // Visitor rows clear all guest messages and reset theme counters for the row's
                    // gid, from and to before leaving the list.
                    SQLiteDBService.getInstance().deleteGuestMessage();
                    SQLiteDBService.getInstance().resetThemeNumber(simpleMessage.gid, simpleMessage.from, simpleMessage.to);
                    smsgList.remove(simpleMessage);
                    notifyDataChange();
                    if (sMsgUIList.size() == 0) {
                        iv_no_msg.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    } else {
                        iv_no_msg.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    }

                } else if (type == SimpleMessageType.EXPENSEMESSAGE) {
                    // Expense rows are deleted whether or not they are pinned.
                    deleteMessage(type, simpleMessage);
                } else {
                    // Other pinned rows are refused with a toast. The user must unpin first, and
                    // only unpinned rows reach deleteMessage.
                    if (simpleMessage.isTop == 1) {
                        ToastUtils.showTextToast(getActivity().getApplicationContext(),
                                "会话已置顶不允许删除,请先取消置顶再删除", true, 60);
                    } else {
                        deleteMessage(type, simpleMessage);
                    }
                }
                break;
            // One-to-one history is searched by peer uid with chat_type 0, group history by gid
            // with chat_type 1.
            case "消息记录"://搜索消息
                Intent intent2 = new Intent(getActivity(), SearchMessageActivity.class);
                if (simpleMessage.getType() == SimpleMessageType.CHATMESSAGE)//个人
                {
                    String cur_uid = MyApplication.getInstance().getPerferceMap().get("uid");
                    intent2.putExtra("to_uid", cur_uid.equals(simpleMessage.from) ? simpleMessage.to : simpleMessage.from);
                    intent2.putExtra("chat_type", 0);
                } else {//群聊
                    intent2.putExtra("gid", simpleMessage.gid);
                    intent2.putExtra("chat_type", 1);
                }
                startActivity(intent2);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            // Builds a contact or group card message and passes it to the share flow.
            case "转发名片":
                forwardBusinessCards(simpleMessage);
                break;
        }
        setNotReadNum();
    }

    /**
     * A row whose gid is null or "0" becomes a personal card for the peer; otherwise it becomes a
     * group card. The card bean is serialised with Gson, wrapped in a "transfer" message, and
     * given to ShareMessageManager, which handles the forwarding from there.
     */
    private void forwardBusinessCards(SimpleMessage simpleMessage) {
        ShareMessageManager shareMessageManager = new ShareMessageManager(getActivity());
        String title = "";
        MsgForwardBean msgForwardBean = new MsgForwardBean();
        ForwardDetailBean forwardDetailBean = new ForwardDetailBean();
        msgForwardBean.detail = forwardDetailBean;
        if (simpleMessage.gid == null || simpleMessage.gid.equals("0")) {
            msgForwardBean.msg = "[个人名片]";
            forwardDetailBean.item_tag = "[个人名片]";
            if (!CommonVar.getInstance().getPerferceMap().get("uid").equals(simpleMessage.to)) {
                msgForwardBean.item_id = simpleMessage.to;
            } else {
                msgForwardBean.item_id = simpleMessage.from;
            }
            forwardDetailBean.item_type = "user";
            forwardDetailBean.thumb = HttpUrls.getAvatarUrl(msgForwardBean.item_id, 0);
            forwardDetailBean.title = simpleMessage.name;
            forwardDetailBean.brief = "个人名片";
            forwardDetailBean.user_id = msgForwardBean.item_id;
            forwardDetailBean.user_name = simpleMessage.name;

            // The created field is in whole seconds. Example: 12345678 ms gives "12345".
            msgForwardBean.created = System.currentTimeMillis() / 1000 + "";
            msgForwardBean.item_type = "user";
            msgForwardBean.user_id = msgForwardBean.item_id;
            msgForwardBean.user_name = simpleMessage.name;
        } else {
            SimpleUserBean simpleUserBean = CommonVar.getInstance().getSimpleUser("0", simpleMessage.gid);
            // The group title comes from the cached simple user's group_name first, then from the
            // stored Group's name, and stays empty when neither is set.
            if (simpleUserBean != null && !TextUtil.isEmpty(simpleUserBean.group_name)) {
                title = simpleUserBean.group_name;
            } else {
                Group group = SQLiteDBService.getInstance().getMyGroupBygroupId(simpleMessage.gid);
                if (group != null && !TextUtil.isEmpty(group.getName())) {
                    title = title + group.getName();
                }
            }
            Mylog.i("_________simpleMessage=" + simpleMessage);
            msgForwardBean.item_type = "group";
            msgForwardBean.item_id = simpleMessage.gid;
            msgForwardBean.msg = "[群名片]";
            forwardDetailBean.item_id = simpleMessage.gid;
            forwardDetailBean.item_type = "group";
            forwardDetailBean.item_tag = "[群名片]";
            forwardDetailBean.title = title;
            forwardDetailBean.brief = "群名片";
            forwardDetailBean.user_id = msgForwardBean.item_id;
            forwardDetailBean.user_name = title;

            msgForwardBean.user_id = simpleMessage.gid;
            msgForwardBean.user_name = title;
            forwardDetailBean.thumb = HttpUrls.getAvatarUrl(msgForwardBean.item_id, 1);
        }
        // json and msgBody hold the same serialised bean and fill two arguments of
        // createTransferMsg.
        Gson gson = new Gson();
        String msgBody;
        String json = msgBody = gson.toJson(msgForwardBean);
        com.quadevo.xmpp.xmpp.bean.Message tMessage = MessageUtil.createTransferMsg("0", "0", "0", "0", "0",
                json, null, msgBody, "transfer");
        tMessage.msgForwardBean = msgForwardBean;
        // The body is produced by SMessageParser from the built message, so any list preview shows
        // the parser's summary rather than the raw JSON.
        tMessage.body = SMessageParser.getSimpleBody(tMessage);
        shareMessageManager.forwardMessage(tMessage);
    }

    /**
     * Removes the conversation from its message group by sending "0" as the group id. One-to-one
     * rows send type "1" with the peer uid, groups send "2" with the gid. Success shows only a
     * toast; the list is not redrawn here.
     */
    private void moveMsgGroup(SimpleMessage simpleMessage) {
        String type;
        String id;
        if (TextUtils.isEmpty(simpleMessage.gid) || simpleMessage.gid.equals("0")) {
            type = "1";
            String cur_uid = MyApplication.getInstance().getPerferceMap().get("uid");
            if (cur_uid.equals(simpleMessage.to)) {
                id = simpleMessage.from;
            } else {
                id = simpleMessage.to;
            }
        } else {
            type = "2";
            id = simpleMessage.gid;
        }
        mRxManager.add((NetWorks.getInstance().getCommonRequestJsonApi()
                .editMessageGroupChat(NetJsonParameterUtils.editMessageGroupChat(getActivity(), id, type, "0")))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<Boolean>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("ActPersonalChatSet", "onError", e);

                    }

                    @Override
                    public void onNext(BaseBean<Boolean> baseBean) {
                        if (baseBean.result == 1) {
                            ToastUtils.showTextToast(getActivity(), "设置成功", true, 60);
                        } else {
                            setErrorToast(baseBean);
                        }

                    }
                }));
    }

    /**
     * Opens GroupManagerActivity with the conversation's type, id and current group id so the user
     * can pick a target. The group id is empty when the row is in no group.
     */
    private void moveMsgGroupTo(SimpleMessage simpleMessage) {
        String type;
        String id;
        if (TextUtils.isEmpty(simpleMessage.gid) || simpleMessage.gid.equals("0")) {
            type = "1";
            String cur_uid = MyApplication.getInstance().getPerferceMap().get("uid");
            if (cur_uid.equals(simpleMessage.to)) {
                id = simpleMessage.from;
            } else {
                id = simpleMessage.to;
            }
        } else {
            type = "2";
            id = simpleMessage.gid;
        }
        String msgGroupId = MessageManager.getInstance().getMsgGroupId(simpleMessage.getKey());
        Mylog.i("========================" + msgGroupId);
        Intent intent = new Intent(getActivity(), GroupManagerActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        intent.putExtra("groupId", msgGroupId);
        startActivity(intent);
    }

    /**
     * 标记为已读
     *
     * @param simpleMessage
     */
    private void setMessageRead(SimpleMessage simpleMessage) {
        // Keys follow the rules used across this class: type "1" with peer uid for one-to-one, "2"
        // with gid for groups.
        String type;
        String id;
        if (TextUtils.isEmpty(simpleMessage.gid) || simpleMessage.gid.equals("0")) {
            type = "1";
            String cur_uid = MyApplication.getInstance().getPerferceMap().get("uid");
            if (cur_uid.equals(simpleMessage.to)) {
                id = simpleMessage.from;
            } else {
                id = simpleMessage.to;
            }
        } else {
            type = "2";
            id = simpleMessage.gid;
        }
        mRxManager.add((NetWorks.getInstance().getCommonRequestJsonApi()
                .messageRead(NetJsonParameterUtils.messageRead(getActivity(), id, type)))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("setMessageRead", "onError", e);

                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        // Local state changes only after the server accepts. The unread count is
                        // set to 0 in the row and the database, and theme counters for the
                        // conversation are reset to 0.
                        if (baseBean.result == 1) {
                            if (simpleMessage.gid != null && !simpleMessage.gid.equals("0")) {
                                simpleMessage.notReadNumble = 0;
                                SQLiteDBService.getInstance().upDateSimpleMessage(simpleMessage);
                                SQLiteDBService.getInstance().updateAllMessageThemeToNumber(simpleMessage.gid,
                                        MyApplication.getInstance().getPerferceMap().get("uid"), "0", 0);

                                // For groups, pending @ and notice markers for the gid are also
                                // marked read, so those highlights do not outlive the unread
                                // count.
                                AtMessageManager.getInstance().readChatAtMessage(simpleMessage.gid);
                                GroupNoticeManager.getInstance().readChatAtMessage(simpleMessage.gid);


                            } else {
                                simpleMessage.notReadNumble = 0;
                                SQLiteDBService.getInstance().upDateSimpleMessage(simpleMessage);
                                String cur_uid = MyApplication.getInstance().getPerferceMap().get("uid");
                                String id = null;
                                if (cur_uid.equals(simpleMessage.from)) {
                                    id = simpleMessage.to;
                                } else {
                                    id = simpleMessage.from;
                                }
                                SQLiteDBService.getInstance().updateAllMessageThemeToNumber("0",
                                        MyApplication.getInstance().getPerferceMap().get("uid"), id, 0);
                            }
                            notifyDataChange();
                        } else {
                            setErrorToast(baseBean);
                        }

                    }
                }));
    }

    /**
     * 免打扰接口
     *
     * @param simpleMessage
     * @param disturbNumber 0表示免打扰，1表示开启新消息提醒
     */
    private void setDisturb(SimpleMessage simpleMessage, int disturbNumber) {
        // Sends the chosen mute state using the parameters built by NetJsonParameterUtils.setTop.
        // Only a toast follows; the row's isDisturb and the local disturb table are not changed in
        // this method.
        String type;
        String id;
        if (TextUtils.isEmpty(simpleMessage.gid) || simpleMessage.gid.equals("0")) {
            type = "1";
            String cur_uid = MyApplication.getInstance().getPerferceMap().get("uid");
            if (cur_uid.equals(simpleMessage.to)) {
                id = simpleMessage.from;
            } else {
                id = simpleMessage.to;
            }
        } else {
            type = "2";
            id = simpleMessage.gid;
        }
        mRxManager.add((NetWorks.getInstance().getCommonRequestJsonApi()
                .disturb(NetJsonParameterUtils.setTop(getActivity(), id, type, disturbNumber)))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("ActPersonalChatSet", "onError", e);

                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            ToastUtils.showTextToast(getActivity(), "设置成功", true, 60);
                        } else {
                            setErrorToast(baseBean);
                        }

                    }
                }));
    }

    /**
     * Removes the conversation's local history and session row, resets theme counters, and records
     * a DeleteMsgBean of type 1. The row is then dropped from smsgList. Finally
     * delMessageGroupChat removes it from its message group and performs the redraw, which this
     * method relies on.
     */
    private void deleteMessage(SimpleMessageType type, SimpleMessage simpleMessage) {
        if (type == SimpleMessageType.GROUPMESSAGE
                || type == SimpleMessageType.DISCUSSMESSAGE) { // 群聊
            SQLiteDBService.getInstance().deleteGroupMessage(simpleMessage.gid);
            SQLiteDBService.getInstance().deleteSMessage(simpleMessage.gid, type);
            AtMessageManager.getInstance().readChatAtMessage(simpleMessage.gid);
            GroupNoticeManager.getInstance().readChatAtMessage(simpleMessage.gid);
        } else if (type == SimpleMessageType.CHATMESSAGE) {// 单人
            SQLiteDBService.getInstance().deleteChatMessageByUserjId(simpleMessage.getMix_id());
            SQLiteDBService.getInstance().deleteSMessage(simpleMessage.getMix_id(), type);
        } else if (type == SimpleMessageType.EXPENSEMESSAGE) {
            SQLiteDBService.getInstance().deleteChatMessageByUserjId(simpleMessage.getMix_id());
            SQLiteDBService.getInstance().deleteSMessage(simpleMessage.getMix_id(), type);
        }
        // Runs for every type, including ones the branches above do not delete.
        SQLiteDBService.getInstance().resetThemeNumber(simpleMessage.gid, simpleMessage.from, simpleMessage.to);
        DeleteMsgBean deleteMsgBean = new DeleteMsgBean();
        deleteMsgBean.fromUid = simpleMessage.from;
        deleteMsgBean.toUid = simpleMessage.to;
        deleteMsgBean.themeId = "0";
        deleteMsgBean.deleteType = 1;
        deleteMsgBean.created = System.currentTimeMillis();
        deleteMsgBean.gid = simpleMessage.gid;
        SQLiteDBService.getInstance().deleteMessageClass(deleteMsgBean);
        // remove(Object) takes out the first element equal to this row, which is the same row the
        // menu acted on.
        smsgList.remove(simpleMessage);
        //删除后去掉分组中消息
        delMessageGroupChat(simpleMessage);
        // Visibility follows smsgList here, while the enterprise and visitor delete paths use
        // sMsgUIList.
        if (smsgList.size() == 0) {
            iv_no_msg.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            iv_no_msg.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置会话置顶
     */
    private void onSetTopMsg(final String to_uid, final int istop, final String type, SimpleMessage simpleMessage) {
        // Only sends the pin request. Failures and non-1 results show a toast; success changes
        // nothing locally in this method.
        mRxManager.add((NetWorks.getInstance().getCommonRequestJsonApi()
                .setTop(NetJsonParameterUtils.setTop(mContext, to_uid, type, istop)))
                .compose(RxSchedulerHelper.io_main()).
                        subscribe(new Subscriber<BaseBean<String>>() {

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                showToast("设置失败");
                            }

                            @Override
                            public void onNext(BaseBean<String> baseBean) {
                                if (baseBean.result != 1) {
                                    showToast(baseBean.message);
                                }
                            }
                        }));
    }

    /**
     * 获取置顶列表
     */
    private void getTopListHttp() {
        // Fetches the server's pinned list. A non-empty reply calls upDateIsTop and deleteMsgTop
        // on the local pin state; the returned entries are not written back here.
        mRxManager.add((NetWorks.getInstance().getCommonRequestJsonApi()
                .getTopList(NetJsonParameterUtils.getParameterMapToUid(mContext)))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<List<GetTopListBean>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("getTopListHttp()", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<List<GetTopListBean>> baseBean) {
                        if (baseBean.result == 1) {
                            if (baseBean.data.size() > 0) {
                                SQLiteDBService.getInstance().upDateIsTop();
                                SQLiteDBService.getInstance().deleteMsgTop();
                            }
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    /**
     * 同步置顶
     */
    private void groupUpdateTop(final List<MessageGroupBean> groupBeans) {
        // Calls upDateIsTop before applying the message-group pins. If the session table is still
        // empty, setTop returns false and the runnable reposts itself every 100 ms until rows
        // exist or onDetach clears the handler. With rows present the pins are applied once, at
        // once.
        SQLiteDBService.getInstance().upDateIsTop();
        List<SimpleMessage> sMessageList = SQLiteDBService.getInstance().getSMessageList();
        if (sMessageList == null || sMessageList.size() == 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!setTop(groupBeans)) {
                        handler.postDelayed(this, 100);
                    }
                }
            }, 100);
        } else {
            setTop(groupBeans);
        }
    }

    /**
     * Returns false only when there are pins to apply but no session rows yet. It returns true for
     * a null or empty pin list, and after applying pins.
     */
    private boolean setTop(List<MessageGroupBean> groupBeans) {
        if (groupBeans != null && groupBeans.size() != 0) {
            List<SimpleMessage> sMessageList = SQLiteDBService.getInstance().getSMessageList();
            if (sMessageList != null && sMessageList.size() != 0) {
                String cur_uid = CommonVar.getInstance().getPerferceMap().get("uid");
                for (int i = 0; i < groupBeans.size(); i++) {
                    MessageGroupBean groupBean = groupBeans.get(i);
                    SimpleMessage simpleMessage = new SimpleMessage();
                    // Each entry becomes a bare SimpleMessage key for upDateSimpleMessageIsTop.
                    // Single chats use targetUid as from and the current uid as to; groups use
                    // targetGid.
                    if (groupBean.isSingle) {
                        simpleMessage.from = groupBean.targetUid;
                        simpleMessage.to = cur_uid;
                        simpleMessage.type = SimpleMessageType.CHATMESSAGE;
                    } else {
                        simpleMessage.type = SimpleMessageType.GROUPMESSAGE;
                        simpleMessage.gid = groupBean.targetGid;
                    }
                    simpleMessage.isTop = 1;
                    SQLiteDBService.getInstance().upDateSimpleMessageIsTop(simpleMessage);
                }
                // The visible list reloads only while grouping is off.
                if (sMessageList.size() > 0 && !isOpenChatGroup) {
                    refreshGetTop();
                }
                return true;
            }
            return false;
        }
        return true;

    }

    /**
     * Reload used after pin sync. Unlike refurashList it keeps the current adapter, is not
     * throttled, and closes the wait dialog whenever it is showing.
     */
    private void refreshGetTop() {
        if (smsgList == null) {
            smsgList = MessageManager.getInstance().getSMsgAllList();
        }
        Mylog.i("===================groupUpdateTop===refreshGetTop");
        smsgList.clear();
        List<SimpleMessage> messageList = SQLiteDBService.getInstance().getSMessageList();
        if (messageList != null && messageList.size() != 0) {
            smsgList.addAll(messageList);
            if (smsgList.size() == 0) {
                iv_no_msg.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            } else {
                if (checkCount < 2) {
                    checkDisturb();
                }
                iv_no_msg.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                setNotReadNum();
            }
            // The adapter can still be null if a sync broadcast arrives before refurashList has
            // run, so the redraw is skipped then.
            if (smsgAdapter != null) {
                smsgAdapter.setRefreshImg(true);
                notifyDataChange();
            }
        } else {
            iv_no_msg.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
        if (show_dialog.isShowing()) {
            show_dialog.cancel();
        }
    }

    /**
     * Swipe items are 72 dp wide with 16-size titles, the same as the delete item built in
     * refurashList.
     */
    private SwipeMenuItem createMenu(int background, String title, int titleColor) {
        SwipeMenuItem setTopMenu = new SwipeMenuItem(mContext);
        setTopMenu.setBackground(background);
        setTopMenu.setWidth(Utils.dip2px(mContext, 72));
        setTopMenu.setTitle(title);
        setTopMenu.setTitleSize(16);
        setTopMenu.setTitleColor(titleColor);
        return setTopMenu;
    }

    /**
     * Keeps a single visitor row. An existing one is refreshed from the message and moved to index
     * 0 if pinned, or else to the first unpinned position. A new one is created only when some row
     * is unpinned, at the first such position. An empty list falls back to a full reload.
     */
    private void refurashGuest(final com.quadevo.xmpp.xmpp.bean.Message msg) {
        boolean isHave = false;
        if (smsgList != null && smsgList.size() != 0) {
            for (int i = 0; i < smsgList.size(); i++) {
                if (smsgList.get(i).getType() == SimpleMessageType.GUESTMESSAGE) {
                    isHave = true;
                    SMessageParser.createSimple(msg, smsgList.get(i), null);
                    // A row already at index 0 stays in place.
                    if (i != 0) {
                        if (smsgList.get(i).isTop == 1) {
                            SimpleMessage simpleMessage = smsgList.get(i);
                            smsgList.remove(i);
                            smsgList.add(0, simpleMessage);
                        } else {
                            // When row i has isTop 0, the first unpinned index j is at most i, so
                            // the removal at i does not shift j. Example: the row at 5 with the
                            // first unpinned row at 2 moves to 2, and rows 2 to 4 shift down by
                            // one.
                            for (int j = 0; j < smsgList.size(); j++) {
                                if (smsgList.get(j).isTop == 0) {
                                    SimpleMessage simpleMessage = smsgList.get(i);
                                    smsgList.remove(i);
                                    smsgList.add(j, simpleMessage);
                                    break;
                                }
                            }
                        }
                    }
                    break;
                }
            }

            if (!isHave) {
                for (int i = 0; i < smsgList.size(); i++) {
                    if (smsgList.get(i).isTop == 0) {
                        smsgList.add(i, SMessageParser.createSimple(msg, new SimpleMessage(), null));
                        break;
                    }
                }
            }

            notifyDataChange();
        } else {
            refurashList1(false);
        }
    }

    /**
     * Same placement rules as refurashGuest for the expense row, and it also recounts the unread
     * badge.
     */
    private void refurashExList(final com.quadevo.xmpp.xmpp.bean.Message msg) {
        boolean isHave = false;
        if (smsgList != null && smsgList.size() != 0) {
            for (int i = 0; i < smsgList.size(); i++) {
                if (smsgList.get(i).getType().equals(SimpleMessageType.EXPENSEMESSAGE)) {
                    isHave = true;
                    SMessageParser.createSimple(msg, smsgList.get(i), null);
                    if (i != 0) {
                        if (smsgList.get(i).isTop == 1) {
                            SimpleMessage simpleMessage = smsgList.get(i);
                            smsgList.remove(i);
                            smsgList.add(0, simpleMessage);
                        } else {
                            for (int j = 0; j < smsgList.size(); j++) {
                                if (smsgList.get(j).isTop == 0) {
                                    SimpleMessage simpleMessage = smsgList.get(i);
                                    smsgList.remove(i);
                                    smsgList.add(j, simpleMessage);
                                    break;
                                }
                            }
                        }
                    }
                    break;
                }
            }

            if (!isHave) {
                for (int i = 0; i < smsgList.size(); i++) {
                    if (smsgList.get(i).isTop == 0) {
                        smsgList.add(i, SMessageParser.createSimple(msg, new SimpleMessage(), null));
                        break;
                    }
                }
            }

            setNotReadNum();
            notifyDataChange();
        } else {
            refurashList1(false);
        }

    }

    /**
     * 切换账号刷新session列表
     */
    public void changUser() {
        // After an account switch the session list reloads from the database and the message
        // groups are fetched for the new user.
        refurashList1(false);
        findMessageGroupChatList();
    }

    /**
     * Throttled full reload. It is skipped for 1000 ms after refurashList's startTime unless
     * isCancelDialog is true. Example: refurashList at 5000 ms, a call at 5600 is skipped and a
     * call at 6100 reloads. refreshCount counts every call, including skipped ones, so the wait
     * dialog closes on the third call or on any forced call.
     */
    public void refurashList1(boolean isCancelDialog) {
        Mylog.i("==============cancelDialog=" + isCancelDialog);
        refreshCount++;
        if (System.currentTimeMillis() - startTime > 1000 || isCancelDialog) {
            if (smsgList == null) {
                smsgList = MessageManager.getInstance().getSMsgAllList();
            }
            // As in refurashList, the shared list is refilled in place. The adapter is reused,
            // with setRefreshImg(true) set before the redraw.
            smsgList.clear();
            List<SimpleMessage> messageList = SQLiteDBService.getInstance().getSMessageList();
            if (messageList != null && messageList.size() != 0) {
                smsgList.addAll(messageList);
                if (smsgList.size() == 0) {
                    iv_no_msg.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                } else {
                    if (checkCount < 2) {
                        checkDisturb();
                    }
                    iv_no_msg.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                }
                setNotReadNum();
                if (smsgAdapter != null) {
                    smsgAdapter.setRefreshImg(true);
                    notifyDataChange();
                }
            } else {
                iv_no_msg.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }
        }

        if (isCancelDialog) {
            show_dialog.cancel();
        } else if (refreshCount > 2) {
            show_dialog.cancel();
        }
    }

    /**
     * Acts only while the wait dialog is showing. The first three closes offer the retry prompt;
     * later ones close it silently.
     */
    public void cancelDialog() {
        if (show_dialog.isShowing()) {
            cancelCount++;
            show_dialog.cancel();
            if (cancelCount <= 3) {
                showRentMsgDialog();
            }
        }
    }

    /**
     * Shows the wait dialog and asks for the rent messages by broadcast 300 ms later. onDetach
     * removes the pending runnable, so it does not run with no Activity attached.
     */
    private void sendGetRentMsg() {
        if (!show_dialog.isShowing()) {
            show_dialog.show();
        }
        Mylog.i("========================sendMessage");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();// 创建Intent对象
                intent.setAction(ConstantReceiver.GET_RENT_MESSAGE);// 设置广播 action
                getActivity().sendBroadcast(intent);
            }
        }, 300);
    }

    /**
     * Built once. Confirm retries through sendGetRentMsg, and cancel only closes the dialog.
     */
    private void showRentMsgDialog() {
        if (getRentMsgDialog == null) {
            getRentMsgDialog = new CommonDialog(getActivity(), true, false, true, new CommonDialog.OnClickLister() {
                @Override
                public void handleCancel() {

                }

                @Override
                public void handleConfirm() {
                    sendGetRentMsg();
                }
            });
            getRentMsgDialog.setConfirmAndCancelColor(R.color.btn_login_bg_press, R.color.color_2f);
            getRentMsgDialog.setMsg("确定", "更新聊天列表网络超时,请重试");
        }
        getRentMsgDialog.show("");
    }

    /**
     * Makes each row's isDisturb match the disturb table. Groups are looked up by gid with type
     * "1", one-to-one chats by peer uid with type "2". A listed conversation not yet marked
     * becomes 1 and is saved. A row marked 1 but not listed becomes 0, is saved, and its disturb
     * entry is deleted.
     */
    private void checkDisturb() {
        checkCount++;

        int isDisturbDB = 0;
        String cur_uid = CommonVar.getInstance().getPerferceMap().get("uid");
        for (int i = 0; i < smsgList.size(); i++) {
            SimpleMessage simpleMessage = smsgList.get(i);

            if (simpleMessage.getType() == SimpleMessageType.DISCUSSMESSAGE ||
                    simpleMessage.getType() == SimpleMessageType.GROUPMESSAGE) {
                // The first argument to upDateSimpleMessageDisturb is 1 for rows keyed by gid and
                // 0 for rows keyed by mix_id, as in the one-to-one branch below.
                boolean isDisturb = SQLiteDBService.getInstance().isDisturb(simpleMessage.gid, "1");
                isDisturbDB = simpleMessage.isDisturb;
                if (isDisturb) {
                    if (isDisturbDB != 1) {
                        simpleMessage.isDisturb = 1;
                        SQLiteDBService.getInstance().upDateSimpleMessageDisturb(1, simpleMessage.isDisturb, simpleMessage.gid);
                    }
                } else {
                    if (isDisturbDB == 1) {
                        simpleMessage.isDisturb = 0;
                        SQLiteDBService.getInstance().upDateSimpleMessageDisturb(1, simpleMessage.isDisturb, simpleMessage.gid);
                        SQLiteDBService.getInstance().deleteDisturbById("1", simpleMessage.gid);
                    }
                }
            } else if (simpleMessage.getType() == SimpleMessageType.CHATMESSAGE) {
                String to_uid;
                if (cur_uid.equals(simpleMessage.from)) {
                    to_uid = simpleMessage.to;
                } else {
                    to_uid = simpleMessage.from;
                }
                boolean disturb = SQLiteDBService.getInstance().isDisturb(to_uid, "2");
                isDisturbDB = simpleMessage.isDisturb;
                if (disturb) {
                    if (isDisturbDB != 1) {
                        simpleMessage.isDisturb = 1;
                        SQLiteDBService.getInstance().upDateSimpleMessageDisturb(0, simpleMessage.isDisturb, simpleMessage.getMix_id());
                    }
                } else {
                    if (isDisturbDB == 1) {
                        simpleMessage.isDisturb = 0;
                        SQLiteDBService.getInstance().upDateSimpleMessageDisturb(0, simpleMessage.isDisturb, simpleMessage.getMix_id());
                        SQLiteDBService.getInstance().deleteDisturbById("2", to_uid);
                    }
                }
            }
        }
    }

    /**
     * Stays false until initLoad runs, so XMPP events delivered earlier are not acted on.
     */
    @Override
    public boolean XmppIsCallbackEnable() {
        return is_call_back;
    }

    /**
     * Offline messages are ignored. Expense messages are sent by extend type to a reload, a group
     * cleanup or an in-place row update. Visitor messages update the single guest row. All other
     * messages adjust the sign count when a sign-for message is retracted, then update or insert
     * their conversation row.
     */
    @Override
    public void XmppOnNewMessageArrivedEvent(final com.quadevo.xmpp.xmpp.bean.Message message) {

        if (!message.isOffMsg) {
            // The conversation key is marked open in MessageManager before the list changes.
            MessageManager.getInstance().setMsgOpen(message.getKey());
            if (message.getType() == SimpleMessageType.EXPENSEMESSAGE) {
                if (!TextUtils.isEmpty(message.extend_type)) {
                    // A directory-exit notice reloads fully and passes the message body on in an
                    // OUT_DIR_NOTICE broadcast.
                    if (message.extend_type.equals("out_dir_notice")) {
                        refurashList();
                        Intent intent = new Intent(ConstantReceiver.OUT_DIR_NOTICE);
                        intent.putExtra("group_string", message.body);
                        mContext.sendBroadcast(intent);
                    } else if (message.extend_type.equals("msg_extra")) {
                        // Extra-data messages only need the throttled reload.
                        refurashList1(false);
                    } else if (message.extend_type.equals("dissolve_group")
                            || message.extend_type.equals("kick_group")
                            || message.extend_type.equals("kick_dir")
                            || message.extend_type.equals("out_group_self")) {// 解散群 移除团队
                        // Leaving or losing a group removes its sessions from the database when
                        // the extend bean has a group id, then removes its rows from the list.
                        Mylog.i("OUT_GROUP_SELF=============3");
                        if (message.extendTypeBean != null && message.extendTypeBean.getGroup_id() != null) {
                            SQLiteDBService.getInstance().deleteSMessageByGroupId(message.extendTypeBean.getGroup_id());
                        }
                        for (int i = 0; i < smsgList.size(); i++) {
                            if (message.extendTypeBean != null && message.extendTypeBean.getGroup_id() != null
                                    && message.extendTypeBean.getGroup_id().equals(smsgList.get(i).gid)) {
                                smsgList.remove(i);
                                // Stepping i back after a removal checks the row that slid into
                                // the removed index.
                                i--;
                            }
                        }
                        setNotReadNum();
                        notifyDataChange();
                    } else {
                        refurashExList(message);
                    }
                } else {
                    refurashExList(message);
                }
            } else if (message.getType() == SimpleMessageType.GUESTMESSAGE) {
                refurashGuest(message);
            } else {
                if (message.extend_type != null) {
                    if (message.extend_type.equals("retract_msg")) {// 撤回消息
                        // Only retractions whose body contains "签收消息" affect the sign count.
                        if (message.body.contains("签收消息")) {
                            String cur_uid = CommonVar.getInstance().getPerferceMap().get("uid");
                            com.quadevo.xmpp.xmpp.bean.Message chatMessage = SQLiteDBService.getInstance().getChatMessage(message.getMsgId());
                            // The count drops only when someone else retracted the message and the
                            // local copy was never signed, meaning sign_flag is empty or "none".
                            // The new value is saved under the same key getSignforTotalAmount
                            // uses.
                            if (!cur_uid.equals(message.from_uid)
                                    && (TextUtils.isEmpty(chatMessage.sign_flag) || chatMessage.sign_flag.equals("none"))) {
                                signforTotalAmount--;
                                preferences.put("SignforTotalAmount" + cur_uid, signforTotalAmount);
                                CommonVar.getInstance().setSignforTotalAmount(signforTotalAmount);
                            }
                            notifyAllSignNumber();
                        }
                    }
                }
                // flag_top becomes 1 after the first live message, which moves
                // ReciverExtendtypeMessageBack to the throttled reload.
                refurashList(message);
                flag_top = 1;
            }
        }

    }

    @Override
    public void XmppOnNewGroupMessageArrivedEvent(com.quadevo.xmpp.xmpp.bean.Message message) {

        // Group messages flagged is_my_sign are skipped before any list change.
        if (message.is_my_sign) {
            return;
        }
        if (message.extend_type != null) {
            if (message.extend_type.equals("retract_msg")) {// 撤回消息
                if (message.body.contains("签收消息")) {
                    String cur_uid = CommonVar.getInstance().getPerferceMap().get("uid");
                    com.quadevo.xmpp.xmpp.bean.Message chatMessage = SQLiteDBService.getInstance().getChatMessage(message.getMsgId());
                    if (!cur_uid.equals(message.from_uid)
                            && (TextUtils.isEmpty(chatMessage.sign_flag) || chatMessage.sign_flag.equals("none"))) {
                        signforTotalAmount--;
                        preferences.put("SignforTotalAmount" + cur_uid, signforTotalAmount);
                        CommonVar.getInstance().setSignforTotalAmount(signforTotalAmount);
                    }
                    notifyAllSignNumber();
                }
            }
            // Kick or leave events carrying a GroupChangeBean are skipped when the bean names a
            // creator other than the current user. An empty creator lets the event through.
            if (message.extend_type != null && (message.extend_type.equals("kick_group") || message.extend_type.equals("out_group"))
                    && (message.mIExtendTpye != null)) {
                GroupChangeBean groupChangeBean = (GroupChangeBean) message.mIExtendTpye;
                String creator = groupChangeBean.creator;
                if (!TextUtils.isEmpty(creator)) {
                    if (!creator.equals(CommonVar.getInstance().getPerferceMap().get("uid"))) {
                        return;
                    }
                }
            }

        }
        // Offline group messages only update the sign count above. Live ones mark the conversation
        // open and update its row.
        if (!message.isOffMsg) {
            MessageManager.getInstance().setMsgOpen(message.getKey());
            refurashList(message);
            flag_top = 1;
        }
    }

    /**
     * A row matches only when both mix_id and gid agree, so message.gid must not be null. A
     * matched row is refreshed and moved as in refurashGuest. An empty list falls back to
     * refurashList1.
     */
    public void refurashList(final com.quadevo.xmpp.xmpp.bean.Message message) {
        boolean isHave = false;
        if (smsgList != null && smsgList.size() != 0) {
            for (int i = 0; i < smsgList.size(); i++) {
                if (smsgList.get(i).getMix_id().equals(message.getMix_id()) && message.gid.equals(smsgList.get(i).gid)) {
                    isHave = true;
                    SMessageParser.createSimple(message, smsgList.get(i), null);

                    if (i != 0) {
                        if (smsgList.get(i).isTop == 1) {
                            SimpleMessage simpleMessage = smsgList.get(i);
                            smsgList.remove(i);
                            smsgList.add(0, simpleMessage);
                        } else {
                            for (int j = 0; j < smsgList.size(); j++) {
                                if (smsgList.get(j).isTop == 0) {
                                    SimpleMessage simpleMessage = smsgList.get(i);
                                    smsgList.remove(i);
                                    smsgList.add(j, simpleMessage);
                                    break;
                                }
                            }
                        }
                    }
                    break;
                }
            }

            // New conversations are inserted only after an unpinned row is found. When every
            // listed row is pinned, nothing is inserted.
            if (!isHave) {
                for (int j = 0; j < smsgList.size(); j++) {
                    if (smsgList.get(j).isTop == 0) {
                        String from_gid;
                        String dbType;
                        String type;// 免打扰类型 1表示群聊 2表示单人
                        // A gid of "0" means one-to-one, keyed by the sender. The top table uses
                        // "1" for one-to-one and "2" for groups, while the disturb lookup uses the
                        // opposite codes, as the inline note on type shows.
                        if ("0".equals(message.getGid())) {
                            from_gid = message.from_uid;
                            dbType = "1";
                            type = "2";
                        } else {
                            from_gid = message.getGid();
                            dbType = "2";
                            type = "1";
                        }
                        boolean topDB = SQLiteDBService.getInstance().selectMsgTop(from_gid, dbType);
                        boolean disturbDB = SQLiteDBService.getInstance().isDisturb(from_gid, type);
                        SimpleMessage simpleMessage = new SimpleMessage();
                        if (disturbDB) {
                            simpleMessage.isDisturb = 1;
                        } else {
                            simpleMessage.isDisturb = 0;
                        }
                        // A conversation already in the top table starts pinned at index 0;
                        // otherwise it goes at the first unpinned position, ahead of older
                        // unpinned rows.
                        if (topDB) {
                            simpleMessage.isTop = 1;
                            smsgList.add(0, SMessageParser.createSimple(message, simpleMessage, null));
                            break;
                        } else {
                            smsgList.add(j, SMessageParser.createSimple(message, simpleMessage, null));
                            break;
                        }
                    }
                }
            }
            // The badge is recounted from the database even when only an existing row changed.
            setNotReadNum();
            notifyDataChange();
        } else {
            refurashList1(false);
        }
    }

    @Override
    public void ReciverExtendtypeMessageBack(ExtendTypeBean extendTypeBean) {
        // The first extension message before any live one gets the full refurashList, which also
        // rebuilds the adapter. Later ones use the throttled reload.
        if (flag_top == 0) {
            refurashList();
        } else {
            refurashList1(false);
        }
        flag_top = 1;
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver and the XMPP and draft listeners before super.onDestroy, so no
        // callback reaches views that are being torn down.
        if (mBroadcastReceiver != null)
            mContext.unregisterReceiver(mBroadcastReceiver);
        XmppNotifyManager.getInstance().unRegisterListener(this);
        ChatDraftManager.getInstance().unRegistDraftNotify(this);
        super.onDestroy();
    }

    @Override
    public void addDraftNotify(final String from_uid, final String to_uid, final String group_id, final String body) {

    }

    @Override
    public void deleteDraftNotify(final String from_uid, final String to_uid, final String group_id) {

    }

    @Override
    public void onDataConnectionEstablished(ALConnectionManager.ALConnectionType type) {

        String string = "";
        // A null type leaves the banner as it is and only reaches XmppSmackManager. The label
        // string only feeds the log line.
        if (type == null) {

        } else {
            // Mobile and Wi-Fi hide the banner. TYPE_NONE keeps it, so a lost network stays
            // visible.
            if (type == ALConnectionManager.ALConnectionType.TYPE_MOBILE) {
                string = "移动网络链接";
                if (rl_net_change != null)
                    rl_net_change.setVisibility(View.GONE);
            } else if (type == ALConnectionManager.ALConnectionType.TYPE_NONE) {
                string = "没有网络链接";

            } else if (type == ALConnectionManager.ALConnectionType.TYPE_WIFI) {
                string = "WIFI网络链接";
                if (rl_net_change != null)
                    rl_net_change.setVisibility(View.GONE);
            }
        }
        // Every connection change, null included, is passed on so the XMPP layer can react to it.
        XmppSmackManager.getInstence().onDataConnectionEstablished(type);
        Mylog.i("onDataConnectionEstablished==" + string);
    }

    @Override
    public void onDataConnectionLost() {

        Mylog.i("onDataConnectionEstablished==onDataConnectionLost");
        // Shows the banner. setNetChange and onDataConnectionEstablished are what hide it again.
        if (rl_net_change != null)
            rl_net_change.setVisibility(View.VISIBLE);
    }

    /**
     * 获取第一个可见位置
     *
     * @return
     */
    public int getCurrentPosition() {
        // Position 0 is the header. Returns 0 when the list view is not bound yet.
        int position = 0;
        if (mListView != null) {
            position = mListView.getFirstVisiblePosition();

        }
        return position;

    }

    /**
     * 获取最后一个可见位置
     *
     * @return
     */
    public int getLastPosition() {
        // Counts the header, so the last visible position equals the number of rows when the final
        // row is visible. Returns 0 when the list view is not bound.
        int position = 0;
        if (mListView != null) {

            position = mListView.getLastVisiblePosition();
        }
        return position;

    }

    /**
     * 设置 滑动到下一个未读 消息的列表位置
     */
    public void setNextNoReadSelection(boolean isFrist, int showPosition, int loopPosition,
                                       int lastPosition) {

        // Walks sMsgUIList from loopPosition, wrapping to 0 at the end, until it finds a row with
        // unread messages that is not muted. It stops on returning to showPosition, and jumps to
        // the first row when the last row is visible. isFrist is not read. Example: five rows,
        // start 2, first unread unmuted row 3: setSelection(4), since the header adds one.
        if (showPosition == loopPosition) {
            mListView.setSelection(loopPosition + 1);

        } else if (lastPosition == sMsgUIList.size()) {
            // Selection 1 is row 0, just under the header, so the walk restarts from the top.
            mListView.setSelection(1);

        } else if (sMsgUIList.size() > 0) {
            // 数字红点
            int notReadNumble = sMsgUIList.get(loopPosition).notReadNumble;
            // 是否设置免打扰
            int isDistrub = sMsgUIList.get(loopPosition).isDisturb;
            // Muted rows with unread counts are passed over, so the jump only lands on
            // conversations that raise reminders.
            if (notReadNumble > 0 && isDistrub == 0) {

                // ListView Selection
                mListView.setSelection(loopPosition + 1);

            } else {
                // Example with no qualifying row, five rows and showPosition 1: the walk visits 2,
                // 3, 4, 0 and then 1, where it stops and selects list position 2. The recursion
                // depth is at most the number of rows.
                int nextPosition = loopPosition + 1;
                if (nextPosition == sMsgUIList.size()) {
                    nextPosition = 0;
                }

                setNextNoReadSelection(false, showPosition, nextPosition, lastPosition);
            }
        }

    }

    /**
     * Reads the total unread count, sets the launcher badge on API 21 and above except for one
     * manufacturer matched by name, and tells MainActivity whether to mark the tab. mContext is
     * cast to MainActivity, so the fragment must be hosted there.
     */
    private void setNotReadNum() {
        flag = SQLiteDBService.getInstance().getSMessageNotReadCount();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!android.os.Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                BadgeNumberManager.from(mContext).setBadgeNumber(flag);
            }
        }
        if (mContext != null) {
            ((MainActivity) mContext).setMessageTag(flag != 0);
        }
    }

    @Override
    public void setMsgTopOrDisturb(final com.quadevo.xmpp.xmpp.bean.Message msg) {
        // The base class handles the message first. The local list follows from the database
        // through the throttled reload.
        super.setMsgTopOrDisturb(msg);
        // Pin changes: gid "0" means one-to-one, keyed by the mix id of to_uid and the current
        // user with top type "1"; otherwise the group gid with type "2". MessageManager, the top
        // table and the session row are all updated before the reload.
        if (msg.extend_type.equals("setMsgTop")) {
            if (isTopMessage == null) {
                isTopMessage = new SimpleMessage();
            }
            GetTopListBean top = new GetTopListBean();// 设置置顶
            if ("0".equals(msg.gid)) {
                isTopMessage.mix_id = StringUtils.getMixId(msg.to_uid,
                        CommonVar.getInstance().getPerferceMap().get("uid"));
                isTopMessage.type = SimpleMessageType.CHATMESSAGE;
                top.type = "1"; // 表示个人
                top.id = msg.to_uid;
            } else {
                isTopMessage.type = SimpleMessageType.GROUPMESSAGE;
                isTopMessage.gid = msg.gid;
                top.type = "2"; // 表示群聊
                top.id = msg.gid;
            }
            top.setSetTopTime(System.currentTimeMillis() + "");
            // The pin state is copied from the message, so an unpin sent by the server clears
            // isTop the same way a pin sets it.
            isTopMessage.isTop = msg.isSetTop;
            // 置顶状态
            MessageManager.getInstance().setTopMsg(top.type, top.id, msg.isSetTop);
            if (isTopMessage.isTop == 1) {// 设置添加置顶
                SQLiteDBService.getInstance().insertMsgTop(top);
            } else {
                SQLiteDBService.getInstance().deleteMsgTop(top.type, top.id);// 设置取消置顶
            }

            SQLiteDBService.getInstance().upDateSimpleMessageIsTop(isTopMessage);
            refurashList1(false);
        } else {
            // Mute changes that arrived offline are applied one second later. The handler drops
            // that task if the fragment detaches first.
            if (msg.isOffMsg) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        delDisturb(msg);
                    }
                }, 1000);
            } else {
                delDisturb(msg);
            }
        }
    }

    /**
     * Handles both adding and removing a mute. One-to-one uses type "2" with to_uid and a mix id
     * built with the sender uid, or the current uid when the message has none; groups use "1" with
     * gid. is_disturb 1 inserts into the disturb table and anything else deletes from it, then the
     * list reloads.
     */
    private void delDisturb(com.quadevo.xmpp.xmpp.bean.Message msg) {
        GetUnDisturbListBean getUnDisturbListBean = new GetUnDisturbListBean();
        if ("0".equals(msg.gid)) {
            getUnDisturbListBean.type = "2"; // 表示个人
            getUnDisturbListBean.id = msg.to_uid;
            if (TextUtils.isEmpty(msg.uid)) {
                msg.uid = CommonVar.getInstance().getPerferceMap().get("uid");
            }
            String mix_id = StringUtils.getMixId(msg.to_uid, msg.uid);
            SQLiteDBService.getInstance().upDateSimpleMessageDisturb(0, msg.is_disturb, mix_id);
        } else {
            getUnDisturbListBean.type = "1"; // 表示群聊
            getUnDisturbListBean.id = msg.gid;
            SQLiteDBService.getInstance().upDateSimpleMessageDisturb(1, msg.is_disturb, msg.gid);
        }
        if (msg.is_disturb == 1) {// 添加免打扰
            SQLiteDBService.getInstance().insertDisturb(getUnDisturbListBean);
        } else {
            SQLiteDBService.getInstance().deleteDisturbById(getUnDisturbListBean.type, getUnDisturbListBean.id);// 取消免打扰
        }

        refurashList1(false);
    }

    /**
     * Only when XMPP is not logged in: the list loads from the database first, then login starts.
     */
    public void xmppFirstLogin() {
        if (!XmppSmackManager.getInstence().isLogined()) {
            refurashList();
            MyApplication.getInstance().xmppLoginV2();// 登陆xmpp
        }
    }

    /**
     * Applies a pin locally without going through the server. "2" means a group id, anything else
     * a peer uid. MessageManager, the top table and the session row are updated, and the list is
     * not reloaded here.
     */
    private void setTopChat(String uid, int type, String isTopType) {
        com.quadevo.xmpp.xmpp.bean.Message msg = new com.quadevo.xmpp.xmpp.bean.Message();
        msg.from_uid = CommonVar.getInstance().getPerferceMap().get("uid");
        if (isTopMessage == null) {
            isTopMessage = new SimpleMessage();
        }
        GetTopListBean top = new GetTopListBean();// 设置置顶
        if ("2".equals(isTopType)) {
            msg.gid = uid;
            isTopMessage.type = SimpleMessageType.GROUPMESSAGE;
            isTopMessage.gid = uid;
            top.type = "2"; // 表示群聊
            top.id = uid;
        } else {
            msg.to_uid = uid;
            isTopMessage.mix_id = StringUtils.getMixId(uid,
                    CommonVar.getInstance().getPerferceMap().get("uid"));
            isTopMessage.type = SimpleMessageType.CHATMESSAGE;
            top.type = "1"; // 表示个人
            top.id = uid;
        }
        msg.isSetTop = type;
        top.setSetTopTime(System.currentTimeMillis() + "");
        isTopMessage.isTop = type;
        // 置顶状态
        MessageManager.getInstance().setTopMsg(top.type, top.id, type);
        if (isTopMessage.isTop == 1) {// 设置添加置顶
            SQLiteDBService.getInstance().insertMsgTop(top);
        } else {
            SQLiteDBService.getInstance().deleteMsgTop(top.type, top.id);// 设置取消置顶
        }

        SQLiteDBService.getInstance().upDateSimpleMessageIsTop(isTopMessage);
    }

    /**
     * Offline @ messages are synced by the base class first; the throttled reload then shows them.
     */
    @Override
    public void refreshSynOffLineAt() {
        super.refreshSynOffLineAt();
        refurashList1(false);
    }

    @Override
    public void xmppConnectionErrorColse() {
        // CommonVar.postTaskSafely carries the call into a task that posts LOGIN_FAIL.
        // handleMessage then changes the label only while the fragment is attached.
        CommonVar.getInstance().postTaskSafely(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(LOGIN_FAIL);
            }
        });
    }

    @Override
    public void xmppConnectionColse() {
        CommonVar.getInstance().postTaskSafely(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(LOGIN_FAIL);
            }
        });
    }

    @Override
    public void reconnectionSuccessful() {
        // Reconnect and first connect both post LOGIN_SUCCESS, so both refresh the label, the
        // banner and the version check.
        CommonVar.getInstance().postTaskSafely(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(LOGIN_SUCCESS);
            }
        });
    }

    @Override
    public void xmppConnectionSuccess() {
        CommonVar.getInstance().postTaskSafely(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(LOGIN_SUCCESS);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mContext is cast to Activity and MainActivity elsewhere, so it must be set before
        // initView and before any cast runs.
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
        // Dropping every pending message and runnable stops the groupUpdateTop retry loop and the
        // delayed logins and broadcasts after detach.
        handler.removeCallbacksAndMessages(null);
    }

    public void getTodoCount() {
        // Does nothing until onCreate has created mRxManager. A positive count shows the badge and
        // zero hides it; errors and non-1 results leave it unchanged.
        if (mRxManager != null) {
            mRxManager.add((NetWorks.getInstance().getCommonRequestJsonApi()
                    .getBacklogCount(NetJsonParameterUtils.appIsOnline(getActivity())))
                    .compose(RxSchedulerHelper.io_main())
                    .subscribe(new Subscriber<BaseBean<Integer>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(BaseBean<Integer> baseBean) {
                            if (baseBean.result == 1) {
                                if (baseBean.data > 0) {
                                    tv_todo_number.setVisibility(View.VISIBLE);
                                    tv_todo_number.setText(String.valueOf(baseBean.data));
                                } else {
                                    tv_todo_number.setVisibility(View.GONE);
                                }

                            }

                        }
                    }));
        }

    }

    @Override
    public void addOrDelUser(com.quadevo.xmpp.xmpp.bean.Message msg) {
        super.addOrDelUser(msg);
        // Removing an enterprise contact deletes its chat history and ENTERPRISE session, keyed by
        // the mix id of from_uid and to_uid, then reloads.
        if ("del_enterprise".equals(msg.extend_type)) {
            String mix_id = StringUtils.getMixId(msg.from_uid, msg.to_uid);
            SQLiteDBService.getInstance().deleteChatMessageByUserjId(mix_id);
            SQLiteDBService.getInstance().deleteSMessage(mix_id, SimpleMessageType.ENTERPRISE);
            refurashList1(false);
        }
    }

    @Override
    public void syncGroupInfo(GroupSyncBean groupSyncBean) {
        super.syncGroupInfo(groupSyncBean);
        // Reloads once, and only if a group row with this gid is listed; other group syncs leave
        // the list alone.
        for (SimpleMessage message : smsgList) {
            if (message.getType() == SimpleMessageType.GROUPMESSAGE && message.gid.equals(groupSyncBean.gid)) {
                refurashList1(false);
                break;
            }
        }
    }

    @Override
    public void syncContactInfo(ContactSyncBean contactSyncBean) {
        super.syncContactInfo(contactSyncBean);
        refurashList1(false);
    }

    /**
     * Asks the server whether this phone counts as online. On a "not online" answer it calls
     * setMessageIsSendSuccess with "" and 1, logs XMPP off, shows the connecting text, and logs in
     * again two seconds later if still attached. Only completion clears isClickItem.
     */
    private void phoneIsOnline() {
        mRxManager.add((NetWorks.getInstance().getCommonRequestJsonApi()
                .phoneIsOnline(NetJsonParameterUtils.appIsOnline(getActivity())))
                .compose(RxSchedulerHelper.io_main()).
                        subscribe(new Subscriber<BaseBean<Boolean>>() {
                            @Override
                            public void onCompleted() {
                                isClickItem = false;
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(BaseBean<Boolean> baseBean) {
                                if (baseBean.result == 1) {
                                    if (!baseBean.data) {
                                        SQLiteDBService.getInstance().setMessageIsSendSuccess("", 1);
                                        XmppSmackManager.getInstence().xmppLogOff();
                                        tv_general_computer_empty.setText("连接中...");
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mContext != null) {
                                                    MyApplication.getInstance().xmppLoginV2();// 登陆xmpp
                                                }
                                            }
                                        }, 2000);
                                    }
                                }
                            }
                        }));
    }

    /**
     * Does nothing once the user has dismissed the banner. Otherwise the banner follows whether
     * notifications are enabled for the app.
     */
    private void checkNotification() {
        boolean is_delete_notification_setting = preferences.getBoolean("is_delete_notification_setting", false);
        if (!is_delete_notification_setting) {
            NotificationManagerCompat notification = NotificationManagerCompat.from(getActivity());
            boolean isOpened = notification.areNotificationsEnabled();
            if (!isOpened) {
                rl_no_notification.setVisibility(View.VISIBLE);
            } else {
                rl_no_notification.setVisibility(View.GONE);
            }
        }
    }

    private void goNotificationSetting() {
        SystemUtils.goNotificationSetting(getActivity());
    }

    public void addAppBackRunning() {
        SystemUtils.addAppBackRunning(getContext());
    }

    /**
     * 所有待签收消息数量
     */
    private void getSignforTotalAmount() {
        // isInitSign is set before the request, so later reconnects refresh the count even if this
        // first request fails.
        isInitSign = true;
        mRxManager.add((NetWorks.getInstance().getCommonRequestJsonApi()
                .getSignforTotalAmount(NetJsonParameterUtils.getParameterMapToUid(getContext())))
                .compose(RxSchedulerHelper.io_main()).
                        subscribe(new Subscriber<BaseBean<String>>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(BaseBean<String> baseBean) {
                                String uid = CommonVar.getInstance().getPerferceMap().get("uid");
                                // An empty data string leaves the count unchanged. The value is
                                // saved per uid and copied into CommonVar before the badge
                                // updates.
                                if (baseBean.result == 1 && !TextUtils.isEmpty(baseBean.data)) {
                                    signforTotalAmount = Integer.parseInt(baseBean.data);
                                    preferences.put("SignforTotalAmount" + uid, signforTotalAmount);
                                    CommonVar.getInstance().setSignforTotalAmount(signforTotalAmount);
                                    notifyAllSignNumber();
                                }
                            }
                        })
        );
    }

    /**
     * 获取用户基本信息
     */
    public void getNetSimpleUser(String id) {
        // Saves the fetched contact and calls CommonVar.deleteSimpleUser for its id before the
        // redraw, so the row can pick up the new name. Replies without an id are ignored.
        mRxManager.add((NetWorks.getInstance().getCommonRequestJsonApi()
                .getContactUserInfo(NetJsonParameterUtils.getContactUserInfo(getActivity(), id)))
                .compose(RxSchedulerHelper.io_main()).
                        subscribe(new Subscriber<BaseBean<OtherPersonInfoBean>>() {

                            @Override
                            public void onCompleted() {
                                isClickItem = false;
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onNext(BaseBean<OtherPersonInfoBean> baseBean) {
                                if (baseBean.result == 1 && !TextUtil.isEmpty(baseBean.data.getId())) {
                                    SQLiteDBService.getInstance().saveUser(baseBean.data);
                                    CommonVar.getInstance().deleteSimpleUser(baseBean.data.getId());
                                    notifyDataChange();
                                }
                            }
                        }));
    }

    /**
     * 获取网络群组信息
     *
     * @param id 群id
     */
    public void getNetSimpleGroup(String id) {
        // Saves the fetched group, calls CommonVar.deleteGroup for its id and redraws. Both this
        // and getNetSimpleUser clear isClickItem when they finish.
        mRxManager.add((NetWorks.getInstance().getCommonRequestJsonApi()
                .getGroupShortInfo(NetJsonParameterUtils.getGroupDetailInfo(getActivity(), id, "")))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<GroupShortInfo>>() {
                    @Override
                    public void onCompleted() {

                        isClickItem = false;
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseBean<GroupShortInfo> baseBean) {
                        if (baseBean.result == 1) {
                            GroupShortInfo groupInfobean = baseBean.data;
                            Group group = new Group();
                            group.id = groupInfobean.getGroupId();
                            group.name = groupInfobean.getGroupName();
                            group.isOfficial = groupInfobean.getIsOfficial();
                            group.type = groupInfobean.type;
                            SQLiteDBService.getInstance().saveGroup(group);
                            CommonVar.getInstance().deleteGroup(group.getId());
                            notifyDataChange();
                        }
                    }
                }));
    }

    /**
     * Reads the FYJ_PLATFORM meta-data and sends it with the version request. If the package
     * lookup fails, an empty string is sent.
     */
    private void checkVersion() {
        String std_flavor = "";
        try {
            PackageManager pm = getActivity().getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(ContextUtil.getPackageName(), PackageManager.GET_META_DATA);
            std_flavor = appInfo.metaData.getString("FYJ_PLATFORM");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mRxManager.add((NetWorks.getInstance().getCommonRequestJsonApi()
                .getVersion(NetJsonParameterUtils.checkVersion(getActivity(), std_flavor)))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<VersionDataBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("checkVersion", "onError: getVersion", e);

                    }

                    @Override
                    public void onNext(BaseBean<VersionDataBean> baseBean) {
                        if (baseBean.result == 1) {
                            float nowVersion = Float.parseFloat(StringUtils.versionSwitch(SystemUtils.getVersionName(getActivity())));
                            float serverVersion = 0;
                            // A server version name without a dot leaves serverVersion at 0, which
                            // still forms the preference key.
                            if (!TextUtils.isEmpty(baseBean.data.versionName) && baseBean.data.versionName.contains(".")) {
                                serverVersion = Float.parseFloat(StringUtils.versionSwitch(baseBean.data.versionName));
                            }
                            if (baseBean.data.isNewVersion) {
                                // A version marked too old always opens the update screen.
                                if (baseBean.data.isTooOld) {
                                    Intent intent = new Intent(getActivity(), AppUpdateDialogActivity.class);
                                    intent.putExtra("detail", baseBean.data.detail);
                                    intent.putExtra("url", baseBean.data.url);
                                    intent.putExtra("version", baseBean.data.versionName);
                                    intent.putExtra("isTooOld", baseBean.data.isTooOld);
                                    startActivity(intent);
                                } else {
                                    // Other updates are offered at most once per 172800000 ms,
                                    // which is two days, for each server version. Example: last
                                    // offer at 0 ms and now 100000000 means no prompt; at
                                    // 172800000 the screen opens and the time is stored.
                                    long timeInterval = preferences.getLong("time_interval" + serverVersion, 0);
                                    long curTimeInterval = System.currentTimeMillis();
                                    if ((curTimeInterval - timeInterval) >= 172800000L) {
                                        preferences.put("time_interval" + serverVersion, curTimeInterval);
                                        Intent intent = new Intent(getActivity(), AppUpdateDialogActivity.class);
                                        intent.putExtra("detail", baseBean.data.detail);
                                        intent.putExtra("url", baseBean.data.url);
                                        intent.putExtra("version", baseBean.data.versionName);
                                        intent.putExtra("isTooOld", baseBean.data.isTooOld);
                                        startActivity(intent);
                                    }
                                }
                            }
                        }
                    }
                })
        );
    }

    @Override
    public void groupSyncMsg(final com.quadevo.xmpp.xmpp.bean.Message message) {

        if (smsgAdapter != null) {
            notifyDataChange();
        }

    }

    /**
     * Checks the camera permission on API 23 and above. When it is missing, HiPermission explains
     * and asks; a grant opens the scanner and a close or deny shows a toast. Lower API levels open
     * the scanner directly.
     */
    public void checkWritePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int recordAudioPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
            if (recordAudioPermission != PackageManager.PERMISSION_GRANTED) {
                HiPermission.create(getActivity())
                        .title("方圆间申请获取相机权限")
                        .msg("在下方弹窗中选择允许后，你可以使用[扫一扫]识别二维码。你还可以其他场景中访问摄像头进行拍摄照片和视频。")
                        .checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
                            @Override
                            public void onClose() {
                                showToast(getString(R.string.permission_on_close));
                            }

                            @Override
                            public void onFinish() {

                            }

                            @Override
                            public void onDeny(String permission, int position) {
                                showToast(getString(R.string.permission_on_close));
                            }

                            @Override
                            public void onGuarantee(String permission, int position) {
                                CommonVar.getInstance().startCaptureActivity((Activity) mContext);
                            }
                        });
            } else {
                CommonVar.getInstance().startCaptureActivity((Activity) mContext);
            }
        } else {
            CommonVar.getInstance().startCaptureActivity((Activity) mContext);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }

    private void doNext(int requestCode, int[] grantResults) {
        // Request code 102 opens the scanner only when the first result is granted.
        if (requestCode == 102) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showToast("授权失败");
            } else {
                CommonVar.getInstance().startCaptureActivity((Activity) mContext);
            }
        }
    }

    @Override
    public void onlineStatus(com.quadevo.xmpp.xmpp.bean.Message msg) {
        try {
            Mylog.i("==================onlineStatus1");
            // json_data must be a JSON object. optInt and optString give 0 and "" for missing
            // keys. A parse error is logged and the desktop status stays as it was.
            JSONObject jsonObject = new JSONObject(msg.json_data);
            CommonVar.getInstance().isPcOnline = jsonObject.optInt("isPcOnline");
            CommonVar.getInstance().pcMsg = jsonObject.optString("msg");
            setComputerStatus();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * When the desktop client is online, both labels show pcMsg with the desktop icon in the hint
     * colour, and setComputerStatus adds the notification-off suffix when isPush is 1. Example:
     * pcMsg "X" with isPush 1 shows "X,手机通知已关闭". Otherwise the empty-state label shows the XMPP
     * connection text.
     */
    private void setComputerStatus() {
        if (CommonVar.getInstance().isPcOnline == 1) {
            String pcMsg = CommonVar.getInstance().pcMsg;
            if (CommonVar.getInstance().isPush == 1) {
                pcMsg += ",手机通知已关闭";
            }
            tv_general_computer.setVisibility(View.VISIBLE);
            tv_general_computer_empty.setVisibility(View.VISIBLE);
            tv_general_computer.setText(pcMsg);

            Drawable img_computer_login = mContext.getResources().getDrawable(R.drawable.icon_pc_login);
            tv_general_computer_empty.setTextColor(getResources().getColor(R.color.hintColor));
            img_computer_login.setBounds(0, 0, img_computer_login.getMinimumWidth(), img_computer_login.getMinimumHeight());
            tv_general_computer_empty.setText(pcMsg);
            tv_general_computer_empty.setCompoundDrawables(img_computer_login, null, null, null);
        } else {
            if (!XmppSmackManager.getInstence().isLogined()) {
                tv_general_computer_empty.setText("正在连接中...");
                tv_general_computer_empty.setTextColor(getResources().getColor(R.color.base_black));
                tv_general_computer_empty.setCompoundDrawables(null, null, null, null);
            } else {
                tv_general_computer_empty.setText("已连接");
                tv_general_computer_empty.setTextColor(getResources().getColor(R.color.base_black));
                tv_general_computer_empty.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    public void getAppPushSetting() {
        mRxManager.add((NetWorks.getInstance().getCommonRequestJsonApi()
                .getAppPushSetting(NetJsonParameterUtils.getAppPushSetting(getContext())))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseBean<Boolean> baseBean) {
                        // A true setting stores isPush 1 and false stores 0. A null value counts
                        // as an error and shows the error toast.
                        if (baseBean.result == 1 && baseBean.data != null) {
                            if (baseBean.data) {
                                CommonVar.getInstance().isPush = 1;
                            } else {
                                CommonVar.getInstance().isPush = 0;
                            }
                            setComputerStatus();
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    /**
     * Fetches the message groups and the grouping switch. The whole reply is cached under
     * "message_group_v2" so getMessageGroupCache can restore it. After initialising MessageManager
     * the list redraws, the service status is fetched, and the groups' pins are applied.
     */
    public void findMessageGroupChatList() {
        mRxManager.add((NetWorks.getInstance().getCommonRequestJsonApi()
                .findMessageGroupChatList(NetJsonParameterUtils.getAppPushSetting(getContext())))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<MessageGroupChatBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // When the request fails, MessageManager is initialised with no groups and
                        // the current switch, so the list still regroups and redraws.
                        MessageManager.getInstance().init(null, isOpenChatGroup);
                        notifyDataChange();
                    }

                    @Override
                    public void onNext(BaseBean<MessageGroupChatBean> baseBean) {
                        if (baseBean.result == 1 && baseBean.data != null) {
                            Gson gson = new Gson();
                            String json = gson.toJson(baseBean);
                            SQLiteDBService.getInstance().updateOrSaveUserCache("message_group_v2", json);
                            isOpenChatGroup = baseBean.data.enableGroup;
                            MessageManager.getInstance().init(baseBean.data.messageGroupVOList, isOpenChatGroup);
                            getServiceStatus();
                            notifyDataChange();
                            groupUpdateTop(MessageManager.getInstance().getTopLists());

                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    /**
     * Prefers the cached reply and fetches from the network only when the cache is missing or has
     * no data. The cached path does not apply group pins. The NOTIFY_MESSAGE_GROUP branch deletes
     * this cache so the next call fetches fresh data.
     */
    private void getMessageGroupCache() {
        UserCacheBean messageGroupV2 = SQLiteDBService.getInstance().getUserCache("message_group_v2");
        if (messageGroupV2 == null) {
            findMessageGroupChatList();
            return;
        }
        Gson gson = new Gson();
        Type jsonType = new TypeToken<BaseBean<MessageGroupChatBean>>() {
        }.getType();
        BaseBean<MessageGroupChatBean> baseBean = gson.fromJson(messageGroupV2.body, jsonType);
        if (baseBean == null || baseBean.data == null) {
            findMessageGroupChatList();
            return;
        }
        isOpenChatGroup = baseBean.data.enableGroup;
        MessageManager.getInstance().init(baseBean.data.messageGroupVOList, isOpenChatGroup);
        notifyDataChange();
        getServiceStatus();
    }

    /**
     * deleteMessage relies on this method for its redraw. When grouping is off or the row is in no
     * group it only redraws. Otherwise it asks the server to remove the peer uid or the gid from
     * the group, redrawing on success and toasting on failure.
     */
    public void delMessageGroupChat(SimpleMessage simpleMessage) {
        if (!MessageManager.getInstance().isOpenChatGroup()) {
            notifyDataChange();
            return;
        }
        String msgGroupId = MessageManager.getInstance().getMsgGroupId(simpleMessage.getKey());
        if (TextUtils.isEmpty(msgGroupId)) {
            notifyDataChange();
            return;
        }
        String uid = null;
        String gid = null;
        if (simpleMessage.gid == null || simpleMessage.gid.equals("0")) {
            String cur_uid = CommonVar.getInstance().getPerferceMap().get("uid");
            if (cur_uid.equals(simpleMessage.from)) {
                uid = simpleMessage.to;
            } else {
                uid = simpleMessage.from;
            }
        } else {
            gid = simpleMessage.gid;
        }
        mRxManager.add((NetWorks.getInstance().getCommonRequestJsonApi()
                .delMessageGroupChat(NetJsonParameterUtils.delMessageGroupChat(getContext(), uid, gid, msgGroupId)))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseBean<Boolean> baseBean) {
                        if (baseBean.result == 1 && baseBean.data != null) {
                            notifyDataChange();

                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));

    }

    /**
     * Signing out of a sign-for message changes the count, so it is fetched again from the server.
     */
    @Override
    public void quitSign(com.quadevo.xmpp.xmpp.bean.Message msg) {
        getSignforTotalAmount();
    }

    /**
     * The usual redraw path: MessageManager regroups, then the adapter redraws. smsgAdapter is
     * used without a null check, so refurashList must have run. The timing log measures only the
     * regroup.
     */
    private void notifyDataChange() {
        long beginTime = System.currentTimeMillis();
        MessageManager.getInstance().notifyGroupDataChange();
        Mylog.i("notifyDataChange==========" + (System.currentTimeMillis() - beginTime));
        smsgAdapter.notifyDataSetChanged();
    }

    /**
     * Toggles whether one message group is expanded, then regroups and redraws the same way
     * notifyDataChange does.
     */
    private void messageGroupOpenOrClose(final String chatGroupId) {
        MessageManager.getInstance().changeMessageGroupStatus(chatGroupId);
        MessageManager.getInstance().notifyGroupDataChange();
        smsgAdapter.notifyDataSetChanged();
    }

    public void enableGroupChatSetting(final boolean enable) {
        // Setting isEnableSetting before the request makes the broadcast receiver ignore the
        // server's echo of this change. Completion and error clear the flag after 300 ms.
        isEnableSetting = true;
        mRxManager.add((NetWorks.getInstance().getCommonRequestJsonApi()
                .enableGroupChatSetting(NetJsonParameterUtils.enableGroupChatSetting(getContext(), enable)))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onCompleted() {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isEnableSetting = false;
                            }
                        }, 300);

                    }

                    @Override
                    public void onError(Throwable e) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isEnableSetting = false;
                            }
                        }, 300);
                        showToast("开启分组失败");
                    }

                    @Override
                    public void onNext(BaseBean<Boolean> baseBean) {
                        // Success applies the new switch and redraws. If MessageManager asks for a
                        // group to be created, the naming dialog opens.
                        if (baseBean.result == 1 && baseBean.data != null) {
                            isOpenChatGroup = enable;
                            MessageManager.getInstance().setOpenChatGroup(isOpenChatGroup);
                            notifyDataChange();
                            if (MessageManager.getInstance().isCreateGroup()) {
                                showCreateChatGroupDialog();
                            }
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));

    }

    private void showLongClickDialog(final SimpleMessage message) {
        // The dialog, its list and the preview view holder are created on the first long-press.
        // The holder takes the first pressed row's view type, and later presses refill that same
        // holder.
        if (centerDialog == null) {
            View view = View.inflate(getActivity(), R.layout.dialog_message_longclick_view, null);
            rl_dialog_simple_view = (RelativeLayout) view.findViewById(R.id.rl_dialog_simple_view);

            centerDialog = DialogUtil.getBottomDialog(getActivity(), view, true);
            lv_msg_long_click = (ListView) view.findViewById(R.id.lv_msg_long_click);
            longClickAdapter = new LongClickAdapter(getActivity());
            lv_msg_long_click.setAdapter(longClickAdapter);

            msgViewHolder = new NewSimpleMessageAdapter.MSGViewHolder(smsgAdapter.getItemViewType(message), getActivity());
            convertView = msgViewHolder.getConvertView();
            rl_dialog_simple_view.addView(convertView);
        }
        // The preview is drawn by the list adapter's own code, so it matches the row. The pin
        // marker is hidden and a rounded background applied.
        smsgAdapter.initViewContent(msgViewHolder, message);
        RelativeLayout mc_rl = (RelativeLayout) convertView.findViewById(R.id.rl_back);
        View view = convertView.findViewById(R.id.view_top_icon);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        mc_rl.setBackground(getResources().getDrawable(R.drawable.white_btn_radius_bg));
        // The listener is set again on each show so it refers to the row just pressed. It reads
        // longClickData at the tapped position before closing the dialog.
        lv_msg_long_click.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                menuItemClick(message, longClickData.get(position));
                centerDialog.cancel();
            }
        });
        longClickAdapter.setData(longClickData);
        longClickAdapter.notifyDataSetChanged();
        centerDialog.show();
    }

    /**
     * The menu entries are rebuilt on each open. Customer-service users get a status entry first:
     * 1 shows online, 3 busy, anything else offline. The popup is created once with userMoreLists,
     * and that list is cleared and refilled in place.
     */
    private void showUserMore(View v) {
        if (userMoreLists == null) {
            userMoreLists = new ArrayList<>();
        }
        userMoreLists.clear();
        if (MessageManager.getInstance().isServiceUser()) {
            if (MessageManager.getInstance().getServiceStatus() == 1) {
                PopupItemBean popupItemBean = new PopupItemBean("客服状态", 0, "在线", R.drawable.bg_user_online_green);
                userMoreLists.add(popupItemBean);
            } else if (MessageManager.getInstance().getServiceStatus() == 3) {
                PopupItemBean popupItemBean = new PopupItemBean("客服状态", 0, "忙碌", R.drawable.bg_user__busy_yellow);
                userMoreLists.add(popupItemBean);
            } else {

                PopupItemBean popupItemBean = new PopupItemBean("客服状态", 0, "离线", R.drawable.bg_user_online_red);
                userMoreLists.add(popupItemBean);
            }
        }
        PopupItemBean popupItemBean = new PopupItemBean("个人资料", 0);
        userMoreLists.add(popupItemBean);
        popupItemBean = new PopupItemBean("帮助与反馈", 0);
        userMoreLists.add(popupItemBean);
        popupItemBean = new PopupItemBean("设置", 0);
        userMoreLists.add(popupItemBean);
        popupItemBean = new PopupItemBean("退出登录", 0);
        userMoreLists.add(popupItemBean);
        if (userMorePopupWindow == null) {
            userMorePopupWindow = new NewMsgPopupWindow(getActivity(),
                    userMoreLists);
            userMorePopupWindow.setPopupOnItemClickListener(new NewMsgPopupWindow.PopupOnItemClickListener() {

                @Override
                public void onItemClick(PopupItemBean itemBean, int position) {
                    // Items are matched by label text, so the labels here must match those added
                    // above.
                    if (itemBean.itemName.equals("个人资料")) {
                        ShowCompanyBean showCompanyBean = new ShowCompanyBean();
                        startActivity(new Intent(getActivity(), BasicInfoActivity.class).putExtra("showCompany", showCompanyBean));
                    } else if (itemBean.itemName.equals("帮助与反馈")) {
                        LogManager.getInstance().reportFunctionPoint("通讯录", "帮助与反馈");
                        String path = HELP_FEEDBACK_URL;
                        goHtml(path, "帮助与反馈", "/helpFeedback.html", 1);
                    } else if (itemBean.itemName.equals("设置")) {
                        ShowCompanyBean showCompanyBean = new ShowCompanyBean();
                        startActivity(new Intent(getActivity(), SettingActivity.class).putExtra("showCompany", showCompanyBean));
                    } else if (itemBean.itemName.equals("退出登录")) {
                        showDialogLoUut(0);

                    } else if (itemBean.itemName.equals("客服状态")) {
                        showDialogSetOnline();
                    }

                }
            });
        }
        userMorePopupWindow.show(v);
    }

    /**
     * The dialog and its views are created once. The texts and button listeners are set again on
     * every show, and unType is not read.
     */
    private void showDialogLoUut(int unType) {
        if (exitdialog == null) {
            final View login_dialog = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_confirm_layout, null);
            exitdialog = DialogUtil.getPersonEditSexDialog(getActivity(), login_dialog, false);
            tv_reminder = (TextView) login_dialog.findViewById(R.id.tv_reminder);
            tv_account = (TextView) login_dialog.findViewById(R.id.tv_dialog_hint);
            btn_confirm = (Button) login_dialog.findViewById(R.id.btn_confirm);
            btn_cancel = (Button) login_dialog.findViewById(R.id.btn_cancel);
        }
        tv_reminder.setText("提示");
        tv_account.setText("是否退出当前账号?");

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                loginOut(0);
                exitdialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                exitdialog.dismiss();
            }
        });
        exitdialog.show();
    }

    /**
     * @param type 0表示退出
     */
    private void loginOut(int type) {
        // Shares dialog_loading with setServiceStatus. showType records the request type so the
        // reply can check it.
        if (dialog_loading == null) {
            dialog_loading = DialogUtil.getCenterProgressDialog(getActivity(), R.string.processing_prompt, true);
        }
        showType = type;
        if (!dialog_loading.isShowing()) {
            dialog_loading.show();
        }
        mRxManager.add((NetWorks.getInstance().getCommonRequestJsonApi()
                .signOut(NetJsonParameterUtils.singOut(getActivity(), "0")))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {

                    @Override
                    public void onCompleted() {
                        if (dialog_loading.isShowing()) {
                            dialog_loading.cancel();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("ActPasswordSafe", "onError", e);
                        if (dialog_loading.isShowing()) {
                            dialog_loading.cancel();
                        }
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean != null && baseBean.result == 1) {
                            // On a successful logout the video session, message, pin and @
                            // managers are cleared and XMPP logs off. Stored credentials are
                            // blanked, the friend-load flag is reset, all screens are closed, and
                            // the login screen opens. The badge is set to 0.
                            if (showType == 0) {
                                VideoManager.getInstance().loginOut();
                                MessageManager.getInstance().clear();
                                TopMessageManager.getInstance().clear();
                                AtMessageManager.getInstance().clear();
                                XmppSmackManager.getInstence().xmppLogOff();
                                preferences.put("Login_upwd", "");
                                preferences.put("uid", "");
                                preferences.put("token", "");
                                // 清空sp　中 判断用户是否全部获取好友
                                preferences.put("is_load_all_friend" + HttpUrls.DB_NAME, false);
                                // The cached user is cleared before the activity stack is closed,
                                // so the login screen starts with no user.
                                CommonVar.getInstance().setUserBean(null);
                                CommonVar.getInstance().finishAllActivity();
                                CommonVar.getInstance().startLoginAcitvity(getActivity(), 1);
                                setBadgeNumber();
                                ActivityStack.getInstance().finishAllStack();
                            }
                        } else {
                            if (dialog_loading.isShowing()) {
                                dialog_loading.cancel();
                            }
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    /**
     * 清除角标
     */
    private void setBadgeNumber() {
        // Sets the launcher badge to 0, under the same API and manufacturer conditions as
        // setNotReadNum.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!android.os.Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                BadgeNumberManager.from(getActivity()).setBadgeNumber(0);
            }
        }
    }

    private void showMoreDialog() {
        // The three entries are added only when the dialog is first built, so repeat calls do not
        // add them again. The switch also has cases for labels that are not in this list.
        if (moreMsgDialog == null) {
            PopupItemBean popupItemBean = new PopupItemBean("发起群聊", R.drawable.icon_new_msg_create_group);
            PopupItemBean popupItemBean1 = new PopupItemBean("添加联系人", R.drawable.icon_new_msg_add_user);
            PopupItemBean popupItemBean2 = new PopupItemBean("扫一扫", R.drawable.icon_new_msg_qrcode);
            moreMsgList.add(popupItemBean);
            moreMsgList.add(popupItemBean1);
            moreMsgList.add(popupItemBean2);
            View view = View.inflate(getActivity(), R.layout.dialog_new_msg_more, null);
            moreMsgDialog = DialogUtil.getTopDialog(getActivity(), view, true);
            iv_close_more_msg = (ImageView) view.findViewById(R.id.iv_close_more_msg);

            iv_close_more_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreMsgDialog.cancel();
                }
            });
            gv_new_msg_more = (GridView) view.findViewById(R.id.gv_new_msg_more);
            ll_new_msg_more = (LinearLayout) view.findViewById(R.id.ll_new_msg_more);
            NewMsgMoreAdapter newMsgMoreAdapter = new NewMsgMoreAdapter(getActivity(), moreMsgList);
            gv_new_msg_more.setAdapter(newMsgMoreAdapter);
        }
        // Listeners are set on each show. Tapping the outer layout closes the dialog, and any grid
        // item closes it after its action.
        ll_new_msg_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreMsgDialog.cancel();
            }
        });

        gv_new_msg_more.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (moreMsgList.get(position).itemName) {
                    case "发起群聊":
                        LogManager.getInstance().reportFunctionPoint("通讯录", "发起群聊");
                        showCreateGroupDialog();
                        break;
                    case "添加联系人":
                        Intent intent5 = new Intent(mContext, ActRecommendUser.class);
                        startActivity(intent5);
                        ((Activity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        LogManager.getInstance().reportFunctionPoint("通讯录", "添加联系人");
                        break;
                    case "视频会议":
                        startVideoMeeting();
                        break;
                    case "创建企业":
                        LogManager.getInstance().reportFunctionPoint("通讯录", "创建企业");
                        startCreate();
                        break;
                    case "扫一扫":
                        checkWritePermission();
                        LogManager.getInstance().reportFunctionPoint("通讯录", "扫一扫");
                        break;
                    case "帮助与反馈":
                        LogManager.getInstance().reportFunctionPoint("通讯录", "帮助与反馈");
                        String path = HELP_FEEDBACK_URL;
                        goHtml(path, "帮助与反馈", "/helpFeedback.html", 1);
                        break;

                }
                moreMsgDialog.cancel();
            }
        });
        moreMsgDialog.show();
    }

    /**
     * Built once. 0 goes online with 1 and 1 goes busy with 3. 2 checks the server before going
     * offline, because going offline may first need confirmation.
     */
    private void showDialogSetOnline() {
        if (onlineDialog == null) {
            onlineDialog = new UserOnlineDialog(getActivity(), new String[]{"在线", "忙碌", "离线"}, new UserOnlineDialog.OnClickLister() {
                @Override
                public void onItemClick(int pos) {
                    isClickItem = true;
                    switch (pos) {
                        case 0:
                            setServiceStatus(1);
                            break;
                        case 1:
                            setServiceStatus(3);
                            break;
                        case 2:
                            checkServiceStatus();
                            break;
                    }
                }
            });
        }
        onlineDialog.show();
    }

    public void showAIChat(View v, String id) {
        // An empty id or "0" does nothing.
        if (TextUtils.isEmpty(id) || id.equals("0")) {
            return;
        }
        String uid = CommonVar.getInstance().getPerferceMap().get("uid");
        // For this one uid the first label changes. It takes effect in the popup only if that uid
        // opens it first, since the popup is built once, while the comparison always uses the
        // current label.
        if (uid.equals("60138153")) {
            aiSessionName = "当前会话";
        }
        if (aiPopupWindow == null) {
            List<PopupItemBean> itemList = new ArrayList<>();
            PopupItemBean popupItemBean = new PopupItemBean(aiSessionName, 0);
            itemList.add(popupItemBean);
            popupItemBean = new PopupItemBean("历史会话", 0);
            itemList.add(popupItemBean);
            aiPopupWindow = new NewMsgPopupWindow(getActivity(),
                    itemList);
        }
        // The listener is set again on each call so the pages open for the latest id. Each page is
        // opened in WebViewActivity with the id as the last query value.
        aiPopupWindow.setPopupOnItemClickListener(new NewMsgPopupWindow.PopupOnItemClickListener() {

            @Override
            public void onItemClick(PopupItemBean itemBean, int position) {
                if (itemBean.itemName.equals(aiSessionName)) {
                    String url = HttpUrls.CKGBaseImUrl + "/h5/scsapp/scsapp.html#/aiChatingRecord?hide_head=true&inject_h5=true&entranceId=" + id;
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else if (itemBean.itemName.equals("历史会话")) {
                    String url = HttpUrls.CKGBaseImUrl + "/h5/scsapp/scsapp.html#/history/list?hide_head=true&inject_h5=true&entranceGroupId=" + id;
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else if (itemBean.itemName.equals("机器人管理")) {
                    String url = HttpUrls.CKGBaseImUrl + "/h5/scsapp/scsapp.html#/robot/list?hide_head=true&inject_h5=true&entranceGroupId=" + id;
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }
        });
        aiPopupWindow.show(v);
    }

    /**
     * @param status 1对应在线，2对应离线，3对应忙碌
     */
    private void setServiceStatus(int status) {
        // Shows the shared progress dialog while the status is set. On success the new status is
        // stored in MessageManager, which showUserMore reads the next time the menu opens.
        if (dialog_loading == null) {
            dialog_loading = DialogUtil.getCenterProgressDialog(getActivity(), R.string.processing_prompt, true);
        }
        if (!dialog_loading.isShowing()) {
            dialog_loading.show();
        }
        mRxManager.add((NetWorks.getInstance().getCommonRequestJsonApi()
                .setServiceStatus(NetJsonParameterUtils.setServiceStatus(getActivity(), status)))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<Boolean>>() {

                    @Override
                    public void onCompleted() {
                        if (dialog_loading.isShowing()) {
                            dialog_loading.cancel();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("ActPasswordSafe", "onError", e);
                        if (dialog_loading.isShowing()) {
                            dialog_loading.cancel();
                        }
                    }

                    @Override
                    public void onNext(BaseBean<Boolean> baseBean) {
                        if (baseBean != null && baseBean.result == 1) {
                            showToast("设置成功");
                            MessageManager.getInstance().setServiceStatus(status);
                        } else {
                            if (dialog_loading.isShowing()) {
                                dialog_loading.cancel();
                            }
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    public void getServiceStatus() {
        // Only customer-service users have a status to fetch.
        if (!MessageManager.getInstance().isServiceUser()) {
            return;
        }
        mRxManager.add((NetWorks.getInstance().getCommonRequestJsonApi()
                .getServiceStatus(NetJsonParameterUtils.getServiceStatus(getActivity())))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<ServiceStatusBean>>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("ActPasswordSafe", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<ServiceStatusBean> baseBean) {
                        if (baseBean != null && baseBean.result == 1) {
                            MessageManager.getInstance().setServiceStatus(baseBean.data.status);
                            // If the account menu is open, its first entry is updated in place.
                            // Only an entry with a status mark is changed, which is the status
                            // entry shown first for service users. Example: status 3 changes it to
                            // busy with the yellow marker.
                            if (userMorePopupWindow != null && userMorePopupWindow.isShowing()) {
                                PopupItemBean popupItemBean = userMoreLists.get(0);
                                if (!TextUtils.isEmpty(popupItemBean.itemMark)) {
                                    if (baseBean.data.status == 1) {
                                        popupItemBean.itemMark = "在线";
                                        popupItemBean.itemMarkRes = R.drawable.bg_user_online_green;
                                    } else if (baseBean.data.status == 3) {
                                        popupItemBean.itemMark = "忙碌";
                                        popupItemBean.itemMarkRes = R.drawable.bg_user__busy_yellow;
                                    } else {
                                        popupItemBean.itemMark = "离线";
                                        popupItemBean.itemMarkRes = R.drawable.bg_user_online_red;
                                    }
                                }
                                userMorePopupWindow.notifyDataSetChanged();
                            }
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));

    }

    /**
     * 设置离线前检查状态
     */
    public void checkServiceStatus() {
        // Only customer-service users can go offline this way. The server reply decides whether
        // the user must confirm first.
        if (!MessageManager.getInstance().isServiceUser()) {
            return;
        }
        mRxManager.add((NetWorks.getInstance().getCommonRequestJsonApi()
                .checkServiceStatus(NetJsonParameterUtils.getServiceStatus(getActivity())))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<Integer>>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("ActPasswordSafe", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<Integer> baseBean) {
                        if (baseBean != null && baseBean.result == 1) {
                            // A null or zero count goes offline at once with status 2. Any count
                            // of 1 or more shows the confirmation dialog. Example: 0 goes offline,
                            // 3 asks first.
                            if (baseBean.data == null || baseBean.data < 1) {
                                setServiceStatus(2);
                            } else {
                                stopChatShow();
                            }
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    public void stopChatShow() {
        // Built once. Confirming closes the dialog and sets status 2; the other button only closes
        // it.
        if (stopChatDialog == null) {
            View view = View.inflate(getActivity(), R.layout.dialog_user_offline_view, null);
            stopChatDialog = DialogUtil.getCenterDialog(getActivity(), view, true);
            TextView tv_hint = (TextView) view.findViewById(R.id.tv_hint);
            TextView tv_next = (TextView) view.findViewById(R.id.tv_next);
            tv_hint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopChatDialog.cancel();
                }
            });
            tv_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopChatDialog.cancel();
                    setServiceStatus(2);
                }
            });
        }
        stopChatDialog.show();
    }

    /**
     * Reloads the avatar from the user's avatar address, using the cached image key from
     * SQLiteDBService. Views not yet bound are skipped.
     */
    public void setImage() {
        Mylog.i("SMACK==================setImage");
        String glideStr = SQLiteDBService.getInstance().findGlideStrById(CommonVar.getInstance().getPerferceMap().get("uid"), 1);
        if (iv_my_icon != null) {
            GlideImageLoader.getInstance().LoadCircleImage(getActivity(), HttpUrls.getAvatarUrl(CommonVar.getInstance().getPerferceMap().get("uid"),
                    0), iv_my_icon, glideStr, 2);
        }

    }

    /**
     * The name this listener reports to the XMPP notification layer.
     */
    @Override
    public String XmppGetItemName() {
        return "MessageFragment";
    }
}
