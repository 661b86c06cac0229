/*
 * Runs a search screen in one of four modes, picked by the integer "type" extra (0 to 3), and
 * stacks four panels in one FrameLayout: history with hot terms, keyword suggestions, a
 * pull-to-refresh result list and a no-data view. setSelectVisible shows one panel and hides the
 * other three. Typing asks the presenter for suggestions, while pull-down or the keyboard search
 * key calls loadSearchReshut, whose replies arrive in searchComplex, getCircleData, searchDemand
 * or searchActivity depending on the mode. History is read from preferences as a "[]"-joined
 * string in onCreate and written back in onStop, and initView relies on mHistroys already being
 * built there.
 */
package com.zalralix.ckg.ui.community.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.base.BaseCommonActivity;
import com.quadevo.base.views.ClearEditText;
import com.quadevo.base.views.MyGridView;
import com.quadevo.base.views.MyListView;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.common.bean.SearchDiscussList;
import com.quadevo.common.bean.events.ActionListbean;
import com.quadevo.common.bean.find.FindSearchBean;
import com.quadevo.common.sqlite.DraftAndCacheDao;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.api.CwkNetParameterUtils;
import com.zalralix.ckg.ui.bean.CircleBean;
import com.zalralix.ckg.ui.community.adapter.circle.CircleItem;
import com.zalralix.ckg.ui.community.events.EventDetailActivity;
import com.zalralix.ckg.ui.community.search.adapter.BaseHomeSearchAdapter;
import com.zalralix.ckg.ui.community.search.adapter.FindSearchAdapter;
import com.zalralix.ckg.ui.community.search.adapter.HomeSearchAdapter;
import com.zalralix.ckg.ui.community.search.adapter.HomeSearchDefultAdapter;
import com.zalralix.ckg.ui.community.search.adapter.HomeSearchHotAdapter;
import com.zalralix.ckg.ui.community.search.adapter.HomeSearchKeywordAdapter;
import com.zalralix.ckg.ui.message.group.Parser;
import com.zalralix.ckg.ui.userinfo.accountinfo.otherinfo.fragment.EventsListFraAdapter;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 新版搜索界面
 */
