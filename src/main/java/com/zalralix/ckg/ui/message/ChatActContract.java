/*
 * Defines the MVP contract for the chat screen: the Presenter exposes one abstract request per
 * feature, the Model returns an Observable for each, and the View gets the BaseBean result through
 * a matching callback. Most requests take a JSON RequestBody, while the two red-packet calls take
 * a string Map.
 */
package com.zalralix.ckg.ui.message;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.base.BaseModel;
import com.quadevo.base.mvpframe.base.BasePresenter;
import com.quadevo.base.mvpframe.base.BaseView;
import com.quadevo.common.bean.GetRedPacketBean;
import com.quadevo.common.bean.account.OtherPersonInfoBean;
import com.quadevo.common.bean.group.GroupShortInfo;
import com.quadevo.xmpp.xmpp.bean.MessageThemeDataBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;

import rx.Observable;

interface ChatActContract {

    interface View extends BaseView {

        void redPacketStatus(BaseBean<String> status);

        void checkGroupUser(BaseBean<Boolean> status);

        void getRedPacket(BaseBean<ArrayList<GetRedPacketBean>> status);

        void addSubject(BaseBean<MessageThemeDataBean> status);

        void getGroupShortInfo(BaseBean<GroupShortInfo> info);

        void getSubjectList(BaseBean<List<MessageThemeDataBean>> status);

        void getOtherUserInfo(BaseBean<OtherPersonInfoBean> info);

        /**
         * Also receives the content and type that were passed to the presenter, because the
         * Model's checkSignStatus takes only the body.
         */
        void checkSignStatus(BaseBean<String> status, String content, int type);
    }

    /**
     * Typed on Model and View so that a concrete presenter can reach both the request methods and
     * the result callbacks.
     */
    abstract class Presenter extends BasePresenter<Model, View> {
        //获取其他人详细信息
        protected abstract void getOtherUserInfo(RequestBody body);

        protected abstract void addSubject(RequestBody body);

        /**
         * content and type are not sent to the server; the implementation must keep them and pass
         * them to View.checkSignStatus with the result.
         */
        protected abstract void checkSignStatus(@Body RequestBody body, String content, int type);

        protected abstract void redPacketStatus(Map<String, String> map);

        protected abstract void getRedPacket(Map<String, String> map);

        protected abstract void getGroupShortInfo(RequestBody body);

        protected abstract void checkGroupUser(RequestBody body);

        protected abstract void getSubjectList(RequestBody body);
    }

    /**
     * Each method returns an Observable, and the presenter subscribes to it and routes the result
     * to the View.
     */
    interface Model extends BaseModel {

        Observable<BaseBean<GroupShortInfo>> getGroupShortInfo(@Body RequestBody body);

        Observable<BaseBean<OtherPersonInfoBean>> getOtherUserInfo(@Body RequestBody body);

        Observable<BaseBean<List<MessageThemeDataBean>>> getSubjectList(RequestBody body);

        Observable<BaseBean<MessageThemeDataBean>> addSubject(@Body RequestBody body);

        Observable<BaseBean<String>> checkSignStatus(@Body RequestBody body);

        Observable<BaseBean<String>> redPacketStatus(Map<String, String> map);

        Observable<BaseBean<ArrayList<GetRedPacketBean>>> getRedPacket(Map<String, String> map);

        Observable<BaseBean<Boolean>> checkGroupUser(RequestBody body);
    }
}
