/*
 * Facebook login callback for unbinding: after the user signs in with Facebook again, it checks
 * that the signed-in Facebook id equals the one bound to the current user and only then sends the
 * unbind request. A missing binding or a different id ends with 40001, and a failed Facebook login
 * passes on its own code and message, each through onUnbindFinish with no user.
 */
package com.dravorio.sdk.account;

import com.dravorio.sdk.facebook.FacebookManager;
import com.dravorio.sdk.device.Logger;

import org.json.JSONObject;

class UnbindCallback implements FacebookManager.LoginCallback {
    final AccountManager manager;

    UnbindCallback(AccountManager accountManager) {
        manager = accountManager;
    }

    @Override
    public void onLogin(int code, String message, FacebookManager.FbUserInfo userInfo) {
        if (code == 0 && userInfo != null) {
            if (manager.currentUser.getSocialData() == null) {
                Logger.debug("facebook unbind userInfo message not found!");
                if (manager.listener != null) {
                    manager.listener.onUnbindFinish(40001, "Current user not bind facebook !",
                            null);
                }
                return;
            }
            // Compares Facebook ids: bound "123" and signed-in "456" give 40001 without any
            // request.
            if (manager.currentUser.getSocialData().getId().equals(userInfo.getId())) {
                // 调用Http接口解绑
                JSONObject jsonObject = manager.createBaseRequest(code, userInfo, null);
                // The body carries device info, this Facebook account as bindType 10 and its
                // token; the profile also goes along for failure reports.
                manager.requestUnbindAsync(jsonObject, manager.toAccountBindInfo(userInfo));
            } else {
                if (manager.listener != null) {
                    manager.listener.onUnbindFinish(40001,
                            "unbind social account do not match with current social account", null);
                }
            }
        } else {
            if (manager.listener != null) {
                manager.listener.onUnbindFinish(code, message, null);
            }
        }
    }
}
