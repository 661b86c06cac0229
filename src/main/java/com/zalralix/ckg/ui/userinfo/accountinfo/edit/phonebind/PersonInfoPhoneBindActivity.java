/*
 * Collects a country calling code and a phone number, asks the server to send a verification code
 * for binding, and on success opens the verification screen. The country comes from a dialog built
 * from a string array of name*code entries. Picking a country sets state_code, which defaults to
 * 86. The number is typed into the field, or comes back from the input-phone screen through
 * onActivityResult with request code 668. The type extra picks the title and is forwarded, with 2
 * rewritten to 1 first. The activity adds itself to ActivityStack on create and removes itself
 * when the user leaves with the title button or the back key.
 */
package com.zalralix.ckg.ui.userinfo.accountinfo.edit.phonebind;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quadevo.base.Utils.ActivityStack;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.global.Constants;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.utilslibrary.DialogUtil;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.country.CountryOrAreaAdapter;
import com.zalralix.ckg.country.CountrySortModel;
import com.zalralix.mylibrary.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class PersonInfoPhoneBindActivity extends BaseActivity{
    private SecondTitleBarViewTv rl_titlebar;
    private LinearLayout ll_chose_country;
    private TextView tv_chosed_country;
    private TextView tv_country_code;
    private EditText tv_phone;
    private Button btn_next;
    private String backInfo;
    private String phone;
    private CountryOrAreaAdapter countryOrAreaAdapter;
    private List<CountrySortModel> mAllCountrys_list;
    /**
     * Calling code without its leading character. The default lets Next work before any country is
     * picked. It is sent in the verify request and forwarded to the verify screen as
     * Country_Code_Key.
     */
    private String state_code = "86";
    /**
     * Value of the type extra: 2 shows the change-phone title and is rewritten to 1 before being
     * forwarded; any other value shows the bind title and is forwarded unchanged.
     */
    private int type = 0;

    /**
     * Holds the verify-request subscription until onDestroy clears it after super.onDestroy.
     */
    private RxManager mRxManager = new RxManager();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info_phone_bind);
        // type must be read before initTitleView chooses the title from it.
        type = getIntent().getIntExtra("type",0);
        getPassData();
        ActivityStack.getInstance().addActivity(this);
    }

    private void getPassData() {
        // Prefill only: the Next button overwrites phone with the field text before any request is
        // sent.
        phone= getIntent().getStringExtra("Phone_Setting_To_Bind");
    }

    @Override
    protected void click(View v) {
        int id = v.getId();
        if (id == R.id.ll_chose_country) {
            showDialog();
        } else if (id == R.id.btn_next) {
            // The phone field, not the request parameter, is what onNext later puts into the
            // verify intent, so it must be assigned before sending.
            phone = tv_phone.getText().toString().trim();
            // state_code only becomes empty if a picked countryNumber is one character long, since
            // the picker strips its first character.
            if(TextUtils.isEmpty(state_code)){
                Toast.makeText(this,getResources().getString(R.string.please_check_country),Toast.LENGTH_SHORT).show();
                return;
            }
            if(TextUtils.isEmpty(phone)){
                Toast.makeText(this,getResources().getString(R.string.please_input_right_phone),Toast.LENGTH_SHORT).show();
                return;
            }
            sendVerifyRequest(state_code, phone);
        } else if (id == R.id.ll_phone) {
            Intent intent = new Intent(this,PersonInfoPhoneBindInputPhoneActivity.class);
            // The input screen needs the calling code to validate the number's format.
            intent.putExtra("state_code",state_code);
            startActivityForResult(intent,668);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    private void showDialog() {
        // The country list is parsed once, on the first open, and reused by later dialogs.
        if(mAllCountrys_list==null){
            mAllCountrys_list = new ArrayList<CountrySortModel>();
            String[] country_or_area_code_list = getResources().getStringArray(R.array.country_or_area_code_list);
            CountrySortModel sortModel;
            for (String s : country_or_area_code_list) {
                // Each entry must contain a '*'; the part before it is the display name and the
                // part after it is the code.
                String[] split = s.split("\\*");
                String country_name = split[0];
                String country_code = split[1];
                sortModel = new CountrySortModel(country_name,country_code);
                mAllCountrys_list.add(sortModel);
            }
        }
        // A new view and dialog are inflated on each open, while the adapter and list persist.
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_listview, null);
        final Dialog dialog = DialogUtil.getPersonEditSexDialog(this,view,true);
        if(countryOrAreaAdapter==null){
            countryOrAreaAdapter = new CountryOrAreaAdapter(PersonInfoPhoneBindActivity.this,mAllCountrys_list);
        }
        ListView listView = view.findViewById(R.id.listView);
        listView.setAdapter(countryOrAreaAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                String countryNumber = mAllCountrys_list.get(position).countryNumber;
                // Drops the first character, e.g. a countryNumber of "+44" gives state_code "44",
                // while the label keeps "+44".
                state_code = countryNumber.substring(1,countryNumber.length());
                tv_country_code.setText(countryNumber);
                tv_phone.setHint(R.string.input_phone_bind_hint);
                tv_chosed_country.setText(mAllCountrys_list.get(position).countryName);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        // The input screen returns RESULT_CANCELED on back. Returning early avoids
        // reading extras from an intent that carries none.
        if(resultCode == RESULT_CANCELED) return;
        // Only request 668 is handled, and only a non-empty Phone_Key replaces the field text and
        // phone.
        switch (requestCode) {
            case 668:
                backInfo = data.getStringExtra("Phone_Key");
                if(!TextUtils.isEmpty(backInfo)){
                    tv_phone.setText(backInfo);
                    phone = backInfo;
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void initTitleView() {
        rl_titlebar = findViewById(R.id.rl_titlebar);
        rl_titlebar.setTvLeftOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Unregisters from ActivityStack before finishing, mirroring the back-key path.
                ActivityStack.getInstance().removeAssionAct(PersonInfoPhoneBindActivity.this);
                finish();
                overridePendingTransition(R.anim.slide_in_left,
                        R.anim.slide_out_right);
            }
        });
        if(type == 2){
            rl_titlebar.setTitleText(getResources().getString(R.string.phone_change));
        }else{
            rl_titlebar.setTitleText(getResources().getString(R.string.phone_bind));
        }
    }

    @Override
    public void initView() {
        ll_chose_country = findViewById(R.id.ll_chose_country);
        btn_next = findViewById(R.id.btn_next);
        tv_phone = findViewById(R.id.et_phone);
        tv_chosed_country = findViewById(R.id.tv_chosed_country);
        tv_country_code = findViewById(R.id.tv_country_code);
        tv_phone.setHint(R.string.input_phone_bind_hint);
        // Both views route to click(View) through this activity as the listener.
        btn_next.setOnClickListener(this);
        ll_chose_country.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Unregisters only; super.onKeyDown still performs the normal back handling.
                ActivityStack.getInstance().removeAssionAct(PersonInfoPhoneBindActivity.this);
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void sendVerifyRequest(String country_code, final String phone) {
        // Sends the phone, the calling code and the fixed action "bind" on an IO thread and
        // delivers the result on the main thread.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().verifyPhoneCode(NetJsonParameterUtils.getVerifyParameterV2(getApplicationContext(),phone,country_code, "bind"))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any transport or parsing error shows a fixed failure message, and the
                        // user can tap Next again.
                        showToast("获取验证码失败");
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        // result 1 means the code was sent; data is forwarded to the verify screen
                        // under Constants.Auth_Code_Key.
                        if (baseBean.result == 1) {
                            Intent intent = new Intent(PersonInfoPhoneBindActivity.this, PersonInfoPhoneBindVerifyActivity.class);
                            intent.putExtra("Phone_Key", PersonInfoPhoneBindActivity.this.phone);
                            intent.putExtra("Country_Code_Key", state_code);
                            intent.putExtra(Constants.Auth_Code_Key, baseBean.data);
                            if (type == 2) {
                                // Mutates the field, so a later resend in this activity also
                                // forwards 1.
                                type = 1;
                            }
                            intent.putExtra("type", type);
                            startActivity(intent);
                        } else {
                            // Any other result shows the server's error through the base class.
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mRxManager.clear();
    }
}
