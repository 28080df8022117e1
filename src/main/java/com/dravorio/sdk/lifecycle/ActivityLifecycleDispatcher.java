/*
 * Fans each lifecycle call from the host activity out to every listener in list order, after a
 * debug log line. It also keeps the latest activity, set by onCreate, onRestart, onStart and
 * onResume and never cleared, plus a resumed flag flipped by onResume and onPause. Adding or
 * removing a listener from inside a callback makes the ArrayList iterator throw
 * ConcurrentModificationException. An exception from one listener skips the listeners after it.
 */
package com.dravorio.sdk.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.dravorio.sdk.device.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 生命周期回调分发
 */
public class ActivityLifecycleDispatcher implements ActivityLifecycleListener {
    /**
     * 回调对象列表
     */
    protected List<ActivityLifecycleListener> listeners = new ArrayList<ActivityLifecycleListener>();
    /**
     * 对应的Activity
     */
    public Activity activity;

    /**
     * Example: onResume sets true, onPause sets false, and onStop or onDestroy leave it false.
     */
    private boolean resumed = false;

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Logger.debug("Execute onActivityResult method. requestCode=" + requestCode
            + ", resultCode=" + resultCode + ", data=" + data);
        // Listeners are called in the order they were added to the list.
        for (final ActivityLifecycleListener listener : this.listeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
        final int[] grantResults) {
        // The arrays are concatenated directly, so the log shows their identity strings, not their
        // contents.
        Logger.debug("Execute onRequestPermissionsResult method. requestCode=" + requestCode
            + ", permissions=" + permissions + ", grantResults=" + grantResults);
        for (final ActivityLifecycleListener listener : this.listeners) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onDestroy(final Activity activity) {
        // The stored activity is kept after onDestroy.
        Logger.debug("Execute onDestroy method. activity=" + activity);
        for (final ActivityLifecycleListener listener : this.listeners) {
            listener.onDestroy(activity);
        }
    }

    @Override
    public void onNewIntent(final Intent newIntent) {
        Logger.debug("Execute onNewIntent method. intent=" + newIntent);
        for (final ActivityLifecycleListener listener : this.listeners) {
            listener.onNewIntent(newIntent);
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        Logger.debug("Execute onConfigurationChanged method. newConfig=" + newConfig);
        for (final ActivityLifecycleListener listener : this.listeners) {
            listener.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate(final Activity activity) {
        Logger.debug("Execute onCreate method. activity=" + activity);
        // Stored before the listeners run, so a listener can read the dispatcher's activity during
        // its own onCreate.
        this.activity = activity;
        for (final ActivityLifecycleListener listener : this.listeners) {
            listener.onCreate(activity);
        }
    }

    @Override
    public void onPause(final Activity activity) {
        Logger.debug("Execute onPause method. activity=" + activity);
        // Cleared before the listeners run, so isResumed already reports false inside their
        // onPause.
        resumed = false;
        for (final ActivityLifecycleListener listener : this.listeners) {
            listener.onPause(activity);
        }
    }

    @Override
    public void onRestart(final Activity activity) {
        Logger.debug("Execute onRestart method. activity=" + activity);
        this.activity = activity;
        for (final ActivityLifecycleListener listener : this.listeners) {
            listener.onRestart(activity);
        }
    }

    @Override
    public void onResume(final Activity activity) {
        Logger.debug("Execute onResume method. activity=" + activity);
        this.activity = activity;
        // Set before the listeners run, so isResumed already reports true inside their onResume.
        resumed = true;
        for (final ActivityLifecycleListener listener : this.listeners) {
            listener.onResume(activity);
        }
    }

    @Override
    public void onStart(final Activity activity) {
        Logger.debug("Execute onStart method. activity=" + activity);
        this.activity = activity;
        for (final ActivityLifecycleListener listener : this.listeners) {
            listener.onStart(activity);
        }
    }

    @Override
    public void onStop(final Activity activity) {
        Logger.debug("Execute onStop method. activity=" + activity);
        for (final ActivityLifecycleListener listener : this.listeners) {
            listener.onStop(activity);
        }
    }

    @Override
    public void onBackPressed() {
        Logger.debug("Execute onBackPressed method.");
        for (final ActivityLifecycleListener listener : this.listeners) {
            listener.onBackPressed();
        }
    }

    /**
     * @return whether onResume has been called without a following onPause
     */
    public boolean isResumed() {
        return resumed;
    }
}
