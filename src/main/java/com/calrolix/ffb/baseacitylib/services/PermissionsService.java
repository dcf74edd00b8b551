/*
 * Started service that does no work: onStartCommand returns START_NOT_STICKY, so the system does
 * not recreate it after killing it, and onBind returns null, refusing binds.
 */
package com.calrolix.ffb.baseacitylib.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 每个BaseActivity启动时启动的服务; 它不绑定, 也不在被杀后重启
 */
public class PermissionsService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
