/*
 * Lists a conversation's messages grouped by day, read from the local SQLite store, so the user
 * can jump to a date. initData reads the conversation extras, and initLoad queries the day list,
 * preselects a day and binds the list. The selected day is kept in check_time and exposed through
 * a getter and setter. notifyDataSetChanged(MsgTimeDetailBean) refreshes the list and opens
 * ChatActivity for the chosen entry.
 */
package com.zalralix.ckg.ui.message.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.bean.MsgSearchTimeBean;
import com.quadevo.common.bean.MsgTimeDetailBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.StringUtils;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.adapter.GroupTimeSearchAdapter;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

import java.util.List;

public class SearchMsgTimeActivity extends BaseActivity {
    ListView act_group_listview;
    GroupTimeSearchAdapter searchAdapter;
    String gid, to_uid;
    int chat_type;
    /**
     * Stays 0 when no entry in the query result carries a non-empty message_id, so then no day is
     * preselected.
     */
    long check_time;
    private SecondTitleBarViewTv rl_titlebar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_msg_time);
    }

    @Override
    public void initData() {
        super.initData();
        gid = getIntent().getStringExtra("gid");
        to_uid = getIntent().getStringExtra("to_uid");
        chat_type = getIntent().getIntExtra("chat_type", 0);

    }

    @Override
    public void initTitleView() {
        super.initTitleView();
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.setCommonTitle(0, 0, View.GONE);
        rl_titlebar.setTitleText("\u6309\u65e5\u671f\u67e5\u627e");
    }

    @Override
    protected void click(View v) {
        super.click(v);
        if (v.getId() == R.id.iv_left) {
            finish();
        }
    }

    @Override
    public void initView() {
        act_group_listview = (ListView) findViewById(R.id.act_group_listview);

    }

    @Override
    public void initLoad() {
        super.initLoad();
        String mix_uid = "0";

        // For a one-to-one chat the query key combines the current user's uid and the peer's uid
        // through StringUtils.getMixId. With an empty or "0" to_uid, as in a group chat, the key
        // stays "0" and the query relies on gid.
        if (!TextUtils.isEmpty(to_uid) && !to_uid.equals("0")) {
            String uid = CommonVar.getInstance().getPerferceMap()
                    .get("uid");
            mix_uid = StringUtils.getMixId(uid, to_uid);

        }
        List<MsgSearchTimeBean> timeBeans = SQLiteDBService.getInstance().searchMsgTime(chat_type, mix_uid, gid, 0L);

        // preselect the day of the latest entry that has a message
        if (timeBeans != null && timeBeans.size() > 0) {
            // Both loops run backwards, and the labeled break leaves both at the first hit.
            // Example: if every entry in the last bean has an empty message_id, the scan moves on
            // to the bean before it.
            outer:
            for (int i = timeBeans.size() - 1; i >= 0; i--) {
                if (timeBeans.get(i).data != null) {
                    for (int j = timeBeans.get(i).data.size() - 1; j >= 0; j--) {
                        if (!TextUtils.isEmpty(timeBeans.get(i).data.get(j).message_id)) {
                            check_time = timeBeans.get(i).data.get(j).day_time;
                            break outer;
                        }
                    }

                }

            }

        }


        searchAdapter = new GroupTimeSearchAdapter(this, timeBeans);
        act_group_listview.setAdapter(searchAdapter);
        // Selecting the item count scrolls to the end of the list, where the newest days are.
        act_group_listview.setSelection(act_group_listview.getCount());

    }

    public void setCheck_time(long check_time) {
        this.check_time = check_time;
    }

    public long getCheck_time() {
        return check_time;
    }

    /**
     * The chosen entry's day_time is sent as the "message_id" extra, together with its theme_id,
     * so ChatActivity opens at that point.
     */
    public void notifyDataSetChanged(MsgTimeDetailBean timeDetailBean) {
        searchAdapter.notifyDataSetChanged();

        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("CHAT_TYPE", chat_type);
        intent.putExtra("gid", gid);
        intent.putExtra("to_uid", to_uid);
        intent.putExtra("message_id", timeDetailBean.day_time);
        intent.putExtra("theme_id", timeDetailBean.theme_id);
        startActivity(intent);
    }
}
