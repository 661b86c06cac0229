/*
 * Retrofit service for the app's general endpoints: time, areas, ads, user info, conference calls,
 * contacts, points, activities and search, payment password, red packets, memos and labels, social
 * posts, cards, wallet, QR links and error logging. Every method is a POST that sends its map as
 * URL query parameters through QueryMap, never as a form body, and getSystemTime sends none. Most
 * replies unwrap through BaseBean<T>, but setUserInfo yields NetLoginBean directly, scanTransfer a
 * raw BaseBean and apiError a bare Object. Several social calls return JsonObject for the caller
 * to parse.
 */
package com.quadevo.common.api;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.common.bean.CityBean;
import com.quadevo.common.bean.DepartmentBean;
import com.quadevo.common.bean.EditBUsnessBean;
import com.quadevo.common.bean.GetRedPacketBean;
import com.quadevo.common.bean.GrabRedEnvelopeBean;
import com.quadevo.common.bean.IntegralRechargeDetailBean;
import com.quadevo.common.bean.MeetingData;
import com.quadevo.common.bean.NetLoginBean;
import com.quadevo.common.bean.PayTypeBean;
import com.quadevo.common.bean.RedEnvelopeHistoryBean;
import com.quadevo.common.bean.RedEnvelopeTypeBean;
import com.quadevo.common.bean.SearchDiscussList;
import com.quadevo.common.bean.code.CodeLinkBean;
import com.quadevo.common.bean.events.ActionListbean;
import com.quadevo.common.bean.events.SortBean;
import com.quadevo.common.bean.find.MemberServiceBeanList;
import com.quadevo.common.bean.find.MemberServicePeopleList;
import com.quadevo.common.bean.find.RecommendMemberList;
import com.quadevo.common.bean.friend.FriendGroupBean;
import com.quadevo.common.bean.home.AdsDataBean;
import com.quadevo.common.bean.home.RemindDataBean;
import com.quadevo.common.bean.home.RemindMemoBean;
import com.quadevo.common.bean.home.UserInfoLikeBean;
import com.quadevo.common.bean.order.PointDetailBean;
import com.quadevo.xmpp.xmpp.bean.MeetingCloseBean;
import com.zalralix.ckg.ui.work.memo.MemoLabelBean;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Paths without a leading slash are appended to the base URL's path, while getMemoLabelList and
 * createQrcodeLink start with a slash and so resolve from the host root. scanTransfer takes its
 * whole path from the caller through an encoded Path, so slashes in that string stay path
 * separators instead of being escaped. Each returned Observable builds a fresh request per
 * subscription, so subscribing twice to one of them posts twice. Because the map lands in the URL,
 * long values lengthen the request line rather than a body.
 */
public interface CommonApi {
  /**
   * 获取系统时间
   *
   * @return
   */
  @POST("login/app/app/time")
  Observable<BaseBean<Long>> getSystemTime();

  /**
   * 获取部门列表
   *
   * @return
   */
  @POST("api/area/getDepartment")
  Observable<BaseBean<List<DepartmentBean>>> getDepartment(@QueryMap Map<String, String> params);

  /**
   * 获取以开通城市
   *
   * @return
   */
  @POST("api/area/getDepartmentCity")
  Observable<BaseBean<List<CityBean>>> getDepartmentCity(@QueryMap Map<String, String> params);

  /**
   * 获取城市列表
   *
   * @return
   */
  @POST("site/app/area/getCities")
  Observable<BaseBean<List<CityBean>>> getCities(@QueryMap Map<String, String> params);

  /**
   * 获取背景图列表
   *
   * @return
   */
  @POST("site/app/site/bgs")
  Observable<BaseBean<List<String>>> siteBgs(@QueryMap Map<String, String> params);

  /**
   * 获取活动类别
   *
   * @return
   */
  @POST("api/activity/getCategory")
  Observable<BaseBean<List<EditBUsnessBean>>> getActivity(@QueryMap Map<String, String> params);

  /**
   * 发起会议
   *
   * @return
   */
  @POST("api/Conf/create")
  Observable<BaseBean<MeetingData>> confCreate(@QueryMap Map<String, String> params);

  /**
   * 获取服务器广告列表
   *
   * @return
   */
  @POST("login/app/app/getAdList")
  Observable<BaseBean<AdsDataBean>> getAdList(@QueryMap Map<String, String> params);

  /**
   * 设置用户信息
   *
   * @return
   */
  @POST("login/home/account/setUserInfo")
  Observable<NetLoginBean> setUserInfo(@QueryMap Map<String, String> params);

