/*
 * Declares the Retrofit endpoints the app calls, and every method returns an RxJava Observable
 * that emits the server reply wrapped in BaseBean with a typed payload. Methods marked
 * @FormUrlEncoded send their map as a form body through @FieldMap. The rest send their map as URL
 * query parameters through @QueryMap, even on POST. The maps are built by CwkNetParameterUtils,
 * and callers reach an implementation through CwkNetWorks.getCommonApi. The path of
 * getRecommendData starts with a slash, so Retrofit resolves it against the host root instead of
 * appending it to the base URL path.
 */
package com.zalralix.ckg.ui.api;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.common.bean.RegisterBean;
import com.quadevo.common.bean.WifisBean;
import com.quadevo.common.bean.events.ActionDetailBean;
import com.quadevo.common.bean.events.SortBean;
import com.quadevo.common.bean.home.AdsDataBean;
import com.zalralix.ckg.ui.bean.CircleBean;
import com.zalralix.ckg.ui.bean.CommunityBean;
import com.zalralix.ckg.ui.bean.TerritoryBean;
import com.zalralix.ckg.ui.bean.WorkDetailMoreBean;
import com.zalralix.ckg.ui.community.bean.MoreBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * 接口声明类
 */
public interface CwkCommonApi {

    /**
     * 注册
     */
    @POST("login/app/account/signUp")
    Observable<BaseBean<RegisterBean>> regist(@QueryMap Map<String, String> maps);

    /**
     * 意见反馈
     */
    @FormUrlEncoded
    @POST("login/app/app/feedback")
    Observable<BaseBean<String>> suggest(@FieldMap Map<String, String> map);

    /**
     * 工作台列表
     */
    @POST("login/app/workbench/list")
    Observable<BaseBean<WorkDetailMoreBean>> getWorkbenchList(@QueryMap Map<String, String> map);

    /**
     * 工作台保存
     */
    @POST("login/app/workbench/save")
    Observable<BaseBean<String>> workbenchSave(@QueryMap Map<String, String> map);

    /**
     * 动态列表
     */
    @FormUrlEncoded
    @POST("social/app/post/list")
    Observable<BaseBean<CommunityBean>> postHomeList(@FieldMap Map<String, String> map);

    /**
     * 动态-热门更多
     */
    @POST("/social/app/recommend/complex")
    Observable<BaseBean<MoreBean>> getRecommendData(@QueryMap Map<String, String> maps);

    /**
     * 需求类型
     */
    @FormUrlEncoded
    @POST("social/app/post/cats")
    Observable<BaseBean<List<SortBean>>> getDemandSort(@FieldMap Map<String, String> maps);
    /**
     * 获取广告图
     */
    @GET("login/app/app/getAdList")
    Observable<BaseBean<AdsDataBean>> getAdList(@QueryMap Map<String, String> maps);

    //活动 Event
    /**
     * 活动 详情
     */
    @FormUrlEncoded
    @POST("social/app/activity/detail")
    Observable<BaseBean<ActionDetailBean>> getEventDetail(@FieldMap Map<String, String> map);

    /**
     * WIFI
     */
    @FormUrlEncoded
    @POST("attendance/app/attendance/getWifiList")
    Observable<BaseBean<WifisBean>> getWifiList(@FieldMap Map<String, String> map);


    /**
     * 实名认证接口
     */
    @POST("api/certify/certify")
    Observable<BaseBean<String>> certify(@QueryMap Map<String, String> maps);

    /**
     * Takes the map from CwkNetParameterUtils.notify, so certName, certNo and bizNo go out as
     * query parameters; the payload is a plain string.
     */
    @POST("api/certify/notify")
    Observable<BaseBean<String>> notify(@QueryMap Map<String, String> maps);

    /**
     * Returns a list of TerritoryBean payloads, with the map sent as query parameters.
     */
    @POST("site/app/site/getProfession")
    Observable<BaseBean<List<TerritoryBean>>> getProfession(@QueryMap Map<String, String> maps);

    /**
     * Takes the map from CwkNetParameterUtils.getCircleData, where uid falls back to "0" and empty
     * filters are left out.
     */
    @POST("social/app/topic/list")
    Observable<BaseBean<CircleBean>> getCircleData(@QueryMap Map<String, String> maps);



}
