/*
 * Runs the launch screen that decides where the app goes next. After the user accepts the
 * agreement dialog once, init checks the network and then requests a custom splash image, an RSA
 * key pair and the app version. The version reply, the user's answer in the update dialog, or a
 * 5-second timeout each lead to executeNormalMethod. That method posts gotoFirstAct when no stored
 * credentials exist, or gotoMainAct otherwise. gotoMainAct ends in initApp, which opens a chat
 * from push extras or the host screen. Flags such as isOpenScreen, isClickScreen,
 * isNetworkAvailable and isCreate are shared across these callbacks and the lifecycle methods, and
 * they steer the timing.
 */
package com.zalralix.ckg.ui.splash;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.quadevo.base.Utils.LinkUtil;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.base.mvpframe.rx.BaseSubscriber;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.RSAKeyBean;
import com.quadevo.common.bean.account.VersionDataBean;
import com.quadevo.common.bean.organization.ShowCompanyBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.NetUtils;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.utilslibrary.SignUtils;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.utilslibrary.SystemUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.quadevo.xmpp.xmpp.util.android.net.ALConnectionManager;
import com.quadevo.xmpp.xmpp.util.android.net.ALNetworkChangedListener;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.app.MyApplication;
import com.zalralix.ckg.ui.WebViewActivity;
import com.zalralix.ckg.ui.api.CwkNetWorks;
import com.zalralix.ckg.ui.login.LoginActivity;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.map.service.LocationService;
import com.zalralix.ckg.ui.message.service.UploadProgressBar;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.AppUtils;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.ckg.utils.download.DownloadUtil;
import com.zalralix.ckg.utils.download.OnDownloadListener;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;

public class SplashActivity extends BaseActivity implements ALNetworkChangedListener {
    private final String VERSION_CODE = "version_code";
    /**
     * 48 hours in milliseconds (48 × 60 × 60 × 1000 = 172,800,000), the minimum gap between two
     * optional update prompts for the same new version.
     */
    private long timeInterval = 48 * 60 * 60 * 1000;
    private final String TIME_INTERVAL = "time_interval";
    private RxManager mRxManager;
    private UploadProgressBar progressBar;
    private PreferenceUtils preferences;
    private String upwd;
    String pictureSkip;
    /**
     * Starts true and is set false by init when offline, or after the spare-host retries of the
     * version check run out; onResume and onDataConnectionEstablished restart the flow only while
     * it is false.
     */
    private boolean isNetworkAvailable = true;

    /**
     * Set by the version-check callbacks; the countdown only falls back to executeNormalMethod
     * while this is still false.
     */
    private boolean isCheckSuccess = false;
    private Dialog downloadDialog;

    private File downloadFile;
    private LocationService locationService;
    /**
     * Loaded from the "linked_is_jump" preference in bindPushDeviceIdFinish; when true, the host
     * screen is not started.
     */
    boolean is_jump_main_activity;

    ImageView iv_splash;
    /**
     * isOpenScreen is set when a custom splash picture was loaded, and isClickScreen when the user
     * tapped it; each makes gotoMainAct wait another 2 seconds before going on.
     */
    boolean isOpenScreen, isClickScreen, isOnFinish;
    private int updateType;
    private String downLoadUrl;
    /**
     * True from onCreate until the first offline retry runs; it keeps the no-network toast to the
     * first attempt and stops onResume from restarting the flow during the first resume.
     */
    private boolean isCreate;
    /**
     * Counts version-check retries against the spare host; onError stops switching hosts once it
     * reaches 2.
     */
    private int count = 0;
    /**
     * Push payload gathered in getIntentData; bindPushDeviceIdFinish uses its "gid" or "to_uid" to
     * decide whether to open a chat.
     */
    Map<String, String> extra;
    Dialog pDialog;
    // The navigation executeNormalMethod posted; onPause drops it and onResume posts it again
    private Runnable pendingGoto;

    /**
     * Created with no Looper argument, so it is bound to the thread that builds the activity;
     * download failures post what = 212 here so the toast goes through this handler.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 212) {
                showToast("下载失败");
            }
        }
    };

    /**
     * Route for users without stored login data: the introduction screen on the very first launch
     * (then the flag is saved), the login screen afterwards. Nothing is started if the login
     * screen is already in the foreground, but the splash always finishes.
     */
    Runnable gotoFirstAct = new Runnable() {

        @Override
        public void run() {


            if (!SystemUtils.isForeground(SplashActivity.this, LoginActivity.class.getName())) {
                if (!preferences.getBoolean("install_first", false)) {
                    startActivity(new Intent(SplashActivity.this, LeafletsActivity.class));
                    preferences.put("install_first", true);
                } else {
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                }

            }
            finish();


        }
    };

