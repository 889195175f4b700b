/*
 * Launches the app the way the launcher does and checks the login screen. It checks the
 * application class, the launcher activity, the phone number prefilled from the stored users, and
 * whether the login button is enabled as the two inputs change.
 */
package com.alrolix.supervise.gty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.alrolix.supervise.gty.login.LoginActivity;
import com.alrolix.supervise.gty.login.LoginUser;
import com.fenrito.android.platform.db.DbHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Date;

public class StartTest extends AppTestCase {

    @Test
    public void launcherShowsLoginWithLastUserAndGuardsTheButton() throws Exception {
        startServer();
        Application app = app();
        // The test Application must be the app's own SuperviseApplication.
        assertTrue(app instanceof SuperviseApplication);
        // Two users are saved with login times of 1000 and 2000 ms. The phone of the later one,
        // 13800000002, is the one expected in the input.
        saveUser("u001", "13800000001", new Date(1000));
        saveUser("u002", "13800000002", new Date(2000));

        // The launch intent comes from the manifest, and its component class is instantiated. The
        // test therefore follows whatever activity is declared as launcher and then asserts that
        // it is LoginActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        assertTrue(activity instanceof LoginActivity);

        EditText phone = activity.findViewById(R.id.phone_num_input);
        EditText password = activity.findViewById(R.id.password_input);
        Button login = activity.findViewById(R.id.login_btn);
        assertEquals("13800000002", phone.getText().toString());
        // The button stays disabled with an empty password, and a password of only spaces is
        // treated the same way.
        assertFalse(login.isEnabled());
        password.setText("   ");
        assertFalse(login.isEnabled());
        password.setText("123456");
        assertTrue(login.isEnabled());
        // Clearing the phone disables the button again, even though the password is filled.
        phone.setText("");
        assertFalse(login.isEnabled());
    }

    /**
     * saveOrUpdate stores the user row in the local database, so the login screen reads it on
     * start.
     */
    private static void saveUser(String id, String phone, Date loginTime) throws Exception {
        LoginUser user = new LoginUser();
        user.setUserId(id);
        user.setPhoneNum(phone);
        user.setLoginTime(loginTime);
        DbHelper.getDao().saveOrUpdate(user);
    }
}