  /**
   * 获取余额
   *
   * @param params
   * @return
   */
  @POST("api/Conf/getBalance")
  Observable<BaseBean<String>> getBalance(@QueryMap Map<String, String> params);

  /**
   * 呼叫对方
   *
   * @param params
   * @return
   */
  @POST("api/Conf/call")
  Observable<BaseBean<MeetingData>> callUser(@QueryMap Map<String, String> params);

  /**
   * 获取对方号码
   *
   * @param params
   * @return
   */
  @POST("api/Conf/getInterface")
  Observable<BaseBean<MeetingData>> getInterface(@QueryMap Map<String, String> params);


  /**
   * Posts the map to api/Conf/close as query parameters. The payload is typed as a String, so
   * nothing structured is parsed from it. getFee below, on the same api/Conf/ prefix, is the call
   * in this interface that returns a typed MeetingCloseBean.DataBean.
   */
  @POST("api/Conf/close")
  Observable<BaseBean<String>> mettingClose(@QueryMap Map<String, String> params);

  /**
   * Reuses the nested DataBean type of MeetingCloseBean from the xmpp package, so this reply's
   * data is parsed with that bean's fields. Changing that nested class changes what this call can
   * read.
   */
  @POST("api/Conf/getFee")
  Observable<BaseBean<MeetingCloseBean.DataBean>> getFee(@QueryMap Map<String, String> params);

  /**
   * 挂断会议
   */
  @POST("api/Conf/hangup")
  Observable<BaseBean<String>> hangup(@QueryMap Map<String, String> params);

  /**
   * 改变会议成员(静音/取消静音)
   */
  @POST("api/Conf/modify")
  Observable<BaseBean<MeetingData>> modify(@QueryMap Map<String, String> params);

  /**
   * 获取联系人分组
   *
   * @return
   */
  @POST("contacts/app/contact/getContactGroup")
  Observable<BaseBean<List<FriendGroupBean>>> getFriendGroup(@QueryMap Map<String, String> params);

  /**
   * 获取积分详情
   */
  @POST("wallet/app/coin/coinIndex")
  Observable<BaseBean<PointDetailBean>> getMeetingPoint(@QueryMap Map<String, String> params);

  /**
   * 获取充值积分详情
   */
  @POST("wallet/app/wallet/coin")
  Observable<BaseBean<List<IntegralRechargeDetailBean>>> getPayPoint(@QueryMap Map<String, String> params);

  /**
   * 活动列表
   */
  @POST("social/app/activity/list")
  Observable<BaseBean<List<ActionListbean>>> getActivityList(@QueryMap Map<String, String> params);

  /**
   * 活动查询
   */
  @POST("social/app/search/activity")
  Observable<BaseBean<List<ActionListbean>>> searchActivity(@QueryMap Map<String, String> params);
  /**
   * 需求查询
   */
  @POST("social/app/search/demand")
  Observable<BaseBean<SearchDiscussList>> searchDemand(@QueryMap Map<String, String> params);

  /**
   *综合查询
   */
  @POST("social/app/search/complex")
  Observable<BaseBean<JsonObject>> searchComplex(@QueryMap Map<String, String> params);

  /**
   *综合查询-热门搜索
   */
  @POST("social/app/search/hot")
  Observable<BaseBean<List<String>>> searchHot(@QueryMap Map<String, String> params);

  /**
   *综合查询-搜索联想
   */
  @POST("social/app/search/assoc")
  Observable<BaseBean<List<String>>> searchAssoc(@QueryMap Map<String, String> params);



  /**
   * 设置支付密码
   */
  @POST("wallet/app/card/setPassword")
  Observable<BaseBean<String>> setPassword(@QueryMap Map<String, String> params);

  /**
   * 发送短信验证码
   */
  @POST("login/app/account/sendPhoneVerifyCode")
  Observable<BaseBean<String>> sendPhoneVerifyCode(@QueryMap Map<String, String> params);

  /**
   * 修改支付密码
   */
  @POST("wallet/app/card/modifyPwdByCode")
  Observable<BaseBean<String>> modifyPwdByCode(@QueryMap Map<String, String> params);

  /**
   * 重置支付密码
   */
  @POST("wallet/app/card/resetPassword")
  Observable<BaseBean<String>> resetPayPassword(@QueryMap Map<String, String> params);

  /**
   * 判断是否可以设置支付密码
   */
  @POST("wallet/app/card/checkSetPayPassword")
  Observable<BaseBean<String>> checkSetPayPassword(@QueryMap Map<String, String> params);

  /**
   * 验证支付密码
   */
  @POST("wallet/app/card/verifyPassword")
  Observable<BaseBean<String>> checkPayPassword(@QueryMap Map<String, String> params);


