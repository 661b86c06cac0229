/*
 * Turns each member-list request body into an Observable from the shared JSON API. Each call is
 * composed with io_main, so the request runs off the main thread and its results come back on the
 * main thread. No result codes are checked here.
 */
package com.zalralix.ckg.ui.grouprelated;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.common.bean.group.GroupMemberList;
import com.quadevo.common.bean.group.GroupMemberUserBean;
import com.zalralix.ckg.api.NetWorks;

import java.util.List;

import okhttp3.RequestBody;

import rx.Observable;

/**
 * 群成员列表Model
 */

public class GroupMemberListModel implements GroupMemberListContract.Model {
    @Override
    public Observable<BaseBean<GroupMemberList>> getGroupMember(RequestBody requestJsonBody) {
        // Each of the four methods returns a cold Observable, so no request is sent until the
        // presenter subscribes.
        return NetWorks.getInstance().getCommonRequestJsonApi().getGroupMember(requestJsonBody).compose(RxSchedulerHelper.io_main());

    }

    @Override
    public Observable<BaseBean<String>> setGroupNickName(RequestBody requestJsonBody) {
        return NetWorks.getInstance().getCommonRequestJsonApi().setGroupNickName(requestJsonBody).compose(RxSchedulerHelper.io_main());

    }

    @Override
    public Observable<BaseBean<String>> kickMember(RequestBody requestJsonBody) {
        return NetWorks.getInstance().getCommonRequestJsonApi().kickMember(requestJsonBody).compose(RxSchedulerHelper.io_main());

    }

    @Override
    public Observable<BaseBean<List<GroupMemberUserBean>>> searchGroupMember(RequestBody requestJsonBody) {
        return NetWorks.getInstance().getCommonRequestJsonApi().searchGroupMember(requestJsonBody).compose(RxSchedulerHelper.io_main());

    }
}
