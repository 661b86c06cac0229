/*
 * Screen for picking a contact label so that its members get added to a shared user selection. The
 * label list is fetched once from the server into list, and typing in the search box filters it
 * locally into searchList, which is shown in a second ListView in place of the full one. Tapping a
 * label in either list fetches that label's members only if its userCount is positive. Members not
 * already selected are pushed into SelectObserable, and the screen then closes with RESULT_OK.
 * Both network calls are registered with mRxManager, which is cleared in onDestroy.
 */
package com.zalralix.ckg.ui.label.chaose.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.ClearEditText;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.LabelBean;
import com.quadevo.common.bean.LabelUserListBean;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.label.adapter.LabelManageAdapter;
import com.zalralix.ckg.ui.selector.manager.SelectObserable;
import com.zalralix.imlibrary.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import rx.Subscriber;

public class ChoseLabelListActivity extends BaseActivity {

    private RxManager mRxManager;
    private int from_type;
    private SecondTitleBarViewTv rl_titlebar;
    private ClearEditText ed_search;
    private TextView tv_tip_msg;
    private RelativeLayout rl_no_data;
    private SwipeMenuListView lv_label;
    private ListView listView;
    /**
     * Holds every label returned by the server; searchList holds the subset matching the keyword
     * and refers to the same LabelBean objects. The adapters are bound to these exact list
     * instances, so the lists must be changed in place rather than reassigned.
     */
    private List<LabelBean> list;
    private List<LabelBean> searchList;
    private LabelManageAdapter adapter;
    private LabelManageAdapter searchAdapter;
    private String strKeyWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_label_manage);


    }

    @Override
    public void initData() {
        // Defaults to 0 when the launching intent carries no from_type extra.
        from_type = getIntent().getIntExtra("from_type", 0);
        // Both lists must exist before initView runs, because initView hands them to the adapters.
        list = new ArrayList<>();
        searchList = new ArrayList<LabelBean>();
        mRxManager = new RxManager();
    }


    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText("选择标签");

        rl_titlebar.setTvLeftOnclickListener(this);
    }

    @Override
    public void initView() {
        ed_search = (ClearEditText) findViewById(R.id.clear_ed_search);
        tv_tip_msg = (TextView) findViewById(R.id.tv_tip_msg);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        lv_label = (SwipeMenuListView) findViewById(R.id.lv_label);
        adapter = new LabelManageAdapter(this, list,1);
        lv_label.setAdapter(adapter);

        listView = (ListView) findViewById(R.id.listView);
        searchAdapter = new LabelManageAdapter(this, searchList,0);
        listView.setAdapter(searchAdapter);
    }

    @Override
    public void initLoad() {
        loadData();
    }

    @Override
    public void initListener() {
        // Each listener indexes its own backing list by position, which matches what is shown
        // because each adapter is built on that same list.
        lv_label.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dealClick(list.get(position));
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dealClick(searchList.get(position));
            }
        });
        ed_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes a keyword of only spaces count as empty, so the full list comes
                // back instead of an empty search.
                strKeyWord = ed_search.getText().toString().trim();
                searchAdapter.setKeyWord(strKeyWord);
                // The filtered list is rebuilt from scratch on every edit, so results never pile
                // up across keystrokes.
                searchList.clear();
                // An empty keyword shows the full list again and hides both the search list and
                // the placeholder.
                if (TextUtils.isEmpty(strKeyWord)) {
                    lv_label.setVisibility(View.VISIBLE);
                    searchAdapter.notifyDataSetChanged();
                    listView.setVisibility(View.GONE);
                    rl_no_data.setVisibility(View.GONE);
                } else {
                    if (searchAdapter != null) {
                        int size = list.size();
                        for (int i = 0; i < size; i++) {
                            // The match is a case-insensitive substring test, because both sides
                            // are uppercased. For example, the keyword "fr" becomes "FR", which is
                            // found in "FRIENDS", so the label "Friends" is kept.
                            if (list.get(i).name.toUpperCase().contains(strKeyWord.toUpperCase())) {
                                searchList.add(list.get(i));
                            }
                        }
                        if (searchList.size() > 0) {
                            listView.setVisibility(View.VISIBLE);
                            rl_no_data.setVisibility(View.GONE);
                        } else {
                            // When nothing matches, the placeholder is shown with a no-results
                            // message instead of an empty list.
                            tv_tip_msg.setText("无搜索结果");
                            listView.setVisibility(View.GONE);
                            rl_no_data.setVisibility(View.VISIBLE);
                        }
                        // The full list stays hidden for any non-empty keyword, whether or not
                        // anything matched.
                        lv_label.setVisibility(View.GONE);
                        searchAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void dealClick(LabelBean item) {
        // Labels with no members never trigger a request; the user gets a toast instead.
        if (item.userCount > 0) {
            loadUserList(item.id);
        } else {
            showToast("当前标签暂无联系人");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_left) {
            onBackPressed();
        }
    }

    private void loadData() {
        RequestBody childMapUid = NetJsonParameterUtils.getParameterMapToUid(this);
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getLabelList(childMapUid)
                .compose(RxSchedulerHelper.<BaseBean<List<LabelBean>>>io_main())
                .subscribe(new Subscriber<BaseBean<List<LabelBean>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load reuses the same placeholder view as the empty and
                        // no-results cases, with a load-failed message.
                        tv_tip_msg.setText("加载失败，请稍后重试");
                        rl_no_data.setVisibility(View.VISIBLE);
                        showToast("网络异常，请稍后重试");
                    }

                    @Override
                    public void onNext(BaseBean<List<LabelBean>> baseBean) {
                        // A result of 1 means success; any other value is passed to setErrorToast.
                        // An empty data list leaves the current list untouched and only shows the
                        // no-data placeholder.
                        if (baseBean.result == 1) {
                            List<LabelBean> data = baseBean.data;
                            if (data.size() > 0) {
                                // Clearing and refilling in place keeps the adapter attached to
                                // the same list object.
                                list.clear();
                                list.addAll(data);
                                adapter.notifyDataSetChanged();
                            } else {
                                tv_tip_msg.setText("暂无数据");
                                rl_no_data.setVisibility(View.VISIBLE);
                            }
                        } else {
                            setErrorToast(baseBean);
                        }


                    }
                }));
    }

    private void loadUserList(String label_id) {
        // The request body carries the chosen label id, and the response lists that label's
        // members.
        RequestBody childMapUid = NetJsonParameterUtils.delLabel(ChoseLabelListActivity.this, label_id);

        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getLabelDetails(childMapUid)
                .compose(RxSchedulerHelper.<BaseBean<LabelUserListBean>>io_main())
                .subscribe(new Subscriber<BaseBean<LabelUserListBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("网络异常，请稍后重试");
                    }

                    @Override
                    public void onNext(BaseBean<LabelUserListBean> baseBean) {

                        if (baseBean.result == 1) {
                            List<UserBean> userList = baseBean.data.userList;
                            if (userList.size() > 0) {
                                // Add every label member that is not selected yet
                                List<String> selectIds = SelectObserable.getInstance().getSelectIds();
                                for (UserBean u : userList) {
                                    if (!selectIds.contains(u.userId)) {
                                        SelectObserable.getInstance().notifySelectUser(u);
                                    }
                                }
                                // The result is set before going back, so the calling screen
                                // receives RESULT_OK. If the label returns no members, nothing is
                                // added and the screen stays open without any message.
                                setResult(RESULT_OK);
                                onBackPressed();

                            }
                        } else {
                            setErrorToast(baseBean);
                        }

                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the subscriptions from both requests held by mRxManager, so their callbacks do
        // not try to update this screen's views after it is destroyed.
        mRxManager.clear();
    }
}
