/*
 * Hosts a contact picker whose behaviour is chosen by the integer form_type extra. It lists local
 * users in a letter-grouped expandable list, offers keyword search, and keeps the running
 * selection in the shared BaseSelectedManager singleton. Picks made in the list, in the search
 * results or on the horizontal strip go through checkSelect and delChose, which change the
 * manager's selection and then call ObserverManager; this activity is itself an observer, so
 * observerUpData redraws the adapters, the strip and the confirm label. The confirm button either
 * posts the selection to the server through RxManager-held subscriptions (create a group, invite
 * into a group, add to a directory) or just returns RESULT_OK so the caller can read the manager.
 * Later setup steps read chose_type, isCreateGroup, selectBean and mRxManager, so initData has to
 * run before initTitleView and initView.
 */
package com.zalralix.ckg.ui.selector.base;

import android.app.Dialog;
import android.content.Intent;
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
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.ClearEditText;
import com.quadevo.base.views.HorizontalListView;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.base.views.dialog.SelectHintDialog;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.group.GroupCreateBean;
import com.quadevo.common.bean.select.BaseGroupUserBean;
import com.quadevo.common.bean.select.BaseSelectBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.common.xmpp.SMessageParser;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.xmpp.xmpp.bean.ForwardDetailBean;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.MsgForwardBean;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.utils.MessageUtil;
import com.zalralix.ckg.ui.selector.base.adapter.BaseExpandAdapter;
import com.zalralix.ckg.ui.selector.base.adapter.BaseSelectAdapter;
import com.zalralix.ckg.ui.selector.base.adapter.HorizontalNameAdapter;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;
import com.zalralix.ckg.ui.selector.base.watcher.ObserverListener;
import com.zalralix.ckg.ui.selector.base.watcher.ObserverManager;
import com.zalralix.ckg.ui.selector.group.AddGroupFTFActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.imlibrary.R;
import com.google.gson.Gson;
import com.pinyin.AssortView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Subscriber;

/**
 * Registers with ObserverManager in onCreate and removes itself in onDestroy, so observerUpData
 * runs for every notifyObserver call made while this page is alive.
 */
public class BaseSelectUserActivity extends BaseActivity implements ObserverListener {

