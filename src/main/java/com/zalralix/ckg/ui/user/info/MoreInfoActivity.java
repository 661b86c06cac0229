/*
 * Shows the extra profile fields of the "person" bean (QQ, standby phone, profession, sex,
 * birthday, region) and lets the user change each one. QQ, standby phone and profession open
 * ModifyUserInfoActivity with requestCode equal to their edit type; that screen saves the value
 * itself, and this one only copies the returned "str" into the label. Sex, birthday and region are
 * picked here, shown at once, and saved through editBaseInfo, which sends the shared type field
 * and cityId, so each path sets type just before calling it. Leaving through the title-bar back or
 * the hardware back key sets RESULT_OK.
 */
package com.zalralix.ckg.ui.user.info;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.base.views.TimeSelectorYMD;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.PersonInfoBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.TimeUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.country.CountryActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;

import rx.Subscriber;

/**
 * 个人详情 - 更多
 */
public class MoreInfoActivity extends BaseActivity {
    private SecondTitleBarViewTv rl_titlebar;
    private LinearLayout ll_phone_number;
    private LinearLayout ll_region;
    private LinearLayout ll_birthday;
    private LinearLayout ll_sex;
    private LinearLayout ll_profession;
    private LinearLayout ll_qq;
    private TextView tv_phone_number;
    private TextView tv_region;
    private TextView tv_birthday;
    private TextView tv_sex;
    private TextView tv_profession;
    private TextView tv_qq_number;
    private Dialog sexDialog;
    private Intent intent;

    private TextView tv_man;
    private TextView tv_woman;

    /**
     * Region id from the last CountryActivity result, empty until one arrives; editBaseInfo sends
     * it with every save, so a later sex or birthday change still carries the last picked id.
     */
    String cityId = "";

    private PersonInfoBean person;

    private String sex;
    /**
     * Seeded from person in setView and replaced by each picked date, so the date picker reopens
     * on the latest value.
     */
    private String birthday;
    private RxManager mRxManager;

