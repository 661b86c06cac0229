/*
 * Runs each chat request by subscribing to the matching model Observable, registering the
 * subscription with mRxManager and passing the server's reply to the same-named view callback.
 * Every subscriber calls mView.onRequestEnd from both onCompleted and onError, and RxJava delivers
 * only one of those, so the view is told once per request that it has finished. History is the one
 * request whose data is reworked here. parserMsg turns the JSON array into Message objects and
 * drops those not newer than a cutoff. It then saves each kept message to the local SQLite store
 * and hands the list to the view.
 */
package com.zalralix.ckg.ui.message.fragment;

import android.util.Log;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.common.bean.account.OtherPersonInfoBean;
import com.quadevo.common.bean.enterprise.EnterpriseMenuBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.ui.message.group.Parser;
import com.zalralix.ckg.utils.CommonVar;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;

import rx.Subscriber;

import static android.content.ContentValues.TAG;

public class ChatFrgPresenter extends ChatFrgContract.Presenter {


    /**
     * pullType, historyId and isLoadMore are not sent to the server; they ride along to the view
     * callback, and deleteMsgClassTime is the cutoff used by parserMsg.
     */
    @Override
    protected void history(@Body RequestBody requestBody, int pullType, String historyId, boolean isLoadMore, long deleteMsgClassTime) {
        mRxManager.add(
                mModel.history(requestBody)
                        .subscribe(new Subscriber<BaseBean<JsonArray>>() {
                            @Override
                            public void onCompleted() {
                                mView.onRequestEnd();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A network or transport failure only ends the request, so the
                                // view hears of it only through onRequestEnd and gets no history
                                // callback.
                                Log.e(TAG, "onError: ", e);
                                mView.onRequestEnd();
                            }

                            @Override
                            public void onNext(BaseBean<JsonArray> baseBean) {
                                // Success is result == 1. Any other result skips parsing and
                                // reports a null list, with the server's message placed where the
                                // view expects historyId.
                                if (baseBean.result == 1) {
                                    // parserMsg has already called mView.history in its finally
                                    // block before any exception gets here, so the catch only logs
                                    // it and keeps it from leaving onNext.
                                    try {
                                        parserMsg(baseBean.data,pullType,historyId,baseBean.result,isLoadMore,deleteMsgClassTime);
                                    }catch (Exception e){
                                        Mylog.e("parserMsg",e);
                                    }
                                } else {
                                    mView.history(null, pullType, baseBean.message, baseBean.result, isLoadMore);
                                }
                            }
                        }));
    }

