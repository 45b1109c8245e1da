/*
 * Hosts the game's ad and web popup layer. The constructor builds a banner and the rewarded and
 * interstitial requests, then preloads one interstitial and one rewarded ad. Game requests arrive
 * through handleMessage (4096 for interstitials, 4099 for rewarded). The callbacks in
 * InterstitialCallback and RewardedCallback write back into the public fields interstitialAd,
 * rewardedAd, rewardPending and pendingRewardType. The game thread is paused before an
 * interstitial is shown and whenever a web page finishes, and the popup listeners and WebView
 * clients empty this layer and call resumeGame when the popup goes away.
 */
package kr.co.torlenia.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.ads.mediation.unity.UnityAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.internal.ads.zzbha;
import com.google.android.gms.internal.ads.zzbhb;
import com.vungle.mediation.VungleAdapter;
import com.vungle.mediation.VungleInterstitialAdapter;

import java.security.MessageDigest;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import kr.co.torlenia.replayduelgo.R;

import messaging.LinkWebViewClientMarker;
import messaging.MessageCallback;
import messaging.MessageHandler;
import messaging.PopupChromeClientMarker;
import messaging.ShowListener;

public class PopupLayer extends RelativeLayout implements MessageCallback {
    public AdView bannerView;
    /**
     * Records the last banner load result: true after onAdLoaded, false after a failed load.
     */
    public boolean bannerLoaded = false;
    /**
     * Holds at most one loaded interstitial, and null means none is ready. loadInterstitial starts
     * a new load only while this is null. InterstitialCallback clears it once the ad shows, fails
     * to show or is dismissed.
     */
    public InterstitialAd interstitialAd = null;
    /**
     * Set when a rewarded load succeeds, and set back to null by a failed load or by
     * RewardedCallback on dismissal. showRewardedAd shows it only while it is non-null.
     */
    public RewardedAd rewardedAd;
    /**
     * Built once in the constructor and reused for every load, so these must exist before
     * loadInterstitial or showRewardedAd first runs.
     */
    public AdRequest interstitialRequest;
    public AdRequest rewardedRequest;
    /**
     * Index 0 is the rewarded Vungle placement and index 1 the interstitial one; both are passed
     * to each Vungle bundle as allPlacements.
     */
    public String placements[];
    /**
     * Static, so each new PopupLayer replaces the instance that all of them share.
     */
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;
    /**
     * Its callback only logs; the layer uses it to post Runnables from the WebView callbacks.
     */
    public MessageHandler uiHandler;
    /**
     * Supplied by the caller. ExitButtonListener sends -1 through it and InterstitialCallback
     * sends -2 after a dismissal.
     */
    public MessageHandler messageHandler;

    /**
     * With 1, loadInterstitial shows an interstitial that is already loaded; with 0 it only loads.
     * The value is stored even when the network check then returns early.
     */
    public int adMode = 0;

    /**
     * Read by RewardedCallback to choose between the success report and the cancel report.
     */
    public boolean rewardPending = false;
    /**
     * Cleared by ClosePopupListener and ExitButtonListener when a popup closes.
     */
    public boolean adBusy = false;
    public long lastAdTime = 0;
    /**
     * Reward type of the rewarded ad being shown, stored just before show; it stays -1 until the
     * first show.
     */
    public int pendingRewardType = -1;

    /**
     * Starts at 1 and wraps back to 1, so generateViewId never returns 0.
     */
    public static final AtomicInteger viewIdCounter = new AtomicInteger(1);

    public Activity activity;
    /**
     * Alias for the layer itself, so listeners that empty owner.container remove whatever popup
     * was added to this layer.
     */
    public RelativeLayout container = this;

    /**
     * Needs the Activity for ad loads, string resources, the preferences and starting link
     * intents.
     */
    public PopupLayer(final Activity _activity, MessageHandler _messageHandler) {
        super(_activity);
        this.activity = _activity;
        this.messageHandler = _messageHandler;

        placements = new String[]{
                _activity.getString(R.string.vungle_reward),
                _activity.getString(R.string.vungle_interstitial)
        };

        // shared preferences
        PopupLayer.prefs = _activity.getSharedPreferences("webcache", Context.MODE_PRIVATE);

        // Any message sent here is only logged; case 0 does nothing.
        uiHandler = new MessageHandler(new MessageCallback() {
            @Override
            public void handleMessage(Message msg) {
                Log.e("FHView", "handleMessage");

                switch (msg.what) {
                    case 0:
                    break;
                }
            }
        });

        // banner load request.
        bannerLoaded = false;
        bannerView = new AdView(_activity);
        bannerView.setAdUnitId(_activity.getString(R.string.banner_ad_unit_id));
        bannerView.setAdSize(AdSize.BANNER);
        // The listener only records load success or failure in bannerLoaded; the close and open
        // events are ignored.
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                bannerLoaded = false;

                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdLoaded() {
                bannerLoaded = true;
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdOpened() {
            }
        });

