/*
 * Fetches the blacklist from the shared JSON request API and composes the call with
 * RxSchedulerHelper's io_main transformer. It then returns the Observable to the presenter, which
 * subscribes to it.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo.blacklist;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.common.bean.black.BlackBean;
import com.zalralix.ckg.api.NetWorks;

import java.util.List;

import okhttp3.RequestBody;

import rx.Observable;

public class BlackListModel implements BlackListContract.Model {
    @Override
    public Observable<BaseBean<List<BlackBean>>> getBlackList(RequestBody request) {
        return NetWorks.getInstance().getCommonRequestJsonApi().getBlackList(request)
                .compose(RxSchedulerHelper.<BaseBean<List<BlackBean>>>io_main());
    }
}
