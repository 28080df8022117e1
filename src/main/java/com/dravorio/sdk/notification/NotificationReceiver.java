/*
 * Shows a notification for a broadcast while the app is in the background. Tapping it opens the
 * launch activity of the package named in the broadcast's package extra. The receiver copies the
 * data extra onto that launch intent and reads the title, subtitle, message, sound name and custom
 * flag from the extras. When no title is given it falls back to the app's label, then posts
 * through NotificationHelper.showNotificationFull.
 */
package com.dravorio.sdk.notification;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.dravorio.sdk.AppLifecycle;
import com.dravorio.sdk.device.Logger;

public class NotificationReceiver extends BroadcastReceiver {
    /**
     * Kept as a field, so a broadcast that has no extras leaves in place the package read by an
     * earlier call on this same object.
     */
    private String packageName;

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("PZNotificationReceiver onReceive !");
        if (AppLifecycle.getInstance().isAppInForeground()) {
            Logger.debug(
                    "isAppInForeground: " + AppLifecycle.getInstance().isAppInForeground() + ", don't show notification");
            return;
        }

        final Bundle bundle = intent.getExtras();
        if (bundle != null) {
            packageName = (String) bundle.get("package");
        }
        final PackageManager pm = context.getPackageManager();
        // Without a package name there is no launch intent to open, so nothing is shown.
        if (TextUtils.isEmpty(packageName)) {
            Logger.error("PZNotificationReceiver onReceive 'package' is empty, not show notification !");
            return;
        }
        final Intent launchIntent = pm.getLaunchIntentForPackage(packageName);

        final String data = (String) bundle.get("data");
        if (data != null) {
            launchIntent.putExtra("data", data);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT makes all these notifications share one
        // PendingIntent. Tapping any of them delivers the data extra of the latest broadcast.
        final PendingIntent contentIntent = PendingIntent.getActivity(
                context,
                0,
                launchIntent,

                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String appName = (String) bundle.get("title");
        if (TextUtils.isEmpty(appName)) {
            if (context.getApplicationInfo().labelRes == 0) {
                appName = pm.getApplicationLabel(context.getApplicationInfo()).toString();
            } else if (context.getApplicationInfo().labelRes > 0) {
                appName = context.getString(context.getApplicationInfo().labelRes);
            }
        }
        NotificationHelper.showNotificationFull(context,
                contentIntent, appName, (String) bundle.get("sub_title"),
                (String) bundle.get("message"),
                (String) bundle.get("soundName"),
                (boolean) bundle.get("custom")
        );
    }

}
