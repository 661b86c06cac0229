/*
 * Lets the user choose whether their phone, email and QQ are shown publicly, and which company is
 * displayed, and reports each accepted change back to the screen that launched it. initData reads
 * the person and current company from the launching intent, setView fills the rows from them, and
 * initLoad fetches the user's companies so showView can decide whether the company row is visible
 * and tappable. Each switch stores "1" or "0" in its flag field, records which setting moved in
 * public_type, then calls isPublic. On success setResult copies the flag into person and returns
 * it; on failure setError flips the flag and the switch back.
 */
package com.zalralix.ckg.ui.user.info;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.base.views.WiperSwitch;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.PersonInfoBean;
import com.quadevo.common.bean.organization.ShowCompanyBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.userinfo.contactinfo.blacklist.BlackListActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

//隐私设置
public class PrivacySettingActivity extends BaseActivity {

    private SecondTitleBarViewTv rl_titlebar;
    private LinearLayout ll_qq, ll_email, ll_phone;
    private WiperSwitch ws_phone, ws_qq, ws_email;
    /**
     * Public flags kept as strings, "1" meaning shown and "0" hidden; each stays null until
     * setView reads it for a non-empty contact or its switch is toggled.
     */
    private String public_phone, public_qq, public_email;
    private TextView tv_name, tv_company_name;
    private ImageView iv_enterprise_display;
    private LinearLayout ll_company_display;
    private RelativeLayout rl_black;
    private Dialog dialog_loading;
    /**
     * Which setting the pending request changes: 0 phone, 1 email, 2 QQ. setResult and setError
     * branch on it.
     */
    private int public_type;
    /**
     * The launching intent, reused as the result intent so the "person", "showCompany" and "type"
     * extras go back updated.
     */
    Intent intent;
    private PersonInfoBean person;
    private ShowCompanyBean showCompanyBean;  //展示的企业
    /**
     * Filled by getUserCompanyList, or replaced by the list the company picker returns.
     */
    private List<ShowCompanyBean> companyBeanList;//企业列表
    /**
     * Collects every request subscription made here so onDestroy can clear them together.
     */
    private RxManager mRxManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_privacy_setting);
    }

    @Override
    public void initData() {
        companyBeanList = new ArrayList<>();
        dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.processing_prompt, true);
        intent = getIntent();
        // The "person" extra is required, since setView reads it without a null check.
        person = (PersonInfoBean) intent.getSerializableExtra("person");
        // May be absent; setView and showView check it for null before use.
        showCompanyBean = (ShowCompanyBean) intent.getSerializableExtra("showCompany");
        mRxManager = new RxManager();

    }

    @Override
    public void initTitleView() {
        rl_titlebar = findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText("隐私设置");
        rl_titlebar.setTvLeftOnclickListener(this);
    }

    @Override
    public void initView() {
        tv_name = findViewById(R.id.tv_name);
        tv_company_name = findViewById(R.id.tv_company_name);
        ll_company_display = findViewById(R.id.ll_company_display);
        rl_black = findViewById(R.id.rl_black);
        ll_phone = findViewById(R.id.ll_phone);
        ll_qq = findViewById(R.id.ll_qq);
        ll_email = findViewById(R.id.ll_email);
        ws_phone = findViewById(R.id.ws_phone);
        ws_qq = findViewById(R.id.ws_qq);
        ws_email = findViewById(R.id.ws_email);
        iv_enterprise_display = findViewById(R.id.iv_enterprise_display);
        setView();
    }

    @Override
    public void initLoad() {
        getUserCompanyList();
    }

    /**
     * A contact row becomes visible only when that contact value is non-empty, and its switch is
     * on only when the stored flag is exactly "1". For example, a non-empty email with a null or
     * "0" flag shows the row with the switch off.
     */
    private void setView() {  //设置显示值
        tv_name.setText(person.getName());
        if (!TextUtils.isEmpty(person.getQq())) {
            ll_qq.setVisibility(View.VISIBLE);
            public_qq = person.getQqPublish();
            if ("1".equals(public_qq)) {
                ws_qq.setChecked(true);
            } else {
                ws_qq.setChecked(false);
            }
        }
        if (!TextUtils.isEmpty(person.getEmail())) {
            ll_email.setVisibility(View.VISIBLE);
            public_email = person.getPublicEmail();
            if ("1".equals(public_email)) {
                ws_email.setChecked(true);
            } else {
                ws_email.setChecked(false);
            }
        }
        if (!TextUtils.isEmpty(person.getPhone())) {
            ll_phone.setVisibility(View.VISIBLE);
            public_phone = person.getPublicPhone();
            if ("1".equals(public_phone)) {
                ws_phone.setChecked(true);
            } else {
                ws_phone.setChecked(false);
            }
        }
        if (showCompanyBean != null && !TextUtils.isEmpty(showCompanyBean.name)) {
            tv_company_name.setText(showCompanyBean.name);
        }
    }

    @Override
    public void initListener() {
        // The company row gets its click listener later, in showView, and only when there is
        // something to choose.
        rl_black.setOnClickListener(this);
        ws_phone.setOnChangedListener(new WiperSwitch.OnChangedListener() {
            @Override
            public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
                if (checkState) {
                    public_phone = "1";
                } else {
                    public_phone = "0";
                }
                // The three switches use codes 0 phone, 2 QQ, 1 email; setResult and setError rely
                // on these same numbers.
                public_type = 0;
                isPublic(public_phone);
            }
        });
        ws_qq.setOnChangedListener(new WiperSwitch.OnChangedListener() {
            @Override
            public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
                if (checkState) {
                    public_qq = "1";
                } else {
                    public_qq = "0";
                }
                public_type = 2;
                isPublic(public_qq);
            }
        });
        ws_email.setOnChangedListener(new WiperSwitch.OnChangedListener() {
            @Override
            public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
                if (checkState) {
                    public_email = "1";
                } else {
                    public_email = "0";
                }
                public_type = 1;
                isPublic(public_email);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.rl_black: //黑名单
                startActivity(new Intent(this, BlackListActivity.class));
                break;
            case R.id.ll_company_display: //展示的企业
                if (companyBeanList.size() != 0) {
                    Intent intent = new Intent(this, ChoseShowCompanyActivity.class);
                    intent.putExtra("list", (Serializable) companyBeanList);
                    startActivityForResult(intent, 3);
                }
                break;
        }
    }

    private void isPublic(String is_open) {//更改隐私设置
        // Captures the type at call time. Another switch may overwrite public_type before this
        // reply arrives, so both callbacks restore it first. Example: phone toggled (0), then
        // email (1) before the reply; the phone reply resets public_type to 0, so the phone flag
        // is the one saved or reverted.
        final int type = public_type;
        dialog_loading.show();
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .editContactInfo(NetJsonParameterUtils.editContactPhonePublic(this, is_open, public_type))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        public_type = type;
                        // Result 1 means the server accepted the change; any other value shows the
                        // server's message and reverts the switch.
                        if (baseBean.result == 1) {
                            setResult();
                        } else {
                            setErrorToast(baseBean);
                            setError();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (dialog_loading != null && dialog_loading.isShowing()) {
                            dialog_loading.cancel();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("ActPasswordSafe", "onError", e);
                        public_type = type;
                        setError();
                        if (dialog_loading != null && dialog_loading.isShowing()) {
                            dialog_loading.cancel();
                        }
                    }
                }));
    }

    /**
     * Overload of Activity.setResult. It writes the changed flag into person and puts person and
     * its type code on the result intent. Each success overwrites "type", so the caller sees only
     * the latest change.
     */
    private void setResult() {
        if (public_type == 0) {
            person.setPublicPhone(public_phone);
        } else if (public_type == 1) {
            person.setPublicEmail(public_email);
        } else if (public_type == 2) {
            person.setQqPublish(public_qq);
        }
        intent.putExtra("person", person);
        intent.putExtra("type", public_type);
        setResult(RESULT_OK, intent);
    }

    /**
     * Undoes the toggle for the current type by flipping its flag and switch back. Example: phone
     * switched on ("1") and rejected gives public_phone "0" with the switch off.
     */
    private void setError() {
        if (public_type == 0) {
            if (public_phone.equals("1")) {
                public_phone = "0";
                ws_phone.setChecked(false);
            } else {
                public_phone = "1";
                ws_phone.setChecked(true);
            }
        } else if (public_type == 1) {
            if (public_email.equals("1")) {
                public_email = "0";
                ws_email.setChecked(false);
            } else {
                public_email = "1";
                ws_email.setChecked(true);
            }
        } else if (public_type == 2) {
            if (public_qq.equals("1")) {
                public_qq = "0";
                ws_qq.setChecked(false);
            } else {
                public_qq = "1";
                ws_qq.setChecked(true);
            }
        }
    }

    /**
     * Only a reply with result 1 replaces companyBeanList. Errors and other results are ignored,
     * leaving the list and the company row as they were.
     */
    private void getUserCompanyList() {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getUserCompanyList(NetJsonParameterUtils.getParameterMapToUid(this))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<List<ShowCompanyBean>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseBean<List<ShowCompanyBean>> baseBean) {
                        if (baseBean.result == 1) {
                            companyBeanList.clear();
                            companyBeanList.addAll(baseBean.data);
                            showView();
                        }
                    }
                }));
    }

    //根据企业个数判断是否显示
    private void showView() {
        // One company: it becomes the displayed one and the row shows with no arrow and no click
        // listener, so there is nothing to pick. The arrow and listener appear only if that single
        // entry is null. With zero companies the row is not touched.
        if (companyBeanList.size() == 1) {
            showCompanyBean = companyBeanList.get(0);
            ll_company_display.setVisibility(View.VISIBLE);
            if (showCompanyBean != null && !TextUtils.isEmpty(showCompanyBean.name)) {
                tv_company_name.setText(showCompanyBean.name);
            }
            if (showCompanyBean == null) {
                iv_enterprise_display.setVisibility(View.VISIBLE);
                ll_company_display.setOnClickListener(this);
            } else {
                iv_enterprise_display.setVisibility(View.GONE);
            }
        } else if (companyBeanList.size() > 1) {
            ll_company_display.setVisibility(View.VISIBLE);
            iv_enterprise_display.setVisibility(View.VISIBLE);
            ll_company_display.setOnClickListener(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result is treated as coming from the company picker, the only activity started
        // for a result here. Its data must carry both "showCompany" and "list".
        if (resultCode == RESULT_OK) {
            showCompanyBean = (ShowCompanyBean) data.getSerializableExtra("showCompany");
            companyBeanList = (List<ShowCompanyBean>) data.getSerializableExtra("list");
            tv_company_name.setText(showCompanyBean.name);
            setChoseCompany();
            // Broadcasts UPDATE_MAIN_INFO so other screens can refresh after the displayed company
            // changes.
            sendBroadcast(new Intent(ConstantReceiver.UPDATE_MAIN_INFO));
        }
    }

    private void setChoseCompany() {
        intent.putExtra("showCompany", showCompanyBean);
        // Type 3 marks a company change, after the codes 0 to 2 used for the privacy flags.
        intent.putExtra("type", 3);
        setResult(RESULT_OK, intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears mRxManager, which holds every request subscription added in this class, before
        // the loading dialog is dismissed.
        mRxManager.clear();
        if (dialog_loading != null && dialog_loading.isShowing()) {
            dialog_loading.dismiss();
        }
    }
}
