package kr.co.torlenia.util;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialCallback extends FullScreenContentCallback {
    public final PopupLayer owner;

    public InterstitialCallback(PopupLayer owner) {
        this.owner = owner;
    }

    /**
     * Called when the ad is dismissed.
     */
    @Override
    public void onAdDismissedFullScreenContent() {
        // Set the ad reference to null so you don't show the ad a second time.
        owner.interstitialAd = null;

        // The reference is nulled before loadInterstitial(0), because that method starts a load
        // only when interstitialAd is null. Mode 0 preloads without showing.
        OpenGLView.mThreadGame.resumeGame();
        owner.messageHandler.sendMessage(owner.messageHandler.obtainMessage(-2));
        owner.loadInterstitial(0);
    }

    /**
     * Called when fullscreen content failed to show.
     */
    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // No reload here; the next loadInterstitial call starts one.
        OpenGLView.mThreadGame.resumeGame();
        owner.interstitialAd = null;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Clear the reference so the ad is not shown a second time.
        owner.interstitialAd = null;
    }
}
