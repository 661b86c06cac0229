/*
 * Shows a community post feed in a RecyclerView, with pull-to-refresh, paging through a last_id
 * cursor and a filter popup. Each post has a menu for liking, sharing, forwarding, reporting,
 * deleting, collecting, and adding or removing its author as a contact. In the default mode, a
 * feed request follows an ads request, and the list is rebuilt as an optional BannerItem, then a
 * SuspensionItem, then the posts; part of the first page is cached per user for the next start.
 * When start_type is 1 (search mode), there are no ads, no caching and no header rows, and results
 * are paged for the key passed to searchData. initFragment must run before initView and
 * initListener, which branch on start_type, and initData must run before initView, which attaches
 * the adapter initData creates. The loadMore and hasMore flags, last_id, screenPosition,
 * sortPosition and chosePosition are shared across callbacks; they decide whether a response
 * replaces or extends the list and which post a menu action touches.
 */
package com.zalralix.ckg.ui.community;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseFragment;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.goodview.GoodView;
import com.quadevo.base.views.popuwindow.Solve7PopupWindow;
import com.quadevo.base.views.recyclerView.LoadMoreRecyclerView;
import com.quadevo.base.views.recyclerView.LoadMoreRecyclerViewFooter;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.common.bean.home.AdsBean;
import com.quadevo.common.bean.home.AdsDataBean;
import com.quadevo.common.bean.home.ForwardBean;
import com.quadevo.common.bean.select.BaseShareBean;
import com.quadevo.common.sqlite.DraftAndCacheDao;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.LogManager;
import com.quadevo.utilslibrary.UIUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.api.CwkNetParameterUtils;
import com.zalralix.ckg.ui.api.CwkNetWorks;
import com.zalralix.ckg.ui.bean.CircleBean;
import com.zalralix.ckg.ui.community.adapter.BannerItem;
import com.zalralix.ckg.ui.community.adapter.SuspensionItem;
import com.zalralix.ckg.ui.community.adapter.circle.CircleAdapter;
import com.zalralix.ckg.ui.community.adapter.circle.CircleItem;
import com.zalralix.ckg.ui.community.adapter.circle.ScreenAdapter;
import com.zalralix.ckg.ui.community.search.HomeSearchActivity;
import com.zalralix.ckg.ui.host.contact.UtilsAddFriend;
import com.zalralix.ckg.ui.selector.base.BaseSelectActivity;
import com.zalralix.ckg.ui.userinfo.accountinfo.HomeReportActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.umeng.UmengUtils;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.ckg.widget.adapter.recylerview.base.DisplayedItem;
import com.quadevo.base.views.dialog.CommonDialog;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

public class CircleFragment extends BaseFragment {

    /**
     * Host screen whose floating filter bar and view type this fragment drives; it may stay null,
     * and every use checks for that first.
     */
    private CommunityFragment communityFragment;
    /**
     * Runs the delayed next-page request; onDestroy removes any pending callback so getData cannot
     * fire after the view is gone.
     */
    private Handler handler = new Handler();
    /**
     * Collects every request subscription so onDestroy can clear them all, which stops callbacks
     * from touching views after destruction.
     */
    private RxManager mRxManager = new RxManager();
    /**
     * Latest ads list from getAdsList; first-page rebuilds turn it into a BannerItem only when it
     * is non-null and non-empty. It stays null until an ads response with result 1 arrives.
     */
    private List<AdsBean> list;
    /**
     * Backing list handed to the adapter's constructor, so every change here is followed by a
     * notify call to update the screen. It can mix a BannerItem, a SuspensionItem and CircleItems,
     * so positions taken from it are adapter positions, not post indexes.
     */
    private List<DisplayedItem> mCircleList;
    private CircleAdapter circleAdapter;
    private SwipeRefreshLayout mSwipeRefresh;
    private LoadMoreRecyclerView mRecyclerView;
    private View mFooterView;
    /**
     * loadMore is true while a next-page request is pending or being parsed; getData reads it to
     * send last_id, and the parsers read it to append instead of replace. hasMore turns false
     * after an empty next page and blocks further load-more until a first page sets it back to
     * true.
     */
    private boolean loadMore, hasMore = true;
    /**
     * Cache keys for posts and ads, built in initView from the user id plus a fixed suffix, so
     * each account reads only its own cache.
     */
    private String adId, pcId;
    /**
     * Zero means the popup height has not been chosen yet; it is then set once to the screen
     * height.
     */
    private int popupWindowHeight = 0;
    private Solve7PopupWindow popupWindow;

    /**
     * start_type 1 selects search mode. screenPosition is the scope code sent to the server (0 for
     * "全部", otherwise 1, 2 or 3 from the popup labels). sortPosition is the item-type index read
     * by getItemType; its initial -1 sends an empty type.
     */
    private int start_type, screenPosition = 0, sortPosition = -1;
    private TextView tv_my_share, tv_my_delete, tv_my_cancel, tv_my_share_circle, tv_my_transfer, tv_attention, tv_collect, tv_cancel, tv_share_circle,
            tv_transfer, tv_share, tv_report;

    private GridView gv_screen, gv_sort;
    private ScreenAdapter adapter;
    private LinearLayout ll_other;

    /**
     * Label the popup grid marks as checked each time it opens; changeCommunityType resets it to
     * "全部" whenever the scope becomes 0.
     */
    private String screenItem = "全部";
    private GoodView goodView;

    /**
     * Menu dialogs are built on first use and then reused, so their views are looked up only once.
     */
    private Dialog sDialog, myDialog;
    private Dialog hintDialog;
    private CommonDialog deleteDialog;
    /**
     * Adapter position of the post whose menu was opened last. Menu actions and their network
     * callbacks read it at the time they run, and it counts any banner and floating bar rows in
     * front of the posts.
     */
    private int chosePosition;
    /**
     * Height in pixels of the 57dp search strip; the scroll listener compares the first row's
     * bottom edge against it.
     */
    int seachViewHeight;

