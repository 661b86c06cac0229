/*
 * Subscribes to the model's blacklist Observable and forwards each emitted bean to the view's
 * getBlackList. Both completion and error call onRequestEnd, so the view's loading state ends
 * either way, and the Throwable is not passed on. The subscription is added to mRxManager.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo.blacklist;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.common.bean.black.BlackBean;

import java.util.List;

import okhttp3.RequestBody;

import rx.Subscriber;

public class BlackListPresenter extends BlackListContract.Presenter {
    @Override
    protected void getBlackList(RequestBody request) {
        mRxManager.add(mModel.getBlackList(request)
                .subscribe(new Subscriber<BaseBean<List<BlackBean>>>() {
                    @Override
                    public void onCompleted() {
                        mView.onRequestEnd();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.onRequestEnd();
                    }

                    @Override
                    public void onNext(BaseBean<List<BlackBean>> bean) {
                        mView.getBlackList(bean);
                    }
                }));
    }
}
