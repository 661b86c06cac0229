/*
 * Shows the signed-in user followed by the accounts linked to it, and lets the user switch to a
 * linked account, unlink one, add one or sign out. Each action sends a request through mPresenter,
 * and the matching View callback further down handles the reply. A switch is a chain: a row tap
 * calls loginOut(1), the signOut callback calls changeAccount, the login callback refreshes the
 * list, and getRelevanceAccountList hands the reply to parseUser. The fields chosePosition and
 * showType carry the selected row and the mode from each request to its callback. showType also
 * decides which of the two progress dialogs is shown and closed.
 */
package com.zalralix.ckg.ui.user.accoutmanage;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badge.number.BadgeNumberManager;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.quadevo.base.Utils.ActivityStack;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.base.BaseXmppCommonActivity;
import com.quadevo.common.bean.AccountBean;
import com.quadevo.common.bean.LoginDataBean;
import com.quadevo.common.bean.home.RemindDataBean;
import com.quadevo.common.bean.home.RemindMemoBean;
import com.quadevo.common.dao.AccountDao;
import com.quadevo.common.xmpp.XmppSmackManager;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.quadevo.xmpp.xmpp.util.Utils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.message.MessageManager;
import com.zalralix.ckg.ui.message.TopMessageManager;
import com.zalralix.ckg.ui.message.utils.AtMessageManager;
import com.zalralix.ckg.ui.user.accoutmanage.adapter.AccountManageAdapter;
import com.zalralix.ckg.ui.user.accoutmanage.addrelevance.AddAccountManageActivity;
import com.zalralix.ckg.ui.userinfo.remindmemo.alarmReceiver.RegisterOrDeleteRemind;
import com.zalralix.ckg.ui.videocall.VideoManager;
import com.zalralix.ckg.utils.CommonVar;
import com.quadevo.base.views.dialog.CommonDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

/**
 * 管理账号
 */
public class ActAccountManage extends BaseXmppCommonActivity<AccountManagePresenter, AccountManageModel> implements AccountManageContract.View {

