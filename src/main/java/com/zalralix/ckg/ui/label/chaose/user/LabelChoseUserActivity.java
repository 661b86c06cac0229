/*
 * Lets the user pick contacts from the locally cached contact list and then either adds them to an
 * existing label (from_type 1) or creates a new label whose name is typed into a dialog. Selection
 * state lives in the shared SelectObserable singleton; this activity registers as its observer,
 * and notifyUI/notifyOBack refresh the confirm counter, the strip of selected avatars and both
 * lists. initView reads mObserable, so initData must run before it. Contacts load from SQLite into
 * ubList and show in an expandable grouped list with a letter sidebar, and typing in the search
 * box filters ubList by name into listccs. On confirm, the selected user IDs are joined with
 * commas and sent over the network, and on success each selected user's local label string gets
 * the label name appended.
 */
package com.zalralix.ckg.ui.label.chaose.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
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
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.UIUtils;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.selector.adapter.CreateConversationSearchAdapter;
import com.zalralix.ckg.ui.selector.adapter.HorizontalSelectAdapter;
import com.zalralix.ckg.ui.selector.adapter.SelectUserAdapter;
import com.zalralix.ckg.ui.selector.manager.SelectObserable;
import com.zalralix.ckg.ui.selector.manager.SelectObserver;
import com.zalralix.mylibrary.R;
import com.pinyin.AssortView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 选择联系人的方式
 */
