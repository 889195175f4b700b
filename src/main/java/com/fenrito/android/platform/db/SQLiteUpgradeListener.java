package com.fenrito.android.platform.db;

import android.content.Context;
import android.util.Log;

import com.fenrito.android.platform.util.ResourceUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.xutils.DbManager;
import org.xutils.db.DbManagerImpl;
import org.xutils.db.table.TableEntity;

/**
 * Database upgrade listener based on array resources.
 * <p>
 * You can provide 'DB_NAME_upgrade_add_col_*', 'DB_NAME_upgrade_sql_*' or
 * 'DB_NAME_upgrade_drop_table_*' array resources (DB_NAME without '.db').
 * This class will drop tables, add columns or execute sqls for every version
 * after the old one up to the new one. An add column resource name should
 * look like 'DB_NAME_upgrade_add_col_VERSION_TABLE_NAME'.
 *
 */
public class SQLiteUpgradeListener implements DbManager.DbUpgradeListener {

    private static final String TAG = "SQLiteUpgradeListener";
    /**
     * '-' can't be used in resource keys, so '_' is used as the split symbol
     */
    private static final String SYMBOL_ADD_COLUMN = "_upgrade_add_col_";
    private static final String SYMBOL_SQL = "_upgrade_sql_";
    private static final String SYMBOL_DROP_TABLE = "_upgrade_drop_table_";
    private String mDbName;
    private DbManager mDbManager;
    private Context mContext;

    /**
     * Upgrade Listener
     *
     * @param context
     * @param dbName
     */
    public SQLiteUpgradeListener(Context context, String dbName) {
        this.mContext = context;
        this.mDbName = dbName;
    }

    /**
     * Upgrade DB
     *
     * @param oldVersion
     *            old db version
     * @param newVersion
     *            new db version
     */
    @Override
    public void onUpgrade(DbManager dbManager, int oldVersion, int newVersion) {
        mDbManager = dbManager;
        upgradeDbByConfig(oldVersion, newVersion);
    }

    /**
     * base on db upgrade configure, to operate database integrately
     *
     * @param oldVersion
     * @param newVersion
     */
    public void upgradeDbByConfig(int oldVersion, int newVersion) {
        // Every version after oldVersion up to newVersion inclusive is applied, e.g. 3 to 5
        // applies 4 then 5. Nothing runs when newVersion is not above oldVersion.
        int start = oldVersion + 1;
        for (int i = start; i <= newVersion; i++) {
            // Within one version, drops run first, then added columns, then raw SQL, so that
            // version's SQL can use the new columns.
            dropTable(i);
            addColumn(i);

            exeUpgradeSqls(i);
        }
    }

    /**
     * add column base on 'DB_NAME_upgrade_add_col_toVersion_TABLE_NAME' resource
     * identify
     *
     * @param versionCode
     */
    private void addColumn(int versionCode) {
        // For "app.db" and version 4 this gives "app_upgrade_add_col_4_"; whatever follows it in a
        // resource name is the table name.
        String prefix = mDbName.replace(".db", "") + SYMBOL_ADD_COLUMN
                + versionCode + "_";
        List<Integer> ids = ResourceUtils.findResIdsByNamePrefix(
                mContext,
                prefix,
                ResourceUtils.ResoureType.ARRAY);
        String packName = mContext.getPackageName();
        for (Integer id : ids) {
            String[] columns = mContext.getResources().getStringArray(id);
            String name = mContext.getResources().getResourceName(id);
            // Resource names come back as "package:array/name", so both the package part and the
            // prefix are removed to leave the table.
            String tableName = name.replace(packName + ":array/", "").replace(prefix, "");

            // Columns for tables that do not exist are skipped.
            if (DbHelper.isTableExist(tableName)) {
                for (String value : columns) {
                    // A plain entry becomes an upper-cased TEXT column; a "name#TYPE" entry keeps
                    // the name's case and uses TYPE.
                    String colName = value.toUpperCase(Locale.getDefault());
                    String type = "TEXT";
                    if (value.contains("#")) {
                        colName = value.split("#")[0];
                        type = value.split("#")[1];
                    }

                    String sql = "ALTER TABLE " + tableName + " ADD " + colName + " " + type;
                    // A failing column is logged and skipped so the remaining columns are still
                    // added.
                    try {
                        mDbManager.execNonQuery(sql);
                    } catch (Exception e) {
                        Log.e(TAG, "Execute add column sql '" + sql + "' error");
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * execute upgrade sqls
     *
     * @param versionCode
     */
    private void exeUpgradeSqls(int versionCode) {
        // No trailing "_" here: the resource must be named exactly like "app_upgrade_sql_4".
        String prefix = mDbName.replace(".db", "") + SYMBOL_SQL
                + versionCode;
        int id = ResourceUtils.findResId(mContext, prefix, ResourceUtils.ResoureType.ARRAY);
        // 0 means no such resource, so this version has no SQL.
        if (id != 0) {
            String[] sqls = mContext.getResources().getStringArray(id);
            mDbManager.getDaoConfig().setAllowTransaction(true);
            // Statements run in array order; one that fails is logged and the rest still run.
            for (String sql : sqls) {
                try {
                    mDbManager.execNonQuery(sql);
                } catch (Exception e) {
                    Log.e(TAG, "Execute upgrade sql '" + sql + "' error");
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * drop tables config in table array resource
     *
     * @param versionCode
     */
    private void dropTable(int versionCode) {
        int configId = findDropTable(versionCode);
        if (configId != 0) {
            String[] tables = mContext.getResources().getStringArray(configId);
            for (String name : tables) {
                // Only tables present in the database are dropped.
                if (DbHelper.isTableExist(name)) {
                    try {
                        mDbManager.execNonQuery("DROP TABLE " + name);
						/*
						 * 由于DbManagerImpl.tableMap在DbManagerImpl的getTable不是每次调用时都重新解析的.
						 * 所以这里需要将从SQLite中删除的表从DbManagerImpl的tableMap(表缓存)中移除掉.
						 */
                        Field tablesField = DbManagerImpl.class.getField("tableMap");
                        tablesField.setAccessible(true);
                        @SuppressWarnings("unchecked")
                        HashMap<Class<?>, TableEntity<?>> tablesCache = (HashMap<Class<?>, TableEntity<?>>) tablesField
                                .get(mDbManager);
                        if (tablesCache != null) {
                            // A copy, so that removing from the cache does not break the loop.
                            Set<Class<?>> tes = new HashSet<>(tablesCache.keySet());
                            for (Class<?> cls : tes) {
                                TableEntity<?> te = tablesCache.get(cls);
                                if (name.equalsIgnoreCase(te.getName())) {
                                    tablesCache.remove(cls);
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Find resources to drop all tables that need to be dropped
     *
     * @param versionCode
     * @return
     */
    private int findDropTable(int versionCode) {
        // For "app.db" and version 4 this looks up "app_upgrade_drop_table_4"; 0 is returned when
        // absent.
        String name = mDbName.replace(".db", "") + SYMBOL_DROP_TABLE
                + versionCode;
        return ResourceUtils.findResId(mContext, name, ResourceUtils.ResoureType.ARRAY);
    }

}