    /**
     * Route for users with stored credentials. Each pending flag costs one 2-second re-post before
     * initApp runs. With a loaded splash picture that the user also tapped, that is 2 + 2 seconds
     * after the first run.
     */
    Runnable gotoMainAct = new Runnable() {
        @Override
        public void run() {
            if (isOpenScreen) {
                isOpenScreen = false;
                mHandler.postDelayed(this, 2000);
                return;
            }
            if (isClickScreen) {
                isClickScreen = false;
                mHandler.postDelayed(this, 2000);
                return;
            }

            initApp();

        }
    };

    // Falls back to the normal start if the version check has not answered within 5 seconds
    private CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (!isCheckSuccess) {
                executeNormalMethod();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getIntentData(getIntent());
        mRxManager = new RxManager();
        ALConnectionManager.AddNetworkChangedListener(this);
        initScreen();
        isCreate = true;
    }

    /**
     * Collects the launch extras into extra. Each bundle value is read with getString, so
     * non-string values end up as null. If a push message object is attached under "key_message",
     * its own extra map replaces the collected one.
     */
    private void getIntentData(Intent intent) {
        if (intent != null) {
            Mylog.i("================================getIntentData" + intent.toString());
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                extra = new HashMap<>();
                for (String key : bundle.keySet()) {
                    String value = bundle.getString(key);
                    Log.i(TAG, "receive data from push, key = " + key + ", content = " + value);
                    extra.put(key, value);
                }
            }
            MiPushMessage message = (MiPushMessage) intent.getSerializableExtra("key_message");
            if (message != null) {
                extra = message.getExtra();
            }

        } else {
            Log.i(TAG, "intent is null");
        }
    }


    @Override
    protected void onDestroy() {
        if (null != mRxManager) {
            mRxManager.clear();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        ALConnectionManager.removeNetworkChangedListener(this);
        //注销监听函数
        if (null != locationService) {
            Mylog.i("onDestroy========================locationService");
            locationService.unregisterListener(listener);
        }


        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }


    @Override
    public void initView() {
        // Login data lives in the "LoginPref_v3" preferences; upwd is read once here and later
        // decides between the two navigation routes.
        preferences = PreferenceUtils.getInstance(this, "LoginPref_v3");
        upwd = preferences.getString("Login_upwd", "");
        iv_splash = findViewById(R.id.iv_splash);
    }

    @Override
    protected void click(View view) {
        switch (view.getId()) {
            case R.id.iv_splash: {
                if (!TextUtils.isEmpty(pictureSkip) && !isClickScreen) {
                    isClickScreen = true;
                    Intent intent = new Intent(SplashActivity.this, WebViewActivity.class);
                    intent.putExtra("url", pictureSkip);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, 102);
                }
                break;
            }

        }
    }

    @Override
    public void initLoad() {
        super.initLoad();
        initSplash();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!isNetworkAvailable && !isCreate) {
            initSplash();
        }
        if (null != pendingGoto && !isFinishing()) {
            mHandler.removeCallbacks(pendingGoto);
            mHandler.postDelayed(pendingGoto, 100);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The agreement dialog appears until "is_check_permission_v2" is stored as 1; after that, each
     * launch goes straight to init.
     */
    public void initSplash() {
        if (preferences.getInt("is_check_permission_v2", 0) == 0) {
            showCheckPermissionDialog();
        } else {
            init();
        }
    }

    private void showCheckPermissionDialog() {
        // The link spans cover character ranges of this exact text: 11 to 22 is the bracketed
        // service agreement title and 23 to 29 the bracketed privacy policy title. Editing the
        // sentence means recounting these offsets.
        SpannableString spannableString = new SpannableString("本人信息保护指引将通过《软件许可及服务协议》和《隐私政策》帮助你了解我们的应用");
        ForegroundColorSpan colorReadPrivate = new ForegroundColorSpan(ContextCompat.getColor(SplashActivity.this, R.color.link_color));
        ForegroundColorSpan colorprivate = new ForegroundColorSpan(ContextCompat.getColor(SplashActivity.this, R.color.link_color));
        spannableString.setSpan(new LinkUtil.TouchableSpan(-1, -1, -1) {
            @Override
            public void onClick(View widget) {
                AppUtils.startProtocol(SplashActivity.this);
            }
        }, 11, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(colorReadPrivate, 11, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new LinkUtil.TouchableSpan(-1, -1, -1) {
            @Override
            public void onClick(View widget) {
                AppUtils.startPrivacy(SplashActivity.this);
            }
        }, 23, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(colorprivate, 23, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_permission_notify_view, null);
        pDialog = DialogUtil.getCenterDialog(SplashActivity.this, view, false);

        TextView tv_dialog_title = view.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_content = view.findViewById(R.id.tv_dialog_content);
        TextView tv_dialog_cancel = view.findViewById(R.id.tv_dialog_cancel);
        TextView tv_dialog_check = view.findViewById(R.id.tv_dialog_check);
        tv_dialog_title.setText("欢迎使用方圆间");
        tv_dialog_content.setText(spannableString);
        setTextViewOnTouch(tv_dialog_content);
        tv_dialog_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Declining closes the splash, and so the app, without saving anything; the dialog returns
        // on the next launch.
        tv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pDialog.cancel();
                finish();
            }
        });
        // Accepting saves the flag, starts the application SDKs only now and then continues with
        // the normal start.
        tv_dialog_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pDialog.cancel();
                preferences.put("is_check_permission_v2", 1);
                MyApplication.getInstance().initSDK();
                init();
            }
        });
        pDialog.show();
    }

    /**
     * Resolves ClickableSpans by hand because the TextView uses a scrolling movement method, not a
     * link movement method. The touch point is moved into text coordinates: padding is removed and
     * scroll is added. It is then mapped to a line and a character offset.
     */
    private void setTextViewOnTouch(TextView tv) {
        tv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                TextView textView = (TextView) v;
                boolean ret = false;
                CharSequence text = textView.getText();
                // Wraps the text again so that getSpans can query the spans set in
                // showCheckPermissionDialog.
                Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP ||
                        action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    x -= textView.getTotalPaddingLeft();
                    y -= textView.getTotalPaddingTop();
                    x += textView.getScrollX();
                    y += textView.getScrollY();
                    // 根据上下左右确定坐标点上的char位置
                    Layout layout = textView.getLayout();
                    // 根据纵坐标确定行
                    int line = layout.getLineForVertical(y);
                    // 根据横坐标确定在这一行上的偏移量
                    int off = layout.getOffsetForHorizontal(line, x);
                    // style -> ClickableSpan
                    ClickableSpan[] cos = spannable.getSpans(
                            off, off, ClickableSpan.class);
                    // DOWN and UP over a span are consumed, and only UP fires the click. Touches
                    // elsewhere return false, so the TextView still scrolls.
                    if (cos.length != 0) {
                        if (action == MotionEvent.ACTION_UP) {
                            cos[0].onClick(textView);
                        }
                        ret = true;
                    }
                }
                return ret;
            }
        });
    }

    /**
     * When online, the three requests start together; the splash picture and key requests do not
     * block the version check. When offline, it retries every 300 ms. The toast only appears while
     * isCreate is true, so it shows once.
     */
    public void init() {
        isNetworkAvailable = NetUtils.isNetworkAvailable(this);
        if (isNetworkAvailable) {
            getUserShowCompany();
            getFrontRsaKeyVo();
            checkPermission();
        } else {
            if (isCreate) {
                showToast("当前无网络,请检查网络连接!");
            }

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Mylog.i("=====================init");
                    isCreate = false;
                    init();
                }
            }, 300);

        }
    }



    private void checkPermission() {
        checkVersion();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 102) {
            initApp();
        }
        if (RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case 101:
                if (isOnFinish) {
                    checkVersion();
                } else {
                    checkVersion();
                }
                break;
            // Reply from the update dialog: type 0 (also the default) means the user skipped the
            // update and the normal start continues. Any other type, or no data, closes the
            // splash.
            case 99:
                if (null != data) {
                    int isFinishType = data.getIntExtra("type", 0);
                    if (isFinishType == 0) {
                        executeNormalMethod();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Each call restarts the 5-second fallback timer. The platform label comes from the manifest
     * meta-data "FYJ_PLATFORM" and is sent with the version request.
     */
    private void checkVersion() {
        countDownTimer.start();
        String fquFrom = "";
        try {
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            fquFrom = appInfo.metaData.getString("FYJ_PLATFORM");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getVersion(NetJsonParameterUtils.checkVersion(this, fquFrom))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new BaseSubscriber<BaseBean<VersionDataBean>>() {
                    @Override
                    public void onError(Throwable e) {

                        isCheckSuccess = false;
                        Log.e(TAG, "onError: getVersion", e);
                        // On failure, while a spare host exists, it switches hosts and clears both
                        // cached network clients so the next request uses the new host. It then
                        // retries, at most twice. After that the start is marked offline, and the
                        // countdown's fallback is left to continue.
                        if (HttpUrls.hasSpare && count < 2) {
                            count++;
                            HttpUrls.initHttpHost(getApplication(), HttpUrls.DB_NAME, MyApplication.getInstance().http_spare++);
                            NetWorks.clear();
                            CwkNetWorks.clear();
                            checkVersion();
                        } else {
                            isNetworkAvailable = false;
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isCreate = false;
                                }
                            }, 300);

                        }
                    }

                    @Override
                    public void onNext(BaseBean<VersionDataBean> response) {
                        // A reply marks the check as done, so the timer no longer interferes.
                        // Result 1 saves the reported version name and evaluates it; any other
                        // result continues the normal start.
                        isCheckSuccess = true;
                        if (1 == response.result) {
                            if (null != response.data) {
                                preferences.put(VERSION_CODE, response.data.versionName);
                            }
                            showVersion(response.data);
                        } else {
                            executeNormalMethod();
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
    }


    /**
     * Compares by flags only: no new version continues at once, and a too-old client always gets
     * the update dialog. Otherwise the prompt is throttled per new version. newCode forms the
     * preference key, so 2.1 reads "time_interval2.1". A stored time of 0 (never prompted) always
     * passes the 48-hour check.
     */
    private void showVersion(VersionDataBean updateEntity) {
        if (updateEntity == null) {
            showToast("更新失败,请检查网络或者联系我们");
            finish();
        } else {
            // verCode and newCode are floats built from the version names; newCode stays 0 when
            // the reported name is empty or has no dot, and then all such versions share one
            // throttle key.
            float verCode = Float.parseFloat(StringUtils.versionSwitch(SystemUtils.getVersionName(this)));
            float newCode = 0;
            if (!TextUtils.isEmpty(updateEntity.versionName) && updateEntity.versionName.contains(".")) {
                newCode = Float.parseFloat(StringUtils.versionSwitch(updateEntity.versionName));
            }
            if (!updateEntity.isNewVersion) {
                executeNormalMethod();
            } else {
                if (updateEntity.isTooOld) {
                    showDialog(updateEntity, 1);
                } else {
                    long time = preferences.getLong(TIME_INTERVAL + newCode, 0);
                    long curren = System.currentTimeMillis();
                    if (curren - time >= timeInterval) {
                        preferences.put(TIME_INTERVAL + newCode, curren);
                        showDialog(updateEntity, 0);
                    } else {
                        executeNormalMethod();
                    }
                }
            }
        }
    }

    /**
     * The update dialog gets the text, download URL, version name and the too-old flag; its answer
     * returns through onActivityResult with request code 99.
     */
    private void showDialog(VersionDataBean updateEntity, final int type) {

        Intent intent = new Intent(this, AppUpdateDialogActivity.class);
        intent.putExtra("detail", updateEntity.detail);
        intent.putExtra("url", updateEntity.url);
        intent.putExtra("version", updateEntity.versionName);
        intent.putExtra("isTooOld", updateEntity.isTooOld);
        startActivityForResult(intent, 99);

    }


    /**
     * A user counts as logged in when the stored phone (login type "1", also the default) or the
     * stored email is present, together with the saved password. New users wait 500 ms, returning
     * users 100 ms. The runnable is kept in pendingGoto so onResume can post it again.
     */
    private void executeNormalMethod() {
        if (null != mHandler) {
            String string = preferences.getString("login_type", "1");
            String tel = !TextUtil.isEmpty(string) && string.equals("1") ? preferences.getString("login_phone", "") : preferences.getString("login_email", "");
            if (TextUtils.isEmpty(tel) || TextUtils.isEmpty(upwd)) {
                pendingGoto = gotoFirstAct;
                mHandler.postDelayed(gotoFirstAct, 500);
            } else {
                pendingGoto = gotoMainAct;
                mHandler.postDelayed(gotoMainAct, 100);
            }
        }

    }

    /**
     * Opens the local database service and marks the current uid for automatic login before
     * routing to the next screen.
     */
    private void initApp() {
        MyApplication.getInstance().initSQLiteDBService();
        String deviceToken = preferences.getString("sp_device_token", "");
        preferences.put("is_auto_login_" + CommonVar.getInstance().getPerferceMap().get("uid"), true);
        bindPushDeviceIdFinish();

    }


    /**
     * The "linked_is_jump" flag is read once and reset. Push extras with a group or user id open a
     * chat. Otherwise the host screen opens, unless the flag was set or less than 2100 ms have
     * passed since startVideoTime. The splash finishes in every case.
     */
    private void bindPushDeviceIdFinish() {
        is_jump_main_activity = preferences.getBoolean("linked_is_jump", false);
        preferences.put("linked_is_jump", false);
        if (null != extra && (null != extra.get("gid") || null != extra.get("to_uid"))) {
            startHuaWeiPush();
        } else if (!is_jump_main_activity && System.currentTimeMillis() - CommonVar.getInstance().startVideoTime > 2100) {
            CommonVar.getInstance().startActHost(SplashActivity.this, false, 0 ,getIntent().getIntExtra("position",-1));
        }
        finish();
    }

    /**
     * Logs into the messaging connection first. A non-empty "mettingParam" opens the host screen
     * in its meeting mode; anything else opens the chat screen filled from the push extras.
     */
    private void startHuaWeiPush() {
        MyApplication.getInstance().xmppLoginV2();
        if (!TextUtils.isEmpty(extra.get("mettingParam"))) {
            CommonVar.getInstance().startActHost(SplashActivity.this, true, 0, 0);
        } else {
            Intent intent = new Intent(SplashActivity.this, ChatActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            addMessageToIntent(intent);
            startActivity(intent);
        }


    }

    /**
     * An empty or "0" gid means a one-to-one chat. The peer is "from_uid" unless that is the
     * current user, in which case "to_uid" is used. A peer id shorter than 5 characters gives chat
     * type 2, and an enterprise flag of "1" gives type 4. Otherwise no chat type is set. Any other
     * gid opens group chat type 1 with to_uid "0".
     */
    private void addMessageToIntent(Intent intent) {
        Mylog.i("addMessageToIntent" + extra.toString());
        intent.putExtra("theme_id", extra.get("theme_id"));
        String gid = extra.get("gid");
        if (TextUtil.isEmpty(gid) || "0".equals(gid)) {
            gid = "0";
            String uid = CommonVar.getInstance().getPerferceMap().get("uid");
            String to = extra.get("from_uid");
            if (!uid.equals(to)) {
                to = extra.get("from_uid");
            } else {
                to = extra.get("to_uid");
                if (TextUtils.isEmpty(to)) {
                    to = extra.get("to_uid ");
                }
            }
            intent.putExtra("to_uid", to);
            if (to != null && to.length() < 5) {
                intent.putExtra("CHAT_TYPE", 2);
            } else if ("1".equals(extra.get("is_enterprise"))) {
                intent.putExtra("CHAT_TYPE", 4);
            } else {
                uid = CommonVar.getInstance().getPerferceMap().get("uid");
            }
            intent.putExtra("gid", gid);
        } else {
            gid = extra.get("gid");
            intent.putExtra("gid", gid);
            intent.putExtra("to_uid", "0");
            intent.putExtra("CHAT_TYPE", 1);
        }

    }

    /**
     * Stops the 5-second fallback so it cannot navigate away during the download. Success stores
     * the file and starts installation; failure closes the dialog and goes through mHandler with
     * message 212.
     */
    private void downloadFile(String url, String filePath) {
        countDownTimer.cancel();
        DownloadUtil.get().download(url, filePath, new OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file, String path) {
                downloadFile = file;
                installApk();
                downloadDialog.cancel();
            }

            @Override
            public void onDownloading(int progress) {
                progressBar.setProgress(progress);
            }

            @Override
            public void onDownloadFailed() {
                downloadDialog.cancel();
                mHandler.sendEmptyMessage(212);
            }
        });
    }

    private void installApk() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            installApkByVersion();
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + downloadFile),
                    "application/vnd.android.package-archive");
            startActivity(intent);
            finish();
        }
    }


    private void installApkByVersion() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority is the package name plus ".fileprovider" and must match the provider
        // declared for the app; the read-permission flag lets the installer open the URI.
        Uri inputUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider",
                downloadFile);
        intent.setDataAndType(inputUri, "application/vnd.android.package-archive");
        startActivity(intent);
        finish();

    }

    /**
     * Reuses a single progress dialog. The download target is the "fyj" folder under the public
     * Downloads directory, which is emptied before each download.
     */
    private void showDownloadDialog(String downLoadUrl) {
        if (null == downloadDialog) {
            View dialog = LayoutInflater.from(this).inflate(R.layout.dialog_view_progress, null);
            downloadDialog = DialogUtil.getPersonEditSexDialog(this, dialog, false);
            progressBar = (UploadProgressBar) dialog.findViewById(R.id.progressbar);
        }
        downloadDialog.show();
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/fyj/");
        RecursionDeleteFile(file);
        downloadFile(downLoadUrl, file.getAbsolutePath());
    }

    //递归删除目录下的所有文件及子目录下所有文件
    private void RecursionDeleteFile(File file) {
        // Depth-first: files are deleted at once, and a directory is deleted after its children. A
        // path that does not exist is neither a file nor a directory, so nothing happens.
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] childFile = file.listFiles();
            if (childFile == null || childFile.length == 0) {
                file.delete();
                return;
            }
            for (File f : childFile) {
                RecursionDeleteFile(f);
            }
            file.delete();
        }
    }


    @Override
    public void onDataConnectionEstablished(ALConnectionManager.ALConnectionType connectionType) {
        if (!isNetworkAvailable && (connectionType == ALConnectionManager.ALConnectionType.TYPE_MOBILE || connectionType == ALConnectionManager.ALConnectionType.TYPE_WIFI)) {
            isNetworkAvailable = true;
            initSplash();
        }
    }

    @Override
    public void onDataConnectionLost() {

    }

    /**
     * Saves longitude, latitude, city and province to preferences only for the three accepted
     * location type codes; any other result leaves the stored values unchanged.
     */
    private BDAbstractLocationListener listener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (null != location && (location.getLocType() == 161 || location.getLocType() == 66 || location.getLocType() == 61)) {
                preferences.put("lon_key", location.getLongitude() + "");
                preferences.put("lat_key", location.getLatitude() + "");
                preferences.put("City_Key", location.getCity());
                preferences.put("province_key", location.getProvince());
            }
        }
    };

    private void getLocation() {
        locationService = CommonVar.getInstance().getLocationService();
        locationService.setLocationOption(locationService.getOneLocationClientOption());
        locationService.registerListener(listener);
        locationService.start();
    }

    /**
     * Saves the screen size in pixels on the application object for other screens to use.
     */
    private void initScreen() {

        //初始化屏幕
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        int myScreenHeight = dm.heightPixels;
        int myScreenWidth = dm.widthPixels;
        Log.i("test", "myScreenHeight === " + myScreenHeight + "==myScreenWidth ==" + myScreenWidth);
        MyApplication.getInstance().setScreenWidthAndHeight(myScreenWidth, myScreenHeight);
    }

    /**
     * Only for a logged-in user. A result of 1 stores the link target. An empty picture leaves the
     * default splash and the click handler off. A picture enables the click and sets isOpenScreen,
     * so gotoMainAct waits 2 extra seconds while it shows.
     */
    private void getUserShowCompany() {
        if (!MyApplication.getInstance().isLogined()) {
            return;
        }
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getUserShowCompany(NetJsonParameterUtils.getParameterMapToUid(this))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<ShowCompanyBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<ShowCompanyBean> response) {
                        if (1 == response.result) {
                            String picture = response.data.picture;
                            pictureSkip = response.data.pictureSkip;
                            if (TextUtils.isEmpty(picture)) {
                                return;
                            }
                            isOpenScreen = true;
                            iv_splash.setOnClickListener(SplashActivity.this);
                            GlideImageLoader.getInstance().displayDefualtImage(getApplicationContext(), picture, iv_splash);
                        }
                    }
                }));
    }


    /**
     * On result 1, the two keys from the response are written into static fields of SignUtils;
     * failures are only logged, and the start continues.
     */
    private void getFrontRsaKeyVo() {


        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getFrontRsaKeyVo(NetJsonParameterUtils.getParameterMapToUid(this))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<RSAKeyBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<RSAKeyBean> response) {

                        if (1 == response.result) {
                            SignUtils.PUBLIC_KEY_FRONT = response.data.publicKeyFront;
                            SignUtils.PRIVATE_KEY_BACK = response.data.privateKeyFront;
                        }
                    }
                }));
    }


}
