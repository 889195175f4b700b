package com.alrolix.supervise.gty.sync;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrito.android.platform.db.DbHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Writes synced rows into their table: insert or replace, only the columns the table has.
 */
class SyncRowWriter {

    /**
     * False when the table does not exist or a row cannot be written.
     */
    static boolean write(String table, List<ContentValues> rows) {
        if (table == null || !DbHelper.isTableExist(table)) {
            return false;
        }
        SQLiteDatabase db = DbHelper.getDao().getDatabase();
        Set<String> columns = new HashSet<String>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        while (cursor.moveToNext()) {
            columns.add(cursor.getString(cursor.getColumnIndex("name")));
        }
        cursor.close();
        db.beginTransaction();
        try {
            for (ContentValues row : rows) {
                row.keySet().retainAll(columns);
                if (db.insertWithOnConflict(table, null, row, SQLiteDatabase.CONFLICT_REPLACE) == -1) {
                    return false;
                }
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }
}
