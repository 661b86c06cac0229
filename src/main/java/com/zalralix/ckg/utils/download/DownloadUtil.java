/*
 * Downloads a URL into a directory and reports progress, failure or the saved file through an
 * OnDownloadListener. One lazily created instance holds a single OkHttpClient with a 10-second
 * connect timeout. download() enqueues the request; onResponse prepares the directory with
 * isExistDir, names the file from the current time plus getNameFromUrl, and copies the body in
 * 4096-byte chunks. Both streams are closed in finally whether or not the copy succeeded.
 */
package com.zalralix.ckg.utils.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/***
 * @description:用于下载文件并及时把下载进度实时显示到进度条上
 * @function:初始化实例
 * downloadUtil = DownloadUtil.get();
 * 1.需要调用downLoad()方法开始下载，同时把需要下载的url和存放的保存路径以及对应的回调接口
 * 2.回调在OkHttp的工作线程中执行
 */
public class DownloadUtil {

    /**
     * Created on the first get() and reused afterwards, so all downloads share one OkHttpClient.
     */
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;
    private final int TIME_OUT = 10000;

    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    private DownloadUtil() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                .build();
    }

    /***
     * 开启work线程下载文件，并通过回调返回下载进度
     * @param url
     * 需要下载的完整的url地址，包括ip和port
     * @param filePath
     * 需要存储的路径
     */
    public void download(final String url, final String filePath, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Runs when no response arrived, e.g. on a connection failure or timeout; the
                // IOException is not forwarded, so the listener learns no cause.
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[4096];
                File file = null;
                int len = 0;
                FileOutputStream fos = null;
                //判断并生成存放文件的文件夹
                String saveDir = isExistDir(filePath);
                try {
                    is = response.body().byteStream();
                    // Inside the try, so a non-2xx status reaches onDownloadFailed through the
                    // catch below, and the stream already opened is still closed in finally.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    // contentLength() is -1 when the server sends no length; the total > 0 check
                    // below then suppresses progress callbacks, while success is still reported at
                    // the end.
                    final long total = response.body().contentLength();
                    long sum = 0;
                    // The millisecond prefix gives repeated downloads of the same URL distinct
                    // names unless they start in the same millisecond.
                    file = new File(saveDir, System.currentTimeMillis() + getNameFromUrl(url));
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Percentage of Content-Length read so far, e.g. 2048 of 8192 bytes gives
                        // 25. When the length is known, it is reported after each chunk of up to
                        // 4096 bytes, so the same value can repeat.
                        final int progress = (int) (sum * 1.0f / total * 100);
                        if (total > 0) listener.onDownloading(progress);
                    }
                    fos.flush();
                    listener.onDownloadSuccess(file, file.getParentFile().getAbsolutePath()); //文件及其所在目录
                } catch (Exception e) {
                    // Catches any exception: the HTTP status error, a failure to open the file, a
                    // bad file name, or an exception thrown by the listener's own onDownloading or
                    // onDownloadSuccess.
                    listener.onDownloadFailed();
                } finally {
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /***
     * @param saveDir
     * 判断需要保存的路径是否存在，不存在就创建
     * @return
     * 返回路径
     */
    public static String isExistDir(String saveDir) {
        try {
            File downloadFile = new File(saveDir);
            // 判断文件目录是否存在
            if (!downloadFile.exists()) {
                downloadFile.mkdirs();
            }
            saveDir = downloadFile.getAbsolutePath();
            return saveDir;
        } catch (Exception e) {
            e.printStackTrace();
            // Reached only when an exception is thrown; for example, a null saveDir makes new File
            // throw NullPointerException.
            return null;
        }
    }

    /***
     * @param url
     * 需要下载的url地址
     * @return
     * 返回从url中解析出来的文件名
     */
    private String getNameFromUrl(String url) {

        // For storage-id URLs the query is cut off: .../a.pdf?storage_id=7 gives a.pdf. Other URLs
        // keep the query, so .../a.pdf?x=1 gives a.pdf?x=1. A storage-id URL whose last segment
        // has no '?' makes substring(0, -1) throw, and the download ends in onDownloadFailed.
        if (url.contains("storage_id=") || url.contains("storageId=")) {
            String bind = url.substring(url.lastIndexOf("/") + 1);
            return bind.substring(0, bind.lastIndexOf("?"));
        } else {
            return url.substring(url.lastIndexOf("/") + 1);
        }
    }
}
