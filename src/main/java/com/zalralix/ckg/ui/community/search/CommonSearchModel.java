/*
 * Implements the search model by forwarding each parameter map to a shared network client's common
 * API. Each resulting Observable is composed with the io_main scheduler transformer from
 * RxSchedulerHelper, so callers get a request that has not started yet. Callers also never need to
 * choose threads themselves.
 */
package com.zalralix.ckg.ui.community.search;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.common.bean.SearchDiscussList;
import com.quadevo.common.bean.events.ActionListbean;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.api.CwkNetWorks;
import com.zalralix.ckg.ui.bean.CircleBean;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import rx.Observable;

public class CommonSearchModel implements CommonSearchContract.Model {


    @Override
    public Observable<BaseBean<CircleBean>> getCircleData(Map<String, String> map) {
        // Circle data is the one call that goes through CwkNetWorks. The other five go through
        // NetWorks. The io_main transformer is applied so that subscribers, including the
        // presenter's view updates, observe results on the thread it selects for the main side.
        return CwkNetWorks.getInstance().getCommonApi().getCircleData(map).compose(RxSchedulerHelper.<BaseBean<CircleBean>>io_main());
    }

    @Override
    public Observable<BaseBean<JsonObject>> searchComplex(Map<String, String> map) {
        // The map is passed through unchanged. Building the parameters is left to the caller.
        return NetWorks.getInstance().getCommonApi().searchComplex(map).compose(RxSchedulerHelper.<BaseBean<JsonObject>>io_main());

    }

    @Override
    public Observable<BaseBean<SearchDiscussList>> searchDemand(Map<String, String> map) {
        return NetWorks.getInstance().getCommonApi().searchDemand(map).compose(RxSchedulerHelper.<BaseBean<SearchDiscussList>>io_main());

    }

    @Override
    public Observable<BaseBean<List<ActionListbean>>> searchActivity(Map<String, String> map) {
        return NetWorks.getInstance().getCommonApi().searchActivity(map).compose(RxSchedulerHelper.<BaseBean<List<ActionListbean>>>io_main());

    }

    @Override
    public Observable<BaseBean<List<String>>> searchAssoc(Map<String, String> map) {
        return NetWorks.getInstance().getCommonApi().searchAssoc(map).compose(RxSchedulerHelper.<BaseBean<List<String>>>io_main());

    }

    @Override
    public Observable<BaseBean<List<String>>> searchHot(Map<String, String> map) {
        return NetWorks.getInstance().getCommonApi().searchHot(map).compose(RxSchedulerHelper.<BaseBean<List<String>>>io_main());

    }
}
