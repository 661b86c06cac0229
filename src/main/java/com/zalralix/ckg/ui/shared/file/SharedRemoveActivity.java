/*
 * Lets the user browse the shared folder tree and confirm one folder as the destination for
 * moving, copying or saving files. Each navigation goes through loadCurrentData, whose successful
 * response commits the requested id to currentFolderId and hands the data to refreshView.
 * refreshView rebuilds the list with a header row first and updates the title, up and confirm
 * controls from the returned path. The confirm button picks one of four requests by intentType,
 * and each request sends currentFolderId as the target. The up button and the back key both go
 * through onTopBack, which walks path_tabs to the parent folder.
 */
package com.zalralix.ckg.ui.shared.file;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.file.SharedAllBean;
import com.quadevo.common.bean.file.SharedFolderAndFileBean;
import com.quadevo.utilslibrary.StringUtils;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.shared.file.adapter.SharedRemoveAdapter;
import com.zalralix.imlibrary.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

import org.json.JSONArray;

import rx.Subscriber;

/**
 * 文件夹选择(移动，复制)
 */
public class SharedRemoveActivity extends BaseActivity {

    //顶部
    private TextView tv_up_dir;//返回上级
    private TextView tv_close;//关闭
    private TextView tv_title;//标题
    private TextView tv_check;//确定
    //内容
    private PullToRefreshListView lv_pull_to_refresh;
    private SharedRemoveAdapter removeAdapter;

    //参数
    private String currentFolderId = "0";
    /**
     * Folder path returned with the last successful load; onTopBack treats the last entry as the
     * current folder and the one before it as its parent, and a null or empty path marks the top
     * level.
     */
    public List<SharedAllBean.PathArrBean> path_tabs;
    /**
     * Rows handed to the adapter: the server's folder list with titleBean inserted at index 0, so
     * each folder sits one index after its position in the response.
     */
    private List<SharedFolderAndFileBean> mList;
    /**
     * Header row created on the first load and put back at the front of every later list, so all
     * loads share this one instance.
     */
    private SharedFolderAndFileBean titleBean;
    private RxManager mRxManager;
    /**
     * Selected ids read from the launching intent and sent with the move and copy requests;
     * folderIds is also passed when listing folders for most intent types.
     */
    private String folderIds;
    private String fileIds;
    /**
     * Chooses the confirm action in onClick: 4 copies, 5 saves the file named in the intent, 6
     * batch-copies, and any other value moves.
     */
    private int intentType = 0;

