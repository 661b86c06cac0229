/*
 * Shows a list of labels fetched from the server, lets the user filter it by keyword, and opens
 * BaseSelectLabelUserActivity for a tapped label so its members can be picked. The current
 * selection lives in BaseSelectedManager and is mirrored in a horizontal strip and in the count on
 * the confirm button. The activity registers with ObserverManager, so any selection change that
 * calls notifyObserver reaches observerUpData, which rebuilds the strip; it unregisters in
 * onDestroy. initData must run before initView, because initHeadData, initAdapter and loadData
 * fill and wrap the lists created there. initListener needs the views and adapters that initView
 * sets up.
 */
package com.zalralix.ckg.ui.selector.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.ActivityStack;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.ClearEditText;
import com.quadevo.base.views.HorizontalListView;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.LabelBean;
import com.quadevo.common.bean.select.BaseSelectBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.selector.base.adapter.BaseSelectAdapter;
import com.zalralix.ckg.ui.selector.base.adapter.HorizontalNameAdapter;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;
import com.zalralix.ckg.ui.selector.base.watcher.ObserverListener;
import com.zalralix.ckg.ui.selector.base.watcher.ObserverManager;
import com.zalralix.imlibrary.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * Implements ObserverListener so that selection changes made here or in the member screen refresh
 * this screen through observerUpData.
 */
public class BaseSelectLabelListActivity extends BaseActivity implements ObserverListener {
    private SecondTitleBarViewTv rl_titleBar;
    private HorizontalListView hlv_member;
    private TextView tv_makeSure;
    private ClearEditText clear_ed_search;
    private ListView lv_search;
    private ListView lv_select;
    private RecyclerView rc_transfer_msg;
    private TextView tv_tip_msg;
    private RelativeLayout rl_no_data;

    /**
     * Copy of the selection returned by getSelectNoMembers; it backs the horizontal strip and is
     * cleared and refilled on every notifyData.
     */
    private List<BaseSelectBean> headList;
    /**
     * Every label from the last non-empty server response; it backs lv_select and is the only
     * source searched.
     */
    private List<BaseSelectBean> list;
    /**
     * Holds the same bean instances as list, not copies, so selection state drawn by either
     * adapter stays consistent.
     */
    private List<BaseSelectBean> searchList;
    private HorizontalNameAdapter horizontalNameAdapter;
    private BaseSelectAdapter searchAdapter;
    private BaseSelectAdapter adapter;
    /**
     * Taken from the "form_type" extra, or -1 if that extra is absent; it changes what dealClick
     * sends and what the confirm button does, and is passed on to the member screen.
     */
    private int chose_type;

    private Dialog dialog_loading;

