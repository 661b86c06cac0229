/*
 * Shows the search screen's default panel: the stored search history and a grid of hot search
 * terms. The host is expected to call initType before initView, because initView reads mHistroys,
 * which initType fills from preferences. History is an in-memory list that keeps the newest
 * entries at the end. It is written back as a single "[]"-joined preference string only when
 * saveHistroy is called. Hot terms first come from a local cache for type 0 and are then refreshed
 * over the network. Every successful refresh rewrites that cache.
 */
package com.zalralix.ckg.ui.community.search;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseFragment;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.MyGridView;
import com.quadevo.base.views.MyListView;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.common.sqlite.DraftAndCacheDao;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.community.search.adapter.HomeSearchDefultAdapter;
import com.zalralix.ckg.ui.community.search.adapter.HomeSearchHotAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;

public class DefaultFragment extends BaseFragment {

    /**
     * Shared with HomeSearchDefultAdapter and the host. They mutate this list, then call
     * itemDelete or notifyDataSetChanged.
     */
    public TextView mTv_home_search_more;
    public HomeSearchDefultAdapter mDefultAdapter;
    public MyListView mLv_home_new_search_more;
    public ArrayList<String> mHistroys;
    /**
     * True while the list is collapsed and holds more than two entries. The first tap on the
     * "more" label expands the list instead of clearing it.
     */
    public boolean isHistroyMore;
    public LinearLayout mLl_home_new_search_more;
    private RelativeLayout mRl_home_search_hot;
    private HomeSearchHotAdapter mHotAdapter;
    private DraftAndCacheDao mDao;
    private List<String> hotSearchs;
    private RxManager mRxManager;
    private MyGridView mLv_home_new_search_hot;

