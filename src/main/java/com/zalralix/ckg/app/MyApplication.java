/*
 * Sets up the process and then serves as the app-wide source of login state, caches and helpers.
 * onCreate records the instance, a main-thread handler and that thread's id, starts shared
 * helpers, points the HTTP layer at the saved environment and backup-address index, and opens the
 * shared database. When a user is logged in it also opens that user's database, and it starts the
 * outside SDKs only once consent is stored. Login data is re-read from the login preferences on
 * every getPerferceMap call, and isLogined, getUserBean, xmppLoginV2 and the name caches all build
 * on it.
 */
package com.zalralix.ckg.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.SDKInitializer;
import com.iflytek.cloud.SpeechUtility;
import com.microquation.linkedme.android.LinkedME;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.ImageLoadUtil;
import com.quadevo.common.CommonAppLication;
import com.quadevo.common.bean.SimpleUserBean;
import com.quadevo.common.db.BaseDaoFactory;
import com.quadevo.common.sqlite.DraftAndCacheDao;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.common.xmpp.LoginUtils;
import com.quadevo.common.xmpp.XmppSmackManager;
import com.quadevo.utilslibrary.DarkModeManager;
import com.quadevo.utilslibrary.PreferenceConstants;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.quadevo.xmpp.xmpp.util.android.net.ALConnectionManager;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.zalralix.ckg.MyJumpPage;
import com.zalralix.ckg.ui.message.map.service.LocationService;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.ckg.utils.ICommonVar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * app入口：全局属性、数据库、第三方SDK初始化
 * <p>
 * 第三方SDK只在用户同意隐私政策(is_check_permission_v2 == 1)后初始化
 */
public class MyApplication extends CommonAppLication implements ICommonVar {

    /**
     * Set in onCreate, so getInstance returns null before the application object is created.
     */
    private static MyApplication instance;

    /** 数据库工厂 */
    public BaseDaoFactory baseDaoFactory;
    /** 当前使用的备用地址序号，启动时接口失败依次换下一个 */
    public int http_spare;

    /**
     * One map reused by every getPerferceMap call; callers get this same object, and keys they add
     * outside the refreshed ones stay.
     */
    private Map<String, String> perferceMap = Collections.synchronizedMap(new HashMap<String, String>());
    private UserBean mUserBean;
    /** 单人/群名字缓存 */
    private Map<String, SimpleUserBean> simpleUserMap = new ConcurrentHashMap<>();
    private LocationService locationService;

    private Handler mHandler;
    private long mMainThreadId;
    private int screenWidth;
    private int screenHeight;
    /**
     * Makes later initSDK calls return at once; it is set before the SDK calls, so a failure in
     * them is not retried.
     */
    private boolean isSDKInit;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mHandler = new Handler(Looper.getMainLooper());
        // Application.onCreate runs on the main thread, so this id identifies that thread for
        // postTaskSafely.
        mMainThreadId = android.os.Process.myTid();

        CommonVar.getInstance().init(new MyJumpPage(), this);
        DarkModeManager.init(this);
        ImageLoadUtil.init(this);

        // 环境和备用地址
        PreferenceUtils preferences = PreferenceUtils.getInstance(this, PreferenceConstants.LOGIN_PREF);
        // The backup index key ends with the environment name, so each environment remembers its
        // own index, e.g. HTTP_SPARE + "FORMAL" for the default.
        String env = preferences.getString(PreferenceConstants.HTTP_HOST, "FORMAL");
        http_spare = preferences.getInt(PreferenceConstants.HTTP_SPARE + env, 0);
        HttpUrls.initHttpHost(this, env, http_spare);

