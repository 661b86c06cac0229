/*
 * Defines the MVP contract for loading contact groups. The Model returns an Observable of the
 * wrapped group list for a request parameter map. The Presenter's getFriendGroup drives that
 * request, and the View receives the response through its own getFriendGroup.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo.contactgroup;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.base.BaseModel;
import com.quadevo.base.mvpframe.base.BasePresenter;
import com.quadevo.base.mvpframe.base.BaseView;
import com.quadevo.common.bean.friend.FriendGroupBean;

import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * 获取联系人分组
 */
public interface GetContactGroupContract {
    interface Model extends BaseModel {
        //获取联系人分组
        Observable<BaseBean<List<FriendGroupBean>>> getFriendGroup(Map<String, String> params);
    }

    interface View extends BaseView {
        //获取联系人分组
        void getFriendGroup(BaseBean<List<FriendGroupBean>> friendGroup);
    }

    abstract class Presenter extends BasePresenter<GetContactGroupContract.Model, GetContactGroupContract.View> {
        //获取联系人分组
        protected abstract void getFriendGroup(Map<String, String> params);
    }

}
