/*
 * Stand-in for LitePal's DataSupport (LitePal is not served here): a small ORM that stores each
 * model class in its own SQLite table, one column per plain field (numbers, booleans, strings),
 * with the members the app calls. Conditions are LitePal's: a where clause followed by its
 * arguments. As in LitePal, update/updateAll write only the fields that hold a non-default value.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Maps each model class to its own SQLite table, which is created on first use with "create table
 * if not exists" and never altered afterwards, so a field added later gets no column, unlike
 * LitePal, which upgrades its tables by the version set in litepal.xml.
 */
public class DataSupport {

    private static Context dbContext;
    private static SQLiteDatabase db;
    private static final Set<String> tables = new HashSet<String>();

    private long baseObjId;

    public synchronized boolean save() {
        SQLiteDatabase database = table(getClass());
        ContentValues values = values(this, false);
        if (baseObjId > 0 && database.update(name(getClass()), values, "id = ?",
                new String[]{String.valueOf(baseObjId)}) > 0) {
            return true;
        }
        long id = database.insert(name(getClass()), null, values);
        if (id < 0) {
            return false;
        }
        setId(this, id);
        return true;
    }

    public synchronized int update(long id) {
        return table(getClass()).update(name(getClass()), values(this, true), "id = ?",
                new String[]{String.valueOf(id)});
    }

    public synchronized int updateAll(String... conditions) {
        return table(getClass()).update(name(getClass()), values(this, true), clause(conditions),
                arguments(conditions));
    }

    public synchronized int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        return table(getClass()).delete(name(getClass()), "id = ?", new String[]{String.valueOf(baseObjId)});
    }

    public static synchronized <T> T findFirst(Class<T> modelClass) {
        List<T> list = query(modelClass, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public static synchronized <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids.length == 0) {
            return query(modelClass, null, null);
        }
        String[] conditions = new String[ids.length + 1];
        StringBuilder in = new StringBuilder("id in (");
        for (int i = 0; i < ids.length; i++) {
            in.append(i == 0 ? "?" : ", ?");
            conditions[i + 1] = String.valueOf(ids[i]);
        }
        conditions[0] = in.append(")").toString();
        return query(modelClass, conditions, null);
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        return table(modelClass).delete(name(modelClass), clause(conditions), arguments(conditions));
    }

    public static synchronized void saveAll(Collection<? extends DataSupport> models) {
        for (DataSupport model : models) {
            model.save();
        }
    }

    static synchronized <T> List<T> query(Class<T> modelClass, String[] conditions, String limit) {
        List<T> result = new ArrayList<T>();
        Cursor cursor = table(modelClass).query(name(modelClass), null, clause(conditions),
                arguments(conditions), null, null, "id", limit);
        try {
            while (cursor.moveToNext()) {
                result.add(read(modelClass, cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private static String name(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    private static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] arguments(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null
                : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /** The stored fields: plain, non-static, non-transient fields below DataSupport; "id" is the row id. */
    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Only numbers, booleans and strings become columns; LitePal would also map Date
                // fields and associated models, which are skipped here.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || field.getName().equals("id") || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return null;
    }

    private static SQLiteDatabase table(Class<?> modelClass) {
        Context context = LitePalApplication.getContext();
        if (db == null || context != dbContext) {
            dbContext = context;
            // The database file name is fixed here, while LitePal takes it from litepal.xml.
            db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("litepal.db"), null);
            tables.clear();
        }
        String name = name(modelClass);
        if (tables.add(name)) {
            StringBuilder sql = new StringBuilder("create table if not exists " + name
                    + " (id integer primary key autoincrement");
            for (Field field : columns(modelClass)) {
                sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
            }
            db.execSQL(sql.append(")").toString());
        }
        return db;
    }

    private static ContentValues values(Object model, boolean changedOnly) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(model.getClass())) {
                Object value = field.get(model);
                if (value instanceof Boolean) {
                    value = ((Boolean) value) ? 1 : 0;
                }
                // This stub has no setToDefault as LitePal does, so update and updateAll can never
                // write zero, false or null into a column.
                if (changedOnly && (value == null || (value instanceof Number && ((Number) value).doubleValue() == 0))) {
                    continue;
                }
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof String) {
                    values.put(field.getName(), (String) value);
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(field.getName(), ((Number) value).doubleValue());
                } else {
                    values.put(field.getName(), ((Number) value).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static <T> T read(Class<T> modelClass, Cursor cursor) {
        try {
            java.lang.reflect.Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            for (Field field : columns(modelClass)) {
                int index = cursor.getColumnIndex(field.getName());
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> type = field.getType();
                if (type == String.class) {
                    field.set(model, cursor.getString(index));
                } else if (type == int.class || type == Integer.class) {
                    field.set(model, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(model, cursor.getLong(index));
                } else if (type == short.class || type == Short.class) {
                    field.set(model, cursor.getShort(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(model, cursor.getInt(index) != 0);
                } else if (type == float.class || type == Float.class) {
                    field.set(model, cursor.getFloat(index));
                } else {
                    field.set(model, cursor.getDouble(index));
                }
            }
            setId(model, cursor.getLong(cursor.getColumnIndex("id")));
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Keeps the row id, in baseObjId and in a model's own "id" field when it declares one. */
    private static void setId(Object model, long id) {
        ((DataSupport) model).baseObjId = id;
        for (Class<?> c = model.getClass(); c != null && c != DataSupport.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField("id");
                field.setAccessible(true);
                if (field.getType() == long.class) {
                    field.setLong(model, id);
                } else if (field.getType() == int.class) {
                    field.setInt(model, (int) id);
                }
                return;
            } catch (NoSuchFieldException e) {
                // no own id field here
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
