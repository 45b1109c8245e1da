/*
 * Stand-in for the ads SDK, which can't be had here,
 * under the name the code uses: the ad request and its builder a_2, which holds each mediation adapter's extras.
 */
package k1;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public class f_2 {
    public final Map<Class<?>, Bundle> networkExtras;

    public f_2(a_2 builder) {
        networkExtras = new LinkedHashMap<>(builder.networkExtras);
    }

    public static class a_2 {
        final Map<Class<?>, Bundle> networkExtras = new LinkedHashMap<>();

        public a_2 a(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }
    }
}
