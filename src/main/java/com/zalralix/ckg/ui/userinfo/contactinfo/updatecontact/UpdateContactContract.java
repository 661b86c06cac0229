/*
 * Declares the three contact operations of the update screen (delete, edit and blacklist) at each
 * layer: the Model returns each one as an Observable of BaseBean<String>, the Presenter starts
 * each from a RequestBody, and the View gets each reply in the method of the same name.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo.updatecontact;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.base.BaseModel;
import com.quadevo.base.mvpframe.base.BasePresenter;
import com.quadevo.base.mvpframe.base.BaseView;

import okhttp3.RequestBody;

import rx.Observable;

public interface UpdateContactContract {
    /**
     * Bound to the Model and View declared below, so mModel and mView in subclasses have these
     * types.
     */
    abstract class Presenter extends BasePresenter<Model, View> {
        protected abstract void deleteContact(RequestBody body);

        protected abstract void editContact(RequestBody body);

        protected abstract void forbidMember(RequestBody body);

    }

    interface View extends BaseView {
        void deleteContact(BaseBean<String> baseBean);

        void editContact(BaseBean<String> baseBean);

        void forbidMember(BaseBean<String> baseBean);
    }

    interface Model extends BaseModel {
        Observable<BaseBean<String>> deleteContact(RequestBody body);

        Observable<BaseBean<String>> editContact(RequestBody body);

        Observable<BaseBean<String>> forbidMember(RequestBody body);
    }
}
