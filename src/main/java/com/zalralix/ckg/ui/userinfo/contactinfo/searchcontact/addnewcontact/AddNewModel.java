/*
 * Builds the add-contact network call from the shared NetWorks JSON API.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo.searchcontact.addnewcontact;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.zalralix.ckg.api.NetWorks;

import okhttp3.RequestBody;

import rx.Observable;

public class AddNewModel implements AddNewContract.Model {

    @Override
    public Observable<BaseBean<UserBean>> addNewContact(RequestBody requestBody) {
        // The stream is composed with RxSchedulerHelper.io_main() before it is returned, so the
        // presenter subscribes to it directly.
        return NetWorks.getInstance().getCommonRequestJsonApi()
                .addNewUser(requestBody)
                .compose(RxSchedulerHelper.io_main());
    }
}
