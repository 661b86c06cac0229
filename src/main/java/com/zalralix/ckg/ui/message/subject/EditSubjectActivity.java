/*
 * Shows, adds, renames and deletes the chat subjects of a one-to-one chat or a group chat, with
 * every change sent to the server through Rx requests. The intent extras choose group (gid) or
 * one-to-one (to_uid). For groups, a creator or director check runs first and decides isCreator
 * before the list loads. A successful load rebuilds mBeanList as a local default entry at index 0
 * followed by the server subjects, and saves those server subjects to the local database. One
 * reused dialog serves both add and rename. Click handlers record curPosition and delete_id, which
 * the confirm and response callbacks read later, and all subscriptions sit in one RxManager that
 * is cleared in onDestroy.
 */
package com.zalralix.ckg.ui.message.subject;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.quadevo.base.views.dialog.CommonDialog;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.xmpp.xmpp.bean.CheckCreatorBean;
import com.quadevo.xmpp.xmpp.bean.MessageThemeDataBean;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.quadevo.xmpp.xmpp.util.Utils;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.mylibrary.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class EditSubjectActivity extends BaseActivity {

    private SecondTitleBarViewImg titleBar;
    /**
     * Backing list for the adapter. After a successful load, index 0 holds the entry from
     * createDefaultTheme. curPosition indexes into this list.
     */
    private List<MessageThemeDataBean> mBeanList;
    /**
     * Set only for one-to-one chats (chat_type other than 1). In group chats it stays null but is
     * still passed to the request builders.
     */
    public String to_uid;
    /**
     * Set only when chat_type is 1. Otherwise it stays null and is passed along with to_uid.
     */
    public String gid;
    public int chat_type;
    private Dialog subjectDialog;
    private EditText ed_set_name;
    private TextView etTitle, tv_hint;
    private SwipeMenuCreator mCreator;
    private SwipeMenuListView lv_subject_list;
    private View viewDialog;
    /**
     * true takes the branch in initLoad that checks the group creator. false forces isCreator to
     * false for every chat type.
     */
    private boolean formal = true;
    private RxManager mRxManager = new RxManager();
    /**
     * Read when rows are drawn and when swipe menus are built, so it has to be settled before
     * loadThemeList notifies the adapter.
     */
    private boolean isCreator = false;
    private RelativeLayout rl_hint_create;
    /**
     * Written by the swipe menu and the delete icon, then read when the delete dialog's confirm
     * button is pressed.
     */
    private String delete_id;
    /**
     * Row most recently chosen for edit or delete. The rename and delete callbacks read it when
     * the response arrives, not when the request is sent.
     */
    private int curPosition;
    private CommonDialog deleteDialog;
    private EditSubjectAdapter subjectAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_subject);
    }

    public void initData() {
        super.initData();
        // A missing extra gives 0, which takes the one-to-one path and reads to_uid.
        chat_type = getIntent().getIntExtra("CHAT_TYPE", 0);
        if (chat_type == 1) {
            gid = getIntent().getStringExtra("gid");
        } else {
            to_uid = getIntent().getStringExtra("to_uid");
        }
        mBeanList = new ArrayList<>();
    }

    public void initTitleView() {
        super.initTitleView();
        titleBar = findViewById(R.id.rl_titlebar);
        titleBar.setIvRight(R.drawable.more);
        titleBar.setTitleText("主题管理");
        titleBar.getIvRight().setVisibility(View.VISIBLE);
        titleBar.setBtnLeftOnclickListener(this);
        titleBar.setBtnRightOnclickListener(this);
    }

    @Override
    protected void click(View view) {
        super.click(view);
        int i = view.getId();
        if (i == R.id.iv_left) {
            finish();
        } else if (i == R.id.iv_right) {
            // The right title icon opens the dialog in add mode: type 0, with no id or name.
            showEditSubject(0, null, null);
        }
    }

    public void initView() {
        lv_subject_list = findViewById(R.id.lv_subject_list);
        rl_hint_create = findViewById(R.id.rl_hint_create);
        tv_hint = findViewById(R.id.tv_hint);
        subjectAdapter = new EditSubjectAdapter();
        lv_subject_list.setAdapter(subjectAdapter);
    }


    /**
     * Only view type 1 rows (server subjects, id not "0") get a swipe menu. Menu index 0 is always
     * edit. Index 1 is delete and exists only when isCreator was true when the menu was built.
     */
    private void addSwipeMenuItem() {
        mCreator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                if (menu.getViewType() == 1) {
                    menu.addMenuItem(createMenu(R.color.btn_login_bg_normal, "编辑", -1));
                    if (isCreator)
                        menu.addMenuItem(createMenu(R.color.delete_btn_nor, "删除", -1));
                }
            }
        };
        lv_subject_list.setMenuCreator(mCreator);
        lv_subject_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                MessageThemeDataBean dataBean = mBeanList.get(position);
                curPosition = position;
                // index follows the order the items were added in create, so case 1 can only occur
                // for a creator.
                switch (index) {
                    case 0:
                        showEditSubject(1, dataBean.id, dataBean.subject);
                        break;
                    case 1:
                        delete_id = dataBean.id;
                        showDeleteDialog();
                        break;
                }

            }
        });
    }

    private void showDeleteDialog() {
        // The dialog is built once and then reused. handleConfirm reads delete_id at click time,
        // so later deletions use the newest id.
        if (deleteDialog == null) {
            deleteDialog = new CommonDialog(this, true, false, true, new CommonDialog.OnClickLister() {
                @Override
                public void handleConfirm() {
                    deleteSubject(delete_id);
                }

                @Override
                public void handleCancel() {

                }
            });
            deleteDialog.setMsg("删除", "删除后将无法查看该主题内的消息!");
        }
        deleteDialog.show("");
    }

    private SwipeMenuItem createMenu(int colorRes, String title, int titleColor) {
        SwipeMenuItem item = new SwipeMenuItem(this);
        item.setBackground(colorRes);
        // 50 dp is converted to pixels for the current screen density.
        item.setWidth(Utils.dip2px(this, 50));
        item.setTitle(title);
        item.setTitleSize(14);
        item.setTitleColor(titleColor);
        return item;
    }

    public void initLoad() {
        super.initLoad();
        if (formal) {//正式
            if (chat_type == 1) {
                checkCreator();
            } else {
                // In one-to-one chats the user may always delete subjects.
                isCreator = true;
                loadThemeList();
            }
        } else {//测试
            isCreator = false;
            loadThemeList();
        }
    }


    /**
     * 检查是否为创建人及群主
     */
    private void checkCreator() {
        // Passes an empty string in the to_uid slot of the parameter builder. The subject list
        // loads only when the response has result 1; on a network error or another result code,
        // the list stays empty.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .checkCreator(NetJsonParameterUtils.getSubjectList(this, "", gid))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<CheckCreatorBean>>() {
                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: ", e);
                        showToast("加载失败，请检查网络");
                    }

                    @Override
                    public void onNext(BaseBean<CheckCreatorBean> baseBean) {
                        if (baseBean.result == 1) {
                            CheckCreatorBean bean = baseBean.data;
                            // Ordinary groups (isNodeGroup 0) are judged by the creator fields;
                            // any other value uses the director fields. When the group has no
                            // creator or director, isCreator stays false and a hint explains why
                            // deletion is unavailable.
                            if (bean.isNodeGroup == 0) {//非业务组
                                if (bean.hasCreator == 1) {//存在群主
                                    if (bean.isCreator == 1) {//为群主
                                        isCreator = true;
                                    }
                                } else {
                                    rl_hint_create.setVisibility(View.VISIBLE);
                                    tv_hint.setText("该群无群主，无法删除主题，可在企业中心设置群主");
                                }
                            } else {
                                if (bean.hasDirector == 1) {//有主管
                                    if (bean.isDirector == 1) {//为主管
                                        isCreator = true;
                                    }
                                } else {
                                    rl_hint_create.setVisibility(View.VISIBLE);
                                    tv_hint.setText("该群无主管，无法删除主题，可在企业中心设置主管");
                                }
                            }
                            // Runs after isCreator is decided, so the first render shows the
                            // correct delete icons.
                            loadThemeList();
                        } else {
                            setErrorToast(baseBean);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }

    /**
     * 获取主题列表
     */
    private void loadThemeList() {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getSubjectList(NetJsonParameterUtils.getSubjectList(this, to_uid, gid))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<List<MessageThemeDataBean>>>() {
                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: ", e);
                        showToast("加载失败，请检查网络");
                    }

                    @Override
                    public void onNext(BaseBean<List<MessageThemeDataBean>> baseBean) {
                        if (baseBean.result == 1) {
                            // The list is cleared, then the default entry goes first and the
                            // server entries follow. Server item k therefore sits at list position
                            // k + 1. For example, three server subjects give a list of size 4,
                            // with the first server subject at position 1.
                            mBeanList.clear();
                            mBeanList.add(createDefaultTheme());
                            mBeanList.addAll(baseBean.data);
                            subjectAdapter.notifyDataSetChanged();
                            if (baseBean.data.size() > 0) {
                                // Only the server subjects are saved; the local default entry is
                                // never written to the database.
                                updateSubjectName(baseBean.data);
                            }
                        } else {
                            setErrorToast(baseBean);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }

    /**
     * Built locally and never sent to the server. The id "0" is what getItemViewType checks to
     * leave this row without a swipe menu.
     */
    private MessageThemeDataBean createDefaultTheme() {
        MessageThemeDataBean bean = new MessageThemeDataBean();
        bean.subject = "默认主题";
        bean.id = "0";
        return bean;
    }


    //更新本地数据库的主题
    private void updateSubjectName(List<MessageThemeDataBean> mBeanList) {
        for (MessageThemeDataBean bean : mBeanList) {
            SQLiteDBService.getInstance().saveMessageTheme(bean, true);
        }
    }

    @Override
    protected void onDestroy() {
        // Dropping the subscriptions stops late responses from touching views and lists after the
        // screen is gone.
        if (mRxManager != null)
            mRxManager.clear();
        super.onDestroy();
    }

    /**
     * Blocks a second confirm tap while a request is running. The validation failures below reset
     * it, and so do onCompleted and onError of the add and rename requests. Delete does not use
     * it.
     */
    boolean isClick = false;

    /**
     * 编辑/添加主题
     *
     * @param type 1编辑 else添加
     */
    private void showEditSubject(int type, String subject_id, String subject_name) {
        // The view and dialog are inflated on first use only, and the cancel listener is attached
        // just once.
        if (subjectDialog == null) {
            viewDialog = LayoutInflater.from(this).inflate(R.layout.view_theme_name_dialog, null);
            subjectDialog = DialogUtil.getCenterDialog(this, viewDialog, false);
            ed_set_name = (EditText) viewDialog.findViewById(R.id.ed_set_name);
            // setMaxEms limits the field's width in ems, not the number of characters that can be
            // typed.
            ed_set_name.setMaxEms(10);
            etTitle = (TextView) viewDialog.findViewById(R.id.tv_title);
            viewDialog.findViewById(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    subjectDialog.dismiss();
                }
            });

        }
        ed_set_name.setHint("请输入2-15个字以内主题名称");
        if (type == 1) {
            etTitle.setText("重命名主题");
            // Rename mode needs a non-null subject_name. The cursor is placed at the end of the
            // pre-filled text.
            ed_set_name.setText(subject_name);
            ed_set_name.setSelection(subject_name.length());
        } else {
            ed_set_name.setText("");
            etTitle.setText("添加新主题");
        }
        // The confirm listener is replaced on every show, so it captures this call's type and
        // subject_id rather than those of an earlier call.
        viewDialog.findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClick) return;
                isClick = true;
                // The name is trimmed before validation. For example, "  a " becomes "a" (length
                // 1) and fails the two-character rule. Text equal to the default entry's name is
                // refused.
                String s_name = ed_set_name.getText().toString().trim();
                if (TextUtils.isEmpty(s_name)) {
                    isClick = false;
                    showToast("主题名不能为空");
                    return;
                }
                if (s_name.length() < 2) {
                    isClick = false;
                    showToast("主题名不能少于两个字符");
                    return;
                }
                if (s_name.equals("默认主题")) {
                    isClick = false;
                    showToast("聊天主题已存在");
                    return;
                }
                if (type == 1) {
                    editSubjectName(s_name, subject_id);
                } else {
                    addMessageTheme(s_name);
                }
                // The dialog closes as soon as the request is sent. The outcome shows later as a
                // list update or a toast.
                subjectDialog.dismiss();
            }
        });
        subjectDialog.show();
    }


    /**
     * 编辑主题名称
     */
    private void editSubjectName(String s_name, String subject_id) {
        // On result 1, only the in-memory entry at curPosition gets the new name. The local
        // database is not updated here.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .changeSubject(NetJsonParameterUtils.editSubjectName(this, subject_id, s_name))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {

                    @Override
                    public void onCompleted() {
                        isClick = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        isClick = false;
                        Mylog.e("addMessageTheme", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> s) {
                        if (s.result == 1) {
                            mBeanList.get(curPosition).subject = s_name;
                            subjectAdapter.notifyDataSetChanged();
                        } else {
                            setErrorToast(s);
                        }
                    }
                }));
    }

    /**
     * 添加主题
     */
    private void addMessageTheme(String s_name) {
        // Sends both gid and to_uid; whichever does not apply to this chat type is null. A
        // successful add appends the returned bean to the end of the list.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .addSubject(NetJsonParameterUtils.addSubject(this, gid, to_uid, s_name))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<MessageThemeDataBean>>() {

                    @Override
                    public void onCompleted() {
                        isClick = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        isClick = false;
                        showToast("添加失败，请检查网络");
                    }

                    @Override
                    public void onNext(BaseBean<MessageThemeDataBean> baseBean) {
                        if (baseBean.result == 1) {
                            mBeanList.add(baseBean.data);
                            subjectAdapter.notifyDataSetChanged();
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    /**
     * 删除主题
     */
    private void deleteSubject(String subject_id) {
        // Reuses the rename parameter builder with an empty name to identify the subject. A
        // successful delete removes the row at curPosition.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .delSubject(NetJsonParameterUtils.editSubjectName(this, subject_id, ""))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("删除失败，请检查网络");
                    }

                    @Override
                    public void onNext(BaseBean<String> s) {
                        if (s.result == 1) {
                            showToast("删除成功");
                            mBeanList.remove(curPosition);
                            subjectAdapter.notifyDataSetChanged();
                        } else {
                            setErrorToast(s);
                        }
                    }
                }));

    }

    /**
     * Reads mBeanList directly, so changes to that list appear after notifyDataSetChanged.
     */
    private class EditSubjectAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return mBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        /**
         * Two types let the swipe menu library tell the default row (type 0) from server rows
         * (type 1).
         */
        @Override
        public int getViewTypeCount() {
            // menu type count
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Only the entry with id "0" is type 0. Every server subject is type 1.
            if ("0".equals(mBeanList.get(position).id)) {
                // normal item
                return 0;
            } else {
                // delete and edit item
                return 1;
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(EditSubjectActivity.this, R.layout.item_edit_subject, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_subject_name = (TextView) convertView.findViewById(R.id.tv_subject_name);
                viewHolder.iv_subject_edit = (ImageView) convertView.findViewById(R.id.iv_subject_edit);
                viewHolder.iv_subject_del = (ImageView) convertView.findViewById(R.id.iv_subject_del);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_subject_name.setText(mBeanList.get(position).subject);
            // Hides the icons by position, not by id. This matches getItemViewType because the
            // default entry always sits at index 0 after a load.
            if (position == 0) {
                viewHolder.iv_subject_edit.setVisibility(View.GONE);
                viewHolder.iv_subject_del.setVisibility(View.GONE);
            } else {
                viewHolder.iv_subject_edit.setVisibility(View.VISIBLE);
                if (isCreator) {
                    viewHolder.iv_subject_del.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iv_subject_del.setVisibility(View.GONE);
                }
            }
            // Listeners are attached on every bind because recycled row views would otherwise keep
            // a listener for an old position.
            viewHolder.iv_subject_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    curPosition = position;
                    showEditSubject(1, mBeanList.get(position).id, mBeanList.get(position).subject);

                }
            });
            viewHolder.iv_subject_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same bookkeeping as the swipe menu's delete case, so showDeleteDialog works
                    // the same from either entry point.
                    curPosition = position;
                    delete_id = mBeanList.get(position).id;
                    showDeleteDialog();
                }
            });
            return convertView;
        }
    }

    /**
     * Cached child views are stored in the row's tag, so findViewById runs only when a row is
     * first inflated.
     */
    class ViewHolder {
        TextView tv_subject_name;
        ImageView iv_subject_del;
        ImageView iv_subject_edit;
    }
}
