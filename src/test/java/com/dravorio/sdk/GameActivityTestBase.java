/*
 * Gives each Unity-facing test a launched game and a way to wait for the SDK's replies. launchGame
 * installs the AndroidHost, starts GameActivity through its launcher intent, then drains
 * everything sent during startup. awaitRaw and handlersAfter run the main looper and collect
 * messages into one shared buffer. A message that no wait has asked for yet stays in the buffer
 * for a later wait.
 */
package com.dravorio.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dravorio.console.AndroidHost;
import com.dravorio.sdk.tracking.EventTracker;
import com.dravorio.sdk.unity.UnityBridge;
import com.m.ads.GameActivity;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Launches GameActivity as the launcher does, with the stand-ins of stubs/, and gives the tests
 * the Unity side: a UnityBridge and the messages the SDK sends to Unity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameActivityTestBase {

    protected AndroidHost host;
    protected GameActivity activity;
    protected final UnityBridge bridge = new UnityBridge();
    /**
     * Holds messages taken from UnityPlayer but not yet claimed; element 1 is the handler name and
     * element 2 the message text.
     */
    private final List<String[]> received = new ArrayList<>();

    @Before
    public void launchGame() {
        host = AndroidHost.install();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() takes the activity through create, start and resume, as a real launch does.
        activity = Robolectric.buildActivity(GameActivity.class, launch).setup().get();
        bridge.setGameObjectName("SDK");
        // A KPI handler registered by an earlier test would send HandleEvent messages here too.
        EventTracker.registerEventHandler(null);
        idle();
        // Messages sent during startup are dropped, so each test starts with an empty buffer.
        UnityPlayer.takeMessages();
    }

    /** Runs the main looper's due work, the clock moved on by 20 ms as the waits below go. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** initNativeSDK with the config given, waiting for HandleInit. */
    protected JSONObject init(String config) {
        bridge.initNativeSDK(config);
        return awaitMessage("HandleInit");
    }

    /** The next message to the handler, as JSON. */
    protected JSONObject awaitMessage(String handler) {
        try {
            return new JSONObject(awaitRaw(handler));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits up to 10 s, running the main looper, for the next message to the handler; returns its
     * text.
     */
    protected String awaitRaw(String handler) {
        // The deadline uses wall-clock time, because idle only moves the looper's clock; work on
        // other threads needs real time to finish.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            received.addAll(UnityPlayer.takeMessages());
            // The oldest buffered message for the handler is returned, and messages for other
            // handlers stay for later waits.
            for (String[] message : received) {
                if (message[1].equals(handler)) {
                    // Returning right after the removal means the loop never iterates over the
                    // changed list.
                    received.remove(message);
                    return message[2];
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        // fail throws, so the return below only satisfies the compiler.
        fail("no " + handler + " message");
        return null;
    }

    /** Runs the main looper for a while and returns the handlers of all messages sent meanwhile. */
    protected List<String> handlersAfter(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            received.addAll(UnityPlayer.takeMessages());
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        List<String> handlers = new ArrayList<>();
        // The list also includes messages left in the buffer by earlier waits, not only those sent
        // during this period.
        for (String[] message : received) {
            handlers.add(message[1]);
        }
        // After clearing, no later awaitRaw can see any of these messages.
        received.clear();
        return handlers;
    }
}
