/*
 * Shows the "other apps" for the organisation passed as the "orgId" extra. onResume requests the
 * list every time the screen comes to the front. A successful response holds a single
 * BaseWorkBean, which is wrapped in a one-element list for the adapter. initAdapter then shows
 * either the list or the no-data view, depending on whether that bean's menu is empty.
 */
package com.zalralix.ckg.ui.workbench;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.MyListView;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.workbench.BaseWorkBean;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.workbench.adapter.WorkListNewAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class OtherAppActivity extends BaseActivity {
    private SecondTitleBarViewTv rl_titlebar;
    private RxManager mRxManager;
    private MyListView other_app_listview;
    private WorkListNewAdapter workListNewAdapter;
    private String org_id;
    private RelativeLayout rl_no_data;
    /**
     * listItem holds at most one element, the latest response's data, because each successful load
     * clears it before adding.
     */
    List<BaseWorkBean> listItem = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_other_app_list);
        org_id = getIntent().getStringExtra("orgId");
        mRxManager = new RxManager();
    }

    @Override
    protected void onDestroy() {
        mRxManager.clear();
        super.onDestroy();
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) this.findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText("其他应用");
        rl_titlebar.setTvLeftOnclickListener(this);
    }

    @Override
    public void initView() {
        other_app_listview = (MyListView) findViewById(R.id.other_app_listview);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        // The list starts visible and the no-data view hidden until the first response decides
        // which one to show.
        rl_no_data.setVisibility(View.GONE);
        other_app_listview.setVisibility(View.VISIBLE);
    }

    private void getOtherAppList() {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getOtherAppList(NetJsonParameterUtils.getParameterOtherAppList(this, org_id)).compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<BaseWorkBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request only prints the stack trace, so the screen keeps
                        // whatever it showed before.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(BaseBean<BaseWorkBean> baseWorkBeans) {
                        Mylog.i("接口请求的数据数据" + new Gson().toJson(baseWorkBeans.data));
                        if (baseWorkBeans.result == 1) {
                            listItem.clear();
                            // The single response object becomes element 0, which initAdapter
                            // reads directly, so initAdapter must only run after this add.
                            listItem.add(baseWorkBeans.data);
                            initAdapter();
                        } else {
                            setErrorToast(baseWorkBeans);
                        }
                    }
                }));
    }

    public void initAdapter() {
        // A null or empty menu counts as no data: the empty-state view replaces the list and no
        // adapter is created.
        if (listItem.get(0).menu == null || listItem.get(0).menu.isEmpty()) {
            rl_no_data.setVisibility(View.VISIBLE);
            other_app_listview.setVisibility(View.GONE);
            return;
        }
        rl_no_data.setVisibility(View.GONE);
        other_app_listview.setVisibility(View.VISIBLE);
        // A new adapter is built and attached on every successful load, including each return to
        // the screen, and is given org_id as its dir id.
        workListNewAdapter = new WorkListNewAdapter(this, listItem);
        other_app_listview.setAdapter(workListNewAdapter);
        workListNewAdapter.setDir_id(org_id);
        workListNewAdapter.notifyDataSetChanged();
    }

    /**
     * Loading here rather than in onCreate refetches the list each time the activity resumes, such
     * as after returning from an opened app.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Mylog.i("是从新加载");
        getOtherAppList();
    }

    @Override
    public void initLoad() {
        super.initLoad();
    }

    @Override
    public void onClick(View v) {
        Mylog.i("点击了" + v.getId());
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
        }
    }
}
