/*
 * Declares two Retrofit multipart endpoints on the same cowork/file/common/trunkUploadFile path
 * that differ only in how the reply is parsed: as a BaseBean of FileUploadDataBean or as a
 * BaseBean of a plain String.
 */
package com.quadevo.common.api;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.common.bean.FileUploadDataBean;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

public interface FileUploadJsonApi {
    @Multipart
    @POST("cowork/file/common/trunkUploadFile")
    Observable<BaseBean<FileUploadDataBean>> uploadJavaFormLastFile(@Part List<MultipartBody.Part> partList);

    @Multipart
    @POST("cowork/file/common/trunkUploadFile")
    Observable<BaseBean<String>> uploadJavaFormFile(@Part List<MultipartBody.Part> partList);
}
