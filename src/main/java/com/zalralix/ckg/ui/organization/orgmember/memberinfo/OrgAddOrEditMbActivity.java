/*
 * Lets the user add a new organization member or edit an existing one, depending on the "type"
 * extra, and also lets them delete that member or, when it is the signed-in user, quit the
 * organization. initData seeds the singleton SelectedOrgManager selection from the intent, and
 * initView relies on the fields it sets to fill the form. Department changes come back through
 * onActivityResult, where delConfirm rebuilds dir_ids and the company and sub-company display from
 * that shared selection. Saving validates the form, copies it into an OrgMemberBean and posts it
 * through NetWorks, while isSubmit blocks repeat saves. Subscriptions live in mRxManager and,
 * along with the shared selection, are cleared in onDestroy.
 */
package com.zalralix.ckg.ui.organization.orgmember.memberinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.ClearEditText;
import com.quadevo.base.views.MyListView;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.base.views.TimeSelectorYMD;
import com.quadevo.base.views.dialog.CommonDialog;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.OrgSelectBean;
import com.quadevo.common.bean.organization.OrgMemberBean;
import com.quadevo.common.bean.organization.SubCompanyBean;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.utilslibrary.TimeUtils;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.organization.SelectorOrg.SelectedOrgManager;
import com.zalralix.ckg.ui.organization.orgmember.adapter.SubCompanyAdapter;
import com.zalralix.ckg.ui.organization.orgmember.chose.ChoseCpOrDpActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.imlibrary.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class OrgAddOrEditMbActivity extends BaseActivity {
    private SecondTitleBarViewTv rl_titlebar;
    private ClearEditText org_et_name;
    private ClearEditText org_et_phone;
    private ClearEditText org_et_position;
    private TextView tv_join_time;
    private String join_time;
    private ClearEditText org_et_email;
    private ClearEditText org_et_work_address;
    private ClearEditText org_et_qq;
    private ClearEditText org_et_seat_number;
    private ClearEditText org_et_job_number;
    private Button btn_next;
    private LinearLayout ll_company;
    private TextView tv_company;
    private TextView tv_department;
    private LinearLayout ll_department;
    /**
     * Comma-separated ids of the chosen departments, for example "5,9,12". Add mode seeds it from
     * the "dir_id" extra; in edit mode it stays null until delConfirm rebuilds it, and it is only
     * copied into the member when non-empty.
     */
    private String dir_ids;
    private List<OrgSelectBean> departmentList;
    private TextView tv_delete_member;
    private OrgMemberBean orgMemberBean;
    private RxManager mRxManager;

    private int type;//0：添加，1：编辑

    private SubCompanyAdapter subAdapter;
    private List<SubCompanyBean> list;
    private MyListView lv_sub_company;
    private View view_company;
    private String top_dir_id;
    private String department_name;
    private CommonDialog deleteDialog;

    /**
     * The same pattern is used to show join dates, to bound the date picker and to parse join_time
     * back to a number in addOrEditMember, so all three stay consistent only while they share it.
     */
    private String format = "yyyy年MM月dd日";
    /**
     * Set once addOrEditMember passes validation and cleared when the add or edit request
     * completes or errors; onClick ignores save clicks while it is set. Delete and quit requests
     * do not check it.
     */
    private boolean isSubmit;
    private boolean isMySelf = false;
    /**
     * Sent as the "data_change" extra in notifyBroadcast; it stays null unless delConfirm or
     * deleteMember has set it.
     */
    private String changeDepartmentId;
    /**
     * True when the save came from btn_next, which makes a successful add clear the form for
     * another entry instead of finishing.
     */
    private boolean is_add = false;

    /**
     * The originating department in add mode, which clearAddView restores as the only selection;
     * it stays null in edit mode.
     */
    private OrgSelectBean orgSelectBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_org_add_edit_member);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);

        // In edit mode the shared selection is preloaded with the member's main-organization
        // departments plus every department listed under each of its sub-companies, so the chooser
        // opens showing where the member currently belongs.
        if (type == 1) {
            orgMemberBean = (OrgMemberBean) intent.getSerializableExtra("orgMemberBean");
            top_dir_id = orgMemberBean.topDirId;

            departmentList = new ArrayList<>();
            departmentList.addAll(orgMemberBean.detailOrganizes);

            if (orgMemberBean.subCompany != null && orgMemberBean.subCompany.size() > 0) {
                for (int i = 0; i < orgMemberBean.subCompany.size(); i++) {
                    SubCompanyBean subCompanyBean = orgMemberBean.subCompany.get(i);
                    departmentList.addAll(subCompanyBean.list);
                }
            }
            if (departmentList.size() > 0)
                SelectedOrgManager.getInstance().getSelectOrgs().addAll(departmentList);

            // isMySelf turns the delete action into "quit" for the signed-in user's own record;
            // see showDeleteDialog.
            String my_uid = CommonVar.getInstance().getPerferceMap().get("uid");
            if (orgMemberBean.userId.equals(my_uid)) {
                isMySelf = true;
            }
        } else {
            // In add mode the department the screen was opened from becomes both dir_ids and the
            // single pre-selected entry.
            top_dir_id = intent.getStringExtra("top_dir_id");
            dir_ids = intent.getStringExtra("dir_id");
            department_name = intent.getStringExtra("name");
            orgSelectBean = new OrgSelectBean(dir_ids, department_name);
            SelectedOrgManager.getInstance().getSelectOrgs().add(orgSelectBean);
        }

        mRxManager = new RxManager();
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setLeftOnclickListener(this);
        rl_titlebar.setTvRightOnclickListener(this);
        rl_titlebar.setTvRightName("保存");
        rl_titlebar.setTvLeftText("取消");
    }

    @Override
    public void initView() {
        org_et_name = (ClearEditText) findViewById(R.id.org_et_name);
        org_et_phone = (ClearEditText) findViewById(R.id.org_et_phone);
        org_et_position = (ClearEditText) findViewById(R.id.org_et_position);
        org_et_email = (ClearEditText) findViewById(R.id.org_et_email);
        org_et_seat_number = (ClearEditText) findViewById(R.id.org_et_seat_number);
        org_et_qq = (ClearEditText) findViewById(R.id.org_et_qq);
        org_et_work_address = (ClearEditText) findViewById(R.id.org_et_work_address);
        org_et_job_number = (ClearEditText) findViewById(R.id.org_et_job_number);
        view_company = findViewById(R.id.view_company);
        btn_next = (Button) findViewById(R.id.btn_next);
        ll_company = (LinearLayout) findViewById(R.id.ll_company);
        ll_department = (LinearLayout) findViewById(R.id.ll_department);
        tv_delete_member = (TextView) findViewById(R.id.tv_delete_member);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_department = (TextView) findViewById(R.id.tv_department);
        tv_join_time = (TextView) findViewById(R.id.tv_join_time);
        lv_sub_company = (MyListView) findViewById(R.id.lv_sub_company);

        org_et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Truncating with setText fires this listener again, but the text is then exactly
                // 20 characters long, so the second pass changes nothing and the loop stops.
                if (org_et_name.getText().length() > 20) {
                    String substring = org_et_name.getText().toString().substring(0, 20);
                    org_et_name.setText(substring);
                    org_et_name.setSelection(substring.length());
                    showToast("姓名应为2-20个字");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        initAdapter();

        // type and department_name come from initData, which must already have run.
        if (type == 1) {
            rl_titlebar.setTitleText("编辑成员");
            initEditView();
        } else {
            btn_next.setVisibility(View.VISIBLE);
            rl_titlebar.setTitleText("添加成员");
            tv_department.setText(department_name);
        }
    }

    private void initAdapter() {
        // The null check means the list and adapter are created only once; setCompanyView later
        // refills this same list in place and calls notifyDataSetChanged.
        if (subAdapter == null) {
            list = new ArrayList<>();
            subAdapter = new SubCompanyAdapter(this, list);
            lv_sub_company.setAdapter(subAdapter);
        }
    }

    private void initEditView() {
        org_et_name.setText(orgMemberBean.mark);
        if (isMySelf) {
            tv_delete_member.setText("退出当前部门");
            tv_delete_member.setVisibility(View.VISIBLE);
        }
        org_et_name.setSelection(orgMemberBean.mark.length());
        if (!TextUtils.isEmpty(orgMemberBean.phone)) {
            org_et_phone.setText(orgMemberBean.phone);
            org_et_phone.setClearIconVisible(false);
            // A member with status 1 gets a locked phone field, and addOrEditMember skips phone
            // validation for such a member.
            if (orgMemberBean.status == 1) {
                org_et_phone.setEnabled(false);
                org_et_phone.setTextColor(ContextCompat.getColor(this, R.color.color_a3a3a3));
            }
        }

        if (!TextUtil.isEmpty(orgMemberBean.position)) {
            org_et_position.setText(orgMemberBean.position);
            org_et_position.setClearIconVisible(false);
        }

        if (!TextUtil.isEmpty(orgMemberBean.email)) {
            org_et_email.setText(orgMemberBean.email);
            org_et_email.setClearIconVisible(false);
            if (orgMemberBean.status == 1) {
                org_et_phone.setHint("");
                org_et_phone.setEnabled(false);
                org_et_phone.setTextColor(ContextCompat.getColor(this, R.color.color_a3a3a3));
            }
        }
        // Only a positive joinTime is shown; with 0 the date stays empty and showDateDialog falls
        // back to its default date.
        if (orgMemberBean.joinTime > 0) {
            join_time = TimeUtils.getTime(orgMemberBean.joinTime, format);
            tv_join_time.setText(join_time);
        }

        if (!TextUtils.isEmpty(orgMemberBean.jobNumber)) {
            org_et_job_number.setText(orgMemberBean.jobNumber);
            org_et_job_number.setClearIconVisible(false);
        }

        if (!TextUtils.isEmpty(orgMemberBean.officeAddress)) {
            org_et_work_address.setText(orgMemberBean.officeAddress);
            org_et_work_address.setClearIconVisible(false);
        }

        if (!TextUtils.isEmpty(orgMemberBean.qq)) {
            org_et_qq.setText(orgMemberBean.qq);
            org_et_qq.setClearIconVisible(false);
        }

        if (!TextUtils.isEmpty(orgMemberBean.telephone)) {
            org_et_seat_number.setText(orgMemberBean.telephone);
            org_et_seat_number.setClearIconVisible(false);
        }

        setCompanyView(orgMemberBean.organizeNames, orgMemberBean.subCompany);
    }

    private void setCompanyView(String organize_name, List<SubCompanyBean> subCompanyBeanList) {
        // With sub-companies, the department text is blanked, the sub-company list is shown, and
        // organize_name goes in the company row, which is hidden when the name is empty.
        if (subCompanyBeanList != null && subCompanyBeanList.size() > 0) {
            ll_company.setVisibility(View.VISIBLE);
            view_company.setVisibility(View.VISIBLE);
            lv_sub_company.setVisibility(View.VISIBLE);
            tv_department.setText("");
            if (TextUtils.isEmpty(organize_name)) {
                ll_company.setVisibility(View.GONE);
                view_company.setVisibility(View.GONE);
            }

            tv_company.setText(organize_name);

            list.clear();
            list.addAll(subCompanyBeanList);
            subAdapter.notifyDataSetChanged();
        } else {
            // Without sub-companies, organize_name is shown as the department text and all company
            // views are hidden.
            tv_department.setText(organize_name);
            tv_company.setText(organize_name);
            lv_sub_company.setVisibility(View.GONE);
            ll_company.setVisibility(View.GONE);
            view_company.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        btn_next.setOnClickListener(this);
        ll_department.setOnClickListener(this);
        tv_delete_member.setOnClickListener(this);
        tv_join_time.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // initTitleView registers this activity as the title bar's listener, so the cancel and
        // right-hand ids are handled here along with the form's own views.
        if (id == R.id.tv_cancel) {
            onBackPressed();
        } else if (id == R.id.tv_right) {
            if (!isSubmit) {
                is_add = false;
                addOrEditMember();
            }
        } else if (id == R.id.btn_next) {
            // btn_next is only made visible in add mode, so is_add matters only for addMember.
            if (!isSubmit) {
                is_add = true;
                addOrEditMember();
            }
        } else if (id == R.id.ll_department) {
            // Request code 214 is matched in onActivityResult.
            startChoseDepart();
        } else if (id == R.id.tv_delete_member) {
            showDeleteDialog();
        } else if (id == R.id.tv_join_time) {
            showDateDialog();
        }
    }

    private void startChoseDepart() {
        Intent intent = new Intent(this, ChoseCpOrDpActivity.class);
        intent.putExtra("top_dir_id", top_dir_id);
        startActivityForResult(intent, 214);
    }

    private void showDateDialog() {
        // Used when no join date is set yet; the picker's range runs from 1990 to today's date,
        // formatted with the same pattern.
        String join_time2 = "2010年01月01日";
        if (!TextUtil.isEmpty(join_time)) {
            join_time2 = join_time;
        }

        TimeSelectorYMD mTimeSelector = new TimeSelectorYMD(this, format,
                new TimeSelectorYMD.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        join_time = time;
                        tv_join_time.setText(time);
                    }
                }, "1990年01月01日", TimeUtils.getTime(System.currentTimeMillis(), format), join_time2);
        mTimeSelector.show();
    }

    private void showDeleteDialog() {
        // The dialog is built once and reused; isMySelf does not change after initData, so the
        // confirm branch always stays the same.
        if (deleteDialog == null) {
            deleteDialog = new CommonDialog(this, false, true, new CommonDialog.OnClickLister() {
                @Override
                public void handleConfirm() {
                    if (isMySelf) {
                        quitOrg();
                    } else {
                        deleteMember();
                    }
                }

                @Override
                public void handleCancel() {

                }
            });
        }
        if (isMySelf) {
            deleteDialog.show("您确定要退出该企业吗？");
        } else {
            deleteDialog.show("确定删除该成员？");
        }
    }

    private void quitOrg() {
        Subscription subscribe = NetWorks.getInstance().getCommonRequestJsonApi()
                .quitOrg(NetJsonParameterUtils.quitOrg(this, top_dir_id, orgMemberBean.dirId))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("退出失败，请稍后重试");
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        // On result 1 the activity broadcasts OUT_DIR_NOTICE, returns RESULT_OK
                        // and closes; any other result shows the server message and leaves the
                        // screen open.
                        if (baseBean.result == 1) {
                            Intent broad_Intent = new Intent();
                            broad_Intent.setAction(ConstantReceiver.OUT_DIR_NOTICE);
                            sendBroadcast(broad_Intent);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            showToast(baseBean.message);
                        }
                    }
                });

        mRxManager.add(subscribe);
    }

    private void deleteMember() {
        Subscription subscribe = NetWorks.getInstance().getCommonRequestJsonApi()
                .removeUsers(NetJsonParameterUtils.removeUsers(this, orgMemberBean.userId, top_dir_id, orgMemberBean.dirId))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("删除失败，请稍后重试");
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            // Set before notifyBroadcast so the broadcast's "data_change" extra
                            // carries the removed member's dirIds.
                            changeDepartmentId = orgMemberBean.dirIds;
                            notifyBroadcast();
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            showToast(baseBean.message);
                        }
                    }
                });

        mRxManager.add(subscribe);
    }

    private void addOrEditMember() {
        String member_name = org_et_name.getText().toString().trim();
        if (TextUtils.isEmpty(member_name)) {
            showToast("请填写姓名");
            return;
        }
        // Add mode always requires a valid phone number; edit mode checks it only when the
        // member's status is not 1, matching the locked field in initEditView.
        String phone = org_et_phone.getText().toString().trim();
        if (type == 1) {
            if (orgMemberBean.status != 1) {
                if (TextUtils.isEmpty(phone)) {
                    showToast("请填写手机号");
                    return;
                } else if (!StringUtils.isTelephoneNum(phone, "")) {
                    showToast("请填写正确的手机号码");
                    return;
                }
            }
        } else {
            if (TextUtils.isEmpty(phone)) {
                showToast("请填写手机号");
                return;
            } else if (!StringUtils.isTelephoneNum(phone, "")) {
                showToast("请填写正确的手机号码");
                return;
            }
        }

        // Only add mode requires a department, because in edit mode a null dir_ids leaves the
        // member's existing dirIds untouched.
        if (type == 0 && TextUtils.isEmpty(dir_ids)) {
            showToast("请选择部门");
            return;
        }

        String email = org_et_email.getText().toString().trim();
        if (!TextUtil.isEmpty(email) && !StringUtils.isEmail(email)) {
            showToast("邮箱格式不正确");
            return;
        }
        isSubmit = true;
        // In edit mode the intent's OrgMemberBean is modified in place, so its fields hold the
        // form values even when the request later fails.
        OrgMemberBean member = null;
        if (orgMemberBean != null) {
            member = orgMemberBean;
            member.id = orgMemberBean.id;
        } else {
            member = new OrgMemberBean();
        }

        if (!TextUtils.isEmpty(dir_ids)) {
            member.dirIds = dir_ids;
        }
        member.userName = member_name;
        member.phone = phone;
        member.position = org_et_position.getText().toString().trim();
        member.email = email;
        member.jobNumber = org_et_job_number.getText().toString().trim();
        member.officeAddress = org_et_work_address.getText().toString().trim();
        member.qq = org_et_qq.getText().toString().trim();
        member.telephone = org_et_seat_number.getText().toString().trim();
        // join_time is null at start and "" after clearAddView, and both send 0; otherwise the
        // date parsed with the shared format is divided by 1000 before it is sent.
        if (!TextUtils.isEmpty(join_time)) {
            member.joinTime = TimeUtils.string2long(join_time, format) / 1000;
        } else {
            member.joinTime = 0;
        }

        if (type == 0) {
            addMember(member);
        } else if (type == 1) {
            editMember(member);
        }
    }

    private void editMember(OrgMemberBean member) {
        Subscription subscribe = NetWorks.getInstance().getCommonRequestJsonApi()
                .editUserNew(NetJsonParameterUtils.editUserNew(this, member))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    // isSubmit is cleared on both completion and error, so the user can retry
                    // after a rejected result or a network failure.
                    @Override
                    public void onCompleted() {
                        isSubmit = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        isSubmit = false;
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            showToast("编辑成功");
                            notifyBroadcast();
                            // A successful edit returns result code 214 rather than RESULT_OK,
                            // whereas delete and quit return RESULT_OK.
                            setResult(214);
                            finish();
                        } else {
                            showToast(baseBean.message);
                        }
                    }
                });

        mRxManager.add(subscribe);
    }

    private void addMember(OrgMemberBean member) {
        Subscription subscribe = NetWorks.getInstance().getCommonRequestJsonApi()
                .addPhoneUser(NetJsonParameterUtils.addPhoneUser(this, member))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                        isSubmit = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        isSubmit = false;
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        // After a successful add, a btn_next save resets the form for the next
                        // member, while a title-bar save finishes without setting a result.
                        if (baseBean.result == 1) {
                            notifyBroadcast();
                            if (is_add) {
                                clearAddView();
                            } else {
                                finish();
                            }
                        } else {
                            showToast(baseBean.message);
                        }
                    }
                });

        mRxManager.add(subscribe);
    }

    /**
     * Announces a department change with CHANGE_DIR_NOTICE; the extra is whatever
     * changeDepartmentId currently holds, which may be null.
     */
    private void notifyBroadcast() {
        Intent intent = new Intent();
        intent.putExtra("data_change", changeDepartmentId);
        intent.setAction(ConstantReceiver.CHANGE_DIR_NOTICE);
        sendBroadcast(intent);
    }

    /**
     * Resets the add form and restores the selection to the originating department only. dir_ids
     * is reset to that department.
     */
    private void clearAddView() {
        org_et_name.setText("");
        org_et_phone.setText("");
        org_et_position.setText("");
        tv_join_time.setText("");
        join_time = "";
        org_et_email.setText("");
        org_et_work_address.setText("");
        org_et_qq.setText("");
        org_et_seat_number.setText("");
        org_et_job_number.setText("");
        tv_department.setText(department_name);
        tv_company.setText("");
        lv_sub_company.setVisibility(View.GONE);
        ll_company.setVisibility(View.GONE);
        view_company.setVisibility(View.GONE);
        dir_ids = orgSelectBean.getDirId();
        SelectedOrgManager.getInstance().clear();
        SelectedOrgManager.getInstance().getSelectOrgs().add(orgSelectBean);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; delConfirm reads the shared SelectedOrgManager list and
        // ignores data.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case 214:
                delConfirm();
                break;
        }
    }

    /**
     * Example: A(dirId "5", this topDirId, subOrganizeId "0", name "Sales"), B(dirId "9",
     * subOrganizeId "9", organizeName "Sub") and C(dirId "12", subOrganizeId "9") give dir_ids
     * "5,9,12" and department text "Sales". B creates sub-company 9 named "Sub" holding B and C,
     * and C's own pass finds id 9 already present.
     */
    private void delConfirm() {
        List<OrgSelectBean> selectOrgs = SelectedOrgManager.getInstance().getSelectOrgs();
        StringBuilder department_name = new StringBuilder();
        StringBuilder department_ids = new StringBuilder();
        List<SubCompanyBean> subCompanyBeen = null;

        for (OrgSelectBean org : selectOrgs) {
            department_ids.append(org.getDirId()).append(",");
            // Only departments directly under this organization's top directory (subOrganizeId
            // "0") are named in the department text.
            if (top_dir_id.equals(org.topDirId) && org.subOrganizeId.equals("0")) {
                department_name.append(org.name).append(",");
            }

            // The selected entry is itself a sub-company; its display name falls back to name when
            // organizeName is empty.
            if (org.subOrganizeId.equals(org.getDirId())) {//子公司
                if (subCompanyBeen == null) {
                    subCompanyBeen = new ArrayList<>();
                }

                SubCompanyBean companyBean = new SubCompanyBean();
                companyBean.id = org.getDirId();
                companyBean.name = TextUtils.isEmpty(org.organizeName) ? org.name : org.organizeName;
                delSubCompany(selectOrgs, companyBean);
                if (!hasSubCompany(subCompanyBeen, companyBean.id)) {
                    subCompanyBeen.add(companyBean);
                }
            } else if (!org.subOrganizeId.equals("0") && !org.subOrganizeId.equals(org.getDirId())) {
                if (subCompanyBeen == null) {
                    subCompanyBeen = new ArrayList<>();
                }

                SubCompanyBean companyBean = new SubCompanyBean();
                companyBean.id = org.subOrganizeId;
                companyBean.name = org.organizeName;
                delSubCompany(selectOrgs, companyBean);
                if (!hasSubCompany(subCompanyBeen, companyBean.id)) {
                    subCompanyBeen.add(companyBean);
                }
            }
        }

        // Drops the trailing comma. An empty selection leaves dir_ids as "", which addOrEditMember
        // rejects in add mode.
        if (department_ids.length() > 0) {
            department_ids.deleteCharAt(department_ids.length() - 1);
        }
        dir_ids = department_ids.toString();
        changeDepartmentId = dir_ids;
        // Drops the trailing comma from the names; with none, the empty string makes
        // setCompanyView hide or blank the company row.
        String d_name = "";
        if (!TextUtils.isEmpty(department_name))
            d_name = department_name.deleteCharAt(department_name.length() - 1).toString();
        setCompanyView(d_name, subCompanyBeen);
    }

    /**
     * Whether a sub-company row with this id is already in the list.
     */
    private boolean hasSubCompany(List<SubCompanyBean> companies, String id) {
        for (SubCompanyBean bean : companies) {
            if (id.equals(bean.id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fills companyBean.list with every selected entry whose subOrganizeId equals the company id,
     * including the sub-company entry itself when its subOrganizeId equals its own dirId; when
     * none match, the list is left null.
     */
    private void delSubCompany(List<OrgSelectBean> selectOrgs, SubCompanyBean companyBean) {
        List<OrgSelectBean> subCompanyBeen = null;
        for (OrgSelectBean org : selectOrgs) {
            if (companyBean.id.equals(org.subOrganizeId)) {
                if (subCompanyBeen == null) {
                    subCompanyBeen = new ArrayList<>();
                }
                subCompanyBeen.add(org);
            }
        }
        companyBean.list = subCompanyBeen;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRxManager.clear();
        // SelectedOrgManager is a process-wide singleton, so without this the next opening of this
        // screen or the chooser would start with this session's selections.
        SelectedOrgManager.getInstance().clear();
    }
}
