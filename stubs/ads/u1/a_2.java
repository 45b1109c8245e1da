/*
 * Stand-in for the ads SDK, which can't be had here,
 * under the name the code uses: the interstitial ad. A load delivers a new
 * ad through the main looper, never within the call; show() reports shown, then dismissed, as if
 * watched to the end.
 */
package u1;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class a_2 {
    public final String adUnitId;
    private k1.l_2 fullScreenContentCallback;

    public a_2(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, final String adUnitId, k1.f_2 request, final b_2 callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.b(new a_2(adUnitId));
            }
        });
    }

    public void setFullScreenContentCallback(k1.l_2 callback) {
        fullScreenContentCallback = callback;
    }

    public k1.l_2 getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void show(Activity activity) {
        present(null);
    }

    /** Shown, then the reward (if any), then dismissed. */
    protected void present(final Runnable reward) {
        final k1.l_2 callback = fullScreenContentCallback;
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.c();
                }
                if (reward != null) {
                    reward.run();
                }
                if (callback != null) {
                    callback.a();
                }
            }
        });
    }

    protected static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
