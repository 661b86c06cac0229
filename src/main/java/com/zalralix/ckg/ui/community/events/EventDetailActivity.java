/*
 * Shows one community event chosen by the "act_id" intent extra. onCreate loads a cached detail
 * stored under "活动" plus act_id, and initLoad draws it at once before asking the server for a
 * fresh copy; each successful reply replaces mDetailBean, rewrites that cache entry and redraws
 * the header, organizer, sign-up button and applicant strip. A ViewPager below holds a comment
 * list at index 0 and a like list at index 1, and its indicator titles carry the counts from the
 * latest detail. The bottom area switches between an action row and a comment editor, and
 * comments, likes, collecting, cancelling a sign-up and deleting each run as Rx requests gathered
 * in one RxManager that onDestroy clears. initLoad needs mDetailBean from onCreate and the views
 * and fragments set up in initView.
 */
package com.zalralix.ckg.ui.community.events;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseFragmentActivity;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.quadevo.base.views.SimpleViewPagerIndicator;
import com.quadevo.base.views.dialog.CallUPDialog;
import com.quadevo.base.views.emojicon.EmojiconEditText;
import com.quadevo.base.views.emojicon.EmojiconTextView;
import com.quadevo.base.views.face.FaceRelativeLayout;
import com.quadevo.base.views.goodview.GoodView;
import com.quadevo.base.views.popuwindow.ListPopuwindow;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.common.bean.events.ActionDetailBean;
import com.quadevo.common.bean.events.CommentListbean;
import com.quadevo.common.bean.home.ForwardBean;
import com.quadevo.common.bean.select.BaseSelectBean;
import com.quadevo.common.bean.select.BaseShareBean;
import com.quadevo.common.sqlite.DraftAndCacheDao;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.TimeUtils;
import com.quadevo.utilslibrary.UIUtils;
import com.quadevo.xmpp.xmpp.XmppProtocol;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.app.MyApplication;
import com.zalralix.ckg.ui.api.CwkNetParameterUtils;
import com.zalralix.ckg.ui.api.CwkNetWorks;
import com.zalralix.ckg.ui.base.adapter.FragmentAdapter;
import com.zalralix.ckg.ui.common.JoinActivity;
import com.zalralix.ckg.ui.common.fragment.CommonCommentFragment;
import com.zalralix.ckg.ui.common.fragment.CommonPraiseFragment;
import com.zalralix.ckg.ui.community.events.adapter.EventUserAdapter;
import com.zalralix.ckg.ui.message.map.MapPathActivity;
import com.zalralix.ckg.ui.selector.base.BaseSelectActivity;
import com.zalralix.ckg.ui.userinfo.accountinfo.HomeReportActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.umeng.UmengUtils;
import com.zalralix.ckg.utils.CommonVar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

/**
 * 事件详情
 */

public class EventDetailActivity extends BaseFragmentActivity {


    private SecondTitleBarViewImg titleBar;
    /**
     * Id of the shown event, read from the "act_id" extra; it forms the cache key and goes into
     * most requests sent from this screen.
     */
    private String act_id;
    private AppBarLayout appBar;
    private TextView tv_event_title;
    private TextView tv_event_start_time;
    private TextView tv_event_address;
    private TextView tv_name;
    private TextView tv_phone_num;
    private TextView tv_location;
    private EmojiconTextView tv_activity_content;
    /**
     * Shows apply_cnt, the number already signed up.
     */
    private TextView tv_join_ok;
    /**
     * Shows amount, which joinEvent compares with apply_cnt to decide whether the event is full.
     */
    private TextView tv_join_con;
    private TextView tv_dialog_hint;

    private RecyclerView rv_event_users;
    private ImageView iv_event_cover;

    private EventUserAdapter userAdapter;
    private InputMethodManager imm;
    /**
     * Confirmation dialog for cancelling this user's sign-up, built by showActionExitDialog.
     */
    private Dialog deleteDialog;
    /**
     * Confirmation dialog for deleting the event, built by deleteDialog().
     */
    private Dialog deleteDialog1;
    private Dialog hintDialog;
    private Dialog dialog;

    private Button btn_confirm;
    private Button btn_cancel;
    private Button btn_confirm1;
    private Button btn_cancel1;

    /**
     * Backing list of the horizontal applicant strip; notifyUiChanged clears it and refills it
     * from apply_list on every detail load, and userAdapter holds this same list.
     */
    private List<CommentListbean> mListbeen;
    private SwipeRefreshLayout mSwipeRefresh;
    private ImageView iv_praise;
    private EmojiconEditText ed_write_comment;
    private RelativeLayout rl_face;
    private FaceRelativeLayout facerelative;
    private LinearLayout ll_bottom;

    private ImageButton btn_addface;
    private LinearLayout ll_comment;
    /**
     * Trimmed editor text, updated by textWatcher on each edit.
     */
    private String strContent;
    /**
     * Target user of a reply, set by setReplyUid; when it is non-empty, commentEvent sends the
     * comment as a reply to comment_id.
     */
    private String strSendtoUid;
    private String comment_id;
    private Button btn_send;
    private GoodView goodView;
    private List<String> mListGroupMemberId;
    private RelativeLayout layout_left;
    private RelativeLayout layout_right;

    // 是否取消回复评论
    private boolean is_cancel;

    private int to_uid;
    private ImageView iv_join_in;
    private TextView btn_join_in;
    private RelativeLayout rl_map;
    private RelativeLayout rl_join;
    private LinearLayout rl_phone_num;
    private RelativeLayout rl_layout;
    private CircleImageView user_avatar;
    /**
     * Runs the delayed focus and keyboard request in setReplyUid.
     */
    private Handler handler = new Handler();

    private ViewPager mViewPager;
    private SimpleViewPagerIndicator mIndicator;
    /**
     * Index of the selected tab, updated on page selection so that later title refreshes keep the
     * same tab highlighted.
     */
    private int nowPosition = 0;

    private FragmentAdapter mAdapter;

