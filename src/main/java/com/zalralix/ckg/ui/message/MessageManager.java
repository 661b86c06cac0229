/*
 * Keeps the in-memory conversation list and, when chat grouping is on, arranges it under groups
 * supplied by the backend for the conversation screen. One shared instance holds all state. init
 * builds four things from the backend groups: the chat-key to group-id map, the pinned keys, the
 * service-chat keys and a header row per group. sMsgAllList holds every conversation, and
 * notifyGroupDataChange rebuilds smsgList from it as header rows, each followed by the chats of an
 * open group. Each group's open state lives in groupIsOpenMap and is saved through SQLiteDBService
 * user-cache rows, while service-chat keys are saved as a comma list in preferences. smsgList
 * changes only when notifyGroupDataChange runs, so it must be called after init or after changing
 * the chat list or group state.
 */
package com.zalralix.ckg.ui.message;

import android.text.TextUtils;

import com.quadevo.common.bean.MessageGroupBean;
import com.quadevo.common.bean.MessageGroupDetailBean;
import com.quadevo.common.bean.SimpleMessage;
import com.quadevo.common.bean.SimpleUserBean;
import com.quadevo.common.bean.UserCacheBean;
import com.quadevo.common.bean.account.OtherPersonInfoBean;
import com.quadevo.common.bean.group.GroupShortInfo;
import com.quadevo.common.bean.select.BaseSelectBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.SimpleMessageType;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.ui.message.utils.MessageUtil;
import com.zalralix.ckg.utils.CommonVar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageManager {

    /**
     * Prefix of every per-group open-state key; getGroupIsOpenKey appends the group id, and init
     * passes the prefix alone to getUserCacheList to load saved states.
     */
    public static final String GROUP_IS_OPEN_KEY = "group_is_open_key";

    /**
     * Created lazily by getInstance and shared by every caller; clear empties most collections but
     * keeps this instance.
     */
    private static MessageManager instance;

    //置顶会话 Key值为 类型_mixId 或 类型_gid
    private Map<String, Integer> topMaps = new HashMap<>();

    /**
     * Service-chat keys of the form "2_" + gid, each mapped to 1. The constructor seeds them from
     * the "service_chat_key" preference and init adds more; init does not clear this map, so its
     * keys survive re-initialisation.
     */
    private Map<String, Integer> serviceMaps = new HashMap<>();

    //会话所有列表
    private ArrayList<SimpleMessage> sMsgAllList = new ArrayList<>();

    //会话key对应的群组id
    private Map<String, String> groupMap = new HashMap<>();

    //分组后展示的会话列表
    private ArrayList<SimpleMessage> smsgList = new ArrayList<>();

    /**
     * Backend groups in the order init received them; notifyGroupDataChange emits header rows in
     * this order, and isCreateGroup checks its size.
     */
    private ArrayList<MessageGroupDetailBean> groupList = new ArrayList<>();
    //当前群组所打开的列表
    private Map<String, Boolean> groupIsOpenMap = new HashMap<>();
    //    单个聊天是否被打开
    private Map<String, Boolean> chatIsOpenMap = new HashMap<>();
    //    群组标题头
    private Map<String, SimpleMessage> groupTitleUIMap = new HashMap<>();

    /**
     * Chat entries of the type-1 group, appended by init and returned by getTopLists; clear does
     * not empty it.
     */
    private List<MessageGroupBean> topLists = new ArrayList<>();

    /**
     * Id of the type-2 group, and the last one if several arrive; notifyGroupDataChange merges
     * chats mapped to it with unmapped chats in the "-1" bucket.
     */
    private String defaultGroupId;

    private boolean isOpenChatGroup;

    private OnDataChangeListener onDataChangeListener;

    private interface OnDataChangeListener {
        void onDataChangeListener();
    }

    /**
     * Set by init when any backend group has type 3, and reset to false at the start of each init.
     */
    private boolean isServiceUser;

    private int serviceStatus;

    /**
     * Reads the comma-separated keys saved by saveServiceKey and marks each non-empty one as a
     * service chat, so isServiceChat can answer before init runs. An empty or missing preference
     * leaves serviceMaps empty.
     */
    private MessageManager() {
        String keys = PreferenceUtils.getInstance(CommonVar.getInstance().getContext()).getString("service_chat_key", "");
        String[] keyArray = new String[0];
        if (!TextUtils.isEmpty(keys)) {
            keyArray = keys.split(",");
        }
        for (String key : keyArray) {
            if (!TextUtils.isEmpty(key)) {
                serviceMaps.put(key, 1);
            }
        }
    }

    public static MessageManager getInstance() {
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }

    public void setOpenChatGroup(boolean isOpenChatGroup) {
        this.isOpenChatGroup = isOpenChatGroup;
    }

    public boolean isOpenChatGroup() {
        Mylog.i("isOpenChatGroup==========" + isOpenChatGroup);
        return isOpenChatGroup;
    }

    /**
     * True only when grouping is on and there are at most two backend groups; for example, three
     * groups give false.
     */
    public boolean isCreateGroup() {
        if (!isOpenChatGroup || groupList.size() > 2) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 群组初始化 查询本地数据库的数据初始并且同步后台的最新分组
     */
    public void init(List<MessageGroupDetailBean> groupBeans, boolean isOpenChatGroup) {
        // Only group-derived state is reset here; sMsgAllList, smsgList, chatIsOpenMap and
        // serviceMaps keep their contents.
        this.isOpenChatGroup = isOpenChatGroup;

        groupMap.clear();
        groupTitleUIMap.clear();
        groupList.clear();
        topLists.clear();
        topMaps.clear();
        groupIsOpenMap.clear();

        isServiceUser = false;
        //判断后台回传数据是否为空
        if (groupBeans == null || groupBeans.size() == 0) {
            // With no groups every map stays empty, so notifyGroupDataChange with grouping on then
            // produces an empty smsgList, while isOpenChatGroup keeps the value passed in.
            return;
        } else {
            //得到每个群组的数据库的展开列表状态数据
            List<UserCacheBean> list = SQLiteDBService.getInstance().getUserCacheList(GROUP_IS_OPEN_KEY);
            if (list != null && list.size() > 0) {
                for (UserCacheBean bean : list) {
                    if (bean.body != null) {
                        groupIsOpenMap.put(bean.cache_key, Boolean.parseBoolean(bean.body));
                    }
                }
            } else {
                // When no states are saved, only type-2 groups start open, and setGroupIsOpen also
                // writes that state to the database.
                for (int i = 0; i < groupBeans.size(); i++) {
                    if (groupBeans.get(i).type == 2) {
                        setGroupIsOpen(groupBeans.get(i).id, true);
                    }
                }
            }
        }

        groupList.addAll(groupBeans);
        String uid = CommonVar.getInstance().getPerferceMap().get("uid");
//        注意！！！  key值是唯一的 遇到相同的key值后面的对象内容会把前面的对象内容给覆盖掉
        for (MessageGroupDetailBean bean : groupBeans) {
            if (bean.type == 3) {
                isServiceUser = true;
            }

            List<MessageGroupBean> list = bean.messageGroupChatList;
//            先把smsg的信息暂存着 因为可能匹配不到最新的消息记录
            SimpleMessage smsg = new SimpleMessage();
            smsg.chatGroupId = bean.id;
            smsg.businessId = bean.businessId;
            smsg.chatGroupName = bean.name;
            smsg.isChatGroup = true;
            smsg.chatGroupType = bean.type;

            // The header row is keyed by group id and reused by notifyGroupDataChange, which
            // resets its unread count on each pass.
            groupTitleUIMap.put(bean.id, smsg);

            //得到置顶消息
            if (bean.type == 1) {
                // topLists is appended to, so it depends on the clear at the top of init to avoid
                // duplicates across calls.
                topLists.addAll(list);
            } else if (bean.type == 2) {
                defaultGroupId = bean.id;
            }

            for (MessageGroupBean messageBean : list) {
                String key = messageBean.getKey();

                groupMap.put(key, bean.id);
                // Pinned keys are "1_" plus the mixId of the peer and this user for single chats,
                // and "2_" plus the gid otherwise; for example, gid 88 gives "2_88".
                if (bean.type == 1) {
                    if (messageBean.isSingle == true) {
                        topMaps.put(getTopKey("1", StringUtils.getMixId(messageBean.targetUid, uid)), 1);
                    } else {
                        topMaps.put(getTopKey("2", messageBean.targetGid), 1);
                    }
                } else if (bean.type == 3) {
                    // Service-group chats are recorded in memory and in preferences, so the
                    // constructor can restore them on a later start.
                    serviceMaps.put(getTopKey("2", messageBean.targetGid), 1);
                    saveServiceKey(getTopKey("2", messageBean.targetGid));
                }

            }

        }

    }

    /**
     * 清除数据
     */
    public void clear() {
        // Empties the chat lists and the group state but keeps topLists, serviceMaps,
        // defaultGroupId and both flags.
        sMsgAllList.clear();
        groupMap.clear();
        smsgList.clear();
        groupIsOpenMap.clear();
        groupList.clear();
        chatIsOpenMap.clear();
        groupTitleUIMap.clear();
        topMaps.clear();
        syncDataMsgList.clear();
    }

    /**
     * 设置当前分组的展开状态 本地数据的key值
     *
     * @param chatGroupId
     * @return
     */
    public String getGroupIsOpenKey(String chatGroupId) {
        // For example, group id 5 gives "group_is_open_key5"; the same key is used in memory and
        // in the user cache.
        return GROUP_IS_OPEN_KEY + chatGroupId;
    }

    /**
     * 改变当前组的展开状态
     * 需要组id
     */
    public void changeMessageGroupStatus(String chatGroupId) {

        // An absent entry toggles to true, which means open; otherwise the stored value is
        // inverted. The result goes to both the map and the user cache as "true" or "false".
        boolean defaultValue = true;
        if (groupIsOpenMap.get(getGroupIsOpenKey(chatGroupId)) != null) {
            defaultValue = !groupIsOpenMap.get(getGroupIsOpenKey(chatGroupId));
        }
        groupIsOpenMap.put(getGroupIsOpenKey(chatGroupId), defaultValue);

        SQLiteDBService.getInstance().updateOrSaveUserCache(getGroupIsOpenKey(chatGroupId), defaultValue + "");
    }

    public boolean getChatGroupOpen(String chatGroupId) {
        // An absent entry reads as closed.
        return groupIsOpenMap.get(getGroupIsOpenKey(chatGroupId)) == null ? false : groupIsOpenMap.get(getGroupIsOpenKey(chatGroupId));
    }


    public void setServiceStatus(int serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public int getServiceStatus() {
        return serviceStatus;
    }

    /**
     * 设置监听
     *
     * @param onDataChangeListener
     */
    public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener) {
        this.onDataChangeListener = onDataChangeListener;
    }

    /**
     * 得到消息列表
     *
     * @return
     */
    public ArrayList<SimpleMessage> getSmsgList() {
        // Returns the live list that notifyGroupDataChange rebuilds in place, so a held reference
        // sees every regroup.
        return smsgList;
    }

    public ArrayList<SimpleMessage> getSMsgAllList() {
        return sMsgAllList;
    }

    /**
     * 当会话的列表由有数据改变时
     */
    public void notifyGroupDataChange() {
        /**
         * group map
         * key --- groupId
         * value --- List<SimpleMessage>
         */
        smsgList.clear();
        // syncDataMsgList is rebuilt on every call; with grouping off it stays empty.
        syncDataMsgList.clear();
        if (!isOpenChatGroup) {
            // With grouping off, the display list is a plain copy of all chats with no header
            // rows.
            smsgList.addAll(sMsgAllList);
            return;
        }
        Map<String, List<SimpleMessage>> msgGroupHashMap = new HashMap<>();
        for (int i = 0; i < sMsgAllList.size(); i++) {
            SimpleMessage msg = sMsgAllList.get(i);
            String key = msg.getKey();
            if (groupMap.containsKey(key)) {
                String groupId = groupMap.get(key);
                // Chats mapped to the default group are merged into "-1", the bucket that the
                // type-2 header shows.
                if (groupId != null && groupId.equals(defaultGroupId)) {
                    groupId = "-1";
                }

                if (!msgGroupHashMap.containsKey(groupId)) {
                    msgGroupHashMap.put(groupId, new ArrayList<SimpleMessage>());
                }
                msgGroupHashMap.get(groupId).add(msg);
            } else {
                // For unmapped chats, syncData chats are set aside in syncDataMsgList and service
                // chats (isServiceChat == 1) are dropped; the rest join "-1".
                if (!msgGroupHashMap.containsKey("-1")) {
                    msgGroupHashMap.put("-1", new ArrayList<SimpleMessage>());
                }

                if (isSyncDataChat(null, msg)) {
                    syncDataMsgList.add(msg);
                }

                if (isServiceChat(msg.gid) != 1 && !isSyncDataChat(null, msg)) {
                    msgGroupHashMap.get("-1").add(msg);
                }

            }
        }

        for (MessageGroupDetailBean bean : groupList) {
            SimpleMessage groupTitle = groupTitleUIMap.get(bean.id);
            if (groupTitle == null) {
                // A group without a header row ends the whole method, so that group and every
                // later one are left out of smsgList.
                return;
            }
            // Reset before summing, because the header object persists across calls.
            groupTitle.notReadNumble = 0;
            List<SimpleMessage> simpleMessageList = null;
            smsgList.add(groupTitle);
            // The default group shows the unmapped bucket, which also holds chats mapped to its id.
            if (bean.type == 2) {
                simpleMessageList = msgGroupHashMap.get("-1");
            } else {
                simpleMessageList = msgGroupHashMap.get(bean.id);
            }

            Boolean open = groupIsOpenMap.get(getGroupIsOpenKey(bean.id));
            // An open group lists its chats after the header. A closed group instead shows on its
            // header the unread total of chats whose isDisturb is 0; for example, closed chats
            // with 3 unread (isDisturb 0) and 5 unread (isDisturb 1) give 3.
            if (open != null && open == true) {
                if (simpleMessageList != null) {
                    smsgList.addAll(simpleMessageList);
                }
            } else {
                if (simpleMessageList != null && simpleMessageList.size() > 0) {
                    for (SimpleMessage simpleMessage : simpleMessageList) {
                        if (simpleMessage.isDisturb != null && simpleMessage.isDisturb == 0) {
                            if (simpleMessage.notReadNumble != null) {
                                groupTitle.notReadNumble += simpleMessage.notReadNumble;
                            }
                        }
                    }
                }
            }

        }

    }

    /**
     * Every pinned entry is checked, since an entry un-pinned here stays in place among the pinned
     * ones. A null gid or "0" means a single chat found by mixId. In that branch
     * both the database row and msg.isTop change.
     */
    public void cancelTop(String mixId, String gid) {
        for (SimpleMessage msg : sMsgAllList) {
            if (msg.isTop != null && msg.isTop == 1) {
                if (gid == null || gid.equals("0")) {
                    if (mixId != null && mixId.equals(msg.getMix_id())) {
                        msg.isTop = 0;
                        // A fresh SimpleMessage carries only the identifier, the type and isTop =
                        // 0 for the database update, while the list entry is changed in place
                        // above.
                        SimpleMessage m1 = new SimpleMessage();
                        m1.mix_id = mixId;
                        m1.isTop = 0;
                        m1.type = SimpleMessageType.CHATMESSAGE;
                        SQLiteDBService.getInstance().upDateSimpleMessageIsTop(m1);
                    }
                } else {
                    if (gid.equals(msg.gid)) {
                        msg.isTop = 0;
                        SimpleMessage m1 = new SimpleMessage();
                        m1.gid = gid;
                        m1.type = SimpleMessageType.GROUPMESSAGE;
                        m1.isTop = 0;
                        SQLiteDBService.getInstance().upDateSimpleMessageIsTop(m1);
                    }
                }
            }
        }
    }

    /**
     * 判断当前的key值是否属于某个分组
     */
    public boolean isInGroup(String key) {
        return groupMap.containsKey(key);
    }

    public String getMsgGroupId(String key) {
        // Returns an empty string for an unmapped key, but null for a key mapped to null.
        return groupMap.containsKey(key) ? groupMap.get(key) : "";
    }


    /**
     * Writes the database first and then the map, both under getGroupIsOpenKey.
     */
    public void setGroupIsOpen(String chatGroupId, boolean isOpen) {
        SQLiteDBService.getInstance().updateOrSaveUserCache(getGroupIsOpenKey(chatGroupId), isOpen + "");
        groupIsOpenMap.put(getGroupIsOpenKey(chatGroupId), isOpen);
    }


    public void setGroupIsOpen(String uid, String gid, boolean isOpen) {
        String id = "";
        // An empty or "0" gid means a single chat, looked up by the "U" key built from uid;
        // otherwise the "G" key of gid is used. A chat with no mapping falls back to the default
        // group.
        if (TextUtils.isEmpty(gid) || gid.equals("0")) {
            String key = getKey(true, uid);
            id = groupMap.get(key);
        } else {
            String key = getKey(false, gid);
            id = groupMap.get(key);
        }
        if (TextUtils.isEmpty(id)) {
            id = defaultGroupId;
        }
        Boolean localIsOpen = groupIsOpenMap.get(getGroupIsOpenKey(id));
        // A group that is already open is left alone, so this call can open a group but never
        // close an open one.
        if (localIsOpen != null && localIsOpen == true) {
        } else {
            SQLiteDBService.getInstance().updateOrSaveUserCache(getGroupIsOpenKey(id), isOpen + "");
            groupIsOpenMap.put(getGroupIsOpenKey(id), isOpen);
        }
    }

    /**
     * 给当前的key值设置对应的组id
     */
    public void setMessageIsOpen(String key, String chatGroupId, String chatGroupName, boolean isOpen) {
        // Only the key-to-group mapping is stored, and it takes effect at the next
        // notifyGroupDataChange.
        groupMap.put(key, chatGroupId);
    }

    public void isCreateSimpleMessage(BaseSelectBean bean) {
        String uid = CommonVar.getInstance().getPerferceMap().get("uid");
        String mix_id = "0";
        String gid = "0";

        Message msg = null;

        // memberType 0 is handled as a group chat with bean.groupId; any other value is handled as
        // a single chat with bean.userId.
        if (bean.memberType == 0) {
            gid = bean.groupId;
            // Returns without saving anything when a chat with this gid is already in the list, so
            // no duplicate entry is made; the single-chat branch does the same by mixId.
            for (SimpleMessage simpleMessage : sMsgAllList) {
                if (bean.groupId.equals(simpleMessage.gid)) {
                    return;
                }
            }
            msg = MessageUtil.createTextMsg("0", "0", bean.groupId, "0", "", "", "");
//                    保存组名字
            SimpleUserBean user = CommonVar.getInstance().getSimpleUser("0", gid);
            // The group name is cached only when no name is known yet, so a known name is never
            // overwritten.
            if (user == null || user.name == null) {
                GroupShortInfo info = new GroupShortInfo();
                info.setGroupId(gid);
                info.setGroupName(bean.name);
                SQLiteDBService.getInstance().saveGroupShortInfo(info);
            }
        } else {
            mix_id = StringUtils.getMixId(uid, bean.userId);

            for (SimpleMessage simpleMessage : sMsgAllList) {
                if (mix_id.equals(simpleMessage.getMix_id())) {
                    return;
                }
            }
            //                    保存用户信息名字
            SimpleUserBean user = CommonVar.getInstance().getSimpleUser(bean.userId, "0");
            if (user == null || user.name == null) {
                OtherPersonInfoBean infoBean = new OtherPersonInfoBean();
                infoBean.setId(bean.userId);
                infoBean.setName(bean.name);
                SQLiteDBService.getInstance().saveUser(infoBean);
            }

            msg = MessageUtil.createTextMsg(uid, bean.userId, "0", "0", "", "", "");
        }

        SQLiteDBService.getInstance().saveSimpleMessage(msg);

        // The entry added to the list is re-read from the database by mix_id and gid, with "0" for
        // whichever side does not apply.
        SimpleMessage simpleMessage = SQLiteDBService.getInstance().getSimpleMessage(mix_id, gid);

        // Expects pinned entries first, then newest first. The new entry goes before the first
        // unpinned entry that is older. For example, [top, 300, 200] plus 250 gives [top, 300,
        // 250, 200]. If there is no such entry, it goes at the end.
        boolean added = false;
        for (int i = 0; i < sMsgAllList.size(); i++) {
            SimpleMessage tmeSimpleMsg = sMsgAllList.get(i);
            if (tmeSimpleMsg.isTop == 0 && simpleMessage.created > tmeSimpleMsg.created) {
                sMsgAllList.add(i, simpleMessage);
                added = true;
                break;
            }
        }
        if (!added) {
            sMsgAllList.add(simpleMessage);
        }

    }

    private String getTopKey(String topType, String id) {
        return topType + "_" + id;
    }

    /**
     * @param topType 1 单聊 其他为群
     * @param id      群ID 或对方uid
     * @param isTop   是否置顶
     */
    public void setTopMsg(String topType, String id, int isTop) {
        String uid = CommonVar.getInstance().getPerferceMap().get("uid");

        // For single chats the key uses the mixId of id and this user, but getTopMsg uses its id
        // as given, so callers pass a mixId to getTopMsg for single chats.
        if ("1".equals(topType)) {
            topMaps.put(getTopKey(topType, StringUtils.getMixId(id, uid)), isTop);
        } else {
            topMaps.put(getTopKey(topType, id), isTop);
        }
    }

    public int getTopMsg(String topType, String id) {
        String key = getTopKey(topType, id);
        if (topMaps.containsKey(key)) {
            Integer isTop = topMaps.get(key);
            if (isTop != null) {
                return isTop;
            }
        }
        return 0;
    }

    public List<MessageGroupBean> getTopLists() {
        return topLists;
    }

    public String getKey(boolean isSingle, String id) {
        String key = "";
        if (isSingle) {
            // For example, group id 88 gives "G88"; a single chat gets "U" plus the mixId of this
            // user and id.
            key = "U" + StringUtils.getMixId(CommonVar.getInstance().getPerferceMap().get("uid"), id);
        } else {
            key = "G" + id;
        }
        return key;
    }


    public boolean isServiceUser() {
        return isServiceUser;
    }

    public int isServiceChat(String gid) {
        // Returns 0 for an empty gid or an unknown key, otherwise the stored value, which the
        // shown code always sets to 1.
        if (TextUtils.isEmpty(gid)) {
            return 0;
        }

        String key = getTopKey("2", gid);

        if (!serviceMaps.containsKey(key)) {
            return 0;
        }
        Integer value = serviceMaps.get(key);
        if (value == null) {
            return 0;
        }
        return value;
    }

    /**
     * Keeps at most 30 keys: when 30 are stored, the oldest (the first) is dropped before the new
     * one is appended, so the count stays at 30. A key that is already stored causes no write.
     */
    private void saveServiceKey(String key) {

        if (TextUtils.isEmpty(key)) {
            return;
        }
        PreferenceUtils instance = PreferenceUtils.getInstance(CommonVar.getInstance().getContext());
        String keys = instance.getString("service_chat_key", "");

        String[] keyArray = new String[0];
        if (!TextUtils.isEmpty(keys)) {
            keyArray = keys.split(",");
        }

        // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList before any
        // remove or add.
        List<String> list = new ArrayList<>(Arrays.asList(keyArray));

        if (!list.contains(key)) {
            if (list.size() >= 30) {
                list.remove(0);
            }
            list.add(key);
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                builder.append(list.get(i));
                if (i != list.size() - 1) {
                    builder.append(",");
                }
            }
            instance.put("service_chat_key", builder.toString());
        }

    }

    public void setMsgOpen(String key) {

    }


    private ArrayList<SimpleMessage> syncDataMsgList = new ArrayList<>();

    public boolean isSyncDataChat(String mix, SimpleMessage simpleMessage) {
        // With no message given, mix is compared with the peer of each set-aside syncData chat:
        // msg.to when this user sent it, otherwise msg.from. That list is only as current as the
        // last notifyGroupDataChange.
        if (simpleMessage == null && !TextUtils.isEmpty(mix)) {
            for (SimpleMessage msg : syncDataMsgList) {
                String uid = CommonVar.getInstance().getPerferceMap().get("uid");
                if (mix.equals(uid.equals(msg.from) ? msg.to : msg.from)) {
                    simpleMessage = msg;
                    break;
                }
            }
        }

        if (simpleMessage != null) {
            // Only an extendType of exactly "syncData" counts.
            if (simpleMessage.extendType != null && simpleMessage.extendType.equals("syncData")) {
                return true;
            }
        }
        return false;
    }


}