    /**
     * message_id and positionItem are captured for the callback only; they are not read from the
     * reply.
     */
    @Override
    protected void signed(@Body RequestBody requestBody, final String message_id, final int positionItem) {
        mRxManager.add(
                mModel.signed(requestBody)
                        .subscribe(new Subscriber<BaseBean<String>>() {
                            @Override
                            public void onCompleted() {
                                mView.onRequestEnd();
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG, "onError: ", e);
                                mView.onRequestEnd();
                            }

                            @Override
                            public void onNext(BaseBean<String> baseBean) {
                                // The whole BaseBean is passed on whatever its result, so the view
                                // must check for success itself.
                                mView.signed(baseBean, message_id, positionItem);
                            }
                        }));
    }

    @Override
    protected void recallMessage(@Body RequestBody requestBody, final String message_id) {
        mRxManager.add(
                mModel.recallMessage(requestBody)
                        .subscribe(new Subscriber<BaseBean<String>>() {
                            @Override
                            public void onCompleted() {
                                mView.onRequestEnd();
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG, "onError: ", e);
                                mView.onRequestEnd();
                            }

                            @Override
                            public void onNext(BaseBean<String> baseBean) {
                                // As with signed, the raw reply goes to the view along with the
                                // message_id captured from the call.
                                mView.recallMessage(baseBean, message_id);
                            }
                        }));
    }

    @Override
    protected void checkSetPayPassword(Map<String, String> map) {
        mRxManager.add(
                mModel.checkSetPayPassword(map)
                        .subscribe(new Subscriber<BaseBean<String>>() {
                            @Override
                            public void onCompleted() {
                                mView.onRequestEnd();
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG, "onError: ", e);
                                mView.onRequestEnd();
                            }

                            @Override
                            public void onNext(BaseBean<String> baseBean) {
                                mView.checkSetPayPassword(baseBean);
                            }
                        }));
    }

    @Override
    protected void sendCollectRequest(@Body RequestBody requestBody) {
        mRxManager.add(
                mModel.sendCollectRequest(requestBody)
                        .subscribe(new Subscriber<BaseBean<String>>() {
                            @Override
                            public void onCompleted() {
                                mView.onRequestEnd();
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG, "onError: ", e);
                                mView.onRequestEnd();
                            }

                            @Override
                            public void onNext(BaseBean<String> baseBean) {
                                mView.sendCollectRequest(baseBean);
                            }
                        }));
    }

    /**
     * Unlike most requests here, errors are not logged; onError only ends the request, and the
     * same holds for relationSubCompany below.
     */
    @Override
    protected void getContactUserInfo(@Body RequestBody requestBody) {
        mRxManager.add(
                mModel.getContactUserInfo(requestBody)
                        .subscribe(new Subscriber<BaseBean<OtherPersonInfoBean>>() {
                            @Override
                            public void onCompleted() {
                                mView.onRequestEnd();
                            }

                            @Override
                            public void onError(Throwable e) {
                                mView.onRequestEnd();
                            }

                            @Override
                            public void onNext(BaseBean<OtherPersonInfoBean> otherPersonInfoBeanBaseBean) {
                                mView.getContactUserInfo(otherPersonInfoBeanBaseBean);
                            }
                        }));
    }
     @Override
    protected void relationSubCompany(RequestBody requestBody, int position, int type) {
        mRxManager.add(
                mModel.relationSubCompany(requestBody)
                        .subscribe(new Subscriber<BaseBean<String>>() {
                            @Override
                            public void onCompleted() {
                                mView.onRequestEnd();
                            }

                            @Override
                            public void onError(Throwable e) {
                                mView.onRequestEnd();
                            }

                            @Override
                            public void onNext(BaseBean<String> baseBean) {
                                // position and type come from the call, not the reply, and are
                                // returned unchanged so the view can match the reply to the
                                // request that produced it.
                                mView.relationSubCompany(baseBean,position,type);
                            }
                        }));
    }

    @Override
    protected void loadMenuData(@Body RequestBody requestBody) {
        mRxManager.add(
                mModel.loadMenuData(requestBody)
                        .subscribe(new Subscriber<BaseBean<List<EnterpriseMenuBean>>>() {
                            @Override
                            public void onCompleted() {
                                mView.onRequestEnd();
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG, "onError: ", e);
                                mView.onRequestEnd();
                            }

                            @Override
                            public void onNext(BaseBean<List<EnterpriseMenuBean>> baseBean) {
                                // Menu items arrive already typed as EnterpriseMenuBean from the
                                // API, unlike history, so nothing is parsed here.
                                mView.loadMenuData(baseBean);
                            }
                        }));
    }

    @Override
    protected void sendMenuContent(@Body RequestBody requestBody) {
        mRxManager.add(
                mModel.sendMenuContent(requestBody)
                        .subscribe(new Subscriber<BaseBean<String>>() {
                            @Override
                            public void onCompleted() {
                                mView.onRequestEnd();
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG, "onError: ", e);
                                mView.onRequestEnd();
                            }

                            @Override
                            public void onNext(BaseBean<String> baseBean) {
                                mView.sendMenuContent(baseBean);
                            }
                        }));
    }

    @Override
    protected void autoReplyByKeyword(@Body RequestBody requestBody) {
        mRxManager.add(
                mModel.autoReplyByKeyword(requestBody)
                        .subscribe(new Subscriber<BaseBean<String>>() {
                            @Override
                            public void onCompleted() {
                                mView.onRequestEnd();
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG, "onError: ", e);
                                mView.onRequestEnd();
                            }

                            @Override
                            public void onNext(BaseBean<String> baseBean) {
                                mView.autoReplyByKeyword(baseBean);
                            }
                        }));
    }



    /**
     * Converts the history array in order, keeping a message only if Parser returns non-null and
     * its created time is strictly greater than deleteMsgClassTime. For example, with a cutoff of
     * 1000 and messages created at 900, 1000 and 1500, only the 1500 one is kept, saved and passed
     * on. type and action are the caller's pullType and historyId, returned to the view as they
     * came.
     */
    private void parserMsg(JsonArray array,int type,String action,int result,boolean isLoadMore,long deleteMsgClassTime) throws Exception{
        // Stays null unless a message is kept. An empty array, or one where every message is
        // filtered out, reaches the view as null with result still 1, not as an empty list.
        List<Message> msgList = null;
        try {
        int len = array.size();
        // Read once before the loop and shared by every parse.
        String uid = CommonVar.getInstance().getPerferceMap().get("uid");
        Gson gson = null;
        // Gson is only built when there is something to parse. When len is 0 the loop never runs,
        // so the null is never passed to Parser.
        if (len > 0) {
            gson = new Gson();
        }
        for (int i = 0; i < len; i++) {
            // getAsJsonObject throws for an element that is not a JSON object, which ends the loop
            // early through the finally block.
            JsonObject jsonObject = array.get(i).getAsJsonObject();
            Message msg = Parser.parserMessage(jsonObject, uid, gson);
            // A null from Parser is skipped without stopping the loop.
            if (msg != null) {
                if (msg.created > deleteMsgClassTime) {
                    if (msgList == null) {
                        msgList = new ArrayList<>();
                    }
                    msgList.add(msg);
                    // Saved one by one as they are kept; if a later save or parse throws, earlier
                    // messages stay saved and are still handed to the view.
                    SQLiteDBService.getInstance().saveChatMessage(msg);
                }
            }
        }
        } finally {
            // Runs on success and on any exception, including a null array failing at size(), so
            // the view gets one history call per parse. The exception then still propagates to the
            // caller's catch.
            mView.history(msgList,type,action,result,isLoadMore);
        }
    }

}
