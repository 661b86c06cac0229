/*
 * Shows a paged, pull-to-refresh list of events, with an optional auto-scrolling banner header and
 * title-bar entries for filter, search and creating an event. initView wires the views and sends
 * the first page-1 request. The presenter's callbacks then fill action_list (getActivityList), add
 * the banner header (getAdList) and stop the spinner (onRequestEnd). intPage holds the next page
 * to fetch, and hasAds records whether the banner header is in the list; click offsets and ad
 * requests both depend on it. A filter result or a HOME_FRAGMENT_NOTIFY broadcast reloads page 1
 * with the current address and category filters.
 */
package com.zalralix.ckg.ui.community.events;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.mvpframe.base.BaseCommonFragment;
import com.quadevo.base.views.CirclePageIndicator;
import com.quadevo.base.views.LoopViewPager;
import com.quadevo.base.views.SpeedScroller;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.common.bean.events.ActionListbean;
import com.quadevo.common.bean.home.AdsBean;
import com.quadevo.common.bean.home.AdsDataBean;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.app.MyApplication;
import com.zalralix.ckg.ui.community.search.HomeNewSearchActivity;
import com.zalralix.ckg.ui.userinfo.accountinfo.otherinfo.fragment.EventsListFraAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class EventsFragment extends BaseCommonFragment<EventsPresenter, EventsModel> implements EventsContract.View {
    private String adId;
    private String pcId;
    public int address;
    public List<String> listcatId;
    public PullToRefreshListView lv_pull_to_refresh;
    LoopViewPager mBannerPager;
    CirclePageIndicator mIndicator;
    private List<AdsBean> mBanners;
    View view;
    LinearLayout ll_new_msg;
    Button btn_msg_num;
    protected PreferenceUtils preferences;
    /**
     * Cleared once a banner header is added. Until then a pull-down sends isClear 0, afterwards 1.
     */
    private Boolean isFirstLoad = true;
    /**
     * Next page a pull-up requests. After each non-empty response it is set to the loaded page
     * plus one, so it becomes 2 once page 1 arrives.
     */
    private int intPage = 1;
    ArrayList<ActionListbean> action_list = new ArrayList<ActionListbean>();
    List<ActionListbean> actionListbean;
    private EventsListFraAdapter adapter;
    private ImageView iv_write;
    private ListView lv_list;
    /**
     * Read by the banner runnable on each tick. While true the automatic page change is skipped,
     * but the tick keeps rescheduling.
     */
    private volatile boolean isSlide = false;
    /**
     * True only while the banner header is in the list. It shifts item-click positions by one more
     * row and stops a second ad request.
     */
    Boolean hasAds = false;
    @Override
    public void onClick(View v) {
        // The two-dimension-code icon opens the filter screen with request 1023, and its result is
        // handled in onActivityResult. Clicks on btn_msg_num also arrive here but match no case.
        switch (v.getId()) {
            case R.id.iv_two_dimension_code:
                startActivityForResult(new Intent(getActivity(), EventFiltrateActivity.class), 1023);
                break;
            case R.id.iv_write:
                // Creating an event needs a logged-in user; otherwise the login screen opens
                // instead.
                if (MyApplication.getInstance().isLogined()) {
                    startActivity(new Intent(getActivity(), CreaterActActivity.class));
                } else {
                    IntentUtils.gotoLogin(getActivity());
                }
                break;
            case R.id.iv_left:
                getActivity().finish();
                break;
            case R.id.iv_right:
                Intent serachIntent = new Intent(getActivity(), HomeNewSearchActivity.class);
                serachIntent.putExtra("type", 3);
                startActivity(serachIntent);
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_events);
        // Registered on the activity here and unregistered in onDestroy.
        IntentFilter filter = new IntentFilter(ConstantReceiver.HOME_FRAGMENT_NOTIFY);
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void initView() {

        ImageView iv_left = (ImageView) mContentView.findViewById(R.id.iv_left);
        TextView tv_center = (TextView) mContentView.findViewById(R.id.tv_center);
        ImageView iv_two_dimension_code = (ImageView) mContentView.findViewById(R.id.iv_two_dimension_code);
        ImageView iv_right = (ImageView) mContentView.findViewById(R.id.iv_right);
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        iv_two_dimension_code.setOnClickListener(this);
        tv_center.setText("活动");
        lv_pull_to_refresh = (PullToRefreshListView) mContentView.findViewById(R.id.lv_pull_to_refresh);
        iv_write = (ImageView) mContentView.findViewById(R.id.iv_write);
        // setListener needs iv_write and lv_pull_to_refresh bound first, and initAdapter sends the
        // first page-1 request.
        setListener();
        initAdapter();

        String uid = MyApplication.getInstance().getPerferceMap().get("uid");
        pcId = uid + "活动";
        adId = uid + "活动广告";
    }

    /**
     * 添加广告轮播
     *
     * @param banners 数据
     */
    public void addHeaderAd(List<AdsBean> banners) {
        // With at least one banner and a banner header already added, this returns so the list
        // never gets a second banner header.
        if (banners != null && banners.size() > 0 && hasAds) {
            return;
        }
        // The header is inflated on every call past the guard, but it is attached to the list only
        // when banners is non-empty.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.item_event_head_view, null);

        mBannerPager = (LoopViewPager) view.findViewById(R.id.viewpager);
        mIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        ll_new_msg = (LinearLayout) view.findViewById(R.id.ll_new_msg);
        btn_msg_num = (Button) view.findViewById(R.id.btn_msg_num);
        btn_msg_num.setOnClickListener(this);
        this.mBanners = banners;
        /**广告翻页*/
        if (banners != null && banners.size() > 0) {
            // Adapter and indicator setup is deferred to the handler. With more than one banner
            // the scroller is slowed and the 4-second auto-advance loop starts; a single banner
            // stays still.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FindTopAdAdapter adapter = new FindTopAdAdapter(getActivity(), mBanners);
                    mBannerPager.setAdapter(adapter);
                    // The offscreen limit equals the banner count, so every banner page stays
                    // built.
                    mBannerPager.setOffscreenPageLimit(mBanners.size());
                    mIndicator.setViewPager(mBannerPager);
                    mIndicator.setCurrentItem(0);
                    if (mBanners.size() > 1) {
                        controlViewPagerSpeed(mBannerPager);
                        handler.postDelayed(runnable, 4 * 1000);
                    }
                }
            });
            lv_list.addHeaderView(view);
            hasAds = true;
            isFirstLoad = false;
            // The new-post badge is only for logged-in users. plaza_notify_isread true (the
            // default) hides it; false shows plaza_notify_number, e.g. 3 gives "3条新动态".
            if (MyApplication.getInstance().isLogined()) {
                preferences = PreferenceUtils.getInstance(getActivity(), "LoginPref_v3");
                if (preferences.getBoolean("plaza_notify_isread", true)) {
                    ll_new_msg.setVisibility(View.GONE);
                } else {
                    btn_msg_num.setText(preferences.getInt("plaza_notify_number", 0) + "条新动态");
                    ll_new_msg.setVisibility(View.VISIBLE);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            // With no banners the header stays detached and hasAds stays false, so the next page-1
            // load asks for ads again.
            hasAds = false;
        }


    }

    /**
     * 加载广告
     */
    public void loadAdMsg() {
        // The presenter hands the response for key app_activity_top to getAdList.
        mPresenter.getAdList(NetParameterUtils.getAdList(getActivity(), "app_activity_top"));
    }

    public void initAdapter() {
        lv_pull_to_refresh.setOnRefreshListener(refreshListener);
        // Mode BOTH enables pull-down (page 1) and pull-up (next page) through refreshListener.
        lv_pull_to_refresh.setMode(PullToRefreshBase.Mode.BOTH);
        lv_pull_to_refresh.getRefreshableView().setFooterDividersEnabled(true);
        // The spinner is shown and the first request is sent by calling the listener directly.
        // This happens before lv_list and adapter are assigned below.
        lv_pull_to_refresh.setRefreshing();
        refreshListener.onPullDownToRefresh(lv_pull_to_refresh);
        lv_list = lv_pull_to_refresh.getRefreshableView();
        // The adapter wraps action_list itself, so changes to that list appear after
        // notifyDataSetChanged.
        adapter = new EventsListFraAdapter(getActivity(), action_list, lv_list);
        lv_pull_to_refresh.setAdapter(adapter);

    }


    public void setListener() {
        iv_write.setOnClickListener(this);
        lv_pull_to_refresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count header rows, so one is subtracted, or two when the banner header
                // is present. For example, with banners, position 2 maps to action_list index 0.
                // Out-of-range taps, such as on headers or footers, are ignored.
                position = hasAds ? position - 2 : position - 1;
                if (position < 0 || position >= action_list.size()) {
                    return;
                }

                String act_id = action_list.get(position).id;
                Intent in = new Intent(getActivity(), EventDetailActivity.class);
                in.putExtra("act_id", act_id);
                startActivity(in);


            }
        });


    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Advances one page, and past the last banner index it jumps back to page 1 without
            // animation. With 3 banners, current 2 moves smoothly to 3; current 3 gives 4 > 3 and
            // jumps to 1.
            if (!isSlide) {
                int i = mBannerPager.getCurrentItem() + 1;
                if (i > mBanners.size()) {
                    mBannerPager.setCurrentItem(1, false);
                } else {
                    mBannerPager.setCurrentItem(i, true);
                }
            }
            // Reschedules itself every 4 seconds until onDestroyView removes it.
            handler.postDelayed(runnable, 4 * 1000);
        }
    };
    Handler handler = new Handler();

    private void controlViewPagerSpeed(ViewPager mViewPager) {
        try {
            Field mField;
            // Replaces ViewPager's private mScroller by reflection with a linear SpeedScroller of
            // duration 300, so animated page changes use it. If the lookup or set fails, the trace
            // is printed and the default scroller stays.
            mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            SpeedScroller mScroller = new SpeedScroller(getActivity(), new LinearInterpolator());
            mScroller.setmDuration(300);

            mField.set(mViewPager, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            // Before the banner header exists, page 1 is requested with isClear 0; afterwards with
            // isClear 1.
            if (isFirstLoad) {
                actionListHttp(1, 0);
            } else {
                actionListHttp(1, 1);
            }

        }

        @Override
        public void onPullUpToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            // intPage already holds the next page after the last successful load.
            actionListHttp(intPage, 1);
        }
    };

    private void actionListHttp(final int page, final int isClear) {
        // Category ids are joined with commas, e.g. ["3","7"] gives "3,7", while a null or empty
        // list gives an empty string. The trailing comma is removed only when something was
        // appended.
        StringBuffer sb = new StringBuffer();
        if (listcatId != null && listcatId.size() > 0) {
            for (int j = 0; j < listcatId.size(); j++) {
                sb.append(listcatId.get(j) + ",");
            }
            sb.deleteCharAt(sb.length() - 1);
        }
        // Asks for 10 items per page, with address sent as a string.
        mPresenter.getActivityList(NetParameterUtils.getActivityList(getActivity(), page
                + "", "10", "0", address + "", sb.toString()), isClear, page);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CANCELED leaves the filters unchanged. The request code is not checked.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            // A missing address extra gives 0. A missing cat_id gives null, which actionListHttp
            // treats as no category filter.
            address = data.getIntExtra("address", 0);
            listcatId = data.getStringArrayListExtra("cat_id");
            lv_pull_to_refresh.setRefreshing();
            refreshListener.onPullDownToRefresh(lv_pull_to_refresh);
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads page 1 with isClear 0, keeping the current address and categories.
            if (intent.getAction().equals(ConstantReceiver.HOME_FRAGMENT_NOTIFY)) {
                actionListHttp(1, 0);
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing pending callbacks stops the banner loop from touching destroyed views.
        handler.removeCallbacks(runnable);
        handler.removeCallbacksAndMessages(null);

    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            // Unregisters from the same activity the receiver was registered on in onCreate.
            getActivity().unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * Ad Response
     */
    @Override
    public void getAdList(BaseBean<AdsDataBean> result) {
        // Only result code 1 counts as success; anything else, including a null result, goes to
        // setErrorToast.
        if (result != null && result.result == 1) {
            addHeaderAd(result.data.list);
        } else {
            setErrorToast(result);
        }
    }

    @Override
    public void onRequestEnd() {
        super.onRequestEnd();
        // The presenter calls this when either request completes or fails, so the spinner stops
        // however the request ends.
        if (lv_pull_to_refresh != null && lv_pull_to_refresh.isRefreshing()) {
            lv_pull_to_refresh.onRefreshComplete();
        }
    }

    @Override
    public void getActivityList(BaseBean<List<ActionListbean>> result, int isClear, int page) {
        // Null or non-success list responses change nothing here; only onRequestEnd stops the
        // spinner.
        if (result != null && result.result == 1) {
            Message message = handler.obtainMessage();

            // An empty first page clears the list and shows the "暂无数据" toast, leaving intPage
            // unchanged.
            if ((result.data == null || result.data.size() == 0) && page == 1) {
                action_list.clear();
                adapter.notifyDataSetChanged();
                ToastUtils.showTextToast(getActivity(), "暂无数据", true, 120);
            } else {
                // intPage takes the page just loaded, then moves past it when items arrived. An
                // empty later page leaves intPage equal to that page, so the next pull-up asks for
                // it again; e.g. page 3 empty keeps intPage at 3.
                intPage = page;
                actionListbean = result.data;
                if (actionListbean != null && actionListbean.size() > 0) {
                    // Page 1 replaces the list; later pages append.
                    if (intPage == 1) {
                        action_list.clear();
                    }
                    action_list.addAll(actionListbean);
                    adapter.notifyDataSetChanged();
                    intPage++;
                    // intPage 2 means page 1 was just loaded. Ads are requested then, unless the
                    // banner header is already in place.
                    if (2 == intPage) {
                        if (message.arg1 == 0) {
                            if (!hasAds)//没有广告，请求
                                loadAdMsg();

                        }
                    }
                    try {
                        if (intPage >= 3 || action_list.size() <= 5
                                ) {
                        } else {
                            List<ActionListbean> ad = action_list.subList(0, 5);
                            List<ActionListbean> newLIst = new ArrayList<>();
                            newLIst.addAll(ad);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (intPage > 1) {
                    // An empty page after the first signals the end of the list.
                    ToastUtils.showTextToast(getActivity(), "没有更多数据", true, 120);
                }
            }
        }
    }
}
