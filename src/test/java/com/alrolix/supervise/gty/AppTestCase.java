package com.alrolix.supervise.gty;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.preference.PreferenceManager;

import com.alrolix.supervise.gty.bean.CommonCode;
import com.alrolix.supervise.gty.bean.Region;
import com.alrolix.supervise.gty.login.LoginActivity;
import com.alrolix.supervise.gty.login.LoginUser;
import com.alrolix.supervise.gty.sync.DataSyncManager;
import com.alrolix.supervise.gty.tree.Handbook;
import com.fenrito.android.platform.db.DbHelper;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.DbManager;
import org.xutils.x;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import supervise.stub.InvokeServer;

/**
 * Runs the app under Robolectric; the app's singletons are reset after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected InvokeServer server;

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Starts the stand-in server and points the app's service URL setting at it.
     */
    protected InvokeServer startServer() throws Exception {
        server = InvokeServer.start(0, new File("stubs/server/seed.json"));
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putString(SystemConfig.PREF_SERVICE_URL, server.getServiceUrl()).commit();
        return server;
    }

    /**
     * Makes the seed user 张三 the logged-in user, as a login does.
     */
    protected LoginUser logIn() throws Exception {
        LoginUser user = new LoginUser();
        user.setUserId("u001");
        user.setName("张三");
        user.setPhoneNum("13800000001");
        user.setZzjg("440100");
        user.setLoginTime(new Date());
        DbHelper.getDao().saveOrUpdate(user);
        SystemConfig.getInstance().initLoginedUser(user);
        return user;
    }

    /**
     * Creates and syncs the code, handbook and region tables, as the login screen does.
     */
    protected static void syncTables() throws Exception {
        DbHelper.getDao().createTableIfNotExist(CommonCode.class);
        DbHelper.getDao().createTableIfNotExist(Handbook.class);
        DbHelper.getDao().createTableIfNotExist(Region.class);
        DataSyncManager.getInstance().syncTable(CommonCode.class, Handbook.class, Region.class);
    }

    /**
     * Starts the activity that the app's manifest gives the intent, as startActivity would.
     */
    @SuppressWarnings("unchecked")
    protected <A extends Activity> A open(Intent intent) throws Exception {
        return (A) start(intent).get();
    }

    protected ActivityController<? extends Activity> start(Intent intent) throws Exception {
        ResolveInfo target = app().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no activity for " + intent, target);
        Class<? extends Activity> type = Class.forName(target.activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, new Intent(intent)).setup();
    }

    /**
     * Runs the main looper until the condition holds (requests answer on other threads).
     */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not reached");
    }

    /**
     * A new 8 px PNG of that name in the app's files.
     */
    protected File photo(String name) throws Exception {
        File file = new File(app().getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /**
     * True once the view shows the decoded 8 px image, not xUtils' loading placeholder.
     */
    protected static boolean showsPhoto(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 8;
    }

    protected static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    protected static View findByText(View root, final String text) {
        return find(root, View.class, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /**
     * The first view of the tree of that type that matches, depth first.
     */
    protected static <V extends View> V find(View root, Class<V> type, Predicate<View> matches) {
        if (type.isInstance(root) && matches.test(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type, matches);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Opens the login screen and logs in with the phone number and password.
     */
    protected static LoginActivity login(String phone, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.phone_num_input)).setText(phone);
        ((EditText) activity.findViewById(R.id.password_input)).setText(password);
        activity.findViewById(R.id.login_btn).performClick();
        return activity;
    }

    /**
     * Waits for the next view.AlertDialog and returns its message.
     */
    protected static String waitForDialogMessage() throws Exception {
        ShadowDialog.reset();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && dialogMessage() != null);
        return dialogMessage();
    }

    /**
     * The message of the latest view.AlertDialog, null when the latest dialog is another one.
     */
    protected static String dialogMessage() {
        assertNotNull(ShadowDialog.getLatestDialog());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        return message == null ? null : message.getText().toString();
    }

    @After
    public void resetApp() throws Exception {
        // background tasks of this test (the login screen's sync) end before its database closes
        FutureTask<Object> drained = new FutureTask<Object>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(drained);
        drained.get(30, TimeUnit.SECONDS);
        if (server != null) {
            server.stop();
        }
        SystemConfig.getInstance().initLoginedUser(null);
        SystemConfig.getInstance().setLastLocation(null);
        x.getDb(new DbManager.DaoConfig().setDbName(SuperviseApplication.APP_DB_NAME)
                .setDbVersion(BuildConfig.VERSION_CODE)).close();
        // xUtils keeps the first application it is given; each test has its own
        Field xApp = x.Ext.class.getDeclaredField("app");
        xApp.setAccessible(true);
        xApp.set(null, null);
    }
}
