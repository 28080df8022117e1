/*
 * Stand-in for the Unity engine's player (stubs/): the engine itself is outside this project.
 * It holds the surface the game would render to and prints every message the SDK sends to the
 * game, keeping them for the Unity console of example/.
 */
package com.unity3d.player;

import android.app.Activity;
import android.view.Surface;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    /** Every message sent to the game, oldest first: {gameObject, method, message}. */
    private static final List<String[]> messages = new ArrayList<>();

    private final SurfaceView surfaceView;
    private Surface surface;
    private boolean paused;
    private boolean rendering;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
        surfaceView = new SurfaceView(activity);
        surfaceView.getHolder().addCallback(new SurfaceHolderCallback(this));
        addView(surfaceView);
    }

    /**
     * Prints and keeps the message instead of delivering it to a game script as Unity's native
     * call does, so nothing in the game ever receives it.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + " " + message);
        synchronized (messages) {
            messages.add(new String[]{gameObject, method, message});
        }
    }

    /** Returns and forgets the messages sent so far. */
    public static List<String[]> takeMessages() {
        synchronized (messages) {
            List<String[]> taken = new ArrayList<>(messages);
            messages.clear();
            return taken;
        }
    }

    /** Pauses the game loop; waits until the pause has run. */
    public void pause() {
        Semaphore semaphore = new Semaphore(0);
        new PauseRunnable(this, semaphore).run();
        semaphore.acquireUninterruptibly();
    }

    public void resume() {
        paused = false;
        d();
    }

    public void quit() {
        paused = true;
        rendering = false;
        surface = null;
    }

    public boolean isRendering() {
        return rendering;
    }

    /** True when the game was running and is now paused. */
    boolean nativePause() {
        if (paused) {
            return false;
        }
        paused = true;
        return true;
    }

    /** Stops drawing after a pause. */
    static void access$4400(UnityPlayer player) {
        player.rendering = false;
    }

    /** Hides the game's surface while paused. */
    void g() {
        surfaceView.setVisibility(INVISIBLE);
    }

    /** Takes the surface the game draws to (null once it is destroyed). */
    static void access$2800(UnityPlayer player, Surface surface) {
        player.surface = surface;
    }

    /** Draws again when there is a surface and the game is not paused. */
    void d() {
        surfaceView.setVisibility(VISIBLE);
        rendering = surface != null && !paused;
    }
}
