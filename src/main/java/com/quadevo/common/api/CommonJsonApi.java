/*
 * Declares the Retrofit endpoints for the cowork backend: accounts, contacts and groups,
 * organizations, cloud, group and shared files, meetings and live streams, attendance, backlog
 * items, message groups and red packets. Retrofit builds the implementation from the annotations,
 * so a call sends nothing until its RxJava 1 Observable is subscribed, and each subscription sends
 * a new request. Apart from the two GET methods, every endpoint is a POST, and most take a
 * RequestBody that the caller builds. Each reply is parsed into a BaseBean around a typed payload.
 * Some paths appear on several methods with different payload types, because one Retrofit method
 * has one fixed response type.
 */
package com.quadevo.common.api;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.common.bean.ASBean;
import com.quadevo.common.bean.AllMemberBean;
import com.quadevo.common.bean.AttendanceRemindBean;
import com.quadevo.common.bean.AuthCodeBean;
import com.quadevo.common.bean.ChatGroupDataBean;
import com.quadevo.common.bean.CollectBaseBean;
import com.quadevo.common.bean.CommonServiceBean;
import com.quadevo.common.bean.ExChangeMetaTokenBean;
import com.quadevo.common.bean.ExChangeOpenIdBean;
import com.quadevo.common.bean.FaceNumberBean;
import com.quadevo.common.bean.FileGroupBean;
import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.common.bean.GetTopListBean;
import com.quadevo.common.bean.GroupCategoryBean;
import com.quadevo.common.bean.IotAvatarBean;
import com.quadevo.common.bean.LabelBean;
import com.quadevo.common.bean.LabelUserListBean;
import com.quadevo.common.bean.LoginDataBean;
import com.quadevo.common.bean.MainServiceItem;
import com.quadevo.common.bean.MessageGroupBean;
import com.quadevo.common.bean.MessageGroupChatBean;
import com.quadevo.common.bean.MessageGroupDetailBean;
import com.quadevo.common.bean.MessageTopFileBean;
import com.quadevo.common.bean.MineAppBean;
import com.quadevo.common.bean.MorAppBean;
import com.quadevo.common.bean.OrgSelectBean;
import com.quadevo.common.bean.PersonInfoBean;
import com.quadevo.common.bean.QrCodeDetailBean;
import com.quadevo.common.bean.QrcodeBean;
import com.quadevo.common.bean.RSAKeyBean;
import com.quadevo.common.bean.RegisterBean;
import com.quadevo.common.bean.RemindDetailBean;
import com.quadevo.common.bean.SearchMsgBean;
import com.quadevo.common.bean.ServiceBean;
import com.quadevo.common.bean.ServiceCompanyBean;
import com.quadevo.common.bean.ServiceStatusBean;
import com.quadevo.common.bean.SetDetail;
import com.quadevo.common.bean.ShareDetailBean;
import com.quadevo.common.bean.SimpleMessage;
import com.quadevo.common.bean.TaskInfoBean;
import com.quadevo.common.bean.TaskInfoCountBean;
import com.quadevo.common.bean.ToDoNewDataBean;
import com.quadevo.common.bean.TransformUserBean;
import com.quadevo.common.bean.VersionBean;
import com.quadevo.common.bean.WifisBean;
import com.quadevo.common.bean.account.AppTokenBean;
import com.quadevo.common.bean.account.AppealDetailBean;
import com.quadevo.common.bean.account.LogoutDataBean;
import com.quadevo.common.bean.account.LogoutStatusBean;
import com.quadevo.common.bean.account.OtherPersonInfoBean;
import com.quadevo.common.bean.account.PerfectInfoBean;
import com.quadevo.common.bean.account.PhoneLinkmanBean;
import com.quadevo.common.bean.account.SearchCompanyData;
import com.quadevo.common.bean.account.SearchUserData;
import com.quadevo.common.bean.account.VerificationBean;
import com.quadevo.common.bean.account.VersionDataBean;
import com.quadevo.common.bean.aiAgent.AiAgentBean;
import com.quadevo.common.bean.black.BlackBean;
import com.quadevo.common.bean.company.CompanyInfoBean;
import com.quadevo.common.bean.company.CompanySearchBean;
import com.quadevo.common.bean.company.ServiceHotBean;
import com.quadevo.common.bean.enterprise.EnterpriseBean;
import com.quadevo.common.bean.enterprise.EnterpriseInfoBean;
import com.quadevo.common.bean.enterprise.EnterpriseMenuBean;
import com.quadevo.common.bean.events.SortBean;
import com.quadevo.common.bean.file.BaseSharedBean;
import com.quadevo.common.bean.file.FileMD5Bean;
import com.quadevo.common.bean.file.FileMsgSaveBean;
import com.quadevo.common.bean.file.FileOnlineBean;
import com.quadevo.common.bean.file.FileSendBean;
import com.quadevo.common.bean.file.RecentlyFileBean;
import com.quadevo.common.bean.file.ShareNoticeDataBean;
import com.quadevo.common.bean.file.ShareOtherAppBean;
import com.quadevo.common.bean.file.SharedAllBean;
import com.quadevo.common.bean.file.WpsFileBean;
import com.quadevo.common.bean.file.WpsFileCheckBean;
import com.quadevo.common.bean.file.WpsNewFileBean;
import com.quadevo.common.bean.find.CircleListBean;
import com.quadevo.common.bean.group.CheckGroupBean;
import com.quadevo.common.bean.group.GroupAllData;
import com.quadevo.common.bean.group.GroupCreateBean;
import com.quadevo.common.bean.group.GroupListBean;
import com.quadevo.common.bean.group.GroupManagerBean;
import com.quadevo.common.bean.group.GroupMemberList;
import com.quadevo.common.bean.group.GroupMemberUserBean;
import com.quadevo.common.bean.group.GroupNoticeDataBean;
import com.quadevo.common.bean.group.GroupOrgMemberBean;
import com.quadevo.common.bean.group.GroupShortInfo;
import com.quadevo.common.bean.home.AdsDataBean;
import com.quadevo.common.bean.host.GetUnDisturbListBean;
import com.quadevo.common.bean.live.CreateLiveBean;
import com.quadevo.common.bean.live.LiveShortInfo;
import com.quadevo.common.bean.live.RtmDataBean;
import com.quadevo.common.bean.manualService.LocationListBean;
import com.quadevo.common.bean.manualService.StartControlBean;
import com.quadevo.common.bean.mass.MassDetailBean;
import com.quadevo.common.bean.mass.MassSendBean;
import com.quadevo.common.bean.meeting.LinkMeShareBean;
import com.quadevo.common.bean.meeting.MeetingMemberBean;
import com.quadevo.common.bean.meeting.ScreenShareBean;
import com.quadevo.common.bean.meeting.ShareMeetingBean;
import com.quadevo.common.bean.meeting.VideoMeetingData;
import com.quadevo.common.bean.organization.BaseArrowBean;
import com.quadevo.common.bean.organization.DirInfoBean;
import com.quadevo.common.bean.organization.OrgListBean;
import com.quadevo.common.bean.organization.OrgMemberBean;
import com.quadevo.common.bean.organization.OrgSearchBean;
import com.quadevo.common.bean.organization.OrganizationBean;
import com.quadevo.common.bean.organization.OrganizationDetailBean;
import com.quadevo.common.bean.organization.OrganizationSearchBean;
import com.quadevo.common.bean.organization.ShowCompanyBean;
import com.quadevo.common.bean.organization.UserDepartmentBean;
import com.quadevo.common.bean.organization.UserOrgsBean;
import com.quadevo.common.bean.select.AllOrgMembers;
import com.quadevo.common.bean.select.BaseGroupAtBean;
import com.quadevo.common.bean.select.BaseGroupUserBean;
import com.quadevo.common.bean.select.BaseLabelInfo;
import com.quadevo.common.bean.select.BaseSelectBean;
import com.quadevo.common.bean.select.BaseSelectDpUserBean;
import com.quadevo.common.bean.select.BaseSelectOrgAllBean;
import com.quadevo.common.bean.select.OrgDepartmentOrUserBean;
import com.quadevo.common.bean.select.OrgInfoBean;
import com.quadevo.common.bean.select.SearchAllBean;
import com.quadevo.common.bean.signed.SignedCommentList;
import com.quadevo.common.bean.signed.SignedDataBean;
import com.quadevo.common.bean.signed.SignedUserBean;
import com.quadevo.common.bean.visitor.VisitorInfo;
import com.quadevo.common.bean.workbench.BaseWorkBean;
import com.quadevo.common.bean.workbench.BaseWorkTaskBean;
import com.quadevo.common.xmpp.extendtype.UnreadBean;
import com.quadevo.xmpp.xmpp.bean.CheckCreatorBean;
import com.quadevo.xmpp.xmpp.bean.GroupMsgBean;
import com.quadevo.xmpp.xmpp.bean.MessageThemeDataBean;
import com.quadevo.xmpp.xmpp.bean.RtcMeetingSync;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.zalralix.ckg.ui.message.redpacket.EleHistoryListDataBean;
import com.zalralix.ckg.ui.message.redpacket.EleRedBean;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Description: Json请求API
 *
 */
public interface CommonJsonApi {

    /**
     * The payload is a plain String. A RequestBody parameter goes to OkHttp without a converter,
     * so the caller picks the JSON fields and the media type when building it.
     */
    @POST("cowork/user/app/account/sendEmailVerifyCode")
    Observable<BaseBean<String>> verifyEmailCode(@Body RequestBody requestBody);

    /**
     * The phone counterpart of verifyEmailCode, with the same String payload. The V2 segment is
     * part of the route and must match the server path exactly.
     */
    @POST("cowork/user/app/account/sendPhoneVerifyCodeV2")
    Observable<BaseBean<String>> verifyPhoneCode(@Body RequestBody requestBody);

    //注册
    @POST("cowork/user/app/account/signUp")
    Observable<BaseBean<RegisterBean>> register(@Body RequestBody requestBody);

    //验证提交信息
    @POST("cowork/user/app/account/checkPhoneVerifyCode")
    Observable<BaseBean<Boolean>> checkPhoneVerifyCode(@Body RequestBody requestBody);

    //完善用户信息
    @POST("cowork/user/app/info/saveProfile")
    Observable<BaseBean<PerfectInfoBean>> saveProfile(@Body RequestBody requestBody);

    /**
     * The result is a boxed Integer code, not a Boolean, so callers compare values. Unboxing a
     * null payload throws NullPointerException.
     */
    @POST("cowork/user/app/account/checkEmail")
    Observable<BaseBean<Integer>> checkEmail(@Body RequestBody requestBody);

    /**
     * Mirrors checkEmail for phone numbers with the same Integer payload, so one result handler
     * can serve both checks.
     */
    @POST("cowork/user/app/account/checkPhone")
    Observable<BaseBean<Integer>> checkPhone(@Body RequestBody requestBody);

    //登录接口
    @POST("cowork/user/app/account/login")
    Observable<BaseBean<LoginDataBean>> login(@Body RequestBody requestBody);

    //关联账号列表
    @POST("cowork/user/app/account/associateList")
    Observable<BaseBean<JsonObject>> getRelevanceAccountList(@Body RequestBody requestBody);

    //关联账号验证
    @POST("cowork/user/app/account/associateAuth")
    Observable<BaseBean<VerificationBean>> verificationAccount(@Body RequestBody requestBody);

