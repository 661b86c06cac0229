/*
 * Shows the user's groups fetched from the server, official groups ahead of normal ones, in an
 * expandable list with a side index bar for jumping to a section. Each successful load refills one
 * shared list. On the first success it builds the adapter; afterwards it notifies that adapter. In
 * both cases it then expands every section and resets the index bar. Reloads come from the
 * pull-to-refresh gesture, from returning from the group-creation selector (request code 1), and
 * from "create_group" or GROUP_NOTIFY broadcasts while the screen is alive. Tapping a group opens
 * a group chat, and pull-to-refresh is enabled only while the list sits at its very top.
 */
package com.zalralix.ckg.ui.host.contact.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.group.GroupListBean;
import com.quadevo.xmpp.xmpp.bean.Group;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.host.contact.adapter.MyGroupListAdapter;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.selector.base.BaseSelectUserActivity;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.imlibrary.R;
import com.pinyin.AssortView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class MyGroupListActivity extends BaseActivity {
    private RxManager mRxManager = new RxManager();
    private SwipeRefreshLayout swipe_layout;
    private ExpandableListView eListView;
    private AssortView assortView;
    private SecondTitleBarViewImg rl_titlebar;
    /**
     * Single list instance handed to the adapter on the first load; later loads clear and refill
     * it in place instead of replacing it.
     */
    private List<Group> list;
    private MyGroupListAdapter adapter;
    /**
     * Created and registered in initData; onDestroy unregisters it only if it was created.
     */
    private MyReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_list);
    }

    @Override
    public void initData() {
        super.initData();
        list = new ArrayList<>();

        // Registering here means any matching broadcast that arrives before onDestroy triggers a
        // reload.
        initReceiver();

    }


    @Override
    public void initTitleView() {
        rl_titlebar = findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText(R.string.group);
        rl_titlebar.setBtnLeftOnclickListener(this);
        rl_titlebar.setBtnRightOnclickListener(this);
        rl_titlebar.setIvRight(R.drawable.more);
        rl_titlebar.setCommonTitle(0, 0, 0);
    }

    @Override
    public void initView() {
        swipe_layout = findViewById(R.id.swipe_layout);
        swipe_layout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary,
                android.R.color.holo_green_dark);
        eListView = (ExpandableListView) findViewById(R.id.elist);
        assortView = findViewById(R.id.assort);

        TextView sideBarHint = (TextView) findViewById(R.id.tv_sideBar_str);
        assortView.setTextView(sideBarHint);

        RelativeLayout rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        rl_search.setOnClickListener(this);


    }

    private void initReceiver() {
        receiver = new MyReceiver();
        // Listens for the literal "create_group" action and for GROUP_NOTIFY; MyReceiver checks
        // these same two actions before reloading.
        IntentFilter filter = new IntentFilter("create_group");
        filter.addAction(ConstantReceiver.GROUP_NOTIFY);

        registerReceiver(receiver, filter);
    }

    @Override
    public void initLoad() {
        super.initLoad();
        // Depends on swipe_layout having been looked up in initView; the spinner is turned off
        // again by onCompleted or onError of the request.
        swipe_layout.setRefreshing(true);
        loadGroupList();
    }

    private void loadGroupList() {
        // Tracked by mRxManager so onDestroy can clear it together with any other pending request.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getGroupList(NetJsonParameterUtils.getGroupList(MyGroupListActivity.this, 0)).compose(RxSchedulerHelper.<BaseBean<GroupListBean>>io_main()).subscribe(new Subscriber<BaseBean<GroupListBean>>() {
            @Override
            public void onCompleted() {
                swipe_layout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                swipe_layout.setRefreshing(false);
            }

            @Override
            public void onNext(BaseBean<GroupListBean> baseBean) {
                // A result of 1 is treated as success; anything else shows the error toast and
                // leaves the current list untouched.
                if (baseBean.result == 1) {
                    // Cleared first so a refresh replaces rather than appends; official groups go
                    // before normal ones, so 2 official and 3 normal give a list of 5 in that
                    // order.
                    list.clear();
                    if (baseBean.data.official != null && baseBean.data.official.size() > 0) {
                        list.addAll(baseBean.data.official);
                    }
                    if (baseBean.data.normal != null && baseBean.data.normal.size() > 0) {
                        list.addAll(baseBean.data.normal);
                    }
                    initAdapter();
                } else {
                    setErrorToast(baseBean);
                }
            }
        }));
    }

    private void initAdapter() {
        // The first successful load creates the adapter and the index-bar listener once; later
        // loads only notify, so the listener is never registered twice.
        if (adapter == null) {
            adapter = new MyGroupListAdapter(MyGroupListActivity.this, list);
            eListView.setAdapter(adapter);
            // Every section is expanded so all groups are visible without tapping a header.
            for (int i = 0, length = adapter.getGroupCount(); i < length; i++) {
                eListView.expandGroup(i);
            }
            assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
                @Override
                public void onTouchAssortListener(String str) {
                    // indexOfKey gives the section for the touched index letter, or -1 when no
                    // section has that key, in which case the list does not move.
                    int position = adapter.getAssort().getHashList().indexOfKey(str);
                    if (position != -1) {
                        eListView.setSelectedGroup(position);
                    }
                }
            });
        } else {
            adapter.notifyDataSetChanged();
            // Expansion is redone after notifying because getGroupCount is read again and the
            // number of sections can differ from the previous load.
            for (int i = 0, length = adapter.getGroupCount(); i < length; i++) {
                eListView.expandGroup(i);
            }
        }
        // Runs on both paths so the side bar always reflects the keys of the latest data.
        assortView.setAssort(adapter.getAssort().getHashList());
    }

    @Override
    public void initListener() {
        super.initListener();
        eListView.setOnScrollListener(onScrollListener);

        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadGroupList();
            }
        });
        eListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Turns the section and row position into a key through the adapter's hash list,
                // then looks the group up in userMap by that key.
                Group group = adapter.userMap.get(adapter.getAssort().getHashList().getValueIndex(groupPosition, childPosition));
                Intent it = new Intent(MyGroupListActivity.this, ChatActivity.class);
                it.putExtra("gid", group.getId());// 群id
                it.putExtra("CHAT_TYPE", 1); //聊天类型：群聊
                startActivity(it);
                // Returning true marks the click as handled.
                return true;
            }
        });

    }

    //列表顶部时才允许下拉刷新
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // getChildAt takes an on-screen index, which matches firstVisibleItem only when it is
            // 0, the only case tested; refresh is enabled when that child is missing or flush with
            // the top, so even a partial scroll of the first row disables it.
            View firstView = view.getChildAt(firstVisibleItem);
            if (firstVisibleItem == 0 && (firstView == null || firstView.getTop() == 0)) {
                swipe_layout.setEnabled(true);
            } else {
                swipe_layout.setEnabled(false);
            }

        }
    };


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // iv_left and iv_right are the title bar buttons whose listeners were pointed at this
        // activity in initTitleView.
        if (id == R.id.iv_left) {
            onBackPressed();
        } else if (id == R.id.iv_right) {
            startCreateCommonGroup();
        } else if (id == R.id.rl_search) {//搜索群
            startActivity(CommonVar.getInstance().startSearchDetail(MyGroupListActivity.this, 1, ""));
        }
    }

    private void startCreateCommonGroup() {
        Intent intent = new Intent(this, BaseSelectUserActivity.class);
        intent.putExtra("is_create_group", true);
        intent.putExtra("form_type", -1);
        // Request code 1 is what onActivityResult checks; the list reloads on return whatever the
        // result code.
        startActivityForResult(intent, 1);

    }

    //接收回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            loadGroupList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRxManager.clear();//防止内存泄露处理
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A GROUP_NOTIFY or create_group broadcast reloads the list while this screen is alive.
            if (intent.getAction().equals(ConstantReceiver.GROUP_NOTIFY) || "create_group".equals(intent.getAction())) {
                loadGroupList();
            }
        }
    }
}
