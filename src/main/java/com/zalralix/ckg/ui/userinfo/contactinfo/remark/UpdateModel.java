/*
 * Sends the contact-info update body through the shared JSON API and applies the shared io_main
 * scheduler helper to the request before returning it.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo.remark;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.zalralix.ckg.api.NetWorks;

import okhttp3.RequestBody;

import rx.Observable;

public class UpdateModel implements UpdateContract.Model {
    @Override
    public Observable<BaseBean<String>> updateContactInfo(RequestBody body) {
        return NetWorks.getInstance().getCommonRequestJsonApi().updateContactInfo(body).compose(RxSchedulerHelper.io_main());
    }
}
