/*
 * Retrofit service that mixes payment calls with product, voip binding, print, QR login and wallet
 * posts. FormUrlEncoded methods put the map in the request body as form fields. smsCode,
 * consumePay, checkSkipPayStatus and bindIPhone have no such annotation and send the map as URL
 * query parameters. Each call runs when its Observable is subscribed and unwraps through BaseBean.
 */
package com.quadevo.common.api;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.common.bean.BindOrderBean;
import com.quadevo.common.bean.IPhoneBean;
import com.quadevo.common.bean.PrintBean;
import com.quadevo.common.bean.StatusBean;
import com.quadevo.common.bean.UnionPayStatus;
import com.quadevo.common.bean.WxPayBean;
import com.quadevo.common.bean.goods.ShowCaseBean;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface CommonCfgPayApi {
  //统一下单，并支付接口
  @FormUrlEncoded
  @POST("pay/wxpay/pay")
  Observable<BaseBean<WxPayBean>> wxPay(@FieldMap Map<String, String> data);

  @FormUrlEncoded
  @POST("pay/UnionPay/getPrepayOrder")
  Observable<BaseBean<String>> unionPay(@FieldMap Map<String, String> data);

  @FormUrlEncoded
  @POST("api/order/checkUnionpayOrder")
  Observable<BaseBean<UnionPayStatus>> checkUnionPayOrder(@FieldMap Map<String, String> data);

  @POST("pay/skippay/smsCode")
  Observable<BaseBean<String>> smsCode(@QueryMap Map<String, String> data);

  @POST("pay/skippay/consume")
  Observable<BaseBean<String>> consumePay(@QueryMap Map<String, String> data);

  /**
   * The leading slash makes Retrofit resolve this path from the host root, dropping any path
   * segment in the base URL, unlike the other relative paths here.
   */
  @POST("/pay/skippay/query")
  Observable<BaseBean<UnionPayStatus>> checkSkipPayStatus(@QueryMap Map<String, String> data);

  @FormUrlEncoded
  @POST("api/order/bindOrderPay")
  Observable<BaseBean<BindOrderBean>> bindOrderPay(@FieldMap Map<String, String> data);
  /*商城*/

  @FormUrlEncoded
  @POST("api/product/getProduct")
  Observable<BaseBean<ShowCaseBean>> getProduct(@FieldMap Map<String, String> params);

  /*获取绑定的ip*/
  @POST("api/product/voip")
  Observable<BaseBean<IPhoneBean>> bindIPhone(@QueryMap Map<String, String> params);

  /**
   * Returns a PrintBean, while getPrintToken below returns its token as a plain String. Both send
   * form fields.
   */
  @FormUrlEncoded
  @POST("api/print/getPrintCode")
  Observable<BaseBean<PrintBean>> getPrintCode(@FieldMap Map<String, String> params);

  /*获取打印token*/
  @FormUrlEncoded
  @POST("api/print/getPrintToken")
  Observable<BaseBean<String>> getPrintToken(@FieldMap Map<String, String> params);

  /**
   * Posts form fields to qr/qr/goLogin and reads the reply data as a StatusBean.
   */
  @FormUrlEncoded
  @POST("qr/qr/goLogin")
  Observable<BaseBean<StatusBean>> goLogin(@FieldMap Map<String, String> params);

  /*直接走钱包进行支付*/
  @FormUrlEncoded
  @POST("pay/wallet/appPay")
  Observable<BaseBean<String>> walletPay(@FieldMap Map<String, String> params);


}
