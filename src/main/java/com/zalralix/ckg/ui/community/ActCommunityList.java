/*
 * An Android screen that shows a server-backed list of community items, with pull-to-refresh and
 * delayed page-by-page loading. It has three modes, chosen by from_type 0, 1 or 2: the user's own
 * items, another user's items, or a requirement list with a group popup and a filter screen.
 * getData is the single loading path. It reads the shared fields cat_id, item_type, owner, last_id
 * and loadMore, then either replaces the list or appends to it. Adapter callbacks store the tapped
 * item in communityItem, and doMore also stores its index in chosePosition; the like, delete,
 * contact, collect and share requests read these fields when they run. A receiver registered in
 * onCreate reloads the first page on broadcasts, and onDestroy unregisters it, clears
 * subscriptions and drops pending delayed loads.
 */
package com.zalralix.ckg.ui.community;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.quadevo.base.views.goodview.GoodView;
import com.quadevo.base.views.recyclerView.LoadMoreRecyclerView;
import com.quadevo.base.views.recyclerView.LoadMoreRecyclerViewFooter;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.common.bean.home.ForwardBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.quadevo.xmpp.xmpp.util.Utils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.api.CwkNetParameterUtils;
import com.zalralix.ckg.ui.api.CwkNetWorks;
import com.zalralix.ckg.ui.bean.CommunityBean;
import com.zalralix.ckg.ui.bean.CommunityItem;
import com.zalralix.ckg.ui.community.adapter.CommunityListAdapter;
import com.zalralix.ckg.ui.community.adapter.circle.CircleItem;
import com.zalralix.ckg.ui.community.demand.FindRequirementsFilterActivity;
import com.zalralix.ckg.ui.community.events.CreaterActActivity;
import com.zalralix.ckg.ui.home.adapter.PopupWindowGroupAdapter;
import com.zalralix.ckg.ui.host.contact.UtilsAddFriend;
import com.zalralix.ckg.ui.userinfo.accountinfo.HomeReportActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.umeng.UmengUtils;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.ckg.widget.adapter.recylerview.base.DisplayedItem;
import com.quadevo.base.views.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

/**
 * Several dialogs, the popup and the GoodView are created lazily on first use and then reused.
 * Their state therefore lasts for the life of the activity.
 */
public class ActCommunityList extends BaseActivity {
    private RelativeLayout rl_no_requirement;
    private LoadMoreRecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefresh;
    private View mFooterView;
    private int from_type; //0 默认样式  1 他人足迹  2 需求列表
    private Handler handler = new Handler();
    /**
     * Set to false only when a load-more page comes back empty. It becomes true again after any
     * non-empty page, whether from a refresh or a load-more.
     */
    private boolean hasMore = true;
    /**
     * When false, the next getData requests the first page and replaces the list. When true, it
     * sends last_id and appends. Refresh, group change, filter result and broadcasts all set it to
     * false before reloading.
     */
    private boolean loadMore;
    /**
     * The list handed to the adapter in initData. getData and the delete handlers change it
     * directly and then call the matching adapter notify method.
     */
    private List<DisplayedItem> mCircleList;
    /**
     * Stays 0 in the shown code and is sent unchanged as a request parameter with every list load.
     */
    private int screenPosition = 0;
    /**
     * Comma-joined category ids built by dealCat_id from the filter screen result. Null means no
     * category filter is sent.
     */
    private String cat_id;
    /**
     * Read from the intent. "demand", "discuss" and "all" pick the title, empty-state text and
     * what startCreate opens. The value is also passed to every list request.
     */
    private String item_type;
    /**
     * Index of the row whose more-menu was opened. Delete, contact and collect handlers use it to
     * remove or refresh that row. The like path notifies its own position instead.
     */
    private int chosePosition;
    private CommonDialog deleteDialog;
    /**
     * Item most recently targeted by a like tap or a more-menu. Request callbacks read it when the
     * response arrives, not when the request was sent.
     */
    private CommunityItem communityItem;
    private CommunityListAdapter circleAdapter;
    private GoodView goodView;
    private MyReceiver receiver;
    /**
     * Collects every network subscription made here so that onDestroy can clear them all at once.
     */
    private RxManager mRxManager;
    private UtilsAddFriend mAddFriend;
    /**
     * Paging cursor taken from each successful list response. getData sends it only while loadMore
     * is true.
     */
    private String last_id;

    //================================================更多dialog=======================================================
    private Dialog sDialog;
    private TextView tv_share;       //分享
    private TextView tv_attention;
    private TextView tv_collect;
    private TextView tv_report;
    private TextView tv_cancel;

