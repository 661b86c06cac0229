/*
 * Handles two contact actions for a host activity: following a user, and setting a remark name
 * through a dialog before opening a chat. Callers set to_uid, and optionally mark_name, before
 * calling getFriendGroup or showMySteNameDialog. Both requests are registered with the RxManager
 * supplied by the caller. Subclasses implement the abstract callbacks that update the screen after
 * a remark is saved or a follow succeeds or fails. Opening the chat goes through
 * startChatActivity, which does nothing when the host is already a ChatActivity.
 */
package com.zalralix.ckg.ui.host.contact;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.common.BaseFragmentActivity;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.ClearEditText;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.UIUtils;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.mylibrary.R;

import rx.Subscriber;

public abstract class UtilsAddFriend {
    Activity mActivity;
    private String to_uid;
    //备注名称
    private String mark_name;
    private Dialog dialog;
    private ClearEditText ed_set_name;

    private RxManager mRxManager;
    private TextView etTitle;

    /**
     * Both arguments are kept for the life of this object, and each network request below is added
     * to this RxManager rather than subscribed on its own.
     */
    public UtilsAddFriend(Activity activity, RxManager mRxManager) {
        this.mActivity = activity;
        this.mRxManager = mRxManager;
    }

    public void setTo_uid(String to_uid) {
        this.to_uid = to_uid;
    }


    public void setMark_name(String mark_name) {
        this.mark_name = mark_name;
    }

    /**
     * Valid only after showMySteNameDialog has built the dialog; before that ed_set_name is null.
     */
    public String getName() {
        return ed_set_name.getText().toString();
    }

    public void showMySteNameDialog(String title) {

        // The dialog and its views are built once and reused. Each call only refreshes the text,
        // the title and both click listeners, so a later call replaces the listeners set by an
        // earlier one.
        if (dialog == null) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.view_set_name_dialog, null);
            dialog = DialogUtil.getCenterDialog(mActivity, view, false);
            ed_set_name = (ClearEditText) dialog.findViewById(R.id.clear_ed_set_name);
            etTitle = (TextView) dialog.findViewById(R.id.tv_title);
        }
        ed_set_name.setText(mark_name);
        UIUtils.setEditTextInhibitInputSpace(ed_set_name);
        etTitle.setText(title);

        // The cancel path dismisses the dialog, passes the unchanged mark_name to the subclass and
        // opens the chat without any network request.
        dialog.findViewById(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                //不修改备注名，直接进入聊天
                editMarkSuccess(mark_name);
                startChatActivity();


            }
        });

        dialog.findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = ed_set_name.getText().toString();
                // A remark longer than 20 characters is rejected with a toast and the dialog stays
                // open. An empty name passes this check and is sent as it is.
                if (!TextUtil.isEmpty(name) && name.length() > 20) {
                    ToastUtils.showTextToast(mActivity.getApplicationContext(), mActivity.getResources().getString(com.zalralix.imlibrary.R.string.remark_number_hint), true, 60);
                    return;
                }
                editContact(to_uid, ed_set_name.getText().toString());
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * 编辑联系人备注名
     */
    private void editContact(final String t_uid, final String name) {
        // Sends the new remark for t_uid. The fixed false and 1 arguments go straight to the
        // parameter builder along with the activity and name.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().editContact(NetJsonParameterUtils.editContact(mActivity, t_uid, false, name, 1))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are logged and a short toast tells the user.
                        Log.e("editContact", "onError", e);
                        ToastUtils.showTextToast(mActivity.getApplicationContext(), "备注名修改失败", true, 60);

                    }

                    @Override
                    public void onNext(BaseBean<String> stringBaseBean) {
                        // A result of 1 counts as success, but the subclass callback, the success
                        // toast and the chat jump run only for a non-empty name, so clearing a
                        // remark succeeds silently. Any other result goes to the host's
                        // setErrorToast when the host is one of the two base activity types;
                        // otherwise nothing is shown.
                        if (stringBaseBean.result == 1) {
                            if (!TextUtils.isEmpty(name)) {
                                editMarkSuccess(name);
                                ToastUtils.showTextToast(mActivity.getApplicationContext(), "备注名修改成功", true, 60);
                                startChatActivity();

                            }
                        } else {
                            if (mActivity instanceof BaseActivity) {
                                ((BaseActivity) mActivity).setErrorToast(stringBaseBean);
                            } else if (mActivity instanceof BaseFragmentActivity) {
                                ((BaseFragmentActivity) mActivity).setErrorToast(stringBaseBean);
                            }
                        }
                    }
                }));
    }

    /**
     * 修改完成后更新页面
     */
    protected abstract void editMarkSuccess(String markName);

    /**
     * 不在聊天页面时打开聊天
     */
    private void startChatActivity() {
        if (mActivity instanceof ChatActivity) {
            return;
        }
        IntentUtils.startChatMsgActivity(mActivity, to_uid, "0");

    }

    /**
     * 防止重复请求
     */
    boolean isClick;

    /**
     * isClick blocks a second follow request while one is in flight. It is cleared only when that
     * request completes or fails.
     */
    public void getFriendGroup() {
        if (isClick) {
            return;
        }
        isClick = true;
        addMember();

    }

    /**
     * 关注联系人
     */
    private void addMember() {
        // Uses the value of to_uid at the moment of the call, so setTo_uid must be called before
        // getFriendGroup.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().attentionContact(NetJsonParameterUtils.getAttention(mActivity, to_uid))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                        isClick = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        isClick = false;
                    }

                    @Override
                    public void onNext(BaseBean<String> stringBaseBean) {
                        // On success the subclass is notified first, and then a broadcast carrying
                        // user_id is sent on the HOME_FRAGMENT_ATTENTION action. Any other result
                        // goes to addMemberError together with the full server response.
                        if (stringBaseBean.result == 1) {
                            addMemberSuccess();
                            //告诉主页刷新关注列表
                            Intent intent_home = new Intent(ConstantReceiver.HOME_FRAGMENT_ATTENTION);
                            intent_home.putExtra("user_id", to_uid);
                            mActivity.sendBroadcast(intent_home);

                        } else {
                            addMemberError(stringBaseBean);
                        }

                    }
                }));
    }

    /**
     * 关注成功
     */
    protected abstract void addMemberSuccess();

    /**
     * Receives the full response for any result other than 1. Network errors never reach this
     * method; they only clear isClick.
     */
    protected abstract void addMemberError(BaseBean<String> stringBaseBean);
}
