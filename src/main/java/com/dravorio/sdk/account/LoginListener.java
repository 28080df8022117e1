package com.dravorio.sdk.account;

/**
 * Receives login results. Code 0 means success and any other value is an error code.
 */
public interface LoginListener {

    /**
     * Invoke when login status changes.
     * @param code Error code, 0 means login success.
     * @param msg  Login status message.
     * @param userInfo User info.
     */
    void onLoginFinish(int code, String msg, UserInfo userInfo);
}
