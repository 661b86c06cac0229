/*
 * Defines the MVP contract for the picker. The presenter takes parameter maps, the model turns
 * them into Rx observables, and the view receives the resulting BaseBean.
 */
package com.zalralix.ckg.country;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.base.BaseModel;
import com.quadevo.base.mvpframe.base.BasePresenter;
import com.quadevo.base.mvpframe.base.BaseView;
import com.quadevo.common.bean.CityBean;
import com.quadevo.common.bean.DepartmentBean;

import java.util.List;
import java.util.Map;

import rx.Observable;

public interface CountryContract {

    abstract class Presenter extends BasePresenter<Model, View> {

        public abstract void getCities(Map<String, String> params);
        public abstract void getDepartment(Map<String, String> params);
    }

    interface Model extends BaseModel {
        public abstract Observable<BaseBean<List<CityBean>>> getCities(Map<String, String> params);
        public abstract Observable<BaseBean<List<DepartmentBean>>> getDepartment(Map<String, String> params);

    }

    /**
     * CountryActivity implements these callbacks. Each gets the whole BaseBean and checks result
     * itself.
     */
    interface View extends BaseView {
        void getCities(BaseBean<List<CityBean>> baseBean);
        void getDepartment(BaseBean<List<DepartmentBean>> baseBean);
    }


}