    /**
     * Index 0 must hold the CommonCommentFragment and index 1 the CommonPraiseFragment, because
     * getEventDetail and likeEvent cast by these positions.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Base tab labels used until a detail is known; notifyIndicator replaces the array with labels
     * that carry counts.
     */
    private String[] mTitles = {"\u8bc4\u8bba", "\u8d5e"};
    /**
     * Latest event detail, from the cache or the server; many click handlers read it directly, and
     * it is null until one of the two is available.
     */
    private ActionDetailBean mDetailBean;
    //底部回复框
    private TextWatcher textWatcher = new TextWatcher() {
        // Only afterTextChanged acts; the other two callbacks are empty.
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trimmed text decides the button mode, so a box holding only spaces counts as empty.
            strContent = ed_write_comment.getText().toString().trim();
            // With no text the send button becomes a grey cancel button and is_cancel is set, so
            // the next press in commentEvent closes the editor instead of sending.
            if (TextUtil.isEmpty(strContent)) {
                btn_send.setTextColor(getResources().getColor(R.color.color_gray_999));
                btn_send.setBackgroundResource(R.drawable.com_btn_corners);
                btn_send.setText("\u53d6\u6d88");
                is_cancel = true;
            } else {
                // Any non-blank text clears cancel mode and restores the enabled send style.
                is_cancel = false;
                btn_send.setEnabled(true);
                btn_send.setTextColor(getResources().getColor(R.color.topbar_btn_text_color));
                btn_send.setBackgroundResource(R.drawable.btn_bg_corner_login);
                btn_send.setText("\u8bc4\u8bba");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        // Created before any request is made, because every network call in this activity is added
        // to it.
        mRxManager = new RxManager();
        act_id = getIntent().getStringExtra("act_id");
        mDao = DraftAndCacheDao.getInstance();
        // The cache lookup may return null for an event never opened before; initLoad then skips
        // the early draw and waits for the server.
        mDetailBean = (ActionDetailBean) mDao.getCacheObject("活动" + act_id);
    }

    private RxManager mRxManager;
    private DraftAndCacheDao mDao;

    @Override
    protected void onDestroy() {
        // Releases the requests gathered in mRxManager before the activity is destroyed.
        mRxManager.clear();
        super.onDestroy();
    }

    @Override
    public void initTitleView() {
        titleBar = (SecondTitleBarViewImg) findViewById(R.id.rl_titlebar);
        // Both title-bar buttons send clicks to this activity; onClick handles them under the ids
        // iv_left and iv_right.
        titleBar.setBtnLeftOnclickListener(this);
        titleBar.setBtnRightOnclickListener(this);
        titleBar.setIvRight(R.drawable.tab_icon_more);
        titleBar.setTitleText("活动详情");
        ivRight = titleBar.getIvRight();
        ivRight.setVisibility(View.VISIBLE);
        titleBar.hideLineSplit();
    }

    private ImageView ivRight;

    @Override
    public void initView() {
        // Input manager kept for showing and hiding the keyboard in the comment editor.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        rl_layout = (RelativeLayout) findViewById(R.id.rl_layout);
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        mSwipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, android.R.color.holo_green_dark);
        appBar = (AppBarLayout) findViewById(R.id.appBar);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mIndicator = (SimpleViewPagerIndicator) findViewById(R.id.pager_indicator);
        iv_praise = (ImageView) findViewById(R.id.iv_praise);
        rl_face = (RelativeLayout) findViewById(R.id.rl_face);
        ed_write_comment = (EmojiconEditText) findViewById(R.id.ed_write_comment);
        facerelative = (FaceRelativeLayout) findViewById(R.id.facerelative);
        facerelative.setOnFaceSelectedListener(ed_write_comment);
        btn_send = (Button) findViewById(R.id.btn_send);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
        layout_left = (RelativeLayout) findViewById(R.id.layout_left);
        layout_right = (RelativeLayout) findViewById(R.id.layout_right);
        iv_join_in = (ImageView) findViewById(R.id.iv_join_in);
        btn_join_in = (TextView) findViewById(R.id.btn_join_in);
        btn_addface = (ImageButton) findViewById(R.id.btn_addface);
        rl_map = (RelativeLayout) findViewById(R.id.rl_map);
        rl_join = (RelativeLayout) findViewById(R.id.rl_join);
        rl_phone_num = (LinearLayout) findViewById(R.id.rl_phone_num);
//content
        tv_event_title = (TextView) findViewById(R.id.tv_event_title);
        tv_event_start_time = (TextView) findViewById(R.id.tv_event_start_time);
        tv_event_address = (TextView) findViewById(R.id.tv_event_address);
        tv_name = (TextView) findViewById(R.id.tv_name);
        user_avatar = (CircleImageView) findViewById(R.id.user_avatar);
        tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);
        tv_join_ok = (TextView) findViewById(R.id.tv_join_ok);
        tv_join_con = (TextView) findViewById(R.id.tv_join_con);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_activity_content = (EmojiconTextView) findViewById(R.id.tv_activity_content);
//        rv
        rv_event_users = (RecyclerView) findViewById(R.id.rv_event_users);
        iv_event_cover = (ImageView) findViewById(R.id.iv_event_cover);

