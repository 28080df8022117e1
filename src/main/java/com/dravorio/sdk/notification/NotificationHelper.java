/*
 * Builds and posts the app's status-bar notifications. Every post starts from
 * getNotificationBuilder, which makes a builder on the channel whose id is the package name.
 * showNotificationFull then makes sure that channel exists on Android O and later, fills in the
 * texts, and posts under an id taken from a static counter. showRemoteNotification prepares the
 * tap intent for push messages before delegating. The other helpers check whether notifications
 * are allowed, open system settings, or cancel everything posted.
 */
package com.dravorio.sdk.notification;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.dravorio.sdk.AppLifecycle;
import com.dravorio.sdk.device.Logger;
import com.dravorio.sdk.device.PlatformUtils;

import java.util.UUID;

public class NotificationHelper {
    /**
     * Action that the receiver registered by NotificationService filters on.
     */
    public static final String LOCAL_NOTIFICATION_ACTION = "com.dravorio.local.notification.action";
    /**
     * Action set on the launch intent of notifications built for push messages.
     */
    public static final String REMOTE_NOTIFICATION_ACTION = "com.dravorio.remote.notification.action";

    /**
     * Id for the next post; each post uses it and then increments it. For example, the first post
     * uses 0 and the second uses 1. Ids stay distinct until resetNotificationId sets the counter
     * back to 0.
     */
    private static int notificationId = 0;
    /**
     * Overwritten by every getNotificationBuilder call, so it holds only the most recently created
     * builder.
     */
    private static NotificationCompat.Builder builder;

    /**
     * Decodes the app's launcher icon resource into a bitmap, holding the class lock while it does
     * so.
     */
    public static synchronized Bitmap getApplicationIconBitmap(final Context context) {
        return BitmapFactory.decodeResource(context.getResources(),
                context.getApplicationInfo().icon);
    }

