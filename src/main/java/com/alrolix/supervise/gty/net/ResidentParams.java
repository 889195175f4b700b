/*
 * Builds the map of parameters sent with every call. build fills the device id, app version, OS
 * release and service name. clientType, userId, password and orgid add more entries and return
 * this, so they chain. InvokeParams copies the map into the query string.
 */
package com.alrolix.supervise.gty.net;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.fenrito.android.platform.util.AppInfoHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters sent with every call (YdzfParams.KEY_*).
 */
public class ResidentParams {

    private final Map<String, String> mParams = new HashMap<String, String>();

    /**
     * Example: build(ctx, ServiceType.LOGIN) stores "LOGIN" under KEY_SERVICE, since an enum's
     * toString() is its name; a null service type stores "".
     */
    public static ResidentParams build(Context context, IServiceType serviceType) {
        ResidentParams params = new ResidentParams();
        // The value stored under KEY_IMEI is the ANDROID_ID from the secure settings.
        params.mParams.put(YdzfParams.KEY_IMEI,
                Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        params.mParams.put(YdzfParams.KEY_VERSION, AppInfoHelper.getVersionName(context));
        params.mParams.put(YdzfParams.KEY_OS_VERSION, Build.VERSION.RELEASE);
        params.mParams.put(YdzfParams.KEY_SERVICE, serviceType != null ? serviceType.toString() : "");
        return params;
    }

    public ResidentParams clientType(String clientType) {
        mParams.put(YdzfParams.KEY_CLIENT_TYPE, clientType);
        return this;
    }

    public ResidentParams userId(String userId) {
        mParams.put(YdzfParams.KEY_USER_ID, userId);
        return this;
    }

    public ResidentParams password(String password) {
        mParams.put(YdzfParams.KEY_PASSWORD, password);
        return this;
    }

    public ResidentParams orgid(String orgid) {
        mParams.put(YdzfParams.KEY_ORGID, orgid);
        return this;
    }

    public Map<String, String> getResidentParams() {
        // Returns the live map, so a caller's changes show up here as well.
        return mParams;
    }
}
