/*
 * Shows cloud storage folders, files and category title rows in a ListView and mirrors download
 * progress into those rows. getView picks one of two row layouts from each bean's is_title flag,
 * then styles a file/folder row by the adapter-wide mode in type and by whether the bean has a
 * storageId (files do, folders don't). The constructor registers the adapter with the
 * DownLoadManager singleton. The download callbacks and the pause/resume click find the bean whose
 * storageId matches the task, change its isdownload, progress or filePath, and call
 * notifyDataSetChanged so getView redraws the rows from the beans.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo.file.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.loader.ImageLoadUtil;
import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.common.bean.SQLDownLoadInfo;
import com.quadevo.utilslibrary.FileUtils;
import com.quadevo.utilslibrary.KeyWordUtil;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.utilslibrary.TimeUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.ui.message.service.UploadProgressBar;
import com.zalralix.ckg.ui.message.utils.downloads.DownLoadListener;
import com.zalralix.ckg.ui.message.utils.downloads.DownLoadManager;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.chatfile.ActCloudFileSearch;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.chatfile.ActGroupMoveFile;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.chatfile.ActRecentlyFileSearch;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.myfile.CloudFileActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.ui.work.file.NewRecentlyFileSearchActivity;
import com.zalralix.mylibrary.R;

import java.util.List;

/**
 * 云存储适配器
 */
public class CloudFileAdapter extends BaseAdapter implements DownLoadListener {

    /**
     * Display mode for the whole list: 0 normal browsing with the more arrow, 1 forward, 2 quote,
     * 3 select; modes 1 to 3 show checkmarks. It is changed through setCloudState, which rebinds
     * every row.
     */
    private int type;
    Context context;
    /**
     * The list the host passed in, held by reference; getView, the download callbacks and the
     * pause/resume click edit its beans in place.
     */
    List<FileGroupDataBean> dataBeans;
    /**
     * Time of the last progress refresh that passed the 500 ms throttle in onProgress; it starts
     * at construction, so progress events in the first half second are skipped unless they report
     * 100.
     */
    private long date = System.currentTimeMillis();
    private int keyColor;//关键词  变色
    /**
     * Search term; when non-empty, getView highlights its matches in folder and file names with
     * keyColor, and when null or empty it shows plain names.
     */
    private String keyWord;

    public CloudFileAdapter(Context context, List<FileGroupDataBean> dataBeans, int type) {
        this.context = context;
        this.dataBeans = dataBeans;
        this.type = type;
        keyColor = ContextCompat.getColor(context, R.color.colorPrimary);
        // Registering here means each newly built adapter replaces the manager's all-task
        // listener, so the most recently constructed adapter receives the download events.
        setDownloadListener();
    }

    public void setKeyWord(String word) {
        keyWord = word;
    }

    @Override
    public int getCount() {
        if (dataBeans == null) return 0;
        return dataBeans.size();
    }

    @Override
    public FileGroupDataBean getItem(int position) {
        return dataBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // is_title doubles as the view type, so it must be 0 (file or folder row) or 1 (title
        // row), inside the range set by getViewTypeCount; the ListView relies on this to hand back
        // a recycled view built with the matching layout.
        return dataBeans.get(position).is_title;
    }

    /**
     * Holds one inflated row and its children; only the fields of the chosen layout are filled and
     * the rest stay null, so getView touches only the fields for the row's view type.
     */
    public class ViewHolder {
        private View view;
        public ImageView iv_group_file_icon;
        TextView tv_file_detail;
        TextView tv_file_name;
        public ImageView iv_file_check;
        TextView tv_group_folder;
        TextView tv_folder_number;
        LinearLayout ll_group_file;
        RelativeLayout rl_group_folder;
        RelativeLayout rl_download_file;
        TextView tv_download_cancel;
        UploadProgressBar cloud_download_progress;
        public ImageView iv_downloaded;
        public ImageView iv_is_wps;
        public ImageView trans_iv_right;
        RelativeLayout rl_file_select;
        //文件类型
        TextView tv_file_type;

