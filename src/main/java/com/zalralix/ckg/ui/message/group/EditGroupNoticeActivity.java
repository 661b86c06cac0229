/*
 * Shows, adds or edits a group's notice. On load it fetches the notice for the intent's group id,
 * fills the author header and text, and sets the mode in editType (0 add, 1 display, 2 edit). The
 * title-bar right button drives the mode: in display it switches to edit and opens the keyboard,
 * and in add or edit it opens a confirm dialog whose publish button posts the text and finishes
 * with RESULT_OK on success. Back and the left arrow share onback, which asks before leaving only
 * in edit mode. The fetched permission flag sets isManager, which decides whether the right button
 * shows.
 */
package com.zalralix.ckg.ui.message.group;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.base.views.TransImageView;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.group.GroupNoticeDataBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.TimeUtils;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import rx.Subscriber;

/**
 * 编辑群公告页面
 */

public class EditGroupNoticeActivity extends BaseActivity {

    private EditText et_group_notice_detail;

    /**
     * Starts at 0 (the int default), so a group without a notice stays in add mode;
     * getPublicNotice sets it to 1 when a notice exists, and a press of the right button moves 1
     * to 2.
     */
    private int editType; //0,添加 1：展示 2：编辑
    private TransImageView iv_notice_left;
    private TextView tv_notice_center, tv_notice_right;
    private String gid; //群id
    private Dialog dialog_loading; //loading加载框
    /**
     * Trimmed editor text captured when the right button is pressed in add or edit mode;
     * sendPublicNotice posts this value, not the live editor text.
     */
    private String body; //公告内容
    /**
     * Becomes true only when the fetched isHaveNoticeAuth equals "1"; while false, initUI hides
     * the right button and locks the editor.
     */
    private boolean isManager; //是否是群主/管理员
    /**
     * Read from the "messageId" extra; in add mode a non-empty value lets the publish dialog open
     * even when the editor is empty.
     */
    private String messageId;
    /**
     * Collects the request subscriptions so onDestroy can clear them together.
     */
    private RxManager rxManager;
    LinearLayout ll_icon;
    TextView tv_fromName_msg, tv_notice_time;
    CircleImageView civ_icon;
    View view_split;
    View view_edit_line;
    /**
     * Blocks a second send: set just before sendPublicNotice and cleared when that request
     * completes or fails.
     */
    boolean isClick;
    InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_group_notice);
        messageId = getIntent().getStringExtra("messageId");
        // Fetched once and reused by every keyboard show and hide call.
        imm = (InputMethodManager) EditGroupNoticeActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        rxManager = new RxManager();
    }

    @Override
    public void initTitleView() {
        super.initTitleView();
        iv_notice_left = (TransImageView) findViewById(R.id.iv_notice_left);
        tv_notice_center = (TextView) findViewById(R.id.tv_notice_center);
        tv_notice_right = (TextView) findViewById(R.id.tv_notice_right);

        tv_notice_center.setText("群公告");
        iv_notice_left.setOnClickListener(this);
        tv_notice_right.setOnClickListener(this);
        tv_notice_right.setText("完成");
        // The right button starts in the inactive gray style; the text watcher and initUI restyle
        // it later.
        tv_notice_right.setBackgroundResource(com.zalralix.imlibrary.R.drawable.bg_group_notice_default);
        tv_notice_right.setTextColor(getResources().getColor(com.zalralix.imlibrary.R.color.gray));
    }


    @Override
    public void initData() {
        gid = getIntent().getStringExtra("gid");
    }

    @Override
    public void initView() {
        super.initView();
        // Built here but shown in initLoad, so initView has to run before initLoad.
        dialog_loading = DialogUtil.getCenterProgressDialog(EditGroupNoticeActivity.this, com.zalralix.imlibrary.R.string.please_wait, true);
        et_group_notice_detail = (EditText) findViewById(com.zalralix.imlibrary.R.id.et_group_notice_detail);
        ll_icon = (LinearLayout) findViewById(com.zalralix.imlibrary.R.id.ll_icon);
        tv_fromName_msg = (TextView) findViewById(com.zalralix.imlibrary.R.id.tv_fromName_msg);
        civ_icon = (CircleImageView) findViewById(com.zalralix.imlibrary.R.id.civ_icon);
        tv_notice_time = (TextView) findViewById(com.zalralix.imlibrary.R.id.tv_notice_time);
        view_edit_line = findViewById(com.zalralix.imlibrary.R.id.view_edit_line);
        view_split = findViewById(com.zalralix.imlibrary.R.id.view_split);
    }

    @Override
    public void initListener() {
        super.initListener();
        et_group_notice_detail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(et_group_notice_detail.getText().toString())) {
                    tv_notice_right.setBackgroundResource(com.zalralix.imlibrary.R.drawable.bg_group_notice_check);
                    tv_notice_right.setTextColor(getResources().getColor(com.zalralix.imlibrary.R.color.white));
                } else {
                    if (editType == 0) {
                        tv_notice_right.setBackgroundResource(com.zalralix.imlibrary.R.drawable.bg_group_notice_default);
                        tv_notice_right.setTextColor(getResources().getColor(com.zalralix.imlibrary.R.color.gray));
                    }
                }
            }
        });
    }

    @Override
    public void initLoad() {
        dialog_loading.show();
        getPublicNotice();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.zalralix.imlibrary.R.id.iv_notice_left) {
            onback();
        } else if (v.getId() == com.zalralix.imlibrary.R.id.tv_notice_right) {
            // Display mode: the first press unlocks the editor, forces the keyboard open, puts the
            // cursor at the end and relabels the button; nothing is sent yet.
            if (editType == 1) {
                editType = 2;
                et_group_notice_detail.setFocusableInTouchMode(true);
                et_group_notice_detail.requestFocus();
                imm.showSoftInput(et_group_notice_detail, InputMethodManager.SHOW_FORCED);
                et_group_notice_detail.setSelection(et_group_notice_detail.getText().length());
                tv_notice_right.setText("完成");
                tv_notice_right.setBackgroundResource(com.zalralix.imlibrary.R.drawable.bg_group_notice_check);
                tv_notice_right.setTextColor(getResources().getColor(com.zalralix.imlibrary.R.color.white));
            } else if (editType == 2) {
                // Edit mode goes straight to the publish prompt, without the emptiness check used
                // in add mode.
                body = et_group_notice_detail.getText().toString().trim();
                if (imm != null) {
                    imm.hideSoftInputFromWindow(et_group_notice_detail.getWindowToken(), 0);
                }
                showNoticeDialog(1);
            } else {
                // Add mode: the prompt opens if there is text or a messageId; for example an empty
                // editor with no messageId only shows the "content cannot be empty" toast.
                body = et_group_notice_detail.getText().toString().trim();
                if (!TextUtils.isEmpty(body) || !TextUtils.isEmpty(messageId)) {
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(et_group_notice_detail.getWindowToken(), 0);
                    }
                    showNoticeDialog(1);
                } else {
                    showToast("公告内容不能为空");
                }
            }
        }
    }

    /**
     * Hides the keyboard, then asks to confirm only in edit mode; in add and display mode it
     * finishes at once.
     */
    private void onback() {
        if (imm != null) {
            imm.hideSoftInputFromWindow(et_group_notice_detail.getWindowToken(), 0);
        }
        if (editType == 2) {
            showNoticeDialog(0);
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so it follows the same confirm logic as the left arrow.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            onback();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Nulled after clearing; both request methods dereference rxManager, so they must not run
        // after onDestroy.
        if (rxManager != null) {
            rxManager.clear();
            rxManager = null;
        }
        super.onDestroy();
    }

    TextView tv_dialog_left, tv_dialog_right, tv_dialog_center;
    /**
     * Shared by the exit and publish prompts.
     */
    Dialog centerDialog;

    /**
     * 退出编辑/发布公告 提示框
     */
    private void showNoticeDialog(final int type) {
        //初始化dialog
        if (centerDialog == null) {
            // Inflated and wrapped only on the first call; later calls relabel the same views.
            View archive = LayoutInflater.from(this).inflate(R.layout.dialog_group_notice_view, null);
            centerDialog = DialogUtil.getCenterDialog(this, archive);
            tv_dialog_left = (TextView) archive.findViewById(R.id.tv_dialog_left);
            tv_dialog_right = (TextView) archive.findViewById(R.id.tv_dialog_right);
            tv_dialog_center = (TextView) archive.findViewById(R.id.tv_dialog_center);
        }
        // type 0 is the exit prompt, type 1 the publish prompt; any other value keeps the previous
        // labels.
        if (type == 0) {
            tv_dialog_left.setText("退出");
            tv_dialog_right.setText("继续编辑");
            tv_dialog_center.setText("退出本次编辑？");
        } else if (type == 1) {
            tv_dialog_left.setText("取消");
            tv_dialog_right.setText("发布");
            tv_dialog_center.setText("该公告会通知全部群成员，是否发布？");
        }
        // Listeners are reassigned on every call so the captured type matches the prompt just
        // shown on the shared dialog.
        tv_dialog_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (centerDialog != null) {
                    centerDialog.dismiss();
                }
                // In the exit prompt the left button discards the edit and finishes; in the
                // publish prompt it only closes the dialog.
                if (type == 0) {
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(et_group_notice_detail.getWindowToken(), 0);
                    }
                    finish();
                }
            }
        });

        tv_dialog_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                centerDialog.dismiss();
                if (imm != null) {
                    imm.hideSoftInputFromWindow(et_group_notice_detail.getWindowToken(), 0);
                }
                // The right button sends only for the publish prompt and only while no send is in
                // flight; in the exit prompt it just closes the dialog so editing continues.
                if (isClick) {
                    return;
                } else {
                    if (type == 1) {
                        isClick = true;
                        sendPublicNotice();
                    }
                }
            }
        });
        centerDialog.show();
    }

    //发布群公告
    private void sendPublicNotice() {
        // Posts gid and body. A result of 1 sets RESULT_OK and finishes; any other result shows
        // the server error via setErrorToast and keeps the screen open, and isClick is reset so
        // the user can retry.
        rxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().editGroupNotice(NetJsonParameterUtils.editGroupNotice(this, gid, body))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<Object>>() {
                    @Override
                    public void onCompleted() {
                        isClick = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        isClick = false;
                        Log.e("getTopListHttp()", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<Object> baseBean) {
                        if (baseBean.result == 1) {
                            EditGroupNoticeActivity.this.setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    //获取群公告
    private void getPublicNotice() {
        // A result of 1 with a non-empty msg fills author name, time as yyyy-MM-dd HH:mm, avatar
        // and text, then switches to display mode; an empty msg hides the author row and divider
        // and leaves add mode. initUI runs only on a result of 1, so on failure the button keeps
        // its initial gray state.
        rxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getGroupNotice(NetJsonParameterUtils.getGroupNotice(this, gid))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<GroupNoticeDataBean>>() {
                    @Override
                    public void onCompleted() {
                        if (dialog_loading != null && dialog_loading.isShowing()) {
                            dialog_loading.cancel();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (dialog_loading != null && dialog_loading.isShowing()) {
                            dialog_loading.cancel();
                        }
                        Log.e("getPublicNotice()", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<GroupNoticeDataBean> baseBean) {
                        if (baseBean.result == 1) {
                            if (!TextUtils.isEmpty(baseBean.data.msg)) {
                                ll_icon.setVisibility(View.VISIBLE);
                                tv_fromName_msg.setText(baseBean.data.userName);
                                tv_notice_time.setText(TimeUtils.getDateToString(baseBean.data.createTime, "yyyy-MM-dd HH:mm"));
                                ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(baseBean.data.userId, 0),
                                        civ_icon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
                                et_group_notice_detail.setText(baseBean.data.msg);
                                editType = 1;
                            } else {
                                view_edit_line.setVisibility(View.GONE);
                                ll_icon.setVisibility(View.GONE);
                            }
                            // equals is reached only for a non-empty flag; any value other than
                            // "1" leaves isManager false.
                            if (!TextUtils.isEmpty(baseBean.data.isHaveNoticeAuth) && baseBean.data.isHaveNoticeAuth.equals("1")) { //是群主/管理员
                                isManager = true;
                            }
                            initUI();
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    /**
     * Display mode locks the editor and labels the button as edit; other modes reset it to gray.
     * Permission is applied last, so a non-manager gets a hidden button and a locked editor in
     * every mode.
     */
    private void initUI() {
        if (editType == 1) { //展示状态
            et_group_notice_detail.setFocusable(false);
            tv_notice_right.setText("编辑");
            tv_notice_right.setTextColor(getResources().getColor(com.zalralix.imlibrary.R.color.contents_text));
            tv_notice_right.setBackgroundColor(getResources().getColor(com.zalralix.imlibrary.R.color.colorPrimaryDark));
        } else {
            tv_notice_right.setBackgroundResource(com.zalralix.imlibrary.R.drawable.bg_group_notice_default);
            tv_notice_right.setTextColor(getResources().getColor(com.zalralix.imlibrary.R.color.gray));
        }
        if (!isManager) { //不是群主/管理员：隐藏编辑按钮，公告不可编辑
            tv_notice_right.setVisibility(View.GONE);
            et_group_notice_detail.setFocusable(false);
        } else {
            tv_notice_right.setVisibility(View.VISIBLE);
        }
    }
}