    /**
     * Preference key for the history string. It stays empty until initType sets it.
     */
    String searchHistroy = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_search_defult);
        mDao = DraftAndCacheDao.getInstance();
        // Holds the hot-search subscription so that onDestroy can clear it.
        mRxManager = new RxManager();

    }

    @Override
    public void onDestroy() {
        mRxManager.clear();
        super.onDestroy();
    }

    public void initType() {
        searchHistroy = "home_search";
        mHistroys = new ArrayList<>(Arrays.asList(switchFromSearchHistroy()));
    }

    // history entries are stored as one string joined by "[]"
    private String[] switchFromSearchHistroy() {
        // The default of "" makes a missing key produce an empty list rather than null.
        String string = PreferenceUtils.getInstance(getContext()).getString(searchHistroy, "");
        // For example, "a[]b" splits into {"a","b"}. A single term with no separator is returned
        // as a one-element array.
        if (string.contains("[]")) {
            return string.split("\\[\\]");
        }
        if (string.equals(""))
            return new String[0];

        return new String[]{string};

    }


    @Override
    public void initView() {
        mLl_home_new_search_more = (LinearLayout) mContentView.findViewById(R.id.ll_home_new_search_more);
        mLv_home_new_search_more = (MyListView) mContentView.findViewById(R.id.lv_home_new_search_more);
        mDefultAdapter = new HomeSearchDefultAdapter(getActivity(), mHistroys);
        mLv_home_new_search_more.setAdapter(mDefultAdapter);

        mTv_home_search_more = (TextView) mContentView.findViewById(R.id.tv_home_search_more);

        // For 0 entries, the whole history block is hidden. For 1 or 2 entries, only the "more"
        // label is hidden, since everything already fits. For more than 2, the list starts
        // collapsed and isHistroyMore is set.
        if (mHistroys.size() <= 2) {
            if (mHistroys.size() == 0)
                mLl_home_new_search_more.setVisibility(View.GONE);
            else
                mTv_home_search_more.setVisibility(View.GONE);
        } else isHistroyMore = true;


        mRl_home_search_hot = (RelativeLayout) mContentView.findViewById(R.id.rl_home_search_hot);
        mLv_home_new_search_hot = (MyGridView) mContentView.findViewById(R.id.lv_home_new_search_hot);

        mLv_home_new_search_more.setOnItemClickListener(mDefultAdapter);
        // Shows the type-0 hot terms cached by an earlier hotSearchData call right away, before
        // the network refresh finishes. The cast assumes the cached object is an ArrayList.
        hotSearchs = (ArrayList<String>) mDao.getCacheObject("\u70ed\u95e8\u641c\u7d22" + 0);
        if (hotSearchs != null) {
            if (mHotAdapter == null) {
                mHotAdapter = new HomeSearchHotAdapter(getActivity(), hotSearchs);
                mLv_home_new_search_hot.setAdapter(mHotAdapter);
                mLv_home_new_search_hot.setOnItemClickListener(mHotAdapter);
            } else {
                mHotAdapter.notifyDataSetChanged();
            }


        }
    }

    @Override
    public void initLoad() {
        // Type 0 maps to the "topic" keyword type, matching the cache entry initView reads.
        hotSearchData(0);


    }

    @Override
    public void initListener() {
        mTv_home_search_more.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_home_search_more:
                // The first tap expands the list by switching the adapter to type 1 and turning
                // the label into a red clear action. The next tap clears the in-memory history and
                // hides the block. Preferences keep the old value until saveHistroy runs.
                if (isHistroyMore) {
                    mTv_home_search_more.setText(R.string.tv_home_search_clear);
                    mTv_home_search_more.setTextColor(getResources().getColor(R.color.red));
                    if (mDefultAdapter == null) {
                        mDefultAdapter = new HomeSearchDefultAdapter(getActivity(), mHistroys);
                        mLv_home_new_search_more.setAdapter(mDefultAdapter);
                    } else {
                        mDefultAdapter.type = 1;
                        mDefultAdapter.notifyDataSetChanged();
                    }

                    isHistroyMore = false;
                } else {
                    mHistroys.clear();
                    mDefultAdapter.notifyDataSetChanged();
                    mLl_home_new_search_more.setVisibility(View.GONE);

                }

                break;
        }

    }

    public void notifyHistroy(String strKeyWord) {
        // Moves a repeated keyword to the end instead of duplicating it, so the newest search is
        // always last. For example, [a,b,c] with "a" becomes [b,c,a].
        if (mHistroys.contains(strKeyWord)) {
            mHistroys.remove(strKeyWord);
        }
        mHistroys.add(strKeyWord);
    }

    /**
     * Expects the list size after the adapter's removal. At 1 entry, the label becomes the clear
     * action. At 0, the block is hidden. In both cases isHistroyMore is reset, so the next tap
     * clears the history.
     */
    public void itemDelete(int size) {
        mDefultAdapter.notifyDataSetChanged();
        if (size < 2) {
            isHistroyMore = false;
            if (size == 0)
                mLl_home_new_search_more.setVisibility(View.GONE);
            else {
                mTv_home_search_more.setText(R.string.tv_home_search_clear);
                mTv_home_search_more.setTextColor(ContextCompat.getColor(getContext(),R.color.red));

            }

        }


    }

    public void saveHistroy() {
        StringBuilder builder = new StringBuilder();
        // Only the newest 10 entries are saved. With 12 entries, i runs from 2 to 11, dropping the
        // two oldest.
        if (mHistroys.size() > 10) {
            for (int i = mHistroys.size() - 10; i < mHistroys.size(); i++) {
                builder.append(mHistroys.get(i));
                builder.append("[]");
            }
        } else
            for (String msearchhistroy : mHistroys) {
                builder.append(msearchhistroy);
                builder.append("[]");
            }
        // Removes the trailing "[]" separator, so "a[]b[]" is stored as "a[]b", the format
        // switchFromSearchHistroy splits.
        if (builder.length() > 2) {
            builder.delete(builder.length() - 2, builder.length());
        }
        PreferenceUtils.getInstance(getContext()).put(searchHistroy, builder.toString());
    }


    public void hotSearchData(final int mType) {
        String keyWordType = "";
        // Types 0 to 3 select the keyword type. Any other value leaves it as "", but the value is
        // still used in the cache key.
        switch (mType) {
            case 0:
                keyWordType = "topic";
                break;
            case 1:
                keyWordType = "complex";
                break;
            case 2:
                keyWordType = "demand";
                break;
            case 3:
                keyWordType = "activity";
                break;
        }
        Map<String, String> map = NetParameterUtils.searchHot(getActivity(), "", keyWordType);
        Subscription subscribe = NetWorks.getInstance()
                .getCommonApi()
                .searchHot(map)
                .compose(RxSchedulerHelper.<BaseBean<List<String>>>io_main())
                .subscribe(new Subscriber<BaseBean<List<String>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("onError",e);

                    }

                    @Override
                    public void onNext(BaseBean<List<String>> listBaseBean) {
                        // A result of 1 marks success. Any other code is shown through
                        // setErrorToast, and the grid is left as it was.
                        if (listBaseBean.result == 1) {
                            if (listBaseBean.result == 1) {
                                // On the first load, the list is adopted from the response. After
                                // that it is cleared and refilled in place, because the adapter
                                // holds this same list instance and would not see a replacement.
                                if (hotSearchs == null)
                                    hotSearchs = listBaseBean.data;
                                else {
                                    hotSearchs.clear();
                                    hotSearchs.addAll(listBaseBean.data);
                                }
                                if (mHotAdapter == null) {
                                    mHotAdapter = new HomeSearchHotAdapter(getActivity(), hotSearchs);
                                    mLv_home_new_search_hot.setAdapter(mHotAdapter);
                                    mLv_home_new_search_hot.setOnItemClickListener(mHotAdapter);
                                } else
                                    mHotAdapter.notifyDataSetChanged();
                                // Caches under the fixed prefix plus mType. Only the type-0 entry
                                // is read back, by initView.
                                mDao.UpdateCacheObject("\u70ed\u95e8\u641c\u7d22" + mType, hotSearchs);
                            } else
                                setErrorToast(listBaseBean);
                        } else
                            setErrorToast(listBaseBean);
                    }
                });
        // Registered so that onDestroy's mRxManager.clear() can end the request if the fragment
        // goes away before the response arrives.
        mRxManager.add(subscribe);
    }


}
