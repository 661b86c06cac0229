/*
 * Runs a search screen for services. Past keywords are read from preferences into mHistroys and
 * shown in a history list inside scrollView. Pressing the keyboard's search action records the
 * keyword and requests matching services over the network through mRxManager. The results are put
 * into list, and the screen switches between the history area, the result list and the no-data
 * layout. Tapping a result opens it according to its redirectType and closes this screen. History
 * is written back on onStop, and pending subscriptions are cleared in onDestroy.
 */
package com.zalralix.ckg.ui.services;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.ClearEditText;
import com.quadevo.base.views.MyListView;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.CommonServiceBean;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.utilslibrary.UIUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.WebViewActivity;
import com.zalralix.ckg.ui.services.adapter.SearchHistoryAdapter;
import com.zalralix.ckg.ui.services.adapter.SearchServiceAdapter;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.MyFileActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.ui.work.memo.RemindMemoActivityNew;
import com.zalralix.ckg.utils.CommonVar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Subscriber;

/**
 * 服务模块搜索
 *
 */
public class SearchServiceActivity extends BaseActivity {


    private InputMethodManager imm;
    private RxManager mRxManager;
    /**
     * Trimmed search text, refreshed after every edit; the keyboard search action reads it instead
     * of the field itself.
     */
    private String keyWord;
    private ClearEditText ed_search;
    private TextView tv_cancel;
    private TextView tv_clear_history;
    private MyListView lv_history;
    private ListView lv_service;
    private RelativeLayout rl_no_data;
    private SearchHistoryAdapter historyAdapter;
    private SearchServiceAdapter serviceAdapter;
    /**
     * Shared backing list of serviceAdapter: loadData replaces its contents and the result click
     * handler indexes into it by position, so the two must stay in step.
     */
    private List<CommonServiceBean> list;
    private PreferenceUtils mPreferenceUtils;
    /**
     * Preference key under which the history is stored as one string with entries joined by "[]".
     */
    private String searchHistory = "service_search";
    /**
     * Search history, oldest first; new keywords are appended at the end, and onStop keeps only
     * the last ten.
     */
    private List<String> mHistroys;
    public ScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_service);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // switchFromSearchHistroy reads mPreferenceUtils, so this must be assigned before initData
        // runs.
        mPreferenceUtils = PreferenceUtils.getInstance(this);
    }

    @Override
    public void initData() {
        mRxManager = new RxManager();
        list = new ArrayList<>();
        // Copied into an ArrayList because the list returned by Arrays.asList cannot grow or
        // shrink, and history entries are added, removed and cleared later.
        mHistroys = new ArrayList<>(Arrays.asList(switchFromSearchHistroy()));
    }


    @Override
    public void initTitleView() {
        ed_search = (ClearEditText) findViewById(R.id.clear_ed_search);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        UIUtils.showSoftInputFromWindow(this, ed_search);

    }

    @Override
    public void initView() {
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        tv_clear_history = (TextView) findViewById(R.id.tv_clear_history);
        lv_history = (MyListView) findViewById(R.id.lv_history);
        lv_service = (ListView) findViewById(R.id.lv_service);
        // The history area is shown only when stored entries exist.
        if (mHistroys.size() > 0) {
            scrollView.setVisibility(View.VISIBLE);
        }
        initAdapter();
    }

    private void initAdapter() {
        historyAdapter = new SearchHistoryAdapter(this, mHistroys);
        lv_history.setAdapter(historyAdapter);
        serviceAdapter = new SearchServiceAdapter(this, list);
        lv_service.setAdapter(serviceAdapter);
    }

    @Override
    public void initListener() {
        tv_cancel.setOnClickListener(this);
        tv_clear_history.setOnClickListener(this);
        ed_search.setOnEditorActionListener(onEdListener);
        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // When the field is emptied, results are dropped and the history area comes back
                // if there is any history. A non-empty edit only updates keyWord and does not
                // search.
                keyWord = ed_search.getText().toString().trim();
                if (TextUtil.isEmpty(keyWord)) {
                    list.clear();
                    serviceAdapter.notifyDataSetChanged();
                    if (mHistroys.size() > 0) {
                        scrollView.setVisibility(View.VISIBLE);
                        lv_service.setVisibility(View.GONE);
                    }else {
                        lv_service.setVisibility(View.GONE);
                    }
                    rl_no_data.setVisibility(View.GONE);
                }
            }
        });
        lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Searching from history calls loadData directly and does not reorder mHistroys.
                // Setting the text afterwards fires afterTextChanged, which copies the entry into
                // keyWord.
                String data = mHistroys.get(position);
                loadData(data);
                ed_search.setText(data);
                // Puts the cursor at the end of the inserted keyword.
                ed_search.setSelection(data.length());
            }
        });
        lv_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                CommonServiceBean serviceBean = list.get(position);
                startActivity(serviceBean);
            }
        });
    }

    private void startActivity(CommonServiceBean serviceBean) {
        // Dispatches on redirectType: "native" opens a screen chosen by key, "h5" opens a local
        // page, and "url" opens redirectUrl. The search screen is finished after every branch,
        // including an unmatched redirectType.
        Mylog.i("serviceBean === " + serviceBean.toString());
        String redirectType = serviceBean.redirectType;
        if ("native".equals(redirectType)) {
            startWorkNative(serviceBean.key);
        } else if ("h5".equals(redirectType)) {
            startWorkH5(serviceBean);
        } else if ("url".equals(redirectType)) {
            // chooseBrowser 1 hands the URL to any app that handles ACTION_VIEW; any other value
            // opens it in WebViewActivity under the "url" extra.
            if (serviceBean.chooseBrowser == 1) { //使用外部浏览器
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(serviceBean.redirectUrl);
                intent.setData(content_url);
                startActivity(intent);
            } else { //使用内置浏览器
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", serviceBean.redirectUrl);
                startActivity(intent);
            }

        }
        finish();
    }

    private void startWorkH5(CommonServiceBean serviceBean) {
        // A page without a downloadUrl cannot be opened, so only a toast is shown. The screen
        // still closes afterwards.
        if (!TextUtil.isEmpty(serviceBean.downloadUrl)) {
            StringBuilder builder = new StringBuilder();
            // Ensures the path starts with one slash. For example, "app/index.html" becomes
            // "/app/index.html", while "/app/index.html" is kept as is.
            if (!serviceBean.redirectUrl.startsWith("/")) {
                builder.append("/");
            }
            builder.append(serviceBean.redirectUrl);
            Intent intent = CommonVar.getInstance().startHtmlPage(this, builder.toString(),
                    serviceBean.name, serviceBean.key,
                    6, serviceBean.id);
            intent.putExtra("h5Version", serviceBean.version);
            intent.putExtra("downloadUrl", serviceBean.downloadUrl);
            startActivity(intent);
        } else {
            showToast("资源地址不存在");
        }
    }

    /**
     * 启动原生应用
     * matter - 事项
     * file - 文件
     * memo - 提醒
     */
    private void startWorkNative(String key) {
        // key must be non-null because equals is called on it. "matter" only shows a toast, and
        // unknown keys do nothing.
        if (key.equals("matter")) {
            ToastUtils.showTextToast(getApplicationContext(), "事项功能已停止服务", true, 60);
        } else if (key.equals("file")) {
            Intent intent = new Intent(this, MyFileActivity.class);
            startActivity(intent);
        } else if (key.equals("memo")) {
            Intent intent = new Intent(this, RemindMemoActivityNew.class);
            startActivity(intent);
        }
    }

    /**
     * Handles only the IME search action and returns true to consume it. Other actions return
     * false so default handling continues.
     */
    private TextView.OnEditorActionListener onEdListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (TextUtils.isEmpty(keyWord)) {
                    showToast("请输入关键字");
                } else {
                    // Removing before adding moves a repeated keyword to the newest position. For
                    // example, ["a","b"] searched with "a" becomes ["b","a"].
                    if (mHistroys.contains(keyWord)) {
                        mHistroys.remove(keyWord);
                    }
                    mHistroys.add(keyWord);
                    historyAdapter.notifyDataSetChanged();
                    loadData(keyWord);
                }
                return true;
            }
            return false;
        }
    };

    private String[] switchFromSearchHistroy() {

        // Splits the stored string on the literal "[]" separator, which has to be escaped as a
        // regex. For example, "a[]b" gives ["a","b"]. A non-empty string without a separator is a
        // single entry, and an empty string gives no entries.
        String str = mPreferenceUtils.getString(searchHistory, "");
        if (str.contains("[]")) {
            return str.split("\\[\\]");
        } else {
            if (str.equals("")) {
                return new String[]{};
            } else {
                return new String[]{str};
            }
        }
    }

    private void loadData(String keyWord) {
        // Requests matching services on an IO thread and delivers the result on the main thread.
        // The subscription is added to mRxManager so onDestroy can cancel it.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .searchServeList(NetJsonParameterUtils.searchService(SearchServiceActivity.this, keyWord))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<List<CommonServiceBean>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any request failure only shows a toast and leaves the current lists
                        // unchanged.
                        showToast("网络异常，请稍后重试");
                    }

                    @Override
                    public void onNext(BaseBean<List<CommonServiceBean>> listBaseBean) {
                        // result 1 marks success; other values are reported through setErrorToast
                        // without touching the lists.
                        if (listBaseBean.result == 1) {
                            List<CommonServiceBean> data = listBaseBean.data;
                            list.clear();
                            // An empty result shows the no-data layout instead of the list. Both
                            // outcomes hide the history area.
                            if (data.size() > 0) {
                                rl_no_data.setVisibility(View.GONE);
                                list.addAll(data);
                                lv_service.setVisibility(View.VISIBLE);
                            } else {
                                lv_service.setVisibility(View.GONE);
                                rl_no_data.setVisibility(View.VISIBLE);
                            }
                            serviceAdapter.notifyDataSetChanged();
                            scrollView.setVisibility(View.GONE);
                        } else {
                            setErrorToast(listBaseBean);
                        }
                    }
                })
        );
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hides the keyboard for touches that reach the activity, meaning touches not consumed by
        // a child view.
        imm.hideSoftInputFromWindow(ed_search.getWindowToken(), 0);
        return super.onTouchEvent(event);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                onBackPressed();
                break;
            case R.id.tv_clear_history:
                // Clears only the in-memory history; the stored value becomes empty on the next
                // onStop.
                mHistroys.clear();
                historyAdapter.notifyDataSetChanged();
                scrollView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests so their callbacks do not update views after the activity is
        // destroyed.
        mRxManager.clear();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        StringBuilder builder = new StringBuilder();
        // With more than ten entries, the loop starts at size - 10. For example, 13 entries write
        // indices 3 through 12.
        if (mHistroys.size() > 10) {
            // keep only the newest 10 entries
            for (int i = mHistroys.size() - 10; i < mHistroys.size(); i++) {
                builder.append(mHistroys.get(i));
                builder.append("[]");
            }
        } else {
            for (String value : mHistroys) {
                builder.append(value);
                builder.append("[]");
            }
        }
        // Removes the trailing "[]" left after the last entry. For example, "a[]b[]" becomes
        // "a[]b". An empty history stores "".
        if (builder.length() > 2) {
            builder.delete(builder.length() - 2, builder.length());
        }
        mPreferenceUtils.put(searchHistory, builder.toString());
        super.onStop();
    }
}
