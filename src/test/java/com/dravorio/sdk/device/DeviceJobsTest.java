/*
 * Exercises the bridge's device calls under Robolectric: notification permission, local and push
 * notifications, settings and store screens, the status bar on notched screens, the time zone
 * offset, the clipboard and the support FAQ screen. Results are read through Robolectric shadows
 * of the activity, NotificationManager, AlarmManager, PackageManager and ClipboardManager, or from
 * the messages the bridge sends back, read with awaitRaw and handlersAfter. passTime advances the
 * main looper's clock, so scheduled alarms fire without real waiting. Tests that need the
 * notification service or a push token call init with a gameId first.
 */
package com.dravorio.sdk.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.dravorio.sdk.GameActivityTestBase;
import com.dravorio.sdk.notification.NotificationReceiver;
import com.dravorio.sdk.notification.NotificationService;
import com.dravorio.stubs.PushService;
import com.dravorio.stubs.SupportDesk;
import com.m.ads.GameActivity;

import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

public class DeviceJobsTest extends GameActivityTestBase {

    private NotificationManager notifications() {
        return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static void passTime(long millis) {
        // Idling the main looper for a duration moves Robolectric's clock forward and runs
        // whatever fell due in that span, including the repeating alarm checked below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void hasGrantedAnswersOneOnlyForEnabledNotifications() {
        // Notifications are enabled by default under Robolectric, so hasGranted(0) answers "1".
        bridge.hasGranted(0);
        assertEquals("1", awaitRaw("HandleHasGranted"));

        bridge.hasGranted(1);
        shadowOf(notifications()).setNotificationsEnabled(false);
        bridge.hasGranted(0);
        // Once notifications are disabled, no HandleHasGranted arrives within 300 ms: a refusal
        // shows as silence rather than a "0" reply.
        assertFalse(handlersAfter(300).contains("HandleHasGranted"));
    }

    @Test
    public void settingsAndStoreScreensStart() {
        bridge.openNotificationSetting();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", started.getAction());
        assertEquals("com.yxhd.jx2048", started.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        bridge.goToSetting();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals("package:com.yxhd.jx2048", started.getDataString());

        // Without the Play Store app, the store's page opens in the browser; with it, in the app.
        bridge.storeReview();
        assertEquals("https://play.google.com/store/apps/details?id=com.yxhd.jx2048",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Registering an activity with a VIEW filter for the market scheme makes a market intent
        // resolvable, which switches storeReview from the https page to the market URI.
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_DEFAULT);
        market.addDataScheme("market");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(store, market);
        bridge.storeReview();
        assertEquals("market://details?id=com.yxhd.jx2048", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void setStatusBarHidesAndShowsItOnlyOnANotchedScreen() {
        View decor = activity.getWindow().getDecorView();
        bridge.setStatusBar(false);
        // Without a notch, setStatusBar(false) leaves the system UI flags at zero.
        assertEquals(0, decor.getSystemUiVisibility());

        // host.notch() is called before each setStatusBar call that is expected to change the
        // flags.
        host.notch();
        bridge.setStatusBar(false);
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN, decor.getSystemUiVisibility());
        host.notch();
        bridge.setStatusBar(true);
        assertEquals(View.SYSTEM_UI_FLAG_VISIBLE, decor.getSystemUiVisibility());

        // During creation the decor view is not attached yet and has no insets.
        GameActivity creating = Robolectric.buildActivity(GameActivity.class).create().get();
        assertFalse(PlatformUtils.hasNotch(creating));
    }

    @Test
    public void repeatingLocalNotificationIsPostedOutsideTheForegroundUntilCancelled() {
        init("{\"gameId\":\"2048\"}");
        boolean serviceStarted = false;
        // The service is found by comparing component names across all services the activity
        // started, since other services may be among them.
        for (Intent service : shadowOf(activity).getAllStartedServices()) {
            serviceStarted |= new ComponentName(activity, NotificationService.class).equals(service.getComponent());
        }
        assertTrue(serviceStarted);

        // Creates the channel "daily" with the given name and importance and repeats every 60000
        // ms; the alarm's interval is checked against that last argument.
        bridge.displayLocalRepeatNotification("2048", "Your tiles miss you", "daily", "Daily reminder",
                NotificationManager.IMPORTANCE_HIGH, 60000);
        NotificationChannel channel = notifications().getNotificationChannel("daily");
        assertEquals("Daily reminder", channel.getName());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        assertEquals(60000, alarms.peekNextScheduledAlarm().getIntervalMs());

        // The first interval passes with the activity in the foreground, so nothing is posted;
        // after onPause, two more intervals give exactly two notifications, one per firing.
        passTime(60000);
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        activity.onPause();
        passTime(60000);
        passTime(60000);
        List<Notification> shown = shadowOf(notifications()).getAllNotifications();
        assertEquals(2, shown.size());
        // The first argument becomes the notification title and the second its text.
        assertEquals("Your tiles miss you", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("2048", shown.get(0).extras.getString(Notification.EXTRA_TITLE));

        // cancelAllNotifications removes the scheduled alarm, while clearAllNotifications empties
        // the posted notifications; each is checked on its own.
        bridge.cancelAllNotifications();
        assertNull(alarms.peekNextScheduledAlarm());
        bridge.clearAllNotifications();
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());

        // Each notification opens the game with its own data.
        for (String data : new String[]{"level-1", "level-2"}) {
            // The receiver posts a notification for each intent; reading the second one's saved
            // content intent checks that tapping it delivers the later data, level-2.
            new NotificationReceiver().onReceive(activity, new Intent().putExtra("package", activity.getPackageName())
                    .putExtra("message", "m").putExtra("custom", false).putExtra("data", data));
        }
        shown = shadowOf(notifications()).getAllNotifications();
        assertEquals("level-2", shadowOf(shown.get(1).contentIntent).getSavedIntent().getStringExtra("data"));
    }

    @Test
    public void timeZoneOffsetCountsDaylightSaving() {
        TimeZone saved = TimeZone.getDefault();
        TimeZone zone = TimeZone.getTimeZone("Australia/Sydney");
        // Sydney and London keep daylight saving in opposite halves of the year, so at most run
        // times one of them is in it; the expected offset is its standard offset plus one hour,
        // +11:00 or +01:00.
        if (!zone.inDaylightTime(new Date(System.currentTimeMillis()))) {
            zone = TimeZone.getTimeZone("Europe/London");
        }
        TimeZone.setDefault(zone);
        try {
            assertEquals(zone.getID().startsWith("Europe") ? "+01:00" : "+11:00", DeviceInfo.getTimeZoneOffset());
        } finally {
            // Restoring the default in finally keeps the changed zone from leaking into other
            // tests in the same JVM.
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void pushTokenReachesUnityAndATappedPushOpensTheGameWithItsData() throws Exception {
        init("{\"gameId\":\"2048\"}");
        String token = awaitRaw("HandlePushDeviceToken");
        // The raw HandlePushDeviceToken message must equal the device_token field of
        // getPushDeviceTokenMessage.
        assertEquals(token, new JSONObject(bridge.getPushDeviceTokenMessage()).getString("device_token"));

        // The push is sent after onPause because pushes that arrive in the foreground post
        // nothing, as the last test below shows.
        activity.onPause();
        assertTrue(PushService.send(token, "New tiles are waiting", "{\"gift\":7}"));
        idle();
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("New tiles are waiting", notification.extras.getString(Notification.EXTRA_TEXT));
        // Sending the content intent starts the game; building a new activity from that intent
        // makes it deliver the push data, {"gift":7}, to HandlePushNotification.
        notification.contentIntent.send();
        Intent tapped = shadowOf(activity).getNextStartedActivity();
        Robolectric.buildActivity(GameActivity.class, tapped).setup();
        assertEquals("{\"gift\":7}", awaitRaw("HandlePushNotification"));
    }

    @Test
    public void pushDisableRegistersNoTokenAndForegroundPushesShowNothing() {
        init("{\"gameId\":\"2048\",\"pushDisable\":true}");
        // With pushDisable true, no token is registered, so no HandlePushDeviceToken arrives; the
        // second init without the flag does get a token.
        assertFalse(handlersAfter(300).contains("HandlePushDeviceToken"));

        init("{\"gameId\":\"2048\"}");
        assertTrue(PushService.send(awaitRaw("HandlePushDeviceToken"), "hello", null));
        // The activity is still in the foreground here, so the delivered push posts no
        // notification.
        idle();
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void clipboardCopyAndPaste() {
        // An empty clipboard pastes as an empty string, not null.
        assertEquals("", bridge.pasteStringFromSystem());
        bridge.copyStringToSystem("code 2048-ABC");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code 2048-ABC", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("code 2048-ABC", bridge.pasteStringFromSystem());
    }

    @Test
    public void showFAQsOpensTheSupportFaqScreenWithTheContactButton() {
        init("{\"gameId\":\"2048\"}");
        bridge.showFAQs();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SupportDesk.FaqActivity.class.getName(), started.getComponent().getClassName());
        // The FAQ screen must be started with the contact-button extra set to true.
        assertTrue(started.getBooleanExtra(SupportDesk.EXTRA_CONTACT_BUTTON, false));
    }
}
