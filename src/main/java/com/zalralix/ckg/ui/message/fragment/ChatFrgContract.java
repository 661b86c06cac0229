/*
 * Declares the three roles of a chat screen's model-view-presenter split. The Model turns request
 * bodies into Observables of server calls. The Presenter subscribes to them, and the View receives
 * each outcome through a callback named after the request. Each Presenter method has a matching
 * Model and View method. Extra arguments such as positions or ids pass through the Presenter
 * unchanged, so the View can tell which call a reply belongs to.
 */
package com.zalralix.ckg.ui.message.fragment;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.base.BaseModel;
import com.quadevo.base.mvpframe.base.BasePresenter;
import com.quadevo.base.mvpframe.base.BaseView;
import com.quadevo.common.bean.account.OtherPersonInfoBean;
import com.quadevo.common.bean.enterprise.EnterpriseMenuBean;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.google.gson.JsonArray;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;

import rx.Observable;

interface ChatFrgContract {
    /**
     * Each method returns an Observable of the server's BaseBean wrapper. All but
     * checkSetPayPassword take a prebuilt RequestBody; that one takes a string map instead.
     */
    interface Model extends BaseModel {
        Observable<BaseBean<JsonArray>> history(@Body RequestBody requestBody);

        Observable<BaseBean<String>> signed(@Body RequestBody requestBody);

        Observable<BaseBean<String>> recallMessage(@Body RequestBody requestBody);

        Observable<BaseBean<String>> checkSetPayPassword(Map<String, String> map);

        Observable<BaseBean<String>> sendCollectRequest(@Body RequestBody requestBody);

        Observable<BaseBean<OtherPersonInfoBean>> getContactUserInfo(@Body RequestBody requestBody);
        Observable<BaseBean<String>> relationSubCompany(RequestBody requestBody);

        Observable<BaseBean<List<EnterpriseMenuBean>>> loadMenuData(RequestBody requestBody);

        Observable<BaseBean<String>> sendMenuContent(RequestBody requestBody);

        Observable<BaseBean<String>> autoReplyByKeyword(RequestBody requestBody);
    }

    interface View extends BaseView {
        /**
         * Receives parsed messages, or null with the server's failure message placed in historyId
         * when the result is not a success; pullType and isLoadMore come back exactly as they were
         * passed in.
         */
        void history(List<Message> list, int pullType, String historyId, int result, boolean isLoadMore);

        void signed(BaseBean<String> baseBean, String message_id, int positionItem);

        void recallMessage(BaseBean<String> baseBean, String message_id);

        void checkSetPayPassword(BaseBean<String> baseBean);

        void sendCollectRequest(BaseBean<String> baseBean);

        void getContactUserInfo(BaseBean<OtherPersonInfoBean> userInfoBean);

        void relationSubCompany(BaseBean<String> baseBean, int position, int type);

        void loadMenuData(BaseBean<List<EnterpriseMenuBean>> baseBean);

        void sendMenuContent(BaseBean<String> baseBean);

        void autoReplyByKeyword(BaseBean<String> baseBean);
    }

    abstract class Presenter extends BasePresenter<Model, View> {
        /**
         * deleteMsgClassTime is a cutoff: only messages created strictly after it are kept and
         * handed on to the View.
         */
        protected abstract void history(@Body RequestBody requestBody, int pullType, String historyId, boolean isLoadMore, long deleteMsgClassTime);

        protected abstract void signed(@Body RequestBody requestBody, String message_id, int positionItem);

        protected abstract void recallMessage(@Body RequestBody requestBody, String message_id);

        protected abstract void checkSetPayPassword(Map<String, String> map);

        protected abstract void sendCollectRequest(@Body RequestBody requestBody);

        protected abstract void getContactUserInfo(@Body RequestBody requestBody);

        /**
         * position and type are not sent to the server; they are only handed back to
         * View.relationSubCompany.
         */
        protected abstract void relationSubCompany(RequestBody requestBody,int position, int type);

        protected abstract void loadMenuData(@Body RequestBody requestBody);

        protected abstract void sendMenuContent(@Body RequestBody requestBody);

        protected abstract void autoReplyByKeyword(@Body RequestBody requestBody);
    }
}
