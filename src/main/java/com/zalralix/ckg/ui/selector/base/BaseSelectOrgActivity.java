/*
 * Lets the user pick enterprises (organization directories) in a shared member-selection flow.
 * Launch extras set the mode, and loadData fetches the top-level directories, tags each as type 3
 * and shows them with a local name filter. In file-share mode a contacts entry of type 4 is put
 * first and the search bar is hidden. Current picks live in the BaseSelectedManager singleton:
 * delChose toggles a pick, enforces maxCount unless the cap is off, then calls ObserverManager,
 * which reaches this screen through observerUpData to rebuild the header strip and confirm count.
 * A RESULT_OK from a child screen, or confirm, closes this screen.
 */
package com.zalralix.ckg.ui.selector.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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
import com.quadevo.base.views.dialog.SelectHintDialog;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.select.BaseSelectBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.selector.base.adapter.BaseOrgAdapter;
import com.zalralix.ckg.ui.selector.base.adapter.HorizontalNameAdapter;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;
import com.zalralix.ckg.ui.selector.base.watcher.ObserverListener;
import com.zalralix.ckg.ui.selector.base.watcher.ObserverManager;
import com.zalralix.imlibrary.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * desc: 公共成员选择-选择部门
 */
public class BaseSelectOrgActivity extends BaseActivity implements ObserverListener {

    private SecondTitleBarViewTv rl_titleBar;
    private LinearLayout ll_common_search;
    private HorizontalListView hlv_member;
    private ClearEditText clear_ed_search;
    private ListView lv_select;
    private ListView lv_search;
    private RelativeLayout rl_no_data;
    private RecyclerView rc_transfer_msg;
    private TextView tv_makeSure;

    private HorizontalNameAdapter horizontalNameAdapter; // 头部宫格adapter
    private BaseOrgAdapter selectAdapter; // 列表adapter
    private BaseOrgAdapter searchAdapter; // 搜索adapter

    /**
     * Top-level entries from the server, plus the contacts entry in file-share mode. It backs
     * selectAdapter and is the only source that search filters.
     */
    private List<BaseSelectBean> list;
    /**
     * Copy of the current picks shown in the horizontal strip. It is rebuilt from
     * BaseSelectedManager in notifyData, so it is never the source of truth.
     */
    private List<BaseSelectBean> headList;
    /**
     * Subset of list whose name contains the current keyword. It is cleared and refilled on every
     * edit.
     */
    private List<BaseSelectBean> searchList;

