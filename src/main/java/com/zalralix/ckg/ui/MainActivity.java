/*
 * Hosts the app's home screen: a bottom tab bar whose radio group swaps fragments in one container
 * by hiding all of them and then adding or showing the chosen one. After initData, initView and
 * initLoad have set things up, the activity reacts to three kinds of input. Local broadcasts
 * arrive through MyReceiver, XMPP callbacks come from the base class listener, and server
 * responses come through RxManager subscriptions; most of these end by refreshing whichever
 * fragment is added or by updating the tab badges. Shared state that steers the routing includes
 * workVersion, which picks between the two work fragments, checkType, which remembers the last
 * tab, and the "LoginPref_v3" preferences. initListener relies on attendanceManager and the
 * request methods rely on mRxManager, and initData assigns both, so initData has to run first.
 */
package com.zalralix.ckg.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.badge.number.BadgeNumberManager;
import com.quadevo.base.Utils.ActivityStack;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.dialog.CertifyDialog;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.common.bean.AllMemberBean;
import com.quadevo.common.bean.AttendanceRemindBean;
import com.quadevo.common.bean.ExChangeMetaTokenBean;
import com.quadevo.common.bean.RemindDetailBean;
import com.quadevo.common.bean.account.OtherPersonInfoBean;
import com.quadevo.common.bean.home.RemindMemoBean;
import com.quadevo.common.bean.live.CreateLiveBean;
import com.quadevo.common.bean.meeting.LinkMeContentBean;
import com.quadevo.common.bean.meeting.LinkMeShareBean;
import com.quadevo.common.bean.meeting.VideoMeetingData;
import com.quadevo.common.bean.organization.ArrowListBean;
import com.quadevo.common.bean.organization.BaseArrowBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.common.xmpp.XmppNotifyManager;
import com.quadevo.common.xmpp.XmppSmackManager;
import com.quadevo.common.xmpp.extendtype.MessageResetAllBean;
import com.quadevo.common.xmpp.extendtype.SyncDataBean;
import com.quadevo.common.xmpp.extendtype.SystemNoticeBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.LogManager;
import com.quadevo.utilslibrary.NetUtils;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.utilslibrary.SystemUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.RtcMeetingSync;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.quadevo.xmpp.xmpp.bean.syncinfo.ContactSyncBean;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.quadevo.xmpp.xmpp.util.Utils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.app.MyApplication;
import com.zalralix.ckg.ui.base.adapter.BaseMyXmppFragmentAct;
import com.zalralix.ckg.ui.community.NewCircleFragment;
import com.zalralix.ckg.ui.linked.StartLinked;
import com.zalralix.ckg.ui.message.MessageManager;
import com.zalralix.ckg.ui.message.NewMessageFragment;
import com.zalralix.ckg.ui.message.TopMessageManager;
import com.zalralix.ckg.ui.message.map.service.LocationService;
import com.zalralix.ckg.ui.message.utils.AtMessageManager;
import com.zalralix.ckg.ui.meta.MetaFragment;
import com.zalralix.ckg.ui.push.UmConfig;
import com.zalralix.ckg.ui.services.ServiceFragment;
import com.zalralix.ckg.ui.splash.AppUpdateDialogActivity;
import com.zalralix.ckg.ui.user.UserFragment;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.ui.userinfo.remindmemo.ActRemindDialog;
import com.zalralix.ckg.ui.userinfo.remindmemo.alarmReceiver.RegisterOrDeleteRemind;
import com.zalralix.ckg.ui.videocall.InviteSoundManager;
import com.zalralix.ckg.ui.videocall.ManualServiceInviteActivity;
import com.zalralix.ckg.ui.videocall.VideoCallActivity;
import com.zalralix.ckg.ui.videocall.VideoInviteActivity;
import com.zalralix.ckg.ui.videocall.VideoLiveActivity;
import com.zalralix.ckg.ui.videocall.VideoManager;
import com.zalralix.ckg.ui.work.memo.utils.NewTimeUtils;
import com.zalralix.ckg.ui.workbench.WorkFragment;
import com.zalralix.ckg.ui.workbench.WorkFragmentNew;
import com.zalralix.ckg.utils.AttendanceManager;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.ckg.utils.DealQRCodeUtil;
import com.zalralix.ckg.widget.view.TabButton;
import com.zalralix.permission.view.HiPermission;
import com.zalralix.permission.view.PermissionCallback;
import com.zalralix.permission.view.PermissionItem;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.huawei.hms.push.HmsMessaging;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.PushConfig;
import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.util.VivoPushException;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import rx.Subscriber;

/**
 * Title:MainActivity
 * Description: 内容主页面
 */
public class MainActivity extends BaseMyXmppFragmentAct {
    /**
     * Tab widgets found in initView. The group's checked-change listener does the fragment
     * switching, while each button's click listener forwards taps to the fragment that is already
     * showing.
     */
    private RadioGroup home_tabGroup = null;
    private TabButton home_msg = null;
    private TabButton home_work = null;
    private TabButton home_CommunityTab = null;
    private Button home_new_communityTab = null;
    private TabButton home_userTab = null;
    private TabButton home_linkman = null;
    private TabButton home_service = null;

    /**
     * Fragment instances created once in initView and reused for the activity's lifetime.
     * hideAllFragment dereferences every one of them except the unused work variant, so any tab
     * switch before initView has run would fail.
     */
    private NewMessageFragment msgFragment;
    private WorkFragment workFragment;
    private WorkFragmentNew workFragmentNew;
    private NewCircleFragment communityFragment;
    private UserFragment userFragment;
    private ServiceFragment serviceFragment;
    private MetaFragment metaFragment;

    /**
     * Registered only on the logged-in path of initLoad; onDestroy unregisters it only when it is
     * non-null, which covers the branch where initLoad sent the user to login.
     */
    private MyReceiver receiver;

    /**
     * Collects the Rx subscriptions of nearly every request in the activity so onDestroy can clear
     * them in one call and stop callbacks reaching destroyed views. joinMeeting uses its own
     * RxManager instead.
     */
    private RxManager mRxManager;


    private PowerManager.WakeLock wakeLock;
    private Dialog quitDialog;

    /**
     * Preference key that getAllMember sets to true after it stores the member list; while it
     * stays false, each initLoad fetches the list again.
     */
    private String IS_LOAD_USER_LABEL = "is_load_all_user";

    /**
     * Key prefix for the one-time local cleanup. deleteMsgAndUpdateFileUrl appends the current
     * uid, so uid "42" gives the key "deleteStr_42".
     */
    private String DELETESTR = "deleteStr_";// uid
    private PreferenceUtils preferences;