        zzbha requestBuilder = new zzbha();
        requestBuilder.zze("B3EEABB8EE11C2BE770B684D95219ECB");
        zzbhb bannerRequest = new zzbhb(requestBuilder, null);
        bannerView.c.zzg(bannerRequest);

        // device key: MD5 hex of the serial number, or of ANDROID_ID when the serial is unavailable
        String deviceKey;
        // Any reflection failure, or the "unknown" that newer Android versions give every app,
        // falls back to ANDROID_ID. If both give null, getBytes below throws, the catch swallows
        // it, and the raw value (null) becomes userId.
        try {
            deviceKey = (String) Build.class.getField("SERIAL").get(null);
        } catch (Exception e) {
            deviceKey = Build.UNKNOWN;
        }
        if (Build.UNKNOWN.equals(deviceKey)) {
            deviceKey = Settings.Secure.getString(activity.getApplicationContext().getContentResolver(), "android_id");
        }
        try {
            StringBuffer hex = new StringBuffer();
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(deviceKey.getBytes());
            byte[] digest = md5.digest();
            // Each byte is written without zero padding, so 0x0a adds "a" and 0xff adds "ff", and
            // the 16-byte digest gives a key of 16 to 32 characters.
            for (int i = 0; i < digest.length; i++) {
                hex.append(Integer.toHexString(digest[i] & 0xff));
            }
            // Reached only if hashing succeeded; on any exception deviceKey keeps its unhashed
            // value.
            deviceKey = hex.toString();
        } catch (Exception e) {
        }

        // One bundle is shared by the AdMob and Unity entries of both requests.
        Bundle networkExtras = new Bundle();
        networkExtras.putBoolean("_noRefresh", true);
        Bundle vungleExtras;

        // The Vungle extras are built twice, once for each request, and differ only in
        // playPlacement; each copy gets its own random uniqueVungleRequestKey.
        vungleExtras = new Bundle();
        vungleExtras.putStringArray("allPlacements", placements);
        vungleExtras.putString("userId", deviceKey);
        vungleExtras.putBoolean("startMuted", true);
        vungleExtras.putString("playPlacement", activity.getString(R.string.vungle_reward));
        if (TextUtils.isEmpty(vungleExtras.getString("uniqueVungleRequestKey", null))) {
            vungleExtras.putString("uniqueVungleRequestKey", UUID.randomUUID().toString());
        }

        AdRequest.Builder rewardedBuilder = new AdRequest.Builder();
        rewardedBuilder.addNetworkExtrasBundle(AdMobAdapter.class, networkExtras);
        rewardedBuilder.addNetworkExtrasBundle(UnityAdapter.class, networkExtras);
        // The rewarded request attaches its Vungle extras to VungleAdapter, while the interstitial
        // request uses VungleInterstitialAdapter.
        rewardedBuilder.addNetworkExtrasBundle(VungleAdapter.class, vungleExtras);
        rewardedRequest = new AdRequest(rewardedBuilder);

        vungleExtras = new Bundle();
        vungleExtras.putStringArray("allPlacements", placements);
        vungleExtras.putString("userId", deviceKey);
        vungleExtras.putBoolean("startMuted", true);
        vungleExtras.putString("playPlacement", activity.getString(R.string.vungle_interstitial));
        if (TextUtils.isEmpty(vungleExtras.getString("uniqueVungleRequestKey", null))) {
            vungleExtras.putString("uniqueVungleRequestKey", UUID.randomUUID().toString());
        }

        AdRequest.Builder interstitialBuilder = new AdRequest.Builder();
        interstitialBuilder.addNetworkExtrasBundle(AdMobAdapter.class, networkExtras);
        interstitialBuilder.addNetworkExtrasBundle(UnityAdapter.class, networkExtras);
        interstitialBuilder.addNetworkExtrasBundle(VungleInterstitialAdapter.class, vungleExtras);
        interstitialRequest = new AdRequest(interstitialBuilder);

