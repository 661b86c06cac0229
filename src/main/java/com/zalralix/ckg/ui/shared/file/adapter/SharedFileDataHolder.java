/*
 * Caches the child views of a data row inflated from item_shared_file, so SharedFileRcAdapter can
 * fill them in initData without looking them up again on each bind.
 */
package com.zalralix.ckg.ui.shared.file.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalralix.imlibrary.R;

public class SharedFileDataHolder extends RecyclerView.ViewHolder {

    public ImageView iv_icon;
    public ImageView iv_file_check;
    public TextView tvFileCount;
    public TextView tvFileRelegation;
    public TextView tvFileName;
    /**
     * Not looked up here, so it stays null; title rows use SharedFileTitleHolder instead.
     */
    public TextView tv_file_type;
    public ImageView ivRight;



    public SharedFileDataHolder(View itemView) {
        super(itemView);
        tvFileName = (TextView) itemView.findViewById(R.id.tv_file_name);
        iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
        iv_file_check = (ImageView) itemView.findViewById(R.id.iv_file_check);
        tvFileCount = (TextView) itemView.findViewById(R.id.tv_count);
        ivRight = (ImageView) itemView.findViewById(R.id.trans_iv_right);
        tvFileRelegation = (TextView) itemView.findViewById(R.id.tv_relegation);
    }
}
