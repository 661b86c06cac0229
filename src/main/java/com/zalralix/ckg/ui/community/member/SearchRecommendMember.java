/*
 * Searches members by keyword and shows the results in a pull-to-refresh list, ten per page.
 * Pressing Enter resets paging and calls the list's own pull-down handler, which calls
 * getSearchMember; each non-empty page is appended to datalist and advances the shared page
 * counter. Each row's button calls addAttention through the adapter, which stores the tapped row
 * in position and person. It then either deletes the contact or starts the add-friend helper,
 * whose callbacks later read those same fields.
 */
package com.zalralix.ckg.ui.community.member;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.ClearEditText;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.common.bean.find.RecommendMemberBean;
import com.quadevo.common.bean.find.RecommendMemberList;
import com.quadevo.utilslibrary.DialogUtil;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.community.member.adapter.FindRecommendMemberListAdapter;
import com.zalralix.ckg.ui.host.contact.UtilsAddFriend;
import com.zalralix.ckg.utils.CommonVar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class SearchRecommendMember extends BaseActivity {
    private TextView tv_cancel;
    private ClearEditText ed_search;
    private TextView tv_search_member;
    private PullToRefreshListView lv_search_Member;
    /**
     * Shared with the adapter by reference and only cleared or appended to in place, so it must
     * not be reassigned after initView.
     */
    private List<RecommendMemberBean> datalist;
    private FindRecommendMemberListAdapter adapter;
    /**
     * Next page to request: reset to 1 for each new search and incremented only after a non-empty
     * page arrives.
     */
    int page = 1;
    /**
     * Trimmed text from the last Enter press; pull-up loads reuse it, so paging continues the same
     * query.
     */
    String keyString = "";
    private Dialog dialog_loading;
    /**
     * Row picked by the latest addAttention call; a second tap before the first request returns
     * makes the callbacks update the newer row.
     */
    private RecommendMemberBean person;
    private String user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_company);
    }

    @Override
    protected void click(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void initTitleView() {
        tv_search_member = (TextView) findViewById(R.id.tv_search_company);
        tv_search_member.setText("搜索会员");
        ed_search = (ClearEditText) findViewById(R.id.clear_ed_search);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        ed_search.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only Enter's key-up is handled, so one press runs one search.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // Empty or whitespace-only input only shows a prompt toast and leaves the list
                    // and page untouched.
                    keyString = ed_search.getText().toString().trim();
                    if (!TextUtils.isEmpty(keyString)) {
                        page = 1;
                        tv_search_member.setVisibility(View.GONE);
                        lv_search_Member.setRefreshing();
                        // Calling the pull-down handler directly sends a new search down the same
                        // page-1 path as a manual pull.
                        refreshListener.onPullDownToRefresh(lv_search_Member);
                    } else {
                        ToastUtils.showTextToast(SearchRecommendMember.this, "请输入需要搜索的创客关键字", true, 60);
                    }
                }
                return false;
            }
        });
    }

    /**
     * 初始化页面表格控件
     */
    @Override
    public void initView() {
        dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.please_wait, true);
        datalist = new ArrayList<>();
        lv_search_Member = (PullToRefreshListView) findViewById(R.id.lv_search_company);
        adapter = new FindRecommendMemberListAdapter(this, datalist);
        lv_search_Member.getRefreshableView().setSelector(R.color.color_transparent);
        lv_search_Member.setOnRefreshListener(refreshListener);
        // BOTH lets pull-down restart at page 1 and pull-up load the page held in page, through
        // the one listener.
        lv_search_Member.setMode(PullToRefreshBase.Mode.BOTH);
        lv_search_Member.setOnScrollListener(pauseOnScrollListener);
        lv_search_Member.getRefreshableView().setFooterDividersEnabled(true);
        lv_search_Member.setAdapter(adapter);
        lv_search_Member.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This position counts the list's refresh header row, so one is subtracted; the
                // first result arrives as position 1 and reads datalist.get(0).
                CommonVar.getInstance().gotoPersonInfo(SearchRecommendMember.this, datalist.get(position - 1).getId());
            }
        });
        // mRxManager is already set here because field initializers run before onCreate, so the
        // helper shares the manager that onDestroy clears.
        mAddFriend = new UtilsAddFriend(this,mRxManager ) {
            @Override
            protected void addMemberSuccess() {
                ToastUtils.showTextToast(getApplicationContext(), "添加成功", true, 60);
                if (dialog_loading.isShowing())
                    dialog_loading.cancel();
                // position and person were stored by addAttention before the request; the size
                // check covers datalist having shrunk meanwhile, e.g. a new search returning fewer
                // rows.
                if (datalist.size()> position) {

                    person.setIs_contact("1");
                    showMySteNameDialog("请输入备注名");
                }
                setResult(RESULT_OK);
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void addMemberError(BaseBean<String> result) {
                if (dialog_loading.isShowing())
                    dialog_loading.cancel();
                setErrorToast(result);
            }

            @Override
            protected void editMarkSuccess(String mark_name) {

            }
        };
    }

    private int position;
    private UtilsAddFriend mAddFriend;
    private RxManager mRxManager = new RxManager();

    @Override
    protected void onDestroy() {
        // mRxManager holds the subscription of every search and delete request and is also handed
        // to the add-friend helper.
        mRxManager.clear();
        super.onDestroy();
    }

    /**
     * 下拉刷新加载更多数据执行方法
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // A pull-down restarts from page 1, so onNext clears the old rows before adding.
            page = 1;
            getSearchMember(page);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // page already points past the last loaded page, so a pull-up fetches the next one.
            getSearchMember(page);
        }
    };
    /**
     * Image loading pauses during flings but keeps going during ordinary scrolls.
     */
    private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(
            ImageLoader.getInstance(), false, true);

    /**
     * 按关键字分页搜索会员
     */
    protected void getSearchMember(final int pager) {
        mRxManager.add(NetWorks.getInstance().getCommonApi()
                .makerList(NetParameterUtils.makerList(this, keyString, "10", pager))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<RecommendMemberList>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures only stop the refresh indicator; list and page keep their
                        // values and no message appears.
                        lv_search_Member.onRefreshComplete();
                    }

                    @Override
                    public void onNext(BaseBean<RecommendMemberList> result) {
                        lv_search_Member.onRefreshComplete();
                        if (result.result == 1) {
                            List<RecommendMemberBean> list = result.data.list;
                            if (list != null && list.size() > 0) {
                                // Traced: a new search gets ten rows at page 1, clears, adds them
                                // and sets page to 2; a pull-up fetches page 2, and an empty reply
                                // there shows the no-more toast with page still 2. An empty page 1
                                // neither clears old rows nor shows a toast.
                                if (page == 1) {
                                    datalist.clear();
                                }
                                datalist.addAll(list);
                                adapter.notifyDataSetChanged();
                                page++;
                            } else {
                                if (page > 1) {
                                    ToastUtils.showTextToast(SearchRecommendMember.this, "没有更多推荐创客!", true, 60);
                                }
                            }
                        } else {
                            setErrorToast(result);
                        }
                    }
                }));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The adapter passes its own index, which has no header offset, so datalist.get(position) is
     * the tapped row. A contact is deleted; otherwise the remark name and target id are set before
     * getFriendGroup starts the add, whose outcome arrives in addMemberSuccess or addMemberError.
     */
    public void addAttention(final String to_uid, final int position, String name) {
        user_id = to_uid;
        this.position = position;
        person = datalist.get(position);
        if ("1".equals(person.getIs_contact())) {
            delMember(user_id);
        } else {
            dialog_loading.show();
            mAddFriend.setMark_name(name);
            mAddFriend.setTo_uid(user_id);
            mAddFriend.getFriendGroup();
        }
    }

    private void delMember(final String member_id) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .deleteContact(NetJsonParameterUtils.parameterUidAndMemberId(this, member_id))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        // On success the DELETE_FRIEND broadcast carries the removed id under uid,
                        // and the row flips back to non-contact so the adapter shows the add
                        // button again.
                        if (baseBean.result == 1) {
                            ToastUtils.showTextToast(getApplicationContext(), "删除成功", true, 60);
                            Intent intent = new Intent();
                            intent.setAction(ConstantReceiver.DELETE_FRIEND);
                            intent.putExtra("uid", member_id);
                            sendBroadcast(intent);
                            person.setIs_contact("0");
                            adapter.notifyDataSetChanged();
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                })
        );
    }

}
