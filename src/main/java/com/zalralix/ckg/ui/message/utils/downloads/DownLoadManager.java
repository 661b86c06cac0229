/*
 * Runs file downloads on background threads, one per task id, each streaming an OkHttp response
 * into a temporary file beside the target and renaming it when done. addTask first checks the
 * per-user download record and the target file, then either reuses a saved record to resume with a
 * Range request or starts a fresh one. Running tasks sit in taskMap under the manager's lock;
 * stopTask flags a task to stop at its next read, and finishTask removes a task only if it is
 * still the one registered. Results are posted to the main thread for whichever listener is set
 * when each post runs.
 */
package com.zalralix.ckg.ui.message.utils.downloads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quadevo.base.global.Constants;
import com.quadevo.common.bean.SQLDownLoadInfo;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.zalralix.ckg.utils.CommonVar;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件下载管理：按taskID（文件存储id）管理下载任务，下载到 ENVIROMENT_DIR/download/文件名。
 * 下载信息保存在download_info表，支持断点续传时暂停后可从已下载处继续。所有回调在主线程。
 */
public class DownLoadManager {

    public static final String DOWNLOAD_DIR = Constants.ENVIROMENT_DIR + "/download";
    /**
     * Partial data lives at the target path plus this suffix, so an unfinished file does not take
     * the real name.
     */
    private static final String TEMP_SUFFIX = ".download";

    private static DownLoadManager instance;
    /**
     * One client is shared by all tasks.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * 正在下载的任务
     */
    private final Map<String, DownLoader> taskMap = new HashMap<>();
    /**
     * Only one listener at a time; each set call replaces the previous one.
     */
    private DownLoadListener allTaskListener;
    /**
     * When false, every add starts from zero and stops or errors save no progress.
     */
    private boolean isSupportBreakpoint = false;

    public static synchronized DownLoadManager getInstance() {
        if (instance == null) {
            instance = new DownLoadManager();
        }
        return instance;
    }

    private String getUserID() {
        // Records are looked up and stored under the user id from the preference map, so each user
        // has separate download records.
        return CommonVar.getInstance().getPerferceMap().get("uid");
    }

    public void setSupportBreakpoint(boolean isSupportBreakpoint) {
        this.isSupportBreakpoint = isSupportBreakpoint;
    }

    public void setAllTaskListener(DownLoadListener listener) {
        this.allTaskListener = listener;
    }

    public DownLoadListener getAllDownLoadListener() {
        return allTaskListener;
    }

    public void removeAllDownLoadListener() {
        this.allTaskListener = null;
    }

    /** Drops listener only while it is still the one set; a later screen may have set its own. */
    public void removeAllDownLoadListener(DownLoadListener listener) {
        if (allTaskListener == listener) {
            allTaskListener = null;
        }
    }

    /**
     * 添加下载任务
     *
     * @return -1：文件已下载；0：任务正在下载；1：已开始下载
     */
    public synchronized int addTask(String taskID, String url, String fileName) {
        // The finished check is skipped for a task already running, so that case falls through to
        // the overload and returns 0.
        if (!taskMap.containsKey(taskID) && textFileIsDownload(taskID, fileName) != null) {
            return -1;
        }
        // The default target is DOWNLOAD_DIR/fileName; for example a.pdf downloads into
        // DOWNLOAD_DIR/a.pdf.download and is renamed to DOWNLOAD_DIR/a.pdf.
        return addTask(taskID, url, fileName, new File(DOWNLOAD_DIR, fileName));
    }

    /**
     * 添加下载任务，下载到指定文件
     *
     * @return -1：文件已下载；0：任务正在下载；1：已开始下载
     */
    public synchronized int addTask(String taskID, String url, String fileName, File file) {
        // A running task returns 0 before any database lookup.
        if (taskMap.containsKey(taskID)) {
            return 0;
        }
        SQLDownLoadInfo info = SQLiteDBService.getInstance().getDownLoadInfo(getUserID(), taskID);
        // Counts as done only when the record is complete, points at this same path and the file
        // still exists; a record with fileSize 0 never counts.
        if (info != null && info.fileSize > 0 && info.downloadSize == info.fileSize
                && file.getAbsolutePath().equals(info.filePath) && file.exists()) {
            return -1;
        }
        // A saved record is reused only when resuming is on and it targets the same path;
        // otherwise a fresh record starts at zero and any old temp file is removed.
        if (info == null || !isSupportBreakpoint || !file.getAbsolutePath().equals(info.filePath)) {
            info = new SQLDownLoadInfo();
            info.userID = getUserID();
            info.taskID = taskID;
            info.url = url;
            info.fileName = fileName;
            info.filePath = file.getAbsolutePath();
            info.fileSize = 0;
            info.downloadSize = 0;
            new File(info.filePath + TEMP_SUFFIX).delete();
        }
        // Returns 1 once the thread is started; how the download ends arrives later through the
        // listener.
        start(info);
        return 1;
    }

