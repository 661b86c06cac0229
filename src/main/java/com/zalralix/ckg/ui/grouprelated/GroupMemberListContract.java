/*
 * Defines the view, model and presenter roles for the group member screen. The model returns one
 * Observable per request, the presenter subscribes to it, and each reply is passed back to the
 * view method with the matching name.
 */
package com.zalralix.ckg.ui.grouprelated;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.base.BaseModel;
import com.quadevo.base.mvpframe.base.BasePresenter;
import com.quadevo.base.mvpframe.base.BaseView;
import com.quadevo.common.bean.group.GroupMemberList;
import com.quadevo.common.bean.group.GroupMemberUserBean;

import java.util.List;

import okhttp3.RequestBody;

import rx.Observable;

/**
 * 群成员列表Contract
 */

public interface GroupMemberListContract {
    interface View extends BaseView {
         void getGroupMember(BaseBean<GroupMemberList> baseBean);
         /**
          * The mark string is not sent to the server; the presenter passes it back unchanged so
          * the view can tell which change this reply belongs to.
          */
         void setGroupNickName(BaseBean<String> baseBean,String mark);
         void kickMember(BaseBean<String> baseBean);
         void searchGroupMember(BaseBean<List<GroupMemberUserBean>> baseBean);
    }

    interface Model extends BaseModel {
         Observable<BaseBean<GroupMemberList>> getGroupMember(RequestBody requestJsonBody);
         Observable<BaseBean<String>> setGroupNickName(RequestBody requestJsonBody);
         Observable<BaseBean<String>> kickMember(RequestBody requestJsonBody);
         Observable<BaseBean<List<GroupMemberUserBean>>> searchGroupMember(RequestBody requestJsonBody);
    }

    /**
     * Subclasses get their model and view through BasePresenter's two type arguments, Model and
     * View.
     */
    abstract class Presenter extends BasePresenter<Model, View> {
        //获取群成员列表
         protected abstract void getGroupMember(RequestBody requestJsonBody);
        //设置成员群昵称
         protected abstract void setGroupNickNam(RequestBody requestJsonBody,String mark);
        //踢群成员
         protected abstract void kickMember(RequestBody requestJsonBody);
        //群成员搜索
         protected abstract void searchGroupMember(RequestBody requestJsonBody);
    }

}
