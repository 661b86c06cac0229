/*
 * Fetches organization search results from the shared JSON API client for the presenter; it does
 * no parsing or filtering of its own.
 */
package com.zalralix.ckg.ui.organization.search;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.common.bean.organization.OrganizationSearchBean;
import com.zalralix.ckg.api.NetWorks;

import okhttp3.RequestBody;

import rx.Observable;

public class OrSearchModel implements OrSearchContract.Model {


    @Override
    public Observable<BaseBean<OrganizationSearchBean.SearchData>>  searchUserAndDir(RequestBody body){
        // The RxSchedulerHelper.io_main() transformer is applied here, so the presenter subscribes
        // to a stream whose threading is already set.
        return NetWorks.getInstance().getCommonRequestJsonApi().searchUserAndDir(body)
                .compose(RxSchedulerHelper.io_main());
    }


}
