/*
 * Sets up a Robolectric device for the SDK and then drives it. install() registers device
 * settings, a browser, alarm scheduling and the billing service binding, and returns a host that
 * holds the game server and the billing service. After each console call, settle() idles the main
 * looper in 20 ms steps. On each step it answers the activity's latest purchase request, runs the
 * app's own started activities and services, and prints notification and status bar changes. It
 * stops once nothing new has happened for QUIET_MS, or once MAX_MS has passed. The answered
 * request, the shown notifications and the status bar flag persist between passes, so each pass
 * reports only what changed.
 */
package com.dravorio.console;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Insets;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.DisplayCutout;
import android.view.InsetsController;
import android.view.InsetsState;
import android.view.View;

import com.dravorio.sdk.AppLifecycle;
import com.dravorio.sdk.unity.PZUnityPlayerActivity;
import com.dravorio.stubs.GameServer;
import com.dravorio.stubs.PlayBillingService;
import com.dravorio.stubs.PushService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The device's part under Robolectric: starts the stand-ins of stubs/ and runs what the device
 * would run (posted work) until the SDK has gone quiet.
 */
public class AndroidHost {

    /**
     * How long settle keeps going with nothing new before it returns, in wall-clock milliseconds
     * counted from the last pass that reported anything.
     */
    private static final long QUIET_MS = 1200;
    /**
     * Upper bound on one settle call in wall-clock milliseconds, so a steady stream of activity
     * cannot keep it looping forever; with at least 20 ms of sleep per pass, that is no more than
     * about 500 passes.
     */
    private static final long MAX_MS = 10000;

    public final GameServer server;
    public final PlayBillingService store;
    /**
     * The purchase request answered last, compared by identity, so the same request returned again
     * by getLastIntentSenderRequest is not answered twice.
     */
    private ShadowActivity.IntentSenderRequest answered;
    /**
     * Notifications seen on the previous showDevice pass; the whole list is replaced every pass,
     * so new and removed notifications are found by comparing two lists.
     */
    private List<Notification> shown = new ArrayList<>();
    /**
     * Whether the game window had the fullscreen flag on the previous pass; it starts false, so a
     * window that is already fullscreen is reported as hidden on the first pass.
     */
    private boolean statusBarHidden;

    /**
     * Only install builds a host, so the device setup always happens before a host exists.
     */
    private AndroidHost(GameServer server, PlayBillingService store) {
        this.server = server;
        this.store = store;
    }

    /**
     * Call before the activity is launched: the device's id and free disk space, a browser, alarms
     * that fire when due, the Play Store's billing service and the game servers.
     */
    public static AndroidHost install() {
        Application app = RuntimeEnvironment.getApplication();
        // Fixes the secure Android id, so every read of it returns the same value on every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // Registers block counts (total, free, available) for the data directory, so disk space
        // queries on it get non-zero answers.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 500000, 500000);
        // Adds a browser activity that handles https VIEW intents in the default category, so
        // resolving a web link finds an app to open it.
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        // Alarms are run by the looper when their time comes, which is what lets passTime make due
        // alarms fire.
        ShadowAlarmManager.setAutoSchedule(true);
        PlayBillingService store = new PlayBillingService(app);
        // Any bindService call with this exact action and package gets the billing service as its
        // binder; it must be registered before the activity launches and binds.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), store);
        // The game servers are started here, before the activity exists, so its first requests
        // find them running.
        return new AndroidHost(GameServer.start(), store);
    }

