/*
 * Lets the user name an internal organization group, either to create a new one or to convert an
 * existing group; the integer start_type extra read in onCreate picks the mode. initData and
 * initView take dir_id, groupId and the group and organization names from the launching intent,
 * and a text watcher keeps groupName in step with the trimmed input while showing its length. The
 * right title button either passes the name on to BaseSelectOrgUserActivity for member selection
 * or, for type 3, runs two requests: a check whose result fills a confirmation dialog, then the
 * conversion itself, which broadcasts a notice and finishes. Both requests are added to one
 * RxManager that onDestroy clears.
 */
package com.zalralix.ckg.ui.selector.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quadevo.base.Utils.ActivityStack;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.ClearEditText;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.group.CheckGroupBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.imlibrary.R;

import java.util.List;

import rx.Subscriber;

/**
 * 创建企业内部群
 */
public class CreateOrgGroupActivity extends BaseActivity {

    /**
     * 自定义标题栏
     */
    private SecondTitleBarViewTv rl_titlebar;
    private TextView tv_org_name;
    private TextView tv_name_len;
    private ClearEditText editText;

    /**
     * Start mode from start_type: 0 means create and 3 means convert. Other values leave the title
     * unset in initTitleView and take the create path in onClick.
     */
    private int type;
    private String dir_id;
    /**
     * Id of the existing group, sent only by the two conversion requests.
     */
    private String groupId;
    /**
     * Group name, first taken from the intent and then replaced by the trimmed input on every
     * edit. onClick validates this value, and both the selection screen and the conversion request
     * receive it.
     */
    private String groupName;
    /**
     * Holds the subscriptions of both requests so that onDestroy can clear them together.
     */
    private RxManager mRxManager;
    /**
     * Loading indicator shared by both requests. Each request's completion and error callbacks
     * cancel it only if it is still showing.
     */
    private Dialog dialog_loading;
    private TextView tv_check_cancel;
    private TextView tv_check;
    private TextView tv_move_org;
    private TextView tv_move_org_title;
    private TextView tv_move_user_title;
    private TextView tv_move_user;
    /**
     * Confirmation dialog, built on first use and then reused. The six TextView fields above are
     * looked up from it only when it is built.
     */
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_create_org_group);
        ActivityStack.getInstance().addActivity(this);
        // Defaults to 0, the create mode, when the extra is absent.
        type = getIntent().getIntExtra("start_type", 0);
        mRxManager = new RxManager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the subscriptions added by checkGroupConvert and groupConvert.
        mRxManager.clear();
    }

    @Override
    public void initData() {
        super.initData();
        dir_id = getIntent().getStringExtra("dir_id");
        groupId = getIntent().getStringExtra("groupId");
        groupName = getIntent().getStringExtra("groupName");

    }

    @Override
    public void initTitleView() {
        super.initTitleView();
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        // The right button is made visible for every type, but only types 0 and 3 give it text and
        // set a title.
        rl_titlebar.getTvRight().setVisibility(View.VISIBLE);
        if (type == 0) {
            rl_titlebar.getTvRight().setText(R.string.next);
            rl_titlebar.setTitleText("创建企业内部群");
        } else if (type == 3) {
            rl_titlebar.getTvRight().setText("确定");
            rl_titlebar.setTitleText("转为企业内部群");
        }
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.setTvRightOnclickListener(this);

    }

    @Override
    public void initView() {
        super.initView();
        dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.processing_prompt, true);
        tv_org_name = (TextView) findViewById(R.id.tv_org_name);
        tv_name_len = (TextView) findViewById(R.id.tv_name_len);
        editText = (ClearEditText) findViewById(R.id.editText);
        String org_name = getIntent().getStringExtra("name");
        if (!TextUtils.isEmpty(org_name)) {
            tv_org_name.setText(org_name);
        }
        // Prefills the editor with a name passed in and puts the cursor after its last character.
        if (!TextUtils.isEmpty(groupName)) {
            editText.setText(groupName);
            editText.setSelection(groupName.length());
        }

    }

    @Override
    public void initListener() {
        super.initListener();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the editor rather than s and trims it, so a name of only spaces becomes
                // empty and fails the check in onClick. For example, "  Team " is stored as "Team"
                // and shown as 4/20.
                groupName = editText.getText().toString().trim();

                if (!TextUtil.isEmpty(groupName)) {
                    tv_name_len.setText(groupName.length() + "/20");
                } else {
                    tv_name_len.setText("0/20");
                }


            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.iv_left) {
            onBackPressed();
        } else if (viewId == R.id.tv_right) {
            // An empty trimmed name blocks both paths and shows a prompt instead.
            if (TextUtil.isEmpty(groupName)) {
                showToast("请输入群名称");
            } else {
                if (type == 3) {
                    checkGroupConvert();
                } else {
                    // Create path: the name and directory go to the member selector with fixed
                    // form_type 4 and select_type 1. This screen is not finished here.
                    Intent intent = new Intent(this, BaseSelectOrgUserActivity.class);
                    intent.putExtra("form_type", 4);
                    intent.putExtra("dir_id", dir_id);
                    intent.putExtra("group_name", groupName);
                    intent.putExtra("select_type", 1);
                    startActivity(intent);
                }
            }
        }

    }

    /**
     * First conversion step: sends the group id and directory id to the server. Only a result of 1
     * opens the confirmation dialog; any other result goes to setErrorToast.
     */
    private void checkGroupConvert() {
        dialog_loading.show();
        mRxManager.add(NetWorks.getInstance().
                getCommonRequestJsonApi().
                checkGroupConvert(NetJsonParameterUtils.
                        checkGroupConvert(this, groupId,dir_id)).compose(RxSchedulerHelper.
                io_main()).subscribe(new Subscriber<BaseBean<CheckGroupBean>>() {
            @Override
            public void onCompleted() {
                if (dialog_loading != null && dialog_loading.isShowing()) {
                    dialog_loading.cancel();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e("getGroupInfo", "onError: ", e);
                if (dialog_loading != null && dialog_loading.isShowing()) {
                    dialog_loading.cancel();
                }
            }

            @Override
            public void onNext(BaseBean<CheckGroupBean> bean) {
                if (bean.result == 1) {
                    showCheckGroupDialog(bean.data);
                } else {
                    setErrorToast(bean);
                }
            }
        }));
    }

    /**
     * Fills the dialog with the members and departments the check returned, then shows it. Cancel
     * only dismisses the dialog, and confirm starts groupConvert. The click listeners are assigned
     * again on every call.
     */
    private void showCheckGroupDialog(CheckGroupBean data) {
        if (dialog == null) {
            View view = LayoutInflater.from(this).
                    inflate(R.layout.dialog_check_group_view, null);
            dialog = DialogUtil.getCenterDialog(this, view, false);
            tv_move_user_title = (TextView) dialog.findViewById(R.id.tv_move_user_title);
            tv_move_user = (TextView) dialog.findViewById(R.id.tv_move_user);
            tv_move_org_title = (TextView) dialog.findViewById(R.id.tv_move_org_title);
            tv_move_org = (TextView) dialog.findViewById(R.id.tv_move_org);
            tv_check_cancel = (TextView) dialog.findViewById(R.id.tv_check_cancel);
            tv_check = (TextView) dialog.findViewById(R.id.tv_check);

        }
        tv_check_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The loading dialog was cancelled when the check completed, and groupConvert does
                // not show it itself, so it is shown again here before the second request.
                dialog_loading.show();
                groupConvert();
            }
        });
        List<CheckGroupBean.CheckGroupDataBean> groupMemberList = data.groupMemberList;
        String userNameStr = "";
        String deptNameStr = "";
        // 名称以“、”连接，去掉末尾多余的分隔符
        if (groupMemberList != null && data.groupMemberList.size() > 0) {
            for (CheckGroupBean.CheckGroupDataBean checkGroupDataBean : data.groupMemberList) {
                userNameStr += checkGroupDataBean.name;
                userNameStr += "、";
            }
            // Drops the trailing separator: members A and B first build "A、B、", which becomes
            // "A、B".
            userNameStr = userNameStr.substring(0, userNameStr.length() - 1);
            tv_move_user.setText(userNameStr);
        } else {
            // A null or empty list shows a placeholder instead of a blank field.
            tv_move_user.setText("暂无");
        }

        // Departments are joined the same way, using deptName rather than name.
        if (data.groupDeptList != null && data.groupDeptList.size() > 0) {
            for (CheckGroupBean.CheckGroupDataBean checkGroupDataBean : data.groupDeptList) {
                deptNameStr += checkGroupDataBean.deptName;
                deptNameStr += "、";
            }
            deptNameStr = deptNameStr.substring(0, deptNameStr.length() - 1);
            tv_move_org.setText(deptNameStr);
        } else {
            tv_move_org.setText("暂无");
        }

        dialog.show();
    }

    /**
     * Second conversion step: sends the group id, the directory id and the edited name.
     */
    private void groupConvert() {
        mRxManager.add(NetWorks.getInstance().
                getCommonRequestJsonApi().
                groupConvert(NetJsonParameterUtils.
                        groupConvert(this, groupId,dir_id,groupName))
                .compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onCompleted() {
                        if (dialog_loading != null && dialog_loading.isShowing()) {
                            dialog_loading.cancel();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("getGroupInfo", "onError: ", e);
                        if (dialog_loading != null && dialog_loading.isShowing()) {
                            dialog_loading.cancel();
                        }
                    }

                    @Override
                    public void onNext(BaseBean<Boolean> bean) {
                        if (bean.result == 1) {
                            Intent intent = new Intent();
                            // On success, a broadcast with this action reaches any receiver
                            // registered for it before this activity closes. A result other than 1
                            // only shows the error.
                            intent.setAction("groupdetail.notifyMessage");
                            sendBroadcast(intent);
                            CreateOrgGroupActivity.this.finish();
                        } else {
                            setErrorToast(bean);
                        }
                    }
                }));
    }
}
