/*
 * A process-wide singleton that requests GPS updates through the platform LocationManager and
 * converts each fix into a BDLocation. The BDLocation holds latitude, longitude and, when the
 * Geocoder finds one, address and district, and goes to the one current listener. initContext must
 * run before startLocation or stopLocation, since both reach the manager through the stored
 * context. With a scan span of 0 the first fix stops the updates.
 */
package com.fenrito.android.platform.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.location.BDLocation;

import java.util.List;

/**
 * Position fixes from the platform's GPS provider, with the address and district from the
 * platform's Geocoder, delivered on the main thread.
 */
public class LocationHelper implements LocationListener {

    /**
     * onFailure code when the app may not use the location service.
     */
    public static final int ERROR_NO_PERMISSION = 1;

    private static LocationHelper mInstance;

    private Context mContext;
    private int mScanSpan;
    /**
     * Replaced by each startLocation call; an earlier listener gets no further fixes.
     */
    private PinLocationListener mListener;

    public static synchronized LocationHelper getInstance() {
        if (mInstance == null) {
            mInstance = new LocationHelper();
        }
        return mInstance;
    }

    public void initContext(Context context) {
        mContext = context;
    }

    /**
     * Milliseconds between fixes; 0 locates once.
     */
    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }

    public void startLocation(PinLocationListener listener) {
        mListener = listener;
        try {
            // The scan span is passed as the minimum time between updates, the minimum distance is
            // 0, and updates are delivered on the main looper.
            getLocationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, mScanSpan, 0,
                    this, Looper.getMainLooper());
        } catch (SecurityException e) {
            // A missing location permission surfaces as a SecurityException and is reported
            // through the listener instead of thrown.
            listener.onFailure(ERROR_NO_PERMISSION);
        }
    }

    public void stopLocation() {
        getLocationManager().removeUpdates(this);
    }

    private LocationManager getLocationManager() {
        return (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void onLocationChanged(Location location) {
        if (mScanSpan == 0) {
            // Removes the updates at the first fix, which makes a span of 0 a single fix.
            stopLocation();
        }
        BDLocation bdLocation = new BDLocation();
        bdLocation.setLatitude(location.getLatitude());
        bdLocation.setLongitude(location.getLongitude());
        try {
            // Asks for at most one address; only its first line and sub-locality are kept.
            List<Address> addresses = new Geocoder(mContext).getFromLocation(
                    location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                bdLocation.setAddrStr(addresses.get(0).getAddressLine(0));
                bdLocation.setDistrict(addresses.get(0).getSubLocality());
            }
        } catch (Exception e) {
            // without a geocoder the fix is delivered without address
            e.printStackTrace();
        }
        if (mListener != null) {
            mListener.onSucess(bdLocation);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    public interface PinLocationListener {
        void onSucess(BDLocation location);

        void onFailure(int errorCode);
    }
}
