package com.dravorio.sdk.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dravorio.sdk.AppLifecycle;
import com.dravorio.sdk.GameActivityTestBase;
import com.dravorio.sdk.SdkConfig;
import com.dravorio.sdk.unity.UnityBridge;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class TrackingJobsTest extends GameActivityTestBase {

    /** The BI reports of one kind (msg_type; "" for the session start) received since from. */
    private List<JSONObject> reports(int from, String msgType) throws Exception {
        // The server hands out a copy, so subList works on a snapshot; a from larger than the
        // current count throws.
        List<JSONObject> found = new ArrayList<>();
        List<JSONObject> all = host.server.reports();
        for (JSONObject report : all.subList(from, all.size())) {
            // optString gives "" when msg_type is absent, which is how session-start reports match
            // the "" kind; getJSONObject throws if body or attrs is missing.
            if (msgType.equals(report.getJSONObject("body").getJSONObject("attrs").optString("msg_type"))) {
                found.add(report);
            }
        }
        return found;
    }

    /** Waits up to 5 s for the first report of one kind since from. */
    private JSONObject awaitReport(int from, String msgType) throws Exception {
        // Polls every 20 ms, so a report may be seen up to 20 ms after it arrives.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            List<JSONObject> found = reports(from, msgType);
            if (!found.isEmpty()) {
                return found.get(0);
            }
            Thread.sleep(20);
        }
        fail("no BI report " + msgType);
        // fail always throws, so this return is never reached and only satisfies the compiler.
        return null;
    }

    /** The next HandleEvent of the event given, skipping others. */
    private JSONObject awaitEvent(String event) throws Exception {
        JSONObject message;
        // HandleEvent messages for other events are read here and not returned, so a later
        // awaitEvent won't find them.
        do {
            message = awaitMessage("HandleEvent");
        } while (!event.equals(message.getString("event")));
        return message;
    }

    private static List<String> logged(String prefix) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cleb")) {
            if (item.msg.startsWith(prefix)) {
                found.add(item.msg);
            }
        }
        return found;
    }

    @Test
    public void firstLaunchReachesTheBiServerSignedAndUnityAsHandleEvent() throws Exception {
        // Taken before init, so the launch report this init sends is counted.
        int from = host.server.reports().size();
        bridge.setRUMHandleEvent("{}");
        init("{\"gameId\":\"2048\"}");
        assertTrue(awaitEvent("launch").has("launch_ts"));

        JSONObject report = awaitReport(from, "launch");
        // matches() needs the whole query, so the field order and the absence of extra fields are
        // checked too.
        Matcher query = Pattern.compile("pid=0&tag=jx2048&timestamp=(\\d+)&signature=(\\w+)")
                .matcher(report.getString("query"));
        assertTrue(query.matches());
        // The signature is recomputed as the MD5 of pid, tag, key and timestamp joined with
        // colons, using the timestamp the request carried.
        byte[] digest = MessageDigest.getInstance("MD5")
                .digest(("0:jx2048:jx2048-bi-key:" + query.group(1)).getBytes("UTF-8"));
        // %032x pads to 32 lowercase digits because BigInteger drops leading zeros; a digest
        // starting with byte 0x0a prints as "0a…", not "a…".
        assertEquals(String.format("%032x", new BigInteger(1, digest)), query.group(2));
        assertEquals("2048", report.getJSONObject("body").getJSONObject("attrs").getString("game_id"));
        // The default is true, so false can only come from a value the SDK stored during this
        // launch.
        assertFalse(activity.getSharedPreferences("event_prefs", 0).getBoolean("first_launch", true));
    }

    @Test
    public void aNewAccountReportsSessionStartAndNewUser() throws Exception {
        bridge.setRUMHandleEvent("{}");
        init("{\"gameId\":\"2048\"}");
        // Taken after init, so only the reports caused by resetAccount are searched.
        int from = host.server.reports().size();
        bridge.resetAccount();
        assertEquals(0, awaitMessage("HandleResetAccount").getInt("code"));
        awaitEvent("new_user");
        String fpid = bridge.getCurrentUserId();
        // Both the session-start report and the new_user report must carry the fpid that the
        // bridge now reports.
        assertEquals(fpid, awaitReport(from, "").getJSONObject("body").getJSONObject("attrs").getString("fpid"));
        assertEquals(fpid, awaitReport(from, "new_user").getJSONObject("body").getJSONObject("attrs").getString("fpid"));
    }

    @Test
    public void aLimitedDeviceSendsNoBiReportsUntilAnUnlimitedLaunch() throws Exception {
        final SdkConfig limited = new SdkConfig() {
            @Override
            public boolean isDeviceLimited() {
                return true;
            }
        };
        limited.setGameId("2048");
        int from = host.server.reports().size();
        bridge.setRUMHandleEvent("{}");
        // initNativeSDK's own call, with a config that limits the device.
        new UnityBridge() {
            {
                // This runs in an instance initializer of an anonymous UnityBridge subclass, where
                // mSDKListener is in scope, so init gets the limited config.
                AppLifecycle.getInstance().init(limited, mSDKListener);
            }
        };
        awaitMessage("HandleInit");
        awaitEvent("launch");
        bridge.resetAccount();
        awaitEvent("new_user");
        // The emptiness checks below only mean something once pending work has had time to send
        // any report.
        handlersAfter(300);
        assertTrue(reports(from, "launch").isEmpty());
        assertTrue(reports(from, "new_user").isEmpty());
        assertTrue(reports(from, "").isEmpty());

        // A normal init with the default config must send a launch report past the same index, so
        // the limit is not kept across launches.
        init("{\"gameId\":\"2048\"}");
        awaitEvent("launch");
        awaitReport(from, "launch");
    }

    @Test
    public void traceEventReachesUnityAsHandleEvent() throws Exception {
        bridge.setRUMHandleEvent("{}");
        bridge.traceEvent("level_up", "{\"level\":\"3\"}");
        JSONObject event = awaitEvent("level_up");
        assertEquals("3", event.getString("level"));
        assertTrue(event.has("ts"));
    }

    @Test
    public void attributionFirebaseAndTutorialTracesReachTheirTrackers() {
        bridge.traceADJEvent("ev_level", "{\"level\":\"3\"}");
        bridge.traceFIREvent("level_up", "{\"level\":\"3\"}");
        bridge.traceCompleteTutorial();
        // List equality also fixes the order; the Firebase-only level_up must not appear here, and
        // the tutorial appears in both trackers.
        assertEquals(Arrays.asList("mod:ThirdPartyTracker-token=ev_level, values={level=3}",
                "mod:ThirdPartyTracker-token=ev_complete_tutorial, values=null"),
                logged("mod:ThirdPartyTracker-"));
        assertEquals(Arrays.asList("mod:PZFirebaseHelper-level_up", "mod:PZFirebaseHelper-complete_tutorial"),
                logged("mod:PZFirebaseHelper-"));
    }

    @Test
    public void traceFBEventForwardsOnlyTheTwoLevelEventsToTheAdLayer() {
        bridge.traceFBEvent("startlevel", "{\"level\":\"3\"}");
        bridge.traceFBEvent("LEVELSUCCESS", "{}");
        bridge.traceFBEvent("purchase", "{}");
        // The test expects event names matched regardless of case, and no line at all for
        // purchase.
        assertEquals(Arrays.asList("mod:AdConfigManager-logEvent StartLevel:StartLevel",
                "mod:AdConfigManager-logEvent LevelSuccess:LevelSuccess"),
                logged("mod:AdConfigManager-logEvent"));
    }
}
