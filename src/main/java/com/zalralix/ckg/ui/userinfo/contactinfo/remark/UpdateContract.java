/*
 * Declares the contract for saving a contact's remark data: the model returns the server reply as
 * an Observable, the presenter subscribes to it, and the view receives the reply through
 * updateContactInfo.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo.remark;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.base.BaseModel;
import com.quadevo.base.mvpframe.base.BasePresenter;
import com.quadevo.base.mvpframe.base.BaseView;

import okhttp3.RequestBody;

import rx.Observable;

public interface UpdateContract {
    interface View extends BaseView {
        void updateContactInfo(BaseBean<String> stringBaseBean);
    }
    interface Model extends BaseModel {
        Observable<BaseBean<String>> updateContactInfo(RequestBody body);
    }
    abstract class Presenter extends BasePresenter<Model, View> {
       protected abstract void updateContactInfo(RequestBody body);
    }
}
