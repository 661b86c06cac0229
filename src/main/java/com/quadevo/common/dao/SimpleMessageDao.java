package com.quadevo.common.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.quadevo.common.bean.MsgSearchBean;
import com.quadevo.common.bean.SimpleMessage;
import com.quadevo.common.bean.select.BaseSelectBean;
import com.quadevo.common.db.BaseDao;
import com.quadevo.common.xmpp.SMessageParser;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.xmpp.xmpp.bean.ChatMessage;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.SimpleMessageType;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.zalralix.ckg.utils.CommonVar;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表(会话)表 tb_simple_message。单聊会话以 mix_id 区分、gid 为 "0"；群会话以 gid 区分、mix_id 为 "0"。
 */
public class SimpleMessageDao extends BaseDao<SimpleMessage> {

    private static final String TABLE_NAME = "tb_simple_message";

    String sql = "create table if not exists tb_simple_message(" +
            "_id integer primary key autoincrement," +
            "mix_id TEXT," +
            "gid TEXT default '0'," +
            "from_id TEXT," +
            "to_user TEXT," +
            "name TEXT," +
            "group_send_name TEXT," +
            "created Long," +
            "is_top Integer default 0," +
            "is_disturb Integer default 0," +
            "mediatype TEXT," +
            "extend_type TEXT," +
            "item_type TEXT," +
            "msg TEXT," +
            "message_id TEXT," +
            "themeId TEXT," +
            "themeName TEXT," +
            "at Integer default 0," +
            "receipt TEXT," +
            "voice_is_read Integer default 0," +
            "send_status Integer," +
            "notReadNumble Integer default 0," +
            "is_delete Integer default 0," +
            "at_theme_ids TEXT," +
            "guest TEXT," +
            "is_enterprise Integer default 0" +
            ");";

    /**
     * 服务号：单聊中一方的 id 小于 10000
     */
    private static final String SERVICE_WHERE = " gid = '0' and (cast(from_id as integer) < 10000 or cast(to_user as integer) < 10000) ";

    @Override
    public String createTable() {
        return sql;
    }

    @Override
    public List<SimpleMessage> query(String sql) {
        return null;
    }

    private boolean isGroup(String gid) {
        return !TextUtils.isEmpty(gid) && !"0".equals(gid);
    }

    private String keyWhere(String gid) {
        return isGroup(gid) ? "gid = ?" : "mix_id = ? and gid = '0'";
    }

    private String[] keyArgs(String mixId, String gid) {
        return new String[]{isGroup(gid) ? gid : mixId};
    }

