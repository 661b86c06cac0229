/*
 * Runs the account management screen: it shows the bound phone and email, sends taps to the bind,
 * settings and password screens, switches between linked accounts and prepares account
 * cancellation. Every network call goes through NetWorks with RxSchedulerHelper.io_main, and each
 * subscription is added to mRxManager so onDestroy can drop them together. Switching is a chain: a
 * row tap in the account popup calls loginOut(1), whose success calls changeAccount, then login,
 * which saves the new session and reloads the linked list through getAssociateList and parseUser.
 * Cancellation first asks the server, in checkCancelAccountReady, which groups, shared files and
 * companies still block it, then either opens LogoutUserActivity or lists the blockers. The person
 * bean, the phone and email strings and their text views are kept in step by click, the broadcast
 * receiver and the login callback.
 */
package com.zalralix.ckg.ui.user.accoutmanage;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.badge.number.BadgeNumberManager;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.quadevo.base.Utils.ActivityStack;
import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.common.bean.AccountBean;
import com.quadevo.common.bean.LoginDataBean;
import com.quadevo.common.bean.PersonInfoBean;
import com.quadevo.common.bean.account.LogoutDataBean;
import com.quadevo.common.bean.account.LogoutDetailBean;
import com.quadevo.common.dao.AccountDao;
import com.quadevo.common.xmpp.XmppSmackManager;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.quadevo.xmpp.xmpp.util.Utils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.app.MyApplication;
import com.zalralix.ckg.ui.message.MessageManager;
import com.zalralix.ckg.ui.message.TopMessageManager;
import com.zalralix.ckg.ui.message.group.groupdetail.GroupDetailActivity;
import com.zalralix.ckg.ui.message.utils.AtMessageManager;
import com.zalralix.ckg.ui.shared.file.SharedFileActivity;
import com.zalralix.ckg.ui.user.accoutmanage.adapter.AccountManageAdapter;
import com.zalralix.ckg.ui.user.accoutmanage.addrelevance.AddAccountManageActivity;
import com.zalralix.ckg.ui.user.accoutmanage.passward.ActChangedPayPwd;
import com.zalralix.ckg.ui.user.accoutmanage.passward.ActSetPayPasswrod;
import com.zalralix.ckg.ui.user.accoutmanage.passward.ChangePwdActivity;
import com.zalralix.ckg.ui.userinfo.accountinfo.edit.LogoutUserActivity;
import com.zalralix.ckg.ui.userinfo.accountinfo.edit.PersonInfoEmailBindActivity;
import com.zalralix.ckg.ui.userinfo.accountinfo.edit.PersonInfoEmailSettingActivity;
import com.zalralix.ckg.ui.userinfo.accountinfo.edit.PersonInfoPhoneSettingActivity;
import com.zalralix.ckg.ui.userinfo.accountinfo.edit.phonebind.PersonInfoPhoneBindActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.ui.videocall.VideoManager;
import com.zalralix.ckg.utils.CommonVar;
import com.quadevo.base.views.dialog.CommonDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import rx.Subscriber;

public class NewAccountManageActivity extends BaseActivity {

    // 切换list相关
    private PopupWindow popupWindow;
    private SwipeMenuListView list_account;
    private AccountManageAdapter accountManageAdapter;
    /**
     * Backing list handed to accountManageAdapter; the code fills it in place in parseUser and
     * trims it in deleteRelevanceAccount, calling notifyDataSetChanged after each, rather than
     * assigning a new list.
     */
    private List<UserBean> userList;
    private SwipeMenuCreator mCreator;
    /**
     * Row of userList last tapped or swiped. deleteRelevanceAccount, changeAccount and login read
     * it after their requests return, so it has to still point at that row when the reply arrives.
     * parseUser puts the signed-in account at row 0.
     */
    private int chosePosition = 0;
    private RelativeLayout rl_add_account;



    /**
     * dialog is the please-wait spinner used for full sign-out, unlinking and list loads while
     * showType is 0; dialog_loading is the processing spinner used for switching (showType 1), the
     * pay password check and the cancellation re-check.
     */
    private Dialog dialog;
    private Dialog dialog_loading;
    /**
     * 0 means full sign-out and 1 means switch. loginOut stores it so its delayed reply and
     * getAssociateList pick the matching spinner; it starts at 0, so list loads before any switch
     * use dialog.
     */
    private int showType;
    private PreferenceUtils preferences;

    private boolean isLoadData;
    /**
     * True when the server reports an existing quick-pay password. It decides whether the pay
     * password row opens the change screen or the set screen, and stays false until loadData's
     * reply arrives.
     */
    private boolean isHavePwd;
    private boolean isChangeAccount;
    MyReceiver mMyReceiver;

    /**
     * Collects every subscription this screen starts so onDestroy can cancel them in one call.
     */
    private RxManager mRxManager = new RxManager();

    // 注销用户相关
    private CommonDialog hintLevelDialog;//点击登录  允许多次输入正确的密码
    private CommonDialog hintDialog;

    /**
     * Read from the login preferences with "86" as the fallback; passed together with phone to
     * LogoutUserActivity.
     */
    private String state_code;

    private SecondTitleBarViewImg rl_titlebar;
    private Dialog resultDialog;
    private TextView tv_logout_org_hint;
    private LinearLayout ll_logout_org_list;
    private TextView tv_logout_org_detail;
    private TextView tv_logout_group_hint;
    private TextView tv_logout_file_hint;
    private LinearLayout ll_logout_group_list;
    private TextView tv_logout_group_detail;
    private LinearLayout ll_logout_file_list;
    private TextView tv_logout_file_detail;
    private TextView tv_logout_cancel;
    private TextView tv_logout_check;
    private RelativeLayout rl_logout_org;
    private RelativeLayout rl_logout_group;
    private RelativeLayout rl_logout_file;
    private ScrollView sv_logout_detail;
    private boolean isFitLogout;
    private RelativeLayout rl_account_phone;//账号电话
    private RelativeLayout rl_account_email;//账号邮箱
    private TextView tv_phone;
    private TextView tv_email;
    private RelativeLayout rl_changed_pay_pwd;
    private TextView tv_pay_pwd;
    private RelativeLayout rl_changed_login_pwd;
    private String phone;

