/*
 * Loads one enterprise account's profile from the network by the "enterpriseUid" extra and lets
 * the user follow or unfollow it. loadData runs from initView behind a progress dialog; on success
 * setView fills the header, service tags and follow button, and setStatus derives isAttention from
 * the returned status. The follow button calls editAttention, which sends the opposite state. A
 * successful follow opens the enterprise chat, a successful unfollow clears that chat locally and
 * broadcasts a notification, and both then call ActivityStack.finishAllStack. The account row
 * opens EnterpriseCompanyActivity with the loaded company name and license.
 */
package com.zalralix.ckg.ui.host.contact.enterprise;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.ActivityStack;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.quadevo.base.views.tag.TagGroup;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.enterprise.EnterpriseInfoBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.xmpp.xmpp.bean.SimpleMessageType;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.imlibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import rx.Subscriber;

public class EnterpriseInfoActivity extends BaseActivity {
    private SecondTitleBarViewImg rl_titlebar;
    private ImageView iv_icon;
    private TextView tv_enterprise_name;
    private TextView tv_account_name;
    private TextView tv_enterprise_explain;
    private LinearLayout ll_set_msg;
    private LinearLayout ll_account;
    private TagGroup tag_service;
    private RelativeLayout rl_empty;

    private TextView btn_delete;

    /**
     * Holds every subscription started here so onDestroy can clear them together.
     */
    private RxManager mRxManager;
    /**
     * One progress dialog is shared by the profile load and the follow change; each request's
     * onCompleted or onError cancels it.
     */
    private Dialog dialog;
    private String enterpriseUid;
    /**
     * Reflects the status from the last load, not the server's state after editAttention; it stays
     * false until setStatus runs.
     */
    private boolean isAttention = false;

