/*
 * Fetches the contact group list from the common network API with the given parameters. The
 * request is composed with RxSchedulerHelper.io_main() and returned unsubscribed, so nothing is
 * sent until the presenter subscribes.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo.contactgroup;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.common.bean.friend.FriendGroupBean;
import com.zalralix.ckg.api.NetWorks;

import java.util.List;
import java.util.Map;

import rx.Observable;

public class GetContactGroupModel implements GetContactGroupContract.Model {
    @Override
    public Observable<BaseBean<List<FriendGroupBean>>> getFriendGroup(Map<String, String> params) {
        return NetWorks.getInstance().getCommonApi()
                .getFriendGroup(params)
                .compose(RxSchedulerHelper.io_main());
    }

}
