/*
 * Uploads a local file in two steps. A check request first sends its MD5, size, name and image
 * dimensions; if the server already holds the content, the result is built at once. Otherwise a
 * multipart form with the signing data from that check sends the file to the host the response
 * names. Callers must pass a Subscriber to addSubscribe before calling uploadFile, because that
 * one field receives the result or error of every upload started on the instance.
 */
package com.quadevo.utilslibrary.upload;

import android.content.Context;

import com.quadevo.base.api.FileRequestBody;
import com.quadevo.base.api.IFileProgess;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.UpdateDataBean;
import com.quadevo.common.bean.file.FileMD5Bean;
import com.quadevo.common.bean.file.UploadOssInfoBean;
import com.quadevo.utilslibrary.FileMD5;
import com.quadevo.utilslibrary.FileUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.utils.CommonVar;
import com.google.gson.Gson;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Subscriber;

public class UploadUtils {
    private Context context;
    RxManager mRxManager;

    public UploadUtils(Context context, RxManager mRxManager) {
        this.context = context;
        this.mRxManager = mRxManager;
    }

    Subscriber<UpdateDataBean> subscriber;

    public void addSubscribe(Subscriber<UpdateDataBean> subscriber) {
        this.subscriber = subscriber;
    }

    IFileProgess iFileProgess;

    public void setIFileProgess(IFileProgess iFileProgess) {
        this.iFileProgess = iFileProgess;
    }

    public void uploadFile(final File photo, final String type, final String fileName) {
        // Without a subscriber the call returns silently and no request is made.
        if (subscriber == null) {
            return;
        }
        // checkFile runs 100 ms later on the handler from CommonVar, so uploadFile returns before
        // any MD5 is computed.
        CommonVar.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkFile(photo, type, fileName);
            }
        },100);
    }


    private void checkFile(final File photo, final String type, final String fileName) {
        String md5 = FileMD5.getFileMD5(photo);
        int[] whInts=FileUtils.getImageHW(photo.getPath());
        long size=photo.length();
        // The MD5, the two values from getImageHW and the byte length all go into the check body
        // built by NetJsonParameterUtils.
        RequestBody requestBody = NetJsonParameterUtils.aliOssFileCheck(context, md5, fileName, size + "",whInts[0],whInts[1]);
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().aliOssFileCheck(requestBody).compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<FileMD5Bean.FileMD5DataBean>>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Mylog.e("uploadCloudFileMD5", e);
                subscriber.onError(e);
            }

            @Override
            public void onNext(BaseBean<FileMD5Bean.FileMD5DataBean> bean) {
                // A result of 1 with fileExists "1" means no bytes are sent. Any other fileExists
                // value moves on to the real upload using uploadSignInfo.
                if (bean.result == 1) {
                    if ("1".equals(bean.data.fileExists)) {
                        UpdateDataBean updateDataBean = new UpdateDataBean();
                        // The extension is everything after the last dot, so "report.pdf" gives
                        // "pdf". A name with no dot gives lastIndexOf -1, so the whole name is
                        // used.
                        updateDataBean.ext = fileName.substring(fileName.lastIndexOf(".") + 1);
                        updateDataBean.name = fileName;
                        updateDataBean.size = photo.length();
                        updateDataBean.webPathUrl = bean.data.url;
                        updateDataBean.id = bean.data.storageId;
                        subscriber.onNext(updateDataBean);
                        subscriber.onCompleted();
                    } else {
                        uploadSingleFile(photo, fileName, bean.data.uploadSignInfo);
                    }
                } else {
                    // A missing or non-regular file is only logged; the caller gets the same
                    // generic error as for any other failed check.
                    if(!photo.exists()||!photo.isFile()){
                        Mylog.e("====================="+"异常文件"+photo.getPath());
                    }
                    Mylog.e("=====================" + new Gson().toJson(bean));
                    subscriber.onError(new Throwable("上传失败"));
                }
            }
        }));
    }

    private void uploadSingleFile(File photo, String fileName, UploadOssInfoBean uploadOssInfoBean) {
        // The form carries the signing fields taken from the check response, and the file part is
        // appended after all of them.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        {
            builder.addFormDataPart("key", uploadOssInfoBean.fileName);
            builder.addFormDataPart("policy", uploadOssInfoBean.policy);
            builder.addFormDataPart("OSSAccessKeyId", uploadOssInfoBean.accessId);
            builder.addFormDataPart("success_action_status", "200");
            builder.addFormDataPart("callback", uploadOssInfoBean.callback);
            builder.addFormDataPart("signature", uploadOssInfoBean.signature);
            builder.addFormDataPart("host", uploadOssInfoBean.host);
            builder.addFormDataPart("x-oss-content-type", uploadOssInfoBean.contentType);
            builder.addFormDataPart("Content-Disposition", uploadOssInfoBean.downFileName);
        }
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), photo);
        // Progress is reported only if setIFileProgess was called before this point; the wrapper
        // then stands in for the plain body as the file part.
        if (iFileProgess != null) {
            builder.addFormDataPart("file", fileName, new FileRequestBody(fileBody, iFileProgess));
        } else {
            builder.addFormDataPart("file", fileName, fileBody);
        }
        List<MultipartBody.Part> list = builder.build().parts();
        // The request goes to the host named in uploadOssInfoBean, sending the built parts as a
        // list.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi(uploadOssInfoBean.host).uploadFile(list).compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<UpdateDataBean>>() {

            @Override
            public void onCompleted() {
                // Completion arrives when the request stream ends, after onNext has already
                // delivered the result on success.
                subscriber.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                Mylog.e("getFileUploadJsonApi", e);
                subscriber.onError(e);
            }

            @Override
            public void onNext(BaseBean<UpdateDataBean> bean) {
                Mylog.i(bean.toString());
                // On success a new UpdateDataBean takes the five fields from the response data, so
                // the subscriber gets the same shape as in checkFile's exists case.
                if (bean.result == 1) {
                    UpdateDataBean updateDataBean = new UpdateDataBean();
                    updateDataBean.id = bean.data.id;
                    updateDataBean.ext = bean.data.ext;
                    updateDataBean.webPathUrl = bean.data.webPathUrl;
                    updateDataBean.name = bean.data.name;
                    updateDataBean.size = bean.data.size;
                    subscriber.onNext(updateDataBean);
                } else {
                    subscriber.onError(new Throwable("上传失败"));
                    Mylog.e("=====================" + new Gson().toJson(bean));
                }
            }
        }));
    }


}