    /**
     * Strip of currently selected people; tapping an entry goes straight to delChose, so removing
     * a pick skips the checks that checkSelect applies.
     */
    private HorizontalListView hlv_member;
    /**
     * Adapter for the keyword results; it is handed searchList itself, so the watcher refills that
     * list in place and then notifies.
     */
    private BaseSelectAdapter searchAdapter;
    private BaseExpandAdapter baseExpandAdapter;
    private HorizontalNameAdapter horizontalNameAdapter;
    /**
     * Mirror of the manager's selected list shown in the strip; notifyData clears and refills it
     * rather than replacing it, because horizontalNameAdapter was built on this exact list
     * instance.
     */
    private List<BaseSelectBean> headList;
    private LinearLayout ll_bottom;
    /**
     * Rows of the list header; they are assigned only inside initHead, so they stay null for form
     * types that add no header.
     */
    private RelativeLayout rl_phone_contacts, rl_choice_group, rl_choice_organization, rl_select_label, rl_no_data, rl_expand;
    private ClearEditText clear_ed_search;
    private ExpandableListView eListView;
    private ListView lv_search;
    private AssortView assortView;
    /**
     * Users read from SQLite for the main expandable list, with the current user appended in
     * initData.
     */
    private List<BaseSelectBean> list;
    private SecondTitleBarViewTv rl_titleBar;
    private TextView tv_makeSure;
    /**
     * Results for the current search keyword; rebuilt on every text change.
     */
    private List<BaseSelectBean> searchList;
    /**
     * Guards the confirm button against a second tap while a request is running; each failure path
     * and setErrorToast set it back to false so the user can retry.
     */
    boolean isConfirm;//是否点击了确定按钮
    /**
     * The form_type extra, or -1 when the extra is absent; initTitleView treats -1 as creating a
     * plain group.
     */
    private int chose_type;
    /**
     * isPersonWorkSelect makes delChose skip both count limits; isSharedFileTransferCreate makes
     * checkSelect accept only users whose status is 1.
     */
    private boolean isCreateGroup, isPersonWorkSelect, isSharedFileTransferCreate;
    /**
     * The current user built from CommonVar; it stays null when no user bean is available.
     */
    private BaseSelectBean selectBean;//我自己
    /**
     * An extra member id passed in by the caller; it is blocked from selection and placed first in
     * the createGroup id string.
     */
    private String add_id;//点击添加成员进来的id
    private String groupId;
    /**
     * Directory id read in initHead for form type 16 and sent with loadDirIds and addOrgMembers.
     */
    private String mDirId;//企业的id
    /**
     * Upper bound for form type 8, counted as new picks plus the ids that are already fixed.
     */
    private int meetingCount = 16;
    /**
     * Created in initData only when isCreateGroup is true and chose_type is not 13; every network
     * call here registers its subscription with it, and onDestroy clears it.
     */
    private RxManager mRxManager;
    private Dialog dialog_loading;
    /**
     * 不可选的人的ids
     */
    private List<String> notSelectMemberIds;
    /**
     * Set once group creation succeeds; onDestroy uses it to decide whether to wipe the shared
     * selection.
     */
    private boolean postNetWork = false;
    /**
     * Created on first use in showHitDialog and reused afterwards.
     */
    private SelectHintDialog selectHintDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_select_group_act);
        // Paired with the remove call in onDestroy; without the removal the singleton would keep
        // calling a destroyed activity.
        ObserverManager.getInstance().add(this);
    }

    @Override
    public void initData() {
        // Only 25 is mapped to isPersonWorkSelect here; other types set that flag in
        // initTitleView.
        chose_type = getIntent().getIntExtra("form_type", -1);
        if (chose_type == 25) {
            isPersonWorkSelect = true;
        }
        isCreateGroup = getIntent().getBooleanExtra("is_create_group", false);
        // The same query that search uses is called here with an empty keyword to fill the main
        // list.
        list = SQLiteDBService.getInstance().getBaseSelectUser("");
        UserBean userBean = CommonVar.getInstance().getUserBean(true);
        if (userBean != null) {
            selectBean = new BaseSelectBean();
            selectBean.userId = userBean.userId;
            selectBean.name = userBean.getName();
            selectBean.phone = userBean.phone;
            selectBean.status = 1;
            selectBean.memberType = 1;
            // The current user is added after the query; the search watcher adds selectBean again
            // on its own by matching its name.
            list.add(selectBean);
        }
        headList = new ArrayList<>();
        searchList = new ArrayList<>();
        // Types 1 and 16 force isCreateGroup on even when the extra is false, which sends the
        // confirm button to the network branches and adds the list header.
        if (chose_type == 1) {//添加群聊成员
            groupId = getIntent().getStringExtra("gid");
            isCreateGroup = true;
        } else if (chose_type == 16) {//添加企业成员
            isCreateGroup = true;
        }
        if (isCreateGroup) {//创建群聊
            if (chose_type != 13) {
                if (chose_type == 16) {//退出所有页面
                    // Registering with ActivityStack lets finishAllStack in addOrgMembers close
                    // this page along with the others registered there.
                    ActivityStack.getInstance().addActivity(this);
                }
                mRxManager = new RxManager();
            }
        }
        // Checked in checkSelect so that only users with status 1 can be picked.
        isSharedFileTransferCreate = getIntent().getBooleanExtra("is_file_shared_transfer", false);

    }

    @Override
    public void initTitleView() {
        rl_titleBar = findViewById(R.id.rl_titlebar);
        rl_titleBar.setTvLeftOnclickListener(this);
        tv_makeSure = findViewById(R.id.tv_confirm);
        // For a plain group, add_id and the current user's id go into the manager's member ids,
        // and that list becomes the blocked set, so neither can be picked.
        if (chose_type == -1) {//创建普通群
            rl_titleBar.setTitleText("创建普通群");
            isPersonWorkSelect = true;
            add_id = getIntent().getStringExtra("add_id");
            if (!TextUtil.isEmpty(add_id)) {
                BaseSelectedManager.getInstance().getMemberIds().add(add_id);
            }
            BaseSelectedManager.getInstance().getMemberIds().add(selectBean.userId);
            notSelectMemberIds = BaseSelectedManager.getInstance().getMemberIds();
        } else if (chose_type == 1) {
            rl_titleBar.setTitleText("选择联系人");
            isPersonWorkSelect = true;
        } else if (chose_type == 16) {//添加企业成员
            rl_titleBar.setTitleText("添加企业成员");
            isPersonWorkSelect = true;
        } else if (chose_type == 9) {
            rl_titleBar.setTitleText("选择@的好友");
            isPersonWorkSelect = true;
            // Mentions block the ids already held by the manager.
            notSelectMemberIds = BaseSelectedManager.getInstance().getMemberIds();
        } else if (chose_type == 8) {
            rl_titleBar.setTitleText("选择参会人");
        } else if (chose_type == 30) {//添加更多人参会
            rl_titleBar.setTitleText("选择参会人");
            // Adding more attendees blocks the ids already held by the manager.
            notSelectMemberIds = BaseSelectedManager.getInstance().getMemberIds();
        } else {
            rl_titleBar.setTitleText("选择联系人");
            boolean is_file_shared = getIntent().getBooleanExtra("is_file_shared", false);
            if (is_file_shared) {
                // When sharing a file, ids already held by the manager are blocked; without the
                // extra nothing is blocked.
                notSelectMemberIds = BaseSelectedManager.getInstance().getMemberIds();
            }
        }
    }

    @Override
    public void initView() {
        hlv_member = findViewById(R.id.lv_organization);
        ll_bottom = findViewById(R.id.ll_bottom);
        // Form type 13 sends a card on the first tap, so the bottom bar with the confirm button is
        // hidden.
        if (chose_type == 13) {
            ll_bottom.setVisibility(View.GONE);
        }
        clear_ed_search = findViewById(R.id.clear_ed_search);
        lv_search = findViewById(R.id.listView);
        eListView = findViewById(R.id.elist);
        assortView = findViewById(R.id.assort);
        TextView sideBarText = findViewById(R.id.tv_sideBar_str);
        assortView.setTextView(sideBarText);
        rl_expand = findViewById(R.id.rl_expand);
        rl_no_data = findViewById(R.id.rl_no_data);
        // One loading dialog is shared by every request below; onCompleted or onError cancel it.
        dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.please_wait, true);
        initExpandAdapter();
        initAdapter();
    }

    /**
     * Sets the starting confirm label and the strip from any selection already in the manager,
     * then builds the search adapter.
     */
    private void initAdapter() {
        if (chose_type == 8) {//电话会议
            List<BaseSelectBean> memberBeans = BaseSelectedManager.getInstance().getSelectNoMembers();
            notSelectMemberIds = BaseSelectedManager.getInstance().getMemberIds();
            // Example: with 3 picks already made and 2 fixed ids the label reads 确定(5/16); the
            // strip is not filled in this branch, only by notifyData.
            tv_makeSure.setText("确定(" + (memberBeans.size() + notSelectMemberIds.size()) + "/16)");
        } else {
            List<BaseSelectBean> memberBeans = BaseSelectedManager.getInstance().getSelectNoMembers();
            if (memberBeans.size() > 0) {
                // Picks carried over from earlier pages show in the strip at once, and the label
                // gets their count, for example 确定(2).
                headList.addAll(memberBeans);
                tv_makeSure.setText("确定(" + memberBeans.size() + ")");
            } else {
                tv_makeSure.setText("确定");
            }
        }
        horizontalNameAdapter = new HorizontalNameAdapter(this, headList);
        hlv_member.setAdapter(horizontalNameAdapter);
        searchAdapter = new BaseSelectAdapter(this, searchList);
        searchAdapter.setChose_type(chose_type);
        // The blocked ids are passed only when some branch set them; otherwise the adapter keeps
        // its own default.
        if (notSelectMemberIds != null) {
            searchAdapter.setNotSelectMemberIds(notSelectMemberIds);
        }
        lv_search.setAdapter(searchAdapter);
    }

    /**
     * Builds the expandable list once; a second call only refreshes it and expands the groups
     * again.
     */
    private void initExpandAdapter() {
        if (baseExpandAdapter == null) {
            if (list == null) {
                list = new ArrayList<>();
            }
            baseExpandAdapter = new BaseExpandAdapter(this, list, BaseSelectedManager.getInstance().getMemberIds());
            if (isCreateGroup) {
                // The header is added before setAdapter, an order older Android versions require
                // for list headers.
                eListView.addHeaderView(initHead());
            } else if (chose_type == 8//电话会议搜索

            ) {
                eListView.addHeaderView(initHead());
            } else if (chose_type == 30) {
                eListView.addHeaderView(initHead());
            }
            eListView.setAdapter(baseExpandAdapter);
            baseExpandAdapter.setCreateGroup(isCreateGroup);
            baseExpandAdapter.setChose_type(chose_type);
            int groupCount = baseExpandAdapter.getGroupCount();
            // Every letter group is expanded, so the list reads as one long list with letter
            // headings.
            for (int i = 0; i < groupCount; i++) {
                eListView.expandGroup(i);
            }
            assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
                @Override
                public void onTouchAssortListener(String str) {
                    // indexOfKey gives the group position for the touched letter; for a letter
                    // with no group it returns -1 and the list does not move.
                    int index = baseExpandAdapter.getAssort().getHashList().indexOfKey(str); //得到这个字母对应的position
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
        // The side bar gets the same key list that the groups are built from, so its letters line
        // up with the group positions.
        assortView.setAssort(baseExpandAdapter.getAssort().getHashList());
    }

    /**
     * Inflates the header rows and sets which ones show for each form type; types 1 and 16 also
     * start loading the ids that must be blocked.
     */
    private View initHead() {
        View view = View.inflate(this, R.layout.base_head_search_view, null);
        rl_phone_contacts = view.findViewById(R.id.rl_phone_contacts);
        rl_choice_group = view.findViewById(R.id.rl_choice_group);
        rl_choice_organization = view.findViewById(R.id.rl_choice_organization);
        rl_select_label = view.findViewById(R.id.rl_select_label);
        if (chose_type == -1) {//创建普通群
            RelativeLayout rl_choice_contacts = view.findViewById(R.id.rl_choice_contacts);
            TextView tv_choice_contacts = view.findViewById(R.id.tv_choice_contacts);
            tv_choice_contacts.setText(getResources().getString(R.string.face_to_face_group));
            rl_choice_contacts.setVisibility(View.VISIBLE);
            rl_choice_contacts.setOnClickListener(this);
        } else if (chose_type == 1) {//添加群聊成员
            rl_phone_contacts.setVisibility(View.GONE);
            // For type 1 the current members of the group come from the server and become blocked
            // ids when the reply arrives.
            loadGroupMemberList(groupId);
        } else if (chose_type == 16) {
            rl_phone_contacts.setVisibility(View.GONE);
            rl_choice_organization.setVisibility(View.GONE);
            mDirId = getIntent().getStringExtra("dir_id");
            // For type 16 the directory id must be read before loadDirIds, which sends it.
            loadDirIds();
        } else if (chose_type == 8//电话会议搜索
                ) {
            rl_phone_contacts.setVisibility(View.GONE);
        } else if (chose_type == 30) {
            rl_phone_contacts.setVisibility(View.VISIBLE);
            rl_choice_group.setVisibility(View.VISIBLE);
            rl_choice_organization.setVisibility(View.VISIBLE);
            rl_select_label.setVisibility(View.VISIBLE);
        }
        // Click listeners are set on all four rows whatever their visibility, and onClick tells
        // them apart by view id.
        rl_phone_contacts.setOnClickListener(this);
        rl_choice_group.setOnClickListener(this);
        rl_choice_organization.setOnClickListener(this);
        rl_select_label.setOnClickListener(this);
        return view;
    }

    @Override
    public void initListener() {
        tv_makeSure.setOnClickListener(this);
        hlv_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                BaseSelectBean memberBean = headList.get(position);
                delChose(memberBean);
            }
        });
        eListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                // The flat group and child positions are turned into the key of userMap through
                // the assort hash list, so the bean found matches the row drawn.
                String position = baseExpandAdapter.assort.getHashList().getValueIndex(groupPosition, childPosition);
                BaseSelectBean memberBean = baseExpandAdapter.userMap.get(position);
                checkSelect(memberBean);
                // Returning true marks the click as handled, so the list adds no default
                // child-click handling.
                return true;
            }
        });
        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The keyboard is closed before the pick so the strip and list stay in view.
                closeInputMethod();
                BaseSelectBean memberBean = searchList.get(i);
                checkSelect(memberBean);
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
                // The keyword is trimmed, so input of only spaces counts as empty and brings back
                // the full list.
                String keyWord = clear_ed_search.getText().toString().trim();
                searchList.clear();
                if (!TextUtils.isEmpty(keyWord)) {
                    searchAdapter.setKeyWord(keyWord);
                    // searchList is cleared above before this query, so results never pile up
                    // across keystrokes.
                    searchList.addAll(SQLiteDBService.getInstance().getBaseSelectUser(keyWord));
                    if (selectBean != null) {
                        // Matching ignores case: the keyword "li" matches a current user named
                        // "Lily".
                        if (selectBean.name.toUpperCase().contains(keyWord.toUpperCase())) {
                            searchList.add(selectBean);
                        }
                    }
                    if (searchList.size() > 0) {
                        rl_no_data.setVisibility(View.GONE);
                        lv_search.setVisibility(View.VISIBLE);
                    } else {
                        rl_no_data.setVisibility(View.VISIBLE);
                        lv_search.setVisibility(View.GONE);
                    }
                    // While a keyword is present the expandable list is hidden, and either results
                    // or the empty view show in its place.
                    rl_expand.setVisibility(View.GONE);
                } else {
                    rl_no_data.setVisibility(View.GONE);
                    rl_expand.setVisibility(View.VISIBLE);
                    lv_search.setVisibility(View.GONE);
                }
                // Needed because searchList was changed in place; the adapter holds the same list.
                searchAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns quietly when the input service is missing or not active; otherwise it hides the
     * keyboard for the search field's window.
     */
    private void closeInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (!imm.isActive()) {
            return;
        }
        //要关闭的EditText对象
        imm.hideSoftInputFromWindow(clear_ed_search.getWindowToken(), 0);
    }

    /**
     * Applies the checks in order: a card send for type 13, a phone number for type 8, an active
     * status for shared file transfer, then the blocked ids; only a pick that passes all of them
     * reaches delChose.
     */
    private void checkSelect(BaseSelectBean memberBean) {
        Mylog.i("===================撞飞=13");
        Mylog.i("===================撞飞=" + memberBean);
        if (chose_type == 13) {//个人名片分享
            sendUserCard(memberBean);
        } else {
            if (chose_type == 8
                    && TextUtil.isEmpty(memberBean.phone)) {//电话会议
                showToast("该用户尚未绑定手机号!");
                return;
            }
            if (isSharedFileTransferCreate) {
                if (memberBean.status != 1) {
                    showToast("请选择已激活的用户为创建者");
                    return;
                }
            }
            //如果不能点击
            if (notSelectMemberIds != null && notSelectMemberIds.size() > 0 && notSelectMemberIds.contains(memberBean.getUserId())) {
                return;
            }
            delChose(memberBean);
        }
    }

    /**
     * 分享名片
     *
     * @param memberBean
     */
    private void sendUserCard(BaseSelectBean memberBean) {
        // The chat target comes from the intent extras; to_uid, gid and the subject extras are
        // passed on to MessageUtil as given.
        String to_uid = getIntent().getStringExtra("to_uid");
        String gid = getIntent().getStringExtra("gid");
        String subject_id = getIntent().getStringExtra("subject_id");
        String subject_name = getIntent().getStringExtra("subject_name");
        MsgForwardBean msgForwardBean = new MsgForwardBean();
        ForwardDetailBean detailBean = new ForwardDetailBean();
        msgForwardBean.detail = detailBean;
        // The card carries the picked user's avatar address, id and name, while the sender fields
        // use the current user.
        String avatar = HttpUrls.getAvatarUrl(memberBean.getUserId(), 0);
        msgForwardBean.msg = "[个人名片]";
        detailBean.item_tag = "[个人名片]";
        detailBean.item_id = memberBean.getUserId();
        detailBean.item_type = "user";
        detailBean.thumb = avatar;
        detailBean.title = memberBean.getName();
        detailBean.brief = "个人名片";
        detailBean.user_id = memberBean.getUserId();
        detailBean.user_name = memberBean.getName();
        msgForwardBean.item_id = memberBean.getUserId();
        // The time is stored as whole Unix seconds in text: 1700000000123 ms becomes "1700000000".
        msgForwardBean.created = (System.currentTimeMillis() / 1000) + "";
        msgForwardBean.item_type = "user";
        msgForwardBean.user_id = selectBean.getUserId();
        msgForwardBean.user_name = selectBean.getName();
        Gson gson = new Gson();
        // The forward bean is turned into JSON with Gson and that same JSON string is passed twice
        // to createTransferMsg.
        String json = gson.toJson(msgForwardBean);
        Message message = MessageUtil.createTransferMsg(selectBean.getUserId(), to_uid, gid, subject_id, subject_name, json, null, json, "transfer");
        message.msgForwardBean = msgForwardBean;
        // The body is built from the message after msgForwardBean has been attached to it.
        message.body = SMessageParser.getSimpleBody(message);
        CommonVar.getInstance().sendMessage(message, 0);
        // After sending, the SHARE_FORWARD broadcast carries the new message id and gid to
        // whatever listens for it.
        Intent intent = new Intent(ConstantReceiver.SHARE_FORWARD);
        intent.putExtra("message_id", message.getMsgId());
        intent.putExtra("gid", gid);
        sendBroadcast(intent);
        showToast("发送成功");
        onBackPressed();
    }

    /**
     * 删除选中的
     */
    private void delChose(BaseSelectBean memberBean) {
        // The pick is applied first and the limits are checked afterwards against the new count.
        BaseSelectedManager.getInstance().addOrRemove(memberBean);
        List<BaseSelectBean> memberBeans = BaseSelectedManager.getInstance().getSelectNoMembers();
        if (isPersonWorkSelect) {
            ObserverManager.getInstance().notifyObserver();
        } else if (chose_type == 8) {//电话会议
            // Example: 2 fixed ids plus 15 picks is 17, which is over 16, so a toast shows and the
            // same bean is passed to addOrRemove again to take the pick back.
            if (memberBeans.size() + notSelectMemberIds.size() > meetingCount) {
                showToast("电话会议最多支持16人");
                BaseSelectedManager.getInstance().addOrRemove(memberBean);
            } else {
                ObserverManager.getInstance().notifyObserver();
            }
        } else {
            // Past maxCount the hint dialog shows and the bean goes through addOrRemove again, so
            // observers are only told about picks that stay within the limit.
            if (memberBeans.size() > BaseSelectedManager.maxCount) {
                showHitDialog();
                BaseSelectedManager.getInstance().addOrRemove(memberBean);
            } else {
                ObserverManager.getInstance().notifyObserver();
            }
        }
    }

    private void showHitDialog() {
        // The message text is built once, so it shows whatever maxCount was when the dialog first
        // opened.
        if (selectHintDialog == null)
            selectHintDialog = new SelectHintDialog(this, "最多选择" + BaseSelectedManager.maxCount + "个聊天");
        selectHintDialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_left) {//关闭当前页面
            onBackPressed();
        } else if (id == R.id.rl_phone_contacts) {//手机通讯录
            startSelectPhoneUser();
        } else if (id == R.id.rl_choice_group) {//选择群聊
            startSelectGroup();
        } else if (id == R.id.rl_choice_organization) {//selectOrg
            startSelectOrg();
        } else if (id == R.id.tv_confirm) {
            // A second tap is ignored until a failure path or setErrorToast sets isConfirm back to
            // false.
            if (isConfirm) return;
            isConfirm = true;
            // When a group is being created, type 1 invites into an existing group, 16 adds to a
            // directory, and any other type creates a group.
            if (isCreateGroup) {//如果创建群聊
                if (chose_type == 1) {//为群聊添加成员
                    inviteMember();
                } else if (chose_type == 16) {//添加企业成员
                    addOrgMembers();
                } else {
                    createGroup(false);
                }
            } else {
                // Mentions and both meeting types return RESULT_OK; the caller reads the picks
                // from the shared manager.
                if (chose_type == 9 || chose_type == 8 || chose_type == 30) {//选择@成员||电话会议||选择参会人
                    setResult(RESULT_OK);
                    onBackPressed();
                } else {
                    onBackPressed();
                }
            }
        } else if (id == R.id.rl_choice_contacts) {
            // The page is registered with ActivityStack before the face-to-face group page opens.
            ActivityStack.getInstance().addActivity(this);
            startActivity(new Intent(this, AddGroupFTFActivity.class));
            this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else if (id == R.id.rl_select_label) {//标签
            startSelectLabel();
        }
    }

    /**
     * Opens the label picker with the same form type; no result is awaited.
     */
    private void startSelectLabel() {
        Intent intent = new Intent(this, BaseSelectLabelListActivity.class);
        intent.putExtra("form_type", chose_type);
        startActivity(intent);
    }

    /**
     * 创建群聊
     */
    private void createGroup(boolean isSelectMessage) {
        // Fails early with a toast when nothing is picked, and sets isConfirm back to false so the
        // button works again.
        List<BaseSelectBean> checkMemberList = BaseSelectedManager.getInstance().getSelectNoMembers();
        if (checkMemberList.size() > 0) {
            if (dialog_loading != null) {
                dialog_loading.show();
            }
            // The id string lists add_id first, then user ids for member type 1 and "O" plus the
            // dirId for any other type.
            StringBuffer userIds = new StringBuffer();
            if (!TextUtil.isEmpty(add_id)) {
                userIds.append(add_id + ",");
            }
            for (int i = 0; i < checkMemberList.size(); i++) {
                BaseSelectBean memberBean = checkMemberList.get(i);
                if (memberBean.getMemberType() == 1) {
                    userIds.append(memberBean.getUserId() + ",");
                } else {
                    userIds.append("O").append(memberBean.dirId + ",");
                }

            }
            // Example: add_id "a", user "b" and an entry with dirId "7" give "a,b,O7," before this
            // step and "a,b,O7" after it; at least one id is always appended because the list is
            // not empty.
            userIds.deleteCharAt(userIds.length() - 1);
            mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().addGroup(NetJsonParameterUtils.inviteMember(this, "", userIds.toString(), add_id)).compose(RxSchedulerHelper.io_main())
                    .subscribe(new Subscriber<BaseBean<GroupCreateBean>>() {
                        @Override
                        public void onCompleted() {
                            dialog_loading.cancel();
                        }

                        @Override
                        public void onError(Throwable e) {
                            dialog_loading.cancel();
                            isConfirm = false;
                        }

                        @Override
                        public void onNext(BaseBean<GroupCreateBean> baseBean) {
                            if (baseBean.result == 1) {
                                // On success the selection is cleared and observers are told
                                // before the page moves on, so the other pickers redraw empty.
                                postNetWork = true;
                                BaseSelectedManager.getInstance().clearList();
                                ObserverManager.getInstance().notifyObserver();
                                if (chose_type == -1) {//创建普通群
                                    // For a plain group the new chat opens and this page closes.
                                    createNewGroup(baseBean.data.getGroupId());
                                } else {
                                    GroupCreateBean data = baseBean.data;
                                    // For other types the new group is put into the manager as a
                                    // single group-type pick (memberType 0), so the caller sees it
                                    // as the selection after RESULT_OK.
                                    BaseSelectBean selectBean = new BaseSelectBean();
                                    selectBean.groupName = data.groupName;
                                    selectBean.memberType = 0;
                                    selectBean.groupId = data.getGroupId();
                                    BaseSelectedManager.getInstance().addOrRemove(selectBean);
                                    setResult(RESULT_OK);
                                    onBackPressed();
                                }
                            } else {
                                // The overridden setErrorToast also sets isConfirm back to false.
                                setErrorToast(baseBean);
                            }
                        }
                    }));
        } else {
            isConfirm = false;
            showToast("请先选好需要创建群聊的对象");
        }
    }

    /**
     * 创建新群
     *
     * @param gid
     */
    private void createNewGroup(String gid) {
        // Opens ChatActivity with CHAT_TYPE 1 for the group id, sets RESULT_OK for the caller and
        // finishes this page.
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("CHAT_TYPE", 1);
        intent.putExtra("gid", gid);
        startActivity(intent);
        setResult(RESULT_OK);
        finish();
    }


    /**
     * 我的群聊
     */
    private void startSelectGroup() {
        // Started with request code 1; onActivityResult closes this page on RESULT_OK only for
        // form type 8.
        Intent intent = new Intent(this, BaseSelectGroupActivity.class);
        intent.putExtra("is_create_group", isCreateGroup);
        intent.putExtra("form_type", chose_type);
        startActivityForResult(intent, 1);
    }

    /**
     * 手机通讯录
     */
    private void startSelectPhoneUser() {
        // The phone-contacts picker is started without awaiting a result; any picks it makes reach
        // this page through the observer callback.
        Intent intent = new Intent(this, BaseSelectPhoneActivity.class);
        intent.putExtra("form_type", chose_type);
        startActivity(intent);
    }

    /**
     * 我的企业
     */
    private void startSelectOrg() {
        Intent intent = new Intent(this, BaseSelectOrgActivity.class);
        intent.putExtra("form_type", chose_type);
        intent.putExtra("is_create_group", isCreateGroup);
        // select_type 1 is sent only for form types -1, 1, 4 and 21.
        if (chose_type == -1 || chose_type == 1 || chose_type == 4 || chose_type == 21) {
            intent.putExtra("select_type", 1);
        }
        startActivityForResult(intent, 2);
    }


    /*     * 更新横向listview宽度     */
    protected void updateListViewWidth() {
        // Scrolls the strip to the last entry so the newest pick stays in view.
        horizontalNameAdapter.notifyDataSetChanged();
        if (headList.size() > 0) {
            hlv_member.setSelection(headList.size() - 1);
        }
    }

    @Override
    public void observerUpData() {
        notifyData();
    }

    private void notifyData() {
        // The labels follow the manager's current list, with the fixed ids added in only for type
        // 8.
        List<BaseSelectBean> memberBeans = BaseSelectedManager.getInstance().getSelectNoMembers();
        searchAdapter.notifyDataSetChanged();
        baseExpandAdapter.notifyDataSetChanged();
        // headList is cleared and refilled rather than replaced, because the strip adapter holds
        // this list.
        headList.clear();
        if (memberBeans.size() > 0) {
            headList.addAll(memberBeans);
            if (chose_type == 8) {//会议
                tv_makeSure.setText("确定(" + (memberBeans.size() + notSelectMemberIds.size()) + "/16)");
            } else {
                tv_makeSure.setText("确定(" + memberBeans.size() + ")");
            }
        } else if (chose_type == 8) {
            // Example: type 8 with no picks and 3 fixed ids shows 确定(3/16).
            tv_makeSure.setText("确定(" + notSelectMemberIds.size() + "/16)");
        } else {
            tv_makeSure.setText("确定");
        }
        updateListViewWidth();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If the page closes without a successful group creation, the selection is cleared and
        // observers are told; after a successful plain-group creation the manager's clear is
        // called instead.
        if (isCreateGroup) {
            if (!postNetWork) {
                BaseSelectedManager.getInstance().clearList();
                ObserverManager.getInstance().notifyObserver();
            } else {
                if (chose_type == -1) {
                    BaseSelectedManager.getInstance().clear();
                }
            }
        }
        if (mRxManager != null) {
            mRxManager.clear();
        }
        // Both calls run on every exit, so the observer entry and the count limit do not outlive
        // the page.
        ObserverManager.getInstance().remove(this);
        BaseSelectedManager.clearMaxCount();
    }

    //加载已有的群聊成员
    private void loadGroupMemberList(String groupId) {
        // Current group members are fetched so they can be shown as blocked; errors and empty
        // replies leave the blocked set unchanged.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getGroupMemberList(NetJsonParameterUtils.getGroupDetailInfo(this, groupId, ""))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<BaseGroupUserBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseBean<BaseGroupUserBean> baseBean) {
                        if (baseBean.result == 1) {
                            if (baseBean.data.memberList.size() > 0) {
                                List<String> ids = new ArrayList<>();
                                for (BaseSelectBean baseSelectBean : baseBean.data.memberList) {
                                    // Users go in by userId; any other member type gets "O" in
                                    // front of its userId.
                                    if (baseSelectBean.getMemberType() == 1) {
                                        ids.add(baseSelectBean.getUserId());
                                    } else {
                                        ids.add("O" + baseSelectBean.getUserId());
                                    }
                                }
                                // The fetched ids are appended to the manager's member ids and
                                // that list is handed to both adapters, then both redraw.
                                BaseSelectedManager.getInstance().getMemberIds().addAll(ids);
                                notSelectMemberIds = BaseSelectedManager.getInstance().getMemberIds();
                                baseExpandAdapter.setNotSelectMemberIds(notSelectMemberIds);
                                baseExpandAdapter.notifyDataSetChanged();
                                searchAdapter.setNotSelectMemberIds(notSelectMemberIds);
                                searchAdapter.notifyDataSetChanged();
                            }
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    @Override
    public void setErrorToast(BaseBean baseBean) {
        // Besides the base toast, isConfirm goes back to false so the confirm button works again
        // after a server error.
        super.setErrorToast(baseBean);
        isConfirm = false;
    }

    private void inviteMember() {
        // Same id string as createGroup but without add_id; the group id travels as its own field.
        List<BaseSelectBean> checkMemberList = BaseSelectedManager.getInstance().getSelectNoMembers();
        if (checkMemberList.size() > 0) {
            dialog_loading.show();
            StringBuffer userIds = new StringBuffer();
            for (int i = 0; i < checkMemberList.size(); i++) {
                BaseSelectBean memberBean = checkMemberList.get(i);
                if (memberBean.getMemberType() == 1) {
                    userIds.append(memberBean.getUserId() + ",");
                } else {
                    userIds.append("O").append(memberBean.dirId + ",");
                }

            }
            userIds.deleteCharAt(userIds.length() - 1);
            mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().inviteMember(NetJsonParameterUtils.inviteMember(this, groupId, userIds.toString()))
                    .compose(RxSchedulerHelper.io_main())
                    .subscribe(new Subscriber<BaseBean<String>>() {
                        @Override
                        public void onCompleted() {
                            dialog_loading.cancel();
                        }

                        @Override
                        public void onError(Throwable e) {
                            dialog_loading.cancel();
                            isConfirm = false;
                        }

                        @Override
                        public void onNext(BaseBean<String> baseBean) {
                            if (baseBean.result == 1) {
                                // On success the caller gets RESULT_OK and this page closes; the
                                // selection is left in the manager.
                                setResult(RESULT_OK);
                                onBackPressed();
                            } else {
                                setErrorToast(baseBean);
                            }
                        }
                    }));
        } else {
            isConfirm = false;
            showToast("至少选择一名联系人哦");
        }
    }

    private void loadDirIds() {
        // Fetches the users of the directory as one comma-separated string; only a reply with
        // result 1 is used, and errors are ignored.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getDirUsers(NetJsonParameterUtils.getDirId(this, mDirId))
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
                        if (baseBean.result == 1) {
                            // Example: "u1,u2" splits into ["u1","u2"]; Arrays.asList returns a
                            // fixed-size list, which becomes the blocked set here.
                            List<String> ids = Arrays.asList(baseBean.data.split(","));
                            BaseSelectedManager.getInstance().getMemberIds().addAll(ids);
                            notSelectMemberIds = ids;
                            baseExpandAdapter.setNotSelectMemberIds(notSelectMemberIds);
                            baseExpandAdapter.notifyDataSetChanged();
                            searchAdapter.setNotSelectMemberIds(notSelectMemberIds);
                            searchAdapter.notifyDataSetChanged();
                        }
                    }
                }));
    }


    private void addOrgMembers() {
        List<BaseSelectBean> checkMemberList = BaseSelectedManager.getInstance().getSelectNoMembers();
        if (checkMemberList.size() > 0) {
            dialog_loading.show();
            StringBuffer userIds = new StringBuffer();
            for (int i = 0; i < checkMemberList.size(); i++) {
                BaseSelectBean memberBean = checkMemberList.get(i);
                if (memberBean.getMemberType() == 1) {
                    userIds.append(memberBean.getUserId() + ",");
                } else {
                    userIds.append("O").append(memberBean.dirId + ",");
                }

            }
            // The trailing comma is removed only when something was appended.
            if (userIds.length() > 0)
                userIds.deleteCharAt(userIds.length() - 1);
            mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().addUser(NetJsonParameterUtils.removeUser(this, userIds.toString(), mDirId))
                    .compose(RxSchedulerHelper.io_main())
                    .subscribe(new Subscriber<BaseBean<String>>() {
                        @Override
                        public void onCompleted() {
                            dialog_loading.cancel();
                        }

                        @Override
                        public void onError(Throwable e) {
                            dialog_loading.cancel();
                            isConfirm = false;
                        }

                        @Override
                        public void onNext(BaseBean<String> baseBean) {
                            if (baseBean.result == 1) {
                                setResult(RESULT_OK);
                                // On success every activity registered with ActivityStack is
                                // finished, this one included, since initData registered it for
                                // type 16.
                                ActivityStack.getInstance().finishAllStack();
                            } else {
                                setErrorToast(baseBean);
                            }
                        }
                    }));
        } else {
            showToast("至少选择一名联系人哦!");
            isConfirm = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                // For request code 100 isConfirm is set before createGroup, so a tap on confirm
                // during the request is ignored.
                isConfirm = true;
                createGroup(true);
            } else {
                // For a meeting pick, a confirmed sub-picker closes this page too, with RESULT_OK
                // for the caller.
                if (chose_type == 8) {//电话会议
                    setResult(RESULT_OK);
                    onBackPressed();
                }
            }
        }
    }

    /**
     * 选择一个群直接转发
     *
     * @param gid
     */
    private void sendForwardAllMsg(String gid) {
        // Without messages to forward it only cancels the loading dialog and opens the group chat.
        List<Message> messages = BaseSelectedManager.getInstance().getForward_msgs();
        if (messages == null || messages.size() == 0) {
            dialog_loading.cancel();
            createNewGroup(gid);
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < messages.size(); i++) {
            // Message ids are joined with commas and no trailing comma: three messages give
            // "m1,m2,m3".
            if (i == messages.size() - 1) {
                sb.append(messages.get(i).getMsgId());
            } else {
                sb.append(messages.get(i).getMsgId()).append(",");
            }
        }
        // The joined ids and the target group id are sent in one merge-transfer request; the other
        // arguments are passed as written.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().newMergeTransfer(NetJsonParameterUtils.newMergeTransfer(this,
                "0", "0", sb.toString(), "0", "默认主题", "", gid))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                        dialog_loading.cancel();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog_loading.cancel();
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        // On success the forward list is emptied and the chat opens; on error only
                        // the loading dialog is cancelled.
                        if (baseBean.result == 1) {
                            BaseSelectedManager.getInstance().getForward_msgs().clear();
                            createNewGroup(gid);
                        }
                    }
                }));
    }

}
