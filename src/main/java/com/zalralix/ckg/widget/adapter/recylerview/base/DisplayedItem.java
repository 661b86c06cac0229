/*
 * Declares no methods, so implementing it only tags a type, as BaseSearchItem does.
 */
package com.zalralix.ckg.widget.adapter.recylerview.base;

public interface DisplayedItem {
    // 列表要展示 ，就必须实现这端代码
}
