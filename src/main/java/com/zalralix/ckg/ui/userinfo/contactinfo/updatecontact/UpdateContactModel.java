/*
 * Turns each contact operation into a call on the shared JSON API from NetWorks, passing the
 * RequestBody on unchanged and returning the API's Observable of BaseBean<String> to the
 * presenter.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo.updatecontact;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.zalralix.ckg.api.NetWorks;

import okhttp3.RequestBody;

import rx.Observable;

public class UpdateContactModel implements UpdateContactContract.Model {
    @Override
    public Observable<BaseBean<String>> deleteContact(RequestBody body) {
        // Every method applies the same io_main transformer, so the three requests are scheduled
        // in the same way.
        return NetWorks.getInstance().getCommonRequestJsonApi().deleteContact(body)
                .compose(RxSchedulerHelper.io_main());
    }

    @Override
    public Observable<BaseBean<String>> editContact(RequestBody body) {
        return NetWorks.getInstance().getCommonRequestJsonApi().editContact(body)
                .compose(RxSchedulerHelper.io_main());
    }

    @Override
    public Observable<BaseBean<String>> forbidMember(RequestBody body) {
        return NetWorks.getInstance().getCommonRequestJsonApi().forbidMember(body)
                .compose(RxSchedulerHelper.io_main());
    }
}
