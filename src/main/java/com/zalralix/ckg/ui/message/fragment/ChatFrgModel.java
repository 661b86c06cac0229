/*
 * Implements the chat model by forwarding each request to a shared API client from NetWorks and
 * attaching RxSchedulerHelper.io_main() to the returned Observable. No state is held and nothing
 * is parsed here; results go straight to whichever presenter subscribes.
 */
package com.zalralix.ckg.ui.message.fragment;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.common.bean.account.OtherPersonInfoBean;
import com.quadevo.common.bean.enterprise.EnterpriseMenuBean;
import com.zalralix.ckg.api.NetWorks;
import com.google.gson.JsonArray;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;

import rx.Observable;

public class ChatFrgModel implements ChatFrgContract.Model {


    /**
     * History comes back as a raw JsonArray, which the presenter turns into messages.
     */
    @Override
    public Observable<BaseBean<JsonArray>> history(@Body RequestBody requestBody) {
        return NetWorks.getInstance().getCommonRequestJsonApi().history(requestBody).compose(RxSchedulerHelper.io_main());
    }

    @Override
    public Observable<BaseBean<String>> signed(@Body RequestBody requestBody) {
        return NetWorks.getInstance().getCommonRequestJsonApi().signed(requestBody).compose(RxSchedulerHelper.io_main());
    }

    @Override
    public Observable<BaseBean<String>> recallMessage(@Body RequestBody requestBody) {
        return NetWorks.getInstance().getCommonRequestJsonApi().recallMessage(requestBody).compose(RxSchedulerHelper.io_main());
    }

    /**
     * This is the one call routed through getCommonApi with a string map; every other method here
     * goes through getCommonRequestJsonApi with a RequestBody.
     */
    @Override
    public Observable<BaseBean<String>> checkSetPayPassword(Map<String, String> map) {
        return NetWorks.getInstance().getCommonApi().checkSetPayPassword(map).compose(RxSchedulerHelper.io_main());
    }

    /**
     * The contract name sendCollectRequest maps onto the API method collect; likewise loadMenuData
     * below maps onto getMenuData.
     */
    @Override
    public Observable<BaseBean<String>> sendCollectRequest(@Body RequestBody body) {
        return NetWorks.getInstance().getCommonRequestJsonApi().collect(body).compose(RxSchedulerHelper.io_main());
    }

    @Override
    public Observable<BaseBean<OtherPersonInfoBean>> getContactUserInfo(@Body RequestBody body) {
        return NetWorks.getInstance().getCommonRequestJsonApi().getContactUserInfo(body).compose(RxSchedulerHelper.io_main());
    }

    @Override
    public Observable<BaseBean<String>> relationSubCompany(RequestBody body) {
        return NetWorks.getInstance().getCommonRequestJsonApi().relationSubCompany(body).compose(RxSchedulerHelper.io_main());
    }
    @Override
    public Observable<BaseBean<List<EnterpriseMenuBean>>> loadMenuData(@Body RequestBody requestBody) {
        return NetWorks.getInstance().getCommonRequestJsonApi().getMenuData(requestBody).compose(RxSchedulerHelper.io_main());
    }

    @Override
    public Observable<BaseBean<String>> sendMenuContent(@Body RequestBody requestBody) {
        return NetWorks.getInstance().getCommonRequestJsonApi().sendMenuContent(requestBody).compose(RxSchedulerHelper.io_main());
    }

    @Override
    public Observable<BaseBean<String>> autoReplyByKeyword(@Body RequestBody requestBody) {
        return NetWorks.getInstance().getCommonRequestJsonApi().autoReplyByKeyword(requestBody).compose(RxSchedulerHelper.io_main());
    }

}
