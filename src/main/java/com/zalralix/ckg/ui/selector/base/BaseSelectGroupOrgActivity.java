/*
 * Lets the user pick members of one group, whose id arrives as the "group_id" extra. The member
 * list is fetched once and shown in an expandable list grouped by letter with a side index, while
 * typed keywords switch to a server-side search list. The chosen entries live in the shared
 * BaseSelectedManager singleton, not in this activity. Every change goes through ObserverManager,
 * whose callback observerUpData rebuilds the horizontal strip of chosen names, the confirm count
 * and the select-all checkbox. Entries with memberType 2 open BaseSelectOrgUserActivity instead of
 * being toggled here. initData must run before initView and initListener, because those read the
 * lists, chose_type and isSelectAll it sets.
 */
package com.zalralix.ckg.ui.selector.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.quadevo.base.views.HorizontalListView;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.group.GroupMemberUserBean;
import com.quadevo.common.bean.select.BaseSelectBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.group.Parser;
import com.zalralix.ckg.ui.selector.base.adapter.BaseGroupOrgExpandAdapter;
import com.zalralix.ckg.ui.selector.base.adapter.BaseGroupOrgSearchAdapter;
import com.zalralix.ckg.ui.selector.base.adapter.HorizontalNameAdapter;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;
import com.zalralix.ckg.ui.selector.base.watcher.ObserverListener;
import com.zalralix.ckg.ui.selector.base.watcher.ObserverManager;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.google.gson.JsonObject;
import com.pinyin.AssortView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * Implements ObserverListener so that any notifyObserver call, including this activity's own,
 * refreshes its views through observerUpData.
 */