    //===============================================我的msg更多dialog===================================================
    private Dialog myDialog;//我的更多
    private TextView tv_my_share;       //分享
    private TextView tv_my_delete;      //删除
    private TextView tv_my_cancel;  //取消
    private SecondTitleBarViewImg rl_titlebar;
    /**
     * User whose items are requested. Mode 0 uses my_uid and mode 1 uses the passed user id. Mode
     * 2 leaves it unset until the group popup sets it to "" for all items or to my_uid for the
     * user's own.
     */
    private String owner;
    private ImageView iv_write;
    private ImageView iv_no;
    private TextView tv_no;
    private TextView tv_create;
    //选择类型弹窗
    private RelativeLayout rl_create_requirement;
    private RelativeLayout rl_write;
    private Dialog writeDialog;
    private ImageView iv_dismiss;
    private TextView tv_publish_activity;
    private TextView tv_publish_demand;
    private TextView tv_publish_post;
    //当前用户id
    private String my_uid;

    //-----------------------popuwindow------------
    private TextView centerTitle;
    /**
     * Built once on the first title tap in mode 2; later taps only show it again.
     */
    private PopupWindow popupWindow;
    private View popupWindowView;
    private ArrayList<String> groups;
    private ListView lv_group;

    private PopupWindowGroupAdapter groupAdapter;

