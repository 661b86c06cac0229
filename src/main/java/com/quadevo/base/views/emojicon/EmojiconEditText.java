/*
 * EditText that passes every cursor or selection change to any number of registered listeners, in
 * the order they were added.
 */
package com.quadevo.base.views.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情输入框，可监听光标和选中范围的变化
 */
public class EmojiconEditText extends EditText {

    /**
     * Created on the first add and null until then.
     */
    private List<SelectionChangedListener> selectionChangedListeners;

    public EmojiconEditText(Context context) {
        super(context);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addSelectionChangedListener(SelectionChangedListener listener) {
        if (selectionChangedListeners == null) {
            selectionChangedListeners = new ArrayList<>();
        }
        // Duplicates are not filtered, so a listener added twice is called twice.
        selectionChangedListeners.add(listener);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // 父类构造时也会回调，此时列表还未创建
        if (selectionChangedListeners != null) {
            for (SelectionChangedListener listener : selectionChangedListeners) {
                // Receives the new start and end offsets; equal values mean a plain cursor with
                // nothing selected.
                listener.onSelectionChanged(selStart, selEnd);
            }
        }
    }

    public interface SelectionChangedListener {
        void onSelectionChanged(int selStart, int selEnd);
    }
}
