package com.richtext.callback;

/**
 * 点击富文本中的链接，返回 true 表示已处理，否则按默认方式打开
 */
public interface OnURLClickListener {

    boolean urlClicked(String url);
}
