/*
 * Declares the MVP contract for the events screen. Model returns Observables for ad images and the
 * activity list from a parameter map, View receives those results, with page and pageSize for the
 * list, and Presenter ties Model and View together through BasePresenter's type parameters.
 */
package com.zalralix.ckg.ui.community.events;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.base.BaseModel;
import com.quadevo.base.mvpframe.base.BasePresenter;
import com.quadevo.base.mvpframe.base.BaseView;
import com.quadevo.common.bean.events.ActionListbean;
import com.quadevo.common.bean.home.AdsDataBean;

import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * Model-View-Presenter
 */

interface EventsContract {

    interface Model extends BaseModel {
        /**
         * 首页广告图
         */
        Observable<BaseBean<AdsDataBean>> getAdList(Map<String, String> map);

        /**
         * 活动列表
         */
        Observable<BaseBean<List<ActionListbean>>> getActivityList(Map<String, String> map);

    }

    interface View extends BaseView {
        void getAdList(BaseBean<AdsDataBean> adsDataBean);

        /**
         * page and pageSize repeat the values given to Presenter.getActivityList, so the view can
         * tell which page arrived.
         */
        void getActivityList(BaseBean<List<ActionListbean>> adsDataBean, int page, int pageSize);

    }


    abstract class Presenter extends BasePresenter<Model, View> {

        protected abstract void getAdList(Map<String, String> map);

        /**
         * 活动列表
         */
        protected abstract void getActivityList(Map<String, String> map, int page, int pageSize);

    }
}
