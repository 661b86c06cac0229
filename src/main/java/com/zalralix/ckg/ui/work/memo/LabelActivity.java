/*
 * Screen for picking, adding, renaming and deleting memo labels. loadLabel fetches the label list
 * from the server and builds a new SelectLabelAdapter, marking the entry whose name matches the
 * incoming "label_name" extra. The current choice is kept in label_index, labelName and the static
 * AddRemindMemoUtils.labelId, and the no-label row uses "-1", "无标签" and "0". One shared dialog
 * handles both adding and renaming, and a swipe menu on each row offers edit and delete. Results
 * go back through the launching intent in the extras label_index, label_id, label_name and state,
 * where state is "", "update" or "delete".
 */
package com.zalralix.ckg.ui.work.memo;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.base.views.dialog.CommonDialog;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.ui.work.memo.utils.AddRemindMemoUtils;
import com.zalralix.imlibrary.R;

import java.util.List;

import rx.Subscriber;

/**
 * 设置备忘标签
 */
public class LabelActivity extends BaseActivity {

    private SecondTitleBarViewTv rl_titlebar;
    private SwipeMenuListView lv_label;
    private TextView tv_add_label;//添加标签
    private RadioButton radio_b_isCheck;//单选框是否选中
    /**
     * 1 means the name dialog renames a label; 0 means it adds one.
     */
    private int from_type;//从哪里跳来好判断
    private EditText ed_set_name;
    private Dialog subjectDialog;
    private String labelName;
    private SelectLabelAdapter adapter;
    private List<MemoLabelBean> data;
    private ScrollView scrollview;
    /**
     * Id of the row last chosen in the swipe menu. The delete dialog and updateLabel read it at
     * the moment they run.
     */
    private String menuLabelId;
    private CommonDialog deleteDialog;
    /**
     * Row index of the label being renamed, used to patch the local item after the server accepts
     * the new name.
     */
    private int editPosition;
    private TextView etTitle;
    /**
     * Index of the chosen label as the server gave it, or "-1" when the no-label row is chosen.
     */
    private String label_index;
    private Intent intent;
    private RelativeLayout rl_no_lable;
    private String label_id;
    /**
     * Holds the network subscriptions started on this screen so that onDestroy can clear them
     * together.
     */
    private RxManager mRxManager = new RxManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label);
    }

    @Override
    protected void onDestroy() {
        // Clearing first stops pending requests from delivering results into this activity's views
        // while it is being destroyed.
        mRxManager.clear();
        super.onDestroy();
    }

    @Override
    public void initTitleView() {
     rl_titlebar= (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.setTvRightOnclickListener(this);
        rl_titlebar.setTitleText("标签");
        rl_titlebar.setCommonTitle(0, 0, 0);
        rl_titlebar.setTvRightName("完成");

    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.iv_left)
        {
            finish();
        }
        else if (v.getId() == R.id.tv_right)
        {
            whetherSelectLabel();
        }
        else if (v.getId() == R.id.tv_add_label)
        {
            //显示输入标签名称dialog
            showEditSubject(0, "");
        }
        else if (v.getId() == R.id.rl_no_lable) {
            // Choosing the no-label row sets all three selection values to their no-label forms.
            // select(-1) then clears any highlighted list row.
            radio_b_isCheck.setChecked(true);
            label_index = "-1";
            labelName = "无标签";
            AddRemindMemoUtils.labelId = "0";
            if (adapter != null)
                adapter.select(-1);
        }
    }
    /**
     * After a successful rename, the result was already set by updateLabel ("update" plus
     * newName), so only go back. Otherwise return the chosen label with an empty state.
     */
    private void whetherSelectLabel() {
        if (update) {
            this.onBackPressed();
        } else {
            intent.putExtra("label_index",label_index);
            intent.putExtra("label_id",AddRemindMemoUtils.labelId);
            intent.putExtra("label_name",labelName);
            intent.putExtra("state","");
            setResult(RESULT_OK,intent);
            finish();
        }
    }
    private int downX=0;
    private int downY=0;
    /**
     * Set only after renaming the chosen label. While true, the "完成" button just goes back, so the
     * "update" result set by updateLabel is kept.
     */
    private boolean  update=false;
    /**
     * The dialog is built only on the first call; later calls only reset its title and text.
     * from_type is kept in a field because the confirm listener, created once, must read the
     * current mode when it is clicked.
     */
    private void showEditSubject(int type, String subject_name) {
        from_type = type;
        if (subjectDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_theme_name_dialog, null);
            subjectDialog = DialogUtil.getCenterDialog(LabelActivity.this, view, false);
            ed_set_name = view.findViewById(R.id.ed_set_name);
            // Limits a label name to 4 characters.
            ed_set_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});//最大输入长度
            etTitle = view.findViewById(R.id.tv_title);
            view.findViewById(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    subjectDialog.dismiss();
                }
            });
            view.findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String subjectName = ed_set_name.getText().toString().trim();
                    if (TextUtils.isEmpty(subjectName)) {
                        showToast("标签名不能为空");
                        return;
                    }
                    if (from_type == 1) {//跳转进来是更新
                        updateLabel(subjectName);
                    } else {
                        addLabel(subjectName);
                    }
                    // The dialog closes as soon as the request starts, not when the server
                    // answers.
                    subjectDialog.dismiss();
                }
            });
        }
        ed_set_name.setHint("");
        if (from_type == 1) {
            etTitle.setText("编辑标签");
            ed_set_name.setText(subject_name);
            // Puts the cursor after the prefilled name so the user can keep typing.
            ed_set_name.setSelection(subject_name.length());
        } else {
            ed_set_name.setText("");
            etTitle.setText("标签名称");
        }
        subjectDialog.show();
    }
    //新增标签
    private void addLabel(final String labelName) {
        // The labelName parameter hides the field of the same name, so the success branch reaches
        // the field through LabelActivity.this.
        mRxManager.add(NetWorks.getInstance().getCommonApi().addLabel(NetParameterUtils.addLabel(this, labelName))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("onError", e);

                    }

                    @Override
                    public void onNext(BaseBean<String> stringBaseBean) {
                        if (stringBaseBean.result == 1) {
                            if (!TextUtils.isEmpty(LabelActivity.this.labelName))
                                label_index="";
                            // loadLabel is asynchronous, so the refresh on the next lines redraws
                            // the current adapter. The reloaded list arrives later with a new
                            // adapter.
                            loadLabel();
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                            showToast("添加成功");
                        } else {
                            setErrorToast(stringBaseBean);
                        }
                    }
                }));

    }


    @Override
    public void initView() {
        lv_label = (SwipeMenuListView) findViewById(R.id.lv_label);
        tv_add_label = (TextView) findViewById(R.id.tv_add_label);
        tv_add_label.setOnClickListener(this);
        scrollview = (ScrollView) findViewById(R.id.label_scrollview);
        rl_no_lable = findViewById(R.id.rl_no_lable);
        rl_no_lable.setOnClickListener(this);
        radio_b_isCheck = (RadioButton) findViewById(R.id.radio_b_isCheck);
        // When no label name is held yet, the screen defaults to the no-label row.
        if (TextUtils.isEmpty(labelName)) {
            AddRemindMemoUtils.labelId = "0";
            radio_b_isCheck.setChecked(true);
            label_index = "-1";
        }

    }

    /**
     * Each swipe row gets two buttons in this order: edit at index 0 and delete at index 1. This
     * matches the index switch in onMenuItemClick.
     */
    private void setMenuCreator() {
        // step 1. create a MenuCreator   创建菜单
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "edit" item
                SwipeMenuItem editItem = new SwipeMenuItem(
                        getApplicationContext());
                editItem.setTitle("编辑");
                editItem.setTitleColor(ContextCompat.getColor(LabelActivity.this, R.color.white));
                editItem.setTitleSize(18);
                editItem.setBackground(new ColorDrawable(Color.parseColor("#8F8E94")));
                editItem.setWidth(180);
                menu.addMenuItem(editItem);
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setTitle("删除");
                deleteItem.setTitleColor(ContextCompat.getColor(LabelActivity.this, R.color.white));
                deleteItem.setTitleSize(18);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x00, 0x00)));
                deleteItem.setWidth(180);
                menu.addMenuItem(deleteItem);
            }
        };
        lv_label.setMenuCreator(creator);
    }

    @Override
    public void initListener() {


        // Tapping a row makes it the choice and clears the no-label radio. It also resets update,
        // so "完成" returns this label instead of just going back.
        lv_label.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.select(position);
                radio_b_isCheck.setChecked(false);
                update = false;
                label_index = data.get(position).getLabel_index();
                AddRemindMemoUtils.labelId = data.get(position).getId();
                labelName = data.get(position).getLabel_name();
            }
        });
        lv_label.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                return false;
            }
        });
        // Records the press point. While the finger moves, it decides whether the enclosing
        // ScrollView may take the gesture, and returns false so the list still handles the event
        // itself.
        lv_label.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) event.getX();
                        downY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        downX = 0;
                        downY = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int moveX = (int) event.getX();
                        int moveY = (int) event.getY();
                        if (downX - moveX > 10 || downX - moveX < 10)
                            scrollview.requestDisallowInterceptTouchEvent(true);
                        else
                            scrollview.requestDisallowInterceptTouchEvent(false);
                        // The vertical check runs last, so its decision is the one that holds. For
                        // example, a press at y=300 that moves to y=200 gives 100, which is at
                        // least 80, so the ScrollView may intercept and scroll. A move of 30 keeps
                        // the gesture with the list so the row can swipe.
                        if (downY - moveY >= 80 || downY - moveY < -80)
                            scrollview.requestDisallowInterceptTouchEvent(false);
                        else
                            scrollview.requestDisallowInterceptTouchEvent(true);
                        break;
                }
                return false;
            }
        });
        // step 2. listener item click event
        lv_label.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // index is the position of the tapped swipe button, in the order setMenuCreator
                // added them.
                switch (index) {
                    case 0:
                        //编辑  弹出编辑框
                        String editName = data.get(position).getLabel_name();
                        menuLabelId = data.get(position).getId();
                        editPosition = position;
                        // Mode 1 makes the dialog's confirm button call updateLabel for
                        // menuLabelId.
                        showEditSubject(1, editName);

                        break;
                    case 1:
                        //删除  删除标签
                        menuLabelId = data.get(position).getId();
                        showDeleteDialog();
                        break;
                }
            }
        });
    }


    /**
     * 删除标签弹出框
     */
    private void showDeleteDialog() {
        // The dialog is created once. Its confirm callback reads the menuLabelId field when
        // pressed, so it deletes the row most recently swiped.
        if (deleteDialog == null) {

            deleteDialog = new CommonDialog(this, true, false, true, new CommonDialog.OnClickLister() {
                @Override
                public void handleConfirm() {
                    //确认
                    deleteLabel(menuLabelId);

                }

                @Override
                public void handleCancel() {
                }
            });
            deleteDialog.setMsg("确定", "您确定删除这个标签吗？");
        }
        deleteDialog.show("");
    }



    //删除标签
    private void deleteLabel(final String menuLabelId) {
        mRxManager.add(NetWorks.getInstance().getCommonApi().deleteLabel(NetParameterUtils.deleteLabel(this, menuLabelId))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("onError", e);

                    }

                    @Override
                    public void onNext(BaseBean<String> stringBaseBean) {
                        if (stringBaseBean.result == 1) {
                            // Deleting the label that is currently chosen sets a "delete" result
                            // right away and falls back to the no-label row. That result is
                            // returned on leaving unless a later "完成" overwrites the state.
                            if (AddRemindMemoUtils.labelId.equals(menuLabelId)) {
                                intent.putExtra("state", "delete");
                                setResult(RESULT_OK, intent);
                                label_index="-1";
                                labelName = "无标签";
                                AddRemindMemoUtils.labelId = "0";
                                radio_b_isCheck.setChecked(true);
                            }
                            // The list is fetched again from the server rather than the row being
                            // removed locally.
                            loadLabel();
                            adapter.notifyDataSetChanged();
                            ToastUtils.showTextToast(getApplicationContext(), "删除成功", true, 60);
                        } else {
                            setErrorToast(stringBaseBean);
                        }
                    }
                }));

    }
    private void updateLabel(final String subjectName) {
        mRxManager.add(NetWorks.getInstance().getCommonApi().updateLabel(NetParameterUtils.updateLabel(this, subjectName, menuLabelId))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> stringBaseBean) {
                        // The rename is applied to the local item rather than reloading.
                        // editPosition was stored when the edit menu was chosen. Only a rename of
                        // the chosen label is returned as "update".
                        if (stringBaseBean.result == 1) {
                            data.get(editPosition).setLabel_name(subjectName);
                            adapter.notifyDataSetChanged();
                            showToast("修改成功");
                            if (TextUtils.equals(AddRemindMemoUtils.labelId, menuLabelId)) {
                                update = true;
                                labelName = subjectName;
                                intent.putExtra("state", "update");
                                intent.putExtra("newName", subjectName);
                                setResult(RESULT_OK, intent);
                            }
                        } else {
                            setErrorToast(stringBaseBean);
                        }
                    }
                }));
    }
    @Override
    public void initData() {
        // The incoming intent is kept and reused as the result. Extras added later are set on top
        // of the ones it arrived with.
        intent = getIntent();
        labelName = intent.getStringExtra("label_name");
        loadLabel();
    }

    /**
     * On success with a non-empty list, this replaces data, builds a fresh adapter and applies the
     * swipe menu again. An empty list only hides the list view, leaving the old data and adapter
     * in place. A failed result shows the server's error through setErrorToast.
     */
    private void loadLabel() {
        mRxManager.add(NetWorks.getInstance().getCommonApi().getMemoLabelList(NetParameterUtils.getParameterMapToUid(this))
                .compose(RxSchedulerHelper.<BaseBean<List<MemoLabelBean>>>io_main())
                .subscribe(new Subscriber<BaseBean<List<MemoLabelBean>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<List<MemoLabelBean>> listBaseBean) {
                        if (listBaseBean.result == 1) {
                            if (listBaseBean.data.size() > 0) {
                                lv_label.setVisibility(View.VISIBLE);
                                data = listBaseBean.data;
                                // Matching is by name, and every match is checked. If two labels
                                // share a name, the later one sets label_index and labelId. For
                                // example, an incoming "工作" that matches row 2 checks that row and
                                // takes its index and id as the choice.
                                if (!TextUtil.isEmpty(labelName) && !"无标签".equals(labelName)) {
                                    for (int i = 0; i < data.size(); i++) {
                                        if (labelName.equals(data.get(i).getLabel_name())) {
                                            data.get(i).setCheck(true);
                                            label_index = data.get(i).getLabel_index();
                                            AddRemindMemoUtils.labelId = data.get(i).getId();
                                        }
                                    }
                                }else if (TextUtils.equals(labelName, "无标签")) {
                                        radio_b_isCheck.setChecked(true);
                                    label_index = "-1";
                                    labelName = "无标签";
                                    AddRemindMemoUtils.labelId = "0";
                                    }

                                // A new adapter is created on every successful load, so later
                                // clicks index into this list through data.
                                adapter = new SelectLabelAdapter(data, LabelActivity.this);
                                lv_label.setAdapter(adapter);
                                setMenuCreator();
                            } else {
                                lv_label.setVisibility(View.GONE);
                            }
                        } else {
                            setErrorToast(listBaseBean);
                        }
                    }
                }));
    }

}
