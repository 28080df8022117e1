/*
 * Login listener for an unbind requested before login: each login result goes to the account
 * listener, and only code 0 with a user moves on to unbindSocial.
 */
package com.dravorio.sdk.account;

class UnbindLoginCallback implements LoginListener {
    final AccountManager manager;
    final int accountType;

    UnbindLoginCallback(AccountManager accountManager, int type) {
        manager = accountManager;
        accountType = type;
    }

    @Override
    public void onLoginFinish(int code, String message, UserInfo userInfo) {

        if (manager.listener != null) {
            manager.listener.onLoginFinish(code, message, userInfo);
        }

        if (code == 0) {
            if (userInfo != null) {
                manager.unbindSocial(accountType);
            }
        }
    }
}
