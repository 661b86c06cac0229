/*
 * Runs the four member requests for the view. Each method subscribes to the model's Observable and
 * registers the subscription in mRxManager, both inherited from BasePresenter. It forwards the raw
 * BaseBean to the view method with the matching name. The presenter does not check result codes,
 * so the view must handle failure replies. Both onCompleted and onError call onRequestEnd, so the
 * view always gets one end signal per request, whether it succeeds or fails.
 */
package com.zalralix.ckg.ui.grouprelated;

import android.util.Log;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.common.bean.group.GroupMemberList;
import com.quadevo.common.bean.group.GroupMemberUserBean;

import java.util.List;

import okhttp3.RequestBody;

import rx.Subscriber;

/**
 * 群成员列表Presenter
 */

public class GroupMemberListPresenter extends GroupMemberListContract.Presenter {
    private static final String TAG="GroupMemberPresenter";

    @Override
    protected void getGroupMember(RequestBody requestJsonBody) {
        mRxManager.add(mModel.getGroupMember(requestJsonBody)
                .subscribe(new Subscriber<BaseBean<GroupMemberList>>() {
                    @Override
                    public void onCompleted() {
                        // After onNext, this gives the view its end-of-request signal for a normal
                        // finish.
                        mView.onRequestEnd();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError", e);
                        // Errors are only logged, and the view gets onRequestEnd but no data
                        // callback, so any state it set when starting the request must be reset
                        // there.
                        mView.onRequestEnd();
                    }

                    @Override
                    public void onNext(BaseBean<GroupMemberList> baseBean) {
                        mView.getGroupMember(baseBean);
                    }
                })
        );
    }

    @Override
    protected void setGroupNickNam(RequestBody requestJsonBody,final String mark) {
        mRxManager.add(mModel.setGroupNickName(requestJsonBody)
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                        mView.onRequestEnd();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError", e);
                        mView.onRequestEnd();
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        mView.setGroupNickName(baseBean,mark);
                    }
                })
        );
    }

    @Override
    protected void kickMember(RequestBody requestJsonBody) {
        mRxManager.add(mModel.kickMember(requestJsonBody)
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                        mView.onRequestEnd();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError", e);
                        mView.onRequestEnd();
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        // The view receives the reply whether or not the kick succeeded and must
                        // read its result itself.
                        mView.kickMember(baseBean);
                    }
                })
        );
    }

    @Override
    protected void searchGroupMember(RequestBody requestJsonBody) {
        mRxManager.add(mModel.searchGroupMember(requestJsonBody)
                .subscribe(new Subscriber<BaseBean<List<GroupMemberUserBean>>>() {
                    @Override
                    public void onCompleted() {
                        mView.onRequestEnd();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError", e);
                        mView.onRequestEnd();
                    }

                    @Override
                    public void onNext(BaseBean<List<GroupMemberUserBean>> baseBean) {
                        // Search results arrive as a list of user beans rather than the
                        // GroupMemberList used by getGroupMember.
                        mView.searchGroupMember(baseBean);
                    }
                })
        );
    }
}