    //取消关联账号
    @POST("cowork/user/app/account/associateCancel")
    Observable<BaseBean<String>> deleteRelevanceAccount(@Body RequestBody requestBody);

    //设置推送设置：消息提醒
    @POST("cowork/user/app/account/setAppPushSetting")
    Observable<BaseBean<Boolean>> setAppPushSetting(@Body RequestBody requestBody);
    //获取推送设置：消息提醒
    @POST("cowork/user/app/account/getAppPushSetting")
    Observable<BaseBean<Boolean>> getAppPushSetting(@Body RequestBody requestBody);

    //获取用户信息
    @POST("cowork/im/app/contact/getOtherUserInfo")
    Observable<BaseBean<OtherPersonInfoBean>> getContactUserInfo(@Body RequestBody requestBody);

    //获取群成员
    @POST("cowork/im/app/group/member")
    Observable<BaseBean<JsonObject>> getGroupUserList(@Body RequestBody requestBody);

    //根据关键词设置自动回复内容
    @POST("cowork/enterprise/app/autoReplyByKeyword")
    Observable<BaseBean<String>> autoReplyByKeyword(@Body RequestBody requestBody);

    //根据[企业ID、关键词]获取企业服务的菜单
    @POST("cowork/enterprise/app/getMenuApp")
    Observable<BaseBean<List<EnterpriseMenuBean>>> getMenuData(@Body RequestBody requestBody);

    //用户是否关注该企业服务
    @POST("cowork/enterprise/app/userFollowEnterprise")
    Observable<BaseBean<String>> editAttention(@Body RequestBody requestBody);

    //展示企业服务简要信息
    @POST("cowork/enterprise/app/getEnterpriseDetailAppVO")
    Observable<BaseBean<EnterpriseInfoBean>> getEnterpriseInfo(@Body RequestBody requestBody);

    //企业服务发送点击click事件
    @POST("cowork/enterprise/app/sendMenuContent")
    Observable<BaseBean<String>> sendMenuContent(@Body RequestBody requestBody);

    //查询全部企业服务列表
    @POST("cowork/enterprise/app/listEnterpriseAllByQuery")
    Observable<BaseBean<List<EnterpriseBean>>> getEnterpriseAllList(@Body RequestBody requestBody);

    //查询企业服务列表
    @POST("cowork/enterprise/app/listEnterpriseByQuery")
    Observable<BaseBean<List<EnterpriseBean>>> getEnterpriseList(@Body RequestBody requestBody);

    //人工服务 检查状态
    @POST("cowork/scs/service/checkServiceStatus")
    Observable<BaseBean<Integer>> checkServiceStatus(@Body RequestBody requestBody);
    //人工服务 设置服务状态
    @POST("cowork/scs/service/setServiceStatus")
    Observable<BaseBean<Boolean>> setServiceStatus(@Body RequestBody requestBody);
    //人工服务 客服接单
    @POST("cowork/scs/service/dealRobotCall")
    Observable<BaseBean<Boolean>> dealRobotCall(@Body RequestBody requestBody);
    //人工服务 获取服务状态
    @POST("cowork/scs/service/getServiceStatus")
    Observable<BaseBean<ServiceStatusBean>> getServiceStatus(@Body RequestBody requestBody);
    //人工服务 结束会话
    @POST("cowork/scs/service/endSession")
    Observable<BaseBean<Boolean>> endSession(@Body RequestBody requestBody);

    //查询账号申诉结果
    @POST("cowork/mgt/user/queryAccountAppealResult")
    Observable<BaseBean<AppealDetailBean>> queryAccountAppealResult(@Body RequestBody requestBody);

    //提交账号申诉
    @POST("cowork/mgt/user/submitAccountAppeal")
    Observable<BaseBean<Boolean>> submitAccountAppeal(@Body RequestBody requestBody);

    //查询集团
    @POST("cowork/org/app/company/searchCompany")
    Observable<BaseBean<SearchCompanyData>> searchCompany(@Body RequestBody requestBody);

    //推荐集团
    @POST("cowork/org/app/company/recommendCompany")
    Observable<BaseBean<SearchCompanyData>> recommendCompany(@Body RequestBody requestBody);

    //查询用户
    @POST("cowork/im/app/contact/searchUser")
    Observable<BaseBean<SearchUserData>> searchContact(@Body RequestBody requestBody);

    //获取集团用户信息
    @POST("cowork/org/app/company/getOrgMemberNameInfo")
    Observable<BaseBean<List<TransformUserBean>>> getTransformUser(@Body RequestBody requestBody);

    //获取集团下用户的部门
    @POST("cowork/org/app/organize/getUserOrgs")
    Observable<BaseBean<List<UserOrgsBean>>> getUserOrgs(@Body RequestBody requestBody);

    //检查是否可以注销账号
    @POST("cowork/user/app/account/checkCancelAccountReady")
    Observable<BaseBean<List<LogoutDataBean>>> checkCancelAccountReady(@Body RequestBody requestBody);

    //检查账号是否已注销
    @POST("cowork/user/app/account/v2/checkUserIsCancelAccount")
    Observable<BaseBean<LogoutStatusBean>> checkUserIsCancelAccount(@Body RequestBody requestBody);

    /**
     * No typed flag is parsed from the reply, only a String payload. Callers decide the outcome
     * from the BaseBean wrapper and that text.
     */
    @POST("cowork/user/app/account/checkPassword")
    Observable<BaseBean<String>> checkUserPassword(@Body RequestBody requestBody);

    /**
     * Binding shares the account prefix and the String payload used by the verification-code
     * senders above. The body is whatever the caller serialised.
     */
    @POST("cowork/user/app/account/bindEmail")
    Observable<BaseBean<String>> bindEmail(@Body RequestBody requestBody);

    /**
     * The phone variant of bindEmail. Both reply with a String and send their body as given.
     */
    @POST("cowork/user/app/account/bindPhone")
    Observable<BaseBean<String>> bindPhone(@Body RequestBody requestBody);

    /**
     * Returns a String like the other account mutations. checkCancelAccountReady and
     * checkUserIsCancelAccount are separate requests, and nothing in this interface ties them to
     * this call or sets their order.
     */
    @POST("cowork/user/app/account/cancelAccount")
    Observable<BaseBean<String>> cancelAccount(@Body RequestBody requestBody);

    //忘记密码
    @POST("cowork/user/app/account/forgot")
    Observable<BaseBean<String>> resetPassword(@Body RequestBody requestBody);

    //退出账号
    @POST("cowork/user/app/account/signOut")
    Observable<BaseBean<String>> signOut(@Body RequestBody requestBody);

    /**
     * Base info and contact info are edited through two separate paths under the user info prefix,
     * and each edit is its own request with a String reply.
     */
    @POST("cowork/user/app/info/editBaseInfo")
    Observable<BaseBean<String>> editBaseInfo(@Body RequestBody requestBody);

    /**
     * The companion of editBaseInfo for contact fields. Nothing here batches the two edits, so a
     * caller changing both sends two requests.
     */
    @POST("cowork/user/app/info/editContactInfo")
    Observable<BaseBean<String>> editContactInfo(@Body RequestBody requestBody);

    //获取RSA公钥
    @POST("cowork/user/out/api/getFrontRsaKeyVo")
    Observable<BaseBean<RSAKeyBean>> getFrontRsaKeyVo(@Body RequestBody requestBody);

    //检查版本
    @POST("cowork/mgt/publishVersion/checkVersion")
    Observable<BaseBean<VersionDataBean>> getVersion(@Body RequestBody requestBody);

    /**
     * The leading slash makes Retrofit resolve this path from the host root and drop any path
     * segments of the base URL. The checkVersion path, which has no slash, is appended to the base
     * URL's path instead.
     */
    @POST("/cowork/mgt/publishVersion/checkDevicePackageInfo")
    Observable<BaseBean<ASBean>> checkDevicePackageInfo(@Body RequestBody requestBody);

    /**
     * There are no parameters, so Retrofit sends this POST with an empty body. The payload is a
     * list of MainServiceItem.
     */
    @POST("cowork/mgt/app/application/getSiteService")
    Observable<BaseBean<List<MainServiceItem>>> getServiceMain();

    /**
     * This and searchServeList both parse into List<CommonServiceBean>, so a sorted listing and a
     * search result can feed the same list adapter.
     */
    @POST("cowork/mgt/app/application/getServeList")
    Observable<BaseBean<List<CommonServiceBean>>> getServiceSortList(@Body RequestBody requestBody);

    /**
     * Same element type as getServiceSortList. Only the path and the caller-built body differ.
     */
    @POST("cowork/mgt/app/application/searchServe")
    Observable<BaseBean<List<CommonServiceBean>>> searchServeList(@Body RequestBody requestBody);

    /**
     * Only a String payload comes back, and no typed count or state is parsed from the reply.
     */
    @POST("cowork/mgt/app/serve/updateLike")
    Observable<BaseBean<String>> updateLike(@Body RequestBody requestBody);

    /**
     * Parameterless, so the POST carries an empty body. The payload is one ServiceHotBean object,
     * not a list.
     */
    @POST("cowork/mgt/app/serve/getHotList")
    Observable<BaseBean<ServiceHotBean>> getHotList();//获取热门

    /**
     * Also parameterless. It returns the same CompanySearchBean element type as searchMgtCompany
     * and getCompanyDetail, so list rows and the detail view share one bean.
     */
    @POST("cowork/mgt/app/serve/getCompanyList")
    Observable<BaseBean<List<CompanySearchBean>>> getCompanyList();

    /**
     * Parameterless POST with an empty body. The payload is a single AdsDataBean.
     */
    @POST("cowork/mgt/app/serve/getSiteAdsApplication")
    Observable<BaseBean<AdsDataBean>> getAdList();

    /**
     * Returns a list of SortBean, the same element type geNewCats parses from the activity
     * categories path.
     */
    @POST("cowork/mgt/app/post/cats")
    Observable<BaseBean<List<SortBean>>> getDemandSort(@Body RequestBody requestBody);

    /**
     * Kept apart from searchCompany, which uses the org prefix and returns SearchCompanyData. This
     * one uses the mgt serve path and returns a list of CompanySearchBean.
     */
    @POST("cowork/mgt/app/serve/searchCompany")
    Observable<BaseBean<List<CompanySearchBean>>> searchMgtCompany(@Body RequestBody requestBody);

    /**
     * Returns one CompanySearchBean, the element type of getCompanyList and searchMgtCompany.
     */
    @POST("cowork/mgt/app/serve/getCompanyDetail")
    Observable<BaseBean<CompanySearchBean>> getCompanyDetail(@Body RequestBody requestBody);

    /**
     * The payload is a ServiceCompanyBean, a different bean from the CompanySearchBean used by the
     * neighbouring serve endpoints.
     */
    @POST("cowork/mgt/app/serve/getServeCompany")
    Observable<BaseBean<ServiceCompanyBean>> getServeCompany(@Body RequestBody requestBody);
    //获取授权码
    @POST("cowork/open/auth/authCode")
    Observable<BaseBean<AuthCodeBean>> authCode(@Body RequestBody requestBody);

    /**
     * Shares the AuthCodeBean payload type with authCode but posts to the corp path instead of the
     * auth path.
     */
    @POST("cowork/open/corp/getAuthCode")
    Observable<BaseBean<AuthCodeBean>> getAuthCode(@Body RequestBody requestBody);


