package com.alrolix.supervise.gty.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alrolix.supervise.gty.AppTestCase;
import com.alrolix.supervise.gty.SuperviseApplication;
import com.alrolix.supervise.gty.bean.CommonCode;
import com.alrolix.supervise.gty.login.LoginActivity;
import com.fenrito.android.platform.db.DbHelper;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DataSyncTest extends AppTestCase {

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
        EventBus.getDefault().register(finished);
        try {
            Robolectric.buildActivity(LoginActivity.class).setup();
            waitUntil(() -> finished.tables.size() == 3);
        } finally {
            EventBus.getDefault().unregister(finished);
        }
        assertEquals(17, count("T_ZFPT_GGDMZ"));
        assertEquals(5, count("V_WDZX_HBSC"));
        assertEquals(5, count("T_ZFPT_XZQH"));
        assertEquals("未批先建", DbHelper.getDao().selector(CommonCode.class)
                .where("DMZBH", "=", "0201").findFirst().getContent());
        DataSyncManager manager = DataSyncManager.getInstance();
        assertFalse(manager.isTableSyncing("T_ZFPT_GGDMZ") || manager.isTableSyncing("V_WDZX_HBSC")
                || manager.isTableSyncing("T_ZFPT_XZQH"));
        assertEquals("2024-01-05 10:00:00", manager.getLastSyncTime("T_ZFPT_GGDMZ"));

        // rows changed on the server after the last sync come; older ones do not come again
        DbHelper.getDao().getDatabase().delete("T_ZFPT_GGDMZ", "DMZBH = ?", new String[]{"0201"});
        JsonObject row = new JsonObject();
        row.addProperty("DMZBH", "0205");
        row.addProperty("DMNR", "私设暗管");
        row.addProperty("SFYX", "1");
        row.addProperty("XGSJ", "2024-02-01 10:00:00");
        row.addProperty("NOT_A_COLUMN", "ignored");
        server.putSyncRow("T_ZFPT_GGDMZ", row);
        manager.syncTable("T_ZFPT_GGDMZ");
        assertEquals(17, count("T_ZFPT_GGDMZ"));
        assertEquals(1, count("T_ZFPT_GGDMZ WHERE DMZBH = '0205'"));
        assertEquals(0, count("T_ZFPT_GGDMZ WHERE DMZBH = '0201'"));
        assertEquals("2024-02-01 10:00:00", manager.getLastSyncTime("T_ZFPT_GGDMZ"));
    }

    @Test
    public void aVersionRiseAppliesTheUpgradeResourcesAndKeepsTheData() throws Exception {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
                app().getDatabasePath(SuperviseApplication.APP_DB_NAME), null);
        old.execSQL("CREATE TABLE T_ZFPT_XCJC (XH TEXT PRIMARY KEY, WRYMC TEXT)");
        old.execSQL("INSERT INTO T_ZFPT_XCJC VALUES ('x1', '旧记录')");
        old.setVersion(20);
        old.close();

        assertEquals(1, count("T_ZFPT_XCJC WHERE TYSHXYDM IS NULL AND WRYMC = '旧记录'"));
        assertEquals(21, DbHelper.getDao().getDatabase().getVersion());
    }

    private static int count(String tableAndWhere) {
        Cursor cursor = DbHelper.getDao().getDatabase().rawQuery("SELECT COUNT(*) FROM " + tableAndWhere, null);
        try {
            assertTrue(cursor.moveToFirst());
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }
}
