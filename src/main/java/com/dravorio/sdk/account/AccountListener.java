package com.dravorio.sdk.account;

/**
 * The sdk callback for account operation.
 */
public interface AccountListener extends LoginListener {


    /**
     * AccountManager initialize callback.
     *
     * @param code    server return code.
     * @param message description about return code.
     */
    void onAccountInitFinish(int code, String message);

    /**
     * Check old account callback.
     *
     * @param code     server return code
     * @param message  description message about return code
     * @param userInfo current user info from server check
     */
    void onCheckAccountFinish(int code, String message, UserInfo userInfo);


    /**
     * Switch Account callback.
     *
     * @param code     server return code
     * @param message  description message about return code
     * @param userInfo current user info from server switch
     */
    void onSwitchAccountFinish(int code, String message, UserInfo userInfo);
    /**
     * Reset account callback.<br>
     *
     * @param code     server return code
     * @param message  description message about return code
     * @param userInfo current user info from server reset
     */
    void onResetFinish(int code, String message, UserInfo userInfo);


    /**
     * Server bind callback.<br><br>
     * Bind success or failure will invoke this callback.
     *
     * @param code     server return code
     * @param message  description message about return code
     * @param userInfo current user info from server bind
     */
    void onBindFinish(int code, String message, UserInfo userInfo);


    /**
     * Social Login callback to notify login status and login info.
     *
     * @param code     server return code
     * @param message  description message about return code
     * @param userInfo current user info from server social login
     */
    void onSocialLoginFinish(int code, String message, UserInfo userInfo);

    /**
     * Unbind Facebook callback.<br>
     * <br>
     * Unbind success or failure will invoke this method.
     *
     * @param code     server return code
     * @param message  description message about return code
     * @param userInfo current user info
     */
    void onUnbindFinish(int code, String message, UserInfo userInfo);

    /**
     * Called when an update bind ends. On failure userInfo is null or carries only social data.
     * Codes used across these callbacks: 0 success, 30 offline result, 10000 network or server
     * request failure, 10003 not initialised, 20011 unparsable response, 20016 not bound, 40001 no
     * binding or account mismatch.
     */
    void onUpdateBindFinish(int code, String message, UserInfo userInfo);


    /**
     * Logout callback.
     *
     * @param code    server return code
     * @param message description message about return code
     */
    void onLogoutFinish(int code, String message);
}
