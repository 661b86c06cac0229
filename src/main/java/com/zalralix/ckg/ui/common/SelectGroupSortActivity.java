/*
 * Shows group categories fetched through getGroupSortTagList. Tapping one returns its cat_name and
 * cat_id on the launching intent under result code 104. The adapter is attached once to an empty
 * list that loadData later fills in place.
 */
package com.zalralix.ckg.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.GroupCategoryBean;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.common.adapter.SelectGroupSortAdapter;
import com.zalralix.mylibrary.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 选择分类
 */
public class SelectGroupSortActivity extends BaseActivity {
    private SecondTitleBarViewImg titleBar;
    private ListView mListView;
    private SelectGroupSortAdapter adapter;
    private List<GroupCategoryBean> list;
    private RxManager mRxManager = new RxManager();
    /**
     * Overwritten in onCreate by the "type" extra; getStringExtra yields null when that extra is
     * absent.
     */
    private String type = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_service);
        type = getIntent().getStringExtra("type");
    }

    @Override
    protected void click(View v) {
        if (v.getId() == R.id.iv_left) {
            onBackPressed();
        }
    }

    @Override
    public void initTitleView() {
        titleBar = (SecondTitleBarViewImg) findViewById(R.id.rl_titlebar);
        titleBar.setBtnLeftOnclickListener(this);
        titleBar.setTitleText("选择分类");
    }

    @Override
    public void initView() {
        mListView = (ListView) findViewById(R.id.listView);
        list = new ArrayList<>();

        // The adapter holds this same list instance, so loadData must change it in place rather
        // than replace it for notifyDataSetChanged to show new rows.
        adapter = new SelectGroupSortAdapter(this, list);
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent it = getIntent();
                // Position i indexes list directly, matching the adapter's order.
                it.putExtra("cat_name", list.get(i).getCat_name());
                it.putExtra("cat_id", list.get(i).getCat_id());
                // Returns code 104 with cat_name and cat_id, then onBackPressed closes the screen.
                setResult(104, it);
                onBackPressed();
            }
        });
        loadData();
    }

    private void loadData() {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().
                getGroupSortTagList(NetJsonParameterUtils.GroupSortTag(this, ""))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<List<GroupCategoryBean>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network errors are only logged, leaving the list empty with no message
                        // to the user.
                        Log.e("SelectGroupSortActivity", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<List<GroupCategoryBean>> baseBean) {
                        if (baseBean.result == 1) {
                            // Clearing first means a reload replaces the entries rather than
                            // appending to them.
                            list.clear();
                            list.addAll(baseBean.data);
                            adapter.notifyDataSetChanged();
                        } else {
                            // A result other than 1 leaves the list unchanged and passes the reply
                            // to setErrorToast.
                            setErrorToast(baseBean);
                        }

                    }
                }));


    }

    @Override
    protected void onDestroy() {
        // Clears pending requests before the superclass teardown.
        mRxManager.clear();
        super.onDestroy();
    }
}
