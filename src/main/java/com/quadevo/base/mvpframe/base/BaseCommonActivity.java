/*
 * Base MVP screen that builds its presenter and model from the subclass's two type arguments,
 * attaches itself as the view, and detaches on destruction; the request callbacks are empty
 * defaults to override.
 */
package com.quadevo.base.mvpframe.base;

import android.os.Bundle;

import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.util.TUtil;

/**
 * MVP 页面基类：按泛型参数创建 Presenter 和 Model 并绑定到本页面
 */
public abstract class BaseCommonActivity<P extends BasePresenter, M extends BaseModel> extends BaseActivity implements BaseView {
    public P mPresenter;
    public M mModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Index 0 gives the presenter and index 1 the model; a null model is still attached as
        // long as the presenter exists.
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
