/*
 * Receives a download's progress percent, its failure, or the finished file with its directory.
 */
package com.zalralix.ckg.utils.download;

import java.io.File;

public interface OnDownloadListener {
    void onDownloading(int progress);
    void onDownloadFailed();
    void onDownloadSuccess(File file, String path ); //下载的文件及其所在目录
}
