/*
 * Activity for a one-category search screen. It reads search_type and keyWord from the launching
 * intent, and on each edit of the search box it refills one shared result list. Local categories
 * are filled synchronously from the pinyin index or SQLite, while the organization category comes
 * back later from a network request. A two-child frame shows either the result list or a no-data
 * view. Tapping a content row opens a chat, group, org member, message context or file detail, and
 * a "more" row starts another instance of this activity with requestCode 100. When that child
 * returns RESULT_OK, this screen finishes with RESULT_OK too, so a chain of search screens unwinds
 * together.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevo.base.Utils.ActivityStack;
import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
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
import com.zalralix.ckg.ui.host.contact.pinyin.PinyinSearch;
import com.zalralix.ckg.ui.organization.orgmember.NewOrgMemberActivity;
import com.zalralix.ckg.ui.wps.FilePreviewActivity;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class SearchDetail extends BaseActivity {

    private InputMethodManager imm;

    /**
     * Backing list for the adapter. loadData and paserOrgSearch clear and refill this same object
     * rather than replacing it, so the adapter keeps seeing it. In onItemClick, bean_type 0 marks
     * content rows, 1 marks header rows (ignored on click) and 2 marks "more" rows.
     */
    private List<MsgSearchBean> contactSearch;
    private ContactSearchAdapter adapter;
    private ClearEditText ed_search;
    private TextView tv_cancel;
    /**
     * Trimmed search text. onNext compares it against the keyword a network request was sent with,
     * and clickContent passes it on to chat screens for highlighting.
     */
    public String keyWord;
    /**
     * Category 0 to 5 as labelled in initView; read from the intent in initData, defaulting to 0.
     */
    private int search_type;
    private ImageView iv_left_back;
    /**
     * Holds the result view at child index 0 and the no-data view at index 1; every visibility
     * toggle in this class addresses them by those indexes.
     */
    FrameLayout fl_search;
    private SQLiteDBService sqliteDBService;//数据库管理对象

    View search_view;
    private ListView lv_search;
    View search_no_data;
    /**
     * Assigned in initListener after the adapter callback that uses it is registered; it is only
     * read when the user taps add-friend, by which time it is set.
     */
    private UtilsAddFriend mAddFriend;
    private String user_id;
    /**
     * Collects the organization search subscription; onDestroy hands it back for clearing.
     */
    private RxManager mRxManager = new RxManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // contactSearch is created here, before initView builds the adapter around it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_detail);
        contactSearch = new ArrayList<>();
        // Registering with ActivityStack lets finishAllStack, called after a remark edit or a
        // guess-row tap, close this screen as well.
        ActivityStack.getInstance().addActivity(this);
        sqliteDBService = SQLiteDBService.getInstance();
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Gives PinyinSearch the theme's primary color before loadData calls searchUser or
        // searchGuessWant on it.
        PinyinSearch.getInstance().init(ContextCompat.getColor(this, R.color.colorPrimary));
    }

    @Override
    public void initView() {
        super.initView();
        ed_search = (ClearEditText) findViewById(R.id.clear_ed_search);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        fl_search = (FrameLayout) findViewById(R.id.fl_search);
        iv_left_back = (ImageView) findViewById(R.id.iv_left_back);
        // Both frames are inflated without a parent and are only attached to fl_search further
        // down.
        search_view = View.inflate(this, R.layout.frame_search_result, null);
        lv_search = (ListView) search_view.findViewById(R.id.lv_search);
        search_no_data = View.inflate(this, R.layout.view_search_no_data, null);
        // search_type comes from initData, so that method must have run first for the hint to
        // match the intent. A value outside 0 to 5 keeps the layout's default hint.
        switch (search_type) {
            case 0://好友
                ed_search.setHint(R.string.search_user);
                break;
            case 1://群组
                ed_search.setHint(R.string.search_group);
                break;
            case 2://企业架构
                ed_search.setHint(R.string.search_org);
                break;
            case 3://搜索消息
                ed_search.setHint(R.string.search_msg);
                break;
            case 4://搜索文件
                ed_search.setHint(R.string.search_file);
                break;
            case 5://猜你想输
                ed_search.setHint(R.string.guess_want);
                break;
        }
        // The insertion indexes fix the 0 = results, 1 = no data layout that every getChildAt call
        // relies on; adding views in another order would swap them.
        fl_search.addView(search_view, 0);
        fl_search.addView(search_no_data, 1);
        fl_search.getChildAt(0).setVisibility(View.VISIBLE);
        fl_search.getChildAt(1).setVisibility(View.GONE);//先隐藏无数据视图
        adapter = new ContactSearchAdapter(this, contactSearch);
        lv_search.setAdapter(adapter);
        // A keyword passed in by a parent search screen is shown with the cursor at its end and
        // searched immediately, so the child opens with results already listed.
        if (!TextUtils.isEmpty(keyWord)) {
            ed_search.setText(keyWord);
            ed_search.setSelection(keyWord.length());
            loadData(keyWord);
        }
        UIUtils.showSoftInputFromWindow(this, ed_search);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view consumes hide the soft keyboard before normal handling
        // continues.
        imm.hideSoftInputFromWindow(ed_search.getWindowToken(), 0);
        return super.onTouchEvent(event);
    }

    @Override
    public void initTitleView() {
        super.initTitleView();
    }

    @Override
    public void initListener() {
        super.initListener();
        tv_cancel.setOnClickListener(this);
        iv_left_back.setOnClickListener(this);
        ed_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Runs on every edit. An empty or whitespace-only box hides both frames, so
                // neither stale results nor "no data" stay on screen.
                keyWord = ed_search.getText().toString().trim();
                if (TextUtils.isEmpty(keyWord)) {
                    fl_search.getChildAt(0).setVisibility(View.GONE);
                    fl_search.getChildAt(1).setVisibility(View.GONE);
                    // Clears and notifies only when there is something to clear, avoiding a
                    // needless adapter refresh.
                    if (contactSearch.size() > 0) {
                        contactSearch.clear();
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Each keystroke re-runs the whole search for the current trimmed text.
                    loadData(keyWord);
                }
            }
        });
        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dispatches on row kind. Header rows (bean_type 1) deliberately do nothing.
                switch (contactSearch.get(position).getBean_type()) {
                    case 0:
                        clickContent(contactSearch.get(position));
                        break;
                    case 1:
                        break;
                    case 2://更多
                        // Opens the full list for that row's category with the current keyword;
                        // requestCode 100 is handled in onActivityResult so this screen closes
                        // when the child does.
                        Intent intent = new Intent(SearchDetail.this, SearchDetail.class);
                        intent.putExtra("keyWord", keyWord);
                        intent.putExtra("search_type", contactSearch.get(position).search_type);
                        SearchDetail.this.startActivityForResult(intent, 100);
                        break;
                }
            }
        });
        adapter.setCallBack(new ContactSearchAdapter.doCallBack() {
            @Override
            public void doAddFriend(String uid, String user_name) {
                // Prepares UtilsAddFriend with the target uid and the display name as remark, then
                // getFriendGroup starts the add flow, whose outcome arrives in the overrides
                // below.
                user_id = uid;
                mAddFriend.setMark_name(user_name);
                mAddFriend.setTo_uid(uid);
                mAddFriend.getFriendGroup();
            }
        });
        mAddFriend = new UtilsAddFriend(this, mRxManager) {
            @Override
            protected void editMarkSuccess(String name) {
                // A successful remark edit closes every activity registered in ActivityStack,
                // including this one.
                ActivityStack.getInstance().finishAllStack();
            }

            @Override
            protected void addMemberSuccess() {
                // After the member is added, the remark-name dialog is shown; saving it leads to
                // editMarkSuccess.
                showToast("添加成功");
                mAddFriend.showMySteNameDialog("请输入备注名");
            }

            @Override
            protected void addMemberError(BaseBean<String> baseBean) {
                setErrorToast(baseBean);
            }
        };
    }

    /**
     * 点击当前内容的事件-type=0
     *
     * @param msgSearchBean
     */
    private void clickContent(MsgSearchBean msgSearchBean) {
        // Branches on the row's category, not this screen's search_type, so a row opened here can
        // differ in category from the current screen.
        Mylog.i("msgSearchBean.search_type == " + msgSearchBean.search_type +
                "==msg_type === " + msgSearchBean.msg_type);
        if (msgSearchBean.search_type == 0) {//好友
            IntentUtils.startChatMsgActivity(this, msgSearchBean.getUid(), msgSearchBean.themeId);
            //先创建一个对象
            SearchRecordBean searchRecordBean = new SearchRecordBean();
            // Friend rows go into search history with chat_type "0". Name falls back to mark when
            // empty, and created is in milliseconds.
            searchRecordBean.chat_type = "0";
            searchRecordBean.record_id = msgSearchBean.getUid();
            if (!TextUtils.isEmpty(msgSearchBean.getName()))
                searchRecordBean.name = msgSearchBean.getName();
            else
                searchRecordBean.name = msgSearchBean.mark;
            searchRecordBean.created = System.currentTimeMillis();
            sqliteDBService.insertSearchRecord(searchRecordBean);
            finish();
        } else if (msgSearchBean.search_type == 1) {//群组
            IntentUtils.startGroupMsgActivity(this, msgSearchBean.getUid(), msgSearchBean.themeId);
            //先创建一个对象
            SearchRecordBean searchRecordBean = new SearchRecordBean();
            // Group rows are recorded the same way with chat_type "1" but without the mark
            // fallback.
            searchRecordBean.chat_type = "1";
            searchRecordBean.record_id = msgSearchBean.getUid();
            searchRecordBean.name = msgSearchBean.getName();
            searchRecordBean.created = System.currentTimeMillis();
            sqliteDBService.insertSearchRecord(searchRecordBean);
            finish();
        } else if (msgSearchBean.search_type == 2) {//企业架构
            // An empty or "0" user_id means the member is not yet a friend, so the org member
            // screen opens at dir_id with reloading requested. Otherwise a one-to-one chat opens.
            // This branch leaves the search screen open.
            if (TextUtils.isEmpty(msgSearchBean.user_id) || "0".equals(msgSearchBean.user_id)) {//没有加好友
                Intent intent = new Intent(this, NewOrgMemberActivity.class);
                intent.putExtra("isLoadData", true);//重新加载
                intent.putExtra("dir_id", msgSearchBean.dir_id);
                startActivity(intent);
            } else {//已加好友
                IntentUtils.startChatMsgActivity(this, msgSearchBean.user_id, "0");
            }
        } else if (msgSearchBean.search_type == 3) {//消息搜索
            // msg_type 0 or 2 jumps straight into the conversation at the matched message. The
            // integer argument encodes the conversation kind: 0 chat, 1 group, 4 enterprise, 3
            // guest, 2 anything else.
            if (msgSearchBean.msg_type == 0 || msgSearchBean.msg_type == 2) {
                if (msgSearchBean.type == SimpleMessageType.CHATMESSAGE) {
                    IntentUtils.startChatMsgActivity(this, msgSearchBean.getUid(), "0", msgSearchBean.themeId, msgSearchBean.getMsgId(), 0, msgSearchBean.create, keyWord);

                } else if (msgSearchBean.type == SimpleMessageType.GROUPMESSAGE) {
                    // Group messages pass "0" as the first id and the group uid second, the
                    // reverse of the other kinds.
                    IntentUtils.startChatMsgActivity(this, "0", msgSearchBean.getUid(), msgSearchBean.themeId, msgSearchBean.getMsgId(), 1, msgSearchBean.create, keyWord);
                } else if (msgSearchBean.type == SimpleMessageType.ENTERPRISE) {
                    IntentUtils.startChatMsgActivity(this, msgSearchBean.getUid(), "0", msgSearchBean.themeId, msgSearchBean.getMsgId(), 4, msgSearchBean.create, keyWord);
                } else if (msgSearchBean.type == SimpleMessageType.GUESTMESSAGE) {
                    IntentUtils.startChatMsgActivity(this, msgSearchBean.getUid(), "0", msgSearchBean.themeId, msgSearchBean.getMsgId(), 3, msgSearchBean.create, keyWord);
                } else {
                    IntentUtils.startChatMsgActivity(this, msgSearchBean.getUid(), "0", msgSearchBean.themeId, msgSearchBean.getMsgId(), 2, msgSearchBean.create, keyWord);
                }
                // RESULT_OK makes a parent search screen that started this one with request 100
                // finish as well.
                setResult(Activity.RESULT_OK);//关闭此界面
                finish();
            } else {
                // Other msg_type values open a per-conversation search list using msg_number. The
                // group case passes getUid while the rest pass id, and the search screen stays
                // open.
                if (msgSearchBean.type == SimpleMessageType.CHATMESSAGE) {
                    startActivity(CommonVar.getInstance().startChatSearch(this, msgSearchBean.msg_type, 0, msgSearchBean.id, keyWord, msgSearchBean.name, 0, msgSearchBean.msg_number));

                } else if (msgSearchBean.type == SimpleMessageType.GROUPMESSAGE) {
                    startActivity(CommonVar.getInstance().startChatSearch(this, msgSearchBean.msg_type, 1, msgSearchBean.getUid(), keyWord, msgSearchBean.name, 0, msgSearchBean.msg_number));

                } else if (msgSearchBean.type == SimpleMessageType.ENTERPRISE) {
                    startActivity(CommonVar.getInstance().startChatSearch(this, msgSearchBean.msg_type, 4, msgSearchBean.id, keyWord, msgSearchBean.name, 0, msgSearchBean.msg_number));

                } else if (msgSearchBean.type == SimpleMessageType.GUESTMESSAGE) {
                    startActivity(CommonVar.getInstance().startChatSearch(this, msgSearchBean.msg_type, 3, msgSearchBean.id, keyWord, msgSearchBean.name, 0, msgSearchBean.msg_number));

                } else {
                    startActivity(CommonVar.getInstance().startChatSearch(this, msgSearchBean.msg_type, 2, msgSearchBean.id, keyWord, msgSearchBean.name, 0, msgSearchBean.msg_number));
                }
            }
        } else if (msgSearchBean.search_type == 4) {//搜索文件
            // The file row only carries a message id; the message is reloaded so the current file
            // state is used, and a missing message counts as a deleted file.
            Message message = SQLiteDBService.getInstance().getChatMessage(msgSearchBean.getMsgId());
            if (message == null) {//文件已删除
                ToastUtils.showTextToast(getApplicationContext(), "文件已删除", true, 60);
                return;
            }
            // Online-edit files go to the preview screen. All others go through the link-based
            // routing in startFileDetailActivity.
            if ("wps_online_edit".equals(message.extend_type)) {//在线编辑文件
                startWpsFile(message);
            } else {
                startFileDetailActivity(this, message);
            }
        } else if (msgSearchBean.search_type == 5) {//猜你想输
            // Opens the chat and then closes every registered activity, including this one.
            IntentUtils.startChatMsgActivity(this, msgSearchBean.getUid(), msgSearchBean.themeId);
            //关闭整个stack
            ActivityStack.getInstance().finishAllStack();
        }
    }

    /**
     * 打开在线编辑文件
     *
     * @param message
     */
    private void startWpsFile(Message message) {
        // The cast relies on clickContent only calling this for messages whose extend_type is
        // "wps_online_edit".
        WpsOnlineEditBean wpsOnlineEditBean = (WpsOnlineEditBean) message.mIExtendTpye;
        String fileId = wpsOnlineEditBean.fileId;
        Intent intent = new Intent(this, FilePreviewActivity.class);
        intent.putExtra("type", wpsOnlineEditBean.fileType);
        intent.putExtra("fileName", wpsOnlineEditBean.fileName);
        intent.putExtra("id", fileId);
        intent.putExtra("intentType", 0);
        // intentType 0 and openType "1" tell FilePreviewActivity to open the file for online
        // editing.
        intent.putExtra("openType", "1");//在线编辑文件打开方式为"1"
        startActivity(intent);
    }

    /**
     * 跳转到文件详情
     *
     * @param mContext
     * @param message
     */
    public void startFileDetailActivity(Context mContext, Message message) {
        if (message != null && message.link != null) {//文件存在
            // The part after the last '=' in the link is treated as a cloud storage id. A link
            // with no '=' (pos -1) or one starting with '=' (pos 0) is handled as a local or
            // shared file.
            int pos = message.link.lastIndexOf("=");
            if (pos <= 0) {//文件消息为本地文件或共享文件
                // Per the existing comment, a sent message (is_SendMessage 1) guarantees the file
                // is on disk. The detail bean is built from the message: created goes from
                // milliseconds to seconds, and ext is the text after the last dot, or the whole
                // name when there is no dot.
                if (message.is_SendMessage == 1) {//表示文件一定存在
                    FileGroupDataBean fileGroupDataBean = new FileGroupDataBean();
                    fileGroupDataBean.filePath = message.link_location;//设置路径（下载到本地的路径）
                    fileGroupDataBean.name = message.filename;//设置文件名称
                    fileGroupDataBean.size = message.len;//大小
                    fileGroupDataBean.created = message.created / 1000;
                    fileGroupDataBean.ext = message.filename.substring(message.filename.lastIndexOf(".") + 1);
                    fileGroupDataBean.type = FileUtils.getFileType(fileGroupDataBean.ext);
                    // Source code 8 with request 104, so onActivityResult can refresh the list
                    // when the detail screen returns data.
                    startActivityForResult(CommonVar.getInstance().startFileDetail(mContext,
                            8, 0, message, fileGroupDataBean), 104);
                } else {
                    ToastUtils.showTextToast(mContext.getApplicationContext(), "文件不存在", true, 60);
                }
            } else {//文件消息为云盘文件
                // Example: link "a?b=xyz" gives pos 3 and storageId "xyz".
                String storageId = message.link.substring(pos + 1);
                FileGroupDataBean fileGroupDataBean = SQLiteDBService.getInstance().getFileToStorageId(storageId);
                // A cached record with a known type opens the detail with source code 4, started
                // from mContext without a result, so no refresh follows.
                if (fileGroupDataBean != null && fileGroupDataBean.type != null) {
                    mContext.startActivity(CommonVar.getInstance().startFileDetail(mContext,
                            4, 0, message, fileGroupDataBean));
                } else {
                    FileGroupDataBean fileGroupDataBeanTemp = new FileGroupDataBean();
                    fileGroupDataBeanTemp.storageId = storageId;
                    // With the same example, the last '?' is at 1, so url becomes "a". A missing
                    // '?' or one at index 0 leaves url empty.
                    int end = message.link.lastIndexOf("?");
                    if (end > 0) {
                        fileGroupDataBeanTemp.url = message.link.substring(0, end);
                    } else {
                        fileGroupDataBeanTemp.url = "";
                    }
                    fileGroupDataBeanTemp.name = message.filename;
                    fileGroupDataBeanTemp.filePath = message.link_location;
                    fileGroupDataBeanTemp.size = message.len;
                    // Uses the current time in seconds because no stored record exists for this
                    // storage id.
                    fileGroupDataBeanTemp.created = System.currentTimeMillis() / 1000;
                    fileGroupDataBeanTemp.ext = message.filename.substring(message.filename.lastIndexOf(".") + 1);
                    fileGroupDataBeanTemp.type = FileUtils.getFileType(fileGroupDataBeanTemp.ext);
                    Intent intent = CommonVar.getInstance().startFileDetail(mContext,
                            8, 0, message, fileGroupDataBeanTemp);
                    startActivityForResult(intent, 104);
                }
            }
        } else {//文件为本地文件，可能处在上传或下载状态
            // A null link means the file is still local and may be uploading or downloading. Only
            // a sent message opens the detail, using the same bean fields as the local branch
            // above.
            if (message.is_SendMessage == 1) {//表示文件一定存在
                FileGroupDataBean fileGroupDataBeanTemp = new FileGroupDataBean();
                fileGroupDataBeanTemp.filePath = message.link_location;//设置路径（下载到本地的路径）
                fileGroupDataBeanTemp.name = message.filename;//设置文件名称
                fileGroupDataBeanTemp.size = message.len;
                fileGroupDataBeanTemp.created = message.created / 1000;
                fileGroupDataBeanTemp.ext = message.filename.substring(message.filename.lastIndexOf(".") + 1);
                fileGroupDataBeanTemp.type = FileUtils.getFileType(fileGroupDataBeanTemp.ext);
                startActivityForResult(CommonVar.getInstance()
                        .startFileDetail(mContext, 8, 0, message, fileGroupDataBeanTemp), 104);
            } else {
                ToastUtils.showTextToast(mContext, "文件不存在", true, 60);
            }
        }
    }


    /*--------------加载数据-------------*/

    /**
     * 加载数据
     */
    private void loadData(String keyWord) {
        // Clears and notifies before filling, so rows from the previous keyword vanish even when
        // the new search returns nothing.
        contactSearch.clear();
        adapter.notifyDataSetChanged();
        // The adapter gets the keyword it uses for highlighting before rows are added.
        adapter.setKeyWord(keyWord);
        switch (search_type) {
            case 0://好友
                ArrayList<MsgSearchBean> users = PinyinSearch.getInstance().searchUser(keyWord);
                if (users != null)
                    contactSearch.addAll(users);
                break;
            case 1://群组
                List<MsgSearchBean> data = sqliteDBService.getGroupSearch(keyWord);
                if (data != null) {
                    contactSearch.addAll(data);
                }
                break;
            case 2://企业架构
                searchOrganization(keyWord);
                // Returns before the visibility update: the list stays empty and the frames keep
                // their previous state until onNext or paserOrgSearch updates them.
                return;//请求成功之后会自己更新adapter
            case 3://搜索消息
                List<MsgSearchBean> messages = sqliteDBService.getAllMessageSearch(keyWord);
                if (messages != null)
                    contactSearch.addAll(messages);
                break;
            case 4://搜索文件
                List<MsgSearchBean> files = sqliteDBService.searchAllFileMsg(keyWord);
                if (files != null)
                    contactSearch.addAll(files);
                break;
            case 5://猜你想输
                ArrayList<MsgSearchBean> guesses = PinyinSearch.getInstance()
                        .searchGuessWant(keyWord, false);
                if (guesses != null)
                    contactSearch.addAll(guesses);
                break;
        }
        //设置文字变色
        for (MsgSearchBean msgSearchBean : contactSearch) {
            if (msgSearchBean.getBean_type() == 0) {//内容item
                if (msgSearchBean.search_type == 1) {
                    setSearchGroup(msgSearchBean);//群组
                } else if (msgSearchBean.search_type == 2) {
                    setSearchOrg(msgSearchBean);
                }
            }
        }
        // A non-empty result shows the list and refreshes it. Otherwise the no-data view replaces
        // it.
        if (contactSearch.size() > 0) {
            fl_search.getChildAt(0).setVisibility(View.VISIBLE);
            fl_search.getChildAt(1).setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        } else {
            fl_search.getChildAt(0).setVisibility(View.GONE);
            fl_search.getChildAt(1).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 企业架构
     *
     * @param msgSearchBean
     */
    private void setSearchOrg(MsgSearchBean msgSearchBean) {
        // Name and message are highlighted independently, each only when non-empty.
        if (!TextUtils.isEmpty(msgSearchBean.getName()))
            msgSearchBean.spName = StringUtils.getSearchString(this, keyWord, msgSearchBean.getName());
        if (!TextUtils.isEmpty(msgSearchBean.getMessage())) {
            msgSearchBean.spMessage = StringUtils.getSearchString(this, keyWord, msgSearchBean.getMessage());
        }
    }

    /**
     * 设置文字变色
     *
     * @param msgSearchBean
     */
    private void setSearchGroup(MsgSearchBean msgSearchBean) {
        //设置群组文字变色
        switch (msgSearchBean.group_type) {
            // group_type picks which field matched the keyword: 0 highlights the group name, 1 the
            // mark, and 2 to 4 the user name, all into spMessage except case 0. Any other value
            // leaves the spans unset.
            case 0:
                if (!TextUtils.isEmpty(msgSearchBean.getName())) {
                    msgSearchBean.spName = StringUtils.getSearchString(this, keyWord, msgSearchBean.getName());
                }
                break;
            case 1:
                msgSearchBean.spMessage = StringUtils.getSearchString(this, keyWord, msgSearchBean.mark);
                break;
            case 2:
                msgSearchBean.spMessage = StringUtils.getSearchString(this, keyWord, msgSearchBean.user_name);
                break;
            case 3:
                msgSearchBean.spMessage = StringUtils.getSearchString(this, keyWord, msgSearchBean.user_name);
                break;
            case 4:
                msgSearchBean.spMessage = StringUtils.getSearchString(this, keyWord, msgSearchBean.user_name);
                break;
        }
    }

    /**
     * 访问企业架构-搜索
     */
    private void searchOrganization(final String keyWord) {
        // Sends the keyword to the server and delivers the response on the main thread through
        // io_main. keyWord is captured final so onNext can tell which request it belongs to.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().
                searchUserInDir(NetJsonParameterUtils.searchUserInDir(this, keyWord))
                .compose(RxSchedulerHelper.<BaseBean<List<OrgSearchBean>>>io_main())
                .subscribe(new Subscriber<BaseBean<List<OrgSearchBean>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged: the list cleared by loadData stays empty and
                        // the frames are not toggled.
                        Log.e("searchOrganization", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<List<OrgSearchBean>> listBaseBean) {
                        // Drops stale responses. Example: a request for "zh" is still in flight
                        // when the user types "zha"; the "zh" reply no longer matches the field
                        // and is ignored, so only the latest keyword's results show.
                        if (!keyWord.equals(SearchDetail.this.keyWord)) {
                            return;
                        }
                        // result 1 is success. Empty data shows the no-data view, and any other
                        // result code changes nothing on screen.
                        if (listBaseBean.result == 1) {
                            if (listBaseBean.data != null && listBaseBean.data.size() > 0) {
                                paserOrgSearch(listBaseBean.data);
                            } else {
                                fl_search.getChildAt(0).setVisibility(View.GONE);
                                fl_search.getChildAt(1).setVisibility(View.VISIBLE);

                            }
                        }
                    }
                }));
    }

    /**
     * 解析请求到的内容
     *
     * @param data
     */
    private void paserOrgSearch(List<OrgSearchBean> data) {
        // Builds into a local list shadowing the field, so the shown list is only replaced once
        // fully assembled.
        List<MsgSearchBean> contactSearch = new ArrayList<>();
        // A header row (bean_type 1, uid "0", category 2) always comes first. Because of it the
        // list handed to notifySearchAdapter is never empty, so the result view is shown.
        MsgSearchBean msgSearchBeanHeader = new MsgSearchBean();
        msgSearchBeanHeader.setUid("0");
        msgSearchBeanHeader.search_type = 2;
        msgSearchBeanHeader.setBean_type(1);
        contactSearch.add(msgSearchBeanHeader);
        for (int i = 0; i < data.size(); i++) {
            MsgSearchBean msgSearchBean = new MsgSearchBean();
            msgSearchBean.setUid(data.get(i).topDirId);
            // A userId of "0" means not a friend, and the entry's own id becomes dir_id. Friends
            // use the id of the last pathArr element, or target when pathArr is empty;
            // clickContent then opens a chat via user_id instead.
            if ("0".equals(data.get(i).userId)) {//不是好友
                msgSearchBean.dir_id = data.get(i).id;
            } else {//是好友
                //读取pathArr数组，取最末处元素的id
                int index = data.get(i).pathArr.size();
                if (index > 0) {
                    msgSearchBean.dir_id = data.get(i).pathArr.get(index - 1).id;
                } else {
                    msgSearchBean.dir_id = data.get(i).target;
                }
            }
            List<OrgSearchBean.PathArrBean> pathArr = data.get(i).pathArr;
            if (pathArr != null && pathArr.size() > 0) {
                // Appends path names from last to first, each after a "-". Example: subName
                // "Sales" with pathArr [A, B] becomes "Sales-B-A".
                for (int j = pathArr.size() - 1; j > -1; j--) {
                    OrgSearchBean.PathArrBean pathArrBean = pathArr.get(j);
                    data.get(i).subName += "-";
                    data.get(i).subName += pathArrBean.name;
                }
            }
            msgSearchBean.search_type = 2;
            msgSearchBean.setName(data.get(i).name);
            msgSearchBean.user_id = data.get(i).userId;
            msgSearchBean.setMessage(data.get(i).subName);
            contactSearch.add(msgSearchBean);
        }
        //先清除数据
        this.contactSearch.clear();
        this.contactSearch.addAll(contactSearch);
        notifySearchAdapter();
    }

    /**
     * 更新Adapter
     */
    private void notifySearchAdapter() {
        // Highlights content rows only. Message rows (category 3) highlight the plain message, and
        // the others are prefixed with "包含：" and use getSearchOtherStr.
        for (MsgSearchBean contact : contactSearch) {
            if (contact.getBean_type() == 0) {
                if (!TextUtils.isEmpty(contact.getName()))//先设置Name
                    contact.spName = StringUtils.getSearchString(this, keyWord, contact.getName());
                if (!TextUtils.isEmpty(contact.getMessage())) {//设置Message
                    if (contact.search_type == 3) {//消息
                        contact.spMessage = StringUtils.getSearchString(this, keyWord, contact.getMessage());
                    } else {//企业架构
                        contact.spMessage = StringUtils.getSearchOtherStr(this, keyWord, "包含：" + contact.getMessage());
                    }
                }
            }
        }
        if (contactSearch.size() > 0) {
            fl_search.getChildAt(0).setVisibility(View.VISIBLE);
            fl_search.getChildAt(1).setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        } else {
            fl_search.getChildAt(0).setVisibility(View.GONE);
            fl_search.getChildAt(1).setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void initData() {
        super.initData();
        // Missing extras give category 0 and a null keyword, which initView treats as empty and
        // skips the initial search.
        search_type = getIntent().getIntExtra("search_type", 0);
        keyWord = getIntent().getStringExtra("keyWord");
    }

    @Override
    protected void click(View v) {
        super.click(v);
        int id = v.getId();
        // Cancel returns RESULT_OK so any parent search screen waiting on request 100 closes as
        // well. The back arrow finishes without a result, returning to the parent.
        if (id == R.id.tv_cancel) {
            setResult(Activity.RESULT_OK);
            finish();
        } else if (id == R.id.iv_left_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the subscriptions held by RxManager before the activity goes, including the
        // organization request added in searchOrganization.
        if (mRxManager != null) {
            mRxManager.clear();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // A child search screen that closed with RESULT_OK closes this one too, propagating up
            // the chain.
            if (requestCode == 100) {
                setResult(Activity.RESULT_OK);
                finish();
            } else if (requestCode == 104) {
                // Returning from file detail without data leaves the list as is. With data, the
                // search is re-run so rows reflect the file's new state, or a toast asks for a
                // keyword when the box is empty.
                if (data == null) {//不进入聊天
                } else {
                    if (!TextUtils.isEmpty(keyWord)) {
                        loadData(keyWord);
                    } else {
                        ToastUtils.showTextToast(getApplicationContext(), "请输入关键字", true, 60);
                    }
                }
            }
        }
    }
}
