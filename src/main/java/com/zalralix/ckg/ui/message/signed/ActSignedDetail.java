/*
 * Shows the sign-off detail of one sent message: the sender's avatar, name, optional subject, text
 * or single picture and send time, above two tabs listing who has signed and who has not. The
 * "type" extra picks the entry mode: in types 0 and 1 the caller passes the SignedDataBean, while
 * in types 2 and 3 only a message id arrives and initLoad fetches the bean through getSignDetail,
 * which then fills in the tab counts. onCreate picks the layout and tab titles, initView builds
 * the header, fragments, pager and pull-to-refresh, and notifyUI renders the bean whenever one is
 * available. The two tab fragments share one argument Bundle, and setRemoveView keeps the unsigned
 * count and a broadcast in step when a person is removed.
 */
package com.zalralix.ckg.ui.message.signed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseFragmentActivity;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.MyScrollView;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.base.views.SimpleViewPagerIndicator;
import com.quadevo.base.views.StickyNavLayout;
import com.quadevo.base.views.SuperSwipeRefreshLayout;
import com.quadevo.base.views.gallery.AnimationRect;
import com.quadevo.base.views.ninegridlayout.NineGridView;
import com.quadevo.base.views.ninegridlayout.NineImageAdapter;
import com.quadevo.base.views.popuwindow.MessagePopuwindow;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.signed.SignedDataBean;
import com.quadevo.utilslibrary.TimeUtils;
import com.quadevo.utilslibrary.UIUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.quadevo.xmpp.xmpp.util.Utils;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.gallery.GalleryAnimationActivity;
import com.zalralix.ckg.ui.message.utils.MessageUtil;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Subscriber;

/**
 * Entry modes by "type": 0 and 1 carry a ready bean plus "to_uid" or "groupId"; 2 and 3 carry
 * "message_id", "from" and "to_uid" or "groupId", and load the bean from the server.
 */
public class ActSignedDetail extends BaseFragmentActivity {

    private SuperSwipeRefreshLayout swipe_refresh;
    private MyScrollView id_stickynavlayout_topview;

    private InputMethodManager imm;
    private StickyNavLayout sn_layout;
    private ProgressBar progressBar;

    private ImageView iv_user_icon;
    private TextView tv_user_name;
    private TextView tv_send_time;
    private TextView tv_theme_name;
    private TextView tv_user_msg;
    private LinearLayout ll_layout;
    private NineGridView layout_nine_grid;
    private ImageView iv_sign;

    /**
     * Always two entries, signed then unsigned; getCount of the pager adapter uses this length, so
     * it sets the number of pages.
     */
    private String[] mTitles;// 顶部title数组
    private ViewPager mViewPager;// 显示各个Fragment的容器
    private FragmentPagerAdapter mAdapter;
    private SimpleViewPagerIndicator mIndicator;// 顶部的自定义指示器
    /**
     * Index 0 is the SignedMessageLike list, index 1 the SignedMessageNoSigned list; the refresh
     * handler casts by these positions.
     */
    private ArrayList<Fragment> fragmentList;// 所有的Fragment集合
    private TextView tv1, tv2;

    /**
     * Read once in onCreate from the intent extra, defaulting to 0; it also decides what a
     * pull-to-refresh reloads and whether getSignDetail rewrites the tab titles.
     */
    private int type;
    private SecondTitleBarViewTv rl_titlebar;
    /**
     * Comes from the intent in types 2 and 3 and is overwritten by signedBean.messageId in
     * initView when a bean exists; it is the "item_id" given to both fragments.
     */
    private String message_id;// 消息的id

    /**
     * Non-null from the start in types 0 and 1; in types 2 and 3 it stays null until getSignDetail
     * succeeds, so code reading it later must allow for null.
     */
    private SignedDataBean signedBean;
    private String to_uid;
    private String from;
    private String user_id;
    private String groupId;
    /**
     * Last page reported by onPageSelected; it is passed to the indicator as the initially
     * selected title.
     */
    int nowPosition = 0;//当前的位置

