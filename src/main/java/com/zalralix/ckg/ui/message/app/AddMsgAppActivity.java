/*
 * Shows the apps of one category that can be added for an organisation, and adds one on request.
 * initData reads type and orgId from the intent, and initView attaches an AddAppAdapter to a
 * vertical RecyclerView. initLoad fetches the app groups and shows the menus of those whose
 * typeCode equals type. addApp sends the chosen app's id with orgId and type, and on success tells
 * AddAppListenerManager so a registered listener can refresh. Both requests are held in one
 * RxManager, which onDestroy clears.
 */
package com.zalralix.ckg.ui.message.app;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.MorAppBean;
import com.quadevo.common.bean.workbench.BaseWorkBean;
import com.quadevo.common.bean.workbench.WorkDetailBean;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.adapter.moreapp.AddAppAdapter;
import com.zalralix.mylibrary.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 添加应用：列出某一类可添加的应用，点击添加后通知更多应用弹窗刷新
 */
public class AddMsgAppActivity extends BaseActivity {

    private SecondTitleBarViewImg titleBar;
    private RecyclerView rc_add_app;
    private AddAppAdapter addAppAdapter;
    private String type;
    private String orgId;
    /**
     * Collects the request subscriptions so onDestroy can clear them all at once.
     */
    private RxManager mRxManager = new RxManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_msg_app);
    }

    @Override
    public void initData() {
        super.initData();
        // Either extra may be absent. A null type later matches no group, which leaves the list
        // empty.
        type = getIntent().getStringExtra("type");
        orgId = getIntent().getStringExtra("orgId");
    }

    @Override
    public void initTitleView() {
        super.initTitleView();
        titleBar = (SecondTitleBarViewImg) findViewById(R.id.rl_titlebar);
        titleBar.setIvLeft(R.drawable.back_arrow);
        titleBar.setTitleText("添加应用");
        titleBar.setBtnLeftOnclickListener(this);
    }

    @Override
    public void initView() {
        super.initView();
        rc_add_app = (RecyclerView) findViewById(R.id.rc_add_app);
        rc_add_app.setLayoutManager(new LinearLayoutManager(this));
        addAppAdapter = new AddAppAdapter(this);
        rc_add_app.setAdapter(addAppAdapter);
    }

    @Override
    public void initLoad() {
        super.initLoad();
        // This request reads orgId, and the filter below reads type, so initData must have run
        // first.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getSelectedApp(NetJsonParameterUtils.getApp(this, orgId))
                .compose(RxSchedulerHelper.<BaseBean<MorAppBean>>io_main())
                .subscribe(new Subscriber<BaseBean<MorAppBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged, and the list stays as it was.
                        Log.e("AddMsgAppActivity", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<MorAppBean> morAppBeanBaseBean) {
                        // Only result 1 counts as success, and any other value shows the error
                        // toast. A success with null data or a null list changes nothing.
                        if (morAppBeanBaseBean.result == 1 && morAppBeanBaseBean.data != null
                                && morAppBeanBaseBean.data.list != null) {
                            List<WorkDetailBean> addAppList = new ArrayList<>();
                            // Menus of matching groups are flattened in response order. Example:
                            // groups A[x,y], B[z] and A[w] with type A give x, y, w.
                            for (BaseWorkBean baseWorkBean : morAppBeanBaseBean.data.list) {
                                if (baseWorkBean.typeCode != null && baseWorkBean.typeCode.equals(type)
                                        && baseWorkBean.menu != null) {
                                    addAppList.addAll(baseWorkBean.menu);
                                }
                            }
                            // The adapter's items are replaced and then redrawn; without
                            // notifyDataSetChanged the RecyclerView keeps showing the old rows.
                            addAppAdapter.setLists(addAppList);
                            addAppAdapter.notifyDataSetChanged();
                        } else {
                            setErrorToast(morAppBeanBaseBean);
                        }
                    }
                }));
    }

    /**
     * 添加应用
     */
    public void addApp(WorkDetailBean workDetailBean) {
        // workDetailBean must not be null, since its id is read here.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().addApp(NetJsonParameterUtils.addApp(this, orgId, type, workDetailBean.id))
                .compose(RxSchedulerHelper.<BaseBean<Object>>io_main())
                .subscribe(new Subscriber<BaseBean<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("AddMsgAppActivity", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<Object> objectBaseBean) {
                        // Success only notifies the listener and does not reload this screen's
                        // list.
                        if (objectBaseBean.result == 1) {
                            AddAppListenerManager.getInstance().addAppChange();
                        } else {
                            setErrorToast(objectBaseBean);
                        }
                    }
                }));
    }

    @Override
    protected void click(View v) {
        super.click(v);
        // A click on iv_left closes the screen; other ids only reach the base handler.
        if (v.getId() == R.id.iv_left) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the held request subscriptions when the screen is destroyed.
        mRxManager.clear();
    }
}
