/*
 * Lists the signed-in user's events in a pull-to-refresh list that pages in both directions, and
 * switches between events the user created (model "1") and events the user joined (model "2")
 * through a popup opened from the title. initView builds the list and starts a page-1 load, then
 * fills the list from the cache entry under pcId until the reply arrives. getActionList requests
 * five events per page. Its onNext replaces or appends to action_list, advances page, and updates
 * the cache and the empty-state view. The popup, the pull gestures and the broadcast receiver all
 * change shared state (page, model, IsGetMyCreate, uploadDialog) and then call getActionList.
 */
package com.zalralix.ckg.ui.community;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.common.bean.events.ActionListbean;
import com.quadevo.common.sqlite.DraftAndCacheDao;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.quadevo.xmpp.xmpp.util.Utils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.app.MyApplication;
import com.zalralix.ckg.ui.community.events.CreaterActActivity;
import com.zalralix.ckg.ui.community.events.EventDetailActivity;
import com.zalralix.ckg.ui.home.adapter.PopupWindowGroupAdapter;
import com.zalralix.ckg.ui.userinfo.accountinfo.otherinfo.fragment.EventsListFraAdapter;
import com.zalralix.ckg.utils.CommonVar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class PersonEventListActivity extends BaseActivity {

    private SecondTitleBarViewImg rl_titlebar;
    private EventsListFraAdapter adapter;
    private DraftAndCacheDao dao;

    private TextView tv_info;
    private RelativeLayout rl_create_event;
    private RelativeLayout rl_no_event;
    /**
     * Backing list shared with the adapter; it is changed in place and followed by
     * notifyDataSetChanged, so the adapter always sees this same instance.
     */
    private ArrayList<ActionListbean> action_list;
    private PullToRefreshListView lv_event;
    private LinearLayout ll_lv;

    /**
     * The next page to request. onNext sets it to the page just loaded and adds one after a page
     * that returned items.
     */
    int page = 1;
    /**
     * Cache key: the user id with a fixed suffix. The same key is read in getCacheData and written
     * or deleted in getActionList.
     */
    String pcId;

    private TextView center_title;
    private View popupWindowView;
    private ListView lv_group;
    private PopupWindow popupWindow;
    private ArrayList<String> groups;
    private PopupWindowGroupAdapter groupAdapter;
    private Dialog uploadDialog;
    /**
     * Index of the popup row last chosen, used to mark that row as selected when the popup opens
     * again.
     */
    private int nowPos = 0;
    /**
     * Kept in step with model. When true the created list is shown, the page-1 cache is kept up to
     * date, and the empty-state text speaks of published events.
     */
    private boolean IsGetMyCreate = true;
    private MyReceiver receiver;
    /**
     * Sent as the last request parameter: "1" for created events, "2" for joined ones.
     */
    private String model = "1";
    private RxManager mRxManager = new RxManager();
    /**
     * Static reference to the live activity, cleared in onDestroy only if it still points to this
     * object.
     */
    public static PersonEventListActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_event_list);
        instance = this;
        receiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConstantReceiver.HOME_FRAGMENT_NOTIFY);
        intentFilter.addAction("exit");
        // Both actions lead to a page-1 reload in MyReceiver; the receiver is unregistered in
        // onDestroy.
        registerReceiver(receiver, intentFilter);
        String uid = MyApplication.getInstance().getPerferceMap().get("uid");
        pcId = uid + "我的活动";
    }

    private void getCacheData() {
        // dao is assigned only here. The cache writes and deletes in getActionList use it, so this
        // has to run before a reply is handled.
        dao = DraftAndCacheDao.getInstance();
        ArrayList<ActionListbean> actionListbeans = (ArrayList<ActionListbean>) dao.getCacheObject(pcId);
        // A missing entry leaves the list as it is; otherwise the cached events replace its
        // contents.
        if (actionListbeans != null) {
            action_list.clear();
            action_list.addAll(actionListbeans);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced the static reference, so it is cleared only
        // when it still refers to this activity.
        if (instance == this) {
            instance = null;
        }
        mRxManager.clear();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.iv_left://返回键
                finish();
                break;
            case R.id.iv_right:
                //跳转意图去进行创建活动
                if (!MyApplication.getInstance().isLogined()) {
                    IntentUtils.gotoLogin(this);
                } else {
                    startActivity(new Intent(PersonEventListActivity.this, CreaterActActivity.class));
                }

                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//点击返回键实现页面的跳转
        // The back key finishes the activity, and the event is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewImg) findViewById(R.id.rl_titlebar);
        rl_titlebar.setBtnLeftOnclickListener(this);
        rl_titlebar.setBtnRightOnclickListener(this);
        rl_titlebar.setIvRight(R.drawable.more);

        center_title = rl_titlebar.getCenterTitle();
        rl_titlebar.getIvRight().setVisibility(View.VISIBLE);
        rl_titlebar.setTitleText(R.string.my_create);

        // Bounds must be set by hand, because setCompoundDrawables draws nothing for a drawable
        // whose bounds are empty.
        Drawable drawable = getResources().getDrawable(R.drawable.icon_pull_down);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        center_title.setCompoundDrawables(null, null, drawable, null);
        center_title.setCompoundDrawablePadding(6);
        center_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(rl_titlebar);
            }
        });
    }

    @Override
    public void initView() {
        //到这如果没有网取得是以前的缓存
        action_list = new ArrayList<ActionListbean>();
        rl_no_event = (RelativeLayout) findViewById(R.id.rl_no_event);
        rl_create_event = (RelativeLayout) findViewById(R.id.rl_create_event);
        tv_info = (TextView) findViewById(R.id.tv1);
        ll_lv = (LinearLayout) findViewById(R.id.ll_lv);

        lv_event = (PullToRefreshListView) findViewById(R.id.lv);
        // The adapter is given the inner ListView as well as the list it shows.
        adapter = new EventsListFraAdapter(this, action_list, lv_event.getRefreshableView());
        lv_event.getRefreshableView().setSelector(R.color.color_transparent);
        lv_event.setOnRefreshListener(refreshListener);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        lv_event.setMode(PullToRefreshBase.Mode.BOTH);
        lv_event.setOnScrollListener(pauseOnScrollListener);
        lv_event.getRefreshableView().setFooterDividersEnabled(true);
        // Shows the refresh indicator and starts the first page load directly through the
        // listener. getCacheData at the end of this method then fills the view from the cache
        // while that request is pending.
        lv_event.setRefreshing();
        refreshListener.onPullDownToRefresh(lv_event);

        lv_event.setAdapter(adapter);
        rl_create_event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonEventListActivity.this, CreaterActActivity.class);
                startActivity(intent);

            }
        });
        lv_event.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions from the pull-to-refresh list count its header row, so position 1 maps
                // to action_list index 0.
                String actId = action_list.get(position - 1).id;
                Intent intent = new Intent(PersonEventListActivity.this, EventDetailActivity.class);
                intent.putExtra("act_id", actId);
                startActivity(intent);
            }
        });
        getCacheData();
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            getActionList(1);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Uses the page counter as onNext left it. After page 2 succeeds, page is 3 and this
            // requests page 3.
            getActionList(page);
        }
    };


    /**
     * pager is the page to fetch, and it is copied into page only when the reply succeeds. With
     * five events per page, a pull-down loads page 1 and leaves page at 2, and a pull-up then
     * appends page 2 and moves page to 3. An empty page 3 shows the no-more toast and leaves page
     * at 3, so the next pull-up asks for page 3 again.
     */
    private void getActionList(final int pager) {
        final String user_id = MyApplication.getInstance().getPerferceMap().get("uid");
        mRxManager.add(NetWorks.getInstance().getCommonApi().getActivityList(NetParameterUtils.getMyActivityList(this, pager + "", "5", user_id, model))
                .compose(RxSchedulerHelper.<BaseBean<List<ActionListbean>>>io_main())
                .subscribe(new Subscriber<BaseBean<List<ActionListbean>>>() {
                    @Override
                    public void onCompleted() {
                        // onCompleted and onError both end the refresh spinner and clear the dialog.
                        lv_event.onRefreshComplete();
                        // The dialog is dropped after dismissal, so the popup's row handler builds
                        // a new one on its next load.
                        if (uploadDialog != null && uploadDialog.isShowing()) {
                            uploadDialog.dismiss();
                            uploadDialog = null;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("editBaseInfo", "onError", e);
                        lv_event.onRefreshComplete();
                        if (uploadDialog != null && uploadDialog.isShowing()) {
                            uploadDialog.dismiss();
                            uploadDialog = null;
                        }
                        ToastUtils.showTextToast(getApplicationContext(), "加载失败", true, 60);
                    }

                    @Override
                    public void onNext(BaseBean<List<ActionListbean>> data) {
                        if (data.result == 1) {
                            page = pager;
                            if (data.data != null && data.data.size() > 0) {
                                if (page == 1) {
                                    action_list.clear();
                                }
                                action_list.addAll(data.data);
                                adapter.notifyDataSetChanged();
                                page++;
                                // Only page 1 of the created list is cached; at this point
                                // action_list holds just that page's items.
                                if (IsGetMyCreate) {
                                    if (pager == 1) {
                                        try {
                                            dao.UpdateCacheObject(pcId, action_list);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } else {
                                // An empty reply past page 1 means the end was reached: the list
                                // is kept and a toast shown. An empty page 1 means no events at
                                // all: the list is cleared, the cache entry too for the created
                                // list, and page moves to 2.
                                if (page > 1) {
                                    ToastUtils.showTextToast(getApplicationContext(), "亲,没有更多活动", true, 60);
                                } else {
                                    action_list.clear();
                                    adapter.notifyDataSetChanged();
                                    page++;
                                    if (IsGetMyCreate) {
                                        try {
                                            dao.deleteCacheObject(pcId);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }

                            // Runs after every successful reply and switches between the list and
                            // the empty panel based on the final list size.
                            if (action_list.size() > 0) {
                                rl_no_event.setVisibility(View.GONE);
                                ll_lv.setVisibility(View.VISIBLE);
                            } else {
                                rl_no_event.setVisibility(View.VISIBLE);
                                ll_lv.setVisibility(View.GONE);
                                if (!IsGetMyCreate) {
                                    tv_info.setText("您还没有参加过活动喔");
                                } else {
                                    tv_info.setText("您还没有发布过活动喔");
                                }

                            }
                        } else {
                            // A result other than 1 leaves action_list and page unchanged.
                            setErrorToast(data);
                        }
                    }
                }));
    }

    /**
     * Passes false to keep images loading during a normal scroll and true to pause them during a
     * fling.
     */
    private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);

    public void showPopupWindow(View parent) {
        // The popup view, its two rows and the adapter are built only on the first call; later
        // calls reuse them and only set the listeners again.
        if (popupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            popupWindowView = layoutInflater.inflate(R.layout.popupwindow_group_list, null);
            lv_group = (ListView) popupWindowView.findViewById(R.id.listView);
            groups = new ArrayList<String>();
            groups.add("我创建的");
            groups.add("我参加的");

            groupAdapter = new PopupWindowGroupAdapter(this, groups);
            lv_group.setAdapter(groupAdapter);
            popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Drawable drawable = getResources().getDrawable(R.drawable.icon_pull_down);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                center_title.setCompoundDrawables(null, null, drawable, null);
            }
        });
        // A background drawable lets the outside-touchable popup close when the user touches
        // outside it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // Horizontal offset from the title bar's left edge, equal to half the screen width minus
        // 65dp; on a 1080px-wide screen at density 3 that is 540 − 195 = 345px.
        int xPos = CommonVar.getInstance().getScreenWidth() / 2 - Utils.dip2px(getApplicationContext(), 65.0F);
        Mylog.i("宽度默认显示的一半===windowManager.getDefaultDisplay().getWidth()/2:" + CommonVar.getInstance().getScreenWidth() / 2);
        Mylog.i("弹出菜单的宽度的一半===popupWindow.getWidth()/2:" + popupWindow.getWidth() / 2);
        Mylog.i("xPos:" + xPos);
        popupWindow.showAsDropDown(parent, xPos, 0);
        // The arrow points up while the popup is open; the dismiss listener above sets the down
        // arrow again.
        Drawable drawable = getResources().getDrawable(R.drawable.icon_pullup);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        center_title.setCompoundDrawables(null, null, drawable, null);
        if (groupAdapter != null) {
            groupAdapter.setSelected(nowPos);
        }

        // Each choice resets page to 1, shows the loading dialog and reloads. onCompleted or
        // onError dismisses that dialog and sets it to null.
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                nowPos = position;
                center_title.setText(groups.get(position));
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // Row 0 selects the created list and row 1 the joined list; the two branches
                // differ only in model and IsGetMyCreate.
                if (position == 0) {
                    model = "1";
                    IsGetMyCreate = true;
                    page = 1;
                    if (uploadDialog != null) {
                        uploadDialog.show();
                    } else {
                        uploadDialog = DialogUtil.getCenterProgressDialog(PersonEventListActivity.this, "加载中", true);
                        uploadDialog.show();
                    }
                    getActionList(page);
                }
                if (position == 1) {
                    model = "2";
                    IsGetMyCreate = false;
                    page = 1;
                    if (uploadDialog != null) {
                        uploadDialog.show();
                    } else {
                        uploadDialog = DialogUtil.getCenterProgressDialog(PersonEventListActivity.this, "加载中", true);
                        uploadDialog.show();
                    }
                    getActionList(page);
                }
            }
        });
    }

    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions do the same thing: show the refresh indicator and reload page 1 of
            // whichever list is selected.
            if (intent.getAction().equals(ConstantReceiver.HOME_FRAGMENT_NOTIFY)) {
                lv_event.setRefreshing();
                refreshListener.onPullDownToRefresh(lv_event);
            } else if (intent.getAction().equals("exit")) {
                lv_event.setRefreshing();
                refreshListener.onPullDownToRefresh(lv_event);
            }
        }
    }


}
