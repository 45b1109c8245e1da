package kr.co.torlenia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

import kr.co.torlenia.replayduelgo.MainActivity;

import nativecore.NativeCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The core's requests for ads, through MainActivity, with the ads stand-in of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class PopupLayerAdsTest {
    private MainActivity activity;
    private PopupLayer layer;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        layer = activity.popupLayer;
        idle();
        NativeCore.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> messages() {
        List<String> sent = new java.util.ArrayList<>();
        for (Object[] args : NativeCore.callsOf("nativeMessage")) {
            sent.add(Arrays.toString(args));
        }
        return sent;
    }

    @Test
    public void bannerLoadedFollowsTheLoadResults() {
        assertTrue(layer.bannerLoaded);

        layer.bannerView.getAdListener().onAdFailedToLoad(new k1.m_2(3, "no fill"));
        assertFalse(layer.bannerLoaded);
    }

    @Test
    public void interstitialShowsPausingTheGameAndWhenDismissedResumesReportsAndReloads() {
        u1.a_2 preloaded = layer.interstitialAd;
        assertNotNull(preloaded);

        OpenGLView.javaMessage(4096, new int[]{1}, null);
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(activity.glView.isWait);
        assertEquals(1, NativeCore.callsOf("nativePause").size());

        idle();
        assertFalse(activity.glView.isWait);
        assertEquals(1, NativeCore.callsOf("nativeResume").size());
        assertEquals(Arrays.asList("[-2, 0]"), messages());
        assertNotNull(layer.interstitialAd);
        assertNotSame(preloaded, layer.interstitialAd);
    }

    @Test
    public void interstitialModeZeroOrNoLoadedAdShowsNothingAndAFailedShowResumes() {
        u1.a_2 preloaded = layer.interstitialAd;
        OpenGLView.javaMessage(4096, new int[]{0}, null);
        idle();
        assertSame(preloaded, layer.interstitialAd);

        layer.interstitialAd = null;
        OpenGLView.javaMessage(4096, new int[]{1}, null);
        idle();
        assertNotNull(layer.interstitialAd);
        assertTrue(NativeCore.callsOf("nativePause").isEmpty());

        layer.interstitialAd.getFullScreenContentCallback().b(new k1.a_2(0, "internal error"));
        assertNull(layer.interstitialAd);
        assertEquals(1, NativeCore.callsOf("nativeResume").size());
    }

    @Test
    public void rewardedAdWatchedToTheEndGivesTheRewardAndReloads() {
        c2.c_2 preloaded = layer.rewardedAd;
        assertNotNull(preloaded);

        OpenGLView.javaMessage(4099, new int[]{2}, null);
        idle();
        assertEquals(Arrays.asList("[4099, 258]"), messages());
        assertNotNull(layer.rewardedAd);
        assertNotSame(preloaded, layer.rewardedAd);
    }

    @Test
    public void rewardedAdClosedBeforeTheRewardTellsTheCoreAndShowsAToast() {
        c2.c_2 preloaded = layer.rewardedAd;
        layer.pendingRewardType = 2;
        preloaded.getFullScreenContentCallback().a();
        idle();

        assertEquals(Arrays.asList("[4098, 0]", "[4099, 2]"), messages());
        assertEquals("광고가 취소되었습니다.\n보상이 지급되지 않습니다.", ShadowToast.getTextOfLatestToast());
        assertNotNull(layer.rewardedAd);
        assertNotSame(preloaded, layer.rewardedAd);
    }

    @Test
    public void offlineNothingLoadsOrShows() {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        u1.a_2 interstitial = layer.interstitialAd;
        c2.c_2 rewarded = layer.rewardedAd;

        OpenGLView.javaMessage(4096, new int[]{1}, null);
        OpenGLView.javaMessage(4099, new int[]{2}, null);
        idle();
        assertSame(interstitial, layer.interstitialAd);
        assertSame(rewarded, layer.rewardedAd);
        assertTrue(NativeCore.names.isEmpty());

        layer.interstitialAd = null;
        layer.rewardedAd = null;
        layer.loadInterstitial(0);
        layer.showRewardedAd(-1);
        idle();
        assertNull(layer.interstitialAd);
        assertNull(layer.rewardedAd);
    }
}