    /**
     * key is the search keyword, null until searchData runs, and is kept for later refreshes and
     * pages. last_id is the cursor from the most recent feed response.
     */
    private String key, my_uid, last_id;
    private UtilsAddFriend mAddFriend;
    DraftAndCacheDao dao;


    /**
     * Must be set for the floating bar and the view-type tabs to follow this list; without it
     * those calls are skipped.
     */
    public void setCommunityFragment(CommunityFragment communityFragment) {
        this.communityFragment = communityFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Chooses the layout that initView searches for recyclerView, swipe_layout and footerView.
        setContentView(R.layout.fragment_people);

    }

    /**
     * Stores the mode before setup runs; initView, addOnScrollListener, getCacheData and
     * initListener all branch on start_type being 1.
     */
    public void initFragment(int type) {
        start_type = type;

    }

    @Override
    public void initData() {

        // The current user id decides later whether a post's menu is the owner menu or the menu
        // for other users' posts.
        my_uid = CommonVar.getInstance().getPerferceMap().get("uid");
        mCircleList = new ArrayList<>();

        // The adapter shares mCircleList directly, so code here mutates the list and then notifies
        // the adapter instead of passing new data.
        circleAdapter = new CircleAdapter(getActivity(), mCircleList);
        circleAdapter.setDoCallBack(new CircleAdapter.doCallBack() {
            @Override
            public void doGoodLike(View view, int position) {
                // Security levels 2 and above block liking and show a notice instead; level 3 gets
                // the wording that also mentions chat. Every way a like attempt ends, here and in
                // like's callbacks, calls isPraising.
                if (CommonVar.getInstance().getSecurityLevel() >= 2) {
                    String security_warn = "您已被管理员禁止在社群发言";
                    if (CommonVar.getInstance().getSecurityLevel() == 2) {
                        security_warn = "您已被管理员禁止在社群发言";
                    } else if (CommonVar.getInstance().getSecurityLevel() == 3) {
                        security_warn = "您已被管理员禁止在社群和聊天模块发言";
                    }
                    showHintDialog(security_warn);
                    circleAdapter.isPraising();
                } else {
                    // The cast assumes the tapped row is a post, which holds because only post
                    // rows report a like.
                    CircleItem circleItem = (CircleItem) circleAdapter.getDatas().get(position);
                    like(position, circleItem, view);
                }
            }

            @Override
            public void doMore(int position, String user_id) {
                // The position is stored before either dialog opens, because the dialog actions
                // have no other way to find the post.
                chosePosition = position;
                if (user_id.equals(my_uid)) {
                    showMyMSGDialog();
                } else {
                    showOtherDialog();
                }
            }

            @Override
            public void onChangeViewType(int type) {
                String myType = "";
                if(type == 1){
                    myType = "帖子";
                }else if(type == 2){
                    myType = "需求";
                }else if(type == 3){
                    myType = "活动";
                }else{
                    myType = "推荐";
                }
                LogManager.getInstance().reportFunctionPoint("社群",myType);
                changeCommunityType(type, 0);
            }

            @Override
            public void onRangeMoreClick(View view) {
                // The filter popup drops below the view that was tapped inside the list.
                showPopupWindow(view);
            }

        });
        // Stable ids let the RecyclerView keep row identity across notifyDataSetChanged, which
        // avoids rebinding flicker on refresh.
        circleAdapter.setHasStableIds(true);
    }


