/*
 * Implements the chat contract's Model by forwarding each call to the shared NetWorks API and
 * applying the RxSchedulerHelper.io_main() transformer before returning. No method subscribes, so
 * a request is made only when the presenter subscribes to the returned Observable. Red-packet
 * calls go through getCommonApi with maps; the rest go through getCommonRequestJsonApi with JSON
 * bodies.
 */
package com.zalralix.ckg.ui.message;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.common.bean.GetRedPacketBean;
import com.quadevo.common.bean.account.OtherPersonInfoBean;
import com.quadevo.common.bean.group.GroupShortInfo;
import com.quadevo.xmpp.xmpp.bean.MessageThemeDataBean;
import com.zalralix.ckg.api.NetWorks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;

import rx.Observable;

public class ChatActModel implements ChatActContract.Model {
    @Override
    public Observable<BaseBean<OtherPersonInfoBean>> getOtherUserInfo(@Body RequestBody body) {
        // The contract's getOtherUserInfo is served by the API's getContactUserInfo endpoint.
        return NetWorks.getInstance().getCommonRequestJsonApi().getContactUserInfo(body)
                .compose(RxSchedulerHelper.io_main());
    }

    @Override
    public Observable<BaseBean<List<MessageThemeDataBean>>> getSubjectList(RequestBody body) {
        return NetWorks.getInstance().getCommonRequestJsonApi().getSubjectList(body)
                .compose(RxSchedulerHelper.io_main());
    }

    @Override
    public Observable<BaseBean<GroupShortInfo>> getGroupShortInfo(RequestBody requestBody) {
        return NetWorks.getInstance().getCommonRequestJsonApi().getGroupShortInfo(requestBody)
                .compose(RxSchedulerHelper.io_main());
    }

    @Override
    public Observable<BaseBean<MessageThemeDataBean>> addSubject(RequestBody body) {
        return NetWorks.getInstance().getCommonRequestJsonApi().addSubject(body)
                .compose(RxSchedulerHelper.io_main());
    }

    @Override
    public Observable<BaseBean<String>> checkSignStatus(@Body RequestBody body) {
        return NetWorks.getInstance().getCommonRequestJsonApi().checkSignStatus(body)
                .compose(RxSchedulerHelper.io_main());
    }

    @Override
    public Observable<BaseBean<String>> redPacketStatus(Map<String, String> map) {
        // Unlike the other calls, this uses getCommonApi and takes the parameters as a map, not a
        // JSON body.
        return NetWorks.getInstance().getCommonApi().redPacketStatus(map)
                .compose(RxSchedulerHelper.io_main());
    }

    @Override
    public Observable<BaseBean<ArrayList<GetRedPacketBean>>> getRedPacket(Map<String, String> map) {
        return NetWorks.getInstance().getCommonApi().getRedPacket(map)
                .compose(RxSchedulerHelper.io_main());
    }

    @Override
    public Observable<BaseBean<Boolean>> checkGroupUser(RequestBody requestBody) {
        // Yields a Boolean result that the presenter passes on to View.checkGroupUser.
        return NetWorks.getInstance().getCommonRequestJsonApi().checkGroupUser(requestBody)
                .compose(RxSchedulerHelper.io_main());
    }
}
