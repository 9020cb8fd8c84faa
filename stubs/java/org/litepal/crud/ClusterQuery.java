// Stand-in for LitePal's ClusterQuery: the where(..) conditions, then count or find on a table.
package org.litepal.crud;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the where(..) strings, clause then arguments; count and find create the table first, and
 * find orders by id.
 */
public class ClusterQuery {
    private final String[] conditions;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public int count(Class<?> modelClass) {
        try (Cursor cursor = DataSupport.table(modelClass).query(modelClass.getSimpleName(), new String[]{"COUNT(*)"},
                DataSupport.clause(conditions), DataSupport.args(conditions), null, null, null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    public <T> List<T> find(Class<T> modelClass) {
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = DataSupport.table(modelClass).query(modelClass.getSimpleName(), null,
                DataSupport.clause(conditions), DataSupport.args(conditions), null, null, "id")) {
            while (cursor.moveToNext()) {
                rows.add(DataSupport.read(cursor, modelClass));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return rows;
    }
}
