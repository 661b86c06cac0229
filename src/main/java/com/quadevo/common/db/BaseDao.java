/*
 * Maps entity objects to rows of one SQLite table by reflection over the entity's public fields. A
 * subclass calls init once with the entity class and an open database. init resolves the table
 * name, runs the subclass's create statement, and builds cacheMap by matching the table's real
 * column names against each field's DbFiled value or field name. insert, update, delete and query
 * all turn entities into column-value maps through getValues, where only non-null fields count, so
 * an entity serves both as a row to write and as an equality filter. Query rows are read back into
 * new entity instances through the same cacheMap.
 */
package com.quadevo.common.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quadevo.xmpp.xmpp.bean.annotion.DbFiled;
import com.quadevo.xmpp.xmpp.bean.annotion.DbTable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库操作基类：表名取实体的 DbTable，列名取字段的 DbFiled（没有注解时取字段名）
 */
public abstract class BaseDao<T> implements IBaseDao<T> {

    /**
     * Set by init and read by every data method, so init must have returned true before any of
     * them is called.
     */
    protected SQLiteDatabase sqLiteDatabase;

    /**
     * Stays false if init finds the database null or closed, so a later init call can try again.
     */
    private boolean isInit = false;

    private Class<T> entityClass;

    private String tableName;

    /**
     * 列名 -> 字段
     */
    private HashMap<String, Field> cacheMap;

    /**
     * Does its work only on the first successful call; later calls return true and ignore the
     * passed arguments. synchronized keeps two threads from building cacheMap at the same time.
     */
    protected synchronized boolean init(Class<T> entity, SQLiteDatabase sqLiteDatabase) {
        if (!isInit) {
            this.entityClass = entity;
            this.sqLiteDatabase = sqLiteDatabase;
            DbTable dbTable = entity.getAnnotation(DbTable.class);
            // Without a DbTable annotation the table is named after the class's simple name.
            tableName = dbTable != null ? dbTable.value() : entity.getSimpleName();
            if (sqLiteDatabase == null || !sqLiteDatabase.isOpen()) {
                return false;
            }
            // A null or empty create statement skips execSQL. The table must still exist by the
            // time initCacheMap runs, or the mapping stays empty.
            if (!TextUtils.isEmpty(createTable())) {
                sqLiteDatabase.execSQL(createTable());
            }
            cacheMap = new HashMap<>();
            initCacheMap();
            isInit = true;
        }
        return isInit;
    }

    /**
     * 建表语句
     */
    public abstract String createTable();

    /**
     * Empty hook that subclasses can override when the database version changes.
     */
    public void upDateDb(int oldVersion, int newVersion) {
    }

