/*
 * Handles one row kind: it supplies the layout, claims matching items through isForViewType, and
 * binds them in convert.
 */
package com.zalralix.ckg.widget.adapter.recylerview.base;

public interface ItemViewDelegate<T> {
    int getItemViewLayoutId();
    boolean isForViewType(T item, int position);
    void convert(ViewHolder holder, T t, int position);
}
