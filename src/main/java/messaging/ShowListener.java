package messaging;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import kr.co.torlenia.util.PopupLayer;

/**
 * The rewarded ad's reward listener: an earned reward is kept for RewardedCallback.
 */
public class ShowListener implements OnUserEarnedRewardListener {
    public final PopupLayer owner;

    public ShowListener(PopupLayer owner) {
        this.owner = owner;
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        // Only records the reward; nothing reaches the core from this listener.
        owner.rewardPending = true;
    }
}
