/*
 * Defines the search screen's view, presenter and model roles: the presenter is handed a ready
 * JSON request body, the model turns it into an Observable of the server reply, and the view is
 * given the whole reply bean to render.
 */
package com.zalralix.ckg.ui.organization.search;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.base.BaseModel;
import com.quadevo.base.mvpframe.base.BasePresenter;
import com.quadevo.base.mvpframe.base.BaseView;
import com.quadevo.common.bean.organization.OrganizationSearchBean;

import okhttp3.RequestBody;

import rx.Observable;

interface OrSearchContract {

    interface View extends BaseView {

        void searchUserAndDir(BaseBean<OrganizationSearchBean.SearchData> baseBean);

    }


    abstract class Presenter extends BasePresenter<Model, View> {


        protected abstract void searchUserAndDir(RequestBody body);

    }


    interface Model extends BaseModel {

        Observable<BaseBean<OrganizationSearchBean.SearchData>> searchUserAndDir(RequestBody body);

    }

}
