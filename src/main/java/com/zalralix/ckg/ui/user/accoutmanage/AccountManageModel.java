/*
 * Implements the Model role by forwarding each call to an API object taken from the NetWorks
 * singleton. It composes the returned Observable with RxSchedulerHelper.io_main(), so the
 * Presenter gets a stream it can subscribe to directly. No state is kept, and every call builds a
 * new Observable from its arguments.
 */
package com.zalralix.ckg.ui.user.accoutmanage;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.common.bean.LoginDataBean;
import com.quadevo.common.bean.home.RemindDataBean;
import com.zalralix.ckg.api.NetWorks;
import com.google.gson.JsonObject;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;

import rx.Observable;

public class AccountManageModel implements AccountManageContract.Model {


    @Override
    public Observable<BaseBean<JsonObject>> getRelevanceAccountList(@Body RequestBody data) {
        // The explicit type argument on io_main() makes the transformer's type match this
        // Observable's element type, and each method below repeats the same pattern.
        return NetWorks.getInstance().getCommonRequestJsonApi().getRelevanceAccountList(data).compose(RxSchedulerHelper.<BaseBean<JsonObject>>io_main());
    }

    @Override
    public Observable<BaseBean<String>> signOut(@Body RequestBody data) {
        return NetWorks.getInstance().getCommonRequestJsonApi().signOut(data).compose(RxSchedulerHelper.<BaseBean<String>>io_main());
    }

    @Override
    public Observable<BaseBean<LoginDataBean>> login(@Body RequestBody data) {
        return NetWorks.getInstance().getCommonRequestJsonApi().login(data).compose(RxSchedulerHelper.<BaseBean<LoginDataBean>>io_main());
    }

    @Override
    public Observable<BaseBean<String>> deleteRelevanceAccount(@Body RequestBody data) {
        return NetWorks.getInstance().getCommonRequestJsonApi().deleteRelevanceAccount(data).compose(RxSchedulerHelper.<BaseBean<String>>io_main());
    }

    @Override
    public Observable<BaseBean<RemindDataBean>> getmemList(Map<String,String> map) {
        // Only this call goes through getCommonApi() instead of getCommonRequestJsonApi(), and it
        // passes the map rather than a request body.
        return NetWorks.getInstance().getCommonApi().getmemList(map).compose(RxSchedulerHelper.<BaseBean<RemindDataBean>>io_main());
    }
}
