package com.alrolix.supervise.gty;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * An activity's connection to TraceService, which keeps the service running while the activity
 * lives.
 */
public class TraceControlBridge implements ServiceConnection {

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