    /**
     * Collects the subscription from getSignDetail so onDestroy can clear it.
     */
    private RxManager mRxManager = new RxManager();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Types 0 and 1 read signedCount right away, so they require this extra; with no bean they
        // would fail before any view is shown.
        signedBean = (SignedDataBean) getIntent().getSerializableExtra("signedBean");
        type = getIntent().getIntExtra("type", 0);
        Mylog.i("type === " + type);
        switch (type) {
            case 0:
                // Both branches set the same layout and titles; with signedCount 3 and unsignCount
                // 5 the tabs read signed (3) and unsigned (5) in full-width brackets.
                if (signedBean.signedCount > 0) { //已签收大于0
                    setContentView(R.layout.act_singed_detail);
                    to_uid = getIntent().getStringExtra("to_uid");
                    mTitles = new String[]{"已签收" + "（" + signedBean.signedCount + "）", "未签收" + "（" + signedBean.unsignCount + "）"};
                } else {
                    setContentView(R.layout.act_singed_detail);
                    to_uid = getIntent().getStringExtra("to_uid");
                    mTitles = new String[]{"已签收" + "（" + signedBean.signedCount + "）", "未签收" + "（" + signedBean.unsignCount + "）"};
                }
                break;
            case 1:
                setContentView(R.layout.act_singed_detail);
                groupId = getIntent().getStringExtra("groupId");
                mTitles = new String[]{"已签收" + "（" + signedBean.signedCount + "）", "未签收" + "（" + signedBean.unsignCount + "）"};
                break;
            case 2:
                setContentView(R.layout.act_singed_detail);
                to_uid = getIntent().getStringExtra("to_uid");
                message_id = getIntent().getStringExtra("message_id");
                from = getIntent().getStringExtra("from");
                // No counts are known yet in types 2 and 3, so the plain titles are later
                // rewritten in place by getSignDetail once the bean arrives.
                mTitles = new String[]{"已签收", "未签收"};
                break;
            case 3:
                setContentView(R.layout.act_singed_detail);
                groupId = getIntent().getStringExtra("groupId");
                message_id = getIntent().getStringExtra("message_id");
                from = getIntent().getStringExtra("from");
                mTitles = new String[]{"已签收", "未签收"};
                break;
        }
    }

    @Override
    public void initListener() {
        super.initListener();

        // tv_user_msg is only assigned in initView, so this listener depends on initView having
        // run first.
        tv_user_msg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (signedBean == null) {
                    return false;
                }
                // Empty ids become "0" so MessageUtil.createTextMsg always gets a value; the same
                // fallback applies to the group id below.
                String to_user_id = TextUtils.isEmpty(signedBean.toUid) ? "0" : signedBean.toUid;
                String group_jid = TextUtils.isEmpty(signedBean.gid) ? "0" : signedBean.gid;
                Message message = MessageUtil.createTextMsg(signedBean.userId, to_user_id, group_jid,
                        signedBean.subjectId, signedBean.subjectName, signedBean.body, "");
                // The message id is copied from the bean so that popup actions refer to the
                // original message rather than to one created here.
                message.message_id = signedBean.messageId;
                showLongPopuWindow(v, message);
                // Returning false leaves the long press unconsumed, so the view's own long-click
                // handling still runs after the popup is shown.
                return false;
            }
        });
    }

    /**
     * Built on the first long press and reused afterwards; it holds the three fixed menu entries.
     */
    private List<String> dataList = null;

    /**
     * Lazily creates the item list and the popup once, then shows the same popup anchored at v for
     * the given message; the null check before setMenuItems always passes because the list was
     * just ensured.
     */
    public void showLongPopuWindow(View v, Message message) {
        if (dataList == null){
            dataList = new ArrayList<>();
            dataList.add("复制");
            dataList.add("收藏");
            dataList.add("待办");
        }
        if (mCustomMenuView == null) {
            mCustomMenuView = new MessagePopuwindow(this);
        }
        if (dataList != null){
            mCustomMenuView.setMenuItems(dataList);
        }
        mCustomMenuView.show(v, message);
    }

    /**
     * Created on the first call to showLongPopuWindow and kept for the life of the activity.
     */
    MessagePopuwindow mCustomMenuView;

    @Override
    protected void click(View view) {
        super.click(view);
    }

    @Override
    public void initTitleView() {
        super.initTitleView();
        // Fetched here, though nothing else in the class reads imm.
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        // The left title button routes to onClick, which treats R.id.iv_left as back.
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.setCommonTitle(0, 0, View.GONE);
        rl_titlebar.setTitleText("签收详情");
        rl_titlebar.hideLineSplit();
    }

    /**
     * Must run after setContentView in onCreate, since every findViewById here looks up views in
     * that layout.
     */
    @Override
    public void initView() {
        super.initView();

        swipe_refresh = (SuperSwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        sn_layout = (StickyNavLayout) findViewById(R.id.sn_layout);

        ll_layout = (LinearLayout) findViewById(R.id.ll_layout);

        iv_user_icon = (ImageView) findViewById(R.id.iv_user_icon);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_send_time = (TextView) findViewById(R.id.tv_send_time);
        tv_theme_name = (TextView) findViewById(R.id.tv_theme_name);
        tv_user_msg = (TextView) findViewById(R.id.tv_user_msg);
        iv_sign = (ImageView) findViewById(R.id.iv_sign);
        layout_nine_grid = (NineGridView) findViewById(R.id.layout_nine_grid);

        // Only types 0 and 1 have a bean at this point; types 2 and 3 render later from
        // getSignDetail.
        if (signedBean != null) {
            notifyUI();
        }

        // With a bean, its ids win over the intent values; without one, the intent's "from" stands
        // in as the user id passed to the fragments.
        if (signedBean != null) {
            message_id = signedBean.messageId;
            user_id = signedBean.userId;
        } else {
            user_id = from;
        }

        fragmentList = new ArrayList<Fragment>();
        // One Bundle is shared by both fragments, so the keys added after the first setArguments
        // call still reach both of them.
        Bundle bundle = new Bundle();
        bundle.putString("item_id", message_id);

        SignedMessageLike l2 = new SignedMessageLike();
        bundle.putString("to_uid", to_uid);
        bundle.putString("user_id", user_id);
        l2.setArguments(bundle);

        SignedMessageNoSigned next = new SignedMessageNoSigned();
        next.setArguments(bundle);

        fragmentList.add(l2);
        fragmentList.add(next);

        mIndicator = (SimpleViewPagerIndicator) findViewById(
                R.id.id_stickynavlayout_indicator);
        mIndicator.setColorTextNormal(R.color.color_96);
        mIndicator.setIndicatorColor(ContextCompat.getColor(ActSignedDetail.this, R.color.white));
        mIndicator.setTitles(mTitles, nowPosition);
        mViewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);

        id_stickynavlayout_topview = (MyScrollView) findViewById(
                R.id.id_stickynavlayout_topview);
        // The header view is inflated without a parent; its arrow, tip text and progress bar are
        // driven by the pull listener below.
        final View head = LayoutInflater.from(this).inflate(R.layout.layout_head, null, false);
        progressBar = (ProgressBar) head.findViewById(R.id.pb_view);
        final TextView tip = (TextView) head.findViewById(R.id.text_view);
        tip.setText("下拉刷新");
        final ImageView iv_arrow = (ImageView) head.findViewById(R.id.image_view);
        iv_arrow.setVisibility(View.VISIBLE);
        iv_arrow.setImageResource(R.drawable.pulltorefresh_down_arrow);
        iv_arrow.setColorFilter(ContextCompat.getColor(ActSignedDetail.this, R.color.colorPrimary));
        progressBar.setVisibility(View.GONE);

        swipe_refresh.setHeaderView(head);
        // Pull-to-refresh is enabled only while the top scroll view reports it is at its top, so
        // an upward drag inside the content does not start a refresh.
        id_stickynavlayout_topview.setOnOverScrolledToTopListener(new MyScrollView.OnOverScrolledToTopListener() {
            @Override
            public void onOverScrolled(boolean isTopY) {
                swipe_refresh.setEnabled(isTopY);

            }
        });

        // Disabled until one of the scroll listeners reports the top position.
        swipe_refresh.setEnabled(false);
        swipe_refresh.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新动画开始后回调到此方法
                tip.setText("正在刷新");
                iv_arrow.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // Type 0 reloads only the signed list from page 1; type 1 also reloads the
                // unsigned list, but only if that fragment is already attached; types 2 and 3
                // reload nothing.
                switch (type){
                    case 0:
                        //刷新当前fragment中的列表数据
                        ((SignedMessageLike) fragmentList.get(0)).loadData(1, true);
                        break;
                    case 1:
                        //处理刷新第一个fragment中的列表数据
                        ((SignedMessageLike) fragmentList.get(0)).loadData(1, true);
                        if (fragmentList.get(1) != null && fragmentList.get(1).isAdded()) {
                            //处理刷新第二个fragment中的列表数据
                            ((SignedMessageNoSigned) fragmentList.get(1)).loadData(1, true);
                        }
                        break;
                    case 2:
                        break;
                    case 3:
                        break;
                }
                // The spinner is stopped right after the reload calls return, without waiting for
                // the fragments to finish loading.
                swipe_refresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPullDistance(int distance) {
                Mylog.i("debug:distance = " + distance);
            }

            @Override

            public void onPullEnable(boolean enable) {
                // Crossing the release threshold flips the arrow 180 degrees and changes the hint;
                // dropping back below it restores both.
                tip.setText(enable ? "松开刷新" : "下拉刷新");
                iv_arrow.setVisibility(View.VISIBLE);
                iv_arrow.setRotation(enable ? 180 : 0);
            }
        });

        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);

        // 设置指示器点击监听
        mIndicator.setTitleViewCallback(new SimpleViewPagerIndicator.TitleViewCallback() {
            @Override
            public void pressPosition(int whichPosition) {
                switch (whichPosition) {
                    case 0:
                        tv1.setVisibility(View.VISIBLE);
                        tv2.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        tv1.setVisibility(View.INVISIBLE);
                        tv2.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        tv1.setVisibility(View.INVISIBLE);
                        tv2.setVisibility(View.INVISIBLE);
                        break;
                }
                mIndicator.setTitles(mTitles, whichPosition);
                mViewPager.setCurrentItem(whichPosition);
            }
        });

        // Fragment适配器
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                // Two pages, one per title; getItem returns null for any position past
                // fragmentList.
                return mTitles.length;
            }

            @Override
            public Fragment getItem(int position) {
                if (position < fragmentList.size())
                    return fragmentList.get(position);
                else
                    return null;
            }
        };

        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
        // Page swipes keep the indicator in step: onPageSelected updates nowPosition, the selected
        // title and the tv1 and tv2 markers, while onPageScrolled moves the indicator along during
        // the drag.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                nowPosition = position;

                mIndicator.setTitles(mTitles, position);

                switch (position) {
                    case 0:
                        tv1.setVisibility(View.VISIBLE);
                        tv2.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        tv1.setVisibility(View.INVISIBLE);
                        tv2.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        tv1.setVisibility(View.INVISIBLE);
                        tv2.setVisibility(View.INVISIBLE);
                        break;
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mIndicator.scroll(position, positionOffset);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The sticky layout gives a second source of the top-reached state for the refresh switch,
        // next to the header scroll view.
        sn_layout.setOnOverScrolledToTopListener(new MyScrollView.OnOverScrolledToTopListener() {
            @Override
            public void onOverScrolled(boolean isTopY) {
                swipe_refresh.setEnabled(isTopY);
            }
        });
    }

    /**
     * Renders the header from signedBean, so it must only run when the bean is non-null; both
     * initView and a successful getSignDetail call it.
     */
    private void notifyUI() {
        ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(
                signedBean.userId, 0), iv_user_icon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));

        tv_user_name.setText(signedBean.userName);
        // A subject is shown only when subjectId is non-empty and not "0".
        if (!TextUtils.isEmpty(signedBean.subjectId) && !signedBean.subjectId.equals("0")) {

            tv_theme_name.setVisibility(View.VISIBLE);
            tv_theme_name.setText("(主题：" + signedBean.subjectName + ")");
        } else {
            tv_theme_name.setVisibility(View.GONE);
        }

        // For a picture message the body holds a single image reference, so the text and sign
        // views are hidden and a one-item grid is shown instead.
        if (!TextUtil.isEmpty(signedBean.mediaType) && "picture".equals(signedBean.mediaType)) {//图片消息类型
            tv_user_msg.setVisibility(View.GONE);
            iv_sign.setVisibility(View.GONE);
            layout_nine_grid.setVisibility(View.VISIBLE);
            List<String> mList = new ArrayList<>();
            mList.add(signedBean.body);
            setNineGrid(mList);
        }else {
            tv_user_msg.setText(signedBean.body);
        }

        // 秒级时间戳转换为毫秒
        if (signedBean.time < 9999999999L) {
            signedBean.time = 1000L * signedBean.time;
        }
        tv_send_time.setText(TimeUtils.strToDateMonth(new Date(signedBean.time)));
    }

    private void setNineGrid(final List<String> preViewList) {
        // Available width is the screen width minus 28 dp of margins.
        int width = CommonVar.getInstance().getScreenWidth() - Utils.dip2px(ActSignedDetail.this, 28);
        int availableWidth = width;
        int size = preViewList.size();
        int imageWidth;
        boolean isLongImage = false;
        // A single image starts at 300 by 300, replaced by the size UIUtils reports for the
        // reference when it gives at least two values; a height above 2000 marks it as a long
        // image for the adapter.
        if (size == 1) {
            imageWidth = 300;
            int imageHeight = 300;
            int[] imageWidthHeightToUrl = UIUtils.getImageWidthHeightToUrl(preViewList.get(0));
            if (imageWidthHeightToUrl != null) {
                if (imageWidthHeightToUrl.length >= 2) {
                    imageWidth = imageWidthHeightToUrl[0];
                    imageHeight = imageWidthHeightToUrl[1];
                }
            }
            if (imageHeight > 2000) isLongImage = true;
            layout_nine_grid.setSingleImageSize(imageWidth, imageHeight);
        }

        // Cell width for three columns with two 4 dp gaps: with 1000 px available and 4 dp equal
        // to 8 px, (1000 - 16) / 3 gives 328 px; it replaces the single-image width computed
        // above.
        imageWidth = (availableWidth - Utils.dip2px(ActSignedDetail.this, 4) * 2) / 3;


        layout_nine_grid.setAdapter(new NineImageAdapter(this, preViewList, imageWidth, isLongImage));
        layout_nine_grid.setOnImageClickListener(new NineGridView.OnImageClickListener() {
            @Override
            public void onImageClick(int position, View view) {
                onImageItemClick(position, preViewList, view);
            }
        });


    }

    /**
     * Opens the gallery at the tapped position, giving it every image reference and one start
     * rectangle per image, each taken from the tapped view.
     */
    private void onImageItemClick(int position, List<String> preViewList, View view) {
        ArrayList<AnimationRect> mOriginRectList = new ArrayList<>();
        ArrayList<String> mImageList = new ArrayList<>();

        int imgsize = preViewList.size();
        for (int i = 0; i < imgsize; i++) {
            // The clicked view is cast to ImageView, so the grid must report image views here.
            ImageView imageView = (ImageView) view;
            mOriginRectList.add(AnimationRect.buildFromImageView(ActSignedDetail.this,imageView));
        }

        mImageList.addAll(preViewList);

        startActivity(GalleryAnimationActivity.newIntent(mImageList, mOriginRectList, position,true));
    }

    /**
     * Only the types that arrived without a bean fetch it, using the message id read in onCreate.
     */
    @Override
    public void initLoad() {
        super.initLoad();

        if (signedBean == null) {
            getSignDetail(message_id);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_left) {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy, while the activity's fields are still in place.
        if(mRxManager !=null){
            mRxManager.clear();
        }
        super.onDestroy();
    }

    /**
     * Asks the server for the sign detail of messageId on an IO thread and handles the answer on
     * the main thread; failures are only logged.
     */
    public void getSignDetail(String messageId) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().
                getSignDetail(NetJsonParameterUtils.getSignedDetail(ActSignedDetail.this, messageId))
                .compose(RxSchedulerHelper.<BaseBean<SignedDataBean>>io_main())
                .subscribe(new Subscriber<BaseBean<SignedDataBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("dateleComment", "onError", e);

                    }

                    @Override
                    public void onNext(BaseBean<SignedDataBean> baseBean) {
                        // result 1 means success: the bean is replaced, and for types 2 and 3 the
                        // count-free titles are rewritten in mTitles and in the indicator's first
                        // two child TextViews, which are assumed to be the title labels.
                        if (baseBean.result == 1) {
                            signedBean = baseBean.data;
                            if (type == 2) {
                                mTitles[0] = "已签收（" + signedBean.signedCount + "）";
                                mTitles[1] = "未签收（" + signedBean.unsignCount + "）";
                                ((TextView) mIndicator.getChildAt(0)).setText(mTitles[0]);
                                ((TextView) mIndicator.getChildAt(1)).setText(mTitles[1]);
                            }else if (type == 3) {
                                mTitles[0] = "已签收（" + signedBean.signedCount + "）";
                                mTitles[1] = "未签收（" + signedBean.unsignCount + "）";
                                ((TextView) mIndicator.getChildAt(0)).setText(mTitles[0]);
                                ((TextView) mIndicator.getChildAt(1)).setText(mTitles[1]);
                            }

                            // Runs for every type on success, so the header shows the fetched
                            // bean.
                            notifyUI();
                        } else {
                            setErrorToast(baseBean);
                            // After the error toast, code 3001 also closes the screen; other codes
                            // leave it open with no data.
                            if (baseBean.error.code == 3001) {
                                onBackPressed();
                            }

                        }

                    }
                }));
    }

    /**
     * Lowers the unsigned count by one, relabels the second tab (this label drops the brackets
     * used elsewhere), then broadcasts SINGED_REMOVE_USER with the current message id; signedBean
     * must be non-null when this is called.
     */
    public void setRemoveView() {
        signedBean.unsignCount--;
        mTitles[1] = "未签收 " + signedBean.unsignCount;
        ((TextView) mIndicator.getChildAt(1)).setText(mTitles[1]);

        Intent intent = new Intent();
        intent.setAction(ConstantReceiver.SINGED_REMOVE_USER);
        intent.putExtra("messageId", message_id);
        sendBroadcast(intent);
    }
}
