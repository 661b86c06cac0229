/*
 * Lists the user's collected files from the server, filtered by a search keyword, and lets the
 * user pick one for the directory given by the dirId extra. onCreate reads the extras and creates
 * the backing list, initView binds the adapter and starts the first load, and each pull-down or
 * search-text change calls loadData. loadData cancels the previous request before sending a new
 * one, and parsData replaces the list contents with the result. A tapped item is either saved to
 * cloud storage and recorded in the local database, or sent as a shared file, depending on
 * is_file_shared; on success the screen returns RESULT_OK and closes. Every request subscription
 * is added to mRxManager, which is cleared in onDestroy.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo.file;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.ClearEditText;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.CollectBaseBean;
import com.quadevo.common.bean.CollectListBean;
import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.common.bean.MyCollectBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.FileUtils;
import com.quadevo.utilslibrary.StringUtils;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.adapter.CollectListAdapter;
import com.zalralix.mylibrary.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;

public class SelectCollectActivity extends BaseActivity {
    /**
     * The pull-down refresh passes this value, and nothing here reassigns it, so a refresh loads
     * with an empty keyword even while search text is shown.
     */
    private String key = "";

    /**
     * With pauseOnScroll false and pauseOnFling true, image loading pauses only while the list is
     * flung, not during a slow drag.
     */
    private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);

    CollectListAdapter adapter;

    PullToRefreshListView lv_pull_to_refresh;
    ClearEditText ed_search_collect;
    /**
     * parsData fills this in place with clear and addAll, and the item click reads rows from it by
     * position.
     */
    private ArrayList<MyCollectBean> list;
    private String dirId;
    private boolean isShanredFile;
    private RxManager mRxManager = new RxManager();
    /**
     * Holds only the latest list request, so that a new load can cancel it before starting.
     */
    private Subscription loadSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before any content is set, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_select_collect);
        list = new ArrayList<>();
        // Stays null when the caller passes no dirId extra, and is then sent as-is with both save
        // requests.
        dirId = getIntent().getStringExtra("dirId");
        isShanredFile = getIntent().getBooleanExtra("is_file_shared", false);

    }

    /**
     * Only the pull-down callback does work, because initView sets PULL_FROM_START and pull-up is
     * never triggered.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            loadData(key);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        }
    };

    @Override
    public void initView() {
        lv_pull_to_refresh = (PullToRefreshListView) findViewById(R.id.lv_cloud_file_refresh);

        lv_pull_to_refresh.setOnRefreshListener(refreshListener);
        lv_pull_to_refresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_pull_to_refresh.setOnScrollListener(pauseOnScrollListener);
        lv_pull_to_refresh.getRefreshableView().setFooterDividersEnabled(true);
        lv_pull_to_refresh.setRefreshing();

        ed_search_collect = (ClearEditText) findViewById(R.id.ed_search);

        adapter = new CollectListAdapter(SelectCollectActivity.this, list);
        lv_pull_to_refresh.setAdapter(adapter);
        // 2.1.1's setRefreshing() does not call the listener: the first load is started here
        refreshListener.onPullDownToRefresh(lv_pull_to_refresh);
    }

    @Override
    public void initListener() {
        ed_search_collect.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the text from the field itself and trims it. Every change sends a request:
                // typing "ab" sends "a", then "ab", and loadData cancels the "a" request.
                String keyword = ed_search_collect.getText().toString().trim();
                loadData(keyword);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        lv_pull_to_refresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The pull-to-refresh header occupies position 0
                MyCollectBean collectBean = list.get(i - 1);
                // is_file_shared decides the action: true sends the item as a shared file, false
                // saves it to cloud storage and the local database.
                if (isShanredFile){
                    sendSharedFile(StringUtils.getUploadHumpStr(collectBean.storageId, collectBean.fileName));
                }else {
                    collectFile(collectBean);
                }
            }
        });
    }


    /**
     * Builds the record for the local database from the chosen item. The request itself is built
     * from storageId, fileName and dirId, and the record is stored only when the server reports
     * success.
     */
    private void collectFile(MyCollectBean collectBean) {
        final FileGroupDataBean dataBean = new FileGroupDataBean();
        dataBean.storageId = collectBean.storageId;
        dataBean.filePath = "";
        dataBean.fileMD5 = "";
        dataBean.size = collectBean.size;
        dataBean.dirId = dirId;
        dataBean.url = collectBean.url;
        // Stored in seconds: 12345 ms becomes 12, since integer division drops the remainder.
        dataBean.created = System.currentTimeMillis() / 1000;
        dataBean.ext = collectBean.ext;
        dataBean.type = FileUtils.getFileType(dataBean.ext);
        dataBean.name = collectBean.fileName;
        // dataBean is final so the callback below can store the same record after success.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .saveCloud(NetJsonParameterUtils.uploadCloudFile(this, StringUtils.getUploadHumpStr(collectBean.storageId, collectBean.fileName), dataBean.dirId))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("UploadCloud", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> stringBaseBean) {
                        // A result of 1 counts as success; any other value shows the server's
                        // message and keeps the screen open.
                        if (stringBaseBean.result == 1) {
                            showToast("上传成功");
                            SQLiteDBService.getInstance().saveFileInfo(dataBean);
                            // The result is set before closing so the calling screen receives
                            // RESULT_OK.
                            setResult(RESULT_OK);
                            onBackPressed();

                        } else {
                            showToast(stringBaseBean.message);
                        }
                    }
                }));
    }

    /**
     * Unlike collectFile, success here writes nothing to the local database.
     */
    private void sendSharedFile(JSONArray storageId) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .saveShareFile(NetJsonParameterUtils.uploadSharedFile(this, storageId, dirId))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged; the user sees no toast, and the screen stays
                        // open.
                        Log.e("UploadCloud", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> stringBaseBean) {
                        if (stringBaseBean.result == 1) {
                            showToast("上传成功");
                            setResult(RESULT_OK);
                            onBackPressed();

                        } else {
                            showToast(stringBaseBean.message);
                        }
                    }
                }));
    }

    @Override
    public void initTitleView() {
        TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);

    }

    @Override
    protected void click(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Hands every subscription added here, including each loadSubscription, to
        // mRxManager.clear before the activity is torn down.
        mRxManager.clear();
        super.onDestroy();
    }

    /**
     * Requests collected items of type "file" for the keyword, with the fixed arguments "1" and
     * "100", and replaces the list on success.
     */
    private void loadData(String key){
        // Cancelling first means a slower, older response cannot overwrite the rows for a newer
        // keyword.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        loadSubscription = NetWorks.getInstance().getCommonRequestJsonApi()
                .collectList(NetJsonParameterUtils.collectList(this, "file", key, "1", "100"))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<CollectBaseBean>>() {
                    @Override
                    public void onCompleted() {
                        // The refresh indicator is stopped here and in onError.
                        lv_pull_to_refresh.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("MyCollectListActivity", "onError", e);
                        lv_pull_to_refresh.onRefreshComplete();
                        showToast("加载失败");
                    }

                    @Override
                    public void onNext(BaseBean<CollectBaseBean> stringBaseBean) {
                        if (stringBaseBean.result == 1) {
                            parsData(stringBaseBean.data);
                        } else {
                            // A non-1 result leaves the current rows unchanged; onCompleted still
                            // stops the refresh indicator.
                            setErrorToast(stringBaseBean);
                        }
                    }
                });
        // Also registered with mRxManager so that onDestroy clears it; the earlier, already
        // cancelled subscriptions remain in the manager.
        mRxManager.add(loadSubscription);
    }

    /**
     * Converts server items into list rows. A null list empties the screen, while an item whose
     * JSON content cannot be parsed is shown without its file details.
     */
    private void parsData(CollectBaseBean baseBean) {
        // Taken straight from the server response; a null value takes the early return below.
        List<CollectListBean> collectItems = baseBean.list;
        if (collectItems == null) {
            list.clear();
            adapter.notifyDataSetChanged();
            return;
        }
        try {
            // This local list shadows the field; this.list below refers to the field the adapter
            // displays.
            List<MyCollectBean> list = new ArrayList<>();
            Gson gson = new Gson();
            for (int i = 0; i < collectItems.size(); i++) {
                MyCollectBean collectBean = new MyCollectBean();
                collectBean.setId(collectItems.get(i).id);
                collectBean.setUser_id(collectItems.get(i).toUserId);
                collectBean.setUser_name(collectItems.get(i).toUserName);
                String jsonContent = collectItems.get(i).jsonContent;
                // Each item carries its file details as a JSON string. A malformed string throws,
                // which is caught for this item only.
                try {
                    JSONObject jsonObject = new JSONObject(jsonContent);
                    // When base_info is absent, optString returns a non-null default, so the check
                    // passes and the parse below throws into the catch, leaving the file fields
                    // unset.
                    String data = jsonObject.optString("base_info");
                    if (data != null) {
                        JSONObject jsonObject2 = new JSONObject(data);
                        collectBean.ext = jsonObject2.optString("ext");
                        collectBean.fileName = jsonObject2.optString("name");
                        collectBean.storageId = jsonObject2.optString("id");
                        collectBean.fileType = jsonObject2.optString("type");
                        collectBean.url = jsonObject2.optString("url");
                        // optLong yields 0 when size is missing or not a number.
                        collectBean.size = jsonObject2.optLong("size");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                collectBean.setCreated(collectItems.get(i).createTime + "");
                collectBean.setItem_id(collectItems.get(i).itemId);
                collectBean.setContent(collectItems.get(i).content);
                list.add(collectBean);
                // Runs on every iteration, so the field is replaced once per item and ends up
                // holding all rows; three items notify the adapter three times.
                this.list.clear();
                this.list.addAll(list);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
