/*
 * Declares the three MVP roles for the group detail screen. The Model turns a request body into an
 * Observable of a server response, and the Presenter subscribes to it. The View receives the
 * resulting BaseBean through a method named after each operation. Every operation takes a
 * ready-built RequestBody, so callers build the JSON before reaching the presenter.
 */
package com.zalralix.ckg.ui.message.group.groupdetail;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.base.BaseModel;
import com.quadevo.base.mvpframe.base.BasePresenter;
import com.quadevo.base.mvpframe.base.BaseView;
import com.quadevo.xmpp.xmpp.bean.GroupMsgBean;

import okhttp3.RequestBody;

import retrofit2.http.Body;

import rx.Observable;

public interface GroupDetailContract {
    //model层
    interface Model extends BaseModel {
        //获取详情
        Observable<BaseBean<GroupMsgBean>> getGroupDetailInfo(@Body RequestBody requestBody);

        //删除
        Observable<BaseBean<String>> deleteGroup(@Body RequestBody requestBody);

        //退出群聊
        Observable<BaseBean<String>> quitGroup(@Body RequestBody requestBody);

        //保存通讯录
        Observable<BaseBean<String>> groupSetContact(@Body RequestBody requestBody);

        //匿名聊天
        Observable<BaseBean<String>> groupSetPrivate(@Body RequestBody requestBody);

        //免扰设置
        Observable<BaseBean<String>> disturb(RequestBody requestBody);

        //群头像 简介
        Observable<BaseBean<String>> groupProfile(@Body RequestBody requestBody);

        //修改群昵称
        Observable<BaseBean<String>> setGroupNickName(@Body RequestBody requestBody);

        //全员禁言
        Observable<BaseBean<String>> forbidGroup(@Body RequestBody requestBody);

        Observable<BaseBean<String>> setTop(RequestBody requestBody);

    }

    //View层
    interface View extends BaseView {
        /**
         * Called with the response even when its result code reports failure, so implementations
         * check the bean themselves.
         */
        void getGroupDetailInfo(BaseBean<GroupMsgBean> baseBean);

        void deleteGroup(BaseBean<String> baseBean);

        void quitGroup(BaseBean<String> baseBean);

        void groupSetContact(BaseBean<String> baseBean);

        void groupSetPrivate(BaseBean<String> baseBean);

        //免扰设置
        void disturb(BaseBean<String> baseBean);

        //群头像 简介
        void groupProfile(BaseBean<String> baseBean, String heead, int whichpartinfo);

        //修改群昵称
        void setGroupNickName(BaseBean<String> baseBean);

        //全员禁言
        void forbidGroup(BaseBean<String> baseBean);

        /**
         * The View also gets onRequestEnd from BaseView after each request finishes or fails,
         * apart from these result methods.
         */
        void setTop(BaseBean<String> baseBean);

    }

    //Presenter层
    abstract class Presenter extends BasePresenter<Model, View> {

        /**
         * Implementations subscribe to the matching Model call and forward its result to the View
         * method of the same name.
         */
        protected abstract void getGroupDetailInfo(@Body RequestBody requestBody);

        protected abstract void deleteGroup(@Body RequestBody requestBody);

        protected abstract void quitGroup(@Body RequestBody requestBody);

        protected abstract void groupSetContact(@Body RequestBody requestBody);

        protected abstract void groupSetPrivate(@Body RequestBody requestBody);

        //免扰设置
        protected abstract void disturb(RequestBody requestBody);

        //群头像 简介
        protected abstract void groupProfile(@Body RequestBody requestBody, String heead, int whichpartinfo);

        //修改群昵称
        protected abstract void setGroupNickName(@Body RequestBody requestBody);

        //全员禁言
        protected abstract void forbidGroup(@Body RequestBody requestBody);

        /**
         * These methods are protected abstract, so only code in this package or in subclasses can
         * start a request.
         */
        protected abstract void setTop(RequestBody requestBody);

    }
}
