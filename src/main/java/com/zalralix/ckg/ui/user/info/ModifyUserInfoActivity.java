/*
 * Edits one profile field, picked by the int "type" extra: 0 QQ number, 1 standby phone, 2
 * profession. initData reads the type and the PersonInfoBean "person". initView uses the type to
 * set the title, hint, input limits and the prefilled current value. The right title button
 * validates the text and sends it through editBaseInfo with the same type. On success, result()
 * hands the text back as "str" with RESULT_OK and closes; MoreInfoActivity opens this screen with
 * requestCode equal to the type and reads "str" back.
 */
package com.zalralix.ckg.ui.user.info;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.ClearEditText;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.PersonInfoBean;
import com.quadevo.utilslibrary.StringUtils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;

import rx.Subscriber;

/**
 * 修改QQ号、备用手机号、职业
 **/
public class ModifyUserInfoActivity extends BaseActivity {
    private SecondTitleBarViewTv rl_titlebar;
    private ClearEditText modify_et;

    /**
     * Hint for the current type, also shown as a toast when the user saves empty text; it stays
     * null for a type outside 0 to 2.
     */
    private String hit_str;
    private int type;   //修改类型  0 qq号  1 备用电话号码  2 职业
    private RxManager mRxManager;
    private PersonInfoBean person;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_modify_info);
    }

    @Override
    public void initData() {
        intent = getIntent();
        // A missing extra falls back to 0, so the screen then edits the QQ number.
        type = intent.getIntExtra("type", 0);
        // person must be present: initView reads from it for each of the three types.
        person = (PersonInfoBean) intent.getSerializableExtra("person");
        mRxManager = new RxManager();
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.setTvRightName("保存");
        rl_titlebar.setTvRightOnclickListener(this);
    }

    @Override
    public void initView() {
        modify_et = (ClearEditText) findViewById(R.id.modify_et);
        if (type == 0) {
            rl_titlebar.setTitleText("修改QQ号");
            hit_str = "请输入QQ号";
            modify_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            if (!TextUtils.isEmpty(person.getQq())) {
                modify_et.setText(person.getQq());
                // Puts the cursor after the prefilled text, which the length filter may have cut.
                modify_et.setSelection(modify_et.getText().length());
            }
        } else if (type == 1) {
            rl_titlebar.setTitleText("修改备用手机号");
            hit_str = "请输入备用手机号";
            modify_et.setMaxLines(11);
            if (!TextUtils.isEmpty(person.getStandbyPhone())) {
                modify_et.setText(person.getStandbyPhone());
                modify_et.setSelection(person.getStandbyPhone().length());
            }
        } else if (type == 2) {
            rl_titlebar.setTitleText("修改职业");
            hit_str = "请输入职业";
            modify_et.setInputType(InputType.TYPE_CLASS_TEXT);
            if (!TextUtils.isEmpty(person.getProfession())) {
                modify_et.setText(person.getProfession());
                modify_et.setSelection(person.getProfession().length());
            }
        }
        modify_et.setHint(hit_str);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.tv_right:
                // Trimmed before checking, so text of only spaces counts as empty and is never
                // sent; after that only the standby phone (type 1) gets a format check, while QQ
                // and profession are sent as typed.
                final String content = modify_et.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToast(hit_str);
                } else if (type == 1 && !StringUtils.isTelephoneNum(content, "")) {
                    showToast("请输入正确的手机号");
                } else {
                    editBaseInfo(content);
                }
                break;
        }
    }

    private void editBaseInfo(final String str) {
        // Sends the text with this screen's type; the last argument is empty here, while
        // MoreInfoActivity passes its cityId in that place.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .editBaseInfo(NetJsonParameterUtils.editBaseInfo(this, str, type, ""))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("修改失败，请稍后重试");
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            showToast("修改成功");
                            // result() runs only after the server accepts the change, so a failed
                            // save leaves the screen open with the typed text intact.
                            result(str);
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    private void result(String str) {
        // Reuses the launch Intent, so the returned data still carries the "person" and "type"
        // extras alongside "str".
        intent.putExtra("str", str);
        setResult(RESULT_OK, intent);
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the requests added in editBaseInfo.
        mRxManager.clear();
    }
}
