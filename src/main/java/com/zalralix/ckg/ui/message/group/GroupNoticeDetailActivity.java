/*
 * Shows one group announcement: the sender's avatar and nickname, its time and its text. initData
 * looks the message up in the local database by the "messageId" intent extra and finishes the
 * activity when none is found. initLoad then fills the views found in initView from that message,
 * and the title bar's back button closes the page.
 */
package com.zalralix.ckg.ui.message.group;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.TimeUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GroupNoticeDetailActivity extends BaseActivity {
    private CircleImageView civ_icon;
    private TextView tv_fromName_msg;
    private TextView tv_notice_time;
    private TextView tv_msg;
    private SecondTitleBarViewTv rl_titlebar;

    private String messageId;

    private Message message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_notice_detail);
    }

    /**
     * A missing message closes the page, since every value shown in initLoad comes from it.
     */
    @Override
    public void initData() {
        messageId = getIntent().getStringExtra("messageId");
        message = SQLiteDBService.getInstance().getChatMessage(messageId);
        if (message == null) {
            finish();
        }
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        // The activity itself is the listener, and onClick reacts only to the iv_left view.
        rl_titlebar.setLeftOnclickListener(this);
        rl_titlebar.setTitleText("群公告详情");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_left) {
            finish();
        }
    }

    @Override
    public void initLoad() {
        // The nickname, time, body and sender avatar all come from the message loaded in initData,
        // and the time is formatted to the minute.
        tv_fromName_msg.setText(message.fromNick);
        tv_notice_time.setText(TimeUtils.getDate13ToString(message.created,"yyyy-MM-dd HH:mm"));
        tv_msg.setText(message.body);
        ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(message.from_uid, 0),
                civ_icon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
    }

    @Override
    public void initView() {
        // super.initView runs first, and then the four views that initLoad fills are looked up.
        super.initView();
        civ_icon = (CircleImageView) findViewById(R.id.civ_icon);
        tv_fromName_msg = (TextView) findViewById(R.id.tv_fromName_msg);
        tv_notice_time = (TextView) findViewById(R.id.tv_notice_time);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
    }
}