    /**
     * Pauses image loading during flings but not during ordinary scrolling.
     */
    private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-down reloads the folder now shown, so a refresh never changes the target.
            loadCurrentData(currentFolderId);
        }

        // Pull-up does nothing; initView limits the list to PULL_FROM_START.
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_move_file);
    }

    @Override
    public void initData() {
        super.initData();
        mRxManager = new RxManager();
        folderIds = getIntent().getStringExtra("folderIds");
        fileIds = getIntent().getStringExtra("fileIds");
        intentType = getIntent().getIntExtra("intentType", 0);
    }

    @Override
    public void initTitleView() {
        super.initTitleView();
        tv_up_dir = findViewById(R.id.tv_up_dir);
        tv_close = findViewById(R.id.tv_close);
        tv_title = findViewById(R.id.tv_title);
        tv_check = findViewById(R.id.tv_check);
        // Hidden until refreshView knows whether a subfolder or the top level is open.
        tv_check.setVisibility(View.GONE);
    }

    @Override
    public void initView() {
        super.initView();
        lv_pull_to_refresh = findViewById(R.id.lv_group_move_file);
        lv_pull_to_refresh.setOnRefreshListener(refreshListener);// 设置下拉刷新
        lv_pull_to_refresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_pull_to_refresh.setOnScrollListener(pauseOnScrollListener);
        // 设置尾部可见
        lv_pull_to_refresh.getRefreshableView().setFooterDividersEnabled(true);
        //第一次加载数据
        lv_pull_to_refresh.setRefreshing();
        //初始化列表
        removeAdapter = new SharedRemoveAdapter(this);
        lv_pull_to_refresh.setAdapter(removeAdapter);
        // setRefreshing() of the served pull-to-refresh does not call the listener: first load here
        loadCurrentData(currentFolderId);
    }

    /**
     * 请求加载数据
     */
    private void loadCurrentData(final String currentFolderId) {
        String includeFile = "";
        // For intent types 4 and 6 the listing request gets an empty string in place of folderIds
        // as its includeFile argument.
        if (intentType != 4 && intentType != 6) {
            includeFile = this.folderIds;
        }
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getShareFolderList(NetJsonParameterUtils.getShareFolderList(this, currentFolderId, includeFile))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<SharedAllBean>>() {
                    @Override
                    public void onCompleted() {
                        // The refresh is ended in both onCompleted and onError, so the spinner
                        // stops whether the request succeeds or fails.
                        lv_pull_to_refresh.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        lv_pull_to_refresh.onRefreshComplete();
                    }

                    @Override
                    public void onNext(BaseBean<SharedAllBean> baseBean) {
                        if (baseBean.result == 1) {
                            // The parameter shadows the field; writing it only after a successful
                            // response means a failed navigation leaves confirm aimed at the
                            // folder still on screen.
                            SharedRemoveActivity.this.currentFolderId = currentFolderId;
                            refreshView(baseBean.data);
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    private void refreshView(SharedAllBean baseBean) {
        // The response list is used as is and the header is prepended to it; for example, two
        // folders from the server become three rows, header first.
        mList = baseBean.folderList;
        if (titleBean != null) {
            mList.add(0, titleBean);
        } else {
            titleBean = new SharedFolderAndFileBean(1, "文件夹");
            mList.add(0, titleBean);
        }
        removeAdapter.setDataList(mList);
        //顶部信息
        path_tabs = baseBean.pathArr;
        // A non-empty path means a subfolder is open, so its name becomes the title and both up
        // and confirm appear; at the top level both are hidden, so no target can be confirmed
        // there.
        if (baseBean.pathArr != null && baseBean.pathArr.size() > 0) {
            tv_title.setText(baseBean.folderName);
            tv_up_dir.setVisibility(View.VISIBLE);
            tv_check.setVisibility(View.VISIBLE);
        } else {
            tv_check.setVisibility(View.INVISIBLE);
            tv_up_dir.setVisibility(View.INVISIBLE);
            tv_title.setText(getString(R.string.shared_file));
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        tv_up_dir.setOnClickListener(this);
        tv_close.setOnClickListener(this);
        tv_check.setOnClickListener(this);
        lv_pull_to_refresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Click positions run one ahead of mList, hence i - 1; only rows whose isTitleView
                // is 0 open, and i = 2 loads mList[1], the first folder from the response.
                if (mList.get(i - 1).isTitleView == 0) {//文件夹item
                    loadCurrentData(mList.get(i - 1).folderId);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_up_dir) {//返回上级
            onTopBack();
        } else if (id == R.id.tv_close) {//关闭
            onBackPressed();
        } else if (id == R.id.tv_check) {//确定(移动到哪个文件夹)
            // Each branch sends currentFolderId, the folder now shown, as the destination.
            if (intentType == 4) {
                copyCloudFile();
            } else if (intentType == 5) {
                // Saves a single file: the storageId and fileName extras are combined into the
                // JSONArray that sendSharedFile uploads.
                sendSharedFile(StringUtils.getUploadHumpStr(getIntent().getStringExtra("storageId"), getIntent().getStringExtra("fileName")), currentFolderId);
            } else if (intentType == 6) {
                copyBatchCloudFile();
            } else {
                removeToFolder();
            }
        }
    }

    /**
     * 移动到文件夹
     */
    private void removeToFolder() {
        // On success this returns RESULT_OK and closes. A failed request shows a failure message.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .moveFolderAndFile(NetJsonParameterUtils.moveFolderAndFile(this, folderIds, fileIds, currentFolderId))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request only shows a message, and the screen stays open so the
                        // user can confirm again.
                        showToast("移动失败");
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            showToast(getString(R.string.remove_success));
                            setResult(RESULT_OK);
                            onBackPressed();
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    /**
     * 发送群共享文件
     */
    private void sendSharedFile(JSONArray fileList, String targetFolderId) {
        // Uploads the given file list into targetFolderId; success sets RESULT_OK and closes the
        // screen.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .saveShareFile(NetJsonParameterUtils.uploadSharedFile(this, fileList, targetFolderId))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("UploadCloud", "onError", e);
                        showToast("保存失败");
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            showToast(getString(R.string.remove_success));
                            setResult(RESULT_OK);
                            onBackPressed();
                        } else {
                            // Unlike the other actions, a rejected save shows the server's message
                            // text directly rather than going through setErrorToast.
                            showToast(baseBean.message);
                        }
                    }
                }));
    }


    /**
     * 从云盘中选择文件(复制云盘文件到共享文件夹)
     */
    private void copyCloudFile() {
        // Copies the selected cloud folders and files into currentFolderId; success sets RESULT_OK
        // and closes the screen.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .copyCloudFile(NetJsonParameterUtils.cloudFileUploadShareFile(this, folderIds, fileIds, currentFolderId))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("复制失败");
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            showToast("复制成功");
                            setResult(RESULT_OK);
                            onBackPressed();
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    /**
     * 从云盘中选择文件(批量复制云盘文件到共享文件夹)
     */
    private void copyBatchCloudFile() {
        // Same flow as copyCloudFile, but through the batch-copy endpoint and its own parameter
        // builder.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .copyBatchCloudFile(NetJsonParameterUtils.copyBatchCloudFile(this, folderIds, fileIds, currentFolderId))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("复制失败");
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            showToast("复制成功");
                            setResult(RESULT_OK);
                            onBackPressed();
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }


    /**
     * 获取顶部目录正确id
     */
    private void onTopBack() {
        // With a path of three entries the entry at index 1, the parent, is loaded; with one entry
        // the top level "0" is loaded; with no path the screen closes.
        if (path_tabs != null && path_tabs.size() > 0) {
            // currentFolderId moves to the parent only once that folder has loaded.
            if (path_tabs.size() == 1) {
                loadCurrentData("0");
            } else {
                loadCurrentData(path_tabs.get(path_tabs.size() - 2).folderId);
            }
        } else {
            onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is consumed and sent to onTopBack, so back climbs one
        // folder per press and closes only at the top level; repeated events fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onTopBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the requests collected in mRxManager when the screen is destroyed.
        mRxManager.clear();
    }
}
