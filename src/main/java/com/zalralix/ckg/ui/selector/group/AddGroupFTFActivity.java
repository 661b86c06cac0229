/*
 * Runs a face-to-face group join screen: the user types a four-digit code on a custom keypad, and
 * the code is sent with the device's latitude and longitude to fetch the members who used the same
 * code. A successful lookup stores a record id, swaps the keypad for a member grid, and XMPP
 * callbacks then add or remove members live. Entering the group saves the group locally if needed
 * and opens the chat. Leaving with a record id first sends faceReturn. Location comes from a
 * location service started only once fine-location permission is granted; a refusal leads to a
 * settings dialog or to closing the screen.
 */
package com.zalralix.ckg.ui.selector.group;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.quadevo.base.Utils.ActivityStack;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.base.BaseXmppActivity;
import com.quadevo.common.bean.FaceNumberBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.common.xmpp.XmppNotifyManager;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.xmpp.xmpp.bean.FaceMemberBean;
import com.quadevo.xmpp.xmpp.bean.Group;
import com.quadevo.xmpp.xmpp.bean.GroupMsgBean;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.map.service.LocationService;
import com.zalralix.ckg.ui.selector.adapter.FTFGroupPersonAdapter;
import com.zalralix.ckg.ui.selector.adapter.KeybordGridViewAdapter;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class AddGroupFTFActivity extends BaseXmppActivity {
    private static final int REQUEST_SETTING = 110;
    private SecondTitleBarViewTv rl_titlebar;
    private LinearLayout ll_gone;
    private LinearLayout ll_remind;
    private LinearLayout ll_success;
    private RelativeLayout rl_have_person;
    private RelativeLayout rl_keybord;
    private ProgressBar progressBar;
    private Button btn_enter_into_group;
    private GridView kbGridView;
    private GridView gv_person;
    private KeybordGridViewAdapter kbAdapter;
    private FTFGroupPersonAdapter ftfGroupAdapter;
    /**
     * The four code slots, filled left to right; currentIndex points at the last filled slot.
     */
    private ImageView[] imageList;
    //用于保存输入的数字
    private StringBuffer sb;
    //输入的四位密码
    private String pwd;
    /**
     * Index of the last entered digit: -1 when empty and 3 when all four are in. sb always holds
     * currentIndex + 1 characters.
     */
    private int currentIndex = -1;
    private Group toGroup;
    /**
     * Empty until a faceNumber response succeeds. An empty value lets back and the left title
     * button close the screen at once, and a set value makes them call goBack first.
     */
    private String record_id = "";
    /**
     * Shared by the member adapter, getFTFFriends and groupFaceUpdate, so it is changed in place
     * and never replaced.
     */
    private List<FaceMemberBean> userList;
    private final int LOAD_GROUP_DETAIL = 5;
    private final int EXIT_FACE_TO_FACE_ERROR = 6;
    private Dialog dialog_loading;
    /**
     * Both coordinates stay 0 until the location listener accepts a fix, and getFTFFriends sends
     * whatever values are current.
     */
    private double longitude;
    private double latitude = 0;
    /**
     * Indexed by keypad position. Positions 0 to 8 show the images for 1 to 9, and position 10
     * shows the zero image.
     */
    private int[] icons_bg = new int[]{R.drawable.image_number_one, R.drawable.image_number_two,
            R.drawable.image_number_three, R.drawable.image_number_four, R.drawable.image_number_five, R.drawable.image_number_six,
            R.drawable.image_number_seven, R.drawable.image_number_eight, R.drawable.image_number_nine, R.drawable.image_number_zero,
            R.drawable.image_number_zero};
    /**
     * Only EXIT_FACE_TO_FACE_ERROR is acted on, closing the screen. Dialog buttons post it here
     * instead of calling finish directly.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == EXIT_FACE_TO_FACE_ERROR) {
                finish();
            }
            return false;
        }
    });

    /**
     * Holds the subscriptions of the faceNumber, faceEnter and faceReturn requests so onDestroy
     * can clear them together.
     */
    private RxManager mRxManager = new RxManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_group_face_to_face);
        ActivityStack.getInstance().addActivity(this);
        // Registers this screen for XMPP notifications, which reach groupFaceUpdate. onDestroy
        // undoes this.
        XmppNotifyManager.getInstance().registerListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the settings dialog is up, the permission is not asked for again. After returning
        // from the settings screen, this check runs again and starts location if access was
        // granted there.
        if (!isShowDialog) {
            checkLocationPermission();
        }
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText("面对面建群");
        rl_titlebar.setTvLeftOnclickListener(this);
    }

    @Override
    public void initView() {
        ll_gone = (LinearLayout) findViewById(R.id.ll_gone);
        ll_remind = (LinearLayout) findViewById(R.id.ll_remind);
        ll_success = (LinearLayout) findViewById(R.id.ll_success);
        rl_have_person = (RelativeLayout) findViewById(R.id.rl_have_person);
        rl_keybord = (RelativeLayout) findViewById(R.id.rl_keybord);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        btn_enter_into_group = (Button) findViewById(R.id.btn_enter_into_group);
        btn_enter_into_group.setOnClickListener(this);
        kbGridView = (GridView) findViewById(R.id.gv_keybord);
        gv_person = (GridView) findViewById(R.id.gv_person);

        //去掉点击选中效果
        gv_person.setSelector(new ColorDrawable(Color.TRANSPARENT));
        //去掉点击选中效果
        kbGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The slot order has to match currentIndex, because the keypad handler addresses slots by
        // that index.
        imageList = new ImageView[4];
        imageList[0] = (ImageView) findViewById(R.id.iv_number_01);
        imageList[1] = (ImageView) findViewById(R.id.iv_number_02);
        imageList[2] = (ImageView) findViewById(R.id.iv_number_03);
        imageList[3] = (ImageView) findViewById(R.id.iv_number_04);
        userList = new ArrayList<FaceMemberBean>();
        //实例化
        sb = new StringBuffer();
        dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.please_wait_moment, true);
        setKeybord();
    }

    /**
     * Keypad layout as handled below: positions 0 to 8 enter digits 1 to 9, position 9 does
     * nothing, position 10 enters 0 and position 11 deletes. For example, tapping position 4 when
     * two digits are in moves currentIndex from 1 to 2, shows icons_bg[4] in the third slot and
     * appends "5".
     */
    private void setKeybord() {
        kbAdapter = new KeybordGridViewAdapter(this);
        kbGridView.setAdapter(kbAdapter);
        kbGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                boolean entered = false;
                // The index check stops a fifth digit. After four digits currentIndex is 3, so
                // further taps are ignored until the user deletes one.
                if (position < 11 && position != 9) {  //点击0~9按钮
                    //判断输入位数
                    if (currentIndex >= -1 && currentIndex < 3) {
                        //显示输入的数字图片
                        imageList[++currentIndex].setImageResource(icons_bg[position]);
                        //存储当前输入的值
                        String num = "";
                        // Position 10 is the zero key. Any other accepted position p stands for
                        // digit p + 1.
                        if (position == 10) {
                            num = "0";
                        } else {
                            num = String.valueOf(position + 1);
                        }
                        sb.append(num);
                        entered = true;
                    }
                } else {
                    // The guard means at least one digit exists. With three digits (currentIndex
                    // 2), slot 2 is reset to a dot, currentIndex becomes 1 and the last character
                    // is dropped.
                    if (position == 11) { //点击退格键
                        if (currentIndex - 1 >= -1) {
                            imageList[currentIndex--].setImageResource(R.drawable.image_dot);
                            sb.deleteCharAt(sb.length() - 1);
                        }
                    }
                }
                // Runs after a digit is entered, so the code is checked as soon as the fourth digit
                // lands.
                if (entered && currentIndex == 3) {  //判断输入密码位数
                    //获得密码
                    pwd = sb.toString();
                    checkPwd(pwd);
                }
            }
        });
    }

    /**
     * The codes "1111" and "1234" are refused locally: the reminder is shown, all slots go back to
     * dots and currentIndex returns to -1, so the user types again from scratch. Any other code
     * starts the member lookup.
     */
    private void checkPwd(String pwd) {

        if ("1111".equals(pwd) || "1234".equals(pwd)) {
            ll_remind.setVisibility(View.VISIBLE);
            //将图片重新全部置为image_dot
            for (int i = 0; i < 4; i++) {
                imageList[i].setImageResource(R.drawable.image_dot);
            }
            //清空输入
            sb = sb.delete(0, sb.length());
            currentIndex = -1;
        } else {
            // The adapter is created only here, which is why groupFaceUpdate ignores XMPP updates
            // that arrive before a code is accepted.
            ftfGroupAdapter = new FTFGroupPersonAdapter(this, userList);
            gv_person.setAdapter(ftfGroupAdapter);
            progressBar.setVisibility(View.VISIBLE);
            ll_remind.setVisibility(View.GONE);
            // The lookup waits one second. onDestroy removes this pending runnable through
            // removeCallbacksAndMessages.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getFTFFriends();
                }
            }, 1000);
        }
    }


    private void getFTFFriends() {
        // Sends the current coordinates with the trimmed code. The io_main composition delivers
        // the callbacks below on the main thread, where they update views.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().faceNumber(NetJsonParameterUtils.faceNumber(this, longitude, latitude, pwd.trim())).compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<FaceNumberBean>>() {
                    @Override
                    public void onCompleted() {
                        if (dialog_loading != null && dialog_loading.isShowing()) {
                            dialog_loading.cancel();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("getGroupInfo", "onError: ", e);
                        progressBar.setVisibility(View.GONE);
                        // A failed request clears the code the same way a refused code does, so
                        // the keypad is ready for a new attempt.
                        for (int i = 0; i < 4; i++) {
                            imageList[i].setImageResource(R.drawable.image_dot);
                        }
                        sb.delete(0, sb.length());
                        currentIndex = -1;
                        showToast("网络异常，请重试");
                    }

                    @Override
                    public void onNext(BaseBean<FaceNumberBean> response) {
                        // A success replaces the member list in place and keeps recordId for
                        // entering or leaving. Views switch to the member grid only when at least
                        // one member came back; an empty list leaves the keypad showing.
                        if (response.result == 1) {
                            userList.clear();
                            userList.addAll(response.data.memberList);
                            record_id = response.data.recordId;
                            if (userList != null && userList.size() > 0) {
                                ftfGroupAdapter.notifyDataSetChanged();
                                ll_gone.setVisibility(View.GONE);
                                ll_success.setVisibility(View.VISIBLE);
                                rl_have_person.setVisibility(View.VISIBLE);
                                rl_keybord.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                            }

                        } else {
                            setErrorToast(response);
                        }
                    }
                }));
    }

    /**
     * Joins the group tied to record_id. This is reached only through btn_enter_into_group, which
     * sits in the member view that is shown after a lookup that set record_id.
     */
    private void loadGroupMsg() {
        dialog_loading.show();

        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().faceEnter(NetJsonParameterUtils.faceReturn(this, record_id)).compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<GroupMsgBean>>() {
                    @Override
                    public void onCompleted() {
                        if (dialog_loading != null && dialog_loading.isShowing()) {
                            dialog_loading.cancel();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("getGroupInfo", "onError: ", e);
                        if (dialog_loading != null && dialog_loading.isShowing()) {
                            dialog_loading.cancel();
                        }
                    }

                    @Override
                    public void onNext(BaseBean<GroupMsgBean> response) {
                        if (response.result == 1) {
                            GroupMsgBean group = response.data;
                            // 查询本地群组
                            toGroup = SQLiteDBService.getInstance().getMyGroupBygroupId(group.getId());
                            if (toGroup == null) {
                                // 本地没有则新建群组
                                toGroup = new Group();
                                toGroup.id = group.getId();
                                toGroup.name = group.name;
                                toGroup.defaultName = group.defaultName;
                                toGroup.isPublic = group.isPublic + "";
                                // isCreator arrives as a string and is stored as an int.
                                toGroup.isCreator = Integer.parseInt(group.getIsCreator());
                                // 保存群组
                                SQLiteDBService.getInstance().saveGroup(toGroup);
                            }

                            // 跳转到聊天界面
                            Intent intent = new Intent(AddGroupFTFActivity.this, ChatActivity.class);
                            // Chat type 1 with the group id as "gid" opens the group conversation.
                            intent.putExtra("CHAT_TYPE", 1);
                            intent.putExtra("gid", group.getId());
                            startActivity(intent);

                            dialog_loading.cancel();
                            finish();
                            // After the chat is started, this screen and the whole activity stack
                            // tracked by ActivityStack are finished. onCreate added this screen to
                            // that stack.
                            ActivityStack.getInstance().finishAllStack();
                        } else {
                            setErrorToast(response);
                        }
                    }
                }));
    }

    /**
     * Notifies the server that this user leaves the face-to-face record before the screen closes.
     */
    private void goBack() {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().faceReturn(NetJsonParameterUtils.faceReturn(this, record_id)).compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                        if (dialog_loading != null && dialog_loading.isShowing()) {
                            dialog_loading.cancel();
                        }
                        // Closing happens on completion, or in onError when faceReturn fails.
                        finish();
                    }

                    @Override
                    public void onNext(BaseBean<String> response) {
                        // A non-1 result only shows the error. onCompleted still follows, so the
                        // screen closes anyway.
                        if (response.result != 1) {
                            setErrorToast(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("goBack", "onError: ", e);
                        finish();
                    }
                }));
    }


    @Override
    protected void click(View view) {
        int id = view.getId();
        if (id == R.id.iv_left) {
            // Uses the same rule as the hardware back key in onKeyDown.
            if (TextUtils.isEmpty(record_id)) {
                finish();
            } else {
                goBack();
            }
        } else if (id == R.id.btn_enter_into_group) {
            loadGroupMsg();
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing subscriptions, stopping location and unregistering the XMPP listener ends every
        // callback source this screen started.
        super.onDestroy();
        if (mRxManager != null) {
            mRxManager.clear();
        }
        if (locationService != null) {
            locationService.unregisterListener(listener); //注销掉监听
            locationService.stop(); //停止定位服务
        }
        XmppNotifyManager.getInstance().unRegisterListener(this);
        // Drops the delayed getFTFFriends runnable and any queued exit message.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下键盘上返回按钮
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed here. With a record, the screen closes only after faceReturn
            // completes or fails.
            if (TextUtils.isEmpty(record_id)) {
                finish();
            } else {
                goBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 更新群成员列表
     *
     * @param person
     */
    @Override
    public void groupFaceUpdate(FaceMemberBean person, String faceRecordUid) {
        // No adapter means no code has been accepted yet, so there is no member grid to update.
        if (this.ftfGroupAdapter == null) {
            return;
        }
        // An empty faceRecordUid marks a join: the person is added unless a member with the same
        // uid is already listed. A non-empty value marks a leave, and members whose uid equals it
        // are removed.
        if (TextUtils.isEmpty(faceRecordUid)) {
            boolean isNew = true;
            //面对面建群里的朋友列表
            for (int i = 0; i < userList.size(); i++) {
                if (userList.get(i).getUid().equals(person.getUid())) {
                    isNew = false;
                    break;
                }
            }
            if (isNew) {
                userList.add(person);
                ftfGroupAdapter.notifyDataSetChanged();
            }
        } else {
            for (int i = 0; i < userList.size(); i++) {
                if (userList.get(i).getUid().equals(faceRecordUid)) {
                    userList.remove(i);
                }
            }
            ftfGroupAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean XmppIsCallbackEnable() {
        return true;
    }

    private LocationService locationService;
    /**
     * Accepts only GPS, network and offline fixes. Any other result type, or a null location,
     * leaves the previous coordinates in place.
     */
    private BDAbstractLocationListener listener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation
                    || location.getLocType() == BDLocation.TypeNetWorkLocation
                    || location.getLocType() == BDLocation.TypeOffLineLocation)) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                Mylog.i("permission ==== latitude ==" + latitude + "==longitude === " + longitude);
            }
        }
    };

    private CharSequence mAppName;

    private static final int ACCESS_FINE_LOCATION = 101;

    /**
     * 检查定位权限
     */
    private void checkLocationPermission() {
        // Runtime permission requests exist only from API 23. Below that, location starts straight
        // away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//判断当前版本是不是6.0
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, ACCESS_FINE_LOCATION);
            } else {
                //开启定位
                getLocation();
            }
        } else {
            //开启定位
            getLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case ACCESS_FINE_LOCATION:
                //有权限
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLocation();
                } else {
                    // The flag keeps repeated denials from stacking dialogs. It is reset only
                    // after the settings screen has been opened.
                    if (!isShowDialog) {
                        isShowDialog = true;
                        showMyDialog();
                    }
                }
                break;
        }
    }

    /**
     * True from a denial until the settings screen is opened. Declining keeps it true while the
     * screen closes.
     */
    private boolean isShowDialog = false;

    /**
     * 弹出dialog提示用户到设置页面设置权限
     */
    private void showMyDialog() {
        // The app label is inserted into the permission message along with the name of the
        // location permission.
        mAppName = this.getApplicationInfo().loadLabel(this.getPackageManager());
        String title = String.format(this.getString(com.zalralix.permission.R.string.permission_title), "位置信息");
        String message = String.format(this.getString(com.zalralix.permission.R.string.permission_denied_with_naac), mAppName, "位置信息", mAppName);
        showAlertDialog(title, message, this.getString(com.zalralix.permission.R.string.permission_reject),
                this.getString(com.zalralix.permission.R.string.permission_go_to_setting), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialoginterface, int i) {
                        // 进入设置界面
                        try {
                            // Opens this app's details page in system settings. Its result code
                            // REQUEST_SETTING is not handled, and onResume checks the permission
                            // again instead.
                            Uri uri = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                            startActivityForResult(intent, REQUEST_SETTING);
                            isShowDialog = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                            // If the settings screen cannot be opened, the user is left without a
                            // way to grant location, so the screen closes.
                            handler.sendEmptyMessage(EXIT_FACE_TO_FACE_ERROR);
                        }
                    }
                });
    }

    private void showAlertDialog(String title, String message, String CancelButtonTitle, String okButtonTitle, DialogInterface.OnClickListener onClickListener) {
        // The dialog cannot be cancelled, so the user has to choose. The negative button dismisses
        // it and closes the screen through the handler.
        new AlertDialog.Builder(this).setTitle(title).setMessage(message).setCancelable(false).setNegativeButton(CancelButtonTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                handler.sendEmptyMessage(EXIT_FACE_TO_FACE_ERROR);
            }
        }).setPositiveButton(okButtonTitle, onClickListener).create().show();
    }


    /**
     * Reuses the shared location service from CommonVar and feeds fixes to listener. onDestroy
     * unregisters the listener and stops the service.
     */
    private void getLocation() {
        locationService = CommonVar.getInstance().getLocationService();
        locationService.registerListener(listener); //注册监听
        // The service's default client options are applied before start.
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();
    }

}
