package com.quadevo.common.base;

import android.os.Bundle;

import com.quadevo.base.common.BaseCommonFragmentActivity;
import com.quadevo.base.mvpframe.base.BaseModel;
import com.quadevo.base.mvpframe.base.BasePresenter;
import com.quadevo.base.mvpframe.base.BaseView;
import com.quadevo.base.mvpframe.util.TUtil;
import com.quadevo.xmpp.xmpp.IXmppNotify;

/**
 * Fragment-container activity base that pairs an MVP presenter and model with the XMPP callbacks.
 * Every callback is IXmppNotify's empty default; this class never registers for XMPP events itself.
 */
public abstract class BaseXmppFragmentActivity<P extends BasePresenter, M extends BaseModel>
        extends BaseCommonFragmentActivity implements IXmppNotify, BaseView {
    public P mPresenter;
    public M mModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = TUtil.getT(this, 0);
        mModel = TUtil.getT(this, 1);
        if (this instanceof BaseView && mPresenter != null) {
            mPresenter.attachVM(this, mModel);
        }
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachVM();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestStart() {
    }

    @Override
    public void onRequestEnd() {
    }

    @Override
    public void onInternetError() {
    }

    @Override
    public void onRequestError(String msg) {
    }
}
