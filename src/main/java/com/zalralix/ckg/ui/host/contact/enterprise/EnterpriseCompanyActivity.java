/*
 * Shows an enterprise account's company name and a rounded license image, both taken from the
 * launching Intent's "companyName" and "license" extras; initData must run before initView, since
 * initView reads the fields it fills.
 */
package com.zalralix.ckg.ui.host.contact.enterprise;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.loader.ImageLoadUtil;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.zalralix.imlibrary.R;

public class EnterpriseCompanyActivity extends BaseActivity {
    private SecondTitleBarViewImg rl_titlebar;
    private TextView tv_company_name;
    private ImageView iv_company;

    private String license;
    private String companyName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_enterprise_company);
    }

    @Override
    public void initData() {
        super.initData();
        // Either extra may be absent, which leaves its field null; the values are only read later,
        // in initView.
        license = getIntent().getStringExtra("license");
        companyName = getIntent().getStringExtra("companyName");
    }

    @Override
    public void initTitleView() {
        super.initTitleView();
        rl_titlebar = (SecondTitleBarViewImg) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText("账号主体");
        rl_titlebar.setBtnLeftOnclickListener(this);
    }

    @Override
    public void initView() {
        super.initView();
        tv_company_name = (TextView) findViewById(R.id.tv_company_name);
        iv_company = (ImageView) findViewById(R.id.iv_company);

        tv_company_name.setText(companyName);
        // The license string is handed to the loader as the image source, with default_group_icon
        // as the fallback drawable.
        ImageLoadUtil.getInstance().displayRoundImgWithDefault(license, iv_company, R.drawable.default_group_icon);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the title bar's left button is handled here, and it acts like the back key.
        if (v.getId() == R.id.iv_left) {
            onBackPressed();
        }
    }
}
