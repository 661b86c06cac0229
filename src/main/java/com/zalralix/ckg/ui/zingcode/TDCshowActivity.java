/*
 * Shows a scanned result string in a text view under a title bar whose left button closes the
 * screen. onCreate reads the "url" extra first, then builds the title bar and the text view, so
 * initView sees the extra already stored.
 */
package com.zalralix.ckg.ui.zingcode;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.quadevo.base.Utils.LinkUtil;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.zalralix.mylibrary.R;

public class TDCshowActivity extends BaseActivity {

    private SecondTitleBarViewTv rl_titlebar;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initTitleView and initView run, since both look up their
        // views in it.
        setContentView(R.layout.tdc_show_activity);
        url =getIntent().getStringExtra("url");
        initTitleView();
        initView();
    }

    /**
     * No click handling here; the only action on this screen is the title bar's left button.
     */
    @Override
    protected void click(View v) {

    }

    @Override
    public void initTitleView() {
        rl_titlebar =(SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTvLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TDCshowActivity.this.finish();
            }
        });
        rl_titlebar.setTitleText("扫描结果");

    }

    @Override
    public void initView() {
        TextView tv_info =(TextView)findViewById(R.id.tv_info);
        tv_info.setText("");

        SpannableString ss2 = new SpannableString(url);
        LinkUtil.getInstance().setUrlfromMsg(tv_info, ss2, TDCshowActivity.this);
    }


}
