/*
 * Searches the current chat's history on the server for a keyword: messages when search_type is 3,
 * files when it is 4. The search is scoped by the to_uid or gid passed in the starting intent.
 * Every edit of the search box re-runs the search. Each response is dropped unless the keyword it
 * was issued for still equals the current keyword, so late replies cannot overwrite newer results.
 * A FrameLayout holds a start panel, the result list and a no-data view at child indexes 0, 1 and
 * 2, switched by visibility. Tapping a result opens a per-conversation search when it aggregates
 * several hits, or the single message or file otherwise. A RESULT_OK from that per-conversation
 * search closes this screen too.
 */
package com.zalralix.ckg.ui.host.contact.search;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.ClearEditText;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.common.bean.SearchMsgBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.FileUtils;
import com.quadevo.utilslibrary.UIUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.host.contact.adapter.MsgCouldAdapter;
import com.zalralix.ckg.ui.message.search.could.CouldMsgDetailActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.myfile.FileDetailsActivity;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 作用：聊天界面搜索
 */
public class ChatCouldActivity extends BaseActivity {

    /**
     * Dialog 提示正在搜索
     */
    private Dialog search_dialog;
    /**
     * 聊天类型
     */
    private int chat_type;
    private String to_uid;//如果是单聊，选中成员ID
    private String gid;//如果是群聊，群ID

    /**
     * Overwritten by the text watcher on each edit; request callbacks compare it with the keyword
     * they captured at send time.
     */
    private String keyWord;//搜索关键字
    /**
     * Its children are reached only by index, so the add order in initView must stay 0 start
     * panel, 1 results, 2 no data.
     */
    FrameLayout fl_search;
    TextView tv_message_record, tv_organization, tv_group, tv_contacts;
    View start_search;
    View search_view, search_no_data;

    private ClearEditText ed_search;
    /**
     * 取消
     */
    private TextView tv_cancel;
    /**
     * 搜索结果
     */
    private ListView lv_search;


    /**
     * The adapter's backing list; searches clear and refill this same instance and then notify the
     * adapter.
     */
    private List<SearchMsgBean> mMsgSearchBeens;

    /**
     * 搜索类型：3 文字/图片，4 文件
     */
    private int search_type;

    private MsgCouldAdapter adapter;
    private InputMethodManager imm;//打开输入法

