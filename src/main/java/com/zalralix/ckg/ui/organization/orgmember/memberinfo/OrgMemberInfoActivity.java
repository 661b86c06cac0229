/*
 * Shows one organization member's detail screen, loaded from the network by the member's user_id
 * and the "id" extra. initData reads the intent extras and creates the RxManager, and initView
 * binds the views and starts loadData. A response with result 1 stores the member in orgMemberBean
 * and fills the views through initView(OrgMemberBean). Until that happens, every click handler
 * except back returns early because orgMemberBean is null. Taps can open a call-or-copy dialog,
 * send an SMS invitation, open a chat, show the profile, or pass the bean to
 * OrgMbMoreInfoActivity. onDestroy clears the subscription.
 */
package com.zalralix.ckg.ui.organization.orgmember.memberinfo;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.MyListView;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.base.views.dialog.CommonButtonDialog;
import com.quadevo.common.CommonAppLication;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.organization.OrgMemberBean;
import com.quadevo.common.bean.organization.SubCompanyBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.TimeUtils;
import com.quadevo.utilslibrary.Utils;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.organization.orgmember.adapter.SubCompanyAdapter;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.imlibrary.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 机构成员详情
 */

public class OrgMemberInfoActivity extends BaseActivity {
    private SecondTitleBarViewTv rl_titlebar;
    private OrgMemberBean orgMemberBean;
    /**
     * Role read from the "role" extra; only initTitleView compares it, against 4.
     */
    private int mRole;

    private RxManager mRxManager;

