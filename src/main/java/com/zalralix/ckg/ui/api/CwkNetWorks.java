/*
 * Keeps one lazily created CwkNetWorks and hands out the CwkCommonApi built by configRetrofit;
 * clear drops the instance and calls clearRetrofit, so the next getInstance builds a new one.
 */
package com.zalralix.ckg.ui.api;

import com.quadevo.base.api.BaseNetWorks;

/**
 * 封装Retrofit网络请求
 */
public class CwkNetWorks extends BaseNetWorks {

    private static CwkNetWorks mNetworks;
    public CwkCommonApi mCowokCommonApi;

    private CwkNetWorks() {
    }


    public static CwkNetWorks getInstance() {
        if (mNetworks == null) {
            mNetworks = new CwkNetWorks();
        }
        return mNetworks;
    }

    public CwkCommonApi getCommonApi() {
        // When the field is null, configRetrofit's result is returned without being stored in
        // mCowokCommonApi.
        if (null == mCowokCommonApi) {
            return configRetrofit(CwkCommonApi.class);
        }
        return mCowokCommonApi;
    }

    public static void clear() {
        mNetworks = null;
        clearRetrofit();
    }

}
