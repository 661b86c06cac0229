/*
 * Lets the user pick recent chats, both one-to-one and group, and either builds a new group from
 * them or adds them to an existing group. initLoad fetches the recent chat list. parserData turns
 * each usable entry into a BaseSelectBean in lists and marks entries already in the target group.
 * The text watcher filters lists into searchLists for the second ListView. Taps on either list
 * record the choice in the BaseSelectedManager singleton, which the add actions read back. The add
 * button sends the chosen entries to the server; on success it updates MessageManager, broadcasts
 * NOTIFY_MESSAGE_GROUP and closes the screen.
 */
package com.zalralix.ckg.ui.message.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.ClearEditText;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.MessageGroupBean;
import com.quadevo.common.bean.MessageGroupDetailBean;
import com.quadevo.common.bean.select.BaseSelectBean;
import com.quadevo.utilslibrary.StringUtils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.MessageManager;
import com.zalralix.ckg.ui.message.adapter.ChatSelectorAdapter;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;
import com.zalralix.ckg.utils.CommonVar;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/*
会话选择列表
 */
public class ChatSelectorActivity extends BaseActivity {

    private ListView lv_message_list;
    /**
     * Holds every loaded entry. searchLists holds the same bean objects, so a pick made while
     * searching is the same object the main list shows.
     */
    private List<BaseSelectBean> lists =new ArrayList<>();
    private List<BaseSelectBean> searchLists =new ArrayList<>();
    private ListView lv_search_message_list;
    private Button btn_add_group_chat;
    private RxManager mRxManager;
    /**
     * Target group id from the intent. When it is null or empty, the add button creates a new
     * group instead of extending this one.
     */
    private String chatGroupId;
    private ChatSelectorAdapter searchAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_chat_group_selector);
        mRxManager=new RxManager();
        chatGroupId=getIntent().getStringExtra("chatGroupId");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the subscriptions that the load and add requests added to mRxManager.
        if(mRxManager!=null){
            mRxManager.clear();
        }
        // The selection manager is a singleton, so without this clear the picks made here would
        // still be set when another screen uses it.
        BaseSelectedManager.getInstance().clear();
    }

    SecondTitleBarViewTv rl_titlebar;
    ClearEditText clear_ed_search;

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText("选择聊天列表");
        rl_titlebar.setTvLeftOnclickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_left:
                finish();
                break;
            case R.id.btn_add_group_chat:
                // With no target group the picks become a new group; otherwise they are added to
                // chatGroupId.
                if(TextUtils.isEmpty(chatGroupId)){
                    addMessageGroupAndChat();
                }else{
                    addMessageGroupChat();
                }
                break;
            default:
                break;
        }
    }



    @Override
    public void initView() {
        lv_message_list = (ListView) findViewById(R.id.lv_message_list);
        lv_search_message_list = (ListView) findViewById(R.id.lv_search_message_list);
        btn_add_group_chat = (Button) findViewById(R.id.btn_add_group_chat);
        clear_ed_search = (ClearEditText) findViewById(R.id.clear_ed_search);
        searchAdapter=new ChatSelectorAdapter(this,searchLists);
        lv_search_message_list.setAdapter(searchAdapter);
        btn_add_group_chat.setOnClickListener(this);
    }

    @Override
    public void initListener() {
        lv_message_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Entries the adapter reports as existing members ignore taps, so they cannot be
                // toggled off.
                if(chatSelectorAdapter.isContainsMember(lists.get(position))){
                    return;
                }
                // The bean goes to addOrRemove on the shared manager, and the list is redrawn so
                // the adapter can show the new state.
                BaseSelectedManager.getInstance().addOrRemove(lists.get(position));
                chatSelectorAdapter.notifyDataSetChanged();
            }
        });
        lv_search_message_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The member check uses the main list's adapter. That adapter always exists by
                // now, because searchLists is filled from lists, and only parserData fills lists
                // and then builds the adapter.
                if(chatSelectorAdapter.isContainsMember(searchLists.get(position))){
                    return;
                }
                BaseSelectedManager.getInstance().addOrRemove(searchLists.get(position));
                searchAdapter.notifyDataSetChanged();
            }
        });
        clear_ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field and trims it, so a query of only spaces counts as empty and
                // brings back the full list.
                String trim = clear_ed_search.getText().toString().trim();
                if(TextUtils.isEmpty(trim)){
                    lv_message_list.setVisibility(View.VISIBLE);
                    lv_search_message_list.setVisibility(View.GONE);
                }else{
                    lv_message_list.setVisibility(View.GONE);
                    lv_search_message_list.setVisibility(View.VISIBLE);
                    // The filter runs again after every edit of the search text.
                    searchData(trim);
                }
            }
        });
    }

    /**
     * Rebuilds searchLists from the full list on each call, so both narrowing and widening the
     * query give correct results.
     */
    private void searchData(String trim) {
        searchLists.clear();
        for(BaseSelectBean bean:lists){
            // Plain case-sensitive substring test: the query "ab" matches the name "Tab" but not
            // "AB".
            if(bean.name.contains(trim)){
                searchLists.add(bean);
            }
        }
        // Passes the current query to the search adapter before the redraw.
        searchAdapter.setKeyWord(trim);
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * Stays null until parserData builds it after a successful load.
     */
    private ChatSelectorAdapter chatSelectorAdapter;
    @Override
    public void initLoad() {
        // Requests the recent chat list, passing 50 as the count argument. onError is empty, so a
        // failed request leaves both lists empty with no message.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getMessageListSelect(
                NetJsonParameterUtils.imResentList(this,50))
                .compose(RxSchedulerHelper.<BaseBean<List<MessageGroupBean>>>io_main()).subscribe(new Subscriber<BaseBean<List<MessageGroupBean>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseBean<List<MessageGroupBean>> baseBean) {
                        // A result of 1 counts as success; any other value shows the server's
                        // message instead.
                        if(baseBean.result==1){
                            parserData(baseBean.data);
                        }else{
                            // Concatenating with "" turns a null message into the text "null"
                            // rather than passing null to showToast.
                            showToast(""+baseBean.message);
                        }
                    }
                }));
    }

    /**
     * Converts server entries into selectable beans, skipping some kinds, then attaches the
     * adapter. lists is appended to, not cleared first.
     */
    private void parserData(List<MessageGroupBean> data) {
        if(data==null){
            return;
        }
        // Entries already in the target group add their id to the list returned here. Single chats
        // add "U" plus the user id, so user 42 gives "U42"; group chats add "G" plus the group id.
        List<String> memberIds = BaseSelectedManager.getInstance().getMemberIds();
        for(MessageGroupBean bean:data){
            BaseSelectBean baseSelectBean=new BaseSelectBean();
            if(bean.isSingle){//如果是单聊
                // Single chats for which isSyncDataChat returns true are left out of the list.
                boolean result = MessageManager.getInstance().isSyncDataChat(bean.targetUid, null);
                if(result){
                    continue;
                }
                // memberType 1 marks a person and 0 marks a group. The add methods send type 0
                // entries as group ids and every other entry as a user id.
                baseSelectBean.memberType=1;
                baseSelectBean.userId=bean.targetUid;
                baseSelectBean.name=bean.name;
                baseSelectBean.chatGroupName=bean.groupName;
                baseSelectBean.chatGroupId=bean.groupId;
                //判断是否是已经有的成员
                if(chatGroupId!=null&&chatGroupId.equals(bean.groupId)){
                    memberIds.add("U"+baseSelectBean.userId);
                }
            }else{//如果是多聊
                // Group chats are left out when isServiceChat returns 1.
                int serviceChat = MessageManager.getInstance().isServiceChat(bean.targetGid);
                if(serviceChat==1){
                    continue;
                }
                baseSelectBean.memberType=0;
                // For group entries, userId and groupId both hold the group id, so the "G" prefix
                // and the gids list see the same value.
                baseSelectBean.userId=bean.targetGid;
                baseSelectBean.groupId=bean.targetGid;
                baseSelectBean.name=bean.name;
                baseSelectBean.chatGroupName=bean.groupName;
                baseSelectBean.chatGroupId=bean.groupId;
                //判断是否是已经有的成员
                if(chatGroupId!=null&&chatGroupId.equals(bean.groupId)){
                    memberIds.add("G"+baseSelectBean.userId);
                }
            }
            lists.add(baseSelectBean);
        }

        // The adapter is built only after lists is complete, so its first draw shows every entry.
        chatSelectorAdapter=new ChatSelectorAdapter(this,lists);
        lv_message_list.setAdapter(chatSelectorAdapter);
    }
    /**
     * Runs 2000 ms after a create tap and reopens the create path by setting isControlEnable back
     * to true.
     */
    private Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            isControlEnable=true;
            return false;
        }
    });
    /**
     * Gate for addMessageGroupAndChat; it is false while the 2-second window is open.
     */
    private boolean isControlEnable=true;

    private void addMessageGroupAndChat() {
        // A second create tap within 2 seconds of the first is dropped. The gate reopens on time,
        // not when the reply arrives.
        if(!isControlEnable){
            return;
        }
        isControlEnable=false;
        handler.sendEmptyMessageDelayed(0,2000);
        // The new group's name is taken from the intent's "name" extra.
        String name=getIntent().getStringExtra("name");
        List<String> uids=new ArrayList<>();
        List<String> gids=new ArrayList<>();
        // Only picks that are not already members are sent. The list is final so the success
        // callback can walk the same picks again.
        final List<BaseSelectBean> selectNoMembers = BaseSelectedManager.getInstance().getSelectNoMembers();
        for(BaseSelectBean bean:selectNoMembers){
            if(bean.memberType==0){
                gids.add(bean.groupId);
            }else{
                uids.add(bean.userId);
            }
        }
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().addMessageGroupAndChat(
                NetJsonParameterUtils.addMessageGroupAndChat(ChatSelectorActivity.this,name,uids,gids))
                .compose(RxSchedulerHelper.<BaseBean<MessageGroupDetailBean>>io_main()).subscribe(new Subscriber<BaseBean<MessageGroupDetailBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("创建群组失败");
                    }

                    @Override
                    public void onNext(BaseBean<MessageGroupDetailBean> baseBean) {
                        // On success, each sent pick goes through cancelTop and
                        // isCreateSimpleMessage. Groups are keyed by "0" and the group id; people
                        // are keyed by the mixed id built below.
                        if(baseBean.result==1){
                            for(BaseSelectBean bean:selectNoMembers){
                                if(bean.memberType==0){
                                    MessageManager.getInstance().cancelTop("0",bean.groupId);
                                    MessageManager.getInstance().isCreateSimpleMessage(bean);
                                }else{
                                    // Combines the picked user's id with the current user's "uid"
                                    // from the preference map.
                                    String id=StringUtils.getMixId(bean.userId, CommonVar.getInstance().getPerferceMap().get("uid"));
                                    MessageManager.getInstance().cancelTop(id,null);
                                    MessageManager.getInstance().isCreateSimpleMessage(bean);
                                }
                            }
                            //跳转到新的群组
                            MessageManager.getInstance().setGroupIsOpen(baseBean.data.id,true);
                            Intent mIntent = new Intent();
                            mIntent.setAction(ConstantReceiver.NOTIFY_MESSAGE_GROUP);
                            // Tells receivers of NOTIFY_MESSAGE_GROUP that the groups changed
                            // before this screen closes.
                            sendBroadcast(mIntent);
                            finish();
                        }else{
                            showToast(""+baseBean.message);
                        }
                    }
                }));
    }

    /**
     * This path has no 2-second guard, so each tap sends a request. A request error shows a toast
     * and the screen stays open.
     */
    private void addMessageGroupChat() {
        // Splits the picks the same way as the create path. The request also carries chatGroupId,
        // and the reply holds only a flag.
        String name=getIntent().getStringExtra("name");
        List<String> uids=new ArrayList<>();
        List<String> gids=new ArrayList<>();
        final List<BaseSelectBean> selectNoMembers = BaseSelectedManager.getInstance().getSelectNoMembers();
        for(BaseSelectBean bean:selectNoMembers){
            if(bean.memberType==0){
                gids.add(bean.groupId);
            }else{
                uids.add(bean.userId);
            }
        }
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().addMessageGroupChat(
                NetJsonParameterUtils.addMessageGroupChat(ChatSelectorActivity.this,name,uids,gids,chatGroupId))
                .compose(RxSchedulerHelper.<BaseBean<Boolean>>io_main()).subscribe(new Subscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("添加失败");
                    }

                    @Override
                    public void onNext(BaseBean<Boolean> baseBean) {
                        // Success mirrors the create path, but it opens chatGroupId rather than a
                        // new id taken from the reply.
                        if(baseBean.result==1){
                            for(BaseSelectBean bean:selectNoMembers){
                                if(bean.memberType==0){
                                    MessageManager.getInstance().cancelTop("0",bean.groupId);
                                    String groupId = bean.groupId;
                                    MessageManager.getInstance().isCreateSimpleMessage(bean);
                                }else{
                                    String id=StringUtils.getMixId(bean.userId, CommonVar.getInstance().getPerferceMap().get("uid"));
                                    MessageManager.getInstance().cancelTop(id,null);
                                    MessageManager.getInstance().isCreateSimpleMessage(bean);
                                }
                            }
                            //跳转到新的群组
                            MessageManager.getInstance().setGroupIsOpen(chatGroupId,true);
                            Intent mIntent = new Intent();
                            mIntent.setAction(ConstantReceiver.NOTIFY_MESSAGE_GROUP);
                            sendBroadcast(mIntent);
                            finish();
                        }else{
                            showToast(""+baseBean.message);
                        }
                    }
                }));
    }
}
