/*
 * Lets the user pick a destination folder and then moves items into it, in a mode chosen by the
 * "type" extra: 0 moves one group file among the group's folders, 1 moves cloud-disk files and
 * folders. Folder listings come from NetWorks requests subscribed through mRxManager, and each
 * response refills dataBeans, which backs the list adapter. Cloud responses also rebuild
 * path_tabs, the breadcrumb row, and reset dirId from the server. Taps on the list, the breadcrumb
 * or the up button change dirId, and the check button sends dirId as the move target; a successful
 * move sets RESULT_OK and closes the screen.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo.file.chatfile;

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

import rx.Subscriber;

/**
 * @描述 文件移动
 */
public class ActSaveCloudFile extends BaseActivity {

    private PullToRefreshListView lv_pull_to_refresh;
    private HorizontalListView mHorizontalListView;
    private ArrayList<FileGroupDataBean> dataBeans;
    private String gid;
    private TextView tv_group_fileCount;
    private String file_id;
    private CloudPathAdapter pathAdapter;
    private CloudFileAdapter cloudFileAdapter;
    /**
     * Handed to CloudFileAdapter; no branch here ever sets it to anything but 0.
     */
    private int type;
    private String files;
    /**
     * Current target folder id for the move; "0" is the root, and cloud-mode pull-to-refresh
     * reloads whatever this holds.
     */
    private String dirId="0";
    //移动到
    private String toal_dirId;
    /**
     * Mode from the "type" extra. Later branches test != 0 or use else, so any non-zero value
     * takes the cloud path, though only 1 reads files and dirs.
     */
    private int intentType;
    /**
     * Cloud folder ids being moved; sent with every cloud listing request as well as with the move
     * itself.
     */
    private String dirs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_move_file);
        // Group mode reads the group id and the single file id; cloud mode reads the moved file
        // and folder ids.
        intentType = getIntent().getIntExtra("type", 0);
        if(intentType == 0){
            gid = getIntent().getStringExtra("gid");
            file_id = getIntent().getStringExtra("file");
        }else if(intentType == 1 ){
            type = 0;
            files = getIntent().getStringExtra("files");
            dirs = getIntent().getStringExtra("dirs");
        }

        dataBeans = new ArrayList<>();
    }

    @Override
    public void initListener() {
        if(intentType !=0){
            // Breadcrumb taps exist only in cloud mode: tapping an entry loads that folder, and
            // parserCouldFile then rebuilds path_tabs from the server's path for it.
            mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                       getCloudFolder(dirs,path_tabs.get(pos).id);
                }
            });
        }


        lv_pull_to_refresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The pull-to-refresh list puts its loading header at position 0 of the inner
                // ListView, so rows are shifted by one: tapping the first row gives pos 1 and
                // index 0.
                int index =pos- 1;
                dirId = dataBeans.get(index).id;
                // Group mode does not descend: the tapped folder becomes the target, and the list
                // is swapped for a line showing that folder's file count until the check button is
                // pressed.
                if(intentType==0){
                    lv_pull_to_refresh.setVisibility(View.GONE);
                    tv_group_fileCount.setVisibility(View.VISIBLE);
                    tv_group_fileCount.setText("当前文件夹共有" + dataBeans.get(index).fileCount + "个文件");
                }else if(intentType ==1){
                    // Cloud mode opens the tapped folder; parserCouldFile then overwrites dirId
                    // with the dirId the server reports for it.
                    getCloudFolder(dirs,dirId);
                }

            }
        });
    }

    @Override
    public void initView() {
        mHorizontalListView = (HorizontalListView) findViewById(R.id.lv_organization_path);
        pathAdapter = new CloudPathAdapter(this, path_tabs,false);
        mHorizontalListView.setAdapter(pathAdapter);

        tv_group_fileCount = (TextView) findViewById(R.id.tv_group_file_count);
        tv_group_fileCount.setVisibility(View.GONE);

        lv_pull_to_refresh = (PullToRefreshListView) findViewById(R.id.lv_group_move_file);
        lv_pull_to_refresh.setOnRefreshListener(refreshListener);
        lv_pull_to_refresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_pull_to_refresh.setOnScrollListener(pauseOnScrollListener);
        lv_pull_to_refresh.getRefreshableView().setFooterDividersEnabled(true);
        lv_pull_to_refresh.setRefreshing();
        cloudFileAdapter = new CloudFileAdapter(this, dataBeans, type);
        lv_pull_to_refresh.setAdapter(cloudFileAdapter);
        // 2.1.1's setRefreshing() does not call the listener: the first load is started here
        refreshListener.onPullDownToRefresh(lv_pull_to_refresh);

        // Cloud mode seeds the breadcrumb with a root entry named 全部 with id "0". The same bean is
        // kept in the bean field because parserCouldFile puts it back at the head of path_tabs
        // after every listing.
        if(intentType !=0){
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
    }

    /**
     * Universal Image Loader pauses loading while the list flings but not during a normal scroll.
     */
    private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);

    /**
     * 下拉刷新
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Group mode always reloads the root level "0", whatever folder was picked; cloud mode
            // reloads the current dirId.
            if(intentType == 0){
                getGroupFolder("0");
            }else{
                getCloudFolder(dirs,dirId);
            }

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        }
    };

    /**
     * 获取上一级目录
     *
     * @return 没有上一级目录时返回 true
     */
    private boolean onTopBack() {
        // The second-to-last entry is the parent of the folder shown: with path_tabs [全部, A, B]
        // this loads A and returns false. With one entry or none, nothing loads and true is
        // returned.
        if (path_tabs.size() >= 2) {
            if(intentType ==0){
                getGroupFolder(path_tabs.get(path_tabs.size() - 2).id);
            }else{
                getCloudFolder(dirs,path_tabs.get(path_tabs.size() - 2).id);
            }

            return false;
        }
        return true;
    }

    /**
     * Title bar views; initTitleView binds them and routes their clicks to click().
     */
    TextView tv_up_dir, tv_close, tv_title, tv_check;

    @Override
    protected void click(View v) {
        int id = v.getId();
        if (id == R.id.tv_up_dir) {
            // The return value is ignored, so pressing up at the root does nothing.
            onTopBack();
        } else if (id == R.id.tv_close) {
            onBackPressed();
        } else if (id == R.id.tv_check) {
            if(intentType==0){
                moveGroupFile(dirId, file_id);
            }else{
                moveCloudFile(dirId,files,dirs);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only group mode routes the back key through onTopBack, and the key is handled here only
        // when a parent folder was loaded.
        if(intentType ==0){
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && !onTopBack()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }



    /**
     * Every request subscription is added here so it can be cleared in onDestroy.
     */
    private RxManager mRxManager = new RxManager();

    @Override
    protected void onDestroy() {
        // Clearing the subscriptions first keeps callbacks from touching this activity's views
        // once it is being destroyed.
        mRxManager.clear();
        super.onDestroy();
    }

    /**
     * Root breadcrumb entry created in initView for cloud mode; it stays null in group mode.
     */
    PathArrBean bean;
    /**
     * 群文件移动
     *
     * @param dirId
     * @param file_id
     */
    private void moveGroupFile(String dirId, final String file_id) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().moveGroupFile(NetJsonParameterUtils.moveGroupFile(this, dirId, file_id, gid))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                        // Stops any refresh indicator still showing from an earlier listing.
                        lv_pull_to_refresh.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("ActGroupMoveFile", "onError", e);
                        showToast("移动失败");
                    }

                    @Override
                    public void onNext(BaseBean<String> resultBean) {
                        // A result of 1 means success: the caller gets RESULT_OK and the screen
                        // closes; any other value shows the server's error.
                        if (resultBean.result == 1) {
                            ToastUtils.showTextToast(getApplicationContext(), "文件移动成功！", true, 60);
                            setResult(RESULT_OK);
                            onBackPressed();
                        } else {
                            setErrorToast(resultBean);
                        }
                    }
                }));
    }


    /**
     *云盘文件移动
     * @param ids
     * @param files
     * @param dirs
     */
    private void moveCloudFile(String ids, String files, String dirs) {
        // A null dirs becomes "", so a move of plain files with no folders still passes a string
        // to the parameter builder.
        if(dirs==null){
            dirs="";
        }
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().moveDirAndFile(NetJsonParameterUtils.moveCloudFile(this, ids, files, dirs))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                        lv_pull_to_refresh.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("ActGroupMoveFile", "onError", e);
                        showToast("移动失败");
                    }

                    @Override
                    public void onNext(BaseBean<String> resultBean) {
                        if (resultBean.result == 1) {
                            ToastUtils.showTextToast(getApplicationContext(), "文件移动成功！", true, 60);
                            setResult(RESULT_OK);
                            onBackPressed();
                        } else {
                            setErrorToast(resultBean);
                        }
                    }
                }));
    }



    /**
     * 查看群文件列表
     *
     * @param dirId 目录
     */
    private void getGroupFolder(String dirId) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getGroupDirList(NetJsonParameterUtils.getGroupDirList(this, dirId, gid, "", ""))
                .compose(RxSchedulerHelper.<BaseBean<List<FileGroupDataBean>>>io_main())
                .subscribe(new Subscriber<BaseBean<List<FileGroupDataBean>>>() {
                    @Override
                    public void onCompleted() {

                        // Stops the spinner started by setRefreshing in initView or by a pull.
                        lv_pull_to_refresh.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        lv_pull_to_refresh.onRefreshComplete();
                        ToastUtils.showTextToast(getApplicationContext(), "获取文件夹失败", true, 60);
                        Log.e("ActGroupMoveFile", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<List<FileGroupDataBean>> resultBean) {
                        if (resultBean.result == 1) {
                            // A successful reply with null data leaves the previous list on
                            // screen.
                            if (resultBean.data != null) {
                                dataBeans.clear();
                                dataBeans.addAll(resultBean.data);
                                cloudFileAdapter.notifyDataSetChanged();
                            }
                        } else {
                            setErrorToast(resultBean);
                        }
                    }
                }));
    }


    /**
     * 云盘文档目录下的文件夹
     * @param dirs
     * @param dirId
     */
    private void getCloudFolder(String dirs,String dirId){
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getDirList(NetJsonParameterUtils.getCloudDirList(this,dirId,dirs))
                .compose(RxSchedulerHelper.<BaseBean<JsonObject>>io_main())
                .subscribe(new Subscriber<BaseBean<JsonObject>>() {
                    @Override
                    public void onCompleted() {
                        lv_pull_to_refresh.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unlike the group listing, a failed cloud listing only stops the spinner
                        // and logs, with no toast.
                        lv_pull_to_refresh.onRefreshComplete();
                        Log.e("ActGroupMoveFile", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<JsonObject> jsonObjectBaseBean) {
                        if (jsonObjectBaseBean.result == 1) {
                            parserCouldFile(jsonObjectBaseBean.data);
                        } else {
                            setErrorToast(jsonObjectBaseBean);
                        }
                    }
                }));
    }



    private void parserCouldFile(JsonObject object) {
        // If parsing yields null, the breadcrumb, dirId and list all stay as they were.
        FileGroupBean fileGroupBean = Parser.parserFile(object);
        if (fileGroupBean != null) {
            // The breadcrumb is rebuilt from scratch: the root entry, then the server's path to
            // the current folder.
            path_tabs.clear();
            path_tabs.add(bean);
            if (fileGroupBean.dirInfo != null) {
                path_tabs.addAll(fileGroupBean.dirInfo.pathArr);

                // An empty or missing dirId from the server falls back to the root id "0".
                if (!TextUtils.isEmpty(fileGroupBean.dirInfo.dirId)) {
                    dirId = fileGroupBean.dirInfo.dirId;
                } else {
                    dirId = "0";
                }

                // The up button and the title show only when the reply describes a folder; a reply
                // without dirInfo is treated as the root.
                tv_up_dir.setVisibility(View.VISIBLE);
                tv_title.setText(fileGroupBean.dirInfo.name);
            } else {
                tv_up_dir.setVisibility(View.INVISIBLE);
                dirId = "0";

            }
            if (fileGroupBean.dirList != null) {
                dataBeans.clear();
                // A header row with is_title set to 1 and the name 文件夹 goes first, so data rows in
                // cloud mode start at index 1 of dataBeans.
                FileGroupDataBean bean = new FileGroupDataBean();
                bean.is_title = 1;
                bean.name="文件夹";
                dataBeans.add(bean);
                dataBeans.addAll(fileGroupBean.dirList);
                cloudFileAdapter.notifyDataSetChanged();
                // The breadcrumb adapter is refreshed only here, so a reply with no dirList leaves
                // the breadcrumb row showing its old entries even though path_tabs has changed.
                pathAdapter.notifyDataSetChanged();

            }
        }
    }

    /**
     * Breadcrumb entries from the root to the current folder, shared with pathAdapter. Only
     * cloud-mode code fills it, so in group mode it stays empty and onTopBack always returns true.
     */
    public List<PathArrBean> path_tabs = new ArrayList<>();

}
