/*
 * Sends three account requests (sign-out, login and account verification) from the model to the
 * view. Each method subscribes to the model's observable and registers that subscription with
 * mRxManager. It passes the single result to the view callback of the same name. Completion and
 * error both call onRequestEnd, so the view leaves its request state on either path. Errors also
 * pass the exception message to onRequestError. mModel, mView and mRxManager come from the
 * contract base class and are used without null checks, so they must be set before any of these
 * methods run.
 */
package com.zalralix.ckg.ui.user.accoutmanage.addrelevance;

import android.util.Log;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.common.bean.LoginDataBean;
import com.quadevo.common.bean.account.VerificationBean;

import okhttp3.RequestBody;

import retrofit2.http.Body;

import rx.Subscriber;

public class AddPresenter extends AddContract.Presenter {

    private static final String TAG = "AddPresenter";
    @Override
    protected void signOut( @Body RequestBody data) {

        // The subscription is kept in mRxManager together with the presenter's other requests
        // rather than being dropped after subscribe.
        mRxManager.add(mModel.signOut(data).subscribe(new Subscriber<BaseBean<String>>() {
            @Override
            public void onCompleted() {
                mView.onRequestEnd();
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "onError: ", e );
                mView.onRequestEnd();
                // onRequestEnd is called before onRequestError, so the view leaves its request
                // state before it shows the error text.
                mView.onRequestError(e.getMessage());
            }

            @Override
            public void onNext(BaseBean<String> result) {
                // The whole BaseBean is handed over unchecked; the view has to inspect its result
                // code.
                mView.signOut(result);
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

                Log.e(TAG, "onError: login",e );
                mView.onRequestEnd();
                mView.onRequestError(e.getMessage());

            }

            @Override
            public void onNext(BaseBean<LoginDataBean> result) {

                mView.login(result);

            }
        }));
    }

    @Override
    protected void verificationAccount(@Body RequestBody data) {

        mRxManager.add(mModel.verificationAccount(data).subscribe(new Subscriber<BaseBean<VerificationBean>>() {
            @Override
            public void onCompleted() {
                mView.onRequestEnd();

            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "onError: ", e);
                mView.onRequestEnd();
                mView.onRequestError(e.getMessage());
            }

            @Override
            public void onNext(BaseBean<VerificationBean> result) {
                mView.verificationAccount(result);
            }
        }));
    }
}
