package com.fenrito.android.platform.db;

import android.content.Context;
import android.database.Cursor;

import com.fenrito.android.platform.util.AppInfoHelper;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * The app's xUtils database. Its version is the app's version code, so an app update that raises
 * it runs SQLiteUpgradeListener with the array resources of the versions in between.
 */
public class DbHelper {

    private static DbManager.DaoConfig mDaoConfig;
    private static DbManager mDb;

    public static void initContext(Context context, String dbName) {
        mDb = null;
        mDaoConfig = new DbManager.DaoConfig()
                .setDbName(dbName)
                .setDbVersion(AppInfoHelper.getVersionCode(context))
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                        // kept before any upgrade runs, so the upgrade listener can use getDao()
                        mDb = db;
                    }
                })
                .setDbUpgradeListener(new SQLiteUpgradeListener(context, dbName));
    }

    /**
     * Opens the database on first use, upgrading it when its version is lower than the app's.
     */
    public static SQLiteDao getDao() {
        if (mDb == null) {
            mDb = x.getDb(mDaoConfig);
        }
        return new SQLiteDao(mDb);
    }

    public static boolean isTableExist(String tableName) {
        Cursor cursor = getDao().getDatabase().rawQuery(
                "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{tableName});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }
}
