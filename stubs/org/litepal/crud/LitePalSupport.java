// Stand-in for the LitePal database library's entity base class (org.litepal.crud.LitePalSupport), which no registry
// serves. Written from this app's calls only. Storage is in org.litepal.LitePalStore (one table per entity class).
//
// updateAll writes only the fields that were set on this object. A field counts as set when its value differs from
// the value the same field has in a freshly constructed instance of the class; so a field set back to that default
// value (e.g. 0, null, or the initial value the class gives it) is not written.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalStore;

public class LitePalSupport {

    /**
     * Inserts this object as a new row and fills its id; or, when it already has an id whose row exists, writes all
     * its fields into that row. Returns false when the database refuses it.
     */
    public boolean save() {
        try {
            SQLiteDatabase db = LitePalStore.open(getClass());
            String table = LitePalStore.table(getClass());
            ContentValues values = LitePalStore.values(this, false);
            long id = LitePalStore.getId(this);
            if (id > 0 && db.update(table, values, "id = ?", new String[]{String.valueOf(id)}) > 0) {
                return true;
            }
            LitePalStore.setId(this, db.insertOrThrow(table, "id", values));
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    /**
     * Writes the fields set on this object (see the top of this file) into every row matching the conditions
     * (conditions[0] a where clause with '?', the rest its arguments; every row when there are none).
     * Returns the rows changed.
     */
    public int updateAll(String... conditions) {
        ContentValues values = LitePalStore.values(this, true);
        if (values.size() == 0) {
            return 0;
        }
        return LitePalStore.open(getClass()).update(LitePalStore.table(getClass()), values,
                LitePalStore.where(conditions), LitePalStore.args(conditions));
    }
}
