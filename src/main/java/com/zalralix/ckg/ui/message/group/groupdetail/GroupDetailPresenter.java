/*
 * Runs each group detail request by subscribing to the Model's Observable and routing the outcome
 * to the View. For every operation the response bean goes to the View method of the same name.
 * Completion and error both end in onRequestEnd, so the view's request-end handling runs on either
 * path. Errors are only logged under this class's tag and produce no result callback. Each
 * subscription is added to mRxManager, inherited from the base presenter.
 */
package com.zalralix.ckg.ui.message.group.groupdetail;

import android.util.Log;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.xmpp.xmpp.bean.GroupMsgBean;

import okhttp3.RequestBody;

import rx.Subscriber;

/**
 * Relies on mModel, mView and mRxManager from the base presenter being set before any of these
 * methods is called.
 */
public class GroupDetailPresenter extends GroupDetailContract.Presenter {
    private static final String TAG = "GroupDetailPresenter";

    @Override
    protected void getGroupDetailInfo(RequestBody requestBody) {
        // On a normal stream onNext comes before onCompleted, so the View gets the bean before
        // onRequestEnd. In RxJava 1 onCompleted and onError never both fire, so onRequestEnd runs
        // once per finished request.
        mRxManager.add(mModel.getGroupDetailInfo(requestBody).subscribe(new Subscriber<BaseBean<GroupMsgBean>>() {
            @Override
            public void onCompleted() {
                mView.onRequestEnd();
            }

            @Override
            public void onError(Throwable e) {
                // The throwable is logged but not passed on; the View sees only onRequestEnd, with
                // no result callback.
                Log.e(TAG, "onError: ", e);
                mView.onRequestEnd();
            }

            @Override
            public void onNext(BaseBean<GroupMsgBean> baseBean) {
                // Forwarded unchecked, so a bean reporting failure reaches the View the same way
                // as a success.
                mView.getGroupDetailInfo(baseBean);
            }
        }));
    }

    /**
     * Same shape as getGroupDetailInfo, with the delete endpoint and the View's deleteGroup
     * callback.
     */
    @Override
    protected void deleteGroup(RequestBody requestBody) {
        mRxManager.add(mModel.deleteGroup(requestBody).subscribe(new Subscriber<BaseBean<String>>() {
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
                mView.deleteGroup(baseBean);
            }
        }));
    }

    /**
     * Same shape, routing the quit response to the View's quitGroup.
     */
    @Override
    protected void quitGroup(RequestBody requestBody) {
        mRxManager.add(mModel.quitGroup(requestBody).subscribe(new Subscriber<BaseBean<String>>() {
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
                mView.quitGroup(baseBean);
            }
        }));
    }

    /**
     * Same shape, routing the contact response to the View's groupSetContact.
     */
    @Override
    protected void groupSetContact(RequestBody requestBody) {
        mRxManager.add(mModel.groupSetContact(requestBody).subscribe(new Subscriber<BaseBean<String>>() {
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
                mView.groupSetContact(baseBean);
            }
        }));
    }

    /**
     * Same shape, routing the private-chat response to the View's groupSetPrivate.
     */
    @Override
    protected void groupSetPrivate(RequestBody requestBody) {
        mRxManager.add(mModel.groupSetPrivate(requestBody).subscribe(new Subscriber<BaseBean<String>>() {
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
                mView.groupSetPrivate(baseBean);
            }
        }));
    }

    @Override
    protected void disturb(RequestBody requestBody) {
        mRxManager.add(mModel.disturb(requestBody).subscribe(new Subscriber<BaseBean<String>>() {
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
                mView.disturb(baseBean);
            }
        }));
    }

    /**
     * heead and whichpartinfo are final so the anonymous subscriber can capture them. They are not
     * sent to the server but are handed back with the response, so the View can tell which call
     * this result answers.
     */
    @Override
    protected void groupProfile(RequestBody requestBody, final String heead, final int whichpartinfo) {
        mRxManager.add(mModel.groupProfile(requestBody).subscribe(new Subscriber<BaseBean<String>>() {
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
                // With several profile requests in flight, each response carries its own captured
                // pair, because every call creates a new subscriber.
                mView.groupProfile(baseBean, heead, whichpartinfo);
            }
        }));
    }

    /**
     * Same shape, routing the nickname response to the View's setGroupNickName.
     */
    @Override
    protected void setGroupNickName(RequestBody requestBody) {
        mRxManager.add(mModel.setGroupNickName(requestBody).subscribe(new Subscriber<BaseBean<String>>() {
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
                mView.setGroupNickName(baseBean);
            }
        }));
    }

    /**
     * Same shape, routing the forbid response to the View's forbidGroup.
     */
    @Override
    protected void forbidGroup(RequestBody requestBody) {
        mRxManager.add(mModel.forbidGroup(requestBody).subscribe(new Subscriber<BaseBean<String>>() {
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
                mView.forbidGroup(baseBean);
            }
        }));
    }

    /**
     * Same pattern with setTop; only the line layout differs from the methods above.
     */
    @Override
    protected void setTop(RequestBody requestBody) {
        mRxManager.add(
                mModel.setTop(requestBody)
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
                                mView.setTop(baseBean);
                            }
                        }));
    }
}
