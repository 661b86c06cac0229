/*
 * Declares the model, view and presenter roles for loading the blacklist. The model turns a
 * request body into an Observable of the wrapped BlackBean list, the presenter starts that
 * request, and the view receives the wrapped result through getBlackList.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo.blacklist;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.base.BaseModel;
import com.quadevo.base.mvpframe.base.BasePresenter;
import com.quadevo.base.mvpframe.base.BaseView;
import com.quadevo.common.bean.black.BlackBean;

import java.util.List;

import okhttp3.RequestBody;

import rx.Observable;

public interface BlackListContract {
    interface Model extends BaseModel{
        Observable<BaseBean<List<BlackBean>>> getBlackList(RequestBody request);
    }
    interface View extends BaseView{
         void getBlackList(BaseBean<List<BlackBean>> datas);
    }
    abstract class Presenter extends BasePresenter<Model, View> {
        protected abstract void getBlackList(RequestBody request);
    }
}
