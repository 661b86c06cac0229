package com.quadevo.base.common;

/**
 * 带侧滑菜单的 FragmentActivity 基类
 */
public abstract class SlidingFragmentActivity extends BaseFragmentActivity {
}
