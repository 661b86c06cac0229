/*
 * Keeps one shared registry of ObserverListener objects: listeners join with add and leave with
 * remove, and notifyObserver calls each registered listener's observerUpData once, in the order
 * they were added.
 */
package com.zalralix.ckg.ui.selector.base.watcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 观察者模式  被观察者的单例 选人界面在这里注册 选中改变时通知所有界面刷新
 */
public class ObserverManager implements SubjectListener {

    /**
     * volatile makes the instance written inside the lock visible to threads that pass the first,
     * unlocked null check.
     */
    private static volatile ObserverManager observerManager;

    private List<ObserverListener> list = new ArrayList<>();

    private ObserverManager() {
    }

    public static ObserverManager getInstance() {
        if (observerManager == null) {
            synchronized (ObserverManager.class) {
                if (observerManager == null) {
                    observerManager = new ObserverManager();
                }
            }
        }
        return observerManager;
    }

    @Override
    public void add(ObserverListener observerListener) {
        // Duplicates are judged by equals, so a listener added twice is still notified only once.
        if (!list.contains(observerListener)) {
            list.add(observerListener);
        }
    }

    @Override
    public void remove(ObserverListener observerListener) {
        list.remove(observerListener);
    }

    @Override
    public void notifyObserver() {
        // 复制一份 避免回调中注册或注销时修改集合
        for (ObserverListener observerListener : new ArrayList<>(list)) {
            observerListener.observerUpData();
        }
    }

    @Override
    public void clear() {
        list.clear();
    }
}
