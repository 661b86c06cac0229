/*
 * Shows the account's service contacts in a list and opens a message screen for whichever one is
 * tapped. initView sets up the progress dialog and adapter, then starts one network request. That
 * request's onNext fills `list`, the same list instance the adapter was given, and then refreshes
 * the adapter. The item click handler reads from that list by position. The request's subscription
 * is kept in mRxManager, which is cleared when the activity is destroyed.
 */
package com.zalralix.ckg.ui.host.contact.service;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.ServiceBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.host.contact.adapter.ServiceAdapter;
import com.zalralix.mylibrary.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 描述：服务账号
 */
public class ServiceActivity extends BaseActivity {

    private SecondTitleBarViewTv rl_titlebar;
    private Dialog load_dialog;
    private ListView list_view;
    /**
     * Backing list shared with serviceAdapter; it is only ever cleared and refilled, never
     * reassigned, so the adapter keeps seeing the current contents.
     */
    private List<ServiceBean> list;
    private ServiceAdapter serviceAdapter;
    private RxManager mRxManager = new RxManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_service_help_header);

    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText(getResources().getString(R.string.service_account));
        rl_titlebar.setTvLeftOnclickListener(this);
    }

    @Override
    public void initView() {
        // The dialog must exist before getServiceList runs, because that method shows it
        // immediately.
        load_dialog = DialogUtil.getCenterProgressDialog(this, getString(R.string.please_wait), true);
        list_view = (ListView) findViewById(R.id.list_view);
        // initAdapter has to come before getServiceList, since the request's onNext writes into
        // list and serviceAdapter and both would still be null otherwise.
        initAdapter();
        getServiceList();
    }

    @Override
    public void initListener() {
        // Relies on initView having already assigned list_view.
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes straight into the adapter's backing list, so rows and beans
                // line up one to one.
                ServiceBean bean = list.get(position);
                // Passes the tapped bean's id and the literal "0" through to the next screen.
                IntentUtils.startOrtherMsgActivity(ServiceActivity.this, bean.id, "0");
            }
        });
    }

    private void initAdapter() {
        list = new ArrayList<>();
        serviceAdapter = new ServiceAdapter(this, list);
        list_view.setAdapter(serviceAdapter);
    }


    @Override
    protected void click(View v) {
        // The title bar's left button was routed to this activity in initTitleView, so its clicks
        // arrive here.
        if (v.getId() == R.id.iv_left) {
            onBackPressed();
        }
    }

    private void getServiceList() {
        // Shown before the request; onCompleted and onError each cancel it.
        load_dialog.show();
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getAssistantList(NetJsonParameterUtils.getParameterMapToUid(this))
                .compose(RxSchedulerHelper.<BaseBean<List<ServiceBean>>>io_main())
                .subscribe(new Subscriber<BaseBean<List<ServiceBean>>>() {
                    @Override
                    public void onCompleted() {
                        load_dialog.cancel();
                    }

                    @Override
                    public void onError(Throwable e) {
                        load_dialog.cancel();
                        // Some throwables carry no message, so toString is used to still show
                        // something.
                        showToast(e.getMessage() != null ? e.getMessage() : e.toString());
                    }

                    @Override
                    public void onNext(BaseBean<List<ServiceBean>> baseBean) {
                        // A result of 1 counts as success; anything else, including a null bean,
                        // is passed to setErrorToast.
                        if (baseBean != null && baseBean.result == 1) {
                            // Clearing before addAll replaces the old rows rather than appending a
                            // second copy when the list is reloaded.
                            if (list != null && list.size() > 0) {
                                list.clear();
                            }
                            list.addAll(baseBean.data);
                            serviceAdapter.notifyDataSetChanged();
                        } else {
                            setErrorToast(baseBean);
                        }

                    }
                }));

    }

    @Override
    protected void onDestroy() {
        // Clearing the manager drops the request subscription added in getServiceList along with
        // the activity.
        mRxManager.clear();
        super.onDestroy();
    }
}
