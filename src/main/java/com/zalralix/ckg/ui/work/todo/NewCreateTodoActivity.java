/*
 * Screen for creating a text to-do (type 0) or viewing and editing one (type 1), set up from
 * intent extras read in onCreate. initView and initTitleView use those extras to pick read-only,
 * editable or create layouts; a completed to-do (state 1) cannot be saved. The save button trims
 * the text, rejects empty input, then sends either an edit or an add request through RxManager. On
 * a result of 1 the screen returns RESULT_OK and finishes. isClick blocks a second request until
 * the current one completes or fails.
 */
package com.zalralix.ckg.ui.work.todo;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.utilslibrary.TimeUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.mylibrary.R;

import rx.Subscriber;

//type   1 更新   0 新增

public class NewCreateTodoActivity extends BaseActivity {

    EditText et_create_todo;
    Button btn_create_todo;
    InputMethodManager imm;

    TextView tv_create_time;

    private int type;//type   1 更新   0 新增
    private String todoId;
    private String content;
    private int state;//state,//0：未完成，1：已完成

    private long createTime;

    private SecondTitleBarViewTv rl_titlebar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_new_create_todo);
        // Only 1 means edit; a missing extra defaults to 0, which means create.
        type = getIntent().getIntExtra("type", 0);
        todoId = getIntent().getStringExtra("todoId");
        content = getIntent().getStringExtra("content");

        // Passed to TimeUtils.getDate13ToString in initView when editing.
        createTime = getIntent().getLongExtra("createTime", 0);

        state = getIntent().getIntExtra("state", 0);

        // Each request is added to this manager, which is cleared in onDestroy.
        rxManager = new RxManager();
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);


    }

    private RxManager rxManager;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // rxManager is set in onCreate, so it is non-null here.
        rxManager.clear();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is consumed so the keyboard is hidden before finishing.
            case KeyEvent.KEYCODE_BACK:
                onback();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onback() {

        if (imm != null) {
            imm.hideSoftInputFromWindow(et_create_todo.getWindowToken(), 0); //隐藏键盘
        }
        finish();
    }

    @Override
    public void initTitleView() {
        rl_titlebar = findViewById(com.zalralix.imlibrary.R.id.rl_titlebar);
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.setTvRightOnclickListener(this);


        rl_titlebar.setTitleText("待办");

        // Edit mode shows the detail title instead of the default set just above.
        if (type == 1) {
            rl_titlebar.setTitleText("待办详情");
            if (state == 1) {
                rl_titlebar.setCommonTitle(0, 0, View.GONE);
            } else {
                rl_titlebar.setCommonTitle(0, 0, View.GONE);
            }
        } else {
            rl_titlebar.setCommonTitle(0, 0, View.GONE);
            rl_titlebar.setTitleText("待办");
        }
    }

    @Override
    public void onClick(View v) {

        int i = v.getId();
        if (i == R.id.iv_left) {
            onback();

        } else if (i == R.id.tv_right) {
            // Switches an existing to-do into editing: it shows the save button, focuses the
            // field, puts the cursor at the end and opens the keyboard. It uses content from the
            // intent, so content must be non-null.
            if (type == 1) {
                rl_titlebar.setTvRightName("");
                btn_create_todo.setVisibility(View.VISIBLE);
                et_create_todo.setFocusableInTouchMode(true);
                et_create_todo.requestFocus();
                et_create_todo.setSelection(content.length());
                imm.showSoftInput(et_create_todo, 2);
            }

        } else if (i == R.id.btn_create_todo) {

            // Guards against double taps. The flag is cleared in the request callbacks, or
            // straight away when input is rejected.
            if (isClick) {
                return;
            }
            isClick = true;

            // The trimmed text replaces content and is what gets sent. Whitespace-only input
            // counts as empty.
            content = et_create_todo.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                showToast("待办内容不能为空");
                isClick = false;

                return;
            }
            if (type == 1) {
                //编辑待办
                editBacklog();
            } else {
                addTextBacklog();
            }
        }
    }


    @Override
    public void initView() {
        super.initView();
        tv_create_time = findViewById(R.id.tv_create_time);
        et_create_todo = findViewById(R.id.et_create_todo);
        btn_create_todo = findViewById(R.id.btn_create_todo);

        // A completed to-do (state 1) is read-only with no save button. An open one is editable
        // and saved with "保存". New to-dos use "确认".
        if (type == 1) {
            tv_create_time.setText(TimeUtils.getDate13ToString(createTime, "yyyy-MM-dd HH:mm") + "创建");
            tv_create_time.setVisibility(View.VISIBLE);
            et_create_todo.setText(content);
            if (state == 1) {
                et_create_todo.setClickable(false);
                et_create_todo.setFocusable(false);

                btn_create_todo.setVisibility(View.GONE);
            } else {
                btn_create_todo.setVisibility(View.VISIBLE);
                et_create_todo.setSelection(content.length());

                btn_create_todo.setText("保存");
            }
        } else {
            tv_create_time.setVisibility(View.GONE);
            btn_create_todo.setText("确认");
        }
    }

    @Override
    public void initListener() {
        // Only the save button is registered here; the title bar buttons were wired in
        // initTitleView.
        btn_create_todo.setOnClickListener(this);
        et_create_todo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
    }

    /**
     * True while a save request is in flight.
     */
    private boolean isClick;

    public void editBacklog() {

        // The request runs on an io thread, and its callbacks run on the main thread, where the
        // toast, setResult and finish are called.
        rxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .editBacklog(NetJsonParameterUtils.editBacklog(this, todoId, content))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<Object>>() {
                    @Override
                    public void onCompleted() {
                        // onCompleted follows onNext, so the guard is lifted after a rejected edit
                        // as well, which allows a retry.
                        isClick = false;

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: ", e);
                        isClick = false;

                    }

                    @Override
                    public void onNext(BaseBean<Object> baseBean) {
                        Mylog.i("getAttendanceRemind========================");
                        // Only result 1 counts as success. Any other result shows the server's
                        // error and leaves the screen open for another attempt.
                        if (baseBean.result == 1) {

                            showToast("编辑成功");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            setErrorToast(baseBean);
                        }

                    }
                }));
    }

    public void addTextBacklog() {
        // Same flow as editBacklog, but it sends only the content, because a new to-do has no id.
        rxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .addTextBacklog(NetJsonParameterUtils.addTextBacklog(this, content))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<Object>>() {
                    @Override
                    public void onCompleted() {
                        isClick = false;

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: ", e);
                        isClick = false;

                    }

                    @Override
                    public void onNext(BaseBean<Object> baseBean) {

                        Mylog.i("getAttendanceRemind========================");
                        if (baseBean.result == 1) {

                            showToast("添加成功");
                            setResult(RESULT_OK);

                            finish();
                        } else {
                            setErrorToast(baseBean);
                        }

                    }
                }));
    }

}
