/*
 * Runs each search request by subscribing to the matching model Observable and forwarding results
 * to the view. Every Subscription is registered with mRxManager from BasePresenter, so the base
 * class can manage or cancel it alongside the presenter's other requests. Each subscriber sends
 * the response wrapper to the view's method of the same name in onNext, and signals onRequestEnd
 * on completion. Error handling differs by call. The circle request reports failure through
 * onRequestError, while the search requests log the error and report onRequestEnd, exactly as they
 * do after a success.
 */
package com.zalralix.ckg.ui.community.search;

import android.util.Log;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.common.bean.SearchDiscussList;
import com.quadevo.common.bean.events.ActionListbean;
import com.zalralix.ckg.ui.bean.CircleBean;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import rx.Subscriber;

public class CommonSearchPresenter extends CommonSearchContract.Presenter {
    private String TAG = CommonSearchPresenter.class.getSimpleName();

    @Override
    protected void getCircleData(Map<String, String> map) {
        // The view receives the whole BaseBean without any check of its result code, so
        // interpreting success is the view's job.
        mRxManager.add(mModel.getCircleData(map).subscribe(new Subscriber<BaseBean<CircleBean>>() {
            @Override
            public void onCompleted() {
                mView.onRequestEnd();
            }

            @Override
            public void onError(Throwable e) {
                // An error terminates the Observable, so onCompleted does not run afterwards. This
                // handler is therefore the only place the view is told the request finished.
                Log.e(TAG, "onError", e);
                // Passes an empty message, which leaves it to the view to decide what to display.
                mView.onRequestError("");
            }

            @Override
            public void onNext(BaseBean<CircleBean> baseBean) {
                mView.getCircleData(baseBean);
            }
        }));
    }

    @Override
    protected void searchComplex(Map<String, String> map) {
        mRxManager.add(mModel.searchComplex(map).subscribe(new Subscriber<BaseBean<JsonObject>>() {
            @Override
            public void onCompleted() {
                mView.onRequestEnd();

            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "onError", e);
                // Ends the request the same way as on success, so the view cannot tell a failed
                // complex search from a finished one through this callback.
                mView.onRequestEnd();

            }

            @Override
            public void onNext(BaseBean<JsonObject> JsonObjectBaseBean) {
                mView.searchComplex(JsonObjectBaseBean);
            }
        }));
    }

    @Override
    protected void searchDemand(Map<String, String> map) {

        // Sent in the same way as searchComplex. The demand result list reaches the view as one
        // SearchDiscussList wrapper.
        mRxManager.add(mModel.searchDemand(map).subscribe(new Subscriber<BaseBean<SearchDiscussList>>() {
            @Override
            public void onCompleted() {
                mView.onRequestEnd();

            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "onError", e);
                mView.onRequestEnd();

            }

            @Override
            public void onNext(BaseBean<SearchDiscussList> baseBean) {
                mView.searchDemand(baseBean);
            }
        }));
    }

    @Override
    protected void searchActivity(Map<String, String> map) {
        mRxManager.add(mModel.searchActivity(map).subscribe(new Subscriber<BaseBean<List<ActionListbean>>>() {
            @Override
            public void onCompleted() {
                mView.onRequestEnd();

            }

            @Override
            public void onError(Throwable e) {
                // The throwable is logged under this class's simple name before the view is told
                // the request ended.
                Log.e(TAG, "onError", e);
                mView.onRequestEnd();

            }

            @Override
            public void onNext(BaseBean<List<ActionListbean>> listBaseBean) {
                mView.searchActivity(listBaseBean);
            }
        }));
    }

    @Override
    protected void searchAssoc(Map<String, String> map) {
        mRxManager.add(mModel.searchAssoc(map).subscribe(new Subscriber<BaseBean<List<String>>>() {
            @Override
            public void onCompleted() {
                mView.onRequestEnd();

            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "onError", e);
                mView.onRequestEnd();
            }

            @Override
            public void onNext(BaseBean<List<String>> listBaseBean) {
                mView.searchAssoc(listBaseBean);
            }
        }));
    }

    @Override
    protected void searchHot(Map<String, String> map) {
        // Hot terms requested here go to the view's searchHot callback. DefaultFragment fetches
        // hot terms on its own, through the network client.
        mRxManager.add(mModel.searchHot(map).subscribe(new Subscriber<BaseBean<List<String>>>() {
            @Override
            public void onCompleted() {
                mView.onRequestEnd();

            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "onError", e);
                mView.onRequestEnd();

            }

            @Override
            public void onNext(BaseBean<List<String>> listBaseBean) {
                mView.searchHot(listBaseBean);
            }
        }));
    }
}
