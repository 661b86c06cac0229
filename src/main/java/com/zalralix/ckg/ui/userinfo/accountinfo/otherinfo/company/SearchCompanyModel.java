/*
 * Sends the search request through the shared JSON API. The returned Observable has the
 * RxSchedulerHelper io_main transformer applied, so callers subscribe to it directly.
 */
package com.zalralix.ckg.ui.userinfo.accountinfo.otherinfo.company;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.common.bean.account.SearchCompanyData;
import com.zalralix.ckg.api.NetWorks;

import okhttp3.RequestBody;

import rx.Observable;

public class SearchCompanyModel implements SearchCompanyContract.Model {
    @Override
    public Observable<BaseBean<SearchCompanyData>> searchCompany(RequestBody requestBody) {
        return NetWorks.getInstance().getCommonRequestJsonApi().searchCompany(requestBody).compose(RxSchedulerHelper.io_main());
    }
}
