/*
 * Lets the user pick members of one group for several flows, chosen by the integer "form_type"
 * extra: @-mentions, creating a group chat, phone conferences, group video meetings, looking up a
 * member, and work plans. Group members are loaded from the network into one list. That list feeds
 * an expandable list with a letter side bar, a name-filtered search list, and a horizontal strip
 * of picked people. The selection lives in the shared BaseSelectedManager singleton, and taps
 * toggle it there. ObserverManager then calls observerUpData on every registered listener,
 * including this screen, which redraws from the manager. initData must run before initView,
 * because initAdapter hands headList and searchList straight to the adapters.
 */
package com.zalralix.ckg.ui.selector.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.ActivityStack;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.ClearEditText;
import com.quadevo.base.views.HorizontalListView;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.base.views.dialog.SelectHintDialog;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.group.GroupCreateBean;
import com.quadevo.common.bean.meeting.VideoMeetingData;
import com.quadevo.common.bean.select.BaseGroupAtBean;
import com.quadevo.common.bean.select.BaseGroupUserBean;
import com.quadevo.common.bean.select.BaseSelectBean;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.host.contact.search.GroupUserMsgActivity;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.selector.base.adapter.BaseExpandAdapter;
import com.zalralix.ckg.ui.selector.base.adapter.BaseSelectAdapter;
import com.zalralix.ckg.ui.selector.base.adapter.HorizontalNameAdapter;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;
import com.zalralix.ckg.ui.selector.base.watcher.ObserverListener;
import com.zalralix.ckg.ui.selector.base.watcher.ObserverManager;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.ui.videocall.VideoCallActivity;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.pinyin.AssortView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * Implements ObserverListener so that ObserverManager can push a redraw after any selection
 * change, not only changes made on this screen.
 */
