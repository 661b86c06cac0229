/*
 * Shows a progress dialog for a batch of UploadFileTask items and reports the outcome of the batch
 * to an IUploadChangeListener. startTask registers this dialog as an upload observer and starts
 * each task according to the type flag. Results arrive in onUploadResult and are posted through
 * CommonVar to notifyUploadData. There they are matched to tasks by fileMD5: successes move into
 * urls and failures are dropped. When list empties, the dialog unregisters and closes. The cancel
 * icon asks for confirmation before uploadCancelAll. Starting the tasks and handling results both
 * hold the UploadDialog class lock.
 */
package com.zalralix.ckg.ui.message.service.upload;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.ui.message.service.FileUploadManager;
import com.zalralix.ckg.ui.message.service.ObserverUpload;
import com.zalralix.ckg.ui.message.service.UploadFileTask;
import com.zalralix.ckg.ui.message.service.UploadProgressBar;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.imlibrary.R;

import java.util.List;

/**
 * 上传资源类
 */
public class UploadDialog implements ObserverUpload {

    /**
     * Same as cancel: it unregisters and closes the dialog without telling the listener.
     */
    public void dissMiss() {
        cancel();
    }

    public interface IUploadChangeListener {
        //取消文件上传
        void uploadCancelItem(int type, int position);

        //取消所有文件上传
        void uploadCancelAll(int type);

        //上传错误
        void uploadError(int type);

        //上传成功
        void uploadSuccess(int type);
    }

    //文件上传任务
    List<UploadFileTask> list;
    //文件上传后的结果
    List<FileGroupDataBean> urls;
    //由于是拍照和录音是两个地方都要使用，所以需要告知使用方 （0表示 拍照，1表示 录音）
    int type;
    /**
     * dialog is built lazily in showDialog and then reused; listDialog is built the same way in
     * showDeleteGroupDialog.
     */
    Dialog dialog;
    Dialog listDialog;
    public Activity mActivity;
    ListView lv_file_upload;
    UploadDialogAdapter dialogAdapter;
    TextView tv_dialog_hint;
    Button btn_confirm;
    Button btn_cancel;

    /**
     * list and urls are stored as the caller's own references, so the removals and additions made
     * here show up in the caller's lists.
     */
    public UploadDialog(Activity mActivity, List<UploadFileTask> list, List<FileGroupDataBean> urls, int type) {
        this.type = type;
        this.mActivity = mActivity;
        this.list = list;
        this.urls = urls;
    }