    private PersonInfoBean person;
    private String email;


    private Button btn_log_out;
    /**
     * Value read once in initView from the preference map; it is passed to
     * AddAccountManageActivity when a switch fails with a wrong password.
     */
    private String LOGIN_PWD;

    /**
     * Account string of the last switch attempt, kept so the wrong-password dialog can hand it to
     * AddAccountManageActivity for re-adding.
     */
    private String CHANGE_ACCOUNT;
    private AccountDao accountDao;
    /**
     * Signed-in user as CommonVar returns it. parseUser inserts it at row 0, and it is reloaded
     * after a successful switch or add, before the list is fetched again.
     */
    private UserBean myUserBean;

    private TextView tv_reminder;
    private TextView tv_account;
    private Button btn_confirm;
    private Button btn_cancel;
    private Dialog exitdialog;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_new_account_manage);
        MyApplication.getInstance().addActivity(this);
        // The receiver keeps the phone and email rows current when unbind ("cancel_account") or
        // bind broadcasts arrive from other screens. From TIRAMISU on it is registered as not
        // exported, so broadcasts from other apps do not reach it; onDestroy unregisters it.
        mMyReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter("cancel_account");
        intentFilter.addAction(ConstantReceiver.BIND_PHONE);
        intentFilter.addAction(ConstantReceiver.BIND_EMAIL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mMyReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mMyReceiver, intentFilter);
        }
        // These preferences are used later to wipe the session on full sign-out and to store the
        // new login on a switch.
        preferences = PreferenceUtils.getInstance(this, "LoginPref_v3");
        // Spinner shown by full sign-out, unlinking and list loads while showType is 0.
        dialog = DialogUtil.getCenterProgressDialog(this, R.string.please_wait, true);
        state_code = preferences.getString("login_state_code", "86");
        accountDao = CommonVar.getInstance().getBaseDaoFactory().
                getDataHelper(AccountDao.class, AccountBean.class);
    }

    @Override
    public void initView() {
        LOGIN_PWD = CommonVar.getInstance().getPerferceMap().get("upwd");
        // 切换list相关
        userList = new ArrayList<>();
        myUserBean = CommonVar.getInstance().getUserBean(true);

        dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.processing_prompt, true);

        // The person bean comes from the launching intent and can be null; setValue then returns
        // without filling the rows.
        person = (PersonInfoBean) getIntent().getSerializableExtra("");
        rl_account_phone = (RelativeLayout) findViewById(R.id.rl_account_phone);
        rl_account_email = (RelativeLayout) findViewById(R.id.rl_account_email);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_email = (TextView) findViewById(R.id.tv_email);
        rl_changed_pay_pwd = (RelativeLayout)findViewById(R.id.rl_changed_pay_pwd);
        rl_changed_login_pwd = (RelativeLayout)findViewById(R.id.rl_changed_login_pwd);
        tv_pay_pwd = (TextView)findViewById(R.id.tv_pay_pwd);
        btn_log_out = findViewById(R.id.btn_log_out);
        btn_log_out.setText("注销");
        // setValue copies phone and email into the fields that click and the receiver read later.
        setValue();

        // loadData sets isHavePwd and the pay row label when its reply arrives; until then a tap
        // on the pay row opens the set screen.
        loadData();
    }

    /**
     * Copies phone and email from person into the fields and shows each one only when it is
     * non-empty; otherwise the view keeps its current text.
     */
    private void setValue() {
        if (person == null) {
            return;
        }
        phone = person.getPhone();
        email = person.getEmail();
        if (!TextUtil.isEmpty(phone)) {
            tv_phone.setText(phone);
        }
        if (!TextUtil.isEmpty(email)) {
            tv_email.setText(email);
        }
    }

    @Override
    public void initListener() {
        rl_account_phone.setOnClickListener(this);
        rl_account_email.setOnClickListener(this);
        rl_changed_pay_pwd.setOnClickListener(this);
        rl_changed_login_pwd.setOnClickListener(this);
        btn_log_out.setOnClickListener(this);
    }

    @Override
    public void initTitleView() {
        rl_titlebar = findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText("账号管理");
        setTitleImg(false);
        rl_titlebar.getIvRight().setVisibility(View.GONE);
        rl_titlebar.setBtnLeftOnclickListener(this);
        // Tapping the centre title opens the account switcher and turns its arrow up; the popup's
        // dismiss listener turns it back down.
        rl_titlebar.getCenterTitle().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSelectAccountPop(v);
                        setTitleImg(true);
                    }
                });
    }
    /**
     * Puts the up or down arrow to the right of the title text. setBounds is required because
     * setCompoundDrawables draws with the bounds the drawable already has, unlike the
     * intrinsic-bounds variant.
     */
    private void setTitleImg(boolean isUp) {
        Drawable drawable;
        if (isUp) {
            drawable = getResources().getDrawable(R.drawable.work_icon_up);
        } else {
            drawable = getResources().getDrawable(R.drawable.work_icon_down);
        }
        rl_titlebar.getCenterTitle().setCompoundDrawablePadding(3);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        rl_titlebar.getCenterTitle().setCompoundDrawables(null, null, drawable,
                null);
    }

    @Override
    protected void click(View v) {
        int id = v.getId();
        if (id == R.id.iv_left) {
            onBackPressed();
        } else if (id == R.id.rl_changed_pay_pwd) {
            // With no password yet, the set screen is started with request code 1, so
            // onActivityResult can switch the row to its change state on RESULT_OK.
            if (isHavePwd) {
                Intent intent = new Intent(this, ActChangedPayPwd.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            } else {
                startActivityForResult(new Intent(this, ActSetPayPasswrod.class), 1);
            }

        } else if (id == R.id.rl_changed_login_pwd) {
            if (!CommonVar.getInstance().isLogined()) {
                IntentUtils.gotoLogin(this);
            } else {
                startActivity(new Intent(this,ChangePwdActivity.class));
            }
        } else if (id == R.id.rl_account_phone) {

            // A phone counts as bound only when the bean flag is 1 and the phone string is
            // non-empty. Then the settings screen opens with request code 330 and gets the email
            // if there is one; otherwise the bind screen opens without a result, and the receiver
            // handles BIND_PHONE updates.
            if (person.getIsBindPhone() == 1 && !TextUtils.isEmpty(phone)) {
                Intent intent = new Intent(this, PersonInfoPhoneSettingActivity.class);
                intent.putExtra("Person_Contact_Phone_Num", person.getPhone());
                intent.putExtra("Person_Contact_Phone_Is_Open", person.getPublicPhone());
                if (!TextUtils.isEmpty(email)) {
                    intent.putExtra("Person_Contact_Email", email);
                }
                startActivityForResult(intent, 330);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else {
                Intent intent = new Intent(this, PersonInfoPhoneBindActivity.class);
                intent.putExtra("Phone_Setting_To_Bind", person.getPhone());
                intent.putExtra("type",1);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            }
        } else if (id == R.id.rl_account_email) {
            // Same rule for email: flag 1 and a non-empty email open the settings screen with code
            // 331, carrying the phone if present; otherwise the bind screen opens.
            if (person.getIsBindEmail() == 1 && !TextUtils.isEmpty(email)) {
                Intent intent = new Intent(this, PersonInfoEmailSettingActivity.class);
                intent.putExtra("Person_Contact_Email", person.getEmail());
                intent.putExtra("Person_Contact_Email_Is_Open", person.getPublicEmail());
                if (!TextUtils.isEmpty(phone)) {
                    intent.putExtra("Person_Contact_Phone_Num", person.getPhone());
                }
                startActivityForResult(intent, 331);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else {
                Intent intent = new Intent(this, PersonInfoEmailBindActivity.class);
                intent.putExtra("Email_Setting_To_Bind", person.getEmail());
                intent.putExtra("type",1);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }

        } else if (id == R.id.btn_log_out) {//注销
            // Cancellation starts with a readiness query; no spinner is shown on this path.
            checkCancelAccountReady();

        }
    }
    /**
     * Runs on the main thread, so it touches the views directly. Each branch updates person, the
     * phone or email field and the text view together, because click reads both the bean flag and
     * the field to choose between the settings and bind screens.
     */
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // For "cancel_account" the type extra names what was unbound: "2" clears the email,
            // "1" clears the phone, and any other or missing type changes nothing.
            if (action.equals("cancel_account")) {
                String type = intent.getStringExtra("type");
                if (!TextUtils.isEmpty(type)) {
                    if (type.equals("2")) {
                        tv_email.setText("");
                        tv_email.setHint("未绑定");
                        email = "";
                        person.setEmail("");
                        person.setIsBindEmail(0);
                    } else if (type.equals("1")) {
                        tv_phone.setText("");
                        tv_phone.setHint("未绑定");
                        phone = "";
                        person.setPhone("");
                        person.setIsBindPhone(0);
                    }
                }

            } else if (action.equals(ConstantReceiver.BIND_PHONE)) {
                // The new phone comes from the "phone" extra and marks the phone as bound; the
                // email branch below does the same with the "email" extra.
                String _phone = intent.getStringExtra("phone");
                person.setPhone(_phone);
                person.setIsBindPhone(1);
                tv_phone.setText(_phone);
                phone = _phone;
            }else if (action.equals(ConstantReceiver.BIND_EMAIL)) {
                String _email = intent.getStringExtra("email");
                email = _email;
                person.setIsBindEmail(1);
                person.setEmail(_email);
                tv_email.setText(_email);
            }
        }
    }
    /**
     * 退出当前账号或删除关联账号的确认弹窗
     */
    private void showDialog(final int type, final UserBean userBean) {
        // The dialog and its views are built once and reused. The button listeners are set again
        // on every call so they capture this call's type and userBean.
        if (exitdialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_layout, null);
            exitdialog = DialogUtil.getPersonEditSexDialog(this, view, false);

            tv_reminder = (TextView) view.findViewById(R.id.tv_reminder);
            tv_account = (TextView) view.findViewById(R.id.tv_dialog_hint);
            btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
            btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

        }
        // Type 0 asks about signing out of the current account; any other type asks about
        // unlinking, and only that path reads userBean.
        if (type == 0) {//注销
            tv_reminder.setText("提示");
            tv_account.setText("是否退出当前账号?");
        } else {//删除关联的账号
            tv_reminder.setText("是否删除账号?");
            tv_account.setText(userBean.account);
        }
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0) {//注销
                    loginOut(0);
                } else {//删除关联的账号
                    deleteAccount(userBean.userId);
                }
                exitdialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitdialog.dismiss();
            }
        });
        exitdialog.show();
    }
    private void showSelectAccountPop(View parent) {
        // The popup, adapter, swipe menu and listeners are built on first use only; later calls
        // just show the popup and refresh the list.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(this);
            View layout = View.inflate(this, R.layout.pop_select_account, null);
            popupWindow.setContentView(layout);
            list_account = (SwipeMenuListView) layout.findViewById(R.id.list_account);
            rl_add_account = (RelativeLayout) layout.findViewById(R.id.rl_add_account);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // setOutsideTouchable and setFocusable together with a background drawable let a tap
            // outside or the back key dismiss the popup.
            popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.fyj_color_ffffff)));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            accountManageAdapter = new AccountManageAdapter(this, userList);
            list_account.setAdapter(accountManageAdapter);
            // Every row gets one red delete item, 90dp wide.
            mCreator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    // create "delete" item
                    SwipeMenuItem openItem = new SwipeMenuItem(
                            getApplicationContext());
                    // set item background
                    openItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                            0x3F, 0x25)));
                    // set item width
                    openItem.setWidth(Utils.dip2px(getApplicationContext(), 90));
                    // set item title
                    openItem.setTitle("删除");
                    // set item title fontsize
                    openItem.setTitleSize(18);
                    // set item title font color
                    openItem.setTitleColor(Color.WHITE);
                    // add to menu
                    menu.addMenuItem(openItem);
                }
            };
            list_account.setMenuCreator(mCreator);
            // listener item click event
            list_account.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                    // Row 0 holds the signed-in account, so it cannot be unlinked. For other rows
                    // the position is stored before the confirmation dialog, and
                    // deleteRelevanceAccount later removes that row on success.
                    if (position == 0) {
                        showToast("不能删除当前登录账号");
                    } else {
                        chosePosition = position;
                        showDialog(1, userList.get(position));
                    }
                }
            });
            list_account.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Tapping any other row starts a switch: loginOut(1) signs out first, and its
                    // success continues into changeAccount for userList[chosePosition]. Tapping
                    // row 0 only records position 0.
                    chosePosition = position;
                    if (position != 0) {
                        loginOut(1);
                    }

                }
            });
            // Adding an account uses request code 10; onActivityResult refreshes the list when
            // that screen returns RESULT_OK with no data.
            rl_add_account.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(NewAccountManageActivity.this, AddAccountManageActivity.class);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, 10);
                }
            });

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    setTitleImg(false);
                }
            });
        }

        // The list is fetched again on every show, so it reflects links added or removed
        // elsewhere.
        popupWindow.showAsDropDown(parent);
        getAssociateList();
    }
    /**
     * 删除关联账号
     *
     * @param user_id
     */
    private void deleteAccount(String user_id) {
        // Shows the shared spinner; deleteRelevanceAccount closes it on both its error and reply
        // paths.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        RequestBody requestBody = NetJsonParameterUtils.deleteRelevanceAccount(this, user_id);
        deleteRelevanceAccount(requestBody);

    }

    private void deleteRelevanceAccount(RequestBody body) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().
                deleteRelevanceAccount(body).
                compose(RxSchedulerHelper.<BaseBean<String>>io_main()).
                subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("ActPasswordSafe", "onError", e);
                        if (dialog_loading.isShowing()) {
                            dialog_loading.cancel();
                        }
                        if (dialog.isShowing()) {
                            dialog.cancel();
                        }

                    }

                    @Override
                    public void onNext(BaseBean<String> stringBean) {
                        dialog.cancel();
                        // On success the row at chosePosition is removed locally instead of
                        // fetching the list again; any other result, including a null body, goes
                        // to setErrorToast.
                        if (stringBean != null && stringBean.result == 1) {
                            showToast("取消关联成功");
                            userList.remove(chosePosition);
                            accountManageAdapter.notifyDataSetChanged();
                        } else {
                            setErrorToast(stringBean);
                        }
                    }
                }));
    }

    /**
     * type --  0 注销 1 切换
     *
     * @param type
     */
    private void loginOut(final int type) {
        // showType is stored in a field because the reply arrives later and must know which flow
        // it belongs to. Type 0 shows dialog and type 1 shows dialog_loading.
        showType = type;
        if (type == 0) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } else {
            if (!dialog_loading.isShowing()) {
                dialog_loading.show();
            }
        }
        // Both flows send the same sign-out request; only the handling of the reply differs.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().
                signOut(NetJsonParameterUtils.singOut(this, "0")).
                compose(RxSchedulerHelper.<BaseBean<String>>io_main()).
                subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("ActPasswordSafe", "onError", e);
                        if (dialog_loading.isShowing()) {
                            dialog_loading.cancel();
                        }
                        if (dialog.isShowing()) {
                            dialog.cancel();
                        }
                    }

                    @Override
                    public void onNext(BaseBean<String> loginOutBean) {
                        if (loginOutBean != null && loginOutBean.result == 1) {
                            // Full sign-out: clears the message caches, logs off XMPP, wipes the
                            // saved password, uid and token, resets the friend-load flag, drops
                            // the user bean, closes every activity, opens the login screen and
                            // zeroes the badge.
                            if (showType == 0) {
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
                                CommonVar.getInstance().startLoginAcitvity(NewAccountManageActivity.this,1);
                                dialog.cancel();
                                setBadgeNumber();
                                ActivityStack.getInstance().finishAllStack();
                            } else {
                                // Switch: the old session has been signed out by this request, so
                                // the new login runs only after it succeeds. XMPP is logged off
                                // and CommonVar.startService is called before changeAccount logs
                                // in with the chosen row.
                                XmppSmackManager.getInstence().xmppLogOff();
                                CommonVar.getInstance().startService(NewAccountManageActivity.this);
                                changeAccount();

                            }

                        } else {
                            // On a failed or null reply, only the spinner of the current flow is
                            // closed and the error is shown.
                            if (showType == 0) {
                                if (dialog.isShowing()) {
                                    dialog.cancel();
                                }
                            } else {
                                if (dialog_loading.isShowing()) {
                                    dialog_loading.cancel();
                                }
                            }
                            setErrorToast(loginOutBean);
                        }
                    }
                }));
    }

    /**
     *  切换账号
     */
    private void changeAccount() {
        // 切换账号
        if (!dialog_loading.isShowing()) {
            dialog_loading.show();
        }
        // Reads the row chosen in the popup; the row's account and stored password are what the
        // login request sends.
        UserBean userBean = userList.get(chosePosition);
        String account = userBean.account;
        CHANGE_ACCOUNT = account;
        if (account.contains("@")) {// 邮箱登录
            RequestBody rb = NetJsonParameterUtils.LoginParameter(getApplicationContext(), "2", "", account, userBean.password, "");
            login(rb);
        } else {
            RequestBody rb = NetJsonParameterUtils.LoginParameter(getApplicationContext(), "1", userBean.state_code, account, userBean.password, "");
            login(rb);

        }

    }


    private void login(RequestBody rb) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().
                login(rb).
                compose(RxSchedulerHelper.<BaseBean<LoginDataBean>>io_main()).
                subscribe(new Subscriber<BaseBean<LoginDataBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("ActPasswordSafe", "onError", e);
                        if (dialog_loading.isShowing()) {
                            dialog_loading.cancel();
                        }
                    }

                    @Override
                    public void onNext(BaseBean<LoginDataBean> loginOutBean) {
                        // On success the per-account message caches are cleared before any data of
                        // the new account is saved.
                        if (loginOutBean != null && loginOutBean.result == 1) {//登录成功
                            MessageManager.getInstance().clear();
                            TopMessageManager.getInstance().clear();
                            AtMessageManager.getInstance().clear();
                            isChangeAccount = true;
                            CommonVar.getInstance().setLoginStatus("1");
                            String account = userList.get(chosePosition).account;
                            // isPhone ends up true for accounts without "@" and false for the
                            // others. saveLoginData receives the same flag, and it is stored as
                            // is_phone_login 1 or 0.
                            boolean isPhone = true;
                            if (!account.contains("@")) {
                                preferences.saveLoginData(loginOutBean, isPhone);
                                // 存账号信息
                                isPhone = true;
                            } else {
                                preferences.saveLoginData(loginOutBean, !isPhone);
                                isPhone = false;
                            }
                            accountDao.updateLogin();

                            AccountBean accountBean = new AccountBean();
                            accountBean.login_id = loginOutBean.data.user.id;
                            accountBean.account = account;
                            accountBean.password = loginOutBean.data.user.password;
                            accountBean.is_phone_login = isPhone ? 1 : 0;
                            accountBean.status = 1;
                            // login_time is kept in whole seconds: 1,700,000,123 ms becomes
                            // 1,700,000, as the integer division drops the remainder.
                            accountBean.login_time = System.currentTimeMillis() / 1000;
                            accountDao.insertOrReplace(accountBean);
                            CommonVar.getInstance().initSQLiteDBService();
                            // Other screens learn of the switch through the
                            // ASSOCIATE_OR_CHANGE_ACCOUNT broadcast, which carries the new user
                            // name.
                            Intent intent = new Intent();
                            intent.setAction(ConstantReceiver.ASSOCIATE_OR_CHANGE_ACCOUNT);
                            intent.putExtra("USER_NAME", loginOutBean.data.user.name);
                            sendBroadcast(intent);

                            CommonVar.getInstance().setSecurityLevel(loginOutBean.data.user.securityLevel);
                            // myUserBean is reloaded before getAssociateList, so parseUser puts
                            // the new account at row 0. With showType 1 that reload also closes
                            // dialog_loading, which stays up until then.
                            myUserBean= CommonVar.getInstance().getUserBean(true);
                            getAssociateList();
                            // person, the phone and email fields and both rows are overwritten
                            // with the new user's values; empty values clear the text.
                            person.phone = loginOutBean.data.user.phone;
                            person.email = loginOutBean.data.user.email;
                            phone = person.phone;
                            email = person.email;
                            if (!TextUtils.isEmpty(phone)) {
                                tv_phone.setText(phone);
                            } else {
                                tv_phone.setText("");
                            }
                            if (!TextUtils.isEmpty(email)) {
                                tv_email.setText(email);
                            } else {
                                tv_email.setText("");
                            }
                            // RESULT_OK tells the launching screen that the account was switched.
                            setResult(RESULT_OK);
                        } else {
                            // Result 6301 offers to re-add the account with a new password, and
                            // 1105 shows a notice whose buttons both sign out fully; any other
                            // failure, including a null reply, shows a toast.
                            dialog_loading.cancel();
                            if (loginOutBean != null && loginOutBean.result == 6301) {
                                showHintDialog("密码不正确");
                            } else if (loginOutBean != null && loginOutBean.result == 1105) {
                                showHintLevelDialog("该账号已被管理员禁止登录");
                            } else {
                                setErrorToast(loginOutBean);
                            }
                        }
                    }
                }));
    }
    /**
     * 角标相关修改
     */

    private void setBadgeNumber() {
        // Clears the launcher badge on Lollipop and later, except on the one manufacturer the
        // check excludes by name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            BadgeNumberManager mBadgeNumberManager = null;
            mBadgeNumberManager = BadgeNumberManager.from(this);
            mBadgeNumberManager.setBadgeNumber(0);
        }
    }
    private void loadData() {
        if (!dialog_loading.isShowing()) {
            dialog_loading.show();
        }
        mRxManager.add(NetWorks.getInstance().getCommonApi().
                checkSetPayPassword(NetParameterUtils.getParameterMapToUid(this)).
                compose(RxSchedulerHelper.<BaseBean<String>>io_main()).
                subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("ActPasswordSafe", "onError", e);
                        dialog_loading.cancel();
                    }

                    @Override
                    public void onNext(BaseBean<String> stringBaseBean) {
                        dialog_loading.cancel();
                        if (stringBaseBean != null && stringBaseBean.result == 1) {
                            String flag = stringBaseBean.data;
                            // A data value of "1" means no pay password is set yet; any other
                            // value, including null, is taken to mean one exists.
                            if ("1".equals(flag)) {
                                tv_pay_pwd.setText("设置快捷支付密码");
                                isHavePwd = false;
                            } else {
                                isHavePwd = true;
                                tv_pay_pwd.setText("修改快捷支付密码");
                            }
                        } else {
                            setErrorToast(stringBaseBean);
                        }
                    }
                })
        );
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For RESULT_OK only request codes 1, 10 and 100 are handled. The phone and email settings
        // screens are matched by result codes 330 and 331, which bring the updated visibility
        // flags back into person.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    isHavePwd = true;
                    tv_pay_pwd.setText("修改快捷支付密码");
                    break;
                case 10:
                    // Returning from the add screen without data reloads the signed-in user and
                    // the linked list.
                    if (data == null) {
                        myUserBean = CommonVar.getInstance().getUserBean(true);
                        getAssociateList();
                        isChangeAccount = true;
                    }
                    break;
                case 100://刷新
                    // After a visit to a blocking group or file, the blocker dialog is closed and
                    // readiness is checked again; checkCancelAccountReady closes dialog_loading
                    // when its request ends. Both dialogs must exist, and resultDialog exists only
                    // after showCancelDialog has run once.
                    if (dialog_loading != null && resultDialog != null) {
                        isLoadData = false;
                        resultDialog.cancel();
                        dialog_loading.show();
                        checkCancelAccountReady();
                    }
                    break;
            }
        } else if (resultCode == 330) {
            if (data != null) {
                String isPhoneOpen = data.getStringExtra("Person_Contact_Phone_Is_Open");
                if (!TextUtils.isEmpty(isPhoneOpen)) {
                    person.setPublicPhone(isPhoneOpen);
                }
            }
        } else if (resultCode == 331) {
            if (data != null) {
                String isEmailOpen = data.getStringExtra("Person_Contact_Email_Is_Open");
                if (!TextUtils.isEmpty(isEmailOpen)) {
                    person.setPublicEmail(isEmailOpen);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getAssociateList() {
        // Picks the spinner by showType, so a list load during a switch reuses dialog_loading,
        // then requests the links of the uid currently held in the preference map.
        if (showType == 0) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } else {
            if (!dialog_loading.isShowing()) {
                dialog_loading.show();
            }
        }

        RequestBody requestBody = NetJsonParameterUtils.getUidParameter(NewAccountManageActivity.this, CommonVar.getInstance().getPerferceMap().get("uid"));
        getRelevanceAccountList(requestBody);

    }

    private void getRelevanceAccountList(RequestBody body) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().
                getRelevanceAccountList((body)).
                compose(RxSchedulerHelper.<BaseBean<JsonObject>>io_main()).subscribe(new Subscriber<BaseBean<JsonObject>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e("ActPasswordSafe", "onError", e);
                if (dialog_loading.isShowing()) {
                    dialog_loading.cancel();
                }
                if (dialog.isShowing()) {
                    dialog.cancel();
                }

            }

            @Override
            public void onNext(BaseBean<JsonObject> jsonObjectBaseBean) {
                // Both spinners are closed on any reply, which also ends the loading state of a
                // switch.
                if (dialog_loading.isShowing()) {
                    dialog_loading.cancel();
                }
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
                if (jsonObjectBaseBean != null && jsonObjectBaseBean.result == 1) {
                    JsonObject data = jsonObjectBaseBean.data;
                    parseUser(data);
                } else {
                    setErrorToast(jsonObjectBaseBean);
                }
            }
        }));
    }

    /**
     * Rebuilds userList from the "list" array. Each entry supplies userId, pwd, stateCode and
     * userName, and its account is the phone if non-empty, otherwise the email. An exception stops
     * the loop and is only printed, keeping the rows added so far. The signed-in user is then
     * inserted at row 0, so two server entries give three rows with the current account first.
     */
    private void parseUser(JsonObject data) {
        try {
            JsonArray array = data.getAsJsonArray("list");
            if (userList != null && userList.size() > 0) {
                userList.clear();
            }
            for (int i = 0; i < array.size(); i++) {
                UserBean userBean = new UserBean();
                JsonObject jsonObject = array.get(i).getAsJsonObject();
                userBean.userId = jsonObject.get("userId").getAsString();
                userBean.password = jsonObject.get("pwd").getAsString();
                userBean.state_code = jsonObject.get("stateCode").getAsString();
                userBean.name = jsonObject.get("userName").getAsString();
                String phone = jsonObject.get("phone").getAsString();
                if (!TextUtils.isEmpty(phone)) {
                    userBean.account = phone;
                } else {
                    String email = jsonObject.get("email").getAsString();
                    userBean.account = email;
                }
                userList.add(userBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        userList.add(0, myUserBean);
        accountManageAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onDestroy() {
        // Clearing mRxManager drops pending subscriptions so replies no longer reach this screen's
        // views; the receiver is unregistered to match its registration in onCreate.
        if (mRxManager != null) {
            mRxManager.clear();
        }
        if (mMyReceiver != null) {
            unregisterReceiver(mMyReceiver);
        }
        super.onDestroy();
    }


    /**
     * 切换账号时密码不正确的提示
     *
     * @param hint
     */
    private void showHintDialog(String hint) {
        // Built once. Confirming opens the add-account screen with the failed account, the uid and
        // LOGIN_PWD under request code 10, so a successful re-add refreshes the list; cancel does
        // nothing.
        if (hintDialog == null) {
            hintDialog = new CommonDialog(this, true, new CommonDialog.OnClickLister() {
                @Override
                public void handleConfirm() {
                    Intent intent = new Intent(NewAccountManageActivity.this, AddAccountManageActivity.class);
                    intent.putExtra("CHANGE_ACCOUNT", CHANGE_ACCOUNT);
                    intent.putExtra("UID", CommonVar.getInstance().getPerferceMap().get("uid"));
                    intent.putExtra("LOGIN_PWD", LOGIN_PWD);
                    startActivityForResult(intent, 10);
                }

                @Override
                public void handleCancel() {

                }
            });
            hintDialog.setBtnConfirm("重新添加");

        }
        hintDialog.show(hint);
    }


    /**
     * 提示禁止登陆
     *
     * @param hint
     */
    private void showHintLevelDialog(String hint) {
        // Both buttons call loginOut(0), so closing the notice either way ends the session.
        if (hintLevelDialog == null) {
            hintLevelDialog = new CommonDialog(this, true, new CommonDialog.OnClickLister() {
                @Override
                public void handleConfirm() {
                    loginOut(0);
                }

                @Override
                public void handleCancel() {
                    loginOut(0);
                }
            });
            hintLevelDialog.setBtnConfirm("确认");
        }
        hintLevelDialog.show(hint);
    }

    //开始注销
    private void checkCancelAccountReady() {
        // Sends the same parameters as sign-out. The dialog_loading checks cover the refresh path,
        // where onActivityResult shows it first.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().
                checkCancelAccountReady(NetJsonParameterUtils.singOut(this, "0")).
                compose(RxSchedulerHelper.<BaseBean<List<LogoutDataBean>>>io_main()).subscribe(new Subscriber<BaseBean<List<LogoutDataBean>>>() {
            private List<LogoutDataBean> logoutList;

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
                // The three blocker lists are cleared before filling, so each reply replaces the
                // last one.
                if (data.result == 1) {
                    logoutList = data.data;
                    listFile.clear();
                    listGroup.clear();
                    listOrg.clear();
                    if (logoutList != null && logoutList.size() > 0) {
                        for (LogoutDataBean bean : logoutList) {
                            // Ready entries are skipped; the others add their leaveList to the
                            // list chosen by type ("shareFile", "group" or "company"), and entries
                            // of other types are ignored.
                            if (bean.ready) {//就绪
                                continue;
                            }
                            if ("shareFile".equals(bean.type)) {//文件
                                listFile.addAll(bean.leaveList);
                            } else if ("group".equals(bean.type)) {//群组
                                listGroup.addAll(bean.leaveList);
                            } else if ("company".equals(bean.type)) {//公司
                                listOrg.addAll(bean.leaveList);
                            }
                        }
                    }
                    // With no blockers the cancellation screen opens at once; otherwise the
                    // blocker dialog lists them.
                    if (listGroup.size() == 0 && listFile.size() == 0 && listOrg.size() == 0) {
                        startLogout();
                    } else {
                        showCancelDialog(2);
                    }
                } else {
                    setErrorToast(data);
                }
            }
        }));
    }

    /**
     * 注销账号
     */
    private void startLogout() {
        // Hands phone and state_code to LogoutUserActivity; phone is whatever the field holds at
        // that moment, which may be empty.
        Intent intent = new Intent(this, LogoutUserActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("state_code", state_code);
        startActivity(intent);
    }


    /**
     * Blocking items of each kind, filled by checkCancelAccountReady and drawn by
     * showCancelDialog.
     */
    private List<LogoutDetailBean> listOrg = new ArrayList<>();//组织/公司
    private List<LogoutDetailBean> listGroup = new ArrayList<>();//群组
    private List<LogoutDetailBean> listFile = new ArrayList<>();//文件

    /**
     * 显示不能注销的原因列表弹窗
     */
    protected void showCancelDialog(final int type) {
        // The dialog's views are looked up once, when it is first built.
        if (resultDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_logout_user_view, null);
            resultDialog = DialogUtil.getCenterDialog(this, view, true);
            rl_logout_org = (RelativeLayout) resultDialog.
                    findViewById(R.id.rl_logout_org);
            tv_logout_org_hint = (TextView) resultDialog.
                    findViewById(R.id.tv_logout_org_hint);
            ll_logout_org_list = (LinearLayout) resultDialog.
                    findViewById(R.id.ll_logout_org_list);
            tv_logout_org_detail = (TextView) resultDialog.
                    findViewById(R.id.tv_logout_org_detail);

            rl_logout_group = (RelativeLayout) resultDialog.
                    findViewById(R.id.rl_logout_group);
            tv_logout_group_hint = (TextView) resultDialog.
                    findViewById(R.id.tv_logout_group_hint);
            ll_logout_group_list = (LinearLayout) resultDialog.
                    findViewById(R.id.ll_logout_group_list);
            tv_logout_group_detail = (TextView) resultDialog.
                    findViewById(R.id.tv_logout_group_detail);

            rl_logout_file = (RelativeLayout) resultDialog.
                    findViewById(R.id.rl_logout_file);
            tv_logout_file_hint = (TextView) resultDialog.
                    findViewById(R.id.tv_logout_file_hint);
            ll_logout_file_list = (LinearLayout) resultDialog.
                    findViewById(R.id.ll_logout_file_list);
            tv_logout_file_detail = (TextView) resultDialog.
                    findViewById(R.id.tv_logout_file_detail);

            tv_logout_cancel = (TextView) resultDialog.findViewById(R.id.tv_logout_cancel);
            tv_logout_check = (TextView) resultDialog.findViewById(R.id.tv_logout_check);
            sv_logout_detail = (ScrollView) resultDialog.findViewById(R.id.sv_logout_detail);
        }
        // count numbers only the visible sections, in order. With no companies but both groups and
        // files present, groups get "1，" and files get "2，".
        int count = 0;
        if (listOrg != null && listOrg.size() != 0) {//企业未就绪
            rl_logout_org.setVisibility(View.VISIBLE);
            tv_logout_org_detail.setVisibility(View.VISIBLE);
            tv_logout_org_hint.setVisibility(View.VISIBLE);
            ll_logout_org_list.setVisibility(View.VISIBLE);
            count++;

            tv_logout_org_detail.setText(count + "，账号所有者若为企业创建者，需转让创建者或解散企业");
            // Company items get no jump link (visibility false), while group and shared file items
            // do.
            initLogoutList(ll_logout_org_list, listOrg, false, "company");
        } else {
            rl_logout_org.setVisibility(View.GONE);
            tv_logout_org_detail.setVisibility(View.GONE);
            tv_logout_org_hint.setVisibility(View.GONE);
            ll_logout_org_list.setVisibility(View.GONE);
        }

        if (listGroup != null && listGroup.size() != 0) {//群未就绪
            rl_logout_group.setVisibility(View.VISIBLE);
            tv_logout_group_detail.setVisibility(View.VISIBLE);
            tv_logout_group_hint.setVisibility(View.VISIBLE);
            ll_logout_group_list.setVisibility(View.VISIBLE);
            count++;
            tv_logout_group_detail.setText(count + "，账号所有者若为某个群的群主,需要先转让群主或者解散该群");
            initLogoutList(ll_logout_group_list, listGroup, true, "group");
        } else {
            rl_logout_group.setVisibility(View.GONE);
            tv_logout_group_detail.setVisibility(View.GONE);
            tv_logout_group_hint.setVisibility(View.GONE);
            ll_logout_group_list.setVisibility(View.GONE);
        }

        if (listFile != null && listFile.size() != 0) {//文件夹未就绪
            rl_logout_file.setVisibility(View.VISIBLE);
            tv_logout_file_detail.setVisibility(View.VISIBLE);
            tv_logout_file_hint.setVisibility(View.VISIBLE);
            ll_logout_file_list.setVisibility(View.VISIBLE);
            count++;
            tv_logout_file_detail.setText(count + "，账号所有者若为共享文件的创建者,需转让创建者或者删除该文件");
            initLogoutList(ll_logout_file_list, listFile, true, "shareFile");
        } else {
            rl_logout_file.setVisibility(View.GONE);
            tv_logout_file_detail.setVisibility(View.GONE);
            tv_logout_file_hint.setVisibility(View.GONE);
            ll_logout_file_list.setVisibility(View.GONE);
        }
        //根据内容高度限制 scrollView 的高度
        int i = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // The scroll view is measured with unconstrained specs to get its full content height,
        // which is capped at three fifths of the screen height. On a 2000 px screen the cap is
        // 1200, so content measuring 1500 is limited to 1200 and scrolls.
        sv_logout_detail.measure(i, h);
        int measuredHeight = sv_logout_detail.getMeasuredHeight();
        int maxHeight = CommonVar.getInstance().getScreenHeight() * 3 / 5;//屏幕高度的五分之三
        if (measuredHeight > maxHeight) {
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, maxHeight);
            sv_logout_detail.setLayoutParams(p);
        }

        tv_logout_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultDialog.cancel();


            }
        });
        // The check button opens the cancellation screen with the same extras as startLogout, even
        // while blockers are still listed.
        tv_logout_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean fitLogout = isFitLogout;
                Intent intent = new Intent(NewAccountManageActivity.this, LogoutUserActivity.class);
                intent.putExtra("phone", phone);
                intent.putExtra("state_code", state_code);
                startActivity(intent);
            }
        });

        resultDialog.show();
    }

    /**
     * Clears the container first so reopening the dialog does not duplicate rows, then adds one
     * row per item. When visibility is true, the right-hand label carries the item as its tag and
     * opens the group or shared file detail; for any other type the tap does nothing.
     */
    private void initLogoutList(LinearLayout ll_group_list, final List<LogoutDetailBean> list,
                                boolean visibility, final String type) {
        ll_group_list.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View v = View.inflate(this, R.layout.item_logout_detail, null);
            TextView tvName = (TextView) v.findViewById(R.id.tv_logout_detail);
            tvName.setText(list.get(i).name);
            TextView tvChange = (TextView) v.findViewById(R.id.tv_logout_detail_right);
            // Only shared-file rows get this label text; group rows keep the text from the layout.
            if ("shareFile".equals(type)) {
                tvChange.setText("点击跳转到该文件夹");
            }
            if (!visibility) {
                tvChange.setVisibility(View.GONE);
            } else {
                tvChange.setTag(list.get(i));
                tvChange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object tag = v.getTag();
                        if (tag instanceof LogoutDetailBean) {
                            LogoutDetailBean bean = (LogoutDetailBean) tag;
                            if (type.equals("group")) {//群组
                                //去群组 详情
                                startGroupDetail(bean);

                            } else if ("shareFile".equals(type)) {
                                //共享文件
                                startFileDetail(bean);
                            }

                        }
                    }
                });
            }
            ll_group_list.addView(v);
        }
    }

    /**
     * Passes the item's name, and its id as "scrollId", to the shared file screen. Request code
     * 100 makes a RESULT_OK return run the readiness check again.
     */
    private void startFileDetail(LogoutDetailBean bean) {
        Intent intent = new Intent(this, SharedFileActivity.class);
        intent.putExtra("name", bean.name);
        intent.putExtra("scrollId", bean.id);
        startActivityForResult(intent, 100);
    }

    /**
     * Passes the group's name and id to its detail screen. Request code 100 makes a RESULT_OK
     * return run the readiness check again.
     */
    private void startGroupDetail(LogoutDetailBean bean) {
        Intent intent = new Intent(this, GroupDetailActivity.class);
        intent.putExtra("name", bean.name);
        intent.putExtra("id", bean.id);
        startActivityForResult(intent, 100);
    }
}