    /**
     * 文件是否已下载完成
     *
     * @return 已下载时返回文件路径，否则返回null（taskID为空时没有下载）
     */
    public String textFileIsDownload(String taskID, String fileName) {
        // An empty taskID returns null before any lookup, even if a file of that name exists.
        if (TextUtils.isEmpty(taskID)) {
            return null;
        }
        SQLDownLoadInfo info = SQLiteDBService.getInstance().getDownLoadInfo(getUserID(), taskID);
        // When a record with a path exists, only that record decides: complete and present returns
        // the path, anything else null, without looking at fileName.
        if (info != null && !TextUtils.isEmpty(info.filePath)) {
            if (info.fileSize > 0 && info.downloadSize == info.fileSize && new File(info.filePath).exists()) {
                return info.filePath;
            }
            return null;
        }
        // Without a record, falls back to DOWNLOAD_DIR/fileName on disk, so a file found there
        // counts as downloaded.
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        File file = new File(DOWNLOAD_DIR, fileName);
        return file.exists() ? file.getAbsolutePath() : null;
    }

    /**
     * 继续已暂停的任务
     */
    public synchronized void startTask(String taskID) {
        // A running task is left alone, and a task with no record cannot be resumed and is
        // ignored.
        if (taskMap.containsKey(taskID)) {
            return;
        }
        // The saved record carries the URL, path and byte count so far, which the worker uses to
        // build its Range request.
        SQLDownLoadInfo info = SQLiteDBService.getInstance().getDownLoadInfo(getUserID(), taskID);
        if (info != null) {
            start(info);
        }
    }

    /**
     * 暂停任务
     */
    public synchronized void stopTask(String taskID) {
        // Removed from the map at once so addTask or startTask can start it again; the old thread
        // sees isStop at its next read.
        DownLoader downLoader = taskMap.remove(taskID);
        if (downLoader != null) {
            downLoader.isStop = true;
        }
    }

    private void start(SQLDownLoadInfo info) {
        DownLoader downLoader = new DownLoader(info);
        taskMap.put(info.taskID, downLoader);
        // The map entry is made before the thread starts, and callers hold the lock, so a second
        // add for the same task returns 0.
        new Thread(downLoader).start();
        postStart(info);
    }

    private synchronized void finishTask(String taskID, DownLoader downLoader) {
        // Identity check: after stopTask and a restart, the old thread finishing must not remove
        // the new thread's entry.
        if (taskMap.get(taskID) == downLoader) {
            taskMap.remove(taskID);
        }
    }

