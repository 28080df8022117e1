/*
 * Facebook login callback for binding: a successful sign-in becomes an update-bind request run on
 * the single executor, and a failed sign-in is reported through onUpdateBindFinish with Facebook's
 * code and message and no user.
 */
package com.dravorio.sdk.account;

import com.dravorio.sdk.facebook.FacebookManager;

import org.json.JSONObject;

class UpdateBindCallback implements FacebookManager.LoginCallback {
    final AccountManager manager;

    UpdateBindCallback(AccountManager accountManager) {
        manager = accountManager;
    }

    @Override
    public void onLogin(int code, String message, FacebookManager.FbUserInfo userInfo) {
        if (code == 0 && userInfo != null) {
            // 调用Http接口绑定
            JSONObject jsonObject = manager.createBaseRequest(code, userInfo, null);
            // The profile is passed separately so that failure results can carry it.
            manager.requestUpdateBindAsync(jsonObject, manager.toAccountBindInfo(userInfo));

        } else {
            if (manager.listener != null) {
                manager.listener.onUpdateBindFinish(code, message, null);
            }
        }

    }
}
