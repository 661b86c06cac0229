/*
 * Declares the three roles of the community search screen's model-view-presenter split: a model
 * that fetches each search result set, a presenter that runs those fetches, and a view that
 * receives them. Six operations are mirrored across the three roles: circle data, complex search,
 * demand search, activity search, associated terms and hot terms. Each one takes the same string
 * map of request parameters and carries a BaseBean wrapper through to the view.
 */
package com.zalralix.ckg.ui.community.search;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.base.BaseModel;
import com.quadevo.base.mvpframe.base.BasePresenter;
import com.quadevo.base.mvpframe.base.BaseView;
import com.quadevo.common.bean.SearchDiscussList;
import com.quadevo.common.bean.events.ActionListbean;
import com.zalralix.ckg.ui.bean.CircleBean;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import rx.Observable;

public interface CommonSearchContract {
    /**
     * Callbacks the presenter invokes with each response wrapper. The presenter also calls
     * onRequestEnd and onRequestError, which are inherited from BaseView.
     */
    interface View extends BaseView {
        void getCircleData(BaseBean<CircleBean> circleBeanBaseBean);

        void searchComplex(BaseBean<JsonObject> JsonObjectBaseBean);

        void searchDemand(BaseBean<SearchDiscussList> SearchDiscussListsBaseBean);

        void searchActivity(BaseBean<List<ActionListbean>> listBaseBean);

        void searchAssoc(BaseBean<List<String>> listBaseBean);

        void searchHot(BaseBean<List<String>> listBaseBean);
    }

    /**
     * Each method returns an Observable that performs one request. Nothing is sent until the
     * presenter subscribes to it.
     */
    interface Model extends BaseModel {
        Observable<BaseBean<CircleBean>> getCircleData(Map<String,String> map);

        Observable<BaseBean<JsonObject>> searchComplex(Map<String,String> map);

        Observable<BaseBean<SearchDiscussList>> searchDemand(Map<String,String> map);

        Observable<BaseBean<List<ActionListbean>>> searchActivity(Map<String,String> map);

        Observable<BaseBean<List<String>>> searchAssoc(Map<String,String> map);

        Observable<BaseBean<List<String>>> searchHot(Map<String,String> map);



    }

    /**
     * Binds the model and view types through BasePresenter. The protected methods start one
     * request each, using the given parameter map.
     */
    abstract class Presenter extends BasePresenter<Model, View> {
        protected abstract void getCircleData(Map<String,String> map);

        protected abstract void searchComplex(Map<String,String> map);

        protected abstract void searchDemand(Map<String,String> map);

        protected abstract void searchActivity(Map<String,String> map);

        protected abstract void searchAssoc(Map<String,String> map);

        protected abstract void searchHot(Map<String,String> map);

    }

}
