/*
 * Lets the user browse to a destination folder and then moves, saves or copies files into it. The
 * intent extra "type" picks a mode, and the mode decides both the listing request (group directory
 * list or cloud directory list) and the submit request. In the cloud modes, tapping a folder or a
 * breadcrumb goes through getCloudFolder, and parserCouldFile then rebuilds path_tabs and sets
 * dirId to the folder now shown. The check button sends that dirId as the target, with the isClick
 * flag blocking repeat submits until a callback clears it. Each request is added to mRxManager,
 * which is cleared in onDestroy.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo.file.chatfile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.HorizontalListView;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.FileGroupBean;
import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.common.bean.organization.PathArrBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.FileUtils;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.group.Parser;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.adapter.CloudFileAdapter;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.adapter.CloudPathAdapter;
import com.zalralix.mylibrary.R;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class ActGroupMoveFile extends BaseActivity {

    TextView tv_up_dir;
    TextView tv_close;
    TextView tv_title, tv_check;
    /**
     * Shown in place of the list in group mode, once a folder is tapped, to report that folder's
     * file count.
     */
    private TextView tv_group_fileCount;
    /**
     * Root breadcrumb entry ("全部", id "0"), created in initView only in non-group modes;
     * parserCouldFile puts it back as the first tab on every rebuild.
     */
    PathArrBean bean;
    /**
     * Submit lock: set when the check button fires and cleared by the request callbacks and by
     * setErrorToast, so a second tap during a request is ignored.
     */
    boolean isClick;
    //前一关界面列表值
    private ArrayList<FileGroupDataBean> dataBeans, fileBeans;
    private PullToRefreshListView lv_pull_to_refresh;
    private int type;
    private CloudFileAdapter cloudFileAdapter;
    private HorizontalListView mHorizontalListView;
    // 目录横向适配器
    private CloudPathAdapter pathAdapter;
    private String dirs, files;
    /**
     * Folder the list currently shows and the destination the check button sends; "0" is the root.
     * gid is read from the extra of the same name only in mode 0 and is sent with every group
     * request.
     */
    private String dirId = "0", gid;
    private String toal_dirId;
    //前一界面的选择要移动的文件传过来的id！
    private String file_id;
    // 层级目录数组集合
    public List<PathArrBean> path_tabs = new ArrayList<>();
    private int intentType;//0移动群文件过来的 1移动云盘文件 6是复制文件  3存本地文件  4复制分享文件
    /**
     * Holds every request subscription so onDestroy can clear them together.
     */
    private RxManager mRxManager = new RxManager();
    /**
     * Hands image loading to ImageLoader's pause listener, with pause-on-scroll off and
     * pause-on-fling on, so list images are not fetched during a fling.
     */
    private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(
            ImageLoader.getInstance(), false, true);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_move_file);
        // Mode defaults to 0 (group move) when the extra is absent, and each mode reads only the
        // extras its later requests use.
        intentType = getIntent().getIntExtra("type", 0);
        //如果类型是0  则是移动群文件  1是云盘文件
        if (intentType == 0) {
            gid = getIntent().getStringExtra("gid");
            file_id = getIntent().getStringExtra("file");
        } else if (intentType == 1) {
            type = 0;
            files = getIntent().getStringExtra("files");
            dirs = getIntent().getStringExtra("dirs");
        } else if (intentType == 3) {
            fileBeans = (ArrayList<FileGroupDataBean>) getIntent().getSerializableExtra("fileBeans");
        } else if (intentType == 4) {
            files = getIntent().getStringExtra("files");
            dirs = getIntent().getStringExtra("dirs");
        } else if (intentType == 6) {
            files = getIntent().getStringExtra("files");
            dirs = getIntent().getStringExtra("dirs");
        }
        // Starts empty; initView gives this same list instance to CloudFileAdapter, so the loaders
        // change its contents in place and never replace it.
        dataBeans = new ArrayList<>();
    }

    @Override
    public void initListener() {
        // Group mode has no breadcrumb bar, which initView hides, so only the cloud modes listen
        // for breadcrumb taps. A tap reloads the tapped level, and parserCouldFile then trims
        // path_tabs to the server's path.
        if (intentType != 0) {
            mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    getCloudFolder(dirs, path_tabs.get(position).id);
                }
            });
        }
        lv_pull_to_refresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // PullToRefreshListView counts its refresh header as row 0, so row positions are
                // one ahead of dataBeans; tapping the first data row gives position 1 and reads
                // index 0.
                dirId = dataBeans.get(position - 1).id;
                // Group mode does not descend: it hides the list and shows the tapped folder's
                // file count, with dirId already set as the move target.
                if (intentType == 0) {
                    lv_pull_to_refresh.setVisibility(View.GONE);
                    tv_group_fileCount.setVisibility(View.VISIBLE);
                    tv_group_fileCount.setText("当前文件夹共有" + dataBeans.get(position - 1).fileCount + "个文件");
                } else if (intentType == 1) {
                    getCloudFolder(dirs, dirId);
                } else if (intentType == 3) {
                    // Modes 3, 4 and 6 list folders with an empty dirs argument, while mode 1
                    // passes the dirs from its intent along with the request.
                    getCloudFolder("", dirId);
                } else if (intentType == 4) {
                    getCloudFolder("", dirId);
                } else if (intentType == 6) {
                    getCloudFolder("", dirId);
                }
            }
        });
    }

    @Override
    public void initView() {
        mHorizontalListView = (HorizontalListView) findViewById(R.id.lv_organization_path);
        // The breadcrumb bar shows only outside group mode, matching the root tab added at the end
        // of this method.
        mHorizontalListView.setVisibility(intentType != 0 ? View.VISIBLE : View.GONE);

        pathAdapter = new CloudPathAdapter(this, path_tabs, false);
        mHorizontalListView.setAdapter(pathAdapter);

        tv_group_fileCount = (TextView) findViewById(R.id.tv_group_file_count);
        tv_group_fileCount.setVisibility(View.GONE);

        lv_pull_to_refresh = (PullToRefreshListView) findViewById(R.id.lv_group_move_file);
        lv_pull_to_refresh.setOnRefreshListener(refreshListener);
        lv_pull_to_refresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_pull_to_refresh.setOnScrollListener(pauseOnScrollListener);
        lv_pull_to_refresh.getRefreshableView().setFooterDividersEnabled(true);
        lv_pull_to_refresh.setRefreshing();

        // The adapter reads dataBeans by reference, so later clear/addAll calls plus
        // notifyDataSetChanged refresh the rows.
        cloudFileAdapter = new CloudFileAdapter(this, dataBeans, type);
        lv_pull_to_refresh.setAdapter(cloudFileAdapter);
        // 2.1.1's setRefreshing() does not call the listener: the first load is started here
        refreshListener.onPullDownToRefresh(lv_pull_to_refresh);

        // Seeds the breadcrumb with the root tab, so path_tabs has size 1 before the first cloud
        // response arrives.
        if (intentType != 0) {
            bean = new PathArrBean();
            bean.name = "全部";
            bean.id = "0";
            path_tabs.add(bean);
            if (pathAdapter != null) {
                pathAdapter.setRefreshData(path_tabs);
                pathAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void initTitleView() {
        tv_up_dir = (TextView) findViewById(R.id.tv_up_dir);
        tv_close = (TextView) findViewById(R.id.tv_close);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_check = (TextView) findViewById(R.id.tv_check);
        tv_up_dir.setOnClickListener(this);
        tv_close.setOnClickListener(this);
        tv_check.setOnClickListener(this);
        // Modes 3, 4 and 6 relabel the confirm button; modes 0 and 1 keep the label from the
        // layout.
        if (intentType == 3) {
            tv_check.setText("存到此处");
        } else if (intentType == 4) {
            tv_check.setText("复制至此处");
        } else if (intentType == 6) {
            tv_check.setText("复制至此处");
        }
    }

    /**
     * Goes up one level by reloading the second-to-last breadcrumb, the parent of the folder
     * shown: with tabs [全部(0), A, B] it loads A. With fewer than two tabs the screen is closed
     * instead. In group mode path_tabs is never filled, so this always closes.
     */
    private void onTopBack() {
        if (path_tabs.size() >= 2) {
            if (intentType == 0) {
                getGroupFolder(path_tabs.get(path_tabs.size() - 2).id);
            } else if (intentType == 4) {
                getCloudFolder("", path_tabs.get(path_tabs.size() - 2).id);
            } else if (intentType == 6) {
                getCloudFolder("", path_tabs.get(path_tabs.size() - 2).id);
            } else {
                // Modes 1 and 3 reach this branch and reload the parent with the dirs from the
                // intent.
                getCloudFolder(dirs, path_tabs.get(path_tabs.size() - 2).id);
            }
        } else {
            onBackPressed();
        }
    }

    @Override
    protected void click(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_up_dir) {
            onTopBack();
        } else if (viewId == R.id.tv_close) {
            onBackPressed();
        } else if (viewId == R.id.tv_check) {
            // Ignores the tap while a previous request is still pending; the callback or
            // setErrorToast resets the flag.
            if (isClick) {
                return;
            }
            isClick = true;
            if (intentType == 0) {
                //移动群文件
                moveGroupFile(dirId, file_id);
            } else if (intentType == 3) {//存本地文件
                saveCloud(fileBeans, dirId);
            } else if (intentType == 4) {//复制分享的文件
                shareFileSaveCloud(dirs, files, dirId);
            } else if (intentType == 6) {
                copyBatchShareFile(dirs, files, dirId);
            } else {//移动云盘文件
                moveCloudFile(dirId, files, dirs);
            }
        }
    }

    /**
     * Copies shared items into cloud folder dirId. On a non-success result the server message is
     * shown directly, and onCompleted releases the lock.
     */
    private void shareFileSaveCloud(String folderId, String fileId, String dirId) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .copyShareFile(NetJsonParameterUtils.shareFileUploadCloudFile(this, folderId, fileId, dirId))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                        isClick = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        isClick = false;
                        Log.e("UploadCloud", "onError", e);
                        showToast("复制失败");
                    }

                    @Override
                    public void onNext(BaseBean<String> response) {
                        // Result 1 means success: the caller gets RESULT_OK and the screen closes.
                        if (response.result == 1) {
                            ToastUtils.showTextToast(getApplicationContext(), "复制成功", true, 60);
                            setResult(RESULT_OK);
                            onBackPressed();
                        } else {
                            showToast(response.message);
                        }
                    }
                }));

    }

    @Override
    public void setErrorToast(BaseBean response) {
        super.setErrorToast(response);
        isClick = false;
    }

    /**
     * Moves the group file file_id into group folder dirId, within the group from the gid field.
     */
    private void moveGroupFile(String dirId, final String file_id) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .moveGroupFile(NetJsonParameterUtils.moveGroupFile(this, dirId, file_id, gid))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                        isClick = false;
                        // Also ends any refresh spinner still showing from the listing request.
                        lv_pull_to_refresh.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        isClick = false;
                        Log.e("ActGroupMoveFile", "onError", e);
                        showToast("移动失败");
                    }

                    @Override
                    public void onNext(BaseBean<String> response) {
                        if (response.result == 1) {
                            ToastUtils.showTextToast(getApplicationContext(), "文件移动成功！", true, 60);
                            setResult(RESULT_OK);
                            onBackPressed();
                        } else {
                            setErrorToast(response);
                        }
                    }
                }));
    }

    /**
     * Moves the cloud items in files and dirs into dirId; a null dirs is sent as an empty string.
     */
    private void moveCloudFile(final String dirId, final String files, String dirs) {
        if (dirs == null) {
            dirs = "";
        }
        String finalDirs = dirs;
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .moveDirAndFile(NetJsonParameterUtils.moveCloudFile(this, dirId, files, finalDirs))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                        isClick = false;
                        lv_pull_to_refresh.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        isClick = false;
                        Log.e("ActGroupMoveFile", "onError", e);
                        showToast("移动失败");
                    }

                    @Override
                    public void onNext(BaseBean<String> response) {
                        if (response.result == 1) {
                            ToastUtils.showTextToast(getApplicationContext(), "文件移动成功！", true, 60);
                            Intent intent = new Intent();
                            // Returns the destination folder id to the caller in the "dirId"
                            // extra; the other modes return no data.
                            intent.putExtra("dirId", dirId);
                            setResult(RESULT_OK, intent);
                            onBackPressed();
                        } else {
                            setErrorToast(response);
                        }
                    }
                }));
    }


    // *************************获取目录信息请求*****************************/
    private void getGroupFolder(String dirId) {
        // Always replaces the whole list with the folder's entries and leaves path_tabs and dirId
        // as they are. A null data list leaves the old rows in place.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getGroupDirList(NetJsonParameterUtils.getGroupDirList(this, dirId, gid, "", ""))
                .compose(RxSchedulerHelper.<BaseBean<List<FileGroupDataBean>>>io_main())
                .subscribe(new Subscriber<BaseBean<List<FileGroupDataBean>>>() {
                    @Override
                    public void onCompleted() {
                        isClick = false;
                        lv_pull_to_refresh.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        isClick = false;
                        // Error paths stop the refresh spinner too, because onCompleted is not
                        // called after onError.
                        lv_pull_to_refresh.onRefreshComplete();
                        Log.e("ActGroupMoveFile", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<List<FileGroupDataBean>> response) {
                        if (response.result == 1) {
                            if (response.data != null) {
                                dataBeans.clear();
                                dataBeans.addAll(response.data);
                                cloudFileAdapter.notifyDataSetChanged();
                            }
                        } else {
                            setErrorToast(response);
                        }
                    }
                }));
    }

    /**
     * 获取云盘文件
     *
     * @param dirs
     * @param dirId
     */
    private void getCloudFolder(String dirs, String dirId) {
        // Requests one cloud folder level. The response is a raw JsonObject, and parserCouldFile
        // maps it into the breadcrumb, the dirId field and the list.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getDirList(NetJsonParameterUtils.getCloudDirList(this, dirId, dirs))
                .compose(RxSchedulerHelper.<BaseBean<JsonObject>>io_main())
                .subscribe(new Subscriber<BaseBean<JsonObject>>() {
                    @Override
                    public void onCompleted() {
                        isClick = false;
                        lv_pull_to_refresh.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        isClick = false;
                        lv_pull_to_refresh.onRefreshComplete();
                        Log.e("ActGroupMoveFile", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<JsonObject> response) {
                        if (response.result == 1) {
                            parserCouldFile(response.data);
                        } else {
                            setErrorToast(response);
                        }
                    }
                }));
    }

    private void parserCouldFile(JsonObject object) {
        // Parser.parserFile decides the mapping; a null result leaves the breadcrumb, dirId and
        // list unchanged.
        FileGroupBean fileGroupBean = null;
        fileGroupBean = Parser.parserFile(object);
        if (fileGroupBean != null) {
            // Rebuilds the breadcrumb as the root tab followed by the server's pathArr, so [A, B]
            // becomes [全部, A, B]. That is how a breadcrumb tap drops the deeper tabs.
            path_tabs.clear();
            path_tabs.add(bean);
            // 获取当前目录
            if (fileGroupBean.dirInfo != null) {
                // 将返回来的列表放进去
                path_tabs.addAll(fileGroupBean.dirInfo.pathArr);
                // dirId follows the folder the server reports, not only the one that was tapped,
                // and falls back to "0" when the id is empty or dirInfo is missing.
                if (!TextUtils.isEmpty(fileGroupBean.dirInfo.dirId)) {
                    dirId = fileGroupBean.dirInfo.dirId;
                } else {
                    dirId = "0";
                }
                tv_up_dir.setVisibility(View.VISIBLE);
                tv_title.setText(fileGroupBean.dirInfo.name);
            } else {
                // Without dirInfo the root is assumed, and the up button is hidden but still takes
                // space in the layout.
                tv_up_dir.setVisibility(View.INVISIBLE);
                dirId = "0";
            }
            // 获取文件夹列表和文件列表
            if (fileGroupBean.dirList != null) {
                dataBeans.clear();

                // A header row marked is_title = 1 goes first, so the list is [header, folder1,
                // folder2, …]; only dirList is shown, since the screen lists destination folders.
                FileGroupDataBean groupDataBean1 = new FileGroupDataBean();
                groupDataBean1.is_title = 1;
                groupDataBean1.name = "文件夹";
                dataBeans.add(groupDataBean1);

                dataBeans.addAll(fileGroupBean.dirList);
                cloudFileAdapter.notifyDataSetChanged();
                // The breadcrumb adapter is notified only inside this branch, so a response
                // without dirList leaves the bar showing the old tabs.
                pathAdapter.notifyDataSetChanged();
            }
        }
    }

    //存本地文件
    private void saveCloud(final ArrayList<FileGroupDataBean> beans, final String dirId) {
        // With nothing to upload the lock is released here, because no request callback will run
        // to clear it.
        if (beans == null) {
            isClick = false;
            ToastUtils.showTextToast(getApplicationContext(), "请先选择要上传的文件", true, 60);
            return;
        }
        //存储storageId和fileName
        JSONArray jsonArray = new JSONArray();
        // Stamps each bean in place with the destination folder, the creation time in whole
        // seconds (for example 12345678 ms gives 12345) and the type taken from its extension.
        // These same beans are written to the local database on success. Each entry sent to the
        // server carries only storageId and fileName.
        for (FileGroupDataBean bean : beans) {
            bean.filePath = "";
            bean.fileMD5 = "";
            bean.dirId = dirId;
            bean.created = System.currentTimeMillis() / 1000;
            bean.type = FileUtils.getFileType(bean.ext);
            try {
                JSONObject object = new JSONObject();
                object.put("storageId", bean.storageId);
                object.put("fileName", bean.name);
                jsonArray.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .saveCloud(NetJsonParameterUtils.uploadCloudFile(this, jsonArray, dirId))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {

                    @Override
                    public void onCompleted() {
                        isClick = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        isClick = false;
                        Log.e("UploadCloud", "onError", e);
                        showToast("保存失败");
                    }

                    @Override
                    public void onNext(BaseBean<String> response) {
                        // On a non-success result the server's error is shown. onCompleted still
                        // clears the lock.
                        if (response.result == 1) {
                            ToastUtils.showTextToast(getApplicationContext(), "上传成功", true, 60);
                            // Each uploaded bean is stored in the local file database with its
                            // stamped dirId before the screen closes.
                            for (int i = 0; i < beans.size(); i++) {
                                SQLiteDBService.getInstance().saveFileInfo(beans.get(i));
                            }
                            setResult(RESULT_OK);
                            onBackPressed();
                        } else {
                            setErrorToast(response);
                        }
                    }
                }));
    }

    /**
     * 刷新调用
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // A pull-down reloads the group root "0" in group mode. In the other modes it reloads
            // the current dirId; mode 4 sends an empty dirs, and the rest send the dirs from their
            // intent.
            if (intentType == 0) {
                getGroupFolder("0");
            } else if (intentType == 4) {
                getCloudFolder("", dirId);
            } else {
                getCloudFolder(dirs, dirId);
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In modes 0 and 1 the back key goes up one folder. The repeat-count check means only the
        // first event of a held key is handled, so holding back climbs one level. Other modes use
        // the default back.
        if (intentType == 0 || intentType == 1) {
            //文件夹返回
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                onTopBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Clears the tracked request subscriptions before the activity goes away.
        mRxManager.clear();
        super.onDestroy();
    }

    /**
     * Batch-copies shared items into dirId. Like shareFileSaveCloud, a non-success result shows
     * the server message, and onCompleted releases the lock.
     */
    private void copyBatchShareFile(String folderId, String fileId, String dirId) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .copyBatchShareFile(NetJsonParameterUtils.copyBatchShareFile(this, folderId, fileId, dirId))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                        isClick = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        isClick = false;
                        Log.e("UploadCloud", "onError", e);
                        showToast("复制失败");
                    }

                    @Override
                    public void onNext(BaseBean<String> response) {
                        if (response.result == 1) {
                            ToastUtils.showTextToast(getApplicationContext(), "复制成功", true, 60);
                            setResult(RESULT_OK);
                            onBackPressed();
                        } else {
                            showToast(response.message);
                        }
                    }
                }));
    }
}
