package com.dravorio.console;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.dravorio.sdk.unity.PZUnityPlayerActivity;
import com.dravorio.stubs.GameServer;
import com.dravorio.stubs.PlayBillingService;

import java.time.Duration;
import java.util.function.IntSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The device's part under Robolectric: starts the stand-ins of stubs/ and runs what the device
 * would run (posted work) until the SDK has gone quiet.
 */
public class AndroidHost {

    private static final long QUIET_MS = 1200;
    private static final long MAX_MS = 10000;

    public final GameServer server;
    public final PlayBillingService store;
    private ShadowActivity.IntentSenderRequest answered;

    private AndroidHost(GameServer server, PlayBillingService store) {
        this.server = server;
        this.store = store;
    }

    /**
     * Call before the activity is launched: the device's id and free disk space, the Play Store's
     * billing service and the game servers.
     */
    public static AndroidHost install() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 500000, 500000);
        PlayBillingService store = new PlayBillingService(app);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), store);
        return new AndroidHost(GameServer.start(), store);
    }

    /**
     * Turns the device's network off or back on (console: "setNetworkAvailable false").
     */
    public void setNetworkAvailable(boolean available) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(available ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * When the activity has opened the Play Store's purchase screen, gives it the store's answer.
     * Returns whether there was one.
     */
    public boolean answerPurchase(PZUnityPlayerActivity activity) {
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        if (request == null || request == answered) {
            return false;
        }
        answered = request;
        PlayBillingService.PurchaseResult result = store.answerPurchase();
        activity.onActivityResult(request.requestCode, result.resultCode, result.data);
        return true;
    }

    /**
     * Idles the main looper until nothing new has happened for a while; drain returns how many
     * new things (messages to Unity) it found.
     */
    public void settle(PZUnityPlayerActivity activity, IntSupplier drain) throws InterruptedException {
        long start = System.currentTimeMillis();
        long lastActivity = start;
        while (System.currentTimeMillis() - lastActivity < QUIET_MS && System.currentTimeMillis() - start < MAX_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (drain.getAsInt() > 0 | answerPurchase(activity)) {
                lastActivity = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
    }
}
