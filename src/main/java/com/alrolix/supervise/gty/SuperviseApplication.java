/*
 * Sets up process-wide services when the app starts: the xUtils framework, PgyCrashManager, the
 * app's own CrashHandler, SystemConfig, the database named by APP_DB_NAME and LocationHelper, each
 * given the application context. It also holds one static Activity slot that other code sets,
 * clears and reads.
 */
package com.alrolix.supervise.gty;

import android.app.Activity;
import android.app.Application;

import com.pgyersdk.crash.PgyCrashManager;
import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.android.platform.util.LocationHelper;

import org.xutils.x;

public class SuperviseApplication extends Application {

	private static final String TAG = "SuperviseApplication.java";

	public static final String APP_DB_NAME = "supervise.db";

	/**
	 * A static reference, so it outlives any one screen until removeKeepliveActivity clears it.
	 */
	private static Activity mKeepliveInstance;

	private CrashHandler mCrashHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		x.Ext.init(this);
		PgyCrashManager.register(this);
		// 初始化未捕获异常处理器
		mCrashHandler = CrashHandler.getInstance();
		mCrashHandler.init(this);
		SystemConfig.getInstance().initWithContext(this);
		DbHelper.initContext(this, APP_DB_NAME);
		LocationHelper.getInstance().initContext(this);
	}

	public static void setKeepliveActivity(Activity keepliveActivity) {
		mKeepliveInstance = keepliveActivity;
	}

	public static void removeKeepliveActivity() {
		mKeepliveInstance = null;
	}

	public static Activity getKeepliveActivity() {
		return mKeepliveInstance;
	}
}
