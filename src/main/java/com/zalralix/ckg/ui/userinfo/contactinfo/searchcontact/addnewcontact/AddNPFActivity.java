/*
 * Collects a new contact's name, phone, company, QQ, email and description, checks them and sends
 * them to the server through the presenter. The screen can open with a number from the intent
 * already in the phone field or the name field. Pressing the right title button runs
 * getRequestParameter, which stops at the first failed check with a toast. If every check passes,
 * it shows a loading dialog and passes an OtherPersonInfoBean to mPresenter.addNewContact. The
 * presenter later calls addNewContact with the server reply and calls onRequestEnd to cancel the
 * dialog.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo.searchcontact.addnewcontact;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.mvpframe.base.BaseCommonActivity;
import com.quadevo.base.views.ClearEditText;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.account.OtherPersonInfoBean;
import com.quadevo.common.bean.friend.FriendGroupBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.zalralix.mylibrary.R;

import java.util.ArrayList;
import java.util.List;

public class AddNPFActivity extends BaseCommonActivity<AddNewPresenter, AddNewModel> implements AddNewContract.View {



    private SecondTitleBarViewTv rl_titlebar;
    private ClearEditText et_name;
    private TextView tv_choose_groups;
    private EditText et_phone_number;
    private EditText et_company_name;
    private EditText et_qq, et_email, et_description;

    private RelativeLayout rl_choose_groups;


    /**
     * Group id copied unchanged into every submitted bean by getRequestParameter.
     */
    private String myGroupId = "";

    private PreferenceUtils preferences;

    /**
     * Starts as the number from the intent and is replaced by the trimmed phone field text on each
     * submit.
     */
    private String phone_number;
    /**
     * Stays -1 when the intent has no "from_type" extra, so initView prefills neither field.
     */
    private int from_type;
    private String name, description, company_name, qq, email;
    private Dialog dialog_loading;
    private boolean getFriend;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_add_new_phone_friend);

    }

    @Override
    public void initData() {
        // Kept for the "login_phone" lookup that stops users adding their own number.
        preferences = PreferenceUtils.getInstance(this, "LoginPref_v3");
        phone_number = getIntent().getStringExtra("phoneNumber");
        from_type = getIntent().getIntExtra("from_type", -1);
    }


    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.setTvRightOnclickListener(this);
        rl_titlebar.setCommonTitle(0, 0, 0);
        rl_titlebar.getCenterTitle().setText("新建联系人");
        rl_titlebar.setTvRightName("完成");

    }

    @Override
    public void initView() {

        et_name = (ClearEditText) findViewById(R.id.et_remark_name);
        tv_choose_groups = (TextView) findViewById(R.id.tv_choose_groups);
        et_phone_number = (EditText) findViewById(R.id.et_phone_number);

        rl_choose_groups = (RelativeLayout) findViewById(R.id.rl_choose_groups);

        et_company_name = (EditText) findViewById(R.id.et_company_name);
        et_qq = (EditText) findViewById(R.id.et_qq);
        et_email = (EditText) findViewById(R.id.et_email);
        et_description = (EditText) findViewById(R.id.et_description);

        dialog_loading = DialogUtil.getCenterProgressDialog(AddNPFActivity.this, R.string.please_wait, true);
        // Reads from_type, so initData must have run before this. Type 0 puts the number in the
        // phone field, and type 1 puts it in the name field with the cursor at its end.
        if (from_type == 0) {
            et_phone_number.setText(phone_number);
        } else if (from_type == 1) {
            et_name.setText(phone_number);
            et_name.setSelection(phone_number.length());
        }

        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Caps the name at 20 characters. For example, pasting 25 characters keeps the first
            // 20, moves the cursor to 20 and shows a toast. The setText call runs this watcher
            // again, but the text is then exactly 20 long, so it does not cut again.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = et_name.getText().toString();
                if (text.length() > 20) {
                    String substring = text.substring(0, 20);
                    et_name.setText(substring);
                    et_name.setSelection(20);
                    showToast("备注名应为20个字以内");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        rl_choose_groups.setOnClickListener(this);


    }


    @Override
    protected void click(View view) {
        // The left title view goes back and the right one submits. Views with other ids do nothing
        // here.
        int id = view.getId();
        if (id == R.id.iv_left) {
            onBackPressed();
        } else if (id == R.id.tv_right) {
            getRequestParameter();
        }
    }


    /**
     * Checks run in this order: name required and not 1 character, then phone required, then
     * mobile format, then not the saved login phone, then not already in a local group. After
     * that, the email format is checked if one was entered. The first failure shows a toast and
     * returns without a request. For example, name "A" stops at the 2-20 character toast.
     */
    private void getRequestParameter() {

        name = et_name.getText().toString().trim();
        phone_number = et_phone_number.getText().toString().trim();
        description = et_description.getText().toString().trim();
        company_name = et_company_name.getText().toString().trim();
        email = et_email.getText().toString().trim();
        qq = et_qq.getText().toString().trim();
        OtherPersonInfoBean otherPersonInfoBean = new OtherPersonInfoBean();


        if (!TextUtils.isEmpty(name)) {
            // Only the lower bound is checked here, because the text watcher already keeps the
            // name to 20 characters or fewer.
            if (name.length() == 1) {
                showToast("姓名应为2-20字!");
                return;
            }
            otherPersonInfoBean.setContactRemark(name);
            if (!TextUtils.isEmpty(phone_number)) {
                if (!StringUtils.isMobileNum(phone_number, "")) {
                    showToast("手机格式不正确!");
                    return;
                }
                otherPersonInfoBean.setPhone(phone_number);
                // The phone is non-empty at this point, so the "" default for a missing login
                // phone can never match.
                if (phone_number.equals(preferences.getString("login_phone", ""))) {
                    showToast("不能添加自己的手机号码");
                    return;
                }

                //判断该好友是否在其他分组
                String friendGroupName = SQLiteDBService.getInstance().findByPhone(phone_number);
                // A non-empty group name means the local database already holds this number, and
                // the toast names that group.
                if (!TextUtils.isEmpty(friendGroupName)) {
                    showToast("该好友已在“" + friendGroupName + "”分组中");
                    return;
                }

            } else {
                showToast("手机号码不能为空");
                return;
            }

            if (!TextUtils.isEmpty(email)) {

                //验证邮箱格式
                boolean emailFormat = StringUtils.checkEmail(email);
                if (!emailFormat) {
                    showToast("邮箱格式不正确，请重新输入！");
                    return;
                }

                otherPersonInfoBean.setContactEmail(email);
            }

            if (!TextUtils.isEmpty(description)) {
                otherPersonInfoBean.setContactDetail(description);
            }

            // The group id is always set, but optional fields are set only when non-empty, so
            // empty ones stay unset on the bean.
            otherPersonInfoBean.setGroupId(myGroupId);

            if (!TextUtils.isEmpty(company_name)) {
                otherPersonInfoBean.setContactCompany(company_name);
            }

            if (!TextUtils.isEmpty(qq)) {
                otherPersonInfoBean.setContactQq(qq);

            }


            // Shown just before the request, and closed again by onRequestEnd.
            dialog_loading.show();
            mPresenter.addNewContact(NetJsonParameterUtils.addNewContact(this, otherPersonInfoBean));


        } else {
            showToast(getString(R.string.input_friend_name));
        }

    }


    @Override
    public void addNewContact(BaseBean<UserBean> baseBean) {
        // A null reply or any result other than 1 goes to setErrorToast. On success, the screen
        // sends an UPDATE_REMARK broadcast, returns RESULT_OK to the caller and closes.
        if (baseBean == null || baseBean.result != 1) {
            setErrorToast(baseBean);
        } else {
            showToast("添加成功");
            Intent intent = new Intent();
            intent.setAction(ConstantReceiver.UPDATE_REMARK);
            setResult(RESULT_OK);
            sendBroadcast(intent);

            finish();
        }

    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestEnd() {
        dialog_loading.cancel();
    }

    @Override
    public void onRequestError(String msg) {

    }

    @Override
    public void onInternetError() {

    }

    /**
     * Pairs a friend group with a flag that marks whether it is chosen.
     */
    private class List_data {

        FriendGroupBean bean;
        Boolean chose;

        public FriendGroupBean getBean() {
            return bean;
        }

        public void setBean(FriendGroupBean bean) {
            this.bean = bean;
        }

        public Boolean getChose() {
            return chose;
        }

        public void setChose(Boolean chose) {
            this.chose = chose;
        }
    }

    private List<List_data> dat = new ArrayList<>();

    /**
     * Rebuilds dat from the given groups. A single group is marked chosen, so with 1 group chose
     * is true, while with 3 groups all three are false. An empty list leaves dat empty.
     */
    private void setListData(List<FriendGroupBean> listCahce) {
        this.dat.clear();

        if (listCahce.size() == 1) {
            List_data bean = new List_data();
            bean.setBean(listCahce.get(0));
            bean.setChose(true);
            this.dat.add(bean);
        } else {
            for (int i = 0; i < listCahce.size(); i++) {
                List_data bean = new List_data();
                bean.setBean(listCahce.get(i));
                bean.setChose(false);
                this.dat.add(bean);
            }
        }

    }

}
