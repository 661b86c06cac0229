/*
 * A process-wide singleton that the rest of the app reaches through getInstance to share session
 * state and to open screens without depending on the concrete screen classes. Most methods forward
 * to one of two delegates installed by init(IJumpPage, ICommonVar). The ICommonVar side supplies
 * the context, user data, messaging and app-state queries, and the IJumpPage side builds or starts
 * navigation Intents. When a delegate is absent, each method falls back to a local field, a
 * default value or null, and a few methods build a screen Intent here directly. Some state lives
 * on the instance itself: the sign-in total kept in the preference map, the web-view debounce
 * stamp, the task id used to bring the app forward, and the font scale and security level loaded
 * from the "LoginPref_v3" preferences.
 */
package com.zalralix.ckg.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.views.gallery.AnimationRect;
import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.common.bean.MapBean;
import com.quadevo.common.bean.SimpleUserBean;
import com.quadevo.common.bean.bank.BankCardDetailBean;
import com.quadevo.common.bean.group.GroupMemberUserBean;
import com.quadevo.common.bean.home.ForwardBean;
import com.quadevo.common.db.BaseDaoFactory;
import com.quadevo.common.xmpp.XmppSmackManager;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.FileUtils;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.xmpp.xmpp.bean.ExtendTypeBean;
import com.quadevo.xmpp.xmpp.bean.Group;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.quadevo.xmpp.xmpp.bean.extramsg.LinkMsgBean;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.service.BackgroundService;
import com.zalralix.ckg.service.KillLiveActivity;
import com.zalralix.ckg.ui.DialogActivity;
import com.zalralix.ckg.ui.NewWebViewActivity;
import com.zalralix.ckg.ui.WebViewActivity;
import com.zalralix.ckg.ui.host.contact.group.FindOpenGroupCreateActivity;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.map.service.LocationService;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.myfile.FileDetailsActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.OpenFileUtil;
import com.zalralix.ckg.ui.zingcode.ActCreateZingCode;
import com.zalralix.imlibrary.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonVar {

    /**
     * Created lazily by getInstance under a class lock. The constructor is private, so this field
     * holds the only instance.
     */
    private static CommonVar commonVar;
    /**
     * Fallback key-value store, used only while no ICommonVar delegate is set. Once one is
     * installed, getPerferceMap returns the delegate's map instead, so values put here earlier are
     * no longer seen.
     */
    private Map<String, String> perferceMap = new HashMap<>();

    /**
     * Delegate for state and services. Nearly every accessor checks it for null and falls back to
     * a default. getMainThreadId, getHandler and getBaseDaoFactory are the exceptions: they call
     * it directly.
     */
    private ICommonVar mCommonVar;
    private String deviceToken;
    /**
     * Navigation delegate, and public, so callers may also replace it directly. Methods routed to
     * it return null or do nothing while it is unset, apart from the few that build a fallback
     * Intent in this class.
     */
    public IJumpPage mIJumpPage = null;
    /**
     * Read only by isLogined when no delegate is set. setLogined does not write it, so without a
     * delegate it stays false.
     */
    private boolean isLogin;

    public int isPush;
    public boolean flag;
    /**
     * Kept as a string whose initial value is "0". This class only stores and returns it.
     */
    private String loginStatus = "0";
    private Context mContext;
    UserBean mUserBean;

    public long startVideoTime; // 开启视频时间
    Dialog certifyWarmDialog; // 申请验证提示框
    /**
     * Loaded by init from "SP_SecurityLevel", with 0 if absent. setSecurityLevel writes it back to
     * preferences.
     */
    private int securityLevel;  //  数据安全级别

    public boolean isPersonPicComeFromSmall;//查看人物头像是否来自通讯录小头像
    public String pcMsg;
    public int isPcOnline;
    /**
     * Read by startDialogActivity when the app is in the background. A value above 0 is used to
     * move that task to the front. A value of 0 makes it start the host screen in a new task
     * instead.
     */
    public int taskId;


    //离线信息状态
    public int offlineMsgStatus;

    public LocationClient locationClient;

    public KillLiveActivity killLiveActivity;
    public int width;
    public int high;
    /**
     * Time of the last web page actually opened by messageOpenWebview. It is used to space out
     * rapid repeat opens.
     */
    public Date openWebviewDate;
    /**
     * Loaded by init from "SP_FontScale", with 0.0f as the default. setFontSizeScale changes only
     * this field and does not save it.
     */
    float fontSizeScale;  // 字体大小比例
    public boolean openLocation;  // 开启定位
    public boolean isCalling;

    public String getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(String loginStatus) {
        this.loginStatus = loginStatus;
    }

    // 个人签到剩余总数
    public int getSignforTotalAmount() {
        // Parses the text stored in the map. A missing or non-numeric entry therefore makes
        // Integer.parseInt throw NumberFormatException, so the setter or
        // notifyAllSignForTotalAmount must have stored a number first.
        return Integer.parseInt(getPerferceMap().get("SignforTotalAmount"));
    }

    /**
     * Stores the number as a decimal string because the map holds only strings. Unlike
     * notifyAllSignForTotalAmount, it neither saves to preferences nor broadcasts.
     */
    public void setSignforTotalAmount(int signforTotalAmount) {
        getPerferceMap().put("SignforTotalAmount", "" + signforTotalAmount);
    }

    // 更新签到剩余总数，保存并广播
    public synchronized void notifyAllSignForTotalAmount(int number, String action) {
        // Synchronized, so concurrent calls of this method do not both read the same old total and
        // lose one update. An action other than "add" or "subtract" leaves the total unchanged,
        // but the value is still stored, saved and broadcast.
        PreferenceUtils instance = PreferenceUtils.getInstance(getContext(), "LoginPref_v3");
        // Example: a stored "5" with number 2 and action "subtract" gives 3, and with "add" it
        // gives 7.
        int signforTotalAmount = Integer.parseInt(getPerferceMap().get("SignforTotalAmount"));
        switch (action) {
            case "add":
                signforTotalAmount = signforTotalAmount + number;
                break;
            case "subtract":
                signforTotalAmount = signforTotalAmount - number;
                break;
            default:
                break;
        }
        getPerferceMap().put("SignforTotalAmount", "" + signforTotalAmount);
        // Saved under a per-user key made of the fixed prefix plus the map's "uid" value. For
        // example, uid "12345" gives "SignforTotalAmount12345", so each account keeps its own
        // total in the shared preferences.
        instance.put("SignforTotalAmount" + getPerferceMap().get("uid"), signforTotalAmount);

        // Broadcast so registered receivers can refresh their display, with the new total in the
        // "signforTotalAmount" extra.
        Intent intent = new Intent(ConstantReceiver.SIGN_FOR_TOTAL_AMOUNT);
        intent.putExtra("signforTotalAmount", signforTotalAmount);
        getContext().sendBroadcast(intent);

    }

    private CommonVar(){

    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists. The
     * inner test stops two threads that both saw null from each creating an instance.
     */
    public static CommonVar getInstance(){

        if (null == commonVar){
            synchronized (CommonVar.class){
                if (null == commonVar){
                    commonVar = new CommonVar();
                }
            }
        }
        return commonVar;
    }

    /**
     * Both delegates are stored before the preference read below. That read gets its context
     * through getContext, which takes it from mCommonVar; the mContext fallback is not assigned
     * anywhere in this class.
     */
    public void init(IJumpPage jumpPage,ICommonVar commonVar){
        mIJumpPage = jumpPage;
        mCommonVar = commonVar;
        PreferenceUtils instance = PreferenceUtils.getInstance(getContext(), "LoginPref_v3");
        // Defaults to 0.0f when no scale has been saved, and getFontSizeScale returns that value
        // unchanged, so callers see 0 until a scale is stored.
        fontSizeScale = instance.getFloat("SP_FontScale", 0.0f);
        securityLevel = instance.getInt("SP_SecurityLevel", 0);

    }

    /**
     * Prefers the delegate's login state; the local flag is used only without a delegate.
     */
    public boolean isLogined(){
        if (mCommonVar != null){
            return mCommonVar.isLogined();
        }
        return isLogin;
    }

    /**
     * Only forwards to the delegate; with no delegate the call has no effect.
     */
    public void setLogined(boolean logined){
        if (mCommonVar!= null){
            mCommonVar.setLogined(logined);
        }
    }

    /**
     * With a delegate, every read and write through this method, including the sign-in total and
     * "uid", goes to the delegate's map.
     */
    public Map<String,String> getPerferceMap(){
        if (mCommonVar != null){
            return mCommonVar.getPerferceMap();
        }
        return perferceMap;
    }

    public LocationService getLocationService(){
        if (mCommonVar != null){
            return mCommonVar.getLocationService();
        }
        return null;
    }

    /**
     * Returns 0 without a delegate, as getScreenHeight does, so a size of 0 means no delegate is
     * installed.
     */
    public int getScreenWidth(){
        if (mCommonVar != null){
            return mCommonVar.getScreenWidth();
        }
        return 0;
    }

    public int getScreenHeight(){
        if (mCommonVar != null){
            return mCommonVar.getScreenHeight();
        }
        return 0;
    }

    /**
     * Debounces web-page opens. If the previous open was less than 1500 ms ago, the same call is
     * re-posted 1500 ms later instead of opening now.
     */
    public void messageOpenWebview(final Context context, final String h5UrlString){
        Date date1 = new Date();
        // Example: a last open at t=0 and a call at t=600 give a difference of 600, so the call is
        // retried at t=2100. There the difference is 2100 and the page opens. Because the lower
        // bound is strict, a call in the same millisecond (difference 0), or one with a negative
        // difference after a clock change, is not delayed.
        if (openWebviewDate != null && (date1.getTime() - openWebviewDate.getTime() < 1500 && date1.getTime() - openWebviewDate.getTime() > 0)){
            // new Handler() binds to the calling thread's Looper, so this path needs a thread that
            // has one, such as the main thread. The retried call runs the same check and is
            // postponed again if another page opened in the meantime.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    messageOpenWebview(context, h5UrlString);
                }
            }, 1500);
            return;
        }
        // The stamp is updated only when a page really opens, not when a call is postponed.
        openWebviewDate = date1;
        Mylog.i(openWebviewDate + "---:" +h5UrlString);
        Intent intent = new Intent(context, NewWebViewActivity.class);
        intent.putExtra("url", h5UrlString);
        intent.putExtra("type", 3);
        context.startActivity(intent);
    }



    /**
     * 是否展示不可用提示
     */
    public boolean certifyAndAccreditFlagTip(Context context){

        // Reads both flags from "LoginPref_v3". The dialog is shown and true is returned only when
        // both stored strings equal "0". Missing values default to "", which is not "0", so the
        // method then returns false.
        PreferenceUtils instance = PreferenceUtils.getInstance(context, "LoginPref_v3");
        String is_user_certify_new = instance.getString("is_user_certify_new", "");
        String accreditFlag = instance.getString("accreditFlag", "");
        if (!TextUtils.isEmpty(is_user_certify_new) && is_user_certify_new.equals("0")){
            if (!TextUtils.isEmpty(accreditFlag) && accreditFlag.equals("0")) {
                showCertifyWarmDialog(context);
                return true;
            }
        }
        return false;
    }

    private void showCertifyWarmDialog(Context context) {
        // Inflated without a parent because DialogUtil.getCenterDialog hosts the view. The views
        // below are then found through the dialog, so the layout must contain btn_warm_check and
        // tv_warm_reason.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_certify_warm, null);
        final Dialog dialog = DialogUtil.getCenterDialog(context, view, true);
        // Outside taps and the back key are both disabled, so the dialog closes only through its
        // button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Button button = dialog.findViewById(R.id.btn_warm_check);
        TextView viewById = dialog.findViewById(R.id.tv_warm_reason);
        SpannableString spannableString = new SpannableString("云协通为办公协同平台，为避免涉及色情、冒充军人，刷单等造假行骗行为，账号需要加入认证企业，才可以使用。请联系邀请企业人员把您加入白名单或者拉入企业即可使用。");
        // Colors red the characters from index 51 up to, but not including, 78. Editing the
        // sentence shifts what this range covers, and an end beyond the text length makes setSpan
        // throw.
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, com.zalralix.mylibrary.R.color.red)),51, 78, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewById.setText(spannableString);

        button.setText("我知道了");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * 发送消息
     */
    public void sendMessage(Message message, int type){
        // Without a delegate the message is not sent anywhere.
        if (mCommonVar != null){
            mCommonVar.sendMessage(message,type);
        }
    }

    /**
     * The force flag is only passed on. Without a delegate, the local mUserBean is returned; this
     * class never assigns it, because setUserBean only forwards.
     */
    public UserBean getUserBean(Boolean force){
        if (mCommonVar != null){
            return mCommonVar.getUserBean(force);
        }
        return mUserBean;
    }

    public SimpleUserBean getSimpleUser(String to_uid, String gid) {
        if (mCommonVar != null){
            // A null result from the delegate is handled like a missing delegate. A placeholder
            // holding only the given user id and group id is returned, so this method never
            // returns null.
            SimpleUserBean bean = mCommonVar.getSimpleUser(to_uid,gid);
            if (bean != null){
                return bean;
            }
        }
        SimpleUserBean simplebean=new SimpleUserBean();
        simplebean.user_id=to_uid;
        simplebean.gid=gid;
        return simplebean;
    }

    public SimpleUserBean getSimpleGroup(String gid) {
        if (mCommonVar != null){
            SimpleUserBean bean = mCommonVar.getSimpleGroup(gid);
            if (bean != null){
                return bean;
            }
        }
        // Same fallback as getSimpleUser, except that the placeholder's user_id is fixed to "0".
        SimpleUserBean simpleUserBean=new SimpleUserBean();
        simpleUserBean.user_id="0";
        simpleUserBean.gid=gid;
        return simpleUserBean;
    }

    public void finishActivity(){
        if (mCommonVar != null){
            mCommonVar.finishActivity();
        }
    }

    public Context getContext(){
        if (mCommonVar != null){
            return mCommonVar.getContext();
        }
        return mContext;
    }

    public void deleteSimpleUser(String id){
        if (mCommonVar != null){
            mCommonVar.deleteSimpleUser(id);
        }
    }

    public void deleteGroup(String id){
        if (mCommonVar != null){
            mCommonVar.deleteGroup(id);
        }
    }

    public void postTaskSafely(Runnable task){
        // Without a delegate the task is not run at all.
        if (mCommonVar != null){
            mCommonVar.postTaskSafely(task);
        }
    }

    public void setUserBean(UserBean userBean){
        if (mCommonVar != null){
            mCommonVar.setUserBean(userBean);
        }
    }

    /**
     * Does nothing; the setup happens in init(IJumpPage, ICommonVar).
     */
    public void init() {
    }

    public void initSQLiteDBService() {
        if (mCommonVar != null){
            mCommonVar.initSQLiteDBService();
        }

    }

    public void finishAllActivity() {
        if (mCommonVar != null){
            mCommonVar.finishAllActivity();
        }
    }

    public void startLoginAcitvity(Context context, int request) {
        // This overload passes a null account.
        startLoginAcitvity(context, null,request);
    }

    public void XmppIsLogin() {
        // Returns at once if the XMPP connection is already logged in. Otherwise, with a delegate
        // present, it starts the background service and then asks the delegate to log in; without
        // a delegate nothing happens.
        if (XmppSmackManager.getInstence().isLogined()) {

            return;
        }
        if (mCommonVar != null) {
            // startService returns early while the app is in the background, so the login below is
            // still attempted even when the service is not started.
            CommonVar.getInstance().startService(CommonVar.getInstance().getContext());
            mCommonVar.xmppLoginV2();
        }
    }

    public void startLoginAcitvity(Context context,String account ,int request) {
        if (mIJumpPage != null){
            mIJumpPage.startLoginAcitvity(context,account,request);
        }
    }

    public void startHostActivity(Context mContext) {
        // Opens the host screen as a first launch, passing from 0 and position -1.
        startActHost(mContext,true,0,-1);

    }

    /**
     * Reports the foreground when no delegate is set, which sends startService down its foreground
     * path.
     */
    public boolean isAppIsInBackground() {
        if (mCommonVar!= null){
            return mCommonVar.isAppIsInBackground();
        }
        return false;
    }

    /**
     * Always returns null.
     */
    public Intent getDefaultActivity() {
        return null;
    }

    public Intent getMainActivity(Context mContext) {
        // This and most of the following start methods return the delegate's Intent, or null
        // without a delegate, so callers must check the result before starting it.
        if (mIJumpPage != null){
            return mIJumpPage.getMainActivity(mContext);
        }
        return null;
    }

    public Intent getPushActivity(Context mContext) {
        if (mIJumpPage != null){
            return mIJumpPage.getPushActivity(mContext);
        }
        return null;
    }

    public void startHomeDetail(Context context, String discuss_id,boolean iscomment_link) {
        if (mIJumpPage != null){
            mIJumpPage.startHomeDetail(context,discuss_id,iscomment_link);
        }
    }

    public void startHomeDetail(Context context, String discuss_id,boolean iscomment_link,boolean shield) {
        if (mIJumpPage != null){
            mIJumpPage.startHomeDetail(context,discuss_id,iscomment_link,shield);
        }
    }

    public void startCompanyInfo(Context context, String companyId) {
        if (mIJumpPage != null){
            mIJumpPage.startCompanyInfo(context,companyId);
        }
    }

    public void startCompanyInfo(Context context, String companyId, String from) {
        if (mIJumpPage != null){
            mIJumpPage.startCompanyInfo(context,companyId,from);
        }
    }

    public void startEventDetail(Context context, String companyId) {
        if (mIJumpPage != null){
            mIJumpPage.startEventDetail(context,companyId);
        }
    }

    public void startSelectCountry(Context context, int RESULT_COUNTRY, String phone,int type) {
        if (mIJumpPage != null){
            mIJumpPage.startSelectCountry(context,RESULT_COUNTRY,phone,type);
        }
    }

    public void startCaptureActivity(Activity mContext) {
        if (mIJumpPage != null){
            mIJumpPage.startCaptureActivity(mContext);
        }
    }

    public Intent startAddBankCard(Activity mContext,boolean update) {
        if (mIJumpPage != null){
            return mIJumpPage.startAddBankCard(mContext,update);
        }
        return null;
    }

    public Intent startSelectCreateBank(Activity mContext, String token, boolean update) {
        if (mIJumpPage != null){
            return mIJumpPage.startSelectCreateBank(mContext,token,update);
        }
        return null;
    }

    public Intent startHtmlPage(Activity mContext, String url, String title, String linkUrl,int type) {

        if (mIJumpPage != null){
            return mIJumpPage.startHtmlPage(mContext,url,title,linkUrl,type);
        }
        return null;
    }

    public Intent startHtmlPage(Activity mContext, String url, String title, String linkUrl,int type, String appID) {

        if (mIJumpPage != null){
            return mIJumpPage.startHtmlPage(mContext,url,title,linkUrl,type,appID);
        }
        return null;
    }

    public Intent startBankCodeMsg(Activity mContext, boolean update, String bank_code, String token) {

        if (mIJumpPage != null){
            return mIJumpPage.startBankCodeMsg(mContext, update, bank_code, token);
        }
        return null;
    }

    public Intent startBankInput(Activity mContext, boolean update, String accoun_tid, String bank_code) {
        if (mIJumpPage != null){
            return mIJumpPage.startBankInput(mContext, update, accoun_tid, bank_code);
        }
        return null;
    }

    public Intent startBankCardDetail(Activity mContext, BankCardDetailBean bankCardDetailBean) {
        if (mIJumpPage != null){
            return mIJumpPage.startBankCardDetail(mContext, bankCardDetailBean);
        }
        return null;
    }

    public Intent startGroupSort(Activity mContext, String dir_id) {
        if (mIJumpPage != null){
            return mIJumpPage.startGroupSort(mContext, dir_id);
        }
        return null;
    }

    public Intent startGalleryAnimation(Context context,ArrayList<AnimationRect> mRectList ,final ArrayList<String> mRectListPaths, int position, Boolean canDelete) {
        if (mIJumpPage != null){
            return mIJumpPage.startGalleryAnimation(context, mRectList, mRectListPaths, position, canDelete);
        }
        return null;
    }

    public Intent startDisplayCaseDetail(Context context, String gid, String second_dir_id) {
        if (mIJumpPage != null){
            return mIJumpPage.startDisplayCaseDetail(context, gid, second_dir_id);
        }
        return null;
    }

    public Intent startGroupMemberList(Context context, String second_dir_id, String userid, String display_id) {
        if (mIJumpPage != null){
            return mIJumpPage.startGroupMemberList(context, second_dir_id, userid, display_id);
        }
        return null;
    }

    public Intent startGroupPermission(Context context, String gid, String userid, List<GroupMemberUserBean> userList) {
        if (mIJumpPage != null){
            return mIJumpPage.startGroupPermission(context, gid, userid, userList);
        }
        return null;
    }

    public Intent startGroupZingCodeJoin(Context mContext, String string, String group_name) {
        if (mIJumpPage != null){
            return mIJumpPage.startGroupZingCodeJoin(mContext, string, group_name);
        }
        return null;
    }

    public Intent startChatCould(Context mContext, int request, String to_uid, String gid, String message_id) {
        if (mIJumpPage != null){
            // This overload passes type 0 to the delegate.
            return mIJumpPage.startChatCould(mContext, request, to_uid, gid, message_id,0);
        }
        return null;
    }

    public Intent startChatCould(Context mContext, int request, String to_uid, String gid, String message_id,int type) {
        if (mIJumpPage != null){
            return mIJumpPage.startChatCould(mContext, request, to_uid, gid, message_id,type);
        }
        return null;
    }

    public Intent startChatSearch(Context mContext, int type, int request, String to_uid, String gid, String name, int searchtype,int number) {
        if (mIJumpPage != null){
            return mIJumpPage.startChatSearch(mContext, type, request, to_uid, gid, name, searchtype, number);
        }
        return null;
    }

    public Intent startGroupUser(Context mContext, String group_id, String uid, String title) {
        if (mIJumpPage != null){
            return mIJumpPage.startGroupUser(mContext, group_id, uid, title);
        }
        return null;
    }

    public Intent startMsgSearch(Context context) {
        if (mIJumpPage != null){
            return mIJumpPage.startMsgSearch(context);
        }
        return null;
    }

    public Intent startSearchDetail(Context context, int type, String keyword) {
        if (mIJumpPage != null){
            return mIJumpPage.startSearchDetail(context, type, keyword);
        }
        return null;
    }

    public Intent startServiceNum(Context mContext) {
        if (mIJumpPage != null){
            return mIJumpPage.startServiceNum(mContext);
        }
        return null;
    }

    public Intent startClipPicture(Context context, String string) {
        if (mIJumpPage != null){
            return mIJumpPage.startClipPicture(context, string);
        }
        return null;
    }

    public Intent startGroupImageUpload(Context context, String group_id) {
        if (mIJumpPage != null){
            return mIJumpPage.startGroupImageUpload(context, group_id);
        }
        return null;
    }

    public Intent startAddMeetingUser(Context context, int request, boolean addListener, Group group, String string, SimpleUserBean bean) {
        if (mIJumpPage != null){
            return mIJumpPage.startAddMeetingUser(context, request, addListener, group, string, bean);
        }
        return null;
    }

    public Intent startMeetingSelectUser(Context context, String group_id) {
        if (mIJumpPage != null){
            return mIJumpPage.startMeetingSelectUser(context, group_id);
        }
        return null;
    }

    public Intent startEndMeeting(Context context, String endMeetingTime, String conf_id) {
        if (mIJumpPage != null){
            return mIJumpPage.startEndMeeting(context, endMeetingTime, conf_id);
        }
        return null;
    }

    public Intent startOpenGroupDetail(Context context, String string) {
        if (mIJumpPage != null){
            return mIJumpPage.startOpenGroupDetail(context, string);
        }
        return null;
    }

    public Intent startOpenGroupProfile(Context mContext, String urlString, String nick) {
        if (mIJumpPage != null){
            return mIJumpPage.startOpenGroupProfile(mContext, urlString, nick);
        }
        return null;
    }

    public Intent startMapPage(Context mContext, int type, String filePath, String fileName,SimpleUserBean to_user,Group to_group) {
        if (mIJumpPage != null){
            return mIJumpPage.startMapPage(mContext, type, filePath, fileName, to_user, to_group);
        }
        return null;
    }

    public Intent startMapAddressEdit(Context context, int type, MapBean addressMapBean, String filepath, String fileName, SimpleUserBean to_user, Group to_group) {
        if (mIJumpPage != null){
            return mIJumpPage.startMapAddressEdit(context, type, addressMapBean, filepath, fileName, to_user, to_group);
        }
        return null;
    }

    public Intent startMapPath(Context context,String latitude, String longitude, String place_name,String place_address) {
        if (mIJumpPage != null){
            return mIJumpPage.startMapPath(context, latitude, longitude, place_name, place_address);
        }
        return null;
    }

    public long getMainThreadId() {
        // Calls the delegate without a null check, so init must already have installed an
        // ICommonVar. getHandler and getBaseDaoFactory have the same requirement.
        return mCommonVar.getMainThreadId();
    }

    public Handler getHandler() {
        return mCommonVar.getHandler();
    }

    public Intent startGenPersonActivity(Context mContext, String uid) {
        // Only user ids numerically above 10000 get an Intent. For example, "10000" returns null
        // while "10001" is forwarded to the delegate. A null uid returns null, but a non-numeric
        // one makes Integer.valueOf throw NumberFormatException.
        if(uid != null){
            if (Integer.valueOf(uid)  > 10000){
                if (mIJumpPage != null){
                    return mIJumpPage.startGenPersonActivity(mContext,uid);
                }
            }
        }
        return  null;

    }

    public Intent startWebViewAct(Context mContext, String url) {
        if (mIJumpPage != null){
            return mIJumpPage.startWebViewAct(mContext,url);
        }
        // Without a delegate, it builds a WebViewActivity Intent carrying only the url, so this
        // path never returns null. The Intent is only built here, not started.
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("url",url);

        return intent;

    }

    public Intent startFileDetail(Context mContext, int type, int chat_type, Message message, FileGroupDataBean mFileGroupBean) {
        if (mIJumpPage != null){
            return mIJumpPage.startFileDetail(mContext,type,chat_type,message,mFileGroupBean);
        }
        // The fallback FileDetailsActivity Intent carries chat_type under the "position" key, so
        // the receiving screen reads it under that name.
        Intent intent = new Intent(mContext, FileDetailsActivity.class);
        intent.putExtra("TYPE",type);
        intent.putExtra("file_bean",mFileGroupBean);
        intent.putExtra("position",chat_type);
        intent.putExtra("message", message);
        return intent;

    }

    public Intent startZingCode(Context mContext, String string, int type, String string2, ExtendTypeBean.CabinetDetailBean cabinetBean) {
        if (mIJumpPage != null){
            return mIJumpPage.startZingCode(mContext,string,type,string2,cabinetBean);
        }
        // The fallback Intent for ActCreateZingCode carries the cabinet bean under "json_data" and
        // the second string under "name".
        Intent intent = new Intent(mContext, ActCreateZingCode.class);
        intent.putExtra("url", string);
        intent.putExtra("type", type);
        intent.putExtra("json_data", cabinetBean);
        intent.putExtra("name", string2);
        return intent;

    }

    public Intent startActForgetPayPwd(Context mContext) {
        if (mIJumpPage != null){
            return mIJumpPage.startActForgetPayPwd(mContext);
        }
        return null;

    }

    public void startChatMsgActivity(Activity mActivity, String to_uid, String gid, String theme_id, String message_id, int chat_type, long message, String searchKeyword) {
        // With a delegate, the delegate builds the Intent and this method starts it from the
        // activity; a null Intent starts nothing. Without a delegate, a ChatActivity Intent is
        // built here.
        if (mIJumpPage != null){
            Intent intent = mIJumpPage.startChatMsgActivity(mActivity, to_uid, gid, theme_id, message_id, chat_type, message, searchKeyword);
            if(intent== null)return;
            mActivity.startActivity(intent);
        }else {
            Intent intent = new Intent(mActivity, ChatActivity.class);
            intent.putExtra("to_uid", to_uid);
            intent.putExtra("gid", gid);
            intent.putExtra("CHAT_TYPE", chat_type);
            // search_msg_id is added only for a non-empty id, so without one the extra is absent
            // rather than empty.
            if (!TextUtils.isEmpty(message_id))
                intent.putExtra("search_msg_id", message_id);
            intent.putExtra("theme_id",theme_id);
            intent.putExtra("searchKeyWord",searchKeyword);
            // The long message parameter travels as "message_id", while the string message_id
            // travels as "search_msg_id".
            intent.putExtra("message_id",message);

            mActivity.startActivity(intent);
        }


    }

    public void startChatToSignedActivity(Activity mActivity, String to_uid, String gid, String theme_id, String go_message_id, int chat_type, long message) {
        if (mIJumpPage != null){
            // Reuses the delegate's chat Intent with an empty search id and keyword. It then adds
            // go_message_id only when that id is non-empty.
            Intent intent = mIJumpPage.startChatMsgActivity(mActivity, to_uid, gid, theme_id, "", chat_type, message, "");
            if(intent== null)return;
            if (!TextUtils.isEmpty(go_message_id))
                intent.putExtra("go_message_id", go_message_id);
            mActivity.startActivity(intent);
        }else {
            Intent intent = new Intent(mActivity, ChatActivity.class);
            intent.putExtra("to_uid", to_uid);
            intent.putExtra("gid", gid);
            intent.putExtra("CHAT_TYPE", chat_type);
            if (!TextUtils.isEmpty(go_message_id))
                intent.putExtra("go_message_id", go_message_id);

            intent.putExtra("theme_id",theme_id);
            intent.putExtra("searchKeyWord","");
            intent.putExtra("message_id",message);

            mActivity.startActivity(intent);
        }



    }

    public void startHomeSendActivity(Context context) {
        if (mIJumpPage != null){
            mIJumpPage.startHomeSendActivity(context);
        }else {
            Intent intent = new Intent();
            // The fallback is an implicit Intent whose action is the app's package name plus a
            // fixed suffix. It resolves only if the manifest declares that action with the DEFAULT
            // category, which implicit startActivity requires.
            intent.setAction(getAppPackageName()+".ui.community.circle.HomeSendActivity");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            context.startActivity(intent);
        }


    }


    public void startHomeSendActivity(Context context, ForwardBean bean, String name, String url) {
        // Always builds the implicit Intent and never consults the delegate. A non-null bean goes
        // as "forward_bean"; otherwise the file name and url are sent, never both.
        Intent intent = new Intent();
        intent.setAction(getAppPackageName()+".ui.community.circle.HomeSendActivity");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        if (bean != null)
            intent.putExtra("forward_bean",bean);
        else {
            intent.putExtra("file_name",name);
            intent.putExtra("file_url",url);
        }
        context.startActivity(intent);
    }

    public void startSendRequirement(Context context) {
        if (mIJumpPage != null){
            mIJumpPage.startSendRequirement(context);
        }else {
            Intent intent = new Intent();
            // Same implicit-Intent fallback as startHomeSendActivity, with a different action
            // suffix.
            intent.setAction(getAppPackageName()+".ui.community.demand.ActFindSendRequirement");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            context.startActivity(intent);
        }
    }

    public void startCreateOpenGroup(Context context) {
        if (mIJumpPage != null){
            mIJumpPage.startCreateOpenGroup(context);
        }else {
            context.startActivity(new Intent(context, FindOpenGroupCreateActivity.class));
        }
    }

    public void startActHost(final Context mContext, boolean isFirst, int from, int position) {
        // Without a delegate nothing is started.
        if (mIJumpPage != null){
            mIJumpPage.startActHost(mContext,isFirst,from,position);

        }
    }

    public void startDialogActivity(Context mContext, String msg, int isMQTT, String message_id,String NO) {

        // With a delegate and the app in the foreground, the dialog opens directly. In the
        // background, a known task id is moved to the front first; with no task id, the host
        // screen is started in a new task before the dialog opens.
        if (mIJumpPage != null){
            if (!isAppIsInBackground()){
                mIJumpPage.startDialogActivity(mContext,msg,isMQTT,message_id,NO);
            }else {
                int  taskId = getInstance().taskId;
                if (taskId > 0) {
                    ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
                    // Flag 1 is ActivityManager.MOVE_TASK_WITH_HOME. Moving a task requires the
                    // REORDER_TASKS permission.
                    am.moveTaskToFront(taskId, 1);
                    mIJumpPage.startDialogActivity(mContext,msg,isMQTT,message_id,NO);
                }else {
                    getInstance().startActHostToNewTask(mContext);
                    mIJumpPage.startDialogActivity(mContext,msg,isMQTT,message_id,NO);
                }
            }

        }else {
            try {
                Intent intent = new Intent(mContext, DialogActivity.class);
                intent.putExtra("hint", msg);
                intent.putExtra("type", isMQTT);
                if (message_id != null)
                    intent.putExtra("matter_id", message_id);
                if (NO != null)
                    intent.putExtra("user_name", NO);
                // NEW_TASK is needed because mContext may not be an Activity, and starting an
                // activity from another context without it throws. Any failure here is caught and
                // only printed.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);

            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    public void gotoPersonInfo(Context context,String user_id) {
        // Uses the same 10000 threshold as startGenPersonActivity. user_id must be a numeric
        // string, because it is parsed before any other check.
        if (Integer.valueOf(user_id) > 10000){
            if (mIJumpPage != null){
                mIJumpPage.gotoPersonInfo(context,user_id);
            }
        }
    }

    /**
     * Does nothing.
     */
    public void startRemindMemoActivity(Context mContext) {
    }

    public void startRecommendUser(Context mContext,String group_id) {
        if (mIJumpPage != null){
            mIJumpPage.startRecommendUser(mContext,group_id);
        }
    }

    public BaseDaoFactory getBaseDaoFactory() {
        return mCommonVar.getBaseDaoFactory();
    }

    public Intent startSetPayPasswrod(Context context) {
        if (mIJumpPage != null){
            return mIJumpPage.startSetPayPasswrod(context);
        }
        return null;
    }

    public Intent startVerifyWeb(Context context) {
        if (mIJumpPage != null){
            return mIJumpPage.startVerifyWeb(context);
        }
        return null;
    }
    public Intent startCommunityList(Context mActivity, String type,String group_id,int owner_permission,String uid) {
        if (mIJumpPage != null){
            return mIJumpPage.startCommunityList(mActivity,type, group_id, owner_permission, uid);
        }
        return null;
    }

    public void startActHostToNewTask(Context mActivity) {
        if (mIJumpPage != null){
            mIJumpPage.startActHostToNewTask(mActivity);
        }
    }

    public void startUnitMsg(Context mActivity, String dataText) {
        if (mIJumpPage != null){
            mIJumpPage.startUnitMsg(mActivity, dataText);
        }
    }

    public void startPolicyDetail(Context mActivity, String htmlUrl,String messages_id,String link_url,String reply) {
        if (mIJumpPage != null){
            mIJumpPage.startPolicyDetail(mActivity, htmlUrl,messages_id,link_url,reply);
        }
    }
    public void startPolicyMsg(Context mActivity, String string) {
        if (mIJumpPage != null){
            mIJumpPage.startPolicyMsg(mActivity, string);
        }
    }

    public String getAppPackageName() {
        // Returns "" when no context is available.
        String pkg = "";

        Context context = getContext();
        if (context!= null){
            pkg = context.getApplicationContext().getPackageName();  //获取包名
        }
        return pkg;
    }


    /**
     * Compares the application package name with a fixed id and returns false when there is no
     * context. isFyj below does the same with its own id.
     */
    public  boolean isFood(){
        boolean food = false;
        String pkg = "";
        Context context = getContext();
        if (context!= null){
            pkg = context.getApplicationContext().getPackageName();  //获取包名
            food = pkg.equals("com.zalralix.food");
        }
        return food;
    }

    public boolean isFyj() {
        String pkg = "";

        Context context = getContext();
        if (context!= null){
            pkg = context.getApplicationContext().getPackageName();  //获取包名
        }
        return pkg.equals("com.zalralix.ckg");
    }

    public void startAddRemindActivity(Context mContext, String string, String url, String messages_id,int messages_type,String sysMessage, String messages_title) {
        if (mIJumpPage != null){
            mIJumpPage.startAddRemindActivity(mContext, string, url, messages_id,messages_type,sysMessage, messages_title);
        }
    }

    public void startFunctionActivity(Context mContext) {
        if (mIJumpPage != null){
            mIJumpPage.startFunctionActivity(mContext);
        }
    }

    public void startExpressCabinet(Context mContext, LinkMsgBean.CabinetDetailBean detailBean) {
        if (mIJumpPage != null){
            mIJumpPage.startExpressCabinet(mContext, detailBean);
        }

    }

    public void startSplashActivity(Context context) {
        if (mIJumpPage != null){
            mIJumpPage.startSplashActivity(context);
        }
    }

    // 查看APP内容发布信息
    public void startAppReleaseDetail(Context mContext, String id, String url) {
        if (mIJumpPage != null){
            mIJumpPage.startAppReleaseDetail(mContext,id,url);
        }
    }

    // 打开本地资源目录下的 newApart.html 页面
    public Intent startWxFission(Context mContext) {
        String url = "file://" + FileUtils.getResRootPath(mContext.getApplicationContext())
                + "/newApart.html";
        if (mIJumpPage != null){
            // The context is cast to Activity, so it must be an Activity whenever a delegate is
            // present, or a ClassCastException follows.
            return mIJumpPage.startHtmlPage((Activity) mContext, url,
                    "晴川寓所", "/newApart.html", 0);
        }
        return null;
    }

    public Intent startUmengShareAct(Context mContext, String title, String description, String shareImage,
                                     String targetUrl, int share_type,boolean showMore,boolean isFile) {
        if (mIJumpPage != null){
            return mIJumpPage.startUmengShareAct(mContext,title,description,shareImage,targetUrl,share_type,showMore,isFile);
        }
        return null;
    }

    public void startEnterpriseInfoAct(Context mContext, String string) {
        if (mIJumpPage != null){
            mIJumpPage.startEnterpriseInfoAct(mContext,string);
        }
    }

    public boolean openFile(String mFilePath, Context mContext) {
        // Returns true whenever the file exists, even if no viewer Intent could be made or
        // starting it failed; only a missing file returns false. A failed start shows a toast
        // instead of throwing.
        File fileLocal = new File(mFilePath);
        if (fileLocal.exists()) {
            Intent intent = OpenFileUtil.openFileEx(fileLocal);
            if (intent != null) {
                try {
                    mContext.startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                    ToastUtils.showTextToast(mContext.getApplicationContext(), "文件格式不支持,请下载相应软件", true, 60);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Starts BackgroundService only when the app is in the foreground and no running service with
     * that class name is found.
     */
    public synchronized void startService(Context context) {

        // The running check happens before the background test, so it runs even when the method
        // then returns early.
        boolean serviceRunning = isServiceRunning(context, "com.zalralix.ckg.service.BackgroundService");
        Mylog.i("服务运行111111111111 serviceRunning ====" + serviceRunning);
        if (isAppIsInBackground()) {
            return;
        }
            if (!serviceRunning) {
                context.startService(new Intent(context, BackgroundService.class));
            }
    }

    private boolean isServiceRunning(Context context, String ServiceName) {
        // An empty name returns false without querying the system.
        if (TextUtils.isEmpty(ServiceName)) {
            return false;
        }
        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans at most 200 running services reported by ActivityManager and matches the full
        // class name exactly.
        List<ActivityManager.RunningServiceInfo> runningService = myManager
                .getRunningServices(200);
        for (int i = 0; i < runningService.size(); i++) {
            Mylog.i("服务运行111111111111：" + runningService.get(i).service.getClassName().toString());
            if (runningService.get(i).service.getClassName().toString()
                    .equals(ServiceName)) {
                return true;
            }
        }
        return false;
    }

    public void onAppStart() {
        if(mCommonVar != null){
            mCommonVar.onAppStart();
        }
    }

    public void setDeviceToken(String deviceToken) {
        // Held only in memory; this class does not save it.
        this.deviceToken = deviceToken;
    }
    public String getDeviceToken(){
        return deviceToken;
    }

    public float getFontSizeScale() {
        return fontSizeScale;
    }

    public void setFontSizeScale(float fontSizeScale) {
        this.fontSizeScale = fontSizeScale;
    }

    public void setSecurityLevel(int level) {
        // Saves the level at once, so init reloads it on the next start; setFontSizeScale, by
        // contrast, does not save its value.
        this.securityLevel = level;
        PreferenceUtils.getInstance(getContext(), "LoginPref_v3").put("SP_SecurityLevel", level);
    }

    public int getSecurityLevel() {
        return securityLevel;
    }

    public void initXuFei() {
        if (mCommonVar != null){
            mCommonVar.initXuFei();
        }
    }

    public boolean isPortrait() {
        // Assumes portrait when no delegate is set.
        if (mCommonVar != null) {
            return mCommonVar.isPortrait();
        }
        return true;
    }
}
