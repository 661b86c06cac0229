/*
 * Supplies the network side of the add-account contract. Each method passes its request body to
 * the call of the same name on the common JSON API from NetWorks, then composes the result with
 * RxSchedulerHelper.io_main(). The Observable is returned unsubscribed, so subscription and error
 * handling are left to the caller.
 */
package com.zalralix.ckg.ui.user.accoutmanage.addrelevance;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.common.bean.LoginDataBean;
import com.quadevo.common.bean.account.VerificationBean;
import com.zalralix.ckg.api.NetWorks;

import okhttp3.RequestBody;

import retrofit2.http.Body;

import rx.Observable;

public class AddModel implements AddContract.Model{
    @Override
    public Observable<BaseBean<String>> signOut(@Body RequestBody body) {
        return NetWorks.getInstance().getCommonRequestJsonApi().signOut(body).compose(RxSchedulerHelper.io_main());
    }

    @Override
    public Observable<BaseBean<LoginDataBean>> login(@Body RequestBody body) {
        return NetWorks.getInstance().getCommonRequestJsonApi().login(body).compose(RxSchedulerHelper.io_main());
    }

    @Override
    public Observable<BaseBean<VerificationBean>> verificationAccount(@Body RequestBody body) {
        return NetWorks.getInstance().getCommonRequestJsonApi().verificationAccount(body).compose(RxSchedulerHelper.io_main());
    }
}