    private void postStart(final SQLDownLoadInfo info) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the post runs on the main thread, not when it was
                // queued, so a listener removed meanwhile gets nothing.
                if (allTaskListener != null) {
                    allTaskListener.onStart(info);
                }
            }
        });
    }

    private void postProgress(final SQLDownLoadInfo info) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (allTaskListener != null) {
                    // The same info object the worker keeps updating is passed, so its values are
                    // as of the moment the listener reads them.
                    allTaskListener.onProgress(info, isSupportBreakpoint);
                }
            }
        });
    }

    private void postStop(final SQLDownLoadInfo info) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (allTaskListener != null) {
                    allTaskListener.onStop(info, isSupportBreakpoint);
                }
            }
        });
    }

    private void postError(final SQLDownLoadInfo info) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (allTaskListener != null) {
                    allTaskListener.onError(info);
                }
            }
        });
    }

    private void postSuccess(final SQLDownLoadInfo info) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (allTaskListener != null) {
                    allTaskListener.onSuccess(info);
                }
            }
        });
    }

    /**
     * 单个下载任务：先写入临时文件，完成后改名为目标文件
     */
    private class DownLoader implements Runnable {
        private final SQLDownLoadInfo info;
        volatile boolean isStop = false;

        DownLoader(SQLDownLoadInfo info) {
            this.info = info;
        }

        @Override
        public void run() {
            File tempFile = new File(info.filePath + TEMP_SUFFIX);
            Response response = null;
            RandomAccessFile accessFile = null;
            try {
                File dir = tempFile.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                // Resumes from the smaller of the saved count and the temp file's length; a saved
                // 5000 with a 4096-byte file resumes at 4096, and no temp file means byte 0.
                long start = tempFile.exists() ? Math.min(info.downloadSize, tempFile.length()) : 0;
                Request.Builder builder = new Request.Builder().url(info.url);
                if (start > 0) {
                    // The open-ended range asks for everything from start onward.
                    builder.header("Range", "bytes=" + start + "-");
                }
                response = client.newCall(builder.build()).execute();
                if (!response.isSuccessful() || response.body() == null) {
                    // The finally block still closes the response after this throw, and the catch
                    // reports it.
                    throw new IllegalStateException("download failed: " + response.code());
                }
                // 服务器不支持Range时从头下载
                if (response.code() != 206) {
                    start = 0;
                }
                long contentLength = response.body().contentLength();
                // fileSize is the whole file, bytes already on disk plus this response's length:
                // start 4096 and contentLength 6000 give 10096; an unknown length leaves 0 until
                // the end.
                info.fileSize = contentLength > 0 ? start + contentLength : 0;
                info.downloadSize = start;
                accessFile = new RandomAccessFile(tempFile, "rw");
                // Truncating to start drops any bytes past the resume point, so a fresh download
                // overwrites old data rather than mixing with it.
                accessFile.setLength(start);
                accessFile.seek(start);
                InputStream is = response.body().byteStream();
                byte[] buffer = new byte[8192];
                int len;
                long lastPost = 0;
                while ((len = is.read(buffer)) != -1) {
                    // The flag is checked after each read, so a stop takes effect only once more
                    // data arrives, and the chunk just read is neither written nor counted.
                    if (isStop) {
                        if (isSupportBreakpoint) {
                            SQLiteDBService.getInstance().saveDownLoadInfo(info);
                        }
                        postStop(info);
                        // Returning still runs finally, closing the file and response; finishTask
                        // is not needed here since stopTask already removed the entry.
                        return;
                    }
                    accessFile.write(buffer, 0, len);
                    info.downloadSize += len;
                    long now = System.currentTimeMillis();
                    // Progress is posted at most about every 200 ms, so a fast download does not
                    // flood the main thread.
                    if (now - lastPost > 200) {
                        lastPost = now;
                        postProgress(info);
                    }
                }
                accessFile.close();
                accessFile = null;
                // With no known length, the total becomes the bytes actually received.
                if (info.fileSize <= 0) {
                    info.fileSize = info.downloadSize;
                }
                File file = new File(info.filePath);
                // The target is deleted first so the temp file can take its name.
                file.delete();
                tempFile.renameTo(file);
                // The finished record is saved whether or not resuming is on, and it is what
                // textFileIsDownload and addTask later read as done.
                SQLiteDBService.getInstance().saveDownLoadInfo(info);
                // The task leaves the map before onSuccess is posted, so the listener can start it
                // again.
                finishTask(info.taskID, this);
                // A final progress post lets the listener see the full count, since the timed
                // posts may skip the last chunks.
                postProgress(info);
                postSuccess(info);
            } catch (Exception e) {
                e.printStackTrace();
                if (isSupportBreakpoint) {
                    SQLiteDBService.getInstance().saveDownLoadInfo(info);
                }
                finishTask(info.taskID, this);
                // An exception after stopTask has set isStop is reported as a stop rather than an
                // error.
                if (isStop) {
                    postStop(info);
                } else {
                    postError(info);
                }
            } finally {
                // accessFile is still set only when the success path did not reach its own close.
                if (accessFile != null) {
                    try {
                        accessFile.close();
                    } catch (Exception ignored) {
                    }
                }
                if (response != null) {
                    response.close();
                }
            }
        }
    }
}