    /**
     * The payload is declared as Object, so its shape is not fixed here and callers must treat it
     * as untyped. delApp follows the same convention.
     */
    @POST("cowork/user/appSetting/addApp")
    Observable<BaseBean<Object>> addApp(@Body RequestBody requestBody);

    /**
     * getApp and getSelectedApp both go through v2 paths and parse into MorAppBean, so one
     * rendering path can handle either.
     */
    @POST("cowork/user/appSetting/v2/getApp")
    Observable<BaseBean<MorAppBean>> getApp(@Body RequestBody requestBody);

    /**
     * Same MorAppBean payload as getApp. Only the path differs.
     */
    @POST("cowork/user/appSetting/v2/getSelectedApp")
    Observable<BaseBean<MorAppBean>> getSelectedApp(@Body RequestBody requestBody);

    /**
     * Object payload like addApp, so no typed result is read back from a removal.
     */
    @POST("cowork/user/appSetting/v2/delApp")
    Observable<BaseBean<Object>> delApp(@Body RequestBody requestBody);

    /**
     * Parses into VersionBean, which is a different type from the VersionDataBean returned by
     * getVersion.
     */
    @POST("cowork/mgt/app/application/checkOfficeAppMenuVersion")
    Observable<BaseBean<VersionBean>> checkOfficeAppMenuVersion(@Body RequestBody requestBody);

    /**
     * Returns a list of MineAppBean built from the caller-supplied body.
     */
    @POST("cowork/mgt/app/application/getMineApp")
    Observable<BaseBean<List<MineAppBean>>> getMineApp(@Body RequestBody requestBody);
    //获取工作台版本
    @POST("/cowork/org/workbenches/currentVersion")
    Observable<BaseBean<String>> getWorkVersion();
    //获取组织应用列表
    @POST("/cowork/org/workbenches/appList")
    Observable<BaseBean<List<BaseWorkBean>>> getOrgWorkBenchsNew(@Body RequestBody requestBody);
    //获取组织others的应用列表
    @POST("/cowork/org/workbenches/otherAppList")
    Observable<BaseBean<BaseWorkBean>> getOtherAppList(@Body RequestBody requestBody);
    // 获取集团ID和集团名称及集团下的组织ID和组织名称
    @POST("/cowork/org/workbenches/companyList")
    Observable<BaseBean<BaseArrowBean>> getUserCompanysNew(@Body RequestBody requestBody);

    //设置最近使用的应用
    @POST("/cowork/org/workbenches/setRecentApp")
    Observable<BaseBean<String>> setRecentApp(@Body RequestBody requestBody);
    //获取所有的组织列表
    @POST("cowork/user/appSetting/getOrgList")
    Observable<BaseBean<List<OrgListBean>>> getOrgList(@Body RequestBody requestBody);

    //区域打卡等上传定位信息
    @POST("cowork/attendance/web/uploadAreaInfo")
    Observable<BaseBean> uploadAreaInfo(@Body RequestBody requestBody);

    //获取wifi列表
    @POST("cowork/attendance/app/getWifiList")
    Observable<BaseBean<WifisBean>> getWifiList(@Body RequestBody requestBody);
    //获取打卡提醒
    @POST("cowork/attendance/app/getAttendanceRemind")
    Observable<BaseBean<AttendanceRemindBean>> getAttendanceRemind(@Body RequestBody requestBody);

    //获取提醒详情
    @POST("cowork/attendance/app/getRemindDetail")
    Observable<BaseBean<RemindDetailBean>> getRemindDetail(@Body RequestBody requestBody);

    //考勤打卡接口
    @POST("cowork/attendance/app/attendance")
    Observable<BaseBean<RemindDetailBean>> attendance(@Body RequestBody requestBody);

    //获取人脸数据
    @GET("cowork/ehr/roster/getIotAvatar")
    Observable<BaseBean<IotAvatarBean>> getIotAvatar();
    //上传人脸数据
    @POST("cowork/ehr/roster/uploadIotAvatar")
    Observable<BaseBean<Object>> uploadIotAvatar(@Body RequestBody requestBody);

    //域名校验
    @POST("cowork/mgt/domain/check")
    Observable<BaseBean<Integer>> domainCheck(@Body RequestBody requestBody);

    /**
     * reportClientLog, saveClientLog and reportFunctionPoint all declare Object payloads. They use
     * two service prefixes, log/log and mgt/log, so they are not interchangeable.
     */
    @POST("cowork/log/log/reportClientLog")
    Observable<BaseBean<Object>> reportClientLog(@Body RequestBody requestBody);

    /**
     * The Object payload means any refreshed value in the reply is not mapped to a typed field
     * here. getToken, by contrast, declares a String payload.
     */
    @POST("cowork/user/app/account/refreshToken")
    Observable<BaseBean<Object>> refreshToken(@Body RequestBody requestBody);

    @GET("cowork/user/sendPushNotify")
    Observable<BaseBean<String>> sendPushNotify(@QueryMap Map<String, String> params);

    /**
     * Object payload like reportClientLog, but posted under the mgt log path.
     */
    @POST("cowork/mgt/log/saveClientLog")
    Observable<BaseBean<Object>> saveClientLog(@Body RequestBody requestBody);

    /**
     * Object payload. It shares the log/log prefix with reportClientLog.
     */
    @POST("cowork/log/log/reportFunctionPoint")
    Observable<BaseBean<Object>> reportFunctionPoint(@Body RequestBody requestBody);

    /**
     * Returns a list of AiAgentBean. getAiAgentInfo returns a single bean of the same type, so an
     * entry from this list and a detail reply have the same shape.
     */
    @POST("cowork/assistant/agent/getUserEnableAgentList")
    Observable<BaseBean<List<AiAgentBean>>> getAiagentList(@Body RequestBody requestBody);
    //获取ai数字员工信息
    @POST("cowork/assistant/agent/getAiAgentInfo")
    Observable<BaseBean<AiAgentBean>> getAiAgentInfo(@Body RequestBody requestBody);


    //获取会议成员
    @POST("cowork/rtc/member/getMembers")
    Observable<BaseBean<MeetingMemberBean>> getMembers(@Body RequestBody requestBody);

    //设置上下麦或者视频扬声器
    @POST("cowork/rtc/member/shutMicrophone")
    Observable<BaseBean<Object>> shutMicrophone(@Body RequestBody requestBody);

    //开关摄像头
    @POST("cowork/rtc/member/shutCamera")
    Observable<BaseBean<Object>> shutMicrovideo(@Body RequestBody requestBody);

    //退出会议
    @POST("cowork/rtc/member/quitMeeting")
    Observable<BaseBean<Object>> quitMeeting(@Body RequestBody requestBody);

    //踢会议成员
    @POST("cowork/rtc/member/kickMember")
    Observable<BaseBean<Object>> kickMeetingMember(@Body RequestBody requestBody);

    //结束会议
    @POST("cowork/rtc/meeting/shutMeeting")
    Observable<BaseBean<Object>> shutMeeting(@Body RequestBody requestBody);

    //邀请参会
    @POST("cowork/rtc/member/inviteMeeting")
    Observable<BaseBean<Object>> inviteMeeting(@Body RequestBody requestBody);

    //设置等待入会状态
    @POST("cowork/rtc/member/waitMeeting")
    Observable<BaseBean<Object>> waitMeeting(@Body RequestBody requestBody);

    //移交主持人
    @POST("cowork/rtc/meeting/transferHost")
    Observable<BaseBean<Object>> transferHost(@Body RequestBody requestBody);

    //分享会议
    @POST("cowork/rtc/meeting/shareMeeting")
    Observable<BaseBean<Object>> shareMeeting(@Body RequestBody requestBody);

    //创建视频会议
    @POST("cowork/rtc/meeting/createMeeting")
    Observable<BaseBean<VideoMeetingData>> createMeeting(@Body RequestBody requestBody);

    //加入视频会议
    @POST("cowork/rtc/member/joinMeeting")
    Observable<BaseBean<VideoMeetingData>> joinMeeting(@Body RequestBody requestBody);

    //共享屏幕
    @POST("cowork/rtc/meeting/startScreenSharing")
    Observable<BaseBean<ScreenShareBean>> startScreenSharing(@Body RequestBody requestBody);

    //关闭共享屏幕
    @POST("cowork/rtc/meeting/shutScreenSharing")
    Observable<BaseBean<String>> shutScreenSharing(@Body RequestBody requestBody);

    /**
     * Parses into RtcMeetingSync from the xmpp bean package, not into the ScreenShareBean returned
     * by startScreenSharing, so the two screen-sharing replies need separate handling.
     */
    @POST("cowork/rtc/meeting/getScreenSharingInfo")
    Observable<BaseBean<RtcMeetingSync>> getScreenSharingInfo(@Body RequestBody requestBody);

    //分享到第三方
    @POST("cowork/rtc/meeting/shareToThirdParty")
    Observable<BaseBean<ShareMeetingBean>> shareToThirdParty(@Body RequestBody requestBody);


    //获取第三方分享内容
    @POST("/cowork/rtc/live/getShareThirdPartyContent")
    Observable<BaseBean<ShareMeetingBean>> getShareThirdPartyContent(@Body RequestBody requestBody);

    //创建视频直播
    @POST("cowork/rtc/live/createLive")
    Observable<BaseBean<CreateLiveBean>> createLive(@Body RequestBody requestBody);
    //加入直播
    @POST("/cowork/rtc/live/joinLive")
    Observable<BaseBean<CreateLiveBean>> joinLive(@Body RequestBody requestBody);
    //结束直播
    @POST("cowork/rtc/live/shutLive")
    Observable<BaseBean<Boolean>> shutLive(@Body RequestBody requestBody);
    //退出直播
    @POST("/cowork/rtc/live/quitLive")
    Observable<BaseBean<Boolean>> quitLive(@Body RequestBody requestBody);

    //获取直播成员列表
    @POST("/cowork/rtc/live/getMemberList")
    Observable<BaseBean<RtmDataBean>> getMemberList(@Body RequestBody requestBody);

    //更新观看范围
    @POST("/cowork/rtc/live/updateViewScope")
    Observable<BaseBean<Object>> updateViewScope(@Body RequestBody requestBody);

    //transferCreate 移交创建者
    @POST("cowork/file/app/roleMember/transferCreator")
    Observable<BaseBean<String>> transferCreate(@Body RequestBody requestBody);

    //获取直播信息
    @POST("/cowork/rtc/live/getLiveShortInfo")
    Observable<BaseBean<LiveShortInfo>> getLiveShortInfo(@Body RequestBody requestBody);

    //分享直播
    @POST("/cowork/rtc/live/shareLive")
    Observable<BaseBean<Boolean>> shareLive(@Body RequestBody requestBody);

    //踢出直播成员
    @POST("/cowork/rtc/live/kickMember")
    Observable<BaseBean<Object>> kickLiveMember(@Body RequestBody requestBody);