  /**
   * 获取红包相关的支付方式
   * @param params
   * @return
   */
  @POST("im/app/redPacket/payType")
  Observable<BaseBean<List<PayTypeBean>>> getPayTypeList(@QueryMap Map<String, String> params);

  /**
   * 红包状态
   * @param params
   * @return
   */
  @POST("im/app/redPacket/status")
  Observable<BaseBean<String>> redPacketStatus(@QueryMap Map<String, String> params);

  /**
   * 历史红包支付方式
   * @param params
   * @return
   */
  @POST("im/app/redPacket/historyPayType")
  Observable<BaseBean<List<RedEnvelopeTypeBean>>> historyPayType(@QueryMap Map<String, String> params);

  /**
   * 发红包
   * @param params
   * @return
   */
  @POST("im/app/redPacket/send")
  Observable<BaseBean<String>> sendRedPacket(@QueryMap Map<String, String> params);

  /**
   * 抢红包
   * @param params
   * @return
   */
  @POST("im/app/redPacket/grab")
  Observable<BaseBean<ArrayList<GetRedPacketBean>>> getRedPacket(@QueryMap Map<String, String> params);

  /**
   * 我的红包接口
   * @param params
   * @return
   */
  @POST("im/app/redPacket/history")
  Observable<BaseBean<RedEnvelopeHistoryBean>> redPacketHistory(@QueryMap Map<String, String> params);
  /**
   * 我的红包详情接口
   * @param params
   * @return
   */
  @POST("im/app/redPacket/detail")
  Observable<BaseBean<GrabRedEnvelopeBean.DataBean>> redPacketDetail(@QueryMap Map<String, String> params);

  /**
   * 添加备忘
   * @param params
   * @return
   */
  @POST("memo/app/memo/add")
  Observable<BaseBean<RemindMemoBean>> addRemindMemo(@QueryMap Map<String, String> params);


  /**
   * 编辑备忘
   * @param params
   * @return
   */
  @POST("memo/app/memo/edit")
  Observable<BaseBean<RemindMemoBean>> editRemindMemo(@QueryMap Map<String, String> params);


  /**
   * 详情备忘
   * @param params
   * @return
   */
  @POST("memo/app/memo/detail")
  Observable<BaseBean<RemindMemoBean>> loadRemindDetail(@QueryMap Map<String, String> params);

  /**
   * 删除备忘
   * @param params
   * @return
   */
  @POST("memo/app/memo/remove")
  Observable<BaseBean<String>> deleteRemindMemo(@QueryMap Map<String, String> params);

  /**
   * 关闭备忘
   * @param params
   * @return
   */
  @POST("memo/app/memo/closeRemind")
  Observable<BaseBean<String>> closeRemind(@QueryMap Map<String, String> params);


  /**
   * 添加标签
   * @param params
   * @return
   */
  @POST("memo/app/memo/addLabel")
  Observable<BaseBean<String>> addLabel(@QueryMap Map<String, String> params);

  /**
   * 删除标签
   * @param params
   * @return
   */
  @POST("memo/app/memo/delLabel")
  Observable<BaseBean<String>> deleteLabel(@QueryMap Map<String, String> params);

  /**
   * 编辑标签
   * @param params
   * @return
   */
  @POST("memo/app/memo/editLabel")
  Observable<BaseBean<String>> updateLabel(@QueryMap Map<String, String> params);

  /**
   * 标签列表
   * @param params
   * @return
   */
  @POST("/memo/app/memo/labelList")
  Observable<BaseBean<List<MemoLabelBean>>> getMemoLabelList(@QueryMap Map<String, String> params);
  /**
   * 查询备忘列表
   * @param params
   * @return
   */
  @POST("memo/app/memo/list")
  Observable<BaseBean<RemindDataBean>> getmemList(@QueryMap Map<String, String> params);


  /***
   *用户查询
   */
  @POST("social/app/search/user")
  Observable<BaseBean<RecommendMemberList>> makerList(@QueryMap Map<String, String> params);


  /***
   *推荐用户列表
   */
  @POST("social/app/recommend/user")
  Observable<BaseBean<RecommendMemberList>> recommendUser(@QueryMap Map<String, String> params);

  /**
   * 发表动态
   */
  @POST("social/app/post/publish")
  Observable<BaseBean<String>> postDynamic(@QueryMap Map<String, String> params);

  /**
   * 发表标签
   */
  @POST("social/app/post/cats")
  Observable<BaseBean<List<SortBean>>> getRemindSortTagList(@QueryMap Map<String, String> params);

