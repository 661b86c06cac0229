/*
 * Lets the user choose which one of their companies is displayed on their profile. initData takes
 * a starting list from the "list" extra, or an empty list if it is absent, initView shows it
 * through ShowCompanyAdapter, and initLoad replaces its contents with the server's copy. Tapping
 * an item moves the isShow flag "1" to it and remembers it in myCompanyBean. The right title
 * button then posts that company's id; on success it returns the choice and the list to the caller
 * and broadcasts UPDATE_USER_COMPANY. Requests are registered with mRxManager, which onDestroy
 * clears.
 */
package com.zalralix.ckg.ui.user.info;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.organization.ShowCompanyBean;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.user.info.adapter.ShowCompanyAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 我的公司
 */

public class ChoseShowCompanyActivity extends BaseActivity {
    private SecondTitleBarViewTv rl_titlebar;
    private ListView lv_company;

    private RxManager mRxManager;

    /**
     * Same list object the adapter is built with; later code changes it in place with clear,
     * addAll and isShow edits and then calls notifyDataSetChanged, rather than assigning a new
     * list.
     */
    private List<ShowCompanyBean> list;

    private ShowCompanyAdapter adapter;

    /**
     * Null until the user taps an item that was not already shown; while null, the right title
     * button only goes back and no request is sent.
     */
    private ShowCompanyBean myCompanyBean;

    /**
     * Launch Intent, kept so showCompanySet can add its results to it and pass it to setResult.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_show_company);
    }

    @Override
    public void initData() {
        intent = getIntent();
        Serializable serializable = intent.getSerializableExtra("list");
        if (serializable != null) {
            // Unchecked cast: the element type of the extra is not verified here, so a list of
            // other types would fail later when items are read as ShowCompanyBean.
            list = (List<ShowCompanyBean>) serializable;
        } else {
            list = new ArrayList<>();
        }
        mRxManager = new RxManager();
    }

    @Override
    protected void onDestroy() {
        if (mRxManager != null) {
            mRxManager.clear();
        }
        super.onDestroy();
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText("展示企业");
        rl_titlebar.setTvRightName("完成");
    }

    @Override
    public void initLoad() {
        super.initLoad();
        getUserCompanyList();
    }

    @Override
    public void initView() {
        lv_company = (ListView) findViewById(R.id.lv_company);
        adapter = new ShowCompanyAdapter(this, list);
        lv_company.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.setTvRightOnclickListener(this);

        lv_company.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // bean is the object inside list, so setting its isShow updates the list directly.
                // Items whose isShow is null or empty are ignored, as is the item already marked
                // "1". Example: flags "1","0","0" and a tap on index 2 end as "0","0","1".
                ShowCompanyBean bean = list.get(position);
                //原本没有选中这条，需要展示
                if (!TextUtils.isEmpty(bean.isShow) && !"1".equals(bean.isShow)) {
                    for (int i = 0; i < list.size(); i++) {
                        ShowCompanyBean company = list.get(i);
                        if ("1".equals(company.isShow)) {
                            company.isShow = "0";
                            list.set(i, company);
                        }
                    }
                    bean.isShow = "1";
                    adapter.notifyDataSetChanged();
                    myCompanyBean = bean;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.tv_right:
                if (myCompanyBean != null) {
                    showCompanySet();
                } else {
                    onBackPressed();
                }
                break;
        }
    }

    private void getUserCompanyList() {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getUserCompanyList(NetJsonParameterUtils.getParameterMapToUid(this))
                .compose(RxSchedulerHelper.<BaseBean<List<ShowCompanyBean>>>io_main())
                .subscribe(new Subscriber<BaseBean<List<ShowCompanyBean>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseBean<List<ShowCompanyBean>> baseBean) {
                        // Only result 1 replaces the list; any other result, or an error, leaves
                        // the starting list from the extra on screen.
                        if (baseBean.result == 1) {
                            list.clear();
                            list.addAll(baseBean.data);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }));
    }


    //展示企业
    private void showCompanySet() {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().userShowCompanySet(NetJsonParameterUtils
                .userShowCompanySet(this, myCompanyBean.companyId))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("网络异常，请稍后重试");
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            // The result is set before onBackPressed so the caller receives
                            // RESULT_OK with the chosen bean under "showCompany" and the full
                            // list, including the changed isShow flags, under "list".
                            intent.putExtra("showCompany", myCompanyBean);
                            intent.putExtra("list", (Serializable) list);
                            setResult(RESULT_OK, intent);

                            Intent broadcast = new Intent(ConstantReceiver.UPDATE_USER_COMPANY);
                            sendBroadcast(broadcast);
                            onBackPressed();
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }
}
