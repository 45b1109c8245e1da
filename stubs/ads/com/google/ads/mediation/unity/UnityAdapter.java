/*
 * Stand-in for the ads SDK, which can't be had here,
 * under the name the code uses: a mediation adapter; only its
 * class names the extras of an ad request.
 */
package com.google.ads.mediation.unity;

public class UnityAdapter {
}
