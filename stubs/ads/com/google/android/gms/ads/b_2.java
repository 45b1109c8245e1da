/*
 * Stand-in for the ads SDK, which can't be had here,
 * under the name the code uses: the base ad view. Its field c loads a
 * request (zzg: the listener hears onAdLoaded through the main looper) and destroys the ad (zza).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.internal.ads.zzbhb;

public class b_2 extends View {
    public final Loader c = new Loader();
    public boolean destroyed = false;
    protected k1.c_2 adListener;

    public b_2(Context context) {
        super(context);
    }

    public k1.c_2 getAdListener() {
        return adListener;
    }

    public class Loader {
        public void zzg(zzbhb request) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed && adListener != null) {
                        adListener.onAdLoaded();
                    }
                }
            });
        }

        public void zza() {
            destroyed = true;
        }
    }
}
