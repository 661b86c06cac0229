/*
 * Shows a menu dialog listing an organization's apps, with an organization switcher and an
 * edit/done toggle. The constructor inflates the view, builds the dialog, wires the listeners and
 * registers this object through AddAppListenerManager.setListener, so addAppChange reloads the
 * data. show() resets edit mode and calls initData, which fetches the apps for orgId. On success
 * it fills the adapter, takes the org id from the response, and then fetches the organization list
 * to mark the current one in the ArrowLineLayout. Choosing a different organization there updates
 * orgId and runs initData again. All requests are added to the RxManager passed in.
 */
package com.zalralix.ckg.ui.message.fragment;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.app.ArrowLineLayout;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.MorAppBean;
import com.quadevo.common.bean.organization.OrgListBean;
import com.quadevo.common.bean.workbench.BaseWorkBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.adapter.moreapp.MoreAppRcAdapter;
import com.zalralix.ckg.ui.message.app.AddAppListenerManager;
import com.zalralix.imlibrary.R;

import java.util.List;

import rx.Subscriber;

/**
 * 更多应用dialog
 */
public class MoreAppDialog implements AddAppListenerManager.AddAppListener {
    Dialog dialog;
    private View dialogview;

    RecyclerView rc_more_app;
    TextView tv_more_app_edit;
    /**
     * Null until the first response or selection sets it. It is sent with the app-list, org-list
     * and delete requests.
     */
    public String orgId;
    ArrowLineLayout al_org;
    private boolean isEdit;
    private Context mContext;
    private RxManager mRxManager;
    /**
     * Created lazily by the first successful app load. Until then the edit toggle does nothing.
     */
    MoreAppRcAdapter moreAppRcAdapter;
    TextView tv_more_company_card_hint;
    TextView tv_more_app_card_hint;

    public MoreAppDialog(Context context, RxManager mRxManager) {
        this.mContext = context;
        this.mRxManager = mRxManager;
        init();
        AddAppListenerManager.getInstance().setListener(this);
    }

    private void init() {
        dialogview = View.inflate(mContext, com.zalralix.mylibrary.R.layout.dialog_view_more_app, null);
        tv_more_app_edit = (TextView) dialogview.findViewById(R.id.tv_more_app_edit);
        rc_more_app = (RecyclerView) dialogview.findViewById(R.id.rc_more_app);
        al_org = (ArrowLineLayout) dialogview.findViewById(R.id.al_org);
        dialog = DialogUtil.getMenuDialog(mContext, dialogview);
        initListener();
    }

