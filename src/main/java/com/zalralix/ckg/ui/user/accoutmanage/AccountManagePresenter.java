/*
 * Drives the account-management requests. Each method subscribes to the matching Model Observable
 * and passes every emitted BaseBean to the View method of the same name. It then registers the
 * subscription with mRxManager. The View gets onRequestEnd when a request finishes, whether it
 * succeeds or fails. Four of the five methods also report a failure's message through
 * onRequestError.
 */
package com.zalralix.ckg.ui.user.accoutmanage;

import android.util.Log;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.common.bean.LoginDataBean;
import com.quadevo.common.bean.home.RemindDataBean;
import com.google.gson.JsonObject;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;

import rx.Subscriber;

public class AccountManagePresenter extends AccountManageContract.Presenter {
    /**
     * Tag for the Log.e lines written by every onError handler below.
     */
    private static final String TAG = "AddPresenter";
    @Override
    protected void getRelevanceAccountList(@Body RequestBody data) {
        // The Subscription returned by subscribe is handed to mRxManager rather than kept in a
        // field, so this class holds no per-request state.
        mRxManager.add(mModel.getRelevanceAccountList(data).subscribe(new Subscriber<BaseBean<JsonObject>>() {
            @Override
            public void onCompleted() {
                // Under the RxJava Observable contract a stream ends with either onCompleted or
                // onError, never both. So in each handler pair, onRequestEnd is called once per
                // finished request.
                mView.onRequestEnd();
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "onError: ",e );
                mView.onRequestEnd();
                // getMessage() can be null, for example for an exception built without a message,
                // and that null is passed on unchanged.
                mView.onRequestError(e.getMessage());
            }

            @Override
            public void onNext(BaseBean<JsonObject> cooMechTypeBean) {
                // The bean is passed on as received, and no status or content check is made here.
                mView.getRelevanceAccountList(cooMechTypeBean);
            }
        }));
    }

    @Override
    protected void signOut(@Body RequestBody data) {
        mRxManager.add(mModel.signOut(data).subscribe(new Subscriber<BaseBean<String>>() {
            @Override
            public void onCompleted() {
                mView.onRequestEnd();
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "onError: ",e );
                mView.onRequestEnd();
                mView.onRequestError(e.getMessage());
            }

            @Override
            public void onNext(BaseBean<String> submitInspectionBean) {
                mView.signOut(submitInspectionBean);
            }
        }));
    }

    @Override
    protected void login(@Body RequestBody data) {
        mRxManager.add(mModel.login(data).subscribe(new Subscriber<BaseBean<LoginDataBean>>() {
            @Override
            public void onCompleted() {
                mView.onRequestEnd();
            }

            @Override
            public void onError(Throwable e) {
                // This log message names the login call, unlike the generic message in the other
                // handlers.
                Log.e(TAG, "onError: login",e );
                mView.onRequestEnd();
                mView.onRequestError(e.getMessage());
            }

            @Override
            public void onNext(BaseBean<LoginDataBean> submitInspectionBean) {
                mView.login(submitInspectionBean);
            }
        }));
    }

    @Override
    protected void deleteRelevanceAccount(@Body RequestBody data) {
        mRxManager.add(mModel.deleteRelevanceAccount(data).subscribe(new Subscriber<BaseBean<String>>() {
            @Override
            public void onCompleted() {
                mView.onRequestEnd();
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "onError: ",e );
                mView.onRequestEnd();
                mView.onRequestError(e.getMessage());
            }

            @Override
            public void onNext(BaseBean<String> submitInspectionBean) {
                mView.deleteRelevanceAccount(submitInspectionBean);
            }
        }));
    }

    @Override
    protected void getmemList(Map<String,String> map) {
        mRxManager.add(mModel.getmemList(map).subscribe(new Subscriber<BaseBean<RemindDataBean>>() {
            @Override
            public void onCompleted() {
                mView.onRequestEnd();
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "onError: ",e );
                // Here a failure ends the request without onRequestError, so the View gets no
                // error message for this call.
                mView.onRequestEnd();
            }

            @Override
            public void onNext(BaseBean<RemindDataBean> orderDataBean) {
                mView.getmemList(orderDataBean);
            }
        }));
    }
}
