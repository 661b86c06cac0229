/*
 * Row delegate contract: initView binds data, getView supplies the row, getTimeView exposes its
 * time label.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.view.View;
import android.widget.TextView;

public interface DisplaybleItem<T> {
    void initView(T data, int position, String groupId, boolean mass);

    View getView();

    TextView getTimeView();

    void visibilityUserName(String imageName);
}
