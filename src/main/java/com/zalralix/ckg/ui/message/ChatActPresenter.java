/*
 * Runs the chat screen's server requests and hands each result to the view. Every request method
 * follows the same path: it asks mModel for an Observable, subscribes an anonymous Subscriber to
 * it, and registers that subscription with the shared mRxManager. Each successful response goes
 * through onNext to the view method of the same name. RxJava 1 ends a stream with either
 * onCompleted or onError, never both, so mView.onRequestEnd runs once for each stream that
 * terminates, whether it succeeded or failed. Errors are only logged before that call; the view
 * receives no payload for a failed request.
 */
package com.zalralix.ckg.ui.message;

import android.util.Log;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.common.bean.GetRedPacketBean;
import com.quadevo.common.bean.account.OtherPersonInfoBean;
import com.quadevo.common.bean.group.GroupShortInfo;
import com.quadevo.xmpp.xmpp.bean.MessageThemeDataBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;

import rx.Subscriber;

public class ChatActPresenter extends ChatActContract.Presenter {
    @Override
    protected void getSubjectList(RequestBody requestBody) {
        mRxManager.add(
                mModel.getSubjectList(requestBody)
                        .subscribe(new Subscriber<BaseBean<List<MessageThemeDataBean>>>() {
                            // Runs after the last onNext, so the view sees the data before it is
                            // told the request ended.
                            @Override
                            public void onCompleted() {
                                mView.onRequestEnd();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Failure path: the exception is logged with its stack trace, and
                                // onRequestEnd still runs so the view can leave its loading state.
                                Log.e("getSubjectList", "onError: ", e);
                                mView.onRequestEnd();
                            }

                            @Override
                            public void onNext(BaseBean<List<MessageThemeDataBean>> callBackObject) {
                                mView.getSubjectList(callBackObject);
                            }
                        })
        );
    }

    @Override
    protected void getOtherUserInfo(@Body RequestBody body) {
        mRxManager.add(
                mModel.getOtherUserInfo(body)
                        .subscribe(new Subscriber<BaseBean<OtherPersonInfoBean>>() {
                            @Override
                            public void onCompleted() {
                                mView.onRequestEnd();
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e("getOtherUserInfo", "onError: ", e);
                                mView.onRequestEnd();
                            }

                            @Override
                            public void onNext(BaseBean<OtherPersonInfoBean> callBackObject) {
                                mView.getOtherUserInfo(callBackObject);
                            }
                        })
        );
    }

    @Override
    protected void getGroupShortInfo(RequestBody requestBody) {
        mRxManager.add(
                mModel.getGroupShortInfo(requestBody)
                        .subscribe(new Subscriber<BaseBean<GroupShortInfo>>() {
                            @Override
                            public void onCompleted() {
                                mView.onRequestEnd();
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e("getGroupInfo", "onError: ", e);
                                mView.onRequestEnd();
                            }

                            @Override
                            public void onNext(BaseBean<GroupShortInfo> callBackObject) {
                                mView.getGroupShortInfo(callBackObject);
                            }
                        })
        );
    }

    @Override
    protected void addSubject(RequestBody requestBody) {
        mRxManager.add(
                mModel.addSubject(requestBody)
                        .subscribe(new Subscriber<BaseBean<MessageThemeDataBean>>() {
                            @Override
                            public void onCompleted() {
                                mView.onRequestEnd();
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e("addSubject", "onError: ", e);
                                mView.onRequestEnd();
                            }

                            @Override
                            public void onNext(BaseBean<MessageThemeDataBean> callBackObject) {
                                mView.addSubject(callBackObject);
                            }
                        })
        );
    }

    @Override
    protected void checkSignStatus(@Body RequestBody requestBody, final String linkGroups, final int sum) {
        mRxManager.add(
                mModel.checkSignStatus(requestBody)
                        .subscribe(new Subscriber<BaseBean<String>>() {
                            @Override
                            public void onCompleted() {
                                mView.onRequestEnd();
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e("checkSignStatus", "onError: ", e);
                                mView.onRequestEnd();
                            }

                            @Override
                            public void onNext(BaseBean<String> callBackObject) {
                                // Passes the captured caller arguments back unchanged next to the
                                // server result.
                                mView.checkSignStatus(callBackObject,linkGroups,sum);
                            }
                        })
        );
    }

    @Override
    protected void redPacketStatus(Map<String, String> requestBody) {
        mRxManager.add(
                mModel.redPacketStatus(requestBody)
                        .subscribe(new Subscriber<BaseBean<String>>() {
                            @Override
                            public void onCompleted() {
                                mView.onRequestEnd();
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e("checkSignStatus", "onError: ", e);
                                mView.onRequestEnd();
                            }

                            @Override
                            public void onNext(BaseBean<String> callBackObject) {
                                mView.redPacketStatus(callBackObject);
                            }
                        })
        );
    }

    @Override
    protected void getRedPacket(Map<String, String> requestBody) {
        mRxManager.add(
                mModel.getRedPacket(requestBody)
                        .subscribe(new Subscriber<BaseBean<ArrayList<GetRedPacketBean>>>() {
                            @Override
                            public void onCompleted() {
                                mView.onRequestEnd();
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e("getRedPacket", "onError: ", e);
                                mView.onRequestEnd();
                            }

                            @Override
                            public void onNext(BaseBean<ArrayList<GetRedPacketBean>> callBackObject) {
                                mView.getRedPacket(callBackObject);
                            }
                        })
        );
    }

    @Override
    protected void checkGroupUser(RequestBody requestBody) {
        mRxManager.add(
                mModel.checkGroupUser(requestBody)
                        .subscribe(new Subscriber<BaseBean<Boolean>>() {
                            @Override
                            public void onCompleted() {
                                mView.onRequestEnd();
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e("checkSignStatus", "onError: ", e);
                                mView.onRequestEnd();
                            }

                            @Override
                            public void onNext(BaseBean<Boolean> callBackObject) {
                                mView.checkGroupUser(callBackObject);
                            }
                        })
        );
    }
}
