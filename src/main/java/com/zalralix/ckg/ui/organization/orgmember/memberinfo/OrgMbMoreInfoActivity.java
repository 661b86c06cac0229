/*
 * Shows the extra contact details of one organization member: job number, office address, QQ and
 * landline. The member arrives as the intent extra "orgMemberBean". initData stores that bean, and
 * initView reads it to fill the four text views. onClick then handles the title bar's back arrow
 * and a tap on the landline, which dials the stored number.
 */
package com.zalralix.ckg.ui.organization.orgmember.memberinfo;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.bean.organization.OrgMemberBean;
import com.quadevo.utilslibrary.Utils;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.imlibrary.R;

/**
 * 机构成员细节
 */
public class OrgMbMoreInfoActivity extends BaseActivity {
    private SecondTitleBarViewTv rl_titlebar;
    private OrgMemberBean orgMemberBean;

    private TextView tv_job_number;//工号
    private TextView tv_work_address;//办公地址
    private TextView tv_qq;//qq
    private TextView tv_seat_number;//座机号码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_org_mb_more);
    }


    @Override
    public void initData() {
        // initView reads this bean without a null check, so whoever launches this screen has to
        // supply the extra under exactly this key, as OrgMemberInfoActivity does.
        orgMemberBean = (OrgMemberBean) getIntent().getSerializableExtra("orgMemberBean");
    }

    @Override
    public void initTitleView() {
        rl_titlebar = findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText("更多");
        rl_titlebar.setTvLeftOnclickListener(this);

    }

    @Override
    public void initView() {
        tv_job_number = findViewById(R.id.tv_job_number);
        tv_work_address = findViewById(R.id.tv_work_address);
        tv_qq = findViewById(R.id.tv_qq);
        tv_seat_number = findViewById(R.id.tv_seat_number);
        // Each field is written only when it is non-empty, so a missing value leaves the text the
        // layout gives that view.
        if (!TextUtils.isEmpty(orgMemberBean.jobNumber))
            tv_job_number.setText(orgMemberBean.jobNumber);
        if (!TextUtils.isEmpty(orgMemberBean.officeAddress))
            tv_work_address.setText(orgMemberBean.officeAddress);
        if (!TextUtils.isEmpty(orgMemberBean.qq))
            tv_qq.setText(orgMemberBean.qq);
        if (!TextUtils.isEmpty(orgMemberBean.telephone)){
            tv_seat_number.setText(orgMemberBean.telephone);
            // The blue colour is applied only when a landline exists, which marks the number as
            // tappable.
            tv_seat_number.setTextColor(ContextCompat.getColor(this, R.color.blue));
        }

        // The listener is attached even when no number was shown, so onClick checks the number
        // again before dialling.
        tv_seat_number.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_left) {
            onBackPressed();

        } else if (viewId == R.id.tv_seat_number) {
            // An empty or absent landline makes the tap do nothing instead of calling Utils.call
            // with no number.
            if (!TextUtil.isEmpty(orgMemberBean.telephone)) {
                Utils.call(this, orgMemberBean.telephone);

            }

        }
    }


}