    //添加成员直播
    @POST("/cowork/rtc/live/addContributor")
    Observable<BaseBean<CreateLiveBean>> addContributor(@Body RequestBody requestBody);
    //删除直播成员
    @POST("/cowork/rtc/live/delContributor")
    Observable<BaseBean<CreateLiveBean>> delContributor(@Body RequestBody requestBody);
    //获取活动分类
    @POST("cowork/mgt/app/activity/cats")
    Observable<BaseBean<List<SortBean>>> geNewCats(@Body RequestBody requestBody);
    //获取普通直播成员
    @POST("/cowork/rtc/live/getContributorList")
    Observable<BaseBean<RtmDataBean>> getContributorList(@Body RequestBody requestBody);

    //endControl 结束数字员工的操作
    @POST("cowork/robot/control/endControl")
    Observable<BaseBean<Object>> endControl(@Body RequestBody requestBody);

    //startControl 对数字员工下达指令
    @POST("cowork/robot/control/startControl")
    Observable<BaseBean<StartControlBean>> startControl(@Body RequestBody requestBody);

    /**
     * Boolean payload under the same robot control prefix as startControl and endControl. Callers
     * decide when and how often to send it.
     */
    @POST("cowork/robot/control/beat")
    Observable<BaseBean<Boolean>> beat(@Body RequestBody requestBody);

    //向数字员工发送消息
    @POST("cowork/robot/control/sendMessage")
    Observable<BaseBean<Boolean>> sendMessageToRobot(@Body RequestBody requestBody);

    //localRetract 本地撤回消息
    @POST("cowork/message/app/localRetract")
    Observable<BaseBean<String>> recallMessage(@Body RequestBody requestBody);



    //获取通讯录内联系人列表
    @POST("cowork/im/app/contact/allMember")
    Observable<BaseBean<AllMemberBean>> getAllMember(@Body RequestBody requestBody);

    //获取个人信息
    @POST("cowork/user/app/info/getUserInfo")
    Observable<BaseBean<PersonInfoBean>> getUserInfo(@Body RequestBody requestBody);

    //是否在线
    @POST("cowork/message/app/isOnline")
    Observable<BaseBean<Boolean>> phoneIsOnline(@Body RequestBody requestBody);

    /**
     * Returns a list of ServiceBean from the message service prefix, not from the enterprise
     * endpoints.
     */
    @POST("cowork/message/app/getAssistantList")
    Observable<BaseBean<List<ServiceBean>>> getAssistantList(@Body RequestBody requestBody);

    //退出登录
    @POST("cowork/user/app/account/loginOut")
    Observable<BaseBean<Boolean>> pcLoginOut(@Body RequestBody requestBody);


    //获取区域列表
    @POST("cowork/robot/location/getLocationInfo")
    Observable<BaseBean<List<LocationListBean>>> getLocationInfo(@Body RequestBody requestBody);

    //新建群聊
    @POST("cowork/im/app/group/createNormalGroup")
    Observable<BaseBean<GroupCreateBean>> addGroup(@Body RequestBody requestBody);

    //群发消息列表
    @POST("cowork/message/app/groupSend/getGroupSendList")
    Observable<BaseBean<MassDetailBean>> getMassList(@Body RequestBody requestBody);

    //获取群发消息发出去的对象ID
    @POST("cowork/message/app/groupSend/getSendUserList")
    Observable<BaseBean<List<MassSendBean>>> getSendUserList(@Body RequestBody requestBody);

    //消息列表设置置顶
    @POST("cowork/im/app/chatSetting/setTop")
    Observable<BaseBean<String>> setTop(@Body RequestBody requestBody);

    //获取置顶列表
    @POST("cowork/im/app/chatSetting/getTopList")
    Observable<BaseBean<List<GetTopListBean>>> getTopList(@Body RequestBody requestBody);

    //disturb 消息免打扰
    @POST("cowork/im/app/chatSetting/setPush")
    Observable<BaseBean<String>> disturb(@Body RequestBody requestBody);

    //获取免打扰列表
    @POST("cowork/im/app/chatSetting/getUnDisturbList")
    Observable<BaseBean<List<GetUnDisturbListBean>>> getUnDisturbList(@Body RequestBody requestBody);

    //设置黑名单
    @POST("cowork/im/app/chatSetting/setBlackList")
    Observable<BaseBean<String>> forbidMember(@Body RequestBody requestBody);

    //获取黑名单
    @POST("cowork/im/app/chatSetting/getBlacklist")
    Observable<BaseBean<List<BlackBean>>> getBlackList(@Body RequestBody requestBody);

    //群成员列表
    @POST("cowork/im/app/group/member")
    Observable<BaseBean<BaseGroupUserBean>> getGroupMemberList(@Body RequestBody requestBody);

    //获取群公告
    @POST("cowork/im/app/group/getGroupNotice")
    Observable<BaseBean<GroupNoticeDataBean>> getGroupNotice(@Body RequestBody requestBody);

    //编辑群公告
    @POST("cowork/im/app/group/editGroupNotice")
    Observable<BaseBean<Object>> editGroupNotice(@Body RequestBody requestBody);

    //新建群发
    @POST("cowork/message/app/groupSend/addGroupSend")
    Observable<BaseBean<Object>> addGroupSend(@Body RequestBody requestBody);

    /**
     * Parses into OrgDepartmentOrUserBean, a different type from the
     * OrganizationSearchBean.SearchData returned by getDepartMember.
     */
    @POST("cowork/org/app/organize/getOrganizeInfo")
    Observable<BaseBean<OrgDepartmentOrUserBean>> getOrganizeInfo(@Body RequestBody requestBody);

    //获取子部门成员，可能是部门,也可能是人员
    @POST("cowork/org/app/organize/getDepartMember")
    Observable<BaseBean<OrganizationSearchBean.SearchData>> getDepartMember(@Body RequestBody requestBody);

    //群设置的对象: 群成员列表
    @POST("cowork/im/app/group/getGroupAtList")
    Observable<BaseBean<BaseGroupAtBean>> chatSettings(@Body RequestBody requestBody);

    /**
     * The payload is a CircleListBean from the find package.
     */
    @POST("cowork/im/app/group/publicList")
    Observable<BaseBean<CircleListBean>> getGroupPublicList(@Body RequestBody requestBody);

    //检查群是否可转换
    @POST("cowork/im/app/group/checkGroupConvert")
    Observable<BaseBean<CheckGroupBean>> checkGroupConvert(@Body RequestBody requestBody);

    //人脸进群
    @POST("cowork/im/app/group/faceEnter")
    Observable<BaseBean<GroupMsgBean>> faceEnter(@Body RequestBody requestBody);

    /**
     * Returns a FaceNumberBean. faceEnter returns a GroupMsgBean and faceReturn a String, and each
     * is its own request with no ordering enforced here.
     */
    @POST("cowork/im/app/group/faceNumber")
    Observable<BaseBean<FaceNumberBean>> faceNumber(@Body RequestBody requestBody);

    /**
     * String payload. It sits alongside faceEnter and faceNumber under the group prefix.
     */
    @POST("cowork/im/app/group/faceReturn")
    Observable<BaseBean<String>> faceReturn(@Body RequestBody requestBody);

    //群设置的备注
    @POST("cowork/im/app/group/saveContact")
    Observable<BaseBean<String>> groupSetContact(@Body RequestBody requestBody);

    //创建群 / 修改群成员公开
    @POST("cowork/im/app/group/setPublic")
    Observable<BaseBean<String>> groupSetPrivate(@Body RequestBody requestBody);
    //扫描二维码进入群
    @POST("cowork/im/app/group/join")
    Observable<BaseBean<String>> joinGroup(@Body RequestBody requestBody);

    //退出群
    @POST("cowork/im/app/group/quit")
    Observable<BaseBean<String>> quitGroup(@Body RequestBody requestBody);

    //删除群
    @POST("cowork/im/app/group/del")
    Observable<BaseBean<String>> deleteGroup(@Body RequestBody requestBody);

    //自主加入开关设置
    @POST("cowork/im/app/group/setJoinEnable")
    Observable<BaseBean<String>> forbidGroup(@Body RequestBody requestBody);

    /**
     * One GroupListBean object comes back, whereas getAllGroupData returns a bare
     * List<GroupAllData>.
     */
    @POST("cowork/im/app/group/list")
    Observable<BaseBean<GroupListBean>> getGroupList(@Body RequestBody requestBody);

    /**
     * A bare list payload, so callers iterate it directly instead of unwrapping an intermediate
     * bean as with getGroupList.
     */
    @POST("cowork/im/app/group/allData")
    Observable<BaseBean<List<GroupAllData>>> getAllGroupData(@Body RequestBody requestBody);

    //群详情
    @POST("cowork/im/app/group/infoV2")
    Observable<BaseBean<GroupMsgBean>> getGroupDetailInfo(@Body RequestBody requestBody);

    //群二维码
    @POST("cowork/im/app/group/getGroupQrLink")
    Observable<BaseBean<QrcodeBean>> getGroupQrLink(@Body RequestBody requestBody);

    //搜索群成员
    @POST("cowork/im/app/group/searchGroupMember")
    Observable<BaseBean<List<GroupMemberUserBean>>> searchGroupMember(@Body RequestBody requestBody);

    //群聊聊列表的更多设置
    @POST("cowork/im/app/group/saveProfile")
    Observable<BaseBean<String>> groupProfile(@Body RequestBody requestBody);

    //获取相关的ID
    @POST("/cowork/open/corp/exchangeUserId")
    Observable<BaseBean<ExChangeOpenIdBean>> exchangeUserId(@Body RequestBody requestBody);
    //获取相关的ID
    @POST("/cowork/user/app/account/exchangeMetaToken")
    Observable<BaseBean<ExChangeMetaTokenBean>> exchangeMetaToken(@Body RequestBody requestBody);
    //获取应用token
    @POST("/cowork/open/corp/exchangeAppToken")
    Observable<BaseBean<AppTokenBean>> exchangeAppToken(@Body RequestBody requestBody);

    //检查是否能用
    @POST("cowork/im/app/group/checkGroupUser")
    Observable<BaseBean<Boolean>> checkGroupUser(@Body RequestBody requestBody);

    /**
     * The v2 route of checkGroupUser. It returns a GroupManagerBean instead of a Boolean, so
     * moving a caller between the two changes the result type it handles.
     */
    @POST("cowork/im/app/group/v2/checkGroupUser")
    Observable<BaseBean<GroupManagerBean>> checkGroupUserv2(@Body RequestBody requestBody);

    //群首页
    @POST("cowork/im/app/group/shortInfo")
    Observable<BaseBean<GroupShortInfo>> getGroupShortInfo(@Body RequestBody requestBody);

    //转让群
    @POST("cowork/im/app/group/transfer")
    Observable<BaseBean<String>> transferGroup(@Body RequestBody requestBody);

    //获取群聊聊列表的群成员
    @POST("cowork/im/app/group/member")
    Observable<BaseBean<GroupMemberList>> getGroupMember(@Body RequestBody requestBody);

    //获取最近联系人
    @POST("cowork/message/app/getResentNew")
    Observable<BaseBean<List<SimpleMessage>>> imResentList(@Body RequestBody requestBody);

    //删除
    @POST("cowork/im/app/group/kick")
    Observable<BaseBean<String>> kickMember(@Body RequestBody requestBody);

    /**
     * Posted under the message prefix, not the group prefix, and returns a String payload.
     */
    @POST("cowork/message/app/groupOutSign")
    Observable<BaseBean<String>> groupOutSign(@Body RequestBody requestBody);

