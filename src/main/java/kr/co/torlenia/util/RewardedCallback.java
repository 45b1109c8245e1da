/*
 * Rewarded-ad full-screen callback: on dismissal it drops the owner's ad, reports the outcome for
 * pendingRewardType according to rewardPending, and then calls showRewardedAd(-1), which only
 * loads the next ad.
 */
package kr.co.torlenia.util;

import android.widget.Toast;

import com.google.android.gms.ads.FullScreenContentCallback;

public class RewardedCallback extends FullScreenContentCallback {
    public final PopupLayer owner;

    public RewardedCallback(PopupLayer owner) {
        this.owner = owner;
    }

    /**
     * Called when fullscreen content is dismissed.
     */
    @Override
    public void onAdDismissedFullScreenContent() {
        owner.rewardedAd = null;

        if (owner.rewardPending) {
            // Type 3 reports 259 here, while the cancel branch sends 4098 first and then plain 3,
            // along with a toast.
            OpenGLView.nativeMessage(4099, owner.pendingRewardType + 256);  // reward success
        } else {
            OpenGLView.nativeMessage(4098, 0);
            OpenGLView.nativeMessage(4099, owner.pendingRewardType);
            Toast.makeText(owner.activity, "광고가 취소되었습니다.\n보상이 지급되지 않습니다.", Toast.LENGTH_SHORT).show();
        }

        // load a new ad for the next time
        owner.showRewardedAd(-1);
    }

    @Override
    public void onAdShowedFullScreenContent() {
    }
}
