/*
 * Runs a two-tab search screen for services and companies, showing a recent-search history and
 * server-provided hot lists as tags. The history is read from preferences as one string joined by
 * "[]". It is then changed in memory by the keyboard search action, tag clicks, tag deletes and
 * the clear dialog, and written back in onStop. Every search goes through searchService, which
 * sends the service or company request depending on nowPosition, the tab last pressed in the
 * indicator. keyWord is kept in step with the edit box by a TextWatcher and is read by every
 * search path, and each request is added to mRxManager.
 */
package com.zalralix.ckg.ui.services;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.ClearEditText;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.base.views.SimpleViewPagerIndicator;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.CommonServiceBean;
import com.quadevo.common.bean.company.CompanySearchBean;
import com.quadevo.common.bean.company.ServiceHotBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.service.ServiceStartUtils;
import com.zalralix.ckg.ui.services.adapter.CompanyCardAdapter;
import com.zalralix.ckg.ui.services.adapter.ServiceCardAdapter;
import com.zalralix.ckg.widget.view.TagView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Subscriber;

public class SearchNewServiceActivity extends BaseActivity {

    private InputMethodManager imm;
    /**
     * Preference key under which the joined history string is read in initData and written in
     * onStop.
     */
    private String searchHistory = "service_search";
    /**
     * Keywords in most-recent-first order, with index 0 the newest. The search action keeps it at
     * 10 entries, and onStop saves only the first 10.
     */
    private List<String> mHistroys;
    ClearEditText clear_ed_search;
    TextView tv_edit_hint;
    private PreferenceUtils mPreferenceUtils;
    private SecondTitleBarViewTv rl_titlebar;
    CompanyCardAdapter companyCardAdapter;
    ServiceCardAdapter serviceCardAdapter;

