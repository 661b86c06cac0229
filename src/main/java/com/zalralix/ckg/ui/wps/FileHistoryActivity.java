/*
 * Lists the stored versions of one online file and lets the user act on a chosen version. The file
 * is identified by the id, type and is_power extras, and initLoad requests its history through
 * fileHistory, which fills list and rebinds the list view. showClickDialog builds a small menu for
 * one row, and the text of the chosen entry drives the action. Preview opens FilePreviewActivity,
 * download or open goes through DownLoadManager and then an external viewer, and set-as-latest
 * posts the version to the server and reloads the history. Network subscriptions and the download
 * listener are released in onDestroy.
 */
package com.zalralix.ckg.ui.wps;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.SQLDownLoadInfo;
import com.quadevo.common.bean.file.FileOnlineBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.utils.downloads.DownLoadListener;
import com.zalralix.ckg.ui.message.utils.downloads.DownLoadManager;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.OpenFileUtil;
import com.zalralix.ckg.ui.wps.adapter.FileHistoryAdapter;
import com.zalralix.ckg.ui.wps.adapter.FileHistoryDialogAdapter;
import com.zalralix.mylibrary.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class FileHistoryActivity extends BaseActivity {
    private String fileId;
    /**
     * Sent to the server as a string by both requests and forwarded to the preview screen.
     */
    private int type;
    /**
     * When false, the set-as-latest entry is never offered. It defaults to true when the extra is
     * absent.
     */
    private boolean is_power = true;
    private SecondTitleBarViewTv rl_titlebar;
    /**
     * Null until the first successful history response, then replaced wholesale on each reload.
     * showClickDialog and the dialog's click handler index into it, so they rely on the history
     * having loaded.
     */
    private List<FileOnlineBean.FileHistoryBean> list;
    private RxManager mRxManager = new RxManager();
    private DownLoadListener downLoadListener;
    FileHistoryAdapter historyAdapter;
    ListView list_view;
    private TextView tv_history_number;
    /**
     * Spinner shown while a download runs. It is cancelled on success, on error, and when addTask
     * returns -1.
     */
    public Dialog dialog_loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_file_history);
        dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.please_wait, true);
    }

    @Override
    public void initData() {
        super.initData();
        fileId = getIntent().getStringExtra("id");
        type = getIntent().getIntExtra("type", 0);
        is_power = getIntent().getBooleanExtra("is_power", true);
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.setTvRightOnclickListener(this);
        rl_titlebar.setTitleText("历史版本");
    }

    @Override
    public void initLoad() {
        fileHistory();
    }

    @Override
    protected void click(View v) {
        if (v.getId() == R.id.iv_left) {
            onBackPressed();
        }
    }

    @Override
    public void initView() {
        list_view = (ListView) findViewById(R.id.list_view);
        tv_history_number = (TextView) findViewById(R.id.tv_history_number);
    }

    @Override
    public void initListener() {
        super.initListener();
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * Row the menu was last opened for. The dialog's item listener is created only once, so it
     * reads this field at click time instead of capturing a position.
     */
    int nowPosition;
    /**
     * Menu labels for the current row. They are cleared and refilled in place on each
     * showClickDialog call and never reassigned, because the dialog adapter is built with this
     * list on the first call only.
     */
    List<String> dataList = new ArrayList<>();
    Dialog menuDialog;
    ListView listView;
    FileHistoryDialogAdapter clickDialogAdapter;

    public void showClickDialog(int position) {
        //点击
        nowPosition = position;
        dataList.clear();
        // Row 0 offers only Preview. Other rows offer Set as latest (only when is_power), then
        // either Download or Open with another app, depending on whether textFileIsDownload
        // returns an empty path for the version's storage id and name.
        if (position == 0) {
            dataList.add("预览");
        } else {
            if (is_power) {
                dataList.add("设为最新版");
            }
            FileOnlineBean.FileHistoryBean bean = list.get(nowPosition);
            if (TextUtils.isEmpty(DownLoadManager.getInstance().textFileIsDownload(bean.fileStorageId, bean.fileName))) {
                dataList.add("下载");
            } else {
                dataList.add("用其他应用打开");
            }
        }
        // The dialog and its views are built once and reused; later calls only refresh the adapter
        // and show the dialog again.
        if (menuDialog == null) {
            View view = View.inflate(this, R.layout.dialog_file_history, null);
            listView = (ListView) view.findViewById(R.id.listView);
            clickDialogAdapter = new FileHistoryDialogAdapter(this, dataList);
            listView.setAdapter(clickDialogAdapter);
            TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuDialog.cancel();
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String name = dataList.get(position);
                    FileOnlineBean.FileHistoryBean bean = list.get(nowPosition);
                    // The labels are compared as strings, so each case must match the text added
                    // in showClickDialog exactly. Download and Open with another app both lead to
                    // downLoadFile, which opens the file once it is on the device.
                    switch (name) {
                        case "下载":
                        case "用其他应用打开":
                            dialog_loading.show();
                            downLoadFile(bean.fileStorageId, bean.url, bean.fileName);
                            break;
                        case "设为最新版":
                            //更新版本
                            setNewFileVersion(bean.version);
                            break;
                        case "预览":
                            // Preview passes this screen's file id and type plus the chosen
                            // version's file name and version, with openType 1.
                            Intent intent = new Intent(FileHistoryActivity.this, FilePreviewActivity.class);
                            intent.putExtra("type", type);
                            intent.putExtra("id", fileId);
                            intent.putExtra("openType", "1");
                            intent.putExtra("fileName", bean.fileName);
                            intent.putExtra("is_power", is_power);
                            intent.putExtra("version", bean.version);
                            startActivity(intent);
                            break;
                    }
                    menuDialog.dismiss();
                }
            });
            menuDialog = DialogUtil.getMenuDialog(this, view);
            menuDialog.show();
        } else {
            clickDialogAdapter.notifyDataSetChanged();
            menuDialog.show();
        }
    }

    /**
     * 下载文件
     */
    private void downLoadFile(String storageId, String url, String fileName) {
        // The listener is registered for all tasks and kept in downLoadListener so that onDestroy
        // can remove it. A second download call replaces the stored reference.
        DownLoadManager.getInstance().setAllTaskListener(downLoadListener = new DownLoadListener() {
            @Override
            public void onProgress(SQLDownLoadInfo downLoadInfo, boolean isSingleTask) {
            }

            @Override
            public void onError(SQLDownLoadInfo downLoadInfo) {
                dialog_loading.cancel();
                ToastUtils.showTextToast(getApplicationContext(), "文件下载失败.", true, 60);
            }

            @Override
            public void onStop(SQLDownLoadInfo downLoadInfo, boolean isSingleTask) {
            }

            @Override
            public void onSuccess(SQLDownLoadInfo downLoadInfo) {
                dialog_loading.cancel();
                File mFile = new File(downLoadInfo.filePath);
                openFile(mFile);
                // 最后别忘了通知相册更新
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(downLoadInfo.filePath))));
            }

            @Override
            public void onStart(SQLDownLoadInfo downLoadInfo) {
            }
        });

        int code = DownLoadManager.getInstance().addTask(storageId, url, fileName);
        // A result of -1 is handled as the file already being on disk. No callback is awaited, the
        // listeners are removed, and the path from textFileIsDownload is opened at once. Any other
        // result leaves the spinner up until onSuccess or onError.
        if (code == -1) {
            dialog_loading.cancel();
            DownLoadManager.getInstance().removeAllDownLoadListener();
            String path = DownLoadManager.getInstance().textFileIsDownload(storageId, fileName);
            File mFile = new File(path);
            openFile(mFile);
        }
    }

    private void openFile(File mFile) {
        // A missing file only shows a toast. When OpenFileUtil returns no intent, nothing happens.
        // If starting the intent throws, for example because no installed app handles the type,
        // the format-not-supported toast is shown.
        if (mFile.exists()) {
            Intent intent = OpenFileUtil.openFileEx(mFile);
            if (intent != null) {
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showTextToast(getApplicationContext(), "文件格式不支持,请下载相应软件", true, 60);
                }
            }
        } else {
            ToastUtils.showTextToast(getApplicationContext(), "文件已经不存在了...", true, 60);
        }
    }

    /**
     * 更改文件版本
     */
    private void setNewFileVersion(String version) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .updateFileVersion(NetJsonParameterUtils.updateFileVersion(this, fileId, version, type + ""))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<Object>>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("createCloudDir", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<Object> baseBean) {
                        // On result 1 the history is reloaded and WPS_ONLINE_RENAME is broadcast;
                        // any other result shows the server's error through setErrorToast. Network
                        // errors are only logged.
                        if (baseBean.result == 1) {
                            fileHistory();
                            Intent intent = new Intent(ConstantReceiver.WPS_ONLINE_RENAME);
                            sendBroadcast(intent);
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    /**
     * 获取在线文件历史接口
     */
    private void fileHistory() {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getHistoryList(NetJsonParameterUtils.getHistoryList(this, type + "", fileId))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<FileOnlineBean>>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("createCloudDir", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<FileOnlineBean> baseBean) {
                        if (baseBean.result == 1) {
                            list = baseBean.data.list;
                            // The retention note is set only for a positive countMax, so zero or a
                            // negative value leaves the label unchanged.
                            if (baseBean.data.countMax > 0) {
                                tv_history_number.setText("保留最近" + baseBean.data.countMax + "个历史版本");
                            }
                            initAdapter();
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }


    public void initAdapter() {
        // The first load creates the adapter and attaches it; later loads hand it the new list and
        // refresh it in place.
        if (historyAdapter == null) {
            historyAdapter = new FileHistoryAdapter(this, list);
            list_view.setAdapter(historyAdapter);
        } else {
            historyAdapter.setList(list);
            historyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the history and version requests added to mRxManager and removes the download
        // listener. downLoadListener is still null if no download was started.
        mRxManager.clear();
        DownLoadManager.getInstance().removeAllDownLoadListener(downLoadListener);
    }
}
