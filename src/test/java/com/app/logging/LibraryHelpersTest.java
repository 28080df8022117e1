/*
 * Checks small library helpers under Robolectric: random rolls stay within their bounds and follow
 * their weights, the default log level filters out debug, code and name lookups map as expected,
 * billing results format their messages, and users and orders survive hex serialization. Each test
 * stands alone and shares no state with the others.
 */
package com.app.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dravorio.sdk.account.UserInfo;
import com.dravorio.sdk.billing.google.BillingResult;
import com.dravorio.sdk.device.HexSerializer;
import com.dravorio.sdk.pay.PayOrder;
import com.m.ads.AdPosition;
import com.m.ads.AdType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The library helpers the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryHelpersTest {

    @Test
    public void randomRollsKeepTheirBounds() {
        // Repeated 200 times because a single roll could pass by luck; 0 percent must never hit,
        // and 100 percent must always hit.
        for (int i = 0; i < 200; i++) {
            assertFalse(RandomUtils.percentChance(0));
            assertTrue(RandomUtils.percentChance(100));
            int n = RandomUtils.nextRandomInt(1_000_000);
            assertTrue(n >= 0 && n < 1_000_000);
        }
        // A bound of zero or below yields 0 rather than an exception.
        assertEquals(0, RandomUtils.nextRandomInt(-5));
        assertEquals(0, RandomUtils.nextRandomInt(0));

        // Weights 60 and 40 pick the first about 60 times in 100.
        Map<String, Integer> weights = new HashMap<>();
        weights.put("a", 60);
        weights.put("b", 40);
        // The expected count is 2000 × 0.6 = 1200, and the standard deviation is √(2000 × 0.6 ×
        // 0.4) ≈ 22. The window from 1100 to 1300 is therefore about ±4.5 deviations, so a correct
        // picker almost never fails it.
        int picksOfA = 0;
        for (int i = 0; i < 2000; i++) {
            picksOfA += "a".equals(RandomUtils.weightedRandom(weights)) ? 1 : 0;
        }
        assertTrue(String.valueOf(picksOfA), picksOfA > 1100 && picksOfA < 1300);
    }

    @Test
    public void theDefaultLevelLogsInfoWarningsAndErrorsButNotDebug() {
        AppLogger.debugModule("m", "d");
        AppLogger.infoModule("m", "i");
        AppLogger.warnModule("m", "w");
        AppLogger.errorModule("m", "e");
        List<String> logged = new ArrayList<>();
        // Only the cleb tag is read. Each line joins module and message as mod:<module>-<message>,
        // and the debug line must be absent.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cleb")) {
            logged.add(item.msg);
        }
        assertEquals(Arrays.asList("mod:m-i", "mod:m-w", "mod:m-e"), logged);
    }

    @Test
    public void lookupsByCodeAndLevelName() {
        assertSame(AdType.RewardVideo, AdType.fromCode(7));
        assertSame(AdType.YX, AdType.fromCode(15));
        assertNull(AdType.fromCode(2));
        assertSame(AdPosition.CENTER, AdPosition.fromCode(3));
        assertNull(AdPosition.fromCode(9));
        assertSame(AppLogger.LogLevel.debug, AppLogger.parseLevel("debug"));
        // warn is expected to parse as error, not as a separate warning level, and an empty name
        // as impo.
        assertSame(AppLogger.LogLevel.error, AppLogger.parseLevel("warn"));
        assertSame(AppLogger.LogLevel.impo, AppLogger.parseLevel(""));
        assertSame(TagLogger.getInstance("x"), TagLogger.getInstance("x"));
        assertTrue(StringUtils.isNullOrEmpty(null));
        // A single space is not empty, so no trimming happens.
        assertFalse(StringUtils.isNullOrEmpty(" "));
    }

    @Test
    public void billingResultMessagesCarryTheCodesText() {
        BillingResult ok = new BillingResult(0, null);
        assertTrue(ok.isSuccess());
        BillingResult failed = new BillingResult(7, "Buy");
        assertTrue(failed.isFailure());
        // The message starts with the given text, followed by " (response: ".
        assertTrue(failed.getMessage().startsWith("Buy (response: "));
        // The JSON form is expected to leave out responseCode.
        assertFalse(failed.toJson().has("responseCode"));
    }

    @Test
    public void userAndOrderSurviveTheHexSerialization() throws Exception {
        UserInfo user = new UserInfo();
        user.setClientId("c1");
        user.setUserId("100001");
        UserInfo.SocialData social = new UserInfo.SocialData();
        social.setId("fb-1");
        user.setSocialData(social);
        UserInfo back = (UserInfo) HexSerializer.deserialize(HexSerializer.serialize(user));
        assertEquals("100001", back.getUserId());
        assertEquals("fb-1", back.getSocialData().getId());
        // toJson nests the social data under facebookSocialData, and that nesting also survives
        // the round trip.
        JSONObject json = back.toJson();
        assertEquals("c1", json.getString("clientId"));
        assertEquals("fb-1", json.getJSONObject("facebookSocialData").getString("id"));

        PayOrder order = new PayOrder();
        order.setOrderId("ORD1");
        order.setAmount(0.99f);
        PayOrder orderBack = (PayOrder) HexSerializer.deserialize(HexSerializer.serialize(order));
        assertEquals("ORD1", orderBack.getOrderId());
        // A delta of 0 demands the exact float back, which serialization keeps bit for bit.
        assertEquals(0.99f, orderBack.getAmount(), 0f);
    }
}
