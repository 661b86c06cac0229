/*
 * Searches the messages of one conversation for a keyword and lists the hits, taken either from
 * the local SQLite service or from the server search API depending on search_type. initData reads
 * the intent extras that fix the chat type, the conversation id, the keyword and the first hit
 * count. initView binds contactSearch to a ChatSearchAdapter, and both initLoad and loadCouldMsg
 * refill that same list in place before notifying the adapter. Tapping the cloud-search label sets
 * search_type to 1, and nothing in this class sets it back, so later taps on a hit open
 * CouldMsgDetailActivity instead of ChatActivity. Server requests are registered with mRxManager,
 * which onDestroy clears.
 */
package com.zalralix.ckg.ui.host.contact.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.MsgSearchBean;
import com.quadevo.common.bean.SearchMsgBean;
import com.quadevo.common.bean.SimpleUserBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.xmpp.xmpp.bean.SimpleMessageType;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.host.contact.adapter.ChatSearchAdapter;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.search.could.CouldMsgDetailActivity;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import rx.Subscriber;
import rx.Subscription;

/**
 * Shows messages matching keyWord within one conversation. search_type 0 reads the local database
 * and search_type 1 queries the server. chat_type 1 is keyed by the group id in chatId, while chat
 * types 0, 2 and 4 are keyed by mix_id.
 */
public class ChatSearchActivity extends BaseActivity {

