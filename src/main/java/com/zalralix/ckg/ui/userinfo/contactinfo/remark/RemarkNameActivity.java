/*
 * Lets the user edit their own notes about another person (remark name, detail, company, email,
 * QQ, extra phone numbers and a label) and save them to the server. initData must run before
 * initView, because initView reads mPerson and mPass_name, and initListener then wires the name
 * length limit and row clicks. The right title button runs update, which gathers the form into a
 * new bean and hands it to the presenter. The presenter's callback, updateContactInfo, stores the
 * saved values locally, broadcasts them and closes the screen. The phones list, the count field
 * and the rows of ll_remark_phone together track the extra numbers.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo.remark;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.mvpframe.base.BaseCommonActivity;
import com.quadevo.base.views.ClearEditText;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.base.views.dialog.CommonButtonDialog;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.account.OtherPersonInfoBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.utilslibrary.Utils;
import com.zalralix.ckg.ui.label.AddRemarkLabelActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.mylibrary.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

public class RemarkNameActivity extends BaseCommonActivity<UpdatePresenter, UpdateModel> implements UpdateContract.View {

    private SecondTitleBarViewTv rl_titlebar;
    private EditText et_remark_more;
    private OtherPersonInfoBean mPerson;
    private String[] mPhones;
    /**
     * Non-empty numbers parsed from the person's contact phones, plus numbers returned by the
     * add-number screen.
     */
    private List<String> phones = new ArrayList<>();
    private LinearLayout ll_remark_phone;
    private ClearEditText et_name;
    private String detail;
    /**
     * Text preloaded into the name box: the existing remark, or the person's name when there is
     * none.
     */
    private String mPass_name;
    private CommonButtonDialog buttonDialog;
    /**
     * Number that the call/copy/SMS dialog acts on; it is set just before that dialog is shown.
     */
    private String phoneNumber;
    private RelativeLayout mRl_phone;
    private EditText et_contact_company_name;
    private EditText et_contact_email;
    private EditText et_contact_qq;
    /**
     * Remark name sent by the last update, reused by the success callback for the result intent
     * and the local copy.
     */
    private String mName;
    private Dialog resultDialog;
    private TextView tv_content_hint;
    private String contact_qq;
    private String contact_company_name;
    private String contact_email;
    private Dialog loadDialog;
    private RelativeLayout rl_label;
    private TextView tv_label;
    /**
     * Current label text; it is sent with each update and replaced by the label screen's result.
     */
    private String strLabel;
    private RelativeLayout rl_qq;
    private RelativeLayout rl_email;
    private RelativeLayout rl_add_qq;
    private RelativeLayout rl_add_email;
    private RelativeLayout rl_phone;
    private TextView tv_phone;
    private TextView tv_qq;
    private TextView tv_other_email;
    private ImageView iv_qq;
    private ImageView iv_email;
    private ImageView iv_phone;
    /**
     * Tracks how many extra numbers exist; once it reaches 5, the add-number row is hidden.
     */
    private int count = 0;
    /**
     * Launch mode from the intent; 1 means the caller expects the new remark (and a changed
     * company) back as an activity result.
     */
    private int type = 0;
    /**
     * True when the person's status is 1; it decides which hint the phone icon shows.
     */
    private boolean isStatus;
    boolean isModification = false;
    /**
     * Request code for numbers returned by another screen, kept distinct from 214, which the label
     * screen uses.
     */
    private final int REQUEST_CODE = 10;
    /**
     * Comma-joined numbers sent by the last update, copied into mPerson once the server accepts
     * it.
     */
    private String update_phones;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remark_name);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // The OTHER_PERSON extra is required, since mPerson is dereferenced right below.
        mPerson = (OtherPersonInfoBean) intent.getSerializableExtra("OTHER_PERSON");
        type = intent.getIntExtra("type", 0);
        detail = mPerson.getContactDetail();
        mPass_name = mPerson.getContactRemark();
        //如果备注名为空，显示昵称
        if (TextUtils.isEmpty(mPass_name)) {
            mPass_name = mPerson.getName();
        }
    }

    /**
     * Splits the stored comma list and keeps only non-empty entries; for example "123,,456"
     * becomes ["123", "456"], so count is 2.
     */
    private void getPhones() {
        mPhones = mPerson.getContactPhones().split(",");
        if (mPhones != null && mPhones.length > 0) {
            for (int i = 0; i < mPhones.length; i++) {
                if (!TextUtils.isEmpty(mPhones[i])) {
                    phones.add(mPhones[i]);
                }
            }
        }
        count = phones.size();
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) this.findViewById(R.id.rl_titlebar);
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.setTvRightOnclickListener(this);
        rl_titlebar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        rl_titlebar.getCenterTitle().setText(R.string.remarks);
        rl_titlebar.setTvRightName(getResources().getString(R.string.verify));
    }

    @Override
    public void initView() {

        // Cancelable loading dialog, shown while the update request runs and dismissed in
        // onRequestEnd.
        loadDialog = DialogUtil.getCenterProgressDialog(this, getResources().getString(R.string.update_print_code), true);
        ll_remark_phone = (LinearLayout) this.findViewById(R.id.ll_remark_phone);
        et_remark_more = (EditText) this.findViewById(R.id.et_remark_more);
        et_remark_more.setText(mPerson.getContactDetail());
        mRl_phone = (RelativeLayout) this.findViewById(R.id.rl_remark_phone1);

        if (count == 5) {
            mRl_phone.setVisibility(View.GONE);
        }
        tv_label = (TextView) findViewById(R.id.tv_label);
        et_name = (ClearEditText) this.findViewById(R.id.et_remark_name);
        et_name.setText(mPass_name);
        // Puts the cursor after the preloaded name, so typing appends to it.
        et_name.setSelection(mPass_name.length());
        et_contact_email = findViewById(R.id.et_email);
        et_contact_qq = findViewById(R.id.et_qq);
        et_contact_company_name = findViewById(R.id.et_company_name);
        rl_label = findViewById(R.id.rl_label);
        rl_qq = findViewById(R.id.rl_qq);
        rl_email = findViewById(R.id.rl_email);
        rl_add_qq = findViewById(R.id.rl_add_qq);
        rl_add_email = findViewById(R.id.rl_add_email);
        rl_phone = findViewById(R.id.rl_phone);
        tv_phone = findViewById(R.id.tv_phone);
        tv_qq = findViewById(R.id.tv_qq);
        tv_other_email = findViewById(R.id.tv_other_email);
        iv_qq = findViewById(R.id.iv_qq);
        iv_email = findViewById(R.id.iv_email);
        iv_phone = findViewById(R.id.iv_phone);
        boolean is = false;
        // Same-organisation contacts always get to see the phone number.
        if (mPerson.getIsSameOrganize() == 1) {
            is = true;
        }
        // Status 1 marks an active user. Their phone row is shown only for the same organisation,
        // or when the phone is public and the person is a contact.
        if (mPerson.getStatus() == 1) {
            isStatus = true;
            if (!TextUtils.isEmpty(mPerson.getPhone())) {
                if(is){//同组织下显示电话
                    rl_phone.setVisibility(View.VISIBLE);
                    tv_phone.setText(mPerson.getPhone());
                    tv_phone.setOnClickListener(this);
                    iv_phone.setOnClickListener(this);
                }else {
                    //公开电话且为联系人时显示电话
                    if (mPerson.getPublicPhone() == 1 && "1".equals(mPerson.getIsContact())) {
                        rl_phone.setVisibility(View.VISIBLE);
                        tv_phone.setText(mPerson.getPhone());
                        tv_phone.setOnClickListener(this);
                        iv_phone.setOnClickListener(this);
                    }
                }
            }
        }else {
            isStatus = false;
            if(!TextUtils.isEmpty(mPerson.getPhone())){//未激活用户，若电话不为空，显示电话
                rl_phone.setVisibility(View.VISIBLE);
                tv_phone.setText(mPerson.getPhone());
                tv_phone.setOnClickListener(this);
                iv_phone.setOnClickListener(this);
            }
        }
        // The phone list must be parsed before the count check and initPhones below, which both
        // depend on it.
        getPhones();
        // Five numbers is the cap, so the add row is hidden when it is already reached.
        if (count == 5) {
            mRl_phone.setVisibility(View.GONE);
        }

        contact_email = mPerson.getContactEmail();
        contact_qq = mPerson.getContactQq();
        contact_company_name = mPerson.getContactCompany();
        // Empty values are skipped, so the fields keep their layout hints.
        if (!TextUtils.isEmpty(contact_email)) {
            et_contact_email.setText(contact_email);
        }
        if (!TextUtils.isEmpty(contact_qq)) {
            et_contact_qq.setText(contact_qq);
        }
        if (!TextUtils.isEmpty(contact_company_name)) {
            et_contact_company_name.setText(contact_company_name);
        }

        // Turns the parsed numbers into deletable rows; update later reads these rows back.
        initPhones();
        strLabel=mPerson.getUserLabel();
        if(!TextUtils.isEmpty(strLabel)){
            tv_label.setText(strLabel);
        }
    }

    @Override
    public void onInternetError() {

    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestError(String msg) {

    }

    @Override
    public void initListener() {
        rl_label.setOnClickListener(this);
        mRl_phone.setOnClickListener(this);
        // Caps the remark name at 10 trimmed characters while typing.
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // 备注名
                String str_num = et_name.getText().toString().trim();
                try{
                    // Each pass drops one character and calls setText, which fires this watcher
                    // again. So pasting 13 characters trims step by step, 12, 11, 10, and stops at
                    // 10.
                    if (str_num.length() > 10) {
                        String str = str_num.toString().substring(0,
                                str_num.length() - 1);
                        et_name.setText(str);
                        Selection.setSelection(et_name.getText(),
                                str.length());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Dispatches every click in the screen by view id; the title bar, phone, label and
        // add-number views all register this activity.
        int id = view.getId();
        if (id == R.id.iv_left) {//返回
            onBackPressed();
        } else if (id == R.id.tv_right) {
            update();
        } else if (id == R.id.rl_remark_phone1) {
            addPhoneEditText();
        } else if (id == R.id.iv_qq) {
            // QQ and email icons always show the "user-set data, can't be changed" hint.
            showPayResultDialog("1");
        } else if (id == R.id.iv_email) {
            showPayResultDialog("1");
        } else if (id == R.id.iv_phone) {
            // The hint depends on activation: active users get the "user-set data" hint, inactive
            // ones get the "not activated" hint.
            if (isStatus) {
                showPayResultDialog("1");
            } else {
                showPayResultDialog("");
            }
        } else if (id == R.id.tv_phone) {
            if(mPerson.getIsSameOrganize()==1){//同组织下可拨打电话
                phoneNumber=mPerson.getPhone();
                showButtonDialog();
            }else {
                if (mPerson.getPublicPhone() == 1) {//可公开电话，可拨打
                    phoneNumber=mPerson.getPhone();
                    showButtonDialog();
                }else{
                    showPayResultDialog("1");
                }
            }
        } else if (id == R.id.rl_label) {
            // Opens the label screen with the current label and the person's id; its result comes
            // back under request code 214.
            Intent intent=new Intent(this, AddRemarkLabelActivity.class);
            intent.putExtra("tag",strLabel);
            intent.putExtra("to_uid",mPerson.getId());
            startActivityForResult(intent,214);
        }
    }

    /**
     * Validates the form and builds a new bean holding only the person's id and the edited fields,
     * then sends it. Any validation failure returns early with a toast, before the loading dialog
     * appears.
     */
    private void update() {
        //备注名
        String mark_name = et_name.getText().toString().trim();
        // The listener already limits the name to 10 characters; this check rejects anything over
        // 20.
        if (!TextUtil.isEmpty(mark_name)&&mark_name.length()>20) {
            showToast("备注名应为20字以内");
            return;
        }
        //备注详情
        detail = et_remark_more.getText().toString().trim();
        //公司
        contact_company_name = et_contact_company_name.getText().toString().trim();
        //邮箱
        contact_email = et_contact_email.getText().toString().trim();
        //qq
        contact_qq = et_contact_qq.getText().toString().trim();
        OtherPersonInfoBean updateContactBean = new OtherPersonInfoBean();
        updateContactBean.setId(mPerson.getId());
        // Email is validated only when present; an empty field is sent as "" so the stored email
        // is cleared.
        if (!TextUtils.isEmpty(contact_email)) {
            if (!StringUtils.isEmail(contact_email)) {
                showToast(getResources().getString(R.string.email_error_input_again));
                return;
            } else {
                updateContactBean.setContactEmail(contact_email);
            }
        } else {
            updateContactBean.setContactEmail("");
        }
        mName = mark_name;
        updateContactBean.setContactRemark(mark_name);
        updateContactBean.setContactDetail(detail);
        // Company is sent only when it is non-empty and differs from the stored one, so clearing
        // it leaves the server value untouched.
        if (!TextUtils.isEmpty(contact_company_name) && !contact_company_name.equals(mPerson.getContactCompany())) {
            updateContactBean.setContactCompany(contact_company_name);
        }
        // Like email, an empty QQ is sent as "" to clear it.
        if (!TextUtils.isEmpty(contact_qq)) {
            updateContactBean.setContactQq(contact_qq);
        } else {
            updateContactBean.setContactQq("");
        }

        // Joins the in-memory list; for example ["123","456"] gives "123,456" after the trailing
        // comma is removed.
        if (phones != null && phones.size() > 0) {
            StringBuffer stringBuffer = new StringBuffer();
            for (String phone : phones) {
                stringBuffer.append(phone).append(",");
            }
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            update_phones = stringBuffer.toString();
            updateContactBean.setContactPhones(update_phones);
        }
        // This pass over the visible rows runs last and always sets the phones again, so the rows
        // decide what is sent. Numbers deleted from the screen are therefore dropped even though
        // they remain in the phones list.
        int count = ll_remark_phone.getChildCount();
        if (count <= 0) {
            update_phones = "";
            updateContactBean.setContactPhones("");
        } else {
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < count; i++) {
                View childAt = ll_remark_phone.getChildAt(i);
                TextView tvLinkman = (TextView) childAt.findViewById(R.id.tv_linkman);
                EditText ed_phone = (EditText) childAt.findViewById(R.id.ed_add_phone);
                // Existing numbers show as text rows, while new ones are edit rows; blank edit
                // rows are skipped.
                if (tvLinkman != null) {//已有的号码
                    stringBuffer.append(tvLinkman.getText().toString()).append(",");
                } else if (ed_phone != null) {//要添加的item
                    String phone = ed_phone.getText().toString().trim();
                    if (!TextUtils.isEmpty(phone)) {
                        stringBuffer.append(phone).append(",");
                    }

                }

            }
            // Example: rows "123", blank and "456" give "123,456,", which becomes "123,456". An
            // empty buffer sends "", clearing all numbers.
            if (stringBuffer.length() > 1) {
                stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                update_phones = stringBuffer.toString();
                updateContactBean.setContactPhones(update_phones);
            } else {
                update_phones = "";
                updateContactBean.setContactPhones("");
            }

        }
        updateContactBean.setUserLabel(strLabel);
        // The dialog stays up until the presenter calls onRequestEnd, on both completion and
        // error.
        loadDialog.show();
        RequestBody requestBody = NetJsonParameterUtils.updateContactInfo(this, updateContactBean);
        mPresenter.updateContactInfo(requestBody);
    }

    @Override
    public void updateContactInfo(BaseBean<String> stringBaseBean) {
        // Only result 1 counts as success; anything else, including a null reply, goes to the
        // error toast.
        if (stringBaseBean != null && stringBaseBean.result == 1) {
            ToastUtils.showTextToast(this, getResources().getString(R.string.setting_success), true, 60);
            // Only callers that launched with type 1 receive a result intent.
            if (type == 1) {
                Intent intent = new Intent();
                // Same test as in update, so COMPANY_NAME is included exactly when the company was
                // sent.
                if (!TextUtils.isEmpty(contact_company_name) && !contact_company_name.equals(mPerson.getContactCompany())) {
                    intent.putExtra("COMPANY_NAME", contact_company_name);
                }
                intent.putExtra("MARK_NAME", mName);
                setResult(RESULT_OK, intent);
            }
            // Local copy is updated with what was sent, stored in SQLite and broadcast before
            // closing, so other screens see the new remark and details.
            if (update_phones != null) {
                mPerson.setContactPhones(update_phones);
            }
            mPerson.setContactRemark(mName);
            mPerson.setContactDetail(detail);
            mPerson.setContactEmail(contact_email);
            mPerson.setContactQq(contact_qq);
            mPerson.setUserLabel(strLabel);
            SQLiteDBService.getInstance().saveUser(mPerson);
            sendBroadcast(new Intent(ConstantReceiver.PERSON_INFO_SETTING).putExtra("mPerson", mPerson));
            onBackPressed();
        } else {
            setErrorToast(stringBaseBean);
        }
    }

    @Override
    public void onRequestEnd() {
        // Guards against dismissing an already closed dialog, since the presenter ends the request
        // on both completion and error.
        if (loadDialog.isShowing())
            loadDialog.dismiss();

    }

    private void showButtonDialog() {
        // Built once and reused; it reads phoneNumber when an item is clicked, so it acts on
        // whichever number was set last.
        if (buttonDialog == null) {
            buttonDialog = new CommonButtonDialog(this, new String[]{"呼叫","复制号码","发送短信"}, new CommonButtonDialog.OnClickLister() {
                @Override
                public void onItemClick(int position) {
                    // Positions follow the button labels: 0 calls, 1 copies the number to the
                    // clipboard, 2 opens SMS with an empty body.
                    switch (position){
                        case 0:
                            Utils.call(RemarkNameActivity.this,phoneNumber);
                            break;
                        case 1:
                            ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            if (cmb != null) {
                                cmb.setPrimaryClip(ClipData.newPlainText(null, phoneNumber));
                                showToast("已复制");
                            }
                            break;
                        case 2:
                            Utils.sendMSG(RemarkNameActivity.this,phoneNumber,"");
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
        // Cancelled or empty returns carry no data, so nothing changes.
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Adds the returned number to the list and raises count, hiding the add row at 5.
                // No row is drawn for it here.
                case REQUEST_CODE://添加号码
                    isModification=true;
                    count++;
                    if (count==5){
                        mRl_phone.setVisibility(View.GONE);
                    }
                    String phone = data.getStringExtra("phone");
                    phones.add(phone);
                    break;
                // Replaces the label with the label screen's result and shows it.
                case 214://添加标签的返回
                    strLabel=data.getStringExtra("tag");
                    tv_label.setText(strLabel);
                    break;
            }
        }
    }

    /**
     * Shows a one-button hint dialog, created on first use and reused after that. A non-empty
     * argument picks the "user-set data, can't be changed" text, and an empty one picks "user not
     * activated".
     */
    protected void showPayResultDialog(String s) {
        // The content view is looked up only once, so tv_content_hint stays valid for later calls.
        if (resultDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.pay_result_dialog_layout, null);
            resultDialog = DialogUtil.getCenterDialog(this, view, false);
            TextView tv_balance = view.findViewById(R.id.tv_balance);
            tv_content_hint = view.findViewById(R.id.tv_dialog_text);
            TextView tv_success = view.findViewById(R.id.tv_success);
            tv_success.setTextColor(getResources().getColor(R.color.act_user_name));
            LinearLayout join_succeed = view.findViewById(R.id.join_succeed);
            tv_balance.setText("提示");
            tv_content_hint.setTextColor(getResources().getColor(R.color.color_gray_999));
            join_succeed.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    resultDialog.dismiss();
                }
            });
        }
        if (!TextUtils.isEmpty(s)) {
            tv_content_hint.setText("该项为用户自设数据 无法修改");
        } else {
            tv_content_hint.setText("该用户还未激活");
        }
        resultDialog.show();

    }

    /**
     * Rebuilds the number rows from the phones list; clearing first avoids duplicate rows if this
     * is called again.
     */
    private void initPhones() {
        ll_remark_phone.removeAllViews();
        if (phones != null && phones.size() > 0) {
            for (int i = 0; i < phones.size(); i++) {
                final View view = View.inflate(this, R.layout.linkman_item, null);
                TextView tvLinkMan = (TextView) view.findViewById(R.id.tv_linkman);
                ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
                tvLinkMan.setText(phones.get(i));
                // Delete only removes the row, not the list entry; that is enough, because update
                // reads the rows.
                iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ll_remark_phone.removeView(view);
                    }
                });
                // Tapping a number opens the call/copy/SMS dialog for that number.
                tvLinkMan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String phone = ((TextView) v).getText().toString();
                        phoneNumber=phone;
                        showButtonDialog();
                    }
                });
                ll_remark_phone.addView(view);
            }
        }
    }

    /**
     * Appends an empty number field. The 5-row limit counts existing numbers and new fields
     * together, so with 3 numbers shown, 2 more fields fit.
     */
    private void addPhoneEditText() {
        int childCount = ll_remark_phone.getChildCount();
        if (childCount >= 5) {
            showToast("最多添加5个号码");
            return;
        }
        // This row layout has an edit field, not the text view, and that is how update tells new
        // numbers from existing ones.
        final View view = View.inflate(this, R.layout.item_add_phone, null);
        final EditText phone = (EditText) view.findViewById(R.id.ed_add_phone);
        phone.setFocusable(true);
        phone.setFocusableInTouchMode(true);
        phone.requestFocus();
        ImageView delete = (ImageView) view.findViewById(R.id.iv_delete);
        delete.setTag(ll_remark_phone.getChildCount());
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ll_remark_phone.removeView(view);

            }
        });
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        ll_remark_phone.addView(view);
    }

    /**
     * List adapter over phones. Unlike the row views, its delete button edits the list directly
     * and shows the add row again once count drops below 5.
     */
    private class LinkManAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return phones == null ? 0 : phones.size();
        }

        @Override
        public Object getItem(int i) {
            return phones.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Inflates a row only when none is being recycled, and caches its views in a holder
            // kept in the view's tag.
            if (view == null) {
                view = LayoutInflater.from(RemarkNameActivity.this).inflate(R.layout.linkman_item, null);
                viewHolder = new ViewHolder();
                viewHolder.ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
                viewHolder.tvLinkMan = (TextView) view.findViewById(R.id.tv_linkman);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.tvLinkMan.setText(phones.get(i));
            // The listener captures this row's position i, so it removes the number shown at that
            // position when the row was bound.
            viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    phones.remove(i);
                    count--;
                    if (count < 5) {
                        mRl_phone.setVisibility(View.VISIBLE);
                    }
                }
            });
            return view;
        }

        private class ViewHolder {
            private TextView tvLinkMan;
            private ImageView ivDelete;
        }
    }
}
