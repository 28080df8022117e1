/*
 * Drives each account job through the UnityBridge and checks the Handle message it sends back.
 * Every test first gets a fresh account from newAccount. Facebook identities come from
 * FacebookPlatform.setDeviceAccount, and the server's behaviour and the network state are switched
 * through host. Type 10 is the Facebook type in every test here. Jobs that have to log in first
 * send HandleLogin before their own reply.
 */
package com.dravorio.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dravorio.sdk.GameActivityTestBase;
import com.dravorio.sdk.device.PlatformUtils;
import com.dravorio.stubs.FacebookPlatform;
import com.dravorio.stubs.FacebookPlatform.Person;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * The account jobs as Unity calls them. Each test starts from init and a new account of its own
 * (resetAccount), since the game server and the account singleton live for the whole run.
 */
public class AccountJobsTest extends GameActivityTestBase {

    /**
     * Runs after every test, so a changed Facebook user or unparsable server replies do not leak
     * into the next test through the shared server.
     */
    @After
    public void restoreFacebookAccount() {
        FacebookPlatform.setDeviceAccount(new Person("fb-10001", "Alice Player", "alice@mail.example"));
        host.server.setCaptivePortal(false);
    }

    /** init, then a new account on the server; returns its clientId. */
    private String newAccount(String config) throws Exception {
        init(config);
        // resetAccount creates a new account on the server, so no two tests share an account.
        bridge.resetAccount();
        JSONObject reset = awaitMessage("HandleResetAccount");
        // A failed reset stops the test here, before any job runs.
        assertEquals(0, reset.getInt("code"));
        return reset.getJSONObject("user").getString("clientId");
    }

    /** Signs the given Facebook user in on the device. */
    private static void facebookUser(String id) {
        // Derives the name and e-mail from the id; for example, fb-acc-bind gives the name Player
        // fb-acc-bind.
        FacebookPlatform.setDeviceAccount(new Person(id, "Player " + id, id + "@mail.example"));
    }

    private static String facebookId(JSONObject message) throws Exception {
        // optString gives an empty string when openId is absent, which is how an unbound account
        // shows; a missing facebook object still throws.
        return message.getJSONObject("user").getJSONObject("facebook").optString("openId");
    }

    @Test
    public void loginReportsTheDevicesAccount() throws Exception {
        String clientId = newAccount("{\"gameId\":\"2048\"}");
        // After logout, login must bring back the same account, both in the reply and in
        // getCurrentClientId.
        bridge.logout();
        bridge.login();
        JSONObject login = awaitMessage("HandleLogin");
        assertEquals(0, login.getInt("code"));
        assertEquals(clientId, login.getJSONObject("user").getString("clientId"));
        assertEquals(clientId, bridge.getCurrentClientId());
        assertFalse(bridge.getCurrentUserId().isEmpty());
    }

