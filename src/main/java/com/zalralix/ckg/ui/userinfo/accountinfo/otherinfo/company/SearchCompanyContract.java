/*
 * Defines the model, view and presenter roles for the company search. Both the presenter and the
 * view callback carry a page number beside the request body or response.
 */
package com.zalralix.ckg.ui.userinfo.accountinfo.otherinfo.company;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.base.BaseModel;
import com.quadevo.base.mvpframe.base.BasePresenter;
import com.quadevo.base.mvpframe.base.BaseView;
import com.quadevo.common.bean.account.SearchCompanyData;

import okhttp3.RequestBody;

import rx.Observable;

interface SearchCompanyContract {
    interface Model extends BaseModel {
        /**
         * Returns the search response as an Observable for one request body.
         */
        Observable<BaseBean<SearchCompanyData>> searchCompany(RequestBody body);
    }

    interface View extends BaseView {
        /**
         * Receives the response together with the page number that was requested.
         */
        void searchCompany(BaseBean<SearchCompanyData> baseBean, int pager);
    }

    abstract class Presenter extends BasePresenter<Model, View> {

        protected abstract void searchCompany(RequestBody body,int pager);
    }
}