public class LabelChoseUserActivity extends BaseActivity implements SelectObserver {
    private ClearEditText ed_search;
    private SecondTitleBarViewTv rl_titlebar;
    private RelativeLayout rl_no_data, rl_expand;
    private HorizontalSelectAdapter horizontalSelectAdapter;
    private HorizontalListView hlv_member;
    private CreateConversationSearchAdapter ccsAdapter;
    private ListView listView;
    private AssortView assortView;
    private ExpandableListView eListView;
    private SelectUserAdapter adapter;
    private TextView tv_makeSure;
    private List<UserBean> listccs;
    /**
     * chose_account holds the number of selected users as recomputed in notifyUI, and confirm is
     * refused while it is 0; from_type picks between adding to an existing label (1) and creating
     * a new one.
     */
    private int chose_account, from_type;
    /**
     * Trimmed search text, rewritten on every edit of the search box.
     */
    private String strKeyWord = "";
    private List<UserBean> ubList;
    private Dialog dialog;
    private ClearEditText ed_set_name;
    private String label_id;
    /**
     * Result of getNotSelectUsers, handed to the grouped-list adapter when it is built.
     */
    private List<String> listGroupMemberId;
    private String labelName;
    private SelectObserable mObserable;
    private RxManager mRxManager;
    /**
     * Guards against duplicate submissions: it is set just before a request is sent and cleared in
     * the subscriber's onCompleted or onError.
     */
    boolean isClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_select_group_act);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        mRxManager = new RxManager();
        // A missing extra defaults to 0, which takes the create-new-label path everywhere
        // from_type is checked.
        from_type = getIntent().getIntExtra("from_type", 0);
        mObserable = SelectObserable.getInstance();
        // The registration is undone in onDestroy through unregisterAll.
        mObserable.registerObserver(this);
        listccs = new ArrayList<>();
        ubList = new ArrayList<>();
    }

    /**
     * 初始化标题视图
     */
    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        if (from_type == 1) {
            rl_titlebar.setTitleText("请选择");
            // label_id and labelName are read only on the add-to-existing path; labelName is later
            // appended to each selected user's local label string.
            label_id = getIntent().getStringExtra("label_id");
            labelName = getIntent().getStringExtra("labelName");
        } else {
            rl_titlebar.setTitleText("新建标签");
        }
        rl_titlebar.setTvLeftOnclickListener(this);
    }

    /**
     * 初始化界面配置
     */
    @Override
    public void initView() {
        //已选成员列表
        hlv_member = (HorizontalListView) findViewById(R.id.lv_organization);
        // The strip is backed by the list from getAvatar_list() and is redrawn from notifyUI and
        // notifyOBack rather than being filled here.
        horizontalSelectAdapter = new HorizontalSelectAdapter(LabelChoseUserActivity.this, mObserable.getAvatar_list());
        hlv_member.setAdapter(horizontalSelectAdapter);
        //确定按钮
        tv_makeSure = (TextView) findViewById(R.id.tv_confirm);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        tv_makeSure.setOnClickListener(this);
        // listccs gets a new instance here, and initAdapter later hands this instance to the
        // search adapter, so the text watcher clears and refills it in place instead of
        // reassigning it.
        listccs = new ArrayList<>();
        //搜索栏
        ed_search = (ClearEditText) findViewById(R.id.clear_ed_search);
        //正常组织架构列表
        rl_expand = (RelativeLayout) findViewById(R.id.rl_expand);
        //搜索结果列表
        listView = (ListView) findViewById(R.id.listView);
        //组织架构列表，包含群，其他
        eListView = (ExpandableListView) findViewById(R.id.elist);
        //右侧快速搜索
        assortView = (AssortView) findViewById(R.id.assort);
        TextView assortTextView = (TextView) findViewById(R.id.tv_sideBar_str);
        assortView.setTextView(assortTextView);
    }

    /**
     * 加载数据
     */
    @Override
    public void initLoad() {
        super.initLoad();
        getCacheData();
    }

    /**
     * 获取根节点数据并设置
     */
    private void getCacheData() {
        // Contacts come only from the local SQLite cache; a null or empty result leaves ubList
        // empty, but initAdapter still runs so the header rows and empty list are shown.
        List<UserBean> allContacts = SQLiteDBService.getInstance().findAllContacts();
        if (allContacts != null && allContacts.size() > 0) {
            ubList.addAll(allContacts);
        }
        initAdapter();
    }

    /**
     * 初始化Adapter
     */
    private void initAdapter() {
        // The first call builds the grouped adapter, the header and the sidebar listener, and
        // later calls only refresh and re-expand.
        if (adapter == null) {
            listGroupMemberId = mObserable.getNotSelectUsers();
            adapter = new SelectUserAdapter(this, ubList, listGroupMemberId);
            View headerView = View.inflate(this, R.layout.view_head_label_select, null);
            RelativeLayout rl_choice_group = (RelativeLayout) headerView.findViewById(R.id.rl_choice_group);
            RelativeLayout rl_choice_organization = (RelativeLayout) headerView.findViewById(R.id.rl_choice_organization);
            RelativeLayout rl_label = (RelativeLayout) headerView.findViewById(R.id.rl_label);
            rl_choice_organization.setOnClickListener(this);
            rl_choice_group.setOnClickListener(this);
            rl_label.setOnClickListener(this);
            // The header is added before setAdapter, which older Android ListView versions
            // require.
            eListView.addHeaderView(headerView);
            eListView.setAdapter(adapter);
            int groupCount = adapter.getGroupCount();
            // Every group is expanded so all contacts are visible without tapping group headers.
            for (int i = 0; i < groupCount; i++) {
                eListView.expandGroup(i);
            }
            assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {

                @Override
                public void onTouchAssortListener(String str) {
                    // indexOfKey maps the touched sidebar letter to a group index; a letter with
                    // no contacts yields -1, and the touch is then ignored.
                    int position = adapter.getAssort().getHashList().indexOfKey(str);
                    if (position != -1) {
                        eListView.setSelectedGroup(position);
                    }
                }
            });
        } else {
            adapter.notifyDataSetChanged();
            int groupCount = adapter.getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                eListView.expandGroup(i);
            }
        }
        // Sidebar letters are set only when at least one group exists.
        if (adapter.getAssort().getHashList().size() > 0) {
            assortView.setAssort(adapter.getAssort().getHashList());
        }
        //用于初始化搜索结果适配器
        if (ccsAdapter == null) {
            // The search adapter shares listccs, so the text watcher's in-place edits followed by
            // notifyDataSetChanged are what update the results.
            ccsAdapter = new CreateConversationSearchAdapter(LabelChoseUserActivity.this, listccs, mObserable.getNotSelectUsers(), true);
            listView.setAdapter(ccsAdapter);
        } else {
            ccsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化事件
     */
    @Override
    public void initListener() {
        super.initListener();
        ed_search.clearFocus();
        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit rebuilds the results from scratch: the keyword is trimmed, listccs is
                // cleared, and it is then refilled or left empty.
                strKeyWord = ed_search.getText().toString().trim();
                listccs.clear();
                // With an empty keyword, the grouped list comes back and the search results and
                // no-data view are hidden.
                if (TextUtils.isEmpty(strKeyWord)) {
                    rl_expand.setVisibility(View.VISIBLE);
                    if (ccsAdapter != null) {
                        ccsAdapter.notifyDataSetChanged();
                    }
                    rl_no_data.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                } else {
                    // Filtering runs only once the search adapter exists, that is, after
                    // initAdapter.
                    if (ccsAdapter != null) {
                        int length = ubList.size();
                        for (int i = 0; i < length; i++) {
                            // A plain case-sensitive substring test on the name; for example,
                            // keyword "an" keeps "Zhang" but not "ZHANG".
                            if (ubList.get(i).getName().contains(strKeyWord)) {
                                listccs.add(ubList.get(i));
                            }
                        }
                        // The result list shows when anything matched, otherwise the no-data view
                        // replaces it; the grouped list is hidden either way.
                        if (listccs.size() > 0) {
                            listView.setVisibility(View.VISIBLE);
                            rl_no_data.setVisibility(View.GONE);
                        } else {
                            listView.setVisibility(View.GONE);
                            rl_no_data.setVisibility(View.VISIBLE);
                        }
                        ccsAdapter.notifyDataSetChanged();
                        rl_expand.setVisibility(View.GONE);
                    }
                }
            }
        });
        //选择列表点击事件
        hlv_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped avatar's user is passed to the shared observable, and any resulting
                // refresh arrives through notifyUI or notifyOBack.
                SelectObserable.getInstance().notifySelectUser(horizontalSelectAdapter.getItem(position));
            }
        });
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // This activity is the click listener for the title bar, the confirm button and the three
        // header rows, so the handler dispatches on view id.
        int i = v.getId();
        if (i == R.id.iv_left) {
            onBackPressed();
        } else if (i == R.id.tv_confirm) {
            // Taps are ignored while a request is in flight.
            if (isClick) {
                return;
            }
            if (chose_account == 0) {
                showToast("请选择联系人");
                return;
            }
            // An existing label sends the request at once, while a new label first asks for a name
            // and sends from the dialog's confirm button.
            if (from_type == 1) {
                isClick = true;
                addMembers();
            } else {
                showMySteNameDialog();
            }
        } else if (i == R.id.rl_label) {
            // Request code 1; onActivityResult refreshes the grouped list on RESULT_OK whatever
            // the request code.
            startActivityForResult(new Intent(LabelChoseUserActivity.this, ChoseLabelListActivity.class).putExtra("from_type", from_type), 1);
        }
    }

    /**
     * The dialog is built once and reused, and every show clears the text and resets the hint so a
     * retry starts empty.
     */
    protected void showMySteNameDialog() {
        if (dialog == null) {
            dialog = DialogUtil.getCenterDialog(this, LayoutInflater.from(this).inflate(R.layout.view_set_name_dialog, null), false);
            ed_set_name = (ClearEditText) dialog.findViewById(R.id.clear_ed_set_name);
            dialog.findViewById(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String edName = ed_set_name.getText().toString();
                    // An empty name is rejected with a toast and the dialog stays open.
                    if (TextUtils.isEmpty(edName)) {
                        showToast("标签名不能为空");
                        return;
                    }
                    if (isClick) {
                        return;
                    }
                    // The flag is set before the request so repeated taps cannot send twice; the
                    // subscriber clears it when the call finishes or fails.
                    isClick = true;
                    createLabel(edName);
                    dialog.dismiss();
                }
            });
        }
        ed_set_name.setText("");
        ed_set_name.setHint("请输入标签名");
        UIUtils.setEditTextInhibitInputSpace(ed_set_name);
        dialog.show();
    }

    /**
     * 创建标签
     * @param edName
     */
    private void createLabel(String edName) {
        // The name is kept in labelName so onNext can append it to each user's local label string.
        labelName = edName;
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .createLabel(NetJsonParameterUtils.createLabel(LabelChoseUserActivity.this, edName, getToUids()))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                        isClick = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        isClick = false;
                    }

                    @Override
                    public void onNext(BaseBean<String> resultBean) {
                        // On result 1 the activity reports RESULT_OK and writes each selected
                        // user's labels locally; for example, "work" plus the new label "family"
                        // becomes "work,family", and an empty string becomes just "family".
                        if (resultBean.result == 1) {
                            setResult(RESULT_OK);
                            List<UserBean> selectUsers = mObserable.getSelectUsers();
                            for (UserBean userBean : selectUsers) {
                                String s = userBean.userLabel;
                                if (TextUtils.isEmpty(s)) {
                                    s = labelName;
                                } else {
                                    s = s + "," + labelName;
                                }
                                SQLiteDBService.getInstance().updateUserLabel(s, userBean.userId);
                            }
                            onBackPressed();
                        } else {
                            setErrorToast(resultBean);
                            // On error code 7003 the name dialog is shown again, emptied, so
                            // another name can be submitted.
                            int code = resultBean.error.code;
                            if (code == 7003) {
                                showMySteNameDialog();
                            }
                        }
                    }
                }));
    }

    /**
     * 添加标签成员
     */
    private void addMembers() {
        // The body carries the label id and the comma-joined IDs of the selected users.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .addLabelMembers(NetJsonParameterUtils.delLabelMember(this, label_id, getToUids()))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                        isClick = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        isClick = false;
                    }

                    @Override
                    public void onNext(BaseBean<String> resultBean) {
                        // Success mirrors createLabel: the label name taken from the intent is
                        // appended to each selected user's local label string before the activity
                        // closes.
                        if (resultBean.result == 1) {
                            setResult(RESULT_OK);
                            List<UserBean> selectUsers = mObserable.getSelectUsers();
                            for (UserBean userBean : selectUsers) {
                                String s = userBean.userLabel;
                                if (TextUtils.isEmpty(s)) {
                                    s = labelName;
                                } else {
                                    s = s + "," + labelName;
                                }
                                SQLiteDBService.getInstance().updateUserLabel(s, userBean.userId);
                            }
                            onBackPressed();
                        } else {
                            setErrorToast(resultBean);
                        }
                    }
                }));
    }

    /**
     * The selected userIds are joined in list order with commas and no trailing comma; for
     * example, IDs 5, 9 and 12 give "5,9,12", and no selection gives "".
     */
    private String getToUids() {
        StringBuilder users = new StringBuilder();
        List<UserBean> selectUsers = mObserable.getSelectUsers();
        for (int i = 0; i < selectUsers.size(); i++) {
            UserBean userBean = selectUsers.get(i);
            users.append(userBean.userId);
            if (i != selectUsers.size() - 1) {
                users.append(",");
            }
        }
        return users.toString();
    }

    @Override
    public void notifyUI() {
        // The count is recomputed from the observable and both lists are redrawn so their check
        // states follow the shared selection.
        chose_account = mObserable.getSelectUsers().size();
        ccsAdapter.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
        if (chose_account == 0) {
            tv_makeSure.setText("确定");
            horizontalSelectAdapter.notifyDataSetChanged();
        } else {
            tv_makeSure.setText("确定(" + chose_account + ")");
            horizontalSelectAdapter.notifyDataSetChanged();
            // The strip scrolls to the last avatar; for example, 3 selected users gives position
            // 2.
            hlv_member.setSelection(chose_account - 1);
        }
    }

    @Override
    public void notifyOBack() {
        // Only the confirm text and the avatar strip are refreshed here; chose_account keeps the
        // value from the last notifyUI.
        tv_makeSure.setText("确定(" + mObserable.getSelectUsers().size() + ")");
        horizontalSelectAdapter.notifyDataSetChanged();
        hlv_member.setSelection(mObserable.getSelectUsers().size() - 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a redraw of the grouped list.
        if (resultCode == RESULT_OK) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending requests are dropped, and unregisterAll removes every observer of the singleton,
        // not just this activity.
        mRxManager.clear();
        SelectObserable.getInstance().unregisterAll();
    }
}
