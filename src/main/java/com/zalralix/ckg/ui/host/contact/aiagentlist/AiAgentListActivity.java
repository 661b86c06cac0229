/*
 * Lists AI assistants passed in by the launching screen and opens a chat with the one tapped.
 * initView creates the backing list and adapter, then copies the serialized "list" extra into that
 * list and refreshes the adapter. Item clicks read the same list by position, so the adapter and
 * the click listener always see the same entries.
 */
package com.zalralix.ckg.ui.host.contact.aiagentlist;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.bean.aiAgent.AiAgentBean;
import com.zalralix.ckg.ui.host.contact.adapter.AiAgentListAdapter;
import com.zalralix.mylibrary.R;

import java.util.ArrayList;
import java.util.List;

public class AiAgentListActivity extends BaseActivity {

    private SecondTitleBarViewTv rl_titlebar;
    private ListView list_view;

    private List<AiAgentBean> list;

    private AiAgentListAdapter aiAgentListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout reused here must contain the rl_titlebar and list_view ids looked up below.
        setContentView(R.layout.act_service_help_header);
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText(getResources().getString(R.string.ai_agent));
        rl_titlebar.setTvLeftOnclickListener(this);
    }

    @Override
    public void initView() {
        list_view = (ListView) findViewById(R.id.list_view);
        // initAdapter has to run before the extras are read, because it creates the list that
        // addAll fills; called later, list would still be null.
        initAdapter();

        Bundle bundle = getIntent().getExtras();
        // Without extras the list stays empty and the adapter shows no rows.
        if (bundle != null) {
            List<AiAgentBean> receiveList = (List<AiAgentBean>) bundle.getSerializable("list");
            list.addAll(receiveList);

            aiAgentListAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void initListener() {
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes list directly, because the list view has no header rows
                // added here.
                AiAgentBean aiAgentBean = list.get(position);
                // The tapped assistant's userId opens a one-to-one chat with "0" as the third
                // argument.
                IntentUtils.startChatMsgActivity(AiAgentListActivity.this, aiAgentBean.userId, "0");
            }
        });
    }


    private void initAdapter() {
        list = new ArrayList<>();
        aiAgentListAdapter = new AiAgentListAdapter(this, list);
        list_view.setAdapter(aiAgentListAdapter);
    }


    @Override
    protected void click(View v) {
        // Only the title bar's back icon is handled; other clicked views are ignored.
        if (v.getId() == R.id.iv_left) {
            onBackPressed();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