    private List<SimpleMessage> queryList(String where, String[] args) {
        Cursor cursor = null;
        List<SimpleMessage> list = new ArrayList<>();
        try {
            cursor = sqLiteDatabase.rawQuery("select * from tb_simple_message where " + where
                    + " order by is_top desc, created desc", args);
            list = getResult(cursor, new SimpleMessage());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    private ContentValues getValues(SimpleMessage sm) {
        ContentValues values = new ContentValues();
        values.put("mix_id", isGroup(sm.gid) ? "0" : sm.getMix_id());
        values.put("gid", TextUtils.isEmpty(sm.gid) ? "0" : sm.gid);
        values.put("from_id", sm.from);
        values.put("to_user", sm.to);
        values.put("name", sm.name);
        values.put("group_send_name", sm.groupSendName);
        values.put("created", sm.created);
        values.put("is_top", sm.isTop);
        values.put("is_disturb", sm.isDisturb);
        values.put("mediatype", sm.mediatype);
        values.put("extend_type", sm.extendType);
        values.put("item_type", sm.itemType);
        values.put("msg", sm.msg);
        values.put("message_id", sm.messageId);
        values.put("themeId", sm.subjectId);
        values.put("themeName", sm.themeName);
        values.put("at", sm.at);
        values.put("receipt", sm.receipt);
        values.put("voice_is_read", sm.voice_is_read);
        values.put("send_status", sm.send_status);
        values.put("notReadNumble", sm.notReadNumble);
        values.put("is_delete", sm.is_delete);
        values.put("at_theme_ids", sm.at_theme_ids);
        values.put("guest", sm.isGuest);
        values.put("is_enterprise", sm.isEnterprise);
        return values;
    }

    /**
     * 有同一会话的行时整行更新，否则插入
     */
    private void save(SimpleMessage sm) {
        ContentValues values = getValues(sm);
        String[] args = keyArgs(values.getAsString("mix_id"), sm.gid);
        int count = sqLiteDatabase.update(TABLE_NAME, values, keyWhere(sm.gid), args);
        if (count == 0) {
            sqLiteDatabase.insert(TABLE_NAME, null, values);
        }
    }

    /*------------------------------------- 查询 -------------------------------------*/

    /**
     * 消息列表。访客、企业号、服务号各只出一行(该类最新的一行，未读数为该类之和)，
     * 点开后分别由 getGuestMessageList、getEnterpriseSimple、getServiceSimple 列出。
     */
    public List<SimpleMessage> getSMessageList() {
        List<SimpleMessage> list = new ArrayList<>();
        SimpleMessage guest = null;
        SimpleMessage enterprise = null;
        SimpleMessage service = null;
        for (SimpleMessage sm : queryList("is_delete = 0", null)) {
            SimpleMessageType type = sm.getType();
            if (type == SimpleMessageType.GUESTMESSAGE) {
                if (guest == null) {
                    guest = sm;
                    list.add(sm);
                } else {
                    guest.notReadNumble += sm.notReadNumble;
                }
            } else if (type == SimpleMessageType.ENTERPRISE) {
                if (enterprise == null) {
                    enterprise = sm;
                    list.add(sm);
                } else {
                    enterprise.notReadNumble += sm.notReadNumble;
                }
            } else if (type == SimpleMessageType.EXPENSEMESSAGE) {
                if (service == null) {
                    service = sm;
                    list.add(sm);
                } else {
                    service.notReadNumble += sm.notReadNumble;
                }
            } else {
                list.add(sm);
            }
        }
        return list;
    }

    public List<SimpleMessage> getGuestMessageList() {
        return queryList("is_delete = 0 and guest = '1'", null);
    }

    public List<SimpleMessage> getEnterpriseSimple() {
        return queryList("is_delete = 0 and is_enterprise = 1", null);
    }

    /**
     * 与服务号(id 小于 10000)的会话
     */
    public List<SimpleMessage> getServiceSimple(String user_id) {
        return queryList("is_delete = 0 and gid = '0' and ((from_id = ? and cast(to_user as integer) < 10000)"
                + " or (to_user = ? and cast(from_id as integer) < 10000))", new String[]{user_id, user_id});
    }

    public SimpleMessage getSimpleMessage(String mixid, String gid) {
        List<SimpleMessage> list = queryList(keyWhere(gid), keyArgs(mixid, gid));
        return list.size() > 0 ? list.get(0) : null;
    }

    public int getNotReadNumber(String mixid, String gid) {
        return queryInt("select notReadNumble from tb_simple_message where " + keyWhere(gid), keyArgs(mixid, gid));
    }

    /**
     * 服务号会话的未读总数
     */
    public int getServiceNotRead() {
        return queryInt("select sum(notReadNumble) from tb_simple_message where is_delete = 0 and" + SERVICE_WHERE, null);
    }

    /**
     * 未设免打扰的会话的未读总数
     */
    public int getSMessageNotReadCount() {
        return queryInt("select sum(notReadNumble) from tb_simple_message where is_delete = 0 and is_disturb = 0", null);
    }

    /**
     * 单聊会话中对方的 id
     */
    public ArrayList<String> getSMessageUserList(String user_id) {
        ArrayList<String> ids = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery("select from_id, to_user from tb_simple_message where gid = '0' and is_delete = 0"
                    + " order by created desc", null);
            while (cursor.moveToNext()) {
                String from = cursor.getString(0);
                String to = cursor.getString(1);
                String id = TextUtils.equals(user_id, from) ? to : from;
                if (!TextUtils.isEmpty(id) && !ids.contains(id)) {
                    ids.add(id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ids;
    }

    /**
     * 最近会话，转成选择页的数据：群为 member_type 0，个人为 1
     */
    public List<BaseSelectBean> getSimpleMsgTransformSelect() {
        List<BaseSelectBean> list = new ArrayList<>();
        String uid = null;
        for (SimpleMessage sm : getSMessageList()) {
            if (sm.getType() == SimpleMessageType.GROUPMESSAGE) {
                BaseSelectBean bean = new BaseSelectBean();
                bean.member_type = 0;
                bean.groupId = sm.gid;
                bean.groupName = sm.name;
                bean.name = sm.name;
                list.add(bean);
            } else if (sm.getType() == SimpleMessageType.CHATMESSAGE) {
                if (uid == null) {
                    uid = CommonVar.getInstance().getPerferceMap().get("uid");
                }
                BaseSelectBean bean = new BaseSelectBean();
                bean.member_type = 1;
                bean.userId = TextUtils.equals(uid, sm.from) ? sm.to : sm.from;
                bean.name = sm.name;
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * 猜你想找：最近单聊的联系人
     */
    public List<MsgSearchBean> getGuessWant(UserDao userDao) {
        List<MsgSearchBean> list = new ArrayList<>();
        String uid = CommonVar.getInstance().getPerferceMap().get("uid");
        for (String id : getSMessageUserList(uid)) {
            if (id.length() < 5) {
                continue;
            }
            UserBean userBean = userDao.findByUserId(id);
            if (userBean == null) {
                continue;
            }
            MsgSearchBean searchBean = new MsgSearchBean();
            searchBean.id = id;
            searchBean.user_id = id;
            searchBean.mark = userBean.mark;
            searchBean.name = userBean.getName();
            searchBean.user_name = userBean.name;
            searchBean.themeId = "0";
            list.add(searchBean);
        }
        return list;
    }

    public List<MsgSearchBean> getGuessWantAll(String key, UserDao userDao) {
        List<MsgSearchBean> list = new ArrayList<>();
        for (MsgSearchBean bean : getGuessWant(userDao)) {
            if (TextUtils.isEmpty(key)
                    || (bean.name != null && bean.name.contains(key))
                    || (bean.mark != null && bean.mark.contains(key))) {
                list.add(bean);
            }
        }
        return list;
    }

    public String getAtThemeIds(String gid) {
        Cursor cursor = null;
        String ids = "";
        try {
            cursor = sqLiteDatabase.rawQuery("select at_theme_ids from tb_simple_message where gid = ?", new String[]{gid});
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                ids = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ids;
    }

    /*------------------------------------- 保存 -------------------------------------*/

    /**
     * 服务器同步来的会话；isRead 为 1 时未读数清零
     */
    public void insertOrReplace(SimpleMessage sp, int isRead) {
        if (isRead == 1) {
            sp.notReadNumble = 0;
        }
        save(sp);
    }

    /**
     * 收发一条消息后合并进它的会话
     */
    public void insertOrReplace(Message message, UserBean userBean) {
        SimpleMessage target = getSimpleMessage(message.getMix_id(), message.getGid());
        if (target == null) {
            target = new SimpleMessage();
        }
        target.is_delete = 0;
        SMessageParser.createSimple(message, target, userBean);
        save(target);
    }

    /**
     * 同步离线消息后，会话的最后一条消息与离线未读数(synOffNumber)
     */
    public void insertOrReplaceSynOff(Message msg, boolean isGroup) {
        SimpleMessage target = getSimpleMessage(msg.getMix_id(), isGroup ? msg.getGid() : "0");
        if (target == null) {
            target = new SimpleMessage();
        }
        target.is_delete = 0;
        SMessageParser.createSimple(msg, target, null);
        target.notReadNumble = msg.synOffNumber;
        save(target);
    }

    /**
     * 旧的单聊消息 ChatMessage 合并进它的会话
     */
    public void insertOrUpdateLastChatMessage(ChatMessage cmessage, UserBean user) {
        String mixId = StringUtils.getMixId(cmessage.from_uid, cmessage.to_uid);
        SimpleMessage target = getSimpleMessage(mixId, "0");
        if (target == null) {
            target = new SimpleMessage();
        }
        target.mix_id = mixId;
        target.gid = "0";
        target.from = cmessage.from_uid;
        target.to = cmessage.to_uid;
        target.msg = SMessageParser.getSimpleBody(cmessage.getMessageType(), cmessage.body);
        target.created = cmessage.created;
        target.messageId = cmessage.message_id;
        target.extendType = cmessage.extend_type;
        target.mediatype = cmessage.mediatype;
        target.subjectId = cmessage.themeId;
        target.themeName = cmessage.themeName;
        target.receipt = cmessage.receipt;
        target.voice_is_read = cmessage.voice_is_read;
        target.send_status = cmessage.send_status;
        target.is_delete = 0;
        if (user != null) {
            target.name = user.getName();
        }
        if (cmessage.is_read == 0 && cmessage.is_SendMessage == 0) {
            target.notReadNumble++;
        }
        save(target);
    }

    /**
     * 以 cmessage 作为会话(mixid, gid)的最后一条消息，未读数不变
     */
    public void saveLastChatMessageByChatMessage(Message cmessage, String mixid, String gid) {
        ContentValues values = new ContentValues();
        if (cmessage == null) {
            values.put("msg", "");
        } else {
            values.put("msg", SMessageParser.getSimpleBody(cmessage));
            values.put("created", cmessage.created);
            values.put("message_id", cmessage.message_id);
            values.put("extend_type", cmessage.extend_type);
            values.put("themeId", cmessage.themeId);
            values.put("themeName", cmessage.themeName);
            values.put("group_send_name", cmessage.fromNick);
        }
        sqLiteDatabase.update(TABLE_NAME, values, keyWhere(gid), keyArgs(mixid, gid));
    }

    /*------------------------------------- 修改 -------------------------------------*/

    /**
     * 群离线消息数
     */
    public void setGroupOffLineNumble(com.quadevo.xmpp.xmpp.bean.SimpleMessage sm) {
        if (sm == null || sm.getGroup() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("notReadNumble", sm.getNotReadNumble());
        sqLiteDatabase.update(TABLE_NAME, values, "gid = ?", new String[]{sm.getGroup().id});
    }

    public void upDateSimpleMessage(SimpleMessage simpleMessage) {
        save(simpleMessage);
    }

    /**
     * 置顶；单聊按 from/to 算出的 mix_id 找会话，群按 gid
     */
    public void upDateSimpleMessageIsTop(SimpleMessage simpleMessage) {
        ContentValues values = new ContentValues();
        values.put("is_top", simpleMessage.isTop);
        sqLiteDatabase.update(TABLE_NAME, values, keyWhere(simpleMessage.gid),
                keyArgs(simpleMessage.getMix_id(), simpleMessage.gid));
    }

    /**
     * 取消全部置顶
     */
    public void updateIsTop() {
        ContentValues values = new ContentValues();
        values.put("is_top", 0);
        sqLiteDatabase.update(TABLE_NAME, values, null, null);
    }

    /**
     * 免打扰：type 为 1 时 id 是群 id，为 0 时是单聊的 mix_id
     */
    public void upDateSimpleMessageDisturb(int type, int disturb, String id) {
        ContentValues values = new ContentValues();
        values.put("is_disturb", disturb);
        if (type == 1) {
            sqLiteDatabase.update(TABLE_NAME, values, "gid = ?", new String[]{id});
        } else {
            sqLiteDatabase.update(TABLE_NAME, values, "mix_id = ? and gid = '0'", new String[]{id});
        }
    }

    public void setSimpleMessageNotNumber(String mixId, String gid, int number) {
        ContentValues values = new ContentValues();
        values.put("notReadNumble", number);
        sqLiteDatabase.update(TABLE_NAME, values, keyWhere(gid), keyArgs(mixId, gid));
    }

    /**
     * 未读数减去 number，最小为 0
     */
    public void updateSimpleMessageNumber(String mixId, String gid, int number) {
        int notRead = getNotReadNumber(mixId, gid) - number;
        setSimpleMessageNotNumber(mixId, gid, notRead < 0 ? 0 : notRead);
    }

    /**
     * 群里有@我的主题 id 列表(以逗号开头，如 ",7,9")：add 为 true 时加入 themeId，否则移除
     */
    public void updateAtThemeIds(String gid, String themeId, boolean add) {
        if (TextUtils.isEmpty(gid) || TextUtils.isEmpty(themeId)) {
            return;
        }
        String ids = getAtThemeIds(gid);
        if (ids == null) {
            ids = "";
        }
        String item = "," + themeId;
        if (add) {
            if ((ids + ",").contains(item + ",")) {
                return;
            }
            ids = ids + item;
        } else {
            ids = (ids + ",").replace(item + ",", ",");
            ids = ids.substring(0, ids.length() - 1);
        }
        ContentValues values = new ContentValues();
        values.put("at_theme_ids", ids);
        values.put("at", TextUtils.isEmpty(ids) ? 0 : 1);
        sqLiteDatabase.update(TABLE_NAME, values, "gid = ?", new String[]{gid});
    }

    /**
     * 撤回的是会话的最后一条消息时，更新会话显示的内容
     */
    public void recallChatMessage(Message msg) {
        ContentValues values = new ContentValues();
        values.put("msg", SMessageParser.getSimpleBody(msg));
        values.put("extend_type", msg.extend_type);
        sqLiteDatabase.update(TABLE_NAME, values, keyWhere(msg.getGid()) + " and message_id = ?",
                new String[]{keyArgs(msg.getMix_id(), msg.getGid())[0], msg.message_id});
    }

    public void updateSimpleChatMsgVoiceRead(Message msg) {
        ContentValues values = new ContentValues();
        values.put("voice_is_read", msg.voice_is_read);
        sqLiteDatabase.update(TABLE_NAME, values, "message_id = ?", new String[]{msg.message_id});
    }

    public void updateSimpleMessageId(String newMessageId, String oldMessageId) {
        ContentValues values = new ContentValues();
        values.put("message_id", newMessageId);
        sqLiteDatabase.update(TABLE_NAME, values, "message_id = ?", new String[]{oldMessageId});
    }

    /**
     * 会话的最后一条消息被删除：清空会话显示的内容
     */
    public void updateSimpleMsg(Message msg) {
        ContentValues values = new ContentValues();
        values.put("msg", "");
        sqLiteDatabase.update(TABLE_NAME, values, keyWhere(msg.getGid()) + " and message_id = ?",
                new String[]{keyArgs(msg.getMix_id(), msg.getGid())[0], msg.message_id});
    }

    /**
     * 会话名称：type 为 1 时按单聊 mixId，为 0 时按群 gid
     */
    public void updateName(String newName, String mixId, int type, String gid) {
        ContentValues values = new ContentValues();
        values.put("name", newName);
        if (type == 1) {
            sqLiteDatabase.update(TABLE_NAME, values, "mix_id = ? and gid = '0'", new String[]{mixId});
        } else {
            sqLiteDatabase.update(TABLE_NAME, values, "gid = ?", new String[]{gid});
        }
    }

    /**
     * 群成员改了昵称：该群最后一条消息是他发的时，改会话里显示的发送人
     */
    public void updateGroupFromNick(String gid, String name, String uid) {
        ContentValues values = new ContentValues();
        values.put("group_send_name", name);
        sqLiteDatabase.update(TABLE_NAME, values, "gid = ? and from_id = ?", new String[]{gid, uid});
    }

    /*------------------------------------- 删除 -------------------------------------*/

    public void deleteByMessage(String id, SimpleMessageType type) {
        if (type == SimpleMessageType.GROUPMESSAGE) {
            sqLiteDatabase.delete(TABLE_NAME, "gid = ?", new String[]{id});
        } else {
            sqLiteDatabase.delete(TABLE_NAME, "mix_id = ? and gid = '0'", new String[]{id});
        }
    }

    public void deleteGuestMessage(String mix_id) {
        sqLiteDatabase.delete(TABLE_NAME, "mix_id = ? and guest = '1'", new String[]{mix_id});
    }

    public void deleteByGroupId(String groupId) {
        sqLiteDatabase.delete(TABLE_NAME, "gid = ?", new String[]{groupId});
    }

    public void deleteByUserId(String userId) {
        sqLiteDatabase.delete(TABLE_NAME, "gid = '0' and (from_id = ? or to_user = ?)", new String[]{userId, userId});
    }

    public void deleteSMessageByMixId(String mix_id) {
        sqLiteDatabase.delete(TABLE_NAME, "mix_id = ? and gid = '0'", new String[]{mix_id});
    }

    public void deleteAllEnterprise() {
        sqLiteDatabase.delete(TABLE_NAME, "is_enterprise = 1", null);
    }

    public void deleteAllGuest() {
        sqLiteDatabase.delete(TABLE_NAME, "guest = '1'", null);
    }
}
