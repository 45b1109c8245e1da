/*
 * Stand-in for the ads SDK, which can't be had here: the load error.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