    /**
     * A column enters the map only if it exists in the table and has a matching public field.
     * Fields without a column and columns without a field are ignored. An error is printed and
     * leaves whatever was mapped before it.
     */
    private void initCacheMap() {
        Cursor cursor = null;
        try {
            // LIMIT 1,0 means offset 1 and count 0, so no rows come back, only the column names.
            cursor = sqLiteDatabase.rawQuery("select * from " + tableName + " limit 1,0", null);
            String[] columnNames = cursor.getColumnNames();
            // getFields returns public fields only, inherited ones included, so private fields are
            // never mapped.
            Field[] columnFields = entityClass.getFields();
            for (String columnName : columnNames) {
                for (Field field : columnFields) {
                    DbFiled dbFiled = field.getAnnotation(DbFiled.class);
                    // A DbFiled value replaces the field name as the column name, and the first
                    // matching field wins.
                    String fieldName = dbFiled != null ? dbFiled.value() : field.getName();
                    if (columnName.equals(fieldName)) {
                        cacheMap.put(columnName, field);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public Long insert(T entity) {
        // Null fields are left out of the insert. The call returns the new row id, or -1 if the
        // insert fails.
        ContentValues values = getContentValues(getValues(entity));
        return sqLiteDatabase.insert(tableName, null, values);
    }

    @Override
    public int update(T entity, T where) {
        ContentValues values = getContentValues(getValues(entity));
        // The non-null fields of entity become the SET list and the non-null fields of where
        // become the filter. A null or all-null where leaves only 1=1, which updates every row.
        Condition condition = new Condition(getValues(where));
        return sqLiteDatabase.update(tableName, values, condition.getWhereClause(), condition.getWhereArgs());
    }

    @Override
    public int delete(T where) {
        // Uses the same filter rule as update: delete(null) builds the clause " 1=1 " and removes
        // every row.
        Condition condition = new Condition(getValues(where));
        return sqLiteDatabase.delete(tableName, condition.getWhereClause(), condition.getWhereArgs());
    }

    @Override
    public List<T> query(T where) {
        return query(where, null, null, null);
    }

    @Override
    public List<T> query(T where, String orderBy, Integer startIndex, Integer limit) {
        String limitString = null;
        // Paging applies only when both values are given. For startIndex 20 and limit 10 the
        // clause is "20 , 10", which skips 20 rows and returns at most 10.
        if (startIndex != null && limit != null) {
            limitString = startIndex + " , " + limit;
        }
        Condition condition = new Condition(getValues(where));
        Cursor cursor = null;
        List<T> result = new ArrayList<>();
        try {
            cursor = sqLiteDatabase.query(tableName, null, condition.getWhereClause(),
                    condition.getWhereArgs(), null, null, orderBy, limitString);
            // Rows are turned into entities before the cursor is closed in finally.
            result = getResult(cursor, where);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 把游标的每一行读成一个与 where 同类的实体
     */
    @SuppressWarnings("unchecked")
    protected List<T> getResult(Cursor cursor, T where) {
        ArrayList<T> list = new ArrayList<>();
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            try {
                // Each row becomes a new instance of where's runtime class, or of entityClass when
                // where is null, so the class needs an accessible no-argument constructor. A row
                // that fails to build is printed and skipped.
                T item = (T) (where != null ? where.getClass() : entityClass).newInstance();
                for (Map.Entry<String, Field> entry : cacheMap.entrySet()) {
                    int columnIndex = cursor.getColumnIndex(entry.getKey());
                    // An absent or NULL column leaves the field at its constructor value.
                    if (columnIndex == -1 || cursor.isNull(columnIndex)) {
                        continue;
                    }
                    Field field = entry.getValue();
                    Class<?> type = field.getType();
                    if (type == String.class) {
                        field.set(item, cursor.getString(columnIndex));
                    } else if (type == Integer.class || type == int.class) {
                        field.set(item, cursor.getInt(columnIndex));
                    } else if (type == Long.class || type == long.class) {
                        field.set(item, cursor.getLong(columnIndex));
                    } else if (type == Double.class || type == double.class) {
                        field.set(item, cursor.getDouble(columnIndex));
                    } else if (type == Float.class || type == float.class) {
                        field.set(item, cursor.getFloat(columnIndex));
                    } else if (type == Boolean.class || type == boolean.class) {
                        // Booleans are read back as non-zero integers, matching the 1 or 0 that
                        // getContentValues writes. Field types outside these branches stay unset.
                        field.set(item, cursor.getInt(columnIndex) != 0);
                    } else if (type == byte[].class) {
                        field.set(item, cursor.getBlob(columnIndex));
                    }
                }
                list.add(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 实体中不为空的列值
     */
    private Map<String, Object> getValues(T entity) {
        HashMap<String, Object> result = new HashMap<>();
        if (entity == null) {
            return result;
        }
        for (Map.Entry<String, Field> entry : cacheMap.entrySet()) {
            try {
                Object value = entry.getValue().get(entity);
                // Primitive fields are boxed and never null, so an int field holding 0 still
                // enters insert values and where filters.
                if (value != null) {
                    result.put(entry.getKey(), value);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private ContentValues getContentValues(Map<String, Object> map) {
        ContentValues contentValues = new ContentValues();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            // Blobs keep their bytes, booleans become 1 or 0, and every other value is stored as
            // its toString text.
            if (value instanceof byte[]) {
                contentValues.put(entry.getKey(), (byte[]) value);
            } else if (value instanceof Boolean) {
                contentValues.put(entry.getKey(), (Boolean) value ? 1 : 0);
            } else {
                contentValues.put(entry.getKey(), value.toString());
            }
        }
        return contentValues;
    }

    /**
     * 查询结果第一行第一列的整数，没有结果时为 0
     */
    protected int queryInt(String sql, String[] args) {
        Cursor cursor = null;
        // Returns 0 both when no row comes back and when the query throws, so the two cases look
        // the same to the caller.
        int value = 0;
        try {
            cursor = sqLiteDatabase.rawQuery(sql, args);
            if (cursor != null && cursor.moveToFirst()) {
                value = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return value;
    }

    /**
     * 由实体的非空列拼出 where 语句
     */
    private static class Condition {
        private String whereClause;
        private String[] whereArgs;

        Condition(Map<String, Object> whereMap) {
            ArrayList<String> list = new ArrayList<>();
            StringBuilder builder = new StringBuilder();
            // Starting with 1=1 lets each column be added with a plain " and ", and an empty map
            // gives a clause that matches every row. For gid="7" and top=true it builds " 1=1  and
            // gid =?  and top =? " with args ["7", "1"]. Names and args are added in the same
            // loop, so they stay paired whatever order the HashMap gives.
            builder.append(" 1=1 ");
            for (Map.Entry<String, Object> entry : whereMap.entrySet()) {
                builder.append(" and ").append(entry.getKey()).append(" =? ");
                Object value = entry.getValue();
                // Booleans become "1" or "0" to match how getContentValues stores them.
                list.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : value.toString());
            }
            this.whereClause = builder.toString();
            this.whereArgs = list.toArray(new String[list.size()]);
        }

        String getWhereClause() {
            return whereClause;
        }

        String[] getWhereArgs() {
            return whereArgs;
        }
    }
}
