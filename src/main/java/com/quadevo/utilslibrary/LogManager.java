/*
 * Sends client diagnostics and usage events to the backend through a lazily created singleton.
 * Event logging groups the steps of one event under a shared log id, held in logIds until a call
 * marks the end. A separate chain writes a message to a file, uploads it, deletes the file on
 * success, then reports the returned web path through the saveClientLog endpoint. Every request
 * runs through RxSchedulerHelper.io_main, and its subscription is added to the single RxManager.
 */
package com.quadevo.utilslibrary;

import android.content.Context;
import android.util.Log;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.UpdateDataBean;
import com.quadevo.utilslibrary.upload.UploadUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.utils.CommonVar;

import java.io.File;
import java.util.HashMap;
import java.util.Random;

import rx.Subscriber;

public class LogManager {
    /**
     * 用户登录
     */
    public static final String USER_LOGIN_ID = "53";
    /**
     * Step ids pair with the event id declared above them and are passed as stepId to
     * reportClientLog.
     */
    public static final String USER_LOGIN_STPE_DEFAULT_ID = "61";


    /**
     * 消息列表加载
     */
    public static final String MESSAGE_LOAD = "63";
    public static final String MESSAGE_LOAD_STPE_DEFAULT_ID = "71";
    public static final String MESSAGE_LOAD_STPE_LOAD_ID = "73";

    /**
     * xmpp 登录
     */
    public static final String XMPP_LOGIN_ID = "75";
    public static final String XMPP_LOGIN_STPE_DEFAULT_ID = "93";


    /**
     * H5 log
     */
    public static final String H5_EVENT_ID = "55";
    public static final String H5_STPE_DEFAULT_ID = "63";


    public static final String ALL_FRIEND_ERROR_CODE = "6001"; //获取集合好友列表
    public static final String ALL_GROUP_ERROR_CODE = "6002"; //获取群组列表
    public static final String MESSAGE_LIST_ERROR_CODE = "6003"; //消息列表
    public static final String IM_CONNECT_ERROR_CODE = "6004"; //IM 连接超时
    public static final String IM_LOGIN_ERROR_CODE = "6005"; //IM 登录超时
    private static LogManager instance;

    /**
     * Collects every subscription this instance creates, including the ones handed to UploadUtils
     * for file uploads.
     */
    private RxManager manager = new RxManager();

    /**
     * Maps an event id to its in-progress log id so successive steps of one event share a single
     * id. An entry is removed when a step is reported with isEnd.
     */
    private HashMap<String, String> logIds = new HashMap<>();


    private LogManager() {
    }

    public static LogManager getInstance() {
        if (instance == null) {
            instance = new LogManager();
        }
        return instance;
    }

    Random random;
    private char[] numbersAndLetters = ("0123456789").toCharArray();

    /**
     * Builds a string of the requested number of random digits taken from numbersAndLetters.
     * Random is created on first use, and a length below 1 returns null.
     */
    private String randomString(int length) {
        if (random == null) random = new Random();
        if (length < 1) return null;
        char[] randBuffer = new char[length];
        for (int i = 0; i < randBuffer.length; i++) {
            int index = random.nextInt(9);
            randBuffer[i] = numbersAndLetters[index];
        }
        return new String(randBuffer);
    }

    public void reportClientLog(Context context, String eventId, String stepId, String errorCode, String errorMsg, String mark, boolean isEnd) {
        // Reports only when the server setting is DEV; in any other environment the call sends
        // nothing.
        if (HttpUrls.server != HttpUrls.Server.DEV) return;

        String logId;
        if (logIds.containsKey(eventId)) {
            logId = logIds.get(eventId);
        } else {
            // The new id is the current time in milliseconds followed by seven random digits, so
            // events started in the same millisecond usually still differ.
            logId = System.currentTimeMillis() + randomString(7);
            logIds.put(eventId, logId);
        }
        // The end step still sends the existing id with this request. Removing it only makes the
        // next call for the same event start a new id.
        if (isEnd) {
            logIds.remove(eventId);
        }

        manager.add(NetWorks.getInstance()
                .getCommonRequestJsonApi().reportClientLog(NetJsonParameterUtils.reportClientLog(context, logId, eventId, stepId, errorCode, errorMsg, mark))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reporting is fire-and-forget: an error is logged here and is neither
                        // retried nor passed back to the caller.
                        Log.e("CloudFileActivity", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<Object> o) {
                        int state = o.result;
                    }
                }));
    }


    public void reportFunctionPoint(String collection, String functionPoint) {
        // Takes the context held by CommonVar, so callers don't need to supply one.
        final Context context = CommonVar.getInstance().getContext();
        manager.add(NetWorks.getInstance()
                .getCommonRequestJsonApi().reportFunctionPoint(NetJsonParameterUtils.reportFunctionPoint(context, collection, functionPoint))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("reportFunctionPoint", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<Object> o) {
                        int state = o.result;
                    }
                }));
    }

    public void refreshToken(Context context) {

        // Follows the same pattern as the reports, and the outcome reaches this class only as an
        // error log.
        manager.add(NetWorks.getInstance()
                .getCommonRequestJsonApi().refreshToken(NetJsonParameterUtils.refreshToken(context))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("CloudFileActivity", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<Object> o) {
                        int state = o.result;
                    }
                }));
    }

    /**
     * Last step of the log-file chain: sends the uploaded file's web URL and the remark to the
     * saveClientLog endpoint.
     */
    public void reportClientLog(final String url, String remake) {
        final Context context = CommonVar.getInstance().getContext();
        manager.add(NetWorks.getInstance()
                .getCommonRequestJsonApi().saveClientLog(NetJsonParameterUtils.saveClientLog(context, url, remake))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<Object>>() {
                    @Override
                    public void onCompleted() {
                        Mylog.i("uploadClientLog====================4");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("reportFunctionPoint", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<Object> o) {
                        int state = o.result;
                    }
                }));
    }

    public void saveClientLog(String message, String remake) {
        Mylog.i("uploadClientLog====================1");

        // saveLog writes the message to a file, and the upload starts only when a file is returned
        // and exists on disk.
        File file = FileUtils.saveLog(CommonVar.getInstance().getContext(), message);
        if (file != null && file.exists()) {
            Mylog.i("uploadClientLog====================2");
            uploadClientLog(file, remake);
        }
    }

    /**
     * 上传日志文件
     */
    public void uploadClientLog(File file, String remake) {
        final Context context = CommonVar.getInstance().getContext();
        // A final copy lets the anonymous subscriber delete the file once the upload reports back.
        final File f = file;
        String fileName = file.getName();
        UploadUtils mUploadUtils = new UploadUtils(context, manager);
        mUploadUtils.addSubscribe(new Subscriber<UpdateDataBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(UpdateDataBean updateDataBean) {
                Mylog.i("uploadClientLog====================3");
                // The local file is deleted only after an upload result arrives; if the upload
                // fails, the file stays on disk.
                if (f != null && f.exists()) {
                    f.delete();
                }
                // Hands the server's web path to reportClientLog, which sends it together with the
                // same remark.
                reportClientLog(updateDataBean.webPathUrl, remake);
            }
        });
        // The subscriber is attached above before the upload starts here. The file is sent as type
        // "txt" under its own name.
        mUploadUtils.uploadFile(file, "txt", fileName);
    }
}