    @Override
    public void initView() {

        // Converts 57dp to pixels for the current screen; for example, at density 3 it becomes 171
        // pixels.
        seachViewHeight = UIUtils.dip2px(getContext(), 57);

        String uid = CommonVar.getInstance().getPerferceMap().get("uid");
        // Both cache keys include the uid, so different accounts on one device do not share cached
        // feeds.
        pcId = uid + "创客圈";
        adId = uid + "创客圈广告";
        linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView = mContentView.findViewById(R.id.recyclerView);
        mSwipeRefresh = mContentView.findViewById(R.id.swipe_layout);
        mSwipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, android.R.color.holo_green_dark);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        ((DefaultItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Turning off change animations above, and setting the change duration to zero below,
        // makes notifyItemChanged after a like or collect redraw the row in place without a
        // crossfade.
        mRecyclerView.setAdapter(circleAdapter);
        mFooterView = mContentView.findViewById(R.id.footerView);
        mFooterView.setVisibility(View.GONE);
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        addOnScrollListener();

        // Cached posts are shown at once in the default mode while the network load from
        // initListener is still running; search mode starts empty.
        if (start_type != 1) {
            getCacheData();
        }

    }

    private void addOnScrollListener() {
        // Search mode has no floating bar, so it needs no scroll tracking.
        if (start_type == 1) {
            return;
        }

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Mylog.i("newState === " + newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Acts only while the first row is on screen; once it scrolls out of view, the
                // last visibility chosen here stays in place.
                if (linearLayoutManager.findFirstVisibleItemPosition() == 0) {
                    mCurrentPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    View view = linearLayoutManager.findViewByPosition(mCurrentPosition);
                    // y is the row's top offset, which turns negative as the list scrolls up.
                    float y = view.getY();
                    Mylog.i("onScrolled === " + y);
                    // Shows the bar once the row's bottom edge (y plus height) reaches the search
                    // strip. With height 400 and a strip of 171: y = -250 gives 400 <= 421, so the
                    // bar shows; y = -200 gives 400 <= 371, which is false, so it hides.
                    boolean isSuspension = view.getHeight() <= seachViewHeight - y;

                    //是否悬浮
                    if (isSuspension) {
                        // Visibility changes only when it differs from the current state, so
                        // scrolling does not call the host on every frame.
                        if (communityFragment != null && communityFragment.getSuspensionVisibility() == View.GONE) {
                            communityFragment.setSuspensionVisibility(View.VISIBLE);
                        }
                    } else {
                        if (communityFragment != null && communityFragment.getSuspensionVisibility() == View.VISIBLE) {
                            communityFragment.setSuspensionVisibility(View.GONE);
                        }
                    }

                }

            }
        });


    }

    /**
     * Set only by the scroll listener, to the first visible position, which it has just checked is
     * 0.
     */
    int mCurrentPosition;
    LinearLayoutManager linearLayoutManager;

    /**
     * Loads the cached posts and ads and, if posts were cached, rebuilds the list in the same
     * order as a first page: banner, floating bar, posts. The dao assigned here is the one later
     * saves in getAdsList and parserDefault use, and this method runs only outside search mode.
     */
    private void getCacheData() {

        dao = DraftAndCacheDao.getInstance();
        // The TypeToken keeps the full generic list type past erasure so dao.getData gets the
        // element type; the cast below is unchecked.
        Type type = new TypeToken<ArrayList<CircleItem>>() {
        }.getType();
        List<CircleItem> circleItems = (List<CircleItem>) dao.getData(pcId, type);
        Type type1 = new TypeToken<List<AdsBean>>() {
        }.getType();
        List<AdsBean> list = (List<AdsBean>) dao.getData(adId, type1);
        // With no cached posts the list is left empty, even if cached ads exist.
        if (circleItems != null) {
            mCircleList.clear();
            if (null != list && list.size() > 0 && start_type != 1) {
                mCircleList.add(new BannerItem(list));
            }
            if (start_type != 1) {
                mCircleList.add(new SuspensionItem(screenPosition, sortPosition));
            }
            mCircleList.addAll(circleItems);
            circleAdapter.notifyDataSetChanged();
            // Puts the rebuilt list at its top so the banner is visible.
            mRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void initListener() {
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull always fetches the first page, even when a load-more was pending.
                loadMore = false;
                if (start_type == 1) {
                    // Search mode refreshes only the feed; the default mode reloads ads first, and
                    // the ads callback then loads the feed.
                    getData();
                } else {
                    getAdsList();
                }
            }
        });
        // The spinner is shown before any request. It is cleared by the first-page parsers or by
        // an ads or feed request error.
        mSwipeRefresh.setRefreshing(true);

        mRecyclerView.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Nothing is requested once an empty next page has been seen; a first page has to
                // come back before paging can resume.
                if (hasMore) {
                    if (!loadMore) {
                        LoadMoreRecyclerViewFooter.showLoadMoreView(mFooterView);
                        // Set before the two-second delay so repeated scroll triggers during the
                        // wait add no extra requests; the parsers or onError clear it.
                        loadMore = true;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getData();
                            }
                        }, 2000);
                    }
                } else {
                    showToast("暂无更多数据");
                }
            }
        });
        // The default mode starts its network load here; search mode waits for searchData to
        // supply a key.
        if (start_type != 1) {
            getAdsList();
        }

        // Handles contact changes started from the other-user menu. On success it flips is_contact
        // on the post at chosePosition, and when the author has just been added it asks for a
        // remark name.
        mAddFriend = new UtilsAddFriend(getActivity(), mRxManager) {
            @Override
            protected void addMemberSuccess() {
                ToastUtils.showTextToast(getActivity(), "添加成功", true, 60);
                CircleItem circleItem = (CircleItem) circleAdapter.getDatas().get(chosePosition);
                CircleItem.ContentBean content = circleItem.content;
                // Adding a contact takes is_contact from 0 to 1 and opens the remark dialog; any
                // other value is set to 0.
                if (content.is_contact == 0) {
                    content.is_contact = 1;
                    mAddFriend.showMySteNameDialog("请输入备注名");
                } else {
                    content.is_contact = 0;
                }

                circleAdapter.notifyItemChanged(chosePosition);
            }

            @Override
            protected void addMemberError(BaseBean<String> info) {
                // Shows the server's error message from the response body.
                showToast(info.error.msg);
            }

            @Override
            protected void editMarkSuccess(String markname) {
            }
        };
    }


    public void setScreenItem(String str) {
        this.screenItem = str;
    }

    public void showPopupWindow(View view) {
        // Builds the popup on first use only; later calls skip to re-marking the current label and
        // showing it again.
        if (popupWindow == null) {
            if (popupWindowHeight == 0) {
                popupWindowHeight = CommonVar.getInstance().getScreenHeight();
            }
            LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popView = layoutInflater.inflate(R.layout.view_popu_circle, null);
            // Full width and screen height, so the popup covers everything below the anchor and
            // taps outside its grids land on ll_other.
            popupWindow = new Solve7PopupWindow(popView, FrameLayout.LayoutParams.MATCH_PARENT, popupWindowHeight);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // Focus, outside touch and a background drawable together let outside taps and the
            // back key dismiss the popup.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setAnimationStyle(R.style.PopupAnimation);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            ll_other = (LinearLayout) popView.findViewById(R.id.ll_other);
            // The fragment's onClick handles this dimmed area and dismisses the popup.
            ll_other.setOnClickListener(this);

            gv_screen = (GridView) popView.findViewById(R.id.gv_screen);
            gv_sort = (GridView) popView.findViewById(R.id.gv_sort);

            adapter = new ScreenAdapter(getActivity());
            gv_screen.setAdapter(adapter);
            gv_screen.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    // Marks the picked cell before reloading so the grid shows it even before the
                    // popup closes.
                    adapter.setCheck(position);
                    String label = (String) adapter.getItem(position);
                    screenItem = label;
                    // Maps labels to scope codes while keeping the current sortPosition: "全部"
                    // gives 0, "我的联系人" gives 1, "我发布的" gives 2 and "我的企业" gives 3. A label not
                    // listed changes screenItem but triggers no reload.
                    switch (label) {
                        case "全部":
                            changeCommunityType(sortPosition, 0);
                            break;
                        case "我的联系人":
                            changeCommunityType(sortPosition, 1);
                            break;
                        case "我的企业":
                            changeCommunityType(sortPosition, 3);
                            break;
                        case "我发布的":
                            changeCommunityType(sortPosition, 2);
                            break;
                    }
                    popupWindow.dismiss();
                }
            });

        }
        // Runs on every show because changeCommunityType can reset screenItem to "全部" while the
        // popup is closed.
        adapter.setCheck(screenItem);
        popupWindow.showAsDropDown(view);


    }

    /**
     * Stores the new type and scope, keeps the popup label and the host tabs in step, and then
     * reloads the first page.
     */
    public void changeCommunityType(int position, int screenPosition) {
        this.screenPosition = screenPosition;
        this.sortPosition = position;
        // Scope 0 always means "全部", so the label is reset; other scopes keep the label the popup
        // set.
        if (screenPosition == 0) {
            setScreenItem("全部");
        }
        if (communityFragment != null) {
            communityFragment.changeViewType(sortPosition);
        }
        // In search mode the old results are cleared at once; the default mode keeps showing the
        // old list until the first-page parser replaces it.
        if (start_type == 1) {
            mCircleList.clear();
            circleAdapter.notifyDataSetChanged();

        }
        // Forces a first-page request with an empty cursor, even if a next-page request was
        // pending.
        loadMore = false;
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Tapping the area around the grids closes the popup without changing the filter.
            case R.id.ll_other:
                popupWindow.dismiss();
                break;
        }
    }


    /**
     * Non-search loads chain ads first, then the feed. On a network error the spinner stops and
     * the feed still loads. When result is not 1, the feed still loads with the ads list held
     * before.
     */
    private void getAdsList() {
        // "app_social_top" is the ad slot requested for the top of this feed.
        mRxManager.add(NetWorks.getInstance().getCommonApi()
                .getAdList(NetParameterUtils.getAdList(getActivity(), "app_social_top"))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<AdsDataBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The feed request below still runs, so the cached or previous list is
                        // then replaced by the feed result without a banner update.
                        mSwipeRefresh.setRefreshing(false);
                        getData();
                        Mylog.e("onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<AdsDataBean> response) {
                        if (response.result == 1) {
                            // Only a non-empty ads list is cached, so an empty reply keeps the
                            // last cached ads for the next start; the field below still takes the
                            // empty list, so no banner is shown.
                            if (response.data.list.size() > 0) {
                                dao.saveData(adId, response.data.list);
                            }
                            list = response.data.list;
                            getData();
                        } else {
                            getData();
                        }
                    }
                }));
    }


    /**
     * Sends one feed request with the current keyword, type, scope and cursor, then routes a
     * successful reply to the parser for the current mode.
     */
    private void getData() {
        String lastId = "";
        // A first page sends an empty cursor; a next page sends the last_id from the previous
        // response.
        if (loadMore) {
            lastId = last_id;
        }
        // The keyword is null outside search mode, and getItemType turns sortPosition into the
        // type string.
        Map<String, String> map = CwkNetParameterUtils.getCircleData(getActivity(), "", key, getItemType(), screenPosition, lastId, "");
        mRxManager.add(CwkNetWorks.getInstance().getCommonApi()
                .getCircleData(map)
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<CircleBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clears the spinner and, for a failed next page, hides the footer and
                        // resets loadMore so a later scroll can retry.
                        mSwipeRefresh.setRefreshing(false);
                        if (loadMore) {
                            loadMore = false;
                            LoadMoreRecyclerViewFooter.hintLoadMoreView(mFooterView);
                        }
                        Mylog.e("onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<CircleBean> response) {
                        if (response.result == 1) {
                            // Each parser rebuilds or extends mCircleList and then stores the new
                            // cursor.
                            if (start_type == 1) {
                                parserSearch(response);
                            } else {
                                parserDefault(response);
                            }
                        } else {
                            setErrorToast(response);
                        }
                    }
                }));

    }

    /**
     * Parses a search reply: a first page replaces the list, and a next page adds to it or ends
     * paging when it comes back empty.
     */
    private void parserSearch(BaseBean<CircleBean> response) {
        List<CircleItem> circleItemList = response.data.list;
        if (!loadMore) {
            // A first page drops every old row before adding the new results.
            mCircleList.clear();
            if (null != list && list.size() > 0 && start_type != 1) {
                mCircleList.add(new BannerItem(list));
            }
            if (start_type != 1) {
                mCircleList.add(new SuspensionItem(screenPosition, sortPosition));
            }
            mCircleList.addAll(circleItemList);
            // Resets hasMore and stops the spinner; every first page resumes paging.
            circleAdapter.notifyDataSetChanged();
            hasMore = true;
            mSwipeRefresh.setRefreshing(false);

            // An empty first page asks the host to show its empty state; the cast assumes search
            // mode always runs inside HomeSearchActivity.
            if (mCircleList.size() == 0) {
                ((HomeSearchActivity) getActivity()).setSelectVisible(3);
            }
        } else {
            // A non-empty next page is appended and clears loadMore; an empty one sets hasMore to
            // false, so onLoadMore only shows the toast from then on.
            if (circleItemList.size() > 0) {
                mCircleList.addAll(circleItemList);
                circleAdapter.notifyDataSetChanged();
                hasMore = true;
                loadMore = false;
            } else {
                hasMore = false;
                showToast("暂无更多数据");
            }
            LoadMoreRecyclerViewFooter.hintLoadMoreView(mFooterView);
        }
        // The cursor is updated after every success, including an empty page.
        last_id = response.data.last_id;
    }

    /**
     * Parses a default-mode reply like parserSearch does, but a first page is also rebuilt with
     * the header rows and partly cached for the next start.
     */
    private void parserDefault(BaseBean<CircleBean> response) {
        List<CircleItem> circleItemList = response.data.list;
        if (!loadMore) {
            // A rebuilt list looks like [BannerItem, SuspensionItem, posts...] when ads exist, so
            // the first post sits at position 2; without ads it sits at position 1.
            mCircleList.clear();
            if (null != list && list.size() > 0 && start_type != 1) {
                mCircleList.add(new BannerItem(list));
            }
            if (start_type != 1) {
                mCircleList.add(new SuspensionItem(screenPosition, sortPosition));
            }
            mCircleList.addAll(circleItemList);
            circleAdapter.notifyDataSetChanged();
            hasMore = true;
            mSwipeRefresh.setRefreshing(false);
            if (start_type != 1) {
                // Caches part of the first page for getCacheData. For example, 20 posts cache
                // indices 0 to 3 (four posts), and 5 or fewer are cached in full.
                if (circleItemList.size() > 5) {
                    List<CircleItem> circleItems = circleItemList.subList(0, 4);
                    dao.saveData(pcId, circleItems);
                } else {
                    dao.saveData(pcId, circleItemList);
                }
            }
        } else {
            // Next-page handling matches parserSearch: append and clear loadMore, or mark the end
            // of paging.
            if (circleItemList.size() > 0) {
                mCircleList.addAll(circleItemList);
                circleAdapter.notifyDataSetChanged();
                hasMore = true;
                loadMore = false;
            } else {
                hasMore = false;
                showToast("暂无更多数据");
            }
            LoadMoreRecyclerViewFooter.hintLoadMoreView(mFooterView);
        }
        // Stored for the next load-more request.
        last_id = response.data.last_id;
    }

    /**
     * Maps the sort index to the server's item type: 0 gives "all", 1 "discuss", 2 "demand" and 3
     * "activity". Any other value, such as the initial -1, gives an empty string.
     */
    private String getItemType() {
        String item_type = "";
        if (sortPosition == 0) {
            item_type = "all";
        } else if (sortPosition == 1) {
            item_type = "discuss";
        } else if (sortPosition == 2) {
            item_type = "demand";
        } else if (sortPosition == 3) {
            item_type = "activity";
        }
        return item_type;
    }

    /**
     * Sends one like toggle for the post; the server decides the direction, and the local counters
     * change only after a reply with result 1.
     */
    private void like(int position, CircleItem circleItem, View view) {
        mRxManager.add(NetWorks.getInstance().getCommonApi()
                .like(NetParameterUtils.collect(getActivity(), circleItem.item_type, circleItem.item_id))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        circleAdapter.isPraising();
                        Mylog.e("onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> response) {
                        if (response.result == 1) {
                            boolean isAddLike = true;
                            // Mirrors the toggle locally. For example, like_cnt 7 with has_like 0
                            // becomes 8 with has_like 1, and the add animation plays; the reverse
                            // takes it back to 7 and plays "-1".
                            if (circleItem.content.has_like == 0) {
                                circleItem.content.like_cnt++;
                                circleItem.content.has_like = 1;

                            } else {
                                circleItem.content.like_cnt--;
                                circleItem.content.has_like = 0;
                                isAddLike = false;
                            }
                            showAnimation(view, isAddLike);
                            // The post object is changed in place, so refreshing its row is enough
                            // to show the new count.
                            circleAdapter.notifyItemChanged(position);
                            circleAdapter.isPraising();
                        } else {
                            circleAdapter.isPraising();
                            setErrorToast(response);
                        }
                    }
                }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the subscriptions and pending callbacks stops network replies and the delayed
        // page load from reaching destroyed views.
        mRxManager.clear();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Plays the floating like or unlike effect over the icon and swaps the icon to pressed or
     * normal; the view passed in has to be an ImageView.
     */
    private void showAnimation(View view, boolean add_like) {
        if (goodView == null) {
            // Built once and reused for every like animation.
            goodView = new GoodView(getActivity());
        }
        int imageID = R.drawable.praise_normal;
        // A like floats the pressed icon; an unlike floats the text "-1".
        if (add_like) {
            imageID = R.drawable.praise_press;
            goodView.setImage(R.drawable.praise_press);
        } else {
            goodView.setText("-1");
        }
        ImageView imageView = (ImageView) view;
        imageView.setImageResource(imageID);
        goodView.show(view);
    }

    /**
     * Menu for the user's own posts: share, share to the community, forward, delete or cancel.
     */
    private void showMyMSGDialog() {

        // The views are found once, when the dialog is first built; the listeners below are set
        // again on every show, but they read chosePosition only when tapped.
        if (myDialog == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_view_home_mymsg_more, null);
            myDialog = DialogUtil.getMenuDialog(getActivity(), view);
            tv_my_share = (TextView) view.findViewById(R.id.tv_share);
            tv_my_delete = (TextView) view.findViewById(R.id.tv_detele);
            tv_my_cancel = (TextView) view.findViewById(R.id.tv_cancel);
            tv_my_share_circle = (TextView) view.findViewById(R.id.tv_share_circle);
            tv_my_transfer = (TextView) view.findViewById(R.id.tv_transfer);
        }

        tv_my_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareUmeng();
                myDialog.dismiss();
            }
        });

        tv_my_share_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCircle();
                myDialog.dismiss();
            }
        });

        tv_my_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transferMsg();
                myDialog.dismiss();
            }
        });

        tv_my_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the menu before asking for confirmation, so only the confirm dialog is on
                // screen.
                myDialog.dismiss();
                showDeleteDialog();
            }
        });

        tv_my_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.cancel();
            }
        });


        myDialog.show();


    }

    /**
     * Asks before deleting; only the confirm button acts, and it removes the post at
     * chosePosition.
     */
    private void showDeleteDialog() {
        if (deleteDialog == null) {
            deleteDialog = new CommonDialog(getActivity(), false, new CommonDialog.OnClickLister() {
                @Override
                public void handleConfirm() {
                    deleteCircleItem();
                }

                @Override
                public void handleCancel() {

                }
            });
        }
        deleteDialog.show("确定要删除吗？");
    }

    /**
     * Menu for other users' posts. The labels reflect the chosen post's contact and collect flags,
     * and the listeners capture that post's values.
     */
    public void showOtherDialog() {
        if (sDialog == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_view_home_more, null);
            sDialog = DialogUtil.getMenuDialog(getActivity(), view);
            tv_attention = (TextView) view.findViewById(R.id.tv_attention);
            tv_share_circle = (TextView) view.findViewById(R.id.tv_share_circle);
            tv_transfer = (TextView) view.findViewById(R.id.tv_transfer);
            tv_collect = (TextView) view.findViewById(R.id.tv_collect);
            tv_share = (TextView) view.findViewById(R.id.tv_share);
            tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
            tv_report = (TextView) view.findViewById(R.id.tv_report);
            // The collect entry is hidden once, when the dialog is built, so its label and
            // listener below stay unseen.
            tv_collect.setVisibility(View.GONE);
        }
        sDialog.show();
        // The post is read after the dialog opens; the final locals below tie each listener to
        // this post for this showing.
        CircleItem circleItem = (CircleItem) circleAdapter.getDatas().get(chosePosition);
        final CircleItem.ContentBean contentBean = circleItem.content;
        final int is_contact = contentBean.is_contact;
        final String user_id = circleItem.user_id;

        // Flag 1 offers removing the contact; any other value offers adding one.
        if (is_contact == 1) {
            tv_attention.setText(getString(R.string.delete_contact));
        } else {
            tv_attention.setText(getString(R.string.add_contact));
        }

        final int has_collect = contentBean.has_collect;
        if (has_collect == 1) {
            tv_collect.setText(getString(R.string.cancel_collect));
        } else {
            tv_collect.setText(getString(R.string.collect));
        }

        tv_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the flag captured when the menu opened, so the action matches the label the
                // user saw.
                addAttention(is_contact, user_id, contentBean.user_name);
                sDialog.dismiss();
            }
        });

        tv_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delCollect(has_collect, circleItem);
                sDialog.dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sDialog.dismiss();
            }
        });

        tv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 举报
                Intent intent = new Intent(getActivity(), HomeReportActivity.class);
                // Passes the author, post id and a summary to the report screen. intType is 0 for
                // discuss, 1 for demand and 2 for activity, and an activity sends its title
                // instead of its content; other types send neither extra.
                intent.putExtra("name", contentBean.user_name);
                intent.putExtra("to_uid", user_id);
                intent.putExtra("item_id", circleItem.item_id);
                String item_type = circleItem.item_type;
                if ("discuss".equals(item_type)) {
                    intent.putExtra("intType", 0);
                    intent.putExtra("msg", contentBean.content);
                } else if ("activity".equals(item_type)) {
                    intent.putExtra("msg", contentBean.title);
                    intent.putExtra("intType", 2);
                } else if ("demand".equals(item_type)) {
                    intent.putExtra("msg", contentBean.content);
                    intent.putExtra("intType", 1);
                }
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                sDialog.dismiss();
            }
        });

        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareUmeng();
                sDialog.dismiss();
            }
        });

        tv_share_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCircle();
                sDialog.dismiss();
            }
        });

        tv_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transferMsg();
                sDialog.dismiss();
            }
        });

    }

    /**
     * Builds forward and share data for the chosen post and opens the recipient picker, which
     * receives it as "shareBeanType".
     */
    private void transferMsg() {
        Intent intentSelect = new Intent(getActivity(), BaseSelectActivity.class);
        CircleItem circleItem = (CircleItem) circleAdapter.getDatas().get(chosePosition);
        CircleItem.ContentBean contentBean = circleItem.content;
        String item_type = circleItem.item_type;

        String thumb = "";

        String title = "圈子（来自方圆间）";
        int resType = 0;
        String content = "";

        // The thumbnail is the first comma-separated media entry, so "a.jpg,b.jpg" gives "a.jpg";
        // without media it falls back to the author's avatar URL and the share image stays empty.
        if (!TextUtil.isEmpty(contentBean.media)) {
            String[] mediaArray = contentBean.media.split(",");
            List<String> imgList = Arrays.asList(mediaArray);
            thumb = imgList.get(0);
            content = thumb;
        } else {
            thumb = HttpUrls.getAvatarUrl(contentBean.user_id, 0);
        }
        String item_type_str = "";
        // Each type sets a source label, a resource type for the link (0 for discuss and packet, 1
        // for demand, 2 for activity) and a title; activities also use their cover as both
        // thumbnail and share image.
        if ("discuss".equals(item_type)) {
            item_type_str = "来自于圈子";
            resType = 0;
            title = "圈子（来自方圆间）";

        } else if ("demand".contains(item_type)) {
            item_type_str = "来自于需求";
            resType = 1;
            title = "需求（来自方圆间）";

        } else if ("activity".contains(item_type)) {
            item_type_str = "来自于活动";

            resType = 2;
            content = contentBean.cover;
            thumb = content;
            title = "活动（来自方圆间）";
        } else if ("packet".contains(item_type)) {
            item_type_str = "来自于红包";

            resType = 0;
            title = "红包（来自方圆间）";
        }

        String description = "";
        // Activities are described by their brief; every other type by its content.
        if ("activity".equals(item_type)) {
            description = contentBean.brief;

        } else {
            description = contentBean.content;

        }

        ForwardBean forwardBean;
        // 转发和原创两种类型
        if (contentBean.original_info != null) {
            forwardBean = new ForwardBean(thumb, "", description, contentBean.user_id, circleItem.item_id, item_type, contentBean.user_name, contentBean.content, item_type_str);
            forwardBean.thumb = thumb;
            String forward_content = "//<s id='" + contentBean.user_id + "'>@" + contentBean.user_name + "</s>" + contentBean.content;
            forwardBean.forward_content = forward_content;

        } else {
            forwardBean = new ForwardBean(thumb, contentBean.title, description, contentBean.user_id, circleItem.item_id, item_type, contentBean.user_name, "", item_type_str);
        }

        // Only activities open the picker with form_type 3; every other item type, including
        // unmatched ones, uses 2.
        if (forwardBean.item_type.equals("discuss")) {
            intentSelect.putExtra("form_type", 2);
        } else if (forwardBean.item_type.equals("activity")) {
            intentSelect.putExtra("form_type", 3);
        } else if (forwardBean.item_type.equals("company")) {
            intentSelect.putExtra("form_type", 2);
        } else if (forwardBean.item_type.equals("demand")) {
            intentSelect.putExtra("form_type", 2);
        } else if (forwardBean.item_type.equals("cabinet")) {
            intentSelect.putExtra("form_type", 2);
        } else if (forwardBean.item_type.equals("group")) {
            intentSelect.putExtra("form_type", 2);
        } else {
            intentSelect.putExtra("form_type", 2);
        }
        BaseShareBean shareBean = new BaseShareBean();
        shareBean.share_type = 0;
        shareBean.title = title;
        // The link is built from the resource type and post id, so it needs to match the post's
        // type chosen above.
        shareBean.targetUrl = UmengUtils.getTagUrl(resType, circleItem.item_id, "");
        shareBean.description = description + "";
        shareBean.isFile = false;
        shareBean.showMore = true;
        shareBean.shareImage = content;
        shareBean.forwardBean = forwardBean;
        intentSelect.putExtra("shareBeanType", shareBean);

        startActivity(intentSelect);

    }

    /**
     * Builds the same thumbnail, source label, description and forward data as transferMsg and
     * opens the composer to repost the item inside the community; it has no share title or share
     * image.
     */
    private void shareCircle() {
        CircleItem circleItem = (CircleItem) circleAdapter.getDatas().get(chosePosition);
        CircleItem.ContentBean contentBean = circleItem.content;
        String item_type = circleItem.item_type;

        String thumb = "";
        int resType = 0;

        if (!TextUtil.isEmpty(contentBean.media)) {
            String[] mediaArray = contentBean.media.split(",");
            List<String> imgList = Arrays.asList(mediaArray);
            thumb = imgList.get(0);
        } else {
            thumb = HttpUrls.getAvatarUrl(contentBean.user_id, 0);
        }
        String from = "";
        if ("discuss".equals(item_type)) {
            from = "来自于圈子";
            resType = 0;

        } else if ("demand".contains(item_type)) {
            from = "来自于需求";
            resType = 1;
        } else if ("activity".contains(item_type)) {
            from = "来自于活动";
            thumb = contentBean.cover;
            resType = 2;

        } else if ("packet".contains(item_type)) {
            from = "来自于红包";
            resType = 0;
        }

        String description = "";
        if ("activity".equals(item_type)) {
            description = contentBean.brief;
        } else {
            description = contentBean.content;
        }
        ForwardBean forwardBean;
        // 转发和原创两种类型
        if (contentBean.original_info != null) {
            forwardBean = new ForwardBean(thumb, "", description, contentBean.user_id, circleItem.item_id, item_type, contentBean.user_name, contentBean.content, from);
            forwardBean.thumb = thumb;
            String forward_content = "//<s id='" + contentBean.user_id + "'>@" + contentBean.user_name + "</s>" + contentBean.content;
            forwardBean.forward_content = forward_content;

        } else {
            forwardBean = new ForwardBean(thumb, contentBean.title, description, contentBean.user_id, circleItem.item_id, item_type, contentBean.user_name, "", from);
        }
        CommonVar.getInstance().startHomeSendActivity(getActivity(), forwardBean, description, UmengUtils.getTagUrl(resType, circleItem.item_id, ""));

    }

    /**
     * Removing a contact sends a request directly. Adding goes through UtilsAddFriend, which
     * starts by fetching the friend groups and reports back through addMemberSuccess or
     * addMemberError.
     */
    private void addAttention(int is_contact, String user_id, String user_name) {
        if (is_contact == 1) {
            delMember(user_id);
        } else {
            // The author's name is passed in as the starting remark name for the add request.
            mAddFriend.setMark_name(user_name);
            mAddFriend.setTo_uid(user_id);
            mAddFriend.getFriendGroup();
        }
    }

    /**
     * Removes the author from the user's contacts, clears the flag on the post at chosePosition,
     * and broadcasts DELETE_FRIEND with the uid so other screens can drop that contact.
     */
    private void delMember(final String member_id) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .deleteContact(NetJsonParameterUtils.parameterUidAndMemberId(getActivity(), member_id))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> response) {
                        if (response.result == 1) {
                            // The application context is used for this toast.
                            ToastUtils.showTextToast(getActivity().getApplicationContext(), "删除成功", true, 60);
                            CircleItem circleItem = (CircleItem) circleAdapter.getDatas().get(chosePosition);
                            circleItem.content.is_contact = 0;
                            circleAdapter.notifyItemChanged(chosePosition);
                            Intent intent = new Intent();
                            intent.setAction(ConstantReceiver.DELETE_FRIEND);
                            intent.putExtra("uid", member_id);
                            getActivity().sendBroadcast(intent);
                        } else {
                            setErrorToast(response);
                        }
                    }
                }));
    }

    /**
     * Chooses the request from the collect flag captured when the menu opened: 1 uncollects,
     * anything else collects.
     */
    private void delCollect(int has_collect, CircleItem circleItem) {
        if (has_collect == 1) {
            unCollect(circleItem);
        } else {
            collect(circleItem);
        }

    }

    /**
     * Marks the post as collected after server success. The flag is set on the passed object, but
     * the row refreshed is the one at chosePosition.
     */
    private void collect(final CircleItem circleItem) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .collect(NetJsonParameterUtils.collect(getActivity(), circleItem.item_type, circleItem.item_id, "", "", ""))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> response) {
                        if (response.result == 1) {
                            circleItem.content.has_collect = 1;
                            circleAdapter.notifyItemChanged(chosePosition);
                            showToast("收藏成功");
                        } else {
                            setErrorToast(response);
                        }
                    }
                }));
    }

    /**
     * The reverse of collect: clears has_collect after server success and refreshes the row at
     * chosePosition.
     */
    private void unCollect(final CircleItem circleItem) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .unCollect(NetJsonParameterUtils.unCollect(getActivity(), circleItem.item_id))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> response) {
                        if (response.result == 1) {
                            circleItem.content.has_collect = 0;
                            circleAdapter.notifyItemChanged(chosePosition);
                            showToast("取消成功");
                        } else {
                            setErrorToast(response);
                        }
                    }
                }));
    }

    /**
     * Sends the delete request that matches the post's type: discuss and demand posts go through
     * deletePost, activities through deleteActivity, and packets or other types send nothing.
     */
    private void deleteCircleItem() {
        CircleItem circleItem = (CircleItem) circleAdapter.getDatas().get(chosePosition);
        String item_type = circleItem.item_type;
        String item_id = circleItem.item_id;
        if ("discuss".equals(item_type) || "demand".contains(item_type)) {
            deletePost(item_id);
        } else if ("activity".contains(item_type)) {
            deleteActivity(item_id);
        } else if ("packet".contains(item_type)) {

        }
    }

    /**
     * Deletes a discuss or demand post and, on success, removes its row at chosePosition.
     */
    private void deletePost(String id) {
        mRxManager.add(NetWorks.getInstance().getCommonApi()
                .deletePost(NetParameterUtils.delPost(getActivity(), id))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> response) {
                        if (response.result == 1) {
                            mCircleList.remove(chosePosition);
                            // After the removal notice, the range change rebinds every remaining
                            // row so positions held by row callbacks match the shortened list; for
                            // example, removing position 3 from 10 rows rebinds the remaining 9.
                            circleAdapter.notifyItemRemoved(chosePosition);
                            circleAdapter.notifyItemRangeChanged(0, mCircleList.size());

                            showToast("删除成功");
                        } else {
                            setErrorToast(response);
                        }
                    }
                }));
    }

    /**
     * Same success handling as deletePost, but for activities, through a different API call.
     */
    private void deleteActivity(String id) {
        mRxManager.add(NetWorks.getInstance().getCommonApi()
                .deleteActivities(NetParameterUtils.commonEventParament(getActivity(), id))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> response) {
                        if (response.result == 1) {
                            mCircleList.remove(chosePosition);
                            circleAdapter.notifyItemRemoved(chosePosition);
                            circleAdapter.notifyItemRangeChanged(0, mCircleList.size());
                            showToast("删除成功");
                        } else {
                            setErrorToast(response);
                        }
                    }
                }));
    }

    /**
     * Builds the title, description, share image and link the same way transferMsg does, and opens
     * the external share screen with the forward data attached as "forward_bean".
     */
    private void shareUmeng() {
        CircleItem circleItem = (CircleItem) circleAdapter.getDatas().get(chosePosition);
        CircleItem.ContentBean contentBean = circleItem.content;
        String item_type = circleItem.item_type;
        String thumb = "";
        String title = "圈子（来自方圆间）";
        int resType = 0;
        String content = "";

        if (!TextUtil.isEmpty(contentBean.media)) {
            String[] mediaArray = contentBean.media.split(",");
            List<String> imgList = Arrays.asList(mediaArray);
            thumb = imgList.get(0);
            content = thumb;
        } else {
            thumb = HttpUrls.getAvatarUrl(contentBean.user_id, 0);
        }
        String from = "";
        if ("discuss".equals(item_type)) {
            from = "来自于圈子";
            resType = 0;
            title = "圈子（来自方圆间）";

        } else if ("demand" .contains(item_type)) {
            from = "来自于需求";
            resType = 1;
            title = "需求（来自方圆间）";

        } else if ("activity".contains(item_type)) {
            from = "来自于活动";
            resType = 2;
            content = contentBean.cover;
            thumb = content;
            title = "活动（来自方圆间）";

        } else if ("packet".contains(item_type)) {
            from = "来自于红包";

            resType = 0;
            title = "红包（来自方圆间）";
        }

        String description = "";
        if ("activity".equals(item_type)) {
            description = contentBean.brief;
        } else {
            description = contentBean.content;
        }
        ForwardBean forwardBean;
        if (contentBean.original_info != null) {
            forwardBean = new ForwardBean(thumb, "", description, contentBean.user_id, circleItem.item_id, item_type, contentBean.user_name, contentBean.content, from);
            forwardBean.thumb = thumb;
            String forward_content = "//<s id='" + contentBean.user_id + "'>@" + contentBean.user_name + "</s>" + contentBean.content;
            forwardBean.forward_content = forward_content;

        } else {
            forwardBean = new ForwardBean(thumb, contentBean.title, description, contentBean.user_id, circleItem.item_id, item_type, contentBean.user_name, "", from);
        }
        // The intent is built by CommonVar and only started here, after the forward bean has been
        // added.
        Intent intent = CommonVar.getInstance().startUmengShareAct(getActivity(), title, description, content, UmengUtils.getTagUrl(resType, circleItem.item_id, ""), 0, true, false);
        intent.putExtra("forward_bean", forwardBean);
        startActivity(intent);
    }

    /**
     * Reloads the first page with the current key, type and scope; it neither shows the spinner
     * nor reloads ads.
     */
    public void refreshData() {
        loadMore = false;
        getData();
    }

    /**
     * Clears old results at once so the previous keyword's rows are not shown while the new search
     * loads. The key stays in place for later refreshes and pages.
     */
    public void searchData(String key) {
        mCircleList.clear();
        circleAdapter.notifyDataSetChanged();
        loadMore = false;
        this.key = key;
        getData();
    }

    /**
     * Notice dialog used when posting rights are restricted; it is built on first use, and its
     * right-hand button closes it.
     */
    private void showHintDialog(String hint) {
        if (hintDialog == null) {
            View statusView = LayoutInflater.from(getActivity()).inflate(R.layout.view_hint_dialog, null);
            hintDialog = DialogUtil.getDialog(getActivity(), statusView, true);
            TextView hintTv = (TextView) hintDialog.findViewById(R.id.tv_hint);
            TextView titleTv = (TextView) hintDialog.findViewById(R.id.tv_title);
            TextView rightTv = (TextView) hintDialog.findViewById(R.id.tv_right);
            hintTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.login_black));
            rightTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
            rightTv.setText("确定");
            hintTv.setText("提示");
            titleTv.setText(hint);
            hintDialog.findViewById(R.id.ll_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hintDialog.cancel();
                }
            });


        }
        hintDialog.show();
    }
}
