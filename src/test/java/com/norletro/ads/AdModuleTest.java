/*
 * Robolectric tests of the ad module, driven through a launched MainActivity. They swap in ad
 * configs, advance the main looper and count the load results logged under the tag Ads to see
 * which ad unit ids were requested and how often. Ids shaped like ca-app-pub-1/1 load and other
 * ids fail, so each config mixes the two to steer the fallback and retry paths. The last test
 * plants a malformed ad_config in the remote config's value map before the activity starts.
 */
package com.norletro.ads;

import com.norletro.cookie.free.Launch;
import com.norletro.cookie.free.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdModuleTest {
    /**
     * Turns every ad type on for admob; each test appends its own id lists and the closing brace,
     * which is why it ends in a comma.
     */
    private static final String CONTROLS = "fullAdCtrl:{admob:true},bannerCtrl:{admob:true},videoCtrl:{admob:true},";

    /**
     * Counts each answered request for one id, failed or loaded; a request still waiting on the
     * looper is not counted.
     */
    private static int requests(String adUnitId) {
        return Collections.frequency(Launch.logs("Ads"), "Ad failed to load: " + adUnitId)
                + Collections.frequency(Launch.logs("Ads"), "Ad loaded: " + adUnitId);
    }

    @Test
    public void failedAdUnitMovesTheRequestToTheNextIdOfItsType() throws Exception {
        MainActivity activity = Launch.mainActivity().get();
        // Each list starts with an id that fails, so every type must fall through to its second,
        // well-formed id.
        Launch.useAdConfig(activity, "{" + CONTROLS + "admobFullIds:['full','ca-app-pub-1/1'],"
                + "admobVideoIds:['video','ca-app-pub-1/2'],admobBannerIds:['banner','ca-app-pub-1/3']}");
        Launch.runLooper(3);
        GameAd gameAd = GameAd.getInstance(activity);
        assertTrue(gameAd.isFullAdLoaded());
        assertTrue(gameAd.isVideoReady());
        assertTrue(gameAd.isBannerLoaded());
        for (String adUnitId : new String[] {"full", "video", "banner"}) {
            // One answer per failing id shows it is not tried again once the next id of its type
            // has loaded.
            assertEquals(1, requests(adUnitId));
        }
    }

    @Test
    public void afterEveryIdFailedTheRoundWaitsForTheIntervalThenStartsAgain() throws Exception {
        MainActivity activity = Launch.mainActivity().get();
        // Both ids of every type are malformed, so each type fails its whole list.
        Launch.useAdConfig(activity, "{" + CONTROLS + "admobFullIds:['full1','full2'],"
                + "admobVideoIds:['video1','video2'],admobBannerIds:['banner1','banner2']}");
        String[] adUnitIds = {"full1", "full2", "video1", "video2", "banner1", "banner2"};
        // Ten seconds is well inside the 60000 ms interval restored below, so each id has been
        // tried exactly once.
        Launch.runLooper(10);
        for (String adUnitId : adUnitIds) {
            assertEquals(adUnitId, 1, requests(adUnitId));
        }
        // A zero interval makes the waiting round due at once; the finally block restores 60000 so
        // later tests in the same JVM see the usual static value.
        AdConfig.intervalMs = 0;
        try {
            Launch.runLooper(1);
        } finally {
            AdConfig.intervalMs = 60000;
        }
        for (String adUnitId : adUnitIds) {
            assertEquals(adUnitId, 2, requests(adUnitId));
        }
    }

    @Test
    public void onlyTheLatestRewardedListenerIsRewarded() throws Exception {
        MainActivity activity = Launch.mainActivity().get();
        // The shipped config's ids load, so a video is ready after three seconds.
        Launch.runLooper(3);
        List<String> calls = new ArrayList<>();
        GameAd gameAd = GameAd.getInstance(activity);
        gameAd.setRewardedListener(new Listener("first", calls));
        // Replaces the first listener; the exact list below shows only the latest one is called,
        // and no cancel follows the reward.
        gameAd.setRewardedListener(new Listener("latest", calls));
        gameAd.showVideoAd(activity);
        Launch.runLooper(1);
        assertEquals(List.of("latest onReward"), calls);
    }

    @Test
    public void remoteConfigAnswersFromTheShippedDefaultsWithItsFallbacks() throws Exception {
        // Clears the singletons, so this GameAd is built before any activity has set it up, and
        // every readiness check is false.
        Launch.reset();
        GameAd notInitialized = GameAd.getInstance(RuntimeEnvironment.getApplication());
        assertFalse(notInitialized.isBannerLoaded());
        assertFalse(notInitialized.isFullAdLoaded());
        assertFalse(notInitialized.isVideoReady());

        MainActivity activity = Launch.mainActivity().get();
        RemoteConfig remoteConfig = RemoteConfig.instance(activity);
        // With no fetch, answers come from the shipped defaults: ad_config holds JSON and
        // d0_full_ad is empty.
        assertTrue(remoteConfig.getString("ad_config").startsWith("{\"fullAdCtrl\":{\"admob\":true}"));
        assertEquals("", remoteConfig.getString("d0_full_ad"));
        // These pin the getters' fallbacks: JSON read as a long gives 0, an empty value with
        // default 5 gives 5, and JSON read as a boolean gives false despite the default true.
        assertEquals(0L, (long) remoteConfig.getLong("ad_config"));
        assertEquals(5L, (long) remoteConfig.getLong("d0_full_ad", 5));
        assertFalse(remoteConfig.getBoolean("ad_config", true));
        GameAd gameAd = GameAd.getInstance(activity);
        // getConfigValue gives the fallback for d0_duration, which has no value here, and the
        // remote string for ad_config.
        assertEquals("fallback", gameAd.getConfigValue("d0_duration", "fallback"));
        assertEquals(remoteConfig.getString("ad_config"), gameAd.getConfigValue("ad_config", "fallback"));
    }

    @Test
    public void malformedAdConfigStartsTheAppWithDefaultConfig() throws Exception {
        Launch.reset();
        // Reaches the remote config's private values map by reflection and plants truncated JSON
        // under ad_config before MainActivity is built.
        Object firebaseRemoteConfig = field(RemoteConfig.instance(RuntimeEnvironment.getApplication()), "firebaseRemoteConfig");
        ((Map<String, String>) field(firebaseRemoteConfig, "values")).put("ad_config", "{\"fullAdCtrl\":");
        // Built directly rather than through Launch.mainActivity, whose reset would drop the
        // planted value.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GameAd gameAd = GameAd.getInstance(activity);
        // The app still starts: its config has an empty admob full id list, and a banner view
        // exists.
        assertTrue(gameAd.getAdConfig().admobFullIds.isEmpty());
        assertNotNull(gameAd.getBanner());
    }

    /**
     * Reads a field declared on the owner's exact runtime class; a field inherited from a
     * superclass is not found.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Records each callback as its name plus the method called, so the test can tell listeners
     * apart and see the order of calls.
     */
    private static class Listener implements RewardedListener {
        private final String name;
        private final List<String> calls;

        Listener(String name, List<String> calls) {
            this.name = name;
            this.calls = calls;
        }

        @Override
        public void onReward() {
            calls.add(name + " onReward");
        }

        @Override
        public void onRewardCancel() {
            calls.add(name + " onRewardCancel");
        }
    }
}
