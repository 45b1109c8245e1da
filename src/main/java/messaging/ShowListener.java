package messaging;

import kr.co.torlenia.util.PopupLayer;

/**
 * The rewarded ad's reward listener: an earned reward is kept for RewardedCallback.
 */
public class ShowListener implements c2.c_2.RewardListener {
    public final PopupLayer owner;

    public ShowListener(PopupLayer owner) {
        this.owner = owner;
    }

    @Override
    public void onUserEarnedReward() {
        owner.rewardPending = true;
    }
}