    @Test
    public void firstOnlineLoginReportsTheServersAccountWhenItsUuidDiffers() throws Exception {
        String known = newAccount("{\"gameId\":\"2048\"}");
        // A fresh install holding another uuid, on a device the server knows under `known`.
        activity.getSharedPreferences(AccountBase.PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        PlatformUtils.persistDeviceUuid(activity, "uuid-of-a-fresh-install");
        init("{\"gameId\":\"2048\"}");
        bridge.login();
        // The order of the two messages does not matter here: a message that arrives early waits
        // in the buffer.
        assertEquals(known, awaitMessage("HandleCheckAccount").getJSONObject("user").getString("clientId"));
        assertEquals(known, awaitMessage("HandleLogin").getJSONObject("user").getString("clientId"));
    }

    @Test
    public void logoutForgetsTheCurrentUser() throws Exception {
        newAccount("{\"gameId\":\"2048\"}");
        bridge.logout();
        assertEquals(0, awaitMessage("HandleLogout").getInt("code"));
        // After logout the current user id is an empty string, not null.
        assertEquals("", bridge.getCurrentUserId());
        assertFalse(bridge.isBound());
    }

    @Test
    public void resetGivesANewAccount() throws Exception {
        String first = newAccount("{\"gameId\":\"2048\"}");
        bridge.resetAccount();
        JSONObject reset = awaitMessage("HandleResetAccount");
        assertEquals(0, reset.getInt("code"));
        assertNotEquals(first, reset.getJSONObject("user").getString("clientId"));
    }

    @Test
    public void bindBindsTheFacebookAccount() throws Exception {
        newAccount("{\"gameId\":\"2048\"}");
        facebookUser("fb-acc-bind");
        bridge.bindAccount(10, false);
        JSONObject bind = awaitMessage("HandleBindAccount");
        assertEquals(0, bind.getInt("code"));
        assertEquals("fb-acc-bind", facebookId(bind));
        assertTrue(bridge.isBound());
        // The session token from the reply must not appear in any message in ShadowLog.
        String sessionKey = bind.getJSONObject("user").getString("token");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(sessionKey));
        }
    }

    @Test
    public void aBindingOfAnotherTypeKeepsTheFacebookBinding() throws Exception {
        newAccount("{\"gameId\":\"2048\"}");
        // bindInfos holds a type-10 entry whose bindInfo is itself a JSON string with the Facebook
        // id, and a type-5 entry without bindInfo. The Facebook data must survive next to the
        // other entry.
        UserInfo user = AccountManager.getInstance().parseLoginResponse("{\"fpid\":\"7\",\"bindInfos\":["
                + "{\"bindType\":\"10\",\"bindInfo\":\"{\\\"id\\\":\\\"fb-7\\\"}\"},{\"bindType\":\"5\"}]}");
        assertEquals("fb-7", user.getSocialData().getId());
    }

    @Test
    public void updateBindAfterLoggingInBindsAnotherFacebookAccount() throws Exception {
        newAccount("{\"gameId\":\"2048\"}");
        facebookUser("fb-acc-update-1");
        bridge.bindAccount(10, false);
        awaitMessage("HandleBindAccount");
        bridge.logout();
        facebookUser("fb-acc-update-2");
        // With the bridge logged out, updateBind logs in first, so HandleLogin comes before
        // HandleUpdateBindAccount.
        bridge.updateBind(10);
        assertEquals(0, awaitMessage("HandleLogin").getInt("code"));
        JSONObject update = awaitMessage("HandleUpdateBindAccount");
        assertEquals(0, update.getInt("code"));
        assertEquals("fb-acc-update-2", facebookId(update));
    }

    @Test
    public void unbindAfterLoggingInRemovesTheBinding() throws Exception {
        newAccount("{\"gameId\":\"2048\"}");
        facebookUser("fb-acc-unbind");
        bridge.bindAccount(10, false);
        awaitMessage("HandleBindAccount");
        bridge.logout();
        bridge.unbindAccount(10);
        assertEquals(0, awaitMessage("HandleLogin").getInt("code"));
        JSONObject unbind = awaitMessage("HandleUnbindAccount");
        assertEquals(0, unbind.getInt("code"));
        // After unbinding, the user has no openId, so facebookId returns an empty string.
        assertEquals("", facebookId(unbind));
        assertFalse(bridge.isBound());
    }

    @Test
    public void switchLogsInTheAccountBoundToFacebook() throws Exception {
        String bound = newAccount("{\"gameId\":\"2048\"}");
        facebookUser("fb-acc-switch");
        bridge.bindAccount(10, false);
        awaitMessage("HandleBindAccount");
        // The reset moves the device to a new account, so the switch has to find the bound account
        // through Facebook.
        bridge.resetAccount();
        awaitMessage("HandleResetAccount");
        bridge.switchAccount(10, false);
        JSONObject change = awaitMessage("HandleSwitchAccount");
        assertEquals(0, change.getInt("code"));
        assertEquals(bound, change.getJSONObject("user").getString("clientId"));
    }

    @Test
    public void socialLoginLogsInTheFacebooksAccountLoggingInFirstWhenNeeded() throws Exception {
        newAccount("{\"gameId\":\"2048\"}");
        facebookUser("fb-acc-social");
        bridge.socialLogin(10, false);
        JSONObject social = awaitMessage("HandleSocialLogin");
        assertEquals(0, social.getInt("code"));
        assertEquals("fb-acc-social", facebookId(social));

        bridge.logout();
        bridge.socialLogin(10, false);
        assertEquals(0, awaitMessage("HandleLogin").getInt("code"));
        JSONObject again = awaitMessage("HandleSocialLogin");
        // Both social logins reach the same account, whether or not a login came first.
        assertEquals(social.getJSONObject("user").getString("clientId"),
                again.getJSONObject("user").getString("clientId"));
    }

    @Test
    public void offlineLoginWithoutNetworkReusesTheSavedUser() throws Exception {
        String clientId = newAccount("{\"gameId\":\"2048\",\"offlineEnable\":true}");
        host.setNetworkAvailable(false);
        bridge.login();
        JSONObject login = awaitMessage("HandleLogin");
        // 30 is the offline-login code, and the reply still carries the saved clientId.
        assertEquals(30, login.getInt("code"));
        assertEquals(clientId, login.getJSONObject("user").getString("clientId"));
        assertTrue(bridge.getOfflineUser().contains(clientId));
    }

    @Test
    public void loginAndResetReportNoNetworkOfflineResetAndNotInitialised() throws Exception {
        String clientId = newAccount("{\"gameId\":\"2048\"}");
        host.setNetworkAvailable(false);
        bridge.login();
        // Without offlineEnable, both login and reset report 10000 when there is no network.
        assertEquals(10000, awaitMessage("HandleLogin").getInt("code"));
        bridge.resetAccount();
        assertEquals(10000, awaitMessage("HandleResetAccount").getInt("code"));

        // The network stays off; with offlineEnable now set, reset works offline and makes a new
        // account.
        init("{\"gameId\":\"2048\",\"offlineEnable\":true}");
        bridge.resetAccount();
        JSONObject reset = awaitMessage("HandleResetAccount");
        assertEquals(30, reset.getInt("code"));
        assertNotEquals(clientId, reset.getJSONObject("user").getString("clientId"));

        // The flag is cleared while the network is still off, and 10003 takes precedence over both
        // the no-network code and the offline code.
        AccountManager.getInstance().sdkInitialized = false;
        bridge.login();
        assertEquals(10003, awaitMessage("HandleLogin").getInt("code"));
        bridge.resetAccount();
        assertEquals(10003, awaitMessage("HandleResetAccount").getInt("code"));
    }

    @Test
    public void unparsableRepliesReport20011() throws Exception {
        newAccount("{\"gameId\":\"2048\"}");
        // A captive portal makes the server's replies unparsable, which both jobs report as 20011.
        host.server.setCaptivePortal(true);
        bridge.login();
        assertEquals(20011, awaitMessage("HandleLogin").getInt("code"));
        bridge.bindAccount(10, false);
        assertEquals(20011, awaitMessage("HandleBindAccount").getInt("code"));
    }

    @Test
    public void unbindReportsNotBoundAndAnotherFacebookAccount() throws Exception {
        newAccount("{\"gameId\":\"2048\"}");
        bridge.unbindAccount(10);
        // Unbinding an account that has no binding gives 20016.
        assertEquals(20016, awaitMessage("HandleUnbindAccount").getInt("code"));

        facebookUser("fb-acc-mismatch");
        bridge.bindAccount(10, false);
        awaitMessage("HandleBindAccount");
        facebookUser("fb-acc-someone-else");
        bridge.unbindAccount(10);
        // The device's Facebook user is not the one bound, so unbind is refused with 40001 and the
        // binding stays.
        assertEquals(40001, awaitMessage("HandleUnbindAccount").getInt("code"));
        assertTrue(bridge.isBound());
    }

    @Test
    public void typesOtherThanFacebookAreRefused() throws Exception {
        newAccount("{\"gameId\":\"2048\",\"pushDisable\":true}");
        bridge.switchAccount(5, false);
        bridge.bindAccount(5, false);
        bridge.updateBind(5);
        bridge.socialLogin(5, false);
        // No call with type 5 sends a reply within 300 ms. The list also holds any message still
        // buffered from newAccount, and it must be empty as well.
        assertTrue(handlersAfter(300).isEmpty());
    }
}
