/*
 * Shows the detail screen of the contact whose uid arrives as "other_uid". loadData fetches an
 * OtherPersonInfoBean and fills in the name, company, status label and phone list. Tapping a phone
 * opens a call/copy/message dialog. The title's right icon and the more-information row pass the
 * bean to other screens, and the remark screen's result is written back into both the views and
 * the bean. A receiver registered in onCreate reloads on PERSON_INFO_SETTING and closes on
 * DELETE_FRIEND. onDestroy unregisters it and clears the Rx subscriptions. otherPerson stays null
 * until the first successful response, which is why the click handlers check it.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.MyListView;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.quadevo.base.views.dialog.CommonButtonDialog;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.account.OtherPersonInfoBean;
import com.quadevo.utilslibrary.Utils;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.userinfo.adapter.PhonesAdapter;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.ui.userinfo.contactinfo.remark.RemarkNameActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.updatecontact.OtherPersonInfoDataSettingActivity;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class ActInviteFriend extends BaseActivity {

    private SecondTitleBarViewImg rl_titlebar;

    private TextView tv_name;  //名称
    private TextView tv_company_name;  //公司名称
    private Button btn_go;  //发送邀请短信
    private LinearLayout ll_more_information;  //更多详情
    private Button btn_leave_msg; //留言
    private TextView tv_unregister;

    /**
     * Same list instance the PhonesAdapter renders, so setPhoneView edits it in place and then
     * notifies the adapter rather than assigning a new list.
     */
    private List<String> phones = new ArrayList<>();
    private MyListView mLv_remark_phones;
    private PhonesAdapter phonesAdapter;

    private OtherPersonInfoBean otherPerson;
    private String other_uid;

    private CommonButtonDialog buttonDialog;
    /**
     * Set on each list tap before the dialog opens; the reused dialog reads it at click time, so
     * it always acts on the last tapped number.
     */
    String phoneNumber;    //选中的电话号码

    private setReceiver receiver;
    /**
     * Collects request subscriptions so onDestroy can cancel any still running.
     */
    private RxManager mRxManager = new RxManager();  //RxJava操作

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_invite_friend);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver();
    }

    @Override
    public void initData() {
        // The uid drives both the profile request and the chat screen opened by btn_leave_msg.
        other_uid = getIntent().getStringExtra("other_uid");
    }

    @Override
    public void initTitleView() {
        rl_titlebar = findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText("详细资料");
        rl_titlebar.setBtnLeftOnclickListener(this);
        rl_titlebar.setBtnRightOnclickListener(this);
        rl_titlebar.setIvRight(R.drawable.tab_icon_more);
        rl_titlebar.getIvRight().setVisibility(View.VISIBLE);
    }

    @Override
    public void initView() {
        tv_name = findViewById(R.id.tv_name);
        tv_company_name = findViewById(R.id.tv_company_name);
        btn_go = findViewById(R.id.btn_go);
        btn_leave_msg = findViewById(R.id.btn_leave_msg);
        ll_more_information = findViewById(R.id.ll_more_information);
        tv_unregister = findViewById(R.id.tv_unregister);
        mLv_remark_phones = findViewById(R.id.lv_remark_phones);
        phonesAdapter = new PhonesAdapter(this, phones);
        mLv_remark_phones.setAdapter(phonesAdapter);
        // Called after the adapter is attached, because the response handler ends in setPhoneView,
        // which notifies phonesAdapter.
        loadData();
    }

    @Override
    public void initListener() {
        btn_go.setOnClickListener(this);
        btn_leave_msg.setOnClickListener(this);
        ll_more_information.setOnClickListener(this);
        mLv_remark_phones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Position indexes directly into phones because the list view shows that same
                // list.
                phoneNumber = phones.get(position);
                showButtonDialog();
            }
        });
    }

    /**
     * 注册广播
     */
    private void registerReceiver() {
        receiver = new setReceiver();
        IntentFilter commentFilter = new IntentFilter(ConstantReceiver.PERSON_INFO_SETTING);
        commentFilter.addAction(ConstantReceiver.DELETE_FRIEND);
        registerReceiver(receiver, commentFilter);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The request runs on an IO thread and delivers onNext on the main thread via io_main, so
        // the view updates below run on the UI thread.
        Subscription subscription = NetWorks.getInstance().getCommonRequestJsonApi()
                .getContactUserInfo(NetJsonParameterUtils.getContactUserInfo(ActInviteFriend.this, other_uid))
                .compose(RxSchedulerHelper.<BaseBean<OtherPersonInfoBean>>io_main())
                .subscribe(new Subscriber<BaseBean<OtherPersonInfoBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the screen keeps whatever it showed before, and otherPerson
                        // keeps its previous value.
                        showToast("加载失败，请检查网络");
                    }

                    @Override
                    public void onNext(BaseBean<OtherPersonInfoBean> baseBean) {
                        // Only result == 1 fills the screen; any other result, or a null baseBean,
                        // is handed to setErrorToast.
                        if (baseBean != null && baseBean.result == 1) {
                            otherPerson = baseBean.data;
                            // Company text changes only when the server sends a non-empty value,
                            // so a reload with no company keeps the old text.
                            if (!TextUtils.isEmpty(otherPerson.getContactCompany()))
                                tv_company_name.setText(otherPerson.getContactCompany());

                            // A contact remark, when present, is shown instead of the account
                            // name.
                            if (!TextUtil.isEmpty(otherPerson.getContactRemark())) {
                                tv_name.setText(otherPerson.getContactRemark());
                            } else {
                                tv_name.setText(otherPerson.getName());
                            }

                            // Only status 2 and 6 set and show the label; any other value leaves
                            // it as it already was.
                            if (otherPerson.getStatus() == 2) {
                                tv_unregister.setText("未激活");
                                tv_unregister.setVisibility(View.VISIBLE);
                            } else if (otherPerson.getStatus() == 6) {
                                tv_unregister.setText("已注销");
                                tv_unregister.setVisibility(View.VISIBLE);
                            }
                            setPhoneView();

                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                });
        mRxManager.add(subscription);

    }

    /**
     * 电话号码
     */
    private void setPhoneView() {
        // Clearing first keeps repeated loads from the receiver from adding duplicates.
        phones.clear();
        if (!TextUtils.isEmpty(otherPerson.getContactPhones())) {
            String phonesStr = otherPerson.getContactPhones();
            // Java's split drops trailing empty strings but keeps inner ones, so "138,,139" yields
            // ["138", "", "139"] and the loop below is still needed.
            String[] phoneArrray = phonesStr.split(",");
            for (int i = 0; i < phoneArrray.length; i++) {
                phones.add(phoneArrray[i]);
            }
            // The i-- re-checks the element that slid into slot i. For ["a", "", "", "b"],
            // removing index 1 gives ["a", "", "b"], index 1 is checked again and removed, leaving
            // ["a", "b"].
            for (int i = 0; i < phones.size(); i++) {
                if (TextUtil.isEmpty(phones.get(i))) {
                    phones.remove(i);
                    i--;
                }
            }

        } else {
            // With no contact phones, the list falls back to the single account phone.
            phones.add(otherPerson.getPhone());
        }

        phonesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        int resId = view.getId();
        if (resId == R.id.iv_left) {
            onBackPressed();

        } else if (resId == R.id.iv_right) {  //跳转到信息补全
            // The settings screen receives the whole bean under "OTHER_PERSON"; changes made there
            // come back through the PERSON_INFO_SETTING broadcast.
            if (otherPerson != null) {
                Intent intent = new Intent(this, OtherPersonInfoDataSettingActivity.class);
                intent.putExtra("OTHER_PERSON", otherPerson);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        } else if (resId == R.id.btn_go) {  //发送邀请短信
            if (otherPerson != null) {
                // The sender's nickname from CommonVar's preference map builds the invitation
                // body, which goes to the contact's account phone rather than a tapped number.
                String nickname = CommonVar.getInstance().getPerferceMap().get("nickname");
                checkCallPhonePermission(otherPerson.getPhone(), Utils.sendMSGBody(nickname));
            }

        } else if (resId == R.id.btn_leave_msg) {  //打开留言窗口
            IntentUtils.startChatMsgActivity(this, other_uid, "0");

        } else if (resId == R.id.ll_more_information) {  //备注信息
            if (otherPerson != null) {
                Intent intent = new Intent(this, RemarkNameActivity.class);
                intent.putExtra("OTHER_PERSON", otherPerson);
                intent.putExtra("type", 1);
                // Opened for a result that onActivityResult reads as MARK_NAME and COMPANY_NAME
                // extras.
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }
    }

    private void showButtonDialog() {
        // Built once; item positions 0, 1 and 2 match the switch cases below.
        if (buttonDialog == null) {
            String[] items = {"呼叫", "复制号码", "发送短信"};
            buttonDialog = new CommonButtonDialog(ActInviteFriend.this, items, new CommonButtonDialog.OnClickLister() {
                @Override
                public void onItemClick(int position) {
                    switch (position) {
                        case 0:
                            Utils.call(ActInviteFriend.this, phoneNumber);
                            break;
                        case 1:
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            if (clipboard != null) {
                                clipboard.setPrimaryClip(ClipData.newPlainText(null, phoneNumber));
                                showToast("已复制");
                            }
                            break;
                        case 2:
                            // Opens messaging to the tapped number with an empty body, unlike
                            // btn_go, which fills in the invitation text.
                            checkCallPhonePermission(phoneNumber, "");
                            break;
                    }
                }
            });
        }
        buttonDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of the remark screen without a result delivers null data, so nothing is
        // updated.
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            String markName = data.getStringExtra("MARK_NAME");
            String companyName = data.getStringExtra("COMPANY_NAME");
            // Only non-empty values overwrite both the view and the bean, keeping the bean in step
            // for later screens that receive it.
            if (!TextUtils.isEmpty(markName)) {
                tv_name.setText(markName);
                otherPerson.setContactRemark(markName);
            }
            if (!TextUtils.isEmpty(companyName)) {
                tv_company_name.setText(companyName);
                otherPerson.setContactCompany(companyName);
            }
        }
    }

    private class setReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Stores attention_dynamic on the current bean, then refetches everything from the
            // server.
            if (intent.getAction().equals(ConstantReceiver.PERSON_INFO_SETTING)) {
                String attention_dynamic = intent.getStringExtra("attention_dynamic");
                if (!TextUtils.isEmpty(attention_dynamic)) {
                    otherPerson.setAttentionDynamic(attention_dynamic);
                }
                loadData();

            } else if (intent.getAction().equals(ConstantReceiver.DELETE_FRIEND)) {
                // The contact is gone, so this detail screen closes.
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops broadcasts from reaching a destroyed activity.
        unregisterReceiver(receiver);
        super.onDestroy();
        mRxManager.clear();//清除订阅
    }

    //发送短信
    private void checkCallPhonePermission(final String phoneNumber, final String name) {
        // Hands the number and message body to Utils.sendMSG; an empty body opens a blank message.
        Utils.sendMSG(ActInviteFriend.this, phoneNumber, name);
    }

}
