/*
 * Handles the response to another user's info request on behalf of a ChatActivity. It cancels the
 * activity's loading dialog when the stream ends by either path, then opens a screen chosen from
 * the response.
 */
package com.zalralix.ckg.ui.message;

import android.content.Intent;
import android.util.Log;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.common.bean.account.OtherPersonInfoBean;
import com.zalralix.ckg.ui.message.group.CustomerActivity;
import com.zalralix.ckg.utils.CommonVar;

import rx.Subscriber;

class OtherUserInfoSubscriber extends Subscriber<BaseBean<OtherPersonInfoBean>> {
    final ChatActivity activity;
    final String userId;

    OtherUserInfoSubscriber(ChatActivity chatActivity, String userId) {
        activity = chatActivity;
        this.userId = userId;
    }


    @Override
    public void onCompleted() {
        activity.dialog_loading.cancel();
    }

    @Override
    public void onError(Throwable e) {
        activity.dialog_loading.cancel();
        Log.e("CloudFileActivity", "onError", e);
    }

    @Override
    public void onNext(BaseBean<OtherPersonInfoBean> bean) {
        // Result 1 is treated as success; any other result is sent to the activity's
        // setErrorToast. When the data status is 4, CustomerActivity opens with the id of the
        // chat's current group. Otherwise CommonVar builds a profile intent for userId, and that
        // intent starts only if it is not null.
        if (bean.result == 1) {
            if (bean.data.getStatus() == 4) {
                Intent intent = new Intent(activity, CustomerActivity.class);
                intent.putExtra("gid", activity.toGroup.getId());
                activity.startActivity(intent);
            } else {
                Intent intent = CommonVar.getInstance().startGenPersonActivity(activity, userId);
                if (intent != null) {
                    activity.startActivity(intent);
                }

            }

        }else{
            activity.setErrorToast(bean);
        }

    }
}
