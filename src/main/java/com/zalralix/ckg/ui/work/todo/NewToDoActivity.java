/*
 * Shows a server-paged to-do list in a swipe-menu list under a pull-to-refresh layout, filtered by
 * the state tab, in progress or finished. getBacklogList is the one loader. Refresh, a tab change,
 * a RESULT_OK return from the create/edit screen and an ADD_TODO broadcast all set page to 1 and
 * call it, while scrolling to the last row raises page to append the next page. A long press opens
 * a dialog that either deletes the row or starts task creation from its content. Delete, complete
 * and open requests drop the row locally through removeRow on success. All requests go into one
 * RxManager, cleared in onDestroy, which also unregisters the receiver registered in onCreate.
 */
package com.zalralix.ckg.ui.work.todo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.CustomSwipeToRefresh;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.base.views.dialog.CommonButtonDialog;
import com.quadevo.base.views.recyclerView.LoadMoreRecyclerView;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.ToDoDetailBean;
import com.quadevo.common.bean.ToDoNewDataBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.utilslibrary.UIUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.quadevo.xmpp.xmpp.util.Utils;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * 代办列表
 */
public class NewToDoActivity extends BaseActivity {
    private SecondTitleBarViewTv rl_titlebar;
    private SwipeRefreshLayout mSwipeRefresh;
    private LoadMoreRecyclerView mRecyclerView;
    private RelativeLayout rl_no_data;
    private TextView tv_todo_finish;
    private TextView tv_todo_begin;
    private RxManager rxManager;
    /**
     * 1-based page sent to the server; reset to 1 to reload from the start, raised by load-more,
     * and lowered again when a request fails so the next scroll asks for the same page.
     */
    private int page=1;
    private int pageSize=20;
    private NewListToDoAdapter adapter;
    /**
     * The same instance is handed to the adapter, so every change here shows only after
     * adapter.notifyDataSetChanged().
     */
    private List<ToDoDetailBean> list = new ArrayList<>();
    /**
     * Sent as the request filter; the tab handlers reload only when it actually changes.
     */
    private int state;//0进行中1已完成
    /**
     * True while a next-page request is in flight, so further scroll events cannot start a second
     * one; onCompleted and onError clear it.
     */
    private boolean isLoadMore;
    private ToDoReceiver toDoReceiver;
    /**
     * The dialog listener is built once and reused, so it reads the row index from this field at
     * click time rather than capturing the first position.
     */
    private int longClickPosition;
    private CommonButtonDialog buttonDialog;
    private View mFooterView;
    /**
     * Server-reported count for the current state; load-more stops when the list holds this many
     * rows, and removeRow lowers it to keep that comparison aligned.
     */
    private int total;
    /**
     * Set when a complete or open request starts; cleared after the delayed row removal or when
     * the request fails.
     */
    boolean isClick;
    LinearLayoutManager linearLayoutManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_new_to_do);
        rxManager = new RxManager();
        toDoReceiver = new ToDoReceiver();
        IntentFilter intent=new IntentFilter(ConstantReceiver.ADD_TODO);
        // Paired with the unregister in onDestroy; each ADD_TODO broadcast reloads page 1.
        registerReceiver(toDoReceiver,intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        rxManager.clear();
        // Nulling the field after unregistering keeps a repeated pass from unregistering the same
        // receiver twice.
        if(toDoReceiver!=null) {
            unregisterReceiver(toDoReceiver);
            toDoReceiver=null;
        }
    }

    @Override
    public void initTitleView() {
        // The title bar id comes from the imlibrary R class, not this module's R.
        rl_titlebar = (SecondTitleBarViewTv)findViewById(com.zalralix.imlibrary.R.id.rl_titlebar);
        // Both title-bar clicks are routed to this activity's onClick.
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.setTvRightOnclickListener(this);
        rl_titlebar.setCommonTitle(0, 0, 0);
        rl_titlebar.setTitleText("待办");
        rl_titlebar.setTvRightName("新建");
    }

    @Override
    public void initView() {
        // Built before the list view exists and attached at the end of this method.
        adapter = new NewListToDoAdapter(this, list);
        // 60dp converted to pixels for this screen's density.
        seachViewHeight = UIUtils.dip2px(this,60);
        slv_todo_list = (SwipeMenuListView) findViewById(R.id.slv_todo_list);
        swipe_layout = (CustomSwipeToRefresh) findViewById(R.id.swipe_layout);
        tv_todo_begin = (TextView)findViewById(R.id.tv_todo_begin);
        tv_todo_finish = (TextView)findViewById(R.id.tv_todo_finish);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        swipe_layout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary,
                android.R.color.holo_green_dark);
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page 1 makes onNext clear the list before adding, so a refresh replaces the rows
                // instead of appending to them.
                page = 1;
                getBacklogList();
            }
        });
        slv_todo_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Mylog.i("=======================" + scrollState + "==" + view.isFastScrollAlwaysVisible());
                // Load-more is checked only when the scroll state changes. Example: with 20 rows
                // loaded and total 45, reaching index 19 requests page 2; once 45 rows are loaded,
                // the same gesture only shows the toast.
                int lastVisibleItemPosition = slv_todo_list.getLastVisiblePosition();//获取列表最后一个可见 item 的下标
                if (!swipe_layout.isRefreshing() && !isLoadMore && lastVisibleItemPosition == list.size() - 1) {
                            // Reaching the end when everything is already loaded sends no request.
                            if(total==list.size()) {
                                showToast("无更多数据");
                                return;
                            }
                            // Set before the request so that scroll callbacks arriving before the
                            // response see a load in progress.
                            isLoadMore = true;
                            page++;
                            getBacklogList();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Mylog.i("onScroll=======================" + firstVisibleItem + "==" + visibleItemCount + "==" + totalItemCount);
            }
        });
        // Each menu gets one delete item, 72dp wide, with white 16-size text.
        mCreator=new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem=new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(R.color.delete_btn_nor);
                deleteItem.setWidth(Utils.dip2px(getApplicationContext(),72));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        slv_todo_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Returning true consumes the long press, so no item click follows it.
                showMoreDialog(i);
                return true;
            }
        });
        slv_todo_list.setAdapter(adapter);

        // Colours the tabs for the starting state, 0, which highlights the in-progress tab.
        setTitle();
    }
    int seachViewHeight;
    SwipeMenuListView slv_todo_list;
    CustomSwipeToRefresh swipe_layout;
    /**
     * Accent colour marks the active tab and gray marks the other; it must run after every change
     * of state.
     */
    private void setTitle(){
        if(state==1){
            tv_todo_finish.setTextColor(getResources().getColor(R.color.colorAccent));
            tv_todo_begin.setTextColor(getResources().getColor(R.color.gray_font));
        }else{
            tv_todo_finish.setTextColor(getResources().getColor(R.color.gray_font));
            tv_todo_begin.setTextColor(getResources().getColor(R.color.colorAccent));
        }
    }
    @Override
    public void initListener() {
        super.initListener();
        tv_todo_begin.setOnClickListener(this);
        tv_todo_finish.setOnClickListener(this);
        slv_todo_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
    }

    /**
     * 点击事件
     * @param i
     */
    public void clickItem(int i){
        // Type 1 opens the edit screen; types 2 and 3 open the chat that holds the linked message.
        // Any other type does nothing.
        ToDoDetailBean toDoDetailBean = list.get(i);
        if(list.get(i).type==1) {
            Intent intent = new Intent(this,NewCreateTodoActivity.class);
            intent.putExtra("type",1);
            intent.putExtra("todoId",list.get(i).id);
            intent.putExtra("content",list.get(i).content);
            intent.putExtra("createTime",list.get(i).createTime);
            intent.putExtra("state",list.get(i).state);
            // Shares request code 100 with createToDo, so onActivityResult reloads page 1 when the
            // screen returns RESULT_OK.
            startActivityForResult(intent,100);
        }else if(list.get(i).type==2||list.get(i).type==3) {//消息类型待办事项
            try {
                // If param is not valid JSON, the JSONException is caught below and nothing opens.
                JSONObject paramObj = new JSONObject(toDoDetailBean.param);
                String gid = paramObj.optString("gid");
                String uid = paramObj.optString("toUid");
                String toUid = paramObj.optString("fromUid");

                String msgId = paramObj.optString("messageId");
                String subjectId = paramObj.optString("subjectId");

                // A message that is recorded as deleted cannot be opened, so only a toast is
                // shown.
                if(SQLiteDBService.getInstance().getDeleteMsgByMsgId(msgId)){
                    ToastUtils.showDownToast(getApplicationContext(),"消息已删除",60);
                    return;
                }

                int chatType = 0;
                String chatCodeAccount;

                // A gid that is present and not "0" means a group chat, with the gid as the chat
                // account.
                if (!TextUtils.isEmpty(gid)&&!gid.equals("0")) {
                    chatCodeAccount = gid;
                    chatType = 1;
                } else {
                    // For a one-to-one chat the peer is picked by comparing the current user with
                    // the message sender. Example: param toUid "A", fromUid "B". If the current
                    // uid is "B", the peer is "A"; otherwise the peer is "B".
                    chatCodeAccount = uid;
                    String fromUid = toUid;
                    uid = CommonVar.getInstance().getPerferceMap().get("uid");
                    if (uid.equals(fromUid)) {
                        uid = chatCodeAccount;
                    } else {
                        uid = fromUid;
                    }
                }
                // chatType 1 passes the gid; a one-to-one chat passes "0" as the group.
                CommonVar.getInstance().startChatToSignedActivity(NewToDoActivity.this, uid, chatType == 1 ? gid : "0", subjectId, msgId, chatType, 0);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Tapping the tab that is already active changes nothing and sends no request.
        if (viewId == R.id.tv_todo_begin) {
            if(state==1) {
                state = 0;
                page = 1;
                setTitle();
                getBacklogList();
            }
        } else if (viewId == R.id.tv_todo_finish) {
            // Both tab branches reset page, recolour the tabs and reload, in that order, so the
            // request carries page 1 and the new state.
            if(state==0) {
                state = 1;
                page = 1;
                setTitle();
                getBacklogList();
            }
        } else if (viewId == R.id.iv_left) {
            finish();
        } else if (viewId == R.id.tv_right) {
            createToDo();
        }
    }

    /**
     * 创建待办
     */
    private void createToDo() {
        Intent intent = new Intent(this,NewCreateTodoActivity.class);
        intent.putExtra("type",0);
        startActivityForResult(intent,100);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result keeps the current list as it is.
        if(resultCode!= Activity.RESULT_OK)return;
        if(requestCode==100){//待办列表更新
            page=1;
            getBacklogList();
        }
    }

    @Override
    public void initLoad() {
        getBacklogList();
    }



    /**
     * 获取代办
     */
    public void getBacklogList(){
        // page and state are captured at request time so onNext can tell whether the screen has
        // moved on before the response arrived.
        final int reqPage = page;
        final int reqState = state;
        rxManager.add(NetWorks.getInstance()
                .getCommonRequestJsonApi()
                .getBacklogList(NetJsonParameterUtils.getBacklogList(this,""+pageSize,""+page,""+state))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<ToDoNewDataBean>>() {
                    @Override
                    public void onCompleted() {
                        // Both termination paths stop the spinner and clear isLoadMore, so later
                        // refreshes and scrolls are allowed again.
                        swipe_layout.setRefreshing(false);
                        isLoadMore=false;
                    }
                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: ", e);
                        swipe_layout.setRefreshing(false);
                        isLoadMore=false;
                        // Undoes the increment from a failed load-more. Example: page 3 fails and
                        // page goes back to 2, so the next scroll asks for page 3 again. Page 1 is
                        // never lowered.
                        if (page > 1) page--;
                    }

                    @Override

                    public void onNext(BaseBean<ToDoNewDataBean> baseBean) {
                        Mylog.i("getAttendanceRemind========================");
                        // Drops stale responses. Example: page 1 of the in-progress tab is still
                        // loading when the user switches to finished; state no longer matches, so
                        // the old rows are not mixed into the finished list.
                        if (reqPage != page || reqState != state) return;
                        // A result other than 1 leaves the list, total and placeholder unchanged.
                        if (baseBean.result == 1) {
                            total = baseBean.data.total;
                            // Page 1 replaces the contents, and later pages append; a null list in
                            // the response adds nothing.
                            if(page==1){
                                list.clear();
                            }
                            if(baseBean.data.list !=null) {
                                list.addAll(baseBean.data.list);
                            }
                            // The placeholder follows the merged list, so it shows only when the
                            // first page comes back empty.
                            if(list.size()==0){
                                rl_no_data.setVisibility(View.VISIBLE);
                            }else {
                                rl_no_data.setVisibility(View.GONE);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                })
        );
    }

    /**
     * 删除待办
     */
    public void delBacklog(int position){
        // The id is read now, and removal on success looks the row up by that id.
        String todoId=list.get(position).id;
        // If the request fails or the result is not 1, only a log line or nothing happens, and the
        // row stays.
        rxManager.add(NetWorks.getInstance()
                .getCommonRequestJsonApi()
                .delBacklog(NetJsonParameterUtils.delBacklog(this,todoId))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: ", e);
                    }

                    @Override

                    public void onNext(BaseBean<Object> baseBean) {
                        Mylog.i("getAttendanceRemind========================");
                        if (baseBean.result == 1) {
                            showToast("删除成功");
                            removeRow(todoId);
                        }
                    }
                })
        );
    }

    /**
     * 完成待办
     */
    public void completeBacklog(int position){
        // Completion sends the same id payload that deletion builds, but to the completeBacklog
        // call.
        isClick=true;
        String todoId=list.get(position).id;
        rxManager.add(NetWorks.getInstance()
                .getCommonRequestJsonApi()
                .completeBacklog(NetJsonParameterUtils.delBacklog(this,todoId))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: ", e);
                        isClick =false;
                    }

                    @Override

                    public void onNext(BaseBean<Object> baseBean) {
                        Mylog.i("getAttendanceRemind========================");
                        if (baseBean.result == 1) {
                            showToast("完成待办");
                            // After a success the row stays visible for 1000 ms before removal;
                            // the isFinishing check avoids updating the list of a closing
                            // activity, and isClick is cleared either way.
                            CommonVar.getInstance().getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(!isFinishing()) {
                                        removeRow(todoId);
                                    }
                                    isClick=false;
                                }
                            },1000);
                        } else {
                            // A non-success result clears the flag at once, since no delayed task
                            // will run.
                            isClick=false;
                        }
                    }
                })
        );
    }

    /**
     * 打开待办
     */
    public void openToDo(int position){
        // Same flow as completeBacklog, but with the openToDo parameters and a different success
        // toast; on success the row also leaves this list after one second.
        isClick=true;
        String todoId=list.get(position).id;
        rxManager.add(NetWorks.getInstance()
                .getCommonRequestJsonApi()
                .completeBacklog(NetJsonParameterUtils.openToDo(this,todoId))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: ", e);
                        isClick=false;
                    }

                    @Override

                    public void onNext(BaseBean<Object> baseBean) {
                        Mylog.i("getAttendanceRemind========================");
                        if (baseBean.result == 1) {
                            showToast("修改成功");

                            CommonVar.getInstance().getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(!isFinishing()) {
                                        removeRow(todoId);
                                    }
                                    isClick =false;
                                }
                            },1000);

                        } else {
                            isClick=false;
                        }
                    }
                })
        );
    }

    /** Removes the row of todoId, if still listed, and shows the placeholder when none is left. */
    private void removeRow(String todoId){
        // Matches by id rather than position, because a refresh or load-more can reorder the list
        // while a request is pending. Only the first match goes, and an id that is no longer
        // listed leaves the list and total unchanged.
        for(int i=0;i<list.size();i++){
            if(TextUtils.equals(list.get(i).id,todoId)){
                list.remove(i);
                // Keeps total aligned with the list so the end-of-data check in the scroll
                // listener still holds after local removals.
                total--;
                break;
            }
        }
        // Runs even when nothing was removed, so the placeholder and adapter always reflect the
        // current list.
        if(list.size()==0){
            rl_no_data.setVisibility(View.VISIBLE);
        }else {
            rl_no_data.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    public void showMoreDialog(int position){
        // Stored before the dialog is shown, because the reused listener reads it when an action
        // is picked.
        longClickPosition = position;
        if(buttonDialog==null) {
            buttonDialog = new CommonButtonDialog(this, new String[]{"添加为任务", "删除"}, new CommonButtonDialog.OnClickLister() {
                @Override
                public void onItemClick(int position) {
                    // Dispatches on the label text, not the index, because the item set changes
                    // per row. For a type 3 row, index 0 is "删除", while for other rows it is
                    // "添加为任务".
                    String content = buttonDialog.getItemData(position);
                    switch (content){
                        case "添加为任务":
                            startAddTask(list.get(longClickPosition).content);
                            break;
                        case "删除":
                            delBacklog(longClickPosition);
                            break;
                    }
                }
            });
        }
        ToDoDetailBean toDoDetailBean = list.get(longClickPosition);
        List<String > data = new ArrayList<>();
        // Type 3 rows offer only deletion.
        if(toDoDetailBean.type==3){
            data.add("删除");
            buttonDialog.notifyDataSetChange(data);
        }else {
            data.add("添加为任务");
            data.add("删除");
            buttonDialog.notifyDataSetChange(data);
        }
        buttonDialog.show();
    }
    private void startAddTask(String content){
        // Falls back to an empty string when no org_id is stored.
        String groupId = PreferenceUtils.getInstance(getApplicationContext()).getString("org_id","");
        // content is appended URL-encoded as the title in the URL fragment.
        String url = "/mission.html#/pages/newTask/newTask?topId=0&groupId=0&taskClass=0&title="+Uri.encode(content);
        // The helper returns the intent, so the extra below is added before the page starts.
        Intent intent = CommonVar.getInstance().startHtmlPage(NewToDoActivity.this, url + "", "创建任务","",3);
        if(groupId!=null)intent.putExtra("dir_id",groupId);
        startActivity(intent);
    }
    private class ToDoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any action other than ADD_TODO is ignored.
            if(intent!=null){
                if(intent.getAction().equals(ConstantReceiver.ADD_TODO)){
                    page=1;
                    getBacklogList();
                }
            }
        }
    }
    /**
     * Allows swiping only toward the start edge and no dragging. onChildDraw moves just the delete
     * label and stops it at the label's width.
     */
    public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            final int dragFlags = 0;
            final int swipeFlags = ItemTouchHelper.START;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
             // Drag flags are 0, so no move is ever accepted.
             return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // super.onChildDraw is not called, so the row itself is not translated, only the
            // delete label. Holders of other types are not drawn at all.
            if (viewHolder instanceof NewToDoAdapter.ViewHolder) {
                NewToDoAdapter.ViewHolder myViewHolder = (NewToDoAdapter.ViewHolder) viewHolder;
                float translationX = dX;
                float actionW = -myViewHolder.getActionWidth();
                // Clamps the leftward travel to the label width. Example: a width of 180 px and dX
                // of -250 give a translation of -180.
                if (dX < actionW) {
                    translationX = actionW;
                }
                myViewHolder.tv_delete.setTranslationX(translationX);
            }
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
        }

        @Override
        public boolean isItemViewSwipeEnabled() {

            return true;
        }
    }
    /**
     * Set in initView.
     */
    SwipeMenuCreator mCreator;
    int mCurrentPosition;
}
