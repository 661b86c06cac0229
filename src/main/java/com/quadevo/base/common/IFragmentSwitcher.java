/*
 * Lets a fragment ask its host to show another BaseFragment, optionally with a direction and a
 * tag.
 */
package com.quadevo.base.common;

/**
 * 在页面的容器里切换 BaseFragment
 */
public interface IFragmentSwitcher {

    void switchToFrag(BaseFragment frag);

    void swithToFrag(BaseFragment frag, int direction);

    void swithToFrag(BaseFragment frag, int direction, String tag);
}
