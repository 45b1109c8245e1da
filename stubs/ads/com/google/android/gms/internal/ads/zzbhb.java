/*
 * Stand-in for the ads SDK, which can't be had here,
 * under the name the code uses: the banner's ad request, made from its builder.
 */
package com.google.android.gms.internal.ads;

import java.util.ArrayList;
import java.util.List;

public class zzbhb {
    public final List<String> testDeviceIds;

    public zzbhb(zzbha builder, Object unused) {
        testDeviceIds = new ArrayList<>(builder.testDeviceIds);
    }
}
