/*
 * Login listener for a social login requested before the SDK login: it passes each login result to
 * the account listener, and only after code 0 with a user goes on to the Facebook login step.
 */
package com.dravorio.sdk.account;

class SocialLoginCallback implements LoginListener {
    final AccountManager manager;
    final int accountType;
    final boolean bindAfterLogin;

    SocialLoginCallback(AccountManager accountManager, int type, boolean isBind) {
        manager = accountManager;
        accountType = type;
        bindAfterLogin = isBind;
    }

    @Override
    public void onLoginFinish(int code, String message, UserInfo userInfo) {

        if (manager.listener != null) {
            // The game hears the login result before any social login result.
            manager.listener.onLoginFinish(code, message, userInfo);
        }

        if (code == 0) {
            if (userInfo != null) {
                manager.onSocialLoginDone(accountType, bindAfterLogin);
            }
        }
    }
}
