// Stand-in for the vendor platform SDK: its small object database over android SQLite. Each class
// gets a table of its plain fields (text, numbers, booleans, enums); a field "id" of int / long type
// is the row key, filled in on save. Values always go to SQLite as bound parameters.
package com.velravik.sdk.database.xutils.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velravik.sdk.database.xutils.exception.DbException;
import com.velravik.sdk.database.xutils.sqlite.Selector;
import com.velravik.sdk.database.xutils.sqlite.WhereBuilder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {

    private static final String DB_NAME = "velravik_sdk.db";
    private static DbUtils instance;

    private final SQLiteDatabase db;
    private final Map<Class<?>, Table> tables = new HashMap<>();

    private DbUtils(Context context) {
        db = context.getApplicationContext().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
    }

    public static synchronized DbUtils create(Context context) {
        if (instance == null) {
            instance = new DbUtils(context);
        }
        return instance;
    }

    public synchronized <T> List<T> findAll(Class<T> type) throws DbException {
        return findAll(Selector.from(type));
    }

    /**
     * A class that has no table yet gets one created here, and the call returns an empty list.
     * xUtils' findAll instead returns null when the entity's table does not exist.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        Table table = table(selector.getType());
        List<String> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(table.name).append('"');
        if (selector.getWhere() != null) {
            sql.append(" WHERE ").append(selector.getWhere().toSql(table, args));
        }
        if (selector.getOrderBy() != null) {
            sql.append(" ORDER BY \"").append(table.column(selector.getOrderBy())).append('"')
                    .append(selector.isDesc() ? " DESC" : " ASC");
        }
        // A limit of 0 is still appended here, so limit(0) matches no rows. xUtils' Selector
        // treats a limit of 0 as no limit.
        if (selector.getLimit() >= 0) {
            sql.append(" LIMIT ").append(selector.getLimit());
        }
        List<T> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql.toString(), args.toArray(new String[0]));
            while (cursor.moveToNext()) {
                list.add((T) table.read(cursor));
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return list;
    }

    /** Null when nothing matches. */
    public synchronized <T> T findFirst(Selector selector) throws DbException {
        List<T> list = findAll(selector.limit(1));
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The new row key is written back into the entity's id field. xUtils' save leaves the id
     * untouched, and only saveBindingId fills it in.
     */
    public synchronized void save(Object entity) throws DbException {
        Table table = table(entity.getClass());
        ContentValues values = table.values(entity, null, true);
        try {
            long rowId = db.insertOrThrow(table.name, null, values);
            table.setId(entity, rowId);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** Updates the entity's own row (found by its id); all columns when none are named. */
    public synchronized void update(Object entity, String... columns) throws DbException {
        Table table = table(entity.getClass());
        if (table.idField == null) {
            throw new DbException(entity.getClass().getName() + " has no id field");
        }
        run(table, table.values(entity, columns, false),
                WhereBuilder.b(table.idField.getName(), "=", table.get(table.idField, entity)));
    }

    /** Updates the rows matching where from the entity; all columns when none are named. */
    public synchronized void update(Object entity, WhereBuilder where, String... columns) throws DbException {
        Table table = table(entity.getClass());
        run(table, table.values(entity, columns, false), where);
    }

    public synchronized void updateAll(List<?> entities, WhereBuilder where, String... columns) throws DbException {
        for (Object entity : entities) {
            update(entity, where, columns);
        }
    }

    public synchronized void delete(Class<?> type, WhereBuilder where) throws DbException {
        Table table = table(type);
        List<String> args = new ArrayList<>();
        String clause = where == null ? null : where.toSql(table, args);
        try {
            db.delete(table.name, clause, args.toArray(new String[0]));
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private void run(Table table, ContentValues values, WhereBuilder where) throws DbException {
        List<String> args = new ArrayList<>();
        String clause = where == null ? null : where.toSql(table, args);
        try {
            db.update(table.name, values, clause, args.toArray(new String[0]));
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private Table table(Class<?> type) throws DbException {
        Table table = tables.get(type);
        if (table == null) {
            table = new Table(type);
            table.create(db);
            tables.put(type, table);
        }
        return table;
    }

    /** How a value is bound: booleans as 1 / 0, enums by name, the rest as text. */
    public static String toSqlValue(Object value) {
        if (value instanceof Boolean) return ((Boolean) value) ? "1" : "0";
        if (value instanceof Enum) return ((Enum<?>) value).name();
        return String.valueOf(value);
    }

    /** The table of one class. */
    public static final class Table {
        final String name;
        final Class<?> type;
        final Map<String, Field> fields = new LinkedHashMap<>();
        final Field idField;

        Table(Class<?> type) {
            this.type = type;
            this.name = type.getName().replace('.', '_').replace('$', '_');
            Field id = null;
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                            || sqlType(f.getType()) == null || fields.containsKey(f.getName())) {
                        continue;
                    }
                    f.setAccessible(true);
                    fields.put(f.getName(), f);
                    if (f.getName().equals("id") && isInteger(f.getType())) id = f;
                }
            }
            idField = id;
        }

        void create(SQLiteDatabase db) throws DbException {
            try {
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name).append("\" (");
                boolean first = true;
                for (Field f : fields.values()) {
                    if (!first) sql.append(", ");
                    first = false;
                    sql.append('"').append(f.getName()).append("\" ").append(sqlType(f.getType()));
                    if (f == idField) sql.append(" PRIMARY KEY AUTOINCREMENT");
                }
                if (first) throw new DbException(type.getName() + " has no field to store");
                db.execSQL(sql.append(')').toString());
                List<String> present = new ArrayList<>();
                Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + name + "\")", null);
                try {
                    while (cursor.moveToNext()) present.add(cursor.getString(cursor.getColumnIndex("name")));
                } finally {
                    cursor.close();
                }
                for (Field f : fields.values()) {
                    if (!present.contains(f.getName())) {
                        db.execSQL("ALTER TABLE \"" + name + "\" ADD COLUMN \"" + f.getName() + "\" " + sqlType(f.getType()));
                    }
                }
            } catch (RuntimeException e) {
                throw new DbException(e);
            }
        }

        /** The field a caller's column name means. */
        public String column(String given) throws DbException {
            String key = normalize(given);
            for (Field f : fields.values()) {
                String name = normalize(f.getName());
                if (name.equals(key) || (isBoolean(f.getType()) && key.equals("is" + name))) {
                    return f.getName();
                }
            }
            throw new DbException("No column " + given + " in " + type.getName());
        }

        ContentValues values(Object entity, String[] columns, boolean forInsert) throws DbException {
            ContentValues values = new ContentValues();
            List<Field> chosen = new ArrayList<>();
            if (columns == null || columns.length == 0) {
                chosen.addAll(fields.values());
            } else {
                for (String c : columns) {
                    Field f = fields.get(column(c));
                    if (!chosen.contains(f)) chosen.add(f);
                }
            }
            for (Field f : chosen) {
                Object v = get(f, entity);
                if (f == idField && (!forInsert || v == null || ((Number) v).longValue() == 0)) continue;
                if (v == null) values.putNull(f.getName());
                else if (v instanceof Boolean) values.put(f.getName(), ((Boolean) v) ? 1 : 0);
                else if (v instanceof Float || v instanceof Double) values.put(f.getName(), ((Number) v).doubleValue());
                else if (v instanceof Number) values.put(f.getName(), ((Number) v).longValue());
                else values.put(f.getName(), toSqlValue(v));
            }
            return values;
        }

        Object read(Cursor cursor) throws DbException {
            try {
                Constructor<?> ctor = type.getDeclaredConstructor();
                ctor.setAccessible(true);
                Object entity = ctor.newInstance();
                for (Field f : fields.values()) {
                    int i = cursor.getColumnIndex(f.getName());
                    if (i < 0 || cursor.isNull(i)) continue;
                    f.set(entity, fromCursor(cursor, i, f.getType()));
                }
                return entity;
            } catch (Exception e) {
                throw new DbException(e);
            }
        }

        void setId(Object entity, long rowId) throws DbException {
            if (idField == null) return;
            try {
                Class<?> t = idField.getType();
                if (t == int.class || t == Integer.class) idField.set(entity, (int) rowId);
                else idField.set(entity, rowId);
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        Object get(Field f, Object entity) throws DbException {
            try {
                return f.get(entity);
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        private static Object fromCursor(Cursor c, int i, Class<?> t) {
            if (t == String.class) return c.getString(i);
            if (t == int.class || t == Integer.class) return c.getInt(i);
            if (t == long.class || t == Long.class) return c.getLong(i);
            if (t == short.class || t == Short.class) return c.getShort(i);
            if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
            if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
            if (t == float.class || t == Float.class) return c.getFloat(i);
            if (t == double.class || t == Double.class) return c.getDouble(i);
            return Enum.valueOf((Class<Enum>) t, c.getString(i));
        }

        private static String sqlType(Class<?> t) {
            if (t == String.class || t.isEnum()) return "TEXT";
            if (isInteger(t) || isBoolean(t) || t == short.class || t == Short.class || t == byte.class || t == Byte.class) {
                return "INTEGER";
            }
            if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
            return null;
        }

        private static boolean isInteger(Class<?> t) {
            return t == int.class || t == Integer.class || t == long.class || t == Long.class;
        }

        private static boolean isBoolean(Class<?> t) {
            return t == boolean.class || t == Boolean.class;
        }

        private static String normalize(String name) {
            return name.replace("_", "").toLowerCase();
        }
    }
}
