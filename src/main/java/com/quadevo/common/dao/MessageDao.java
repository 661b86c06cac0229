/*
 * Stores chat messages in one SQLite table, tb_message, and answers the reads, searches and
 * updates the chat screens run against it. Methods run their own SQL on the inherited
 * sqLiteDatabase. Where a full message is needed, each row goes through getMessageToCursor, which
 * also expands extended JSON data. A conversation is a group when gid is non-empty and not "0",
 * and a one-to-one chat keyed by mix_id otherwise; many queries branch on that rule. The search
 * methods build MsgSearchBean lists with header and footer entries, while searchMsgTime and
 * getMonthCount lay out a month-by-month calendar that links each day to its first message.
 */
package com.quadevo.common.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.quadevo.common.bean.MsgPicturesBean;
import com.quadevo.common.bean.MsgSearchBean;
import com.quadevo.common.bean.MsgSearchTimeBean;
import com.quadevo.common.bean.MsgTimeDetailBean;
import com.quadevo.common.db.BaseDao;
import com.quadevo.common.xmpp.SMessageParser;
import com.quadevo.common.xmpp.extendtype.WpsOnlineEditBean;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.utilslibrary.TimeUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.SimpleMessageType;
import com.quadevo.xmpp.xmpp.packect.MessageType;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.ui.message.utils.AtMessageManager;
import com.zalralix.ckg.ui.message.utils.MessageUtil;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 聊天记录
 *
 */
public class MessageDao extends BaseDao<Message> {
    /**
     * DDL for tb_message, handed out by createTable. Several defaults matter elsewhere in this
     * class. gid defaults to 0, and a gid of "0" or empty marks a one-to-one row. sequenceId
     * defaults to -1, the value setChatMsgIsSendSuccess takes as "leave sequenceId alone". created
     * and gid are declared Long, which gives them NUMERIC affinity in SQLite, so text parameters
     * bound against them are compared as numbers.
     */
    private String sql = "create table if not exists tb_message(_id integer primary key autoincrement," +
            "mix_id TEXT default 0, " +
            "message_id TEXT, " +
            "to_uid TEXT default 0," +
            "from_uid TEXT default 0," +
            "body TEXT," +
            "extend_type TEXT," +
            "mediatype TEXT," +
            "filename TEXT," +
            "link TEXT," +
            "len Long default 0," +
            "is_signfor Integer default 0," +
            "send_status Integer default 0," +
            "created Long default 0," +
            "voice_is_read Integer default 0," +
            "is_read Integer default 0," +
            "message_Type Integer default 0," +
            "is_SendMessage Integer default 0," +
            "html TEXT," +
            "pcforward TEXT," +
            "fileProgress Integer default 0," +
            "themeName TEXT," +
            "themeId TEXT," +
            "receipt TEXT," +
            "sign_flag TEXT," +
            "all_count TEXT," +
            "signed_count TEXT," +
            "sign_tip TEXT," +
            "signedMessageId TEXT," +
            "receiptType TEXT," +
            "json_data TEXT," +
            "uid TEXT," +
            "gid Long default 0," +
            "fromNick TEXT," +
            "string2ImageCode TEXT," +
            "status TEXT," +
            "at TEXT," +
            "gcb_userid TEXT," +
            "subjectid TEXT," +
            "groupchat TEXT," +
            "group_name TEXT," +
            "link_location TEXT," +
            "toNick TEXT," +
            "video_image_location TEXT," +
            "has_fixed Integer default 0," +
            "sequenceId Long default -1," +
            "is_enterprise Integer default 0 ," +
            "guest varchar(2));";

    /**
     * Shared yyyy-MM-dd formatter that getDate uses to build the first day of a month; it parses
     * in the device's default time zone.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Supplies the tb_message DDL held in sql to BaseDao.
     */
    @Override
    public String createTable() {
        return sql;
    }

    /**
     * Ignores its argument and returns null; reads in this class go through the named methods,
     * each with its own SQL.
     */
    @Override
    public List<Message> query(String sql) {
        return null;
    }

    /**
     * Delegates to BaseDao.insert without adding behaviour.
     */
    @Override
    public Long insert(Message object) {
        return super.insert(object);
    }

