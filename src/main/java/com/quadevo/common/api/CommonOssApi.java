/*
 * Multipart upload that turns each MultipartBody.Part in the list into one part of a POST to the
 * base URL's root path, parsed as BaseBean<UpdateDataBean>.
 */
package com.quadevo.common.api;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.common.bean.UpdateDataBean;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

public interface CommonOssApi {
  @Multipart
  @POST("/")
  Observable<BaseBean<UpdateDataBean>> uploadFile(@Part List<MultipartBody.Part> imgs);
}
