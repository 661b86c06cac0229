/*
 * Declares the three roles of one account-management screen. The View receives each server reply
 * as a BaseBean. The Model turns a request into an Observable of that same BaseBean type. The
 * Presenter, typed on both through BasePresenter<Model, View>, links them. Each operation keeps
 * one name across all three layers, so a reply from Model.x is delivered to View.x.
 */
package com.zalralix.ckg.ui.user.accoutmanage;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.base.BaseModel;
import com.quadevo.base.mvpframe.base.BasePresenter;
import com.quadevo.base.mvpframe.base.BaseView;
import com.quadevo.common.bean.LoginDataBean;
import com.quadevo.common.bean.home.RemindDataBean;
import com.google.gson.JsonObject;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;

import rx.Observable;

public interface AccountManageContract {

    /**
     * These methods are protected and return nothing, so results come back only through the
     * matching View callback.
     */
    abstract class Presenter extends BasePresenter<Model, View> {
        protected abstract void getRelevanceAccountList(@Body RequestBody data);

        protected abstract void signOut(@Body RequestBody data);

        protected abstract void login(@Body RequestBody data);

        protected abstract void deleteRelevanceAccount(@Body RequestBody data);

        /**
         * Unlike the other four operations, this one takes String key/value pairs rather than a
         * RequestBody.
         */
        protected abstract void getmemList(Map<String,String> map);

    }
    interface View extends BaseView {
        void getRelevanceAccountList(BaseBean<JsonObject> cooMechTypeBean);

        void signOut(BaseBean<String> submitInspectionBean);

        void login(BaseBean<LoginDataBean> submitInspectionBean);

        void deleteRelevanceAccount(BaseBean<String> submitInspectionBean);

        void getmemList(BaseBean<RemindDataBean> orderDataBean);

    }
    interface Model extends BaseModel {
        Observable<BaseBean<JsonObject>> getRelevanceAccountList(@Body RequestBody data);

        Observable<BaseBean<String>> signOut(@Body RequestBody data);

        Observable<BaseBean<LoginDataBean>> login(@Body RequestBody data);

        Observable<BaseBean<String>> deleteRelevanceAccount(@Body RequestBody data);

        Observable<BaseBean<RemindDataBean>> getmemList(Map<String,String> map);

    }
}
