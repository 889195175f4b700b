package com.alrolix.supervise.gty;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * An activity's connection to TraceService.
 */
public class TraceControlBridge implements ServiceConnection {

    private IBinder mService;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        mService = service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mService = null;
    }
}
