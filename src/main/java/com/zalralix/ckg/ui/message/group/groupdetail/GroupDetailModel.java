/*
 * Implements the group detail model by forwarding each request body to the matching call on the
 * shared NetWorks JSON API. Each method applies the io_main transformer before returning the
 * Observable. No method subscribes; the presenter does that with the returned Observable.
 */
package com.zalralix.ckg.ui.message.group.groupdetail;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.xmpp.xmpp.bean.GroupMsgBean;
import com.zalralix.ckg.api.NetWorks;

import okhttp3.RequestBody;

import retrofit2.http.Body;

import rx.Observable;

/**
 * Holds no state; each call fetches the NetWorks singleton afresh.
 */
public class GroupDetailModel implements GroupDetailContract.Model {
    @Override
    public Observable<BaseBean<GroupMsgBean>> getGroupDetailInfo(@Body RequestBody requestBody) {
        // The transformer is applied here, so the presenter subscribes without choosing schedulers
        // itself.
        return NetWorks
                .getInstance()
                .getCommonRequestJsonApi()
                .getGroupDetailInfo(requestBody)
                .compose(RxSchedulerHelper.<BaseBean<GroupMsgBean>>io_main());
    }

    @Override
    public Observable<BaseBean<String>> deleteGroup(@Body RequestBody requestBody) {
        return NetWorks
                .getInstance()
                .getCommonRequestJsonApi()
                .deleteGroup(requestBody)
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main());
    }

    @Override
    public Observable<BaseBean<String>> quitGroup(@Body RequestBody requestBody) {
        return NetWorks
                .getInstance()
                .getCommonRequestJsonApi()
                .quitGroup(requestBody)
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main());
    }

    @Override
    public Observable<BaseBean<String>> groupSetContact(@Body RequestBody requestBody) {
        return NetWorks
                .getInstance()
                .getCommonRequestJsonApi()
                .groupSetContact(requestBody)
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main());
    }

    @Override
    public Observable<BaseBean<String>> groupSetPrivate(@Body RequestBody requestBody) {
        return NetWorks
                .getInstance()
                .getCommonRequestJsonApi()
                .groupSetPrivate(requestBody)
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main());
    }

    //免扰设置
    @Override
    public Observable<BaseBean<String>> disturb(RequestBody requestBody) {
        // disturb has no @Body annotation, but the body is forwarded exactly as in the other
        // methods.
        return NetWorks
                .getInstance()
                .getCommonRequestJsonApi()
                .disturb(requestBody)
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main());

    }

    //群头像 简介
    @Override
    public Observable<BaseBean<String>> groupProfile(@Body RequestBody requestBody) {
        // Only the body is sent; the extra arguments that the presenter's groupProfile takes never
        // come down to this layer.
        return NetWorks
                .getInstance()
                .getCommonRequestJsonApi()
                .groupProfile(requestBody)
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main());
    }

    //修改群昵称
    @Override
    public Observable<BaseBean<String>> setGroupNickName(@Body RequestBody requestBody) {
        // Same forwarding as above with the nickname endpoint.
        return NetWorks
                .getInstance()
                .getCommonRequestJsonApi()
                .setGroupNickName(requestBody)
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main());
    }

    //全员禁言
    @Override
    public Observable<BaseBean<String>> forbidGroup(@Body RequestBody requestBody) {
        // Same forwarding as above with the forbid endpoint.
        return NetWorks
                .getInstance()
                .getCommonRequestJsonApi()
                .forbidGroup(requestBody)
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main());
    }

    @Override
    public Observable<BaseBean<String>> setTop(RequestBody requestBody) {

        // The explicit type argument on io_main fixes the transformer to BaseBean<String>,
        // matching the declared return type.
        return NetWorks
                .getInstance()
                .getCommonRequestJsonApi()
                .setTop(requestBody)
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main());
    }
}
