/*
 * Stand-in for the ads SDK, which can't be had here: the base ad view. Its field c loads a
 * request (zzg: the listener hears onAdLoaded through the main looper) and destroys the ad (zza).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.internal.ads.zzbhb;

/**
 * Extends View here; the SDK's BaseAdView is a ViewGroup holding the ad.
 */
public class BaseAdView extends View {
    public final Loader c = new Loader();
    public boolean destroyed = false;
    protected AdListener adListener;

    public BaseAdView(Context context) {
        super(context);
    }

    public AdListener getAdListener() {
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
