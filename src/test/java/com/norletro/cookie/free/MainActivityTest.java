package com.norletro.cookie.free;

import com.norletro.ads.GameAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startSetsUpGameAdFromShippedConfigAndPreloadsEveryAdType() throws Exception {
        MainActivity activity = Launch.mainActivity().get();
        GameAd gameAd = GameAd.getInstance(activity);
        assertSame(Firebase.getInstance(activity), gameAd.getLogHandler());
        assertEquals("ca-app-pub-3940256099942544/1033173712", gameAd.getAdConfig().admobFullIds.get(0));
        assertFalse(gameAd.isFullAdLoaded());

        Launch.runLooper(3);
        assertTrue(gameAd.isFullAdLoaded());
        assertTrue(gameAd.isVideoReady());
        assertTrue(gameAd.isBannerLoaded());
    }
}
