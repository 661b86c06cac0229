/*
 * Stores reminder memos in the SQLite table tb_remind_memo through the sqLiteDatabase handle
 * inherited from BaseDao. Writes go through insertOrReplace, which looks the memo up by mem_id and
 * then either inserts every column or updates only content and reminder_time. Reads copy each row
 * into a new RemindMemoBean, field by field, using the column names. The read methods return null
 * rather than an empty list when no row matches.
 */
package com.quadevo.common.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.quadevo.common.bean.home.RemindMemoBean;
import com.quadevo.common.db.BaseDao;
import com.quadevo.xmpp.xmpp.util.Mylog;

import java.util.ArrayList;
import java.util.List;

public class RemindMemoDao extends BaseDao<RemindMemoBean> {

    /**
     * The table has no primary key or unique constraint, so one row per mem_id holds only while
     * writes go through insertOrReplace. The Long type gives reminder_time numeric affinity.
     */
    String sql = "create table if not exists tb_remind_memo(" +
            "mem_id TEXT, " +
            "message_id TEXT, " +
            "subject_id TEXT," +
            "subject_name TEXT," +
            "group_id TEXT," +
            "group_name TEXT," +
            "from_user_id TEXT," +
            "from_user_name TEXT," +
            "user_name TEXT," +
            "content TEXT," +
            "reminder_time Long" +
            ");";

    @Override
    public String createTable() {
        return sql;
    }


    /**
     *    插入进数据库
     */
    public void insertList(List<RemindMemoBean> remiList){
        // Each bean is checked on its own. If the list holds two beans with the same mem_id, the
        // first is inserted and the second can only update content and reminder_time.
        for (RemindMemoBean remiBean:remiList){
            insertOrReplace(remiBean);
        }
    }

    /**
     * 新 成员 直接插入，
     * 旧 成员  内容有修改的才 更新
     * */
    public void insertOrReplace(RemindMemoBean remindMemo){
        // Only mem_id is used for the lookup. A null result means no row exists yet.
        RemindMemoBean tempBean = findById(remindMemo.mem_id);
        if (tempBean == null){
            insertRemindMemo(remindMemo);
        }else {
            // The row is written only when the text or the time differs. For example, stored
            // content "a" at 100 and incoming "a" at 100 leaves the row untouched, while incoming
            // "a" at 200 triggers the update.
            if (!tempBean.content.equals(remindMemo.content) || tempBean.reminder_time != remindMemo.reminder_time){
                updateRemindMemo(remindMemo);
            }
        }
    }


    /**
     * 保存数据
     */
    private void insertRemindMemo(RemindMemoBean remindMemo) {

        // All eleven columns are filled from the bean, so this row is the only place the other
        // nine fields are ever written.
        ContentValues values = new ContentValues();
        values.put("mem_id", remindMemo.mem_id);
        values.put("message_id", remindMemo.message_id);
        values.put("subject_id", remindMemo.subject_id);
        values.put("subject_name", remindMemo.subject_name);
        values.put("group_id", remindMemo.group_id);
        values.put("group_name", remindMemo.group_name);
        values.put("from_user_id", remindMemo.from_user_id);
        values.put("from_user_name", remindMemo.from_user_name);
        values.put("user_name", remindMemo.user_name);
        values.put("content", remindMemo.content);
        values.put("reminder_time", remindMemo.reminder_time);

        // The returned row id is ignored, so a failed insert goes unreported to the caller.
        sqLiteDatabase.insert("tb_remind_memo", null, values);
    }

    /**
     * 更新数据
     */
    private void updateRemindMemo(RemindMemoBean remindMemo) {
        // Only these two columns change. The subject, group, user and message fields of an
        // existing row keep their first-inserted values.
        ContentValues values = new ContentValues();
        values.put("content", remindMemo.content);
        values.put("reminder_time", remindMemo.reminder_time);

        // The filter matches every row carrying this mem_id, so any duplicate rows change
        // together.
        String where = "mem_id = ? ";
        String[] whereValues = {remindMemo.mem_id};

        sqLiteDatabase.update("tb_remind_memo", values, where,
                whereValues);
    }

    /**
     * 根据ID查询一条数据
     */
    public RemindMemoBean findById(String mem_id) {
        RemindMemoBean remindMemo = null;
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery("select * from tb_remind_memo where mem_id = ?",
                    new String[] {mem_id});

            // Only the first matching row is read. moveToFirst returns false for an empty result,
            // which leaves remindMemo null.
            if (cursor != null
                    && cursor.moveToFirst()) {
                remindMemo = new RemindMemoBean();
                remindMemo.mem_id = cursor.getString(cursor
                        .getColumnIndex("mem_id"));
                remindMemo.message_id = cursor.getString(cursor
                        .getColumnIndex("message_id"));
                remindMemo.subject_id = cursor.getString(cursor.getColumnIndex("subject_id"));
                remindMemo.subject_name = cursor.getString(cursor
                        .getColumnIndex("subject_name"));
                remindMemo.group_id = cursor.getString(cursor
                        .getColumnIndex("group_id"));
                remindMemo.group_name = cursor.getString(cursor
                        .getColumnIndex("group_name"));
                remindMemo.from_user_id = cursor.getString(cursor
                        .getColumnIndex("from_user_id"));
                remindMemo.from_user_name = cursor.getString(cursor.getColumnIndex("from_user_name"));
                remindMemo.user_name = cursor.getString(cursor
                        .getColumnIndex("user_name"));
                remindMemo.content = cursor.getString(cursor
                        .getColumnIndex("content"));
                remindMemo.reminder_time = cursor.getLong(cursor
                        .getColumnIndex("reminder_time"));
            }
        } catch (Exception e) {
            // An exception is logged and swallowed, so the caller gets null, the same as for a
            // missing row.
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor on both the success path and the exception
            // path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return remindMemo;
    }

