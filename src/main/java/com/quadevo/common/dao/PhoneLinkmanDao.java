/*
 * Keeps the phone-contact list in the tb_phone_link SQLite table and turns its rows into the
 * selection and search beans used elsewhere. Rows are written through insertOrReplace, which uses
 * existUser to choose between the inherited insert and an update keyed on user_id. insertList runs
 * a batch of those calls in one transaction. The read methods select either all rows or the rows
 * whose default_mark or mark contains a keyword. They map each row into BaseSelectBean,
 * SimpleUserBean or MsgSearchBean, and the search helpers append to a list the caller passes in,
 * creating it when it is null.
 */
package com.quadevo.common.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.quadevo.common.bean.MsgSearchBean;
import com.quadevo.common.bean.SimpleUserBean;
import com.quadevo.common.bean.account.PhoneLinkmanBean;
import com.quadevo.common.bean.select.BaseSelectBean;
import com.quadevo.common.db.BaseDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机联系人数据库操作
 */
public class PhoneLinkmanDao extends BaseDao<PhoneLinkmanBean> {

    /**
     * The table has no primary key or unique constraint. One row per user_id is kept only because
     * insertOrReplace checks existUser first.
     */
    private String sql
            = "create table if not exists tb_phone_link(login_id Long, phone CHAR, user_id CHAR," +
            "status Integer default 0,default_mark CHAR,mark CHAR,is_contact Integer default 0);";

    @Override
    public String createTable() {
        return sql;
    }

