/*
 * Stores organization-directory members in the tb_organize SQLite table, treating the pair of
 * dir_id and user_id as the row's identity. Writes go through insertData, which looks up that pair
 * and then updates the existing row or inserts a new one. insertDatas wraps a batch of those calls
 * in one transaction on the inherited sqLiteDatabase. Reads select every row for one dir_id and
 * map it to either NormalMemberBean or UserBean. Counting and deleting also work per dir_id, and
 * an empty dir_id in deleteToDir_id means every row.
 */
package com.quadevo.common.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.quadevo.common.bean.organization.NormalMemberBean;
import com.quadevo.common.db.BaseDao;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.quadevo.xmpp.xmpp.util.Mylog;

import java.util.ArrayList;
import java.util.List;

/***
 * 组织结构中联系人数据库操作
 */
public class OrganizationUserDao extends BaseDao<NormalMemberBean> {

    /**
     * The table has an autoincrement _id but no unique constraint on dir_id and user_id, so only
     * the lookup in insertData stops duplicates. The columns user_avatar, email, job_number,
     * office_address, telephone and qq are never written or read by this class.
     */
    private static final String TB_ORGANIZE = "create table if not exists "
            + "tb_organize"
            + "(_id integer primary key autoincrement," +
            "dir_id varchar(20)," + // 所在目录
            "default_mark varchar(50)," + // 默认昵称
            "mark varchar(50)," + // 备注
            "user_id varchar(20)," + // 用户id
            "member_type varchar(20)," + // 成员类型
            "user_avatar TEXT," + // 头像
            "level varchar(20)," + // 级别
            "parent_id varchar(20)," + // 所属目录
            "phone varchar(20)," + // 手机号
            "email TEXT," + // 邮箱地址
            "position varchar(50)," + // 职位
            "job_number varchar(20)," + // 工号
            "office_address varchar(20)," + // 办公地址
            "telephone varchar(20)," + // 电话
            "user_name varchar(50)," + // 用户名
            "qq varchar(20) ," +
            "true_name varchar(50)" +
            ")";

    @Override
    public String createTable() {
        // The statement is create-if-not-exists, so running it again on a database that already
        // has the table leaves the table and its rows unchanged.
        return TB_ORGANIZE;
    }

    @Override
    public List<NormalMemberBean> query(String sql) {
        return null;
    }