    private void initListener() {
        al_org.setOnSelectListener(new ArrowLineLayout.OnSelectPositionListener() {
            @Override
            public void onSelect(OrgListBean bean) {
                // Reloads only when the picked entry is flagged "1" and its id differs from the
                // current one. For example, with orgId "7", picking id 9 sets orgId to "9" and
                // refetches; picking 7 again does nothing.
                String curOrgId = bean.getId() + "";
                if ("1".equals(bean.getIsDefault())) {
                    if (!curOrgId.equals(orgId)) {
                        orgId = bean.getId() + "";
                        initData();
                    }
                }
            }
        });
        tv_more_app_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreAppRcAdapter == null) {
                    return;
                }
                // Flips edit mode, then switches the label and the adapter type (1 while editing,
                // 0 otherwise) together so they stay in step.
                isEdit = !isEdit;
                if (isEdit) {
                    tv_more_app_edit.setText("完成");
                    moreAppRcAdapter.setType(1);
                    moreAppRcAdapter.notifyDataSetChanged();
                } else {
                    tv_more_app_edit.setText("编辑");
                    moreAppRcAdapter.setType(0);
                    moreAppRcAdapter.notifyDataSetChanged();
                }
            }
        });

    }
    ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Allows vertical drags only; the swipe flags are 0, so items cannot be swiped.
            final int fromFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int toFlags = 0;
            return makeMovementFlags(fromFlags, toFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        }
    };

    private void initData() {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getApp(NetJsonParameterUtils.getApp(mContext, orgId))
                .compose(RxSchedulerHelper.<BaseBean<MorAppBean>>io_main())
                .subscribe(new Subscriber<BaseBean<MorAppBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("MoreAppDialog", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<MorAppBean> morAppBeanBaseBean) {
                        // initAdapter must run before initOrgData, because initOrgData passes the
                        // id to the adapter. getOrgData runs after both so it requests with the
                        // org id just taken from the response.
                        if (morAppBeanBaseBean.result == 1 && morAppBeanBaseBean.data != null) {
                            initAdapter(morAppBeanBaseBean.data.list);
                            initOrgData(morAppBeanBaseBean.data.orgInfo.id);
                            getOrgData();
                        }
                    }
                }));
    }

    /**
     * 初始化类型组织机构
     *
     * @param id
     */
    private void initOrgData(String id) {
        this.orgId = id;
        moreAppRcAdapter.setOrgId(this.orgId);
    }

    /**
     * 获取组织下位列表
     */
    private void getOrgData() {
        // The org-list request reuses the getApp parameter builder with the current orgId.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getOrgList(NetJsonParameterUtils.getApp(mContext,
                orgId))
                .compose(RxSchedulerHelper.<BaseBean<List<OrgListBean>>>io_main())
                .subscribe(new Subscriber<BaseBean<List<OrgListBean>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("MoreAppDialog", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<List<OrgListBean>> listBaseBean) {
                        if (listBaseBean.result == 1 && listBaseBean.data != null) {
                            // With no orgId yet, the first organization becomes the default and
                            // supplies orgId. Otherwise the first entry whose id matches orgId is
                            // flagged "1". An empty list with no orgId flags nothing.
                            if (TextUtils.isEmpty(orgId) && listBaseBean.data.size() > 0) { // 如果orgId为空，默认选择集合中第一个
                                listBaseBean.data.get(0).setIsDefault("1");
                                orgId = listBaseBean.data.get(0).getId() + "";
                            } else {
                                for (OrgListBean bean : listBaseBean.data) {
                                    if (orgId != null && orgId.equals(bean.getId() + "")) { // 设置默认组织
                                        bean.setIsDefault("1");
                                        break;
                                    }
                                }
                            }
                            al_org.setTitleText(listBaseBean.data, 0);
                        }
                    }
                }));
    }

    /**
     * 删除应用
     */
    public void deleteApp(int[] officeAppIds) {
        // Deletes the given app ids for the current orgId. The toast appears only when the result
        // is 1 and data is non-null, errors are only logged, and the list is not reloaded here.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().delApp(NetJsonParameterUtils.delApp(mContext, orgId, officeAppIds))
                .compose(RxSchedulerHelper.<BaseBean<Object>>io_main())
                .subscribe(new Subscriber<BaseBean<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("MoreAppDialog", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<Object> objectBaseBean) {
                        if (objectBaseBean.result == 1 && objectBaseBean.data != null) {
                            ToastUtils.showDownToast(mContext.getApplicationContext(), "删除成功", 60);
                        }
                    }
                }));
    }

    private void initAdapter(List<BaseWorkBean> baseWorkBeans) {
        // The first load sets the layout manager and creates the adapter with this dialog passed
        // in. Later loads only replace the list and refresh it.
        if (moreAppRcAdapter == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            rc_more_app.setLayoutManager(linearLayoutManager);
            moreAppRcAdapter = new MoreAppRcAdapter(mContext, baseWorkBeans, this);
            rc_more_app.setAdapter(moreAppRcAdapter);
        } else {
            moreAppRcAdapter.setList(baseWorkBeans);
            moreAppRcAdapter.notifyDataSetChanged();
        }
    }

    public void show() {
        // Works only when the dialog is not already showing. Each opening leaves edit mode and
        // refetches the data, so the list reflects server changes made while it was hidden.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
            isEdit = false;
            tv_more_app_edit.setText("编辑");
            if (moreAppRcAdapter != null) {
                moreAppRcAdapter.setType(0);
                moreAppRcAdapter.notifyDataSetChanged();
            }
            initData();
        }
    }

    @Override
    public void addAppChange() {
        // Called through AddAppListenerManager when apps are added, and reloads the list for the
        // current orgId.
        initData();
    }
}
