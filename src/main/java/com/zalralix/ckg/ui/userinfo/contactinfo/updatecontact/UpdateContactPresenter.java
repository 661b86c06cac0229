/*
 * Subscribes to each model request and forwards the reply to the view callback of the same name.
 * Completion and error both end in onRequestEnd, and an error never reaches a view callback, so
 * the activity only gets the replies that arrive through onNext. Each subscription is added to the
 * inherited mRxManager.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo.updatecontact;

import com.quadevo.base.bean.BaseBean;

import okhttp3.RequestBody;

import rx.Subscriber;

public class UpdateContactPresenter extends UpdateContactContract.Presenter {
    @Override
    protected void deleteContact(RequestBody body) {
        // Added to mRxManager so the subscription can be cleared together with the others.
        mRxManager.add(mModel.deleteContact(body).subscribe(new Subscriber<BaseBean<String>>() {
            @Override
            public void onCompleted() {
                mView.onRequestEnd();
            }

            @Override
            public void onError(Throwable e) {
                // The Throwable is dropped and onRequestError is not called, so a failed delete
                // gives the view no callback other than onRequestEnd.
                mView.onRequestEnd();
            }

            @Override
            public void onNext(BaseBean<String> baseBean) {
                // The reply is passed on unchecked; the activity tests for null and result == 1
                // itself.
                mView.deleteContact(baseBean);
            }
        }));
    }

    @Override
    protected void editContact(RequestBody body) {
        mRxManager.add(mModel.editContact(body).subscribe(new Subscriber<BaseBean<String>>() {
            @Override
            public void onCompleted() {
                mView.onRequestEnd();
            }

            @Override
            public void onError(Throwable e) {
                // Same error handling as the delete request: the view gets only onRequestEnd.
                mView.onRequestEnd();
            }

            @Override
            public void onNext(BaseBean<String> baseBean) {
                mView.editContact(baseBean);
            }
        }));
    }

    @Override
    protected void forbidMember(RequestBody body) {
        mRxManager.add(mModel.forbidMember(body).subscribe(new Subscriber<BaseBean<String>>() {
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
                // If the reply succeeds the activity closes, so this is the last callback for a
                // blacklist change.
                mView.forbidMember(baseBean);
            }
        }));
    }
}