    /**
     * Read from the "form_type" extra, defaulting to -1. A value of 25 or -1 lifts the pick cap,
     * and 8 makes confirm return a result to the caller instead of closing the whole stack.
     */
    private int chose_type; // 来源类型
    private RxManager mRxManager;
    private Dialog dialog_loading;
    /**
     * When true, delChose skips the maxCount check entirely.
     */
    private boolean isPersonWorkSelect; // 选择数量不受上限限制
    /**
     * Read from "is_create_group". It is passed to both adapters and lets startOrgUser forward
     * select_type.
     */
    private boolean isSelectOrg = false; // 是否是新建群组页面
    private boolean isFileShared = false; // 是否是新建文件分享页面



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_base_select);
        ObserverManager.getInstance().add(this);
        ActivityStack.getInstance().addActivity(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        chose_type = intent.getIntExtra("form_type", -1);
        // Example: launching with no form_type gives -1, so the selection is uncapped.
        if (chose_type == 25 || chose_type == -1)
            isPersonWorkSelect = true;
        list = new ArrayList<>();
        headList = new ArrayList<>();
        searchList = new ArrayList<>();
        mRxManager = new RxManager();
        isSelectOrg = intent.getBooleanExtra("is_create_group", false);
        isFileShared = intent.getBooleanExtra("is_file_shared", false);
    }

    // 初始化头像数据
    private void initHeadData() {
        // Appends without clearing first. This relies on headList still being empty, since it is
        // filled only here on first setup and otherwise in notifyData after a clear.
        List<BaseSelectBean> selectMembers = BaseSelectedManager.getInstance().getSelectNoMembers();
        if (selectMembers.size() > 0) {
            headList.addAll(selectMembers);
            // The confirm label shows the pick count, for example "确定(3)" with three picks, and
            // plain "确定" with none.
            tv_makeSure.setText("确定(" + selectMembers.size() + ")");
        } else {
            tv_makeSure.setText("确定");
        }
    }

    @Override
    public void initTitleView() {
        rl_titleBar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titleBar.setTvLeftOnclickListener(this);
        ll_common_search = (LinearLayout) findViewById(R.id.ll_common_search);
        // initData must run first, because isFileShared is still false until then.
        if (isFileShared) {
            rl_titleBar.setTitleText("选择成员");
            ll_common_search.setVisibility(View.GONE);
        } else {
            rl_titleBar.setTitleText("选择企业");
        }
    }

    @Override
    public void initView() {
        dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.processing_prompt, true);
        hlv_member = (HorizontalListView) findViewById(R.id.lv_organization);
        tv_makeSure = (TextView) findViewById(R.id.tv_confirm);
        tv_makeSure.setOnClickListener(this);
        clear_ed_search = (ClearEditText) findViewById(R.id.clear_ed_search);
        lv_search = (ListView) findViewById(R.id.listView);
        lv_select = (ListView) findViewById(R.id.lv_select);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        rc_transfer_msg = (RecyclerView) findViewById(R.id.rc_transfer_msg);
        // The transfer list is never used on this screen, so it is hidden up front.
        rc_transfer_msg.setVisibility(View.GONE);
        initHeadData();
        initAdapter();
    }

    @Override
    public void initLoad() {
        loadData();
    }


    /*
     * 加载最上层部门
     */
    private void loadData() {
        // The loading dialog is dismissed in onCompleted on success, or in onError on failure.
        dialog_loading.show();
        // The subscription is held in mRxManager so that onDestroy can clear it while the request
        // is still pending.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().
                getSelectTopDir(NetJsonParameterUtils.getParameterMapToUid(BaseSelectOrgActivity.this))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<List<BaseSelectBean>>>() {
                    @Override
                    public void onCompleted() {
                        dialog_loading.cancel();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog_loading.cancel();
                        Log.e("SelectOrgActivity", "TopDir", e);
                        showToast("获取组织架构失败");
                    }

                    @Override
                    public void onNext(BaseBean<List<BaseSelectBean>> mBean) {
                        // A result of 1 means success. Any other value only shows the server's
                        // error and leaves list unchanged.
                        if (mBean.result == 1) {
                            transformData(mBean.data);
                        } else {
                            setErrorToast(mBean);
                        }
                    }
                }));
    }

    /*
     * 数据填充
     */
    private void transformData(List<BaseSelectBean> data) {
        BaseSelectBean bean;
        for (BaseSelectBean info : data) {
            // 标记可选中类型
            info.memberType = 3; // 3=企业
            list.add(info);
        }
        if (isFileShared) {
            // A pseudo-entry of type 4 inserted at index 0. Tapping it opens the user picker
            // instead of a directory.
            bean = new BaseSelectBean("联系人",4);
            list.add(0, bean);
        }
        // Only the main list is refreshed here. A keyword typed before the load finishes is not
        // re-applied until the next edit.
        selectAdapter.notifyDataSetChanged();
    }

    private void initAdapter() {
        horizontalNameAdapter = new HorizontalNameAdapter(this, headList);
        hlv_member.setAdapter(horizontalNameAdapter);
        selectAdapter = new BaseOrgAdapter(this, list, isSelectOrg);
        lv_select.setAdapter(selectAdapter);
        searchAdapter = new BaseOrgAdapter(this, searchList, isSelectOrg);
        lv_search.setAdapter(searchAdapter);
    }

    @Override
    public void initListener() {
        hlv_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes headList directly because headList is the strip adapter's
                // backing list. Tapping a chip toggles that pick off.
                BaseSelectBean mBean = headList.get(position);
                delChose(mBean);
            }
        });
        lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight into list, the list selectAdapter shows. The second
                // argument tells the directory screen whether this enterprise is already picked.
                BaseSelectBean bean = list.get(position);
                int type = bean.memberType;
                if (type == 4)
                    startBaseSelectUserAct();
                else
                    startOrgUser(bean.dirId, BaseSelectedManager.getInstance().contains(bean));
            }
        });
        // Despite its name, delChose toggles, so the adapter's select control both adds and
        // removes.
        selectAdapter.setViewClickLister(new BaseOrgAdapter.onViewClickLister() {
            @Override
            public void doSelect(BaseSelectBean memberBean, boolean isUser) {
                delChose(memberBean);
            }
        });
        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Search taps resolve through searchList, not list, because lv_search shows the
                // filtered subset.
                BaseSelectBean bean = searchList.get(position);
                startOrgUser(bean.dirId, BaseSelectedManager.getInstance().contains(bean));
            }
        });
        searchAdapter.setViewClickLister(new BaseOrgAdapter.onViewClickLister() {
            @Override
            public void doSelect(BaseSelectBean memberBean, boolean isUser) {
                delChose(memberBean);
            }
        });
        clear_ed_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                // Every edit re-runs the filter from scratch on the trimmed text.
                searchContacts();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
    }

    private void startBaseSelectUserAct() {
        Intent intent = new Intent(this, BaseSelectUserActivity.class);
        intent.putExtra("form_type", chose_type);
        intent.putExtra("is_file_shared", isFileShared);
        // Forwards the transfer flag from this screen's own launch intent. This is a plain
        // startActivity, so no result comes back here.
        intent.putExtra("is_file_shared_transfer", getIntent().getBooleanExtra("is_file_shared_transfer",false));
        startActivity(intent);
    }

    // 获取本地搜索内容
    private void searchContacts() {
        // Trimming means a keyword of only spaces counts as empty and brings back the full list.
        String keyword = clear_ed_search.getText().toString().trim();
        searchList.clear();
        BaseSelectBean bean;
        if (!TextUtils.isEmpty(keyword)) {
            for (int i = 0; i < list.size(); i++) {
                bean = list.get(i);
                // A case-sensitive substring match. Example: "Tech" matches "Acme Tech" but not
                // "acme tech".
                if (bean.name.contains(keyword)) // 名称匹配
                    searchList.add(bean);
            }
            if (searchList.size() > 0) {
                rl_no_data.setVisibility(View.GONE);
                lv_search.setVisibility(View.VISIBLE);
            } else {
                rl_no_data.setVisibility(View.VISIBLE);
                lv_search.setVisibility(View.GONE);
            }
            // While a keyword is set, the main list stays hidden and either the results or the
            // no-data panel is shown.
            lv_select.setVisibility(View.GONE);
        } else {
            rl_no_data.setVisibility(View.GONE);
            lv_select.setVisibility(View.VISIBLE);
            lv_search.setVisibility(View.GONE);
        }
        // The search adapter gets the same trimmed keyword, which is empty once the box is
        // cleared.
        searchAdapter.setKeyWord(keyword);
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * 进入个人或企业部门
     */
    private void startOrgUser(String dirId, boolean is_select) {
        Intent intent = new Intent(this, BaseSelectOrgUserActivity.class);
        intent.putExtra("form_type", chose_type);
        intent.putExtra("dir_id", dirId);
        // select_type is forwarded only in create-group or file-share mode, defaulting to 0.
        if (isSelectOrg || isFileShared)
            intent.putExtra("select_type", getIntent().getIntExtra("select_type", 0));
        intent.putExtra("is_file_shared_transfer", getIntent().getBooleanExtra("is_file_shared_transfer",false));
        // This extra carries whether the tapped directory is already picked, not the create-group
        // flag held in the field of the same name.
        intent.putExtra("isSelectOrg", is_select);
        // The request code is 1, but onActivityResult ignores the code and reacts to any
        // RESULT_OK.
        startActivityForResult(intent, 1);
    }

    private SelectHintDialog selectHintDialog;

    // 删除选择
    private void delChose(BaseSelectBean memberBean) {
        // Toggles first, then checks the new count. With maxCount at N and N already picked,
        // adding one more gives N+1 > N, so the hint dialog shows and the second addOrRemove
        // undoes the add without notifying observers. A removal lowers the count, so it always
        // goes through.
        BaseSelectedManager.getInstance().addOrRemove(memberBean);
        List<BaseSelectBean> beans = BaseSelectedManager.getInstance().getSelectNoMembers();
        if (isPersonWorkSelect) {
            ObserverManager.getInstance().notifyObserver();
        } else {
            if (beans.size() > BaseSelectedManager.maxCount) {
                showHitDialog();
                BaseSelectedManager.getInstance().addOrRemove(memberBean);
            } else {
                ObserverManager.getInstance().notifyObserver();
            }
        }
    }

    private void showHitDialog() {
        // Created once on first overflow and reused afterwards. Its text is fixed at creation from
        // maxCount.
        if (selectHintDialog == null) {
            selectHintDialog = new SelectHintDialog(this
                    , "最多选择" + BaseSelectedManager.maxCount + "个聊天");
        }
        selectHintDialog.show();
    }

    // 移动到最后一个
    protected void updateListViewWidth() {
        horizontalNameAdapter.notifyDataSetChanged();
        if (headList.size() > 0) {
            // Scrolls the strip to its last chip so the newest pick is visible.
            hlv_member.setSelection(headList.size() - 1);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_left) {
            onBackPressed();
        } else if (id == R.id.tv_confirm) {
            // In mode 8 or file-share mode, only this screen closes, with RESULT_OK, so the caller
            // can read the picks from BaseSelectedManager.
            if(chose_type == 8 ||
                    isFileShared){
                setResult(RESULT_OK);
                onBackPressed();
                return;
            }
            // Otherwise it closes the activities tracked by ActivityStack, which this screen
            // joined in onCreate.
            ActivityStack.getInstance().finishAllStack();
            onBackPressed();
        }
    }

    @Override
    public void observerUpData() {
        notifyData();
    }

    // 刷新数据
    private void notifyData() {
        // Both adapters are refreshed so selection marks in the main and search lists follow the
        // shared state. The strip is then rebuilt from the same list.
        List<BaseSelectBean> beans = BaseSelectedManager.getInstance().getSelectNoMembers();
        selectAdapter.notifyDataSetChanged();
        searchAdapter.notifyDataSetChanged();
        headList.clear();
        if (beans.size() > 0) {
            headList.addAll(beans);
            tv_makeSure.setText("确定(" + beans.size() + ")");
        } else {
            tv_makeSure.setText("确定");
        }
        updateListViewWidth();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops notifyObserver from reaching this destroyed screen. Clearing
        // mRxManager drops the request subscription added in loadData.
        ObserverManager.getInstance().remove(this);
        mRxManager.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen that confirmed returns RESULT_OK. This screen passes it on to its own
        // caller and closes, so the confirm unwinds back through each picker.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            onBackPressed();
        }
    }
}
