/*
 * Receives the answer to a phone-number check and writes it into the owning RegisterActivity. On a
 * result of 1 it records that a check happened, sets availablePhone from the returned status code,
 * and shows a matching hint in tv_info_ver. On any other result it passes the response to the
 * activity's error toast.
 */
package com.zalralix.ckg.ui.register;

import android.util.Log;
import android.view.View;

import com.quadevo.base.bean.BaseBean;

import rx.Subscriber;

class CheckPhoneSubscriber extends Subscriber<BaseBean<Integer>> {

    final RegisterActivity activity;

    CheckPhoneSubscriber(final RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // A failed request is only logged; no flag or hint on the activity changes.
        Log.e(activity.TAG, "onError: login", e);
    }

    @Override
    public void onNext(BaseBean<Integer> baseBean) {
        if (baseBean.result == 1) {
            activity.isCheckPhone = true;
            int phoneStatus = baseBean.data;
            String hintStr = "";
            // Status 1000 leaves the hint empty, but tv_info_ver is still made visible. A status
            // outside 1000–1003 also gives an empty hint and leaves availablePhone at its previous
            // value.
            switch (phoneStatus) {
                case 1000:
                    activity.availablePhone = true;
                    break;
                case 1001:
                    activity.availablePhone = false;
                    hintStr = "手机号已被注册";
                    break;
                case 1002:
                    activity.availablePhone = false;
                    hintStr = "手机号已被绑定";
                    break;
                case 1003:
                    activity.availablePhone = false;
                    hintStr = "手机号格式不正确";
                    break;
            }
            activity.tv_info_ver.setText(hintStr);
            activity.tv_info_ver.setVisibility(View.VISIBLE);
        } else {
            activity.setErrorToast(baseBean);
        }
    }
}
