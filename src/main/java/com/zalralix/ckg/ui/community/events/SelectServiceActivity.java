/*
 * Lets the user pick an event category from a list fetched from the server and returns the choice
 * to the caller. initView creates an empty list shared with DemandSortAdapter, and loadEvents
 * later fills that same list and refreshes the adapter. A row tap returns the chosen name and id
 * with result code 104 and closes the screen. The request subscription is held by an RxManager
 * that onDestroy clears.
 */
package com.zalralix.ckg.ui.community.events;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.events.SortBean;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.community.events.adapter.DemandSortAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class SelectServiceActivity extends BaseActivity {
    private ListView mListView;
    private SecondTitleBarViewImg titleBar;
    private List<SortBean> list;
    private DemandSortAdapter adapter;
    /**
     * Holds the category request subscription until onDestroy clears it.
     */
    private RxManager mRxManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_service);
        mRxManager = new RxManager();
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so the request is released while the activity still
        // exists.
        mRxManager.clear();
        super.onDestroy();
    }

    @Override
    public void initLoad() {
        loadEvents();
    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
        }
    }

    @Override
    public void initTitleView() {
        titleBar = (SecondTitleBarViewImg) findViewById(R.id.rl_titlebar);
        titleBar.setBtnLeftOnclickListener(this);
        titleBar.setTitleText("活动分类");
    }

    @Override
    public void initView() {
        mListView = (ListView) findViewById(R.id.listView);
        // The adapter's backing list; loadEvents changes it in place, so notifyDataSetChanged is
        // enough to redraw.
        list = new ArrayList<>();
        adapter = new DemandSortAdapter(this, list);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The checkmark is shown on the tapped row just before the screen finishes.
                view.findViewById(R.id.iv_checked).setVisibility(View.VISIBLE);
                // The launching intent is reused to carry the result extras "sort" (name) and
                // "sort_id".
                Intent intent = getIntent();
                intent.putExtra("sort", list.get(position).name);
                intent.putExtra("sort_id", list.get(position).id);
                // The caller tells this result apart by the code 104.
                setResult(104, intent);
                finish();

            }
        });
    }

    public void loadEvents() {
        // The request is composed with RxSchedulerHelper.io_main before subscribing, and onNext
        // changes the adapter directly.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .geNewCats(NetJsonParameterUtils.getNewSort(this, "")).compose(RxSchedulerHelper.<BaseBean<List<SortBean>>>io_main())
                .subscribe(new Subscriber<BaseBean<List<SortBean>>>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only a toast is shown, and the list keeps whatever it held.
                        Toast.makeText(SelectServiceActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseBean<List<SortBean>> c) {
                        // result 1 replaces the list contents with the returned categories; any
                        // other result is passed to setErrorToast and the list is left unchanged.
                        if (c.result == 1) {
                            list.clear();
                            list.addAll(c.data);
                            adapter.notifyDataSetChanged();
                        } else {
                            setErrorToast(c);
                        }
                    }
                }));

    }

}
