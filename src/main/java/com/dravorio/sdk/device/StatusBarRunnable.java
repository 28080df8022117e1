/*
 * Applies a status-bar visibility choice to an activity's decor view;
 * PlatformUtils.setStatusBarHidden posts it to the UI thread with runOnUiThread.
 */
package com.dravorio.sdk.device;

import android.app.Activity;
import android.view.View;

final class StatusBarRunnable implements Runnable{
    final boolean hideStatusBar;
    final Activity activity;

    StatusBarRunnable(boolean hideStatusBar, Activity activity) {
        this.hideStatusBar = hideStatusBar;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (hideStatusBar) {
            // setSystemUiVisibility replaces the whole flag set, so hiding clears any other UI
            // flags and showing resets all of them to visible.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }
}
