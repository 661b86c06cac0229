/*
 * Loads the user's groups from the network, merges the official and normal groups, caches them in
 * SQLite and shows them as BaseSelectBean rows in an expandable list with a letter sidebar and a
 * name search. Which groups are selected lives in the BaseSelectedManager singleton rather than in
 * this screen, so the head strip and confirm button are rebuilt from it whenever ObserverManager
 * calls observerUpData. Tapping a group either toggles it, with a maxCount check unless
 * isPersonWorkSelect is set, or opens BaseSelectGroupUserActivity with request 214. A RESULT_OK
 * from that screen, or the confirm button, closes this one.
 */
package com.zalralix.ckg.ui.selector.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.quadevo.base.views.HorizontalListView;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.base.views.dialog.SelectHintDialog;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.group.GroupListBean;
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
import com.zalralix.imlibrary.R;
import com.pinyin.AssortView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

/**
 * Implementing ObserverListener lets any notifyObserver call, including the ones in delChose,
 * reach observerUpData here while the screen is registered.
 */
public class BaseSelectGroupActivity extends BaseActivity implements ObserverListener {
    private SecondTitleBarViewTv rl_titleBar;

    private ClearEditText clear_ed_search;
    private RelativeLayout rl_no_data;

    private ExpandableListView eListView;

    private ListView lv_search;

    private BaseSelectAdapter searchAdapter;

    private BaseExpandAdapter baseExpandAdapter;

    private TextView tv_makeSure;

    private SelectHintDialog selectHintDialog;

    /**
     * isPersonWorkSelect is true only for form_type 25, -1, 8 or 30 and lifts the max-count check
     * in delChose. isCreateGroup makes a group tap open the member picker. isGroupChose is always
     * true and only goes to the expand adapter.
     */
    private boolean isCreateGroup, isGroupChose, isPersonWorkSelect;

    private RelativeLayout rl_expand;

    private Dialog dialog_loading;

    private RxManager mRxManager;

    /**
     * headList is rebuilt from getSelectNoMembers, and the horizontal strip shows it, newest item
     * last.
     */
    private List<BaseSelectBean> headList;//显示到HeadView中的人员集合

    private List<BaseSelectBean> list;//筛选前的原始全部集合

    /**
     * searchList is cleared and refilled on every search text change. Positions in lv_search map
     * directly to its indices.
     */
    private List<BaseSelectBean> searchList;//保存List集合供adapter调用的集合

    /**
     * Read from the "form_type" extra, or -1 when absent. It picks the confirm label format, the
     * tap routing and the confirm behaviour, and it is passed on to both adapters and to the
     * member picker.
     */
    private int chose_type;

    private HorizontalNameAdapter horizontalNameAdapter;

    private HorizontalListView hlv_member;

