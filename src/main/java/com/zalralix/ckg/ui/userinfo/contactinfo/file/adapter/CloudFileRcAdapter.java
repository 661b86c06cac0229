/*
 * Binds a mixed list of FileGroupDataBean entries for a RecyclerView, where is_title picks either
 * a section-title row or a folder/file row. The mode in type (0 to 3) decides whether each row
 * shows a trailing arrow or a selection check, and an empty storageId marks an entry as a folder
 * rather than a file. When keyWord is set, matching text in names is highlighted with the primary
 * colour. Behaviour also branches on which activity the context is: the arrow click goes to that
 * activity's clickMore, and the move and search screens change icons and counts. setKeyWord does
 * not refresh the list, so a data or mode change must follow it.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo.file.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadevo.base.loader.ImageLoadUtil;
import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.utilslibrary.FileUtils;
import com.quadevo.utilslibrary.KeyWordUtil;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.utilslibrary.TimeUtils;
import com.zalralix.ckg.ui.shared.file.adapter.SharedFileDataHolder;
import com.zalralix.ckg.ui.shared.file.adapter.SharedFileTitleHolder;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.chatfile.ActCloudFileSearch;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.chatfile.ActGroupMoveFile;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.chatfile.ActRecentlyFileSearch;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.myfile.CloudFileActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.ui.work.file.NewRecentlyFileSearchActivity;
import com.zalralix.imlibrary.R;

import java.util.List;

public class CloudFileRcAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, not copied, and getmList returns this same list; getItemCount treats null
     * as empty, so the other reads of the list only run once it is set.
     */
    private List<FileGroupDataBean> mList;
    private Context context;
    /**
     * Display mode read by initData: 0 shows the arrow, 1 shows a check on every row, 2 and 3 show
     * a check only on files, and 3 also reads the download state.
     */
    private int type;
    private int currentType = 0;
    /**
     * Search text; when it is null or empty, names are set as plain text.
     */
    private String keyWord;
    /**
     * Resolved once in the constructor, so every highlighted row reuses the same colour int.
     */
    private int keyColor;
    private OnViewClickLister viewClickLister;
    private OnViewItemClickLister viewItemClickLister;

    public CloudFileRcAdapter(Context context, int type) {
        this.context = context;
        keyColor = ContextCompat.getColor(context,R.color.colorPrimary);
        this.type = type;
    }

    public void setDataList(List<FileGroupDataBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    /**
     * Switching the mode rebinds all rows, so arrows, checks and download rows are redrawn for the
     * new mode.
     */
    public void setCloudState(int type) {
        this.type = type;
        notifyDataSetChanged();
    }

    public List<FileGroupDataBean> getmList() {
        return mList;
    }

    @Override
    public int getItemViewType(int position) {
        // A value of 0 yields a data row and any other value yields a title row, as
        // onCreateViewHolder shows.
        return mList.get(position).is_title;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_cloud_file, parent, false);
            return new CloudFileDataHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_file_type, parent, false);
            return new SharedFileTitleHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class rather than by view type, so it matches whatever
        // onCreateViewHolder built for this position.
        if (holder instanceof SharedFileTitleHolder) {
            initTile((SharedFileTitleHolder) holder, position);
        } else if (holder instanceof CloudFileDataHolder) {
            initData((CloudFileDataHolder) holder, position);
        }
    }

    private void initData(CloudFileDataHolder viewHolder, final int position) {

        FileGroupDataBean bean = mList.get(position);
        // In the move screen the trailing arrow uses the ic_general_icon_right drawable.
        if (context instanceof ActGroupMoveFile) {
            viewHolder.trans_iv_right.setImageResource(com.zalralix.mylibrary.R.drawable.ic_general_icon_right);
        }
        // Each case sets visibility explicitly because holders are recycled; a type outside 0 to 3
        // matches no case and leaves the select, arrow and download views as the previous binding
        // left them.
        switch (type) {
            case 0:
                viewHolder.rl_file_select.setVisibility(View.GONE);
                viewHolder.trans_iv_right.setVisibility(View.VISIBLE);
                viewHolder.iv_file_check.setVisibility(View.GONE);
                // An isdownload of 1 writes the progress and the 暂停 label, and 2 writes the 继续
                // label; every state, including 3 and unknown values, keeps the download row
                // hidden.
                if (bean.isdownload == 1) {
                    viewHolder.rl_download_file.setVisibility(View.GONE);
                    viewHolder.cloud_download_progress.setProgress(bean.progress);
                    viewHolder.tv_download_cancel.setText("暂停");
                } else if (bean.isdownload == 2) {
                    viewHolder.rl_download_file.setVisibility(View.GONE);
                    viewHolder.tv_download_cancel.setText("继续");
                } else if (bean.isdownload == 3) {
                    viewHolder.rl_download_file.setVisibility(View.GONE);
                } else {
                    viewHolder.rl_download_file.setVisibility(View.GONE);//如果需要显示下载icon时使用
                }
                break;
            case 1:
                viewHolder.trans_iv_right.setVisibility(View.GONE);
                viewHolder.rl_file_select.setVisibility(View.VISIBLE);
                viewHolder.iv_file_check.setVisibility(View.VISIBLE);
                viewHolder.rl_download_file.setVisibility(View.GONE);
                if (bean.isCheck) {
                    viewHolder.iv_file_check.setImageResource(com.zalralix.mylibrary.R.drawable.icon_choose_selected);
                } else {
                    viewHolder.iv_file_check.setImageResource(com.zalralix.mylibrary.R.drawable.icon_choose_default);
                }
                break;
            case 2:
                viewHolder.rl_file_select.setVisibility(View.VISIBLE);
                viewHolder.rl_download_file.setVisibility(View.GONE);
                viewHolder.trans_iv_right.setVisibility(View.GONE);
                // Folders (empty storageId) cannot be selected in this mode, so the select area
                // set visible above is hidden again for them.
                if (TextUtil.isEmpty(bean.storageId)) {
                    viewHolder.rl_file_select.setVisibility(View.GONE);
                } else {
                    viewHolder.rl_file_select.setVisibility(View.VISIBLE);
                    viewHolder.iv_file_check.setVisibility(View.VISIBLE);
                }

                if (bean.isCheck) {
                    viewHolder.iv_file_check.setImageResource(com.zalralix.mylibrary.R.drawable.icon_choose_selected);
                } else {
                    viewHolder.iv_file_check.setImageResource(com.zalralix.mylibrary.R.drawable.icon_choose_default);
                }
                break;
            case 3:
                viewHolder.rl_file_select.setVisibility(View.VISIBLE);
                viewHolder.trans_iv_right.setVisibility(View.GONE);
                viewHolder.iv_file_check.setVisibility(View.VISIBLE);
                // Same download-state handling as mode 0, combined with the check image used by
                // modes 1 and 2.
                if (bean.isdownload == 1) {
                    viewHolder.rl_download_file.setVisibility(View.GONE);
                    viewHolder.cloud_download_progress.setProgress(bean.progress);
                    viewHolder.tv_download_cancel.setText("暂停");
                } else if (bean.isdownload == 2) {
                    viewHolder.rl_download_file.setVisibility(View.GONE);
                    viewHolder.tv_download_cancel.setText("继续");
                } else if (bean.isdownload == 3) {
                    viewHolder.rl_download_file.setVisibility(View.GONE);
                } else {
                    viewHolder.rl_download_file.setVisibility(View.GONE);//如果需要显示下载icon时使用
                }
                if (bean.isCheck) {
                    viewHolder.iv_file_check.setImageResource(com.zalralix.mylibrary.R.drawable.icon_choose_selected);
                } else {
                    viewHolder.iv_file_check.setImageResource(com.zalralix.mylibrary.R.drawable.icon_choose_default);
                }
                // Applied after the check image is set, so a folder row ends with no visible
                // select area.
                if (TextUtil.isEmpty(bean.storageId)) {
                    viewHolder.rl_file_select.setVisibility(View.GONE);
                }
                break;
        }
        // An empty storageId is what marks a folder: folders show the folder layout and a file
        // count, while files show an icon, size and date.
        if (TextUtil.isEmpty(bean.storageId)) {
            viewHolder.rl_group_folder.setVisibility(View.VISIBLE);
            viewHolder.ll_group_file.setVisibility(View.GONE);
            viewHolder.iv_group_file_icon.setImageResource(com.zalralix.mylibrary.R.drawable.image_folder);

            if (TextUtil.isEmpty(keyWord)) {
                viewHolder.tv_group_folder.setText(bean.name);
            } else {
                SpannableString str = KeyWordUtil.matcherSearchTitle(keyColor, bean.name, keyWord);
                viewHolder.tv_group_folder.setText(str);
            }
            // Writes "0" back into the bean itself, so the count text never shows an empty number,
            // e.g. 共0个文件.
            if (TextUtils.isEmpty(bean.fileCount)) {
                bean.fileCount = "0";
            }
            viewHolder.iv_downloaded.setVisibility(View.GONE);
            // The move screen hides the count line; elsewhere it reads 共N个文件, with N taken from
            // fileCount.
            if (context instanceof ActGroupMoveFile) {
                viewHolder.tv_folder_number.setVisibility(View.GONE);
            } else {
                viewHolder.tv_folder_number.setText("共" + bean.fileCount + "个文件");
            }

        } else {
            // Reset first because a recycled holder may still carry a visible WPS mark from an
            // earlier row.
            viewHolder.iv_is_wps.setVisibility(View.GONE);
            if (context instanceof ActRecentlyFileSearch) {

                // Shown only on the recent-file search screen, and only when fileType is non-null
                // and positive and FileUtils.isWps returns non-zero for ext.
                if(bean.fileType !=null && bean.fileType > 0 && FileUtils.isWps(bean.ext) != 0){
                    viewHolder.iv_is_wps.setVisibility(View.VISIBLE);
                }
            }
            viewHolder.rl_group_folder.setVisibility(View.GONE);
            viewHolder.ll_group_file.setVisibility(View.VISIBLE);

            // A non-empty local filePath counts as already downloaded and shows the downloaded
            // mark.
            if (!TextUtils.isEmpty(bean.filePath)) {
                viewHolder.iv_downloaded.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_downloaded.setVisibility(View.GONE);
            }
            // Images load a thumbnail from the first URL that StringUtils.resetUrl builds for a
            // 100×100 size, with the name-based file icon as the default; other types show only
            // that icon.
            if("img".equals(bean.type)) {
                String[] urlArray = StringUtils.resetUrl(bean.url,100,100,false);
                ImageLoadUtil.getInstance().displayRoundImgWithDefault(urlArray[0], viewHolder.iv_group_file_icon, FileUtils.getFileResuress(bean.name));
            }else {
                viewHolder.iv_group_file_icon.setImageResource(FileUtils.getFileResuress(bean.name));
            }

            // The detail line joins size and creation time as "<size> | <date>", using
            // TextUtil.getSizeSting and TimeUtils.getData.
            viewHolder.tv_file_detail.setText(TextUtil.getSizeSting(bean.size) + " | " + TimeUtils.getData(bean.created));
            if (TextUtil.isEmpty(keyWord)) {
                viewHolder.tv_file_name.setText(bean.name);
            } else {
                SpannableString str = KeyWordUtil.matcherSearchTitle(keyColor, bean.name, keyWord);
                viewHolder.tv_file_name.setText(str);
            }
        }
        // The listener captures the bind-time position and calls clickMore on whichever of the
        // four activities hosts the adapter; with any other host the click does nothing.
        viewHolder.trans_iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof CloudFileActivity) {
                    ((CloudFileActivity) context).clickMore(position);
                } else if (context instanceof ActCloudFileSearch) {
                    ((ActCloudFileSearch) context).clickMore(position);
                } else if (context instanceof ActRecentlyFileSearch) {
                    ((ActRecentlyFileSearch) context).clickMore(position);
                }else if (context instanceof NewRecentlyFileSearchActivity) {
                    ((NewRecentlyFileSearchActivity) context).clickMore(position);
                }
            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row click goes to the listener set through setViewItemClickLister, with the
                // position captured at bind time.
                viewItemClickLister.doViewItemClick(position);
            }
        });

    }


    /**
     * Only stores the keyword; rows pick it up on their next bind, so callers refresh the list
     * after setting it.
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setCurrentType(int type) {
        this.currentType = type;
    }

    private void initTile(SharedFileTitleHolder viewHolder, int position) {

        // Title rows show only the bean's name as the section heading.
        FileGroupDataBean bean = mList.get(position);
        viewHolder.tv_file_type.setText(bean.name);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }


    /**
     * Applies the same highlight rule as the data rows to a SharedFileDataHolder's tvFileName.
     */
    private void setFolderOrFileName(SharedFileDataHolder viewHolder, String folderOrFileName) {
        if (TextUtil.isEmpty(keyWord)) {
            viewHolder.tvFileName.setText(folderOrFileName);
        } else {
            SpannableString str = KeyWordUtil.matcherSearchTitle(keyColor, folderOrFileName, keyWord);
            viewHolder.tvFileName.setText(str);
        }
    }

    /**
     * Callback carrying an item position; it is stored by setViewClickLister.
     */
    public interface OnViewClickLister {
        void doViewClick(int position);
    }

    public void setViewClickLister(OnViewClickLister lister) {
        this.viewClickLister = lister;
    }

    /**
     * Callback that the row click reports to, with the adapter position of the tapped row.
     */
    public interface OnViewItemClickLister {
        void doViewItemClick(int position);
    }

    public void setViewItemClickLister(OnViewItemClickLister lister) {
        this.viewItemClickLister = lister;
    }
}
