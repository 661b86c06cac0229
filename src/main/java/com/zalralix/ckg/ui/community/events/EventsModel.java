/*
 * Supplies the presenter's two network calls. Each is taken from the shared NetWorks common API
 * and passed through RxSchedulerHelper.io_main() before being returned.
 */
package com.zalralix.ckg.ui.community.events;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.common.bean.events.ActionListbean;
import com.quadevo.common.bean.home.AdsDataBean;
import com.zalralix.ckg.api.NetWorks;

import java.util.List;
import java.util.Map;

import rx.Observable;

public class EventsModel implements EventsContract.Model {
    @Override
    public Observable<BaseBean<AdsDataBean>> getAdList(Map<String, String> map) {
        // The parameter map built by NetParameterUtils is passed to the API as is.
        return NetWorks.getInstance().getCommonApi()
                .getAdList(map)
                .compose(RxSchedulerHelper.io_main());
    }

    @Override
    public Observable<BaseBean<List<ActionListbean>>> getActivityList(Map<String, String> map) {
        return NetWorks.getInstance().getCommonApi()
                .getActivityList(map)
                .compose(RxSchedulerHelper.io_main());
    }
}
