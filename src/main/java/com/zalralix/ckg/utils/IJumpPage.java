/*
 * Declares a contract for opening the app's screens: each method names one destination and takes
 * the values that screen needs, from plain ids and titles to beans such as Group, Message or
 * BankCardDetailBean. Methods that return an Intent hand the built Intent back, so the caller
 * decides when and how to launch it. Void methods return nothing, so any launch they perform
 * happens inside the implementation. The interface holds no state and imposes no call order, and
 * an implementation must provide every overload.
 */
package com.zalralix.ckg.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quadevo.base.views.gallery.AnimationRect;
import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.common.bean.MapBean;
import com.quadevo.common.bean.SimpleUserBean;
import com.quadevo.common.bean.bank.BankCardDetailBean;
import com.quadevo.common.bean.group.GroupMemberUserBean;
import com.quadevo.xmpp.xmpp.bean.ExtendTypeBean;
import com.quadevo.xmpp.xmpp.bean.Group;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.extramsg.LinkMsgBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The interface depends only on Android and bean types, so code written against it compiles
 * without referencing the screen classes an implementation opens.
 */
public interface IJumpPage {

    // 跳转闪屏页面
    void startSplashActivity(Context context);

    // 启动登录页面
    void startLoginAcitvity(Context context,String account,int errorNum);

    // 打入后台
    void startActHostToNewTask(Context context);

    // 跳转首页
    void startActHost(Context context, boolean isChange, int requestCode, int index);

    //跳转推送消息列表
    Intent getPushActivity(Context context);

    //跳转主页
    Intent getMainActivity(Context context);

    void startSelectCountry(Context context,int type,String country,int requestCode);

    // 显示部落信息
    Intent startCommunityList(Context context, String communityId,String communityName, int maxCount, String keyword);

    /**
     * Takes only a Context, like startRemindMemoActivity, startVerifyWeb and
     * startFunctionActivity, so the caller passes no data for these screens.
     */
    Intent startCommunityManager(Context context);

    // 显示分类商区列表
    void startAppReleaseDetail(Context context, String catlogId, String sort);

    // 跳转个人或者商家资料
    void gotoPersonInfo(Context context,String localId);

    // message search
    Intent startMsgSearch(Context context);

    // 二维码页面跳转
    Intent startZingCode(Context context,String unitId, int unitType, String communityId, ExtendTypeBean.CabinetDetailBean cabinetDetailBean);

    // 根据部落配置 跳转相应配置文件
    void startEventDetail(Context context,String communityId);

    // 聊天界面
    Intent startChatMsgActivity(Activity activity, String user_id, String imid, String chatName, String sub, int type, long sTime, String msgId);

    // 文件夹界面跳转
    Intent startFileDetail(Context context, int type, int groupType, Message msg, FileGroupDataBean fileResp);

    // 图片浏览
    Intent startGalleryAnimation(Context context, ArrayList<AnimationRect> mList, ArrayList<String> urlList, int position, Boolean isCache);

    // 添加成员
    Intent startAddMeetingUser(Context context, int unfinish, boolean isAdmin, Group group, String groupId, SimpleUserBean simpleUserBean);

    // 群成员
    Intent startGroupMemberList(Context context, String groupId, String groupName, String isAdmin);

    // 全部群聊列表
    Intent startGroupUser(Context context, String groupId, String userId, String isAdmin);

    // 开放群聊 创建接口
    void startCreateOpenGroup(Context context);

    /**
     * Returns an Intent rather than launching, so the caller may add extras or flags before
     * starting it.
     */
    Intent startOpenGroupDetail(Context context, String groupId);

    // 开放群信息
    Intent startOpenGroupProfile(Context context, String groupId, String groupName);

    // 跳转部落信息详情,不可操作
    void startUnitMsg(Context context, String communityId);

    // 对话框 dialog
    void startDialogActivity(Context context, String msg, final int meetingStatus, String unitId, final String meetingId);

    // 结束会议
    Intent startEndMeeting(Context context, String unitId, String meetingId);

    // 添加区内提醒 提醒事项
    void startAddRemindActivity(Context context, String unitId, String communityId, String title, int meetingStatus, String content, String filePath);

    void startRemindMemoActivity(Context context);

    // 全部群聊权限
    Intent startGroupPermission(Context context, String groupId, String userId, List<GroupMemberUserBean> mList);

