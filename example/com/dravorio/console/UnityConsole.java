/*
 * Runs ConsoleSession through JUnitCore, prints the trace of any failure, and exits with status 0
 * on success or 1 on failure.
 */
package com.dravorio.console;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The Unity console: plays the Unity game's part. It launches GameActivity under Robolectric with
 * the stand-ins of stubs/, then reads one call per line from standard input, for example
 * {@code initNativeSDK {"gameId":"2048","offlineEnable":true}}, and prints what each call returns
 * and every message the SDK sends to Unity. Run it with {@code mvn -q test-compile exec:java}.
 */
public class UnityConsole {

    public static void main(String[] args) {
        // Set before the run starts, so Robolectric sees the property when it loads the test
        // class.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(ConsoleSession.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("console failed: " + failure.getTrace());
        }
        // Robolectric leaves non-daemon threads behind.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
