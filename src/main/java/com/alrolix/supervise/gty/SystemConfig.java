/*
 * Holds process-wide state in one singleton. initWithContext must run before any method that uses
 * mContext to read preferences, resources or the files directory. The logged-in user is kept in
 * memory after initLoginedUser, with the database as a fallback, and the last location is only
 * stored and returned. sync creates the code, handbook and region tables, then hands their names
 * to DataSyncManager, with or without a progress view that shows toasts.
 */
package com.alrolix.supervise.gty;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.alrolix.supervise.gty.bean.CommonCode;
import com.alrolix.supervise.gty.bean.Region;
import com.alrolix.supervise.gty.login.LoginUser;
import com.alrolix.supervise.gty.sync.DataSyncManager;
import com.alrolix.supervise.gty.tree.Handbook;
import com.baidu.location.BDLocation;
import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.android.platform.db.SQLiteDao;
import com.fenrito.android.platform.http.impl.IProgressChangeView;

/**
 * App-wide settings and state: the service URL, the logged-in user, the last location.
 */
public class SystemConfig {

    /**
     * Preference holding the service URL; without it the string resource service_url is used.
     */
    public static final String PREF_SERVICE_URL = "service_url";

    /**
     * Built eagerly; its fields stay null until the init methods and setters fill them.
     */
    private static final SystemConfig INSTANCE = new SystemConfig();

    /**
     * Worked out from the current resource configuration on each call, not stored.
     */
    public enum OrientationType {
        PORTRAIT, LANDSCAPE
    }

    private Context mContext;
    private LoginUser mLoginedUser;
    private BDLocation mLastLocation;

    public static SystemConfig getInstance() {
        return INSTANCE;
    }

    public void initWithContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The user logged in now; before a login, the user saved last (null when none is).
     */
    public LoginUser getLoginedUser() {
        if (mLoginedUser != null) {
            return mLoginedUser;
        }
        try {
            // Sorted on LOGIN_TIME with the descending flag set, so the first row is the latest
            // login. The result is not stored in mLoginedUser, so each call before a login queries
            // the database again.
            return DbHelper.getDao().selector(LoginUser.class).orderBy("LOGIN_TIME", true).findFirst();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void initLoginedUser(LoginUser user) {
        mLoginedUser = user;
    }

    public String getServiceUrl() {
        // Example: when no service_url preference has been saved, the text of the string resource
        // R.string.service_url is returned.
        return PreferenceManager.getDefaultSharedPreferences(mContext)
                .getString(PREF_SERVICE_URL, mContext.getString(R.string.service_url));
    }

    public OrientationType getOrientationType() {
        return mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? OrientationType.LANDSCAPE : OrientationType.PORTRAIT;
    }

    public String getFileRootPath() {
        return mContext.getFilesDir().getAbsolutePath();
    }

    public void setLastLocation(BDLocation location) {
        mLastLocation = location;
    }

    public BDLocation getLastLocation() {
        return mLastLocation;
    }

    /**
     * Creates the code, handbook and region tables where missing and syncs them in the
     * background; with showProgress, toasts tell when the sync starts and ends.
     */
    public void sync(boolean showProgress) {
        // Stays null when showProgress is false, and DataSyncManager is then given null.
        IProgressChangeView progress = null;
        if (showProgress) {
            progress = new IProgressChangeView() {
                @Override
                public void onProgressStart() {
                    Toast.makeText(mContext, "正在同步数据...", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onProgressEnd() {
                    Toast.makeText(mContext, "数据同步完成", Toast.LENGTH_SHORT).show();
                }
            };
        }
        try {
            SQLiteDao dao = DbHelper.getDao();
            // The tables are created before their names are read from the DAO, so each named table
            // exists when the sync writes to it; SyncRowWriter refuses tables that don't exist.
            dao.createTableIfNotExist(CommonCode.class);
            dao.createTableIfNotExist(Handbook.class);
            dao.createTableIfNotExist(Region.class);
            DataSyncManager.getInstance().syncTableAsync(mContext, progress, dao.getTable(CommonCode.class).getName(),
                    dao.getTable(Handbook.class).getName(), dao.getTable(Region.class).getName());
        } catch (Exception e) {
            // Any failure is only printed, and nothing is started here.
            e.printStackTrace();
        }
    }
}
