/*
 * Records deletions in tb_delete_msg as two kinds of row. deleteType 0 rows mark single messages,
 * and deleteType 1 rows are written from a DeleteMsgBean and read back only for their created
 * timestamp. deleteMessage and deleteMessages add type-0 rows for the current user and skip
 * messages already recorded; getDeleteMsg and getDeleteMsgByMsgId read those rows.
 * deleteMessageClass adds type-1 rows, and getMsgClassCreated returns their timestamp.
 */
package com.quadevo.common.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.quadevo.common.bean.DeleteMsgBean;
import com.quadevo.common.db.BaseDao;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.utils.CommonVar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeleteMsgDao extends BaseDao<DeleteMsgBean> {

    /**
     * Matches the table name written literally in every query and in createTable. Changing this
     * constant alone does not rename the table.
     */
    public static final String tb_name = "tb_delete_msg";

    public DeleteMsgDao() {

    }

    /**
     * 获取已删除的消息(sequenceId -> messageId)
     */
    public Map<Long, String> getDeleteMsg(String fromUid, String toUid,
                                          String gid, String themeId) {
        // Maps sequenceId to messageId. If two rows share a sequenceId, only the last one read is
        // kept.
        Map<Long, String> list = new HashMap<Long, String>();
        Cursor cursor = null;
        try {
            // A gid that is neither empty nor "0" selects group rows by gid. Otherwise rows are
            // matched by toUid, the peer stored by deleteMessage. Both paths also require themeId
            // to match.
            if (!TextUtils.isEmpty(gid) && !gid.equals("0")) {
                cursor = this.sqLiteDatabase
                        .rawQuery(
                                "select * from tb_delete_msg where gid=? and deleteType=? and themeId=?",
                                new String[]{gid, "0", themeId});
            } else {
                cursor = this.sqLiteDatabase
                        .rawQuery(
                                "select * from tb_delete_msg where toUid=? and deleteType=? and themeId=?",
                                new String[]{toUid, "0", themeId});
            }

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String messageId = cursor.getString(cursor
                            .getColumnIndex("messageId"));
                    list.put(cursor.getLong(cursor.getColumnIndex("sequenceId")), messageId);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * True if any row, of either deleteType, has this messageId.
     */
    public boolean getDeleteMsgByMsgId(String msgId) {
        Cursor cursor = null;
        boolean returnMsg = false;
        try {
            cursor = this.sqLiteDatabase.rawQuery("select * from tb_delete_msg where messageId=?",
                    new String[]{msgId});
            if (cursor != null && cursor.moveToFirst())
                returnMsg = true;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return returnMsg;
    }

    /**
     * Each message goes through deleteMessage, which skips messages already recorded. Its return
     * values are dropped.
     */
    public void deleteMessages(List<Message> msgs) {
        for (Message message : msgs) {
            deleteMessage(message);
        }
    }

    public long deleteMessage(Message message) {
        Cursor cursor = null;
        try {
            cursor = this.sqLiteDatabase.rawQuery("select * from tb_delete_msg where messageId=? ",
                    new String[]{message.getMsgId()});
            // If the message is already recorded, this returns -1 without inserting, so repeated
            // deletes leave one row per messageId.
            if (cursor != null && cursor.moveToFirst()) {
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        ContentValues delCon = new ContentValues();
        delCon.put("messageId", message.getMsgId());

        // The current uid comes from the shared preference map and is stored as fromUid. toUid is
        // always the other party: with current uid "A", a message from "B" to "A" stores "B", and
        // a message from "A" to "B" also stores "B".
        String current_uid = CommonVar.getInstance().getPerferceMap().get("uid");
        delCon.put("fromUid", current_uid);
        delCon.put("toUid", current_uid.equals(message.to_uid) ? message.from_uid : message.to_uid);
        delCon.put("gid", message.gid);
        delCon.put("themeId", message.themeId);
        delCon.put("sequenceId", message.sequenceId);
        delCon.put("deleteType", 0);
        delCon.put("created", message.created);

        return this.sqLiteDatabase.insert(
                "tb_delete_msg", null, delCon);
    }

    /**
     * Writes a deleteType 1 row with no duplicate check. themeId stays null and sequenceId takes
     * its default of -1.
     */
    public long deleteMessageClass(DeleteMsgBean deleteMsgBean) {
        ContentValues delCon = new ContentValues();
        delCon.put("messageId", deleteMsgBean.messageId);
        delCon.put("fromUid", deleteMsgBean.fromUid);
        delCon.put("toUid", deleteMsgBean.toUid);
        delCon.put("gid", deleteMsgBean.gid);
        delCon.put("deleteType", 1);
        delCon.put("created", deleteMsgBean.created);
        return this.sqLiteDatabase.insert(
                "tb_delete_msg", null, delCon);
    }

    /**
     * 获取已经删除的消息时间戳
     */
    public long getMsgClassCreated(String fromUid, String toUid,
                                   String gid) {
        long result = 0;
        Cursor cursor = null;
        try {
            // Group rows are matched by gid, and private rows by both fromUid and toUid.
            if (!TextUtils.isEmpty(gid) && !gid.equals("0")) {
                cursor = this.sqLiteDatabase
                        .rawQuery(
                                "select * from tb_delete_msg where gid=? and deleteType=?",
                                new String[]{gid, "1"});
            } else {
                cursor = this.sqLiteDatabase
                        .rawQuery(
                                "select * from tb_delete_msg where fromUid=? and toUid=? and deleteType=?",
                                new String[]{fromUid, toUid, "1"});
            }

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Each row overwrites result, so the created value of the last row read is
                    // returned; with no ORDER BY, that follows SQLite's scan order. A result of 0
                    // means no type-1 row exists or the query threw.
                    result = cursor.getLong(cursor.getColumnIndex("created"));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public String createTable() {
        String createTable = "create table if not exists tb_delete_msg("
                + "_id Integer primary key autoincrement,"
                + "messageId varchar(20),"
                + "fromUid varchar(20),"
                + "toUid varchar(20),"
                + "gid varchar(20),"
                + "themeId varchar(20),"
                + "deleteType Integer default 0,"
                + "created varchar(20),"
                + "sequenceId Long default -1)";
        return createTable;
    }

    @Override
    public List<DeleteMsgBean> query(String nameSelection) {
        return null;
    }

}
