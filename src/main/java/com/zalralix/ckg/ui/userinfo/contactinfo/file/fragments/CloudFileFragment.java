/*
 * Shows a cloud folder listing inside the file-picking activity, so the user can browse folders
 * and select network files. A cached listing, stored under a key made of a fixed prefix plus the
 * folder id, fills the list right away. getCloudFileList then fetches fresh data; parserCouldFile
 * parses it, notifyDataChanged rebuilds the rows and marks files already picked, and the result is
 * cached. path_tabs holds the breadcrumb, which begins with the root tab, and dirId tracks the
 * folder shown. Request subscriptions are collected in mRxManager and cleared in onDestroy.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo.file.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseFragment;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.HorizontalListView;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.FileGroupBean;
import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.common.bean.organization.PathArrBean;
import com.quadevo.common.sqlite.DraftAndCacheDao;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.group.Parser;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.ActSelectFileUpload;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.adapter.CloudFileAdapter;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.adapter.CloudPathAdapter;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.myfile.FileDetailsActivity;
import com.zalralix.mylibrary.R;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class CloudFileFragment extends BaseFragment {
    /**
     * Breadcrumb list shared by reference with pathAdapter; it is cleared and refilled in place so
     * the adapter sees changes without being rebuilt.
     */
    public List<PathArrBean> path_tabs = new ArrayList<>();
    /**
     * Id of the folder currently shown, with "0" as the root; it is set from each listing's
     * dirInfo and used as the cache key when saving.
     */
    String dirId = "0";
    PullToRefreshListView lv_pull_to_refresh;
    CloudFileAdapter cloudFileAdapter;
    /**
     * Rows shown by cloudFileAdapter; refreshData and notifyDataChanged clear and refill this same
     * list rather than replacing it.
     */
    List<FileGroupDataBean> dataBeans;
    /**
     * Root breadcrumb tab, re-added first every time the path is rebuilt.
     */
    PathArrBean bean;
    /**
     * Chooses the click behaviour: 0 browses and opens file details, any other value selects
     * files. It starts at 2.
     */
    int type=2;
    private HorizontalListView mHorizontalListView;
    private  CloudPathAdapter pathAdapter;
    private LinearLayout ll_more;
    /**
     * Pauses image loading only while the list is flung, not during a normal scroll.
     */
    private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // A pull from the top reloads the folder of the last listing.
            loadCurrentData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        }
    };
    RelativeLayout rl_search;
    /**
     * Holds the request subscriptions so onDestroy can cancel them together.
     */
    private RxManager mRxManager = new RxManager();
    DraftAndCacheDao cacheDao;
    /**
     * Last listing shown, from cache or network; null when nothing was cached for that folder.
     */
    private FileGroupBean fileBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cloud_file);
    }

    @Override
    public void initData() {
        dataBeans=new ArrayList<>();
        bean=new PathArrBean();
        // The root tab's id "0" matches the default dirId and the root cache key.
        bean.name="全部";
        bean.id="0";
        path_tabs.add(bean);
        //获取缓存
        cacheDao = DraftAndCacheDao.getInstance();
        //解析缓存，并通知更新UI
        fileBean = (FileGroupBean) cacheDao.getCacheObject("云端文件"+0);
        if (dataBeans == null) {
            dataBeans = new ArrayList<>();
        }
        refreshData();
        // pathAdapter exists only once initView has run, so it is refreshed only when present.
        if (pathAdapter!=null){
            pathAdapter.setRefreshData(path_tabs);
            pathAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Fills the rows from fileBean, folders then files, without the section title rows
     * notifyDataChanged inserts. If fileBean is null the rows are emptied and the path and dirId
     * are left unchanged.
     */
    private void refreshData(){
        dataBeans.clear();
        if (fileBean!=null){
            //文件夹
            if (fileBean.dirList!=null){
                dataBeans.addAll(fileBean.dirList);
            }
            //文件
            if (fileBean.fileList !=null){
                dataBeans.addAll(fileBean.fileList);
            }
            // Rebuilds the path as the root tab followed by dirInfo.pathArr; a pathArr of A, B
            // gives root, A, B.
            path_tabs.clear();
            path_tabs.add(bean);
            if (fileBean.dirInfo!=null){
                // An empty folder id falls back to the root.
                if (TextUtils.isEmpty(fileBean.dirInfo.dirId)){
                    dirId = "0";
                }else {
                    dirId = fileBean.dirInfo.dirId;
                }

                path_tabs.addAll(fileBean.dirInfo.pathArr);
            }else {
                dirId = "0";
            }


        }
    }

    @Override
    public void initView() {
        RelativeLayout titleLayout = mContentView.findViewById(R.id.rl_cloud_title);
        ll_more = mContentView.findViewById(R.id.ll_more);
        rl_search = mContentView.findViewById(R.id.rl_search);
        ll_more.setVisibility(View.GONE);
        rl_search.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
        lv_pull_to_refresh =  mContentView.findViewById(R.id.lv_cloud_file_refresh);
        lv_pull_to_refresh.setOnRefreshListener(refreshListener);
        // Only pulling from the top is enabled, so the list has no paging.
        lv_pull_to_refresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_pull_to_refresh.setOnScrollListener(pauseOnScrollListener);
        lv_pull_to_refresh.getRefreshableView().setFooterDividersEnabled(true);
        // Shows the refresh indicator before the first load; onCompleted, onError or the handler
        // hide it.
        lv_pull_to_refresh.setRefreshing();
        mHorizontalListView = (HorizontalListView)
                mContentView.findViewById(R.id.lv_organization_path);
        pathAdapter = new CloudPathAdapter(getActivity(), path_tabs,false);
        mHorizontalListView.setAdapter(pathAdapter);
        cloudFileAdapter = new CloudFileAdapter(getActivity(), dataBeans, type);
        lv_pull_to_refresh.setAdapter(cloudFileAdapter);
        // 2.1.1's setRefreshing() does not call the listener: the first load is started here
        refreshListener.onPullDownToRefresh(lv_pull_to_refresh);
        initListener();
    }

    /**
     * 重新加载当前的数据
     */
    public void loadCurrentData(){
        // Reloads the folder of the last listing when it carries a folder id, otherwise the root.
        if (fileBean!=null&&fileBean.dirInfo!=null&&!TextUtils.isEmpty(fileBean.dirInfo.dirId)){
            getCloudFileList(fileBean.dirInfo.dirId);
        }else{
            getCloudFileList("0");
        }
    }
    /**
     * The parameter shadows the field; the field changes only later, when the response's dirInfo
     * is applied.
     */
    public void getCloudFileList(final String dirId){
        Observable<BaseBean<JsonObject>> ob = NetWorks.getInstance()
                .getCommonRequestJsonApi().getDirAndFile(NetJsonParameterUtils.getCloudFileList(getContext(),dirId))
                .compose(RxSchedulerHelper.io_main());
        // io_main delivers results on the main thread, so the callbacks can update views and
        // adapters directly.
        mRxManager.add(ob.subscribe(new Subscriber<BaseBean<JsonObject>>() {
            @Override
            public void onCompleted() {
                // Ends the spinner once the request finishes.
                lv_pull_to_refresh.onRefreshComplete();
            }

            @Override
            public void onError(Throwable e) {
                Log.e("CloudFileActivity", "onError", e);
                // A failed request also ends the spinner, so the list does not stay in the
                // refreshing state.
                lv_pull_to_refresh.onRefreshComplete();
            }

            @Override
            public void onNext(BaseBean<JsonObject> baseBean) {
                // A result of 1 means success; any other response is passed to setErrorToast.
                if (baseBean.result== 1){
                    parserCouldFile(baseBean.data);
                }else {
                    setErrorToast(baseBean);
                }
            }
        }));
    }

    /**
     * 解析获取到的云端网盘文件
     */
    private void parserCouldFile(JsonObject jsonArray) {
        // Order matters: parse, rebuild rows (which updates dirId), cache under the new dirId,
        // then refresh both adapters.
        fileBean = Parser.parserFile(jsonArray);
        //解析缓存，并通知更新UI
        try {
            // notifyDataChanged casts the host activity; an exception there is caught so caching
            // and the adapter refresh still run.
            notifyDataChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //缓存
        cacheDao.UpdateCacheObject("云端文件" + dirId, fileBean);
        pathAdapter.notifyDataSetChanged();
        cloudFileAdapter.notifyDataSetChanged();
    }

    /**
     * 通知数据更新(缓存和网络)
     */
    private void notifyDataChanged() {
        // Puts a title row (is_title 1) before each non-empty section; 2 folders and 3 files give
        // 7 rows.
        dataBeans.clear();
        if (fileBean!=null){
            //文件夹
            if (fileBean.dirList!=null&&fileBean.dirList.size()>0){
                FileGroupDataBean bean = new FileGroupDataBean();
                bean.is_title=1;
                bean.name="文件夹";
                dataBeans.add(bean);
                dataBeans.addAll(fileBean.dirList);
            }
            //文件
            if (fileBean.fileList !=null&&fileBean.fileList.size()>0){
                FileGroupDataBean bean = new FileGroupDataBean();
                bean.is_title=1;
                bean.name="文件";
                dataBeans.add(bean);
                dataBeans.addAll(fileBean.fileList);
            }
            path_tabs.clear();
            path_tabs.add(this.bean);
            if (fileBean.dirInfo!=null){
                if (TextUtils.isEmpty(fileBean.dirInfo.dirId)){
                    dirId = "0";
                }else {
                    dirId = fileBean.dirInfo.dirId;
                }

                path_tabs.addAll(fileBean.dirInfo.pathArr);
            }else {
                dirId = "0";
            }
            // Needs the host to be ActSelectFileUpload; files is its list of picked files.
            ArrayList<FileGroupDataBean> files=((ActSelectFileUpload)getActivity()).files;
            if (files!=null&&files.size()>0){
                for (FileGroupDataBean b : dataBeans){
                    // Rows with an empty storageId (folders and title rows) are skipped. A match
                    // needs both storageId and dirId to be equal, and it marks the row checked so
                    // earlier picks stay shown.
                    if (!TextUtils.isEmpty(b.storageId)){
                        for (FileGroupDataBean fileGroupDataBean : files){
                            if (fileGroupDataBean.storageId!=null&&fileGroupDataBean.dirId!=null&&fileGroupDataBean.storageId.equals(b.storageId)&&fileGroupDataBean.dirId.equals(b.dirId)){
                                b.isCheck=true;
                                break;
                            }
                        }
                    }
                }
            }
           // Posts a message so the handler ends the refresh spinner on its looper.
           Message message = handler.obtainMessage();
            message.what=1;
            handler.sendMessage(message);



        }
    }
    /**
     * Ends the pull-to-refresh state for any message it receives.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            lv_pull_to_refresh.onRefreshComplete();
            int what=msg.what;

        }
    };

    @Override
    public void initListener() {
        mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Tapping a breadcrumb tab shows that folder's cached listing at once, then
                // fetches a fresh one.
                fileBean = (FileGroupBean) cacheDao.getCacheObject("云端文件" + path_tabs.get(position).id);
                refreshData();
                pathAdapter.notifyDataSetChanged();
                cloudFileAdapter.notifyDataSetChanged();
                getCloudFileList(path_tabs.get(position).id);
            }
        });
        lv_pull_to_refresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position counts the pull-to-refresh header row, so one is subtracted to
                // index dataBeans.
                FileGroupDataBean bean = dataBeans.get(position - 1);
                if(type==0){
                    // An empty storageId marks a folder: its cached listing is shown and then
                    // reloaded. Any other row opens the detail screen.
                    if (TextUtils.isEmpty(bean.storageId)){
                        //获取缓存
                        fileBean = (FileGroupBean) cacheDao.getCacheObject("云端文件" + bean.dirId);
                        //解析缓存，并通知更新UI
                        refreshData();
                        pathAdapter.notifyDataSetChanged();
                        cloudFileAdapter.notifyDataSetChanged();
                        getCloudFileList(bean.dirId);
                    }else {
                        Intent intent = new Intent(getActivity(), FileDetailsActivity.class);
                        intent.putExtra("TYPE", 1);
                        intent.putExtra("file_bean", bean);
                        startActivity(intent);
                    }
                }else{
                    if (!bean.isCheck){
                        // Below the limit the pick is allowed; with max_select_num 9 and 9 already
                        // selected, 9 < 9 fails and the else branch runs.
                        if (((ActSelectFileUpload)getActivity()).getSelectFileSize()<((ActSelectFileUpload)getActivity()).max_select_num){
                            if (TextUtils.isEmpty(bean.storageId)) {
                                getCloudFileList(bean.dirId);
                            } else {
                                ((ActSelectFileUpload)getActivity()).addSelectNetFile(bean);
                            }
                            // The flag flips for folder rows too, not only for files passed to
                            // addSelectNetFile.
                            bean.isCheck=!bean.isCheck;
                            cloudFileAdapter.notifyDataSetInvalidated();
                        }else {
                            // At the limit folders still open, while files only show the limit
                            // toast and stay unchecked.
                            if (TextUtils.isEmpty(bean.storageId)) {
                                getCloudFileList(bean.dirId);
                            } else {
                                ToastUtils.showTextToast(getActivity(), "文件数量已超过限制", true, 60);
                            }


                        }
                    }else{
                        // An already-checked row: a folder reloads, a file goes back to
                        // addSelectNetFile, and the flag is cleared.
                        if (TextUtils.isEmpty(bean.storageId)) {
                            getCloudFileList(bean.dirId);
                        } else {
                            ((ActSelectFileUpload)getActivity()).addSelectNetFile(bean);
                        }
                        bean.isCheck=!bean.isCheck;
                        cloudFileAdapter.notifyDataSetInvalidated();
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancels pending requests so no callback touches the views after the fragment is
        // destroyed.
        if (mRxManager != null) {
            mRxManager.clear();
        }
        super.onDestroy();
    }
}
