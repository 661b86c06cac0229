/*
 * Caches the single text view of a title row inflated from item_file_type, where
 * SharedFileRcAdapter writes the bean's belongName.
 */
package com.zalralix.ckg.ui.shared.file.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalralix.imlibrary.R;

public class SharedFileTitleHolder extends RecyclerView.ViewHolder {

    public TextView tv_file_type;

    public SharedFileTitleHolder(View itemView) {
        super(itemView);
        tv_file_type = (TextView) itemView.findViewById(R.id.tv_file_type);
    }
}
