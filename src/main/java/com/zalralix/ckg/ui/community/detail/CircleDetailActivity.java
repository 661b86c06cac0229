/*
 * Shows one community post (a circle post or a demand) with its author, text, images or forwarded
 * item, and a pager of comment and praise lists, and lets the user comment, praise and act on the
 * post from a menu. The post is taken from the intent or the DAO cache so it can be shown at once,
 * then fetched again through getPostDetail. parseData turns the JSON into a HomePostBean,
 * refreshView caches it, and addImage binds it to the views. The bean field is shared state: the
 * like, contact and collect callbacks change it in place, and notifyIndicator redraws the tab
 * counts from it. Every request is added to mRxManager and the receiver is registered in initData;
 * onDestroy releases both.
 */
package com.zalralix.ckg.ui.community.detail;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import com.quadevo.base.Utils.LinkUtil;
import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseFragmentActivity;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.quadevo.base.views.SimpleViewPagerIndicator;
import com.quadevo.base.views.emojicon.EmojiconEditText;
import com.quadevo.base.views.emojicon.EmojiconTextView;
import com.quadevo.base.views.face.FaceConversionUtil;
import com.quadevo.base.views.face.FaceRelativeLayout;
import com.quadevo.base.views.gallery.AnimationRect;
import com.quadevo.base.views.goodview.GoodView;
import com.quadevo.base.views.ninegridlayout.NineGridView;
import com.quadevo.base.views.ninegridlayout.NineImageAdapter;
import com.quadevo.base.views.popuwindow.ListPopuwindow;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.common.bean.home.ForwardBean;
import com.quadevo.common.bean.home.HomePostBean;
import com.quadevo.common.bean.select.BaseSelectBean;
import com.quadevo.common.bean.select.BaseShareBean;
import com.quadevo.common.sqlite.DraftAndCacheDao;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.UIUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.quadevo.xmpp.xmpp.util.Utils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.app.MyApplication;
import com.zalralix.ckg.ui.base.adapter.FragmentAdapter;
import com.zalralix.ckg.ui.common.fragment.CommonCommentFragment;
import com.zalralix.ckg.ui.common.fragment.CommonPraiseFragment;
import com.zalralix.ckg.ui.community.events.EventDetailActivity;
import com.zalralix.ckg.ui.gallery.GalleryAnimationActivity;
import com.zalralix.ckg.ui.host.contact.UtilsAddFriend;
import com.zalralix.ckg.ui.message.group.FindOpenGroupProfileActivity;
import com.zalralix.ckg.ui.selector.base.BaseSelectActivity;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;
import com.zalralix.ckg.ui.userinfo.accountinfo.HomeReportActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.umeng.UmengUtils;
import com.zalralix.ckg.utils.CommonVar;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

public class CircleDetailActivity extends BaseFragmentActivity {

    /**
     * Used only by setReplyUid, to delay focusing the comment box and showing the keyboard by 100
     * ms.
     */
    private Handler handler = new Handler();
    private RelativeLayout rl_face;
    private ImageButton btn_addface;
    private FaceRelativeLayout facerelative;
    private EmojiconEditText ed_write_comment;
    private Button btn_send;
    private InputMethodManager imm;
    private ImageView ivRight;
    /**
     * Post id from the intent, or "1" when the extra is missing or empty. It feeds the detail
     * request, the fragments' item_id argument, the like and collect requests and the cache keys.
     */
    private String discuss_id;
    private Dialog dialog_loading;

    /**
     * Index of the selected tab (0 comments, 1 praise). It is updated on page selection and passed
     * back to setTitles whenever the titles are rebuilt with new counts, so the selection is kept.
     */
    private int nowPosition = 0;

    private SimpleViewPagerIndicator mIndicator;
    private ViewPager mViewPager;
    private FragmentAdapter mAdapter;
    /**
     * Order matters: index 0 is the comment fragment and index 1 is the praise fragment.
     * likeCircle and comment cast by these indexes.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * True for a demand detail. It chooses the cache key prefix, the share title, the tag URL type
     * and the list-refresh broadcast action.
     */
    private boolean isRequire = false;
    /**
     * Together with isRequire, makes sendBrodCast use the requirements-list action instead of the
     * home-fragment action.
     */
    private boolean fromPerson;
    private SecondTitleBarViewImg titleBar;
    /**
     * 图片内容容器
     */
    private LinearLayout ll_content_pic_multi;
    private NineGridView layout_nine_grid;
    /**
     * tabs标题
     */
    private String[] mTitles = {"评论", "赞"};

    /**
     * Current post. It is null until the intent, the cache or a successful detail response
     * supplies it, so paths that can run earlier check it first.
     */
    private HomePostBean bean;
    public String type;

    /***
     * 1.注册广播
     * 2.cabinet:文件柜，discuss：帖子，activity：活动，demand：需求，company：公司
     **/


    private View view_forward;
    private View view_forward_deep;
    private View view_normal;
    ImageView civ;// 用户头像
    /**
     * 广播
     */
    private MyReceiver mMyReceiver;

    /**
     * Cache store keyed by a Chinese prefix plus discuss_id. The same keys are read in initData
     * and written in initData and refreshView.
     */
    private DraftAndCacheDao mDao;
    /**
     * Every network subscription in this class is added here so that onDestroy can clear them
     * together. It is created in initData, which must run before initView uses it for
     * UtilsAddFriend.
     */
    private RxManager mRxManager;

    private RelativeLayout rl_layout;
    ImageView iv_forward_icon;
    private ImageView iv_praise;
    TextView tv_user_name;
    private RelativeLayout rl_type;
    TextView tv_type;
    TextView tv_user_service;
    TextView tv_send_time;
    EmojiconTextView tv_user_msg;
    EmojiconTextView tv_user_msg_forward;
    EmojiconTextView tv_forward_content;
    TextView tv_forward_title;
    RelativeLayout rl_forward;

    private SwipeRefreshLayout mSwipeRefresh;
    private AppBarLayout appBar;
    private GoodView goodView;