    /**
     * Notification channels exist only from Android O on, so the channel call is skipped on older
     * versions.
     */
    private static void setUpChannels(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(context,
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE), null);
        }
    }

    /**
     * The app's channel (id: the package name, as getNotificationBuilder uses it), named after the app.
     */
    public static void createNotificationChannel(Context context, NotificationManager notificationManager, Uri sound) {
        // Creating a channel with an id that already exists is allowed; the platform then updates
        // only its name and keeps the importance set the first time.
        notificationManager.createNotificationChannel(new NotificationChannel(context.getPackageName(),
                PlatformUtils.getAppName(context), NotificationManager.IMPORTANCE_DEFAULT));
    }

    public static void showNotification(final Context context,
                                        final PendingIntent contentIntent, final String title,
                                        final String message, String soundName) {
        showNotificationFull(context, contentIntent, title, null, message, soundName, false);
    }

    public static void showNotificationFull(final Context context,
                                            final PendingIntent contentIntent, final String title, final String subTitle,
                                            final String message, String soundName, boolean custom) {
        // Runs before every post, because on Android O and later a notification on a channel that
        // does not exist is not shown.
        setUpChannels(context);
        NotificationCompat.Builder mBuilder = getNotificationBuilder(context)
                .setContentIntent(contentIntent)
                .setContentTitle(title)
                .setSubText(subTitle)
                .setContentText(message);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Example: after two earlier posts the counter is 2, so this notification gets id 2 and
        // the counter moves to 3.
        manager.notify(notificationId++, mBuilder.build());
    }

    /**
     * Fills a RemoteViews built from the layout named pz_notification with the app icon, the title
     * and the message, and installs it as the builder's collapsed view. Layout and view ids are
     * looked up by name at run time, and getIdentifier returns 0 for any name that is missing.
     */
    private static void applyCustomView(Context context, NotificationCompat.Builder mBuilder, String title, String subTitle, String message) {
        int layoutId = context.getResources().getIdentifier("pz_notification", "layout", context.getPackageName());
        int backgroundId = context.getResources().getIdentifier("background", "id", context.getPackageName());
        int iconId = context.getResources().getIdentifier("icon", "id", context.getPackageName());
        int titleId = context.getResources().getIdentifier("title", "id", context.getPackageName());
        int messageId = context.getResources().getIdentifier("message", "id", context.getPackageName());

        RemoteViews view = new RemoteViews(context.getPackageName(), layoutId);

        int backgroundResId = context.getResources().getIdentifier("pz_notification_bg", "drawable", context.getPackageName());
        // The background is set only when a pz_notification_bg drawable exists, since
        // getIdentifier yields 0 otherwise.
        if (backgroundResId > 0) {
            view.setInt(backgroundId, "setBackgroundResource", backgroundResId);
        }
        Bitmap notificationLargeIcon = getApplicationIconBitmap(context);
        view.setImageViewBitmap(iconId, notificationLargeIcon);

        view.setTextViewText(titleId, TextUtils.isEmpty(title) ? "" : title);
        view.setTextViewText(messageId, TextUtils.isEmpty(message) ? "" : message);

        mBuilder.setCustomContentView(view);
    }

    /**
     * Shows a push message as a notification that opens the app's launch activity. Nothing is
     * shown when the message is empty or the app is in the foreground. Any exception while
     * preparing or posting is printed and swallowed.
     */
    public static void showRemoteNotification(
            String message, String soundName, String data, final Context context) {
        if (message != null && !TextUtils.isEmpty(message)) {
            final PackageManager pm = context.getPackageManager();

            try {
                if (AppLifecycle.getInstance().isAppInForeground()) {
                    Logger.debug("isAppInForeground: " + AppLifecycle.getInstance().isAppInForeground()
                            + ", don't show notification");
                    return;
                }

                final Intent launchIntent = pm.getLaunchIntentForPackage(context.getPackageName())
                        .setAction(REMOTE_NOTIFICATION_ACTION);
                if (!TextUtils.isEmpty(data)) {
                    launchIntent.putExtra("data", data);
                }
                // A random request code gives each push notification its own PendingIntent, so
                // each tap carries its own data extra. The receivers, which use request code 0,
                // share one PendingIntent instead.
                final PendingIntent contentIntent = PendingIntent.getActivity(
                        context,
                        UUID.randomUUID().hashCode(),
                        launchIntent,

                        PendingIntent.FLAG_IMMUTABLE);

                // This default title stays only when labelRes is negative. A labelRes of zero
                // means a plain-text label, which is read through the package manager. A positive
                // labelRes is a string resource id.
                String appName = "GCM Message";
                if (context.getApplicationInfo().labelRes == 0) {
                    appName = pm.getApplicationLabel(context.getApplicationInfo()).toString();
                } else if (context.getApplicationInfo().labelRes > 0) {
                    appName = context.getString(context.getApplicationInfo().labelRes);
                }

                showNotification(context, contentIntent, appName, message,
                        soundName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void showLocalNotification(
            String title, String message, String data, String soundName, int delay) {
        showLocalNotificationFull(title, null, message, data, soundName, delay, true);
    }

    public static void showScheduledNotification(String title, String message, String detailsData, String soundName, int hour, long delayMillis) {
        showScheduledNotificationFull(title, null, message, detailsData, soundName, hour, delayMillis);
    }

    public static void showScheduledNotificationFull(String title, String subTitle, String message, String detailsData, String soundName, int hour, long delayMillis) {
    }

    public static void showLocalNotificationFull(
            String title, String subTitle, String message, String data, String soundName, int delaySeconds, boolean playSound) {
    }

    /**
     * Each call makes a fresh builder on the package-name channel. It sets the app icon as both
     * small and large icon, cancels the notification on tap, and stamps the current time. Callers
     * add the content and the tap intent.
     */
    public static NotificationCompat.Builder getNotificationBuilder(Context context) {
        builder = new NotificationCompat.Builder(context, context.getPackageName())
                .setSmallIcon(context.getApplicationInfo().icon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        context.getApplicationInfo().icon))
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        return builder;
    }

    public static void showSilentNotification(String title, String message, String data, String soundName, int delaySeconds) {
        showLocalNotificationFull(title, null, message, data, soundName, delaySeconds, false);
    }

    public static void dismissForActivity(Activity activity) {
    }

    /**
     * Checks only the app-wide switch; settings of individual channels are not considered.
     */
    public static boolean isNotificationEnabled(Context context) {
        Logger.info("[PZNotification] isNotificationEnabled");
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Opens the app's notification settings with the extras each Android version reads:
     * APP_PACKAGE from O on, and app_package with app_uid from Lollipop up to O. If starting that
     * screen throws, it opens the app-details settings screen for this package instead.
     */
    public static void openNotificationSettings(final Context context) {
        try {
            Intent localIntent = new Intent();
            localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                localIntent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
                localIntent.putExtra("android.provider.extra.CHANNEL_ID", context.getApplicationInfo().uid);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                localIntent.putExtra("app_package", context.getPackageName());
                localIntent.putExtra("app_uid", context.getApplicationInfo().uid);
            }
            context.startActivity(localIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            context.startActivity(intent);
        }
    }

    /**
     * Cancels every notification this app has posted, whatever its id; the id counter is left as
     * it is.
     */
    public static void clearNotifications(final Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * After a reset, new posts reuse ids from 0 and replace any still-visible notification that
     * has the same id.
     */
    public static void resetNotificationId() {
        notificationId = 0;
    }
}
