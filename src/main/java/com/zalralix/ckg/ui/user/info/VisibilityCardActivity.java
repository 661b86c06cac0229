/*
 * Shows a person's contact details and, for each detail, a switch that decides whether it is
 * public, and sends each change to the server. The person bean arrives as the "person" intent
 * extra, and initLoad fills the labels and switch states from it. Flipping a switch stores "1" or
 * "0" in that field's string, sets the shared public_type code and calls isPublic. isPublic sends
 * the change through mRxManager while the loading dialog is shown. If the server rejects the
 * change or the request fails, setError uses public_type to flip the same switch and string back.
 */
package com.zalralix.ckg.ui.user.info;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.base.views.WiperSwitch;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.PersonInfoBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;

import rx.Subscriber;

public class VisibilityCardActivity extends BaseActivity {

    private RxManager mRxManager;
    private Intent intent;
    private PersonInfoBean person;
    private SecondTitleBarViewTv rl_titlebar;
    private TextView tv_phone;
    private TextView tv_email;
    private TextView tv_company;
    private TextView tv_post;
    private TextView tv_sex;
    private TextView tv_birthday;
    private TextView tv_address;
    private WiperSwitch wiper_public_phone;
    private WiperSwitch wiper_public_email;
    private WiperSwitch wiper_public_company;
    private WiperSwitch wiper_public_post;
    private WiperSwitch wiper_public_sex;
    private WiperSwitch wiper_public_birthday;
    private WiperSwitch wiper_public_address;
    /**
     * Created once in onCreate and shared by isPublic, its callbacks and onDestroy; isPublic calls
     * show() on it without a null check, so onCreate must have run first.
     */
    Dialog dialog_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_visbility_card);

        dialog_loading = DialogUtil.getCenterProgressDialog(this,"加载中...",true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog that is still showing for a pending request from
        // outliving the activity.
        if (dialog_loading != null && dialog_loading.isShowing()) {
            dialog_loading.dismiss();
        }
        // mRxManager is only created in initData, so initData must have run before the activity is
        // destroyed.
        mRxManager.clear();
    }

    @Override
    public void initData() {
        intent = getIntent();
        // May be null when the extra is absent; initLoad then returns early and leaves every label
        // and switch as the layout defines them.
        person = (PersonInfoBean) intent.getSerializableExtra("person");

        mRxManager = new RxManager();
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv)findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText("对外名片");
        // The activity itself receives the title bar's left-button clicks, which onClick handles
        // for the id R.id.iv_left.
        rl_titlebar.setTvLeftOnclickListener(this);
    }

    @Override
    public void initView() {
        super.initView();
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_post = (TextView) findViewById(R.id.tv_post);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_address = (TextView) findViewById(R.id.tv_address);
        wiper_public_phone = (WiperSwitch) findViewById(R.id.wiper_public_phone);
        wiper_public_email = (WiperSwitch) findViewById(R.id.wiper_public_email);
        wiper_public_company = (WiperSwitch) findViewById(R.id.wiper_public_company);
        wiper_public_post = (WiperSwitch) findViewById(R.id.wiper_public_post);
        wiper_public_sex = (WiperSwitch) findViewById(R.id.wiper_public_sex);
        wiper_public_birthday = (WiperSwitch) findViewById(R.id.wiper_public_birthday);
        wiper_public_address = (WiperSwitch) findViewById(R.id.wiper_public_address);
    }

    @Override
    public void initListener() {
        // Each listener follows the same pattern: record the new state as "1" (on) or "0" (off),
        // set the field's code in public_type, then send it. The codes are phone 0, email 1,
        // company 3, post 4, sex 5, address 6 and birthday 7.
        wiper_public_phone.setOnChangedListener(new WiperSwitch.OnChangedListener() {
            @Override
            public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
                if (checkState) {
                    publicPhone = "1";
                }else{
                    publicPhone = "0";
                }
                // public_type must be set before isPublic, which reads it to build the request and
                // copies it for setError.
                public_type = 0;
                isPublic(publicPhone);
            }
        });

        wiper_public_email.setOnChangedListener(new WiperSwitch.OnChangedListener() {
            @Override
            public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
                if (checkState) {
                    publicEmail = "1";
                }else{
                    publicEmail = "0";
                }
                public_type = 1;
                isPublic(publicEmail);
            }
        });

        wiper_public_company.setOnChangedListener(new WiperSwitch.OnChangedListener() {
            @Override
            public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
                if (checkState) {
                    publicCompany = "1";
                }else{
                    publicCompany = "0";
                }
                public_type = 3;
                isPublic(publicCompany);
            }
        });

        wiper_public_post.setOnChangedListener(new WiperSwitch.OnChangedListener() {
            @Override
            public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
                if (checkState) {
                    publicPosition = "1";
                }else{
                    publicPosition = "0";
                }
                public_type = 4;
                isPublic(publicPosition);
            }
        });

        wiper_public_sex.setOnChangedListener(new WiperSwitch.OnChangedListener() {
            @Override
            public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
                if (checkState) {
                    publicGender = "1";
                }else{
                    publicGender = "0";
                }
                public_type = 5;
                isPublic(publicGender);
            }
        });

        wiper_public_address.setOnChangedListener(new WiperSwitch.OnChangedListener() {
            @Override
            public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
                if (checkState) {
                    publicCity = "1";
                }else{
                    publicCity = "0";
                }
                public_type = 6;
                isPublic(publicCity);
            }
        });

        wiper_public_birthday.setOnChangedListener(new WiperSwitch.OnChangedListener() {
            @Override
            public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
                if (checkState) {
                    publicBirthday = "1";
                }else{
                    publicBirthday = "0";
                }
                public_type = 7;
                isPublic(publicBirthday);
            }
        });
    }

    // Reverts the switch whose update was rejected or failed.
    private void setError() {
        // Each branch inverts the stored string and the switch together. For example, a phone
        // switch just turned on holds "1", so it becomes "0" and is unchecked. A code that matches
        // no branch changes nothing.
        if (public_type == 0) {
            if (publicPhone.equals("1")) {
                publicPhone = "0";
                wiper_public_phone.setChecked(false);
            }else{
                publicPhone = "1";
                wiper_public_phone.setChecked(true);
            }
        }else if (public_type == 1){
            if (publicEmail.equals("1")) {
                publicEmail = "0";
                wiper_public_email.setChecked(false);
            }else{
                publicEmail = "1";
                wiper_public_email.setChecked(true);
            }
        }else if (public_type == 3){
            if (publicCompany.equals("1")) {
                publicCompany = "0";
                wiper_public_company.setChecked(false);
            }else{
                publicCompany = "1";
                wiper_public_company.setChecked(true);
            }
        }else if (public_type == 4){
            if (publicPosition.equals("1")) {
                publicPosition = "0";
                wiper_public_post.setChecked(false);
            }else{
                publicPosition = "1";
                wiper_public_post.setChecked(true);
            }
        }else if (public_type == 5){
            if (publicGender.equals("1")) {
                publicGender = "0";
                wiper_public_sex.setChecked(false);
            }else{
                publicGender = "1";
                wiper_public_sex.setChecked(true);
            }
        }else if (public_type == 6){
            if (publicCity.equals("1")) {
                publicCity = "0";
                wiper_public_address.setChecked(false);
            }else{
                publicCity = "1";
                wiper_public_address.setChecked(true);
            }
        }else if (public_type == 7){
            if (publicBirthday.equals("1")) {
                publicBirthday = "0";
                wiper_public_birthday.setChecked(false);
            }else{
                publicBirthday = "1";
                wiper_public_birthday.setChecked(true);
            }
        }
    }

    @Override
    public void initLoad() {
        // With no bean there is nothing to show.
        if (this.person == null) {
            return;
        }
        if (!TextUtils.isEmpty(person.phone)) {
            tv_phone.setText(person.phone);
        }
        // A switch is on when the flag is non-empty and not "0". For example, null or "" gives
        // off, "0" gives off, and "1" or "2" gives on. The publicXxx strings are not set here;
        // they only get values in the change listeners.
        if (!TextUtils.isEmpty(person.publicPhone) && !person.publicPhone.equals("0")) {
            wiper_public_phone.setChecked(true);
        }else {
            wiper_public_phone.setChecked(false);
        }

        if (!TextUtils.isEmpty(person.email)) {
            tv_email.setText(person.email);
        }
        if (!TextUtils.isEmpty(person.publicEmail) && !person.publicEmail.equals("0")) {
            wiper_public_email.setChecked(true);
        }else {
            wiper_public_email.setChecked(false);
        }

        // Only the first entry of companyList is shown. A null or empty list leaves the label's
        // text unchanged.
        if (this.person.companyList != null && this.person.companyList.size() > 0) {
            tv_company.setText(this.person.companyList.get(0).getCompanyName());
        }
        if (!TextUtils.isEmpty(person.publicCompany) && !person.publicCompany.equals("0")) {
            wiper_public_company.setChecked(true);
        }else {
            wiper_public_company.setChecked(false);
        }

        if (!TextUtils.isEmpty(person.position)) {
            tv_post.setText(person.position);
        }
        if (!TextUtils.isEmpty(person.publicPosition) && !person.publicPosition.equals("0")) {
            wiper_public_post.setChecked(true);
        }else {
            wiper_public_post.setChecked(false);
        }

        if (!TextUtils.isEmpty(person.gender)) {
            // Only "1" gives the first label; any other non-empty value gives the second.
            if(person.gender.equals("1")) {
                tv_sex.setText("男");
            }else{
                tv_sex.setText("女");
            }
        }
        if (!TextUtils.isEmpty(person.publicGender) && !person.publicGender.equals("0")) {
            wiper_public_sex.setChecked(true);
        }else {
            wiper_public_sex.setChecked(false);
        }

        if (!TextUtils.isEmpty(person.birthday)) {
            tv_birthday.setText(person.birthday);
        }
        if (!TextUtils.isEmpty(person.publicBirthday) && !person.publicBirthday.equals("0")) {
            wiper_public_birthday.setChecked(true);
        }else {
            wiper_public_birthday.setChecked(false);
        }

        if (!TextUtils.isEmpty(person.cityName)) {
            tv_address.setText(person.cityName);
        }
        if (!TextUtils.isEmpty(person.publicCity) && !person.publicCity.equals("0")) {
            wiper_public_address.setChecked(true);
        }else {
            wiper_public_address.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_left:
                // Setting RESULT_OK before going back lets the screen that started this one know
                // to refresh.
                setResult(RESULT_OK);
                onBackPressed();
                break;
        }
    }

    /**
     * Hold the last state sent for each field, "1" or "0". setError calls equals on the one picked
     * by public_type, so that field's listener must have run first.
     */
    String publicPhone;
    String publicEmail;
    String publicCompany;
    String publicPosition;
    String publicGender;
    String publicCity;
    String publicBirthday;
    /**
     * Holds the code of the switch changed most recently; shared by all seven listeners, isPublic
     * and setError.
     */
    int public_type;
    private void isPublic(String is_open){
        // The code is captured because public_type can be overwritten by another toggle before
        // this reply arrives. For example, turn on phone (code 0), then email (code 1) before the
        // phone request fails. public_type is now 1, but the phone subscriber restores 0, so
        // setError reverts the phone switch and not the email switch.
        final int type = public_type;
        // The dialog stays visible until onCompleted or onError cancels it; onNext does not close
        // it.
        dialog_loading.show();
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .editContactInfo(NetJsonParameterUtils.editContactPhonePublic(this,is_open, public_type))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                        // After a successful response RxJava calls onCompleted after onNext, so
                        // the dialog is closed here. It is not closed here after an error, because
                        // onError ends the stream and onCompleted is then not called.
                        if(dialog_loading != null && dialog_loading.isShowing()){
                            dialog_loading.cancel();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("ActPasswordSafe","onError",e);
                        // The captured code is put back before setError runs, so the switch that
                        // sent this request is the one that is reverted.
                        public_type = type;
                        setError();
                        if(dialog_loading != null && dialog_loading.isShowing()){
                            dialog_loading.cancel();
                        }
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        // A result of 1 counts as success, and the switch keeps its new state. Any
                        // other result shows the server's error toast and then undoes the toggle,
                        // the same way a network error does.
                        if(baseBean.result == 1){
                            showToast("修改成功");
                        }else{
                            setErrorToast(baseBean);
                            public_type = type;
                            setError();
                        }
                    }
                }));
    }
}
