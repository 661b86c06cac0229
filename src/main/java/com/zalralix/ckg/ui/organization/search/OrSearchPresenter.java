/*
 * Runs one organization search per call: it subscribes to the model's Observable and forwards each
 * reply bean to the view, logging failures. Success and error both end by calling the view's
 * onRequestEnd.
 */
package com.zalralix.ckg.ui.organization.search;

import android.util.Log;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.common.bean.organization.OrganizationSearchBean;

import okhttp3.RequestBody;

import rx.Subscriber;

public class OrSearchPresenter extends OrSearchContract.Presenter {

    private static final String TAG = "OrSearchPresenter";

    @Override
    protected void searchUserAndDir(RequestBody body){
        // The subscription is registered with mRxManager rather than kept locally, so its lifetime
        // is handled with the presenter's other subscriptions.
        mRxManager.add(mModel.searchUserAndDir(body).subscribe(new Subscriber<BaseBean<OrganizationSearchBean.SearchData>>() {
            @Override
            public void onCompleted() {
                mView.onRequestEnd();
            }

            @Override
            public void onError(Throwable e) {
                // A network or parsing failure only reaches the log and the onRequestEnd call; the
                // view never gets a reply bean, so its list keeps showing the previous results.
                Log.e(TAG, "onError: ",e );
                mView.onRequestEnd();
            }

            @Override
            public void onNext(BaseBean<OrganizationSearchBean.SearchData> beanBaseBean) {
                // Replies are passed on whatever their result code, so the view must check result
                // itself.
                mView.searchUserAndDir(beanBaseBean);
            }
        }));
    }
}
