/*
 * Shows how many members hold each of three folder roles and opens the member list for a chosen
 * role. initLoad requests the role member list for the folder id from the intent, keeps the
 * response in baseSharedBean and writes the admin, editor and viewer counts into three text views.
 * Tapping a role row starts SharedManagerUserActivity for a result with role number 1, 2 or 3 and
 * remembers that number in fromType. When that screen returns RESULT_OK, role 3 takes its new
 * count from the returned extra, while roles 1 and 2 request all counts again.
 */
package com.zalralix.ckg.ui.shared.file;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.file.BaseSharedBean;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.imlibrary.R;

import rx.Subscriber;

/*
* 权限管理界面
*
* */
public class PurviewManagerActivity extends BaseActivity {

    private LinearLayout ll_manager;
    private LinearLayout ll_manager_edit;
    private LinearLayout ll_manager_view;
    private RelativeLayout rl_purview_explanation;
    private SecondTitleBarViewTv rl_titlebar;
    /**
     * Read from the "folderId" extra; sent with the role member request and passed on to the
     * member screen.
     */
    private String folderId;
    private RxManager mRxManager;
    /**
     * Holds the last successful response and stays null until the first one arrives, which is why
     * onActivityResult checks it before writing the viewer count.
     */
    private BaseSharedBean baseSharedBean;
    private TextView tv_view_number;
    private TextView tv_edit_number;
    private TextView tv_manager_number;
    /**
     * Role number of the member screen opened last (1 manager, 2 edit, 3 view); onActivityResult
     * reads it to choose between a local update and a reload.
     */
    private int fromType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_file_purview_manager);
    }

    @Override
    public void initData() {
        super.initData();
        folderId = getIntent().getStringExtra("folderId");
        // Created here and used by loadData and onDestroy, so initData has to run before initLoad.
        mRxManager = new RxManager();
    }

    @Override
    public void initTitleView() {
        rl_titlebar = findViewById(R.id.rl_titlebar);
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.getCenterTitle().setText(getResources().getString(R.string.shared_purview_manager));
    }

    @Override
    public void initView() {
        super.initView();
        ll_manager = findViewById(R.id.ll_manager);
        ll_manager_edit = findViewById(R.id.ll_manager_edit);
        ll_manager_view = findViewById(R.id.ll_manager_view);
        rl_purview_explanation = findViewById(R.id.rl_purview_explanation);

        tv_manager_number = findViewById(R.id.tv_manager_number);
        tv_edit_number = findViewById(R.id.tv_edit_number);
        tv_view_number = findViewById(R.id.tv_view_number);
    }

    @Override
    public void initListener() {
        super.initListener();
        ll_manager.setOnClickListener(this);
        ll_manager_edit.setOnClickListener(this);
        ll_manager_view.setOnClickListener(this);
        rl_purview_explanation.setOnClickListener(this);
    }

    @Override
    public void initLoad() {
        super.initLoad();
        loadData();
    }

    private void loadData() {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getRoleMemberList(NetJsonParameterUtils.getRoleMemberList(this,folderId,0))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<BaseSharedBean>>() {
                    // onCompleted and onError have empty bodies, so a failed request shows nothing
                    // and leaves the count texts as they were.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseBean<BaseSharedBean> baseBean) {
                        // A result of 1 counts as success; any other value hands the whole bean to
                        // setErrorToast and keeps the previous counts.
                        if(baseBean.result == 1 ){
                            baseSharedBean = baseBean.data;
                            setManagerCount();
                        }else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    /**
     * Reads admin, editor and viewer from the response as they come; the text values go straight
     * into the views with no formatting.
     */
    private void setManagerCount() {
        tv_manager_number.setText(baseSharedBean.admin.memberCount);
        tv_edit_number.setText(baseSharedBean.editor.memberCount);
        tv_view_number.setText(baseSharedBean.viewer.memberCount);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        // The title bar's left button acts like the back key.
        if (id == R.id.iv_left) {
            onBackPressed();
        } else if (id == R.id.ll_manager) {
            startManagerUserActivity(1, getString(R.string.shared_manager));
        } else if (id == R.id.ll_manager_edit) {
            startManagerUserActivity(2, getString(R.string.shared_manager_edit));
        } else if (id == R.id.ll_manager_view) {
            startManagerUserActivity(3,getString(R.string.shared_manager_view));
        } else if (id == R.id.rl_purview_explanation) {
            //权限说明
            startActivity(new Intent(this,SharedPurviewActivity.class));
        }
    }

    /**
     * Besides folder id and title, the roleType and isCreator extras this screen received are
     * passed through unchanged, defaulting to 0 and false; every role uses request code 1.
     */
    private void startManagerUserActivity(int type, String titleName) {
        fromType = type;
        Intent intent = new Intent(this,SharedManagerUserActivity.class);
        intent.putExtra("form_type",type);
        intent.putExtra("folderId",folderId);
        intent.putExtra("titleName",titleName);
        intent.putExtra("roleType",getIntent().getIntExtra("roleType",0));
        intent.putExtra("isCreator",getIntent().getBooleanExtra("isCreator",false));

        startActivityForResult(intent,1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. For role 3 the "memberCount" extra patches both the cached
        // bean and the view with no network call; roles 1 and 2 call loadData to refresh all three
        // counts.
        if(resultCode == RESULT_OK){
            if( fromType == 3){
                String memberCount = data.getStringExtra("memberCount");
                if (baseSharedBean != null) {
                    baseSharedBean.viewer.memberCount = memberCount;
                }
                tv_view_number.setText(memberCount);
            }else{
                loadData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the subscriptions that loadData added to mRxManager.
        mRxManager.clear();
    }
}
