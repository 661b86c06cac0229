/*
 * Declares a Retrofit endpoint that posts a list of multipart parts to file/app/upload/saveCertPic
 * and emits the BaseBean-wrapped UpdateElePicData reply through an RxJava Observable.
 */
package com.quadevo.common.api;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.common.bean.UpdateElePicData;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

public interface FileUploadApi {
    @Multipart
    @POST("file/app/upload/saveCertPic")
    Observable<BaseBean<UpdateElePicData>> uploadElePic(@Part List<MultipartBody.Part> partList);
}