    /**
     * Tab titles, where index 0 is services and index 1 is companies, matching the nowPosition
     * checks below.
     */
    String[] titles = {"服务", "企业"};
    SimpleViewPagerIndicator id_stickynavlayout_indicator;
    LinearLayout item_search_service_start_view;
    LinearLayout item_search_service_end_view;
    RecyclerView rc_search_service;
    RecyclerView rc_search_company;
    /**
     * Selected tab index, 0 until the indicator reports a press. It picks the request
     * searchService sends and decides whether a service response may show its list.
     */
    private int nowPosition;
    ImageView iv_history_delete;
    Dialog centerDialog;
    TextView tv_cancel;
    TextView tv_true;
    TextView tv1;
    TextView tv2;
    /**
     * Collects every network subscription made by this screen so onDestroy can clear them
     * together.
     */
    private RxManager mRxManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_searvices);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mPreferenceUtils = PreferenceUtils.getInstance(this);
        // Created here because the hot-list request in initLoad and every search add their
        // subscriptions to it.
        mRxManager = new RxManager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the subscriptions held for this screen before the reference is dropped.
        mRxManager.clear();
        mRxManager = null;
    }

    @Override
    public void initView() {
        super.initView();
        clear_ed_search = findViewById(R.id.clear_ed_search);
        tv_edit_hint = findViewById(R.id.tv_edit_hint);
        item_search_service_start_view = findViewById(R.id.item_search_service_start_view);
        iv_history_delete = findViewById(R.id.iv_history_delete);
        tg_service_search_history = findViewById(R.id.tg_service_search_history);
        tg_service_search_hot = findViewById(R.id.tg_service_search_hot);
        tg_company_search_hot = findViewById(R.id.tg_company_search_hot);
        item_search_service_end_view = findViewById(R.id.item_search_service_end_view);
        id_stickynavlayout_indicator = findViewById(R.id.id_stickynavlayout_indicator);
        id_stickynavlayout_indicator.setDivide(true);
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        rc_search_service = findViewById(R.id.rc_search_service);
        rc_search_company = findViewById(R.id.rc_search_company);

        // Services are laid out in a two-column staggered grid, and companies in a single vertical
        // list.
        rc_search_service.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // Starts in the pre-search state: the results area is hidden and, inside it, only the
        // service list is showing, since tab 0 is the default.
        item_search_service_end_view.setVisibility(View.GONE);
        rc_search_company.setVisibility(View.GONE);
        serviceCardAdapter = new ServiceCardAdapter(this);
        rc_search_service.setAdapter(serviceCardAdapter);
        rc_search_company.setLayoutManager(new LinearLayoutManager(getApplicationContext(), OrientationHelper.VERTICAL, false));
        companyCardAdapter = new CompanyCardAdapter(this);
        rc_search_company.setAdapter(companyCardAdapter);
    }


    @Override
    public void initData() {
        // Wrapped in an ArrayList because Arrays.asList returns a fixed-size list, and the history
        // handlers add and remove entries.
        mHistroys = new ArrayList<>(Arrays.asList(switchFromSearchHistroy()));
    }

    @Override
    public void initLoad() {
        // Draws the tabs with nowPosition selected, which is 0 on the first load, then requests
        // the hot lists.
        id_stickynavlayout_indicator.setTitles(titles, nowPosition);
        loadData();
    }

    @Override
    public void initTitleView() {
        super.initTitleView();
        rl_titlebar = findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText("搜索");
        rl_titlebar.setTvLeftOnclickListener(this);
    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.iv_history_delete:
                showDeleteHistoryDialog();
                break;
        }
    }

    private void showDeleteHistoryDialog() {
        // The dialog and its two buttons are inflated once and reused. Later calls only reattach
        // the listeners and show it again.
        if (centerDialog == null) {
            @SuppressLint("InflateParams")
            View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_delete_service_search, null);
            centerDialog = DialogUtil.getCenterDialog(this, inflate);
            tv_cancel = inflate.findViewById(R.id.tv_cancel);
            tv_true = inflate.findViewById(R.id.tv_true);
        }
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (centerDialog != null) {
                    centerDialog.dismiss();
                }
            }
        });
        tv_true.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                centerDialog.dismiss();
                // Only the in-memory list is cleared here. onStop then saves the empty history as
                // an empty string.
                mHistroys.clear();
                tg_service_search_history.setTags(mHistroys);
            }
        });
        centerDialog.show();
    }

    @Override
    public void initListener() {
        iv_history_delete.setOnClickListener(this);
        // Opening a company result or a service result leaves the search screen, because both
        // paths call finish.
        companyCardAdapter.setOnItemClickListener(new CompanyCardAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(CompanySearchBean bean) {
                startCompany(bean);
            }
        });
        serviceCardAdapter.setOnItemClickListener(new ServiceCardAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(CommonServiceBean bean) {
                ServiceStartUtils.startActivity(SearchNewServiceActivity.this, bean);
                finish();
            }
        });
        id_stickynavlayout_indicator.setTitleViewCallback(new SimpleViewPagerIndicator.TitleViewCallback() {
            @Override
            public void pressPosition(int position) {
                nowPosition = position;
                id_stickynavlayout_indicator.setTitles(titles, nowPosition);
                if (nowPosition == 1) {//切换到企业标签
                    rc_search_company.setVisibility(View.VISIBLE);
                    rc_search_service.setVisibility(View.GONE);
                    tv1.setVisibility(View.GONE);
                    tv2.setVisibility(View.VISIBLE);
                } else {
                    rc_search_company.setVisibility(View.GONE);
                    rc_search_service.setVisibility(View.VISIBLE);
                    tv2.setVisibility(View.GONE);
                    tv1.setVisibility(View.VISIBLE);
                }
                // Switching tabs re-runs the search for the other tab with the current keyWord.
                // Like the keyboard search action, it skips the search when the keyword is empty
                // or still unset.
                if (!TextUtils.isEmpty(keyWord)) {
                    searchService();
                }
            }
        });
        tg_service_search_history.setOnTagListener(new TagView.OnTagClickListener() {
            @Override
            public void onClickTag(int position) {
                // The tapped entry is always in the list, so it is removed and put back at index
                // 0. This moves it to the front without changing the list size.
                keyWord = mHistroys.get(position);
                if (mHistroys.contains(keyWord))
                    mHistroys.remove(keyWord);
                mHistroys.add(0, keyWord);
                tg_service_search_history.setTags(mHistroys);
                // Setting the text fires the TextWatcher, which sets keyWord to the same trimmed
                // text and hides the hint before the search runs.
                clear_ed_search.setText(keyWord);
                searchService();
            }

            @Override
            public void onDeleteTag(int position) {
                // A position past the end removes nothing, and the tags are just redrawn.
                if (position < mHistroys.size()) {
                    mHistroys.remove(position);
                }
                tg_service_search_history.setTags(mHistroys);
            }
        });
        tg_service_search_hot.setOnTagListener(new TagView.OnTagClickListener() {
            @Override
            public void onClickTag(int position) {
                // The position matches commonServiceBeanList because loadData appends each bean
                // and its name in the same loop.
                CommonServiceBean commonServiceBean = commonServiceBeanList.get(position);
                ServiceStartUtils.startActivity(SearchNewServiceActivity.this,commonServiceBean);
            }

            @Override
            public void onDeleteTag(int position) {

            }
        });
        tg_company_search_hot.setOnTagListener(new TagView.OnTagClickListener() {
            @Override
            public void onClickTag(int position) {
                // Same index pairing as the hot service tags: companyHots and
                // companySearchBeanList are filled together in loadData.
                startCompany(companySearchBeanList.get(position));
            }

            @Override
            public void onDeleteTag(int position) {

            }
        });


        clear_ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so a box holding only spaces counts as empty and brings
                // back the hint.
                keyWord = s.toString().trim();
                if (TextUtils.isEmpty(keyWord)) {
                    tv_edit_hint.setVisibility(View.VISIBLE);
                    //搜索结果显示隐藏
                    if (item_search_service_start_view.getVisibility() == View.GONE) {
                        item_search_service_start_view.setVisibility(View.VISIBLE);
                        item_search_service_end_view.setVisibility(View.GONE);
                    }
                } else {
                    tv_edit_hint.setVisibility(View.GONE);
                }
            }
        });
        // Searches run only on the keyboard search action, never on each keystroke.
        clear_ed_search.setOnEditorActionListener(onEdListener);
    }

    private void startCompany(CompanySearchBean bean) {
        Intent intent = new Intent(this, CompanyDetailActivity.class);
        // The detail screen receives only the company id under the "companyId" extra.
        intent.putExtra("companyId", bean.companyId);
        startActivity(intent);
        finish();
    }


    private void searchService() {
        // Switches to the results area before the request is sent. nowPosition 0 sends the service
        // search, and any other value sends the company search.
        item_search_service_end_view.setVisibility(View.VISIBLE);
        item_search_service_start_view.setVisibility(View.GONE);
        if (nowPosition == 0) {
            searchServiceData();
        } else {
            searchCompanyData();
        }
    }

    private void searchServiceData() {
        // keyWord is read when the request is built, so editing the box afterwards does not change
        // a request already sent.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().searchServeList(
                NetJsonParameterUtils.searchService(this, keyWord))
                .compose(RxSchedulerHelper.<BaseBean<List<CommonServiceBean>>>io_main())
                .subscribe(new Subscriber<BaseBean<List<CommonServiceBean>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("网络异常，请稍后重试");
                    }

                    @Override
                    public void onNext(BaseBean<List<CommonServiceBean>> baseBean) {
                        // A result of 1 is treated as success. Any other value goes to
                        // setErrorToast, and the adapter is left untouched.
                        if (baseBean.result == 1) {
                            // The tab may have changed while the request was running, so the
                            // service list is made visible only if services is still selected.
                            if (nowPosition == 0) {
                                rc_search_service.setVisibility(View.VISIBLE);
                            }
                            List<CommonServiceBean> data = baseBean.data;
                            // A null or empty list is still passed to the adapter after the toast.
                            if (data == null || data.size() == 0) {
                                showToast("未搜索到相关服务");
                            }
                            serviceCardAdapter.setData(data);
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    private void searchCompanyData() {
        // Uses the same parameter builder and keyWord as the service search. Unlike that path, it
        // leaves the company list's visibility to the tab switch.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().searchMgtCompany(
                NetJsonParameterUtils.searchService(this, keyWord))
                .compose(RxSchedulerHelper.<BaseBean<List<CompanySearchBean>>>io_main())
                .subscribe(new Subscriber<BaseBean<List<CompanySearchBean>>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("网络异常，请稍后重试");
                    }

                    @Override
                    public void onNext(BaseBean<List<CompanySearchBean>> baseBean) {
                        if (baseBean.result == 1) {
                            List<CompanySearchBean> data = baseBean.data;
                            if (data == null || data.size() == 0) {
                                showToast("未搜索到相关企业");
                            }
                            companyCardAdapter.setData(data);
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    private TextView.OnEditorActionListener onEdListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the search action is handled. Returning false for other actions leaves them to
            // the default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (TextUtils.isEmpty(keyWord)) {
                    showToast("请输入关键字");
                } else {
                    // A repeated keyword is removed first, so it just moves to the front. A new
                    // keyword added to 10 entries makes 11, and the last, oldest entry is dropped
                    // to get back to 10.
                    if (mHistroys.contains(keyWord))
                        mHistroys.remove(keyWord);
                    mHistroys.add(0, keyWord);
                    if (mHistroys.size() > 10) {
                        mHistroys.remove(mHistroys.size() - 1);
                    }
                    tg_service_search_history.setTags(mHistroys);
                    searchService();
                }
                return true;
            }
            return false;
        }
    };


    private String[] switchFromSearchHistroy() {
        // For example, a stored "a[]b" splits into {"a","b"}, a stored "a" with no separator gives
        // {"a"}, and the default empty string gives an empty array. The brackets are escaped
        // because split takes a regular expression.
        String history = mPreferenceUtils.getString(searchHistory, "");
        if (history.contains("[]")) {
            return history.split("\\[\\]");
        } else {
            return history.equals("") ? new String[]{} : new String[]{history};
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Activity.onTouchEvent only receives touches that no view consumed, so tapping empty
        // space hides the keyboard opened for the search box.
        imm.hideSoftInputFromWindow(clear_ed_search.getWindowToken(), 0);
        return super.onTouchEvent(event);
    }

    /**
     * History, hot-service and hot-company tag views, found in initView and given their listeners
     * in initListener.
     */
    TagView tg_service_search_history;
    TagView tg_service_search_hot;
    TagView tg_company_search_hot;
    /**
     * Trimmed text of the search box, null until the TextWatcher first fires. The tab switch and
     * the search action check it with TextUtils.isEmpty, which treats null as empty.
     */
    private String keyWord;

    /**
     * Tag labels for the hot lists. Each name sits at the same index as its bean in the matching
     * bean list below, which the hot tag clicks rely on.
     */
    List<String> serviceHots = new ArrayList<>();
    List<String> companyHots = new ArrayList<>();
    List<CompanySearchBean> companySearchBeanList = new ArrayList<>();
    List<CommonServiceBean> commonServiceBeanList = new ArrayList<>();

    @Override
    protected void onStop() {
        StringBuilder sb = new StringBuilder();
        // Writes at most the first 10 entries, each followed by "[]", then removes the trailing
        // separator. For example, {"a","b"} builds "a[]b[]", which is saved as "a[]b".
        if (mHistroys.size() > 10) {
            for (int i = 0; i < 10; i++) {
                sb.append(mHistroys.get(i));
                sb.append("[]");
            }
        } else {
            for (String s : mHistroys) {
                sb.append(s);
                sb.append("[]");
            }
        }
        // An empty history leaves the builder empty, so "" is saved, and switchFromSearchHistroy
        // turns that back into an empty array.
        if (sb.length() > 2)
            sb.delete(sb.length() - 2, sb.length());
        mPreferenceUtils.put(searchHistory, sb.toString());
        super.onStop();
    }

    public void loadData() {
        // Requests the hot services and companies. On success, on a result other than 1 and on
        // error alike, it puts the history tags in delete mode and draws them.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getHotList()
                .compose(RxSchedulerHelper.<BaseBean<ServiceHotBean>>io_main())
                .subscribe(new Subscriber<BaseBean<ServiceHotBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("网络异常，请稍后重试");
                        tg_service_search_history.isDelete(true);
                        tg_service_search_history.setTags(mHistroys);
                    }

                    @Override
                    public void onNext(BaseBean<ServiceHotBean> baseBean) {
                        if (baseBean.result == 1) {
                            ServiceHotBean data = baseBean.data;
                            // Each bean and its name are appended together, so the position of a
                            // hot tag indexes the right bean. Entries are appended, not replaced.
                            if (data.hotCompany != null) {
                                for (CompanySearchBean commonServiceBean : data.hotCompany) {
                                    companySearchBeanList.add(commonServiceBean);
                                    companyHots.add(commonServiceBean.name);
                                }
                            }
                            if (data.hotService != null) {
                                for (CommonServiceBean commonServiceBean : data.hotService) {
                                    commonServiceBeanList.add(commonServiceBean);
                                    serviceHots.add(commonServiceBean.name);
                                }
                            }

                            // The history tags and their delete mode are set here, after the hot
                            // list loads, or below and in onError if it fails. The other handlers
                            // reset the history tags after that.
                            tg_service_search_history.isDelete(true);
                            tg_service_search_history.setTags(mHistroys);
                            tg_service_search_hot.setTags(serviceHots);
                            tg_company_search_hot.setTags(companyHots);
                        } else {
                            setErrorToast(baseBean);
                            tg_service_search_history.isDelete(true);
                            tg_service_search_history.setTags(mHistroys);
                        }
                    }
                }));
    }

}
