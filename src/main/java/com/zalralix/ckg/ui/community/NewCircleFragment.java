/*
 * Shows one company's details and its services in a two-column staggered grid. onCreate sets the
 * layout, the company id and the RxManager. initTitleView, initView and initListener then set up
 * the title bar, the grid and its adapter, and initLoad fetches the company. The reply becomes one
 * list, with the company record first and its services after it, and that list goes to the
 * adapter. While the grid scrolls, the title bar switches between transparent and white according
 * to where the first item sits.
 */
package com.zalralix.ckg.ui.community;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseFragment;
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
import com.zalralix.ckg.widget.view.HomeTabClickListener;
import com.zalralix.ckg.widget.view.TabButton;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class NewCircleFragment extends BaseFragment implements HomeTabClickListener {

    private SecondTitleBarViewTv rl_titlebar;

    /**
     * Both colours are resolved in initTitleView and used to tint the left icon: white over the
     * transparent bar, gray_dark over the white bar.
     */
    private int defaultColor;
    private int whiteColor;

    RecyclerView rc_company_detail;

    CompanyDetailAdapter companyDetailAdapter;
    /**
     * Fixed in onCreate and sent as the only variable argument of the detail request in loadData.
     */
    private String companyId;
    private RxManager mRxManager;

    /**
     * Kept as a field so the scroll listener can ask it for the first visible position in each
     * column.
     */
    StaggeredGridLayoutManager staggeredGridLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_company_detail);
        companyId = "27";
        mRxManager=new RxManager();
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) mContentView.findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText("");
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.setTitleBackgroundColor(R.color.transparent);
        defaultColor = ContextCompat.getColor(getActivity(), R.color.gray_dark);
        whiteColor = ContextCompat.getColor(getActivity(), R.color.white);
        rl_titlebar.getIvleft().setColorFilter(whiteColor);
        rl_titlebar.hideLineSplit();
        rl_titlebar.setVisibility(View.GONE);

    }

    @Override
    public void initView() {
        rc_company_detail = (RecyclerView) mContentView.findViewById(R.id.rc_company_detail);
        // Two vertical columns, with the company record at adapter position 0 and the services
        // after it.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rc_company_detail.setLayoutManager(staggeredGridLayoutManager);
        companyDetailAdapter = new CompanyDetailAdapter(getActivity());
        rc_company_detail.setAdapter(companyDetailAdapter);

    }

    @Override
    public void initListener() {
        // This uses companyDetailAdapter and rc_company_detail, which are created in initView, so
        // initView has to run before this method.
        companyDetailAdapter.setOnItemClickListener(new CompanyDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(CommonServiceBean serviceBean) {
                ServiceStartUtils.startActivity(getActivity(), serviceBean);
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
                // Passing null makes the manager allocate the array, with one entry per span;
                // index 0 is the first of the two columns.
                int[] firstVisibleItemPositions = staggeredGridLayoutManager.findFirstVisibleItemPositions(null);

                if (firstVisibleItemPositions != null) {
                    // The colour changes only while item 0 is the first visible item in the first
                    // column; once it has scrolled out, the bar keeps whichever colour it was last
                    // given.
                    if (firstVisibleItemPositions[0] == 0) {
                        View viewByPosition = staggeredGridLayoutManager.findViewByPosition(0);
                        float y = viewByPosition.getY();
                        Mylog.i("onScrolled === " + y);
                        // Solid title bar once the header has scrolled far enough under it
                        boolean isShowMartin = UIUtils.dip2px(getActivity(), 125.0F) <= (rl_titlebar.getHeight() - y);
                        // With a density of 2, 125dp is 250px; for a bar 100px high and a header
                        // at y = -160, 100 - (-160) = 260 ≥ 250, so the bar turns white and the
                        // icon gray.
                        if (isShowMartin) {
                            rl_titlebar.setTitleBackgroundColor(R.color.white);
                            rl_titlebar.getIvleft().setColorFilter(defaultColor);
                        } else {
                            rl_titlebar.getIvleft().setColorFilter(whiteColor);
                            rl_titlebar.setTitleBackgroundColor(R.color.transparent);
                        }
                    }
                }


                String s = "";
                Mylog.i("CompanyDetail==" + s);
            }

        });

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onTabClick(TabButton tabButton) {

    }

    @Override
    public void initLoad() {
        loadData();

    }

    private void loadData() {
        // The request runs through RxSchedulerHelper.io_main and is added to mRxManager, so
        // onDestroy can release it together with any others.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getCompanyDetail(NetJsonParameterUtils.getCompanyDetail(getContext(), companyId))
                .compose(RxSchedulerHelper.<BaseBean<CompanySearchBean>>io_main())
                .subscribe(new Subscriber<BaseBean<CompanySearchBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseBean<CompanySearchBean> baseBean) {
                        // A result of 1 marks success; any other value goes to setErrorToast and
                        // leaves the adapter's data unchanged.
                        if (baseBean.result == 1) {
                            // The company bean always sits at index 0 and its services follow in
                            // order; a null serviceList gives a list with only the company entry.
                            List<Object> objects = new ArrayList<>();
                            objects.add(baseBean.data);
                            if (baseBean.data.serviceList != null) {
                                objects.addAll(baseBean.data.serviceList);
                            }
                            companyDetailAdapter.setData(objects);
                        }else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    public void refreContactList() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the subscription added in loadData after the base class has finished its own
        // teardown.
        mRxManager.clear();
    }
    }
