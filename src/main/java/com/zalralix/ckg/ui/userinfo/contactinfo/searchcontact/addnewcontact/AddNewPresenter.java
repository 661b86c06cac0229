/*
 * Runs the add-contact request and sends its outcome to the view. A reply goes to the view's
 * addNewContact, and both completion and error call onRequestEnd.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo.searchcontact.addnewcontact;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.xmpp.xmpp.bean.UserBean;

import okhttp3.RequestBody;

import rx.Subscriber;

public class AddNewPresenter extends AddNewContract.Presenter {

    @Override
    protected void addNewContact(RequestBody requestBody) {
        // The subscription is added to mRxManager.
        mRxManager.add(mModel.addNewContact(requestBody)
                .subscribe(new Subscriber<BaseBean<UserBean>>() {
                    @Override
                    public void onCompleted() {
                        mView.onRequestEnd();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure, the view only gets onRequestEnd, which closes the loading
                        // dialog. addNewContact is not called, so no error toast comes from this
                        // path.
                        mView.onRequestEnd();
                    }

                    @Override
                    public void onNext(BaseBean<UserBean> userBeanBaseBean) {
                        mView.addNewContact(userBeanBaseBean);
                    }
                }));
    }
}
