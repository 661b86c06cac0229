/*
 * Backs an Android list of recent files that mixes section title rows with file and folder rows,
 * and also acts as the download listener registered with the DownLoadManager singleton. setData
 * replaces the rows, getView picks a row layout from each bean's is_title value, and initView
 * shows or hides the selection box, more button and download controls according to the
 * adapter-wide type mode. Download callbacks look up the row whose storageId equals the task ID,
 * update its isdownload state and progress in place, and redraw the list. The hosting recent-file
 * activity is told about progress and finished downloads through isDownLoaded.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo.file.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.loader.ImageLoadUtil;
import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.common.bean.SQLDownLoadInfo;
import com.quadevo.utilslibrary.FileUtils;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.utilslibrary.TimeUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.ui.message.service.UploadProgressBar;
import com.zalralix.ckg.ui.message.utils.downloads.DownLoadListener;
import com.zalralix.ckg.ui.message.utils.downloads.DownLoadManager;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.chatfile.ActGroupMoveFile;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.myfile.RecentlyFileActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.ui.work.file.NewRecentlyFileActivity;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class RecentlyFileAdapter extends BaseAdapter implements DownLoadListener {
    /**
     * Rows shown by the list; setData refills this list, but the beans are the caller's objects,
     * and the download callbacks and the tap handler change them in place.
     */
    private ArrayList<FileGroupDataBean> mFileInfoList = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private DisplayImageOptions options;
    /**
     * Only its size is read in this adapter: onSuccess compares it with count to decide when every
     * awaited download has finished.
     */
    public ArrayList<FileGroupDataBean> listCheckCache;
    public ArrayList<String> listCheckPath;

    /**
     * Goes up by one for each onSuccess event that matches a row, and is not reset by this
     * adapter.
     */
    public int count = 0;

    /**
     * Time of the last progress redraw; it starts at construction, so a progress event in the
     * first half second is dropped unless it reports 100.
     */
    private long date = System.currentTimeMillis();

    /**
     * 0为正常云盘状态，1为选择文件移动状态
     */
    private int type;

    /**
     * Leaves type at 0, the normal mode, and registers this adapter with DownLoadManager as soon
     * as it is built.
     */
    public RecentlyFileAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        listCheckCache = new ArrayList<>();
        listCheckPath = new ArrayList<>();
        options = PicOptionsUtil.getOptions(R.drawable.default_group_icon);
        setDownloadListener();
    }

    /**
     * number becomes the mode: 0 normal, 1 move selection, 2 selection box on file rows only.
     */
    public RecentlyFileAdapter(Context context, int number) {
        this.type = number;
        this.context = context;
        inflater = LayoutInflater.from(context);
        listCheckCache = new ArrayList<>();
        listCheckPath = new ArrayList<>();
        options = PicOptionsUtil.getOptions(R.drawable.default_group_icon);
        setDownloadListener();
    }

    /**
     * 设置界面的状态，正常状态，还是文件移动状态
     */
    public void setAdapterState(int page) {
        // The redraw is needed so rows already on screen pick up the new mode.
        this.type = page;
        notifyDataSetChanged();
    }

    public void setData(List<FileGroupDataBean> fileInfoList) {
        // A null or empty list just empties the rows, so the list shows nothing.
        if (fileInfoList != null && fileInfoList.size() > 0) {
            mFileInfoList.clear();
            mFileInfoList.addAll(fileInfoList);
        } else {
            mFileInfoList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Drops both selection lists and redraws; the isCheck flags on the beans are left as they are.
     */
    public void clearCheckData() {
        listCheckCache.clear();
        listCheckPath.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFileInfoList == null ? 0 : mFileInfoList.size();
    }

    @Override
    public FileGroupDataBean getItem(int position) {
        return mFileInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 显示的条目种类
     */
    @Override
    public int getViewTypeCount() {
        // Must match the values is_title can take, since getItemViewType returns it as is: 0 for
        // file and folder rows, 1 for title rows.
        return 2;
    }

    /**
     * 获取显示条目的类型
     */
    @Override
    public int getItemViewType(int position) {
        return mFileInfoList.get(position).is_title;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // This local type is the row kind, while initView reads the field type, which is the
        // adapter mode.
        int type = getItemViewType(position);
        if (convertView == null) {
            viewHolder = new ViewHolder(type);
            convertView = viewHolder.getView();
        } else {
            // The ViewHolder constructor set itself as the tag, and ListView reuses a view only
            // for the same view type, so the holder matches the layout.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final FileGroupDataBean dataBean = mFileInfoList.get(position);
        // A title row has only tv_file_type, so it shows just the bean's name.
        if (type == 1) {
            viewHolder.tv_file_type.setText(dataBean.name);
        } else {
            initView(convertView, dataBean, viewHolder, position);
        }
        return convertView;
    }

    private void initView(final View convertView, final FileGroupDataBean dataBean, final ViewHolder viewHolder, final int position) {
        // In the move-file screen the more button shows a right-arrow icon instead.
        if (context instanceof ActGroupMoveFile) {
            viewHolder.trans_iv_right.setImageResource(R.drawable.ic_general_icon_right);
        }
        switch (type) {
            case 0:
                viewHolder.rl_file_select.setVisibility(View.GONE);                     //选择框
                viewHolder.trans_iv_right.setVisibility(View.VISIBLE);                  //圆点筛选
                viewHolder.iv_file_check.setVisibility(View.GONE);                       //单选框
                // Every branch hides the download row, but state 1 still loads the progress bar
                // and the "暂停" (pause) label, and state 2 the "继续" (continue) label, so the hidden
                // controls already hold current values.
                if (dataBean.isdownload == 1) {
                    viewHolder.rl_download_file.setVisibility(View.GONE);
                    viewHolder.cloud_download_progress.setProgress(dataBean.progress);   //进度条
                    viewHolder.tv_download_cancel.setText("暂停");
                } else if (dataBean.isdownload == 2) {
                    viewHolder.rl_download_file.setVisibility(View.GONE);
                    viewHolder.tv_download_cancel.setText("继续");
                } else if (dataBean.isdownload == 3) {
                    viewHolder.rl_download_file.setVisibility(View.GONE);     //下载完毕
                } else {
                    viewHolder.rl_download_file.setVisibility(View.GONE);                //下载
                }
                break;
            case 1:
                viewHolder.trans_iv_right.setVisibility(View.GONE);                  //圆点筛选
                viewHolder.rl_file_select.setVisibility(View.VISIBLE);                     //选择框
                viewHolder.iv_file_check.setVisibility(View.VISIBLE);                       //单选框
                viewHolder.rl_download_file.setVisibility(View.GONE);                //下载
                // The check icon follows the bean's own isCheck flag, not the selection lists.
                if (dataBean.isCheck) {
                    viewHolder.iv_file_check.setImageResource(R.drawable.icon_choose_selected);
                } else {
                    viewHolder.iv_file_check.setImageResource(R.drawable.icon_choose_default);
                }
                break;
            case 2:
                viewHolder.rl_file_select.setVisibility(View.VISIBLE);                     //选择框
                viewHolder.rl_download_file.setVisibility(View.GONE);                //下载
                viewHolder.trans_iv_right.setVisibility(View.GONE);                  //圆点筛选
                // Folders, which have an empty storageId, get no selection box in this mode, so
                // only files can be picked.
                if (TextUtil.isEmpty(dataBean.storageId)) {
                    viewHolder.rl_file_select.setVisibility(View.GONE);
                    viewHolder.iv_file_check.setVisibility(View.GONE);
                } else {
                    viewHolder.rl_file_select.setVisibility(View.VISIBLE);
                    viewHolder.iv_file_check.setVisibility(View.VISIBLE);
                }
                if (dataBean.isCheck) {
                    viewHolder.iv_file_check.setImageResource(R.drawable.icon_choose_selected);
                } else {
                    viewHolder.iv_file_check.setImageResource(R.drawable.icon_choose_default);
                }
                break;
        }
        // An empty storageId marks the row as a folder; anything else is treated as a file.
        if (TextUtil.isEmpty(dataBean.storageId)) {
            viewHolder.rl_group_folder.setVisibility(View.VISIBLE);
            viewHolder.ll_group_file.setVisibility(View.GONE);
            //只能进入文件夹
            viewHolder.iv_group_file_icon.setImageResource(R.drawable.image_folder);
            viewHolder.tv_group_folder.setText(dataBean.name);
            // Writes "0" back into the bean, so a folder with no count reads as "共0个文件".
            if (TextUtils.isEmpty(dataBean.fileCount)) {
                dataBean.fileCount = "0";
            }
            viewHolder.iv_downloaded.setVisibility(View.GONE);        //下完成

            // The move-file screen hides the folder's file count.
            if (context instanceof ActGroupMoveFile) {
                viewHolder.tv_folder_number.setVisibility(View.GONE);
            } else {
                viewHolder.tv_folder_number.setText("共" + dataBean.fileCount + "个文件");

            }

        } else {
            // Reset first because views are recycled, then shown only for a positive fileType
            // whose extension FileUtils.isWps reports as nonzero.
            viewHolder.iv_is_wps.setVisibility(View.GONE);
            if (dataBean.fileType != null && dataBean.fileType > 0) {
                int wps = FileUtils.isWps(dataBean.ext);
                if (wps != 0) {
                    viewHolder.iv_is_wps.setVisibility(View.VISIBLE);
                }
            }
            viewHolder.rl_group_folder.setVisibility(View.GONE);
            viewHolder.ll_group_file.setVisibility(View.VISIBLE);
            viewHolder.iv_downloaded.setVisibility(View.GONE);        //下完成
            // Images load a 100 by 100 URL from resetUrl, with the file-name icon as the fallback;
            // other files show that icon directly.
            if ("img".equals(dataBean.type)) {
                String[] strings = StringUtils.resetUrl(dataBean.url, 100, 100, false);
                ImageLoadUtil.getInstance().displayRoundImgWithDefault(strings[0], viewHolder.iv_group_file_icon, FileUtils.getFileResuress(dataBean.name));
            } else {
                viewHolder.iv_group_file_icon.setImageResource(FileUtils.getFileResuress(dataBean.name));
            }
            // Detail line, for example a size string, then " | ", then the created time from
            // TimeUtils.getData.
            viewHolder.tv_file_detail.setText(TextUtil.getSizeSting(dataBean.size) + " | " + TimeUtils.getData(dataBean.created));
            viewHolder.tv_file_name.setText(dataBean.name);

            // Set again on every bind, so the listener refers to this row's bean rather than the
            // one the recycled view showed before.
            viewHolder.tv_download_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // State 1 stops the task and marks it 2; state 2 restarts it, marks it 1 and
                    // takes back the global listener unless a CloudFileAdapter holds it; other
                    // states only redraw.
                    if (dataBean.isdownload == 1) {
                        DownLoadManager.getInstance().stopTask(dataBean.storageId);
                        Mylog.i("stop暂停下载点击事件" + dataBean.storageId);
                        dataBean.isdownload = 2;
                    } else if (dataBean.isdownload == 2) {
                        DownLoadManager.getInstance().startTask(dataBean.storageId);
                        dataBean.isdownload = 1;
                        Mylog.i("重启下载点击事件" + dataBean.storageId);
                        if (DownLoadManager.getInstance().getAllDownLoadListener() == null
                                || !(DownLoadManager.getInstance().getAllDownLoadListener() instanceof CloudFileAdapter)) {
                            DownLoadManager.getInstance().setAllTaskListener(RecentlyFileAdapter.this);
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        }
        // Passes the row's bean to clickMore on whichever recent-file activity hosts the list;
        // other hosts get nothing.
        viewHolder.trans_iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof RecentlyFileActivity) {
                    ((RecentlyFileActivity) context).clickMore(dataBean);
                } else if (context instanceof NewRecentlyFileActivity) {
                    ((NewRecentlyFileActivity) context).clickMore(dataBean);
                }


            }
        });
    }


    /**
     * Inner class so it can inflate with the adapter's context; title rows fill only tv_file_type
     * and leave the other views null, which is fine because initView runs only for type 0 rows.
     */
    public class ViewHolder {
        private View view;
        public ImageView iv_group_file_icon, iv_file_check, trans_iv_right, iv_is_wps;
        TextView tv_file_detail, tv_group_folder, tv_folder_number, tv_file_type, tv_file_name, tv_download_cancel;
        LinearLayout ll_group_file;
        RelativeLayout rl_group_folder, rl_file_select, rl_download_file;
        public ImageView iv_downloaded;   //  下载完成
        UploadProgressBar cloud_download_progress;

        public View getView() {
            return view;
        }

        /**
         * type must be 0 or 1, as supplied by getItemViewType from is_title.
         */
        public ViewHolder(int type) {
            switch (type) {
                case 0:
                    view = View.inflate(context, R.layout.item_cloud_file, null);
                    iv_group_file_icon = (ImageView) view.findViewById(R.id.iv_group_file_icon);
                    tv_file_detail = (TextView) view.findViewById(R.id.tv_file_detail);
                    tv_file_name = (TextView) view.findViewById(R.id.tv_file_name);
                    iv_file_check = (ImageView) view.findViewById(R.id.iv_file_check);
                    tv_group_folder = (TextView) view.findViewById(R.id.tv_group_folder);
                    tv_folder_number = (TextView) view.findViewById(R.id.tv_folder_number);
                    ll_group_file = (LinearLayout) view.findViewById(R.id.ll_group_file);
                    rl_group_folder = (RelativeLayout) view.findViewById(R.id.rl_group_folder);

                    rl_download_file = (RelativeLayout) view.findViewById(R.id.rl_download_file);
                    tv_download_cancel = (TextView) view.findViewById(R.id.tv_download_cancel);
                    cloud_download_progress = (UploadProgressBar) view.findViewById(R.id.cloud_download_progress);

                    iv_downloaded = (ImageView) view.findViewById(R.id.iv_downloaded);
                    iv_is_wps = (ImageView) view.findViewById(R.id.iv_is_wps);
                    trans_iv_right = (ImageView) view.findViewById(R.id.trans_iv_right);
                    rl_file_select = (RelativeLayout) view.findViewById(R.id.rl_file_select);
                    break;
                case 1:
                    view = View.inflate(context, R.layout.item_file_type, null);
                    tv_file_type = (TextView) view.findViewById(R.id.tv_file_type);
                    break;
            }
            // The tag lets getView recover this holder from a recycled view.
            view.setTag(this);
        }
    }

    /**
     * Public, so a caller can make this adapter the manager's listener again after another one
     * took over; it also sets the manager's breakpoint support flag to true.
     */
    public void setDownloadListener() {
        DownLoadManager.getInstance().setAllTaskListener(this);
        DownLoadManager.getInstance().setSupportBreakpoint(true);
    }

    @Override
    public void onStart(SQLDownLoadInfo sqLiteDownLoadInfo) {
        try {
            // Only the first row with a matching storageId is marked, and the exception guard
            // keeps a failure in the callback from spreading further.
            for (FileGroupDataBean dataBean : mFileInfoList) {
                if (dataBean.storageId != null && dataBean.storageId.equals(sqLiteDownLoadInfo.taskID)) {
                    dataBean.isdownload = 1;
                    notifyDataSetChanged();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stop events change nothing here; the tap handler already set the paused state.
     */
    @Override
    public void onStop(SQLDownLoadInfo sqLiteDownLoadInfo, boolean isDeleteFile) {

    }

    @Override
    public void onProgress(SQLDownLoadInfo sqLiteDownLoadInfo, boolean isSupportBreakPoint) {

        long now = System.currentTimeMillis();
        // Whole percent using long math, for example 512 of 2048 bytes gives 25.
        int progress = (int) (sqLiteDownLoadInfo.downloadSize * 100 / sqLiteDownLoadInfo.fileSize);//总进度
        //半秒刷新一次，太快刷新爆炸了
        if (now <= date + 500 && progress != 100) {
            return;
        }
        try {
            // The host is told on every event that passes the throttle, before the row is updated.
            if (context instanceof RecentlyFileActivity) {
                ((RecentlyFileActivity) context).isDownLoaded();
            } else if (context instanceof NewRecentlyFileActivity) {
                ((NewRecentlyFileActivity) context).isDownLoaded();
            }

            // The time moves forward only for events that were handled, so dropped events don't
            // push the next redraw back.
            date = now;
            for (FileGroupDataBean dataBean : mFileInfoList) {
                if (dataBean.storageId != null && dataBean.storageId.equals(sqLiteDownLoadInfo.taskID)) {
                    dataBean.progressSize = sqLiteDownLoadInfo.downloadSize;
                    dataBean.progress = (int) (sqLiteDownLoadInfo.downloadSize * 100 / sqLiteDownLoadInfo.fileSize);
                    dataBean.isdownload = 1;
                    notifyDataSetChanged();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(SQLDownLoadInfo sqLiteDownLoadInfo) {
        for (FileGroupDataBean dataBean : mFileInfoList) {
            if (dataBean.storageId != null && dataBean.storageId.equals(sqLiteDownLoadInfo.taskID)) {
                // A failed download gets state 2, so the row's button offers to resume it.
                dataBean.isdownload = 2;
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onSuccess(SQLDownLoadInfo sqLiteDownLoadInfo) {
        boolean isDown = false;
        for (FileGroupDataBean dataBean : mFileInfoList) {
            if (dataBean.storageId != null && dataBean.storageId.equals(sqLiteDownLoadInfo.taskID)) {
                // count grows only when the finished task matches a shown row, and the toast shows
                // the file name followed by "下载完成" (download finished).
                count += 1;
                dataBean.isdownload = 3;
                dataBean.filePath = sqLiteDownLoadInfo.filePath;
                ToastUtils.showTextToast(context, sqLiteDownLoadInfo.fileName + "下载完成", true, 60);
                notifyDataSetChanged();
                break;
            }
        }
        // For example, with three checked files the third matching success makes count 3 and tells
        // the host; with an empty listCheckCache any success passes the check.
        if (count >= listCheckCache.size()) {
            isDown = true;
        }

        if (isDown) {
            if (context instanceof RecentlyFileActivity) {
                ((RecentlyFileActivity) context).isDownLoaded();
            } else if (context instanceof NewRecentlyFileActivity) {
                ((NewRecentlyFileActivity) context).isDownLoaded();
            }
        }
    }

    /**
     * Returns false as soon as any checked bean has a filePath or is in state 1, and true
     * otherwise, including when nothing is checked.
     */
    private boolean isDownload(FileGroupDataBean downloadBean) {
        for (int i = 0; i < listCheckCache.size(); i++) {
            if (!TextUtils.isEmpty(listCheckCache.get(i).filePath) || listCheckCache.get(i).isdownload == 1) {
                return false;
            }
        }
        return true;
    }
}
