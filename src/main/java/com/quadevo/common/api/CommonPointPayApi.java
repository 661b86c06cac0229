/*
 * Single Retrofit call that form-encodes the given map as body fields, posts it to
 * pay/Wallet/payPoint and returns a String payload.
 */
package com.quadevo.common.api;

import com.quadevo.base.bean.BaseBean;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 积分支付
 */
public interface CommonPointPayApi {

  @FormUrlEncoded
  @POST("pay/Wallet/payPoint")
  Observable<BaseBean<String>> payPoint(@FieldMap Map<String, String> data);

}
