/*
 * Retrofit payment service declaring the same paths, parameter styles and reply types as
 * CommonApartmentApi, so both can be built against different base URLs. Form-encoded methods put
 * the map in the body, and the three skippay calls put it in the query string. Each Observable
 * issues its POST on subscription and unwraps through BaseBean.
 */
package com.quadevo.common.api;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.common.bean.BindOrderBean;
import com.quadevo.common.bean.UnionPayStatus;
import com.quadevo.common.bean.WxPayBean;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface CommonApartmentPayApi {
  //统一下单，并支付接口
  @FormUrlEncoded
  @POST("pay/wxpay/pay")
  Observable<BaseBean<WxPayBean>> wxPay(@FieldMap Map<String, String> data);

  @FormUrlEncoded
  @POST("pay/alipay/getConfig")
  Observable<BaseBean<String>> getAliPayConfig(@FieldMap Map<String, String> data);

  @FormUrlEncoded
  @POST("pay/UnionPay/getPrepayOrder")
  Observable<BaseBean<String>> unionPay(@FieldMap Map<String, String> data);

  @FormUrlEncoded
  @POST("api/order/checkUnionpayOrder")
  Observable<BaseBean<UnionPayStatus>> checkUnionPayOrder(@FieldMap Map<String, String> data);

  /**
   * No FormUrlEncoded here, so the map becomes URL query parameters on a POST without a form body,
   * as with consumePay and checkSkipPayStatus.
   */
  @POST("pay/skippay/smsCode")
  Observable<BaseBean<String>> smsCode(@QueryMap Map<String, String> data);

  @POST("pay/skippay/consume")
  Observable<BaseBean<String>> consumePay(@QueryMap Map<String, String> data);

  /**
   * A path starting with "/" resolves from the host root of the base URL rather than being
   * appended to its path.
   */
  @POST("/pay/skippay/query")
  Observable<BaseBean<UnionPayStatus>> checkSkipPayStatus(@QueryMap Map<String, String> data);

  @FormUrlEncoded
  @POST("api/order/bindOrderPay")
  Observable<BaseBean<BindOrderBean>> bindOrderPay(@FieldMap Map<String, String> data);

  @FormUrlEncoded
  @POST("api/wxFission/saveWxFission")
  Observable<BaseBean<String>> savaWxFission(@FieldMap Map<String, String> data);

  @FormUrlEncoded
  @POST("api/brush/authBrush")
  Observable<BaseBean<String>> getAuthBrush(@FieldMap Map<String, String> data);
}
