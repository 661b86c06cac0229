/*
 * Shows the people signed up for an event, using a serialized list passed in the launching Intent
 * under "list" together with the capacity, the sign-up count and the organizer's id. onCreate only
 * reads these extras; initView and initTitleView build the list and title from the fields it
 * fills. Tapping a row opens that person's profile.
 */
package com.zalralix.ckg.ui.community.events;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.quadevo.common.bean.events.CommentListbean;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.community.events.adapter.JoinManMyadapter;

import java.util.ArrayList;

public class JoinManActivity extends BaseActivity {

    String amount;
    String apply_cnt;
    String act_user_id;
    ArrayList<CommentListbean> arrayList;
    SecondTitleBarViewImg titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_man);
        Intent intent = getIntent();
        // Unchecked cast, so the launcher must put an ArrayList of CommentListbean under "list".
        arrayList = (ArrayList<CommentListbean>) intent.getSerializableExtra("list");
        amount = intent.getStringExtra("amount");
        apply_cnt = intent.getStringExtra("apply_cnt");
        act_user_id = intent.getStringExtra("user_id");//活动组织者的用户id
    }

    @Override
    public void initView() {
        ListView listView = (ListView) findViewById(R.id.list_join_man);
        // The adapter gets the organizer's id along with the list.
        JoinManMyadapter adapter = new JoinManMyadapter(this, arrayList, act_user_id);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes arrayList directly, which matches because the adapter
                // was built from the same list.
                IntentUtils.gotoPersonInfo(JoinManActivity.this, arrayList.get(position).user_id);
            }
        });
    }

    @Override
    public void initTitleView() {
        titleBar = (SecondTitleBarViewImg) findViewById(R.id.rl_titlebar);
        titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.INVISIBLE);
        // Shows the count over the capacity; apply_cnt 8 and amount 20 give "(8/20)", and a
        // missing extra appears as "null".
        titleBar.setTitleText("已报名(" + apply_cnt + "/" + amount + ")");
        titleBar.setBtnLeftOnclickListener(this);

    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // The left title button acts like the system back key.
                onBackPressed();
                break;
        }
    }
}