    private RxManager mRxManager=new RxManager();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_msg_could_search);
        imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void initData() {
        super.initData();
        // Missing extras fall back to -1 for chat_type and to 3, the message search, for
        // search_type.
        chat_type = getIntent().getIntExtra("chat_type", -1);
        to_uid = getIntent().getStringExtra("to_uid");
        gid = getIntent().getStringExtra("gid");
        keyWord = getIntent().getStringExtra("keyWord");
        search_type = getIntent().getIntExtra("search_type", 3);
        Mylog.i("keyWord == " + keyWord + "search_type == " + search_type);
        mMsgSearchBeens = new ArrayList<>();
    }

    @Override
    protected void onDestroy() {
        // Pending requests are cleared before the base class tears down.
        if(mRxManager!=null){
            mRxManager.clear();
        }
        super.onDestroy();
    }

    @Override
    public void initTitleView() {
        super.initTitleView();
    }
    @Override
    public void initView() {
        super.initView();
        // Closed by the completion or error callback of each search request.
        search_dialog = DialogUtil.getCenterProgressDialog(ChatCouldActivity.this,
                "搜索中...", true);
        ed_search = findViewById(R.id.clear_ed_search);
        tv_cancel = findViewById(R.id.tv_cancel);
        fl_search = findViewById(R.id.fl_search);
        ed_search.setHint("请输入内容(限20个字符)");
        search_view = View.inflate(ChatCouldActivity.this, R.layout.frame_search_result, null);
        lv_search = search_view.findViewById(R.id.lv_search);
        start_search = View.inflate(ChatCouldActivity.this, R.layout.frame_search_start, null);
        tv_message_record = start_search.findViewById(R.id.tv_message_record);
        tv_organization = start_search.findViewById(R.id.tv_organization);
        tv_group = start_search.findViewById(R.id.tv_group);
        tv_contacts = start_search.findViewById(R.id.tv_contacts);
        search_no_data = View.inflate(ChatCouldActivity.this, R.layout.view_search_no_data, null);
        fl_search.addView(start_search, 0);
        fl_search.addView(search_view, 1);
        fl_search.addView(search_no_data, 2);
        // Starts with the result list showing and the other two panels hidden.
        fl_search.getChildAt(1).setVisibility(View.VISIBLE);
        fl_search.getChildAt(0).setVisibility(View.GONE);
        fl_search.getChildAt(2).setVisibility(View.GONE);

        // The adapter gets the chat scope and search type at construction; the keyword is pushed
        // again through setSearchKeyWord after each non-empty result.
        adapter = new MsgCouldAdapter(ChatCouldActivity.this, mMsgSearchBeens, gid, to_uid, chat_type, search_type, keyWord);
        lv_search.setAdapter(adapter);
        UIUtils.showSoftInputFromWindow(ChatCouldActivity.this, ed_search);
        // A keyword passed in the intent is placed in the box with the cursor at its end, e.g.
        // "abc" puts the cursor at 3.
        if (!TextUtils.isEmpty(keyWord)){
            ed_search.setText(keyWord);
            ed_search.setSelection(keyWord.length());
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity closes the soft keyboard.
        imm.hideSoftInputFromWindow(ed_search.getWindowToken(), 0);
        return super.onTouchEvent(event);
    }

    @Override
    public void initLoad() {
        // Does nothing for an empty keyword or for a search_type other than 3 or 4.
        if (!TextUtils.isEmpty(keyWord)) {
            if (search_type == 3) {
                searchList();
            } else if (search_type == 4) {
                searchFile();
            }
        }
    }

    /**
     * 搜索文件
     */
    private void searchFile() {
        // Captured so the callbacks can tell whether the user has typed something else since this
        // request was sent.
        final String requestKeyWord = keyWord;
        mRxManager.add( NetWorks.getInstance().getCommonRequestJsonApi().searchFile(NetJsonParameterUtils.searchList(ChatCouldActivity.this,
                to_uid, gid, keyWord)).compose(RxSchedulerHelper.<BaseBean<List<SearchMsgBean>>>io_main()).subscribe(new Subscriber<BaseBean<List<SearchMsgBean>>>() {
            @Override
            public void onCompleted() {
                search_dialog.cancel();

            }

            @Override
            public void onError(Throwable e) {
                search_dialog.cancel();
                Log.e("searchFile","onError",e);
                // A stale failure is ignored; a current one empties the list but leaves panel
                // visibility as it was.
                if (!requestKeyWord.equals(keyWord)) return;
                mMsgSearchBeens.clear();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNext(BaseBean<List<SearchMsgBean>> baseBean) {
                // If the user typed "ab" then "abc", the reply for "ab" arrives with
                // requestKeyWord "ab" while keyWord is "abc" and is discarded.
                if (!requestKeyWord.equals(keyWord)) return;
                if (baseBean.result == 1) {
                    mMsgSearchBeens.clear();
                    if (baseBean.data.size() > 0) {
                        mMsgSearchBeens.addAll(baseBean.data);
                        adapter.setSearchKeyWord(keyWord);
                    }
                    // Shows the result list when anything matched and the no-data view otherwise;
                    // the start panel is hidden in both cases.
                    if (mMsgSearchBeens.size() > 0) {
                        fl_search.getChildAt(2).setVisibility(View.GONE);
                        fl_search.getChildAt(1).setVisibility(View.VISIBLE);
                    } else {
                        fl_search.getChildAt(2).setVisibility(View.VISIBLE);
                        fl_search.getChildAt(1).setVisibility(View.GONE);

                    }
                    fl_search.getChildAt(0).setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                } else {
                    setErrorToast(baseBean);
                }
            }
        }));
    }

    /**
     * 搜索文字，图片
     */
    private void searchList() {
        Mylog.i("111111111111 chatCould");
        final String requestKeyWord = keyWord;
        // Same flow as searchFile, only the endpoint differs; both build their parameters with
        // NetJsonParameterUtils.searchList.
        mRxManager.add( NetWorks.getInstance().getCommonRequestJsonApi().searchList(NetJsonParameterUtils.searchList(ChatCouldActivity.this,
                to_uid, gid, keyWord)).compose(RxSchedulerHelper.<BaseBean<List<SearchMsgBean>>>io_main()).subscribe(new Subscriber<BaseBean<List<SearchMsgBean>>>() {
            @Override
            public void onCompleted() {
                search_dialog.cancel();

            }

            @Override
            public void onError(Throwable e) {
                search_dialog.cancel();
                Log.e("searchList","onError",e);
                if (!requestKeyWord.equals(keyWord)) return;
                mMsgSearchBeens.clear();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNext(BaseBean<List<SearchMsgBean>> baseBean) {
                if (!requestKeyWord.equals(keyWord)) return;
                if (baseBean.result == 1) {
                    mMsgSearchBeens.clear();
                    if (baseBean.data.size() > 0) {
                        mMsgSearchBeens.addAll(baseBean.data);
                        adapter.setSearchKeyWord(keyWord);
                    }
                    if (mMsgSearchBeens.size() > 0) {
                        fl_search.getChildAt(2).setVisibility(View.GONE);
                        fl_search.getChildAt(1).setVisibility(View.VISIBLE);
                    } else {
                        fl_search.getChildAt(2).setVisibility(View.VISIBLE);
                        fl_search.getChildAt(1).setVisibility(View.GONE);

                    }
                    fl_search.getChildAt(0).setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                } else {
                    setErrorToast(baseBean);
                }
            }
        }));
    }

    @Override
    public void initListener() {
        tv_cancel.setOnClickListener(this);
        tv_contacts.setOnClickListener(this);
        tv_group.setOnClickListener(this);
        tv_organization.setOnClickListener(this);
        tv_message_record.setOnClickListener(this);
        ed_search.setOnEditorActionListener(onEdListener);
        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimmed, so text made only of spaces counts as empty.
                keyWord = ed_search.getText().toString().trim();
                if (TextUtils.isEmpty(keyWord)) {
                    // An emptied box hides all three panels and drops old results, resetting the
                    // adapter's keyword to the empty one.
                    fl_search.getChildAt(1).setVisibility(View.GONE);
                    fl_search.getChildAt(0).setVisibility(View.GONE);
                    fl_search.getChildAt(2).setVisibility(View.GONE);
                    if (mMsgSearchBeens.size() > 0) {
                        mMsgSearchBeens.clear();
                        adapter.setSearchKeyWord(keyWord);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (!TextUtils.isEmpty(keyWord)){
                        // Fires a new request on every change, so several can be in flight; the
                        // keyword check in the callbacks keeps only the current one's result.
                        initLoad();
                    }
                }
            }
        });
        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                SearchMsgBean bean = mMsgSearchBeens.get(position);
                // A number above 1 is treated as several hits in one conversation and opens a
                // search inside it; otherwise the single hit is opened directly.
                if (bean.number > 1) {
                    Intent intent;
                    //toUid 为空或为 "0" 时按群聊搜索
                    if (TextUtils.isEmpty(bean.toUid) || bean.toUid.equals("0"))
                        intent = CommonVar.getInstance().startChatSearch(ChatCouldActivity.this,0,1, bean.gid, ChatCouldActivity.this.keyWord,bean.name, 1, bean.number);
                    else {
                        // The chat kind passed on is 1 for an empty or "0" toUid, which searches
                        // by gid. It is 0 for a toUid of 5 or more characters and 2 for a shorter
                        // one. For example "10023" gives 0 and "12" gives 2.
                        if (bean.toUid.length() >= 5) {
                            intent = CommonVar.getInstance().startChatSearch(ChatCouldActivity.this,0,0, bean.toUid, ChatCouldActivity.this.keyWord,bean.name, 1, bean.number);
                        } else {
                            intent = CommonVar.getInstance().startChatSearch(ChatCouldActivity.this,0,2, bean.toUid, ChatCouldActivity.this.keyWord,bean.name, 1, bean.number);
                        }
                    }
                    // Request code 100 is matched in onActivityResult, where a RESULT_OK also
                    // finishes this screen.
                    startActivityForResult(intent,100);
                } else {
                    startCouldDetail(bean);
                }
            }

        });
    }

    private void startCouldDetail(SearchMsgBean searchMsgBean) {
        if (search_type == 3) {
            int value = 1;
            // value becomes CHAT_TYPE for the detail screen, decided by the same toUid length rule
            // as the item click.
            if (!TextUtils.isEmpty(searchMsgBean.toUid) && !searchMsgBean.toUid.equals("0")) {
                if (searchMsgBean.toUid.length() >= 5) {
                    value = 0;
                } else {
                    value = 2;
                }
            }
            Intent intent = new Intent(ChatCouldActivity.this, CouldMsgDetailActivity.class);
            intent.putExtra("message_id", searchMsgBean.id);
            intent.putExtra("titleName", searchMsgBean.name);
            intent.putExtra("keyWord", keyWord);
            intent.putExtra("CHAT_TYPE", value);
            intent.putExtra("isEnterprise", searchMsgBean.isEnterprise);
            intent.putExtra("theme_id", searchMsgBean.subjectId); //专题ID
            intent.putExtra("theme_name", searchMsgBean.subjectName);//专题名
            intent.putExtra("subject_delete", searchMsgBean.subjectDelete);
            // Sends gid for group results and to_uid for the two person kinds, never both.
            if (value == 1) {
                intent.putExtra("gid", searchMsgBean.gid);
            } else if (value == 0 || value == 2) {
                intent.putExtra("to_uid", searchMsgBean.toUid);
            }
            startActivity(intent);
        } else {
            // Reached when search_type is not 3, as for the file search. In that case the result is opened
            // as a file instead of a message.
            FileGroupDataBean fileDataBean = new FileGroupDataBean();
            fileDataBean.url = searchMsgBean.link;
            fileDataBean.name = searchMsgBean.filename;
            fileDataBean.size = searchMsgBean.len;
            // The extension is the text after the last dot: "report.final.pdf" gives "pdf". A name
            // without a dot gives the whole name, since lastIndexOf returns -1 and the substring
            // starts at 0.
            fileDataBean.ext = searchMsgBean.filename.substring(searchMsgBean.filename.lastIndexOf(".") + 1);
            fileDataBean.type = FileUtils.getFileType(fileDataBean.ext);
            Intent intent = new Intent(ChatCouldActivity.this, FileDetailsActivity.class);
            intent.putExtra("TYPE", 7);
            intent.putExtra("file_bean", fileDataBean);
            startActivity(intent);
        }
    }
    private TextView.OnEditorActionListener onEdListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            // Only the keyboard's search key is handled; returning true consumes it, and an empty
            // keyword shows a toast instead of searching.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (TextUtils.isEmpty(keyWord)) {
                    ToastUtils.showTextToast(getApplicationContext(), "请输入关键字", true, 60);
                } else {
                    initLoad();
                }
                return true;
            }
            return false;
        }
    };

    @Override
    protected void click(View view) {
        super.click(view);
        if (view.getId() == R.id.tv_cancel) {
            // RESULT_OK is set before leaving so whichever screen started this one for a result
            // receives it as a normal close.
            setResult(RESULT_OK);
            onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the per-conversation search started with code 100 closes this
        // screen.
        if(resultCode== RESULT_OK && requestCode ==100){
            finish();
        }
    }
}
