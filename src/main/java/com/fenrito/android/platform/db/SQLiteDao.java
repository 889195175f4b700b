/*
 * Wraps an xUtils DbManager: most methods pass straight through, and the rest build on them,
 * checking a table's existence through its TableEntity, creating it from that entity's SQL, or
 * reading one raw-SQL row into JSON.
 */
package com.fenrito.android.platform.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.db.Selector;
import org.xutils.db.sqlite.SqlInfoBuilder;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;

/**
 * The xUtils database with the queries the app needs.
 */
public class SQLiteDao {

    private final DbManager mDb;

    public SQLiteDao(DbManager db) {
        mDb = db;
    }

    public <T> Selector<T> selector(Class<T> entityType) throws DbException {
        return mDb.selector(entityType);
    }

    public void saveOrUpdate(Object entity) throws DbException {
        mDb.saveOrUpdate(entity);
    }

    public void deleteById(Class<?> entityType, Object id) throws DbException {
        mDb.deleteById(entityType, id);
    }

    public <T> TableEntity<T> getTable(Class<T> entityType) throws DbException {
        return mDb.getTable(entityType);
    }

    public boolean isTableExist(Class<?> entityType) throws DbException {
        return getTable(entityType).tableIsExist();
    }

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        TableEntity<?> table = getTable(entityType);
        // Only a missing table is created; an existing one is left as it is, columns included.
        if (!table.tableIsExist()) {
            mDb.execNonQuery(SqlInfoBuilder.buildCreateTableSqlInfo(table));
        }
    }

    /**
     * The first row of the query, keyed by column name, or null when there is none.
     */
    public JSONObject getSingleValue(String sql) throws DbException, JSONException {
        Cursor cursor = mDb.execQuery(sql);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            JSONObject row = new JSONObject();
            // Every column is read with getString, so numbers come back as strings, e.g. a count
            // of 3 as "3"; of columns sharing a name, the last one's value is kept.
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                row.put(cursor.getColumnName(i), cursor.getString(i));
            }
            return row;
        } finally {
            cursor.close();
        }
    }

    public SQLiteDatabase getDatabase() {
        return mDb.getDatabase();
    }
}
