/*
 * Stores unsent chat drafts, identified by chatId together with chatType. saveDraft keeps one
 * draft per pair by updating an existing row or inserting a new one. getChatDraft loads every
 * draft, and delete removes the draft of one conversation.
 */
package com.quadevo.common.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.quadevo.common.bean.cach.DraftChatBean;
import com.quadevo.common.db.BaseDao;

import java.util.ArrayList;
import java.util.List;

public class ChatDraftDao extends BaseDao<DraftChatBean> {
    public ChatDraftDao() {
    }

    /**
     * Returns every stored draft, or an empty list when there is no database or the query throws.
     * created is read with getLong even though its column is varchar, and SQLite converts the
     * stored numeric text.
     */
    public List<DraftChatBean> getChatDraft() {
        List<DraftChatBean> list = new ArrayList<>();
        if (this.sqLiteDatabase != null) {
            Cursor cursor = null;
            try {
                cursor = this.sqLiteDatabase.rawQuery("select * from tb_chat_draft ", null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        DraftChatBean chatDraftBean = new DraftChatBean();
                        chatDraftBean.chatId = cursor.getString(cursor.getColumnIndex("chatId"));
                        chatDraftBean.themeId = cursor.getString(cursor.getColumnIndex("themeId"));
                        chatDraftBean.chatType = cursor.getInt(cursor.getColumnIndex("chatType"));
                        chatDraftBean.msgType = cursor.getInt(cursor.getColumnIndex("msgType"));
                        chatDraftBean.created = cursor.getLong(cursor.getColumnIndex("created"));
                        chatDraftBean.body = cursor.getString(cursor.getColumnIndex("body"));
                        chatDraftBean.atBody = cursor.getString(cursor.getColumnIndex("atBody"));
                        chatDraftBean.quoteBody = cursor.getString(cursor.getColumnIndex("quoteBody"));

                        list.add(chatDraftBean);
                    } while (cursor.moveToNext());
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return list;
    }

    public int delete(String chatId, int chatType) {
        // chatType is bound as text, and SQLite applies the column's integer affinity to it, so
        // "1" matches a stored 1. Returns the number of rows deleted, 0 if none.
        return this.sqLiteDatabase.delete("tb_chat_draft", "chatId=? and chatType=?", new String[]{chatId, chatType + ""});
    }

    /**
     * The return value depends on the path taken. It is the row count from update (normally 1)
     * when a draft for the pair exists, and the new row id from insert otherwise. It is -1 when
     * there is no database or the insert fails.
     */
    public long saveDraft(DraftChatBean chatDraftBean) {
        long rowId = -1;
        if (this.sqLiteDatabase != null) {
            // This cursor only tests whether a draft exists, and it is closed on both paths before
            // writing.
            Cursor cursor = this.sqLiteDatabase.rawQuery("select * from tb_chat_draft where chatId=? and chatType=?",
                    new String[]{chatDraftBean.chatId, chatDraftBean.chatType + ""});
            ContentValues conValues = new ContentValues();
            conValues.put("chatId", chatDraftBean.chatId);
            conValues.put("chatType", chatDraftBean.chatType);
            conValues.put("created", chatDraftBean.created);
            conValues.put("body", chatDraftBean.body);
            conValues.put("msgType", chatDraftBean.msgType);
            conValues.put("themeId", chatDraftBean.themeId);
            conValues.put("atBody", chatDraftBean.atBody);
            conValues.put("quoteBody", chatDraftBean.quoteBody);
            if (cursor.moveToNext()) {
                if (cursor != null) {
                    cursor.close();
                }
                // The update overwrites every field of the draft, so atBody or quoteBody become
                // null if the bean's values are null.
                return this.sqLiteDatabase.update("tb_chat_draft", conValues,
                        "chatId=? and chatType=?", new String[]{chatDraftBean.chatId, chatDraftBean.chatType + ""});
            }
            cursor.close();
            rowId = this.sqLiteDatabase.insert("tb_chat_draft", null, conValues);
            Log.d("Sql", "" + rowId);
        }

        return rowId;
    }

    @Override
    public String createTable() {
        // There is no unique constraint on chatId and chatType. Uniqueness rests on saveDraft
        // checking before it inserts.
        String createTable = "create table if not exists tb_chat_draft("
                + "_id Integer primary key autoincrement,"
                + "chatId varchar(20),"//用户Id或群组uid
                + "themeId varchar(20),"
                + "chatType Integer default 0,"
                + "msgType Integer default 0,"//类型
                + "body TEXT,"
                + "created varchar(20),"
                + "atBody TEXT,"
                + "quoteBody TEXT)";
        return createTable;
    }

    @Override
    public List<DraftChatBean> query(String sql) {
        return null;
    }



}
