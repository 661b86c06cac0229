/*
 * Runs the country screen's two lookups, cities and departments. Each method subscribes to the
 * matching model Observable and hands the resulting Subscription to mRxManager. Each emitted
 * BaseBean goes to the view unchanged, and onRequestEnd is signalled when the stream finishes or
 * fails.
 */
package com.zalralix.ckg.country;

import android.util.Log;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.common.bean.CityBean;
import com.quadevo.common.bean.DepartmentBean;

import java.util.List;
import java.util.Map;

import rx.Subscriber;

public class CountryPresenter extends CountryContract.Presenter{
    private static final String TAG = "LoginPresenter";


    @Override
    public void getCities(Map<String, String> map) {
        // The Subscription returned by subscribe is given to mRxManager rather than kept in this
        // class.
        mRxManager.add(mModel.getCities(map).subscribe(new Subscriber<BaseBean<List<CityBean>>>() {
            @Override
            public void onCompleted() {
                mView.onRequestEnd();
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "onError: ",e );
                // Failure also calls onRequestEnd, so the view's end-of-request handling runs
                // either way. Rx delivers only one of onError or onCompleted, so it runs once per
                // request.
                mView.onRequestEnd();
            }

            @Override
            public void onNext(BaseBean<List<CityBean>> baseBean) {
                // The whole wrapper is forwarded, not just its list, so the view sees whatever
                // else BaseBean carries.
                mView.getCities(baseBean);
            }
        }));






    }

    @Override
    public void getDepartment(Map<String, String> map) {
        mRxManager.add(mModel.getDepartment(map).subscribe(new Subscriber<BaseBean<List<DepartmentBean>>>() {
            @Override
            public void onCompleted() {
                mView.onRequestEnd();
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "onError: ",e );
                mView.onRequestEnd();
            }

            @Override
            public void onNext(BaseBean<List<DepartmentBean>> baseBean) {
                mView.getDepartment(baseBean);
            }
        }));
    }

}
