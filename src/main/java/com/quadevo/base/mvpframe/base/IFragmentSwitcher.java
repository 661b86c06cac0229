/*
 * Switches a BaseCommonFragment into a container; the meaning of type and tag is left to
 * implementers.
 */
package com.quadevo.base.mvpframe.base;

/**
 * 在页面的容器里切换 BaseCommonFragment
 */
public interface IFragmentSwitcher {

    void switchToFrag(BaseCommonFragment frag);

    void swithToFrag(BaseCommonFragment frag, int type);

    void swithToFrag(BaseCommonFragment frag, int type, String tag);
}
