/*
 * Shows signed-receipt messages in three ViewPager tabs (0 all, 1 received, 2 sent). Each tab is a
 * PagerView whose adapter holds an ArrayList of SignedDataBean. initData reads tab 0's cached list
 * from DraftAndCacheDao. initLoad shows that list, requests page 1 from the server and registers
 * SignedReceiver; it needs pagerList from initView and getCacheStr from initData. Sign, quit and
 * close actions go through dialogs that record a tab and row, call the server, and then broadcast
 * so SignedReceiver can reload tabs or adjust counters in place. Loaded lists are written back to
 * the cache after every successful fetch and on back press.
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
import android.text.TextUtils;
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
import com.quadevo.utilslibrary.PreferenceUtils;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.signed.adapter.PagerView;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.imlibrary.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import rx.Subscriber;

/**
 * Every tab-indexed structure here (pagerList, cache keys, request type strings, title array) uses
 * the same order: 0 all, 1 received, 2 sent.
 */
public class AllSignedActivity extends BaseActivity {

    /**
     * Every network subscription is added to this manager so onDestroy can clear them all with one
     * call.
     */
    private RxManager mRxManager = new RxManager();
    private SimpleViewPagerIndicator mIndicator;
    private String[] mTitles;
    private ViewPager mViewPager;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private ArrayList<PagerView> pagerList;
    /**
     * Index of the selected tab, updated in onPageSelected; it starts at 0, so initData reads tab
     * 0's cache.
     */
    private int nowPosition = 0;
    private SignedReceiver signedReceiver;
    private CommonDialog commonDialog;
    private CommonDialog closeDialog;
    /**
     * Row index in tab signedPage of the message being signed or closed; set by showHintDialog or
     * showCloseSignedDialog before their dialogs can confirm.
     */
    private int signedPosition;
    /**
     * Tab index whose adapter list signedPosition points into.
     */
    private int signedPage;
    /**
     * Copied from showHintDialog; signedMessage uses it to choose the local table to flag: 0 for
     * the chat table, 1 for the group table, any other value for neither.
     */
    private int type;
    private SecondTitleBarViewTv rl_titlebar;

