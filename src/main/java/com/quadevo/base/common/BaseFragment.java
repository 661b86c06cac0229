/*
 * Base fragment whose onCreateView runs the five BaseFuncIml hooks in order and returns whatever
 * view setContentView stored during them. A subclass must call setContentView inside one of the
 * hooks; otherwise onCreateView returns null and the fragment has no UI. Error toasts read a
 * BaseBean response and show text through the application context.
 */
package com.quadevo.base.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;

public class BaseFragment extends Fragment implements BaseFuncIml, View.OnClickListener {

    private ViewGroup container;
    //Activity根布局/Fragment根布局
    public View mContentView;

    /**
     * 初始化fragment
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return fragment布局
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored before the hooks run, so setContentView inside them inflates with this container.
        this.container = container;
        //设置布局,控件
        initData();
        initTitleView();
        initView();
        initListener();
        initLoad();
        // This is null if no hook called setContentView.
        return mContentView;
    }

    public View getContentView() {
        return mContentView;
    }

    /**
     * 设置fragment布局
     *
     * @param layoutId
     */
    public void setContentView(int layoutId) {
        // attachToRoot is false, so the container only supplies layout params and the fragment
        // manager attaches the view itself. This needs a non-null activity, so it is valid only
        // while the fragment is attached.
        mContentView = getActivity().getLayoutInflater().inflate(layoutId, container, false);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void initData() {

    }

    @Override
    public void initTitleView() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initLoad() {

    }

    /**
     * 请求结果：错误提醒
     *
     * @param baseBean
     */
    public void setErrorToast(BaseBean baseBean) {
        // Unlike the activity versions, a bean without error always shows its message, so an empty
        // message gives an empty toast and a null one gives "null".
        if (baseBean == null || baseBean.error == null) {
            if (baseBean != null) {
                showToast("" + baseBean.message);
            }
        } else {
            showToast("" + baseBean.error.msg);
        }
    }

    /**
     * 显示提醒，快捷
     *
     * @param str
     */
    public void showToast(String str) {
        // This reaches the context through getActivity, so it must be called while the fragment is
        // attached.
        ToastUtils.showTextToast(getActivity().getApplicationContext(), str, true, 60);
    }
}