        // Applicant avatars scroll horizontally in a single row.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_event_users.setLayoutManager(manager);
        mListbeen = new ArrayList<>();
        userAdapter = new EventUserAdapter(mListbeen, this);
        rv_event_users.setAdapter(userAdapter);
        // Must run after mIndicator and mViewPager are found above, because initFragment
        // configures both.
        initFragment();

    }


    /**
     * Draws a detail into the header views, stops the refresh spinner and refreshes the applicant
     * strip and tab counts; both initLoad and a successful getEventDetail call it.
     */
    private void notifyUiChanged(ActionDetailBean data) {
        mSwipeRefresh.setRefreshing(false);
        tv_event_title.setText(data.title + "");
        // start_time and end_time are formatted separately and joined with a dash; setJoinView
        // parses the same two fields as whole seconds.
        String startTime = TimeUtils.getStringTime(data.start_time);
        String endTime = TimeUtils.getStringTime(data.end_time);
        tv_event_start_time.setText(startTime + "-" + endTime);
        tv_event_address.setText(data.address + "");
        tv_name.setText(data.user_name + "");
        tv_phone_num.setText(data.mobile);
        tv_join_ok.setText(data.apply_cnt + "");
        tv_join_con.setText(data.amount + "");
        tv_location.setText(data.address + "");

        tv_activity_content.setText(data.brief + "");
        // The organizer avatar URL is derived from user_id rather than read from the detail.
        ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(data.user_id, 0), user_avatar, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
        ImageLoader.getInstance().displayImage(data.cover, iv_event_cover, PicOptionsUtil.getOptions(R.drawable.icon_default_home_item_more_pic));

        //点赞
        if (data.has_like == 1) {
            // has_like equal to 1 marks the current user's like; any other value shows the plain
            // icon.
            iv_praise.setImageResource(R.drawable.praise_press);
        } else {
            iv_praise.setImageResource(R.drawable.praise_normal);
        }
        // setJoinView reads mDetailBean rather than data, so callers set mDetailBean first;
        // initLoad and getEventDetail both do.
        setJoinView();

        // The list is cleared first so a reload replaces applicants instead of appending them; a
        // null apply_list leaves the strip empty.
        mListbeen.clear();
        if (data.apply_list != null) {
            mListbeen.addAll(data.apply_list);
        }
        userAdapter.notifyDataSetChanged();
        // Keeps the currently selected tab while its title picks up the new counts.
        notifyIndicator(nowPosition);
    }

    @Override
    public void initListener() {
        rl_join.setOnClickListener(this);
        rl_map.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        iv_praise.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        layout_left.setOnClickListener(this);
        layout_right.setOnClickListener(this);
        btn_addface.setOnClickListener(this);
        rl_phone_num.setOnClickListener(this);
        // One Rect is reused on every layout pass so the listener allocates nothing per call.
        final Rect r = new Rect();
        rl_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Keyboard detection: the visible window frame is compared with the root view
                // height, and a gap over 200dp counts as an open keyboard; for example a 1920px
                // root with 1100px visible leaves 820px, above 600px at a density of 3.
                rl_layout.getWindowVisibleDisplayFrame(r);
                final int screenHeight = rl_layout.getRootView()
                        .getHeight();
                final int heightDifference = screenHeight
                        - (r.bottom - r.top);
                if (heightDifference > UIUtils.dip2px(
                        MyApplication.getInstance(), 200)) {
                    // 如果键盘是弹出状态
                    if (rl_face.getVisibility() == View.VISIBLE) {
                        rl_face.setVisibility(View.GONE);
                    }
                }
            }
        });
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the detail, and that reload also reloads the comment
                // list.
                getEventDetail();
            }
        });
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The offset is 0 when the app bar is fully expanded and negative while it
                // collapses, so pull-to-refresh is enabled only at the top and does not take over
                // upward scrolls.
                if (verticalOffset >= 0) {
                    mSwipeRefresh.setEnabled(true);
                } else {
                    mSwipeRefresh.setEnabled(false);
                }
            }
        });
