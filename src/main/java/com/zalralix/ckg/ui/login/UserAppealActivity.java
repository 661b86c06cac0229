/*
 * Lets a user file an account appeal for the account passed in the Intent and shows the state of
 * the latest appeal. initLoad first asks the server for an existing appeal; when one comes back
 * with a status other than 1, showAppealDetailDialog shows it as pending (status 0) or rejected
 * (any other status). The submit button checks that the account, ID card number and reason are
 * non-empty and sends them. On success it queries again, so the new appeal appears in the dialog.
 * Both requests are held in mRxManager, which onDestroy clears.
 */
package com.zalralix.ckg.ui.login;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.account.AppealDetailBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;

import rx.Subscriber;

public class UserAppealActivity extends BaseActivity {
    SecondTitleBarViewTv rl_titlebar;
    EditText et_appeal_account;
    EditText et_appeal_id_card;
    EditText et_appeal_remark;
    Button btn_appeal;
    RxManager mRxManager;

    private String account;
    /**
     * These dialog views and accountAppealDialog stay null until showAppealDetailDialog first
     * runs; that call creates the dialog once and looks them up, and later calls reuse them.
     */
    TextView tv_appeal_account;
    TextView tv_appeal_id_card;
    TextView tv_appeal_remark;
    TextView tv_appeal_status;
    ImageView iv_appeal_detail;
    Button btn_appeal_check;
    Dialog accountAppealDialog;
    LinearLayout ll_appeal_detail;
    TextView tv_appeal_reason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_appeal);
        mRxManager = new RxManager();
        // The account comes only from the Intent; it is shown in the field, checked on submit and
        // used by both requests.
        account = getIntent().getStringExtra("account");
    }

    @Override
    protected void onDestroy() {
        if (mRxManager != null) {
            mRxManager.clear();
        }
        super.onDestroy();
    }

    @Override
    public void initTitleView() {
        rl_titlebar = findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText("账号申诉");
        rl_titlebar.setTvLeftOnclickListener(this);
    }

    @Override
    public void initView() {
        et_appeal_account = findViewById(R.id.et_appeal_account);
        // The account field is made neither clickable nor focusable, and submit uses the account
        // variable, not the field text.
        et_appeal_account.setClickable(false);
        et_appeal_account.setFocusable(false);
        // Appending "" turns a null account into the text "null" on screen, while the submit check
        // tests the account variable itself, which is null, and refuses it.
        et_appeal_account.setText(account + "");
        et_appeal_id_card = findViewById(R.id.et_appeal_id_card);
        et_appeal_remark = findViewById(R.id.et_appeal_remark);
        btn_appeal = findViewById(R.id.btn_appeal);
        btn_appeal.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_appeal) {
            // Checks run in order and stop at the first empty value with one toast; ID card and
            // reason are trimmed, so input of only spaces counts as empty.
            if (TextUtils.isEmpty(account)) {
                showToast("账号不能为空");
                return;
            }
            String appeal_id_card = et_appeal_id_card.getText().toString().trim();
            if (TextUtils.isEmpty(appeal_id_card)) {
                showToast("身份证号不能为空");
                return;
            }
            String appeal_remark = et_appeal_remark.getText().toString().trim();
            if (TextUtils.isEmpty(appeal_remark)) {
                showToast("申诉原因不能为空");
                return;
            }
            submitAccountAppeal(account, appeal_id_card, appeal_remark);
        } else if (v.getId() == R.id.iv_left) {
            finish();
        }

    }

    @Override
    public void initLoad() {
        // Runs the query before any submit, so an appeal that already exists is shown as soon as
        // the screen loads.
        queryAccountAppealResult();

    }

    //显示申诉详情弹窗
    private void showAppealDetailDialog(AppealDetailBean appealDetailBean) {
        if (accountAppealDialog == null) {
            accountAppealDialog = DialogUtil.getCenterDialog(this, LayoutInflater.from(UserAppealActivity.this).inflate(R.layout.dialog_appeal_detail, null), true);
            tv_appeal_account = accountAppealDialog.findViewById(R.id.tv_appeal_account);
            tv_appeal_id_card = accountAppealDialog.findViewById(R.id.tv_appeal_id_card);
            tv_appeal_remark = accountAppealDialog.findViewById(R.id.tv_appeal_remark);
            tv_appeal_status = accountAppealDialog.findViewById(R.id.tv_appeal_status);
            iv_appeal_detail = accountAppealDialog.findViewById(R.id.iv_appeal_detail);
            btn_appeal_check = accountAppealDialog.findViewById(R.id.btn_appeal_check);
            ll_appeal_detail = accountAppealDialog.findViewById(R.id.ll_appeal_detail);
            tv_appeal_reason = accountAppealDialog.findViewById(R.id.tv_appeal_reason);
        }
        // Status 0 shows the submitted account, ID card and reason with a waiting message; any
        // other status that reaches here, for example 2, hides those and shows the reject reason
        // instead. Status 1 does not reach here because the query filters it out.
        if (appealDetailBean.status == 0) {
            tv_appeal_reason.setVisibility(View.GONE);
            ll_appeal_detail.setVisibility(View.VISIBLE);
            iv_appeal_detail.setImageResource(R.drawable.icon_appeal_start);
            tv_appeal_status.setText("等待申诉结果");
            tv_appeal_remark.setText(appealDetailBean.appealReason + "");
            tv_appeal_id_card.setText(appealDetailBean.cardNo + "");
            tv_appeal_account.setText(appealDetailBean.accountNo + "");
        } else {
            iv_appeal_detail.setImageResource(R.drawable.icon_appeal_error);
            tv_appeal_reason.setVisibility(View.VISIBLE);
            ll_appeal_detail.setVisibility(View.GONE);
            tv_appeal_reason.setText("驳回原因：" + appealDetailBean.rejectReason);
            tv_appeal_status.setText("申诉被驳回");
        }


        // The listener is set again on every call so it reads the current appealDetailBean rather
        // than the one from the first call.
        btn_appeal_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountAppealDialog.cancel();
                // Confirming a pending appeal also closes this screen; for a rejected one only the
                // dialog closes, so the user can submit again.
                if (appealDetailBean.status == 0) {
                    finish();
                }
            }
        });
        accountAppealDialog.show();

    }

    private void submitAccountAppeal(String phone, String card_no, String appeal_reason) {
        // Sends the account, ID card number and reason, adding the subscription to mRxManager so
        // onDestroy can clear it.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .submitAccountAppeal(NetJsonParameterUtils.submitAccountAppeal(getApplicationContext(), phone, card_no, appeal_reason))
                .compose(RxSchedulerHelper.<BaseBean<Boolean>>io_main()).subscribe(new Subscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are logged and a message is shown to the user.
                        Log.e(TAG, "onError: login", e);
                        showToast("提交失败，请稍后重试");
                    }

                    @Override
                    public void onNext(BaseBean<Boolean> result) {
                        // A result of 1 triggers a fresh query so the dialog shows the appeal just
                        // submitted; any other result goes to setErrorToast.
                        if (result.result == 1) {
                            //提交成功,去查询申诉结果
                            queryAccountAppealResult();
                        } else {
                            setErrorToast(result);
                        }
                    }
                }));
    }

    private void queryAccountAppealResult() {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .queryAccountAppealResult(NetJsonParameterUtils.queryAccountAppealResult(getApplicationContext(), account))
                .compose(RxSchedulerHelper.<BaseBean<AppealDetailBean>>io_main()).subscribe(new Subscriber<BaseBean<AppealDetailBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors here are only logged; no message is shown and the form stays
                        // usable.
                        Log.e(TAG, "onError: login", e);
                    }

                    @Override
                    public void onNext(BaseBean<AppealDetailBean> result) {
                        if (result.result == 1) {

                            // The dialog opens only for a returned appeal whose status is not 1;
                            // with no data or status 1 nothing is shown and the form stays
                            // available.
                            if (result.data != null && result.data.status != 1) {
                                showAppealDetailDialog(result.data);
                            }
                        } else {
                            setErrorToast(result);
                        }
                    }
                }));
    }


}