        PopupLayer.prefs.getInt("adstart", 0);
        // Mode 0 and type -1 only preload, so nothing is shown during construction. Both calls
        // read the requests built above, so they must stay last.
        loadInterstitial(0);
        showRewardedAd(-1);
    }

    /**
     * Returns the current counter and advances it with compareAndSet, retrying if another thread
     * changed it in between. Results stay in 1..0x00ffffff: when the counter holds 0x00ffffff,
     * that value is returned and the counter wraps to 1.
     */
    public static int generateViewId() {
        for (; ; ) {
            final int result = viewIdCounter.get();
            int newValue = result + 1;
            if (newValue > 0x00ffffff) newValue = 1;
            if (viewIdCounter.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    /**
     * Returns 1 when ConnectivityManager reports an active network and 0 otherwise;
     * loadInterstitial and showRewardedAd return early on 0.
     */
    public int hasNetwork()
    {
        final ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return (activeNetwork != null) ? 1 : 0;
    }

    /**
     * Recursively stops WebViews and handles nested layouts. Children are removed only after the
     * loop, so the indices stay valid while iterating. Only this version also handles AdView
     * children.
     */
    public void releaseLinearViews(LinearLayout linear2)
    {
        // An empty layout returns at once and never reaches removeAllViews.
        if (linear2.getChildCount() == 0)
            return;
        for (int i=0; i<linear2.getChildCount(); i++)
        {
            // Each child's drawing cache is dropped before its type-specific release. Nested
            // layouts recurse through the matching method, so a tree of mixed Linear and Relative
            // layouts is walked depth first.
            linear2.getChildAt(i).destroyDrawingCache();
            if (linear2.getChildAt(i) instanceof AdView)
            {
                ((AdView)linear2.getChildAt(i)).c.zza();
            }
            else if (linear2.getChildAt(i) instanceof WebView)
            {
                ((WebView)linear2.getChildAt(i)).stopLoading();
                ((WebView)linear2.getChildAt(i)).clearCache(true);
                ((WebView)linear2.getChildAt(i)).clearView();
                ((WebView)linear2.getChildAt(i)).freeMemory();
            }
            else if (linear2.getChildAt(i) instanceof RelativeLayout)
                releaseRelativeViews((RelativeLayout)linear2.getChildAt(i));
            else if (linear2.getChildAt(i) instanceof LinearLayout)
                releaseLinearViews((LinearLayout)linear2.getChildAt(i));
        }
        linear2.removeAllViews();
    }
    /**
     * Same as releaseLinearViews, but without the AdView case.
     */
    public void releaseRelativeViews(RelativeLayout layout2)
    {
        if (layout2.getChildCount() == 0)
            return;
        for (int i=0; i<layout2.getChildCount(); i++)
        {
            // The same walk as releaseLinearViews, except that an AdView child here only has its
            // drawing cache dropped.
            layout2.getChildAt(i).destroyDrawingCache();
            if (layout2.getChildAt(i) instanceof WebView)
            {
                ((WebView)layout2.getChildAt(i)).stopLoading();
                ((WebView)layout2.getChildAt(i)).clearCache(true);
                ((WebView)layout2.getChildAt(i)).clearView();
                ((WebView)layout2.getChildAt(i)).freeMemory();
            }
            else if (layout2.getChildAt(i) instanceof RelativeLayout)
                releaseRelativeViews((RelativeLayout)layout2.getChildAt(i));
            else if (layout2.getChildAt(i) instanceof LinearLayout)
                releaseLinearViews((LinearLayout)layout2.getChildAt(i));
        }
        layout2.removeAllViews();
    }

    // methods for interstitial ad.
    public void loadInterstitial(int _mode)
    {
        adMode = _mode;
        if(hasNetwork() == 0)
        {
            return;
        }

        // Loading is asynchronous: the callback below sets interstitialAd later, so a call that
        // starts a load never shows an ad in that same call.
        if (interstitialAd == null)
        {
            InterstitialAd.load(activity, activity.getString(R.string.interstitial_ad_unit_id),
                    interstitialRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // admob interstitial fail.
                    interstitialAd = null;
                }

                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    // A loaded ad is only stored, whatever adMode is. Example: a first
                    // loadInterstitial(1) with nothing cached only loads, and a later
                    // loadInterstitial(1) finds the stored ad and shows it.
                    interstitialAd = ad;

                    // This callback clears interstitialAd on show, on failure or on dismissal, and
                    // after a dismissal it loads the next ad with mode 0.
                    interstitialAd.setFullScreenContentCallback(new InterstitialCallback(PopupLayer.this));
                }
            });
        }

        // Only an ad cached by an earlier load can pass this check.
        if(interstitialAd != null && adMode==1)
        {
            // The game is paused before the ad is shown; InterstitialCallback calls resumeGame on
            // dismissal or when the ad fails to show.
            OpenGLView.mThreadGame.pause();
            interstitialAd.show(activity);
        }
    }

    /**
     * Type -1 only loads. Any other type shows the cached ad if there is one. With no cached ad it
     * falls through to a load, and nothing is shown for that request.
     */
    public void showRewardedAd(int _type)
    {
        if (hasNetwork() == 0)
            return;
        if(_type!=-1)
        {
            if(rewardedAd!=null)
            {
                // Stored before show so that RewardedCallback can report this type on dismissal.
                pendingRewardType = _type;

                rewardedAd.show(activity, new ShowListener(this));
                // No load follows a show here; RewardedCallback starts the next load when this ad
                // is dismissed.
                return;
            }
        }
        {
            // Reached for type -1 and whenever no ad is cached. A load made while an ad is cached
            // replaces that ad on success and drops it on failure.
            RewardedAd.load(activity, activity.getString(R.string.rewarded_video_ad_unit_id),
                    rewardedRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Handle the error.
                            // rewardPending is cleared on both load results, so only a value set
                            // after loading affects RewardedCallback.
                            rewardPending = false;
                            rewardedAd = null;
                        }

                        @Override
                        public void onAdLoaded(RewardedAd ad) {
                            rewardPending = false;
                            rewardedAd = ad;

                            // When the ad closes, RewardedCallback reads rewardPending and
                            // pendingRewardType from this layer.
                            rewardedAd.setFullScreenContentCallback(new RewardedCallback(PopupLayer.this));
                        }
                    });
        }
    }

    /**
     * Chrome client for popup WebViews; its constructor ignores the marker it is given.
     */
    public class PopupChromeClient extends android.webkit.WebChromeClient {
        public PopupChromeClient(PopupChromeClientMarker listener) {
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);

            // When a page closes its window, the whole layer is emptied and resumeGame is called,
            // with the work posted through uiHandler rather than run inside the callback.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    container.removeAllViews();
                    OpenGLView.mThreadGame.resumeGame();
                }
            });
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture,
                                      Message resultMsg) {
            // Each window a page opens gets a new WebView with JavaScript on and this same client,
            // so windows opened from it are handled the same way.
            WebView newWebView = new WebView(PopupLayer.this.activity);
            newWebView.getSettings().setJavaScriptEnabled(true);
            newWebView.setWebChromeClient(this);
            newWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

            // The new WebView is handed back through the transport in resultMsg, and sendToTarget
            // completes the request; returning true tells WebView that a window was created.
            WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();

            return true;
        }
    }

    /**
     * Every link opens outside the WebView, and one that no app opens is dropped. A load error of
     * the main page clears the container.
     */
    public class LinkWebViewClient extends WebViewClient {
        public LinkWebViewClient(LinkWebViewClientMarker listener) {
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            // Each finished page pauses the game; the error handlers here and the close paths call
            // resumeGame again.
            OpenGLView.mThreadGame.pause();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            Log.e("recivedError", "onReceivedError:" + errorCode + "/" + description + "/" + failingUrl);
            // This older form empties the container for any error it reports, with no main-frame
            // check.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {

                    container.removeAllViews();
                    OpenGLView.mThreadGame.resumeGame();
                }
            });
            super.onReceivedError(view, errorCode, description, failingUrl);
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)	// handle all links by browser
        {
            // Opening the link is posted through uiHandler while this method returns at once;
            // returning true keeps the WebView from loading the url itself.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                }
            });
            return true;
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
        {
            // The Uri is read here so the posted Runnable can use it; this overload is the one
            // called from API 24 (N) on.
            final Uri url = request.getUrl();
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(Intent.ACTION_VIEW, url);
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                }
            });
            return true;
        }

        /**
         * API 23+ form; it is also called for failed subresources, which leave the page as it is.
         */
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
        {
            Log.e("recivedError", "onReceivedError:" + error.getDescription().toString());
            if (request.isForMainFrame()) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        container.removeAllViews();
                        OpenGLView.mThreadGame.resumeGame();
                    }
                });
            }
            super.onReceivedError(view, request, error);
        }
    }


    /**
     * Entry point for game requests. Message 4096 calls loadInterstitial with arg1 as the mode (1
     * shows a ready ad), and 4099 calls showRewardedAd with arg1 as the reward type (-1 only
     * loads). Other values are ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4096:
                loadInterstitial(msg.arg1);
                break;
            case 4099:
                showRewardedAd(msg.arg1);
                break;
        }
    }
}
