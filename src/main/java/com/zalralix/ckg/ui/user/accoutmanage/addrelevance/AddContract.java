/*
 * Ties this screen's MVP pieces together: the Model turns a request body into an Observable of the
 * server's BaseBean reply for sign-out, login and account verification, the Presenter exposes the
 * same three actions, and the View receives each reply. Each View method takes the typed result of
 * the Model call with the same name.
 */
package com.zalralix.ckg.ui.user.accoutmanage.addrelevance;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.base.BaseModel;
import com.quadevo.base.mvpframe.base.BasePresenter;
import com.quadevo.base.mvpframe.base.BaseView;
import com.quadevo.common.bean.LoginDataBean;
import com.quadevo.common.bean.account.VerificationBean;

import okhttp3.RequestBody;

import retrofit2.http.Body;

import rx.Observable;

public interface AddContract {
    interface Model extends BaseModel {

        Observable<BaseBean<String>> signOut(@Body RequestBody body);
        Observable<BaseBean<LoginDataBean>> login(@Body RequestBody body);
        Observable<BaseBean<VerificationBean>> verificationAccount(@Body RequestBody body);
    }

    interface View extends BaseView {

        void signOut(BaseBean<String> baseBean);
        void login(BaseBean<LoginDataBean> baseBean);
        void verificationAccount(BaseBean<VerificationBean> baseBean);

    }

    /**
     * The activity calls these through mPresenter and gets each reply back in the View method of
     * the same name.
     */
    abstract class Presenter extends BasePresenter<Model, View>{
        protected abstract void signOut(@Body RequestBody body);
        protected abstract void login(@Body RequestBody body);
        protected abstract void verificationAccount(@Body RequestBody body);
    }
}