        // Must come before initSQLiteDBService, which goes through BaseDaoFactory.
        initBaseDaoFactory();
        if (isLogined()) {
            initSQLiteDBService();
        }
        // 同意隐私政策后才初始化第三方SDK
        if (preferences.getInt(PreferenceConstants.IS_CHECK_PERMISSION, 0) == 1) {
            initSDK();
        }
    }

    public void initBaseDaoFactory() {
        baseDaoFactory = BaseDaoFactory.getInstance();
        baseDaoFactory.init(this);
        DraftAndCacheDao.getInstance().init(this);
    }

    @Override
    public BaseDaoFactory getBaseDaoFactory() {
        return baseDaoFactory;
    }

    @Override
    public void initSQLiteDBService() {
        String uid = getPerferceMap().get("uid");
        // Without a uid there is no user database to open.
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        // Clears the factory's helper for this uid before SQLiteDBService opens the user's
        // database.
        BaseDaoFactory.getInstance().clearUserHelper(uid);
        SQLiteDBService.getInstance().init(this, uid);
    }

    /**
     * 第三方SDK初始化(同意隐私政策后)
     */
    public void initSDK() {
        if (isSDKInit) {
            return;
        }
        isSDKInit = true;
        ALConnectionManager.init(this);
        SDKInitializer.initialize(this);
        // Created here once consent exists; getLocationService creates it on demand otherwise.
        locationService = new LocationService(getApplicationContext());
        // initUmeng and initLinkedME check consent again because they are public and can be called
        // on their own.
        initUmeng();
        initLinkedME();
    }

    /**
     * 友盟推送注册，得到的 deviceToken 在xmpp登录后上报
     */
    public void initUmeng() {
        if (!isCheckPermission()) {
            return;
        }
        // 推送SDK出错时不影响启动
        try {
            PushAgent.getInstance(this).register(new IUmengRegisterCallback() {
                @Override
                public void onSuccess(String deviceToken) {
                    Mylog.i("umeng deviceToken ==" + deviceToken);
                    PreferenceUtils preferences = PreferenceUtils.getInstance(MyApplication.this, PreferenceConstants.LOGIN_PREF);
                    // Only the first token is stored, passed to CommonVar and handed to
                    // XmppSmackManager; later callbacks while a token is saved only log.
                    if (TextUtils.isEmpty(preferences.getString("sp_device_token", ""))) {
                        preferences.put("sp_device_token", deviceToken);
                        CommonVar.getInstance().setDeviceToken(deviceToken);
                        XmppSmackManager.getInstence().sendDeviceToken();
                    }
                }

                @Override
                public void onFailure(String s, String s1) {
                    Mylog.i("umeng register failure ==" + s + " " + s1);
                }
            });
        } catch (Throwable e) {
            Mylog.e("initUmeng", e);
        }
    }

    public void initLinkedME() {
        if (!isCheckPermission()) {
            return;
        }
        LinkedME.getInstance(this);
    }

    @Override
    public void initXuFei() {
        SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APP_ID");
    }

    /**
     * Reads the preference on each call, so consent given after startup takes effect without a
     * restart.
     */
    private boolean isCheckPermission() {
        return PreferenceUtils.getInstance(this, PreferenceConstants.LOGIN_PREF).getInt(PreferenceConstants.IS_CHECK_PERMISSION, 0) == 1;
    }

    @Override
    public void onAppStart() {
        if (isCheckPermission()) {
            try {
                PushAgent.getInstance(this).onAppStart();
            } catch (Throwable e) {
                Mylog.e("onAppStart", e);
            }
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public long getMainThreadId() {
        return mMainThreadId;
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void postTaskSafely(Runnable r) {
        // On the main thread the task runs before this returns; from any other thread it is queued
        // and runs later.
        if (android.os.Process.myTid() == mMainThreadId) {
            r.run();
        } else {
            mHandler.post(r);
        }
    }

    @Override
    public boolean isAppIsInBackground() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null process list is read as being in the background.
        if (processes == null) {
            return true;
        }
        // Foreground only when a process with foreground importance lists this package; every
        // other case returns true.
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for (String pkg : info.pkgList) {
                    if (pkg.equals(getPackageName())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Passing 0 for either side lets the getters fall back to the display metrics.
     */
    public void setScreenWidthAndHeight(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    @Override
    public int getScreenHeight() {
        // 0 means unset; the metric read here is then kept, so later display changes are not
        // picked up unless set again.
        if (screenHeight == 0) {
            screenHeight = getResources().getDisplayMetrics().heightPixels;
        }
        return screenHeight;
    }

    @Override
    public int getScreenWidth() {
        if (screenWidth == 0) {
            screenWidth = getResources().getDisplayMetrics().widthPixels;
        }
        return screenWidth;
    }

    @Override
    public boolean isPortrait() {
        // Anything other than landscape, including an undefined orientation, counts as portrait.
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 发送消息：0 单聊，1 群聊；先存本地再发送，未连接时进入离线队列
     */
    @Override
    public void sendMessage(Message msg, int what) {
        SQLiteDBService.getInstance().saveChatMessage(msg);
        // Any value other than 1, not only 0, takes the one-to-one path.
        if (what == 1) {
            XmppSmackManager.getInstence().xmppSendGroupMessage(msg);
        } else {
            XmppSmackManager.getInstence().xmppSendChatMessage(msg);
        }
    }

    @Override
    public void xmppLoginV2() {
        // No-op without both uid and token.
        if (!isLogined()) {
            return;
        }
        // The service is started before the login call; uid and token come from freshly read
        // preferences.
        CommonVar.getInstance().startService(this);
        LoginUtils.getInstance(this).loginXmppV2(getPerferceMap().get("uid"), getPerferceMap().get("token"));
    }

    @Override
    public boolean isLogined() {
        Map<String, String> map = getPerferceMap();
        return !TextUtils.isEmpty(map.get("uid")) && !TextUtils.isEmpty(map.get("token"));
    }

    @Override
    public void setLogined(boolean isLogined) {
        // true changes nothing; false blanks the stored uid and token, so the next getPerferceMap
        // and isLogined see a logged-out user.
        if (!isLogined) {
            PreferenceUtils preferences = PreferenceUtils.getInstance(this, PreferenceConstants.LOGIN_PREF);
            preferences.put(PreferenceConstants.LOGIN_UID, "");
            preferences.put(PreferenceConstants.LOGIN_TOKEN, "");
            mUserBean = null;
        }
    }

    /**
     * 当前用户；forced 为 true 时重新从数据库读取
     */
    @Override
    public UserBean getUserBean(Boolean forced) {
        String uid = getPerferceMap().get("uid");
        // Reloads when nothing is cached, when forced is TRUE (null counts as false), or when the
        // cached bean belongs to another uid, e.g. after switching accounts.
        if (mUserBean == null || Boolean.TRUE.equals(forced) || !TextUtils.equals(uid, mUserBean.uid)) {
            UserBean bean = null;
            if (!TextUtils.isEmpty(uid)) {
                bean = SQLiteDBService.getInstance().getUserBeanByUseruId(uid);
            }
            // When the database has no row, or uid is empty, a minimal bean is built from uid and
            // nickname in the preferences, so callers get a non-null result.
            if (bean == null) {
                bean = new UserBean();
                bean.uid = uid;
                bean.userId = uid;
                bean.userName = getPerferceMap().get("nickname");
                bean.name = bean.userName;
            }
            mUserBean = bean;
        }
        return mUserBean;
    }

    @Override
    public void setUserBean(UserBean bean) {
        mUserBean = bean;
    }

    /**
     * 登录信息(uid、token、昵称等)，每次从偏好设置刷新；isCertify、SignforTotalAmount 在换账号时读取，之后保留放入的值
     */
    @Override
    public Map<String, String> getPerferceMap() {
        PreferenceUtils preferences = PreferenceUtils.getInstance(this, PreferenceConstants.LOGIN_PREF);
        String uid = preferences.getString(PreferenceConstants.LOGIN_UID, "");
        // 换了账号(或第一次读)时重新读取该账号的认证状态和签到剩余数
        if (!uid.equals(perferceMap.get("uid"))) {
            perferceMap.put("isCertify", preferences.getString(PreferenceConstants.LOGIN_IS_CERTIFY, ""));
            perferceMap.put("SignforTotalAmount", preferences.getString("SignforTotalAmount" + uid, "0"));
        }
        perferceMap.put("uid", uid);
        perferceMap.put("token", preferences.getString(PreferenceConstants.LOGIN_TOKEN, ""));
        perferceMap.put("nickname", preferences.getString(PreferenceConstants.LOGIN_NICKNAME, ""));
        perferceMap.put("uname", preferences.getString(PreferenceConstants.LOGIN_USERNAME, ""));
        perferceMap.put("upwd", preferences.getString(PreferenceConstants.LOGIN_USERPWD, ""));
        perferceMap.put("promo_code", preferences.getString(PreferenceConstants.LOGIN_PROMO_CODE, ""));
        return perferceMap;
    }

    @Override
    public SimpleUserBean getSimpleUser(String uid, String gid) {
        // The key is uid + "_" + gid, e.g. uid 12 in gid 34 gives "12_34"; a null gid becomes
        // "12_null".
        String key = uid + "_" + gid;
        SimpleUserBean bean = simpleUserMap.get(key);
        // The database is asked only when logged in, and a miss is not cached, so the next call
        // asks again.
        if (bean == null && isLogined()) {
            bean = SQLiteDBService.getInstance().getSimpleUserBean(uid, gid);
            if (bean != null) {
                simpleUserMap.put(key, bean);
            }
        }
        return bean;
    }

    @Override
    public SimpleUserBean getSimpleGroup(String gid) {
        String key = "group_" + gid;
        SimpleUserBean bean = simpleUserMap.get(key);
        if (bean == null && isLogined()) {
            bean = SQLiteDBService.getInstance().getSimpleGroup(gid);
            if (bean != null) {
                simpleUserMap.put(key, bean);
            }
        }
        return bean;
    }

    /**
     * 名字或头像变了，清掉该 id (人或群) 的缓存
     */
    @Override
    public void deleteSimpleUser(String uid) {
        // Works on a copy of the keys while removing. The underscore keeps prefixes apart: uid 12
        // drops "12_34" but not "123_34", and the group entry for the same id goes too.
        for (String key : new ArrayList<>(simpleUserMap.keySet())) {
            if (key.startsWith(uid + "_")) {
                simpleUserMap.remove(key);
            }
        }
        simpleUserMap.remove("group_" + uid);
    }

    @Override
    public void deleteGroup(String gid) {
        for (String key : new ArrayList<>(simpleUserMap.keySet())) {
            // A suffix match also hits the group's own entry: gid 34 removes both "12_34" and
            // "group_34".
            if (key.endsWith("_" + gid)) {
                simpleUserMap.remove(key);
            }
        }
    }

    @Override
    public LocationService getLocationService() {
        // Created on demand when initSDK has not run.
        if (locationService == null) {
            locationService = new LocationService(getApplicationContext());
        }
        return locationService;
    }

    public void addActivity(Activity activity) {
        add(activity);
    }

    /**
     * 关闭最上面的页面
     */
    @Override
    public void finishActivity() {
        if (!activities.isEmpty()) {
            // Takes the most recently added activity off the list and finishes it unless it is
            // already finishing; an empty list does nothing.
            Activity activity = activities.remove(activities.size() - 1);
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public void finishAllActivity() {
        // Iterates a copy, then clears the list, so it ends empty even when some activities were
        // already finishing.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
