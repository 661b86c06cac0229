/*
 * Shows a three-tab list of signed messages (all, received, sent) for either a one-to-one chat
 * (type 0, keyed by to_uid) or a group (type 1, keyed by groupId). onCreate reads the cached list
 * for the starting tab from DraftAndCacheDao. initLoad shows that cache and always fetches page 1
 * from the server through getSignedMessage, which replaces the tab's adapter data and caches it
 * again. Selecting a tab that has no data fetches it, and a broadcast receiver adjusts counts or
 * reloads tabs when a message changes. Sign, quit and close actions start from dialogs that record
 * a tab and row index, and the network callbacks read those indices later. Back press saves every
 * loaded tab to the cache.
 */
package com.zalralix.ckg.ui.message.signed;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.base.views.SimpleViewPagerIndicator;
import com.quadevo.base.views.dialog.CommonDialog;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.signed.SignedDataBean;
import com.quadevo.common.sqlite.DraftAndCacheDao;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.signed.adapter.PagerView;
import com.zalralix.mylibrary.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import rx.Subscriber;

/**
 * The activity itself is the click listener for both title bar buttons, so title bar taps reach
 * onClick below, which routes them by view id.
 */
public class ActAllSignedList extends BaseActivity {
    /**
     * Index of the visible tab, 0 to 2. It starts from the "position" extra (default 0) and is
     * updated in onPageSelected. It picks both the cache key read in onCreate and the tab fetched
     * first in initLoad.
     */
    private int nowPosition = 0;
    private SecondTitleBarViewTv rl_titlebar;
    /**
     * Collects every request subscription made by this activity; onDestroy calls clear on it.
     */
    private RxManager mRxManager = new RxManager();
    /**
     * Any value other than 0 or 1 skips both cache reads in onCreate and both cache writes,
     * leaving signedBeanList null.
     */
    public int type;//0-chat ; 1-group
    /**
     * Read from the intent only when type is 1. Otherwise it stays null, and that null is still
     * passed to the PagerViews and to the list request parameters.
     */
    public String groupId;
    /**
     * Read only when type is 0. For groups it stays null and is passed along the same way as
     * groupId.
     */
    public String to_uid;

    private SignedReceiver signedReceiver;//广播接收者实例


