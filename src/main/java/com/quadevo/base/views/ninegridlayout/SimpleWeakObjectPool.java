/*
 * Bounded stack of weak references: put pushes until capacity, get pops the most recent entry and
 * drops the pool's reference to it.
 */
package com.quadevo.base.views.ninegridlayout;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;

/**
 * 简单的弱引用（允许垃圾回收）对象池
 */

public final class SimpleWeakObjectPool<T> {
    private WeakReference<T>[] objsPool;
    /**
     * Index of the top entry; -1 means empty.
     */
    private int curPointer = -1;
    private int size;

    public SimpleWeakObjectPool(int size) {
        this.size = size;
        objsPool = (WeakReference<T>[]) Array.newInstance(WeakReference.class, size);
    }

    public SimpleWeakObjectPool() {
        this(5);
    }

    /**
     * 从池中获取一个对象
     *
     * @return
     */
    public synchronized T get() {
        if (curPointer == -1 || curPointer > objsPool.length) return null;
        // The popped value can be null if the object was already collected.
        T r = objsPool[curPointer].get();
        objsPool[curPointer] = null;//释放本池的弱引用
        curPointer = curPointer - 1;
        return r;
    }

    /**
     * 向池中存放一个对象
     *
     * @param obj
     * @return
     */
    public synchronized boolean put(T obj) {
        // With the default size of 5, the fifth put leaves curPointer at 4 and a sixth returns
        // false.
        if (curPointer == -1 || curPointer < objsPool.length - 1) {
            curPointer++;
            objsPool[curPointer] = new WeakReference<>(obj);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 清除池中所有元素对象
     */
    public void clearPool() {
        for (int i = 0; i < objsPool.length; i++) {
            if (objsPool[i] != null) {
                objsPool[i].clear();
            }
            objsPool[i] = null;
        }
        curPointer = -1;
    }

    /**
     * @return 池内能存放对象的容量
     */
    public int size() {
        // Reports capacity, not how many entries are held.
        return objsPool == null ? 0 : objsPool.length;
    }
}
