/*
 * Lists phone contacts grouped under index letters in an expandable list, with a name-filtered
 * search list and a horizontal strip of the current selection. Contacts are read from the local
 * SQLite cache. If the cache gives null and CommonVar reports isFyj, they are fetched from the
 * network, written to the cache and read back. Every tap in any of the three lists goes through
 * delChose, which toggles the entry in the shared BaseSelectedManager and then notifies
 * ObserverManager. This activity is itself a registered observer, so observerUpData rebuilds the
 * head strip and refreshes both adapters.
 */
package com.zalralix.ckg.ui.selector.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.ClearEditText;
import com.quadevo.base.views.HorizontalListView;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.base.views.dialog.SelectHintDialog;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.account.PhoneLinkmanBean;
import com.quadevo.common.bean.select.BaseSelectBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.DialogUtil;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.selector.base.adapter.BaseExpandAdapter;
import com.zalralix.ckg.ui.selector.base.adapter.BaseSelectAdapter;
import com.zalralix.ckg.ui.selector.base.adapter.HorizontalNameAdapter;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;
import com.zalralix.ckg.ui.selector.base.watcher.ObserverListener;
import com.zalralix.ckg.ui.selector.base.watcher.ObserverManager;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.imlibrary.R;
import com.pinyin.AssortView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class BaseSelectPhoneActivity extends BaseActivity implements ObserverListener {

    private ExpandableListView eListView;
    /**
     * Full contact list from SQLiteDBService; stays null until the cache returns data, and is the
     * source that the search filters.
     */
    private List<BaseSelectBean> list;
    /**
     * Mirror of the selection held by BaseSelectedManager, backing horizontalNameAdapter;
     * notifyData clears and refills it so it never drifts from the manager.
     */
    private List<BaseSelectBean> headList;
    /**
     * Filtered subset backing searchAdapter; emptied and rebuilt on every text change.
     */
    private List<BaseSelectBean> searchList;


    private RelativeLayout rl_expand;
    private TextView tv_makeSure;
    private SecondTitleBarViewTv rl_titleBar;
    private BaseExpandAdapter baseExpandAdapter;
    private BaseSelectAdapter searchAdapter;
    private HorizontalNameAdapter horizontalNameAdapter;

    private ListView lv_search;
    private HorizontalListView hlv_member;
    private AssortView assortView;

    /**
     * When true, delChose skips the maxCount limit check.
     */
    private boolean isPersonWorkSelect;
    private RxManager mRxManager;

    private ClearEditText clear_ed_search;
    private RelativeLayout rl_no_data;
    private Dialog dialog_loading;
    private LinearLayout ll_no_data;
    private SelectHintDialog selectHintDialog;

    private int chose_type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_select_group_act);
        // Registered so notifyObserver reaches observerUpData; onDestroy removes it so the
        // singleton stops holding this activity.
        ObserverManager.getInstance().add(this);
    }

    @Override
    public void initData() {
        // -1 is the default when the extra is absent, so a launch without form_type is handled the
        // same way as type 25.
        chose_type = getIntent().getIntExtra("form_type", -1);
        if (chose_type == 25 || chose_type == -1) {
            isPersonWorkSelect = true;
        }
        // initHeadData and initAdapter write into and wrap these lists, so they must exist before
        // initView runs.
        headList = new ArrayList<>();
        searchList = new ArrayList<>();
        mRxManager = new RxManager();

    }

    private void getCacheData() {
        list = SQLiteDBService.getInstance().findAllUser();
    }


    /**
     * 填充头部
     */
    private void initHeadData() {
        // A selection made earlier is restored into the head strip; for example, three selected
        // entries give the label "确定(3)".
        List<BaseSelectBean> selectUser = BaseSelectedManager.getInstance().getSelectNoMembers();
        if (selectUser.size() > 0) {
            headList.addAll(selectUser);
            tv_makeSure.setText("确定(" + selectUser.size() + ")");
        } else {
            tv_makeSure.setText("确定");
        }
    }


    @Override
    public void initTitleView() {
        rl_titleBar = findViewById(R.id.rl_titlebar);
        rl_titleBar.setTvLeftOnclickListener(this);
        rl_titleBar.setTitleText("手机联系人");
    }

    @Override
    public void initView() {
        dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.please_wait, true);
        hlv_member = findViewById(R.id.lv_organization);
        tv_makeSure = findViewById(R.id.tv_confirm);
        clear_ed_search = findViewById(R.id.clear_ed_search);
        lv_search = findViewById(R.id.listView);
        eListView = findViewById(R.id.elist);
        assortView = findViewById(R.id.assort);
        TextView assort_tv = findViewById(R.id.tv_sideBar_str);
        assortView.setTextView(assort_tv);
        rl_expand = findViewById(R.id.rl_expand);
        rl_no_data = findViewById(R.id.rl_no_data);
        ll_no_data = findViewById(R.id.ll_no_data);
        // The head strip is filled before the contacts are read, so an earlier selection is shown
        // even when no contacts exist.
        initHeadData();
        getCacheData();
        // Only null triggers the network path; an empty non-null list goes straight to the
        // adapters.
        if (list == null) {
            if (CommonVar.getInstance().isFyj()) {
                // loadData returns before the request finishes; the dialog is cancelled in
                // onCompleted or onError.
                loadData();
                dialog_loading.show();
            } else {
                // With no cache and no network path, only the empty-state view is shown.
                ll_no_data.setVisibility(View.VISIBLE);
            }
        } else {
            initExpandAdapter();
            initAdapter();
        }


    }

    private void initAdapter() {
        horizontalNameAdapter = new HorizontalNameAdapter(this, headList);
        hlv_member.setAdapter(horizontalNameAdapter);
        searchAdapter = new BaseSelectAdapter(this, searchList);
        searchAdapter.setPhoneContacts(true);
        lv_search.setAdapter(searchAdapter);
    }

    private void initExpandAdapter() {
        // The adapter is built once; later calls, such as the one after loadData, only refresh it
        // and re-expand the groups.
        if (baseExpandAdapter == null) {
            if (list == null) {
                list = new ArrayList<>();
            }
            // The adapter receives the member ids currently held by BaseSelectedManager.
            baseExpandAdapter = new BaseExpandAdapter(this, list, BaseSelectedManager.getInstance().getMemberIds());
            eListView.setAdapter(baseExpandAdapter);
            baseExpandAdapter.setPhoneContacts(true);
            // Expanding every group shows all contacts without tapping the group headers.
            int groupCount = baseExpandAdapter.getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                eListView.expandGroup(i);
            }
            assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
                @Override
                public void onTouchAssortListener(String str) {
                    // indexOfKey returns -1 when the touched letter has no group, and in that case
                    // the list is not scrolled.
                    int index = baseExpandAdapter.getAssort().getHashList().indexOfKey(str);
                    if (index != -1) {
                        eListView.setSelectedGroup(index);
                    }
                }
            });
        } else {
            baseExpandAdapter.notifyDataSetChanged();
            int groupCount = baseExpandAdapter.getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                eListView.expandGroup(i);
            }
        }
        // The side bar gets the same hash list as the adapter, so its letters match the group
        // order.
        assortView.setAssort(baseExpandAdapter.getAssort().getHashList());
    }

    @Override
    public void initListener() {
        tv_makeSure.setOnClickListener(this);
        hlv_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // 移除选中
                BaseSelectBean delBean = headList.get(i);

                delChose(delBean);
            }
        });

        //单击
        eListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                // getValueIndex maps the group index i and child index i1 to the key used in
                // userMap; returning true marks the click as handled.
                BaseSelectBean delBean = baseExpandAdapter.userMap.get(baseExpandAdapter.assort.getHashList().getValueIndex(i, i1));
                delChose(delBean);
                return true;
            }
        });
        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                closeInputMethod();
                // 选中
                BaseSelectBean delBean = searchList.get(i);
                delChose(delBean);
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
            public void afterTextChanged(Editable editable) {
                // The text is trimmed, so whitespace-only input counts as empty and brings back
                // the expandable list.
                String text = clear_ed_search.getText().toString().trim();
                // Cleared first so results from the previous keyword do not build up.
                searchList.clear();
                // 按名称过滤（不区分大小写）
                if (!TextUtils.isEmpty(text)) {
                    if (searchAdapter != null) {
                        searchAdapter.setKeyWord(text);
                    }
                    // list is still null when nothing was cached and no load succeeded; the filter
                    // then finds nothing and the no-data view appears.
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            BaseSelectBean baseSelectBean = list.get(i);
                            // Comparing both sides in upper case makes the substring match
                            // case-insensitive, e.g. "an" matches "Andy". A contact without mark,
                            // default mark or name has a null name and matches nothing.
                            String upperName = baseSelectBean.getName() == null ? "" : baseSelectBean.getName().toUpperCase();
                            if (upperName.contains(text.toUpperCase())) {
                                searchList.add(baseSelectBean);
                            }
                        }
                    }
                    if (searchList.size() > 0) {
                        rl_no_data.setVisibility(View.GONE);
                        lv_search.setVisibility(View.VISIBLE);
                    } else {
                        rl_no_data.setVisibility(View.VISIBLE);
                        lv_search.setVisibility(View.GONE);
                    }
                    // While a keyword is present the grouped list is hidden, so only the search
                    // results or the no-data view show.
                    rl_expand.setVisibility(View.GONE);
                } else {
                    rl_no_data.setVisibility(View.GONE);
                    rl_expand.setVisibility(View.VISIBLE);
                    lv_search.setVisibility(View.GONE);
                }
                // searchAdapter is null until initAdapter has run.
                if (searchAdapter != null) {
                    searchAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * addOrRemove toggles membership. When a limit applies and the count after toggling exceeds
     * maxCount, a second addOrRemove undoes the add. For example, with maxCount entries already
     * selected, adding one gives maxCount + 1, which shows the hint and reverts. A removal always
     * lowers the count, so it is never reverted.
     */
    private void delChose(BaseSelectBean delBean) {
        BaseSelectedManager.getInstance().addOrRemove(delBean);
        List<BaseSelectBean> selectUser = BaseSelectedManager.getInstance().getSelectNoMembers();
        if (isPersonWorkSelect) {
            // notifyObserver reaches every registered observer, this activity included.
            ObserverManager.getInstance().notifyObserver();
        } else {
            if (selectUser.size() > BaseSelectedManager.maxCount) {
                showHitDialog();
                // 操作取消
                BaseSelectedManager.getInstance().addOrRemove(delBean);
            } else {
                ObserverManager.getInstance().notifyObserver();
            }
        }

    }

    private void showHitDialog() {
        // The dialog is created on the first overflow and reused afterwards.
        if (selectHintDialog == null) {
            selectHintDialog = new SelectHintDialog(this, "最多选择" + BaseSelectedManager.maxCount + "个聊天");
        }
        selectHintDialog.show();
    }


    /**
     * 更新HorizontalListView
     */
    protected void updateListViewWidth() {
        // The adapter is refreshed first, and then the strip is scrolled to the newest entry at
        // index size - 1.
        horizontalNameAdapter.notifyDataSetChanged();
        // 滚动到最后一个
        if (headList.size() > 0) {
            hlv_member.setSelection(headList.size() - 1);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the back arrow and confirm only close the screen; the selection stays in
        // BaseSelectedManager.
        if (id == R.id.iv_left) {
            onBackPressed();
        } else if (id == R.id.tv_confirm) {
            onBackPressed();
        }
    }


    @Override
    public void observerUpData() {
        notifyData();
    }

    /**
     * 更新数据
     */
    private void notifyData() {
        // The adapters are refreshed so their checked state follows the manager after a toggle.
        List<BaseSelectBean> allList = BaseSelectedManager.getInstance().getSelectNoMembers();
        searchAdapter.notifyDataSetChanged();
        baseExpandAdapter.notifyDataSetChanged();
        headList.clear();
        if (allList.size() > 0) {
            headList.addAll(allList);
            tv_makeSure.setText("确定(" + allList.size() + ")");
        } else {
            tv_makeSure.setText("确定");
        }
        updateListViewWidth();
    }

    /**
     * 手机联系人集合
     */
    private void loadData() {
        // The subscription is added to mRxManager so that onDestroy clears it together with the
        // other subscriptions.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getPhoneContact(NetJsonParameterUtils.getParameterMapToUid(BaseSelectPhoneActivity.this))
                .compose(RxSchedulerHelper.<BaseBean<List<PhoneLinkmanBean>>>io_main())
                .subscribe(new Subscriber<BaseBean<List<PhoneLinkmanBean>>>() {
                    @Override
                    public void onCompleted() {
                        // The isShowing check avoids cancelling a dialog that has already been
                        // dismissed.
                        if (dialog_loading.isShowing()) {
                            dialog_loading.cancel();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (dialog_loading.isShowing()) {
                            dialog_loading.cancel();
                        }
                        // When the request fails, the empty-state view replaces the list.
                        ll_no_data.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(BaseBean<List<PhoneLinkmanBean>> baseBean) {
                        // A result of 1 is treated as success. Empty data leaves the adapters
                        // unbuilt and no list is shown.
                        if (baseBean.result == 1) {
                            if (baseBean.data.size() > 0) {
                                // The data is stored first and then read back through
                                // getCacheData, so the list comes from the same source as the
                                // cached path.
                                SQLiteDBService.getInstance().insertPhoneList(baseBean.data);
                                getCacheData();
                                initExpandAdapter();
                                initAdapter();
                            }
                        } else {
                            // Any other result shows an error toast and changes no views.
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending requests and the observer registration are both released here.
        mRxManager.clear();
        ObserverManager.getInstance().remove(this);
    }

    /**
     * 隐藏软键盘
     */
    private void closeInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a manager or an active input method there is no keyboard to hide.
        if (imm == null) {
            return;
        }
        if (!imm.isActive()) {
            return;
        }
        // The search field's window token identifies which window's keyboard to hide; 0 passes no
        // extra flags.
        imm.hideSoftInputFromWindow(clear_ed_search.getWindowToken(), 0);
    }
}
