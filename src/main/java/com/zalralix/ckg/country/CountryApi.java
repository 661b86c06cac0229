/*
 * Declares the two picker requests. Both are POSTs whose parameter map is sent as URL query
 * parameters, and both return an Rx Observable of a BaseBean list.
 */
package com.zalralix.ckg.country;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.common.bean.CityBean;
import com.quadevo.common.bean.DepartmentBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface CountryApi {

    @POST("site/app/area/getCities")
    Observable<BaseBean<List<CityBean>>> getCities(@QueryMap Map<String, String> params);

    @POST("api/area/getDepartment")
    Observable<BaseBean<List<DepartmentBean>>> getDepartment(@QueryMap Map<String, String> params);

}
