package com.zalralix.ckg.ui.message.utils.downloads;

import com.quadevo.common.bean.SQLDownLoadInfo;

/**
 * 下载任务回调，均在主线程回调
 */
public interface DownLoadListener {

    /**
     * 开始下载
     */
    void onStart(SQLDownLoadInfo sqlDownLoadInfo);

    /**
     * 下载进度更新
     *
     * @param isSupportBreakpoint 是否支持断点续传
     */
    void onProgress(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint);

    /**
     * 下载暂停
     *
     * @param isSupportBreakpoint 是否支持断点续传
     */
    void onStop(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint);

    /**
     * 下载失败
     */
    void onError(SQLDownLoadInfo sqlDownLoadInfo);

    /**
     * 下载成功
     */
    void onSuccess(SQLDownLoadInfo sqlDownLoadInfo);
}