    //新增通讯录member
    @POST("cowork/im/app/contact/addMember")
    Observable<BaseBean<String>> attentionContact(@Body RequestBody requestBody);

    //删除通讯录member
    @POST("cowork/im/app/contact/delMember")
    Observable<BaseBean<String>> deleteContact(@Body RequestBody requestBody);

    //导入通讯录联系人
    @POST("cowork/im/app/contact/importUser")
    Observable<BaseBean<String>> importUser(@Body RequestBody requestBody);

    //新增联系人
    @POST("cowork/im/app/contact/addUser")
    Observable<BaseBean<UserBean>> addNewUser(@Body RequestBody requestBody);

    //编辑联系人
    @POST("cowork/im/app/contact/editContact")
    Observable<BaseBean<String>> editContact(@Body RequestBody requestBody);

    //设置联系人备注
    @POST("cowork/im/app/contact/setRemark")
    Observable<BaseBean<String>> updateContactInfo(@Body RequestBody requestBody);

    //获取手机通讯录联系人
    @POST("cowork/im/app/contact/getPhoneContact")
    Observable<BaseBean<List<PhoneLinkmanBean>>> getPhoneContact(@Body RequestBody requestBody);

    //聊天内容已读
    @POST("cowork/message/app/messageRead")
    Observable<BaseBean<String>> messageRead(@Body RequestBody requestBody);

    //合并转发
    @POST("cowork/message/app/mergeTransfer")
    Observable<BaseBean<String>> newMergeTransfer(@Body RequestBody requestBody);

    /**
     * A different path from resetPassword, which posts to the forgot route. Both return a String
     * payload.
     */
    @POST("cowork/user/app/account/resetPassword")
    Observable<BaseBean<String>> resetUserPassword(@Body RequestBody requestBody);

    //上传头像二次校验
    @POST("cowork/user/app/info/getUserUpdateAvatarLimit")
    Observable<BaseBean<String>> getUserUpdateAvatarLimit(@Body RequestBody requestBody);

    //校验
    @POST("cowork/user/app/info/cancelAvatarCheck")
    Observable<BaseBean<Boolean>> cancelAvatarCheck(@Body RequestBody requestBody);

    //保存图像审核成功后的头像
    @POST("cowork/user/app/info/saveAvatar")
    Observable<BaseBean<String>> saveAvatar(@Body RequestBody requestBody);

    //获取群公告
    @POST("cowork/message/app/getSignDetail")
    Observable<BaseBean<SignedDataBean>> getSignDetail(@Body RequestBody requestBody);

    //群公告阅读
    @POST("cowork/message/app/getSignUsers")
    Observable<BaseBean<List<SignedUserBean>>> getSignUsers(@Body RequestBody requestBody);

    //新增群公告
    @POST("cowork/message/app/signed")
    Observable<BaseBean<String>> signed(@Body RequestBody requestBody);

    /**
     * The leading slash resolves this from the host root. It returns a Boolean, while signed
     * returns a String.
     */
    @POST("/cowork/message/app/addSigned")
    Observable<BaseBean<Boolean>> addSigned(@Body RequestBody requestBody);

    /**
     * String payload. It sits among the sign endpoints under the message prefix.
     */
    @POST("cowork/message/app/delSpecialMsg")
    Observable<BaseBean<String>> delSpecialMsg(@Body RequestBody requestBody);

    //评论群公告
    @POST("cowork/message/socialComment/insertComment")
    Observable<BaseBean<String>> commentSigned(@Body RequestBody requestBody);

    //获取群公告的评论列表
    @POST("cowork/message/socialComment/commentList")
    Observable<BaseBean<SignedCommentList>> getSignedCommentList(@Body RequestBody requestBody);

    /**
     * Shares the socialComment prefix with insertComment and commentList and returns a String
     * payload.
     */
    @POST("cowork/message/socialComment/delComment")
    Observable<BaseBean<String>> deleteComment(@Body RequestBody requestBody);

    /**
     * The total arrives as a String, so callers must parse it themselves and handle text that is
     * not a number.
     */
    @POST("cowork/message/app/getSignforTotalAmount")
    Observable<BaseBean<String>> getSignforTotalAmount(@Body RequestBody requestBody);

    //获取群公告列表
    @POST("cowork/message/app/getSignForList")
    Observable<BaseBean<ArrayList<SignedDataBean>>> getSignForList(@Body RequestBody requestBody);

    //获取我的群公告列表
    @POST("cowork/message/app/getUserSignList")
    Observable<BaseBean<ArrayList<SignedDataBean>>> getUserSignList(@Body RequestBody requestBody);

    //退出群公告
    @POST("cowork/message/app/quitSign")
    Observable<BaseBean<String>> quitSign(@Body RequestBody requestBody);

    //关闭群公告
    @POST("cowork/message/app/closeSigned")
    Observable<BaseBean<String>> closeSigned(@Body RequestBody requestBody);

    //群公告检查
    @POST("cowork/message/app/checkSignStatus")
    Observable<BaseBean<String>> checkSignStatus(@Body RequestBody requestBody);

    //搜索聊天文件
    @POST("cowork/file/app/im/getChatFile")
    Observable<BaseBean<FileGroupBean>> searchChatFile(@Body RequestBody requestBody);

    //聊天消息记录
    @POST("cowork/message/app/history")
    Observable<BaseBean<JsonArray>> history(@Body RequestBody requestBody);

    //获取消息记录
    @POST("cowork/message/app/getContext")
    Observable<BaseBean<JsonArray>> getContextMsg(@Body RequestBody requestBody);

    //文件校验
    @POST("cowork/file/aliOss/fileCheck")
    Observable<BaseBean<FileMD5Bean.FileMD5DataBean>> aliOssFileCheck(@Body RequestBody requestBody);

    /**
     * Returns an ArrayList of FileMD5DataBean, while aliOssFileCheck returns a single one, so the
     * reply here is a list of entries.
     */
    @POST("cowork/file/common/fileCheck")
    Observable<BaseBean<ArrayList<FileMD5Bean.FileMD5DataBean>>> fileCheck(@Body RequestBody requestBody);

    /**
     * Returns a list of GroupCategoryBean used as the group categories.
     */
    @POST("cowork/im/app/group/cats")
    Observable<BaseBean<List<GroupCategoryBean>>> getGroupSortTagList(@Body RequestBody requestBody);

    /**
     * Returns a String, while addGroup and the org group creators return a GroupCreateBean.
     */
    @POST("cowork/im/app/group/createPublicGroup")
    Observable<BaseBean<String>> createPublicGroup(@Body RequestBody requestBody);

    /**
     * Parses into CheckCreatorBean from the xmpp bean package.
     */
    @POST("cowork/im/app/group/checkCreator")
    Observable<BaseBean<CheckCreatorBean>> checkCreator(@Body RequestBody requestBody);

    /**
     * The group counterpart of getUserUpdateAvatarLimit, with the same String payload.
     */
    @POST("cowork/im/app/group/getGroupUpdateAvatarLimit")
    Observable<BaseBean<String>> getGroupUpdateAvatarLimit(@Body RequestBody requestBody);

    /**
     * The group counterpart of cancelAvatarCheck. It needs a different name because Java forbids
     * two methods with the same name and the same RequestBody parameter in one interface.
     */
    @POST("cowork/im/app/group/cancelAvatarCheck")
    Observable<BaseBean<Boolean>> cancelGroupAvatarCheck(@Body RequestBody requestBody);

    //访客
    @POST("cowork/scs/visitor/getVisitorInfo")
    Observable<BaseBean<VisitorInfo>> getVisitorInfo(@Body RequestBody requestBody);

    /**
     * Boolean payload. It sits under the visitor prefix like getVisitorInfo, which returns a
     * VisitorInfo instead.
     */
    @POST("cowork/scs/visitor/saveVisitorInfo")
    Observable<BaseBean<Boolean>> saveVisitorInfo(@Body RequestBody requestBody);

    /**
     * Boolean payload, but under the service prefix, not the visitor prefix, despite working on
     * visitor info.
     */
    @POST("cowork/scs/service/summaryVisitorInfo")
    Observable<BaseBean<Boolean>> summaryVisitorInfo(@Body RequestBody requestBody);

    /**
     * The payload stays a Gson JsonObject, so callers read directories and files by field name
     * rather than through a bean.
     */
    @POST("cowork/file/app/getDirAndFile")
    Observable<BaseBean<JsonObject>> getDirAndFile(@Body RequestBody requestBody);

    /**
     * String payload for moving cloud directories and files.
     */
    @POST("cowork/file/app/moveDirAndFile")
    Observable<BaseBean<String>> moveDirAndFile(@Body RequestBody requestBody);

    /**
     * Parses into FileGroupBean, the same type as searchChatFile and searchGroupFile.
     */
    @POST("cowork/file/app/fileSearch")
    Observable<BaseBean<FileGroupBean>> fileSearch(@Body RequestBody requestBody);

    /**
     * String payload. Directory creation and the two renames that follow share the file app
     * prefix.
     */
    @POST("cowork/file/app/createDir")
    Observable<BaseBean<String>> createCloudDir(@Body RequestBody requestBody);

    /**
     * String payload, on the directory route that is separate from renameFile.
     */
    @POST("cowork/file/app/renameDir")
    Observable<BaseBean<String>> renameDir(@Body RequestBody requestBody);

    /**
     * String payload, separate from the directory rename and from the share-file and chat-file
     * renames.
     */
    @POST("cowork/file/app/renameFile")
    Observable<BaseBean<String>> renameFile(@Body RequestBody requestBody);

    /**
     * String payload for saving into the cloud file area.
     */
    @POST("cowork/file/app/saveCloud")
    Observable<BaseBean<String>> saveCloud(@Body RequestBody requestBody);

    /**
     * Same path as searchChatFile, but the payload is kept as a raw JsonObject instead of a
     * FileGroupBean. A second method is needed because each Retrofit method has one fixed response
     * type.
     */
    @POST("cowork/file/app/im/getChatFile")
    Observable<BaseBean<JsonObject>> getChatFile(@Body RequestBody requestBody);

    /**
     * Returns a list of RecentlyFileBean. delRecentFile, under the same recent prefix, returns a
     * Boolean.
     */
    @POST("cowork/file/recent/getRecentFileList")
    Observable<BaseBean<List<RecentlyFileBean>>> getRecentFileList(@Body RequestBody requestBody);

    /**
     * Boolean payload. Nothing here updates a cached recent list, so callers must refresh it
     * themselves.
     */
    @POST("cowork/file/recent/delRecentFile")
    Observable<BaseBean<Boolean>> delRecentFile(@Body RequestBody requestBody);

    //获取文件群公告列表
    @POST("/cowork/file/wps/getNoticeSelected")
    Observable<BaseBean<ShareNoticeDataBean>> getNoticeSelected(@Body RequestBody requestBody);

    //保存群文件
    @POST("cowork/file/app/groupFile/saveGroupFile")
    Observable<BaseBean<Map<String, FileMsgSaveBean>>> saveGroupFile(@Body RequestBody requestBody);

    //保存聊天文件
    @POST("cowork/file/app/im/saveChatFile")
    Observable<BaseBean<Map<String, FileMsgSaveBean>>> saveChatFile(@Body RequestBody requestBody);