    public void showDialog() {
        // Inflates and wires the view only on the first call. Later calls show the same dialog
        // again, and its adapter reads list directly.
        if (dialog == null) {
            View view = View.inflate(mActivity, R.layout.view_upload_file_dialog, null);
            dialog = DialogUtil.getCenterDialog(mActivity, view, false);
            lv_file_upload = (ListView) view.findViewById(R.id.lv_file_upload);
            dialogAdapter = new UploadDialogAdapter();
            ImageView iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
            iv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDeleteGroupDialog();
                }
            });
            lv_file_upload.setAdapter(dialogAdapter);
        }
        dialog.show();
    }

    /**
     * 开始上传任务
     */
    public void startTask() {
        // The lock is on the class, so it is shared by every UploadDialog instance and keeps task
        // start-up and result handling from overlapping.
        synchronized (UploadDialog.class) {
            FileUploadManager.getInstance().registerObserver(UploadDialog.this);
            //先判空操作
            if (list == null || list.size() == 0) {
                // A null or empty list closes the dialog at once and reports uploadError, because
                // no task can succeed.
                cancel();
                if (mChangeListener != null) {
                    mChangeListener.uploadError(type);
                }
                return;
            }
            for (int i = 0; i < list.size(); i++) {
                // type 0 calls uploadFileMD5; any other value calls compressWithRx, so even values
                // above 1 take the audio path.
                if (type == 0) {
                    //上传图片
                    list.get(i).uploadFileMD5();
                } else {
                    //上传音频 文件
                    list.get(i).compressWithRx();
                }
            }
        }
    }

    /**
     * Unregisters the observer, then closes the dialog only if it is showing.
     */
    public void cancel() {
        FileUploadManager.getInstance().unregisterObserver(UploadDialog.this);
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    @Override
    public void onUploadResult(final FileGroupDataBean dataBean, final boolean isSuccess, String hit) {
        Mylog.i("onUploadResult=====上传成功");
        CommonVar.getInstance().postTaskSafely(new Runnable() {
            @Override
            public void run() {
                notifyUploadData(dataBean, isSuccess);
            }
        });
    }


    /**
     * Each result removes at most one task: the first one whose fileMD5 equals the result's.
     */
    private void notifyUploadData(FileGroupDataBean dataBean, boolean isSuccess) {
        synchronized (UploadDialog.class) {
            // A null dataBean is ignored completely; it neither removes a task nor triggers the
            // completion check.
            if (dataBean != null) {
                if (isSuccess) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).fileMD5.equals(dataBean.fileMD5)) {
                            // The stored name comes from the task's fileName, not from the name in
                            // the result.
                            dataBean.name = list.get(i).fileName;
                            urls.add(dataBean);
                            // Both branches call cancelHttp before removing the task, then break.
                            // The break stops the loop from using index i after remove has shifted
                            // the later items down.
                            list.get(i).cancelHttp();
                            list.remove(i);
                            // The adapter is notified only while the dialog is visible; getCount
                            // reads list again whenever the list view next asks for its rows.
                            if (dialog != null && dialog.isShowing()) {
                                dialogAdapter.notifyDataSetChanged();
                            }
                            break;
                        }
                    }
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).fileMD5.equals(dataBean.fileMD5)) {
                            ToastUtils.showTextToast(mActivity.getApplicationContext(), list.get(i).fileName + "上传失败", true, 60);
                            list.get(i).cancelHttp();
                            list.remove(i);
                            if (dialog != null && dialog.isShowing()) {
                                dialogAdapter.notifyDataSetChanged();
                            }
                            break;
                        }
                    }
                }
                // Once list is empty the dialog closes; uploadSuccess fires when at least one file
                // reached urls, uploadError when none did. The success toast shows only after a
                // successful last result.
                if (list.size() == 0) {
                    cancel();
                    if (isSuccess) {
                        ToastUtils.showTextToast(mActivity.getApplicationContext(), "上传成功", true, 60);
                    }
                    if (mChangeListener != null) {
                        if (!urls.isEmpty()) {
                            mChangeListener.uploadSuccess(type);
                        } else {
                            mChangeListener.uploadError(type);
                        }
                    }
                }
            }
        }

    }

    /**
     * Rows come straight from list by position. getItem returns null and getItemId returns 0, so
     * any code that needs a row's data must read list.
     */
    class UploadDialogAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (list != null) {
                return list.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                // A recycled row view is reused, but the lookups, the text, the progress and the
                // click listener are all set again on each call.
                view = View.inflate(mActivity, R.layout.item_upload_dialog_view, null);
            }
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_name.setText("" + list.get(position).fileName);
            ImageView image = (ImageView) view.findViewById(R.id.iv_delete);
            UploadProgressBar mUploadProgressBar = (UploadProgressBar) view.findViewById(R.id.progressbar);
            // Progress goes back to 0 on every bind, and the bar is registered as an observer of
            // its own, keyed by the task's fileMD5.
            mUploadProgressBar.setProgress(0);
            mUploadProgressBar.setMessageId(list.get(position).fileMD5);
            FileUploadManager.getInstance().registerObserver(mUploadProgressBar);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only calls removeHttp on the task at that position; list itself changes only
                    // in notifyUploadData.
                    list.get(position).removeHttp();
                }
            });

            return view;
        }
    }

    /**
     * Left empty: the dialog itself ignores progress events.
     */
    @Override
    public void setProgress(int what, String mMessageId, String mFileName) {

    }

    /**
     * May stay null; every use in this class checks it first.
     */
    public IUploadChangeListener mChangeListener;

    public void setChangeListener(IUploadChangeListener listener) {
        mChangeListener = listener;
    }

    /**
     * 提示框是否确认取消文件上传
     */
    public void showDeleteGroupDialog() {
        // The dialog is built once, while the hint text, its colour and both button listeners are
        // set again each time it is shown.
        if (null == listDialog) {
            View inflate = LayoutInflater.from(mActivity).inflate(R.layout.dialog_confirm_layout, null);
            listDialog = new Dialog(mActivity, R.style.loading_dialog);
            listDialog.setCanceledOnTouchOutside(true);
            listDialog.setCancelable(true);
            tv_dialog_hint = (TextView) inflate.findViewById(R.id.tv_dialog_hint);
            btn_confirm = (Button) inflate.findViewById(R.id.btn_confirm);
            btn_cancel = (Button) inflate.findViewById(R.id.btn_cancel);
            // dialog宽度设为屏幕宽度0.8倍
            int dialogWidth = (int) (CommonVar.getInstance().getScreenWidth() * 0.8);
            // The width is 0.8 of the screen width truncated to an int, e.g. a width of 1080 gives
            // 864; the height wraps the content.
            listDialog.setContentView(inflate, new LinearLayout.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        tv_dialog_hint.setText("确认取消文件上传？");
        tv_dialog_hint.setTextColor(ContextCompat.getColor(mActivity, R.color.color_gray_999));
        listDialog.show();
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChangeListener != null) {
                    // Confirm tells the listener first, then unregisters and closes both dialogs;
                    // the code here does not itself stop the upload tasks.
                    mChangeListener.uploadCancelAll(type);
                }
                cancel();
                listDialog.cancel();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the confirmation dialog, and the upload dialog stays as it
                // was.
                listDialog.cancel();
            }
        });
    }
}