    /**
     * 消息搜索 只识别文本消息
     *
     * @param keyWord
     * @param user_id
     * @return
     */
    public List<MsgSearchBean> searchPartMsg(String keyWord, String user_id) {
        // Builds the short message-search section: a header entry, then one entry per conversation
        // whose bodies contain keyWord, then a footer or an end marker. Rows arrive newest first,
        // so the first hit of each conversation supplies its preview, id and time, and later hits
        // only raise msg_number. The list is cut to the header plus three conversations. Only a
        // finally block guards the scan, so a non-numeric mix_id makes Long.parseLong throw to the
        // caller after the cursor is closed.
        Cursor cursor = null;
        Map<String, MsgSearchBean> hashMap = new HashMap<String, MsgSearchBean>();
        Map<String, MsgSearchBean> hashMap_group = new HashMap<String, MsgSearchBean>();
        // The user's own mix id comes from the fixed "10000" and user_id and is parsed once, so
        // that each one-to-one row can be classified by comparing its mix_id numerically against
        // it.
        String my_mix_id = StringUtils.getMixId("10000", user_id);
        long my_mix_id_long = Long.parseLong(my_mix_id);
        // keyWord is wrapped in % for a substring LIKE. SQLite LIKE ignores ASCII case, and a % or
        // _ inside keyWord acts as a wildcard. Sorting by created descending is what makes the
        // first row seen for each conversation its newest match.
        cursor = sqLiteDatabase.rawQuery("select * from tb_message where (body like ?) order by created desc", new String[]{"%" + keyWord + "%"});
        List<MsgSearchBean> mLis = new ArrayList<MsgSearchBean>();
        // Header entry for the section: bean_type 1 marks it as a header and its uid is "0".
        MsgSearchBean bean_message = new MsgSearchBean();
        bean_message.setUid("0");
        bean_message.search_type = 3;
        bean_message.setBean_type(1);
        mLis.add(bean_message);

        try {
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String gid = cursor.getString(cursor.getColumnIndex("gid"));
                String mix_id = cursor.getString(cursor.getColumnIndex("mix_id"));
                // An empty gid or "0" marks a one-to-one row keyed by mix_id; any other value is a
                // group row keyed by gid, so the two kinds never share a map.
                if (TextUtils.isEmpty(gid) || gid.equals("0")) {
                    // A repeat hit in a known conversation only grows the counter and moves
                    // msg_type from 0 to 1, marking a conversation with several matches. Example:
                    // three matching rows in one chat give a single entry with msg_number 3 and
                    // msg_type 1.
                    if (hashMap.containsKey(mix_id)) {
                        hashMap.get(mix_id).msg_number += 1;
                        hashMap.get(mix_id).msg_type = 1;
                    } else {
                        // First and newest hit of a conversation: msg_type 0 and msg_number 1
                        // until another hit arrives.
                        MsgSearchBean bean = new MsgSearchBean();
                        bean.search_type = 3;
                        bean.msg_type = 0;
                        bean.mix_id = mix_id;
                        String body = cursor.getString(cursor.getColumnIndex("body"));
                        int message_Type = cursor.getInt(cursor.getColumnIndex("message_Type"));
                        String json_data = cursor.getString(cursor.getColumnIndex("json_data"));
                        // Preview text. Without json_data, the body is reduced by
                        // SMessageParser.getSimpleBody for the row's message type. With json_data,
                        // extend_type "product" and JSON item_type "location" each get a fixed
                        // bracketed label, and any other payload falls back to getSimpleBody.
                        if (TextUtils.isEmpty(json_data)) {
                            body = SMessageParser.getSimpleBody(MessageType.getMessageType(message_Type), body);
                        } else {
                            String extend_type = cursor.getString(cursor.getColumnIndex("extend_type"));
                            if (extend_type.equals("product")) {
                                body = "[产品]";
                            } else {
                                try {
                                    //如果是位置类型的
                                    JSONObject obj = new JSONObject(json_data);
                                    String item_type = obj.optString("item_type");
                                    if ("location".equals(item_type)) {
                                        body = "[位置]";
                                    } else {
                                        body = SMessageParser.getSimpleBody(MessageType.getMessageType(message_Type), body);
                                    }
                                } catch (Exception e) {
                                    // Malformed json_data is swallowed here, which leaves the raw
                                    // stored body as the preview.
                                    e.getMessage();
                                }
                            }
                        }
                        bean.setMessage(body);
                        bean.messageId = cursor.getString(cursor.getColumnIndex("message_id"));
                        bean.themeId = cursor.getString(cursor.getColumnIndex("themeId"));
                        bean.msg_number = 1;
                        String from_uid = cursor.getString(cursor.getColumnIndex("from_uid"));
                        String to_uid = cursor.getString(cursor.getColumnIndex("to_uid"));
                        // create keeps the newest matching row's time, because later rows are
                        // older and never overwrite the entry.
                        bean.create = cursor.getLong(cursor.getColumnIndex("created"));
                        // The entry's id is the other party: to_uid when the user sent the row,
                        // from_uid otherwise.
                        if (user_id.equals(from_uid)) {
                            bean.id = to_uid;
                        } else {
                            bean.id = from_uid;
                        }
                        // The type is chosen in a fixed order, and later checks override earlier
                        // ones. It is EXPENSEMESSAGE when mix_id is numerically below the user's
                        // own mix id, CHATMESSAGE otherwise, then ENTERPRISE when is_enterprise is
                        // 1, then GUESTMESSAGE when guest is "1". A row that is both enterprise
                        // and guest ends up GUESTMESSAGE.
                        if (my_mix_id_long > Long.parseLong(mix_id)) {
                            bean.type = SimpleMessageType.EXPENSEMESSAGE;
                        } else {
                            bean.type = SimpleMessageType.CHATMESSAGE;
                        }
                        int is_enterprise = cursor.getInt(cursor.getColumnIndex("is_enterprise"));
                        if (is_enterprise == 1) {//是否是企业消息
                            bean.type = SimpleMessageType.ENTERPRISE;
                        }
                        String guest = cursor.getString(cursor.getColumnIndex("guest"));
                        if (!TextUtil.isEmpty(guest) && ("1".equals(guest))) {
                            bean.type = SimpleMessageType.GUESTMESSAGE;
                        }
                        // The bean goes into the map so later hits update it in place, and into
                        // the output list so that list order follows each conversation's newest
                        // match.
                        hashMap.put(mix_id, bean);
                        mLis.add(bean);
                    }
                } else {
                    // Group hits mirror the one-to-one path. The first hit fixes type
                    // GROUPMESSAGE, id gid and msg_type 2, and msg_type becomes 3 once a second
                    // match in that gid arrives.
                    if (hashMap_group.containsKey(gid)) {
                        hashMap_group.get(gid).msg_number += 1;
                        hashMap_group.get(gid).msg_type = 3;
                    } else {
                        MsgSearchBean bean = new MsgSearchBean();
                        bean.msg_type = 2;
                        bean.type = SimpleMessageType.GROUPMESSAGE;
                        bean.id = gid;
                        bean.search_type = 3;
                        bean.msg_number = 1;
                        String body = cursor.getString(cursor.getColumnIndex("body"));
                        int message_Type = cursor.getInt(cursor.getColumnIndex("message_Type"));
                        String json_data = cursor.getString(cursor.getColumnIndex("json_data"));
                        if (TextUtils.isEmpty(json_data)) {
                            body = SMessageParser.getSimpleBody(MessageType.getMessageType(message_Type), body);
                        } else {
                            String extend_type = cursor.getString(cursor.getColumnIndex("extend_type"));
                            if (extend_type.equals("product")) {
                                body = "[产品]";
                            } else {
                                try {
                                    //如果是位置类型的
                                    JSONObject obj = new JSONObject(json_data);
                                    String item_type = obj.optString("item_type");
                                    if ("location".equals(item_type)) {
                                        body = "[位置]";
                                    } else {
                                        body = SMessageParser.getSimpleBody(MessageType.getMessageType(message_Type), body);
                                    }
                                } catch (Exception e) {
                                    e.getMessage();
                                }
                            }
                        }
                        bean.setMessage(body);
                        bean.messageId = cursor.getString(cursor.getColumnIndex("message_id"));
                        bean.themeId = cursor.getString(cursor.getColumnIndex("themeId"));
                        bean.create = cursor.getLong(cursor.getColumnIndex("created"));
                        hashMap_group.put(gid, bean);
                        mLis.add(bean);
                    }
                }

            } while (cursor.moveToNext());
        }
        } finally {
            if (cursor != null) cursor.close();
        }
        // Cuts the list to the header plus three results and appends a footer entry with bean_type
        // 2. The loop removes index 4 again and again, stepping i back each time, until nothing
        // lies past index 3. Example: a header plus six conversations is size 7; indices 4, 5 and
        // 6 are removed, leaving 4, and the footer makes 5.
        if (mLis.size() > 4) {
            for (int i = 0; i < mLis.size(); i++) {
                if (i == 4) {
                    mLis.remove(i);
                    i--;
                }
            }
            MsgSearchBean bean = new MsgSearchBean();
            bean.id = "0";
            bean.search_type = 3;
            bean.setBean_type(2);
            mLis.add(bean);
        } else if (mLis.size() == 4) {
            MsgSearchBean bean = new MsgSearchBean();
            bean.id = "0";
            bean.search_type = 3;
            bean.setBean_type(2);
            mLis.add(bean);
        } else if (mLis.size() < 4) {
            mLis.get(mLis.size() - 1).is_end = true;
        }
        hashMap.clear();
        hashMap_group.clear();
        return mLis;
    }

    /**
     * 消息搜索 只识别文本消息 更多
     *
     * @param keyWord
     * @param user_id
     * @return
     */
    public List<MsgSearchBean> searchAllMsgMore(String keyWord, String user_id) {
        // Full version of searchPartMsg for the "more" screen. It runs the same query with the
        // same per-conversation grouping and counters, but keeps every conversation and adds no
        // footer or end marker. The preview is the raw stored body, not the getSimpleBody form.
        // Exceptions, including a non-numeric mix_id, are logged, and the entries gathered so far
        // are returned.
        Map<String, MsgSearchBean> hashMap = new HashMap<String, MsgSearchBean>();
        Map<String, MsgSearchBean> hashMap_group = new HashMap<String, MsgSearchBean>();
        String my_mix_id = StringUtils.getMixId("10000", user_id);
        long my_mix_id_long = Long.parseLong(my_mix_id);
        List<MsgSearchBean> mLis = new ArrayList<MsgSearchBean>();
        MsgSearchBean bean_message = new MsgSearchBean();
        bean_message.setUid("0");
        bean_message.search_type = 3;
        bean_message.setBean_type(1);
        mLis.add(bean_message);
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery("select * from tb_message where (body like ?) order by created desc", new String[]{"%" + keyWord + "%"});

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String gid = cursor.getString(cursor.getColumnIndex("gid"));
                    String mix_id = cursor.getString(cursor.getColumnIndex("mix_id"));
                    if (TextUtils.isEmpty(gid) || gid.equals("0")) {
                        // Later hits of a conversation only raise msg_number and set msg_type 1;
                        // the first and newest hit defines the entry.
                        if (hashMap.containsKey(mix_id)) {
                            hashMap.get(mix_id).msg_number += 1;
                            hashMap.get(mix_id).msg_type = 1;
                        } else {
                            MsgSearchBean bean = new MsgSearchBean();
                            bean.mix_id = mix_id;
                            bean.search_type = 3;
                            bean.msg_type = 0;
                            String body = cursor.getString(cursor.getColumnIndex("body"));
                            bean.setMessage(body);
                            bean.messageId = cursor.getString(cursor.getColumnIndex("message_id"));
                            bean.themeId = cursor.getString(cursor.getColumnIndex("themeId"));
                            bean.msg_number = 1;
                            String from_uid = cursor.getString(cursor.getColumnIndex("from_uid"));
                            String to_uid = cursor.getString(cursor.getColumnIndex("to_uid"));
                            bean.create = cursor.getLong(cursor.getColumnIndex("created"));
                            if (user_id.equals(from_uid)) {
                                bean.id = to_uid;
                            } else {
                                bean.id = from_uid;
                            }
                            // Same override order as searchPartMsg: guest beats enterprise, which
                            // beats the mix-id comparison.
                            if (my_mix_id_long > Long.parseLong(mix_id)) {
                                bean.type = SimpleMessageType.EXPENSEMESSAGE;
                            } else {
                                bean.type = SimpleMessageType.CHATMESSAGE;
                            }
                            int is_enterprise = cursor.getInt(cursor.getColumnIndex("is_enterprise"));
                            if (is_enterprise == 1) {//是否是企业消息
                                bean.type = SimpleMessageType.ENTERPRISE;
                            }
                            String guest = cursor.getString(cursor.getColumnIndex("guest"));
                            if (!TextUtil.isEmpty(guest) && ("1".equals(guest))) {
                                bean.type = SimpleMessageType.GUESTMESSAGE;
                            }
                            hashMap.put(mix_id, bean);
                            mLis.add(bean);
                        }
                    } else {
                        // Group hits are counted per gid, and msg_type goes from 2 to 3 on the
                        // second hit.
                        if (hashMap_group.containsKey(gid)) {
                            hashMap_group.get(gid).msg_number += 1;
                            hashMap_group.get(gid).msg_type = 3;
                        } else {
                            MsgSearchBean bean = new MsgSearchBean();
                            bean.msg_type = 2;
                            bean.type = SimpleMessageType.GROUPMESSAGE;
                            bean.id = gid;
                            bean.search_type = 3;
                            bean.msg_number = 1;
                            String body = cursor.getString(cursor.getColumnIndex("body"));
                            bean.setMessage(body);
                            bean.messageId = cursor.getString(cursor.getColumnIndex("message_id"));
                            bean.themeId = cursor.getString(cursor.getColumnIndex("themeId"));
                            bean.create = cursor.getLong(cursor.getColumnIndex("created"));
                            hashMap_group.put(gid, bean);
                            mLis.add(bean);
                        }
                    }

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Logged and swallowed, so the caller gets the partial list with the header included.
            Log.e("searchAllMsgMore", "onError", e);
        } finally {
            if (cursor != null) cursor.close();
        }
        hashMap.clear();
        hashMap_group.clear();
        return mLis;
    }

    /**
     * 消息搜索 只识别文本消息 根据mix_id
     *
     * @param keyWord
     * @param user_id
     * @param mix_id
     * @return
     */
    public List<MsgSearchBean> searchAllMsgToMixId(String keyWord, String mix_id, String user_id) {
        // Lists every matching message in one one-to-one conversation, newest first, with one bean
        // per row and no header, grouping or footer. mix_id is the parameter here, not a per-row
        // value, so the EXPENSEMESSAGE or CHATMESSAGE choice is the same for every row; the
        // enterprise and guest overrides are still read per row. A non-numeric mix_id throws on
        // the first row, is logged, and yields an empty list.
        Cursor cursor = null;
        String my_mix_id = StringUtils.getMixId("10000", user_id);
        long my_mix_id_long = Long.parseLong(my_mix_id);
        List<MsgSearchBean> mLis = new ArrayList<MsgSearchBean>();
        try {
            // mix_id must match exactly, while keyWord becomes a %…% LIKE pattern on body.
            cursor = sqLiteDatabase.rawQuery("select * from tb_message where mix_id=? and (body like ?) order by created desc", new String[]{mix_id, "%" + keyWord + "%"});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    MsgSearchBean bean = new MsgSearchBean();
                    bean.search_type = 3;
                    bean.msg_type = 0;
                    String body = cursor.getString(cursor.getColumnIndex("body"));
                    int message_Type = cursor.getInt(cursor.getColumnIndex("message_Type"));
                    String json_data = cursor.getString(cursor.getColumnIndex("json_data"));
                    // Preview text follows the same rules as searchPartMsg: fixed labels for
                    // product and location payloads, getSimpleBody otherwise, and the raw body
                    // when json_data fails to parse.
                    if (TextUtils.isEmpty(json_data)) {
                        body = SMessageParser.getSimpleBody(MessageType.getMessageType(message_Type), body);
                    } else {
                        String extend_type = cursor.getString(cursor.getColumnIndex("extend_type"));
                        if (extend_type.equals("product")) {
                            body = "[产品]";
                        } else {
                            try {
                                //如果是位置类型的
                                JSONObject obj = new JSONObject(json_data);
                                String item_type = obj.optString("item_type");
                                if ("location".equals(item_type)) {
                                    body = "[位置]";
                                } else {
                                    body = SMessageParser.getSimpleBody(MessageType.getMessageType(message_Type), body);
                                }
                            } catch (Exception e) {
                                e.getMessage();
                            }
                        }
                    }
                    bean.setMessage(body);
                    bean.messageId = cursor.getString(cursor.getColumnIndex("message_id"));
                    String from_uid = cursor.getString(cursor.getColumnIndex("from_uid"));
                    String to_uid = cursor.getString(cursor.getColumnIndex("to_uid"));
                    bean.themeId = cursor.getString(cursor.getColumnIndex("themeId"));
                    bean.create = cursor.getLong(cursor.getColumnIndex("created"));
                    // id is always from_uid here, even for rows the user sent, whereas the
                    // conversation-level searches pick the other party.
                    bean.id = from_uid;
                    if (my_mix_id_long > Long.parseLong(mix_id)) {
                        bean.type = SimpleMessageType.EXPENSEMESSAGE;
                    } else {
                        bean.type = SimpleMessageType.CHATMESSAGE;
                    }
                    int is_enterprise = cursor.getInt(cursor.getColumnIndex("is_enterprise"));
                    if (is_enterprise == 1) {//是否是企业消息
                        bean.type = SimpleMessageType.ENTERPRISE;
                    }
                    String guest = cursor.getString(cursor.getColumnIndex("guest"));
                    if (!TextUtil.isEmpty(guest) && ("1".equals(guest))) {
                        bean.type = SimpleMessageType.GUESTMESSAGE;
                    }
                    mLis.add(bean);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Logs under the tag "searchAllMsgToGid" and returns the rows collected so far.
            Log.e("searchAllMsgToGid", "onError", e);
        } finally {
            if (cursor != null) cursor.close();
        }

        return mLis;
    }

    /**
     * 消息搜索 只识别文本消息 根据gid
     *
     * @param keyWord
     * @param gid
     * @return
     */
    public List<MsgSearchBean> searchAllMsgToGid(String keyWord, String gid) {
        // Lists every matching message of one group, newest first, one bean per row, with msg_type
        // 2, id gid and type GROUPMESSAGE. The preview follows the same product, location and
        // getSimpleBody rules as the other searches.
        Cursor cursor = null;
        List<MsgSearchBean> mLis = new ArrayList<MsgSearchBean>();
        try {
            // gid is bound as text; the column's NUMERIC affinity makes SQLite compare it as a
            // number, so "42" matches a stored 42.
            cursor = sqLiteDatabase.rawQuery("select * from tb_message where gid=? and (body like ?) order by created desc", new String[]{gid, "%" + keyWord + "%"});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    MsgSearchBean bean = new MsgSearchBean();
                    bean.msg_type = 2;
                    bean.id = gid;
                    bean.search_type = 3;
                    String body = cursor.getString(cursor.getColumnIndex("body"));
                    int message_Type = cursor.getInt(cursor.getColumnIndex("message_Type"));
                    String json_data = cursor.getString(cursor.getColumnIndex("json_data"));
                    if (TextUtils.isEmpty(json_data)) {
                        body = SMessageParser.getSimpleBody(MessageType.getMessageType(message_Type), body);
                    } else {
                        String extend_type = cursor.getString(cursor.getColumnIndex("extend_type"));
                        if (extend_type.equals("product")) {
                            body = "[产品]";
                        } else {
                            try {
                                //如果是位置类型的
                                JSONObject obj = new JSONObject(json_data);
                                String item_type = obj.optString("item_type");
                                if ("location".equals(item_type)) {
                                    body = "[位置]";
                                } else {
                                    body = SMessageParser.getSimpleBody(MessageType.getMessageType(message_Type), body);
                                }
                            } catch (Exception e) {
                                e.getMessage();
                            }
                        }
                    }
                    bean.setMessage(body);
                    bean.messageId = cursor.getString(cursor.getColumnIndex("message_id"));
                    bean.themeId = cursor.getString(cursor.getColumnIndex("themeId"));
                    bean.create = cursor.getLong(cursor.getColumnIndex("created"));
                    bean.type = SimpleMessageType.GROUPMESSAGE;
                    mLis.add(bean);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("searchAllMsgToGid", "onError", e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return mLis;
    }

    /**
     * 消息保存
     *
     * @param msg 保存消息
     * @return
     */
    public boolean saveMessage(Message msg) {
        // Writes no message row; it answers whether msg is new to its conversation. It looks the
        // message id up inside mix_id when gid is "0" and inside gid otherwise, and returns true
        // only when no row matches. For an already stored message, a differing positive sequenceId
        // is first copied onto the stored row, unless isOffMsg is set, which returns false before
        // that step. Any exception is logged and yields false.
        boolean isNoContain = false;
        Cursor cursor = null;
        try {
            boolean isgroup = false;
            // Only the exact string "0" selects the mix_id lookup here; an empty gid takes the gid
            // branch.
            if (msg.getGid().equals("0")) {
                cursor = sqLiteDatabase.rawQuery("select message_id ,sequenceId from tb_message where mix_id=? and message_id=? ", new String[]{msg.getMix_id(), msg.getMsgId()});
            } else {
                isgroup = true;
                cursor = sqLiteDatabase.rawQuery("select message_id ,sequenceId from tb_message where gid=? and message_id=? ", new String[]{msg.getGid(), msg.getMsgId()});
            }
            // A match means the message is already stored, so the result stays false.
            if (cursor != null && cursor.moveToFirst()) {
                // Returning inside try still runs the finally block, so the cursor is closed on
                // this path too.
                if (msg.isOffMsg) return false;
                // A sequenceId of 0 or below, such as the column default -1, leaves the stored
                // value alone. Example: with 17 stored, an incoming 23 triggers the update, while
                // an incoming -1 keeps 17.
                if (msg.sequenceId > 0 && (cursor.getLong(cursor.getColumnIndex("sequenceId")) != msg.sequenceId)) {
                    updateSequenceId(isgroup, msg.getMsgId(), msg.sequenceId, msg.getMix_id(), msg.getGid());
                }
            } else {
                isNoContain = true;
            }
        } catch (Exception e) {
            Mylog.e("", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isNoContain;
    }

    /**
     * 更新seqid
     */
    private void updateSequenceId(boolean isgroup, String msgId, long sequenceId, String mix_id, String gid) {
        // Writes the new sequenceId on the row with this message id inside its conversation:
        // scoped by gid for groups and by mix_id otherwise, matching the lookup saveMessage just
        // ran. Each branch ignores the other key argument.
        if (isgroup) {
            sqLiteDatabase.execSQL("update tb_message set sequenceId=? "
                            + " where message_id=? and gid = ?",
                    new Object[]{sequenceId, msgId, gid});
        } else {
            sqLiteDatabase.execSQL("update tb_message set sequenceId=?  where mix_id=? and message_id=?  ", new Object[]{sequenceId, mix_id, msgId});
        }
    }

    /**
     * 根据mix_id,gid和时间获取消息
     */
    public List<Message> getMessages(String mix_id, String gid, String theme_id, long created, String messageID) {
        // Loads one page of history older than a given point. It returns up to 10 rows from the
        // same conversation and theme with created strictly below created, excluding messageID
        // itself, newest first. Errors are logged and the rows read so far are returned.
        List<Message> mMessages = new ArrayList<Message>();
        Cursor cursor = null;
        try {
            // A non-empty gid other than "0" selects the group; otherwise mix_id does, and themeId
            // narrows either one to a single topic.
            if (!TextUtils.isEmpty(gid) && !gid.equals("0")) {//gid的查询
                // created is bound as text; the column's NUMERIC affinity makes SQLite compare it
                // numerically, so the cutoff orders by time rather than by string.
                cursor = sqLiteDatabase.rawQuery("select * from tb_message where gid=? and themeId=? and created< ? and message_id <> ? order by created desc  limit 10",
                        new String[]{gid, theme_id, created + "", messageID});
            } else {
                cursor = sqLiteDatabase.rawQuery("select * from tb_message where mix_id=? and themeId=? and created< ? and message_id <> ? order by created desc  limit 10",
                        new String[]{mix_id, theme_id, created + "", messageID});
            }
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    mMessages.add(getMessageToCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Mylog.e("", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mMessages;
    }

    /**
     * 根据mix_id,gid和msg_id获取消息
     */
    public Message getMessage(String mix_id, String gid, String message_id) {
        // Fetches a message by conversation keys and id, and all three must match exactly, so a
        // one-to-one row needs gid "0" here, not an empty string. If several rows match, the loop
        // keeps the last one read. Returns null when nothing matches; query exceptions are not
        // caught.
        Message mMessage = null;
        Cursor cursor = sqLiteDatabase.rawQuery("select * from tb_message where mix_id=? and gid=? and message_id=? ", new String[]{mix_id, gid, message_id});
        if (cursor != null && cursor.moveToFirst()) {
            do {
                mMessage = getMessageToCursor(cursor);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return mMessage;
    }

    /**
     * 根据cursor 转换成message
     *
     * @param cursor
     * @return
     */
    private Message getMessageToCursor(Cursor cursor) {
        // Copies the cursor's current row into a new Message, reading every column except _id,
        // pcforward, gcb_userid, subjectid, groupchat, group_name, is_enterprise and guest. The
        // caller must position the cursor first; on a cursor with no current row the first read
        // throws, which is how the single-row lookups further down end up returning null.
        Message msg = new Message();
        String from_uid = cursor.getString(cursor.getColumnIndex("from_uid"));
        String to_uid = cursor.getString(cursor.getColumnIndex("to_uid"));
        String message_id = cursor.getString(cursor.getColumnIndex("message_id"));
        String mix_id = cursor.getString(cursor.getColumnIndex("mix_id"));
        String body = cursor.getString(cursor.getColumnIndex("body"));
        String extend_type = cursor.getString(cursor.getColumnIndex("extend_type"));
        String mediatype = cursor.getString(cursor.getColumnIndex("mediatype"));
        String filename = cursor.getString(cursor.getColumnIndex("filename"));
        String link = cursor.getString(cursor.getColumnIndex("link"));
        long len = cursor.getLong(cursor.getColumnIndex("len"));
        int is_signfor = cursor.getInt(cursor.getColumnIndex("is_signfor"));
        int send_status = cursor.getInt(cursor.getColumnIndex("send_status"));
        int has_fixed = cursor.getInt(cursor.getColumnIndex("has_fixed"));
        long created = cursor.getLong(cursor.getColumnIndex("created"));
        long sequenceId = cursor.getLong(cursor.getColumnIndex("sequenceId"));
        int voice_is_read = cursor.getInt(cursor.getColumnIndex("voice_is_read"));
        int is_read = cursor.getInt(cursor.getColumnIndex("is_read"));
        int message_Type = cursor.getInt(cursor.getColumnIndex("message_Type"));
        int is_SendMessage = cursor.getInt(cursor.getColumnIndex("is_SendMessage"));
        String html = cursor.getString(cursor.getColumnIndex("html"));
        int fileProgress = cursor.getInt(cursor.getColumnIndex("fileProgress"));
        String themeName = cursor.getString(cursor.getColumnIndex("themeName"));
        String themeId = cursor.getString(cursor.getColumnIndex("themeId"));
        String receipt = cursor.getString(cursor.getColumnIndex("receipt"));
        String sign_flag = cursor.getString(cursor.getColumnIndex("sign_flag"));
        String all_count = cursor.getString(cursor.getColumnIndex("all_count"));
        String signed_count = cursor.getString(cursor.getColumnIndex("signed_count"));
        String sign_tip = cursor.getString(cursor.getColumnIndex("sign_tip"));
        String signedMessageId = cursor.getString(cursor.getColumnIndex("signedMessageId"));
        String receiptType = cursor.getString(cursor.getColumnIndex("receiptType"));
        String json_data = cursor.getString(cursor.getColumnIndex("json_data"));
        String uid = cursor.getString(cursor.getColumnIndex("uid"));
        // gid is declared Long but read as a string; SQLite renders the default as "0", the value
        // the rest of the class treats as a one-to-one conversation.
        String gid = cursor.getString(cursor.getColumnIndex("gid"));
        String fromNick = cursor.getString(cursor.getColumnIndex("fromNick"));
        String string2ImageCode = cursor.getString(cursor.getColumnIndex("string2ImageCode"));
        String status = cursor.getString(cursor.getColumnIndex("status"));
        String at = cursor.getString(cursor.getColumnIndex("at"));
        String link_location = cursor.getString(cursor.getColumnIndex("link_location"));
        String toNick = cursor.getString(cursor.getColumnIndex("toNick"));
        String video_image_location = cursor.getString(cursor.getColumnIndex("video_image_location"));
        msg.from_uid = from_uid;
        msg.to_uid = to_uid;
        msg.message_id = message_id;
        msg.mix_id = mix_id;
        msg.body = body;
        msg.extend_type = extend_type;
        msg.mediatype = mediatype;
        msg.filename = filename;
        msg.link = link;
        msg.len = len;
        msg.is_signfor = is_signfor;
        msg.send_status = send_status;
        msg.has_fixed = has_fixed;
        msg.created = created;
        msg.sequenceId = sequenceId;
        msg.voice_is_read = voice_is_read;
        msg.is_read = is_read;
        msg.message_Type = message_Type;
        msg.is_SendMessage = is_SendMessage;
        msg.html = html;
        msg.fileProgress = fileProgress;
        msg.themeName = themeName;
        msg.themeId = themeId;
        msg.receipt = receipt;
        msg.sign_flag = sign_flag;
        msg.all_count = all_count;
        msg.signed_count = signed_count;
        msg.sign_tip = sign_tip;
        msg.signedMessageId = signedMessageId;
        msg.receiptType = receiptType;
        msg.json_data = json_data;
        msg.uid = uid;
        msg.gid = gid;
        msg.fromNick = fromNick;
        msg.string2ImageCode = string2ImageCode;
        msg.status = status;
        msg.at = at;
        msg.link_location = link_location;
        msg.toNick = toNick;
        msg.video_image_location = video_image_location;
        // MessageUtil.parserJsonData fills the extended fields for any row with a non-empty
        // extend_type other than "retract_msg"; recalled rows keep only the raw columns. A new
        // Gson instance is created for each such row.
        if (!TextUtils.isEmpty(msg.extend_type) && !"retract_msg".equals(msg.extend_type)) {
            //需要去解析JSONData里面的数据
            Gson mGson = new Gson();
            MessageUtil.parserJsonData(msg, mGson);
        }

        return msg;
    }

    /**
     * 根据gid删除所有消息
     */
    public void deleteGroupById(String gid) {
        // Removes every message of the group in all themes; does nothing when the database handle
        // is null.
        if (sqLiteDatabase != null) {
            sqLiteDatabase.execSQL("delete from tb_message where gid=?", new String[]{gid});
        }
    }


    /**
     * 更改消息发送状态
     */
    public void setChatMsgIsSendSuccess(String msgId, int isSendSuccess, long sequenceId, long created) {
        // Sets send_status by message id across all conversations. A sequenceId of -1, the column
        // default, changes only the status; any other value also overwrites sequenceId and
        // created. Example: getongoingChatMessage passes (id, 1, -1, 0), so its 0 for created is
        // never written.
        if (sequenceId == -1) {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.execSQL("update tb_message set send_status=?  where  message_id=?",
                        new Object[]{isSendSuccess, msgId});
            }
        } else {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.execSQL("update tb_message set send_status=? , sequenceId = ? ,created = ? where  message_id=?",
                        new Object[]{isSendSuccess, sequenceId, created, msgId});
            }
        }
    }

    /**
     * 消息更新
     */

    public void upDateChatMessageDisplayed(String chatMessageNewId, String chatMessageOldId) {
        // Replaces the old message id with the new one and resets send_status to 0 on every row
        // that had the old id, in whatever conversation. Later lookups must use the new id.
        if (sqLiteDatabase != null) {
            sqLiteDatabase.execSQL("update tb_message" + "  set " + "  message_id=?,send_status=0 "
                    + " where message_id=? ", new Object[]{chatMessageNewId,
                    chatMessageOldId});
        }
    }

    /**
     * 更改消息link_location
     */

    public void upDateChatMessageLinkLocation(String link_location, String link) {
        // Writes link_location on every row with the given link, so all messages that point at the
        // same link get the same location.
        if (sqLiteDatabase != null) {
            sqLiteDatabase.execSQL("update tb_message" + "  set "
                            + "  link_location=? "
                            + " where link=? ",
                    new Object[]{link_location, link});
        }
    }

    /**
     * 更新消息的位置和 缩略图
     */
    public void notifyMessageUrl(Message msg) {
        // Stores link and string2ImageCode from msg on the row matched by message id, mix id and
        // gid. No row changes unless all three match the stored values exactly.
        if (sqLiteDatabase != null && msg != null) {
            sqLiteDatabase.execSQL("update tb_message" + "  set "
                            + "  link=?,string2ImageCode=? "
                            + " where message_id=? and mix_id=? and gid=?",
                    new Object[]{msg.link, msg.string2ImageCode, msg.message_id, msg.getMix_id(), msg.gid});
        }
    }

    /**
     * 更改消息为已读消息
     */

    public void updateChatMsgVoiceRead(Message chatMessage) {
        // Writes voice_is_read 0 on the row matched by message id, mix id and gid; a null
        // chatMessage or database handle skips the write.
        if (sqLiteDatabase != null && chatMessage != null) {
            sqLiteDatabase.execSQL("update tb_message" + "  set " + "  voice_is_read=0 "
                    + " where message_id=? and mix_id=? and gid=?", new Object[]{
                    chatMessage.message_id, chatMessage.getMix_id(), chatMessage.gid});
        }
    }

    /**
     * 更改消息内容
     */

    public void updateChatMsgBody(Message chatMessage) {
        // Overwrites only body, matched by the same three keys; other columns such as json_data
        // and extend_type stay as they are.
        if (sqLiteDatabase != null && chatMessage != null) {
            sqLiteDatabase.execSQL("update tb_message" + "  set " + "  body=? "
                    + " where message_id=? and mix_id=? and gid=?", new Object[]{
                    chatMessage.body, chatMessage.message_id, chatMessage.getMix_id(), chatMessage.gid});
        }
    }

    /**
     * 获取所有图片的集合
     */

    public ArrayList<Message> getChatMessagePicture(
            String mix_id, String gid) {
        // Returns lightweight Messages holding only link, link_location and message_id for every
        // row of the conversation with message_Type 3, oldest first. Both mix_id and gid must
        // match exactly. With a null database handle the list is empty.
        ArrayList<Message> messages = new ArrayList<Message>();

        if (sqLiteDatabase != null) {
            Cursor cursor = sqLiteDatabase
                    .rawQuery(
                            "select *  from tb_message where mix_id=?  and gid=? and message_Type = 3 order by created ASC ",
                            new String[]{mix_id, gid});
            if (cursor.moveToFirst()) {
                do {
                    Message message = new Message();

                    String link = cursor.getString(cursor.getColumnIndex("link"));
                    String link_location = cursor.getString(cursor
                            .getColumnIndex("link_location"));
                    message.link_location = link_location;
                    message.link = link;
                    String message_id = cursor.getString(cursor
                            .getColumnIndex("message_id"));
                    message.message_id = message_id;
                    messages.add(message);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return messages;
    }

    /**
     * 根据消息ID获取消息
     */
    public Message getMessage(String message_id) {
        // Looks a message up by id alone, across all conversations; if the id occurs more than
        // once, the last row read wins. Returns null when the id is absent; query exceptions are
        // not caught.
        Message msg = null;
        Cursor cursor = sqLiteDatabase.rawQuery("select * from tb_message where  message_id=? ", new String[]{message_id});
        if (cursor != null && cursor.moveToFirst()) {
            do {
                msg = getMessageToCursor(cursor);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return msg;
    }

    /**
     * 更新消息的签到状态
     *
     * @param message_id
     * @param sign_flag
     * @return
     */
    public int updateChatMessageSignedFlag(String message_id, String sign_flag) {
        // Sets sign_flag on every row with this message id and returns the number of rows changed:
        // 0 when none matched or when the database handle is null.
        int result = 0;
        if (sqLiteDatabase != null) {
            ContentValues values = new ContentValues();
            values.put("sign_flag", sign_flag);
            result = sqLiteDatabase.update("tb_message", values, "message_id=?", new String[]{message_id});
        }
        return result;
    }

    /**
     * 获取未签到的消息个数(不包括撤回的消息)
     *
     * @param mix_id
     * @param gid
     * @return
     */
    public int getMessageSignedNum(String mix_id, String gid) {
        // Counts received rows (is_SendMessage 0) in the conversation whose sign_flag is the
        // literal 'none', leaving out rows whose extend_type is "retract_msg". Example: four such
        // rows, one of them recalled, give 3.
        Cursor cursor = sqLiteDatabase.rawQuery("select * from tb_message where mix_id=? and gid=? and sign_flag='none' and is_SendMessage=0", new String[]{mix_id, gid});
        int messageSignedNum = 0;
        String extend_type = "";
        if (cursor != null) {
            // A fresh cursor sits before the first row, so moveToNext alone visits every row, and
            // an empty result leaves the count at 0.
            while (cursor.moveToNext()) {
                extend_type = cursor.getString(cursor.getColumnIndex("extend_type"));
                if (!TextUtils.isEmpty(extend_type) && extend_type.equals("retract_msg")) {
                    continue;
                }
                messageSignedNum++;
            }
        }
        cursor.close();
        return messageSignedNum;
    }

    /**
     * 根据message_id来修改为撤回消息
     *
     * @param recall_message
     */
    public void recallChatMessage(Message recall_message) {

        // Overwrites extend_type, message_Type, body, is_SendMessage and json_data with
        // recall_message's values on every row with its id. For a group message (non-empty gid
        // other than "0"), the @ entry for that gid, theme and id is also removed through
        // AtMessageManager.
        if (sqLiteDatabase != null) {
            sqLiteDatabase.execSQL("update tb_message set extend_type=?,message_Type=?,body=?,is_SendMessage=? , json_data = ? where message_id=?", new Object[]{recall_message.extend_type, recall_message.message_Type, recall_message.body, recall_message.is_SendMessage, recall_message.json_data, recall_message.getMsgId()});
            if (!TextUtils.isEmpty(recall_message.gid) && !recall_message.gid.equals("0")) {//群消息
                AtMessageManager.getInstance().deleteAtMessage(recall_message.gid, recall_message.themeId, recall_message.getMsgId());
            }
        }
    }

    /**
     * 根据mix_id删除消息
     *
     * @param mix_id
     */

    public void deleteNowThemeChatMsg(String mix_id, String subjectid) {
        // Deletes one topic of a one-to-one conversation: rows matching both mix_id and themeId.
        if (sqLiteDatabase != null) {
            sqLiteDatabase.delete("tb_message", "mix_id=? and themeId=?", new String[]{mix_id, subjectid});
        }
    }

    /**
     * 服务号消息
     *
     * @param mix_id
     */
    public void deleteNowThemeServiceMsg(String mix_id) {
        // Deletes every row of the conversation with this mix_id, across all themes.
        if (sqLiteDatabase != null) {
            sqLiteDatabase.delete("tb_message", "mix_id=? ", new String[]{mix_id});
        }
    }

    /**
     * Deletes one topic of a group: rows matching both gid and themeId.
     */
    public void deleteNowThemeGroupMsg(String id, String subjectid) {
        if (sqLiteDatabase != null) {
            sqLiteDatabase.delete("tb_message", "gid=? and themeId=?", new String[]{id, subjectid});
        }
    }

    /**
     * 根据gid获取该群消息中为签到的消息ID为该群所有未签到消息设置tag
     *
     * @param gid
     * @return
     */
    public String getGroupMessageSignedId(String gid) {
        // Joins the ids of received, unsigned messages (sign_flag 'none') of the group into one
        // comma-separated string, leaving out recalled rows. Without ORDER BY, the ids come in
        // SQLite's unspecified order. Example: ids a, b and c build "a,b,c,", and the trailing
        // comma is then cut to give "a,b,c". No rows give an empty string.
        Cursor cursor = sqLiteDatabase.rawQuery("select * from tb_message where gid=? and sign_flag='none' and is_SendMessage=0 ", new String[]{gid});
        StringBuilder message_id = new StringBuilder();
        String extend_type = "";
        if (cursor != null) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    extend_type = cursor.getString(cursor.getColumnIndex("extend_type"));
                    if (!TextUtils.isEmpty(extend_type) && extend_type.equals("retract_msg")) {
                        continue;
                    }
                    // The index is checked against -1, which getColumnIndex returns when the
                    // column is absent from the result.
                    int columnIndex = cursor.getColumnIndex("message_id");
                    if (columnIndex != -1) {
                        message_id.append(cursor.getString(columnIndex));
                        message_id.append(",");
                    }
                }
            }
            cursor.close();
        }
        String lastStr = message_id.toString();
        // Cuts the final comma; the length check keeps an empty builder from being cut.
        if (lastStr.length() > 1) {
            lastStr = lastStr.substring(0, lastStr.length() - 1);
        }
        return lastStr;
    }

    /**
     * 根据mix_id获取该单聊消息中为签到的消息ID 为该单聊所有未签到消息设置tag
     *
     * @param mix_id
     * @return
     */
    public String getChatMessageSignedId(String mix_id) {
        // One-to-one counterpart of getGroupMessageSignedId, keyed by mix_id, with the same
        // filter, the same recall skip and the same comma-joined result.
        Cursor cursor = sqLiteDatabase.rawQuery("select * from tb_message where mix_id=? and sign_flag='none' and is_SendMessage=0 ", new String[]{mix_id});
        StringBuilder message_id = new StringBuilder();
        String extend_type = "";
        if (cursor != null) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    extend_type = cursor.getString(cursor.getColumnIndex("extend_type"));
                    if (!TextUtils.isEmpty(extend_type) && extend_type.equals("retract_msg")) {
                        continue;
                    }
                    int columnIndex = cursor.getColumnIndex("message_id");
                    if (columnIndex != -1) {
                        message_id.append(cursor.getString(columnIndex));
                        message_id.append(",");
                    }
                }
            }
            cursor.close();
        }
        String lastStr = message_id.toString();
        if (lastStr.length() > 1) {
            lastStr = lastStr.substring(0, lastStr.length() - 1);
        }
        return lastStr;
    }

    /**
     * 根据message_id为该消息设置为已签到
     *
     * @param signedMessageId
     */
    public void updateChatMessageSigned(String signedMessageId) {
        // Sets sign_flag to NULL by message id, which takes the row out of every sign_flag='none'
        // query above.
        if (sqLiteDatabase != null) {
            sqLiteDatabase.execSQL("update tb_message set sign_flag=? where message_id=?", new Object[]{null, signedMessageId});
        }
    }

    /**
     * 更新消息为失败状态
     *
     * @param message_id
     */

    public void setMessageIsSendSuccess(String message_id, int isSendSuccess) {
        // When TextUtil.isEmpty reports message_id empty, isSendSuccess is ignored and every row
        // with send_status 2 moves to 1, the same change getongoingChatMessage makes for timed-out
        // rows. Otherwise isSendSuccess is written on the rows with that id.
        if (sqLiteDatabase != null) {
            if (TextUtil.isEmpty(message_id)) {
                sqLiteDatabase.execSQL("update tb_message set send_status = 1 where send_status= 2");
            } else {
                sqLiteDatabase.execSQL("update tb_message set send_status= ? where message_id=? ", new Object[]{isSendSuccess, message_id});
            }
        }
    }

    /**
     * 查找正在进行发送的消息，当消息时间超过60秒，将消息失败了，时间不足60秒的加到list中，要重新一条一条消息去查询是否在发送
     */

    public List<Message> getongoingChatMessage() {
        // Scans rows with send_status 2, newest first, and splits them by age. Rows created more
        // than 60 seconds ago are set to status 1 at once through setChatMsgIsSendSuccess; younger
        // rows are returned for the caller to check again. The status writes happen while the
        // cursor is still open, and the returned list holds only the younger rows.
        List<Message> queryMessageList = new ArrayList<Message>();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from tb_message where send_status=2 order by created desc", new String[]{});
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int message_Type = cursor.getInt(cursor.getColumnIndex("message_Type"));
                // File, image, video and voice rows are considered only once their link is
                // non-empty; those without a link are neither failed nor returned. Rows of every
                // other message type are always considered.
                if (!(message_Type == MessageType.getTypeInt(MessageType.FILE) ||
                        message_Type == MessageType.getTypeInt(MessageType.IMAGE_MSG) ||
                        message_Type == MessageType.getTypeInt(MessageType.VIDEO_MSG) ||
                        message_Type == MessageType.getTypeInt(MessageType.Voice_MSG)) ||
                        !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("link")))) {
                    Message msg = getMessageToCursor(cursor);
                    // created is taken as milliseconds. Example: for a row created 75000 ms ago,
                    // created + 60000 equals now minus 15000, which is below now, so it is failed;
                    // a row created 30000 ms ago goes into the list.
                    if ((msg.created + 60 * 1000) < System.currentTimeMillis()) {
                        // Passing -1 keeps sequenceId and created untouched, so the 0 given for
                        // created is ignored.
                        setChatMsgIsSendSuccess(msg.getMsgId(), 1, -1, 0);
                    } else {
                        queryMessageList.add(msg);
                    }
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return queryMessageList;
    }

    /**
     * 根据mix_id把指定为mix_id的消息清理
     *
     * @param mix_id
     */

    public void deleteChatMessageByMixId(String mix_id) {
        // Deletes all rows with this mix_id, across themes.
        if (sqLiteDatabase != null) {
            sqLiteDatabase.delete("tb_message", "mix_id=?", new String[]{mix_id});
        }
    }

    /**
     * 根据gid消息搜索
     *
     * @param gid
     * @param user_id
     * @return
     */
    public List<MsgSearchBean> searchMsgToUid(String gid, String user_id) {
        // Lists every message in a group that belongs to one member, matched through uid or
        // from_uid, newest first, one bean per row with id set to user_id. The preview follows the
        // same product, location and getSimpleBody rules as the keyword searches; type is always
        // CHATMESSAGE while msg_type is 2.
        Cursor cursor = null;
        List<MsgSearchBean> mLis = new ArrayList<MsgSearchBean>();
        try {
            // user_id is bound twice, once for uid and once for from_uid.
            cursor = sqLiteDatabase.rawQuery("select * from tb_message where gid=? and (uid=? or from_uid=?) order by created desc", new String[]{gid, user_id, user_id});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    MsgSearchBean bean = new MsgSearchBean();
                    bean.msg_type = 2;
                    bean.id = user_id;
                    bean.search_type = 3;
                    String body = cursor.getString(cursor.getColumnIndex("body"));
                    bean.messageId = cursor.getString(cursor.getColumnIndex("message_id"));
                    int message_Type = cursor.getInt(cursor.getColumnIndex("message_Type"));
                    String json_data = cursor.getString(cursor.getColumnIndex("json_data"));
                    if (TextUtils.isEmpty(json_data)) {
                        body = SMessageParser.getSimpleBody(MessageType.getMessageType(message_Type), body);
                    } else {
                        String extend_type = cursor.getString(cursor.getColumnIndex("extend_type"));
                        if (extend_type.equals("product")) {
                            body = "[产品]";
                        } else {
                            try {
                                //如果是位置类型的
                                JSONObject obj = new JSONObject(json_data);
                                String item_type = obj.optString("item_type");
                                if ("location".equals(item_type)) {
                                    body = "[位置]";
                                } else {
                                    body = SMessageParser.getSimpleBody(MessageType.getMessageType(message_Type), body);
                                }
                            } catch (Exception e) {
                                e.getMessage();
                            }
                        }
                    }
                    bean.setMessage(body);
                    bean.themeId = cursor.getString(cursor.getColumnIndex("themeId"));
                    bean.create = cursor.getLong(cursor.getColumnIndex("created"));
                    bean.type = SimpleMessageType.CHATMESSAGE;
                    mLis.add(bean);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("searchMsgToUid", "orError", e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return mLis;
    }

    /**
     * Reads the group's rows with created above date, newest first, turning each into a Message
     * through getMessageToCursor; date is bound as text and compared numerically through the
     * column's NUMERIC affinity.
     */
    public void searchGroupMsgToDate(String gid, String date) {
        Cursor cursor = null;
        List<Message> mLis = new ArrayList<Message>();
        try {
            cursor = sqLiteDatabase.rawQuery("select * from tb_message where gid=? and created>? order by created desc", new String[]{gid, date});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    mLis.add(getMessageToCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("searchMsgToUid", "orError", e);
        } finally {
            if (cursor != null) cursor.close();
        }
    }


    /**
     * Gathers the links of message_Type 3 rows into one MsgPicturesBean per yyyy-MM-dd date,
     * oldest first. A type of 1 reads by gid, and any other value by mix_id. Errors are logged and
     * the groups built so far are returned.
     */
    public List<MsgPicturesBean> searchMsgPictrue(int type, String mix_id, String gid, long month) {
        Cursor cursor = null;
        List<MsgPicturesBean> images = new ArrayList<>();
        try {
            if (type == 1) {
                cursor = sqLiteDatabase.rawQuery("select * from tb_message where gid=? and message_Type=3 order by created asc", new String[]{gid});
            } else {
                cursor = sqLiteDatabase.rawQuery("select * from tb_message where mix_id=? and message_Type=3 order by created asc", new String[]{mix_id});
            }
            if (cursor.moveToFirst()) {

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

                do {
                    MsgPicturesBean bean_one = new MsgPicturesBean();
                    String link = cursor.getString(cursor.getColumnIndex("link"));
                    long create = cursor.getLong(cursor.getColumnIndex("created"));
                    // created is formatted as milliseconds in the default time zone, so the day
                    // key follows the device's local date.
                    String time = simpleDateFormat.format(new Date(create));
                    MsgPicturesBean bean = new MsgPicturesBean();
                    bean.date = time;
                    bean.images = new ArrayList<>();
                    bean.images.add(link);
                    // On a match reported by MsgPicturesBean.equals, the link is appended to the
                    // last group in the list rather than to the matched element.
                    if (images.contains(bean)) {
                        images.get(images.size() - 1).images.add(link);
                    } else {
                        images.add(bean);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Mylog.e("searchMsg", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return images;
    }

    /**
     * Builds a calendar for the conversation covering every month from its oldest message to the
     * current month, then tags each day cell with the id of that day's first message. A type of 1
     * selects rows by gid, and any other value by mix_id, oldest first. getMonthCount builds the
     * month grid. The tagging loop walks rows in time order and uses memory_time to skip further
     * rows of a day already tagged. Errors are logged and whatever grid exists is returned.
     */
    public List<MsgSearchTimeBean> searchMsgTime(int type, String mix_id, String gid, long month) {
        Cursor cursor = null;
        List<MsgSearchTimeBean> month_h = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        try {
            if (type == 1) {
                cursor = sqLiteDatabase.rawQuery("select * from tb_message where gid=? order by created asc", new String[]{gid});
            } else {
                cursor = sqLiteDatabase.rawQuery("select * from tb_message where mix_id=? order by created asc", new String[]{mix_id});
            }

            if (cursor.moveToFirst()) {

                // These formatters are local to the call and are not shared with the instance
                // field.
                SimpleDateFormat monthDateFormat = new SimpleDateFormat("yyyy-MM");
                SimpleDateFormat dayDateFormat = new SimpleDateFormat("dd");
                SimpleDateFormat monthDateFormat_month = new SimpleDateFormat("MM");
                SimpleDateFormat monthDateFormat_year = new SimpleDateFormat("yyyy");

                // The oldest row's time fixes the first month of the grid.
                long time_old_ = cursor.getLong(cursor.getColumnIndex("created"));
                // 秒级时间戳转为毫秒
                if (time_old_ < 9999999999l) {
                    time_old_ = time_old_ * 1000L;
                }

                long current_time = System.currentTimeMillis();

                // Month and year come from formatting with MM and yyyy and parsing the text back
                // to int; the current day limits the last month of the grid.
                int old_month = Integer.parseInt(monthDateFormat_month.format(time_old_));
                int old_year = Integer.parseInt(monthDateFormat_year.format(time_old_));

                int current_day = Integer.parseInt(dayDateFormat.format(current_time));
                int current_month = Integer.parseInt(monthDateFormat_month.format(current_time));
                int current_year = Integer.parseInt(monthDateFormat_year.format(current_time));


                //日历加入
                getMonthCount(month_h, old_year, old_month, current_year, current_month, 0, current_day);
                // memory_time holds the midnight of the most recently tagged day, and time_falg
                // stays true until the first tag is placed, so the skip test below cannot fire
                // before any day is known.
                long memory_time = 0;

                boolean time_falg = true;
                do {
                    long time_old = cursor.getLong(cursor.getColumnIndex("created"));

                    // Values below 9999999999 are scaled up. Example: 5000000000 becomes
                    // 5000000000000, while a stored 12000000000000 is already above the limit and
                    // stays.
                    if (time_old < 9999999999l) {
                        time_old = time_old * 1000L;
                    }


                    //如果消息已经加入到日历控件中了
                    boolean contains_flag = false;
                    // A row less than 86400000 ms (one day) after the last tagged midnight belongs
                    // to that same day and is skipped, which keeps the earliest message's id on
                    // the cell.
                    if (time_old - memory_time < 86400000L && time_old - memory_time >= 0 && !time_falg) {
                        contains_flag = true;
                    }


                    if (!contains_flag) {
                        // msb carries only a yyyy-MM key, the format getMonthCount writes into
                        // each month's date, and equals compares it against each month in month_h.
                        String time = monthDateFormat.format(time_old);
                        MsgSearchTimeBean msb = new MsgSearchTimeBean();
                        msb.date = time;
                        String aim_message_id = cursor.getString(cursor.getColumnIndex("message_id"));

                        for (MsgSearchTimeBean one_msb : month_h) {
                            if (one_msb.equals(msb)) {
                                for (int i = 0; i < one_msb.data.size(); i++) {
                                    // A day cell matches when the message falls within the 24
                                    // hours that start at the cell's day_time.
                                    long value = time_old - one_msb.data.get(i).day_time;
                                    if (value < 86400000L && value >= 0) {
                                        memory_time = one_msb.data.get(i).day_time;
                                        one_msb.data.get(i).message_id = aim_message_id;
                                        contains_flag = true;
                                        time_falg = false;
                                    }
                                }
                            }
                        }

                        calendar.setTimeInMillis(time_old_);

                    }

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Mylog.e("searchMsg", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return month_h;
    }

    /**
     * 求出两个时间相差月多数，并把每个月的日历数据加入month_h
     */
    private int getMonthCount(List<MsgSearchTimeBean> month_h, int old_year, int old_month, int current_year, int current_month, int already_month, int current_day) {

        // Appends one MsgSearchTimeBean per month, from old_year/old_month through
        // current_year/current_month inclusive, recursing once per month, and returns how many
        // months were added after the first. Each month starts with padding cells (day -1) so that
        // day 1 sits under its weekday in a Sunday-first grid. Example: starting in November with
        // February of the next year current, the calls run with already_month 0, 1, 2 and 3, and
        // the February call returns 3.
        MsgSearchTimeBean msb = new MsgSearchTimeBean();
        msb.year = old_year;
        msb.month = old_month;
        msb.date = old_year + "-" + (old_month < 10 ? "0" + old_month : old_month);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getDate(old_year, old_month));
        // Calendar.DAY_OF_WEEK counts from SUNDAY = 1, so week_index - 1 padding cells come first.
        // Example: a month whose first day is a Wednesday gives 4 and three padding cells.
        int week_index = calendar.get(Calendar.DAY_OF_WEEK);
        msb.data = new ArrayList<>();

        for (int i = 0; i < week_index - 1; i++) {
            MsgTimeDetailBean detail_bean = new MsgTimeDetailBean();
            detail_bean.day = -1;
            msb.data.add(detail_bean);
        }

        // Past months get their full length; the current month stops at current_day, so no cells
        // exist for days still ahead.
        int all_day = getMonthToDayCount(old_year, old_month, current_year, current_month, current_day);

        for (int i = 1; i <= all_day; i++) {
            MsgTimeDetailBean detail_bean = new MsgTimeDetailBean();
            detail_bean.day = i;
            detail_bean.year = old_year;
            // week holds the weekday of the month's first day on every cell, not each day's own
            // weekday.
            detail_bean.week = week_index;
            if (i < 10) {
                if (old_month < 10) {
                    detail_bean.date = old_year + "-0" + old_month + "-0" + i;
                } else {
                    detail_bean.date = old_year + "-" + old_month + "-0" + i;
                }
            } else {
                if (old_month < 10) {
                    detail_bean.date = old_year + "-0" + old_month + "-" + i;
                } else {
                    detail_bean.date = old_year + "-" + old_month + "-" + i;
                }
            }
            // day_time is the day's midnight, the point that searchMsgTime measures message times
            // against.
            detail_bean.day_time = TimeUtils.string2long(detail_bean.date, "yyyy-MM-dd");
            msb.data.add(detail_bean);
        }

        month_h.add(msb);

        // Recursion stops once the month just added is the current month or later; a start after
        // the current month still adds that one month.
        if (old_year > current_year) {
            return already_month;
        } else if (old_year == current_year && old_month >= current_month) {
            return already_month;
        }

        // December rolls over to January of the next year; other months simply increment.
        if (old_month % 12 == 0) {
            old_year = old_year + 1;
            old_month = 1;
        } else {
            old_month += 1;
        }

        return getMonthCount(month_h, old_year, old_month, current_year, current_month, already_month + 1, current_day);
    }

    /**
     * Gives a month's length for the grid, except that the current month returns current_day.
     * February has 29 days when year % 4 is 0 and 28 otherwise. Month numbers outside 1 to 12 fall
     * through to 30.
     */
    private int getMonthToDayCount(int old_year, int old_month, int current_year, int current_month, int current_day) {
        if (old_year == current_year && old_month == current_month) {
            return current_day;
        }
        switch (old_month) {
            case 1:
                return 31;
            case 2:
                if (old_year % 4 == 0) {
                    return 29;
                } else {
                    return 28;
                }
            case 3:
            case 5:
            case 10:
            case 12:
            case 7:
            case 8:
                return 31;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
        }
        return 30;
    }

    /**
     * Parses the first day of the month with the shared yyyy-MM-dd formatter, zero-padding
     * single-digit months; if parsing fails, it prints the stack trace and returns null.
     */
    private Date getDate(int old_year, int old_month) {
        Date date = null;
        try {
            if (old_month < 10) {
                date = simpleDateFormat.parse(old_year + "-0" + old_month + "-01");
            } else {
                date = simpleDateFormat.parse(old_year + "-" + old_month + "-01");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 根据时间获取该时间及之后的消息
     */

    public List<Message> getChatMessageToId(
            String mix_id, String gid, String theme_id, long created) {
        // Loads a conversation's theme from created onward, oldest first, with no row limit.
        // Returns null, not an empty list, when nothing matches or when the query fails before the
        // first row.
        List<Message> mLis = null;
        Cursor cursor = null;
        try {
            // A non-empty gid other than "0" selects the group; otherwise mix_id is used.
            if (!TextUtils.isEmpty(gid) && !gid.equals("0")) {//gid的查询
                cursor = sqLiteDatabase.rawQuery("select * from tb_message where gid=? and themeId=? and created>=? order by created asc", new String[]{gid, theme_id, created + ""});
            } else {
                cursor = sqLiteDatabase.rawQuery("select * from tb_message where mix_id=? and themeId=? and created>=?  order by created asc", new String[]{mix_id, theme_id, created + ""});
            }
            if (cursor != null && cursor.moveToFirst()) {
                // The list is created only once a first row exists, which is why an empty result
                // returns null.
                mLis = new ArrayList<Message>();
                do {
                    mLis.add(getMessageToCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Mylog.e("getChatMessageToId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mLis;

    }


    /**
     * 根绝消息ID删除消息
     */

    public void deleteMessageByMessageId(
            String messageId) {
        // Deletes every row with this message id, whatever its conversation.
        if (sqLiteDatabase != null) {
            sqLiteDatabase.delete("tb_message", "message_id=?",
                    new String[]{messageId});
        }
    }

    /**
     * 根绝mix_id删除和报销精灵的消息
     */

    public void deleteExpensetifyMessage(String mix_id) {
        // Same deletion as deleteChatMessageByMixId: every row with this mix_id.
        if (sqLiteDatabase != null) {
            sqLiteDatabase.delete("tb_message", "mix_id=?",
                    new String[]{mix_id});
        }
    }

    /**
     * 保存消息的文件地址
     */
    public void saveMessageFilePath(Message message) {
        // Writes only link_location, keyed by message id alone.
        if (sqLiteDatabase != null) {
            ContentValues values = new ContentValues();
            values.put("link_location", message.link_location);
            sqLiteDatabase.update("tb_message", values, "message_id=?", new String[]{message.getMsgId()});
        }
    }

    /**
     * 更新话题名称
     *
     * @param subjectid
     * @param subjectName
     */
    public void updateThemeName(String subjectid, String subjectName) {
        // Renames a topic on every stored row with that themeId, across conversations.
        if (sqLiteDatabase != null) {
            ContentValues values = new ContentValues();
            values.put("themeName", subjectName);
            sqLiteDatabase.update("tb_message", values, "themeId=?", new String[]{subjectid});
        }
    }


    /**
     * Sets link_location to an empty string, not NULL, on every row that points at filePath.
     */
    public void deleteMessageFilePath(String filePath) {
        ContentValues values = new ContentValues();
        values.put("link_location", "");
        sqLiteDatabase.update("tb_message", values, "link_location=?", new String[]{filePath});
    }

    /**
     * 获得最后自己发送的一条消息
     *
     * @param mid
     * @param gid
     * @return
     */
    public Message getLastMySendMsg(String mid, String gid) {
        // Returns the user's latest sent row in a conversation, or null. One-to-one chats are
        // ordered by _id, which is insertion order, and limited to one row; groups are ordered by
        // created, and only the first row of the result is read.
        Cursor cursor = null;
        Message msg = null;
        try {
            // An empty gid or "0" selects the mix_id path.
            if (TextUtils.isEmpty(gid) || gid.equals("0")) {
                cursor = sqLiteDatabase.rawQuery("select * from tb_message where mix_id=? and is_SendMessage=1 order by _id desc limit 1", new String[]{mid});
            } else {
                cursor = sqLiteDatabase.rawQuery("select * from tb_message where gid=? and is_SendMessage=1 order by created desc", new String[]{gid});
            }
            if (cursor != null && cursor.moveToFirst()) {
                msg = getMessageToCursor(cursor);
            }
        } catch (Exception e) {
            Mylog.e("getLastMySendMsg", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return msg;
    }

    /**
     * 消息搜索(消息集合)
     *
     * @param keyWord
     * @param user_id
     * @return
     */
    public List<MsgSearchBean> searchPartFileMsg(String keyWord, String user_id) {
        // Short file-search section: a header, then one entry per matching row with no
        // per-conversation grouping, then the same cut, footer or end marker as searchPartMsg.
        // Rows must have message_type 12 and a filename containing keyWord. SQLite column names
        // ignore case, so message_type reaches the message_Type column. The entry's message text
        // is the link, and filename is copied separately.
        Cursor cursor = null;
        String my_mix_id = StringUtils.getMixId("10000", user_id);
        long my_mix_id_long = Long.parseLong(my_mix_id);
        cursor = sqLiteDatabase.rawQuery("select * from tb_message where message_type=12 and (filename like ?) order by created desc", new String[]{"%" + keyWord + "%"});
        List<MsgSearchBean> mLis = new ArrayList<MsgSearchBean>();
        MsgSearchBean bean_message = new MsgSearchBean();
        bean_message.setUid("0");
        // search_type 4 marks file results, where the message search uses 3.
        bean_message.search_type = 4;
        bean_message.setBean_type(1);
        mLis.add(bean_message);

        try {
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Mylog.i("msgSearchFileMsg=====cursor");
                String gid = cursor.getString(cursor.getColumnIndex("gid"));
                String mix_id = cursor.getString(cursor.getColumnIndex("mix_id"));
                // One-to-one rows get the other party as id and the same mix-id, enterprise and
                // guest classification as the message search; group rows get gid as id and type
                // GROUPMESSAGE.
                if (TextUtils.isEmpty(gid) || gid.equals("0")) {
                    MsgSearchBean bean = new MsgSearchBean();
                    bean.search_type = 4;
                    bean.mix_id = mix_id;
                    String link = cursor.getString(cursor.getColumnIndex("link"));
                    bean.setMessage(link);
                    bean.messageId = cursor.getString(cursor.getColumnIndex("message_id"));
                    String from_uid = cursor.getString(cursor.getColumnIndex("from_uid"));
                    String to_uid = cursor.getString(cursor.getColumnIndex("to_uid"));
                    bean.filename = cursor.getString(cursor.getColumnIndex("filename"));
                    bean.create = cursor.getLong(cursor.getColumnIndex("created"));
                    if (user_id.equals(from_uid)) {
                        bean.id = to_uid;
                    } else {
                        bean.id = from_uid;
                    }
                    if (my_mix_id_long > Long.parseLong(mix_id)) {
                        bean.type = SimpleMessageType.EXPENSEMESSAGE;
                    } else {
                        bean.type = SimpleMessageType.CHATMESSAGE;
                    }
                    int is_enterprise = cursor.getInt(cursor.getColumnIndex("is_enterprise"));
                    if (is_enterprise == 1) {//是否是企业消息
                        bean.type = SimpleMessageType.ENTERPRISE;
                    }
                    String guest = cursor.getString(cursor.getColumnIndex("guest"));
                    if (!TextUtil.isEmpty(guest) && ("1".equals(guest))) {
                        bean.type = SimpleMessageType.GUESTMESSAGE;
                    }
                    mLis.add(bean);
                } else {
                    MsgSearchBean bean = new MsgSearchBean();
                    bean.type = SimpleMessageType.GROUPMESSAGE;
                    bean.id = gid;
                    bean.search_type = 4;
                    String link = cursor.getString(cursor.getColumnIndex("link"));
                    bean.setMessage(link);
                    bean.messageId = cursor.getString(cursor.getColumnIndex("message_id"));
                    bean.filename = cursor.getString(cursor.getColumnIndex("filename"));
                    bean.create = cursor.getLong(cursor.getColumnIndex("created"));
                    mLis.add(bean);
                }

            } while (cursor.moveToNext());
        }
        } finally {
            if (cursor != null) cursor.close();
        }
        // Same trimming as searchPartMsg: keep the header plus three entries, append a footer when
        // at least three results exist, and otherwise flag the last entry is_end.
        if (mLis.size() > 4) {
            for (int i = 0; i < mLis.size(); i++) {
                if (i == 4) {
                    mLis.remove(i);
                    i--;
                }
            }
            MsgSearchBean bean = new MsgSearchBean();
            bean.id = "0";
            bean.search_type = 4;
            bean.setBean_type(2);
            mLis.add(bean);
        } else if (mLis.size() == 4) {
            MsgSearchBean bean = new MsgSearchBean();
            bean.id = "0";
            bean.search_type = 4;
            bean.setBean_type(2);
            mLis.add(bean);
        } else if (mLis.size() < 4) {
            mLis.get(mLis.size() - 1).is_end = true;
        }
        return mLis;
    }


    /**
     * 文件更多
     *
     * @param keyWord
     * @param user_id
     * @return
     */
    public List<MsgSearchBean> searchAllFileMsg(String keyWord, String user_id) {
        // Full file search. It matches rows with message_type 12 whose filename contains keyWord,
        // plus message_type 0 rows with extend_type "wps_online_edit" whose json_data contains
        // keyWord. Online-edit rows are parsed with Gson into WpsOnlineEditBean and kept only when
        // the parsed fileName contains keyWord; that fileName then becomes the entry's filename.
        // The result has the header entry but no cut, footer or end marker.
        Cursor cursor = null;
        String my_mix_id = StringUtils.getMixId("10000", user_id);
        long my_mix_id_long = Long.parseLong(my_mix_id);
        // SQLite reads the double-quoted value as a string literal, because no column has that
        // name. The same %keyWord% pattern is bound twice, once for each side of the OR.
        cursor = sqLiteDatabase.rawQuery("select * from tb_message where (message_type=12 and filename like ?) or (message_type=0 and extend_type=\"wps_online_edit\" and json_data like ?) order by created desc",
                new String[]{"%" + keyWord + "%", "%" + keyWord + "%"});
        List<MsgSearchBean> mLis = new ArrayList<MsgSearchBean>();
        MsgSearchBean bean_message = new MsgSearchBean();
        bean_message.setUid("0");
        bean_message.search_type = 4;
        bean_message.setBean_type(1);
        mLis.add(bean_message);

        // One Gson instance is reused for every online-edit row in the scan.
        Gson gson = new Gson();

        try {
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Mylog.i("msgSearchFileMsg=====cursor");
                String gid = cursor.getString(cursor.getColumnIndex("gid"));
                String mix_id = cursor.getString(cursor.getColumnIndex("mix_id"));
                if (TextUtils.isEmpty(gid) || gid.equals("0")) {
                    MsgSearchBean bean = new MsgSearchBean();
                    bean.search_type = 4;
                    bean.mix_id = mix_id;
                    String link = cursor.getString(cursor.getColumnIndex("link"));
                    bean.setMessage(link);
                    bean.messageId = cursor.getString(cursor.getColumnIndex("message_id"));
                    String from_uid = cursor.getString(cursor.getColumnIndex("from_uid"));
                    String to_uid = cursor.getString(cursor.getColumnIndex("to_uid"));
                    bean.filename = cursor.getString(cursor.getColumnIndex("filename"));
                    String extend_type = cursor.getString(cursor.getColumnIndex("extend_type"));
                    // json_data LIKE can match keyWord anywhere in the JSON, so the parsed
                    // fileName is checked again. contains is case-sensitive while LIKE ignores
                    // ASCII case, so only same-case hits survive.
                    if (!TextUtils.isEmpty(extend_type) && "wps_online_edit".equals(extend_type)) {
                        bean.extend_type = extend_type;
                        String json_data = cursor.getString(cursor.getColumnIndex("json_data"));
                        try {
                            bean.mIExtendTpye = gson.fromJson(json_data, WpsOnlineEditBean.class);
                            if (bean.mIExtendTpye != null) {
                                bean.filename = ((WpsOnlineEditBean) bean.mIExtendTpye).fileName;
                                // continue inside a do-while jumps to the moveToNext condition, so
                                // a rejected row is skipped without ending the scan.
                                if (!bean.filename.contains(keyWord)) {
                                    continue;
                                }
                            }

                        } catch (Exception e) {
                            // A Gson failure, or a null fileName that makes contains throw, lands
                            // here, and the row is skipped after its id is logged.
                            Mylog.i("searchAllFileMsg错误:" + bean.messageId);
                            continue;
                        }
                    }
                    bean.create = cursor.getLong(cursor.getColumnIndex("created"));
                    if (user_id.equals(from_uid)) {
                        bean.id = to_uid;
                    } else {
                        bean.id = from_uid;
                    }
                    if (my_mix_id_long > Long.parseLong(mix_id)) {
                        bean.type = SimpleMessageType.EXPENSEMESSAGE;
                    } else {
                        bean.type = SimpleMessageType.CHATMESSAGE;
                    }
                    int is_enterprise = cursor.getInt(cursor.getColumnIndex("is_enterprise"));
                    if (is_enterprise == 1) {//是否是企业消息
                        bean.type = SimpleMessageType.ENTERPRISE;
                    }
                    String guest = cursor.getString(cursor.getColumnIndex("guest"));
                    if (!TextUtil.isEmpty(guest) && ("1".equals(guest))) {
                        bean.type = SimpleMessageType.GUESTMESSAGE;
                    }
                    mLis.add(bean);
                } else {
                    MsgSearchBean bean = new MsgSearchBean();
                    bean.type = SimpleMessageType.GROUPMESSAGE;
                    bean.id = gid;
                    bean.search_type = 4;
                    String link = cursor.getString(cursor.getColumnIndex("link"));
                    bean.setMessage(link);
                    bean.messageId = cursor.getString(cursor.getColumnIndex("message_id"));
                    bean.filename = cursor.getString(cursor.getColumnIndex("filename"));
                    String extend_type = cursor.getString(cursor.getColumnIndex("extend_type"));
                    if (!TextUtils.isEmpty(extend_type) && "wps_online_edit".equals(extend_type)) {
                        bean.extend_type = extend_type;
                        String json_data = cursor.getString(cursor.getColumnIndex("json_data"));
                        try {
                            bean.mIExtendTpye = gson.fromJson(json_data, WpsOnlineEditBean.class);
                            if (bean.mIExtendTpye != null) {
                                bean.filename = ((WpsOnlineEditBean) bean.mIExtendTpye).fileName;
                                if (!bean.filename.contains(keyWord)) {
                                    continue;
                                }
                            }

                        } catch (Exception e) {
                            Mylog.i("searchAllFileMsg错误:" + bean.messageId);
                            continue;
                        }
                    }
                    bean.create = cursor.getLong(cursor.getColumnIndex("created"));
                    mLis.add(bean);
                }

            } while (cursor.moveToNext());
        }
        } finally {
            if (cursor != null) cursor.close();
        }

        return mLis;
    }

    /**
     * 消息搜索(消息集合)
     *
     * @param mix_id
     * @param gid
     * @param theme_id
     * @param created
     * @param message_id
     * @return
     */
    public List<Message> getSearchMessagesListById(String mix_id, String gid, String theme_id, long created, String message_id) {
        // Loads an anchor message and what follows it in the same theme, oldest first. The result
        // holds the row with exactly this created and message_id, plus any other row with created
        // at or after that time. Conversation selection follows the gid/mix_id rule. Errors are
        // logged and the rows read so far are returned.
        Cursor cursor = null;
        List<Message> queryMessageList = new ArrayList<Message>();
        try {
            if (!TextUtils.isEmpty(gid) && !gid.equals("0")) {//gid的查询
                // created is bound twice and message_id twice, once for the anchor test and once
                // for the rows after it.
                cursor = sqLiteDatabase
                        .rawQuery(
                                "select * from tb_message where gid=? and themeId=? and ((created = ? and message_id = ? )or (created >= ? and message_id <> ?)) order by created asc ",
                                new String[]{gid, theme_id, created + "", message_id, created + "", message_id});
            } else {
                cursor = sqLiteDatabase
                        .rawQuery(
                                "select * from tb_message where mix_id=? and themeId=? and ((created = ? and message_id = ? )or (created >= ? and message_id <> ?)) order by created asc ",
                                new String[]{mix_id, theme_id, created + "", message_id, created + "", message_id});
            }

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    queryMessageList.add(getMessageToCursor(cursor));
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Mylog.e("", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return queryMessageList;
    }


    /**
     * 根据话题id删除聊天记录
     *
     * @param subject_id
     */
    public void deleteMsgBySubjectId(String subject_id, String gid) {
        // For a group, deletes one theme's rows within gid; otherwise deletes every row with that
        // themeId, regardless of mix_id.
        if (sqLiteDatabase != null) {
            if (!TextUtils.isEmpty(gid) && !"0".equals(gid)) {
                sqLiteDatabase.delete("tb_message", "gid=? and themeId=?", new String[]{gid, subject_id});
            } else {
                sqLiteDatabase.delete("tb_message", "themeId=?", new String[]{subject_id});
            }
        }
    }


    /**
     * 更改消息是谁已固定在话题
     *
     * @param message_id
     * @param isFixed
     */

    public void updateMsgHaxFixed(String message_id, int isFixed) {
        // Writes isFixed into has_fixed on every row with this message id.
        if (sqLiteDatabase != null) {
            sqLiteDatabase.execSQL("update tb_message set has_fixed=? where  message_id=?", new Object[]{isFixed, message_id});
        }
    }


    /**
     * 更改消息发送人名称(群聊备注)
     *
     * @param nick
     * @param gid
     * @param uid
     */
    public void updateMsgFromNick(String gid, String nick, String uid) {
        // Rewrites fromNick on every message the member sent in the group, so earlier messages
        // show the new name.
        if (sqLiteDatabase != null) {
            sqLiteDatabase.execSQL("update tb_message set fromNick=? where  gid=? and from_uid=?", new Object[]{nick, gid, uid});
        }
    }


    /**
     * 删除指定时间段内的历史消息
     */
    public void deleteMsgHistory() {
        // Deletes rows whose created lies between two fixed bounds, inclusive; the bounds are
        // bound as strings and compared numerically through the column's NUMERIC affinity.
        if (sqLiteDatabase != null) {
            sqLiteDatabase.execSQL("delete from tb_message where created >= ?  and  created <= ?", new String[]{"1567267200000", "1578585600000"});
        }
    }

    /**
     * Serializes the message's WpsOnlineEditBean back to JSON with Gson and stores it as json_data
     * on the row matched by message id, mix id and gid.
     */
    public void notifyWpsMessageDetail(Message msg) {
        //这儿拿到JsonData
        WpsOnlineEditBean bean = (WpsOnlineEditBean) msg.mIExtendTpye;
        Gson mGson = new Gson();
        String json_data = mGson.toJson(bean, WpsOnlineEditBean.class);
        if (sqLiteDatabase != null && msg != null) {
            sqLiteDatabase.execSQL("update tb_message" + "  set " + "  json_data=? "
                    + " where message_id=? and mix_id=? and gid=?", new Object[]{
                    json_data, msg.message_id, msg.getMix_id(), msg.gid});
        }

    }


    /**
     * 根据sequenceId判断本地是否已有该消息
     *
     * @param mix_id
     * @param gid
     * @param theme_id
     * @param topMinSequenceId
     * @return
     */
    public boolean isUpSequenceId(String mix_id, String gid, String theme_id, long topMinSequenceId) {
        // Reports whether any stored row in the conversation and theme already has
        // topMinSequenceId; it returns false when nothing matches or an error occurs. Conversation
        // selection follows the usual gid/mix_id rule.
        Cursor cursor = null;
        boolean flag = false;
        try {
            if (!TextUtils.isEmpty(gid) && !gid.equals("0")) {//gid的查询
                cursor = sqLiteDatabase.rawQuery("select * from tb_message where gid=? and themeId=? and sequenceId=?", new String[]{gid, theme_id, topMinSequenceId + ""});
            } else {
                cursor = sqLiteDatabase.rawQuery("select * from tb_message where mix_id=? and themeId=? and sequenceId=?", new String[]{mix_id, theme_id, topMinSequenceId + ""});
            }
            if (cursor != null && cursor.moveToFirst()) {
                flag = true;
            }
        } catch (Exception e) {
            Mylog.e("", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return flag;
    }

    /**
     * 获取@当前用户的最后一条消息，如果没有就返回空
     *
     * @param gid
     * @param theme_id
     */
    public Message getLastAtMessage(String gid, String theme_id, String user_id) {
        // Finds the group row in this theme with at equal to "1", not sent by user_id, that has
        // the highest sequenceId. With no such row, moveToFirst leaves no current row,
        // getMessageToCursor throws, the catch logs it, and null is returned.
        Cursor cursor = null;
        Message msg = null;
        try {
            cursor = sqLiteDatabase.rawQuery("select * from tb_message where gid=? and at=? and themeId=? and from_uid!=? order by sequenceId desc limit 1", new String[]{gid, "1", theme_id, user_id});
            if (cursor != null) {
                cursor.moveToFirst();
                msg = getMessageToCursor(cursor);
            }
        } catch (Exception e) {
            Mylog.e("", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return msg;
    }

    /**
     * 获取@当前用户 isRead 为 0 ，SequenceId 最小的消息，如果没有就返回空
     *
     * @param gid
     * @param theme_id
     */
    public Message getTopNoReadAtMessage(String gid, String theme_id, String user_id) {
        // Same lookup as getLastAtMessage, limited to is_read 0 and taking the lowest sequenceId,
        // which is the oldest unread mention; when there is none, the same caught exception leads
        // to null.
        Cursor cursor = null;
        Message msg = null;
        try {
            cursor = sqLiteDatabase.rawQuery("select * from tb_message where gid=? and at=? and themeId=? and is_read=? and from_uid!=? order by sequenceId ASC limit 1", new String[]{gid, "1", theme_id, "0", user_id});
            if (cursor != null) {
                cursor.moveToFirst();
                msg = getMessageToCursor(cursor);
            }
        } catch (Exception e) {
            Mylog.e("", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return msg;
    }

    /**
     * 根据签到消息id获取签到主消息
     *
     * @param signedMessageId
     * @return
     */
    public Message getSignedMessage(String signedMessageId) {
        // Returns the earliest row whose signedMessageId equals the argument; when none exists,
        // the caught read exception leads to null.
        Cursor cursor = null;
        Message msg = null;
        try {
            cursor = sqLiteDatabase.rawQuery("select * from tb_message where signedMessageId=? order by created ASC limit 1", new String[]{signedMessageId});
            if (cursor != null) {
                cursor.moveToFirst();
                msg = getMessageToCursor(cursor);
            }
        } catch (Exception e) {
            Mylog.e("", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return msg;
    }

}