    private ImageView iv_icon;
    private TextView tv_name;
    private TextView tv_defult_name;
    private TextView tv_phone;
    private TextView tv_btn_add;
    private TextView tv_position;
    private TextView tv_join_time;
    private TextView tv_email;
    private TextView tv_department;
    private View view_company;
    private LinearLayout ll_company;
    private TextView tv_company;
    private MyListView lv_sub_company;
    private Button btn_next;
    private LinearLayout ll_more;
    /**
     * The "id" extra, sent together with user_id to build the member-detail request.
     */
    private String dirId;
    private String user_id;//查看与组织内用户与本机用户是否一致

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_org_member_info);
    }


    @Override
    public void initData() {
        Intent intent = getIntent();
        dirId = intent.getStringExtra("id");
        // When the launcher passes no "role" extra, the role defaults to 8.
        mRole = intent.getIntExtra("role", 8);
        user_id = intent.getStringExtra("user_id");
        mRxManager = new RxManager();
    }

    @Override
    public void initTitleView() {
        rl_titlebar = findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText("详细资料");
        rl_titlebar.setTvRightName("编辑");
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.setTvRightOnclickListener(this);
        if (mRole > 4) {
            rl_titlebar.getTvRight().setVisibility(View.GONE);
        }
        rl_titlebar.getTvRight().setVisibility(View.GONE);
    }

    @Override
    public void initView() {

        //判断登录用户和查看用户是否一致
        String myUid = CommonVar.getInstance().getPerferceMap().get("uid");
        iv_icon = findViewById(R.id.iv_icon);
        tv_name = findViewById(R.id.tv_name);
        tv_defult_name = findViewById(R.id.tv_defult_name);
        tv_phone = findViewById(R.id.tv_phone);
        tv_btn_add = findViewById(R.id.tv_btn_add);
        tv_position = findViewById(R.id.tv_position);
        tv_join_time = findViewById(R.id.tv_join_time);
        tv_email = findViewById(R.id.tv_email);
        tv_department = findViewById(R.id.tv_department);
        ll_company = findViewById(R.id.ll_company);
        tv_company = findViewById(R.id.tv_company);
        ll_more = findViewById(R.id.ll_more);
        lv_sub_company = findViewById(R.id.lv_sub_company);
        btn_next = findViewById(R.id.btn_next);
        view_company = findViewById(R.id.view_company);
        // When the viewed member's user_id equals the logged-in uid, the message button is hidden,
        // since this is the user's own entry.
        if (user_id.equals(myUid)) {
            btn_next.setVisibility(View.GONE);
        }
        initAdapter();
        loadData();


    }

    private SubCompanyAdapter subAdapter;
    private List<SubCompanyBean> list;

    /**
     * Builds the adapter once and gives it the same list object that setCompanyView later clears
     * and refills in place. Replacing the list instead would leave the adapter showing the old
     * one.
     */
    private void initAdapter() {
        if (subAdapter == null) {
            list = new ArrayList<>();
            subAdapter = new SubCompanyAdapter(this, list);
            lv_sub_company.setAdapter(subAdapter);
        }
    }


    @Override
    public void initListener() {
        tv_phone.setOnClickListener(this);
        tv_btn_add.setOnClickListener(this);
        ll_more.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        iv_icon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_left) {
            onBackPressed();

        } else if (viewId == R.id.tv_right) {
            if (orgMemberBean == null) {
                return;
            }
            Intent intent = new Intent(this, OrgAddOrEditMbActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("orgMemberBean", orgMemberBean);
            // Request code 100. onActivityResult reacts to resultCode only, so any RESULT_OK or
            // 214 coming back closes this screen.
            startActivityForResult(intent, 100);

        } else if (viewId == R.id.tv_btn_add) {
            if (orgMemberBean == null) {
                return;
            }
            // The sender's nickname is read from the application's preference map and put into the
            // SMS body sent to the member's phone.
            String nickname = ((CommonAppLication) getApplicationContext()).getPerferceMap().get("nickname");
            Utils.sendMSG(this, orgMemberBean.phone, Utils.sendMSGBody(nickname));


        } else if (viewId == R.id.ll_more) {
            if (orgMemberBean == null) {
                return;
            }
            Intent intent = new Intent(this, OrgMbMoreInfoActivity.class);
            intent.putExtra("orgMemberBean", orgMemberBean);
            startActivity(intent);


        } else if (viewId == R.id.btn_next) {
            //发消息
            if (orgMemberBean == null) {
                return;
            }
            // Opens a chat with the member's userId, passing "0" as the second argument.
            IntentUtils.startChatMsgActivity(this, orgMemberBean.userId, "0");

        } else if (viewId == R.id.tv_phone) {
            if (orgMemberBean == null) {
                return;
            }
            showButtonDialog();

        } else if (viewId == R.id.iv_icon) {
            if (orgMemberBean == null) {
                return;
            }
            IntentUtils.gotoPersonInfo(this, orgMemberBean.userId);

        }
    }

    private CommonButtonDialog buttonDialog;

    private void showButtonDialog() {
        // The dialog is built once and reused. Its callback reads orgMemberBean.phone when an item
        // is clicked, so it always uses the most recently loaded number.
        if (buttonDialog == null) {
            buttonDialog = new CommonButtonDialog(this, new String[]{"呼叫", "复制号码"}, new CommonButtonDialog.OnClickLister() {
                @Override
                public void onItemClick(int pos) {
                    // Item positions follow the label array: 0 is "呼叫" and dials the number, 1 is
                    // "复制号码" and copies it.
                    switch (pos) {
                        case 0: {
                            Utils.call(OrgMemberInfoActivity.this, orgMemberBean.phone);
                            break;
                        }
                        case 1: {
                            //复制
                            ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            // getSystemService may return null. In that case the copy is skipped
                            // and no toast appears.
                            if (cm != null) {
                                cm.setPrimaryClip(ClipData.newPlainText(null, orgMemberBean.phone));
                                showToast("已复制");
                            }
                            break;
                        }

                    }

                }
            });
        }
        buttonDialog.show();

    }


    private void loadData() {
        // The request is built from user_id and dirId. The subscription is registered with
        // mRxManager so that onDestroy can release it.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getMemberDetail(NetJsonParameterUtils.getOrgMemberDetails(this, user_id, dirId))
                .compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<OrgMemberBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(BaseBean<OrgMemberBean> memberDetailsBeanBaseBean) {

                        // Only result 1 counts as success. Any other value shows the server's
                        // message and leaves orgMemberBean null, so the click guards stay in
                        // effect.
                        if (memberDetailsBeanBaseBean.result == 1) {
                            orgMemberBean = memberDetailsBeanBaseBean.data;
                            initView(orgMemberBean);
                        } else {
                            showToast(memberDetailsBeanBaseBean.message);
                        }
                    }
                }));
    }

    private void initView(OrgMemberBean mOrgMemberBean) {
        // For status 2, the username line is hidden and the add (SMS) button is shown. For any
        // other status, both keep their layout visibility.
        if (mOrgMemberBean.status == 2) {
            tv_defult_name.setVisibility(View.GONE);
            tv_btn_add.setVisibility(View.VISIBLE);
        }

        // The avatar URL comes from the userId, and a value stored in the local SQLite service for
        // that userId is passed to the image loader together with it.
        GlideImageLoader.getInstance().LoadCircleImage(this, HttpUrls.getAvatarUrl(mOrgMemberBean.userId, 0), iv_icon,
                SQLiteDBService.getInstance().findGlideStrById(mOrgMemberBean.userId, 1), 2);
        tv_name.setText(mOrgMemberBean.mark);
        tv_defult_name.setText("用户名：" + mOrgMemberBean.userName);
        if (!TextUtils.isEmpty(mOrgMemberBean.phone)) {
            tv_phone.setText(mOrgMemberBean.phone);
        }
        if (!TextUtils.isEmpty(mOrgMemberBean.position))
            tv_position.setText(mOrgMemberBean.position);
        // A joinTime of 0 or less leaves the join-date view unchanged. A positive value is
        // formatted as year, month and day in Chinese.
        if (mOrgMemberBean.joinTime > 0) {
            tv_join_time.setText(TimeUtils.getTime(mOrgMemberBean.joinTime, "yyyy年MM月dd日"));
        }
        if (!TextUtils.isEmpty(mOrgMemberBean.email))
            tv_email.setText(mOrgMemberBean.email);
        // Organization name and sub-company list decide which company rows are visible.
        setCompanyView(mOrgMemberBean.organizeNames, mOrgMemberBean.subCompany);

    }

    /**
     * 设置机构名称
     */
    private void setCompanyView(String organize_name, List<SubCompanyBean> subList) {
        // With at least one sub-company, the list and its divider are shown and the department
        // text is cleared. For example, two sub-companies with an empty name show the list but
        // hide the company row.
        if (subList != null && subList.size() > 0) {
            ll_company.setVisibility(View.VISIBLE);
            view_company.setVisibility(View.VISIBLE);
            lv_sub_company.setVisibility(View.VISIBLE);
            tv_department.setText("");
            // An empty organization name hides only the company row; the sub-company list stays
            // visible.
            if (TextUtils.isEmpty(organize_name)) {
                ll_company.setVisibility(View.GONE);
            }
            tv_company.setText(organize_name);
            list.clear();
            list.addAll(subList);
            subAdapter.notifyDataSetChanged();

        } else {
            // With a null or empty sub-company list, the organization name goes into the
            // department field, and all the company rows are hidden.
            tv_department.setText(organize_name);
            tv_company.setText(organize_name);
            lv_sub_company.setVisibility(View.GONE);
            ll_company.setVisibility(View.GONE);
            view_company.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch uses resultCode and ignores requestCode, so RESULT_OK or 214 from any child
        // screen started for a result closes this one.
        switch (resultCode) {
            case RESULT_OK: {
                onBackPressed();
                break;
            }
            case 214: {
                onBackPressed();
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the RxManager after the activity is destroyed stops a pending response from
        // updating views that are gone.
        mRxManager.clear();
    }
}
