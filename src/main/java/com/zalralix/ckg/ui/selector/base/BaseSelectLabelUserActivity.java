/*
 * Loads the members of one label over the network and shows them as a selectable grouped list with
 * a letter sidebar, a keyword search list, and a horizontal strip of the entries already selected.
 * Selection state lives in the shared BaseSelectedManager singleton. A tap toggles an entry there,
 * and ObserverManager then notifies its observers, including this activity, whose observerUpData
 * rebuilds the strip and the confirm button's count. The list adapters are created only after a
 * successful response reaches transFromData, so code that runs earlier has to cope with them being
 * null.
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
import com.quadevo.common.bean.select.BaseLabelInfo;
import com.quadevo.common.bean.select.BaseSelectBean;
import com.quadevo.common.bean.select.LabelInfoBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.selector.base.adapter.BaseExpandAdapter;
import com.zalralix.ckg.ui.selector.base.adapter.BaseSelectAdapter;
import com.zalralix.ckg.ui.selector.base.adapter.HorizontalNameAdapter;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;
import com.zalralix.ckg.ui.selector.base.watcher.ObserverListener;
import com.zalralix.ckg.ui.selector.base.watcher.ObserverManager;
import com.zalralix.imlibrary.R;
import com.pinyin.AssortView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * Implements ObserverListener so that selection changes made through ObserverManager come back to
 * observerUpData.
 */
public class BaseSelectLabelUserActivity extends BaseActivity implements ObserverListener {

