/*
 * Stand-in for the small SQLite ORM com.sqlite.core: its base dao, on android.database.sqlite.
 */
package com.sqlite.core.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores one entity class in its own table (named after the class): a column per declared
 * non-static String, int, long, double or boolean field. A template entity selects rows: each of
 * its fields that is set (not null, "", 0 or false) must equal the column; values are bound.
 */
public class BaseDao<T> {
    private SQLiteDatabase db;
    private Class<T> entityClass;
    private String table;
    private final List<Field> fields = new ArrayList<Field>();

    /** Called once by DaoFactory: binds the dao to the database and creates the table if missing. */
    public void init(SQLiteDatabase db, Class<T> entityClass) {
        this.db = db;
        this.entityClass = entityClass;
        table = "\"" + entityClass.getSimpleName() + "\"";
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : entityClass.getDeclaredFields()) {
            String type = sqlType(field.getType());
            if (type != null && !Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                field.setAccessible(true);
                fields.add(field);
                sql.append(", \"").append(field.getName()).append("\" ").append(type);
            }
        }
        db.execSQL(sql.append(")").toString());
    }

    /**
     * Rows matching the template (null: all rows). columns (comma-separated, null: all), groupBy,
     * having, orderBy and limit are SQL clauses as in SQLiteDatabase.query, each may be null.
     */
    public List<T> query(T template, String columns, String groupBy, String having, String orderBy, String limit) {
        List<String> args = new ArrayList<String>();
        String where = where(template, args);
        Cursor cursor = db.query(table, columns == null ? null : columns.split("\\s*,\\s*"), where,
                args.toArray(new String[0]), groupBy, having, orderBy, limit);
        List<T> list = new ArrayList<T>();
        try {
            while (cursor.moveToNext()) {
                T item = entityClass.newInstance();
                for (Field field : fields) {
                    int i = cursor.getColumnIndex(field.getName());
                    if (i < 0 || cursor.isNull(i)) {
                        continue;
                    }
                    Class<?> type = field.getType();
                    if (type == String.class) {
                        field.set(item, cursor.getString(i));
                    } else if (type == int.class) {
                        field.setInt(item, cursor.getInt(i));
                    } else if (type == long.class) {
                        field.setLong(item, cursor.getLong(i));
                    } else if (type == double.class) {
                        field.setDouble(item, cursor.getDouble(i));
                    } else {
                        field.setBoolean(item, cursor.getInt(i) != 0);
                    }
                }
                list.add(item);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("Cannot create " + entityClass.getName(), e);
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Adds the entity as a new row; returns its row id, or -1 on failure. */
    public long insert(T entity) {
        ContentValues values = new ContentValues();
        for (Field field : fields) {
            Object value = get(field, entity);
            if (value == null) {
                values.putNull(field.getName());
            } else if (value instanceof Boolean) {
                values.put(field.getName(), (Boolean) value ? 1 : 0);
            } else if (value instanceof Number) {
                values.put(field.getName(), value instanceof Double ? (Double) value : ((Number) value).longValue());
            } else {
                values.put(field.getName(), (String) value);
            }
        }
        return db.insert(table, null, values);
    }

    /** Deletes the rows matching the template (null or an empty template: all rows); returns how many. */
    public int delete(T template) {
        List<String> args = new ArrayList<String>();
        return db.delete(table, where(template, args), args.toArray(new String[0]));
    }

    /** "col" = ? for each set field of the template, AND-ed; its values go into args. Null when none. */
    private String where(T template, List<String> args) {
        StringBuilder where = new StringBuilder();
        for (Field field : template == null ? new ArrayList<Field>() : fields) {
            Object value = get(field, template);
            if (value == null || "".equals(value) || Boolean.FALSE.equals(value)
                    || (value instanceof Number && ((Number) value).doubleValue() == 0)) {
                continue;
            }
            where.append(where.length() == 0 ? "" : " AND ").append('"').append(field.getName()).append("\" = ?");
            args.add(value instanceof Boolean ? "1" : String.valueOf(value));
        }
        return where.length() == 0 ? null : where.toString();
    }

    private static Object get(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == long.class || type == boolean.class) {
            return "INTEGER";
        }
        return type == double.class ? "REAL" : null;
    }
}