    /**
     * tv_search_could is the label that starts a server search; it is hidden when the screen
     * starts on the server path or after a successful server search.
     */
    private TextView tv_search_title, tv_search_could;
    /**
     * chatId is the peer uid or the group id from the intent; mix_id is derived from it in
     * initData and used only by local searches of chat types 0, 2 and 4.
     */
    private String chatId, mix_id;
    private int chat_type;
    SQLiteDBService sqLiteDBService;
    /**
     * The adapter and the click listener share this list, so it is cleared and refilled rather
     * than replaced.
     */
    private List<MsgSearchBean> contactSearch;
    private ListView lv_chat_search;
    private SecondTitleBarViewTv titleBar;
    private String keyWord;
    ChatSearchAdapter searchAdapter;
    /**
     * 0 means local database results and 1 means server results; clickOperation reads it at tap
     * time to pick the target screen.
     */
    private int search_type;
    private String titleName;
    /**
     * Starts as the "number" extra and is overwritten with the server hit count after a successful
     * cloud search.
     */
    int msg_number;
    private RxManager mRxManager = new RxManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_chat_search);
        sqLiteDBService = SQLiteDBService.getInstance();
    }

    @Override
    public void initTitleView() {
        super.initTitleView();
        titleBar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        // titleName is assigned in initData, so it is null here unless that has already run; when
        // it is null the title bar keeps its default text.
        if (titleName != null)
            titleBar.setTitleText(titleName);
        titleBar.getIvleft().setImageResource(R.drawable.back_arrow);
        titleBar.getIvleft().setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        contactSearch = new ArrayList<>();
        chat_type = getIntent().getIntExtra("chat_type", 0);
        chatId = getIntent().getStringExtra("id");
        titleName = getIntent().getStringExtra("titleName");
        // mix_id is built from the own uid and chatId only for these chat types. For any other type
        // it stays null.
        if (chat_type == 0 || chat_type == 2 || chat_type == 4) {
            mix_id = StringUtils.getMixId(CommonVar.getInstance().getPerferceMap().get("uid"), chatId);
            // Chat types 0 and 4 replace the intent title with the cached user's name when a
            // SimpleUserBean exists for chatId; type 2 keeps the intent title.
            if (chat_type == 0 || chat_type == 4) {
                SimpleUserBean simpleUserBean = CommonVar.getInstance().getSimpleUser(chatId, "0");
                if (simpleUserBean != null) {
                    titleName = simpleUserBean.getName();
                }
            }
        }
        keyWord = getIntent().getStringExtra("keyWord");
        search_type = getIntent().getIntExtra("search_type", 0);
        msg_number = getIntent().getIntExtra("number", 0);
    }

    @Override
    public void initView() {
        super.initView();
        tv_search_title = (TextView) findViewById(R.id.tv_search_title);
        tv_search_could = (TextView) findViewById(R.id.tv_search_could);
        lv_chat_search = (ListView) findViewById(R.id.lv_chat_search);
        // The adapter receives titleName as it stands now, so later changes to the field do not
        // reach it.
        searchAdapter = new ChatSearchAdapter(this, contactSearch, titleName);
        lv_chat_search.setAdapter(searchAdapter);
        // The header shows the count passed in the intent, not the number of rows loaded;
        // loadCouldMsg rewrites it with the server count.
        tv_search_title.setText("共" + msg_number + "条与\"" + keyWord + "\"相关的记录");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.iv_left) {
            onBackPressed();
        } else if (viewId == R.id.tv_search_could) {
            // Setting search_type before loading makes taps in the refreshed list open the server
            // message detail screen.
            search_type = 1;
            loadCouldMsg();
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        tv_search_could.setOnClickListener(this);
        lv_chat_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes contactSearch directly, which works because the adapter was
                // built on the same list.
                clickOperation(contactSearch.get(position));
            }
        });
    }

    private void clickOperation(MsgSearchBean searchBean) {
        if (search_type == 1) {
            Intent intent = new Intent(ChatSearchActivity.this, CouldMsgDetailActivity.class);
            intent.putExtra("message_id", searchBean.getMsgId());
            intent.putExtra("titleName", titleName);
            intent.putExtra("CHAT_TYPE", chat_type);
            intent.putExtra("keyWord", keyWord);
            // The subject fields are filled only for server rows, in createMsgSearch.
            intent.putExtra("theme_id", searchBean.themeId);
            intent.putExtra("theme_name", searchBean.subject_name);
            intent.putExtra("subject_delete", searchBean.subject_delete);
            // createMsgSearch sets ENTERPRISE when the server flags the message as an enterprise
            // message.
            if (searchBean.type == SimpleMessageType.ENTERPRISE)
                intent.putExtra("isEnterprise", true);
            // Groups pass gid, while chat types 0, 2 and 4 pass to_uid.
            if (chat_type == 1) {
                intent.putExtra("gid", chatId);
            } else if (chat_type == 0 || chat_type == 2 || chat_type == 4) {
                intent.putExtra("to_uid", chatId);
            }
            startActivity(intent);
        } else {
            Intent intent = new Intent(ChatSearchActivity.this, ChatActivity.class);
            intent.putExtra("CHAT_TYPE", chat_type);
            // Every chat type other than 1 passes chatId as to_uid here.
            if (chat_type == 1) {
                intent.putExtra("gid", chatId);
            } else if (chat_type == 2 || chat_type == 0) {
                intent.putExtra("to_uid", chatId);
            } else {
                intent.putExtra("to_uid", chatId);
            }
            // message_id carries the hit's create timestamp rather than a message id;
            // search_msg_id carries the row's id.
            intent.putExtra("message_id", searchBean.create);
            intent.putExtra("searchKeyWord", keyWord);
            intent.putExtra("theme_id", searchBean.themeId);
            intent.putExtra("search_msg_id", searchBean.id);
            startActivity(intent);
        }
    }

    @Override
    public void initLoad() {
        super.initLoad();
        // The local query is chosen by chat type; a type other than 0, 1, 2 or 4 leaves searches
        // null and the list unchanged.
        if (search_type == 0) {
            List<MsgSearchBean> searches = null;
            switch (chat_type) {
                case 2:
                    searches = sqLiteDBService.searchAllMsgToMixId(keyWord, mix_id);
                    break;
                case 1:
                    searches = sqLiteDBService.searchAllMsgToGid(keyWord, chatId);
                    break;
                case 4:
                    searches = sqLiteDBService.searchAllMsgToMixId(keyWord, mix_id);
                    break;
                case 0:
                    searches = sqLiteDBService.searchAllMsgToMixId(keyWord, mix_id);
                    break;
            }
            if (searches != null) {
                contactSearch.clear();
                contactSearch.addAll(searches);
                // Builds the highlighted text for each row before the single adapter refresh.
                for (MsgSearchBean searchBean : contactSearch) {
                    setSearchMsg(searchBean);
                }
                searchAdapter.notifyDataSetChanged();
            }
        } else {
            // When the screen starts on the server path, the cloud label is hidden at once because
            // that search is already under way.
            tv_search_could.setVisibility(View.GONE);
            loadCouldMsg();
        }
    }

    private void setSearchMsg(MsgSearchBean searchBean) {
        // Rows with empty message text keep whatever spMessage they had. Server rows (search_type
        // 3) get plain keyword highlighting, and other rows get the text prefixed with a
        // "contains:" label.
        if (!TextUtils.isEmpty(searchBean.getMessage())) {
            if (searchBean.search_type == 3) {
                searchBean.spMessage = StringUtils.getSearchString(this, keyWord, searchBean.getMessage());
            } else {
                searchBean.spMessage = StringUtils.getSearchOtherStr(this, keyWord, "包含：" + searchBean.getMessage());
            }
        }
    }


    @Override
    protected void onDestroy() {
       // Releases the server search subscriptions collected in loadCouldMsg before the activity is
       // torn down.
       if (mRxManager!=null){
           mRxManager.clear();
       }
        super.onDestroy();
    }

    private void loadCouldMsg() {
        RequestBody body;
        // Groups put "0" in the first slot and the gid second. Other chat types put chatId first and
        // "0" second.
        if (chat_type == 1)
            body = NetJsonParameterUtils.searchList(this, "0", chatId, keyWord);
        else
            body = NetJsonParameterUtils.searchList(this, chatId, "0", keyWord);
        // The call is composed with io_main, so the callbacks below can update views directly.
        Subscription subscription = NetWorks.getInstance().getCommonRequestJsonApi()
                .searchList(body)
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<List<SearchMsgBean>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged, and the list, the title and the cloud label
                        // stay as they were.
                        Log.e("searchList", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<List<SearchMsgBean>> response) {
                        // result 1 means success. The list is rebuilt from the response, which
                        // drops any local hits, and the title count becomes the server hit count.
                        // Any other result shows an error toast and leaves the list alone.
                        if (response.result == 1) {
                            contactSearch.clear();
                            for (SearchMsgBean searchMsgBean : response.data) {
                                MsgSearchBean searchBean = createMsgSearch(searchMsgBean);
                                contactSearch.add(searchBean);
                            }
                            msg_number = contactSearch.size();
                            tv_search_title.setText("共" + msg_number + "条与\"" + keyWord + "\"相关的记录");
                            tv_search_could.setVisibility(View.GONE);
                            searchAdapter.notifyDataSetChanged();
                        } else {
                            setErrorToast(response);
                        }
                    }
                });
        mRxManager.add(subscription);
    }

    private MsgSearchBean createMsgSearch(SearchMsgBean searchMsgBean) {
        // Turns one server hit into the row bean that local results also use; search_type 3 marks
        // it as a server row for setSearchMsg's highlighting choice.
        MsgSearchBean searchBean = new MsgSearchBean();
        searchBean.search_type = 3;
        // msg_type is 2 for groups and 0 otherwise. The message type comes from chat_type, and
        // ENTERPRISE then overrides it when the server flags the message.
        if (chat_type == 1) {
            searchBean.msg_type = 2;
            searchBean.type = SimpleMessageType.GROUPMESSAGE;
        } else if (chat_type == 2) {
            searchBean.msg_type = 0;
            searchBean.type = SimpleMessageType.EXPENSEMESSAGE;
        } else {
            searchBean.msg_type = 0;
            searchBean.type = SimpleMessageType.CHATMESSAGE;
        }
        if (searchMsgBean.isEnterprise) {
            searchBean.type = SimpleMessageType.ENTERPRISE;
        }
        // id holds the conversation id, not the message id; the server's message id goes into
        // messageId.
        searchBean.id = chatId;
        searchBean.subject_name = searchMsgBean.subjectName;
        searchBean.subject_delete = searchMsgBean.subjectDelete;
        searchBean.name = searchMsgBean.name;
        searchBean.messageId = searchMsgBean.id;
        searchBean.message = searchMsgBean.body;
        searchBean.spMessage = StringUtils.getSearchString(this, keyWord, searchBean.message);
        searchBean.themeId = searchMsgBean.subjectId;
        searchBean.msg_number = 1;
        // Timestamps in seconds are converted to milliseconds
        if (searchMsgBean.timestamp < 9999999999L) {
            searchMsgBean.timestamp = searchMsgBean.timestamp * 1000;
        }
        searchBean.create = searchMsgBean.timestamp;
        return searchBean;
    }
}
