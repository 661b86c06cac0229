/*
 * Screen for managing chat groups: it loads the group list from the server into a RecyclerView and
 * lets the user create, rename, delete and reorder groups, add conversations to a group, and
 * switch grouping on or off. When started with a non-empty type extra, it instead lets the user
 * pick a target group to move one conversation into. The int managerType sets the mode (0 manage,
 * 1 sort, 2 pick); the click handler, the drag callback and the adapter, through setCurrentType,
 * all read it. Every network call is added to mRxManager; sort, delete and rename call initLoad
 * again on success so the list matches the server. A NOTIFY_MESSAGE_GROUP broadcast also triggers
 * initLoad, and the open/closed grouping state is kept in step with MessageManager.
 */
package com.zalralix.ckg.ui.message.group;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.base.views.popuwindow.TrianglePopupWindow;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.ChatGroupDataBean;
import com.quadevo.common.bean.PopupItemBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.MessageManager;
import com.zalralix.ckg.ui.message.adapter.GroupDataHolder;
import com.zalralix.ckg.ui.message.adapter.GroupManagerRcAdapter;
import com.zalralix.ckg.utils.CommonVar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscriber;

/**
 * 聊天分组的 页面
 * <p>
 * 创建聊天分组
 * <p>
 * 启动  需要  startType  id  groupId
 */
public class GroupManagerActivity extends BaseActivity {

    RelativeLayout rl_sort_chat_group;
    RelativeLayout rl_create_chat_group;
    RelativeLayout rl_group_title;
    RelativeLayout rl_group_mange;
    Button btn_group_change_check;
    Button btn_add_group_chat;

    TextView tv_group_sort;
    TextView tv_group_manage;

    TrianglePopupWindow chatGroupPopupWindow;
    private List<PopupItemBean> chatGroupLists;

    RecyclerView rc_message_list;

    GroupManagerRcAdapter adapter;
    /**
     * Handed to the adapter through setDataList; initLoad clears and refills this same list
     * object, and the popup actions, moveMsgGroup and sortMessageGroup read groups from it by
     * position or in order.
     */
    private List<ChatGroupDataBean> list = new ArrayList<>();

    /**
     * Every request in this class is added here, so clearing it in onDestroy covers all of them.
     */
    RxManager mRxManager;
    private MyReceiver myReceiver;
    private Dialog createChatGroupDialog;
    private TextView tv_hint;
    private TextView tv_next;
    private EditText ed_create_chat_group;

    SecondTitleBarViewTv rl_titlebar;

    /**
     * Read from the type extra. When it is non-empty the screen starts in pick mode (managerType
     * 2), initLoad filters the list, and moveMsgGroup sends it to the server together with id.
     */
    private String startType;

