/*
 * Caches text bodies keyed by cache_key in tb_user_cache. saveCache writes a body together with
 * the current time, and the get methods read it back by exact key or by substring. The read
 * methods skip the query when sqLiteDatabase is null: getUserCache then returns null and
 * getUserCacheList returns an empty list.
 */
package com.quadevo.common.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.quadevo.common.bean.UserCacheBean;
import com.quadevo.common.db.BaseDao;

import java.util.ArrayList;
import java.util.List;

public class UserCacheDao extends BaseDao<UserCacheBean> {

    public UserCacheBean getUserCache(String uuid) {
        UserCacheBean bean = null;
        // This null check on the database handle covers the reads and saveCache, but not delete.
        if (sqLiteDatabase != null) {
            Cursor cursor = null;
            try {
                // The key must match exactly. Only the first row is read, and null is returned
                // when there is none or the query throws.
                cursor = sqLiteDatabase.rawQuery("select * from tb_user_cache where cache_key=?", new String[]{uuid});
                if (cursor != null && cursor.moveToFirst()) {
                    bean = new UserCacheBean();
                    bean.cache_key = cursor.getString(cursor.getColumnIndex("cache_key"));
                    bean.created = cursor.getLong(cursor.getColumnIndex("created"));
                    bean.body = cursor.getString(cursor.getColumnIndex("body"));

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return bean;
    }


    public List<UserCacheBean> getUserCacheList(String uuid) {
        List<UserCacheBean> beanList = new ArrayList<>();
        if (sqLiteDatabase != null) {
            Cursor cursor = null;
            try {
                // Wildcards on both sides match any key containing uuid: "abc" matches "x_abc_1".
                // A % or _ inside uuid also acts as a wildcard.
                cursor = sqLiteDatabase.rawQuery("select * from tb_user_cache where cache_key like ?", new String[]{"%" + uuid + "%"});
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        UserCacheBean uBean = new UserCacheBean();
                        uBean.cache_key = cursor.getString(cursor.getColumnIndex("cache_key"));
                        uBean.created = cursor.getLong(cursor.getColumnIndex("created"));
                        uBean.body = cursor.getString(cursor.getColumnIndex("body"));
                        beanList.add(uBean);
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
        return beanList;
    }

    public int delete(String uuid) {
        // This returns the number of rows removed for an exact key match.
        return sqLiteDatabase.delete("tb_user_cache", "cache_key=? ", new String[]{uuid});
    }

    /**
     * 保存或更新用户缓存
     */
    public long saveCache(String cache_key, String body) {
        long id = -1;
        if (sqLiteDatabase != null) {
            // This query only checks whether the key exists, which decides between update and
            // insert.
            Cursor c = sqLiteDatabase.rawQuery("select * from tb_user_cache where cache_key=?", new String[]{cache_key});
            ContentValues values = new ContentValues();
            values.put("cache_key", cache_key);
            values.put("body", body);
            // created stores epoch milliseconds, so it is refreshed on every save.
            values.put("created", System.currentTimeMillis());

            if (c.moveToNext()) {
                if (c != null) {
                    c.close();
                }
                // For an existing key, id holds the number of updated rows, not a row id.
                id = sqLiteDatabase.update("tb_user_cache", values, "cache_key=?", new String[]{cache_key});
            } else {
                c.close();
                // For a new key, id is the new row id, or -1 if the insert fails.
                id = sqLiteDatabase.insert("tb_user_cache", null, values);
                Log.d("Sql", id + "");
            }
        }
        return id;
    }

    @Override
    public String createTable() {
        // created is declared varchar(20), so the milliseconds written by saveCache are stored as
        // text and read back with getLong.
        return "create table if not exists tb_user_cache(_id Integer primary key autoincrement," +
                "cache_key varchar(20)," +
                "body TEXT," +
                "created varchar(20))";
    }

    @Override
    public List<UserCacheBean> query(String sql) {
        return null;
    }


}
