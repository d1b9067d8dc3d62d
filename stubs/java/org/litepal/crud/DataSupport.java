// Stand-in for the LitePal ORM, which is not served: a small ORM over android.database.sqlite.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;
import org.litepal.annotation.Column;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base of the stored entities. Each entity class is a table named after the class, created on
 * first use with an "id" primary key and one column per non-static, non-transient field (String
 * as TEXT; int, long, boolean and Date as INTEGER; float and double as REAL); columns missing
 * from an existing table are added. Conditions are a where clause with ? placeholders followed
 * by the values bound to them. All access is serialized on this class.
 */
public class DataSupport {

    private static final String DB_NAME = "belsavex.db";

    private static SQLiteDatabase sDatabase;
    private static Context sDatabaseContext;
    private static final Set<String> sCheckedTables = new HashSet<String>();

    /** Row id, 0 until this object is saved or when it was loaded from no row. */
    private long baseObjId;

    /**
     * Inserts this object, or once saved updates every field of its row. Returns false when the
     * database refuses the row (for example a null in a NOT NULL column).
     */
    public boolean save() {
        synchronized (DataSupport.class) {
            SQLiteDatabase db = database(getClass());
            try {
                ContentValues values = values(this, true);
                if (baseObjId > 0) {
                    db.update(getClass().getSimpleName(), values, "id = ?",
                            new String[]{String.valueOf(baseObjId)});
                } else {
                    baseObjId = db.insertOrThrow(getClass().getSimpleName(), null, values);
                }
                return true;
            } catch (SQLException e) {
                return false;
            }
        }
    }

    /**
     * Deletes this object's row; afterwards the object counts as unsaved.
     */
    public int delete() {
        synchronized (DataSupport.class) {
            if (baseObjId <= 0) {
                return 0;
            }
            int count = database(getClass()).delete(getClass().getSimpleName(), "id = ?",
                    new String[]{String.valueOf(baseObjId)});
            baseObjId = 0;
            return count;
        }
    }

    /**
     * Writes the fields of this object that do not hold their type's default (0, false, null)
     * to every row matching the conditions, or to all rows when none are given.
     */
    public int updateAll(String... conditions) {
        synchronized (DataSupport.class) {
            SQLiteDatabase db = database(getClass());
            ContentValues values = values(this, false);
            if (values.size() == 0) {
                return 0;
            }
            return db.update(getClass().getSimpleName(), values, clause(conditions), args(conditions));
        }
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    /**
     * The rows with the given ids, or every row when no id is given.
     */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids.length == 0) {
            return query(modelClass, new String[0], null);
        }
        String[] conditions = new String[ids.length + 1];
        StringBuilder in = new StringBuilder("id in (");
        for (int i = 0; i < ids.length; i++) {
            in.append(i == 0 ? "?" : ", ?");
            conditions[i + 1] = String.valueOf(ids[i]);
        }
        conditions[0] = in.append(')').toString();
        return query(modelClass, conditions, null);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        synchronized (DataSupport.class) {
            return database(modelClass).delete(modelClass.getSimpleName(), clause(conditions),
                    args(conditions));
        }
    }

    static <T> List<T> query(Class<T> modelClass, String[] conditions, String limit) {
        synchronized (DataSupport.class) {
            Cursor cursor = database(modelClass).query(modelClass.getSimpleName(), null,
                    clause(conditions), args(conditions), null, null, "id", limit);
            List<T> list = new ArrayList<T>();
            try {
                while (cursor.moveToNext()) {
                    list.add(load(modelClass, cursor));
                }
            } finally {
                cursor.close();
            }
            return list;
        }
    }

    private static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null
                : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /**
     * The open database, reopened when LitePalApplication holds a new context, with the
     * entity's table created or widened on its first use.
     */
    private static SQLiteDatabase database(Class<?> modelClass) {
        Context context = LitePalApplication.getContext();
        if (sDatabase == null || !sDatabase.isOpen() || sDatabaseContext != context) {
            if (sDatabase != null && sDatabase.isOpen()) {
                sDatabase.close();
            }
            sDatabase = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
            sDatabaseContext = context;
            sCheckedTables.clear();
        }
        String table = modelClass.getSimpleName();
        if (sCheckedTables.add(table)) {
            List<Field> fields = fields(modelClass);
            StringBuilder sql = new StringBuilder("create table if not exists ").append(table)
                    .append(" (id integer primary key autoincrement");
            for (Field field : fields) {
                sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
                Column column = field.getAnnotation(Column.class);
                if (column != null && !column.nullable()) {
                    sql.append(" not null");
                }
            }
            sDatabase.execSQL(sql.append(')').toString());
            Set<String> existing = new HashSet<String>();
            Cursor cursor = sDatabase.rawQuery("pragma table_info(" + table + ")", null);
            try {
                while (cursor.moveToNext()) {
                    existing.add(cursor.getString(cursor.getColumnIndex("name")).toLowerCase());
                }
            } finally {
                cursor.close();
            }
            for (Field field : fields) {
                if (!existing.contains(field.getName().toLowerCase())) {
                    sDatabase.execSQL("alter table " + table + " add column " + field.getName()
                            + " " + sqlType(field.getType()));
                }
            }
        }
        return sDatabase;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "text";
        }
        if (type == int.class || type == long.class || type == boolean.class || type == Date.class) {
            return "integer";
        }
        if (type == float.class || type == double.class) {
            return "real";
        }
        return null;
    }

    private static List<Field> fields(Class<?> modelClass) {
        List<Field> list = new ArrayList<Field>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                        || field.isSynthetic() || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                list.add(field);
            }
        }
        return list;
    }

    private static ContentValues values(Object model, boolean withDefaults) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(model.getClass())) {
                Object value = field.get(model);
                String name = field.getName();
                if (value == null) {
                    if (withDefaults) {
                        values.putNull(name);
                    }
                } else if (value instanceof Boolean) {
                    if (withDefaults || (Boolean) value) {
                        values.put(name, (Boolean) value ? 1 : 0);
                    }
                } else if (value instanceof Date) {
                    values.put(name, ((Date) value).getTime());
                } else if (value instanceof Number) {
                    if (withDefaults || ((Number) value).doubleValue() != 0) {
                        if (value instanceof Float || value instanceof Double) {
                            values.put(name, ((Number) value).doubleValue());
                        } else {
                            values.put(name, ((Number) value).longValue());
                        }
                    }
                } else {
                    values.put(name, (String) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    private static <T> T load(Class<T> modelClass, Cursor cursor) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            for (Field field : fields(modelClass)) {
                int index = cursor.getColumnIndex(field.getName());
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> type = field.getType();
                if (type == String.class) {
                    field.set(model, cursor.getString(index));
                } else if (type == int.class) {
                    field.setInt(model, cursor.getInt(index));
                } else if (type == long.class) {
                    field.setLong(model, cursor.getLong(index));
                } else if (type == boolean.class) {
                    field.setBoolean(model, cursor.getInt(index) != 0);
                } else if (type == float.class) {
                    field.setFloat(model, cursor.getFloat(index));
                } else if (type == double.class) {
                    field.setDouble(model, cursor.getDouble(index));
                } else {
                    field.set(model, new Date(cursor.getLong(index)));
                }
            }
            ((DataSupport) model).baseObjId = cursor.getLong(cursor.getColumnIndex("id"));
            return model;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