public class BaseSelectGroupOrgActivity extends BaseActivity implements ObserverListener {
    TextView tv_confirm;
    HorizontalListView lv_organization;
    CheckBox cb_all_or_cancel;
    RelativeLayout rl_all_or_cancel;
    private BaseGroupOrgSearchAdapter searchAdapter;
    /**
     * Backs searchAdapter, so it is cleared and refilled in place and never reassigned, or the
     * adapter would keep showing the old list.
     */
    private List<BaseSelectBean> searchList;
    private RelativeLayout rl_no_data, rl_expand;
    /**
     * Full member list from the server, shared by reference with baseExpandAdapter; loadData
     * appends to it and select-all copies from it.
     */
    private List<BaseSelectBean> list;
    private ExpandableListView eListView;
    private BaseGroupOrgExpandAdapter baseExpandAdapter;
    private ClearEditText clear_ed_search;
    /**
     * Copy of the selected entries for the horizontal strip, rebuilt from BaseSelectedManager in
     * every notifyData call.
     */
    private List<BaseSelectBean> headList;
    private HorizontalNameAdapter horizontalNameAdapter;
    private AssortView assortView;
    private ListView lv_search;
    private String group_id;
    private RxManager mRxManager;
    private Dialog dialog_loading;
    private SecondTitleBarViewTv rl_titleBar;
    private TextView tv_makeSure;
    /**
     * Passed unchanged to both adapters and to the child screen as "form_type".
     */
    private int chose_type;
    /**
     * Mirrors the checkbox state; the checkbox listener compares against it to ignore setChecked
     * calls made by this class.
     */
    private boolean isSelectAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_group_org);
        // Registration is undone in onDestroy; without that removal the manager would still call
        // into a destroyed activity.
        ObserverManager.getInstance().add(this);
        ActivityStack.getInstance().addActivity(this);
    }


    @Override
    public void initData() {
        chose_type = 33;
        list = new ArrayList<>();
        headList = new ArrayList<>();
        searchList = new ArrayList<>();
        mRxManager = new RxManager();
        group_id = getIntent().getStringExtra("group_id");
        // Read here because initView checks it to pre-check the select-all box.
        isSelectAll = getIntent().getBooleanExtra("isSelectAll", false);
    }

    @Override
    public void initTitleView() {
        rl_titleBar = findViewById(com.zalralix.imlibrary.R.id.rl_titlebar);
        rl_titleBar.setTvLeftOnclickListener(this);
        rl_titleBar.setTitleText("选择签收的人");
    }

    @Override
    public void initView() {
        rl_all_or_cancel = (RelativeLayout) findViewById(R.id.rl_all_or_cancel);
        cb_all_or_cancel = (CheckBox) findViewById(R.id.cb_all_or_cancel);
        rl_all_or_cancel.setVisibility(View.VISIBLE);
        // If the checked listener were already attached, it would return at once here, since
        // isSelectAll already equals true.
        if (isSelectAll) {
            cb_all_or_cancel.setChecked(true);
        }
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        lv_organization = (HorizontalListView) findViewById(R.id.lv_organization);
        dialog_loading = DialogUtil.getCenterProgressDialog(BaseSelectGroupOrgActivity.this, com.zalralix.imlibrary.R.string.loading, true);
        tv_confirm.setOnClickListener(this);

        clear_ed_search = (ClearEditText) findViewById(com.zalralix.imlibrary.R.id.clear_ed_search);
        lv_search = (ListView) findViewById(com.zalralix.imlibrary.R.id.listView);
        eListView = (ExpandableListView) findViewById(com.zalralix.imlibrary.R.id.elist);
        assortView = (AssortView) findViewById(com.zalralix.imlibrary.R.id.assort);
        TextView tv_sideBar_str = (TextView) findViewById(com.zalralix.imlibrary.R.id.tv_sideBar_str);
        assortView.setTextView(tv_sideBar_str);
        rl_expand = (RelativeLayout) findViewById(com.zalralix.imlibrary.R.id.rl_expand);
        rl_no_data = (RelativeLayout) findViewById(com.zalralix.imlibrary.R.id.rl_no_data);

        initExpandAdapter();
        initAdapter();
    }

    private void initAdapter() {
        horizontalNameAdapter = new HorizontalNameAdapter(BaseSelectGroupOrgActivity.this, headList);
        lv_organization.setAdapter(horizontalNameAdapter);
        searchAdapter = new BaseGroupOrgSearchAdapter(BaseSelectGroupOrgActivity.this, searchList);
        lv_search.setAdapter(searchAdapter);
        // Ids in this list come from the shared manager; the click handlers in initListener ignore
        // taps on entries whose id is in it.
        searchAdapter.setNotSelectMemberIds(BaseSelectedManager.getInstance().getMemberIds());
        searchAdapter.setChose_type(chose_type);
    }

    /**
     * The first call builds the adapter over list, which is still empty at that point. Later
     * calls, made after loadData appends data, only notify and re-expand. Both paths refresh the
     * side index from the adapter's letter keys.
     */
    private void initExpandAdapter() {
        if (baseExpandAdapter == null) {
            // list is null only if initData has not run yet.
            if (list == null) {
                list = new ArrayList<>();
            }
            baseExpandAdapter = new BaseGroupOrgExpandAdapter(BaseSelectGroupOrgActivity.this, list, BaseSelectedManager.getInstance().getMemberIds());
            eListView.setAdapter(baseExpandAdapter);
            baseExpandAdapter.setChose_type(chose_type);
            //初始化expandableListView
            int groupCount = baseExpandAdapter.getGroupCount();
            // Every group is expanded so members are never hidden behind a collapsed letter; with
            // an empty list the count is zero and nothing happens.
            for (int i = 0; i < groupCount; i++) {
                eListView.expandGroup(i);
            }
            assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
                //按A-Z顺序，突出显示右侧列表
                @Override
                public void onTouchAssortListener(String str) {
                    // indexOfKey gives -1 for a letter with no group; touching "C" when only "A"
                    // and "D" groups exist leaves the list where it is.
                    int position = baseExpandAdapter.getAssort().getHashList().indexOfKey(str);
                    if (position != -1) {
                        eListView.setSelectedGroup(position);
                    }
                }
            });
        } else {
            baseExpandAdapter.notifyDataSetChanged();
            int groupCount = baseExpandAdapter.getGroupCount();
            // Groups added by a reload are expanded here as well.
            for (int i = 0; i < groupCount; i++) {
                eListView.expandGroup(i);
            }
        }
        assortView.setAssort(baseExpandAdapter.getAssort().getHashList());
    }

    @Override
    public void initLoad() {
        loadData();
    }

    private void loadData() {
        // Requests the member list once. On result 1 it parses the data, appends it to list
        // without clearing, refreshes the expand adapter and then syncs the selection views. Any
        // other result is shown through setErrorToast.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getGroupUserList(NetJsonParameterUtils.getGroupDetailInfo(BaseSelectGroupOrgActivity.this, group_id, ""))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<JsonObject>>() {
                    @Override
                    public void onCompleted() {
                        // Both terminal callbacks close the loading dialog, so it closes whether
                        // the request succeeds or fails.
                        if (null != dialog_loading && dialog_loading.isShowing()) {
                            dialog_loading.cancel();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("loadData", "onError", e);
                        if (null != dialog_loading && dialog_loading.isShowing()) {
                            dialog_loading.cancel();
                        }
                        showToast("加载数据异常");
                    }

                    @Override
                    public void onNext(BaseBean<JsonObject> datas) {
                        if (datas.result == 1) {
                            List<BaseSelectBean> temps = Parser.parserGroupToOrgAndUsers(datas.data);
                            list.addAll(temps);
                            initExpandAdapter();
                            notifyData();
                        } else {
                            setErrorToast(datas);
                        }
                    }
                }));
    }

    @Override
    public void initListener() {
        //点击移除已选择的人
        lv_organization.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // addOrRemove toggles, so tapping a name already in the strip removes it from the
                // selection.
                BaseSelectBean org = headList.get(position);
                delChose(org);
            }
        });
        //设置内部文本的点击事件
        eListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // The group and child positions are mapped through the adapter's letter hash list
                // to a key, and that key is then looked up in userMap.
                BaseSelectBean childItem = baseExpandAdapter.userMap.get(baseExpandAdapter.assort.getHashList().
                        getValueIndex(groupPosition, childPosition));
                List<String> select = BaseSelectedManager.getInstance().getMemberIds();
                // Ids in getMemberIds cannot be toggled. Returning true consumes the tap without
                // changing the selection, and the size check only skips contains on an empty list.
                if (select.size() > 0) {
                    if (select.contains(childItem.getId())) {
                        return true;
                    }
                }
                delItemClick(childItem);
                return true;
            }
        });
        //点击切换搜索结果的选中状态
        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same rule as the child click, applied to the search results.
                BaseSelectBean baseSelectBean = searchList.get(position);

                List<String> select = BaseSelectedManager.getInstance().getMemberIds();
                if (select.size() > 0) {
                    if (select.contains(baseSelectBean.getId())) {
                        return;
                    }
                }
                delItemClick(baseSelectBean);
                // This clears the search text, so afterTextChanged hides the search list and shows
                // the grouped list again.
                closeInputMethod();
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
                // The keyword is trimmed, so whitespace-only input takes the same branch as empty
                // input.
                String keyWord = clear_ed_search.getText().toString().trim();
                // The old results are cleared on every edit. A non-empty keyword starts a new
                // request, and its results fill the list when they arrive.
                searchList.clear();
                searchAdapter.notifyDataSetChanged();
                if (!TextUtils.isEmpty(keyWord)) {
                    searchAdapter.setKeyWord(keyWord);
                    lv_search.setVisibility(View.VISIBLE);
                    rl_expand.setVisibility(View.GONE);
                    // The keyword is also recorded on the adapter before the request, so results
                    // can be rendered against it.
                    searchGroupMember(keyWord);
                } else {
                    lv_search.setVisibility(View.GONE);
                    rl_no_data.setVisibility(View.GONE);
                    rl_expand.setVisibility(View.VISIBLE);
                }
            }
        });

        // The guard skips changes that match isSelectAll, which covers this class's own setChecked
        // calls because it updates the flag first. Checking copies every entry of list into the
        // shared selection and then removes the first non-directory entry whose userId equals the
        // stored "uid". For list [orgA(type 2), me, bob] the result is [orgA, bob]. Unchecking
        // leaves the selection empty.
        cb_all_or_cancel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isSelectAll == isChecked) {
                    return;
                }
                List<BaseSelectBean> selects = BaseSelectedManager.getInstance().getSelectNoMembers();
                // The manager's list is cleared in place so every holder of that reference sees
                // the change.
                selects.clear();
                if (isChecked) {
                    selects.addAll(list);
                    for (int i = 0; i < selects.size(); i++) {
                        BaseSelectBean structorOrgBeans = selects.get(i);
                        if (structorOrgBeans.memberType == 2 || !
                                (CommonVar.getInstance().getPerferceMap().get("uid").equals(structorOrgBeans.userId))) {
                            continue;
                        } else {
                            selects.remove(i);
                            break;
                        }
                    }
                }

                // Clears the search box, so a pending search result is dropped by the keyword
                // check in searchGroupMember.
                closeInputMethod();
                // Set before notifyObserver, because the recomputation in notifyData reads it.
                isSelectAll = isChecked;
                ObserverManager.getInstance().notifyObserver();
            }
        });
    }

    /**
     * The text is cleared before the early returns, so the search box is reset even when the
     * keyboard cannot be hidden.
     */
    public void closeInputMethod() {
        clear_ed_search.setText("");
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (!imm.isActive()) {
            return;
        }
        imm.hideSoftInputFromWindow(clear_ed_search.getWindowToken(), 0);
    }

    /**
     * memberType 2 entries act as directories. They open the child screen, which is told whether
     * the directory itself is already in the selection. Other entries are toggled directly.
     */
    private void delItemClick(BaseSelectBean childItem) {
        if (childItem.memberType == 2) {
            List<BaseSelectBean> baseSelectBeans = BaseSelectedManager.getInstance().getSelectNoMembers();
            boolean isContain = baseSelectBeans.contains(childItem);
            startOrgUser(childItem.dirId, isContain);
        } else {
            delChose(childItem);
        }
    }

    /**
     * The same dir_id is sent as both "dir_id" and "finalTopDirId", and the request code is 1.
     */
    private void startOrgUser(String dir_id, boolean isSelect) {
        Intent it = new Intent(BaseSelectGroupOrgActivity.this, BaseSelectOrgUserActivity.class);
        it.putExtra("dir_id", dir_id);
        it.putExtra("form_type", chose_type);
        it.putExtra("select_type", 1);
        it.putExtra("isSelectOrg", isSelect);
        it.putExtra("finalTopDirId", dir_id);
        startActivityForResult(it, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 gets no handling here; this screen refreshes only through observerUpData.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The local isSelectAll holds addOrRemove's result and shadows the field. notifyObserver then
     * reaches notifyData, which recomputes the select-all state again whenever the selection is
     * non-empty.
     */
    public void delChose(BaseSelectBean item) {
        boolean isSelectAll = BaseSelectedManager.getInstance().addOrRemove(item);
        checkSelectAll(isSelectAll);
        ObserverManager.getInstance().notifyObserver();
    }

    /**
     * The full recomputation runs only when the manager's result and the field disagree; when both
     * are true or both are false, nothing changes.
     */
    private void checkSelectAll(boolean isSelectAll) {
        if (!isSelectAll && !this.isSelectAll) {
            return;
        }

        if (isSelectAll && this.isSelectAll) {
            return;
        }
        checkSelectAll();
    }

    /**
     * Decides whether everything except the current user's own entry is selected, and sets the
     * flag before the checkbox so the checkbox listener returns early.
     */
    private void checkSelectAll() {
        List<BaseSelectBean> selectList = BaseSelectedManager.getInstance().getSelectNoMembers();
        // The minus one allows for the current user's own entry, which select-all leaves out. With
        // 5 entries in list and 3 selected, 3 < 4 takes the unchecked branch without scanning;
        // with 4 selected, the entries are compared one by one.
        if (selectList.size() >= list.size() - 1) {
            boolean isSelect = true;
            for (BaseSelectBean all : list) {
                // Directory entries and other users must be in the selection; only a non-directory
                // entry matching the stored "uid" is skipped.
                if ((all.memberType == 2) ||
                        (!(CommonVar.getInstance().getPerferceMap().get("uid").equals(all.userId)))) {
                    boolean isContain = false;
                    for (BaseSelectBean sel : selectList) {
                        // Membership uses equals, the same test the checkbox listener relies on
                        // when it copies entries from list.
                        if (all.equals(sel)) {
                            isContain = true;
                            break;
                        }
                    }
                    if (!isContain) {
                        isSelect = false;
                        break;
                    }
                }
            }
            if (isSelect) {
                // The flag is set before setChecked, so the checkbox listener sees no difference
                // and does not rewrite the selection.
                isSelectAll = true;
                if (!cb_all_or_cancel.isChecked()) {
                    cb_all_or_cancel.setChecked(true);
                }
            } else {
                isSelectAll = false;
                if (cb_all_or_cancel.isChecked()) {
                    cb_all_or_cancel.setChecked(false);
                }
            }
        } else {
            isSelectAll = false;
            if (cb_all_or_cancel.isChecked()) {
                cb_all_or_cancel.setChecked(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mRxManager.clear() is called on the manager that holds both the load and the search
        // subscriptions.
        ObserverManager.getInstance().remove(this);
        mRxManager.clear();
    }

    /**
     * The back icon and the confirm button both return RESULT_OK with only the isSelectAll flag.
     * The chosen entries themselves stay in BaseSelectedManager.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.zalralix.imlibrary.R.id.iv_left) {
            Intent it = new Intent();
            it.putExtra("isSelectAll", isSelectAll);
            setResult(RESULT_OK, it);
            onBackPressed();
        } else if (id == com.zalralix.imlibrary.R.id.tv_confirm) {
            Intent it = new Intent();
            it.putExtra("isSelectAll", isSelectAll);
            setResult(RESULT_OK, it);
            finish();
        }
    }

    @Override
    public void observerUpData() {
        notifyData();
    }

    /**
     * Refreshes both adapters so their rows reflect the shared selection. It then rebuilds
     * headList and sets the confirm label with the count, for example "确定(3)" for three entries.
     */
    private void notifyData() {
        List<BaseSelectBean> selectList = BaseSelectedManager.getInstance().getSelectNoMembers();
        searchAdapter.notifyDataSetChanged();
        baseExpandAdapter.notifyDataSetChanged();
        headList.clear();
        if (selectList.size() > 0) {
            headList.addAll(selectList);
            tv_confirm.setText("确定" + "(" + selectList.size() + ")");
            // Uses the full recomputation, because the selection may have changed from another
            // screen.
            checkSelectAll();
        } else {
            if(cb_all_or_cancel.isChecked()){
                // Cleared before setChecked(false), so the listener returns early instead of
                // clearing the selection a second time.
                isSelectAll = false;
                cb_all_or_cancel.setChecked(false);
            }
            tv_confirm.setText("确定");
        }
        // headList must already be rebuilt here, because the scroll position is taken from its
        // size.
        updateListViewWidth();
    }

    /*刷新已选列表并滚动到最后一项*/
    protected void updateListViewWidth() {
        // Selecting the last index keeps the newest chosen name visible in the strip.
        horizontalNameAdapter.notifyDataSetChanged();
        if (headList.size() > 0) {
            lv_organization.setSelection(headList.size() - 1);
        }
    }

    /**
     * Searches the group on the server for the keyword and turns each returned member into a
     * BaseSelectBean for the search list.
     */
    private void searchGroupMember(final String soucing) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().searchGroupMember(NetJsonParameterUtils.searchGroupMember(BaseSelectGroupOrgActivity.this, group_id, soucing))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<List<GroupMemberUserBean>>>() {
                    @Override
                    public void onCompleted() {
                        if (null != dialog_loading && dialog_loading.isShowing()) {
                            dialog_loading.cancel();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("loadData", "onError", e);
                        if (null != dialog_loading && dialog_loading.isShowing()) {
                            dialog_loading.cancel();
                        }
                        showToast("加载数据异常");
                    }

                    @Override
                    public void onNext(BaseBean<List<GroupMemberUserBean>> datas) {
                        if (datas.result == 1) {
                            // Responses for an older keyword are dropped. If the user types "li"
                            // and then "lin", a late reply for "li" is ignored once the box holds
                            // "lin".
                            if (!soucing.equals(clear_ed_search.getText().toString().trim())) {
                                return;
                            }
                            // Cleared again because afterTextChanged already cleared the list and
                            // more than one request may have been in flight.
                            searchList.clear();
                            List<GroupMemberUserBean> temps = datas.data;
                            for (int i = 0; i < temps.size(); i++) {
                                GroupMemberUserBean user = temps.get(i);
                                BaseSelectBean userBean = new BaseSelectBean();
                                // memberType arrives as a string and is parsed to an int, which
                                // decides whether a tap toggles the entry or opens a directory.
                                userBean.memberType = Integer.parseInt(user.memberType);
                                userBean.userId = user.uid;
                                userBean.uid = user.uid;
                                userBean.userName = user.mark;
                                userBean.mark = user.mark;
                                userBean.name = user.mark;
                                // For directory entries the id becomes dirId, which delItemClick
                                // passes to the child screen.
                                if (userBean.memberType == 2) {
                                    userBean.dirId = userBean.userId;
                                }
                                searchList.add(userBean);
                            }
                            // An empty result shows the no-data view in place of the list.
                            if (searchList.size() > 0) {
                                rl_no_data.setVisibility(View.GONE);
                                lv_search.setVisibility(View.VISIBLE);
                            } else {
                                rl_no_data.setVisibility(View.VISIBLE);
                                lv_search.setVisibility(View.GONE);
                            }
                            searchAdapter.notifyDataSetChanged();
                        } else {
                            setErrorToast(datas);
                        }
                    }
                }));
    }
}
