/*
 * Fragment version of the MVP base: onCreate builds the presenter and model from the subclass's
 * two type arguments and attaches this fragment as the view, onDestroy detaches them, and the
 * request callbacks default to no-ops.
 */
package com.quadevo.base.mvpframe.base;

import android.os.Bundle;

import com.quadevo.base.common.BaseFragment;
import com.quadevo.base.mvpframe.util.TUtil;

/**
 * MVP Fragment 基类：按泛型参数创建 Presenter 和 Model 并绑定到本 Fragment
 */
public abstract class BaseCommonFragment<P extends BasePresenter, M extends BaseModel> extends BaseFragment implements BaseView {
    public P mPresenter;
    public M mModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = TUtil.getT(this, 0);
        mModel = TUtil.getT(this, 1);
        if (this instanceof BaseView && mPresenter != null) {
            mPresenter.attachVM(this, mModel);
        }
    }

    @Override
    public void onDestroy() {
        // Detaching before super.onDestroy cancels the presenter's subscriptions and drops its
        // view and model references before the framework tears the fragment down.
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
