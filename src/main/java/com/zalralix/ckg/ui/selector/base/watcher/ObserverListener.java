/*
 * Callback with one method that a subject invokes when data changes.
 */
package com.zalralix.ckg.ui.selector.base.watcher;

/**
 * 观察者
 *
 */
public interface ObserverListener {
    void observerUpData();
}
