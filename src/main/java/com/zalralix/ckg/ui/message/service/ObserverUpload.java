/*
 * Listener interface receiving upload percentages keyed by an identifier, plus the final upload
 * result.
 */
package com.zalralix.ckg.ui.message.service;

import com.quadevo.common.bean.FileGroupDataBean;

public interface ObserverUpload {
    public void setProgress(int progress, String unique, String fileMd5);

    public void onUploadResult(FileGroupDataBean fileGroupDataBean, boolean isSuccess, String errorMsg);
}
