/*
 * Ties the add-contact screen, model and presenter together for one network request. The presenter
 * gets a request body, gets an Observable for it from the model, and hands the reply to the view.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo.searchcontact.addnewcontact;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.base.BaseModel;
import com.quadevo.base.mvpframe.base.BasePresenter;
import com.quadevo.base.mvpframe.base.BaseView;
import com.quadevo.xmpp.xmpp.bean.UserBean;

import okhttp3.RequestBody;

import rx.Observable;

public interface AddNewContract {

    interface View extends BaseView {

        void addNewContact(BaseBean<UserBean> baseBean);
    }

    interface Model extends BaseModel {

        /**
         * Returns the server reply for the given JSON body as a stream for the presenter to
         * subscribe to.
         */
        Observable<BaseBean<UserBean>> addNewContact(RequestBody requestBody);
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        protected abstract void addNewContact(RequestBody requestBody);
    }
}
