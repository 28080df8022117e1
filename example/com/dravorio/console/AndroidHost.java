package com.dravorio.console;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import com.dravorio.stubs.GameServer;

import java.util.function.IntSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * The device's part under Robolectric: starts the stand-ins of stubs/ and runs what the device
 * would run (posted work) until the SDK has gone quiet.
 */
public class AndroidHost {

    private static final long QUIET_MS = 500;
    private static final long MAX_MS = 10000;

    public final GameServer server;

    private AndroidHost(GameServer server) {
        this.server = server;
    }

    /** Call before the activity is launched. */
    public static AndroidHost install() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        return new AndroidHost(GameServer.start());
    }

    /**
     * Idles the main looper until nothing new has happened for a while; drain returns how many
     * new things (messages to Unity) it found.
     */
    public void settle(Activity activity, IntSupplier drain) throws InterruptedException {
        long start = System.currentTimeMillis();
        long lastActivity = start;
        while (System.currentTimeMillis() - lastActivity < QUIET_MS && System.currentTimeMillis() - start < MAX_MS) {
            shadowOf(Looper.getMainLooper()).idle();
            if (drain.getAsInt() > 0) {
                lastActivity = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
    }
}