    private DraftAndCacheDao dao;
    /**
     * Middle part of every cache key: tab index + "signedList" + id + type. For example, tab 1 of
     * a chat with to_uid "42" uses the key "1signedList420".
     */
    private String signedList = "signedList";
    /**
     * Cached list for the starting tab, or null when nothing was stored under its key.
     */
    private ArrayList<SignedDataBean> signedBeanList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_signed_list);
        // Defaults to 0, so a missing extra is treated as a one-to-one chat.
        type=getIntent().getIntExtra("type",0);
        nowPosition=getIntent().getIntExtra("position",0);
        // The same DAO instance is used to read here and to write in onBackPressed and
        // getSignedMessage.
        dao=DraftAndCacheDao.getInstance();
        // The anonymous TypeToken subclass keeps the full generic type, so the DAO is asked for an
        // ArrayList of SignedDataBean rather than a raw list.
        Type listType = new TypeToken<ArrayList<SignedDataBean>>() {}.getType();

        if(type==0){
            to_uid=getIntent().getStringExtra("to_uid");
            // nowPosition is an int, but adding the String signedList turns the whole expression
            // into string concatenation, which yields the key format described on signedList.
            signedBeanList=(ArrayList<SignedDataBean>) dao.getData(nowPosition+signedList+to_uid+type,listType);
        }else if(type==1){
            groupId=getIntent().getStringExtra("groupId");
            signedBeanList=(ArrayList<SignedDataBean>) dao.getData(nowPosition+signedList+groupId+type,listType);
        }

    }

    @Override
    public void initTitleView() {
        super.initTitleView();


        // Both title bar texts get this activity as their listener. The right text reads "sign
        // all" and opens AllSignedActivity through onClick.
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.setTvRightOnclickListener(this);
        rl_titlebar.setTvRightName("全部签收");
        rl_titlebar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        rl_titlebar.setTitleText("我的签收");
        rl_titlebar.hideLineSplit();

    }
    @Override
    protected void onDestroy() {
        // The receiver is created only in initLoad, so the null check covers an activity destroyed
        // before initLoad registered it.
        if (signedReceiver != null) {
            unregisterReceiver(signedReceiver);
        }
        if (mRxManager != null) {
            mRxManager.clear();
        }
        super.onDestroy();
    }

    private SimpleViewPagerIndicator mIndicator;
    private String[] mTitles;
    private ViewPager mViewPager;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;

    private ArrayList<PagerView> pagerList;
    @Override
    public void initView(){
        super.initView();
        mIndicator = (SimpleViewPagerIndicator) findViewById(R.id.id_stickynavlayout_indicator);
        // Normal text takes a color resource id, while the indicator takes a resolved color value
        // from getResources.
        mIndicator.setColorTextNormal(R.color.color_96);
        mIndicator.setIndicatorColor(getResources().getColor(R.color.white));
        // The tab titles read "all", "received" and "sent", in the same order as the actions
        // "all", "receive" and "send" chosen in getSignedMessage.
        mTitles = new String[]{"全部", "收到的", "发出的"};
        // The second argument highlights the starting tab before any page is shown.
        mIndicator.setTitles(mTitles,nowPosition);
        mViewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);

        // tv1 to tv3 are per-tab markers, and updateTabTv keeps exactly one of them visible for
        // tabs 0 to 2.
        tv1=(TextView) findViewById(R.id.tv1);
        tv2=(TextView) findViewById(R.id.tv2);
        tv3=(TextView) findViewById(R.id.tv3);
        updateTabTv(nowPosition);
        // Tapping a title updates the marker and highlight, then moves the pager. Moving to a
        // different page fires onPageSelected below, which may fetch that tab.
        mIndicator.setTitleViewCallback(new SimpleViewPagerIndicator.TitleViewCallback() {
            @Override
            public void pressPosition(int position) {
                //根据position判断副标题的样式及加载哪一个集合
                updateTabTv(position);
                mIndicator.setTitles(mTitles, position);
                mViewPager.setCurrentItem(position);
            }
        });

        // Builds one PagerView per tab, where i is both the page index and the index
        // getSignedMessage maps to an action. The chat or group ids are passed so each page knows
        // its conversation.
        pagerList=new ArrayList<>();
        for(int i=0;i<3;i++) {
            pagerList.add(new PagerView(null,this,i,type, 0,to_uid, groupId));
        }
        SignedListPageAdapter adapter=new SignedListPageAdapter();
        mViewPager.setAdapter(adapter);
        // The starting page is set before the change listener is added, so it does not fire
        // onPageSelected. The first fetch for this tab happens in initLoad instead.
        mViewPager.setCurrentItem(nowPosition);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // positionOffset is the fraction of the way to the next page, so the indicator
                // line follows the drag.
                mIndicator.scroll(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Only a tab whose adapter data is still null gets page 1 fetched. A tab that was
                // already filled keeps its contents when the user returns to it.
                nowPosition=position;
                mIndicator.setTitles(mTitles,position);
                switch (position){
                    case 0:
                        if(pagerList.get(0).getAdapter().getData()==null){
                            getSignedMessage(1,0);
                        }
                        break;
                    case 1:
                        if(pagerList.get(1).getAdapter().getData()==null) {
                            getSignedMessage(1, 1);
                        }
                        break;
                    case 2:
                        if(pagerList.get(2).getAdapter().getData()==null) {
                            getSignedMessage(1, 2);
                        }
                        break;
                }
                updateTabTv(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    /**
     * Shows only the marker under the given tab. Positions outside 0 to 2 leave all three markers
     * unchanged.
     */
    public void updateTabTv(int position){
        switch (position) {
            case 0:
                tv1.setVisibility(View.VISIBLE);
                tv2.setVisibility(View.INVISIBLE);
                tv3.setVisibility(View.INVISIBLE);
                break;
            case 1:
                tv1.setVisibility(View.INVISIBLE);
                tv2.setVisibility(View.VISIBLE);
                tv3.setVisibility(View.INVISIBLE);
                break;
            case 2:
                tv1.setVisibility(View.INVISIBLE);
                tv2.setVisibility(View.INVISIBLE);
                tv3.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
    @Override
    public void initLoad(){
        super.initLoad();
        // Uses pagerList, which is built in initView, so initView must have run first. Page 1 is
        // fetched in both branches; when a cache exists, its list is shown first and then replaced
        // when the response arrives.
        if(signedBeanList==null){
            getSignedMessage(1,nowPosition);
        }else{
           pagerList.get(nowPosition).getAdapter().setData(signedBeanList);
            getSignedMessage(1,nowPosition);
        }


        // Listens for reply added or deleted, message signed, and user removed events. The
        // receiver stays registered until onDestroy.
        signedReceiver = new SignedReceiver();
        IntentFilter signedintentFilter = new IntentFilter();
        signedintentFilter.addAction("signed_message_add");
        signedintentFilter.addAction("signed_message_delete");
        signedintentFilter.addAction("signed_message");
        signedintentFilter.addAction(ConstantReceiver.SINGED_REMOVE_USER);
        this.registerReceiver(signedReceiver, signedintentFilter);
    }
    /**
     * 广播接收器
     */
    class SignedReceiver extends BroadcastReceiver{
        /**
         * The same message can appear in several tabs, so each tab's list is searched separately.
         * Only the first match in each list is changed, and only lists that have already been
         * loaded are touched.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String messageId =  intent.getStringExtra("messageId");
            ArrayList<SignedDataBean> list0 = pagerList.get(0).getAdapter().getData();
            ArrayList<SignedDataBean> list1 = pagerList.get(1).getAdapter().getData();
            ArrayList<SignedDataBean> list2 = pagerList.get(2).getAdapter().getData();
            // Lowers replyCount by one on the matching item in each loaded tab, then refreshes
            // that tab.
            if (action.equals("signed_message_delete")) {
                if (list0 != null) {
                    for (SignedDataBean signedDataBean : list0) {
                        if (signedDataBean.messageId.equals(messageId)) {
                            signedDataBean.replyCount--;
                            pagerList.get(0).getAdapter().notifyDataSetChanged();
                            break;
                        }
                    }
                }
                if (list1 != null) {
                    for (SignedDataBean signedDataBean : list1) {
                        if (signedDataBean.messageId.equals(messageId)) {
                            signedDataBean.replyCount--;
                            pagerList.get(1).getAdapter().notifyDataSetChanged();
                            break;
                        }
                    }
                }
                if (list2 != null) {
                    for (SignedDataBean signedDataBean : list2) {
                        if (signedDataBean.messageId.equals(messageId)) {
                            signedDataBean.replyCount--;
                            pagerList.get(2).getAdapter().notifyDataSetChanged();
                            break;
                        }
                    }
                }

            } else if (action.equals("signed_message_add")) {
                // Mirrors the delete branch, raising replyCount by one per loaded tab that holds
                // the message.
                if (list0 != null) {
                    for (SignedDataBean signedDataBean : list0) {
                        if (signedDataBean.messageId.equals(messageId)) {
                            signedDataBean.replyCount++;
                            pagerList.get(0).getAdapter().notifyDataSetChanged();
                            break;
                        }
                    }
                }
                if (list1 != null) {
                    for (SignedDataBean signedDataBean : list1) {
                        if (signedDataBean.messageId.equals(messageId)) {
                            signedDataBean.replyCount++;
                            pagerList.get(1).getAdapter().notifyDataSetChanged();
                            break;
                        }
                    }
                }
                if (list2 != null) {
                    for (SignedDataBean signedDataBean : list2) {
                        if (signedDataBean.messageId.equals(messageId)) {
                            signedDataBean.replyCount++;
                            pagerList.get(2).getAdapter().notifyDataSetChanged();
                            break;
                        }
                    }
                }

            } else if (action.equals("signed_message")) {

                // Sent by signedMessage in this activity. The all and received tabs are reloaded
                // from page 1, while the sent tab is only patched locally by setting isSigned to
                // "1".
                if (list0 != null) {
                    getSignedMessage(1, 0);
                }
                if (list1 != null) {
                    getSignedMessage(1, 1);
                }
                if (list2 != null) {
                    for (SignedDataBean signedDataBean : list2) {
                        if (signedDataBean.messageId.equals(messageId)) {
                            signedDataBean.isSigned = "1";
                            pagerList.get(2).getAdapter().notifyDataSetChanged();
                            break;

                        }
                    }

                }
            }else if(action.equals(ConstantReceiver.SINGED_REMOVE_USER)){
                // The all and received tabs are reloaded as for a signed message, while the sent
                // tab has signedCount lowered by one on the matching item.
                if (list0 != null) {
                    getSignedMessage(1, 0);
                }
                if (list1 != null) {
                    getSignedMessage(1, 1);
                }
                if (list2 != null) {
                    for (SignedDataBean signedDataBean : list2) {
                        if (signedDataBean.messageId.equals(messageId)) {
                            signedDataBean.signedCount--;
                            pagerList.get(2).getAdapter().notifyDataSetChanged();
                            break;

                        }
                    }
                }
            }

        }
    }
    /**
     * Saves every loaded tab under its own index, not just the current one. That way a later start
     * on any tab finds a cache; tabs whose data is null are skipped and keep any older cached
     * value.
     */
    public void onBackPressed() {
        ArrayList<SignedDataBean> dataMessages;
        dataMessages = pagerList.get(0).getAdapter().getData();
        ArrayList<SignedDataBean> dataMessages1;
        dataMessages1 = pagerList.get(1).getAdapter().getData();
        ArrayList<SignedDataBean> dataMessages2;
        dataMessages2 = pagerList.get(2).getAdapter().getData();
        //保存签收列表数据
        if(type==0){
            if(dataMessages!=null)dao.saveData(0+signedList+to_uid+type,dataMessages);
            if(dataMessages1!=null)dao.saveData(1+signedList+to_uid+type,dataMessages1);
            if(dataMessages2!=null)dao.saveData(2+signedList+to_uid+type,dataMessages2);
        }else if(type==1){
            if(dataMessages!=null)dao.saveData(0+signedList+groupId+type,dataMessages);
            if(dataMessages1!=null)dao.saveData(1+signedList+groupId+type,dataMessages1);
            if(dataMessages2!=null)dao.saveData(2+signedList+groupId+type,dataMessages2);
        }
        // Called after saving so the cache is written before the activity finishes.
        super.onBackPressed();
    }
    /**
     *  获取签收列表数据
     */
    public void getSignedMessage(final int num,final int viewPagerPosition) {
        // num is sent as the page number, and 1 is treated as the first page. Any
        // viewPagerPosition other than 0 to 2 leaves action empty.
        String action="";
        switch (viewPagerPosition){
            case 0:
                action="all";
                break;
            case 1:
                action="receive";
                break;
            case 2:
                action="send";
                break;
        }
        // Request parameters are groupId, to_uid, the page number as a string, and the action for
        // the tab. One of the two ids is always null, depending on type.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getSignForList(NetJsonParameterUtils.getSignedList(this,groupId,to_uid,""+num,action))
                .compose(RxSchedulerHelper.<BaseBean<ArrayList<SignedDataBean>>>io_main())
                .subscribe(new Subscriber<BaseBean<ArrayList<SignedDataBean>>>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        Log.e("getSignedMessage", "onError", e);
                        // Stops the pull-to-refresh spinner of the requesting tab, then shows a
                        // "network error, try again later" toast.
                        pagerList.get(viewPagerPosition).lv_pull_to_refresh.onRefreshComplete();
                        showToast("网络异常，请稍后重试");
                    }
                    @Override
                    public void onNext(BaseBean<ArrayList<SignedDataBean>> baseBean) {
                        // Result 1 is the only success case here; any other result is passed to
                        // setErrorToast and leaves the tab unchanged.
                        if (baseBean.result == 1) {

                            // Only a page-1 request clears the old list first. A request with num
                            // 0, as sent from signedMessage and quitSignedMessage, skips this
                            // clear.
                            if(num == 1 && pagerList.get(viewPagerPosition).getAdapter().getData() != null){
                                pagerList.get(viewPagerPosition).getAdapter().getData().clear();
                            }
                            // An empty or null result shows "no signed messages" for page 1 and
                            // "no more signed messages" for any other page.
                            if (baseBean.data == null||baseBean.data.size()==0) {
                                if(num==1) {
                                    showToast("暂无签收消息");
                                }else{
                                    showToast("没有更多签收消息哦");
                                }
                            }
                            // The adapter is given the response list even when it is null or
                            // empty.
                            pagerList.get(viewPagerPosition).getAdapter().setData(baseBean.data);
                            pagerList.get(viewPagerPosition).lv_pull_to_refresh.onRefreshComplete();
                            //暂存签收列表数据

                            if(type==0){
                                // The result is cached under the key of viewPagerPosition, the tab
                                // being filled.
                                if(baseBean.data!=null)dao.saveData(viewPagerPosition+signedList+to_uid+type,baseBean.data);
                            }else if(type==1){
                                // Same key scheme as the chat branch, with groupId in place of
                                // to_uid.
                                if(baseBean.data!=null) dao.saveData(viewPagerPosition+signedList+groupId+type,baseBean.data);
                            }
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                })
        );
    }



    /**
     * Row index in the tab given by signedPage. It is written by showHintDialog and
     * showCloseSignedDialog and read only when their confirm handlers run.
     */
    private int signedPosition;//被签收的postion
    /**
     * Index into pagerList of the tab whose row was acted on.
     */
    private int signedPage;//被签收的page

    /**
     * 签收消息
     */
    private void signedMessage() {
        // The message id comes from the tab and row stored by the last showHintDialog call, so
        // that call must come before this one.
        final String messageId = pagerList.get(signedPage).getAdapter().getData().get(signedPosition).messageId;
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .signed(NetJsonParameterUtils.signed(this,messageId))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        Log.e("signedMessage", "onError", e);
                        // A failed sign request reloads page 1 of the all and received tabs.
                        getSignedMessage(1,0);
                        getSignedMessage(1,1);
                    }
                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            //更新签收状态
                            if (type == 0) {
                                // Marks the message as signed in the local chat table, or in the
                                // group table for type 1, so other screens reading the database
                                // see the change.
                                SQLiteDBService.getInstance().updateChatMessageSignedFlag(messageId, "done");
                            } else if (type == 1) {
                                SQLiteDBService.getInstance().updateGroupMessageSignedFlag(messageId, "done");
                            }
                            //signedPosition为-1时刷新数据，否则发广播更新状态
                            if (signedPosition == -1) {
                                getSignedMessage(0,0);
                                getSignedMessage(0,1);
                            } else {
                                // This broadcast also reaches this activity's own SignedReceiver,
                                // which patches or reloads the tabs.
                                Intent intent = new Intent();
                                intent.setAction("signed_message");
                                intent.putExtra("messageId", messageId);
                                sendBroadcast(intent);
                            }
                        } else if (baseBean.result == 7001) {
                            showSignedMessageDialog(messageId);
                        } else {
                            setErrorToast(baseBean);
                        }

                    }
                })
        );
    }
    TextView tv_cancel;
    TextView tv_true;
    Dialog centerDialog;
    /**
     * 无法签收时的提示dialog，确认后退出签收
     */
    private void showSignedMessageDialog(final String messageId) {
        // The dialog and its two buttons are built once and reused. The click listeners are set
        // again on each call so that confirm acts on the latest messageId.
        if (centerDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_delete_sign_message, null);
            centerDialog = DialogUtil.getCenterDialog(this, view);
            tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
            tv_true = (TextView) view.findViewById(R.id.tv_true);
        }
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (centerDialog != null)
                    centerDialog.dismiss();
            }
        });
        tv_true.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog before the quit request starts.
                centerDialog.dismiss();
                quitSignedMessage(messageId);
            }
        });
        centerDialog.show();
    }
    /**
     * 脱离签收群
     */
    private void quitSignedMessage(String messageId) {
        // Uses the same parameter builder as signedMessage. The dialog is cancelled on completion
        // or error, and tabs 0 and 1 are reloaded on success or error.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .quitSign(NetJsonParameterUtils.signed(this,messageId))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                        centerDialog.cancel();
                    }
                    @Override
                    public void onError(Throwable e) {
                        Log.e("signedMessage", "onError", e);
                        getSignedMessage(0,0);
                        getSignedMessage(0,1);
                        centerDialog.cancel();
                    }
                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            getSignedMessage(0,0);
                            getSignedMessage(0,1);
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                })
        );
    }

    private CommonDialog commonDialog;
    /**
     * Stores the tab and row before showing the prompt, "confirm signing this message?". The
     * dialog is created once, and its confirm handler reads whichever indices the most recent call
     * stored.
     */
    public void showHintDialog(int position,int page) {
        signedPosition=position;
        signedPage=page;
        Mylog.i("position === "+position+"page === "+page);
        if (commonDialog == null) {
            commonDialog = new CommonDialog(ActAllSignedList.this, true, false, new CommonDialog.OnClickLister() {
                @Override
                public void handleConfirm() {
                    signedMessage();
                }
                @Override
                public void handleCancel() {
                }
            });
        }
        commonDialog.show("确认签收该消息？");
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Back goes through onBackPressed so the tab caches are saved. The right title text opens
        // AllSignedActivity.
        if (id == R.id.iv_left) {
            //返回
            onBackPressed();
        } else if (id == R.id.tv_right) {
            //进入查看签收全部界面
            Intent intent = new Intent(this, AllSignedActivity.class);
            startActivity(intent);
        }

    }
    private CommonDialog closeDialog;
    /**
     * Works like showHintDialog, with the prompt "confirm closing this signed message?". The
     * message id is read from the stored indices only when the user confirms.
     */
    public void showCloseSignedDialog(int position,int page) {
        signedPosition=position;
        signedPage=page;
        if (closeDialog == null) {
            closeDialog = new CommonDialog(this, true, false, new CommonDialog.OnClickLister() {
                @Override
                public void handleConfirm() {
                    ArrayList<SignedDataBean> mData = pagerList.get(signedPage).getAdapter().getData();
                    closeSignedMessage(mData.get(signedPosition).messageId);
                }
                @Override
                public void handleCancel() {
                }
            });
        }
        closeDialog.show("确认关闭该签收消息？");
    }
    /**
     * 关闭签收消息
     */
    private void closeSignedMessage(final String messageId) {
        // Success refreshes the affected tabs through notifyData, while a network error shows the
        // same toast as a failed list fetch.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .closeSigned(NetJsonParameterUtils.closeSigned(this,messageId))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        Log.e("closeSignedMessage", "onError", e);
                        showToast("网络异常，请稍后重试");
                    }
                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            notifyData();
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                })
        );
    }
    /**
     * Reloads page 1 of the all and sent tabs when they have been loaded. The received tab is left
     * as it is.
     */
    private void notifyData() {
        ArrayList<SignedDataBean> mData = pagerList.get(0).getAdapter().getData();
        ArrayList<SignedDataBean> mData2 = pagerList.get(2).getAdapter().getData();
        if (mData != null) {
            getSignedMessage(1,0);
        }
        if (mData2 != null) {
            getSignedMessage(1,2);
        }
    }



    /**
     * Pages are the PagerView root views built once in initView. getCount is fixed at 3 to match
     * pagerList.
     */
    public class SignedListPageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough here.
            return view == o;
        }

        @Override
        public int getItemPosition(Object object) {
            // The inherited result is POSITION_UNCHANGED, so notifyDataSetChanged on this pager
            // adapter never recreates pages. Data changes go through each PagerView's own list
            // adapter instead.
            return super.getItemPosition(object);
        }

        /**
         * Removes the page view, which can later be added again by instantiateItem because
         * PagerView keeps its rootView.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pagerList.get(position).rootView);
            // The same rootView is added to the pager and returned, which is what isViewFromObject
            // expects.
            return pagerList.get(position).rootView;
        }
    }
}