    //wps
    @POST("cowork/file/wps/createChatWpsFile")
    Observable<BaseBean<FileGroupDataBean>> createChatWpsFile(@Body RequestBody requestBody);
    //获取url
    @POST("/cowork/file/wps/getWebUrlPath")
    Observable<BaseBean<WpsFileBean>> getWebUrlPath(@Body RequestBody requestBody);

    //获取标签列表
    @POST("cowork/im/app/userLabel/getLabelList")
    Observable<BaseBean<List<BaseSelectBean>>> getSelectLabelList(@Body RequestBody requestBody);

    //选择组织所有人员
    @POST("cowork/org/app/organizeMember/getOrgMembers")
    Observable<BaseBean<BaseSelectOrgAllBean>> getOrgAllMembers(@Body RequestBody requestBody);

    //获取子部门成员，可能是部门,也可能是人员
    @POST("cowork/org/app/organize/getDirMember")
    Observable<BaseBean<BaseSelectDpUserBean>> getOrgDepartOrUser(@Body RequestBody requestBody);



    /**
     * Posts to the same getDirMember path as getOrgDepartOrUser, loaChild and getDirMember, each
     * parsing into a different bean. Every method sends its own request.
     */
    @POST("cowork/org/app/organize/getDirMember")
    Observable<BaseBean<OrganizationBean>> getDirMembers(@Body RequestBody requestBody);

    /**
     * String payload, unlike the structured beans returned by getDirMember.
     */
    @POST("cowork/org/app/organize/getDirUsers")
    Observable<BaseBean<String>> getDirUsers(@Body RequestBody requestBody);

    //群发消息发出去的对象ID
    @POST("cowork/message/messageGroupChat/getMessageListSelect")
    Observable<BaseBean<List<MessageGroupBean>>> getMessageListSelect(@Body RequestBody requestBody);

    /**
     * Same path as getSelectLabelList, parsed into a list of LabelBean instead of BaseSelectBean.
     */
    @POST("cowork/im/app/userLabel/getLabelList")
    Observable<BaseBean<List<LabelBean>>> getLabelList(@Body RequestBody requestBody);

    //获取备注人员
    @POST("cowork/im/app/userLabel/getLabelDetails")
    Observable<BaseBean<BaseLabelInfo>> getLabelInfo(@Body RequestBody requestBody);

    //新建用户标签
    @POST("cowork/im/app/userLabel/createLabel")
    Observable<BaseBean<String>> createLabel(@Body RequestBody requestBody);

    //重命名标签
    @POST("cowork/im/app/userLabel/renameLabel")
    Observable<BaseBean<String>> renameLabel(@Body RequestBody requestBody);

    //删除备注标签
    @POST("cowork/im/app/userLabel/delLabel")
    Observable<BaseBean<String>> delLabel(@Body RequestBody requestBody);

    //删除组内的一个人
    @POST("cowork/im/app/userLabel/delLabelMembers")
    Observable<BaseBean<String>> delLabelMembers(@Body RequestBody requestBody);

    //获取联系人备注信息
    @POST("cowork/im/app/userLabel/getLabelDetails")
    Observable<BaseBean<LabelUserListBean>> getLabelDetails(@Body RequestBody requestBody);

    //添加成员到标签
    @POST("cowork/im/app/userLabel/addMembers")
    Observable<BaseBean<String>> addLabelMembers(@Body RequestBody requestBody);

    /**
     * 获取顶级部门及集团名字
     */
    @POST("cowork/org/app/organize/getTopDir")
    Observable<BaseBean<List<BaseSelectBean>>> getSelectTopDir(@Body RequestBody requestBody);

    /**
     * Returns a list of OrgSelectBean. getChildDirs returns the same element type from the
     * organizeMember prefix.
     */
    @POST("cowork/org/app/organize/getOneDirs")
    Observable<BaseBean<List<OrgSelectBean>>> getOneDirs(@Body RequestBody requestBody);

    /**
     * Same element type as getOneDirs, so one selector list can show top-level and child entries.
     */
    @POST("cowork/org/app/organizeMember/getChildDirs")
    Observable<BaseBean<List<OrgSelectBean>>> getChildDirs(@Body RequestBody requestBody);

    /**
     * 获取人员组织信息
     */
    @POST("cowork/org/app/organizeMember/getOrgExistMembers")
    Observable<BaseBean<AllOrgMembers>> getOrgExistMembers(@Body RequestBody requestBody);

    /**
     * 获取办公人员列表
     */
    @POST("cowork/org/app/organizeMember/getOrgMembers")
    Observable<BaseBean<AllOrgMembers>> getOrgAllMember(@Body RequestBody requestBody);

    //获取[组织管理员]组织信息
    @POST("cowork/org/win/organizeMember/queryOrgInfo")
    Observable<BaseBean<AllOrgMembers>> getAllManagerUser(@Body RequestBody requestBody);

    /**
     * 管理员查询[组织]信息
     */
    @POST("cowork/org/win/organizeMember/queryOrgInfo")
    Observable<BaseBean<GroupOrgMemberBean>> queryOrgInfo(@Body RequestBody requestBody);

    /**
     * 转群
     */
    @POST("cowork/im/app/group/groupConvert")
    Observable<BaseBean<Boolean>> groupConvert(@Body RequestBody requestBody);

    /**
     * 显示集团
     */
    @POST("cowork/org/app/company/setUserShowCompany")
    Observable<BaseBean<String>> userShowCompanySet(@Body RequestBody requestBody);

    /**
     * 删除集团
     */
    @POST("cowork/org/app/company/delCompany")
    Observable<BaseBean<String>> delCompany(@Body RequestBody requestBody);

    /**
     * 获取集团信息
     */
    @POST("cowork/org/app/company/getCompanyInfo")
    Observable<BaseBean<CompanyInfoBean>> getCompanyInfo(@Body RequestBody requestBody);

    /**
     * 获取部门
     */
    @POST("cowork/org/app/organize/getUserCompanys")
    Observable<BaseBean<BaseArrowBean>> getUserCompanys(@Body RequestBody requestBody);

    /**
     * 获取部门
     */
    @POST("cowork/org/app/organize/getDirMember")
    Observable<BaseBean<OrgInfoBean>> loaChild(@Body RequestBody requestBody);

    /**
     * The token comes back as a plain String, unlike exchangeAppToken's AppTokenBean.
     */
    @POST("cowork/user/app/account/getToken")
    Observable<BaseBean<String>> getToken(@Body RequestBody requestBody);

    /**
     * Same List<BaseWorkBean> type as getOrgWorkBenchsNew, but posted to the organize route
     * instead of the workbenches route.
     */
    @POST("cowork/org/app/organize/getOrgWorkbenchs")
    Observable<BaseBean<List<BaseWorkBean>>> getOrgWorkBenchs(@Body RequestBody requestBody);

    /**
     * Returns a list of ShowCompanyBean. getUserShowCompany returns one bean of the same type, and
     * userShowCompanySet posts the chosen company.
     */
    @POST("cowork/org/app/company/getUserCompanyList")
    Observable<BaseBean<List<ShowCompanyBean>>> getUserCompanyList(@Body RequestBody requestBody);

    /**
     * A single ShowCompanyBean, the element type of getUserCompanyList.
     */
    @POST("cowork/org/app/company/getUserShowCompany")
    Observable<BaseBean<ShowCompanyBean>> getUserShowCompany(@Body RequestBody requestBody);

    /**
     * Renames a folder under the shareFile prefix. renameShareFile is the separate file rename.
     */
    @POST("cowork/file/app/shareFile/renameFolder")
    Observable<BaseBean<String>> renameFolder(@Body RequestBody requestBody);

    /**
     * String payload. It posts under the group prefix even though it sits among the file
     * endpoints.
     */
    @POST("cowork/im/app/group/invite")
    Observable<BaseBean<String>> inviteMember(@Body RequestBody requestBody);

    /**
     * String payload. Folders and files are removed through one shareFile route.
     */
    @POST("cowork/file/app/shareFile/delFolderAndFile")
    Observable<BaseBean<String>> delFolderAndFile(@Body RequestBody requestBody);

    /**
     * String payload. createShareFolder is a separate route under the same prefix.
     */
    @POST("cowork/file/app/shareFile/createFolder")
    Observable<BaseBean<String>> createFolderName(@Body RequestBody requestBody);

    /**
     * Parses into BaseSharedBean. addRoleMember and deleteRoleMember below change the same member
     * list.
     */
    @POST("cowork/file/app/roleMember/getRoleMemberList")
    Observable<BaseBean<BaseSharedBean>> getRoleMemberList(@Body RequestBody requestBody);

    /**
     * String payload under the roleMember prefix.
     */
    @POST("cowork/file/app/roleMember/delRoleMember")
    Observable<BaseBean<String>> deleteRoleMember(@Body RequestBody requestBody);

    /**
     * String payload under the roleMember prefix.
     */
    @POST("cowork/file/app/roleMember/addRoleMember")
    Observable<BaseBean<String>> addRoleMember(@Body RequestBody requestBody);

    /**
     * String payload. It posts to the roleMember quit route, not a shareFile route.
     */
    @POST("cowork/file/app/roleMember/quit")
    Observable<BaseBean<String>> quitFolderAndFile(@Body RequestBody requestBody);

    /**
     * String payload, separate from createFolderName on the same prefix.
     */
    @POST("cowork/file/app/shareFile/createShareFolder")
    Observable<BaseBean<String>> createShareFolder(@Body RequestBody requestBody);

    /**
     * getShareFolderList, getShareFolderAndFile and queryFolderFile all parse into SharedAllBean,
     * so one adapter can render any of them.
     */
    @POST("cowork/file/app/shareFile/getShareFolderList")
    Observable<BaseBean<SharedAllBean>> getShareFolderList(@Body RequestBody requestBody);

    /**
     * Same SharedAllBean payload as getShareFolderList.
     */
    @POST("cowork/file/app/shareFile/getShareFolderAndFile")
    Observable<BaseBean<SharedAllBean>> getShareFolderAndFile(@Body RequestBody requestBody);

    /**
     * Same SharedAllBean payload. Only the route and the caller-built body differ.
     */
    @POST("cowork/file/app/shareFile/queryFolderFile")
    Observable<BaseBean<SharedAllBean>> queryFolderFile(@Body RequestBody requestBody);

    /**
     * String payload. copyBatchShareFile is the separate multi-item route.
     */
    @POST("cowork/file/app/shareFile/copyShareFile")
    Observable<BaseBean<String>> copyShareFile(@Body RequestBody requestBody);

    /**
     * String payload. The file counterpart of renameFolder.
     */
    @POST("cowork/file/app/shareFile/renameFile")
    Observable<BaseBean<String>> renameShareFile(@Body RequestBody requestBody);

    /**
     * String payload. copyBatchCloudFile is the separate multi-item route.
     */
    @POST("cowork/file/app/shareFile/copyCloudFile")
    Observable<BaseBean<String>> copyCloudFile(@Body RequestBody requestBody);

    /**
     * String payload. The batch counterpart of copyShareFile.
     */
    @POST("cowork/file/app/shareFile/copyBatchShareFile")
    Observable<BaseBean<String>> copyBatchShareFile(@Body RequestBody requestBody);

    /**
     * String payload for the shareFile move route, separate from moveDirAndFile and moveGroupFile.
     */
    @POST("cowork/file/app/shareFile/moveFolderAndFile")
    Observable<BaseBean<String>> moveFolderAndFile(@Body RequestBody requestBody);