    public void insertList(List<PhoneLinkmanBean> userBeanList) {
        try {
            // All rows of the batch share one transaction. An exception thrown inside the loop
            // skips setTransactionSuccessful, so endTransaction rolls back the whole batch rather
            // than keeping the rows written before it.
            sqLiteDatabase.beginTransaction();
            for (PhoneLinkmanBean userBean : userBeanList) {
                insertOrReplace(userBean);
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("insertFirstList", "error", e);
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    public void insertOrReplace(PhoneLinkmanBean userBean) {
        // A contact whose user_id is already stored is updated instead of being added a second
        // time.
        if (!existUser(userBean.userId)) {
            insert(userBean);
        } else {
            update(userBean);
        }
    }

    /**
     * Only mark, status, default_mark and is_contact change; phone and login_id keep their stored
     * values. The where clause matches by user_id, so every row with that id is updated.
     */
    private void update(PhoneLinkmanBean userBean) {
        ContentValues cv = new ContentValues();
        cv.put("mark", userBean.mark);
        cv.put("status", userBean.status);
        cv.put("default_mark", userBean.defaultMark);
        cv.put("is_contact", userBean.isContact);
        sqLiteDatabase.update("tb_phone_link", cv, "user_id=?", new String[]{userBean.userId});
    }

    /**
     * Returns true only when at least one row matches. A missing row and a failed query both
     * return false, so a query error leads insertOrReplace to insert.
     */
    public boolean existUser(String user_id) {
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery("select * from tb_phone_link where user_id = ?",
                    new String[]{user_id});
            if (cursor != null && cursor.moveToFirst()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return false;
    }

    public List<PhoneLinkmanBean> findAllLinkman() {
        List<PhoneLinkmanBean> bodyBeans = null;
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery("select * from tb_phone_link ", null);
            // Row-to-bean mapping is done by the inherited getResult. If the query or the mapping
            // throws, the method returns null.
            bodyBeans = getResult(cursor, new PhoneLinkmanBean());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return bodyBeans;
    }

    public List<BaseSelectBean> findAllUser() {
        List<BaseSelectBean> msgSearchBeen = null;
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery("select * from tb_phone_link ", null);
            // An empty table returns null rather than an empty list. Every entry gets memberType
            // 1, marking it as a phone contact for the selection screen.
            if (cursor != null && cursor.moveToFirst()) {
                msgSearchBeen = new ArrayList<>();
                do {
                    BaseSelectBean msg = new BaseSelectBean();
                    msg.userId = cursor.getString(cursor.getColumnIndex("user_id"));
                    msg.phone = cursor.getString(cursor.getColumnIndex("phone"));
                    msg.mark = cursor.getString(cursor.getColumnIndex("mark"));
                    msg.defaultMark = cursor.getString(cursor.getColumnIndex("default_mark"));
                    msg.status = cursor.getInt(cursor.getColumnIndex("status"));
                    msg.memberType = 1;
                    msgSearchBeen.add(msg);
                } while (cursor.moveToNext());
                if (cursor != null)
                    cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return msgSearchBeen;
    }

    /**
     * Returns null when the database is not open or no row has this user_id. The gid is copied
     * through unchanged.
     */
    public SimpleUserBean getSimpleUser(String user_id, String gid) {
        SimpleUserBean gUser = null;
        if (sqLiteDatabase != null) {
            Cursor query = sqLiteDatabase.rawQuery("select * from tb_phone_link where user_id=?",
                    new String[]{user_id});
            if (query != null) {
                if (query.moveToFirst()) {
                    gUser = new SimpleUserBean();
                    gUser.user_id = user_id;
                    gUser.gid = gid;
                    gUser.name = query.getString(query.getColumnIndex("mark"));
                    // The display name prefers mark and falls back to default_mark when mark is
                    // null or empty.
                    if (TextUtils.isEmpty(gUser.name)) {
                        gUser.name = query.getString(query.getColumnIndex("default_mark"));
                    }
                }
                if (query != null)
                    query.close();
            }
        }
        return gUser;
    }

    public List<MsgSearchBean> getPhoneGuessWant(String keyWord, List<MsgSearchBean> msgSearchGuess) {
        // The keyword is wrapped in % on both sides, so it matches anywhere in either name field.
        // A % or _ inside the keyword acts as a LIKE wildcard.
        Cursor cursor = sqLiteDatabase.rawQuery("select * from tb_phone_link " +
                "where (default_mark like ? or mark like ?) ", new String[]{"%" + keyWord + "%", "%" + keyWord + "%"});
        if (cursor != null && cursor.moveToFirst()) {
            MsgSearchBean msg;
            // Only a newly created list gets the leading header item, with uid "0" and bean_type
            // 1. A list passed in by the caller is appended to as is.
            if (msgSearchGuess == null) {
                msgSearchGuess = new ArrayList<>();
                msg = new MsgSearchBean();
                msg.setUid("0");
                msg.search_type = 5;
                msg.setBean_type(1);
                msgSearchGuess.add(msg);
            }
            do {
                msg = new MsgSearchBean();
                msg.id = cursor.getString(cursor.getColumnIndex("user_id"));
                msg.status = cursor.getInt(cursor.getColumnIndex("status"));
                msg.mark = cursor.getString(cursor.getColumnIndex("mark"));
                msg.name = cursor.getString(cursor.getColumnIndex("default_mark"));
                msg.message_type = 1;
                msg.search_type = 5;
                msgSearchGuess.add(msg);

                // 列表满 4 条时追加结尾条目并停止
                if (msgSearchGuess.size() == 4) {
                    // Example with a new list: the header plus three contacts reaches size 4, so a
                    // footer with id "0" and bean_type 2 is appended, giving 5 items, and reading
                    // stops. A passed list already longer than 4 never equals 4, so every match is
                    // added and no footer is appended.
                    MsgSearchBean msgSearchBeen = new MsgSearchBean();
                    msgSearchBeen.id = "0";
                    msgSearchBeen.setBean_type(2);
                    msgSearchBeen.search_type = 5;
                    msgSearchGuess.add(msgSearchBeen);
                    break;
                }
            } while (cursor.moveToNext());
            if (cursor != null)
                cursor.close();
        }
        return msgSearchGuess;
    }

    public List<MsgSearchBean> initPhoneGuessWant(List<MsgSearchBean> msgSearchGuess, List<MsgSearchBean> msgSearchBeen) {
        Cursor cursor = sqLiteDatabase.rawQuery("select * from tb_phone_link ", new String[]{});
        if (cursor != null && cursor.moveToFirst()) {
            if (msgSearchGuess == null) {
                msgSearchGuess = new ArrayList<>();
            }
            do {
                MsgSearchBean msg = new MsgSearchBean();
                msg.id = cursor.getString(cursor.getColumnIndex("user_id"));
                msg.status = cursor.getInt(cursor.getColumnIndex("status"));
                msg.mark = cursor.getString(cursor.getColumnIndex("mark"));
                msg.name = cursor.getString(cursor.getColumnIndex("default_mark"));
                msg.message_type = 1;
                msg.search_type = 5;
                // Duplicate filtering relies on the list's contains and therefore on how
                // MsgSearchBean defines equality. A null msgSearchBeen means every contact is
                // added.
                if (msgSearchBeen == null || !msgSearchBeen.contains(msg))
                    msgSearchGuess.add(msg);
            } while (cursor.moveToNext());
            if (cursor != null)
                cursor.close();
        }
        // When the table is empty, the caller's list is returned unchanged, so the result is null
        // if null was passed.
        return msgSearchGuess;
    }

    /**
     * Uses the same match and fields as getPhoneGuessWant, but adds no header, no four-item limit
     * and no footer.
     */
    public List<MsgSearchBean> getPhoneGuessWantAll(String keyWord, List<MsgSearchBean> msgSearchGuess) {
        Cursor cursor = sqLiteDatabase.rawQuery("select * from tb_phone_link " +
                "where (default_mark like ? or mark like ?) ", new String[]{"%" + keyWord + "%", "%" + keyWord + "%"});
        if (cursor != null && cursor.moveToFirst()) {
            if (msgSearchGuess == null) {
                msgSearchGuess = new ArrayList<>();
            }
            do {
                MsgSearchBean msg = new MsgSearchBean();
                msg.id = cursor.getString(cursor.getColumnIndex("user_id"));
                msg.status = cursor.getInt(cursor.getColumnIndex("status"));
                msg.mark = cursor.getString(cursor.getColumnIndex("mark"));
                msg.name = cursor.getString(cursor.getColumnIndex("default_mark"));
                msg.message_type = 1;
                msg.search_type = 5;
                msgSearchGuess.add(msg);
            } while (cursor.moveToNext());
            if (cursor != null)
                cursor.close();
        }
        return msgSearchGuess;
    }

    @Override
    public List<PhoneLinkmanBean> query(String sql) {
        return null;
    }


    /**
     * 搜索手机联系人
     */
    public List<BaseSelectBean> searchPhone(String keyWord) {
        // The result is never null; no match gives an empty list.
        List<BaseSelectBean> msgSearchBeen = new ArrayList<>();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from tb_phone_link " +
                "where (default_mark like ? or mark like ?) ", new String[]{"%" + keyWord + "%", "%" + keyWord + "%"});
        if (cursor != null && cursor.moveToFirst()) {
            do {
                BaseSelectBean msg = new BaseSelectBean();
                msg.userId = cursor.getString(cursor.getColumnIndex("user_id"));
                msg.status = cursor.getInt(cursor.getColumnIndex("status"));
                msg.mark = cursor.getString(cursor.getColumnIndex("mark"));
                // default_mark is stored as the bean's name, and member_type 1 tags every result
                // as a phone contact.
                msg.name = cursor.getString(cursor.getColumnIndex("default_mark"));
                msg.member_type = 1;
                msgSearchBeen.add(msg);
            } while (cursor.moveToNext());
            if (cursor != null)
                cursor.close();
        }
        return msgSearchBeen;
    }
}
