/*
 * Login listener for a bind requested before login: it forwards each login result to the account
 * listener, then starts the Facebook bind only after code 0 with a user.
 */
package com.dravorio.sdk.account;

class BindLoginCallback implements LoginListener {
    final AccountManager manager;
    final int accountType;

    BindLoginCallback(AccountManager accountManager, int type) {
        manager = accountManager;
        accountType = type;
    }

    @Override
    public void onLoginFinish(int code, String message, UserInfo userInfo) {

        if (manager.listener != null) {
            manager.listener.onLoginFinish(code, message, userInfo);
        }

        // Offline login reports 30, so no bind starts.
        if (code == 0) {
            if (userInfo != null) {
                manager.bindSocial(accountType);
            }
        }
    }
}
