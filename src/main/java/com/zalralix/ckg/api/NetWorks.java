/*
 * Keeps one shared NetWorks instance that hands out service interfaces for the app's endpoints,
 * each built by a configuration helper inherited from BaseNetWorks. Getters backed by a public
 * field return that field when it is non-null and otherwise return the helper's result. The
 * file-upload and OSS getters take per-call arguments and call their helper every time. clear()
 * drops the shared instance and then calls the base class's clearRetrofit.
 */
package com.zalralix.ckg.api;

import com.quadevo.base.api.BaseNetWorks;
import com.quadevo.base.api.IFileProgess;
import com.quadevo.common.api.CommonApartmentApi;
import com.quadevo.common.api.CommonApartmentPayApi;
import com.quadevo.common.api.CommonApi;
import com.quadevo.common.api.CommonCfgPayApi;
import com.quadevo.common.api.CommonJsonApi;
import com.quadevo.common.api.CommonOssApi;
import com.quadevo.common.api.CommonPointPayApi;
import com.quadevo.common.api.FileUploadApi;
import com.quadevo.common.api.FileUploadJsonApi;

/**
 * 网络
 */

public class NetWorks extends BaseNetWorks {

    /**
     * Created lazily by getInstance on first use, and set back to null by clear().
     */
    private static NetWorks mNetworks = null;
    public CommonApi mCommonApi;
    public FileUploadJsonApi mUploadJsonApi;

    public CommonApartmentApi mCommonApartmentApi;
    public CommonApartmentPayApi mCommonApartmentPayApi;


    public CommonCfgPayApi mCommonCfgPay;
    public CommonPointPayApi mCommonPointPay;

    public CommonJsonApi mCommonJson;


    private NetWorks() {

    }

    public static NetWorks getInstance() {
        if (mNetworks == null) {
            mNetworks = new NetWorks();
        }
        return mNetworks;
    }

    /**
     * 清除请求
     */
    public static void clear() {
        // The instance is dropped before clearRetrofit runs, so the next getInstance call builds a
        // new NetWorks.
        mNetworks = null;
        clearRetrofit();
    }


    /**
     * Nothing in this class assigns mCommonApi. Unless outside code sets the public field, each
     * call returns the result of configRetrofit rather than a stored instance. The other getters
     * with fields follow the same pattern.
     */
    public CommonApi getCommonApi() {
        if (mCommonApi == null) {
            return configRetrofit(CommonApi.class);
        }
        return mCommonApi;
    }


    /**
     * 获取网络请求API + 上传进度
     *
     * @return /
     */
    public FileUploadApi getFileUploadApi(IFileProgess iFileProgess) {
        // No field backs this getter, because the progress listener changes per call.
        return configFileRetrofit(FileUploadApi.class, iFileProgess);
    }

    /**
     * 获取请求json请求头+上传进度
     *
     * @param iFileProgess /
     * @return /
     */
    public FileUploadJsonApi getFileUploadJsonApi(IFileProgess iFileProgess) {
        if (mUploadJsonApi == null) {
            return configUploadJsonRetrofit(FileUploadJsonApi.class, iFileProgess);
        }
        return mUploadJsonApi;
    }


    /**
     * 获取所有房产相关接口
     *
     * @return /
     */
    public CommonApartmentApi getCommonApartmentApi() {
        if (mCommonApartmentApi == null) {
            return configRetrofitApartment(CommonApartmentApi.class);
        }
        return mCommonApartmentApi;
    }

    /**
     * 获取所有房产相关支付接口
     *
     * @return /
     */
    public CommonApartmentPayApi getCommonApartmentPayApi() {
        if (mCommonApartmentPayApi == null) {
            return configRetrofitApartmentPay(CommonApartmentPayApi.class);
        }
        return mCommonApartmentPayApi;
    }


    public CommonCfgPayApi getCommonCfgPayApi() {
        if (mCommonCfgPay == null) {
            return configRetrofitCfgPay(CommonCfgPayApi.class);
        }
        return mCommonCfgPay;
    }


    public CommonPointPayApi getCommonPointPayApi() {
        if (mCommonPointPay == null) {
            return configRetrofitPointPay(CommonPointPayApi.class);
        }
        return mCommonPointPay;
    }

    /**
     * 获取简单请求JSON请求
     *
     * @return /
     */
    public CommonJsonApi getCommonRequestJsonApi() {
        if (mCommonJson == null) {
            return configRequestJsonRetrofit(CommonJsonApi.class);
        }
        return mCommonJson;
    }


    /**
     * 获取OSS上传请求
     *
     * @param url 请求地址
     * @return /
     */
    public CommonOssApi getCommonRequestJsonApi(String url) {
        // This overload shares the name of getCommonRequestJsonApi() but returns the OSS service
        // configured for the given url.
        return configUploadOssRetrofit(CommonOssApi.class, url);
    }

}
