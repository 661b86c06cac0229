/*
 * Shows a group's introduction, editable only when the signed-in user's stored uid matches the
 * "uid" extra and read-only otherwise. onCreate reads the uid and content extras, and
 * initTitleView reads gid and wires the title bar. initView then picks the mode from those values,
 * so both must have run before it. Tapping the right title button sends the trimmed text as the
 * group profile. On a result of 1 the text goes back to the caller under "strMsg" with result code
 * 99, and the screen closes.
 */
package com.zalralix.ckg.ui.message.group.groupdetail;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.mylibrary.R;

import rx.Subscriber;

public class ActEditGroupIntroduction extends BaseActivity {

    private SecondTitleBarViewTv rl_titlebar;

    private Dialog dialog_loading;
    /**
     * Holds the subscription for the profile request so onDestroy can clear it with the activity.
     */
    private RxManager mRxManager = new RxManager();
    private EditText ed_text;
    private String tContent;
    /**
     * Uid from the "uid" extra, compared in initView with the logged-in uid to choose between the
     * edit and read-only layouts.
     */
    private String GroupUid;
    private String gid;
    private TextView tvText;
    /**
     * Trimmed text captured on submit; the success callback returns this field rather than
     * rereading the editor, so the caller gets exactly what was sent.
     */
    private String strMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_group_introduction);
        Intent intent = getIntent();
        GroupUid = intent.getStringExtra("uid");
        tContent = intent.getStringExtra("content");

    }

    @Override
    protected void click(View v) {
        // library module R.id values are not constants, so no switch here
        int id = v.getId();
        if (id == R.id.iv_left) {
            onBackPressed();
        } else if (id == R.id.tv_right) {
            strMsg = ed_text.getText().toString().trim();
            // Blank or whitespace-only input is never sent; the toast asks for text instead.
            if (!TextUtils.isEmpty(strMsg)) {
                groupProfile();
            } else {
                ToastUtils.showTextToast(getApplicationContext(), "请输入简介（100字以内）", true, 100);
            }
        }
    }

    @Override
    public void initTitleView() {
        // gid is read here rather than in onCreate, and groupProfile sends it as the group to
        // update.
        gid = getIntent().getStringExtra("gid");
        rl_titlebar = findViewById(R.id.rl_titlebar);
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.setTvRightOnclickListener(this);
        dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.please_wait, true);
    }

    @Override
    public void initView() {
        // Uses rl_titlebar, which initTitleView assigns, so this method depends on that one
        // running first.
        ed_text = findViewById(R.id.ed_text);
        tvText = findViewById(R.id.tv_text);

        String uid = PreferenceUtils.getInstance(getApplicationContext(), "LoginPref_v3").getString("uid", "");
        // Calls equals on GroupUid, so the "uid" extra must be present when the screen opens.
        if (GroupUid.equals(uid)) {
            rl_titlebar.setTitleText("编辑简介");
            rl_titlebar.setTvRightName("完成");
            ed_text.setVisibility(View.VISIBLE);
            // When the stored content equals the fixed placeholder text it is set as a hint, so
            // the editor starts empty instead of holding the placeholder as editable text.
            if ("这个家伙很懒,连简介都没留".equals(tContent)) {
                ed_text.setHint(tContent);
            } else {
                ed_text.setText(tContent);
            }

        } else {
            rl_titlebar.setTitleText("群简介");
            tvText.setVisibility(View.VISIBLE);
            tvText.setText(tContent);
        }
    }


    private void groupProfile() {
        // The check avoids calling show again on a dialog that is already up, for example after a
        // second tap.
        if (!dialog_loading.isShowing()) {
            dialog_loading.show();
        }
        // Only gid and the new text are filled in; the remaining arguments go as empty strings.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().groupProfile(NetJsonParameterUtils.groupProfile
                (this, gid, "", "", strMsg, "")).compose(RxSchedulerHelper.<BaseBean<String>>io_main()).subscribe(new Subscriber<BaseBean<String>>() {


            @Override
            public void onCompleted() {
                // The dialog is cancelled on both completion and error, since in RxJava 1 exactly
                // one of them ends a finished stream.
                dialog_loading.cancel();
            }

            @Override
            public void onError(Throwable e) {
                dialog_loading.cancel();
                Log.e("GroupIntroduction", "groupProfile", e);
                ToastUtils.showTextToast(getApplicationContext(), "保存失败，请稍后重试", true, 100);
            }

            @Override
            public void onNext(BaseBean<String> baseBean) {
                if (baseBean.result == 1) {
                    // Reuses the launching intent as the result data, adding the saved text under
                    // "strMsg" before returning code 99.
                    Intent intent = getIntent();
                    intent.putExtra("strMsg", strMsg);
                    setResult(99, intent);
                    onBackPressed();
                } else setErrorToast(baseBean);

            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the manager holding the groupProfile subscription, tying the request to the
        // activity's lifetime.
        mRxManager.clear();
    }
}