    private HorizontalListView hlv_member;
    private SecondTitleBarViewTv rl_titleBar;
    /**
     * Mirrors the manager's selected beans and backs the horizontal strip; notifyData clears and
     * refills it on every notification.
     */
    private List<BaseSelectBean> headList;
    /**
     * The beans from list whose names contain the search keyword, ignoring case; rebuilt on every
     * text change.
     */
    private List<BaseSelectBean> searchList;
    private HorizontalNameAdapter horizontalNameAdapter;
    private TextView tv_makeSure;
    private ClearEditText clear_ed_search;
    /**
     * Set in initData when form_type is 25 or absent; when true, delChose skips the maxCount
     * check.
     */
    private boolean isPersonWorkSelect; // 是否是选择工作圈成员的
    private ListView lv_search;
    private BaseSelectAdapter searchAdapter;
    private ExpandableListView eListView;
    private AssortView assortView;
    private BaseExpandAdapter baseExpandAdapter;
    private RxManager mRxManager;
    /**
     * All label members built by transFromData; it stays null until a successful response with at
     * least one user arrives, which the search watcher checks.
     */
    private List<BaseSelectBean> list;
    /**
     * When true, taps in the expandable and search lists are ignored; the flag is also handed to
     * both list adapters.
     */
    private boolean isSelectAll;// 是否全部选择
    /**
     * The form_type extra, or -1 when absent; it decides the cap check in delChose and the confirm
     * behaviour in onClick.
     */
    private int chose_type; // 选择类型
    private RelativeLayout rl_expand;
    private RelativeLayout rl_no_data;
    private SelectHintDialog selectHintDialog;
    private String label_id;
    private LinearLayout ll_no_data;
    /**
     * Cancelled only in loadData's terminal callbacks, and only when it is showing.
     */
    private Dialog dialog_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_select_group_act);
        // Paired with the remove in onDestroy so that notifications stop once the activity is
        // gone.
        ObserverManager.getInstance().add(this);

    }

    @Override
    public void initData() {
        isSelectAll = getIntent().getBooleanExtra("isSelectAll", false);
        // A missing extra gives -1, which is handled the same way as 25 below.
        chose_type = getIntent().getIntExtra("form_type", -1);
        label_id = getIntent().getStringExtra("id");
        if (chose_type == 25) {
            isPersonWorkSelect = true;
        }
        if (chose_type == -1) {
            isPersonWorkSelect = true;
        }
        // initHeadData, called from initView, adds to headList, so this method must run before
        // initView.
        headList = new ArrayList<>();
        searchList = new ArrayList<>();
        // Collects the request subscription from loadData so onDestroy can clear it.
        mRxManager = new RxManager();

    }

    private void initHeadData() {
        // Seeds the strip with whatever the shared manager already holds and puts the count on the
        // confirm button; for example, three selected beans give "确定(3)". It adds without
        // clearing, so it relies on headList being empty.
        List<BaseSelectBean> beanList = BaseSelectedManager.getInstance().getSelectNoMembers();
        if (beanList.size() > 0) {
            headList.addAll(beanList);
            tv_makeSure.setText("确定(" + beanList.size() + ")");
        } else {
            tv_makeSure.setText("确定");
        }
    }


    @Override
    public void initTitleView() {
        // 初始化标题栏的View
        rl_titleBar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);

        rl_titleBar.setTvLeftOnclickListener(this);
        rl_titleBar.setTitleText("选择标签");

    }

    @Override
    public void initView() {

        dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.please_wait, true);
        hlv_member = (HorizontalListView) findViewById(R.id.lv_organization);
        tv_makeSure = (TextView) findViewById(R.id.tv_confirm);
        clear_ed_search = (ClearEditText) findViewById(R.id.clear_ed_search);
        // 查询
        lv_search = (ListView)findViewById(R.id.listView);
        // 标签或群体
        eListView = (ExpandableListView) findViewById(R.id.elist);
        assortView = (AssortView) findViewById(R.id.assort);
        TextView tv_sideBar_str = (TextView) findViewById(R.id.tv_sideBar_str);
        assortView.setTextView(tv_sideBar_str);
        rl_expand = (RelativeLayout)findViewById(R.id.rl_expand);
        rl_no_data = (RelativeLayout)findViewById(R.id.rl_no_data);
        ll_no_data = (LinearLayout)findViewById(R.id.ll_no_data);
        // Must follow the tv_makeSure lookup, because initHeadData writes to it; loadData then
        // starts the request whose response builds the adapters.
        initHeadData();
        loadData();

    }


    /**
     * Called from transFromData after each response and creates fresh strip and search adapters,
     * passing the search adapter the same select-all flag and type as the expandable list.
     */
    private void initAdapter() {
        horizontalNameAdapter = new HorizontalNameAdapter(this, headList);
        hlv_member.setAdapter(horizontalNameAdapter);

        searchAdapter = new BaseSelectAdapter(this, searchList);
        lv_search.setAdapter(searchAdapter);
        searchAdapter.setSelectAll(isSelectAll);
        searchAdapter.setChose_type(chose_type);
    }

    private void initExpandAdapter() {
        // The first call builds the adapter from list and the manager's member ids, expands the
        // groups and wires the sidebar; later calls only refresh and expand again.
        if (baseExpandAdapter == null) {
            baseExpandAdapter = new BaseExpandAdapter(this, list, BaseSelectedManager.getInstance().getMemberIds());
            baseExpandAdapter.setChose_type(chose_type);
            baseExpandAdapter.setSelectAllOrg(isSelectAll);
            eListView.setAdapter(baseExpandAdapter);
            int groupCount = baseExpandAdapter.getGroupCount();

            // Expands every group so that children show without tapping the headers.
            for (int i = 0; i < groupCount; i++) {
                eListView.expandGroup(i);
            }
            assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
                @Override
                public void onTouchAssortListener(String str) {
                    // Maps the touched sidebar key to a group index through the adapter's hash
                    // list; -1 means no group has that key, and nothing scrolls.
                    int index = baseExpandAdapter.getAssort().getHashList()
                            .indexOfKey(str);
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
        // Runs on both paths so the sidebar keys match the current groups.
        assortView.setAssort(baseExpandAdapter.getAssort().getHashList());

    }

    @Override
    public void initListener() {
        // The confirm click goes to onClick, as does the title bar's left button wired in
        // initTitleView.
        tv_makeSure.setOnClickListener(this);
        hlv_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // headList holds only selected beans, so the toggle in delChose takes the tapped
                // chip out of the selection.
                BaseSelectBean bean = headList.get(position);
                delChose(bean);

            }
        });
        eListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                if (isSelectAll) {
                } else {
                    // Turns the group and child position into an index in the adapter's hash list,
                    // then looks up the bean at that index in userMap.
                    BaseSelectBean selectBean = baseExpandAdapter.userMap.get(baseExpandAdapter.assort.getHashList().getValueIndex(groupPosition, childPosition));
                    delChose(selectBean);
                }
                // Returning true marks the click as handled, even in select-all mode.
                return true;
            }
        });
        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isSelectAll) {

                } else {
                    BaseSelectBean bean = searchList.get(position);
                    delChose(bean);
                    // Hides the keyboard after a pick from the search results.
                    closeInputMethod();
                }

            }
        });
        clear_ed_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = clear_ed_search.getText().toString().trim();
                // Before the first successful load, the adapter and list are still null, so there
                // is nothing to filter.
                if (searchAdapter == null || list == null) {
                    return;
                }
                searchList.clear();
                // A non-empty keyword hides the grouped list and shows either the matches or the
                // no-data panel; for example, "li" matches "Li Wei" because both sides are
                // upper-cased.
                if(!TextUtils.isEmpty(keyword)){
                    searchAdapter.setKeyWord(keyword);
                    for(int i=0;i<list.size();i++){
                        BaseSelectBean bean = list.get(i);
                        if(bean.getName().toUpperCase().contains(keyword.toUpperCase())){
                            searchList.add(bean);
                        }
                    }
                    if(searchList.size()>0){
                        rl_no_data.setVisibility(View.GONE);
                        lv_search.setVisibility(View.VISIBLE);
                    }else{
                        rl_no_data.setVisibility(View.VISIBLE);
                        lv_search.setVisibility(View.GONE);
                    }

                    rl_expand.setVisibility(View.GONE);
                }else{
                    // An empty keyword restores the grouped list; searchList is already cleared,
                    // so the search adapter shows nothing.
                    rl_no_data.setVisibility(View.GONE);
                    rl_expand.setVisibility(View.VISIBLE);
                    lv_search.setVisibility(View.GONE);

                }

                searchAdapter.notifyDataSetChanged();

            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }



    /*
     * 切换选中状态，超出上限时撤销
     */
    private void delChose(BaseSelectBean memberBean) {
        // addOrRemove toggles the bean, and the list is read back afterwards to check its new
        // size.
        BaseSelectedManager.getInstance().addOrRemove(memberBean);
        List<BaseSelectBean> beanList = BaseSelectedManager.getInstance().getSelectNoMembers();

        if (isPersonWorkSelect) {
            ObserverManager.getInstance().notifyObserver();

        } else {
            // If the toggle pushed the size past maxCount, the hint is shown and addOrRemove runs
            // again to undo it, so no notification is sent; a tap that would reach maxCount + 1
            // entries leaves the selection at maxCount.
            if (beanList.size() > BaseSelectedManager.maxCount) {
                showHitDialog();
                BaseSelectedManager.getInstance().addOrRemove(memberBean);
            } else {
                ObserverManager.getInstance().notifyObserver();
            }
        }
    }

    private void showHitDialog() {
        // Created once on first need and reused on later overflows.
        if (selectHintDialog == null) {
            selectHintDialog = new SelectHintDialog(this, "最多选择" + BaseSelectedManager.maxCount + "个聊天");
        }
        selectHintDialog.show();
    }

    /**
     * 刷新已选列表并滚动到最后一项
     *
     */
    protected void updateListViewWidth() {
        horizontalNameAdapter.notifyDataSetChanged();
        // Scrolls the strip to its last chip; the size check avoids calling setSelection(-1) on an
        // empty strip.
        if (headList.size() > 0) {
            hlv_member.setSelection(headList.size() - 1);
        }

    }


    /**
     * 页面的点击事件处理
     *
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.iv_left) {
            onBackPressed();
        } else if (id == R.id.tv_confirm) {
            // For types 8, 1 and 25, RESULT_OK goes back to the caller; any other type first
            // clears the activity stack through ActivityStack and then goes back.
            if(chose_type==8||chose_type==1||chose_type ==25){
                setResult(RESULT_OK);
                onBackPressed();
            }else
            {
                ActivityStack.getInstance().finishAllStack();
                onBackPressed();
            }
        }
    }

    @Override
    public void observerUpData() {
        notifyData();
    }

    private void notifyData(){
        // Both list adapters are refreshed, then headList is rebuilt from the manager so the strip
        // and the button count match the shared selection.
        List<BaseSelectBean> beanList = BaseSelectedManager.getInstance().getSelectNoMembers();
        searchAdapter.notifyDataSetChanged();
        baseExpandAdapter.notifyDataSetChanged();
        headList.clear();
        if(beanList.size()>0){
            headList.addAll(beanList);
            tv_makeSure.setText("确定(" + beanList.size() + ")");
        } else {
            tv_makeSure.setText("确定");
        }
        updateListViewWidth();

    }

    /**
     * 通过网络请求获取标签下的成员数据
     */
    private void loadData() {


        // The request parameters are built from label_id, and io_main delivers the callbacks on
        // the main thread so they can touch views; the subscription goes into mRxManager.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getLabelInfo(NetJsonParameterUtils.delLabel(this,label_id))
                .compose(RxSchedulerHelper.<BaseBean<BaseLabelInfo>>io_main())
                .subscribe(new Subscriber<BaseBean<BaseLabelInfo>>() {

                    @Override
                    public void onCompleted() {
                        // onCompleted and onError each cancel the loading dialog, because Rx
                        // delivers only one of the two terminal events.
                        if(dialog_loading.isShowing()){
                            dialog_loading.cancel();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if(dialog_loading.isShowing()){
                            dialog_loading.cancel();
                        }
                        showToast("获取标签成员失败");
                    }

                    @Override
                    public void onNext(BaseBean<BaseLabelInfo> result) {
                        // result 1 means success; an empty userList leaves list and the adapters
                        // unbuilt, and any other result is reported through setErrorToast.
                        if (result.result == 1) {
                            if (result.data.userList.size() > 0) {
                                transFromData(result.data.userList);
                            }
                        } else {
                            setErrorToast(result);
                        }
                    }
                }));
    }
    private void transFromData(List<LabelInfoBean> mList){
        if(list==null){
            list = new ArrayList<>();
        }
        // Each member becomes a BaseSelectBean with memberType 1 and the copied phone, id, mark
        // and status fields, appended to list rather than replacing it.
        for(LabelInfoBean bean:mList){
            BaseSelectBean bean1 = new BaseSelectBean();
            bean1.memberType = 1;
            bean1.phone=bean.phone;
            bean1.userId=bean.userId;
            bean1.mark=bean.mark;
            bean1.defaultMark=bean.defaultMark;
            bean1.status=bean.status;
            list.add(bean1);
        }
        // Both adapters need list filled, so they are built only after the loop.
        initExpandAdapter();
        initAdapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the subscriptions collected in mRxManager, then unregisters from ObserverManager,
        // matching the add in onCreate.
        mRxManager.clear();
        ObserverManager.getInstance().remove(this);
    }

    private void closeInputMethod() {
        InputMethodManager ColseInput = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Returns early when the input service is unavailable or no input method is active;
        // otherwise it hides the keyboard for the search box's window.
        if (ColseInput == null) {
            return;
        }
        // 输入状态
        boolean IsOpen = ColseInput.isActive();
        if (!IsOpen) {
            return;
        }
        ColseInput.hideSoftInputFromWindow(
                clear_ed_search.getWindowToken(),
                0);
    }

}