    /**
     * Turns the device's network off or back on (console: "setNetworkAvailable false").
     */
    public void setNetworkAvailable(boolean available) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network becomes the active network; null as the active network info
        // makes connectivity checks see no network at all.
        shadowOf(cm).setActiveNetworkInfo(available ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * When the activity has opened the Play Store's purchase screen, gives it the store's answer.
     * Returns whether there was one.
     */
    public boolean answerPurchase(PZUnityPlayerActivity activity) {
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        // Robolectric keeps only the latest request, so without the identity check against
        // answered, every later settle pass would answer the same purchase again.
        if (request == null || request == answered) {
            return false;
        }
        answered = request;
        // The billing service decides the result code and data; they go back under the request's
        // own code, so the activity's result handling matches them to its purchase.
        PlayBillingService.PurchaseResult result = store.answerPurchase();
        activity.onActivityResult(request.requestCode, result.resultCode, result.data);
        return true;
    }

    /**
     * Idles the main looper until nothing new has happened for a while; drain returns how many
     * new things (messages to Unity) it found.
     */
    public void settle(PZUnityPlayerActivity activity, IntSupplier drain) throws InterruptedException {
        // Two clocks: lastActivity moves forward whenever a pass reports something, while start
        // bounds the whole call at MAX_MS.
        long start = System.currentTimeMillis();
        long lastActivity = start;
        // Example: if the only report comes at 300 ms, the loop ends near 1500 ms; if something
        // new happens every second, the loop ends at 10000 ms.
        while (System.currentTimeMillis() - lastActivity < QUIET_MS && System.currentTimeMillis() - start < MAX_MS) {
            // Advances the looper clock by 20 ms, running posted work and delayed work that falls
            // due within that time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The non-short-circuit | makes all three run on every pass, so messages are drained,
            // purchases answered and device changes printed even when an earlier one already
            // reported something.
            if (drain.getAsInt() > 0 | answerPurchase(activity) | showDevice()) {
                lastActivity = System.currentTimeMillis();
            }
            // The real sleep gives background threads and the game server time to respond before
            // the next pass.
            Thread.sleep(20);
        }
    }

    /**
     * Prints the activities and services the app started and the notifications posted or removed
     * since the last call; runs those of the app's own components. Returns whether there were any.
     */
    private boolean showDevice() {
        Application app = RuntimeEnvironment.getApplication();
        boolean any = false;
        Intent intent;
        // Each started activity is taken off the queue once. The app's own activities are created
        // and brought to resumed with setup(); other apps' activities, such as the browser, are
        // only printed.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("[device] activity started: " + intent);
            Class<?> own = ownComponent(intent);
            if (own != null) {
                Robolectric.buildActivity(own.asSubclass(Activity.class), intent).setup();
            }
            any = true;
        }
        // Started and bound services share this queue; the app's own service is created and given
        // one start command with flags 0 and start id 1.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            System.out.println("[device] service started or bound: " + intent);
            Class<?> own = ownComponent(intent);
            if (own != null) {
                Robolectric.buildService(own.asSubclass(Service.class), intent).create().startCommand(0, 1);
            }
            any = true;
        }
        // Notifications present now, matched against the previous pass's list with List.contains;
        // each one not found is printed as posted.
        List<Notification> now = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        for (Notification notification : now) {
            if (!shown.contains(notification)) {
                System.out.println("[device] notification posted: " + notification.extras.get(Notification.EXTRA_TITLE)
                        + " / " + notification.extras.get(Notification.EXTRA_TEXT) + " (channel " + notification.getChannelId() + ")");
                any = true;
            }
        }
        // Any notification from the previous pass that is missing now means at least one was
        // removed; only the number still present is printed.
        if (!now.containsAll(shown)) {
            System.out.println("[device] notifications removed, " + now.size() + " shown");
            any = true;
        }
        shown = now;
        // The fullscreen system UI flag on the game activity's decor view counts as a hidden
        // status bar; with no activity, the bar counts as shown.
        Activity game = AppLifecycle.getInstance().getActivity();
        boolean hidden = game != null
                && (game.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
        if (hidden != statusBarHidden) {
            System.out.println("[device] status bar " + (hidden ? "hidden" : "shown"));
            statusBarHidden = hidden;
            any = true;
        }
        return any;
    }

    /** The app's own class that the intent names, or null for another app's. */
    private static Class<?> ownComponent(Intent intent) {
        // An intent without an explicit component, or one naming another package, is not the app's
        // own, and it is only printed by showDevice.
        ComponentName component = intent.getComponent();
        if (component == null || !component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            return null;
        }
        // A class that cannot be loaded is also treated as foreign, so its intent is printed but
        // not run.
        try {
            return Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** The push service sends the message and its data to the device token (a game server's call). */
    public boolean push(String token, String message, String data) {
        return PushService.send(token, message, data);
    }

    /** The player taps the newest notification: its content intent is sent. */
    public void tapNotification() throws PendingIntent.CanceledException {
        // Picks the notification with the largest when; >= means that on a tie, the one later in
        // the list wins.
        Notification newest = null;
        for (Notification notification : shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (newest == null || notification.when >= newest.when) {
                newest = notification;
            }
        }
        // Sending the content intent starts what it wraps; the next settle pass then finds that
        // start in showDevice and runs it if it is the app's own.
        newest.contentIntent.send();
    }

    /**
     * Gives the game's window a notch at the top of the screen (a display cutout), as on such
     * phones, until the window is laid out anew (Robolectric's window manager knows no cutouts).
     */
    public void notch() {
        // Runs pending work first, so the view root exists and its insets controller holds the
        // current state.
        shadowOf(Looper.getMainLooper()).idle();
        InsetsController controller = AppLifecycle.getInstance().getActivity().getWindow().getDecorView()
                .getViewRootImpl().getInsetsController();
        // Copies the controller's current state together with its sources, so only the cutout
        // differs from what the window already has.
        InsetsState state = new InsetsState(controller.getState(), true);
        // Safe insets of 80 px at the top, with a bounding box on the top edge from x 140 to 180
        // and 80 px down; the left, right and bottom sides have no cutout.
        state.setDisplayCutout(new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(140, 0, 180, 80), null, null));
        // Passing the state to the controller dispatches the new insets to the window's views as a
        // display change would; the idle that follows runs the resulting layout and listener work.
        controller.onStateChanged(state);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the device's clock run on by the given milliseconds: alarms due meanwhile fire. */
    public void passTime(long millis) {
        // Advances the looper clock; because install turned on auto-scheduling, alarms whose
        // trigger time falls inside this window fire during the idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Hands the game activity an activity result whose intent carries data as its "data" extra
     * (console: "activityResult 7 -1 \"deep://level/3\"").
     */
    public void activityResult(int requestCode, int resultCode, String data) {
        ((PZUnityPlayerActivity) AppLifecycle.getInstance().getActivity())
                .onActivityResult(requestCode, resultCode, new Intent().putExtra("data", data));
    }
}
