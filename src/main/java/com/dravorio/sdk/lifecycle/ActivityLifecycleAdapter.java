/*
 * Implements every ActivityLifecycleListener method with an empty body, so a subclass overrides
 * only the callbacks it needs and can still be registered with ActivityLifecycleDispatcher.
 */
package com.dravorio.sdk.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * 生命周期回调基本实现
 */
public class ActivityLifecycleAdapter implements ActivityLifecycleListener {
    @Override
    public void onActivityResult(final int requestCode,
        final int resultCode, final Intent intent) {
    }

    /**
     * The arrays arrive as the dispatcher received them, with permissions and grantResults matched
     * index by index.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {

    }

    @Override
    public void onDestroy(final Activity act) {

    }

    @Override
    public void onNewIntent(final Intent newIntent) {

    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {

    }

    @Override
    public void onCreate(final Activity act) {

    }

    @Override
    public void onPause(final Activity act) {

    }

    @Override
    public void onRestart(final Activity act) {

    }

    @Override
    public void onResume(final Activity act) {

    }

    @Override
    public void onStart(final Activity act) {

    }

    @Override
    public void onStop(final Activity act) {

    }

    @Override
    public void onBackPressed() {

    }
}
