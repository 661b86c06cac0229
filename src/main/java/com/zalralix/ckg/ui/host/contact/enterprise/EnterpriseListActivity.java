/*
 * Lists the enterprise accounts returned by getEnterpriseList as letter-grouped, fully expanded
 * sections with a side index, and filters them by name as the user types. loadData fills the
 * shared list, and initExpandAdapter creates the grouped adapter on the first result and refreshes
 * it on later ones. The search box rebuilds searchList from list and switches between the search
 * list and the no-results view. Tapping an entry in either list opens the chat for that enterprise
 * and calls ActivityStack.finishAllStack, while the title's right button opens
 * EnterpriseSearchActivity. Requests are kept in mRxManager, created in onCreate and cleared in
 * onDestroy.
 */
package com.zalralix.ckg.ui.host.contact.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.ActivityStack;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.ClearEditText;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.enterprise.EnterpriseBean;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.host.contact.enterprise.adapter.EnterpriseAdapter;
import com.zalralix.ckg.ui.host.contact.enterprise.adapter.EnterpriseExpandAdapter;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.imlibrary.R;
import com.pinyin.AssortView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class EnterpriseListActivity extends BaseActivity {
    private SecondTitleBarViewImg rl_titlebar;
    private ClearEditText clearEditText;
    private RelativeLayout rl_empty;
    private RelativeLayout rl_no_data;
    private ListView lv_search;
    private ExpandableListView elist;//分组ListView
    private AssortView assortView;//快速搜索索引
    /**
     * Holds the full result of the last successful load. It is the same instance handed to the
     * expand adapter and the source the search filter scans, and it is refilled in place rather
     * than replaced.
     */
    private List<EnterpriseBean> list;    //动态分组数据源
    /**
     * Holds the matches for the current keyword; it is bound to searchAdapter once and cleared and
     * refilled on each text change.
     */
    private List<EnterpriseBean> searchList;
    private EnterpriseExpandAdapter expandAdapter;
    private EnterpriseAdapter searchAdapter;

    private RxManager mRxManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_enterprise_list);
        ActivityStack.getInstance().addActivity(this);
        // Created in onCreate so it exists before initView triggers loadData.
        mRxManager = new RxManager();
    }

    @Override
    public void initTitleView() {
        super.initTitleView();
        rl_titlebar = (SecondTitleBarViewImg) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText("企业号");
        rl_titlebar.setIvRight(R.drawable.more);
        rl_titlebar.setBtnLeftOnclickListener(this);
        rl_titlebar.setBtnRightOnclickListener(this);
        rl_titlebar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.VISIBLE);
    }

    @Override
    public void initView() {
        super.initView();
        rl_empty = (RelativeLayout) findViewById(R.id.rl_empty);
        clearEditText = (ClearEditText) findViewById(R.id.ed_search);
        lv_search = (ListView) findViewById(R.id.lv_search);
        elist = (ExpandableListView) findViewById(R.id.elist);
        assortView = (AssortView) findViewById(R.id.assort);
        TextView sideBarStr = (TextView) findViewById(R.id.tv_sideBar_str);
        assortView.setTextView(sideBarStr);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);

        // Must exist before initAdapter runs, because loadData's success callback fills it.
        list = new ArrayList<>();
        initAdapter();
    }

    private void initAdapter() {
        searchList = new ArrayList<>();
        searchAdapter = new EnterpriseAdapter(this, searchList);
        lv_search.setAdapter(searchAdapter);
        // The load starts right after the search adapter is bound; the grouped adapter waits for
        // data.
        loadData();
    }

    /**
     * 初始化列表适配器
     */
    private void initExpandAdapter() {
        // The adapter is created only on the first successful load and reused with
        // notifyDataSetChanged afterwards, so the side-index touch listener is set once.
        if (expandAdapter == null) {
            expandAdapter = new EnterpriseExpandAdapter(this, list);
            elist.setAdapter(expandAdapter);
            int groupCount = expandAdapter.getGroupCount();
            // Every group is expanded after each bind or refresh, so no section stays collapsed.
            for (int i = 0; i < groupCount; i++) {
                elist.expandGroup(i);
            }
            assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
                @Override
                public void onTouchAssortListener(String str) {
                    // Finds the group for the touched index letter; indexOfKey returns -1 when no
                    // group has that letter, and the selection is then left unchanged.
                    int index = expandAdapter.getAssort().getHashList().indexOfKey(str);
                    if (-1 != index) {
                        elist.setSelectedGroup(index);
                    }
                }
            });
        } else {
            expandAdapter.notifyDataSetChanged();
            int groupCount = expandAdapter.getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                elist.expandGroup(i);
            }
        }
        // Runs on both paths so the side index matches the current groups.
        assortView.setAssort(expandAdapter.getAssort().getHashList());
    }

    @Override
    public void initListener() {
        super.initListener();
        /**
         * 搜索ListView监听
         */
        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes searchList directly, since that list is what searchAdapter
                // shows.
                EnterpriseBean enterpriseBean = searchList.get(i);
                startInfoAct(enterpriseBean);
            }
        });

        elist.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            public boolean onChildClick(ExpandableListView parent,
                                        View v, int groupPosition, int childPosition, long id) {
                // The group and child positions are mapped through the assort hash list to a key,
                // which is looked up in userMap to get the tapped bean; returning true marks the
                // click as handled.
                EnterpriseBean enterpriseBean = expandAdapter.userMap.get(expandAdapter.assort.getHashList().getValueIndex(groupPosition, childPosition));
                startInfoAct(enterpriseBean);
                return true;
            }
        });

        clearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Leading and trailing spaces are dropped, so a keyword of only spaces counts as
                // empty.
                String keyword = clearEditText.getText().toString().trim();
                searchList.clear();
                if (!TextUtils.isEmpty(keyword)) {
                    searchAdapter.setKeyWord(keyword);
                    for (int i = 0; i < list.size(); i++) {
                        EnterpriseBean enterpriseBean = list.get(i);

                        // Matches case-insensitive substrings of the name: the keyword "ab"
                        // matches "Alabama" because "ALABAMA" contains "AB".
                        if (enterpriseBean.getName().toUpperCase().contains(
                                keyword.toUpperCase())) {
                            searchList.add(enterpriseBean);
                        }
                    }
                    // With no matches the search list is hidden and the no-data view is shown;
                    // with one or more, the reverse.
                    if (1 > searchList.size()) {
                        lv_search.setVisibility(View.GONE);
                        rl_no_data.setVisibility(View.VISIBLE);
                    } else {
                        lv_search.setVisibility(View.VISIBLE);
                        rl_no_data.setVisibility(View.GONE);
                    }
                } else {
                    // An empty keyword hides both views; searchList was already cleared above.
                    rl_no_data.setVisibility(View.GONE);
                    lv_search.setVisibility(View.GONE);
                }
                // Runs on every path so the adapter reflects the cleared or refilled searchList.
                searchAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Opens ChatActivity for the enterprise uid with CHAT_TYPE 4 and theme_id "0", the same extras
     * EnterpriseInfoActivity sends after a follow, and then calls finishAllStack.
     */
    private void startInfoAct(EnterpriseBean enterpriseBean) {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("theme_id", "0");
        intent.putExtra("to_uid", enterpriseBean.getEnterpriseUid());
        intent.putExtra("CHAT_TYPE", 4);
        startActivity(intent);
        ActivityStack.getInstance().finishAllStack();
    }

    private void loadData() {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getEnterpriseList(NetJsonParameterUtils.getJsonUserId(this, ""))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<List<EnterpriseBean>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request shows the empty view and leaves the list and the
                        // adapters unchanged.
                        rl_empty.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(BaseBean<List<EnterpriseBean>> listBaseBean) {
                        if (listBaseBean.result == 1) {
                            // A successful result with null or empty data shows the empty view and
                            // keeps any list loaded earlier.
                            if (listBaseBean.data == null || listBaseBean.data.size() < 1) {
                                rl_empty.setVisibility(View.VISIBLE);
                            } else {
                                rl_empty.setVisibility(View.GONE);
                                // Cleared before adding, so a repeated load does not duplicate
                                // entries.
                                list.clear();
                                list.addAll(listBaseBean.data);
                                initExpandAdapter();
                            }
                        } else {
                            // Any result other than 1 is reported through setErrorToast without
                            // changing a view.
                            setErrorToast(listBaseBean);
                        }
                    }
                }));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.iv_left) {
            onBackPressed();
        } else if (id == R.id.iv_right) {
            startActivity(new Intent(this, EnterpriseSearchActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRxManager.clear();
    }


}
