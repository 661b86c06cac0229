/*
 * Collects feedback text and submits it to the server through CwkNetWorks. Tapping the title bar's
 * right button checks the trimmed text and sends it if its measured length is at least 10, showing
 * a loading dialog until the request ends. A reply with result 1 shows a thank-you toast and
 * closes the screen, and any other result shows the server's error.
 */
package com.zalralix.ckg.ui.user.setting.about;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.StringUtils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.api.CwkNetParameterUtils;
import com.zalralix.ckg.ui.api.CwkNetWorks;

import rx.Subscriber;

/**
 * 提建议
 */
public class SuggestActivity extends BaseActivity {


    private SecondTitleBarViewTv rl_titlebar;
    private EditText et_suggest_content;
    /**
     * Trimmed text taken on the submit tap and read by commitSuggest when it builds the request.
     */
    private String content;
    private Dialog dialog_loading;
    private RxManager mRxManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);
    }

    @Override
    protected void onDestroy() {
        // The RxManager and the loading dialog are created in initView, not in onCreate, so both
        // are checked for null before use.
        if (mRxManager != null) {
            mRxManager.clear();
        }
        // A dialog still showing is dismissed before the activity goes away.
        if (dialog_loading != null && dialog_loading.isShowing()) {
            dialog_loading.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void initTitleView() {
        rl_titlebar = findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText(getString(R.string.suggest));

        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.setCommonTitle(0, 0, 0);
        rl_titlebar.setTvRightName(getString(R.string.commit));
        rl_titlebar.setTvRightOnclickListener(this);
    }

    @Override
    public void initView() {
        mRxManager = new RxManager();
        // Built once and reused for every submit.
        dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.please_wait, true);
        et_suggest_content = findViewById(R.id.et_suggest_content);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.tv_right:
                try {
                    // Any exception while reading or measuring the text is caught and dropped, so
                    // such a tap does nothing.
                    content = et_suggest_content.getText().toString().trim();
                    // Length is measured by StringUtils.getMsgLength, not by String.length; the
                    // check below uses only its lower bound of 10.
                    int len = StringUtils.getMsgLength(content);
                    if (len < 10) {
                        showToast("10-400字符内");
                    } else {
                        commitSuggest();
                    }
                }catch (Exception e){}
                break;
        }
    }

    private void commitSuggest() {
        // The dialog is shown before subscribing; onCompleted or onError cancels it.
        dialog_loading.show();
        mRxManager.add(CwkNetWorks.getInstance().getCommonApi().suggest(CwkNetParameterUtils.suggest(SuggestActivity.this, content))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                        // onCompleted follows onNext, so the dialog is cancelled after a
                        // successful reply as well.
                        dialog_loading.cancel();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog_loading.cancel();
                        Log.e("onError", "", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> resultBean) {
                        if (resultBean.result == 1) {
                            showToast("提交成功,谢谢您宝贵的意见");
                            onBackPressed();
                        } else {
                            setErrorToast(resultBean);
                        }
                    }
                }));
    }
}
