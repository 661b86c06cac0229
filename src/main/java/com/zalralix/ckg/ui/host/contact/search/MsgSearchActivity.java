/*
 * Runs a combined search over local data and the server's directory, and shows the hits in one
 * list. Each edit in the search box stores the trimmed text in keyWord and calls loadData.
 * loadData refills searchMap from SQLite, then sends a network directory query whose reply is
 * dropped unless its keyword still equals keyWord. notifySearchAdapter flattens searchMap in a
 * fixed category order into contactSearch, highlights the matches and picks which of three stacked
 * layers in fl_search is visible. Taps on rows or category labels open chats, directory pages,
 * files or detail search screens, and a detail screen that returns RESULT_OK also closes this one.
 */
package com.zalralix.ckg.ui.host.contact.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevo.base.Utils.ActivityStack;
import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.ClearEditText;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.common.bean.MsgSearchBean;
import com.quadevo.common.bean.SearchRecordBean;
import com.quadevo.common.bean.organization.OrgSearchBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.common.xmpp.extendtype.WpsOnlineEditBean;
import com.quadevo.utilslibrary.FileUtils;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.utilslibrary.UIUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.SimpleMessageType;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.host.contact.UtilsAddFriend;
import com.zalralix.ckg.ui.host.contact.adapter.ContactSearchAdapter;
import com.zalralix.ckg.ui.host.contact.adapter.SearchRecordAdapter;
import com.zalralix.ckg.ui.host.contact.pinyin.PinyinSearch;
import com.zalralix.ckg.ui.organization.orgmember.NewOrgMemberActivity;
import com.zalralix.ckg.ui.wps.FilePreviewActivity;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

/**
 * fl_search holds three children at fixed indexes: 0 is the start page with category links and
 * search history, 1 is the result list and 2 is the no-data view. Every visibility switch in this
 * class relies on the order set up in initView.
 */