    // 插入成员列表
    public void insertDatas(List<NormalMemberBean> beanList, String dir_id) {
        try {
            // Every insertData call runs inside this one transaction. Because insertData catches
            // its own exceptions, a failed row is logged and skipped while the rest still commit.
            // An exception raised here, such as from a null beanList, skips
            // setTransactionSuccessful, so endTransaction rolls the batch back.
            sqLiteDatabase.beginTransaction();
            for (NormalMemberBean bean : beanList) {
                insertData(bean, dir_id);
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            Mylog.e("insertDatas", e);
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    // 插入单条联系人
    public void insertData(NormalMemberBean memberBean, String dir_id) {
        Cursor cursor = null;
        // Writes the target directory into the caller's bean so that getOrgContentValues stores
        // it, which changes the passed object as a side effect.
        memberBean.dirId = dir_id;
        try {
            cursor = sqLiteDatabase.rawQuery(
                    "select * from tb_organize where  dir_id=? and user_id=?",
                    new String[]{dir_id, memberBean.userId});
            ContentValues cv = getOrgContentValues(memberBean);

            // If a row with the same dir_id and user_id exists, it is overwritten in place.
            // Calling this twice with the same bean therefore leaves one row, not two.
            if (cursor != null && cursor.moveToFirst()) { // 已经存在
                sqLiteDatabase.update("tb_organize", cv, "dir_id=? and user_id=?", new String[]{dir_id, memberBean.userId});
            } else {
                sqLiteDatabase.insert("tb_organize", null, cv);
            }
        } catch (Exception e) {
            Mylog.e("insertData", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Only these ten columns are set, so an insert leaves every other column null and an update
     * leaves them at their stored values.
     */
    private ContentValues getOrgContentValues(NormalMemberBean memberBean) {
        ContentValues cv = new ContentValues();
        cv.put("dir_id", memberBean.dirId);
        cv.put("mark", memberBean.mark);
        cv.put("user_name", memberBean.userName);
        cv.put("default_mark", memberBean.defaultMark);
        cv.put("user_id", memberBean.userId);
        cv.put("member_type", memberBean.memberType);
        cv.put("level", memberBean.level);
        cv.put("phone", memberBean.phone);
        cv.put("position", memberBean.position);
        cv.put("true_name", memberBean.trueName);
        return cv;
    }

    public void updataUser(NormalMemberBean memberBean) {

    }

    public List<NormalMemberBean> queryToDir_id(String dir_id) {
        Cursor cursor = null;
        List<NormalMemberBean> normalMemberBeans = new ArrayList<NormalMemberBean>();
        try {
            cursor = sqLiteDatabase.rawQuery("select * from tb_organize where dir_id=?",
                    new String[]{dir_id});
            // A directory with no rows yields an empty list, never null. If reading fails partway,
            // the error is logged and the beans collected so far are returned.
            if (cursor.moveToFirst()) {
                do {
                    NormalMemberBean bean = new NormalMemberBean();
                    bean.dirId = dir_id;
                    bean.defaultMark = cursor.getString(cursor.getColumnIndex("default_mark"));
                    bean.mark = cursor.getString(cursor.getColumnIndex("mark"));
                    bean.userName = cursor.getString(cursor.getColumnIndex("user_name"));
                    bean.userId = cursor.getString(cursor.getColumnIndex("user_id"));
                    bean.memberType = cursor.getString(cursor.getColumnIndex("member_type"));
                    bean.level = cursor.getString(cursor.getColumnIndex("level"));
                    bean.phone = cursor.getString(cursor.getColumnIndex("phone"));
                    bean.position = cursor.getString(cursor.getColumnIndex("position"));
                    bean.trueName = cursor.getString(cursor.getColumnIndex("true_name"));
                    normalMemberBeans.add(bean);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Mylog.e("queryToDir_id", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return normalMemberBeans;
    }

    public List<UserBean> queryBackUserBean(String dir_id) {
        Cursor cursor = null;
        List<UserBean> normalMemberBeans = new ArrayList<>();
        try {
            cursor = sqLiteDatabase.rawQuery("select * from tb_organize where dir_id=?",
                    new String[]{dir_id});
            if (cursor.moveToFirst()) {
                do {
                    UserBean bean = new UserBean();
                    // dir_id is parsed once per row. A non-numeric dir_id throws
                    // NumberFormatException on the first row, which is caught, so the result is an
                    // empty list. level and true_name are not copied into UserBean.
                    bean.groupId = Integer.parseInt(dir_id);
                    bean.defaultMark = cursor.getString(cursor.getColumnIndex("default_mark"));
                    bean.mark = cursor.getString(cursor.getColumnIndex("mark"));
                    bean.userName = cursor.getString(cursor.getColumnIndex("user_name"));
                    bean.userId = cursor.getString(cursor.getColumnIndex("user_id"));
                    bean.memberType = cursor.getString(cursor.getColumnIndex("member_type"));
                    bean.contactPhone = cursor.getString(cursor.getColumnIndex("phone"));
                    bean.position = cursor.getString(cursor.getColumnIndex("position"));
                    normalMemberBeans.add(bean);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Mylog.e("queryToDir_id", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return normalMemberBeans;
    }

    //查询目录联系人数量
    public int getDirUserCount(String dir_id) {
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = sqLiteDatabase.rawQuery("select * from tb_organize where dir_id=?", new String[]{dir_id});
            // Counts by loading every matching row and taking the cursor size. If the query fails,
            // it returns 0.
            count = cursor.getCount();
        } catch (Exception e) {
            Mylog.e("queryToDir_id", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return count;
    }

    /***
     * 删除组织结构人数
     */
    public int deleteToDir_id(String dir_id) {
        // A null or empty dir_id does not match nothing; it falls through to deleting the whole
        // table.
        if (TextUtils.isEmpty(dir_id))
            return deleteToDir_id();
        return sqLiteDatabase.delete("tb_organize", "dir_id=?", new String[]{dir_id});
    }

    /***
     * 删除组织结构人数
     */
    public int deleteToDir_id() {
        // A null where clause makes delete remove every row, and the return value is the number of
        // rows removed.
        return sqLiteDatabase.delete("tb_organize", null, new String[]{});
    }


}
