/*
 * Receives the same shared URL list and index that image clicks get.
 */
package com.richtext.callback;

import java.util.List;

/**
 * 长按富文本中的图片，返回 true 表示已处理
 */
public interface OnImageLongClickListener {

    boolean imageLongClicked(List<String> imageUrls, int position);
}