    private AssortView assortView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_select_group_act);
        // Paired with the remove in onDestroy, so selection changes reach this screen only while
        // it exists.
        ObserverManager.getInstance().add(this);
        // Registering here lets ActivityStack.finishAllStack, called on confirm, close this screen
        // along with the others in the stack.
        ActivityStack.getInstance().addActivity(this);
    }

    @Override
    public void initData() {
        chose_type = getIntent().getIntExtra("form_type", -1);
        // A missing extra gives -1, which lands in the unrestricted create-group branch rather
        // than reading is_create_group.
        if (chose_type == 25 || chose_type == -1 || chose_type == 8 || chose_type == 30) {
            isPersonWorkSelect = true;
            isCreateGroup = true;
        } else {
            isCreateGroup = getIntent().getBooleanExtra("is_create_group", false);
        }
        isGroupChose = true;
        list = new ArrayList<>();
        headList = new ArrayList<>();
        searchList = new ArrayList<>();
        mRxManager = new RxManager();
    }

    @Override
    public void initTitleView() {
        rl_titleBar = findViewById(R.id.rl_titlebar);
        rl_titleBar.setTvLeftOnclickListener(this);
        rl_titleBar.setTitleText("选择群组");

    }

    @Override
    public void initView() {
        // Shown by loadData and cancelled in both onCompleted and onError.
        dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.loading, true);
        hlv_member = findViewById(R.id.lv_organization);
        tv_makeSure = findViewById(R.id.tv_confirm);
        tv_makeSure.setOnClickListener(this);
        clear_ed_search = findViewById(R.id.clear_ed_search);
        lv_search = findViewById(R.id.listView);
        eListView = findViewById(R.id.elist);
        assortView = findViewById(R.id.assort);
        TextView tv_sideBar_str = findViewById(R.id.tv_sideBar_str);
        // While the sidebar is touched, the touched letter is shown in this text view.
        assortView.setTextView(tv_sideBar_str);
        rl_expand = findViewById(R.id.rl_expand);
        rl_no_data = findViewById(R.id.rl_no_data);
        // initExpandAdapter uses assortView, so assortView must already be found above. It also
        // reads list, and it creates list if that is still null.
        initExpandAdapter();
        initAdapter();
    }

    private void initAdapter() {
        // headList and searchList are only cleared and refilled in place, never reassigned after
        // being handed to these adapters, so notifyDataSetChanged shows their current contents.
        horizontalNameAdapter = new HorizontalNameAdapter(this, headList);
        hlv_member.setAdapter(horizontalNameAdapter);

        searchAdapter = new BaseSelectAdapter(this, searchList);
        lv_search.setAdapter(searchAdapter);
        searchAdapter.setVisibilityArrow(true);
        searchAdapter.setChose_type(chose_type);
    }

    /**
     * The first call builds the adapter, expands every group and hooks up the sidebar. Later
     * calls, such as the one from transform after loading, only refresh and re-expand. Both paths
     * reload the sidebar letters from the adapter's assort data.
     */
    private void initExpandAdapter() {
        if (baseExpandAdapter == null) {
            if (list == null) list = new ArrayList<>();
            // The member-id set is handed to the adapter once, when it is built.
            baseExpandAdapter = new BaseExpandAdapter(this, list, BaseSelectedManager.getInstance().getMemberIds());
            eListView.setAdapter(baseExpandAdapter);
            baseExpandAdapter.setChose_type(chose_type);
            baseExpandAdapter.setCreateGroup(isCreateGroup);
            baseExpandAdapter.setGroupChose(isGroupChose);
            int groupCount = baseExpandAdapter.getGroupCount();
            // For example, a groupCount of 3 expands groups 0, 1 and 2, so each child row is
            // visible without tapping a header.
            for (int i = 0; i < groupCount; i++)
                eListView.expandGroup(i);
            assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
                @Override
                public void onTouchAssortListener(String s) {
                    // indexOfKey gives -1 when no group exists under the touched letter, and then
                    // the list stays where it is.
                    int i = baseExpandAdapter.getAssort().getHashList().indexOfKey(s);
                    if (i != -1) {
                        eListView.setSelectedGroup(i);
                    }
                }
            });
        } else {
            // Groups are expanded again after the refresh so that groups added by a reload also
            // show their children.
            baseExpandAdapter.notifyDataSetChanged();
            int groupCount = baseExpandAdapter.getGroupCount();
            for (int i = 0; i < groupCount; i++)
                eListView.expandGroup(i);
        }

        assortView.setAssort(baseExpandAdapter.getAssort().getHashList());
    }

    @Override
    public void initLoad() {
        loadData();
    }

    @Override
    public void initListener() {
        hlv_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A tap in the head strip always goes straight to delChose, whatever chose_type
                // is, so it toggles the selection without opening the member picker.
                BaseSelectBean member = headList.get(i);
                delChose(member);
            }
        });
        eListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int group, int child, long l) {
                // The group and child positions are turned into a key through the assort hash
                // list, and that key is looked up in userMap to get the bean. Returning true marks
                // the click as handled.
                BaseSelectBean member = baseExpandAdapter.userMap.get(baseExpandAdapter.assort.getHashList().getValueIndex(group, child));
                delItemClick(member);
                return true;
            }
        });
        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                BaseSelectBean member = searchList.get(i);
                delItemClick(member);
                //搜索框收起虚拟键盘
                closeInputMethod();
            }
        });
        clear_ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Matching is a case-insensitive substring test on the trimmed keyword against
                // getName(). For example, the keyword "ab" matches "Labs" because "LABS" contains
                // "AB". Whitespace-only input counts as empty and brings back the expandable list.
                String keyword = clear_ed_search.getText().toString().trim();
                searchList.clear();
                if (!TextUtils.isEmpty(keyword)) {
                    searchAdapter.setKeyWord(keyword);
                    for (int i = 0; i < list.size(); i++) {
                        BaseSelectBean user = list.get(i);
                        if (user.getName().toUpperCase().contains(keyword.toUpperCase())) {
                            searchList.add(user);
                        }
                    }
                    if (searchList.size() > 0) {
                        rl_no_data.setVisibility(View.GONE);
                        lv_search.setVisibility(View.VISIBLE);
                    } else {
                        rl_no_data.setVisibility(View.VISIBLE);
                        lv_search.setVisibility(View.GONE);
                    }
                    // While a keyword is present, the expandable area stays hidden whether or not
                    // anything matched.
                    rl_expand.setVisibility(View.GONE);
                } else {
                    rl_no_data.setVisibility(View.GONE);
                    rl_expand.setVisibility(View.VISIBLE);
                    lv_search.setVisibility(View.GONE);
                }
                // This runs in both branches, so clearing searchList on an emptied search also
                // empties the search list view.
                searchAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Type 32 is checked first and also tells the picker, through isSelectAll, whether the group
     * itself is already selected. Creating a group, or type 25, opens the picker without that
     * flag. Every other case toggles the group in place.
     */
    private void delItemClick(BaseSelectBean memberBean) {

        if (chose_type == 32) {
            //跳转到群成员选择界面,并带上群本身是否已选
            Intent intent = new Intent(this, BaseSelectGroupUserActivity.class);
            intent.putExtra("group_id", memberBean.groupId);
            intent.putExtra("title", "选择群成员");
            intent.putExtra("isSelectAll", BaseSelectedManager.getInstance().contains(memberBean));
            intent.putExtra("form_type", chose_type);
            // onActivityResult does not check this request code and reacts only to RESULT_OK.
            startActivityForResult(intent, 214);
        } else if (isCreateGroup || (chose_type == 25)) {
            //跳转到群成员选择界面
            Intent intent = new Intent(this, BaseSelectGroupUserActivity.class);
            intent.putExtra("group_id", memberBean.groupId);
            intent.putExtra("title", "选择群成员");
            intent.putExtra("form_type", chose_type);
            startActivityForResult(intent, 214);
        } else {
            //切换群本身的勾选
            delChose(memberBean);
        }
    }

    /**
     * The bean is toggled first and the count is checked afterwards. For example, with maxCount at
     * 9 and 9 entries already selected, adding a tenth makes the size 10, which is more than 9.
     * The hint then shows and the second addOrRemove reverses the add, with no observer notified.
     */
    private void delChose(BaseSelectBean memberBean) {
        BaseSelectedManager.getInstance().addOrRemove(memberBean);
        List<BaseSelectBean> refrenceNoMembers = BaseSelectedManager.getInstance().getSelectNoMembers();
        if (isPersonWorkSelect) {
            //不受最大选择数量的限制
            ObserverManager.getInstance().notifyObserver();
        } else {
            //超过最大选择数量时提示并撤销本次勾选
            if (refrenceNoMembers.size() > BaseSelectedManager.maxCount) {
                showHitDialog();
                BaseSelectedManager.getInstance().addOrRemove(memberBean);
            } else {
                ObserverManager.getInstance().notifyObserver();
            }

        }
    }

    /**
     * The dialog is built once, with the limit text of that moment, and reused on later overflows.
     */
    private void showHitDialog() {
        if (selectHintDialog == null) {
            selectHintDialog = new SelectHintDialog(this, "最多选择" + BaseSelectedManager.maxCount + "个聊天");
        }
        selectHintDialog.show();
    }

    /**
     * 刷新筛选head的数据
     */
    protected void updateListViewWidth() {
        horizontalNameAdapter.notifyDataSetChanged();
        // An empty list skips setSelection, which would otherwise get -1. Otherwise the strip
        // scrolls to its last entry so the newest selection is visible.
        if (headList.size() > 0) {
            hlv_member.setSelection(headList.size() - 1);
        }
    }

    /**
     * 获取网络数据
     */
    private void loadData() {
        // The dialog is shown before the request starts. The subscription goes into mRxManager,
        // which is cleared in onDestroy.
        dialog_loading.show();
        Subscription subscription = NetWorks.getInstance().getCommonRequestJsonApi().getGroupList(NetJsonParameterUtils.getGroupList(this, 0))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<GroupListBean>>() {
                    @Override
                    public void onCompleted() {
                        dialog_loading.cancel();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog_loading.cancel();
                        showToast("获取群组列表失败");
                    }

                    @Override
                    public void onNext(BaseBean<GroupListBean> baseBean) {
                        // A result of 1 counts as success, and anything else goes to
                        // setErrorToast. Official groups are added before normal ones, and a null
                        // or empty part is skipped. The merged list is saved to SQLite before it
                        // is shown.
                        if (baseBean.result == 1) {
                            List<com.quadevo.xmpp.xmpp.bean.Group> groupList = new ArrayList<>();
                            if (baseBean.data.official != null && baseBean.data.official.size() > 0) {
                                groupList.addAll(baseBean.data.official);
                            }

                            if (baseBean.data.normal != null && baseBean.data.normal.size() > 0) {
                                groupList.addAll(baseBean.data.normal);
                            }
                            SQLiteDBService.getInstance().saveGroupList(groupList);
                            transform(groupList);
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                });
        mRxManager.add(subscription);
    }

    /**
     * list is cleared first, so a reload replaces the old rows. Each group becomes a bean with
     * memberType 0 carrying only its name and id.
     */
    private void transform(List<com.quadevo.xmpp.xmpp.bean.Group> groupList) {
        list.clear();
        for (int i = 0; i < groupList.size(); i++) {
            com.quadevo.xmpp.xmpp.bean.Group group = groupList.get(i);
            BaseSelectBean user = new BaseSelectBean();
            user.memberType = 0;
            user.groupName = group.name;
            user.groupId = group.id;
            list.add(user);
        }
        // The confirm label counts the current selection. For example, with chose_type 8, 3 member
        // ids and 2 selected non-members it reads "(5/16)". Any other type with 2 selected reads
        // "(2)".
        List<BaseSelectBean> selectNoMembers = BaseSelectedManager.getInstance().getSelectNoMembers();
        if (selectNoMembers != null) {
            headList.addAll(selectNoMembers);
            updateListViewWidth();
            if (chose_type == 8) {
                tv_makeSure.setText("确定(" + (BaseSelectedManager.getInstance().getMemberIds().size() + selectNoMembers.size()) + "/16)");
            } else {
                tv_makeSure.setText("确定(" + (selectNoMembers.size()) + ")");
            }
        } else {
            if (chose_type == 8) {
                tv_makeSure.setText("确定(" + BaseSelectedManager.getInstance().getMemberIds().size() + "/16)");
            } else {
                tv_makeSure.setText("确定");
            }
        }
        // Called last, so the expandable list and sidebar are refreshed from the rebuilt list.
        initExpandAdapter();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // iv_left comes from the title bar listener set in initTitleView.
        if (id == R.id.iv_left) {
            onBackPressed();

        } else if (id == R.id.tv_confirm) {
            // Type 8 returns RESULT_OK to its caller. Every other type closes the whole activity
            // stack before going back.
            if (chose_type == 8) {
                setResult(RESULT_OK);
                onBackPressed();
            } else {
                ActivityStack.getInstance().finishAllStack();
                onBackPressed();


            }

        }
    }

    @Override
    public void observerUpData() {
        notifyData();
    }

    /**
     * Uses the same label rules as transform, but clears headList first, so the strip mirrors the
     * manager exactly. The adapters are refreshed before the head strip.
     */
    private void notifyData() {
        List<BaseSelectBean> selectNoMembers = BaseSelectedManager.getInstance().getSelectNoMembers();
        searchAdapter.notifyDataSetChanged();
        baseExpandAdapter.notifyDataSetChanged();
        headList.clear();
        if (selectNoMembers.size() > 0) {
            headList.addAll(selectNoMembers);
            if (chose_type == 8) {
                tv_makeSure.setText("确定(" + (BaseSelectedManager.getInstance().getMemberIds().size() + selectNoMembers.size()) + "/16)");
            } else {
                tv_makeSure.setText("确定(" + (selectNoMembers.size()) + ")");
            }
        } else {
            if (chose_type == 8) {
                tv_makeSure.setText("确定(" + BaseSelectedManager.getInstance().getMemberIds().size() + "/16)");
            } else {
                tv_makeSure.setText("确定");
            }
        }
        updateListViewWidth();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate and clears the subscriptions added in loadData.
        ObserverManager.getInstance().remove(this);
        mRxManager.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child result of RESULT_OK is passed on as this screen's own result before it closes,
        // so the completed selection reaches the caller.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            onBackPressed();
        }
    }

    /**
     * 收起输入法
     */
    private void closeInputMethod() {
        InputMethodManager imm = ((InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE));
        // Returns early when the service is unavailable or inactive. Otherwise it hides the
        // keyboard attached to the search box's window.
        if (imm == null) {
            return;
        }
        if (!imm.isActive()) {
            return;
        }
        imm.hideSoftInputFromWindow(clear_ed_search.getWindowToken(), 0);
    }
}