    /**
     * Backs the adapter. After parseUser, index 0 holds the current user and the later entries are
     * the linked accounts from the server, so row positions from the list index straight into it.
     */
    private List<UserBean> userList;
    private PreferenceUtils preferences;
    private AccountDao accountDao;
    /**
     * Shown while switching (showType 1). The plain wait dialog below covers signing out, the
     * first load and deletes.
     */
    private Dialog dialog_loading;
    private Dialog dialog;
    private Button btn_cancel;
    private Button btn_confirm;
    private TextView tv_reminder, tv_account;
    private CommonDialog hintDialog, hintLevelDialog;
    /**
     * The row last tapped or swiped. changeAccount, login and deleteRelevanceAccount read it
     * later, when their replies arrive, so it must still point at the same row by then.
     */
    private int chosePosition;
    private Dialog exitdialog;
    private UserBean myUserBean;
    /**
     * 0 means sign out and 1 means switch. It starts at 0, so the first load uses the plain wait
     * dialog.
     */
    private int showType;
    /**
     * CHANGE_ACCOUNT holds the account being switched to, and the wrong-password dialog reuses it.
     * LOGIN_PWD is read from the preference map when the view is built.
     */
    private String CHANGE_ACCOUNT, LOGIN_PWD;
    /**
     * Set after an account is added or switched, so dealReturn hands RESULT_OK back to the caller.
     */
    private boolean isChangeAccount;
    private SwipeMenuCreator mCreator;
    private SecondTitleBarViewImg rl_titlebar;
    private SwipeMenuListView list_account;
    private AccountManageAdapter accountManageAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_manage_account);
        // Registered in the activity stack so that finishAllStack on sign-out also closes this
        // screen.
        ActivityStack.getInstance().addActivity(this);
        // Used only by the login callback to record the account that was switched to.
        accountDao = CommonVar.getInstance().getBaseDaoFactory().getDataHelper(AccountDao.class, AccountBean.class);
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewImg) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText("账号管理");
        rl_titlebar.setBtnLeftOnclickListener(this);
    }

    @Override
    public void initView() {
        // Read once here. showHintDialog later passes it to the add screen unchanged.
        LOGIN_PWD = CommonVar.getInstance().getPerferceMap().get("upwd");
        userList = new ArrayList<>();
        // The current user, which parseUser always puts back at index 0.
        myUserBean = CommonVar.getInstance().getUserBean(true);
        dialog_loading = DialogUtil.getUpdataPhoneDialog(ActAccountManage.this, "切换中", true, false);
        dialog = DialogUtil.getCenterProgressDialog(ActAccountManage.this, R.string.please_wait, true);
        list_account = (SwipeMenuListView) findViewById(R.id.list_account);
        // The footer holds the add-account row and the sign-out button, and sits after the last
        // account row. Both buttons are routed through click().
        View addAccountView = LayoutInflater.from(this).inflate(R.layout.add_account_view, null);
        RelativeLayout rl_add_account = (RelativeLayout) addAccountView.findViewById(R.id.rl_add_account);
        Button btn_log_out = (Button) addAccountView.findViewById(R.id.btn_log_out);
        rl_add_account.setOnClickListener(this);
        list_account.addFooterView(addAccountView);
        accountManageAdapter = new AccountManageAdapter(this, userList);
        list_account.setAdapter(accountManageAdapter);
        // The store that the sign-out path clears and that saveLoginData writes to after a switch.
        preferences = PreferenceUtils.getInstance(ActAccountManage.this, "LoginPref_v3");
        btn_log_out.setOnClickListener(this);
        // Each row gets one swipe item, a delete button 90dp wide (converted to pixels).
        mCreator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(Utils.dip2px(getApplicationContext(), 90));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        list_account.setMenuCreator(mCreator);
        list_account.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, com.baoyz.swipemenulistview.SwipeMenu menu, int index) {
                // Row 0 is the logged-in account and cannot be unlinked. Any other row asks for
                // confirmation with type 1 before deleting.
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
                // Tapping row 0 does nothing. Any other row starts a switch by first signing the
                // current session out with loginOut(1). The login to the chosen account only
                // happens once the signOut reply comes back.
                chosePosition = position;
                if (position != 0) {
                    loginOut(1);
                }
            }
        });
        // First load. showType is still 0, so the plain wait dialog is used.
        getAssociateList();
    }

    @Override
    public void initLoad() {
        super.initLoad();
    }

    @Override
    protected void click(View v) {
        int id = v.getId();
        // Request code 10 from the add row is the one onActivityResult checks for.
        if (id == R.id.iv_left) {
            dealReturn();
        } else if (id == R.id.rl_add_account) {
            Intent intent = new Intent(this, AddAccountManageActivity.class);
            intent.putExtra("type", 1);
            startActivityForResult(intent, 10);
        } else if (id == R.id.btn_log_out) {
            showDialog(0, myUserBean);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // dealReturn already calls onBackPressed, then the key is also passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dealReturn();
        }

        return super.onKeyDown(keyCode, event);
    }

    private void dealReturn() {
        // RESULT_OK is only set once an account has been switched or added. Otherwise the result
        // is left unchanged.
        if (isChangeAccount)
            setResult(RESULT_OK);
        onBackPressed();
    }

    /**
     * 获取关联列表
     */
    private void getAssociateList() {
        // After a switch showType stays 1, so the refresh keeps the switching dialog up until the
        // list arrives.
        if (showType == 0) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } else {
            if (!dialog_loading.isShowing()) {
                dialog_loading.show();
            }
        }
        // The uid is read from the preference map at call time rather than cached, so a reload
        // after a login uses whatever uid is stored then.
        mPresenter.getRelevanceAccountList(NetJsonParameterUtils.getUidParameter(ActAccountManage.this, CommonVar.getInstance().getPerferceMap().get("uid")));
    }

    /**
     * 退出登陆
     *
     * @param type 0 退出当前账号，1 切换账号
     */
    private void loginOut(int type) {
        // Stored before the request so the signOut callback knows whether to leave the app or go
        // on to log in another account.
        showType = type;
        if (showType == 0) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } else {
            if (!dialog_loading.isShowing()) {
                dialog_loading.show();
            }
        }
        mPresenter.signOut(NetJsonParameterUtils.singOut(ActAccountManage.this, "0"));
    }

    /**
     * 切换账号
     */
    private void changeAccount() {
        if (!dialog_loading.isShowing()) {
            dialog_loading.show();
        }
        // The row picked in onItemClick. CHANGE_ACCOUNT is kept so the wrong-password dialog can
        // prefill it.
        UserBean userBean = userList.get(chosePosition);
        CHANGE_ACCOUNT = userBean.account;
        RequestBody body;
        if (!CHANGE_ACCOUNT.contains("@")) {//手机号登陆
            body = NetJsonParameterUtils.LoginParameter(getApplicationContext(), "1", userBean.state_code, CHANGE_ACCOUNT, userBean.password, "");
        } else {
            body = NetJsonParameterUtils.LoginParameter(getApplicationContext(), "2", "", CHANGE_ACCOUNT, userBean.password, "");
        }
        mPresenter.login(body);
    }

    /**
     * Among reminders whose close_remind is "0", repeating ones (remind_type 2) are cancelled one
     * at a time. The rest are gathered only if their reminder_time is still ahead of now and are
     * cancelled as one batch. For example, with now at 1000 s, a one-off reminder at 1100 is
     * cancelled and one at 900 is left alone.
     */
    private void cancelAlarm(List<RemindMemoBean> remindMemoLists) {
        List<RemindMemoBean> remindMemoList = new ArrayList<>();
        // In seconds, to match reminder_time.
        long currentTime = System.currentTimeMillis() / 1000;
        for (RemindMemoBean remindMemoBean : remindMemoLists) {
            if ("0".equals(remindMemoBean.close_remind)) {
                if (remindMemoBean.remind_type == 2) { //循环提醒直接取消掉
                    RegisterOrDeleteRemind.cancelRecyAlarm(remindMemoBean.repeat_date, remindMemoBean.mem_id, ActAccountManage.this);
                } else {
                    if (remindMemoBean.reminder_time > currentTime) { //未到提醒时间的需要取消
                        remindMemoList.add(remindMemoBean);
                    }
                }
            }
        }
        // The batch call is skipped when nothing was gathered.
        if (remindMemoList.size() > 0) {
            RegisterOrDeleteRemind.cancelAlarmManager(remindMemoList, ActAccountManage.this);
        }
    }

    /**
     * The dialog view is inflated once and reused. Its texts and button listeners are reset on
     * each call, so the buttons always act on the latest type and userBean. Type 0 signs out, and
     * type 1 unlinks userBean.
     */
    private void showDialog(final int type, final UserBean userBean) {
        if (exitdialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_layout, null);
            exitdialog = DialogUtil.getPersonEditSexDialog(this, view, false);
            tv_reminder = (TextView) view.findViewById(R.id.tv_reminder);
            tv_account = (TextView) view.findViewById(R.id.tv_dialog_hint);
            btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
            btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        }
        if (type == 0) {
            tv_reminder.setText("提示");
            tv_account.setText("是否退出当前账号?");
        } else {
            tv_reminder.setText("是否删除账号?");
            tv_account.setText(userBean.account);
        }
        // Replacing the listener each time means confirm captures this call's type and user rather
        // than an earlier one.
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0) {
                    loginOut(0);
                } else {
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

    /**
     * 删除账号
     */
    private void deleteAccount(String user_id) {
        // Deleting uses the plain wait dialog, whatever showType is.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        mPresenter.deleteRelevanceAccount(NetJsonParameterUtils.deleteRelevanceAccount(ActAccountManage.this, user_id));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This only fires for request code 10 with RESULT_OK and no data Intent, from either the
        // add row or the wrong-password dialog. It reloads the current user and the list and marks
        // the account as changed.
        if (resultCode == RESULT_OK && requestCode == 10 && data == null) {
            myUserBean = CommonVar.getInstance().getUserBean(true);
            getAssociateList();
            isChangeAccount = true;
        }
    }

    //网络请求数据结果
    @Override
    public void getRelevanceAccountList(BaseBean<JsonObject> listDetal) {
        // Closes whichever dialog is showing, because both the first load and a switch end here.
        if (dialog_loading.isShowing()) {
            dialog_loading.cancel();
        }
        if (dialog.isShowing()) {
            dialog.cancel();
        }
        // Only result 1 counts as success. A null or failed reply goes to setErrorToast.
        if (listDetal != null && listDetal.result == 1) {
            parseUser(listDetal.data);
        } else {
            setErrorToast(listDetal);
        }
    }

    /**
     * Clears the list and copies in each server entry. The account shown is the phone number, or
     * the email when the phone is empty. If an exception stops the loop, the entries parsed before
     * it stay in the list, and the current user is still added below.
     */
    private void parseUser(JsonObject result) {
        try {
            JsonArray jsonArray = result.getAsJsonArray("list");
            if (userList != null && userList.size() > 0) {
                userList.clear();
            }
            for (int i = 0; i < jsonArray.size(); i++) {
                UserBean userBean = new UserBean();
                JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                userBean.userId = jsonObject.get("userId").getAsString();
                userBean.password = jsonObject.get("pwd").getAsString();
                userBean.state_code = jsonObject.get("stateCode").getAsString();
                userBean.name = jsonObject.get("userName").getAsString();
                String phone = jsonObject.get("phone").getAsString();
                if (!TextUtils.isEmpty(phone)) {
                    userBean.account = phone;
                } else {
                    userBean.account = jsonObject.get("email").getAsString();
                }
                userList.add(userBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Inserting the current user at 0 after parsing keeps row positions equal to list indexes,
        // with row 0 as the logged-in account.
        userList.add(0, myUserBean);
        accountManageAdapter.notifyDataSetChanged();
    }

    //退出账号返回
    @Override
    public void signOut(BaseBean<String> resultmodel) {
        if (resultmodel != null && resultmodel.result == 1) {
            // Sign-out: tears down the call, message and XMPP state, clears the stored credentials
            // and the cached user, closes every activity, opens the login screen and resets the
            // badge.
            if (showType == 0) {
                VideoManager.getInstance().loginOut();
                MessageManager.getInstance().clear();
                TopMessageManager.getInstance().clear();
                AtMessageManager.getInstance().clear();
                XmppSmackManager.getInstence().xmppLogOff();
                //退出，清空登录信息
                preferences.put("Login_upwd", "");
                preferences.put("uid", "");
                preferences.put("token", "");
                // The key is combined with the database name, so each database keeps its own flag.
                preferences.put("is_load_all_friend" + HttpUrls.DB_NAME, false);
                CommonVar.getInstance().setUserBean(null);
                CommonVar.getInstance().finishAllActivity();
                CommonVar.getInstance().startLoginAcitvity(this, 1);
                dialog.cancel();
                setBadgeNumber();
                ActivityStack.getInstance().finishAllStack();
            } else {
                // Switch: logs off XMPP, restarts the service and then logs in the chosen account.
                XmppSmackManager.getInstence().xmppLogOff();
                CommonVar.getInstance().startService(this);
                changeAccount();
            }
        } else {
            // On failure, only the dialog that matches the current mode is closed.
            if (showType == 0) {
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
            } else {
                if (dialog_loading.isShowing()) {
                    dialog_loading.cancel();
                }
            }
            setErrorToast(resultmodel);
        }
    }

    private void setBadgeNumber() {
        // The badge is reset only on API 21 and above, and skipped for one manufacturer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                BadgeNumberManager.from(this).setBadgeNumber(0);
            }
        }
    }

    //登陆后返回
    @Override
    public void login(BaseBean<LoginDataBean> loginbean) {
        // On success, stores the login status and session data, flagged as phone or email by the
        // same "@" rule as changeAccount. It then records the account in the DAO with status 1 and
        // the login time in seconds, and restarts the database service. Finally it broadcasts the
        // account change with the new user name, reloads the current user and refreshes the list.
        if (loginbean != null && loginbean.result == 1) {
            isChangeAccount = true;
            //将信息保存到SharedPreferences中
            CommonVar.getInstance().setLoginStatus("1");
            int is_phone_login;
            // Relies on chosePosition still indexing the account chosen in onItemClick.
            String current_account = userList.get(chosePosition).account;
            if (!current_account.contains("@")) {
                is_phone_login = 1;
                preferences.saveLoginData(loginbean, true);
            } else {
                is_phone_login = 0;
                preferences.saveLoginData(loginbean, false);
            }
            // Called before inserting the new record, so the previous login state is updated
            // first.
            accountDao.updateLogin();
            AccountBean accountBean = new AccountBean();
            accountBean.login_id = loginbean.data.user.id;
            accountBean.account = current_account;
            accountBean.password = loginbean.data.user.password;
            accountBean.is_phone_login = is_phone_login;
            accountBean.status = 1;
            accountBean.login_time = System.currentTimeMillis() / 1000;
            accountDao.insertOrReplace(accountBean);
            CommonVar.getInstance().initSQLiteDBService();
            //数据更新结束
            //发送切换账号广播
            Intent intent = new Intent();
            intent.setAction(ConstantReceiver.ASSOCIATE_OR_CHANGE_ACCOUNT);
            intent.putExtra("USER_NAME", loginbean.data.user.name);
            sendBroadcast(intent);
            CommonVar.getInstance().setSecurityLevel(loginbean.data.user.securityLevel);
            myUserBean = CommonVar.getInstance().getUserBean(true);
            getAssociateList();
        } else {
            // On failure, result 6301 opens a dialog that offers to add the account again, and
            // 1105 opens a dialog whose buttons both sign out. Any other result shows the generic
            // error toast.
            dialog_loading.cancel();
            //密码不正确
            if (loginbean != null && loginbean.result == 6301) {
                showHintDialog( "密码不正确");
            } else if (loginbean != null && loginbean.result == 1105) {
                showHintLevelDialog("该账号已被管理员禁止登录");
            } else {
                setErrorToast(loginbean);
            }
        }
    }

    /**
     * Built once. Confirm opens the add screen prefilled with CHANGE_ACCOUNT, the uid and
     * LOGIN_PWD, using request code 10 so a success comes back through onActivityResult. Cancel
     * does nothing.
     */
    private void showHintDialog(String str) {
        if (hintDialog == null) {
            hintDialog = new CommonDialog(this, true, new CommonDialog.OnClickLister() {
                @Override
                public void handleConfirm() {
                    Intent intent = new Intent(ActAccountManage.this, AddAccountManageActivity.class);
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
        hintDialog.show(str);
    }

    @Override
    public void deleteRelevanceAccount(BaseBean<String> deleteBean) {
        // The wait dialog is closed whatever the outcome. On success the row at chosePosition is
        // removed locally instead of reloading the list.
        dialog.cancel();
        if (deleteBean != null && deleteBean.result == 1) {
            showToast("取消关联成功");
            userList.remove(chosePosition);
            accountManageAdapter.notifyDataSetChanged();
        } else {
            setErrorToast(deleteBean);
        }
    }

    @Override
    public void getmemList(BaseBean<RemindDataBean> remindDataBean) {
        // Only a result of 1 with a non-empty list goes on to cancel reminder alarms.
        if (remindDataBean.result == 1) {
            if (remindDataBean.data.list.size() > 0) {
                //取消提醒闹钟
                cancelAlarm(remindDataBean.data.list);
            }
        }
    }

    @Override
    public void onRequestError(String e) {
        if (dialog_loading.isShowing()) {
            dialog_loading.cancel();
        }
        if (dialog.isShowing()) {
            dialog.cancel();
        }
    }

    /**
     * Both buttons call loginOut(0), so closing this dialog either way signs the user out.
     */
    private void showHintLevelDialog(String str) {
        if (hintLevelDialog == null) {
            hintLevelDialog = new CommonDialog(this, true, new CommonDialog.OnClickLister() {
                @Override
                public void handleCancel() {
                    loginOut(0);
                }

                @Override
                public void handleConfirm() {
                    loginOut(0);
                }
            });
            hintLevelDialog.setBtnConfirm("确认");
        }
        hintLevelDialog.show(str);
    }

    @Override
    public void xmppConnectionColse() {

    }

    @Override
    public void xmppConnectionErrorColse() {

    }

    @Override
    public boolean XmppIsCallbackEnable() {
        // Returning true keeps XMPP callbacks enabled for this screen.
        return true;
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestEnd() {

    }

    @Override
    public void onInternetError() {

    }
}
