/*
 * Saves files to either a group or a private chat by sending each file's storageId and name to the
 * server. Each full overload turns the FileUploadBean list into a JSON array, builds the request
 * parameters with NetJsonParameterUtils, and sends them through the CommonJsonApi that NetWorks
 * provides. The subscription is composed with RxSchedulerHelper.io_main() and added to the
 * caller's RxManager. Results, completion and errors are passed on to an optional INetWorkCall.
 * The shorter overloads pass a null callback, so nothing is reported back.
 */
package com.zalralix.ckg.api;

import android.content.Context;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.file.FileMsgSaveBean;
import com.quadevo.common.bean.file.FileUploadBean;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * 网络请求联动
 */

public class NetWorkUtils {

    /**
     * 上传文件给群
     *
     * @param mRxManager  rx管理
     * @param context     上下文
     * @param fileBeans   参数
     * @param mMixAddress 群id
     */
    public static void updateGroupFile(RxManager mRxManager,
                                       Context context,
                                       List<FileUploadBean> fileBeans,
                                       String mMixAddress) {
        // Passing null here means every callback in the full overload is skipped.
        updateGroupFile(mRxManager, context, fileBeans, mMixAddress, null);
    }

    /**
     * 上传文件给群
     *
     * @param mRxManager   rx管理
     * @param context      上下文
     * @param fileBeans    参数
     * @param mMixAddress  群id
     * @param iNetWorkCall 回调
     */
    public static void updateGroupFile(RxManager mRxManager,
                                       Context context,
                                       List<FileUploadBean> fileBeans,
                                       String mMixAddress,
                                       INetWorkCall<Map<String, FileMsgSaveBean>> iNetWorkCall) {
        // Two beans become a two-element array of {"storageId", "name"} objects in list order, and
        // an empty list still sends []. fileBeans must not be null, because the for-each would
        // throw a NullPointerException, which the JSONException catch does not handle.
        JSONArray array = new JSONArray();
        try {
            for (FileUploadBean bean : fileBeans) {
                JSONObject object = new JSONObject();
                object.put("storageId", bean.storageId);
                object.put("name", bean.name);
                array.put(object);
            }
        } catch (JSONException e) {
            // The try wraps the whole loop, so a JSONException stops at the failing bean and the
            // request still goes out with only the objects added before it.
            e.printStackTrace();
        }
        // The Subscription returned by subscribe is handed to mRxManager, and that is the only
        // handle on it kept here. The group variant passes "0" as the third argument of the
        // parameter builder.
        mRxManager.add(
                NetWorks.getInstance()
                        .getCommonRequestJsonApi()
                        .saveGroupFile(NetJsonParameterUtils.uplpadGroupFile(context,
                                array,
                                "0",
                                mMixAddress))
                        .compose(RxSchedulerHelper.io_main())
                        .subscribe(new Subscriber<BaseBean<Map<String, FileMsgSaveBean>>>() {
                            @Override
                            public void onCompleted() {
                                // The callback is optional. Because onError is overridden, errors
                                // stop here and are not raised further by Rx, even when no
                                // callback was given.
                                if (iNetWorkCall != null) {
                                    iNetWorkCall.onCompleted();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (iNetWorkCall != null) {
                                    iNetWorkCall.onError(e);
                                }
                            }

                            @Override
                            public void onNext(BaseBean<Map<String, FileMsgSaveBean>> response) {
                                if (iNetWorkCall != null) {
                                    iNetWorkCall.onNext(response);
                                }
                            }
                        })
        );
    }


    /**
     * 上传文件给私聊
     *
     * @param mRxManager  rx管理
     * @param context     上下文
     * @param fileBeans   参数
     * @param mMixAddress 私聊id
     */
    public static void updateChatFile(RxManager mRxManager,
                                      Context context,
                                      List<FileUploadBean> fileBeans,
                                      String mMixAddress) {
        // Passing null means the request is sent without reporting its outcome.
        updateChatFile(mRxManager, context, fileBeans, mMixAddress, null);
    }

    /**
     * 上传私聊
     *
     * @param mRxManager   rx管理
     * @param context      上下文
     * @param fileBeans    参数
     * @param mMixAddress  私聊id
     * @param iNetWorkCall 回调
     */
    public static void updateChatFile(RxManager mRxManager,
                                      Context context,
                                      List<FileUploadBean> fileBeans,
                                      String mMixAddress,
                                      INetWorkCall<Map<String, FileMsgSaveBean>> iNetWorkCall) {
        JSONArray array = new JSONArray();
        try {
            for (FileUploadBean bean : fileBeans) {
                JSONObject object = new JSONObject();
                object.put("storageId", bean.storageId);
                object.put("name", bean.name);
                array.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Builds the same JSON shape as the group variant. It differs only in calling saveChatFile
        // and in passing null where the group variant passes "0".
        mRxManager.add(
                NetWorks.getInstance()
                        .getCommonRequestJsonApi()
                        .saveChatFile(NetJsonParameterUtils.uplpadChatFile(context,
                                array,
                                null,
                                mMixAddress))
                        .compose(RxSchedulerHelper.io_main())
                        .subscribe(new Subscriber<BaseBean<Map<String, FileMsgSaveBean>>>() {
                            @Override
                            public void onCompleted() {
                                if (iNetWorkCall != null) {
                                    iNetWorkCall.onCompleted();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (iNetWorkCall != null) {
                                    iNetWorkCall.onError(e);
                                }
                            }

                            @Override
                            public void onNext(BaseBean<Map<String, FileMsgSaveBean>> response) {
                                if (iNetWorkCall != null) {
                                    iNetWorkCall.onNext(response);
                                }
                            }
                        })
        );
    }

}
