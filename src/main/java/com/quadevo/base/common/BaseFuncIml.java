/*
 * Five setup hooks that the base screens call in declared order.
 */
package com.quadevo.base.common;

public interface BaseFuncIml {

    void initData();

    void initTitleView();

    void initView();

    void initListener();

    void initLoad();
}
