/*
 * Keeps one shared manager that asks the server for changed rows of local tables and marks which
 * tables are syncing. Each request carries each table's last sync time, which is the largest XGSJ
 * value in the local table, or "-1" when there is none. The response type DataSyncResponse sends
 * the reply to SyncResponseProcessor. While a request is in progress, the requested tables are
 * marked in mSyncingTables. They are released after the request, and also per table by the
 * processor once that table's data is parsed.
 */
package com.alrolix.supervise.gty.sync;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alrolix.supervise.gty.SystemConfig;
import com.alrolix.supervise.gty.net.InvokeParams;
import com.alrolix.supervise.gty.net.ServiceType;
import com.fenrito.android.platform.UniversalAsyncTask;
import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.impl.IProgressChangeView;
import com.fenrito.android.platform.util.NetworkUtils;
import com.fenrito.android.platform.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.DbException;

/**
 * 数据表格同步管理
 */
public class DataSyncManager {

	public static final String KEY_UNION_TABLES = "UNION_TABLES";

	public static final String KEY_UNION_SYNC_TIMES = "UNION_SYNC_TIMES";

	public static final String KEY_PROTCOL_SUPPORT = "protcol_support";

	/**
	 * Volatile so that a thread passing the unlocked null check in getInstance never sees a partly
	 * built instance.
	 */
	private static volatile DataSyncManager mInstance = null;

	/**
	 * Guards only the first creation of mInstance in getInstance.
	 */
	private static Object mLock = new Object();

	// 正在同步的表格
	private SparseArray<String> mSyncingTables = new SparseArray<String>();

	private DataSyncManager() {
	}

	public static DataSyncManager getInstance() {
		// Double-checked: the locked second check stops two threads that both saw null from each
		// creating an instance.
		if (mInstance == null) {
			synchronized (mLock) {
				if (mInstance == null) {
					mInstance = new DataSyncManager();
				}
			}
		}
		return mInstance;
	}

	public void initSyncTable() {
	}

	/**
	 * 异步方式同步数据
	 * @param tables 要同步的数据表格数组
	 */
	public void syncTableAsync(Context context, String... tables) {
		syncTableAsync(context, null, tables);
	}

	/**
	 * 异步方式同步数据
	 * @param progress 进度回调
	 * @param tables 要同步的数据表格数组
	 */
	public void syncTableAsync(Context context, IProgressChangeView progress, String... tables) {
		syncTableAsync(context, progress, null, tables);
	}

	/**
	 * 异步方式同步数据
	 * @param progress 进度回调
	 * @param callback 执行完异步请求回调
	 * @param tables
	 */
	public void syncTableAsync(Context context, IProgressChangeView progress, final Runnable callback, String... tables) {
		// The task runs the sync in the background, then runs callback on completion when one is
		// given; progress may be null.
		UniversalAsyncTask syncTask = new UniversalAsyncTask(context, progress) {

			@Override
			protected Object doInBackground(Object... params) {
				// tables is a String[], so this resolves to the String... overload and ends in one
				// syncTables request for all tables.
				syncTable(tables);
				return null;
			}

			@Override
			protected void onPostExecute(Object obj) {
				super.onPostExecute(obj);
				if(callback != null)
					callback.run();
			}

		};
		// The argument is ignored, since doInBackground reads the captured tables instead.
		syncTask.execute("");
	}

	/**
	 * 同步单张表格，以表格的上次同步时间作为请求参数，初次同步时为-1
	 */
	public synchronized void syncTable(String tableName) {
		// With no network the method returns silently, sends nothing and marks nothing.
		if (!NetworkUtils.isNetworkOpened(SystemConfig.getInstance().getContext())) {
			return;
		}
		InvokeParams params = new InvokeParams(ServiceType.DATASYNC_REQUEST);
		// A table with no rows or no readable XGSJ is sent as "-1".
		params.addQueryStringParameter("lastSyncTime", getLastSyncTime(tableName));
		params.addQueryStringParameter("table", tableName);
		HttpTask syncTask = new HttpTask(null);
		long start = System.currentTimeMillis();
		syncTask.sendRequest(params, DataSyncResponse.class);
		long end = System.currentTimeMillis();
		System.out.println("invoke_cost:" + (end - start));
	}

	public void syncTable(String... tables) {
		syncTables(Arrays.asList(tables));
	}

