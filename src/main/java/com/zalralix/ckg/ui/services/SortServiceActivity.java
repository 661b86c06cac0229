/*
 * Shows the sub-categories of one service as a two-column staggered grid, loaded once when the
 * view is set up. initView builds the progress dialog, the grid and the empty-state text, then
 * creates the adapter and sends the request keyed by the "serviceId" intent extra. A successful
 * reply refills the activity's list and hands it to the adapter, while an empty reply only reveals
 * the no-data panel. Taps are routed through ServiceStartUtils, and the request subscription is
 * held in mRxManager, which onDestroy clears.
 */
package com.zalralix.ckg.ui.services;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.CommonServiceBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.WebViewActivity;
import com.zalralix.ckg.ui.message.service.ServiceStartUtils;
import com.zalralix.ckg.ui.services.adapter.ServiceCardAdapter;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.MyFileActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.ui.work.memo.RemindMemoActivityNew;
import com.zalralix.ckg.utils.CommonVar;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 服务模块下的二级分类
 *
 */
public class SortServiceActivity extends BaseActivity {
    private SecondTitleBarViewTv rl_titlebar;
    private RecyclerView rc_service_detail;
    private TextView tv_tip_msg;
    private RelativeLayout rl_no_data;
    private ServiceCardAdapter serviceAdapter;
    /**
     * Activity-side copy of the last successful reply; it is cleared and refilled before being
     * passed to the adapter.
     */
    private List<CommonServiceBean> list;
    /**
     * Created in initView and shown while the request runs; onCompleted and onError both cancel
     * it.
     */
    private Dialog load_dialog;
    private RxManager mRxManager = new RxManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_service);
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        // The title comes from the "titleName" extra of the starting intent.
        rl_titlebar.setTitleText(getIntent().getStringExtra("titleName"));
        rl_titlebar.setTvLeftOnclickListener(this);
    }

    @Override
    public void initView() {
        load_dialog = DialogUtil
                .getCenterProgressDialog(this, getString(R.string.please_wait), true);
        rc_service_detail = (RecyclerView) findViewById(R.id.rc_service_detail);
        rc_service_detail.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        tv_tip_msg = (TextView) findViewById(R.id.tv_tip_msg);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        tv_tip_msg.setText("该服务无分类");
        // The adapter has to exist before the request starts, because onNext pushes the data into
        // it.
        initAdapter();
        getServiceList();
    }

    private void initAdapter() {
        list = new ArrayList<>();
        serviceAdapter = new ServiceCardAdapter(this);
        rc_service_detail.setAdapter(serviceAdapter);
    }

    private void getServiceList() {
        load_dialog.show();
        // The "serviceId" extra picks which service's categories are requested, and the
        // subscription is added to mRxManager so onDestroy can clear it.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getServiceSortList(NetJsonParameterUtils.getServiceSortList(this ,getIntent().getStringExtra("serviceId"))).compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<List<CommonServiceBean>>>() {
                    @Override
                    public void onCompleted() {
                        load_dialog.cancel();
                    }

                    @Override
                    public void onError(Throwable e) {
                        load_dialog.cancel();
                        showToast("获取服务分类失败");
                    }

                    @Override
                    public void onNext(BaseBean<List<CommonServiceBean>> baseBean) {
                        // A result of 1 is success and any other value goes to setErrorToast. On
                        // success a non-empty list replaces the grid contents, while an empty list
                        // only shows rl_no_data and leaves earlier items in place.
                        if (baseBean.result == 1) {
                            if (baseBean.data.size() > 0) {
                                list.clear();
                                list.addAll(baseBean.data);
                                serviceAdapter.setData(list);
                                serviceAdapter.notifyDataSetChanged();
                            } else {
                                rl_no_data.setVisibility(View.VISIBLE);
                            }
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    @Override
    public void initListener() {
        // This reads serviceAdapter, so it relies on initView having run first. Taps go to
        // ServiceStartUtils, not to startNextActivity.
        serviceAdapter.setOnItemClickListener(new ServiceCardAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(CommonServiceBean serviceBean) {
                ServiceStartUtils.startActivity(SortServiceActivity.this, serviceBean);
            }
        });
    }

    /**
     * Dispatches on redirectType: native opens a screen chosen by key, and h5 opens a local page.
     * For url, a chooseBrowser of 1 sends an ACTION_VIEW intent to an outside browser, and any
     * other value opens WebViewActivity with the "url" extra. Any other redirectType does nothing.
     */
    private void startNextActivity(CommonServiceBean bean) {
        String type = bean.redirectType;
        if ("native".equals(type)) {
            startWorkNative(bean.key);
        } else if ("h5".equals(type)) {
            startWorkH5(bean);
        } else if ("url".equals(type)) {
            if (bean.chooseBrowser == 1) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(bean.redirectUrl);
                intent.setData(content_url);
                startActivity(intent);
            } else {
                Intent webViewIn = new Intent(this, WebViewActivity.class);
                webViewIn.putExtra("url", bean.redirectUrl);
                startActivity(webViewIn);
            }
        }
    }

    private void startWorkH5(CommonServiceBean tempData) {
        String resourceDir = tempData.downloadUrl;
        int group = 6;
        // The page opens only when downloadUrl is non-empty. redirectUrl is given a leading slash
        // if it lacks one, so "index.html" becomes "/index.html" and "/a/b.html" is kept as is.
        if (!TextUtil.isEmpty(resourceDir)) {
            StringBuilder builder = new StringBuilder();
            if (!tempData.redirectUrl.startsWith("/")) {
                builder.append("/");
            }
            String reDirUrl = builder.append(tempData.redirectUrl).toString();
            String appName = tempData.name;
            String type = tempData.key;
            // The page is built with group 6, the bean's name, key and id, and the version and
            // download URL are then added as extras.
            Intent intent = CommonVar.getInstance().startHtmlPage(this, reDirUrl, appName, type, group, tempData.id);
            intent.putExtra("h5Version", tempData.version);
            intent.putExtra("downloadUrl", tempData.downloadUrl);
            startActivity(intent);
        } else {
            showToast("资源地址不存在");
        }
    }

    /**
     * matter only shows a toast, file and memo open their screens, and any other key does nothing.
     */
    private void startWorkNative(String key) {
        if (key.equals("matter")) {
            //事项  已经去掉不走事项了
            ToastUtils.showTextToast(getApplicationContext(), "事项功能已停止服务", true, 60);
        } else if (key.equals("file")) {
            //文件
            Intent intent = new Intent(SortServiceActivity.this, MyFileActivity.class);
            startActivity(intent);
        } else if (key.equals("memo")) {
            //备忘
            Intent intent = new Intent(SortServiceActivity.this, RemindMemoActivityNew.class);
            startActivity(intent);
        }
    }

    @Override
    protected void click(View v) {
        // Only the title bar's left icon is handled, and it acts as back.
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the subscriptions collected in mRxManager, including the category request.
        mRxManager.clear();
    }
}
