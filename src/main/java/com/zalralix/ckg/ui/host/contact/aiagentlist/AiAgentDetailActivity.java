/*
 * Shows an AI assistant's profile: avatar, name, organisation, description and an optional
 * administrator. initData reads user_id from the intent and evicts its cached avatar. initView
 * then loads the avatar, shows the name passed in the intent, and calls loadData. loadData fetches
 * the full record through an Rx subscription, fills the fields on success, and reveals the
 * administrator row only if an admin id is present. Clicks open a larger avatar view, a chat with
 * the administrator, theme settings or the chat history, and onDestroy releases the subscription
 * through mRxManager.
 */
package com.zalralix.ckg.ui.host.contact.aiagentlist;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.base.views.gallery.AnimationRect;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.aiAgent.AiAgentBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.search.SearchMessageActivity;
import com.zalralix.ckg.ui.message.subject.EditSubjectActivity;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;

/**
 * AI助手详细资料页面
 */

public class AiAgentDetailActivity extends BaseActivity {


    private SecondTitleBarViewTv rl_titlebar;

    private String user_id;

    //头像
    private ImageView iv_user_icon;
    //名称
    private TextView tv_true_user;
    //所属机构
    private TextView tv_name;
    //简介
    private TextView tv_desc;
    //管理员名称
    private TextView tv_admin_name;
    //管理员
    private RelativeLayout rl_go_user;
    //历史聊天记录
    private RelativeLayout rl_go_history;
    //主题设置
    private RelativeLayout rl_go_theme;

    //头像url
    private String avatar_url;

    //加载框
    private Dialog dialog;

    /**
     * Stays null until a successful response arrives in loadData's onNext.
     */
    private AiAgentBean aiAgentBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_aiagent_detail);
    }

    private RxManager mRxManager;

    @Override
    public void initData() {
        super.initData();
        // The RxManager is created here and collects loadData's subscription until onDestroy
        // clears it.
        mRxManager = new RxManager();
        user_id = getIntent().getStringExtra("user_id");
        // Evicting this URL from both Universal Image Loader caches means the next load through
        // that library fetches the avatar again.
        String image_url = HttpUrls.getAvatarUrl(user_id, 0);
        DiskCacheUtils.removeFromCache(image_url, ImageLoader.getInstance().getDiskCache());
        MemoryCacheUtils.removeFromCache(image_url, ImageLoader.getInstance().getMemoryCache());
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText("详细资料");
        rl_titlebar.setTvLeftOnclickListener(this);
    }

    @Override
    public void initView() {
        super.initView();

        iv_user_icon = (ImageView) findViewById(R.id.iv_user_icon);
        iv_user_icon.setOnClickListener(this);

        tv_true_user = (TextView) findViewById(R.id.tv_true_user);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_admin_name = (TextView) findViewById(R.id.tv_admin_name);

        rl_go_user = (RelativeLayout) findViewById(R.id.rl_go_user);
        rl_go_user.setOnClickListener(this);
        rl_go_history = (RelativeLayout) findViewById(R.id.rl_go_history);
        rl_go_history.setOnClickListener(this);
        rl_go_theme = (RelativeLayout) findViewById(R.id.rl_go_theme);
        rl_go_theme.setOnClickListener(this);

        // The current time is stored in SQLite for this user, and the same string is passed to the
        // Glide loader, so the stored record and this load share one timestamp. user_id must
        // already be set by initData.
        String lastTimes = String.valueOf(System.currentTimeMillis());
        SQLiteDBService.getInstance().insertOrUpdateGlide(user_id, 1, lastTimes);
        avatar_url = HttpUrls.getAvatarUrl(user_id, 0);
        GlideImageLoader.getInstance().LoadCircleImage(AiAgentDetailActivity.this, avatar_url, iv_user_icon, lastTimes, 2);

        //设置昵称
        String name = getIntent().getStringExtra("name");
        tv_true_user.setText(name);

        // The dialog is created before loadData, because loadData shows it on its first line.
        dialog = DialogUtil.getCenterProgressDialog(this, com.zalralix.imlibrary.R.string.please_wait, true);

        loadData();

    }

    /**
     * 获取AI助手信息
     */
    private void loadData() {
        // The dialog is shown before subscribing and is cancelled in onCompleted or onError,
        // whichever ends the stream.
        dialog.show();

        Subscription subscription = NetWorks.getInstance().getCommonRequestJsonApi()
                .getAiAgentInfo(NetJsonParameterUtils.getAiAgentInfo(AiAgentDetailActivity.this, user_id))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<AiAgentBean>>() {
                    @Override
                    public void onCompleted() {
                        dialog.cancel();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog.cancel();
                        Toast.makeText(AiAgentDetailActivity.this, "获取AI助手信息失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseBean<AiAgentBean> baseBean) {
                        // Only result 1 fills the fields; any other result goes to setErrorToast
                        // and leaves the intent's name in place.
                        if (baseBean.result == 1) {
                            aiAgentBean = baseBean.data;
                            tv_true_user.setText(aiAgentBean.name);

                            tv_name.setText(aiAgentBean.orgName);

                            tv_desc.setText(aiAgentBean.description);

                            tv_admin_name.setText(aiAgentBean.adminUserName);

                            //是否显示管理员信息
                            if (!TextUtils.isEmpty(aiAgentBean.adminUserId) && !aiAgentBean.adminUserId.equals("0")) {
                                rl_go_user.setVisibility(View.VISIBLE);
                            }
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                });

        // Registering the subscription lets onDestroy's mRxManager.clear() release it along with
        // any others added.
        mRxManager.add(subscription);
    }

    @Override
    protected void click(View v) {
        // The view id picks the action; ids with no branch do nothing.
        int id = v.getId();
        if (id == R.id.iv_left) {
            //左上角返回按钮
            onBackPressed();
        } else if (id == R.id.iv_user_icon) {
            //点击头像放大
            startBigImageView(iv_user_icon, avatar_url);
        } else if (id == R.id.rl_go_user) {
            //点击与管理员聊天
            IntentUtils.startChatMsgActivity(this, aiAgentBean.adminUserId, "0");
        } else if (id == R.id.rl_go_theme) {
            //点击进入主题设置页面
            Intent theme = new Intent(this, EditSubjectActivity.class);
            theme.putExtra("to_uid", user_id);
            startActivity(theme);
        } else if (id == R.id.rl_go_history) {
            //点击进入聊天记录
            Mylog.i("===================单聊消息记录=");
            Intent search_message = new Intent(this, SearchMessageActivity.class);
            search_message.putExtra("to_uid", user_id);
            // History is opened for this user with chat_type 0 and a slide-in-from-right
            // transition.
            search_message.putExtra("chat_type", 0);
            startActivity(search_message);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * 开始大图浏览
     */
    private void startBigImageView(ImageView iv_header, String image_url) {
        // The gallery gets one-element lists, one start rect taken from the avatar view and one
        // URL, so index 0 selects the only image.
        ArrayList<AnimationRect> rects = new ArrayList<>();
        rects.add(AnimationRect.buildFromImageView(AiAgentDetailActivity.this, iv_header));

        ArrayList<String> thumbUrls = new ArrayList<>();
        thumbUrls.add(image_url);

        startActivity(CommonVar.getInstance().startGalleryAnimation(this, rects, thumbUrls, 0, true));
    }

    @Override
    protected void onDestroy() {
        // Subscriptions are cleared before the base class tears down, so loadData callbacks no
        // longer reach this activity's views.
        mRxManager.clear();
        super.onDestroy();
    }

}
