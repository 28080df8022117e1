/*
 * Runs as a started service that keeps the local-notification receiver registered for as long as
 * the service lives. onCreate registers the receiver and onDestroy unregisters it, so the two must
 * stay paired. Each start briefly puts the service in foreground state with the app's
 * notification, and returns START_STICKY so the system restarts the service after killing it.
 */
package com.dravorio.sdk.notification;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

public class NotificationService extends Service {
    /**
     * The process id also serves as the id of the foreground notification.
     */
    private final int processId = android.os.Process.myPid();

    private final BroadcastReceiver localReceiver = new LocalNotificationReceiver(this);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        final IntentFilter filter = new IntentFilter();
        filter.addAction(NotificationHelper.LOCAL_NOTIFICATION_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 on, a receiver registered at run time must declare whether other
            // apps may reach it; RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
            registerReceiver(localReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(localReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(localReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final NotificationCompat.Builder builder = NotificationHelper.getNotificationBuilder(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationHelper.createNotificationChannel(this, mNotificationManager, null);
        }
        startForeground(processId, builder.build());
        stopForeground(true);
        stopForeground(false);
        return START_STICKY;
    }
}
