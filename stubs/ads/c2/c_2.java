/*
 * Stand-in for the ads SDK, which can't be had here,
 * under the name the code uses: the rewarded ad. It loads and shows as the
 * interstitial does; show() also hands the reward to its listener before the ad is dismissed.
 */
package c2;

import android.app.Activity;
import android.content.Context;

public class c_2 extends u1.a_2 {
    public interface RewardListener {
        void onUserEarnedReward();
    }

    public c_2(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, final String adUnitId, k1.f_2 request, final d_2 callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.b(new c_2(adUnitId));
            }
        });
    }

    public void show(Activity activity, final RewardListener listener) {
        present(new Runnable() {
            @Override
            public void run() {
                listener.onUserEarnedReward();
            }
        });
    }
}
