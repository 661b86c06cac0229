/*
 * Lists local search results for one user within one group, using the gid and uid passed in the
 * intent, and opens the group chat when a result is tapped. initData reads the extras and creates
 * contactSearch, initView binds the list to a ChatSearchAdapter, and initLoad appends the database
 * results from SQLiteDBService and refreshes the adapter. Each tap starts ChatActivity with chat
 * type 1 and the group id.
 */
package com.zalralix.ckg.ui.host.contact.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.bean.MsgSearchBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.zalralix.ckg.ui.host.contact.adapter.ChatSearchAdapter;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.mylibrary.R;

import java.util.ArrayList;
import java.util.List;

public class GroupUserMsgActivity extends BaseActivity {

    private String gid, uid;
    private List<MsgSearchBean> contactSearch;
    ChatSearchAdapter searchAdapter;
    private ListView lv_chat_search;
    /**
     * Never reassigned, so every tap opens the chat as a group chat.
     */
    private int chat_type = 1;
    SecondTitleBarViewTv titleBar;
    private String titleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_user_search);
    }

    @Override
    public void initTitleView() {
        super.initTitleView();
        titleBar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        titleBar.setTitleText("群成员查找");
        titleBar.getIvleft().setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        gid = getIntent().getStringExtra("gid");
        contactSearch = new ArrayList<>();
        uid = getIntent().getStringExtra("uid");
        titleName = getIntent().getStringExtra("titleName");
    }

    @Override
    public void initView() {
        super.initView();
        lv_chat_search = (ListView) findViewById(R.id.lv_chat_search);
        searchAdapter = new ChatSearchAdapter(this, contactSearch, titleName);
        lv_chat_search.setAdapter(searchAdapter);

    }
    @Override
    protected void click(View view) {
        super.click(view);
        // The back arrow only finishes the activity; other clicks reach only the base class.
        if (view.getId() == R.id.iv_left) {
            finish();
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        lv_chat_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes contactSearch directly because the adapter wraps the same list.
                clickOperation(contactSearch.get(position));
            }
        });
    }

    private void clickOperation(MsgSearchBean searchBean) {
        Intent intent = new Intent(GroupUserMsgActivity.this, ChatActivity.class);
        intent.putExtra("CHAT_TYPE", chat_type);
        intent.putExtra("gid", gid);
        // message_id is the hit's create timestamp; unlike ChatSearchActivity, no keyword and no
        // search_msg_id are passed.
        intent.putExtra("message_id", searchBean.create);
        intent.putExtra("theme_id",searchBean.themeId);
        startActivity(intent);
    }

    @Override
    public void initLoad() {
        super.initLoad();
        List<MsgSearchBean> msgSearchBeans = SQLiteDBService.getInstance().searchGMsgToUser(gid, uid);
        // Results are appended, without clearing, to the list created in initData.
        contactSearch.addAll(msgSearchBeans);
        searchAdapter.notifyDataSetChanged();
    }
}
