/*
 * Checks, under Robolectric, that the ad SDK applies a cached and then a fetched configuration at
 * launch, and that showPosAd puts one text placeholder per ad type onto the activity's content
 * view. Each test first waits in awaitAdConfig for the config. It then calls show, which calls
 * showPosAd and idles so the posted show runs before placeholders() reads the content's TextView
 * children in order. Hide and destroy calls are judged by the placeholders that remain.
 * AdConfigManager and AdSdk.sInstance are singletons, so all tests share their state.
 */
package com.dravorio.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.app.logging.CacheStorage;
import com.dravorio.sdk.GameActivityTestBase;
import com.m.ads.AdConfigManager;
import com.m.ads.AdSdk;
import com.m.ads.AdType;
import com.m.ads.GameActivity;
import com.m.ads.SkuManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AdJobsTest extends GameActivityTestBase {

    /** Idles until the launch's ad config has arrived. */
    private static void awaitAdConfig() throws InterruptedException {
        // Polls up to 500 times with 20 ms sleeps, about ten seconds in all, and takes the
        // banneringame point as the sign that the config reply was applied; on timeout it returns
        // quietly and the later assertions fail instead.
        for (int i = 0; i < 500 && AdConfigManager.getInstance().getAdPoint("banneringame") == null; i++) {
            idle();
            Thread.sleep(20);
        }
    }

    /** The texts of the placeholder ads on the activity's content. */
    private List<String> placeholders() {
        List<String> texts = new ArrayList<>();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Only direct TextView children count, in child order, so the expected lists follow the
        // order in which the shows were called.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof TextView) {
                texts.add(((TextView) content.getChildAt(i)).getText().toString());
            }
        }
        return texts;
    }

    /** showPosAd as the game calls it, the posted show run at once. */
    private void show(String name) {
        AdSdk.sInstance.showPosAd(name, "p");
        idle();
    }

    @Test
    public void launchAppliesTheCachedThenTheFetchedSkuConfigAndTheAdConfig() throws Exception {
        handlersAfter(1000); // lets the replies to the launch of @Before land first
        // A fresh process: no SkuManager yet, no config, an SKU config cached by an earlier run.
        Field instance = SkuManager.class.getDeclaredField("instance");
        // Clearing the private static instance by reflection makes the next activity build create
        // a new SkuManager, so it reads the cached file as a fresh process would.
        instance.setAccessible(true);
        instance.set(null, null);
        AdConfigManager.getInstance().setAdPoints(null);
        AdConfigManager.getInstance().setSkuInfo(null);
        // The cached reply maps gem100 to 1, unlike the fetched 100, so the assertion inside the
        // lock can tell which source was applied.
        CacheStorage.put(activity.getCacheDir().getPath(), "SkuManager.txt", "{\"code\":0,\"msg\":\"ok\",\"data\":{\"gem100\":1}}");
        AdSdk before = AdSdk.sInstance;
        // Holding the server's lock holds its replies, so only the cache can have been applied.
        synchronized (host.server) {
            Robolectric.buildActivity(GameActivity.class).setup();
            assertEquals(Map.of("gem100", 1), AdConfigManager.getInstance().getSkuInfo());
            assertTrue(AdConfigManager.getInstance().getAdPoints().isEmpty());
        }
        // Building the new activity replaced AdSdk.sInstance, so later calls reach the new
        // instance.
        assertNotSame(before, AdSdk.sInstance);
        awaitAdConfig();
        // The fetched SKU config has two entries, so waiting for size 2 means the server reply has
        // replaced the one-entry cached map.
        for (int i = 0; i < 500 && AdConfigManager.getInstance().getSkuInfo().size() < 2; i++) {
            idle();
            Thread.sleep(20);
        }
        // gem100 changes from the cached 1 to the fetched 100, so the fetched map overwrote the
        // cached value.
        assertEquals(new HashMap<>(Map.of("gem100", 100, "gem500", 500)), AdConfigManager.getInstance().getSkuInfo());
        assertEquals(1, AdConfigManager.getInstance().getAdSwitch());
        assertEquals(7, AdConfigManager.getInstance().getAppId());
        assertEquals(9, AdConfigManager.getInstance().getAdPoints().size());
        assertEquals(AdType.RewardVideo, AdConfigManager.getInstance().getAdPoint("rewardvideo").getAdType());
    }

    @Test
    public void bannerInlineAndNativeShowTheirPlaceholdersAndTheirHideRemovesThem() throws Exception {
        awaitAdConfig();
        show("banneringame");
        show("intervaltiming");
        show("nativegame");
        // Each placeholder text is the ad type followed by the point name, for example Inline for
        // intervaltiming, so the test also checks which type each point was configured with.
        assertEquals(List.of("Banner banneringame", "Inline intervaltiming", "Native nativegame"), placeholders());
        // hideBanner removes only the banner; the inline and native placeholders stay in their
        // order.
        AdSdk.sInstance.hideBanner();
        assertEquals(List.of("Inline intervaltiming", "Native nativegame"), placeholders());
        AdSdk.sInstance.hideInterstitial();
        AdSdk.sInstance.hideNativeAd();
        assertTrue(placeholders().isEmpty());
    }

    @Test
    public void videoFormatsAndYxShowTheirPlaceholdersAreReadyAndDestroyAllRemovesEverything() throws Exception {
        awaitAdConfig();
        // rewardvideo is ready and banneringame is not: a point that exists but is not a video
        // answers false.
        assertTrue(AdSdk.sInstance.isVideoReady("rewardvideo"));
        assertFalse(AdSdk.sInstance.isVideoReady("banneringame"));
        show("rewardvideo");
        show("fullvideotiming");
        show("videogame");
        show("yxgame");
        // The banner shown last proves that destroyAll removes non-video placeholders too.
        show("banneringame");
        assertEquals(List.of("RewardVideo rewardvideo", "FullScreenVideo fullvideotiming", "Video videogame",
                "YX yxgame", "Banner banneringame"), placeholders());
        AdSdk.sInstance.destroyAll();
        assertTrue(placeholders().isEmpty());
    }

    @Test
    public void statusZeroAnUnknownNameAndProbabilityZeroShowNothing() throws Exception {
        awaitAdConfig();
        // splashgame has status zero, nosuch is unknown and intervalexitgame has probability zero,
        // so none of them adds a placeholder; the banner shown afterwards proves show still works.
        show("splashgame");
        show("nosuch");
        show("intervalexitgame");
        show("banneringame");
        assertEquals(List.of("Banner banneringame"), placeholders());
        assertFalse(AdSdk.sInstance.isVideoReady("splashgame"));
        assertFalse(AdSdk.sInstance.isVideoReady("nosuch"));
    }
}
