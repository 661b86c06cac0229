/*
 * Subject side of the observer pair: registers, removes, notifies and clears ObserverListener
 * callbacks.
 */
package com.zalralix.ckg.ui.selector.base.watcher;

/**
 * 观察者模式  被观察者
 *
 */
public interface SubjectListener {
    void add(ObserverListener observerListener);

    void remove(ObserverListener observerListener);

    void notifyObserver();

    void clear();
}
