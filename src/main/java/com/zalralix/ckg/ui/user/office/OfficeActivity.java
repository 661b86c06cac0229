/*
 * A hub screen whose rows lead to other features. The activity is the single click listener for
 * the title bar's left button and all five rows, and onClick tells them apart by view id. The
 * approval and favorites rows open HTML pages through an Intent built by CommonVar.startHtmlPage.
 * The memo and file rows start native activities, and the matter row only shows a toast. The view
 * fields are filled in initView and used in initListener, so initView has to run first.
 */
package com.zalralix.ckg.ui.user.office;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.MyFileActivity;
import com.zalralix.ckg.ui.work.memo.RemindMemoActivityNew;
import com.zalralix.ckg.utils.CommonVar;

public class OfficeActivity extends BaseActivity {

    private SecondTitleBarViewTv rl_titlebar;

    private RelativeLayout rl_approve;

    private RelativeLayout rl_matter;

    private RelativeLayout rl_my_collecting;

    private RelativeLayout rl_memo;

    private RelativeLayout rl_my_file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office);
    }


    @Override
    public void initTitleView() {
        rl_titlebar = findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText(getString(R.string.my_office));
        // Sends the left button's click to onClick, where the iv_left case goes back.
        rl_titlebar.setTvLeftOnclickListener(this);
    }

    @Override
    public void initView() {
        // initListener dereferences these five fields, so if it runs before this method it throws
        // a NullPointerException.
        rl_approve = (RelativeLayout)findViewById(R.id.rl_approve);
        rl_matter = (RelativeLayout)findViewById(R.id.rl_matter);
        rl_my_collecting = (RelativeLayout)findViewById(R.id.rl_my_collecting);
        rl_memo = (RelativeLayout)findViewById(R.id.rl_memo);
        rl_my_file = (RelativeLayout)findViewById(R.id.rl_my_file);
    }

    @Override
    public void initListener() {
        // Registration order does not matter, because onClick dispatches only on the view id, not
        // on the order listeners were added.
        rl_approve.setOnClickListener(this);
        rl_matter.setOnClickListener(this);
        rl_my_collecting.setOnClickListener(this);
        rl_my_file.setOnClickListener(this);
        rl_memo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.rl_approve:
                goToApprove();
                break;
            case R.id.rl_matter:
                // This row opens no screen; tapping it only shows a toast message.
                ToastUtils.showTextToast(getApplicationContext(),"事项功能已停止服务",true,60);
                break;
            case R.id.rl_memo:
                startActivity(new Intent(this, RemindMemoActivityNew.class));

                break;
            case R.id.rl_my_collecting:
                goToCollect();
                break;
            case R.id.rl_my_file:
                startActivity(new Intent(this, MyFileActivity.class));

                break;
        }
    }

    private void goToCollect() {
        // The "#/fav" fragment is appended to the account page path, and the bare path is passed
        // again as the fourth argument.
        String url ="/account.html" +  "#/fav";
        startActivity(CommonVar.getInstance().startHtmlPage(this,url,getString(R.string.my_collect),
                "/account.html",0));
    }

    private void goToApprove() {
        // Unlike goToCollect, the title here is a literal string rather than a string resource,
        // and the last two arguments differ.
        String url ="/approval.html";
        startActivity(CommonVar.getInstance().startHtmlPage(this,url,"审批中心",
                "h5_location_url",1));
    }
}