//底部回复框
        ed_write_comment.addTextChangedListener(textWatcher);
    }


    @Override
    public void initLoad() {
        // Draws the cached copy first so the screen is filled before the network reply, then
        // always fetches a fresh copy.
        if (mDetailBean != null) {
            notifyUiChanged(mDetailBean);
        }
        getEventDetail();
    }

    /*
    * 获取详情
    * */
    private void getEventDetail() {
        // Fetches the detail. On success the reply becomes mDetailBean, overwrites the cache
        // entry, redraws the screen and reloads page 1 of the comment list. On failure the spinner
        // stops and an error toast is shown; error code 1023 also deletes the cache entry and
        // leaves the screen.
        mRxManager.add(CwkNetWorks.getInstance().getCommonApi().getEventDetail(CwkNetParameterUtils.getEventDetail(this, act_id))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<ActionDetailBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwipeRefresh.setRefreshing(false);
                        Mylog.e("getEventDetail", e);
                    }

                    @Override
                    public void onNext(BaseBean<ActionDetailBean> baseBean) {
                        if (baseBean.result == 1) {
                            // Stored before notifyUiChanged because setJoinView and
                            // notifyIndicator read the field, not the argument.
                            mDetailBean = baseBean.data;
                            mDao.UpdateCacheObject("活动" + act_id, mDetailBean);
                            notifyUiChanged(baseBean.data);
                            ((CommonCommentFragment) mFragments.get(0)).loadData(1);
                        } else {
                            mSwipeRefresh.setRefreshing(false);
                            setErrorToast(baseBean);
                            if (baseBean.error.code == 1023) {
                                mDao.deleteCacheObject("活动" + act_id);
                                onBackPressed();
                            }
                        }
                    }
                }));
    }

    private void initFragment() {
        // Both fragments get the same arguments bundle, keyed by "item_id" with the event id.
        Bundle args = new Bundle();
        args.putString("item_id", act_id);
        CommonCommentFragment commentFragment = new CommonCommentFragment();
        commentFragment.setArguments(args);
        CommonPraiseFragment praiseFragment = new CommonPraiseFragment();
        praiseFragment.setArguments(args);
        mFragments.add(commentFragment);
        mFragments.add(praiseFragment);
        // Shows the base labels with the first tab selected; the counts appear later through
        // notifyIndicator.
        mIndicator.setTitles(mTitles, nowPosition);
        mIndicator.setTitleViewCallback(new SimpleViewPagerIndicator.TitleViewCallback() {
            @Override
            public void pressPosition(int position) {
                // Tapping an indicator title moves the pager, and the page listener then updates
                // the indicator and nowPosition.
                mViewPager.setCurrentItem(position);
            }
        });
        mAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Feeds the scroll fraction to the indicator so it follows drags between the two
                // pages.
                mIndicator.scroll(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                nowPosition = position;
                notifyIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Rebuilds the tab titles from the current counts and selects position. With reply_cnt 5 and
     * like_cnt 2, each title becomes its base label followed by a space and the count; while
     * mDetailBean is null the previous titles stay.
     */
    public void notifyIndicator(int position) {
        if (mDetailBean != null) {
            mTitles = new String[]{"\u8bc4\u8bba " + mDetailBean.reply_cnt, "\u8d5e " + mDetailBean.like_cnt};
        }
        mIndicator.setTitles(mTitles, position);
    }


    /**
     * Central click handler for the title bar, the bottom bar, the emoji button, the like icon and
     * the header rows registered in initListener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.layout_left:
                showComment();
                break;
            case R.id.layout_right:
                joinEvent();
                break;
            case R.id.btn_addface:
                showaboutface_addmore(rl_face);
                break;
            case R.id.iv_praise:
                // Security level 2 or above blocks liking and shows a hint; level 3 shows a longer
                // message that also covers chat.
                if (CommonVar.getInstance().getSecurityLevel() >= 2) {
                    String hint = "您已被管理员禁止在社群发言";
                    if (CommonVar.getInstance().getSecurityLevel() == 3) {
                        hint = "您已被管理员禁止在社群和聊天模块发言";
                    }
                    showHintDialog(hint);
                    return;
                }
                if (mDetailBean != null) {
                    // The animation direction follows the current like state: an existing like is
                    // removed, otherwise one is added. With no detail loaded the tap does nothing.
                    if (mDetailBean.has_like == 1) {
                        praiseAnimation(v, false);
                    } else {
                        praiseAnimation(v, true);
                    }
                }
                break;
            case R.id.btn_send:
                // The same security check guards sending a comment.
                if (CommonVar.getInstance().getSecurityLevel() >= 2) {
                    String hint = "您已被管理员禁止在社群发言";
                    if (CommonVar.getInstance().getSecurityLevel() == 3) {
                        hint = "您已被管理员禁止在社群和聊天模块发言";
                    }
                    showHintDialog(hint);
                    return;
                }
                // is_click blocks a second send while a comment request is in flight. It is
                // cleared on completion, on error, or when no request is sent.
                if (!is_click) {
                    is_click = true;
                    commentEvent();
                }
                break;
            case R.id.iv_right:
                // Builds the menu for each open. The event owner, matched by the stored "uid"
                // preference, gets the entry that leads to editEvent only while is_end is false,
                // plus the delete, share-to-community and forward entries; other users get the
                // report entry in place of edit and delete.
                if (mDetailBean != null) {
                    // The list is refilled in place because the popup's item handler looks labels
                    // up in this same list by position.
                    popuList.clear();
                    if (CommonVar.getInstance().getPerferceMap().get("uid").equals(mDetailBean.user_id)) {
                        if (!is_end) {
                            popuList.add("\u7f16\u8f91");
                        }
                        popuList.add("\u5220\u9664");
                        popuList.add("\u5206\u4eab\u5230\u793e\u7fa4");
                        popuList.add("\u8f6c\u53d1");
                        showPopuWindow(this, v);
                    } else {
                        popuList.add("\u4e3e\u62a5");
                        popuList.add("\u5206\u4eab\u5230\u793e\u7fa4");
                        popuList.add("\u8f6c\u53d1");
                        showPopuWindow(this, v);
                    }
                }
                break;
            case R.id.rl_join:
                joinMan();
                break;
            case R.id.rl_map:
                gotoMap();
                break;
            case R.id.rl_phone_num:
                sendPhone();
                break;
            default:
                break;
        }
    }

    /**
     * Created on the first menu open and reused after that, together with its item listener.
     */
    ListPopuwindow popuwindow;
    private List<String> popuList = new ArrayList<>();

    private void showPopuWindow(Context context, View v) {
        if (popuwindow == null) {
            popuwindow = new ListPopuwindow(context, popuList);
            popuwindow.setPopuOnItemClickListener(new ListPopuwindow.PopuOnItemClickListener() {
                @Override
                public void onItemClickListener(AdapterView<?> parent, View view, int position, long id) {
                    // Dispatches on the label text at the tapped position, so a label added to
                    // popuList needs a matching case here to do anything.
                    switch (popuList.get(position)) {
                        case "\u5206\u4eab\u5230\u793e\u7fa4":
                            shareCircle();
                            break;
                        case "\u5206\u4eab":
                            shareEvent();
                            break;
                        case "\u5220\u9664":
                            deleteDialog();
                            break;
                        case "\u7f16\u8f91":
                            editEvent();
                            break;
                        case "\u6536\u85cf":
                        case "\u53d6\u6d88\u6536\u85cf":
                            delCollect(mDetailBean.has_collect);
                            break;
                        case "\u4e3e\u62a5":
                            reportEvent();
                            break;
                        case "\u8f6c\u53d1":
                            transferMsg();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        // Shown anchored to the tapped title-bar view.
        popuwindow.show(v);
    }

    /**
     * 分享到圈子
     */
    private void shareCircle() {
        // Opens the home posting screen with a forward card built from the detail (item type
        // "activity") and a link from UmengUtils.getTagUrl with type 2 and the event id.
        String thumb = UmengUtils.defaultImg;
        ForwardBean forwardBean = new ForwardBean(mDetailBean.cover, mDetailBean.title,
                mDetailBean.brief, mDetailBean.user_id, mDetailBean.id, "activity", mDetailBean.user_name, "", "\u6765\u81ea\u4e8e\u6d3b\u52a8");
        String content = mDetailBean.brief;
        String url = UmengUtils.getTagUrl(2, mDetailBean.id, "");
        CommonVar.getInstance().startHomeSendActivity(this, forwardBean, content, url);
    }

    /**
     * Opens the contact selector to forward the event as a card with a share bean attached.
     */
    private void transferMsg() {
        String thumb = UmengUtils.defaultImg;
        thumb = mDetailBean.cover;
        ForwardBean forwardBean = new ForwardBean(mDetailBean.cover, mDetailBean.title,
                mDetailBean.brief, mDetailBean.user_id, mDetailBean.id, "activity", mDetailBean.user_name, "", "\u6765\u81ea\u4e8e\u6d3b\u52a8");

        Intent intent = new Intent(EventDetailActivity.this, BaseSelectActivity.class);
        // form_type is chosen from item_type: 3 for "activity" and 2 for every other value.
        if (forwardBean.item_type.equals("discuss")) {
            intent.putExtra("form_type", 2);
        } else if (forwardBean.item_type.equals("activity")) {
            intent.putExtra("form_type", 3);
        } else if (forwardBean.item_type.equals("company")) {
            intent.putExtra("form_type", 2);
        } else if (forwardBean.item_type.equals("demand")) {
            intent.putExtra("form_type", 2);
        } else if (forwardBean.item_type.equals("cabinet")) {
            intent.putExtra("form_type", 2);
        } else if (forwardBean.item_type.equals("group")) {
            intent.putExtra("form_type", 2);
        } else {
            intent.putExtra("form_type", 2);
        }
        BaseShareBean baseShareBean = new BaseShareBean();
        // The share link uses act_id while the forward card uses mDetailBean.id, and the cover
        // image is the shared thumbnail.
        baseShareBean.share_type = 0;
        baseShareBean.title = "活动" + getString(R.string.from_app);
        baseShareBean.targetUrl = UmengUtils.getTagUrl(2, act_id, "");
        baseShareBean.description = "" + mDetailBean.title;
        baseShareBean.isFile = false;
        baseShareBean.showMore = true;
        baseShareBean.shareImage = thumb;
        baseShareBean.forwardBean = forwardBean;
        intent.putExtra("shareBeanType", baseShareBean);
        startActivity(intent);
    }

    List<BaseSelectBean> addAtFriends;
    /**
     * Guard against a second send while a comment request is in flight.
     */
    boolean is_click = false;

    /**
     * 添加评论
     */
    private void commentEvent() {
        // Reads the editor and either closes it, sends a comment or reply, or rejects empty text,
        // clearing is_click on every path that sends no request. A guest is sent to the login
        // screen instead.
        if (!MyApplication.getInstance().isLogined()) {
            is_click = false;
            IntentUtils.gotoLogin(this);
            return;
        }
        // This local shadows the field: the untrimmed text is sent, and trimming is used only for
        // the emptiness check.
        String strContent = ed_write_comment.getText().toString();
        rl_face.setVisibility(View.GONE);
        // In cancel mode the press only closes the editor, so the button behaves as the cancel
        // button drawn by textWatcher.
        if (is_cancel) {
            cancelComment();
            is_click = false;
        } else {
            if (!strContent.trim().isEmpty()) {
                if (!TextUtils.isEmpty(strSendtoUid)) {
                    commentHttp(comment_id, strSendtoUid, strContent);
                } else {
                    commentHttp("", "", strContent);
                }
            } else {
                showToast("\u8bc4\u8bba\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a!");
                is_click = false;
            }
        }
    }

    private void commentHttp(String comment_id, String to_uid, String strContent) {
        if (addAtFriends != null && addAtFriends.size() != 0) {
            for (BaseSelectBean addAtFriend : addAtFriends) {
                if (strContent.contains("@" + addAtFriend.getName())) {
                    strContent = strContent.replace("@" + addAtFriend.getName(), XmppProtocol.getXml(addAtFriend.getUserId()));
                }
            }
        }
        Map<String, String> params = NetParameterUtils.comment(this, "activity", act_id, strContent, to_uid, comment_id);
        mRxManager.add(NetWorks.getInstance().getCommonApi().comment(params)
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                        // Clearing is_click in both onCompleted and onError re-enables sending
                        // whether the request ends normally or fails.
                        is_click = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        is_click = false;
                        Mylog.e("commentHttp", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            ToastUtils.showTextToast(EventDetailActivity.this, "评论成功", true, 60);
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            // Hides the keyboard through whichever view currently holds focus.
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            // Clearing the text fires textWatcher, which switches to cancel mode;
                            // cancelComment on the next line then resets is_cancel and closes the
                            // editor, so this order matters.
                            ed_write_comment.setText("");
                            cancelComment();
                            // Reloads the detail so the comment count and comment list show the
                            // new entry, then notifies listeners of HOME_FRAGMENT_NOTIFY.
                            getEventDetail();
                            sendBrodCast();
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    /**
     * Opens the report screen for this event with intType 2, naming link_man as the contact.
     */
    private void reportEvent() {
        Intent intent = new Intent(this, HomeReportActivity.class);
        intent.putExtra("msg", mDetailBean.title);
        intent.putExtra("name", mDetailBean.link_man);
        intent.putExtra("to_uid", mDetailBean.user_id);
        intent.putExtra("item_id", mDetailBean.id);
        intent.putExtra("intType", 2);
        startActivity(intent);
    }

    //    phone
    private CallUPDialog phoneDialog;

    /**
     * Shows a dialog with the organizer's mobile number; its confirm button places the call with
     * ACTION_CALL, which Android allows only when the app holds the CALL_PHONE permission, and
     * every button closes the dialog.
     */
    private void sendPhone() {
        phoneDialog = new CallUPDialog(this, R.style.Dialog_sex, R.layout.call_up, mDetailBean.mobile);
        phoneDialog.show();
        phoneDialog.OnListener(new CallUPDialog.MyonListener() {
            @Override
            public void onClick(View v) {
                phoneDialog.dismiss();
                switch (v.getId()) {
                    case R.id.tv_callup_true:
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + mDetailBean.mobile));
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    /**
     * 参加活动
     */
    private void joinEvent() {
        // Handles the sign-up button: guests go to login, the organizer sees a notice that the
        // organizer cannot cancel, and nothing happens before a detail is loaded.
        if (!MyApplication.getInstance().isLogined()) {
            IntentUtils.gotoLogin(this);
            return;
        }
        if (mDetailBean != null) {
            if (CommonVar.getInstance().getPerferceMap().get("uid").equals(mDetailBean.user_id)) {
                showDialog();
                return;
            }
        } else {
            return;
        }
        // Counts as full when apply_cnt equals amount, for example "20" and "20", unless the
        // button already shows the cancel label, so a signed-up user can still cancel.
        if (mDetailBean.apply_cnt.equals(mDetailBean.amount) && !btn_join_in.getText().toString().equals("取消报名")) {
            showToast("活动报名人数已满!");
            return;
        }
        // has_apply "1" means the user is signed up, which leads to the cancel confirmation;
        // otherwise JoinActivity opens with request code 100, and onActivityResult treats result
        // 101 as a completed sign-up.
        if (mDetailBean.has_apply.equals("1")) {
            showActionExitDialog();
        } else {
            Intent intent = new Intent(this, JoinActivity.class);
            intent.putExtra("act_id", act_id);
            intent.putExtra("type", 1);
            startActivityForResult(intent, 100);
        }
    }

    /**
     * Opens the share screen from CommonVar with the cover as thumbnail and the same tag link,
     * attaching the forward card as "forward_bean".
     */
    private void shareEvent() {
        String thumb = UmengUtils.defaultImg;
        thumb = mDetailBean.cover;
        ForwardBean forwardBean = new ForwardBean(mDetailBean.cover, mDetailBean.title,
                mDetailBean.brief, mDetailBean.user_id, mDetailBean.id, "activity", mDetailBean.user_name, "", "\u6765\u81ea\u4e8e\u6d3b\u52a8");
        Intent intent = CommonVar.getInstance().startUmengShareAct(this,
                "活动" + getString(R.string.from_app), mDetailBean.title + "", thumb,
                UmengUtils.getTagUrl(2, act_id, ""), 0, true, false);
        intent.putExtra("forward_bean", forwardBean);
        startActivity(intent);
    }


    /**
     * Opens the event editor pre-filled from the detail, with request code 1000 and FROM_TYPE 1.
     */
    private void editEvent() {
        Intent intent = new Intent(this, CreaterActActivity.class);
        intent.putExtra("cover", mDetailBean.cover);
        intent.putExtra("id", mDetailBean.id);
        intent.putExtra("cat_id", mDetailBean.cat_id);
        intent.putExtra("title", mDetailBean.title);
        intent.putExtra("amount", mDetailBean.amount);
        intent.putExtra("cat_name", mDetailBean.cat_name);
        intent.putExtra("link_man", mDetailBean.link_man);
        intent.putExtra("mobile", mDetailBean.mobile);
        intent.putExtra("start_time", mDetailBean.start_time);
        intent.putExtra("end_time", mDetailBean.end_time);
        intent.putExtra("city_name", mDetailBean.city_name);
        intent.putExtra("city_id", mDetailBean.city_id);
        // Coordinates and address_tag are passed only when city_id is present and not "0".
        if (mDetailBean.city_id != null) {
            if (!mDetailBean.city_id.equals("0")) {
                intent.putExtra("lat", mDetailBean.lat);
                intent.putExtra("lng", mDetailBean.lng);
                intent.putExtra("address_tag", mDetailBean.address_tag);
            }
        }

        intent.putExtra("department_id", mDetailBean.department_id);
        if (mDetailBean.department != null) {
            intent.putExtra("department_name", mDetailBean.department.department_name);
        }

        intent.putExtra("address", mDetailBean.address);
        intent.putExtra("brief", mDetailBean.brief);
        intent.putExtra("FROM_TYPE", 1);
        startActivityForResult(intent, 1000);
    }

    /**
     * Toggles collection from has_collect: "1" removes it, any other value adds it. has_collect
     * must not be null.
     */
    private void delCollect(String has_collect) {
        if (has_collect.equals("1")) {
            unCollect("activity");
        } else {
            sendCollectRequest("activity");
        }
    }

    /**
     * Adds the event to the user's collection; on success has_collect becomes "1" locally so the
     * next toggle removes it.
     */
    private void sendCollectRequest(String type) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().collect(NetJsonParameterUtils.collect(this, type, act_id, "", "", ""))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("getEventDetail", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            ToastUtils.showTextToast(getApplicationContext(), "\u6536\u85cf\u6210\u529f", true, 60);
                            mDetailBean.has_collect = "1";
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));

    }

    /**
     * Removes the event from the collection by act_id; the type argument is not used in the
     * request. On success has_collect becomes "0".
     */
    private void unCollect(String type) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().unCollect(NetJsonParameterUtils.unCollect(this, act_id))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            ToastUtils.showTextToast(getApplicationContext(), "\u53d6\u6d88\u6210\u529f", true, 60);
                            mDetailBean.has_collect = "0";
                        } else {
                            setErrorToast(baseBean);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
    }

    /**
     * Opens the route map at the event's coordinates and address.
     */
    private void gotoMap() {
        Intent intent = new Intent(this, MapPathActivity.class);
        intent.putExtra("lat", mDetailBean.lat);
        intent.putExtra("lng", mDetailBean.lng);
        intent.putExtra("addr", mDetailBean.address);
        intent.putExtra("address_tag", mDetailBean.address_tag);
        intent.putExtra("is_activity", true);
        startActivity(intent);
    }

    /**
     * Opens the full applicant list; apply_list is passed through the cast to Serializable, so the
     * list object must be serializable for the intent to carry it.
     */
    private void joinMan() {
        Intent intent = new Intent();
        intent.setClass(this, JoinManActivity.class);
        intent.putExtra("list", (Serializable) mDetailBean.apply_list);
        intent.putExtra("amount", mDetailBean.amount);
        intent.putExtra("apply_cnt", mDetailBean.apply_cnt);
        intent.putExtra("user_id", mDetailBean.user_id);
        startActivity(intent);
    }

    /**
     * 显示评论
     */
    private void showComment() {
        // Swaps the action row for the editor, focuses it and opens the keyboard, starting in
        // cancel mode because the box may be empty.
        ll_bottom.setVisibility(View.GONE);
        ll_comment.setVisibility(View.VISIBLE);
        ed_write_comment.requestFocus();
        imm.showSoftInput(ed_write_comment, 0);
        btn_send.setText("\u53d6\u6d88");
        is_cancel = true;
    }

    /**
     * 取消回复评论
     */
    private void cancelComment() {
        // Returns to the action row, hides the keyboard and the emoji panel, and leaves cancel
        // mode.
        ll_bottom.setVisibility(View.VISIBLE);
        ll_comment.setVisibility(View.GONE);
        imm.hideSoftInputFromWindow(ed_write_comment.getWindowToken(), 0);
        is_cancel = false;
        if (rl_face.getVisibility() == View.VISIBLE) {
            rl_face.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the emoji panel. If the input manager is active the keyboard is hidden and the
     * calling thread waits 100 ms before the panel flips; otherwise a visible panel closes and the
     * keyboard is forced open, or a hidden panel opens.
     */
    private void showaboutface_addmore(View view_show) {
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(ed_write_comment.getWindowToken(), 0);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (view_show.isShown()) {
                view_show.setVisibility(View.GONE);
            } else {
                view_show.setVisibility(View.VISIBLE);
            }
        } else {
            if (view_show.isShown()) {
                view_show.setVisibility(View.GONE);
                imm.showSoftInput(ed_write_comment, InputMethodManager.SHOW_FORCED);
            } else {
                view_show.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 通用动画
     */
    private void praiseAnimation(View view, boolean isAnimation) {
        // Updates the icon at once and plays a floating effect (the pressed icon when liking, "-1"
        // when unliking) before the request, then sends the like toggle with parameters from
        // NetParameterUtils.collect for type "activity".
        if (goodView == null) goodView = new GoodView(this);
        if (isAnimation) {
            goodView.setImage(R.drawable.praise_press);
            ((ImageView) (view)).setImageResource(R.drawable.praise_press);
        } else {
            goodView.setText("-1");
            ((ImageView) (view)).setImageResource(R.drawable.praise_normal);
        }
        goodView.show(view);

        likeEvent(NetParameterUtils.collect(this, "activity", act_id));
    }


    /**
     * 点赞
     */
    private void likeEvent(Map<String, String> map) {
        // Sends the like toggle. On success it notifies listeners, reloads the like list and flips
        // the local state: has_like 0 with like_cnt "4" becomes has_like 1 with "5", and the
        // reverse subtracts one. Without a detail it reloads from the server instead.
        mRxManager.add(NetWorks.getInstance().getCommonApi().like(map)
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("getEventDetail", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            sendBrodCast();
                            // The cast to CommonPraiseFragment relies on the like list being at
                            // index 1.
                            if (mFragments != null && mFragments.size() > 1) {
                                ((CommonPraiseFragment) mFragments.get(1)).refreshLoadData();
                            }
                            if (mDetailBean != null) {
                                if (mDetailBean.has_like == 1) {
                                    mDetailBean.has_like = 0;
                                    mDetailBean.like_cnt = (Integer.parseInt(mDetailBean.like_cnt) - 1) + "";
                                } else {
                                    mDetailBean.like_cnt = (Integer.parseInt(mDetailBean.like_cnt) + 1) + "";
                                    mDetailBean.has_like = 1;
                                }
                                notifyIndicator(nowPosition);
                            } else {
                                getEventDetail();
                            }
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }


    /**
     * 发送广播
     */
    private void sendBrodCast() {
        // Tells other screens listening for HOME_FRAGMENT_NOTIFY that this event changed.
        Intent intent = new Intent();
        intent.setAction(ConstantReceiver.HOME_FRAGMENT_NOTIFY);
        sendBroadcast(intent);
    }


    /**
     * Reloads the detail and sends the same HOME_FRAGMENT_NOTIFY broadcast as sendBrodCast, so
     * counts follow a deleted comment.
     */
    public void deteleComment() {
        getEventDetail();
        Intent intent = new Intent();
        intent.setAction(ConstantReceiver.HOME_FRAGMENT_NOTIFY);
        sendBroadcast(intent);
    }

    /**
     * Puts the editor into reply mode for one comment: stores the target user and comment id, sets
     * the hint to a fixed prefix plus userName and a colon, and shows the editor.
     */
    public void setReplyUid(String to_uid, String userName, String comment_id) {
        this.strSendtoUid = to_uid;
        this.comment_id = comment_id;
        ed_write_comment.setHint("\u56de\u590d" + userName + ":");
        ll_bottom.setVisibility(View.GONE);
        ll_comment.setVisibility(View.VISIBLE);
        ed_write_comment.setFocusable(true);
        // Focus and the keyboard request are posted 100 ms later through handler rather than made
        // at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ed_write_comment.requestFocus();
                imm.showSoftInput(ed_write_comment, 0);
            }
        }, 100);
    }

    //    end
    private boolean is_end;

    /**
     * Sets the sign-up button from the current time in seconds against start_time and end_time,
     * and sets is_end, which hides the edit menu entry. Before the start, the label depends on
     * has_apply; from the start until the end it shows that sign-up has closed; after the end it
     * shows that the event is over.
     */
    private void setJoinView() {
        /**系统时间*/
        Long time = System.currentTimeMillis() / 1000;
        // Example: now 1000, start 2000 gives the open state; now 2500 with end 3000 gives the
        // closed state; now 3500 gives the ended state.
        if (mDetailBean != null && time < Long.parseLong(mDetailBean.start_time)) {
            is_end = false;
            // Only has_apply "0" shows the sign-up style; "1" or a null value shows the cancel
            // style.
            if (mDetailBean.has_apply != null && mDetailBean.has_apply.equals("0")) {
                btn_join_in.setText("立刻报名");
                btn_join_in.setTextColor(getResources().getColor(R.color.colorPrimary));
                Drawable drawable = getResources().getDrawable(R.drawable.btn_tab_participate);
                // Bounds use the minimum width for both sides, so the icon is drawn square.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
                btn_join_in.setCompoundDrawables(drawable, null, null, null);
            } else {
                btn_join_in.setText("取消报名");
                btn_join_in.setTextColor(Color.rgb(0x99, 0x99, 0x99));
                Drawable drawable = getResources().getDrawable(R.drawable.btn_tab_cancel);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
                btn_join_in.setCompoundDrawables(drawable, null, null, null);

            }
        } else {
            is_end = true;
            if (time < Long.parseLong(mDetailBean.end_time)) {
                btn_join_in.setCompoundDrawables(null, null, null, null);
                btn_join_in.setText("报名已截止");
                btn_join_in.setTextColor(Color.rgb(0x99, 0x99, 0x99));
                // After the start the bottom-right button stops taking clicks, so joinEvent can no
                // longer be reached from it.
                layout_right.setFocusable(false);
                layout_right.setClickable(false);
            } else {
                btn_join_in.setCompoundDrawables(null, null, null, null);
                btn_join_in.setText("已结束");
                btn_join_in.setTextColor(Color.rgb(0x99, 0x99, 0x99));
                layout_right.setFocusable(false);
                layout_right.setClickable(false);
            }

        }
    }


    /**
     * Confirms deleting the event. The dialog is inflated once and reused, while its button
     * listeners are set again on each call.
     */
    private void deleteDialog() {
        if (deleteDialog1 == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_layout, null);
            deleteDialog1 = DialogUtil.getPersonEditSexDialog(this, view, false);
            btn_confirm1 = (Button) view.findViewById(R.id.btn_confirm);
            btn_cancel1 = (Button) view.findViewById(R.id.btn_cancel);
        }
        btn_confirm1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionDeleteHttp();
                deleteDialog1.dismiss();
            }
        });

        btn_cancel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog1.dismiss();
            }
        });
        deleteDialog1.show();
    }


    /**
     * Deletes the event; on success it removes the cache entry, notifies listeners and leaves the
     * screen.
     */
    private void actionDeleteHttp() {
        mRxManager.add(NetWorks.getInstance().getCommonApi().deleteActivities(NetParameterUtils.commonEventParament(this, act_id))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("getEventDetail", e);

                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            ToastUtils.showTextToast(EventDetailActivity.this, "\u5220\u9664\u6210\u529f", true, 60);
                            mDao.deleteCacheObject("活动" + act_id);
                            sendBrodCast();
                            onBackPressed();
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));

    }


    /**
     * 参加活动的时候提醒不能取消参加的提示框
     */
    private void showDialog() {
        // Notice for the organizer, built once and reused; tapping its body closes it.
        if (dialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.join_dialog, null);
            dialog = DialogUtil.getPersonEditSexDialog(this, view, false);
            TextView tv_dialog_top = (TextView) view.findViewById(R.id.tv_dialog_top);
            tv_dialog_top.setText("您是活动发起人,");
            TextView tv_dialog_bottom = (TextView) view.findViewById(R.id.tv_dialog_bottom);
            tv_dialog_bottom.setText("不能取消参加。");
            LinearLayout join_succeed = (LinearLayout) view.findViewById(R.id.join_succeed);
            join_succeed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
        }
        dialog.show();
    }

    /**
     * 参加活动的时候提醒取消参加的提示框
     */
    private void showActionExitDialog() {
        // Confirms cancelling the sign-up, reusing one dialog; confirm sends the cancel request
        // with the event parameters and closes the dialog.
        if (deleteDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_layout, null);
            deleteDialog = DialogUtil.getPersonEditSexDialog(this, view, false);
            btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
            btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
            tv_dialog_hint = (TextView) view.findViewById(R.id.tv_dialog_hint);
        }
        tv_dialog_hint.setText("确定取消报名活动？");
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelJoinActivities(NetParameterUtils.commonEventParament(EventDetailActivity.this, act_id));
                deleteDialog.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }


    /**
     * 取消参加活动
     */
    private void cancelJoinActivities(Map<String, String> map) {
        // Cancels the sign-up, then reloads the detail so has_apply and the button update.
        mRxManager.add(NetWorks.getInstance().getCommonApi().cancelJoinActivities(map)
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("getEventDetail", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            // The action given to the constructor is replaced by setAction, so the
                            // broadcast goes out as "update_event".
                            Intent intent = new Intent("exit");
                            intent.setAction("update_event");
                            sendBroadcast(intent);
                            page = 1;
                            getEventDetail();
                            ToastUtils.showTextToast(EventDetailActivity.this, "设置成功", true, 60);
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }


    private int page = 1;

    /**
     * Result code 1 from any request reloads the detail, and RESULT_OK returns early; these checks
     * run first, so only other codes reach the sign-up case below.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1) {
            getEventDetail();
            return;
        } else if (resultCode == RESULT_OK) {
            return;
        }
        // JoinActivity answers request 100 with result 101 after a sign-up; the button text
        // changes at once and the reload then redraws it from the server data.
        if (requestCode == 100 && resultCode == 101) {
            btn_join_in.setText("取消报名");
            page = 1;
            getEventDetail();

        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Modal notice with a fixed title and a confirm button; it is built on the first call and
     * reused, and the ll_right row closes it.
     */
    private void showHintDialog(String s) {
        if (hintDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_hint_dialog, null);
            hintDialog = DialogUtil.getDialog(this, view, true);
            TextView tv_hint = (TextView) hintDialog.findViewById(R.id.tv_hint);
            TextView tv_title = (TextView) hintDialog.findViewById(R.id.tv_title);
            TextView tv_right = (TextView) hintDialog.findViewById(R.id.tv_right);
            tv_hint.setTextColor(ContextCompat.getColor(this, R.color.login_black));
            tv_right.setTextColor(ContextCompat.getColor(this, R.color.blue));
            tv_right.setText("确定");
            tv_hint.setText("提示");
            tv_title.setText(s);
            hintDialog.findViewById(R.id.ll_right)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hintDialog.cancel();
                        }
                    });
        }
        hintDialog.show();
    }
}
