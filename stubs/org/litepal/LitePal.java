// Stand-in for the LitePal database library's entry point (org.litepal.LitePal), which no registry serves.
// Written from this app's calls only. Rows live in the app's SQLite database; see LitePalStore for tables and
// columns. conditions are as LitePal takes them: conditions[0] a where clause with '?', the rest its arguments.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;

public final class LitePal {

    private LitePal() {
    }

    /** Opens the database of the app's context; called once by the app's Application. */
    public static void initialize(Context context) {
        LitePalStore.init(context);
    }

    /** Every row of the entity's table, in id order. */
    public static <T> List<T> findAll(Class<T> modelClass) {
        return LitePalStore.find(modelClass, null);
    }

    public static Where where(String... conditions) {
        return new Where(conditions);
    }

    /** Writes the given column values into the row with this id; returns the rows changed. */
    public static int update(Class<?> modelClass, ContentValues values, long id) {
        return LitePalStore.open(modelClass).update(LitePalStore.table(modelClass), values,
                LitePalStore.ID + " = ?", new String[]{String.valueOf(id)});
    }

    /** Deletes the row with this id; returns the rows deleted. */
    public static int delete(Class<?> modelClass, long id) {
        return LitePalStore.open(modelClass).delete(LitePalStore.table(modelClass),
                LitePalStore.ID + " = ?", new String[]{String.valueOf(id)});
    }

    /** Deletes the rows matching the conditions (every row when there are none); returns the rows deleted. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return LitePalStore.open(modelClass).delete(LitePalStore.table(modelClass),
                LitePalStore.where(conditions), LitePalStore.args(conditions));
    }

    /** The rows selected by where(conditions). */
    public static final class Where {
        private final String[] conditions;

        Where(String[] conditions) {
            this.conditions = conditions;
        }

        /** The matching rows of the entity's table, in id order. */
        public <T> List<T> find(Class<T> modelClass) {
            return LitePalStore.find(modelClass, conditions);
        }
    }
}