    /**
     * Request code for the filter screen. onActivityResult branches only on the result code.
     */
    private final int REQUEST_CODE=10;
    /**
     * Category ids chosen on the filter screen. They are sent back as LIST_CHECK so the screen
     * opens with the same selection, and are cleared when the group or filter is reset.
     */
    private ArrayList<String> ListInfo;
    /**
     * Index of the selected popup group, re-highlighted through the adapter each time the popup
     * opens.
     */
    private int nowPos=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_list);
        receiver = new MyReceiver();
        // One receiver covers both actions. Any matching broadcast hides the empty view and
        // reloads the first page, including HOME_FRAGMENT_NOTIFY sent by this activity's own
        // sendBrodCast.
        IntentFilter filter = new IntentFilter(ConstantReceiver.HOME_FRAGMENT_NOTIFY);
        filter.addAction(ConstantReceiver.HOME_DETAIL_ATTENTION);
        registerReceiver(receiver, filter);
    }

    @Override
    public void initData() {
        // A missing extra defaults to 0, the user's own list.
        from_type = getIntent().getIntExtra("from_type", 0);
        item_type = getIntent().getStringExtra("item_type");
        // Used both as the default owner and to decide which more-menu a row gets.
        my_uid = CommonVar.getInstance().getPerferceMap().get("uid");
        mRxManager = new RxManager();
        mCircleList = new ArrayList<DisplayedItem>();
        circleAdapter = new CommunityListAdapter(this, (ArrayList) mCircleList);
        // Adapter callbacks only record the target item, and chosePosition for doMore, before
        // calling the action. The later network handlers depend on those fields being set first.
        circleAdapter.setDoCallBack(new CommunityListAdapter.doCallBack() {
            @Override
            public void doGoodLike(View view, int position) {
                communityItem = (CommunityItem) circleAdapter.getDatas().get(position);
                like(position, view);
            }

            @Override
            public void doMore(int position, String uid) {
                chosePosition = position;
                communityItem = (CommunityItem) circleAdapter.getDatas().get(position);
                // Own items get the share/delete menu; anyone else's get the
                // contact/collect/report/share menu.
                if (uid.equals(my_uid)) {
                    showMyMSGDialog();
                } else {
                    showOtherDialog();
                }
            }
        });
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewImg) findViewById(R.id.rl_titlebar);
        // Both title-bar buttons route to onClick, which handles the back arrow and the right icon
        // by view id.
        rl_titlebar.setBtnLeftOnclickListener(this);
        rl_titlebar.setBtnRightOnclickListener(this);
    }

    @Override
    public void initView() {
        rl_no_requirement = (RelativeLayout) findViewById(R.id.rl_no_requirement);
        rl_create_requirement = (RelativeLayout) findViewById(R.id.rl_create_requirement);
        iv_no = (ImageView) findViewById(R.id.iv_no);
        tv_no = (TextView) findViewById(R.id.tv_no);
        tv_create = (TextView) findViewById(R.id.tv_create);

        iv_write = (ImageView) findViewById(R.id.iv_write);
        mRecyclerView = (LoadMoreRecyclerView) findViewById(R.id.recyclerView);
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        mSwipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, android.R.color.holo_green_dark);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        DefaultItemAnimator itemAnimator = (DefaultItemAnimator) mRecyclerView.getItemAnimator();
        // Turning off change animations makes notifyItemChanged, used after likes, contact and
        // collect changes, redraw the row in place without a crossfade.
        itemAnimator.setSupportsChangeAnimations(false);
        mRecyclerView.setAdapter(circleAdapter);
        mFooterView = findViewById(R.id.footerView);
        // The footer stays hidden until a load-more starts and is hidden again when that page
        // finishes or fails.
        mFooterView.setVisibility(View.GONE);

        if (from_type == 0) {
            if ("demand".equals(item_type)) {
                rl_titlebar.setTitleText(R.string.my_demand);
                tv_no.setText(R.string.you_no_association);
                iv_no.setImageResource(R.drawable.person_no_requirement);
                tv_create.setText(R.string.go_create);
            } else if ("discuss".equals(item_type)) {
                rl_titlebar.setTitleText(R.string.my_home);
                iv_no.setImageResource(R.drawable.person_no_gencircles);
                tv_no.setText(R.string.you_no_home);
                tv_create.setText(R.string.go_create);
            } else if ("all".equals(item_type)) {
                iv_no.setImageResource(R.drawable.person_no_gencircles);
                tv_no.setText(R.string.you_no_dynamic);
                tv_create.setText(R.string.go_create);
                rl_titlebar.setTitleText(R.string.my_dynamic);
            }
            // In mode 0 the right icon leads to startCreate through the iv_right branch of
            // onClick.
            rl_titlebar.setIvRight(R.drawable.more);
            owner = my_uid;
            rl_titlebar.getIvRight().setVisibility(View.VISIBLE);
        } else if (from_type == 1) {
            tv_no.setText("尚未找到该用户足迹");
            tv_create.setText("点击这里返回上一页");
            rl_titlebar.setTitleText(getIntent().getStringExtra("User_Name_Key"));
            owner = getIntent().getStringExtra("Pass_Id_Key");
        } else if (from_type == 2) {
            iv_write.setVisibility(View.VISIBLE);
            iv_write.setOnClickListener(this);
            rl_titlebar.setIvRight(R.drawable.icon_find_screening);
            rl_titlebar.getCenterTitle().setText("需求列表");
            rl_titlebar.getIvRight().setVisibility(View.VISIBLE);
            centerTitle = rl_titlebar.getCenterTitle();
            tv_no.setText(R.string.you_no_more);
            iv_no.setImageResource(R.drawable.person_no_requirement);
            tv_create.setText("");
            rl_titlebar.setIvCenter(R.drawable.work_icon_down);
            centerTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopupWindow(view);
                }
            });
        }
    }

    private void showPopupWindow(View view) {
        // Inflated and configured only once. The item listener below also only exists after the
        // first call.
        if (popupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            popupWindowView=inflater.inflate(R.layout.popupwindow_group_list,null);
            lv_group=(ListView)popupWindowView.findViewById(R.id.listView);
            groups = new ArrayList<String>();
            groups.add("全部需求");
            groups.add("我的需求");
            groupAdapter=new PopupWindowGroupAdapter(this,groups);
            lv_group.setAdapter(groupAdapter);
            popupWindow=new PopupWindow(popupWindowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            // Focusable and outside-touchable, together with the background drawable set below,
            // let a tap outside close the popup. Closing fires the dismiss listener.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Rotates the title arrow back from 180 to 0 degrees, undoing the rotation
                    // applied when the popup opened.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(rl_titlebar.getIvCenter(), "rotationX", 180, 0);
                    animator.setDuration(200);
                    animator.start();
                }
            });
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    nowPos=i;
                    centerTitle.setText(groups.get(i));
                    if(popupWindow!=null){
                        popupWindow.dismiss();
                    }

                    // Both choices clear the category filter and its stored selection and reset
                    // loadMore, so getData fetches a fresh first page. They differ only in owner:
                    // "" for all requirements, my_uid for the user's own.
                    if (i==0) {
                        owner="";
                        loadMore = false;
                        cat_id=null;
                        ListInfo=null;
                        getData();
                    } else if (i==1) {
                        owner=my_uid;
                        loadMore = false;
                        cat_id=null;
                        ListInfo=null;
                        getData();
                    }
                }
            });
        }
        // Flips the arrow to 180 degrees while the popup is open; the dismiss listener turns it
        // back.
        ObjectAnimator animator = ObjectAnimator.ofFloat(rl_titlebar.getIvCenter(), "rotationX", 0, 180);
        animator.setDuration(200);
        animator.start();
        // The popup drops 12dp below the title, converted to pixels for the current screen
        // density.
        int dp = Utils.dip2px(getApplicationContext(), 12);
        popupWindow.showAsDropDown(view,0, dp);
        // groupAdapter exists from the first call on, so the current nowPos is always highlighted.
        if(groupAdapter!=null){
            groupAdapter.setSelected(nowPos);
        }

    }

    @Override
    public void initListener() {
        rl_create_requirement.setOnClickListener(this);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMore = false;
                getData();
            }
        });
        // Shows the spinner for the first load started at the end of this method. onCompleted or
        // onError hide it.
        mSwipeRefresh.setRefreshing(true);
        mRecyclerView.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // loadMore doubles as the in-flight guard, so repeated scroll-end events fire only
                // one delayed request. It goes back to false only after a non-empty page, a failed
                // page, a refresh, a filter change or a broadcast. After an empty page hasMore is false,
                // so further scrolls just show the toast.
                if (hasMore) {
                    if (!loadMore) {
                        LoadMoreRecyclerViewFooter.showLoadMoreView(mFooterView);
                        loadMore = true;
                        // The next page is requested 2000 ms after the footer appears. onDestroy
                        // removes this pending Runnable through the handler.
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
        // First page request: loadMore is still false here, so no cursor is sent.
        getData();

        // UtilsAddFriend drives the add-contact flow started by addAttention. Its success hook
        // toggles is_contact on communityItem and refreshes the row at chosePosition.
        mAddFriend = new UtilsAddFriend(ActCommunityList.this, mRxManager) {
            @Override
            protected void addMemberSuccess() {
                showToast("添加成功");
                // A contact that was just added (0 to 1) is followed by a prompt for a remark
                // name. Otherwise the flag is simply set back to 0.
                if (communityItem.is_contact == 0) {
                    communityItem.is_contact = 1;
                    mAddFriend.showMySteNameDialog("请输入备注名");
                } else {
                    communityItem.is_contact = 0;
                }
                circleAdapter.notifyItemChanged(chosePosition);
            }

            @Override
            protected void addMemberError(BaseBean<String> data) {
                setErrorToast(data);

            }

            @Override
            protected void editMarkSuccess(String markName) {

            }
        };
    }

    private void getData() {
        // The cursor is blanked outside load-more, so refreshes and reloads always start at the
        // server's first page. For example, with last_id "88" and loadMore false, "" is sent.
        String lastIdTemp = "";
        if (loadMore) {
            lastIdTemp = last_id;
        }
        Map<String, String> map = CwkNetParameterUtils.getCircleData(this, cat_id, "", item_type, screenPosition, lastIdTemp, owner);
        // The subscription is registered with mRxManager so that onDestroy cancels it if the
        // screen closes mid-request.
        mRxManager.add(CwkNetWorks.getInstance().getCommonApi().postHomeList(map).compose(RxSchedulerHelper.<BaseBean<CommunityBean>>io_main())
                .subscribe(new Subscriber<BaseBean<CommunityBean>>() {
                    @Override
                    public void onCompleted() {
                        mSwipeRefresh.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("onError", e);
                        mSwipeRefresh.setRefreshing(false);
                        // Only a load-more failure needs cleanup: it re-arms the scroll listener
                        // and hides the footer. A failed refresh leaves the list as it was.
                        if (loadMore) {
                            loadMore = false;
                            LoadMoreRecyclerViewFooter.hintLoadMoreView(mFooterView);
                        }
                    }

                    @Override
                    public void onNext(BaseBean<CommunityBean> cwkBaseListBean) {

                        if (cwkBaseListBean.result == 1) {
                            List<CommunityItem> cwkListData = cwkBaseListBean.data.list;

                            // Replace branch. A non-empty page swaps the whole list, scrolls to
                            // the top and re-enables paging. An empty page only shows the empty
                            // view; mCircleList keeps its old entries.
                            if (!loadMore) {//下拉刷新
                                if (cwkListData.size() > 0) {
                                    rl_no_requirement.setVisibility(View.GONE);
                                    mCircleList.clear();
                                    mCircleList.addAll(cwkListData);
                                    circleAdapter.notifyDataSetChanged();
                                    mRecyclerView.scrollToPosition(0);
                                    hasMore = true;
                                    mSwipeRefresh.setRefreshing(false);
                                } else {
                                    rl_no_requirement.setVisibility(View.VISIBLE);
                                }
                            } else {//上拉加载
                                // Append branch. For example, with 20 rows and a 10-row page, 30
                                // rows are shown. An empty page turns paging off, so later scrolls
                                // only show the toast.
                                if (cwkListData.size() > 0) {
                                    mCircleList.addAll(cwkListData);
                                    circleAdapter.notifyDataSetChanged();
                                    hasMore = true;
                                    // Of successful pages only a non-empty one clears loadMore. After an empty page
                                    // it stays true until the next refresh or reload.
                                    loadMore = false;
                                } else {
                                    hasMore = false;
                                    showToast("暂无更多数据");
                                }
                                LoadMoreRecyclerViewFooter.hintLoadMoreView(mFooterView);
                            }
                            // Updated after every successful response, whether a refresh, an
                            // append or an empty page, so the next load-more continues from the
                            // server's latest cursor.
                            last_id = cwkBaseListBean.data.last_id;
                        } else {
                            setErrorToast(cwkBaseListBean);
                            // A non-success result gets the same load-more cleanup as a transport
                            // error, so a later scroll can retry.
                            if (loadMore) {
                                loadMore = false;
                                LoadMoreRecyclerViewFooter.hintLoadMoreView(mFooterView);
                            }
                        }
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.iv_dismiss:
                writeDialog.cancel();
                break;
            case R.id.rl_write:
                writeDialog.cancel();
                break;
            // In mode 2 the right icon opens the filter screen, passing the current selection if
            // there is one. In the other modes it opens the create flow for item_type.
            case R.id.iv_right:
                if(from_type==2){
                    Intent intent=new Intent(this,FindRequirementsFilterActivity.class);
                    if(ListInfo!=null && ListInfo.size()>0){
                        intent.putExtra("LIST_CHECK",ListInfo);
                    }
                    startActivityForResult(intent,REQUEST_CODE);
                }else{
                    startCreate();
                }
                break;
            // Only mode 2 makes this button visible and attaches the listener.
            case R.id.iv_write:
                CommonVar.getInstance().startSendRequirement(this);
                break;
            // The empty-state button goes back in mode 1 and creates in mode 0. In mode 2 it does
            // nothing.
            case R.id.rl_create_requirement:
                if (from_type == 1) {
                    this.onBackPressed();
                } else if (from_type == 0) {
                    startCreate();
                }
                break;
            // The three publish options come from the chooser built in showDialog. Each one closes
            // the chooser and opens its own creation screen.
            case R.id.tv_publish_activity:
                writeDialog.cancel();
                startActivity(new Intent(this, CreaterActActivity.class));
                break;
            case R.id.tv_publish_demand:
                writeDialog.cancel();
                CommonVar.getInstance().startSendRequirement(this);
                break;
            case R.id.tv_publish_post:
                CommonVar.getInstance().startHomeSendActivity(this);
                writeDialog.cancel();
                break;
        }
    }

    /**
     * Maps item_type to the matching creation screen. "all" opens a chooser, and any other value
     * opens nothing.
     */
    private void startCreate() {
        if ("demand".equals(item_type)) {
            CommonVar.getInstance().startSendRequirement(this);
        } else if ("discuss".equals(item_type)) {
            CommonVar.getInstance().startHomeSendActivity(this);
        } else if ("all".equals(item_type)) {
            showDialog();
        }
    }

    private void showDialog() {
        // The bottom dialog is inflated once. All of its clickable views route to onClick, where
        // their ids are handled.
        if (writeDialog == null) {
            View view = View.inflate(this, R.layout.view_dialog_write, null);
            writeDialog = DialogUtil.getBottomDialog(this, view, true);
            rl_write = (RelativeLayout) view.findViewById(R.id.rl_write);
            iv_dismiss = (ImageView) view.findViewById(R.id.iv_dismiss);
            tv_publish_activity = (TextView) view.findViewById(R.id.tv_publish_activity);
            tv_publish_demand = (TextView) view.findViewById(R.id.tv_publish_demand);
            tv_publish_post = (TextView) view.findViewById(R.id.tv_publish_post);
            rl_write.setOnClickListener(this);
            iv_dismiss.setOnClickListener(this);
            tv_publish_activity.setOnClickListener(this);
            tv_publish_demand.setOnClickListener(this);
            tv_publish_post.setOnClickListener(this);
        }
        writeDialog.show();
    }

    //=================================点赞 布局动画===================================================

    private void showAnimation(final View addOneIv, boolean praise) {
        // A single GoodView is reused for every like animation.
        if (goodView == null) {
            goodView = new GoodView(this);
        }
        // A like floats the pressed icon and an unlike floats the text "-1". The row's own icon is
        // switched at once, before the adapter refresh.
        if (praise) {
            goodView.setImage(R.drawable.praise_press);
        } else {
            goodView.setText("-1");
        }
        ((ImageView) addOneIv).setImageResource(praise ? R.drawable.praise_press : R.drawable.praise_normal);
        goodView.show(addOneIv);
    }

    private void like(final int position, final View praiseIv) {
        // The like request sends only the item's type and id. On success the local state is
        // flipped according to its previous has_like value.
        mRxManager.add(NetWorks.getInstance().getCommonApi().like(NetParameterUtils.collect(this, communityItem.type, communityItem.id)).compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // circleAdapter.isPraising() is called on error, success and rejected
                        // results alike, so the adapter hears about every finished like request.
                        circleAdapter.isPraising();
                        Mylog.e("onError", e);

                    }

                    @Override
                    public void onNext(BaseBean<String> baseBeanResult) {
                        if (baseBeanResult.result == 1) {
                            boolean praise;
                            // The toggle is applied locally. For example, like_cnt 5 with has_like
                            // 0 becomes 6 with has_like 1 and shows the like animation; from 6 and
                            // 1 it goes back to 5 and 0.
                            if (communityItem.has_like == 0) {
                                communityItem.like_cnt = communityItem.like_cnt + 1;
                                communityItem.has_like = 1;
                                praise = true;
                            } else {
                                communityItem.like_cnt = communityItem.like_cnt - 1;
                                communityItem.has_like = 0;
                                praise = false;
                            }
                            circleAdapter.isPraising();
                            showAnimation(praiseIv, praise);
                            // The broadcast also reaches this activity's own receiver, which
                            // reloads the first page after the local update.
                            sendBrodCast();
                            circleAdapter.notifyItemChanged(position);
                        } else {
                            circleAdapter.isPraising();
                            setErrorToast(baseBeanResult);

                        }
                    }
                }));
    }

    //=================================自己的朋友圈对话框===================================================

    private void showMyMSGDialog() {
        // The menu view is inflated once, but the listeners are rebound on every open. Each one
        // then acts on whatever communityItem holds when it is clicked.
        if (myDialog == null) {
            View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_view_home_mymsg_more, null);
            myDialog = DialogUtil.getMenuDialog(this, inflate);
            tv_my_share = (TextView) inflate.findViewById(R.id.tv_share);
            tv_my_delete = (TextView) inflate.findViewById(R.id.tv_detele);
            tv_my_cancel = (TextView) inflate.findViewById(R.id.tv_cancel);
        }
        tv_my_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareUmeng();
                myDialog.dismiss();
            }
        });

        tv_my_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is closed first, then a confirmation dialog appears. Only its confirm
                // button starts the delete.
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

    private void showDeleteDialog() {
        // Created once. Confirm always deletes the current communityItem, the one stored by the
        // latest more-menu.
        if (deleteDialog == null) {
            deleteDialog = new CommonDialog(this, false, new CommonDialog.OnClickLister() {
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

    private void deleteCircleItem() {
        String type = null;
        type = communityItem.type;
        String item_id = communityItem.id;
        // "discuss" is matched exactly, but "demand", "activity" and "packet" are tested as the
        // item type being a substring of the literal. Discuss and demand items use the post
        // delete, activities use their own endpoint, and "packet" sends no request.
        if ("discuss".equals(type) || "demand".contains(type)) {
            deletePost(item_id);
        } else if ("activity".contains(type)) {
            deleteActivity(item_id);
        } else if ("packet".contains(type)) {

        }
    }

    //deleteActivities
    private void deleteActivity(String item_id) {
        mRxManager.add(NetWorks.getInstance().getCommonApi().deleteActivities(NetParameterUtils.commonEventParament(this, item_id))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBeanResult) {
                        if (baseBeanResult.result == 1) {
                            // After removal, every later row moves up by one. The range notify
                            // rebinds all rows so that the positions they hand to the adapter
                            // callbacks match the list again.
                            mCircleList.remove(chosePosition);
                            circleAdapter.notifyItemRemoved(chosePosition);
                            circleAdapter.notifyItemRangeChanged(0, mCircleList.size());
                            // Besides notifying other screens, this triggers a first-page reload
                            // here through MyReceiver.
                            sendBrodCast();
                            showToast("删除成功");
                        } else {
                            setErrorToast(baseBeanResult);
                        }
                    }
                }));
    }

    private void deletePost(String item_id) {
        mRxManager.add(NetWorks.getInstance().getCommonApi().deletePost(CwkNetParameterUtils.delPost(this, item_id))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("onError", e);

                    }

                    @Override
                    public void onNext(BaseBean<String> baseBeanResult) {
                        if (baseBeanResult.result == 1) {
                            // Same removal and rebind as the activity delete; only the endpoint
                            // and its parameter builder differ.
                            mCircleList.remove(chosePosition);
                            circleAdapter.notifyItemRemoved(chosePosition);
                            circleAdapter.notifyItemRangeChanged(0, mCircleList.size());
                            sendBrodCast();
                            showToast("删除成功");
                        } else {
                            setErrorToast(baseBeanResult);

                        }
                    }
                }));
    }

    /**
     * Sends HOME_FRAGMENT_NOTIFY. This activity's own receiver also listens for that action, so
     * every caller also causes a reload here.
     */
    private void sendBrodCast() {
        Intent intent = new Intent();
        intent.setAction(ConstantReceiver.HOME_FRAGMENT_NOTIFY);
        sendBroadcast(intent);
    }

    public void showOtherDialog() {
        // The menu views are inflated once; their texts and listeners are reset on every open.
        if (sDialog == null) {
            final LayoutInflater inflater = LayoutInflater.from(this);
            View inflate = inflater.inflate(R.layout.dialog_view_home_more, null);
            sDialog = DialogUtil.getMenuDialog(this, inflate);
            tv_attention = (TextView) inflate.findViewById(R.id.tv_attention);
            tv_collect = (TextView) inflate.findViewById(R.id.tv_collect);
            tv_share = (TextView) inflate.findViewById(R.id.tv_share);
            tv_cancel = (TextView) inflate.findViewById(R.id.tv_cancel);
            tv_report = (TextView) inflate.findViewById(R.id.tv_report);
        }
        sDialog.show();
        // The contact flag and user id are captured when the menu opens, so the listeners act on
        // those values even if communityItem changes later.
        final int is_contact = communityItem.is_contact;
        final String user_id = communityItem.user_id;
        if (is_contact == 1) {
            tv_attention.setText(getString(R.string.delete_contact));
        } else {
            tv_attention.setText("加为联系人");
        }
        // The collect option is hidden, but its text and listener are still kept in step with
        // has_collect.
        tv_collect.setVisibility(View.GONE);
        final int has_collect = communityItem.has_collect;
        if (has_collect == 1) {
            tv_collect.setText(getString(R.string.cancel_collect));
        } else {
            tv_collect.setText(getString(R.string.collect));
        }

        tv_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A contact flag of 1 deletes the contact; any other value starts the add flow.
                // See addAttention.
                addAttention(is_contact, user_id, communityItem.user_name);
                sDialog.dismiss();
            }
        });

        tv_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delCollect(has_collect);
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
                Intent intent = new Intent(ActCommunityList.this, HomeReportActivity.class);
                // The report screen gets the item text, author name, author id and item id, with
                // intType 0.
                intent.putExtra("msg", communityItem.content);
                intent.putExtra("name", communityItem.user_name);
                intent.putExtra("to_uid", user_id);
                intent.putExtra("item_id", communityItem.id);
                intent.putExtra("intType", 0);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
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
    }

    private void shareUmeng() {
        String type = communityItem.type;
        // This local int shadows the item_type field. It only chooses the share link kind: 0 for
        // discuss, 1 for demand, 2 for activity.
        int item_type = 0;
        String thumb;
        String shareThumb = "";
        // media is a comma-separated list and its first entry becomes the thumbnail. For example,
        // "a.jpg,b.jpg" gives "a.jpg". Without media, the avatar URL is used for the forward bean
        // only, and shareThumb stays "".
        if (!TextUtil.isEmpty(communityItem.media)) {
            List<String> images = Arrays.asList(communityItem.media.split(","));
            thumb = images.get(0);
            shareThumb = thumb;
        } else {
            thumb = HttpUrls.getAvatarUrl(communityItem.user_id, 0);
        }
        String item_desc = "";
        String title = "圈子（来自方圆间）";
        if ("discuss".equals(type)) {
            item_desc = "来自于圈子";
        } else if ("demand".contains(type)) {
            item_desc = "来自于需求";
            item_type = 1;
            title = "需求（来自方圆间）";
        } else if ("activity".contains(type)) {
            item_desc = "来自于活动";
            item_type = 2;
            title = "活动（来自方圆间）";
        }
        String brief;
        // Activities share their brief and every other type shares its content.
        if ("activity".equals(type)) {
            brief = communityItem.brief;
        } else {
            brief = communityItem.content;
        }
        ForwardBean data;
        // When original_info is present, the forward bean carries the content prefixed with an
        // author mention, as a tagged uid plus the name, ahead of the text.
        if (communityItem.original_info != null) {
            data = new ForwardBean(thumb, "", brief, communityItem.user_id, communityItem.id, type, communityItem.user_name, communityItem.content, item_desc);
            data.thumb = thumb;
            data.forward_content = "//<s id='" + communityItem.user_id + "'>@" + communityItem.user_name + "</s>" + communityItem.content;
        } else {
            data = new ForwardBean(thumb, "", brief, communityItem.user_id, communityItem.id, type, communityItem.user_name, "", item_desc);
        }
        // The share screen gets the title, brief, thumbnail and a link built from the link kind
        // and item id. The forward bean rides along as an extra.
        Intent intent = CommonVar.getInstance().startUmengShareAct(this, title, brief, shareThumb, UmengUtils.getTagUrl(item_type, communityItem.id, ""), 0, true, false);
        intent.putExtra("forward_bean", data);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing subscriptions stops callbacks from touching views after destruction. Removing
        // handler messages drops any pending delayed load-more.
        mRxManager.clear();
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(receiver);
    }

    //==================================================添加联系人==========================================================

    private void addAttention(int is_contact, String user_id, String AtName) {
        // Flag 1 deletes the contact directly. Otherwise the helper gets the author name as the
        // remark and the target uid, then fetches friend groups, and its addMemberSuccess hook
        // finishes the flow.
        if (is_contact == 1) {
            delMember(user_id);
        } else {
            mAddFriend.setMark_name(AtName);
            mAddFriend.setTo_uid(user_id);
            mAddFriend.getFriendGroup();
        }
    }

    private void delMember(final String user_id) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().deleteContact(NetJsonParameterUtils.parameterUidAndMemberId(this, user_id))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("onError", e);

                    }

                    @Override
                    public void onNext(BaseBean<String> data) {
                        if (data.result == 1) {
                            showToast("删除成功");
                            ((CommunityItem) circleAdapter.getDatas().get(chosePosition)).is_contact = 0;
                            circleAdapter.notifyItemChanged(chosePosition);
                            Intent intent = new Intent();
                            intent.setAction(ConstantReceiver.DELETE_FRIEND);
                            intent.putExtra("uid", user_id);
                            sendBroadcast(intent);
                        } else {
                            setErrorToast(data);
                        }
                    }
                }));
    }

    //收藏
    private void delCollect(int is_collect) {
        // A flag of 1 means the item is already collected, so the tap removes it; any other value
        // adds it.
        if (is_collect == 1) {//取消收藏
            unCollect();
        } else {//收藏
            collect();
        }
    }

    private void collect() {
        // The three trailing empty strings are passed as fixed extra parameters of the collect
        // request.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().collect(NetJsonParameterUtils.collect(this, communityItem.type,
                communityItem.id, "", "", ""))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("onError", e);

                    }

                    @Override
                    public void onNext(BaseBean<String> data) {
                        if (data.result == 1) {
                            // Updates communityItem and refreshes the row at chosePosition; both
                            // were set together when the more-menu opened.
                            communityItem.has_collect = 1;
                            circleAdapter.notifyItemChanged(chosePosition);
                            showToast("收藏成功");
                        } else {
                            setErrorToast(data);
                        }

                    }
                }));
    }

    private void unCollect() {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().unCollect(NetJsonParameterUtils.unCollect(this, communityItem.id))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> data) {
                        if (data.result == 1) {
                            // Mirrors collect: on success the flag returns to 0 and the same row
                            // is redrawn.
                            communityItem.has_collect = 0;
                            circleAdapter.notifyItemChanged(chosePosition);
                            showToast("取消成功");
                        } else {
                            setErrorToast(data);
                        }
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // RESULT_OK with extras applies the returned "infoId" list as the category filter. Result
        // code 100 clears the filter. Both reload from the first page, and any other result leaves
        // the list alone.
        if(resultCode==RESULT_OK){
            Bundle bundle=data.getExtras();
            if(bundle!=null){
                ListInfo=(ArrayList<String>) bundle.get("infoId");
                dealCat_id();
                loadMore=false;
                getData();
            }
        }else if(resultCode==100){
            loadMore=false;
            cat_id=null;
            ListInfo=null;
            getData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void dealCat_id() {

        // Joins the ids with commas; for example ["3","7"] gives "3" then "3," then "3,7,", and
        // the trailing comma is removed to give "3,7". A null or empty list leaves cat_id
        // unchanged.
        if (ListInfo!=null && ListInfo.size()>0){
            StringBuffer buffer=new StringBuffer();
            for (int i=0;i<ListInfo.size();i++){
                buffer.append(ListInfo.get(i));
                buffer.append(",");
            }
            if(buffer.length()>0){
                buffer.deleteCharAt(buffer.length()-1);
            }
            cat_id=buffer.toString();
        }
    }

    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Hides the empty view before reloading, because getData only shows it again if the
            // first page comes back empty.
            if (rl_no_requirement.getVisibility() == View.VISIBLE) {
                rl_no_requirement.setVisibility(View.GONE);
            }
            loadMore = false;
            getData();
        }
    }
}
