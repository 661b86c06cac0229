package com.richtext.callback;

import java.util.List;

/**
 * 点击富文本中的图片
 */
public interface OnImageClickListener {

    /**
     * @param imageUrls 文中所有图片的地址
     * @param position  被点击的图片在其中的位置
     */
    void imageClicked(List<String> imageUrls, int position);
}
