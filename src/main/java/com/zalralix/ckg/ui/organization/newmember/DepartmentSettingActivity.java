/*
 * Lets the user edit one organization directory: rename it, review its parent and group status,
 * choose its directors, then save it or delete it through the network API. onCreate reads the
 * OrganizationBean passed under ORGANIZATION_DETAIL. setView reads that stored bean, so it needs
 * onCreate to have run first. setView builds two strings from the members flagged isDirector: the
 * director name label and the comma-separated to_uids. Choosing directors hands off to
 * SelectorUserActivity through the shared SelectorManager singleton, and on return setManager
 * rebuilds both strings from that selection, so editDir sends whatever to_uids last held.
 * onDestroy clears the RxManager holding the request subscriptions and empties the shared
 * selection.
 */
package com.zalralix.ckg.ui.organization.newmember;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.organization.DirInfoBean;
import com.quadevo.common.bean.organization.NormalMemberBean;
import com.quadevo.common.bean.organization.OrganizationBean;
import com.quadevo.common.bean.organization.PathArrBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.mylibrary.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import rx.Subscriber;
import rx.Subscription;

/**
 * 部门设置页面
 */
public class DepartmentSettingActivity extends BaseActivity {

    /**
     * Intent extra key for the OrganizationBean; the same key is reused when the bean is passed on
     * to SelectorUserActivity.
     */
    public static final String ORGANIZATION_DETAIL = "organization_detail";
    private TextView tv_cancel;
    private TextView tv_complete;
    private TextView tv_depart_setting, tv_dir_manager, tv_dir_name;
    private OrganizationBean data;
    private DirInfoBean dir_info;
    /**
     * Members flagged as directors, collected by setView; used to preload the shared selection
     * when the director picker opens.
     */
    private List<NormalMemberBean> list;
    /**
     * Directory avatar read in onCreate and sent back unchanged in the edit request.
     */
    private String iconUrl;
    private RxManager rxManager;
    private EditText et_circle_name;
    /**
     * Director display names joined with the enumeration comma; rebuilt from scratch by setView
     * and again by setManager.
     */
    private StringBuilder builder;
    /**
     * Blocks a second edit request while one is pending; cleared in both onCompleted and onError
     * so the user can retry.
     */
    private boolean isSubmit = false;
    /**
     * Director user ids joined with commas, e.g. "12,34", sent as the director list by editDir.
     */
    private StringBuilder to_uids;
    private RelativeLayout rl_manager,rl_top_department;
    private TextView tv_manager_name, tv_org_name, tv_create, tv_delete_org;
    private Dialog sDialog, dialog_loading;
    /**
     * String flag from dirInfo; only "1" shows the group as created.
     */
    private String is_create_group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_department_setting);
        rxManager = new RxManager();

        // Without this extra, data stays null and the dirInfo-derived fields are left unset.
        data = (OrganizationBean) getIntent().getSerializableExtra(ORGANIZATION_DETAIL);
        if (data != null) {
            dir_info = data.dirInfo;
            iconUrl = data.dirInfo.avatar;
            is_create_group = data.dirInfo.isCreateGroup;
        }

    }

    @Override
    public void initView() {
        list = new ArrayList<>();
        // One loading dialog shared by the edit and delete requests.
        dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.loading, true);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        tv_complete = (TextView) findViewById(R.id.tv_complete);
        tv_depart_setting = (TextView) findViewById(R.id.tv_depart_setting);
        tv_dir_manager = (TextView) findViewById(R.id.tv_dir_manager);
        tv_dir_name = (TextView) findViewById(R.id.tv_dir_name);
        tv_complete.setOnClickListener(this);
        et_circle_name = (EditText) findViewById(R.id.et_circle_name);
        rl_manager = (RelativeLayout) findViewById(R.id.rl_manager);
        rl_manager.setOnClickListener(this);
        tv_manager_name = (TextView) findViewById(R.id.tv_manager_name);
        tv_org_name = (TextView) findViewById(R.id.tv_org_name);
        tv_create = (TextView) findViewById(R.id.tv_create);
        tv_delete_org = (TextView) findViewById(R.id.tv_delete_org);
        tv_delete_org.setOnClickListener(this);
        rl_top_department=(RelativeLayout)findViewById(R.id.rl_top_department);
        setView();

    }

    /**
     * Fills the form from data. The directory's own name is shown, and the pathArr entry before
     * the last one as the parent. A single entry switches all labels to the enterprise wording
     * and hides the parent row.
     */
    private void setView() {
        List<PathArrBean> pathArr = data.dirInfo.pathArr;

        if (pathArr != null && (pathArr.size() >= 1)) {

            if (pathArr.size() == 1) {
                et_circle_name.setHint("请输入企业名称");
                tv_depart_setting.setText("企业设置");
                tv_dir_name.setText("企业名称");
                tv_dir_manager.setText("企业主管");
            }

            et_circle_name.setText(dir_info.name);
            // Puts the cursor after the prefilled name so typing appends to it.
            et_circle_name.setSelection(dir_info.name.length());
        }


        if (pathArr != null && (pathArr.size() >= 2)) {
            // Index size-2 picks the second-to-last entry: with three entries the label shows the
            // one at index 1.
            PathArrBean pathArrBean = pathArr.get(pathArr.size() - 2);
            rl_top_department.setVisibility(View.VISIBLE);
            tv_org_name.setText(pathArrBean.name);
        }else{
            rl_top_department.setVisibility(View.GONE);
        }

        // TextUtils.equals is null-safe, so a missing flag shows the not-created text.
        if (TextUtils.equals(is_create_group, "1")) {
            tv_create.setText("已创建");
        } else {
            tv_create.setText("未创建");
        }

        List<NormalMemberBean> adminList = data.adminList;
        List<NormalMemberBean> normalMemberList = data.normalMemberList;
        builder = new StringBuilder();
        to_uids = new StringBuilder();
        // Admins are scanned before normal members, so director names from adminList lead the
        // label and the id string.
        if (adminList != null && adminList.size() > 0) {
            for (int i = 0; i < adminList.size(); i++) {
                NormalMemberBean bean = adminList.get(i);
                if (bean.isDirector == 1) {
                    to_uids.append(bean.userId + ",");

                    // Display name preference: mark, then trueName, then userName.
                    if (!TextUtils.isEmpty(bean.mark)) {
                        builder.append(adminList.get(i).mark + "、");
                    } else {
                        builder.append((TextUtils.isEmpty(bean.trueName) ? bean.userName : bean.trueName) + "、");
                    }
                    list.add(bean);
                }
            }
        }

        if (normalMemberList != null && normalMemberList.size() > 0) {
            for (int i = 0; i < normalMemberList.size(); i++) {
                NormalMemberBean bean = normalMemberList.get(i);
                if (bean.isDirector == 1) {
                    to_uids.append(bean.userId + ",");
                    if (!TextUtils.isEmpty(bean.mark)) {
                        builder.append(bean.mark + "、");
                    } else {
                        builder.append((TextUtils.isEmpty(bean.trueName) ? bean.userName : bean.trueName) + "、");
                    }
                    list.add(bean);
                }
            }
        }


        // Drops the trailing separator, e.g. "Li、Wang、" becomes "Li、Wang"; with no directors the
        // label keeps its layout text.
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
            tv_manager_name.setText(builder.toString());
        }

        // Same trim for ids: "12,34," becomes "12,34"; with no directors the string stays empty.
        if (to_uids.length() > 0) {
            to_uids.deleteCharAt(to_uids.length() - 1);
        }

        // An empty or "0" parent id hides the delete action, so a directory with no parent cannot
        // be deleted from this screen.
        if (TextUtils.isEmpty(data.dirInfo.parentId) || data.dirInfo.parentId.equals("0")) {
            tv_delete_org.setVisibility(View.GONE);
        }

    }


    @Override
    protected void click(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            finish();
        } else if (id == R.id.tv_complete) {
            // Ignores taps while a save is pending; isSubmit is reset only when the request ends.
            if (!isSubmit) {
                isSubmit = true;
                editDir();
            }
        } else if (id == R.id.rl_manager) {
            // Seeds the shared selection with the current directors only when it is empty, so
            // reopening the picker after a change keeps the user's last choice instead of
            // resetting it.
            if (list.size() > 0 && SelectorManager.getInstance().getSelectOrgs().size() == 0) {
                SelectorManager.getInstance().getSelectOrgs().addAll(list);
            }
            Intent intent = new Intent(this, SelectorUserActivity.class);
            intent.putExtra(ORGANIZATION_DETAIL, data);
            intent.putExtra("manageName", tv_manager_name.getText().toString().trim());
            // Request code 111 is matched in onActivityResult to reload the directors from the
            // selection.
            startActivityForResult(intent, 111);
        } else if (id == R.id.tv_delete_org) {
            showCompleteDialog();
        }
    }

    /**
     * 编辑部门
     */
    private void editDir() {
        dialog_loading.show();
        String circle_name = et_circle_name.getText().toString().trim();
        // Sends the trimmed name as typed, even if empty, along with the directory id, the
        // unchanged avatar and the current director ids.
        RequestBody body = NetJsonParameterUtils.editDir(DepartmentSettingActivity.this, dir_info.dirId, circle_name, iconUrl, to_uids.toString());
        Subscription subscription = NetWorks.getInstance().getCommonRequestJsonApi().editDirNew(body)
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                        isSubmit = false;
                        if (dialog_loading != null && dialog_loading.isShowing())
                            dialog_loading.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        isSubmit = false;
                        if (dialog_loading != null && dialog_loading.isShowing())
                            dialog_loading.dismiss();
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        // result 1 means success; any other value shows the server message and
                        // keeps the screen open for another try.
                        if (baseBean.result == 1) {
                            ToastUtils.showTextToast(DepartmentSettingActivity.this, "修改成功", true, 60);
                            // RESULT_OK tells the caller the directory was edited.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            showToast(baseBean.message);
                        }
                    }
                });

        // Registered so onDestroy can clear it if the screen closes before the reply.
        rxManager.add(subscription);
    }


    public void showCompleteDialog() {


        // The dialog and its listeners are built on the first tap only and reused after that.
        if (sDialog == null) {
            View viewLayout = LayoutInflater.from(this).inflate(R.layout.dialog_common_remind, null);
            sDialog = DialogUtil.getCommonRemindDialog(this, viewLayout, true);
            TextView tv_msg = (TextView) viewLayout.findViewById(R.id.tv_msg);
            //设置内容
            tv_msg.setText("确定删除部门吗？");
            ((Button) viewLayout.findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sDialog.dismiss();
                }
            });
            ((Button) viewLayout.findViewById(R.id.btn_confirm)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the delete request and then closes the dialog; the reply is handled
                    // later by the subscriber.
                    deleteDepartment();

                    sDialog.dismiss();
                }
            });
        }
        sDialog.show();
    }

    public void deleteDepartment() {
        dialog_loading.show();

        // The request body is built from the directory id alone.
        Subscription subscription = NetWorks.getInstance().getCommonRequestJsonApi().delDir(NetJsonParameterUtils.getDirMember(this, dir_info.dirId))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                        if (dialog_loading != null && dialog_loading.isShowing()) {
                            dialog_loading.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (dialog_loading != null && dialog_loading.isShowing()) {
                            dialog_loading.dismiss();
                        }
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            // Result code 999 tells the caller the directory was deleted, distinct
                            // from RESULT_OK after an edit.
                            setResult(999);
                            finish();
                        } else {
                            showToast(baseBean.message);
                        }
                    }
                });

        rxManager.add(subscription);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A canceled picker leaves the current directors and strings untouched.
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        switch (requestCode) {
            case 111:
                setManager();
                break;

        }
    }

    /**
     * Rebuilds label and ids from the shared selection in selection order. Unlike setView, every
     * selected member counts, not only those flagged isDirector, and an empty selection clears the
     * label and leaves to_uids empty, so the next save sends no directors.
     */
    public void setManager() {
        builder = new StringBuilder();
        to_uids = new StringBuilder();
        List<NormalMemberBean> selectOrgs = SelectorManager.getInstance().getSelectOrgs();

        if (selectOrgs != null && selectOrgs.size() > 0) {
            for (int i = 0; i < selectOrgs.size(); i++) {
                NormalMemberBean bean = selectOrgs.get(i);

                to_uids.append(bean.userId + ",");

                if (!TextUtils.isEmpty(bean.mark)) {
                    builder.append(selectOrgs.get(i).mark + "、");
                } else {
                    builder.append((TextUtils.isEmpty(bean.trueName) ? bean.userName : bean.trueName) + "、");
                }
            }
        }

        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
            tv_manager_name.setText(builder.toString());
        } else {
            tv_manager_name.setText("");
        }

        if (to_uids.length() > 0) {
            to_uids.deleteCharAt(to_uids.length() - 1);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rxManager != null) {
            rxManager.clear();
        }
        // The singleton outlives this activity, so its selection is emptied here so the next
        // screen starts with nothing selected.
        SelectorManager.getInstance().clear();
    }
}
