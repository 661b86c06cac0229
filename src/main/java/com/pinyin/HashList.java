/*
 * Keeps values grouped under a key that the supplied KeySort computes from each value. keyArr
 * holds each distinct key once, in first-seen order. map holds each key's values in the order they
 * were added. The index-based getters resolve through keyArr, so after sortKeyComparator group
 * indexes follow the new key order while each group's contents stay as they were.
 */
package com.pinyin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 按键分组的列表：每个值由 KeySort 算出所属的键，同键的值放在同一组
 */
public class HashList<K, V> {

    private final KeySort<K, V> keySort;
    /**
     * Group order; changes only through sortKeyComparator, clear and add.
     */
    private final List<K> keyArr = new ArrayList<>();
    private final HashMap<K, List<V>> map = new HashMap<>();

    public HashList(KeySort<K, V> keySort) {
        this.keySort = keySort;
    }

    /**
     * 组数
     */
    public int size() {
        return keyArr.size();
    }

    public void clear() {
        keyArr.clear();
        map.clear();
    }

    public void add(V v) {
        K key = keySort.getKey(v);
        // A key is appended to keyArr only the first time it is seen, which keeps keyArr and map's
        // key set holding the same keys.
        if (!map.containsKey(key)) {
            List<V> list = new ArrayList<>();
            list.add(v);
            keyArr.add(key);
            map.put(key, list);
        } else {
            map.get(key).add(v);
        }
    }

    /**
     * 按比较器给组排序
     */
    public void sortKeyComparator(Comparator<K> comparator) {
        Collections.sort(keyArr, comparator);
    }

    public K getKeyIndex(int key) {
        return keyArr.get(key);
    }

    public List<V> getValueListIndex(int key) {
        return map.get(getKeyIndex(key));
    }

    /**
     * Goes through getValueListIndex, so an out-of-range group or item index throws
     * IndexOutOfBoundsException.
     */
    public V getValueIndex(int key, int value) {
        return getValueListIndex(key).get(value);
    }

    /**
     * 键所在的组，没有时为 -1
     */
    public int indexOfKey(K k) {
        return keyArr.indexOf(k);
    }

    public interface KeySort<K, V> {
        K getKey(V v);
    }
}