    private TimeSelectorYMD timeSelectorYMD;
    /**
     * Edit type read by editBaseInfo when it builds the request; its value persists between calls,
     * so it must be set before each call.
     */
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_more_info);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRxManager.clear();
    }

    @Override
    public void initData() {
        intent = getIntent();
        person = (PersonInfoBean) intent.getSerializableExtra("person");
        mRxManager = new RxManager();
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText("更多");
        rl_titlebar.setTvLeftOnclickListener(this);
    }

    @Override
    public void initView() {
        ll_qq = (LinearLayout) findViewById(R.id.ll_qq);
        ll_profession = (LinearLayout) findViewById(R.id.ll_profession);
        ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
        ll_birthday = (LinearLayout) findViewById(R.id.ll_birthday);
        ll_region = (LinearLayout) findViewById(R.id.ll_region);
        ll_phone_number = (LinearLayout) findViewById(R.id.ll_phone_number);
        tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);
        tv_region = (TextView) findViewById(R.id.tv_region);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_profession = (TextView) findViewById(R.id.tv_profession);
        tv_qq_number = (TextView) findViewById(R.id.tv_qq_number);

        setView();

    }

    /**
     * person is dereferenced here without a check, so the "person" extra is required. Each label
     * is written only when its value is present; otherwise the layout's default text stays.
     */
    private void setView() {

        if (person.getQq() != null)
            tv_qq_number.setText(person.getQq());
        if (!TextUtil.isEmpty(person.getStandbyPhone()))
            tv_phone_number.setText(person.getStandbyPhone());
        String gender = person.getGender();
        if (!TextUtils.isEmpty(gender)) {
            // Only "1" shows 男; any other non-empty gender, such as "2" or "0", shows 女.
            if (gender.equals("1"))
                tv_sex.setText("男");
            else
                tv_sex.setText("女");
        }
        if (person.getBirthday() != null)
            tv_birthday.setText(person.getBirthday());
        birthday = person.getBirthday();
        if (person.getProfession() != null)
            tv_profession.setText(person.getProfession());
        if (!TextUtil.isEmpty(person.getCityName()))
            tv_region.setText(person.getCityName());
    }

    @Override
    public void initListener() {
        ll_qq.setOnClickListener(this);
        ll_phone_number.setOnClickListener(this);
        ll_profession.setOnClickListener(this);
        ll_sex.setOnClickListener(this);
        ll_birthday.setOnClickListener(this);
        ll_region.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                setResult(RESULT_OK);
                onBackPressed();
                break;
            case R.id.ll_qq:
                //QQ
                startModify(0);
                break;
            case R.id.ll_phone_number:
                //备用电话号码
                startModify(1);
                break;
            case R.id.ll_profession:
                //职业
                startModify(2);
                break;
            case R.id.ll_sex:
                //性别
                String textinfo = tv_sex.getText().toString().trim();
                // An empty label means no sex is stored yet, so the dialog opens with 男 marked.
                if (TextUtils.isEmpty(textinfo)){
                    showSexDialog("男");
                }else{
                    showSexDialog(textinfo);
                }

                break;
            case R.id.ll_birthday:
                //生日
                showDateDialog();
                break;
            case R.id.ll_region:
                //地区
                startActivityForResult(new Intent(this, CountryActivity.class).putExtra("num", 4), 105);
                break;

            case R.id.tv_woman:
                sex = "女";
                tv_sex.setText(sex);
                // The label changes before the server replies, and type is set to 5 before the
                // request is built; a failed save only shows a toast and leaves the new label in
                // place.
                type = 5;
                editBaseInfo(sex);

                // The request runs asynchronously, so the dialog is cancelled without waiting for
                // its result.
                sexDialog.cancel();
                break;
            case R.id.tv_man:
                sex = "男";
                tv_sex.setText(sex);
                type = 5;
                editBaseInfo(sex);

                sexDialog.cancel();
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Builds the dialog once on first use; tv_man and tv_woman are bound only here, so their
     * onClick cases can only run after this method. The passed sex only decides which option is
     * shown pressed.
     */
    private void showSexDialog(String sex) {
        if (sexDialog == null) {
            View inflate = View.inflate(this, R.layout.person_info_sex_select, null);
            sexDialog = DialogUtil.getPersonEditSexDialog(this, inflate, true);
            tv_man = (TextView) inflate.findViewById(R.id.tv_man);
            tv_woman = (TextView) inflate.findViewById(R.id.tv_woman);
            tv_woman.setOnClickListener(this);
            tv_man.setOnClickListener(this);

        }
        if ("女".equals(sex)) {
            tv_woman.setPressed(true);
        } else {
            tv_man.setPressed(true);
        }

        sexDialog.show();
    }

    private void showDateDialog() {
        // birthday comes from person and then from this picker. Without one the picker starts at
        // "1990-01-01", within a range of "1950-01-01" to today.
        String defaultDate = birthday;
        if (TextUtil.isEmpty(defaultDate)) {
            defaultDate = "1990-01-01";
        }
        // The handler updates the label and birthday first, then saves with type 4; the upper
        // bound of the range is today's date from TimeUtils.getTime.
        timeSelectorYMD = new TimeSelectorYMD(this, new TimeSelectorYMD.ResultHandler() {
            @Override
            public void handle(String time) {
                tv_birthday.setText(time);
                birthday = time;
                type = 4;
                editBaseInfo(birthday);
            }
        }, "1950-01-01", TimeUtils.getTime(System.currentTimeMillis()), defaultDate);
        timeSelectorYMD.show();
    }


    private void startModify(int type) {
        // A new local Intent, separate from the intent field that holds this screen's launch
        // Intent.
        Intent intent = new Intent(this, ModifyUserInfoActivity.class);
        intent.putExtra("person", person);
        intent.putExtra("type", type);
        // The edit type doubles as the request code, which onActivityResult maps back to a label;
        // 0, 1 and 2 must stay clear of 105, the region request.
        startActivityForResult(intent, type);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result code other than RESULT_CANCELED continues, and both branches below read data,
        // so such results must carry an Intent.
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        if (requestCode == 105) {
            // CountryActivity returns the name under "countryName" and the id under
            // "countryNumber"; the id is kept in cityId before the save, which sends both.
            Bundle extras = data.getExtras();
            String countryName = extras.getString("countryName");
            cityId = extras.getString("countryNumber");
            Mylog.i("城市选择返回的  名字和id===========" + countryName + "cityId = " + cityId);

            // An empty name skips the save and leaves the label as it was.
            if (!TextUtils.isEmpty(countryName)) {
                tv_region.setText(countryName);
                type = 3;
                editBaseInfo(countryName);
            }
        }

        // A region result also reaches this block; none of the label branches
        // match 105, but the result is still set.
        if (resultCode == RESULT_OK) {
            String str = data.getStringExtra("str");
            // requestCode 0 QQ  1 备用手机号  2 职业
            if (requestCode == 0) {
                //qq号
                tv_qq_number.setText(str);
            } else if (requestCode == 1) {
                //手机号
                tv_phone_number.setText(str);
            } else if (requestCode == 2) {
                //职业
                tv_profession.setText(str);
            }
            // Tags the returned Intent with the field that changed (requestCode) and passes it on
            // as this screen's result.
            data.putExtra("type", requestCode);
            setResult(RESULT_OK, data);
        }
    }


    /**
     * 修改生日、性别、地区等基本信息
     */
    private void editBaseInfo(final String str) {
        //Type  0 QQ  1 备用手机号  2 职业  3 地区  4 生日  5 性别
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .editBaseInfo(NetJsonParameterUtils.editBaseInfo(this, str, type, cityId))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("修改失败");
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        // Success only shows a toast; the callers update the labels before the
                        // request is sent.
                        if (baseBean.result == 1) {
                            showToast("修改成功");
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }
}
