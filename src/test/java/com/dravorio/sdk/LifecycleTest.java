/*
 * Covers the activity lifecycle and the simple bridge calls. Launch registers the activity with
 * AppLifecycle, and a second GameActivity forwards push and deep-link data to Unity. init reports
 * success or no network. The getters read the init config and game data set later, and onEvent and
 * showMessageBox reach the UI.
 */
package com.dravorio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.m.ads.GameActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LifecycleTest extends GameActivityTestBase {

    @Test
    public void launchReachesAppLifecycleAndForwardsPushAndDeepLinkData() {
        // The launch in launchGame has already registered this activity and marked the app as in
        // the foreground.
        assertSame(activity, AppLifecycle.getInstance().getActivity());
        assertTrue(AppLifecycle.getInstance().isAppInForeground());

        // A second instance started with a data extra; its text reaches Unity unchanged as
        // HandlePushNotification.
        ActivityController<GameActivity> second = Robolectric.buildActivity(GameActivity.class,
                new Intent(activity, GameActivity.class).putExtra("data", "{\"push\":1}")).setup();
        assertEquals("{\"push\":1}", awaitRaw("HandlePushNotification"));
        // Result code -1 is Activity.RESULT_OK. The data extra of the result comes through as
        // HandleDeepLink.
        second.get().onActivityResult(7, -1, new Intent().putExtra("data", "deep://level/3"));
        assertEquals("deep://level/3", awaitRaw("HandleDeepLink"));
        second.pause();
        // Pausing the second, newest activity is enough to mark the app as in the background.
        assertFalse(AppLifecycle.getInstance().isAppInForeground());
        second.stop().destroy();
    }

    @Test
    public void initReportsSuccessAndANetworkFailure() throws Exception {
        // Code 0 means success, and init leaves the bridge connected.
        assertEquals(0, init("{\"gameId\":\"2048\"}").getInt("code"));
        assertTrue(bridge.isConnected());
        bridge.disconnect();
        assertFalse(bridge.isConnected());

        // A fresh install (no client uuid yet) without network cannot get its client id.
        activity.getSharedPreferences("com.dravorio.sdk", Context.MODE_PRIVATE).edit().clear().commit();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // 10000 is the code for no network, the same code the account tests expect.
        assertEquals(10000, init("{\"gameId\":\"2048\"}").getInt("code"));
    }

    @Test
    public void gettersAnswerFromConfigAndStoredGameData() throws Exception {
        // debug true gives the RUM app id and the RUM token a -debug suffix.
        init("{\"gameId\":\"2048\",\"debug\":true}");
        assertEquals("1.9.2", bridge.getSDKVersion());
        assertEquals("1", bridge.getUnityBridgeVersion());
        assertEquals("1.0.0", bridge.getAppVersion());
        assertEquals(bridge.getDeviceId(), bridge.getDeviceId());
        assertTrue(bridge.getFreeDiskSpace() > 0);
        assertEquals("bly-2048-android", bridge.getAppId_BLY());
        assertEquals("rum-2048-android-debug", bridge.getAppId_RUM());
        assertEquals("rum-token-2048-debug", bridge.getToken_RUM());
        assertEquals("https://rum.service.example/collect", bridge.getUrl_RUM());
        // A second init replaces the config, so without debug the suffix is gone.
        init("{\"gameId\":\"2048\"}");
        assertEquals("rum-2048-android", bridge.getAppId_RUM());
        assertEquals("rum-token-2048", bridge.getToken_RUM());

        bridge.enterGame("{\"playerName\":\"p\",\"playerId\":\"p7\",\"serverId\":\"s1\"}");
        bridge.setGameInfo("{\"gameVersion\":\"2.1\",\"resVersion\":\"9\",\"language\":\"en\"}");
        bridge.setExtendDeviceAttrs("{\"gpu\":\"mali\",\"ram_gb\":4}");
        // The attrs merge the init config, enterGame, setGameInfo and the extended device attrs
        // into one JSON object, and ram_gb keeps its number type.
        JSONObject attrs = new JSONObject(bridge.getBIAttrs());
        assertEquals("2048", attrs.getString("game_id"));
        assertEquals("p7", attrs.getString("player_id"));
        assertEquals("s1", attrs.getString("server_id"));
        assertEquals("2.1", attrs.getString("game_version"));
        assertEquals("mali", attrs.getString("gpu"));
        assertEquals(4, attrs.getInt("ram_gb"));
    }

    @Test
    public void onEventToastsAndShowMessageBoxShowsADialog() {
        activity.onEvent("any");
        // onEvent answers with this no-ad toast whatever the event name is.
        assertEquals("暂时无广告", ShadowToast.getTextOfLatestToast());

        com.dravorio.sdk.unity.UnityBridge.showMessageBox("Title", "Body");
        // The dialog is looked for only after the main looper has run.
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("Body", shadowOf(dialog).getMessage().toString());
    }
}
