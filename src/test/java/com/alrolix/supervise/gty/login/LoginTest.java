/*
 * Robolectric tests of the login screen. A known phone number and password must finish
 * LoginActivity, store the user in SystemConfig and in the database, fill the user fields of later
 * requests and open MainActivity, whose three buttons each start a different action. A wrong
 * password or an unlisted number must instead show a dialog with a message.
 */
package com.alrolix.supervise.gty.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alrolix.supervise.gty.AppTestCase;
import com.alrolix.supervise.gty.MainActivity;
import com.alrolix.supervise.gty.R;
import com.alrolix.supervise.gty.SuperviseIntent;
import com.alrolix.supervise.gty.SystemConfig;
import com.alrolix.supervise.gty.net.InvokeParams;
import com.alrolix.supervise.gty.net.ServiceType;
import com.alrolix.supervise.gty.net.YdzfParams;
import com.fenrito.android.platform.db.DbHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTestCase {

    @Test
    public void knownUserIsSavedAndReachesTheMainScreen() throws Exception {
        startServer();
        final LoginActivity activity = login("13800000001", "123456");
        // The checks below wait for the activity to finish, because by then the next screen has
        // been started and the user has been stored.
        waitUntil(() -> activity.isFinishing());

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u001", SystemConfig.getInstance().getLoginedUser().getUserId());
        LoginUser saved = DbHelper.getDao().selector(LoginUser.class).where("USER_ID", "=", "u001").findFirst();
        assertEquals("张三", saved.getName());
        assertEquals("13800000001", saved.getPhoneNum());
        // A request built after login is expected to carry the logged-in user's id and
        // organisation but no password.
        InvokeParams request = new InvokeParams(ServiceType.DATA_STATISTICS);
        assertEquals("u001", request.getStringParameter(YdzfParams.KEY_USER_ID));
        assertEquals("440100", request.getStringParameter(YdzfParams.KEY_ORGID));
        assertNull(request.getStringParameter(YdzfParams.KEY_PASSWORD));

        // MainActivity is built from the same intent that LoginActivity started, so it gets that
        // intent's extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        main.findViewById(R.id.btn_supervise).performClick();
        assertEquals(SuperviseIntent.ACTION_SUPERVISE, shadowOf(main).getNextStartedActivity().getAction());
        main.findViewById(R.id.btn_statistic).performClick();
        assertEquals(SuperviseIntent.ACTION_STATISTIC, shadowOf(main).getNextStartedActivity().getAction());
        main.findViewById(R.id.btn_settings).performClick();
        assertEquals(SuperviseIntent.ACTION_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void refusedLoginShowsTheServerMessageOrTheWhiteListHint() throws Exception {
        startServer();
        LoginActivity activity = login("13800000001", "wrong");
        assertEquals("密码错误", waitForDialogMessage());
        // A refused login must leave the screen open so the user can try again.
        assertTrue(!activity.isFinishing());

        login("13900000000", "123456");
        assertEquals("手机号不在白名单中，请确认手机号是否正确", waitForDialogMessage());
    }
}