        public ViewHolder(int type) {//type表示viewType  0代表文件/文件夹 1代表类型标题
            if (type == 0) {
                view = View.inflate(context, R.layout.item_cloud_file, null);
                iv_group_file_icon = view.findViewById(R.id.iv_group_file_icon);
                tv_file_detail = view.findViewById(R.id.tv_file_detail);
                tv_file_name = view.findViewById(R.id.tv_file_name);
                iv_file_check = view.findViewById(R.id.iv_file_check);
                tv_group_folder = view.findViewById(R.id.tv_group_folder);
                tv_folder_number = view.findViewById(R.id.tv_folder_number);
                ll_group_file = view.findViewById(R.id.ll_group_file);
                rl_group_folder = view.findViewById(R.id.rl_group_folder);
                rl_download_file = view.findViewById(R.id.rl_download_file);
                tv_download_cancel = view.findViewById(R.id.tv_download_cancel);
                cloud_download_progress = view.findViewById(R.id.cloud_download_progress);
                iv_downloaded = view.findViewById(R.id.iv_downloaded);
                iv_is_wps = view.findViewById(R.id.iv_is_wps);
                trans_iv_right = view.findViewById(R.id.trans_iv_right);
                rl_file_select = view.findViewById(R.id.rl_file_select);
            } else if (type == 1) {
                view = View.inflate(context, R.layout.item_file_type, null);
                tv_file_type = view.findViewById(R.id.tv_file_type);
            }
            // The tag lets getView recover this holder from a recycled convertView; if type is
            // neither 0 nor 1, view stays null and this call throws a NullPointerException.
            view.setTag(this);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder(viewType);
        } else {
            // The cast works because the ListView only passes back a view of the same view type,
            // whose tag was set by the holder for that layout.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        convertView = viewHolder.view;
        FileGroupDataBean dataBean = dataBeans.get(position);
        //根据viewType绑定数据
        if (viewType == 0) {

            if (context instanceof ActGroupMoveFile) {
                viewHolder.trans_iv_right.setImageResource(R.drawable.ic_general_icon_right);
            }
            // Every mode sets visibilities explicitly, because a recycled row keeps whatever a
            // previous bind left on it.
            switch (type) {
                case 0://正常状态
                    viewHolder.rl_file_select.setVisibility(View.GONE);
                    viewHolder.trans_iv_right.setVisibility(View.VISIBLE);
                    viewHolder.iv_file_check.setVisibility(View.GONE);
                    // isdownload 1 means downloading, 2 paused, 3 finished, anything else not
                    // started. The download row stays hidden in every state; only the progress
                    // value and the pause or continue label are kept current.
                    if (dataBean.isdownload == 1) {
                        viewHolder.rl_download_file.setVisibility(View.GONE);
                        viewHolder.cloud_download_progress.setProgress(dataBean.progress);
                        viewHolder.tv_download_cancel.setText("暂停");
                    } else if (dataBean.isdownload == 2) {
                        viewHolder.rl_download_file.setVisibility(View.GONE);
                        viewHolder.tv_download_cancel.setText("继续");
                    } else if (dataBean.isdownload == 3) {
                        viewHolder.rl_download_file.setVisibility(View.GONE);
                    } else {
                        viewHolder.rl_download_file.setVisibility(View.GONE);
                    }
                    break;
                case 1: //转发文件
                    viewHolder.trans_iv_right.setVisibility(View.GONE);
                    viewHolder.rl_file_select.setVisibility(View.VISIBLE);
                    viewHolder.iv_file_check.setVisibility(View.VISIBLE);
                    viewHolder.rl_download_file.setVisibility(View.GONE);
                    if (dataBean.isCheck) {
                        viewHolder.iv_file_check.setImageResource(R.drawable.icon_choose_selected);
                    } else {
                        viewHolder.iv_file_check.setImageResource(R.drawable.icon_choose_default);
                    }
                    break;

                case 2://引用文件
                    viewHolder.rl_file_select.setVisibility(View.VISIBLE);
                    viewHolder.rl_download_file.setVisibility(View.GONE);
                    viewHolder.trans_iv_right.setVisibility(View.GONE);
                    // Folders have an empty storageId, so in quote mode they lose the select area
                    // and only files can be picked.
                    if (TextUtil.isEmpty(dataBean.storageId)) {
                        viewHolder.rl_file_select.setVisibility(View.GONE);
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
                case 3: //选择文件
                    viewHolder.rl_file_select.setVisibility(View.VISIBLE);
                    viewHolder.trans_iv_right.setVisibility(View.GONE);
                    viewHolder.iv_file_check.setVisibility(View.VISIBLE);
                    if (dataBean.isdownload == 1) {
                        viewHolder.rl_download_file.setVisibility(View.GONE);
                        viewHolder.cloud_download_progress.setProgress(dataBean.progress);
                        viewHolder.tv_download_cancel.setText("暂停");
                    } else if (dataBean.isdownload == 2) {
                        viewHolder.rl_download_file.setVisibility(View.GONE);
                        viewHolder.tv_download_cancel.setText("继续");
                    } else if (dataBean.isdownload == 3) {
                        viewHolder.rl_download_file.setVisibility(View.GONE);
                    } else {
                        viewHolder.rl_download_file.setVisibility(View.GONE);
                    }
                    if (dataBean.isCheck) {
                        viewHolder.iv_file_check.setImageResource(R.drawable.icon_choose_selected);
                    } else {
                        viewHolder.iv_file_check.setImageResource(R.drawable.icon_choose_default);
                    }
                    // Checked after the checkmark is set, so folders still end up without the
                    // select area in select mode.
                    if (TextUtil.isEmpty(dataBean.storageId)) {
                        viewHolder.rl_file_select.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }

            // An empty storageId marks a folder; only files carry a storage ID.
            if (TextUtil.isEmpty(dataBean.storageId)) {//文件夹
                viewHolder.rl_group_folder.setVisibility(View.VISIBLE);
                viewHolder.ll_group_file.setVisibility(View.GONE);
                viewHolder.iv_group_file_icon.setImageResource(R.drawable.image_folder);
                if (TextUtil.isEmpty(keyWord)) {
                    viewHolder.tv_group_folder.setText(dataBean.name);
                } else {
                    SpannableString spannableString = KeyWordUtil.matcherSearchTitle(keyColor, dataBean.name, keyWord);
                    viewHolder.tv_group_folder.setText(spannableString);
                }
                if (TextUtils.isEmpty(dataBean.fileCount)) {
                    // The default is written back into the bean, so an empty count reads as
                    // "共0个文件" (0 files in total) now and on later binds.
                    dataBean.fileCount = "0";
                }
                viewHolder.iv_downloaded.setVisibility(View.GONE);
                if (context instanceof ActGroupMoveFile) {
                    viewHolder.tv_folder_number.setVisibility(View.GONE);
                } else {
                    viewHolder.tv_folder_number.setText("共" + dataBean.fileCount + "个文件");
                }
            } else {//文件
                // Hidden first because the row may be recycled. The WPS badge then shows only
                // under ActRecentlyFileSearch, for a positive fileType whose extension gets a
                // nonzero FileUtils.isWps result.
                viewHolder.iv_is_wps.setVisibility(View.GONE);
                if (context instanceof ActRecentlyFileSearch) {
                    if (dataBean.fileType != null && dataBean.fileType > 0 && FileUtils.isWps(dataBean.ext) != 0) {
                        viewHolder.iv_is_wps.setVisibility(View.VISIBLE);
                    }
                }

                viewHolder.rl_group_folder.setVisibility(View.GONE);
                viewHolder.ll_group_file.setVisibility(View.VISIBLE);

                // onSuccess fills filePath, so the downloaded mark appears once a download
                // finishes, or when the host supplied a path.
                if (!TextUtils.isEmpty(dataBean.filePath)) {
                    viewHolder.iv_downloaded.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iv_downloaded.setVisibility(View.GONE);
                }

                if ("img".equals(dataBean.type)) {
                    // Images load a thumbnail from the first URL that resetUrl returns for 100 by
                    // 100; the icon for the file's name is the fallback.
                    String[] res = StringUtils.resetUrl(dataBean.url, 100, 100, false);
                    ImageLoadUtil.getInstance().displayRoundImgWithDefault(res[0], viewHolder.iv_group_file_icon, FileUtils.getFileResuress(dataBean.name));
                } else {
                    viewHolder.iv_group_file_icon.setImageResource(FileUtils.getFileResuress(dataBeans.get(position).name));
                }

                // Reads as the formatted size, " | ", then the creation date.
                viewHolder.tv_file_detail.setText(TextUtil.getSizeSting(dataBean.size) + " | " + TimeUtils.getData(dataBean.created));
                if (TextUtil.isEmpty(keyWord)) {
                    viewHolder.tv_file_name.setText(dataBean.name);
                } else {
                    SpannableString spannableString = KeyWordUtil.matcherSearchTitle(keyColor, dataBean.name, keyWord);
                    viewHolder.tv_file_name.setText(spannableString);
                }

                // A new listener is attached on every bind because the view may now belong to
                // another position. State 1 stops the task and becomes 2, state 2 restarts it and
                // becomes 1, and any other state only refreshes.
                viewHolder.tv_download_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = position;
                        //根据下载状态  下载中点击暂停  暂停后点击继续
                        if (dataBeans.get(pos).isdownload == 1) {
                            DownLoadManager.getInstance().stopTask(dataBeans.get(pos).storageId);
                            Mylog.i("stop暂停下载点击事件"+dataBeans.get(pos).storageId);
                            dataBeans.get(pos).isdownload = 2;
                        } else if (dataBeans.get(pos).isdownload == 2) {//重启下载
                            DownLoadManager.getInstance().startTask(dataBeans.get(pos).storageId);
                            dataBeans.get(pos).isdownload = 1;
                            Mylog.i("重启下载点击事件"+dataBeans.get(pos).storageId);
                            // On resume the adapter takes the all-task listener back unless
                            // another CloudFileAdapter instance already holds it, so progress
                            // events reach a file list again.
                            if (DownLoadManager.getInstance().getAllDownLoadListener() == null || !(DownLoadManager.getInstance().getAllDownLoadListener() instanceof CloudFileAdapter)) {
                                DownLoadManager.getInstance().setAllTaskListener(CloudFileAdapter.this);//设置监听
                            }
                        }
                        notifyDataSetChanged();
                    }
                });
            }
            //更多 操作
            viewHolder.trans_iv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position to the hosting activity's clickMore; under any other
                    // context type the tap does nothing.
                    if (context instanceof CloudFileActivity) {
                        ((CloudFileActivity) context).clickMore(position);
                    } else if (context instanceof ActCloudFileSearch) {
                        ((ActCloudFileSearch) context).clickMore(position);
                    } else if (context instanceof ActRecentlyFileSearch) {
                        ((ActRecentlyFileSearch) context).clickMore(position);
                    } else if (context instanceof NewRecentlyFileSearchActivity) {
                        ((NewRecentlyFileSearchActivity) context).clickMore(position);
                    }
                }
            });
        } else {
            // Title rows only show the group name held in the bean's name.
            viewHolder.tv_file_type.setText(dataBeans.get(position).name);
        }
        //这个convertView指向了view  刚才改变的是view 所以这里要返回convertView
        return convertView;

    }

    /**
     * 设置最新云存储状态实现选择转发功能
     *
     * @param cloudState
     */
    public void setCloudState(int cloudState) {//设置云存储状态  控制视图
        // Switching mode rebinds all rows, so checkmarks, arrows and select areas follow the new
        // mode at once.
        type = cloudState;
        notifyDataSetChanged();
    }

    @Override
    public synchronized void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public synchronized void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
    }

    /**
     * 注册下载监听
     */
    public void setDownloadListener() {
        // setAllTaskListener replaces the listener that the resume click later checks with
        // getAllDownLoadListener.
        DownLoadManager.getInstance().setAllTaskListener(this);
        DownLoadManager.getInstance().setSupportBreakpoint(true);
    }

    @Override
    public void onStart(SQLDownLoadInfo taskInfo) {
        //开启下载
        try {
            // The first bean whose storageId equals the task ID becomes downloading (1). Any
            // exception while scanning, such as a null list, is swallowed and the event is
            // dropped.
            for (FileGroupDataBean FileGroupDataBean : dataBeans) {
                if (!TextUtils.isEmpty(FileGroupDataBean.storageId)) {
                    if (FileGroupDataBean.storageId.equals(taskInfo.taskID)) {
                        FileGroupDataBean.isdownload = 1;
                        notifyDataSetChanged();
                        break;
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onProgress(SQLDownLoadInfo taskInfo, boolean isSupportBreakpoint) {
        Mylog.i("下载中进度" + taskInfo.taskID);
        long newDate = System.currentTimeMillis();
        // Whole percent by long division: downloadSize 3,500,000 of fileSize 10,000,000 gives 35.
        int progress = (int) (taskInfo.downloadSize * 100 / taskInfo.fileSize);
        //限制刷新频率  下载完成时必须刷新
        if (newDate > date + 500 || progress == 100) {
            try {
                // The time is stored before the search, so an event for a task that isn't in this
                // list still restarts the 500 ms window.
                date = newDate;
                for (int i = 0; i < dataBeans.size(); i++) {
                    if (!TextUtils.isEmpty(dataBeans.get(i).storageId)) {
                        // progressSize and isdownload are updated on every accepted event. The
                        // stored percent only moves in steps of at least 5: with 30 stored, 34 is
                        // skipped because 30 + 5 > 34, while 35 is saved and redrawn.
                        if (dataBeans.get(i).storageId.equals(taskInfo.taskID)) {
                            //刷新进度
                            dataBeans.get(i).progressSize = taskInfo.downloadSize;
                            //开启下载
                            dataBeans.get(i).isdownload = 1;
                            //进度变化不足5且未完成时不刷新UI
                            if (dataBeans.get(i).progress + 5 > progress && progress != 100) {
                                break;
                            }
                            dataBeans.get(i).progress = progress;
                            notifyDataSetChanged();
                            break;
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onStop(SQLDownLoadInfo taskInfo, boolean isSupportBreakpoint) {
        // Only logs; the pause click has already set the bean to 2.
        Mylog.i("stop暂停下载成功");
    }

    @Override
    public void onError(SQLDownLoadInfo taskInfo) {
        for (FileGroupDataBean FileGroupDataBean : dataBeans) {
            if (!TextUtils.isEmpty(FileGroupDataBean.storageId)) {
                if (FileGroupDataBean.storageId.equals(taskInfo.taskID)) {
                    // A failed task shows as paused (2), so its button offers continue and a tap
                    // calls startTask again.
                    FileGroupDataBean.isdownload = 2;
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void onSuccess(SQLDownLoadInfo taskInfo) {//下载完成后   刷新UI
        for (FileGroupDataBean FileGroupDataBean : dataBeans) {
            if (!TextUtils.isEmpty(FileGroupDataBean.storageId)) {
                if (FileGroupDataBean.storageId.equals(taskInfo.taskID)) {
                    // Marks the bean finished (3) and stores filePath so the downloaded mark
                    // shows. The toast shows the file name plus "下载完成" (download complete). Unlike
                    // onStart and onProgress, there is no catch here.
                    FileGroupDataBean.isdownload = 3;
                    FileGroupDataBean.filePath = taskInfo.filePath;
                    ToastUtils.showTextToast(context, taskInfo.fileName + "下载完成", true, 60);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

}
