/*
 * Robolectric tests of the local copies of the server's reference tables. Opening the login screen
 * must fill three tables, each one reported by a SyncFinishEvent on the default EventBus. A later
 * sync of one table must bring back only rows newer than its recorded sync time. A database left
 * at an older version must be upgraded without losing its rows.
 */
package com.alrolix.supervise.gty.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.alrolix.supervise.gty.AppTestCase;
import com.alrolix.supervise.gty.SuperviseApplication;
import com.alrolix.supervise.gty.bean.CommonCode;
import com.alrolix.supervise.gty.login.LoginActivity;
import com.fenrito.android.platform.db.DbHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DataSyncTest extends AppTestCase {

    /**
     * Records which tables finished syncing. The list is copy-on-write because events may be added
     * on a different thread from the one that polls its size.
     */
    public static class FinishedTables {
        final List<String> tables = new CopyOnWriteArrayList<String>();

        @Subscribe
        public void onSyncFinish(SyncFinishEvent event) {
            tables.add(event.getTable());
        }
    }

    @Test
    public void loginScreenFillsTheTablesAndLaterSyncsOnlyBringNewerRows() throws Exception {
        startServer();
        FinishedTables finished = new FinishedTables();
        // The subscriber is registered before the activity is built so no finish event can be
        // missed. It is unregistered in finally so it does not outlive the test, even when the
        // wait times out.
        EventBus.getDefault().register(finished);
        try {
            Robolectric.buildActivity(LoginActivity.class).setup();
            waitUntil(() -> finished.tables.size() == 3);
        } finally {
            EventBus.getDefault().unregister(finished);
        }
        assertEquals(17, count("T_ZFPT_GGDMZ", null));
        assertEquals(5, count("V_WDZX_HBSC", null));
        assertEquals(5, count("T_ZFPT_XZQH", null));
        assertEquals("未批先建", DbHelper.getDao().selector(CommonCode.class)
                .where("DMZBH", "=", "0201").findFirst().getContent());
        DataSyncManager manager = DataSyncManager.getInstance();
        assertFalse(manager.isTableSyncing("T_ZFPT_GGDMZ") || manager.isTableSyncing("V_WDZX_HBSC")
                || manager.isTableSyncing("T_ZFPT_XZQH"));
        assertEquals("2024-01-05 10:00:00", manager.getLastSyncTime("T_ZFPT_GGDMZ"));

        // without its newest row the table was last synced earlier: 0802 comes again, 0201 does not
        DbHelper.getDao().getDatabase().delete("T_ZFPT_GGDMZ", "DMZBH IN (?, ?)", new String[]{"0201", "0802"});
        // Deleting the two rows leaves 15 of the 17. The sync restores only 0802, which gives 16,
        // and the stored last sync time stays the same.
        manager.syncTable("T_ZFPT_GGDMZ");
        assertEquals(16, count("T_ZFPT_GGDMZ", null));
        assertEquals(1, count("T_ZFPT_GGDMZ", "DMZBH = ?", "0802"));
        assertEquals(0, count("T_ZFPT_GGDMZ", "DMZBH = ?", "0201"));
        assertEquals("2024-01-05 10:00:00", manager.getLastSyncTime("T_ZFPT_GGDMZ"));
    }

    @Test
    public void aVersionRiseAppliesTheUpgradeResourcesAndKeepsTheData() throws Exception {
        // The database file is written at version 20 with a table that lacks the TYSHXYDM column.
        // It is then closed before DbHelper reads it below, so that read must see a version rise
        // to 21.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
                app().getDatabasePath(SuperviseApplication.APP_DB_NAME), null);
        old.execSQL("CREATE TABLE T_ZFPT_XCJC (XH TEXT PRIMARY KEY, WRYMC TEXT)");
        old.execSQL("INSERT INTO T_ZFPT_XCJC VALUES (?, ?)", new Object[]{"x1", "旧记录"});
        old.setVersion(20);
        old.close();

        // The upgrade must add the TYSHXYDM column, leave it null for the existing row and keep
        // that row.
        assertEquals(1, count("T_ZFPT_XCJC", "TYSHXYDM IS NULL AND WRYMC = ?", "旧记录"));
        assertEquals(21, DbHelper.getDao().getDatabase().getVersion());
    }

    /**
     * A null where clause counts every row of the table.
     */
    private static long count(String table, String where, String... args) {
        return DatabaseUtils.queryNumEntries(DbHelper.getDao().getDatabase(), table, where, args);
    }
}