    /**
     * String payload. The batch counterpart of copyCloudFile.
     */
    @POST("cowork/file/app/shareFile/copyBatchCloudFile")
    Observable<BaseBean<String>> copyBatchCloudFile(@Body RequestBody requestBody);

    /**
     * String payload under the shareFile prefix.
     */
    @POST("cowork/file/app/shareFile/saveShareFile")
    Observable<BaseBean<String>> saveShareFile(@Body RequestBody requestBody);

    /**
     * Parses into LinkMeShareBean from the meeting bean package.
     */
    @POST("cowork/mgt/link/getLink")
    Observable<BaseBean<LinkMeShareBean>> getLink(@Body RequestBody requestBody);

    /**
     * String payload. The group-file operations from here on share the groupFile prefix.
     */
    @POST("cowork/file/app/groupFile/renameGroupFile")
    Observable<BaseBean<String>> renameGroupFile(@Body RequestBody requestBody);

    /**
     * String payload under the groupFile prefix.
     */
    @POST("cowork/file/app/groupFile/delGroupFile")
    Observable<BaseBean<String>> delGroupFile(@Body RequestBody requestBody);

    /**
     * String payload, separate from the cloud and shareFile move routes.
     */
    @POST("cowork/file/app/groupFile/moveGroupFile")
    Observable<BaseBean<String>> moveGroupFile(@Body RequestBody requestBody);

    /**
     * Returns a list of FileGroupDataBean, the same type createChatWpsFile returns as a single
     * item.
     */
    @POST("cowork/file/app/groupFile/getDirList")
    Observable<BaseBean<List<FileGroupDataBean>>> getGroupDirList(@Body RequestBody requestBody);

    /**
     * Kept as a raw JsonObject, like getDirAndFile for the cloud area.
     */
    @POST("cowork/file/app/groupFile/getDirAndFile")
    Observable<BaseBean<JsonObject>> getGroupDirAndFile(@Body RequestBody requestBody);

    /**
     * String payload under the groupFile prefix.
     */
    @POST("cowork/file/app/groupFile/removeDir")
    Observable<BaseBean<String>> removeGroupDir(@Body RequestBody requestBody);

    /**
     * String payload for the chat-file batch route under im.
     */
    @POST("cowork/file/app/im/lotDeleteChatFile")
    Observable<BaseBean<String>> lotDeleteChatFile(@Body RequestBody requestBody);

    /**
     * String payload. A chat file is renamed through a separate route from the cloud, share and
     * group renames.
     */
    @POST("cowork/file/app/im/renameChatFile")
    Observable<BaseBean<String>> renameChatFile(@Body RequestBody requestBody);

    /**
     * String payload under the cloud file app prefix.
     */
    @POST("cowork/file/app/removeDirAndFile")
    Observable<BaseBean<String>> removeDirAndFile(@Body RequestBody requestBody);

    @POST("")
    Observable<BaseBean<String>> getVideoDetail(@Body RequestBody requestBody);

    /**
     * Returns a list of OrgListBean, the same element type as getOrgList and getUserOrgList.
     */
    @POST("cowork/org/app/organize/searchOrgs")
    Observable<BaseBean<List<OrgListBean>>> searchOrgList(@Body RequestBody requestBody);

    @POST("cowork/report/backlog/getBacklogList")
    Observable<BaseBean<ToDoNewDataBean>> getBacklogList(@Body RequestBody requestBody);

    /**
     * Object payload. The backlog mutations below also leave their reply untyped.
     */
    @POST("cowork/report/backlog/completeBacklog")
    Observable<BaseBean<Object>> completeBacklog(@Body RequestBody requestBody);

    /**
     * Object payload under the backlog prefix.
     */
    @POST("cowork/report/backlog/editBacklog")
    Observable<BaseBean<Object>> editBacklog(@Body RequestBody requestBody);

    /**
     * Object payload under the backlog prefix.
     */
    @POST("cowork/report/backlog/delBacklog")
    Observable<BaseBean<Object>> delBacklog(@Body RequestBody requestBody);

    /**
     * The count is a boxed Integer, and unboxing a null payload throws NullPointerException.
     */
    @POST("cowork/report/backlog/getBacklogCount")
    Observable<BaseBean<Integer>> getBacklogCount(@Body RequestBody requestBody);

    /**
     * Object payload. addChattingTextBacklog is the separate route for chat-originated text.
     */
    @POST("cowork/report/backlog/addTextBacklog")
    Observable<BaseBean<Object>> addTextBacklog(@Body RequestBody requestBody);

    /**
     * Object payload under the backlog prefix.
     */
    @POST("cowork/report/backlog/addChattingTextBacklog")
    Observable<BaseBean<Object>> addChattingTextBacklog(@Body RequestBody requestBody);

    /**
     * Returns a list of OrgListBean, shared with searchOrgList and getOrgList.
     */
    @POST("cowork/org/app/organize/getNewUserOrgs")
    Observable<BaseBean<List<OrgListBean>>> getUserOrgList(@Body RequestBody requestBody);

    //新增组织
    @POST("cowork/org/app/organize/addDir")
    Observable<BaseBean<String>> addDir(@Body RequestBody requestBody);

    //删除组织
    @POST("cowork/org/app/organize/delDir")
    Observable<BaseBean<String>> delDir(@Body RequestBody requestBody);

    //获取云盘目录列表
    @POST("cowork/file/app/getDirList")
    Observable<BaseBean<JsonObject>> getDirList(@Body RequestBody requestBody);

    //创建组织附属群
    @POST("cowork/im/app/group/createOrgAttachGroup")
    Observable<BaseBean<GroupCreateBean>> addDirAttachGroup(@Body RequestBody requestBody);

    //创建组织群
    @POST("cowork/im/app/group/createOrgGroup")
    Observable<BaseBean<GroupCreateBean>> addOrganizeGroup(@Body RequestBody requestBody);

    //获取组织下组员信息
    @POST("cowork/org/app/organizeMember/getMemberDetail")
    Observable<BaseBean<OrgMemberBean>> getMemberDetail(@Body RequestBody requestBody);

    //添加组员
    @POST("cowork/org/app/organizeMember/addUser")
    Observable<BaseBean<String>> addUser(@Body RequestBody requestBody);

    //编辑组员
    @POST("cowork/org/app/organizeMember/editUser")
    Observable<BaseBean<String>> editUserNew(@Body RequestBody requestBody);

    //通过手机号添加组员
    @POST("cowork/org/app/organizeMember/addPhoneUser")
    Observable<BaseBean<String>> addPhoneUser(@Body RequestBody requestBody);

    //编辑组织
    @POST("cowork/org/app/organize/editDir")
    Observable<BaseBean<String>> editDirNew(@Body RequestBody requestBody);

    //移除组员
    @POST("cowork/org/app/organizeMember/removeOrgUser")
    Observable<BaseBean<String>> removeUsers(@Body RequestBody requestBody);

    //退出组织
    @POST("cowork/org/app/organizeMember/quitOrg")
    Observable<BaseBean<String>> quitOrg(@Body RequestBody requestBody);

    //设置默认组织
    @POST("cowork/org/app/organize/setUserDefaultOrg")
    Observable<BaseBean<String>> setUserDefaultOrg(@Body RequestBody requestBody);

    /**
     * Returns a list of UserOrgsBean, the same element type as getUserOrgs, from the
     * organizeMember prefix.
     */
    @POST("cowork/org/app/organizeMember/searchOrgs")
    Observable<BaseBean<List<UserOrgsBean>>> searchOrgs(@Body RequestBody requestBody);

    /**
     * Parses into SearchAllBean, which holds a search result covering organizations and users.
     */
    @POST("cowork/org/app/organizeMember/searchOrgOrUser")
    Observable<BaseBean<SearchAllBean>> searchOrgOrUser(@Body RequestBody requestBody);

    /**
     * Returns a list of MessageTopFileBean. topGroupFile and untopGroupFile change that list and
     * return only a Boolean.
     */
    @POST("cowork/file/app/groupFile/getTopFiles")
    Observable<BaseBean<List<MessageTopFileBean>>> getTopGroupFiles(@Body RequestBody requestBody);

    /**
     * Boolean payload. Callers re-fetch getTopGroupFiles to see the new list.
     */
    @POST("cowork/file/app/groupFile/topFile")
    Observable<BaseBean<Boolean>> topGroupFile(@Body RequestBody requestBody);

    /**
     * Boolean payload, the reverse route of topGroupFile.
     */
    @POST("cowork/file/app/groupFile/untopFile")
    Observable<BaseBean<Boolean>> untopGroupFile(@Body RequestBody requestBody);

    //获取消息的未读数
    @POST("cowork/message/app/getChatMsgUnReadCount")
    Observable<BaseBean<UnreadBean>> getChatMsgUnReadCount(@Body RequestBody requestBody);

    /**
     * The leading slash resolves from the host root. The payload is an untyped Object.
     */
    @POST("/cowork/file/wps/updateFileVersion")
    Observable<BaseBean<Object>> updateFileVersion(@Body RequestBody requestBody);

    /**
     * The leading slash resolves from the host root. The payload is an untyped Object.
     */
    @POST("/cowork/file/wps/sendUpdateNotice")
    Observable<BaseBean<Object>> sendUpdateNotice(@Body RequestBody requestBody);

    /**
     * The leading slash resolves from the host root. The payload is a WpsNewFileBean.
     */
    @POST("/cowork/file/wps/getNewVersionInfo")
    Observable<BaseBean<WpsNewFileBean>> getNewVersionInfo(@Body RequestBody requestBody);

    /**
     * Unlike the neighbouring wps calls there is no leading slash, so this path is appended to the
     * base URL's path.
     */
    @POST("cowork/file/wps/sendFileUpdateMsg")
    Observable<BaseBean<Boolean>> sendFileUpdateMsg(@Body RequestBody requestBody);

    /**
     * No leading slash either, and it returns a Boolean, so it follows the base URL path like
     * sendFileUpdateMsg.
     */
    @POST("cowork/file/wps/checkFileUpdate")
    Observable<BaseBean<Boolean>> checkFileUpdate(@Body RequestBody requestBody);

    //获取聊天设置
    @POST("cowork/im/app/chatSetting/getChatSettingV2")
    Observable<BaseBean<SetDetail>> listSetDetail(@Body RequestBody requestBody);

    //根据关键词组织搜索用户
    @POST("cowork/org/app/organizeMember/searchUserAndDir")
    Observable<BaseBean<OrganizationSearchBean.SearchData>> searchUserAndDir(@Body RequestBody requestBody);

    /**
     * Same path as getSelectTopDir, parsed into a list of DirInfoBean instead of BaseSelectBean.
     */
    @POST("cowork/org/app/organize/getTopDir")
    Observable<BaseBean<List<DirInfoBean>>> getTopDir(@Body RequestBody requestBody);

    //根据关键词搜索用户并返回该用户同级及上级部门列表
    @POST("cowork/org/app/organizeMember/searchUserInDir")
    Observable<BaseBean<List<OrgSearchBean>>> searchUserInDir(@Body RequestBody requestBody);

    /**
     * String payload under the organize prefix.
     */
    @POST("cowork/org/app/organize/relation")
    Observable<BaseBean<String>> relationSubCompany(@Body RequestBody requestBody);

