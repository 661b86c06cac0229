/*
 * Handles the server's reply to a phone registration check for ForgetPwdActivity, working directly
 * on that activity's package-visible dialog, error line, userName and sendVerifyCode. A failed
 * request only logs and hides the loading dialog. A successful one either shows an error under the
 * phone field or hands off to sendVerifyCode, which then takes over closing the dialog.
 */
package com.zalralix.ckg.ui.login;

import android.util.Log;
import android.view.View;

import com.quadevo.base.bean.BaseBean;
import com.zalralix.ckg.R;

import rx.Subscriber;

class CheckPhoneSubscriber extends Subscriber<BaseBean<Integer>> {
    final ForgetPwdActivity forgetPwdActivity;

    CheckPhoneSubscriber(final ForgetPwdActivity forgetPwdActivity) {
        this.forgetPwdActivity = forgetPwdActivity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        Log.e(forgetPwdActivity.TAG, "onError: login", e);
        forgetPwdActivity.dialog_loading.cancel();
    }

    @Override
    public void onNext(BaseBean<Integer> baseBean) {
        // A result of 1 means the check ran, and data then holds a status code. 1000
        // (unregistered) and 1003 (bad format) show a message; 1001 and 1002 both send the code.
        // Any other code leaves the loading dialog showing.
        if(baseBean.result == 1) {
            switch (baseBean.data) {
                case 1000:
                    forgetPwdActivity.dialog_loading.cancel();
                    forgetPwdActivity.tv_info_ver.setText(R.string.phone_not_register);
                    forgetPwdActivity.tv_info_ver.setVisibility(View.VISIBLE);
                    break;
                case 1001:
                    forgetPwdActivity.sendVerifyCode(forgetPwdActivity.userName);
                    break;
                case 1002:
                    forgetPwdActivity.sendVerifyCode(forgetPwdActivity.userName);
                    break;
                case 1003:
                    forgetPwdActivity.dialog_loading.cancel();
                    forgetPwdActivity.tv_info_ver.setText(R.string.phone_format_error);
                    forgetPwdActivity.tv_info_ver.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        } else {
            forgetPwdActivity.dialog_loading.cancel();
            if (baseBean != null) {
                forgetPwdActivity.tv_info_ver.setText(baseBean.message + "");
                forgetPwdActivity.tv_info_ver.setVisibility(View.VISIBLE);
            }
        }
    }
}