    private String id;
    /**
     * Group the conversation is in now; initLoad drops the group with this id from the pick list,
     * and drops type 2 groups when it is empty.
     */
    private String groupId;
    private int managerType; //0 管理  1 排序  2 选择分组
    private ImageView iv_open_group_switch;
    /**
     * Mirrors the server switch state; it changes only after a successful enableGroupChatSetting
     * response, not on the tap itself.
     */
    boolean groupIsOpen;
    /**
     * Gate that blocks a second switch request while one is in flight and for 300 ms after it
     * ends.
     */
    boolean isEnableSetting;
    boolean isMoveError;
    int errorAdapterPosition;
    private TextView tv_balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_chat_group_manager);
        mRxManager = new RxManager();
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConstantReceiver.NOTIFY_MESSAGE_GROUP);
        // Registered here and unregistered in onDestroy, so the screen reloads on group-change
        // broadcasts only while it exists.
        registerReceiver(myReceiver, filter);

        startType = getIntent().getStringExtra("type");
        id = getIntent().getStringExtra("id");
        groupId = getIntent().getStringExtra("groupId");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the receiver after unregistering keeps a repeated onDestroy from unregistering
        // it twice.
        if (myReceiver != null) {
            this.unregisterReceiver(myReceiver);
            myReceiver = null;
        }
        if (mRxManager != null) {
            mRxManager.clear();
        }
    }

    @Override
    public void initTitleView() {
        rl_titlebar = findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText("分组管理");
        rl_titlebar.setTvRightName("确定");
        rl_titlebar.setCommonTitle(0, 0, View.GONE);
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.setTvRightOnclickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_group_chat:
                // Clearing both rename fields makes showCreateChatGroupDialog open in create mode
                // rather than reuse the last rename target.
                renameId = null;
                renameGroupName = null;
                showCreateChatGroupDialog(); //创建分组
                break;

            case R.id.iv_left:
                // In sort mode the back button leaves sort mode instead of closing the screen: it
                // restores the manage layout and reloads from the server, which throws away any
                // drag order that was not submitted.
                if (managerType == 1) {
                    rl_create_chat_group.setVisibility(View.VISIBLE);
                    rl_titlebar.setCommonTitle(0, 0, View.GONE);
                    rl_group_title.setVisibility(View.VISIBLE);
                    tv_group_sort.setVisibility(View.VISIBLE);
                    tv_group_manage.setText("分组管理");
                    managerType = 0;
                    adapter.setCurrentType(managerType);
                    initLoad();
                    return;
                }
                finish();
                break;

            case R.id.tv_group_sort:
                // Entering sort mode hides the title, sort and create rows so only the draggable
                // list and the confirm controls remain; getMovementFlags allows drags once
                // managerType is not 0.
                managerType = 1;
                rl_group_title.setVisibility(View.GONE);
                tv_group_sort.setVisibility(View.GONE);
                tv_group_manage.setText("上下拖动分组调整排序");
                rl_create_chat_group.setVisibility(View.GONE);
                rl_titlebar.setCommonTitle(0, 0, View.VISIBLE);
                adapter.setCurrentType(managerType);
                adapter.notifyDataSetChanged();
                break;

            case R.id.btn_group_change_check:
                // In pick mode a group must be selected first; the adapter reports -1 when none
                // is, and moveMsgGroup would index list with it.
                if (managerType == 2) {
                    if (adapter != null && adapter.getCurrentPosition() == -1) {
                        showToast("请先选择一个分组");
                        return;
                    }
                    moveMsgGroup(); //移动分组
                } else {
                    // In any other mode this button returns to manage mode and submits the current
                    // list order to the server.
                    rl_create_chat_group.setVisibility(View.VISIBLE);
                    rl_titlebar.setCommonTitle(0, 0, View.GONE);
                    managerType = 0;
                    adapter.setCurrentType(managerType);
                    sortMessageGroup();
                }
                break;

            case R.id.tv_right:
                // Same choice as btn_group_change_check, but with an extra empty-list check;
                // outside pick mode it also restores the title and sort views before submitting
                // the order.
                if (adapter == null) return;
                if (list == null || list.size() == 0) {
                    showToast("暂无分组");
                    return;
                }
                if (managerType == 2) {

                    if (adapter != null && adapter.getCurrentPosition() == -1) {
                        showToast("请先选择一个分组");
                        return;
                    }

                    moveMsgGroup(); //移动分组
                } else {
                    rl_create_chat_group.setVisibility(View.VISIBLE);
                    rl_titlebar.setCommonTitle(0, 0, View.GONE);
                    managerType = 0;
                    adapter.setCurrentType(managerType);
                    rl_group_title.setVisibility(View.VISIBLE);
                    tv_group_sort.setVisibility(View.VISIBLE);
                    tv_group_manage.setText("分组管理");
                    sortMessageGroup();
                }
                break;
            case R.id.iv_open_group_switch:
                // Service users may not toggle grouping; the check runs before any request is
                // made.
                if (MessageManager.getInstance().isServiceUser()) {
                    showToast("客服人员不能关闭分组");
                    return;
                }
                closeGroupChat();
                break;
            default:
                break;
        }
    }

    /**
     * 关闭分组  或开启分组
     */
    private void closeGroupChat() {
        // Asks for the opposite of the current state; groupIsOpen itself flips only when the
        // server confirms.
        enableGroupChatSetting(!groupIsOpen);
    }

    // 开启或关闭分组
    public void enableGroupChatSetting(final boolean isOpen) {
        // Ignores taps while a request is pending; isEnableSetting is set before subscribing and
        // cleared only by the delayed runnables below.
        if (isEnableSetting)
            return;

        isEnableSetting = true;
        mRxManager.add(NetWorks.getInstance()
                .getCommonRequestJsonApi()
                .enableGroupChatSetting(NetJsonParameterUtils.enableGroupChatSetting(GroupManagerActivity.this, isOpen))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onCompleted() {
                        // Under the Rx contract a subscriber gets either onCompleted or onError as
                        // its last call, so each path schedules the same 300 ms reset of the gate
                        // on the shared handler.
                        CommonVar.getInstance().getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isEnableSetting = false;
                            }
                        }, 300);
                    }

                    @Override
                    public void onError(Throwable e) {
                        CommonVar.getInstance().getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isEnableSetting = false;
                            }
                        }, 300);
                        showToast("开启分组失败");
                    }

                    @Override
                    public void onNext(BaseBean<Boolean> booleanBaseBean) {
                        // Success needs both result 1 and non-null data; only then are the local
                        // flag, MessageManager and the switch image updated together.
                        if (booleanBaseBean.result == 1 && booleanBaseBean.data != null) {
                            groupIsOpen = isOpen;
                            MessageManager.getInstance().setOpenChatGroup(groupIsOpen);
                            if (groupIsOpen) {
                                iv_open_group_switch.setImageResource(R.drawable.switch_on);
                            } else {
                                iv_open_group_switch.setImageResource(R.drawable.switch_off);
                            }

                            // After a successful toggle, the create dialog opens at once if
                            // MessageManager's isCreateGroup reports true.
                            if (MessageManager.getInstance().isCreateGroup()) {
                                showCreateChatGroupDialog();
                            }
                        } else {
                            setErrorToast(booleanBaseBean);
                        }
                    }
                })
        );
    }

    /**
     * 移动分组
     */
    private void moveMsgGroup() {
        // Both callers return early when getCurrentPosition is -1, so the index here points at the
        // group the user picked. The request sends the conversation id, startType and that group's
        // id.
        ChatGroupDataBean chatGroupDataBean = list.get(adapter.getCurrentPosition());
        mRxManager.add(NetWorks.getInstance()
                .getCommonRequestJsonApi()
                .editMessageGroupChat(NetJsonParameterUtils.editMessageGroupChat(GroupManagerActivity.this, id, startType, chatGroupDataBean.id))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("ActPersonalChatSet", "onError", e);
                        showToast("设置失败");

                    }

                    @Override
                    public void onNext(BaseBean<Boolean> booleanBaseBean) {
                        // On success the screen closes, because in pick mode its only job is done.
                        if (booleanBaseBean.result == 1) {
                            ToastUtils.showTextToast(getApplicationContext(),
                                    "设置成功", true, 60);
                            finish();
                        } else {
                            setErrorToast(booleanBaseBean);
                        }
                    }
                })
        );
    }

    @Override
    public void initView() {
        rl_sort_chat_group = findViewById(R.id.rl_sort_chat_group);
        rl_create_chat_group = findViewById(R.id.rl_create_chat_group);
        btn_group_change_check = findViewById(R.id.btn_group_change_check);

        btn_add_group_chat = findViewById(R.id.btn_add_group_chat);
        btn_add_group_chat.setOnClickListener(this);
        rl_sort_chat_group.setVisibility(View.GONE);
        rl_group_title = findViewById(R.id.rl_group_title);
        rl_group_mange = findViewById(R.id.rl_group_mange);
        tv_group_manage = findViewById(R.id.tv_group_manage);
        iv_open_group_switch = findViewById(R.id.iv_open_group_switch);
        iv_open_group_switch.setOnClickListener(this);

        tv_group_sort = findViewById(R.id.tv_group_sort);
        tv_group_sort.setOnClickListener(this);

        rc_message_list = findViewById(R.id.rc_message_list);
        rc_message_list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GroupManagerRcAdapter(this);
        adapter.setDataList(list);
        rc_message_list.setAdapter(adapter);

        // Drag reordering is handled by the callback field below, attached to the list here.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(rc_message_list);

        // The switch image starts from MessageManager's stored state, not from a server request.
        groupIsOpen = MessageManager.getInstance().isOpenChatGroup();
        if (groupIsOpen) {
            iv_open_group_switch.setImageResource(R.drawable.switch_on);
        } else {
            iv_open_group_switch.setImageResource(R.drawable.switch_off);
        }

        // Pick mode hides the manage and title rows and tells the adapter its type before the list
        // loads.
        if (!TextUtils.isEmpty(startType)) { //如果是添加会话到分组  默认是 修改分组
            managerType = 2;
            rl_group_mange.setVisibility(View.GONE);
            rl_group_title.setVisibility(View.GONE);
            rl_create_chat_group.setVisibility(View.VISIBLE);
            rl_titlebar.setCommonTitle(0, 0, View.VISIBLE);
            adapter.setCurrentType(managerType);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Drag rules for the group list. Items move only vertically and only one position per step,
     * and holders whose isSort is false can neither be dragged nor be dropped onto.
     */
    ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int flags;
            // Returning 0 flags disables dragging entirely, so rows can be dragged only in sort
            // and pick modes.
            if (managerType == 0) { //管理模式不能拖动
                return 0;
            }
            if (viewHolder instanceof GroupDataHolder) {

                GroupDataHolder groupDataHolder = (GroupDataHolder) viewHolder;
                // A GroupDataHolder with isSort false gets no movement flags, so it cannot be
                // picked up. Other holder types always get UP and DOWN.
                if (!groupDataHolder.isSort) {
                    return 0;
                }
                // Swipe flags are 0, so rows can never be swiped away, only dragged up or down.
                flags = makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0); //处理移动
            } else {
                flags = makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0); //处理移动
            }
            return flags;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Refuses to move onto a non-sortable GroupDataHolder and records the refusal in
            // isMoveError and errorAdapterPosition.
            if (target instanceof GroupDataHolder) {
                if (viewHolder instanceof GroupDataHolder) {
                    Mylog.i("=====================onMove");
                    final GroupDataHolder groupDataHolder = (GroupDataHolder) target;
                    if (!groupDataHolder.isSort) {
                        isMoveError = true;
                        errorAdapterPosition = target.getAdapterPosition();
                        return false;
                    }
                }
            }
            // Only neighbouring rows may swap. For example, dragging from position 3 to 4 gives a
            // difference of 1 and is allowed, while 3 to 5 gives 2 and returns false, so
            // ItemTouchHelper keeps trying one step at a time.
            if (target.getAdapterPosition() - viewHolder.getAdapterPosition() == 1
                    || viewHolder.getAdapterPosition() - target.getAdapterPosition() == 1) {

            } else {
                return false;
            }

            Mylog.i("=====================onMove===========" + (viewHolder.getAdapterPosition() - target.getAdapterPosition()));
            // Both calls use the adapter positions from before the swap; the view move is
            // announced first, then the two entries in the adapter's list are swapped so the data
            // matches what is shown.
            adapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            Collections.swap(adapter.getmList(), viewHolder.getAdapterPosition(), target.getAdapterPosition());

            return true;
        }

        // Swipe flags are 0 in getMovementFlags, so this only logs.
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            Mylog.i("=====================onSwiped");
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return super.isItemViewSwipeEnabled();
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            Mylog.i("=====================onSelectedChanged" + actionState);
            // Runs when a drag starts and when it ends, so isMoveError starts out false for each
            // new drag.
            isMoveError = false;
        }

    };

    @Override
    public void initListener() {
        btn_group_change_check.setOnClickListener(this);

        adapter.setViewClickLister(new GroupManagerRcAdapter.OnViewClickLister() {
            @Override
            public void doViewClick(View view, int position) {
                // The position is stored before the mode check, so currentClick always names the
                // last tapped row. The popup listener reads it later to choose the target group.
                currentClick = position;
                if (managerType == 1) return; //拖动分组 不处理
                showChatGroupMore(view);
            }

            @Override
            public void doViewCreateGroupClick() {
                renameId = null;
                renameGroupName = null;
                showCreateChatGroupDialog();
            }
        });

        adapter.setViewItemClickLister(new GroupManagerRcAdapter.OnViewItemClickLister() {
            @Override
            public void doViewItemClick(int position) {
            }
        });
    }

    private int currentClick;

    private void showChatGroupMore(View view) {
        // The popup and its listener are built once and reused; the listener reads currentClick at
        // tap time rather than capturing a position.
        if (chatGroupPopupWindow == null) {
            chatGroupLists = new ArrayList<>();
            chatGroupPopupWindow = new TrianglePopupWindow(this, (ArrayList) chatGroupLists);
            chatGroupPopupWindow.setPopupOnItemClickListener(new TrianglePopupWindow.PopupOnItemClickListener() {
                @Override
                public void onItemClick(PopupItemBean itemBean, int pos) {
                    // Actions are matched by item name, so these strings must stay identical to
                    // the ones added to chatGroupLists below.
                    if (itemBean.itemName.equals("添加会话")) {
                        // Only groups of type 0 accept any of the three actions; every other type
                        // is rejected with a toast before a request is made.
                        if (list.get(currentClick).type != 0) { //默认分组不能添加会话
                            showToast("默认分组不能添加会话");
                            return;
                        }
                        groupAddMessage(list.get(currentClick)); //分组添加会话
                    } else if (itemBean.itemName.equals("重命名")) {
                        if (list.get(currentClick).type != 0) { //默认分组不能 重命名
                            showToast("默认分组不能重命名");
                            return;
                        }
                        renameId = list.get(currentClick).id;
                        renameGroupName = list.get(currentClick).name;
                        showCreateChatGroupDialog();
                    } else if (itemBean.itemName.equals("删除分组")) {
                        if (list.get(currentClick).type != 0) { //默认分组不能删除
                            showToast("默认分组不能删除");
                            return;
                        }
                        deleteMessageGroup(list.get(currentClick).id);
                    }
                }
            });
        }
        // Items are rebuilt on every show, so the menu always holds exactly these three entries in
        // this order.
        chatGroupLists.clear();
        PopupItemBean popupItemBean = new PopupItemBean("添加会话", android.graphics.Color.TRANSPARENT);
        chatGroupLists.add(popupItemBean);

        PopupItemBean popupItemBean4 = new PopupItemBean("重命名", android.graphics.Color.TRANSPARENT);
        chatGroupLists.add(popupItemBean4);

        PopupItemBean popupItemBean5 = new PopupItemBean("删除分组", android.graphics.Color.TRANSPARENT);
        chatGroupLists.add(popupItemBean5);
        chatGroupPopupWindow.notifyDataSetChanged();
        chatGroupPopupWindow.show(view);
    }

    /**
     * 创建分组  或重命名分组
     */
    private void showCreateChatGroupDialog() {
        // The dialog and its views are inflated once; later calls only reset texts, so the
        // listeners read the current renameId and renameGroupName when tapped.
        if (createChatGroupDialog == null) {
            View view = View.inflate(this, R.layout.dialog_add_chat_group, null);
            createChatGroupDialog = DialogUtil.getCenterDialog(this, view, true);
            tv_hint = view.findViewById(R.id.tv_hint);
            tv_next = view.findViewById(R.id.tv_next);
            tv_balance = view.findViewById(R.id.tv_balance);

            ed_create_chat_group = view.findViewById(R.id.ed_create_chat_group);
            tv_hint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createChatGroupDialog.cancel();
                }
            });

            tv_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String groupName = ed_create_chat_group.getText().toString().trim();
                    if (TextUtils.isEmpty(groupName)) {
                        showToast("请输入分组名称");
                        return;
                    }
                    // An empty renameId means create: the name is passed on to the selector
                    // screen. Otherwise it is a rename, and an unchanged name is rejected before
                    // any request.
                    if (TextUtils.isEmpty(renameId)) {
                        nextCreateChatGroup(groupName);
                    } else {
                        if (groupName.equals(renameGroupName)) {
                            showToast("分组名称无变化");
                            return;
                        }
                        renameMessageGroup(groupName);
                    }
                    // Reached only after a valid action; on an empty or unchanged name the earlier
                    // return keeps the dialog open.
                    createChatGroupDialog.cancel();
                }
            });
        }

        // In rename mode the field is filled with the old name and the cursor placed after it; in
        // create mode the field is cleared, so text from the previous use does not stay.
        if (!TextUtils.isEmpty(renameGroupName)) {
            tv_balance.setText("重命名");
            tv_next.setText("确定");
            ed_create_chat_group.setText(renameGroupName);
            ed_create_chat_group.setSelection(renameGroupName.length());
        } else {
            tv_balance.setText("对聊天进行分组");
            tv_next.setText("下一步");
            ed_create_chat_group.setText("");
        }

        createChatGroupDialog.show();
    }

    /**
     * Dialog mode state: both null or empty means create. The popup's rename action fills them
     * from the tapped group.
     */
    private String renameId;
    private String renameGroupName;

    /**
     * 新建分组
     */
    private void nextCreateChatGroup(String groupName) { //跳进去  创建分组
        // Only the name is passed; the server-side creation is left to ChatSelectorActivity, so
        // this screen refreshes only if it later gets a NOTIFY_MESSAGE_GROUP broadcast.
        Intent intent = new Intent(this, ChatSelectorActivity.class);
        intent.putExtra("name", groupName);
        startActivity(intent);
    }

    private int total;
    /**
     * 页码
     */
    private int page = 1;
    /**
     * 每页显示数
     */
    private int pageSize = 20;
    /**
     * Never assigned in this class, so each load sends state 0 together with page 1 and pageSize
     * 20, as strings.
     */
    private int state;

    @Override
    public void initLoad() { //获取 会话列表分组
        // Replaces the whole list with the server's groups. A failed call or a result other than 1
        // leaves the current list untouched and only shows a toast.
        mRxManager.add(NetWorks.getInstance()
                .getCommonRequestJsonApi()
                .getChatGroupList(NetJsonParameterUtils.getBacklogList(GroupManagerActivity.this, "" + pageSize, "" + page, "" + state))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<List<ChatGroupDataBean>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("获取分组失败");
                    }

                    @Override
                    public void onNext(BaseBean<List<ChatGroupDataBean>> listBaseBean) {
                        if (listBaseBean.result == 1) {
                            // The list is cleared only after a successful result, just before it
                            // is refilled.
                            list.clear();
                            List<ChatGroupDataBean> listData = listBaseBean.data;
                            if (listData != null && listData.size() > 0) {

                                if (!TextUtils.isEmpty(startType)) { //表示 消息移动分组  去掉 单聊 和已经移到的分组
                                    // Filters the list in place; i-- after each removal rechecks
                                    // the element that slid into slot i. For example, if entries 0
                                    // and 1 are both type 3, removing 0 sets i to -1, the loop
                                    // makes it 0, and the former entry 1 is checked and removed
                                    // too.
                                    for (int i = 0; i < listData.size(); i++) {
                                        if (listData.get(i).type == 3) {
                                            listData.remove(i);
                                            i--;
                                        } else if (listData.get(i).id.equals(groupId)) {
                                            listData.remove(i);
                                            i--;
                                        } else if (listData.get(i).type == 2 && TextUtils.isEmpty(groupId)) {
                                            listData.remove(i);
                                            i--;
                                        }
                                    }
                                }

                                list.addAll(listData);
                            } else {
                                // An empty server result still gives the adapter one blank
                                // ChatGroupDataBean, so list is never empty after a successful
                                // load.
                                ChatGroupDataBean chatGroupDataBean = new ChatGroupDataBean();
                                list.add(chatGroupDataBean);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            showToast("" + listBaseBean.message);
                        }
                    }
                })
        );
    }

    /**
     * 分组排序
     */
    private void sortMessageGroup() {
        // The server receives the ids in the current order of list, so the order after dragging is
        // what gets saved; success reloads it from the server.
        List<String> idList = new ArrayList<>();
        for (ChatGroupDataBean item : list) {
            idList.add(item.id);
        }

        mRxManager.add(NetWorks.getInstance()
                .getCommonRequestJsonApi()
                .sortMessageGroup(NetJsonParameterUtils.sortMessageGroup(this, idList))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("排序失败");
                    }

                    @Override
                    public void onNext(BaseBean<Boolean> listBaseBean) {
                        if (listBaseBean.result == 1) {
                            showToast("排序成功");
                            initLoad();
                        } else {
                            showToast("" + listBaseBean.message);
                        }
                    }
                })
        );
    }

    /**
     * 删除分组
     */
    private void deleteMessageGroup(String id) {
        // Success reloads the list rather than removing the row locally, so positions and
        // currentClick are rebuilt from server data.
        mRxManager.add(NetWorks.getInstance()
                .getCommonRequestJsonApi()
                .delMessageGroup(NetJsonParameterUtils.delMessageGroup(this, id))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("删除失败");
                    }

                    @Override
                    public void onNext(BaseBean<Boolean> listBaseBean) {
                        if (listBaseBean.result == 1) {
                            showToast("删除成功");
                            initLoad();
                        } else {
                            showToast("" + listBaseBean.message);
                        }
                    }
                })
        );
    }

    private void showDeleteChatGroupDialog() {
    }

    /**
     * 重新命名分组
     */
    private void renameMessageGroup(String newGroupName) {
        // Uses the renameId field set by the popup, not a parameter, so it must run while that
        // field still holds the target group.
        mRxManager.add(NetWorks.getInstance()
                .getCommonRequestJsonApi()
                .reNameMessageGroup(NetJsonParameterUtils.reNameMessageGroup(this, renameId, newGroupName))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("修改失败");
                    }

                    @Override
                    public void onNext(BaseBean<Boolean> listBaseBean) {
                        if (listBaseBean.result == 1) {
                            showToast("修改成功");
                            initLoad();
                        } else {
                            showToast("" + listBaseBean.message);
                        }
                    }
                })
        );
    }

    /**
     * 分组添加会话
     */
    private void groupAddMessage(ChatGroupDataBean chatGroupDataBean) {
        // Unlike nextCreateChatGroup, this also passes chatGroupId, so the selector gets the id of
        // an existing group along with its name.
        Intent intent = new Intent(this, ChatSelectorActivity.class);
        intent.putExtra("name", chatGroupDataBean.name);
        intent.putExtra("chatGroupId", chatGroupDataBean.id); //需要把分组的id 传递过去
        startActivity(intent);
    }


    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Guards against a broadcast with no action before the string comparison.
            if (intent.getAction() == null) return;

            if (intent.getAction().equals(ConstantReceiver.NOTIFY_MESSAGE_GROUP)) { //收到跟新分组的广播
                initLoad();  //重新刷新数据
            }
        }
    }
}