public class HomeNewSearchActivity extends BaseCommonActivity<CommonSearchPresenter, CommonSearchModel> implements CommonSearchContract.View {
    /**
     * Mode from the intent, 0 to 3; every switch in this class branches on it to choose the
     * preference key, the request, the suggestion category and the result adapter.
     */
    private int mType;
    /**
     * Raw text of the search field, replaced on every edit; a pull-down trims it and strips quote
     * characters from it in place before searching.
     */
    private String strKeyWord = "";
    /**
     * Trimmed keyword sent with suggestion requests, and handed to the suggestion adapter when
     * that adapter is first created.
     */
    String hotKeyWrods;
    private RelativeLayout mRl_home_search_hot;
    public LinearLayout mLl_home_new_search_more;
    public MyListView mLv_home_new_search_more;
    private MyGridView mLv_home_new_search_hot;
    /**
     * Saved search history, split from preferences in onCreate; the clear button empties it, and
     * onStop writes back at most the last ten entries.
     */
    public ArrayList<String> mHistroys;
    private View mView;
    public TextView mTv_home_search_more;
    /**
     * True when initView found more than two history entries; the first tap on the more button
     * expands the list and sets this false, so the next tap clears.
     */
    public boolean isHistroyMore;
    public HomeSearchDefultAdapter mDefultAdapter;
    private FrameLayout mFl_home_new_search;
    private View mSearchView;
    private ListView mLv_home_new_search_result;
    private PullToRefreshListView mLv_pull_to_refresh;
    private View mResultView;
    private List<String> hotSearchs;
    private BaseHomeSearchAdapter mHomeSearchAdapter;
    private HomeSearchKeywordAdapter mKeywordAdapter;
    private HomeSearchHotAdapter mHotAdapter;
    /**
     * Preference key for this mode's history; it stays empty when the mode is outside 0 to 3.
     */
    String searchHistroy = "";
    private DraftAndCacheDao mDao;
    private LinearLayout ll_reminder;
    private TextView tv_cancel;
    public ClearEditText ed_search;
    /**
     * Next page to request in modes 1 to 3; a pull-down resets it to 1, and modes 1 and 3
     * increment it after each non-empty page.
     */
    public int intPage = 1;
    private List<String> searchResult = new ArrayList<>();
    private PreferenceUtils mPreferenceUtils;
    private FindSearchAdapter mFindSearchAdapter;
    private ArrayList<FindSearchBean> findSearchBeans;
    private ArrayList<ActionListbean> mActionListbean;
    private List<CircleItem> circleItemList;
    /**
     * Paging cursor from the last circle response; it is sent only when loadMore is true, so a
     * fresh mode 0 search starts without it.
     */
    private String last_id;
    /**
     * Tells getCircleData whether the reply should be appended after a pull-up or should replace
     * the list after a fresh search.
     */
    private boolean loadMore;
    private EventsListFraAdapter adapter;
    private ListView lv_list;
    private View mNot_data;
    /**
     * Pull-down starts a new search from page one, and pull-up asks for the next page of the
     * current keyword.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            strKeyWord = strKeyWord.trim();
            if (TextUtils.isEmpty(strKeyWord)) {
                ToastUtils.showTextToast(getApplicationContext(), "请先输入关键字", true, 60);
                return;
            }

            // Every double quote, % and ' is removed. The emptiness check runs again afterwards
            // because a keyword made only of those characters becomes empty.
            strKeyWord = strKeyWord.replaceAll("[\"%']", "");
            if (TextUtils.isEmpty(strKeyWord)) {
                ToastUtils.showTextToast(getApplicationContext(), "请勿输入非法字符", true, 60);
                return;
            }
            // Resets paging before a fresh search: clearing loadMore drops the cursor, setting
            // hasMore again lifts the block left by an earlier empty mode 0 reply, and intPage
            // returns to the first page.
            loadMore = false;
            hasMore = true;
            intPage = 1;
            loadSearchReshut(strKeyWord, intPage);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Keeps intPage and last_id as the last reply left them, so the request continues
            // where the list ends; the keyword is not checked again here.
            loadMore = true;
            loadSearchReshut(strKeyWord, intPage);
        }
    };
    /**
     * Posts the delayed "no more data" message in mode 0; onDestroy removes anything still
     * pending.
     */
    private Handler mHandler = new Handler();
    /**
     * Read only in mode 0, where getCircleData sets it false after an empty reply so that later
     * pull-ups show a message instead of sending a request.
     */
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_home_new_search);
        // A missing extra gives mode 0.
        mType = getIntent().getIntExtra("type", 0);
        mDao = DraftAndCacheDao.getInstance();
        switch (mType) {
            case 0:
                searchHistroy = "home_search";
                break;
            case 1:
                searchHistroy = "find_search";
                break;
            case 2:
                searchHistroy = "demand_search";
                break;
            case 3:
                searchHistroy = "event_search";
                break;
        }
        mPreferenceUtils = PreferenceUtils.getInstance(this);
        // The fixed-size list from Arrays.asList is copied into an ArrayList, because the clear
        // button calls clear(), which a fixed-size list does not support.
        mHistroys = new ArrayList<>(Arrays.asList(switchFromSearchHistroy(mType)));
    }

    /**
     * Splits the stored history on the literal "[]" separator that onStop writes, so "a[]b[]c"
     * becomes {"a", "b", "c"}; a value with no separator becomes one entry, and an empty value
     * becomes an empty array rather than one blank entry.
     */
    private String[] switchFromSearchHistroy(int flag) {
        String histroy = mPreferenceUtils.getString(searchHistroy, "");
        if (histroy.contains("[]")) {
            return histroy.split("\\[\\]");
        } else {
            return histroy.equals("") ? new String[0] : new String[]{histroy};
        }
    }


    @Override
    public void onRequestError(String msg) {

    }

    @Override
    public void onInternetError() {

    }

    @Override
    protected void click(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_home_search_more:
                if (isHistroyMore) {
                    mTv_home_search_more.setText(R.string.tv_home_search_clear);
                    mTv_home_search_more.setTextColor(getResources().getColor(R.color.red));
                    if (mDefultAdapter == null) {
                        mDefultAdapter = new HomeSearchDefultAdapter(this, mHistroys);
                        mLv_home_new_search_more.setAdapter(mDefultAdapter);
                    } else {
                        mDefultAdapter.type = 1;
                        mDefultAdapter.notifyDataSetChanged();
                    }
                    isHistroyMore = false;
                } else {
                    // The emptied list is what onStop saves, so the cleared history stays cleared
                    // after this screen stops.
                    mHistroys.clear();
                    mDefultAdapter.notifyDataSetChanged();
                    mLl_home_new_search_more.setVisibility(View.GONE);
                }
                break;
        }
    }


    @Override
    public void initView() {
        ed_search = (ClearEditText) findViewById(R.id.clear_ed_search);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        mFl_home_new_search = (FrameLayout) findViewById(R.id.fl_home_new_search);
        mView = View.inflate(this, R.layout.home_search_defult, null);
        ll_reminder = (LinearLayout) mView.findViewById(R.id.ll_reminder);
        mLl_home_new_search_more = (LinearLayout) mView.findViewById(R.id.ll_home_new_search_more);
        mLv_home_new_search_more = (MyListView) mView.findViewById(R.id.lv_home_new_search_more);
        // The adapter is built before the size checks below, so the history list is populated even
        // when only its toggle button is hidden.
        mDefultAdapter = new HomeSearchDefultAdapter(this, mHistroys);
        mLv_home_new_search_more.setAdapter(mDefultAdapter);

        mTv_home_search_more = (TextView) mView.findViewById(R.id.tv_home_search_more);
        // With no entries the whole history block is hidden, with one or two only the more button
        // is hidden, and with three or more the button stays visible and starts in its expand
        // step.
        if (mHistroys.size() <= 2) {
            if (mHistroys.size() == 0) {
                mLl_home_new_search_more.setVisibility(View.GONE);
            } else {
                mTv_home_search_more.setVisibility(View.GONE);
            }
        } else {
            isHistroyMore = true;
        }
        mRl_home_search_hot = (RelativeLayout) mView.findViewById(R.id.rl_home_search_hot);
        mLv_home_new_search_hot = (MyGridView) mView.findViewById(R.id.lv_home_new_search_hot);

        mSearchView = View.inflate(this, R.layout.home_search_keyword, null);
        // The history adapter is also the list's click listener, so it handles taps on its own
        // rows.
        mLv_home_new_search_more.setOnItemClickListener(mDefultAdapter);
        mLv_home_new_search_result = (ListView) mSearchView.findViewById(R.id.lv_home_new_search_result);
        mSearchView.setVisibility(View.GONE);

        mResultView = View.inflate(this, R.layout.home_search_result, null);
        mLv_pull_to_refresh = (PullToRefreshListView) mResultView.findViewById(R.id.lv_pull_to_refresh);
        mLv_pull_to_refresh.setOnRefreshListener(refreshListener);
        // BOTH lets the list be pulled down for a fresh search and pulled up for the next page.
        mLv_pull_to_refresh.setMode(PullToRefreshBase.Mode.BOTH);
        mLv_pull_to_refresh.getRefreshableView().setFooterDividersEnabled(true);
        // Sets up the result adapter for this mode before the panels are added; the result panel
        // stays hidden until a reply arrives.
        switchResultAdapter(mType);
        mResultView.setVisibility(View.GONE);
        mNot_data = View.inflate(this, R.layout.act_search_not_data, null);
        mNot_data.setVisibility(View.GONE);

        // The four panels share one FrameLayout, and setSelectVisible decides which of them is
        // shown.
        mFl_home_new_search.addView(mView);
        mFl_home_new_search.addView(mSearchView);
        mFl_home_new_search.addView(mResultView);
        mFl_home_new_search.addView(mNot_data);

        // Hot terms cached by an earlier searchHot under the same key are shown at once, and
        // loadHotSearch below replaces them when the network replies.
        hotSearchs = (ArrayList<String>) mDao.getCacheObject("热门搜索" + mType);
        if (hotSearchs != null) {
            if (mHotAdapter == null) {
                mHotAdapter = new HomeSearchHotAdapter(this, hotSearchs);
                mLv_home_new_search_hot.setAdapter(mHotAdapter);
                mLv_home_new_search_hot.setOnItemClickListener(mHotAdapter);
            } else {
                mHotAdapter.notifyDataSetChanged();
            }
        }
        setListener();
        loadHotSearch();
    }

    /**
     * Modes 0 and 2 share one HomeSearchAdapter over circleItemList, mode 1 builds a new
     * FindSearchAdapter on every call, and mode 3 uses an events adapter over mActionListbean
     * whose item clicks open the event detail screen.
     */
    private void switchResultAdapter(int type) {
        switch (type) {
            case 0:
                if (mHomeSearchAdapter == null) {
                    circleItemList = new ArrayList<>();
                    mHomeSearchAdapter = new HomeSearchAdapter(this, circleItemList);
                    mHomeSearchAdapter.setType(mType);
                    mHomeSearchAdapter.setKeyWord(strKeyWord);
                    mLv_pull_to_refresh.setAdapter(mHomeSearchAdapter);
                    mLv_pull_to_refresh.setOnItemClickListener(mHomeSearchAdapter);
                } else {
                    mHomeSearchAdapter.notifyDataSetChanged();
                }
                break;
            case 1:
                if (findSearchBeans == null) {
                    findSearchBeans = new ArrayList<>();
                }
                mFindSearchAdapter = new FindSearchAdapter(this, findSearchBeans);
                mFindSearchAdapter.setKeyWord(strKeyWord);
                mLv_pull_to_refresh.setAdapter(mFindSearchAdapter);
                mLv_pull_to_refresh.setOnItemClickListener(mFindSearchAdapter);
                break;
            case 2:
                if (mHomeSearchAdapter == null) {
                    circleItemList = new ArrayList<>();
                    mHomeSearchAdapter = new HomeSearchAdapter(this, circleItemList);
                    mHomeSearchAdapter.setType(mType);
                    mHomeSearchAdapter.setKeyWord(strKeyWord);
                    mLv_pull_to_refresh.setAdapter(mHomeSearchAdapter);
                    mLv_pull_to_refresh.setOnItemClickListener(mHomeSearchAdapter);
                } else {
                    mHomeSearchAdapter.notifyDataSetChanged();
                }
                break;
            case 3:
                if (adapter == null) {
                    mActionListbean = new ArrayList<>();
                    lv_list = mLv_pull_to_refresh.getRefreshableView();
                    adapter = new EventsListFraAdapter(this, mActionListbean, lv_list);
                    mLv_pull_to_refresh.setAdapter(adapter);
                    mLv_pull_to_refresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The position counts the row the pull-to-refresh list places ahead of
                            // the data, so one is subtracted to index mActionListbean.
                            String act_id = mActionListbean.get(position - 1).id;
                            Intent intent = new Intent(HomeNewSearchActivity.this, EventDetailActivity.class);
                            intent.putExtra("act_id", act_id);
                            startActivityForResult(intent, 100);
                        }
                    });
                } else {
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private void setListener() {
        tv_cancel.setOnClickListener(this);
        mTv_home_search_more.setOnClickListener(this);
        // Every edit updates strKeyWord, so a later pull-down or pull-up uses the latest text.
        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                strKeyWord = ed_search.getText().toString();
                // An empty field goes back to the history panel; other input asks for suggestions.
                if (TextUtils.isEmpty(strKeyWord.trim())) {
                    setSelectVisible(0);
                } else {
                    hotKeyWrods = strKeyWord.trim();
                    setSelectVisible(1);
                    loadSearchAssoc();
                }
            }
        });
        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The search key runs the keyword as the pull-down does, from page 1.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    // Returning false after this still lets the editor's own handling of the
                    // action run.
                    refreshListener.onPullDownToRefresh(mLv_pull_to_refresh);
                }
                return false;
            }
        });
    }

    /**
     * Flag 0 shows history, 1 shows suggestions, 2 shows results and 3 shows the no-data view;
     * each case hides the other three panels, and any other value changes nothing.
     */
    public void setSelectVisible(int flag) {
        switch (flag) {
            case 0:
                if (mView.getVisibility() == View.GONE) {
                    mView.setVisibility(View.VISIBLE);
                }
                if (mSearchView.getVisibility() == View.VISIBLE) {
                    mSearchView.setVisibility(View.GONE);
                }
                if (mResultView.getVisibility() == View.VISIBLE) {
                    mResultView.setVisibility(View.GONE);
                }
                if (mNot_data.getVisibility() == View.VISIBLE) {
                    mNot_data.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (mView.getVisibility() == View.VISIBLE) {
                    mView.setVisibility(View.GONE);
                }
                if (mSearchView.getVisibility() == View.GONE) {
                    mSearchView.setVisibility(View.VISIBLE);
                }
                if (mResultView.getVisibility() == View.VISIBLE) {
                    mResultView.setVisibility(View.GONE);
                }
                if (mNot_data.getVisibility() == View.VISIBLE) {
                    mNot_data.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (mView.getVisibility() == View.VISIBLE) {
                    mView.setVisibility(View.GONE);
                }
                if (mSearchView.getVisibility() == View.VISIBLE) {
                    mSearchView.setVisibility(View.GONE);
                }
                if (mResultView.getVisibility() == View.GONE) {
                    mResultView.setVisibility(View.VISIBLE);
                }
                if (mNot_data.getVisibility() == View.VISIBLE) {
                    mNot_data.setVisibility(View.GONE);
                }
                break;
            case 3://显示暂无数据
                if (mView.getVisibility() == View.VISIBLE) {
                    mView.setVisibility(View.GONE);
                }
                if (mSearchView.getVisibility() == View.VISIBLE) {
                    mSearchView.setVisibility(View.GONE);
                }
                if (mResultView.getVisibility() == View.VISIBLE) {
                    mResultView.setVisibility(View.GONE);
                }
                if (mNot_data.getVisibility() == View.GONE) {
                    mNot_data.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Mode 0 pages by the last_id cursor and is blocked by hasMore, while modes 1 to 3 send the
     * page number through commonSearch. When mode 0 is blocked, a toast is shown and the refresh
     * spinner is stopped after 1000 ms, and no request is sent.
     */
    public void loadSearchReshut(String keyword, int page) {

        switch (mType) {
            case 0:
                if (mHomeSearchAdapter != null) {
                    mHomeSearchAdapter.setKeyWord(keyword);
                }
                if (hasMore) {
                    // The cursor is sent only on a pull-up; a fresh search sends an empty string
                    // so that results start from the top.
                    Map<String, String> data1 = CwkNetParameterUtils.getCircleData(HomeNewSearchActivity.this, "", keyword, "all", 0, loadMore ? last_id : "", "");
                    mPresenter.getCircleData(data1);
                } else {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showToast("暂无更多数据");
                            mLv_pull_to_refresh.onRefreshComplete();
                        }
                    }, 1000);
                }
                break;
            case 1:
                if (mFindSearchAdapter != null) {
                    mFindSearchAdapter.setKeyWord(keyword);
                }
                mPresenter.searchComplex(NetParameterUtils.commonSearch(this, keyword, mType, page));
                break;
            case 2:
                if (mHomeSearchAdapter != null) {
                    mHomeSearchAdapter.setKeyWord(keyword);
                }
                mPresenter.searchDemand(NetParameterUtils.commonSearch(this, keyword, mType, page));
                break;
            case 3:// 活动搜索
                mPresenter.searchActivity(NetParameterUtils.commonSearch(this, keyword, mType, page));
                break;
        }


    }

    /**
     * Maps the mode to the category string used for suggestions, using the same mapping as
     * loadHotSearch; a mode outside 0 to 3 sends an empty category.
     */
    private void loadSearchAssoc() {
        String times = "";
        switch (mType) {
            case 0:
                times = "topic";
                break;
            case 1:
                times = "complex";
                break;
            case 2:
                times = "demand";
                break;
            case 3:
                times = "activity";
                break;
        }
        mPresenter.searchAssoc(NetParameterUtils.searchHot(this, hotKeyWrods, times));
    }

    private void loadHotSearch() {
        String times = "";
        switch (mType) {
            case 0:
                times = "topic";
                break;
            case 1:
                times = "complex";
                break;
            case 2:
                times = "demand";
                break;
            case 3:
                times = "activity";
                break;
        }
        // An empty keyword with the mode's category asks for the hot terms rather than
        // suggestions.
        mPresenter.searchHot(NetParameterUtils.searchHot(this, "", times));
    }

    public String getKeyWord() {
        return strKeyWord;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending delayed message stops it from touching the list after the screen is
        // gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStop() {

        // Joins the entries with "[]" and then trims the trailing separator; ["a", "b"] builds
        // "a[]b[]", which is saved as "a[]b", the format switchFromSearchHistroy splits.
        StringBuilder builder = new StringBuilder();
        if (mHistroys.size() > 10) {
            // The loop starts at index size - 10, so with more than ten entries only the last ten
            // are written. With 13 entries, indexes 3 to 12 are saved.
            for (int i = mHistroys.size() - 10; i < mHistroys.size(); i++) {
                builder.append(mHistroys.get(i));
                builder.append("[]");
            }
        } else {
            for (String temp : mHistroys) {
                builder.append(temp);
                builder.append("[]");
            }
        }
        // An empty history builds an empty string, which is saved as is; one entry "x" builds
        // "x[]", whose length of 3 passes this check and leaves "x".
        if (builder.length() > 2) {
            builder.delete(builder.length() - 2, builder.length());
        }
        mPreferenceUtils.put(searchHistroy, builder.toString());
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void searchComplex(BaseBean<JsonObject> baseBean) {

        if (baseBean.result == 1) {
            if (findSearchBeans == null) {
                findSearchBeans = new ArrayList<>();
            }
            List<FindSearchBean> nowFindSearchBeans = Parser.parserFind(baseBean.data);
            if (nowFindSearchBeans != null && nowFindSearchBeans.size() > 0) {
                if (intPage == 1) {
                    findSearchBeans.clear();
                }
                findSearchBeans.addAll(nowFindSearchBeans);
                setSelectVisible(2);
                // This relies on the adapter created for mode 1 in switchResultAdapter, which
                // wraps findSearchBeans.
                mFindSearchAdapter.notifyDataSetChanged();
                intPage++;
            } else {
                noData();
            }
        } else {
            setErrorToast(baseBean);
        }
    }

    @Override
    public void getCircleData(BaseBean<CircleBean> baseBean) {
        if (baseBean.result == 1) {
            List<CircleItem> items = baseBean.data.list;
            if (circleItemList == null) {
                circleItemList = new ArrayList<>();
            }
            // A fresh search replaces the list and a load-more appends to it. An empty fresh
            // result clears the list but keeps the current panel, while an empty load-more keeps
            // the existing items. Either empty case sets hasMore to false, which blocks further
            // circle requests until the next pull-down.
            if (!loadMore) {
                if (items.size() > 0) {
                    circleItemList.clear();
                    circleItemList.addAll(items);
                    mHomeSearchAdapter.notifyDataSetChanged();
                    setSelectVisible(2);
                    hasMore = true;
                } else {
                    if (circleItemList.size() > 0) circleItemList.clear();
                    if (mHomeSearchAdapter != null) mHomeSearchAdapter.notifyDataSetChanged();
                    hasMore = false;
                }
            } else {
                if (items.size() > 0) {
                    circleItemList.addAll(items);
                    mHomeSearchAdapter.notifyDataSetChanged();
                    loadMore = false;
                    hasMore = true;
                    setSelectVisible(2);
                } else {
                    hasMore = false;
                    showToast("暂无更多数据");
                }
            }
            // The cursor is stored after every successful reply, including empty ones, and the
            // next pull-up sends it.
            last_id = baseBean.data.last_id;
        } else {
            setErrorToast(baseBean);
        }
    }

    @Override
    public void searchDemand(BaseBean<SearchDiscussList> baseBean) {

        if (baseBean.result == 1) {

        } else {
            setErrorToast(baseBean);
        }
    }

    @Override
    public void searchActivity(BaseBean<List<ActionListbean>> baseBean) {
        if (baseBean.result == 1) {
            if (mActionListbean == null) {
                mActionListbean = new ArrayList<>();
            }
            List<ActionListbean> data = baseBean.data;
            if (data != null && data.size() > 0) {
                if (intPage == 1) {
                    mActionListbean.clear();
                }
                intPage++;
                mActionListbean.addAll(data);
                setSelectVisible(2);
                adapter.notifyDataSetChanged();
            } else {
                noData();
            }

        } else {
            setErrorToast(baseBean);
        }
    }

    @Override
    public void searchAssoc(BaseBean<List<String>> baseBean) {

        if (baseBean.result == 1) {
            searchResult.clear();
            searchResult.addAll(baseBean.data);
            if (mKeywordAdapter == null) {
                mKeywordAdapter = new HomeSearchKeywordAdapter(this, searchResult, hotKeyWrods);
                mLv_home_new_search_result.setAdapter(mKeywordAdapter);
                mLv_home_new_search_result.setOnItemClickListener(mKeywordAdapter);
            } else {
                mKeywordAdapter.notifyDataSetChanged();
            }
        } else {
            setErrorToast(baseBean);
        }
    }

    @Override
    public void searchHot(BaseBean<List<String>> baseBean) {
        if (baseBean.result == 1) {
            if (hotSearchs == null) {
                hotSearchs = baseBean.data;
            } else {
                hotSearchs.clear();
                hotSearchs.addAll(baseBean.data);
            }
            if (mHotAdapter == null) {
                mHotAdapter = new HomeSearchHotAdapter(this, hotSearchs);
                mLv_home_new_search_hot.setAdapter(mHotAdapter);
                mLv_home_new_search_hot.setOnItemClickListener(mHotAdapter);
            } else {
                mHotAdapter.notifyDataSetChanged();
            }
            mDao.UpdateCacheObject("热门搜索" + mType, hotSearchs);
        } else {
            setErrorToast(baseBean);
        }

    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestEnd() {
        if (mLv_pull_to_refresh != null) mLv_pull_to_refresh.onRefreshComplete();
    }

    /**
     * Past the first page, an empty reply only shows a message and keeps the rows already loaded.
     * On the first page it clears the activity list, refreshes the shared home adapter, and
     * switches to the no-data view; for example, an empty first mode 3 search reaches this with
     * intPage at 1 and shows that view.
     */
    private void noData() {

        if (intPage > 1) {

            ToastUtils.showTextToast(this, "没有更多数据", true, 120);
        } else {
            if (intPage == 1) {
                if (mActionListbean != null) mActionListbean.clear();
                if (mHomeSearchAdapter != null) mHomeSearchAdapter.notifyDataSetChanged();
            }
            ToastUtils.showTextToast(getApplicationContext(), "暂无数据", true, 60);
            setSelectVisible(3);
        }
    }

}