    // 获取保险单详情
    void startPolicyDetail(Context context, String messageId, String unitId, String unitName, final String policyNo);

    // 获取保险单消息
    void startPolicyMsg(Context context, String unitId);

    Intent startVerifyWeb(Context context);

    // 创建会议
    Intent startChatCould(Context context, int type , String communityId, String nickName, String conntent, int msgId);

    void startFunctionActivity(Context context);

    /**
     * First of two startCompanyInfo overloads; the second also passes a companyName, so a caller
     * without the name can use this one.
     */
    void startCompanyInfo(Context context, String companyId);

    void startCompanyInfo(Context context, String companyId, String companyName);

    Intent startGenPersonActivity(Context context, String personId);

    /**
     * Two startHomeDetail overloads exist: this one takes a single isStart flag, and the next
     * takes unfinish and chnNot instead.
     */
    void startHomeDetail(Context context, String unitId, boolean isStart);

    void startHomeDetail(Context context, String unitId, boolean unfinish, boolean chnNot);

    Intent startWebViewAct(Context context, String url);

    void startHomeSendActivity(Context context);

    void startEnterpriseInfoAct(Context context, String unitId);

    /**
     * Declares an Activity, not a Context, so an application or service Context cannot be passed;
     * this holds for every method here with an Activity parameter.
     */
    void startCaptureActivity(Activity activity);

    /**
     * The two startHtmlPage overloads share url, title and adminSign and differ after that: this
     * one adds int type and type_str, the next only int place.
     */
    Intent startHtmlPage(Activity activity, String url, String title, String adminSign, int type, String type_str);

    Intent startHtmlPage(Activity activity, String url, String title, String adminSign, int place);

    /**
     * Like startBankInput and startAddBankCard, this takes an Activity and a boolean isStart; the
     * interface leaves the flag's meaning to the implementation.
     */
    Intent startBankCodeMsg(Activity activity, boolean isStart, String msgId, String adminSign);

    Intent startGroupImageUpload(Context context, String groupImageBean);

    Intent startUmengShareAct(Context context, String title, String type, String msgId, String adminSign, int chatTitle, boolean wechat, boolean type_id);

    Intent startMapAddressEdit(Context context, int unfinish, MapBean map, String nickName, String communityId, SimpleUserBean szLongitude, Group szLatitude);

    Intent startMapPage(Context context, int type, String nickName, String communityId, SimpleUserBean simpleUserBean, Group group);

    /**
     * Coordinates arrive as Strings, so the implementation must parse them into numbers and handle
     * values that do not parse.
     */
    Intent startMapPath(Context context, String startLat, String startLng, String endLat, String endLng);

    /**
     * The final on destLocalId does not bind implementations, because final on a parameter of an
     * abstract method has no effect on overriding methods.
     */
    Intent startGroupZingCodeJoin(Context context, String groupId, final String destLocalId);

    /**
     * Takes LinkMsgBean.CabinetDetailBean, while startZingCode takes
     * ExtendTypeBean.CabinetDetailBean; the two share a simple name but are declared in different
     * classes.
     */
    void startExpressCabinet(Context context, LinkMsgBean.CabinetDetailBean cabinetDetailBean);

    Intent startSearchDetail(Context context, int minLength, String keyword);

    Intent startGroupSort(Activity activity, String szLocalId);

    Intent startClipPicture(Context context, String hometopImageId);

    /**
     * Several positional ints follow one another (position, type, id_type, type_id), so the
     * argument order must match the declaration; the compiler cannot catch swapped ints.
     */
    Intent startChatSearch(Context context, int position, int type, String communityId, String userName, String localId, int id_type, int type_id);

    Intent startBankInput(Activity activity, boolean isStart, String msgId, String adminSign);

    Intent startBankCardDetail(Activity activity, BankCardDetailBean eventDateBean);

    Intent startAddBankCard(Activity activity, boolean isStart);

    Intent startMeetingSelectUser(Context context, String communityId);

    void startSendRequirement(Context context);

    Intent startDisplayCaseDetail(Context context, String caseId,String content);

    Intent startSelectCreateBank(Activity activity, String bankName, boolean isStart);

    void startRecommendUser(Context context, String unitId);

    Intent startServiceNum(Context context);

    Intent startSetPayPasswrod(Context mContext);

    Intent startActForgetPayPwd(Context context);
}