    /**
     * 查询全部数据
     */
    public List<RemindMemoBean> getRemindMemoList() {
        // The list stays null unless at least one row is read, so callers must check for null
        // rather than for an empty list.
        List<RemindMemoBean> list = null;
        Cursor cursor = null;
        try {
            // Rows are sorted by largest reminder_time first, so the latest reminder comes first.
            cursor = sqLiteDatabase.rawQuery("select * from tb_remind_memo  order by reminder_time desc", new String[] {});
            if (cursor != null && cursor.moveToFirst()) {
                list = new ArrayList<RemindMemoBean>();
                do {
                    RemindMemoBean remindMemo = new RemindMemoBean();
                    remindMemo.mem_id = cursor.getString(cursor
                            .getColumnIndex("mem_id"));
                    remindMemo.message_id = cursor.getString(cursor
                            .getColumnIndex("message_id"));
                    remindMemo.subject_id = cursor.getString(cursor.getColumnIndex("subject_id"));
                    remindMemo.subject_name = cursor.getString(cursor
                            .getColumnIndex("subject_name"));
                    remindMemo.group_id = cursor.getString(cursor
                            .getColumnIndex("group_id"));
                    remindMemo.group_name = cursor.getString(cursor
                            .getColumnIndex("group_name"));
                    remindMemo.from_user_id = cursor.getString(cursor
                            .getColumnIndex("from_user_id"));
                    remindMemo.from_user_name = cursor.getString(cursor.getColumnIndex("from_user_name"));
                    remindMemo.user_name = cursor.getString(cursor
                            .getColumnIndex("user_name"));
                    remindMemo.content = cursor.getString(cursor
                            .getColumnIndex("content"));
                    remindMemo.reminder_time = cursor.getLong(cursor
                            .getColumnIndex("reminder_time"));
                    list.add(remindMemo);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The guard keeps the log call from dereferencing a null list.
        if (list != null) {
            Mylog.i("list.size() == " + list.size());
        }
        return list;
    }

    @Override
    public List<RemindMemoBean> query(String sql) {
        // This generic query is not supported here and returns null for any sql.
        return null;
    }

    /**
     * 获取当前时间之后的事务提醒
     * */
    public List<RemindMemoBean> getGTRCurrentTimeRemind(){
        List<RemindMemoBean> list = null;
        Cursor cursor = null;
        try {
            // The cutoff is the current time in whole seconds. For example, 12345678 ms becomes
            // 12345, so the filter only fits reminder_time values stored in seconds.
            long time = System.currentTimeMillis() / 1000;
            // The cutoff is bound as a string, but the column's numeric affinity makes SQLite
            // compare it as a number. The results are sorted latest first, like getRemindMemoList.
            cursor = sqLiteDatabase.rawQuery("select * from tb_remind_memo where reminder_time > ?  order by reminder_time desc", new String[] {String.valueOf(time)});
            if (cursor != null && cursor.moveToFirst()) {
                list = new ArrayList<RemindMemoBean>();
                do {
                    RemindMemoBean remindMemo = new RemindMemoBean();
                    remindMemo.mem_id = cursor.getString(cursor
                            .getColumnIndex("mem_id"));
                    remindMemo.message_id = cursor.getString(cursor
                            .getColumnIndex("message_id"));
                    remindMemo.subject_id = cursor.getString(cursor.getColumnIndex("subject_id"));
                    remindMemo.subject_name = cursor.getString(cursor
                            .getColumnIndex("subject_name"));
                    remindMemo.group_id = cursor.getString(cursor
                            .getColumnIndex("group_id"));
                    remindMemo.group_name = cursor.getString(cursor
                            .getColumnIndex("group_name"));
                    remindMemo.from_user_id = cursor.getString(cursor
                            .getColumnIndex("from_user_id"));
                    remindMemo.from_user_name = cursor.getString(cursor.getColumnIndex("from_user_name"));
                    remindMemo.user_name = cursor.getString(cursor
                            .getColumnIndex("user_name"));
                    remindMemo.content = cursor.getString(cursor
                            .getColumnIndex("content"));
                    remindMemo.reminder_time = cursor.getLong(cursor
                            .getColumnIndex("reminder_time"));
                    list.add(remindMemo);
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
     * 根据ID删除一条记录
     */
    public void deleteRemindMemo(String menId) {
        // This removes every row with this mem_id and does nothing if there is none.
        sqLiteDatabase.execSQL("delete from tb_remind_memo  where mem_id = ? ", new Object[] {menId});
    }

    public void deleteAllRemindMemo() {
        // The always-true condition deletes every row but keeps the table.
        sqLiteDatabase.execSQL("delete from tb_remind_memo  where 1 = 1 ");
    }

}