    /**
     * Click handling runs in addition to the radio group's check change. Each case passes the tap
     * to its fragment's onTabClick only when that fragment is added and not hidden, so a fragment
     * that is not on screen never receives it.
     */
    private View.OnClickListener onTabClicklistener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.home_msg:
                    if (msgFragment.isAdded() && !msgFragment.isHidden()) {
                        msgFragment.onTabClick((TabButton) v);
                    }
                    break;
                case R.id.home_work:
                    // The work tab has two possible fragments; the one that gets the tap follows
                    // the current workVersion, so the same test must be used here as in the show
                    // logic.
                    if (isWorkVersionOnePointZero(workVersion)) {
                        if (workFragment.isAdded() && !workFragment.isHidden()) {
                            workFragment.onTabClick((TabButton) v);
                        }
                    } else {
                        if (workFragmentNew.isAdded() && !workFragmentNew.isHidden()) {
                            workFragmentNew.onTabClick((TabButton) v);
                        }
                    }
                    break;
                case R.id.home_CommunityTab:
                    if (metaFragment.isAdded() && !metaFragment.isHidden()) {
                        metaFragment.onTabClick((TabButton) v);
                    }
                    break;
                case R.id.home_userTab:
                    if (userFragment.isAdded() && !userFragment.isHidden()) {
                        userFragment.onTabClick((TabButton) v);
                    }
                    break;
                case R.id.home_service:
                    if (serviceFragment.isAdded() && !serviceFragment.isHidden()) {
                        serviceFragment.onTabClick((TabButton) v);
                    }
                    break;
                // When WeChat is installed, the community button opens the mini-program prompt
                // instead of touching communityFragment; without WeChat the tap goes to the
                // fragment like the other tabs.
                case R.id.home_new_communityTab:
                    if (isWxInstall()) {
                        showCommunityDialog();
                    } else {
                        if (communityFragment.isAdded() && !communityFragment.isHidden()) {
                            communityFragment.onTabClick((TabButton) v);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Last shown tab: 1 message, 2 work, 3 meta, 4 service, 5 user; the contacts tab leaves it
     * unchanged. startWxSamll and startMeta read it to re-check the tab that was active before
     * they launched something external.
     */
    private int checkType;
    /**
     * A single flag shared by the work and meta tabs. Whichever of the two is shown first skips
     * its refresh; every later showing of either refreshes. For example, opening work first skips
     * refreshData, and opening meta afterwards calls initMeta.
     */
    private boolean isFirstShow = true;

    /**
     * Every case hides all fragments in one transaction, then adds the target if it isn't attached
     * yet and shows it in separate transactions. The message fragment is not added here because
     * initView already added it.
     */
    private RadioGroup.OnCheckedChangeListener onTabCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            switch (checkedId) {
                case R.id.home_msg:
                    hideAllFragment(supportFragmentManager);
                    showFragment(supportFragmentManager, msgFragment);
                    // The to-do count is refetched each time the message tab is selected, so its
                    // badge stays current without waiting for a push.
                    msgFragment.getTodoCount();
                    checkType = 1;
                    break;
                case R.id.home_work:
                    hideAllFragment(supportFragmentManager);
                    // Both lines evaluate isWorkVersionOnePointZero again, so they name the same
                    // fragment only while workVersion is unchanged. If getWorkVersion's response
                    // switched the version, the other work fragment is added the next time this
                    // tab is picked.
                    addFragment(supportFragmentManager, isWorkVersionOnePointZero(workVersion) ? workFragment : workFragmentNew);
                    showFragment(supportFragmentManager, isWorkVersionOnePointZero(workVersion) ? workFragment : workFragmentNew);
                    if (isFirstShow) {
                        isFirstShow = false;
                    } else {
                        if (isWorkVersionOnePointZero(workVersion)) {
                            workFragment.refreshData();
                        } else {
                            workFragmentNew.refreshData();
                        }
                    }
                    checkType = 2;
                    break;
                // The contacts tab only hides everything, leaving the container empty, and does
                // not touch checkType.
                case R.id.home_linkman:
                    hideAllFragment(supportFragmentManager);
                    break;
                case R.id.home_CommunityTab:
                    hideAllFragment(supportFragmentManager);
                    addFragment(supportFragmentManager, metaFragment);
                    showFragment(supportFragmentManager, metaFragment);
                    if (isFirstShow) {
                        isFirstShow = false;
                    } else {
                        metaFragment.initMeta();
                    }
                    checkType = 3;
                    break;
                case R.id.home_service:
                    hideAllFragment(supportFragmentManager);
                    addFragment(supportFragmentManager, serviceFragment);
                    showFragment(supportFragmentManager, serviceFragment);
                    checkType = 4;
                    break;
                case R.id.home_userTab:
                    hideAllFragment(supportFragmentManager);
                    addFragment(supportFragmentManager, userFragment);
                    showFragment(supportFragmentManager, userFragment);
                    // The user tab reloads its app list on every selection.
                    userFragment.getMineApp();
                    checkType = 5;
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Drops the saved fragment state under the support library's and the framework's keys
        // before super.onCreate. On recreation the FragmentManager therefore restores no old
        // fragment instances, and initView's freshly created ones are the only ones placed in
        // main_content.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
            savedInstanceState.remove("android:fragments");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The task id is kept globally while this activity lives and reset to 0 in onDestroy.
        CommonVar.getInstance().taskId = getTaskId();
        MyApplication.getInstance().initUmeng();
        MyApplication.getInstance().initLinkedME();
        CommonVar.getInstance().onAppStart();
    }

    @Override
    public void initData() {
        // workVersion starts from the value cached by an earlier getWorkVersion response,
        // defaulting to "1.0". The first tab choices therefore use the last known server value
        // until the new response arrives.
        preferences = PreferenceUtils.getInstance(this, "LoginPref_v3");
        workVersion = preferences.getString("workVersion", "1.0");
        if (SQLiteDBService.isSQLiteDBServiceInit()) {
            MyApplication.getInstance().initSQLiteDBService();
        }
        MyApplication.getInstance().addActivity(this);
        // Registers this activity for XMPP callbacks such as new messages, meeting invites and
        // system notices; onDestroy unregisters it.
        XmppNotifyManager.getInstance().registerListener(this);
        // initListener and getAttendanceRemind both dereference this manager, so this assignment
        // must come before them.
        attendanceManager = AttendanceManager.getInstance();
        mRxManager = new RxManager();

        // The request is asynchronous. Its result only replaces workVersion and the cached
        // preference and does not rebuild the tab currently on screen.
        getWorkVersion();
    }


    private String workVersion;

    /**
     * Returns the current work version string, which can change once getWorkVersion's response
     * arrives.
     */
    public String getWorkVersionConst() {
        return workVersion;
    }

    @Override
    public void initListener() {
        // Reminders open the dialog activity with type 0 and sign-in success with type 1. The
        // error toast is posted to the main-thread handler so it is shown on the UI thread
        // whichever thread reports the failure.
        attendanceManager.setAttendanceListener(new AttendanceManager.AttendanceListener() {
            @Override
            public void showRemind(RemindDetailBean bean) {
                showAttendanceDialog(bean, 0);
            }

            @Override
            public void attendanceSignInSuccess(RemindDetailBean bean) {
                showAttendanceDialog(bean, 1);
            }

            @Override
            public void attendanceSignInError(String msg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showToast("自动打卡无法获取WIFI或定位信息，请手动打卡");
                    }
                });
            }
        });
    }

    @Override
    public void initView() {
        home_tabGroup = (RadioGroup) findViewById(R.id.home_tabGroup);
        home_msg = (TabButton) findViewById(R.id.home_msg);
        home_work = (TabButton) findViewById(R.id.home_work);
        home_CommunityTab = (TabButton) findViewById(R.id.home_CommunityTab);
        home_new_communityTab = (Button) findViewById(R.id.home_new_communityTab);
        home_userTab = (TabButton) findViewById(R.id.home_userTab);
        home_linkman = (TabButton) findViewById(R.id.home_linkman);
        home_service = (TabButton) findViewById(R.id.home_service);

        // All fragments are constructed eagerly, but only msgFragment is added to the container
        // here; the others are added the first time their tab is chosen.
        msgFragment = new NewMessageFragment();
        workFragment = new WorkFragment();
        workFragmentNew = new WorkFragmentNew();
        communityFragment = new NewCircleFragment();
        userFragment = new UserFragment();
        serviceFragment = new ServiceFragment();
        metaFragment = new MetaFragment();

        home_tabGroup.setOnCheckedChangeListener(onTabCheckedChangeListener);
        home_msg.setOnClickListener(onTabClicklistener);
        home_linkman.setOnClickListener(onTabClicklistener);
        home_work.setOnClickListener(onTabClicklistener);
        home_CommunityTab.setOnClickListener(onTabClicklistener);
        home_new_communityTab.setOnClickListener(onTabClicklistener);
        home_userTab.setOnClickListener(onTabClicklistener);
        home_service.setOnClickListener(onTabClicklistener);
        home_msg.setShowTag(false);
        addFragment(getSupportFragmentManager(), msgFragment);
        // Clearing first guarantees that setChecked fires a real check change even if the layout
        // already marks the message tab. clearCheck reports an id that no case matches, and the
        // following check change shows msgFragment and sets checkType to 1.
        home_tabGroup.clearCheck();
        home_msg.setChecked(true);

        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            info.metaData.getString("FYJ_PLATFORM");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Both community entries are hidden from the bar, so their click and check branches are
        // not reachable from these buttons as laid out.
        home_CommunityTab.setVisibility(View.GONE);
        home_new_communityTab.setVisibility(View.GONE);
    }

    @Override
    public void initLoad() {
        super.initLoad();
        if (TextUtils.isEmpty(CommonVar.getInstance().getPerferceMap().get("uid"))) {
            CommonVar.getInstance().startLoginAcitvity(getApplicationContext(), 1);
            finish();
        } else {
            setReceiver();
            if (MyApplication.getInstance().isLogined()) {
                refurashList();
            }
            // A network state of 0 is treated as no connection, and the warning toast is drawn 100
            // dp from its anchor.
            if (NetUtils.getNetworkState(getApplicationContext()) == 0) {
                ToastUtils.showTextToast(getApplicationContext(), "当前网络不可用，请检查网络连接!", true, Utils.dip2px(getApplicationContext(), 100));
            }
            // A launch intent carrying position 1 selects the message tab through a simulated
            // click, which fires both the check listener and the click listener.
            if (getIntent().getIntExtra("position", -1) == 1) {//启动信息页面
                home_msg.performClick();
            }
            preferences.put("IS_RECEIVER_MESSAGE", true);
            MyApplication.getInstance().isLogined();
            // 获取全部好友列表
            if (!preferences.getBoolean(IS_LOAD_USER_LABEL, false)) {
                getAllMember();
            }
            getUserOrgs();
            deleteMsgAndUpdateFileUrl();
        }
        InviteSoundManager.getInstance().isInviting(this);
        // Link parameters saved by an earlier entry point are read here; startLink blanks them
        // before acting, so each stored link is handled once.
        String linked_uid = preferences.getString("linked_uid", null);
        String linked_type = preferences.getString("linked_type", null);
        String linked_token = preferences.getString("linked_token", null);
        String linked_id = preferences.getString("linked_id", null);
        startLink(linked_id, linked_uid, linked_token, linked_type);
        // Uses the org_id already stored in these preferences; getUserOrgs, started just above,
        // writes a fresh org_id only when its response arrives.
        getAttendanceRemind(preferences.getString("org_id", null));
        checkFirstLoginFlag();
        checkUserCertify();
        getHuaweiToken();
        // Security level 5 shows a blocking hint whose confirm button signs the user out, the same
        // handling syncData applies when the level changes while the app is running.
        if (CommonVar.getInstance().getSecurityLevel() == 5) {
            showHintDialog("您已被管理员禁止登录", 5);
        }
        Mylog.i("uploadClientLog====================0");
    }

    /**
     * No stored type means nothing to do. The four keys are blanked before any branch runs, so
     * even a failing link is not retried on the next load. "apart" opens the fission screen,
     * "link" fetches the link details by id and acts on them in startNewLink, and any other type
     * is handed to StartLinked with all stored values.
     */
    private void startLink(String linked_id, String linked_uid, String linked_token, String linked_type) {
        if (TextUtils.isEmpty(linked_type)) {
            return;
        }
        preferences.put("linked_type", "");
        preferences.put("linked_id", "");
        preferences.put("linked_uid", "");
        preferences.put("linked_token", "");

        if (!TextUtils.isEmpty(linked_type) && linked_type.equals("apart")) {
            Intent intent = CommonVar.getInstance().startWxFission(this);
            startActivity(intent);
            return;
        }
        if (linked_type.equals("link")) {
            getLink(linked_id);
            return;
        }
        StartLinked.startLinked(linked_type, linked_id, linked_uid, this);
    }

    /**
     * Creates a new receiver for the app's internal actions. From API 33 it is registered as not
     * exported, so broadcasts from other apps are not delivered to it; older versions use the
     * two-argument form. Calling it twice would register a second receiver that onDestroy cannot
     * unregister, because only the latest one is kept.
     */
    public void setReceiver() {
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConstantReceiver.HOME_FRAGMENT_NOTIFY);
        filter.addAction(ConstantReceiver.HOME_FRAGMENT_ATTENTION);
        filter.addAction(ConstantReceiver.HOME_DETAIL_ATTENTION);
        filter.addAction(ConstantReceiver.GROUP_NOTIFY);
        filter.addAction(ConstantReceiver.MESSAGE_LIST_NOTIFY);
        filter.addAction(ConstantReceiver.DELETE_FRIEND);
        filter.addAction(ConstantReceiver.READ_SIMPLEMESSAGE);
        filter.addAction(ConstantReceiver.ADD_NEW_GROUP);
        filter.addAction(ConstantReceiver.SET_GROUP_MSG);
        filter.addAction(ConstantReceiver.PERSON_INFO_SETTING);
        filter.addAction(ConstantReceiver.UPDATE_ICON);
        filter.addAction(ConstantReceiver.BLACK_LIST);
        filter.addAction(ConstantReceiver.CHAT_UN_DISTURB); //接收免打扰信息
        filter.addAction(ConstantReceiver.DELETE_MSG_FROM_SING_OR_GROUP);//删除消息
        filter.addAction(ConstantReceiver.UPDATE_REMARK);//修改昵称备注
        filter.addAction(ConstantReceiver.ASSOCIATE_OR_CHANGE_ACCOUNT);//关联或切换账号
        filter.addAction(ConstantReceiver.UPDATE_MAIN_INFO);
        filter.addAction(ConstantReceiver.XMPP_LOGIN);
        filter.addAction(ConstantReceiver.REMIND_ALARM);//备忘录提醒
        filter.addAction(ConstantReceiver.GET_ALL_MEMBER);//获取所有人
        filter.addAction(ConstantReceiver.USER_CERTIFY_CHANGE);//用户认证状态改变
        filter.addAction(ConstantReceiver.UPDATE_USER_COMPANY);//用户所在公司改变
        filter.addAction(ConstantReceiver.MESSAGE_OPEN_WEBVIEW); //打开webView

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * The key is built from the prefix and the current uid, and a missing key reads as true. The
     * first load for each uid therefore runs the database cleanup, and storing false prevents it
     * from running again for that user.
     */
    private void deleteMsgAndUpdateFileUrl() {
        DELETESTR = DELETESTR + CommonVar.getInstance().getPerferceMap().get("uid");
        if (preferences.getBoolean(DELETESTR, true)) {
            SQLiteDBService.getInstance().deleteMsgAndUpdateFileUrl();
            preferences.put(DELETESTR, false);
        }
    }

    /**
     * True only for the exact string "1.0". Null, an empty string, "2.0" or "1.00" all select
     * workFragmentNew.
     */
    private boolean isWorkVersionOnePointZero(String workVersion) {
        boolean isVersionOnePointZero = false;
        if (!TextUtils.isEmpty(workVersion) && workVersion.equals("1.0")) {
            isVersionOnePointZero = true;
        }
        return isVersionOnePointZero;
    }

    /**
     * Batches every hide into one transaction, skipping fragments that are already hidden. Only
     * the work fragment that matches the current workVersion is included. commitAllowingStateLoss
     * lets this run after onSaveInstanceState without throwing, at the cost that the change is not
     * part of saved state.
     */
    private void hideAllFragment(FragmentManager fm) {
        FragmentTransaction transaction = fm.beginTransaction();
        if (!msgFragment.isHidden()) {
            transaction.hide(msgFragment);
        }
        if (isWorkVersionOnePointZero(workVersion)) {
            if (!workFragment.isHidden()) {
                transaction.hide(workFragment);
            }
        } else {
            if (!workFragmentNew.isHidden()) {
                transaction.hide(workFragmentNew);
            }
        }
        if (!serviceFragment.isHidden()) {
            transaction.hide(serviceFragment);
        }
        if (!communityFragment.isHidden()) {
            transaction.hide(communityFragment);
        }
        if (!userFragment.isHidden()) {
            transaction.hide(userFragment);
        }
        if (!metaFragment.isHidden()) {
            transaction.hide(metaFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Commits its own transaction; callers run it after hideAllFragment, and the transactions
     * execute in commit order.
     */
    private void showFragment(FragmentManager fm, Fragment fragment) {
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * The isAdded guard keeps a fragment from being added to main_content twice when its tab is
     * chosen again.
     */
    private void addFragment(FragmentManager fm, Fragment fragment) {
        if (!fragment.isAdded()) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.main_content, fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Back opens the quit confirmation and reports the key as not handled, without passing it to
     * super.onKeyDown; other keys take the default path.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showQuitDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The dialog is inflated once and reused. Confirm cancels the application-wide toast, sets
     * IS_RECEIVER_MESSAGE back to true and finishes the activity; cancel only dismisses it.
     */
    private void showQuitDialog() {
        if (quitDialog == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.dialog_lognout_chose, null);
            quitDialog = DialogUtil.getPersonEditSexDialog(this, view, true);
            Button btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
            Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
            btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MyApplication.toast != null) {
                        MyApplication.toast.cancel();
                        MyApplication.toast = null;
                    }
                    preferences.put("IS_RECEIVER_MESSAGE", true);
                    quitDialog.cancel();
                    finish();
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quitDialog.dismiss();
                }
            });
        }
        quitDialog.show();
    }

    /**
     * Called when the account is linked or switched. It refreshes the unread badge and every added
     * fragment that shows per-user data, reloads the work fragment and rechecks certification for
     * the new user.
     */
    public void changeUser() {
        if (MyApplication.getInstance().isLogined()) {
            refurashList();
        }
        if (communityFragment != null && communityFragment.isAdded()) {
            communityFragment.refreContactList();
        }
        if (msgFragment != null && msgFragment.isAdded()) {
            msgFragment.changUser();
        }
        if (userFragment != null && userFragment.isAdded()) {
            userFragment.notifyUiChanged();
        }
        refreshWorkFragmentData();
        checkUserCertify();
    }

    /**
     * Unread count from the latest refurashList call; setMessageTag only logs it.
     */
    int flag;

    /**
     * Reads the unread single-chat count from the local database: 0 hides the message badge and
     * any other value shows it, with no number displayed.
     */
    private void refurashList() {
        flag = SQLiteDBService.getInstance().getSMessageNotReadCount();
        if (flag == 0) {
            home_msg.setShowTag(false);
        } else {
            Mylog.i("=================3setNotReadNum");

            home_msg.setShowTag(true);
        }
    }


    /**
     * Handler bound to the main looper because it is created with the activity. It carries the
     * attendance error toast and the delayed reminder; onDestroy removes all of its pending
     * callbacks so a queued reminder does not start after destruction.
     */
    private Handler handler = new Handler();

    /**
     * Tears down in roughly the reverse order of setup: receiver, global task id, pending
     * requests, queued runnables, XMPP listener, the application's activity list and the
     * attendance listener. The message manager is cleared before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        CommonVar.getInstance().taskId = 0;
        if (mRxManager != null) {
            mRxManager.clear();
        }
        handler.removeCallbacksAndMessages(null);
        XmppNotifyManager.getInstance().unRegisterListener(this);
        MyApplication.getInstance().remove(this);
        if (attendanceManager != null) {
            attendanceManager.removeListener();
        }
        MessageManager.getInstance().clear();
        super.onDestroy();
    }


    /**
     * Set once the permission prompt in checkPermission ends, whether closed, finished or denied.
     * After that, getAttendanceRemind starts the attendance timer directly instead of asking
     * again; a granted-item callback alone does not set it.
     */
    boolean is_permission = false;


    private void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    private void acquireWakeLock() {
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * A RESULT_OK for request code 100 reloads whichever work fragment matches the current
     * version.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 100) {
            if (isWorkVersionOnePointZero(workVersion)) {
                workFragment.loadData();
            } else {
                workFragmentNew.loadData();
            }
        }
    }

    /**
     * Each resume sends GROUP_NOTIFY to the app's own receiver, which refreshes the message list
     * when msgFragment is added. The list is therefore reloaded on every return to this screen
     * once setReceiver has run.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = new Intent();
        intent.setAction(ConstantReceiver.GROUP_NOTIFY);
        sendBroadcast(intent);
    }

    /**
     * Refreshes the to-do count on the message fragment; systemNotice also reaches this for notice
     * type 5.
     */
    @Override
    public void noticeTodo() {
        if (msgFragment != null) {
            msgFragment.getTodoCount();
        }
    }

    // 新消息的监听
    @Override
    public void XmppOnNewMessageArrivedEvent(Message cmsg) {
        if (!cmsg.isOffMsg) {
            if (!TextUtils.isEmpty(cmsg.extend_type)) {
                if ("retract_msg".equals(cmsg.extend_type) || "out_group_self".equals(cmsg.extend_type)) {
                    return;
                }
                if ("msg_extra".equals(cmsg.extend_type) && cmsg.extraMsgBean.msg_extra != null) {
                    if (cmsg.extraMsgBean.msg_extra.extra_data != null && cmsg.extraMsgBean.msg_extra.extra_data.promptWorkbench == 1) {
                        setShowTag(true);
                        refreshWorkFragmentData();
                    }
                }
            }
            if (cmsg.is_read.intValue() == 0) {
                Mylog.i("=================2setNotReadNum");

                home_msg.setShowTag(true);
            }
        } else {
            boolean isOffLastMsg = cmsg.isOffLastMsg;
        }
    }

    /**
     * Reloads only the work fragment that matches the current version, and only when it is
     * attached.
     */
    private void refreshWorkFragmentData() {
        if (isWorkVersionOnePointZero(workVersion)) {
            if (workFragment != null && workFragment.isAdded()) {
                workFragment.loadData();
            }
        } else {
            if (workFragmentNew != null && workFragmentNew.isAdded()) {
                workFragmentNew.loadData();
            }
        }
    }

    // 群消息接收回调
    @Override
    public void XmppOnNewGroupMessageArrivedEvent(Message gmsg) {
        super.XmppOnNewGroupMessageArrivedEvent(gmsg);
        if (!gmsg.isOffMsg) {
            if (!TextUtils.isEmpty(gmsg.extend_type)) {
                if (gmsg.extend_type.equals("retract_msg")) {
                    return;
                }
            }
            if (gmsg.is_read.intValue() == 0) {
                Mylog.i("=================1setNotReadNum");

                home_msg.setShowTag(true);
            }
            if (!TextUtils.isEmpty(gmsg.extend_type) && (gmsg.extend_type.equals("kick_group") || gmsg.extend_type.equals("kick_dir")) && gmsg.from_uid.equals(MyApplication.getInstance().getPerferceMap().get("uid"))) {
                MyApplication.getInstance().deleteSimpleUser(gmsg.gid);
                if (msgFragment != null && msgFragment.isAdded()) {
                    msgFragment.refurashList1(false);
                }
                return;
            }
        } else {
            boolean isOffLastMsg = gmsg.isOffLastMsg;
            if (isOffLastMsg) {
                Mylog.i("isOffLastMsg=============Main");
            }
        }
    }

    /**
     * 注册闹钟
     *
     * @param list 备忘录列表
     */
    private void registerAlarm(List<RemindMemoBean> list) {
        List<RemindMemoBean> tempList = new ArrayList<>();
        long currentTime = System.currentTimeMillis() / 1000L;
        for (RemindMemoBean item : list) {
            if ("0".equals(item.close_remind)) {
                if (item.remind_type.intValue() == 2) {
                    String[] spTime = item.repeat_time.split(":");
                    String[] spDay = item.repeat_date.split("、");

                    for (int i = 0; i < spDay.length; i++) {
                        // Because the id is concatenated as text and then parsed, a mem_id whose
                        // concatenation exceeds the int range makes parseInt throw
                        // NumberFormatException.
                        String id = item.mem_id + String.valueOf(i);
                        RegisterOrDeleteRemind.setAlarm(this, 2, Integer.parseInt(spTime[0]),
                                Integer.parseInt(spTime[1]), Integer.parseInt(id), NewTimeUtils.getWeekNumber(spDay[i]), item);
                    }
                } else {
                    if (item.reminder_time > currentTime) {
                        tempList.add(item);
                    }
                }
            }
        }
        if (tempList.size() > 0) {
            RegisterOrDeleteRemind.registerAlarmManager(tempList, this);
        }
    }

    /**
     * Only stores the new intent so later getIntent calls see it; the "position" extra is read
     * only in initLoad, so a new intent does not switch tabs by itself.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
    }

    public NewCircleFragment getCommunityFragment() {
        return communityFragment;
    }

    /**
     * Routes each internal action to the matching fragment or request. Most branches act only when
     * the target fragment is attached, so broadcasts that arrive before a tab was ever opened are
     * ignored for that tab.
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, final Intent intent) {
            if (intent.getAction().equals(ConstantReceiver.HOME_FRAGMENT_NOTIFY)) {
                if (communityFragment != null && communityFragment.isAdded()) {
                    communityFragment.refreContactList();
                }
            } else if (intent.getAction().equals(ConstantReceiver.UPDATE_REMARK)) {
                if (communityFragment != null && communityFragment.isAdded()) {
                    communityFragment.refreContactList();
                }
            } else if (intent.getAction().equals(ConstantReceiver.HOME_FRAGMENT_ATTENTION)) {
                // Fetches the followed user's profile and saves it locally through getUserInfo.
                String uid = intent.getStringExtra("user_id");
                getUserInfo(uid);
            } else if (intent.getAction().equals(ConstantReceiver.HOME_DETAIL_ATTENTION)) {
                if (communityFragment != null && communityFragment.isAdded()) {
                    communityFragment.refreContactList();
                }
            } else if (intent.getAction().equals(ConstantReceiver.GROUP_NOTIFY)
                    || intent.getAction().equals(ConstantReceiver.ADD_NEW_GROUP)
                    || intent.getAction().equals(ConstantReceiver.SET_GROUP_MSG)
                    || intent.getAction().equals(ConstantReceiver.DELETE_MSG_FROM_SING_OR_GROUP)) {
                if (msgFragment != null && msgFragment.isAdded()) {
                    msgFragment.refurashList1(false);
                }
            } else if (intent.getAction().equals(ConstantReceiver.MESSAGE_LIST_NOTIFY)) {
                if (msgFragment != null && msgFragment.isAdded()) {
                    // from_type 1 only closes the fragment's dialog; any other value does a full
                    // list refresh. Both report a client log entry.
                    int from_type = intent.getIntExtra("from_type", 0);
                    if (from_type == 1) {
                        msgFragment.cancelDialog();
                    } else {
                        msgFragment.refurashList1(true);
                    }
                    LogManager.getInstance().reportClientLog(getApplicationContext(), "63", "71", null, null, "消息列表加载", true);
                } else {
                    Mylog.i("=====================getMessageList9");
                }
            } else if (intent.getAction().equals(ConstantReceiver.PERSON_INFO_SETTING)
                    || intent.getAction().equals(ConstantReceiver.BLACK_LIST)) {
                if (communityFragment != null && communityFragment.isAdded()) {
                    communityFragment.refreContactList();
                }
            } else if (intent.getAction().equals(ConstantReceiver.DELETE_FRIEND)) {
                // The local user row is deleted only when the broadcast carries a non-empty uid;
                // the contact list is refreshed either way.
                String uid = intent.getStringExtra("uid");
                if (!TextUtil.isEmpty(uid)) {
                    SQLiteDBService.getInstance().deleteUserBeanByUserUId(uid);
                }
                if (communityFragment != null && communityFragment.isAdded()) {
                    communityFragment.refreContactList();
                }
            } else if (intent.getAction().equals(ConstantReceiver.READ_SIMPLEMESSAGE)) {
                if (msgFragment != null && msgFragment.isAdded()) {
                    String to_id = intent.getStringExtra("id");
                    String gid = intent.getStringExtra("gid");
                    // The conversation key combines the current uid with the peer id through
                    // getMixId. If a group chat is open, the group is first marked open so the
                    // refresh treats it as read.
                    String key = StringUtils.getMixId(MyApplication.getInstance().getPerferceMap().get("uid"), to_id);
                    if (MessageManager.getInstance().isOpenChatGroup()) {
                        MessageManager.getInstance().setGroupIsOpen(to_id, gid, true);
                    }
                    msgFragment.refresh(key, gid, true);
                }
            } else if (intent.getAction().equals(ConstantReceiver.UPDATE_ICON)) {
                userFragment.setImage(intent.getStringExtra("url"));
                msgFragment.setImage();
            } else if (intent.getAction().equals(ConstantReceiver.ASSOCIATE_OR_CHANGE_ACCOUNT)) {
                changeUser();
            } else if (intent.getAction().equals(ConstantReceiver.UPDATE_MAIN_INFO)) {
                int type = intent.getIntExtra("type", 0);
                Mylog.i("===================UPDATE_MAIN_INFO" + type);
                // Type 1 re-applies the screen orientation; any other type only redraws the user
                // fragment.
                if (type == 1) {
                    setMyRequestedOrientation();
                } else {
                    if (userFragment != null && userFragment.isAdded()) {
                        userFragment.notifyUiChanged();
                    }
                }
            } else if (intent.getAction().equals(ConstantReceiver.UPDATE_USER_COMPANY)) {
                if (userFragment != null && userFragment.isAdded()) {
                    userFragment.getUserShowCompany();
                }
            } else if (intent.getAction().equals(ConstantReceiver.XMPP_LOGIN)) {
                if (msgFragment != null && msgFragment.isAdded()) {
                    msgFragment.xmppFirstLogin();
                }
            } else if (intent.getAction().equals(ConstantReceiver.REMIND_ALARM)) {
                Mylog.i("******* REMIND_ALARM");
                // The reminder screen opens after a 1000 ms delay on the main handler. The extras
                // are read inside the runnable from the captured intent, and remind is passed only
                // when non-empty.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        String content = intent.getStringExtra("content");
                        String remind = intent.getStringExtra("remind");
                        Intent remindIntent = new Intent(MainActivity.this, ActRemindDialog.class);
                        if (!TextUtils.isEmpty(remind)) {
                            remindIntent.putExtra("remind", remind);
                        }
                        remindIntent.putExtra("content", content);
                        startActivity(remindIntent);
                    }
                }, 1000);
            } else if (intent.getAction().equals(ConstantReceiver.GET_ALL_MEMBER)) {
                getAllMember();
            } else if (intent.getAction().equals(ConstantReceiver.USER_CERTIFY_CHANGE)) {
                checkUserCertify();
            } else if (intent.getAction().equals(ConstantReceiver.MESSAGE_OPEN_WEBVIEW)) {
                String url = intent.getStringExtra("url");
                CommonVar.getInstance().messageOpenWebview(MainActivity.this, url);
            }
        }
    }

    /**
     * Shows or hides the badge on the work tab; used by message extras and by getUserOrgs.
     */
    public void setShowTag(boolean isShow) {
        home_work.setShowTag(isShow);
    }

    /**
     * Null-guarded because it can be called before initView has found the tab.
     */
    public void setMessageTag(boolean isShow) {
        Mylog.i("=================setNotReadNum" + flag);

        if (home_msg != null)
            home_msg.setShowTag(isShow);
    }

    /**
     * Identifier this activity reports to the XMPP callback dispatcher; XmppIsCallbackEnable below
     * keeps callbacks enabled for as long as it is registered.
     */
    @Override
    public String XmppGetItemName() {
        return "MainActivity";
    }

    @Override
    public boolean XmppIsCallbackEnable() {
        return true;
    }

    /**
     * Enterprise deletions are ignored after super runs. A "delUser" event removes the user from
     * the local database if present, and any other event fetches and caches the profile only when
     * the user is not stored yet.
     */
    @Override
    public void addOrDelUser(Message cmsg) {
        super.addOrDelUser(cmsg);
        if ("del_enterprise".equals(cmsg.extend_type)) {
            return;
        }
        boolean exist = SQLiteDBService.getInstance().existUser(cmsg.uid);
        if ("delUser".equals(cmsg.extend_type)) {
            if (exist) {
                SQLiteDBService.getInstance().deleteUserBeanByUserUId(cmsg.uid);
            }
        } else {
            if (!exist) {
                getUserInfo(cmsg.uid);
            }
        }
    }

    /**
     * A result of 1 replaces workVersion and caches it for the next launch; another result shows
     * the server error. Network errors are silent and keep the cached version.
     */
    private void getWorkVersion() {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getWorkVersion()
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseBean<String> stringBaseBean) {
                        Mylog.i("getWorkVersion: " + stringBaseBean);
                        if (stringBaseBean.result == 1) {
                            workVersion = stringBaseBean.data;
                            preferences.put("workVersion", workVersion);
                        } else {
                            setErrorToast(stringBaseBean);
                        }
                    }
                }));
    }

    /**
     * Stores the fetched profile in the local database; a failed result shows the server's error
     * toast.
     */
    private void getUserInfo(String user_id) {
        mRxManager.add(NetWorks.getInstance()
                .getCommonRequestJsonApi().getContactUserInfo(NetJsonParameterUtils.getContactUserInfo(this, user_id))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<OtherPersonInfoBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("getUserInfo: ", e);
                    }

                    @Override
                    public void onNext(BaseBean<OtherPersonInfoBean> otherPersonInfoBeanBaseBean) {
                        if (otherPersonInfoBeanBaseBean.result == 1) {
                            OtherPersonInfoBean personInfoBean = otherPersonInfoBeanBaseBean.data;
                            SQLiteDBService.getInstance().saveUser(personInfoBean);
                        } else {
                            setErrorToast(otherPersonInfoBeanBaseBean);
                        }
                    }
                }));
    }

    /**
     * The loaded flag is set only when the response carries a user list, so a missing list leaves
     * it false and the next initLoad tries again. Failed results are ignored silently.
     */
    private void getAllMember() {
        mRxManager.add(NetWorks.getInstance()
                .getCommonRequestJsonApi().getAllMember(NetJsonParameterUtils.getParameterMapToUid(this))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<AllMemberBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("getAllMember: ", e);
                    }

                    @Override
                    public void onNext(BaseBean<AllMemberBean> allMemberBeanBaseBean) {
                        if (allMemberBeanBaseBean.result == 1) {
                            List<UserBean> userBeanList = allMemberBeanBaseBean.data.userList;
                            if (userBeanList != null) {
                                SQLiteDBService.getInstance().insertList(userBeanList);
                                preferences.put(IS_LOAD_USER_LABEL, true);
                            }
                        }
                    }
                }));
    }

    /**
     * Stores the default organisation id. From the list it picks the company id of the first item
     * flagged "1", falling back to "0". For example, items flagged "0" and "1" with ids "a" and
     * "b" store "b". The work badge shows when count is above 0.
     */
    private void getUserOrgs() {
        mRxManager.add(NetWorks.getInstance()
                .getCommonRequestJsonApi().getUserCompanys(NetJsonParameterUtils.getParameterMapToUid(this))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<BaseArrowBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(BaseBean<BaseArrowBean> arrowBaseBean) {
                        if (arrowBaseBean.result == 1) {
                            PreferenceUtils.getInstance(MainActivity.this).put("org_id", arrowBaseBean.data.defaultOrg);
                            if (arrowBaseBean.data.list != null && arrowBaseBean.data.list.size() > 0) {
                                String company_id = "0";
                                for (ArrowListBean item : arrowBaseBean.data.list) {
                                    if (Objects.equals(item.getIsDefault(), "1")) {
                                        company_id = item.getCompanyId();
                                        break;
                                    }
                                }
                                PreferenceUtils.getInstance(MainActivity.this).put("company_id", company_id);
                                msgFragment.updateHeadView();
                            }
                            setShowTag(arrowBaseBean.data.count > 0);
                        }
                    }
                }));
    }

    /**
     * 会议邀请
     *
     * @param obj
     */
    @Override
    public void rtcmeetingSync(final Message obj) {
        Mylog.i("rtcmeetingSync++++++++++333" + obj.extend_type);
        if (obj.extend_type == null) {
            return;
        }
        if (VideoManager.getInstance().isCalling()) {
            return;
        }
        if (obj.extend_type.equals("rtcmeeting_sync")) {
            RtcMeetingSync mIExtendTpye = (RtcMeetingSync) obj.mIExtendTpye;
            if (mIExtendTpye == null) {
                return;
            }
            switch (mIExtendTpye.type) {
                case "shut_meeting":
                case "transfer_host":
                case "cancel_call":
                    break;
                default:
                    break;
            }
        } else if (obj.extend_type.equals("rtcmeeting_invite")) {
            if (VideoManager.getInstance().isCalling()) {
                return;
            }
            Mylog.i("RTCMEETING_INVITE=======" + obj.created + "----" + System.currentTimeMillis());
            inviteVideo(obj);

        }
    }

    /**
     * 检查新版本
     *
     * @param obj
     */
    @Override
    public void systemNotice(final Message obj) {
        if (obj.mIExtendTpye == null || !(obj.mIExtendTpye instanceof SystemNoticeBean)) {
            return;
        }
        SystemNoticeBean mIExtendTpye = (SystemNoticeBean) obj.mIExtendTpye;
        if (mIExtendTpye.type == 1) {
            if (mIExtendTpye.data == null || mIExtendTpye.data.android == null) {
                return;
            }
            SystemNoticeBean.CheckVersionBean android_ = mIExtendTpye.data.android;
            String myVersion = SystemUtils.getVersionName(this);
            if (myVersion.equals(android_.versionName)) {
                return;
            }
            String flavor = "";
            try {
                ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(),
                        PackageManager.GET_META_DATA);
                flavor = info.metaData.getString("FYJ_PLATFORM");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (android_.manufacturer != null) {
                if (!android_.manufacturer.equals(flavor)) {
                    return;
                }
            }
            String[] split = myVersion.split("\\.");
            if (!TextUtils.isEmpty(android_.versionName) && android_.versionName.contains(".")) {
                String[] split1 = android_.versionName.split("\\.");
                try {
                    for (int i = 0; i < split1.length; i++) {
                        if (i != split.length) {
                            int remote = Integer.parseInt(split1[i]);
                            int local = Integer.parseInt(split[i]);
                            // 远端版本较旧时不提示更新
                            if (remote < local) {
                                return;
                            }
                            if (remote == local) {
                                continue;
                            }
                        }
                        Intent intent = new Intent(this, AppUpdateDialogActivity.class);
                        intent.putExtra("detail", android_.detail);
                        intent.putExtra("url", android_.url);
                        intent.putExtra("version", android_.versionName);
                        intent.putExtra("isTooOld", android_.isTooOld);
                        startActivity(intent);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (mIExtendTpye.type == 3) {
            //业务系统
            refreshWorkFragmentData();
        } else if (mIExtendTpye.type == 5) {
            // 业务系统的待办数量，需要刷新小红点
            noticeTodo();
        }
    }

    // 获取连接详细内容接口
    private void getLink(String id) {
        mRxManager.add(NetWorks.getInstance()
                .getCommonRequestJsonApi().getLink(NetJsonParameterUtils.getLink(this, id))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<LinkMeShareBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("getLink", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<LinkMeShareBean> stringBaseBean) {
                        if (stringBaseBean.result == 1) {
                            startNewLink(stringBaseBean.data.content, stringBaseBean.data.action);
                        }
                    }
                }));
    }

    /**
     * Three actions are recognised: joining a meeting, handling a scanned code and joining a live
     * stream. Any other or empty action does nothing.
     */
    private void startNewLink(LinkMeContentBean linkMeContentBean, String action) {
        if (!TextUtils.isEmpty(action) && action.equals("joinMeeting")) {
            joinMeeting(linkMeContentBean.channelName, linkMeContentBean.inviteUserId);
        } else if (!TextUtils.isEmpty(action) && action.equals("qrCode")) {
            DealQRCodeUtil.dealWithNewScanCode(this, linkMeContentBean.actionKey);
        } else if (!TextUtils.isEmpty(action) && action.equals("joinLive")) {
            joinLive(linkMeContentBean.channelName, linkMeContentBean.inviteUserId);
        }
    }

    /**
     * If the channel is the one already in progress, its task is moved to the front and no request
     * is sent; when ActivityManager is unavailable a notice is shown instead. Any other active
     * call blocks joining. On success the channel name is written into the returned bean before it
     * is passed to the live screen.
     */
    private void joinLive(String channelName, String inviteUserId) {
        if (channelName.equals(VideoManager.getInstance().getChannelName())) {
            ActivityManager activityManager = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
            if (activityManager == null) {
                ToastUtils.showDownToast(getApplicationContext(), VideoManager.getInstance().getNoticeContent(3), 60);
                return;
            } else {
                activityManager.moveTaskToFront(VideoManager.getInstance().getTaskId(), 0);
            }
            return;
        } else {
            if (VideoManager.getInstance().isCalling()) {
                ToastUtils.showDownToast(getApplicationContext(), VideoManager.getInstance().getNoticeContent(3), 60);
                return;
            }
        }
        mRxManager.add(NetWorks.getInstance()
                .getCommonRequestJsonApi().joinLive(NetJsonParameterUtils.joinLive(this, channelName))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<CreateLiveBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("CloudFileActivity", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<CreateLiveBean> live) {
                        if (live.result == 1) {
                            CreateLiveBean liveBean = live.data;
                            Intent intent = new Intent(MainActivity.this, VideoLiveActivity.class);
                            liveBean.channelName = channelName;
                            intent.putExtra("CreateLiveBean", liveBean);
                            intent.putExtra("type", 0);
                            intent.putExtra("liveName", "");
                            intent.putExtra("hostId", 0);
                            startActivity(intent);
                        } else {
                            setErrorToast(live);
                        }
                    }
                }));
    }

    /**
     * 加入会议
     *
     * @param channelName
     * @param inviteUserId
     */
    public void joinMeeting(String channelName, String inviteUserId) {
        if (channelName.equals(VideoManager.getInstance().getChannelName())) {
            ActivityManager activityManager = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
            if (activityManager == null) {
                ToastUtils.showDownToast(getApplicationContext(), VideoManager.getInstance().getNoticeContent(2), 60);
                return;
            } else {
                activityManager.moveTaskToFront(VideoManager.getInstance().getTaskId(), 0);
            }
            return;
        } else {
            if (VideoManager.getInstance().isCalling()) {
                ToastUtils.showDownToast(getApplicationContext(), VideoManager.getInstance().getNoticeContent(2), 60);
                return;
            }
        }

        new RxManager().add(NetWorks.getInstance()
                .getCommonRequestJsonApi().joinMeeting(NetJsonParameterUtils.joinMeeting(this, channelName, inviteUserId))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<VideoMeetingData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("CloudFileActivity", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<VideoMeetingData> stringBaseBean) {
                        if (stringBaseBean.result == 1) {
                            Intent intent = new Intent(MainActivity.this, VideoCallActivity.class);
                            intent.putExtra("meetingType", stringBaseBean.data.type);
                            intent.putExtra("token", stringBaseBean.data.token);
                            intent.putExtra("hostId", stringBaseBean.data.meetingInfo.hostUserId);
                            intent.putExtra("channelName", stringBaseBean.data.channelName);
                            startActivity(intent);
                        } else {
                            ToastUtils.showDownToast(getApplicationContext(), "进入会议异常", 60);
                        }
                    }
                }));

    }

    /**
     * 权限检查
     */
    private void checkPermission(boolean show_time) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            List<PermissionItem> permissionItems = new ArrayList<PermissionItem>();
            permissionItems.add(new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, "位置信息", R.drawable.permission_ic_location));
            permissionItems.add(new PermissionItem(Manifest.permission.ACCESS_WIFI_STATE, "wifi状态", R.drawable.permission_ic_phone));
            HiPermission.create(this)
                    .permissions(permissionItems)
                    .msg("考勤自动打卡，需要获取以下权限")
                    .checkMutiPermission(new PermissionCallback() {
                        @Override
                        public void onClose() {
                            showToast("定位或网络状态权限已禁用，部分功能无法正常使用");
                            is_permission = true;
                        }

                        @Override
                        public void onFinish() {
                            Mylog.i("checkPermission========================onFinish");
                            attendanceManager.addTimer(1000);
                            is_permission = true;
                        }

                        @Override
                        public void onDeny(String permission, int position) {
                            Mylog.i("checkPermission========================onDeny");
                            is_permission = true;
                        }

                        @Override
                        public void onGuarantee(String permission, int position) {
                            Mylog.i("checkPermission========================onGuarantee");
                        }
                    });

        } else {
            Mylog.i("checkPermission========================else");
            attendanceManager.getLocation();
        }
    }

    AttendanceManager attendanceManager;

    /**
     * Skips empty ids, "0" and an organisation the manager already tracks. On error, or when none
     * of the four auto or remind flags is 1, a running location service is stopped. On the first
     * permission path checkPermission starts the timer without calling setOrgId; later calls
     * recheck the org, record it and start the timer.
     */
    public void getAttendanceRemind(final String orgId) {
        if (TextUtils.isEmpty(orgId)) {
            return;
        }
        if (orgId.equals("0")) {
            return;
        }

        String attendanceId = attendanceManager.getOrgId();
        if (!TextUtils.isEmpty(attendanceId)) {
            if (attendanceId.equals(orgId)) {
                return;
            }
        }

        mRxManager.add(NetWorks.getInstance()
                .getCommonRequestJsonApi().getAttendanceRemind(NetJsonParameterUtils.getAttendanceRemind(this, orgId))
                .compose(RxSchedulerHelper.io_run())
                .subscribe(new Subscriber<BaseBean<AttendanceRemindBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: ", e);
                        LocationService locationService = CommonVar.getInstance().getLocationService();
                        if (locationService.isStart()) {
                            locationService.stop();
                        }
                    }

                    @Override
                    public void onNext(BaseBean<AttendanceRemindBean> attendanceRemindBeanBaseBean) {
                        Mylog.i("getAttendanceRemind========================");
                        if (attendanceRemindBeanBaseBean.result == 1) {
                            if (attendanceRemindBeanBaseBean.data.onDutyAuto == 1
                                    || attendanceRemindBeanBaseBean.data.offDutyAuto == 1
                                    || attendanceRemindBeanBaseBean.data.onDutyRemind == 1
                                    || attendanceRemindBeanBaseBean.data.offDutyRemind == 1) {
                                if (!is_permission) {
                                    checkPermission(true);
                                } else {
                                    String attendanceId = attendanceManager.getOrgId();
                                    if (!TextUtils.isEmpty(attendanceId)) {
                                        if (attendanceId.equals(orgId)) {
                                            return;
                                        }
                                    }
                                    attendanceManager.setOrgId(orgId);
                                    attendanceManager.addTimer(1000);
                                }
                                Mylog.i("checkPermission========================");
                            } else {
                                LocationService locationService = CommonVar.getInstance().getLocationService();
                                if (locationService.isStart()) {
                                    locationService.stop();
                                }
                            }
                        }
                    }
                }));
    }

    /**
     * 考勤打卡提醒、打卡成功提示
     *
     * @param bean
     * @param type 0：提醒，1成功
     */
    private void showAttendanceDialog(RemindDetailBean bean, int type) {
        Intent intent = new Intent(this, DialogRemindActivity.class);
        intent.putExtra("RemindDetailBean", bean);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * A stored flag of 1 shows the first-login warning once, resets the flag to 0 so it is not
     * shown again, and starts the push notification request.
     */
    private void checkFirstLoginFlag() {
        if (preferences.getInt("firstLoginFlag", 0) == 1) {
            showLoginFirstWarmDialog();
            preferences.put("firstLoginFlag", 0);
            sendPushNotify();
        }
    }

    /**
     * Sends the request on every call. While XMPP is not logged in and fewer than 6 retries have
     * run, it also schedules itself again after 1500 ms. If XMPP never logs in, that gives 7
     * requests over about 9 seconds. The counter is never reset, so later calls do not retry. The
     * runnable uses a new Handler, not the field, so onDestroy does not remove it.
     */
    public void sendPushNotify() {
        boolean isLogined = XmppSmackManager.getInstence().isLogined();
        if (sendPushNum < 6 && !isLogined) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendPushNum++;
                    sendPushNotify();
                }
            }, 1500);
        }
        mRxManager.add(NetWorks.getInstance()
                .getCommonRequestJsonApi().sendPushNotify(NetParameterUtils.sendPushNotify(this))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseBean<String> stringBaseBean) {

                    }
                }));
    }

    private int sendPushNum = 0;


    Dialog loginFirstWarmDialog;
    Dialog loginWarmDialog;
    Button btn_warm_check;
    TextView tv_warm_reason;

    Button btn_first_warm_check;
    TextView tv_first_warm_reason;

    /**
     * The dialog is built once and cannot be dismissed by touching outside it or pressing back.
     * The text is rebuilt on each show, coloring characters 49 through 61 red, because a span's
     * end index is exclusive.
     */
    private void showLoginFirstWarmDialog() {
        if (loginFirstWarmDialog == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.dialog_login_warm, null);
            loginFirstWarmDialog = DialogUtil.getCenterDialog(this, view, true);
            loginFirstWarmDialog.setCanceledOnTouchOutside(false);
            loginFirstWarmDialog.setCancelable(false);
            btn_first_warm_check = (Button) loginFirstWarmDialog.findViewById(R.id.btn_warm_check);
            tv_first_warm_reason = (TextView) loginFirstWarmDialog.findViewById(R.id.tv_warm_reason);
        }
        SpannableString spannableString = new SpannableString("方圆间为办公协同平台，用户/被邀请用户一旦涉及色情、冒充军人，刷单等造假行骗行为，将立即锁定账户，请保持警惕，防止落入圈套。");
        ForegroundColorSpan redSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.red));
        spannableString.setSpan(redSpan, 49, 62, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_first_warm_reason.setText(spannableString);
        btn_first_warm_check.setText("我知道了");
        btn_first_warm_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginFirstWarmDialog.cancel();
            }
        });
        loginFirstWarmDialog.show();
    }

    /**
     * Same construction as the first-login dialog, with two red ranges: 8 to 11 and 26 to 32, end
     * indices exclusive. The button only closes the dialog.
     */
    private void showLoginWarmDialog() {
        if (loginWarmDialog == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.dialog_login_warm, null);
            loginWarmDialog = DialogUtil.getCenterDialog(this, view, true);
            loginWarmDialog.setCanceledOnTouchOutside(false);
            loginWarmDialog.setCancelable(false);
            btn_warm_check = (Button) loginWarmDialog.findViewById(R.id.btn_warm_check);
            tv_warm_reason = (TextView) loginWarmDialog.findViewById(R.id.tv_warm_reason);
        }
        SpannableString spannableString = new SpannableString("你所注册的号码为特殊号码，无法进行实名认证，需要联系认证企业管理员邀请您加入企业才可使用。");
        ForegroundColorSpan redSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.red));
        spannableString.setSpan(redSpan, 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan redSpan1 = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.red));
        spannableString.setSpan(redSpan1, 26, 33, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_warm_reason.setText(spannableString);
        btn_warm_check.setText("返回登录");
        btn_warm_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWarmDialog.cancel();
            }
        });
        loginWarmDialog.show();
    }

    /**
     * A cached isCertify of "1" closes any open certify dialog and reloads the user fragment
     * without a request. Otherwise the user's own profile is fetched. A non-empty accreditFlag is
     * stored, an empty certification value stops processing, "1" is written to both the preference
     * and the in-memory map, and any other value reloads the user fragment.
     */
    private void checkUserCertify() {
        String is_certify_new = CommonVar.getInstance().getPerferceMap().get("isCertify");
        String uid = CommonVar.getInstance().getPerferceMap().get("uid");
        if (!TextUtils.isEmpty(is_certify_new) && is_certify_new.equals("1")) {
            if (certifyDialog != null && certifyDialog.isShowing()) {
                certifyDialog.cancel();
            }
            if (userFragment != null && userFragment.isAdded()) {
                userFragment.initLoad();
            }
        } else {
            mRxManager.add(NetWorks.getInstance()
                    .getCommonRequestJsonApi().getContactUserInfo(NetJsonParameterUtils.getContactUserInfo(this, uid))
                    .compose(RxSchedulerHelper.io_main())
                    .subscribe(new Subscriber<BaseBean<OtherPersonInfoBean>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Mylog.e("getUserInfo: ", e);
                        }

                        @Override
                        public void onNext(BaseBean<OtherPersonInfoBean> otherPersonInfoBeanBaseBean) {
                            if (otherPersonInfoBeanBaseBean.result == 1) {
                                OtherPersonInfoBean personInfoBean = otherPersonInfoBeanBaseBean.data;
                                String accreditFlag = personInfoBean.accreditFlag;
                                if (!TextUtils.isEmpty(accreditFlag)) {
                                    preferences.put("accreditFlag", accreditFlag);
                                }
                                String isCertify = personInfoBean.getIsCertify();

                                if (TextUtils.isEmpty(isCertify)) {
                                    return;
                                }
                                if (isCertify.equals("1")) {
                                    preferences.put("is_user_certify_new", "1");
                                    CommonVar.getInstance().getPerferceMap().put("isCertify", "1");
                                } else {
                                    if (userFragment != null && userFragment.isAdded()) {
                                        userFragment.initLoad();
                                    }
                                }
                            } else {
                                setErrorToast(otherPersonInfoBeanBaseBean);
                            }
                        }
                    }));
        }
    }

    CertifyDialog certifyDialog;

    /**
     * The dialog is constructed once with the first call's arguments; later calls reuse it, so
     * different isCertifing or note values are not applied.
     */
    private void showCertifyDialog(final boolean isCertifing, String note) {
        if (certifyDialog == null) {
            certifyDialog = new CertifyDialog(this, isCertifing, note);
        }
        certifyDialog.setCancelOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                certifyDialog.cancel();
            }
        });
        certifyDialog.show();
    }

    /**
     * Signs out with argument "1" and clears local session state on any response, without checking
     * result. The video, message and mention managers are cleared, XMPP is logged off, credentials
     * are blanked, the friend-load flag is reset and the launcher badge is cleared. The login
     * screen starts before all activities are finished; loginOut does the reverse and requires
     * result 1.
     */
    private void singOut() {
        mRxManager.add(NetWorks.getInstance()
                .getCommonRequestJsonApi().signOut(NetJsonParameterUtils.singOut(this, "1"))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseBean<String> item) {
                        VideoManager.getInstance().loginOut();
                        MessageManager.getInstance().clear();
                        TopMessageManager.getInstance().clear();
                        AtMessageManager.getInstance().clear();
                        XmppSmackManager.getInstence().xmppLogOff();
                        preferences.put("Login_upwd", "");
                        preferences.put("uid", "");
                        preferences.put("token", "");
                        preferences.put("is_load_all_friend" + HttpUrls.DB_NAME, false);
                        CommonVar.getInstance().setUserBean(null);
                        CommonVar.getInstance().startLoginAcitvity(MainActivity.this, 1);
                        CommonVar.getInstance().finishAllActivity();
                        setBadgeNumber();
                        ActivityStack.getInstance().finishAllStack();
                    }
                }));
    }

    /**
     * Clears the launcher badge on API 21 and later, except when the manufacturer name matches
     * Xiaomi ignoring case.
     */
    private void setBadgeNumber() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            BadgeNumberManager.from(this).setBadgeNumber(0);
        }
    }

    /**
     * Looks up the brand through reflection on a vendor build class; invoke ignores its receiver
     * for a static method. Any failure, including the class not existing on other devices, returns
     * false. Only a brand equal to "Harmony", ignoring case, returns true.
     */
    public static boolean isHarmonyOs() {
        Mylog.i("isHarmonyOs============1");
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            Mylog.i("isHarmonyOs============2");
            return "Harmony".equalsIgnoreCase(osBrand.toString());
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Chooses one push channel from the manufacturer name, compared without case. Huawei enables
     * HMS auto-init, and HONOR does so only on HarmonyOS. Xiaomi registers MiPush, OPPO goes
     * through initOppo, and vivo initializes with the privacy statement accepted and fetches its
     * id once turnOnPush reports state 0. Any other device running HarmonyOS also uses HMS.
     */
    private void getHuaweiToken() {
        String manufacturer = Build.MANUFACTURER;
        Mylog.i("MANUFACTURER=============" + manufacturer);
        // 华为/荣耀
        if (manufacturer.equalsIgnoreCase("Huawei")) {
            HmsMessaging.getInstance(this).setAutoInitEnabled(true);
        } else if (manufacturer.equalsIgnoreCase("HONOR")) {
            if (isHarmonyOs()) {
                HmsMessaging.getInstance(this).setAutoInitEnabled(true);
            }
        } else if (manufacturer.equalsIgnoreCase("Xiaomi")) {
            MiPushClient.registerPush(this, UmConfig.XIAOMI_APP_ID, UmConfig.XIAOMI_KEY);
        } else if (manufacturer.equalsIgnoreCase("OPPO")) {
            initOppo();
        } else if (manufacturer.equalsIgnoreCase("vivo")) {
            try {
                PushConfig pushConfig = new PushConfig.Builder()
                        .agreePrivacyStatement(true)
                        .build();
                PushClient.getInstance(getApplicationContext()).initialize(pushConfig);
                PushClient.getInstance(getApplicationContext()).turnOnPush(new IPushActionListener() {
                    @Override
                    public void onStateChanged(int state) {
                        if (state == 0) {
                            getVivoToken();
                        }
                    }
                });
            } catch (VivoPushException e) {
                e.printStackTrace();
            }
        } else if (isHarmonyOs()) {
            HmsMessaging.getInstance(this).setAutoInitEnabled(true);
        }
    }

    /**
     * Counts failed OPPO registrations; only the first failure triggers a getRegister retry.
     */
    int oppoCount = 0;

    /**
     * Registers only when the device supports OPPO push. On code 0 the id is prefixed "oppo-",
     * saved in preferences and in CommonVar, and sent over XMPP, so the server can tell which
     * vendor channel to use.
     */
    private void initOppo() {
        // oppo
        HeytapPushManager.init(getApplicationContext(), true);
        if (HeytapPushManager.isSupportPush(getApplicationContext())) {
            HeytapPushManager.register(
                    getApplicationContext(),
                    UmConfig.OPPO_APP_KEY,
                    UmConfig.OPPO_APP_SECRET,
                    new ICallBackResultService() {
                        @Override
                        public void onRegister(int i, String s, String s1, String s2) {
                            if (i == 0) {
                                PreferenceUtils.getInstance(MainActivity.this).put("sp_device_token", "oppo-" + s);
                                CommonVar.getInstance().setDeviceToken("oppo-" + s);
                                XmppSmackManager.getInstence().sendDeviceToken();
                            } else {
                                if (oppoCount < 1) {
                                    HeytapPushManager.getRegister();
                                }
                                oppoCount++;
                            }

                        }

                        @Override
                        public void onUnRegister(int i, String s, String s1) {

                        }

                        @Override
                        public void onGetPushStatus(int i, int i1) {

                        }

                        @Override
                        public void onGetNotificationStatus(int i, int i1) {

                        }

                        @Override
                        public void onError(int i, String s, String s1, String s2) {
                        }

                        @Override
                        public void onSetPushTime(int i, String s) {

                        }
                    });
        }
    }

    /**
     * 获取vivo的token
     */
    public void getVivoToken() {
        PushClient.getInstance(this).getRegId(new IPushQueryActionListener() {
            @Override
            public void onSuccess(String regId) {
                PreferenceUtils.getInstance(MainActivity.this).put("sp_device_token", "vivo-" + regId);
                CommonVar.getInstance().setDeviceToken("vivo-" + regId);
                XmppSmackManager.getInstence().sendDeviceToken();
            }

            @Override
            public void onFail(Integer errorCode) {

            }
        });
    }


    /**
     * Fetches server time in seconds and converts it to milliseconds so the invite's created time
     * is judged against the server clock, not the device clock. Type "3" is dropped in the
     * background and shown only if younger than robotCallServiceTimeOut seconds. For example,
     * server 1000 s and timeout 30 give a threshold of 970000 ms, so created 980000 passes. Other
     * types use VideoManager.CALLING_TIME the same way.
     */
    private void inviteVideo(final Message obj) {
        mRxManager.add(NetWorks.getInstance()
                .getCommonRequestJsonApi().getTime(NetJsonParameterUtils.getParameterMapToUid(this))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<Long>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseBean<Long> longBaseBean) {
                        if (longBaseBean.result == 1) {
                            if (longBaseBean.data == null) {
                                return;
                            }

                            long timeMillis = longBaseBean.data * 1000L;
                            RtcMeetingSync mIExtendTpye = (RtcMeetingSync) obj.mIExtendTpye;
                            if (mIExtendTpye.type != null && mIExtendTpye.type.equals("3")) {
                                if (SystemUtils.isAppIsInBackground(MainActivity.this)) {
                                    return;
                                }
                                if (obj.created > timeMillis - mIExtendTpye.robotCallServiceTimeOut * 1000) {
                                    Mylog.i("rtc数据展示+++type:" + mIExtendTpye.type + "++robotCallServiceTimeOut333=" + mIExtendTpye.robotCallServiceTimeOut +
                                            "+robotUid=" + mIExtendTpye.robotUid + "++visitorName=" + mIExtendTpye.visitorName + "++gid=" + mIExtendTpye.gid);
                                    Intent intent = new Intent(MainActivity.this, ManualServiceInviteActivity.class);
                                    intent.putExtra("gid", mIExtendTpye.gid);
                                    intent.putExtra("robotUid", mIExtendTpye.robotUid);
                                    intent.putExtra("visitorAvatar", mIExtendTpye.visitorAvatar);
                                    intent.putExtra("visitorName", mIExtendTpye.visitorName);
                                    intent.putExtra("robotCallServiceTimeOut", mIExtendTpye.robotCallServiceTimeOut);
                                    intent.putExtra("inviteMsg", mIExtendTpye.inviteMsg);
                                    startActivity(intent);
                                }
                            } else {
                                if (obj.created > timeMillis - VideoManager.CALLING_TIME) {
                                    Mylog.i("RTCMEETING_INVITE=======打开邀请界面" + SystemUtils.isAppIsInBackground(MainActivity.this));
                                    if (SystemUtils.isAppIsInBackground(MainActivity.this)) {
                                        return;
                                    }

                                    // Clearing the remembered finished channel before opening the
                                    // invite screen keeps this new invite from being treated as
                                    // the one that already ended.
                                    InviteSoundManager.getInstance().finishChannelName = null;
                                    Mylog.i("rtc数据展示+++type:" + mIExtendTpye.type);
                                    Intent intent1 = new Intent(MainActivity.this, VideoInviteActivity.class);
                                    intent1.putExtra("channelName", mIExtendTpye.channelName);
                                    intent1.putExtra("inviteName", mIExtendTpye.inviteName);
                                    intent1.putExtra("meetingType", mIExtendTpye.meetingType);
                                    intent1.putExtra("inviteMsg", mIExtendTpye.inviteMsg);
                                    startActivity(intent1);
                                }
                            }
                        }
                    }
                }));
    }

    /**
     * 同步数据：客服状态、用户安全等级变更
     *
     * @param obj
     */
    @Override
    public void syncData(Message obj) {
        if (obj.mIExtendTpye == null || !(obj.mIExtendTpye instanceof SyncDataBean)) {
            return;
        }
        SyncDataBean mIExtendTpye = (SyncDataBean) obj.mIExtendTpye;
        switch (mIExtendTpye.type) {
            case "syncScsStatus":
                if (msgFragment != null && msgFragment.isAdded()) {
                    msgFragment.getServiceStatus();
                }
                break;
            case "syncUserSecurityLevelChange":
                if (mIExtendTpye.extraData != null && mIExtendTpye.extraData.level > 1) {
                    String title = "您已被管理员禁止在社群和聊天模块发言";
                    if (mIExtendTpye.extraData.level == 2) {
                        title = "您已被管理员禁止在社群发言";
                    } else if (mIExtendTpye.extraData.level == 5) {
                        title = "您已被管理员禁止登录";
                    }
                    showHintDialog(title, mIExtendTpye.extraData.level);

                }
                break;
        }
    }

    private Dialog hintLevelDialog;

    /**
     * The view and title text are set only when the dialog is first built, so later calls show the
     * first hint text. The click listener is replaced on every call, so the latest level decides
     * whether confirming signs out.
     */
    public void showHintDialog(String hintStr, int level) {
        if (hintLevelDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_hint_dialog, null);
            hintLevelDialog = DialogUtil.getDialog(this, view, true);
            TextView tv_hint = (TextView) hintLevelDialog.findViewById(R.id.tv_hint);
            TextView tv_title = (TextView) hintLevelDialog.findViewById(R.id.tv_title);
            TextView tv_rigth = (TextView) hintLevelDialog.findViewById(R.id.tv_right);
            tv_hint.setTextColor(ContextCompat.getColor(this, R.color.login_black));
            tv_rigth.setTextColor(ContextCompat.getColor(this, R.color.blue));
            tv_rigth.setText("确定");
            tv_hint.setText("提示");
            tv_title.setText(hintStr);
        }
        hintLevelDialog.findViewById(R.id.ll_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintLevelDialog.cancel();
                if (level == 5) {
                    loginOut();
                }
            }
        });
        hintLevelDialog.show();
    }

    /**
     * Signs out with argument "0" and clears the session only when result is 1; otherwise the
     * server error is shown. All activities are finished before the login screen is started.
     */
    private void loginOut() {
        mRxManager.add(NetWorks.getInstance()
                .getCommonRequestJsonApi().signOut(NetJsonParameterUtils.singOut(this, "0"))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseBean<String> version) {
                        if (version.result == 1) {
                            VideoManager.getInstance().loginOut();
                            MessageManager.getInstance().clear();
                            TopMessageManager.getInstance().clear();
                            AtMessageManager.getInstance().clear();
                            XmppSmackManager.getInstence().xmppLogOff();
                            preferences.put("Login_upwd", "");
                            preferences.put("uid", "");
                            preferences.put("token", "");
                            preferences.put("is_load_all_friend" + HttpUrls.DB_NAME, false);
                            CommonVar.getInstance().setUserBean(null);
                            CommonVar.getInstance().finishAllActivity();
                            CommonVar.getInstance().startLoginAcitvity(MainActivity.this, 1);
                            setBadgeNumber();
                            ActivityStack.getInstance().finishAllStack();
                        } else {
                            setErrorToast(version);
                        }
                    }
                }));
    }

    /**
     * Checks installation through the WeChat SDK created with the app's SSO id; only this boolean
     * is used.
     */
    private boolean isWxInstall() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, HttpUrls.wexinSsoAppId);
        boolean isWXAppInstalled = api.isWXAppInstalled();
        if (!isWXAppInstalled) {
            return false;
        }
        return true;
    }

    /**
     * Launches the release build of the mini program named by id_url. If the SDK rejects the
     * request, a toast is shown and communityFragment is shown in the container. On success the
     * previous tab is re-checked through clearCheck and setChecked, which re-runs the check
     * listener for it. A checkType of 3, or 0 before any tab, re-checks nothing.
     */
    private void startWxSamll(Activity activity, String id_url) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, HttpUrls.wexinSsoAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = id_url; // 填小程序原始id
        req.path = "";
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        boolean is_success = api.sendReq(req);
        if (!is_success) {
            ToastUtils.showDownToast(activity.getApplicationContext(), "未安装微信,无法打开创享邦小程序", 60);
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            hideAllFragment(supportFragmentManager);
            addFragment(supportFragmentManager, communityFragment);
            showFragment(supportFragmentManager, communityFragment);
        } else {
            if (checkType == 1) {
                home_tabGroup.clearCheck();
                home_msg.setChecked(true);
            } else if (checkType == 2) {
                home_tabGroup.clearCheck();
                home_work.setChecked(true);
            } else if (checkType == 4) {
                home_tabGroup.clearCheck();
                home_service.setChecked(true);
            } else if (checkType == 5) {
                home_tabGroup.clearCheck();
                home_userTab.setChecked(true);
            }
        }
    }

    private Dialog communityDialog;

    /**
     * Once the user has confirmed, the preference skips this prompt on later taps and the mini
     * program opens directly. The dialog reuses the quit layout with replaced reminder text.
     */
    private void showCommunityDialog() {
        boolean is_chuangxiangbang = preferences.getBoolean("SP_Start_chuangxiangbang", false);
        if (is_chuangxiangbang) {
            startWxSamll(this, "YOUR_MINI_PROGRAM_ID");
            return;
        }
        if (communityDialog == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.dialog_lognout_chose, null);
            communityDialog = DialogUtil.getPersonEditSexDialog(this, view, true);
            TextView tv_reminder = (TextView) view.findViewById(R.id.tv_reminder);
            tv_reminder.setText("即将打开创享邦微信小程序");
            Button btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
            Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
            btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    preferences.put("SP_Start_chuangxiangbang", true);
                    communityDialog.cancel();
                    startWxSamll(MainActivity.this, "YOUR_MINI_PROGRAM_ID");
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    communityDialog.dismiss();
                }
            });
        }

        communityDialog.show();
    }

    /**
     * Redraws each conversation named in the reset list, keyed by the current uid combined with
     * the entry's uid. Only the last entry passes true; a three-item list passes false, false,
     * true.
     */
    @Override
    public void notifyMessageResetAll(Message cmsg) {
        super.notifyMessageResetAll(cmsg);
        if (msgFragment != null && msgFragment.isAdded()) {
            MessageResetAllBean resetAllBean = (MessageResetAllBean) cmsg.mIExtendTpye;
            if (resetAllBean == null) {
                return;
            }
            if (resetAllBean.list != null) {
                for (int i = 0; i < resetAllBean.list.size(); i++) {
                    MessageResetAllBean.MessageResetData item = resetAllBean.list.get(i);
                    String key = StringUtils.getMixId(MyApplication.getInstance().getPerferceMap().get("uid"), item.uid);
                    msgFragment.refresh(key, item.gid, resetAllBean.list.size() - 1 == i);
                }
            }
        }
    }

    /**
     * Offline delivery recounts unread messages from the database and redraws the message list.
     */
    @Override
    public void offlineMessage(Message cmsg) {
        refurashList();
        Mylog.i("=================4setNotReadNum");

        if (msgFragment != null && msgFragment.isAdded()) {
            msgFragment.refurashList1(false);
        }
    }

    /**
     * Both tokens are placed raw into the query string of the landscape WebView URL, with type 3.
     * Afterwards the previous tab is re-checked the same way as after the mini program launch.
     */
    private void startMeta(String Authorization, String refreshToken) {
        String url = HttpUrls.META_URL + "?token=" + Authorization + "&refreshToken=" +
                refreshToken + "&hide_head=false&inject_h5_str=true&hide_right=false";
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("is_landscape", true);
        intent.putExtra("is_other_open", true);
        intent.putExtra("type", 3);
        startActivity(intent);
        if (checkType == 1) {
            home_tabGroup.clearCheck();
            home_msg.setChecked(true);
        } else if (checkType == 2) {
            home_tabGroup.clearCheck();
            home_work.setChecked(true);
        } else if (checkType == 4) {
            home_tabGroup.clearCheck();
            home_service.setChecked(true);
        } else if (checkType == 5) {
            home_tabGroup.clearCheck();
            home_userTab.setChecked(true);
        }
    }

    /**
     * Exchanges the session for tokens under the "META1" key; only a result of 1 opens the page,
     * and network errors are silent.
     */
    private void getMetaToken() {
        mRxManager.add(NetWorks.getInstance()
                .getCommonRequestJsonApi().exchangeMetaToken(NetJsonParameterUtils.exChangeMetaToken(this, "META1"))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<ExChangeMetaTokenBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseBean<ExChangeMetaTokenBean> metaTokenBean) {
                        if (metaTokenBean.result == 1) {
                            startMeta(metaTokenBean.data.Authorization, metaTokenBean.data.refreshToken);
                        } else {
                            setErrorToast(metaTokenBean);
                        }
                    }
                }));
    }

    /**
     * When the sync concerns the current user and carries a photo, it re-broadcasts UPDATE_ICON so
     * MyReceiver updates both the user and message fragments with the new image.
     */
    @Override
    public void syncContactInfo(ContactSyncBean obj) {
        Mylog.i("SMACK===================ContactSyncBean");
        if (obj == null) {
            return;
        }
        if (!TextUtils.isEmpty(obj.photo) && CommonVar.getInstance().getPerferceMap().get("uid").equals(obj.id)) {
            Intent intent = new Intent();
            intent.setAction(ConstantReceiver.UPDATE_ICON);
            intent.putExtra("url", obj.photo);
            sendBroadcast(intent);
        }
    }

}
