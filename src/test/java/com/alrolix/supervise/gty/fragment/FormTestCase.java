/*
 * Shared base for the inspection-form tests. Before each test it starts the server, logs in, syncs
 * the code tables and grants fine location, and a shadow geocoder turns any position into one
 * fixed address. Helpers open a form by action, feed a GPS fix, fill the polluter from the nearby
 * popup, pick items from popup check lists, submit, and read a record back from the server.
 */
package com.alrolix.supervise.gty.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrolix.supervise.gty.AppTestCase;
import com.alrolix.supervise.gty.FragmentContainerActivity;
import com.alrolix.supervise.gty.R;
import com.alrolix.supervise.gty.net.InvokeParams;
import com.alrolix.supervise.gty.net.ServiceType;
import com.alrolix.supervise.gty.view.RichView;
import com.fenrito.android.platform.http.HttpTask;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Tests of the on-site inspection form: opened from its action, with the seed user logged in, the
 * code tables synced and a position fed to the platform.
 */
@Config(shadows = FormTestCase.TianheGeocoder.class)
public abstract class FormTestCase extends AppTestCase {

    /**
     * The server must run before logIn and syncTables. The location permission is granted so the
     * form can receive the fed position.
     */
    @Before
    public void syncedUserAndPosition() throws Exception {
        startServer();
        logIn();
        syncTables();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * The platform's geocoder, answering every position with one address in 天河区.
     */
    @Implements(Geocoder.class)
    public static class TianheGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setAddressLine(0, "广州市天河区天河路1号");
            address.setSubLocality("天河区");
            return Collections.singletonList(address);
        }
    }

    protected FragmentContainerActivity openForm(String action) throws Exception {
        FragmentContainerActivity activity = open(new Intent(action));
        // 500 ms of main-looper time lets the form's posted startup work run before a test reads
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    /**
     * Expects an open form. It feeds a fix, waits for the nearby bar to appear, opens its popup
     * and takes the first row into the polluter fields.
     */
    protected void fillFromNearby(Activity activity) throws Exception {
        feedLocation();
        View nearbyBar = activity.findViewById(R.id.layout_address);
        waitUntil(() -> nearbyBar.getVisibility() == View.VISIBLE);
        nearbyBar.performClick();
        ListView list = shadowOf(app()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.location_tip_list);
        list.performItemClick(null, 0, 0);
    }

    protected void feedLocation() {
        // The fix carries the current wall-clock and elapsed-realtime timestamps. Idling the main
        // looper afterwards runs the queued location callbacks before this method returns.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(23.1365);
        location.setLongitude(113.3245);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The record as the app's GET_XCJC_DETAIL request gives it to the detail screen.
     */
    protected JSONObject detail(String xh) throws Exception {
        // Sends the same request type the detail screen uses, with xh as a query parameter and
        // synchronously through HttpTask. getJSONObject throws if the reply has no data object.
        InvokeParams params = new InvokeParams(ServiceType.GET_XCJC_DETAIL);
        params.addQueryStringParameter("xh", xh);
        return new HttpTask(app()).sendRequest(params, JSONObject.class).getJSONObject("data");
    }

    /**
     * Taps the field, checks the item in its popup and confirms; returns the items offered.
     */
    protected String pick(Activity activity, int fieldId, String item) {
        // The offered items are the texts of every child of the parent of the item's view, joined
        // by commas, for example "未批先建,超标排放,未验先投,偷排漏排". Each of those children must be a TextView.
        tap(activity.findViewById(fieldId));
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        ViewGroup boxes = (ViewGroup) findByText(popup.getContentView(), item).getParent();
        StringBuilder offered = new StringBuilder();
        for (int i = 0; i < boxes.getChildCount(); i++) {
            offered.append(i == 0 ? "" : ",").append(((TextView) boxes.getChildAt(i)).getText());
        }
        findByText(popup.getContentView(), item).performClick();
        findByText(popup.getContentView(), "确定").performClick();
        return offered.toString();
    }

    protected static RichView field(Activity activity, int id) {
        return activity.findViewById(id);
    }

    protected static void submit(FragmentContainerActivity activity) {
        // Fails the test unless the menu item with id 31 is handled.
        assertTrue(shadowOf(activity).clickMenuItem(31));
    }
}
