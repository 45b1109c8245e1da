/*
 * Checks PopupLayer on a started MainActivity: ads shown and loaded on javaMessage requests, the
 * listeners that tear down popups, the link and chrome web clients, and the static view helpers.
 * Setup idles the main looper so work posted during start has run, then resets NativeCore so each
 * test sees only the calls it causes. Core reports are read through messages(), which renders each
 * nativeMessage call's arguments with Arrays.toString.
 */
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
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.vungle.mediation.VungleAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kr.co.torlenia.replayduelgo.MainActivity;

import nativecore.NativeCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * PopupLayer on a started MainActivity: the core's requests for ads (with the ads stand-in of
 * stubs/), the popup handlers, web clients and view helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupLayerTest {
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
        // Runs every task due on the main looper, where the handlers' posted work lands.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> messages() {
        List<String> sent = new ArrayList<>();
        for (Object[] args : NativeCore.callsOf("nativeMessage")) {
            sent.add(Arrays.toString(args));
        }
        return sent;
    }

    /**
     * bannerLoaded is true after start and drops to false when the banner's listener reports a
     * failed load.
     */
    @Test
    public void bannerLoadedFollowsTheLoadResults() {
        assertTrue(layer.bannerLoaded);

        layer.bannerView.getAdListener().onAdFailedToLoad(new LoadAdError(3, "no fill"));
        assertFalse(layer.bannerLoaded);
    }

    @Test
    public void interstitialShowsPausingTheGameAndWhenDismissedResumesReportsAndReloads() {
        InterstitialAd preloaded = layer.interstitialAd;
        assertNotNull(preloaded);

        // Mode 1 with a loaded ad shows it; running one task shows the game paused before the rest
        // of the posted work runs.
        OpenGLView.javaMessage(4096, new int[]{1}, null);
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(activity.glView.isWait);
        assertEquals(1, NativeCore.callsOf("nativePause").size());

        // Running the rest dismisses the ad: the game resumes, the core gets -2 and 0, and a new
        // interstitial replaces the shown one.
        idle();
        assertFalse(activity.glView.isWait);
        assertEquals(1, NativeCore.callsOf("nativeResume").size());
        assertEquals(Arrays.asList("[-2, 0]"), messages());
        assertNotNull(layer.interstitialAd);
        assertNotSame(preloaded, layer.interstitialAd);
    }

    @Test
    public void interstitialModeZeroOrNoLoadedAdShowsNothingAndAFailedShowResumes() {
        InterstitialAd preloaded = layer.interstitialAd;
        // Mode 0 shows nothing and keeps the preloaded ad.
        OpenGLView.javaMessage(4096, new int[]{0}, null);
        idle();
        assertSame(preloaded, layer.interstitialAd);

        layer.interstitialAd = null;
        // With no ad loaded, mode 1 starts a load instead of pausing the game.
        OpenGLView.javaMessage(4096, new int[]{1}, null);
        idle();
        assertNotNull(layer.interstitialAd);
        assertTrue(NativeCore.callsOf("nativePause").isEmpty());

        // A failed show clears the ad and resumes the core.
        layer.interstitialAd.getFullScreenContentCallback().onAdFailedToShowFullScreenContent(new AdError(0, "internal error"));
        assertNull(layer.interstitialAd);
        assertEquals(1, NativeCore.callsOf("nativeResume").size());
    }

    @Test
    public void rewardedAdWatchedToTheEndGivesTheRewardAndReloads() {
        RewardedAd preloaded = layer.rewardedAd;
        assertNotNull(preloaded);

        // Mode 2 shows the rewarded ad; when the reward is earned the core gets 4099 and 258, and
        // a new ad is loaded.
        OpenGLView.javaMessage(4099, new int[]{2}, null);
        idle();
        assertEquals(Arrays.asList("[4099, 258]"), messages());
        assertNotNull(layer.rewardedAd);
        assertNotSame(preloaded, layer.rewardedAd);
    }

    @Test
    public void rewardedAdClosedBeforeTheRewardTellsTheCoreAndShowsAToast() {
        RewardedAd preloaded = layer.rewardedAd;
        // Sets the reward type by hand and fires the dismissal with no earned reward.
        layer.pendingRewardType = 2;
        preloaded.getFullScreenContentCallback().onAdDismissedFullScreenContent();
        idle();

        // An unrewarded close sends 4098 and 0, then 4099 with the type, shows the cancelled-ad
        // toast and loads a new ad.
        assertEquals(Arrays.asList("[4098, 0]", "[4099, 2]"), messages());
        assertEquals("광고가 취소되었습니다.\n보상이 지급되지 않습니다.", ShadowToast.getTextOfLatestToast());
        assertNotNull(layer.rewardedAd);
        assertNotSame(preloaded, layer.rewardedAd);
    }

    @Test
    public void offlineNothingLoadsOrShows() {
        // Clears the active network.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        InterstitialAd interstitial = layer.interstitialAd;
        RewardedAd rewarded = layer.rewardedAd;

        // Offline, the show requests leave both ads in place and reach the core not at all.
        OpenGLView.javaMessage(4096, new int[]{1}, null);
        OpenGLView.javaMessage(4099, new int[]{2}, null);
        idle();
        assertSame(interstitial, layer.interstitialAd);
        assertSame(rewarded, layer.rewardedAd);
        assertTrue(NativeCore.names.isEmpty());

        layer.interstitialAd = null;
        layer.rewardedAd = null;
        // Loads started by hand while offline leave both ads null.
        layer.loadInterstitial(0);
        layer.showRewardedAd(-1);
        idle();
        assertNull(layer.interstitialAd);
        assertNull(layer.rewardedAd);
    }

    /**
     * One child, so a teardown can be seen emptying the layout.
     */
    private RelativeLayout filled() {
        RelativeLayout layout = new RelativeLayout(activity);
        layout.addView(new View(activity));
        return layout;
    }

    /**
     * BackKeyListener acts only on back with ACTION_DOWN, ExitTouchListener only on ACTION_UP;
     * each removes the layer's children and resumes the core.
     */
    @Test
    public void backKeyAndExitTouchClearThePopupLayerOnlyOnTheirAction() {
        View popup = new View(activity);
        popup.setOnKeyListener(new BackKeyListener(layer));
        popup.setOnTouchListener(new ExitTouchListener(layer));
        layer.addView(new View(activity));

        // Back on key-up is consumed but clears nothing; another key is not consumed.
        assertTrue(popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertEquals(1, layer.getChildCount());
        assertTrue(popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(0, layer.getChildCount());

        layer.addView(new View(activity));
        // Touch down is consumed without clearing; touch up clears.
        assertTrue(popup.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0)));
        assertEquals(1, layer.getChildCount());
        assertTrue(popup.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0)));
        assertEquals(0, layer.getChildCount());
        // Each clear resumes the core once, so two clears give two nativeResume calls.
        assertEquals(Arrays.asList("nativeResume", "nativeResume"), NativeCore.names);
    }

    @Test
    public void closeAndExitButtonsTearDownThePopupAndReportMinusOne() {
        // Runs once with ClosePopupListener and once with ExitButtonListener, checking both act
        // the same.
        for (int exit = 0; exit < 2; exit++) {
            RelativeLayout first = filled();
            RelativeLayout second = filled();
            RelativeLayout overlay = filled();
            // A non-zero background, so its reset to colour 0 can be seen.
            overlay.setBackgroundColor(0x80000000);
            // Set so its clearing can be checked.
            layer.adBusy = true;
            NativeCore.reset();
            View.OnClickListener button = exit == 0
                    ? new ClosePopupListener(layer, first, second, overlay)
                    : new ExitButtonListener(layer, first, second, overlay);
            button.onClick(overlay);
            idle();
            // Both buttons empty all three layouts, clear adBusy and resume before sending -1 and
            // 0 through nativeMessage.
            assertEquals(0, first.getChildCount() + second.getChildCount() + overlay.getChildCount());
            assertEquals(0, ((ColorDrawable) overlay.getBackground()).getColor());
            assertFalse(layer.adBusy);
            assertEquals(Arrays.asList("nativeResume", "nativeMessage"), NativeCore.names);
            assertEquals(Arrays.asList(-1, 0), Arrays.asList(NativeCore.callsOf("nativeMessage").get(0)));
        }
    }

    @Test
    public void linkClientPausesOnAPageClearsOnErrorsAndOpensLinksOutside() {
        WebView web = new WebView(activity);
        PopupLayer.LinkWebViewClient client = layer.new LinkWebViewClient(null);
        final Uri link = Uri.parse("https://example.com/b");
        // A sub-frame request with a link, used for both the error and link checks.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return link; }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };

        // A finished page pauses the game.
        client.onPageFinished(web, "https://example.com/");
        assertTrue(activity.glView.isWait);

        layer.addView(web);
        // The request-based error for a sub-frame leaves the page and the pause in place.
        client.onReceivedError(web, request, new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "lookup failed"; }
        });
        idle();
        assertEquals(1, layer.getChildCount());
        assertTrue(activity.glView.isWait);
        // The older error callback removes the page and resumes.
        client.onReceivedError(web, -2, "lookup failed", "https://example.com/");
        idle();
        assertEquals(0, layer.getChildCount());
        assertFalse(activity.glView.isWait);
        // The pause from the finished page and the resume from the clearing are the only core
        // calls.
        assertEquals(Arrays.asList("nativePause", "nativeResume"), NativeCore.names);

        // Both overloads return true and start an ACTION_VIEW intent for their link.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://example.com/a"));
        assertTrue(client.shouldOverrideUrlLoading(web, request));
        idle();
        List<String> opened = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            opened.add(intent.getAction() + " " + intent.getData());
        }
        assertEquals(Arrays.asList(Intent.ACTION_VIEW + " " + link, Intent.ACTION_VIEW + " https://example.com/a"), opened);

        // Starting an intent with no matching activity now throws, yet both calls still return
        // true without failing the test.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "unhandled:a"));
        assertTrue(client.shouldOverrideUrlLoading(web, request));
        idle();
    }

    /**
     * ANDROID_ID is set before a second activity starts, since the rewarded request that carries
     * the userId is built during start.
     */
    @Test
    public void rewardedUserIdIsTheAndroidIdHashWhenTheSerialIsHidden() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
        PopupLayer fresh = Robolectric.buildActivity(MainActivity.class).setup().get().popupLayer;
        // The expected value is compared against the Vungle adapter's extras bundle.
        assertEquals("90150983cd24fb0d6963f7d28e17f72",
                fresh.rewardedRequest.networkExtras.get(VungleAdapter.class).getString("userId"));
    }

    @Test
    public void chromeClientOpensChildWindowsAndClosingClearsThePopupLayer() {
        PopupLayer.PopupChromeClient chrome = layer.new PopupChromeClient(null);
        WebView opener = new WebView(activity);
        WebView.WebViewTransport transport = opener.new WebViewTransport();
        final List<Object> delivered = new ArrayList<>();
        Handler target = new Handler(Looper.getMainLooper(), msg -> delivered.add(msg.obj));

        // onCreateWindow hands a new child WebView through the transport and sends the message,
        // delivered once the looper idles; the child has JavaScript on and this chrome client.
        assertTrue(chrome.onCreateWindow(opener, false, true, Message.obtain(target, 1, transport)));
        idle();
        assertEquals(Arrays.asList(transport), delivered);
        WebView child = transport.getWebView();
        assertTrue(child.getSettings().getJavaScriptEnabled());
        assertSame(chrome, shadowOf(child).getWebChromeClient());

        layer.addView(child);
        // Closing a child window clears the layer and resumes the core.
        chrome.onCloseWindow(child);
        idle();
        assertEquals(0, layer.getChildCount());
        assertEquals(Arrays.asList("nativeResume"), NativeCore.names);
    }

    @Test
    public void viewHelpersReleaseNestedViewsCountIdsAndSeeTheNetwork() {
        LinearLayout outer = new LinearLayout(activity);
        WebView web = new WebView(activity);
        AdView banner = new AdView(activity);
        LinearLayout nested = new LinearLayout(activity);
        RelativeLayout relative = new RelativeLayout(activity);
        WebView innerWeb = new WebView(activity);
        LinearLayout innerLinear = new LinearLayout(activity);
        innerLinear.addView(new View(activity));
        relative.addView(innerWeb);
        relative.addView(innerLinear);
        nested.addView(relative);
        outer.addView(web);
        outer.addView(banner);
        outer.addView(nested);

        // Walks nested linear and relative layouts, emptying each, destroying the AdView and
        // clearing both WebViews' caches.
        layer.releaseLinearViews(outer);
        assertEquals(0, outer.getChildCount() + nested.getChildCount() + relative.getChildCount()
                + innerLinear.getChildCount());
        assertTrue(banner.destroyed);
        assertTrue(shadowOf(web).wasClearCacheCalled() && shadowOf(innerWeb).wasClearCacheCalled());

        // generateViewId returns the counter and steps it, wrapping back to 1: set to 1 it gives 1
        // then 2; set to 0xFFFFFF it gives 0xFFFFFF then 1.
        PopupLayer.viewIdCounter.set(1);
        assertEquals(1, PopupLayer.generateViewId());
        assertEquals(2, PopupLayer.generateViewId());
        PopupLayer.viewIdCounter.set(0xFFFFFF);
        assertEquals(0xFFFFFF, PopupLayer.generateViewId());
        assertEquals(1, PopupLayer.generateViewId());

        // hasNetwork gives 1 with an active network and 0 once it is cleared.
        assertEquals(1, layer.hasNetwork());
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        assertEquals(0, layer.hasNetwork());
    }
}
