/*
 * Sits between EventsFragment and EventsModel. Each method subscribes to the model's Observable,
 * adds the subscription to mRxManager and forwards the result to the matching view callback in
 * onNext. Completion and error both end with onRequestEnd, so the view's refresh spinner stops
 * either way.
 */
package com.zalralix.ckg.ui.community.events;

import android.util.Log;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.common.bean.events.ActionListbean;
import com.quadevo.common.bean.home.AdsDataBean;

import java.util.List;
import java.util.Map;

import rx.Subscriber;

public class EventsPresenter extends EventsContract.Presenter {
    private static final String TAG = "HomePresenter";

    /**
     * Get Ad
     * @param map 广告参数
     */
    @Override
    protected void getAdList(Map<String, String> map) {
        mRxManager.add(mModel.getAdList(map)
                .subscribe(new Subscriber<BaseBean<AdsDataBean>>() {
                    @Override
                    public void onCompleted() {
                        mView.onRequestEnd();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged; the view gets no result, just onRequestEnd.
                        Log.e(TAG, "onError: ", e);
                        mView.onRequestEnd();
                    }

                    @Override
                    public void onNext(BaseBean<AdsDataBean> result) {
                        mView.getAdList(result);
                    }
                }));
    }

    @Override
    protected void getActivityList(Map<String, String> map,final int isClear,final int page) {
        mRxManager.add(mModel.getActivityList(map)
                .subscribe(new Subscriber<BaseBean<List<ActionListbean>>>() {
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
                    public void onNext(BaseBean<List<ActionListbean>> result) {
                        mView.getActivityList(result,isClear,page);
                    }
                }));
    }
}
