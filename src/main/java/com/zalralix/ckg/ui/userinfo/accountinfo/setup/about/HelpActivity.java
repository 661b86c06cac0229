/*
 * Shows one help image chosen by the integer "TYPE" extra that FunctionIntroductionActivity sends.
 * initView finds the image view and then calls setView, which maps the numbers 0 to 5 to a
 * drawable each.
 */
package com.zalralix.ckg.ui.userinfo.accountinfo.setup.about;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.zalralix.mylibrary.R;

public class HelpActivity extends BaseActivity {

    private SecondTitleBarViewTv rl_titlebar;
    private ImageView iv_help;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_help);
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) this.findViewById(R.id.rl_titlebar);
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        rl_titlebar.setTitleText("帮助");
    }

    @Override
    public void initView() {
        iv_help = (ImageView) this.findViewById(R.id.iv_help);
        // setView writes to iv_help, so iv_help must be found before setView is called.
        setView();
    }

    @Override
    protected void click(View view) {
        if (view.getId() == R.id.iv_left) {
            this.onBackPressed();
        }
    }

    private void setView() {
        // A missing extra reads as 0, which shows the app download image.
        int type = this.getIntent().getIntExtra("TYPE", 0);
        switch (type) {
            case 0:
                iv_help.setImageResource(R.drawable.download_or_upload_app);
                break;
            case 1:
                iv_help.setImageResource(R.drawable.download_or_upload_web);

                break;
            case 2:
                iv_help.setImageResource(R.drawable.create_circle);

                break;
            case 3:
                iv_help.setImageResource(R.drawable.release_requirements);

                break;
            case 4:
                iv_help.setImageResource(R.drawable.switch_account);

                break;
            case 5:
                iv_help.setImageResource(R.drawable.help_xp);

                break;
            // Any number outside 0 to 5 sets no image, so the view keeps whatever the layout gives
            // it.
            default:
                break;
        }
    }
}
