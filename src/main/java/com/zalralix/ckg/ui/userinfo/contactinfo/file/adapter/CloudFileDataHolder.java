/*
 * Holds the child views of one cloud file row for a RecyclerView, using the same view IDs that the
 * list adapter's file-row holder looks up. Binding code can then style folders, files, checkmarks
 * and download state directly through these public fields.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo.file.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalralix.ckg.ui.message.service.UploadProgressBar;
import com.zalralix.mylibrary.R;

public class CloudFileDataHolder extends RecyclerView.ViewHolder {

    public ImageView iv_group_file_icon;
    public TextView tv_file_detail;
    public TextView tv_file_name;
    public ImageView iv_file_check;
    public TextView tv_group_folder;
    public TextView tv_folder_number;
    public LinearLayout ll_group_file;
    public RelativeLayout rl_group_folder;
    public RelativeLayout rl_download_file;
    public TextView tv_download_cancel;
    public UploadProgressBar cloud_download_progress;
    public ImageView iv_downloaded;
    public ImageView iv_is_wps;
    public ImageView trans_iv_right;
    public RelativeLayout rl_file_select;

    /**
     * Looks up every child once, when the holder is created. A field whose ID is missing from the
     * inflated layout stays null, so the item view must be inflated from a layout that contains
     * all fifteen IDs.
     */
    public CloudFileDataHolder(View itemView) {
        super(itemView);
        iv_group_file_icon = itemView.findViewById(R.id.iv_group_file_icon);
        tv_file_detail = itemView.findViewById(R.id.tv_file_detail);
        tv_file_name = itemView.findViewById(R.id.tv_file_name);
        iv_file_check = itemView.findViewById(R.id.iv_file_check);
        tv_group_folder = itemView.findViewById(R.id.tv_group_folder);
        tv_folder_number = itemView.findViewById(R.id.tv_folder_number);
        ll_group_file = itemView.findViewById(R.id.ll_group_file);
        rl_group_folder = itemView.findViewById(R.id.rl_group_folder);
        rl_download_file = itemView.findViewById(R.id.rl_download_file);
        tv_download_cancel = itemView.findViewById(R.id.tv_download_cancel);
        cloud_download_progress = itemView.findViewById(R.id.cloud_download_progress);
        iv_downloaded = itemView.findViewById(R.id.iv_downloaded);
        iv_is_wps = itemView.findViewById(R.id.iv_is_wps);
        trans_iv_right = itemView.findViewById(R.id.trans_iv_right);
        rl_file_select = itemView.findViewById(R.id.rl_file_select);
    }
}
