/*
 * Screen for the settings on one other user, built from the OtherPersonInfoBean passed in the
 * OTHER_PERSON extra: remark name, group, following their posts, blacklist, report, and deleting
 * or adding the contact. Switch changes only set flags, and the done button or the save prompt
 * turns them into requests through UpdateContactPresenter, whose replies arrive in deleteContact,
 * editContact and forbidMember. An edit request is always sent before a blacklist request, and
 * each successful reply sends a ConstantReceiver broadcast before the screen closes. Remark and
 * group picks come back through onActivityResult, while adding the user as a contact runs through
 * the UtilsAddFriend callbacks set up in initView.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo.updatecontact;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.mvpframe.base.BaseCommonActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.base.views.WiperSwitch;
import com.quadevo.base.views.dialog.CommonDialog;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.account.OtherPersonInfoBean;
import com.quadevo.common.bean.friend.FriendGroupBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.zalralix.ckg.ui.host.contact.UtilsAddFriend;
import com.zalralix.ckg.ui.userinfo.contactinfo.contactgroup.ChoseGroupActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.remark.RemarkNameActivity;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

/**
 * 联系人设置
 */

public class OtherPersonInfoDataSettingActivity extends BaseCommonActivity<UpdateContactPresenter, UpdateContactModel> implements UpdateContactContract.View {
    private SecondTitleBarViewTv rl_titlebar;
    private TextView tv_delete, tv_name, tv_group;
    private WiperSwitch wiperSwitch, wiper_add_to_blacklist;
    private RelativeLayout rl_name, rl_group, rl_report_user;
    /**
     * The bean from the intent, read by every handler and changed in place (remark, contact flag)
     * before it is rebroadcast to other screens.
     */
    private OtherPersonInfoBean person;
    /**
     * is_modify marks an unsent follow-switch or group change, and is_black_modify an unsent
     * blacklist change; the back button asks to save while either is true.
     */
    private boolean is_attention_his_dynamic = false, is_modify = false, is_black_modify = false, is_black = false;
    /**
     * myName holds the name on show, the remark if set and otherwise the plain name, and is used
     * as the mark name when adding the contact.
     */
    private String person_id, group_id, myGroupName, myName;
    /**
     * dialog is set to null after either of its buttons is used, so it is rebuilt on the next
     * show; deleteDialog is built once and kept.
     */
    private Dialog dialog, deleteDialog;
    private RxManager mRxManager;
    private LinearLayout ll_set;
    /**
     * Both confirm dialogs assign these two fields, so each show method sets their listeners
     * again.
     */
    private Button btn_confirm, btn_cancel;
    private UtilsAddFriend mAddFriend;
    private CommonDialog hitDialog;
    /**
     * Request code for RemarkNameActivity; the group picker uses request code 1, so the two codes
     * must stay different for onActivityResult to tell them apart.
     */
    private final int REMARK_NAME_REQUEST = 110;
    /**
     * Set to false when the bean's contact flag is "0"; it turns the delete entry into an add
     * entry and turns name taps into the add prompt.
     */
    private boolean isContact = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_person_info_data_setting);
    }

    @Override
    public void initData() {
        // The OTHER_PERSON extra must be present: getSerializableExtra returns null when it is
        // missing, and getId would then throw.
        person = (OtherPersonInfoBean) getIntent().getSerializableExtra("OTHER_PERSON");
        person_id = person.getId();
        // The flag is inverted: "0" means the user follows this person's posts, so "0" turns the
        // switch on and any other value turns it off; editContact writes it back with the same
        // mapping.
        if (person.getAttentionDynamic().equals("0")) is_attention_his_dynamic = true;
        else is_attention_his_dynamic = false;
        // Any nonzero value counts as blacklisted, e.g. 2 sets is_black just as 1 does.
        if (person.getIsBlackList() == 0) is_black = false;
        else is_black = true;
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);//标题栏
        rl_titlebar.setTvRightName("完成");
        rl_titlebar.setTitleText("资料设置");
        // Both title bar handlers are this activity, and onClick tells them apart by the ids
        // iv_left and tv_right.
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.setTvRightOnclickListener(this);
    }

    @Override
    public void initView() {
        // The same RxManager is handed to UtilsAddFriend below and cleared in onDestroy.
        mRxManager = new RxManager();
        wiperSwitch = (WiperSwitch) findViewById(R.id.wiperSwitch);
        wiper_add_to_blacklist = (WiperSwitch) findViewById(R.id.wiper_add_to_blacklist);
        rl_name = (RelativeLayout) findViewById(R.id.rl_name);
        ll_set = (LinearLayout) findViewById(R.id.ll_set);
        rl_group = (RelativeLayout) findViewById(R.id.rl_group);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_group = (TextView) findViewById(R.id.tv_group);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        rl_report_user = (RelativeLayout) findViewById(R.id.rl_report_user);
        // An empty remark falls back to the plain name, e.g. remark "" and name "A" shows "A".
        myName = TextUtils.isEmpty(person.getContactRemark()) ? person.getName() : person.getContactRemark();
        tv_name.setText(myName);
        myGroupName = TextUtils.isEmpty(person.getGroupName()) ? "默认分组" : person.getGroupName();
        tv_group.setText(myGroupName);
        // The switches get their starting state before their listeners are attached, so these
        // values do not mark the screen as modified.
        wiperSwitch.setChecked(is_attention_his_dynamic);
        wiper_add_to_blacklist.setChecked(is_black);

        rl_name.setOnClickListener(this);
        rl_group.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        rl_report_user.setOnClickListener(this);
        wiperSwitch.setOnChangedListener(new WiperSwitch.OnChangedListener() {
            @Override
            public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
                // Only records the new state; nothing is sent until the done button or the save
                // prompt.
                is_attention_his_dynamic = checkState;
                is_modify = true;
            }
        });
        wiper_add_to_blacklist.setOnChangedListener(new WiperSwitch.OnChangedListener() {
            @Override
            public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
                is_black = checkState;
                is_black_modify = true;
            }
        });
        // Any value other than "0" leaves the screen in contact mode.
        if (person.getIsContact().equals("0")) {
            isContact = false;
            tv_delete.setText("添加为联系人");
            tv_delete.setTextColor(getResources().getColor(R.color.choice_theme_selector));
        }
        // A blacklisted user starts with ll_set hidden, and changing the switch on this screen
        // does not show it again.
        if (is_black) ll_set.setVisibility(View.GONE);
        mAddFriend = new UtilsAddFriend(this, mRxManager) {
            @Override
            protected void editMarkSuccess(String member_remark) {
                person.setContactRemark(member_remark);
                myName = member_remark;
                tv_name.setText(TextUtils.isEmpty(member_remark) ? person.getName() : member_remark);
                sendBroadcast(new Intent(ConstantReceiver.PERSON_INFO_SETTING).putExtra("mPerson", person));
            }

            @Override
            protected void addMemberSuccess() {
                showToast("添加成功");
                person.setIsContact("1");
                isContact = true;
                tv_delete.setText("删除联系人");
                tv_delete.setTextColor(getResources().getColor(R.color.choice_read_selector));
                mAddFriend.showMySteNameDialog("请输入备注名");
            }

            @Override
            protected void addMemberError(BaseBean<String> baseBean) {
                setErrorToast(baseBean);
            }
        };
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_left) {
            // Unsent changes get the save prompt instead of leaving straight away.
            if (is_modify || is_black_modify) {
                showMyDialog();
            } else {
                onBackPressed();
            }
        } else if (id == R.id.tv_right) {//完成
            // Only one request is sent per tap. is_modify goes first, and editContact sends the
            // blacklist change after it succeeds; a sole blacklist change is sent at once.
            if (is_modify) {
                mPresenter.editContact(NetJsonParameterUtils.editContact(this, person_id, is_attention_his_dynamic, "", 0));
            } else if (is_black_modify) {
                mPresenter.forbidMember(NetJsonParameterUtils.forbidMember(this, person_id, is_black));
            } else ToastUtils.showTextToast(getApplicationContext(), "请先进行设置", true, 60);
        } else if (id == R.id.rl_name) {//修改备注
            // Remarks can be edited only for contacts; other users get the prompt to add them
            // first.
            if (isContact) {
                Intent intent1 = new Intent(this, RemarkNameActivity.class);
                intent1.putExtra("OTHER_PERSON", person);
                intent1.putExtra("type", 1);
                // The new remark comes back through the REMARK_NAME_REQUEST case in
                // onActivityResult.
                startActivityForResult(intent1, REMARK_NAME_REQUEST);
                //右侧进入，左侧滑出
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else showHitDialog();
        } else if (id == R.id.rl_group) {//修改分组
            // Request code 1 matches the group case in onActivityResult; unlike the remark, this
            // is allowed for users who are not contacts.
            startActivityForResult(new Intent(this, ChoseGroupActivity.class), 1);
            //右侧进入，左侧滑出
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else if (id == R.id.tv_delete) {
            // The same view deletes or adds the contact, depending on isContact.
            if (isContact) {
                showDeleteDialog();
            } else {
                addContact();
            }
        } else if (id == R.id.rl_report_user) {
            // The name is URI-encoded so characters such as '/' or '#' cannot break the path, e.g.
            // id 42 and name "a b" give "/helpFeedback.html#/report/1/42/a%20b".
            goHtml("/helpFeedback.html#/report/1/" + person.getId() + "/" + Uri.encode(person.getName()), "举报", "/helpFeedback.html", 1);
        }
    }

    private void goHtml(String url, String title, String html, int type) {
        Intent intent = CommonVar.getInstance().startHtmlPage(this, url, title, html, type);
        startActivity(intent);
    }

    private void showHitDialog() {
        // Built the first time it is needed and reused; confirm starts the add flow and cancel
        // only closes it.
        if (hitDialog == null) hitDialog = new CommonDialog(this, false, new CommonDialog.OnClickLister() {
            @Override
            public void handleConfirm() {
                addContact();
            }

            @Override
            public void handleCancel() {

            }
        });
        hitDialog.show("该用户还不是你的联系人，是否添加为联系人？");
    }

    private void addContact() {
        // The mark name is whatever name is on show, so a remark already set is kept when the user
        // is added.
        mAddFriend.setTo_uid(person.getId());
        mAddFriend.setMark_name(myName);
        mAddFriend.getFriendGroup();
    }

    /****
     * 是否保存当前编辑
     */
    private void showMyDialog() {
        // Rebuilt after every use, because both buttons set dialog to null, so a fresh view is
        // inflated each time.
        if (dialog == null) {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_layout, null);
            dialog = DialogUtil.getPersonEditSexDialog(this, dialogView, false);
            btn_cancel = (Button) dialogView.findViewById(R.id.btn_cancel);
            btn_confirm = (Button) dialogView.findViewById(R.id.btn_confirm);
            TextView tv_dialog_hint = (TextView) dialogView.findViewById(R.id.tv_dialog_hint);
            tv_dialog_hint.setText("是否保存当前编辑");
            btn_cancel.setText("不保存");
            btn_confirm.setText("保存");
        }
        // Listeners are set on every call, not only when the dialog is built, because
        // showDeleteDialog also assigns these two button fields.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard makes a tap after the dialog has closed do nothing.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                    // Leaves without sending any of the pending changes.
                    onBackPressed();
                }
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the request goes out; the screen itself closes only
                // when a successful reply arrives.
                dialog.dismiss();
                dialog = null;
                // Same order as the done button: the edit request first, the blacklist request
                // after it or as the sole change.
                if (is_modify) {
                    mPresenter.editContact(NetJsonParameterUtils.editContact(OtherPersonInfoDataSettingActivity.this, person_id, is_attention_his_dynamic, "", 0));
                } else if (is_black_modify) {
                    mPresenter.forbidMember(NetJsonParameterUtils.forbidMember(OtherPersonInfoDataSettingActivity.this, person_id, is_black));
                }
            }
        });
        dialog.show();
    }

    /****
     * 删除联系人
     */
    private void showDeleteDialog() {
        // Built once and kept, unlike the save prompt, which is rebuilt on each use.
        if (deleteDialog == null) {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_layout, null);
            deleteDialog = DialogUtil.getPersonEditSexDialog(this, dialogView, false);
            TextView tv_reminder = (TextView) dialogView.findViewById(R.id.tv_reminder);//内容
            tv_reminder.setText("此联系人将被删除");
            TextView tv_dialog_hint = (TextView) dialogView.findViewById(R.id.tv_dialog_hint);//提问
            tv_dialog_hint.setText("您是否执行此操作？");
            btn_confirm = (Button) dialogView.findViewById(R.id.btn_confirm);
            btn_cancel = (Button) dialogView.findViewById(R.id.btn_cancel);
        }
        // The listeners are set right after show on the same thread, so they are in place before
        // any tap is handled.
        deleteDialog.show();
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply arrives in deleteContact; the dialog closes at once whatever the
                // outcome.
                mPresenter.deleteContact(NetJsonParameterUtils.parameterUidAndMemberId(OtherPersonInfoDataSettingActivity.this, person_id));
                deleteDialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
    }

    @Override
    public void deleteContact(BaseBean<String> baseBean) {
        // A result of 1 means success; a null reply or any other result goes to setErrorToast.
        if (baseBean != null && baseBean.result == 1) {
            ToastUtils.showTextToast(this, "删除联系人成功", true, 60);
            Intent intent = new Intent();
            // DELETE_FRIEND carries the uid so that listening screens can remove this contact.
            intent.setAction(ConstantReceiver.DELETE_FRIEND);
            intent.putExtra("uid", person_id);
            sendBroadcast(intent);
            this.onBackPressed();
        } else setErrorToast(baseBean);
    }

    @Override
    public void editContact(BaseBean<String> baseBean) {
        if (baseBean != null && baseBean.result == 1) {
            // Cleared so that if the blacklist request after it fails, a later tap on done sends
            // only forbidMember and not the edit again.
            is_modify = false;
            ToastUtils.showTextToast(this, "资料修改成功", true, 60);
            Intent intent = new Intent();
            intent.setAction(ConstantReceiver.PERSON_INFO_SETTING);
            // Mapped back the same way initData reads it: following gives "0" and not following
            // gives "1".
            intent.putExtra("attention_dynamic", is_attention_his_dynamic ? "0" : "1");
            sendBroadcast(intent);
            // A blacklist change made too is sent now, and its reply closes the screen.
            if (is_black_modify) {
                mPresenter.forbidMember(NetJsonParameterUtils.forbidMember(this, person_id, is_black));
            } else this.onBackPressed();
        } else setErrorToast(baseBean);
    }

    @Override
    public void forbidMember(BaseBean<String> baseBean) {
        // is_black_modify is left set here because the screen closes right after a successful
        // reply.
        if (baseBean != null && baseBean.result == 1) {
            Intent intent = new Intent();
            intent.setAction(ConstantReceiver.BLACK_LIST);
            // Here "1" means blacklisted and "0" not, the opposite sense to the follow flag.
            intent.putExtra("black", is_black ? "1" : "0");
            sendBroadcast(intent);
            this.onBackPressed();
        } else setErrorToast(baseBean);
    }

    /**
     * The presenter calls onRequestEnd on both completion and error, and all four hooks are empty,
     * so a request that fails without a reply shows nothing.
     */
    @Override
    public void onRequestStart() {
    }

    @Override
    public void onRequestEnd() {
    }

    @Override
    public void onRequestError(String msg) {
    }

    @Override
    public void onInternetError() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without returning data, for example with back, leaves everything
        // unchanged.
        if (data == null) {
            return;
        }
        // Only RESULT_OK is handled; any other result code is ignored.
        switch (resultCode) {
            case Activity.RESULT_OK: {
                switch (requestCode) {
                    case 1://分组
                        // A group pick counts as a pending edit, so back now brings up the save
                        // prompt.
                        is_modify = true;
                        FriendGroupBean group_bean = (FriendGroupBean) data.getSerializableExtra("CONTACT_GROUP");
                        // The CONTACT_GROUP extra must be present; if it is missing, group_bean is
                        // null and reading id throws.
                        group_id = group_bean.id;
                        tv_group.setText(group_bean.name);
                        break;
                    case REMARK_NAME_REQUEST:
                        String remark_name = data.getStringExtra("MARK_NAME");
                        // An empty remark shows the plain name again, in the same way initView
                        // falls back to it.
                        if (TextUtils.isEmpty(remark_name)) tv_name.setText(person.getName());
                        else tv_name.setText(remark_name);
                        myName = remark_name;
                        person.setContactRemark(remark_name);
                        // The remark change is broadcast at once and does not set is_modify, so it
                        // never triggers the save prompt.
                        sendBroadcast(new Intent(ConstantReceiver.PERSON_INFO_SETTING).putExtra("mPerson", person));
                        break;
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the RxManager that was handed to UtilsAddFriend in initView.
        mRxManager.clear();
    }
}