public class MsgSearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the detail search screens and the second-level message lists; a RESULT_OK
     * reply to it finishes this activity.
     */
    private static final int REQUEST_SEARCH = 100;
    /**
     * Request code for the file detail screens; a RESULT_OK reply refreshes the message summary
     * and reruns the current search.
     */
    private static final int REQUEST_EDIT_FILE = 104;
    /**
     * Holds the trimmed input, written on every text change. Network replies compare against it to
     * drop stale results, and the highlight helpers and detail screens read it.
     */
    public String keyWord = "";
    View start_search;
    FrameLayout fl_search;
    TextView tv_message_record, tv_organization, tv_group, tv_contacts,tv_file_msg;
    private TextView tv_cancel;
    private ClearEditText ed_search;
    private SQLiteDBService sqliteDBService;
    /**
     * Maps a category key to its rows. The local query fills it through getContactSearch, and the
     * network reply adds the "organization" entry; notifySearchAdapter reads the keys in a fixed
     * order.
     */
    private Map<String, List<MsgSearchBean>> searchMap;

    /**
     * This same list instance is handed to the adapter, so it is cleared and refilled in place and
     * never replaced.
     */
    private List<MsgSearchBean> contactSearch;
    private ContactSearchAdapter adapter;
    View search_view;
    private ListView lv_search;
    List<SearchRecordBean> allSearchRecord;
    ListView lv_search_record;

    private InputMethodManager imm;
    View search_no_data;

    /**
     * Collects the network subscriptions so onDestroy can cancel them; the same manager is shared
     * with UtilsAddFriend.
     */
    private RxManager mRxManager = new RxManager();

    private UtilsAddFriend mAddFriend;//用来添加联系人

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_msg_search);
        ActivityStack.getInstance().addActivity(MsgSearchActivity.this);
        sqliteDBService = SQLiteDBService.getInstance();
        searchMap = new HashMap<>();
        contactSearch = new ArrayList<>();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Sets the highlight colour for pinyin matching; onDestroy clears this shared instance
        // again.
        PinyinSearch.getInstance().init(ContextCompat.getColor(this, R.color.colorPrimary));
    }

    @Override
    public void initData() {
        allSearchRecord = sqliteDBService.findAllSearchRecord();
    }

    @Override
    public void initView() {
        ed_search = (ClearEditText) findViewById(R.id.clear_ed_search);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        fl_search = (FrameLayout) findViewById(R.id.fl_search);
        search_view = View.inflate(this, R.layout.frame_search_result, null);
        lv_search = (ListView) search_view.findViewById(R.id.lv_search);
        start_search = View.inflate(this, R.layout.frame_search_start, null);
        tv_message_record = (TextView) start_search.findViewById(R.id.tv_message_record);
        tv_organization = (TextView) start_search.findViewById(R.id.tv_organization);
        tv_group = (TextView) start_search.findViewById(R.id.tv_group);
        tv_contacts = (TextView) start_search.findViewById(R.id.tv_contacts);
        tv_file_msg=(TextView) start_search.findViewById(R.id.tv_file_msg);

        lv_search_record = (ListView) start_search.findViewById(R.id.lv_search_record);
        lv_search_record.setAdapter(new SearchRecordAdapter(this, allSearchRecord));
        search_no_data = View.inflate(this, R.layout.view_search_no_data, null);
        // Adds the layers at indexes 0, 1 and 2, then shows only the start page until there is a
        // keyword.
        fl_search.addView(start_search, 0);
        fl_search.addView(search_view, 1);
        fl_search.addView(search_no_data, 2);
        fl_search.getChildAt(1).setVisibility(View.GONE);
        fl_search.getChildAt(0).setVisibility(View.VISIBLE);
        fl_search.getChildAt(2).setVisibility(View.GONE);
        adapter = new ContactSearchAdapter(this, contactSearch);
        lv_search.setAdapter(adapter);
        setListener();
        // Opens the keyboard on the search box so the user can type straight away.
        UIUtils.showSoftInputFromWindow(this, ed_search);
        ed_search.setHint("请输入内容(限20个字符)");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // onTouchEvent only receives touches that no child view consumed, so tapping empty space
        // hides the keyboard.
        imm.hideSoftInputFromWindow(ed_search.getWindowToken(), 0); // 强制隐藏键盘
        return super.onTouchEvent(event);
    }


    /**
     * Clears searchMap first, which also drops the directory rows of an earlier keyword. The local
     * query fills the map at once, so local hits show before the network reply. That reply calls
     * notifySearchAdapter a second time to add directory rows.
     */
    public void loadData(String keyWord) {
        searchMap.clear();
        sqliteDBService.getContactSearch(keyWord, searchMap);
        adapter.setKeyWord(keyWord);
        notifySearchAdapter();

        //联网搜索通讯录
        searchOrganization(keyWord);
    }

    /**
     * 搜索通讯录
     */
    private void searchOrganization(final String keyWord) {
        // io_main runs the request off the main thread and delivers the callbacks on it, so onNext
        // may touch views directly.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().searchUserInDir(NetJsonParameterUtils.searchUserInDir(this, keyWord)).compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<List<OrgSearchBean>>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request is only logged, and the list keeps showing the local
                        // results.
                        Log.e("searchOrganization", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<List<OrgSearchBean>> baseBean) {
                        // The parameter is the keyword this request was sent for. Typing "a" then
                        // "ab" sends two requests, and a late reply for "a" is discarded because
                        // the field now holds "ab".
                        if (!keyWord.equals(MsgSearchActivity.this.keyWord)) {
                            return;
                        }
                        // Only result 1 with a non-empty list changes the display; other replies
                        // leave the local results as they are.
                        if (baseBean.result == 1) {
                            if (baseBean.data != null && baseBean.data.size() > 0) {
                                paserOrgSearch(baseBean.data);
                            }
                        }

                    }
                }));
    }

    /**
     * 解析联网搜索结果
     */
    private void paserOrgSearch(List<OrgSearchBean> data) {
        List<MsgSearchBean> msgSearchBeans = new ArrayList<>();
        MsgSearchBean msgsearchBean = new MsgSearchBean();
        msgsearchBean.setUid("0");
        msgsearchBean.search_type = 2;
        msgsearchBean.setBean_type(1);
        msgSearchBeans.add(msgsearchBean);

        for (int i = 0; i < data.size(); i++) {
            // The loop visits every item, but only the first three become rows.
            if (i < 3) {
                MsgSearchBean msgSearchBean = new MsgSearchBean();
                msgSearchBean.setUid(data.get(i).topDirId);
                // An item whose userId is "0" takes dir_id from its own id. Any other item takes
                // the id of the last pathArr element, or target when pathArr is empty.
                if ("0".equals(data.get(i).userId))
                    msgSearchBean.dir_id = data.get(i).id;
                else {
                    int size = data.get(i).pathArr.size();
                    if (size > 0) {
                        msgSearchBean.dir_id = data.get(i).pathArr.get(size - 1).id;
                    } else
                        msgSearchBean.dir_id = data.get(i).target;
                }
                List<OrgSearchBean.PathArrBean> pathArr = data.get(i).pathArr;
                //如果有单位的
                if (pathArr != null && pathArr.size() > 0) {
                    // Appends "-name" for each path element from last to first, and changes
                    // subName on the reply objects themselves. A subName "Dev" with pathArr [A, B]
                    // becomes "Dev-B-A".
                    for (int k = pathArr.size() - 1; k > -1; k--) {
                        OrgSearchBean.PathArrBean shearchOrg = pathArr.get(k);
                        data.get(i).subName = data.get(i).subName + "-";
                        data.get(i).subName = data.get(i).subName + shearchOrg.name;

                    }
                }

                msgSearchBean.search_type = 2;
                msgSearchBean.user_id = data.get(i).userId;
                msgSearchBean.setName(data.get(i).name);
                // The assembled path is shown as the row's second line.
                msgSearchBean.setMessage(data.get(i).subName);

                msgSearchBeans.add(msgSearchBean);
            }
        }
        if (msgSearchBeans.size() == 4) {
            MsgSearchBean msgsearchBean2 = new MsgSearchBean();
            msgsearchBean2.setUid("0");
            msgsearchBean2.search_type = 2;
            msgsearchBean2.setBean_type(2);
            msgSearchBeans.add(msgsearchBean2);
        }

        // Replaces any earlier directory section, then rebuilds the merged list.
        searchMap.put("organization", msgSearchBeans);
        notifySearchAdapter();

    }

    /**
     * Merges the sections in the order guessWant, user, group, organization, message, so that
     * order is the on-screen order. Only content rows (bean_type 0) get highlight text:
     * search_type 1 through setSearchGroup and 2 through setSearchOrg. With at least one row the
     * result layer is shown, otherwise the no-data layer.
     */
    private void notifySearchAdapter() {
        contactSearch.clear();
        if (searchMap.containsKey("guessWant")) {
            contactSearch.addAll(searchMap.get("guessWant"));
        }
        if (searchMap.containsKey("user")) {
            contactSearch.addAll(searchMap.get("user"));
        }
        if (searchMap.containsKey("group")) {
            contactSearch.addAll(searchMap.get("group"));
        }
        if (searchMap.containsKey("organization")) {//通讯录
            contactSearch.addAll(searchMap.get("organization"));
        }

        if (searchMap.containsKey("message")) {
            contactSearch.addAll(searchMap.get("message"));
        }

        if (contactSearch != null && contactSearch.size() > 0) {
            for (MsgSearchBean searchBean : contactSearch) {
                if (searchBean.getBean_type() == 0) {
                    if (searchBean.search_type == 1) {
                        setSearchGroup(searchBean);
                    } else if (searchBean.search_type == 2) {
                        setSearchOrg(searchBean);
                    }
                }

            }
            fl_search.getChildAt(1).setVisibility(View.VISIBLE);
            fl_search.getChildAt(0).setVisibility(View.GONE);
            fl_search.getChildAt(2).setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        } else {
            fl_search.getChildAt(1).setVisibility(View.GONE);
            fl_search.getChildAt(0).setVisibility(View.GONE);
            fl_search.getChildAt(2).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds highlighted name and message text for keyWord and skips empty fields, leaving their
     * spannable unset.
     */
    private void setSearchOrg(MsgSearchBean searchBean) {
        if (!TextUtils.isEmpty(searchBean.getName())) {
            searchBean.spName = StringUtils.getSearchString(this, keyWord, searchBean.getName());
        }
        if (!TextUtils.isEmpty(searchBean.getMessage())) {
            searchBean.spMessage = StringUtils.getSearchString(this, keyWord, searchBean.getMessage());
        }
    }

    /**
     * group_type picks which field is highlighted. 0 puts the name into spName, 1 uses mark, 2 and
     * 3 use user_name, and 4 uses filename, all into spMessage. Any other value leaves both unset.
     */
    private void setSearchGroup(MsgSearchBean searchBean) {
        switch (searchBean.group_type) {
            case 0:
                if (!TextUtils.isEmpty(searchBean.getName())) {
                    searchBean.spName = StringUtils.getSearchString(this, keyWord, searchBean.getName());
                }
                break;
            case 1:
                searchBean.spMessage = StringUtils.getSearchString(this, keyWord, searchBean.mark);
                break;
            case 2:
                searchBean.spMessage = StringUtils.getSearchString(this, keyWord, searchBean.user_name);
                break;
            case 3:
                searchBean.spMessage = StringUtils.getSearchString(this, keyWord, searchBean.user_name);
                break;
            case 4:
                searchBean.spMessage = StringUtils.getSearchString(this, keyWord, searchBean.filename);
                break;
        }
    }

    public void setListener() {
        tv_cancel.setOnClickListener(this);
        tv_contacts.setOnClickListener(this);
        tv_group.setOnClickListener(this);
        tv_organization.setOnClickListener(this);
        tv_message_record.setOnClickListener(this);
        tv_file_msg.setOnClickListener(this);
        // The keyboard's search key reruns the search through onEdListener.
        ed_search.setOnEditorActionListener(onEdListener);

        ed_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Whitespace-only input trims to empty and returns to the start page with the old
                // results cleared.
                keyWord = ed_search.getText().toString().trim();
                if (TextUtils.isEmpty(keyWord)) {
                    fl_search.getChildAt(1).setVisibility(View.GONE);
                    fl_search.getChildAt(0).setVisibility(View.VISIBLE);
                    fl_search.getChildAt(2).setVisibility(View.GONE);
                    if (contactSearch.size() > 0) {
                        //清空之前集合
                        contactSearch.clear();
                        adapter.notifyDataSetChanged();
                    }

                } else {
                    //正在输入的时候直接把集合清空掉
                    fl_search.getChildAt(1).setVisibility(View.VISIBLE);
                    fl_search.getChildAt(0).setVisibility(View.GONE);
                    fl_search.getChildAt(2).setVisibility(View.GONE);
                    // The old rows are cleared before the new query, so results from the previous
                    // keyword never show next to the new ones.
                    if (contactSearch.size() > 0) {
                        //清空之前集合
                        contactSearch.clear();
                        adapter.notifyDataSetChanged();
                    }
                    // Every keystroke runs a new local query and a new network request; replies
                    // for older keywords are dropped in onNext.
                    loadData(keyWord);
                }
            }
        });

        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // bean_type 1 is a section header and ignores taps. 0 is a content row handled by
                // clickContent. 2 is a "more" footer that opens the detail search for that row's
                // search_type.
                int type = contactSearch.get(position).getBean_type();
                switch (type) {
                    case 1:
                        break;
                    case 0:
                        clickContent(contactSearch.get(position));
                        break;
                    case 2:
                        Intent intent = CommonVar.getInstance().startSearchDetail(MsgSearchActivity.this, contactSearch.get(position).search_type, keyWord);
                        startActivityForResult(intent, REQUEST_SEARCH);
                        break;
                }
            }

        });

        // The callback reads mAddFriend, which is only assigned a few lines below. It runs on a
        // later tap in the list, so the field is set by then.
        adapter.setCallBack(new ContactSearchAdapter.doCallBack() {
            @Override
            public void doAddFriend(String uid, String mark_name) {
                //联网请求添加好友请求接口
                mAddFriend.setMark_name(mark_name);
                mAddFriend.setTo_uid(uid);
                //调用联网操作流程 成功后修改备注名字
                mAddFriend.getFriendGroup();
            }
        });

        mAddFriend = new UtilsAddFriend(MsgSearchActivity.this, mRxManager) {
            @Override
            protected void editMarkSuccess(String mark_name) {
                // A successful remark edit closes every activity in ActivityStack, this one
                // included.
                ActivityStack.getInstance().finishAllStack();
            }

            @Override
            protected void addMemberSuccess() {
                // After the friend is added, a dialog asks for a remark name.
                showToast("添加成功");
                mAddFriend.showMySteNameDialog("请输入备注名");
            }

            @Override
            protected void addMemberError(BaseBean<String> resultBean) {
                setErrorToast(resultBean);
            }
        };
    }

    //一级列表点击内容
    public void clickContent(MsgSearchBean msgSearchBean) {
        //联系人
        if (msgSearchBean.search_type == 0) {
            IntentUtils.startChatMsgActivity(MsgSearchActivity.this, msgSearchBean.getUid(), msgSearchBean.themeId);
            //记录搜索
            SearchRecordBean searchRecordBean = new SearchRecordBean();
            searchRecordBean.chat_type = "0";
            searchRecordBean.record_id = msgSearchBean.getUid();
            // The history name falls back to mark when the contact has no name.
            if (!TextUtils.isEmpty(msgSearchBean.getName())) {
                searchRecordBean.name = msgSearchBean.getName();
            } else {
                searchRecordBean.name = msgSearchBean.mark;
            }

            searchRecordBean.created = System.currentTimeMillis();
            sqliteDBService.insertSearchRecord(searchRecordBean);
            ActivityStack.getInstance().finishAllStack();//finish当前页面
        } else if (msgSearchBean.search_type == 1) {
            IntentUtils.startGroupMsgActivity(MsgSearchActivity.this, msgSearchBean.getUid(), msgSearchBean.themeId);
            //记录搜索
            SearchRecordBean searchRecordBean = new SearchRecordBean();
            searchRecordBean.chat_type = "1";
            searchRecordBean.record_id = msgSearchBean.getUid();
            searchRecordBean.name = msgSearchBean.getName();
            searchRecordBean.created = System.currentTimeMillis();
            sqliteDBService.insertSearchRecord(searchRecordBean);
            ActivityStack.getInstance().finishAllStack();//finish当前页面
        } else if (msgSearchBean.search_type == 2) {

            // An entry with an empty userId or "0" is treated as a directory node and opens
            // NewOrgMemberActivity at dir_id. Any other entry opens a chat with that user.
            if (TextUtils.isEmpty(msgSearchBean.user_id) || "0".equals(msgSearchBean.user_id)) {
                Intent intent = new Intent(this, NewOrgMemberActivity.class);
                intent.putExtra("isLoadData", true);
                intent.putExtra("dir_id", msgSearchBean.dir_id);
                startActivity(intent);
            } else
                IntentUtils.startChatMsgActivity(MsgSearchActivity.this, msgSearchBean.user_id, "0");
            ActivityStack.getInstance().finishAllStack();//finish当前页面
        } else if (msgSearchBean.search_type == 3) {
            // msg_type 0 or 2 opens the conversation at the matching message. The chat kind passed
            // is 0 for CHATMESSAGE, 1 for GROUPMESSAGE, 4 for ENTERPRISE, 3 for GUESTMESSAGE and 2
            // for anything else.
            if (msgSearchBean.msg_type == 0 || msgSearchBean.msg_type == 2) {
                Mylog.i("msgSearchBean.themeId === " + msgSearchBean.themeId);
                if (msgSearchBean.type == SimpleMessageType.CHATMESSAGE) {//好友列表跳转好友聊天
                    IntentUtils.startChatMsgActivity(MsgSearchActivity.this, msgSearchBean.getUid(), "0", msgSearchBean.themeId, msgSearchBean.getMsgId(), 0, msgSearchBean.create, keyWord);
                } else if (msgSearchBean.type == SimpleMessageType.GROUPMESSAGE) {//好友列表跳转讨论组聊天
                    IntentUtils.startChatMsgActivity(MsgSearchActivity.this, "0", msgSearchBean.getUid(), msgSearchBean.themeId, msgSearchBean.getMsgId(), 1, msgSearchBean.create, keyWord);
                } else if (msgSearchBean.type == SimpleMessageType.ENTERPRISE) {//好友列表跳转企业号聊天
                    IntentUtils.startChatMsgActivity(MsgSearchActivity.this, msgSearchBean.getUid(), "0", msgSearchBean.themeId, msgSearchBean.getMsgId(), 4, msgSearchBean.create, keyWord);
                } else if (msgSearchBean.type == SimpleMessageType.GUESTMESSAGE) { //访客
                    IntentUtils.startChatMsgActivity(MsgSearchActivity.this, msgSearchBean.getUid(), "0", msgSearchBean.themeId, msgSearchBean.getMsgId(), 3, msgSearchBean.create, keyWord);
                } else {
                    IntentUtils.startChatMsgActivity(MsgSearchActivity.this, msgSearchBean.getUid(), "0", msgSearchBean.themeId, msgSearchBean.getMsgId(), 2, msgSearchBean.create, keyWord);//服务账号和跳转群聊
                }
                ActivityStack.getInstance().finishAllStack();//finish当前页面
            } else {
                // Any other msg_type opens a second-level list of matches inside one conversation,
                // using the same kind codes except that there is no separate guest case.
                Intent intent;
                if (msgSearchBean.type == SimpleMessageType.CHATMESSAGE) {//好友列表搜索结果跳转好友二级列表
                    intent = CommonVar.getInstance().startChatSearch(MsgSearchActivity.this, msgSearchBean.msg_type, 0, msgSearchBean.id, keyWord, msgSearchBean.name, 0, msgSearchBean.msg_number);
                } else if (msgSearchBean.type == SimpleMessageType.GROUPMESSAGE) { //好友列表搜索结果跳转群聊二级列表
                    // Group lists are keyed by getUid(), while the other kinds pass the row's id
                    // field.
                    intent = CommonVar.getInstance().startChatSearch(MsgSearchActivity.this, msgSearchBean.msg_type, 1, msgSearchBean.getUid(), keyWord, msgSearchBean.name, 0, msgSearchBean.msg_number);

                } else if (msgSearchBean.type == SimpleMessageType.ENTERPRISE) {//好友列表搜索结果跳转企业号二级列表
                    intent = CommonVar.getInstance().startChatSearch(MsgSearchActivity.this, msgSearchBean.msg_type, 4, msgSearchBean.id, keyWord, msgSearchBean.name, 0, msgSearchBean.msg_number);

                } else {//好友列表搜索结果跳转服务号二级列表
                    intent = CommonVar.getInstance().startChatSearch(MsgSearchActivity.this, msgSearchBean.msg_type, 2, msgSearchBean.id, keyWord, msgSearchBean.name, 0, msgSearchBean.msg_number);
                }
                // If the second-level list returns RESULT_OK, onActivityResult closes this screen
                // too.
                startActivityForResult(intent, REQUEST_SEARCH);
            }
        } else if (msgSearchBean.search_type == 4) {//文件搜索
            // File rows reload the full message by its id; a missing message means the file was
            // deleted, and a toast is shown.
            Message delMessage = SQLiteDBService.getInstance().getChatMessage(msgSearchBean.getMsgId());
            if (delMessage == null) {
                ToastUtils.showTextToast(getApplicationContext(), "文件已删除", true, 60);
                return;
            }

            // Messages whose extend_type is "wps_online_edit" open in the online preview, and all
            // others open the file detail screen.
            if ("wps_online_edit".equals(delMessage.extend_type)) {
                startWpsFile(delMessage);
            } else {
                startFileDetailActivity(MsgSearchActivity.this, delMessage);
            }
        }else if (msgSearchBean.search_type == 5){
            IntentUtils.startChatMsgActivity(MsgSearchActivity.this, msgSearchBean.getUid(), msgSearchBean.themeId);
            ActivityStack.getInstance().finishAllStack();//finish当前页面
        }
    }

    /**
     * Casts the message's extend object to WpsOnlineEditBean, so it is only valid for the
     * "wps_online_edit" extend type checked by the caller. It opens FilePreviewActivity in preview
     * mode, with openType "1".
     */
    private void startWpsFile(Message delMessage) {
        WpsOnlineEditBean wpsBean = (WpsOnlineEditBean) delMessage.mIExtendTpye;
        String fileId = wpsBean.fileId;
        Intent intent = new Intent(MsgSearchActivity.this, FilePreviewActivity.class);
        intent.putExtra("type", wpsBean.fileType);
        intent.putExtra("fileName", wpsBean.fileName);
        intent.putExtra("id", fileId);
        intent.putExtra("intentType", 0);
        intent.putExtra("openType", "1");//预览
        startActivity(intent);

    }

    /**
     * Opens file details along one of three paths. With no link, a sent message (is_SendMessage 1)
     * opens its local copy in mode 4, otherwise a toast is shown. With a link, the text after the
     * last "=" is a storage id: a cached row with a type is used as is, otherwise a bean is built
     * from the message. A link "x/f?k=b9" gives storageId "b9" and url "x/f".
     */
    public void startFileDetailActivity(Context mContext, Message message) {
        if (message == null || message.link == null) {
            if (message.is_SendMessage == 1) {
                FileGroupDataBean bean = new FileGroupDataBean();
                bean.filePath = message.link_location;
                bean.name = message.filename;
                bean.size = message.len;
                // Divides by 1000 to get seconds, matching the System.currentTimeMillis() / 1000
                // used for link-based files.
                bean.created = message.created / 1000;
                // The extension is the text after the last dot; a name without a dot gives
                // lastIndexOf -1, so the whole filename becomes ext.
                bean.ext = message.filename.substring(message.filename.lastIndexOf(".") + 1);
                bean.type = FileUtils.getFileType(bean.ext);
                Intent intent = CommonVar.getInstance().startFileDetail(mContext, 4, 0, message, bean);
                startActivityForResult(intent, REQUEST_EDIT_FILE);
            } else
                ToastUtils.showTextToast(mContext, "文件不存在", true, 60);
            return;
        }
        int lastIndexOf = message.link.lastIndexOf("=");
        if (lastIndexOf > 0) {
            String storageId = message.link.substring(lastIndexOf + 1);
            FileGroupDataBean groupBean = SQLiteDBService.getInstance().getFileToStorageId(storageId);
            if (groupBean == null || groupBean.type == null) {
                FileGroupDataBean bean = new FileGroupDataBean();
                bean.storageId = storageId;
                // A link with no "?" after index 0 gets an empty url.
                int temp = message.link.lastIndexOf("?");
                if (temp > 0) {
                    bean.url = message.link.substring(0, temp);
                } else {
                    bean.url = "";
                }
                bean.name = message.filename;
                bean.filePath = message.link_location;
                bean.size = message.len;
                bean.created = System.currentTimeMillis() / 1000;
                bean.ext = message.filename.substring(message.filename.lastIndexOf(".") + 1);
                bean.type = FileUtils.getFileType(bean.ext);
                Intent intent = CommonVar.getInstance().startFileDetail(mContext, 8, 0, message, bean);
                startActivityForResult(intent, REQUEST_EDIT_FILE);
                return;
            } else {
                // A cached file row is opened with a plain startActivity, so its return does not
                // refresh this screen.
                mContext.startActivity(CommonVar.getInstance().startFileDetail(mContext, 8, 0, message, groupBean));
            }
        } else if (message.is_SendMessage == 1) {
            FileGroupDataBean bean = new FileGroupDataBean();
            bean.filePath = message.link_location;
            bean.name = message.filename;
            bean.size = message.len;
            bean.created = message.created / 1000;
            bean.ext = message.filename.substring(message.filename.lastIndexOf(".") + 1);
            bean.type = FileUtils.getFileType(bean.ext);
            Intent intent = CommonVar.getInstance().startFileDetail(mContext, 8, 0, message, bean);
            startActivityForResult(intent, REQUEST_EDIT_FILE);
        } else
            ToastUtils.showTextToast(mContext.getApplicationContext(), "文件不存在", true, 60);

    }

    @Override
    protected void click(View v) {
        // Each category label opens the detail search with the same search_type codes that
        // clickContent uses: 0 contacts, 2 directory, 1 groups, 3 chat records and 4 files.
        int viewId = v.getId();
        if (viewId == R.id.tv_cancel) {//点击取消
            onBackPressed();
        } else if (viewId == R.id.tv_contacts) {//点击联系人
            Intent intent0 = CommonVar.getInstance().startSearchDetail(MsgSearchActivity.this, 0, keyWord);
            startActivityForResult(intent0, REQUEST_SEARCH);
        } else if (viewId == R.id.tv_organization) {//点击通讯录
            Intent intent1 = CommonVar.getInstance().startSearchDetail(MsgSearchActivity.this, 2, keyWord);
            startActivityForResult(intent1, REQUEST_SEARCH);
        } else if (viewId == R.id.tv_group) {//点击群组
            Intent intent2 = CommonVar.getInstance().startSearchDetail(MsgSearchActivity.this, 1, keyWord);
            startActivityForResult(intent2, REQUEST_SEARCH);
        } else if (viewId == R.id.tv_message_record) {//聊天记录
            Intent intent = CommonVar.getInstance().startSearchDetail(MsgSearchActivity.this, 3, keyWord);
            startActivityForResult(intent, REQUEST_SEARCH);
        } else if (viewId == R.id.tv_file_msg) {//文件搜索
            Intent intent3 = CommonVar.getInstance().startSearchDetail(MsgSearchActivity.this, 4, keyWord);
            startActivityForResult(intent3, REQUEST_SEARCH);
        }
    }


    /**
     * The search key reruns loadData with the current keyWord, or shows a toast when it is empty.
     * Returning true consumes the action, and any other action is left to the default handling.
     */
    private TextView.OnEditorActionListener onEdListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // 判断actionId是否为软件盘上的搜索动作
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (TextUtils.isEmpty(keyWord)) {
                    ToastUtils.showTextToast(MsgSearchActivity.this, "请输入关键字", true, 60);
                } else {
                    loadData(keyWord);
                }
                return true;
            }
            return false;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are handled; cancelled screens leave this one as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // A detail screen that finished with a selection closes the search as well.
                case REQUEST_SEARCH:
                    finish();
                    break;

                case REQUEST_EDIT_FILE:
                    // Reloads the edited file's message, writes it to the message summary and
                    // broadcasts DELETE_MSG_FROM_SING_OR_GROUP so listeners for that action can
                    // refresh.
                    if (data != null && data.getStringExtra("message_id") != null) {
                        Message message = SQLiteDBService.getInstance().getChatMessage(data.getStringExtra("message_id"));
                        SQLiteDBService.getInstance().updateSimpleMsg(message);
                        Intent intent = new Intent();
                        intent.setAction(ConstantReceiver.DELETE_MSG_FROM_SING_OR_GROUP);
                        sendBroadcast(intent);
                    }
                    // Reruns the search so the results reflect the changed file.
                    if (TextUtils.isEmpty(keyWord)) {
                        ToastUtils.showTextToast(getApplicationContext(), "请输入关键字", true, 60);
                    } else
                        loadData(keyWord);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        //结束订阅
        if (mRxManager != null)
            mRxManager.clear();
        // Releases the PinyinSearch state set up in onCreate.
        PinyinSearch.getInstance().clear();
        super.onDestroy();
    }

}
