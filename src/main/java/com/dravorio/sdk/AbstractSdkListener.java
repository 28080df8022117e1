package com.dravorio.sdk;

import android.os.Handler;
import android.os.Looper;

import com.dravorio.sdk.account.AccountListener;
import com.dravorio.sdk.pay.PayCallback;
import com.dravorio.sdk.push.PushManager;

/**
 * One listener object serves account, push token and pay callbacks. Subclasses only need to add
 * onSDKInitFinish.
 */
public abstract class AbstractSdkListener implements AccountListener, PushManager.TokenListener, PayCallback {

    /**
     * Final so subclasses cannot skip the first-launch tracking. The game is notified first, then
     * tracking is posted to the main looper 1000 ms later. Each call schedules its own task.
     */
    @Override
    public final void onAccountInitFinish(int code, String message) {
        onSDKInitFinish(code, "SDK init finish & " + message);
        // 延迟1s触发firstLaunch
        new Handler(Looper.getMainLooper()).postDelayed(new InitDelayTask(this), 1000);
    }

    /**
     * SDK init finish callback.
     * <p>
     * Please notify game initialize your game Engine.
     *
     * @param code    server of sdk return code
     * @param message message of return code
     */
    public abstract void onSDKInitFinish(int code, String message);
}
