// Part of the stand-in for the LitePal database library (org.litepal), which no registry serves; not a LitePal
// class itself. It holds the storage that LitePal and LitePalSupport share. Written from this app's calls only.
//
// Storage: one SQLite database file, "textospeech.db", in the app's database folder (SQLiteOpenHelper), opened after
// LitePal.initialize(Context). Each entity class (a LitePalSupport subclass) has a table named by its simple class
// name, made with CREATE TABLE IF NOT EXISTS when first used (an existing table is not altered). Its columns are
// the non-static, non-synthetic fields declared in the class and its superclasses below LitePalSupport, named as
// the fields: int/long/Integer/Long/boolean/Boolean -> INTEGER, double/float/Double/Float -> REAL, String -> TEXT;
// fields of other types are not stored. The private field "id" is the column id INTEGER PRIMARY KEY AUTOINCREMENT.
// Rows come back in id order, as new instances (no-argument constructor) with their fields and id filled.
// Values always go to SQLite as parameters.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class LitePalStore {

    static final String DATABASE_NAME = "textospeech.db";
    static final String ID = "id";

    private static volatile SQLiteOpenHelper helper;

    private LitePalStore() {
    }

    static void init(Context context) {
        Context app = context.getApplicationContext();
        helper = new SQLiteOpenHelper(app != null ? app : context, DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // tables are made when an entity class is first used
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** The database, with the table of the given entity class made if missing. */
    public static SQLiteDatabase open(Class<?> entity) {
        SQLiteOpenHelper h = helper;
        if (h == null) {
            throw new IllegalStateException("LitePal.initialize(Context) has not been called");
        }
        SQLiteDatabase db = h.getWritableDatabase();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(entity))
                .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : columns(entity)) {
            sql.append(", ").append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
        }
        db.execSQL(sql.append(')').toString());
        return db;
    }

    /** The quoted table name of an entity class. */
    public static String table(Class<?> entity) {
        return quote(entity.getSimpleName());
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }

    /** The stored fields of an entity class, without id. */
    private static List<Field> columns(Class<?> entity) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = entity; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || f.getName().equals(ID)
                        || sqlType(f.getType()) == null) {
                    continue;
                }
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == long.class || t == Integer.class || t == Long.class
                || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == double.class || t == float.class || t == Double.class || t == Float.class) {
            return "REAL";
        }
        if (t == String.class) {
            return "TEXT";
        }
        return null;
    }

    private static Field idField(Class<?> entity) {
        for (Class<?> c = entity; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(ID);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    /** The entity's id, 0 when it has none yet (or no id field). */
    public static long getId(Object entity) {
        Field f = idField(entity.getClass());
        try {
            Object v = f == null ? null : f.get(entity);
            return v == null ? 0 : ((Number) v).longValue();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void setId(Object entity, long id) {
        Field f = idField(entity.getClass());
        if (f == null) {
            return;
        }
        try {
            Class<?> t = f.getType();
            if (t == int.class || t == Integer.class) {
                f.set(entity, (int) id);
            } else {
                f.set(entity, id);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The entity's field values by column (id left out). With onlySet, only the fields whose value differs from
     * that of a freshly constructed instance of the same class: those are taken as the fields that were set.
     */
    public static ContentValues values(Object entity, boolean onlySet) {
        Object fresh = onlySet ? newInstance(entity.getClass()) : null;
        ContentValues cv = new ContentValues();
        try {
            for (Field f : columns(entity.getClass())) {
                Object v = f.get(entity);
                if (onlySet && (v == null ? f.get(fresh) == null : v.equals(f.get(fresh)))) {
                    continue;
                }
                String col = quote(f.getName());
                if (v == null) {
                    cv.putNull(col);
                } else if (v instanceof Boolean) {
                    cv.put(col, (Boolean) v ? 1 : 0);
                } else if (v instanceof Integer || v instanceof Long) {
                    cv.put(col, ((Number) v).longValue());
                } else if (v instanceof Float || v instanceof Double) {
                    cv.put(col, ((Number) v).doubleValue());
                } else {
                    cv.put(col, (String) v);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return cv;
    }

    /** conditions[0] is the where clause (or none at all), the rest its arguments. */
    public static String where(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    public static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null
                : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    static <T> List<T> find(Class<T> entity, String[] conditions) {
        SQLiteDatabase db = open(entity);
        List<Field> columns = columns(entity);
        List<T> list = new ArrayList<>();
        try (Cursor cursor = db.query(table(entity), null, where(conditions), args(conditions), null, null, ID)) {
            int idIndex = cursor.getColumnIndex(ID);
            while (cursor.moveToNext()) {
                T row = newInstance(entity);
                for (Field f : columns) {
                    int i = cursor.getColumnIndex(f.getName());
                    if (i >= 0) {
                        read(cursor, i, f, row);
                    }
                }
                setId(row, cursor.getLong(idIndex));
                list.add(row);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    private static void read(Cursor cursor, int i, Field f, Object row) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (cursor.isNull(i)) {
            if (!t.isPrimitive()) {
                f.set(row, null);
            }
        } else if (t == int.class || t == Integer.class) {
            f.set(row, cursor.getInt(i));
        } else if (t == long.class || t == Long.class) {
            f.set(row, cursor.getLong(i));
        } else if (t == boolean.class || t == Boolean.class) {
            f.set(row, cursor.getInt(i) != 0);
        } else if (t == double.class || t == Double.class) {
            f.set(row, cursor.getDouble(i));
        } else if (t == float.class || t == Float.class) {
            f.set(row, cursor.getFloat(i));
        } else {
            f.set(row, cursor.getString(i));
        }
    }

    private static <T> T newInstance(Class<T> entity) {
        try {
            Constructor<T> c = entity.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(entity.getName() + " needs a no-argument constructor", e);
        }
    }
}
