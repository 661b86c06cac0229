/*
 * Shows parcel-locker pickup details passed in the intent. initData reads a serialized
 * CabinetDetailBean, and initView fills the QR image and text fields from it, so initData must run
 * first. Without a bean, every field stays as the layout defines it. Without its data block, only
 * the QR image may show. Tapping the courier phone opens the dialer with the number filled in.
 */
package com.zalralix.ckg.ui.message.cabinet;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.quadevo.xmpp.xmpp.bean.extramsg.LinkMsgBean;
import com.zalralix.mylibrary.R;

/**
 * 快递柜取件详情：取件二维码、取件码、柜子位置、投递时间、快递员电话
 */
public class EpCabinetActivity extends BaseActivity {

    private SecondTitleBarViewImg titleBar;
    private LinkMsgBean.CabinetDetailBean detailBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_ep_cabinet);
    }

    @Override
    public void initData() {
        super.initData();
        // A missing extra gives null, which initView handles by leaving the screen empty. Any
        // other Serializable type stored under this key fails the cast.
        detailBean = (LinkMsgBean.CabinetDetailBean) getIntent().getSerializableExtra("CABINET_DETAIL_BEAN");
    }

    @Override
    public void initTitleView() {
        super.initTitleView();
        titleBar = (SecondTitleBarViewImg) findViewById(R.id.rl_titlebar);
        titleBar.setIvLeft(R.drawable.back_arrow);
        titleBar.setTitleText("快递取件");
        titleBar.setBtnLeftOnclickListener(this);
    }

    @Override
    public void initView() {
        super.initView();
        ImageView iv_qr_code = (ImageView) findViewById(R.id.iv_qr_code);
        TextView tv_token = (TextView) findViewById(R.id.tv_token);
        TextView tv_place = (TextView) findViewById(R.id.tv_place);
        TextView tv_time = (TextView) findViewById(R.id.tv_time);
        TextView tv_courierphone = (TextView) findViewById(R.id.tv_courierphone);
        if (detailBean == null) {
            return;
        }
        // An empty QR URL leaves the image view untouched.
        if (!TextUtils.isEmpty(detailBean.qr_code)) {
            GlideImageLoader.getInstance().displayImage(this, detailBean.qr_code, iv_qr_code);
        }
        if (detailBean.data != null) {
            // The local is final so the click listener below can read it.
            final LinkMsgBean.CabinetBean cabinet = detailBean.data;
            tv_token.setText(cabinet.token);
            tv_place.setText(cabinet.place);
            tv_time.setText(cabinet.time);
            tv_courierphone.setText(cabinet.courierphone);
            tv_courierphone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A blank number makes the tap do nothing.
                    if (!TextUtils.isEmpty(cabinet.courierphone)) {
                        // ACTION_DIAL only opens the dialer with the number filled in, and the
                        // user still places the call, so no call permission is needed.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + cabinet.courierphone));
                        startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    protected void click(View v) {
        super.click(v);
        if (v.getId() == R.id.iv_left) {
            finish();
        }
    }
}