    private RxManager mRxManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_base_select);
        // Registration is paired with remove in onDestroy; without that, notifyObserver would keep
        // calling a destroyed activity.
        ObserverManager.getInstance().add(this);
        // Registered so that ActivityStack.finishAllStack, called from the confirm branch in
        // onClick, also closes this screen.
        ActivityStack.getInstance().addActivity(this);
    }

    @Override
    public void initData() {
        chose_type = getIntent().getIntExtra("form_type", -1);
        headList = new ArrayList<>();
        list = new ArrayList<>();
        searchList = new ArrayList<>();
        mRxManager = new RxManager();
    }

    @Override
    public void initTitleView() {
        rl_titleBar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titleBar.setTvLeftOnclickListener(this);
        rl_titleBar.setTitleText("选择标签");
    }

    @Override
    public void initView() {
        super.initView();
        dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string
                .processing_prompt, true);

        hlv_member = (HorizontalListView) findViewById(R.id.lv_organization);
        tv_makeSure = (TextView) findViewById(R.id.tv_confirm);
        tv_makeSure.setOnClickListener(this);

        clear_ed_search = (ClearEditText) findViewById(R.id.clear_ed_search);

        lv_search = (ListView) findViewById(R.id.listView);
        lv_select = (ListView) findViewById(R.id.lv_select);
        //无数据提示
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        tv_tip_msg = (TextView) findViewById(R.id.tv_tip_msg);

        rc_transfer_msg = (RecyclerView) findViewById(R.id.rc_transfer_msg);
        // The transfer-message list is not used on this screen, so it stays hidden.
        rc_transfer_msg.setVisibility(View.GONE);

        // loadData runs last because its callback calls adapter.notifyDataSetChanged, which needs
        // the adapter built by initAdapter; initHeadData writes to tv_makeSure, so it must run
        // after that view is found.
        initHeadData();//加载已选择的数据
        initAdapter();
        loadData();
    }

    /**
     * Fills the strip from the shared selection and puts its size on the button; for example,
     * three selected entries give "确定(3)", and none gives plain "确定".
     */
    private void initHeadData() {
        List<BaseSelectBean> groupMembers = BaseSelectedManager.getInstance().getSelectNoMembers();
        if (groupMembers.size() > 0) {
            headList.addAll(groupMembers);
            tv_makeSure.setText("确定(" + groupMembers.size() + ")");
        } else {
            tv_makeSure.setText("确定");
        }

    }

    /**
     * Each adapter keeps a reference to its list, so later clear and add calls on headList, list
     * or searchList only appear after a notifyDataSetChanged.
     */
    private void initAdapter() {
        horizontalNameAdapter = new HorizontalNameAdapter(this, headList);
        hlv_member.setAdapter(horizontalNameAdapter);

        adapter = new BaseSelectAdapter(this, list);
        adapter.setVisibilityArrow(true);
        adapter.setAdapterType(1);
        adapter.setChose_type(chose_type);
        lv_select.setAdapter(adapter);

        searchAdapter = new BaseSelectAdapter(this, searchList);
        searchAdapter.setChose_type(chose_type);
        searchAdapter.setAdapterType(1);
        searchAdapter.setVisibilityArrow(true);
        lv_search.setAdapter(searchAdapter);

    }

    @Override
    public void initListener() {
        // Tapping a chip in the strip removes that entry from the selection rather than opening
        // it.
        hlv_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BaseSelectBean organization = headList.get(position);
                delChose(organization);
            }
        });

        lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dealClick(list.get(position));

            }
        });

        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Hides the keyboard before leaving the search results for the member screen.
                closeInputMethod();
                dealClick(searchList.get(position));

            }
        });

        clear_ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so input made only of spaces is treated as an empty search.
                String keyword = clear_ed_search.getText().toString().trim();
                searchAdapter.setKeyWord(keyword);

                // Cleared on every change so that results from the previous keyword never pile up.
                searchList.clear();
                // With an empty keyword, the full label list is shown again and both the search
                // list and the no-data hint are hidden.
                if (TextUtils.isEmpty(keyword)) {
                    lv_select.setVisibility(View.VISIBLE);
                    searchAdapter.notifyDataSetChanged();
                    lv_search.setVisibility(View.GONE);
                    rl_no_data.setVisibility(View.GONE);
                } else {
                    if (searchAdapter != null) {
                        int size = list.size();
                        for (int i = 0; i < size; i++) {
                            // Case-insensitive substring match; for example, the keyword "ab"
                            // matches a label named "Label" because "LABEL" contains "AB".
                            if (list.get(i).name.toUpperCase().contains(keyword
                                    .toUpperCase())) {
                                searchList.add(list.get(i));
                            }
                        }
                        // When nothing matches, the search list is swapped for the no-data hint;
                        // in both cases the full list stays hidden while a keyword is present.
                        if (searchList.size() > 0) {
                            lv_search.setVisibility(View.VISIBLE);
                            rl_no_data.setVisibility(View.GONE);
                        } else {
                            tv_tip_msg.setText(getString(R.string.no_search_content));
                            lv_search.setVisibility(View.GONE);
                            rl_no_data.setVisibility(View.VISIBLE);
                        }
                        searchAdapter.setKeyWord(keyword);
                        lv_select.setVisibility(View.GONE);
                        searchAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Only labels with memberCount above 0 open the member screen, using request code 214; others
     * only show a toast. When chose_type is 32, it also passes "isSelectAll", which is true when
     * the label bean itself is already in the selection.
     */
    private void dealClick(BaseSelectBean baseSelectBean) {
        if (chose_type == 32) {
            if (baseSelectBean.memberCount > 0) {
                Intent intent = new Intent(this, BaseSelectLabelUserActivity
                        .class);
                intent.putExtra("form_type", chose_type);
                boolean isSelectAll = BaseSelectedManager.getInstance().contains(baseSelectBean);
                intent.putExtra("isSelectAll", isSelectAll);
                intent.putExtra("id", baseSelectBean.getId());
                startActivityForResult(intent, 214);
            } else {
                showToast("当前标签暂无联系人");
            }
        }else {
            if (baseSelectBean.memberCount > 0) {
                Intent intent = new Intent(this, BaseSelectLabelUserActivity
                        .class);
                intent.putExtra("form_type", chose_type);
                intent.putExtra("id", baseSelectBean.getId());
                startActivityForResult(intent, 214);
            } else {
                showToast("当前标签暂无联系人");
            }
        }
    }

    /**
     * 删除被选中的人员
     *
     * @param memberBean 选中触发的bean
     */
    private void delChose(BaseSelectBean memberBean) {
        // addOrRemove toggles the entry, and notifyObserver then calls observerUpData on every
        // registered listener, including this activity, which rebuilds headList.
        BaseSelectedManager.getInstance().addOrRemove(memberBean);
        ObserverManager.getInstance().notifyObserver();
    }

    @Override
    public void observerUpData() {
        notifyData();
    }

    /***刷新数据模块 */
    private void notifyData() {
        // Refreshes both label lists so they redraw with the new selection state, then refills the
        // strip and updates the button count from the shared selection.
        List<BaseSelectBean> groupMembers = BaseSelectedManager.getInstance()
                .getSelectNoMembers();
        headList.clear();
        searchAdapter.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
        if (groupMembers.size() > 0) {
            headList.addAll(groupMembers);
            tv_makeSure.setText("确定(" + groupMembers.size() + ")");
        } else {
            tv_makeSure.setText("确定");
        }
        horizontalNameAdapter.notifyDataSetChanged();
    }

    /**
     * Requests the labels with parameters built from the user id, and keeps the subscription in
     * mRxManager so onDestroy can clear it.
     */
    private void loadData() {
        mRxManager.add(NetWorks.getInstance()
                .getCommonRequestJsonApi().getLabelList
                        (NetJsonParameterUtils.getParameterMapToUid(this)).compose
                        (RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<List<LabelBean>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("获取标签列表失败");
                    }

                    @Override
                    public void onNext(BaseBean<List<LabelBean>> baseBean) {
                        // Only result 1 is handled as success; any other value goes to
                        // setErrorToast with the whole response.
                        if (baseBean.result == 1) {
                            List<LabelBean> labelBeen = baseBean.data;
                            // An empty label list keeps any previous items and only shows the
                            // no-data hint. A failed request leaves the list unchanged and onError
                            // shows a toast.
                            if (labelBeen.size() > 0) {
                                BaseSelectBean baseSelectBean;
                                list.clear();
                                for (LabelBean bean : labelBeen) {
                                    baseSelectBean = new BaseSelectBean();
                                    baseSelectBean.name = bean.name;
                                    baseSelectBean.userId = bean.id;
                                    // Each label becomes a BaseSelectBean with memberType and
                                    // member_type both set to 5; the label id goes into userId,
                                    // and userCount goes into memberCount, which dealClick checks.
                                    baseSelectBean.memberType = 5;
                                    baseSelectBean.member_type = 5;
                                    baseSelectBean.memberCount = bean.userCount;
                                    list.add(baseSelectBean);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                tv_tip_msg.setText("暂无标签");
                                rl_no_data.setVisibility(View.VISIBLE);
                            }
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_left) {
            onBackPressed();
        } else if (id == R.id.tv_confirm) {
            // When chose_type is 8, this screen returns RESULT_OK to its caller. For any other
            // type, every activity in ActivityStack is finished instead.
            if (chose_type == 8) {
                setResult(Activity.RESULT_OK);
                onBackPressed();
            } else {
                ActivityStack.getInstance().finishAllStack();
                onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRxManager.clear();
        ObserverManager.getInstance().remove(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the member screen confirms, this screen also returns RESULT_OK and closes, so the
        // result passes back through the chain; a cancel leaves it open.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            onBackPressed();
        }
    }

    private void closeInputMethod() {
        InputMethodManager inputMethodManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // Returns without doing anything if the input service is unavailable or not active, so
        // there is nothing to hide.
        if (inputMethodManager == null) {
            return;
        }
        if (!inputMethodManager.isActive()) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(clear_ed_search.getWindowToken(), 0);
    }
}
