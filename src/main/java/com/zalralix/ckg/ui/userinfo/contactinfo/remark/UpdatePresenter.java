/*
 * Subscribes to the model's update request, registers the subscription with mRxManager, and passes
 * each reply to the view's updateContactInfo. Completion and error both call onRequestEnd, so the
 * view's loading state ends either way; onError passes nothing else to the view.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo.remark;

import com.quadevo.base.bean.BaseBean;

import okhttp3.RequestBody;

import rx.Subscriber;

public class UpdatePresenter extends UpdateContract.Presenter {
    @Override
    protected void updateContactInfo(RequestBody body) {
        mRxManager.add(mModel.updateContactInfo(body).subscribe(new Subscriber<BaseBean<String>>() {
            @Override
            public void onCompleted() {
                mView.onRequestEnd();
            }

            @Override
            public void onError(Throwable e) {
                mView.onRequestEnd();
            }

            @Override
            public void onNext(BaseBean<String> stringBaseBean) {
                mView.updateContactInfo(stringBaseBean);
            }
        }));
    }
}
