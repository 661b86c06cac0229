/*
 * Shows a two-tab screen in one RecyclerView: service menus on one tab, companies on the other,
 * with an ad banner above them and a one-time location fix saved to preferences. initView sets up
 * the tab indicator, the adapter and the banner, then requests ads. That ad request, whether it
 * succeeds or fails, calls loadTabList, which fetches the list for whichever tab nowPosition
 * names. Both list fetches refill the shared serviceList behind a single adapter, and each drops a
 * response that arrives after the user has moved to the other tab. Banner taps and service entries
 * are routed by their type string to native screens, web views or HTML pages.
 */
package com.zalralix.ckg.ui.services;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseFragment;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.quadevo.base.views.SimpleViewPagerIndicator;
import com.quadevo.common.bean.CommonServiceBean;
import com.quadevo.common.bean.MainServiceItem;
import com.quadevo.common.bean.company.CompanySearchBean;
import com.quadevo.common.bean.home.AdsBean;
import com.quadevo.common.bean.home.AdsDataBean;
import com.quadevo.utilslibrary.LogManager;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.app.MyApplication;
import com.zalralix.ckg.ui.WebViewActivity;
import com.zalralix.ckg.ui.community.circle.HomeSendActivity;
import com.zalralix.ckg.ui.community.demand.ActFindSendRequirement;
import com.zalralix.ckg.ui.community.events.CreaterActActivity;
import com.zalralix.ckg.ui.host.contact.enterprise.EnterpriseListActivity;
import com.zalralix.ckg.ui.host.contact.group.FindOpenGroupCreateActivity;
import com.zalralix.ckg.ui.message.map.service.LocationService;
import com.zalralix.ckg.ui.services.adapter.ServiceAdapter;
import com.zalralix.ckg.ui.services.adapter.TagItemDelegate;
import com.zalralix.ckg.ui.services.bean.CompanyItem;
import com.zalralix.ckg.ui.services.bean.PlatformItem;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.MyFileActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.ui.work.memo.RemindMemoActivityNew;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.ckg.widget.adapter.recylerview.base.DisplayedItem;
import com.zalralix.ckg.widget.banner.Banner;
import com.zalralix.ckg.widget.view.HomeTabClickListener;
import com.zalralix.ckg.widget.view.TabButton;
import com.zalralix.permission.view.HiPermission;
import com.zalralix.permission.view.PermissionCallback;
import com.zalralix.permission.view.PermissionItem;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class ServiceFragment extends BaseFragment implements HomeTabClickListener {
    /**
     * Index 0 is the services tab and index 1 the companies tab, matching the values nowPosition
     * takes.
     */
    private String[] titles = { "服务", "企业" };

    private SimpleViewPagerIndicator mIndicator;
    /**
     * Selected tab: 0 means services and any other value means companies; it starts at 0. Response
     * handlers read it again when data arrives, so a late reply for a tab the user has left is
     * thrown away.
     */
    private int nowPosition;
    private SecondTitleBarViewImg rl_titlebar;
    private TextView tv_tag_select1;
    private TextView tv_tag_select2;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefresh;
    private TextView tv_search;

    private RxManager mRxManager;
    /**
     * Backing list handed to the adapter in initView. The fetches only clear and refill it and
     * then call notifyDataSetChanged, so it must stay the same instance for the adapter to see
     * changes.
     */
    private List<DisplayedItem> serviceList;
    private ServiceAdapter adapter;

    private int checkPosition;
    private Banner banner;
    private List<String> bannerTitles;
    private List<String> images;
    /**
     * Ads from the last successful ad response; banner clicks index into it, so it must stay in
     * the same order as images.
     */
    private List<AdsBean> list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_service);
        // Every request in this class is added to mRxManager, so onDestroy can release all of them
        // in one place.
        mRxManager = new RxManager();
    }

    @Override
    public void onDestroy() {
        mRxManager.clear();
        // locationService is only set once getLocation runs, and that never happens if the
        // permission dialog is closed or denied, hence the null check.
        if (locationService != null) {
            locationService.unregisterListener(listener);
        }
        super.onDestroy();
    }

    @Override
    public void initData() {
        // serviceList must exist before initView passes it to the ServiceAdapter constructor.
        serviceList = new ArrayList<>();
    }

    @Override
    public void initTitleView() {
        rl_titlebar = mContentView.findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText(getString(R.string.service));
        rl_titlebar.setIvLeft(R.drawable.icon_contact_service);
        rl_titlebar.setCommonTitle(View.GONE, View.VISIBLE, View.GONE);
        // The left title icon opens the enterprise list screen.
        rl_titlebar.getIvleft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //企业搜索
                Intent intent = new Intent(getActivity(),EnterpriseListActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initView() {
        mSwipeRefresh = mContentView.findViewById(R.id.swipe_layout);
        mSwipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, android.R.color.holo_green_dark);
        tv_search = mContentView.findViewById(R.id.tv_search);
        tv_tag_select1 = mContentView.findViewById(R.id.tv_tag_select1);
        tv_tag_select2 = mContentView.findViewById(R.id.tv_tag_select2);
        tv_search.setOnClickListener(this);

        banner = mContentView.findViewById(R.id.banner);

        // The two tag views are kept in step with nowPosition; pressPosition below repeats the
        // same switch after a tab change.
        if (nowPosition == 0) {
            tv_tag_select1.setVisibility(View.VISIBLE);
            tv_tag_select2.setVisibility(View.GONE);
        } else {
            tv_tag_select1.setVisibility(View.GONE);
            tv_tag_select2.setVisibility(View.VISIBLE);
        }
        mIndicator = mContentView.findViewById(R.id.id_stickynavlayout_indicator);
        mIndicator.setDivide(true);
        mIndicator.setTitles(titles, nowPosition);
        // Indicator taps update nowPosition, redraw the titles, swap the tag views and report the
        // tab before fetching. They call getData or getCompanyData directly rather than through
        // loadTabList so that each branch can log its own function point.
        mIndicator.setTitleViewCallback(new SimpleViewPagerIndicator.TitleViewCallback() {
            @Override
            public void pressPosition(int position) {
                nowPosition = position;
                mIndicator.setTitles(titles, nowPosition);
                if (nowPosition == 0) {
                    tv_tag_select1.setVisibility(View.VISIBLE);
                    tv_tag_select2.setVisibility(View.GONE);
                } else {
                    tv_tag_select1.setVisibility(View.GONE);
                    tv_tag_select2.setVisibility(View.VISIBLE);
                }
                if (position == 0) {
                    LogManager.getInstance().reportFunctionPoint("服务与企业", "服务");
                    getData();
                } else {
                    LogManager.getInstance().reportFunctionPoint("服务与企业", "企业");
                    getCompanyData();
                }
            }
        });

        mRecyclerView = mContentView.findViewById(R.id.recycler_view);
        // The scroll listener allows pull-to-refresh only while the list sits at its top.
        mRecyclerView.addOnScrollListener(onScrollListener);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter's own tab callback only sets nowPosition and reloads; it does not redraw
        // mIndicator or swap the tag views the way the indicator callback does.
        adapter = new ServiceAdapter(getActivity(), serviceList,0,new TagItemDelegate.TitleViewCallback() {
            @Override
            public void pressPosition(int position) {
                nowPosition = position;
                loadTabList();
            }
        });
        mRecyclerView.setAdapter(adapter);
        // The spinner is turned off only by the list requests' onCompleted or onError, never by
        // the ad request, so it stays on until the chained list load finishes.
        mSwipeRefresh.setRefreshing(true);

        // One call fills both the banner and the first list, because getAdsList always ends in
        // loadTabList.
        getAdsList();

        checkPermission();
    }

    @Override
    public void onClick(View v) {
        // tv_search is the only view that registers this fragment as its click listener.
        switch (v.getId()) {
            case R.id.tv_search:
                startActivity(new Intent(getActivity(), SearchNewServiceActivity.class));
                break;
        }
    }

    @Override
    public void initListener() {
        // A pull repeats the same ads-then-list chain as startup; the list request clears the
        // spinner.
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAdsList();
            }
        });
    }

    /**
     * Fetches banner ads on the io/main schedulers and then always hands off to loadTabList, so
     * the list loads even when ads fail.
     */
    private void getAdsList() {
        mRxManager.add(NetWorks.getInstance()
                .getCommonRequestJsonApi()
                .getAdList()
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<AdsDataBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Loading the list here as well means a failed ad call still ends the
                        // refresh spinner through the list request.
                        loadTabList();
                    }

                    @Override
                    public void onNext(BaseBean<AdsDataBean> baseBean) {
                        // On success the banner is rebuilt and the list for the current tab is
                        // loaded. A non-1 result or an error still loads the list for the
                        // current tab.
                        if (baseBean.result == 1) {
                            // The field is replaced before initBanner, which reads list both to
                            // fill the banner and later on clicks.
                            list = baseBean.data.list;
                            initBanner();
                        }
                        loadTabList();
                    }
                }));
    }

    /**
     * Loads the list of the tab at nowPosition: services for 0, companies otherwise.
     */
    private void loadTabList() {
        // Called from the ad callbacks and the adapter's tab callback; the indicator callback
        // fetches directly instead.
        if (nowPosition == 0) {
            getData();
        } else {
            getCompanyData();
        }
    }

    /**
     * Requests the service menus. On result 1, and only while the services tab is still selected,
     * the whole menu list is wrapped in a single PlatformItem with a fixed name, so the adapter
     * shows one section.
     */
    private void getData() {
        mRxManager.add(NetWorks.getInstance()
                .getCommonRequestJsonApi()
                .getServiceMain()
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<List<MainServiceItem>>>() {
                    @Override
                    public void onCompleted() {
                        mSwipeRefresh.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwipeRefresh.setRefreshing(false);
                    }

                    @Override
                    public void onNext(BaseBean<List<MainServiceItem>> baseBean) {
                        if (baseBean.result == 1) {
                            // Example: the user taps the companies tab before this reply arrives.
                            // nowPosition is now 1, so the reply is dropped and the company list
                            // is not overwritten.
                            if (nowPosition != 0) {
                                return;
                            }
                            serviceList.clear();
                            List<PlatformItem> platformItems = new ArrayList<>();
                            PlatformItem platformItem = new PlatformItem();
                            platformItem.name = "服务列表";
                            platformItem.menus = baseBean.data;
                            platformItems.add(platformItem);
                            serviceList.addAll(platformItems);
                            adapter.notifyDataSetChanged();
                        } else {
                            // On a non-1 result an error toast is shown and the current list is
                            // left unchanged.
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    /**
     * The image and title lists are created once and refilled on every call. Banner position i
     * therefore maps to list.get(i); with three ads, position 2 shows the third ad's image and
     * title.
     */
    private void initBanner() {
        if (images == null) {
            images = new ArrayList();
            bannerTitles = new ArrayList();
        }
        images.clear();
        bannerTitles.clear();
        for (AdsBean adsBean : list) {
            images.add(adsBean.image);
            bannerTitles.add(adsBean.title);
        }
        banner.setImages(images)
                .setBannerTitles(bannerTitles)
                .setImageLoader(GlideImageLoader.getInstance())
                .setOnBannerClickListener(new Banner.OnBannerClickListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // The click looks up the list field at tap time, so it uses the ads from
                        // the latest successful response.
                        gotoActivity(list.get(position));
                    }
                })
                .start();
    }

    /**
     * Requests the company list and copies each CompanySearchBean field by field into a new
     * CompanyItem for the adapter.
     */
    private void getCompanyData() {
        mRxManager.add(NetWorks.getInstance()
                .getCommonRequestJsonApi()
                .getCompanyList()
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<List<CompanySearchBean>>>() {
                    @Override
                    public void onCompleted() {
                        mSwipeRefresh.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwipeRefresh.setRefreshing(false);
                    }

                    @Override
                    public void onNext(BaseBean<List<CompanySearchBean>> baseBean) {
                        if (baseBean.result == 1) {
                            // This is the mirror of the stale check in getData: a reply arriving
                            // after the user has returned to the services tab is ignored.
                            if (nowPosition == 0) {
                                return;
                            }
                            // The list is cleared before the null and empty check. When data is
                            // null or empty, the companies tab therefore shows an empty list
                            // instead of stale rows.
                            serviceList.clear();
                            if (baseBean.data != null && baseBean.data.size() > 0) {
                                for (int i = 0 ; i < baseBean.data.size() ; i ++) {
                                    CompanyItem item = new CompanyItem();
                                    item.avatar = baseBean.data.get(i).avatar;
                                    item.cover = baseBean.data.get(i).cover;
                                    item.companyId = baseBean.data.get(i).companyId;
                                    item.name = baseBean.data.get(i).name;
                                    item.brief = baseBean.data.get(i).brief;
                                    item.serviceNum = baseBean.data.get(i).serviceNum;
                                    item.visitNum = baseBean.data.get(i).visitNum;
                                    item.industryList = baseBean.data.get(i).industryList;
                                    serviceList.add(item);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    /**
     * 去到相关页面
     *
     */
    private void gotoActivity(AdsBean adsBean) {
        // Dispatches on the ad's content type. equals is called on contentType, so it must be
        // non-null.
        String contentType = adsBean.getContentType();

        if (contentType.equals("link")) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", adsBean.value);
            getActivity().startActivity(intent);
        } else if (contentType.equals("activity")) {
            CommonVar.getInstance().startEventDetail(getActivity(),adsBean.value);
        } else if (contentType.equals("discuss")) {
            CommonVar.getInstance().startHomeDetail(getActivity(),adsBean.value,true);
        } else if (contentType.equals("demand")) {
            CommonVar.getInstance().startHomeDetail(getActivity(),adsBean.value,true);
        } else if (contentType.equals("activity_guide")) {
            Intent intent = new Intent(getActivity(), CreaterActActivity.class);
            getActivity().startActivity(intent);
        } else if (contentType.equals("discuss_guide")) {
            Intent intent = new Intent(getActivity(), HomeSendActivity.class);
            getActivity().startActivity(intent);
        } else if (contentType.equals("demand_guide")) {
            Intent intent = new Intent(getActivity(), ActFindSendRequirement.class);
            getActivity().startActivity(intent);
        } else if (contentType.equals("register_guide")) {
            // The register guide sends users who are not logged in to login; logged-in users go to
            // their own profile, using the uid from the preference map.
            if(!MyApplication.getInstance().isLogined()){
                IntentUtils.gotoLogin(getActivity());
            }else {
                IntentUtils.gotoPersonInfo(getActivity(),CommonVar.getInstance().getPerferceMap().get("uid"));
            }
        } else if (contentType.equals("group_guide")) {
            Intent intent = new Intent(getActivity(), FindOpenGroupCreateActivity.class);
            getActivity().startActivity(intent);
        } else if (contentType.equals("department_guide")) {
            goHtml("/room.html" + "#/office/?uid=" + CommonVar.getInstance().getPerferceMap().get("uid"), "预约办公室", "/room.html");
        } else if (contentType.equals("service_guide")) {
            goHtml( "/serve.html" + "#/serve",  "创业服务",  "/serve.html");
        } else if (contentType.equals("special")) {
            // The value is split at hyphens into type and id. For "a-7", todyType is "a" and
            // todyId is "7", giving "/room.html#/screen/promo/7/a". The value must contain at
            // least one hyphen for ids[1] to exist.
            String[] ids = adsBean.value.split("\\-");
            String todyType = ids[0];
            String todyId = ids[1];
            String posIdstr = "/" + todyType;
            goHtml( "/room.html" + "#/screen/promo/" + todyId + posIdstr, "预定开放办公位", "/room.html");
        } else if (contentType.equals("book_screen")) { //办公工位
            StringBuilder sb = new StringBuilder();
            sb.append("/room.html");
            sb.append("#/screen");
            // An empty value gives "/room.html#/screen"; the value "5" gives
            // "/room.html#/screen/detail/5".
            if(!TextUtil.isEmpty(adsBean.value)){
                sb.append("/detail/" + adsBean.value);
            }
            goHtml( sb.toString(), "预定开放办公位", "/room.html");
        } else if (contentType.equals("book_meeting")) { //会议室
            StringBuilder sb = new StringBuilder();
            sb.append("/room.html");
            // An empty value opens the meeting tab list, "/room.html#/meeting/?tab=meeting"; a
            // value of "5" gives "/room.html#/meeting/detail/5".
            if(TextUtil.isEmpty(adsBean.value)){
                sb.append("#/meeting/?tab=meeting");
            }else {
                sb.append("#/meeting");
                sb.append("/detail/" + adsBean.value);
            }
            goHtml( sb.toString(), "预定会议室", "/room.html");
        } else if (contentType.equals("book_training")) { //培训室
            StringBuilder sb = new StringBuilder();
            sb.append("/room.html");
            // The training case follows the same pattern: an empty value gives
            // "#/meeting/?tab=training", otherwise "#/training/detail/" plus the value.
            if(TextUtil.isEmpty(adsBean.value)){
                sb.append("#/meeting/?tab=training");
            }else {
                sb.append("#/training");
                sb.append("/detail/" + adsBean.value);
            }
            goHtml(sb.toString(), "预定会议室", "/room.html");
        } else if (contentType.equals("charge_discount")) {
            String path = "/account.html" + "#/recharge/"+ adsBean.value;
            // The value goes into the recharge path, and the page title depends only on whether
            // that value equals "wallet".
            String title = "wallet".equals(adsBean.value)?"备用金充值":"充值中心";
            goHtml(path, title, "/account.html");
        } else if (contentType.equals("salon")) {     //免费活动区
            goHtml("/room.html" + "#/salon", "免费活动区申请", "/room.html");
        } else if (contentType.equals("serve")) {
            // A serve ad without a serve bean does nothing.
            if (adsBean.serve != null ) {
                startNextActivity(adsBean.serve);
            }
        } else {
            // Any content type not listed above only shows a toast.
            ToastUtils.showTextToast(getActivity(), "请等待新功能", true, 60);
        }
    }

    /**
     * Builds the HTML page intent through CommonVar with mode 0, passing the hash path, the page
     * title and the base page, then starts it.
     */
    private void goHtml(String h5Url, String page_title, String location_http) {
        Intent intent = CommonVar.getInstance().startHtmlPage(getActivity(), h5Url, page_title, location_http, 0);
        getActivity().startActivity(intent);
    }

    /**
     * 去到相关页面
     *
     */
    private void startNextActivity(CommonServiceBean bean) {
        // Routes on redirectType. The string constants are the receivers of equals, so a null or
        // unknown redirectType simply does nothing.
        String redirectType = bean.redirectType;
        if ("native".equals(redirectType)) {
            startWorkNative(bean.key);
        } else if ("h5".equals(redirectType)) {
            startWorkH5(bean);
        } else if ("url".equals(redirectType)) {
            String url = bean.redirectUrl;
            getActivity().startActivity(CommonVar.getInstance().startWebViewAct(getActivity(),url));
        }
    }

    /**
     * h5服务模块
     */
    private void startWorkH5(CommonServiceBean bean) {
        // An H5 module can only open when downloadUrl is set. A leading slash is added when
        // redirectUrl lacks one, so "serve/x" becomes "/serve/x". The page opens with mode 6, and
        // the version and download address are passed as extras.
        if(!TextUtil.isEmpty(bean.downloadUrl)){
            StringBuilder sb = new StringBuilder();
            if(!bean.redirectUrl.startsWith("/")){
                sb.append("/");
            }
            sb.append(bean.redirectUrl);
            Intent intent = CommonVar.getInstance().startHtmlPage(getActivity(), sb.toString(), bean.name, bean.key, 6);
            intent.putExtra("h5Version",bean.version);
            intent.putExtra("downloadUrl",bean.downloadUrl);
            getActivity().startActivity(intent);
        }else{
            ToastUtils.showTextToast(getActivity(), "资源地址不存在", true, 60);
        }
    }


    /**
     * 原生服务模块
     */
    private void startWorkNative(String key) {
        // Only the file and memo keys open a screen; every other key leaves the user where they
        // are.
        if (key.equals("matter")) {   //事项
        } else if (key.equals("file")) {   //文件
            Intent intent = new Intent(getActivity(), MyFileActivity.class);
            getActivity().startActivity(intent);
        } else if (key.equals("memo")) {   //备忘录
            Intent intent = new Intent(getActivity(), RemindMemoActivityNew.class);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onTabClick(TabButton tabButton) {

    }

    /**
     * Enables the SwipeRefreshLayout only while the first child's top is at or below zero. For
     * example, after scrolling so that it sits at -40, a pull no longer triggers a refresh until
     * the list is back at the top.
     */
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            //首项首个item的top值
            int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ?
                    0 : recyclerView.getChildAt(0).getTop();
            //控制swipRefreshLayout是否允许被点击
            mSwipeRefresh.setEnabled(topRowVerticalPosition >= 0);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    };

    //------------------------------------------------------------------------------
    //定位
    private LocationService locationService;
    /**
     * One-shot listener: the first callback stops the service and unregisters itself. Longitude
     * and latitude are saved as strings, together with city and province, only for GPS, network or
     * offline fixes; any other result type is discarded.
     */
    private BDAbstractLocationListener listener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            locationService.stop();
            locationService.unregisterListener(this); // 注销掉监听
            if (null != bdLocation) {
                if (bdLocation.getLocType() == BDLocation.TypeGpsLocation||bdLocation.getLocType() == BDLocation.TypeNetWorkLocation ||bdLocation.getLocType() == BDLocation.TypeOffLineLocation ) {
                    //保存定位信息
                    PreferenceUtils.getInstance(getContext()).put("lon_key", bdLocation.getLongitude() + "");
                    PreferenceUtils.getInstance(getContext()).put("lat_key", bdLocation.getLatitude() + "");
                    PreferenceUtils.getInstance(getContext()).put("City_Key", bdLocation.getCity());
                    PreferenceUtils.getInstance(getContext()).put("province_key", bdLocation.getProvince());
                }
            }
        }
    };

    /**
     * Uses the shared location service from CommonVar with its single-fix option. The listener is
     * registered before start so the first result is not missed.
     */
    private void getLocation() {
        // 定位
        locationService = CommonVar.getInstance().getLocationService();
        locationService.setLocationOption(locationService.getOneLocationClientOption());
        locationService.registerListener(listener);
        locationService.start();
    }

    boolean is_permission = false;
    /**
     * On API 27 and above, a dialog asks for fine location, and a fix is requested only from
     * onFinish. Closing or denying the dialog skips location entirely. Below API 27, the location
     * is requested straight away. is_permission is set on close, finish and deny, but not on
     * onGuarantee.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            List<PermissionItem> permissionItems = new ArrayList<PermissionItem>();

            permissionItems.add(new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, "位置信息", R.drawable.permission_ic_location));

            HiPermission.create(getActivity())
                    .permissions(permissionItems)
                    .msg("服务模块获取一次城市信息，定制城市相关服务")
                    .checkMutiPermission(new PermissionCallback() {
                        @Override
                        public void onClose() {
                            showToast("定位或网络状态权限已禁用，部分功能无法正常使用");
                            is_permission = true;
                        }

                        @Override
                        public void onFinish() {
                            Mylog.i("checkPermission========================onFinish");
                            getLocation();
                            is_permission = true;
                        }

                        @Override
                        public void onDeny(String permission, int position) {
                            Mylog.i("checkPermission========================onDeny");
                            is_permission = true;

                        }

                        @Override
                        public void onGuarantee(String permission, int position) {
                            Mylog.i("checkPermission========================onGuarantee");
                        }
                    });
        } else {
            Mylog.i("checkPermission========================else");
            getLocation();
        }
    }
    //------------------------------------------------------------------------------
}
