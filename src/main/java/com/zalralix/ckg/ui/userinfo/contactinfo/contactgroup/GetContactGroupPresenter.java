/*
 * Runs the model's contact-group request and forwards its outcome to the view. Each emitted
 * response goes to the view's getFriendGroup. Both completion and error call onRequestEnd, so the
 * loading state ends either way. The subscription is registered with mRxManager.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo.contactgroup;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.common.bean.friend.FriendGroupBean;

import java.util.List;
import java.util.Map;

import rx.Subscriber;

public class GetContactGroupPresenter extends GetContactGroupContract.Presenter {

    @Override
    protected void getFriendGroup(Map<String, String> params) {
        mRxManager.add(mModel.getFriendGroup(params).subscribe(new Subscriber<BaseBean<List<FriendGroupBean>>>() {
            @Override
            public void onCompleted() {
                mView.onRequestEnd();
            }

            @Override
            public void onError(Throwable e) {
                // The Throwable itself is dropped; the view only learns that the request ended.
                mView.onRequestEnd();
            }

            @Override
            public void onNext(BaseBean<List<FriendGroupBean>> friendGroup) {
                mView.getFriendGroup(friendGroup);
            }
        }));
    }
}
