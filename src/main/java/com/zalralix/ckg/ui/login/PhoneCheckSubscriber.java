/*
 * Receives the server's answer on whether a typed phone number is registered and writes it into
 * the LoginActivity it was given, through that activity's package-private fields and methods. A
 * result other than 1 shows the server's error toast, and request errors are only logged.
 */
package com.zalralix.ckg.ui.login;

import android.util.Log;
import android.view.View;

import com.quadevo.base.bean.BaseBean;
import com.zalralix.ckg.R;

import rx.Subscriber;

class PhoneCheckSubscriber extends Subscriber<BaseBean<Integer>> {
    final LoginActivity activity;

    PhoneCheckSubscriber(final LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Log.e(activity.TAG, "onError: login", e);
    }

    @Override
    public void onNext(BaseBean<Integer> loginBean) {
        int result = loginBean.result;
        if (result == 1) {
            activity.isCheckPhone = true;
            // 1000 手机号未注册
            int resultCode = loginBean.data;
            // Data 1000 marks the number as unregistered and, in code mode, offers registration.
            // Data 1004 records its state and then falls through to default, so it is also handled
            // as a registered number. Data 1003 only warns about the format.
            switch (resultCode) {
                case 1000:
                    activity.availablePhone = true;
                    activity.tv_phone_no_register.setVisibility(View.VISIBLE);
                    if (!activity.isPassword) {
                        activity.btn_login.setText(R.string.register_btn);
                        activity.tv_auth_code.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1004: //特殊处理，用作判断操作显示
                    activity.checkPhoneState = 1004;
                default:
                    activity.availablePhone = false;
                    // Repeats LoginActivity.checkPhone: code mode keeps the send-code button, and
                    // otherwise phone-password login is selected.
                    if (activity.isClickPhoneCode) { //验证码登录
                        if (!activity.isPassword) {
                            activity.btn_login.setText(R.string.login_btn);
                            activity.tv_auth_code.setVisibility(View.VISIBLE);
                        }
                    } else {
                        activity.isPassword = true;
                        activity.selectLoginType(0);
                    }
                    activity.tv_phone_no_register.setVisibility(View.INVISIBLE);
                    break;
                case 1003: //不符合手机号
                    activity.availablePhone = false;
                    activity.showToast("手机号格式不正确");
                    break;
            }

        } else {
            activity.setErrorToast(loginBean);
        }
    }
}