public class BaseSelectGroupUserActivity extends BaseActivity implements ObserverListener{
    private ExpandableListView eListView;
    private AssortView assortView;
    private SecondTitleBarViewTv rl_titleBar;
    private ClearEditText clear_ed_search;
    private RelativeLayout rl_expand,rl_no_data;
    private HorizontalListView hlv_member;
    private TextView tv_makeSure;
    ///--------------TextView-----------------///
    TextView tv_at_message;
    ///--------------Adapter-----------------///
    private BaseExpandAdapter baseExpandAdapter;
    private HorizontalNameAdapter horizontalNameAdapter;
    private BaseSelectAdapter searchAdapter;
    ///--------------数据----------------///
    private List<BaseSelectBean>list,headList,searchList;
    private ListView lv_search;
    ///--------------表示类型---------------///
    private int chose_type;
    /**
     * When true, taps on expandable-list children and search results are ignored, and both
     * adapters receive the flag.
     */
    private boolean isSelectAll;//全选按钮
    ///--------------是否为@, 主要获取列表数据---------------///
    private boolean is_at;
    ///------------- @人员 -------------//
    private String group_id;
    /**
     * Holds every request subscription so that onDestroy can drop them all with one clear call.
     */
    private RxManager mRxManager;
    ///--------------电话会议16人---------------///
    private int meetingCount=16;
    ///--------------第一次已经选择的联系人---------------///
    private List<String>notSelectMemberIds;
    ///--------------工作计划选择用到---------------///
    private boolean isPersonWorkSelect;
    //防抖开关
    boolean isClick;
    int meetingType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_select_group_act);
        // Registration here is paired with the remove in onDestroy, so a destroyed screen is not
        // notified.
        ObserverManager.getInstance().add(this);
        ActivityStack.getInstance().addActivity(this);
    }

    @Override
    public void initData() {
        chose_type=getIntent().getIntExtra("form_type",-1);
        // These types skip the size checks in delChose. An absent form_type (-1) lands here too.
        if(chose_type==25||chose_type==-1||chose_type==20||chose_type==21||chose_type==16){
            isPersonWorkSelect=true;
        }
        group_id=getIntent().getStringExtra("group_id");
        is_at=getIntent().getBooleanExtra("is_at",false);
        isSelectAll=getIntent().getBooleanExtra("isSelectAll",false);
        // Must be read before initView, because initExpandAdapter passes this list to
        // BaseExpandAdapter.
        notSelectMemberIds = BaseSelectedManager.getInstance().getMemberIds();
        list=new ArrayList<>();
        headList=new ArrayList<>();
        searchList=new ArrayList<>();
        mRxManager=new RxManager();
    }

    @Override
    public void initTitleView() {
        rl_titleBar=findViewById(R.id.rl_titlebar);
        rl_titleBar.setTvLeftOnclickListener(this);
        // Types without a case, including 1, fall to the default title. For type 25 the title
        // comes from the caller's "title" extra.
        switch (chose_type){
            case 16:
                rl_titleBar.setTitleText("添加成员");
                break;
            case 29: //群视频
                rl_titleBar.setTitleText("选择参会人");
                break;
            case 19:
                rl_titleBar.setTitleText("按成员查找");
                break;
            case 20:
                rl_titleBar.setTitleText("选择群成员");
                // Appends the current user's uid, taken from the preference map, to the manager's
                // member-id list.
                BaseSelectedManager.getInstance().getMemberIds().add(CommonVar.getInstance().getPerferceMap().get("uid"));
                break;
            case 21:
                rl_titleBar.setTitleText("请选择群成员");
                BaseSelectedManager.getInstance().getMemberIds().add(CommonVar.getInstance().getPerferceMap().get("uid"));
                break;
            case 8://电话会议
                rl_titleBar.setTitleText("选择参会人");
                break;
            case 25://工作计划
                rl_titleBar.setTitleText(getIntent().getStringExtra("title"));
                break;
            default:
                rl_titleBar.setTitleText("选择群组");
                break;
        }
    }
    @Override
    public void initView() {
        hlv_member=findViewById(R.id.lv_organization);
        tv_makeSure=findViewById(R.id.tv_confirm);
        tv_makeSure.setOnClickListener(this);
        clear_ed_search=findViewById(R.id.clear_ed_search);
        lv_search=findViewById(R.id.listView);
        eListView=findViewById(R.id.elist);
        assortView=findViewById(R.id.assort);
        TextView textView=findViewById(R.id.tv_sideBar_str);
        assortView.setTextView(textView);
        //未找到布局dialog
        rl_expand=findViewById(R.id.rl_expand);
        rl_no_data=findViewById(R.id.rl_no_data);
        // initAtAll runs before initExpandAdapter sets the adapter, because older Android releases
        // accept ListView header views only before an adapter is set.
        initAtAll();
        initExpandAdapter();
        initAdapter();
    }
    /**
     * Only type 20 gets an extra header row. Every other type leaves the expandable list without
     * headers.
     */
    private void initAtAll() {
        switch (chose_type){
            case 20://At所有人
                LinearLayout lieaner = new LinearLayout(this);
                View layout = View.inflate(this, R.layout.item_chose_user_info, lieaner);
                ImageView iv_avatar = layout.findViewById(R.id.iv_user_avatar);
                ImageView iv_chose = layout.findViewById(R.id.iv_chose);
                iv_chose.setVisibility(View.GONE);
                tv_at_message=layout.findViewById(R.id.tv_notice_object_type);
                tv_at_message.setText("所有人");
                iv_avatar.setImageResource(R.drawable.icon_manager_group);
                // One tap puts the "everyone" bean into the shared selection through the same
                // toggle used for members, then closes with RESULT_OK.
                lieaner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //处理@所有人
                        BaseSelectBean baseSelectBean=new BaseSelectBean();
                        baseSelectBean.userId="0";
                        baseSelectBean.name="所有人";
                        baseSelectBean.member_type=1;
                        baseSelectBean.memberType=1;
                        //uid=0 表示@所有人
                        BaseSelectedManager.getInstance().addOrRemove(baseSelectBean);
                        setResult(RESULT_OK);
                        onBackPressed();
                    }
                });
                eListView.addHeaderView(lieaner);
                break;
        }
    }

    private void initAdapter() {
        horizontalNameAdapter=new HorizontalNameAdapter(this, headList);
        // Type 20 switches the head strip adapter to its type 1.
        if(chose_type== 20){
            horizontalNameAdapter.setType(1);
        }
        hlv_member.setAdapter(horizontalNameAdapter);
        searchAdapter=new BaseSelectAdapter(this,searchList);
        lv_search.setAdapter(searchAdapter);
        searchAdapter.setChose_type(chose_type);
        searchAdapter.setSelectAll(isSelectAll);
    }

    /**
     * Called from initView with an empty list and again from transform once data arrives. The
     * first call builds the adapter and the side-bar listener; later calls only refresh and
     * re-expand all groups.
     */
    private void initExpandAdapter() {
       if(baseExpandAdapter==null){//群聊添加成员时，全选
           if(list==null){
               list=new ArrayList<BaseSelectBean>();
           }
           baseExpandAdapter = new BaseExpandAdapter(this, list,notSelectMemberIds);
           baseExpandAdapter.setSelectAllOrg(isSelectAll);
           eListView.setAdapter(baseExpandAdapter);
           baseExpandAdapter.setChose_type(chose_type);
           // Every group is expanded so all children show at once. With the empty list of the
           // first call this loop does nothing.
           for (int i=0,count=baseExpandAdapter.getGroupCount();i<count;i++){
               eListView.expandGroup(i);
           }
           assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
               @Override
               public void onTouchAssortListener(String str) {
                   // Looks up the touched letter among the adapter's group keys. indexOfKey gives
                   // -1 when no group has that letter, and the list then stays where it is.
                   int index = baseExpandAdapter.getAssort().getHashList().indexOfKey(str);
                   if (index != -1) {
                       eListView.setSelectedGroup(index);
                   }
               }
           });
       }else {
           baseExpandAdapter.notifyDataSetChanged();
           for (int i=0,count=baseExpandAdapter.getGroupCount();i<count;i++){
               eListView.expandGroup(i);
           }
       }
        // Re-sent on every call so that the side bar shows only the letters present in the loaded
        // data.
        assortView.setAssort(baseExpandAdapter.getAssort().getHashList());
        if(chose_type== 20) {
            if(list!=null) {
                // list.size() counts every loaded entry, AI agents included. With 5 members and 2
                // agents the header ends in "(7)".
                tv_at_message.setText("所有人(" + list.size() + ")");
            }
        }
    }
    @Override
    public void initLoad() {
        loadData();
    }

    @Override
    public void initListener() {
        // Every strip entry is already selected, so the toggle in delChose removes it. This path
        // bypasses delCheck's phone and locked-id checks.
        hlv_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BaseSelectBean baseSelectBean = headList.get(position);
                delChose(baseSelectBean);
            }
        });
        eListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                if(isSelectAll){//选择所有人，就不能删除 只能自己
                    return true;
                }
                // Maps the group/child position to a key through the adapter's assort hash list,
                // then fetches the bean from userMap.
                BaseSelectBean baseSelectBean = baseExpandAdapter.userMap.get(baseExpandAdapter.assort.getHashList().getValueIndex(groupPosition, childPosition));
                if(chose_type==19){//群组跳转
                    startGroupUserMsg(baseSelectBean);
                }else {
                    delCheck(baseSelectBean);
                }
                // Returning true consumes the click, so the list's default child handling does not
                // run.
                return true;//截断事件，设为false不会截断。
            }
        });
        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(isSelectAll){//选择所有人，就不能删除 只能自己
                    return ;
                }
                // The adapter was built on searchList, so the position indexes that same list.
                BaseSelectBean baseSelectBean = searchList.get(position);
                closeInputMethod();
                if(chose_type==19){//群组跳转
                    startGroupUserMsg(baseSelectBean);
                }else {
                    delCheck(baseSelectBean);
                }
            }
        });
        clear_ed_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable et) {
                // Reads the field itself and trims it. Matching is a case-insensitive substring
                // test, so "li" matches "Li Ming". Beans with empty names never match.
                String searchKey = clear_ed_search.getText().toString().trim();
                // Cleared first so that an emptied or changed key never shows stale hits.
                searchList.clear();
                if (!TextUtils.isEmpty(searchKey)) {
                    searchAdapter.setKeyWord(searchKey);
                    for (int i = 0; i < list.size(); i++) {
                        BaseSelectBean baseSelectBean = list.get(i);
                        if (!TextUtil.isEmpty(baseSelectBean.getName())) {
                            if (baseSelectBean.getName().toUpperCase().contains(searchKey.toUpperCase())) {
                                searchList.add(baseSelectBean);
                            }
                        }
                    }
                    // In each branch exactly one of the search list, the no-data view and the
                    // expandable area stays visible.
                    if (searchList.size() > 0) {
                        rl_no_data.setVisibility(View.GONE);
                        lv_search.setVisibility(View.VISIBLE);
                    } else {
                        rl_no_data.setVisibility(View.VISIBLE);
                        lv_search.setVisibility(View.GONE);
                    }
                    rl_expand.setVisibility(View.GONE);
                } else {
                    rl_no_data.setVisibility(View.GONE);
                    rl_expand.setVisibility(View.VISIBLE);
                    lv_search.setVisibility(View.GONE);
                }
                // Runs in both branches, since searchList was cleared either way.
                searchAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 跳转到群成员信息
     * @param baseSelectBean
     */
    private void startGroupUserMsg(BaseSelectBean baseSelectBean) {
        // Opens the member detail screen with the group id, the member's user id and the member's
        // name as its title.
        Intent intent=new Intent(this, GroupUserMsgActivity.class);
        intent.putExtra("gid",group_id);
        intent.putExtra("uid",baseSelectBean.getUserId());
        intent.putExtra("titleName",baseSelectBean.getName());
        startActivity(intent);
    }

    /**
     * Filters taps before delChose. In phone conferences a member without a phone number cannot be
     * picked, and ids in notSelectMemberIds can never be toggled.
     */
    private void delCheck(BaseSelectBean baseSelectBean) {
        if(chose_type==8){//电话会议
            //当该用户尚未绑定手机号时
            if(TextUtil.isEmpty(baseSelectBean.phone)){
                showToast("该用户尚未绑定手机号!");
                return;
            }
        }
        //除去已经选择的不可取消
        if(notSelectMemberIds.size()>0&&notSelectMemberIds.contains(baseSelectBean.getId())){//已经存在的不能操作
            return ;
        }
        delChose(baseSelectBean);
    }
    /**
     * Toggles first and checks afterwards. When the new count is over the limit, the same toggle
     * is applied again to undo it, and observers are not notified. Example for type 8: 10 locked
     * ids plus 6 picked is 16 and passes; a 7th pick makes 17 > 16, so a toast shows and the pick
     * is reverted. A removal only lowers the count and never triggers the undo.
     */
    private void delChose(BaseSelectBean baseSelectBean) {
        BaseSelectedManager.getInstance().addOrRemove(baseSelectBean);
        List<BaseSelectBean> baseSelectList = BaseSelectedManager.getInstance().getSelectNoMembers();
        if(isPersonWorkSelect){
            ObserverManager.getInstance().notifyObserver();
        }else{
            switch (chose_type){
                case 8://电话会议
                    if (baseSelectList.size()+notSelectMemberIds.size() > meetingCount) {//电话会议最多选择meetingCount人
                        showToast("电话会议最多支持"+meetingCount+"人");
                        BaseSelectedManager.getInstance().addOrRemove(baseSelectBean);
                    } else {
                        ObserverManager.getInstance().notifyObserver();
                    }
                    break;
                case 29://群视频
                    ObserverManager.getInstance().notifyObserver();
                    break;
                default:
                    // The test is strictly greater, so exactly maxCount selections are allowed.
                    if (baseSelectList.size() > BaseSelectedManager.maxCount) {
                        showHitDialog();
                        BaseSelectedManager.getInstance().addOrRemove(baseSelectBean);
                    } else {
                        ObserverManager.getInstance().notifyObserver();
                    }
                    break;
            }
        }
    }

    //==============show DIalog===================
    private SelectHintDialog selectHintDialog;
    /**
     * The dialog is built on first use and reused afterwards, so its text carries maxCount as it
     * was at creation.
     */
    private void showHitDialog() {
        if(selectHintDialog==null){
            selectHintDialog=new SelectHintDialog(this,"最多选择"+BaseSelectedManager.maxCount+"个聊天");
        }
        selectHintDialog.show();
    }
    //=========================================
    /**
     * 更新ListView的宽度
     */
    protected void updateListViewWidth() {
        horizontalNameAdapter.notifyDataSetChanged();
        if(headList.size()>0) {
            hlv_member.setSelection(headList.size() - 1); //移动到最后一条数据
        }
    }

    /**
     * With is_at, chatSettings returns human members and AI agents, and both are merged into list.
     * Otherwise getGroupMemberList is used. In both branches, an empty reply leaves list untouched
     * and skips transform. A result other than 1 shows the error and closes the screen, and so does
     * onError, with a toast.
     */
    private void loadData() {

        if(is_at){
            //请求群成员信息
            mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().chatSettings( NetJsonParameterUtils.chatSettings(this, group_id, "") )
                    .compose(RxSchedulerHelper.io_main())
                    .subscribe(new Subscriber<BaseBean<BaseGroupAtBean>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("BaseSelectGroupUser", "onError", e);
                            showToast("获取群成员失败");
                            finish();
                        }

                        @Override
                        public void onNext(BaseBean<BaseGroupAtBean> baseMessageBaseBean) {
                            if(baseMessageBaseBean.result== 1){//请求成功
                                // Both lists may be null. The reply is ignored only when both are
                                // null or empty.
                                List<BaseSelectBean> memberList = baseMessageBaseBean.data.memberList;
                                List<BaseSelectBean> aiAgentList = baseMessageBaseBean.data.aiAgentList;
                                if((memberList==null||memberList.isEmpty())&&(aiAgentList==null||aiAgentList.isEmpty())){
                                    return ;
                                }
                                list.clear();
                                if(memberList!=null){
                                    for (int i=0;i<memberList.size();i++) {
                                        BaseSelectBean model = memberList.get(i);
                                        // Members show their mark as their name. userId falls back
                                        // to uid when it is empty.
                                        model.name=model.mark;
                                        if(TextUtils.isEmpty(model.userId)){
                                            model.userId=model.uid;
                                        }
                                        model.is_at=true;
                                        model.status=1;
                                    }
                                    list.addAll(memberList);
                                }
                                if(aiAgentList!=null){
                                    for (int i=0;i<aiAgentList.size();i++) {
                                        BaseSelectBean model = aiAgentList.get(i);
                                        // Agents copy name into mark and fill uid and userId from
                                        // each other. All agents share one index key, so they form
                                        // a single side-bar group.
                                        model.mark=model.name;
                                        if(TextUtils.isEmpty(model.uid)){
                                            model.uid=model.userId;
                                        }
                                        if(TextUtils.isEmpty(model.userId)){
                                            model.userId=model.uid;
                                        }
                                        model.memberType=1;
                                        model.member_type=1;
                                        model.is_at=true;
                                        model.status=1;
                                        model.indexLetter="机";
                                    }
                                    list.addAll(aiAgentList);
                                }
                                // Runs only after list has been rebuilt, so the adapter refresh in
                                // transform sees the merged data.
                                transform();
                            }else{
                                setErrorToast(baseMessageBaseBean);
                                finish();
                            }
                        }
                    }));
        }else{
            //请求群成员信息
            mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getGroupMemberList( NetJsonParameterUtils.getGroupDetailInfo(this, group_id, "") )
                    .compose(RxSchedulerHelper.io_main())
                    .subscribe(new Subscriber<BaseBean<BaseGroupUserBean>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("BaseSelectGroupUser", "onError", e);
                            showToast("获取群成员失败");
                            finish();
                        }
                        @Override
                        public void onNext(BaseBean<BaseGroupUserBean> baseMessageBaseBean) {
                            if(baseMessageBaseBean.result== 1){//请求成功
                                // Only a non-empty userList replaces list. An empty one keeps the
                                // previous contents and skips transform.
                                if(baseMessageBaseBean.data.userList.size()>0){
                                        list.clear();
                                    list.addAll(baseMessageBaseBean.data.userList);
                                    transform();
                                }
                            }else{
                                setErrorToast(baseMessageBaseBean);
                                finish();
                            }
                        }
                    }));
        }

    }

    /**
     * Seeds the head strip with the manager's current selection, sets the confirm label, then
     * refreshes the expandable list. Type 8 shows a used/limit label: 3 locked ids and 2 picks
     * give 5/16.
     */
    private void transform() {
        List<BaseSelectBean> baseSelectList=BaseSelectedManager.getInstance().getSelectNoMembers();
        if(baseSelectList.size()>0) {//默认选择的
            headList.addAll(baseSelectList);
            if(chose_type== 8) {
                tv_makeSure.setText("确定("+(notSelectMemberIds.size() + baseSelectList.size())+"/"+meetingCount+")"  );
            }else {
                tv_makeSure.setText("确定(" + baseSelectList.size() + ")");
            }
            updateListViewWidth();
        }else {
            if(chose_type== 8) {
                tv_makeSure.setText("确定("+notSelectMemberIds.size()+"/"+meetingCount+")");
            } else {
                tv_makeSure.setText("确定");
            }
        }
        // Needs the reloaded list, which is why it comes after loadData has filled it.
        initExpandAdapter();

    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_left) {
            onBackPressed();
        } else if (viewId == R.id.tv_confirm) {
            // Drops repeated confirm taps while a request is running or the screen is closing.
            if(isClick)
                return;
            isClick=true;
            switch (chose_type){
                case 20://At成员
                    setResult(RESULT_OK);
                    onBackPressed();//防止意外造成多次执行队列
                    break;
                case 21://选择群成员
                    createGroup();
                    break;
                default:
                    // Types 8, 1 and 25 only report RESULT_OK; the caller takes the selection from
                    // the shared manager.
                    if(chose_type== 8 || chose_type == 1 || chose_type == 25){
                        setResult(RESULT_OK);
                        onBackPressed();//防止意外造成多次执行队列
                        break;
                    }
                    // Type 29 collects the user id of each selected bean and starts a meeting with
                    // them.
                    if(chose_type==29){
                        List<BaseSelectBean> baseSelectList=BaseSelectedManager.getInstance().getSelectNoMembers();
                        List<String> userIds = new ArrayList<>();
                        for (BaseSelectBean bean : baseSelectList){
                            userIds.add(bean.getUserId());
                        }
                        createMeeting(userIds);
                    } else if (getIntent().getBooleanExtra("h5GroupSelect", false)) {
                        setResult(RESULT_OK);
                        onBackPressed();//防止意外造成多次执行队列
                    }  else {
                        // Without the h5GroupSelect extra, every activity held in ActivityStack is
                        // finished before this one backs out.
                        ActivityStack.getInstance().finishAllStack();
                        onBackPressed();
                    }
                    break;
            }
        }
    }
    @Override
    public void observerUpData() {
        notifyData();
    }

    /**
     * Unlike transform, this clears headList before refilling it, so the strip always mirrors the
     * manager exactly.
     */
    private void notifyData() {
        List<BaseSelectBean> baseSelectList=BaseSelectedManager.getInstance().getSelectNoMembers();
        searchAdapter.notifyDataSetChanged();
        baseExpandAdapter.notifyDataSetChanged();
        headList.clear();
        if(baseSelectList.size()>0) {//默认选择的
            headList.addAll(baseSelectList);
            if(chose_type==8){
                tv_makeSure.setText("确定(" + (baseSelectList.size()+notSelectMemberIds.size()) + "/"+meetingCount+")");
            }else {
                tv_makeSure.setText("确定(" + baseSelectList.size() + ")");
            }
        }else {
            if(chose_type== 8){
                tv_makeSure.setText("确定("+notSelectMemberIds.size()+"/"+meetingCount+")" );
            }else {
                tv_makeSure.setText("确定");
            }
        }
        updateListViewWidth();
    }
    /**
     * 创建群
     */
    private void createGroup() {
        // An empty selection only shows a toast and re-enables the confirm button. Otherwise the
        // ids are joined with commas; for ids 12 and 34 the string is "12,34".
        List<BaseSelectBean> baseSelectList=BaseSelectedManager.getInstance().getSelectNoMembers();
        if(baseSelectList.size()>0) {//默认选择的
            StringBuffer stringBuffer=new StringBuffer();
            for (int i = 0; i < baseSelectList.size(); i++) {
                stringBuffer.append(baseSelectList.get(i).getUserId()+ ",");
            }
            // Drops the trailing comma. The size check above keeps the buffer non-empty here.
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            //创建群聊
            mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().addGroup(NetJsonParameterUtils.inviteMember(this, "",stringBuffer.toString()))
                    .compose(RxSchedulerHelper.io_main())
                    .subscribe(new Subscriber<BaseBean<GroupCreateBean>>() {
                        @Override
                        public void onCompleted() {
                            // An Rx stream ends in either onCompleted or onError, so the button is
                            // re-enabled after a success, a failed result or an error.
                            isClick=false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            isClick=false;
                        }

                        @Override
                        public void onNext(BaseBean<GroupCreateBean> baseMessageBaseBean) {
                            if (baseMessageBaseBean.result == 1) {
                                // The selection is cleared only on success, so a failed create
                                // keeps the picks for a retry.
                                BaseSelectedManager.getInstance().clearList();
                                createNewGroup(baseMessageBaseBean.data.getGroupId());
                            } else {
                                setErrorToast(baseMessageBaseBean);
                            }
                        }
                    }));
        }else {
            isClick=false;
            showToast("请先选好需要创建群聊的对象");
        }

    }

    /**
     * 跳转到聊天界面
     *
     * @param gid
     */
    private void createNewGroup(String gid) {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("CHAT_TYPE", 1);
        intent.putExtra("gid", gid);
        startActivity(intent);
        ActivityStack.getInstance().finishChatActivity();
        ActivityStack.getInstance().finishAllStack();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering and cancelling requests here stop late callbacks from touching the closed
        // screen.
        ObserverManager.getInstance().remove(this);
        mRxManager.clear();
        // Only type 21 wipes the shared selection here. Other types leave it in the manager for
        // the screen that opened this one.
        if(chose_type ==21){//选择群成员，需要清理一下
            BaseSelectedManager.getInstance().clearList();
        }
    }

    /**
     * 创建视频会议
     */
    public void createMeeting(List<String> userIds) {
        meetingType = getIntent().getIntExtra("meetingType",1);
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().createMeeting(NetJsonParameterUtils.createMeeting(this, meetingType+"", "4",userIds))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<VideoMeetingData>>() {
                    @Override
                    public void onCompleted() {
                        isClick=false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        isClick=false;
                        Log.e("CloudFileActivity", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<VideoMeetingData> m) {
                        if (m.result == 1) {
                            Intent intent=new Intent(BaseSelectGroupUserActivity.this, VideoCallActivity.class);
                            intent.putExtra("meetingType",meetingType);
                            intent.putExtra("token",m.data.token);
                            // Integer.parseInt needs the stored uid to be a decimal int; otherwise
                            // it throws NumberFormatException.
                            intent.putExtra("hostId", Integer.parseInt(CommonVar.getInstance().getPerferceMap().get("uid")));
                            intent.putExtra("channelName",m.data.channelName);
                            startActivity(intent);
                            // Finishes only this screen, so the video call sits on top of whatever
                            // opened the selector.
                            finish();
                        } else {
                            setErrorToast(m);
                        }
                    }
                }));
    }
    /**
     * 关闭输入法
     */
    private void closeInputMethod() {
        // Returns early when the service is missing or inactive. Otherwise it hides the keyboard
        // shown for the search field.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (!imm.isActive()) {
            return;
        }
        imm.hideSoftInputFromWindow(clear_ed_search.getWindowToken(), 0);
    }
}
