/*
 * Subscribes to the model's search Observable and hands each response to the view, along with the
 * page number captured when the request was made. The subscription is registered with mRxManager.
 */
package com.zalralix.ckg.ui.userinfo.accountinfo.otherinfo.company;

import android.util.Log;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.common.bean.account.SearchCompanyData;

import okhttp3.RequestBody;

import rx.Subscriber;

public class SearchCompanyPresenter extends SearchCompanyContract.Presenter {
    @Override
    protected void searchCompany(RequestBody body,final int pager) {
        mRxManager.add(mModel.searchCompany(body).subscribe(new Subscriber<BaseBean<SearchCompanyData>>() {
            @Override
            public void onCompleted() {
                // Both completion and error call onRequestEnd, so the refresh indicator stops
                // whichever way the request ends.
                mView.onRequestEnd();
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged and do not reach the view's error callbacks.
                Log.e("searchCompany", "onError", e);
                mView.onRequestEnd();
            }

            @Override
            public void onNext(BaseBean<SearchCompanyData> data) {
                // pager is the value captured at call time, so each response is paired with the
                // page that was requested.
                mView.searchCompany(data,pager);
            }
        }));
    }
}