    /**
     * Null until the first successful load; onClick and editAttention check it, so taps before
     * then do nothing.
     */
    private EnterpriseInfoBean enterpriseInfoBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_enterprise_info);
        // Registers with ActivityStack, whose finishAllStack is called after a successful follow
        // change.
        ActivityStack.getInstance().addActivity(this);
    }

    @Override
    public void initData() {
        super.initData();
        mRxManager = new RxManager();
        // Read in initData because loadData, started from initView, sends this uid in its request.
        enterpriseUid = getIntent().getStringExtra("enterpriseUid");
    }

    @Override
    public void initTitleView() {
        super.initTitleView();
        rl_titlebar = (SecondTitleBarViewImg) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText("详细资料");
        rl_titlebar.setBtnLeftOnclickListener(this);
    }

    @Override
    public void initView() {
        super.initView();
        // Built before loadData runs, which shows it at once.
        dialog = DialogUtil.getCenterProgressDialog(this, R.string.please_wait, true);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_enterprise_name = (TextView) findViewById(R.id.tv_enterprise_name);
        tv_enterprise_explain = (TextView) findViewById(R.id.tv_enterprise_explain);
        tv_account_name = (TextView) findViewById(R.id.tv_account_name);
        ll_account = (LinearLayout) findViewById(R.id.ll_account);
        ll_set_msg = (LinearLayout) findViewById(R.id.ll_set_msg);
        tag_service = (TagGroup) findViewById(R.id.tag_service);
        btn_delete = (TextView) findViewById(R.id.btn_delete);
        rl_empty = (RelativeLayout) findViewById(R.id.rl_empty);

        // The load starts only after every view is bound, because setView writes into them.
        loadData();
    }

    @Override
    public void initListener() {
        super.initListener();
        ll_account.setOnClickListener(this);
        btn_delete.setOnClickListener(this);

    }


    private void loadData() {
        dialog.show();
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getEnterpriseInfo(NetJsonParameterUtils.getEnterpriseInfo(this, enterpriseUid))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<EnterpriseInfoBean>>() {
                    @Override
                    public void onNext(BaseBean<EnterpriseInfoBean> result) {
                        // A result of 1 counts as success; any other code goes to setErrorToast,
                        // and rl_empty keeps its layout visibility because only setView hides it.
                        if (result.result == 1) {
                            enterpriseInfoBean = result.data;
                            setView();
                        } else {
                            setErrorToast(result);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        dialog.cancel();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error only closes the dialog; no view is changed.
                        dialog.cancel();
                    }


                }));
    }

    private void setView() {
        // Only for status "1" is the shared simple-user entry for this uid renamed to the
        // enterprise name; an empty or other status leaves it unchanged.
        if (!TextUtil.isEmpty(enterpriseInfoBean.getStatus()) && "1".equals(enterpriseInfoBean.getStatus())) {
            CommonVar.getInstance().getSimpleUser(enterpriseUid, "0").name = enterpriseInfoBean.getName();
        }

        // Both the disk and memory copies of the avatar URL are evicted from the Universal Image
        // Loader caches before the new image is loaded.
        DiskCacheUtils.removeFromCache(HttpUrls.getAvatarUrl(enterpriseInfoBean.getEnterpriseUid(), 0), ImageLoader.getInstance().getDiskCache());
        MemoryCacheUtils.removeFromCache(HttpUrls.getAvatarUrl(enterpriseInfoBean.getEnterpriseUid(), 0), ImageLoader.getInstance().getMemoryCache());

        tv_enterprise_name.setText(enterpriseInfoBean.getName());
        tv_enterprise_explain.setText(enterpriseInfoBean.getDescription());
        tv_account_name.setText(enterpriseInfoBean.getCompanyName());

        // One timestamp string is both stored with insertOrUpdateGlide and passed to
        // LoadCircleImage, so the two calls use the same value.
        String timeStr = String.valueOf(System.currentTimeMillis());

        SQLiteDBService.getInstance().insertOrUpdateGlide(enterpriseInfoBean.getEnterpriseUid(), 1, timeStr);
        GlideImageLoader.getInstance().LoadCircleImage(this, HttpUrls.getAvatarUrl(enterpriseInfoBean.getEnterpriseUid(), 0), iv_icon, timeStr, 2);

        // Services arrive as one comma-separated string, so "A,B" becomes the tags A and B; an
        // empty string leaves the tag group as it was.
        if (!TextUtil.isEmpty(enterpriseInfoBean.getService())) {
            String[] servers = enterpriseInfoBean.getService().split(",");
            tag_service.setTags(servers);
        }

        setStatus();
        rl_empty.setVisibility(View.GONE);
    }

    /**
     * Maps the status to the follow button: "1" means followed and shows the unfollow label in
     * delete_btn_nor colour, while an empty or any other value shows the follow label in
     * colorPrimary.
     */
    private void setStatus() {
        if (TextUtil.isEmpty(enterpriseInfoBean.getStatus())) {
            isAttention = false;
            btn_delete.setText("关注企业号");
            btn_delete.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            if ("1".equals(enterpriseInfoBean.getStatus())) {
                isAttention = true;
                btn_delete.setText("取消关注");
                btn_delete.setTextColor(getResources().getColor(R.color.delete_btn_nor));
            } else {
                isAttention = false;
                btn_delete.setText("关注企业号");
                btn_delete.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_left) {
            onBackPressed();
        } else if (id == R.id.btn_delete) {
            // Sends the opposite of the current state: "0" to unfollow when isAttention is true,
            // "1" to follow otherwise.
            editAttention(isAttention ? "0" : "1");
        } else if (id == R.id.ll_account && enterpriseInfoBean != null) {
            Intent intent = new Intent(this, EnterpriseCompanyActivity.class);
            intent.putExtra("companyName", enterpriseInfoBean.getCompanyName());
            intent.putExtra("license", enterpriseInfoBean.getLicense());
            startActivity(intent);
        }
    }

    private void editAttention(final String status) {
        if (enterpriseInfoBean == null) {
            return;
        }
        dialog.show();
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .editAttention(NetJsonParameterUtils.editEnterpriseAttention(this, enterpriseInfoBean.getEnterpriseId(), status))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onNext(BaseBean<String> result) {
                        if (result.result == 1) {
                            // isAttention still holds the state from before the request, so false
                            // here means the user has just followed, and the enterprise chat opens
                            // with CHAT_TYPE 4 and theme_id "0".
                            if (!isAttention) {
                                Intent intent = new Intent(EnterpriseInfoActivity.this, ChatActivity.class);
                                intent.putExtra("theme_id", "0");
                                intent.putExtra("to_uid", enterpriseUid);
                                intent.putExtra("CHAT_TYPE", 4);
                                startActivity(intent);
                            } else {
                                // Marks the bean as unfollowed before cancelEnt removes the local
                                // messages.
                                enterpriseInfoBean.setStatus("0");
                                cancelEnt();
                            }

                            // Runs after either branch on success; a failure code closes nothing.
                            ActivityStack.getInstance().finishAllStack();
                        } else {
                            setErrorToast(result);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        dialog.cancel();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog.cancel();
                    }

                }));
    }

    /**
     * 退出公众号服务
     */
    private void cancelEnt() {
        // The conversation key combines the current user's uid from the preference map with the
        // enterprise uid. Both the chat messages and the ENTERPRISE message record stored under it
        // are deleted, and then a GROUP_NOTIFY broadcast with no extras is sent.
        String mixId = StringUtils.getMixId(CommonVar.getInstance().getPerferceMap().get("uid"), enterpriseUid);
        SQLiteDBService.getInstance().deleteChatMessageByUserjId(mixId);
        SQLiteDBService.getInstance().deleteSMessage(mixId, SimpleMessageType.ENTERPRISE);
        String action = ConstantReceiver.GROUP_NOTIFY;
        Intent intent = new Intent();
        intent.setAction(action);
        sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears every subscription added in loadData and editAttention.
        mRxManager.clear();
    }
}