	/**
	 * Each entity class is turned into its table name through the DAO; a class whose lookup throws
	 * DbException is skipped, and the rest are still synced.
	 */
	public void syncTable(Class<?>... entitys) {
		List<String> tableNames = new ArrayList<String>();
		for (Class<?> entity : entitys) {
			try {
				tableNames.add(DbHelper.getDao().getTable(entity).getName());
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		syncTables(tableNames);
	}

	public void syncTable(List<Class<?>> entitys) {
		List<String> tableNames = new ArrayList<String>();
		for (Class<?> entity : entitys) {
			try {
				tableNames.add(DbHelper.getDao().getTable(entity).getName());
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		syncTables(tableNames);
	}

	/**
	 * Synchronized on the manager, so this method, syncTable(String) and syncWithParams run one at
	 * a time. The names and their sync times are joined in the same order so the server can pair
	 * them by position. For example, tables A (empty) and B give UNION_TABLES "A,B" and
	 * UNION_SYNC_TIMES "-1,T", where T is B's largest XGSJ.
	 */
	public synchronized void syncTables(List<String> tables) {
		if (!NetworkUtils.isNetworkOpened(SystemConfig.getInstance().getContext())) {
			return;
		}
		InvokeParams params = new InvokeParams(ServiceType.SYNC_TABLES);
		String unionTables = StringUtils.joinStringItem(tables, ",");
		List<String> syncTimeList = new ArrayList<String>();
		// 标记正在同步的表格
		for (String table : tables) {
			syncTimeList.add(getLastSyncTime(table));
			// The key is the first index of the name, so a duplicate name overwrites the same slot
			// instead of adding a second mark.
			mSyncingTables.put(tables.indexOf(table), table);
		}
		String unionSyncTimes = StringUtils.joinStringItem(syncTimeList, ",");
		params.addQueryStringParameter(KEY_UNION_TABLES, unionTables);
		params.addQueryStringParameter(KEY_UNION_SYNC_TIMES, unionSyncTimes);
		params.addQueryStringParameter(KEY_PROTCOL_SUPPORT, "json");
		HttpTask syncTask = new HttpTask(null);
		long start = System.currentTimeMillis();
		syncTask.sendRequest(params, DataSyncResponse.class);
		long end = System.currentTimeMillis();
		System.out.println("invoke_cost:" + (end - start));
		// 解除表格同步标记
		for (String table : tables) {
			syncTimeList.add(getLastSyncTime(table));
			releaseSyncingTable(table);
		}
	}

	/**
	 * The caller builds the whole request, and no tables are marked as syncing.
	 */
	public synchronized void syncWithParams(InvokeParams params) {
		if (!NetworkUtils.isNetworkOpened(SystemConfig.getInstance().getContext())) {
			return;
		}
		HttpTask syncTask = new HttpTask(null);
		long start = System.currentTimeMillis();
		syncTask.sendRequest(params, DataSyncResponse.class);
		long end = System.currentTimeMillis();
		System.out.println("invoke_cost:" + (end - start));
	}

	/**
	 * 获取某张表格的上次同步时间
	 *
	 * @return 返回某张表格的上次同步时间
	 */
	public String getLastSyncTime(String tableName) {
		return getLastSyncTime(null, tableName);
	}

	/**
	 * 获取某张表格的上次同步时间
	 *
	 * @param tableName
	 *            表名
	 * @return 返回某张表格的上次同步时间
	 */
	public String getLastSyncTime(String db, String tableName) {
		String lastSyncTime = null;
		try {
			// ifnull turns MAX over an empty table into an empty string instead of NULL.
			String sql = "SELECT ifnull(MAX(XGSJ),'') as LASTSYNC" + " FROM " + tableName;
			JSONObject last = DbHelper.getDao().getSingleValue(sql);
			if (last != null) {
				lastSyncTime = last.optString("LASTSYNC");
			}
		} catch (Exception ex) {
		}
		if (TextUtils.isEmpty(lastSyncTime)) {
			lastSyncTime = "-1";
		}
		return lastSyncTime;
	}

	/**
	 * 判断某个表格是否在同步
	 *
	 * @param table
	 *            某个表格
	 * @return true:正在同步 false:不在同步
	 */
	public boolean isTableSyncing(String table) {
		// A linear scan over the marked names; a null table always gives false.
		for (int i = 0; i < mSyncingTables.size(); i++) {
			if (table != null && table.equals(mSyncingTables.valueAt(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 释放掉同步标记
	 */
	public void releaseSyncingTable(String table) {
		for (int i = 0; i < mSyncingTables.size(); i++) {
			// Only the first matching entry is removed, which matches the single slot syncTables
			// uses per name.
			if (table != null && table.equals(mSyncingTables.valueAt(i))) {
				mSyncingTables.removeAt(i);
				break;
			}
		}
	}

	public void clearSyncingTables() {
		mSyncingTables.clear();
	}

}
