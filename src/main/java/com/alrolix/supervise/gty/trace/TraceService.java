package com.alrolix.supervise.gty.trace;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The service every activity binds for its lifetime (BaseActivity).
 */
public class TraceService extends Service {

    private final IBinder mBinder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