  /**
   * 帖子列表
   */
  @POST("social/app/post/list")
  Observable<BaseBean<JsonObject>> postHomeList(@QueryMap Map<String, String> params);
  /**
   * 发布活动
   */
  @POST("social/app/activity/publish")
  Observable<BaseBean<String>> publishEvent(@QueryMap Map<String, String> params);

  /**
   * 编辑活动
   */
  @POST("social/app/activity/edit")
  Observable<BaseBean<String>> editEvent(@QueryMap Map<String, String> params);
  /**
   * 删除活动
   */
  @POST("social/app/activity/del")
  Observable<BaseBean<String>> deleteActivities(@QueryMap Map<String, String> params);

  /**
   * 参加活动
   */
  @POST("social/app/activity/apply")
  Observable<BaseBean<String>> joinActivities(@QueryMap Map<String, String> params);

  /**
   * 取消参加活动
   */
  @POST("social/app/activity/cancelApply")
  Observable<BaseBean<String>> cancelJoinActivities(@QueryMap Map<String, String> params);
  /**
   * 动态详情
   */
  @POST("social/app/post/detail")
  Observable<BaseBean<JsonObject>> getPostDetail(@QueryMap Map<String, String> params);

  /**
   * 动态评论列表
   */
  @POST("social/app/social/commentList")
  Observable<BaseBean<JsonObject>> getCommentList(@QueryMap Map<String, String> params);
  /**
   * 动态评论
   */
  @POST("social/app/social/comment")
  Observable<BaseBean<String>> comment(@QueryMap Map<String, String> params);
  /**
   * 删除动态
   */
  @POST("social/app/post/del")
  Observable<BaseBean<String>> deletePost(@QueryMap Map<String, String> params);
  /**
   * 删除动态评论
   */
  @POST("social/app/social/delComment")
  Observable<BaseBean<String>> deleteComment(@QueryMap Map<String, String> params);
  /**
   * 点赞/取消点赞
   */
  @POST("social/app/social/like")
  Observable<BaseBean<String>> like(@QueryMap Map<String, String> params);
  /**
   * 转发
   */
  @POST("social/app/social/forward")
  Observable<BaseBean<String>> forword(@QueryMap Map<String, String> params);

  /**
   * 赞过列表
   */
  @POST("social/app/social/likeList")
  Observable<BaseBean<List<UserInfoLikeBean>>> getLikeList(@QueryMap Map<String, String> params);
  /**
   *推荐服务列表
   */
  @POST("social/app/recommend/service")
  Observable<BaseBean<MemberServiceBeanList>> getRecommendServiceList(@QueryMap Map<String, String> params);
  /**
   *推荐服务用户列表
   */
  @POST("social/app/recommend/service_user")
  Observable<BaseBean<MemberServicePeopleList>> getServiceUserList(@QueryMap Map<String, String> params);
  /**
   *动态/举报
   */
  @POST("social/app/social/report")
  Observable<BaseBean<String>> report(@QueryMap Map<String, String> params);

  /**
   * Posts to api/card/myCard with query parameters and reads the payload as a String, so any card
   * details arrive as text the caller must parse. Its prefix is api/card/, unlike the
   * wallet/app/card/ prefix used by the payment password calls above.
   */
  @POST("api/card/myCard")
  Observable<BaseBean<String>> getMyCard(@QueryMap Map<String, String> params);

  /**
   * Posts to api/card/forgetPassword. This is separate from resetPayPassword, which uses
   * wallet/app/card/resetPassword, so editing one path leaves the other call unchanged. The reply
   * is a String payload.
   */
  @POST("api/card/forgetPassword")
  Observable<BaseBean<String>> resetPayPwdToBank(@QueryMap Map<String, String> params);
  /**
   * Reads the wallet/app/wallet/money reply as a String payload, like getBalance, so the value
   * arrives as text and must be converted before any arithmetic.
   */
  @POST("wallet/app/wallet/money")
  Observable<BaseBean<String>> walletMoney(@QueryMap Map<String, String> params);

  /*扫码转账*/
  @POST("{url}")
  Observable<BaseBean> scanTransfer(@Path(value = "url", encoded = true) String url, @QueryMap Map<String, String> params);

  /**
   *创建预购下单二维码
   */
  @POST("/qr/qr/setQrcodeLink")
  Observable<BaseBean<CodeLinkBean>> createQrcodeLink(@QueryMap Map<String, String> params);

  /**
   * api接口报错日志记录
   */
  @POST("login/app/app/apiError")
  Observable<Object> apiError(@QueryMap Map<String, String> params);
}