    /**
     * A boxed Long. Unboxing a null payload throws NullPointerException, and the unit is not
     * stated here.
     */
    @POST("cowork/mgt/common/getTime")
    Observable<BaseBean<Long>> getTime(@Body RequestBody requestBody);

    /**
     * Parses into a single UserDepartmentBean.
     */
    @POST("cowork/org/app/organize/getUserOrg")
    Observable<BaseBean<UserDepartmentBean>> getUserDepartment(@Body RequestBody requestBody);

    /**
     * The fourth method on the getDirMember path, here parsed into a List<OrganizationDetailBean>.
     */
    @POST("cowork/org/app/organize/getDirMember")
    Observable<BaseBean<List<OrganizationDetailBean>>> getDirMember(@Body RequestBody requestBody);

    /**
     * Parses into WpsFileCheckBean.
     */
    @POST("cowork/file/wps/getFileInfoList")
    Observable<BaseBean<WpsFileCheckBean>> getFileInfoList(@Body RequestBody requestBody);

    //分享个人信息
    @POST("cowork/user/app/info/getUserCardSharePageInfo")
    Observable<BaseBean<ShareDetailBean>> getUserCardSharePageInfo(@Body RequestBody requestBody);

    //获取个人名片二维码
    @POST("cowork/user/app/info/getUserCardQrLink")
    Observable<BaseBean<QrcodeBean>> getUserCardQrLink(@Body RequestBody requestBody);

    /**
     * Parses into ShareOtherAppBean.
     */
    @POST("cowork/file/share/generateOutsideFileUrl")
    Observable<BaseBean<ShareOtherAppBean>> generateOutsideFileUrl(@Body RequestBody requestBody);

    /**
     * String payload under the im msg subject routes.
     */
    @POST("cowork/im/app/msg/changeSubject")
    Observable<BaseBean<String>> changeSubject(@Body RequestBody requestBody);

    /**
     * Returns a list of MessageThemeDataBean, the same type addSubject returns for one item.
     */
    @POST("cowork/im/app/msg/getSubjectList")
    Observable<BaseBean<List<MessageThemeDataBean>>> getSubjectList(@Body RequestBody requestBody);

    /**
     * Returns the added item as a MessageThemeDataBean, so callers can insert it into the list
     * from getSubjectList without re-fetching.
     */
    @POST("cowork/im/app/msg/addSubject")
    Observable<BaseBean<MessageThemeDataBean>> addSubject(@Body RequestBody requestBody);

    /**
     * String payload. The removal is not reflected in any local subject list by this call.
     */
    @POST("cowork/im/app/msg/delSubject")
    Observable<BaseBean<String>> delSubject(@Body RequestBody requestBody);

    /**
     * Parses into TaskInfoCountBean. getTaskGroupInfoList is the separate list request.
     */
    @POST("cowork/task/getTaskGroupInfoCount")
    Observable<BaseBean<TaskInfoCountBean>> getTaskGroupInfoCount(@Body RequestBody requestBody);

    /**
     * Returns a list of TaskInfoBean.
     */
    @POST("cowork/task/getTaskGroupInfoList")
    Observable<BaseBean<List<TaskInfoBean>>> getTaskGroupInfoList(@Body RequestBody requestBody);

    /**
     * The leading slash resolves from the host root, like the other workbenches routes.
     */
    @POST("/cowork/org/workbenches/companyTaskInfo")
    Observable<BaseBean<BaseWorkTaskBean>> getCompanyTaskInfo(@Body RequestBody requestBody);

    /**
     * The group count comes back as a String, so callers parse it to a number.
     */
    @POST("cowork/im/app/group/count")
    Observable<BaseBean<String>> getGroupCount(@Body RequestBody requestBody);

    /**
     * Parses into QrCodeDetailBean.
     */
    @POST("cowork/mgt/qr/getQrCodeAction")
    Observable<BaseBean<QrCodeDetailBean>> getQrCodeAction(@Body RequestBody requestBody);

    //分享到群
    @POST("cowork/im/app/group/getGroupSharePage")
    Observable<BaseBean<ShareDetailBean>> getGroupSharePage(@Body RequestBody requestBody);

    /**
     * searchFile and searchList both return List<SearchMsgBean>, so one result view can show
     * either.
     */
    @POST("cowork/message/app/searchFile")
    Observable<BaseBean<List<SearchMsgBean>>> searchFile(@Body RequestBody requestBody);

    //搜索消息
    @POST("cowork/message/app/searchList")
    Observable<BaseBean<List<SearchMsgBean>>> searchList(@Body RequestBody requestBody);

    /**
     * Parses into FileGroupBean, the same type as fileSearch and searchChatFile.
     */
    @POST("cowork/file/app/groupFile/searchGroupFile")
    Observable<BaseBean<FileGroupBean>> searchGroupFile(@Body RequestBody requestBody);

    /**
     * String payload. collectList and unCollect share the user fav prefix.
     */
    @POST("cowork/user/fav/collect")
    Observable<BaseBean<String>> collect(@Body RequestBody requestBody);

    /**
     * The leading slash resolves from the host root. The payload is a FileOnlineBean.
     */
    @POST("/cowork/file/wps/getHistoryList")
    Observable<BaseBean<FileOnlineBean>> getHistoryList(@Body RequestBody requestBody);

    /**
     * The leading slash resolves from the host root. The payload is a plain String.
     */
    @POST("/cowork/file/wps/getNewUrlPath")
    Observable<BaseBean<String>> getNewUrlPath(@Body RequestBody requestBody);

    /**
     * Parses into CollectBaseBean.
     */
    @POST("cowork/user/fav/collectList")
    Observable<BaseBean<CollectBaseBean>> collectList(@Body RequestBody requestBody);

    /**
     * String payload, the reverse route of collect.
     */
    @POST("cowork/user/fav/unCollect")
    Observable<BaseBean<String>> unCollect(@Body RequestBody requestBody);

    /**
     * Returns a MessageGroupDetailBean. The other messageGroupChat mutations below return only a
     * Boolean.
     */
    @POST("cowork/message/messageGroupChat/addMessageGroupAndChat")
    Observable<BaseBean<MessageGroupDetailBean>> addMessageGroupAndChat(@Body RequestBody requestBody);

    /**
     * Boolean payload under the messageGroupChat prefix.
     */
    @POST("cowork/message/messageGroupChat/reNameMessageGroup")
    Observable<BaseBean<Boolean>> reNameMessageGroup(@Body RequestBody requestBody);

    /**
     * Boolean payload under the messageGroupChat prefix.
     */
    @POST("cowork/message/messageGroupChat/delMessageGroup")
    Observable<BaseBean<Boolean>> delMessageGroup(@Body RequestBody requestBody);

    /**
     * Boolean payload. Callers keep their own order until they re-fetch getChatGroupList.
     */
    @POST("cowork/message/messageGroupChat/sortMessageGroup")
    Observable<BaseBean<Boolean>> sortMessageGroup(@Body RequestBody requestBody);

    /**
     * Returns a list of ChatGroupDataBean.
     */
    @POST("cowork/message/messageGroupChat/getMessageGroupList")
    Observable<BaseBean<List<ChatGroupDataBean>>> getChatGroupList(@Body RequestBody requestBody);

    /**
     * Boolean payload under the messageGroupChat prefix.
     */
    @POST("cowork/message/messageGroupChat/addMessageGroupChat")
    Observable<BaseBean<Boolean>> addMessageGroupChat(@Body RequestBody requestBody);

    /**
     * Boolean payload under the messageGroupChat prefix.
     */
    @POST("cowork/message/messageGroupChat/delMessageGroupChat")
    Observable<BaseBean<Boolean>> delMessageGroupChat(@Body RequestBody requestBody);

    /**
     * Boolean payload under the messageGroupChat prefix.
     */
    @POST("cowork/message/messageGroupChat/editMessageGroupChat")
    Observable<BaseBean<Boolean>> editMessageGroupChat(@Body RequestBody requestBody);

    /**
     * The only messageGroupChat route with a leading slash, so it resolves from the host root, not
     * under the base URL's path.
     */
    @POST("/cowork/message/messageGroupChat/enableGroupChatSetting")
    Observable<BaseBean<Boolean>> enableGroupChatSetting(@Body RequestBody requestBody);

    /**
     * A v2 route parsed into MessageGroupChatBean.
     */
    @POST("cowork/message/messageGroupChat/findMessageGroupChatListV2")
    Observable<BaseBean<MessageGroupChatBean>> findMessageGroupChatList(@Body RequestBody requestBody);

    //群聊成员昵称
    @POST("cowork/im/app/group/setNickName")
    Observable<BaseBean<String>> setGroupNickName(@Body RequestBody requestBody);

    //查询个人红包信息
    @POST("cowork/pay/redPacket/queryPersonRedPacketInfo")
    Observable<BaseBean<EleRedBean>> queryPersonRedPacketInfo(@Body RequestBody requestBody);

    /**
     * Returns an EleRedBean, the same type as queryPersonRedPacketInfo.
     */
    @POST("cowork/pay/redPacket/openPersonRedPacket")
    Observable<BaseBean<EleRedBean>> openPersonRedPacket(@Body RequestBody requestBody);

    /**
     * EleRedBean payload for the group variant of the query.
     */
    @POST("cowork/pay/redPacket/queryGroupRedPacketInfo")
    Observable<BaseBean<EleRedBean>> queryGroupRedPacketInfo(@Body RequestBody requestBody);

    /**
     * EleRedBean payload for the group variant of the open request.
     */
    @POST("cowork/pay/redPacket/openGroupRedPacket")
    Observable<BaseBean<EleRedBean>> openGroupRedPacket(@Body RequestBody requestBody);

    /**
     * Parses into EleHistoryListDataBean under the record sub-prefix.
     */
    @POST("cowork/pay/redPacket/record/queryRedPacketRecord")
    Observable<BaseBean<EleHistoryListDataBean>> queryRedPacketRecord(@Body RequestBody requestBody);

    /**
     * The created group packet comes back as an EleRedBean.
     */
    @POST("cowork/pay/redPacket/createGroupRedPacket")
    Observable<BaseBean<EleRedBean>> createGroupRedPacket(@Body RequestBody requestBody);

    /**
     * The created personal packet comes back as an EleRedBean.
     */
    @POST("cowork/pay/redPacket/createPersonRedPacket")
    Observable<BaseBean<EleRedBean>> createPersonRedPacket(@Body RequestBody requestBody);

    /**
     * A boxed Integer type code. Unboxing a null payload throws NullPointerException.
     */
    @POST("cowork/pay/redPacket/queryGroupRedPacketType")
    Observable<BaseBean<Integer>> queryGroupRedPacketType(@Body RequestBody requestBody);

    /**
     * 扫码转发
     *
     * @param url          url
     * @param requestBody  requestBody
     * @return Observable
     */
    @POST("{url}")
    Observable<BaseBean> scanTransfer(@Path(value = "url", encoded = true) String url, @Body RequestBody requestBody);

    /**
     * The leading slash resolves from the host root. The payload is a list of FileSendBean.
     */
    @POST("/cowork/file/wps/saveChattingFileAndGetFileInfo")
    Observable<BaseBean<List<FileSendBean>>> saveChattingFileAndGetFileInfo(@Body RequestBody requestBody);

}
