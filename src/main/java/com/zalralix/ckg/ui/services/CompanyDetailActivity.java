/*
 * Shows a company's details and its services in a two-column staggered list, loaded from the
 * network using the id passed in the launching Intent. initView builds the list and adapter.
 * initListener wires item clicks to service launching and adds a scroll listener that switches the
 * title bar between transparent and opaque. initLoad fetches the data and hands the company bean
 * plus its services to the adapter as one mixed list. The request's subscription is held in an
 * RxManager that onDestroy clears.
 */
package com.zalralix.ckg.ui.services;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.CommonServiceBean;
import com.quadevo.common.bean.company.CompanySearchBean;
import com.quadevo.utilslibrary.UIUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.service.ServiceStartUtils;
import com.zalralix.ckg.ui.services.adapter.CompanyDetailAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class CompanyDetailActivity extends BaseActivity {
    RecyclerView rc_company_detail;
    CompanyDetailAdapter companyDetailAdapter;
    StaggeredGridLayoutManager staggeredGridLayoutManager;
    private SecondTitleBarViewTv rl_titlebar;
    private int whiteColor;
    private int defaultColor;
    /**
     * Read from the "companyId" Intent extra; if the extra is missing it stays null and is sent as
     * is in the request.
     */
    private String companyId;
    RxManager mRxManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_company_detail);
        companyId = getIntent().getStringExtra("companyId");
        mRxManager = new RxManager();
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText("");

        // Clicks on the left view of the bar are routed to onClick below.
        rl_titlebar.setTvLeftOnclickListener(this);
        // Starts transparent with a white back icon so it sits over the header; defaultColor is
        // kept for the opaque state set while scrolling.
        rl_titlebar.setTitleBackgroundColor(R.color.transparent);
        defaultColor = ContextCompat.getColor(this, R.color.gray_dark);
        whiteColor = ContextCompat.getColor(this, R.color.white);
        rl_titlebar.getIvleft().setColorFilter(whiteColor);
        rl_titlebar.hideLineSplit();
    }

    @Override
    public void initView() {

        rc_company_detail = (RecyclerView) findViewById(R.id.rc_company_detail);
        // Two spans, scrolling vertically.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rc_company_detail.setLayoutManager(staggeredGridLayoutManager);
        companyDetailAdapter = new CompanyDetailAdapter(this);
        rc_company_detail.setAdapter(companyDetailAdapter);

    }

    @Override
    public void initListener() {
        // Uses companyDetailAdapter and rc_company_detail created in initView, so initView must
        // have run before this.
        companyDetailAdapter.setOnItemClickListener(new CompanyDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(CommonServiceBean serviceBean) {
                ServiceStartUtils.startActivity(CompanyDetailActivity.this, serviceBean);

            }
        });
        rc_company_detail.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Passing null lets the manager allocate the array; firsts[0] is the first visible
                // position in the first span, so the bar only changes while item 0 is on screen.
                int[] firsts = staggeredGridLayoutManager.findFirstVisibleItemPositions(null);
                if (firsts != null && firsts[0] == 0) {
                    View viewByPosition = staggeredGridLayoutManager.findViewByPosition(0);
                    // y is the header's top inside the list and goes negative as it scrolls up. If
                    // dip2px gives 250px for 125dp and the bar is 100px tall, the bar turns opaque
                    // once y reaches -150, since 100 - (-150) = 250.
                    float y = viewByPosition.getY();
                    Mylog.i("onScrolled === " + y);
                    // switch the title bar to the opaque style once the header has scrolled 125dp up
                    boolean debanding = UIUtils.dip2px(getApplicationContext(), (float) 125) <= rl_titlebar.getHeight() - y;
                    if (debanding) {
                        rl_titlebar.setTitleBackgroundColor(R.color.white);
                        rl_titlebar.getIvleft().setColorFilter(defaultColor);

                    } else {
                        rl_titlebar.getIvleft().setColorFilter(whiteColor);
                        rl_titlebar.setTitleBackgroundColor(R.color.transparent);
                    }
                }

                Mylog.i("CompanyDetail==" + "");
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // iv_left is the bar's back arrow.
        if (id == R.id.iv_left) {
            onBackPressed();
        }
    }

    @Override
    public void initLoad() {
        loadData();
    }

    private void loadData() {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getCompanyDetail(NetJsonParameterUtils.getCompanyDetail(this, companyId))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<CompanySearchBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.i("CompanyDetail onError == " + e);
                        // Any error only shows a toast; the list keeps what it already had, which
                        // is nothing on first load.
                        showToast("获取企业详情失败");
                    }

                    @Override
                    public void onNext(BaseBean<CompanySearchBean> baseBean) {
                        // A result of 1 means success. The company bean goes first and its
                        // services follow, so a null serviceList gives the adapter a one-item
                        // list.
                        if (baseBean.result == 1) {
                            List<Object> list = new ArrayList<>();
                            list.add(baseBean.data);
                            if (baseBean.data.serviceList != null) {
                                list.addAll(baseBean.data.serviceList);
                            }
                            companyDetailAdapter.setData(list);


                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and reset let the manager holding the loadData request be released once,
        // even if this runs again.
        if (mRxManager != null) {
            mRxManager.clear();
            mRxManager = null;
        }
    }
}
