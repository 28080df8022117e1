/*
 * Lists the activity callbacks that the host forwards: results, permission answers, intents,
 * configuration changes, the create-to-destroy sequence and the back key.
 * ActivityLifecycleDispatcher implements it to fan calls out, and ActivityLifecycleAdapter gives
 * empty defaults.
 */
package com.dravorio.sdk.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * 生命周期回调
 */
public interface ActivityLifecycleListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
    /**
     * permissions and grantResults match index by index, as in Android's permission result.
     */
    void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults);
    void onDestroy(Activity act);

    void onNewIntent(Intent newIntent);

    void onConfigurationChanged(Configuration newConfig);

    void onCreate(Activity activity);

    void onPause(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onBackPressed();
}
