/*
 * Shows the user's phone number with its country prefix, a switch that makes the number public or
 * private through a server call, a button that opens a web page for changing the number, and a
 * title-bar action that starts account cancellation. Intent extras are read in onCreate and then
 * drive initView; switch toggles update is_open and call editContactInfo, which flips it back on
 * failure. isClick stays true while a switch request runs, and the title action is ignored during
 * that time. Cancellation runs checkCancelAccountReady, which either lists blocking items in a
 * dialog or opens the logout page, and returning with RESULT_OK from a detail screen repeats that
 * check.
 */
package com.zalralix.ckg.ui.userinfo.accountinfo.edit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.badge.number.BadgeNumberManager;
import com.quadevo.base.Utils.ActivityStack;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.base.views.WiperSwitch;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.PersonInfoBean;
import com.quadevo.common.bean.account.LogoutDataBean;
import com.quadevo.common.bean.account.LogoutDetailBean;
import com.quadevo.common.xmpp.XmppSmackManager;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.group.groupdetail.GroupDetailActivity;
import com.zalralix.ckg.ui.shared.file.SharedFileActivity;
import com.zalralix.ckg.ui.videocall.VideoManager;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class PersonInfoPhoneSettingActivity extends BaseActivity {
    private String phone;
    /**
     * Either "1" (public) or "0" as sent to the server; it is also the value handed back to the
     * caller in setDataBack.
     */
    private String is_open;
    private Dialog dialog_loading;
    private String email;
    private Button btn_change;
    private WiperSwitch wiperSwitch;
    private SecondTitleBarViewTv rl_titlebar;
    private TextView tv_phone;
    private PreferenceUtils preferences;
    private String state_code;
    /**
     * Every request subscription is added here so that onDestroy can clear them together.
     */
    private RxManager mRxManager = new RxManager();
    /**
     * Built on the first showCancelDialog call and reused afterwards; onActivityResult also uses
     * it being non-null to tell that the dialog has been shown before.
     */
    private Dialog resultDialog;
    private RelativeLayout rl_logout_org;
    private TextView tv_logout_org_hint;
    private LinearLayout ll_logout_org_list;
    private TextView tv_logout_org_detail;
    private RelativeLayout rl_logout_group;
    private TextView tv_logout_group_hint;
    private LinearLayout ll_logout_group_list;
    private TextView tv_logout_group_detail;
    private RelativeLayout rl_logout_file;
    private TextView tv_logout_file_hint;
    private LinearLayout ll_logout_file_list;
    private TextView tv_logout_file_detail;
    private TextView tv_logout_cancel;
    private TextView tv_logout_check;
    /**
     * True from a switch change until editContactInfo completes or fails; while it is set, further
     * switch changes and the title-bar cancellation action are ignored.
     */
    boolean isClick;
    /**
     * Set when the change-number page is opened, read in onResume and cleared when getUserInfo
     * completes.
     */
    boolean isChangePhone;
    /**
     * The three lists are refilled by checkCancelAccountReady and read by showCancelDialog; they
     * hold the items that block cancellation, split by type.
     */
    private List<LogoutDetailBean> listOrg = new ArrayList<>();
    private List<LogoutDetailBean> listGroup = new ArrayList<>();
    private List<LogoutDetailBean> listFile = new ArrayList<>();
    private ScrollView sv_logout_detail;
    private boolean isFitLogout;
    private boolean isLoadData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info_phone_setting);
        // The extras must be in place before initView runs, because initView calls equals on
        // is_open and would throw if it were null.
        getPassData();
        preferences = PreferenceUtils.getInstance(getApplicationContext(), "LoginPref_v3");
        // Falls back to "86" when no code was stored; the value becomes the "+" prefix of the
        // displayed number and is passed on to the logout page.
        state_code =preferences.getString("login_state_code", "86");
        // Registered in the shared stack here; setDataBack removes it again before finishing.
        ActivityStack.getInstance().addActivity(this);
    }

    /**
     * Reads the three string extras; any extra that is absent becomes null, which initView
     * tolerates for phone but not for is_open.
     */
    private void getPassData() {
        Intent intent = getIntent();
        phone = intent.getStringExtra("Person_Contact_Phone_Num");
        is_open = intent.getStringExtra("Person_Contact_Phone_Is_Open");
        email = intent.getStringExtra("Person_Contact_Email");
    }

    @Override
    protected void click(View view) {
        // Only the change button is routed here; other views reaching click do nothing.
        if (view.getId() == R.id.btn_change) {
            //更换手机号
            isChangePhone = true;
            // The current number is appended as-is as the phone query parameter of the page URL.
            String htmlUrl = HttpUrls.CKGBaseImUrl+"h5/common/common.html#/pages/authentication/authentication?hide_head=true&inject_h5=true&status=1&phone="+phone;
            startActivity(CommonVar.getInstance().startHtmlPage(this ,htmlUrl,"更换手机号码","",5));
        }
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        // The left title view leaves through setDataBack, so the caller always receives the
        // current is_open.
        rl_titlebar.setTvLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDataBack();
            }
        });
        rl_titlebar.getTvRight().setVisibility(View.GONE);
        rl_titlebar.setTitleText("手机设置");
        rl_titlebar.setTvRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check is skipped while a switch request is still pending; the loading dialog
                // shown here is hidden by checkCancelAccountReady's onCompleted or onError.
                if (!isClick) {
                    dialog_loading.show();
                    checkCancelAccountReady();
                }
            }
        });
    }

    protected void showCancelDialog(final int type) {
        // Inflates the dialog and looks up its views only once, so later calls just refresh the
        // three sections from the current lists.
        if (resultDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_logout_user_view, null);
            resultDialog = DialogUtil.getCenterDialog(this, view, true);
            rl_logout_org = resultDialog.findViewById(R.id.rl_logout_org);
            tv_logout_org_hint = resultDialog.findViewById(R.id.tv_logout_org_hint);
            ll_logout_org_list = resultDialog.findViewById(R.id.ll_logout_org_list);
            tv_logout_org_detail = resultDialog.findViewById(R.id.tv_logout_org_detail);
            rl_logout_group = resultDialog.findViewById(R.id.rl_logout_group);
            tv_logout_group_hint = resultDialog.findViewById(R.id.tv_logout_group_hint);
            ll_logout_group_list = resultDialog.findViewById(R.id.ll_logout_group_list);
            tv_logout_group_detail = resultDialog.findViewById(R.id.tv_logout_group_detail);
            rl_logout_file = resultDialog.findViewById(R.id.rl_logout_file);
            tv_logout_file_hint = resultDialog.findViewById(R.id.tv_logout_file_hint);
            ll_logout_file_list = resultDialog.findViewById(R.id.ll_logout_file_list);
            tv_logout_file_detail = resultDialog.findViewById(R.id.tv_logout_file_detail);
            tv_logout_cancel = resultDialog.findViewById(R.id.tv_logout_cancel);
            tv_logout_check = resultDialog.findViewById(R.id.tv_logout_check);
            sv_logout_detail = resultDialog.findViewById(R.id.sv_logout_detail);
        }

        //依次列出企业、群、共享文件夹，序号按显示的项递增
        int id = 1;
        List<LogoutDetailBean> list = listOrg;
        if (list == null || list.size() == 0) {
            rl_logout_org.setVisibility(View.GONE);
            tv_logout_org_detail.setVisibility(View.GONE);
            tv_logout_org_hint.setVisibility(View.GONE);
            ll_logout_org_list.setVisibility(View.GONE);
        } else {
            rl_logout_org.setVisibility(View.VISIBLE);
            tv_logout_org_detail.setVisibility(View.VISIBLE);
            tv_logout_org_hint.setVisibility(View.VISIBLE);
            ll_logout_org_list.setVisibility(View.VISIBLE);
            tv_logout_org_detail.setText(id++ + "，" + "账号所有者若为企业创建者，需转让创建者或解散企业");
            // Company rows pass false, so their right-hand link is hidden and they cannot be
            // tapped, unlike group and file rows.
            initLogoutList(ll_logout_org_list, listOrg, false,"company");
        }
        if (listGroup == null || listGroup.size() == 0) {
            rl_logout_group.setVisibility(View.GONE);
            tv_logout_group_detail.setVisibility(View.GONE);
            tv_logout_group_hint.setVisibility(View.GONE);
            ll_logout_group_list.setVisibility(View.GONE);
        } else {
            rl_logout_group.setVisibility(View.VISIBLE);
            tv_logout_group_detail.setVisibility(View.VISIBLE);
            tv_logout_group_hint.setVisibility(View.VISIBLE);
            ll_logout_group_list.setVisibility(View.VISIBLE);
            tv_logout_group_detail.setText(id++ + "，" + "账号所有者若为某个群的群主,需要先转让群主或者解散该群");
            initLogoutList(ll_logout_group_list, listGroup, true,"group");
        }
        if (listFile == null || listFile.size() == 0) {
            rl_logout_file.setVisibility(View.GONE);
            tv_logout_file_detail.setVisibility(View.GONE);
            tv_logout_file_hint.setVisibility(View.GONE);
            ll_logout_file_list.setVisibility(View.GONE);
        } else {
            rl_logout_file.setVisibility(View.VISIBLE);
            tv_logout_file_detail.setVisibility(View.VISIBLE);
            tv_logout_file_hint.setVisibility(View.VISIBLE);
            ll_logout_file_list.setVisibility(View.VISIBLE);
            tv_logout_file_detail.setText(id++ + "，" + "账号所有者若为共享文件的创建者,需转让创建者或者删除该文件");
            initLogoutList(ll_logout_file_list, listFile, true,"shareFile");
        }

        // Measuring with UNSPECIFIED gives the natural height of the scroll view's content before
        // the dialog is laid out.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        sv_logout_detail.measure(w, h);
        int height = sv_logout_detail.getMeasuredHeight();
        // Caps the list at three fifths of the screen. With a screen height of 2000 the cap is
        // 1200; content measuring 1500 gets a fixed height of 1200 and scrolls, while content of
        // 800 wraps.
        int screenHeight = CommonVar.getInstance().getScreenHeight() * 3 / 5;
        if (height > screenHeight) {
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    screenHeight);
            sv_logout_detail.setLayoutParams(ll);
        } else {
            sv_logout_detail.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        // The listeners are set again on each call, replacing the ones from any earlier showing of
        // the cached dialog.
        tv_logout_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resultDialog.cancel();
            }
        });
        tv_logout_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到注销页
                Intent intent = new Intent(PersonInfoPhoneSettingActivity.this, LogoutUserActivity.class);
                intent.putExtra("phone", phone);
                intent.putExtra("state_code", state_code);
                startActivity(intent);
            }
        });
        resultDialog.show();
    }

    /**
     * Refills one dialog section: bol decides whether each row's right-hand text is shown and
     * tappable, and type picks the screen that a tap opens.
     */
    private void initLogoutList(LinearLayout ll_logout_org_list, final List<LogoutDetailBean> list, boolean bol, final String type) {
        // Clearing first keeps rows from piling up when the cached dialog is shown again after a
        // new check.
        ll_logout_org_list.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View inflate = View.inflate(this, R.layout.item_logout_detail, null);
            TextView tvName = inflate.findViewById(R.id.tv_logout_detail);
            tvName.setText(list.get(i).name);
            TextView tvMore = inflate.findViewById(R.id.tv_logout_detail_right);
            // Only file rows get their own link text; group rows keep the text from the row
            // layout.
            if ("shareFile".equals(type)){
                tvMore.setText("点击跳转到该文件夹");
            }
            if (!bol) {
                tvMore.setVisibility(View.GONE);
            } else {
                // The row's bean is kept as the view tag, so the listener reads the data of the
                // row that was tapped.
                tvMore.setTag(list.get(i));
                tvMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Object tag = view.getTag();
                        if (tag instanceof LogoutDetailBean){
                            LogoutDetailBean bean = (LogoutDetailBean) tag;
                            if (type.equals("group")) {
                                startGroupDetail(bean);
                            }else if ("shareFile".equals(type)){
                                startFileDetail(bean);
                            }
                        }
                    }
                });
            }
            ll_logout_org_list.addView(inflate);
        }
    }

    /**
     * Opens the shared-file screen scrolled to the blocking item, with request code 100;
     * onActivityResult reacts to its result code only.
     */
    private void startFileDetail(LogoutDetailBean bean) {
        Intent intent = new Intent(PersonInfoPhoneSettingActivity.this, SharedFileActivity.class);
        intent.putExtra("name", bean.name);
        intent.putExtra("scrollId", bean.id);
        startActivityForResult(intent, 100);
    }

    /**
     * Opens the group's detail screen with request code 100, so that a RESULT_OK return repeats
     * the readiness check.
     */
    private void startGroupDetail(LogoutDetailBean bean) {
        Intent intent = new Intent(PersonInfoPhoneSettingActivity.this, GroupDetailActivity.class);
        intent.putExtra("name", bean.name);
        intent.putExtra("id", bean.id);
        startActivityForResult(intent, 100);
    }

    /**
     * Returns the switch state to the caller with result code 330 and leaves the stack before
     * finishing.
     */
    protected void setDataBack() {
        ActivityStack.getInstance().removeAssionAct(this);
        Intent intent = new Intent();
        intent.putExtra("Person_Contact_Phone_Is_Open", is_open);
        setResult(330, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child returning RESULT_OK once the dialog exists closes the dialog and checks again,
        // so items the user resolved drop out. If none remain, the logout page opens instead of
        // the dialog.
        if (resultCode == Activity.RESULT_OK) {
            if (dialog_loading != null) {
                if (resultDialog != null) {
                    isLoadData = false;
                    resultDialog.cancel();
                    dialog_loading.show();
                    checkCancelAccountReady();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Apart from logging, returning from the change-number page has no effect here.
        if (isChangePhone){
            Mylog.i("========================");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    public void initView() {
        // The loading dialog is created here, so every method that shows it depends on initView
        // having run.
        dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.processing_prompt, true);
        btn_change = (Button) findViewById(R.id.btn_change);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        wiperSwitch = (WiperSwitch) findViewById(R.id.wiperSwitch);
        // Any value other than "1" leaves the switch off.
        if (is_open.equals("1")) {
            wiperSwitch.setChecked(true);
        } else {
            wiperSwitch.setChecked(false);
        }
        if (!TextUtils.isEmpty(phone)) {
            // The prefix comes from state_code. Nothing is shown when phone is
            // empty.
            tv_phone.setText("+" + state_code + " " + phone);
        }
        btn_change.setOnClickListener(this);
        wiperSwitch.setOnChangedListener(new WiperSwitch.OnChangedListener() {
            @Override
            public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
                // The first change sets isClick, and changes made before the request finishes are
                // not sent.
                if (!isClick) {
                    isClick = true;
                    // The new state is stored in the field first because editContactInfo reads
                    // is_open when it builds the request.
                    if (checkState) {
                        is_open = "1";
                    } else {
                        is_open = "0";
                    }
                    editContactInfo();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // setDataBack sets the result and finishes; the key event is then still passed to
                // the base class.
                setDataBack();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Drops every request registered through mRxManager before the activity goes away.
        if (mRxManager != null) {
            mRxManager.clear();
        }
        super.onDestroy();
    }

    /**
     * Requests cancellation of the account. On success it shows a toast and then either signs out
     * fully (type 2) or stores email login data and broadcasts cancel_account. isClick is reset on
     * completion or error.
     */
    private void cancelAccount(final int type) {
        dialog_loading.show();
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().cancelAccount(NetJsonParameterUtils.cancelAccount(this,
                "phone"))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                        isClick = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("ActPasswordSafe", "onError", e);
                        isClick = false;
                        if (dialog_loading != null && dialog_loading.isShowing()) {
                            dialog_loading.cancel();
                        }
                    }

                    @Override
                    public void onNext(BaseBean<String> data) {
                        // The server signals success with result 1; any other value is reported
                        // through setErrorToast.
                        if (data.result == 1) {
                            ToastUtils.showTextToast(getApplicationContext(), "注销成功", true, 60);

                            if (type == 2) {
                                signOut();
                            } else {
                                cancelAccountNotify();
                            }
                        } else {
                            setErrorToast(data);
                        }
                    }
                }));
    }

    /**
     * @Description :注销前校验
     */
    private void checkCancelAccountReady() {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().checkCancelAccountReady(NetJsonParameterUtils.singOut(this,"0"))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<List<LogoutDataBean>>>() {
                    @Override
                    public void onCompleted() {
                        if (dialog_loading != null && dialog_loading.isShowing()) {
                            dialog_loading.cancel();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (dialog_loading != null && dialog_loading.isShowing()) {
                            dialog_loading.cancel();
                        }
                    }

                    @Override
                    public void onNext(BaseBean<List<LogoutDataBean>> data) {
                        if (data.result == 1) {
                            List<LogoutDataBean> data1 = data.data;
                            // The lists are cleared before refilling, so repeated checks reflect
                            // only the latest response.
                            listFile.clear();
                            listGroup.clear();
                            listOrg.clear();
                            if (data1 != null && data1.size() > 0) {
                                for (LogoutDataBean bean : data1) {
                                    // Entries marked ready do not block cancellation and are
                                    // skipped; entries of any type other than the three known ones
                                    // are ignored. For example, a non-ready group entry with two
                                    // items and a ready shareFile entry leave listGroup with 2
                                    // items and listFile empty.
                                    if (bean.ready){//是否可以退出
                                        continue;
                                    }
                                    if ("shareFile".equals(bean.type)){//文件夹
                                        listFile.addAll(bean.leaveList);
                                    }else if ("group".equals(bean.type)){//群
                                        listGroup.addAll(bean.leaveList);
                                    }else if ("company".equals(bean.type)){//企业
                                        listOrg.addAll(bean.leaveList);
                                    }
                                }
                            }
                            // Any remaining blocker shows the dialog; with none at all the user
                            // goes straight to the logout page.
                            if (listGroup.size() != 0 || listFile.size() != 0 || listOrg.size() != 0) {
                                showCancelDialog(2);
                            }else {
                                startLogout();
                            }
                        } else {
                            setErrorToast(data);
                        }
                    }
                }));
    }

    /**
     * Gives the logout page the number and country code shown on this screen.
     */
    private void startLogout() {
            Intent intent = new Intent(PersonInfoPhoneSettingActivity.this, LogoutUserActivity.class);
            intent.putExtra("phone", phone);
            intent.putExtra("state_code", state_code);
            startActivity(intent);
    }

    /**
     * Signs out on the server. On result 1 it ends the video and messaging sessions, blanks the
     * stored password, uid and token, resets the friend-load flag for the current database name,
     * clears the in-memory user, closes all activities, opens login and resets the launcher badge.
     */
    private void signOut() {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().signOut(NetJsonParameterUtils.singOut(this,"0"))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                        if (dialog_loading != null && dialog_loading.isShowing()) {
                            dialog_loading.cancel();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (dialog_loading != null && dialog_loading.isShowing()) {
                            dialog_loading.cancel();
                        }
                    }

                    @Override
                    public void onNext(BaseBean<String> data) {
                        if (data.result == 1) {
                            VideoManager.getInstance().loginOut();
                            XmppSmackManager.getInstence().xmppLogOff();
                            preferences.put("Login_upwd","");
                            preferences.put("uid","");
                            preferences.put("token","");
                            // The key includes HttpUrls.DB_NAME, so only the flag for the current
                            // database is reset.
                            preferences.put("is_load_all_friend"+HttpUrls.DB_NAME,false);
                            CommonVar.getInstance().setUserBean(null);
                            CommonVar.getInstance().finishAllActivity();
                            CommonVar.getInstance().startLoginAcitvity(PersonInfoPhoneSettingActivity.this,1);
                            setBadgeNumber();
                            ActivityStack.getInstance().finishAllStack();
                        } else {
                            setErrorToast(data);
                        }
                    }
                }));
    }

    /**
     * Resets the launcher badge to zero on API 21 and later, skipping it for the manufacturer
     * named in the check.
     */
    private void setBadgeNumber() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            if (!Build.MANUFACTURER.equalsIgnoreCase("Xiaomi"))
            BadgeNumberManager.from(this).setBadgeNumber(0);
        }
    }

    /**
     * Switches the stored login type to "2", stores the email from the intent (null if that extra
     * was absent), tells receivers of "cancel_account" with type "1", and finishes.
     */
    private void cancelAccountNotify() {
        preferences.put("login_type", "2");
        preferences.put("login_email", email);
        Intent intent = new Intent("cancel_account");
        intent.putExtra("type", "1");
        sendBroadcast(intent);
        finish();
    }

    /**
     * Sends the new is_open to the server. A failed call or a result other than 1 flips is_open
     * and the switch back to the previous state, because the field already holds the new value.
     */
    private void editContactInfo() {
        dialog_loading.show();
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().editContactInfo(NetJsonParameterUtils.editContactPhonePublic(this,is_open,0))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                        isClick = false;
                        if (dialog_loading != null && dialog_loading.isShowing()) {
                            dialog_loading.cancel();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("ActPasswordSafe", "onError", e);
                        // The revert happens before isClick is reset. If setChecked fires
                        // OnChanged, the listener still sees isClick as true and sends no second
                        // request.
                        if (is_open.equals("1")) {
                            is_open = "0";
                            wiperSwitch.setChecked(false);
                        } else {
                            is_open = "1";
                            wiperSwitch.setChecked(true);
                        }
                        isClick = false;
                        if (dialog_loading != null && dialog_loading.isShowing()) {
                            dialog_loading.cancel();
                        }
                    }

                    @Override
                    public void onNext(BaseBean<String> data) {
                        if (data.result != 1) {
                            setErrorToast(data);
                            // onNext runs before onCompleted, so isClick is still true while the
                            // switch is reset here.
                            if (is_open.equals("1")) {
                                is_open = "0";
                                wiperSwitch.setChecked(false);
                            } else {
                                is_open = "1";
                                wiperSwitch.setChecked(true);
                            }
                        }
                    }
                }));
    }

    /**
     * Fetches the profile for the stored uid. If the local number is empty or differs from the
     * server's, it stores the new number under login_phone and signs out, so the user has to log
     * in again.
     */
    private void getUserInfo() {
        dialog_loading.show();
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getUserInfo(NetJsonParameterUtils.getUidParameter(this,
                CommonVar.getInstance().getPerferceMap().get("uid")))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<PersonInfoBean>>() {
                    @Override
                    public void onCompleted() {
                        // The change-number flag is cleared only on completion; after an error it
                        // stays set.
                        isChangePhone = false;
                        dialog_loading.cancel();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog_loading.cancel();
                        Mylog.e("onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<PersonInfoBean> data) {
                        if (data.result == 1) {
                            // On result 1, data.data is read without a null check.
                            if (TextUtils.isEmpty(phone)||!phone.equals(data.data.phone)){
                                phone = data.data.phone;
                                preferences.put("login_phone",phone);
                                signOut();
                            }
                        } else {
                            setErrorToast(data);
                        }
                    }
                }));
    }
}
