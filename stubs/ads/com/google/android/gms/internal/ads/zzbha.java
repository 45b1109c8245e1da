/*
 * Stand-in for the ads SDK, which can't be had here,
 * under the name the code uses: the ad request's builder (zze adds a test device).
 */
package com.google.android.gms.internal.ads;

import java.util.ArrayList;
import java.util.List;

public class zzbha {
    final List<String> testDeviceIds = new ArrayList<>();

    public void zze(String testDeviceId) {
        testDeviceIds.add(testDeviceId);
    }
}
