/*
 * Robolectric tests of the screens hosted by FragmentContainerActivity, run against a test server
 * after logging in. The statistics page loads HTML from the server into a WebView and reloads it
 * from the toolbar. The settings page shows the version and user name, and it checks for updates,
 * syncs the reference tables, cleans the file cache and opens the about screen. The password
 * change must refuse a mismatched confirmation, and once it succeeds only the new password must
 * log in.
 */
package com.alrolix.supervise.gty.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alrolix.supervise.gty.AppTestCase;
import com.alrolix.supervise.gty.FragmentContainerActivity;
import com.alrolix.supervise.gty.MainActivity;
import com.alrolix.supervise.gty.R;
import com.alrolix.supervise.gty.SuperviseIntent;
import com.alrolix.supervise.gty.SystemConfig;
import com.alrolix.supervise.gty.bean.CommonCode;
import com.alrolix.supervise.gty.bean.Region;
import com.alrolix.supervise.gty.login.LoginActivity;
import com.alrolix.supervise.gty.tree.Handbook;
import com.fenrito.android.platform.db.DbHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

public class FragmentHostTest extends AppTestCase {

    @Test
    public void statisticsPageIsLoadedFromTheServerAndRefreshedFromTheToolbar() throws Exception {
        startServer();
        logIn();
        FragmentContainerActivity activity = open(new Intent(SuperviseIntent.ACTION_STATISTIC));
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.grid_map_view));
        // Loading is asynchronous, so the test waits for the first load. The base URL must be the
        // service URL with its /invoke suffix removed, so relative links in the page resolve under
        // the server's root path.
        waitUntil(() -> web.getLastLoadDataWithBaseURL() != null);
        assertEquals(server.getServiceUrl().replace("/invoke", ""), web.getLastLoadDataWithBaseURL().baseUrl);
        // No record has been submitted in this test, so the page must report zero inspection
        // records.
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("检查记录：0 条"));
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("统计", toolbar.getTitle().toString());

        // The menu item must exist before it is clicked. The reload is detected by object
        // identity, because each load records a new LoadDataWithBaseURL in the shadow even when
        // the HTML is unchanged.
        assertNotNull(toolbar.getMenu().findItem(31));
        ShadowWebView.LoadDataWithBaseURL first = web.getLastLoadDataWithBaseURL();
        assertTrue(shadowOf(activity).clickMenuItem(31));
        waitUntil(() -> web.getLastLoadDataWithBaseURL() != first);

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsShowVersionAndUserAndReachAboutUpdateSyncAndCleaning() throws Exception {
        startServer();
        logIn();
        FragmentContainerActivity settings = open(new Intent(SuperviseIntent.ACTION_SETTINGS));
        assertEquals("版本号：1.0.19", text(settings, R.id.txt_version));
        assertEquals("张三", text(settings, R.id.txt_name));

        settings.findViewById(R.id.txt_check_update).performClick();
        // The update check answers with a toast saying the app is already the newest version.
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());

        // The region table must not exist yet. That way the counts after the sync prove that the
        // sync itself created and filled it.
        assertFalse(DbHelper.getDao().isTableExist(Region.class));
        settings.findViewById(R.id.txt_data_sync).performClick();
        // The sync runs in the background, so the test polls until the completion toast appears
        // before counting rows.
        waitUntil(() -> "数据同步完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, DbHelper.getDao().selector(Region.class).findAll().size());
        assertFalse(DbHelper.getDao().selector(CommonCode.class).findAll().isEmpty());
        assertFalse(DbHelper.getDao().selector(Handbook.class).findAll().isEmpty());

        // An empty file made under the app's file root must be gone after cleaning, and a dialog
        // must then be shown.
        File cached = new File(SystemConfig.getInstance().getFileRootPath(), "cached.txt");
        assertTrue(cached.createNewFile());
        settings.findViewById(R.id.txt_clean_cache).performClick();
        assertFalse(cached.exists());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());

        settings.findViewById(R.id.txt_about_us).performClick();
        // The intent that the settings page started is turned into a running activity so the about
        // screen can be checked.
        Activity about = open(shadowOf(settings).getNextStartedActivity());
        // The about screen shows the version name and version code together, here 1.0.19 and 21.
        assertEquals("版本：1.0.19（21）", text(about, R.id.txt_version));
        assertEquals("环境监察现场检查 版权所有", text(about, R.id.txt_name));
        about.onBackPressed();
        assertTrue(about.isFinishing());

        // The close icon finishes the settings screen itself.
        settings.findViewById(R.id.img_close).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void changedPasswordIsNeededAtTheNextLoginAndAMismatchIsRefused() throws Exception {
        startServer();
        logIn();
        FragmentContainerActivity settings = open(new Intent(SuperviseIntent.ACTION_SETTINGS));
        settings.findViewById(R.id.txt_change_password).performClick();
        FragmentContainerActivity change = open(shadowOf(settings).getNextStartedActivity());

        setText(change, R.id.old_password, "123456");
        setText(change, R.id.new_password, "654321");
        // The confirmation differs from the new password in its last digit. The change must
        // therefore be refused with a dialog, and the screen must stay open.
        setText(change, R.id.confirm_password, "654320");
        change.findViewById(R.id.btn_confirm).performClick();
        assertEquals("两次输入的新密码不一致", dialogMessage());
        assertFalse(change.isFinishing());

        // Only the confirmation is retyped; the old-password and new-password fields keep the
        // values set above.
        setText(change, R.id.confirm_password, "654321");
        change.findViewById(R.id.btn_confirm).performClick();
        waitUntil(change::isFinishing);

        // After the change, the old password 123456 must be refused.
        LoginActivity refused = login("13800000001", "123456");
        assertEquals("密码错误", waitForDialogMessage());
        assertFalse(refused.isFinishing());

        LoginActivity accepted = login("13800000001", "654321");
        waitUntil(accepted::isFinishing);
        assertEquals(MainActivity.class.getName(),
                shadowOf(accepted).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Both helpers cast the found view, so an id that points to another kind of view throws
     * ClassCastException.
     */
    private static void setText(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