    private DraftAndCacheDao dao;
    /**
     * Per-user suffix of every cache key; the tab index is prepended, so tab 2 for uid "15" is
     * stored under "2allSignedList15".
     */
    private String getCacheStr;
    /**
     * Cached list for tab nowPosition, read once in initData; null when nothing was cached for
     * that key.
     */
    private ArrayList<SignedDataBean> signedBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_signed_list);

    }

    /**
     * 无网络需数据本地缓存的通用步骤
     */

    @Override
    public void initData() {
        super.initData();
        // Putting the uid in the key keeps one account's cached lists from being shown to another.
        getCacheStr = "allSignedList" + CommonVar.getInstance().getPerferceMap().get("uid");
        dao = DraftAndCacheDao.getInstance();
        // The Gson TypeToken keeps the generic element type so the cache can be read back as a
        // list of SignedDataBean rather than as a raw list.
        Type type = new TypeToken<ArrayList<SignedDataBean>>() {
        }.getType();
        // Only the selected tab's cache is read here; the other tabs load from the server the
        // first time they are selected.
        signedBeanList = (ArrayList<SignedDataBean>) dao.getData(nowPosition + getCacheStr, type);
    }

    @Override
    public void initTitleView() {
        super.initTitleView();
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        rl_titlebar.setTitleText("全部签收");
        rl_titlebar.hideLineSplit();
    }
    @Override
    protected void onDestroy() {
        // The receiver is created only in initLoad, so it may be null if the activity is destroyed
        // before that step ran.
        if(signedReceiver != null){
            unregisterReceiver(signedReceiver);
        }
        if(mRxManager!=null)
            mRxManager.clear();

        super.onDestroy();
    }

    @Override
    public void initView() {
        super.initView();
        mIndicator = (SimpleViewPagerIndicator) findViewById(R.id.id_stickynavlayout_indicator);
        mIndicator.setColorTextNormal(R.color.color_96);
        mIndicator.setIndicatorColor(getResources().getColor(R.color.white));
        // Title order must match the tab indices used by pagerList and getSignedMessage.
        mTitles = new String[]{"全部", "收到的", "发出的"};
        mIndicator.setTitles(mTitles, nowPosition);

        mViewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);

        // Tapping a title updates the three underline views and moves the pager; setCurrentItem
        // fires onPageSelected when the page changes, and that callback does any first-time load.
        mIndicator.setTitleViewCallback(new SimpleViewPagerIndicator.TitleViewCallback() {
            @Override
            public void pressPosition(int position) {
                //点击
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
                }
                mIndicator.setTitles(mTitles, position);
                mViewPager.setCurrentItem(position);

            }
        });

        // One page per tab, each built with its tab index i; code below treats a null adapter list
        // as a tab that has not been loaded yet.
        pagerList = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            pagerList.add(new PagerView(null, this, i, 0, 1, "", ""));
        }

        SignedListPageAdapter pagerAdapter = new SignedListPageAdapter();
        mViewPager.setAdapter(pagerAdapter);
        // Swiping and title taps both end in onPageSelected, which keeps nowPosition, the
        // indicator and the underlines in step.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                //滑动
                nowPosition = position;
                mIndicator.setTitles(mTitles, position);
                switch (position) {
                    case 0:
                        // 如果为空 则请求 如果在其他页面收到推送  由广播处理
                        if (pagerList.get(0).getAdapter().getData() == null) {
                            getSignedMessage(1, 0);
                        }

                        tv1.setVisibility(View.VISIBLE);
                        tv2.setVisibility(View.INVISIBLE);
                        tv3.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        if (pagerList.get(1).getAdapter().getData() == null) {
                            getSignedMessage(1, 1);
                        }

                        tv1.setVisibility(View.INVISIBLE);
                        tv2.setVisibility(View.VISIBLE);
                        tv3.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        if (pagerList.get(2).getAdapter().getData() == null) {
                            getSignedMessage(1, 2);
                        }

                        tv1.setVisibility(View.INVISIBLE);
                        tv2.setVisibility(View.INVISIBLE);
                        tv3.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                //滑动
                mIndicator.scroll(arg0, arg1);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    @Override
    public void initLoad() {
        super.initLoad();
        // Both branches request page 1 of tab 0; the else branch first shows the cached list so
        // there is content while the request runs, and the response then replaces it.
        if (signedBeanList == null) {
            getSignedMessage(1, 0);
        } else {
            pagerList.get(nowPosition).getAdapter().setData(signedBeanList);
            getSignedMessage(1, 0);
        }

        // Registered only after pagerList exists, because onReceive reads the adapters of all
        // three tabs.
        signedReceiver = new SignedReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("signed_message_add");
        intentFilter.addAction("signed_message_delete");
        intentFilter.addAction("signed_message");
        // "close_signed_message" is handled in SignedReceiver and registered in this filter.
        intentFilter.addAction("close_signed_message");
        intentFilter.addAction(ConstantReceiver.SINGED_REMOVE_USER);   //移除会话人跟新列表
        registerReceiver(signedReceiver, intentFilter);
        // The total signed-for count is fetched on each load and again after a successful quit.
        getSignforTotalAmount();
    }

    @Override
    protected void click(View v) {
        // The title bar's left text was given this activity as its listener in initTitleView, so
        // its taps arrive here.
        if (v.getId() == R.id.tv_left) {
            onBackPressed();
        }
        super.click(v);
    }

    @Override
    public void onBackPressed() {
        // Each tab's current list is read before leaving so the next visit can start from cached
        // data.
        ArrayList<SignedDataBean> pagerView0 = pagerList.get(0).getAdapter().getData();
        ArrayList<SignedDataBean> pagerView1 = pagerList.get(1).getAdapter().getData();
        ArrayList<SignedDataBean> pagerView2 = pagerList.get(2).getAdapter().getData();
        // Each non-null list is written under its own tab's key.
        if (pagerView0 != null) {
            dao.saveData(0 + getCacheStr, pagerView0);
        }
        if (pagerView1 != null) {
            dao.saveData(1 + getCacheStr, pagerView1);
        }
        if (pagerView2 != null) {
            dao.saveData(2 + getCacheStr, pagerView2);
        }
        super.onBackPressed();
    }

    /************************************* 业务 *******************************/

    public void getSignedMessage(final int page, final int viewPagerPosition) {
        // Maps the tab index to the server's list type; an index outside 0..2 leaves type empty.
        String type = "";
        switch (viewPagerPosition) {
            case 0:
                type = "all";
                break;
            case 1:
                type = "receive";
                break;
            case 2:
                type = "send";
                break;
        }
        // Fetches one page of signed messages of the chosen type; the result is bound to the tab
        // given by viewPagerPosition, not to whichever tab is on screen.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getUserSignList(
                NetJsonParameterUtils.getSignedList(this, "", "", page + "", type))
                .compose(RxSchedulerHelper.<BaseBean<ArrayList<SignedDataBean>>>io_main())
                .subscribe(new Subscriber<BaseBean<ArrayList<SignedDataBean>>>() {

                               @Override
                               public void onCompleted() {

                               }

                               @Override
                               public void onError(Throwable e) {
                                   Log.e("getSignedMessage", "onError", e);
                                   // The pull-to-refresh indicator is stopped on failure too, so
                                   // the list does not stay in its refreshing state.
                                   pagerList.get(viewPagerPosition).lv_pull_to_refresh.onRefreshComplete();
                                   showToast("网络异常，请稍后重试");

                               }

                               @Override
                               public void onNext(BaseBean<ArrayList<SignedDataBean>> baseBean) {

                                   // A result of 1 is the success code throughout this class;
                                   // other codes go to setErrorToast.
                                   if (baseBean.result == 1) {
                                       // Page 1 is a refresh, so the old list is cleared before
                                       // the new data is set; for later pages the existing list is
                                       // kept and how setData combines it with the new page is up
                                       // to the adapter.
                                       if (page == 1 && pagerList.get(viewPagerPosition).getAdapter().getData() != null)
                                           pagerList.get(viewPagerPosition).getAdapter().getData().clear();
                                       // An empty or null page still reaches setData; only the
                                       // toast differs, one text for an empty first page and
                                       // another for no further pages.
                                       if (baseBean.data == null || baseBean.data.size() == 0) {
                                           if (page == 1) {
                                               showToast("暂无签收消息");
                                           } else {
                                               showToast("没有更多签收消息哦");
                                           }
                                       }

                                       pagerList.get(viewPagerPosition).getAdapter().setData(baseBean.data);
                                       pagerList.get(viewPagerPosition).lv_pull_to_refresh.onRefreshComplete();
                                       if (baseBean.data != null) {
                                           // The save uses viewPagerPosition, the tab that was
                                           // requested, not the tab on screen.
                                           dao.saveData(viewPagerPosition + getCacheStr, baseBean.data);
                                       }
                                   } else {
                                       // Any non-success result is reported through BaseActivity's
                                       // error toast, and the pull-to-refresh indicator is not
                                       // stopped on this path.
                                       setErrorToast(baseBean);
                                   }

                               }
                           }
                ));
    }

    public void signedMessage() {
        // The message is located by the tab and row recorded when the hint dialog was shown.
        final String messageId = pagerList.get(signedPage).getAdapter().getData().get(
                signedPosition).messageId;
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().signed(
                NetJsonParameterUtils.signed(this, messageId))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {

                               @Override
                               public void onCompleted() {

                               }

                               @Override
                               public void onError(Throwable e) {
                                   Log.e("signedMessage", "onError", e);
                                   // On failure, tabs 0 and 1 are requested again with page 1.
                                   getSignedMessage(1, 0);
                                   getSignedMessage(1, 1);
                               }

                               @Override
                               public void onNext(BaseBean<String> baseBean) {

                                   // On success the local database copy is flagged "done" so chat
                                   // or group views read it as signed.
                                   if (baseBean.result == 1) {

                                       if (type == 0) {
                                           SQLiteDBService.getInstance().updateChatMessageSignedFlag(messageId,
                                                   "done");
                                       } else if (type == 1) {
                                           SQLiteDBService.getInstance().updateGroupMessageSignedFlag
                                                   (messageId,
                                                           "done");
                                       }

                                       // With signedPosition -1 tabs 0 and 1 are requested with
                                       // page 0; otherwise a "signed_message" broadcast is sent,
                                       // which SignedReceiver turns into a reload of tabs 0 and 1
                                       // and an in-place isSigned update in tab 2.
                                       if (signedPosition == -1) {
                                           getSignedMessage(0, 0);
                                           getSignedMessage(0, 1);
                                       } else {
                                           Intent intent = new Intent();
                                           intent.setAction("signed_message");
                                           intent.putExtra("messageId", pagerList.get(signedPage).getAdapter()
                                                   .getData().get(signedPosition).messageId);
                                           sendBroadcast(intent);
                                       }
                                   } else if (baseBean.result == 7001) {
                                       // Result 7001 opens the confirmation dialog that offers to
                                       // quit signing this message instead.
                                       showSignedMessageDialog(messageId);
                                   } else {
                                       setErrorToast(baseBean);
                                   }
                               }
                           }
                ));
    }

    /**
     * Confirmation dialog views, created on first use and reused afterward.
     */
    Dialog centerDialog;
    TextView tv_cancel;
    TextView tv_true;

    private void showSignedMessageDialog(final String messageId) {
        // Inflation happens once; the listeners below are set on every call so the confirm button
        // always uses the latest messageId.
        if (centerDialog == null) {
            View view = LayoutInflater.from(this).inflate(
                    com.zalralix.mylibrary.R.layout.dialog_delete_sign_message, null);
            centerDialog = DialogUtil.getCenterDialog(this, view);
            tv_cancel = (TextView) view.findViewById(com.zalralix.mylibrary.R.id.tv_cancel);
            tv_true = (TextView) view.findViewById(com.zalralix.mylibrary.R.id.tv_true);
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
                centerDialog.dismiss();
                // The dialog is dismissed before the request starts; quitSignedMessage dismisses
                // it again when the request ends.
                quitSignedMessage(messageId);
            }
        });

        centerDialog.show();
    }

    private void quitSignedMessage(final String messageId) {
        // Uses the same parameter builder as signing, so the request carries only the message id
        // with the common parameters.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().quitSign(
                NetJsonParameterUtils.signed(this, messageId)).compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                        centerDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("signedMessage", "onError", e);
                        // On failure tabs 0 and 1 are requested with page 0.
                        getSignedMessage(0, 0);
                        getSignedMessage(0, 1);
                        centerDialog.dismiss();
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {

                        // On success the same "signed_message" broadcast as signing triggers the
                        // list updates, and the total is fetched again because quitting changes
                        // it.
                        if (baseBean.result == 1) {
                            Intent intent = new Intent();
                            intent.setAction("signed_message");
                            intent.putExtra("messageId", messageId);
                            sendBroadcast(intent);
                            getSignforTotalAmount();
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));

    }

    /****************************** 用户界面交互和Adapter *****************************************/

    public class SignedListPageAdapter extends PagerAdapter {
        @Override
        public int getCount() {

            // Fixed at three pages, matching the three entries in pagerList.
            return 3;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {

            // Each page's key object is its own root view, so identity comparison is enough.
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {

            ((ViewPager) container).addView(pagerList.get(position).rootView);
            return pagerList.get(position).rootView;
        }

    }

    /**
     * Records type, row and tab, then shows the sign prompt; the dialog is built once, and its
     * confirm handler calls signedMessage, which reads these fields only at confirm time.
     */
    public void showHintDialog(final int position, final int page, int type) {

        this.type = type;
        signedPosition = position;
        signedPage = page;
        if (commonDialog == null) {
            commonDialog = new CommonDialog(this,
                    true, false, new CommonDialog.OnClickLister() {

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

    /**
     * Records row and tab, then shows the close prompt; like the hint dialog it is built once and
     * reads the fields when confirmed.
     */
    public void showCloseSignedDialog(final int position, final int page) {

        signedPosition = position;
        signedPage = page;

        if (closeDialog == null) {
            closeDialog = new CommonDialog(this,
                    true, false, new CommonDialog.OnClickLister() {

                @Override
                public void handleConfirm() {

                    // The list is read at confirm time, so it reflects any reload that happened
                    // while the dialog was open.
                    ArrayList<SignedDataBean> signedList = pagerList.get(signedPage).getAdapter().getData();
                    closeSignedMessage(signedList.get(signedPosition).messageId);

                }

                @Override
                public void handleCancel() {

                }
            });
        }
        closeDialog.show("确认关闭该签收消息？");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The image back button saves the tab lists the same way as the text button, through
        // onBackPressed.
        if (v.getId() == R.id.iv_left) {
            onBackPressed();
        }
    }

    /**
     * Fetches the user's total signed-for count; on success with a non-empty data string it parses
     * it, stores it in preferences and CommonVar, and broadcasts it. For example, data "3" for uid
     * "15" stores 3 under "SignforTotalAmount15".
     */
    private void getSignforTotalAmount() {

        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getSignforTotalAmount(
                NetJsonParameterUtils.getParameterMapToUid(this))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Failures are ignored, and the stored total keeps its previous value.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        String uid = CommonVar.getInstance().getPerferceMap().get("uid");
                        if (baseBean.result == 1 && !TextUtils.isEmpty(baseBean.data)) {
                            int total = Integer.parseInt(baseBean.data);
                            PreferenceUtils.getInstance(getApplicationContext()).put("SignforTotalAmount" +
                                    uid, total);
                            CommonVar.getInstance().setSignforTotalAmount(total);
                            Intent intent = new Intent();
                            intent.setAction(ConstantReceiver.SIGN_FOR_TOTAL_AMOUNT);
                            intent.putExtra("signforTotalAmount", total);
                            sendBroadcast(intent);
                        }
                    }
                }));
    }

    /**
     * Asks the server to close a signed message; only result 1 has an effect, reloading the
     * affected tabs through notifyData.
     */
    private void closeSignedMessage(final String messageId) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().closeSigned(
                NetJsonParameterUtils.closeSigned(this, messageId)).compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            notifyData();
                        }
                    }
                }));
    }

    /**
     * Reloads page 1 only for tabs 0 and 2, and only if they were loaded; tab 1 is left as it is.
     */
    private void notifyData() {
        ArrayList<SignedDataBean> signedList = pagerList.get(0).getAdapter().getData();
        ArrayList<SignedDataBean> signedListSend = pagerList.get(2).getAdapter().getData();
        if (signedList != null) {
            getSignedMessage(1, 0);
        }
        if (signedListSend != null) {
            getSignedMessage(1, 2);
        }
    }

    /******************* 广播 *************************/
    class SignedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            String messageId = intent.getStringExtra("messageId");
            ArrayList<SignedDataBean> signedBeanList1 = pagerList.get(0).getAdapter().getData();//全部签收
            ArrayList<SignedDataBean> signedBeanList2 = pagerList.get(1).getAdapter().getData();//收到的
            ArrayList<SignedDataBean> signedBeanList3 = pagerList.get(2).getAdapter().getData();//发出

            // "signed_message_delete" lowers replyCount by one on the matching row of each loaded
            // tab and redraws that tab; a count of 4 becomes 3 in every tab holding the message.
            if (action.equals("signed_message_delete")) {
                if (signedBeanList1 != null) {
                    // The loop breaks at the first match, so a message listed twice in one tab is
                    // changed only once.
                    for (SignedDataBean signedBean : signedBeanList1) {
                        if (signedBean.messageId.equals(messageId)) {
                            signedBean.replyCount--;
                            pagerList.get(0).getAdapter().notifyDataSetChanged();
                            break;
                        }
                    }
                }
                if (signedBeanList2 != null) {
                    for (SignedDataBean signedBean : signedBeanList2) {
                        if (signedBean.messageId.equals(messageId)) {
                            signedBean.replyCount--;
                            pagerList.get(1).getAdapter().notifyDataSetChanged();
                            break;
                        }
                    }
                }
                if (signedBeanList3 != null) {
                    for (SignedDataBean signedBean : signedBeanList3) {
                        if (signedBean.messageId.equals(messageId)) {
                            signedBean.replyCount--;
                            pagerList.get(2).getAdapter().notifyDataSetChanged();
                            break;
                        }
                    }
                }
            } else if (action.equals("signed_message_add")) {
                if (signedBeanList1 != null) {
                    for (SignedDataBean signedBean : signedBeanList1) {
                        if (signedBean.messageId.equals(messageId)) {
                            signedBean.replyCount++;
                            pagerList.get(0).getAdapter().notifyDataSetChanged();
                            break;
                        }
                    }
                }
                if (signedBeanList2 != null) {
                    for (SignedDataBean signedBean : signedBeanList2) {
                        if (signedBean.messageId.equals(messageId)) {
                            signedBean.replyCount++;
                            pagerList.get(1).getAdapter().notifyDataSetChanged();
                            break;
                        }
                    }
                }
                if (signedBeanList3 != null) {
                    for (SignedDataBean signedBean : signedBeanList3) {
                        if (signedBean.messageId.equals(messageId)) {
                            signedBean.replyCount++;
                            pagerList.get(2).getAdapter().notifyDataSetChanged();
                            break;
                        }
                    }
                }
            } else if (action.equals("signed_message")) {
                if (signedBeanList1 != null) {
                    getSignedMessage(1, 0);
                }
                if (signedBeanList2 != null) {
                    getSignedMessage(1, 1);
                }
                if (signedBeanList3 != null) {
                    for (SignedDataBean signedBean : signedBeanList3) {
                        if (signedBean.messageId.equals(messageId)) {
                            signedBean.isSigned = "1";
                            pagerList.get(2).getAdapter().notifyDataSetChanged();
                            break;
                        }
                    }
                }
            } else if (action.equals("close_signed_message")) {
                // After a close, tab 0 is requested with page 1 and tab 2 with page 2; tab 1 is
                // not touched.
                if (signedBeanList1 != null) {
                    getSignedMessage(1, 0);
                }
                if (signedBeanList3 != null) {
                    getSignedMessage(2, 2);
                }
            } else if (action.equals(ConstantReceiver.SINGED_REMOVE_USER)) {
                // 移除了 从列表中减去1
                if (signedBeanList1 != null) {
                    for (SignedDataBean signedBean : signedBeanList1) {
                        if (signedBean.messageId.equals(messageId)) {
                            signedBean.unsignCount--;
                            pagerList.get(0).getAdapter().notifyDataSetChanged();
                            break;
                        }
                    }
                }
                if (signedBeanList2 != null) {
                    for (SignedDataBean signedBean : signedBeanList2) {
                        if (signedBean.messageId.equals(messageId)) {
                            signedBean.unsignCount--;
                            pagerList.get(1).getAdapter().notifyDataSetChanged();
                            break;
                        }
                    }
                }
                if (signedBeanList3 != null) {
                    for (SignedDataBean signedBean : signedBeanList3) {
                        if (signedBean.messageId.equals(messageId)) {
                            signedBean.unsignCount--;
                            pagerList.get(2).getAdapter().notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }
    }

}