    /**
     * Trimmed text of the comment box, kept current by textWatcher. sendComment reads it as the
     * comment body, and the back button reads it to decide whether to ask for confirmation.
     */
    private String strContent;
    /**
     * Uid of the comment being replied to. It is set by setReplyUid and emptied by removeReplyUid,
     * and an empty value sends a top-level comment.
     */
    private String strSendtoUid;
    private ArrayList<String> mListGroupMemberId;
    /**
     * Guard against sending a second comment while one is in flight. Every early return and every
     * outcome of sendComment resets it to false.
     */
    private Boolean isSendingComment = false;//发布评论状态
    /**
     * Post author's id, copied from the bean in addImage. The menu compares it with my_uid to
     * choose between author and visitor items.
     */
    private String user_id;
    private UtilsAddFriend mAddFriend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_detail);


    }

    @Override
    protected void onDestroy() {
        // mRxManager and mMyReceiver are both created in initData, so this release pairs with that
        // setup.
        mRxManager.clear();
        // The receiver only exists once initData has run, hence the null check before
        // unregistering.
        if (mMyReceiver != null) {
            unregisterReceiver(mMyReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void initData() {
        // Uid of the logged-in user. The menu calls my_uid.equals, so it must be non-null by the
        // time the user opens the menu.
        my_uid = CommonVar.getInstance().getPerferceMap().get("uid");
        mDao = DraftAndCacheDao.getInstance();
        mRxManager = new RxManager();
        mMyReceiver = new MyReceiver();
        // The receiver listens only for this action string, spelled exactly as here; the intents
        // it handles must carry a "uid" extra.
        IntentFilter filter = new IntentFilter("detele_friend");
        registerReceiver(mMyReceiver, filter);
        discuss_id = getIntent().getStringExtra("discuss_id");
        if (TextUtils.isEmpty(discuss_id)) {
            // Fallback id so that the request, the fragments and the cache keys always get a
            // value.
            discuss_id = "1";
        }
        isRequire = getIntent().getBooleanExtra("isRequire", false);
        fromPerson = getIntent().getBooleanExtra("fromPerson", false);
        bean = (HomePostBean) getIntent().getSerializableExtra("bean");
        // A bean passed in the intent takes priority. Without one, the last cached copy is used,
        // e.g. isRequire false and discuss_id "42" reads key "圈子详情42"; it may still be null if
        // nothing was cached.
        if(bean==null){
            //缓存中取
            if (isRequire) {//需求详情
                bean = (HomePostBean) mDao.getCacheObject("需求详情" + discuss_id);
            } else {//圈子详情
                bean = (HomePostBean) mDao.getCacheObject("圈子详情" + discuss_id);
            }
        }else {
            //缓存
            if (isRequire) {//需求详情
                mDao.UpdateCacheObject("需求详情" + discuss_id, bean);
            } else {//圈子详情
                mDao.UpdateCacheObject("圈子详情" + discuss_id, bean);
            }

        }
    }


    @Override
    public void initTitleView() {
        titleBar = findViewById(R.id.rl_titlebar);
        // Both title bar buttons route their clicks to this activity's onClick.
        titleBar.setBtnLeftOnclickListener(this);
        titleBar.setBtnRightOnclickListener(this);
        titleBar.setIvRight(R.drawable.tab_icon_more);
        titleBar.setTitleText("详情");
        ivRight = titleBar.getIvRight();
        ivRight.setVisibility(View.VISIBLE);
    }

    @Override
    public void initView() {
        // Cancelled when loadData or sendComment completes or fails.
        dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.please_wait, true);
        imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        rl_layout = findViewById(R.id.rl_layout);
        mSwipeRefresh = findViewById(R.id.swipe_layout);
        mSwipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary,
                android.R.color.holo_green_dark);
        appBar = findViewById(R.id.appBar);
        rl_face = findViewById(R.id.rl_face);
        btn_addface = findViewById(R.id.btn_addface);
        ed_write_comment = findViewById(R.id.ed_write_comment);
        facerelative = findViewById(R.id.facerelative);
        // Faces chosen in the panel are inserted into the comment box.
        facerelative.setOnFaceSelectedListener(ed_write_comment);
        btn_send = findViewById(R.id.btn_send);
        iv_praise = findViewById(R.id.iv_praise);
        mViewPager = findViewById(R.id.viewPager);
        mIndicator = findViewById(R.id.pager_indicator);

        ll_content_pic_multi = findViewById(R.id.ll_content_pic_multi);
        layout_nine_grid = findViewById(R.id.layout_nine_grid);
        view_forward = findViewById(R.id.view_forward);
        view_normal = findViewById(R.id.view_normal);
        view_forward_deep = findViewById(R.id.view_forward_deep);
        civ = findViewById(R.id.iv_user_icon);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_type = findViewById(R.id.tv_type);
        rl_type = findViewById(R.id.rl_type);
        tv_user_service = findViewById(R.id.tv_user_service);
        tv_send_time = findViewById(R.id.tv_send_time);
        tv_user_msg = findViewById(R.id.tv_user_msg);
        tv_user_msg_forward = findViewById(R.id.tv_user_msg_forward);
        rl_forward = findViewById(R.id.rl_forward);
        iv_forward_icon = findViewById(R.id.iv_forward_icon);
        tv_forward_title = findViewById(R.id.tv_forward_title);
        tv_forward_content = findViewById(R.id.tv_forward_content);
        // Must run after initData, because the fragments receive discuss_id as their item_id
        // argument.
        initFragment();
        // Contact helper whose callbacks update the bean's is_contact flag and notify other
        // screens.
        mAddFriend = new UtilsAddFriend(this, mRxManager) {

            @Override
            protected void addMemberSuccess() {
                ToastUtils.showTextToast(getApplicationContext(), "添加成功", true, 60);
                // Flips the contact flag: "0" becomes "1" and the remark-name dialog opens;
                // anything else becomes "0". "update_trends" is then broadcast so that other
                // screens refresh.
                if ("0".equals(bean.getIs_contact())) {
                    bean.setIs_contact("1");
                    mAddFriend.showMySteNameDialog("请输入备注名");
                } else {
                    bean.setIs_contact("0");
                }
                Intent intent = new Intent();
                intent.setAction("update_trends");
                sendBroadcast(intent);
            }

            @Override
            protected void addMemberError(BaseBean<String> result) {
                setErrorToast(result);
            }

            @Override
            protected void editMarkSuccess(String remark_str) {

            }
        };
    }

    @Override
    public void initLoad() {
        // addImage dereferences bean, so it runs only when the intent or the cache supplied one.
        // The network load always follows and rebinds with fresh data.
        if (bean != null) {
            boolean is_collect = getIntent().getBooleanExtra("is_collect", false);
            if (is_collect) {
                addImage();
                loadData();
            } else {
                addImage();
                loadData();
            }
        } else {
            loadData();
        }
    }

    /**
     * Fetches the post detail. A response with result 1 goes to parseData, any other result shows
     * the server's error toast, and an error only logs. The refresh spinner is stopped on an error
     * and on every response.
     */
    private void loadData() {
        Map<String, String> parameter = NetParameterUtils.getPostDetail(this, discuss_id);
        mRxManager.add(NetWorks.getInstance().getCommonApi().getPostDetail(parameter)
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<JsonObject>>() {
                    @Override
                    public void onCompleted() {
                        dialog_loading.cancel();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog_loading.cancel();
                        mSwipeRefresh.setRefreshing(false);
                        Log.e("CreaterActActivity", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<JsonObject> baseBean) {
                        // Throughout this class, result == 1 is treated as success.
                        if (baseBean.result == 1) {
                            mSwipeRefresh.setRefreshing(false);
                            parseData(baseBean.data);
                        } else {
                            mSwipeRefresh.setRefreshing(false);
                            setErrorToast(baseBean);
                        }
                    }
                })
        );
    }

    /**
     * Gson cannot read an empty array into the ForwardBean object that original_info maps to, so
     * when the post is not a forward the key is removed from the data first. Example:
     * {"id":"5","original_info":[],"content":"x"} is read as {"id":"5","content":"x"}.
     */
    private void parseData(JsonObject data) {
        Gson gson = new Gson();
        JsonElement originalInfo = data.get("original_info");
        if (originalInfo != null && originalInfo.isJsonArray() && originalInfo.getAsJsonArray().size() == 0) {
            data.remove("original_info");
        }
        HomePostBean dateBean = gson.fromJson(data, HomePostBean.class);
        // media is a comma-separated URL list, e.g. "a.jpg,b.jpg" becomes photos [a.jpg, b.jpg].
        if (!TextUtils.isEmpty(dateBean.getMedia())) {
            String[] array = dateBean.getMedia().split(",");
            ArrayList<String> list = new ArrayList<>();
            for (String url : array) {
                list.add(url);
            }
            dateBean.setPhotos(list);
        }

        // An original_info object without an item_type is treated as no forward at all, so later
        // checks for a non-null original_info mean a real forward.
        if (dateBean.getOriginal_info() != null && TextUtils.isEmpty(dateBean.getOriginal_info().item_type)) {
            dateBean.setOriginal_info(null);
        }

        // For a forward, the original item's thumb list replaces the photos built from media, so
        // the grid shows the forwarded images.
        if (dateBean.getOriginal_info() != null && !TextUtils.isEmpty(dateBean.getOriginal_info().thumb)) {
            String[] array = dateBean.getOriginal_info().thumb.split(",");
            ArrayList<String> list = new ArrayList<>();
            for (String url : array) {
                list.add(url);
            }
            dateBean.setPhotos(list);
        }

        // The display name lives in the nested user_info and is copied up so that
        // bean.getUser_name() works in the share, report and menu code.
        if (dateBean.user_info != null) {
            dateBean.setUser_name(dateBean.user_info.getUser_name());
        }
        refreshView(dateBean);
    }

    /**
     * Caches the fresh data under the same key initData reads, then makes it the current bean and
     * rebinds every view.
     */
    private void refreshView(HomePostBean dateBean) {
        //缓存
        if (isRequire) {//需求详情
            mDao.UpdateCacheObject("需求详情" + discuss_id, dateBean);
        } else {//圈子详情
            mDao.UpdateCacheObject("圈子详情" + discuss_id, dateBean);
        }
        mSwipeRefresh.setRefreshing(false);
        bean = dateBean;
        addImage();
    }

    @Override
    public void initListener() {
        btn_send.setOnClickListener(this);
        iv_praise.setOnClickListener(this);
        btn_addface.setOnClickListener(this);

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        // Pull-to-refresh is allowed only while the app bar is fully expanded (offset 0). Any
        // negative offset means the header is partly collapsed, and the gesture is then switched
        // off.
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset >= 0) {
                    mSwipeRefresh.setEnabled(true);
                } else {
                    mSwipeRefresh.setEnabled(false);
                }
            }
        });
        // One Rect is reused on every layout pass to receive the visible window frame.
        final Rect r = new Rect();
        rl_layout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        rl_layout.getWindowVisibleDisplayFrame(r);
                        int screenHeight = rl_layout.getRootView()
                                .getHeight();
                        // Root height minus visible frame height. For example, root 1920 px and
                        // visible frame 0..1100 give 820, which is above 200 dp (600 px at density
                        // 3), so the keyboard counts as shown and an open face panel is hidden.
                        int heightDifference = screenHeight - (r.bottom - r.top);
                        // 软键盘弹出时隐藏表情面板
                        if (heightDifference > UIUtils.dip2px(
                                MyApplication.getInstance(), 200)
                                && rl_face.getVisibility() == View.VISIBLE) {
                            rl_face.setVisibility(View.GONE);
                        }
                    }
                });
        ed_write_comment.addTextChangedListener(textWatcher);
    }

    private void initFragment() {
        // Both fragments share this one Bundle, so both load lists for the same item_id.
        Bundle detailBundle = new Bundle();
        detailBundle.putString("item_id", discuss_id);

        CommonCommentFragment mCommentFragment = new CommonCommentFragment();
        mCommentFragment.setArguments(detailBundle);
        CommonPraiseFragment mPraiseFragment = new CommonPraiseFragment();
        mPraiseFragment.setArguments(detailBundle);
        mFragments.add(mCommentFragment);
        mFragments.add(mPraiseFragment);
        mIndicator.setTitles(mTitles, nowPosition);
        mIndicator.setTitleViewCallback(new SimpleViewPagerIndicator.TitleViewCallback() {
            @Override
            public void pressPosition(int position) {
                mViewPager.setCurrentItem(position);
                // Going back to the comments tab clears any reply target, so the next comment is
                // top-level.
                if (position == 0) {
                    removeReplyUid();
                }
            }

        });
        mAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Moves the indicator in step with the swipe, before a page is actually selected.
                mIndicator.scroll(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Remembering the page lets later count refreshes redraw the titles without
                // jumping back to tab 0.
                nowPosition = position;
                notifyIndicator(position);
            }
        });
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence inputstr, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            strContent = ed_write_comment.getText().toString().trim();
            if (TextUtil.isEmpty(strContent)) {
                btn_send.setEnabled(false);
            } else {
                btn_send.setEnabled(true);
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_addface://添加表情
                showaboutface_addmore(rl_face);
                break;
            //发布评论
            case R.id.btn_send:
                // Security level 2 or higher blocks commenting. Level 3 shows the message that
                // also mentions chat; any other level of 2 or more shows the community-only
                // message.
                if (CommonVar.getInstance().getSecurityLevel() >= 2) {//禁言
                    String message = "您已被管理员禁止在社群发言";
                    if (CommonVar.getInstance().getSecurityLevel() == 2) {
                        message = "您已被管理员禁止在社群发言";
                    } else if (CommonVar.getInstance().getSecurityLevel() == 3) {
                        message = "您已被管理员禁止在社群和聊天模块发言";
                    }
                    showHintDialog(message);
                    return;
                }
                // Closes the face panel before sending; sendComment checks login again on its own.
                if (MyApplication.getInstance().isLogined()) {
                    rl_face.setVisibility(View.GONE);
                    sendComment();
                } else {
                    IntentUtils.gotoLogin(this);
                }
                break;
            case R.id.iv_left:
                // If unsent text is in the box, leaving asks for confirmation through
                // showExitDialog.
                if (!TextUtils.isEmpty(strContent)) {
                    showExitDialog();
                }else {
                    onBackPressed();
                }
                break;
            case R.id.iv_right:
                // Without a bean there is no author or post to act on, so the menu stays closed.
                if (bean == null) {
                    break;
                }
                if (MyApplication.getInstance().isLogined()) {
                    // popuList is refilled before each show. The popup's item listener maps a
                    // clicked position back through this same list, so each label must match a
                    // case in showPopuWindow.
                    popuList.clear();
                    // Visitors get a contact toggle (label from is_contact), report, share and
                    // forward. The author gets delete, share and forward.
                    if (!my_uid.equals(user_id)) {
                        if ("1".equals(bean.getIs_contact())) {
                            popuList.add("删除联系人");
                        } else {
                            popuList.add("添加联系人");
                        }
                        popuList.add("举报");
                        popuList.add("分享到社群");
                        popuList.add("转发");
                        showPopuWindow(this, v);
                    } else {
                        popuList.add("删除");
                        popuList.add("分享到社群");
                        popuList.add("转发");
                        showPopuWindow(this, v);
                    }
                } else {
                    IntentUtils.gotoLogin(this);
                }
                break;
            case R.id.iv_praise:
                // Praising is blocked by the same security levels as commenting.
                if (CommonVar.getInstance().getSecurityLevel() >= 2) {//禁言
                    String message = "您已被管理员禁止在社群发言";
                    if (CommonVar.getInstance().getSecurityLevel() == 2) {
                        message = "您已被管理员禁止在社群发言";
                    } else if (CommonVar.getInstance().getSecurityLevel() == 3) {
                        message = "您已被管理员禁止在社群和聊天模块发言";
                    }
                    showHintDialog(message);
                    return;
                }
                if (bean != null) {
                    // has_like "1" means the post is already praised, so the tap plays the remove
                    // animation; anything else plays the add animation.
                    if ("1".equals(bean.getHas_like())) {
                        showAnimation(v, false);
                    } else {
                        showAnimation(v, true);
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Builds a ForwardBean and opens the share activity. The thumbnail is the first photo or, with
     * no photos, the author's avatar URL.
     */
    private void delShare() {
        String shareImage = UmengUtils.defaultImg;
        ForwardBean forwardBean = new ForwardBean();
        if (bean.getPhotos() != null && bean.getPhotos().size() > 0) {
            shareImage = bean.getPhotos().get(0);
            forwardBean.thumb = shareImage;
        } else {
            forwardBean.thumb = HttpUrls.getAvatarUrl(bean.getUser_id(), 0);
        }

        // For a post that is itself a forward, the original item is shared and this post's author
        // and text are prefixed as forward_content. For example, user id "7", name "A" and content
        // "hi" give "//<s id='7'>@A</s>hi".
        if (bean.getOriginal_info() != null) {
            String thumb = forwardBean.thumb;
            forwardBean = bean.getOriginal_info();
            forwardBean.thumb = thumb;
            forwardBean.forward_content = "//<s id='" + bean.getUser_id() + "'>@" + bean.getUser_name() + "</s>" + bean.getContent();
        } else {
            // For an own post, the item type is "demand" when getType() is "2" and "discuss"
            // otherwise, so getType() must not be null here.
            forwardBean = new ForwardBean(forwardBean.thumb, "", bean.getContent(),
                    bean.getUser_id(), bean.getId(),bean.getType().equals("2")?"demand":"discuss",
                    bean.getUser_name(), "", isRequire ? "[需求]" : "[圈子]");
        }

        Intent intentShare = CommonVar.getInstance().startUmengShareAct(this, isRequire ? "需求" + getString(R.string.from_app) : "圈子" + getString(R.string.from_app),
                bean.getContent(), shareImage, UmengUtils.getTagUrl(isRequire ? 1 : 0, bean.getId(), ""), 0, true, false);
        intentShare.putExtra("forward_bean", forwardBean);
        startActivity(intentShare);
    }

    /**
     * 分享到社群
     **/
    private void shareCircle() {
        // Builds the same ForwardBean as delShare, then opens the home compose screen to post it
        // to the community.
        String shareImage = UmengUtils.defaultImg;
        ForwardBean forwardBean = new ForwardBean();
        if (bean.getPhotos() != null && bean.getPhotos().size() > 0) {
            shareImage = bean.getPhotos().get(0);
            forwardBean.thumb = shareImage;
        } else {
            forwardBean.thumb = HttpUrls.getAvatarUrl(bean.getUser_id(), 0);
        }

        if (bean.getOriginal_info() != null) {
            String thumb = forwardBean.thumb;
            forwardBean = bean.getOriginal_info();
            forwardBean.thumb = thumb;
            forwardBean.forward_content = "//<s id='" + bean.getUser_id() + "'>@" + bean.getUser_name() + "</s>" + bean.getContent();
        } else {
            forwardBean = new ForwardBean(forwardBean.thumb, "", bean.getContent(),
                    bean.getUser_id(), bean.getId(),bean.getType().equals("2")?"demand":"discuss",
                    bean.getUser_name(), "", isRequire ? "[需求]" : "[圈子]");
        }
        CommonVar.getInstance().startHomeSendActivity(this, forwardBean, bean.getContent(),
                UmengUtils.getTagUrl(isRequire ? 1 : 0, bean.getId(), ""));

    }

    /**
     * 转发
     **/
    private void transferMsg() {

        String shareImage = UmengUtils.defaultImg;
        String thumb;
        if (bean.getPhotos() != null && bean.getPhotos().size() > 0) {
            shareImage = bean.getPhotos().get(0);
            thumb = shareImage;
        } else {
            thumb = HttpUrls.getAvatarUrl(bean.getUser_id(), 0);
        }

        ForwardBean forwardBean;
        if (bean.getOriginal_info() != null) {
            forwardBean = bean.getOriginal_info();
            forwardBean.thumb = thumb;
            forwardBean.forward_content = "//<s id='" + bean.getUser_id() + "'>@" + bean.getUser_name() + "</s>" + bean.getContent();
        } else {
            forwardBean = new ForwardBean(thumb, "", bean.getContent(),
                    bean.getUser_id(), bean.getId(),bean.getType().equals("2")?"demand":"discuss",
                    bean.getUser_name(), "", isRequire ? "[需求]" : "[圈子]");
        }
        Intent intent = new Intent(this, BaseSelectActivity.class);
        // Only "activity" items get form_type 3; every other item type, including unknown ones,
        // gets 2.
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
        BaseShareBean shareBean = new BaseShareBean();
        shareBean.share_type = 0;
        shareBean.title = isRequire ? "需求" + getString(R.string.from_app) : "圈子" + getString(R.string.from_app);
        shareBean.targetUrl = UmengUtils.getTagUrl(isRequire ? 1 : 0, bean.getId(), "");
        // The "" prefix turns a null content into the text "null" rather than a null description.
        shareBean.description = "" + bean.getContent();
        shareBean.isFile = false;
        shareBean.showMore = true;
        shareBean.shareImage = shareImage;
        shareBean.forwardBean = forwardBean;
        intent.putExtra("shareBeanType", shareBean);
        startActivity(intent);
    }


    private void reportCircle() {
        Intent intentReport = new Intent(this, HomeReportActivity.class);
        intentReport.putExtra("msg", bean.getContent());
        intentReport.putExtra("name", bean.getUser_name());
        intentReport.putExtra("to_uid", bean.getUser_id());
        intentReport.putExtra("item_id", bean.getId());
        // A post of type "1" is reported with intType 0; any other type uses 1.
        if (bean.getType().equals("1")) {
            intentReport.putExtra("intType", 0);
        } else {
            intentReport.putExtra("intType", 1);
        }
        startActivity(intentReport);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * 显示表情
     *
     * @param view_show
     */
    private void showaboutface_addmore(final View view_show) {
        // When the input method is active, the keyboard is hidden, the thread pauses 100 ms, and
        // then the panel toggles. When it is not active, closing the panel brings the keyboard
        // back, so one input surface is up at a time.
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
     * 点赞动画
     *
     * @param v view
     */
    private void showAnimation(final View v, boolean add) {
        // GoodView is created on first use and reused for later taps.
        if (goodView == null) {
            goodView = new GoodView(CircleDetailActivity.this);
        }

        // The icon changes before the server answers. If the request fails, resetPraiseIcon
        // restores it from the bean, whose has_like only changes on success.
        if (add) {
            goodView.setImage(R.drawable.praise_press);
            ((ImageView) v).setImageResource(R.drawable.praise_press);
        } else {
            goodView.setText("-1");
            ((ImageView) v).setImageResource(R.drawable.praise_normal);
        }
        goodView.show(v);
        // The same like call is sent for both praise and un-praise; the server's toggle is
        // mirrored in likeCircle's success branch.
        likeCircle(NetParameterUtils.collect(this, "discuss", discuss_id));
    }

    private void likeCircle(Map<String, String> parameter) {
        mRxManager.add(NetWorks.getInstance().getCommonApi().like(parameter)
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("getEventDetail", e);
                        resetPraiseIcon();
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        // On success the lists are refreshed and the bean's flag and count flip
                        // locally. For example, like_cnt "5" with has_like "0" becomes "6" and
                        // "1". like_cnt must parse as an integer.
                        if (baseBean.result == 1) {
                            sendBrodCast();
                            if (mFragments != null && mFragments.size() > 1) {
                                CommonPraiseFragment mPraiseFragment = (CommonPraiseFragment) mFragments.get(1);
                                mPraiseFragment.refreshLoadData();
                            }

                            if (bean != null) {
                                if (bean.has_like.equals("1")) {
                                    bean.has_like = "0";
                                    bean.like_cnt = (Integer.parseInt(bean.like_cnt) - 1) + "";
                                } else {
                                    bean.like_cnt = (Integer.parseInt(bean.like_cnt) + 1) + "";
                                    bean.has_like = "1";
                                }
                                notifyIndicator(nowPosition);
                            } else {
                                loadData();
                            }
                        } else {
                            resetPraiseIcon();
                            setErrorToast(baseBean);
                        }
                    }
                })
        );
    }

    /**
     * Shows the icon for the bean's last confirmed state, undoing the early change made by
     * showAnimation.
     */
    private void resetPraiseIcon() {
        if (bean != null) {
            iv_praise.setImageResource("1".equals(bean.getHas_like()) ? R.drawable.praise_press : R.drawable.praise_normal);
        }
    }

    /**
     * Rebuilds the titles from the bean's reply_cnt and like_cnt, e.g. "评论 3" and "赞 6". Without a
     * bean the previous titles are redrawn.
     */
    public void notifyIndicator(int position) {
        if (bean != null) {
            mTitles = new String[]{"评论 " + bean.reply_cnt, "赞 " + bean.like_cnt};
        }
        mIndicator.setTitles(mTitles, position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void delAtResult() {
        List<BaseSelectBean> info = BaseSelectedManager.getInstance().getSelectNoMembers();
        String names = ed_write_comment.getText()
                .toString();
        mListGroupMemberId = new ArrayList<>();
        for (BaseSelectBean bean : info) {
            names += "@" + bean.getName() + " ";
            mListGroupMemberId.add(bean.getUserId());
        }

        if (rl_face.getVisibility() == View.VISIBLE) {
            rl_face.setVisibility(View.GONE);
        }
        ed_write_comment.setText(FaceConversionUtil.getInstace(this)
                .getExpressionString(getApplicationContext(), names));
        ed_write_comment.setFocusable(true);
        imm.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);

        ed_write_comment.setSelection(names.length());
    }

    /**
     * Binds the bean to every header view. The bean must be non-null, and getHas_like() and
     * getType() are used without null checks.
     */
    public void addImage() {
        mTitles = new String[]{"评论 " + bean.getReply_cnt(), "赞 " + bean.getLike_cnt()};
        mIndicator.setTitles(mTitles, nowPosition);

        type = bean.getType();
        //设置长按复制
        tv_user_msg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setText(tv_user_msg.getText());
                showToast("已复制");
                return false;
            }
        });
        //显示广告或需求类型标签
        if (bean.is_ad == 1) {
            rl_type.setVisibility(View.VISIBLE);
            tv_type.setText("广告(" + bean.cat_name + ")");

        }
        if ("2".equals(bean.getType())) {
            rl_type.setVisibility(View.VISIBLE);
            tv_type.setText("需求(" + bean.cat_name + ")");

        }

        //有转发时显示原内容
        if ((bean.getOriginal_info() != null && bean.getOriginal_info().item_type != null)) {
            view_forward.setVisibility(View.VISIBLE);
            view_forward_deep.setVisibility(View.VISIBLE);
            view_normal.setVisibility(View.GONE);
            if (bean.getOriginal_info().item_type.equals("discuss") || bean.getOriginal_info().item_type.equals("demand")) {
                tv_user_msg_forward.setVisibility(View.VISIBLE);
                rl_forward.setVisibility(View.GONE);

                String fb_brief = bean.getOriginal_info().brief;
                tv_user_msg_forward.setText("");
                LinkUtil.getInstance().setUrlfromMsgArray(tv_user_msg_forward,
                        FaceConversionUtil.getInstace(this).getExpressionString(this, fb_brief), this);
                tv_user_msg_forward.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A "demand" original opens the demand detail; every other type here opens
                        // the circle detail.
                        boolean intType = bean.getOriginal_info().item_type.equals("demand");
                        CommonVar.getInstance().startHomeDetail(CircleDetailActivity.this, bean.getOriginal_info().item_id, intType);
                    }
                });
            } else {

                tv_user_msg_forward.setVisibility(View.GONE);
                rl_forward.setVisibility(View.VISIBLE);

                //加载转发缩略图
                ImageLoader.getInstance().displayImage(bean.getOriginal_info().thumb, iv_forward_icon,
                        PicOptionsUtil.getOptions(R.drawable.circle_default));
                tv_forward_title.setText(bean.getOriginal_info().title);
                // Company, activity and group originals get a source label; other types leave it
                // empty.
                String intent_type = "";
                if (bean.getOriginal_info().item_type.equals("company")) {
                    intent_type = "(来自公司)";
                } else if (bean.getOriginal_info().item_type.equals("activity")) {
                    intent_type = "(来自活动)";
                } else if (bean.getOriginal_info().item_type.equals("group")) {
                    intent_type = "(来自公开群)";
                }
                tv_forward_content.setText("");
                LinkUtil.getInstance().setUrlfromMsg(tv_forward_content,
                        FaceConversionUtil.getInstace(this).getExpressionString(this, intent_type), this);

                rl_forward.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each card tap routes by item type. Types other than company, activity
                        // and group do nothing.
                        if (bean.getOriginal_info().item_type.equals("company")) {
                            IntentUtils.gotoCompanyInfo(CircleDetailActivity.this,
                                    bean.getOriginal_info().item_id, false, "");

                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        } else if (bean.getOriginal_info().item_type.equals("activity")) {
                            Intent intent = new Intent(CircleDetailActivity.this, EventDetailActivity.class);
                            intent.putExtra("act_id", bean.getOriginal_info().item_id);
                            startActivity(intent);
                        } else if (bean.getOriginal_info().item_type.equals("group")) {
                            Intent intent = new Intent(CircleDetailActivity.this, FindOpenGroupProfileActivity.class);
                            intent.putExtra("Selected_Circle_Id", bean.getOriginal_info().item_id);
                            intent.putExtra("Selected_Circle_Name", bean.getOriginal_info().title);
                            startActivity(intent);
                        }
                    }
                });
            }
        } else {
            tv_user_msg_forward.setVisibility(View.GONE);
            rl_forward.setVisibility(View.GONE);
        }


        iv_praise = findViewById(R.id.iv_praise);
        if (bean.getHas_like().equals("1")) {
            iv_praise.setImageResource(R.drawable.praise_press);
        } else {
            iv_praise.setImageResource(R.drawable.praise_normal);
        }
        tv_user_msg.setText("");
        // The content is cleared first, then set with face spans and link handling.
        LinkUtil.getInstance().setUrlfromMsgArray(tv_user_msg, FaceConversionUtil.getInstace(this).getExpressionString(getApplicationContext(), bean.getContent()), this);
        iv_praise.setOnClickListener(this);

        user_id = bean.getUser_id();
        if (bean != null) {
            // A locally stored avatar path is looked up by uid and passed to the loader together
            // with the avatar URL.
            String filepath = SQLiteDBService.getInstance().findGlideStrById(user_id, 1);
            GlideImageLoader.getInstance().LoadCircleImage(this, HttpUrls.getAvatarUrl(user_id, 0), civ, filepath, 2);
            tv_user_name.setText(bean.getUser_name());
            if (bean.user_info != null && !TextUtil.isEmpty(bean.user_info.companyName)) {
                tv_user_service.setText(bean.user_info.companyName);
            } else {
                tv_user_service.setText("暂无企业");
            }
            civ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.gotoPersonInfo(CircleDetailActivity.this, bean.getUser_id());
                }
            });
        }
        tv_send_time.setText(bean.getShow_time());

        // 转发公司、活动、公开群时不显示图片
        if (bean.getOriginal_info() == null || TextUtils.isEmpty(bean.getOriginal_info().item_type)
                || !bean.getOriginal_info().item_type.equals("company")
                && !bean.getOriginal_info().item_type.equals("activity")
                && !bean.getOriginal_info().item_type.equals("group")) {
            setNineGrid(bean.getPhotos());
        }
        // Forwards get the grey dialog_bottom_bg_color background; own posts get white.
        if (bean != null && bean.getOriginal_info() != null) {
            ll_content_pic_multi.setBackgroundColor(getResources().getColor(R.color.dialog_bottom_bg_color));
            rl_forward.setBackgroundColor(getResources().getColor(R.color.dialog_bottom_bg_color));
            tv_user_msg_forward.setBackgroundColor(getResources().getColor(R.color.dialog_bottom_bg_color));
        } else {
            ll_content_pic_multi.setBackgroundColor(getResources().getColor(R.color.fyj_color_ffffff));
            tv_user_msg_forward.setBackgroundColor(getResources().getColor(R.color.fyj_color_ffffff));
        }
    }

    /**
     * 加载图片列表
     *
     * @param photos 图片列表
     */
    private void setNineGrid(final List<String> photos) {
        // Available width is the screen minus 28 dp. For example, at 1080 px and density 3 the
        // width is 1080 - 84 = 996, and each cell is (996 - 2*12) / 3 = 324 px. photos must not be
        // null.
        int width = CommonVar.getInstance().getScreenWidth() - Utils.dip2px(this, 28);
        // 单条图大于2000的话就不能显示全了，按照我做的逻辑只能按照最长边边做固定的边
        boolean isLongPic = false;
        // Only a single image is sized from its URL, falling back to 300x300 when no size can be
        // read. A height over 2000 marks it as a long picture.
        if (photos.size() == 1) {
            int widthandheight[] = UIUtils.getImageWidthHeightToUrl(photos.get(0));
            int width_pic = 300;
            int height_pic = 300;
            if (widthandheight != null && widthandheight.length >= 2) {
                width_pic = widthandheight[0];
                height_pic = widthandheight[1];
                if (height_pic > 2000) {
                    isLongPic = true;
                }
            }
            layout_nine_grid.setSingleImageSize(width_pic, height_pic);
        }

        final NineImageAdapter mAdapter = new NineImageAdapter(this,
                photos, (width - Utils.dip2px(this, 4) * 2) / 3,isLongPic);
        layout_nine_grid.setAdapter(mAdapter);
        layout_nine_grid.setOnImageClickListener(new NineGridView.OnImageClickListener() {
            @Override
            public void onImageClick(int position, View view) {
                onImageItemClick(position, photos, view);
            }
        });
    }

    /**
     * 点击图片事件
     *
     * @param position 当前点击图片的位置
     * @param photos   图片数据源
     * @param view     点击的view
     */
    private void onImageItemClick(int position, List<String> photos, View view) {
        ArrayList<AnimationRect> animationRectArrayList = new ArrayList<>();
        ArrayList<String> imagePathList = new ArrayList<>();
        int size = photos.size();
        // One AnimationRect is built per photo, but every one comes from the clicked view. The
        // gallery opens at the clicked position with the full photo list.
        for (int i = 0; i < size; i++) {
            AnimationRect animationRect = AnimationRect.buildFromImageView(CircleDetailActivity.this, (ImageView) view);
            animationRectArrayList.add(animationRect);
        }
        imagePathList.addAll(photos);
        startActivity(GalleryAnimationActivity.newIntent(imagePathList, animationRectArrayList, position, true));
    }

    /**
     * Reloads the detail so the counts update, and tells the home list to refresh.
     */
    public void deteleComment() {
        loadData();
        Intent intent = new Intent();
        intent.setAction(ConstantReceiver.HOME_FRAGMENT_NOTIFY);
        sendBroadcast(intent);
    }

    /**
     * 清除回复对象
     */
    public void removeReplyUid() {
        // An empty uid makes the next comment top-level, and the default hint returns.
        strSendtoUid = "";
        ed_write_comment.setHint("请在此评论(512字以内)");
    }

    /**
     * Sets the reply target and hint, then after 100 ms focuses the box and shows the keyboard.
     */
    public void setReplyUid(String uid, String name, String bean_id) {
        strSendtoUid = uid;
        ed_write_comment.setHint("回复" + name + ":");
        ed_write_comment.setFocusable(true);
        handler.postDelayed(new Runnable() {
            public void run() {
                ed_write_comment.requestFocus();
                imm.showSoftInput(ed_write_comment, 0);
            }
        }, 100);
    }

    public void sendComment() {
        //评论状态标志
        if (isSendingComment) {
            return;
        } else {
            isSendingComment = true;
        }
        //判断是否登录
        if (!MyApplication.getInstance().isLogined()) {
            isSendingComment = false;
            IntentUtils.gotoLogin(this);
            return;
        }

        if (TextUtils.isEmpty(strContent)) {
            isSendingComment = false;
            ToastUtils.showTextToast(getApplicationContext(), "请先写下评论再发布", true, 60);
            return;
        }

        // The comment is attached to the bean's id when the bean is known, otherwise to
        // discuss_id, with strSendtoUid as the reply target.
        Map<String, String> parameter = NetParameterUtils.comment(this, "discuss", bean != null ? bean.getId() : discuss_id, strContent, strSendtoUid, "");
        mRxManager.add(NetWorks.getInstance().getCommonApi().comment(parameter)
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                        dialog_loading.cancel();
                    }

                    @Override
                    public void onError(Throwable e) {
                        isSendingComment = false;
                        dialog_loading.cancel();
                        Log.e("CreaterActActivity", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        comment(baseBean);
                    }
                })
        );
    }

    private void comment(BaseBean<String> baseBean) {
        // The send flag is cleared first, whatever the result.
        isSendingComment = false;
        if (baseBean.result == 1) {
            // On success the keyboard is hidden and the text cleared (textWatcher then disables
            // send), and the reply target and @-ids are reset. The detail is reloaded for new
            // counts, other lists are notified, and the comment list reloads from page 1.
            InputMethodManager imm = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);

            ed_write_comment.setText("");
            removeReplyUid();
            mListGroupMemberId = null;
            loadData();
            sendBrodCast();
            if (mFragments != null && mFragments.size() > 0) {
                CommonCommentFragment mCommentFragment = (CommonCommentFragment) mFragments.get(0);
                mCommentFragment.loadData(1);
            }
        } else {
            setErrorToast(baseBean);
        }
    }

    /**
     * When a contact is deleted elsewhere and the uid matches this post's author, the local
     * contact flag drops to "0" so the menu offers "添加联系人".
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("detele_friend")) {
                if (bean != null && intent.getStringExtra("uid").equals(bean.getUser_id())) {
                    bean.setIs_contact("0");
                }
            }
        }

    }

    /**
     * Refreshes the list this post came from (requirements list for demand or person views, home
     * list otherwise) and always sends "update_trends".
     */
    private void sendBrodCast() {
        Intent intent = new Intent();
        if (isRequire || fromPerson) {
            intent.setAction("FindRequirementsListActivity.notifyMessage");
        } else {
            intent.setAction(ConstantReceiver.HOME_FRAGMENT_NOTIFY);
        }
        sendBroadcast(intent);
        Intent intent1 = new Intent();
        intent1.setAction("update_trends");
        sendBroadcast(intent1);
    }

    /**
     * Built on first use and reused.
     */
    private Dialog exitDialog;

    /***
     * 显示弹窗
     */
    private void showExitDialog() {
        if (exitDialog == null) {
            View view_dialog = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_layout, null);
            exitDialog = DialogUtil.getPersonEditSexDialog(this, view_dialog, false);
            TextView tv_dialog = view_dialog.findViewById(R.id.tv_dialog_hint);
            tv_dialog.setText(getString(R.string.is_exit_edit));

            Button btn_confirm = (Button) view_dialog.findViewById(R.id.btn_confirm);
            Button btn_cancel = (Button) view_dialog.findViewById(R.id.btn_cancel);

            btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming leaves the screen and drops the unsent comment.
                    onBackPressed();
                    exitDialog.dismiss();
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                }
            });
        }

        exitDialog.show();
    }

    private Button btn_confirm;
    private Button btn_cancel;
    private Dialog deleteDialog;

    /**
     * The dialog and its buttons are built once. The listeners are set again on every show, and
     * the confirm listener deletes the current bean's post.
     */
    private void showDeleteDialog() {

        if (deleteDialog == null) {
            View view;
            view = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_layout, null);
            deleteDialog = DialogUtil.getPersonEditSexDialog(this, view, false);
            btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
            btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        }
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> parameter = NetParameterUtils.deletePost(CircleDetailActivity.this, bean.getId());
                deletePost(parameter);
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
     * On success it shows a toast, notifies the lists and closes the screen. Failures show the
     * server message or only log.
     */
    private void deletePost(Map<String, String> parameter) {
        mRxManager.add(NetWorks.getInstance().getCommonApi().deletePost(parameter)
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
                            ToastUtils.showTextToast(getApplicationContext(), "删除成功", true, 60);
                            sendBrodCast();
                            onBackPressed();
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                })
        );
    }

    /**
     * Set to true when a contact or collect action is started on this screen.
     */
    boolean attentionChange = false, collectChange = false;

    /***
     * 收藏
     *
     * @param has_collect
     */
    private void delCollect(String has_collect) {
        collectChange = true;
        // "1" means the post is already collected, so it is uncollected; any other value sends a
        // collect request.
        if (has_collect.equals("1")) {
            unCollect(bean.getType());
        } else {
            sendCollectRequest(bean.getType());
        }
    }

    private void sendCollectRequest(String type) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().collect(NetJsonParameterUtils.collect(this, type, discuss_id, "", "", ""))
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
                            ToastUtils.showTextToast(getApplicationContext(), "收藏成功", true, 60);
                            // The bean's flag changes only after the server confirms.
                            bean.setHas_collect("1");
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                })
        );
    }

    /**
     * 取消收藏
     */

    private void unCollect(String type) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().unCollect(NetJsonParameterUtils.unCollect(this, discuss_id))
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
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            ToastUtils.showTextToast(getApplicationContext(), "取消成功", true, 60);
                            bean.setHas_collect("0");
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                })
        );
    }


    /**
     * 添加通讯录好友
     *
     * @param has_attention
     * @param name
     */
    private void addAttention(String has_attention, String name) {
        // "1" means the author is already a contact, so the contact is removed. Otherwise the
        // helper receives the name and uid and starts the add flow through getFriendGroup.
        attentionChange = true;
        //add remove
        if ("1".equals(has_attention)) {
            delMember(user_id);
        } else {
            mAddFriend.setMark_name(name);
            mAddFriend.setTo_uid(user_id);
            mAddFriend.getFriendGroup();
        }

    }

    /***
     * 删除通讯录好友
     *
     * @param member_id
     */

    private void delMember(final String member_id) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().deleteContact(NetJsonParameterUtils.parameterUidAndMemberId(this, member_id))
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
                    public void onNext(BaseBean<String> baseBean) {
                        // On success the flag drops to "0" and DELETE_FRIEND is broadcast with the
                        // removed uid.
                        if (baseBean.result == 1) {
                            bean.setIs_contact("0");
                            ToastUtils.showTextToast(getApplicationContext(), "删除成功", true, 60);
                            Intent intent = new Intent();
                            intent.setAction(ConstantReceiver.DELETE_FRIEND);
                            intent.putExtra("uid", member_id);
                            sendBroadcast(intent);
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                })
        );
    }

    private String my_uid;
    /**
     * Shared between onClick, which refills it, and the popup's listener, which reads it when an
     * item is clicked.
     */
    private List<String> popuList = new ArrayList<>();
    ListPopuwindow popuwindow;

    /**
     * 添加更多弹窗
     *
     * @param context
     * @param view_loaction
     */
    private void showPopuWindow(Context context, View view_loaction) {
        // The popup and its listener are created once with this list instance and reused for later
        // shows.
        if (popuwindow == null) {
            popuwindow = new ListPopuwindow(context, popuList);
            popuwindow.setPopuOnItemClickListener(new ListPopuwindow.PopuOnItemClickListener() {
                @Override
                public void onItemClickListener(AdapterView<?> parent, View view, int position, long id) {
                    // Dispatch is by label text, so it follows whichever items onClick last put in
                    // popuList.
                    switch (popuList.get(position)) {
                        case "删除联系人":
                        case "添加联系人":
                            addAttention(bean.getIs_contact(), bean.getUser_name());
                            break;
                        case "举报":
                            reportCircle();
                            break;
                        case "分享":
                            delShare();
                            break;
                        case "分享到社群":
                            shareCircle();
                            break;
                        case "删除":
                            showDeleteDialog();
                            break;
                        case "转发":
                            transferMsg();
                            break;
                        case "收藏":
                        case "取消收藏":
                            delCollect(bean.getHas_collect());
                            break;
                    }
                }
            });
        }
        popuwindow.show(view_loaction);
    }

    private Dialog hintDialog;

    /***
     * 显示弹窗
     */
    private void showHintDialog(String fgs) {
        // Built on first use and reused; the right button only cancels it.
        if (hintDialog == null) {
            View view_dialog = LayoutInflater.from(this).inflate(R.layout.view_hint_dialog, null);
            hintDialog = DialogUtil.getDialog(this, view_dialog, true);
            TextView tv_hint = hintDialog.findViewById(R.id.tv_hint);
            TextView tv_title = hintDialog.findViewById(R.id.tv_title);
            TextView tv_right = hintDialog.findViewById(R.id.tv_right);
            tv_hint.setTextColor(ContextCompat.getColor(this,R.color.login_black));
            tv_right.setTextColor(ContextCompat.getColor(this,R.color.blue));
            tv_right.setText("确定");
            tv_hint.setText("提示");
            tv_title.setText(fgs);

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
