package com.richtext.callback;

/**
 * 长按富文本中的链接，返回 true 表示已处理
 */
public interface OnUrlLongClickListener {

    boolean urlLongClick(String url);
}
