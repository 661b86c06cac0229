/*
 * Data source for the country screen: each method passes the caller's query map to the matching
 * call on the common API from the NetWorks singleton, then applies the shared
 * RxSchedulerHelper.io_main() transformer before returning the Observable.
 */
package com.zalralix.ckg.country;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.common.bean.CityBean;
import com.quadevo.common.bean.DepartmentBean;
import com.zalralix.ckg.api.NetWorks;

import java.util.List;
import java.util.Map;

import rx.Observable;

public class CountryModels implements CountryContract.Model{


    @Override
    public Observable<BaseBean<List<CityBean>>> getCities(Map<String, String> map) {
        // Nothing runs until a subscriber subscribes to the returned Observable.
        return NetWorks.getInstance()
                .getCommonApi()
                .getCities(map).compose(RxSchedulerHelper.io_main());
    }

    @Override
    public Observable<BaseBean<List<DepartmentBean>>> getDepartment(Map<String, String> map) {
        return NetWorks.getInstance()
                .getCommonApi()
                .getDepartment(map).compose(RxSchedulerHelper.io_main());
    }
}
